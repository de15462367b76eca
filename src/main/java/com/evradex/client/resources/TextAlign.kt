package com.evradex.client.resources

import android.view.View

/**
 * Text alignment of the layout widgets. LEFT and RIGHT map to start and end, so they swap in
 * right-to-left text.
 */
enum class TextAlign(val textAlignment: Int) {
    LEFT(View.TEXT_ALIGNMENT_TEXT_START),
    CENTER(View.TEXT_ALIGNMENT_CENTER),
    RIGHT(View.TEXT_ALIGNMENT_TEXT_END),
}
