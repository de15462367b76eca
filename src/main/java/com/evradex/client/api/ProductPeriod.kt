package com.evradex.client.api

/**
 * Serialized by constant name.
 */
enum class ProductPeriod {
    MONTHLY,
    YEARLY
}
