package com.evradex.client

/**
 * A full-screen view. Its large images are let go while another screen covers it and loaded again
 * when it is revealed.
 */
abstract class TopLevelView : AbstractView() {
    /** The screen above was removed, so this view is visible again. */
    open fun onReveal() = loadImages()

    /** A new screen was pushed over this view. */
    open fun onRemove() = releaseImages()

    open fun loadImages() {}

    open fun releaseImages() {}
}
