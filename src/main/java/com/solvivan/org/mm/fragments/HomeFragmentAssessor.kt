/*
 * Shows an assessor's home dashboard: it inflates the layout, flags a missing network connection,
 * asks an activity-scoped AssessorDashboardViewModel to load data and renders each non-null result
 * into sections. The sections are the current course, a paged carousel of course submissions with
 * dot indicators, the latest announcement, and up to three news items and three events.
 * getAssessorDashboard runs from both onViewCreated and onResume, and it drops earlier observers
 * before observing again, so one render callback is active per view lifecycle. The dots array and
 * dotscount are shared between the render pass and the carousel's scroll listener.
 */
package com.solvivan.org.mm.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.EventActivity
import com.solvivan.org.mm.activities.LecturerCourseListActivity
import com.solvivan.org.mm.activities.NewsListViewActivity
import com.solvivan.org.mm.activities.NotificationActivity
import com.solvivan.org.mm.adapters.AssessorDashboardEventListAdapter
import com.solvivan.org.mm.adapters.CourseSubmissionListAdapterForAssessor
import com.solvivan.org.mm.adapters.NewsAdapter
import com.solvivan.org.mm.utils.TimeAgo
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.viewmodels.AssessorDashboardViewModel
import com.solvivan.org.mm.vos.EventCalendar
import com.solvivan.org.mm.vos.New
import java.text.SimpleDateFormat

