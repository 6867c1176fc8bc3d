/*
 * Draws a translucent white circle that grows from a center point out to a radius equal to the
 * view width every two seconds, endlessly, like a ripple. onSizeChanged sets the default center
 * and restarts the animator, each animator tick stores the radius and invalidates, and onDraw
 * paints the circle from that radius and center.
 */
package com.dormenex.theme.changer.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class DashView : View, ValueAnimator.AnimatorUpdateListener {

    private var centerPoint: PointF? = null

    var paint: Paint

    var rect: RectF

    var radius = 0

    //扩散动画
    var animator: ValueAnimator? = null

    var startValue = 1

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        rect = RectF()
        paint = Paint()
        paint.isAntiAlias = true
        paint.isDither = true
        paint.color = Color.parseColor("#55FFFFFF")
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //画个圆吧
        val centerX = centerPoint!!.x
        val centerY = centerPoint!!.y
        rect.set(
            (centerX - radius),
            (centerY - radius),
            (centerX + radius),
            (centerY + radius)
        )
        canvas.drawOval(rect, paint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A center given through setCenterPoint is kept; otherwise it defaults to the middle, e.g.
        // a 400x300 view gives (200, 150).
        if (centerPoint == null) {
            centerPoint = PointF()
            centerPoint!!.x = width / 2.0f
            centerPoint!!.y = height / 2.0f
        }
        // Each size change cancels the old animator before building a new one, so only one drives
        // radius.
        animator?.cancel()
        // Radius runs from startValue to the width, e.g. 1 to 400 for a 400px view, reaching past
        // the view's edges.
        animator = ValueAnimator.ofInt(startValue, width)
        animator?.duration = 2000
        animator?.repeatCount = ValueAnimator.INFINITE
        animator?.repeatMode = ValueAnimator.RESTART
        animator?.addUpdateListener(this)
        animator?.start()

    }

    override fun onDetachedFromWindow() {
        // The endless animator ends with the view, so it no longer holds the view and its context.
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    fun setCenterPoint(centerPoint: PointF?) {
        this.centerPoint = centerPoint
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        this.radius = animation.animatedValue as Int
        postInvalidate()
    }

}
