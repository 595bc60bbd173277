/*
 * Shows a modal prompt asking whether to save changes to a portfolio dataset, labelled with the
 * dataset's name and type icon. Yes builds a SavePortfolioOperation on the panel and runs it
 * through the panel's session, posting any exception. No only closes the dialog. Both paths hide
 * and dispose the dialog, so the save is the only work a choice triggers.
 */
package com.velnerix.publish.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.publish.PublishingPortfolioPanel;
import com.velnerix.publish.operations.SavePortfolioOperation;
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

public class SavePortfolioChangesDialog extends AbstractAIFDialog
{
    private Registry registry;

	IMANComponentDataset dataset;
    PublishingPortfolioPanel panel;

    /**
     * The null Frame cast selects the Frame-owner constructor of the base dialog, and true makes
     * the dialog modal.
     */
    public SavePortfolioChangesDialog(IMANComponentDataset dataset, PublishingPortfolioPanel panel)
    {
        super((Frame) null, true);
        initialize(dataset, panel);
    }

    private void initialize(IMANComponentDataset dataset, PublishingPortfolioPanel panel)
    {
        registry = Registry.getRegistry(this);

        this.dataset = dataset;
        this.panel = panel;

        setTitle(registry.getString("savePortfolioChanges.TITLE"));

        JPanel mainPanel = new JPanel(new VerticalLayout(10, 10, 10, 10, 10));
        getContentPane().add(mainPanel);

        // Uses dataset.toString() as the label text, so the dataset must be non-null.
        JLabel messageLabel = new JLabel(dataset.toString(), IMANTypeRenderer.getIcon(dataset), SwingConstants.LEFT);
        JLabel captionLabel = new JLabel(registry.getString("okToSavePortfolio"));

        JButton savePortfolioButton = new JButton(registry.getString("yes"));
        savePortfolioButton.setMnemonic(registry.getString("yes.MNEMONIC").charAt(0));
        savePortfolioButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
				// Save portfolio changes
			    SavePortfolioOperation savePortfolioOperation = new SavePortfolioOperation(SavePortfolioChangesDialog.this.panel);
			    try
			    {
					// Errors in the save are reported but the dialog still closes, so the caller
					// cannot tell from this dialog whether the save worked.
					SavePortfolioChangesDialog.this.panel.getSession().performOperation(savePortfolioOperation);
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

        JButton dontSavePortfolioButton = new JButton(registry.getString("no"));
        dontSavePortfolioButton.setMnemonic(registry.getString("no.MNEMONIC").charAt(0));
        dontSavePortfolioButton.addActionListener(new ActionListener()
        {
            // Discards the changes simply by closing; unlike the page dialog, no asset sync runs
            // on this path.
            public void actionPerformed(ActionEvent event)
            {
                setVisible(false);
                dispose();
            }
        });

        JPanel buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.add(savePortfolioButton);
        buttonPanel.add(dontSavePortfolioButton);

        mainPanel.add("top.bind", messageLabel);
        mainPanel.add("top.bind", captionLabel);
        mainPanel.add("bottom.bind", buttonPanel);

        pack();
        centerToScreen();
    }
}
