/*
 * Mutable event record where every field has a default, so Kotlin also gives it a no-argument
 * constructor; flags start false and counts zero.
 */
package com.solvivan.org.mm.vos

data class Events(
    var eventID:Int = 0,
    var imgEvent : String = "",
    var eventDate : String = "",
    var eventName : String = "",
    var eventLocation : String = "",
    var sortDate : String = "",
    var isFavorite : Boolean = false,
    var isGoing : Boolean = false,
    var isInterested : Boolean = false,
    var totalGoing : Int = 0,
    var totalInterested : Int = 0
)
