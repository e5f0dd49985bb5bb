/*
 * Drives the app under Robolectric the way each role would: it logs in, taps an entry that leads
 * to attendance, and checks the opened screen against the server's data. A student's or a parent's
 * entries all lead to StudentAttendanceActivity. attendanceFrom waits on that screen until the
 * student ID is filled. Staff reach StudentAttendanceForSuperAdminActivity through
 * batchAttendance, which picks a course and a batch in two spinners by their shown names. laidOut
 * and pick force a measure and layout so lists and spinners bind rows whose views can be read.
 */
package com.solvivan.org.mm

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.solvivan.org.mm.activities.StudentAttendanceActivity
import com.solvivan.org.mm.activities.StudentAttendanceForSuperAdminActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** A student's or child's attendance by term, from every entry; a batch's attendance for staff. */
class AttendanceTest : PortalTest() {

    /**
     * Reads a TextView of the activity as a String, so assertions compare with String literals
     * rather than with a CharSequence.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Drawer items live in the navigation view's first header view, not in the activity's content,
     * so they are looked up there.
     */
    private fun drawer(main: MainActivity, id: Int): View =
        main.findViewById<NavigationView>(R.id.navigationView).getHeaderView(0).findViewById(id)

    /**
     * Waits until the adapter has any rows, asserts there are exactly n, then lays the list out at
     * a fixed exact size so a view holder is bound for each position. Without the layout,
     * findViewHolderForAdapterPosition would return null and the callers' !! would throw.
     */
    private fun laidOut(rv: RecyclerView, n: Int): RecyclerView {
        waitFor { (rv.adapter?.itemCount ?: 0) > 0 }
        assertEquals(n, rv.adapter!!.itemCount)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return rv
    }

    /** Taps the entry and answers the attendance screen it opens, once the server's report is shown. */
    private fun attendanceFrom(a: Activity, entry: View): StudentAttendanceActivity {
        entry.performClick()
        val screen = open<StudentAttendanceActivity>(nextScreen(a))
        // The filled student ID marks the report as shown, so the returned screen's other fields
        // are read only after it.
        waitFor { text(screen, R.id.tvStudentIdStuAttendance).isNotEmpty() }
        return screen
    }

    @Test
    fun studentSeesAttendanceByTermFromTheResultTab() {
        val main = open<MainActivity>(logIn("student1"))
        // Switching the bottom tab swaps the fragment through posted work, so the main looper is
        // idled before the tab's attendance layout is looked up.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_submission
        shadowOf(Looper.getMainLooper()).idle()
        val screen = attendanceFrom(main, main.findViewById(R.id.layoutAttendanceStudent))
        assertEquals("MIU-1001", text(screen, R.id.tvStudentIdStuAttendance))
        assertEquals("Aung Min", text(screen, R.id.tvStudentNameProfileParent))
        assertEquals("Computing A", text(screen, R.id.tvBatchNameStuAttendance))
        assertEquals("Attendance rate for Term-3", text(screen, R.id.tvAttendanceRateStudentAttendance))
        // Two year rows, each holding its own nested term list; the first year is expected to have
        // two terms.
        val years = laidOut(screen.findViewById(R.id.rvFoundationListStuAttendance), 2)
        val year = { i: Int -> years.findViewHolderForAdapterPosition(i)!!.itemView }
        assertEquals(listOf("Foundation", "Year 1"), (0..1).map { year(it).findViewById<TextView>(R.id.tvYearName).text.toString() })
        assertEquals(2, year(0).findViewById<RecyclerView>(R.id.rvTermList).adapter!!.itemCount)
    }

    @Test
    fun theStudentsHomeTileAndDrawerHeaderHandOnTheStudentsIds() {
        val main = open<MainActivity>(logIn("student4"))
        // The home tile appears only after login finishes, so the test waits for it before
        // collecting the two entry views.
        waitFor { main.findViewById<View>(R.id.rl_progress_HomeFragment) != null }
        for (entry in listOf(main.findViewById(R.id.rl_progress_HomeFragment), drawer(main, R.id.rl_progress_LeftMenu))) {
            val screen = attendanceFrom(main, entry)
            assertEquals("MIU-1003", text(screen, R.id.tvStudentIdStuAttendance))
            assertEquals("Computing B", text(screen, R.id.tvBatchNameStuAttendance))
        }
    }

    @Test
    fun everyParentEntryHandsOnTheChildsIds() {
        val list = open<Activity>(logIn("parent1"))
        // The parent first sees a list of two children; tapping the second row chooses the child
        // whose main screen opens next.
        laidOut(list.findViewById(R.id.rvStudentList), 2).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val main = open<MainActivity>(nextScreen(list))
        shadowOf(Looper.getMainLooper()).idle()
        // The results screen is opened up front so that its attendance layout can serve as the
        // last of the entries below.
        main.findViewById<View>(R.id.imgResultHomeParent).performClick()
        val results = open<Activity>(nextScreen(main))
        // Each entry is paired with the activity that owns it, because attendanceFrom reads the
        // next started screen from that activity.
        val entries = listOf(main to main.findViewById(R.id.imgAttendanceHomeParent),
            main to main.findViewById(R.id.rl_attendanceProgress_HomeParent),
            main to drawer(main, R.id.viewPodAttendanceStudentHeaderMenu),
            main to drawer(main, R.id.rl_progress_LeftMenu),
            results to results.findViewById<View>(R.id.layoutAttendanceStudent))
        for ((from, entry) in entries) {
            val screen = attendanceFrom(from, entry)
            assertEquals("MIU-1003", text(screen, R.id.tvStudentIdStuAttendance))
            assertEquals("Computing B", text(screen, R.id.tvBatchNameStuAttendance))
        }
    }

