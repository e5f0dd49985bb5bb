/*
 * Holds one calendar event as read from JSON by Gson, keeping dates, times and the attendance
 * limit as raw strings and the going and interested counts as integers.
 */
package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

/**
 * Gson matches each unannotated property to the JSON key of the same spelling, so capitalised
 * names like AllDay must keep their case, while annotated ones map capitalised keys onto
 * lower-case names.
 */
data class AllEventCalendarList(
    val AllDay: Boolean,
    val CoverPhotoName: String,
    @SerializedName("CoverPhotoPath")
    val coverPhotoPath: String,
    val CreatedDate: String,
    val CreatedUser: String,
    val Description: String,
    val DressCode: String,
    val EndDate: String,
    val EndTime: String,
    val EventVisibility: String,
    val FacebookLink: String,
    val ID: Int,
    val InstagramLink: String,
    @SerializedName("IsFavorite")
    val isFavorite: Boolean,
    @SerializedName("IsGoing")
    val isGoing: Boolean,
    @SerializedName("IsInterested")
    val isInterested: Boolean,
    val IsLimit: Boolean,
    val LinkedInLink: String,
    @SerializedName("Location")
    val location: String,
    val NumberLimit: String,
    val RSVP: Boolean,
    @SerializedName("StartDate")
    val startDate: String,
    val StartTime: String,
    @SerializedName("Title")
    val title: String,
    @SerializedName("TotalGoing")
    val totalGoing: Int,
    @SerializedName("TotalInterested")
    val totalInterested: Int,
    val TwitterLink: String,
    val UpdatedDate: String,
    val UpdatedUser: String,
    val photoList: String
)
