package com.solvivan.org.mm.vos

/**
 * ReferenceKey is typed Any, so readers must check or cast it before use.
 */
data class EventCalendarFavorite(
    val Flag: Boolean,
    val Message: String,
    val ReferenceKey: Any
)
