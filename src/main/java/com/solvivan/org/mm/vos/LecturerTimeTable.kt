/*
 * Holds one lecturer timetable entry read from JSON by Gson, which maps each property to the JSON
 * key of the same name.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

/**
 * The two times are kept as unparsed strings, and only their keys are named explicitly because the
 * Kotlin names start lowercase.
 */
data class LecturerTimeTable(
    val CourseName: String,
    @SerializedName("EndTime")
    val endTime: String,
    val FullName: String,
    val LecturerID: Int,
    val LoginName: String,
    val ModuleCode: String,
    val ModuleName: String,
    val ProfilePicture: String,
    val ProfilePicture2: String,
    @SerializedName("StartTime")
    val startTime: String
)
