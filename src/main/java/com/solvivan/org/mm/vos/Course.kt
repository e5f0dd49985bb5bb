/*
 * Holds one course record read by Gson; only courseName maps a renamed JSON key, and the other
 * fields use their own property names.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

data class Course(
    val Code: String,
    @SerializedName("CourseName")
    val courseName: String,
    val ID: Int,
    val IsDelete: Boolean,
    val ModuleName: String,
    val Remark: String,
    val StudentCount: Int
)
