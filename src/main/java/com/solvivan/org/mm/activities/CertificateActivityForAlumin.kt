/*
 * Shows the activity_certificate_for_alumin layout under a toolbar with an up arrow. The activity
 * loads no data and keeps no state.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.solvivan.org.mm.R

class CertificateActivityForAlumin : AppCompatActivity() {

    companion object {
        fun getIntent(context: Context): Intent =
            Intent(context, CertificateActivityForAlumin::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_certificate_for_alumin)
        val toolbar = findViewById<Toolbar>(R.id.toolbarCertificate)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A blank title keeps the toolbar from showing the activity label.
        title = ""
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow is handled as a back press and reported as consumed; other items go to
            // the default handling.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
