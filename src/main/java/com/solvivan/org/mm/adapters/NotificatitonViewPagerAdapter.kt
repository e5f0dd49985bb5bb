/*
 * Supplies a two-page pager: page 0 creates a NotificationFragment titled "Notifications" and page
 * 1 an AnnouncementFragment titled "Announcements".
 */
package com.solvivan.org.mm.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.solvivan.org.mm.fragments.AnnouncementFragment
import com.solvivan.org.mm.fragments.NotificationFragment

class NotificatitonViewPagerAdapter(frgManager: FragmentManager) :
    FragmentPagerAdapter(frgManager) {
    override fun getItem(position: Int): Fragment {
        if (position == 0)
            return NotificationFragment()

        // Any position except 0 gives AnnouncementFragment; with a count of 2, that is only
        // position 1.
        return AnnouncementFragment()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> {
                "Notifications"
            }
            1 -> {
                "Announcements"
            }
            else -> {
                // Positions outside 0 and 1 fall back to the base class title.
                super.getPageTitle(position)
            }
        }
    }

    override fun getCount(): Int {
        return 2
    }
}
