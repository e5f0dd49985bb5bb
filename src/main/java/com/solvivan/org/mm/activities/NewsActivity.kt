/*
 * Shows a news home screen with three sections: a short most-viewed list, one featured top story,
 * and a short recent list. refreshLayout gets three activity-scoped ViewModels, asks each to load,
 * and observes their LiveData; each observer fills its own section. Once the all-news list
 * arrives, the loading layout is swapped for the news layout. Without a connection, the connection
 * layout is shown instead. The header links open the full list screen with an extra naming which
 * list to show, and the featured story's read-more link opens its detail screen.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.NewsAdapter
import com.solvivan.org.mm.utils.TimeAgo
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.viewmodels.AllNewsViewModel
import com.solvivan.org.mm.viewmodels.MostViewerNewsViewModel
import com.solvivan.org.mm.viewmodels.TopNewViewModel
import com.solvivan.org.mm.vos.New

import kotlinx.android.synthetic.main.activity_news.*

import java.text.SimpleDateFormat

class NewsActivity : AppCompatActivity() {
    /**
     * Holds the latest most-viewed list from the observer and stays empty until the first
     * emission.
     */
    var mostViewNewsList= listOf<New>()
    private lateinit var mostViewerNewsViewModel: MostViewerNewsViewModel
    private lateinit var topNewsViewModel: TopNewViewModel
    private lateinit var allNewsViewModel: AllNewsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news)
        setSupportActionBar(findViewById(R.id.toolbar_NewMain))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""

        // This only changes visibility, and refreshLayout still requests data. A later non-null
        // all-news emission sets layout_News visible again.
        if (!isNetworkConnected(this)){
            layout_News.visibility = View.GONE
            layout_connection.visibility = View.VISIBLE

        }
        refreshLayout()

        tvRecentViewAll.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {

                var intent = NewsListViewActivity.getIntent(this@NewsActivity)
                // The "newList" extra, "recent" here or "mostView" below, tells
                // NewsListViewActivity which list to show.
                intent.putExtra("newList","recent")
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)

            }

        })

        tvMostViewAll.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {

                var intent = NewsListViewActivity.getIntent(this@NewsActivity)
                intent.putExtra("newList","mostView")
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)

            }

        })
    }

    /**
     * ViewModelProviders.of(this) hands back the same instance per class for this activity, so
     * repeated calls reuse the ViewModels but issue each load request again. Each call also
     * registers another observer on every LiveData.
     */
    private fun refreshLayout(){
        mostViewerNewsViewModel = ViewModelProviders.of(this).get(MostViewerNewsViewModel::class.java)
        mostViewerNewsViewModel.getMostViewerNews()

        allNewsViewModel = ViewModelProviders.of(this).get(AllNewsViewModel::class.java)
        allNewsViewModel.getAllNews()

       topNewsViewModel = ViewModelProviders.of(this).get(TopNewViewModel::class.java)
        topNewsViewModel.getTopNews_2()

        mostViewerNewsViewModel.mostViewNewsList.observe(this@NewsActivity, Observer(){
            mostViewNewsList = it

            rvMostView.layoutManager = LinearLayoutManager(this)
            // Shows at most three items. subList(0, 3) is a view of indices 0 to 2, so 10 items
            // show items 0, 1 and 2, while 2 items show both.
            if (mostViewNewsList.size > 3) {
                var tmpList = mostViewNewsList.subList(0, 3)
                rvMostView.adapter = NewsAdapter(this@NewsActivity, tmpList)

            } else{
                rvMostView.adapter = NewsAdapter(this@NewsActivity, mostViewNewsList)
            }
                //recyclerview Animation
                val controller = AnimationUtils.loadLayoutAnimation(
                    applicationContext,
                    R.anim.recycler_layout_animation
                )
                // The animation is set after the adapter and plays on the next layout pass of the
                // list.
                rvMostView.layoutAnimation = controller

        })

       topNewsViewModel.topNews.observe(this@NewsActivity, Observer(){

           // A null top story hides the whole top-news section instead of filling it.
           if(it != null) {
               tvInfoTitle.text = it.title
               flowTextView.text = it.TextContent

               Glide.with(this).load(it.PhotoPath).into(imgInfo)
               val dateString = it.createdDatetime
               // A null or empty timestamp shows a placeholder and skips parsing entirely.
               if (dateString.isNullOrEmpty()){
                   tvUploadTime.text = "Updated at -"
               }
               else{
                   //Updated datetime time ago convert
                   val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                   // The pattern has no zone, so the device's default time zone is used. Text that
                   // does not match makes parse throw ParseException, which nothing here catches.
                   val date = format.parse(it.createdDatetime)
                   val timeInMilli = date.time
                   // TimeAgo gets both the raw string and its epoch milliseconds, and its result
                   // is appended after "Updated at".
                   val timeMeta = TimeAgo(it.createdDatetime,this).timeAgo(timeInMilli)
                   tvUploadTime.text = "Updated at $timeMeta"

               }

               // The id and title are copied into locals so the listener opens the story from this
               // emission. Each new emission replaces the listener.
               var readmoreNewsId = it.NewsId
               var readmoreNewsTitle =  it.title
               tvReadMore.setOnClickListener(object : View.OnClickListener{
                   override fun onClick(v: View) {
                       var intent = NewsDetailActivity.getIntent(this@NewsActivity)
                       intent.putExtra("newsID",readmoreNewsId)
                       intent.putExtra("newTitle",readmoreNewsTitle)
                       startActivity(intent)
                   }

               })
           }
               else{
               layoutTopNews.visibility = View.GONE
           }
        })

        allNewsViewModel.allNewsList.observe(this@NewsActivity, Observer(){
            if (it != null){


                // Any non-null list, even an empty one, ends the loading state. An empty list
                // leaves rvRecentView without a new adapter.
                layout_Loading.visibility = View.GONE
                layout_News.visibility = View.VISIBLE
                if (!it.isEmpty()){

                    rvRecentView.layoutManager = LinearLayoutManager(this)
                    // subList(1, 4) skips the first element and shows indices 1 to 3, so 5 items
                    // show items 1, 2 and 3. With three or fewer items, all of them are shown,
                    // including the first.
                    if (it.size > 3){
                        rvRecentView.adapter = NewsAdapter(this@NewsActivity,it.subList(1,4))
                    }else{
                        rvRecentView.adapter = NewsAdapter(this@NewsActivity,it)
                    }

                    //recyclerview Animation
                    val controller = AnimationUtils.loadLayoutAnimation(
                        applicationContext,
                        R.anim.recycler_layout_animation
                    )
                    rvRecentView.layoutAnimation = controller
                }

            }

        })
    }

    companion object {
        /**
         * Builds the explicit intent that other screens use to open this activity.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, NewsActivity::class.java)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow, enabled in onCreate, acts as back.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume()
    {
        super.onResume()

    // Reloads all three sources whenever the activity returns to the foreground. On first launch
    // this runs right after onCreate, so every load is requested twice.
    refreshLayout()
    }
}
