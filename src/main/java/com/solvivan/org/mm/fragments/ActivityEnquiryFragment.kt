/*
 * Hosts either the call log or the email log in one frame and swaps between them when the log icon
 * is tapped. The isCallLog flag, the icon and the label are always changed together, so they
 * describe the shown child. On first creation the call log is added. After recreation the flag,
 * which starts out false again, is set back from the restored child fragment's tag.
 */
package com.solvivan.org.mm.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.solvivan.org.mm.R

class ActivityEnquiryFragment : Fragment() {

    var isCallLog = false; //we have 2 tabs call log and email log. isCallLog = true while the email log is shown, false while the call log is shown.

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_activity_enquiry, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tvLog).text  = "Call Log"
        // The child fragment manager restores its fragments itself, so a child is only added when
        // there is no saved state, which avoids stacking two children.
        if (savedInstanceState == null) {
            this.childFragmentManager.beginTransaction()
                .add(
                    R.id.frameLayoutActivityEnquiry, ActivityCallLogFragment.newInstance(),
                    "ActivityCallLogFragment"
                )
                .commit()
        } else if (this.childFragmentManager.findFragmentByTag("ActivityEmailFragment") != null) {
            // The tag checked above must match the one passed in the email branch of the click
            // listener, otherwise a restored email log would be shown under the call log label.
            isCallLog = true
            requireView().findViewById<ImageView>(R.id.iconLog).setImageResource(R.drawable.ic_mobile)
            requireView().findViewById<TextView>(R.id.tvLog).text  = "Email Log"
        }
        requireView().findViewById<ImageView>(R.id.iconLog).setOnClickListener(object : View.OnClickListener {
            //do fragment transaction acc to isCallLog variable.
            override fun onClick(v: View) {
                // Each tap flips to the other log, e.g. false becomes true, the icon becomes
                // ic_mobile and the email log replaces the call log.
                if (!isCallLog){
                    isCallLog = true
                    requireView().findViewById<ImageView>(R.id.iconLog).setImageResource(R.drawable.ic_mobile)
                    requireView().findViewById<TextView>(R.id.tvLog).text  = "Email Log"
                    doFragmentTransition(ActivityEmailFragment.newInstance(), "ActivityEmailFragment")
                } else {
                    isCallLog = false
                    requireView().findViewById<ImageView>(R.id.iconLog).setImageResource(R.drawable.ic_email_blue)
                    requireView().findViewById<TextView>(R.id.tvLog).text  = "Call Log"
                    doFragmentTransition(ActivityCallLogFragment.newInstance(), "ActivityCallLogFragment")
                }
            }
        })
    }

    /**
     * Uses replace rather than add so the frame only ever holds the newly chosen child. The
     * transaction is not added to the back stack.
     */
    private fun doFragmentTransition(fragment: Fragment, tag: String) {
        this.childFragmentManager.beginTransaction().replace(
            R.id.frameLayoutActivityEnquiry, fragment,
            tag
        )
            .commit()
    }

}
