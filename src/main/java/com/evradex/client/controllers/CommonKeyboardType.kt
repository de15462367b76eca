package com.evradex.client.controllers

/** The keyboard a text field asks for. */
enum class CommonKeyboardType {
    DEFAULT,
    PASSWORD,
    EMAIL_ADDRESS,
}
