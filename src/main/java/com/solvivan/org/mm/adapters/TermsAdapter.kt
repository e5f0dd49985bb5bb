/*
 * Shows a list of Term records as RecyclerView rows: onCreateViewHolder inflates the row layout,
 * and onBindViewHolder hands each term and the list size to ViewHolder.bind. bind fills in the
 * term code, module codes and three percentages. It takes the list size because the card color
 * depends on whether the list holds exactly one term.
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
import com.solvivan.org.mm.vos.Term

class TermsAdapter(
    private val termsList: ArrayList<Term>,
): RecyclerView.Adapter<TermsAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TermsAdapter.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val foundationItemView: View = inflater.inflate(R.layout.row_foundation_item_view, parent, false)
        return TermsAdapter.ViewHolder(foundationItemView)
    }
    override fun getItemCount(): Int {
        return termsList.size
    }
    override fun onBindViewHolder(holder: TermsAdapter.ViewHolder, position: Int) {
        var term: Term = termsList[position]
        holder.bind(term, termsList.size)
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)  {

        fun bind(term: Term, size: Int) {
            itemView.findViewById<TextView>(R.id.tvTermNameRowTerm).text = term.termCode
            // The card is orange only when termColor is 0 and this is the only term. A single term
            // with termColor 1, or two terms that both have termColor 0, get blue.
            if( term.termColor == 0 && size == 1) {
                Log.d("foundationTermList", "true")
                itemView.findViewById<CardView>(R.id.cardViewTermNameRowTerms).setBackgroundColor(itemView.resources.getColor(R.color.termsOrange))
            } else {
                Log.d("foundationTermList", "false")
                itemView.findViewById<CardView>(R.id.cardViewTermNameRowTerms).setBackgroundColor(itemView.resources.getColor(R.color.termsBlue))
            }
            itemView.findViewById<TextView>(R.id.tvSubjectNameRowTerm).text = term.moduleCodeList
            // Only the third percentage goes through setPercentage and gets a pass/fail color; the
            // first two keep the layout's text color.
            itemView.findViewById<TextView>(R.id.tvPercent1RowTerm).text = term.perc1.toString() + "%"
            itemView.findViewById<TextView>(R.id.tvPercent2RowTerm).text = term.perc2.toString() + "%"
            setPercentage(itemView,itemView.findViewById<TextView>(R.id.tvPercent3RowTerm), term.perc3)
        }

        /**
         * Writes the value with a percent sign and colors it green at 50 or above and red below,
         * so 50 shows green and 49 shows red. The !! throws if the row has no such view.
         */
        private fun setPercentage(itemView: View, tvPercentRowTerm: TextView?, percantage: Int) {
            tvPercentRowTerm!!.text = percantage.toString() + "%"
            if(percantage >= 50) {
                tvPercentRowTerm.setTextColor(itemView.resources.getColor(R.color.termsTxtGreen))
            } else {
                tvPercentRowTerm.setTextColor(itemView.resources.getColor(R.color.termsTxtRed))
            }
        }

    }



}
