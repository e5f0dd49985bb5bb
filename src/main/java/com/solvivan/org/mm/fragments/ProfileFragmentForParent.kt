/*
 * Shows a parent user's profile by binding to a ProfileViewModel scoped to the host activity,
 * asking it to fetch the profile, and filling the layout from each non-null Profile that its
 * profileData emits. Loading starts in onViewCreated and runs again on every onResume and onPause,
 * so the screen is refreshed whenever the fragment comes back into view. Before any data arrives,
 * a connectivity check decides whether the connection message is shown. Empty text fields show
 * "-", dates are shown as day.month.year, and the status code chooses both a label and an icon.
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

class ProfileFragmentForParent : Fragment() {
    companion object {
        const val TAG = "ProfileFragmentForParent"
        /**
         * The factory takes no arguments and sets no bundle, because everything the screen shows
         * comes from the shared view model.
         */
        fun newInstance(): ProfileFragmentForParent {
            return ProfileFragmentForParent()
        }
    }

    private lateinit var profileViewModel: ProfileViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mView = inflater.inflate(R.layout.fragment_profile_fragment_for_parent, container, false)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When offline, only the connection layout is visible. Loading still goes ahead below, and
        // if a profile later arrives, the observer shows the profile layout without hiding the
        // connection layout.
        if (!isNetworkConnected(requireContext())) {
            view.findViewById<LinearLayout>(R.id.layoutProfileParent).visibility = LinearLayout.GONE
            view.findViewById<LinearLayout>(R.id.layout_connection).visibility = LinearLayout.VISIBLE
            view.findViewById<LinearLayout>(R.id.layout_Loading).visibility = LinearLayout.GONE
        }
        // activity!! throws if the fragment is not attached. Scoping to the activity lets the view
        // model outlive view recreation and be shared with anything else in the same activity.
        profileViewModel = ViewModelProviders.of(activity!!).get(ProfileViewModel::class.java)
        loadData()

        // After the edit screen closes, onResume calls loadData, so edited values are fetched
        // again and shown.
        view.findViewById<RelativeLayout>(R.id.rlEditProfileParent).setOnClickListener {
            startActivity(Intent(getContext(), EditProfileActivity::class.java))
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing also triggers a fetch and observe, the same as resuming.
        loadData()
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    /**
     * Each call asks the view model to fetch the profile, then observes profileData with
     * viewLifecycleOwner. Updates therefore reach the views only while the fragment's view exists,
     * and this must not be called before onCreateView.
     */
    private fun loadData(){

        profileViewModel.getProfile()
        profileViewModel.profileData.observe(
            viewLifecycleOwner,
            Observer<Profile> { items ->
                if (items != null) {
                    // A null emission leaves the loading layout as it is. The first non-null
                    // profile hides the loading layout and reveals the profile layout.
                    requireView().findViewById<LinearLayout>(R.id.layout_Loading).visibility =
                        LinearLayout.GONE
                    requireView().findViewById<LinearLayout>(R.id.layoutProfileParent).visibility = LinearLayout.VISIBLE
                    // A non-empty picture URL is loaded with a 10%-size thumbnail first and then
                    // cropped to a circle. Without a URL, a bundled default image chosen by gender
                    // is shown uncropped.
                    if (!items.profilePicture.isNullOrEmpty()) {
                        Glide.with(this).load(items.profilePicture)
                            .thumbnail(0.1f)
                            .apply(RequestOptions.circleCropTransform())
                            .into(requireView().findViewById<CircleImageView>(R.id.imgViewProfileParent))
                    } else {
                        // Gender 1 selects default_profile, and any other value selects
                        // default_profile_female.
                        if (items.gender.toInt() == 1) {
                            Glide.with(this).load(getImage("default_profile", requireContext()))
                                .into(requireView().findViewById<CircleImageView>(R.id.imgViewProfileParent))
                        } else {
                            Glide.with(this)
                                .load(getImage("default_profile_female", requireContext()))
                                .into(requireView().findViewById<CircleImageView>(R.id.imgViewProfileParent))
                        }
                    }
                    requireView().findViewById<TextView>(R.id.tvParentIdProfileUser).text =
                        items.loginName

                    // This field and the email, phone and address fields below all fall back to
                    // "-" when null or empty.
                    if (items.fullName.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.tvUserNameProfileParent).text = "-"
                    } else {
                        requireView().findViewById<TextView>(R.id.tvUserNameProfileParent).text =
                            items.fullName
                    }

                    if (items.emailAccount.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.tvEmailProfileParent).text = "-"
                    } else {
                        requireView().findViewById<TextView>(R.id.tvEmailProfileParent).text =
                            items.emailAccount
                    }
                    if (items.mobilePhoneNumber.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.tvPhoneNoProfileParent).text = "-"
                    } else {
                        requireView().findViewById<TextView>(R.id.tvPhoneNoProfileParent).text =
                            items.mobilePhoneNumber
                    }
                    if (items.address.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.tvAddressProfileParent).text = "-"
                    } else {
                        requireView().findViewById<TextView>(R.id.tvAddressProfileParent).text =
                            items.address!!.trim()
                    }

                    // Dates arrive as year-month-dayThh:mm:ss and are shown as day.month.year
                    if (!items.DOB.isNullOrEmpty()) {
                        // Splitting on "-", "T" and ":" turns "1990-05-07T08:30:00" into [1990,
                        // 05, 07, 08, 30, 00]. Integer.valueOf removes the day's leading zero but
                        // the month keeps it, giving "DOB (7.05.1990)".
                        val parts = items.DOB!!.split("-", "T", ":")
                        val bDate = """${Integer.valueOf(parts[2])}.${parts[1]}.${parts[0]}"""
                        requireView().findViewById<TextView>(R.id.tvBirthDateProfileParent).text =
                            "DOB ($bDate)"
                    } else {
                        requireView().findViewById<TextView>(R.id.tvBirthDateProfileParent).text =
                            "DOB -"
                    }
                    if (!items.createdDate.isNullOrEmpty()) {
                        // Formatted the same way as the birth date, so "2019-11-23T10:15:30"
                        // becomes "Joined on 23.11.2019".
                        val regDate = items.createdDate!!.split("-", "T", ":")
                        val text = """${Integer.valueOf(regDate[2])}.${regDate[1]}.${regDate[0]}"""
                        requireView().findViewById<TextView>(R.id.tvJoinedDateProfileParent).text =
                            "Joined on $text"

                    } else {
                        requireView().findViewById<TextView>(R.id.tvJoinedDateProfileParent).text =
                            "Joined on - "
                    }
                    // Status 1 shows Active and 2 shows Terminated. Any other value falls through
                    // to Quit, so an unexpected code is displayed as Quit rather than left blank.
                    when (items.status) {

                        1 -> {
                            requireView().findViewById<TextView>(R.id.tvActiveProfileParent).text = "Active"
                            requireView().findViewById<ImageView>(R.id.imgActiveProfileParent)
                                .setImageResource(
                                    R.drawable.ic_active
                                )
                        }

                        2 -> {
                            requireView().findViewById<TextView>(R.id.tvActiveProfileParent).text = "Terminated"
                            requireView().findViewById<ImageView>(R.id.imgActiveProfileParent)
                                .setImageResource(
                                    R.drawable.ic_terminated
                                )
                        }
                        else -> {
                            requireView().findViewById<TextView>(R.id.tvActiveProfileParent).text = "Quit"
                            requireView().findViewById<ImageView>(R.id.imgActiveProfileParent)
                                .setImageResource(
                                    R.drawable.ic_quit
                                )
                        }
                    }
                }
            }
        )

    }

}
