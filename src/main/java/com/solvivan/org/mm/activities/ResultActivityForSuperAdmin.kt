/*
 * Shows results for a super admin by chaining a course spinner, a batch spinner and a result list.
 * Each course emission from ResultViewModel fills the course spinner. Picking a course stores
 * courseID, asks the view model for that course's batches and builds a fresh adapter. Each batch
 * emission fills the batch spinner. Picking a batch stores batchID and requests results for the
 * course and batch pair. The result observer ends the loading state and hands the list to the
 * adapter. courseID must be set before a batch is picked, because the result request reads it.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.ResultAdapterAdmin
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.utils.spinnerHeight
import com.solvivan.org.mm.viewmodels.ResultViewModel

import kotlinx.android.synthetic.main.activity_result_super_admin.*

class ResultActivityForSuperAdmin : AppCompatActivity() {

    // Obtained in onCreate before any observer is registered, and every load method goes through
    // it, so none of them may run before onCreate.
    private lateinit var resultViewModel: ResultViewModel
    // Rebuilt from each course emission in the same order as that list, so a spinner position maps
    // to the course at the same index.
    lateinit var courseNameList: ArrayList<String>
    // Rebuilt from each batch emission in list order, so spinner positions match indexes into that
    // emission.
    lateinit var batchNameList: ArrayList<String>

    // Course picked in the module spinner; 0 until the first selection. The batch listener reads
    // it when it requests results.
    private var courseID: Int = 0
    fun getCourseID(): Int {
        return courseID
    }

    fun setCourseID(course_id: Int) {
        courseID = course_id
    }

    // Batch picked in the batch spinner, passed together with courseID to loadResultList.
    private var batchID: Int = 0
    fun getBatchID(): Int {
        return batchID
    }

    fun setBatchID(batch_id: Int) {
        batchID = batch_id
    }


    // Replaced on every course selection and uninitialized before the first one, which is why the
    // result observer checks isInitialized.
    private lateinit var resultAdapter: ResultAdapterAdmin

    companion object {
        /**
         * Builds an explicit intent with no extras, since this activity reads none.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, ResultActivityForSuperAdmin::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result_super_admin)

        // When offline at start, content and loading are hidden and the connection layout is
        // shown. The observers are still registered, so a later course emission makes the result
        // layout visible again.
        if (!isNetworkConnected(applicationContext)) {
            layoutResultSuperAdmin.visibility = View.GONE
            layout_Loading.visibility = View.GONE
            layout_connection.visibility = View.VISIBLE
        }

        spinnerHeight(spinnerModuleNameHomeAdmin)
        spinnerHeight(spinnerBatchNameHomeAdmin)

        // Scoped to this activity, so the view model and its LiveData survive configuration
        // changes.
        resultViewModel = ViewModelProviders.of(this).get(ResultViewModel::class.java)

        resultViewModel.getCourseList().observe(this, Observer { courseList ->
            courseList?.let { list ->
                layout_Loading.visibility = View.GONE
                layoutResultSuperAdmin.visibility = View.VISIBLE

                courseNameList = ArrayList(list.map { course -> course.courseName })
                spinnerModuleNameHomeAdmin.adapter =
                    ArrayAdapter(applicationContext, R.layout.row_spinner_item_view, courseNameList)
            }
            // Attached on every emission, even a null one. Setting a spinner adapter typically
            // selects item 0 on layout, so the first course's batches load without any user
            // action.
            spinnerModuleNameHomeAdmin.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(p0: AdapterView<*>?) {
                        //Nothing
                    }

                    override fun onItemSelected(
                        parentView: AdapterView<*>,
                        selectedItemView: View?,
                        position: Int,
                        id: Long
                    ) {
                        // The position indexes the emitted list directly. For example, picking the
                        // third name reads courseList[2].ID.
                        courseID = courseList[position].ID

                        // Hides the list and shows progress until the batch or result observer
                        // ends loading.
                        onResultLoading()
                        loadBatchList(courseID)

                        // A new adapter is built for each course selection. The resultListForSA
                        // observer skips results that arrive before a course has been selected.
                        resultAdapter = ResultAdapterAdmin(courseID)
                        rvResultHomeAdmin.layoutManager = LinearLayoutManager(applicationContext)
                        rvResultHomeAdmin.adapter = resultAdapter
                    }
                }
            spinnerHeight(spinnerModuleNameHomeAdmin)
        })

        // An empty list ends loading at once, because no batch can be picked to request results.
        // The spinner is still rebuilt, with no entries.
        resultViewModel.getBatchList().observe(this, Observer { batchList ->
            if (batchList.isNullOrEmpty()) {
                onLoadingEnded()
            }

            batchNameList = ArrayList(batchList.map { batch -> batch.batchName })
            spinnerBatchNameHomeAdmin.adapter =
                ArrayAdapter(this, R.layout.row_spinner_item_view, batchNameList)
            spinnerHeight(spinnerBatchNameHomeAdmin)
            // A new course replaces this adapter, and the spinner then re-selects a batch, so
            // results are requested for the new course.
            spinnerBatchNameHomeAdmin.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(p0: AdapterView<*>?) {
                        //nothing
                    }

                    override fun onItemSelected(
                        parentView: AdapterView<*>,
                        selectedItemView: View?,
                        position: Int,
                        id: Long
                    ) {

                        onResultLoading()

                        batchID = batchList[position].ID

                        // Reads the courseID field written by the course listener, so results pair
                        // the latest course with this batch.
                        loadResultList(courseID, batchID)
                    }
                }
        })

        // Every emission ends loading first. An empty list then hides the recycler that
        // onLoadingEnded just made visible, and this order is what lets the no-data layout show
        // alone.
        resultViewModel.getResultListForSA().observe(this, Observer { resultList ->
            resultList.let {
                onLoadingEnded()

                if (resultList.isEmpty()) {
                    layout_no_data.visibility = View.VISIBLE
                    rvResultHomeAdmin.visibility = View.GONE
                } else {
                    layout_no_data.visibility = View.GONE
                }
                // Emissions that arrive before any course is picked are dropped here rather than
                // crashing on the uninitialized adapter.
                if (::resultAdapter.isInitialized) resultAdapter.submitList(resultList)
                val controller =
                    AnimationUtils.loadLayoutAnimation(
                        applicationContext,
                        R.anim.recycler_layout_animation
                    )
                rvResultHomeAdmin.layoutAnimation = controller
            }
        })
    }

    internal fun loadBatchList(courseID: Int) {
        resultViewModel.refreshBatchList(courseID)
    }

    internal fun loadResultList(courseID: Int, batchID: Int) {
        // Repeats the loading state set by the batch listener, so any other caller gets it too.
        onResultLoading()

        resultViewModel.loadItemSelected(courseID, batchID)
    }

    // Toggles the recycler and the progress bar in the opposite direction to onLoadingEnded.
    internal fun onResultLoading() {
        rvResultHomeAdmin.visibility = View.GONE
        loadingProgressResult.visibility = View.VISIBLE
    }

    internal fun onLoadingEnded() {
        rvResultHomeAdmin.visibility = View.VISIBLE
        loadingProgressResult.visibility = View.GONE
    }
}
