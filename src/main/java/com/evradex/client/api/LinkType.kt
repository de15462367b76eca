package com.evradex.client.api

/**
 * Where a clicked link was shown; sent by constant name.
 */
enum class LinkType {
    MESSAGE,
    MENU,
    ITUNES,
    SPOTIFY,
    AMAZON
}
