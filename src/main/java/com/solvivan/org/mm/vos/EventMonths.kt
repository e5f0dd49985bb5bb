/*
 * Groups a list of events under one month label, which defaults to empty.
 */
package com.solvivan.org.mm.vos

data class EventMonths(
    val months:String = "",
    val eventsList: List<Events>
)
