package com.solvivan.org.mm.vos

/**
 * Equality, hashCode and copy cover all ten fields; ResultDate stays unparsed text.
 */
data class ResultAdmin(
    val BatchID: Int,
    val Distinct: Int,
    val Fail: Int,
    val Merit: Int,
    val ModuleID: Int,
    val ModuleName: String,
    val NS: Int,
    val Pass: Int,
    val Redo: Int,
    val ResultDate: String
)
