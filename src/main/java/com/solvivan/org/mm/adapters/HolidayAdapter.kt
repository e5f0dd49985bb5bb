/*
 * Binds a list of HolidayInfo values to rows, one row per element in list order. Each bind copies
 * three fields into the row's text views with no formatting.
 */
package com.solvivan.org.mm.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.HolidayInfo

/**
 * One row per holiday of the month: its name, its date and its day, as the server sends them.
 */
class HolidayAdapter(private val holidayInfoList: List<HolidayInfo>) :
    RecyclerView.Adapter<HolidayAdapter.ViewHolder>() {

    /**
     * attachToRoot is false because the RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_holiday_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return holidayInfoList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The holder caches no views, so each bind looks up its text views again with
        // findViewById.
        holder.bind(holidayInfoList[position])
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(holidayInfo: HolidayInfo) {
            itemView.findViewById<TextView>(R.id.tvNameRowHoliday).text = holidayInfo.Name
            itemView.findViewById<TextView>(R.id.tvDateRowHoliday).text = holidayInfo.Date
            itemView.findViewById<TextView>(R.id.tvDayRowHoliday).text = holidayInfo.Day
        }
    }
}
