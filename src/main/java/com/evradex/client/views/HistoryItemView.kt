/*
 * Builds the screen for one history entry: a back button, a title and subtitle, a grid of the
 * entry's settings with optional progress, a table of action rows, and at most one bottom button.
 * The HistoryItemViewController supplies all text and item data, and every click goes back to it.
 * The root layout is built at construction, which also assigns the lateinit label and table
 * fields. refresh() later uses those fields to rebuild the action rows through getContents and to
 * re-read the labels. The companion's detailSettingsView is a public extension on any
 * LinearLayout-based LayoutView.
 */
package com.evradex.client.views

import android.widget.LinearLayout
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.View
import com.evradex.client.api.AppType
import com.evradex.client.api.SettingSelectorValue
import com.evradex.client.displayName
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.VerticalGravity
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.addBackground
import com.evradex.client.layout.addOverlay
import com.evradex.client.layout.backButton
import com.evradex.client.layout.below
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.imageView
import com.evradex.client.layout.label
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.wrapView
import com.evradex.client.layout.verticalLayout
import com.evradex.client.layout.setWeight
import com.evradex.client.manifest
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images
import com.evradex.client.resources.TextAlign
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.widget.Label
import com.evradex.client.widget.StructuredRow
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableView
import com.evradex.client.widget.margin
import com.evradex.client.widget.defaultSeparator
import com.evradex.client.widget.tableView
import kotlin.math.roundToInt

/**
 * A view for history items
 */
class HistoryItemView(private val controller: HistoryItemViewController) : AbstractView(), View {
    /**
     * The lateinit fields declared after root are assigned inside this builder. Because those
     * declarations have no initializers, they do not overwrite the values set here.
     */
    override val root: _RelativeLayout = createRelativeLayout {
        addBackground()

        val back = backButton(onClick = controller::onBackClicked)

        // This column is anchored below the back button, so the back button stays outside it.
        verticalLayout {
            horizontalMargin(smallSpacing)
            below(back)
            // On Amazon builds the title is 18 instead of 20, and the subtitle below is 10 instead
            // of 12.
            titleLabel = label(controller.title, if (Util.isAmazon) 18 else 20, align = TextAlign.CENTER) {
                horizontalMargin(margin)
                bottomMargin(padding)
            }
            subtitleLabel = label(controller.subtitle, if (Util.isAmazon) 10 else 12, align = TextAlign.CENTER) {
                horizontalMargin(margin)
                bottomMargin(8)
            }

            // The item's selectors and completion fraction become the settings grid, with each
            // icon chosen by its app type.
            detailSettingsView(controller.item.appType, controller.item.selectors, controller.item.proportionCompleted) {
                fillWidth()
                bottomMargin(mediumSpacing)
                horizontalPadding(2 * margin)
            }

            // Passed as a function reference so that each refresh() rebuilds the rows and picks
            // up the current favorite state, playlist and share availability.
            tableView = tableView(this@HistoryItemView::getContents) {
                // A weight of 1 lets the table take whatever height is left between the settings
                // grid and the bottom button.
                setWeight(1f)
                fillWidth()
                viewApply {
                    // Rows are stacked from the bottom, so a short action list sits next to the
                    // bottom button instead of under the grid.
                    setStackFromBottom(true)
                }
            }

            // At most one bottom button is shown. Start practice wins when displayStart is true,
            // and if neither condition holds no button is added.
            if (controller.item.displayStart) {
                roundedTextButton(Strings.startPractice, onClick = controller::onStartPracticeClicked) {
                    bottomMargin(8)
                }
            } else if (controller.canOpenInOtherApp) {
                roundedTextButton(
                    Strings.openInApp(controller.item.appType.displayName()),
                    onClick = controller::openInOtherAppClicked
                ) {
                    bottomMargin(8)
                }
            }
        }
        // The overlay is added after the column, so it lies above it in the relative layout.
        contentView = addOverlay()
    }

    private lateinit var tableView: TableView
    private lateinit var contentView: android.view.View
    private lateinit var titleLabel: Label
    private lateinit var subtitleLabel: Label

