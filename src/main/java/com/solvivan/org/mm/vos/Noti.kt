package com.solvivan.org.mm.vos

/**
 * Dates stay raw strings; nothing in this class parses or validates them.
 */
data class Noti(
    val CreatedBy: String,
    val CreatedDate: String,
    val ID: Int,
    val IsSeen: Boolean,
    val Message: String,
    val NotiTypeId: Int,
    val RelatedTableID: Int,
    val RelatedTableName: String,
    val UpdatedBy: String,
    val UpdatedDate: String
)
