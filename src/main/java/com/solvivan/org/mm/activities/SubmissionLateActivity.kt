/*
 * Shows one submission's status, course, batch and module from the launching Intent's extras and
 * stored preferences, then requests the student's result detail through
 * ResultStudentDetailViewModel. When that LiveData emits, the observer fills in the submission
 * date, assessor and internal verifier, showing "-" for missing values. The Up arrow acts as a
 * back press.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.solvivan.org.mm.R
import com.solvivan.org.mm.viewmodels.ResultStudentDetailViewModel
import com.solvivan.org.mm.vos.ResultStudentDetail
import kotlinx.android.synthetic.main.activity_submission_late.*

class SubmissionLateActivity : AppCompatActivity() {

    private lateinit var resultStudentDetailViewModel: ResultStudentDetailViewModel
    // Set only in the observer below; reading it before the first emission throws
    // UninitializedPropertyAccessException.
    lateinit var resultStudentDetail: ResultStudentDetail
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_submission_late)
        setSupportActionBar(toolbar_SubmissionNotAvailable)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = ""

        // Absent string extras come back null; these are shown as they are, except moduleCode and
        // moduleStatus, which the request requires.
        val status = intent.getStringExtra("status")
        val courseName = intent.getStringExtra("courseName")
        val moduleCode = intent.getStringExtra("moduleCode")
        val moduleStatus = intent.getStringExtra("moduleStatus")
        // Absent int extras default to 0 and are passed to the request unchanged.
        val termDetailID = intent.getIntExtra("termDetailID", 0)
        val assignmentSubmissionID = intent.getIntExtra("assignmentSubmissionID", 0)
        // The batch code is read from the "PREFS" file under "batchCode", defaulting to "" when it
        // was never stored.
        val mPrefs = application.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        val batchCode = "" + mPrefs.getString("batchCode", "")

        tvStatusSubmission.text = status
        tvCourseNameLateResultStudent.text = courseName
        tvBatchNameLateResultStudent.text = batchCode
        // Left blank until the detail arrives and the observer replaces it.
        tvSubmissionLateResultStudent.text = ""
        txtModuleLateResultStudent.text = moduleCode

        resultStudentDetailViewModel = ViewModelProviders.of(this).get(ResultStudentDetailViewModel::class.java)

        // The !! makes a missing moduleCode or moduleStatus extra throw NullPointerException
        // before any request is made.
        resultStudentDetailViewModel.getResultStudentDetail(moduleCode!!, moduleStatus!!, termDetailID, assignmentSubmissionID)

        resultStudentDetailViewModel.resultStudentDetail.observe(this, object : Observer<ResultStudentDetail> {
            override fun onChanged(resultStudentDetail: ResultStudentDetail?) {
                // A null detail throws here; otherwise it is stored in the field that the locals
                // below read from.
                this@SubmissionLateActivity.resultStudentDetail = resultStudentDetail!!
                val submissionDate = this@SubmissionLateActivity.resultStudentDetail.submission
                val assessorName = this@SubmissionLateActivity.resultStudentDetail.assessorName
                val internalVerifierName = this@SubmissionLateActivity.resultStudentDetail.iVName
                // Null or empty values display as "-"; for example, an assessorName of "" shows
                // "-".
                tvSubmissionLateResultStudent.text =
                    if (submissionDate.isNullOrEmpty()) "-" else submissionDate
                tvAssessorNameLateResultStudent.text =
                    if (assessorName.isNullOrEmpty()) "-" else assessorName
                tvIvNameLateResultStudent.text =
                    if (internalVerifierName.isNullOrEmpty()) "-" else internalVerifierName
            }
        })

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Handles the Up arrow enabled in onCreate as a back press; other items go to the
            // superclass.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
