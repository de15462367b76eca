/*
 * Builds the start screen as one relative layout. Its children are stacked in this order: a
 * centered background image with a blur overlay, a view pager over the controller's visible pages,
 * a row of tab buttons at the bottom, a centered start image and a bottom bar, so later children
 * draw above earlier ones. Selecting a page tells StartViewController and refreshes the
 * indicators, and scrolling sets the blur opacity. loadBackground decodes the image picked by the
 * stored view count, gives the same bitmap to both the background and the blur, and makes the
 * adapter re-query its pages.
 */
package com.evradex.client.views.start

import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.evradex.client.R
import com.evradex.client.TopLevelView
import com.evradex.client.View
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.controllers.start.Page
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.addBlurView
import com.evradex.client.layout.addBottomBar
import com.evradex.client.layout.addBackgroundImage
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.setWeight
import com.evradex.client.resources.Colors
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.singleton.activity
import com.evradex.client.widget.BlurView
import com.evradex.client.widget.ImageButton
import com.evradex.client.widget.hide
import com.evradex.client.widget.setImage
import com.evradex.client.widget.show
import com.evradex.client.widget.tintBackground
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4._ViewPager
import org.jetbrains.anko.support.v4.onPageChangeListener

class StartView : TopLevelView(), View {

    override val root: _RelativeLayout = createRelativeLayout {
        val backgroundLayout = _RelativeLayout()
        LayoutView.prepare(backgroundLayout)
        view.addView(backgroundLayout)
        val backgroundLayoutView = LayoutView<_RelativeLayout, _RelativeLayout>(backgroundLayout)
        backgroundLayoutView.centerInParent()
        backgroundLayoutView.view.id = R.id.background
        // The background starts empty and gets its bitmap only in loadBackground.
        backgroundImage = backgroundLayoutView.addBackgroundImage(null)
        backgroundImage.id = R.id.backgroundImage
        blurView = backgroundLayoutView.addBlurView()

        val viewPager = _ViewPager(activity)
        LayoutView.prepare(viewPager)
        view.addView(viewPager)
        val pagerLayoutView = LayoutView<_RelativeLayout, _ViewPager>(viewPager)
        pagerLayoutView.centerInParent()
        pagerLayoutView.viewApply {
            this.adapter = StartViewPagerAdapter()
            onPageChangeListener {
                onPageSelected { position ->
                    Logger.log("scrolled_to_start_page_$position")
                    // The controller is told first because updateIndicators then reads its
                    // currentIndex.
                    StartViewController.goToVisiblePage(position)
                    updateIndicators()
                }
                // position is the page on the left of the pair on screen, and positionOffset runs
                // from 0 to 1 while moving toward the next page.
                onPageScrolled { position, positionOffset, _ ->
                    updateBlurAlpha(position, positionOffset)
                }
            }
        }
        pager = viewPager

        fadeView = horizontalLayout {
            size(matchParent, StartViewConstants.bottomBarSize)
            alignParentBottom()

            view.tintBackground(Colors.brown)
            view.gravity = Gravity.CENTER

            // One button is made for every entry of pages, not just the visible ones, so
            // pageIndicators lines up with pages and updateIndicators hides the buttons that do
            // not apply.
            pageIndicators = StartViewController.pages.map { page ->
                val image = StartViewController.getTabIcon(page)
                val button = ImageButton()
                LayoutView.prepare(button)
                view.addView(button)
                val buttonLayoutView = LayoutView<_LinearLayout, ImageButton>(button)
                buttonLayoutView.size(image.width, image.height)
                buttonLayoutView.onClick { scrollToPage(page) }
                buttonLayoutView.view.setImage(image)
                // Equal weights split the bar's width evenly among the buttons.
                buttonLayoutView.setWeight(1f)
                button
            }
        }

        // The start image takes the current image's own size and is center-cropped above the pager
        // until hideStartImage is called.
        val image = currentImage
        val width = image.width
        val height = image.height
        val imageView = ImageView(activity)
        LayoutView.prepare(imageView)
        view.addView(imageView)
        val imageLayoutView = LayoutView<_RelativeLayout, ImageView>(imageView)
        imageLayoutView.view.setImage(image)
        imageLayoutView.size(width, height)
        imageLayoutView.centerInParent()
        imageLayoutView.viewApply { scaleType = ImageView.ScaleType.CENTER_CROP }
        startImageView = imageView

        bottomBar = addBottomBar()
    }

