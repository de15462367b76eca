/*
 * Turns touch events on a view into four-way swipe callbacks. onTouch feeds each event to a
 * GestureDetector, whose fling handler picks the larger axis, checks distance and speed
 * thresholds, then reports a direction to onSwipe, whose result marks the event consumed.
 */
package com.evradex.client.widget

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.evradex.client.singleton.activity
import kotlin.math.abs

class OnSwipeTouchListener(private val consumeUnhandled: Boolean, private val onSwipe: (Direction) -> Boolean) :
  View.OnTouchListener {

  enum class Direction {
    LEFT,
    RIGHT,
    UP,
    DOWN,
  }

  companion object {
    /**
     * Both limits are compared with strict greater-than, in pixels and pixels per second.
     */
    private const val swipeMinDistance = 100
    private const val swipeMinVelocity = 100
  }

  private val gestureDetector = GestureDetector(activity, GestureListener())

  override fun onTouch(v: View, event: MotionEvent): Boolean {
    // With consumeUnhandled false, only events the detector handles count as consumed.
    return gestureDetector.onTouchEvent(event) || consumeUnhandled
  }

  private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
      if (e1 != null && e2 != null) {
        val dx = e2.x - e1.x
        val dy = e2.y - e1.y
        // Ties go vertical; dx -150, dy 40 passes 100 and reports LEFT.
        if (abs(dx) > abs(dy)) {
          if (abs(dx) > swipeMinDistance && abs(velocityX) > swipeMinVelocity) {
            return onSwipe(if (dx > 0) Direction.RIGHT else Direction.LEFT)
          }
        } else {
          if (abs(dy) > swipeMinDistance && abs(velocityY) > swipeMinVelocity) {
            return onSwipe(if (dy > 0) Direction.DOWN else Direction.UP)
          }
        }
      }
      return false
    }
  }
}
