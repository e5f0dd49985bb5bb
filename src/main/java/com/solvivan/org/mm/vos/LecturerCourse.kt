package com.solvivan.org.mm.vos

/**
 * Equality compares both fields, so one CourseID with two names gives unequal values.
 */
data class LecturerCourse(
    val CourseID: Int,
    val CourseName: String
)
