/*
 * Creates an AndroidServerImage, which starts downloading the url on its own thread.
 */
package com.evradex.client

fun createServerImage(url: String): ServerImage = AndroidServerImage(url)
