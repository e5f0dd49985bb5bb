/*
 * Inflates one row_fav_event_item_view row for each entry in eventList, so the list is exactly as
 * long as the list passed in.
 */
package com.solvivan.org.mm.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.Events

class EventCalendarAdapter(private val eventList: List<Events>) :
    RecyclerView.Adapter<EventCalendarAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_fav_event_item_view, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // An empty list gives zero rows. Otherwise the count equals eventList.size.
        return if (eventList.isEmpty()) 0 else eventList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {

        }

    }
}
