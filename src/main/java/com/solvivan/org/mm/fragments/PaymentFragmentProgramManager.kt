/*
 * Shows admin payment totals (total earned, estimated income, overdue) and a detail list, filtered
 * by year, month, course and batch spinners, and opens detail screens carrying those filters.
 * onViewCreated gets three activity-scoped view models, fills the year and month spinners, starts
 * observing courses and payment data, and then installs the listeners. Each filter change updates
 * its field (year, month, courseID or batchID) and calls getPaymentData. The observer in
 * buildPaymentData draws the result and ends the loading state. The course and batch spinners are
 * built from observed lists that begin with an "All" placeholder, so a spinner position indexes
 * straight into courseList or batchList.
 */
package com.solvivan.org.mm.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.PaymentEstimatedIncome
import com.solvivan.org.mm.activities.PaymentOverdue
import com.solvivan.org.mm.activities.PaymentTotalEarned
import com.solvivan.org.mm.activities.PaymentViewAll
import com.solvivan.org.mm.adapters.PaymentAdminExpandableListAdapter
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.utils.spinnerHeight
import com.solvivan.org.mm.utils.buildYearList
import com.solvivan.org.mm.utils.buildFullMonthList
import com.solvivan.org.mm.utils.formatPayment
import com.solvivan.org.mm.viewmodels.BatchViewModel
import com.solvivan.org.mm.viewmodels.CourseViewModel
import com.solvivan.org.mm.viewmodels.PaymentViewModel
import com.solvivan.org.mm.vos.Batch
import com.solvivan.org.mm.vos.Course
import com.solvivan.org.mm.vos.MIUPaymentDetailInfo
import com.solvivan.org.mm.vos.PaymentAdminData

import java.util.ArrayList

class PaymentFragmentProgramManager : Fragment(), View.OnClickListener {
    /**
     * Year and month filters sent with every payment request. month holds "All" whenever the
     * spinner shows "All Months".
     */
    private var year: String = ""
    private var month: String = ""
    /**
     * Course and batch filters. batchID is reset to 0 whenever the course changes, before the
     * batch list for that course arrives.
     */
    private var courseID: Int  = 0
    private var batchID: Int  = 0
    /**
     * Never reassigned in this class, so it goes unchanged into every payment request.
     */
    private var userID: Int  = 0
    /**
     * Set in onAttach and used for spinner adapters and detail-screen intents. The cast throws if
     * the host activity is not a FragmentActivity.
     */
    private lateinit var myContext: FragmentActivity
    private lateinit var paymentViewModel: PaymentViewModel
    private lateinit var courseViewModel: CourseViewModel
    private lateinit var batchViewModel: BatchViewModel
    /**
     * Index 0 is a placeholder "All" entry, and the rest are in the order the view model delivered
     * them. This keeps list indices equal to spinner positions for the listeners and onClick.
     */
    var courseList: MutableList<Course>   = mutableListOf()
    var batchList: MutableList<Batch>  = mutableListOf()

