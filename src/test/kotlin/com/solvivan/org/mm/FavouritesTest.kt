/*
 * Drives the favourites screen opened from the main drawer and its three detail screens, and
 * compares each count and list with what read() returns for the same favourite queries on the test
 * server. Every test logs in first and stores the main activity in main, which favourites() needs.
 * The news(), announcements() and events() helpers call read() again on every use instead of
 * keeping a value, so checks made after a removal or re-add use later reads. Counts are always
 * kept in the order news, announcements, events.
 */
package com.solvivan.org.mm

import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.EventScreens.openDrawerItem
import com.solvivan.org.mm.EventScreens.read
import com.solvivan.org.mm.EventScreens.rows
import com.solvivan.org.mm.EventScreens.str
import com.solvivan.org.mm.EventScreens.text
import com.solvivan.org.mm.activities.FavouriteActivity
import com.solvivan.org.mm.activities.FavouriteDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class FavouritesTest : PortalTest() {

    /**
     * Assigned at the start of each test; because it is lateinit, calling favourites() before that
     * throws.
     */
    private lateinit var main: MainActivity

    /** The favourites screen from the drawer, once it shows all three counts. */
    private fun favourites(): FavouriteActivity {
        openDrawerItem(main, R.id.viewPodFavouriteHeaderMenu)
        val screen = open<FavouriteActivity>(nextScreen(main))
        // expectedCounts() runs inside the condition, so each check reads the three server lists
        // again; after a removal, the wait ends only when the screen and the server agree on the
        // new totals.
        waitFor("the three counts") { counts(screen) == expectedCounts() }
        return screen
    }

    private fun counts(s: FavouriteActivity) = listOf(R.id.tvNewsCountFavourite, R.id.tvAnnouncementCountFavourite, R.id.tvEventsCountFavourite)
        .map { s.findViewById<TextView>(it).text.toString() }

    private fun news() = read(server, app, "api/News/GetNewsFavorite?userID=1001&currentIndex=0&maxRows=100").asJsonArray
    private fun announcements() = read(server, app, "api/Announcement/GetAnnouncementFavorite?userID=1001&currentIndex=0&maxRows=100").asJsonArray
    private fun events() = read(server, app, "api/EventCalendar/GetEventCalendarFavorite?userID=1001&role=Students").asJsonArray
    /**
     * Sizes are turned into strings so they can be compared with the TextView texts; two items in
     * each list give ["2", "2", "2"].
     */
    private fun expectedCounts() = listOf(news(), announcements(), events()).map { it.size().toString() }

    private fun detail(screen: FavouriteActivity, group: Int): FavouriteDetailActivity {
        screen.findViewById<View>(group).performClick()
        return open(nextScreen(screen))
    }

    /**
     * Null when no toast has been shown since the last reset or when its view has no tvMessage, so
     * a waitFor that compares this with a string keeps waiting.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvMessage)?.text?.toString()

    /** The announcements list with its first group opened, laid out. */
    private fun opened(list: ExpandableListView): ExpandableListView {
        // ExpandableListView builds child views only during layout, so the list is given a fixed
        // measure and layout here; with only group 0 expanded, child 0 is that group's header and
        // child 1 is its content row.
        list.expandGroup(0)
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 6000)
        return list
    }

    @Test
    fun favouritesCountEachGroupAndListItsItems() {
        main = open(logIn("student1"))
        val screen = favourites()
        assertEquals(listOf("2", "2", "2"), counts(screen))

        val events = detail(screen, R.id.rlEventFavourite)
        assertEquals("Events", events.findViewById<TextView>(R.id.tvFavDetailTitle).text)
        // The events detail nests lists: each favoriteRV row holds its own rvFavEvents, and the
        // event names from all nested rows are flattened in order to match the server's titles.
        val shown = rows(events.findViewById(R.id.favoriteRV)).flatMap { d -> rows(d.findViewById(R.id.rvFavEvents)).map { it.text(R.id.tv_event_name_RowFavEvent) } }
        assertEquals(events().map { it.str("Title") }, shown)

        val anns = detail(screen, R.id.rlAnnouncementFavourite)
        assertEquals("Announcements", anns.findViewById<TextView>(R.id.tvFavDetailTitle).text)
        val list = opened(anns.findViewById(R.id.expandable_view_AnnouncementFavourite))
        // Only header rows contain tv_header_Announcement, so mapNotNull keeps the group titles
        // and drops the opened content row.
        val titles = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_header_Announcement)?.text?.toString() }
        assertEquals(announcements().map { it.str("Title") }, titles)
        assertEquals(announcements()[0].str("Content"), list.getChildAt(1).text(R.id.tv_child_Announcement))

        val news = detail(screen, R.id.rlNewsFavourite)
        assertEquals("News", news.findViewById<TextView>(R.id.tvFavDetailTitle).text)
        assertEquals(news().map { it.str("Title") }, rows(news.findViewById(R.id.favoriteRV)).map { it.text(R.id.tv_news_NewsRow) })
    }

    @Test
    fun anAnnouncementIsRemovedAndAddedAgainFromTheDetail() {
        main = open(logIn("student1"))
        val first = announcements()[0].str("Title")
        val anns = detail(favourites(), R.id.rlAnnouncementFavourite)
        // The toggle is inside the opened content row of the first announcement, which is the one
        // recorded in first.
        val toggle = opened(anns.findViewById(R.id.expandable_view_AnnouncementFavourite)).getChildAt(1).findViewById<View>(R.id.favLayoutAnnouncement)
        toggle.performClick()
        waitFor { toast() == "Successfully UnFavourite" }
        // favourites() reopens the screen and waits for the counts to match the server, so the
        // middle 1 shows that the announcement list lost an item.
        assertEquals(listOf("2", "1", "2"), counts(favourites()))
        assertEquals(false, announcements().any { it.str("Title") == first })

        // Only toasts shown after this reset are counted, so the checks below concern the re-add
        // alone.
        ShadowToast.reset()
        toggle.performClick()
        // The earlier answer is not shown again: one toast, for this answer alone.
        assertEquals(0, ShadowToast.shownToastCount())
        waitFor { ShadowToast.shownToastCount() > 0 }
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals("Successfully Favourite", toast())
        assertEquals(listOf("2", "2", "2"), counts(favourites()))
    }

    @Test
    fun eventAndNewsHeartsRemoveTheFavourite() {
        main = open(logIn("student1"))
        val events = detail(favourites(), R.id.rlEventFavourite)
        rows(rows(events.findViewById(R.id.favoriteRV))[0].findViewById(R.id.rvFavEvents))[0].findViewById<View>(R.id.iconFavEvent).performClick()
        waitFor { toast() == "Removed from favourite list." }
        // Both removals show the same text, so the reset stops the news wait below from passing on
        // the event's toast.
        ShadowToast.reset()

        val news = detail(favourites(), R.id.rlNewsFavourite)
        rows(news.findViewById<RecyclerView>(R.id.favoriteRV))[0].findViewById<View>(R.id.FL_iconFavNew).performClick()
        waitFor { toast() == "Removed from favourite list." }
        // One event and one news item were removed and announcements still hold two, which gives
        // 1, 2, 1 in news, announcement, event order.
        assertEquals(listOf("1", "2", "1"), counts(favourites()))
    }
}
