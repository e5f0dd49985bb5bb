/*
 * Lists ChildClass entries in a RecyclerView, each row showing class name, status and time. A row
 * whose status text is "Missed" gets white text on a red background. Any other row is restored to
 * the colors and background its layout had when the holder was created. Because holders are
 * recycled, bind must set these colors on every call, or a highlighted row would keep its red look
 * when it is reused.
 */
package com.solvivan.org.mm.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.ChildClass

class ClassessChildAdapter(val childList: List<ChildClass>): RecyclerView.Adapter<ClassessChildAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClassessChildAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_classes_child_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return childList.size
    }

    override fun onBindViewHolder(holder: ClassessChildAdapter.ViewHolder, position: Int) {
        holder.bind(childList[position])
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        /**
         * Captured once in the holder's constructor, before any bind can recolor the views, so
         * these fields hold the layout's original values.
         */
        private val defaultClassNameColors = itemView.findViewById<TextView>(R.id.tvClassName).textColors
        private val defaultStatusColors = itemView.findViewById<TextView>(R.id.tvStatus).textColors
        private val defaultTimeColors = itemView.findViewById<TextView>(R.id.tvTime).textColors
        /**
         * The background is stored as the drawable's constant state rather than as the drawable
         * itself. It is null when the row's layout has no background.
         */
        private val defaultRowBackground = itemView.findViewById<RelativeLayout>(R.id.rlChildRowClasses).background?.constantState

        fun bind(obj: ChildClass) {

            itemView.findViewById<TextView>(R.id.tvClassName).text = obj.className
            itemView.findViewById<TextView>(R.id.tvStatus).text = obj.classStatus
            itemView.findViewById<TextView>(R.id.tvTime).text = obj.timeTxt

            // Missed classes are highlighted with white text on a red background
            if(itemView.findViewById<TextView>(R.id.tvStatus).text == "Missed")
            {
                itemView.findViewById<TextView>(R.id.tvClassName).setTextColor(itemView.context.resources.getColor(R.color.pureWhite))
                itemView.findViewById<TextView>(R.id.tvStatus).setTextColor(itemView.context.resources.getColor(R.color.pureWhite))
                itemView.findViewById<TextView>(R.id.tvTime).setTextColor(itemView.context.resources.getColor(R.color.pureWhite))
                itemView.findViewById<RelativeLayout>(R.id.rlChildRowClasses).setBackgroundColor(itemView.context.resources.getColor(R.color.red))
            }
            else
            {
                // Restores the defaults saved at construction, which undoes a red highlight left
                // by an earlier bind of this holder.
                itemView.findViewById<TextView>(R.id.tvClassName).setTextColor(defaultClassNameColors)
                itemView.findViewById<TextView>(R.id.tvStatus).setTextColor(defaultStatusColors)
                itemView.findViewById<TextView>(R.id.tvTime).setTextColor(defaultTimeColors)
                // newDrawable builds a fresh drawable from the saved state on each restore. If no
                // background was saved, the row ends up with none.
                itemView.findViewById<RelativeLayout>(R.id.rlChildRowClasses).background = defaultRowBackground?.newDrawable()
            }
        }
    }
}
