/*
 * Extension helpers set a child view's layout params through a LayoutView wrapper. The first type
 * argument of each receiver names a container type, and the matching getter casts
 * view.layoutParams to that container's params class. This way each helper applies only to
 * children of that container. Optional margin arguments change a margin only when a value is
 * given, and null leaves the current one. Rules and gravity flags build up on the same params: no
 * helper here removes an earlier rule, and the gravity helpers OR their flag into what is already
 * set.
 */
package com.evradex.client.layout

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.evradex.client.Util
import org.jetbrains.anko.AnkoException
import org.jetbrains.anko.above
import org.jetbrains.anko.below

/**
 * MATCH_PARENT is -1 and WRAP_CONTENT is -2; both are sizing modes for LayoutParams, not pixel
 * sizes.
 */
val matchParent = ViewGroup.LayoutParams.MATCH_PARENT
val wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT

/**
 * Builds a fresh LayoutView around this view on every call.
 */
fun <T : View> T.wrapView(): LayoutView<*, T> = LayoutView(this)

/**
 * The cast is unchecked, so it throws if the view's params are of another class, or are still null
 * because the view has no params yet.
 */
val LayoutView<out _LinearLayout, out View>.linearLayoutParams: LinearLayout.LayoutParams
    get() = view.layoutParams as LinearLayout.LayoutParams
val LayoutView<out _RelativeLayout, out View>.relativeLayoutParams: RelativeLayout.LayoutParams
    get() = view.layoutParams as RelativeLayout.LayoutParams
val LayoutView<out FrameLayout, out View>.frameLayoutParams: FrameLayout.LayoutParams
    get() = view.layoutParams as FrameLayout.LayoutParams

val LayoutView<out FrameLayout, out View>.gravity: Int
    get() = frameLayoutParams.gravity
/**
 * Here the first type argument must be exactly _GridLayout, where the other getters also accept
 * subtypes.
 */
val LayoutView<_GridLayout, out View>.gridLayoutParams: GridLayout.LayoutParams
    get() = view.layoutParams as GridLayout.LayoutParams

/**
 * Runs block with a fresh wrapper of this view as its receiver and returns nothing.
 */
fun <T : View> T.applyLayout(block: LayoutView<*, T>.() -> Unit) {
    wrapView().block()
}

/**
 * T is bounded by ViewGroup so that removeAllViews can be called on the wrapped view.
 */
fun <T : ViewGroup> LayoutView<*, out T>.removeAllSubviews() {
    view.removeAllViews()
}

/**
 * Replaces whatever gravity flags are already set; addGravity below combines with them instead.
 */
fun LayoutView<out FrameLayout, out View>.setGravity(gravity: Int) {
    frameLayoutParams.gravity = gravity
}

/**
 * The JVM name keeps this overload from clashing with the FrameLayout setGravity, which erases to
 * the same JVM signature.
 */
@JvmName("setLinearLayoutGravity")
fun LayoutView<out _LinearLayout, out View>.setGravity(gravity: Int) {
    linearLayoutParams.gravity = gravity
}

/**
 * In a LinearLayout, weight shares out leftover space along the orientation among the weighted
 * children.
 */
fun LayoutView<out _LinearLayout, out View>.setWeight(weight: Float) {
    linearLayoutParams.weight = weight
}

// A gravity of -1 means none has been set yet, so the flag replaces it instead of being combined
private fun LayoutView<out _FrameLayout, out View>.addGravity(gravityFlag: Int) {
    // For example, gravityBottom then gravityCenterHorizontal goes from -1 to BOTTOM (0x50), then
    // 0x50 or 0x01 gives 0x51.
    setGravity(
        if (gravity == -1) gravityFlag else gravityFlag or gravity
    )
}

/**
 * Bottom gravity is always added, and the margin changes only when a value is passed.
 */
fun LayoutView<out _FrameLayout, out View>.gravityBottom(marginBottom: Number? = null) {
    addGravity(Gravity.BOTTOM)
    if (marginBottom != null) {
        bottomMargin = marginBottom
    }
}

fun LayoutView<out _FrameLayout, out View>.gravityLeft(marginLeft: Number? = null) {
    addGravity(Gravity.LEFT)
    if (marginLeft != null) {
        leftMargin = marginLeft
    }
}

/**
 * With marginTop 8, statusBarHeight true and a status bar height of 24.0, topMargin becomes 32.0;
 * with neither given, the margin stays as it was.
 */
