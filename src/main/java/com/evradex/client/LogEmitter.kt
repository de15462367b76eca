/*
 * Forwards events and errors to Logger, prefixing each name with the implementing class's simple
 * name. For example, logClick("save") from class Home logs Home.save, the same way logEvent does.
 */
package com.evradex.client

import com.evradex.client.singleton.Logger

interface LogEmitter {
    fun logEvent(name: String, properties: Map<String, Any?> = emptyMap()) =
        Logger.logEvent(prefixEventName(name), properties)

    fun logClick(name: String, properties: Map<String, Any> = emptyMap()) =
        Logger.logEvent(prefixEventName(name), properties)

    fun logError(name: String, properties: Map<String, Any?>) =
        Logger.logError(prefixEventName(name), properties)

    private fun prefixEventName(name: String) = this::class.simpleName!! + "." + name
}
