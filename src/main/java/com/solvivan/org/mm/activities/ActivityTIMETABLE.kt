/*
 * Shows a timetable as tabbed pages. A ViewPager is backed by TimeTableViewPagerAdapter, and a
 * TabLayout builds its tabs from that pager's pages. The toolbar's up arrow goes back.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.TimeTableViewPagerAdapter

class ActivityTIMETABLE : AppCompatActivity() {

    companion object {
        /**
         * Callers start this screen with the returned explicit Intent, which carries no extras.
         */
        fun getIntent(context: Context): Intent =
            Intent(context, ActivityTIMETABLE::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.time_table_activity)
        val toolBar = findViewById<Toolbar>(R.id.toolbar_TimeTable)
        setSupportActionBar(toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A blank title keeps the toolbar from showing the activity label.
        title = ""

        // The adapter uses the activity's own fragment manager, so the page fragments belong to
        // this activity.
        val adapter = TimeTableViewPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.viewPager_TimeTable).adapter = adapter

        val tabLayout = findViewById<TabLayout>(R.id.tabLayout_TimeTable)
        // This is the same view as the pager set above. Its adapter must be attached before
        // setupWithViewPager so tabs can be built from its pages.
        val viewPager = findViewById<ViewPager>(R.id.viewPager_TimeTable)
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up arrow acts as the back button, and the event is reported as handled.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
