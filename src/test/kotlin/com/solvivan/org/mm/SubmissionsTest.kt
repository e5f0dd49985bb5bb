/*
 * Checks the submission screens of lecturers and admin roles against what the test server returns
 * for the same request. Each test logs in, reaches a submission list and uses choose to pick a
 * course and then a batch through the screen's two spinners. pendingAndReady then reads the
 * pending and ready lists, which are compared with the server's modules of two terms. serverGet
 * asks the server directly with the token the app stored at login, so it is called only after
 * logIn. The detail tests go from the first pending row to its students and from a student to the
 * files, and the last test approves a ready submission and reopens the screen.
 */
package com.solvivan.org.mm

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.solvivan.org.mm.activities.OpenFileActivity
import com.solvivan.org.mm.activities.SubmissionDetailActivity
import com.solvivan.org.mm.activities.SubmissionForSuperAdminActivity
import com.solvivan.org.mm.activities.SubmittedStudentDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

class SubmissionsTest : PortalTest() {

    /** What the server itself answers to a GET, asked with the logged-in user's token. */
    private fun serverGet(path: String): com.google.gson.JsonElement {
        // Calls the server by port on the loopback address, outside the app, so the expected data
        // does not pass through the code under test.
        val c = URL("http://127.0.0.1:${server.port()}/$path").openConnection() as HttpURLConnection
        // The token is the one the app saved in its PREFS file; before any login the default empty
        // string is sent.
        c.setRequestProperty("Authorization", "bearer " + app.getSharedPreferences("PREFS", Context.MODE_PRIVATE).getString("token", ""))
        return JsonParser().parse(c.inputStream.reader().readText())
    }

    /**
     * Keeps the server rows of one TermDetailID, in server order, and returns their ModuleName
     * values, the same form in which the screen's lists are read.
     */
    private fun modules(json: JsonArray, term: Int) =
        json.map { it as JsonObject }.filter { it["TermDetailID"].asInt == term }.map { it["ModuleName"].asString }

    /** Lays the screen out, as a frame does, so spinners report their selection and pagers add pages. */
    private fun settle(a: Activity) {
        // EXACTLY specs force the given pixel size, whatever the views ask for.
        val spec = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        a.window.decorView.measure(spec(1080), spec(1920))
        a.window.decorView.layout(0, 0, 1080, 1920)
        // Draining the looper after the layout lets the selection callbacks and pager setup posted
        // by it run.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun rows(rv: RecyclerView?, id: Int): List<String>? {
        // Returns null rather than an empty list while the list or its adapter is missing, so
        // callers can tell "not loaded yet" from "loaded and empty".
        val n = rv?.adapter?.itemCount ?: return null
        // The 20000-pixel height gives every row room to be bound; a row left unbound has no view
        // holder, and the !! below throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return (0 until n).map { rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(id).text.toString() }
    }

