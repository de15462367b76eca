/*
 * A HorizontalScrollView created on the current activity, so DSL code passes no Context.
 */
package com.evradex.client.layout

import android.annotation.SuppressLint
import android.widget.HorizontalScrollView
import com.evradex.client.singleton.activity

@SuppressLint("ViewConstructor")
@AndroidViewDsl
open class _HorizontalScrollView : HorizontalScrollView(activity)
