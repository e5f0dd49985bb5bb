// Stand-in for cc.cloudist.acplibrary.ACProgressFlower (ACProgress library), which the registry
// does not serve at any version. A small working replacement written from the app's calls: a
// progress dialog with a turning ring of petals (the lead petal in the theme colour, the others
// fading towards the fade colour) above a line of text; it shows and dismisses as the callers ask.
package cc.cloudist.acplibrary

import android.app.Dialog
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

class ACProgressFlower private constructor(context: Context, private val builder: Builder) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCanceledOnTouchOutside(false)

        val padding = dp(20f)
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, padding)
            background = GradientDrawable().apply {
                setColor(BACKGROUND_COLOR)
                cornerRadius = dp(12f).toFloat()
            }
        }
        val flowerSize = dp(56f)
        layout.addView(FlowerView(context), LinearLayout.LayoutParams(flowerSize, flowerSize))
        val text = builder.text
        if (text != null) {
            layout.addView(TextView(context).apply {
                this.text = text
                setTextColor(builder.textColor)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize.toFloat())
                gravity = Gravity.CENTER
                setPadding(0, padding / 2, 0, 0)
            })
        }
        setContentView(layout)
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics).toInt()

    /**
     * Draws PETALS petals round the centre. The lead petal moves one place a frame, clockwise for
     * ACProgressConstant.DIRECT_CLOCKWISE and the other way for any other direction.
     */
    private inner class FlowerView(context: Context) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val petal = RectF()
        private var lead = 0
        private val step = Runnable {
            lead = (lead + 1) % PETALS
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val cx = width / 2f
            val cy = height / 2f
            val radius = minOf(cx, cy)
            val petalWidth = radius / 4f
            petal.set(cx - petalWidth / 2, cy - radius, cx + petalWidth / 2, cy - radius / 2.5f)
            val clockwise = builder.direction == ACProgressConstant.DIRECT_CLOCKWISE
            for (i in 0 until PETALS) {
                // Petals behind the lead one fade step by step towards the fade colour.
                val behind = ((lead - i) % PETALS + PETALS) % PETALS
                paint.color = blend(builder.themeColor, builder.fadeColor, behind / (PETALS - 1f))
                val angle = 360f / PETALS * i
                canvas.save()
                canvas.rotate(if (clockwise) angle else -angle, cx, cy)
                canvas.drawRoundRect(petal, petalWidth / 2, petalWidth / 2, paint)
                canvas.restore()
            }
            removeCallbacks(step)
            postDelayed(step, FRAME_MILLIS)
        }

        override fun onDetachedFromWindow() {
            removeCallbacks(step)
            super.onDetachedFromWindow()
        }

        private fun blend(from: Int, to: Int, ratio: Float): Int = Color.argb(
            (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * ratio).toInt(),
            (Color.red(from) + (Color.red(to) - Color.red(from)) * ratio).toInt(),
            (Color.green(from) + (Color.green(to) - Color.green(from)) * ratio).toInt(),
            (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio).toInt()
        )
    }

    class Builder(private val context: Context?) {
        internal var direction = ACProgressConstant.DIRECT_CLOCKWISE
        internal var themeColor = Color.WHITE
        internal var fadeColor = Color.DKGRAY
        internal var text: String? = null
        internal var textSize = 16
        internal var textColor = Color.WHITE

        fun direction(direction: Int) = apply { this.direction = direction }

        fun themeColor(color: Int) = apply { themeColor = color }

        fun fadeColor(color: Int) = apply { fadeColor = color }

        fun text(text: String) = apply { this.text = text }

        /** In sp. */
        fun textSize(size: Int) = apply { textSize = size }

        fun textColor(color: Int) = apply { textColor = color }

        fun build(): ACProgressFlower =
            ACProgressFlower(requireNotNull(context) { "ACProgressFlower needs a context" }, this)
    }

    private companion object {
        const val PETALS = 12
        const val FRAME_MILLIS = 80L
        const val BACKGROUND_COLOR = 0xCC000000.toInt()
    }
}
