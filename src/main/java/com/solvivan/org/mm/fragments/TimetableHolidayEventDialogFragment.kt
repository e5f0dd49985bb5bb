/*
 * Shows a centred dialog with two tabbed pages, Holidays and Events, both built for the same date
 * string. It first sizes and animates the dialog window. It then fills a pager adapter with the
 * two child fragments and binds the tab strip to the pager. A close button routes through the
 * activity's back handling.
 */
package com.solvivan.org.mm.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.HolidayEventViewPagerAdapter

class TimetableHolidayEventDialogFragment() : DialogFragment() {

    // The date rides in the arguments, which the system hands back when it builds this again.
    constructor(date: String) : this() {
        arguments = bundleOf("date" to date)
    }
    /**
     * This throws if the fragment was built without arguments or without the "date" key.
     */
    val date get() = requireArguments().getString("date")!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The window is full width, as tall as its content, and centred. The attributes must be
        // assigned back for the changes to take effect, and a null dialog throws at the !!
        // operator.
        dialog?.window!!.apply {
            val params = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER
            dialog?.window!!.setWindowAnimations(R.style.DialogAnimation)
            dialog?.window!!.attributes = params
        }
        val view = inflater.inflate(R.layout.timetable_holiday_event_alert_dialog, container, false)

        val myTab = view.findViewById<View>(R.id.tabLayout_holiday_event) as TabLayout
        val myPager = view.findViewById<View>(R.id.viewPager_holiday_event) as ViewPager
        // childFragmentManager nests the pages under this dialog, so they live and die with it.
        val eventpageradapter = HolidayEventViewPagerAdapter(childFragmentManager)
        // Both pages get the same date, so the holiday page and the event page show the same month
        // and year.
        eventpageradapter.addFragment("Holidays",TimetableHolidayFragment(date))
        eventpageradapter.addFragment("Events",TimetableEventFragment(date))

        myPager.adapter = eventpageradapter
        // This builds the tabs from the pager's current adapter, so the adapter must be set first.
        myTab.setupWithViewPager(myPager)

        val closeDialogButton = view.findViewById<Button>(R.id.btnCloseHolidayEvent)
        // The button closes through the activity's back handling rather than by calling dismiss on
        // the dialog.
        closeDialogButton.setOnClickListener { activity?.onBackPressed() }

        return view
    }
}
