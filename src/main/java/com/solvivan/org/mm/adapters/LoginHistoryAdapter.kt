/*
 * Supplies a RecyclerView with rows inflated from the login-history row layout. It always reports
 * two rows, and neither onBindViewHolder nor bind sets anything, so both rows show the layout
 * exactly as inflated.
 */
package com.solvivan.org.mm.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R

class LoginHistoryAdapter: RecyclerView.Adapter<LoginHistoryAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_login_history_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = 2



    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }



    class ViewHolder(view: View): RecyclerView.ViewHolder(view){

        fun bind() {
        }
    }
}
