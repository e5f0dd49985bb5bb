package com.solvivan.org.mm.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R

class ElibraryBookListAdapter(
    private var context: Context,
    private var bookList: List<String>
): RecyclerView.Adapter<ElibraryBookListAdapter.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.elibrary_book_item_list,null)
        return ViewHolder(view)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind()

    }

    override fun getItemCount(): Int {
        // Always reports ten rows, whatever bookList holds.
        return 10
    }

    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {

        /**
         * Sets nothing, so each row shows the item layout exactly as inflated.
         */
        fun bind() {

        }

    }
}
