/*
 * Lists favourite events grouped under one heading per calendar day, in date order. onViewCreated
 * gets the fragment-scoped view model, asks it to fetch favourites, then loadEventData observes
 * eventCalendarFavorite. onResume and onPause call loadEventData again, and it removes the
 * previous observer first. Each emission becomes FavEvent items with a formatted day string. The
 * distinct day strings are sorted by real date, and each becomes a FavEventDate section for a new
 * FavEventsDateListAdapter. An empty-state layout is shown when there are no sections.
 */
package com.solvivan.org.mm.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.FavEventsDateListAdapter
import com.solvivan.org.mm.viewmodels.EventCalendarViewModel
import com.solvivan.org.mm.vos.EventCalendar
import com.solvivan.org.mm.vos.FavEvent
import com.solvivan.org.mm.vos.FavEventDate
import java.text.SimpleDateFormat
import java.util.Date

class FavouriteEventsFragment : Fragment() {


    /**
     * Null until onViewCreated. loadEventData dereferences it with !!, so it must not run before
     * then.
     */
    private var viewModel: EventCalendarViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_favourite_events, container, false)

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(EventCalendarViewModel::class.java)
        viewModel!!.getEventCalendarFavorite_2().also {
            loadEventData()

        }

    }

    /**
     * Headings come from the same format as eventDate, so in practice this gathers exact matches
     * and keeps their input order.
     */
    private fun getEventListByDate(eventsList: ArrayList<FavEvent>, eventDate: String): ArrayList<FavEvent>{
        val finalEventList = ArrayList<FavEvent>()
        for (events in eventsList){
            if (events.eventDate.contains(eventDate)){
                finalEventList.add(events)
            }
        }
        return finalEventList

    }

    override fun onResume() {
        super.onResume()
        loadEventData()
    }

    override fun onPause() {
        super.onPause()
        loadEventData()
    }

    private fun loadEventData(){
        // The observer is tied to the fragment's own lifecycle. Removing it first keeps one
        // callback per reload.
        viewModel!!.eventCalendarFavorite.removeObservers(this)
        viewModel!!.eventCalendarFavorite.observe( this,  Observer<List<EventCalendar>>{

            val eventsList = ArrayList<FavEvent>()
            for(event in it){
                val newEvent = FavEvent()
                Log.d("eventFavorite",event.toString())
                // The first three parts are rebuilt as yyyy/MM/dd and reformatted. Day 07 of month
                // 03 shows as a weekday abbreviation, 7, the short month name and the year,
                // without zero padding.
                val date = event.startDate?.split("-","T",":") ?: emptyList<String>()
                val month = (date[0]+"/"+date[1]+"/"+date[2])
                val dFormat = SimpleDateFormat("yyyy/MM/dd")
                val finalDate = dFormat.parse(month)
                val format = SimpleDateFormat("EEE, d MMM yyyy")
                val displayDate = format.format(finalDate)
                newEvent.favID = event.id
                newEvent.imgEvent = event.coverPhotoPath?: ""
                // Missing times become empty strings, so two nulls give just " - ".
                val time = (event.startTime ?: "") + " - " + (event.endTime ?: "")
                newEvent.eventTime = time
                newEvent.eventName = event.title ?: ""
                newEvent.eventLocation = event.location ?: ""
                newEvent.eventDate = displayDate
                newEvent.isFavorite = event.isFavorite ?: false
                newEvent.isInterested = event.isInterested ?: false
                newEvent.isGoing = event.isGoing ?: false
                eventsList.add(newEvent)

            }

            val simpleDateFormat = SimpleDateFormat("EEE, d MMM yyyy")
            val displayDate = ArrayList<String>()
            val sortedDate = ArrayList<Date>()

            // The display strings are deduplicated, parsed back to Date, sorted by year, month and
            // day, then formatted again. Headings therefore run by date rather than alphabetically
            // by weekday name.
            for(x in eventsList){
                displayDate.add(x.eventDate)
            }

            //assign sortedDate having list of raw dates in Date format
            for(x in displayDate.distinct()){
                sortedDate.add(simpleDateFormat.parse(x))
            }

            sortedDate.sortWith(compareBy<Date> { it.year }.thenBy { it.month }.thenBy { it.date })
            displayDate.clear()
            for(x in sortedDate){
                displayDate.add(simpleDateFormat.format(x))
            }

            var mainEventsList = ArrayList<FavEventDate>()

            for(x in displayDate){
                Log.d("secondDateList","Assign"+x)

                val events = getEventListByDate(eventsList,x)

                val newEvent = FavEventDate(x,events)
                mainEventsList.add(newEvent)

            }
            val eventsDateListAdapter = FavEventsDateListAdapter()
            requireView().findViewById<RecyclerView>(R.id.rvFavouriteEvents).layoutManager = LinearLayoutManager(this.context)
            requireView().findViewById<RecyclerView>(R.id.rvFavouriteEvents).adapter = eventsDateListAdapter
            eventsDateListAdapter.submitList(mainEventsList)

            // Zero sections means the emission had no favourites, so the list is hidden and the
            // no-data layout is shown.
            if(eventsDateListAdapter.itemCount == 0){
                requireView().findViewById<RecyclerView>(R.id.rvFavouriteEvents).visibility=View.GONE
                requireView().findViewById<RelativeLayout>(R.id.layout_no_data).visibility=View.VISIBLE
            } else {
                requireView().findViewById<RecyclerView>(R.id.rvFavouriteEvents).visibility=View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.layout_no_data).visibility=View.GONE
            }
        })


    }


}
