/*
 * Shows a screen whose toolbar has a blank title and an up arrow that goes back. Callers build its
 * launch intent with the companion getIntent. doFragmentTransition puts a fragment into
 * frameLayoutLatePaymentStuDetail under a tag, replacing whatever was there.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.solvivan.org.mm.R

class LatePaymentStudentDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_late_payment_student_detail)

        val toolbar: Toolbar = findViewById(R.id.toolbar_LatePaymentStudentDetail)
        setSupportActionBar(toolbar)

        val ab = supportActionBar
        if(ab != null) ab.setDisplayHomeAsUpEnabled(true)
        supportActionBar
        title = ""

    }

    companion object {
        /**
         * Returns an explicit intent with no extras, so the activity gets no arguments from its
         * caller.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, LatePaymentStudentDetailActivity::class.java)
        }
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

    /**
     * replace removes any fragment already in the container before adding the new one, and commit
     * schedules the transaction to run later on the main thread rather than at once.
     */
    private fun doFragmentTransition(fragment: Fragment,tag : String) {
        supportFragmentManager.beginTransaction().replace(
            R.id.frameLayoutLatePaymentStuDetail, fragment,tag).commit()
    }
}
