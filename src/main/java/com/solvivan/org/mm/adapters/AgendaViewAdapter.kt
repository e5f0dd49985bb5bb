/*
 * Binds a list of Attendance records to RecyclerView rows inflated from the agenda timetable
 * layout. Each ViewHolder records the row's original background, divider visibility and text
 * colours when it is created. onBindViewHolder first fills the row through bind, then either
 * applies a highlight style or restores those recorded defaults, so a recycled row never keeps
 * another row's styling.
 */
package com.solvivan.org.mm.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.Attendance

import java.util.ArrayList

/**
 * attendanceList is held by reference, and getItemCount and binding read it directly, so changes
 * to it appear only after the adapter is notified.
 */
class AgendaViewAdapter(private val attendanceList: ArrayList<Attendance>) :
    RecyclerView.Adapter<AgendaViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AgendaViewAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_agenda_view_timetable_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return attendanceList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var obj = attendanceList[position]
        holder.bind(obj)


        // The test reads the time text that bind just wrote from obj.classTime, so it must run
        // after bind. Only an exact "11-12 AM" match gets the blue background, the hidden divider
        // line and white text.
        if (holder.itemView.findViewById<TextView>(R.id.tv_time_AgendaRow).text == "11-12 AM") {
            holder.itemView.findViewById<RelativeLayout>(R.id.rl_agendaItemView)
                .setBackgroundColor(Color.parseColor(holder.itemView.context.resources.getString(R.color.blue)))
            holder.itemView.findViewById<View>(R.id.view_line_AgendaRow).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_SubjName_AgendaRow)
                .setTextColor(Color.WHITE)
            holder.itemView.findViewById<TextView>(R.id.tv_time_AgendaRow)
                .setTextColor(Color.WHITE)
        } else {
            // Every other row gets back the values captured in ViewHolder. Without this branch, a
            // holder reused after showing the highlighted row would keep its blue, white-text
            // style. newDrawable gives each row its own drawable, and a layout with no background
            // gets null.
            holder.itemView.findViewById<RelativeLayout>(R.id.rl_agendaItemView).background =
                holder.defaultBackgroundState?.newDrawable()
            holder.itemView.findViewById<View>(R.id.view_line_AgendaRow).visibility = holder.defaultLineVisibility
            holder.itemView.findViewById<TextView>(R.id.tv_SubjName_AgendaRow)
                .setTextColor(holder.defaultSubjColors)
            holder.itemView.findViewById<TextView>(R.id.tv_time_AgendaRow)
                .setTextColor(holder.defaultTimeColors)
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * These are captured once, from the freshly inflated layout before any binding, so they
         * hold the layout's own styling.
         */
        val defaultBackgroundState = view.findViewById<RelativeLayout>(R.id.rl_agendaItemView).background?.constantState
        val defaultLineVisibility = view.findViewById<View>(R.id.view_line_AgendaRow).visibility
        val defaultSubjColors = view.findViewById<TextView>(R.id.tv_SubjName_AgendaRow).textColors
        val defaultTimeColors = view.findViewById<TextView>(R.id.tv_time_AgendaRow).textColors

        fun bind(obj: Attendance) {
            // attendColor must be a colour string that Color.parseColor accepts, or binding
            // throws; attendIcon is used as a drawable resource id.
            view.findViewById<View>(R.id.view_line_AgendaRow)
                .setBackgroundColor(Color.parseColor(obj.attendColor))
            view.findViewById<TextView>(R.id.tv_SubjName_AgendaRow).text = obj.subjName
            view.findViewById<ImageView>(R.id.imgView__attendanceIcon_AgendaRow)
                .setImageResource(obj.attendIcon)
            view.findViewById<TextView>(R.id.tv_time_AgendaRow).text = obj.classTime


        }
    }
}
