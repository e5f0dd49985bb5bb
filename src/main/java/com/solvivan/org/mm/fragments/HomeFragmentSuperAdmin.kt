/*
 * Builds an admin home dashboard from five activity-scoped ViewModels: lead counts, pending
 * submissions, the latest announcement, recent news and recent events. onViewCreated first hides
 * sections by the stored user role and by network state, then starts each loader; every loader
 * triggers a fetch and observes a LiveData with the view lifecycle, rebuilding its widgets on each
 * emission. getEnquiry must run before the events loader and before onResume, because it fills the
 * months array that both of them index. onResume asks again for leads, news and events, and the
 * new values reach the observers already registered.
 */
package com.solvivan.org.mm.fragments

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.EventActivity
import com.solvivan.org.mm.activities.NewsListViewActivity
import com.solvivan.org.mm.activities.NotificationActivity
import com.solvivan.org.mm.activities.SubmissionForSuperAdminActivity
import com.solvivan.org.mm.adapters.EventListHomeAdapter
import com.solvivan.org.mm.adapters.NewsAdapter
import com.solvivan.org.mm.adapters.PendingSubmissionListAdapter
import com.solvivan.org.mm.utils.TimeAgo
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.viewmodels.AllNewsViewModel
import com.solvivan.org.mm.viewmodels.AnnouncementsViewModel
import com.solvivan.org.mm.viewmodels.EnquiryViewModel
import com.solvivan.org.mm.viewmodels.EventCalendarViewModel
import com.solvivan.org.mm.viewmodels.SubmissionViewModel
import com.solvivan.org.mm.vos.Events
import com.solvivan.org.mm.vos.New
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

/**
 * Dashboard screen whose sections are filled by LiveData observers registered in onViewCreated and
 * refreshed in onResume.
 */
class HomeFragmentSuperAdmin : Fragment() {

    private lateinit var annViewModel: AnnouncementsViewModel
    private lateinit var subViewModel: SubmissionViewModel
    private lateinit var allNewsViewModel: AllNewsViewModel
    private lateinit var viewModel: EventCalendarViewModel
    /**
     * Holds at most three news items, the slice most recently handed to the news adapter.
     */
    lateinit var newList: List<New>
    lateinit var eventsItem: Events
    /**
     * Declared but never assigned here; the events observer builds a local list instead.
     */
    lateinit var eventList: ArrayList<Events>
    lateinit var adapter: PendingSubmissionListAdapter
    lateinit var enquiryViewModel: EnquiryViewModel

    /**
     * One ImageView per submission item, in the same order as the children of the slider dot
     * layout; both the observer and the scroll listener write to it.
     */
    var dots: Array<ImageView?>? = null
    private var userRole: String? = null
    /**
     * Holds the pieces of the start date of the last event processed, split on "-", "T" and ":".
     */
    var dates: List<String> = emptyList()
    var snapHelper: SnapHelper? = null

