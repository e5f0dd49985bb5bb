/*
 * Shows one row per string in dateList, each with a formatted date heading and a nested vertical
 * list of the leads updated on that date. Binding a row scans all of leadList, keeps the leads
 * whose date matches the row's date, and hands them to a new LeadsAdapter in the row's inner
 * RecyclerView.
 */
package com.solvivan.org.mm.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.LeadInfo

class EnquiryLeadListAdapter(val leadList : List<LeadInfo>, val dateList: List<String>) : RecyclerView.Adapter<EnquiryLeadListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_enquiry_lead_list_item_view, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The row count depends only on dateList. A lead whose date is not in dateList is never
        // shown, and a date listed twice shows its leads in both rows.
        return dateList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(dateList[position])
        // Collect the leads whose update date (before the "T" time part) matches this row's date
        val specificDateList : MutableList<LeadInfo> = mutableListOf()
        for(lead in leadList){
            if(dateList[position] == lead.updatedDate.split("T")[0]){
                specificDateList.add(lead)
            }
        }
        // The layout manager and the adapter are both replaced on every bind, because the holder
        // may be recycled from a row for another date.
        holder.itemView.findViewById<RecyclerView>(R.id.rvRowLeadsAdmin).layoutManager = LinearLayoutManager(
            holder.itemView.context,
            LinearLayoutManager.VERTICAL,
            false
        )

        holder.itemView.findViewById<RecyclerView>(R.id.rvRowLeadsAdmin).adapter = LeadsAdapter(specificDateList)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(date : String) {
            val months = itemView.context.resources.getStringArray(R.array.months)

            // Date comes as yyyy-MM-dd and is shown as "dd Mon yyyy"
            val dateStamp = date.split("-")
            // The date needs three dash-separated parts and a month from 1 to 12, or this line
            // throws. For a month "03", the index is 3-1=2, so it takes the third entry of
            // R.array.months and keeps its first three characters.
            val  formattedDate = dateStamp[2]+" "+months[dateStamp[1].toInt()-1].substring(0,3)+" "+dateStamp[0]

            itemView.findViewById<TextView>(R.id.tvDateRowLead).text = formattedDate
        }
    }
}
