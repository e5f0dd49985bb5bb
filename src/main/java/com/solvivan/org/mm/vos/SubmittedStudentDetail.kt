package com.solvivan.org.mm.vos

/**
 * Check states are Boolean here; equality includes every FileList entry.
 */
data class SubmittedStudentDetail(
    val AssessorName: String,
    val BatchCode: String,
    val CourseName: String,
    val DueDate: String,
    val FileList: List<File>,
    val IVName: String,
    val IsAssessorCheck: Boolean,
    val IsIVCheck: Boolean,
    val IsResultOut: Boolean,
    val ModuleName: String,
    val StudentName: String,
    val StudentPhoto: String,
    val SubmissionDate: String
)