    override fun getAny(): _RelativeLayout = root

    fun scrollToPage(page: Page) {
        // A page that is not visible gives indexOf -1, and ViewPager clamps that to the first
        // item.
        pager.currentItem = StartViewController.visiblePages.indexOf(page)
    }

    fun hideStartImage() = startImageView.hide()

    fun hideBottomBar() = bottomBar.hide()

    fun loadBackground() {
        val resourceId = currentImage.resourceId
        val bitmap = BitmapFactory.decodeResource(activity.resources, resourceId)
        backgroundImage.setImageBitmap(bitmap)
        blurView.underBitmap = bitmap

        // Makes the pager call getItemPosition for each attached page view, so views that have
        // left visiblePages are dropped and the rest are re-indexed.
        pager.adapter!!.notifyDataSetChanged()
        // An offset of 0 means the blur is fully hidden when the pager rests on NewPracticePage.
        updateBlurAlpha(pager.currentItem)
        updateIndicators()
    }

    fun setFadeAlpha(value: Number) {
        fadeView.alpha = value.toFloat()
        // Values below 0.01 hide the row. For example, 0.005 hides it while 0.5 shows it at half
        // opacity.
        if (value.toFloat() < 0.01f) fadeView.hide() else fadeView.show()
    }

    fun showBottomBar() = bottomBar.show()

    private lateinit var startImageView: ImageView

    private lateinit var backgroundImage: ImageView

    private lateinit var blurView: BlurView

    /** Sub-view that contains the pages. Contained directly by the outer view. */
    private lateinit var pager: ViewPager

    /**
     * The bottom row of page buttons, faded through setFadeAlpha.
     */
    private lateinit var fadeView: android.view.View

    /**
     * Indexed like StartViewController.pages.
     */
    private lateinit var pageIndicators: List<ImageView>

    private fun updateIndicators() {
        pageIndicators.forEachIndexed { index, button ->
            button.alpha = if (StartViewController.currentIndex == index) 1f else 0.5f
            if (StartViewController.isPageVisible(index)) button.show() else button.hide()
        }
    }

    // The blur is hidden on the new practice page and fades in while scrolling away from it.
    private fun updateBlurAlpha(position: Int, positionOffset: Float = 0f) {
        // If NewPracticePage is at position 0 and the offset is 0.3, the blur alpha is 0.3. In any
        // other case it is 1.
        blurView.alpha = if (StartViewController.visiblePages[position] == NewPracticePage) positionOffset else 1f
    }

    private lateinit var bottomBar: android.view.View

    inner class StartViewPagerAdapter : PagerAdapter() {

        /**
         * The adapter serves the controller's pages rather than creating views of its own.
         */
        override fun getCount(): Int = StartViewController.visiblePages.count()

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as android.view.View)
        }

        override fun getItemPosition(obj: Any): Int {
            // If a page's view is no longer in visiblePages, POSITION_NONE is returned, which
            // makes the pager call destroyItem for it.
            val indexedPage = StartViewController.visiblePages.withIndex().firstOrNull { it.value.view.getAny() == obj }
            return indexedPage?.index ?: POSITION_NONE
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The page's existing view is reused, so destroyItem must remove it from the container
            // before it can be added again.
            val view = StartViewController.visiblePages[position].view.getAny()
            container.addView(view)
            return view
        }

        /**
         * The page view itself serves as the key object returned by instantiateItem.
         */
        override fun isViewFromObject(view: android.view.View, obj: Any): Boolean = view == obj
    }

    companion object {
        private val images = with(Images) {
            listOf(
                    startBackground1,
                    startBackground2,
                    startBackground3,
                    startBackground4,
                    startBackground5,
                    startBackground6,
                    startBackground7,
                    startBackground8
            )
        }

        /**
         * Cycles through the eight images using the stored view count, with no stored value
         * counted as 0. For example, 10 views gives 10 % 8 = 2, which is startBackground3.
         */
        val currentImage: Image
            get() = images[(UserPrefs.getInt(Key.StartNumViews) ?: 0) % images.size]
    }
}
