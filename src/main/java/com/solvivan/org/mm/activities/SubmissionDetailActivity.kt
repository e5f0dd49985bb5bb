/*
 * Shows one submission's details for a batch. It reads the batch, term detail and submission type
 * ids from the launching intent and asks SubmissionDetailViewModel to load that detail. Each time
 * the view model's LiveData emits, the header, the counts, the due date, the student list and the
 * check-status views are filled in. Views are set only inside that observer. The toolbar's up
 * arrow goes back through normal back navigation.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.SubmissionStudentListAdapter
import com.solvivan.org.mm.viewmodels.SubmissionDetailViewModel
import com.solvivan.org.mm.vos.SubmissionDetail
import kotlinx.android.synthetic.main.activity_submission_detail.*

class SubmissionDetailActivity : AppCompatActivity() {

    private lateinit var submissionDetailViewModel: SubmissionDetailViewModel
    // Assigned only inside the observer, so reading it before the first emission throws
    // UninitializedPropertyAccessException.
    lateinit var submissionDetail: SubmissionDetail
    var courseName: String? = null
    var batchCode: String? = null
    var assessorName: String? = null
    var ivName: String? = null
    var moduleName: String? = null

    companion object {
        /**
         * Adds no extras, so a caller must put "batchID", "termDetailID" and "submissionType"
         * itself; otherwise onCreate falls back to 0 for each.
         */
        fun getIntent(context: Context) = Intent(context, SubmissionDetailActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_submission_detail)

        setSupportActionBar(toolbar_SubmissionDetail)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        supportActionBar.apply {
            title = ""
        }

        // Missing extras become 0 and are passed to the view model unchanged.
        val batchID = intent.getIntExtra("batchID", 0)
        val termDetailID = intent.getIntExtra("termDetailID", 0)
        val submissionType = intent.getIntExtra("submissionType", 0)

        submissionDetailViewModel = ViewModelProviders.of(this).get(SubmissionDetailViewModel::class.java)
        // Starts the load first; the result arrives only through the submissionDetail LiveData
        // observed below.
        submissionDetailViewModel.getSubDetailList(batchID, termDetailID, submissionType)
        submissionDetailViewModel.submissionDetail.observe(this, Observer {
            submissionDetail = it
            courseName = submissionDetail.CourseName
            batchCode = submissionDetail.BatchCode
            assessorName = submissionDetail.AssessorName
            ivName = submissionDetail.IVName
            moduleName = submissionDetail.ModuleName

            // A null or empty assessor or IV name is shown as "-" instead of a blank field.
            if (assessorName.isNullOrEmpty()) {
                assessorName = "-"
            }

            if (ivName.isNullOrEmpty()) {
                ivName = "-"
            }

            tvModuleName.text = moduleName
            tvCourseNameSubmissionDetailAdmin.text = courseName
            tvBatchNameSubmissionDetailAdmin.text = batchCode
            tvAssessorNameSubDetailAdmin.text = assessorName
            tvIVNameSubDetailAdmin.text = ivName
            tvStuSubmittedCount.text = submissionDetail.Submitted.toString() + " submitted"
            tvStuLeftCount.text = submissionDetail.NoSubmission.toString() + " left to go"

            val studentList = submissionDetail.StudentList
            val months = resources.getStringArray(R.array.months)
            val date = submissionDetail.DueDate
            // Split the date-time into year, month, day and time parts, shown as "day Mon year"
            val values = date.split("-", "T", ":")

            var day = values[2]
            // The month number picks the entry at that number minus one in the months array,
            // trimmed to three characters; "03" selects index 2. A month outside 1–12, or an entry
            // shorter than three characters, throws.
            var month = months[values[1].toInt() - 1].substring(0, 3)
            var year = values[0]
            var dueDate = "$day $month $year"

            tvDueDateSubmissionDetial.text = "Last submission due date is $dueDate"

            // The adapter is built only for a non-empty list, and the section title is made
            // visible only then; an empty list hides the RecyclerView instead.
            if (studentList.isNotEmpty()) {
                tvSubmissionTitle.visibility = View.VISIBLE
                val submissionStudentListAdapter = SubmissionStudentListAdapter(
                    studentList, batchID, termDetailID, moduleName.toString(), submissionType
                )
                rvSubmittedStudentsRowSubmissionDetailAdmin.layoutManager =
                    LinearLayoutManager(this@SubmissionDetailActivity)
                rvSubmittedStudentsRowSubmissionDetailAdmin.adapter = submissionStudentListAdapter
            } else {
                rvSubmittedStudentsRowSubmissionDetailAdmin.visibility = View.GONE
            }

            // The layout animation is reattached on every emission, after the adapter has been
            // set.
            val controller =
                AnimationUtils.loadLayoutAnimation(this, R.anim.recycler_layout_animation)
            rvSubmittedStudentsRowSubmissionDetailAdmin.layoutAnimation = controller

            // With no assessor checks, every assessor and IV count view is hidden, so only the
            // pending labels remain. The IV branch below runs only when assessorCheck is nonzero.
            if (submissionDetail.assessorCheck == 0) {
                tvAssessorCheckedCount.visibility = View.GONE
                imgAllAssessorChecked.visibility = View.GONE
                tvAssessorLeftCount.visibility = View.GONE
                tvIVCheckedCount.visibility = View.GONE
                imgAllIVChecked.visibility = View.GONE
                tvIVLeftCount.visibility = View.GONE
            } else {
                tvAssessorCheckPending.visibility = View.GONE
                tvAssessorCheckedCount.text = submissionDetail.assessorCheck.toString() + " checked"

                // If nothing is left, the count is hidden and the all-checked image stays.
                // Otherwise the image is hidden: assessorCheck 5 with assessorLeft 2 shows "5
                // checked" and "2 left to go".
                if (submissionDetail.assessorLeft == 0) {
                    tvAssessorLeftCount.visibility = View.GONE
                } else {
                    imgAllAssessorChecked.visibility = View.GONE
                    tvAssessorLeftCount.text = submissionDetail.assessorLeft.toString() + " left to go"
                }

                // Mirrors the assessor logic for IV counts, using iVCheck and iVLeft.
                if (submissionDetail.iVCheck == 0) {
                    tvIVCheckedCount.visibility = View.GONE
                    imgAllIVChecked.visibility = View.GONE
                    tvIVLeftCount.visibility = View.GONE
                } else {
                    tvIVCheckPending.visibility = View.GONE
                    tvIVCheckedCount.text = submissionDetail.iVCheck.toString() + " checked"

                    if (submissionDetail.iVLeft == 0) {
                        tvIVLeftCount.visibility = View.GONE
                    } else {
                        imgAllIVChecked.visibility = View.GONE
                        tvIVLeftCount.text = submissionDetail.iVLeft.toString() + " left to go"
                    }
                }
            }

        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow, enabled in onCreate, is handled as a back press and
            // consumed.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
