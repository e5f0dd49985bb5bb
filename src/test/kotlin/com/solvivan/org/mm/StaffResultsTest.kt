/*
 * Checks the staff results screens end to end. Each test logs in, reaches a results list, picks a
 * course and then a batch in two spinners, and compares every row's module name and six grade
 * counts with fixed strings. The helpers share one pattern: a view is measured and laid out by
 * hand before its rows or selection exist, and the main looper is drained after each tap so that
 * posted work runs. The grade tests go on from the second result row into its detail screen, and
 * the lecturer test steps back through the months from the current one.
 */
package com.solvivan.org.mm

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.solvivan.org.mm.activities.ResultDetailActivitySuperAdmin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** A lecturer's results by month; module results per course and batch; a module's results by grade. */
class StaffResultsTest : PortalTest() {

    /**
     * Runs every task queued on the main looper, so clicks, selections and posted UI updates take
     * effect before the next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun laidOut(rv: RecyclerView): RecyclerView {
        // An exact and very large size lets the list bind rows far along either axis. Without it,
        // findViewHolderForAdapterPosition returns null for unbound positions and the caller's !!
        // throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 20000, 4000)
        return rv
    }

    /**
     * Lays the list out again on each call, so rows added since the last layout are found.
     */
    private fun row(rv: RecyclerView, i: Int): View = laidOut(rv).findViewHolderForAdapterPosition(i)!!.itemView

    /** Module name and Distinct, Merit, Pass, Fail, Redo, NS counts of each result row. */
    private fun results(rv: RecyclerView) = (0 until rv.adapter!!.itemCount).map { i ->
        val r = row(rv, i)
        // The row is read as name, Distinct, Merit, Pass, Fail, Redo, NS, so "Database Systems 0 0
        // 1 0 1 1" means one Pass, one Redo and one NS.
        listOf(R.id.tvFinancialTypeHomeAdmin, R.id.tvDistinctCount, R.id.tvMeritCount, R.id.tvPassCount, R.id.tvFailCount,
            R.id.tvRedoCount, R.id.tvNSCount).joinToString(" ") { text(r, it) }
    }

