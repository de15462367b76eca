/*
 * Exposes an id of type T that IdEnumCompanion uses to look entries up.
 */
package com.evradex.client

interface IdEnum<T> {
    val id: T
}
