/*
 * Pins down isValidEmail. It accepts a non-empty name, a single @ and a domain with a dot, and
 * allows dots and + in the name. It rejects empty text, a missing @ or name, an undotted domain, a
 * doubled @ and spaces.
 */
package com.evradex.client.controllers

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SignInViewControllerTest {
    @Test
    fun isValidEmailAcceptsOnlyNameAtDottedDomain() {
        assertTrue(SignInViewController.isValidEmail("ada@example.org"))
        assertTrue(SignInViewController.isValidEmail("a.b+c@mail.example.co"))

        assertFalse(SignInViewController.isValidEmail(""))
        assertFalse(SignInViewController.isValidEmail("ada.example.org"))
        assertFalse(SignInViewController.isValidEmail("@example.org"))
        assertFalse(SignInViewController.isValidEmail("ada@example"))
        assertFalse(SignInViewController.isValidEmail("ada@@example.org"))
        assertFalse(SignInViewController.isValidEmail("ada lovelace@example.org"))
    }
}
