package com.solvivan.org.mm.vos

/**
 * Benefit and ReceivedOn are typed Any, so callers must check their runtime type.
 */
data class MIUPaymentDetailInfo(
    val Amount: Int,
    val BatchName: String,
    val Benefit: Any,
    val CourseName: String,
    val LoginName: String,
    val PaymentDueDate: String,
    val PaymentStatus: String,
    val ReceivedOn: Any,
    val StudentName: String,
    val TermName: String,
    val StudentID: Int,
    val ProfilePicture:String
)
