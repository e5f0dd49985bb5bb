package com.solvivan.org.mm.vos

/**
 * Every field is non-null, unlike AnnouncementX, so all values must be present.
 */
data class Announcement(
    val CreatedDate: String,
    val Description: String,
    val ID: Int,
    val IsFavorite: Boolean,
    val Priority: String,
    val Title: String
)
