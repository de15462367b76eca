/*
 * The selection is an index into manifest.languageOptions. Submitting saves the language to
 * UserPrefs, then reloads the manifest and refreshes the start pages before the screen closes.
 */
package com.evradex.client.controllers.menu

import com.evradex.client.ViewController
import com.evradex.client.api.LanguageOption
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.views.menu.LanguageView

/** Lists the manifest's languages; submitting stores the choice and reloads the manifest in it. */
class LanguageViewController : ViewController() {
    override val view = LanguageView(this)

    /**
     * indexOfFirst gives -1 when the default language is not listed, and that becomes null,
     * meaning nothing is selected.
     */
    private var selected: Int? = languages().indexOfFirst { it.language == manifest.defaultLanguage }.takeIf { it >= 0 }

    fun languages(): List<LanguageOption> = manifest.languageOptions

    fun selectedIndex(): Int? = selected

    fun selectLanguage(index: Int) {
        selected = index
        view.refreshTable()
    }

    fun dismiss() = onBackPressed()

    fun onSubmitClicked() {
        // With nothing selected, Submit only closes the screen.
        val option = selected?.let { languages()[it] } ?: return dismiss()
        UserPrefs.setString(Key.Language, option.language.toString())
        view.show()
        App.getManifest {
            view.hide()
            // Pages are refreshed only after the new manifest arrives, so they show its language.
            StartViewController.refreshPages()
            dismiss()
        }
    }
}
