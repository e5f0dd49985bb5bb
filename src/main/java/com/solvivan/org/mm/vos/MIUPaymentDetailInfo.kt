/*
 * Holds one student's payment record as Gson reads it from JSON, where each annotated field takes
 * a capitalized key such as Amount onto a camel-case property.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

/**
 * Unannotated fields such as StudentID match JSON keys by their own names, and the Any fields take
 * whatever shape their JSON value has.
 */
data class MIUPaymentDetailInfo(
    @SerializedName("Amount")
    val amount: Int,
    @SerializedName("BatchName")
    val batchName: String,
    val Benefit: Any,
    @SerializedName("CourseName")
    val courseName: String,
    @SerializedName("LoginName")
    val loginName: String,
    val PaymentDueDate: String,
    @SerializedName("PaymentStatus")
    val paymentStatus: String,
    val ReceivedOn: Any,
    @SerializedName("StudentName")
    val studentName: String,
    @SerializedName("TermName")
    val termName: String,
    val StudentID: Int,
    val ProfilePicture:String
)
