package com.solvivan.org.mm.vos

/**
 * Start and end times stay strings; equality compares all ten fields.
 */
data class LecturerTimeTable(
    val CourseName: String,
    val EndTime: String,
    val FullName: String,
    val LecturerID: Int,
    val LoginName: String,
    val ModuleCode: String,
    val ModuleName: String,
    val ProfilePicture: String,
    val ProfilePicture2: String,
    val StartTime: String
)
