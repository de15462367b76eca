package com.evradex.client.api

/**
 * Why a new playlist is asked for; sent by constant name.
 */
enum class RegenType {
    REWIND,
    CHANGE_TYPE,
    SKIP
}
