/*
 * Shows the event dates that fall in the month and year of the date string passed in. When its
 * view is created, it parses that string into a year and a month number and asks the view model to
 * load the event calendar. It then observes the calendar data, and each time it arrives it filters
 * the events to that month. It hands the distinct start dates, together with the full event list,
 * to the adapter. If no event falls in the month, it shows a message instead.
 */
package com.solvivan.org.mm.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.VISIBLE
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.TimetableEventsDateListAdapter
import com.solvivan.org.mm.viewmodels.EventCalendarViewModel
import com.solvivan.org.mm.vos.EventCalendar

import kotlinx.android.synthetic.main.fragment_timetable_event.*

import java.util.Collections

class TimetableEventFragment() : Fragment() {

    // The date rides in the arguments, which the system hands back when it builds this again.
    constructor(mydate: String) : this() {
        arguments = bundleOf("mydate" to mydate)
    }
    /**
     * This throws if the fragment was built without arguments or without the "mydate" key.
     */
    val mydate get() = requireArguments().getString("mydate")!!
    private lateinit var viewModel: EventCalendarViewModel
    /**
     * This is set only inside the observer, so reading it before the first emission throws.
     */
    lateinit var eventCalendarList: List<EventCalendar>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_timetable_event, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // mydate is "dd Mon yyyy" or "dd/Mon/yyyy"
        val strDate = mydate.replace(" ","/")
        // For example, "05 Mar 2021" becomes "05/Mar/2021" and splits into ["05","Mar","2021"],
        // giving 2021. Fewer than three parts throws an index error, and a non-numeric year throws
        // NumberFormatException.
        val year = strDate.split("/")[2].toInt()
        val strMonth = strDate.split("/")[1]
        // An unrecognised abbreviation gives 0, which matches no event month, so the empty-month
        // message shows "Invalid Month!".
        val monthNumber = getCurrentMonthNumber(strMonth)

        viewModel = ViewModelProviders.of(this).get(EventCalendarViewModel::class.java)

        // This starts the load, and the results arrive through the eventCalendar LiveData observed
        // below.
        viewModel.getEventCalendar_2()
        // Each emission builds a new date list and a new adapter from scratch.
        viewModel.eventCalendar.observe(this, Observer { items ->
            eventCalendarList = items

            val dateList = mutableListOf<String>()

            // Collect the start dates (yyyy-MM-dd) of events in the selected month
            for(i in eventCalendarList.indices){
                // The text before "T" is kept, so "2021-03-14T09:00:00" gives "2021-03-14". A null
                // startDate throws here.
                val startDate = eventCalendarList[i].startDate!!.split("T")[0]
                val eventYear = startDate.split("-")[0]
                val eventMonth = startDate.split("-")[1]

                // The parts are compared as numbers, so the month text "03" matches monthNumber 3.
                if(eventYear.toInt() == year && eventMonth.toInt() == monthNumber){
                    dateList.add(startDate)
                }
            }

            if(!dateList.isNullOrEmpty()){
                // distinct keeps the first occurrence of each date in calendar order, and reverse
                // then flips that order in place.
                val allDates = dateList.distinct()
                Collections.reverse(allDates)
                // The adapter receives every event, not only those in the month, along with the
                // filtered dates.
                val adapter = TimetableEventsDateListAdapter(eventCalendarList,allDates)
                rvEventsTimetable.layoutManager = LinearLayoutManager(context)
                rvEventsTimetable.adapter = adapter
            } else {
                // In this branch no adapter is attached, so the list stays empty beneath the
                // message.
                tv_event_info.visibility = VISIBLE
                tv_event_info.text = "No events on ${getCurrentMonthName(monthNumber)}."
            }


        })
    }



    /**
     * The match is case-sensitive and expects a three-letter English abbreviation; anything else
     * returns 0.
     */
    private fun getCurrentMonthNumber(str: String): Int {
        return when(str){
            "Jan" -> 1
            "Feb" -> 2
            "Mar" -> 3
            "Apr" -> 4
            "May" -> 5
            "Jun" -> 6
            "Jul" -> 7
            "Aug" -> 8
            "Sep" -> 9
            "Oct" -> 10
            "Nov" -> 11
            "Dec" -> 12
            else -> 0
        }
    }

    /**
     * Values outside 1..12, such as the 0 from an unknown abbreviation, give "Invalid Month!".
     */
    private fun getCurrentMonthName(i: Int): String {
        return when(i){
            1 -> "January"
            2 -> "February"
            3 -> "March"
            4 -> "April"
            5 -> "May"
            6 -> "June"
            7 -> "July"
            8 -> "August"
            9 -> "September"
            10 -> "October"
            11 -> "November"
            12 -> "December"
            else -> "Invalid Month!"
        }
    }
}
