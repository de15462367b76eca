/*
 * Two-option pill in which getValue true selects the right segment. A click on either segment
 * reports that side's value, then refresh recolors from getValue: the selected side gets a white
 * fill and black text, and the other gets no fill and white text. Each segment passes its width to
 * the other as a minimum, so both become as wide as the wider one. Both label texts are read again
 * from their functions on each refresh.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._FrameLayout
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.setGravity
import com.evradex.client.resources.Colors
import com.evradex.client.resources.FontWeight
import org.jetbrains.anko.backgroundDrawable

@SuppressLint("ViewConstructor")
class TogglePill(
    private val lazyLeftText: () -> String,
    private val lazyRightText: () -> String,
    private val getValue: () -> Boolean,
    onValueChanged: (Boolean) -> Unit
) : _LinearLayout() {

    private val leftBackground = roundedBackground(50f, 0f, 0f, 50f, Colors.white)
    private val rightBackground = roundedBackground(0f, 50f, 50f, 0f, Colors.white)

    private lateinit var leftView: EqualWidthView
    private lateinit var rightView: EqualWidthView
    private lateinit var leftLabel: Label
    private lateinit var rightLabel: Label

    // Passes its own width on to the other view as that view's minimum width
    private class EqualWidthView : _FrameLayout() {
        /**
         * Null until setOther is called; before that, size changes are passed to no view.
         */
        private var other: EqualWidthView? = null

        fun setOther(view: EqualWidthView) {
            if (this.other != null) throw IllegalStateException("EqualWidthView's other is already set")
            this.other = view
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            // The widths settle after one round: if left is 80 and right 60, right's minimum
            // becomes 80 and it grows to 80, which sets left's minimum to 80 and changes nothing
            // more.
            other?.minimumWidth = w
            super.onSizeChanged(w, h, oldw, oldh)
        }
    }

    init {
        // Forced so that the left segment, which stands for false, stays on the left in
        // right-to-left locales too.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        gravity = Gravity.CENTER_VERTICAL

        backgroundDrawable = roundedBackground(50f, Colors.transparentWhite, Colors.white, 2)

        leftView = equalWidthView {
            view.backgroundDrawable = leftBackground
            leftLabel = label(12, FontWeight.MEDIUM, Colors.white) {
                verticalPadding(5)
                horizontalPadding(15)
                setGravity(Gravity.CENTER)
            }
            onClick {
                // Reports its side's value even when it is already selected, then redraws from
                // getValue.
                onValueChanged(false)
                refresh()
            }
        }

        rightView = equalWidthView {
            view.backgroundDrawable = rightBackground
            rightLabel = label(12, FontWeight.MEDIUM, Colors.white) {
                verticalPadding(5)
                horizontalPadding(15)
                setGravity(Gravity.CENTER)
            }
            onClick {
                onValueChanged(true)
                refresh()
            }
        }

        // Linked both ways so whichever segment is wider pushes the other up to its width.
        leftView.setOther(rightView)
        rightView.setOther(leftView)

        // Runs after both labels have been assigned inside the builder blocks, since refresh reads
        // all four lateinit fields.
        refresh()
    }

    private fun LinearLayout.equalWidthView(
        block: LayoutView<out LinearLayout, EqualWidthView>.() -> Unit
    ): EqualWidthView {
        val view = EqualWidthView()
        LayoutView.prepare(view)
        addView(view)
        block(LayoutView<LinearLayout, EqualWidthView>(view))
        return view
    }

    fun refresh() {
        // true means the right option is selected.
        val isRight = getValue()

        leftLabel.text = lazyLeftText()
        rightLabel.text = lazyRightText()

        leftLabel.setLabelColor(if (isRight) Colors.white else Colors.black)
        rightLabel.setLabelColor(if (isRight) Colors.black else Colors.white)

        leftView.backgroundDrawable = if (isRight) {
            null
        } else {
            leftBackground
        }
        rightView.backgroundDrawable = if (isRight) {
            rightBackground
        } else {
            null
        }
    }
}
