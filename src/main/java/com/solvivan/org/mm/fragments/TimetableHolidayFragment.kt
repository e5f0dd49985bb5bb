/*
 * Shows the holidays for the month and year of the date string passed in. It parses the month
 * abbreviation and the year, and maps the abbreviation to a full name for the heading. It asks the
 * view model for that month's holidays and observes the result with the view lifecycle. On each
 * emission it fills the heading and holiday count. It then shows the holiday list with a layout
 * animation, or a message when there are none.
 */
package com.solvivan.org.mm.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.HolidayAdapter
import com.solvivan.org.mm.viewmodels.HolidayViewModel
import com.solvivan.org.mm.vos.Holiday
import com.solvivan.org.mm.vos.HolidayInfo

import kotlinx.android.synthetic.main.fragment_timetable_holiday.*

class TimetableHolidayFragment() : Fragment() {

    // The date rides in the arguments, which the system hands back when it builds this again.
    constructor(date: String) : this() {
        arguments = bundleOf("date" to date)
    }
    // This throws if the fragment was built without arguments or without the "date" key.
    val date get() = requireArguments().getString("date")!!
    private lateinit var holidayViewModel: HolidayViewModel
    // This field and holiday are assigned only in the observer, so reading either before the first
    // emission throws.
    lateinit var holidayInfoList: List<HolidayInfo>
    lateinit var holiday: Holiday

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_timetable_holiday, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // date is "dd Mon yyyy" or "dd/Mon/yyyy"
        val strDate = date.replace(" ","/")
        val strMonth = strDate.split("/")[1]
        // For example, "14 Mar 2021" gives strMonth "Mar" and year "2021". The year stays text
        // until it is converted in the call below.
        val year = strDate.split("/")[2]
        // An unknown abbreviation gives an empty name, so the heading is blank and the message
        // reads "No holidays on .".
        val monthName:String = when(strMonth){
            "Jan" -> "January"
            "Feb" -> "February"
            "Mar" -> "March"
            "Apr" -> "April"
            "May" -> "May"
            "Jun" -> "June"
            "Jul" -> "July"
            "Aug" -> "August"
            "Sep" -> "September"
            "Oct" -> "October"
            "Nov" -> "November"
            "Dec" -> "December"
            else -> ""
        }

        holidayViewModel = ViewModelProviders.of(this).get(HolidayViewModel::class.java)
        // The view model receives the abbreviation, not the full name. A non-numeric year throws
        // NumberFormatException here.
        holidayViewModel.getHoliday(strMonth,year.toInt())
        // viewLifecycleOwner stops delivery once the view is destroyed, so the synthetic view
        // references below are never touched without a view.
        holidayViewModel.holiday.observe(viewLifecycleOwner, Observer { items ->
            holiday = items

            tvMonthHoliday.text = "${monthName}"
            // The count comes from TotalHoliday, not from the size of the list.
            tvDayCountHoliday.text = "${holiday.TotalHoliday} Holidays"

            holidayInfoList = holiday.HolidayInfo

            // isNullOrEmpty sends both a null and an empty HolidayInfo list to the message branch.
            if(!holidayInfoList.isNullOrEmpty()){
                rvHoliday.layoutManager = LinearLayoutManager(activity?.applicationContext)
                val adapter = HolidayAdapter(holidayInfoList)
                rvHoliday.adapter = adapter
                // The animation is attached after the adapter and plays on the list's next layout
                // pass.
                val animator: LayoutAnimationController = AnimationUtils.loadLayoutAnimation(context,R.anim.recycler_layout_animation)
                rvHoliday.layoutAnimation = animator
            } else {
                tv_holiday_info.visibility = VISIBLE
                tv_holiday_info.text = "No holidays on ${monthName}."
            }


        })
    }
}
