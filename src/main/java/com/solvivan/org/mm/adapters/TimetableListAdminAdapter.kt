/*
 * Shows a list of TimetableAdmin entries as rows with course, module, lecturer name and lecturer
 * image. RecyclerView calls onCreateViewHolder to inflate a row, then onBindViewHolder sets the
 * divider and passes the entry to ViewHolder.bind. The adapter reads the caller's list directly,
 * so the caller must notify the adapter after changing it.
 */
package com.solvivan.org.mm.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.TimetableAdmin

import java.util.ArrayList

import kotlinx.android.synthetic.main.row_time_table_list_admin_view.view.*

class TimetableListAdminAdapter(val timetableList: ArrayList<TimetableAdmin>) :
    RecyclerView.Adapter<TimetableListAdminAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @SuppressLint("SetTextI18n")
        fun bind(obj: TimetableAdmin) = with(itemView) {
            tvCourseRowTimetableAdmin.text = obj.courseName
            tvModuleRowTimetableAdmin.text = obj.moduleName

            // lecturerImg is used as a drawable resource id, so it must hold a valid resource
            // value for the image to load.
            imgLecturerRowTimetableAdmin.setImageResource(obj.lecturerImg)

            tvLecturerNameRowTimetableAdmin.text = obj.lecturerName
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimetableListAdminAdapter.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_time_table_list_admin_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return timetableList.size
    }

    override fun onBindViewHolder(holder: TimetableListAdminAdapter.ViewHolder, position: Int) {
        // Only the last row hides its divider; recycled rows get it back
        if (position == timetableList.size - 1) {
            holder.itemView.dividerTimetableHomeAdmin.visibility = View.GONE
        } else {
            holder.itemView.dividerTimetableHomeAdmin.visibility = View.VISIBLE
        }
        // Bound after the divider is set, so every row gets both its divider state and its text on
        // each bind.
        val item = timetableList[position]
        holder.bind(item)
    }
}
