/*
 * Shows one student's assignment submission. It reads the status, course, module and ids from the
 * launching intent, fills the header views and picks a status icon and color. It then asks
 * ResultStudentDetailViewModel to load the detail and renders assessor, IV name, submission text,
 * submitted date and files each time the LiveData emits. All detail rendering happens inside that
 * observer, and resultStudentDetail is only assigned there. Tapping the main file opens
 * OpenFileActivity with its name and path, and the report text opens FeedbackResultActivity with
 * the termDetailID.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.AttachFileListAdapter
import com.solvivan.org.mm.utils.getFileIcon
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.viewmodels.ResultStudentDetailViewModel
import com.solvivan.org.mm.vos.File
import com.solvivan.org.mm.vos.ResultStudentDetail
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SubmissionActivity : AppCompatActivity() {



    private lateinit var resultStudentDetailViewModel: ResultStudentDetailViewModel
    /**
     * Holds the latest emitted detail. Being lateinit, reading it before the observer first fires
     * throws UninitializedPropertyAccessException.
     */
    lateinit var resultStudentDetail : ResultStudentDetail
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_submission)

        val toolbar = findViewById<Toolbar>(R.id.toolbar_Submission)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = ""

        // Without a network the submission layout is swapped for the connection layout, but
        // onCreate carries on, so the view model request below is still made.
        if (!isNetworkConnected(this!!)) {
            val submissionLayout = findViewById<LinearLayout>(R.id.layout_submission)
            submissionLayout.visibility = View.GONE
            val connectionLayout = findViewById<LinearLayout>(R.id.layout_connection)
            connectionLayout.visibility = View.VISIBLE
        }
        // Missing string extras come back null and missing int extras default to 0, and these
        // values go straight into the view model request.
        val subStatus = this.intent.getStringExtra("status")
        val subCourseName = this.intent.getStringExtra("courseName")
        val subModuleCode = this.intent.getStringExtra("moduleCode")

        val subModuleStatus = this.intent.getStringExtra("moduleStatus")
        val subTermDetailID = this.intent.getIntExtra("termDetailID", 0)
        val subAssignmentSubmissionID = this.intent.getIntExtra("assignmentSubmissionID", 0)
        findViewById<TextView>(R.id.tvReportResultSubmission).setOnClickListener {
            startActivity(Intent(this, FeedbackResultActivity::class.java).putExtra("termDetailID", subTermDetailID))
        }
        // The default of "" means the batch code view shows empty text when nothing has been saved
        // under "batchCode".
        val pref = application.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        val batchCode = "" +pref.getString("batchCode", "")

        val tvStatus = findViewById<TextView>(R.id.tvStatusSubmission)
        tvStatus.text = subStatus
        val tvBatchCode = findViewById<TextView>(R.id.tvBatchCodeResultDetailStudent)
        tvBatchCode.text = batchCode
        val tvModuleCode = findViewById<TextView>(R.id.tvModuleNameResultStudentDetail)
        tvModuleCode.text = subModuleCode
        val tvCourseName = findViewById<TextView>(R.id.tvCourseNameResultStudentDetail)
        tvCourseName.text = subCourseName
        // Matching is exact and case sensitive, and a status outside these six values, or null,
        // keeps the layout's default icon and text color.
        when(subStatus) {
            "Pass" -> {
                val imgStatusIcon= findViewById<ImageView>(R.id.imgStatusIconSubmission)
                imgStatusIcon.setImageResource(R.drawable.ic_pass)
                val tvStatus= findViewById<TextView>(R.id.tvStatusSubmission)
                tvStatus.setTextColor(Color.parseColor("#428bca"))
            }
            "Fail" -> {
                val imgStatusIcon= findViewById<ImageView>(R.id.imgStatusIconSubmission)
                imgStatusIcon.setImageResource(R.drawable.ic_fail_red)
                val tvStatus= findViewById<TextView>(R.id.tvStatusSubmission)
                tvStatus.setTextColor(resources.getColor(R.color.red))
            }
            "Submitted" -> {
                val imgStatusIcon= findViewById<ImageView>(R.id.imgStatusIconSubmission)
                imgStatusIcon.setImageResource(R.drawable.ic_submitted_color)
                val tvStatus= findViewById<TextView>(R.id.tvStatusSubmission)
                tvStatus.setTextColor(resources.getColor(R.color.blue))
            }
            "Redo" -> {
                val imgStatusIcon= findViewById<ImageView>(R.id.imgStatusIconSubmission)
                imgStatusIcon.setImageResource(R.drawable.ic_redo_color)
                val tvStatus= findViewById<TextView>(R.id.tvStatusSubmission)
                tvStatus.setTextColor(resources.getColor(R.color.orange))
            }
            "Merit" -> {
                val imgStatusIcon= findViewById<ImageView>(R.id.imgStatusIconSubmission)
                imgStatusIcon.setImageResource(R.drawable.ic_merit_color)
                val tvStatus= findViewById<TextView>(R.id.tvStatusSubmission)
                tvStatus.setTextColor(resources.getColor(R.color.green))
            }
            "Distinct" -> {
                val imgStatusIcon= findViewById<ImageView>(R.id.imgStatusIconSubmission)
                imgStatusIcon.setImageResource(R.drawable.ic_distinct_color)
                val tvStatus= findViewById<TextView>(R.id.tvStatusSubmission)
                tvStatus.setTextColor(resources.getColor(R.color.pupple))
            }
        }
        // The view model is scoped to this activity through ViewModelProviders.of(this). The
        // request is issued before observe, and LiveData hands the current value to the observer
        // once the activity is active.
        resultStudentDetailViewModel = ViewModelProviders.of(this).get(ResultStudentDetailViewModel::class.java)
        resultStudentDetailViewModel.getResultStudentDetail(subModuleCode,subModuleStatus,subTermDetailID,subAssignmentSubmissionID)
        // Each emission overwrites resultStudentDetail and re-renders every detail view below.
        resultStudentDetailViewModel.resultStudentDetail.observe(this, Observer { data ->
            resultStudentDetail = data

            // A null or empty assessor name, and likewise an IV name, is shown as "-".
            if (resultStudentDetail.assessorName.isNullOrEmpty()) {
                    val tvAssessorName = findViewById<TextView>(R.id.tvAssessorNameResultStuDetail)
                    tvAssessorName.text = "-"
                }
                else{
                    val tvAssessorName = findViewById<TextView>(R.id.tvAssessorNameResultStuDetail)
                    tvAssessorName.text = resultStudentDetail.assessorName
                }
                if (resultStudentDetail.iVName.isNullOrEmpty()) {
                    val tvIVName = findViewById<TextView>(R.id.tvIVNameResultStuDetail)
                    tvIVName.text = "-"
                }
                else{
                    val tvIVName = findViewById<TextView>(R.id.tvIVNameResultStuDetail)
                    tvIVName.text = resultStudentDetail.iVName

                }

                    val tvSubmissionResult = findViewById<TextView>(R.id.tvSubmissionResult)
                    tvSubmissionResult.text = resultStudentDetail.submission

                    val monthArray = resources.getStringArray(R.array.months)
                    // A null or empty date shows only the label, with no date or time.
                    if (resultStudentDetail.submissionDate.isNullOrEmpty()) {
                        val tvSubmittedOn: TextView =
                            findViewById(R.id.tvSubmittedDateResultStuDetail) as TextView
                        tvSubmittedOn.text = "Submitted on - "
                    } else {
                        // Splitting a "yyyy-MM-ddTHH:mm:ss" value on "-", "T" and ":" gives year,
                        // month, day, hour, minute and second at indexes 0 to 5.
                        val date:Array<String> = resultStudentDetail.submissionDate!!.split("-","T",":").toTypedArray()
                        // The month is 1-based, so "03" becomes index 2, and the first three
                        // characters of the third R.array.months entry are used. Each entry must
                        // be at least three characters long.
                        val month: String =monthArray[date[1].toInt()-1].substring(0,3)
                        // The date is laid out as day, month abbreviation, year.
                        val monthDate = date[2]+" ${month} "+date[0]
                        val dtStart = "${resultStudentDetail.submissionDate}"
                        // A submissionDate that does not fit this pattern throws ParseException
                        // here. Parsing and formatting both use the default time zone, so the
                        // clock time shown matches the stored one.
                        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                        val date1: Date = formatter.parse(dtStart)
                        val millis: Long = date1.getTime()
                        // Re-formatting on a 12-hour clock adds an AM/PM marker, for example 14:07
                        // becomes "02:07 PM" in an English locale.
                        var dateStr = millsecondToDate(millis,"yyyy-MM-dd hh:mm a")
                        // Once spaces become "/", splitting yields date, time and marker, and
                        // indexes 1 and 2 are joined back into the time text.
                        dateStr = dateStr.replace(" ", "/")
                        val monthTime = "${dateStr.split("/")[1]} ${dateStr.split("/")[2]}"
                        val tvSubmittedOn: TextView =
                            findViewById(R.id.tvSubmittedDateResultStuDetail) as TextView
                        tvSubmittedOn.text = "Submitted on $monthDate at $monthTime"
                    }

                // Files are split by isMain. A main entry is copied into mainAssignment and every
                // other entry goes to moreAssignment. If several entries are main, the last one
                // wins.
                val listFile = resultStudentDetail.FileList
                var mainAssignment : File? = null
                val moreAssignment = ArrayList<File>()
                if (!listFile.isNullOrEmpty()) {
                    for (i in 0 until listFile.size) {
                        if (listFile[i].isMain) {
                            mainAssignment = File(
                                listFile[i].fileName,
                                listFile[i].filePath,
                                listFile[i].isMain,
                                listFile[i].isPDF,
                                listFile[i].modifiedDate
                            )
                        } else {
                            moreAssignment.add(listFile[i])
                        }
                    }
                }
                // The main assignment header and file row are shown only when a main file exists,
                // and are hidden otherwise.
                if (mainAssignment != null) {
                    val tvMainAssignment = findViewById<TextView>(R.id.tvMainAssignment)
                    tvMainAssignment.visibility = View.VISIBLE
                    val name = mainAssignment.fileName
                    // An empty name leaves the file name and icon views untouched, yet the
                    // clickable row below is still shown.
                    if (name.isNullOrEmpty()) {
                    } else {
                        // A name without a dot keeps icon 0 and skips the getFileIcon lookup.
                        var icon = 0
                        if (name.contains(".")) {
                            icon = getFileIcon(name)
                        }
                        val tvFileName= findViewById<TextView>(R.id.tvFileName)
                        tvFileName.text =name
                        val imgLogo= findViewById<ImageView>(R.id.imgViewFileLogo)
                        imgLogo.setImageResource(icon)
                    }

                            val rlFileView= findViewById<RelativeLayout>(R.id.rlMainAssignmentFileView)
                            rlFileView.visibility = View.VISIBLE
                            // The name and path extras are what OpenFileActivity receives to open
                            // the file.
                            rlFileView.setOnClickListener {
                                val intent= Intent(this, OpenFileActivity::class.java)
                                intent.putExtra("name", mainAssignment!!.fileName)
                                intent.putExtra("path", mainAssignment!!.filePath)
                                startActivity(intent)
                            }

                } else {

                    val tvMainAssignment = findViewById<TextView>(R.id.tvMainAssignment)
                    tvMainAssignment.visibility = View.GONE
                    val rlFileView = findViewById<RelativeLayout>(R.id.rlMainAssignmentFileView)
                    rlFileView.visibility = View.GONE
                }
                // Non-main files are listed vertically through AttachFileListAdapter, and the
                // "attached" header and list are hidden together when there are none.
                if (!moreAssignment.isEmpty()) {
                    val tvMoreAssignment = findViewById<TextView>(R.id.tvAttachedFile)
                    tvMoreAssignment.visibility = View.VISIBLE
                    val adapter = AttachFileListAdapter(moreAssignment)
                    val rvMore = findViewById<RecyclerView>(R.id.rvSubmission)
                    rvMore.visibility = View.VISIBLE
                    rvMore.layoutManager = LinearLayoutManager(this)
                    rvMore.adapter = adapter
                } else {
                    val tvMoreAssignment = findViewById<TextView>(R.id.tvAttachedFile)
                    tvMoreAssignment.visibility = View.GONE
                    val rvMore = findViewById<RecyclerView>(R.id.rvSubmission)
                    rvMore.visibility = View.GONE
                }
            // The layout animation is reassigned to the list on every emission, after any adapter
            // has been set.
            val resId = R.anim.recycler_layout_animation
            val animation = AnimationUtils.loadLayoutAnimation(this, resId)
            val rvSub = findViewById<RecyclerView>(R.id.rvSubmission)
            rvSub.layoutAnimation = animation
            })

    }
    /**
     * The toolbar's up arrow, enabled in onCreate, behaves like back, and every other item is
     * passed to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)

    }

    /**
     * Renders epoch milliseconds with the given pattern in the default time zone and locale, and
     * is used above to build the submitted time text.
     */
    fun millsecondToDate(milliSeconds: Long, dateFormat: String?): String
    {
        // Create a DateFormatter object for displaying date in specified format.
        val formatter = SimpleDateFormat(dateFormat)

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = milliSeconds
        return formatter.format(calendar.time)
    }
}
