/*
 * Builds a table row from three side-by-side slots: a left icon frame, a weighted middle area
 * holding the text frame, and a right frame for trailing content. The init block creates the slots
 * and stores them in lateinit fields, then runs the caller's setup lambda, so every add* and init*
 * helper works on slots that already exist. The companion's structuredRow wraps the private
 * constructor in a TableRowInit, which builds a new row each time it is added to a parent.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.evradex.client.layout.HorizontalGravity
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.VerticalGravity
import com.evradex.client.layout._FrameLayout
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignParentLeft
import com.evradex.client.layout.centerVertically
import com.evradex.client.layout.setGravity
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.rightOf
import com.evradex.client.layout.toggle
import com.evradex.client.layout.verticalLayout
import com.evradex.client.layout.setWeight
import com.evradex.client.layout.wrapView
import com.evradex.client.resources.Colors
import com.evradex.client.resources.FontWeight
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images
import com.evradex.client.singleton.activity
import com.squareup.picasso.Picasso
import org.jetbrains.anko.matchParent

@SuppressLint("ViewConstructor")
/**
 * A row consisting of 3 sections from left to right:
 *   - Left icon section
 *   - Flexible-width text section
 *   - Right content section
 */
class StructuredRow private constructor(setup: StructuredRow.() -> Unit) : TableRow() {
    /**
     * The slot fields are lateinit, so they must all be assigned here before setup() runs, or the
     * helpers would throw on first access.
     */
    init {
        // Children are laid out left to right and centered vertically, with the whole strip inset
        // on the left by margin.
        wrapView().horizontalLayout(VerticalGravity.CENTER_VERTICAL) {
            fillParent()
            leftMargin = margin

            val leftLayout = _FrameLayout()
            LayoutView.prepare(leftLayout)
            view.addView(leftLayout)
            LayoutView<_LinearLayout, _FrameLayout>(leftLayout)
            this@StructuredRow.leftFrame = leftLayout

            val middleLayout = _RelativeLayout()
            LayoutView.prepare(middleLayout)
            view.addView(middleLayout)
            // Weight 1 makes the middle area take all the width the left and right frames leave
            // over, which pushes the right frame to the row's right edge.
            LayoutView<_LinearLayout, _RelativeLayout>(middleLayout).run {
                setWeight(1f)

                val textLayout = _FrameLayout()
                LayoutView.prepare(textLayout)
                view.addView(textLayout)
                LayoutView<_RelativeLayout, _FrameLayout>(textLayout).run {
                    alignParentLeft()
                    centerVertically()
                }
                // textFrame has to be assigned here, because rightOf(textFrame) just below reads
                // it and the lateinit field would throw if it were still unset.
                this@StructuredRow.textFrame = textLayout

                val besideTextLayout = _FrameLayout()
                LayoutView.prepare(besideTextLayout)
                view.addView(besideTextLayout)
                LayoutView<_RelativeLayout, _FrameLayout>(besideTextLayout).run {
                    rightOf(textFrame)
                    centerVertically()
                }
            }

            val rightLayout = _FrameLayout()
            LayoutView.prepare(rightLayout)
            view.addView(rightLayout)
            LayoutView<_LinearLayout, _FrameLayout>(rightLayout)
            this@StructuredRow.rightFrame = rightLayout
        }
        // setup runs last so the lambda can call addLeftIcon, addTextColumn and similar helpers on
        // frames that already exist.
        setup()
    }

    /**
     * Adds the icon to the right frame at the image's own width and height, right-aligned, with
     * rightMargin as the gap to the row's edge.
     */
    private fun addIcon(
        image: Image,
        rightMargin: Int
    ): ImageView {
        val parent = rightFrame.wrapView()
        val iconWidth = image.width
        val iconHeight = image.height
        val imageView = ImageView(activity)
        LayoutView.prepare(imageView)
        parent.view.addView(imageView)
        LayoutView<_FrameLayout, ImageView>(imageView).run {
            view.setImage(image)
            size(iconWidth, iconHeight)
            setGravity(Gravity.RIGHT or Gravity.CENTER_VERTICAL)
            this.rightMargin = rightMargin
        }
        return imageView
    }

    fun setPressedBackground() {
        // Tints the row background with light gray at 0.2 alpha.
        tintBackground(Colors.lightGrayWithAlpha(0.2))
    }

    /**
     * The icon keeps the image's own size, and its 10-unit right margin spaces it from the text
     * column.
     */
    fun addLeftIcon(image: Image): ImageView {
        val parent = leftFrame.wrapView()
        val iconWidth = image.width
        val iconHeight = image.height
        val imageView = ImageView(activity)
        LayoutView.prepare(imageView)
        parent.view.addView(imageView)
        LayoutView<_FrameLayout, ImageView>(imageView).run {
            view.setImage(image)
            size(iconWidth, iconHeight)
            rightMargin = 10
            setGravity(Gravity.CENTER_VERTICAL)
        }
        return imageView
    }

