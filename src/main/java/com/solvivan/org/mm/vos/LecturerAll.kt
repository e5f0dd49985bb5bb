package com.solvivan.org.mm.vos

/**
 * ProfilePicture2 is typed Any, so readers must cast it; it still cannot be null.
 */
data class LecturerAll(
    val CourseName: String,
    val EndTime: String,
    val FullName: String,
    val LecturerID: Int,
    val LoginName: String,
    val ModuleCode: String,
    val ModuleName: String,
    val ProfilePicture: String,
    val ProfilePicture2: Any,
    val StartTime: String,
    val TimeTableDate: String
)
