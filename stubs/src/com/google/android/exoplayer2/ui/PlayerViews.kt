// Stands in for ExoPlayer's player views: plain Views that hold the player they are given.
package com.google.android.exoplayer2.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.x1_2

open class AspectRatioFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    companion object {
        const val RESIZE_MODE_FIXED_HEIGHT = 2
    }
}

/**
 * Draws nothing, and useController and resizeMode are only stored, whereas ExoPlayer's PlayerView
 * renders video and a controller.
 */
class PlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var attachedPlayer: Player? = null
        private set
    var useController = true
    var resizeMode = 0

    fun setPlayer(player: Player?) { attachedPlayer = player }
}

class StyledPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var attachedPlayer: x1_2? = null
        private set

    fun setPlayer(player: x1_2?) { attachedPlayer = player }
}
