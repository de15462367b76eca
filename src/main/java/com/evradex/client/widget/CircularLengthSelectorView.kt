package com.evradex.client.widget

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import com.evradex.client.SequenceSettings
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.layout.LayoutView
import com.evradex.client.resources.Colors
import com.evradex.client.resources.FontWeight
import com.evradex.client.singleton.activity
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.min

/**
 * The practice-length dial of the new-practice page: the length options lie around a circle from
 * twelve o'clock clockwise, a blue arc runs to the selected one, and its name is in the middle.
 * Touching or dragging on the dial selects the option under the finger.
 */
@SuppressLint("ViewConstructor")
class CircularLengthSelectorView : View(activity) {
    private val type = SettingSelectorType.LENGTH
    /** Read on each use: the server's length options can change without the selected length changing. */
    private val options get() = SequenceSettings.getOptions(type)
    private var selectedIndex = -1
    private var selectorEnabled = true

    private val trackPaint = strokePaint(Colors.blueWithAlpha(0.25).argb)
    private val arcPaint = strokePaint(Colors.blue.argb)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Colors.white.argb
        textAlign = Paint.Align.CENTER
        textSize = LayoutView.dp(28)
        if (!isInEditMode) typeface = FontWeight.MEDIUM.typeface
    }
    private val bounds = RectF()

    init {
        refreshSelection()
    }

    private fun strokePaint(color: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        style = Paint.Style.STROKE
        strokeWidth = LayoutView.dp(6)
        strokeCap = Paint.Cap.ROUND
    }

    /** Redraws with the lengths the server now offers. */
    fun refreshView() {
        refreshSelection()
    }

    fun refreshSelection() {
        val selectedId = SequenceSettings.getResolvedOptionId(type)
        selectedIndex = options.indexOfFirst { it.id == selectedId }
        invalidate()
    }

    fun setSelectorEnabled(enabled: Boolean) {
        selectorEnabled = enabled
        alpha = if (enabled) 1f else 0.5f
    }

    /**
     * The dial is a square as large as the space allows, at most 260 dp; the view takes the whole
     * width it is allowed, so that a parent sized to it leaves the dial centred.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val limit = LayoutView.dpToPx(260)
        fun available(spec: Int) =
            if (MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED) limit else min(limit, MeasureSpec.getSize(spec))
        val side = min(available(widthMeasureSpec), available(heightMeasureSpec))
        val allowedWidth = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) side else MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(allowedWidth, side)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left = (width - height) / 2f
        bounds.set(left + inset(), inset(), left + height - inset(), height - inset())
        canvas.drawArc(bounds, -90f, 360f, false, trackPaint)
        if (selectedIndex >= 0 && options.isNotEmpty()) {
            // The last option closes the circle.
            val sweep = 360f * (selectedIndex + 1) / options.size
            canvas.drawArc(bounds, -90f, sweep, false, arcPaint)
            val text = SequenceSettings.getOptionDisplayName(type, options[selectedIndex])
            canvas.drawText(text, width / 2f, height / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!selectorEnabled || options.isEmpty()) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                select(optionAt(event.x, event.y))
            }
        }
        return true
    }

    /**
     * The option whose slice of the circle holds the point; slice i ends at (i + 1) / size of a
     * turn from twelve o'clock, so with four options a point at six o'clock picks option 2.
     */
    internal fun optionAt(x: Float, y: Float): Int {
        // Angle clockwise from twelve o'clock, 0 until 2π.
        val angle = (atan2((x - width / 2f).toDouble(), (height / 2f - y).toDouble()) + 2 * PI) % (2 * PI)
        val index = (angle / (2 * PI) * options.size).toInt()
        return index.coerceIn(0, options.size - 1)
    }

    private fun select(index: Int) {
        if (index == selectedIndex) return
        selectedIndex = index
        SequenceSettings.setOption(type, options[index].id)
        invalidate()
        NewPracticePage.refresh()
    }

    companion object {
        /** Half the 6 dp stroke, so the arc stays inside the view's bounds. */
        fun inset(): Float = LayoutView.dp(3)
    }
}
