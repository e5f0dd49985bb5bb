/*
 * Pairs a month string with a list of DatesWithEvents entries.
 */
package com.solvivan.org.mm.vos

data class MonthsOfEvent(
    val month:String,
    val dateList:List<DatesWithEvents>
)
