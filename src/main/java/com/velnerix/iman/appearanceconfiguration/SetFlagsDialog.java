/*
 * Modal dialog that lets the user pick three flags at once (spatial data, pre-release and
 * published) and packs the choices into one Byte. The constructor stores the initial flags and
 * permissions, then calls createDialog. createDialog fills each combo, selects the item matching
 * the initial flag, and attaches a renderer holding its own copy of that combo's tooltips. OK sets
 * ok and computes sumTotal from the selected indexes before closing, while Cancel clears ok and
 * closes without computing. The caller reads ok and getSumTotal once the dialog is gone.
 */
package com.velnerix.iman.appearanceconfiguration;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 *
 *  A dialog invoked in case the multiselect "Set Flags..." has been called by
 *  the user
 *
 */
class SetFlagsDialog extends AbstractAIFDialog {

    private JButton okButton, cancelButton;
    private Registry reg;
    private JComboBox spatialCombo = new JComboBox();
    private JComboBox releasedCombo = new JComboBox();
    private JComboBox publishedCombo = new JComboBox();
    private boolean hasApps = false;
    private boolean canPublish = false;
    /**
     * Holds the initial values in the order spatial, pre-release, published. A null entry means
     * nothing to preselect; otherwise 0 picks the first state and any other value the second.
     */
    Byte[] flags = null;
    /**
     * Shared scratch list that is refilled for each combo. Each renderer clones it, so it must be
     * filled before that combo's renderer is built and cleared only afterwards.
     */
    Vector tips = new Vector();
    /**
     * Stays null unless OK was pressed.
     */
    Byte sumTotal = null;
    boolean ok = false;

    /**
     * appExist locks the spatial and pre-release combos to their current value, and isPublished
     * alone decides whether the published combo can be changed.
     */
    SetFlagsDialog(ApprSetTable tableReference, String projectName, String partName, String revisionName, Byte[] initFlags, boolean appExist, boolean isPublished) {
        super(tableReference.parent, true);
        flags = initFlags;
        hasApps = appExist;
        canPublish = isPublished;
        createDialog();
    }

    private void createDialog() {
        reg = Registry.getRegistry(this);
        GridBagLayout gbl = new GridBagLayout();
        // One constraints object is reused for all three rows. GridBagLayout.setConstraints stores
        // a copy, so changing gridy and fill afterwards affects only later components.
        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0f, 0f, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);

        getContentPane().setLayout(gbl);
        setTitle(reg.getString("setFlags.TITLE"));
        JPanel flagsPanel = new JPanel(new GridLayout(1, 3, 10, 10));

        JPanel spatialComboPanel = new JPanel(new GridLayout(2, 1, 5, 5));
        spatialComboPanel.setBorder(BorderFactory.createEtchedBorder());
        JLabel spatialComboLabel = new JLabel(reg.getString("setFlagsSpatial.MSG"));
        spatialComboLabel.setHorizontalAlignment(JLabel.CENTER);
        JPanel releasedComboPanel = new JPanel(new GridLayout(2, 1, 5, 5));
        releasedComboPanel.setBorder(BorderFactory.createEtchedBorder());
        JLabel releasedComboLabel = new JLabel(reg.getString("setFlagsPreRelease.MSG"));
        releasedComboLabel.setHorizontalAlignment(JLabel.CENTER);
        JPanel publishedComboPanel = new JPanel(new GridLayout(2, 1, 5, 5));
        publishedComboPanel.setBorder(BorderFactory.createEtchedBorder());
        JLabel publishedComboLabel = new JLabel(reg.getString("setFlagsPublished.MSG"));
        publishedComboLabel.setHorizontalAlignment(JLabel.CENTER);
        tips.removeAllElements();

