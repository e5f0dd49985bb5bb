/*
 * Gson-parsed reply: Flag and Message keys, plus ReferenceKey matched by its own field name.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

data class EventCalendarFavorite(
    @SerializedName("Flag")
    val flag: Boolean,
    @SerializedName("Message")
    val message: String,
    val ReferenceKey: Any
)
