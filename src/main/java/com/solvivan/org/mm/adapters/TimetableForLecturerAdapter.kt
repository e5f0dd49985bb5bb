/*
 * Lists a lecturer's timetable entries for one date in a RecyclerView, one row per
 * LecturerTimeTable. The adapter hands every row the same date string. Each ViewHolder records the
 * row layout's original colors, line background, dot image and arrow visibility when it is
 * created, and restores them at the start of every bind. It then switches the row to a blue
 * highlight only if that date is today and the current clock time lies between the entry's start
 * and end. Times are compared as epoch milliseconds parsed with the 12-hour pattern yyyy-MM-dd
 * hh:mm a, so both the date and the entry times must follow it.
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
import com.solvivan.org.mm.vos.LecturerTimeTable

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * list and date are read on every count and bind, so rows already on screen keep their old content
 * after either is replaced until they are bound again.
 */
class TimetableForLecturerAdapter(
    var list: List<LecturerTimeTable>,
    var date: String,
) :
    RecyclerView.Adapter<TimetableForLecturerAdapter.ViewHolder>() {

    class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Captured once from the freshly inflated layout, before any bind has changed it; bind
         * copies these back so a recycled row that was highlighted for an ongoing entry does not
         * stay blue for a different entry.
         */
        private val defaultStartColors =
            view.findViewById<TextView>(R.id.tvCurrentTtStartHomeAdmin).textColors
        private val defaultEndColors =
            view.findViewById<TextView>(R.id.tvCurrentTtEndHomeAdmin).textColors
        /**
         * Keeps the drawable's ConstantState rather than the drawable itself, so each reset builds
         * a new background instance; when the line has no background this is null and the reset
         * clears the background.
         */
        private val defaultLineBackground =
            view.findViewById<View>(R.id.lineTtHomeAdmin).background?.constantState
        private val defaultDot =
            view.findViewById<ImageView>(R.id.imgDotRowLecturerTimetableAdmin).drawable
        private val defaultArrowVisibility = view.findViewById<ImageView>(R.id.imgArrow).visibility

        fun bind(data: LecturerTimeTable, date: String) {
            view.findViewById<TextView>(R.id.tvCurrentTtStartHomeAdmin).setTextColor(defaultStartColors)
            view.findViewById<TextView>(R.id.tvCurrentTtEndHomeAdmin).setTextColor(defaultEndColors)
            view.findViewById<View>(R.id.lineTtHomeAdmin).background =
                defaultLineBackground?.newDrawable(view.resources)
            view.findViewById<ImageView>(R.id.imgDotRowLecturerTimetableAdmin).setImageDrawable(defaultDot)
            view.findViewById<ImageView>(R.id.imgArrow).visibility = defaultArrowVisibility
            // getToday formats as yyyy-MM-dd, so date must be in exactly that form to match; for
            // any other date the row keeps the defaults just restored.
            if (date == getToday()) {
                val currentStartTime = date + " " + data.startTime
                val currentStartTimeTrimmed = currentStartTime.trim()

                val currentEndTime = date + " " + data.endTime
                val currentEndTimeTrimmed = currentEndTime.trim()

                val todayWithTime = getTodayWithTime()
                val todayWithTimeTrimmed = todayWithTime.trim()

                // dateToMilliSecond returns an empty string when parsing fails, which toLongOrNull
                // turns into null, so any unparsable time leaves the row unhighlighted. Example:
                // start 09:00 AM, now 09:45 AM and end 10:30 AM give start <= now <= end, so the
                // row turns blue; both bounds are inclusive.
                val startMs = dateToMilliSecond(currentStartTimeTrimmed).toLongOrNull()
                val nowMs = dateToMilliSecond(todayWithTimeTrimmed).toLongOrNull()
                val endMs = dateToMilliSecond(currentEndTimeTrimmed).toLongOrNull()
                if (startMs != null && nowMs != null && endMs != null
                    && startMs <= nowMs && nowMs <= endMs
                ) {
                    view.findViewById<TextView>(R.id.tvCurrentTtStartHomeAdmin)
                        .setTextColor(Color.parseColor("#039be5"))
                    view.findViewById<TextView>(R.id.tvCurrentTtEndHomeAdmin)
                        .setTextColor(Color.parseColor("#039be5"))
                    view.findViewById<View>(R.id.lineTtHomeAdmin)
                        .setBackgroundColor(Color.parseColor("#039be5"))
                    view.findViewById<ImageView>(R.id.imgDotRowLecturerTimetableAdmin)
                        .setImageResource(R.drawable.ic_blue_icon)
                    view.findViewById<ImageView>(R.id.imgArrow).visibility = View.VISIBLE
                }
            }
            view.findViewById<TextView>(R.id.tvLecturerNameRowLecturerTimetableAdmin).text =
                data.FullName
            view.findViewById<TextView>(R.id.tvCurrentTtStartHomeAdmin).text =
                data.startTime
            view.findViewById<TextView>(R.id.tvCurrentTtEndHomeAdmin).text =
                data.endTime
            view.findViewById<TextView>(R.id.tvModuleRowLecturerTimetableAdmin).text =
                data.ModuleName
            view.findViewById<TextView>(R.id.tvCourseRowLecturerTimetableAdmin).text =
                data.CourseName

        }

        /**
         * Formats the given epoch milliseconds with the given pattern, using the device's default
         * time zone and locale.
         */
        private fun millsecondToDate(milliSeconds: Long, dateFormat: String): String {
            val formatter = SimpleDateFormat(dateFormat)
            // Create a calendar object that will convert the date and time value in milliseconds to date.
            val calendar: Calendar = Calendar.getInstance()
            calendar.timeInMillis = milliSeconds
            return formatter.format(calendar.time)
        }

        /**
         * Parses text of the form yyyy-MM-dd hh:mm a (12-hour clock with AM/PM marker, default
         * locale and time zone) and returns the epoch milliseconds as a decimal string, or an
         * empty string if a ParseException is thrown; the value is printed twice, once directly
         * and once via a Calendar.
         */
        private fun dateToMilliSecond(date: String): String {

            var time: String = ""
            val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm a")
            try {
                val mDate: java.util.Date = sdf.parse(date)
                val timeInMilliseconds: Long = mDate.time
                println("Given Time in milliseconds : $timeInMilliseconds")
                time = timeInMilliseconds.toString()

                val calendar: Calendar = Calendar.getInstance()
                calendar.time = mDate
                println("Given Time in milliseconds : " + calendar.timeInMillis.toString())

            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return time


        }

        private fun getToday(): String {
            val currentDate =
                SimpleDateFormat("yyyy-MM-dd").format(Date())
            return currentDate
        }

        /**
         * Uses the same pattern dateToMilliSecond parses, so the current time is cut down to the
         * start of its minute before comparison.
         */
        private fun getTodayWithTime(): String {
            val currentDate =
                SimpleDateFormat("yyyy-MM-dd hh:mm a").format(Date())
            return currentDate
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_time_table_lecturer_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every row gets the adapter's single date, since the entries carry only times of day.
        holder.bind(list[position], date)
    }

}
