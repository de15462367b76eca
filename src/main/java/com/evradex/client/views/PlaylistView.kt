/*
 * Builds the playlist screen from a background, a header whose back action goes to the controller,
 * a one-unit-high tinted line under the header, and a table of songs. The table gets getContents
 * rather than a ready list, and getContents maps the controller's songs through rowFor. Each row
 * shows artwork, title and artist, and a tap passes its song to the controller.
 */
package com.evradex.client.views

import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.api.Song
import com.evradex.client.controllers.PlaylistViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.addBackground
import com.evradex.client.layout.below
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.header
import com.evradex.client.manifest
import com.evradex.client.resources.Colors
import com.evradex.client.widget.StructuredRow
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableRowInit
import com.evradex.client.widget.TableView
import com.evradex.client.widget.margin
import com.evradex.client.widget.defaultSeparator
import com.evradex.client.widget.tintBackground

class PlaylistView(private val controller: PlaylistViewController) : AbstractView(), View {

    private lateinit var tableView: TableView

    override val root: _RelativeLayout = createRelativeLayout {
        addBackground()
        val header = header(Strings.playlistTitle, onBackClicked = controller::onBackClicked)

        // Thin line between the header and the list
        val separatorColor = Colors.separatorWithAlpha(0.4)
        // The line is inset five units less than the standard margin, so it runs slightly wider
        // than content aligned to margin.
        val separatorMargin = margin - 5
        val separator = _RelativeLayout()
        // Each child is prepared and added to the relative layout before a LayoutView wraps it to
        // set size and position rules.
        LayoutView.prepare(separator)
        view.addView(separator)
        LayoutView<_RelativeLayout, _RelativeLayout>(separator).apply {
            horizontalMargin(separatorMargin)
            height(1)
            view.tintBackground(separatorColor)
            below(header)
        }

        // Passing the getContents reference lets the table ask for rows itself, so the rows come
        // from controller.songs as they are at the moment it asks.
        val table = TableView(::getContents, null)
        LayoutView.prepare(table)
        view.addView(table)
        LayoutView<_RelativeLayout, TableView>(table).apply {
            below(header)
            fillParent()
        }
        tableView = table
    }

    private fun getContents(): TableContents =
        TableContents(controller.songs.map { it.rowFor() }, defaultSeparator)

    /**
     * Every song row is 70 units tall, and its 40 by 40 artwork is loaded from the manifest's
     * artwork prefix joined with the song's imageUrl.
     */
    private fun Song.rowFor(): TableRowInit = StructuredRow.structuredRow(70, true) {
        addLeftImageUrl(
            imagePath = manifest.artworkUrlPrefix + imageUrl,
            width = 40,
            height = 40
        )

        // Inside the row builder `this` is the builder, so this@rowFor is needed to reach the
        // Song's title and artist.
        addTextColumn(
            text = this@rowFor.title,
            subtitle = this@rowFor.artist
        )

        addTrailingIcon()

        // The listener captures this row's song, so each row opens its own song.
        setOnClickListener { controller.openSong(this@rowFor) }
    }
}
