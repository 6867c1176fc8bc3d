/*
 * Linear layout manager with an adjustable smooth-scroll pace: each smoothScrollToPosition builds
 * a LinearSmoothScroller whose per-pixel time comes from MILLISECONDS_PER_INCH, which setSpeedSlow
 * can change.
 */
package com.dormenex.theme.changer.view

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class GunDongLayout(private val context: Context) : LinearLayoutManager(context) {
    private var MILLISECONDS_PER_INCH = 25f



    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State?,
        position: Int
    ) {
        val linearSmoothScroller: LinearSmoothScroller =
            object : LinearSmoothScroller(recyclerView.context) {
                override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                    return this@GunDongLayout.computeScrollVectorForPosition(targetPosition)
                }

                protected override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    // Milliseconds per pixel; at density 2 the default 25 gives 12.5 ms per pixel,
                    // and a larger value scrolls slower.
                    return MILLISECONDS_PER_INCH / displayMetrics.density
                }
            }
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    fun setSpeedSlow(speed: Float) {
        // Adds a density-based margin, e.g. speed 100 at density 3 gives 100.9; only scrollers
        // created afterwards see it.
        MILLISECONDS_PER_INCH = speed + (context.resources.displayMetrics.density) * 0.3f
    }

}
