/*
 * Shows a fixed run of identical submission rows: getItemCount always reports ten, and each row is
 * inflated from the admin submission layout. Binding only attaches a click that opens
 * SubmissionDetailActivity through its getIntent. No row data is passed to the rows or to the
 * opened screen.
 */
package com.solvivan.org.mm.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.SubmissionDetailActivity

class SubmissionListAdapter : RecyclerView.Adapter<SubmissionListAdapter.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind() {
            itemView.setOnClickListener {
                val context = itemView.context
                context.startActivity(SubmissionDetailActivity.getIntent(context))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.row_submission_item_view_admin,
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind()
    }

    override fun getItemCount(): Int {
        return 10
    }
}
