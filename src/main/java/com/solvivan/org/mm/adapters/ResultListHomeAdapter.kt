/*
 * Renders each Result as a home-screen card with course name, status text, an icon and a
 * background. bind first applies the icon and background carried on the Result, then, for five
 * known status strings, replaces them with fixed drawables and a status text color. Rows map
 * directly to list positions, and the list size sets the row count.
 */
package com.solvivan.org.mm.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.Result
import kotlinx.android.synthetic.main.row_result_item_view_home.view.*

class ResultListHomeAdapter(private val resultList: ArrayList<Result>) : RecyclerView.Adapter<ResultListHomeAdapter.ViewHolder>()  {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        fun bind(obj: Result){
            itemView.tvCourseNameResultHome.setText(obj.courseName)
            itemView.imgView_PassFail.setImageResource(obj.imgPassFail)
            itemView.tvPassFailResultHome.setText(obj.status)
            // These values remain only when the status matches none of the branches below.
            itemView.relativeLayoutResultHome.setBackgroundResource(obj.imgBackcground)
            // Matching is exact and case-sensitive, so a status such as pass keeps the item's own
            // drawables; text color is set only inside the branches, so an unmatched row keeps
            // whatever color its recycled view last had.
            when(obj.status){
                "Distinct"-> {
                    itemView.relativeLayoutResultHome.setBackgroundResource(R.drawable.ic_distinct_background)
                    // Each branch sets background, text color and icon together, so a view
                    // recycled from another status is fully overwritten.
                    itemView.tvPassFailResultHome.setTextColor(Color.parseColor("#8b4bef"))
                    itemView.imgView_PassFail.setImageResource(R.drawable.ic_distinct_count_color)
                }
                "Pass"-> {
                    itemView.relativeLayoutResultHome.setBackgroundResource(R.drawable.ic_pass_background)
                    itemView.tvPassFailResultHome.setTextColor(Color.parseColor("#3986e2"))
                    itemView.imgView_PassFail.setImageResource(R.drawable.ic_pass_count_color)
                }
                "Redo"-> {
                    itemView.relativeLayoutResultHome.setBackgroundResource(R.drawable.ic_redo_background)
                    itemView.tvPassFailResultHome.setTextColor(Color.parseColor("#eda43a"))
                    itemView.imgView_PassFail.setImageResource(R.drawable.ic_redo_count_color)
                }
                "Fail"-> {
                    itemView.relativeLayoutResultHome.setBackgroundResource(R.drawable.ic_redo_background)
                    itemView.tvPassFailResultHome.setTextColor(Color.parseColor("#ef5e5e"))
                    itemView.imgView_PassFail.setImageResource(R.drawable.ic_fail_red)
                }
                "Merit"-> {
                    itemView.relativeLayoutResultHome.setBackgroundResource(R.drawable.ic_merit_background)
                    itemView.tvPassFailResultHome.setTextColor(Color.parseColor("#23ba13"))
                    itemView.imgView_PassFail.setImageResource(R.drawable.ic_merit_count_color)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_result_item_view_home, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {

        // The size is read on each call, so it tracks the list as it is when the view asks.
        return resultList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val o = resultList[position]
        holder.bind(o)
    }

}
