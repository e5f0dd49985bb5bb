/*
 * Shows a list of Classess entries. Each row gives a date and a day text above a nested vertical
 * RecyclerView of that entry's child classes, which ClassessChildAdapter renders.
 */
package com.solvivan.org.mm.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.Classess

import java.util.ArrayList

class ClassessParentAdapter(val classList: ArrayList<Classess>) : RecyclerView.Adapter<ClassessParentAdapter.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClassessParentAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_classes_parent_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return classList.size
    }

    override fun onBindViewHolder(holder: ClassessParentAdapter.ViewHolder, position: Int) {

        val obj = classList[position]
        val listChild = obj.child

        holder.date.text = obj.dateTxt
        holder.day.text = obj.dayTxt

        // The layout manager and a new child adapter are set on every bind. This way a recycled
        // row shows the children of its current entry, not those of the entry it showed before.
        holder.rv.layoutManager = LinearLayoutManager(holder.rv.context, LinearLayoutManager.VERTICAL, false)
        val adapter = ClassessChildAdapter(listChild)
        holder.rv?.adapter = adapter

    }

    /**
     * Views are looked up once per holder and reused by each bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val date = itemView.findViewById<TextView>(R.id.tvDateRowClasses)
        val day = itemView.findViewById<TextView>(R.id.tvDayRowClassess)
        val rv = itemView.findViewById<RecyclerView>(R.id.recyclerViewClassListRowClasses)
    }

}
