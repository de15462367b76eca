package com.evradex.client.api

/**
 * Serialized by constant name; the stored choice is sent back as that name.
 */
enum class Language {
    ENGLISH
}
