/*
 * Checks each role's home dashboard after login: which fragment the main activity hosts in
 * frameLayoutMain, whether its cards match what the test server returns for the same dashboard
 * query, and which activity and extras each card or "view all" link starts. served() makes its own
 * HTTP GET to the local server with the token saved in the PREFS preferences, so the expected
 * values come from the server and not from the screen. Parent and lecturer logins land first on a
 * chooser list, and mainAfterChoosing taps its first row to reach the main activity. Links are
 * checked through the intents they start, without opening the targets.
 */
package com.solvivan.org.mm

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.solvivan.org.mm.activities.EventActivity
import com.solvivan.org.mm.activities.EventDetailActivity
import com.solvivan.org.mm.activities.LecturerCourseListActivity
import com.solvivan.org.mm.activities.NewsDetailActivity
import com.solvivan.org.mm.activities.NewsListViewActivity
import com.solvivan.org.mm.activities.NotificationActivity
import com.solvivan.org.mm.activities.ParentStudentListActivity
import com.solvivan.org.mm.activities.StudentAttendanceActivity
import com.solvivan.org.mm.activities.StudentResultActivity
import com.solvivan.org.mm.activities.SubmissionForSuperAdminActivity
import com.solvivan.org.mm.fragments.HomeFragmentAssessor
import com.solvivan.org.mm.fragments.HomeFragmentParent
import com.solvivan.org.mm.fragments.HomeFragmentStudent
import com.solvivan.org.mm.fragments.HomeFragmentSuperAdmin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar

/** The home dashboards of each role, with their cards and "view all" links. */
class HomeTest : PortalTest() {

    /**
     * Read for token, batchID, batchCode, studentID, studentName and AssCourseID, which the tests
     * use to build server queries and expected texts.
     */
    private fun prefs() = app.getSharedPreferences("PREFS", Context.MODE_PRIVATE)

    /** The server's own answer to a GET, with the logged-in user's token, to compare the screen with. */
    private fun served(path: String): JsonElement {
        // The path is appended as given, so callers pass query strings that are ready to send.
        val c = URL("http://127.0.0.1:${server.port()}/$path").openConnection() as HttpURLConnection
        // Sends the token stored in prefs, so the server answers for the logged-in user.
        c.setRequestProperty("Authorization", "bearer " + prefs().getString("token", ""))
        // use closes the reader; a status of 400 or above makes inputStream throw, which fails the
        // test.
        return c.inputStream.reader().use { JsonParser().parse(it) }
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)

