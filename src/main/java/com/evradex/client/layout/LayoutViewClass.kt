package com.evradex.client.layout

import android.content.res.Resources
import android.graphics.Outline
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import java.util.Collections
import java.util.WeakHashMap
import kotlin.math.roundToInt
import com.evradex.client.layout.alignParentBottom as relativeAlignParentBottom
import com.evradex.client.layout.alignParentLeft as relativeAlignParentLeft
import com.evradex.client.layout.alignParentRight as relativeAlignParentRight
import com.evradex.client.layout.alignParentTop as relativeAlignParentTop

/**
 * Wraps a view for the layout DSL. P is the type of the parent the view sits in; it only selects
 * which layout-param helpers apply. Sizes, margins and paddings are in dp; -1 and -2 given as a size
 * are MATCH_PARENT and WRAP_CONTENT.
 *
 * The unused second parameter lets a call without type arguments, LayoutView(view), go to the
 * top-level function below, which fixes P.
 */
class LayoutView<out P : ViewGroup, V : View>(val view: V, @Suppress("UNUSED_PARAMETER") marker: Unit = Unit) {

    /**
     * Views configured before they have a parent get plain margin params; the parent converts them
     * when the view is added.
     */
    private val params: ViewGroup.MarginLayoutParams
        get() {
            val current = view.layoutParams
            if (current is ViewGroup.MarginLayoutParams) return current
            val created = if (current != null) {
                ViewGroup.MarginLayoutParams(current)
            } else {
                ViewGroup.MarginLayoutParams(wrapContent, wrapContent)
            }
            view.layoutParams = created
            return created
        }

    private fun updateParams(block: ViewGroup.MarginLayoutParams.() -> Unit) {
        val p = params
        val before = p.values()
        p.block()
        // Reassigning asks for a new layout pass, so changes made after the first layout show.
        // An unchanged value asks for none: _LinearLayout sets spacing from inside onMeasure.
        if (p.values() != before) view.layoutParams = p
    }

    private fun ViewGroup.MarginLayoutParams.values() =
        listOf(width, height, leftMargin, topMargin, rightMargin, bottomMargin, marginStart, marginEnd)

    var topMargin: Number
        get() = pxToDp(params.topMargin)
        set(value) = updateParams { topMargin = dpToPx(value) }
    var bottomMargin: Number
        get() = pxToDp(params.bottomMargin)
        set(value) = updateParams { bottomMargin = dpToPx(value) }
    var leftMargin: Number
        get() = pxToDp(params.leftMargin)
        set(value) = updateParams { leftMargin = dpToPx(value) }
    var rightMargin: Number
        get() = pxToDp(params.rightMargin)
        set(value) = updateParams { rightMargin = dpToPx(value) }
    var marginStart: Number
        get() = pxToDp(params.marginStart)
        set(value) = updateParams { marginStart = dpToPx(value) }
    var marginEnd: Number
        get() = pxToDp(params.marginEnd)
        set(value) = updateParams { marginEnd = dpToPx(value) }

    /** All four margins; reads the top one. */
    var margins: Number
        get() = topMargin
        set(value) = updateParams {
            val px = dpToPx(value)
            setMargins(px, px, px, px)
            widthFromParent()
        }

    /** Left and right margins; reads the left one. */
    var horizontalMargin: Number
        get() = leftMargin
        set(value) = updateParams {
            leftMargin = dpToPx(value)
            rightMargin = dpToPx(value)
            widthFromParent()
        }

    /**
     * In a RelativeLayout, a view given side margins or a height but never a width takes the
     * parent's width, less its margins.
     */
    private fun ViewGroup.MarginLayoutParams.widthFromParent() {
        if (width == wrapContent && view !in widthGiven && this is RelativeLayout.LayoutParams) width = matchParent
    }

    /** All four paddings; reads the left one. */
    var padding: Number
        get() = pxToDp(view.paddingLeft)
        set(value) {
            val px = dpToPx(value)
            view.setPadding(px, px, px, px)
        }

    var width: Number
        get() = params.width.let { if (it < 0) it else pxToDp(it) }
        set(value) {
            widthGiven += view
            updateParams { width = sizeToPx(value) }
        }
    var height: Number
        get() = params.height.let { if (it < 0) it else pxToDp(it) }
        set(value) = updateParams {
            height = sizeToPx(value)
            widthFromParent()
        }

