/*
 * Gson-mapped summary of a module submission, with assessor and IV figures, submission counts and
 * a StudentXX list.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

/**
 * Unannotated properties are read only when the JSON keys match their names exactly, including
 * capital letters.
 */
data class SubmissionDetail(
    @SerializedName("AssessorCheck")
    val assessorCheck: Int,
    @SerializedName("AssessorLeft")
    val assessorLeft: Int,
    val AssessorName: String,
    val BatchCode: String,
    val CourseName: String,
    val DueDate: String,
    @SerializedName("IVCheck")
    val iVCheck: Int,
    @SerializedName("IVLeft")
    val iVLeft: Int,
    val IVName: String,
    val ModuleName: String,
    val NoSubmission: Int,
    val StudentList: List<StudentXX>,
    val Submitted: Int
)
