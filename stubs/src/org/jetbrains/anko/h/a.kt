// Stands in for Anko's internals (obfuscated h.a): theme wrapping and setting an activity's content view.
package org.jetbrains.anko.h

import android.app.Activity
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View

object a {
    @JvmStatic fun d(context: Context, theme: Int): Context = if (theme == 0) context else ContextThemeWrapper(context, theme)
    @JvmStatic fun a(activity: Activity, view: View) = activity.setContentView(view)
}
