/*
 * Holds one timetable row for a lecturer as read by Gson; only the start and end times are mapped
 * from differently named JSON keys.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

/**
 * Properties without an annotation bind to JSON keys spelled exactly as their names.
 */
data class LecturerAll(
    val CourseName: String,
    @SerializedName("EndTime")
    val endTime: String,
    val FullName: String,
    val LecturerID: Int,
    val LoginName: String,
    val ModuleCode: String,
    val ModuleName: String,
    val ProfilePicture: String,
    val ProfilePicture2: Any,
    @SerializedName("StartTime")
    val startTime: String,
    val TimeTableDate: String
)
