/*
 * Shows one of three alerts for the Apple Health result, then refreshes the menu view and closes
 * the menu.
 */
package com.evradex.client.controllers.start

import com.evradex.client.Strings
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Trackers

fun appleHealthClicked(success: Boolean) {
    when {
        success && Trackers.isSupported() -> App.showAlert(Strings.appleHealthSuccess())
        // Reached only when success is true but Trackers.isSupported() returns false.
        success -> App.showAlert(Strings.appleHealthUnsupported())
        else -> App.showAlert(Strings.appleHealthFailure())
    }
    MenuPage.onShow()
    MenuPage.closeMenu()
}
