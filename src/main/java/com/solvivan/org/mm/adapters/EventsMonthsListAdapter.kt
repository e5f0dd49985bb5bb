/*
 * Lists events grouped by month, with one row per EventMonths showing the month name and a
 * horizontal list of that month's events. onBindViewHolder binds the title and hides the divider
 * under the last row. It then gives the nested RecyclerView a fresh horizontal layout manager and
 * a new EventListHomeAdapter built from the month's eventsList and this adapter's context.
 */
package com.solvivan.org.mm.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.EventMonths
import kotlinx.android.synthetic.main.row_event_months_list_item_view.view.*

class EventsMonthsListAdapter(val eventMthList: ArrayList<EventMonths>, val context: Context) :
    RecyclerView.Adapter<EventsMonthsListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_event_months_list_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return eventMthList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val obj = eventMthList[position]
        holder.bind(obj)

        val events = obj.eventsList

        // The divider vvEvent appears only between months. With 3 months, positions 0 and 1 show
        // it and position 2 hides it. Both branches set it because holders are reused.
        if (position == eventMthList.size-1){
            holder.itemView.vvEvent.visibility = View.GONE
        } else {
            holder.itemView.vvEvent.visibility = View.VISIBLE
        }

        holder.itemView.rvEvents.layoutManager = LinearLayoutManager(
            holder.itemView.context,
            LinearLayoutManager.HORIZONTAL, false
        )
        val eventsAdapter = EventListHomeAdapter(events, context)
        eventsAdapter.notifyDataSetChanged()
        holder.itemView.rvEvents.adapter = eventsAdapter
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(eventMonth: EventMonths) {
            itemView.tvMonthEvent.text = eventMonth.months

            // Tapping "view all" has no action.
            itemView.tvViewAllEvent.setOnClickListener {
            }
        }

    }

}
