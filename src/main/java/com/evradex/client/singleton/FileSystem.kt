package com.evradex.client.singleton

/**
 * Wrapper around [FileSystemHelper].
 */
object FileSystem : FileSystemHelperInterface by FileSystemHelper
