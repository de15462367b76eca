/*
 * Shows a full-screen language picker: a header whose action dismisses the screen, a table of
 * languages and a submit button pinned to the bottom. The table gets its rows from getContents,
 * which reads the language list and the current selection from the controller, and each row click
 * reports its index back to the controller. Callers use refreshTable to rebuild the rows and show
 * or hide to toggle the overlay.
 */
package com.evradex.client.views.menu


import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.controllers.menu.LanguageViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.above
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.addOverlay
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.header
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.alignWith
import com.evradex.client.widget.StructuredRow
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableView
import com.evradex.client.widget.defaultSeparator
import com.evradex.client.widget.hide
import com.evradex.client.widget.margin
import com.evradex.client.widget.show
import com.evradex.client.widget.rowHeight

class LanguageView(private val controller: LanguageViewController) : AbstractView(), View {
    override val root: _RelativeLayout = createRelativeLayout {
        fillParent()
        val header = header(Strings.language) { controller.dismiss() }

        val button = roundedTextButton(
            text = Strings.submit,
            size = 16,
            horizontalMargin = margin - 5,
            onClick = controller::onSubmitClicked
        ) { alignParentBottom(20) }

        // Table fills the space between the header and the submit button
        table = TableView(::getContents, null).also { tableView ->
            LayoutView.prepare(tableView)
            view.addView(tableView)
            LayoutView(tableView).apply {
                alignWith(header)
                above(button, 6)
            }
        }
        contentView = addOverlay()
    }

    /**
     * This property is lateinit and has no initializer, so the assignment made while root is
     * built, which comes earlier in declaration order, is not overwritten afterwards.
     */
    private lateinit var table: TableView

    private lateinit var contentView: android.view.View

    private fun getContents(): TableContents {
        // Rows follow the controller's language order. For example, with three languages and
        // selectedIndex() equal to 1, only the second row gets the trailing image and pressed
        // background, and an index outside the list marks no row.
        val rows = controller.languages().mapIndexed { index, language ->
            val isSelected = index == controller.selectedIndex()
            StructuredRow.structuredRow(rowHeight, !isSelected) {
                addTextColumn(language.displayName)
                if (isSelected) {
                    addTrailingImage()
                    setPressedBackground()
                }
                // The listener captures the row's position, not the language itself, so it depends
                // on languages() keeping the same order between refreshes.
                setOnClickListener { controller.selectLanguage(index) }
            }
        }
        return TableContents(rows, defaultSeparator)
    }

    /**
     * show and hide act only on the overlay view, not on the root layout.
     */
    fun show() = contentView.show()

    fun refreshTable() = table.refresh()

    fun hide() = contentView.hide()
}
