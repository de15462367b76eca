/*
 * Parses values starting with http as URIs, and other values become file URIs through
 * FileSystemHelper.
 */
package com.evradex.client

import android.net.Uri
import com.evradex.client.singleton.FileSystemHelper

fun CommonUri.toUri(): Uri =
	if (value.startsWith("http")) {
		Uri.parse(value)
	} else {
		Uri.fromFile(FileSystemHelper.getFile(value))
	}
