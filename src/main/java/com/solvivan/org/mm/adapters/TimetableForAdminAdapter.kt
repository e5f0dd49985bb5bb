/*
 * Displays one day's lecturer timetable entries and highlights the entry that covers the current
 * clock time. The adapter holds the list and the day string, and passes each row plus that day to
 * its ViewHolder's bind. bind first restores the row's look as captured when the holder was
 * created. Then, only when the day equals today's date, it converts start, end and now into epoch
 * milliseconds, and if now lies in that range it turns the row blue, swaps in a blue dot and shows
 * the arrow. The holder's private helpers do all date formatting and parsing in the device's
 * default locale and time zone.
 */
package com.solvivan.org.mm.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.LecturerAll

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Both properties are public vars; reassigning either changes the shown rows only once the
 * RecyclerView rebinds them.
 */
class TimetableForAdminAdapter(
    var allList: List<LecturerAll>,
    var date: String
) : RecyclerView.Adapter<TimetableForAdminAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.row_time_table_view_super_admin,
            parent,
            false
        )
        return ViewHolder(
            view
        )
    }

    override fun getItemCount(): Int {
        return allList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(allList[position], date)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The default colours, line background, dot drawable and arrow visibility are read once
         * from the freshly inflated layout. This lets bind undo the highlight when a recycled
         * holder later shows an entry that is not running.
         */
        private val defaultStartColors =
            view.findViewById<TextView>(R.id.tvCurrentTtStartHomeAdmin).textColors
        private val defaultEndColors =
            view.findViewById<TextView>(R.id.tvCurrentTtEndHomeAdmin).textColors
        /**
         * Keeps the background's ConstantState rather than the drawable, so each bind can build a
         * fresh copy; it is null when the line has no background.
         */
        private val defaultLineBackground =
            view.findViewById<View>(R.id.lineTtHomeAdmin).background?.constantState
        private val defaultDot =
            view.findViewById<ImageView>(R.id.imgDotRowLecturerTimetableAdmin).drawable
        private val defaultArrowVisibility = view.findViewById<ImageView>(R.id.imgArrow).visibility

        fun bind(data: LecturerAll, date: String) {
            // Reset first, since a recycled holder may still carry the blue highlight from an
            // earlier row.
            itemView.findViewById<TextView>(R.id.tvCurrentTtStartHomeAdmin).setTextColor(defaultStartColors)
            itemView.findViewById<TextView>(R.id.tvCurrentTtEndHomeAdmin).setTextColor(defaultEndColors)
            itemView.findViewById<View>(R.id.lineTtHomeAdmin).background =
                defaultLineBackground?.newDrawable(itemView.resources)
            itemView.findViewById<ImageView>(R.id.imgDotRowLecturerTimetableAdmin).setImageDrawable(defaultDot)
            itemView.findViewById<ImageView>(R.id.imgArrow).visibility = defaultArrowVisibility

            // date is compared as text with the yyyy-MM-dd form that getToday produces; any other
            // day skips the time check entirely.
            if (date.equals(getToday())) {
                // Each string is the day followed by a time such as 09:30 AM. trim drops
                // whitespace and control characters at both ends, so an empty startTime leaves
                // just the day, which does not match the parse pattern.
                val startDate =
                    (date + " " + data.startTime).trim { it <= ' ' }
                val endDate =
                    (date + " " + data.endTime).trim { it <= ' ' }
                val todayTime =
                    (getTodayWithTime()).trim { it <= ' ' }
                // dateToMilliSecond returns an empty string when parsing fails, so toLongOrNull
                // yields null and the null checks below skip the highlight.
                val startTimeMilSec =
                    dateToMilliSecond(startDate).toLongOrNull()
                val currentTimeMilSec =
                    dateToMilliSecond(todayTime).toLongOrNull()
                val endTimeMilSec = dateToMilliSecond(endDate).toLongOrNull()
                // highlight the class that is running right now
                if (startTimeMilSec != null && currentTimeMilSec != null && endTimeMilSec != null &&
                    startTimeMilSec <= currentTimeMilSec && endTimeMilSec >= currentTimeMilSec) {
                    // Both ends are inclusive: for an entry from 09:00 AM to 10:00 AM, a current
                    // time of exactly 10:00 AM still highlights the row. The current time has
                    // minute precision only, because it is formatted with hh:mm before being
                    // parsed back.
                    itemView.findViewById<TextView>(R.id.tvCurrentTtStartHomeAdmin)
                        .setTextColor(
                            Color.parseColor(
                                "#039be5"
                            )
                        )
                    itemView.findViewById<TextView>(R.id.tvCurrentTtEndHomeAdmin).setTextColor(
                        Color.parseColor(
                            "#039be5"
                        )
                    )
                    itemView.findViewById<View>(R.id.lineTtHomeAdmin).setBackgroundColor(
                        Color.parseColor(
                            "#039be5"
                        )
                    )
                    itemView.findViewById<ImageView>(R.id.imgDotRowLecturerTimetableAdmin)
                        .setImageResource(R.drawable.ic_blue_icon)
                    itemView.findViewById<ImageView>(R.id.imgArrow).visibility = View.VISIBLE
                }
            }


            // Text fields are set on every bind, whether or not the row is highlighted.
            itemView.findViewById<TextView>(R.id.tvLecturerNameRowLecturerTimetableAdmin).text =
                data.FullName
            itemView.findViewById<TextView>(R.id.tvCurrentTtStartHomeAdmin).text = data.startTime
            itemView.findViewById<TextView>(R.id.tvCurrentTtEndHomeAdmin).text = data.endTime
            itemView.findViewById<TextView>(R.id.tvModuleRowLecturerTimetableAdmin).text =
                data.ModuleName
            itemView.findViewById<TextView>(R.id.tvCourseRowLecturerTimetableAdmin).text =
                data.CourseName
        }

        /**
         * Formats epoch milliseconds with the given pattern through a Calendar in the default time
         * zone.
         */
        private fun millsecondToDate(milliSeconds: Long, dateFormat: String): String {
            val formatter = SimpleDateFormat(dateFormat)
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = milliSeconds
            return formatter.format(calendar.time)
        }

        /**
         * Parses a day-and-time string on a 12-hour clock, where a matches the AM/PM marker, and
         * returns epoch milliseconds as a decimal string.
         */
        private fun dateToMilliSecond(date: String): String {
            val inputFormat =
                SimpleDateFormat("yyyy-MM-dd hh:mm a")

            try {
                val mDate = inputFormat.parse(date)
                val timeInMilliseconds = mDate.time
                return timeInMilliseconds.toString()
            } catch (e: ParseException) {
                // Only ParseException is caught here; after the stack trace is printed, the empty
                // string below signals the failure to the caller.
                e.printStackTrace()
            }
            return ""
        }

        /**
         * A new formatter is built on each call, and its output has the same yyyy-MM-dd form that
         * the adapter's date is compared against.
         */
        private fun getToday(): String {
            val date = Date()
            return SimpleDateFormat("yyyy-MM-dd").format(date)
        }

        /**
         * Uses the same pattern that dateToMilliSecond parses, so its output parses back to the
         * current minute.
         */
        private fun getTodayWithTime(): String {
            val date = Date()
            return SimpleDateFormat("yyyy-MM-dd hh:mm a").format(date)
        }

    }
}
