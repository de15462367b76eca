/*
 * Shared sizes and small View helpers for the widget package. Some size constants switch on
 * Util.isTablet, the fades animate alpha through BaseAnimation, and the rest build
 * GradientDrawable backgrounds or set visibility, colour, font, alignment and images on views.
 */
package com.evradex.client.widget

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evradex.Duration
import com.evradex.fromSeconds
import com.evradex.client.Util
import com.evradex.client.layout.LayoutView
import com.evradex.client.resources.Color
import com.evradex.client.resources.FontWeight
import com.evradex.client.resources.Image
import com.evradex.client.resources.TextAlign
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor

/**
 * Nav button, header and icon sizes have separate tablet and phone values; the other sizes are
 * fixed.
 */
@JvmField val navButtonSize = if (Util.isTablet) 34 else 44
@JvmField val headerHeight = if (Util.isTablet) 88 else 98
@JvmField val rowHeight = 54
@JvmField val margin = 20
@JvmField val iconSize = if (Util.isTablet) 24 else 28
@JvmField val textSize = 14
@JvmField val padding = 20
@JvmField val tileHeight = 40
@JvmField val smallMargin = 10
/** The side inset of forms. */
@JvmField val sideMargin = 40

/** The line between two full-width table rows, inset from the left like the row contents. */
val defaultSeparator = TableSeparator(marginLeft = margin, marginRight = 0)
private val defaultDuration = fromSeconds(0.8)

/**
 * Fades alpha up to 1, starting from the current alpha if the view is already visible and from 0
 * otherwise. For example, a visible view at 0.4 reaches 0.4 + 0.5 × 0.6 = 0.7 at progress 0.5. The
 * view is made visible when the animation starts.
 */
fun View.fadeIn(duration: Duration = defaultDuration, onComplete: () -> Unit = {}) {
  // Cancels any running view animation first, so a fadeOut in progress stops writing alpha.
  clearAnimation()
  val start = if (visibility == View.VISIBLE) alpha else 0f
  startAnimation(
      BaseAnimation(
          duration = duration,
          apply = { progress ->
            alpha = start + progress.toFloat() * (1 - start)
          },
          onStart = {
            visibility = View.VISIBLE
          },
          onComplete = onComplete
      )
  )
}

/**
 * Scales alpha from its current value to 0 as start × (1 − progress). It then sets INVISIBLE,
 * which keeps the view's layout space, and calls onComplete after that.
 */
fun View.fadeOut(duration: Duration = defaultDuration, onComplete: () -> Unit = {}) {
  clearAnimation()
  val start = alpha
  startAnimation(
      BaseAnimation(
          duration = duration,
          apply = { progress ->
            alpha = start - progress.toFloat() * start
          },
          onComplete = {
            visibility = View.INVISIBLE
            onComplete()
          }
      )
  )
}

/**
 * Function forms of the size constants above.
 */
fun getPadding() = padding

fun getTileHeight() = tileHeight

fun getHeaderHeight() = headerHeight

fun getMargin() = margin

fun getRowHeight() = rowHeight

fun getTextSize() = textSize

fun getIconSize() = iconSize

fun getNavButtonSize() = navButtonSize

/**
 * Unlike the end of fadeOut, GONE also frees the view's layout space.
 */
fun View.hide() {
  visibility = View.GONE
}

fun View.setOnSwipeListener(
    consumeUnhandled: Boolean = false,
    handler: (OnSwipeTouchListener.Direction) -> Boolean
) {
  setOnTouchListener(OnSwipeTouchListener(consumeUnhandled, handler))
}

fun View.removeFromParent() {
  // Does nothing when the view has no ViewGroup parent.
  val parent = parent as? ViewGroup ?: return
  parent.removeView(this)
}

/**
 * Each radius is converted with LayoutView.dp and given twice, as the x and y radius. The corners
 * go in the top-left, top-right, bottom-right, bottom-left order that GradientDrawable expects.
 * strokeWidth is passed to setStroke unconverted.
 */
fun roundedBackground(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float, bgColor: Color, color: Color? = null, strokeWidth: Int = 1): GradientDrawable {
  val drawable = GradientDrawable()
  drawable.cornerRadii = floatArrayOf(
      LayoutView.dp(topLeft),
      LayoutView.dp(topLeft),
      LayoutView.dp(topRight),
      LayoutView.dp(topRight),
      LayoutView.dp(bottomRight),
      LayoutView.dp(bottomRight),
      LayoutView.dp(bottomLeft),
      LayoutView.dp(bottomLeft)
  )
  drawable.setColor(bgColor.argb)
  // A border is drawn only when a stroke colour is given.
  if (color != null) {
    drawable.setStroke(strokeWidth, color.argb)
  }
  return drawable
}

fun roundedBackground(cornerRadius: Number, bgColor: Color, color: Color? = null, strokeWidth: Int = 1): GradientDrawable {
  val drawable = GradientDrawable()
  drawable.cornerRadius = LayoutView.dp(cornerRadius)
  drawable.setColor(bgColor.argb)
  if (color != null) {
    drawable.setStroke(strokeWidth, color.argb)
  }
  return drawable
}

/** The same for the shared com.evradex colour type. */
fun roundedBackground(cornerRadius: Number, bgColor: com.evradex.Color): GradientDrawable =
    roundedBackground(cornerRadius, Color(bgColor.red, bgColor.green, bgColor.blue, bgColor.alpha))

fun View.tintBackground(color: Color) {
  backgroundColor = color.argb
}

fun TextView.setFontWeight(font: FontWeight) {
  typeface = font.typeface
}

/**
 * A null image clears the drawable instead of leaving the previous one shown.
 */
fun ImageView.setImage(image: Image?) {
  if (image != null) {
    imageResource = image.resourceId
  } else {
    setImageDrawable(null)
  }
}

fun TextView.setTextAlign(textAlign: TextAlign) {
  textAlignment = textAlign.textAlignment
}

fun TextView.setLabelColor(color: Color) {
  textColor = color.argb
}

fun View.show() {
  visibility = View.VISIBLE
}
