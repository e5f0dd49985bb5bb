/*
 * Plain value holder for the display fields of one attendance row.
 */
package com.solvivan.org.mm.vos

data class Attendance(val attendColor: String, val subjName: String, val attendIcon: Int, val classTime: String)
