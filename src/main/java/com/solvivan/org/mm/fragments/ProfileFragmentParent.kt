/*
 * Hosts a two-tab profile screen whose tabs swap nested child fragments inside one container. The
 * first tab's fragment is added when the view is created. Each tab's click listener recolors both
 * tab labels and hands a new fragment instance to doFragmentTransition, which replaces whatever
 * the container holds.
 */
package com.solvivan.org.mm.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.solvivan.org.mm.R

class ProfileFragmentParent : Fragment() {

    companion object {
        const val TAG = "ProfileForParentFragment"

        fun newInstance(): ProfileFragmentParent {
            return ProfileFragmentParent()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile_parent, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Uses childFragmentManager so the tab fragments are nested in this fragment, and adds
        // the first tab only when the container is empty. The tag matches the one used by
        // doFragmentTransition.
        if (childFragmentManager.findFragmentById(R.id.frameLayoutForProfile) == null) {
            childFragmentManager.beginTransaction().add(
                R.id.frameLayoutForProfile, ProfileFragmentForParent.newInstance(),
                "ProfileFragmentForParent"
            ).commit()
        }

        // The selected tab gets a blue background and white text, and the other tab gets a white
        // background and black text. The student tab's listener mirrors this.
        requireView().findViewById<TextView>(R.id.myprofileTab).setOnClickListener {
            requireView().findViewById<TextView>(R.id.myprofileTab)
                .setBackgroundColor(resources.getColor(R.color.blue))
            requireView().findViewById<TextView>(R.id.myprofileTab)
                .setTextColor(Color.WHITE)

            requireView().findViewById<TextView>(R.id.studentTab)
                .setBackgroundColor(Color.WHITE)
            requireView().findViewById<TextView>(R.id.studentTab)
                .setTextColor(Color.BLACK)

            // A new instance is created on every click, even when this tab is already shown, so
            // its fragment is rebuilt each time.
            doFragmentTransition(
                ProfileFragmentForParent.newInstance(), "ProfileFragmentForParent"
            )
        }

        requireView().findViewById<TextView>(R.id.studentTab).setOnClickListener {
            requireView().findViewById<TextView>(R.id.studentTab)
                .setBackgroundColor(resources.getColor(R.color.blue))
            requireView().findViewById<TextView>(R.id.studentTab)
                .setTextColor(Color.WHITE)

            requireView().findViewById<TextView>(R.id.myprofileTab)
                .setBackgroundColor(Color.WHITE)
            requireView().findViewById<TextView>(R.id.myprofileTab)
                .setTextColor(Color.BLACK)

            doFragmentTransition(
                ProfileFragmentForStudent.newInstance(), "ProfileFragmentForStudent"
            )
        }
    }

    /**
     * Replace removes the fragment currently in the container before adding the new one. Without
     * addToBackStack, the Back button does not step back through tab switches. Commit schedules
     * the change rather than running it at once.
     */
    private fun doFragmentTransition(fragment: Fragment, tag: String) {
        childFragmentManager.beginTransaction().replace(R.id.frameLayoutForProfile, fragment, tag)
            .commit()
    }
}
