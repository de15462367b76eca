/*
 * Maps TextAlign to View alignment constants. LEFT and RIGHT map to text start and end, which swap
 * in right-to-left text.
 */
package com.evradex.client

import android.view.View.TEXT_ALIGNMENT_CENTER
import android.view.View.TEXT_ALIGNMENT_TEXT_END
import android.view.View.TEXT_ALIGNMENT_TEXT_START
import com.evradex.TextAlign

internal val TextAlign.textAlignment: Int
	get() = when (this) {
		TextAlign.LEFT -> TEXT_ALIGNMENT_TEXT_START
		TextAlign.CENTER -> TEXT_ALIGNMENT_CENTER
		TextAlign.RIGHT -> TEXT_ALIGNMENT_TEXT_END
	}
