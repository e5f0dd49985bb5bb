/*
 * Shows lead-enquiry figures for a chosen course, year and month, using an EnquiryViewModel shared
 * at activity scope. onViewCreated observes the view model's course list to fill the course
 * spinner, builds the year spinner and the month chips, then calls loadData to observe lead
 * results. A change of course, year or month hides the list, shows the loading indicator and asks
 * the view model to load leads for that selection. The lead observer then fills the counters,
 * animates three progress bars and rebuilds the list. The selected* fields carry the current
 * filter between these listeners.
 */
package com.solvivan.org.mm.fragments

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.EnquiryLeadListAdapter
import com.solvivan.org.mm.adapters.EnquiryMonthsListAdapter
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.utils.buildYearList
import com.solvivan.org.mm.utils.spinnerHeight
import com.solvivan.org.mm.viewmodels.EnquiryViewModel
import kotlinx.android.synthetic.main.fragment_enquiry_superadmin.*
import java.util.ArrayList
import java.util.Calendar

class EnquiryFragmentSuperAdmin : androidx.fragment.app.Fragment() {

    lateinit var viewModel: EnquiryViewModel
    var yearList: ArrayList<String> = ArrayList()
    lateinit var courseNameList: ArrayList<String>
    var selectedCoursePosition: Int = 0
    /**
     * Starts as the current calendar year in text form, but onViewCreated overwrites it with the
     * year spinner's selected item.
     */
    var selectedYear: String = String.format("%s", Calendar.getInstance().get(Calendar.YEAR))
    var selectedMonth = ""

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_enquiry_superadmin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fragmentActivity = requireNotNull(activity)
        // When offline, only the visible layouts change; the rest of the setup below still runs.
        if (!isNetworkConnected(context!!)) {
            layout_EnquirySAdmin.visibility = View.GONE
            layout_connection.visibility = View.VISIBLE
            layout_Loading.visibility = View.GONE
        }

        // Scoping to the activity rather than the fragment means the same view model instance, and
        // its LiveData, is kept across fragment view recreation.
        viewModel = ViewModelProviders.of(fragmentActivity).get(EnquiryViewModel::class.java)
        viewModel.courseList.observe(viewLifecycleOwner, Observer { courseListResponse ->
            courseListResponse?.let {
                layout_Loading.visibility = View.GONE
                layout_EnquirySAdmin.visibility = View.VISIBLE
                // The spinner height is adjusted only when there are at least five courses.
                if (courseListResponse.size >= 5) {
                    courseSpinner.spinnerHeight()
                }

                // Names are rebuilt on every emission in response order, so a spinner position is
                // also the index into the course list that loadItemSelected receives.
                courseNameList = ArrayList(courseListResponse.map { it.courseName })
                courseSpinner.adapter =
                        ArrayAdapter(
                                fragmentActivity,
                                R.layout.row_spinner_item_view,
                                courseNameList
                        )
                // Read right after the adapter is replaced; AdapterView reports -1 when nothing is
                // selected, such as for an empty list.
                selectedCoursePosition = courseSpinner.selectedItemPosition
            }
        })

        yearList = yearSpinner.buildYearList(fragmentActivity.applicationContext)

        if (yearSpinner.count >= 5) {
            yearSpinner.spinnerHeight()
        }
        // The cast requires the spinner to hold String items and to have a selection.
        selectedYear = yearSpinner.selectedItem as String
        // buildMonthsList must run before any load request, since it sets selectedMonth to the
        // current month.
        buildMonthsList()
        onResultLoading()
        // Registers the lead observer; results from every later loadItemSelected call arrive
        // there.
        loadData()

        courseSpinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                    ) {
                        // The position is stored before the request so the year listener and later
                        // loads reuse the same course.
                        selectedCoursePosition = position
                        onResultLoading()
                        viewModel.loadItemSelected(
                                selectedCoursePosition,
                                selectedYear,
                                selectedMonth
                        )
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }

        yearSpinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                    ) {
                        selectedYear = yearList[position]
                        // The course position is read again because the course list may have
                        // arrived after the last course selection; a -1 from an empty spinner is
                        // sent as 0.
                        selectedCoursePosition = courseSpinner.selectedItemPosition
                        if (selectedCoursePosition == -1) {
                            selectedCoursePosition = 0
                        }
                        onResultLoading()
                        viewModel.loadItemSelected(
                                selectedCoursePosition,
                                selectedYear,
                                selectedMonth
                        )
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
    }

    private fun buildMonthsList() {
        // Each month name is cut to its first three letters, so "January" becomes "Jan"; any entry
        // shorter than three characters would make substring throw.
        val monthList = resources.getStringArray(R.array.months).map { it.substring(0, 3) }

        // Calendar.MONTH is zero-based, so January gives 0, which indexes the first entry of
        // monthList when the array starts at January.
        val selectCurrentMonth = Calendar.getInstance().get(Calendar.MONTH)
        //get current month position from list and set for compare
        selectedMonth = monthList[selectCurrentMonth]
        activity?.let { context ->
            val adapter =
                    EnquiryMonthsListAdapter(context, monthList, selectCurrentMonth) {
                        onResultLoading()
                        viewModel.loadItemSelected(
                                courseSpinner.selectedItemPosition,
                                yearSpinner.selectedItem.toString(),
                                it
                        )
                        // selectedMonth is updated after the request so that later course or year
                        // changes filter by this month.
                        selectedMonth = it
                    }

            chipsRecyclerView.layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            chipsRecyclerView.adapter = adapter
            adapter.notifyDataSetChanged()
        }
    }

    private fun loadData() {
        // Runs on each lead emission; onLoadingEnded shows the list first, and the empty check
        // below may hide it again, so that order matters.
        viewModel.lead.observe(viewLifecycleOwner, Observer { response ->
            onLoadingEnded()
            val dayList = mutableListOf<String>()

            val countList = response.leadCount
            val leadInfos = response.LeadInfos

            // A missing count block shows zeros and animates every bar back to 0.
            if (countList != null) {
                tvLeadCount.text = countList.totalLead.toString()
                tvTotalLead.text = countList.totalLead.toString()
                tvContactedCount.text = countList.contacted.toString()
                tvRegisteredCount.text = countList.registered.toString()
                tvMissedCount.text = countList.missed.toString()
                // With a single value, ofInt animates from the bar's current progress to the
                // target over one second.
                ObjectAnimator.ofInt(progressBar, "progress", countList.contactedPercent)
                        .setDuration(1000)
                        .start()
                ObjectAnimator.ofInt(progressOne, "progress", countList.registeredPercent)
                        .setDuration(1000)
                        .start()
                ObjectAnimator.ofInt(progressTwo, "progress", countList.missedPercent)
                        .setDuration(1000)
                        .start()
            } else {
                tvLeadCount.text = "0"
                tvTotalLead.text = "0"
                tvContactedCount.text = "0"
                tvRegisteredCount.text = "0"
                tvMissedCount.text = "0"
                ObjectAnimator.ofInt(progressBar, "progress", 0)
                        .setDuration(1000)
                        .start()
                ObjectAnimator.ofInt(progressOne, "progress", 0)
                        .setDuration(1000)
                        .start()
                ObjectAnimator.ofInt(progressTwo, "progress", 0)
                        .setDuration(1000)
                        .start()
            }

            if (leadInfos.isNullOrEmpty()) {
                rvEnquiryLeadAdmin.visibility = View.GONE
                tvNoLead.visibility = View.VISIBLE
            } else {
                rvEnquiryLeadAdmin.visibility = View.VISIBLE
                tvNoLead.visibility = View.GONE

                // Collects one date per lead in list order.
                for (element in leadInfos.indices) {
                    // Keeps the text before the first "T" of updatedDate, which is the date part
                    // of a timestamp; a value with no "T" is kept whole.
                    dayList.add(leadInfos[element].updatedDate.split("T")[0])
                }

                // distinct keeps the first occurrence of each day in order, so the adapter
                // receives both the full lead list and the unique days.
                val filteredDays = dayList.distinct()
                val adapter = EnquiryLeadListAdapter(leadInfos, filteredDays)
                rvEnquiryLeadAdmin.layoutManager = LinearLayoutManager(context)
                rvEnquiryLeadAdmin.adapter = adapter

                val controller =
                        AnimationUtils.loadLayoutAnimation(
                                context,
                                R.anim.recycler_layout_animation
                        )
                // The layout animation is set after the adapter and plays on the list's next
                // layout pass.
                rvEnquiryLeadAdmin.layoutAnimation = controller
            }
        })
    }

    /**
     * Hides the list behind the progress indicator while a request is pending.
     */
    private fun onResultLoading() {
        rvEnquiryLeadAdmin.visibility = View.GONE
        loadingProgressEnquiry.visibility = View.VISIBLE
    }

    /**
     * Always shows the list; callers hide it again when there are no leads.
     */
    private fun onLoadingEnded() {
        rvEnquiryLeadAdmin.visibility = View.VISIBLE
        loadingProgressEnquiry.visibility = View.GONE
    }

    companion object {
        const val TAG = "EnquiryFragmentSuperAdmin"

        /**
         * Creates the fragment with no arguments; all state comes from the shared view model and
         * the spinners.
         */
        fun newInstance(): EnquiryFragmentSuperAdmin {
            return EnquiryFragmentSuperAdmin()
        }

    }
}
