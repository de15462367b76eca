package com.evradex.jobs

import android.view.MotionEvent
import android.widget.TextView
import com.evradex.Harness
import com.evradex.client.SequenceSettings
import com.evradex.client.api.SettingSelectorType.LEVEL
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.server.Catalog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** S6c: a drawer tile opens its setting's choices; the choice selected is kept, shown, and sent for new length options. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class ChangeSettingS6cTest {
    @Test
    fun aTileChangesItsSettingAndTheSettingsThatHangOnIt() = Harness().use { h ->
        h.launch()
        // On screen: collapsed, the recent settings' values; open, every setting's name.
        val recent = SequenceSettings.getRecentSelectors(manifest.numRecentSettingsToShow)
        assertTrue(h.texts().toString(), h.texts().containsAll(recent.map(SequenceSettings::getSelectedValueText)))
        h.click("Show or hide practice settings")
        val names = SequenceSettings.getSections().flatMap { it.items }.map { SequenceSettings.getSelectedLabel(it.type) }
        assertTrue(h.texts().toString(), h.texts().containsAll(names))
        assertFalse("Pace" in h.texts())
        h.click("Beginner")
        assertTrue(h.top is SelectorViewController)
        // A finger on a group's label reaches it: the choices lie below the labels.
        val label = h.views(TextView::class.java).first { it.text.toString() == "Advanced" }
        val at = IntArray(2).also(label::getLocationInWindow).map(Int::toFloat)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            h.activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + label.width / 2, at[1] + label.height / 2, 0))
        }
        h.settle()
        assertEquals(2, (h.top as SelectorViewController).selectedGroup)
        h.click("Intermediate")
        h.click("Select")
        assertEquals(listOf(StartViewController), h.app.viewControllers)

        assertEquals(Catalog.INTERMEDIATE, SequenceSettings.getSelectedOptionId(LEVEL))
        // The intermediate level brings its pace setting into the drawer.
        assertTrue(h.find("Intermediate") != null)
        assertTrue(h.find("Pace") != null)
        val user = h.server.users.byCred(App.credentials())!!
        h.waitFor("the settings to reach the server") { user.settings[Catalog.LEVEL_NODE] == Catalog.INTERMEDIATE }
        h.waitFor("the longer lengths") { SequenceSettings.getOptions(com.evradex.client.api.SettingSelectorType.LENGTH).size == Catalog.lengths.size }
    }
}
