/*
 * Shows a titled list of pose items and can open a pose library URL through the app.
 */
package com.evradex.client.controllers

import com.evradex.client.ViewController
import com.evradex.client.api.PoseListItem
import com.evradex.client.singleton.App
import com.evradex.client.views.PoseListView

class PoseListViewController(
    val title: String,
    unfilteredItems: List<PoseListItem>,
) : ViewController() {
    /**
     * Drops items without a name and keeps only the first item for each repeated name, in the
     * original order.
     */
    val items = unfilteredItems.filter { it.name != null }.distinctBy { it.name }

    fun openPoseLibrary(poseLibraryUrl: String) {
        App.openUrl(poseLibraryUrl)
    }

    override val view = PoseListView(this)
}
