/*
 * Supplies six pager tabs, one per grade group, each a fragment built with the course, batch and
 * module IDs given at construction. Titles and fragments follow the same position order, so each
 * tab's label matches the fragment behind it.
 */
package com.solvivan.org.mm.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.solvivan.org.mm.fragments.ResultDistinctFragment
import com.solvivan.org.mm.fragments.ResultFailFragment
import com.solvivan.org.mm.fragments.ResultMeritFragment
import com.solvivan.org.mm.fragments.ResultNSFragment
import com.solvivan.org.mm.fragments.ResultPassFragment
import com.solvivan.org.mm.fragments.ResultRedoFragment

class ResultDetailViewPagerAdapterAdmin(
    frgManager: FragmentManager,
    private val courseID: Int,
    private val batchID: Int,
    private val moduleID: Int
    )
    : FragmentPagerAdapter(frgManager) {

    override fun getCount(): Int {
        // Must equal the number of positions handled below; positions 0 to 5 map in order to
        // Distinct, Merit, Pass, Fail, Redo and NS.
        return 6
    }
    override fun getPageTitle(position: Int): CharSequence? {
        when(position)
        {
            0-> return "Distinct"
            1-> return "Merit"
            2-> return "Pass"
            3-> return "Fail"
            4-> return "Redo"
            5-> return "NS"
        }
        // Positions outside 0 to 5 fall back to PagerAdapter's default title.
        return super.getPageTitle(position)
    }
    override fun getItem(position: Int): Fragment {
        when(position)
        {
            0->return ResultDistinctFragment(courseID,batchID,moduleID)
            1->return ResultMeritFragment(courseID,batchID,moduleID)
            2->return ResultPassFragment(courseID,batchID,moduleID)
            3->return ResultFailFragment(courseID,batchID,moduleID)
            4->return ResultRedoFragment(courseID,batchID,moduleID)
            5->return ResultNSFragment(courseID,batchID,moduleID)
        }
        // Any unmatched position yields an NS fragment instead of throwing.
        return ResultNSFragment(courseID,batchID,moduleID)
    }

}
