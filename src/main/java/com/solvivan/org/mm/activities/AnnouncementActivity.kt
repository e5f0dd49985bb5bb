/*
 * Lists announcements in an expandable list fed by AnnouncementsViewModel. onCreate asks the view
 * model to load, then observes its announcements LiveData and builds a fresh adapter on each
 * emission, capped at 20 items. The adapter's callback sends favID and fav pairs through
 * itemClicked to the view model's favorite update. An empty result swaps in a no-data layout, and
 * having no network shows a connection layout.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.AnnouncementAdapter
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.viewmodels.AnnouncementsViewModel
import com.solvivan.org.mm.vos.AnnouncementX

class AnnouncementActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate, so itemClicked and the observer must not run before then.
     */
    private lateinit var viewModel: AnnouncementsViewModel
    /**
     * Holds the list last handed to the adapter, with at most 20 entries; it is empty until the
     * first emission.
     */
    var annList: List<AnnouncementX> = emptyList()

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, AnnouncementActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_announcement)
        setSupportActionBar(findViewById(R.id.toolbar_Announcement))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = ""
        // When offline, the list is hidden and the connection layout is shown, but loading and
        // observing below still run.
        val isConnected = isNetworkConnected(this)
        if (!isConnected) {
            findViewById<ExpandableListView>(R.id.expandable_view_Announcement).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_connection).visibility = View.VISIBLE
        }

        // ViewModelProviders returns the same view model for this activity across configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(AnnouncementsViewModel::class.java)

        // Loading is requested on every onCreate, including after rotation. The observer is tied
        // to this activity's lifecycle, so it receives values only while the activity is started.
        viewModel.loadAnnouncements()
        viewModel.announcements.observe(this, object : Observer<List<AnnouncementX>> {
            // ann!! throws if the LiveData emits null. For example, with 35 announcements,
            // subList(0, 20) keeps indices 0 to 19 as a view over ann.
            override fun onChanged(ann: List<AnnouncementX>?) {
                // Show at most the first 20 announcements
                annList = if (ann!!.size > 20) ann.subList(0, 20) else ann
                // ann is checked here, but annList is empty exactly when ann is.
                if (ann.isNotEmpty()) {
                    // The adapter also gets the view_childItem_line view from this layout, and its
                    // callback forwards favID and fav to itemClicked.
                    val adapter = AnnouncementAdapter(
                        this@AnnouncementActivity, annList,
                        findViewById<View>(R.id.view_childItem_line), { favID, fav -> itemClicked(favID, fav) })
                    findViewById<ExpandableListView>(R.id.expandable_view_Announcement).setAdapter(adapter)
                    findViewById<RelativeLayout>(R.id.layout_no_data).visibility = View.GONE
                    findViewById<ExpandableListView>(R.id.expandable_view_Announcement).visibility = View.VISIBLE
                } else {
                    findViewById<ExpandableListView>(R.id.expandable_view_Announcement).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Called from the adapter's callback with the identifier and new favorite value, passed
     * unchanged to the view model.
     */
    fun itemClicked(favID: String, fav: String) {
        viewModel.updateAnnouncementFavorite(favID, fav)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
