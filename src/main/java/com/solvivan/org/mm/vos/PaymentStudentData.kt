package com.solvivan.org.mm.vos

/**
 * Both lists are non-null; an empty list is a valid value.
 */
data class PaymentStudentData(
    val RemodulePayment: List<RemodulePayment>,
    val StudentPayment: List<StudentPayment>
)
