/*
 * Shows an admin payment summary that can be filtered by year, month, course and batch. On create
 * it fills the year and month spinners and asks CourseViewModel for courses. Each spinner listener
 * stores its selection in a field and calls getPaymentData, which requests data and then
 * re-observes paymentAdminData to fill the three amount views and the expandable detail list.
 * Choosing a course clears the batch list, asks BatchViewModel for that course's batches, and
 * re-observes batchList to rebuild the batch spinner. The buttons open summary screens and pass
 * the selected names as extras, while "view all" passes IDs instead.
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

import kotlinx.android.synthetic.main.activity_super_admin_payment.*

class PaymentSuperAdminActivity : AppCompatActivity(), View.OnClickListener {

    companion object {
        /**
         * No extras are added here, so this screen starts with every filter at its spinner
         * default.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, PaymentSuperAdminActivity::class.java)
        }
    }

    // These IDs go with every payment request. 0 is the ID of the "All Courses" and "All Batches"
    // placeholder entries, so 0 applies no filter on that field. userID is never reassigned in
    // this class, so requests always send 0.
    private var courseID = 0
    private var batchID = 0
    private var userID = 0

    private lateinit var courseViewModel: CourseViewModel
    private lateinit var batchViewModel: BatchViewModel
    private lateinit var paymentViewModel: PaymentViewModel

    // Spinner positions index straight into these lists because each spinner adapter is built from
    // the names in list order. The listeners and onClick depend on that match.
    var courseList: MutableList<Course> = mutableListOf()
    var batchList: MutableList<Batch> = mutableListOf()

    // Text sent to the payment request. month holds "All" where the spinner shows "All Months".
    private var year = ""
    private var month = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_super_admin_payment)

        setSupportActionBar(toolbarPaymentAdmin)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar
        title = ""

        // There is no early return when offline: the view models and spinners are still set up,
        // and only the connection layout is shown.
        if (!isNetworkConnected(this)) {
            layout_paymentInfo_admin.visibility = View.GONE
            layout_Loading.visibility = View.GONE
            layout_connection.visibility = View.VISIBLE
        } else {
            layout_Loading.visibility = View.VISIBLE
        }
        onResultLoading()

        courseViewModel = ViewModelProviders.of(this).get(CourseViewModel::class.java)
        batchViewModel = ViewModelProviders.of(this).get(BatchViewModel::class.java)
        paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel::class.java)

        // spinnerHeight is applied only when the spinner holds 5 or more entries. The starting
        // year is whatever the spinner selects after it is filled.
        spinnerPaymentYears.buildYearList(this)
        if (spinnerPaymentYears.count >= 5) spinnerHeight(spinnerPaymentYears)
        year = spinnerPaymentYears.selectedItem.toString().trim()

        val months = spinnerPaymentMonths.buildFullMonthList(this)
        if (months.size >= 5) spinnerHeight(spinnerPaymentMonths)
        // For example, "All Months" becomes "All", and any other label is sent trimmed as it is.
        month = if (spinnerPaymentMonths.selectedItem.toString().trim()
            != "All Months"
        ) spinnerPaymentMonths.selectedItem.toString().trim() else
            "All"

        // No payment request is made directly in onCreate. Requests come only from the spinner
        // listeners below.
        buildPaymentCourses()

        spinnerPaymentYears.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int, id: Long
                ) {
                    year = spinnerPaymentYears.selectedItem.toString().trim()
                    getPaymentData()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }

        spinnerPaymentMonths.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?,
                    position: Int, id: Long
                ) {
                    month = if (spinnerPaymentMonths.selectedItem.toString().trim()
                        != "All Months"
                    ) spinnerPaymentMonths.selectedItem.toString()
                        .trim() else
                        "All"
                    getPaymentData()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }

        spinnerPaymentCourse.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?, position: Int,
                    id: Long
                ) {
                    // position indexes courseList, whose entry 0 is the "All Courses" placeholder
                    // with ID 0.
                    courseID = courseList[position].ID

                    // Stale batches from the previous course are dropped before the new ones load.
                    // batchID is reset to 0, so the request made right away covers all batches of
                    // the new course. The batch observer later overwrites batchID once the list
                    // arrives.
                    batchList.removeAll(batchList)
                    batchViewModel.getBatchesByCourseID(courseList[position].ID)
                    buildPaymentBatches(courseID)
                    batchID = 0
                    getPaymentData()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }

        spinnerPaymentBatch.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?,
                    position: Int, id: Long
                ) {
                    // Position 0 here is the "All Batches" placeholder, so picking it sends
                    // batchID 0.
                    batchID = batchList[position].ID
                    getPaymentData()
                }
            }

        btnTotalEarned.setOnClickListener(this)
        btnEstimatedIncome.setOnClickListener(this)
        btnOverduePayment.setOnClickListener(this)
        tvPaymentViewAll.setOnClickListener(this)
    }

    // Shows the progress view first. The observer is then re-registered so that the next emission
    // from paymentAdminData updates the screen.
    private fun getPaymentData() {
        onResultLoading()
        paymentViewModel.getPaymentForAdmin(courseID, batchID, userID, year, month, "Total", 0, 5)
        buildPaymentData()
    }

    private fun buildPaymentData() {
        // Removing earlier observers keeps exactly one registered. Without this, every filter
        // change would add another observer, and each emission would redraw the views once per
        // observer.
        paymentViewModel.paymentAdminData.removeObservers(this)
        paymentViewModel.paymentAdminData.observe(this, Observer {

            onLoadingEnded()

            tvTotalEarnedAmount.formatPayment(it.totalEarned)
            tvEstimatedIncomeAmount.formatPayment(it.estimatedIncome)
            tvOverdueAmount.formatPayment(it.overduePayment)

            // Each element is cast while being copied into a new list, and the adapter receives
            // that list twice. When there are no details, layoutPayment is hidden again, even
            // though onLoadingEnded has just shown it.
            if (it.MIUPaymentDetailInfo != null) {

                val tempList = arrayListOf<MIUPaymentDetailInfo>()
                for (detailInfo in it.MIUPaymentDetailInfo) {
                    tempList.add(detailInfo as MIUPaymentDetailInfo)
                }
                val adapter =
                    PaymentAdminExpandableListAdapter(
                        this,
                        tempList, tempList,
                        view_payment_line
                    )
                expandable_view_Payment.setAdapter(adapter)

            } else {
                layoutPayment.visibility = View.GONE
            }
        })
    }

    private fun buildPaymentBatches(courseID: Int) {
        // Same remove-then-observe pattern as buildPaymentData, so repeated course changes leave
        // only one batch observer.
        batchViewModel.batchList.removeObservers(this)
        batchViewModel.batchList.observe(this, Observer {
            if (it != null) {

                batchList.removeAll(batchList)
                // Placeholder entry at position 0 that stands for every batch
                batchList.add(0, Batch("", "All Batches", 0, 0, "", true, 0, "", "", 0, ""))
                batchList.addAll(it)

                // The size check uses the loaded batches only, not the placeholder.
                if (it.size >= 5) spinnerHeight(spinnerPaymentBatch)

                val batchNameList = mutableListOf<String>()
                batchList
                for (i in batchList) {
                    batchNameList.add(i.batchName)
                }
                spinnerPaymentBatch.adapter = ArrayAdapter(
                    this,
                    R.layout.support_simple_spinner_dropdown_item, batchNameList
                )
                // When a real course is chosen and it has batches, the first real batch is
                // selected. For example, with 3 batches the list holds 4 entries, position 1 is
                // selected, and batchID becomes that batch's ID. Under "All Courses" (courseID 0),
                // the selection is left wherever the new adapter puts it.
                if (courseID != 0) spinnerPaymentBatch.setSelection(if (it.isNotEmpty()) 1 else 0)
                batchID = batchList[spinnerPaymentBatch.selectedItemPosition].ID
            }
        })
    }

    private fun buildPaymentCourses() {
        courseViewModel.getAllCourse()
        // Unlike the other two loaders, this one does not remove earlier observers first.
        courseViewModel.courseList.observe(this, Observer {
            if (it != null) {

                layout_paymentInfo_admin.visibility = View.VISIBLE

                // The placeholder with ID 0 goes ahead of the loaded courses, so spinner position
                // 0 means all courses.
                courseList.add(Course("", "All Courses", 0, false, "", "", 1))
                courseList.addAll(it)

                if (it.size >= 5) spinnerHeight(spinnerPaymentCourse)

                val courseNameList = mutableListOf<String>()
                courseList
                for (i in courseList) {
                    courseNameList.add(i.courseName)
                }
                spinnerPaymentCourse.adapter = ArrayAdapter(
                    this,
                    R.layout.row_spinner_item_view, courseNameList
                )

                // Seeds courseID from the spinner's current selection, which is the placeholder
                // right after the adapter is set.
                courseID = courseList[spinnerPaymentCourse.selectedItemPosition].ID
            }
        })
    }

    // The three summary screens receive display names for course and batch, while the view-all
    // screen receives IDs. The month is mapped the same way as the month field.
    override fun onClick(view: View?) {
        val year = spinnerPaymentYears.selectedItem.toString()
        val month =
            if (spinnerPaymentMonths.selectedItem.toString().trim() != "All Months")
                spinnerPaymentMonths.selectedItem.toString().trim() else
                "All"
        val course = spinnerPaymentCourse.selectedItem.toString()
        val batch = spinnerPaymentBatch.selectedItem.toString()

        val intent: Intent
        // Click handling is registered only on the four views set up in onCreate, and each has a
        // branch here.
        when (view!!.id) {
            R.id.btnTotalEarned -> {
                intent = PaymentTotalEarned.getIntent(this)
                intent.putExtra("year", year)
                intent.putExtra("month", month)
                intent.putExtra("course", course)
                intent.putExtra("batch", batch)
                startActivity(intent)
            }

            R.id.btnEstimatedIncome -> {
                intent = PaymentEstimatedIncome.getIntent(this)
                intent.putExtra("year", year)
                intent.putExtra("month", month)
                intent.putExtra("course", course)
                intent.putExtra("batch", batch)
                startActivity(intent)
            }

            R.id.btnOverduePayment -> {
                intent = PaymentOverdue.getIntent(this)
                intent.putExtra("year", year)
                intent.putExtra("month", month)
                intent.putExtra("course", course)
                intent.putExtra("batch", batch)
                startActivity(intent)
            }

            R.id.tvPaymentViewAll -> {
                intent = PaymentViewAll.getIntent(this)
                intent.putExtra("year", year)
                intent.putExtra("month", month)
                intent.putExtra("courseID", courseList[spinnerPaymentCourse.selectedItemPosition].ID)
                // getOrNull falls back to the stored batchID when the selected position is outside
                // batchList. For example, a position of -1 (nothing selected) gives null, so
                // batchID is sent instead.
                intent.putExtra("batchID", batchList.getOrNull(spinnerPaymentBatch.selectedItemPosition)?.ID ?: batchID)
                intent.putExtra("title", getString(R.string.title_payment))
                startActivity(intent)
            }
        }
    }

    // The toolbar's up arrow behaves like the back button.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // Hides the result cards and shows the spinner while a request is in flight. onLoadingEnded
    // reverses this when data arrives.
    private fun onResultLoading() {
        layout_payment_cardView.visibility = View.GONE
        layoutPayment.visibility = View.GONE
        loadingProgressPayment.visibility = View.VISIBLE
    }

    private fun onLoadingEnded() {
        layout_payment_cardView.visibility = View.VISIBLE
        layoutPayment.visibility = View.VISIBLE
        loadingProgressPayment.visibility = View.GONE
    }
}
