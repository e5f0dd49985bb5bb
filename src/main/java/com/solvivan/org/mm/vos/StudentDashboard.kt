package com.solvivan.org.mm.vos

/**
 * CourseStatus is typed Any, so callers must check its runtime type before use.
 */
data class StudentDashboard(
    val AttendanceRate: Int,
    val CourseName: String,
    val CourseStatus: Any,
    val GradingModuleList: List<GradingModule>,
    val NextSubmissionDate: String,
    val TermName: String
)
