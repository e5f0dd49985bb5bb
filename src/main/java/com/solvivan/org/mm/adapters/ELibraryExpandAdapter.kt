/*
 * Feeds an expandable list whose groups are the header strings and whose children are the strings
 * stored under each header's key in the map. Every lookup goes from position to header string to
 * map entry, so each header needs a matching key. Group and child rows come from two layouts and
 * reuse any view passed in. A header row changes its text colour, arrow icon and bottom view
 * depending on whether the group is expanded.
 */
package com.solvivan.org.mm.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

import com.solvivan.org.mm.R

import java.util.HashMap

class ELibraryExpandAdapter(context: Context, listDataHeader: List<String>,
                            listDataChild: HashMap<String,List<String>>) : BaseExpandableListAdapter() {

    private val _context: Context = context

    // header titles
    private val _listDataHeader: List<String> = listDataHeader

    // child data in format of header title, child title
    private val _listDataChild: HashMap<String, List<String>> = listDataChild

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        // Resolves the header title at groupPosition and then that title's list; the !! throws if
        // the map has no entry for the title.
        return this._listDataChild[this._listDataHeader[groupPosition]]!![childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Ids are plain positions, and because hasStableIds returns false the list does not expect
        // them to follow the data.
        return  childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        view: View?,
        parent: ViewGroup?
    ): View {
        var childView = view
        val childText  = getChild(groupPosition, childPosition)

        // A new row is inflated only when no recycled view is given; a reused row keeps its layout
        // and only its text is replaced.
        if (childView == null) {
            childView = LayoutInflater.from(this._context).inflate(R.layout.elibrary_list_item, null)
        }

        val txtListChild = childView!!
            .findViewById(R.id.expListItem) as TextView

        txtListChild.setText(childText.toString())
        return childView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Uses the same header-to-map lookup as getChild, so a header with no entry throws here as
        // well.
        return this._listDataChild[this._listDataHeader[groupPosition]]!!.size
    }

    override fun getGroup(groupPosition: Int): Any {
        return this._listDataHeader[groupPosition]
    }

    override fun getGroupCount(): Int {
        return this._listDataHeader.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        view: View?,
        parent: ViewGroup?
    ): View {
        var headerView = view
        val headerTitle = getGroup(groupPosition) as String

        if(headerView == null) {
            headerView = LayoutInflater.from(this._context).inflate(R.layout.elibrary_list_group, null)
        }
        // Both branches set the colour, the icon and the bottom view's visibility, so a recycled
        // header never keeps the look of its previous expanded or collapsed state.
        if(isExpanded) {
            headerView!!.findViewById<TextView>(R.id.expListHeader).setTextColor(Color.parseColor("#3986e2"))
            headerView.findViewById<ImageView>(R.id.expListImage).setImageResource(R.drawable.up_icon)
            val bottomView = headerView!!.findViewById(R.id.bottom_view) as View
            bottomView.visibility = View.VISIBLE
        }else {
            headerView!!.findViewById<TextView>(R.id.expListHeader).setTextColor(Color.parseColor("#7c7c7c"))
            headerView!!.findViewById<ImageView>(R.id.expListImage).setImageResource(R.drawable.down_icon)
            val bottomView = headerView!!.findViewById(R.id.bottom_view) as View
            bottomView.visibility = View.GONE
        }
        val lblListHeader = headerView
            .findViewById(R.id.expListHeader) as TextView
        // Bold and the title are applied on every bind, whatever the row showed before.
        lblListHeader.setTypeface(null, Typeface.BOLD)
        lblListHeader.setText(headerTitle)
        return headerView
    }
    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

}
