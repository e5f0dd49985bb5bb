/*
 * Immutable value holding an enquiry lead's name, course, phone and email.
 */
package com.solvivan.org.mm.vos

data class EnquiryLead(
    val Name: String,
    val CourseName: String,
    val phNo: String,
    val eMail: String
)
