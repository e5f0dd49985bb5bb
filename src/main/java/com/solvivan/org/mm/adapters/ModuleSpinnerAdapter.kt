/*
 * Binds module names into a RecyclerView used as a custom dropdown and reports taps through
 * onItemClickListener. It passes the row's position so the caller can look up the module in
 * moduleList.
 */
package com.solvivan.org.mm.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.Module

class ModuleSpinnerAdapter(var moduleList: List<Module>, private val mlistener: onItemClickListener) :
    RecyclerView.Adapter<ModuleSpinnerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.spinner_item_view_module, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = moduleList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.bind(moduleList[position], mlistener)
    }



    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(module: Module, listener: onItemClickListener?) {
            itemView.findViewById<TextView>(R.id.tvModuleCustomSpinner).text = module.moduleName

            itemView.setOnClickListener {
                // adapterPosition is read when the click happens, so it gives the row's current
                // place after earlier inserts or removals. While a layout is pending it can be
                // RecyclerView.NO_POSITION (-1).
                listener!!.onItemClick(adapterPosition)
            }

        }

    }

    interface onItemClickListener {
        fun onItemClick(position: Int)
    }
}
