/*
 * Describes one module's submission batch decoded by Gson, with every property mapped from a
 * capitalised JSON key.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

/**
 * assessorCheck, iVCheck, noSubmission and submitted stay Int exactly as the JSON gives them, and
 * dueDate stays an unparsed String.
 */
data class Submission(
    @SerializedName("AssessorCheck")
    val assessorCheck: Int,
    @SerializedName("BatchCode")
    val batchCode: String,
    @SerializedName("BatchID")
    val batchID: Int,
    @SerializedName("CourseName")
    val courseName: String,
    @SerializedName("DueDate")
    val dueDate: String,
    @SerializedName("IVCheck")
    val iVCheck: Int,
    @SerializedName("ModuleName")
    val moduleName: String,
    @SerializedName("NoSubmission")
    val noSubmission: Int,
    @SerializedName("SubmissionType")
    val submissionType: Int,
    @SerializedName("Submitted")
    val submitted: Int,
    @SerializedName("TermDetailID")
    val termDetailID: Int
)
