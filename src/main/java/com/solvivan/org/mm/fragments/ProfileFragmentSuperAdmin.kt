/*
 * Shows the signed-in super admin's profile. When the view is created it may first show a
 * no-connection panel, then it gets an activity-scoped ProfileViewModel and calls initLayout.
 * initLayout asks the view model for the profile and binds each field once profileData emits a
 * non-null Profile. initLayout also runs from onResume and onPause, so each of those calls
 * requests the profile again and adds another observer tied to the view's lifecycle. Tapping the
 * edit row opens EditProfileActivity, and returning from it reloads the profile through onResume.
 */
package com.solvivan.org.mm.fragments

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

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.EditProfileActivity
import com.solvivan.org.mm.utils.getImage
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.viewmodels.ProfileViewModel
import com.solvivan.org.mm.vos.Profile

import de.hdodenhof.circleimageview.CircleImageView

class ProfileFragmentSuperAdmin : Fragment() {

    /**
     * Assigned in onViewCreated, so initLayout must not run before that; onResume and onPause only
     * run after it.
     */
    private lateinit var profileViewModel: ProfileViewModel

    companion object {
        fun newInstance() = ProfileFragmentSuperAdmin()
        const val TAG = "ProfileFragmentSuperAdmin"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        var rootView = inflater.inflate(R.layout.fragment_profile_fragment_super_admin, container, false)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When offline, only the connection panel is shown. The fetch below still runs, and any
        // later non-null profile switches the panels back.
        if(!isNetworkConnected(context!!)){
            requireView().findViewById<LinearLayout>(R.id.layout_ProfileSAdmin).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout_connection).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.layout_Loading).visibility = View.GONE
        }

        // Scoped to the host activity, so profileData belongs to the activity rather than to this
        // fragment's view.
        profileViewModel = ViewModelProviders.of(activity!!).get(ProfileViewModel::class.java)

        initLayout()

        //Edit Profile
        requireView().findViewById<RelativeLayout>(R.id.rlEditProfileAdmin).setOnClickListener {
            // Coming back from the edit screen resumes this fragment, and onResume reloads the
            // edited data.
            startActivity(Intent(this@ProfileFragmentSuperAdmin.context, EditProfileActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetches and binds again on every resume, for example after returning from the edit
        // screen.
        initLayout()
    }

    override fun onPause() {
        super.onPause()
        initLayout()
    }

    private fun initLayout() {

        // Starts the load; the result reaches this fragment only through profileData below.
        profileViewModel.getProfile()

        // Bound to viewLifecycleOwner, so callbacks stop once the view is destroyed, which the
        // requireView calls inside depend on.
        profileViewModel.profileData.observe(viewLifecycleOwner, Observer<Profile> { it ->
            val profile = it
            // Despite its name, fullName is reused below to hold the split parts of the date
            // strings.
            var fullName: List<String>?
            var dob: String?
            var joined: String?

            if (profile != null) {
                // Runs only for a non-null profile; a null emission leaves the loading or
                // connection panel as it was.
                requireView().findViewById<LinearLayout>(R.id.layout_Loading).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layout_ProfileSAdmin).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.layout_connection).visibility = View.GONE

                // A remote picture is circle-cropped, and a 10%-size thumbnail is shown while the
                // full image loads.
                if (!profile.profilePicture.isNullOrEmpty()) {
                    Glide.with(this)
                        .load(profile.profilePicture)
                        .thumbnail(0.1f)
                        .apply(RequestOptions.circleCropTransform())
                        .into(requireView().findViewById<CircleImageView>(R.id.imgViewProfileAdmin))
                }
                else {
                    // Gender 1 gets the default placeholder; any other value gets the female
                    // placeholder.
                    if(profile.gender.toInt() == 1){
                        Glide.with(this)
                            .load(getImage("default_profile", context!!))
                            .into(requireView().findViewById<CircleImageView>(R.id.imgViewProfileAdmin))
                    }
                    else{
                        Glide.with(this)
                            .load(getImage("default_profile_female", context!!))
                            .into(requireView().findViewById<CircleImageView>(R.id.imgViewProfileAdmin))
                    }
                }

                // Each text field below shows "-" when its value is null or empty.
                if (profile.fullName.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvUserNameProfileAdmin).text = "-"
                }
                else {
                    requireView().findViewById<TextView>(R.id.tvUserNameProfileAdmin).text = profile.fullName.toString()
                }

                if (profile.loginName.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvUserIdSuperAdmin).text = "-"
                }
                else {
                    requireView().findViewById<TextView>(R.id.tvUserIdSuperAdmin).text = profile.loginName.toString()
                }

                if (profile.emailAccount.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvEmailProfileAdmin).text = "-"
                }
                else {
                    requireView().findViewById<TextView>(R.id.tvEmailProfileAdmin).text = profile.emailAccount.toString()
                }

                if (profile.contactNumber.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvPhoneNoProfileAdmin).text = "-"
                }
                else {
                    requireView().findViewById<TextView>(R.id.tvPhoneNoProfileAdmin).text = profile.contactNumber.toString()
                }

                if (profile.address.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvAddressProfileAdmin).text = "-"
                }
                else {
                    requireView().findViewById<TextView>(R.id.tvAddressProfileAdmin).text = profile.address.toString()
                }

                if (!profile.DOB.isNullOrEmpty()) {
                    dob = profile.DOB.toString()
                    // Expects a timestamp like "1990-05-07T00:00:00". Splitting on "-", "T" and
                    // ":" gives ["1990","05","07","00","00","00"]. Fewer than three parts, or a
                    // non-numeric day, makes the next line throw.
                    fullName = dob.split("-", "T", ":")
                    // toInt drops the day's leading zero but not the month's, so the example
                    // becomes "7.05.1990".
                    dob = fullName[2].toInt().toString() + "." + fullName[1] + "." + fullName[0]
                    requireView().findViewById<TextView>(R.id.tvBirthDateProfileAdmin).text = "DOB (" + dob + ")"
                }
                else {
                    requireView().findViewById<TextView>(R.id.tvBirthDateProfileAdmin).text = "DOB - "
                }

                if (!profile.createdDate.isNullOrEmpty()) {
                    joined = profile.createdDate.toString()
                    // The created date is parsed the same way, giving for example "Joined on
                    // 7.05.1990".
                    fullName = joined.split("-", "T", ":")
                    joined = fullName[2].toInt().toString() + "." + fullName[1] + "." + fullName[0]
                    requireView().findViewById<TextView>(R.id.tvJoinedDateProfileAdmin).text = "Joined on " + joined
                }
                else {
                    requireView().findViewById<TextView>(R.id.tvJoinedDateProfileAdmin).text = "Joined on - "
                }

                // Status 1 shows Active and 2 shows Terminated; every other value, including 0,
                // shows Quit.
                when (profile.status) {
                    1 -> {
                        requireView().findViewById<TextView>(R.id.tvActiveProfileAdmin).text = "Active"
                        requireView().findViewById<ImageView>(R.id.imgActiveProfileAdmin).setImageResource(R.drawable.ic_active)
                    }
                    2 -> {
                        requireView().findViewById<TextView>(R.id.tvActiveProfileAdmin).text = "Terminated"
                        requireView().findViewById<ImageView>(R.id.imgActiveProfileAdmin).setImageResource(R.drawable.ic_terminated)
                    }
                    else -> {
                        requireView().findViewById<TextView>(R.id.tvActiveProfileAdmin).text = "Quit"
                        requireView().findViewById<ImageView>(R.id.imgActiveProfileAdmin).setImageResource(R.drawable.ic_quit)
                    }
                }
            }
        })
    }

}
