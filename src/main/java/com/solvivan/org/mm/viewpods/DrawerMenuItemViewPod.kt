/*
 * A custom RelativeLayout for one drawer menu row. bind loads the icon through Glide and sets the
 * title and subtitle labels. It finds its child views by id on each call, so it needs a layout
 * with those ids that is already inflated.
 */
package com.solvivan.org.mm.viewpods

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.solvivan.org.mm.R

/**
 * The third parameter is passed as RelativeLayout's default style attribute. The shorter
 * constructors pass null and 0 so the view can be built from code or from XML.
 */
class DrawerMenuItemViewPod(context: Context, attrSet: AttributeSet?, defStyleRes: Int):
    RelativeLayout(context, attrSet,defStyleRes) {

    constructor(context: Context): this(context, null, 0)
    constructor(context: Context, set: AttributeSet?): this(context, set, 0)

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    fun bind(iconResId: Int, titleText: String, subTitleText: String) {
        // thumbnail(0.1f) shows a copy at a tenth of the size while the full image loads.
        Glide.with(this)
            .load(iconResId)
            .thumbnail(0.1f)
            .into(findViewById<ImageView>(R.id.imageViewHeaderViewPod))

        findViewById<TextView>(R.id.titleLabelHeaderViewPod).text = titleText
        findViewById<TextView>(R.id.subTitleLabelHeaderViewPod).text = subTitleText
    }
}
