/*
 * Shows email log entries as an expandable list. Each group is an entry from parentList, and its
 * single child is the entry at the same index in childList, so the two lists must line up and
 * childList must be at least as long as parentList. A group row shows how long ago the entry was
 * created, worked out by TimeAgo from the entry's timestamp, plus an arrow whose selected state
 * follows expansion. A child row shows subject, sender, recipient and remark, with "-" in place of
 * any null field.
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
import com.solvivan.org.mm.utils.TimeAgo
import com.solvivan.org.mm.vos.EnquiryLog

import java.text.SimpleDateFormat

class EmailLogExpandableListAdapter: BaseExpandableListAdapter {

    /**
     * These fields are set only by the three-argument constructor; on an adapter built with the
     * empty constructor, the first read of any of them throws.
     */
    private lateinit var context: Context
    private lateinit var childList: List<EnquiryLog>
    private lateinit var parentList: List<EnquiryLog>

    constructor()

    constructor(context: Context, pList: List<EnquiryLog>, cList: List<EnquiryLog>) : this() {
        this.context = context
        this.parentList = pList
        this.childList = cList
    }

    // Each group has exactly one child, stored at the group's index
    override fun getChild(groupPosition: Int, childPosititon: Int): Any {
        return this.childList[groupPosition]
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var convertView: View? = convertView


        // A row is inflated through the layout inflater service only when no recycled view is
        // supplied.
        if (convertView == null) {
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView =
                inflater.inflate(R.layout.row_expandable_email_child_item_view, null)

        }

        // Each field falls back to "-" when null, so a recycled row never shows text from the
        // entry it held before.
        if (childList[groupPosition].subject != null) {
            convertView?.findViewById<TextView>(R.id.tvSubject)?.text = childList[groupPosition].subject
        } else {
            convertView?.findViewById<TextView>(R.id.tvSubject)?.text ="-"
        }

        if (childList[groupPosition].fromName != null) {
            convertView?.findViewById<TextView>(R.id.tvFrom)?.text = childList[groupPosition].fromName
        } else {
            convertView?.findViewById<TextView>(R.id.tvFrom)?.text ="-"
        }

        if (childList[groupPosition].toName != null) {
            convertView?.findViewById<TextView>(R.id.tvTo)?.text = childList[groupPosition].toName
        } else {
            convertView?.findViewById<TextView>(R.id.tvTo)?.text ="-"
        }

        if (childList[groupPosition].remark != null) {
            convertView?.findViewById<TextView>(R.id.tvText)?.text = childList[groupPosition].remark
        } else {
            convertView?.findViewById<TextView>(R.id.tvText)?.text ="-"
        }


        return convertView!!
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    /**
     * Always one child, which matches getChild reading childList by group index.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return 1
    }

    override fun getGroup(groupPosition: Int): Any {
        return this.parentList[groupPosition]
    }

    override fun getGroupCount(): Int {
        return this.parentList.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }
    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var convertView: View? = convertView

        if (convertView == null) {
            val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = layoutInflater.inflate(R.layout.row_expandable_email_log_parent_item_view, null)
        }

        // Both a null date and an empty one lead to "-" in the date field.
        if (parentList[groupPosition].createdDate != null) {
            val inputPattern = "yyyy-MM-dd'T'HH:mm:ss"
            // The pattern has no zone part, so the parsed time is read in the device's default
            // time zone; a string that does not match the pattern makes parse throw.
            val inputFormat = SimpleDateFormat(inputPattern)
            val dateStr = parentList[groupPosition].createdDate
            if (dateStr != null && dateStr.isNotEmpty()) {
                val d = inputFormat.parse(dateStr)
                // The parsed moment in epoch milliseconds is passed to TimeAgo along with the raw
                // string.
                val day = d.time
                val timeAgo = TimeAgo(dateStr, context).timeAgo(day)
                convertView?.findViewById<TextView>(R.id.txtEmailLogDate)?.text = timeAgo
            } else {
                convertView?.findViewById<TextView>(R.id.txtEmailLogDate)?.text ="-"
            }
        } else {
            convertView?.findViewById<TextView>(R.id.txtEmailLogDate)?.text ="-"
        }

        // The arrow's selected flag is set from isExpanded on every bind, so a state-dependent
        // drawable can show the right direction even on a recycled row.
        convertView?.findViewById<ImageView>(R.id.img_expandable_up_downEmailLog)?.setSelected(isExpanded)

        return convertView!!

    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }
}
