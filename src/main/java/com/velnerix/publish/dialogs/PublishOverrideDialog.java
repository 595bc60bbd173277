/*
 * Shows a modal yes/no prompt with a caller-supplied title and message, and records the answer on
 * the portfolio panel through setPublishOverride. The constructor builds the whole layout, and
 * run() then displays it. OK stores true and Cancel stores false, and both hide and dispose the
 * dialog. Closing the window goes through the Cancel button, so any dismissal is recorded as
 * false.
 */
package com.velnerix.publish.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.publish.PublishingPortfolioPanel;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class PublishOverrideDialog extends AbstractAIFDialog
{
	/**
	 * Receives the answer; the dialog keeps no result of its own.
	 */
	private PublishingPortfolioPanel thePanel;
	private Registry registry;
	private JButton okButton;
	private JButton cancelButton;

	private String theTitle;
	private String theMessage;

	public PublishOverrideDialog(Frame theFrame, PublishingPortfolioPanel thePanel, String theTitle, String theMessage)
	{
		super(theFrame, true);

		this.thePanel = thePanel;
		this.registry = Registry.getRegistry(this);
		this.theTitle = theTitle;
		this.theMessage = theMessage;
		
		initializeDialog();
	}

	private void initializeDialog()
	{
		this.setTitle(this.theTitle);

		JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		getContentPane().add(mainPanel);

		JPanel messagePanel = new JPanel(new PropertyLayout());
		JPanel buttonPanel = new JPanel(new ButtonLayout());

		// The spaces around the message and the blank spacer label widen the dialog so the text
		// does not sit flush against its edges.
		JLabel theLabel = new JLabel("   " + theMessage + "   ");
		JLabel spaceLabel = new JLabel("             ");

		okButton = new JButton(registry.getString("ok"));
		// charAt(0) needs a non-empty "ok.MNEMONIC" registry entry; an empty value throws here
		// during construction.
		okButton.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				thePanel.setPublishOverride(true);
				
				setVisible(false);
				dispose();
			}
		});

		cancelButton = new JButton(registry.getString("cancel"));
		cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				thePanel.setPublishOverride(false);
				
				setVisible(false);
				dispose();
			}
		});

		// Closing is left to the listener below, which clicks Cancel so the panel is told false
		// before the dialog is disposed.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent event)
				{
					cancelButton.doClick();
				}
			});

		messagePanel.add("1.1.right.top.preferred.preferred", theLabel);
		messagePanel.add("2.1.right.top.preferred.preferred", spaceLabel);

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		mainPanel.add("unbound.bind.center.top", messagePanel);
		mainPanel.add("bottom.bind.center.top", buttonPanel);
		mainPanel.add("bottom.bind", new Separator());

		pack();
		centerToScreen(1.5, 1.0);
	}

	/**
	 * Because the dialog is modal, setVisible(true) blocks the caller until a button or the window
	 * close disposes it.
	 */
	public void run()
	{
		setVisible(true);
	}
}
