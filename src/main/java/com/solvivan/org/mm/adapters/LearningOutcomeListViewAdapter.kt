/*
 * Lists the description of each AssignmentCriteriaInfo, writing a dash when the description is
 * null or empty. LearningOutcomesListViewAdapter creates one of these for each parent row to fill
 * that row's nested list.
 */
package com.solvivan.org.mm.adapters

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.AssignmentCriteriaInfo

import kotlinx.android.synthetic.main.row_learning_outcome_info_item_view.view.*

class LearningOutcomeListViewAdapter(
    private val LoutcomeList: List<AssignmentCriteriaInfo>
) : RecyclerView.Adapter<LearningOutcomeListViewAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(obj: AssignmentCriteriaInfo) {
            if(obj.Description == null || obj.Description!!.isEmpty()){
                itemView.tvLOutcomeDes.text = "-"
            }
            else{
                val desc = obj.Description.replace("\ufffc","")
                // Logs every bound description under the tag "Description".
                Log.d("Description", desc)
                itemView.tvLOutcomeDes.text = desc
            }


        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R
                .layout.row_learning_outcome_info_item_view,
                parent, false)
        return ViewHolder(view)
    }


    override fun getItemCount(): Int {
        if(LoutcomeList.isEmpty()){
            return 0
        }
        return LoutcomeList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(LoutcomeList.get(position))
    }

}
