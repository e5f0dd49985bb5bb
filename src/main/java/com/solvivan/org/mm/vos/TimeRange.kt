/*
 * Groups admin timetable entries under one start and end time, both kept as unparsed strings.
 */
package com.solvivan.org.mm.vos

import java.util.ArrayList

data class TimeRange(
    var startTime: String,
    var endTime: String,
    var timetableList: ArrayList<TimetableAdmin>
)
