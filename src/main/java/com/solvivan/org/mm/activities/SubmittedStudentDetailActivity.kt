/*
 * Shows one student's submission for a module. onCreate reads the batch, term detail, submission
 * type, student ID and module name from the launching Intent, asks SubmissionDetailViewModel to
 * load the detail, and observes its submittedStuDetail LiveData. Each emitted
 * SubmittedStudentDetail fills the course, batch, due-date, assessor and IV fields, a check-status
 * icon, a relative submission time and the student's name and photo. It then splits the file list
 * into one main assignment, which opens in OpenFileActivity when tapped, and other attachments
 * shown through AttachFileListAdapter, hiding any section that has no files. The toolbar's up
 * button acts as back.
 */
package com.solvivan.org.mm.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.AttachFileListAdapter
import com.solvivan.org.mm.utils.TimeAgo
import com.solvivan.org.mm.utils.getFileIcon
import com.solvivan.org.mm.viewmodels.SubmissionDetailViewModel
import com.solvivan.org.mm.vos.File
import com.solvivan.org.mm.vos.SubmittedStudentDetail
import de.hdodenhof.circleimageview.CircleImageView
import java.text.SimpleDateFormat
import java.util.Date

class SubmittedStudentDetailActivity : AppCompatActivity() {

    companion object {
        /**
         * Returns a bare Intent with no extras; the caller must add batchID, termDetailID,
         * submissionType, studentID and moduleName, since onCreate falls back to 0, or null for
         * moduleName, for any missing key.
         */
        fun getIntent(context: Context): Intent = Intent(context, SubmittedStudentDetailActivity::class.java)
    }

