package com.velnerix.iman.project.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.project.ProjectDataPanel;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**  The Dialog for selecting the privileged users for a project.
*/
public class PrivilegedUserSelectionDialog extends AbstractAIFDialog
{
	private ProjectDataPanel projDataPanel = null;

	private PrivilegedUserSelectionPanel userSelectPanel = null;

	private JButton okButton;
	private JButton applyButton;
	private JButton cancelButton;

	private Registry appReg;

	private boolean isModifiable = true;

	/** Creates the PrivilegeUserSelectionDialog used to choose which users are assigned
	 * privileges on a Project.
	 * @param parent The parent that launched this dialog.
	 * @param projDataPanel The project data panel.
	 * @param users	Possible users.
	 * @param privUsers Already chosen privileged users.
	 * @param isModifiable True if the data panel is editable.
	 */
	public PrivilegedUserSelectionDialog(java.awt.Frame parent, ProjectDataPanel projDataPanel, IMANComponentUser[] users, IMANComponentUser[] privUsers, boolean isModifiable)
	{
		// The dialog is modal, so it blocks input to the parent frame while it is shown.
		super(parent,true);

		this.projDataPanel = projDataPanel;
		this.isModifiable  = isModifiable;

		initializeDialog(users,privUsers);
	}

	/** Sets up the privileged user dialog with necessary buttons and information.
	 * @param users The users in the instance.
	 * @param privUsers The privileged users.
	 */
	private void initializeDialog(IMANComponentUser[] users, IMANComponentUser[] privUsers)
	{
		appReg = Registry.getRegistry(this);

		JPanel bottomPanel = null;  //NOT USED!

		setTitle(appReg.getString("selectPrivilegedUsers.TITLE","Select Privileged Team Members"));

		ImageIcon icon = appReg.getImageIcon("selectPrivilegedUserButton.ICON");

		JPanel aIconPanel = new JPanel(new HorizontalLayout());

		aIconPanel.add("left.nobind.left.center",new JLabel(icon,SwingConstants.CENTER));
		
		// The panel starts with privUsers chosen from users and follows the same editable flag as
		// the buttons.
		userSelectPanel = new PrivilegedUserSelectionPanel(users,privUsers,isModifiable);
		userSelectPanel.setPreferredSize(new Dimension(450,250));

		JPanel aPanel = new JPanel(new ButtonLayout());

		okButton = new JButton(appReg.getString("ok"));
		okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				if (projDataPanel != null)
				{
					// The selection goes back to the data panel only if there is one. Otherwise OK
					// just closes the dialog.
					projDataPanel.setPrivilegedUsers(userSelectPanel.getPrivilegedUsers());
				}
			
				disposeDialog();
			}
		});
		// When the data panel is not editable, OK and Apply are disabled. Cancel stays enabled so
		// the dialog can still be closed.
		okButton.setEnabled(isModifiable);

		applyButton = new JButton(appReg.getString("apply"));
		applyButton.setMnemonic(appReg.getString("apply.MNEMONIC").charAt(0));
		applyButton.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Apply stores the same selection as OK but leaves the dialog open.
				if (projDataPanel != null)
				{
					projDataPanel.setPrivilegedUsers(userSelectPanel.getPrivilegedUsers());
				}
			}
		});
		applyButton.setEnabled(isModifiable);

		cancelButton = new JButton(appReg.getString("cancel"));
		cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
		cancelButton.addActionListener(new IC_DisposeActionListener());
		cancelButton.setEnabled(true);

		aPanel.add(okButton);
		aPanel.add(applyButton);
		aPanel.add(cancelButton);

		JPanel dialogPanel = new JPanel(new VerticalLayout(5,2,2,2,2));
		getContentPane().add(dialogPanel);

		dialogPanel.add("top.nobind.left",aIconPanel);
		dialogPanel.add("top.bind",new Separator());
		dialogPanel.add("unbound.bind",userSelectPanel);
		dialogPanel.add("bottom.bind.center.top",aPanel);
		dialogPanel.add("bottom.bind",new Separator());

		// The window-manager close does nothing by itself. The listener below disposes the dialog
		// without storing the selection, the same as Cancel.
		setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );


		addWindowListener(new java.awt.event.WindowAdapter() 
		{
			public void windowClosing(java.awt.event.WindowEvent event)
			{
				disposeDialog();
			}
		});


		pack();
		centerToScreen(1.0,0.7);
	}


	/**
	 * Because the dialog is modal, setVisible does not return until the dialog is disposed.
	 */
	public void run()
	{
		setVisible(true);
	}
}
