/*
 * Provides OK, Apply and Close buttons for the option definition dialog. Apply and OK both call
 * apply, which asks the dialog to write its MVL and shows any IMANException in a message box. OK
 * closes the dialog only when that write succeeds, while Close disposes it without writing.
 */
package com.velnerix.iman.pse.variants.modularvariants.options;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.ButtonPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

class OptionDefinitionButtonPanel extends ButtonPanel
{
	private OptionDefinitionDialog optionDialog;
	private Registry reg;

	OptionDefinitionButtonPanel(OptionDefinitionDialog optionDialog)
	{
		this.optionDialog = optionDialog;
		// The registry must be set before the buttons below are built, because their constructors
		// read their labels from it.
		reg = Registry.getRegistry(this);
		JButton[] buttons = { new OKButton(), new ApplyButton(), new CloseButton() };
		doLayout(buttons);
		// Adds 20 pixels of space above the buttons.
		setBorder(new EmptyBorder(20, 0, 0, 0));
	}

	/**
	 * Returns false on a failed write, so OK keeps the dialog open.
	 */
	private boolean apply()
	{
		try
		{
			optionDialog.writeMvl();
			return true;
		}
		catch (IMANException e)
		{
			MessageBox.post(e);
			return false;
		}
	}

	private class CloseButton extends JButton
	{
		CloseButton()
		{
			super(reg.getString("buttonPanel.close"));
			addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					optionDialog.disposeDialog();
				}
			});
		}
	}

	private class ApplyButton extends JButton
	{
		ApplyButton()
		{
			super(reg.getString("buttonPanel.apply"));
			addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					apply();
				}
			});
		}
	}

	private class OKButton extends JButton
	{
		OKButton()
		{
			super(reg.getString("buttonPanel.ok"));
			addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					if (apply())
					{
						optionDialog.disposeDialog();
					}
				}
			});
		}
	}
}
