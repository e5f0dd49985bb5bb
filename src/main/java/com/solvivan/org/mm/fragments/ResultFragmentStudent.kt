/*
 * Shows a student's current result screen by reading identity and role from the "PREFS" shared
 * preferences and filling the layout each time the activity-scoped StudentResultViewModel's
 * studentResult LiveData emits a non-null StudentResult. Order matters in onViewCreated: the
 * preferences are read before loadData, so the observer can use fullname and userRole, and the
 * view model is assigned before loadData touches it. Each emission sets the term and module
 * labels, styles the result card from the module's result string, animates the attendance bar, and
 * fills a two-column grid of grading modules through ResultAdapter. Tapping the attendance card
 * opens StudentAttendanceActivity with the batch and student IDs.
 */
package com.solvivan.org.mm.fragments

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.StudentAttendanceActivity
import com.solvivan.org.mm.adapters.ResultAdapter
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.viewmodels.StudentResultViewModel
import com.solvivan.org.mm.vos.GradingModule
import com.solvivan.org.mm.vos.StudentResult

class ResultFragmentStudent : Fragment() {

    companion object {
        const val TAG = "ResultFragmentStudent"
        /**
         * Takes no arguments and sets no argument bundle, so every input comes from shared
         * preferences and the view model.
         */
        fun newInstance(): ResultFragmentStudent {
            return ResultFragmentStudent()
        }
    }

    private lateinit var stuResultViewModel: StudentResultViewModel
    /**
     * Assigned only inside the observer; reading it before the first non-null result arrives
     * throws UninitializedPropertyAccessException.
     */
    lateinit var gradingModuleList: List<GradingModule>
    /**
     * Empty until onViewCreated copies it from preferences; later sent as the "StudentID" extra.
     */
    private var studentID: String = ""
    private var batchID: String = ""
    /**
     * Compared with "Alumni" both before loading and inside the observer, so both places must see
     * the value read from preferences.
     */
    private var userRole: String? = null
    private lateinit var fullname : String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_result, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // context!! throws if the fragment is detached. When offline, this only swaps panels to
        // show the connection layout; the method does not return, so the observer is still
        // registered, and a later non-null result sets layout_ResultStudent visible again.
        if (!isNetworkConnected(context!!)){

            val layout_result = requireView().findViewById<LinearLayout>(R.id.layout_ResultStudent)
            layout_result.visibility = View.GONE

            val layout_connection = requireView().findViewById<LinearLayout>(R.id.layout_connection)
            layout_connection.visibility = View.VISIBLE

            val layout_Loading = requireView().findViewById<LinearLayout>(R.id.layout_Loading)
            layout_Loading.visibility = View.GONE

        }


        // If the activity is null, sharedPref is null; the three strings then become the text
        // "null" through toString(), and userRole stays null.
        val sharedPref = activity?.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        fullname= sharedPref?.getString("fullname", "").toString()
        batchID = sharedPref?.getString("batchID", "").toString()
        studentID = sharedPref?.getString("userID", "").toString()
        userRole = sharedPref?.getString("userRole", "")

        // Hides these cards before any data arrives. The observer runs afterwards, and its Fail,
        // Pass, Redo, Merit and Distinct branches set rl_image_layout back to VISIBLE, so for
        // those results the image row reappears.
        if(userRole == "Alumni"){
            val imageRelativeLayout = requireView().findViewById<RelativeLayout>(R.id.rl_image_layout)
            imageRelativeLayout.visibility = View.GONE

            val resultLayout = requireView().findViewById<RelativeLayout>(R.id.layoutResultCard)
            resultLayout.visibility = View.GONE

            val attendanceLayout = requireView().findViewById<RelativeLayout>(R.id.layoutAttendanceStudent)
            attendanceLayout.visibility = View.GONE
        }

        // The view model is scoped to the host activity, so it outlives this fragment's view and
        // is shared with any other fragment of that activity that asks for the same class.
        stuResultViewModel = ViewModelProviders.of(activity!!).get(StudentResultViewModel::class.java)

