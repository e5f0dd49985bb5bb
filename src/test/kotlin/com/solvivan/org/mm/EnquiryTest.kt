/*
 * Tests the admin's Enquiry tab against the local server the app talks to, fetching expected
 * values with ask instead of fixing them in the test. enquiryTab logs in and opens the tab, then
 * finds whether this month or last has leads for the selected course. It selects that year and
 * month and waits until the shown total matches the server's; every test starts from it. firstLead
 * opens the first lead of the first day. Its detail screen's info, call-log and email-log lists
 * are compared with GetLeadActivity answers.
 */
package com.solvivan.org.mm

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.solvivan.org.mm.activities.EnquiryLeadDetailActivity
import com.solvivan.org.mm.fragments.EnquiryFragmentSuperAdmin
import com.solvivan.org.mm.viewmodels.EnquiryViewModel
import com.solvivan.org.mm.vos.EnquiryLog
import com.solvivan.org.mm.vos.Lead
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

class EnquiryTest : PortalTest() {

    /**
     * Runs everything due within two seconds of simulated time, so delayed posts run too, not only
     * tasks ready now.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * Unlike a plain layout wait, this does not check the adapter; callers must already know the
     * list is filled.
     */
    private fun laidOut(rv: RecyclerView): RecyclerView = rv.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    /**
     * Lays the list out again on every call, so a nested list inside a freshly bound row also gets
     * holders, as firstLead's nested call needs.
     */
    private fun row(rv: RecyclerView, i: Int) = laidOut(rv).findViewHolderForAdapterPosition(i)!!.itemView

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun text(a: Activity, id: Int) = text(a.window.decorView, id)

