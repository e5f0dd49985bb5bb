/*
 * Shows an assessor's timetable entries for one day as rows with a time range, course and module,
 * and marks the entry running now as ongoing. onBindViewHolder passes each entry and the day to
 * the holder's bind. It then sets the two divider lines by position, so the first row has no top
 * divider and the last row has no bottom one. bind fills the texts, compares start, end and
 * current time only when the day is today, and attaches a click handler that opens a leave dialog.
 * Times are parsed with a 12-hour pattern in the default locale and time zone.
 */
package com.solvivan.org.mm.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.TimetableAssessor

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class TimetableForAssessorAdapter(
    private val assessorTimetableList: List<TimetableAssessor>,
    private val date: String
) :
    RecyclerView.Adapter<TimetableForAssessorAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.row_timetable_item_view_assessor, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = assessorTimetableList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(assessorTimetableList[position], date)
        // Both branches set visibility because holders are recycled; with a single entry, position
        // 0 is also the last, so both dividers are hidden.
        if (position == assessorTimetableList.size - 1) {
            holder.itemView.findViewById<View>(R.id.dividerTwoRowTimeTableAssessor)
                .visibility = View.INVISIBLE
        } else {
            holder.itemView.findViewById<View>(R.id.dividerTwoRowTimeTableAssessor)
                .visibility = View.VISIBLE
        }
        if (position == 0) {
            holder.itemView.findViewById<View>(R.id.dividerOneRowTimeTableAssessor)
                .visibility = View.INVISIBLE
        } else {
            holder.itemView.findViewById<View>(R.id.dividerOneRowTimeTableAssessor)
                .visibility = View.VISIBLE
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(timetable: TimetableAssessor, date: String) {
            // The time shows as start and end joined by a spaced dash, for example 09:00 AM -
            // 10:00 AM.
            itemView.findViewById<TextView>(R.id.tvClassTimeRowTimetableAssessor)
                .text = timetable.StartTime + " - " + timetable.EndTime
            itemView.findViewById<TextView>(R.id.tvCourseNameRowTimetableAssessor)
                .text = timetable.CourseName
            itemView.findViewById<TextView>(R.id.tvModuleNameRowTimetableAssessor)
                .text = timetable.ModuleName

            // Only rows for today's date, in yyyy-MM-dd form, can be marked ongoing; every other
            // day gets the next icon with the status text hidden.
            if (date.equals(getToday())) {
                val startDate = (date + " " + timetable.StartTime).trim { it <= ' ' }
                val endDate = (date + " " + timetable.EndTime).trim { it <= ' ' }
                val todayTime = getTodayWithTime().trim { it <= ' ' }
                // The three values stay strings, so the comparison below works on text, character
                // by character, rather than on numbers.
                val startTimeInMilli = dateToMilliSecond(startDate)
                val currentTimeInMilli = dateToMilliSecond(todayTime)
                val endTimeInMilli = dateToMilliSecond(endDate)

                // Both ends are inclusive: a row from 09:00 AM to 10:00 AM counts as ongoing at
                // 10:00 AM, because formatting cuts the current time to the minute.
                if ((startTimeInMilli <= currentTimeInMilli) &&
                    (currentTimeInMilli <= endTimeInMilli)
                ) {
                    // This branch makes the icon and the status text visible but does not set the
                    // icon's image resource.
                    itemView.findViewById<ImageView>(R.id.imgAttendanceRowTimetableAssessor)
                        .visibility = View.VISIBLE

                    itemView.findViewById<TextView>(R.id.tvAttendanceStatusRowTimetableAssessor)
                        .visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvAttendanceStatusRowTimetableAssessor)
                        .text = "Ongoing"

                } else {
                    // Outside the range, the status text is set to GONE, so it takes no space in
                    // the layout.
                    itemView.findViewById<ImageView>(R.id.imgAttendanceRowTimetableAssessor)
                        .setImageResource(R.drawable.ic_attend_next)
                    itemView.findViewById<TextView>(R.id.tvAttendanceStatusRowTimetableAssessor)
                        .visibility = View.GONE
                }
            } else {
                itemView.findViewById<ImageView>(R.id.imgAttendanceRowTimetableAssessor)
                    .setImageResource(R.drawable.ic_attend_next)
                itemView.findViewById<TextView>(R.id.tvAttendanceStatusRowTimetableAssessor)
                    .visibility = View.GONE
            }


            // Each bind sets a new listener, replacing the one from the previous entry; the
            // handler itself reads no row data.
            itemView.findViewById<ImageView>(R.id.imgChangeAttendanceRowTimetableAssessor)
                .setOnClickListener {
// Taking Dialog Box by custom layout and saving them into a variable
                    val context = itemView.context
                    // The view is inflated with a null parent because the dialog, not an existing
                    // view hierarchy, hosts it.
                    val layout = LayoutInflater.from(context)
                        .inflate(R.layout.custom_layout_assessor_leave, null)
                    // show() builds and displays the dialog and returns it, so the close icon's
                    // handler dismisses this same instance.
                    val dialog = AlertDialog.Builder(context)
                        .setView(layout)
                        .show()
                    layout.findViewById<ImageView>(R.id.imgCloseLeaveDialogAssessor)
                        .setOnClickListener {
                            dialog.dismiss()
                        }

                }
        }

        private fun getToday(): String {
            val date = Date()
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            return sdf.format(date)
        }

        private fun getTodayWithTime(): String {
            val date = Date()
            val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm a")
            return sdf.format(date)
        }

        /**
         * Returns epoch milliseconds as a decimal string, or the empty string when the text fails
         * to parse with the yyyy-MM-dd hh:mm a pattern.
         */
        private fun dateToMilliSecond(date: String): String {
            var timeInMilliseconds = ""
            val inputFormat =
                SimpleDateFormat("yyyy-MM-dd hh:mm a")
            var mDate: Date
            try {
                mDate = inputFormat.parse(date) as Date
                // Both println calls write the same millisecond value to standard output, once
                // from the Date and once through a Calendar set to it; neither changes the
                // returned string.
                println("Given Time in milliseconds : ${mDate.time}")
                timeInMilliseconds = mDate.time.toString()
                val calendar = Calendar.getInstance()
                calendar.time = mDate
                println("Given Time in milliseconds : " + calendar.timeInMillis.toString())
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return timeInMilliseconds
        }
    }
}
