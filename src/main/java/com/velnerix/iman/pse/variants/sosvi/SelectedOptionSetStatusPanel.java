/*
 * Shows a one-line status of the selected option set in an etched, lowered label whose text comes
 * from a ConfigurationStatus built for that set.
 */
package com.velnerix.iman.pse.variants.sosvi;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

class SelectedOptionSetStatusPanel extends JPanel {
    private JLabel statusLabel;
    private ConfigurationStatus configStatus;
    //============================
    // Constructor
    //============================
    SelectedOptionSetStatusPanel(SelectedOptionSet selectedOptionSet) {
        super(new GridLayout(1,1));
        configStatus = new ConfigurationStatus(selectedOptionSet);
        setBorder( new EmptyBorder(15,0,0,0));
        statusLabel=new JLabel();
        statusLabel.setBorder( new EtchedBorder(EtchedBorder.LOWERED));
        // Fills the label before it is added, so it has text when first shown.
        refresh();
        add(statusLabel);
    }
    //============================
    // Method: refresh
    //============================
    void refresh() {
        // The status is recomputed first, so the label and its tooltip both carry the current
        // text.
        configStatus.refresh();
        String statusText=configStatus.toString();
        statusLabel.setText(statusText);
        statusLabel.setToolTipText(statusText);
    }


}
