/*
 * Closes the menu view, then asks MenuPage to unlink Apple.
 */
package com.evradex.client.controllers.start

fun appleClicked() {
    MenuPage.closeMenu()
    MenuPage.unlinkApple()
}
