/*
 * Shows one of three favourite lists (events, announcements or news), chosen by which extra key
 * the launching intent's bundle holds. The keys are checked in that order, and only the first
 * match is used. Events are turned from EventCalendar into FavEvent rows with a readable date and
 * handed, with their distinct dates, to a date-grouped RecyclerView adapter. Announcements go into
 * an expandable list whose adapter reports favourite changes back to this activity, and news go
 * into the same RecyclerView. Any list that is empty is swapped for the no-data layout. Only the
 * announcements branch sets viewModel, announcements and adapter, which onClickAnnouncementItem
 * needs.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.AnnouncementAdapter
import com.solvivan.org.mm.adapters.FavouriteEventsDateAdapter
import com.solvivan.org.mm.adapters.NewsAdapter
import com.solvivan.org.mm.utils.observeAnswer
import com.solvivan.org.mm.utils.showToast
import com.solvivan.org.mm.viewmodels.AnnouncementsViewModel
import com.solvivan.org.mm.vos.AnnResponse
import com.solvivan.org.mm.vos.AnnouncementX
import com.solvivan.org.mm.vos.EventCalendar
import com.solvivan.org.mm.vos.FavEvent
import com.solvivan.org.mm.vos.New
import kotlinx.android.synthetic.main.activity_favourite_detail.*
import java.text.SimpleDateFormat

/**
 * Bundle keys for the three favourite lists; each holds a parcelable ArrayList, and a caller
 * should put exactly one because onCreate reads only the first key it finds.
 */
const val FAV_EVENTS_EXTRA = "favorite events"
const val FAV_NEWS_EXTRA = "favorite news"
const val FAV_ANNOUNCEMENTS_EXTRA = "favorite announcements"

/**
 * Acts as the announcement adapter's click listener, so item taps come back to
 * onClickAnnouncementItem.
 */
class FavouriteDetailActivity : AppCompatActivity(), AnnouncementAdapter.AnnouncementItemClickListener {

    /**
     * Set only in the announcements branch of onCreate; reading it after opening events or news
     * would throw an uninitialized-property error.
     */
    private lateinit var adapter: AnnouncementAdapter
    /**
     * Mutable copy of the passed announcements, indexed by the same position the adapter reports
     * in onClickAnnouncementItem.
     */
    private lateinit var announcements: MutableList<AnnouncementX>
    companion object {
        // Builds an intent with no extras; the caller must add one of the FAV_ keys, or onCreate
        // fills no list.
        fun getIntent(context: Context) = Intent(context, FavouriteDetailActivity::class.java)
    }

