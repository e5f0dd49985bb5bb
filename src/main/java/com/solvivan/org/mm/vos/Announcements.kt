/*
 * Holds an announcement's title, time and detail text as non-null strings.
 */
package com.solvivan.org.mm.vos

data class Announcements(
    val announcementTitle: String,
    val time: String,
    val announcementDetail: String
)
