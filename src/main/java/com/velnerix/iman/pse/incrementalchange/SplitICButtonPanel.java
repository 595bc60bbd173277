/*
 * Button row for the split incremental change dialog, forwarding each button to the dialog. OK
 * applies and closes only if applying succeeds, Apply applies and leaves the dialog open, Discard
 * forwards to the dialog's discard, and Close disposes without applying.
 */
package com.velnerix.iman.pse.incrementalchange;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.ButtonPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class SplitICButtonPanel extends ButtonPanel
{
	private SplitIncrementalChangeDialog splitICDlg;
	private Registry reg;

	SplitICButtonPanel(SplitIncrementalChangeDialog splitICDlg)
	{
		this.splitICDlg = splitICDlg;
		// Button labels are read from this class's registry.
		this.reg = Registry.getRegistry(this);

		doLayout(new JButton[] { new OKButton(), new ApplyButton(), new DiscardButton(), new CloseButton() });
	}

	/**
	 * Only an IMANException counts as failure: it is shown in a message box and OK then keeps the
	 * dialog open; the boolean from the dialog's apply is ignored.
	 */
	private boolean apply()
	{
		try
		{
			splitICDlg.apply();
		}
		catch(IMANException ex)
		{
			MessageBox.post(ex);
			return false;
		}

		return true;
	}

	private void discard()
	{
		splitICDlg.discard();
	}

	private class OKButton extends JButton
	{
		OKButton()
		{
			super(reg.getString("button.OK"));
			addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					if(!apply()) return;

					splitICDlg.disposeDialog();
				}
			});
		}
	}

	private class ApplyButton extends JButton
	{
		ApplyButton()
		{
			super(reg.getString("button.Apply"));
			addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					apply();
				}
			});
		}
	}

	private class DiscardButton extends JButton
	{
		DiscardButton()
		{
			super(reg.getString("button.Discard"));
			addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					discard();
				}
			});
		}
	}

	private class CloseButton extends JButton
	{
		CloseButton()
		{
			super(reg.getString("button.Close"));
			addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					splitICDlg.disposeDialog();
				}
			});
		}
	}
}
