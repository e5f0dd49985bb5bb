/*
 * Backs a ViewPager with four fixed module tabs. getItem builds the fragment for each position and
 * passes it the matching part of moduleResult along with the module ID. getPageTitle and
 * getTabView take their label from titleStr at the same index, so the list order must match the
 * when branches.
 */
package com.solvivan.org.mm.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.solvivan.org.mm.R
import com.solvivan.org.mm.fragments.LearningOutcomesModuleFragment
import com.solvivan.org.mm.fragments.ModuleMaterialsFragment
import com.solvivan.org.mm.fragments.RecommendEbookModuleFragment
import com.solvivan.org.mm.fragments.ReferenceModuleFragment
import com.solvivan.org.mm.vos.ModuleResult

class ModuleViewPagerAdapter(
    frgManager: FragmentManager,
    private val moduleResult: ModuleResult?,
    private val moduleID: Int,
    private val contx: Context
) : FragmentPagerAdapter(frgManager) {
    /**
     * Each newline splits a title over two lines in its tab.
     */
    val titleStr =
        arrayListOf("Learning\nOutcomes", "Module\nMaterials", "Recommended\nEbooks", "Reference")

    override fun getPageTitle(position: Int): CharSequence {
        return titleStr[position]
    }

    override fun getCount(): Int {
        return 4
    }

    override fun getItem(position: Int): Fragment {

        return when (position) {
            0 -> {
                // When moduleResult is null, ?. passes null to each of the first three fragments.
                // Position 3 and any higher one fall to the else branch, which needs only
                // moduleID.
                LearningOutcomesModuleFragment.newInstance(moduleResult?.LearningOutcomeInfo)
            }
            1 -> {
                ModuleMaterialsFragment.newInstance(moduleResult?.moduleMaterials, moduleID)
            }
            2 -> {
                RecommendEbookModuleFragment.newInstance(moduleResult?.recommendedEbookInfo, moduleID)
            }
            else -> {
                ReferenceModuleFragment.newInstance(moduleID)
            }
        }

    }

    fun getTabView(position: Int): View {

        // Inflating with a null parent leaves the view unattached, so the caller can place it in
        // its tab.
        val v = LayoutInflater.from(contx).inflate(R.layout.custom_tab, null)
        val tv = v.findViewById<View>(R.id.custom_text) as TextView
       tv.text = titleStr[position]
        return v
    }

}
