package com.evradex.client

/**
 * The name a declaration takes in JavaScript builds; it has no effect on the JVM.
 */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY, AnnotationTarget.CLASS, AnnotationTarget.CONSTRUCTOR)
annotation class JsName(val name: String)
