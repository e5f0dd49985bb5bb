/*
 * Drives the app's payment screens under Robolectric against the portal server that the base class
 * starts for each test. Each test logs in as a student, a parent, an admin or a super admin and
 * reaches a payment screen through the drawer or the bottom navigation. It then runs the main
 * looper until the server's answer fills the views, and compares what is shown with seed values or
 * with a summary fetched from the same server with the same filters. Reading rows needs this
 * order: open the screen, settle or waitFor, then lay the list out. Expected amounts go through ks
 * so that they match the screen's amount text.
 */
package com.solvivan.org.mm

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.solvivan.org.mm.activities.ParentStudentListActivity
import com.solvivan.org.mm.fragments.PaymentFragmentProgramManager
import com.solvivan.org.mm.vos.PaymentAdminData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.NumberFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale

class PaymentsTest : PortalTest() {

    /** Runs the main looper on, past the screens' delayed posts and layout frames. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * Clicks the drawer item and starts the activity that MainActivity asked for.
     * nextStartedActivity consumes that intent, so a later call sees only newer ones. It is read
     * at once without waiting, so the click must start the screen synchronously.
     */
    private fun <T : Activity> drawer(main: MainActivity, pod: Int): T {
        main.findViewById<View>(pod).performClick()
        return open(shadowOf(main).nextStartedActivity)
    }

    /** Lays a list out so that its rows are bound. */
    private fun laidOut(rv: RecyclerView): RecyclerView = rv.apply {
        // RecyclerView binds only the rows that fit its laid-out size. A fixed 1080 by 4000 pixel
        // frame gives the first rows view holders, which findViewHolderForAdapterPosition needs; a
        // row past that height would still come back null.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    /**
     * findViewById gives null for a missing id, so reading text then fails the test with a
     * NullPointerException.
     */
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * Searches the whole window through its decor view, so a view inside a fragment is found too.
     */
    private fun text(a: Activity, id: Int) = text(a.window.decorView, id)

    /**
     * Formats like the screen's amounts, with US grouping: 1250000 becomes "1,250,000 Ks".
     */
    private fun ks(amount: Int) = NumberFormat.getNumberInstance(Locale.US).format(amount) + " Ks"

    /** What the server answers to the payment summary request for these filters. */
    private fun summary(type: String, year: String, month: String, course: Int = 0, batch: Int = 0, rows: Int = 5): PaymentAdminData {
        // Uses the token that the app's login stored under "token" in "PREFS", so the request is
        // authorised as the logged-in user.
        val token = app.getSharedPreferences("PREFS", 0).getString("token", "")
        // The month is URL-encoded because the test passes spinner text straight through. The
        // default course and batch of 0 are what the tests use for the unfiltered summary.
        val q = "courseID=$course&batchID=$batch&userID=0&year=$year&month=${URLEncoder.encode(month, "UTF-8")}&type=$type&currentIndex=0&maxRows=$rows"
        // Calls the server directly on the test thread, bypassing the app, so the expected figures
        // come from the same seed the screen reads.
        val c = URL("http://127.0.0.1:${server.port()}/api/Payment/GetPayment?$q").openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "bearer $token")
        // The answer is a JSON array and only its first element is used; an empty array throws
        // here.
        return Gson().fromJson(c.inputStream.reader(), Array<PaymentAdminData>::class.java)[0]
    }

    private fun select(spinner: AppCompatSpinner, position: Int) {
        // setSelection alone does not run the listener's posted work, so settle lets the resulting
        // request and redraw happen.
        spinner.setSelection(position)
        settle()
    }

    /**
     * The current year from the device clock, read once per test instance, so the tests need seed
     * payments in the running year.
     */
    private val year = Calendar.getInstance().get(Calendar.YEAR).toString()

    // The student's own term payments per batch and the re-module payments.
    @Test
    fun studentSeesOwnTermAndRemodulePayments() {
        val main = open<MainActivity>(logIn("student1"))
        val screen = drawer<Activity>(main, R.id.viewPodPaymentHeaderMenu)
        val terms = screen.findViewById<RecyclerView>(R.id.rvStudentPaymentList)
        // The adapter is set only when the server's answer arrives, so this waits for the data.
        waitFor { terms.adapter != null }
        // The list must be laid out before row 0 has a view holder; !! fails the test if it is
        // still unbound.
        val batch = laidOut(terms).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(1, terms.adapter!!.itemCount)
        assertEquals("BSc (Hons) Computing", text(batch, R.id.tvPaymentCourseName))
        assertEquals("Computing A", text(batch, R.id.tvPaymentBatchName))
        // Each batch row holds its own nested list of terms.
        assertEquals(4, batch.findViewById<RecyclerView>(R.id.rvPaymentTerm).adapter!!.itemCount)
        assertEquals(2, screen.findViewById<RecyclerView>(R.id.rvRemodulePayment).adapter!!.itemCount)
        // When re-module payments exist their heading is shown; the next test covers the hidden
        // case.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tvRemodulePayment).visibility)
    }