class HomeFragmentAssessor : Fragment() {
    private lateinit var viewModel: AssessorDashboardViewModel
    /**
     * Number of indicator dots, set to the submission adapter's item count on each render and read
     * by the scroll listener as its loop bound.
     */
    var dotscount = 0
    /**
     * Indicator views indexed by carousel position, rebuilt on every render that has submissions.
     */
    var dots: Array<ImageView?>? = null
    var snapHelper: SnapHelper? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_fragment_assessor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Offline only swaps visibility here; the load below still runs, and a later non-null
        // result hides the loading layout and shows the dashboard again.
        if (!isNetworkConnected(context!!)) {
            requireView().findViewById<LinearLayout>(R.id.layout_DashboardAssessor).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout_connection).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.layout_Loading).visibility =
                View.GONE

        }
        // Section click listeners are set after the load starts; they don't depend on the data.
        getAssessorDashboard()
        requireView().findViewById<TextView>(R.id.tvSelectCourseAssessorHome).setOnClickListener {
            startActivity(Intent(context, LecturerCourseListActivity::class.java))
        }

        requireView().findViewById<TextView>(R.id.viewAll_news_HomeAssessor).setOnClickListener {
            val intent = Intent(context, NewsListViewActivity::class.java)
            // The news list screen receives the extra "newList" with the value "all".
            intent.putExtra("newList", "all")
            startActivity(intent)
        }

        requireView().findViewById<TextView>(R.id.viewAll_event_HomeAssessor).setOnClickListener {
            val intent = Intent(context, EventActivity::class.java)
            startActivity(intent)
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_Announcement_HomeAssessor)
            .setOnClickListener {
                val intent = Intent(context, NotificationActivity::class.java)
                // NotificationActivity is opened with "callFor" set to "Announcement".
                intent.putExtra("callFor", "Announcement")
                startActivity(intent)
            }
    }

    override fun onResume() {
        super.onResume()
        // On first display, both onViewCreated and onResume call this, so loadAssessorDashboard is
        // requested twice; removing observers keeps that from stacking render callbacks.
        getAssessorDashboard()
    }

    private fun getAssessorDashboard() {
        // Scoped to the host activity, so the same view model instance and its data outlive this
        // fragment's view; activity!! throws if the fragment is detached.
        viewModel =
            ViewModelProviders.of(activity!!).get(AssessorDashboardViewModel::class.java)
        viewModel.loadAssessorDashboard()
        // Without this, each resume would add another observer and render the same data several
        // times.
        viewModel.assessorDashboard.removeObservers(viewLifecycleOwner)
        viewModel.assessorDashboard.observe(viewLifecycleOwner, androidx.lifecycle.Observer { it ->
            if (it != null) {
                requireView().findViewById<LinearLayout>(R.id.layout_Loading).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.layout_DashboardAssessor).visibility =
                    View.VISIBLE

                // Both course views are hidden when course is null or empty, so a stale course
                // from an earlier render is not left visible.
                if (!it.course.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvCourseNameAssessorHome).text =
                        it.course
                    requireView().findViewById<TextView>(R.id.tvNextClassLecturer).text =
                        "Next ${it.course} Class will start on ${it.StartTime}-${it.EndTime}"
                    requireView().findViewById<RelativeLayout>(R.id.layoutCurrentCourse).visibility =
                        View.VISIBLE
                    requireView().findViewById<CardView>(R.id.layoutCourseTimeAssessor).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.layoutCurrentCourse).visibility =
                        View.GONE
                    requireView().findViewById<CardView>(R.id.layoutCourseTimeAssessor).visibility =
                        View.GONE
                }


                if (it.lectureResultInfos.isNotEmpty()) {
                    it.let {
                        val data = it.lectureResultInfos
                        val adapter = CourseSubmissionListAdapterForAssessor(data)
                        requireView().findViewById<LinearLayout>(R.id.sliderDots).visibility =
                            View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.rvCourseSubmissionHomeAssessor).visibility =
                            View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.rvCourseSubmissionHomeAssessor).layoutManager =
                            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                        requireView().findViewById<RecyclerView>(R.id.rvCourseSubmissionHomeAssessor).adapter =
                            adapter
                        // A fresh PagerSnapHelper is made on every render, but it is attached only
                        // when the RecyclerView has no fling listener yet. attachToRecyclerView
                        // throws IllegalStateException if another fling listener is already set,
                        // which would happen on the second render.
                        snapHelper = PagerSnapHelper()
                        if (requireView().findViewById<RecyclerView>(R.id.rvCourseSubmissionHomeAssessor).onFlingListener == null) {
                            snapHelper?.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rvCourseSubmissionHomeAssessor))
                        }
                        // One dot per carousel item, for example four submissions give four dots
                        // at indices 0 to 3.
                        dotscount = adapter.itemCount
                        dots = arrayOfNulls(dotscount)
                        // Old dots are cleared first so a reload doesn't append a second row of
                        // indicators.
                        requireView().findViewById<LinearLayout>(R.id.sliderDots).removeAllViews()
                        for (i in 0 until dotscount) {
                            dots!![i] = ImageView(context)
                            dots!![i]?.setImageDrawable(
                                context?.let { it1 ->
                                    ContextCompat.getDrawable(
                                        it1,
                                        R.drawable.non_active_dot
                                    )
                                }
                            )
                            val params = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                            // setMargins takes raw pixels, so the 8-pixel gap on each side is not
                            // scaled by screen density.
                            params.setMargins(8, 0, 8, 0)
                            requireView().findViewById<LinearLayout>(R.id.sliderDots)
                                .addView(dots!![i], params)
                        }
                        // The first dot starts active; the outer check only enters this block when
                        // lectureResultInfos is non-empty.
                        dots!![0]?.setImageDrawable(
                            context?.let { it1 ->
                                ContextCompat.getDrawable(
                                    it1,
                                    R.drawable.active_dot
                                )
                            }
                        )
                        // setOnScrollListener keeps a single listener, so each render replaces the
                        // previous one instead of adding to it.
                        requireView().findViewById<RecyclerView>(R.id.rvCourseSubmissionHomeAssessor).setOnScrollListener(
                            object : RecyclerView.OnScrollListener() {
                                override fun onScrolled(
                                    recyclerView: RecyclerView,
                                    dx: Int,
                                    dy: Int
                                ) {
                                    super.onScrolled(recyclerView, dx, dy)
                                    val layoutManager = requireView().findViewById<RecyclerView>(R.id.rvCourseSubmissionHomeAssessor).layoutManager as LinearLayoutManager
                                    // With pager snapping, the first visible item is the current
                                    // card. For example, after swiping to the third card, position
                                    // is 2, every dot is reset to inactive and then dots[2] is
                                    // marked active.
                                    val position = layoutManager.findFirstVisibleItemPosition()
                                    for (i in 0 until dotscount) {
                                        dots!![i]?.setImageDrawable(context?.let { it1 ->
                                            ContextCompat.getDrawable(
                                                it1,
                                                R.drawable.non_active_dot
                                            )
                                        }
                                        )
                                    }
                                    dots!![position]?.setImageDrawable(
                                        context?.let { it1 ->
                                            ContextCompat.getDrawable(
                                                it1,
                                                R.drawable.active_dot
                                            )
                                        }
                                    )
                                }
                            }
                        )
                    }
                } else {
                    // With no submissions, both the carousel and its dots are hidden.
                    requireView().findViewById<LinearLayout>(R.id.sliderDots).visibility =
                        View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rvCourseSubmissionHomeAssessor).visibility =
                        View.GONE
                }
                // When Announcement is null, the announcement text views keep whatever they showed
                // before; a present announcement with a missing title or date shows "-".
                it.Announcement?.let {
                    if (!it.title.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.tvAnnouncementHomeAssessor).text =
                            it.title
                    } else {
                        requireView().findViewById<TextView>(R.id.tvAnnouncementHomeAssessor).text =
                            "-"
                    }
                    if (!it.createdDate.isNullOrEmpty()) {
                        // The pattern has no zone or fraction, so the string is read in the
                        // device's default time zone; parse throws ParseException when the text
                        // doesn't match this layout.
                        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                        val mDate = sdf.parse(it.createdDate)
                        val timeInMilliseconds = mDate!!.time
                        // TimeAgo is given both the raw string and the parsed milliseconds; its
                        // output string is shown as is.
                        val timeDate =
                            TimeAgo(it.createdDate, context!!).timeAgo(timeInMilliseconds)
                        requireView().findViewById<TextView>(R.id.tvAnnouncementTimeHomeAssessor).text =
                            timeDate
                    } else {
                        requireView().findViewById<TextView>(R.id.tvAnnouncementTimeHomeAssessor).text =
                            "-"
                    }
                }

                if (!it.news.isNullOrEmpty()) {
                    var newsList = it.news
                    // Only the first three items are shown. subList returns a view of the original
                    // list, not a copy.
                    if (newsList.size > 3) {
                        newsList = newsList.subList(0, 3)
                    }
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewNewsHomeAssessor).layoutManager =
                        LinearLayoutManager(context)
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewNewsHomeAssessor).adapter =
                        NewsAdapter(context!!, newsList)
                }

                if (!it.eventCalendar.isNullOrEmpty()) {
                    val list = arrayListOf<New>()
                    var eventCalender: List<EventCalendar> = it.eventCalendar
                    // Events are capped at three the same way as news; the full list is reached
                    // through the view-all link.
                    if (it.eventCalendar.size > 3) {
                        eventCalender = it.eventCalendar.subList(0, 3)
                    }
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewEventHomeAssessor).layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    // Fixed size tells the RecyclerView that adapter changes don't resize it, so
                    // it can skip some layout passes.
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewEventHomeAssessor).setHasFixedSize(
                        true
                    )
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewEventHomeAssessor).adapter =
                        AssessorDashboardEventListAdapter(eventCalender, context!!)
                }
            }
        })
    }


    override fun onPause() {
        super.onPause()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * TAG is a constant name for the fragment, and newInstance builds it with no arguments bundle.
     */
    companion object {
        const val TAG = "HomeFragmentAssessor"
        fun newInstance(): HomeFragmentAssessor {
            return HomeFragmentAssessor()
        }
    }

}
