/*
 * Shows one row per year name, and each row holds a nested two-column grid of that year's terms.
 * onBindViewHolder passes the year and the full TermDetail list to ViewHolder.bind. bind filters
 * that list by yearName, copies each match into a Term, and hands the Terms to a new TermsAdapter.
 * Every bind scans the whole list and builds a fresh adapter and layout manager.
 */
package com.solvivan.org.mm.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.Term
import com.solvivan.org.mm.vos.TermDetail

import java.util.ArrayList

import kotlinx.android.synthetic.main.row_attendance_yearlist_item_view.view.*

class YearListAdapter(var yearList: List<String>, var termDetailList: List<TermDetail>) :
    RecyclerView.Adapter<YearListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_attendance_yearlist_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return yearList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(yearList.get(position), termDetailList)
    }

    @SuppressLint("SetTextI18n")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(year: String, termList: List<TermDetail>) {

            itemView.tvYearName.text = year

            // Terms belonging to this year only
            var termData: ArrayList<Term> = arrayListOf()

            // Example: if five TermDetail entries are passed and two have this yearName, termData
            // holds two Terms and the grid shows them as one row of two.
            for (term in termList){

                if (year == term.yearName){
                    var temp = Term(term.TermCode,term.TermType,
                    term.ModuleCodeList, term.First,term.Second,term.Total )
                    // This branch runs only when yearName equals year, so every term in the
                    // Foundation row gets 0 and every term in any other year gets 1.
                    if(term.yearName == "Foundation"){
                        temp.termColor = 0
                    }else{
                        temp.termColor = 1
                    }
                    termData.add(temp);
                }
            }

            val termListAdapter = TermsAdapter(termData)

            itemView.rvTermList.layoutManager = GridLayoutManager(itemView.context,2)

            itemView.rvTermList.adapter = termListAdapter


        }

    }
}
