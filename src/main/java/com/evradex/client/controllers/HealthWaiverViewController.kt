package com.evradex.client.controllers

import com.evradex.client.ViewController
import com.evradex.client.views.HealthWaiverView

/** Shows the health waiver; Agree closes it and continues, Back closes it without agreeing. */
class HealthWaiverViewController(private val onAgree: () -> Unit = {}) : ViewController() {
    override val view = HealthWaiverView(this)

    fun onAgreeClicked() {
        onBackPressed()
        onAgree()
    }
}
