/*
 * Shows one calendar event, whose id comes from the "eventID" intent extra (default 0). onCreate
 * asks EventCalendarViewModel to load the event and observes eventCalendarDetail. Each emitted
 * event fills the photo grid, the date line, the text fields and the Interested and Going toggles.
 * Tapping a photo calls itemClicked, which opens EventFacebookImageViewActivity with every photo
 * name and the tapped position. Dates are cut out of the event's date strings and reformatted by
 * getDesiredFormat.
 */
package com.solvivan.org.mm.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.solvivan.org.mm.R
import com.solvivan.org.mm.SpacesItemDecoration
import com.solvivan.org.mm.adapters.EventDetailImageListViewAdapter
import com.solvivan.org.mm.viewmodels.EventCalendarViewModel
import com.solvivan.org.mm.vos.Photo
import kotlinx.android.synthetic.main.activity_event_detail.*
import java.text.SimpleDateFormat
import java.util.ArrayList

class EventDetailActivity : AppCompatActivity() {

    /**
     * Set in onCreate before any use; the later !! calls rely on that.
     */
    var viewModel: EventCalendarViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_detail)

        setSupportActionBar(toolbar_EventDetail)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The empty title keeps the toolbar free of the activity label, leaving only the up arrow.
        title = ""

        //get event id that intents in previous activity
        val eventId = intent.getIntExtra("eventID",0)

        // Indexed by month number minus one, so month "01" reads index 0. The substring(0, 3)
        // below needs every name to have at least three characters.
        val monthArray = resources.getStringArray(R.array.months)

        //observe

        viewModel = ViewModelProviders.of(this)[EventCalendarViewModel::class.java]
        // Starts the load before observing; the result arrives through eventCalendarDetail, and
        // the observer below does all the view binding.
        viewModel!!.getEventCalendarDetail(eventId)
        viewModel!!.eventCalendarDetail.observe(this, Observer { data ->

            val maxDisplySize = 5


            // Holds the names of all photos, not only the displayed ones, so the viewer can page
            // through the whole set.
            val indexList = ArrayList<String>()
            val photoList = data.photoList

            for (i in 0 until photoList.size) {
                indexList.add(photoList.get(i).PhotoName)
            }
            // Keeps at most the first five photos; seven photos give five here. Because it is a
            // prefix of photoList, a position in it is also the right index into indexList.
            var lastList = ArrayList<Photo>()

            if (photoList.size > maxDisplySize) {
                for (i in 0 until maxDisplySize) {
                    lastList.add(photoList.get(i))
                }
            } else {
                lastList.addAll(photoList)
            }

            val lastListSize = lastList.size
            // Column count by shown photos: 1 gives 1 column, 2 to 4 give 2, and 5 (or none) gives
            // 6.
            var grid = 6
            when (lastListSize) {
                1 -> grid = 1
                2 -> grid = 2
                3 -> grid = 2
                4 -> grid = 2
                else ->
                    grid = 6
            }

            //show images in grid


            val eventDetailImageListViewAdapter = EventDetailImageListViewAdapter(lastList, maxDisplySize, photoList.size) {
                // The adapter reports a position within lastList, which matches indexList as
                // explained above.
                itemClicked(it, indexList)
            }

            val gridLayoutManager = GridLayoutManager(this, grid);
            gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {

                    // With 3 photos, the first spans both columns and the other two share the next
                    // row. With 5, the first two take 3 of 6 spans each (half a row), and the last
                    // three take 2 each (a third). With 2 or 4, every cell takes one of the two
                    // columns.
                    when (lastList.size) {
                        1 -> return 1
                        2 -> return 1
                        3 -> return if (position == 0) 2 else 1
                        4 -> return 1
                        5 -> return when (position) {
                            0 -> 3
                            1 -> 3
                            else ->
                                2
                        }
                        else -> return 1
                    }

                }
            })

            rv_event_deail.layoutManager = gridLayoutManager
            rv_event_deail.adapter = eventDetailImageListViewAdapter
            rv_event_deail.setBackgroundColor(Color.WHITE)
            rv_event_deail.addItemDecoration(
                SpacesItemDecoration(
                    resources.getDimensionPixelSize(
                        R.dimen.recycler_padding)
                )
            )


            // Splitting on "-", "T" and ":" puts year, month and day in pieces 0 to 2. They are
            // rejoined with "/" to match the "yyyy/MM/dd" pattern that getDesiredFormat parses.
            val list2 = data.StartDate.split("-", "T", ":")


            val startDate = list2[0] + "/" + list2[1] + "/" + list2[2]

            val list3 = data.EndDate.split("-", "T", ":")
            val endDate = list3[0] + "/" + list3[1] + "/" + list3[2]



            //fetch date
            tv_day_EventDetail.setText(list2[2])

            //fetch month
            tv_month_EventDetail.text = monthArray[list2[1].toInt() - 1].substring(0, 3)

            //fetch date, time
            tv_date_EventDetail.text =
                "${getDesiredFormat(startDate)} at ${data.StartTime ?: ""}" + " - " + "${getDesiredFormat(endDate)} at ${data.EndTime ?: ""}"

            //fetch event name
            tv_event_name_EventDetail.text = data.Title

            //fetch location
            tv_location_EventDetail.text = data.Location

            //fetch detail view
            tv_detailView_EventDetail.text = data.Description

            //fetch dress code
            tv_dress_eventDetail.text = data.DressCode

            //set icon status interested icon
            img_interestIcon_EventDetail.isSelected = data.IsInterested
            //set icon status going icon
            img_goingIcon_EventDetail.isSelected = data.IsGoing
            //below code change text color when icon is selected

            if (img_interestIcon_EventDetail.isSelected) {
                // Initial label colours follow the selection state loaded from data.
                tv_interested_EventDetail.setTextColor(resources.getColor(R.color.blue))
            } else {
                tv_interested_EventDetail.setTextColor(resources.getColor(R.color.greyTxt))
            }

            if (img_goingIcon_EventDetail.isSelected) {
                tv_goingIcon_EventDetail.setTextColor(resources.getColor(R.color.blue))
            } else {
                tv_goingIcon_EventDetail.setTextColor(resources.getColor(R.color.greyTxt))
            }


