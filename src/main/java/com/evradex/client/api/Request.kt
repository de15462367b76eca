package com.evradex.client.api

/**
 * A server call: NetworkHelper posts [params] as form fields to [url]. Subclasses give the route
 * as a path, an endpoint or a url (each defaults to the one before), and the fields as params,
 * parameterMap or fields.
 */
abstract class Request {
    open val path: String get() = ""

    open val endpoint: String get() = path

    open val url: String get() = endpoint

    open val parameterMap: Map<String, String> get() = emptyMap()

    open val fields: Map<String, String?> get() = emptyMap()

    /**
     * Declared with a platform type so that subclasses may narrow it to a map of nullable or
     * non-null values; NetworkHelper drops the null values.
     */
    open val params get() = java.util.Collections.unmodifiableMap<String, String>(fields + parameterMap)

    open val headers: Map<String, String>? get() = null
}
