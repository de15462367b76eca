/*
 * Controls a titled prompt with one text field. Submitting dismisses it and hides the keyboard
 * before passing the entered value to submitCallback, so the callback runs after the prompt is
 * gone.
 */
package com.evradex.client.controllers

import com.evradex.client.ViewController
import com.evradex.client.singleton.App
import com.evradex.client.views.TextInputView

class TextInputViewController(
    val title: String,
    val inputLabel: String,
    val defaultValue: String? = null,
    val keyboardType: CommonKeyboardType = CommonKeyboardType.DEFAULT,
    private val submitCallback: (String) -> Unit
) : ViewController() {
    override val view = TextInputView(this)

    override fun onDismiss() {
        App.hideKeyboard()
        super.onDismiss()
    }

    fun submit(value: String) {
        onDismiss()
        submitCallback(value)
    }
}
