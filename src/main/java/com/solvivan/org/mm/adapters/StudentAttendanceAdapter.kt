/*
 * Shows one card per attendance record: each row prints the term code, the module codes and three
 * percentages, and colors them. onCreateViewHolder inflates the row layout, and onBindViewHolder
 * hands the record at that position to ViewHolder.bind. bind sets every view itself, so a recycled
 * row keeps nothing from the record it showed before. The item count follows the list given to the
 * constructor.
 */
package com.solvivan.org.mm.adapters

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.AttendanceDetail

class StudentAttendanceAdapter(private var attendanceList: List<AttendanceDetail>) :
    RecyclerView.Adapter<StudentAttendanceAdapter.ViewHolder>() {


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(detail: AttendanceDetail) {
            itemView.findViewById<TextView>(R.id.tvTermNameRowTerm).text = detail.termCode
            // Only exactly "Term-1" gets the orange card; any other code, including null or
            // "term-1", gets blue. Both branches set the color, so a recycled card never keeps the
            // previous row's color.
            if (detail.termCode == "Term-1") {
                Log.d("foundationTermList", "true")
                itemView.findViewById<CardView>(R.id.cardViewTermNameRowTerms)
                    .setBackgroundColor(itemView.resources.getColor(R.color.termsOrange))
            } else {
                Log.d("foundationTermList", "false")
                itemView.findViewById<CardView>(R.id.cardViewTermNameRowTerms)
                    .setBackgroundColor(itemView.resources.getColor(R.color.termsBlue))
            }
            itemView.findViewById<TextView>(R.id.tvSubjectNameRowTerm).text = detail.ModuleCodeList
            // First, Second and Total go to the three percent fields in that order, each through
            // setPercentage.
            setPercentage(
                itemView,
                itemView.findViewById<TextView>(R.id.tvPercent1RowTerm),
                detail.First
            )
            setPercentage(
                itemView,
                itemView.findViewById<TextView>(R.id.tvPercent2RowTerm),
                detail.Second
            )
            setPercentage(
                itemView,
                itemView.findViewById<TextView>(R.id.tvPercent3RowTerm),
                detail.Total
            )

        }

        /**
         * Writes the value with a percent sign and colors it by a pass mark of 50: 50 shows "50%"
         * in green, while 49 shows "49%" in red.
         */
        private fun setPercentage(itemView: View, tvPercentRowTerm: TextView, percantage: Int) {
            tvPercentRowTerm.text = "$percantage%"
            if (percantage >= 50) {
                tvPercentRowTerm.setTextColor(itemView.resources.getColor(R.color.termsTxtGreen))
            } else {
                tvPercentRowTerm.setTextColor(itemView.resources.getColor(R.color.termsTxtRed))
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.row_foundation_item_view,
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return attendanceList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(attendanceList[position])
    }
}
