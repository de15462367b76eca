/*
 * Exercises the layout DSL. createRelativeLayout and createFrameLayout run blocks that add
 * children and set sizes, rules and margins on them, and each test reads the resulting
 * LayoutParams back. Sizes are given in dp and converted with dpToPx, so expected values go
 * through px. The tests cover RelativeLayout rules, how placement turns into gravity under a
 * FrameLayout, and margins set before a view has a parent. They also cover linear spacing and
 * weights, default widths, and gravity as text alignment.
 */
package com.evradex.client.layout

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.evradex.AppActivity
import com.evradex.client.resources.TextAlign
import com.evradex.client.widget.Label
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LayoutViewTest {
    @Before
    fun registerActivity() {
        // Constructing the activity registers it as the context the DSL's layouts use.
        Robolectric.buildActivity(AppActivity::class.java).get()
    }

    /**
     * Converting through the same dpToPx makes expectations hold at whatever density the runner
     * uses.
     */
    private fun px(dp: Int) = LayoutView.dpToPx(dp)

    /**
     * An EXACTLY spec forces the measured size to the given pixels.
     */
    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)

    @Test
    fun relativeRulesSizesAndMarginsEndUpInTheParams() {
        // lateinit vars capture views made inside the DSL lambdas, so they can be checked after
        // the layout is built.
        lateinit var top: View
        lateinit var below: View
        createRelativeLayout {
            top = emptyView {
                size(matchParent, 40)
                alignParentTop(10)
                alignParentRight(5)
            }
            below = emptyView {
                below(top, 4)
                centerInParent(2)
            }
        }
        val topParams = top.layoutParams as RelativeLayout.LayoutParams
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, topParams.width)
        assertEquals(px(40), topParams.height)
        assertEquals(RelativeLayout.TRUE, topParams.getRule(RelativeLayout.ALIGN_PARENT_TOP))
        assertEquals(RelativeLayout.TRUE, topParams.getRule(RelativeLayout.ALIGN_PARENT_RIGHT))
        assertEquals(px(10), topParams.topMargin)
        assertEquals(px(5), topParams.rightMargin)

        val belowParams = below.layoutParams as RelativeLayout.LayoutParams
        // The BELOW rule holds the anchor view's id.
        assertEquals(top.id, belowParams.getRule(RelativeLayout.BELOW))
        assertEquals(RelativeLayout.TRUE, belowParams.getRule(RelativeLayout.CENTER_IN_PARENT))
        // centerInParent's margin replaces the 4 set by below, on every side.
        assertEquals(px(2), belowParams.topMargin)
        assertEquals(px(2), belowParams.leftMargin)
    }

    @Test
    fun placementUnderAFrameLayoutBecomesGravity() {
        lateinit var child: View
        createFrameLayout {
            child = emptyView {
                alignParentBottom(8)
                centerHorizontal()
            }
        }
        val params = child.layoutParams as FrameLayout.LayoutParams
        // The two placements are ORed into one gravity, and the margin passed to alignParentBottom
        // lands in bottomMargin. Width stays WRAP_CONTENT because no size was set.
        assertEquals(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, params.gravity)
        assertEquals(px(8), params.bottomMargin)
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params.width)
    }

    @Test
    fun marginsSetBeforeAViewHasAParentSurviveBeingAdded() {
        val child = View(com.evradex.client.singleton.activity)
        // A LayoutView wraps a view that has no parent yet. The test checks that add() keeps its
        // size and margin when it gives the view RelativeLayout params.
        LayoutView(child).apply {
            size(30, 20)
            leftMargin = 6
        }
        val root = createRelativeLayout { add(child) { alignParentBottom() } }
        val params = child.layoutParams as RelativeLayout.LayoutParams
        assertEquals(root, child.parent)
        assertEquals(px(30), params.width)
        assertEquals(px(6), params.leftMargin)
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM))
    }

    @Test
    fun linearLayoutSpacingGoesBetweenChildrenOnly() {
        lateinit var layout: _LinearLayout
        createRelativeLayout {
            // Three 20 dp rows with spacing 10 measure to 3·20 + 2·10 = 80 dp, not 3·30. The last
            // child's bottom margin stays 0.
            layout = verticalLayout(spacing = 10) {
                repeat(3) { emptyView { size(matchParent, 20) } }
            }
        }
        // An UNSPECIFIED height lets the measured height equal the sum of the rows and gaps.
        layout.measure(exactly(px(100)), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        assertEquals(3 * px(20) + 2 * px(10), layout.measuredHeight)
        assertEquals(0, (layout.getChildAt(2).layoutParams as ViewGroup.MarginLayoutParams).bottomMargin)

        // The spacing setter reaches the same value onMeasure reads.
        layout.wrapView().spacing = 4
        layout.measure(exactly(px(100)), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // With spacing 4: 3·20 + 2·4 = 68 dp.
        assertEquals(3 * px(20) + 2 * px(4), layout.measuredHeight)
    }

    @Test
    fun linearWeightsShareTheSpaceLeft() {
        lateinit var fixed: View
        lateinit var weighted: View
        val row = createRelativeLayout {
            horizontalLayout {
                size(matchParent, 10)
                fixed = emptyView { size(30, matchParent) }
                weighted = emptyView {
                    // A width of 0 with weight 1 takes whatever the fixed child leaves: 200 − 30
                    // dp.
                    size(0, matchParent)
                    setWeight(1f)
                }
            }
        }
        // Both measure and layout are needed, because View.width reads the bounds set by layout.
        row.measure(exactly(px(200)), exactly(px(10)))
        row.layout(0, 0, px(200), px(10))
        assertEquals(px(30), fixed.width)
        assertEquals(px(200) - px(30), weighted.width)
    }

    @Test
    fun sideMarginsOrAHeightAloneLeaveTheWidthAtTheParents() {
        lateinit var column: View
        lateinit var line: View
        lateinit var sized: View
        lateinit var centred: Label
        createRelativeLayout {
            // A side margin alone, or a height alone, gives MATCH_PARENT. An explicit width(30) is
            // kept even with side margins.
            column = verticalLayout { horizontalMargin(20) }
            line = emptyView { height(1) }
            sized = emptyView {
                width(30)
                horizontalMargin(20)
            }
            centred = label("Title", align = TextAlign.CENTER) { below(line, 4) }
        }
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, column.layoutParams.width)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, line.layoutParams.width)
        assertEquals(px(30), sized.layoutParams.width)
        // A top margin alone leaves the label its text's width; its alignment takes effect (the app supports RTL).
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, centred.layoutParams.width)
        assertEquals(View.TEXT_ALIGNMENT_CENTER, centred.textAlignment)
    }

    @Test
    fun gravityInARelativeLayoutAlignsTheTextAndLeavesTheViewInPlace() {
        lateinit var label: Label
        createRelativeLayout { label = label("Email") { gravityRight() } }
        // gravityRight sets the label's text gravity. A getRule result of 0 means no
        // ALIGN_PARENT_RIGHT rule was added.
        assertEquals(Gravity.RIGHT, label.gravity and Gravity.HORIZONTAL_GRAVITY_MASK)
        assertEquals(0, (label.layoutParams as RelativeLayout.LayoutParams).getRule(RelativeLayout.ALIGN_PARENT_RIGHT))
    }
}
