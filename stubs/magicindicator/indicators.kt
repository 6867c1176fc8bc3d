// Small replacement for MagicIndicator's LinePagerIndicator
// (net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator

/** A line along the bottom of the selected title: its whole width, or its text's in MODE_WRAP_CONTENT. */
class LinePagerIndicator(context: Context) : View(context), IPagerIndicator {
    var mode = MODE_MATCH_EDGE

    /**
     * The line is always dark grey, with no setter, unlike MagicIndicator's LinePagerIndicator,
     * whose colors are set through setColors.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }

    private var title: View? = null

    override fun onPageSelected(title: View) {
        this.title = title
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val title = title ?: return
        var left = title.left.toFloat()
        var right = title.right.toFloat()
        if (mode == MODE_WRAP_CONTENT && title is TextView) {
            val inset = (title.width - title.paint.measureText(title.text.toString())) / 2
            left += inset
            right -= inset
        }
        canvas.drawRect(left, height - 3 * resources.displayMetrics.density, right, height.toFloat(), paint)
    }

    companion object {
        const val MODE_MATCH_EDGE = 0
        const val MODE_WRAP_CONTENT = 1
    }
}
