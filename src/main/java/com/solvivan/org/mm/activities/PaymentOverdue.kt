/*
 * Shows an admin view of overdue payments, filtered by year, month, course and batch. Starting
 * filter values come from intent extras, and the spinners are filled from util helpers and from
 * course and batch view models. Every spinner selection updates the filter fields and calls
 * getPaymentData, which asks PaymentViewModel for "Overdued" payments and observes the result
 * again. Batches are fetched again whenever the course changes. The View All link passes the
 * current filters on to PaymentViewAll.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.PaymentAdminExpandableListAdapter
import com.solvivan.org.mm.utils.buildFullMonthList
import com.solvivan.org.mm.utils.buildYearList
import com.solvivan.org.mm.utils.formatPayment
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.utils.spinnerHeight
import com.solvivan.org.mm.viewmodels.BatchViewModel
import com.solvivan.org.mm.viewmodels.CourseViewModel
import com.solvivan.org.mm.viewmodels.PaymentViewModel
import com.solvivan.org.mm.vos.Batch
import com.solvivan.org.mm.vos.Course
import com.solvivan.org.mm.vos.MIUPaymentDetailInfo
import com.solvivan.org.mm.vos.PaymentAdminData

import kotlinx.android.synthetic.main.activity_payment_overdue.*

class PaymentOverdue : AppCompatActivity() {

    // Assigned in onCreate before any spinner listener or observer is set, so the listeners can
    // use them without further checks.
    private lateinit var paymentViewModel: PaymentViewModel
    private lateinit var courseViewModel: CourseViewModel
    private lateinit var batchViewModel: BatchViewModel

    // Index 0 of each list is an "All" placeholder with ID 0, and the fetched items follow it.
    // Spinner position i therefore maps straight to courseList[i] or batchList[i].
    var courseList: MutableList<Course> = ArrayList()
    var batchList: MutableList<Batch> = ArrayList()

    // Each starts as an intent extra, or "" when that extra is absent. Year and month are then
    // replaced by spinner choices, while course and batch are only used to preselect spinner
    // entries by name.
    private lateinit var year: String
    private lateinit var month: String
    private lateinit var course: String
    private lateinit var batch: String

    // An ID of 0 means the "All" placeholder is selected. userID is never changed from 0 in this
    // class.
    private var courseID = 0
    private var batchID = 0
    private var userID = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_overdue)
        setSupportActionBar(toolbarOverduePaymentAdmin)

        year = intent.getStringExtra("year") ?: ""
        month = intent.getStringExtra("month") ?: ""
        course = intent.getStringExtra("course") ?: ""
        batch = intent.getStringExtra("batch") ?: ""

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        title = ""

        // When offline, the connection layout is shown instead, but setup still continues, so view
        // models, spinners and data requests are all created either way.
        if (!isNetworkConnected(this)) {
            layout_paymentInfo_overduce.visibility = View.GONE
            layout_Loading.visibility = View.GONE
            layout_connection.visibility = (View.VISIBLE)
        } else {
            layout_Loading.visibility = (View.VISIBLE)
        }

        courseViewModel = ViewModelProviders.of(this).get(CourseViewModel::class.java)
        batchViewModel = ViewModelProviders.of(this).get(BatchViewModel::class.java)
        paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel::class.java)

        // Fills the spinner and returns its entries, so the intent's year can be selected by its
        // position.
        val yearList = spinnerPaymentOverduceYears.buildYearList(this)
        spinnerPaymentOverduceYears.setSelection(yearList.indexOf(year))
        if (yearList.size >= 5)
            spinnerPaymentOverduceYears.spinnerHeight()

        val monthList = spinnerPaymentOverduceMonths.buildFullMonthList(this)
        spinnerPaymentOverduceMonths.setSelection(monthList.indexOf(month))
        if (monthList.size >= 5)
            spinnerPaymentOverduceMonths.spinnerHeight()

        // Courses load asynchronously. Setting the course adapter later triggers the course
        // listener, which starts the batch and payment loads.
        buildPaymentCourses()


        // Android also calls onItemSelected for the initial selection, so getPaymentData can run
        // several times during setup. buildPaymentData removes old observers so they do not pile
        // up.
        spinnerPaymentOverduceYears.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                year = spinnerPaymentOverduceYears.selectedItem.toString()
                getPaymentData()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }

        spinnerPaymentOverduceMonths.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // "All Months" is sent as "All", and any other month name is sent trimmed, e.g.
                // "March " becomes "March".
                month = if (spinnerPaymentOverduceMonths.selectedItem.toString().trim().toString() != "All Months") {
                    spinnerPaymentOverduceMonths.selectedItem.toString().trim().toString()
                } else {
                    "All"
                }
                getPaymentData()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }

        spinnerPaymentOverduceCourse.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // The order matters: clear the old batches, request new ones, re-register the
                // batch observer, and reset batchID to 0. Payments then load for the whole course.
                // When the batches arrive, the batch spinner's selection triggers another load.
                courseID = courseList[i].ID
                batchList.removeAll(batchList)
                batchViewModel.getBatchesByCourseID(courseList[i].ID)
                buildPaymentBatches()
                batchID = 0
                getPaymentData()

            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }

        spinnerPaymentOverduceBatch.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // Position 0 is "All Batches", so choosing it sends batchID 0.
                batchID = batchList[i].ID
                getPaymentData()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }

        // The course ID comes from the spinner position. If the batch position is outside
        // batchList (for example -1 before batches load), getOrNull returns null and the current
        // batchID is sent instead.
        tvOverdueViewAll.setOnClickListener {
            val intent = PaymentViewAll.getIntent(this@PaymentOverdue)
            intent.putExtra("year", year)
            intent.putExtra("month", month)
            intent.putExtra("courseID", courseList[spinnerPaymentOverduceCourse.selectedItemPosition].ID)
            intent.putExtra("batchID", batchList.getOrNull(spinnerPaymentOverduceBatch.selectedItemPosition)?.ID ?: batchID)
            intent.putExtra("title",getString(R.string.title_payment_overduce))
            intent.putExtra("userID",userID)
            this@PaymentOverdue.startActivity(intent)
        }
    }

    // Shows the loading state, starts the request, then observes paymentAdminData, which calls
    // onLoadingEnded when data arrives.
    private fun getPaymentData() {
        onResultLoading()
        paymentViewModel.getPaymentForAdmin(courseID, batchID, userID, year, month, "Overdued", 0, 5)
        buildPaymentData()
    }

    private fun buildPaymentData() {
        // Clears earlier observers so each emission is handled by a single observer.
        paymentViewModel.paymentAdminData.removeObservers(this)
        paymentViewModel.paymentAdminData
                .observe(this, object : Observer<PaymentAdminData> {
                    override fun onChanged(data: PaymentAdminData?) {
                        onLoadingEnded()
                        // The overdue total is always shown. The list layout is hidden when the
                        // response has no detail list.
                        tvOverdueAmount.formatPayment(data!!.overduePayment)
                        if (data.MIUPaymentDetailInfo != null) {

                            // The detail list is copied into a new ArrayList, which is passed to
                            // the adapter in both list arguments.
                            val paymentList: ArrayList<MIUPaymentDetailInfo> = ArrayList()
                            paymentList.addAll(data.MIUPaymentDetailInfo)

                            val expandableListAdapter = PaymentAdminExpandableListAdapter(this@PaymentOverdue, paymentList, paymentList, view_payment_line)
                            expandable_view_PaymentOverduce.setAdapter(expandableListAdapter)
                        } else {
                            layoutPaymentOverduce.visibility = View.GONE
                        }
                    }
                })
    }

    private fun buildPaymentBatches() {
        // Clears earlier observers, since this runs on every course change.
        batchViewModel.batchList.removeObservers(this)
        batchViewModel.batchList.observe(this, object : Observer<List<Batch>> {
            override fun onChanged(list: List<Batch>?) {
                if (list != null) {

                    batchList.removeAll(batchList)
                    // The placeholder has ID 0, so "All Batches" maps to batchID 0.
                    batchList.add(Batch("", "All Batches", 0, 0, "", true, 0, "", "", 0, ""))
                    batchList.addAll(list)

                    if (list.size >= 5)
                        spinnerPaymentOverduceBatch.spinnerHeight()


                    // Names are added in batchList order, so spinner positions match batchList
                    // indexes.
                    val batchNameList = mutableListOf<String>()
                    batchList.map { batchList ->
                        batchNameList.add(batchList.batchName)
                    }

                    spinnerPaymentOverduceBatch.adapter = ArrayAdapter(this@PaymentOverdue, R.layout.support_simple_spinner_dropdown_item, batchNameList)
                    // Preselects the batch named in the intent. An unknown or empty name gives -1,
                    // which is raised to 0 ("All Batches").
                    spinnerPaymentOverduceBatch.setSelection(batchNameList.indexOf(batch).coerceAtLeast(0))
                    // Sets batchID right away so a request made before the spinner listener fires
                    // uses the shown batch.
                    batchID = batchList[spinnerPaymentOverduceBatch.selectedItemPosition].ID
                }
            }
        })
    }

    private fun buildPaymentCourses() {
        // Called once from onCreate, so this observer is registered once.
        courseViewModel.getAllCourse()
        courseViewModel.courseList.observe(this, object : Observer<List<Course>> {
            override fun onChanged(list: List<Course>?) {
                if (list != null) {

                    // The first non-null course list replaces the loading view with the payment
                    // info layout.
                    layout_Loading.visibility = View.GONE
                    layout_paymentInfo_overduce.visibility = View.VISIBLE

                    // The placeholder has ID 0, so "All Courses" maps to courseID 0.
                    courseList.add(Course("", "All Courses", 0, false, "", "", 1))
                    courseList.addAll(list)

                    if (list.size >= 5)
                        spinnerPaymentOverduceCourse.spinnerHeight()


                    val courseNameList = mutableListOf<String>()
                    courseList.map { courseList ->
                        courseNameList.add(courseList.courseName)
                    }

                    spinnerPaymentOverduceCourse.adapter = ArrayAdapter(this@PaymentOverdue, R.layout.row_spinner_item_view, courseNameList)
                    // An unknown course name gives -1, which is raised to 0 ("All Courses").
                    spinnerPaymentOverduceCourse.setSelection(courseNameList.indexOf(course).coerceAtLeast(0))
                    courseID = courseList[spinnerPaymentOverduceCourse.selectedItemPosition].ID

                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow acts as the back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // Hides the results and shows the progress view while a request runs.
    private fun onResultLoading() {
        btnOverduePayment.visibility = View.GONE
        layoutPaymentOverduce.visibility = View.GONE
        loadingProgressPaymentOverduce.visibility = View.VISIBLE
    }

    // Reverses onResultLoading. buildPaymentData may still hide the list layout afterwards when
    // the response has no details.
    private fun onLoadingEnded() {
        btnOverduePayment.visibility = View.VISIBLE
        layoutPaymentOverduce.visibility = View.VISIBLE
        loadingProgressPaymentOverduce.visibility = View.GONE
    }

    companion object {
        /**
         * Callers add the "year", "month", "course" and "batch" extras, which onCreate reads.
         */
        fun getIntent(context: Context) = Intent(context, PaymentOverdue::class.java)
    }
}
