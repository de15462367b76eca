// Stands in for Anko's SeekBar change-listener builder.
package org.jetbrains.anko.sdk27.listeners

import android.widget.SeekBar

class __SeekBar_OnSeekBarChangeListener : SeekBar.OnSeekBarChangeListener {
    private var progressChanged: ((SeekBar?, Int, Boolean) -> Unit)? = null

    fun onProgressChanged(listener: (SeekBar?, Int, Boolean) -> Unit) { progressChanged = listener }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) { progressChanged?.invoke(seekBar, progress, fromUser) }
    /**
     * Unlike Anko's builder, only onProgressChanged can be set here, and both tracking callbacks
     * always do nothing.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}

fun SeekBar.onSeekBarChangeListener(init: __SeekBar_OnSeekBarChangeListener.() -> Unit) =
    setOnSeekBarChangeListener(__SeekBar_OnSeekBarChangeListener().apply(init))
