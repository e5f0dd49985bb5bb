/*
 * Shows a list of plain strings in a RecyclerView, one TextView per row, with no click handling or
 * other state.
 */
package com.solvivan.org.mm.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R

import java.util.ArrayList

/**
 * dataList is kept by reference, so the item count and each bind read its current contents.
 */
class CourseAndModuleAdaptereForAssessor (val dataList: ArrayList<String>): RecyclerView.Adapter<CourseAndModuleAdaptereForAssessor.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_course_module_item_view_profile_assessor, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.bind(dataList[position])

    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view){

        fun bind(txt: String) {

            // The view is found again on each bind, because the holder keeps no field for it.
            itemView.findViewById<TextView>(R.id.tvCourseOrModuleNameProfileAssessor).text = txt
        }
    }
}
