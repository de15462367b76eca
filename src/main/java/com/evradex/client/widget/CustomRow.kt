package com.evradex.client.widget

import android.annotation.SuppressLint
import android.view.Gravity
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.label
import com.evradex.client.layout.setGravity
import com.evradex.client.resources.Colors
import com.evradex.client.resources.FontWeight
import java.util.Locale

/**
 * A table row whose contents init builds.
 */
@SuppressLint("ViewConstructor")
class CustomRow(init: LayoutView<*, CustomRow>.() -> Unit) : TableRow() {
    init {
        LayoutView(this).init()
    }

    companion object {
        /**
         * A null height wraps the contents. Custom rows span the width, so separators go between
         * them.
         */
        fun customRow(heightDp: Int?, init: LayoutView<*, CustomRow>.() -> Unit): TableRowInit =
            TableRowInit(heightDp, true) { CustomRow(init) }

        /** An upper-case title above a group of rows. */
        fun sectionHeader(title: String): TableRowInit =
            TableRowInit(50, false) {
                CustomRow {
                    label(title.uppercase(Locale.ROOT), 13, FontWeight.SEMIBOLD, Colors.lightGray) {
                        setGravity(Gravity.BOTTOM or Gravity.LEFT)
                        leftMargin = margin
                        bottomMargin = 8
                    }
                }
            }

        /** Empty space of the given height. */
        fun spacer(height: Int): TableRowInit = TableRowInit(height, false) { CustomRow {} }
    }
}
