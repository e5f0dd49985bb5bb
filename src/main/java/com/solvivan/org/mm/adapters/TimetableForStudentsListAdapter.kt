/*
 * Shows a student's timetable entries in a RecyclerView, each row giving the module, time range,
 * lecturer photo and name, and an attendance status. Lists are handed over through ListAdapter,
 * which diffs them with TimetableDiffCallBack and binds only the rows that changed. Every row
 * receives the one dateTime string given to the constructor. When it equals today's yyyy-MM-dd
 * date, bind compares the entry's start and end with the current minute to label it Ongoing, show
 * its recorded attendance once it has started, or mark it as upcoming. Rows for any other date
 * show the recorded attendance directly.
 */
package com.solvivan.org.mm.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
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

/**
 * dateTime is fixed for the adapter's lifetime, so showing another day needs a new adapter; it
 * must be in yyyy-MM-dd form to ever match getToday.
 */
class TimetableForStudentsListAdapter(private val dateTime: String) :
    ListAdapter<TimetableStudentX, TimetableForStudentsListAdapter.ViewHolder>(
        TimetableDiffCallBack()
    ) {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(obj: TimetableStudentX, dateTime: String) {
            val context = itemView.context
            itemView.findViewById<TextView>(R.id.tvClassNameRowTimeTable).text =
                obj.moduleName
            itemView.findViewById<TextView>(R.id.tvClassTimeRowTimeTable).text =
                obj.startTime + " - " + obj.endTime

            // A non-null, non-empty picture is loaded by Glide; otherwise the image returned by
            // getImage for default_profile is loaded, so either way the view is given an image on
            // every bind.
            if (obj.profilePicture != null && obj.profilePicture?.length != 0) {
                Glide.with(context)
                    .load(obj.profilePicture)
                    .into(itemView.findViewById<CircleImageView>(R.id.imgViewProfileRowTimeTable))
            } else {
                Glide.with(context)
                    .load(getImage("default_profile", context))
                    .into(itemView.findViewById<CircleImageView>(R.id.imgViewProfileRowTimeTable))
            }
            itemView.findViewById<TextView>(R.id.tvLecturerNameRowTimeTable).text =
                obj.lectureName

            // Reset to visible on each bind because the upcoming branches below set it to GONE,
            // and a recycled row would otherwise stay hidden.
            itemView.findViewById<TextView>(R.id.tvAttendStatusRowTimetableStudent).visibility =
                View.VISIBLE
            // Only today's entries depend on the clock; any other dateTime goes straight to the
            // recorded attendance.
            if (dateTime == getToday()) {
                val currentStartTime = dateTime + " " + obj.startTime
                val currentStartTimeTrimmed = currentStartTime.trim()

                val currentEndTime = dateTime + " " + obj.endTime
                val currentEndTimeTrimmed = currentEndTime.trim()

                val todayWithTime = getTodayWithTime()
                val todayWithTimeTrimmed = todayWithTime.trim()

                // dateToMilliSecond returns Strings, so compareTo here is lexicographic, which
                // matches numeric order for millisecond values with the same number of digits.
                // Example: start 09:00 AM, now 09:45 AM and end 10:30 AM pass both checks, so the
                // label is Ongoing; the start and end minutes themselves also count as ongoing.
                if (dateToMilliSecond(currentStartTimeTrimmed).compareTo(
                        dateToMilliSecond(todayWithTimeTrimmed)
                    ) <= 0
                    && dateToMilliSecond(todayWithTimeTrimmed).compareTo(
                        dateToMilliSecond(currentEndTimeTrimmed)
                    ) <= 0
                ) {
                    itemView.findViewById<TextView>(R.id.tvAttendStatusRowTimetableStudent).text =
                        "Ongoing"

                } else if (dateToMilliSecond(currentStartTimeTrimmed).compareTo(
                        dateToMilliSecond(todayWithTimeTrimmed)
                    )
                    <= 0
                ) {
                    // Reached when the start has passed and now is after the end, so the finished
                    // entry shows its recorded attendance.
                    itemView.findViewById<TextView>(R.id.tvAttendStatusRowTimetableStudent).text =
                        obj.attendance
                    // Only Attended and Missed set an icon and text color; any other value leaves
                    // both as they were.
                    if (obj.attendance == "Attended") {
                        itemView.findViewById<ImageView>(R.id.imgViewStatusRowTimeTable)
                            .setImageResource(R.drawable.ic_attend_status)
                        itemView.findViewById<TextView>(R.id.tvAttendStatusRowTimetableStudent).text =
                            obj.attendance
                        // getString on a color resource returns its hex text, which
                        // Color.parseColor turns back into a color int.
                        itemView.findViewById<TextView>(R.id.tvAttendStatusRowTimetableStudent)
                            .setTextColor(Color.parseColor(context.resources.getString(R.color.red)))
                    } else if (obj.attendance == "Missed") {
                        itemView.findViewById<TextView>(R.id.tvAttendStatusRowTimetableStudent).text =
                            obj.attendance
                        itemView.findViewById<TextView>(R.id.tvAttendStatusRowTimetableStudent)
                            .setTextColor(Color.parseColor(context.resources.getString(R.color.blue)))
                        itemView.findViewById<ImageView>(R.id.imgViewStatusRowTimeTable)
                            .setImageResource(R.drawable.ic_attend_missed)
                    }
                } else {
                    // The start is still ahead, so the status text is hidden and the next icon
                    // marks the entry as upcoming.
                    itemView.findViewById<TextView>(R.id.tvAttendStatusRowTimetableStudent).visibility =
                        View.GONE
                    itemView.findViewById<ImageView>(R.id.imgViewStatusRowTimeTable)
                        .setImageResource(R.drawable.ic_attend_next)
                }
            } else {
                // For a day other than today the attendance is shown regardless of the clock, with
                // the same Attended and Missed styling as a finished entry today.
                itemView.findViewById<TextView>(R.id.tvAttendStatusRowTimetableStudent).text =
                    obj.attendance
                if (obj.attendance == "Attended") {
                    itemView.findViewById<ImageView>(R.id.imgViewStatusRowTimeTable)
                        .setImageResource(R.drawable.ic_attend_status)
                    itemView.findViewById<TextView>(R.id.tvAttendStatusRowTimetableStudent).text =
                        obj.attendance
                    itemView.findViewById<TextView>(R.id.tvAttendStatusRowTimetableStudent)
                        .setTextColor(Color.parseColor(context.resources.getString(R.color.red)))
                } else if (obj.attendance == "Missed") {
                    itemView.findViewById<TextView>(R.id.tvAttendStatusRowTimetableStudent).text =
                        obj.attendance
                    itemView.findViewById<TextView>(R.id.tvAttendStatusRowTimetableStudent)
                        .setTextColor(Color.parseColor(context.resources.getString(R.color.blue)))
                    itemView.findViewById<ImageView>(R.id.imgViewStatusRowTimeTable)
                        .setImageResource(R.drawable.ic_attend_missed)
                } else {
                    // An attendance value that is neither Attended nor Missed is shown like an
                    // upcoming entry.
                    itemView.findViewById<TextView>(R.id.tvAttendStatusRowTimetableStudent).visibility =
                        View.GONE
                    itemView.findViewById<ImageView>(R.id.imgViewStatusRowTimeTable)
                        .setImageResource(R.drawable.ic_attend_next)
                }
            }

        }

        private fun getToday(): String {
            val currentDate =
                SimpleDateFormat("yyyy-MM-dd").format(Date())
            return currentDate
        }

        /**
         * Same pattern dateToMilliSecond parses, so the current time is cut down to the start of
         * its minute.
         */
        private fun getTodayWithTime(): String {
            val currentDate =
                SimpleDateFormat("yyyy-MM-dd hh:mm a").format(Date())
            return currentDate
        }

        /**
         * Parses yyyy-MM-dd hh:mm a text in the default locale and time zone and returns the epoch
         * milliseconds as a decimal string, or an empty string if a ParseException is thrown; the
         * value is printed twice.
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
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_time_table_item_view_student, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem reads from the list most recently submitted to the ListAdapter.
        val item = getItem(position)
        holder.bind(item, dateTime)
    }


    /**
     * areItemsTheSame uses reference identity, so an entry is the same item only when the very
     * same object is in both lists. Equal but newly created objects are treated as a removal plus
     * an insertion, and areContentsTheSame, which uses equals, is consulted only for identical
     * instances.
     */
    class TimetableDiffCallBack : DiffUtil.ItemCallback<TimetableStudentX>() {
        override fun areItemsTheSame(
            oldItem: TimetableStudentX,
            newItem: TimetableStudentX
        ): Boolean {
            return oldItem === newItem
        }

        override fun areContentsTheSame(
            oldItem: TimetableStudentX,
            newItem: TimetableStudentX
        ): Boolean {
            return oldItem == newItem
        }

    }
}
