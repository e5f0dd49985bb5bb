package com.solvivan.org.mm.vos

/**
 * Times and dates are Strings; IsAttending and RoomID are untyped Any values.
 */
data class TimetableStudentX(
    val Attendance: String,
    val EndTime: String,
    val IsAttending: Any,
    val LectureID: Int,
    val LectureName: String,
    val ModuleID: Int,
    val ModuleName: String,
    val RoomID: Any,
    val Section: String,
    val StartTime: String,
    val TimeTableDate: String,
    val TimeTableDetailID: Int,
    val ProfilePicture: String
)
