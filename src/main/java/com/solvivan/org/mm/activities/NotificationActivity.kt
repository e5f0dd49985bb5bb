/*
 * Shows notifications in tabs backed by a view pager whose pages come from
 * NotificatitonViewPagerAdapter, and the action bar's up arrow acts as back. The pager is wired up
 * even when offline, but then the tabs and pager are hidden behind a connection layout. A
 * "callFor" intent extra can open the second tab.
 */
package com.solvivan.org.mm.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.NotificatitonViewPagerAdapter
import com.solvivan.org.mm.utils.isNetworkConnected
import kotlinx.android.synthetic.main.activity_notification.*

class NotificationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        setSupportActionBar(toolbar_Notification)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
        }
        title = ""


        // The connection is checked once in onCreate, so getting the connection back later does
        // not show the tabs again.
        if (!isNetworkConnected(this)){
            tabLayout_Notification.visibility = View.GONE
            viewPager_Notification.visibility = View.GONE
            layout_connection.visibility = View.VISIBLE
        }

        val callFor = intent.getStringExtra("callFor")
        val eventAdapter = NotificatitonViewPagerAdapter(supportFragmentManager)
        viewPager_Notification.adapter = eventAdapter
        // Any other callFor value, or none, leaves the pager on its default first tab, index 0.
        if(callFor == "Announcement"){
            viewPager_Notification.currentItem = 1 // tab position
        }
        // This runs after the adapter is set, so the tabs are built from the adapter's pages.
        tabLayout_Notification.setupWithViewPager(viewPager_Notification)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            this.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

}
