/*
 * A FrameLayout that fades its children through a linear gradient mask. The children are drawn
 * into an offscreen layer. A rectangle painted with the gradient in DST_IN mode then keeps each
 * child pixel only as opaque as the gradient is at that point.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.evradex.client.resources.Color
import com.evradex.client.resources.Direction
import com.evradex.client.singleton.activity

@SuppressLint("ViewConstructor")
class MaskGradientView(
    private val colors: List<Color>,
    private val direction: Direction,
    private val locations: List<Float>?
) : FrameLayout(activity) {
  override fun dispatchDraw(canvas: Canvas) {
    // When gone or of zero size, the children are drawn plainly without a layer or mask.
    if (visibility == View.GONE || width == 0 || height == 0) {
      super.dispatchDraw(canvas)
    } else {
      drawMasked(canvas, colors, direction, locations) { super.dispatchDraw(canvas) }
    }
  }

  companion object {
    /**
     * Written as a ViewGroup extension, so any view group can call it from its dispatchDraw and
     * pass in its own super call.
     */
    fun ViewGroup.drawMasked(
        canvas: Canvas,
        colors: List<Color>,
        direction: Direction,
        locations: List<Float>?,
        superDispatchDraw: () -> Unit
    ) {
      val height = this.height - paddingTop - paddingBottom
      val top = paddingTop
      val bottom = top + height
      val left = paddingLeft
      val right = width - paddingRight

      // The gradient runs from (x0, y0) to (x1, y1) inside the padding box. BOTTOM goes from top
      // to bottom along the left edge, and LEFT goes from right to left along the top. Any other
      // direction gives a zero-length line.
      val (x0, y0) = when (direction) {
        Direction.BOTTOM -> left to top
        Direction.TOP -> left to bottom
        Direction.LEFT -> right to top
        Direction.RIGHT -> left to top
        else -> left to top
      }
      val (x1, y1) = when (direction) {
        Direction.BOTTOM -> left to bottom
        Direction.TOP -> left to top
        Direction.LEFT -> left to top
        Direction.RIGHT -> right to top
        else -> left to top
      }
      val shader = LinearGradient(
          x0.toFloat(),
          y0.toFloat(),
          x1.toFloat(),
          y1.toFloat(),
          colors.map { it.argb }.toIntArray(),
          locations?.toFloatArray(),
          Shader.TileMode.CLAMP
      )
      val bounds = Rect()
      bounds.set(left, top, right, bottom)
      val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        this.shader = shader
      }

      // The layer covers the whole view, padding included, and restoreToCount composites the
      // masked result back in one step.
      val saved = canvas.saveLayer(0f, 0f, width.toFloat(), this.height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
      superDispatchDraw()

      canvas.drawRect(bounds, paint)
      canvas.restoreToCount(saved)
    }
  }
}
