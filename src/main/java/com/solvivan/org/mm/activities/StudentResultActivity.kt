/*
 * Shows one student's current module result, attendance rate, next submission date and a grid of
 * grading modules, using the student and batch identity stored in shared preferences. onCreate
 * sets up the toolbar, reads those preferences, shows the offline panel if there is no network,
 * obtains the view model and calls loadData. loadData asks the view model for the result and
 * observes its studentResult; the observer then fills every view from each non-null result. The
 * attendance card opens StudentAttendanceActivity, passing the batch and student ids as string
 * extras.
 */
package com.solvivan.org.mm.activities

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.ResultAdapter
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.viewmodels.StudentResultViewModel
import com.solvivan.org.mm.vos.GradingModule

class StudentResultActivity : AppCompatActivity() {

    companion object{
        /**
         * Builds an explicit intent for this screen; it adds no extras, because the screen reads
         * its inputs from shared preferences.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, StudentResultActivity::class.java)
        }
    }

    private lateinit var stuResultViewModel: StudentResultViewModel
    /**
     * Assigned only inside the result observer, so reading it before the first non-null result
     * arrives would throw an uninitialized lateinit exception.
     */
    private lateinit var gradingModuleList : List<GradingModule>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_result)

        // Forces the result app bar to be shown on this screen whatever its initial visibility is
        // in the layout.
        findViewById<AppBarLayout>(R.id.app_bar_layout_result).visibility = View.VISIBLE
        setSupportActionBar(findViewById(R.id.toolbar_result_student))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // An empty title stops the toolbar from showing the activity label next to the up arrow.
        title = ""

