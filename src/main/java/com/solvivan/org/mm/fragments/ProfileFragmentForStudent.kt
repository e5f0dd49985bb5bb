/*
 * Loads one student's profile through an activity-shared view model and fills a profile screen
 * with it. onViewCreated first switches to a connection-error layout when offline, then gets the
 * view model, reads the student ID stored in shared preferences and passes it to initLayout.
 * initLayout starts the request and observes the view model's profile data. Each non-null profile
 * hides the loading layout, shows the profile layout and writes the picture, the text fields, two
 * formatted dates and a status label and icon. Empty text values are shown as a dash.
 */
package com.solvivan.org.mm.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solvivan.org.mm.R
import com.solvivan.org.mm.utils.getImage
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.viewmodels.ParentViewModel
import de.hdodenhof.circleimageview.CircleImageView

class ProfileFragmentForStudent : Fragment() {

    /**
     * Assigned in onViewCreated before initLayout runs, so initLayout can use it without a check.
     */
    private lateinit var parentViewModel: ParentViewModel

    companion object {
        const val TAG = "ProfileFragmentForStudent"

        fun newInstance(): ProfileFragmentForStudent {
            return ProfileFragmentForStudent()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile_fragment_for_student, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only switches which layouts are visible; the profile request below is still made when
        // offline.
        val isNetworkConnected = isNetworkConnected(requireContext())
        if (!isNetworkConnected){
            val layoutProfileForStudent = requireView().findViewById<LinearLayout>(R.id.layoutProfileForStudent )
            layoutProfileForStudent.visibility = View.GONE
            val layoutLoading = requireView().findViewById<LinearLayout>(R.id.layout_Loading )
            layoutLoading.visibility = View.GONE
            val layoutConnection = requireView().findViewById<LinearLayout>(R.id.layout_connection )
            layoutConnection.visibility = View.VISIBLE
        }
        // Scoped to the host activity, so this fragment shares the view model instance and its
        // profile data with other fragments of that activity that get it the same way.
        parentViewModel = ViewModelProviders.of(requireActivity())
            .get(ParentViewModel::class.java)

        val sharedPreference = requireContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        // Falls back to 0 when no ID was saved, and 0 is then passed on as the student ID.
        val mStudentID: Int = sharedPreference.getInt("studentID", 0)

        initLayout(mStudentID)

    }

    private fun initLayout(mStudentID: Int) {
        // The request starts before observing. The observer then receives whatever value
        // profileData holds when it is registered, and each later one.
        parentViewModel.getStudentProfileForParent(mStudentID)
        // Bound to the view lifecycle, so the observer is removed when this view is destroyed, and
        // a recreated view registers its own through onViewCreated.
        parentViewModel.profileData.observe(viewLifecycleOwner, Observer { profile ->
            if (profile != null) {

                // The loading layout stays visible until the first non-null profile arrives; a
                // null value leaves the screen as it is.
                val layoutLoading = requireView().findViewById<LinearLayout>(R.id.layout_Loading)
                layoutLoading.visibility = View.GONE

                val layoutProfileView = requireView().findViewById<LinearLayout>(R.id.layoutProfileForStudent)
                layoutProfileView.visibility = View.VISIBLE

                if (!profile.profilePicture.isNullOrEmpty()) {
                    // Requests a preview at one tenth of the full size while the full image loads,
                    // and both are cropped to a circle.
                    Glide.with(this)
                        .load(profile.profilePicture)
                        .thumbnail(0.1f)
                        .apply(RequestOptions.circleCropTransform())
                        .into(requireView().findViewById<CircleImageView>(R.id.imgViewProfileStudent))
                } else {
                    // Gender 1 gets the default_profile drawable; every other value, including 0,
                    // gets the female one. Both drawables are looked up by name through getImage.
                    if (profile.gender.toInt() == 1) {

                        Glide.with(this)
                            .load(getImage("default_profile", requireContext()))
                            .into(requireView().findViewById<CircleImageView>(R.id.imgViewProfileStudent))
                    } else {

                        Glide.with(this)
                            .load(getImage("default_profile_female", requireContext()))
                            .into(requireView().findViewById<CircleImageView>(R.id.imgViewProfileStudent))
                    }
                }

                // Each text field below follows the same pattern: a null or empty value shows "-",
                // otherwise the value itself is shown, with the address trimmed first.
                if (profile.fullName.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvUserNameProfileStudent)
                        .setText("-")
                } else {
                    requireView().findViewById<TextView>(R.id.tvUserNameProfileStudent)
                        .setText(profile.fullName)
                }

                if (!profile.course.courseName.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvStudyMajorProfileStudent)
                        .setText(profile.course.courseName)
                } else {
                    requireView().findViewById<TextView>(R.id.tvStudyMajorProfileStudent)
                        .setText("-")
                }

                // The batch name is written into the view whose ID names a student ID.
                if (profile.batch.batchName.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvStudentIdProfileUser)
                        .setText("-")
                } else {
                    requireView().findViewById<TextView>(R.id.tvStudentIdProfileUser)
                        .setText(profile.batch.batchName)
                }

                if (profile.emailAccount.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvEmailProfileStudent)
                        .setText("-")
                } else {
                    requireView().findViewById<TextView>(R.id.tvEmailProfileStudent)
                        .setText(profile.emailAccount)
                }

                if (profile.contactNumber.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvPhoneNoProfileStudent)
                        .setText("-")
                } else {
                    requireView().findViewById<TextView>(R.id.tvPhoneNoProfileStudent)
                        .setText(profile.contactNumber)
                }

