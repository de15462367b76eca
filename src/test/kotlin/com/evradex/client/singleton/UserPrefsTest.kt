/*
 * Round-trips values through UserPrefs after attaching the preferences to a fresh activity and
 * clearing them. It checks that keys carrying an id are stored separately, and that lists keep
 * their order and type.
 */
package com.evradex.client.singleton

import com.evradex.AppActivity
import com.evradex.client.api.SettingSelectorType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserPrefsTest {
    @Before
    fun attachPreferences() {
        Robolectric.buildActivity(AppActivity::class.java).get()
        UserPrefsHelper.initPreferences()
        // Clearing first keeps values from one test out of the next.
        UserPrefs.clear()
    }

    @Test
    fun keysWithAnIdAreStoredApartAndRemovedAlone() {
        UserPrefs.setInt(Key.MixGroupAmount(3), 40)
        UserPrefs.setString(Key.PendingRequest("17"), "{}")
        UserPrefs.setString(Key.PendingRequest("18"), "[]")

        assertEquals(40, UserPrefs.getInt(Key.MixGroupAmount(3)))
        // The same key with another id is a separate entry, and an unset entry reads as null.
        assertNull(UserPrefs.getInt(Key.MixGroupAmount(4)))
        // Removing the entry for "17" leaves the one for "18" untouched.
        UserPrefs.remove(Key.PendingRequest("17"))
        assertNull(UserPrefs.getString(Key.PendingRequest("17")))
        assertEquals("[]", UserPrefs.getString(Key.PendingRequest("18")))
    }

    @Test
    fun listsComeBackInOrderAndEmptyListsComeBackEmpty() {
        UserPrefs.setList(Key.PendingRequestIds, listOf("2", "1"))
        UserPrefs.setList(Key.RecentSettingSelectors, listOf(SettingSelectorType.MIX))
        // An empty list must come back as an empty list, not null.
        UserPrefs.setList(Key.LengthOptionIds, emptyList<Int>())

        assertEquals(listOf("2", "1"), UserPrefs.getStringList(Key.PendingRequestIds))
        assertEquals(listOf(SettingSelectorType.MIX), UserPrefs.getSettingSelectorTypeList(Key.RecentSettingSelectors))
        assertEquals(emptyList<Int>(), UserPrefs.getIntList(Key.LengthOptionIds))
    }
}
