/*
 * Supplies text rows for an AdapterView such as a spinner, with one row for each string in
 * feedbackList, each inflated from row_feedback_spinner_item_view.
 */
package com.solvivan.org.mm.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.solvivan.org.mm.R

class FeedbackAdapter(internal var context: Context, internal var feedbackList:ArrayList<String>): BaseAdapter() {

    internal var inflter: LayoutInflater

    override fun getCount(): Int {
        return feedbackList.size
    }

    /**
     * For every position, getItem returns null and getItemId returns 0, so callers must index
     * feedbackList themselves.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    init {
        inflter = LayoutInflater.from(context)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // convertView is not reused, so each call inflates a fresh row.
        val view = inflter.inflate(R.layout.row_feedback_spinner_item_view, null)
        val title = view.findViewById<TextView>(R.id.tvRowFeedback)
        title.text = feedbackList[position]
        return view
    }
}