fun LayoutView<out _FrameLayout, out View>.gravityTop(marginTop: Number? = null, statusBarHeight: Boolean = false) {
    addGravity(Gravity.TOP)
    if (marginTop != null || statusBarHeight) {
        topMargin = (marginTop ?: 0).toDouble() + (if (statusBarHeight) Util.statusBarHeight() else 0.0)
    }
}

fun LayoutView<out _FrameLayout, out View>.gravityCenterHorizontal() {
    addGravity(Gravity.CENTER_HORIZONTAL)
}

/**
 * A RelativeLayout gives its children no gravity, so there this aligns the text inside the view,
 * and the view keeps its place.
 */
fun LayoutView<out _RelativeLayout, out TextView>.gravityRight() {
    view.gravity = Gravity.RIGHT
}

/**
 * The rule points at root by its id, so root needs an id and must sit in the same RelativeLayout.
 */
fun LayoutView<out _RelativeLayout, out View>.above(root: View, bottomMargin: Number? = null) {
    relativeLayoutParams.above(root)
    if (bottomMargin != null) {
        this.bottomMargin = bottomMargin
    }
}

fun LayoutView<out _RelativeLayout, out View>.alignParentBottom(bottomMargin: Number? = null) {
    // A rule given without an anchor is stored as true; adding the opposite parent rule as well
    // ties both edges to the parent.
    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
    if (bottomMargin != null) {
        this.bottomMargin = bottomMargin
    }
}

fun LayoutView<out _RelativeLayout, out View>.alignParentLeft(leftMargin: Number? = null) {
    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
    if (leftMargin != null) {
        this.leftMargin = leftMargin
    }
}

fun LayoutView<out _RelativeLayout, out View>.alignParentRight(rightMargin: Number? = null) {
    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
    if (rightMargin != null) {
        this.rightMargin = rightMargin
    }
}

fun LayoutView<out _RelativeLayout, out View>.alignParentTop(topMargin: Number? = null, addStatusBarHeight: Boolean = false) {
    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
    if (topMargin != null || addStatusBarHeight) {
        // This is the same sum as in gravityTop: a null topMargin counts as 0 when only the status
        // bar height is asked for.
        this.topMargin = (topMargin ?: 0).toDouble() + (if (addStatusBarHeight) Util.statusBarHeight() else 0.0)
    }
}

fun LayoutView<out _RelativeLayout, out View>.below(root: View, topMargin: Number? = null) {
    relativeLayoutParams.below(root)
    if (topMargin != null) {
        this.topMargin = topMargin
    }
}

fun LayoutView<out _RelativeLayout, out View>.rightOf(root: View, leftMargin: Number? = null) {
    val params = relativeLayoutParams
    val id = root.id
    // The id is checked before any rule is added, so a root without an id throws and leaves the
    // params unchanged.
    if (id == View.NO_ID) {
        throw AnkoException("Id is not set for $root")
    }
    params.addRule(RelativeLayout.RIGHT_OF, id)
    if (leftMargin != null) {
        this.leftMargin = leftMargin
    }
}

fun LayoutView<out _RelativeLayout, out View>.alignLeft(root: View) {
    val params = relativeLayoutParams
    val id = root.id
    if (id == View.NO_ID) {
        throw AnkoException("Id is not set for $root")
    }
    params.addRule(RelativeLayout.ALIGN_LEFT, id)
}

fun LayoutView<out _RelativeLayout, out View>.alignRight(root: View) {
    val params = relativeLayoutParams
    val id = root.id
    if (id == View.NO_ID) {
        throw AnkoException("Id is not set for $root")
    }
    params.addRule(RelativeLayout.ALIGN_RIGHT, id)
}

fun LayoutView<out _RelativeLayout, out View>.alignTop(root: View) {
    val params = relativeLayoutParams
    val id = root.id
    if (id == View.NO_ID) {
        throw AnkoException("Id is not set for $root")
    }
    params.addRule(RelativeLayout.ALIGN_TOP, id)
}

fun LayoutView<out _RelativeLayout, out View>.alignBottom(root: View) {
    val params = relativeLayoutParams
    val id = root.id
    if (id == View.NO_ID) {
        throw AnkoException("Id is not set for $root")
    }
    params.addRule(RelativeLayout.ALIGN_BOTTOM, id)
}

fun LayoutView<out _RelativeLayout, out View>.centerInParent() {
    relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
}

fun LayoutView<out _RelativeLayout, out View>.centerHorizontal() {
    relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
}

fun LayoutView<out _RelativeLayout, out View>.centerVertically() {
    relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
}
