/*
 * Pairs an integer ID with a module code; data-class equality compares both fields.
 */
package com.solvivan.org.mm.vos

data class LecturerModule(
    val ID: Int,
    val ModuleCode: String
)
