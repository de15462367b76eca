/*
 * Creates a SettingsFormField from a label, keyboard type, IME options, nullable starting text and
 * submit callback, then hands it with init, empty by default, to add on this layout.
 */
package com.evradex.client.widget

import android.view.ViewGroup
import com.evradex.client.controllers.CommonKeyboardType
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.add

fun <P : ViewGroup> LayoutView<*, out P>.settingsFormField(
    inputLabel: String,
    keyboardType: CommonKeyboardType,
    imeOptions: Int,
    initialText: String?,
    onSubmitFn: () -> Unit,
    init: LayoutView<P, SettingsFormField>.() -> Unit = {}
): SettingsFormField = add(SettingsFormField(inputLabel, keyboardType, imeOptions, initialText, onSubmitFn), init)
