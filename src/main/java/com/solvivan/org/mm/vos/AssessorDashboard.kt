package com.solvivan.org.mm.vos

/**
 * Announcement is one object, while EventCalendar, LectureResultInfos and News are lists.
 */
data class AssessorDashboard(
    val Announcement: Announcement,
    val Course: String,
    val EndTime: String,
    val EventCalendar: List<EventCalendar>,
    val LectureResultInfos: List<LectureResultInfo>,
    val Module: String,
    val News: List<New>,
    val StartTime: String
)
