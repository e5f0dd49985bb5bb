package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

/**
 * Check states are Boolean here; equality includes every fileList entry.
 */
data class SubmittedStudentDetail(
    val AssessorName: String,
    val BatchCode: String,
    val CourseName: String,
    val DueDate: String,
    @SerializedName("FileList")
    val fileList: List<File>,
    @SerializedName("IVName")
    val ivName: String,
    @SerializedName("IsAssessorCheck")
    val isAssessorCheck: Boolean,
    @SerializedName("IsIVCheck")
    val isIVCheck: Boolean,
    @SerializedName("IsResultOut")
    val isResultOut: Boolean,
    val ModuleName: String,
    val StudentName: String,
    val StudentPhoto: String,
    @SerializedName("SubmissionDate")
    val submissionDate: String
)
