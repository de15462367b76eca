package com.evradex.client.views.playback

import android.view.View
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignParentLeft
import com.evradex.client.layout.centerVertically
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.textButton
import com.evradex.client.layout.rightOf
import com.evradex.client.resources.Colors
import com.evradex.client.resources.FontWeight
import com.evradex.client.widget.Label

/**
 * One "now playing" line with a button that skips the song.
 */
class SongAttributionView : AbstractView() {
    private lateinit var textLabel: Label

    private var onSkip: () -> Unit = {}

    override val root: _RelativeLayout = createRelativeLayout {
        textLabel = label(
            text = null,
            size = 14,
            weight = FontWeight.MEDIUM,
            color = Colors.textPrimary(),
            multiline = false
        ) {
            alignParentLeft()
            centerVertically()
        }

        textButton(
            text = Strings.skip(),
            size = 14,
            weight = FontWeight.MEDIUM,
            onClick = { onSkip() },
            color = Colors.textPrimary(),
            highlights = false
        ) {
            rightOf(textLabel)
            centerVertically()
            leftMargin(10)
        }
    }

    /**
     * Null, while no song is known, hides the line and its skip button but keeps their space, so
     * views placed below do not move.
     */
    fun setText(text: String?) {
        textLabel.text = text ?: ""
        root.visibility = if (text == null) View.INVISIBLE else View.VISIBLE
    }

    fun setOnSkipClicked(onSkip: () -> Unit) {
        this.onSkip = onSkip
    }
}
