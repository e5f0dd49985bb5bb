/*
 * Groups a list of events under one date, which is held as a string.
 */
package com.solvivan.org.mm.vos

data class DatesWithEvents(
    val date: String,
    val eventsList: List<Events>
)
