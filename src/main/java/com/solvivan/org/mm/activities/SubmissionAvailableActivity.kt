/*
 * Shows one student's submission details for a module. It reads the course, module, status and ids
 * from the launching intent and the batch code from shared preferences, then fills the header
 * views. It then asks the view model to load the detail and fills the rest of the screen whenever
 * its LiveData emits. Empty submission, assessor or IV values are shown as "-", and the submission
 * date is reformatted as day, short month, year.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.solvivan.org.mm.R
import com.solvivan.org.mm.viewmodels.ResultStudentDetailViewModel
import com.solvivan.org.mm.vos.ResultStudentDetail
import kotlinx.android.synthetic.main.activity_submission_available.*

class SubmissionAvailableActivity : AppCompatActivity() {

    private lateinit var resultStudentDetailViewModel: ResultStudentDetailViewModel

    // Assigned only inside the observer, so reading it before the first emission throws
    // UninitializedPropertyAccessException.
    lateinit var resultStudentDetail: ResultStudentDetail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_submission_available)

        val toolbar : Toolbar = findViewById(R.id.toolbar_SubmissionAvailable)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle("")

        val courseName  = intent.getStringExtra("courseName")
        val moduleCode = intent.getStringExtra("moduleCode")
        val moduleStatus = intent.getStringExtra("moduleStatus")
        // Missing int extras default to 0, while the string extras above may be null and are
        // passed on as they are.
        val termDetailId = intent.getIntExtra("termDetailID", 0)
        val assignmentSubmissionId = intent.getIntExtra("assignmentSubmissionID",0)

        val preferences = application.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        // An absent key yields the empty default, and prefixing "" gives a non-null String type.
        val batchCode = "" + preferences.getString("batchCode", "")

        val tvCourseName : TextView = findViewById(R.id.tvCourseNameAvaResultStudent)
        tvCourseName.text = courseName

        val tvBatchName : TextView = findViewById(R.id.tvBatchNameAvaResultStudent)
        tvBatchName.text = batchCode

        val tvModuleName : TextView = findViewById(R.id.tvModuleNameAvaResultStudent)
        tvModuleName.text = moduleCode

        resultStudentDetailViewModel = ViewModelProviders.of(this).get(ResultStudentDetailViewModel::class.java)
        // The load is started before observing, and the observer receives the value once it is
        // registered and the activity is active.
        resultStudentDetailViewModel.getResultStudentDetail(moduleCode,moduleStatus,termDetailId,assignmentSubmissionId)
        resultStudentDetailViewModel.resultStudentDetail.observe(this, Observer {
            resultStudentDetail = it

            val submission = resultStudentDetail.submission
            val assessorName = resultStudentDetail.assessorName
            val iVName = resultStudentDetail.iVName

            if(submission.isNullOrEmpty()){
                tvSubmissionAvaResultStudent.text = "-"
            }else {
                tvSubmissionAvaResultStudent.text = submission
            }

            if(assessorName.isNullOrEmpty()){
                tvAssessorNameAvaResultStudent.text = "-"
            }else {
                tvAssessorNameAvaResultStudent.text = assessorName
            }

            if(iVName.isNullOrEmpty()){
                tvIvNameAvaResultStudent.text = "-"
            }else {
                tvIvNameAvaResultStudent.text = iVName
            }


            //Date format Setup
            val months : Array<String> = resources.getStringArray(R.array.months)
            val submissionDate = resultStudentDetail.submissionDate
            var submissionDateTxt = ""

            if(!submissionDate.isNullOrEmpty()){
                // Splitting on "-", "T" and ":" turns, for example, "2019-07-05T10:30:00" into
                // [2019, 07, 05, 10, 30, 00]. The day at index 2, the first three letters of
                // months[6] and the year at index 0 then form the text. This needs a month from 1
                // to 12 and month names of at least three characters.
                submissionDateTxt = submissionDate.split("-","T",":").let {
                    it[2] + " " +  months[it[1].toInt() - 1].substring(0,3) + " " + it[0]
                }
                tvSubmissionDueDateAvaResultStudent.text = "Last submission due date is " + submissionDateTxt + " ."

                tvDescriptionAvaResultStudent.text = "Last submission date for " + moduleCode + " module is " + submissionDateTxt

            } else {
                tvSubmissionDueDateAvaResultStudent.text = "Last submission due date is - "

                tvDescriptionAvaResultStudent.text = "Last submission date for " + moduleCode + " module is -"
            }

        })

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // The toolbar's Up arrow behaves like the back button.
            android.R.id.home -> {
                this.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
