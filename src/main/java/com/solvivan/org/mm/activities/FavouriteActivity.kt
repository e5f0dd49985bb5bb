/*
 * Shows counts of favourite news, events and announcements, and opens a detail screen for a
 * category when its row is tapped. onCreate sets up the toolbar and, when there is no network,
 * hides the three rows behind a connection notice. It then registers one observer for each
 * FavouritesViewModel list. onResume asks the view model to reload all three lists, and each
 * delivered list refreshes its count and rebinds its row's click listener.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.solvivan.org.mm.R
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.viewmodels.FavouritesViewModel
import com.solvivan.org.mm.vos.AnnouncementX
import com.solvivan.org.mm.vos.EventCalendar
import com.solvivan.org.mm.vos.New

class FavouriteActivity : AppCompatActivity() {
    private lateinit var viewModel: FavouritesViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favourite)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_Favourite))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = ""

        // Offline: hide the favourite sections and show the connection notice
        if(!isNetworkConnected(this)){
            findViewById<RelativeLayout>(R.id.rlEventFavourite).visibility = View.GONE
            findViewById<View>(R.id.eventView).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlNewsFavourite).visibility = View.GONE
            findViewById<View>(R.id.newsView).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlAnnouncementFavourite).visibility = View.GONE
            findViewById<View>(R.id.annView).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_connection).visibility = View.VISIBLE
        }

        // ViewModelProviders.of scopes the view model to this activity, so it survives
        // configuration changes and the observers below get its current lists again after
        // recreation.
        viewModel = ViewModelProviders.of(this).get(FavouritesViewModel::class.java)

        // Each emission replaces the row's click listener with one that captures this list, so a
        // tap always sends the most recently delivered list. Unlike the other two observers, this
        // one declares a non-null list.
        viewModel.favoriteNews.observe(this, object : Observer<List<New>> {
            override fun onChanged(list: List<New>) {
                findViewById<TextView>(R.id.tvNewsCountFavourite).text = list.size.toString()
                findViewById<RelativeLayout>(R.id.rlNewsFavourite).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // An empty list makes the tap do nothing, so a row showing a count of 0
                        // opens no detail screen.
                        if (list.size > 0) {
                            findViewById<TextView>(R.id.tvNewsCountFavourite).text = list.size.toString()
                            // The list is copied into an ArrayList because
                            // putParcelableArrayListExtra requires one, which also means its
                            // elements must be Parcelable. Each category uses its own extra key.
                            startActivity(FavouriteDetailActivity.getIntent(this@FavouriteActivity).putParcelableArrayListExtra("favorite news", ArrayList(list)))
                        }
                    }

                })
            }
        })

        viewModel.favoriteEvents.observe(this, object : Observer<List<EventCalendar>?> {
            override fun onChanged(list: List<EventCalendar>?) {
                // A null emission leaves the previous count and click listener in place.
                if (list != null) {
                    findViewById<TextView>(R.id.tvEventsCountFavourite).text = list.size.toString()
                    findViewById<RelativeLayout>(R.id.rlEventFavourite).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (list.size > 0) {
                                startActivity(FavouriteDetailActivity.getIntent(this@FavouriteActivity).putParcelableArrayListExtra("favorite events", ArrayList(list)))
                            }
                        }

                    })
                }
            }
        })

        viewModel.favoriteAnouncements.observe(this, object : Observer<List<AnnouncementX>?> {
            override fun onChanged(list: List<AnnouncementX>?) {
                if (list != null) {
                    findViewById<TextView>(R.id.tvAnnouncementCountFavourite).text = list.size.toString()
                    findViewById<RelativeLayout>(R.id.rlAnnouncementFavourite).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (list.size > 0) {
                                startActivity(FavouriteDetailActivity.getIntent(this@FavouriteActivity).putParcelableArrayListExtra("favorite announcements", ArrayList(list)))
                            }
                        }

                    })
                }
            }
        })
    }

    /**
     * Reloads all three lists every time the activity comes to the foreground, so the counts
     * refresh after returning from another screen. The results arrive through the observers
     * registered in onCreate, which runs before this.
     */
    override fun onResume() {
        super.onResume()
        viewModel.getFavouriteNews()
        viewModel.getAnnouncementFavourite()
        viewModel.getEventCalendarFavorite()
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The Up arrow enabled in onCreate behaves like the back button rather than navigating
            // to a declared parent activity.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * Lets callers start this screen through a factory method without referencing the activity
         * class directly.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, FavouriteActivity::class.java)
        }
    }

}
