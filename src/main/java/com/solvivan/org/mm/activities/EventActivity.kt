/*
 * Builds a three-page swipeable view whose pages come from an anonymous FragmentPagerAdapter, and
 * fills the tabs from that adapter's page titles. The toolbar's up arrow acts as back.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.solvivan.org.mm.R
import com.solvivan.org.mm.fragments.CalendarEventsFragment
import com.solvivan.org.mm.fragments.EventsFragment
import com.solvivan.org.mm.fragments.FavouriteEventsFragment
import kotlinx.android.synthetic.main.activity_event.*

/**
 * The events screen: three tabs with the coming events by month, the events calendar and the
 * user's favourite events.
 */
class EventActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event)
        setSupportActionBar(toolbar_Event)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Blanked so the toolbar shows no activity label.
        title = ""

        viewPager_Event.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // The pager calls this only for a page it has not created yet, and the fragment
            // manager then keeps the fragment it returns, so each call builds a new instance.
            // Positions 2 and above all fall to the favourites page.
            override fun getItem(position: Int): Fragment {
                return when (position) {
                    0 -> EventsFragment()
                    1 -> CalendarEventsFragment()
                    else -> FavouriteEventsFragment()
                }
            }

            // The positions must match getItem, since each tab is labelled from the string for its
            // page.
            override fun getPageTitle(position: Int): CharSequence? {
                return when (position) {
                    0 -> "Events"
                    1 -> "Calendar"
                    else -> "Favourites"
                }
            }

            // Fixed at three to match the three branches of getItem and getPageTitle. A larger
            // count with no new branch would repeat the favourites page.
            override fun getCount(): Int {
                return 3
            }
        }
        // Set after the adapter, so the tabs are built from its page titles.
        tabLayout_Event.setupWithViewPager(viewPager_Event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow, enabled by setDisplayHomeAsUpEnabled, takes the same path as the
            // system back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * Lets callers start this screen without naming the class.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, EventActivity::class.java)
        }
    }
}
