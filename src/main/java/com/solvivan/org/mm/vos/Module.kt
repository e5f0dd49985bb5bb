package com.solvivan.org.mm.vos

/**
 * CreditUnit is typed Any, so check its runtime type before using it.
 */
data class Module(
    val CreditUnit: Any,
    val ID: Int,
    val IsDelete: Boolean,
    val ModuleCode: String,
    val ModuleName: String,
    val Remark: String
)
