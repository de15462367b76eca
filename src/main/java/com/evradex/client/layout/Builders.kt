package com.evradex.client.layout

import android.content.res.Resources
import android.graphics.Color as AndroidColor
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.evradex.client.resources.Color
import com.evradex.client.resources.Colors
import com.evradex.client.resources.FontWeight
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images
import com.evradex.client.resources.TextAlign
import com.evradex.client.singleton.activity
import com.evradex.client.widget.BlurView
import com.evradex.client.widget.CustomEditText
import com.evradex.client.widget.ImageButton
import com.evradex.client.widget.Label
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.Toggle
import com.evradex.client.widget.headerHeight
import com.evradex.client.widget.margin
import com.evradex.client.widget.rowHeight
import com.evradex.client.widget.roundedBackground
import com.evradex.client.widget.setImage
import com.evradex.client.widget.setTextAlign
import com.evradex.client.widget.tintBackground
import org.jetbrains.anko.AnkoException

/**
 * A new parentless root; init configures it and adds its children.
 */
fun createRelativeLayout(init: LayoutView<*, _RelativeLayout>.() -> Unit): _RelativeLayout =
    _RelativeLayout().also { LayoutView(it).init() }

fun createFrameLayout(init: LayoutView<*, _FrameLayout>.() -> Unit): _FrameLayout =
    _FrameLayout().also { LayoutView(it).init() }

/**
 * Adds a view to this layout. It gets an id first, so siblings can refer to it, and is attached
 * before init runs, so init can set layout params for this parent. A view already attached, as
 * ankoView leaves it, is not added again.
 */
fun <P : ViewGroup, V : View> LayoutView<*, out P>.add(child: V, init: LayoutView<P, V>.() -> Unit = {}): V {
    LayoutView.prepare(child)
    if (child.parent == null) view.addView(child)
    LayoutView<P, V>(child).init()
    return child
}

fun <P : ViewGroup, V : View> LayoutView<*, out P>.add(factory: () -> V, init: LayoutView<P, V>.() -> Unit = {}): V =
    add(factory(), init)

fun <P : ViewGroup> LayoutView<*, out P>.relativeLayout(init: LayoutView<P, _RelativeLayout>.() -> Unit = {}) =
    add(_RelativeLayout(), init)

fun <P : ViewGroup> LayoutView<*, out P>.frameLayout(init: LayoutView<P, _FrameLayout>.() -> Unit = {}) =
    add(_FrameLayout(), init)

fun <P : ViewGroup> LayoutView<*, out P>.scrollView(init: LayoutView<P, _ScrollView>.() -> Unit = {}) =
    add(_ScrollView(), init)

fun <P : ViewGroup> LayoutView<*, out P>.horizontalScrollView(init: LayoutView<P, _HorizontalScrollView>.() -> Unit = {}) =
    add(_HorizontalScrollView(), init)

fun <P : ViewGroup> LayoutView<*, out P>.emptyView(init: LayoutView<P, View>.() -> Unit = {}) =
    add(View(activity), init)

/**
 * A null spacing leaves the children's margins alone; a value puts that many dp between them.
 */
fun <P : ViewGroup> LayoutView<*, out P>.verticalLayout(
    horizontalGravity: HorizontalGravity? = null,
    verticalGravity: VerticalGravity? = null,
    spacing: Int? = null,
    init: LayoutView<P, _LinearLayout>.() -> Unit = {}
) = add(_LinearLayout().apply {
    orientation = LinearLayout.VERTICAL
    gravity = (horizontalGravity?.gravity ?: 0) or (verticalGravity?.gravity ?: 0)
    subviewsSpacing = spacing
}, init)

/**
 * Its one gravity is vertical, since children already run left to right.
 */
fun <P : ViewGroup> LayoutView<*, out P>.horizontalLayout(
    gravity: VerticalGravity? = null,
    spacing: Int? = null,
    init: LayoutView<P, _LinearLayout>.() -> Unit = {}
) = add(_LinearLayout().apply {
    orientation = LinearLayout.HORIZONTAL
    if (gravity != null) this.gravity = gravity.gravity
    subviewsSpacing = spacing
}, init)

/**
 * Sized to the image unless a width and height are given.
 */
fun <P : ViewGroup> LayoutView<*, out P>.imageView(
    image: Image? = null,
    width: Int? = null,
    height: Int? = null,
    init: LayoutView<P, ImageView>.() -> Unit = {}
) = add(ImageView(activity)) {
    view.setImage(image)
    size(width ?: image?.width ?: wrapContent, height ?: image?.height ?: wrapContent)
    init()
}

fun <P : ViewGroup> LayoutView<*, out P>.imageButton(
    image: Image? = null,
    onClick: (() -> Unit)? = null,
    init: LayoutView<P, ImageButton>.() -> Unit = {}
) = add(ImageButton()) {
    view.setImage(image)
    if (image != null) size(image.width, image.height)
    if (onClick != null) onClick(onClick)
    init()
}

