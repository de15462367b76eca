// Stands in for Anko's SeekBar change-listener builder (obfuscated i.a.a).
package org.jetbrains.anko.i.a

import android.widget.SeekBar

class __SeekBar_OnSeekBarChangeListener : SeekBar.OnSeekBarChangeListener {
    private var progressChanged: ((SeekBar?, Int, Boolean) -> Unit)? = null

    /** onProgressChanged */
    fun a(listener: (SeekBar?, Int, Boolean) -> Unit) { progressChanged = listener }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) { progressChanged?.invoke(seekBar, progress, fromUser) }
    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}

fun SeekBar.a(init: __SeekBar_OnSeekBarChangeListener.() -> Unit) =
    setOnSeekBarChangeListener(__SeekBar_OnSeekBarChangeListener().apply(init))
