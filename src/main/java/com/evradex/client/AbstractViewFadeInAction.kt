/*
 * Invoking runs action with view as its receiver, so both lateinit properties must be set
 * beforehand.
 */
package com.evradex.client

class AbstractViewFadeInAction() : () -> Unit {
    open lateinit var action: View.() -> Unit
    lateinit var view: AbstractView
    override fun invoke() {
        runAction()
    }

    private fun runAction() {
        action(view)
    }
}
