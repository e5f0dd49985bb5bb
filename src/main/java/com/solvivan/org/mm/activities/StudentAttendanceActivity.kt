/*
 * Shows one student's attendance report: onCreate reads the student and batch IDs from the
 * launching intent, asks AttendanceViewModel to load the report, then observes its
 * reportAttendance LiveData. Each emitted report is stored in attendanceStudent and drives the
 * whole screen: header texts, an animated progress bar, the profile picture and the year list. The
 * load request comes before the observer is registered, and LiveData delivers the latest value
 * once the activity is started.
 */
package com.solvivan.org.mm.activities

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.MenuItem
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.YearListAdapter
import com.solvivan.org.mm.viewmodels.AttendanceViewModel
import com.solvivan.org.mm.vos.AttendanceStudent
import kotlinx.android.synthetic.main.activity_student_attendance.*

class StudentAttendanceActivity : AppCompatActivity() {
    lateinit var attendanceViewModel: AttendanceViewModel
    // Set only inside the observer, so reading it before the first report arrives throws
    // UninitializedPropertyAccessException.
    lateinit var attendanceStudent: AttendanceStudent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_attendance)

        setSupportActionBar(toolbar_StuAttendance)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Clears the title so the toolbar shows no activity label beside the up arrow.
        title = ""

        // Both extras hold numbers as strings and are parsed with toInt before the load request,
        // so the caller must put both on the intent.
        val studentID: String = intent.getStringExtra("StudentID")
        val batchID: String = intent.getStringExtra("BatchID")

        attendanceViewModel = ViewModelProviders.of(this).get(AttendanceViewModel::class.java)
        attendanceViewModel.getReportAttendance(batchID.toInt(), studentID.toInt())
        // Runs on every emission and rebinds every view, replacing the previous adapter.
        attendanceViewModel.reportAttendance.observe(this, Observer {
            this@StudentAttendanceActivity.attendanceStudent = it

            tvCourseNameStuAttendance.text = attendanceStudent.CourseName
            tvBatchNameStuAttendance.text = attendanceStudent.BatchName
            tvStudentNameProfileParent.text = attendanceStudent.StudentName
            // A StudentID of 42 is shown as MIU-42.
            tvStudentIdStuAttendance.text = "MIU-${attendanceStudent.StudentID}"

            val attendanceRatePercent = attendanceStudent.AttendanceRatePercent

            progressBar_StudentAttendance.progressTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.progressColor))
            // Animates from the bar's current progress to the percentage over one second; for 85
            // the bar fills to 85 and the label reads 85%.
            ObjectAnimator.ofInt(progressBar_StudentAttendance, "progress",
                attendanceRatePercent)
                .setDuration(1000)
                .start();

            // Null and empty term names both give the dash placeholder.
            if (attendanceStudent.attendanceRateTermName.isNullOrEmpty()) {
                tvAttendanceRateStudentAttendance.text = "Attendance rate for - " ;
            } else {
                tvAttendanceRateStudentAttendance.text =
                    "Attendance rate for ${attendanceStudent.attendanceRateTermName}"
            }

            if (!attendanceStudent.profilePicture.isNullOrEmpty()) {
                Glide.with(this).load(attendanceStudent.profilePicture)
                    .centerCrop()
                    .into(imgViewStudent)
            }
            else {
                // Used when the report has no picture URL; getImage resolves the bundled
                // drawable's resource ID by name.
                Glide.with(this).load(getImage("default_profile")).into(imgViewStudent)
            }
            tv_attendanceValue_StuActivity.text = "$attendanceRatePercent%"

            // Years are taken from each term and de-duplicated in first-seen order, so terms in
            // 2019, 2019, 2020 give 2019, 2020; the adapter also receives the full term list.
            val yearLists = mutableListOf<String>()
            attendanceStudent.termDetail.forEach {
                yearLists.add(it.yearName)
            }
            val distinctYears = yearLists.distinct();

            val layoutManager = LinearLayoutManager(this)
            val adapter = YearListAdapter(distinctYears, attendanceStudent.termDetail)

            rvFoundationListStuAttendance.layoutManager = layoutManager
            val layoutAnimationController =
                AnimationUtils.loadLayoutAnimation(this, R.anim.recycler_layout_animation)

            rvFoundationListStuAttendance.setHasFixedSize(true)
            rvFoundationListStuAttendance.layoutAnimation = layoutAnimationController
            rvFoundationListStuAttendance.adapter = adapter
        })
    }

    // The toolbar up arrow acts like the back button; other items fall through to the default
    // handling.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * The intent carries no extras, so the caller must add StudentID and BatchID before
         * starting it.
         */
        fun getIntent(context: Context): Intent = Intent(context, StudentAttendanceActivity::class.java)
    }

    // getIdentifier returns 0 when this package has no drawable with that name.
    private fun getImage(imageName: String): Int {
        return resources.getIdentifier(imageName, "drawable", packageName)
    }
}
