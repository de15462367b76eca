/*
 * A ScrollView constructed on the current activity, taking no Context.
 */
package com.evradex.client.layout

import android.annotation.SuppressLint
import android.widget.ScrollView
import com.evradex.client.singleton.activity

@SuppressLint("ViewConstructor")
@AndroidViewDsl
open class _ScrollView : ScrollView(activity)
