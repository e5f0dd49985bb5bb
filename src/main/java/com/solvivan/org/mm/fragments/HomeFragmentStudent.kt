/*
 * Shows a student's home dashboard: the attendance rate with an animated progress bar, graded
 * module results, the latest announcement, and up to three news items and three events.
 * onViewCreated reads the batch, user, role and name from the "PREFS" shared preferences and sets
 * up the offline and Alumni visibility. It then calls initLayout, which asks the activity-scoped
 * StudentDashboardViewModel to load and observes its studentDashboard LiveData. initLayout runs
 * again on every resume, and it removes earlier observers first so that one observer fills the
 * views.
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
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.EventActivity
import com.solvivan.org.mm.activities.NewsListViewActivity
import com.solvivan.org.mm.activities.NotificationActivity
import com.solvivan.org.mm.activities.StudentAttendanceActivity
import com.solvivan.org.mm.adapters.EventListHomeAdapter
import com.solvivan.org.mm.adapters.NewsAdapter
import com.solvivan.org.mm.adapters.ResultListHomeAdapter
import com.solvivan.org.mm.utils.TimeAgo
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.viewmodels.StudentDashboardViewModel
import com.solvivan.org.mm.vos.Events
import com.solvivan.org.mm.vos.New
import com.solvivan.org.mm.vos.Result
import java.text.SimpleDateFormat

/**
 * Reads the "PREFS" keys batchID, userID, userRole and fullname, and rebuilds its three lists on
 * each dashboard emission.
 */
class HomeFragmentStudent : Fragment() {
    private lateinit var studentDashboardViewModel: StudentDashboardViewModel
    /**
     * Both IDs start as empty strings and are read in onViewCreated before the attendance click
     * handler can pass them on.
     */
    private var batchID: String = ""
    private var studentID : String = ""
    private lateinit var fullname : String
    /**
     * Kept nullable. It is only compared with "Alumni", so a missing role counts as a non-Alumni
     * user.
     */
    private var userRole : String? = null
    /**
     * newsList, eventList and resultList are replaced with new lists on each observer call rather
     * than cleared, so adapters built from earlier lists keep their own data.
     */
    lateinit var newsList: ArrayList<New>
    lateinit var eventList: ArrayList<Events>
    lateinit var resultList: ArrayList<Result>

    /**
     * Only index 0 is read in the results loop, so every result card gets the same background.
     */
    val imgBackground = arrayListOf(R.drawable.bg1_result, R.drawable.bg2_result, R.drawable.bg3_result)

    companion object {
        const val TAG = "HomeFragmentStudent"
        fun newInstance(): HomeFragmentStudent {
            return HomeFragmentStudent()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_student, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val sharedPref = context?.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        // toString turns the nullable result into a non-null String. A missing key gives the
        // empty-string default.
        batchID = sharedPref?.getString("batchID", "").toString()
        studentID = sharedPref?.getString("userID", "").toString()
        userRole = sharedPref?.getString("userRole", "")

        // When offline, the dashboard and the loading layout are hidden and the connection layout
        // is shown. Setup still goes on, and a later non-null emission makes the dashboard visible
        // again without hiding the connection layout.
        val checkConnection = isNetworkConnected(context!!)
        if (!checkConnection) {
            requireView().findViewById<RelativeLayout>(R.id.layout_DashboardStudent).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout_Loading).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout_connection).visibility =
                View.VISIBLE
        }