        //create the group of spatial data indicator
        spatialCombo.removeAllItems();
        // When appearances exist, the combo is disabled and holds only the icon for the current
        // flag, so the user sees the value but cannot change it. A null flag leaves the combo
        // empty.
        spatialCombo.setEnabled(!hasApps);
        if (hasApps) {
            if (flags[0] != null) {
                if (flags[0].intValue() == 0) {
                    spatialCombo.addItem(ApprSetTable.iconWoS);
                    tips.add(ApprSetTable.textWoS);
                    spatialCombo.setToolTipText(ApprSetTable.textWoS);
                } else {
                    spatialCombo.addItem(ApprSetTable.iconWS);
                    tips.add(ApprSetTable.textWS);
                    spatialCombo.setToolTipText(ApprSetTable.textWS);
                }
                spatialCombo.setSelectedIndex(0);
            }
        } else {
            // When unlocked, both states are offered in fixed order, without-spatial then
            // with-spatial, matching the index that doFind multiplies. If the flag is null, the
            // first item stays selected, because the combo model selects the first item added.
            spatialCombo.addItem(ApprSetTable.iconWoS);
            spatialCombo.addItem(ApprSetTable.iconWS);
            spatialCombo.setToolTipText(ApprSetTable.textWoS);
            tips.add(ApprSetTable.textWoS);
            tips.add(ApprSetTable.textWS);
            if (flags[0] != null) {
                if (flags[0].intValue() == 0) {
                    spatialCombo.setSelectedIndex(0);
                } else {
                    spatialCombo.setSelectedIndex(1);
                    spatialCombo.setToolTipText(ApprSetTable.textWS);
                }
            }
        }
        // Keeps the combo's own tooltip in step with the selection: any index above 0 is the
        // with-spatial state.
        spatialCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (spatialCombo.getSelectedIndex() > 0) {
                    spatialCombo.setToolTipText(ApprSetTable.textWS);
                } else {
                    spatialCombo.setToolTipText(ApprSetTable.textWoS);
                }
            }
        });
        spatialCombo.setRenderer(new ComboBoxRenderer(spatialCombo, tips));
        spatialComboPanel.add(spatialComboLabel);
        spatialComboPanel.add(spatialCombo);
        flagsPanel.add(spatialComboPanel);

        // Cleared only after the spatial renderer has taken its copy.
        tips.removeAllElements();
        //create the selection group for the pre-release flag
        releasedCombo.removeAllItems();
        releasedCombo.setEnabled(!hasApps);
        if (hasApps) {
            if (flags[1] != null) {
                if (flags[1].intValue() == 0) {
                    releasedCombo.addItem(ApprSetTable.iconReleased);
                    tips.add(ApprSetTable.textReleased);
                    releasedCombo.setToolTipText(ApprSetTable.textReleased);
                } else {
                    releasedCombo.addItem(ApprSetTable.iconPreRelease);
                    tips.add(ApprSetTable.textPreRelease);
                    releasedCombo.setToolTipText(ApprSetTable.textPreRelease);
                }
                releasedCombo.setSelectedIndex(0);
            }
        } else {
            releasedCombo.addItem(ApprSetTable.iconReleased);
            releasedCombo.addItem(ApprSetTable.iconPreRelease);
            releasedCombo.setToolTipText(ApprSetTable.textReleased);
            tips.add(ApprSetTable.textReleased);
            tips.add(ApprSetTable.textPreRelease);
            // Defaults to released, so a null pre-release flag still leaves a defined selection.
            releasedCombo.setSelectedIndex(0);
            if (flags[1] != null) {
                if (flags[1].intValue() == 0) {
                    releasedCombo.setSelectedIndex(0);
                } else {
                    releasedCombo.setSelectedIndex(1);
                    releasedCombo.setToolTipText(ApprSetTable.textPreRelease);
                }
            }
        }
        releasedCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (releasedCombo.getSelectedIndex() > 0) {
                    releasedCombo.setToolTipText(ApprSetTable.textPreRelease);
                } else {
                    releasedCombo.setToolTipText(ApprSetTable.textReleased);
                }
            }
        });
        releasedCombo.setRenderer(new ComboBoxRenderer(releasedCombo, tips));
        releasedComboPanel.add(releasedComboLabel);
        releasedComboPanel.add(releasedCombo);
        flagsPanel.add(releasedComboPanel);

        tips.removeAllElements();
        //create the selection group for the published flag
        publishedCombo.removeAllItems();
        // The published combo always lists both states, whatever hasApps is; only canPublish
        // decides whether it is enabled.
        publishedCombo.addItem(ApprSetTable.iconUnPublished);
        publishedCombo.addItem(ApprSetTable.iconPublished);
        publishedComboPanel.add(publishedComboLabel);
        publishedComboPanel.add(publishedCombo);
        tips.add(ApprSetTable.textUnPublished);
        tips.add(ApprSetTable.textPublished);
        publishedCombo.setRenderer(new ComboBoxRenderer(publishedCombo, tips));
        publishedCombo.setSelectedIndex(0);
        publishedCombo.setEnabled(canPublish);
        publishedCombo.setToolTipText(ApprSetTable.textUnPublished);
        // The published flag is applied only when the spatial flag is also non-null; otherwise the
        // unpublished default stays selected.
        if (flags[0] != null) {
            if (flags[2] != null) {
                if (flags[2].intValue() == 0) {
                    publishedCombo.setSelectedIndex(0);
                    publishedCombo.setToolTipText(ApprSetTable.textUnPublished);
                } else {
                    publishedCombo.setSelectedIndex(1);
                    publishedCombo.setToolTipText(ApprSetTable.textPublished);
                }
            }
        }
        publishedCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (publishedCombo.getSelectedIndex() > 0) {
                    publishedCombo.setToolTipText(ApprSetTable.textPublished);
                } else {
                    publishedCombo.setToolTipText(ApprSetTable.textUnPublished);
                }
            }
        });
        flagsPanel.add(publishedComboPanel);

        JPanel tempPanel1 = new JPanel(new GridLayout(1, 2, 10, 10));
        cancelButton = new javax.swing.JButton(reg.getString("cancel"));
        okButton = new javax.swing.JButton(reg.getString("ok"));
        okButton.setEnabled(true);

        // OK records acceptance before doFind, which computes the result and closes the dialog.
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                ok = true;
                doFind();
            }
        });
        tempPanel1.add(okButton);
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                ok = false;
                disposeDialog();
            }
        });
        tempPanel1.add(cancelButton);


        gbl.setConstraints(flagsPanel, gbc);
        getContentPane().add(flagsPanel);

        // Row 1 holds a separator stretched across the width, and row 2 holds the buttons at their
        // natural size.
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        Separator hSeparator = new Separator();
        gbl.setConstraints(hSeparator, gbc);
        getContentPane().add(hSeparator);

        gbc.gridy = 2;
        gbc.fill = GridBagConstraints.NONE;
        gbl.setConstraints(tempPanel1, gbc);
        getContentPane().add(tempPanel1);
    }

    private void doFind() {
        // Packs the selections as bits: spatial index times 4, pre-release index times 2,
        // published index times 1. For example, with-spatial (1), released (0) and published (1)
        // give 4 + 0 + 1 = 5, and with the two-item combos the result lies between 0 and 7. A
        // locked combo holds one item, so its index and term are 0 whichever flag its icon shows.
        sumTotal = new Byte((byte) (4 * spatialCombo.getSelectedIndex() + (2 * (releasedCombo.getSelectedIndex()) + publishedCombo.getSelectedIndex())));
        disposeDialog();
    }

    /**
     * Returns null unless OK was pressed, since only doFind assigns sumTotal.
     */
    Byte getSumTotal() {
        return sumTotal;
    }

    private class ComboBoxRenderer extends DefaultListCellRenderer {

        Vector myTips = null;
        JComboBox owner = null;

        public ComboBoxRenderer(JComboBox ownerCombo, Vector tips) {
            super();
            // Clones the list because the dialog clears and refills the shared tips vector for the
            // next combo.
            myTips = (Vector) tips.clone();
            owner = ownerCombo;
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (isSelected) {
                if (index > -1) {
                    // The tooltip is looked up by item position, so myTips must list its texts in
                    // the same order as the combo's items.
                    list.setToolTipText((String) myTips.get(index));
                }
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
                setOpaque(true);
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            if (value instanceof Icon) {
                setIcon((Icon) value);
            } else if (value == null) {
                setText("");
            } else {
                setText(value.toString());
            }
            return this;
        } //endmethod getListCellRendererComponent
    } //endinnerclass ComboBoxRenderer
}