        // The up arrow runs the normal back handling and then also finishes this activity.
        findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar_result_student).setNavigationOnClickListener {
            onBackPressed()
            finish()
        }

        // Missing keys fall back to 0 for the ids and an empty string for the names, so an absent
        // student id is requested as "0".
        val prefs = getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        val studentId = prefs.getInt("studentID",0)
        val studentName = prefs.getString("studentName","")
        val batchId = prefs.getInt("batchID",0)
        val batchCode = prefs.getString("batchCode","").toString()


        // Offline, only the connection panel is shown. The view model and fetch below still run,
        // so a result that arrives later makes the result layout visible again from the observer.
        if (!isNetworkConnected(this)){
            findViewById<LinearLayout>(R.id.layout_ResultStudent).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_connection).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_Loading).visibility = View.GONE
        }
        // The view model is scoped to this activity, so the same instance is returned after a
        // configuration change.
        stuResultViewModel = ViewModelProviders.of(this).get(StudentResultViewModel::class.java)

        // A null stored name is passed as an empty string so loadData receives a non-null value.
        loadData(studentId.toString(), studentName ?: "")

        // The ids are captured from the preferences read above and sent as strings under the keys
        // "BatchID" and "StudentID".
        findViewById<RelativeLayout>(R.id.layoutAttendanceStudent).setOnClickListener{
            val intent : Intent = Intent(StudentAttendanceActivity.getIntent(this))
            intent.putExtra("BatchID", batchId.toString())
            intent.putExtra("StudentID", studentId.toString())
            startActivity(intent)
        }


    }

    /**
     * Triggers the fetch and registers one observer with this activity as lifecycle owner. Updates
     * are delivered only while the activity is started, and the observer is removed when it is
     * destroyed. Calling this again would add a second observer.
     */
    private fun loadData(studentID: String, fullName: String) {

        stuResultViewModel.getStudentResult(studentID)
        stuResultViewModel.studentResult.observe(this, Observer { studentResult->
            if (studentResult != null) {
                // A null emission is ignored, so the loading panel stays visible until a real
                // result arrives.
                findViewById<LinearLayout>(R.id.layout_Loading).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout_ResultStudent).visibility = View.VISIBLE

                // A null or empty module list becomes an empty list, so the adapter never receives
                // null.
                gradingModuleList = if (studentResult.gradingModuleList.isNullOrEmpty())
                    emptyList() else studentResult.gradingModuleList

                // With no term name the label reads "Attendance rate for -".
                if (studentResult.termName.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tvAttendanceRateStuResult).text =
                        "Attendance rate for " + "-"
                } else {
                    findViewById<TextView>(R.id.tvAttendanceRateStuResult).text =
                        "Attendance rate for " + studentResult.termName
                }

                val currentPassFail = studentResult.currentModuleResult
                val moduleName = studentResult.currentModuleName

                if (moduleName.isNullOrEmpty()){
                    findViewById<TextView>(R.id.tv_CourseName_Result).text = "-"
                }else{
                    findViewById<TextView>(R.id.tv_CourseName_Result).text = moduleName
                }

                // The raw status text is set first. Known statuses then replace the icon, card
                // background and text colour. For example, "Merit" gives a green #23ba13 label on
                // the merit background, and "Distinct" shares that background. "Fail" reuses the
                // redo background but uses the red fail icon. Any other value, including the empty
                // branches below, keeps the raw text and leaves the icon, background and colour as
                // they already were.
                if (!currentPassFail.isNullOrEmpty()) {

                    findViewById<TextView>(R.id.tv_PassFail_Result).text = studentResult.currentModuleResult

                    when (currentPassFail) {
                        "Redo" -> {
                            findViewById<ImageView>(R.id.imgViewPassFailResultHome).setImageResource(R.drawable.ic_redo_count_color)
                            findViewById<RelativeLayout>(R.id.layoutResultCard).setBackgroundResource(R.drawable.ic_redo_background)
                                findViewById<RelativeLayout>(R.id.rl_image_layout).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_PassFail_Result).setTextColor(Color.parseColor("#eda43a"))
                                findViewById<TextView>(R.id.tv_PassFail_Result).text = "Redo"
                            }
                        "Pass" -> {
                            findViewById<ImageView>(R.id.imgViewPassFailResultHome).setImageResource(R.drawable.ic_pass)
                            findViewById<RelativeLayout>(R.id.layoutResultCard).setBackgroundResource(R.drawable.ic_pass_background)
                                findViewById<RelativeLayout>(R.id.rl_image_layout).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_PassFail_Result).setTextColor(Color.parseColor("#428bca"))
                                findViewById<TextView>(R.id.tv_PassFail_Result).text = "Pass"
                        }
                        "Fail" -> {
                            findViewById<ImageView>(R.id.imgViewPassFailResultHome).setImageResource(R.drawable.ic_fail_red)
                            findViewById<RelativeLayout>(R.id.layoutResultCard).setBackgroundResource(R.drawable.ic_redo_background)
                                findViewById<RelativeLayout>(R.id.rl_image_layout).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_PassFail_Result).setTextColor(Color.parseColor("#ef5e5e"))
                                findViewById<TextView>(R.id.tv_PassFail_Result).text = "Fail"
                            }

                        "Merit" -> {
                            findViewById<ImageView>(R.id.imgViewPassFailResultHome).setImageResource(R.drawable.ic_merit_count_color)
                            findViewById<RelativeLayout>(R.id.layoutResultCard).setBackgroundResource(R.drawable.ic_merit_background)
                                findViewById<RelativeLayout>(R.id.rl_image_layout).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_PassFail_Result).setTextColor(
                                    Color.parseColor(
                                        "#23ba13"
                                    )
                                )
                                findViewById<TextView>(R.id.tv_PassFail_Result).text = "Merit"
                            }

                        "Distinct" -> {
                            findViewById<ImageView>(R.id.imgViewPassFailResultHome).setImageResource(R.drawable.ic_distinct_count_color)
                            findViewById<RelativeLayout>(R.id.layoutResultCard).setBackgroundResource(R.drawable.ic_merit_background)
                                findViewById<RelativeLayout>(R.id.rl_image_layout).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_PassFail_Result).setTextColor(Color.parseColor("#8b4bef"))
                                findViewById<TextView>(R.id.tv_PassFail_Result).text = "Distinct"
                            }

                        "Submitted" -> {
                        }

                        "Late" -> {
                        }

                        "N/A" -> {
                        }

                        "Avaliable" -> {
                        }

                        else -> {
                        }
                    }
                }
                else{
                    // An empty or null status hides the icon area but leaves the status text view
                    // as it was.
                    findViewById<RelativeLayout>(R.id.rl_image_layout).visibility = View.GONE
                }

                val attendanceRateStr = studentResult.attendanceRate
                // attendanceRate is an Int here (ofInt below takes it as the target value), so 85
                // is shown as "85 %".
                findViewById<TextView>(R.id.tvAttendanceValueStuResult).text = "$attendanceRateStr %"

                // The tint is reapplied on every emission before the animation starts.
                findViewById<ProgressBar>(R.id.progressBar_Result).progressTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(this, R.color.progressColor))
                // With a single target value the animator runs from the bar's current progress to
                // the rate over 1000 ms. For example, it runs from 0 to 85 on first load. The
                // value is in the bar's own progress units.
                ObjectAnimator
                    .ofInt(findViewById<ProgressBar>(R.id.progressBar_Result), "progress", attendanceRateStr)
                    .setDuration(1000).start()

                val nextSubmissionDate = studentResult.nextSubmissionDate
                // A missing date renders as "Next Submission Date : -".
                if (nextSubmissionDate.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tvNextSubmissionDateStuResult).text =
                        "Next Submission Date : " + "-"
                } else {
                    findViewById<TextView>(R.id.tvNextSubmissionDateStuResult).text =
                        "Next Submission Date : ${studentResult.nextSubmissionDate}"
                }
                // A new adapter is built on each emission from the normalized module list and the
                // result's course name, shown in a two-column grid.
                val adapter = ResultAdapter(gradingModuleList, studentResult.courseName)
                val rv : RecyclerView = findViewById(R.id.rv_result_ResultFragment)
                rv.layoutManager = GridLayoutManager(this, 2)
                rv.adapter = adapter
            }
        })
    }

}
