package com.solvivan.org.mm.vos

import com.google.gson.annotations.SerializedName

/**
 * announcement and studentDashboard hold single values; EventCalendar and News are lists, possibly
 * empty.
 */
data class DashboardForStudent(
    @SerializedName("Announcement")
    val announcement: Announcement,
    val EventCalendar: List<EventCalendar>,
    val News: List<New>,
    @SerializedName("StudentDashboard")
    val studentDashboard: StudentDashboard
)
