package com.solvivan.org.mm.vos

/**
 * Equality and hashCode compare every field, including the contents of both lists.
 */
data class AttendanceStudent(
    val AttendanceRatePercent: Int,
    val AttendanceRateTermName: String,
    val BatchName: String,
    val CourseName: String,
    val LoginName: String,
    val MonthList: List<Int>,
    val ProfilePicture: String,
    val ProfilePicture2: String,
    val StudentID: Int,
    val StudentName: String,
    val TermDetail: List<TermDetail>
)
