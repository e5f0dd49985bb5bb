package com.solvivan.org.mm.vos

/**
 * Announcement and StudentDashboard hold single values; EventCalendar and News are lists, possibly
 * empty.
 */
data class DashboardForStudent(
    val Announcement: Announcement,
    val EventCalendar: List<EventCalendar>,
    val News: List<New>,
    val StudentDashboard: StudentDashboard
)
