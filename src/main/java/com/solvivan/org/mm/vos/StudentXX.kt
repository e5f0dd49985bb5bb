/*
 * Student identity and submission date; only studentPhoto is renamed from its JSON key.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

data class StudentXX(
    val LoginName: String,
    val StudentID: Int,
    val StudentName: String,
    @SerializedName("StudentPhoto")
    val studentPhoto: String,
    val SubmissionDate: String
)
