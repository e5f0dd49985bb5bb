/*
 * Holds one student timetable row as Gson reads it from JSON. Annotated fields map capitalised
 * JSON keys to lowercase properties, while the others must match their JSON key exactly.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

/**
 * Dates and times stay unparsed strings. IsAttending and RoomID are Any, so Gson fills them with
 * whatever JSON type arrives, such as Double for numbers.
 */
data class TimetableStudentX(
    @SerializedName("Attendance")
    val attendance: String,
    @SerializedName("EndTime")
    val endTime: String,
    val IsAttending: Any,
    val LectureID: Int,
    @SerializedName("LectureName")
    val lectureName: String,
    val ModuleID: Int,
    @SerializedName("ModuleName")
    val moduleName: String,
    val RoomID: Any,
    val Section: String,
    @SerializedName("StartTime")
    val startTime: String,
    val TimeTableDate: String,
    val TimeTableDetailID: Int,
    @SerializedName("ProfilePicture")
    val profilePicture: String
)
