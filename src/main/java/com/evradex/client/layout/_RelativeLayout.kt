/*
 * A RelativeLayout bound to the current activity, with no constructor parameters.
 */
package com.evradex.client.layout

import android.annotation.SuppressLint
import android.widget.RelativeLayout
import com.evradex.client.singleton.activity

@SuppressLint("ViewConstructor")
@AndroidViewDsl
open class _RelativeLayout : RelativeLayout(activity)
