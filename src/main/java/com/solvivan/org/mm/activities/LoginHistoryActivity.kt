/*
 * Shows the login history as a vertical list under a toolbar whose up arrow behaves like the Back
 * key.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.LoginHistoryAdapter

import kotlinx.android.synthetic.main.activity_login_history.*

class LoginHistoryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_history)
        setSupportActionBar(toolbar_LoginHistory)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }
        // Clears the window title so the toolbar shows no text.
        title = ""
        //create adapter
        val adapter = LoginHistoryAdapter()
        //adapt the list
        rvLoginHistory.layoutManager = LinearLayoutManager(this)
        // The adapter is built with no arguments, so nothing passes it any data here.
        rvLoginHistory.adapter = adapter
    }

    companion object {
        /**
         * Builds the Intent that other screens use to open this activity.
         */
        fun getIntent(context: Context) = Intent(context, LoginHistoryActivity::class.java)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up arrow arrives as android.R.id.home and is handled as Back; other
            // items fall through to the default handling.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
}
