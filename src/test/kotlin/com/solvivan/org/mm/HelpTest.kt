/*
 * Tests the help screens reached from the main drawer: the feedback form, the FAQ with its
 * categories and search, and the map. drawer() logs in, opens the main activity, clicks a drawer
 * pod and opens the activity that the click started, typed as the caller asks. RecyclerView rows
 * are read through row(), which forces a measure and layout first, because view holders are not
 * bound before that.
 */
package com.solvivan.org.mm

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.activities.FeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class HelpTest : PortalTest() {

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * Lays the list out at 1080 by 4000 so its holders are bound; the !! fails the test when
     * position i is not bound in that space.
     */
    private fun row(rv: RecyclerView, i: Int): View = rv.run {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * Searches the whole window's view tree and returns the first view with that id.
     */
    private fun text(a: Activity, id: Int) = text(a.window.decorView, id)

    private fun <T : Activity> drawer(user: String, pod: Int): T {
        val main = open<MainActivity>(logIn(user))
        main.findViewById<View>(pod).performClick()
        // nextStartedActivity takes the next intent started by the main activity, which here is
        // the one the pod click just started.
        return open(shadowOf(main).nextStartedActivity)
    }

    /**
     * Collects the text of every TextView under v, depth first in child order; views that are not
     * TextViews add nothing.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    // A reason from the server's list, a comment and a reaction are sent; the success dialog
    // shows and the form is reset.
    @Test
    fun feedbackIsSentAndTheFormResets() {
        val screen = drawer<FeedbackActivity>("student1", R.id.viewPodFeedbackHeaderView)
        // The spinner is opened only after the view model's feedbackList has a value, so its list
        // has rows to show.
        waitFor("the reasons") { screen.feedbackViewModel!!.feedbackList.value != null }
        screen.findViewById<View>(R.id.llSpinner).performClick()
        val reasons = screen.findViewById<RecyclerView>(R.id.rvSpinnerItem)
        assertEquals(4, reasons.adapter!!.itemCount)
        val reason = text(row(reasons, 1), R.id.tvCustomSpinner)
        // Choosing a row copies its text into the spinner field, and the next line checks it
        // against the text read before the click.
        row(reasons, 1).performClick()
        assertEquals(reason, text(screen, R.id.tvSpinnerFeedback))
        val submit = screen.findViewById<View>(R.id.submitBtnFeedback)
        screen.findViewById<EditText>(R.id.editTextFeedback).setText("The timetable loads slowly.")
        // A reason and a comment alone leave submit disabled; the button is expected to enable
        // only after a reaction is picked.
        assertFalse(submit.isEnabled)
        screen.findViewById<View>(R.id.imgViewMostSatisfy).performClick()
        assertTrue(submit.isEnabled)
        submit.performClick()
        waitFor("the success dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Choose a reason", text(screen, R.id.tvSpinnerFeedback))
        assertEquals("", text(screen, R.id.editTextFeedback))
    }

    // The FAQ lists questions and categories; a category opens its questions; the search
    // filters the questions and opens the one chosen.
    @Test
    fun faqCategoriesAndQuestionSearch() {
        val faq = drawer<Activity>("student1", R.id.viewPodFAQHeaderMenu)
        assertEquals(4, faq.findViewById<ExpandableListView>(R.id.expandableViewQuestionFAQ).expandableListAdapter.groupCount)
        // Row 2 is the third category, and the title of the screen it opens shows which category
        // was taken.
        row(faq.findViewById(R.id.rvQuesCategoryFAQ), 2).performClick()
        val category = open<Activity>(shadowOf(faq).nextStartedActivity)
        assertEquals("Fees & Benefits", text(category, R.id.tvQuestionDetailTitle))

        faq.findViewById<View>(R.id.search_FAQ).performClick()
        val search = open<Activity>(shadowOf(faq).nextStartedActivity)
        // The upper-case query still matches the lower-case "plan" in the question checked below,
        // so the filter is expected to ignore case.
        search.findViewById<EditText>(R.id.EtSearchQuestion).setText("PLAN")
        val results = search.findViewById<RecyclerView>(R.id.rvShowSearchResultList)
        assertEquals(2, results.adapter!!.itemCount)
        row(results, 1).performClick()
        val question = open<Activity>(shadowOf(search).nextStartedActivity)
        assertEquals("What is the scholarship plan?", text(question, R.id.tvQuesTitleQuestionDetail))
    }

    // The drawer's Map entry opens the map screen with the entry's title and the map's picture.
    @Test
    fun mapOpensFromTheDrawer() {
        val map = drawer<Activity>("student1", R.id.viewPodMapHeaderView)
        assertTrue(texts(map.window.decorView).contains(map.getString(R.string.map_title_txt)))
        // The first child of the content frame is the layout the activity set, and at least one of
        // its direct children must be an ImageView with a drawable.
        val screen = map.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertTrue((0 until screen.childCount).any { (screen.getChildAt(it) as? ImageView)?.drawable != null })
    }
}
