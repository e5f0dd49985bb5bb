/*
 * Holds a student's full name, login name and photo value.
 */
package com.solvivan.org.mm.vos

data class StudentX(
    val FullName: String,
    val LoginName: String,
    val StudentPhoto: String
)
