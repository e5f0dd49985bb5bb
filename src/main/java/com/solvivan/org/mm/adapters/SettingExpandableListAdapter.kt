/*
 * Feeds an expandable settings list: each Settings item in parentList is a group, and its children
 * are looked up in childList by that same item. Every child lookup forces the map result non-null,
 * so each parent must have an entry in the map or the call throws. A row view is reused when the
 * list passes one back and is inflated otherwise. Group rows show an icon, a name and an expand
 * arrow; child rows show an icon, a title, a subtitle and a divider.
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
import com.solvivan.org.mm.vos.ChildSetting
import com.solvivan.org.mm.vos.Settings

class SettingExpandableListAdapter(private val context: Context,
                                   private val parentList:List<Settings>,
                                   private val childList: HashMap<Settings,List<ChildSetting>>):BaseExpandableListAdapter(){


    override fun getGroupCount(): Int {
        return parentList.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return this.childList[this.parentList[groupPosition]]!!.size
    }

    override fun getGroup(groupPosition: Int): Any {
        return parentList[groupPosition]
    }

    override fun getChild(groupPosition: Int, childPosititon: Int): Any {
        return childList[parentList[groupPosition]]!![childPosititon]
    }

    /**
     * IDs are plain positions, and hasStableIds reports them as not stable across data changes.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View{
        var itemView=convertView
        if (itemView==null){
            // Inflated without a parent and then filled below; a reused view skips this step and
            // is only refilled.
            itemView=(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)as LayoutInflater).inflate(R.layout.row_setting_child_item_view,null)
        }
        itemView?.findViewById<ImageView>(R.id.imgViewIconRowChildSetting)?.apply {
            setImageResource(childList[parentList[groupPosition]]!![childPosition].imgSettingIcon)
        }

        // Only the last child of a group shows the divider: with three children, position 2 is
        // VISIBLE while 0 and 1 are INVISIBLE. Both branches set visibility because a reused view
        // may still carry the other state.
        if (childPosition==childList[parentList[groupPosition]]!!.size-1){
            itemView!!.findViewById<View>(R.id.v_child).visibility= View.VISIBLE
        }else{
            itemView!!.findViewById<View>(R.id.v_child).visibility= View.INVISIBLE
        }

       itemView.findViewById<TextView>(R.id.tvSettingTitleRowChildSetting)?.apply {
            text=childList[parentList[groupPosition]]!![childPosition].settingTitleTxt
        }
        itemView.findViewById<TextView>(R.id.tvSettingSubTitleRowChildSetting)?.apply {
            text=childList[parentList[groupPosition]]!![childPosition].settingSubTitle
        }

        return itemView
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var itemView=convertView
        if (itemView==null){
        itemView=(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)as LayoutInflater).inflate(R.layout.row_setting_parent_item_view,null)
        }
        val setting:Settings=parentList[groupPosition]

        itemView?.findViewById<ImageView?>(R.id.imgViewIconRowSetting)?.apply {
            setImageResource(setting.imgIcon)
        }
       itemView?.findViewById<TextView?>(R.id.tvSettingNameRowSetting)?.apply {
            text=setting.settingName
        }
       itemView?.findViewById<ImageView?>(R.id.img_expandable_up_downRowSetting)?.apply {
           // The arrow's selected state follows whether the group is open, so a state-based
           // drawable can show it pointing up or down.
           isSelected=isExpanded

       }
       return itemView!!
    }

    /**
     * Returning true lets child rows be clicked.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun onGroupCollapsed(groupPosition: Int) {
        super.onGroupCollapsed(groupPosition)
    }

    override fun onGroupExpanded(groupPosition: Int) {
        super.onGroupExpanded(groupPosition)
    }
}