    // With no re-module payments their heading and list are hidden.
    @Test
    fun studentWithoutRemodulePaymentsSeesNoRemoduleSection() {
        val screen = drawer<Activity>(open(logIn("student5")), R.id.viewPodPaymentHeaderMenu)
        val terms = screen.findViewById<RecyclerView>(R.id.rvStudentPaymentList)
        waitFor { terms.adapter != null }
        // Same path as the student test, in one line: lay out, take row 0, count its nested terms.
        assertEquals(4, laidOut(terms).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.rvPaymentTerm).adapter!!.itemCount)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tvRemodulePayment).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rvRemodulePayment).visibility)
    }

    // For a parent: the chosen child's payments, in the parent's own bottom tab.
    @Test
    fun parentSeesTheChosenChildsPayments() {
        val chooser = open<ParentStudentListActivity>(logIn("parent1"))
        val children = chooser.findViewById<RecyclerView>(R.id.rvStudentList)
        // The child list is slow to come under load; wait up to three rounds.
        for (round in 1..3) try {
            waitFor("the children") { (children.adapter?.itemCount ?: 0) > 0 }
            break
        } catch (e: AssertionError) {
            if (round == 3) throw e
        }
        // Lays the list out so each child row has a view holder before the rows are searched by
        // their ID text.
        laidOut(children)
        (0 until children.adapter!!.itemCount).map { children.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { text(it, R.id.txt_student_batch) == "ID - (1003)" }.performClick()
        // Clicking the child starts MainActivity, and nextScreen waits until it has been asked
        // for.
        val main = open<MainActivity>(nextScreen(chooser))
        // Setting selectedItemId runs the navigation listener as a tap would; settle then lets the
        // fragment change and its request go out.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_submission
        settle()
        val terms = main.findViewById<RecyclerView>(R.id.rvStudentPaymentList)
        waitFor { terms.adapter != null }
        assertEquals("Computing B", text(laidOut(terms).findViewHolderForAdapterPosition(0)!!.itemView, R.id.tvPaymentBatchName))
        assertEquals(2, main.findViewById<RecyclerView>(R.id.rvRemodulePayment).adapter!!.itemCount)
    }

    /** Admin's bottom Payment tab, set to all months of this year; answers the tab's view. */
    private fun adminSummary(main: MainActivity): View {
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_payment
        settle()
        // The fragment now shown in frameLayoutMain; requireView throws if it has no view yet.
        val tab = main.supportFragmentManager.findFragmentById(R.id.frameLayoutMain)!!.requireView()
        // Both filter lists are waited for, so that later selections and reads act on filled
        // spinners.
        waitFor("the course list") { tab.findViewById<AppCompatSpinner>(R.id.spinnerPaymentCourse).adapter != null }
        waitFor("the batch list") { tab.findViewById<AppCompatSpinner>(R.id.spinnerPaymentBatch).adapter != null }
        // Position 0 of the month list is the all-months choice this helper promises.
        select(tab.findViewById(R.id.spinnerPaymentMonths), 0)
        return tab
    }

    /**
     * Counts top-level groups, giving 0 when no adapter is set yet, so a list that has not loaded
     * counts as empty.
     */
    private fun groups(v: View, id: Int) = v.findViewById<ExpandableListView>(id).expandableListAdapter?.groupCount ?: 0

    private fun groups(a: Activity, id: Int) = groups(a.window.decorView, id)

    // The summary answers each filter with the server's totals and latest payments.
    @Test
    fun adminSummaryFollowsTheFilters() {
        val main = open<MainActivity>(logIn("admin1"))
        val tab = adminSummary(main)
        val all = summary("Total", year, "All")
        // The amount text changes only when the answer arrives. Once it matches, the other figures
        // from the same answer are asserted without further waiting.
        waitFor { text(tab, R.id.tvEstimatedIncomeAmount) == ks(all.estimatedIncome) }
        assertEquals(ks(all.totalEarned), text(tab, R.id.tvTotalEarnedAmount))
        assertEquals(ks(all.overduePayment), text(tab, R.id.tvOverdueAmount))
        assertEquals(all.MIUPaymentDetailInfo.size, groups(tab, R.id.expandable_view_PaymentProgramManager))
        // Keeps the group-count check from passing trivially on two empty lists.
        assertTrue(all.MIUPaymentDetailInfo.isNotEmpty())

        val courses = tab.findViewById<AppCompatSpinner>(R.id.spinnerPaymentCourse)
        // Picks the course by its label, not by position, so the order of the list does not
        // matter.
        select(courses, (0 until courses.count).first { courses.getItemAtPosition(it) == "Diploma in Business" })
        val batches = tab.findViewById<AppCompatSpinner>(R.id.spinnerPaymentBatch)
        // More than one entry means the chosen course's own batches have loaded.
        waitFor("the course's batches") { batches.count > 1 }
        settle()
        val fragment = main.supportFragmentManager.findFragmentById(R.id.frameLayoutMain) as PaymentFragmentProgramManager
        // Course id 2 is paired with the label picked above. The batch ID is read from the
        // fragment's batchList at the spinner's current position, so the expected query uses
        // whichever batch the screen selected.
        val business = summary("Total", year, "All", 2, fragment.batchList[batches.selectedItemPosition].ID)
        waitFor { text(tab, R.id.tvEstimatedIncomeAmount) == ks(business.estimatedIncome) }
        assertEquals(business.MIUPaymentDetailInfo.size, groups(tab, R.id.expandable_view_PaymentProgramManager))
        // Proves that the course filter changed the answer rather than repeating the unfiltered
        // totals.
        assertTrue(business.estimatedIncome != all.estimatedIncome)
    }

    // From the drawer: the super admin's payment screen opens on this month's totals.
    @Test
    fun superAdminDrawerPaymentShowsThisMonthsTotals() {
        // The drawer's payment screen for the super admin opens without a month being chosen by
        // the test.
        val screen = drawer<Activity>(open(logIn("superadmin1")), R.id.viewPodPaymentForAdminHeaderMenu)
        settle()
        // The month the screen selected by default is passed as is to the expected query.
        val month = screen.findViewById<AppCompatSpinner>(R.id.spinnerPaymentMonths).selectedItem.toString()
        val expected = summary("Total", year, month)
        waitFor { text(screen, R.id.tvEstimatedIncomeAmount) == ks(expected.estimatedIncome) }
        assertEquals(ks(expected.totalEarned), text(screen, R.id.tvTotalEarnedAmount))
        assertEquals(expected.MIUPaymentDetailInfo.size, groups(screen, R.id.expandable_view_Payment))
    }

    /**
     * Opens one total's detail from the admin summary (all months of this year), checks its amount
     * and rows, then its "View all" list, which the server answers with up to 100 rows.
     */
    private fun detail(button: Int, type: String, amount: Int, list: Int, viewAll: Int, total: (PaymentAdminData) -> Int) {
        val main = open<MainActivity>(logIn("admin1"))
        // The total's button on the summary tab starts its detail screen.
        adminSummary(main).findViewById<View>(button).performClick()
        val screen = open<Activity>(shadowOf(main).nextStartedActivity)
        val expected = summary(type, year, "All")
        // Waits for the amount and the group count together, since they may fill at different
        // moments.
        waitFor { text(screen, amount) == ks(total(expected)) && groups(screen, list) == expected.MIUPaymentDetailInfo.size }
        screen.findViewById<View>(viewAll).performClick()
        val all = open<Activity>(shadowOf(screen).nextStartedActivity)
        // The expected full list is asked for with maxRows 100 to match the view-all screen.
        val rows = summary(type, year, "All", rows = 100).MIUPaymentDetailInfo.size
        waitFor { groups(all, R.id.expViewAllList) == rows }
    }

    /**
     * Total earned is checked against the server's "Total" answer.
     */
    @Test
    fun totalEarnedDetailAndItsFullList() =
        detail(R.id.btnTotalEarned, "Total", R.id.tvTotalEarnedAmount, R.id.expandable_view_PaymentEarned, R.id.tvTotalEarnedViewAll) { it.totalEarned }

    // The total earned detail with one batch chosen: another course in the detail, which lacks that batch, shows all its batches.
    @Test
    fun totalEarnedDetailFollowsACourseWithoutTheChosenBatch() {
        val main = open<MainActivity>(logIn("admin1"))
        val tab = adminSummary(main)
        val batches = tab.findViewById<AppCompatSpinner>(R.id.spinnerPaymentBatch)
        // Chooses whatever course sits at position 1, then its batch at position 1, so that one
        // specific batch is set before the detail opens.
        select(tab.findViewById(R.id.spinnerPaymentCourse), 1)
        waitFor("the course's batches") { batches.count > 1 }
        select(batches, 1)
        tab.findViewById<View>(R.id.btnTotalEarned).performClick()
        val screen = open<Activity>(shadowOf(main).nextStartedActivity)
        val courses = screen.findViewById<AppCompatSpinner>(R.id.spinnerPaymentEarnedCourse)
        // Waits for more than two courses, so the detail's own course list has loaded beyond its
        // first entries.
        waitFor("the course list") { courses.count > 2 }
        select(courses, (0 until courses.count).first { courses.getItemAtPosition(it) == "Diploma in Business" })
        // The expected figure is for course 2 with every batch, since the detail falls back to all
        // batches for it.
        val expected = summary("Total", year, "All", 2)
        waitFor { text(screen, R.id.tvTotalEarnedAmount) == ks(expected.totalEarned) }
        assertEquals("All Batches", screen.findViewById<AppCompatSpinner>(R.id.spinnerPaymentEarnedBatch).selectedItem)
        // Shows that the course change really filtered the total.
        assertTrue(expected.totalEarned != summary("Total", year, "All").totalEarned)
    }

    /**
     * Estimated income is checked against the server's "Received" answer.
     */
    @Test
    fun estimatedIncomeDetailAndItsFullList() =
        detail(R.id.btnEstimatedIncome, "Received", R.id.tvEstimatedIncomeAmount, R.id.expandable_view_PaymentEstimate, R.id.tvEstimatedIncomeViewAll) { it.estimatedIncome }

    /**
     * Overdue payments are checked against the server's "Overdued" answer.
     */
    @Test
    fun overdueDetailAndItsFullList() =
        detail(R.id.btnOverduePayment, "Overdued", R.id.tvOverdueAmount, R.id.expandable_view_PaymentOverduce, R.id.tvOverdueViewAll) { it.overduePayment }

    // The full list shows every row the server has; pulling to refresh asks for more and adds none twice.
    @Test
    fun fullPaymentListRefreshesWithoutRepeatingRows() {
        val main = open<MainActivity>(logIn("admin1"))
        adminSummary(main).findViewById<View>(R.id.tvPaymentViewAll).performClick()
        val screen = open<Activity>(shadowOf(main).nextStartedActivity)
        val rows = summary("Total", year, "All", rows = 100).MIUPaymentDetailInfo.size
        waitFor { groups(screen, R.id.expViewAllList) == rows }
        val swipe = screen.findViewById<SwipeRefreshLayout>(R.id.SRL_payment_viewAll)
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reading it by
        // reflection and calling onRefresh does what a pull does, without touch events, but
        // depends on that field name in the library.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (pull.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The end-of-results view appears once the extra request brings nothing new.
        waitFor("the end of the list") { screen.findViewById<View>(R.id.out_of_result_Payment).visibility == View.VISIBLE }
        // An unchanged count shows that the refresh added no row twice.
        assertEquals(rows, groups(screen, R.id.expViewAllList))
    }

    // The full list's empty case: a year with no payments shows the no-data view.
    @Test
    fun fullListOfAYearWithoutPaymentsShowsNoData() {
        val main = open<MainActivity>(logIn("admin1"))
        val tab = adminSummary(main)
        val years = tab.findViewById<AppCompatSpinner>(R.id.spinnerPaymentYears)
        // The last entry of the year list is taken as the year without payments in the seed.
        select(years, years.count - 1)
        tab.findViewById<View>(R.id.tvPaymentViewAll).performClick()
        val screen = open<Activity>(shadowOf(main).nextStartedActivity)
        waitFor("the no-data view") { screen.findViewById<View>(R.id.layout_no_data).visibility == View.VISIBLE }
        // The no-data view is shown and the list stays empty.
        assertEquals(0, groups(screen, R.id.expViewAllList))
    }
}
