/*
 * Value holder for one term's attendance rate, term name, month numbers and detail rows.
 */
package com.solvivan.org.mm.vos

data class AttendanceTermForStudent(
    val AttendanceDetail: List<AttendanceDetail>,
    val AttendanceRatePercent: Int,
    val AttendanceRateTermName: String,
    val MonthList: List<Int>
)
