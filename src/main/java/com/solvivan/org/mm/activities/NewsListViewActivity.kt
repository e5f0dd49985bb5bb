/*
 * Shows a list of news chosen by the "newList" extra. onCreate picks a view model by that value,
 * starts its load and observes the result. A non-null list hides the loading layout and either
 * binds a NewsAdapter to rv_news or, when empty, swaps the list for the no-data layout. "recent"
 * and "all" load the same data and show at most its first 20 items, while "mostView" shows every
 * item and changes the heading.
 */
package com.solvivan.org.mm.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.NewsAdapter
import com.solvivan.org.mm.viewmodels.AllNewsViewModel
import com.solvivan.org.mm.viewmodels.MostViewerNewsViewModel
import android.content.Context
import kotlinx.android.synthetic.main.activity_news_list_view.*

class NewsListViewActivity : AppCompatActivity() {
    private lateinit var allNewsViewModel: AllNewsViewModel
    private lateinit var mostViewedNewsModel: MostViewerNewsViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_list_view)

        setSupportActionBar(toolbar_News)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""

        // A missing extra is null, and the cast to String then throws, so callers must supply one
        // of the keys handled below.
        var newsList = intent.getStringExtra("newList") as String
        // This is the default heading; only the "mostView" branch replaces it, so "all" also shows
        // "Recent News".
        tvNewsTitle.text = "Recent News"



        // Any value not listed starts no load, so the loading layout keeps whatever visibility the
        // layout file gives it.
        when (newsList) {
            "recent" -> {
                allNewsViewModel = ViewModelProviders.of(this).get(AllNewsViewModel::class.java)
                allNewsViewModel.getAllNews()
                allNewsViewModel.allNewsList.observe(this, Observer { allNewList ->
                    allNewList?.let {
                        layout_Loading.visibility = View.GONE
                        rv_news.visibility = View.VISIBLE

                        if (allNewList.isNotEmpty()) {


                            // take(20) keeps the first 20 items: a 35-item list shows 20, and a
                            // 7-item list shows all 7.
                            val adapter = NewsAdapter(this, allNewList.take(20))
                            // Each emission builds a new adapter and layout manager rather than
                            // updating the existing ones.
                            rv_news.layoutManager = LinearLayoutManager(this)
                            rv_news.adapter = adapter


                        } else {

                            // The recycler made visible just above is hidden again, so an empty
                            // result ends with only the no-data layout showing.
                            rv_news.visibility = View.GONE
                            layout_no_data.visibility = View.VISIBLE
                        }
                    }
                })
            }
            "mostView" -> {
                tvNewsTitle.text = "Most Viewed"
                mostViewedNewsModel = ViewModelProviders.of(this).get(MostViewerNewsViewModel::class.java)
                // The load starts before observing; the observer still gets the latest posted list
                // once active.
                mostViewedNewsModel.getMostViewerNews()
                mostViewedNewsModel.mostViewNewsList.observe(this, Observer { mostNewsList ->
                    mostNewsList?.let {
                        layout_Loading.visibility = View.GONE
                        rv_news.visibility = View.VISIBLE

                        if (mostNewsList.isNotEmpty()) {
                            // Unlike the other two branches, there is no cap here, so the whole
                            // list is bound.
                            val adapter = NewsAdapter(this, mostNewsList)
                            rv_news.layoutManager = LinearLayoutManager(this)
                            rv_news.adapter = adapter
                        } else {

                            rv_news.visibility = View.GONE
                            layout_no_data.visibility = View.VISIBLE
                        }
                    }
                })
            }
            "all" -> {
                allNewsViewModel = ViewModelProviders.of(this).get(AllNewsViewModel::class.java)
                allNewsViewModel.getAllNews()
                allNewsViewModel.allNewsList.observe(this, Observer { allnewsList ->
                    allnewsList?.let {
                        layout_Loading.visibility = View.GONE
                        rv_news.visibility = View.VISIBLE

                        if (allnewsList.isNotEmpty()) {
                            // This repeats the "recent" branch, including the 20-item cap.
                            val adapter = NewsAdapter(this, allnewsList.take(20))
                            rv_news.layoutManager = LinearLayoutManager(this)
                            rv_news.adapter = adapter
                        } else {
                            rv_news.visibility = View.GONE
                            layout_no_data.visibility = View.VISIBLE
                        }
                    }

                })



            }
        }


    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The up arrow from setDisplayHomeAsUpEnabled behaves like the back button.
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    companion object {

        /**
         * The intent has no extras; add "newList" before starting it, because onCreate casts that
         * extra to String.
         */
        fun getIntent(context: Context) = Intent(context, NewsListViewActivity::class.java)
    }
}
