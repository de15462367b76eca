/*
 * An ImageView that dims itself with a grey SRC_ATOP colour filter while pressed. It clears the
 * filter on release, cancel, hover exit or pointer up.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.evradex.client.layout.AndroidViewDsl
import com.evradex.client.singleton.activity

@AndroidViewDsl
@SuppressLint("ViewConstructor")
class ImageButton : ImageView(activity) {
  init {
    setupTouch()
  }

  private fun setupTouch() {
    setOnTouchListener { view, event ->
      onTouch(view, event)
    }
  }

  private fun onTouch(view: View, event: MotionEvent): Boolean {
    // actionMasked strips the pointer index, so pointer down and up events match the sets.
    when (event.actionMasked) {
      in downActions -> setColorFilter(
          dimColor,
          PorterDuff.Mode.SRC_ATOP
      )
      in upActions -> clearColorFilter()
    }
    // Returning false leaves the event unconsumed, so click handling and the view's own touch
    // processing still run.
    return false
  }

  companion object {
    private val dimColor = Color.rgb(127, 127, 127)

    private val downActions = setOf(
        MotionEvent.ACTION_DOWN,
        MotionEvent.ACTION_POINTER_DOWN
    )

    private val upActions = setOf(
        MotionEvent.ACTION_UP,
        MotionEvent.ACTION_CANCEL,
        MotionEvent.ACTION_HOVER_EXIT,
        MotionEvent.ACTION_POINTER_UP
    )
  }
}
