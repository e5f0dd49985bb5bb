/*
 * Attendance record mapped by Gson, where @SerializedName binds the JSON key TermCode to the
 * lowercase termCode property.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

data class AttendanceDetail(
    val BatchID: Int,
    val First: Int,
    val ID: Int,
    val ModuleCodeList: String,
    val Second: Int,
    @SerializedName("TermCode")
    val termCode: String,
    val TermName: String,
    val Total: Int)
