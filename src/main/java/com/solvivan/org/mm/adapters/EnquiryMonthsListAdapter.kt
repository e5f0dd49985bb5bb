/*
 * Lists keyword strings with exactly one position highlighted, shown as selected with white text,
 * while every other position has grey text. A tap moves the highlight: the old and new positions
 * are redrawn through notifyItemChanged, and then the tapped keyword goes to itemClicked. Build
 * the adapter with the four-argument constructor. The lateinit fields are set only there, and
 * reading them after the no-arg constructor throws.
 */
package com.solvivan.org.mm.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R

class EnquiryMonthsListAdapter() : RecyclerView.Adapter<EnquiryMonthsListAdapter.ViewHolder>() {
    private lateinit var context: Context
    private lateinit var keywordList: List<String>

    /**
     * This is the index of the highlighted row, and it starts at the value the caller passes. A
     * negative value highlights nothing, because no position matches it and the click handler
     * skips redrawing it.
     */
    private var selectedPosition = 0

    private lateinit var itemClicked: (String) -> Unit

    constructor(
        context: Context,
        keywordList: List<String>,
        selectedPosition:Int,
        itemClicked: (String) -> Unit
    ) : this() {
        this.context = context
        this.keywordList = keywordList
        this.itemClicked = itemClicked
        this.selectedPosition = selectedPosition
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_key_words_item_view, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return keywordList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val keyword = keywordList[position]
        holder.bind(keyword)
        val context = holder.itemView.context
        // Selection is worked out again on every bind, so a recycled holder does not keep another
        // row's highlight or colour.
        val selected =
            if (selectedPosition == position) true else false
        holder.itemView.findViewById<TextView>(R.id.tvKeyWord).isSelected = selected

        if (selected) {
            holder.itemView.findViewById<TextView>(R.id.tvKeyWord).setTextColor(
                context.resources.getColor(
                    R.color.pureWhite
                )
            )
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvKeyWord).setTextColor(
                context.resources.getColor(
                    R.color.greyTxt
                )
            )
        }

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Example: with row 2 selected, tapping row 5 redraws row 2 grey, sets
                // selectedPosition to 5, redraws row 5 white, and then passes row 5's keyword to
                // itemClicked. The keyword was captured when the row was bound, while the new
                // index comes from the holder's current adapterPosition.
                if (selectedPosition >= 0) notifyItemChanged(selectedPosition)
                selectedPosition = holder.adapterPosition
                notifyItemChanged(selectedPosition)
                itemClicked.invoke(keyword)

            }

        })

    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(keyord: String) {
            itemView.findViewById<TextView>(R.id.tvKeyWord).text = keyord
        }
    }
}
