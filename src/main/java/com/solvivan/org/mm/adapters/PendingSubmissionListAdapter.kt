/*
 * Lists pending submissions in a RecyclerView, with one row for each Submission in the constructor
 * list, inflated from row_submission_pending_item_view_admin. bind writes the module, course,
 * batch, submission counts and check counts into the row, and it reformats the due date with the
 * months string array. Tapping a row opens SubmissionDetailActivity with the batch, term detail
 * and submission type of the Submission bound last.
 */
package com.solvivan.org.mm.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.SubmissionDetailActivity
import com.solvivan.org.mm.vos.Submission

class PendingSubmissionListAdapter(private val pendingList: List<Submission>) :
    RecyclerView.Adapter<PendingSubmissionListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_submission_pending_item_view_admin, parent, false)
        )
    }

    /**
     * Both branches return the list size, so an empty list gives 0 rows.
     */
    override fun getItemCount(): Int {
        return when {
            pendingList.isEmpty() -> {
                0
            }
            else -> {
                pendingList.size
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(pendingList[position])
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(pending: Submission) {
            val context = itemView.context
            itemView.findViewById<TextView>(R.id.tvModuleNameRowSubmissionAdmin).text =
                pending.moduleName
            itemView.findViewById<TextView>(R.id.tvCourseNameSubmissionAdmin).text =
                pending.courseName
            itemView.findViewById<TextView>(R.id.tvBatchCodeSubmissionAdmin).text =
                pending.batchCode
            // Integer counts are converted with toString before they are written, because setting
            // an Int as text would be taken as a string resource ID.
            itemView.findViewById<TextView>(
                R.id.tvSubmittedCountAdmin
            ).text = pending.submitted.toString()
            itemView.findViewById<TextView>(
                R.id.tvNoSubmittedCountAdmin
            ).text = pending.noSubmission.toString()
            itemView.findViewById<TextView>(
                R.id.tvAssessorChecked
            ).text = pending.assessorCheck.toString() + " checked"
            itemView.findViewById<TextView>(
                R.id.tvInternalChecked
            ).text = pending.iVCheck.toString() + " checked"

            // Due date arrives as "yyyy-MM-ddTHH:mm:ss"; shown as "dd Mon yyyy"
            val monthNames = context.resources.getStringArray(R.array.months)
            // Splitting on "-", "T" and ":" gives year, month, day, hour, minute and second, in
            // that order, at indexes 0 to 5.
            val dates = pending.dueDate.split("-", "T", ":")
            // The month field "05" is parsed to 5 and looks up index 4, and the first three
            // characters of that name are used. This needs a month from 01 to 12 and names at
            // least three characters long.
            val date = dates[2] + " " + monthNames[Integer.parseInt(dates[1]) - 1].substring(0, 3) +
                    " " + dates[0]
            itemView.findViewById<TextView>(R.id.tvDueDateRowSubmissionAdmin).text =
                "Last submission due date is $date"

            // setOnClickListener replaces the listener from any earlier bind, so a recycled row
            // opens the Submission it now shows.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val intent =
                        SubmissionDetailActivity.getIntent(context)
                    // The three extras are put under the keys "batchID", "termDetailID" and
                    // "submissionType", and they are taken from the captured Submission at click
                    // time.
                    intent.putExtra("batchID", pending.batchID)
                    intent.putExtra("termDetailID", pending.termDetailID)
                    intent.putExtra("submissionType", pending.submissionType)
                    context.startActivity(intent)

                }
            })
        }
    }
}