    /**
     * The rows are rebuilt on every call, and listOfNotNull drops the optional rows whose
     * condition fails. Calling it twice after a favorite toggle therefore gives different first
     * rows.
     */
    private fun getContents(): TableContents {
        return TableContents(
            listOfNotNull(
                if (HistoryUtil.isSequenceFavorite(controller.item.sequenceId)) {
                    // Favorite state is read from HistoryUtil at build time, so this row shows
                    // either remove or add depending on the current sequence.
                    StructuredRow.leftIconRow(
                        Images.favoriteIcon,
                        Strings.removeFromFavorites,
                        onClick = controller::removeFromFavoritesClicked
                    )
                } else {
                    StructuredRow.leftIconRow(
                        Images.favoriteIcon,
                        Strings.addToFavorites,
                        textSize = 14,
                        onClick = controller::addToFavoritesClicked
                    )
                },
                StructuredRow.leftIconRow(
                    Images.editIcon,
                    Strings.editName,
                    textSize = 14,
                    onClick = controller::editNameClicked
                ),
                if (controller.item.songs.isNotEmpty()) {
                    // The playlist row appears only when the item has at least one song.
                    StructuredRow.leftIconRow(
                        Images.playlistIcon,
                        Strings.playlist,
                        textSize = 14,
                        onClick = controller::playlistClicked
                    )
                } else null,
                if (controller.showPoseList) {
                    // The pose row appears only when the controller says to show it, and its text
                    // comes from controller.poseListTitle.
                    StructuredRow.leftIconRow(
                        Images.poseIcon,
                        controller.poseListTitle,
                        textSize = 14,
                        onClick = controller::poseListClicked
                    )
                } else null,
                manifest.shareUrl?.let {
                    // The share row exists only while manifest.shareUrl is non-null, so a null URL
                    // simply drops the row.
                    StructuredRow.leftIconRow(
                        Images.shareIcon,
                        Strings.share,
                        textSize = 14,
                        onClick = controller::shareClicked
                    )
                },
                StructuredRow.leftIconRow(
                    Images.deleteIcon,
                    Strings.removeFromHistory,
                    textSize = 14,
                    onClick = controller::removeFromHistoryClicked
                )
            ),
            defaultSeparator
        )
    }

    /**
     * Rebuilds the table rows from getContents, then re-reads the title and subtitle from the
     * controller.
     */
    fun refresh() {
        tableView.refresh()
        titleLabel.text = controller.title
        subtitleLabel.text = controller.subtitle
    }

    companion object {
        /**
         * Spacing values in the layout's own units, used only by this view.
         */
        private const val padding = 20
        private const val mediumSpacing = 32
        private const val smallSpacing = 22

        /**
         * Each cell has weight 1 and width 0, so the two cells in a row split it evenly. Only the
         * left cell gets a 16 right margin, which keeps a gap between the pair.
         */
        private fun addSettingItem(setting: _LinearLayout, image: Image, text: String, addMargin: Boolean) =
            setting.wrapView().horizontalLayout(VerticalGravity.CENTER_VERTICAL) {
                setWeight(1f)
                width(0)
                if (addMargin) {
                    rightMargin(16)
                }

                imageView(image)
                label(text, 14) {
                    leftMargin(10)
                    topMargin(5)
                }
            }

        // Lays out the settings two per row, followed by the progress percentage if there is one
        fun LayoutView<*, out LinearLayout>.detailSettingsView(
            type: AppType?,
            settings: List<SettingSelectorValue>,
            progress: Double?,
            init: LayoutView<out LinearLayout, out LinearLayout>.() -> Unit = {}
        ): _LinearLayout = verticalLayout {
            // Index 0 is even, so the first setting always creates a row before currentRow is
            // read.
            lateinit var currentRow: _LinearLayout

            // With three settings, indices 0 and 1 share the first row and index 2 starts a second
            // row alone.
            settings.forEachIndexed { rowIndex, value ->
                val isFirstInRow = rowIndex % 2 == 0
                if (isFirstInRow) {
                    currentRow = horizontalLayout {
                        fillWidth()
                    }
                }

                addSettingItem(
                    setting = currentRow,
                    image = HistoryItemViewController.image(type, value.type),
                    text = value.label,
                    addMargin = isFirstInRow
                )
            }

            // With an even count, including zero, progress opens a new row as its left cell with
            // margin. With three settings it fills the empty right slot of the last row instead.
            if (progress != null) {
                if (settings.size % 2 == 0) {
                    currentRow = horizontalLayout {
                        fillWidth()
                    }
                }

                // A progress of 0.456 becomes 45.6, which rounds to 46 and is passed to
                // Strings.percent.
                addSettingItem(
                    setting = currentRow,
                    image = Images.progressIcon,
                    text = Strings.percent((progress * 100).roundToInt()),
                    addMargin = (settings.size % 2 == 0)
                )
            }
            // The caller's init runs on the outer vertical layout after all rows are added.
            init()
        }
    }
}
