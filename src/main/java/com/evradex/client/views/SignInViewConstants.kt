package com.evradex.client.views

/** Sizes in dp shared by the welcome and sign-in screens. */
object SignInViewConstants {
    const val buttonHeight = 48
}
