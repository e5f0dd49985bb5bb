/*
 * Turns a time in milliseconds into a relative label: seconds, minutes or hours ago within a day,
 * and past that a calendar label. millis picks the bucket, but the date and clock text in the
 * later labels come from parsing apiDate.
 */
package com.solvivan.org.mm.utils

import android.content.Context
import com.solvivan.org.mm.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs

class TimeAgo(val apiDate: String, val context: Context) {

    @Throws(ParseException::class)
    fun timeAgo(millis: Long): String {

        val currentTime = Date()

        // abs makes past and future times read alike. For example, a diff of 150000 ms is 150 s,
        // or 2.5 min, which gives "3 min ago".
        val diff = abs(currentTime.time - millis)
        val second = (diff / 1000).toDouble()
        val minute = (second / 60)
        val hour = (minute / 60)


        return when {
            second < 45 -> {
                Math.round(second).toString() + " sec ago"
            }
            second < 90 -> {
                "1 min ago"
            }
            minute < 45 -> {
                Math.round(minute).toString() + " min ago"
            }
            minute < 90 -> {
                "1 hour ago"
            }
            hour < 24 -> {
                // Cuts the fraction off by splitting the text, so 5.9 hours shows as "5 hours
                // ago".
                if (hour.toString().contains("."))
                    hour.toString().split(".")[0] + " hours ago"
                else
                    hour.toString() + " hours ago"
            }
            // Between 24 and 42 hours the label says Yesterday. An apiDate of "-" leaves null
            // here, and the !! below then throws.
            hour < 42 -> {
                val yesterday = if (apiDate == "-") null
                else {
                    val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(apiDate) ?: throw NullPointerException()
                    val dateArray = millsecondToDate(date.time,"yyyy-MM-dd hh:mm a").replace(" ", "/")
                    // After spaces become slashes, parts 1 and 2 are the hh:mm time and the AM/PM
                    // marker.
                    val dateAndTime = dateArray.split("/")[1] + " " + dateArray.split("/")[2]
                    "Yesterday at $dateAndTime"
                }
                yesterday!!
            }

            else -> {
                val older = if (apiDate == "-") null
                else {
                    val dateString = context.resources.getStringArray(R.array.months)
                    val dateSplit = apiDate.split("-", "T", ":")
                    // Builds the day, the first three letters of the month name, and the year. The
                    // month number is 1-based, so it is shifted to index the months array.
                    val date = dateSplit[2] + " " + dateString[dateSplit[1].toInt() - 1].substring(0, 3) + " " + dateSplit[0]
                    val apiDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(apiDate) ?: throw NullPointerException()
                    val dateArray = millsecondToDate(apiDate.time,"yyyy-MM-dd hh:mm a").replace(" ", "/")
                    val dateAndTime = dateArray.split("/")[1] + " " + dateArray.split("/")[2]
                    "$date at $dateAndTime"
                }
                older!!
            }

        }

    }
}
