/*
 * Checks the timetable screens of students, parents, lecturers and admins against what the test
 * server answers for the same request. Most tests ask about this week's Monday: sunday is today or
 * the last Sunday before it, monday is the day after, and the day2 button picks that Monday on
 * screen. rowsOf joins chosen JSON fields with " | ", and rows joins the texts of chosen row views
 * the same way, so a screen list and a server list compare as equal lists of strings. settle lays
 * out a root view by hand and drains the main looper. The holiday-dialog tests read a dialog
 * fragment tagged "dialog", including after the screen has been recreated.
 */
package com.solvivan.org.mm

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.solvivan.org.mm.activities.ActivityTIMETABLE
import com.solvivan.org.mm.activities.LecturerTimetableActivity
import com.solvivan.org.mm.activities.TimetableActivity
import com.solvivan.org.mm.activities.TimetableForSuperAdminActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters
import java.util.Locale

class TimetableTest : PortalTest() {

    /**
     * previousOrSame keeps today when it is a Sunday; otherwise it steps back, so on a Wednesday
     * this is three days earlier.
     */
    private val sunday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY))
    /**
     * Written into the date query parameters below by toString, in ISO year-month-day form.
     */
    private val monday = sunday.plusDays(1)

    /** What the server itself answers to a GET, asked with the logged-in user's token. */
    private fun serverGet(path: String): com.google.gson.JsonElement {
        val c = URL("http://127.0.0.1:${server.port()}/$path").openConnection() as HttpURLConnection
        // The token is the one the app saved in its PREFS file at login; before any login the
        // default empty string is sent.
        c.setRequestProperty("Authorization", "bearer " + app.getSharedPreferences("PREFS", Context.MODE_PRIVATE).getString("token", ""))
        return JsonParser().parse(c.inputStream.reader().readText())
    }

    private fun rowsOf(json: JsonArray, vararg keys: String) =
        json.map { o -> keys.joinToString(" | ") { (o as JsonObject)[it].asString } }

    /** Lays the screen out, as a frame does, so spinners report their selection and pagers add pages. */
    private fun settle(root: View) {
        val spec = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        root.measure(spec(1080), spec(1920))
        root.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The texts of the given views in each shown row of a list, joined as rowsOf joins the server's fields. */
    private fun rows(rv: RecyclerView, vararg ids: Int): List<String> {
        // A missing adapter counts as no rows, so a wait on equality keeps going until rows
        // arrive.
        val n = rv.adapter?.itemCount ?: return emptyList()
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return (0 until n).map { i ->
            val row = rv.findViewHolderForAdapterPosition(i)!!.itemView
            // With no ids, each row gives an empty string, so the list's size still counts the
            // rows.
            ids.joinToString(" | ") { row.findViewById<TextView>(it).text.toString() }
        }
    }

    private fun <T : Activity> openFromDrawer(user: String, pod: Int): T {
        val main = open<MainActivity>(logIn(user))
        // The drawer pod must be visible for the role before it is clicked.
        assertEquals(View.VISIBLE, main.findViewById<View>(pod).visibility)
        main.findViewById<View>(pod).performClick()
        return open(nextScreen(main))
    }

    /** A lecturer logs in, picks the first course, and opens the teaching timetable from the drawer. */
    private fun lecturerTimetable(): TimetableActivity {
        val chooser = open<Activity>(logIn("lecturer1"))
        val courses = chooser.findViewById<RecyclerView>(R.id.rvCourseListForAssessor)
        waitFor { (courses.adapter?.itemCount ?: 0) > 0 }
        // Lays out the course list so position 0 has a view holder.
        settle(courses)
        courses.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val main = open<MainActivity>(nextScreen(chooser))
        main.findViewById<View>(R.id.viewPodTimeTableMenuAssessor).performClick()
        return open(nextScreen(main))
    }

    /**
     * Day of month, short month name and four-digit year in the default locale, the form the
     * screens' date texts are compared against.
     */
    private fun pretty(d: LocalDate) = d.format(DateTimeFormatter.ofPattern("d MMM yyyy", Locale.getDefault()))

    @Test
    fun studentSeesTheClassesOfTheDayChosen() {
        val tt = openFromDrawer<TimetableActivity>("student1", R.id.viewPodTimeTableMenu)
        // Joined as module | lecturer | start time.
        val expected = rowsOf(serverGet("api/TimeTable/GetStudentTimeTable?userID=1001&batchID=7161&date=$monday").asJsonArray,
            "ModuleName", "LectureName", "StartTime")
        // An empty answer would let the wait below pass on an empty screen list, so at least one
        // class is required.
        assertTrue(expected.isNotEmpty())
        tt.findViewById<View>(R.id.day2).performClick()
        val rv = tt.findViewById<RecyclerView>(R.id.rvTimeTable)
        waitFor("Monday's classes") { rv.visibility == View.VISIBLE && rows(rv, R.id.tvClassNameRowTimeTable,
            R.id.tvLecturerNameRowTimeTable, R.id.tvClassTimeRowTimeTable).map { it.substringBefore(" - ") } == expected }
        assertEquals(pretty(monday), tt.findViewById<TextView>(R.id.tvTimeTable).text.toString())
    }

    @Test
    fun nextWeekOpensOnItsSundayAndADayWithoutClassesShowsAsNoClassDay() {
        val tt = openFromDrawer<TimetableActivity>("student1", R.id.viewPodTimeTableMenu)
        // Waits for today's list or the holiday image first, so the opening request has finished
        // before the week changes.
        waitFor("today's answer") { tt.findViewById<RecyclerView>(R.id.rvTimeTable).adapter != null
                || tt.findViewById<View>(R.id.imgHoliday).visibility == View.VISIBLE }
        tt.findViewById<View>(R.id.imgGoFutureWeek).performClick()
        val nextSunday = sunday.plusWeeks(1)
        // day1 is the week's first button and holds the Sunday's day of month.
        assertEquals(nextSunday.dayOfMonth.toString(), tt.findViewById<TextView>(R.id.day1).text.toString())
        assertTrue(tt.findViewById<View>(R.id.day1).isSelected)
        // No classes are expected on that Sunday, so the holiday image shows instead of the list.
        waitFor { tt.findViewById<View>(R.id.imgHoliday).visibility == View.VISIBLE }
        assertEquals(pretty(nextSunday), tt.findViewById<TextView>(R.id.tvHolidayDate).text.toString())
        assertEquals(View.GONE, tt.findViewById<View>(R.id.rvTimeTable).visibility)
        // Two weeks on is the last week the arrows reach.
        tt.findViewById<View>(R.id.imgGoFutureWeek).performClick()
        // The forward arrow hides itself at that limit.
        assertEquals(View.GONE, tt.findViewById<View>(R.id.imgGoFutureWeek).visibility)
    }

    @Test
    fun parentSeesTheChosenChildsClasses() {
        val chooser = open<Activity>(logIn("parent1"))
        val children = chooser.findViewById<RecyclerView>(R.id.rvStudentList)
        // More than one child must be listed before the wanted one is searched for.
        waitFor { (children.adapter?.itemCount ?: 0) > 1 }
        settle(children)
        val child = (0 until children.adapter!!.itemCount).map { children.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.txt_student_batch).text.contains("1003") }
        child.performClick()
        val main = open<MainActivity>(nextScreen(chooser))
        main.findViewById<View>(R.id.viewPodTimeTableMenu).performClick()
        val tt = open<TimetableActivity>(nextScreen(main))
        val expected = rowsOf(serverGet("api/TimeTable/GetStudentTimeTable?userID=1003&batchID=7162&date=$monday").asJsonArray,
            "ModuleName", "LectureName")
        assertTrue(expected.isNotEmpty())
        tt.findViewById<View>(R.id.day2).performClick()
        val rv = tt.findViewById<RecyclerView>(R.id.rvTimeTable)
        // Only module and lecturer are compared for the child.
        waitFor("the child's Monday") { rv.visibility == View.VISIBLE && rows(rv, R.id.tvClassNameRowTimeTable, R.id.tvLecturerNameRowTimeTable) == expected }
    }

    @Test
    fun lecturerSeesOwnClassesOfTheCourseAndBatchChosen() {
        val tt = lecturerTimetable()
        val course = tt.findViewById<Spinner>(R.id.spinnerCourseTimetableAssessor)
        val batch = tt.findViewById<Spinner>(R.id.spinnerBatchTimetableAssessor)
        // The first course is selected by the layout, and its first batch name shows that its
        // batch list has loaded.
        waitFor("the first course's batches") { settle(tt.window.decorView); batch.adapter?.getItem(0) == "Computing A" }
        // Exactly two courses, so position 1 is the second and last.
        assertEquals(2, course.adapter.count)
        // The false argument skips the animation; the next settle delivers the selection.
        course.setSelection(1, false)
        // The batch list changing to Business A shows that the course change was handled.
        waitFor("the second course's batches") { settle(tt.window.decorView); batch.adapter?.getItem(0) == "Business A" }
        tt.findViewById<View>(R.id.day2).performClick()
        val expected = rowsOf(serverGet("api/TimeTable/GetLecturerTimeTable?batchID=7171&lecturerID=545&date=$monday").asJsonArray,
            "StartTime", "EndTime", "CourseName")
        assertTrue(expected.isNotEmpty())
        val rv = tt.findViewById<RecyclerView>(R.id.rvTimeTable)
        // The time view holds "start - end", and turning " - " into " | " splits it as rowsOf
        // joins StartTime and EndTime. So "09:00 - 10:30 | course" becomes "09:00 | 10:30 |
        // course".
        waitFor("Monday's teaching") { rows(rv, R.id.tvClassTimeRowTimetableAssessor, R.id.tvCourseNameRowTimetableAssessor)
            .map { it.replace(" - ", " | ") } == expected }
    }

    @Test
    fun leaveDialogOpensOnAClassAndCloses() {
        val tt = lecturerTimetable()
        val batch = tt.findViewById<Spinner>(R.id.spinnerBatchTimetableAssessor)
        // Waits for at least one batch, so a batch is selected before Monday is tapped.
        waitFor("the batches") { settle(tt.window.decorView); (batch.adapter?.count ?: 0) > 0 }
        tt.findViewById<View>(R.id.day2).performClick()
        val rv = tt.findViewById<RecyclerView>(R.id.rvTimeTable)
        // rows with no ids still returns one entry per row, so this waits for any class.
        waitFor { rows(rv).isNotEmpty() }
        // The change-attendance image of the first class opens the leave dialog.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.imgChangeAttendanceRowTimetableAssessor).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.imgCloseLeaveDialogAssessor).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun holidayDialogListsTheMonthsHolidaysAndEvents() {
        val tt = openFromDrawer<TimetableActivity>("student1", R.id.viewPodTimeTableMenu)
        // The dialog asks for the month of the date on screen, today's.
        val expected = serverGet("api/TimeTable/GetHoliday?Month=" + LocalDate.now().format(DateTimeFormatter.ofPattern("MMMM", Locale.ENGLISH)).take(3)
                + "&Year=" + LocalDate.now().year).asJsonObject
        tt.findViewById<View>(R.id.imgViewHolidayTimeTable).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog is a DialogFragment added under the tag "dialog"; its window's decor view is
        // the root searched below.
        val dialog = tt.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment
        val root = dialog.dialog!!.window!!.decorView
        val count = { root.findViewById<TextView>(R.id.tvDayCountHoliday)?.text?.toString() }
        // Each check lays out the dialog root, since its views are filled after the answer
        // arrives; the count reads as "N Holidays".
        waitFor("the month's holidays") { settle(root); count() == "${expected["TotalHoliday"].asInt} Holidays" }
        val names = rowsOf(expected["HolidayInfo"].asJsonArray, "Name")
        // With no holidays the info text shows; otherwise the names must match in order.
        if (names.isEmpty()) assertEquals(View.VISIBLE, root.findViewById<View>(R.id.tv_holiday_info).visibility)
        else assertEquals(names, rows(root.findViewById(R.id.rvHoliday), R.id.tvNameRowHoliday))
        // The first seven characters of the ISO date are the year and month, used as a prefix on
        // the event start dates.
        val month = LocalDate.now().toString().take(7)
        val eventDays = serverGet("api/EventCalendar/GetEventCalendar?userID=1001&role=Students&currentIndex=1&maxRows=200").asJsonArray
            .map { (it as JsonObject)["StartDate"].asString.take(10) }.filter { it.startsWith(month) }.distinct()
        waitFor("the month's events") {
            settle(root)
            if (eventDays.isEmpty()) root.findViewById<View>(R.id.tv_event_info).visibility == View.VISIBLE
            else root.findViewById<RecyclerView>(R.id.rvEventsTimetable).adapter?.itemCount == eventDays.size
        }
    }

    // A turned screen builds the holiday dialog again, for the same month.
    @Test
    fun turnedHolidayDialogShowsTheMonthAgain() {
        // The expected count is fetched before the screen opens, for the current month.
        val main = open<MainActivity>(logIn("student1"))
        val expected = serverGet("api/TimeTable/GetHoliday?Month=" + LocalDate.now().format(DateTimeFormatter.ofPattern("MMMM", Locale.ENGLISH)).take(3)
                + "&Year=" + LocalDate.now().year).asJsonObject
        main.findViewById<View>(R.id.viewPodTimeTableMenu).performClick()
        // The controller is kept so the screen can be recreated.
        val screen = Robolectric.buildActivity(TimetableActivity::class.java, nextScreen(main)).setup()
        screen.get().findViewById<View>(R.id.imgViewHolidayTimeTable).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Recreating replaces the activity, so the dialog fragment is looked up again in the new
        // activity's fragment manager.
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val root = (screen.get().supportFragmentManager.findFragmentByTag("dialog") as DialogFragment).dialog!!.window!!.decorView
        waitFor("the month's holidays") {
            settle(root); root.findViewById<TextView>(R.id.tvDayCountHoliday)?.text?.toString() == "${expected["TotalHoliday"].asInt} Holidays" }
    }

    @Test
    fun adminSeesAllLecturersClassesOfTheBatchAndDayChosen() {
        val tt = openFromDrawer<TimetableForSuperAdminActivity>("admin1", R.id.viewPodTimetableSuperAdminHeaderMenu)
        val batch = tt.findViewById<Spinner>(R.id.spinnerBatchTimetableAdmin)
        // More than one batch is needed, because position 1 is selected next.
        waitFor("the batches") { settle(tt.window.decorView); (batch.adapter?.count ?: 0) > 1 }
        batch.setSelection(1, false)
        settle(tt.window.decorView)
        // The expected rows are for the batch selected at position 1.
        val expected = rowsOf(serverGet("api/TimeTable/GetAllLecturerTimeTable?batchID=7162&date=$monday").asJsonArray,
            "FullName", "StartTime")
        assertTrue(expected.isNotEmpty())
        val rv = tt.findViewById<RecyclerView>(R.id.rvTimeTableAdmin)
        // Counts the checks; the first one, with polls at 0, taps Monday at once.
        var polls = 0
        // Monday is tapped again each second, as a user would, until the chosen batch has reached the screen.
        waitFor("the batch's Monday") { if (polls++ % 100 == 0) tt.findViewById<View>(R.id.day2).performClick()
                rv.visibility == View.VISIBLE
                && rows(rv, R.id.tvLecturerNameRowLecturerTimetableAdmin, R.id.tvCurrentTtStartHomeAdmin) == expected }
    }

    @Test
    fun adminFindsALecturerAndSeesThatLecturersTimetable() {
        val list = openFromDrawer<Activity>("admin1", R.id.viewPodLecturerTimetableHeaderMenu)
        val rv = list.findViewById<RecyclerView>(R.id.rvLecturerList)
        // The expected lecturers come from the server's list for that batch with an empty name
        // filter.
        val lecturers = rowsOf(serverGet("api/TimeTable/GetTimeTableList?BatcheID=7161&StudentName=").asJsonArray, "FullName")
        // Typing and tapping a letter before any lecturer has come are let be.
        list.findViewById<TextView>(R.id.EtSearchLecturer).text = "m"
        // Laid out so the first letter row has a view holder to click.
        val letters = list.findViewById<RecyclerView>(R.id.rvWordsLecturer).also { settle(it) }
        letters.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The full list is expected here, so the earlier "m" and letter tap must not have filtered
        // it.
        waitFor("the batch's lecturers") { settle(list.window.decorView); rows(rv, R.id.tvSutdentIDRowResultDetailAdmin) == lecturers }
        list.findViewById<TextView>(R.id.EtSearchLecturer).text = "myo"
        // Read without a wait, so the text change must filter the list at once; lowercase "myo"
        // must leave only Myo Thant.
        assertEquals(listOf("Myo Thant"), rows(rv, R.id.tvSutdentIDRowResultDetailAdmin))
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val lt = open<LecturerTimetableActivity>(nextScreen(list))
        lt.findViewById<View>(R.id.day2).performClick()
        // The lecturer ID and batch of the lecturer picked from the list.
        val expected = rowsOf(serverGet("api/TimeTable/GetLecturerTimeTable?batchID=7161&lecturerID=546&date=$monday").asJsonArray,
            "ModuleName", "StartTime")
        assertTrue(expected.isNotEmpty())
        val classes = lt.findViewById<RecyclerView>(R.id.rvLecturerTimeTable)
        waitFor("Myo Thant's Monday") { rows(classes, R.id.tvModuleRowLecturerTimetableAdmin, R.id.tvCurrentTtStartHomeAdmin) == expected }
    }

    @Test
    fun agendaScreensDailyScheduleShowsTodaysClasses() {
        // Only logs in; the agenda screen is opened from its own intent, not through the drawer.
        logIn("student1")
        val agenda = open<ActivityTIMETABLE>(ActivityTIMETABLE.getIntent(app))
        // Today's date, not Monday's, since this screen shows today's schedule.
        val expected = rowsOf(serverGet("api/TimeTable/GetStudentTimeTable?userID=1001&batchID=7161&date=${LocalDate.now()}").asJsonArray, "ModuleName")
        waitFor("today's schedule") {
            settle(agenda.window.decorView)
            val rv = agenda.findViewById<RecyclerView>(R.id.rvDailyTimeTable)
            // With no classes today the no-class text must show; the rv null check covers a layout
            // without the list.
            if (expected.isEmpty()) agenda.findViewById<View>(R.id.tvNoClassTimeTable)?.visibility == View.VISIBLE
            else rv != null && rows(rv, R.id.tvClassNameRowTimeTable) == expected
        }
    }
}
