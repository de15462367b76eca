// Stands in for Anko's custom-view helper: builds a view, runs its init and adds it to the parent.
package org.jetbrains.anko.custom

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import org.jetbrains.anko.AnkoException
import org.jetbrains.anko.internals.AnkoInternals

inline fun <T : View> ViewManager.ankoView(factory: (Context) -> T, theme: Int, init: T.() -> Unit): T {
    val parent = this as? ViewGroup ?: throw AnkoException("$this is not a ViewGroup")
    val view = factory(AnkoInternals.wrapContextIfNeeded(parent.context, theme))
    view.init()
    parent.addView(view)
    return view
}
