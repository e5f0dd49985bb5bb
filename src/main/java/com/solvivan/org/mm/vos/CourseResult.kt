/*
 * Pairs a course name with a status text, an icon value and a colour string.
 */
package com.solvivan.org.mm.vos

data class CourseResult(
    val resultColor:String,
    val courseName: String,
    val statusIcon: Int,
    val status: String
)
