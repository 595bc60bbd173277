/*
 * A modal dialog that shows a given scroll pane above a single Close button. The constructor lays
 * it out, sizes it and centres it; startDialog repacks and then shows it, blocking until it is
 * closed. updateDialog repacks after the content changes and puts focus on Close.
 */
package com.velnerix.iman.classification.icadmin.hierarchy.commands;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.util.ButtonLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Popup to display a list of values
 **/
class ICAListValuesDialog extends AbstractAIFDialog
{
    private JScrollPane m_infoPanel;
    JButton m_closeButton;


    ICAListValuesDialog(JFrame owner, String title, JScrollPane infoPanel)
    {
        super(owner, title);
        m_infoPanel = infoPanel;

        // Modality has to be set before show so that show blocks.
        setModal(true);
        initializeDialog();
        pack();
        centerToScreen();
    }


    private void initializeDialog()
    {
        m_closeButton = new JButton("Close");
        m_closeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Closing the dialog lets the blocked show call in startDialog return.
                dispose();
            }
        });

        JPanel buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPanel.add(m_closeButton);

        JPanel mainPanel = new JPanel(new BorderLayout(10, 10));
        mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
                                                               BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        mainPanel.add(m_infoPanel, BorderLayout.CENTER);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        // Pressing Enter anywhere in the dialog triggers Close.
        getRootPane().setDefaultButton(m_closeButton);
        setContentPane(mainPanel);
    }


    public void startDialog()
    {
        updateDialog();
        show();
    }


    public void updateDialog()
    {
        // Validating before packing makes pack size the dialog to rows added since it was last
        // shown.
        validate();
        pack();

        m_closeButton.requestFocus();
    }

}
