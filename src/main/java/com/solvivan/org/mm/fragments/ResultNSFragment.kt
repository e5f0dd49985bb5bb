/*
 * Shows a count and a scrolling list of the students that the view model returns for the "NS"
 * category of one course, batch and module. The ids are stored in the fragment arguments. They are
 * passed to a fragment-scoped view model, and its resultDetail LiveData is observed. Every value
 * that arrives updates the count text and, if the student list is not empty, wires the list to an
 * adapter over it. The list's layout animation is assigned while the view is set up, ahead of the
 * first value.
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

class ResultNSFragment() : Fragment() {

    // The ids ride in the arguments, which the system hands back when it builds the page again.
    constructor(courseID: Int, batchID: Int, moduleID: Int) : this() {
        arguments = bundleOf("courseID" to courseID, "batchID" to batchID, "moduleID" to moduleID)
    }
    /**
     * Each access reads the arguments again; requireArguments throws IllegalStateException when no
     * arguments were set, and an absent key yields 0.
     */
    private val courseID get() = requireArguments().getInt("courseID")
    private val batchID get() = requireArguments().getInt("batchID")
    private val moduleID get() = requireArguments().getInt("moduleID")

    private lateinit var resultDetailAdminViewModel: ResultDetailAdminViewModel
    /**
     * Set on each value the observer receives; accessing it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var resultDetailAdmin: ResultDetailAdmin

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_result_ns, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, so a configuration change gets back the same view model
        // instance instead of a new one.
        resultDetailAdminViewModel = ViewModelProviders.of(this).get(ResultDetailAdminViewModel::class.java)
        resultDetailAdminViewModel.getResultForSuperAdmin(courseID, batchID, moduleID, "NS")
        // Tied to the view's lifecycle, the observer is removed with the view and is called only
        // while the view is started. That keeps getView() non-null in onChanged and means the
        // first call happens after onViewCreated returns, once the animation below has been set.
        resultDetailAdminViewModel.resultDetail.observe(viewLifecycleOwner, object : Observer<ResultDetailAdmin> {
            override fun onChanged(t: ResultDetailAdmin?) {
                // Throws NullPointerException if the LiveData ever holds null.
                resultDetailAdmin = t!!
                val studentList = resultDetailAdmin.studentList
                val countText = getView()!!.findViewById(R.id.tvNSCountResultDetailAdmin) as TextView
                // For example, five students give "5 students are NS", and none gives "0 students
                // are NS".
                countText.text = "${studentList.count()} students are NS"
                // An empty list updates only the count and leaves the list's existing layout
                // manager and adapter untouched.
                if (!studentList.isEmpty()) {
                    val resultStudentListAdapter = ResultStudentListAdapter(studentList)
                    val recyclerView = getView()!!.findViewById(R.id.rvResultNS) as RecyclerView
                    recyclerView.layoutManager = LinearLayoutManager(view.context)
                    val recyclerView1 = getView()!!.findViewById(R.id.rvResultNS) as RecyclerView
                    recyclerView1.adapter = resultStudentListAdapter
                }
            }
        })
        // RecyclerView animation
        val layoutAnimationController = AnimationUtils.loadLayoutAnimation(view.context, R.anim.recycler_layout_animation)
        val recyclerView = getView()!!.findViewById(R.id.rvResultNS) as RecyclerView
        recyclerView.layoutAnimation = layoutAnimationController
    }
}
