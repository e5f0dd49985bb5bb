/*
 * Shows exactly four rows of the admin total-earned layout and binds no data to them. Tapping any
 * row opens LatePaymentStudentDetailActivity.
 */
package com.solvivan.org.mm.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.LatePaymentStudentDetailActivity

class TotalEarnedListAdapterForAdmin: RecyclerView.Adapter<TotalEarnedListAdapterForAdmin.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TotalEarnedListAdapterForAdmin.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_total_earned_item_view_admin, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: TotalEarnedListAdapterForAdmin.ViewHolder, position: Int) {
        holder.bind()
    }

    override fun getItemCount(): Int {
        // The count is fixed and does not depend on any list, so every row shows the layout as it
        // was inflated.
        return 4
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view){
        @SuppressLint("SetTextI18n")
        fun bind() = with(itemView) {

            // Taken from the row view, so the new activity is started from the context that hosts
            // the list.
            val context = this.context

            itemView.setOnClickListener {
                context.startActivity(LatePaymentStudentDetailActivity.getIntent(context))
            }
        }
    }
}
