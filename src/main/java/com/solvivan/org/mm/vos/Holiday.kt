/*
 * Pairs a list of holiday details with a total holiday count.
 */
package com.solvivan.org.mm.vos

data class Holiday(val HolidayInfo:List<HolidayInfo>, val TotalHoliday:Int)
