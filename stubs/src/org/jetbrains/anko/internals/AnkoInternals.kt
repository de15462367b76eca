// Stands in for Anko's internals: theme wrapping and setting an activity's content view.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View

object AnkoInternals {
    @JvmStatic fun wrapContextIfNeeded(context: Context, theme: Int): Context = if (theme == 0) context else ContextThemeWrapper(context, theme)
    @JvmStatic fun addView(activity: Activity, view: View) = activity.setContentView(view)
}
