/*
 * Holds one lecture result row: text labels plus checked, not-checked, submitted and unpublished
 * counts.
 */
package com.solvivan.org.mm.vos

data class LectureResultInfo(
    val Assessor: String,
    val Batch: String,
    val Checked: Int,
    val Course: String,
    val IV: String,
    val Module: String,
    val NotChecked: Int,
    val Submission: String,
    val Submitted: Int,
    val Unpublished: Int
)
