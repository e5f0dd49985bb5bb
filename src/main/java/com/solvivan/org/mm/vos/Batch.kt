/*
 * Immutable batch record; Gson's SerializedName maps the BatchName key onto property batchName,
 * while the other properties match their keys by their own capitalized names.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

data class Batch(
    val BatchCode: String,
    @SerializedName("BatchName")
    val batchName: String,
    val CourseID: Int,
    val ID: Int,
    val Intake: String,
    val IsDelete: Boolean,
    val ProgramManagerID: Int,
    val Remark: Any,
    val StartDate: String,
    val TemplateID: Int,
    val Year: String
)
