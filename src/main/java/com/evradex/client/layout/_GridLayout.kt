/*
 * A GridLayout built on the registered activity, for the view DSL.
 */
package com.evradex.client.layout

import android.annotation.SuppressLint
import android.widget.GridLayout
import com.evradex.client.singleton.activity

@SuppressLint("ViewConstructor")
@AndroidViewDsl
open class _GridLayout : GridLayout(activity)
