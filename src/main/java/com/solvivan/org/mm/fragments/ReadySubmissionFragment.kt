/*
 * Shows the submissions for the batch passed in the arguments that are past due and meet the check
 * counts. The user's role, read from shared preferences, decides which request fills the
 * activity-scoped SubmissionViewModel. Both branches then observe the same submissionList
 * LiveData, filter each emission through compareDates and bind the result to the RecyclerView. The
 * progress indicator and the list swap visibility around each load: onResultLoading runs before
 * the request and onLoadingEnded runs when data arrives.
 */
package com.solvivan.org.mm.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.ReadySubmissionListAdapter
import com.solvivan.org.mm.viewmodels.SubmissionViewModel
import com.solvivan.org.mm.vos.Submission
import kotlinx.android.synthetic.main.fragment_ready_submission.view.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class ReadySubmissionFragment : Fragment() {
    /**
     * Holds the latest unfiltered list from the observer, replaced on every emission rather than
     * merged.
     */
    var submissionList: List<Submission> = emptyList()
    private lateinit var viewModel: SubmissionViewModel
    /**
     * Read in onViewCreated; a missing key yields the empty string, which matches neither role
     * branch, so no request is made and no adapter is set.
     */
    private var userRole: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_ready_submission, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userRole = context!!.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
            .getString("userRole", "")

        // Null when the fragment has no arguments, which makes the !! below throw; if arguments
        // exist without the key, getInt yields 0 and the request still runs.
        val batchId = arguments?.getInt("batchID")
        // Scoping to the activity shares one view model instance with the activity's other
        // fragments, so a list already held in its LiveData is delivered as soon as the observer
        // below becomes active.
        viewModel = ViewModelProviders.of(activity!!).get(SubmissionViewModel::class.java)
        // Role strings must match exactly, including case; any other value falls through both
        // branches.
        if (userRole == "Admin" || userRole == "SuperAdmin" || userRole == "ProgramManager" || userRole == "InternalVerifier") {

            onResultLoading()

            // Results are not returned here but arrive through the submissionList LiveData
            // observed next.
            viewModel.getSubmissionList(batchId!!)

            // Observing with viewLifecycleOwner ties delivery to the view's lifetime, so
            // requireView inside the callback has a view to return.
            viewModel.submissionList.observe(viewLifecycleOwner,
                Observer<List<Submission>> { submission ->
                    onLoadingEnded()

                    submissionList = submission

                    val readySubmissionList: ArrayList<Submission> = ArrayList()
                    var isDueOfSubmission = ""

                    //Compare due dates
                    for (i in submissionList.indices) {
                        //get current date
                        val now = Calendar.getInstance() //Current date and time
                        // Read once per item, so the cut-off moves slightly across a long list.
                        val currentDate = now.time

                        //get due date of submission
                        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                        var dueDate = submissionList[i].dueDate
                        // Items with a null or empty due date are compared against a fixed
                        // timestamp in the same pattern instead of being skipped.
                        if (dueDate.isNullOrEmpty()) {
                            dueDate = "2019-06-28T00:00:00"
                        }
                        val submitDate = dateFormat.parse(dueDate) as Date

                        //compare current date with due date of submission
                        isDueOfSubmission = compareDates(currentDate, submitDate)
                        // Only "isDue" leads to an item being kept; "isNotDue" and "isEqual" are
                        // ignored.
                        if (isDueOfSubmission != "") {
                            when (isDueOfSubmission) {
                                "isDue" -> {
                                    // Example: submitted 5, assessorCheck 5 and iVCheck 3 is kept;
                                    // iVCheck 2 or assessorCheck 4 drops the item.
                                    if ((submissionList[i].submitted == submissionList[i].assessorCheck) && (submissionList[i].iVCheck >= 3)) {
                                        readySubmissionList.add(submissionList[i])
                                    }
                                }
                            }
                        }
                    }
                    // A new adapter and layout manager are built on every emission, replacing the
                    // previous ones.
                    val submissionAdapter = ReadySubmissionListAdapter(readySubmissionList)

                    val mLayoutManager = LinearLayoutManager(context)
                    requireView().rvReadySubmission.layoutManager = mLayoutManager
                    requireView().rvReadySubmission.adapter = submissionAdapter

                    // The layout animation plays the next time the RecyclerView lays out its
                    // children.
                    val controller =
                        AnimationUtils.loadLayoutAnimation(context, R.anim.recycler_layout_animation)
                    requireView().rvReadySubmission.layoutAnimation = controller

                })
        }
        else if (userRole == "Assessors" || userRole == "Lectures") {

            onResultLoading()

            // This is the only difference from the branch above; the filtering and binding that
            // follow repeat it step for step.
            viewModel.getSubmissionListAssessor(batchId!!)

            viewModel.submissionList.observe(viewLifecycleOwner,
                Observer<List<Submission>> { submission ->
                    onLoadingEnded()

                    submissionList = submission

                    val readySubmissionList: ArrayList<Submission> = ArrayList()
                    var isDueOfSubmission = ""

                    //Compare due dates
                    for (i in submissionList.indices) {
                        //get current date
                        val now = Calendar.getInstance() //Current date and time
                        val currentDate = now.time

                        //get due date of submission
                        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                        var dueDate = submissionList[i].dueDate
                        if (dueDate.isNullOrEmpty()) {
                            dueDate = "2019-06-28T00:00:00"
                        }
                        val submitDate = dateFormat.parse(dueDate) as Date

                        //compare current date with due date of submission
                        isDueOfSubmission = compareDates(currentDate, submitDate)
                        if (isDueOfSubmission != "") {
                            when (isDueOfSubmission) {
                                "isDue" -> {
                                    if ((submissionList[i].submitted == submissionList[i].assessorCheck) && (submissionList[i].iVCheck >= 3)) {
                                        readySubmissionList.add(submissionList[i])
                                    }
                                }
                            }
                        }
                    }
                    val submissionAdapter = ReadySubmissionListAdapter(readySubmissionList)

                    val mLayoutManager = LinearLayoutManager(context)
                    requireView().rvReadySubmission.layoutManager = mLayoutManager
                    requireView().rvReadySubmission.adapter = submissionAdapter

                    val controller =
                        AnimationUtils.loadLayoutAnimation(context, R.anim.recycler_layout_animation)
                    requireView().rvReadySubmission.layoutAnimation = controller

                })

        }
    }

    /**
     * Returns "isDue" when date1 is strictly later, "isNotDue" when earlier and "isEqual" at the
     * same millisecond; for example, a current time of 10:00 against a due time of 09:00 gives
     * "isDue". The three tests exclude each other, so only one assignment takes effect.
     */
    fun compareDates(date1: Date, date2: Date): String {
        var isDueOfSubmission = ""
        if (date1.after(date2)) {
            isDueOfSubmission = "isDue"
        }
        if (date1.before(date2)) {
            isDueOfSubmission = "isNotDue"
        }
        if (date1 == date2) {
            isDueOfSubmission = "isEqual"
        }
        return isDueOfSubmission
    }

    /**
     * Hides the list and shows the progress indicator until onLoadingEnded reverses both.
     */
    private fun onResultLoading() {
        requireView().rvReadySubmission.visibility = View.GONE
        requireView().loadingProgressReady.visibility = View.VISIBLE
    }

    /**
     * Called at the start of every emission, including a list already cached in the shared view
     * model.
     */
    private fun onLoadingEnded() {
        requireView().rvReadySubmission.visibility = View.VISIBLE
        requireView().loadingProgressReady.visibility = View.GONE
    }
}
