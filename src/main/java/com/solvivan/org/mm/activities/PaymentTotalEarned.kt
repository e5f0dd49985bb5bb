/*
 * Shows an admin screen with the total earned amount and a detail list of payments, filtered by
 * year, month, course and batch spinners. Intent extras give the starting year, month, course name
 * and batch name. The course list is fetched first, and selecting a course fetches that course's
 * batches through BatchViewModel. Every filter change stores the new value in a field and calls
 * getPaymentData, which asks PaymentViewModel for data and keeps one observer on the result to
 * fill the amount and the expandable list. The View All link forwards the current filters to
 * PaymentViewAll.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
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

class PaymentTotalEarned : AppCompatActivity() {
    companion object {
        /**
         * Callers may add the string extras year, month, course and batch, which onCreate reads to
         * preselect the spinners.
         */
        fun getIntent(context: Context) = Intent(context, PaymentTotalEarned::class.java)
    }

    /**
     * These IDs are the filters sent to getPaymentForAdmin; courseID and batchID follow the
     * selected spinner rows, while userID is sent as it stands.
     */
    private var courseID: Int = 0
    private var batchID: Int = 0
    private var userID: Int = 0

    /**
     * year and month start from the intent and are replaced by spinner choices; course and batch
     * keep the intent names and serve only to preselect rows once the lists arrive.
     */
    private lateinit var year: String
    private lateinit var month: String
    private lateinit var course: String
    private lateinit var batch: String

    /**
     * Each list runs parallel to its spinner's rows, with an All placeholder at index 0, so a
     * spinner position indexes the list directly.
     */
    var courseList = mutableListOf<Course>()
    var batchList = mutableListOf<Batch>()

    private lateinit var courseViewModel: CourseViewModel
    private lateinit var batchViewModel: BatchViewModel
    private lateinit var paymentViewModel: PaymentViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_total_earned)
        val toolbarTotalEarnedAdmin: Toolbar = findViewById(R.id.toolbarTotalEarnedAdmin)
        setSupportActionBar(toolbarTotalEarnedAdmin)

        // A missing extra is stored as an empty string, so the lateinit fields are set before any
        // spinner code reads them.
        this.year = intent.getStringExtra("year") ?: ""

        this.month = intent.getStringExtra("month") ?: ""

        this.course = intent.getStringExtra("course") ?: ""

        this.batch = intent.getStringExtra("batch") ?: ""

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        this.title = ""

        // Offline shows only the connection message and online shows the loader; setup continues
        // in both cases, and the course observer is what later hides the loader and reveals the
        // filter layout.
        if (!isNetworkConnected(this)) {
            findViewById<LinearLayout>(R.id.layout_paymentInfo_earned).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.layout_Loading).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_connection).visibility =
                View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.layout_Loading).visibility = View.VISIBLE
        }

        // ViewModelProviders scopes each ViewModel to this activity, so their LiveData outlives
        // configuration changes.
        courseViewModel = ViewModelProviders.of(this).get(CourseViewModel::class.java)
        batchViewModel = ViewModelProviders.of(this).get(BatchViewModel::class.java)
        paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel::class.java)

        val yearList: List<String> =
            findViewById<AppCompatSpinner>(R.id.spinnerPaymentEarnedYears).buildYearList(
                this
            )
        findViewById<AppCompatSpinner>(R.id.spinnerPaymentEarnedYears).setSelection(yearList.indexOf(year))
        // The height change applies when the year list has at least five entries.
        if (yearList.size >= 5)
            findViewById<AppCompatSpinner>(R.id.spinnerPaymentEarnedYears).spinnerHeight()

        val monthList: List<String> =
            findViewById<AppCompatSpinner>(R.id.spinnerPaymentEarnedMonths).buildFullMonthList(
                this
            )
        // The month extra must equal a spinner label exactly to be preselected.
        findViewById<AppCompatSpinner>(R.id.spinnerPaymentEarnedMonths).setSelection(
            monthList.indexOf(
                month
            )
        )
        if (monthList.size >= 5)
            findViewById<AppCompatSpinner>(R.id.spinnerPaymentEarnedMonths).spinnerHeight()


        // Starts the course request; the batch spinner is filled only after a course is selected.
        buildPaymentCourses()

        findViewById<AppCompatSpinner>(R.id.spinnerPaymentEarnedYears).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {

                    // The label text itself is stored as the year filter.
                    this@PaymentTotalEarned.year =
                        findViewById<AppCompatSpinner>(R.id.spinnerPaymentEarnedYears).selectedItem.toString()
                    getPaymentData()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }

        findViewById<AppCompatSpinner>(R.id.spinnerPaymentEarnedMonths).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    val month =
                        findViewById<AppCompatSpinner>(R.id.spinnerPaymentEarnedMonths).selectedItem.toString()
                    // Only the All Months label is translated: picking it stores All, while any
                    // other label is stored trimmed, so the value can differ in form from the
                    // extra that preselected the row.
                    var monthNumber = if (month.trim().toString() != "All Months") {
                        findViewById<AppCompatSpinner>(R.id.spinnerPaymentEarnedMonths).selectedItem.toString()
                            .trim().toString()
                    } else
                        "All"
                    this@PaymentTotalEarned.month = monthNumber
                    getPaymentData()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        findViewById<AppCompatSpinner>(R.id.spinnerPaymentEarnedCourse).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {

                    // A course change resets the batch filter: old batches are cleared, the new
                    // course's batches are requested, the batch observer is rebound, batchID
                    // returns to 0 and payment data reloads; the batch observer can set batchID
                    // again once batches arrive.
                    courseID = this@PaymentTotalEarned.courseList[position].ID
                    batchList.removeAll(batchList)
                    batchViewModel.getBatchesByCourseID(this@PaymentTotalEarned.courseList[position].ID)
                    buildPaymentBatches()
                    batchID = 0
                    getPaymentData()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }


        findViewById<AppCompatSpinner>(R.id.spinnerPaymentEarnedBatch).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {

                    // The position indexes batchList directly because row 0 is the All Batches
                    // placeholder added with the names.
                    batchID = batchList[position].ID
                    getPaymentData()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }

        findViewById<TextView>(R.id.tvTotalEarnedViewAll).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // courseID is read from the course spinner position; batchID comes from the batch
                // row when that position exists in batchList, and otherwise from the stored
                // batchID, for example while a new course's batches have not yet arrived.
                val intent = PaymentViewAll.getIntent(this@PaymentTotalEarned)
                intent.putExtra("year", this@PaymentTotalEarned.year)
                intent.putExtra("month", this@PaymentTotalEarned.month)
                intent.putExtra(
                    "courseID",
                    this@PaymentTotalEarned.courseList[findViewById<AppCompatSpinner>(
                        R.id.spinnerPaymentEarnedCourse
                    ).selectedItemPosition].ID
                )
                intent.putExtra(
                    "batchID",
                    this@PaymentTotalEarned.batchList.getOrNull(findViewById<AppCompatSpinner>(
                        R.id.spinnerPaymentEarnedBatch
                    ).selectedItemPosition)?.ID ?: this@PaymentTotalEarned.batchID
                )
                intent.putExtra("title", getString(R.string.title_payment_earned))
                intent.putExtra("userID",this@PaymentTotalEarned.userID)
                startActivity(intent)
            }


        })
    }

    /**
     * Shows the loader and requests data for the current filters with the fixed arguments Total, 0
     * and 5. The result arrives through paymentAdminData, so the observer is attached only on the
     * first call; later calls reuse it rather than stacking observers that would each rebuild the
     * list.
     */
    private fun getPaymentData() {
        onResultLoading()
        paymentViewModel.getPaymentForAdmin(
            courseID,
            batchID,
            userID,
            this@PaymentTotalEarned.year,
            this@PaymentTotalEarned.month,
            "Total",
            0,
            5
        )
        if (!paymentViewModel.paymentAdminData.hasObservers()) buildPaymentData()
    }

    private fun buildPaymentData() {
        paymentViewModel.paymentAdminData.observe(this@PaymentTotalEarned, object :
            Observer<PaymentAdminData> {
            // Every emission ends the loading state first and then fills the amount; with no
            // detail list, the detail layout that onLoadingEnded just showed is hidden again.
            override fun onChanged(data: PaymentAdminData?) {
                onLoadingEnded()
                findViewById<TextView>(R.id.tvTotalEarnedAmount).formatPayment(data!!.totalEarned)

                if (data?.MIUPaymentDetailInfo != null) {
                    // The details are copied into a new ArrayList, which is passed as both list
                    // arguments of the adapter together with the divider view.
                    val paymentList = ArrayList<MIUPaymentDetailInfo>()
                    data?.MIUPaymentDetailInfo?.let {
                        for (payment in it)
                            paymentList.add(payment)
                    }

                    val paymentAdminExpandableListAdapter =
                        PaymentAdminExpandableListAdapter(
                            this@PaymentTotalEarned,
                            paymentList,
                            paymentList,
                            findViewById<View>(R.id.view_payment_line)
                        )
                    findViewById<ExpandableListView>(R.id.expandable_view_PaymentEarned).setAdapter(
                        paymentAdminExpandableListAdapter
                    )
                } else {
                    findViewById<LinearLayout>(R.id.layoutPaymentEarned).visibility = View.GONE
                }

            }
        })
    }

    private fun buildPaymentBatches() {
        // This runs on each course change, so earlier observers are removed first to keep a single
        // observer on batchList.
        batchViewModel.batchList.removeObservers(this@PaymentTotalEarned)
        batchViewModel.batchList.observe(this@PaymentTotalEarned, object : Observer<List<Batch>> {
            override fun onChanged(batches: List<Batch>?) {
                if (batches != null) {
                    batchList.removeAll(batchList)
                    // The list is cleared and the All Batches placeholder is put back at row 0 on
                    // every emission.
                    batchList.add(Batch("", "All Batches", 0, 0, "", true, 0, "", "", 0, ""))
                    batchList.addAll(batches)
                    // The check counts fetched batches only, so four batches plus the placeholder
                    // make five rows yet leave the height unchanged.
                    if (batches.size >= 5) {
                        findViewById<AppCompatSpinner>(R.id.spinnerPaymentEarnedBatch).spinnerHeight()
                    }
                    val batchNameList =
                        batchList.map { batch -> batch.batchName }.toMutableList()
                    findViewById<AppCompatSpinner>(R.id.spinnerPaymentEarnedBatch).adapter =
                        ArrayAdapter(
                            this@PaymentTotalEarned, R.layout.support_simple_spinner_dropdown_item,
                            batchNameList
                        )
                    // The batch name from the intent picks the row, or the first row when that
                    // name is not in the list.
                    findViewById<AppCompatSpinner>(R.id.spinnerPaymentEarnedBatch).setSelection(
                        batchNameList.indexOf(batch).coerceAtLeast(0)
                    )
                    // batchID follows whatever row the selection landed on, so a preselected
                    // intent batch becomes the active filter.
                    this@PaymentTotalEarned.batchID =
                        batchList[findViewById<AppCompatSpinner>(R.id.spinnerPaymentEarnedBatch).selectedItemPosition].ID

                }
            }
        })
    }

    private fun buildPaymentCourses() {
        // The request is made before observing; the observer fills the course spinner each time
        // courseList emits.
        courseViewModel.getAllCourse()
        courseViewModel.courseList.observe(this@PaymentTotalEarned, object : Observer<List<Course>> {
            override fun onChanged(data: List<Course>?) {
                if (data != null) {
                    findViewById<LinearLayout>(R.id.layout_Loading).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layout_paymentInfo_earned).visibility = View.VISIBLE
                    // The All Courses placeholder goes in first so that spinner positions match
                    // courseList indexes.
                    courseList.add(Course("", "All Courses", 0, false, "", "", 1))
                    courseList.addAll(data)
                    // As with batches, only fetched courses are counted, so the placeholder row
                    // does not count toward the height change.
                    if (data.size >= 5) {
                        findViewById<AppCompatSpinner>(R.id.spinnerPaymentEarnedCourse).spinnerHeight()
                    }
                    val courseNameList =
                        courseList.map { course -> course.courseName }.toMutableList()
                    findViewById<AppCompatSpinner>(R.id.spinnerPaymentEarnedCourse).adapter =
                        ArrayAdapter(
                            this@PaymentTotalEarned,
                            R.layout.row_spinner_item_view,
                            courseNameList
                        )
                    // The course name from the intent picks the row, or the first row when it is
                    // absent.
                    findViewById<AppCompatSpinner>(R.id.spinnerPaymentEarnedCourse).setSelection(
                        courseNameList.indexOf(course).coerceAtLeast(0)
                    )
                    // courseID is taken from the selected row so the first payment request uses
                    // the preselected course.
                    this@PaymentTotalEarned.courseID =
                        courseList[findViewById<AppCompatSpinner>(R.id.spinnerPaymentEarnedCourse).selectedItemPosition].ID

                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            // The toolbar's up arrow acts like the back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }


    /**
     * Hides the result section and shows the progress bar while a payment request is pending;
     * onLoadingEnded reverses exactly these three views.
     */
    private fun onResultLoading() {
        findViewById<LinearLayout>(R.id.btnTotalEarnedPayment).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layoutPaymentEarned).visibility = View.GONE
        findViewById<ProgressBar>(R.id.loadingProgressPaymentEarned).visibility = View.VISIBLE
    }

    private fun onLoadingEnded() {
        findViewById<LinearLayout>(R.id.btnTotalEarnedPayment).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layoutPaymentEarned).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.loadingProgressPaymentEarned).visibility = View.GONE
    }


}
