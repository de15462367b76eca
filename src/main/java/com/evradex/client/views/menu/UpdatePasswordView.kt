/*
 * Builds the screen for setting or changing a password. It lays out a header, an optional message,
 * two password fields, a save button, a cancel button and an overlay, each placed below the one
 * before it. The Next key on the first field moves focus to the second field. The Done key on the
 * second field submits, and so does the save button. The controller reads what was typed through
 * the newPassword and confirmPassword getters.
 */
package com.evradex.client.views.menu

import android.view.Gravity
import android.view.inputmethod.EditorInfo
import com.evradex.client.AbstractView
import com.evradex.client.manifest
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.controllers.CommonKeyboardType
import com.evradex.client.controllers.menu.UpdatePasswordViewController
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.addOverlay
import com.evradex.client.layout.addBackground
import com.evradex.client.layout.below
import com.evradex.client.layout.centerHorizontal
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.header
import com.evradex.client.layout.label
import com.evradex.client.layout.matchParent
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.textButton
import com.evradex.client.resources.Colors
import com.evradex.client.resources.FontWeight
import com.evradex.client.widget.SettingsFormField
import com.evradex.client.widget.rowHeight
import com.evradex.client.widget.hide
import com.evradex.client.widget.settingsFormField
import com.evradex.client.widget.show
import com.evradex.client.widget.sideMargin

class UpdatePasswordView(private val controller: UpdatePasswordViewController) : AbstractView(), View {
    private var contentView: android.view.View? = null
    /**
     * Both fields are assigned inside root's initializer during construction. Reading them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var newPasswordField: SettingsFormField
    private lateinit var confirmPasswordField: SettingsFormField

    override val root: _RelativeLayout = createRelativeLayout {
        addBackground()

        relativeLayout {
            val header = header(
                if (manifest.hasPassword) {
                    Strings.changePasswordTitle
                } else {
                    Strings.setPasswordTitle
                },
                onBackClicked = { controller.onBackClicked() }
            )

            // When controller.message is null, let yields null and no label is created.
            val messageLabel = controller.message?.let {
                label(
                    text = it,
                    size = 16,
                    weight = FontWeight.REGULAR,
                    color = Colors.textColor,
                    multiline = false
                ) {
                    centerHorizontal()
                    horizontalMargin(sideMargin)
                    below(header)
                    topMargin(40)
                }
            }

            newPasswordField = settingsFormField(
                Strings.newPasswordHint,
                CommonKeyboardType.PASSWORD,
                EditorInfo.IME_ACTION_NEXT,
                null,
                { confirmPasswordField.requestFocus() }
            ) {
                // Without a message label, the field is anchored directly under the header.
                below(messageLabel ?: header)
                horizontalMargin(sideMargin)
            }

            confirmPasswordField = settingsFormField(
                Strings.confirmPasswordHint,
                CommonKeyboardType.PASSWORD,
                EditorInfo.IME_ACTION_DONE,
                null,
                {
                    // Focus is cleared before submitting, so the submit runs the same controller
                    // path as the save button with no field focused.
                    confirmPasswordField.clearFocus()
                    controller.onSubmitClicked()
                }
            ) {
                below(newPasswordField)
                horizontalMargin(sideMargin)
            }

            val saveButton = roundedTextButton(
                controller.submitButtonText,
                sideMargin,
                controller::onSubmitClicked
            ) {
                below(confirmPasswordField)
            }

            textButton(
                onClick = controller::onBackClicked,
                text = Strings.cancel,
                size = 14,
                weight = FontWeight.SEMIBOLD,
                color = Colors.textColor
            ) {
                // Spans the full width at the standard row height, with its text centered.
                size(matchParent, rowHeight)
                view.gravity = Gravity.CENTER
                below(saveButton)
            }
        }

        // Added after the form layout; it is stored for hideView and showView.
        contentView = addOverlay()
    }

    /**
     * A getter, so each read returns the field's current text rather than a value captured
     * earlier.
     */
    val confirmPassword: String
        get() = confirmPasswordField.text

    val newPassword: String
        get() = newPasswordField.text

    fun hideView() = contentView?.hide()

    fun showView() = contentView?.show()
}