    /** Opens the staff attendance screen from the drawer item the role shows, course and batch chosen by name. */
    private fun batchAttendance(user: String, item: Int, course: String, batch: String): StudentAttendanceForSuperAdminActivity {
        // The lecturer first lands on a list of two courses, so the first course is tapped and the
        // screen it starts is the main activity. Every other user is opened straight from logIn.
        val main = open<MainActivity>(if (user != "lecturer1") logIn(user) else open<Activity>(logIn(user)).let {
            laidOut(it.findViewById(R.id.rvCourseListForAssessor), 2).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            nextScreen(it)
        })
        val pod = drawer(main, item)
        // The drawer item must be visible for this role before it is tapped.
        assertEquals(View.VISIBLE, pod.visibility)
        pod.performClick()
        val screen = open<StudentAttendanceForSuperAdminActivity>(nextScreen(main))
        pick(screen, R.id.spinnerModuleNameStuAttendanceAdmin, course)
        pick(screen, R.id.spinnerBatchNameStuAttendanceAdmin, batch)
        return screen
    }

    private fun pick(a: Activity, spinner: Int, name: String) {
        val s = a.findViewById<AdapterView<*>>(spinner)
        // The spinner's names come from the server, so this waits until the wanted name is among
        // them. The label names what was awaited if the wait gives up.
        waitFor("$name in the list") { s.adapter != null && (0 until s.adapter.count).any { s.adapter.getItem(it) == name } }
        // A real selection, reported on the next layout with the selected row's view, as on screen.
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        // Selects the first position whose item equals the name; items are compared with ==, so
        // the adapter must hold the names themselves.
        s.setSelection((0 until s.adapter.count).first { s.adapter.getItem(it) == name })
        // The measure and layout happen while the property is set, so the selection is reported
        // then. The property is cleared right after, and the looper is idled to run what the
        // selection posted.
        s.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY))
        s.layout(0, 0, 1080, 150)
        System.clearProperty("robolectric.useRealSpinnerSelection")
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads the shown text of every row; each position needs a bound holder, so the list must have
     * gone through laidOut first.
     */
    private fun names(rv: RecyclerView) = (0 until rv.adapter!!.itemCount).map {
        rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvSutdentIDRowResultDetailAdmin).text.toString()
    }

    @Test
    fun adminSearchesABatchsAttendanceAndOpensAStudents() {
        val screen = batchAttendance("admin1", R.id.viewPodStuAttendanceForAdminHeaderMenu, "BSc (Hons) Computing", "Computing B")
        val rv = laidOut(screen.findViewById(R.id.rvAttendanceStuList), 4)
        assertEquals(listOf("Hla Hla", "Ko Ko", "Nay Lin", "Thiri Aung"), names(rv))
        // Typing into the search box narrows the list; laidOut then checks that four rows became
        // one.
        screen.findViewById<EditText>(R.id.EtSearchStuName).setText("ko")
        assertEquals(listOf("Ko Ko"), names(laidOut(rv, 1)))
        val student = attendanceFrom(screen, rv.findViewHolderForAdapterPosition(0)!!.itemView)
        assertEquals("MIU-1003", text(student, R.id.tvStudentIdStuAttendance))
        assertEquals("Computing B", text(student, R.id.tvBatchNameStuAttendance))
        // The screen is handed on with both spinners after the student's report has been opened
        // from it.
        reportWithoutRow(screen, R.id.spinnerModuleNameStuAttendanceAdmin, R.id.spinnerBatchNameStuAttendanceAdmin)
    }

    @Test
    fun superAdminProgramManagerAndLecturerListABatchsStudents() {
        for ((user, item) in listOf("superadmin1" to R.id.viewPodStuAttendanceForAdminHeaderMenu,
                "manager1" to R.id.viewPodStuAttendanceForAdminHeaderMenu, "lecturer1" to R.id.viewPodAttendanceHeaderMenu)) {
            // Logged out as the drawer's Log out leaves it, so the next login is not the remembered one.
            app.getSharedPreferences("rememberLogin", 0).edit().putString("user_id", "").putString("user_password", "").commit()
            // Each role searches the same course and the batch other than the admin test's, so
            // three rows are expected for every user.
            val screen = batchAttendance(user, item, "BSc (Hons) Computing", "Computing A")
            // The user name is the assertion message, so a failure tells which role saw the wrong
            // list.
            assertEquals(user, listOf("Aung Min", "Kyaw Kyaw", "Su Su"), names(laidOut(screen.findViewById(R.id.rvAttendanceStuList), 3)))
            if (user == "lecturer1") reportWithoutRow(screen, R.id.spinnerModuleNameStuAttendanceAdmin)
        }
    }
}
