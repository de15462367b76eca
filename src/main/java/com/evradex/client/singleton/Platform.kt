/*
 * Platforms the shared code distinguishes; App.platform() returns the running one.
 */
package com.evradex.client.singleton

enum class Platform {
    ANDROID, IOS, WEB
}
