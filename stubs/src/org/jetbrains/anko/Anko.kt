// Stands in for Anko's view helpers (sizes, relative-layout rules, dip, view properties, and the obfuscated g_2 and d_2).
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

/** View property setters (obfuscated). */
object g_2 {
    @JvmStatic fun b(view: View, resource: Int) = view.setBackgroundResource(resource)
    @JvmStatic fun c(view: TextView, color: Int) = view.setHintTextColor(color)
    @JvmStatic fun e(view: ImageView, drawable: Drawable?) = view.setImageDrawable(drawable)
    @JvmStatic fun g(view: TextView, singleLine: Boolean) = view.setSingleLine(singleLine)
}

/** The backgroundDrawable setter (obfuscated). */
object d_2 {
    @JvmStatic fun a(view: View, drawable: Drawable?) { view.backgroundDrawable = drawable }
}
