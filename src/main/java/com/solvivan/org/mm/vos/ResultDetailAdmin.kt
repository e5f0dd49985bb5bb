package com.solvivan.org.mm.vos

/**
 * Equality includes StudentList, so instances match only when every list element is equal.
 */
data class ResultDetailAdmin(
    val AssessorName: String,
    val AssessorPhoto: String,
    val BatchCode: String,
    val CourseName: String,
    val IVName: String,
    val IVPhoto: String,
    val ModuleName: String,
    val ResultDate: String,
    val StudentList: List<StudentX>
)
