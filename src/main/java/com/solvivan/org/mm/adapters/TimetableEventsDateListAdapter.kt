/*
 * Shows one row per yyyy-MM-dd string in dateList, with a formatted date heading and a nested list
 * of the events that start on that date. onBindViewHolder sets the divider's visibility, lets
 * ViewHolder.bind format the heading, and then filters eventList down to the events whose
 * startDate begins with the row's date. It places those events in the row's rvFavEvents through a
 * new vertical LinearLayoutManager and TimetableEventListAdapter.
 */
package com.solvivan.org.mm.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.EventCalendar

import java.text.SimpleDateFormat

/**
 * dateList decides how many rows there are, and every bind scans the whole of eventList.
 */
class TimetableEventsDateListAdapter(private val eventList: List<EventCalendar>, val dateList : List<String>) :
    RecyclerView.Adapter<TimetableEventsDateListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimetableEventsDateListAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_timetable_event_date_list_item_view, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int = dateList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Both branches set the view's visibility, so a recycled row always gets the right state.
        // INVISIBLE still reserves the view's space, while GONE would remove it.
        if(position == dateList.size-1){
            holder.itemView.findViewById<View>(R.id.event_view).visibility = View.INVISIBLE
        } else {
            holder.itemView.findViewById<View>(R.id.event_view).visibility = View.VISIBLE
        }

        holder.bind(dateList[position])

        // Events whose start date (before the "T") matches this row's date
        val selectedEventList = ArrayList<EventCalendar>()
        for (i in eventList){
            // startDate must not be null because of the !! operator. Only the part before the
            // first "T" is compared, so it must match the row date exactly in yyyy-MM-dd form.
            if(dateList[position] == i.startDate!!.split("T")[0]){
                selectedEventList.add(i)
            }
        }


        // Each bind replaces the layout manager and the adapter, so the nested list is rebuilt
        // from selectedEventList every time. The !! assumes that the row layout contains
        // rvFavEvents.
        holder.itemView.findViewById<RecyclerView>(R.id.rvFavEvents)!!.layoutManager =
            LinearLayoutManager(
                holder.itemView.context, LinearLayoutManager.VERTICAL
                , false
            )

        val adapter = TimetableEventListAdapter(selectedEventList)
        holder.itemView.findViewById<RecyclerView>(R.id.rvFavEvents)!!.adapter = adapter
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(date : String) {
            val prettyDate = getPrettyDate(date)

            // The heading is the first three characters of the full day name, followed by the day,
            // month abbreviation and year from the dd-MMM-yyyy string, separated by spaces. Both
            // parts use the default locale.
            itemView.findViewById<TextView>(R.id.tvDateRowFavEvent).text = getDayName(date).substring(0,3) + ", " +prettyDate.split("-")[0] + " " +prettyDate.split( "-")[1] + " " +prettyDate.split( "-")[2]

        }

        /**
         * parse throws a ParseException if the start of the string does not match yyyy-MM-dd.
         */
        private fun getPrettyDate(currentDate : String) : String {
            val inputPattern = "yyyy-MM-dd"
            val outputPattern = "dd-MMM-yyyy"
            val inputFormat = SimpleDateFormat(inputPattern)
            val outputFormat = SimpleDateFormat(outputPattern)
            val date = inputFormat.parse(currentDate)
            val str = outputFormat.format(date)
            return str
        }

        /**
         * The EEEE pattern gives the full day name, which bind then cuts to three characters.
         */
        private fun getDayName(currentDate : String) : String {
            val inputPattern = "yyyy-MM-dd"
            val outputPattern = "EEEE"
            val inputFormat = SimpleDateFormat(inputPattern)
            val outputFormat = SimpleDateFormat(outputPattern)
            val date = inputFormat.parse(currentDate)
            val str = outputFormat.format(date)
            return str
        }
    }

}
