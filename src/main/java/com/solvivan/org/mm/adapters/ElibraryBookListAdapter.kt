/*
 * Shows book titles in a RecyclerView with one row per string. Each row is inflated once per
 * holder, and bind then writes the title at that position into the row.
 */
package com.solvivan.org.mm.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R

class ElibraryBookListAdapter(
    private var context: Context,
    private var bookList: List<String>
): RecyclerView.Adapter<ElibraryBookListAdapter.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating with a null parent leaves the root's layout attributes unapplied against the
        // RecyclerView.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.elibrary_book_item_list,null)
        return ViewHolder(view)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The row's root must be a TextView, because bind casts itemView to one.
        holder.bind(bookList[position])

    }

    override fun getItemCount(): Int {
        return bookList.size
    }

    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {

        /**
         * Shows the book's title; the row's layout is the title's TextView.
         */
        fun bind(book: String) {
            (itemView as TextView).text = book
        }

    }
}
