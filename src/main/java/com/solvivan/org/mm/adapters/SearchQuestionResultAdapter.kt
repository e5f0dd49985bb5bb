/*
 * Lists question strings, and tapping a row opens the detail screen with that question's text
 * under the "question" extra. Create it through the two-argument constructor: the empty primary
 * constructor leaves `context` and `questionList` unset, and any use of them would then throw.
 */
package com.solvivan.org.mm.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.SearchItemDetailActivity

class SearchQuestionResultAdapter() : RecyclerView.Adapter<SearchQuestionResultAdapter.ViewHolder>() {

    private lateinit var context: Context
    private lateinit var questionList: ArrayList<String>

    constructor(context: Context, questionList: ArrayList<String>) : this() {
        this.context = context
        this.questionList = questionList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates with the context given at construction rather than the parent's.
        val view =
            LayoutInflater.from(context).inflate(R.layout.row_show_search_result_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(questionList[position])
    }

    override fun getItemCount(): Int {
        return questionList.size
    }

    /**
     * Copies `newList` into a fresh list, so later changes to the caller's list do not reach the
     * shown rows. No matching happens here; the caller supplies the already filtered result.
     */
    fun setFilter(newList: ArrayList<String>) {
        questionList = ArrayList()
        questionList.addAll(newList)
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val context: Context = itemView.context
        fun bind(result: String) {


            itemView.findViewById<TextView>(R.id.tvDetailExpQuestionDetail).text = result
            // The listener is rebound on each bind so that a recycled row sends its current text.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    context.startActivity(
                        Intent(
                            context,
                            SearchItemDetailActivity::class.java
                        ).putExtra("question", result)
                    )

                }
            })

        }
    }


}
