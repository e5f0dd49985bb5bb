/*
 * Marks every day that has at least one event on a calendar view and lists that day's events when
 * the day is tapped. Events come from a fragment-scoped view model. loadEventData runs on view
 * creation, resume and pause, requests the data again and replaces the single observer. Each
 * non-empty emission rebuilds the day markers and the day-click listener, which filters the most
 * recent event list.
 */
package com.solvivan.org.mm.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.applandeo.materialcalendarview.CalendarView
import com.applandeo.materialcalendarview.EventDay
import com.applandeo.materialcalendarview.listeners.OnDayClickListener
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.EventCalendarListAdapter
import com.solvivan.org.mm.utils.milliToDate
import com.solvivan.org.mm.utils.stringToCalendar
import com.solvivan.org.mm.viewmodels.EventCalendarViewModel
import com.solvivan.org.mm.vos.EventCalendar

class CalendarEventsFragment : Fragment() {
    private lateinit var viewModel: EventCalendarViewModel
    internal lateinit var adapter: EventCalendarListAdapter
    /**
     * Replaced on each emission. The click listener reads this field when a day is tapped, so taps
     * filter the latest list.
     */
    internal var eventList: List<EventCalendar> = ArrayList()
    internal var dateList: List<String> = emptyList()
    /**
     * Cleared and refilled on each non-empty emission, so repeated loads do not stack duplicate
     * markers.
     */
    internal var eventDays = ArrayList<EventDay>()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_calendar_events, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        //get ViewModel
        viewModel = ViewModelProviders.of(this).get(EventCalendarViewModel::class.java)


        // Load and observe event data
        loadEventData()
    }


    override fun onPause() {
        super.onPause()

        loadEventData()
    }

    override fun onResume() {
        super.onResume()
        loadEventData()
    }

    private fun loadEventData(){
        viewModel.getEventCalendar_2()

        viewModel.eventCalendar.removeObservers(viewLifecycleOwner)
        viewModel.eventCalendar.observe(viewLifecycleOwner, Observer {
           eventList = it


            // On an empty emission nothing below runs, so the calendar keeps any markers and click
            // listener set by an earlier emission.
            if (eventList?.isNotEmpty()!!) {

                // Get list distinct event date
                val ed = eventList.map {
                    // Keeps the text before the first T as the day key. A start date without T is
                    // kept whole, and a null start date throws NullPointerException.
                    it.startDate!!.split("T")[0]
                }
                // distinct gives one marker per day: three events on two days give two keys and
                // two EventDay objects.
                dateList = ed.distinct()  // List<String>

                // get List<EventDay> from List<String>
                eventDays.clear()
                for (x: String in dateList) {
                    eventDays.add(EventDay(stringToCalendar(x), R.drawable.ic_event_indicator))

                }

                requireView().findViewById<CalendarView>(R.id.calendarView).setEvents(eventDays)

                requireView().findViewById<CalendarView>(R.id.calendarView).setOnDayClickListener(object : OnDayClickListener { override fun onDayClick(it: EventDay) {
                    // Scans the whole event list on each tap. An event matches only when
                    // milliToDate turns the tapped day into text of the same form as the day key
                    // built above.
                    val filterList = ArrayList<EventCalendar>()

                    eventList.forEach { listItem ->
                        //  check item of input list is equal selected event day
                        if (listItem.startDate!!.split("T")[0] == milliToDate(it.calendar.timeInMillis)) {
                            filterList.add(listItem) // Add items that has same event day
                        }
                    }

                    // INVISIBLE rather than GONE keeps the space of the no-data text when matches
                    // exist.
                    if (filterList.size == 0) {
                        requireView().findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.tvNoData).visibility = View.INVISIBLE
                    }
                    val controller =
                        AnimationUtils.loadLayoutAnimation(
                            context,
                            R.anim.recycler_layout_animation
                        )


                    requireView().findViewById<RecyclerView>(R.id.rvAllListEvent).layoutAnimation = controller


                    val layoutManager = LinearLayoutManager(activity?.applicationContext)
                    // A new layout manager and adapter are made on every tap, so the list shows
                    // only the tapped day's matches. An empty filter gives an empty list next to
                    // the no-data text.
                    adapter = EventCalendarListAdapter(filterList)
                    requireView().findViewById<RecyclerView>(R.id.rvAllListEvent).setHasFixedSize(true)
                    requireView().findViewById<RecyclerView>(R.id.rvAllListEvent).layoutManager = layoutManager
                    requireView().findViewById<RecyclerView>(R.id.rvAllListEvent).adapter = adapter

                } })
            }
        })
    }
}
