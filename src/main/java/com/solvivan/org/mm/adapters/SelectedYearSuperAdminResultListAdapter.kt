/*
 * Lists result summaries for one course and year, and opens a detail screen when a row is tapped.
 * Each row shows a module name, a formatted release date and six grade counts. A copy of the
 * starting list lets filter rebuild the shown list by release year. The course ID and year given
 * to the constructor pass through bind into each row's click intent, together with that row's
 * batch and module IDs.
 */
package com.solvivan.org.mm.adapters

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.ResultDetailActivitySuperAdmin
import com.solvivan.org.mm.vos.ResultAdmin

class SelectedYearSuperAdminResultListAdapter(private val resultAdminList:MutableList<ResultAdmin>,
                                              private val courseID:Int,
                                              private val year:String): RecyclerView.Adapter<SelectedYearSuperAdminResultListAdapter.ViewHolder>() {

    /**
     * Unchanging copy of the starting results that filter selects from.
     */
    private val searchResultList=ArrayList<ResultAdmin>()

    init {
        this.searchResultList.addAll(resultAdminList)
        Log.e("hello","Data are added! "+ this.searchResultList.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_selected_year_super_admin_result_item_view, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(resultAdminList[position],courseID,year)
    }

    override fun getItemCount(): Int {
        return if (resultAdminList.isNotEmpty()) resultAdminList.size else 0
    }

    /**
     * Empties the list passed to the constructor and refills it from the copy. A row matches when
     * the part of resultDate before the first "-", "T" or ":" equals the trimmed text exactly. For
     * "2023-05-14T10:30:00" that part is "2023", so "2023" matches and "23" does not. Empty text
     * restores every row.
     */
    fun filter(charText: String) {
        resultAdminList.clear()
        if (charText.isEmpty()) {
            resultAdminList.addAll(searchResultList)
        } else {
            for (file in searchResultList) {
                val dateFormatter=file.resultDate.split("-","T",":")
                if (dateFormatter[0].trim()==charText.trim()) {
                    resultAdminList.add(file)
                }
            }
        }
        notifyDataSetChanged()
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val context: Context = itemView.context

        fun bind(resultAdmin: ResultAdmin,courseID:Int,year:String) {
            itemView.findViewById<TextView>(R.id.tvFinancialTypeHomeAdmin).apply {
                text = resultAdmin.moduleName  //Course
            }
            // resultDate must split into at least three parts, and its second part must parse as
            // an Int that, less one, indexes into this array, or the lines below throw.
            val months=context.resources.getStringArray(R.array.months)
            val dateFormatter=resultAdmin.resultDate.split("-","T",":")
            // Builds day, short month and year. For "2023-05-14T..." the fifth months entry is cut
            // to its first three characters, giving "14 " plus that plus " 2023". Each entry needs
            // at least three characters for substring to succeed.
            val date=dateFormatter[2] +" "+months[dateFormatter[1].toInt()-1].substring(0,3)+" "+dateFormatter[0]
            itemView.findViewById<TextView>(R.id.tvResultOutDateHomeAdmin).apply {
                text = date
            }
            itemView.findViewById<TextView>(R.id.tvResultOutDateHomeAdmin).apply {
                text = date
            }

            itemView.findViewById<TextView>(R.id.tvDistinctCount).apply {
                text = resultAdmin.distinct.toString()
            }
            itemView.findViewById<TextView>(R.id.tvMeritCount).apply {
                text = resultAdmin.merit.toString()
            }
            itemView.findViewById<TextView>(R.id.tvPassCount).apply {
                text = resultAdmin.pass.toString()
            }
            itemView.findViewById<TextView>(R.id.tvFailCount).apply {
                text = resultAdmin.fail.toString()
            }
            itemView.findViewById<TextView>(R.id.tvRedoCount).apply {
                text = resultAdmin.redo.toString()
            }
            itemView.findViewById<TextView>(R.id.tvNSCount).apply {
                text = resultAdmin.NS.toString()
            }


            // The listener is set again on every bind, so a recycled row always opens the result
            // it currently shows.
            itemView.setOnClickListener {
                val intent=Intent(context,ResultDetailActivitySuperAdmin::class.java).apply {
                    putExtra("courseID",courseID)
                    putExtra("batchID",resultAdmin.batchID)
                    putExtra("year",year)
                    putExtra("moduleID",resultAdmin.moduleID)
                }
                context.startActivity(intent)
            }
        }
    }
}
