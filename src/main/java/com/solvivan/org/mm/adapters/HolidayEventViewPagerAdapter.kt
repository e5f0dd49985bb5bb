/*
 * Pager adapter backed by two parallel lists that addFragment fills in step, so a page's fragment
 * and its tab title share an index.
 */
package com.solvivan.org.mm.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages and their tab titles appear in the order addFragment is called.
 */
class HolidayEventViewPagerAdapter(frgManager: FragmentManager) :
    FragmentPagerAdapter(frgManager) {

    private val fragmentList = ArrayList<Fragment>()
    private val titleList = ArrayList<String>()

    /**
     * Add every page before the adapter is set on a pager. getCount reads fragmentList, so pages
     * added later need notifyDataSetChanged.
     */
    fun addFragment(title: String, fragment: Fragment) {
        titleList.add(title)
        fragmentList.add(fragment)
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titleList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }
}