                if (profile.address.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvAddressProfileStudent)
                        .setText("-")
                } else {
                    requireView().findViewById<TextView>(R.id.tvAddressProfileStudent)
                        .setText(profile.address.trim())
                }

                // Splitting on "-", "T" and ":" turns a value such as "2001-05-09T00:00:00" into
                // year, month, day and time parts. Parts 0 to 2 must exist, and part 2 must be an
                // integer.
                if (!profile.DOB.isNullOrEmpty()) {
                    val arrOfStr: List<String> =
                        profile.DOB!!.split("-", "T", ":")
                    // toInt drops the day's leading zero while the month keeps its own, so the
                    // example becomes "DOB (9.05.2001)".
                    val birthDay = arrOfStr[2].toInt()
                    val stringBirthDay = "$birthDay." + arrOfStr[1] + "." + arrOfStr[0]
                    requireView().findViewById<TextView>(R.id.tvBirthDateProfileStudent)
                        .setText("DOB (${stringBirthDay.toString()})")
                } else {
                    requireView().findViewById<TextView>(R.id.tvBirthDateProfileStudent)
                        .setText("DOB -")
                }

                // Uses the same split and day.month.year format as the birth date, so
                // "2019-01-02T10:00:00" gives "Joined on 2.01.2019".
                if (!profile.createdDate.isNullOrEmpty()) {
                    val arrOfStr: List<String> =
                        profile.createdDate!!.split("-", "T", ":")
                    val joinDay = arrOfStr[2].toInt()
                    val stringJoinDay = "$joinDay." + arrOfStr[1] + "." + arrOfStr[0]
                    requireView().findViewById<TextView>(R.id.tvJoinedDateProfileStudent)
                        .setText("Joined on $stringJoinDay")
                } else {
                    requireView().findViewById<TextView>(R.id.tvJoinedDateProfileStudent)
                        .setText("Joined on - ")
                }

                // Status 1 shows Active and 2 shows Terminated; any other value, including 0 or an
                // unknown code, falls through to Quit.
                when (profile.status) {
                    1 -> {
                        requireView().findViewById<TextView>(R.id.tvActiveProfileStudent)
                            .setText("Active")
                        requireView().findViewById<ImageView>(R.id.imgActiveProfileStudent)
                            .setImageResource(R.drawable.ic_active)
                    }
                    2 -> {
                        requireView().findViewById<TextView>(R.id.tvActiveProfileStudent)
                            .setText("Terminated")
                        requireView().findViewById<ImageView>(R.id.imgActiveProfileStudent)
                            .setImageResource(R.drawable.ic_terminated)
                    }
                    else -> {
                        requireView().findViewById<TextView>(R.id.tvActiveProfileStudent)
                            .setText("Quit")
                        requireView().findViewById<ImageView>(R.id.imgActiveProfileStudent)
                            .setImageResource(R.drawable.ic_quit)
                    }
                }
            }
        })
    }
}
