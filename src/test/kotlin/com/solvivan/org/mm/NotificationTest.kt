/*
 * Robolectric tests of NotificationActivity, whose pager holds a feed tab and an announcements
 * tab. feed opens it from MainActivity's toolbar bell and announcements from a drawer header pod,
 * and each waits for the server's answer before returning. A feed row counts as seen when its
 * background is the pureWhite colour. The tests tap notifications and announcement favourites,
 * then check that each answer changes only the row or toast it belongs to, also when a held holder
 * is bound to other positions.
 */
package com.solvivan.org.mm

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.navigation.NavigationView
import com.solvivan.org.mm.activities.NewsDetailActivity
import com.solvivan.org.mm.activities.NotificationActivity
import com.solvivan.org.mm.viewmodels.NotificationViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The notification feed, opening a notification, announcements and their favourites. */
class NotificationTest : PortalTest() {

    private fun Activity.opens(v: View): Intent {
        v.performClick()
        return shadowOf(this).nextStartedActivity
    }

    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvMessage)?.text?.toString()

    private fun row(rv: RecyclerView, i: Int): View {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Any background that is not a pureWhite ColorDrawable counts as unseen, including a null one.
     */
    private fun white(v: View) = (v.background as? ColorDrawable)?.color == app.resources.getColor(R.color.pureWhite)

    /** The toolbar bell of MainActivity, then the feed once the server answered. */
    private fun feed(main: MainActivity): Pair<NotificationActivity, RecyclerView> {
        val screen = open<NotificationActivity>(main.opens(main.findViewById(R.id.rlNotification)))
        val rv = screen.findViewById<RecyclerView>(R.id.rv_NotificationFragment)
        waitFor { rv.adapter != null }
        return screen to rv
    }

    private fun message(rv: RecyclerView, i: Int) = row(rv, i).findViewById<TextView>(R.id.tv_noti_NotiRow).text.toString()

    @Test
    fun feedListsTheUsersNotificationsAndOpeningOneMarksItSeenAndOpensTheNews() {
        val main = open<MainActivity>(logIn("student1"))
        val (screen, rv) = feed(main)
        // Opened from the bell, the pager starts on page 0, the feed.
        assertEquals(0, screen.findViewById<ViewPager>(R.id.viewPager_Notification).currentItem)
        assertEquals(3, rv.adapter!!.itemCount)
        assertEquals("Scholarship Applications Open", message(rv, 0))
        // In the starting data, row 0 is unseen and row 2 is already seen.
        assertEquals(false, white(row(rv, 0)))
        assertEquals(true, white(row(rv, 2)))

        // Tapping the row opens news id 4, and separately asks for it to be marked seen.
        val news = screen.opens(row(rv, 0))
        assertEquals(NewsDetailActivity::class.java.name, news.component!!.className)
        assertEquals(4, news.getIntExtra("newsID", 0))
        // The seen answer arrives asynchronously, so the same row is polled until it turns white.
        waitFor("the row to turn white") { white(row(rv, 0)) }
        // A fresh feed from the server still shows row 0 white and row 1 unseen.
        val (_, again) = feed(main)
        assertEquals(true, white(row(again, 0)))
        assertEquals(false, white(row(again, 1)))
    }

    @Test
    fun enquiryNotificationIsMarkedSeenButOpensNothing() {
        val (screen, rv) = feed(open(logIn("admin1")))
        // The enquiry row is found by its message prefix rather than by position.
        val enquiry = (0 until rv.adapter!!.itemCount).first { message(rv, it).startsWith("New enquiry from Mya Mya") }
        row(rv, enquiry).performClick()
        waitFor { white(row(rv, enquiry)) }
        // A seen enquiry starts nothing, so the next started activity stays null.
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    // Rows are bound again as the list scrolls: each shows its own notification's state, and an
    // answer whitens only the row that was tapped for it.
    @Test
    fun reboundRowsShowTheirOwnSeenState() {
        val (screen, rv) = feed(open(logIn("admin1")))
        // ViewModelProviders.of(screen) returns the screen's own NotificationViewModel. The value
        // of changeSeenRes changes when a seen answer arrives.
        val answers = ViewModelProviders.of(screen).get(NotificationViewModel::class.java).changeSeenRes
        @Suppress("UNCHECKED_CAST") val adapter = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // This test needs at least three unseen rows, otherwise unseen[2] throws.
        val unseen = (0 until adapter.itemCount).filter { !white(row(rv, it)) }
        // A holder made outside the list stands in for one that is recycled while scrolling. Type
        // 0 is passed for every position.
        val held = adapter.createViewHolder(rv, 0)
        adapter.bindViewHolder(held, unseen[0])
        held.itemView.performClick()
        waitFor { white(held.itemView) }
        // Rebinding to another unseen row must clear the white left by the first row.
        adapter.bindViewHolder(held, unseen[1])
        assertEquals(false, white(held.itemView))
        // The wait compares by identity, so any new answer object counts, even one equal to the
        // old value.
        val earlier = answers.value
        row(rv, unseen[2]).performClick()
        waitFor { answers.value !== earlier }
        assertEquals(true, white(row(rv, unseen[2])))
        // The answer for unseen[2] must not whiten the held view, which now shows unseen[1].
        assertEquals(false, white(held.itemView))
        adapter.bindViewHolder(held, unseen[0])
        // Bound back to unseen[0], the holder turns white from that item's own state.
        assertEquals(true, white(held.itemView))
    }

    /** Drawer Announcements: the second tab, with the announcements once the server answered. */
    private fun announcements(main: MainActivity): Pair<NotificationActivity, ExpandableListView> {
        // The Announcements pod is in the drawer's header view 0.
        val pod = main.findViewById<NavigationView>(R.id.navigationView).getHeaderView(0)
            .findViewById<View>(R.id.viewPodAnnouncementHeaderMenu)
        val screen = open<NotificationActivity>(main.opens(pod))
        val list = screen.findViewById<ExpandableListView>(R.id.expandable_view_AnnouncementFragment)
        waitFor { list.expandableListAdapter != null }
        return screen to list
    }

    /**
     * Passing null as the convertView builds a fresh group view on each call, so no view is reused
     * between reads.
     */
    private fun title(list: ExpandableListView, g: Int) =
        list.expandableListAdapter.getGroupView(g, false, null, list).findViewById<TextView>(R.id.tv_header_Announcement).text.toString()

    /**
     * This builds child 0 of group g as the last child, and it works whether or not the group is
     * expanded.
     */
    private fun child(list: ExpandableListView, g: Int) = list.expandableListAdapter.getChildView(g, 0, true, null, list)

    private fun favText(list: ExpandableListView, g: Int) = child(list, g).findViewById<TextView>(R.id.txtFavAnnouncement).text.toString()

    @Test
    fun announcementsListNewestFirstAndExpandToTheirContent() {
        val main = open<MainActivity>(logIn("student1"))
        val (screen, list) = announcements(main)
        // Opened from the Announcements pod, the pager starts on page 1.
        assertEquals(1, screen.findViewById<ViewPager>(R.id.viewPager_Notification).currentItem)
        assertEquals(5, list.expandableListAdapter.groupCount)
        // Newest first, group 0 is the deadline reminder and group 4 the parent meeting.
        assertEquals("Assignment Submission Deadline Reminder", title(list, 0))
        assertEquals("Parent-Teacher Meeting", title(list, 4))
        list.expandGroup(0)
        assertEquals(true, list.isGroupExpanded(0))
        assertEquals("Term 3 assignments are due at the end of the month.",
            child(list, 0).findViewById<TextView>(R.id.tv_child_Announcement).text.toString())
        // The favourite label shows the state: group 0 starts as a favourite and group 2 does not.
        assertEquals("Added to favourite", favText(list, 0))
        assertEquals("Add to favourite", favText(list, 2))
    }

    @Test
    fun favouriteAndUnfavouriteAnAnnouncement() {
        val main = open<MainActivity>(logIn("student1"))
        val (_, list) = announcements(main)
        assertEquals("Campus Closed for Armed Forces Day", title(list, 2))
        // Group 2 is not yet a favourite, so this click adds it.
        child(list, 2).findViewById<View>(R.id.favLayoutAnnouncement).performClick()
        waitFor { toast() == "Successfully Favourite" }
        // reset clears the toast record, so the counts below cover only the next click.
        ShadowToast.reset()
        // Another on the same list: one toast, for its own answer alone.
        child(list, 0).findViewById<View>(R.id.favLayoutAnnouncement).performClick()
        // No toast shows at the tap itself. It comes only with the server's answer.
        assertEquals(0, ShadowToast.shownToastCount())
        waitFor { ShadowToast.shownToastCount() > 0 }
        assertEquals(1, ShadowToast.shownToastCount())
        // Group 0 started as a favourite, so its click removes it.
        assertEquals("Successfully UnFavourite", toast())
        // A fresh announcements screen reloads from the server and still shows group 2 as a
        // favourite.
        val (_, again) = announcements(main)
        assertEquals("Added to favourite", favText(again, 2))
        child(again, 2).findViewById<View>(R.id.favLayoutAnnouncement).performClick()
        waitFor { toast() == "Successfully UnFavourite" }
        // After the removal, a third fresh load shows group 2 back at "Add to favourite".
        assertEquals("Add to favourite", favText(announcements(main).second, 2))
    }
}
