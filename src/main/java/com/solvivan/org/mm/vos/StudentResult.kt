/*
 * Holds a student's course progress decoded by Gson from capitalised JSON keys, including a nested
 * GradingModule list.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

/**
 * Unannotated CourseStatus and FinalSubmissionDate match JSON keys by property name; typed Any,
 * they accept any JSON value type.
 */
data class StudentResult(
    @SerializedName("AttendanceRate")
    val attendanceRate: Int,
    @SerializedName("CourseName")
    val courseName: String,
    val CourseStatus: Any,
    @SerializedName("CurrentModuleName")
    val currentModuleName: String,
    @SerializedName("CurrentModuleResult")
    val currentModuleResult: String,
    val FinalSubmissionDate: Any,
    @SerializedName("GradingModuleList")
    val gradingModuleList: List<GradingModule>,
    @SerializedName("NextSubmissionDate")
    val nextSubmissionDate: String,
    @SerializedName("TermName")
    val termName: String
)
