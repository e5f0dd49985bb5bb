/*
 * Shows the learning outcomes of a LearningOutcomeInfo in a vertical list, or a no-data layout
 * when there are none. newInstance stores the info as a Parcelable in the arguments under
 * LEARNING_OUTCOME_INFO_KEY. onViewCreated reads it back and submits its list to the adapter.
 */
package com.solvivan.org.mm.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.LearningOutcomesListViewAdapter
import com.solvivan.org.mm.vos.LearningOutcomeInfo

/**
 * The one key used both to write the info in newInstance and to read it in onViewCreated.
 */
const val LEARNING_OUTCOME_INFO_KEY = "LearningOutcome"

class LearningOutcomesModuleFragment : Fragment() {
    companion object {

        fun newInstance(learningOutcomeInfo: LearningOutcomeInfo?): LearningOutcomesModuleFragment{
            val bundle = Bundle()
            // A null info is still stored under the key. onViewCreated checks for null and submits
            // nothing in that case.
            bundle.putParcelable(LEARNING_OUTCOME_INFO_KEY, learningOutcomeInfo)
            val fragment = LearningOutcomesModuleFragment()
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_learning_outcomes_module, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = LearningOutcomesListViewAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvLearningOutcomes).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvLearningOutcomes).adapter = adapter

        val bundle = arguments
        // Missing arguments, an empty bundle, a missing key or a null value all leave the adapter
        // with no list, which leads to the no-data branch below.
        if (bundle != null) {
            if (!bundle.isEmpty) {
                if (bundle.containsKey(LEARNING_OUTCOME_INFO_KEY)) {
                    val learningOutcomeInfo: LearningOutcomeInfo? = bundle.getParcelable(LEARNING_OUTCOME_INFO_KEY)
                    if (learningOutcomeInfo != null) {
                        adapter.submitList(learningOutcomeInfo.LearningOutcomeInfoList)
                    }
                }
            }
        }

        // The list is swapped for the no-data layout whenever the adapter reports zero items,
        // whether nothing was submitted or the submitted list was empty.
        if (adapter.itemCount == 0) {
            requireView().findViewById<RecyclerView>(R.id.rvLearningOutcomes).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.layout_no_data).visibility = View.VISIBLE
        }
    }
}
