package com.evradex.client.controllers

import com.evradex.client.ViewController
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import com.evradex.client.views.AlertView

/**
 * A modal card with a message and one or two buttons. negativeAction is always shown; positiveAction
 * adds a second button before it. Each button closes the alert, then runs its action.
 */
class AlertViewController(
    val title: String? = null,
    val message: String,
    val negativeAction: AlertAction,
    val positiveAction: AlertAction? = null,
) : ViewController() {
    override val view = AlertView(this)

    fun onPositiveButtonClicked() = close(positiveAction)

    fun onNegativeButtonClicked() = close(negativeAction)

    /** Hardware back answers like the negative button. */
    override fun onBackPressed() = close(negativeAction)

    /** The action runs once the alert has faded out, so an action that closes the screen below starts its own fade. */
    private fun close(action: AlertAction?) = App.popViewController { action?.callback?.invoke() }
}
