/*
 * Shows the Result items that the caller passes under the "resultList" extra, in a vertical
 * RecyclerView. A toolbar up arrow behaves like Back.
 */
package com.solvivan.org.mm.activities

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.ResultListDetailHomeAdapter
import com.solvivan.org.mm.vos.Result

import kotlinx.android.synthetic.main.activity_result_detail.*

class ResultDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result_detail)

        setSupportActionBar(findViewById(R.id.toolbar_ResultDetail))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // An empty title keeps the toolbar free of the activity label.
        title = ""

        // The caller must put an ArrayList of Result under "resultList". A missing extra yields
        // null, and casting that to the non-null type throws.
        val resultLists = intent.extras?.get("resultList") as ArrayList<Result>

        val resultListDetailHomeAdapter = ResultListDetailHomeAdapter(resultLists)

        rv_result_list.layoutManager = LinearLayoutManager(rv_result_list.context, RecyclerView.VERTICAL, false)
        rv_result_list.adapter = resultListDetailHomeAdapter
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow finishes this screen the way Back does, instead of opening a parent
            // activity.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
