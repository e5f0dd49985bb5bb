/*
 * Lets the user pick a course, then a batch, and then shows that pair's submissions in tabbed
 * pages. Course names come from CourseViewModel's LiveData. Choosing a course stores courseID and
 * calls loadBatchList, which requests that course's batches and fills the second spinner. Choosing
 * a batch stores batchID and calls loadDefaultList, which rebuilds the ViewPager adapter for that
 * pair and binds the tabs. Spinner positions index straight into courseList and batchList, so each
 * list must keep the order of its spinner's rows.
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
import com.solvivan.org.mm.adapters.SubmissionViewPagerAdapter
import com.solvivan.org.mm.swapAdapter
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.utils.observeAnswer
import com.solvivan.org.mm.utils.spinnerHeight
import com.solvivan.org.mm.viewmodels.BatchViewModel
import com.solvivan.org.mm.viewmodels.CourseViewModel
import com.solvivan.org.mm.vos.Batch
import com.solvivan.org.mm.vos.Course
import kotlinx.android.synthetic.main.activity_submission_for_super_admin.*

class SubmissionForSuperAdminActivity : AppCompatActivity() {

    private val TAG = "SubFSuperAdminActivity"
    private lateinit var courseViewModel: CourseViewModel
    private lateinit var batchViewModel: BatchViewModel
    // Holds the last course list received; spinner row i shows courseList[i].courseName, so a
    // selected position maps back to its course here.
    var courseList: List<Course> = listOf()
    var batchList: List<Batch> = listOf()
    // Zero until a course is selected; onItemSelected overwrites it before loadBatchList runs.
    var courseID: Int = 0
    var batchID: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_submission_for_super_admin)
        setSupportActionBar(toolbar_SubmissionAdmin)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = ""

        // Without a connection the spinners, tabs and pager are hidden behind the connection
        // layout, but the course request below still runs.
        if (!isNetworkConnected(this)) {
            layout_submissionSpinnerAdmin.visibility = View.GONE
            tabLayoutSubmission.visibility = View.GONE
            viewPager_Submission.visibility = View.GONE
            layout_connection.visibility = View.VISIBLE
        }

        //--------------------------loadCourseList-----------------------------------
        courseViewModel = ViewModelProviders.of(this).get(CourseViewModel::class.java)
        // The request starts before observing; LiveData hands the observer its current value when
        // it becomes active and every later update.
        courseViewModel.getAllCourse()
        courseViewModel.courseList.observe(this, object : Observer<List<Course>> {
            override fun onChanged(courses: List<Course>?) {
                // A null list throws NullPointerException here.
                courseList = courses!!
                // spinnerHeight is applied only for five or more courses; with 3 courses the
                // spinner keeps its default height.
                if (courseList.size >= 5) {
                    spinnerModuleNameSubmissionAdmin.spinnerHeight()
                }
                val courseArrayForSpinner = ArrayList<String>()
                for (i in 0 until courseList.size) {
                    courseArrayForSpinner.add(courseList[i].courseName)
                }

                // Each emission replaces both adapter and listener, so a new course list resets
                // the spinner rows.
                spinnerModuleNameSubmissionAdmin.adapter =
                    ArrayAdapter(
                        this@SubmissionForSuperAdminActivity,
                        R.layout.row_spinner_item_view,
                        courseArrayForSpinner
                    )
                spinnerModuleNameSubmissionAdmin.onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parentView: AdapterView<*>,
                            selectedItemView: View?,
                            position: Int,
                            id: Long
                        ) {
                            // Position 2 selects courseList[2] because rows were added in list
                            // order; the spinner also reports its initial row 0, so the first
                            // course's batches load without a tap.
                            courseID = courseList[position].ID
                            loadBatchList(courseID)
                        }

                        override fun onNothingSelected(parentView: AdapterView<*>?) {

                        }
                    }
            }
        })
    }

    // Installs the batch listener before requesting batches; the listener captures the courseID
    // passed here, which equals the field the caller just set.
    private fun loadBatchList(courseID: Int) {
        spinnerBatchNameSubmissionAdmin.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>,
                    // Null when a new batch list has replaced the rows before the selection is reported.
                    selectedItemView: View?,
                    position: Int,
                    id: Long
                ) {
                    // Valid only while batchList matches the rows of the current adapter.
                    batchID = batchList[position].ID
                    loadDefaultList(courseID, batchID)
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {

                }
            }

        // ViewModelProviders.of(this) returns the same BatchViewModel for this activity, so
        // repeated course choices reuse one view model.
        batchViewModel = ViewModelProviders.of(this).get(BatchViewModel::class.java)
        batchViewModel.getBatchesByCourseID(courseID)
        batchViewModel.batchList.observeAnswer(this, object : Observer<List<Batch>> {
            override fun onChanged(batches: List<Batch>?) {
                // Replaced before the adapter is built, so positions reported by the listener
                // index the new list.
                batchList = batches!!
                if (batchList.size >= 5) {
                    spinnerBatchNameSubmissionAdmin.spinnerHeight()
                }
                val batchArrayForSpinner = ArrayList<String>()
                for (i in 0 until batchList.size) {
                    batchArrayForSpinner.add(batchList[i].batchName)
                }

                spinnerBatchNameSubmissionAdmin.adapter =
                    ArrayAdapter(
                        this@SubmissionForSuperAdminActivity,
                        R.layout.row_spinner_item_view,
                        batchArrayForSpinner
                    )
            }
        })
    }

    private fun loadDefaultList(courseID: Int, batchID: Int) {
        // A fresh adapter is built on every batch selection, carrying the chosen course and batch
        // IDs into its pages.
        val subAdapter = SubmissionViewPagerAdapter(supportFragmentManager, courseID, batchID)
        viewPager_Submission.swapAdapter(subAdapter, supportFragmentManager)

        // Runs after the swap so the tabs are taken from the new adapter's pages.
        tabLayoutSubmission.setupWithViewPager(viewPager_Submission)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Handles the Up arrow enabled in onCreate as a back press; other items go to the
            // superclass.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Builds an explicit Intent with no extras, because the activity loads its own data.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, SubmissionForSuperAdminActivity::class.java)
        }
    }
}