    private fun pick(a: Activity, spinner: Int, name: String) {
        val s = a.findViewById<AdapterView<*>>(spinner)
        // Waits until the adapter holds the entry, since the spinner's items arrive after the
        // screen opens.
        waitFor("$name in the list") { s.adapter != null && (0 until s.adapter.count).any { s.adapter.getItem(it) == name } }
        // A real selection, reported on the next layout with the selected row's view, as on screen.
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        // Picks the first matching position; the listener hears of it only on the layout that
        // follows.
        s.setSelection((0 until s.adapter.count).first { s.adapter.getItem(it) == name })
        s.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY))
        s.layout(0, 0, 1080, 150)
        // Cleared straight after the layout, so spinners in later steps keep the default selection
        // behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection")
        idle()
    }

    /**
     * The two rows expected for Computing A, in list order; computingA waits for an item count of
     * two to match.
     */
    private val computingA = listOf("Database Systems 0 0 1 0 1 1", "Programming Fundamentals 1 1 0 1 0 0")

    /** Picks Computing A of BSc (Hons) Computing on a results screen and waits for its rows. */
    private fun computingA(a: Activity): RecyclerView {
        // The course is chosen first, and pick then waits for the batch name to show up in the
        // batch spinner.
        pick(a, R.id.spinnerModuleNameHomeAdmin, "BSc (Hons) Computing")
        pick(a, R.id.spinnerBatchNameHomeAdmin, "Computing A")
        val rv = a.findViewById<RecyclerView>(R.id.rvResultHomeAdmin)
        // The exact count of two keeps the rows from being read while the list is still empty or
        // partly filled.
        waitFor { rv.adapter?.itemCount == 2 }
        return rv
    }

    @Test
    fun adminSeesModuleResultsPerCourseAndBatch() {
        // admin1 reaches the module results through the bottom navigation's submission item.
        val main = open<MainActivity>(logIn("admin1"))
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_submission
        idle()
        assertEquals(computingA, results(computingA(main)))
        reportWithoutRow(main, R.id.spinnerModuleNameHomeAdmin, R.id.spinnerBatchNameHomeAdmin)
    }

    @Test
    fun superAdminManagerAndOfficerSeeTheSameResults() {
        for (user in listOf("superadmin1", "manager1", "officer1")) {
            // Logged out as the drawer's Log out leaves it, so the next login is not the remembered one.
            app.getSharedPreferences("rememberLogin", 0).edit().putString("user_id", "").putString("user_password", "").commit()
            val main = open<MainActivity>(logIn(user))
            if (user == "officer1") {
                // Only the officer reaches results through the drawer header's results pod, which
                // opens a separate screen. The other two roles use the bottom navigation on the
                // main screen.
                main.findViewById<NavigationView>(R.id.navigationView).getHeaderView(0).findViewById<View>(R.id.viewPodResultsHeaderMenu).performClick()
                val screen = open<Activity>(nextScreen(main))
                assertEquals(computingA, results(computingA(screen)))
                reportWithoutRow(screen, R.id.spinnerModuleNameHomeAdmin, R.id.spinnerBatchNameHomeAdmin)
                continue
            }
            main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_submission
            idle()
            // The user name is the assertion's message, so a failure names the role whose list
            // differed.
            assertEquals(user, computingA, results(computingA(main)))
        }
    }

    @Test
    fun aModulesResultsByGrade() {
        val main = open<MainActivity>(logIn("admin1"))
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_submission
        idle()
        val rv = computingA(main)
        // Position 1 is Programming Fundamentals, whose counts 1 1 0 1 0 0 are the per-grade
        // totals checked below.
        row(rv, 1).performClick()
        val detail = open<ResultDetailActivitySuperAdmin>(nextScreen(main))
        // The header is read only once its module name has arrived.
        waitFor { text(detail.window.decorView, R.id.tvModuleNameResultDetailAdmin).isNotEmpty() }
        val header = detail.window.decorView
        assertEquals("Programming Fundamentals", text(header, R.id.tvModuleNameResultDetailAdmin))
        assertEquals("BSc (Hons) Computing", text(header, R.id.tvCourseNameResultDetailAdmin))
        assertEquals("COM-A", text(header, R.id.tvBatchNameResultDetailAdmin))
        assertEquals("Khin Mar", text(header, R.id.tvAssessorNameResultDetailAdmin))
        val tabs = detail.findViewById<TabLayout>(R.id.tabLayoutResultDetailAdmin)
        val pager = detail.findViewById<ViewPager>(R.id.viewPagerResultDetailAdmin)
        // Each triple holds a grade's count view, its expected text, and the first student
        // expected in that grade's list (null when the grade has no students). The order matches
        // the tabs, so tab i must show page i.
        val expected = listOf(Triple(R.id.tvDistinctCountResultDetailAdmin, "1 students are distinct", "Aung Min"),
            Triple(R.id.tvMeritCountResultDetailAdmin, "1 students are merit", "Su Su"),
            Triple(R.id.tvPassCountResultDetailAdmin, "0 students are pass", null),
            Triple(R.id.tvFailCountResultDetailAdmin, "1 students are fail", "Kyaw Kyaw"),
            Triple(R.id.tvRedoCountResultDetailAdmin, "0 students are redo", null),
            Triple(R.id.tvNSCountResultDetailAdmin, "0 students are NS", null))
        val lists = listOf(R.id.rvResultDistinct, R.id.rvResultMerit, R.id.rvResultPass, R.id.rvResultFail, R.id.rvResultRedo, R.id.rvResultNS)
        for ((i, e) in expected.withIndex()) {
            // Selecting the tab must move the pager to the same index, which the next assertion
            // checks.
            tabs.getTabAt(i)!!.select()
            idle()
            assertEquals(i, pager.currentItem)
            waitFor(e.second) { detail.findViewById<TextView>(e.first)?.text?.toString() == e.second }
            // Student names are checked only for the grades with a count of one.
            if (e.third != null)
                assertEquals(e.third, text(row(detail.findViewById(lists[i]), 0), R.id.tvSutdentIDRowResultDetailAdmin))
        }
    }

    // A turned grade screen is built again with the module's results.
    @Test
    fun turnedGradeScreenShowsTheResultsAgain() {
        val main = open<MainActivity>(logIn("admin1"))
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_submission
        idle()
        row(computingA(main), 1).performClick()
        // The controller is kept so the screen can be recreated, as on turning the device.
        val screen = Robolectric.buildActivity(ResultDetailActivitySuperAdmin::class.java, nextScreen(main)).setup()
        // Read through screen.get() each time, since recreate replaces the activity and the old
        // instance's views would keep the old text.
        val distinct = { screen.get().findViewById<TextView>(R.id.tvDistinctCountResultDetailAdmin)?.text?.toString() }
        waitFor { distinct() == "1 students are distinct" }
        screen.recreate()
        waitFor { distinct() == "1 students are distinct" }
    }

    @Test
    fun lecturerSeesTheResultsOutInAMonth() {
        val courses = open<Activity>(logIn("lecturer1"))
        // A lecturer first lands on a course list; the first course opens the main screen.
        waitFor { (courses.findViewById<RecyclerView>(R.id.rvCourseListForAssessor).adapter?.itemCount ?: 0) > 0 }
        row(courses.findViewById(R.id.rvCourseListForAssessor), 0).performClick()
        val main = open<MainActivity>(nextScreen(courses))
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_result
        idle()
        // A check that the per-month loading indicator is gone, reused after every month tap.
        val progress = { main.findViewById<View>(R.id.loadingProgressResult).visibility == View.GONE }
        waitFor("the first list") { main.findViewById<View>(R.id.layout_Loading).visibility == View.GONE }
        val months = main.findViewById<RecyclerView>(R.id.rvMonthsResultAssessor)
        val rv = main.findViewById<RecyclerView>(R.id.rvResultAssessor)
        val opened = results(rv)
        // The results come out in the weeks before today; tap back from this month to the latest month with any.
        val current = Calendar.getInstance().get(Calendar.MONTH)
        var month = current
        while (true) {
            row(months, month).performClick()
            waitFor(done = progress)
            // Stops at the first month with rows, or at position 0 when no month back to January
            // has any; the assertion below then fails on the empty list.
            if (rv.adapter!!.itemCount > 0 || month == 0) break
            month--
        }
        val shown = results(rv)
        assertTrue(shown.isNotEmpty())
        // The list shown on opening is the highlighted month's, the current one.
        assertEquals(if (month == current) shown else emptyList(), opened)
        val lecturers = listOf("Programming Fundamentals 1 1 0 1 0 0", "Database Systems 0 0 1 0 1 1", "Programming Fundamentals 1 1 1 1 0 0")
        // Each shown row must be one of the lecturer's known results; the same module may appear
        // with different counts.
        assertTrue(shown.toString(), lecturers.containsAll(shown))
        val out = text(row(rv, 0), R.id.tvResultOutDateHomeAdmin)
        // The out date must end with the chosen month row's text, a space and the current year.
        assertTrue(out, out.endsWith(text(row(months, month), R.id.tvKeyWord) + " " + Calendar.getInstance().get(Calendar.YEAR)))
    }
}
