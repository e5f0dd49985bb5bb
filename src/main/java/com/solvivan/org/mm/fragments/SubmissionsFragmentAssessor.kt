/*
 * Drives the assessor's submissions screen as a chain of two spinners that feed a tabbed pager.
 * Course names come from CourseViewModel. Picking a course asks BatchViewModel for that course's
 * batches and fills the batch spinner. Picking a batch rebuilds the ViewPager adapter for that
 * course and batch, then rebinds the TabLayout. courseList and batchList are the shared state that
 * turns a spinner position back into an ID, so each spinner's adapter is built from its list in
 * the same order. With no network when the view is created, the submission layout gives way to the
 * connection layout until courses arrive.
 */
package com.solvivan.org.mm.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.SubmissionViewPagerAdapter
import com.solvivan.org.mm.swapAdapter
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.utils.observeAnswer
import com.solvivan.org.mm.utils.spinnerHeight
import com.solvivan.org.mm.viewmodels.BatchViewModel
import com.solvivan.org.mm.viewmodels.CourseViewModel
import com.solvivan.org.mm.vos.Batch
import com.solvivan.org.mm.vos.Course

class SubmissionsFragmentAssessor : Fragment() {
    private lateinit var courseViewModel: CourseViewModel
    private lateinit var batchViewModel: BatchViewModel
    /**
     * Filled by the observers and indexed by spinner position in the item listeners; empty until
     * the first list arrives.
     */
    var courseList = emptyList<Course>()
    var batchList = emptyList<Batch>()
    /**
     * Stays zero until an item is selected in the matching spinner.
     */
    var courseID = 0
    var batchID = 0
    /**
     * Set in onAttach; null before the fragment is attached.
     */
    private var myContext: FragmentActivity? = null

