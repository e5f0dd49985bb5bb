package com.solvivan.org.mm.vos

/**
 * Equality and hashCode compare all four fields, including TermDetailID.
 */
data class GradingModule(val AssignmentSubmissionID: Int,
						 val ModuleCode: String,
						 val ModuleStatus: String,
						 val TermDetailID: Int)
