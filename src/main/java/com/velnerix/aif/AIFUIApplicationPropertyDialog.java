/*
 * Builds a modal dialog that edits the title, tooltip, icon, rollover icon and session of one
 * application button, each stored under a key made from the button's action command. The
 * constructor fills text fields and an editable combo box from the registry, and setVisible packs
 * and centres the dialog before showing it. Pressing OK runs updateData, which finds the user's
 * portal property file, writes the five keys and closes the file, then reloads the button and
 * refreshes its parent panel. Cancel disposes the dialog without writing anything.
 */
package com.velnerix.aif;

import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyFile;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * AIFUIApplicationPropertyDialog provides for updating the properties of the 
 * application represented by AIFUIApplicationButton.  
 * When the OK button is pressed, the 
 * method updateData() will write the properties out to the user's portal properties file
 * and then reload the button object with the new properties.
 * @see AIFUIApplicationButton
 * @see AIFUIApplicationButtonPanel
 */

public class AIFUIApplicationPropertyDialog extends AbstractAIFDialog
{

	/**
	 * Its action command prefixes every property key read and written here, and the button is
	 * reloaded after a successful save.
	 */
	private AIFUIApplicationButton applicationButton;

	private JButton okButton;
	/**
	 * Used as the owner of the message boxes and of the property-file lookup in updateData.
	 */
	private Frame parentFrame;

	JTextField titleTextField;
	JTextField toolTipTextField;
	JTextField iconTextField;
	JTextField rolloverIconTextField;
	JComboBox<String> sessionComboBox;