    /** What the server answers to a GET, read as the app's own type. */
    private fun <T> ask(path: String, type: Class<T>): T {
        // Calls the test server directly on localhost with the token the app stored at login, so
        // the answer is the one the logged-in user gets.
        val c = URL("http://127.0.0.1:${server.port()}/$path").openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "bearer " + app.getSharedPreferences("PREFS", 0).getString("token", ""))
        // Gson maps the JSON body onto the given class; an error status makes HttpURLConnection's
        // inputStream throw, failing the test there.
        return Gson().fromJson(c.inputStream.reader(), type)
    }

    /**
     * The subjects of a lead's log entries for one action, kept in server order because the screen
     * lists are compared in that order.
     */
    private fun logs(lead: Int, action: String) =
        ask("api/Enquiry/GetLeadActivity?ID=$lead&Action=$action", Array<EnquiryLog>::class.java).map { it.subject }

    /**
     * Gives null while the list has no adapter yet, so equality checks inside waitFor just fail
     * until one is set.
     */
    private fun subjects(list: ExpandableListView) =
        list.expandableListAdapter?.let { a -> (0 until a.groupCount).map { (a.getGroup(it) as EnquiryLog).subject } }

    /** The admin's Enquiry tab, moved to the month (this one or the last) that has the course's latest leads. */
    private fun enquiryTab(): Pair<MainActivity, Lead> {
        val main = open<MainActivity>(logIn("admin1"))
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_Enquiry
        settle()
        // The fragment is reached through its container so the view model's course list can be
        // read directly.
        val fragment = main.supportFragmentManager.findFragmentById(R.id.frameLayoutMain) as EnquiryFragmentSuperAdmin
        val tab = fragment.requireView()
        waitFor("the course list") { tab.findViewById<AppCompatSpinner>(R.id.courseSpinner).adapter != null }
        settle()
        // Maps the spinner's selected position back through the view model's list to a course ID,
        // so the test follows whichever course the tab selected.
        val course = fragment.viewModel.courseList.value!![tab.findViewById<AppCompatSpinner>(R.id.courseSpinner).selectedItemPosition].ID
        // Tries the current month, then the one before; first throws NoSuchElementException when
        // neither has a lead, stopping the test there.
        val day = listOf(LocalDate.now(), LocalDate.now().minusMonths(1)).first {
            // The month goes in the query as its English short name, for example "Mar" for March.
            ask("api/Enquiry/GetLead?courseID=$course&Month=${it.month.getDisplayName(TextStyle.SHORT, Locale.ENGLISH)}&Year=${it.year}", Lead::class.java).leadCount.totalLead > 0
        }
        val years = tab.findViewById<AppCompatSpinner>(R.id.yearSpinner)
        // Year entries are compared as text, so the year is turned into its string.
        years.setSelection((0 until years.count).first { years.getItemAtPosition(it) == day.year.toString() })
        settle()
        // Chips are indexed from zero, so in March, monthValue 3, the chip at index 2 is tapped.
        row(tab.findViewById(R.id.chipsRecyclerView), day.monthValue - 1).performClick()
        val month = day.month.getDisplayName(TextStyle.SHORT, Locale.ENGLISH)
        val expected = ask("api/Enquiry/GetLead?courseID=$course&Month=$month&Year=${day.year}", Lead::class.java)
        // Waiting for the total and the lead list together keeps a total left over from another
        // month from passing the check.
        waitFor { text(tab, R.id.tvTotalLead) == expected.leadCount.totalLead.toString() && tab.findViewById<RecyclerView>(R.id.rvEnquiryLeadAdmin).adapter != null }
        return main to expected
    }

    private fun firstLead(main: MainActivity): EnquiryLeadDetailActivity {
        val days = main.findViewById<RecyclerView>(R.id.rvEnquiryLeadAdmin)
        row(row(days, 0).findViewById(R.id.rvRowLeadsAdmin), 0).performClick()
        // The detail activity is taken from the main activity's next started intent.
        return open(shadowOf(main).nextStartedActivity)
    }

    // Counts by status and the leads grouped by day, for the chosen course, month and year.
    @Test
    fun leadsAreCountedForTheChosenMonth() {
        val (main, expected) = enquiryTab()
        assertEquals(expected.leadCount.contacted.toString(), text(main, R.id.tvContactedCount))
        assertEquals(expected.leadCount.registered.toString(), text(main, R.id.tvRegisteredCount))
        assertEquals(expected.leadCount.missed.toString(), text(main, R.id.tvMissedCount))
        val days = main.findViewById<RecyclerView>(R.id.rvEnquiryLeadAdmin)
        // Dates are cut at "T", so leads updated at different times of one day fall in one row;
        // the row count equals the number of distinct days.
        assertEquals(expected.LeadInfos.map { it.updatedDate.substringBefore("T") }.distinct().size, days.adapter!!.itemCount)
        val first = expected.LeadInfos[0]
        // The server's first lead must appear as the first row of the first day, so the screen
        // keeps the server's order.
        assertEquals("${first.firstName} ${first.lastName}", text(row(row(days, 0).findViewById(R.id.rvRowLeadsAdmin), 0), R.id.tvLeadNameRowLeadAdmin))
    }

    // A lead's row opens its details.
    @Test
    fun leadRowOpensItsDetails() {
        val (main, expected) = enquiryTab()
        val detail = firstLead(main)
        settle()
        val list = detail.findViewById<ExpandableListView>(R.id.expandable_view_DetailEnquiry)
        // Builds the first group's first child straight from the adapter, with a new FrameLayout
        // as its parent, instead of expanding the group on screen.
        val info = list.expandableListAdapter.getChildView(0, 0, true, null, FrameLayout(detail))
        val lead = expected.LeadInfos[0]
        assertEquals(lead.firstName, text(info, R.id.tvFirstNameEnquiryDetail))
        assertEquals(lead.email, text(info, R.id.tvEmailEnquiryDetail))
        assertEquals(lead.courseName, text(info, R.id.tvCourseEnquiryDetail))
    }

    // The Activity tab lists the lead's calls, and the switch lists its emails.
    @Test
    fun leadActivityShowsCallThenEmailLogs() {
        val (main, expected) = enquiryTab()
        val detail = firstLead(main)
        // Page 1 of the pager is the Activity tab, whose call log is expected without any switch.
        detail.findViewById<ViewPager>(R.id.viewPagerEnquiryLeadDetail).currentItem = 1
        settle()
        val id = expected.LeadInfos[0].ID
        val calls = logs(id, "Call")
        waitFor { subjects(detail.findViewById(R.id.expandable_view_CallLog)) == calls }
        // The log icon switches from calls to emails; the heading text is checked to change with
        // it.
        detail.findViewById<View>(R.id.iconLog).performClick()
        settle()
        val emails = logs(id, "Email")
        waitFor { subjects(detail.findViewById(R.id.expandable_view_EmailLog)) == emails }
        assertEquals("Email Log", text(detail, R.id.tvLog))
    }

    private fun addEntry(detail: EnquiryLeadDetailActivity, fab: Int, subject: String) {
        detail.findViewById<View>(fab).performClick()
        settle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.inputTxtSubject).setText(subject)
        dialog.findViewById<EditText>(R.id.inputTxtComment).setText("Noted by the test")
        dialog.findViewById<View>(R.id.btnSaveCallLog).performClick()
    }

    // A call entry and an email entry are saved and listed on the next read.
    @Test
    fun addedCallAndEmailEntriesAreListed() {
        val (main, expected) = enquiryTab()
        val detail = firstLead(main)
        detail.findViewById<ViewPager>(R.id.viewPagerEnquiryLeadDetail).currentItem = 1
        settle()
        val id = expected.LeadInfos[0].ID
        // The call list is first matched with the server, so the new entry is added to a loaded
        // list and its arrival can be seen.
        waitFor { subjects(detail.findViewById(R.id.expandable_view_CallLog)) == logs(id, "Call") }
        addEntry(detail, R.id.fabAddCallLog, "Called about fees")
        waitFor { subjects(detail.findViewById(R.id.expandable_view_CallLog))!!.contains("Called about fees") }
        assertEquals("Successfully added.", ShadowToast.getTextOfLatestToast())

        detail.findViewById<View>(R.id.iconLog).performClick()
        settle()
        // The email tab asks for its own related-to list, which its new entry needs.
        val emailTab = ViewModelProviders.of(detail).get(EnquiryViewModel::class.java)
        // The view model comes from the activity's ViewModel store. Waiting on its related-to list
        // keeps the dialog from being filled before that list has arrived.
        waitFor("the related-to list") { emailTab.relatedToList.value != null }
        addEntry(detail, R.id.fabAddEmailLog, "Sent the fee table")
        waitFor { subjects(detail.findViewById(R.id.expandable_view_EmailLog))!!.contains("Sent the fee table") }
        // Checks the server too, so the email entry is known to be stored and not only drawn.
        assertTrue(logs(id, "Email").contains("Sent the fee table"))
    }

    // The summary's empty case: a month without leads shows zero counts and the no-lead text.
    @Test
    fun monthWithoutLeadsShowsNoLead() {
        val (main, _) = enquiryTab()
        val tab = main.supportFragmentManager.findFragmentById(R.id.frameLayoutMain)!!.requireView()
        // polls counts waitFor's checks; the chip is tapped on the first check and on every
        // hundredth after it. (monthValue + 5) % 12 is the chip six months on: in March, 3 + 5
        // gives 8, the September chip.
        var polls = 0
        // The month is tapped again each second, as a user would, until a late answer for the
        // month before no longer comes after it.
        waitFor { if (polls++ % 100 == 0) row(tab.findViewById(R.id.chipsRecyclerView), (LocalDate.now().monthValue + 5) % 12).performClick()
            tab.findViewById<View>(R.id.tvNoLead).visibility == View.VISIBLE }
        // Once the no-lead text shows, the total and contacted counts must both read zero.
        assertEquals("0", text(tab, R.id.tvTotalLead))
        assertEquals("0", text(tab, R.id.tvContactedCount))
    }
}
