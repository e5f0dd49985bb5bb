/*
 * Displays report card entries as RecyclerView rows, each with an icon, a file name and a "Result
 * out on" line. The adapter inflates one row layout per holder, reads the entry at the bound
 * position from the list passed in, and hands it to the holder, which looks up the three views and
 * fills them.
 */
package com.solvivan.org.mm.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.ReportCardsStudent

class ReportCardsListAdapter(private var reportCardsList: ArrayList<ReportCardsStudent>) : RecyclerView.Adapter<ReportCardsListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_folder_list_item_view, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return reportCardsList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val `object`: ReportCardsStudent = reportCardsList[position]

        holder.bind(`object`)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(obj: ReportCardsStudent) {
            itemView.findViewById<ImageView>(R.id.imgViewFileLogo).setImageResource(obj.fileIcon)
            itemView.findViewById<TextView>(R.id.tvFileName).text = obj.fileName
            // The date value is inserted into the text as it is, without any date formatting.
            itemView.findViewById<TextView>(R.id.tvFileModifyTime).text =
                    "Result out on ${obj.resultOutDate}"
        }

    }

}