    /**
     * Number of dots currently built; the scroll listener loops up to this value, so it must match
     * the size of dots.
     */
    var dotscount: Int = 0
    /**
     * Empty until getEnquiry loads the month names resource; event date formatting and onResume
     * index into it by zero-based month.
     */
    private var months: Array<String> = emptyArray()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_fragment_super_admin, container, false)
    }

    /**
     * Applies the role and connectivity rules before any data arrives, then starts all five
     * loaders and wires the navigation links.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sharedPreferences: SharedPreferences? =
            this.context?.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        // A missing preferences object or key gives null or "", and neither matches the role check
        // below, so every section stays visible.
        userRole = sharedPreferences?.getString("userRole", "")
        // The StudentOfficer role loses the enquiry block and the whole submission carousel, dots
        // included.
        if (userRole == "StudentOfficer") {
            requireView().findViewById<LinearLayout>(R.id.enquiryLayout).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tvEnquiry).visibility =
                View.GONE
            requireView().findViewById<FrameLayout>(R.id.frameLayoutSubmissionHomeAdmin).visibility =
                View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvSubmissionHomeAdmin).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.sliderDotsHomeAdmin).visibility =
                View.GONE
        }
        // When offline, the connection message replaces both the dashboard and the loading layout;
        // the loaders below still run, and a later non-null lead result shows the dashboard again.
        if (!isNetworkConnected(this.requireContext())) {
            requireView().findViewById<LinearLayout>(R.id.layout_DashboardSAdmin).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout_connection).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.layout_Loading).visibility =
                View.GONE
        }
        // getEnquiry comes first because it fills months, which the events observer needs when it
        // formats dates.
        getEnquiry()
        getSubmission()
        getLatestAnnouncement()
        getNewsForDashboard()
        getEventsForDashboard()

        requireView().findViewById<TextView>(R.id.viewAll_news_HomeAdmin).setOnClickListener {
            val intent = Intent(view.context, NewsListViewActivity::class.java)
            // The "all" extra asks the news list screen for the unfiltered list.
            intent.putExtra("newList", "all")
            startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.viewAll_event_HomeAdmin).setOnClickListener {
            val intent = Intent(view.context, EventActivity::class.java)
            startActivity(intent)
        }
        requireView().findViewById<RelativeLayout>(R.id.relativeLayoutAdminHome)
            .setOnClickListener {
                val intent = Intent(context, NotificationActivity::class.java)
                // The callFor extra opens the notification screen on announcements.
                intent.putExtra("callFor", "Announcement")
                startActivity(intent)
            }
        requireView().findViewById<TextView>(R.id.viewAllSubmissionHomeAdmin).setOnClickListener {
            startActivity(SubmissionForSuperAdminActivity.getIntent(requireContext()))
        }
    }

    /**
     * Requests all news and shows only the first three in a vertical list.
     */
    private fun getNewsForDashboard() {
        // Scoping to the activity shares the ViewModel and its cached data with other fragments of
        // the same activity and keeps it across view recreation.
        allNewsViewModel =
            ViewModelProviders.of(activity!!).get(AllNewsViewModel::class.java)
        allNewsViewModel.getAllNews()

        allNewsViewModel.allNewsList.observe(viewLifecycleOwner, Observer { list ->
            if (list != null) {
                // take(3) copes with shorter lists; a list of one item gives one row.
                newList = list.take(3)
                requireView().findViewById<RecyclerView>(R.id.rvNews_HomeAdmin).layoutManager =
                    LinearLayoutManager(context)
                requireView().findViewById<RecyclerView>(R.id.rvNews_HomeAdmin).setHasFixedSize(true)
                // Each emission creates a fresh adapter instead of updating the old one.
                requireView().findViewById<RecyclerView>(R.id.rvNews_HomeAdmin).adapter =
                    NewsAdapter(
                        requireContext(),
                        newList
                    )

            }
        })
    }

    /**
     * Turns each event record into an Events row with a display date and shows at most three of
     * them in a horizontal list.
     */
    private fun getEventsForDashboard() {
        viewModel =
            ViewModelProviders.of(activity!!).get(EventCalendarViewModel::class.java)
        viewModel.getAllEventByCreatedDate()
        viewModel.eventAllList.observe(viewLifecycleOwner, Observer { list ->
            if (list != null) {
                val allEvent = ArrayList<Events>()
                for (item in list) {

                    // A new Events object on each pass keeps the list entries distinct even though
                    // they go through the same field.
                    eventsItem = Events()
                    eventsItem.eventID = item.ID
                    // Missing text fields become empty strings, so the adapter never receives null
                    // for them.
                    eventsItem.imgEvent = item.coverPhotoPath ?: ""
                    eventsItem.eventName = item.title ?: ""
                    eventsItem.eventLocation = item.location ?: ""
                    eventsItem.sortDate = item.startDate ?: ""

                    val str = item.startDate
                    // A start date in the form year-month-dayThour:minute:second splits into six
                    // parts: index 0 is the year, 1 the month and 2 the day.
                    dates = str?.split("-", "T", ":") ?: emptyList()
                    // With a month part of "07", the index is 7 - 1 = 6, and the first three
                    // letters of months[6] appear between day and year. Fewer than three parts, or
                    // a null start date, gives an empty date. The month part must be numeric, and
                    // each month name needs at least three characters.
                    eventsItem.eventDate = if (dates.size < 3) "" else
                        "" + dates[2] + " " + months[dates[1].toInt() - 1].substring(
                            0,
                            3
                        ) + " " + dates[0]

                    eventsItem.isFavorite = item.isFavorite
                    eventsItem.isGoing = item.isGoing
                    eventsItem.isInterested = item.isInterested

                    eventsItem.totalInterested = item.totalInterested
                    eventsItem.totalGoing = item.totalGoing

                    // Add object to Arraylist
                    allEvent.add(eventsItem)
                }

                // subList returns a view over the first three entries rather than a copy.
                val homeEvents: List<Events> = if (allEvent.size > 3) {
                    allEvent.subList(0, 3)
                } else {
                    allEvent
                }
                requireView().findViewById<RecyclerView>(R.id.recyclerViewEventHomeAdmin).layoutManager =
                    LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                requireView().findViewById<RecyclerView>(R.id.recyclerViewEventHomeAdmin)
                    .setHasFixedSize(true)
                requireView().findViewById<RecyclerView>(R.id.recyclerViewEventHomeAdmin).adapter =
                    EventListHomeAdapter(
                        homeEvents,
                        requireContext()
                    )
            }
        })
    }

    /**
     * Shows the title of the first announcement and how long ago it was created.
     */
    private fun getLatestAnnouncement() {
        annViewModel = ViewModelProviders.of(activity!!).get(AnnouncementsViewModel::class.java)
        annViewModel.loadAnnouncements()

        // The list is not null-checked, so the LiveData must emit non-null lists; an empty list
        // leaves both text views unchanged.
        annViewModel.announcements.observe(viewLifecycleOwner, Observer { Announcement ->
            if (Announcement.isNotEmpty()) {
                val announcements = Announcement[0]
                requireView().findViewById<TextView>(R.id.tvAnnouncementAdminHome).text =
                    announcements.title
                val createdDate = announcements.createdDate
                if (!createdDate.isNullOrEmpty()) {
                    // The pattern has no zone, so the default time zone and locale apply; a string
                    // in another format makes parse throw instead of returning null.
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    val convertedCurrentDate = simpleDateFormat.parse(createdDate)
                    val timeMilli = convertedCurrentDate!!.time
                    // TimeAgo gets both the raw string and the parsed milliseconds.
                    val timeAgo = TimeAgo(
                        createdDate,
                        requireContext()
                    ).timeAgo(timeMilli)
                    requireView().findViewById<TextView>(R.id.tvTimeHome).text = timeAgo
                } else {
                    // "-" stands in for a missing creation date.
                    requireView().findViewById<TextView>(R.id.tvTimeHome).text = "-"
                }
            }
        })
    }

    /**
     * Fills the pending-submission carousel, with one paging snap and one indicator dot per item,
     * or hides the whole section when the list is null.
     */
    private fun getSubmission() {
        subViewModel = ViewModelProviders.of(activity!!).get(SubmissionViewModel::class.java)
        subViewModel.getSubmissionDashboard()

        subViewModel.subListDashboard.observe(viewLifecycleOwner, Observer { list ->
            if (list != null) {
                adapter = PendingSubmissionListAdapter(list)
                requireView().findViewById<RecyclerView>(R.id.rvSubmissionHomeAdmin).layoutManager =
                    LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                requireView().findViewById<RecyclerView>(R.id.rvSubmissionHomeAdmin).adapter = adapter

                // A new PagerSnapHelper is made on every emission, but it is attached only when
                // the RecyclerView has no fling listener yet. attachToRecyclerView throws
                // IllegalStateException if another OnFlingListener is already set, and the helper
                // attached on an earlier emission is still installed.
                snapHelper = PagerSnapHelper()
                if (requireView().findViewById<RecyclerView>(R.id.rvSubmissionHomeAdmin).onFlingListener == null) {
                    snapHelper?.attachToRecyclerView(requireView().findViewById(R.id.rvSubmissionHomeAdmin))
                }

                // The dot count comes from the adapter, so it always equals the number of carousel
                // pages.
                dotscount = adapter.itemCount
                dots = arrayOfNulls(dotscount)
                // Clearing old dots first stops a second emission from adding to the ones built by
                // an earlier one.
                requireView().findViewById<LinearLayout>(R.id.sliderDotsHomeAdmin).removeAllViews()
                for (i in 0 until dotscount) {
                    dots?.set(i, ImageView(context))
                    dots?.get(i)?.setImageDrawable(context?.let {
                        ContextCompat.getDrawable(
                            it,
                            R.drawable.non_active_dot
                        )
                    })

                    val params =
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                    // The margins are raw pixels, 8 on each side, not density-scaled.
                    params.setMargins(8, 0, 8, 0)
                    requireView().findViewById<LinearLayout>(R.id.sliderDotsHomeAdmin)
                        .addView(dots?.get(i), params)
                }
                // An empty submission list has no dot to mark as active
                if (dotscount > 0) {
                    // Before any scrolling, page 0 is the one shown, so its dot starts active.
                    dots!![0]?.setImageDrawable(context?.let {
                        ContextCompat.getDrawable(
                            it,
                            R.drawable.active_dot
                        )
                    })
                }

                // setOnScrollListener replaces any earlier listener rather than adding one, so
                // each emission leaves exactly one listener that reads the current dots and
                // dotscount.
                requireView().findViewById<RecyclerView>(R.id.rvSubmissionHomeAdmin).setOnScrollListener(object :
                    RecyclerView.OnScrollListener() {
                    // Works out the page from the first visible item, resets every dot to
                    // inactive, then marks that one dot active. With three items and page 1
                    // showing, the dots read inactive, active, inactive.
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        val layoutManager =
                            requireView().findViewById<RecyclerView>(R.id.rvSubmissionHomeAdmin).layoutManager as LinearLayoutManager
                        val pos: Int = layoutManager.findFirstVisibleItemPosition()
                        for (i in 0 until dotscount) {
                            dots!![i]?.setImageDrawable(context?.let {
                                ContextCompat.getDrawable(
                                    it,
                                    R.drawable.non_active_dot
                                )
                            })
                        }
                        dots!![pos]?.setImageDrawable(context?.let {
                            ContextCompat.getDrawable(
                                it,
                                R.drawable.active_dot
                            )
                        })
                    }
                })
            } else {
                // A null list hides the dots, the carousel and its frame together.
                requireView().findViewById<LinearLayout>(R.id.sliderDotsHomeAdmin).visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvSubmissionHomeAdmin).visibility =
                    View.GONE
                requireView().findViewById<FrameLayout>(R.id.frameLayoutSubmissionHomeAdmin).visibility =
                    View.GONE
            }
        })
    }

    /**
     * Loads the lead summary for the current year and month and fills the counters and progress
     * bars; it also loads the month names used elsewhere.
     */
    private fun getEnquiry() {
        enquiryViewModel =
            ViewModelProviders.of(activity!!).get(EnquiryViewModel::class.java)

        val year: Int = Calendar.getInstance().get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so it indexes months directly: 0 picks the first name in
        // the array.
        val month: Int = Calendar.getInstance().get(Calendar.MONTH)
        months = requireContext().resources.getStringArray(R.array.months)

        // The leading 0 is passed through unchanged; the month goes as its name from the resource,
        // not as a number.
        enquiryViewModel.getLeadCount(0, year.toString(), months[month])

        // Any non-null result ends the loading state and shows the dashboard, whatever the
        // connectivity check decided earlier.
        enquiryViewModel.lead.observe(viewLifecycleOwner, Observer { lead ->
            if (lead != null) {
                requireView().findViewById<LinearLayout>(R.id.layout_Loading).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layout_DashboardSAdmin).visibility =
                    View.VISIBLE


                if (lead.leadCount != null) {
                    // The total lead count fills two separate text views.
                    requireView().findViewById<TextView>(R.id.tvLeadCount).text =
                        lead.leadCount.totalLead.toString()

                    requireView().findViewById<TextView>(R.id.tvTotalLead).text =
                        lead.leadCount.totalLead.toString()

                    requireView().findViewById<TextView>(R.id.tvContactedCount).text =
                        lead.leadCount.contacted.toString()

                    requireView().findViewById<TextView>(R.id.tvRegisteredCount).text =
                        lead.leadCount.registered.toString()

                    requireView().findViewById<TextView>(R.id.tvMissedCount).text =
                        lead.leadCount.missed.toString()

                    // Each bar animates from its current progress to the server percentage over
                    // 1000 ms, through the ProgressBar progress property.
                    ObjectAnimator.ofInt(
                        requireView().findViewById<View>(R.id.progressBar) as ProgressBar?,
                        "progress",
                        lead.leadCount.contactedPercent
                    ).setDuration(1000).start()
                    ObjectAnimator.ofInt(
                        requireView().findViewById<View>(R.id.progressOne) as ProgressBar?,
                        "progress",
                        lead.leadCount.registeredPercent
                    ).setDuration(1000).start()
                    ObjectAnimator.ofInt(
                        requireView().findViewById<View>(R.id.progressTwo) as ProgressBar?,
                        "progress",
                        lead.leadCount.missedPercent
                    ).setDuration(1000).start()
                } else {
                    // With no lead count object, every counter shows "0" and each bar animates
                    // down to 0, so values from an earlier result do not linger.
                    requireView().findViewById<TextView>(R.id.tvLeadCount).text =
                        "0"

                    requireView().findViewById<TextView>(R.id.tvTotalLead).text =
                        "0"

                    requireView().findViewById<TextView>(R.id.tvContactedCount).text =
                        "0"

                    requireView().findViewById<TextView>(R.id.tvRegisteredCount).text =
                        "0"

                    requireView().findViewById<TextView>(R.id.tvMissedCount).text =
                        "0"

                    ObjectAnimator.ofInt(
                        requireView().findViewById<View>(R.id.progressBar) as ProgressBar?,
                        "progress",
                        0
                    ).setDuration(1000).start()
                    ObjectAnimator.ofInt(
                        requireView().findViewById<View>(R.id.progressOne) as ProgressBar?,
                        "progress",
                        0
                    ).setDuration(1000).start()
                    ObjectAnimator.ofInt(
                        requireView().findViewById<View>(R.id.progressTwo) as ProgressBar?,
                        "progress",
                        0
                    ).setDuration(1000).start()
                }
            }
        })
    }

    /**
     * Relies on onViewCreated having run, because the three ViewModels and months are lateinit or
     * empty before then. Only leads, news and events are fetched again; the announcement and the
     * submissions are not.
     */
    override fun onResume() {
        super.onResume()
        enquiryViewModel.getLeadCount(
            0,
            Calendar.getInstance().get(Calendar.YEAR).toString(),
            months[Calendar.getInstance().get(Calendar.MONTH)]
        )
        allNewsViewModel.getAllNews()
        viewModel.getAllEventByCreatedDate()
    }

    companion object {
        /**
         * TAG is the fixed string with the class name, for use wherever a label for this fragment
         * is needed.
         */
        const val TAG = "HomeFragmentSuperAdmin"
        /**
         * The factory passes no arguments; all of the fragment's state comes from preferences and
         * the ViewModels.
         */
        fun newInstance() = HomeFragmentSuperAdmin()
    }

}
