/*
 * A drawer tile that shows a section title in uppercase semibold white, aligned to the bottom of a
 * frame, with its opacity driven by the drawer's progress.
 */
package com.evradex.client.widget

import com.evradex.client.SettingsDrawerUtil
import com.evradex.client.api.SettingSelectorSection
import com.evradex.client.layout.createFrameLayout
import com.evradex.client.layout.gravityBottom
import com.evradex.client.layout.label
import com.evradex.client.layout.wrapContent
import com.evradex.client.resources.Colors
import com.evradex.client.resources.FontWeight
import java.util.Locale

class HeaderTile(
    private val section: SettingSelectorSection
) : DrawerTile {
  val root = createFrameLayout {
    // Locale.ROOT keeps the uppercasing independent of the device locale.
    label(section.title.uppercase(Locale.ROOT), 15, FontWeight.SEMIBOLD, Colors.white) {
      size(wrapContent, wrapContent)
      gravityBottom(11)
      finish()
    }
  }

  override fun setProgress(progress: Double) {
    root.alpha = lerp(0.0, 1.0, progress, SettingsDrawerUtil.progress(), 1.0).toFloat()
  }
}
