/*
 * Shows keyword strings as single-choice rows and reports the chosen keyword through itemClicked.
 * The click listener only records state in selectedPosition and deselectPosition and asks
 * RecyclerView to rebind the old and new rows. onBindViewHolder then draws the highlight from that
 * state, and when it finds that the tapped row was already selected it clears the selection
 * instead. Row 0 starts out highlighted.
 */
package com.solvivan.org.mm.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R

import kotlinx.android.synthetic.main.row_key_words_item_view.view.*

class KeyWordsListAdapter() :
    RecyclerView.Adapter<KeyWordsListAdapter.ViewHolder>() {
        // Index of the highlighted row, or -1 when none is highlighted; starting at 0 highlights
        // the first keyword before any tap.
        private var selectedPosition = 0
        // Position that was selected just before the latest tap; it equals selectedPosition only
        // when the user tapped the row that was already selected.
        private var deselectPosition = -1
        // Stays true, so a re-tap clears the highlight and a later tap selects the row afresh.
        // False would make the next re-tap restore it.
        private var deselectCondi = true
        private lateinit var context: Context
        private lateinit var keywordList: List<String>
        private lateinit var itemClicked: (String) -> Unit

        // Only this constructor sets the lateinit fields; an adapter built with the empty
        // constructor throws UninitializedPropertyAccessException as soon as getItemCount reads
        // keywordList.
        constructor(context: Context, keywordList: List<String>,
            itemClicked: (String) -> Unit) : this() {
            this.context = context
            this.keywordList = keywordList
            this.itemClicked = itemClicked
        }

        class ViewHolder(view: View) :
            RecyclerView.ViewHolder(view) {
            fun bind(keyord: String) {
                itemView.tvKeyWord.text = keyord
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
                ViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R
                    .layout.row_key_words_item_view, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return keywordList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val keyword = keywordList[position]
            holder.bind(keyword)
            val context = holder.itemView.context
            val isSelected = selectedPosition == position
            holder.itemView.tvKeyWord.isSelected = isSelected
            if (isSelected) {
                holder.itemView
                    .tvKeyWord
                    .setTextColor(context.resources.getColor(R.color
                        .pureWhite))

            } else {
                holder.itemView
                    .tvKeyWord
                    .setTextColor(context.resources.getColor(android
                        .R.color.black))
            }

            // Tapping the selected item again toggles it between deselected and selected
            if(selectedPosition == position && deselectPosition == position){
                // Example: row 2 is selected and the user taps it again, so the click sets
                // deselectPosition and selectedPosition to 2; this rebind then resets both to -1,
                // draws row 2 in black and sends "" to the callback.
                if(deselectCondi) {
                    selectedPosition = -1
                    deselectPosition = -1
                    holder.itemView
                        .tvKeyWord
                        .isSelected = false
                    holder.itemView
                        .tvKeyWord
                        .setTextColor(context.resources.getColor(android
                            .R.color.black))
                    itemClicked("")
                }
                else{
                    deselectCondi = true
                    holder.itemView
                        .tvKeyWord
                        .isSelected = true
                    holder.itemView
                        .tvKeyWord
                        .setTextColor(context.resources.getColor(android
                            .R.color.white))
                    itemClicked(keyword)
                }


            }


            holder.itemView.setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Skips the refresh when nothing is selected, which is the case right after a
                    // deselect.
                    if (selectedPosition >= 0){
                        notifyItemChanged(selectedPosition)
                    }
                    deselectPosition = selectedPosition
                    selectedPosition = holder.adapterPosition
                    notifyItemChanged(selectedPosition)
                    // Runs before the rebinds that notifyItemChanged schedules, so on a re-tap the
                    // callback gets the keyword first and the empty string afterwards.
                    itemClicked(keyword)
                }
            })
    }
}
