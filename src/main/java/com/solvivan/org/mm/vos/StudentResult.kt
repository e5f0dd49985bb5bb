package com.solvivan.org.mm.vos

/**
 * CourseStatus and FinalSubmissionDate accept any non-null value, so check their runtime type
 * before use.
 */
data class StudentResult(
    val AttendanceRate: Int,
    val CourseName: String,
    val CourseStatus: Any,
    val CurrentModuleName: String,
    val CurrentModuleResult: String,
    val FinalSubmissionDate: Any,
    val GradingModuleList: List<GradingModule>,
    val NextSubmissionDate: String,
    val TermName: String
)
