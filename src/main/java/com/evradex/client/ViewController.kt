package com.evradex.client

import com.evradex.client.singleton.App

/**
 * One screen on the activity's stack (AppApplication.viewControllers). The activity calls onAdd,
 * onReturn and onRemove as the screen is pushed, revealed and unwound, and onSuspended and
 * onResumed as the app pauses and resumes; subclasses override the open hooks.
 */
abstract class ViewController(val orientation: Orientation = Orientation.PORTRAIT) {
    abstract val view: View

    /** Pushes are de-duplicated on this, so each class is on the stack at most once. */
    val identifier: String
        get() = this::class.java.name

    /** Hardware back on the top controller. */
    fun pop() = onBackPressed()

    /** Closes this screen; subclasses that override it call super to really close. */
    open fun onBackPressed() = App.popViewController()

    open fun onBackClicked() = onBackPressed()

    open fun onCloseClicked() {}

    /** A hook as the screen is dismissed; whoever dismisses it closes it (or overrides this to). */
    open fun onDismiss() {}

    open fun onViewBecameVisible() {}

    open fun onViewDisappeared() {}

    open fun onResume() {}

    /** Frees what the screen holds once it has left the stack. */
    open fun release() {}

    fun onAdd() = onViewBecameVisible()

    fun onReturn() = onViewBecameVisible()

    fun onRemove() {
        onViewDisappeared()
        release()
    }

    /** The app went to the background; no screen acts on it here. */
    fun onSuspended() {}

    fun onResumed() = onResume()
}
