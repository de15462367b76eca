/*
 * Implements a bottom sheet on the start page that holds setting tiles and moves between a
 * collapsed height (minOffset) and an expanded height (maxOffset), both in dp. Every visual change
 * goes through updateViews with a progress from 0 (collapsed) to 1 (expanded); it sets the
 * container height, the start button fade, the backdrop and hint fades, and each tile's progress.
 * That progress comes either from a drag or from animateDrawer: onInterceptTouchEvent claims the
 * gesture once it passes touch slop, and onTouchEvent follows it and picks an end state on
 * release. The offsets are only meaningful after refreshView, which onSizeChanged runs on first
 * layout. drawerExpanded changes only when an animation ends or is skipped, and its setter hides
 * the overlays and fires the one-shot collapse callback.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import com.evradex.client.SequenceSettings
import com.evradex.client.SettingsDrawerUtil
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.layout.HorizontalGravity
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.VerticalGravity
import com.evradex.client.layout._FrameLayout
import com.evradex.client.layout.add
import com.evradex.client.layout.alignBottom
import com.evradex.client.layout.alignTop
import com.evradex.client.layout.applyLayout
import com.evradex.client.layout.emptyView
import com.evradex.client.layout.frameLayout
import com.evradex.client.layout.gravityBottom
import com.evradex.client.layout.imageView
import com.evradex.client.layout.label
import com.evradex.client.layout.removeAllSubviews
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.setGravity
import com.evradex.client.layout.textButton
import com.evradex.client.layout.verticalLayout
import com.evradex.client.layout.wrapView
import com.evradex.client.resources.Color
import com.evradex.client.resources.Colors
import com.evradex.client.resources.FontWeight
import com.evradex.client.resources.Images
import com.evradex.client.resources.TextAlign
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.activity
import com.evradex.fromSeconds
import kotlin.math.abs
import kotlin.math.pow
import org.jetbrains.anko.backgroundDrawable

@SuppressLint("ViewConstructor")
public class SettingsDrawer : _FrameLayout() {

    /**
     * Full-screen transparent tap catcher, shown only while expanded; tapping it collapses the
     * drawer.
     */
    private lateinit var scrimView: View
    /**
     * Dark backdrop behind the hint. It is shown only by expandDrawer(showHint = true), and
     * updateViews drives its alpha.
     */
    private lateinit var scrimBackground: View
    private lateinit var drawerContainer: _FrameLayout
    /**
     * Hint text and icon. updateViews keeps its bottom margin equal to the drawer height, so the
     * hint sits just above the drawer's top edge.
     */
    private lateinit var drawerContent: View
    /**
     * Null below Android O, where a plain rounded view replaces it; callers therefore use ?. on
     * it.
     */
    private var drawerBackground: DrawerBackground? = null
    private lateinit var contentLayout: _FrameLayout
    private lateinit var startButton: TextButton

    /**
     * Collapsed and expanded heights in dp, set by refreshView. Until then both are 0, which makes
     * animateDrawer's fraction 0/0 = NaN so it snaps.
     */
    private var minOffset = 0.0
    private var maxOffset = 0.0

    var drawerExpanded = false
        /**
         * Only a real change runs the side effects. On collapse, the callback is cleared after it
         * runs, so each expandDrawer callback fires at most once.
         */
        private set(value) {
            if (field != value) {
                field = value

                if (value) {
                    Logger.log("drawer_expanded")
                    scrimView.show()
                } else {
                    Logger.log("drawer_collapsed")

                    scrimView.hide()
                    drawerContent.hide()
                    scrimBackground.hide()
                    onCollapsed?.let {
                        it()
                        onCollapsed = null
                    }
                }
            }
        }
    private var onCollapsed: (() -> Unit)? = null
    /**
     * Copy of the ACTION_DOWN event inside the drag zone, or null. Drag distance and slop are
     * measured from it.
     */
    private var downEvent: MotionEvent? = null
    private var velocityTracker: VelocityTracker? = null
    /**
     * True while an animation runs. isInDragZone rejects new drags during this time.
     */
    private var animating = false

    private val viewConfiguration: ViewConfiguration = ViewConfiguration.get(activity)

    private var tiles: List<DrawerTile> = listOf()

    init {
        scrimBackground = wrapView().emptyView {
            fillParent()
            view.alpha = 0f
            view.hide()
            view.tintBackground(Color(29, 29, 29, 0.9))
        }

        drawerContent = wrapView().verticalLayout(
            horizontalGravity = HorizontalGravity.CENTER_HORIZONTAL,
            verticalGravity = VerticalGravity.BOTTOM
        ) {
            setGravity(Gravity.BOTTOM)
            view.alpha = 0f
            view.hide()

            label(
                Strings.drawerHintTitle(),
                size = 14,
                weight = FontWeight.MEDIUM,
                color = Colors.white,
                align = TextAlign.CENTER
            )
            label(
                Strings.drawerHintSubtitle(),
                size = 14,
                weight = FontWeight.MEDIUM,
                color = Colors.white,
                align = TextAlign.CENTER
            ) {
                topMargin(4)
            }
            imageView(Images.drawerHintIcon()) {
                topMargin(-5)
                bottomMargin(-3)
            }
        }

        // Added after the hint and before drawerContainer. Because later children draw on top,
        // taps outside the drawer reach this view, while the drawer stays above it.
        scrimView = wrapView().emptyView {
            view.hide()
            fillParent()
            onClick { collapseDrawer() }
        }

        drawerContainer = wrapView().frameLayout {
            setGravity(Gravity.BOTTOM)
            fillWidth()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Height is the screen height minus system bars, aligned to the bottom. The view
                // stays tall and fixed while the container height changes, and DrawerBackground
                // clips it to the visible part.
                drawerBackground = add(DrawerBackground()) {
                    alignBottom()
                    fillWidth()
                    height(activity.getScreenHeightDp() - Util.systemBarHeight())
                }
            } else {
                drawerBackground = null
                emptyView {
                    fillParent()
                    view.backgroundDrawable = roundedBackground(40f, 40f, 0f, 0f, Colors.darkGray)
                }
            }
            // Grab handle: an 80 by 6 dp pill, 12 dp from the drawer top.
            emptyView {
                size(80, 6)
                centerHorizontal()
                alignTop(12)
                view.backgroundDrawable = roundedBackground(3, Colors.lightGray)
            }

            // Tap toggle for accessibility. A collapsed drawer expands without the hint.
            val onToggle: () -> Unit = {
                Logger.log("accessibility_drawer_toggle")
                if (drawerExpanded) {
                    collapseDrawer()
                } else {
                    expandDrawer(false)
                }
            }

            // Text of size 2 placed on the same frame as the handle, so the handle area becomes a
            // tappable button.
            textButton(
                Strings.drawerToggleText(),
                size = 2,
                weight = FontWeight.MEDIUM,
                color = Colors.white,
                sizeToFit = false,
                onClick = onToggle
            ) {
                size(80, 6)
                centerHorizontal()
                alignTop(12)
            }

            contentLayout = frameLayout { fillParent() }
            startButton = roundedTextButton(
                size = 16,
                weight = FontWeight.BOLD,
                color = Colors.white,
                backgroundColor = Colors.blue,
                sizeToFit = true,
                onClick = { NewPracticePage.startPracticeClicked() }
            ) {
                gravityBottom(SettingsDrawerUtil.startButtonBottomMargin())
            }
        }
    }

    private fun animateDrawer(from: Double, expand: Boolean) {
        // Works out how much of the travel is left. For example, from = minOffset with expand =
        // true gives a fraction of 1, the whole range. inverseEase turns that into linear
        // animation progress, and the duration scales with it (0.5 s times initialProgress), so a
        // half-finished drag takes less time.
        val endOffset: Double = if (expand) maxOffset else minOffset

        val initialProgress = NewPracticePage.inverseEase(abs(from - endOffset) / (maxOffset - minOffset))

        // NaN arises when maxOffset equals minOffset. In that case, or when less than 1% remains,
        // the drawer jumps straight to the end state without animating.
        if (initialProgress.isNaN() || initialProgress < 0.01) {
            drawerExpanded = expand
            updateViews(if (expand) 1.0 else 0.0)
            return
        }

        animating = true

        drawerContainer.apply {
            clearAnimation()
            startAnimation(BaseAnimation(
                duration = fromSeconds(0.5 * initialProgress),
                apply = { progress: Float ->
                    val p = if (expand) {
                        // Expanding runs linear progress from 1 - initialProgress up to 1.
                        // Collapsing runs it from initialProgress down to 0. Both are then eased
                        // before updateViews.
                        1.0 - initialProgress + progress * initialProgress
                    } else {
                        initialProgress - progress * initialProgress
                    }
                    updateViews(NewPracticePage.ease(p))
                },
                onComplete = {
                    animating = false
                    drawerExpanded = expand
                }
            ))
        }
    }

    public fun expandDrawer(showHint: Boolean, onCollapsedDrawer: () -> Unit = {}) {
        // The callback is replaced even when the drawer is already expanded. The drawerExpanded
        // setter calls it on the next collapse.
        onCollapsed = onCollapsedDrawer

        if (showHint) {
            scrimBackground.show()
            drawerContent.show()
        }

        if (!drawerExpanded) {
            animateDrawer(minOffset, true)
        }
    }

    /**
     * Returns whether a collapse animation was started, and false when the drawer is already
     * collapsed.
     */
    public fun collapseDrawer(): Boolean {
        return if (drawerExpanded) {
            animateDrawer(maxOffset, false)
            true
        } else {
            false
        }
    }

    /**
     * drawerExpanded is only updated in onComplete. Cancelling therefore snaps back to the state
     * held before the animation started.
     */
    public fun cancelAnimation() {
        if (animating) {
            drawerContainer.apply {
                clearAnimation()
                animating = false
                updateViews(if (drawerExpanded) 1.0 else 0.0)
            }
        }
    }

    /**
     * Measures the finger's travel from downEvent in dp, oriented so that moving toward the other
     * state is positive, and divides it by the range. Example: min 100 and max 500 give a range of
     * 400. Collapsed, dragging up 100 dp gives -100 * -1 / 400 = 0.25. Expanded, dragging down 100
     * dp gives 1 - 0.25 = 0.75.
     */
    private fun getDragProgress(event: MotionEvent): Double {
        val distance = LayoutView.pxToDp(event.y - (downEvent?.y ?: 0f)).toDouble()
        val sign: Double = if (drawerExpanded) 1.0 else -1.0
        val progress = (sign * distance / (maxOffset - minOffset)).coerceIn(0.0, 1.0)

        return if (drawerExpanded) 1 - progress else progress
    }

    private fun recycleVelocityTracker() {
        velocityTracker?.recycle()
        velocityTracker = null
    }

    /**
     * A touch counts only when it lands within the drawer's current height plus the margin,
     * measured from the bottom. Example: height 800, collapsed minOffset 100 and margin 20 require
     * y > 680.
     */
    private fun isInDragZone(event: MotionEvent): Boolean {
        val y = LayoutView.pxToDp(event.y).toDouble()
        val height = LayoutView.pxToDp(measuredHeight).toDouble()
        val dragZone = if (drawerExpanded) maxOffset else minOffset
        val margin = SettingsDrawerUtil.dragZoneMargin()
        return y > height - dragZone - margin && !animating
    }

    private fun updateViews(d: Double) {
        // Height is linear in d, while the fades below only change inside their SettingsDrawerUtil
        // windows. The start button and StartViewController fade out over d from 0 to
        // startButtonFadeEnd.
        drawerContainer.wrapView().height(lerp(minOffset, maxOffset, d).toInt())
        StartViewController.setProgress(interpolate(1.0, 0.0, d, 0.0, SettingsDrawerUtil.startButtonFadeEnd()))
        startButton.alpha = interpolate(1.0, 0.0, d, 0.0, SettingsDrawerUtil.startButtonFadeEnd()).toFloat()
        // GONE once fully transparent, so the invisible button takes no taps and no layout space.
        startButton.visibility = if (startButton.alpha > 0f) VISIBLE else GONE
        scrimBackground.alpha = interpolate(
            0.0, 1.0, d, SettingsDrawerUtil.overlayFadeStart(), SettingsDrawerUtil.overlayFadeEnd()
        ).toFloat()
        drawerContent.wrapView().bottomMargin(lerp(minOffset, maxOffset, d).toInt())
        drawerContent.alpha = interpolate(
            0.0, 1.0, d, SettingsDrawerUtil.overlayFadeStart(), SettingsDrawerUtil.overlayFadeEnd()
        ).toFloat()
        tiles.forEach { it.setProgress(d) }
        drawerContainer.invalidate()
        drawerBackground?.invalidate()
        requestLayout()
    }

    public fun refreshView() {
        val s = SettingsDrawerUtil
        // Height config uses this view's height in dp minus the top inset. Zero height before
        // layout is the reason onSizeChanged calls this.
        val config = s.heightConfig(LayoutView.pxToDp(height).toDouble() - Util.topInset())
        val positions = s.tilePositions()
        contentLayout.applyLayout {
            removeAllSubviews()
            // With sections, each section gives one header tile followed by its item tiles framed
            // within that section. Otherwise, all items from every section are flattened into one
            // grid indexed across sections.
            tiles = if (config.allowSections) {
                SequenceSettings.getSections().flatMap { section ->
                    listOf<DrawerTile>(createHeaderTile(section, config.largeTiles)) +
                        section.items.mapIndexed { index, item ->
                            createSettingTile(
                                item.type,
                                positions[item.type],
                                SettingsDrawerUtil.sectionTileFrame(section, index, config.largeTiles),
                                config.largeTiles
                            )
                        }
                }
            } else {
                SequenceSettings.getSections().flatMap { it.items }.mapIndexed { index, item ->
                    createSettingTile(
                        item.type,
                        positions[item.type],
                        SettingsDrawerUtil.gridTileFrame(index, config.largeTiles),
                        config.largeTiles
                    )
                }
            }
        }
        startButton.text = Strings.startButtonText()
        minOffset = s.collapsedHeight()
        maxOffset = s.expandedHeight(config)
        // Re-applies the current state, because the new offsets change the heights.
        updateViews(if (drawerExpanded) 1.0 else 0.0)
        // Tile layout may have changed, so the cached background image is redrawn.
        drawerBackground?.needsUpdate = true
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return super.onInterceptTouchEvent(event)
        }
        return when (event.action) {
            // Returns false so children still get the tap. A drag-zone touch only resets the
            // velocity tracker and keeps a copy of the event.
            MotionEvent.ACTION_DOWN -> {
                downEvent?.recycle()
                if (isInDragZone(event)) {
                    velocityTracker?.clear()
                    velocityTracker = velocityTracker ?: VelocityTracker.obtain()
                    velocityTracker?.addMovement(event)
                    downEvent = MotionEvent.obtain(event)
                } else {
                    downEvent = null
                }
                false
            }
            MotionEvent.ACTION_MOVE -> {
                // Compares squared distances, avoiding a square root. Interception starts once the
                // finger has moved past touch slop from a drag-zone down event.
                val distance2 = downEvent?.run {
                    (event.x - x).pow(2) + (event.y - y).pow(2)
                } ?: 0f
                val touchSlop2 = viewConfiguration.scaledTouchSlop.toDouble().pow(2).toFloat()

                distance2 > touchSlop2 && downEvent != null
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                recycleVelocityTracker()
                false
            }
            else -> null
        } ?: super.onInterceptTouchEvent(event)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Runs only on first layout, when an old dimension is 0.
        if ((oldw == 0 || oldh == 0)) {
            refreshView()

            // Starting 1 dp off the final position puts 1/range into inverseEase, for example
            // 1/400 for a 400 dp range. animateDrawer then snaps when the result is below 0.01,
            // and otherwise animates that last short distance.
            val finalPosition = if (drawerExpanded) {
                maxOffset - 1.0
            } else {
                minOffset + 1.0
            }
            animateDrawer(from = finalPosition, expand = drawerExpanded)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        return when (event.action) {
            // Claims the gesture when a child did not consume a drag-zone down.
            MotionEvent.ACTION_DOWN -> isInDragZone(event)
            MotionEvent.ACTION_MOVE -> {
                velocityTracker?.addMovement(event)
                updateViews(getDragProgress(event))
                false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val velocity = velocityTracker?.run {
                    // Velocity in pixels per second. A positive yVelocity means the finger moved
                    // down.
                    computeCurrentVelocity(1000)
                    yVelocity
                } ?: 0f
                recycleVelocityTracker()
                val progress = getDragProgress(event)
                val fling = viewConfiguration.scaledMinimumFlingVelocity
                // A fling beyond the minimum velocity decides the result: down collapses, up
                // expands. Otherwise distance decides. From expanded, collapsing needs progress
                // below 2/3, that is, dragged more than a third of the way down. From collapsed,
                // expanding needs progress above 1/3. Anything less returns to the current state.
                val expand = when {
                    velocity > fling -> false
                    velocity < -1 * fling -> true
                    drawerExpanded && progress < 2 / 3.0 -> false
                    !drawerExpanded && progress > 1 / 3.0 -> true
                    else -> drawerExpanded
                }
                // Animates from the drawer's current height, so the motion continues from where
                // the finger left it.
                animateDrawer(from = lerp(minOffset, maxOffset, progress), expand = expand)
                false
            }
            else -> false
        }
    }

    /**
     * Draws the start page's background image, clipped to the drawer's rounded top edge.
     */
    inner class DrawerBackground : View(activity) {

        /**
         * Off-screen cache of the background image, sized to this view and recreated in
         * onSizeChanged.
         */
        private var canvas: Canvas? = null
        private var bitmap: Bitmap? = null
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        public var needsUpdate = true

        init {
            // A software layer gives this view its own buffer. The SRC_IN bitmap then only keeps
            // pixels where the rounded rect was just drawn.
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }

        override fun onDraw(canvas: Canvas) {
            if (canvas == null || this.canvas == null || bitmap == null) {
                super.onDraw(canvas)
                return
            }

            // needsUpdate stays true after the dark-gray fallback. The cache is therefore redrawn
            // on each draw until an image drawable is found.
            if (needsUpdate) {
                this.canvas!!.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

                // Copy the background image into the cached bitmap, or fill it with a plain color if there is none yet
                StartViewController.view.getAny().findViewById<ImageView>(com.evradex.client.R.id.backgroundImage)?.drawable?.also {
                    it.draw(this.canvas!!)
                    needsUpdate = false
                } ?: this.canvas!!.drawColor(Colors.darkGray.argb, PorterDuff.Mode.SRC)
            }

            // y is this view's position in the container. Top -y is the container's top edge in
            // local coordinates. The bottom extends 40 dp past the container's bottom, so only the
            // top corners show the 40 dp rounding.
            val rect = with(y) {
                Rect(0, -toInt(), width, (parent as ViewGroup).height + LayoutView.dpToPx(40) - toInt())
            }
            // First draws the rounded shape as a mask, then draws the cached image with SRC_IN,
            // keeping it only inside that shape. The image is drawn at 0,0, so it stays fixed to
            // this view while the clip follows the container height.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
            canvas.drawRoundRect(RectF(rect), LayoutView.dpToPx(40).toFloat(), LayoutView.dpToPx(40).toFloat(), paint)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(bitmap!!, 0f, 0f, paint)
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            // Only a real size change replaces the cache and forces a redraw of the image.
            if (w != oldw || h != oldh) {
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                canvas = Canvas(bitmap!!)
                needsUpdate = true
            }
        }
    }

}
