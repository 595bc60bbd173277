/*
 * Modal dialog that stacks a description label, the split panel built for the given selection, and
 * the button row. Apply and discard from the buttons are passed on to the split panel, and getApp
 * hands the application to whoever holds the dialog.
 */
package com.velnerix.iman.pse.incrementalchange;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class SplitIncrementalChangeDialog extends AbstractAIFDialog
{
	/**
	 * Used both as the layout gap between regions and as the label's margin on all four sides.
	 */
	static final int GAP = 5;
	static final int MARGIN = GAP;

	private AbstractAIFUIApplication theApp;
	private SplitIncrementalChangePanel splitICPanel;

	public SplitIncrementalChangeDialog(Frame parent, AbstractAIFUIApplication theApp, IMANComponent selection)
	{
		super(parent, true);
		this.theApp = theApp;

		final Registry reg = Registry.getRegistry(this);
		this.setTitle(reg.getString("splitICDialog.TITLE"));

		Container content = this.getContentPane();
		content.setLayout(new BorderLayout(GAP, GAP));

		JLabel message;

		message = new JLabel(reg.getString("splitICDialog.DESC"));
		message.setBorder(new EmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));
		content.add(message, BorderLayout.NORTH);

		splitICPanel = new SplitIncrementalChangePanel(this, selection);
		content.add(splitICPanel, BorderLayout.CENTER);

		content.add(new SplitICButtonPanel(this), BorderLayout.SOUTH);
	}

	/**
	 * An IMANException is not caught here; it reaches the button panel, which shows it.
	 */
	boolean apply() throws IMANException
	{
		return splitICPanel.apply();
	}

	void discard()
	{
		splitICPanel.discard();
	}

	AbstractAIFUIApplication getApp()
	{
		return this.theApp;
	}
}
