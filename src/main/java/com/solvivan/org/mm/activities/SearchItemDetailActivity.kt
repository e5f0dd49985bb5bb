/*
 * Shows one question string, received through the "question" extra, in a text view under a toolbar
 * whose up arrow behaves like Back.
 */
package com.solvivan.org.mm.activities

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import com.solvivan.org.mm.R

import kotlinx.android.synthetic.main.activity_search_item_detail.*

class SearchItemDetailActivity : AppCompatActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_search_item_detail)

		setSupportActionBar(findViewById(R.id.toolbar_SearchItemDetail))
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar
		title = ""

		// This is null when the extra is absent, which leaves the text view empty.
		val question = intent.getStringExtra("question")
		tvQuesTitleQuestionDetail.text = question
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return when (item.itemId) {
			// The up arrow is handled as Back, so this screen returns to the caller.
			android.R.id.home -> {
				onBackPressed()
				true
			}
			else -> super.onOptionsItemSelected(item)
		}
	}
}
