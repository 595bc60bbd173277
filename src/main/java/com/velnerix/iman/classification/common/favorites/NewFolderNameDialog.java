/*
 * Modal dialog that asks the user for the name of a new favorites folder. The constructor builds
 * the whole window and centres it: registry-supplied title and button labels, a text field, and OK
 * and Cancel buttons. run then shows it. Each button disposes the dialog and records in the static
 * isCancel flag which button closed it. Afterwards the caller reads the name through getInput,
 * which trims it and rejects a blank entry.
 */
package com.velnerix.iman.classification.common.favorites;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.G4MRegistry;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NewFolderNameDialog extends AbstractAIFDialog {
	private AbstractG4MContext m_context;
	private G4MRegistry m_registry;
	private Registry appReg;
	protected JTextField inputField = null;
	private String newFolderName;
	private G4MFavoritesTree m_g4mTree;
	private File favoritesRoot;
	boolean isAddNewFolderComp = false;
	protected JButton newFolderCancelButton;
	/**
	 * Static, so every dialog instance shares it; each button press overwrites it, so it reflects
	 * the last button pressed in any of these dialogs.
	 */
	protected static boolean isCancel = false;

	public NewFolderNameDialog(AbstractG4MContext context,
			G4MFavoritesTree g4mTree, String valueName, File newFavoritesRoot,
			boolean isAddNewFolderCom) {
		super(context.getApplication().getDesktop(), true);

		m_context = context;
		isAddNewFolderComp = isAddNewFolderCom;
		m_g4mTree = g4mTree;
		favoritesRoot = newFavoritesRoot;
		m_registry = new G4MRegistry(m_context);
		appReg = m_registry.getRegistry();
		// Builds the components here, so the dialog is complete before run makes it visible.
		newFolderNameAction(m_g4mTree, favoritesRoot);
	}

	@Override
	public void run() {
		setVisible(true);
	}

	private void newFolderNameAction(G4MFavoritesTree g4mTree1, File file1) {
		setTitle(appReg.getString("newFolderDialog.TITLE"));
		JPanel contentPane = new JPanel(new VerticalLayout(10, 10, 10, 10, 10));
		getContentPane().add(contentPane);
		final JButton okButton = new JButton(appReg.getString("ok"));
		// The mnemonic is the first character of the registry string; the Cancel button below does
		// the same.
		okButton
				.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				isCancel = false;
				disposeDialog();
			}
		});

		inputField = new JTextField(15);
		// Pressing Enter in the field clicks OK, so keyboard and mouse confirmation take the same
		// path and both leave isCancel false.
		inputField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				okButton.doClick();
			}
		});

		newFolderCancelButton = new JButton(appReg.getString("cancel"));
		newFolderCancelButton.setMnemonic((appReg.getString("cancel.MNEMONIC"))
				.charAt(0));
		newFolderCancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Set before disposing, so the flag already reads true once the dialog has closed.
				isCancel = true;
				disposeDialog();
			}
		});

		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(okButton);
		buttonPanel.add(newFolderCancelButton);
		contentPane.add("unbound.bind.center.center", inputField);
		contentPane.add("bottom.bind", buttonPanel);
		pack();
		centerToScreen();
		
		inputField.requestFocus();
	}

	/**
	 * Trims the text and returns it, so "  docs " gives "docs". A blank or all-space entry posts
	 * an error box and returns null, so callers must treat null as meaning no valid name.
	 */
	protected String getInput() {
		newFolderName = inputField.getText().trim();
		String retVal = null;
		if (newFolderName.length() <= 0) {
			MessageBox.post("Enter Valid Folder Name","Title", MessageBox.ERROR);
			inputField.setFocusable(true);

		} else {
			retVal = newFolderName;
		}
		return retVal;
	}
}
