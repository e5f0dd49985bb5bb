/*
 * Checks what a student sees in the Events screens against the local server. This covers the
 * month-grouped Events tab, the calendar and favourites tabs, the detail screen, and the photo
 * gallery with its slideshow, save and share actions. EventScreens holds the shared helpers. rows
 * lays a list out large so its rows exist, and each scrolls to every position of a list that
 * reuses row views. read fetches an endpoint with the stored token for the expected values. Tests
 * that change Going, Interested or a favourite then read the server again, waiting until the
 * change is stored, before opening fresh screens to see it kept.
 */
package com.solvivan.org.mm

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.applandeo.materialcalendarview.CalendarView
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.solvivan.org.mm.activities.EventActivity
import com.solvivan.org.mm.activities.EventDetailActivity
import com.solvivan.org.mm.activities.EventFacebookImageViewActivity
import com.solvivan.org.mm.fragments.CalendarEventsFragment
import com.solvivan.org.mm.fragments.FavouriteEventsFragment
import com.solvivan.org.mm.fragments.ImageSlideshowDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import portalserver.PortalServer
import com.solvivan.org.mm.EventScreens.each
import com.solvivan.org.mm.EventScreens.openDrawerItem
import com.solvivan.org.mm.EventScreens.read
import com.solvivan.org.mm.EventScreens.rows
import com.solvivan.org.mm.EventScreens.str
import com.solvivan.org.mm.EventScreens.text
import java.io.File
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Helpers of the event and favourites tests. */
internal object EventScreens {
    /** A list's rows, once it is laid out on a large screen. */
    fun rows(rv: RecyclerView): List<View> {
        // Lays the list out at a large exact size and returns the children attached after it.
        // These are rows on screen, not adapter positions, so rows beyond the height are missing
        // from the result.
        rv.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 4000, 8000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /** Each row of a list as a user scrolls to it, mapped at once (scrolling reuses the row views). */
    fun <T> RecyclerView.each(f: (View) -> T): List<T> = (0 until adapter!!.itemCount).map { i ->
        scrollToPosition(i)
        // Scrolling brings position i into the attached rows before it is read. f must read the
        // row at once, because the next scroll may rebind the same view to another item.
        rows(this)
        f(findViewHolderForAdapterPosition(i)!!.itemView)
    }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Reads an endpoint as the logged-in user, straight from the server, for the expected values. */
    fun read(server: PortalServer, context: Context, path: String): JsonElement {
        // Uses the token the app saved at login, so the JSON is what the app itself would get for
        // this user.
        val c = URL("http://127.0.0.1:${server.port()}/$path").openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "bearer " + context.getSharedPreferences("PREFS", 0).getString("token", ""))
        // use closes the reader even when parsing throws.
        return InputStreamReader(c.inputStream).use { JsonParser().parse(it) }
    }

    /**
     * Gson's get gives null for a missing key, so asking for an absent field throws here.
     */
    fun JsonElement.str(key: String) = asJsonObject.get(key).asString

    /**
     * Drawer items sit in the navigation view's first header view.
     */
    fun openDrawerItem(main: MainActivity, pod: Int) =
        main.findViewById<NavigationView>(R.id.navigationView).getHeaderView(0).findViewById<View>(pod).performClick()
}

class EventsTest : PortalTest() {

    /**
     * Logs in, opens the Events screen from the drawer's event item, and returns the activity that
     * item starts.
     */
    private fun eventScreen(user: String): EventActivity {
        val main = open<MainActivity>(logIn(user))
        openDrawerItem(main, R.id.viewPodEventHeaderMenu)
        return open(nextScreen(main))
    }

    /**
     * Setting the page and idling lets the pager attach that tab's fragment. single throws if none
     * or more than one fragment of that type is attached.
     */
    private inline fun <reified F : Fragment> EventActivity.tab(i: Int): F {
        findViewById<ViewPager>(R.id.viewPager_Event).currentItem = i
        shadowOf(Looper.getMainLooper()).idle()
        return supportFragmentManager.fragments.filterIsInstance<F>().single()
    }

