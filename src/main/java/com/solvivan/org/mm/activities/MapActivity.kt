/*
 * Shows a fixed layout under a toolbar with an up arrow. Apart from wiring that arrow to back, the
 * screen has no behaviour of its own.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.solvivan.org.mm.R
import kotlinx.android.synthetic.main.activity_map.*

/**
 * The map screen opened from the drawer: its title and the line under it, as the drawer entry
 * shows them.
 */
class MapActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        setSupportActionBar(toolbar_Map)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Blanked so the toolbar shows no activity label.
        title = ""
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow leaves through the same path as the system back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, MapActivity::class.java)
        }
    }
}
