/*
 * Lays out the body of the search dialog. The requirement table sits above the variant-item
 * selection area, with a right margin, and the button column sits to the east. All three children
 * are built around the same dialog, and each method forwards to the one child that owns that
 * behaviour. The result is a thin routing layer between the dialog and its parts.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class VariantItemSearchPanel extends JPanel {
    /**
     * The margin is in pixels. It is used for the outer border and for the gap between the table
     * area and the button column.
     */
    static final int MARGIN_SIZE = 15;
    private VariantItemRequirementTablePanel virTablePanel;
    private VariantItemSelectionPanel viSelectionPanel;
    private VariantItemSearchButtonPanel viSearchButtonPanel;

    VariantItemSearchPanel(final VariantItemSearchDialog dialog) {
        super(new BorderLayout());
        this.setBorder(new EmptyBorder(MARGIN_SIZE, MARGIN_SIZE, MARGIN_SIZE, MARGIN_SIZE));
        final String tableHeader = Registry.getRegistry(this).getString("virTable.searchDialog.header");
        this.virTablePanel = new VariantItemRequirementTablePanel(tableHeader, dialog);
        this.viSelectionPanel = new VariantItemSelectionPanel(dialog);
        this.viSearchButtonPanel = new VariantItemSearchButtonPanel(dialog);
        final JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new EmptyBorder(0, 0, 0, MARGIN_SIZE));
        panel.add(this.virTablePanel, BorderLayout.CENTER);
        panel.add(this.viSelectionPanel, BorderLayout.SOUTH);
        super.add(panel, BorderLayout.CENTER);
        super.add(this.viSearchButtonPanel, BorderLayout.EAST);
    }

    void refreshTable() {
        this.virTablePanel.refresh();
    }

    void refreshButtons() {
        this.viSearchButtonPanel.refresh();
    }

    /**
     * The table is refreshed first, so that the buttons refresh against the new line's rows.
     */
    void refreshForNewBOMLine() {
        this.virTablePanel.refreshForNewBOMLine();
        this.refreshButtons();
    }

    void enableSearch() {
        this.viSelectionPanel.enableSearch();
    }

    void clearSearch() {
        this.viSelectionPanel.clearSearch();
    }

    IMANComponentItem getSelectedVI() {
        return this.viSelectionPanel.getSelectedVI();
    }

    void clickSearch() {
        this.viSelectionPanel.clickSearch();
    }
}