    override fun onAttach(context: Activity) {
        myContext = context as FragmentActivity
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_payment_programmanager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When offline, only the connection layout stays visible. Setup below still runs, and the
        // info layout is made visible again once a course list arrives (see buildPaymentCourses).
        if (!isNetworkConnected(myContext)) {
            view.findViewById<LinearLayout>(R.id.layout_paymentInfo_ProgramManager).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.layout_connection).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.layout_Loading).visibility = View.GONE
        } else {
            view.findViewById<LinearLayout>(R.id.layout_Loading).visibility = View.VISIBLE
        }
        // The providers are keyed on the activity, so these view models are shared with anything
        // else in the same activity and outlive this fragment's view.
        courseViewModel = ViewModelProviders.of(requireActivity()).get(CourseViewModel::class.java)
        batchViewModel = ViewModelProviders.of(requireActivity()).get(BatchViewModel::class.java)
        paymentViewModel = ViewModelProviders.of(requireActivity()).get(PaymentViewModel::class.java)
        view.findViewById<AppCompatSpinner>(R.id.spinnerPaymentYears).buildYearList(myContext) /* Years*/
        // spinnerHeight is called only when the list has five or more entries, here and for the
        // other spinners.
        if (view.findViewById<AppCompatSpinner>(R.id.spinnerPaymentYears).adapter.count >= 5) {
            spinnerHeight(view.findViewById<AppCompatSpinner>(R.id.spinnerPaymentYears))
        }
        // The initial year comes from whatever the freshly built spinner has selected, before any
        // listener is attached.
        year = view.findViewById<AppCompatSpinner>(R.id.spinnerPaymentYears).selectedItem.toString().trim()

        if (view.findViewById<AppCompatSpinner>(R.id.spinnerPaymentMonths).buildFullMonthList(myContext).size >= 5) {
            spinnerHeight(view.findViewById<AppCompatSpinner>(R.id.spinnerPaymentMonths))
        }
        // The display label "All Months" is sent as "All". Any other label is trimmed and sent as
        // is, so " March " becomes "March".
        month = if (view.findViewById<AppCompatSpinner>(R.id.spinnerPaymentMonths).selectedItem.toString()
                .trim() != "All Months") view.findViewById<AppCompatSpinner>(
            R.id.spinnerPaymentMonths
        ).selectedItem.toString().trim() else "All"
        // Both observers are registered here, but no payment request is made. getPaymentData is
        // only called from the spinner listeners.
        buildPaymentCourses()
        buildPaymentData()

        view.findViewById<AppCompatSpinner>(R.id.spinnerPaymentYears).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {}
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The spinner is read through requireView() because the listener's own view
                // parameter shadows the outer view and may be null.
                year = requireView().findViewById<AppCompatSpinner>(R.id.spinnerPaymentYears)
                    .selectedItem.toString().trim()
                getPaymentData()
            }
        }

        view.findViewById<AppCompatSpinner>(R.id.spinnerPaymentMonths).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {}
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                month =
                    if (requireView().findViewById<AppCompatSpinner>(R.id.spinnerPaymentMonths)
                            .selectedItem.toString()
                            .trim() != "All Months"
                    ) requireView().findViewById<AppCompatSpinner>(R.id.spinnerPaymentMonths)
                        .selectedItem.toString().trim() else "All"
                getPaymentData()
            }
        }

        view.findViewById<AppCompatSpinner>(R.id.spinnerPaymentCourse)?.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Position 0 is the "All Courses" placeholder. Choosing a course with ID 7 first
                // sends a request with courseID 7 and batchID 0. When that course's batches
                // arrive, the batch observer fills the batch spinner and a selection there
                // triggers another request.
                courseID = courseList[position].ID
                // Emptying the list stops a batch selection from indexing stale batches from the
                // previous course while the new fetch is pending.
                batchList.removeAll(batchList)
                batchViewModel.getBatchesByCourseID(courseList[position].ID)
                // buildPaymentBatches removes the old batch observer before adding a new one, so
                // repeated course changes don't stack observers.
                buildPaymentBatches(courseID)
                batchID = 0
                getPaymentData()
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        view.findViewById<AppCompatSpinner>(R.id.spinnerPaymentBatch)?.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The batch spinner adapter is built from batchList names in the same order, so
                // position maps straight to the matching Batch.
                batchID = batchList[position].ID
                getPaymentData()
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        view.findViewById<LinearLayout>(R.id.btnTotalEarned)
            .setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.btnEstimatedIncome)
            .setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.btnOverduePayment)
            .setOnClickListener(this)
        view.findViewById<TextView>(R.id.tvPaymentViewAll)
            .setOnClickListener(this)
    }

    /**
     * Marks the result as loading and asks for payment data with the current filters; the observer
     * attached in onViewCreated fills in the amounts and ends the loading state.
     */
    private fun getPaymentData() {
        onResultLoading()
        // The last three arguments are the same fixed values on every call from this fragment.
        paymentViewModel.getPaymentForAdmin(
            courseID,
            batchID,
            userID,
            year,
            month,
            "Total",
            0,
            5
        )
    }

    private fun buildPaymentData() {
        // The observer is bound to the view's lifecycle, so it stops when the view is destroyed. A
        // null emission is ignored entirely, which leaves the progress bar showing.
        paymentViewModel.paymentAdminData.observe(viewLifecycleOwner, object : Observer<PaymentAdminData> {
            override fun onChanged(paymentAdminData: PaymentAdminData?) {
                paymentAdminData?.let { data ->
                    requireView().findViewById<TextView>(R.id.tvTotalEarnedAmount).formatPayment(data.totalEarned)
                    requireView().findViewById<TextView>(R.id.tvEstimatedIncomeAmount).formatPayment(data.estimatedIncome)
                    requireView().findViewById<TextView>(R.id.tvOverdueAmount).formatPayment(data.overduePayment)
                    // Null or empty details hide the list section, but the three totals are still
                    // shown and loading still ends.
                    if (!data.MIUPaymentDetailInfo.isNullOrEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.layoutPaymentProgramManager).visibility = View.VISIBLE
                        val headerInfoList = ArrayList<MIUPaymentDetailInfo>()
                        for (info in data.MIUPaymentDetailInfo) {
                            headerInfoList.add(info)
                        }
                        // A new adapter is built on every emission. The same copied list is passed
                        // for both list arguments.
                        val paymentListAdapter = PaymentAdminExpandableListAdapter(myContext, headerInfoList, headerInfoList, requireView().findViewById<View>(R.id.view_payment_line))
                        requireView().findViewById<ExpandableListView>(R.id.expandable_view_PaymentProgramManager).setAdapter(paymentListAdapter)
                        paymentListAdapter.notifyDataSetChanged()
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.layoutPaymentProgramManager).visibility = View.GONE
                    }
                    onLoadingEnded()
                }
            }
        })
    }

    private fun buildPaymentBatches(courseID: Int) {
        batchViewModel.batchList.removeObservers(viewLifecycleOwner)
        batchViewModel.batchList.observe(viewLifecycleOwner, object : Observer<List<Batch>> {
            override fun onChanged(batches: List<Batch>?) {
                // Each emission rebuilds batchList as the "All Batches" placeholder followed by
                // the delivered batches, then rebuilds the spinner adapter from their names.
                batches?.let {
                    batchList.removeAll(batchList)
                    batchList.add(
                        Batch(
                            "",
                            "All Batches",
                            0,
                            0,
                            "",
                            true,
                            0,
                            "",
                            "",
                            0,
                            ""
                        )
                    )
                    batchList.addAll(batches)
                    // The threshold counts only the delivered batches, not the placeholder.
                    if (batches.size >= 5) {
                        spinnerHeight(requireView().findViewById<AppCompatSpinner>(R.id.spinnerPaymentBatch))
                    }
                    val batchListName = java.util.ArrayList<String>()
                    for (i in 0 until batchList.size) {
                        batchListName.add(batchList[i].batchName)
                    }
                    requireView().findViewById<AppCompatSpinner>(R.id.spinnerPaymentBatch).adapter =
                        ArrayAdapter(
                            myContext,
                            R.layout.support_simple_spinner_dropdown_item, batchListName
                        )

                    // For a real course, the first real batch (position 1) is selected if there is
                    // one, otherwise the placeholder. For example, 3 batches give 4 entries with
                    // position 1 selected. For the "All Courses" entry (ID 0) the adapter's
                    // default selection is kept.
                    if (courseID != 0) {
                        if (batches.isNotEmpty()) {
                            requireView().findViewById<AppCompatSpinner>(R.id.spinnerPaymentBatch).setSelection(1)
                        } else {
                            requireView().findViewById<AppCompatSpinner>(R.id.spinnerPaymentBatch).setSelection(0)
                        }
                    }
                    // batchID is read from the position just chosen, so the field matches the
                    // spinner even before the batch listener fires.
                    batchID = batchList[requireView().findViewById<AppCompatSpinner>(R.id.spinnerPaymentBatch).selectedItemPosition].ID
                }
            }
        })
    }

    private fun buildPaymentCourses() {
        // The fetch is requested before observing. Because LiveData delivers its latest value to a
        // new observer, the result is not missed either way.
        courseViewModel.getAllCourse()
        courseViewModel.courseList.observe(viewLifecycleOwner, object : Observer<List<Course>> {
            override fun onChanged(courses: List<Course>?) {
                courses?.let {
                    // The info section becomes visible on any course emission, including after the
                    // offline branch in onViewCreated hid it.
                    requireView().findViewById<LinearLayout>(R.id.layout_paymentInfo_ProgramManager).visibility = View.VISIBLE
                    courseList.clear()
                    courseList.add(
                        Course(
                            "",
                            "All Courses",
                            0,
                            false,
                            "",
                            "",
                            1
                        )
                    )
                    courseList.addAll(courses)
                    if (courses.size >= 5) {
                        spinnerHeight(requireView().findViewById<AppCompatSpinner>(R.id.spinnerPaymentCourse))
                    }
                    val courseListName =
                        java.util.ArrayList<String>(courseList.map { course -> course.courseName })
                    requireView().findViewById<AppCompatSpinner>(R.id.spinnerPaymentCourse).adapter =
                        ArrayAdapter(
                            myContext,
                            R.layout.row_spinner_item_view, courseListName
                        )

                    // A newly set adapter selects position 0, so courseID normally resets to the
                    // placeholder's ID here.
                    courseID =
                        courseList[requireView().findViewById<AppCompatSpinner>(R.id.spinnerPaymentCourse).selectedItemPosition].ID
                }
            }
        })
    }

    companion object {
        const val TAG = "PaymentFragmentProgramManager"
        fun newInstance(): PaymentFragmentProgramManager = PaymentFragmentProgramManager()
    }

    /**
     * The three summary buttons receive the course and batch as display text. "View All" instead
     * receives IDs and a title. year is passed untrimmed here, unlike the year field.
     */
    override fun onClick(view: View) {
        val year =
            requireView().findViewById<AppCompatSpinner>(R.id.spinnerPaymentYears).selectedItem.toString()
        val month =
            if (requireView().findViewById<AppCompatSpinner>(R.id.spinnerPaymentMonths).selectedItem.toString().trim() != "All Months") requireView().findViewById<AppCompatSpinner>(
                R.id.spinnerPaymentMonths
            ).selectedItem.toString().trim() else "All"
        val course =
            requireView().findViewById<AppCompatSpinner>(R.id.spinnerPaymentCourse).selectedItem.toString()
        val batch =
            requireView().findViewById<AppCompatSpinner>(R.id.spinnerPaymentBatch).selectedItem.toString()
        when (view.id) {
            R.id.btnTotalEarned -> {
                val intent = PaymentTotalEarned.getIntent(myContext)
                intent.putExtra("year", year)
                intent.putExtra("month", month)
                intent.putExtra("course", course)
                intent.putExtra("batch", batch)
                startActivity(intent)
            }
            R.id.btnEstimatedIncome -> {
                val intent = PaymentEstimatedIncome.getIntent(myContext)
                intent.putExtra("year", year)
                intent.putExtra("month", month)
                intent.putExtra("course", course)
                intent.putExtra("batch", batch)
                startActivity(intent)
            }
            R.id.btnOverduePayment -> {
                val intent = PaymentOverdue.getIntent(myContext)
                intent.putExtra("year", year)
                intent.putExtra("month", month)
                intent.putExtra("course", course)
                intent.putExtra("batch", batch)
                startActivity(intent)
            }
            R.id.tvPaymentViewAll -> {
                val intent = PaymentViewAll.getIntent(myContext)
                intent.putExtra("year", year)
                intent.putExtra("month", month)
                // The selected course position indexes courseList directly because both were built
                // in the same order.
                intent.putExtra("courseID", courseList[requireView().findViewById<AppCompatSpinner>(R.id.spinnerPaymentCourse).selectedItemPosition].ID)
                // If the batch position is outside batchList, for example while the list is
                // emptied between course changes, the last stored batchID is sent instead.
                intent.putExtra("batchID", batchList.getOrNull(requireView().findViewById<AppCompatSpinner>(R.id.spinnerPaymentBatch).selectedItemPosition)?.ID ?: batchID)
                intent.putExtra("title", getString(R.string.title_payment))
                startActivity(intent)
            }
        }
    }

    /**
     * Hides the totals card and shows the progress bar. onLoadingEnded reverses this when the
     * payment observer receives data.
     */
    private fun onResultLoading() {
        requireView().findViewById<LinearLayout>(R.id.layout_payment_cardViewProgramManager).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.loadingProgressPaymentProgramManager).visibility = View.VISIBLE
    }

    private fun onLoadingEnded() {
        requireView().findViewById<LinearLayout>(R.id.layout_payment_cardViewProgramManager).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.loadingProgressPaymentProgramManager).visibility = View.GONE
    }
}
