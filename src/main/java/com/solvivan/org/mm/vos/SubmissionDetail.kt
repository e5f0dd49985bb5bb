package com.solvivan.org.mm.vos

/**
 * Data class, so equality compares every field, including the whole StudentList.
 */
data class SubmissionDetail(
    val AssessorCheck: Int,
    val AssessorLeft: Int,
    val AssessorName: String,
    val BatchCode: String,
    val CourseName: String,
    val DueDate: String,
    val IVCheck: Int,
    val IVLeft: Int,
    val IVName: String,
    val ModuleName: String,
    val NoSubmission: Int,
    val StudentList: List<StudentXX>,
    val Submitted: Int
)
