/*
 * Supplies a two-page pager for an enquiry lead: page 0 is a details fragment titled "Details" and
 * page 1 an activity fragment titled "Activity".
 */
package com.solvivan.org.mm.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.solvivan.org.mm.fragments.ActivityEnquiryFragment
import com.solvivan.org.mm.fragments.DetailEnquiryFragment

class EnquiryLeadDetailViewPagerAdapter(frgManager: FragmentManager) : FragmentPagerAdapter(frgManager) {


    override fun getItem(position: Int): Fragment {
        // Any position other than 0 yields the activity fragment, and getCount keeps positions to
        // 0 and 1.
        when(position) {
            0 -> return DetailEnquiryFragment()
            else -> return ActivityEnquiryFragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        when(position) {
            0 -> return "Details"
            1 -> return "Activity"
        }
        // Titles outside 0 and 1 fall back to the superclass default.
        return super.getPageTitle(position)
    }

    override fun getCount(): Int {
        return 2;

    }

}