    /**
     * The gap between the children of a _LinearLayout, which its onMeasure applies as margins.
     * Other views have no children to space, so it does nothing on them.
     */
    var spacing: Number
        get() = (view as? _LinearLayout)?.subviewsSpacing ?: 0
        set(value) {
            (view as? _LinearLayout)?.subviewsSpacing = value.toInt()
            view.requestLayout()
        }

    /**
     * Width over height. Setting it makes the width follow the height already set, so set the
     * size first.
     */
    var aspectRatio: Number
        get() = params.width.toDouble() / params.height
        set(value) = updateParams {
            if (height > 0) width = (height * value.toDouble()).roundToInt()
        }

    fun viewApply(block: V.() -> Unit) {
        view.block()
    }

    fun onClick(action: () -> Unit) {
        view.setOnClickListener { action() }
    }

    /** Ends a builder block: the view is laid out again with the settings made in it. */
    fun finish() {
        view.requestLayout()
    }

    fun size(width: Number, height: Number) {
        this.width = width
        this.height = height
    }

    fun width(width: Number) {
        this.width = width
    }

    fun height(height: Number) {
        this.height = height
    }

    fun wrapContent() = size(wrapContent, wrapContent)

    fun wrapHeight() = height(wrapContent)

    fun fillParent() = size(matchParent, matchParent)

    fun fillWidth() = width(matchParent)

    fun fillHeight() = height(matchParent)

    /** A default size for start page contents: the full width, the height of the content. */
    fun setDefaults() = size(matchParent, wrapContent)

    fun topMargin(margin: Number) {
        topMargin = margin
    }

    fun bottomMargin(margin: Number) {
        bottomMargin = margin
    }

    fun leftMargin(margin: Number) {
        leftMargin = margin
    }

    fun rightMargin(margin: Number) {
        rightMargin = margin
    }

    fun marginStart(margin: Number) {
        marginStart = margin
    }

    fun marginEnd(margin: Number) {
        marginEnd = margin
    }

    fun horizontalMargin(margin: Number) {
        horizontalMargin = margin
    }

    fun verticalMargin(margin: Number) {
        topMargin = margin
        bottomMargin = margin
    }

    /** All four margins; null leaves them as they are. */
    fun setMargin(margin: Int?) {
        if (margin != null) margins = margin
    }

    fun padding(padding: Number) {
        this.padding = padding
    }

    fun horizontalPadding(padding: Number) {
        val px = dpToPx(padding)
        view.setPadding(px, view.paddingTop, px, view.paddingBottom)
    }

    fun verticalPadding(padding: Number) {
        val px = dpToPx(padding)
        view.setPadding(view.paddingLeft, px, view.paddingRight, px)
    }

    fun setPaddingTop(padding: Number) =
        view.setPadding(view.paddingLeft, dpToPx(padding), view.paddingRight, view.paddingBottom)

