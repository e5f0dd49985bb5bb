package com.solvivan.org.mm.vos

/**
 * Describes one lecturer's timetable slot as a value-equal data class. Dates and times stay
 * strings, so callers must parse them before comparing.
 */
data class TimetableAssessor(
    val CourseName: String,
    val EndTime: String,
    val FullName: String,
    val LecturerID: Int,
    val LoginName: String,
    val ModuleCode: String,
    val ModuleName: String,
    val ProfilePicture: String,
    val ProfilePicture2: String,
    val StartTime: String,
    val TimeTableDate: String
)
