/*
 * Builds a parent's home screen from the student and batch values kept in the "PREFS" shared
 * preferences. It asks four view models for the student's result, announcements, news and events,
 * and fills each section when its LiveData emits. The results grid starts with four grading
 * entries and a button toggles it to show all of them. News and events are cut to three items
 * each. Taps on the section views open the timetable, attendance, result, notification, news and
 * event activities.
 */
package com.solvivan.org.mm.fragments

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.EventActivity
import com.solvivan.org.mm.activities.NewsListViewActivity
import com.solvivan.org.mm.activities.NotificationActivity
import com.solvivan.org.mm.activities.StudentAttendanceActivity
import com.solvivan.org.mm.activities.StudentResultActivity
import com.solvivan.org.mm.activities.TimetableActivity
import com.solvivan.org.mm.adapters.EventListHomeAdapter
import com.solvivan.org.mm.adapters.NewsAdapter
import com.solvivan.org.mm.adapters.ResultAdapter
import com.solvivan.org.mm.utils.TimeAgo
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.viewmodels.AllNewsViewModel
import com.solvivan.org.mm.viewmodels.AnnouncementsViewModel
import com.solvivan.org.mm.viewmodels.EventCalendarViewModel
import com.solvivan.org.mm.viewmodels.ParentViewModel
import com.solvivan.org.mm.vos.AllEventCalendarList
import com.solvivan.org.mm.vos.AnnouncementX
import com.solvivan.org.mm.vos.Events
import com.solvivan.org.mm.vos.GradingModule
import com.solvivan.org.mm.vos.New
import com.solvivan.org.mm.vos.StudentResult
import kotlinx.android.synthetic.main.fragment_home_fragment_parent.view.*
import java.text.SimpleDateFormat

class HomeFragmentParent : Fragment() {
    /**
     * True while the results grid shows every grading entry, false while it shows only the first
     * four; only the View All click listener flips it.
     */
    private var isViewAll: Boolean = false
    /**
     * Holds the parts of the start date of the event most recently handled in the events observer;
     * it is overwritten for each event.
     */
    var dates: List<String> = listOf()
    private lateinit var adapter: ResultAdapter
    private lateinit var parentViewModel: ParentViewModel
    private lateinit var annViewModel: AnnouncementsViewModel
    private lateinit var newsViewModel: AllNewsViewModel
    private lateinit var viewModel: EventCalendarViewModel
    /**
     * Set only by the result observer and read again by the View All toggle, which rebuilds the
     * grid from it.
     */
    private lateinit var gradingList : ArrayList<GradingModule>
    private lateinit var gList : ArrayList<GradingModule>

    private lateinit var courseName : String

    lateinit var eventAllList: List<AllEventCalendarList>
    /**
     * A fresh Events object is assigned on each loop pass, so every list entry is a separate
     * object even though this field keeps only the last one.
     */
    lateinit var eventsItem: Events

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_fragment_parent, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing keys fall back to 0 or an empty string; studentID and batchID are reused later
        // as attendance intent extras.
        val sharedPref = context!!.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        val studentID = sharedPref.getInt("studentID", 0)
        val studentName = sharedPref.getString("studentName", "")
        val batchID = sharedPref.getInt("batchID", 0)
        val batchCode = sharedPref.getString("batchCode", "").toString()