    private fun row(rv: RecyclerView, i: Int): View {
        // Called only for its layout, which binds the row asked for; the texts it returns are
        // dropped.
        rows(rv, R.id.tvModuleNameRowSubmissionAdmin)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Picks a course, then a batch, by name in the screen's two spinners, as the list does: through a
     * layout, which hands the listener the row picked. Lays out only once a list has arrived.
     */
    private fun choose(a: Activity, courseSpinner: Int, batchSpinner: Int, course: String, batch: String) {
        // Settling before the selection gives the spinner a laid-out state, and settling after
        // delivers the selection to its listener.
        val pick = { spinner: Spinner, name: String ->
            waitFor("$name in the list") { (0 until (spinner.adapter?.count ?: 0)).any { spinner.adapter.getItem(it) == name } }
            settle(a)
            spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it) == name }, false)
            settle(a)
        }
        val courses = a.findViewById<Spinner>(courseSpinner)
        val batches = a.findViewById<Spinner>(batchSpinner)
        // The first course is picked on the first layout; its batches come before another is picked.
        waitFor("the courses") { courses.adapter != null }
        settle(a)
        waitFor("the first course's batches") { batches.adapter != null }
        pick(courses, course)
        pick(batches, batch)
    }

    private fun adminSubmissions(main: MainActivity, course: String, batch: String): SubmissionForSuperAdminActivity {
        // The drawer's submission pod must be visible for the role, or the test fails here before
        // clicking it.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.viewPodSubmissionHeaderMenu).visibility)
        main.findViewById<View>(R.id.viewPodSubmissionHeaderMenu).performClick()
        val screen = open<SubmissionForSuperAdminActivity>(nextScreen(main))
        choose(screen, R.id.spinnerModuleNameSubmissionAdmin, R.id.spinnerBatchNameSubmissionAdmin, course, batch)
        return screen
    }

    private fun pendingAndReady(a: Activity): Pair<List<String>, List<String>> {
        // Set only on a check where both lists are present, so the pair always holds lists read in
        // the same pass.
        var both: Pair<List<String>, List<String>>? = null
        waitFor("the pending and ready lists") {
            // Each check lays the screen out again, since rows that arrive later are bound only by
            // a fresh layout.
            settle(a)
            val pending = rows(a.findViewById(R.id.rvPendingSubmission), R.id.tvModuleNameRowSubmissionAdmin)
            val ready = rows(a.findViewById(R.id.rvReadySubmission), R.id.tvModuleNameRowSubmissionAdmin)
            if (pending != null && ready != null) both = pending to ready
            both != null
        }
        // Set on the check that ended the wait.
        return both!!
    }

    @Test
    fun lecturerSeesPendingAndReadySubmissionsOfTheBatchChosen() {
        val chooser = open<Activity>(logIn("lecturer1"))
        val courses = chooser.findViewById<RecyclerView>(R.id.rvCourseListForAssessor)
        waitFor { (courses.adapter?.itemCount ?: 0) > 0 }
        rows(courses, R.id.tvCourseNameRowAssessor)
        courses.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val main = open<MainActivity>(nextScreen(chooser))
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_submission
        shadowOf(Looper.getMainLooper()).idle()
        choose(main, R.id.spinnerModuleNameSubmissionAssessor, R.id.spinnerBatchNameSubmissionAssessor, "BSc (Hons) Computing", "Computing B")
        // The same query the lecturer's screen is expected to make, asked directly of the server.
        val server = serverGet("api/Submission/GetSubmissionForLecture?accessorID=545&batchID=7162").asJsonArray
        // Term 113 still waits for checks; term 112 is past its due date with every check done.
        assertEquals(modules(server, 113) to modules(server, 112), pendingAndReady(main))
        val ready = main.findViewById<RecyclerView>(R.id.rvReadySubmission)
        // Lecturers get no approve button on a ready row; the admin approval test finds it
        // visible.
        assertEquals(View.GONE, row(ready, 0).findViewById<View>(R.id.btnReadySubmissionApprove).visibility)
        reportWithoutRow(main, R.id.spinnerModuleNameSubmissionAssessor, R.id.spinnerBatchNameSubmissionAssessor)
    }

    @Test
    fun superAdminSeesTheBatchsSubmissions() {
        val main = open<MainActivity>(logIn("superadmin1"))
        val screen = adminSubmissions(main, "BSc (Hons) Computing", "Computing B")
        val server = serverGet("api/Submission/GetSubmissionForSuperAdmin?userID=4002&batchID=7162&currentIndex=0&maxRows=100").asJsonArray
        // The same term split as the lecturer's view: 113 pending, 112 ready.
        assertEquals(modules(server, 113) to modules(server, 112), pendingAndReady(screen))
        reportWithoutRow(screen, R.id.spinnerModuleNameSubmissionAdmin, R.id.spinnerBatchNameSubmissionAdmin)
    }

    @Test
    fun aBatchWithNothingOpenShowsTheNoDataView() {
        val main = open<MainActivity>(logIn("manager1"))
        val screen = adminSubmissions(main, "Diploma in Business", "Business Alumni")
        // Compared with an empty list, not null, so the wait ends only once the ready list's
        // adapter has arrived with no rows.
        waitFor("the empty lists") { settle(screen); rows(screen.findViewById(R.id.rvReadySubmission), R.id.tvModuleNameRowSubmissionAdmin) == emptyList<String>() }
        // The no-data view can appear after the lists arrive, so it is waited for as well.
        waitFor("the no-data view") { screen.findViewById<View>(R.id.layout_no_data).visibility == View.VISIBLE }
        // The pending list is hidden altogether rather than shown empty.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rvPendingSubmission).visibility)
    }

    /**
     * Shared by both detail tests: admin1 opens the Computing B submissions and the first pending
     * row, which the server lists under term 113.
     */
    private fun pendingDetail(): SubmissionDetailActivity {
        val main = open<MainActivity>(logIn("admin1"))
        val screen = adminSubmissions(main, "BSc (Hons) Computing", "Computing B")
        // Called for its wait, so the pending list has rows before row reads position 0.
        pendingAndReady(screen)
        row(screen.findViewById(R.id.rvPendingSubmission), 0).performClick()
        return open(nextScreen(screen))
    }

    @Test
    fun submissionDetailShowsTheSlotAndItsStudents() {
        val detail = pendingDetail()
        // The same batch, term and submission type as the pending row opened, so the screen should
        // show this answer.
        val server = serverGet("api/Submission/GetSubmissionForSuperAdminDetail?batchID=7162&termDetailID=113&submissionType=1").asJsonObject
        val students = server["StudentList"].asJsonArray.map { (it as JsonObject)["StudentName"].asString }
        val list = detail.findViewById<RecyclerView>(R.id.rvSubmittedStudentsRowSubmissionDetailAdmin)
        // The student list must match the server's StudentName values in order.
        waitFor("the submission's detail") { rows(list, R.id.tvSutdentIDRowResultDetailAdmin) == students }
        assertEquals(server["ModuleName"].asString, detail.findViewById<TextView>(R.id.tvModuleName).text.toString())
        // For example, a Submitted value of 3 must show as "3 submitted".
        assertEquals("${server["Submitted"].asInt} submitted", detail.findViewById<TextView>(R.id.tvStuSubmittedCount).text.toString())
        assertEquals(server["AssessorName"].asString, detail.findViewById<TextView>(R.id.tvAssessorNameSubDetailAdmin).text.toString())
    }

    @Test
    fun oneStudentsSubmittedWorkShowsTheirFiles() {
        val detail = pendingDetail()
        val list = detail.findViewById<RecyclerView>(R.id.rvSubmittedStudentsRowSubmissionDetailAdmin)
        waitFor { !rows(list, R.id.tvSutdentIDRowResultDetailAdmin).isNullOrEmpty() }
        // The first row's name is read before the click, to compare later with the student screen
        // and the server.
        val name = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvSutdentIDRowResultDetailAdmin).text.toString()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val next = nextScreen(detail)
        val work = open<SubmittedStudentDetailActivity>(next)
        // The student ID comes from the intent the click started, with 0 when the extra is absent,
        // so the query asks for the student the screen was opened for.
        val server = serverGet("api/Submission/GetSubmissionForSuperAdminStudentDetail?batchID=7162&termDetailID=113&submissionType=1&studentID="
                + next.getIntExtra("studentID", 0)).asJsonObject
        // Splits the files on IsMain: main holds the main files and others the attachments, each
        // in server order. The test uses the first of each, so both must be non-empty.
        val (main, others) = server["FileList"].asJsonArray.map { it as JsonObject }.partition { it["IsMain"].asBoolean }
        val file = work.findViewById<TextView>(R.id.fileNameMainAssignment)
        // Waits until the main file's name, and with it the server's answer, is on screen.
        waitFor("the student's work") { file.text.toString() == main[0]["FileName"].asString }
        assertEquals(name, server["StudentName"].asString)
        assertEquals(name, work.findViewById<TextView>(R.id.tvNameSubmittedStuDetail).text.toString())
        // The main file and each attachment open in the file viewer, with their name and path.
        val attachments = work.findViewById<RecyclerView>(R.id.rvAttachedFileSubmittedStuDetail)
        // Called only to lay out the attachment list, so position 0 has a view holder.
        rows(attachments, R.id.tvAttachFile)
        for ((f, row) in listOf(main[0] to work.findViewById(R.id.layoutMainAssignment),
                others[0] to attachments.findViewHolderForAdapterPosition(0)!!.itemView)) {
            row.performClick()
            // nextStartedActivity takes the intent off the queue, so the second pass reads the
            // intent its own click started.
            val opened = shadowOf(work).nextStartedActivity
            assertEquals(OpenFileActivity::class.java.name, opened.component!!.className)
            assertEquals(f["FileName"].asString to f["FilePath"].asString, opened.getStringExtra("name") to opened.getStringExtra("path"))
        }
    }

    @Test
    fun approvingAReadySubmissionTakesItOffTheReadyList() {
        val main = open<MainActivity>(logIn("admin1"))
        val screen = adminSubmissions(main, "BSc (Hons) Computing", "Computing B")
        // Exactly one ready submission is expected before approving.
        assertEquals(1, pendingAndReady(screen).second.size)
        val approve = row(screen.findViewById(R.id.rvReadySubmission), 0).findViewById<View>(R.id.btnReadySubmissionApprove)
        assertEquals(View.VISIBLE, approve.visibility)
        approve.performClick()
        // The approve tap only opens a confirm dialog; the request goes out from its confirm
        // button.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        // The toast text shows that the server's answer to the approval has been handled.
        waitFor("the approval") { ShadowToast.getTextOfLatestToast() == "Successfully Saved" }
        // A new screen is opened, so the ready list is fetched again rather than read from the old
        // screen.
        val again = adminSubmissions(main, "BSc (Hons) Computing", "Computing B")
        assertEquals(emptyList<String>(), pendingAndReady(again).second)
    }
}
