/*
 * Opens one recorded practice from the history page and turns its favorite on and then off. Each
 * time it waits for the user's stored properties on the server and checks that the button's label
 * switches.
 */
package com.evradex.jobs

import com.evradex.Harness
import com.evradex.client.Strings
import com.evradex.server.User
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class HistoryItemFavoriteH3Test {
    @Test
    fun addAndRemoveFavoriteReachTheServerAndTheRows() = Harness().use { h ->
        h.launch()
        // Takes the first sequence id returned by openHistory, which keys the user's properties
        // map.
        val (id) = h.openHistory()
        val user: User = h.server.users.byCred(com.evradex.client.manifest.cred)!!
        h.click("10 min Beginner")

        h.click(Strings.addToFavorites)
        h.waitFor("the favorite on the server") { user.properties[id]?.favorited == true }
        assertTrue(Strings.removeFromFavorites in h.texts())

        h.click(Strings.removeFromFavorites)
        h.waitFor("the favorite removed on the server") { user.properties[id]?.favorited == false }
        assertTrue(Strings.addToFavorites in h.texts())
    }
}
