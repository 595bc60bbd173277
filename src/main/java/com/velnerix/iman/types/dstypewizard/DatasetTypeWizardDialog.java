/*
 * A modal dialog that hosts the dataset type wizard. The constructor stores the parent frame,
 * session and types panel. initializePanel then builds a DatasetTypeWizardPanel from them and this
 * dialog, sizes the dialog to fit, and centres it on the screen.
 */
package com.velnerix.iman.types.dstypewizard;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.types.TypesApplicationPanel;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;

import javax.swing.JPanel;

/**
 * Launches the Dataset Type Wizard Dialog
 *
 */
public class DatasetTypeWizardDialog extends AbstractAIFDialog
{
	private Frame parentFrame = null;
	private IMANSession session = null;
	private TypesApplicationPanel appPanel;

	public DatasetTypeWizardDialog(Frame parent, IMANSession dbSession, TypesApplicationPanel panel)
	{
		// true makes the dialog modal.
		super(parent, true);

		parentFrame = parent;
		session = dbSession;
		appPanel = panel;

		initializePanel();
	}
	
	public void initializePanel()
	{
		setTitle(Registry.getRegistry(this).getString("dsTypeWizardDialog.TITLE"));

		final JPanel contentPane = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		this.getContentPane().add(contentPane);

		contentPane.add("unbound.bind", new DatasetTypeWizardPanel(parentFrame,
			session, this, appPanel));

		// pack runs before centerToScreen so the dialog's size is known when it is positioned.
		pack();
		
		centerToScreen(1.4, 1.0, 0.5, 0.4);
	}
}
