package com.solvivan.org.mm.vos

/**
 * equals() and copy() cover all seven fields, IsDelete included.
 */
data class Course(
    val Code: String,
    val CourseName: String,
    val ID: Int,
    val IsDelete: Boolean,
    val ModuleName: String,
    val Remark: String,
    val StudentCount: Int
)
