/*
 * Holds one student's assessment submission as decoded by Gson; four fields take their JSON keys
 * from @SerializedName.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

/**
 * Fields without annotations must match their JSON keys exactly, including capitals.
 */
data class ResultStudentDetail(
    @SerializedName("AssessorName")
    val assessorName: String,
    val AssignmentSubmissionID: Int,
    val FileList: List<File>,
    @SerializedName("IVName")
    val iVName: String,
    val ModuleCode: String,
    val ModuleStatus: String,
    @SerializedName("SubmissionDate")
    val submissionDate: String,
    val TermDetailID: Int,
    @SerializedName("Submission")
    val submission: String
)
