package com.evradex.client.controllers.start

import com.evradex.client.AbstractView
import com.evradex.client.SequenceSettings
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.controllers.MixViewController
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.AppHelper
import com.evradex.client.views.start.NewPracticePageView
import kotlin.math.PI
import kotlin.math.acos
import kotlin.math.cos

/** The first start page: the length dial and the settings drawer that a new practice is generated from. */
object NewPracticePage : Page {
    private val pageView = NewPracticePageView()

    override val view: AbstractView
        get() = pageView

    override val title: String
        get() = manifest.newPracticePageTitle

    override fun isEnabled() = manifest.displayNewPracticePage

    /** Set by reload; onLoad callbacks wait for it. */
    private var loaded = false
    private val onLoadCallbacks = mutableListOf<() -> Unit>()

    /** Runs instead of generating a practice the next time Start is tapped (see showNewPractice). */
    private var onStart: (() -> Unit)? = null

    override fun refresh() {
        pageView.refreshView()
    }

    /** An open drawer is collapsed, and the back press stops there. */
    override fun isTabBarHidden() = pageView.isSettingsDrawerOpen().also { open ->
        if (open) pageView.collapseSettingsDrawer(animated = true) {}
    }

    override fun onLeave() {
        pageView.closeSettingsDrawer()
    }

    /** Re-reads the settings (default mix, length options) and redraws the page. */
    fun reload() {
        SequenceSettings.applyDefaultMix()
        refresh()
        loaded = true
        onLoadCallbacks.toList().also { onLoadCallbacks.clear() }.forEach { it() }
    }

    fun onLoad(callback: () -> Unit) {
        if (loaded) callback() else onLoadCallbacks += callback
    }

    /**
     * Shows this page. With startAfterShow, block runs when the user then taps Start, in place of
     * generating a practice; otherwise it runs at once.
     */
    fun showNewPractice(startAfterShow: Boolean = true, block: () -> Unit) {
        StartViewController.showPage(this)
        if (startAfterShow) onStart = block else block()
    }

    fun startPracticeClicked() {
        val block = onStart
        onStart = null
        if (block != null) block() else AppHelper.generateSequence()
    }

    fun refreshLengthOptions() {
        pageView.refreshCircularSelector()
    }

    fun openSetting(type: SettingSelectorType) {
        if (type == SettingSelectorType.MIX) {
            App.pushViewController(MixViewController(SequenceSettings.findSelectorItem(type)!!) { refresh() })
        } else {
            App.pushViewController(SelectorViewController(type, { refresh() }))
        }
    }

    /** The drawer's easing curve on [0, 1]: slow at both ends, and symmetric, ease(1 - p) = 1 - ease(p). */
    fun ease(p: Double): Double = (1 - cos(PI * p)) / 2

    /** The inverse of ease: inverseEase(ease(p)) = p. NaN stays NaN. */
    fun inverseEase(x: Double): Double = acos(1 - 2 * x) / PI
}
