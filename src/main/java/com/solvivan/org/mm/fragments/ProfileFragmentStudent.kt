/*
 * Shows a student's profile screen by filling its views from profile data held in a
 * ProfileViewModel shared with the host activity. onViewCreated first checks the network, then
 * gets the ViewModel, and only then calls initLayout, which requests the profile and observes its
 * LiveData to fill the views. onResume and onPause call initLayout again, so each call requests
 * the profile anew and registers another observer. A fixed one-item report card list backs the
 * RecyclerView, and tapping the edit row opens EditProfileActivity.
 */
package com.solvivan.org.mm.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.EditProfileActivity
import com.solvivan.org.mm.adapters.ReportCardsListAdapter
import com.solvivan.org.mm.utils.getImage
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.viewmodels.ProfileViewModel
import com.solvivan.org.mm.vos.ReportCardsStudent
import kotlinx.android.synthetic.main.profile_fragment.*

class ProfileFragmentStudent : androidx.fragment.app.Fragment() {
    // Scoped to the activity through ViewModelProviders.of(activity!!), so other fragments of the
    // same activity get this same instance; it must be set before initLayout runs.
    private lateinit var profileViewModel: ProfileViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.profile_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Check if network is connected or not
        if (!isNetworkConnected(context!!)) {
            // Offline: only the connection panel is shown, but nothing returns here, so the
            // profile is still requested and the observer can show the profile panel again if data
            // arrives.
            layout_ProfileStudent.visibility = View.GONE
            layout_connection.visibility = View.VISIBLE
            layout_Loading.visibility = View.GONE
        }

        // activity!! throws if the fragment is not attached to an activity.
        profileViewModel =
            ViewModelProviders.of(activity!!).get(ProfileViewModel::class.java)

       // Has to come after profileViewModel is assigned, or the lateinit access in initLayout
       // throws.
       initLayout()

                // initialize report cards list
        val list = arrayListOf<ReportCardsStudent>(
            ReportCardsStudent(R.drawable.ic_excel, "Terms1.xls", "10.2.2049")
        )

        // set up the RecyclerView
        rvReportCardsProfileStudent.layoutManager = LinearLayoutManager(context)
        val adapter =
            ReportCardsListAdapter(
                list
            )
        // The adapter gets a fixed list built in code, not data from the ViewModel.
        rvReportCardsProfileStudent.adapter = adapter

        rlEditProfileStudent.setOnClickListener {
            // When the user comes back from editing, onResume calls initLayout, which requests the
            // profile again so the edits can show.
            startActivity(Intent(context, EditProfileActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        initLayout()
    }

    override fun onPause() {
        super.onPause()
        initLayout()
    }

    private fun initLayout() {

        profileViewModel.getProfile()
        // Tied to viewLifecycleOwner, so the observer is removed when the fragment's view is
        // destroyed; a null value leaves the views unchanged.
        profileViewModel.profileData.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                layout_Loading.visibility=View.GONE
                layout_ProfileStudent.visibility = View.VISIBLE
                // Load profile image
                if (!it.profilePicture.isNullOrEmpty()) {
                    // thumbnail(0.1f) shows a preview at a tenth of the size first, and the photo
                    // is circle-cropped; the default images below are not.
                    Glide.with(this).load(it.profilePicture).thumbnail(0.1f)
                        .apply(RequestOptions.circleCropTransform()).into(imgViewProfileStudent)
                } else if (it.gender.toInt() == 1){
                    Glide.with(this).load(getImage("default_profile", context!!)).into(imgViewProfileStudent)
                }else{
                    Glide.with(this).load(getImage("default_profile_female", context!!)).into(imgViewProfileStudent)
                }

                if (!it.fullName.isNullOrEmpty()) {
                    tvUserNameProfileStudent.text = it.fullName
                } else {
                    // Each text field falls back to "-" when its value is null or empty.
                    tvUserNameProfileStudent.text = "-"
                }
                if (!it.course.courseName.isNullOrEmpty()) {
                    tvCourseNameProfileStudent.text = it.course.courseName
                } else {
                    tvCourseNameProfileStudent.text = "-"
                }
                if (!it.batch.batchName.isNullOrEmpty()) {
                    tvBatchNameProfileStudent.text = it.batch.batchName
                } else {
                    tvBatchNameProfileStudent.text = "-"
                }

                if (!it.emailAccount.isNullOrEmpty()) {
                    tvEmailProfileStudent.text = it.emailAccount
                } else {
                    tvEmailProfileStudent.text = "-"
                }

                if (!it.contactNumber.isNullOrEmpty()) {
                    tvPhoneNoProfileStudent.text = it.contactNumber
                } else {
                    tvPhoneNoProfileStudent.text = "-"
                }
                if (!it.address.isNullOrEmpty()) {
                    tvAddressProfileStudent.text = it.address.trim()
                } else {
                    tvAddressProfileStudent.text = "-"
                }

                if(!it.DOB.isNullOrEmpty()) {
                    // Splits on "-", "T" and ":", so "2001-05-07T00:00:00" gives
                    // ["2001","05","07",...] and then "7.05.2001"; toInt() drops the leading zero
                    // from the day only, and the value needs at least year, month and day parts.
                    val date = it.DOB.split("-", "T", ":")
                    val dobDate = ("${date[2].toInt()}.${date[1]}.${date[0]}")
                    tvBirthDateProfileStudent.text = "DOB ($dobDate)"
                }else{
                    tvBirthDateProfileStudent.text = "DOB -"
                }

                if(!it.createdDate.isNullOrEmpty()) {
                    // Same day.month.year formatting as DOB, used here for the join date.
                    val date = it.createdDate.split("-", "T", ":")
                    val createdDate = ("${date[2].toInt()}.${date[1]}.${date[0]}")
                    tvJoinedDateProfileStudent.text = "Joined on $createdDate"
                }else{
                    tvJoinedDateProfileStudent.text = "Joined on - "
                }

                // Status 1 shows Active and 2 shows Terminated; any other value, including 0,
                // shows Quit.
                when(it.status){
                    1->{
                        tvActiveProfileStudent.text = "Active"
                        imgActiveProfileStudent.setImageResource(R.drawable.ic_active)
                    }
                    2->{
                        tvActiveProfileStudent.text = "Terminated"
                        imgActiveProfileStudent.setImageResource(R.drawable.ic_terminated)
                    }
                    else->{
                        tvActiveProfileStudent.text = "Quit"
                        imgActiveProfileStudent.setImageResource(R.drawable.ic_quit)
                    }


                }

            }
        })
    }

    companion object {

        const val TAG = "ProfileFragmentStudent"

        /**
         * Takes no arguments; the profile comes from the shared ViewModel, not from fragment
         * arguments.
         */
        fun newInstance() = ProfileFragmentStudent()
    }
}