	public AIFUIApplicationPropertyDialog(Frame frame, AIFUIApplicationButton button)
	{
		// Display dialog as a modal dialog.
		super(frame, true);

		parentFrame = frame;

		// Obtain message registry for current class.
		Registry dialogRegistry = Registry.getRegistry(this);

		applicationButton = button;
		// For an action command "X" the keys are "X.TITLE", "X.TIP", "X.ICON", "X.ROLLOVER_ICON"
		// and "X.SESSION".
		String appActionCommand = applicationButton.getActionCommand();

		// The cast requires the button's icon to be an ImageIcon or null; any other Icon type
		// throws ClassCastException here.
		ImageIcon icon = (ImageIcon) applicationButton.getIcon();

		setTitle(dialogRegistry.getString("propertiesDialog.TITLE") + " " + dialogRegistry.getString(appActionCommand + ".TITLE"));
		getContentPane().setLayout(new VerticalLayout());

		JPanel panel = new JPanel(new ButtonLayout());

		okButton = new JButton(dialogRegistry.getString("ok"));
		// The mnemonic is the first character of the registry value, with "O" as the default.
		okButton.setMnemonic(dialogRegistry.getString("ok.MNEMONIC", "O").charAt(0));

		okButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				// updateData reports its own failures and returns, so the dialog is disposed
				// whether or not the save succeeded.
				updateData();
				disposeDialog();
			}

		});

		JButton cancelButton = new JButton(dialogRegistry.getString("cancel"));
		cancelButton.setMnemonic(dialogRegistry.getString("cancel.MNEMONIC", "C").charAt(0));

		cancelButton.addActionListener(new IC_DisposeActionListener());

		panel.add(okButton);
		panel.add(cancelButton);

		JPanel propertyPanel = new JPanel(new PropertyLayout());

		titleTextField = new JTextField(20);
		titleTextField.setText(dialogRegistry.getString(appActionCommand + ".TITLE", ""));

		toolTipTextField = new JTextField(30);
		toolTipTextField.setText(dialogRegistry.getString(appActionCommand + ".TIP", ""));

		iconTextField = new JTextField(25);
		iconTextField.setText(dialogRegistry.getString(appActionCommand + ".ICON", ""));

		rolloverIconTextField = new JTextField(25);
		rolloverIconTextField.setText(dialogRegistry.getString(appActionCommand + ".ROLLOVER_ICON", ""));

		String[] availableSessions = dialogRegistry.getStringArray("availableSessions");
		// The array is one slot longer so that index 0 can hold an empty entry meaning no session;
		// two available sessions give ["", s1, s2].
		String[] sessionNames = new String[availableSessions.length + 1];
		sessionNames[0] = "";

		for (int i = 0; i < availableSessions.length; i++)
		{
			sessionNames[i + 1] = availableSessions[i];
		}

		sessionComboBox = new JComboBox<String>(sessionNames);
		// Being editable, the box accepts a typed session name, and setSelectedItem below displays
		// the stored name even when it is not one of the listed choices.
		sessionComboBox.setEditable(true);

		String defaultSessionName = dialogRegistry.getString(appActionCommand + ".SESSION", "");
		sessionComboBox.setSelectedItem(defaultSessionName);

		propertyPanel.add("1.1.right.top", new JLabel(dialogRegistry.getString("application.TITLE")));
		propertyPanel.add("1.2", titleTextField);
		propertyPanel.add("2.1.right.top", new JLabel(dialogRegistry.getString("application.TOOL_TIP")));
		propertyPanel.add("2.2", toolTipTextField);
		propertyPanel.add("3.1.right.top", new JLabel(dialogRegistry.getString("application.ICON")));
		propertyPanel.add("3.2", iconTextField);
		propertyPanel.add("4.1.right.top", new JLabel(dialogRegistry.getString("application.ROLLOVER_ICON")));
		propertyPanel.add("4.2", rolloverIconTextField);
		propertyPanel.add("5.1.right.top", new JLabel(dialogRegistry.getString("application.SESSION")));
		propertyPanel.add("5.2", sessionComboBox);

		getContentPane().add("top", new JLabel(dialogRegistry.getString(appActionCommand + ".TITLE"), icon, JLabel.LEFT));
		getContentPane().add("top", new Separator());
		getContentPane().add("bottom", panel);
		getContentPane().add("bottom", new Separator());
		getContentPane().add("unbound", propertyPanel);
	}

	public void setVisible(boolean b)
	{
		// Hiding skips the packing, centring and focus steps.
		if (!b)
		{
			super.setVisible(false);
			return;
		}
		// Packing first gives centerToScreen the dialog's real preferred size to centre.
		pack();
		validate();
		centerToScreen(1.25, 1.0);

		// Give default focus to OK button.
		okButton.requestFocus();
		super.setVisible(true);
	}

	/**
	 * Writes the dialog's current field values into the user property file, then refreshes the
	 * button from them.
	 */
	private void updateData()
	{
		// Obtain message registry for current class.
		Registry dialogRegistry = Registry.getRegistry(this);

		String userFileName = "portal_user.properties";

		File userFile = null;
		// A file cached by AIFPortal is reused; only when none is cached does the search below
		// run, and its result is cached so later saves skip the search.
		userFile = AIFPortal.getPortalUserPropertyFile();
		if (userFile == null)
		{

			// The user file has not been determined yet; look for it under
			// IMAN_PORTAL_ROOT first.
			String iman_portal_root = System.getProperty("IMAN_PORTAL_ROOT", "");
			// An empty IMAN_PORTAL_ROOT yields no candidate, which leaves userFile null and goes
			// straight to the fallback below.
			if ((null != iman_portal_root) && (iman_portal_root.length()) > 0)
			{
				userFile = new File(iman_portal_root + File.separator + userFileName);
			}

			// The fallback runs both when the root is unset and when the root is set but the file
			// under it does not exist.
			if ((null == userFile) || (false == userFile.exists()))
			{
				userFile = PropertyFile.checkExistence(userFileName, true, parentFrame);
				if (userFile == null)
				{
					// Property File not found.
					String errorMsg = dialogRegistry.getString("propertyFileNotFound.MSG") + " " + userFileName + ".";
					String errorTitle = dialogRegistry.getString("propertyFileNotFound.TITLE");
					MessageBox.post(parentFrame, errorMsg, errorTitle, MessageBox.WARNING);
					// Nothing is written, and the button keeps its old values.
					return;
				}
			}
			AIFPortal.setPortalUserPropertyFile(userFile);
		}

		// Create PropertyFile object for writing
		PropertyFile propFile = new PropertyFile(userFile.getAbsolutePath());

		// Set button properties with new values from the dialog
		propFile.setString(applicationButton.getActionCommand() + ".TITLE", titleTextField.getText());
		propFile.setString(applicationButton.getActionCommand() + ".TIP", toolTipTextField.getText());
		propFile.setString(applicationButton.getActionCommand() + ".ICON", iconTextField.getText());
		propFile.setString(applicationButton.getActionCommand() + ".ROLLOVER_ICON", rolloverIconTextField.getText());
		// An empty selection stores "" as the session.
		propFile.setString(applicationButton.getActionCommand() + ".SESSION", (String) sessionComboBox.getSelectedItem());

		try
		{
			// A failure here is reported to the user and the button is not reloaded.
			propFile.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// The exception text is shown under the dialog's own title.
			MessageBox.post(parentFrame, ex.toString(), getTitle(), MessageBox.WARNING);
			return;
		}

		// Reload the new properties into the button
		applicationButton.reload();
		// The parent is revalidated and repainted so that changes to the reloaded button's size or
		// text are laid out and drawn.
		Container applicationPanel = applicationButton.getParent();
		applicationPanel.validate();
		applicationPanel.repaint();
	}

}
