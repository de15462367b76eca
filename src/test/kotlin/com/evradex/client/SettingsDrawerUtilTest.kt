package com.evradex.client

import org.junit.Assert.assertEquals
import org.junit.Test

class SettingsDrawerUtilTest {
    private fun config(sections: Boolean, large: Boolean) = DrawerHeightConfig(sections, large)

    @Test
    fun heightConfigTakesTheRoomiestLayoutThatFits() {
        // Two sections of 3 and 2 settings, above the 56 dp bottom bar: 588 dp with large tiles,
        // 552 with small, 488 with no sections and small tiles.
        val sizes = listOf(3, 2)
        assertEquals(config(true, true), SettingsDrawerUtil.heightConfig(600.0, sizes))
        assertEquals(config(true, false), SettingsDrawerUtil.heightConfig(560.0, sizes))
        assertEquals(config(false, false), SettingsDrawerUtil.heightConfig(300.0, sizes))
        // Four one-setting sections: their headers cost more than large tiles without sections.
        assertEquals(config(false, true), SettingsDrawerUtil.heightConfig(450.0, listOf(1, 1, 1, 1)))
    }

    @Test
    fun aSectionStartsBelowTheHeadersAndRowsBeforeIt() {
        val sizes = listOf(3, 2)
        assertEquals(36.0, SettingsDrawerUtil.sectionTop(0, sizes, largeTiles = true), 0.0)
        assertEquals(36.0 + 40 + 3 * 68, SettingsDrawerUtil.sectionTop(1, sizes, largeTiles = true), 0.0)
        assertEquals(36.0 + 32 + 3 * 64, SettingsDrawerUtil.sectionTop(1, sizes, largeTiles = false), 0.0)
    }
}
