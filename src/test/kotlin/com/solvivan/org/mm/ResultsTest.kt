/*
 * Checks the results screens for student, alumnus and parent logins, the screens each result row
 * opens, the result-issue form and the alumni certificate. rows waits for a list to fill, asserts
 * its row count, lays it out and returns the row views, and openRow clicks the first row with a
 * given status and starts the screen it asks for. resultTab and childResults give the two ways in,
 * through the bottom navigation or through the parent's chosen child. Tests chain these helpers:
 * first reach the list, then open a row, then wait on the opened screen's own request.
 */
package com.solvivan.org.mm

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.solvivan.org.mm.activities.CertificateActivityForAlumin
import com.solvivan.org.mm.activities.FeedbackResultActivity
import com.solvivan.org.mm.activities.StudentResultActivity
import com.solvivan.org.mm.activities.SubmissionActivity
import com.solvivan.org.mm.activities.SubmissionAvailableActivity
import com.solvivan.org.mm.activities.SubmissionLateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A student's, alumnus' or parent's results, a module's detail, a result issue, the certificate. */
class ResultsTest : PortalTest() {

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Row views of a list once the server's answer has filled it with n rows. */
    private fun rows(a: Activity, id: Int, n: Int): List<View> {
        val rv = a.findViewById<RecyclerView>(id)
        // Waits for any rows and then asserts the exact count, so a wrong count fails at once
        // instead of timing out.
        waitFor("rows of ${a.javaClass.simpleName}") { (rv.adapter?.itemCount ?: 0) > 0 }
        assertEquals(n, rv.adapter!!.itemCount)
        // The fixed 1080 by 4000 pixel frame binds the rows, so each has a view holder below.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until n).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun status(row: View) = row.findViewById<TextView>(R.id.tvModuleStatusStuResult).text.toString()

    /** The student's result tab, reached through the bottom navigation. */
    private fun resultTab(user: String): MainActivity {
        val main = open<MainActivity>(logIn(user))
        // For these users the nav_submission item holds the result tab; idling once only lets the
        // fragment change, and the wait for data happens in rows.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_submission
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /** The row showing that status opens its screen. */
    private fun <T : Activity> openRow(a: Activity, rows: List<View>, shown: String): T {
        // first throws NoSuchElementException if no row shows that status.
        rows.first { status(it) == shown }.performClick()
        return open(nextScreen(a))
    }

    @Test
    fun studentSeesOwnResultsOnTheResultTab() {
        val main = resultTab("student1")
        val grid = rows(main, R.id.rv_result_ResultFragment, 4)
        assertEquals(listOf("Distinct", "Pass", "Submitted", "NA"), grid.map { status(it) })
        assertEquals("Submitted", text(main, R.id.tv_PassFail_Result))
        assertTrue(text(main, R.id.tvNextSubmissionDateStuResult).startsWith("Next Submission Date : "))
        assertTrue(text(main, R.id.tvAttendanceValueStuResult).endsWith(" %"))
    }

    @Test
    fun alumniSeePastResultsWithoutTheCurrentCard() {
        val main = resultTab("alumni1")
        assertEquals(listOf("Pass", "Merit", "Distinct"), rows(main, R.id.rv_result_ResultFragment, 3).map { status(it) })
        assertEquals("Past Results", text(main, R.id.tvNextSubmissionDateStuResult))
        assertEquals(View.GONE, main.findViewById<View>(R.id.layoutResultCard).visibility)
    }

    /** Logs in as parent1, picks the first child and opens the child's results from the parent's home. */
    private fun childResults(): StudentResultActivity {
        val list = open<Activity>(logIn("parent1"))
        // Takes the first of the parent's two seeded children.
        rows(list, R.id.rvStudentList, 2)[0].performClick()
        val main = open<MainActivity>(nextScreen(list))
        // waitFor runs the looper until the parent's home view with the result entry exists.
        waitFor { main.findViewById<View>(R.id.imgResultHomeParent) != null }
        main.findViewById<View>(R.id.imgResultHomeParent).performClick()
        return open(nextScreen(main))
    }

    @Test
    fun parentSeesTheChildsResults() {
        val results = childResults()
        // Choosing a child stores its id under "studentID" in "PREFS"; the first child is 1001.
        assertEquals(1001, app.getSharedPreferences("PREFS", Context.MODE_PRIVATE).getInt("studentID", 0))
        assertEquals(listOf("Distinct", "Pass", "Submitted", "NA"), rows(results, R.id.rv_result_ResultFragment, 4).map { status(it) })
        assertEquals("Submitted", text(results, R.id.tv_PassFail_Result))
    }

    @Test
    fun aGradedModuleOpensItsResultDetail() {
        val main = resultTab("student1")
        val detail = openRow<SubmissionActivity>(main, rows(main, R.id.rv_result_ResultFragment, 4), "Distinct")
        // The detail fills from its own request, so this waits for a non-empty assessor field.
        waitFor { text(detail, R.id.tvAssessorNameResultStuDetail).isNotEmpty() }
        assertEquals("Khin Mar", text(detail, R.id.tvAssessorNameResultStuDetail))
        assertEquals("Thida Win", text(detail, R.id.tvIVNameResultStuDetail))
        assertEquals("1st Submission", text(detail, R.id.tvSubmissionResult))
        assertEquals("Distinct", text(detail, R.id.tvStatusSubmission))
    }

    @Test
    fun theParentOpensTheChildsModuleDetail() {
        val results = childResults()
        val detail = openRow<SubmissionActivity>(results, rows(results, R.id.rv_result_ResultFragment, 4), "Pass")
        waitFor { text(detail, R.id.tvAssessorNameResultStuDetail).isNotEmpty() }
        assertEquals("Khin Mar", text(detail, R.id.tvAssessorNameResultStuDetail))
        assertTrue(text(detail, R.id.tvSubmittedDateResultStuDetail).isNotEmpty())
    }

    @Test
    fun lateAndAvailableRowsOpenTheirOwnScreensAndNaRowsNone() {
        var main = resultTab("student5")
        val late = openRow<SubmissionLateActivity>(main, rows(main, R.id.rv_result_ResultFragment, 4), "Late")
        waitFor { text(late, R.id.tvAssessorNameLateResultStudent).isNotEmpty() }
        assertEquals("Khin Mar", text(late, R.id.tvAssessorNameLateResultStudent))
        assertEquals("1st Submission", text(late, R.id.tvSubmissionLateResultStudent))

        // Blanks the remembered user and password before a second login in the same test, so it
        // starts from empty stored credentials.
        app.getSharedPreferences("rememberLogin", 0).edit().putString("user_id", "").putString("user_password", "").commit()
        main = resultTab("student3")
        val grid = rows(main, R.id.rv_result_ResultFragment, 4)
        val ava = openRow<SubmissionAvailableActivity>(main, grid, "AVA")
        waitFor { text(ava, R.id.tvAssessorNameAvaResultStudent).isNotEmpty() }
        assertEquals("Nilar Oo", text(ava, R.id.tvAssessorNameAvaResultStudent))
        assertTrue(text(ava, R.id.tvSubmissionDueDateAvaResultStudent).startsWith("Last submission due date is "))

        // An NA row starts no screen, so the shadow has no next intent.
        grid.first { status(it) == "NA" }.performClick()
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun aStudentReportsAProblemWithAResult() {
        val main = resultTab("student1")
        val detail = openRow<SubmissionActivity>(main, rows(main, R.id.rv_result_ResultFragment, 4), "Pass")
        detail.findViewById<View>(R.id.tvReportResultSubmission).performClick()
        val feedback = open<FeedbackResultActivity>(nextScreen(detail))
        feedback.findViewById<EditText>(R.id.etReasonFeedbackResult).setText("Wrong grade")
        feedback.findViewById<EditText>(R.id.editTextFeedbackResult).setText("Please check my Term-2 work")
        feedback.findViewById<View>(R.id.submitBtnFeedbackResult).performClick()
        // The screen stays until the server's answer, so the answer still finds it to show the toast.
        assertTrue(!feedback.isFinishing)
        waitFor { ShadowToast.getTextOfLatestToast() == "Successfully submitted your issue!!" }
        // After the success toast the form finishes.
        assertTrue(feedback.isFinishing)
    }

    @Test
    fun anIssueNeedsAReasonAndASuggestion() {
        val main = resultTab("student1")
        val detail = openRow<SubmissionActivity>(main, rows(main, R.id.rv_result_ResultFragment, 4), "Pass")
        detail.findViewById<View>(R.id.tvReportResultSubmission).performClick()
        val feedback = open<FeedbackResultActivity>(nextScreen(detail))
        // Submitting an empty form sets the reason error first.
        feedback.findViewById<View>(R.id.submitBtnFeedbackResult).performClick()
        assertEquals("Pls input a reason!", feedback.findViewById<EditText>(R.id.etReasonFeedbackResult).error)
        feedback.findViewById<EditText>(R.id.etReasonFeedbackResult).setText("Wrong grade")
        feedback.findViewById<View>(R.id.submitBtnFeedbackResult).performClick()
        // With a reason given, the suggestion is checked next.
        assertEquals("Pls commit your suggestion!", feedback.findViewById<EditText>(R.id.editTextFeedbackResult).error)
        // Neither failed check closes the form.
        assertTrue(!feedback.isFinishing)
    }

    @Test
    fun alumniOpenTheCertificateFromTheDrawer() {
        val main = open<MainActivity>(logIn("alumni1"))
        val item = main.findViewById<View>(R.id.certificateLayout)
        // The certificate entry is shown for an alumnus login.
        assertEquals(View.VISIBLE, item.visibility)
        item.performClick()
        val certificate = open<CertificateActivityForAlumin>(nextScreen(main))
        // The up button's display-option bit must be set on the certificate screen's action bar.
        assertTrue(certificate.supportActionBar!!.displayOptions and androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP != 0)
    }
}
