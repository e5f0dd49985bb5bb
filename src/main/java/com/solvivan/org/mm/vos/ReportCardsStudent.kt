/*
 * Immutable data class holding an integer icon, a file name and a resultOutDate string.
 */
package com.solvivan.org.mm.vos

data class ReportCardsStudent(
    val fileIcon: Int,
    val fileName: String,
    val resultOutDate: String
)
