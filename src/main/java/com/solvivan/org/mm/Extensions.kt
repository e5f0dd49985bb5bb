/*
 * Removes every fragment the given manager holds, committing synchronously, before installing the
 * new adapter on this ViewPager.
 */
package com.solvivan.org.mm

import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

fun ViewPager.swapAdapter(newAdapter: PagerAdapter, fragmentManager: FragmentManager) {
    val ft = fragmentManager.beginTransaction()
    for (f in fragmentManager.fragments) ft.remove(f)
    ft.commitNow()
    this.adapter = newAdapter
}
