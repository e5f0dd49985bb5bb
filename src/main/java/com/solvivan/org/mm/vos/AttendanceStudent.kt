/*
 * Holds one student's attendance data as parsed from JSON by Gson, including the term details
 * list.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

data class AttendanceStudent(
    val AttendanceRatePercent: Int,
    @SerializedName("AttendanceRateTermName")
    val attendanceRateTermName: String,
    val BatchName: String,
    val CourseName: String,
    val LoginName: String,
    val MonthList: List<Int>,
    @SerializedName("ProfilePicture")
    val profilePicture: String,
    val ProfilePicture2: String,
    val StudentID: Int,
    val StudentName: String,
    @SerializedName("TermDetail")
    val termDetail: List<TermDetail>
)