       // Must follow the assignment above, because loadData calls into stuResultViewModel at once.
       loadData()


        val layoutAttendance = requireView().findViewById<RelativeLayout>(R.id.layoutAttendanceStudent)
        layoutAttendance.setOnClickListener {

            // Copies the intent built by StudentAttendanceActivity.getIntent and adds the IDs read
            // from preferences; if preferences were missing, these extras hold empty or "null"
            // strings.
            val intent = Intent(StudentAttendanceActivity.getIntent(context!!))
            intent.putExtra("BatchID", batchID)
            intent.putExtra("StudentID", studentID)
            startActivity(intent)

        }

    }


    private fun loadData() {


        // The result is requested first, and then the observer subscribes. The subscription is
        // bound to viewLifecycleOwner, so it is removed when the view is destroyed, and each new
        // view gets its own observer.
        stuResultViewModel.getStudentResult_2()

        stuResultViewModel.studentResult.observe(viewLifecycleOwner, object : Observer<StudentResult?> {

            override fun onChanged(result: StudentResult?) {

                // Null emissions are ignored entirely, so the loading panel stays as it was until
                // real data comes.
                if (result != null) {

                    val layout_Loading = requireView().findViewById<LinearLayout>(R.id.layout_Loading)
                    layout_Loading.visibility = View.GONE

                    val layout_result = requireView().findViewById<LinearLayout>(R.id.layout_ResultStudent)
                    layout_result.visibility = View.VISIBLE


                    // Both null and empty become emptyList(), so the adapter below always gets a
                    // non-null list.
                    gradingModuleList = if (result.gradingModuleList.isNullOrEmpty()) {
                        emptyList()
                    }
                    else {result.gradingModuleList}

                    // For example, a termName of "Term 1" gives "<fullname>'s attendance rate for
                    // Term 1", and a null or empty name gives a dash in its place.
                    if (result.termName.isNullOrEmpty()) {
                        val attendanceRate = requireView().findViewById<TextView>(R.id.tvAttendanceRateStuResult)
                        attendanceRate.text = "${fullname}'s attendance rate for -"
                    }else {
                        val attendanceRate = requireView().findViewById<TextView>(R.id.tvAttendanceRateStuResult)
                        attendanceRate.text = "${fullname}'s attendance rate for ${result.termName}"
                    }



                    var currentModuleResult  = result.currentModuleResult

                    if (result.currentModuleName.isNullOrEmpty()){
                        val tvCurrentModule = requireView().findViewById<TextView>(R.id.tv_CourseName_Result)
                        tvCurrentModule.text = "-"
                    }else{
                        val tvCurrentModule = requireView().findViewById<TextView>(R.id.tv_CourseName_Result)
                        tvCurrentModule.text = "${result.currentModuleName}"
                    }

                    // A null or empty result hides the image row. Otherwise the raw string is
                    // written first, and the branches below may then restyle and rewrite it.
                    if(currentModuleResult.isNullOrEmpty()){
                        val imgViewPassFailResult = requireView().findViewById<RelativeLayout>(R.id.rl_image_layout)
                        imgViewPassFailResult.visibility = View.GONE
                    }else{

                        val tvPassFailResult = requireView().findViewById<TextView>(R.id.tv_PassFail_Result)
                        tvPassFailResult.text = "${result.currentModuleResult}"

                        // The match is exact and case-sensitive. "N/A", "Avaliable", "Submitted",
                        // "Late" and any unlisted value keep the raw text, with no icon,
                        // background or colour change, and leave the image row's visibility as it
                        // was.
                        when(currentModuleResult){

                            "N/A","Avaliable","Submitted","Late" ->{

                            }

                            "Fail"->{

                                // Fail shares the redo background drawable. Only its icon and text
                                // colour set it apart from Redo.
                                val imgViewPassFailResultHome = requireView().findViewById<ImageView>(R.id.imgViewPassFailResultHome)
                                imgViewPassFailResultHome.setImageResource(R.drawable.ic_fail_red)
                                val imgViewPassFailHomeBackgroundResultHome =
                                    requireView().findViewById<RelativeLayout>(R.id.layoutResultCard)
                                imgViewPassFailHomeBackgroundResultHome.setBackgroundResource(R.drawable.ic_redo_background)


                                val imgViewPassFailResult = requireView().findViewById<RelativeLayout>(R.id.rl_image_layout)
                                imgViewPassFailResult.visibility = View.VISIBLE


                                val tvPassFailResult = requireView().findViewById<TextView>(R.id.tv_PassFail_Result)
                                tvPassFailResult.setTextColor(Color.parseColor("#ef5e5e"))

                                val tvPassFailResult2 = requireView().findViewById<TextView>(R.id.tv_PassFail_Result)
                                tvPassFailResult2.text = "Fail"

                            }

                            "Pass" ->{
                                // Each graded branch sets four things: the icon, the card
                                // background, image row visibility, and the text colour plus
                                // label.
                                val imgViewPassFailResultHome = requireView().findViewById<ImageView>(R.id.imgViewPassFailResultHome)
                                imgViewPassFailResultHome.setImageResource(R.drawable.ic_pass_blue)
                                val imgViewPassFailHomeBackgroundResultHome =
                                    requireView().findViewById<RelativeLayout>(R.id.layoutResultCard)
                                imgViewPassFailHomeBackgroundResultHome.setBackgroundResource(R.drawable.ic_pass_background)


                                val imgViewPassFailResult = requireView().findViewById<RelativeLayout>(R.id.rl_image_layout)
                                imgViewPassFailResult.visibility = View.VISIBLE

                                val tvPassFailResult = requireView().findViewById<TextView>(R.id.tv_PassFail_Result)
                                tvPassFailResult.setTextColor(Color.parseColor("#428bca"))

                                val tvPassFailResult2 = requireView().findViewById<TextView>(R.id.tv_PassFail_Result)
                                tvPassFailResult2.text = "Pass"

                            }

                            "Redo"->{

                                // Redo uses the same background as Fail but a different icon and
                                // colour.
                                val imgViewPassFailResultHome = requireView().findViewById<ImageView>(R.id.imgViewPassFailResultHome)
                                imgViewPassFailResultHome.setImageResource(R.drawable.ic_redo_count_color)
                                val imgViewPassFailHomeBackgroundResultHome =
                                    requireView().findViewById<RelativeLayout>(R.id.layoutResultCard)
                                imgViewPassFailHomeBackgroundResultHome.setBackgroundResource(R.drawable.ic_redo_background)


                                val imgViewPassFailResult = requireView().findViewById<RelativeLayout>(R.id.rl_image_layout)
                                imgViewPassFailResult.visibility = View.VISIBLE

                                val tvPassFailResult = requireView().findViewById<TextView>(R.id.tv_PassFail_Result)
                                tvPassFailResult.setTextColor(Color.parseColor("#eda43a"))

                                val tvPassFailResult2 = requireView().findViewById<TextView>(R.id.tv_PassFail_Result)
                                tvPassFailResult2.text = "Redo"

                            }
                            "Merit"->{

                                val imgViewPassFailResultHome = requireView().findViewById<ImageView>(R.id.imgViewPassFailResultHome)
                                imgViewPassFailResultHome.setImageResource(R.drawable.ic_merit_count_color)
                                val imgViewPassFailHomeBackgroundResultHome =
                                    requireView().findViewById<RelativeLayout>(R.id.layoutResultCard)
                                imgViewPassFailHomeBackgroundResultHome.setBackgroundResource(R.drawable.ic_merit_background)


                                val imgViewPassFailResult = requireView().findViewById<RelativeLayout>(R.id.rl_image_layout)
                                imgViewPassFailResult.visibility = View.VISIBLE

                                val tvPassFailResult = requireView().findViewById<TextView>(R.id.tv_PassFail_Result)
                                tvPassFailResult.setTextColor(Color.parseColor("#23ba13"))

                                val tvPassFailResult2 = requireView().findViewById<TextView>(R.id.tv_PassFail_Result)
                                tvPassFailResult2.text = "Merit"


                            }

                            "Distinct"->{
                                // Distinct reuses the merit background and differs from Merit only
                                // in its icon and colour.
                                val imgViewPassFailResultHome = requireView().findViewById<ImageView>(R.id.imgViewPassFailResultHome)
                                imgViewPassFailResultHome.setImageResource(R.drawable.ic_distinct_count_color)
                                val imgViewPassFailHomeBackgroundResultHome =
                                    requireView().findViewById<RelativeLayout>(R.id.layoutResultCard)
                                imgViewPassFailHomeBackgroundResultHome.setBackgroundResource(R.drawable.ic_merit_background)


                                val imgViewPassFailResult = requireView().findViewById<RelativeLayout>(R.id.rl_image_layout)
                                imgViewPassFailResult.visibility = View.VISIBLE

                                val tvPassFailResult = requireView().findViewById<TextView>(R.id.tv_PassFail_Result)
                                tvPassFailResult.setTextColor(Color.parseColor("#8b4bef"))

                                val tvPassFailResult2 = requireView().findViewById<TextView>(R.id.tv_PassFail_Result)
                                tvPassFailResult2.text = "Distinct"

                            }

                            else ->{


                            }
                    }

                }

                    // Still inside the null check. An attendanceRate of 85 shows "85 %".
                    val attendanceRate = requireView().findViewById<TextView>(R.id.tvAttendanceValueStuResult)

                    attendanceRate.text = "${result.attendanceRate}" + " %"


                    val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar_Result)
                    // view!! holds here because the observer only fires while viewLifecycleOwner
                    // is active, which means the view exists.
                    progressBar.progressTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(view!!.context, R.color.progressColor))

                    val value: Int = result.attendanceRate
                    // With a single target value, ObjectAnimator starts from the bar's current
                    // progress. A first emission of 85 animates toward 85 over one second, and a
                    // later emission of 60 on the same view animates down from 85 to 60.
                    val animation = ObjectAnimator.ofInt(
                        requireView().findViewById<ProgressBar>(R.id.progressBar_Result), "progress", value
                    )
                    animation.duration = 1000
                    animation.start()

                    // Alumni replace the submission line with a bold "Past Results" heading at
                    // 15sp, because TextView's float textSize setter uses scaled pixels.
                    if(userRole == "Alumni"){

                        val nextSubmissionDate = requireView().findViewById<TextView>(R.id.tvNextSubmissionDateStuResult)
                        nextSubmissionDate.text = "Past Results"

                        val nextSubmission = requireView().findViewById<TextView>(R.id.tvNextSubmissionDateStuResult)
                        nextSubmission.setTypeface(nextSubmission.typeface, Typeface.BOLD)

                        val nextSubmission2 = requireView().findViewById<TextView>(R.id.tvNextSubmissionDateStuResult)
                        nextSubmission2.textSize = 15F

                    }else{

                        // A null or empty date shows a dash, so the label never reads "null".
                        if (result.nextSubmissionDate.isNullOrEmpty()) {

                            val submissionDate = requireView().findViewById<TextView>(R.id.tvNextSubmissionDateStuResult)
                            submissionDate.text = "Next Submission Date : -"
                        } else {
                            val submissionDate = requireView().findViewById<TextView>(R.id.tvNextSubmissionDateStuResult)
                            submissionDate.text = "Next Submission Date : ${result.nextSubmissionDate}"
                        }

                    }


                    // A new adapter and layout manager are created on every emission, replacing
                    // the previous ones. With two spans, five modules fill three rows, and the
                    // last row holds one item.
                    val fragmentResultAdapter = ResultAdapter(gradingModuleList, result.courseName)

                    val rvRecyclerView = requireView().findViewById<RecyclerView>(R.id.rv_result_ResultFragment)
                    rvRecyclerView.layoutManager = GridLayoutManager(context, 2)
                    rvRecyclerView.adapter = fragmentResultAdapter





                }
            }
        })



    }


}
