package com.solvivan.org.mm.vos

/**
 * Destructuring follows declaration order; reordering these fields changes what component
 * functions return.
 */
data class ResultStudentDetail(
    val AssessorName: String,
    val AssignmentSubmissionID: Int,
    val FileList: List<File>,
    val IVName: String,
    val ModuleCode: String,
    val ModuleStatus: String,
    val SubmissionDate: String,
    val TermDetailID: Int,
    val Submission: String
)