    /**
     * Laid out again before every read, so rows rebound after notifyDataSetChanged are measured
     * afresh; only positions that fit in 1920 pixels are bound, and !! fails the test for any
     * other.
     */
    private fun row(rv: RecyclerView, i: Int): View {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Clicks a view and answers the screen the activity then starts. */
    private fun Activity.opens(v: View): Intent {
        v.performClick()
        // Each call takes one started intent, so clicks and checks must happen in the same order.
        return shadowOf(this).nextStartedActivity
    }

    private fun Activity.opens(id: Int) = opens(findViewById<View>(id))

    /**
     * The hosted fragment decides which role's layout the checks read; !! fails when no fragment
     * is attached.
     */
    private fun home(main: MainActivity): Fragment = main.supportFragmentManager.findFragmentById(R.id.frameLayoutMain)!!

    private fun mainAfterChoosing(user: String, list: Int): MainActivity {
        val chooser = open<Activity>(logIn(user))
        val rv = chooser.list(list)
        // itemCount is treated as 0 while no adapter is set, so the wait covers both the adapter
        // being attached and the list being filled.
        waitFor { (rv.adapter?.itemCount ?: 0) > 0 }
        // The choice of the first entry is later read back from prefs rather than from the row.
        return open(chooser.opens(row(rv, 0)))
    }

    /**
     * Compares class names so the intent is checked without launching it; !! fails when the intent
     * names no component.
     */
    private fun assertOpens(target: Class<*>, intent: Intent) = assertEquals(target.name, intent.component!!.className)

    @Test
    fun studentHomeShowsAttendanceResultsAnnouncementNewsAndEvents() {
        val main = open<MainActivity>(logIn("student1"))
        assertEquals(HomeFragmentStudent::class.java, home(main).javaClass)
        waitFor { main.list(R.id.recyclerViewUpcomingEventHome).adapter != null }
        // Built from the batch saved in prefs after login, so the expected values belong to the
        // logged-in student.
        val served = served("api/StudentDashboard/GetStudentDashboard?userID=1001&batchID=" +
                prefs().getString("batchID", "") + "&role=Students&currentIndex=1&maxRows=10").asJsonObject
        val summary = served["StudentDashboard"].asJsonObject
        // The expected label ends with a space after the term name.
        assertEquals("Aung Min's attendance rate for ${summary["TermName"].asString} ", main.text(R.id.tv_attendence_HomeFragment))
        assertEquals("${summary["AttendanceRate"].asInt}%", main.text(R.id.tv_attendanceValue_HomeFragment))
        // Only modules with one of these five statuses count as graded, and the results list must
        // have that many rows; for six modules where four have such statuses, four rows are
        // expected.
        val graded = summary["GradingModuleList"].asJsonArray.filter { it.asJsonObject["ModuleStatus"].asString in
                listOf("Pass", "Fail", "Redo", "Merit", "Distinct") }
        // Keeps the row-count check from passing with zero on both sides.
        assertTrue(graded.isNotEmpty())
        assertEquals(graded.size, main.list(R.id.recyclerViewResultHome).adapter!!.itemCount)
        assertEquals("Assignment Submission Deadline Reminder", main.text(R.id.tvAnnouncementHome))
        val news = main.list(R.id.recyclerViewNewsHome)
        assertEquals(3, news.adapter!!.itemCount)
        assertEquals("Scholarship Applications Open", row(news, 0).findViewById<TextView>(R.id.tv_news_NewsRow).text.toString())
        val events = main.list(R.id.recyclerViewUpcomingEventHome)
        assertEquals(3, events.adapter!!.itemCount)
        assertEquals("Career Fair", row(events, 0).findViewById<TextView>(R.id.tv_event_name_RowHome).text.toString())

        val attendance = main.opens(R.id.rl_progress_HomeFragment)
        assertOpens(StudentAttendanceActivity::class.java, attendance)
        // The attendance screen receives the student's id as a string extra.
        assertEquals("1001", attendance.getStringExtra("StudentID"))
        val announcement = main.opens(R.id.relativeLayoutAnnouncementHome)
        assertOpens(NotificationActivity::class.java, announcement)
        assertEquals("Announcement", announcement.getStringExtra("callFor"))
        val allNews = main.opens(R.id.viewAll_news_Home)
        assertOpens(NewsListViewActivity::class.java, allNews)
        assertEquals("all", allNews.getStringExtra("newList"))
        assertOpens(EventActivity::class.java, main.opens(R.id.viewAll_event_Home))
        // The news id travels as an int extra; 0 is the default when the extra is missing, so a
        // missing extra also fails this check.
        assertEquals(4, main.opens(row(news, 0)).getIntExtra("newsID", 0))
        // On event rows the click target is the inner rl_EventViewHome layout, not the row view
        // itself.
        val event = main.opens(row(events, 0).findViewById(R.id.rl_EventViewHome))
        assertOpens(EventDetailActivity::class.java, event)
        assertEquals(1, event.getIntExtra("eventID", 0))
    }

    @Test
    fun alumniHomeHasNoResultsOrAttendance() {
        val main = open<MainActivity>(logIn("alumni1"))
        waitFor { main.list(R.id.recyclerViewNewsHome).adapter != null }
        // The alumni home uses the same view ids as the student home, but the attendance card and
        // the results list must be GONE rather than merely empty.
        assertEquals(View.GONE, main.findViewById<View>(R.id.rl_progress_HomeFragment).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.recyclerViewResultHome).visibility)
        assertEquals("Assignment Submission Deadline Reminder", main.text(R.id.tvAnnouncementHome))
    }