    companion object {
        const val TAG = "SubmissionsFragmentAssessor"
        fun newInstance() = SubmissionsFragmentAssessor()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_submissions_fragment_assessor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //for internet connection
        if (!isNetworkConnected(requireContext())) {
            // Only the offline case is handled here. The loading layout is hidden too, and the
            // course observer below reverses the submission/connection visibility once courses
            // arrive.
            requireView().findViewById<LinearLayout>(R.id.layoutSubmission).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout_connection).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.layout_Loading).visibility = View.GONE
        }

        //Course Spinner initialization
        courseViewModel = ViewModelProviders.of(this).get(CourseViewModel::class.java)
        // The request is made before the observer is attached, but LiveData hands its latest value
        // to an observer when it becomes active, so an early reply is still received.
        courseViewModel.getAllCourse()
        courseViewModel.courseList.observe(viewLifecycleOwner, object : Observer<List<Course>> {
            override fun onChanged(courses: List<Course>) {
                courseList = courses

                // Receiving courses is taken as proof of connectivity, so the offline notice set
                // above is cleared here.
                requireView().findViewById<LinearLayout>(R.id.layout_connection).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.layoutSubmission).visibility =
                    View.VISIBLE
                //for Spinner List not scrolling
                if (courses.size >= 5) {
                    val spinnerCourse =
                        requireView().findViewById<AppCompatSpinner>(R.id.spinnerModuleNameSubmissionAssessor)
                    spinnerCourse.spinnerHeight()
                }
                //spinner model
                var courseNameList = ArrayList<String>()
                // Names are added in courseList order, so position n in the spinner maps to
                // courseList[n] in the listener below.
                for (i in 0 until courseList.size) {
                    courseNameList.add(courseList.get(i).courseName)
                }
                //data insert spinner
                val spinnerCourse =
                    requireView().findViewById<AppCompatSpinner>(R.id.spinnerModuleNameSubmissionAssessor)
                // Each emission replaces the adapter, which resets the spinner's items to the new
                // list.
                spinnerCourse.adapter = ArrayAdapter<String>(
                    view.context,
                    R.layout.row_spinner_item_view,
                    courseNameList
                )
                //click listener
                requireView().findViewById<AppCompatSpinner>(R.id.spinnerModuleNameSubmissionAssessor)
                    .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    // A Spinner also reports its initial selection once the adapter is set, so the
                    // first course's batches load without a tap. Each selection calls
                    // loadBatchList again, which re-registers the batch listener and re-requests
                    // batches.
                    override fun onItemSelected(
                        parentView: AdapterView<*>,
                        selectedItemView: View?,
                        position: Int,
                        id: Long
                    ) {
                        courseID = courseList.get(position).ID
                        loadBatchList(courseID)
                    }

                    override fun onNothingSelected(parentView: AdapterView<*>?) {
                        //don't do anything
                    }
                }

            }
        })

        //load viewPager
        val fm: FragmentManager = childFragmentManager
        // Built with course 0 and batch 0 so the tabs exist before any selection; loadDefaultList
        // swaps in an adapter with the picked IDs.
        val vpAdapter = SubmissionViewPagerAdapter(fm, 0, 0)
        requireView().findViewById<ViewPager>(R.id.viewPagerSubmissionAssessor)
            .swapAdapter(vpAdapter, fm)

        //Set viewPager With TabLayout
        requireView().findViewById<TabLayout>(R.id.tabLayoutSubmissionAssessor)
            .setupWithViewPager(requireView().findViewById(R.id.viewPagerSubmissionAssessor))
    }

    //load the batches of the selected course
    internal fun loadBatchList(courseID: Int) {
        // The listener is installed before batches are requested so it is in place when the batch
        // adapter is set. It captures the courseID parameter, which matches the field because the
        // field is assigned just before the call.
        requireView().findViewById<AppCompatSpinner>(R.id.spinnerBatchNameSubmissionAssessor)
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                // batchList is assigned before the adapter is set at the end of the observer, so
                // this position indexes the same list the names were built from.
                batchID = batchList.get(position).ID
                loadDefaultList(courseID, batchID)

            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
                //don't do anything
            }
        }
        // ViewModelProviders.of(this) returns the fragment-scoped instance, so repeat calls reuse
        // one BatchViewModel rather than creating one per course.
        batchViewModel = ViewModelProviders.of(this).get(BatchViewModel::class.java)
        batchViewModel.getBatchesByCourseID(courseID)
        // The fragment itself is the lifecycle owner here, unlike the course observer, which uses
        // viewLifecycleOwner.
        batchViewModel.batchList.observeAnswer(this, object : Observer<List<Batch>> {
            override fun onChanged(batches: List<Batch>?) {
                batchList = batches!!
                if (batchList.size >= 5) {
                    requireView().findViewById<AppCompatSpinner>(R.id.spinnerBatchNameSubmissionAssessor)
                        .spinnerHeight()
                }
                // Same position mapping as the course spinner: batchNameList[n] is the name of
                // batchList[n].
                var batchNameList = ArrayList<String>()
                for (i in 0 until batchList.size) {
                    batchNameList.add(batchList.get(i).batchName)
                }
                requireView().findViewById<AppCompatSpinner>(R.id.spinnerBatchNameSubmissionAssessor).adapter =
                    ArrayAdapter<String>(
                        requireActivity().applicationContext,
                        R.layout.row_spinner_item_view,
                        batchNameList
                    )
            }
        })
    }

    //load default list
    private fun loadDefaultList(courseID: Int, batchID: Int) {
        val fm: FragmentManager = childFragmentManager
        // A new adapter is made for every batch selection; for example, course 3 and batch 7 give
        // SubmissionViewPagerAdapter(fm, 3, 7). The same child fragment manager is handed to
        // swapAdapter.
        val vpAdapter = SubmissionViewPagerAdapter(fm, courseID, batchID)
        requireView().findViewById<ViewPager>(R.id.viewPagerSubmissionAssessor)
            .swapAdapter(vpAdapter, fm)
        //Set viewPager With TabLayout
        requireView().findViewById<TabLayout>(R.id.tabLayoutSubmissionAssessor)
            .setupWithViewPager(requireView().findViewById(R.id.viewPagerSubmissionAssessor))
    }

    //keep a reference to the host activity
    override fun onAttach(activity: Activity) {
        // The cast throws if the host is not a FragmentActivity; the field is set before
        // super.onAttach runs.
        myContext = activity as FragmentActivity;
        super.onAttach(activity)
    }
}
