/*
 * Shows a form with one text field: a header with a back action, a labelled input set up from the
 * controller's label, keyboard type and default value, then Save and Cancel buttons. Both the
 * keyboard's Done action and Save call submitClicked, which passes the field's current text to
 * controller.submit. The header back action and Cancel both call controller.onBackClicked.
 */
package com.evradex.client.views

import android.view.Gravity
import android.view.inputmethod.EditorInfo
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.controllers.CommonKeyboardType
import com.evradex.client.controllers.TextInputViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignEnd
import com.evradex.client.layout.alignWith
import com.evradex.client.layout.below
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.header
import com.evradex.client.layout.matchParent
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.addBackground
import com.evradex.client.layout.textButton
import com.evradex.client.resources.FontWeight
import com.evradex.client.widget.SettingsFormField
import com.evradex.client.widget.margin
import com.evradex.client.widget.rowHeight

class TextInputView(private val controller: TextInputViewController) : AbstractView(), View {
    override val root: _RelativeLayout = createRelativeLayout {

        addBackground()

        // The header view is kept so that the content block can be placed 30 below it.
        val header = header(controller.title) { controller.onBackClicked() }

        val content = _RelativeLayout()
        LayoutView.prepare(content)
        view.addView(content)
        LayoutView(content).apply {

            below(header, 30)

            fillWidth()

            padding(margin)

            val field = SettingsFormField(
                    controller.inputLabel,
                    controller.keyboardType,
                    EditorInfo.IME_ACTION_DONE,
                    controller.defaultValue
            ) {
                // On the Done action the field drops focus first, then takes the same submit path
                // as Save.
                textField.clearFocus()
                submitClicked()
            }
            LayoutView.prepare(field)
            view.addView(field)
            LayoutView(field).apply {

                alignEnd(30)

                wrapContent()
            }
            // This must be assigned before the Save button is built, because alignWith(textField)
            // reads this lateinit and would throw if it were unset.
            textField = field

            val saveButton = roundedTextButton(
                text = Strings.save,
                onClick = this@TextInputView::submitClicked
            ) {
                alignWith(textField)
            }

            textButton(
                text = Strings.cancel,
                size = 14,
                weight = FontWeight.SEMIBOLD,
                onClick = controller::onBackClicked
            ) {
                // Cancel spans the full width at one row height, with centred text, and is placed
                // relative to Save.
                size(matchParent, rowHeight)

                view.gravity = Gravity.CENTER

                alignWith(saveButton)
            }
        }
    }

    private fun submitClicked() {
        // The text is sent as it is at click time, with no trimming or checks here.
        controller.submit(textField.text)
    }

    /**
     * With no initializer, the value assigned during root construction above is kept.
     */
    private lateinit var textField: SettingsFormField
}
