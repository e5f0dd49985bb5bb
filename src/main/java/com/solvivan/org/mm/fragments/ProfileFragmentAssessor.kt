/*
 * Shows the signed-in assessor's profile page: personal details and status come from
 * ProfileViewModel, and course and module lists come from an activity-scoped
 * AssessorDashboardViewModel. Each data source is asked to load first, and then its LiveData is
 * observed with viewLifecycleOwner, so every UI update runs from an observer tied to the
 * fragment's view. The loading panel stays up until a non-null profile arrives; the profile
 * observer then swaps it for the details panel. A role read from the "PREFS" shared preferences
 * decides whether the course and module lists are shown at all.
 */
package com.solvivan.org.mm.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.EditProfileActivity
import com.solvivan.org.mm.adapters.CourseAndModuleAdaptereForAssessor
import com.solvivan.org.mm.utils.getImage
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.viewmodels.AssessorDashboardViewModel
import com.solvivan.org.mm.viewmodels.ProfileViewModel

import de.hdodenhof.circleimageview.CircleImageView

class ProfileFragmentAssessor : Fragment() {

    private lateinit var profileViewModel: ProfileViewModel

    /**
     * Read from shared preferences on each view creation; a missing key yields an empty string,
     * never null, so the role check below simply fails.
     */
    private var userRole: String? = null

