/*
 * Shows one row per grading module in a RecyclerView, giving each a shortened module code, a
 * status label, and colours and an icon chosen by that label; tapping a row opens one of three
 * submission screens. onCreateViewHolder inflates the row layout and builds a ViewHolder, which
 * records the layout's original styling once. onBindViewHolder hands the item at that position and
 * the shared course name to bind. bind first writes the status label, then resets styling, then
 * applies the style for that label, and finally installs the click handler. The label shown in the
 * status TextView is the one key used for both styling and click routing.
 */
package com.solvivan.org.mm.adapters

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.SubmissionActivity
import com.solvivan.org.mm.activities.SubmissionAvailableActivity
import com.solvivan.org.mm.activities.SubmissionLateActivity
import com.solvivan.org.mm.vos.GradingModule

/**
 * Keeps the module list and the course name for the adapter's lifetime; the same course name goes
 * to every row's bind and every launched screen.
 */
class ResultAdapter(
    private val gradingModuleList: List<GradingModule>,
    private val corurseName: String
):RecyclerView.Adapter<ResultAdapter.ViewHolder>() {

    /**
     * Its fields are read from the freshly inflated view in the constructor, before any bind has
     * changed the styling, so they hold the layout's own values.
     */
    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        // Row styling as inflated, restored on every bind so recycled rows start from the layout.
        private val defaultRowBackground = view.findViewById<RelativeLayout>(R.id.rl_RowResult).background?.constantState
        /**
         * Reused as the same drawable instance on every reset, unlike the row background, which is
         * copied.
         */
        private val defaultStatusIcon = view.findViewById<ImageView>(R.id.img_view_statusIcon_RowResult).drawable
        /**
         * Colour state lists are captured so the reset restores every state's colour, not just one
         * colour value.
         */
        private val defaultNameColors = view.findViewById<TextView>(R.id.tvModuleNameStuResult).textColors
        private val defaultStatusColors = view.findViewById<TextView>(R.id.tvModuleStatusStuResult).textColors

        /**
         * The order matters: the status label must be written before the styling checks and the
         * click handler, because both read the label back from the TextView rather than from
         * obj.moduleStatus.
         */
        fun bind(obj: GradingModule, courseName: String){
            val  context = itemView.context

            // Exact, case-sensitive matching: "Avaliable" is shown as "AVA" and "N/A" as "NA", and
            // any other value such as "Pass" is shown unchanged.
            when (obj.moduleStatus) {
                "Avaliable" ->{
                    itemView.findViewById<TextView>(R.id.tvModuleStatusStuResult).text = "AVA"
                }
                "N/A" ->{
                    itemView.findViewById<TextView>(R.id.tvModuleStatusStuResult).text = "NA"
                }
                else -> {
                    itemView.findViewById<TextView>(R.id.tvModuleStatusStuResult).text = obj.moduleStatus
                }
            }



            // Codes longer than seven characters keep their first seven plus "...", so "ABCDEFGHI"
            // (9 characters) shows as "ABCDEFG..."; a code of exactly seven characters is shown
            // whole.
            if (obj.moduleCode.length > 7) {
                itemView.findViewById<TextView>(R.id.tvModuleNameStuResult).text = obj.moduleCode.substring(0, 7) + "..."
            } else {
                itemView.findViewById<TextView>(R.id.tvModuleNameStuResult).text = obj.moduleCode
            }

            // Rows are recycled, so a holder may still carry the colours and icon of the status it
            // showed before; without this reset, a row whose label matches no block below would
            // keep that stale styling.
            itemView.findViewById<RelativeLayout>(R.id.rl_RowResult).background = defaultRowBackground?.newDrawable()
            itemView.findViewById<ImageView>(R.id.img_view_statusIcon_RowResult).setImageDrawable(defaultStatusIcon)
            itemView.findViewById<TextView>(R.id.tvModuleNameStuResult).setTextColor(defaultNameColors)
            itemView.findViewById<TextView>(R.id.tvModuleStatusStuResult).setTextColor(defaultStatusColors)

            // Each styling block below matches one exact displayed status, so at most one applies;
            // a status matching none of them keeps the layout's default colours and icon restored above.
            if (itemView.findViewById<TextView>(R.id.tvModuleStatusStuResult).text == "Pass") {
                itemView.findViewById<RelativeLayout>(R.id.rl_RowResult).setBackgroundColor(context.resources.getColor(R.color.blue))
                itemView.findViewById<ImageView>(R.id.img_view_statusIcon_RowResult).setImageResource(R.drawable.ic_pass_white)
                itemView.findViewById<TextView>(R.id.tvModuleNameStuResult).setTextColor(context.resources.getColor(R.color.white))
                itemView.findViewById<TextView>(R.id.tvModuleStatusStuResult).setTextColor(context.resources.getColor(R.color.white))
            }

            if (itemView.findViewById<TextView>(R.id.tvModuleStatusStuResult).text == "Fail") {
                itemView.findViewById<RelativeLayout>(R.id.rl_RowResult).setBackgroundColor(context.resources.getColor(R.color.red))
                itemView.findViewById<ImageView>(R.id.img_view_statusIcon_RowResult).setImageResource(R.drawable.ic_fail)
                itemView.findViewById<TextView>(R.id.tvModuleNameStuResult).setTextColor(context.resources.getColor(R.color.white))
                itemView.findViewById<TextView>(R.id.tvModuleStatusStuResult).setTextColor(context.resources.getColor(R.color.white))
            }

            if (itemView.findViewById<TextView>(R.id.tvModuleStatusStuResult).text == "Redo") {
                itemView.findViewById<RelativeLayout>(R.id.rl_RowResult).setBackgroundColor(context.resources.getColor(R.color.orange))
                itemView.findViewById<ImageView>(R.id.img_view_statusIcon_RowResult).setImageResource(R.drawable.ic_redo_white)
                itemView.findViewById<TextView>(R.id.tvModuleNameStuResult).setTextColor(context.resources.getColor(R.color.white))
                itemView.findViewById<TextView>(R.id.tvModuleStatusStuResult).setTextColor(context.resources.getColor(R.color.white))
            }

            if (itemView.findViewById<TextView>(R.id.tvModuleStatusStuResult).text == "Merit") {
                itemView.findViewById<RelativeLayout>(R.id.rl_RowResult).setBackgroundColor(context.resources.getColor(R.color.green))
                itemView.findViewById<ImageView>(R.id.img_view_statusIcon_RowResult).setImageResource(R.drawable.ic_result_status)
                itemView.findViewById<TextView>(R.id.tvModuleNameStuResult).setTextColor(context.resources.getColor(R.color.white))
                itemView.findViewById<TextView>(R.id.tvModuleStatusStuResult).setTextColor(context.resources.getColor(R.color.white))
            }

            if (itemView.findViewById<TextView>(R.id.tvModuleStatusStuResult).text == "Distinct") {
                itemView.findViewById<RelativeLayout>(R.id.rl_RowResult).setBackgroundColor(context.resources.getColor(R.color.pupple))
                itemView.findViewById<ImageView>(R.id.img_view_statusIcon_RowResult).setImageResource(R.drawable.ic_distinct)
                itemView.findViewById<TextView>(R.id.tvModuleNameStuResult).setTextColor(context.resources.getColor(R.color.white))
                itemView.findViewById<TextView>(R.id.tvModuleStatusStuResult).setTextColor(context.resources.getColor(R.color.white))
            }

            if (itemView.findViewById<TextView>(R.id.tvModuleStatusStuResult).text == "Submitted") {
                itemView.findViewById<RelativeLayout>(R.id.rl_RowResult).setBackgroundColor(context.resources.getColor(R.color.blue))
                itemView.findViewById<ImageView>(R.id.img_view_statusIcon_RowResult).setImageResource(R.drawable.ic_submitted)
                itemView.findViewById<TextView>(R.id.tvModuleNameStuResult).setTextColor(context.resources.getColor(R.color.white))
                itemView.findViewById<TextView>(R.id.tvModuleStatusStuResult).setTextColor(context.resources.getColor(R.color.white))
            }

            // The available state keeps a dark module name and green status text instead of the
            // all-white text used by the filled states.
            if (itemView.findViewById<TextView>(R.id.tvModuleStatusStuResult).text == "AVA") {
                itemView.findViewById<RelativeLayout>(R.id.rl_RowResult).setBackgroundColor(context.resources.getColor(R.color.pureWhite))
                itemView.findViewById<ImageView>(R.id.img_view_statusIcon_RowResult).setImageResource(R.drawable.ic_ava)
                itemView.findViewById<TextView>(R.id.tvModuleNameStuResult).setTextColor(Color.BLACK)
                itemView.findViewById<TextView>(R.id.tvModuleStatusStuResult).setTextColor(context.resources.getColor(R.color.green))
                // This replaces the colour background set just above, so the final background is
                // the green border drawable, not pureWhite.
                itemView.findViewById<RelativeLayout>(R.id.rl_RowResult).setBackgroundResource(R.drawable.border_tv_bg_green)
            }

            // Rows labelled "NA" get the gray style here and are also the only rows the click
            // handler ignores.
            if (itemView.findViewById<TextView>(R.id.tvModuleStatusStuResult).text == "NA") {
                itemView.findViewById<RelativeLayout>(R.id.rl_RowResult).setBackgroundColor(context.resources.getColor(R.color.gray))
                itemView.findViewById<ImageView>(R.id.img_view_statusIcon_RowResult).setImageResource(R.drawable.ic_na)
                itemView.findViewById<TextView>(R.id.tvModuleNameStuResult).setTextColor(context.resources.getColor(R.color.white))
                itemView.findViewById<TextView>(R.id.tvModuleStatusStuResult).setTextColor(context.resources.getColor(R.color.white))
            }

            // Like "AVA", this ends with a border drawable that replaces the white colour
            // background, here paired with red status text.
            if (itemView.findViewById<TextView>(R.id.tvModuleStatusStuResult).text == "Late") {
                itemView.findViewById<RelativeLayout>(R.id.rl_RowResult).setBackgroundColor(context.resources.getColor(R.color.white))
                itemView.findViewById<ImageView>(R.id.img_view_statusIcon_RowResult).setImageResource(R.drawable.ic_late)
                itemView.findViewById<TextView>(R.id.tvModuleNameStuResult).setTextColor(Color.BLACK)
                itemView.findViewById<TextView>(R.id.tvModuleStatusStuResult).setTextColor(context.resources.getColor(R.color.red))
                itemView.findViewById<RelativeLayout>(R.id.rl_RowResult).setBackgroundResource(R.drawable.border_tv_bg_red)
            }

            // Installed on every bind, replacing the previous listener, so a recycled row opens
            // the screen for its current item; the label is read again when the row is tapped, not
            // when it is bound.
            itemView.setOnClickListener {
                // A row showing "NA" does nothing when tapped.
                if (itemView.findViewById<TextView>(R.id.tvModuleStatusStuResult).text != "NA"){
                    // Routing by label: "Late" opens the late-submission screen, "AVA" the
                    // available-submission screen, and every other label, including "Pass", "Fail"
                    // or an unrecognised one, the general submission screen.
                    if (itemView.findViewById<TextView>(R.id.tvModuleStatusStuResult).text == "Late"){
                        val intent = Intent(context, SubmissionLateActivity::class.java)
                        intent.putExtra("courseName", courseName)
                        // All three branches send the same six extras, but "status" carries the
                        // shown label while "moduleStatus" carries the raw value, so for an
                        // available module the first is "AVA" and the second "Avaliable".
                        intent.putExtra("status", itemView.findViewById<TextView>(R.id.tvModuleStatusStuResult).text as String)
                        intent.putExtra("moduleCode", obj.moduleCode)
                        intent.putExtra("moduleStatus", obj.moduleStatus)
                        intent.putExtra("termDetailID", obj.termDetailID)
                        intent.putExtra("assignmentSubmissionID", obj.assignmentSubmissionID)
                        // The activity is started from the row view's context, which is the
                        // context the row was inflated with.
                        context.startActivity(intent)
                    } else if (itemView.findViewById<TextView>(R.id.tvModuleStatusStuResult).text == "AVA"){
                        val intent = Intent(context, SubmissionAvailableActivity::class.java)
                        intent.putExtra("courseName", courseName)
                        intent.putExtra("status", itemView.findViewById<TextView>(R.id.tvModuleStatusStuResult).text as String)
                        intent.putExtra("moduleCode", obj.moduleCode)
                        intent.putExtra("moduleStatus", obj.moduleStatus)
                        intent.putExtra("termDetailID", obj.termDetailID)
                        intent.putExtra("assignmentSubmissionID", obj.assignmentSubmissionID)
                        context.startActivity(intent)

                    } else {
                        val intent = Intent(context, SubmissionActivity::class.java)
                        intent.putExtra("courseName", courseName)
                        intent.putExtra("status", itemView.findViewById<TextView>(R.id.tvModuleStatusStuResult).text as String)
                        intent.putExtra("moduleCode", obj.moduleCode)
                        intent.putExtra("moduleStatus", obj.moduleStatus)
                        intent.putExtra("termDetailID", obj.termDetailID)
                        intent.putExtra("assignmentSubmissionID", obj.assignmentSubmissionID)
                        context.startActivity(intent)
                    }
                }
            }

        }
    }

    /**
     * Inflating with the parent supplies layout parameters, while attachToRoot is false because
     * RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_course_result_item_view, parent, false)

        return ViewHolder(itemView)
    }

    /**
     * Yields the list size, which is 0 for an empty list, so no rows are bound.
     */
    override fun getItemCount(): Int {
        return if (gradingModuleList.isEmpty()) 0
        else gradingModuleList.size
    }

    /**
     * The position indexes the list directly, and the same course name is passed for every row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(gradingModuleList[position], corurseName)
    }

}