//send reaction and toggle interested/going icon status
            layoutInterestedEventDetail.setOnClickListener {
                // Sends the reaction with the event ID and flips the icon and label colour at
                // once. The UI does not wait for the reply from updateEventReact.
                viewModel!!.updateEventCalendarReact(data.ID, "Interested")
                viewModel!!.updateEventReact.observe(this, Observer { })
                if (img_interestIcon_EventDetail.isSelected) {
                    img_interestIcon_EventDetail.setSelected(false)
                    tv_interested_EventDetail.setTextColor(resources.getColor(R.color.greyTxt))
                } else {
                    img_interestIcon_EventDetail.setSelected(true)
                    tv_interested_EventDetail.setTextColor(resources.getColor(R.color.blue))
                }
            }
            // Handled like Interested and independent of it, so both toggles can be selected
            // together.
            layoutGoingEventDetail.setOnClickListener {
                viewModel!!.updateEventCalendarReact(data.ID, "Going")
                viewModel!!.updateEventReact.observe(this, Observer { })
                if (img_goingIcon_EventDetail.isSelected) {
                    img_goingIcon_EventDetail.setSelected(false)
                    tv_goingIcon_EventDetail.setTextColor(resources.getColor(R.color.greyTxt))
                } else {
                    img_goingIcon_EventDetail.setSelected(true)
                    tv_goingIcon_EventDetail.setTextColor(resources.getColor(R.color.blue))
                }
            }


        })


    }

    /**
     * The viewer receives the full name list as "image_list" and the starting index as "position".
     */
    fun itemClicked(position: Int, imgList: ArrayList<String>) {
        val intent = Intent(this, EventFacebookImageViewActivity::class.java)
        intent.putExtra("position", position)
        intent.putStringArrayListExtra("image_list", imgList)
        startActivity(intent)
    }

    /**
     * The up arrow enabled in onCreate behaves like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    //function to display date as desired format
    fun getDesiredFormat(iDate: String): String? {
        // Parses with "yyyy/MM/dd", then reuses the same formatter with the pattern "EEE, MMM d":
        // short weekday, short month and unpadded day, in the default locale. Input that does not
        // match makes parse throw.
        val sdf = SimpleDateFormat("yyyy/MM/dd")
        val date = sdf.parse(iDate)
        sdf.applyPattern("EEE, MMM d")
        // parse returns a date or throws, so the !! does not meet null here.
        return sdf.format(date!!).toString()
    }

}
