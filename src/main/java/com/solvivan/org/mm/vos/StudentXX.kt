package com.solvivan.org.mm.vos

/**
 * SubmissionDate stays a plain String, and equality compares all five fields.
 */
data class StudentXX(
    val LoginName: String,
    val StudentID: Int,
    val StudentName: String,
    val StudentPhoto: String,
    val SubmissionDate: String
)