/**
 * Single-line unless multiline; anchorRight puts the label against the parent's right edge.
 */
fun <P : ViewGroup> LayoutView<*, out P>.label(
    text: String? = null,
    size: Int = 16,
    weight: FontWeight = FontWeight.REGULAR,
    color: Color = Colors.white,
    align: TextAlign? = null,
    multiline: Boolean = false,
    anchorRight: Boolean = false,
    init: LayoutView<P, Label>.() -> Unit = {}
) = add(Label(size, weight, color)) {
    view.text = text
    if (align != null) view.setTextAlign(align)
    view.isSingleLine = !multiline
    if (anchorRight) alignParentRight()
    init()
}

/**
 * A label whose text is set later.
 */
fun <P : ViewGroup> LayoutView<*, out P>.label(
    fontSize: Int,
    fontWeight: FontWeight,
    textColor: Color,
    init: LayoutView<P, Label>.() -> Unit = {}
) = label(null, fontSize, fontWeight, textColor, init = init)

/**
 * The same label for the shared com.evradex colour and font types.
 */
fun <P : ViewGroup> LayoutView<*, out P>.label(
    text: String? = null,
    size: Int = 16,
    weight: com.evradex.FontWeight,
    color: com.evradex.Color,
    align: com.evradex.TextAlign? = null,
    multiline: Boolean = false,
    init: LayoutView<P, Label>.() -> Unit = {}
) = label(
    text, size, FontWeight.valueOf(weight.name),
    Color(color.red, color.green, color.blue, color.alpha), align?.let { TextAlign.valueOf(it.name) }, multiline, init = init
)

/**
 * Sets the text and alignment of a label that is already built.
 */
fun LayoutView<*, out TextView>.label(text: String?, align: TextAlign? = null) {
    view.text = text
    if (align != null) view.setTextAlign(align)
}

/**
 * A text that acts as a button. sizeToFit wraps the text; otherwise the size set in init stays.
 * Without highlights the text keeps its colour when pressed.
 */
fun <P : ViewGroup> LayoutView<*, out P>.textButton(
    text: String,
    onClick: () -> Unit,
    size: Int = 16,
    weight: FontWeight = FontWeight.MEDIUM,
    color: Color = Colors.white,
    highlights: Boolean = true,
    sizeToFit: Boolean = true,
    init: LayoutView<P, TextButton>.() -> Unit = {}
) = add(TextButton(size, weight, color, false)) {
    view.text = text
    view.gravity = Gravity.CENTER
    if (!highlights) view.setTextColor(color.argb)
    if (sizeToFit) wrapContent()
    onClick(onClick)
    init()
}

/**
 * The positional form (text, size, weight, colour, action).
 */
fun <P : ViewGroup> LayoutView<*, out P>.textButton(
    title: String,
    fontSize: Int,
    fontWeight: FontWeight,
    textColor: Color,
    action: () -> Unit,
    init: LayoutView<P, TextButton>.() -> Unit = {}
) = textButton(title, action, fontSize, fontWeight, textColor, init = init)

/**
 * A pill-shaped button, as wide as the parent less the horizontal margins, unless sizeToFit wraps
 * it around the text.
 */
fun <P : ViewGroup> LayoutView<*, out P>.roundedTextButton(
    text: String? = null,
    onClick: () -> Unit,
    backgroundColor: Color = Colors.blue,
    color: Color = Colors.white,
    size: Int = 16,
    weight: FontWeight = FontWeight.SEMIBOLD,
    height: Int = rowHeight,
    horizontalMargin: Int = margin,
    verticalPadding: Int? = null,
    highlights: Boolean = true,
    sizeToFit: Boolean = false,
    init: LayoutView<P, TextButton>.() -> Unit = {}
) = add(TextButton(size, weight, color, false)) {
    view.text = text
    view.gravity = Gravity.CENTER
    if (!highlights) view.setTextColor(color.argb)
    view.background = roundedBackground(height / 2.0, backgroundColor)
    if (sizeToFit) {
        size(wrapContent, height)
        horizontalPadding(30)
    } else {
        size(matchParent, height)
    }
    horizontalMargin(horizontalMargin)
    if (verticalPadding != null) verticalPadding(verticalPadding)
    onClick(onClick)
    init()
}

/**
 * The positional form (text, horizontal margin, action).
 */
fun <P : ViewGroup> LayoutView<*, out P>.roundedTextButton(
    title: String,
    sideInset: Int,
    action: () -> Unit,
    init: LayoutView<P, TextButton>.() -> Unit = {}
) = roundedTextButton(title, action, horizontalMargin = sideInset, init = init)

fun LayoutView<*, out TextButton>.setCornerRadius(radius: Int) {
    (view.background as? GradientDrawable)?.cornerRadius = LayoutView.dp(radius)
}

