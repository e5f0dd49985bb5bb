/*
 * Shows favourite events grouped by date from two plain lists fixed at construction. There is one
 * row for each string in dateList, and each row holds a nested vertical list of the favEvents
 * whose eventDate equals that string. The grouping is done again on every bind by scanning all of
 * favEvents, so the work grows with dates times events.
 */
package com.solvivan.org.mm.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.FavEvent

class FavouriteEventsDateAdapter(
    val dateList: List<String>,
    private val favEvents: List<FavEvent>
) :
    RecyclerView.Adapter<FavouriteEventsDateAdapter.MyViewHolder>() {

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(date: String) {
            itemView.findViewById<TextView>(R.id.tvDateRowFavEvent).text = date
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.row_fav_event_date_list_item_view, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return dateList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.apply {
            bind(dateList[position])

            // With dateList ["A","B"] and events dated A, B, A, position 0 collects the first and
            // third events in their original order; a date with no match gets an empty nested
            // list.
            val favEvent = mutableListOf<FavEvent>()

            //Filter event data as per the date.
            favEvents.forEach {
                if (it.eventDate == dateList[position]) {
                    favEvent.add(it)
                }
            }

            //Recycler View
            val favEventRv = holder.itemView.findViewById<RecyclerView>(R.id.rvFavEvents)
            val ctx = holder.itemView.context
            favEventRv.layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)

            //Adapter
            val faveventsAdapter = FavEventListAdapter(favEvent,ctx )
            holder.itemView.findViewById<RecyclerView>(R.id.rvFavEvents).apply {
                // This tells the nested RecyclerView that its own size does not depend on its
                // adapter's contents, so it can skip a relayout of itself when those contents
                // change.
                setHasFixedSize(true)

                adapter = faveventsAdapter
            }
        }
    }
}
