package com.solvivan.org.mm.vos

/**
 * Amount and dates are plain Strings; equality compares all sixteen fields.
 */
data class RemodulePayment(
    val Amount: String,
    val BatchID: Int,
    val BatchName: String,
    val CourseID: Int,
    val CourseName: String,
    val CreatedBy: String,
    val CreatedDate: String,
    val ID: Int,
    val ModifiedBy: String,
    val ModifiedDate: String,
    val ModuleName: String,
    val PaymentReceivedDate: String,
    val Remark: String,
    val RemoduleBatchID: Int,
    val RemoduleID: Int,
    val StudentID: Int,

    )
