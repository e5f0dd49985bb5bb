/*
 * Lists words as selectable rows and reports the tapped word through the itemClicked callback.
 * index holds the selected position and starts at -1, so no row is selected at first. A tap stores
 * the position, calls the callback, then redraws all rows so that only the matching row has txtA
 * selected.
 */
package com.solvivan.org.mm.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R

import java.util.ArrayList

import kotlinx.android.synthetic.main.row_word_item_view.view.*

class WordListAdapter(): RecyclerView.Adapter<WordListAdapter.ViewHolder>() {
    var index = -1
    private lateinit var wordsList: ArrayList<String>
    private lateinit var context: Context
    private lateinit var itemClicked: (String) -> Unit

    // Only this constructor sets the lateinit fields; an adapter built with the empty constructor
    // throws as soon as getItemCount runs.
    constructor(wordsList: ArrayList<String>, context: Context, itemClicked: (String) -> Unit) : this() {
        this.wordsList = wordsList
        this.context = context
        this.itemClicked = itemClicked
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_word_item_view,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return wordsList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.setOnClickListener {
            index = position
            itemClicked(wordsList[position])
            notifyDataSetChanged()
        }
        holder.itemView.txtA.text = wordsList[position]
        // Set on every bind, so a recycled row loses any highlight it had for an earlier position.
        holder.itemView.txtA.isSelected = index == position
    }
}
