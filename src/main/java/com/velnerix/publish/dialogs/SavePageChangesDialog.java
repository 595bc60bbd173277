/*
 * Asks whether to save changes to a publishing page dataset, which is shown by its name and type
 * icon in a modal dialog with no parent frame. Yes runs a SavePageOperation through the panel's
 * session. No skips the save but still runs a SyncPageAssetsOperation directly on the calling
 * thread. On either path a failure is printed and posted in a message box, and the dialog is then
 * hidden and disposed, so one choice always closes it.
 */
package com.velnerix.publish.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.publish.operations.SavePageOperation;
import com.velnerix.publish.operations.SyncPageAssetsOperation;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class SavePageChangesDialog extends AbstractAIFDialog
{
    private Registry registry;

	/**
	 * Package-visible and assigned in initialize; the Yes and No listeners read the panel field
	 * through the outer instance.
	 */
	IMANComponentDataset dataset;
    PublishingPagePanel panel;

    public SavePageChangesDialog(IMANComponentDataset dataset, PublishingPagePanel panel)
    {
        super((Frame) null, true);
        initialize(dataset, panel);
    }

    private void initialize(IMANComponentDataset dataset, PublishingPagePanel panel)
    {
        registry = Registry.getRegistry(this);

        this.dataset = dataset;
        this.panel = panel;

        setTitle(registry.getString("savePageChanges.TITLE"));

        JPanel mainPanel = new JPanel(new VerticalLayout(10, 10, 10, 10, 10));
        getContentPane().add(mainPanel);

        // dataset.toString() supplies the label text, so a null dataset fails here during
        // construction.
        JLabel messageLabel = new JLabel(dataset.toString(), IMANTypeRenderer.getIcon(dataset), SwingConstants.LEFT);
        JLabel captionLabel = new JLabel(registry.getString("okToSavePage"));

        JButton savePageButton = new JButton(registry.getString("yes"));
        savePageButton.setMnemonic(registry.getString("yes.MNEMONIC").charAt(0));
        savePageButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
				// Save Page Changes
			    SavePageOperation savePageOperation = new SavePageOperation(SavePageChangesDialog.this.panel);
			    try
			    {
					// Runs through the session's performOperation rather than calling the
					// operation directly, unlike the No path below.
					SavePageChangesDialog.this.panel.getSession().performOperation(savePageOperation);
				}
			    catch(Exception e)
			    {
					e.printStackTrace();
					MessageBox.post(e);
				}

                // Reached whether the save succeeded or failed; there is no retry.
                setVisible(false);
                dispose();
            }
        });

        JButton dontSavePageButton = new JButton(registry.getString("no"));
        dontSavePageButton.setMnemonic(registry.getString("no.MNEMONIC").charAt(0));
        dontSavePageButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
				// Don't Save Page Changes, but sync assets anyway
			    SyncPageAssetsOperation syncPageAssetsOperation = new SyncPageAssetsOperation(SavePageChangesDialog.this.panel, true);
			    try
			    {
					// Runs synchronously inside the button handler, so the dialog stays open until
					// the sync finishes or throws.
					syncPageAssetsOperation.executeOperation();
				}
			    catch(Exception e)
			    {
					e.printStackTrace();
					MessageBox.post(e);
				}

                setVisible(false);
                dispose();
            }
        });

        JPanel buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.add(savePageButton);
        buttonPanel.add(dontSavePageButton);

        mainPanel.add("top.bind", messageLabel);
        mainPanel.add("top.bind", captionLabel);
        mainPanel.add("bottom.bind", buttonPanel);

        pack();
        centerToScreen();
    }
}
