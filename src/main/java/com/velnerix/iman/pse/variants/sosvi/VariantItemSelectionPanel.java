/*
 * Manages the search button, the combo of found variant items and a reuse summary line beneath
 * them. Clicking Search asks the dialog's VariantItemRequirement for suitable variant items and,
 * when the requirement has no legacy options, builds the component reuse results. The combo and
 * titled border are then rebuilt from the requirement's current items. Choosing a combo entry
 * loads that item into the requirement or clears its values, and then refreshes the dialog's table
 * and buttons. Whether the search button is enabled doubles as the "results are stale" signal that
 * the title and summary text read. The PSE_VI_Search_Visibility preference gates the reuse button
 * and the count in the title.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

class VariantItemSelectionPanel extends JPanel {
    private VariantItemSearchDialog viSearchDialog;
    /**
     * This is null until a search builds it, and clearSearch sets it back to null. The reuse
     * button does nothing while it is null.
     */
    private ComponentModule componentReuseResults;
    private VISearchSummaryBorder summaryBorder;
    private VISearchButton searchButton;
    private VISearchResultsCombo viCombo;
    private ComponentReuseSummaryPanel reuseSummaryPanel;
    private FindVariantItemsPanel findVIsPanel;
    private Registry reg;
    /**
     * This is false only when PSE_VI_Search_Visibility is explicitly false. It also stays true if
     * reading that preference throws.
     */
    private boolean viSearchPrefEnabled;

    VariantItemSelectionPanel(final VariantItemSearchDialog dialog) {
        super(new BorderLayout());
        this.reg = Registry.getRegistry(this);
        this.viSearchDialog = dialog;
        this.componentReuseResults = null;
        // The construction order matters. The button takes its height from the combo, the reuse
        // panel takes its button height from the search button, and the find panel adds all three,
        // so each must already exist.
        this.viCombo = new VISearchResultsCombo();
        this.searchButton = new VISearchButton(this.viCombo.getPreferredSize().height);
        this.reuseSummaryPanel = new ComponentReuseSummaryPanel();
        this.findVIsPanel = new FindVariantItemsPanel();
        this.assembleComponents();
        final IMANSession session = this.viSearchDialog.getBOMLine().getIMANSession();
        this.viSearchPrefEnabled = true;
        IMANPreferenceService preferenceService = null;
        try {
            preferenceService = session.getPreferenceService();
            if (preferenceService.isFalse(IMANPreferenceService.IMAN_preference_all, "PSE_VI_Search_Visibility")) {
                this.viSearchPrefEnabled = false;
            }
        } catch (Exception e) {
        }
        // This overrides the enablement that ComponentReuseSummaryPanel set from isVi(), so the
        // preference decides the initial state.
        this.reuseSummaryPanel.reuseButton.setEnabled(this.viSearchPrefEnabled);
    }

    /**
     * This calls clearSearch and then repeats the same resets. It ends with the reuse view
     * disabled and the label showing the refresh prompt, because the search button is enabled
     * before the summary is written.
     */
    void enableSearch() {
        this.clearSearch();
        this.searchButton.setEnabled(true);
        this.reuseSummaryPanel.setEnableComponentReuseView(false);
        this.reuseSummaryPanel.summarizeReusePossibility();
        this.assembleComponents();
    }

    void clearSearch() {
        // Results are cleared on the requirement before the combo refreshes, so the combo rebuilds
        // from the cleared list.
        this.viSearchDialog.getVIRequirement().clearVariantItemSearchResults();
        this.componentReuseResults = null;
        this.viCombo.refresh();
        // The button must be enabled before summarizeReusePossibility, which reads that state to
        // choose the refresh message.
        this.searchButton.setEnabled(true);
        this.reuseSummaryPanel.summarizeReusePossibility();
        this.reuseSummaryPanel.setEnableComponentReuseView(false);
        this.assembleComponents();
    }

    IMANComponentItem getSelectedVI() {
        final Object selectedItem = this.viCombo.getSelectedItem();
        // The combo is filled only from getCurrentVariantItems, so any non-null selection is cast
        // to IMANComponentItem.
        return (selectedItem == null) ? null : ((IMANComponentItem) selectedItem);
    }

    /**
     * Enables the button first, because doClick has no effect on a disabled button.
     */
    void clickSearch() {
        this.searchButton.setEnabled(true);
        this.searchButton.doClick();
    }

    /**
     * A fresh border is installed so the new title is shown. The find panel is re-added at CENTER,
     * where BorderLayout keeps a single component.
     */
    private void assembleComponents() {
        this.summaryBorder = new VISearchSummaryBorder();
        this.setBorder(this.summaryBorder);
        super.add(this.findVIsPanel, BorderLayout.CENTER);
    }

    private class FindVariantItemsPanel extends JPanel {
        private static final int INSET = 7;

        FindVariantItemsPanel() {
            super(new BorderLayout(5, 5));
            this.setBorder(new EmptyBorder(INSET, INSET, INSET, INSET));
            this.add(VariantItemSelectionPanel.this.searchButton, BorderLayout.WEST);
            this.add(VariantItemSelectionPanel.this.viCombo, BorderLayout.CENTER);
            this.add(VariantItemSelectionPanel.this.reuseSummaryPanel, BorderLayout.SOUTH);
        }
    }

    private class ComponentReuseSummaryPanel extends JPanel {
        private JLabel reuseLabel;
        private JButton reuseButton;

        ComponentReuseSummaryPanel() {
            super(new BorderLayout(5, 0));
            // The label is right-aligned; 4 is SwingConstants.RIGHT.
            this.reuseLabel = new JLabel(VariantItemSelectionPanel.this.reg.getString("viSelection.reuse.clickSearch"),
                    4);
            this.reuseButton = new JButton(VariantItemSelectionPanel.this.reg.getString("viSelection.reuse.view"));
            this.reuseButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (VariantItemSelectionPanel.this.componentReuseResults == null) {
                        return;
                    }
                    final ComponentReuseDialog dial = new ComponentReuseDialog(VariantItemSelectionPanel.this.viSearchDialog,
                            VariantItemSelectionPanel.this.componentReuseResults);
                    dial.pack();
                    dial.setLocationRelativeTo(VariantItemSelectionPanel.this.viSearchDialog);
                    dial.show();
                }
            });
            this.setEnableComponentReuseView(false);
            final Dimension dimension = this.reuseButton.getPreferredSize();
            dimension.height = VariantItemSelectionPanel.this.searchButton.getPreferredSize().height;
            this.reuseButton.setPreferredSize(dimension);
            this.reuseButton.setEnabled(!VariantItemSelectionPanel.this.viSearchDialog.isVi());
            this.add(this.reuseLabel, BorderLayout.CENTER);
            this.add(this.reuseButton, BorderLayout.EAST);
        }

        void setEnableComponentReuseView(final boolean reuseView) {
            this.reuseButton.setEnabled(reuseView);
        }

        /**
         * While the search button is enabled, results are treated as stale and the label asks for
         * a refresh. Otherwise reuse is possible only when reuse results exist and their structure
         * has variant items. The message key is then built as viSelection.reuse.reusePossible or
         * viSelection.reuse.noReuse.
         */
        void summarizeReusePossibility() {
            boolean reusePossible = false;
            String message = "????";
            if (VariantItemSelectionPanel.this.searchButton.isEnabled()) {
                message = VariantItemSelectionPanel.this.reg.getString("viSelection.reuse.clickSearch.refresh");
            } else {
                reusePossible = (VariantItemSelectionPanel.this.componentReuseResults != null
                        && VariantItemSelectionPanel.this.componentReuseResults.structureHasVariantItems());
                message = VariantItemSelectionPanel.this.reg
                        .getString("viSelection.reuse." + ((reusePossible) ? "reusePossible" : "noReuse"));
            }
            this.reuseLabel.setText(message);
        }
    }

    private class VISearchResultsCombo extends JComboBox {
        VISearchResultsCombo() {
            this.refresh();
            this.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // An index below zero means an empty list or no selection, so nothing is
                    // loaded.
                    if (VISearchResultsCombo.this.getSelectedIndex() < 0) {
                        return;
                    }
                    // An entry whose text is empty clears the requirement's variant item values
                    // instead of loading an item.
                    if (VISearchResultsCombo.this.getSelectedItem().toString().length() == 0) {
                        VariantItemSelectionPanel.this.viSearchDialog.getVIRequirement().clearVariantItemValues();
                    } else {
                        try {
                            VariantItemSelectionPanel.this.viSearchDialog.getVIRequirement()
                                    .loadVariantItem((IMANComponentItem) VISearchResultsCombo.this.getSelectedItem());
                        } catch (Exception ex) {
                            MessageBox.post(ex);
                        }
                    }
                    // The table and buttons are refreshed in every case, including after a load
                    // failure has been posted.
                    VariantItemSelectionPanel.this.viSearchDialog.refreshTable();
                    VariantItemSelectionPanel.this.viSearchDialog.refreshButtons();
                }
            });
            this.setEnabled(!VariantItemSelectionPanel.this.viSearchDialog.isVi());
        }

        void refresh() {
            this.removeAllItems();
            final IMANComponentItem[] items = VariantItemSelectionPanel.this.viSearchDialog.getVIRequirement()
                    .getCurrentVariantItems();
            // A null list means no search has run yet, so the combo stays empty.
            if (items == null) {
                return;
            }
            for (int i = 0; i < items.length; ++i) {
                this.addItem(items[i]);
            }
        }
    }

    private class VISearchButton extends JButton {
        VISearchButton(final int comboHeight) {
            super(VariantItemSelectionPanel.this.reg.getString("viSelection.search"));
            final Dimension dimension = this.getPreferredSize();
            dimension.height = comboHeight;
            this.setPreferredSize(dimension);
            this.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        // Only the requirement search runs when the requirement has legacy
                        // options. componentReuseResults then keeps whatever value it already had.
                        VariantItemSelectionPanel.this.viSearchDialog.getVIRequirement().findSuitableVariantItems();
                        if (!VariantItemSelectionPanel.this.viSearchDialog.getVIRequirement().hasLegacyOptions()) {
                            VariantItemSelectionPanel.this.componentReuseResults = VariantItemSelectionPanel.this.viSearchDialog
                                    .identifyReuse();
                        }
                    } catch (Exception ex) {
                        // On failure the error is shown and the handler stops. The button stays
                        // enabled, and the combo, title and flag are left unchanged.
                        MessageBox.post(ex);
                        ex.printStackTrace();
                        return;
                    }
                    VariantItemSelectionPanel.this.viCombo.refresh();
                    VariantItemSelectionPanel.this.assembleComponents();
                    VariantItemSelectionPanel.this.viSearchDialog.refreshButtons();
                    // The button is disabled before the summary is written. This makes
                    // summarizeReusePossibility and the title report the results instead of the
                    // refresh prompt.
                    VISearchButton.this.setEnabled(false);
                    VariantItemSelectionPanel.this.reuseSummaryPanel
                            .setEnableComponentReuseView(VariantItemSelectionPanel.this.viSearchPrefEnabled);
                    VariantItemSelectionPanel.this.reuseSummaryPanel.summarizeReusePossibility();
                    VariantItemSelectionPanel.this.viSearchDialog.setSearchPerformed(true);
                    // Buttons are refreshed a second time, after the searched flag is set, so that
                    // the button panel sees it.
                    VariantItemSelectionPanel.this.viSearchDialog.refreshButtons();
                }
            });
            this.setEnabled(!VariantItemSelectionPanel.this.viSearchDialog.isVi());
        }
    }

    private class VISearchSummaryBorder extends TitledBorder {
        VISearchSummaryBorder() {
            super(new EtchedBorder());
        }

        @Override
        public String getTitle() {
            String title = VariantItemSelectionPanel.this.reg.getString("viSelection.leader");
            // A count or status is appended in parentheses only when the visibility preference is
            // on. For example, with three items found after a search, the title reads the leader,
            // then "(3 ", then the viSelection.found text and ")".
            if (VariantItemSelectionPanel.this.viSearchPrefEnabled) {
                title += " (";
                final IMANComponentItem[] items = VariantItemSelectionPanel.this.viSearchDialog.getVIRequirement()
                        .getCurrentVariantItems();
                // The checks run in order: not yet searched, then stale because the search button
                // is enabled, then an empty result, then the item count.
                if (items == null) {
                    title += VariantItemSelectionPanel.this.reg.getString("viSelection.clickSearch");
                } else if (VariantItemSelectionPanel.this.searchButton.isEnabled()) {
                    title += VariantItemSelectionPanel.this.reg.getString("viSelection.clickSearch.refresh");
                } else if (items.length == 0) {
                    title += VariantItemSelectionPanel.this.reg.getString("viSelection.noneFound");
                } else {
                    title = title + items.length + " " + VariantItemSelectionPanel.this.reg.getString("viSelection.found");
                }
                title += ")";
            }
            return title;
        }
    }
}
