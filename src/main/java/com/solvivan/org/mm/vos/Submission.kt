package com.solvivan.org.mm.vos

/**
 * Every field is non-null, and generated equality compares all eleven.
 */
data class Submission(
    val AssessorCheck: Int,
    val BatchCode: String,
    val BatchID: Int,
    val CourseName: String,
    val DueDate: String,
    val IVCheck: Int,
    val ModuleName: String,
    val NoSubmission: Int,
    val SubmissionType: Int,
    val Submitted: Int,
    val TermDetailID: Int
)
