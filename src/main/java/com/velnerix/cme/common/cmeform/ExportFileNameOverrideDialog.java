/*
 * Asks whether an existing export file may be overwritten. OK stores true and Cancel stores false
 * in the FormPanel through setFileNameOk, and either button then closes the dialog. ExportForms
 * sets that flag to true before showing this dialog and reads it after run() returns, writing the
 * file only if the flag is still true.
 */
package com.velnerix.cme.common.cmeform;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks the user whether an existing export file may be overwritten.
 * The answer is passed back to the FormPanel through setFileNameOk().
 *
 */

public class ExportFileNameOverrideDialog extends AbstractAIFDialog
{
	private FormPanel theFormPanel;
	private Registry r;
	private JButton okButton;
	private JButton cancelButton;

	/**
	 *  The constructor
	 *  @param theFormPanel: the ui that is creating the dialog
	 */
	public ExportFileNameOverrideDialog(FormPanel theFormPanel)
	{
		super(theFormPanel.getApplication().getDesktop(), true);
		this.theFormPanel = theFormPanel;
		this.r = Registry.getRegistry(this);
		initializeDialog();
	}

	/**
	 *  Creates the dialog content.
	 *  Sets up the dialog layout, its content and actions
	 */
	private void initializeDialog()
	{
		setTitle(r.getString("export.file.name.override.TITLE"));

		JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		this.getContentPane().add(mainPanel);

		JPanel propPanel = new JPanel(new PropertyLayout());
		JPanel buttonPanel = new JPanel(new ButtonLayout());

		// The message is padded with spaces on both sides, which widens the dialog, and jl2 is a
		// blank second row that adds space below the message.
		JLabel label1 = new JLabel("   "+r.getString("export.file.name.override.dialog.description")+"   ");
		JLabel jl2 = new JLabel("             ");

		okButton = new JButton(r.getString("ok"));
		okButton.setMnemonic(r.getString("ok.MNEMONIC").charAt(0));
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				theFormPanel.setFileNameOk(true);
				disposeDialog();
			}
		});

		cancelButton = new JButton(r.getString("cancel"));
		cancelButton.setMnemonic(r.getString("cancel.MNEMONIC").charAt(0));
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				theFormPanel.setFileNameOk(false);
				disposeDialog();
			}
		});

		// Closing the window counts as Cancel, so the flag ends up false unless OK was pressed.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				cancelButton.doClick();		
			}
		});

		// build the panel
		propPanel.add("1.1.right.top.preferred.preferred", label1);
		propPanel.add("2.1.right.top.preferred.preferred", jl2);

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		
		mainPanel.add("unbound.bind.center.top", propPanel);
		mainPanel.add("bottom.bind.center.top", buttonPanel);
		mainPanel.add("bottom.bind", new Separator());
	
		pack();
		centerToScreen(1.5, 1);
	}


	/**
	 * Shows the dialog; the user's answer is read from the FormPanel's flag, not from this method.
	 */
	public void run()
	{
		setVisible(true);
	}
}
