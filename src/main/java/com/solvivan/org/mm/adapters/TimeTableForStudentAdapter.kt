/*
 * Lists a student's timetable entries for one day; each row shows the module, time span, lecturer
 * photo and name, and an attendance status. The adapter passes each entry and the shared dateTime
 * string to ViewHolder.bind. It then sets the row's two divider lines so the first row has no
 * upper divider and the last row has no lower one. When dateTime equals today's date, bind turns
 * the entry's start and end times and the current time into epoch milliseconds with
 * dateToMilliSecond, then chooses between Ongoing, the recorded attendance or an upcoming marker;
 * for other days it shows the recorded attendance directly.
 */
package com.solvivan.org.mm.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.solvivan.org.mm.R
import com.solvivan.org.mm.utils.getImage
import com.solvivan.org.mm.vos.TimetableStudentX

import de.hdodenhof.circleimageview.CircleImageView

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * dateTime is the displayed day and must be in yyyy-MM-dd form, or the today check in bind never
 * matches.
 */
class TimeTableForStudentAdapter(
    private val timetableList: List<TimetableStudentX>,
    private val dateTime: String
) :
    RecyclerView.Adapter<TimeTableForStudentAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val contactView: View =
            inflater.inflate(R.layout.row_time_table_item_view_student, parent, false)
        return ViewHolder(contactView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var timetable: TimetableStudentX = timetableList[position]
        holder.bind(timetable, dateTime)
        // Both dividers are reset to visible first because holders are reused; a holder that was
        // once the first or last row would otherwise keep a hidden divider.
        holder.itemView.findViewById<View>(R.id.divider1RowTimeTable).visibility = View.VISIBLE
        holder.itemView.findViewById<View>(R.id.divider2RowTimeTable).visibility = View.VISIBLE
        if (position == 0) {
            holder.itemView.findViewById<View>(R.id.divider1RowTimeTable).visibility = View.INVISIBLE
        }
        // With a single entry, position 0 is also the last position, so both dividers end up
        // hidden.
        if (position == timetableList.size - 1) {
            holder.itemView.findViewById<View>(R.id.divider2RowTimeTable).visibility =
                View.INVISIBLE
        }
    }

    override fun getItemCount(): Int {
        return timetableList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(obj: TimetableStudentX, dateTime: String) {
            val context: Context = itemView.context
            itemView.findViewById<TextView>(R.id.tvClassNameRowTimeTable).text = obj.moduleName
            itemView.findViewById<TextView>(R.id.tvClassTimeRowTimeTable).text =
                obj.startTime + " - " + obj.endTime
            // Glide loads a non-empty profilePicture; a null or empty one falls back to whatever
            // getImage returns for default_profile.
            if (!obj.profilePicture.isNullOrEmpty()) {
                Glide.with(context).load(obj.profilePicture)
                    .into(itemView.findViewById(R.id.imgViewProfileRowTimeTable) as CircleImageView)
            } else {
                Glide.with(context).load(getImage("default_profile", context))
                    .into((itemView.findViewById(R.id.imgViewProfileRowTimeTable) as CircleImageView))
            }
            itemView.findViewById<TextView>(R.id.tvLecturerNameRowTimeTable).text = obj.lectureName
            // Reset to visible because an earlier bind of this recycled holder may have set it to
            // GONE.
            itemView.findViewById<TextView>(R.id.tvAttendStatusRowTimetableStudent).visibility = View.VISIBLE
            if (dateTime == getToday()) {
                // The start and end times are joined to the day so they parse with the same
                // yyyy-MM-dd hh:mm a pattern as the current time. This means startTime and endTime
                // must be in hh:mm a form, such as 09:00 AM.
                val referenceTime: String = (dateTime + " " + obj.startTime).trim()
                val referenceStopTime: String = (dateTime + " " + obj.endTime).trim()
                val currentTime: String = getTodayWithTime().trim()
                val startTimeMillisec:String = dateToMilliSecond("${referenceTime}")
                val endTimeMillisec:String = dateToMilliSecond("${referenceStopTime}")
                val currentTimeMillisec:String = dateToMilliSecond("${currentTime}")
                // The millisecond values are compared as strings. With start 09:00 AM, end 10:00
                // AM and the clock at 09:30 AM, both checks hold and the row shows Ongoing. At
                // 10:30 AM only start <= now holds, so the recorded attendance is shown. At 08:30
                // AM neither holds and the row is marked as upcoming.
                if (startTimeMillisec.compareTo(currentTimeMillisec) <= 0 && currentTimeMillisec.compareTo(endTimeMillisec) <= 0) {
                itemView.findViewById<TextView>(R.id.tvAttendStatusRowTimetableStudent).text = "Ongoing"
                } else if (startTimeMillisec.compareTo(currentTimeMillisec) <= 0) {
                    itemView.findViewById<TextView>(R.id.tvAttendStatusRowTimetableStudent).text = obj.attendance
                    if(obj.attendance == "Attended") {
                        itemView.findViewById<ImageView>(R.id.imgViewStatusRowTimeTable).setImageResource(R.drawable.ic_attend_status)
                        itemView.findViewById<TextView>(R.id.tvAttendStatusRowTimetableStudent).text = obj.attendance
                        // The color resource is read in its string form and parsed back into a
                        // color int.
                        itemView.findViewById<TextView>(R.id.tvAttendStatusRowTimetableStudent).setTextColor(Color.parseColor(context.resources.getString(R.color.blue)));
                    } else if(obj.attendance == "Missed") {
                        itemView.findViewById<TextView>(R.id.tvAttendStatusRowTimetableStudent).text = obj.attendance
                        itemView.findViewById<TextView>(R.id.tvAttendStatusRowTimetableStudent).setTextColor(Color.parseColor(context.resources.getString(R.color.red)));
                        itemView.findViewById<ImageView>(R.id.imgViewStatusRowTimeTable).setImageResource(R.drawable.ic_attend_missed)
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.tvAttendStatusRowTimetableStudent).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.imgViewStatusRowTimeTable).setImageResource(R.drawable.ic_attend_next)
                }
            } else {
                // Days other than today skip the clock comparison. Any attendance value other than
                // Attended or Missed hides the label and shows the upcoming icon.
                itemView.findViewById<TextView>(R.id.tvAttendStatusRowTimetableStudent).text = obj.attendance

                if(obj.attendance == "Attended") {
                    itemView.findViewById<ImageView>(R.id.imgViewStatusRowTimeTable).setImageResource(R.drawable.ic_attend_status)
                    itemView.findViewById<TextView>(R.id.tvAttendStatusRowTimetableStudent).text = obj.attendance
                    itemView.findViewById<TextView>(R.id.tvAttendStatusRowTimetableStudent).setTextColor(Color.parseColor(context.resources.getString(R.color.blue)));
                } else if(obj.attendance == "Missed") {
                    itemView.findViewById<TextView>(R.id.tvAttendStatusRowTimetableStudent).text = obj.attendance
                    itemView.findViewById<TextView>(R.id.tvAttendStatusRowTimetableStudent).setTextColor(Color.parseColor(context.resources.getString(R.color.red)));
                    itemView.findViewById<ImageView>(R.id.imgViewStatusRowTimeTable).setImageResource(R.drawable.ic_attend_missed)
                } else {
                    itemView.findViewById<TextView>(R.id.tvAttendStatusRowTimetableStudent).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.imgViewStatusRowTimeTable).setImageResource(R.drawable.ic_attend_next)
                }

            }
        }

        /**
         * Formats today in the same yyyy-MM-dd pattern that the dateTime argument is compared
         * against.
         */
        private fun getToday(): String {
            val current = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            return current.format(Date())
        }

        /**
         * Minute precision only, on a 12-hour clock with an AM/PM marker, matching the pattern
         * dateToMilliSecond parses.
         */
        private fun getTodayWithTime(): String {
            val current = SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US)
            return current.format(Date())
        }

        //get Milliseconds from date
        private fun dateToMilliSecond(date: String?): String {
            // Returns the parsed time as epoch milliseconds in text form, or the empty string if
            // the input does not match the pattern. A null input throws at the !! and is not
            // caught by the ParseException handler.
            val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US)
            var milliseconds = ""
            try {
                val mDate1 = sdf.parse(date!!)!!
                milliseconds = mDate1.time.toString()
                println("Given Time in milliseconds : " + mDate1.time)

                val calendar = Calendar.getInstance()
                calendar.time = mDate1
                val mydate = "Given Time in milliseconds : " + calendar.timeInMillis
                println(mydate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return milliseconds
        }
    }
}