    /**
     * The default path asks for up to 200 events for the Students role. Any other path must
     * already hold a query, since userID is appended with "&", as with the favourites path.
     */
    private fun events(path: String = "GetEventCalendar?currentIndex=1&maxRows=200&role=Students") =
        read(server, app, "api/EventCalendar/$path&userID=1001").asJsonArray.map { it.asJsonObject }

    /**
     * Keeps the first ten characters of StartDate, the yyyy-MM-dd part, so the time of day is
     * dropped.
     */
    private fun day(e: JsonObject) = LocalDate.parse(e.get("StartDate").asString.substring(0, 10))

    /** What each event card of the Events tab shows, with its month heading, once they are shown. */
    private fun <T> cards(screen: EventActivity, f: (String, View) -> T): List<T> {
        // Month rows are read once through rows, without scrolling; only the cards inside each
        // month's nested list are scrolled through with each.
        val rv = screen.findViewById<RecyclerView>(R.id.rv_EventMonths)
        waitFor { rv.adapter != null }
        return rows(rv).flatMap { m -> m.findViewById<RecyclerView>(R.id.rvEvents).each { f(m.text(R.id.tvMonthEvent), it) } }
    }

    /** The card of an event, scrolled to. */
    private fun card(screen: EventActivity, title: String): View {
        // Searches month by month, scrolling to each card in turn, and returns the first one whose
        // name matches the title.
        val rv = screen.findViewById<RecyclerView>(R.id.rv_EventMonths)
        waitFor { rv.adapter != null }
        for (m in rows(rv)) {
            val list = m.findViewById<RecyclerView>(R.id.rvEvents)
            for (i in 0 until list.adapter!!.itemCount) {
                list.scrollToPosition(i)
                rows(list)
                val row = list.findViewHolderForAdapterPosition(i)!!.itemView
                if (row.text(R.id.tv_event_name_RowHome) == title) return row
            }
        }
        // Reached only when no card of any month has the title.
        throw AssertionError("no card of $title")
    }

    @Test
    fun eventsTabListsThisYearsComingEventsByMonth() {
        // Each card becomes a "month: name @ place" line, so the order, grouping and fields are
        // compared in one equality.
        val shown = cards(eventScreen("student1")) { month, row ->
            month + ": " + row.text(R.id.tv_event_name_RowHome) + " @ " + row.text(R.id.tv_event_place_RowHome)
        }
        val today = LocalDate.now()
        // The expected lines are this year's events from today on, ordered by start day. Months
        // are written as full English names, the form the headings are compared with.
        val expected = events().filter { day(it).year == today.year && !day(it).isBefore(today) }.sortedBy { day(it) }
            .map { day(it).month.getDisplayName(TextStyle.FULL, Locale.ENGLISH) + ": " + it.str("Title") + " @ " + it.str("Location") }
        assertEquals(expected, shown)
    }

