package com.solvivan.org.mm.vos

/**
 * Dates stay plain strings, unparsed; equality compares all thirteen fields.
 */
data class EnquiryLog(
    val Action: String,
    val CreatedDate: String,
    val CreatedUser: String,
    val FromName: String,
    val ID: Int,
    val LeadID: Int,
    val RelatedTo: Int,
    val Related: String,
    val Remark: String,
    val Subject: String,
    val ToName: String,
    val UpdatedDate: String,
    val UpdatedUser: String
)
