/*
 * Holds one holiday record, with its date, day, week and audit timestamps all kept as plain,
 * unparsed Strings.
 */
package com.solvivan.org.mm.vos

data class HolidayInfo(
    val CreatedBy: String,
    val CreatedDatetime: String,
    val Date: String,
    val Day: String,
    val ID: Int,
    val ModifiedBy: String,
    val ModifiedDatetime: String,
    val Name: String,
    val Week: String
)
