/*
 * Shows favourite events grouped by date. Each row shows the date of one FavEventDate and holds a
 * nested vertical RecyclerView. That nested list is filled by a FavEventListAdapter built from the
 * item's faveventList. Items arrive through ListAdapter's submitList and are diffed with
 * FavEventDateDiffCallback.
 */
package com.solvivan.org.mm.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.FavEventDate

class FavEventsDateListAdapter :
    ListAdapter<FavEventDate, FavEventsDateListAdapter.ViewHolder>(FavEventDateDiffCallback()) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_fav_event_date_list_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val favEvent = getItem(position)
        holder.bind(favEvent)

        // Every bind creates a new layout manager and a new nested adapter, so a recycled row
        // shows its new item's events and none left from the item it showed before.
        val favEventList = favEvent.faveventList

        //Recycler View
        val favEventRv = holder.itemView.findViewById<RecyclerView>(R.id.rvFavEvents)
        val ctx = holder.itemView.context
        favEventRv.layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)

        //Adapter
        val faveventsAdapter = FavEventListAdapter(favEventList,ctx )
        holder.itemView.findViewById<RecyclerView>(R.id.rvFavEvents).adapter = faveventsAdapter

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(favEvent: FavEventDate) {
            itemView.findViewById<TextView>(R.id.tvDateRowFavEvent).text = favEvent.date
        }
    }

    /**
     * Rows match only when they are the very same instance, so submitting equal but newly created
     * objects makes DiffUtil treat every row as removed and inserted again; contents are compared
     * with ==.
     */
    class FavEventDateDiffCallback : DiffUtil.ItemCallback<FavEventDate>() {
        override fun areItemsTheSame(oldItem: FavEventDate, newItem: FavEventDate): Boolean {
            return oldItem === newItem
        }

        override fun areContentsTheSame(oldItem: FavEventDate, newItem: FavEventDate): Boolean {
            return oldItem == newItem
        }
    }

}
