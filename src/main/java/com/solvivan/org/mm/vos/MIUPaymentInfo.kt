/*
 * Carries a student's name, login name and payment status as plain strings.
 */
package com.solvivan.org.mm.vos

data class MIUPaymentInfo(
    val StudentName:String,
    val LoginName:String,
    val PaymentStatus:String
)
