package com.solvivan.org.mm.vos

/**
 * Dates, times and NumberLimit are plain strings with no format enforced here. Sorting or counting
 * on them needs parsing first; only ID and the two totals are numeric.
 */
data class AllEventCalendarList(
    val AllDay: Boolean,
    val CoverPhotoName: String,
    val CoverPhotoPath: String,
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
    val IsFavorite: Boolean,
    val IsGoing: Boolean,
    val IsInterested: Boolean,
    val IsLimit: Boolean,
    val LinkedInLink: String,
    val Location: String,
    val NumberLimit: String,
    val RSVP: Boolean,
    val StartDate: String,
    val StartTime: String,
    val Title: String,
    val TotalGoing: Int,
    val TotalInterested: Int,
    val TwitterLink: String,
    val UpdatedDate: String,
    val UpdatedUser: String,
    val photoList: String
)