fun <P : ViewGroup> LayoutView<*, out P>.customEditText(init: LayoutView<P, CustomEditText>.() -> Unit = {}) =
    add(CustomEditText(), init)

fun <P : ViewGroup> LayoutView<*, out P>.toggle(
    getValue: () -> Boolean,
    onValueChanged: (Boolean) -> Unit,
    init: LayoutView<P, Toggle>.() -> Unit = {}
) = add(Toggle(getValue, onValueChanged), init)

/**
 * The back arrow in the top-left corner; belowStatusBar moves it under the status bar.
 */
fun LayoutView<*, out _RelativeLayout>.backButton(belowStatusBar: Boolean = false, onClick: () -> Unit): View =
    imageButton(Images.back, onClick) {
        alignParentTop(0, belowStatusBar)
        alignParentLeft(10)
    }

/**
 * A title bar across the top with a back arrow on the left; a null onBackClicked leaves the arrow
 * out. Returns the bar, so contents can be placed below it.
 */
fun LayoutView<*, out _RelativeLayout>.header(
    title: String,
    titleSize: Int = 18,
    onBackClicked: (() -> Unit)?
): View = relativeLayout {
    size(matchParent, headerHeight)
    alignParentTop()
    label(title, titleSize, FontWeight.SEMIBOLD, align = TextAlign.CENTER) {
        centerHorizontal()
        alignParentBottom(15)
    }
    if (onBackClicked != null) {
        imageButton(Images.back, onBackClicked) {
            alignParentLeft(10)
            alignParentBottom(5)
        }
    }
}

/** The standard dark screen background. */
fun LayoutView<*, out View>.addBackground() {
    view.tintBackground(Colors.black)
}

/** A full-size image behind the contents, cropped to fill. */
fun LayoutView<*, out _RelativeLayout>.addBackgroundImage(image: Image?): ImageView =
    add(ImageView(activity)) {
        view.setImage(image)
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        fillParent()
    }

fun LayoutView<*, out _RelativeLayout>.addBlurView(): BlurView = add(BlurView()) { fillParent() }

/**
 * A full-screen layer added last, so it covers everything: it dims the screen, shows a spinner and
 * takes the taps. Hidden until shown.
 */
fun LayoutView<*, out _RelativeLayout>.addOverlay(): View = relativeLayout {
    fillParent()
    view.setBackgroundColor(AndroidColor.argb(128, 0, 0, 0))
    view.isClickable = true
    add(ProgressBar(activity)) { centerInParent() }
    view.visibility = View.GONE
}

/**
 * A strip along the bottom edge, above the other children, that show and hide act on.
 */
fun LayoutView<*, out _RelativeLayout>.addBottomBar(): View = emptyView {
    size(matchParent, wrapContent)
    alignParentBottom()
}

fun LayoutView<*, out View>.onBackgroundClick(action: () -> Unit) {
    view.setOnClickListener { action() }
}

/** A height that is the given percentage of the screen height. */
fun LayoutView<*, out View>.heightPercent(percent: Int) {
    height = LayoutView.pxToDp(Resources.getSystem().displayMetrics.heightPixels * percent / 100)
}

/** Vertically centred, which is where icons in a row sit by default. */
fun LayoutView<*, out View>.setGravityDefaults() {
    when (val params = view.layoutParams) {
        is RelativeLayout.LayoutParams -> params.addRule(RelativeLayout.CENTER_VERTICAL)
        is LinearLayout.LayoutParams -> params.gravity = Gravity.CENTER_VERTICAL
        is android.widget.FrameLayout.LayoutParams -> params.gravity = Gravity.CENTER_VERTICAL
    }
    view.requestLayout()
}

private fun anchorId(anchor: View): Int {
    if (anchor.id == View.NO_ID) throw AnkoException("Id is not set for $anchor")
    return anchor.id
}

fun LayoutView<out _RelativeLayout, out View>.alignStart(anchor: View) {
    relativeLayoutParams.addRule(RelativeLayout.ALIGN_START, anchorId(anchor))
}

/** The parent's end edge, with that end margin. */
fun LayoutView<out _RelativeLayout, out View>.alignEnd(margin: Int) {
    alignParentEnd(margin)
}

fun LayoutView<out _RelativeLayout, out View>.alignParentStart(margin: Number? = null) {
    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
    if (margin != null) marginStart = margin
}

fun LayoutView<out _RelativeLayout, out View>.alignParentEnd(margin: Number? = null) {
    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
    if (margin != null) marginEnd = margin
}

/** The top start corner, the same margin from both edges. */
fun LayoutView<out _RelativeLayout, out View>.alignParentTopStart(margin: Number) {
    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
    alignParentStart(margin)
    topMargin = margin
}

/** Below the anchor and as wide as it, sharing its left and right edges. */
fun LayoutView<out _RelativeLayout, out View>.alignWith(anchor: View) {
    below(anchor)
    alignLeft(anchor)
    alignRight(anchor)
}
