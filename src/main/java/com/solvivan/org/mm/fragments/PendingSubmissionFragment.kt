/*
 * Lists a batch's submissions that are still awaiting checks, choosing which request to make from
 * the user role stored in shared preferences. The admin-type roles call getSubmissionList, while
 * "Assessors" and "Lectures" call getSubmissionListAssessor. Both then observe the same
 * submissionList LiveData on an activity-scoped SubmissionViewModel and filter it down to pending
 * entries. Each update switches between the progress bar, the list and the no-data layout. A role
 * outside those six registers no observer and leaves the layout as inflated. showLoading assigns
 * the lateinit mDialog, so hideLoading may run only after it.
 */
package com.solvivan.org.mm.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.cloudist.acplibrary.ACProgressFlower
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.PendingSubmissionListAdapter
import com.solvivan.org.mm.viewmodels.SubmissionViewModel
import com.solvivan.org.mm.vos.Submission
import java.util.ArrayList

class PendingSubmissionFragment : Fragment() {

    private lateinit var viewModel: SubmissionViewModel
    private lateinit var mDialog: ACProgressFlower
    /**
     * Filled from the "userRole" key in onViewCreated. The default "" matches neither role branch.
     */
    private var userRole: String? = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_pending_submission, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userRole = requireContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE)
            .getString("userRole", "")

        // Null when the fragment has no arguments Bundle, and then batchId!! throws. A Bundle
        // without the key gives 0 instead.
        var batchId = arguments?.getInt("batchID")


        // The view model is scoped to the activity, so other fragments there share it. This
        // observer can therefore first receive a submissionList value set earlier, before this
        // request returns.
        viewModel = ViewModelProviders.of(requireActivity())
            .get(SubmissionViewModel::class.java)
        // The role match is exact and case-sensitive.
        if (userRole == "Admin" || userRole == "SuperAdmin" || userRole == "ProgramManager" || userRole == "InternalVerifier") {
            // The progress bar is made visible before the request is made, and every observer path
            // hides it again.
            requireView().findViewById<ProgressBar>(R.id.loadingProgress).visibility =
                View.VISIBLE
            // Both branches observe submissionList, whichever request filled it.
            viewModel.getSubmissionList(batchId!!)
            viewModel.submissionList.observe(viewLifecycleOwner, Observer {
                if (it.isEmpty()) {

                    requireView().findViewById<RelativeLayout>(R.id.layout_no_data).visibility =
                        View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rvPendingSubmission).visibility =
                        View.GONE
                    requireView().findViewById<ProgressBar>(R.id.loadingProgress).visibility =
                        View.GONE

                } else {

                    requireView().findViewById<RelativeLayout>(R.id.layout_no_data).visibility =
                        View.GONE

                    // If every entry is filtered out, the list shows empty while the no-data
                    // layout stays hidden. That layout appears only when the incoming list itself
                    // is empty.
                    val pendingList = ArrayList<Submission>()

                    // keep submissions not yet fully checked by the assessor or internal verifier
                    for (i in it.indices) {
                        // An entry whose submitted equals assessorCheck is kept only while iVCheck
                        // is below 3: iVCheck 2 is kept and 3 is dropped. An entry with unequal
                        // values is kept whatever its iVCheck.
                        if (it[i].submitted != it[i].assessorCheck || it[i].iVCheck < 3) {
                            pendingList.add(it[i])
                        }
                    }

                    requireView().findViewById<RecyclerView>(R.id.rvPendingSubmission).layoutManager =
                        LinearLayoutManager(context)
                    // Each update installs a new adapter built from the freshly filtered list,
                    // replacing the previous one.
                    requireView().findViewById<RecyclerView>(R.id.rvPendingSubmission).adapter =
                        PendingSubmissionListAdapter(pendingList)
                    requireView().findViewById<ProgressBar>(R.id.loadingProgress).visibility =
                        View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rvPendingSubmission).visibility =
                        View.VISIBLE
                }
            })
        } else {
            // These two roles use the assessor-specific request but show the result with the same
            // filter and views as the admin branch.
            if (userRole == "Assessors" || userRole == "Lectures") {
                requireView().findViewById<ProgressBar>(R.id.loadingProgress).visibility =
                    View.VISIBLE
                viewModel.getSubmissionListAssessor(batchId!!)
                viewModel.submissionList.observe(viewLifecycleOwner, Observer {
                    // A null or empty list shows the no-data layout and hides both the list and the
                    // progress bar.
                    if (!it.isNullOrEmpty()) {

                        val pendingList = ArrayList<Submission>()

                        // This filter duplicates the one in the admin branch, so a change to the
                        // pending rule must be made in both places.
                        for (i in it.indices) {
                            if (it[i].submitted != it[i].assessorCheck || it[i].iVCheck < 3) {
                                pendingList.add(it[i])
                            }
                        }

                        requireView().findViewById<RecyclerView>(R.id.rvPendingSubmission).layoutManager =
                            LinearLayoutManager(context)
                        requireView().findViewById<RecyclerView>(R.id.rvPendingSubmission).adapter =
                            PendingSubmissionListAdapter(pendingList)
                        requireView().findViewById<ProgressBar>(R.id.loadingProgress).visibility =
                            View.GONE
                        requireView().findViewById<RecyclerView>(R.id.rvPendingSubmission).visibility =
                            View.VISIBLE
                        requireView().findViewById<RelativeLayout>(R.id.layout_no_data).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.layout_no_data).visibility =
                            View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.rvPendingSubmission).visibility =
                            View.GONE
                        requireView().findViewById<ProgressBar>(R.id.loadingProgress).visibility =
                            View.GONE
                    }
                })
            }
        }

    }

    /**
     * Builds a full-screen flower progress dialog with white text on a dark-gray fade, stores it
     * in mDialog and shows it.
     */
    private fun showLoading() {
        mDialog = ACProgressFlower.Builder(context)
            .direction(100)
            .themeColor(Color.WHITE)
            .text("Loading Please Wait...")
            .textSize(20)
            .textColor(Color.WHITE)
            .fadeColor(Color.DKGRAY).build()
        mDialog.show()
    }

    /**
     * Throws UninitializedPropertyAccessException if showLoading has not run first, since mDialog
     * is lateinit.
     */
    private fun hideLoading() {
        mDialog.dismiss()
    }
}
