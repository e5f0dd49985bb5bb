/*
 * Shows FAQ categories as rows with an icon and a title, and opens QuestionTypeDetailActivity for
 * the tapped category. Each row's click passes the category's title and icon resource id as the
 * "title" and "icon" extras, which the detail screen reads by those keys.
 */
package com.solvivan.org.mm.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.QuestionTypeDetailActivity
import com.solvivan.org.mm.vos.QuestionType
import kotlinx.android.synthetic.main.row_question_category_item_view.view.*

class FaqQuestionTypeListAdapter(private val questionTypeList: ArrayList<QuestionType>) :
    RecyclerView.Adapter<FaqQuestionTypeListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_question_category_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return questionTypeList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val qTypeObj = questionTypeList[position]
        holder.bind(qTypeObj)
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        fun bind(notiObj: QuestionType) {
            // imgIcon is used as a drawable resource id, the same int later sent as the "icon"
            // extra.
            itemView.imgViewQuestionRowFAQ.setImageResource(notiObj.imgIcon)
            itemView.tvQuestionTypeRowFAQ.text= notiObj.questionType

            // The whole row is the click target. The listener is set again on every bind so that a
            // recycled row opens its current category.
            itemView.setOnClickListener {
                val i = Intent(itemView.context, QuestionTypeDetailActivity::class.java)
                i.putExtra("title",notiObj.questionType)
                i.putExtra("icon",notiObj.imgIcon)
                itemView.context.startActivity(i)
            }
        }
    }
}
