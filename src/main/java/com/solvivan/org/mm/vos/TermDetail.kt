/*
 * Holds one term's record as read by Gson, where property names act as JSON keys, so renaming any
 * field breaks mapping unless it gets a @SerializedName like yearName does. ExternalLink and
 * Remark are typed Any, so Gson fills them with whatever JSON type arrives.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

data class TermDetail(
    val BatchID: Int,
    val CompletionDate: String,
    val Duration: Int,
    val Evening: Boolean,
    val ExternalLink: Any,
    val First: Int,
    val ID: Int,
    val ModuleCodeList: String,
    val Morning: Boolean,
    val Remark: Any,
    val Second: Int,
    val StartDate: String,
    val TermCode: String,
    val TermName: String,
    val TermType: Int,
    val Total: Int,
    val WeekDays: Boolean,
    val WeekEnds: Boolean,
    @SerializedName("YearName")
    val yearName: String,
    val sortOrder: Int
)