    @Test
    fun parentHomeShowsTheChosenChild() {
        val main = mainAfterChoosing("parent1", R.id.rvStudentList)
        assertEquals(HomeFragmentParent::class.java, home(main).javaClass)
        // The child picked in the chooser is read back from prefs and used in the result query and
        // in the attendance extra.
        val child = prefs().getInt("studentID", 0)
        val results = main.list(R.id.rvResult_HomeParent)
        // All four parts are waited for before any of them is checked.
        waitFor { results.adapter != null && main.list(R.id.rvNews_HomeParent).adapter != null &&
                main.list(R.id.rvEvents_HomeParent).adapter != null && main.text(R.id.tvParentHome).isNotEmpty() }
        val served = served("api/Result/GetResult?userID=$child&batchCode=" + prefs().getString("batchCode", "")).asJsonObject
        val name = prefs().getString("studentName", "")
        // Unlike the student label, this one has no trailing space, and the value has a space
        // before %.
        assertEquals("${name}'s attendance rate for ${served["TermName"].asString}", main.text(R.id.tvAttendanceHomeParent))
        assertEquals("${served["AttendanceRate"].asInt} %", main.text(R.id.tvAttendanceValueHomeParent))
        val all = served["GradingModuleList"].asJsonArray.size()
        assertTrue(all > 0)
        // Results show at most four modules until expanded: six modules show four, three show
        // three.
        assertEquals(minOf(4, all), results.adapter!!.itemCount)
        // View all switches between every module and the first four, and its label changes to View
        // Less and back.
        main.findViewById<View>(R.id.tvViewAllHomeParent).performClick()
        assertEquals(all, results.adapter!!.itemCount)
        assertEquals("View Less", main.text(R.id.tvViewAllHomeParent))
        main.findViewById<View>(R.id.tvViewAllHomeParent).performClick()
        assertEquals(minOf(4, all), results.adapter!!.itemCount)
        assertEquals("Assignment Submission Deadline Reminder", main.text(R.id.tvParentHome))
        assertEquals(3, main.list(R.id.rvNews_HomeParent).adapter!!.itemCount)
        // The event count here is only bounded, not matched against the server.
        assertTrue(main.list(R.id.rvEvents_HomeParent).adapter!!.itemCount in 1..3)

        assertOpens(StudentResultActivity::class.java, main.opens(R.id.imgResultHomeParent))
        val attendance = main.opens(R.id.imgAttendanceHomeParent)
        assertOpens(StudentAttendanceActivity::class.java, attendance)
        assertEquals("$child", attendance.getStringExtra("StudentID"))
        assertEquals("Announcement", main.opens(R.id.relativeLayoutParentHome).getStringExtra("callFor"))
        assertOpens(EventActivity::class.java, main.opens(R.id.viewAll_event_HomeParent))
    }

    @Test
    fun lecturerHomeShowsTheChosenCourse() {
        val main = mainAfterChoosing("lecturer1", R.id.rvCourseListForAssessor)
        assertEquals(HomeFragmentAssessor::class.java, home(main).javaClass)
        // The course picked in the chooser is read back from prefs for the dashboard query.
        val course = prefs().getInt("AssCourseID", 0)
        waitFor { main.list(R.id.recyclerViewNewsHomeAssessor).adapter != null }
        val served = served("api/Dashboard/GetLectureDashboard?accessorID=545&role=Lectures&courseID=$course").asJsonObject
        // The course name is compared only when the server gives one.
        if (served["Course"].asString.isNotEmpty())
            assertEquals(served["Course"].asString, main.text(R.id.tvCourseNameAssessorHome))
        val cards = served["LectureResultInfos"].asJsonArray
        assertTrue(cards.size() > 0)
        val slider = main.list(R.id.rvCourseSubmissionHomeAssessor)
        // Each entry of LectureResultInfos becomes one slider page and one dot in sliderDots, so
        // three cards mean three dots.
        assertEquals(cards.size(), slider.adapter!!.itemCount)
        assertEquals(cards.size(), main.findViewById<android.widget.LinearLayout>(R.id.sliderDots).childCount)
        assertEquals("Assignment Submission Deadline Reminder", main.text(R.id.tvAnnouncementHomeAssessor))
        assertEquals(3, main.list(R.id.recyclerViewNewsHomeAssessor).adapter!!.itemCount)
        assertEquals(served["EventCalendar"].asJsonArray.size(), main.list(R.id.recyclerViewEventHomeAssessor).adapter!!.itemCount)
        // An event card tapped Interested keeps it when bound again as the list scrolls.
        val events = main.list(R.id.recyclerViewEventHomeAssessor)
        // Taps Interested on the first event card, then records its count text and icon state as a
        // pair.
        row(events, 0).findViewById<View>(R.id.rl_interested_EventViewHome).performClick()
        val tapped = row(events, 0).findViewById<TextView>(R.id.tvInterestedPeopleCountRowHome).text.toString() to
            row(events, 0).findViewById<View>(R.id.img_interestIcon_RowHome).isSelected
        // Rebinding every row builds the views again from the adapter's data, so the pair stays
        // the same only if the tap changed that data and not just the views.
        events.adapter!!.notifyDataSetChanged()
        assertEquals(tapped, row(events, 0).findViewById<TextView>(R.id.tvInterestedPeopleCountRowHome).text.toString() to
            row(events, 0).findViewById<View>(R.id.img_interestIcon_RowHome).isSelected)

        // Tapping the course selector starts the course list again.
        assertOpens(LecturerCourseListActivity::class.java, main.opens(R.id.tvSelectCourseAssessorHome))
        assertEquals("all", main.opens(R.id.viewAll_news_HomeAssessor).getStringExtra("newList"))
        assertOpens(EventActivity::class.java, main.opens(R.id.viewAll_event_HomeAssessor))
        assertEquals("Announcement", main.opens(R.id.rl_Announcement_HomeAssessor).getStringExtra("callFor"))
    }

