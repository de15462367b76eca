/*
 * Provides a labelled single-line text input for settings forms. An uppercase caption sits on top,
 * a white rounded box sits below it, and a transparent EditText is laid over that box so the box
 * acts as the field's background. The keyboard type is turned into an Android input type. Any
 * editor action calls the submit callback, and the current contents are read back through the text
 * property.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.InputType
import android.view.View
import android.widget.EditText
import com.evradex.client.controllers.CommonKeyboardType
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignBottom
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.alignTop
import com.evradex.client.layout.applyLayout
import com.evradex.client.layout.below
import com.evradex.client.layout.gravityRight
import com.evradex.client.layout.label
import com.evradex.client.resources.Colors
import com.evradex.client.resources.FontWeight
import com.evradex.client.singleton.activity
import java.util.Locale
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.singleLine

/**
 * The constructor takes form arguments instead of a Context, so the view can only be built in
 * code, not inflated from XML.
 */
@SuppressLint("ViewConstructor")
class SettingsFormField(inputLabel: String, keyboardType: CommonKeyboardType, imeOptions: Int, initialText: String?, onSubmitFn: () -> Unit) : _RelativeLayout() {
    /**
     * This reads the field's contents at the time of the call. It is never null, and it is empty
     * when nothing was typed and no initial text was given.
     */
    val text: String
        get() = inputField.text.toString()

    private lateinit var inputField: EditText

    init {
        applyLayout {
            // Uppercasing with Locale.ROOT keeps the caption the same on every device locale, so
            // it avoids locale-specific case rules such as those for Turkish.
            val label = label(inputLabel.uppercase(Locale.ROOT), 14, FontWeight.SEMIBOLD, Colors.white) {
                alignParentTop()
                gravityRight()
            }

            val divider = View(activity)
            LayoutView.prepare(divider)
            view.addView(divider)
            LayoutView<SettingsFormField, View>(divider).apply {
                width(rowHeight)
                wrapHeight()
                below(label, 10)
                height(30)
                view.backgroundDrawable = roundedBackground(3f, Colors.white)
            }

            val editText = CustomEditText()
            LayoutView.prepare(editText)
            view.addView(editText)
            LayoutView<SettingsFormField, CustomEditText>(editText).apply {
                marginStart(12)
                width(rowHeight)
                // Aligning both top and bottom edges to the divider makes the input exactly as
                // tall as the white box it sits on.
                alignTop(divider)
                alignBottom(divider)
                viewApply {
                    textSize = 17f
                    singleLine = true
                    backgroundResource = android.R.color.transparent
                    setInputType(
                        when (keyboardType) {
                            CommonKeyboardType.PASSWORD -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                            CommonKeyboardType.EMAIL_ADDRESS -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                            CommonKeyboardType.DEFAULT -> InputType.TYPE_CLASS_TEXT
                        },
                    )
                    setTextColor(Color.DKGRAY)
                    setImeOptions(imeOptions)
                    // Returning true marks every editor action as handled, whatever the IME action
                    // is, so the callback replaces the keyboard's default behaviour.
                    setOnEditorActionListener { _, _, _ ->
                        onSubmitFn()
                        true
                    }
                }
            }
            inputField = editText
        }
        // The text is set after applyLayout because inputField is only assigned inside that block.
        // A null initialText leaves the field empty.
        if (initialText != null) {
            inputField.setText(initialText)
        }
    }
}
