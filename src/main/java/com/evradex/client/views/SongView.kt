/*
 * Builds a screen for one song: a back button, a row with its artwork thumbnail, title and artist,
 * a thin separator, a table of store links and a rounded button. Everything is read from the
 * controller's song while the root layout is built, and every tap goes to the controller. The link
 * table gets its rows from getContents, which adds one row for each link the song has.
 */
package com.evradex.client.views

import android.widget.ImageView
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.api.LinkType
import com.evradex.client.controllers.SongViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.VerticalGravity
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.backButton
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.setWeight
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.addBackground
import com.evradex.client.layout.verticalLayout
import com.evradex.client.manifest
import com.evradex.client.resources.Colors
import com.evradex.client.resources.Images
import com.evradex.client.singleton.activity
import com.evradex.client.widget.defaultSeparator
import com.evradex.client.widget.StructuredRow
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableView
import com.evradex.client.widget.margin
import com.evradex.client.widget.tintBackground
import com.squareup.picasso.Picasso

class SongView(
        private val controller: SongViewController
) : AbstractView(), View {
    override val root: _RelativeLayout = createRelativeLayout {

        addBackground()

        backButton { controller.onBackClicked() }

        verticalLayout {

            fillWidth()

            horizontalLayout(VerticalGravity.CENTER_VERTICAL) {
                wrapContent()
                alignParentRight(margin)

                // The artwork address is the manifest's artwork prefix joined to the song's own
                // image path.
                val imageUrl = manifest.artworkUrlPrefix + controller.song.imageUrl
                val image = ImageView(activity)
                LayoutView.prepare(image)
                view.addView(image)
                LayoutView(image).apply {

                    if (imageUrl != null) {
                        // Picasso's pending request for this ImageView is cancelled before the new
                        // load, so an earlier request cannot fill it later.
                        Picasso.with(activity).cancelRequest(view)
                        Picasso.with(activity).load(imageUrl).into(view)
                    }

                    // The thumbnail is a fixed 50x50 square.
                    size(50, 50)
                }
                imageView = image

                verticalLayout {

                    // Weight 1 gives the title and artist column whatever width the image leaves
                    // free in the row.
                    setWeight(1f)
                    alignParentRight(15)

                    label(text = controller.song.title, size = 18) {

                        alignParentLeft(7)
                    }

                    label(text = controller.song.artist, size = 14) {}
                }
            }

            // Thin translucent separator line
            val separator = _RelativeLayout()
            LayoutView.prepare(separator)
            view.addView(separator)
            LayoutView(separator).apply {

                padding(0)

                // A height of 1 makes the container a line, and the top offset of 14 spaces it
                // below the song row.
                height(1)

                view.tintBackground(Colors.blackWithAlpha(0.4))

                alignParentTop(14)
            }

            // The table gets getContents as a function reference rather than a list that was built
            // in advance.
            val table = TableView(this@SongView::getContents, null)
            LayoutView.prepare(table)
            view.addView(table)
            LayoutView(table).wrapContent()

            // This button is labelled restore but calls the same controller back handler as the
            // back button.
            roundedTextButton(text = Strings.restore, onClick = controller::onBackClicked) {

                alignParentTop(6)
                alignParentLeft(16)
            }
        }
    }

    /**
     * listOfNotNull drops each link whose URL is null, in the fixed order iTunes, Spotify, Amazon.
     * A song with only a Spotify URL gives a one-row table, and rows are divided by
     * defaultSeparator.
     */
    private fun getContents() = TableContents(
            listOfNotNull(
                    controller.song.itunesUrl?.let { itunesUrl ->
                        StructuredRow.leftIconRow(
                                Images.itunesIcon,
                                Strings.viewOnItunes
                        ) {
                            // The URL captured by let goes with its LinkType, so the tap uses the
                            // value that was present when the row was built.
                            controller.onLinkClicked(itunesUrl, LinkType.ITUNES)
                        }
                    },
                    controller.song.spotifyUrl?.let { spotifyUrl ->
                        StructuredRow.leftIconRow(
                                Images.spotifyIcon,
                                Strings.viewOnSpotify
                        ) {
                            controller.onLinkClicked(spotifyUrl, LinkType.SPOTIFY)
                        }
                    },
                    controller.song.amazonUrl?.let { amazonUrl ->
                        StructuredRow.leftIconRow(
                                Images.amazonIcon,
                                Strings.viewOnAmazon
                        ) {
                            controller.onLinkClicked(amazonUrl, LinkType.AMAZON)
                        }
                    }
            ),
            defaultSeparator
    )

    /**
     * This is lateinit with no initializer, so the value assigned while root is built above is not
     * reset by later initialization.
     */
    private lateinit var imageView: ImageView
}
