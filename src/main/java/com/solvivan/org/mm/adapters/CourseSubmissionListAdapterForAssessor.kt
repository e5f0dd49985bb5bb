/*
 * Shows one row per LectureResultInfo in a RecyclerView. onCreateViewHolder inflates the row
 * layout, and onBindViewHolder hands the item at that position to ViewHolder.bind. bind writes the
 * item's text fields and counts into the row's TextViews. The adapter reads resultList by
 * reference, so rows change only when the list contents change and the adapter is bound again.
 */
package com.solvivan.org.mm.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.LectureResultInfo

class CourseSubmissionListAdapterForAssessor (private val resultList : List<LectureResultInfo>) :
    RecyclerView.Adapter<CourseSubmissionListAdapterForAssessor.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false lets the row's layout params resolve against the
        // RecyclerView while leaving the RecyclerView to add the view itself.
        val inflatedView: View = LayoutInflater.from(parent.context).inflate(R.layout.row_course_submission_item_view, parent, false)
        return ViewHolder(inflatedView)
    }

    override fun getItemCount(): Int {
        // Yields the list size, so an empty list gives zero rows.
        return if (resultList.isNotEmpty()) resultList.size else 0
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(resultList.get(position))
    }
    /**
     * Keeps no fields of its own, and every bind looks each TextView up by id again.
     */
    class ViewHolder (view: View) : RecyclerView.ViewHolder(view) {
        fun bind(obj: LectureResultInfo) {
            val context = itemView.context
            itemView.apply {
                val course = obj.Course
                val batch = obj.Batch
                val module = obj.Module
                val submission = obj.Submission
                val assessor = obj.Assessor
                val iV = obj.IV
                // Every text field is written on both branches, with null or empty values shown as
                // "-". A recycled row therefore never keeps the previous item's text.
                if (course.isNullOrEmpty()){
                    findViewById<TextView>(R.id.tvCourseNameRowCourseSubmission).text = "-"
                }else{
                    findViewById<TextView>(R.id.tvCourseNameRowCourseSubmission).text = course
                }
                if (batch.isNullOrEmpty()){
                    findViewById<TextView>(R.id.tvBathSubmission).text = "-"
                }else{
                    findViewById<TextView>(R.id.tvBathSubmission).text = batch
                }
                if (module.isNullOrEmpty()){
                    findViewById<TextView>(R.id.tvModuleName).text = "-"
                }else{
                    findViewById<TextView>(R.id.tvModuleName).text = module
                }
                if (submission.isNullOrEmpty()){
                    findViewById<TextView>(R.id.tvSubmission).text = "-"
                }else{
                    findViewById<TextView>(R.id.tvSubmission).text = submission
                }
                if (assessor.isNullOrEmpty()){
                    findViewById<TextView>(R.id.tvAssessorName).text = "-"
                }else{
                    findViewById<TextView>(R.id.tvAssessorName).text = assessor
                }
                if (iV.isNullOrEmpty()){
                    findViewById<TextView>(R.id.tvIVName).text = "-"
                }else{
                    findViewById<TextView>(R.id.tvIVName).text = iV
                }
                // The three counts go straight to text through toString, so a Submitted value of 3
                // shows as "3". No placeholder is used for these counts.
                findViewById<TextView>(R.id.tvSubmittedCount).text = obj.Submitted.toString()
                findViewById<TextView>(R.id.tvUnPublishedCount).text = obj.Unpublished.toString()
                findViewById<TextView>(R.id.tvCheckedCount).text = obj.Checked.toString()
                val leftCheck = obj.NotChecked
                // With NotChecked 4 the line reads "4 Submissions left to check." and is shown.
                // With 0 it is set to GONE so it takes no space in the row. Visibility is set on
                // both branches because a recycled row may still carry the state of an earlier
                // item.
                if (leftCheck != 0){
                    findViewById<TextView>(R.id.tvLeftCheck).text = "$leftCheck Submissions left to check."
                    findViewById<TextView>(R.id.tvLeftCheck).visibility = View.VISIBLE
                }else{
                    findViewById<TextView>(R.id.tvLeftCheck).visibility = View.GONE
                }
                setOnClickListener {

                }
            }
        }
    }

}