        // Alumni never see the results strip or the attendance tile. The observer hides the
        // results views when there are no results, and shows them again for other users when
        // there are.
        if(userRole == "Alumni"){
            requireView().findViewById<FrameLayout>(R.id.frameLayoutResultHome).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.recyclerViewResultHome).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_progress_HomeFragment).visibility = View.GONE
        }

        fullname = sharedPref?.getString("fullname", "").toString()

        // The view model is scoped to the hosting activity, so its data outlives this fragment's
        // view. It must be assigned before initLayout, which reads the lateinit field.
        studentDashboardViewModel =
            ViewModelProviders.of(activity!!).get(StudentDashboardViewModel::class.java)

        // onResume also calls initLayout, so the first display requests the load twice.
        // removeObservers in initLayout keeps this from stacking observers.
        initLayout()
        requireView().findViewById<RelativeLayout>(R.id.rl_progress_HomeFragment).setOnClickListener {
            val intent = StudentAttendanceActivity.getIntent(context!!)
            // Copies the attendance intent and adds the batch and student IDs as the extras
            // "BatchID" and "StudentID".
            val mIntent = Intent(intent)
            mIntent.putExtra("BatchID", batchID)
            mIntent.putExtra("StudentID", studentID)
            startActivity(mIntent)
        }

        requireView().findViewById<TextView>(R.id.viewAll_news_Home).setOnClickListener {
            val intent = Intent(context, NewsListViewActivity::class.java)
            // The "newList" extra set to "all" is passed to the news list screen.
            intent.putExtra("newList", "all")
            startActivity(intent)
        }

        requireView().findViewById<TextView>(R.id.viewAll_event_Home).setOnClickListener {
            val intent = Intent(context, EventActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads and re-observes each time the fragment returns to the foreground.
        initLayout()
    }

    override fun onPause() {
        super.onPause()
    }


    /**
     * Load dashboard for Student
     */
    fun initLayout(){
        // Month names indexed from 0. Event dates use month number minus one, so month "03" reads
        // index 2.
        val months = resources.getStringArray(R.array.months)
        // The load is requested before re-observing. LiveData hands its latest value to a new
        // observer straight away, so cached data shows at once.
        studentDashboardViewModel.getStudentDashboard_2()
        // Without this, each initLayout call would add another observer, and each emission would
        // fill the views and set adapters several times.
        studentDashboardViewModel.studentDashboard.removeObservers(viewLifecycleOwner)
        // Tied to the view lifecycle, so no callback runs after the view is destroyed. A null
        // emission leaves the views unchanged, with the loading layout still showing.
        studentDashboardViewModel.studentDashboard.observe(viewLifecycleOwner, Observer { student ->
            if(student!=null){

            requireView().findViewById<LinearLayout>(R.id.layout_Loading).visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(R.id.layout_DashboardStudent).visibility =
                View.VISIBLE



            //Attendance
            val termName = student.studentDashboard.TermName
            // A null or empty term name is shown as "- " after the fixed prefix.
            if (termName.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_attendence_HomeFragment).setText(fullname + "'s attendance rate for " + "- ")
            } else {
                requireView().findViewById<TextView>(R.id.tv_attendence_HomeFragment).setText(fullname + "'s attendance rate for " + termName + " ")
            }

            requireView().findViewById<TextView>(R.id.tv_attendanceValue_HomeFragment).setText(student.studentDashboard.attendanceRate.toString() + "%")
            val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar_HomeFragment)
            // ObjectAnimator with one value animates "progress" from the bar's current value to
            // attendanceRate over 1000 ms. A rate of 85 moves the bar to 85 and shows "85%".
            val progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", student.studentDashboard.attendanceRate)
            progressAnimator.duration = 1000
            progressAnimator.start()
            progressBar.progressTintList = ColorStateList.valueOf(ContextCompat.getColor(requireView().context, R.color.progressColor))
            //Result Loading
            resultList = ArrayList()
            // The loop is skipped when gradingModuleList is null or empty, which leaves resultList
            // empty and hides the results views below.
            if(!student.studentDashboard.gradingModuleList.isNullOrEmpty()){
            for (i in student.studentDashboard.gradingModuleList){
                val resultList1 = Result()
                // Only five exact status strings make a card. With modules marked Pass, Merit and
                // any other status, two cards result.
                if ((i.moduleStatus == "Pass" || i.moduleStatus == "Fail") ||
                    (i.moduleStatus == "Redo" || i.moduleStatus == "Merit") || (i.moduleStatus == "Distinct")) {
                    resultList1.courseName = i.moduleCode
                    resultList1.status = i.moduleStatus

                    // Always true here, since the list literal has three entries.
                    if (imgBackground.size > 0) {
                        resultList1.imgBackcground = imgBackground[0]
                    }
                    resultList.add(resultList1)
                }
            }
            }

            if(resultList.size <= 0){
                requireView().findViewById<FrameLayout>(R.id.frameLayoutResultHome).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.recyclerViewResultHome).visibility = View.GONE
            }else if(userRole != "Alumni"){
                requireView().findViewById<FrameLayout>(R.id.frameLayoutResultHome).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recyclerViewResultHome).visibility = View.VISIBLE
            }
            // The adapter is set even when the results views are hidden, including for Alumni.
            val recyclerViewResult = requireView().findViewById<RecyclerView>(R.id.recyclerViewResultHome)
            recyclerViewResult.layoutManager = LinearLayoutManager(recyclerViewResult.context, LinearLayoutManager.HORIZONTAL, false)
            recyclerViewResult.adapter = ResultListHomeAdapter(resultList)



            //Announcement
            val announcementTitle = student.announcement.title
            // A null or empty title is shown as "-".
            if (announcementTitle.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tvAnnouncementHome).setText("-")
            } else {
                requireView().findViewById<TextView>(R.id.tvAnnouncementHome).setText(announcementTitle)
            }

            val createdDate = student.announcement.createdDate
            if (!createdDate.isNullOrEmpty()){
            // The pattern has no zone, so the default time zone and locale apply. A createdDate
            // that does not match makes parse throw a ParseException, which is not caught here.
            val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            val mDate = parser.parse(createdDate)
            // The relative text comes from TimeAgo, given the raw string, the context and the
            // parsed epoch milliseconds.
            val timeDue = TimeAgo(createdDate, context!!).timeAgo(mDate.time)

            requireView().findViewById<TextView>(R.id.tvAnnouncementTimeHome).setText(timeDue)
        }else requireView().findViewById<TextView>(R.id.tvAnnouncementTimeHome).setText("-")

            // This is set again on each emission and replaces the previous listener.
            requireView().findViewById<RelativeLayout>(R.id.relativeLayoutAnnouncementHome)
                .setOnClickListener {
                    val intent = Intent(context, NotificationActivity::class.java)
                    intent.putExtra("callFor", "Announcement")
                    startActivity(intent)
                }

            //News Loading
            newsList = ArrayList()
            // Copies every news item from the emission into a new list.
            for (i in student.News) {
                newsList.add(i)
            }
            var homeNewsList: List<New> = newsList
            if (newsList.size > 3)
                // subList is a view over newsList. Five items show the first three, and two items
                // show both.
                homeNewsList = homeNewsList.subList(0, 3)


            val recyclerViewNews =
                requireView().findViewById<RecyclerView>(R.id.recyclerViewNewsHome)

            recyclerViewNews.layoutManager = LinearLayoutManager(recyclerViewNews.context)

            recyclerViewNews.adapter = NewsAdapter(recyclerViewNews.context, homeNewsList)



            //Event Calendar
            eventList = ArrayList()
            for (i in student.EventCalendar) {
                val events = Events()
                events.eventID = i.id
                // Null fields fall back to empty strings or false, so the adapter never receives
                // nulls from them.
                events.imgEvent = i.coverPhotoPath ?: ""
                events.eventName = i.title ?: ""
                events.eventLocation = i.location ?: ""
                events.sortDate = i.startDate ?: ""

                if(!i.startDate.isNullOrEmpty()) {
                    // Splitting a value in the form year-month-dayThour:minute:second gives year,
                    // month, day, hour, minute and second. Day, the first three letters of the
                    // month name and year form eventDate. A value with fewer than three parts
                    // throws IndexOutOfBoundsException.
                    val result = i.startDate.split("-", "T", ":")
                    events.eventDate ="${result[2]} "+months[result[1].toInt() - 1].substring(0, 3)+" ${result[0]}"
                }

                events.isFavorite = i.isFavorite ?: false
                events.isGoing = i.isGoing ?: false
                events.isInterested = i.isInterested ?: false
                // A null totalGoing or totalInterested falls back to 0, like the other fields,
                // which fall back to defaults.
                events.totalGoing = i.TotalGoing ?: 0
                events.totalInterested = i.TotalInterested ?: 0
                eventList.add(events)
            }

            var homeEventList: List<Events> = eventList
            if (eventList.size > 3)
                // The same first-three rule as the news list, in the order EventCalendar supplies.
                homeEventList = homeEventList.subList(0, 3)

            val recyclerViewUpcomingEvent =
                requireView().findViewById<RecyclerView>(R.id.recyclerViewUpcomingEventHome)

            // A horizontal strip, like the results list.
            recyclerViewUpcomingEvent.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.recyclerViewUpcomingEventHome).adapter =
                EventListHomeAdapter(homeEventList, context!!)
        }
    })
}
}
