/*
 * Restricts a SeekBar so that only a touch that starts on the thumb can move it. A down event
 * outside the thumb is refused. An accepted down sets the dragging flag, which lets later moves
 * through until up or cancel clears it. Accepted events go on to the stock SeekBar handling.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.widget.SeekBar
import kotlin.math.abs

/** SeekBar that can only be changed by touching & dragging the thumb. */
@SuppressLint("AppCompatCustomView")
class DragOnlySeekBar(
    context: Context,
    attrs: AttributeSet
) : SeekBar(context, attrs) {
    private var dragging = false

    private fun isTouchOnThumb(event: MotionEvent): Boolean {
        val radius = thumb.bounds.width() / 2
        // Only the horizontal distance is checked, so a touch above or below the thumb still
        // counts; e.g. a 40 px wide thumb centred at x=100 accepts x from 80 to 120.
        return abs(event.x - thumb.bounds.exactCenterX()) <= radius
    }

    @Suppress("EmptyFunctionBlock")
    override fun onTouchEvent(event: MotionEvent) : Boolean {
        when (event.action) {
            ACTION_DOWN -> {
                if (!isTouchOnThumb(event)) return false
                dragging = true
            }
            ACTION_MOVE -> {
                if (!dragging) return false // Ignore moves of a touch that did not start on the thumb
            }
            ACTION_CANCEL -> {
                dragging = false
            }
            ACTION_UP -> dragging = false
        }
        return super.onTouchEvent(event)
    }
}
