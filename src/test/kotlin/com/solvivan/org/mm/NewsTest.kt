/*
 * Robolectric tests of news: the hub opened from the drawer header, the full recent, most-viewed
 * and all lists, one article, and news favourites. Rows are read by measuring and laying out each
 * RecyclerView at 1080 by 4000 pixels. The list then creates its own holders, so clicks and
 * rebinds act on the rows it keeps. viewerCount asks the local server directly over HTTP with the
 * stored token, which lets the article test see its view being counted.
 */
package com.solvivan.org.mm

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonParser
import com.solvivan.org.mm.activities.NewsActivity
import com.solvivan.org.mm.activities.NewsDetailActivity
import com.solvivan.org.mm.activities.NewsListViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** The news hub, the full lists, an article, and news favourites. */
class NewsTest : PortalTest() {

    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)

    private fun row(rv: RecyclerView, i: Int): View {
        // An exact measure and layout make the list create and bind holders for the positions that
        // fit. A position past the laid-out height has no holder, and the !! then fails the test.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun titles(rv: RecyclerView) =
        (0 until rv.adapter!!.itemCount).map { row(rv, it).findViewById<TextView>(R.id.tv_news_NewsRow).text.toString() }

    private fun Activity.opens(v: View): Intent {
        v.performClick()
        // Robolectric removes and returns the intent that the click started, or null if the click
        // started none.
        return shadowOf(this).nextStartedActivity
    }

    /**
     * This is null until a toast with a tvMessage view has been shown, so waits can compare it
     * before any toast exists.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvMessage)?.text?.toString()

    /** Drawer News, as a student opens it. */
    private fun newsHub(user: String = "student1"): NewsActivity {
        val main = open<MainActivity>(logIn(user))
        // The News pod sits in the drawer's header view 0, not in the activity layout, so the
        // lookup goes through NavigationView.
        val pod = main.findViewById<NavigationView>(R.id.navigationView).getHeaderView(0).findViewById<View>(R.id.viewPodNewsHeaderMenu)
        val hub = open<NewsActivity>(main.opens(pod))
        // The two lists and the top story fill in separately, so the hub counts as ready only when
        // all three are present.
        waitFor { hub.list(R.id.rvRecentView).adapter != null && hub.list(R.id.rvMostView).adapter != null &&
                hub.findViewById<TextView>(R.id.tvInfoTitle).text.isNotEmpty() }
        return hub
    }

    private fun newsList(from: Activity, link: Int): NewsListViewActivity {
        val list = open<NewsListViewActivity>(from.opens(from.findViewById(link)))
        waitFor { list.list(R.id.rv_news).adapter != null }
        return list
    }

    private fun allNews(): NewsListViewActivity {
        // The "newList" extra set to "all" opens the full list without passing through the hub.
        val list = open<NewsListViewActivity>(Intent(app, NewsListViewActivity::class.java).putExtra("newList", "all"))
        waitFor { list.list(R.id.rv_news).adapter != null }
        return list
    }

    private fun viewerCount(id: Int): Int {
        val c = URL("http://127.0.0.1:${server.port()}/api/News/GetNotiNews?userID=1001&newsID=$id").openConnection() as HttpURLConnection
        // The bearer token is whatever is stored under "token" in PREFS, so this call needs logIn
        // to have run first.
        c.setRequestProperty("Authorization", "bearer " + app.getSharedPreferences("PREFS", Context.MODE_PRIVATE).getString("token", ""))
        // use closes the reader after parsing. A missing NewsInfo or ViewerCount field throws and
        // fails the test.
        return c.inputStream.reader().use { JsonParser().parse(it) }.asJsonObject["NewsInfo"].asJsonObject["ViewerCount"].asInt
    }

    @Test
    fun hubShowsTopStoryRecentAndMostViewed() {
        val hub = newsHub()
        assertEquals("Scholarship Applications Open", hub.findViewById<TextView>(R.id.tvInfoTitle).text.toString())
        assertTrue(hub.findViewById<TextView>(R.id.flowTextView).text.startsWith("Applications for the merit"))
        assertEquals(listOf("Students Win National Hackathon", "Library Opening Hours Extended", "Orientation Week for the New Intake"),
            titles(hub.list(R.id.rvRecentView)))
        assertEquals(listOf("Students Win National Hackathon", "Campus Sports Day", "Orientation Week for the New Intake"),
            titles(hub.list(R.id.rvMostView)))
        // Read more opens the detail of the top story, news id 4.
        val more = hub.opens(hub.findViewById(R.id.tvReadMore))
        assertEquals(NewsDetailActivity::class.java.name, more.component!!.className)
        assertEquals(4, more.getIntExtra("newsID", 0))
    }

    @Test
    fun fullListsShowEveryPublishedItem() {
        val hub = newsHub()
        val recent = newsList(hub, R.id.tvRecentViewAll)
        assertEquals("Recent News", recent.findViewById<TextView>(R.id.tvNewsTitle).text.toString())
        // Both full lists hold the same five items, each in its own order.
        assertEquals(listOf("Scholarship Applications Open", "Students Win National Hackathon", "Library Opening Hours Extended",
            "Orientation Week for the New Intake", "Campus Sports Day"), titles(recent.list(R.id.rv_news)))
        val most = newsList(hub, R.id.tvMostViewAll)
        assertEquals("Most Viewed", most.findViewById<TextView>(R.id.tvNewsTitle).text.toString())
        assertEquals(listOf("Students Win National Hackathon", "Campus Sports Day", "Orientation Week for the New Intake",
            "Library Opening Hours Extended", "Scholarship Applications Open"), titles(most.list(R.id.rv_news)))
        assertEquals(5, allNews().list(R.id.rv_news).adapter!!.itemCount)
    }

    @Test
    fun articleCountsTheViewAndShowsTextPhotoAndFileBlocks() {
        logIn("student1")
        val list = allNews()
        // The count is read before the article opens, so the test checks for an increase of one
        // rather than a fixed number.
        val before = viewerCount(2)
        val article = open<NewsDetailActivity>(list.opens(row(list.list(R.id.rv_news), 2)))
        val blocks = article.findViewById<LinearLayout>(R.id.llNewsDetail)
        // The article body is built as three blocks, in order: text, photo, then attached file.
        waitFor { blocks.childCount == 3 }
        assertEquals("Library Opening Hours Extended", article.findViewById<TextView>(R.id.tvNewsTitleNewsDetail).text.toString())
        assertTrue((blocks.getChildAt(0) as TextView).text.startsWith("From this month the library"))
        assertTrue(blocks.getChildAt(1) is ImageView)
        val file = blocks.getChildAt(2) as TextView
        assertEquals("library_rules.docx", file.text.toString())
        // single() requires exactly one URLSpan on the file block's text.
        val link = (file.text as Spanned).getSpans(0, file.text.length, URLSpan::class.java).single().url
        assertTrue(link, link.endsWith("library_rules.docx"))
        // The server counts the view after the detail's request, so the test polls until the count
        // has risen by one.
        waitFor("the viewer count") { viewerCount(2) == before + 1 }
    }

    @Test
    fun favouriteAndUnfavouriteANewsItem() {
        logIn("student1")
        // Each call lays the list out again and returns the holder that now shows position 0.
        fun heart(list: NewsListViewActivity) = row(list.list(R.id.rv_news), 0)
        fun isRed(list: NewsListViewActivity) =
            shadowOf(heart(list).findViewById<ImageView>(R.id.iconFavNew).drawable).createdFromResId == R.drawable.ic_favorite_red

        val first = allNews()
        assertTrue(!isRed(first))
        heart(first).findViewById<View>(R.id.FL_iconFavNew).performClick()
        waitFor { toast() == "Added to favourite list." }
        // Bound again as the list scrolls, the row keeps the change.
        first.list(R.id.rv_news).adapter!!.notifyDataSetChanged()
        assertTrue(isRed(first))
        // A new list screen loads from the server again, so a red heart here comes from the new
        // answer.
        val second = allNews()
        assertTrue(isRed(second))
        heart(second).findViewById<View>(R.id.FL_iconFavNew).performClick()
        waitFor { toast() == "Removed from favourite list." }
        assertTrue(!isRed(allNews()))
    }
}
