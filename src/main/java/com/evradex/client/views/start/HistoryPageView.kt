/*
 * Builds the history screen: a title with a favorites toggle pinned to its right, then a subtitle
 * for empty-state messages above a table of practice rows. The table asks for its rows through
 * getContents, which maps HistoryPage.historyItems into rounded rows whose trailing icon depends
 * on the item's app type and favorite status. All shown state is read from HistoryPage, and update
 * re-reads title, rows, toggle and empty message, so it has to be called whenever HistoryPage
 * changes.
 */
package com.evradex.client.views.start

import android.view.Gravity
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.api.HistoryItem
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.icon
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.VerticalGravity
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignBottom
import com.evradex.client.layout.alignParentRight
import com.evradex.client.layout.alignTop
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.add
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.imageView
import com.evradex.client.layout.label
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.setGravity
import com.evradex.client.layout.setGravityDefaults
import com.evradex.client.layout.setWeight
import com.evradex.client.layout.verticalLayout
import com.evradex.client.resources.Colors
import com.evradex.client.resources.FontWeight
import com.evradex.client.resources.Images
import com.evradex.client.resources.TextAlign
import com.evradex.client.singleton.App
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.widget.CustomRow
import com.evradex.client.widget.Label
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableRowInit
import com.evradex.client.widget.TableView
import com.evradex.client.widget.TogglePill
import com.evradex.client.widget.hide
import com.evradex.client.widget.margin
import com.evradex.client.widget.roundedBackground
import com.evradex.client.widget.show
import org.jetbrains.anko.backgroundDrawable

/**
 * Page listing the user's practice history.
 */
class HistoryPageView : AbstractView(), View {
    /**
     * The builder assigns all four lateinit widget fields, so update can only run once root has
     * been built.
     */
    override val root: _RelativeLayout = createRelativeLayout {
        titleLabel = addLabel()

        // Taking the title's top and bottom edges keeps the toggle vertically centered on the
        // title line while it stays at the right margin.
        relativeLayout {
            alignTop(titleLabel)
            alignBottom(titleLabel)
            alignParentRight(margin)

            // Labels and state are passed as lambdas, so togglePill.refresh() re-reads
            // HistoryPage.isFavorites instead of a captured value; flipping the pill calls
            // HistoryPage.setShowFavorites.
            togglePill = add(
                    TogglePill(
                            { Strings.historyToggleOffTitle },
                            { Strings.historyToggleOnTitle },
                            { HistoryPage.isFavorites },
                            { HistoryPage.setShowFavorites(it) }
                    )
            ) {
                centerInParent()
            }
        }

        addRelativeLayout(true) {
            // Starts with no text; update either fills it with HistoryPage.emptyMessage or hides
            // it.
            subtitleLabel = label(
                    text = null,
                    align = TextAlign.LEFT,
                    anchorRight = true,
                    size = 14,
                    weight = FontWeight.REGULAR,
                    color = Colors.white
            ) {
                setDefaults()
            }

            // The function reference lets tableView.refresh() rebuild rows from the current
            // history list rather than a snapshot taken here.
            tableView = add(TableView(::getContents, null)) {
                setDefaults()
            }
        }
    }

    /**
     * Produces one row per history item in list order, so an empty history gives an empty table;
     * the subtitle is then the only content below the title.
     */
    private fun getContents(): TableContents =
            TableContents(
                    HistoryPage.historyItems.map { item: HistoryItem ->
                        practiceRow(
                                primaryText = item.primaryText,
                                secondaryText = with(HistoryUtil) { item.getSequenceName() },
                                iconInit = {
                                    // Another app's practices show that app's icon; favorites of this app show the favorite icon
                                    if (item.appType != App.appType()) {
                                        // The app-type check comes first, so an item from another
                                        // app shows that app's icon even if its sequence is a
                                        // favorite; a non-favorite item of this app adds no icon,
                                        // leaving only the padded container.
                                        val app = item.appType.icon()
                                        val iconSize = app.width
                                        val iconYOffset = app.height
                                        imageView(app) {
                                            // Sizes the view to the image's own width and height,
                                            // so the icon renders at its natural dimensions.
                                            size(iconSize, iconYOffset)
                                            setGravityDefaults()
                                        }
                                    } else if (HistoryUtil.isSequenceFavorite(item.sequenceId)) {
                                        val favorite = Images.favorite
                                        val iconSize = favorite.width
                                        val iconYOffset = favorite.height
                                        imageView(favorite) {
                                            size(iconSize, iconYOffset)
                                            setGravityDefaults()
                                        }
                                    }
                                },
                                onCellTap = { HistoryPage.openItem(item) }
                        )
                    }
            )


    /**
     * A null empty message hides the subtitle; any other value, including an empty string, is
     * shown as given.
     */
    fun update() {
        titleLabel.text = HistoryPage.title
        tableView.refresh()
        togglePill.refresh()
        val message = HistoryPage.emptyMessage
        if (message == null) {
            subtitleLabel.hide()
        } else {
            subtitleLabel.text = message
            subtitleLabel.show()
        }
    }

    /**
     * Assigned inside root's builder, never reassigned afterwards.
     */
    private lateinit var titleLabel: Label
    private lateinit var subtitleLabel: Label
    private lateinit var tableView: TableView

    private lateinit var togglePill: TogglePill

    companion object {
        /**
         * Builds the row via CustomRow.customRow with 90 as its size argument; the text column,
         * optional icon container and tap handling are all laid out inside one horizontal layout.
         */
        fun practiceRow(
                primaryText: String,
                secondaryText: String?,
                iconInit: LayoutView<*, _RelativeLayout>.() -> Unit,
                onCellTap: () -> Unit
        ): TableRowInit =
                CustomRow.customRow(90) {
                    horizontalLayout(gravity = VerticalGravity.CENTER_VERTICAL) {
                        spacing(6)
                        setDefaults()
                        setGravity(Gravity.CENTER_VERTICAL)
                        // Radius 10 with light gray at alpha 0.15 gives each row a faint rounded
                        // card behind its content.
                        view.backgroundDrawable = roundedBackground(10.0f, Colors.lightGrayWithAlpha(0.15))

                        verticalLayout {
                            // Weight 1 gives the text column all width left after the icon
                            // container, so long text wraps instead of pushing the icon out.
                            setWeight(1.0f)
                            setMargin(20)

                            label(
                                    text = primaryText,
                                    align = null,
                                    anchorRight = false,
                                    size = 14,
                                    weight = FontWeight.SEMIBOLD,
                                    color = Colors.white
                            ) {}

                            // Rows without secondary text get only the primary label; when present
                            // it is set to 3 lines.
                            if (secondaryText != null) {
                                label(
                                        text = secondaryText,
                                        align = null,
                                        anchorRight = false,
                                        size = 14,
                                        weight = FontWeight.MEDIUM,
                                        color = Colors.white
                                ) {
                                    setLines(3)
                                }
                            }
                        }

                        // iconInit runs with this padded relative layout as receiver, so whatever
                        // image it adds, or nothing, lands inside the 20 padding.
                        relativeLayout {
                            padding(20)
                            iconInit()
                        }

                        // The listener sits on the whole horizontal layout, so a tap anywhere on
                        // the row fires onCellTap, which for history rows opens the item through
                        // HistoryPage.openItem.
                        view.setOnClickListener { onCellTap() }
                    }
                }
    }
}
