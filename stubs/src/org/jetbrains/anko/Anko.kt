// Stands in for Anko's view helpers (sizes, relative-layout rules, dip and view properties).
package org.jetbrains.anko

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

class AnkoException(message: String = "") : RuntimeException(message)

val matchParent: Int = RelativeLayout.LayoutParams.MATCH_PARENT
val wrapContent: Int = RelativeLayout.LayoutParams.WRAP_CONTENT

private fun ruleTarget(view: View): Int = view.id.also { if (it == View.NO_ID) throw AnkoException("Id is not set for $view") }

fun RelativeLayout.LayoutParams.above(view: View) = addRule(RelativeLayout.ABOVE, ruleTarget(view))

fun RelativeLayout.LayoutParams.below(view: View) = addRule(RelativeLayout.BELOW, ruleTarget(view))

fun View.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

/**
 * Unlike Anko, where reading this property throws, this stub returns the color of a ColorDrawable
 * background, and 0 for any other background or none.
 */
var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(value) = setBackgroundColor(value)

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) { background = value }

var ImageView.imageResource: Int
    get() = throw AnkoException("imageResource cannot be read back")
    set(value) = setImageResource(value)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var View.backgroundResource: Int
    get() = throw AnkoException("backgroundResource cannot be read back")
    set(value) = setBackgroundResource(value)

var TextView.hintTextColor: Int
    get() = currentHintTextColor
    set(value) = setHintTextColor(value)

var ImageView.image: Drawable?
    get() = drawable
    set(value) = setImageDrawable(value)

var TextView.singleLine: Boolean
    get() = throw AnkoException("singleLine cannot be read back")
    set(value) = setSingleLine(value)
