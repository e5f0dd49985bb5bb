/*
 * Binds one row per Result in the supplied list using the home detail row layout; the row count
 * and each position come directly from that list.
 */
package com.solvivan.org.mm.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.Result

class ResultListDetailHomeAdapter(private val resultList: ArrayList<Result>) : RecyclerView.Adapter<ResultListDetailHomeAdapter.ViewHolder>()  {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        fun bind(obj: Result){

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_result_detail_item_view_home, parent, false)
        return ViewHolder(
            v
        )
    }

    override fun getItemCount(): Int {

        // The list is held by reference, so adding or removing entries needs a notify call before
        // the view reflects it.
        return resultList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val o = resultList[position]
        holder.bind(o)
    }

}
