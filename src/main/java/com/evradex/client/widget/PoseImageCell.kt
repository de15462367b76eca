/*
 * Bundles a cell's optional title, image path, click and icon-click handlers.
 */
package com.evradex.client.widget

data class PoseImageCell(val title: String?, val imagePath: String, val clickFn: () -> Unit, val iconClickFn: (() -> Unit)?)