    fun setPaddingBottom(padding: Number) =
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, dpToPx(padding))

    fun setPaddingLeft(padding: Number) =
        view.setPadding(dpToPx(padding), view.paddingTop, view.paddingRight, view.paddingBottom)

    fun setMinHeight(height: Number) {
        view.minimumHeight = dpToPx(height)
    }

    fun setLines(lines: Int) = (view as TextView).setLines(lines)

    fun maxLines(lines: Int) {
        (view as TextView).maxLines = lines
    }

    fun spacing(spacing: Number) {
        this.spacing = spacing
    }

    /** Rounds the view's outline and clips the content to it. */
    fun clipCorners(radius: Number) {
        val px = dp(radius)
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, px)
            }
        }
        view.clipToOutline = true
    }

    fun elevation(elevation: Number) {
        view.elevation = dp(elevation)
    }

    /**
     * The placement helpers below work under any parent: a RelativeLayout gets the rule, a
     * FrameLayout or LinearLayout the same side as layout gravity. The margin is set either way.
     */
    private fun addGravity(flag: Int) {
        when (val p = view.layoutParams) {
            is FrameLayout.LayoutParams -> p.gravity = if (p.gravity == -1) flag else p.gravity or flag
            is LinearLayout.LayoutParams -> p.gravity = if (p.gravity == -1) flag else p.gravity or flag
        }
    }

    private val inRelativeLayout get() = view.layoutParams is RelativeLayout.LayoutParams

    @Suppress("UNCHECKED_CAST")
    private val relative get() = this as LayoutView<_RelativeLayout, V>

    fun alignParentTop(topMargin: Number? = null, addStatusBarHeight: Boolean = false) {
        if (inRelativeLayout) {
            relative.relativeAlignParentTop(topMargin, addStatusBarHeight)
        } else {
            addGravity(Gravity.TOP)
            alignTop(topMargin)
        }
    }

    fun alignParentBottom(bottomMargin: Number? = null) {
        if (inRelativeLayout) relative.relativeAlignParentBottom(bottomMargin) else alignBottom(bottomMargin)
    }

    fun alignParentLeft(leftMargin: Number? = null) {
        if (inRelativeLayout) {
            relative.relativeAlignParentLeft(leftMargin)
        } else {
            addGravity(Gravity.LEFT)
            if (leftMargin != null) this.leftMargin = leftMargin
        }
    }

    fun alignParentRight(rightMargin: Number? = null) {
        if (inRelativeLayout) {
            relative.relativeAlignParentRight(rightMargin)
        } else {
            addGravity(Gravity.RIGHT)
            if (rightMargin != null) this.rightMargin = rightMargin
        }
    }

    /** The parent's top edge, with an optional margin. */
    fun alignTop(topMargin: Number? = null) {
        if (inRelativeLayout) {
            (view.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP)
        } else {
            addGravity(Gravity.TOP)
        }
        if (topMargin != null) this.topMargin = topMargin
    }

    /** The parent's bottom edge, with an optional margin. */
    fun alignBottom(bottomMargin: Number? = null) {
        if (inRelativeLayout) {
            (view.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        } else {
            addGravity(Gravity.BOTTOM)
        }
        if (bottomMargin != null) this.bottomMargin = bottomMargin
    }

    /**
     * The space below the view. Only a view placed from its parent's bottom keeps it, as a margin:
     * one placed from the top keeps its own height, which a FrameLayout would shorten by it.
     */
    fun setBottom(bottom: Number) {
        val gravity = (view.layoutParams as? FrameLayout.LayoutParams)?.gravity ?: return
        if (gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.BOTTOM) bottomMargin = bottom
    }

    /** Centred in the parent, with an optional margin on every side. */
    fun centerInParent(margin: Number? = null) {
        if (inRelativeLayout) {
            (view.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_IN_PARENT)
        } else {
            addGravity(Gravity.CENTER)
        }
        if (margin != null) margins = margin
    }

    fun centerHorizontal() {
        if (inRelativeLayout) {
            (view.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL)
        } else {
            addGravity(Gravity.CENTER_HORIZONTAL)
        }
    }

    companion object {
        private val density get() = Resources.getSystem().displayMetrics.density

        /** The views whose width the DSL was given. */
        private val widthGiven: MutableSet<View> = Collections.newSetFromMap(WeakHashMap())

        /** Gives a view an id if it has none, so sibling rules can refer to it. */
        fun prepare(view: View) {
            if (view.id == View.NO_ID) view.id = View.generateViewId()
        }

        fun dp(value: Number): Float = value.toFloat() * density

        fun dpToPx(dp: Number): Int = dp(dp).roundToInt()

        fun pxToDp(px: Number): Int = (px.toFloat() / density).roundToInt()

        fun heightDip(dp: Int): Int = dpToPx(dp)

        /** -1 and -2 are MATCH_PARENT and WRAP_CONTENT and pass unchanged; other sizes are dp. */
        private fun sizeToPx(size: Number): Int =
            if (size is Int && (size == matchParent || size == wrapContent)) size else dpToPx(size)
    }
}

/**
 * LayoutView(view) without type arguments: a parent type of Nothing fits every parent-typed helper,
 * since a wrapped view can sit in any parent.
 */
fun <V : View> LayoutView(view: V): LayoutView<Nothing, V> = LayoutView<Nothing, V>(view, Unit)
