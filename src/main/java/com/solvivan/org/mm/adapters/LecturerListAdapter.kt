/*
 * Shows six rows of row_result_student_item_view with no data bound to them, and tapping any row
 * opens LecturerTimetableActivity. The row count comes from getItemCount alone, so no data feeds
 * it.
 */
package com.solvivan.org.mm.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.LecturerTimetableActivity

class LecturerListAdapter :
    RecyclerView.Adapter<LecturerListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Only sets the click listener; the row's views keep what the layout itself declares.
         */
        fun bind() {
            val context = itemView.context
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val intent = Intent(context, LecturerTimetableActivity::class.java)
                    // No extras are added, so every row opens the same timetable screen.
                    context.startActivity(intent)
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_result_student_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind()
    }

    override fun getItemCount(): Int {
        // Fixed number of rows
        return 6
    }
}
