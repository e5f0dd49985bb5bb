/*
 * Shows a student's regular payments and any remodule payments in two lists. onCreate reads the
 * user's role and ids from the "PREFS" shared preferences and asks PaymentViewModel to load
 * payments for that batch and user. It then observes the view model's paymentStudentData; each
 * value it gets rebuilds both RecyclerView adapters and shows or hides the remodule section.
 * getIntent builds the intent that launches this screen.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.PaymentStudentAdapter
import com.solvivan.org.mm.adapters.PaymentStudentRemoduleAdapter
import com.solvivan.org.mm.viewmodels.PaymentViewModel
import com.solvivan.org.mm.vos.PaymentStudentData
import com.solvivan.org.mm.vos.RemodulePayment
import com.solvivan.org.mm.vos.StudentPayment

import kotlinx.android.synthetic.main.activity_student_payment.*

class PaymentStudentActivity : AppCompatActivity() {
    private lateinit var paymentStudentList: List<StudentPayment>
    private lateinit var paymentRemoduleList: List<RemodulePayment>
    private lateinit var paymentViewModel: PaymentViewModel
    private lateinit var paymentStudentData: PaymentStudentData
    private var userRole: String? = null
    // userId and batchId stay 0 when the role is none of the three checked below, and those zeros
    // are still passed to the view model.
    private var userId = 0
    private var batchId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_payment)
        setSupportActionBar(toolbar_Payment)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = ""
        val sharedPref: SharedPreferences = getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        userRole = sharedPref.getString("userRole", "")

        // Parents keep the student's ids as ints, students and alumni keep their own ids as strings
        if (userRole?.trim() == "Parents") {
            userId = sharedPref.getInt("studentID", 0)
            batchId = sharedPref.getInt("batchID", 0)
        } else
            if (userRole?.trim() == "Students" || userRole?.trim() == "Alumni") {
                // These ids are stored as strings, so they are parsed here; an empty or
                // non-numeric value makes toInt throw NumberFormatException.
                userId = sharedPref.getString("userID", "")!!.trim().toString().toInt()
                batchId = sharedPref.getString("batchID", "")!!.trim().toString().toInt()
            }

        paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel::class.java)
        // The load is requested before the observer is attached; the observer below handles
        // whatever value the view model publishes.
        paymentViewModel.getPaymentForStudent(batchId, userId)

        paymentViewModel.paymentStudentData
            .observe(this, Observer<PaymentStudentData> {
                // The lateinit fields are only read inside this observer, after being assigned
                // here, and each new value replaces the previous lists.
                paymentStudentData = it
                paymentRemoduleList = paymentStudentData.remodulePayment
                paymentStudentList = paymentStudentData.studentPayment
                // An empty or null student list hides the RecyclerView instead of attaching an
                // adapter.
                if (!paymentStudentList.isNullOrEmpty()) {
                    rvStudentPaymentList.layoutManager = LinearLayoutManager(this)
                    rvStudentPaymentList.setHasFixedSize(true)
                    val studentAdapter = PaymentStudentAdapter(paymentStudentList)
                    rvStudentPaymentList.adapter = studentAdapter

                } else rvStudentPaymentList.visibility = View.GONE

                // The remodule header, its list and the view_two view are shown or hidden together
                // as one section.
                if (!paymentRemoduleList.isNullOrEmpty()) {
                    tvRemodulePayment.visibility = View.VISIBLE
                    rvRemodulePayment.visibility = View.VISIBLE
                    view_two.visibility = View.VISIBLE
                    rvRemodulePayment.setHasFixedSize(true)
                    rvRemodulePayment.layoutManager = LinearLayoutManager(this)
                    val remoduleAdapter = PaymentStudentRemoduleAdapter(paymentRemoduleList)
                    rvRemodulePayment.adapter = remoduleAdapter
                } else {
                    tvRemodulePayment.visibility = View.GONE
                    rvRemodulePayment.visibility = View.GONE
                    view_two.visibility = View.GONE
                }

            })

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow enabled in onCreate behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * No extras are added, because the activity reads the role and ids from shared
         * preferences.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, PaymentStudentActivity::class.java)
        }
    }
}
