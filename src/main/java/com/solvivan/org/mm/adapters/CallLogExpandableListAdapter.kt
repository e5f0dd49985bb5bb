/*
 * Shows call log entries in an ExpandableListView where each group is one EnquiryLog from
 * parentList and has a single child: the EnquiryLog at the same index in childList. Group rows
 * show how long ago the entry was created, using TimeAgo on the parsed createdDate, plus an arrow
 * image whose selected state follows expansion. Child rows show subject, recipient name, related
 * item and remark, and each falls back to "-". Row views are inflated only when the list offers no
 * recycled view, so every bind must set all fields again.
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
import java.util.Date

class CallLogExpandableListAdapter: BaseExpandableListAdapter {

    private lateinit var parentList: List<EnquiryLog>
    private lateinit var childList: List<EnquiryLog>
    private lateinit var context: Context

    /**
     * Only the three-argument constructor sets the lateinit fields, so an adapter made with this
     * one throws on its first access to any of them.
     */
    constructor(){}

    constructor(context: Context, pList: List<EnquiryLog>, cList: List<EnquiryLog>){
        this.context = context
        this.childList = cList
        this.parentList = pList
    }

    // Each group has exactly one child, stored at the group's index.
    override fun getChild(groupPosition: Int, childPosititon: Int): Any {
        return this.childList[groupPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // With one child per group, childPosition is always 0, so every child gets id 0. Because
        // hasStableIds returns false, the list does not treat these ids as stable.
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {

        var v = convertView

        if (v == null) {
            val inflator = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            v = inflator.inflate(R.layout.row_expandable_call_log_child_item_view, null)
        }

        // Pairing by index means childList must hold at least as many entries as parentList. For
        // example, group 2 reads childList[2]. A null field displays "-".
        if(this.childList[groupPosition].subject != null)
            v?.findViewById<TextView>(R.id.tvSubjectCallLog)?.text = this.childList[groupPosition].subject
        else
            v?.findViewById<TextView>(R.id.tvSubjectCallLog)?.text = "-"

        if(this.childList[groupPosition].toName != null)
            v?.findViewById<TextView>(R.id.tvNameCallLog)?.text = this.childList[groupPosition].toName
        else
            v?.findViewById<TextView>(R.id.tvNameCallLog)?.text = "-"


        if(this.childList[groupPosition].related != null)
            v?.findViewById<TextView>(R.id.tvRelatedToCallLog)?.text = this.childList[groupPosition].related
        else
            v?.findViewById<TextView>(R.id.tvRelatedToCallLog)?.text = "-"

        if(this.childList[groupPosition].remark != null)
            v?.findViewById<TextView>(R.id.tvCommentCallLog)?.text = this.childList[groupPosition].remark
        else
            v?.findViewById<TextView>(R.id.tvCommentCallLog)?.text = "-"

        return v!!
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

        var v:View? = convertView

        if (v == null) {
            val inflator = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            v = inflator.inflate(R.layout.row_expandable_call_log_parent_item_view, null)
        }

        if (this.parentList[groupPosition].createdDate != null) {

            val dtStart: String? = this.parentList[groupPosition].createdDate
            // The pattern has a literal T and no zone, so the string is read as a time in the
            // device's default time zone.
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            if (dtStart != null && dtStart.length != 0) {
                val date: Date = format.parse(dtStart)
                val milliseconds: Long = date.time
                // TimeAgo receives both the raw string and its epoch milliseconds, and it supplies
                // the text that is shown.
                val dateStringFormat = TimeAgo(dtStart, context).timeAgo(milliseconds)
                v!!.findViewById<TextView>(R.id.txtCallLogDate).setText(dateStringFormat)
            } else {
                v!!.findViewById<TextView>(R.id.txtCallLogDate).setText("-")
            }
        } else {
            v!!.findViewById<TextView>(R.id.txtCallLogDate).setText("-")
        }

        // Views are reused across groups, so the arrow's selected state is set on every bind: true
        // while the group is expanded and false while it is collapsed.
        val seletedView = v.findViewById<ImageView>(R.id.img_expandable_up_downCallLog)
        seletedView?.isSelected = isExpanded

        return v
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // This is fixed at one to match the index pairing in getChild and getChildView.
        return 1
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }
}
