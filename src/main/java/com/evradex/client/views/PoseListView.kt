/*
 * Builds a pose list screen with the same frame as the playlist: a background, a header titled by
 * the controller, a thin tinted line and a table filling the rest. Rows come from
 * controller.items, and each shows a pose image, the pose name and its Sanskrit name. Rows with a
 * library URL suffix get a trailing icon and, on tap, open the full library URL through the
 * controller. Other rows get only a narrow right padding frame and no tap handler. Image and font
 * sizes are smaller when Util.isTablet is true.
 */
package com.evradex.client.views

import com.evradex.client.AbstractView
import com.evradex.client.View
import com.evradex.client.Util
import com.evradex.client.api.PoseListItem
import com.evradex.client.controllers.PoseListViewController
import com.evradex.client.layout.HorizontalGravity
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._FrameLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.addBackground
import com.evradex.client.layout.below
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.header
import com.evradex.client.layout.label
import com.evradex.client.layout.verticalLayout
import com.evradex.client.manifest
import com.evradex.client.resources.Colors
import com.evradex.client.resources.FontWeight
import com.evradex.client.widget.StructuredRow
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableView
import com.evradex.client.widget.margin
import com.evradex.client.widget.defaultSeparator
import com.evradex.client.widget.tintBackground

class PoseListView(private val controller: PoseListViewController) : AbstractView(), View {

    override val root: _RelativeLayout = createRelativeLayout {
        addBackground()
        val header = header(controller.title, 16, controller::onBackClicked)

        // Thin line between the header and the list
        val separatorColor = Colors.separatorWithAlpha(0.4)
        val separatorMargin = margin - 5
        val separator = _RelativeLayout()
        LayoutView.prepare(separator)
        view.addView(separator)
        LayoutView<_RelativeLayout, _RelativeLayout>(separator).apply {
            horizontalMargin(separatorMargin)
            height(1)
            view.tintBackground(separatorColor)
            below(header)
        }

        // As in the playlist, the table receives getContents as a reference and builds rows from
        // controller.items when it asks.
        val table = TableView(::getContents, null)
        LayoutView.prepare(table)
        view.addView(table)
        LayoutView<_RelativeLayout, TableView>(table).apply {
            below(header)
            fillParent()
        }
    }

    private fun getContents(): TableContents =
        TableContents(controller.items.map { item ->
            StructuredRow.structuredRow(107, true) {
                // On tablets the image is 132 by 74 and on phones 155 by 87, so both keep about
                // the same 1.78 width-to-height ratio.
                addLeftImageUrl(
                    imagePath = manifest.poseImageUrlPrefix + item.imageUrlSuffix,
                    width = if (Util.isTablet) 132 else 155,
                    height = if (Util.isTablet) 74 else 87
                )

                initTextFrame { configureItem(this, item) }

                // Copying the property into a local val lets the null check smart-cast it, and the
                // click lambda captures that same non-null value.
                val librarySuffix = item.libraryUrlSuffix
                if (librarySuffix != null) {
                    addTrailingIcon()
                    // The controller receives the complete URL, which is the manifest's library
                    // prefix joined with this item's suffix.
                    setOnClickListener { controller.openPoseLibrary(manifest.poseLibraryUrlPrefix + librarySuffix) }
                } else {
                    // Without a chevron the right side only keeps some padding
                    initRightFrame { configureRightContainer(this) }
                }
            }
        }, defaultSeparator)

    private fun configureItem(layout: LayoutView<*, _FrameLayout>, item: PoseListItem) {
        layout.fillParent()

        // The name and Sanskrit name stack top to bottom, left-aligned and 19 units in from the
        // image.
        layout.verticalLayout(HorizontalGravity.LEFT) {
            fillParent()
            leftMargin(19)

            label(
                item.name,
                if (Util.isTablet) 14 else 16,
                FontWeight.SEMIBOLD,
                Colors.white
            )

            // The Sanskrit name may wrap, but it is capped at three lines so long names stay
            // within a bounded height.
            label(
                item.sanskritName,
                if (Util.isTablet) 12 else 14,
                FontWeight.MEDIUM,
                Colors.whiteWithAlpha(0.75),
                multiline = true
            ) {
                topMargin(2)
                viewApply { maxLines = 3 }
            }
        }
    }

    private fun configureRightContainer(layout: LayoutView<*, _FrameLayout>) {
        // The width matches the separator inset of margin minus five, which keeps the text off the
        // right edge when there is no icon.
        layout.width(margin - 5)
    }
}
