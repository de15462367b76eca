package com.evradex.client.widget

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import com.evradex.AppActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TableViewTest {
    /** A page out of the start screen's pager is detached: rows added meanwhile show once it is back. */
    @Test
    fun rowsThatChangeWhileDetachedAreLaidOutWhenAttachedAgain() {
        // Constructing the app's activity registers it as the context views are made with.
        Robolectric.buildActivity(AppActivity::class.java).get()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val host = FrameLayout(activity).also(activity::setContentView)
        var rows = emptyList<TableRowInit>()
        val table = TableView({ TableContents(rows) }, null)
        val page = FrameLayout(activity).apply { addView(table, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)) }
        host.addView(page)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, table.childCount)

        host.removeView(page)
        rows = listOf(CustomRow.spacer(30))
        table.refresh()
        host.addView(page)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, table.childCount)
    }
}
