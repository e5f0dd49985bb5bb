package com.solvivan.org.mm.vos

/**
 * Not Parcelable; equals and hashCode compare all eight fields.
 */
data class AttendanceDetail(
    val BatchID: Int,
    val First: Int,
    val ID: Int,
    val ModuleCodeList: String,
    val Second: Int,
    val TermCode: String,
    val TermName: String,
    val Total: Int)
