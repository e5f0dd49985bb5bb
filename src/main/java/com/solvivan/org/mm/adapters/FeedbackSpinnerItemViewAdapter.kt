/*
 * Backs a custom spinner-style list that shows either FeedbackList reasons or RelatedToList
 * titles, depending on which secondary constructor built it. The isFeedbackList flag decides which
 * of the two lateinit lists getItemCount and onBindViewHolder read, and the list for the other
 * mode is never set. A click reports only the adapter position through OnItemClickListener, so the
 * caller looks up the item in its own list.
 */
package com.solvivan.org.mm.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.FeedbackList
import com.solvivan.org.mm.vos.RelatedToList

/**
 * Only the secondary constructors set a list and the listener; if getItemCount or binding runs
 * before they are set, Kotlin throws UninitializedPropertyAccessException.
 */
class FeedbackSpinnerItemViewAdapter() : RecyclerView.Adapter<FeedbackSpinnerItemViewAdapter.ViewHolder>() {

    private var isFeedbackList: Boolean = true
    private lateinit var feedbackList: List<FeedbackList>
    private lateinit var relatedToList: List<RelatedToList>
    private lateinit var mListener: OnItemClickListener

    constructor(spinnerList: List<FeedbackList>, listener: OnItemClickListener) : this() {
        feedbackList = spinnerList
        mListener = listener
    }

    constructor(spinnerList: List<RelatedToList>, listener: OnItemClickListener, isFeedbackList: Boolean) : this() {
        // Calling this constructor always switches to RelatedToList mode, whatever value is passed
        // as isFeedbackList.
        this.isFeedbackList = false
        relatedToList = spinnerList
        mListener = listener
    }

    class ViewHolder
    constructor(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(item: FeedbackList, listener: OnItemClickListener?) {
            val title = itemView.findViewById<TextView>(R.id.tvCustomSpinner)
            title.text = item.reason
            // adapterPosition is read when the click happens, not at bind time, so it gives the
            // holder's current position, or NO_POSITION (-1) while the row is being removed.
            itemView.setOnClickListener { listener?.onItemcClick(adapterPosition) }
        }

        fun bind(item: RelatedToList, listener: OnItemClickListener?) {
            val title = itemView.findViewById<TextView>(R.id.tvCustomSpinner)
            title.text = item.title
            itemView.setOnClickListener { listener?.onItemcClick(adapterPosition) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.spinner_item_view_feedback, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (isFeedbackList)
            feedbackList.size
        else
            relatedToList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (isFeedbackList) {
            val feedbackList = feedbackList[position]
            holder.bind(feedbackList, mListener)
        } else {
            val relatedToList = relatedToList[position]
            holder.bind(relatedToList, mListener)
        }
    }

    interface OnItemClickListener {
         fun onItemcClick(position: Int)
    }
}
