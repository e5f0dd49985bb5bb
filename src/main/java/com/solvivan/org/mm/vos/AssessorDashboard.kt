package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

/**
 * Announcement is one object, while eventCalendar, lectureResultInfos and news are lists.
 */
data class AssessorDashboard(
    val Announcement: Announcement,
    @SerializedName("Course")
    val course: String,
    val EndTime: String,
    @SerializedName("EventCalendar")
    val eventCalendar: List<EventCalendar>,
    @SerializedName("LectureResultInfos")
    val lectureResultInfos: List<LectureResultInfo>,
    val Module: String,
    @SerializedName("News")
    val news: List<New>,
    val StartTime: String
)
