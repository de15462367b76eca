package com.evradex.jobs

import android.widget.EditText
import com.evradex.Harness
import com.evradex.client.controllers.start.MenuPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import com.evradex.client.widget.ImageButton
import org.junit.Assert.assertEquals

/** Taps the menu's icon in the start screen's icon-only tab bar. */
fun Harness.openMenu() {
    val pages = StartViewController.visiblePages
    val tabs = views(ImageButton::class.java, StartViewController.view.root).groupBy { it.parent }.values.single { it.size == pages.size }
    tabs[pages.indexOf(MenuPage)].performClick()
    settle()
    assertEquals(MenuPage, StartViewController.currentPage)
}

/** Types [values] into the shown text fields, in order. */
fun Harness.type(vararg values: String) = views(EditText::class.java).zip(values).forEach { (field, value) -> field.setText(value) }

/** Has the server hold an account with [email] and [password], then logs in to it from the menu's "Log In" row; returns the server's user. */
fun Harness.logIn(email: String = "ana@example.com", password: String = "barre123") = run {
    post("signUp", "cred" to "", "email" to email, "password" to password)
    val user = server.users.byEmail(email)!!.apply { welcomePending = false }
    openMenu()
    click("Log In")
    click("Log In")
    type(email, password)
    click("Log in")
    waitFor("the signed-in start screen") { top == StartViewController && server.users.byCred(manifest.cred) === user }
    openMenu()
    user
}

/** From the start screen, taps the menu's "Questions and answers" link; returns the fields of the click the server recorded. */
fun Harness.recordedLinkClick(): Map<String, String> {
    waitFor("the start screen") { "Start Practice" in texts() }
    val user = server.users.byCred(manifest.cred)!!
    openMenu()
    click("Questions and answers")
    waitFor("the recorded click") { user.kept.any { it.first == "recordLinkClicked" } }
    return user.kept.first { it.first == "recordLinkClicked" }.second
}
