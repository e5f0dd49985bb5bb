/*
 * Mutable favourite-event record with a default on every field; only eventTime defaults to a dash
 * rather than an empty string.
 */
package com.solvivan.org.mm.vos

data class FavEvent(
    var favID:Int = 0,
    var imgEvent: String = "",
    var eventTime: String = "-",
    var eventName: String = "",
    var eventLocation: String = "",
    var eventDate: String = "",
    var isInterested: Boolean = false,
    var isGoing: Boolean = false,
    var isFavorite: Boolean = false
)
