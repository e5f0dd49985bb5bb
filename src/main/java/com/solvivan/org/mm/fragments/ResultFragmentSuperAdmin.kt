/*
 * Shows results for a chosen course and batch, driven by the activity-scoped ResultViewModel
 * through three LiveData observers set up in onViewCreated. The course list fills the first
 * spinner. Picking a course stores courseID, installs a new ResultAdapterAdmin and asks for that
 * course's batches. The batch list then fills the second spinner, and picking a batch stores
 * batchID and requests results for the stored course and batch pair. Those results go to the
 * current adapter, while onResultLoading and onLoadingEnded switch between the progress bar and
 * the list.
 */
package com.solvivan.org.mm.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.ResultAdapterAdmin
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.utils.spinnerHeight
import com.solvivan.org.mm.viewmodels.ResultViewModel
import com.solvivan.org.mm.vos.ResultAdmin

class ResultFragmentSuperAdmin : Fragment() {

    /**
     * These hold the IDs from the latest spinner selections and stay 0 until the first selection.
     */
    var courseID = 0
    var batchID = 0

    private lateinit var resultViewModel: ResultViewModel
    /**
     * Null until the first course is picked, so results that arrive earlier are dropped by the
     * safe call in the results observer.
     */
    var resultAdapter: ResultAdapterAdmin? = null

    /**
     * Both are assigned only inside the observers, so reading them before the first emission
     * throws.
     */
    lateinit var courseNameList: ArrayList<String>
    lateinit var batchNameList: ArrayList<String>

    companion object {
        const val TAG = "ResultFragmentSuperAdmin"

        fun newInstance(): ResultFragmentSuperAdmin {
            return ResultFragmentSuperAdmin()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_result_fragment_super_admin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

      // The offline check only swaps which layouts are visible. The observers below are still
      // registered, so a later course emission makes the content layout visible again.
      if(!isNetworkConnected(requireContext())){
            requireView().findViewById<LinearLayout>(R.id.layoutResultSuperAdmin).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout_Loading).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout_connection).visibility =
                View.VISIBLE
        }

        requireView().findViewById<AppCompatSpinner>(R.id.spinnerModuleNameHomeAdmin).spinnerHeight()
        requireView().findViewById<AppCompatSpinner>(R.id.spinnerBatchNameHomeAdmin).spinnerHeight()

        // Scoping to the activity lets this fragment share the ViewModel instance with anything
        // else in the same activity.
        resultViewModel = ViewModelProviders.of(requireActivity()).get(ResultViewModel::class.java)

        // The selection listener is attached on every emission, whether or not the list is null.
        resultViewModel.getCourseList().observe(viewLifecycleOwner, Observer { list ->
            if (list != null) {
                requireView().findViewById<LinearLayout>(R.id.layout_Loading).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layoutResultSuperAdmin).visibility =
                    View.VISIBLE
                this.courseNameList = ArrayList(list.map { it.courseName })
                requireView().findViewById<AppCompatSpinner>(R.id.spinnerModuleNameHomeAdmin).adapter =
                    ArrayAdapter(view.context, R.layout.row_spinner_item_view, courseNameList)
            }
            requireView().findViewById<AppCompatSpinner>(R.id.spinnerModuleNameHomeAdmin)
                .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>,
                    selectedItemView: View?,
                    position: Int,
                    id: Long
                ) {
                    // Spinner rows were mapped from this same list in the same order, so row n
                    // maps to list[n]; picking the second row uses list[1].ID.
                    this@ResultFragmentSuperAdmin.courseID = list!![position].ID
                    onResultLoading()
                    loadBatchList(courseID)

                    // Each course selection replaces the adapter, so results submitted later go to
                    // an adapter built for the current courseID.
                    this@ResultFragmentSuperAdmin.resultAdapter =
                        ResultAdapterAdmin(courseID)
                    requireView().findViewById<RecyclerView>(R.id.rvResultHomeAdmin).layoutManager =
                        LinearLayoutManager(context)
                    requireView().findViewById<RecyclerView>(R.id.rvResultHomeAdmin).adapter =
                        this@ResultFragmentSuperAdmin.resultAdapter

                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {

                }
            }
            requireView().findViewById<AppCompatSpinner>(R.id.spinnerModuleNameHomeAdmin).spinnerHeight()
        })

        // An empty batch list ends the loading state, so the progress bar does not stay up. The
        // spinner then has no rows, so no batch is selected and no results are requested.
        resultViewModel.getBatchList().observe(viewLifecycleOwner, Observer { list ->
            if (list.isNullOrEmpty()) {
                onLoadingEnded()
            }
            this.batchNameList = ArrayList(list.map { it.batchName })
            requireView().findViewById<AppCompatSpinner>(R.id.spinnerBatchNameHomeAdmin).adapter =
                ArrayAdapter(requireContext(), R.layout.row_spinner_item_view, batchNameList)
            requireView().findViewById<AppCompatSpinner>(R.id.spinnerBatchNameHomeAdmin).spinnerHeight()

            requireView().findViewById<AppCompatSpinner>(R.id.spinnerBatchNameHomeAdmin)
                .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>,
                    selectedItemView: View?,
                    position: Int,
                    id: Long
                ) {
                    onResultLoading()
                    // Pairs the chosen batch with the courseID stored by the course listener.
                    batchID = list[position].ID
                    loadResultList(courseID, batchID)
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {

                }
            }
        })

        resultViewModel.getResultListForSA().observe(viewLifecycleOwner, Observer<List<ResultAdmin>> {
            // This call makes the list visible first, so the empty branch below can hide it again;
            // swapping the order would leave an empty list showing over the no-data layout.
            onLoadingEnded()
            if (it.isEmpty()) {
                requireView().findViewById<RelativeLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rvResultHomeAdmin).visibility = View.GONE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.layout_no_data).visibility = View.GONE
            }
            resultAdapter?.submitList(it)
            // The layout animation is set after the new list is submitted, so the rows animate on
            // the next layout pass.
            requireView().findViewById<RecyclerView>(R.id.rvResultHomeAdmin).layoutAnimation =
                AnimationUtils.loadLayoutAnimation(requireContext(), R.anim.recycler_layout_animation)
        })


    }

    fun loadBatchList(courseID: Int) {
        resultViewModel.refreshBatchList(courseID)
    }

    fun loadResultList(courseID: Int, batchID: Int) {
        // The batch listener already calls this, but setting the same visibilities again has no
        // further effect.
        onResultLoading()
        resultViewModel.loadItemSelected(courseID, batchID)
    }

    /**
     * This reverses onResultLoading by showing the list and hiding the progress bar.
     */
    fun onLoadingEnded() {
        requireView().findViewById<RecyclerView>(R.id.rvResultHomeAdmin).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.loadingProgressResult).visibility =
            View.GONE
    }

    /**
     * Hides the list and shows the progress bar until the results observer calls onLoadingEnded.
     */
    fun onResultLoading() {
        requireView().findViewById<RecyclerView>(R.id.rvResultHomeAdmin).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.loadingProgressResult).visibility =
            View.VISIBLE
    }


}
