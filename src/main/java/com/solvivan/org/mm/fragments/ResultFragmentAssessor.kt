/*
 * Shows an assessor's results for one month of the current year, with a month picker and the
 * newest announcement above them. onViewCreated builds the horizontal month list first, then
 * observes ResultViewModel's assessor list and asks for the current month. After that it creates
 * the results adapter from a course id kept in shared preferences, and starts the announcements
 * load. Tapping a month hides the list behind a progress indicator and requests that month. Each
 * list the view model emits swaps the indicator back for the list and toggles the empty-state
 * view.
 */
package com.solvivan.org.mm.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.NotificationActivity
import com.solvivan.org.mm.adapters.EnquiryMonthsListAdapter
import com.solvivan.org.mm.adapters.ResultAdapterAdmin
import com.solvivan.org.mm.utils.TimeAgo
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.viewmodels.AnnouncementsViewModel
import com.solvivan.org.mm.viewmodels.ResultViewModel
import com.solvivan.org.mm.vos.AnnouncementX
import com.solvivan.org.mm.vos.ResultAdmin

import kotlinx.android.synthetic.main.fragment_result_fragment_assessor.view.*

import java.text.SimpleDateFormat
import java.util.Calendar

class ResultFragmentAssessor : Fragment() {
    /**
     * Read once when the fragment is created, so every load, the first one and month taps alike,
     * uses this year.
     */
    val currentYear:Int = Calendar.getInstance().get(Calendar.YEAR)

    private lateinit var resultViewModel: ResultViewModel
    private lateinit var resultAdapter: ResultAdapterAdmin
    private lateinit var viewModel: AnnouncementsViewModel
    companion object {
        fun newInstance(): ResultFragmentAssessor = ResultFragmentAssessor()
        const val TAG = "ResultFragmentAssessor"
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_result_fragment_assessor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Offline only swaps which layouts are visible; the loads below still run, and any later
        // result emission makes the results layout visible again.
        if(!isNetworkConnected(requireContext())){
            requireView().layout_ResultAssessor.visibility = View.GONE
            requireView().layout_connection.visibility = View.VISIBLE
            requireView().layout_Loading.visibility = View.GONE
        }

        val sharedPreferences = requireContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        // Falls back to 0 when no course id has been stored, and that value is handed to
        // ResultAdapterAdmin.
        val assCourseId = sharedPreferences.getInt("AssCourseID", 0)

        // Safe to run before resultViewModel is assigned, because the month callback that uses it
        // runs only when a month is tapped.
        buildMonthList()

        resultViewModel = ViewModelProviders.of(this)[ResultViewModel::class.java]
        resultViewModel.getResultlistForAss().observe(viewLifecycleOwner, object : Observer<List<ResultAdmin>> {


            // Runs on every emission, including reloads after a month tap: it hides the page-level
            // loading layout and shows the results layout, then onResultLoading followed by
            // onLoadingEnded leaves the list visible and the progress bar hidden.
            override fun onChanged(it: List<ResultAdmin>?) {

                onResultLoading()

                requireView().layout_Loading.visibility=View.GONE
                requireView().layout_ResultAssessor.visibility = View.VISIBLE

                resultAdapter.submitList(it)
                if(it != null){
                    onLoadingEnded()
                }
                // An empty month shows the noResultAssessor view over the list, and a non-empty
                // one hides it again.
                if(it!!.isEmpty()){
                    requireView().noResultAssessor.visibility = View.VISIBLE
                }else{
                    requireView().noResultAssessor.visibility = View.GONE
                }

                // Reassigning the layout animation each time makes the rows animate in again for
                // every newly loaded month.
                val animation: LayoutAnimationController = AnimationUtils.loadLayoutAnimation(context, R.anim.recycler_layout_animation)
                requireView().rvResultAssessor.layoutAnimation = animation
            }
        })

        // The first load asks for the month buildMonthList highlights, the current one; later loads
        // come only from month selection.
        loadResultListforAssessor(resources.getStringArray(R.array.months)[Calendar.getInstance().get(Calendar.MONTH)].substring(0, 3),currentYear)


        resultAdapter = ResultAdapterAdmin(assCourseId)

        requireView().rvResultAssessor.layoutManager = LinearLayoutManager(context)
        requireView().rvResultAssessor.adapter = resultAdapter

        viewModel = ViewModelProviders.of(this).get(AnnouncementsViewModel::class.java)
        // The load starts before observing, and LiveData hands the observer the latest value once
        // it subscribes.
        viewModel.loadAnnouncements()
        viewModel.announcements.observe(viewLifecycleOwner, object: Observer<List<AnnouncementX>> {
            override fun onChanged(t: List<AnnouncementX>?) {
                // Only the first announcement is shown; a null or empty list leaves the title and
                // time views as they were.
                if(!t.isNullOrEmpty()) {
                    val announcement: AnnouncementX = t[0]
                    requireView().tvAnnouncementResultAssessor.text = announcement.title
                    val createdDate: String? = announcement.createdDate
                    if(createdDate.isNullOrEmpty()){
                        requireView().tvAnnouncementTimeResultAssessor.text = "-"
                    }else{
                        // The pattern has no zone, so the text is read in the device's default
                        // time zone, and text in any other shape makes parse throw.
                        val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(createdDate)
                        val millis = date!!.time
                        val timeAgo = TimeAgo(createdDate, requireContext()).timeAgo(millis)
                        requireView().tvAnnouncementTimeResultAssessor.text = timeAgo
                    }
                }
            }

        })

        // The whole announcement row opens NotificationActivity, with the "callFor" extra set to
        // "Announcement".
        requireView().rlAnnouncementResultAssessor.setOnClickListener {
            val intent= Intent(context, NotificationActivity::class.java)
            intent.putExtra("callFor","Announcement")
            startActivity(intent)
        }
    }

    /**
     * Month names are cut to their first three characters, for example "January" becomes "Jan".
     * This matches the substring used for the first load, so both paths send the view model the
     * same form of month.
     */
    private fun buildMonthList(){
        val asResources: Array<String> = resources.getStringArray(R.array.months)
        lateinit var shortMonths: List<String>
        asResources.let { resources ->
            shortMonths = resources.map { it.substring(0, 3) }
        }
        // Calendar.MONTH is zero-based, so it indexes the months array directly and marks the
        // current month as the selected one.
        val currentMonth: Int = Calendar.getInstance().get(Calendar.MONTH)

        // Selecting a month reloads the results for that month of the current year
        val enquiryMonthsListAdapter = EnquiryMonthsListAdapter(requireContext(), shortMonths, currentMonth) {

            onResultLoading()
            loadResultListforAssessor(it, currentYear)
        }

        requireView().rvMonthsResultAssessor.layoutManager =  LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().rvMonthsResultAssessor.adapter = enquiryMonthsListAdapter
    }

    /**
     * month is the three-character abbreviation and year is always currentYear.
     */
    private fun loadResultListforAssessor(month: String, year: Int){
        resultViewModel.loadResultForAssessor(month, year)
    }

    /**
     * Paired with onLoadingEnded: the list and the progress indicator are never visible at the
     * same time.
     */
    private fun onResultLoading(){
        requireView().rvResultAssessor.visibility = View.GONE
        requireView().loadingProgressResult.visibility = View.VISIBLE
    }

    private fun onLoadingEnded(){
        requireView().rvResultAssessor.visibility = View.VISIBLE
        requireView().loadingProgressResult.visibility = View.GONE
    }
}