    /**
     * Scoped to the hosting activity rather than this fragment, so the same instance and its
     * loaded lists are shared with any fragment of that activity that requests it.
     */
    lateinit var viewModel: AssessorDashboardViewModel
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_fragment_assessor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Execution continues after switching to the connection panel, so both view models are
        // still asked to load; if a profile arrives anyway, the observer hides the loading panel
        // and shows the profile layout, but it never hides the connection panel again.
        if (!isNetworkConnected(requireContext())) {
            requireView().findViewById<LinearLayout>(R.id.layout_ProfileAssessor).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout_connection).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.layout_Loading).visibility = View.GONE
        }
        //get ViewModel from viewModelProvider
        profileViewModel = ViewModelProviders.of(this).get(ProfileViewModel::class.java)


        // Must run after profileViewModel is assigned, because initLayout calls into it
        // immediately.
        initLayout()
        // retrieve the user role to decide whether courses and modules are shown
        val pref = requireContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        userRole = pref.getString("userRole","")

        // Only the exact string "Lectures" reveals the two list titles and RecyclerViews; for
        // every other role this code leaves their visibility untouched.
        if (userRole == "Lectures")
        {
            requireView().findViewById<TextView>(R.id.tvTitleCost).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvCoursesProfileAssessor).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTitleModule).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvModulesProfileAssessor).visibility = View.VISIBLE
        }

        viewModel = ViewModelProviders.of(requireActivity()).get(AssessorDashboardViewModel::class.java)
        // The load is started before the observer below is attached, so any value already posted
        // is still delivered once the observer is registered.
        viewModel.getLecturerCourseList()
        // Created once per view and refilled from scratch on each emission.
        var courseList = ArrayList<String>()
        //observe the changes in courseList
        viewModel.LcourseList.observe(viewLifecycleOwner, Observer {
            // The list is cleared and refilled on every emission, so each RecyclerView shows only
            // the newest server list. An empty emission leaves an empty adapter rather than the
            // old rows.
            lecturerCourseList ->
            courseList.clear()
            if (lecturerCourseList.isNotEmpty()) {

                for (i in lecturerCourseList.indices)
                    courseList.add(lecturerCourseList[i].courseName)

            }

            // A new adapter and layout manager are attached on every emission instead of the
            // existing adapter being told its data changed.
            var recylerViewAdapter = CourseAndModuleAdaptereForAssessor(courseList)
            requireView().findViewById<RecyclerView>(R.id.rvCoursesProfileAssessor).layoutManager = LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.rvCoursesProfileAssessor).adapter = recylerViewAdapter

        })

        viewModel.getLecturerModuleList()
        // Mirrors the course flow but collects ModuleCode from each entry; it is assigned only to
        // the module RecyclerView.
        var moduelList = ArrayList<String>()
        //observe the changes in moduleList
        viewModel.LmoduleList.observe(viewLifecycleOwner, Observer {
                lecturerModuleList ->
            moduelList.clear()
            if (lecturerModuleList.isNotEmpty()) {

                for (i in lecturerModuleList.indices)
                    moduelList.add(lecturerModuleList[i].ModuleCode)

            }

            var recylerViewAdapter = CourseAndModuleAdaptereForAssessor(moduelList)
            requireView().findViewById<RecyclerView>(R.id.rvModulesProfileAssessor).layoutManager = LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.rvModulesProfileAssessor).adapter = recylerViewAdapter

        })

        // listen for edit profile button
        requireView().findViewById<RelativeLayout>(R.id.rlEditProfileAssessor).setOnClickListener {
            val intent = Intent(context, EditProfileActivity::class.java)
            // start your next activity
            startActivity(intent)
        }


    }
    /**
     * Each call asks the view model for the profile again and registers another observer on
     * profileData. A null value is ignored, so the loading panel stays visible until real data
     * arrives.
     */
    private fun initLayout() {

        profileViewModel.getProfile()
        profileViewModel.profileData.observe(viewLifecycleOwner, Observer { it ->

            if (it != null) {
                requireView().findViewById<LinearLayout>(R.id.layout_Loading).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layout_ProfileAssessor).visibility = View.VISIBLE

                // A non-empty picture URL is loaded with a 10% size thumbnail and a circle crop.
                // Otherwise a bundled default image is chosen: gender equal to 1 gives
                // "default_profile", and any other value gives "default_profile_female".
                if (!(it.profilePicture.isNullOrEmpty())) {
                    Glide.with(this).load(it.profilePicture).thumbnail(0.1f).apply(
                        RequestOptions.circleCropTransform())
                        .into(requireView().findViewById<CircleImageView>(R.id.imgViewProfileAssessor))
                }
                else {

                    (if (it.gender.toInt() == 1) Glide.with(
                        this
                    ).load(getImage("default_profile",requireContext())) else Glide.with(
                        this
                    ).load(getImage("default_profile_female",requireContext())))
                        .into(
                            requireView().findViewById<CircleImageView>(R.id.imgViewProfileAssessor)
                        )
                }

                // setting user name for lecturer details
                if (it.fullName.isNullOrEmpty()) requireView().findViewById<TextView>(R.id.tvUserNameProfileAssessor).text = "-" else
                    requireView().findViewById<TextView>(R.id.tvUserNameProfileAssessor).text = it.fullName

                // setting assessor Id for lecturer details
                if (it.loginName.isNullOrEmpty()) requireView().findViewById<TextView>(R.id.tvAssessorIDProfileAssessor).text = "-" else
                    requireView().findViewById<TextView>(R.id.tvAssessorIDProfileAssessor).text = it.loginName

                // setting email id for lecturer details
                if (it.emailAccount.isNullOrEmpty()) requireView().findViewById<TextView>(R.id.tvEmailProfileAssessor).text = "-" else
                    requireView().findViewById<TextView>(R.id.tvEmailProfileAssessor).text = it.emailAccount

                // setting phone no for lecturer details
                if (it.mobilePhoneNumber.isNullOrEmpty()) requireView().findViewById<TextView>(R.id.tvPhoneNoProfileAssessor).text = "-" else
                    requireView().findViewById<TextView>(R.id.tvPhoneNoProfileAssessor).text = it.mobilePhoneNumber

                // setting address for lecturer details
                if (it.address.isNullOrEmpty()) requireView().findViewById<TextView>(R.id.tvAddressProfileAssessor).text = "-" else
                    requireView().findViewById<TextView>(R.id.tvAddressProfileAssessor).text = it.address

                // setting DOB for lecturer details
                if (!(it.DOB.isNullOrEmpty())) {
                    // Splitting on "-", "T" and ":" turns "1990-05-07T00:00:00" into year, month,
                    // day, hour, minute and second parts. Only the day goes through toInt, so the
                    // result is "7.05.1990", with the month keeping its leading zero. A value with
                    // fewer than three parts throws an index error here.
                    val dob = it.DOB.split("-", "T", ":")
                    val date = dob[2].toInt().toString() + "." + dob[1] + "." + dob[0]
                    requireView().findViewById<TextView>(R.id.tvBirthDateProfileAssessor).text = "DOB ($date)"
                } else
                    requireView().findViewById<TextView>(R.id.tvBirthDateProfileAssessor).text = "DOB - "

                // setting joined date for lecturer details
                if (!(it.createdDate.isNullOrEmpty())) {
                    // Uses the same day.month.year reordering as DOB, so "2021-11-03T08:15:00" is
                    // shown as "Joined on 3.11.2021".
                    val createdDate = it.createdDate.split("-", "T", ":")
                    val date = createdDate[2].toInt().toString() + "." + createdDate[1] + "." + createdDate[0]
                    requireView().findViewById<TextView>(R.id.tvJoinedDateProfileAssessor).text = "Joined on $date"
                } else {
                    requireView().findViewById<TextView>(R.id.tvJoinedDateProfileAssessor).text = "Joined on - "
                }

                // Status 1 maps to Active and 2 to Terminated; every other integer, including 0,
                // falls through to Quit.
                when(it.status){
                    1 ->{
                        requireView().findViewById<TextView>(R.id.tvActiveProfileAssessor).text = "Active"
                        requireView().findViewById<ImageView>(R.id.imgActiveProfileAssessor).setImageResource(
                            R.drawable.ic_active)
                    }
                    2 ->{
                        requireView().findViewById<TextView>(R.id.tvActiveProfileAssessor).text = "Terminated"
                        requireView().findViewById<ImageView>(R.id.imgActiveProfileAssessor).setImageResource(
                            R.drawable.ic_terminated)
                    }
                    else ->{

                        requireView().findViewById<TextView>(R.id.tvActiveProfileAssessor).text = "Quit"
                        requireView().findViewById<ImageView>(R.id.imgActiveProfileAssessor).setImageResource(R.drawable.ic_quit)
                    }
                }


            }

        })
    }

    /**
     * Re-runs the profile request whenever the fragment resumes, so changes made in
     * EditProfileActivity appear on return.
     */
    override fun onResume() {
        super.onResume()
        initLayout()
    }

    /**
     * Also re-runs initLayout when the fragment pauses, which adds another request and another
     * profileData observer.
     */
    override fun onPause() {
        super.onPause()
        initLayout()
    }

    companion object {
        const val TAG = "ProfileFragmentAssessor"

        /**
         * Takes no arguments, so the fragment needs no Bundle setup; all its state comes from view
         * models and preferences.
         */
        fun newInstance() = ProfileFragmentAssessor()
    }
}
