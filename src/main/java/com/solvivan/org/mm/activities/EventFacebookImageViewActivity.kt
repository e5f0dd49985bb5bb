/*
 * Shows a vertical list of images from the string list passed in the launching intent, opened at
 * the requested position. onCreate sets up the toolbar, attaches Slidr to the activity, fills the
 * RecyclerView through GalleryAdapter and registers a touch listener. A tap hands the whole list
 * and the tapped index to ImageSlideshowDialogFragment, shown as a dialog. Both the back key and
 * the toolbar's up arrow end in onBackPressed, so both play the same top-to-bottom exit animation.
 */
package com.solvivan.org.mm.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.GalleryAdapter
import com.solvivan.org.mm.fragments.ImageSlideshowDialogFragment
import com.r0adkll.slidr.Slidr
import com.r0adkll.slidr.model.SlidrInterface
import kotlinx.android.synthetic.main.activity_event_facebook_image_view.*

class EventFacebookImageViewActivity : AppCompatActivity() {
    private lateinit var slidr: SlidrInterface


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_facebook_image_view)
        var toolbar=findViewById<Toolbar>(R.id.toolbar_EventFacebook)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar
        title = ""
        slidr =Slidr.attach(this)
        // Defaults to 0, the first image, when the caller sends no position.
        val position: Int = intent.getIntExtra("position", 0)
        val imgList: ArrayList<String> = intent.getStringArrayListExtra("image_list")
        var adapter = GalleryAdapter(this, imgList)
        rv_imgList_EventFacebookImageView.layoutManager = LinearLayoutManager(this)
        rv_imgList_EventFacebookImageView.itemAnimator = DefaultItemAnimator()
        rv_imgList_EventFacebookImageView.adapter = adapter
        // Runs after the adapter is set, so the list opens at the caller's image; for example,
        // position 3 shows the fourth entry.
        rv_imgList_EventFacebookImageView.scrollToPosition(position);
        adapter!!.notifyDataSetChanged()
        rv_imgList_EventFacebookImageView.addOnItemTouchListener(
            GalleryAdapter.RecyclerTouchListener(
                applicationContext,
                rv_imgList_EventFacebookImageView,
                object : GalleryAdapter.ClickListener {
                    override fun onClick(view: View, position: Int) {
                        val bundle = Bundle()
                        // ArrayList is Serializable, so the whole list fits in the bundle under
                        // "images"; this position is the tapped row, not the one read from the
                        // intent.
                        bundle.putSerializable("images", imgList)
                        bundle.putInt("position", position)
                        val fragmentTransaction = supportFragmentManager.beginTransaction()
                        val newFragment = ImageSlideshowDialogFragment.newInstance()
                        newFragment.arguments = bundle
                        newFragment.show(fragmentTransaction, "slideshow")
                    }

                    override fun onLongClick(view: View?, position: Int) {
                    }

                })
        )

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super so the custom animation replaces the default transition as the
        // activity finishes.
        overridePendingTransition(R.anim.enter_top_to_bottom, R.anim.exit_top_to_bottom)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Sends the up arrow through onBackPressed so it gets the same exit animation as the
            // back key.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
