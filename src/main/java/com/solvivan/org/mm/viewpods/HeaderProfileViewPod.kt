/*
 * A custom RelativeLayout for the drawer header. bind always loads the same bundled avatar
 * drawable and crops it to a circle with Glide. It then writes the greeting and the name into two
 * labels, which it finds by id, so the layout must be inflated first.
 */
package com.solvivan.org.mm.viewpods

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solvivan.org.mm.R

class HeaderProfileViewPod(context: Context, attrSet: AttributeSet?, desStyleAttr: Int):
    RelativeLayout(context, attrSet,desStyleAttr) {

    constructor(context: Context): this(context, null, 0)
    constructor(context: Context, set: AttributeSet?): this(context, set, 0)

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    fun bind(greetings: String, name: String) {
        // Only the two text values vary; the image comes from a fixed resource.
        Glide.with(this)
            .load(context.getDrawable(R.drawable.boy))
            .thumbnail(0.1f)
            .apply(RequestOptions.circleCropTransform())
            .into(findViewById<ImageView>(R.id.imageViewHeaderProfileViewPod))

        findViewById<TextView>(R.id.labelGreetingHeaderProfileViewPod).text = greetings
        findViewById<TextView>(R.id.labelNameHeaderProfileViewPod).text = name
    }
}
