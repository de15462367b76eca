/*
 * Builds the screen shown after a practice session. It has a black background, a right-aligned
 * header message, the song attribution, a thin separator, a table of optional action rows, a Done
 * button and an overlay. The root builder assigns the three lateinit fields (headerLabel,
 * tableView, overlayView), so root must be built before reloadTable, showOverlay, hideOverlay or
 * setMessage run. Otherwise those calls throw UninitializedPropertyAccessException. Row taps, the
 * Done button and the song data all go through the controller, and the screen only reflects state.
 */
package com.evradex.client.views

import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.View
import com.evradex.client.controllers.PostPracticeViewController
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.heightPercent
import com.evradex.client.layout.label
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.setWeight
import com.evradex.client.widget.tableView
import com.evradex.client.layout.verticalLayout
import com.evradex.client.layout.addOverlay
import com.evradex.client.layout.wrapContent
import com.evradex.client.controllers.start.MenuPage
import com.evradex.client.manifest
import com.evradex.client.resources.Colors
import com.evradex.client.resources.FontWeight
import com.evradex.client.resources.Images
import com.evradex.client.resources.TextAlign
import com.evradex.client.singleton.Network
import com.evradex.client.widget.Label
import com.evradex.client.widget.StructuredRow
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableView
import com.evradex.client.widget.defaultSeparator
import com.evradex.client.widget.hide
import com.evradex.client.widget.show
import com.evradex.client.widget.tintBackground

class PostPracticeView(
    private val controller: PostPracticeViewController
) : AbstractView(), View {

    override val root = createRelativeLayout {
        view.tintBackground(Colors.black)

        // The header is created without text. setMessage later fills it in and switches it between
        // shown and hidden.
        headerLabel = label(
            size = if (Util.isTablet) 13 else 15,
            weight = FontWeight.MEDIUM,
            align = TextAlign.RIGHT,
            color = Colors.white
        ) {
            heightPercent(50)
            horizontalMargin(16)
        }

        verticalLayout {
            wrapContent()
            label(
                text = controller.songAttribution,
                size = 16,
                align = TextAlign.CENTER,
                weight = FontWeight.REGULAR,
                color = Colors.white
            ) {
                topMargin(48)
            }
            // thin separator line above the table
            relativeLayout {
                val color = Colors.lightGrayWithAlpha(0.4)
                horizontalMargin(0)
                height(1)
                view.tintBackground(color)
                verticalMargin(20)
            }
            // getContents is passed as a function reference rather than as a list built once.
            // reloadTable then refreshes this same table.
            tableView = tableView(this@PostPracticeView::getContents) {
                fillParent()
                // This is the only child of the vertical layout here given a weight, so the table
                // takes up the height left over between the separator and the Done button.
                setWeight(1f)
            }
            relativeLayout {
                verticalMargin(6)
                bottomMargin(16)
                roundedTextButton(
                    text = Strings.getDoneText(),
                    onClick = controller::onBackClicked
                )
            }
        }
        // The overlay is created after every other child, making it the last child added to the
        // root layout.
        overlayView = addOverlay()
    }

    private lateinit var tableView: TableView

    /**
     * Each row is either built or replaced by null, and listOfNotNull drops the nulls. The kept
     * rows stay in this fixed order: membership, feedback, playlist, pose list, share, save. For
     * example, with only a share URL and songs available, the table shows the playlist row and
     * then the share row. If no condition holds, the table has no rows.
     */
    private fun getContents(): TableContents {
        return TableContents(
            rows = listOfNotNull(
                manifest.membershipButtonText.let { title ->
                    // the membership row is not offered while offline
                    if (title != null && !Network.isOffline()) {
                        StructuredRow.leftIconRow(
                            image = Images.membership,
                            text = title,
                            onClick = controller::onCloseClicked
                        )
                    } else null
                },
                if (manifest.practiceFeedbackMessage != null) {
                    StructuredRow.leftIconRow(
                        image = Images.feedback,
                        text = Strings.getFeedbackTitle(),
                        onClick = controller::openFeedbackMessage
                    )
                } else null,
                if (controller.hasSongs()) {
                    StructuredRow.leftIconRow(
                        image = Images.playlist,
                        text = Strings.getPlaylistTitle(),
                        onClick = controller::showPlaylist
                    )
                } else null,
                if (controller.hasPoseList) {
                    StructuredRow.leftIconRow(
                        image = Images.poseList,
                        text = controller.getPoseListTitle(),
                        onClick = controller::showPoseList
                    )
                } else null,
                if (manifest.shareUrl != null) {
                    StructuredRow.leftIconRow(
                        image = Images.share,
                        text = Strings.getShareTitle(),
                        onClick = MenuPage::shareApp
                    )
                } else null,
                if (controller.shouldShowHistory()) {
                    StructuredRow.leftIconRow(
                        image = Images.save,
                        text = Strings.getSaveTitle(),
                        onClick = controller::saveClicked
                    )
                } else null
            ),
            defaultSeparator
        )
    }

    /**
     * Fails if called before root has built the table.
     */
    fun reloadTable() {
        tableView.refresh()
    }

    private lateinit var overlayView: android.view.View

    fun showOverlay() {
        overlayView.show()
    }

    fun hideOverlay() {
        overlayView.hide()
    }

    private lateinit var headerLabel: Label

    /**
     * A null message clears the label text and hides the label; any non-null string, even an empty
     * one, sets the text and shows it.
     */
    fun setMessage(message: String?) {
        headerLabel.setText(message)
        if (message == null) {
            headerLabel.hide()
        } else {
            headerLabel.show()
        }
    }
}
