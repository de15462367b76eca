package com.evradex.client.layout

/**
 * Marks the view classes the layout DSL builds. It is no DslMarker: code inside these views reaches
 * the members of an enclosing view, as SettingsDrawer and TableView do.
 */
@Target(AnnotationTarget.CLASS)
annotation class AndroidViewDsl
