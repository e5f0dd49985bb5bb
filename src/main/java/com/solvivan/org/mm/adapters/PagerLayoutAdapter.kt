/*
 * Builds a four-page image pager. Each page inflates the same layout and shows a drawable picked
 * by position. instantiateItem returns the inflated view as the page key, which is why
 * isViewFromObject compares by equality and destroyItem removes that view.
 */
package com.solvivan.org.mm.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.solvivan.org.mm.R

class PagerLayoutAdapter(private val context: Context?) : PagerAdapter() {

    override fun getCount(): Int {
        return 4
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {

        return obj == view
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val inflater = LayoutInflater.from(context)

        // With a null root, the layout's own root layout params are not applied; the view is
        // attached by addView below.
        val layout = inflater.inflate(R.layout.pager_item_view_home_assessor, null)

        val img = layout.findViewById(R.id.image)
            as ImageView

        img.setImageDrawable(
            context?.resources
                ?.getDrawable(getImageAt(position))
        )

        container.addView(layout)

        return layout

    }

    override fun destroyItem(container: ViewGroup,
                             position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * Position 2, like any position not listed, keeps the img_news default; positions 1 and 3 both
     * show img_event.
     */
    private fun getImageAt(position: Int): Int {
        var rId = R.drawable.img_news

        when (position) {
            0 -> {
                rId = R.drawable.event_sample_d

            }
            1 -> {
                rId = R.drawable.img_event
            }
            3 -> {
                rId = R.drawable.img_event
            }
        }

        return rId
    }

}
