/*
 * Draws a circular progress ring: a faint full-circle track, and a solid arc from the top whose
 * sweep is proportion of a full turn, clockwise or counter-clockwise. Setting proportion animates
 * from the shown value to the new one, and each animation frame stores the value and redraws. The
 * ring's rectangle is set in onSizeChanged with the same inset CircularLengthSelectorView uses, so
 * onDraw relies on a size having been assigned first.
 */
package com.evradex.client.widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.view.animation.LinearInterpolator
import com.evradex.Color
import com.evradex.client.value
import com.evradex.client.layout.AndroidViewDsl
import com.evradex.client.singleton.activity

@AndroidViewDsl
@SuppressLint("ViewConstructor")
class LoadingProgressView : View(activity) {
    private val density = activity.resources.displayMetrics.density
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.blueWithAlpha(1.0).value
        style = Paint.Style.STROKE
        strokeWidth = 6 * density
    }
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.blueWithAlpha(0.25).value
        style = Paint.Style.STROKE
        strokeWidth = 6 * density
    }
    private var bounds: RectF? = null
    private var animator: ValueAnimator? = null

    var proportion = 0.0
    set(value) {
        if (field != value) {
            // The stored proportion is only updated by the animation, which replaces a running one
            animator?.cancel()
            // The animation starts from the currently displayed value, so interrupting a running
            // animation continues smoothly from where it stopped; no duration is set, so the
            // animator's default applies.
            animator = ValueAnimator.ofFloat(field.toFloat(), value.toFloat()).apply {
                interpolator = LinearInterpolator()
                addUpdateListener {
                    field = (it.animatedValue as Float).toDouble()
                    invalidate()
                }
                start()
            }
        }
    }

    var clockwise = true
    set(value) {
        if (field != value) {
            field = value
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawArc(bounds!!, -90f, 360f, false, trackPaint)
        // Example: proportion 0.25 clockwise sweeps 90 degrees from twelve o'clock to three, while
        // counter-clockwise sweeps -90 degrees towards nine.
        canvas.drawArc(bounds!!, -90f, proportion.toFloat() * if (clockwise) 360 else -360, false, progressPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bounds = RectF(CircularLengthSelectorView.inset(),
                CircularLengthSelectorView.inset(),
                w - CircularLengthSelectorView.inset(),
                h - CircularLengthSelectorView.inset())
    }
}
