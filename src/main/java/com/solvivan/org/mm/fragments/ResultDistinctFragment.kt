/*
 * Shows the students that a result lookup returns for one course, batch and module under the
 * "Distinct" category, with a count line above the list. The getters read the ids from the
 * arguments that the three-id constructor sets. onViewCreated asks the view model for the result,
 * and its observer fills in the count and the list. The layout animation is put on the list once,
 * when the view is created.
 */
package com.solvivan.org.mm.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.ResultStudentListAdapter
import com.solvivan.org.mm.viewmodels.ResultDetailAdminViewModel
import com.solvivan.org.mm.vos.ResultDetailAdmin

class ResultDistinctFragment() : Fragment() {

    // The ids ride in the arguments, which the system hands back when it builds the page again.
    constructor(courseID: Int, batchID: Int, moduleID: Int) : this() {
        arguments = bundleOf("courseID" to courseID, "batchID" to batchID, "moduleID" to moduleID)
    }
    /**
     * Each getter reads the arguments every time it is used; requireArguments throws if none were
     * set, and a missing key reads as 0.
     */
    private val courseID get() = requireArguments().getInt("courseID")
    private val batchID get() = requireArguments().getInt("batchID")
    private val moduleID get() = requireArguments().getInt("moduleID")

    /**
     * Holds the result from the latest update; reading it before the first update throws.
     */
    lateinit var resultDetailAdmin: ResultDetailAdmin
    private lateinit var resultDetailAdminViewModel: ResultDetailAdminViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_result_distinct, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        resultDetailAdminViewModel = ViewModelProviders.of(this).get(ResultDetailAdminViewModel::class.java)
        resultDetailAdminViewModel.getResultForSuperAdmin(courseID, batchID, moduleID, "Distinct")
        // Observing with viewLifecycleOwner ties the observer to this view, so it is dropped when
        // the view is destroyed, and a rebuilt view adds its own.
        resultDetailAdminViewModel.resultDetail.observe(viewLifecycleOwner, object : Observer<ResultDetailAdmin> {
            override fun onChanged(it: ResultDetailAdmin) {
                resultDetailAdmin = it
                val studentList = it.studentList
                // The count is set on every update, so an empty list shows "0 students are
                // distinct".
                requireView().findViewById<TextView>(R.id.tvDistinctCountResultDetailAdmin).text = "${studentList.size} students are distinct"

                // With an empty list the adapter is left alone, so rows from an earlier update
                // stay on screen.
                if (studentList.isNotEmpty()) {
                    val adapter = ResultStudentListAdapter(studentList)
                    requireView().findViewById<RecyclerView>(R.id.rvResultDistinct).layoutManager = LinearLayoutManager(view.context)
                    requireView().findViewById<RecyclerView>(R.id.rvResultDistinct).adapter = adapter
                }
            }
        })

        val animation = AnimationUtils.loadLayoutAnimation(view.context, R.anim.recycler_layout_animation)
        requireView().findViewById<RecyclerView>(R.id.rvResultDistinct).layoutAnimation = animation
    }

}
