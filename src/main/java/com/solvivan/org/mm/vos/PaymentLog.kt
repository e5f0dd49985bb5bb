/*
 * Holds one payment record with student, course, batch, term, amount, date and two integer fields.
 */
package com.solvivan.org.mm.vos

data class PaymentLog(
    val FullName: String,
    val StudentID: String,
    val Status: String,
    val CourseName: String,
    val BatchName: String,
    val Term: String,
    val Amount: Int,
    val ReceivedDate: String,
    val Benefit: Int,
    val isScholar: Int
)