    /**
     * The size is passed in because Picasso loads the image asynchronously, so its real dimensions
     * are not known when the layout is set up.
     */
    fun addLeftImageUrl(imagePath: String, width: Int, height: Int): ImageView {
        val parent = leftFrame.wrapView()
        val imageView = ImageView(activity)
        LayoutView.prepare(imageView)
        parent.view.addView(imageView)
        LayoutView<_FrameLayout, ImageView>(imageView).run {
            // Drop any pending load for this view before starting the new one
            Picasso.with(activity).cancelRequest(view)
            Picasso.with(activity).load(imagePath).into(view)
            size(width, height)
            rightMargin = 10
            setGravity(Gravity.CENTER_VERTICAL)
        }
        return imageView
    }

    private lateinit var textFrame: _FrameLayout
    /**
     * Runs the caller's block inside the text frame's layout scope, for custom content in place of
     * addTextColumn.
     */
    fun initTextFrame(init: LayoutView<*, _FrameLayout>.() -> Unit) {
        textFrame.wrapView().run {
            init()
        }
    }

    /**
     * Adds a column of texts on top of each other.
     */
    fun addTextColumn(text: String?, subtitle: String? = null, textSize: Int = 16): _LinearLayout {
        // The title uses textSize (16 by default). The subtitle is added only when it is non-null,
        // at size 12 and 2 below the title.
        return textFrame.wrapView().verticalLayout(HorizontalGravity.LEFT) {
            setGravity(Gravity.LEFT or Gravity.CENTER_VERTICAL)
            label(text, size = textSize, weight = FontWeight.REGULAR, color = Colors.white) { }

            if (subtitle != null) {
                label(subtitle, size = 12, weight = FontWeight.REGULAR, color = Colors.white) {
                    topMargin = 2
                }
            }
        }
    }

    fun addTrailingIcon(): ImageView {
        // Adds the trailing icon with a 4-unit right margin; addTrailingImage uses 7.
        return addIcon(Images.trailingIcon, 4)
    }

    fun addTrailingImage(): ImageView {
        return addIcon(Images.trailingImage, 7)
    }

    private lateinit var rightFrame: _FrameLayout
    fun initRightFrame(init: LayoutView<*, _FrameLayout>.() -> Unit) {
        rightFrame.wrapView().run {
            init()
        }
    }

    /**
     * The caller's init runs after the defaults, so it can override the gravity or margins set
     * here.
     */
    fun rightTextContent(text: String?, init: LayoutView<*, Label>.() -> Unit = {}): Label {
        return rightFrame.wrapView().label(text, size = 16, weight = FontWeight.REGULAR, color = Colors.white) {
            setGravity(Gravity.RIGHT or Gravity.CENTER_VERTICAL)
            rightMargin = margin
            leftMargin = 10

            init()
        }
    }

    fun rightToggle(getValue: () -> Boolean, onValueChanged: (Boolean) -> Unit): Toggle =
        rightFrame.wrapView().toggle(getValue, onValueChanged) {
            rightMargin = 16
            setGravity(Gravity.RIGHT or Gravity.CENTER_VERTICAL)
            width = 50
        }

    private lateinit var leftFrame: _FrameLayout

    /**
     * Adds the line to the row itself rather than to a slot. The bottom gravity keeps it along the
     * lower edge, spanning the full width minus the separator's margins.
     */
    override fun setSeparator(separator: TableSeparator) {
        val parent = wrapView()
        val separatorView = View(activity)
        LayoutView.prepare(separatorView)
        parent.view.addView(separatorView)
        LayoutView<StructuredRow, View>(separatorView).run {
            size(matchParent, separator.height)
            leftMargin = separator.marginLeft
            rightMargin = separator.marginRight
            setGravity(Gravity.BOTTOM)

            view.tintBackground(separator.color)
        }
    }

    companion object {
        /**
         * text, rightText and onClick must all be set before invoke, because reading an unset
         * lateinit field throws.
         */
        private class SelectionRowBuilder : (StructuredRow) -> Unit {
            lateinit var text: String
            lateinit var rightText: String
            lateinit var onClick: () -> Unit
            override fun invoke(row: StructuredRow) = row.run {
                addTextColumn(text)
                rightTextContent(rightText)
                setOnClickListener { onClick() }
            }
        }

        /**
         * The trailing icon and the click listener are added together, and only when onClick is
         * non-null, so rows without an action show no trailing icon.
         */
        fun leftIconRow(
            image: Image,
            text: String?,
            subtitle: String? = null,
            textSize: Int = 16,
            onClick: (() -> Unit)? = null
        ): TableRowInit = structuredRow(rowHeight, true) {
            addLeftIcon(image)
            addTextColumn(text, subtitle, textSize)
            if (onClick != null) {
                addTrailingIcon()
                setOnClickListener { onClick() }
            }
        }

        fun structuredRow(
            height: Int,
            matchWidth: Boolean,
            init: StructuredRow.() -> Unit
        ): TableRowInit = TableRowInit(height, matchWidth) { StructuredRow(init) }
    }
}
