package com.evradex.client.api

/**
 * Serialized by constant name: a membership for every app, or for the current one only.
 */
enum class ProductType {
    BUNDLE,
    SINGLE_APP
}
