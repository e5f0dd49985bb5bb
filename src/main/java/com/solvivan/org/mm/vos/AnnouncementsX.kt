/*
 * Announcement fields; Description is typed Any, so readers must cast it.
 */
package com.solvivan.org.mm.vos

data class AnnouncementsX(
    val CreatedDate: String,
    val Description: Any,
    val ID: Int,
    val Priority: String,
    val Title: String
)