    private lateinit var viewModel: AnnouncementsViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favourite_detail)
        setSupportActionBar(toolbar_favEvent)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Blank toolbar title; the heading is shown in tvFavDetailTitle and set per branch.
        title = ""

        // load layout animation
        val resId = R.anim.recycler_layout_animation
        // The layout animation plays when favoriteRV first lays out its rows, so it affects only
        // the events and news lists.
        val animation = AnimationUtils.loadLayoutAnimation(applicationContext,resId)


        // set layout animation on recycler view
        favoriteRV.layoutAnimation = animation

        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            //Events
            if (bundle.containsKey(FAV_EVENTS_EXTRA)) {
                val events = bundle.getParcelableArrayList<EventCalendar>(FAV_EVENTS_EXTRA)

                tvFavDetailTitle.text = "Events"
                favoriteRV.visibility = View.VISIBLE
                expandable_view_AnnouncementFavourite.visibility = View.GONE
                if (events != null) {
                    val eventsList = ArrayList<FavEvent>()
                    val eventDateList = ArrayList<String>()
                    for (event in events) {
                        val everForwd = FavEvent()

                        // Splitting a value shaped like yyyy-MM-ddTHH:mm:ss on "-", "T" and ":"
                        // yields year, month, day, hour, minute and second, and only the first
                        // three are used.
                        val dateTimeStrings = event.startDate?.split("-", "T", ":") ?: listOf()
                        val date = "${dateTimeStrings[0]}/${dateTimeStrings[1]}/${dateTimeStrings[2]}"

                        // Parses the rebuilt yyyy/MM/dd text and reformats it as weekday, day,
                        // month name and year, using the device's default locale for the names.
                        val fdate = SimpleDateFormat("yyyy/MM/dd").parse(date)
                        val dtstring = SimpleDateFormat("EEE, d MMM, yyyy").format(fdate!!)

                        everForwd.favID = event.id
                        everForwd.imgEvent = event.coverPhotoPath + ""
                        everForwd.eventTime =
                            "${event.startTime}" + "-" + "${event.endTime}"
                        everForwd.eventName = event.title ?: ""
                        everForwd.eventLocation = event.location ?: ""
                        everForwd.eventDate = dtstring
                        everForwd.isFavorite = event.isFavorite ?: false
                        everForwd.isInterested = event.isInterested ?: false
                        everForwd.isGoing = event.isGoing ?: false

                        // Each event's formatted date is also collected here so the adapter can
                        // build one section per date.
                        eventDateList.add(dtstring)
                        eventsList.add(everForwd)
                    }

                    // distinct keeps the first occurrence of each date, so sections follow the
                    // order of the incoming events.
                    val distinctEventDateList = eventDateList.distinct()

                    favoriteRV.layoutManager = LinearLayoutManager(this)
                    favoriteRV.setHasFixedSize(true)
                    favoriteRV.adapter = FavouriteEventsDateAdapter(
                        distinctEventDateList,
                        eventsList)
                    // The adapter is still attached when the list is empty; only the visibility
                    // changes to show the no-data layout.
                    if (eventsList.size == 0) {
                        favoriteRV.visibility = View.GONE
                        layout_no_data.visibility = View.VISIBLE
                    }
                }
            }
            //Announcements
            else if (bundle.containsKey(FAV_ANNOUNCEMENTS_EXTRA)) {

                tvFavDetailTitle.text = "Announcements"
                favoriteRV.visibility = View.GONE
                expandable_view_AnnouncementFavourite.visibility = View.VISIBLE

                // The ViewModel is scoped to this activity, so the adapter lambda and
                // onClickAnnouncementItem share one instance and one annFavResponse.
                viewModel =
                    ViewModelProviders.of(this).get(AnnouncementsViewModel::class.java)
                val favannouncements =
                    bundle.getParcelableArrayList<AnnouncementX>(FAV_ANNOUNCEMENTS_EXTRA)!!
                // Copied into a mutable list so onClickAnnouncementItem can replace entries by
                // index; the adapter below receives a separate toList copy.
                announcements = favannouncements.toMutableList()

                announcements?.let { announcements ->
                    adapter = AnnouncementAdapter(
                        this,
                        announcements.toList(),
                        findViewById<View>(R.id.view_childItem_line)){ id,status ->
                        viewModel.updateAnnouncementFavorite(id,status)
                    }
                    // Without this registration, taps would not reach onClickAnnouncementItem,
                    // which posts the favourite change and replaces the item.
                    adapter.setOnAnnouncementItemClickListener(this)
                    expandable_view_AnnouncementFavourite.setAdapter(adapter)
                }

                if(announcements!!.size == 0) {
                    expandable_view_AnnouncementFavourite.visibility = View.GONE
                    layout_no_data.visibility = View.VISIBLE
                }
            }
            //News
            else if (bundle.containsKey(FAV_NEWS_EXTRA)) {
                tvFavDetailTitle.text = "News"
                favoriteRV.visibility = View.VISIBLE

                expandable_view_AnnouncementFavourite.visibility = View.GONE

                // A missing or empty news list leaves the adapter unset or empty and shows the
                // no-data layout instead.
                val favnews = bundle.getParcelableArrayList<New>(FAV_NEWS_EXTRA)
                favnews?.let {
                    val myAdapter =
                        NewsAdapter(this,
                            it)

                    favoriteRV.layoutManager = LinearLayoutManager(this)
                    favoriteRV.adapter = myAdapter

                }
                if(favnews == null || favnews.isEmpty())
                {
                    favoriteRV.visibility = View.GONE
                    layout_no_data.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Returns, in input order, the events whose eventDate contains the given text, so a partial
     * date string also matches.
     */
    private fun getEventListByDate(
        eventList: ArrayList<FavEvent>,
        eventDate: String
    ): ArrayList<FavEvent> {
        val eventItemList = ArrayList<FavEvent>()
        for (event in eventList) {
            if (event.eventDate.contains(eventDate)) {
                eventItemList.add(event)
            }
        }
        return eventItemList
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Handles the toolbar up arrow enabled in onCreate by going back, as the system back
            // button would.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)

    }

    /**
     * Sends "Favorite" when favItem is exactly "Favorite" and "UnFavorite" for any other value. It
     * then observes annFavResponse through observeAnswer with this activity as lifecycle owner and
     * shows a toast based on the reply's message.
     */
    override fun onClickAnnouncementItem(idx: Int, changedItem: AnnouncementX, favItem: String) {
        if(favItem == "Favorite") {
            viewModel.updateAnnouncementFavorite(announcements[idx].ID.toString(), "Favorite")
            viewModel.annFavResponse.observeAnswer(this, object : Observer<AnnResponse> {
                override fun onChanged(favorite: AnnResponse?) {
                    if (favorite != null) {
                        // Success is detected only by this exact message text; any other message,
                        // including a non-null reply with different wording, shows the error
                        // toast.
                        if(favorite.message == "Successfully Favorite")
                        {
                            showToast(this@FavouriteDetailActivity,"Successfully Favourite")
                        }else {
                            showToast(this@FavouriteDetailActivity,"An error has occurred.")
                        }
                    }
                }

            })
        } else {
            viewModel.updateAnnouncementFavorite(announcements[idx].ID.toString(), "UnFavorite")
            viewModel.annFavResponse.observeAnswer(this, object : Observer<AnnResponse> {
                override fun onChanged(favorite: AnnResponse?) {
                    if (favorite != null) {
                        if(favorite.message == "Successfully Favorite")
                        {
                            showToast(this@FavouriteDetailActivity,"Successfully UnFavourite")
                        }else {
                            showToast(this@FavouriteDetailActivity,"An error has occurred.")
                        }
                    }
                }

            })
        }

        // The local item is replaced right away, before the server reply arrives, so the list
        // reflects the change whether or not the request succeeds.
        this.announcements.set(idx, changedItem)
        adapter.notifyDataSetChanged()
    }
}
