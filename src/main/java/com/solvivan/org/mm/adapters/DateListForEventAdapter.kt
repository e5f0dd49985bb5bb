/*
 * Lists dates, where each row shows a date string above a nested vertical RecyclerView of that
 * date's events drawn by EventCalendarAdapter. Binding a row rebuilds the inner list's layout
 * manager and adapter from the bound DatesWithEvents.
 */
package com.solvivan.org.mm.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.DatesWithEvents

class DateListForEventAdapter(private val eventDateList : List<DatesWithEvents>) : RecyclerView.Adapter<DateListForEventAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView: View = LayoutInflater.from(parent.context).inflate(R.layout.row_event_date_item_view, parent, false)
        return ViewHolder(inflatedView)
    }

    override fun getItemCount(): Int {
        return if (eventDateList.isNotEmpty()) eventDateList.size else 0
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(eventDateList.get(position))
    }
    class ViewHolder (view: View) : RecyclerView.ViewHolder(view) {
        fun bind(obj: DatesWithEvents) {
            val context = itemView.context
            itemView.apply {
                findViewById<TextView>(R.id.tvMonthCalendar).text = obj.date
                // Each bind gives the inner list a new LinearLayoutManager and a new
                // EventCalendarAdapter over obj.eventsList. These replace whatever a recycled row
                // last showed.
                findViewById<RecyclerView>(R.id.rvDateListCalendar).apply {
                    layoutManager = LinearLayoutManager(context)
                    adapter = EventCalendarAdapter(obj.eventsList)
                    val dividerItemDecoration = DividerItemDecoration(
                        context,
                        DividerItemDecoration.VERTICAL
                    )
                    // Decorations stay on the inner RecyclerView across rebinds, so the divider is
                    // added only on the first bind. Without this check, every rebind would stack
                    // another divider.
                    if (itemDecorationCount == 0) addItemDecoration(dividerItemDecoration)
                }
            }
        }
    }

}
