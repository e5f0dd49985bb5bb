package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

/**
 * Equality includes studentList, so instances match only when every list element is equal.
 */
data class ResultDetailAdmin(
    val AssessorName: String,
    @SerializedName("AssessorPhoto")
    val assessorPhoto: String,
    val BatchCode: String,
    val CourseName: String,
    val IVName: String,
    val IVPhoto: String,
    val ModuleName: String,
    val ResultDate: String,
    @SerializedName("StudentList")
    val studentList: List<StudentX>
)