    @Test
    fun verifierHomeCountsItsOwnChecks() {
        val main = open<MainActivity>(logIn("verifier1"))
        assertEquals(HomeFragmentAssessor::class.java, home(main).javaClass)
        waitFor { main.list(R.id.recyclerViewNewsHomeAssessor).adapter != null }
        // No chooser follows this login, and the query asks for course 0.
        val cards = served("api/Dashboard/GetLectureDashboard?accessorID=3002&role=InternalVerifier&courseID=0")
                .asJsonObject["LectureResultInfos"].asJsonArray
        val slider = main.list(R.id.rvCourseSubmissionHomeAssessor)
        // An empty card list must hide the slider; otherwise the slider is visible with one page
        // per card, so either server answer passes.
        assertEquals(if (cards.size() == 0) View.GONE else View.VISIBLE, slider.visibility)
        if (cards.size() > 0) assertEquals(cards.size(), slider.adapter!!.itemCount)
    }

    @Test
    fun adminHomeShowsEnquiriesSubmissionsAnnouncementNewsAndEvents() {
        val main = open<MainActivity>(logIn("admin1"))
        assertEquals(HomeFragmentSuperAdmin::class.java, home(main).javaClass)
        waitFor { main.list(R.id.rvSubmissionHomeAdmin).adapter != null && main.list(R.id.rvNews_HomeAdmin).adapter != null &&
                main.list(R.id.recyclerViewEventHomeAdmin).adapter != null && main.text(R.id.tvAnnouncementAdminHome).isNotEmpty() }
        // Calendar.MONTH counts from 0, so January picks index 0 of the months array; the month
        // name and the year form the enquiry query.
        val now = Calendar.getInstance()
        val month = app.resources.getStringArray(R.array.months)[now.get(Calendar.MONTH)]
        val leads = served("api/Enquiry/GetLead?courseID=0&Month=$month&Year=${now.get(Calendar.YEAR)}").asJsonObject["LeadCount"].asJsonObject
        // The total is waited for on its own after the lists; once it matches, the other three
        // counts are compared once.
        waitFor { main.text(R.id.tvLeadCount) == leads["TotalLead"].asInt.toString() }
        assertEquals(leads["Contacted"].asInt.toString(), main.text(R.id.tvContactedCount))
        assertEquals(leads["Registered"].asInt.toString(), main.text(R.id.tvRegisteredCount))
        assertEquals(leads["Missed"].asInt.toString(), main.text(R.id.tvMissedCount))
        val pending = served("api/Dashboard/GetDashboardSubmission").asJsonArray.size()
        // Keeps the row-count check below from passing with zero on both sides.
        assertTrue(pending > 0)
        assertEquals(pending, main.list(R.id.rvSubmissionHomeAdmin).adapter!!.itemCount)
        assertEquals("Assignment Submission Deadline Reminder", main.text(R.id.tvAnnouncementAdminHome))
        assertEquals(3, main.list(R.id.rvNews_HomeAdmin).adapter!!.itemCount)
        assertEquals(3, main.list(R.id.recyclerViewEventHomeAdmin).adapter!!.itemCount)

        assertOpens(SubmissionForSuperAdminActivity::class.java, main.opens(R.id.viewAllSubmissionHomeAdmin))
        assertEquals("all", main.opens(R.id.viewAll_news_HomeAdmin).getStringExtra("newList"))
        assertOpens(EventActivity::class.java, main.opens(R.id.viewAll_event_HomeAdmin))
        assertEquals("Announcement", main.opens(R.id.relativeLayoutAdminHome).getStringExtra("callFor"))
        // On the admin home, the first news row opens the news detail screen directly.
        assertOpens(NewsDetailActivity::class.java, main.opens(row(main.list(R.id.rvNews_HomeAdmin), 0)))
    }

    @Test
    fun studentOfficerHomeHidesEnquiriesAndSubmissions() {
        val main = open<MainActivity>(logIn("officer1"))
        assertEquals(HomeFragmentSuperAdmin::class.java, home(main).javaClass)
        waitFor { main.text(R.id.tvAnnouncementAdminHome).isNotEmpty() && main.list(R.id.rvNews_HomeAdmin).adapter != null }
        // The officer gets the same fragment as the admin, but the enquiry counts and submission
        // list are hidden while the dashboard layout stays visible.
        assertEquals(View.GONE, main.findViewById<View>(R.id.enquiryLayout).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.rvSubmissionHomeAdmin).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.layout_DashboardSAdmin).visibility)
    }
}
