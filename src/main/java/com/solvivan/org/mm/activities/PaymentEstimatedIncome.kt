/*
 * Shows an admin's estimated income for a chosen year, month, course and batch, and refreshes it
 * whenever one of the four spinners changes. onCreate fills the year and month spinners, then
 * starts observers that fill the course and batch spinners from their view models. Every selection
 * change updates the shared filter fields and calls getPaymentData, which asks PaymentViewModel
 * for data and re-attaches a single observer that draws the total and the expandable payment list.
 * The course and batch lists begin with an "All" entry whose ID is 0, so a spinner position is
 * also an index into its list.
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

import kotlinx.android.synthetic.main.activity_payment_estimated_income.*

class PaymentEstimatedIncome : AppCompatActivity() {

    private lateinit var courseViewModel: CourseViewModel
    private lateinit var paymentViewModel: PaymentViewModel
    private lateinit var batchViewModel: BatchViewModel

    // Filled only by the observers, with the "All Courses" or "All Batches" entry at index 0, so
    // the course and batch listeners can index these lists by spinner position.
    var courseList: MutableList<Course> = mutableListOf()
    var batchList: MutableList<Batch> = mutableListOf()

    // Filter values sent with every payment request; the extras read in onCreate set their start
    // values.
    private lateinit var year: String
    private lateinit var month: String
    private var courseID = 0
    private var batchID = 0
    private lateinit var course: String
    private lateinit var batch: String
    // Never reassigned here, so 0 is what every payment request and the view-all screen receive.
    private var userID = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_estimated_income)

        setSupportActionBar(toolbarEstimatedIncomeAdmin)

        // A missing extra becomes an empty string, which matches no spinner entry.
        year = intent.getStringExtra("year") ?: ""
        month = intent.getStringExtra("month") ?: ""
        course = intent.getStringExtra("course") ?: ""
        batch = intent.getStringExtra("batch") ?: ""

        // Enable the Up button
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        supportActionBar
        // Clears the activity title so the toolbar shows no text.
        title = ""

        val context = this

        // Offline, only the connection layout is shown; online, the loading layout stays up until
        // the course list arrives.
        if (!isNetworkConnected(context)){
            layout_paymentInfo_estimate.visibility = View.GONE
            layout_Loading.visibility = View.GONE
            layout_connection.visibility = View.VISIBLE
        }else{
            layout_Loading.visibility = View.VISIBLE

        }

        courseViewModel = ViewModelProviders.of(this)[CourseViewModel::class.java]
        batchViewModel = ViewModelProviders.of(this)[BatchViewModel::class.java]
        paymentViewModel = ViewModelProviders.of(this)[PaymentViewModel::class.java]


        val yearList = spinnerPaymentEstimateYears.buildYearList(context)
        spinnerPaymentEstimateYears.setSelection(yearList.indexOf(year))
        // The spinnerHeight helper is applied only to lists of five or more entries.
        if (yearList.size >= 5) {
            spinnerHeight(spinnerPaymentEstimateYears)
        }

        val monthList = spinnerPaymentEstimateMonths.buildFullMonthList(context)
        spinnerPaymentEstimateMonths.setSelection(monthList.indexOf(month))
        if (monthList.size >= 5) {
            spinnerHeight(spinnerPaymentEstimateMonths)
        }

        buildPaymentCourses()
        buildPaymentBatches()



        spinnerPaymentEstimateYears.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                year =
                    spinnerPaymentEstimateYears.selectedItem.toString()
                getPaymentData()
            }

        }

        spinnerPaymentEstimateMonths.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The "All Months" entry is sent as "All"; any other month is sent by its trimmed
                // label.
                month = if (spinnerPaymentEstimateMonths.selectedItem.toString()
                        .trim() != "All Months"
                )
                    spinnerPaymentEstimateMonths.selectedItem.toString().trim()
                else
                    "All"
                getPaymentData()
            }

        }

        spinnerPaymentEstimateCourse.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Switching course clears the old batches and asks for the new course's batches.
                // buildPaymentBatches re-attaches the observer that refills the batch spinner. The
                // batch filter is reset to 0 before the refresh.
                courseID = courseList[position].ID

                batchList.removeAll(batchList)
                batchViewModel.getBatchesByCourseID(courseList[position].ID)
                buildPaymentBatches()
                batchID = 0
                getPaymentData()
            }

        }



        spinnerPaymentEstimateBatch.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                batchID = batchList[position].ID
                getPaymentData()
            }

        }

        // Passes the current filters to the view-all screen. If the batch spinner position is
        // outside batchList, the stored batchID is sent instead.
        tvEstimatedIncomeViewAll.setOnClickListener {
            val intent = PaymentViewAll.getIntent(this)
            intent.putExtra("year", year)
            intent.putExtra("month", month)
            intent.putExtra("courseID", courseList[spinnerPaymentEstimateCourse.selectedItemPosition].ID)
            intent.putExtra("batchID", batchList.getOrNull(spinnerPaymentEstimateBatch.selectedItemPosition)?.ID ?: batchID)
            intent.putExtra("title", getString(R.string.title_payment_estimate))
            intent.putExtra("userID", userID)
            startActivity(intent)
        }

    }

    // Shows the progress state and issues the request. It then calls buildPaymentData so the
    // result observer is attached after every request.
    private fun getPaymentData() {
        onResultLoading()
        // "Received" and the trailing 0 and 5 are passed through unchanged on every request.
        paymentViewModel.getPaymentForAdmin(courseID, batchID, userID, year, month, "Received", 0, 5)
        buildPaymentData()
    }

    private fun buildPaymentData() {
        // Removing earlier observers first keeps one observer on the LiveData, so repeated
        // refreshes do not draw the same result several times.
        paymentViewModel.paymentAdminData.removeObservers(this)
        paymentViewModel.paymentAdminData.observe(
            this,
            Observer { paymentAdminData: PaymentAdminData? ->
                onLoadingEnded()
                // onLoadingEnded has just made the payment layout visible; the else branch below
                // hides it again when the result has no detail list.
                tvEstimatedIncomeAmount.formatPayment(paymentAdminData!!.estimatedIncome)

                //prepare list for expandable
                if (paymentAdminData.MIUPaymentDetailInfo != null) {
                    // Copies the details into a new ArrayList for the adapter, which receives the
                    // same list for both list arguments.
                    val paymentList: ArrayList<MIUPaymentDetailInfo> = arrayListOf()
                    for (payment in paymentAdminData.MIUPaymentDetailInfo)
                        paymentList.add(payment)
                    val adapter = PaymentAdminExpandableListAdapter(this, paymentList, paymentList, view_payment_line)
                    expandable_view_PaymentEstimate.setAdapter(adapter)
                } else {
                    // to disable the payment data layout if no payment is available
                    layoutPaymentEstimate.visibility = View.GONE
                }
            }
        )
    }

    // Rebuilds the batch spinner each time the batch LiveData emits, after dropping any earlier
    // observer.
    private fun buildPaymentBatches() {
        batchViewModel.batchList.removeObservers(this)
        batchViewModel.batchList.observe(this, Observer { list: List<Batch>? ->
            list?.let {
                batchList.removeAll(batchList)
                // Sentinel entry with ID 0 stays at index 0, ahead of the fetched batches.
                batchList.add(Batch("", "All Batches", 0, 0, "", true, 0, "", "", 0, ""))
                batchList.addAll(it)

                // The size check counts fetched batches only, so four batches plus the sentinel do
                // not trigger it.
                if (it.size>=5)
                    spinnerHeight(spinnerPaymentEstimateBatch)


                val stringList =  batchList.map { it.batchName }
                spinnerPaymentEstimateBatch.adapter = ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, stringList)
                // Selects the batch named in the launch extra. If no entry matches, indexOf gives
                // -1, and coerceAtLeast turns that into 0, the "All Batches" entry. For example,
                // with batch "" the selection is position 0 and batchID becomes 0.
                spinnerPaymentEstimateBatch.setSelection(stringList.indexOf(batch).coerceAtLeast(0))
                batchID = batchList[spinnerPaymentEstimateBatch.selectedItemPosition].ID
            }
        })
    }

    // Requests all courses, then fills the course spinner when the list arrives. This is also
    // where the initial loading layout is swapped for the payment info layout.
    private fun buildPaymentCourses() {
        courseViewModel.getAllCourse()
        courseViewModel.courseList.observe(this, Observer { list: List<Course>? ->
            list?.let {
                layout_Loading.visibility = View.GONE
                layout_paymentInfo_estimate.visibility = View.VISIBLE
                // Entries are appended to courseList without clearing it first, so the list grows
                // with each emission.
                courseList.add(Course("", "All Courses", 0, false, "", "", 1))
                courseList.addAll(it)

                if (it.size>=5)
                    spinnerHeight(spinnerPaymentEstimateCourse)


                val stringList = courseList.map { it.courseName }
                spinnerPaymentEstimateCourse.adapter = ArrayAdapter(this, R.layout.row_spinner_item_view, stringList)
                // Uses the same name lookup with fallback as the batch spinner. If the course
                // extra matches nothing, the filter becomes the "All Courses" entry with ID 0.
                spinnerPaymentEstimateCourse.setSelection(stringList.indexOf(course).coerceAtLeast(0))
                courseID = courseList[spinnerPaymentEstimateCourse.selectedItemPosition].ID
            }
        })

    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's Up button behaves like Back.
            android.R.id.home -> {
                // Navigate back
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
    // The total button and payment layout are hidden and the progress indicator is shown while a
    // request runs; onLoadingEnded reverses all three.
    private fun onResultLoading(){
        btnEstimatedIncome.visibility = View.GONE
        layoutPaymentEstimate.visibility = View.GONE
        loadingProgressPaymentEstimate.visibility = View.VISIBLE
    }
    private fun onLoadingEnded(){
        btnEstimatedIncome.visibility = View.VISIBLE
        layoutPaymentEstimate.visibility = View.VISIBLE
        loadingProgressPaymentEstimate.visibility = View.GONE
    }
    companion object {
        /**
         * Builds the launch intent. Callers add the year, month, course and batch extras that
         * onCreate reads.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, PaymentEstimatedIncome::class.java)
        }
    }
}
