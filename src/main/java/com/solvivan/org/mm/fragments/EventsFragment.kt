/*
 * Shows the current year's upcoming events, grouped under month headings. Today's year, month and
 * day are captured when the fragment is built. Each loadEventData call re-registers one observer
 * on the view model's event calendar. Every non-null emission is filtered against those numbers,
 * turned into Events items with a display date, grouped by month through getDatesByMonth and bound
 * to a new EventsMonthsListAdapter. The view model must be assigned in onViewCreated before the
 * first load.
 */
package com.solvivan.org.mm.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.EventsMonthsListAdapter
import com.solvivan.org.mm.viewmodels.EventCalendarViewModel
import com.solvivan.org.mm.vos.EventCalendar
import com.solvivan.org.mm.vos.EventMonths
import com.solvivan.org.mm.vos.Events
import java.text.SimpleDateFormat
import java.util.Date

class EventsFragment : Fragment() {


    /**
     * Set once when the fragment object is built and never refreshed. toInt drops the zero
     * padding, so a formatted month of 05 becomes 5 for the comparisons in loadEventData.
     */
    private var currentMonth = getCurrentMonth().toInt()
    private var currentYear = getCurrentYear().toInt()
    private var currentDay = getCurrentDay().toInt()

    private lateinit var viewModel: EventCalendarViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_events, container, false)


    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(EventCalendarViewModel::class.java)
        loadEventData()


    }



    /**
     * Reloading on resume and pause depends on loadEventData removing the earlier observer first;
     * otherwise each call would add another callback that rebuilds the list.
     */
    override fun onResume() {
        super.onResume()
        loadEventData()
    }

    override fun onPause() {
        super.onPause()
        loadEventData()
    }

    private fun loadEventData(){
        // Index 0 is used for month 1. The first three letters of each name are both the display
        // month and the grouping key.
        val months = resources.getStringArray(R.array.months)
        viewModel.getEventCalendar_2().also {
            // Clears observers left by earlier calls, so only one callback handles each emission.
            viewModel.eventCalendar.removeObservers(viewLifecycleOwner)
            viewModel.eventCalendar.observe( viewLifecycleOwner,  Observer<List<EventCalendar>?>{
                // A null list leaves the loading layout visible and the event layout untouched.
                if (it != null){
                    requireView().findViewById<LinearLayout>(R.id.layout_Loading).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.layoutEventFragment).visibility = View.VISIBLE
                    var eventsList = ArrayList<Events>()
                    for (eventCalendar in it) {

                        val eventsItem = Events()
                        val startDate =
                            eventCalendar.startDate!!.split("T")
                        // Keep only events of the current year from today onward
                        if ((startDate[0].split("-")[0].toInt() == currentYear) && (startDate[0].split(
                                "-"
                            )[1].toInt() >= currentMonth)
                        ) {
                            // For example, if today is day 10 of month 5 in the current year, an
                            // event on month 5 day 9 is skipped, one on month 5 day 10 is kept,
                            // and any day of month 6 is kept.
                            if ((startDate[0].split("-")[1].toInt() == currentMonth && startDate[0].split(
                                    "-"
                                )[2].toInt() >= currentDay) ||
                                (startDate[0].split("-")[1].toInt() > currentMonth)
                            ) {

                                eventsItem.eventID = eventCalendar.id

                                eventsItem.imgEvent = eventCalendar.coverPhotoPath ?: ""
                                eventsItem.eventName = eventCalendar.title ?: ""
                                eventsItem.eventLocation = eventCalendar.location ?: ""
                                eventsItem.sortDate = eventCalendar.startDate
                                // Splitting on dash, T and colon gives year, month, day, then the
                                // time parts. A start of year-03-07T... yields day 07 and the
                                // first three letters of the third month name.
                                val eventDate =
                                    eventCalendar.startDate!!.split("-", "T", ":")
                                val day = eventDate[2]
                                val month =
                                    months[eventDate[1].toInt() - 1].substring(0, 3)
                                val year = eventDate[0]
                                eventsItem.eventDate = "$day $month $year"
                                eventsItem.isFavorite = eventCalendar.isFavorite ?: false
                                eventsItem.isGoing = eventCalendar.isGoing ?: false
                                eventsItem.isInterested = eventCalendar.isInterested ?: false
                                // A null total falls back to 0, like the flags above.
                                eventsItem.totalGoing = eventCalendar.TotalGoing ?: 0
                                eventsItem.totalInterested= eventCalendar.TotalInterested ?: 0
                                eventsList.add(eventsItem)
                            }
                        }
                    }

                    // Walking the resource array keeps sections in calendar order and leaves out
                    // months with no events.
                    var mainList = ArrayList<EventMonths>()
                    for (month in months) {
                        var eventsByDates =
                            getDatesByMonth(eventsList, month.substring(0, 3))
                        if (eventsByDates.size != 0) {
                            mainList.add(EventMonths(month, eventsByDates))
                        }
                    }

                    requireView().findViewById<RecyclerView>(R.id.rv_EventMonths).layoutManager =
                        LinearLayoutManager(this.context)
                    val eventsMonthsListAdapter =
                        EventsMonthsListAdapter(mainList, this.context!!)
                    eventsMonthsListAdapter.notifyDataSetChanged()
                    requireView().findViewById<RecyclerView>(R.id.rv_EventMonths).adapter =
                        eventsMonthsListAdapter

                }
            })
        }
    }

    /**
     * Each of the three helpers formats the current moment as yyyy/MM/dd in the default time zone
     * and returns one slash-separated part, still zero padded.
     */
    private fun getCurrentMonth() : String{
        val formatter = SimpleDateFormat("yyyy/MM/dd")
        val currentDate = formatter.format(Date())
        return currentDate.split("/")[1]

    }
    private fun getCurrentYear() : String{
        val formatter = SimpleDateFormat("yyyy/MM/dd")
        val currentDate = formatter.format(Date())
        return currentDate.split("/")[0]

    }
    private fun getCurrentDay() : String{
        val formatter = SimpleDateFormat("yyyy/MM/dd")
        val currentDate = formatter.format(Date())
        return currentDate.split("/")[2]

    }
    /**
     * All kept items share a month and year, so sorting the whole eventDate string orders them by
     * the day text. That matches numeric order only while days have equal width, as with 07 before
     * 12.
     */
    private fun getDatesByMonth(eventList: ArrayList<Events>, monthName: String): List<Events>{
        val eventList = eventList.filter{item -> item.eventDate.contains(monthName)}
        val items = eventList.toMutableList()
        if(items.size > 1){
            items.sortBy { it.eventDate }
        }
        return items

    }

}
