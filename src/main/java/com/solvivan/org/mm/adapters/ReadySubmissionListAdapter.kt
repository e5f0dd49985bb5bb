/*
 * Lists submissions that are ready for approval in a RecyclerView. Each row shows the module,
 * course, batch, the submitted and not-submitted counts, the assessor and internal check totals,
 * and a formatted due date. onBindViewHolder fetches the activity-scoped SubmissionDetailViewModel
 * and passes it, with the row's submission, to ViewHolder.bind, which also wires two actions.
 * Tapping a row opens SubmissionDetailActivity with the batch, term detail and submission type ids
 * as extras. The approve button opens a confirm dialog whose confirm button asks the view model to
 * approve and then observes its response. The host context must be a FragmentActivity.
 */
package com.solvivan.org.mm.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.SubmissionDetailActivity
import com.solvivan.org.mm.utils.observeAnswer
import com.solvivan.org.mm.viewmodels.SubmissionDetailViewModel
import com.solvivan.org.mm.vos.ApproveSubmission
import com.solvivan.org.mm.vos.Submission

class ReadySubmissionListAdapter(private val readyList: List<Submission>)
    : RecyclerView.Adapter<ReadySubmissionListAdapter.ViewHolder>() {
    /**
     * Reassigned on every bind, but because it comes from the activity's ViewModel store, every
     * row gets the same instance.
     */
    lateinit var approveSubViewModel: SubmissionDetailViewModel
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.row_submission_ready_item_view_admin, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Both branches return the list size, so an empty list yields 0 either way.
        return if (readyList.isEmpty()) 0 else readyList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.itemView.context
        val ready = readyList[position]
        // ViewModelProviders.of ties the view model to the activity, so this cast throws
        // ClassCastException if the row's context is not a FragmentActivity.
        approveSubViewModel = ViewModelProviders.of(context as FragmentActivity).get(SubmissionDetailViewModel::class.java)
        holder.bind(ready, approveSubViewModel)

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(ready: Submission, viewModel: SubmissionDetailViewModel){
            val context = itemView.context

            val sp = context.getSharedPreferences("PREFS",Context.MODE_PRIVATE)
            // The role is read from the "PREFS" preferences on each bind; a missing key returns
            // the empty default, which matches none of the roles below.
            val userRole = sp.getString("userRole", "")!!

            // Only these three roles get the approve button made visible here.
            if (userRole == "Admin" || userRole == "InternalVerifier" || userRole == "ProgramManager"){
                val readyApproveButton = itemView.findViewById(R.id.btnReadySubmissionApprove) as Button
                readyApproveButton.visibility = View.VISIBLE
            }

            val tvModuleName = itemView.findViewById(R.id.tvModuleNameRowSubmissionAdmin) as TextView
            tvModuleName.text = ready.moduleName
            val tvCourseName = itemView.findViewById(R.id.tvCourseNameSubmissionAdmin) as TextView
            tvCourseName.text = ready.courseName
            val tvBatchCode = itemView.findViewById(R.id.tvBatchCodeSubmissionAdmin) as TextView
            tvBatchCode.text = ready.batchCode
            val submittedCount = itemView.findViewById(R.id.tvSubmittedCountAdmin) as TextView
            // Formatting with %s renders the value whatever its type, so counts need no separate
            // conversion.
            submittedCount.text = String.format("%s",ready.submitted)
            val noSubmissionCount = itemView.findViewById(R.id.tvNoSubmittedCountAdmin) as TextView
            noSubmissionCount.text = String.format("%s",ready.noSubmission)

            //cast to text
            val assessorChecked = itemView.findViewById(R.id.tvAssessorChecked) as TextView
            assessorChecked.text = ready.assessorCheck.toString() + " checked"
            val internalChecked= itemView.findViewById(R.id.tvInternalChecked) as TextView
            internalChecked.text = ready.iVCheck.toString() + " checked"


            val months = context.resources.getStringArray(R.array.months)
            // The list of months to be retrieved from the string-array resource

            val date = if (ready.dueDate.isNullOrEmpty()) "2019-06-28T00:00:00" else ready.dueDate
            // The date to be formatted, retrieved from the passed submission object

            //Split up the date into a set of strings.
            val dueDate = date?.split("-", "T", ":")
            // A value shaped "YYYY-MM-DDThh:mm:ss" splits into year, month, day, hour, minute and
            // second, so for month "03" index 2 of months is used and the result reads "DD Mmm
            // YYYY" with the first three characters of that entry. The month must lie within the
            // array and each name must have at least three characters, or this line throws.
            val dueDateFormatted = dueDate!![2] + " " + months[dueDate[1].toInt()-1].substring(0, 3) + " " + dueDate[0]

            //Now set submission date

            val dueDateTextView = itemView.findViewById(R.id.tvDueDateRowSubmissionAdmin) as TextView
            dueDateTextView.text = "Last submission due date is "+ dueDateFormatted

            val approveButton = itemView.findViewById(R.id.btnReadySubmissionApprove) as Button
            approveButton.setOnClickListener {
                // The ids are captured from this bind's submission, so each button approves its
                // own row.
                callDialog(viewModel, ready.batchID, ready.termDetailID, ready.submissionType)
            }

            // The same three ids go into the intent extras so the detail screen can tell which
            // submission was opened.
            itemView.setOnClickListener {
                val intent = SubmissionDetailActivity.getIntent(context)
                intent.putExtra("batchID", ready.batchID)
                intent.putExtra("termDetailID", ready.termDetailID)
                intent.putExtra("submissionType", ready.submissionType)
                context.startActivity(intent)
            }
        }

         /**
          * Builds the dialog from ready_submission_dialog on each click; the cross and cancel only
          * dismiss it, and confirm starts the approval.
          */
         fun callDialog(approveSubViewModel: SubmissionDetailViewModel, batchID: Int, termDetailID: Int, submissionType: Int){
            val context = itemView.context
            val dialogBulder = AlertDialog.Builder(context)
            val Inflater = LayoutInflater.from(itemView.context)
            val dialogView = Inflater.inflate(R.layout.ready_submission_dialog, null)
            dialogBulder.setView(dialogView)
            val ad = dialogBulder.create()

            //now call view item
            val exit = dialogView.findViewById(R.id.img_cross) as ImageView
            exit.setOnClickListener {
                ad.dismiss()
            }

            dialogView.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
                // The request is sent first, then approveSubResponse is observed with the activity
                // as lifecycle owner; success is recognised only when Message equals "Successfully
                // Saved" exactly.
                approveSubViewModel.ApproveSubmission(batchID, termDetailID, submissionType)
                approveSubViewModel.approveSubResponse.observeAnswer(itemView.context as FragmentActivity, Observer<ApproveSubmission> {approveSub ->
                    if (approveSub.Message == "Successfully Saved")
                        Toast.makeText(itemView.context, "Successfully Saved", Toast.LENGTH_SHORT).show()
                    else
                        Toast.makeText(itemView.context, "Sth wrong!!!", Toast.LENGTH_SHORT).show()

                })
                // This toast and the dismiss run at once without waiting for the response; the
                // result toast appears later, when the observer fires.
                Toast.makeText(itemView.context, "You clicked confirm! Congradulation", Toast.LENGTH_SHORT).show()
                ad.dismiss()
            }

            dialogView.findViewById<Button>(R.id.btn_cancel).setOnClickListener {

                ad.dismiss()
            }

            // Shown only after all three listeners are attached.
            ad.show()
        }
    }
}
