/*
 * Gson-mapped announcement; JSON keys CreatedDate and Title are renamed, the rest match property
 * names exactly.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

data class Announcement(
    @SerializedName("CreatedDate")
    val createdDate: String,
    val Description: String,
    val ID: Int,
    val IsFavorite: Boolean,
    val Priority: String,
    @SerializedName("Title")
    val title: String
)
