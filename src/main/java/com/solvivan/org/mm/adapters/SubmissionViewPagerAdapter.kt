/*
 * Supplies the two tabs of a submissions pager: position 0 is a PendingSubmissionFragment and
 * every other position is a ReadySubmissionFragment. Each fragment gets the same courseID and
 * batchID in its arguments bundle. getCount fixes the pages at two, titled "Pending" and "Ready".
 */
package com.solvivan.org.mm.adapters

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

import com.solvivan.org.mm.fragments.PendingSubmissionFragment
import com.solvivan.org.mm.fragments.ReadySubmissionFragment

class SubmissionViewPagerAdapter(private val fm: FragmentManager, private val courseID: Int, private val batchID: Int) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> PendingSubmissionFragment().also {
                it.arguments = Bundle().apply {
                    putInt("courseID", courseID)
                    putInt("batchID", batchID)
                }
            }
            else -> ReadySubmissionFragment().also {
                it.arguments = Bundle().apply {
                    putInt("courseID", courseID)
                    putInt("batchID", batchID)
                }
            }
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> "Pending"
            1 -> "Ready"
            else -> super.getPageTitle(position)
        }
    }

    override fun getCount(): Int {
        return 2
    }

    /**
     * Returning POSITION_NONE marks every page as gone whenever notifyDataSetChanged is called.
     * The pager then removes its pages and instantiates them again instead of keeping them in
     * place.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
