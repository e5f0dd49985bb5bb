package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

/**
 * Equality and hashCode compare all four fields, including termDetailID.
 */
data class GradingModule(@SerializedName("AssignmentSubmissionID") val assignmentSubmissionID: Int,
						 @SerializedName("ModuleCode")
						 val moduleCode: String,
						 @SerializedName("ModuleStatus")
						 val moduleStatus: String,
						 @SerializedName("TermDetailID")
						 val termDetailID: Int)
