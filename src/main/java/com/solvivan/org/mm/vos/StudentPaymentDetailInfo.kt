/*
 * Holds a student's payment record for one term, read from JSON by Gson, which matches keys to
 * property names unless @SerializedName overrides them.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

/**
 * Benefit and Remark are typed Any, so any JSON value type fits.
 */
data class StudentPaymentDetailInfo(
    val Amount: String,
    val Benefit: Any,
    val CreatedBy: String,
    val CreatedDate: String,
    val ID: Int,
    val MIUPaymentID: Int,
    val ModifiedBy: String,
    val ModifiedDate: String,
    val PaymentDueDate: String,
    @SerializedName("PaymentReceivedDate")
    val paymentReceivedDate: String,
    val PaymentStatus: String,
    val Remark: Any,
    val TermID: Int,
    @SerializedName("TermName")
    val termName: String
)
