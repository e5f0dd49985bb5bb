/*
 * Read-only course dashboard summary; @SerializedName binds the capitalised JSON keys.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

data class StudentDashboard(
    @SerializedName("AttendanceRate")
    val attendanceRate: Int,
    val CourseName: String,
    val CourseStatus: Any,
    @SerializedName("GradingModuleList")
    val gradingModuleList: List<GradingModule>,
    val NextSubmissionDate: String,
    val TermName: String
)
