/*
 * Immutable Gson-mapped payment record that links student, course, batch and remodule IDs with
 * amount, remark and audit fields.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

/**
 * Properties without SerializedName bind to JSON keys spelled exactly like the property name, case
 * included; Amount and every date stay plain strings.
 */
data class RemodulePayment(
    val Amount: String,
    val BatchID: Int,
    val BatchName: String,
    val CourseID: Int,
    @SerializedName("CourseName")
    val courseName: String,
    val CreatedBy: String,
    val CreatedDate: String,
    val ID: Int,
    val ModifiedBy: String,
    val ModifiedDate: String,
    @SerializedName("ModuleName")
    val moduleName: String,
    @SerializedName("PaymentReceivedDate")
    val paymentReceivedDate: String,
    val Remark: String,
    val RemoduleBatchID: Int,
    val RemoduleID: Int,
    val StudentID: Int,

    )
