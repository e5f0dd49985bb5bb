/*
 * Renders an event calendar as month rows, and each row holds its own vertical RecyclerView of
 * that month's dates. Binding a month sets its label, then builds a new DateListForEventAdapter
 * and LinearLayoutManager for the nested list. Because of this, a recycled row never keeps the
 * dates of a month bound before it.
 */
package com.solvivan.org.mm.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.MonthsOfEvent

class MonthListForEventAdapter(private val eventMthList: List<MonthsOfEvent>) :
    RecyclerView.Adapter<MonthListForEventAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.row_event_mth_item_view, parent,
                false
            )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (eventMthList.isNotEmpty())
            eventMthList.size
        else
            0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.bind(eventMthList[position])
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        fun bind(obj: MonthsOfEvent) {
            val context = itemView.context

            itemView.findViewById<TextView>(R.id.tvMonthCalendar).text = obj.month
            val dateListAdapter = DateListForEventAdapter(obj.dateList)
            itemView.findViewById<RecyclerView>(R.id.rvDateListCalendar).layoutManager =
                LinearLayoutManager(context)
            itemView.findViewById<RecyclerView>(R.id.rvDateListCalendar).adapter = dateListAdapter
            // Runs after the layout manager is set, since RecyclerView needs one in order to
            // scroll. It brings the date at index 1 into view each time a month is bound.
            itemView.findViewById<RecyclerView>(R.id.rvDateListCalendar).scrollToPosition(1)

        }
    }

}
