/*
 * Holds one enquiry log entry read through Gson, with dates kept as plain strings and IDs as
 * integers.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

data class EnquiryLog(
    val Action: String,
    @SerializedName("CreatedDate")
    val createdDate: String,
    val CreatedUser: String,
    @SerializedName("FromName")
    val fromName: String,
    val ID: Int,
    val LeadID: Int,
    val RelatedTo: Int,
    @SerializedName("Related")
    val related: String,
    @SerializedName("Remark")
    val remark: String,
    @SerializedName("Subject")
    val subject: String,
    @SerializedName("ToName")
    val toName: String,
    val UpdatedDate: String,
    val UpdatedUser: String
)
