// Stands in for Anko's support-v4 ViewPager helpers (_ViewPager, onPageChangeListener).
package org.jetbrains.anko.support.v4

import android.content.Context
import androidx.viewpager.widget.ViewPager

open class _ViewPager(ctx: Context) : ViewPager(ctx)

class __ViewPager_OnPageChangeListener : ViewPager.OnPageChangeListener {
    private var selected: ((Int) -> Unit)? = null
    private var scrolled: ((Int, Float, Int) -> Unit)? = null

    fun onPageSelected(listener: (Int) -> Unit) { selected = listener }
    fun onPageScrolled(listener: (Int, Float, Int) -> Unit) { scrolled = listener }

    override fun onPageSelected(position: Int) { selected?.invoke(position) }
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { scrolled?.invoke(position, positionOffset, positionOffsetPixels) }
    /**
     * Unlike Anko's builder, no handler for scroll-state changes can be set here, so this callback
     * always does nothing.
     */
    override fun onPageScrollStateChanged(state: Int) {}
}

fun ViewPager.onPageChangeListener(init: __ViewPager_OnPageChangeListener.() -> Unit) =
    addOnPageChangeListener(__ViewPager_OnPageChangeListener().apply(init))