    @Test
    fun calendarMarksEventDaysAndATappedDayListsItsEvents() {
        val main = open<MainActivity>(logIn("student1"))
        // The home screen's view-all link appears only once the home content is shown, so it is
        // waited for.
        waitFor { main.findViewById<View>(R.id.viewAll_event_Home) != null }
        main.findViewById<View>(R.id.viewAll_event_Home).performClick()
        // Tab 1 of the pager is the calendar.
        val calendar = open<EventActivity>(nextScreen(main)).tab<CalendarEventsFragment>(1).requireView()
        // Takes the first event not before today; sameDay keeps the server's order of all events
        // on that day, the order the list is compared in.
        val first = events().first { !day(it).isBefore(LocalDate.now()) }
        val sameDay = events().filter { day(it) == day(first) }.map { it.str("Title") }
        val calendarView = calendar.findViewById<CalendarView>(R.id.calendarView)
        // A dry tap only says whether the day's cell has an icon, so this waits until the event
        // marks are drawn.
        waitFor("the event days") { tapDay(calendarView, day(first), dry = true) }
        tapDay(calendarView, day(first))
        val listed = rows(calendar.findViewById(R.id.rvAllListEvent)).map { it.text(R.id.tv_event_name_RowFavEvent) }
        assertEquals(sameDay, listed)
        assertEquals(View.INVISIBLE, calendar.findViewById<View>(R.id.tvNoData).visibility)
        // A heart tapped on a listed event stays so when the list binds the event again.
        val list = calendar.findViewById<RecyclerView>(R.id.rvAllListEvent)
        // Holds the opposite of the heart's current state, which a tap should leave.
        // notifyDataSetChanged then binds the row again from the adapter's data, and the state
        // must survive it.
        val hearted = !rows(list)[0].findViewById<View>(R.id.iconFavEvent).isSelected
        rows(list)[0].findViewById<View>(R.id.iconFavEvent).performClick()
        list.adapter!!.notifyDataSetChanged()
        assertEquals(hearted, rows(list)[0].findViewById<View>(R.id.iconFavEvent).isSelected)

        // The first day after the event's day that has no event at all. generateSequence never
        // ends, so this keeps searching until such a day is found.
        val empty = generateSequence(day(first).plusDays(1)) { it.plusDays(1) }.first { d -> events().none { day(it) == d } }
        tapDay(calendarView, empty)
        assertEquals(View.VISIBLE, calendar.findViewById<View>(R.id.tvNoData).visibility)
        assertEquals(0, calendar.findViewById<RecyclerView>(R.id.rvAllListEvent).adapter!!.itemCount)
    }

