/*
 * Builds the offline practices screen: a title, an empty-state message, a table of practice cards
 * and a rounded button that asks OfflinePracticesPage to create a new offline practice. The table
 * pulls its rows through getContents, which lists in-progress downloads before saved practices,
 * each drawn by practiceRow. All data and callbacks come from OfflinePracticesPage. Label and
 * button texts are set only in refresh, so refresh has to run before the screen shows any of them.
 */
package com.evradex.client.views.start

import android.view.Gravity
import com.evradex.Color
import com.evradex.client.resources.Colors
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.OfflinePractices
import com.evradex.client.Strings
import com.evradex.client.controllers.start.OfflinePracticesPage
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.VerticalGravity
import com.evradex.client.layout.alignBottom
import com.evradex.client.layout.alignTop
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.imageButton
import com.evradex.client.layout.label
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.setCornerRadius
import com.evradex.client.layout.setGravity
import com.evradex.client.layout.setWeight
import com.evradex.client.widget.tableView
import com.evradex.client.layout.verticalLayout
import com.evradex.client.resources.Images
import com.evradex.client.widget.CustomRow
import com.evradex.client.widget.Label
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableRowInit
import com.evradex.client.widget.TableView
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.hide
import com.evradex.client.widget.roundedBackground
import com.evradex.client.widget.setImage
import com.evradex.client.widget.show
import com.evradex.client.widget.smallMargin
import com.evradex.client.widget.margin
import org.jetbrains.anko.backgroundDrawable

class OfflinePracticesPageView : AbstractView() {

    private lateinit var titleLabel: Label
    private lateinit var tableView: TableView
    private lateinit var emptyStateLabel: Label
    private lateinit var actionButton: TextButton

    override val root: _RelativeLayout = createRelativeLayout {
        titleLabel = addLabel()

        // Aligning top and bottom to titleLabel gives this layout the same vertical band as the
        // title, inset by the standard margin on both sides.
        relativeLayout {
            alignTop(titleLabel)
            alignBottom(titleLabel)
            horizontalMargin(margin)
        }

        addRelativeLayout(withMargin = true) {
            emptyStateLabel = label(
                size = 14,
                weight = FontWeight.REGULAR,
                color = Color.opaqueBrandBlue,
                align = TextAlign.LEFT,
                multiline = true
            ) {
                wrapContent()
            }

            // getContents is passed as a function reference rather than a built list, so the table
            // can ask for rows again and get the current downloads and practices.
            tableView = tableView(contentsProvider = ::getContents) {
                topMargin(smallMargin)
                wrapHeight()
            }

            // Tapping only starts the creation prompt; any new download shows up here on a later
            // refresh.
            actionButton = roundedTextButton(
                verticalPadding = margin,
                onClick = { OfflinePracticesPage.promptCreateOfflinePractice() }
            ) {
                setCornerRadius(10)
            }
        }
    }

    /**
     * Download rows come first and saved practices follow, joined with +. For example, 2 downloads
     * and 3 practices give 5 rows with the two downloads on top. Download rows get no onClick, so
     * tapping their body does nothing, and their remove icon cancels the download. Practice rows
     * play on tap, and their icon deletes the practice.
     */
    private fun getContents(): TableContents {
        val inProgressDownloadRows = OfflinePracticesPage.getDownloadsInProgress().map { progress: OfflinePractices.DownloadInProgress ->
            val primaryText = progress.primaryText
            // The progress text is produced by OfflinePracticesPage from the progress object, not
            // read from a field on it.
            val secondaryText = OfflinePracticesPage.getDownloadProgressText(progress)
            practiceRow(
                primaryText = primaryText,
                secondaryText = secondaryText,
                onAccessoryClick = { -> OfflinePracticesPage.cancelOfflineDownload(progress) }
            )
        }

        val offlinePracticeRows = OfflinePracticesPage.getOfflinePractices().map { practice: OfflinePractices.OfflinePractice ->
            practiceRow(
                primaryText = practice.primaryText,
                secondaryText = practice.secondaryText,
                onClick = { -> OfflinePracticesPage.playOfflinePractice(practice) },
                onAccessoryClick = { -> OfflinePracticesPage.deleteOfflinePractice(practice) }
            )
        }

        return TableContents(inProgressDownloadRows + offlinePracticeRows)
    }

    /**
     * The empty-state label is visible only when both lists are empty, so a single pending
     * download is enough to hide it. These lists are fetched again here, separately from the fetch
     * in getContents.
     */
    fun refresh() {
        titleLabel.text = OfflinePracticesPage.title
        tableView.refresh()
        if (OfflinePracticesPage.getOfflinePractices().isEmpty() && OfflinePracticesPage.getDownloadsInProgress().isEmpty()) {
            emptyStateLabel.show()
        } else {
            emptyStateLabel.hide()
        }
        // Both texts are reassigned on every refresh, whatever the empty state is.
        emptyStateLabel.text = Strings.noOfflinePracticesText()
        actionButton.text = Strings.offlinePracticesButtonText()
    }

    companion object {
        /**
         * Every row is a fixed 90 dp card with 6 units of padding and a corner radius of 10 on
         * light gray at 0.15 alpha. The text column has weight 1, so it takes all the width the
         * remove icon leaves. A null secondaryText leaves out the second label, and a shown one is
         * capped at 3 lines.
         */
        fun practiceRow(primaryText: String, secondaryText: String?, onClick: (() -> Unit)? = null, onAccessoryClick: (() -> Unit)? = null): TableRowInit = CustomRow.customRow(heightDp = 90) {
            horizontalLayout(gravity = VerticalGravity.CENTER_VERTICAL) {
                padding(6)
                wrapContent()
                setGravity(Gravity.CENTER_VERTICAL)
                view.backgroundDrawable = roundedBackground(10f, Colors.lightGrayWithAlpha(0.15))

                verticalLayout {
                    setWeight(1f)
                    marginStart = 20

                    label(
                        size = 14,
                        weight = FontWeight.SEMIBOLD,
                        color = Color.opaqueBrandBlue,
                        text = primaryText
                    )
                    if (secondaryText != null) {
                        label(
                            size = 14,
                            weight = FontWeight.MEDIUM,
                            color = Color.opaqueBrandBlue,
                            text = secondaryText
                        ) {
                            maxLines(3)
                        }
                    }
                }
                // The tap handler covers the whole card and is attached only when onClick is
                // given.
                if (onClick != null) {
                    this.onClick { onClick() }
                }
                // The button is sized to the remove icon's own width and height. Its end margin of
                // 20 mirrors the text column's start margin, and cancel and delete both use this
                // icon.
                if (onAccessoryClick != null) {
                    relativeLayout {
                        marginEnd = 20
                        val icon = Images.removeIcon()
                        imageButton {
                            size(icon.width, icon.height)
                            this.onClick(onAccessoryClick)
                            view.setImage(icon)
                        }
                    }
                }
            }
        }
    }
}
