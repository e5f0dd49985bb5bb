// Stand-in for com.elyeproj.loaderviewlibrary.LoaderImageView (Loader View library), which the
// registry does not serve at any version. The app only loads images into it with Glide, so it is
// a plain ImageView usable from layouts.
package com.elyeproj.loaderviewlibrary

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class LoaderImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr)
