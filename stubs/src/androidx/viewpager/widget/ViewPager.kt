// Stands in for androidx.viewpager's ViewPager and PagerAdapter: pages from the adapter, one shown at a time, swiped or set.
package androidx.viewpager.widget

import android.content.Context
import android.database.DataSetObservable
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Unlike androidx, this adapter has no startUpdate, finishUpdate or setPrimaryItem, so the pager
 * never makes those calls.
 */
abstract class PagerAdapter {
    private val observable = DataSetObservable()

    abstract fun getCount(): Int
    abstract fun instantiateItem(container: ViewGroup, position: Int): Any
    abstract fun destroyItem(container: ViewGroup, position: Int, obj: Any)
    abstract fun isViewFromObject(view: View, obj: Any): Boolean
    open fun getItemPosition(obj: Any): Int = POSITION_UNCHANGED

    fun notifyDataSetChanged() = observable.notifyChanged()
    fun registerDataSetObserver(observer: DataSetObserver) = observable.registerObserver(observer)
    fun unregisterDataSetObserver(observer: DataSetObserver) = observable.unregisterObserver(observer)

    companion object {
        const val POSITION_UNCHANGED = -1
        const val POSITION_NONE = -2
    }
}

/** Keeps the current page and its neighbours instantiated and lays page p out at p widths from the left. */
open class ViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    interface OnPageChangeListener {
        fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
        fun onPageSelected(position: Int)
        /**
         * This stub never calls onPageScrollStateChanged, whereas the library reports dragging,
         * settling and idle.
         */
        fun onPageScrollStateChanged(state: Int)
    }

    private class Item(val obj: Any, var position: Int)

    private val items = mutableListOf<Item>()
    private val listeners = mutableListOf<OnPageChangeListener>()
    private val observer = object : DataSetObserver() {
        override fun onChanged() = dataSetChanged()
    }
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var current = 0
    private var downX = 0f
    private var downY = 0f
    private var downScrollX = 0
    private var dragging = false

    var adapter: PagerAdapter? = null
        set(value) {
            field?.let { old ->
                old.unregisterDataSetObserver(observer)
                items.forEach { old.destroyItem(this, it.position, it.obj) }
            }
            items.clear()
            field = value
            current = 0
            scrollTo(0, 0)
            value?.registerDataSetObserver(observer)
            populate()
        }

    var currentItem: Int
        get() = current
        set(value) = select(value)

    fun addOnPageChangeListener(listener: OnPageChangeListener) { listeners.add(listener) }

    private fun select(position: Int) {
        val count = adapter?.getCount() ?: return
        if (count == 0) return
        val target = position.coerceIn(0, count - 1)
        val changed = target != current
        current = target
        populate()
        // The page jumps at once, whereas the library's setCurrentItem usually animates.
        // onPageScrolled fires even when the page is unchanged.
        scrollTo(current * width, 0)
        if (changed) listeners.toList().forEach { it.onPageSelected(target) }
        listeners.toList().forEach { it.onPageScrolled(target, 0f, 0) }
    }

    /**
     * There is no check that the item count changed only through notifyDataSetChanged, unlike the
     * library, which throws IllegalStateException when it did not.
     */
    private fun dataSetChanged() {
        val adapter = adapter ?: return
        var newCurrent = current
        for (item in items.toList()) {
            val position = adapter.getItemPosition(item.obj)
            if (position == PagerAdapter.POSITION_UNCHANGED) continue
            if (position == PagerAdapter.POSITION_NONE) {
                items.remove(item)
                adapter.destroyItem(this, item.position, item.obj)
                if (item.position == current) newCurrent = maxOf(0, minOf(current, adapter.getCount() - 1))
            } else {
                if (item.position == current) newCurrent = position
                item.position = position
            }
        }
        if (newCurrent != current) select(newCurrent) else populate()
    }

    private fun populate() {
        val adapter = adapter ?: return
        // One page on each side is kept, fixed, whereas the library lets setOffscreenPageLimit
        // widen this.
        val range = (current - 1).coerceAtLeast(0)..(current + 1).coerceAtMost(adapter.getCount() - 1)
        items.filter { it.position !in range }.forEach {
            items.remove(it)
            adapter.destroyItem(this, it.position, it.obj)
        }
        for (position in range) {
            if (items.none { it.position == position }) items.add(Item(adapter.instantiateItem(this, position), position))
        }
        requestLayout()
    }

    private fun positionOf(child: View): Int? = adapter?.let { adapter -> items.firstOrNull { adapter.isViewFromObject(child, it.obj) }?.position }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getDefaultSize(0, widthMeasureSpec)
        val height = getDefaultSize(0, heightMeasureSpec)
        setMeasuredDimension(width, height)
        val childWidth = MeasureSpec.makeMeasureSpec(width - paddingLeft - paddingRight, MeasureSpec.EXACTLY)
        val childHeight = MeasureSpec.makeMeasureSpec(height - paddingTop - paddingBottom, MeasureSpec.EXACTLY)
        for (i in 0 until childCount) getChildAt(i).measure(childWidth, childHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val pageWidth = r - l
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val left = (positionOf(child) ?: continue) * pageWidth + paddingLeft
            child.layout(left, paddingTop, left + child.measuredWidth, paddingTop + child.measuredHeight)
        }
        if (!dragging) scrollTo(current * pageWidth, 0)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                downScrollX = scrollX
                dragging = false
            }
            MotionEvent.ACTION_MOVE ->
                if (abs(event.x - downX) > touchSlop && abs(event.x - downX) > abs(event.y - downY)) dragging = true
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val count = adapter?.getCount() ?: return false
        if (width == 0 || count == 0) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downScrollX = scrollX
            }
            MotionEvent.ACTION_MOVE -> {
                dragging = true
                val x = (downScrollX + (downX - event.x).roundToInt()).coerceIn(0, (count - 1) * width)
                scrollTo(x, 0)
                listeners.toList().forEach { it.onPageScrolled(x / width, (x % width).toFloat() / width, x % width) }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                // Release snaps to the nearest page by scroll position alone, whereas the library
                // also weighs fling velocity and distance.
                select((scrollX.toFloat() / width).roundToInt())
            }
        }
        return true
    }
}
