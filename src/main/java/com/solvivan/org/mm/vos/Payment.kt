/*
 * Holds one payment's time, due and receive dates, terms and received flag.
 */
package com.solvivan.org.mm.vos

data class Payment(
    val paymentTime: String,
    val dueDate: String,
    val receiveDate: String,
    val paymentTerms: ArrayList<String>,
    val isReceived: Boolean
)