        // Offline, only the connection layout is shown, but the requests below are still made.
        if (!isNetworkConnected(context!!)) {
            requireView().findViewById<LinearLayout>(R.id.layoutHomeParent).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout_connection).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.layout_Loading).visibility = View.GONE
        }

        // This view model and the announcement and news ones are scoped to this fragment; the
        // events one is scoped to the activity.
        parentViewModel = ViewModelProviders.of(this).get(ParentViewModel::class.java)

        parentViewModel.getStudentResultForParent(studentID,batchCode)

        // A null emission leaves the loading layout as it is; only a non-null result shows the
        // content.
        parentViewModel.studentResult.observe(viewLifecycleOwner, Observer { studentResult: StudentResult? ->
            if (studentResult != null){
                requireView().findViewById<LinearLayout>(R.id.layout_Loading).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layoutHomeParent).visibility = View.VISIBLE

                // The cast needs the runtime list to be an ArrayList, otherwise it throws
                // ClassCastException.
                gradingList = studentResult.gradingModuleList as ArrayList<GradingModule>
                courseName = studentResult.courseName
                requireView().rvResult_HomeParent.layoutManager = GridLayoutManager(context,2)

                // take(4) returns at most four entries, so with six grading modules the two-column
                // grid shows two rows until View All is pressed.
                adapter = ResultAdapter(gradingList.take(4),courseName)
                requireView().rvResult_HomeParent.adapter = adapter
                val nextSubmissionDate = studentResult.nextSubmissionDate

                // A null or empty date shows a dash instead.
                if (!nextSubmissionDate.isNullOrEmpty())
                    requireView().tvNextSubmissionDateParent.text = "Next Submission Date : ${studentResult.nextSubmissionDate}"
                else    requireView().tvNextSubmissionDateParent.text = "Next Submission Date : -"

                val termName = studentResult.termName
                if (!termName.isNullOrEmpty())
                    requireView().tvAttendanceHomeParent.text = studentName + "'s attendance rate for ${studentResult.termName}"
                else    requireView().tvAttendanceHomeParent.text = studentName + "'s attendance rate for -"

                requireView().tvAttendanceValueHomeParent.text = "${studentResult.attendanceRate} %"

                //setting graph
                requireView().progressBar_HomeParent.progressTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(view.context, R.color.progressColor)
                )

                //animating graph
                val animation = ObjectAnimator.ofInt(requireView().progressBar_HomeParent, "progress", studentResult.attendanceRate)
                // With a single target value, ofInt animates from the bar's current progress to
                // the attendance rate over one second.
                animation.duration = 1000
                animation.start()
            }
        })

        //get recent announcement
        annViewModel = ViewModelProviders.of(this).get(AnnouncementsViewModel::class.java)

        annViewModel.loadAnnouncements()


        annViewModel.announcements.observe(viewLifecycleOwner, Observer<List<AnnouncementX>> {
            if(!it.isNullOrEmpty()){
                // Only the first announcement in the emitted list is shown; its order comes from
                // the view model.
                val announcement = it[0]
                requireView().tvParentHome.text = announcement.title
                //set Time
                val dateStr = announcement.createdDate
                if (!dateStr.isNullOrEmpty()) {
                    // SimpleDateFormat reads the text in the device's default time zone, and parse
                    // throws ParseException if the start of the string does not match this
                    // pattern.
                    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    val date = sdf.parse(dateStr)
                    val timeInMilliseconds: Long = date!!.time
                    val timeAgo = TimeAgo(dateStr, context!!).timeAgo(timeInMilliseconds)
                    requireView().tvTimeHome.text = timeAgo
                }else requireView().tvTimeHome.text = "-"
            }
        })

        //navigate to notification page
        requireView().relativeLayoutParentHome.setOnClickListener {
            val intent = Intent(context, NotificationActivity::class.java)
            // The extra "callFor" with value "Announcement" goes to NotificationActivity.
            intent.putExtra("callFor", "Announcement")
            startActivity(intent)
        }


        //get all news
        newsViewModel = ViewModelProviders.of(this).get(AllNewsViewModel::class.java)

        newsViewModel.getAllNews()

        newsViewModel.allNewsList.observe(viewLifecycleOwner, Observer { aNewsList: List<New> ->
            var mNewsList =  listOf<New>()
            if (!aNewsList.isNullOrEmpty()) {
                // subList gives a view of the first three items, so at most three news entries
                // appear.
                mNewsList = if(aNewsList.size > 3)   aNewsList.subList(0, 3)
                else aNewsList
            }
            val newsAdapter = NewsAdapter(context!!, mNewsList)
            requireView().rvNews_HomeParent.layoutManager = LinearLayoutManager(context)
            requireView().rvNews_HomeParent.adapter = newsAdapter
        })


        var eventsList: ArrayList<Events>
        //get all event
        viewModel = ViewModelProviders.of(activity!!).get(EventCalendarViewModel::class.java)
        viewModel.getAllEventByCreatedDate()

        viewModel.eventAllList.observe(viewLifecycleOwner, Observer {
            eventAllList = it
            var listItems: List<String>
            // The month names are indexed by month number minus one.
            val listItemsArrays = context!!.resources.getStringArray(R.array.months)
            eventsList = ArrayList()
            for (item in eventAllList) {
                eventsItem = Events()

                eventsItem.eventID = item.ID

                eventsItem.imgEvent = item.coverPhotoPath ?: ""
                eventsItem.eventName = item.title ?: ""
                eventsItem.eventLocation = item.location ?: ""
                eventsItem.sortDate = item.startDate ?: ""
                val dt = item.startDate

                if (dt != null) {
                    // A start date shaped like YYYY-MM-DDThh:mm:ss splits into six parts: year,
                    // month, day, hour, minute and second.
                    listItems = dt.split("-", "T", ":")
                    dates = listItems
                } else dates = listOf()
                // The label is day, then the first three letters of the month name, then year;
                // month "05" becomes 5 and picks array index 4. This needs at least three parts
                // and a month from 1 to 12.
                eventsItem.eventDate = if (dates.isNotEmpty()) "${dates[2]} " + listItemsArrays[dates[1].toInt() - 1].substring(0, 3) + " ${dates[0]}"
                else ""
                eventsItem.isFavorite = item.isFavorite
                eventsItem.isGoing = item.isGoing
                eventsItem.isInterested = item.isInterested
                eventsItem.totalInterested = item.totalInterested
                eventsItem.totalGoing = item.totalGoing
                eventsList.add(eventsItem)
            }
            // Only the first three events, in the order received, reach the horizontal list.
            val aList: List<Events> = if(eventsList.size > 3)    eventsList.subList(0, 3)
            else     eventsList
            requireView().rvEvents_HomeParent.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            requireView().rvEvents_HomeParent.setHasFixedSize(true)
            val adapter1 = EventListHomeAdapter(aList,context!!)
            requireView().rvEvents_HomeParent.adapter = adapter1
        })

        //toggle between the first four results and all results
        requireView().tvViewAllHomeParent.setOnClickListener {

            // Each press replaces the adapter instead of updating it, switching between the full
            // list and its first four entries.
            if(!isViewAll){
                isViewAll = true
                requireView().tvViewAllHomeParent.text = "View Less"
                adapter = ResultAdapter(gradingList,courseName)
                requireView().rvResult_HomeParent.adapter = adapter
            }else{
                isViewAll = false
                requireView().tvViewAllHomeParent.text = "View All"
                adapter = ResultAdapter(gradingList.take(4),courseName)
                requireView().rvResult_HomeParent.adapter = adapter
            }
        }

        //navigate to timetable
        requireView().imgTimetableHomeParent.setOnClickListener {
            startActivity(TimetableActivity.getIntent(context))
        }

        //navigate to attendance
        requireView().imgAttendanceHomeParent.setOnClickListener {
            // IDs are sent as strings; the attendance progress view below sends the same two
            // extras.
            val intent = Intent(StudentAttendanceActivity.getIntent(context!!))
            intent.putExtra("BatchID",batchID.toString())
            intent.putExtra("StudentID",studentID.toString())
            startActivity(intent)
        }

        // The result screen opens with no extras.
        requireView().imgResultHomeParent.setOnClickListener {
            val intent = Intent(StudentResultActivity.getIntent(context!!))
            startActivity(intent)
        }

        //navigate to attendance
        requireView().rl_attendanceProgress_HomeParent.setOnClickListener {
            val intent = Intent(StudentAttendanceActivity.getIntent(context!!))
            intent.putExtra("StudentID",studentID.toString())
            intent.putExtra("BatchID",batchID.toString())
            startActivity(intent)
        }

        requireView().viewAll_news_Home.setOnClickListener {
            val intent = Intent(view.context, NewsListViewActivity::class.java)
            // The value "all" for "newList" is passed to the news list screen.
            intent.putExtra("newList", "all")
            startActivity(intent)
        }

        requireView().viewAll_event_HomeParent.setOnClickListener {
            val intent = Intent(view.context, EventActivity::class.java)
            startActivity(intent)
        }

    }

    /**
     * newInstance takes no arguments, since the fragment reads everything it needs from shared
     * preferences.
     */
    companion object {
        const val TAG = "HomeFragmentParent"
        fun newInstance(): HomeFragmentParent {
            return HomeFragmentParent()
        }
    }

}