    /** Taps a day cell of the calendar on its month page; with dry, only tells whether it is marked. */
    private fun tapDay(calendarView: CalendarView, d: LocalDate, dry: Boolean = false): Boolean {
        // clear() resets every field before the date is set, so the Calendar is at midnight and
        // its milliseconds can match a cell's Date exactly.
        val target = Calendar.getInstance().apply { clear(); set(d.year, d.monthValue - 1, d.dayOfMonth) }
        calendarView.setDate(target)
        shadowOf(Looper.getMainLooper()).idle()
        // Month pages are GridViews nested at unknown depth in the calendar view, so the recursive
        // find collects every one of them.
        val grids = ArrayList<GridView>()
        fun find(v: View) {
            if (v is GridView) grids.add(v) else if (v is android.view.ViewGroup) (0 until v.childCount).forEach { find(v.getChildAt(it)) }
        }
        find(calendarView)
        // Several month pages can be attached at once; the page whose sixteenth cell falls in the
        // target month is taken.
        val grid = grids.first { g -> Calendar.getInstance().apply { time = g.adapter.getItem(15) as Date }.get(Calendar.MONTH) == d.monthValue - 1 }
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1000, 3000)
        // The cell is found by exact equality of milliseconds with target.
        val i = (0 until grid.adapter.count).first { (grid.adapter.getItem(it) as Date).time == target.timeInMillis }
        // Child views are numbered from the first visible position, so the adapter index is
        // shifted by it.
        val cell = grid.getChildAt(i - grid.firstVisiblePosition)
        // The icon's id is looked up by name at run time because it belongs to the calendar
        // library's layout, not the app's R class.
        val icon = cell.findViewById<ImageView>(app.resources.getIdentifier("dayIcon", "id", app.packageName))
        if (dry) return icon?.drawable != null
        // The tap goes through the grid's item-click path with the cell view, position and id, as
        // a user's tap would.
        grid.performItemClick(cell, i, i.toLong())
        shadowOf(Looper.getMainLooper()).idle()
        return true
    }

    @Test
    fun favouritesTabGroupsTheUsersFavouriteEventsByDay() {
        val tab = eventScreen("student1").tab<FavouriteEventsFragment>(2).requireView()
        // Favourites are expected in start-day order, labelled with the same pattern as the day
        // headings. SimpleDateFormat here uses the default locale.
        val expected = events("GetEventCalendarFavorite?role=Students").sortedBy { day(it) }
            .map { java.text.SimpleDateFormat("EEE, d MMM yyyy").format(java.sql.Date.valueOf(day(it))) + ": " + it.str("Title") }
        // More than one favourite must exist, so order across the flattened list is actually
        // tested.
        assertTrue(expected.size > 1)
        val rv = tab.findViewById<RecyclerView>(R.id.rvFavouriteEvents)
        waitFor { rv.adapter != null }
        // Flattens each day group and its nested favourites into "heading: name" lines for one
        // comparison.
        val shown = rows(rv).flatMap { d -> rows(d.findViewById(R.id.rvFavEvents)).map { d.text(R.id.tvDateRowFavEvent) + ": " + it.text(R.id.tv_event_name_RowFavEvent) } }
        assertEquals(expected, shown)
        // A heart tapped off stays off when the list binds the event again.
        val day = rows(rv)[0].findViewById<RecyclerView>(R.id.rvFavEvents)
        // Taps off the heart of the first favourite, then binds the nested list again to see that
        // it stays off.
        rows(day)[0].findViewById<View>(R.id.iconFavEvent).performClick()
        day.adapter!!.notifyDataSetChanged()
        assertFalse(rows(day)[0].findViewById<View>(R.id.iconFavEvent).isSelected)
    }

    /** Opens the detail screen of an event from its card in the Events tab, as a user does. */
    private fun detailOf(title: String, user: String = "student1"): EventDetailActivity {
        // Always opens a new Events screen, so each call reads the server's current state.
        val screen = eventScreen(user)
        card(screen, title).findViewById<View>(R.id.rl_EventViewHome).performClick()
        val detail = open<EventDetailActivity>(nextScreen(screen))
        // The event name being filled marks the detail as loaded.
        waitFor { detail.findViewById<TextView>(R.id.tv_event_name_EventDetail).text.isNotEmpty() }
        return detail
    }

    @Test
    fun detailShowsTheEventWithUpToFivePhotos() {
        val detail = detailOf("Career Fair")
        val e = events().first { it.str("Title") == "Career Fair" }
        val root = detail.window.decorView
        assertEquals(e.str("Location"), root.text(R.id.tv_location_EventDetail))
        assertEquals(e.str("Description"), root.text(R.id.tv_detailView_EventDetail))
        assertEquals(e.str("DressCode"), root.text(R.id.tv_dress_eventDetail))
        // The day of the month shows as two digits, so 7 reads "07".
        assertEquals(day(e).dayOfMonth.toString().padStart(2, '0'), root.text(R.id.tv_day_EventDetail))
        assertTrue(root.text(R.id.tv_date_EventDetail).contains("at " + e.str("StartTime")))
        val photos = rows(detail.findViewById(R.id.rv_event_deail))
        // At most five photos are shown. With eight photos, five rows appear and the fifth reads
        // "+3". Indexing the fifth row needs the event to have at least five photos.
        assertEquals(minOf(5, e.getAsJsonArray("photoList").size()), photos.size)
        assertEquals("+" + (e.getAsJsonArray("photoList").size() - 5), photos[4].text(R.id.tvCount))
    }

    @Test
    fun goingAndInterestedToggleAndTheCountsFollow() {
        val row = card(eventScreen("student1"), "Career Fair")
        val before = events().first { it.str("Title") == "Career Fair" }
        val going = before.get("TotalGoing").asInt
        val interested = before.get("TotalInterested").asInt
        // The test expects Going already marked for this user, so the first tap withdraws it.
        assertTrue(row.findViewById<View>(R.id.img_goingIcon_RowHome).isSelected)
        row.findViewById<View>(R.id.rl_going_EventViewHome).performClick()
        row.findViewById<View>(R.id.rl_interested_EventViewHome).performClick()
        // The counts change on the card at once: with 10 Going and 4 Interested before, it shows 9
        // Going and 5 Interested.
        assertEquals("${going - 1} Going", row.text(R.id.tvGoingPeopleCountRowHome))
        assertEquals("${interested + 1} Interested", row.text(R.id.tvInterestedPeopleCountRowHome))
        // Bound again as the list scrolls, the card keeps the change.
        val list = row.parent as RecyclerView
        // The card's parent is the month's nested event list. Binding it again checks that the
        // change lives in the adapter's data and not only in the views.
        list.adapter!!.notifyDataSetChanged()
        val rebound = rows(list).first { it.text(R.id.tv_event_name_RowHome) == "Career Fair" }
        assertEquals("${going - 1} Going", rebound.text(R.id.tvGoingPeopleCountRowHome))
        assertEquals("${interested + 1} Interested", rebound.text(R.id.tvInterestedPeopleCountRowHome))
        // Waits until the server holds the new Interested count, so the screens opened next read
        // the stored value.
        waitFor { events().first { it.str("Title") == "Career Fair" }.get("TotalInterested").asInt == interested + 1 }

        // A newly opened screen must show the stored counts and icon states, not those left in the
        // old card's views.
        val again = card(eventScreen("student1"), "Career Fair")
        assertEquals("${going - 1} Going", again.text(R.id.tvGoingPeopleCountRowHome))
        assertFalse(again.findViewById<View>(R.id.img_goingIcon_RowHome).isSelected)
        assertTrue(again.findViewById<View>(R.id.img_interestIcon_RowHome).isSelected)

        // On the detail screen, Going is marked again and Interested withdrawn.
        val detail = detailOf("Career Fair")
        assertFalse(detail.findViewById<View>(R.id.img_goingIcon_EventDetail).isSelected)
        // Marking Going and withdrawing Interested undoes both earlier taps. The final check
        // expects Going back at its starting count.
        detail.findViewById<View>(R.id.layoutGoingEventDetail).performClick()
        detail.findViewById<View>(R.id.layoutInterestedEventDetail).performClick()
        assertTrue(detail.findViewById<View>(R.id.img_goingIcon_EventDetail).isSelected)
        waitFor { events().first { it.str("Title") == "Career Fair" }.get("TotalInterested").asInt == interested }
        val reread = detailOf("Career Fair")
        assertTrue(reread.findViewById<View>(R.id.img_goingIcon_EventDetail).isSelected)
        assertFalse(reread.findViewById<View>(R.id.img_interestIcon_EventDetail).isSelected)
        assertEquals("$going Going", card(eventScreen("student1"), "Career Fair").text(R.id.tvGoingPeopleCountRowHome))
    }

    @Test
    fun heartOnACardAddsAndRemovesTheFavourite() {
        // Picks the first card, in screen order, whose heart is off. first throws if every shown
        // event is already a favourite.
        val title = cards(eventScreen("student1")) { _, row -> row.text(R.id.tv_event_name_RowHome) to row.findViewById<View>(R.id.iconFavEvent).isSelected }
            .first { !it.second }.first
        val heart = card(eventScreen("student1"), title).findViewById<View>(R.id.iconFavEvent)
        heart.performClick()
        // Waits for the toast, whose text is read from its custom view by toastText.
        waitFor { toastText() == "Added to favourite list." }
        assertTrue(events("GetEventCalendarFavorite?role=Students").any { it.str("Title") == title })
        // A new screen must show the heart on, so the favourite is read back from the server.
        assertTrue(card(eventScreen("student1"), title).findViewById<View>(R.id.iconFavEvent).isSelected)

        // The heart of the screen opened first is tapped again, removing the favourite it added.
        heart.performClick()
        waitFor { toastText() == "Removed from favourite list." }
        assertFalse(events("GetEventCalendarFavorite?role=Students").any { it.str("Title") == title })
    }

    /**
     * Null when no toast was shown or its view lacks the message text.
     */
    private fun toastText(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvMessage)?.text?.toString()

    /** A photo of the detail opens the gallery of all the event's photos at it; a tap on it opens the slideshow there. */
    private fun slideshowAt(position: Int): Pair<EventFacebookImageViewActivity, View> {
        // Opens the detail, taps the photo at the given row, and checks the gallery intent before
        // opening it.
        val detail = detailOf("Career Fair")
        rows(detail.findViewById(R.id.rv_event_deail))[position].performClick()
        val next = nextScreen(detail)
        val urls = events().first { it.str("Title") == "Career Fair" }.getAsJsonArray("photoList").map { it.str("PhotoName") }
        // The gallery receives every photo name of the event, in server order, not only the five
        // the detail shows.
        assertEquals(urls, next.getStringArrayListExtra("image_list"))
        val gallery = open<EventFacebookImageViewActivity>(next)
        val list = gallery.findViewById<RecyclerView>(R.id.rv_imgList_EventFacebookImageView)
        assertEquals(urls.size, list.adapter!!.itemCount)
        // The rows take their height from their photos, so the tap waits until they have them.
        waitFor("the photos") { list.childCount > 0 && (0 until list.childCount).all { list.getChildAt(it).findViewById<ImageView>(R.id.imgGalleryRow).drawable != null } }
        // The window's decor is measured and laid out again at its own size, so the rows take the
        // heights of their loaded photos.
        val decor = gallery.window.decorView
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(decor.height, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, decor.width, decor.height)
        // The gallery opens showing the photo tapped.
        val shown = (list.layoutManager as LinearLayoutManager).let { it.findFirstVisibleItemPosition()..it.findLastVisibleItemPosition() }
        // The tapped photo's position must fall within the first to last visible rows of the
        // gallery.
        assertTrue("$shown", position in shown)
        // Finds the row's window coordinates; the touch lands ten pixels inside its top-left
        // corner.
        val at = IntArray(2).also { list.findViewHolderForAdapterPosition(position)!!.itemView.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        // A down then an up at one time make a tap that goes through the window's touch dispatch
        // rather than performClick.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            gallery.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + 10f, at[1] + 10f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        // The slideshow is found by its fragment tag and must open at the tapped position.
        val slideshow = gallery.supportFragmentManager.findFragmentByTag("slideshow") as ImageSlideshowDialogFragment
        val pager = slideshow.requireView().findViewById<ViewPager>(R.id.viewpager)
        assertEquals(position, pager.currentItem)
        // The page shown is the child whose left edge equals the pager's scroll offset.
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX }
        val image = page.findViewById<ImageView>(R.id.image_preview)
        // Waits until the page's image is a bitmap before handing the page back.
        waitFor("the photo") { image.drawable is BitmapDrawable }
        return gallery to page
    }

    @Test
    fun savesTheShownPhotoOnceStorageIsAllowed() {
        // Both storage permissions are granted up front, so the save goes ahead without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val (_, page) = slideshowAt(0)
        page.findViewById<View>(R.id.img_menu_icon).performClick()
        page.findViewById<View>(R.id.save_BottomSheet).performClick()
        assertEquals("Saved successfully.", toastText())
        // One non-empty file must appear in the DCIM subfolder; listFiles gives null if the folder
        // is absent, and !! then fails the test.
        val saved = File(Environment.getExternalStorageDirectory(), "${Environment.DIRECTORY_DCIM}/MIU").listFiles()!!
        assertEquals(1, saved.size)
        assertTrue(saved[0].length() > 0)
    }

    @Test
    fun aRefusedStoragePermissionSavesNothing() {
        val (gallery, page) = slideshowAt(0)
        // Without a grant, saving asks for permission. The request is answered as denied by
        // calling the result callback directly with a denial for each permission.
        page.findViewById<View>(R.id.save_BottomSheet).performClick()
        val asked = shadowOf(gallery).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        gallery.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertEquals("Request permission failed.", toastText())
        // After the denial the folder is not even created.
        assertFalse(File(Environment.getExternalStorageDirectory(), "${Environment.DIRECTORY_DCIM}/MIU").exists())
    }

    @Test
    fun sharesThePhotoThroughTheFileProvider() {
        // Shares the photo at position 4, the fifth one.
        val (gallery, page) = slideshowAt(4)
        page.findViewById<View>(R.id.forward_BottomSheet).performClick()
        val chooser = shadowOf(gallery).nextStartedActivity
        // The share goes out as a chooser wrapping an ACTION_SEND intent, which carries the file's
        // URI as its stream.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.mydomain.fileprovider", uri.authority)
        assertEquals("image/png", send.type)
        assertEquals("/images/image.png", uri.path)
        // The shared file is written to the cache's images folder, which the URI's path mirrors.
        assertTrue(File(app.cacheDir, "images/image.png").length() > 0)
    }
}
