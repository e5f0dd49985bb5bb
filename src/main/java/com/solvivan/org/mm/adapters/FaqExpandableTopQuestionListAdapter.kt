/*
 * Feeds an ExpandableListView of FAQ entries in which each question is a group with exactly one
 * child, its answer. Questions come from questionList by position, and answers are looked up in
 * answerList using the question text as key, so the two collections must agree on the exact
 * strings. Group views show the question and mark the indicator icon as selected while expanded;
 * child views show the answer. Row views are inflated only when no convertView is supplied and are
 * otherwise reused.
 */
package com.solvivan.org.mm.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.solvivan.org.mm.R

class FaqExpandableTopQuestionListAdapter(
    private val context: Context,
    private val questionList: MutableList<String>,
    private val answerList: HashMap<String, String>
) : BaseExpandableListAdapter() {
    override fun getChild(groupPosition: Int, childPosititon: Int): Any {
        // A question missing from answerList yields an empty string here instead of null.
        return answerList[questionList[groupPosition]] ?: ""
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var convertView = convertView
        if (convertView == null) {
            val layoutInflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = layoutInflater.inflate(R.layout.row_faq_answer_item_view, null)
        }
        val tAnswer = convertView!!.findViewById<TextView>(R.id.tvAnswerFAQ)
        // For a question with no entry in answerList this sets the text to null, which a TextView
        // shows as empty.
        tAnswer?.text = answerList[questionList[groupPosition]]
        return convertView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return 1
    }

    override fun getGroup(groupPosition: Int): Any {
        return questionList[groupPosition]
    }

    override fun getGroupCount(): Int {
        return questionList.size
    }

    /**
     * Ids are just positions and hasStableIds returns false, so an id does not follow its question
     * if the list order changes.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(
        groupPosition: Int, isExpanded: Boolean,
        convertView: View?, parent: ViewGroup
    ): View {
        val questionTitle = getGroup(groupPosition) as String
        var convertView = convertView
        if (convertView == null) {
            val layoutInflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = layoutInflater.inflate(R.layout.row_faq_question_item_view, null)
        }
        val tFaqQuestion = convertView!!.findViewById<TextView>(R.id.tvQuestionFAQ)
        tFaqQuestion?.text = questionTitle
        val imgViewIndicator = convertView.findViewById<ImageView>(R.id.imgViewIndicatorFAQ)
        imgViewIndicator?.isSelected = isExpanded
        return convertView
    }


    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }
}
