package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

/**
 * Equality compares both fields, so one courseID with two names gives unequal values.
 */
data class LecturerCourse(
    @SerializedName("CourseID")
    val courseID: Int,
    @SerializedName("CourseName")
    val courseName: String
)
