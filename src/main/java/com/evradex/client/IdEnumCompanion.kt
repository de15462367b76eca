/*
 * Indexes values by id once; unknown ids throw MissingIdException, and for duplicate ids the last
 * value wins.
 */
package com.evradex.client

open class IdEnumCompanion<U : Any, T : IdEnum<U>>(
    values: Array<T>
) {
    private val byId = values.associateBy(IdEnum<U>::id)

    fun fromId(id: U): T = byId[id] ?: throw MissingIdException(id)
}