    private lateinit var submissionDetailViewModel: SubmissionDetailViewModel
    /**
     * Set only inside the LiveData observer, so reading it before the first emission throws
     * UninitializedPropertyAccessException.
     */
    lateinit var stuDetail: SubmittedStudentDetail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_submitted_student_detail)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_SubmittedStudentDetail))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // An empty title leaves the toolbar with no text beside the up arrow.
        title = ""

        val batchID = intent.getIntExtra("batchID", 0)
        val termDetailID = intent.getIntExtra("termDetailID", 0)
        val submissionType = intent.getIntExtra("submissionType", 0)
        val studentID = intent.getIntExtra("studentID", 0)
        val moduleName = intent.getStringExtra("moduleName")

        // The load is requested before observing. LiveData hands its latest value to a newly
        // active observer, so a result posted early is still delivered, and updates stop once this
        // activity's lifecycle is destroyed.
        submissionDetailViewModel = ViewModelProviders.of(this).get(SubmissionDetailViewModel::class.java)
        submissionDetailViewModel.GetSubmissionForSuperAdminStudentDetail(
            batchID, termDetailID, submissionType, studentID
        )
        submissionDetailViewModel.submittedStuDetail.observe(this, object : Observer<SubmittedStudentDetail> {
            @SuppressLint("SetTextI18n")
            override fun onChanged(submittedStudentDetail: SubmittedStudentDetail?) {

                // A null emission fails here with a NullPointerException; every later step reads
                // through stuDetail.
                stuDetail = submittedStudentDetail!!

                // Basic Record Information
                var tvCourseName: TextView = findViewById(R.id.tvCourseNameSubmittedStudentDetail)
                tvCourseName.text = stuDetail.CourseName
                var tvBatchName: TextView = findViewById(R.id.tvBatchNameSubmittedStudentDetail)
                tvBatchName.text = stuDetail.BatchCode
                var tvModuleName: TextView = findViewById(R.id.moduleNameSubmittedStuDetail)
                tvModuleName.text = moduleName
                var monthArray = resources.getStringArray(R.array.months)
                // DueDate is split on '-', 'T' and ':', so "2021-04-09T23:59:00" gives [2021, 04,
                // 09, 23, 59, 00]. The text is the day, the first three characters of months entry
                // 4 − 1 = 3 (the fourth), and the year: "09 <abbr> 2021". A month outside 1–12 or
                // a shorter string throws.
                var dueDate = stuDetail.DueDate.split("-", "T", ":")
                var lastDueDate: String
                lastDueDate = dueDate[2] + " " + monthArray[(dueDate[1].toInt()) - 1].substring(0, 3) + " " + dueDate[0]
                var asName: String = stuDetail.AssessorName
                var ivName: String = stuDetail.ivName
                var tvLastSubmission: TextView = findViewById(R.id.tvLastSubmissionDueDateStuDetail)
                tvLastSubmission.text = "Last submission due date is $lastDueDate"
                // isNullOrEmpty on these non-null Strings only tests for an empty name, which is
                // shown as a dash.
                if (asName.isNullOrEmpty()) {
                    var tvAssessorName: TextView = findViewById(R.id.tvAssessorNameSubmittedStuDetail)
                    tvAssessorName.text = "-"
                } else {
                    var tvAssessorName: TextView = findViewById(R.id.tvAssessorNameSubmittedStuDetail)
                    tvAssessorName.text = "$asName"
                }
                if (ivName.isNullOrEmpty()) {
                    var tvIvName: TextView = findViewById(R.id.tvIVNameSubmittedStuDetail)
                    tvIvName.text = "-"
                } else {
                    var tvIvName: TextView = findViewById(R.id.tvIVNameSubmittedStuDetail)
                    tvIvName.text = "${stuDetail.ivName}"
                }
                // This first check covers the all-false case. The chain below is independent and
                // picks the strongest state: all three true, then assessor and IV, then assessor
                // alone. Other combinations, such as IV checked without the assessor, set no
                // image, so the layout's own drawable stays.
                if ((stuDetail.isAssessorCheck == false) && (stuDetail.isIVCheck == false) && (stuDetail.isResultOut == false)){
                    var isCheck : ImageView = findViewById(R.id.isCheckedImg)
                    isCheck.setImageResource(R.drawable.ic_result_no_one_check)
                }
                if ((stuDetail.isAssessorCheck == true) && (stuDetail.isIVCheck == true) && (stuDetail.isResultOut == true)) {
                    var isCheck: ImageView = findViewById(R.id.isCheckedImg)
                    isCheck.setImageResource(R.drawable.ic_result_all_checked)
                } else if ((stuDetail.isAssessorCheck == true) && (stuDetail.isIVCheck == true)) {
                    var isCheck: ImageView = findViewById(R.id.isCheckedImg)
                    isCheck.setImageResource(R.drawable.ic_result_assessor_iv_checked)
                } else if (stuDetail.isAssessorCheck == true) {
                    var isCheck: ImageView = findViewById(R.id.isCheckedImg)
                    isCheck.setImageResource(R.drawable.ic_result_assessor_checked)
                }

                // submissionDate must match this layout. parse uses the device's default time
                // zone, and an unparsable string throws ParseException, which is not caught here.
                // The millisecond value goes to TimeAgo.timeAgo to build the relative text.
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                var parsedDate: Date = sdf.parse(stuDetail.submissionDate)!!
                var gottenTime = parsedDate.time
                var timeAgo = TimeAgo(stuDetail.submissionDate, this@SubmittedStudentDetailActivity)
                val timestamp: String = timeAgo.timeAgo(gottenTime)
                var tvSubmissionDate: TextView = findViewById(R.id.tvSubmittedDate)
                tvSubmissionDate.text = "Submitted on $timestamp"

                // Student Information
                var tvStuName: TextView = findViewById(R.id.tvNameSubmittedStuDetail)
                tvStuName.text = stuDetail.StudentName
                var imgStu: CircleImageView = findViewById(R.id.imgStudentSubmittedStuDetail)
                // Glide loads the photo asynchronously into the circular view.
                Glide.with(this@SubmittedStudentDetailActivity)
                    .load(stuDetail.StudentPhoto)
                    .into(imgStu)

                // Main Assignment File
                var tvSubmittedStuMainAssignment: TextView
                var rlMainAssignment: RelativeLayout
                var imgPdf: ImageView
                var divider: View
                // mainAssignment ends as the last file flagged isMain, because each flagged file
                // overwrites the name and icon shown. Every other file goes to others in list
                // order.
                var mainAssignment: File? = null
                var others = ArrayList<File>()
                if (!(submittedStudentDetail.fileList.isNullOrEmpty())) {
                    for (y in 0 until submittedStudentDetail.fileList.size) {
                        if (submittedStudentDetail.fileList[y].isMain) {
                            mainAssignment = submittedStudentDetail.fileList[y]
                            tvSubmittedStuMainAssignment = findViewById(R.id.fileNameMainAssignment)
                            tvSubmittedStuMainAssignment.text = mainAssignment.fileName
                            imgPdf = findViewById(R.id.fileIconMainAss)
                            imgPdf.setImageResource(getFileIcon(mainAssignment.fileName))
                        } else {
                            others.add(submittedStudentDetail.fileList[y])
                        }
                    }
                    // With no file flagged isMain, the main-assignment title, row and divider are
                    // hidden, leaving only attachments.
                    if (mainAssignment == null) {
                        tvSubmittedStuMainAssignment = findViewById(R.id.titleMainAssignment)
                        tvSubmittedStuMainAssignment.visibility = View.GONE
                        rlMainAssignment = findViewById(R.id.layoutMainAssignment)
                        rlMainAssignment.visibility = View.GONE
                        divider = findViewById(R.id.DividerLine)
                        divider.visibility = View.GONE
                    } else {
                        tvSubmittedStuMainAssignment = findViewById(R.id.titleMainAssignment)
                        tvSubmittedStuMainAssignment.visibility = View.VISIBLE
                        rlMainAssignment = findViewById(R.id.layoutMainAssignment)
                        rlMainAssignment.visibility = View.VISIBLE
                        divider = findViewById(R.id.DividerLine)
                        divider.visibility = View.VISIBLE
                        rlMainAssignment = findViewById(R.id.layoutMainAssignment)
                        // The listener captures the var mainAssignment, so the !! reads the value
                        // held at tap time, which is the non-null main file found above.
                        rlMainAssignment.setOnClickListener {
                            val intent = Intent(this@SubmittedStudentDetailActivity, OpenFileActivity::class.java)
                            intent.putExtra("name", mainAssignment!!.fileName)
                            intent.putExtra("path", mainAssignment!!.filePath)
                            startActivity(intent)
                        }
                    }


                    // End Main Assignment

                    // Others
                    var rvOthers: RecyclerView
                    var tvOthers: TextView
                    // The attachments title and list are shown only when at least one non-main
                    // file exists.
                    if (others.isEmpty()) {
                        rvOthers = findViewById(R.id.rvAttachedFileSubmittedStuDetail)
                        rvOthers.visibility = View.GONE
                        tvOthers = findViewById(R.id.tvAttachedFileSubmittedStuDetail)
                        tvOthers.visibility = View.GONE
                    } else {
                        rvOthers = findViewById(R.id.rvAttachedFileSubmittedStuDetail)
                        rvOthers.visibility = View.VISIBLE
                        tvOthers = findViewById(R.id.tvAttachedFileSubmittedStuDetail)
                        tvOthers.visibility = View.VISIBLE
                    }
                    // The adapter is attached even when others is empty; in that case the list is
                    // already hidden.
                    var attachFile: AttachFileListAdapter = AttachFileListAdapter(others)
                    var rv: RecyclerView = findViewById(R.id.rvAttachedFileSubmittedStuDetail)
                    rv.layoutManager = LinearLayoutManager(rv.context)
                    rv.layoutManager = rv.layoutManager
                    rv.adapter = attachFile

                } else {
                    var rv: RecyclerView = findViewById(R.id.rvAttachedFileSubmittedStuDetail)
                    rv.visibility = View.GONE
                    var tv: TextView = findViewById(R.id.tvAttachedFileSubmittedStuDetail)
                    tv.visibility = View.GONE
                    tvSubmittedStuMainAssignment = findViewById(R.id.titleMainAssignment)
                    tvSubmittedStuMainAssignment.visibility = View.GONE
                    rlMainAssignment = findViewById(R.id.layoutMainAssignment)
                    rlMainAssignment.visibility = View.GONE
                    divider = findViewById(R.id.DividerLine)
                    divider.visibility = View.GONE
                }
                // End Other Attachments
            }

        })
    }

    /**
     * The toolbar up arrow (android.R.id.home) behaves like the system back button; other items
     * get the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else
            super.onOptionsItemSelected(item)
}
