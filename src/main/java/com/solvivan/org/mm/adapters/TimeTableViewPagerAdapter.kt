/*
 * Supplies the two tabs of a timetable screen through a FragmentPagerAdapter: page 0 is the daily
 * TimeTableFragment and page 1 is TimeTableAgendaViewFragment, each with a matching title.
 */
package com.solvivan.org.mm.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.solvivan.org.mm.fragments.TimeTableAgendaViewFragment
import com.solvivan.org.mm.fragments.TimeTableFragment

class TimeTableViewPagerAdapter(frgManager: FragmentManager) :
    FragmentPagerAdapter(frgManager) {
    override fun getItem(position: Int): Fragment {
        // Any position other than 0 yields the agenda fragment; getCount returning 2 keeps
        // positions to 0 and 1.
        return if(position == 0) {
            TimeTableFragment()
        } else
            TimeTableAgendaViewFragment()
    }

    // This method return the titles
    // for the tabs in the tab layout
    override fun getPageTitle(position: Int): CharSequence? {
        when (position) {
            0 -> {
                return "Daily Schedule"
            }
            1 -> {
                return "Agenda View"
            }
        }
        // Positions other than 0 and 1 fall back to the superclass title.
        return super.getPageTitle(position)
    }

    override fun getCount(): Int {
        return 2
    }
}
