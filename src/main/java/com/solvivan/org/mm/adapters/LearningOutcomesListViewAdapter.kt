/*
 * Shows learning outcomes as numbered rows through a ListAdapter, and each row holds its own
 * nested list of assignment criteria. Callers push data with submitList, which copies the list
 * before DiffUtil compares it. LearningOutcomeDiffCallback matches items by ID and redraws those
 * whose equals differs. onBindViewHolder fills the row text through ViewHolder.bind, then gives
 * the nested RecyclerView a layout manager and a LearningOutcomeListViewAdapter for that item's
 * criteria.
 */
package com.solvivan.org.mm.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.LearningOutcomeInfoX

import kotlinx.android.synthetic.main.row_learning_outcomes_item_view.view.*

class LearningOutcomesListViewAdapter() :
    ListAdapter<LearningOutcomeInfoX,
            LearningOutcomesListViewAdapter.ViewHolder>(LearningOutcomeDiffCallback()) {
    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bind(obj: LearningOutcomeInfoX?, position: Int) {
            // The row number is the position plus one, so the first row shows 1.
            itemView.rowNoTextView.text = "${position + 1}"
            // obj must not be null; the !! throws NullPointerException otherwise.
            var numeric = obj!!.NumericFormat
            var description = obj.Description

            numeric = if (numeric == null || numeric.isEmpty()){
                "-"
            } else{
                numeric
            }

            description = if(description == null || description.isEmpty()){
                "-"
            } else{
                description
            }

            // Example: NumericFormat "1.1" and Description "Plan" give "1.1 Plan"; if both are
            // empty the row shows "- -".
            itemView.descriptionTextView.text = "$numeric $description"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R
                .layout.row_learning_outcomes_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val learningOutcomeInfo = getItem(position)
        val assignmentCriteriaInfoList =
            learningOutcomeInfo.AssignmentCriteriaInfo
        holder.bind(learningOutcomeInfo!!, position)
        // nested RecyclerView with the item's assignment criteria
        val context = holder.itemView.context

        // A new layout manager and adapter are made on each bind, so a recycled row never keeps
        // the previous item's criteria.
        holder.itemView
            .rvChildList.layoutManager = LinearLayoutManager(context)
        val adapter = LearningOutcomeListViewAdapter(
            assignmentCriteriaInfoList)
        holder.itemView.rvChildList.adapter = adapter
    }

    override fun submitList(list: List<LearningOutcomeInfoX>?) {
        // ListAdapter ignores a submitted list that is the same instance it already holds; copying
        // into a new ArrayList makes a resubmitted, mutated list still get diffed.
        super.submitList(list?.let { ArrayList<LearningOutcomeInfoX>(it) })
    }

    class LearningOutcomeDiffCallback : DiffUtil.ItemCallback<LearningOutcomeInfoX>() {
        override fun areItemsTheSame(
            oldItem: LearningOutcomeInfoX,
            newItem: LearningOutcomeInfoX
        ): Boolean {
            // Matching by ID makes an edited outcome count as changed in place, not as removed and
            // re-added.
            return oldItem.ID == newItem.ID
        }

        override fun areContentsTheSame(
            oldItem: LearningOutcomeInfoX,
            newItem: LearningOutcomeInfoX
        ): Boolean {
            return oldItem == newItem
        }

    }
}
