/*
 * Swing panel for displaying, creating, modifying and deleting one organization user. setComponent
 * loads a user's stored properties into the fields and records the user in targetUser and its
 * managed-user value in propUserValue. validateEntries reads both to decide which widgets are
 * enabled or editable; it runs after every load, key release in the required text fields and close
 * of the person or group picker. createAction builds a new user from the fields after checking the
 * group's default role and the person. modifyAction compares the fields with freshly read
 * properties, writes the changes, then applies any change between active and inactive.
 */
package com.velnerix.iman.organization;

import com.velnerix.iman.common.SelectButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentPerson;
import com.velnerix.iman.kernel.IMANComponentPersonType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANComponentVolume;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.iTextField;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UserPanel extends AbstractDisplayPanel {
	private JLabel cmpIconLabel;
	private JTextField personTextField;
	private JTextField userIDTextField;
	private JTextField osUserNameTextField;
	private JPasswordField passwordTextField;
	private JCheckBox blankPasswordCheckbox;
	private JTextField lastLoginTimeTextField;
	private JButton lastLoginTimeResetButton;
	private JRadioButton activeUserButton;
	private JRadioButton inactiveUserButton;
	private SelectButton defaultGroupButton, defaultVolumeButton, personButton,
			newOwnerButton;

	/**
	 * User currently shown; null when the panel is blank. Only setComponent assigns it, and the
	 * modify, delete, status and last-login-reset handlers act on it.
	 */
	private IMANComponentUser targetUser = null;
	/**
	 * Property name whose integer value setComponent stores in propUserValue.
	 */
	private String MANAGED_USER_ATTRIBUTE = "user_data_source";
	/**
	 * Handled values are 0, 1 and 2 in validateEntries and setHeaderInfo; any other value gets the
	 * generic icon and leaves editability as the first stage of validateEntries set it.
	 */
	private int propUserValue = 0;

	/**
	 * initializePanel uses the session, registry r and panels inherited from the superclass, so it
	 * must run after super.
	 */
	public UserPanel(IMANSession sn, OrganizationApplicationPanel ap, Frame fr) {
		super(sn, ap, fr);
		initializePanel();
	}

	/**
	 * Builds every widget and wires its listeners, then lays out nine rows in displayPanel, using
	 * constraint strings that begin with row and column.
	 */
	private void initializePanel() {
		cmpIconLabel = new JLabel();
		headerInfoPanel.add("left.nobind.center.center", cmpIconLabel);

		displayPanel.setLayout(new PropertyLayout(5, 5, 5, 5, 5, 5));

		// Fetched once so that every FilterDocument below is given the same server encoding along
		// with the limit 32.
		String encoding = IMANSession.getServerEncodingName(session);

		FilterDocument personTextDoc = new FilterDocument(32, encoding);
		personTextField = new iTextField(personTextDoc, "", 15, 32, true, this);
		// When the picker closes, the chosen person's name is copied into the text field before
		// revalidating, so picking a person has the same effect as typing the name.
		personButton = new SelectButton(session, "Person") {
			public void beforePopupWindowGoesDown() {
				super.beforePopupWindowGoesDown();
				if (personButton.getSelectedComponent() != null)
					personTextField.setText(personButton.getSelectedComponent()
							.toString());
				validateEntries();
			}
		};
		personButton.setMargin(new Insets(0, 0, 0, 0));
		personButton.setDisplayTextFlag(false);
		personButton.setFocusable(false);

		FilterDocument userIDTextDoc = new FilterDocument(32, encoding);
		userIDTextField = new iTextField(userIDTextDoc, "", 15, 32, true, this);

		FilterDocument osUserNameTextDoc = new FilterDocument(32, encoding);
		osUserNameTextField = new iTextField(osUserNameTextDoc, "", 15, 32, true, this);

		FilterDocument passwordTextDoc = new FilterDocument(32, encoding);
		passwordTextField =
		    new JPasswordField(passwordTextDoc, "", 15);
		// Selecting all on focus means typing replaces the old contents instead of appending to
		// them.
		passwordTextField.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent evt) {
				Object source = evt.getSource();
				if (source instanceof JPasswordField)
					((JPasswordField) source).selectAll();
			}
		});
		
		// keyTyped fires only for keys that produce a character, so typing a password unticks the
		// clear box while arrows and modifiers leave it alone; together with the listener below,
		// typed text and the clear request exclude each other.
		passwordTextField.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e)
			{
			}
	                
			public void keyReleased(KeyEvent e)
			{
			}
	                
			public void keyTyped(KeyEvent e)
			{
				blankPasswordCheckbox.setSelected(false);
			}
		});

		blankPasswordCheckbox = new JCheckBox(r.getString("clearPassword.TEXT"));
		// The isSelected guard means only ticking the box empties the password; unticking it
		// leaves the field unchanged.
		blankPasswordCheckbox.addChangeListener(new ChangeListener() {
        		public void stateChanged(ChangeEvent e)
        		{
        		        if (blankPasswordCheckbox.isSelected() && (new String(passwordTextField.getPassword())).length() > 0)
        		                passwordTextField.setText("");
        		}
		});
		blankPasswordCheckbox.setToolTipText(r.getString("clearPassword.TIP"));

		FilterDocument lastLoginTimeTextDoc = new FilterDocument(32, encoding);
		lastLoginTimeTextField = new iTextField(lastLoginTimeTextDoc, "", 15, 32, false, this);
		lastLoginTimeTextField.setEditable(false);

		lastLoginTimeResetButton = new JButton(r.getString("lastLoginTimeReset"));
		
		// Stays false if the admin check throws, in which case the error is shown and the reset
		// button stays hidden and disabled.
		boolean isAdmin = false;
		
		try {
			isAdmin = session.isUserSystemAdmin();
		}
		catch (Exception e) {
			MessageBox.post(parentFrame, e);
		}
		
		// Visibility is set only here; validateEntries later changes only the enabled state, so
		// for non-admins the button stays hidden.
		lastLoginTimeResetButton.setVisible(isAdmin);
		lastLoginTimeResetButton.setEnabled(isAdmin);
		lastLoginTimeResetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				try {
					// Acts only when a user is loaded; the displayed time is cleared only after
					// the reset succeeds, so on an exception the old value stays shown.
					if (targetUser != null) {
						targetUser.resetLastLoginTime();
						lastLoginTimeTextField.setText("");
					}
				} catch (IMANException ex) {
					MessageBox.post(parentFrame, ex);
				}
			}
		});

		JPanel groupBtnWrapper =
			new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
		// The group is one of the fields required before create or modify is enabled, so closing
		// its picker revalidates as well as painting the required marker.
		defaultGroupButton = new SelectButton(session, "Default_Group") {
			public void paint(Graphics g)
			{
				 super.paint(g);
				 Painter.paintIsRequired(this, g);
			}
		               
			public void beforePopupWindowGoesDown() {
				super.beforePopupWindowGoesDown();
				validateEntries();
			}
		};
		defaultGroupButton.setMargin(new Insets(1, 1, 1, 1));
		groupBtnWrapper.add("left.bind.center.center", defaultGroupButton);

		JPanel volBtnWrapper =
			new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
		defaultVolumeButton = new SelectButton(session, "ImanVolume");
		defaultVolumeButton.setMargin(new Insets(1, 1, 1, 1));
		volBtnWrapper.add("left.bind.center.center", defaultVolumeButton);

		ButtonGroup statusButtonGroup = new ButtonGroup();
		activeUserButton = new JRadioButton(r.getString("activeLabel"));
		inactiveUserButton = new JRadioButton(r.getString("inactiveLabel"));

		statusButtonGroup.add(activeUserButton);
		statusButtonGroup.add(inactiveUserButton);

		JPanel newOwnerBtnWrapper =
			new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
		// Starts disabled; only the inactive radio listener enables it, and setComponent and the
		// active listener disable it again.
		newOwnerButton = new SelectButton(session, "User");
		newOwnerButton.setMargin(new Insets(1, 1, 1, 1));
		newOwnerButton.setEnabled(false);
		newOwnerBtnWrapper.add(
			"left.bind.center.center",
			newOwnerButton);

		// Constraint strings read as row.column followed by alignment and sizing, giving rows 1 to
		// 9 with labels in column 1.
		displayPanel.add(
			"1.1.right.top.preferred.preferred",
			new JLabel(r.getString("personNameLabel")));
		displayPanel.add(
			"1.2.center.top.preferred.preferred",
			personTextField);
		displayPanel.add(
			"1.3.center.top.preferred.preferred",
			personButton);

		displayPanel.add(
			"2.1.right.top.preferred.preferred",
			new JLabel(r.getString("userIDLabel")));
		displayPanel.add(
			"2.2.center.center.preferred.preferred",
			userIDTextField);

		displayPanel.add(
			"3.1.right.top.preferred.preferred",
			new JLabel(r.getString("os_usernameLabel")));
		displayPanel.add(
			"3.2.center.center.preferred.preferred",
			osUserNameTextField);

		displayPanel.add(
			"4.1.right.top.preferred.preferred",
			new JLabel(r.getString("passwordLabel")));
		displayPanel.add(
			"4.2.center.center.preferred.preferred",
			passwordTextField);
		displayPanel.add("4.3.left.center", blankPasswordCheckbox);
		
		displayPanel.add(
			"5.1.right.top.preferred.preferred",
			new JLabel(r.getString("lastLoginTimeLabel")));
		displayPanel.add(
			"5.2.center.center.preferred.preferred",
			lastLoginTimeTextField);
		displayPanel.add(
			"5.3.center.center.preferred.preferred",
			lastLoginTimeResetButton);

		displayPanel.add(
			"6.1.right.top.preferred.preferred",
			new JLabel(r.getString("groupLabel")));
		displayPanel.add(
			"6.2.center.top.preferred.preferred",
			groupBtnWrapper);

		displayPanel.add(
			"7.1.right.top.preferred.preferred",
			new JLabel(r.getString("volumeLabel")));
		displayPanel.add(
			"7.2.center.top.preferred.preferred",
			volBtnWrapper);

		displayPanel.add(
			"8.1.right.top.preferred.preferred",
			new JLabel(r.getString("userStatusLabel")));
		displayPanel.add(
			"8.2.center.top.preferred.preferred",
			activeUserButton);
		displayPanel.add(
			"8.3.center.top.preferred.preferred",
			inactiveUserButton);

		displayPanel.add(
			"9.1.right.top.preferred.preferred",
			new JLabel(r.getString("changeOwnerLabel")));
		displayPanel.add(
			"9.2.center.top.preferred.preferred",
			newOwnerBtnWrapper);

		// keyReleased runs after the keystroke has updated the text, so validateEntries sees the
		// new lengths.
		KeyAdapter ka = new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				validateEntries();
			}
		};

		personTextField.addKeyListener(ka);
		userIDTextField.addKeyListener(ka);
		osUserNameTextField.addKeyListener(ka);

		// Reads the stored status, not the radio state; if the read fails cur_status stays "0" and
		// the user is treated as active. The new-owner picker is enabled only when an active user
		// ("0") is switched to inactive, which is the case modifyAction deactivates with an
		// optional new owner.
		inactiveUserButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (targetUser == null)
					return;
				String cur_status = "0";
				try {
					cur_status = targetUser.getProperty("status");
				} catch (IMANException e) {
				}
				if (cur_status.equals("0")
					&& inactiveUserButton.isSelected())
					newOwnerButton.setEnabled(true);
				else
					newOwnerButton.setEnabled(false);
			}
		});

		// Switching back to active never needs a new owner, so the picker is disabled whatever the
		// stored status is.
		activeUserButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				newOwnerButton.setEnabled(false);
			}
		});

	}

	/**
	 * Label text comes from cmp.toString() and is empty for null. The icon is chosen by the int:
	 * 0, 1 and 2 select their own resources, and any other value selects user.ICON. A blank panel
	 * passes null and 0, so it shows the text "" with the 0 icon.
	 */
	private void setHeaderInfo(IMANComponent cmp, int isManagedUser) {
		String labelText = null;
		ImageIcon componentIcon = null;

		if (cmp != null)
			labelText = cmp.toString();
		if (labelText != null)
			cmpIconLabel.setText(labelText);
		else
			cmpIconLabel.setText("");

		if (isManagedUser == 0)
			componentIcon = r.getImageIcon("Internally_Managed_User.ICON");
		else if (isManagedUser == 1)
			componentIcon = r.getImageIcon("Externally_Managed_User.ICON");
		else if (isManagedUser == 2)
			componentIcon = r.getImageIcon("Remotely_Managed_User.ICON");
		else
			componentIcon = r.getImageIcon("user.ICON");

		cmpIconLabel.setIcon(componentIcon);
	}

	/**
	 * The new-owner picker and password are reset before anything else so nothing carries over
	 * from the previously shown user. A null or non-user component clears every field and resets
	 * propUserValue to 0; both paths end by refreshing the header and revalidating.
	 */
	public void setComponent(IMANComponent cmp) {
		newOwnerButton.setEnabled(false);
		// This placeholder text is what validateEntries treats as "nothing chosen" when it checks
		// the group button.
		newOwnerButton.setText("    ?    ");
		passwordTextField.setText("");

		if (cmp != null && cmp instanceof IMANComponentUser) {
			targetUser = (IMANComponentUser) cmp;
			targetComp = cmp;

			try {
				String propNames[] =
					new String[] {
						"user_name",
						"user_id",
						"os_username",
						"volume",
						"default_group",
						"status",
						"last_login_time" };
				// props follows propNames by index: 0 user_name, 1 user_id, 2 os_username, 3
				// volume, 4 default_group, 5 status, 6 last_login_time. Volume and group are shown
				// from their reference values below instead of these strings.
				String props[] = targetUser.getProperties(propNames);
				// propUserValue picks the header icon and which fields stay editable. The else
				// branch below resets it to 0.
				propUserValue = targetUser.getIntProperty(MANAGED_USER_ATTRIBUTE);

				personTextField.setText(props[0]);
				userIDTextField.setText(props[1]);
				osUserNameTextField.setText(props[2]);
				lastLoginTimeTextField.setText(props[6]);

				IMANComponentVolume vol =
					(IMANComponentVolume) targetUser.getIMANProperty("volume").getReferenceValue();
				defaultVolumeButton.setSelectedComponent(vol);

				IMANComponentGroup grp =
					(IMANComponentGroup) targetUser.getIMANProperty("default_group").getReferenceValue();
				defaultGroupButton.setSelectedComponent(grp);
                		defaultGroupButton.setUserComponent(targetUser);

				// Only "1" is shown as inactive; every other status value is shown as active.
				if (props[5].equals("1"))
					inactiveUserButton.setSelected(true);
				else
					activeUserButton.setSelected(true);
			} catch (IMANException ex) {
				MessageBox.post(parentFrame, ex);
			}
		} else {
			targetUser = null;
			targetComp = null;
			propUserValue = 0;
			personTextField.setText("");
			personButton.setSelectedComponent(null);
			userIDTextField.setText("");
			passwordTextField.setText("");
			osUserNameTextField.setText("");
			lastLoginTimeTextField.setText("");
			// validateEntries below recomputes this from targetUser unless the panel is read-only.
			lastLoginTimeResetButton.setEnabled(false);
			defaultGroupButton.setSelectedComponent(null);
            		defaultGroupButton.setUserComponent(null);
			defaultVolumeButton.setSelectedComponent(null);
			activeUserButton.setSelected(true);
		}
		setHeaderInfo(targetUser, propUserValue);
		validateEntries();
	}

	/**
	 * The default-role check runs before verifyPerson so that a group without a default role stops
	 * the action before any person is created. A null return means the action was stopped.
	 * verifyPerson can create a Person that stays even if the user creation after it throws.
	 */
	protected IMANComponent createAction() throws IMANException {
		String personName = personTextField.getText();
		String userID = userIDTextField.getText();
		String password = new String(passwordTextField.getPassword());
		String osUserName = osUserNameTextField.getText();
		IMANComponentGroup defaultGrp =
			(IMANComponentGroup) defaultGroupButton.getSelectedComponent();
		IMANComponentVolume defaultVol =
			(IMANComponentVolume) defaultVolumeButton.getSelectedComponent();

		if (!verifyDefaultRole(defaultGrp)) {
			return null;
		}
		IMANComponentPerson targetPerson = verifyPerson(personName);
		if (targetPerson == null)
			return null;

		IMANComponentUserType userType =
			(IMANComponentUserType) session.getTypeComponent("User");
		IMANComponentUser targetUser =
			userType.create(
				userID,
				personName,
				password,
				osUserName,
				defaultGrp,
				defaultVol);

		// Deactivation is a separate call after creation and passes null for both the new owner
		// and the new group.
		if (inactiveUserButton.isSelected()) {
			targetUser.deactivateUser(null, null);
		}
		return targetUser;
	}

	/**
	 * Exactly one of three branches writes the fields: typed password with the box unticked,
	 * ticked box, or neither. Both password branches are refused for a user not marked active and
	 * show a message; the status change after them still runs. Any exception is posted and stops
	 * the remaining steps.
	 */
	protected void modifyAction() {
		try {
			String propNames[] =
				new String[] {
					"user_name",
					"user_id",
					"os_username",
					"volume",
					"default_group",
					"status" };
			// Read before any change, so the field comparisons and the status transitions below
			// use the stored, pre-edit values.
			String props[] = targetUser.getProperties(propNames);
			String personName = personTextField.getText();
			// Runs before every other check, so a Person may be created even if the password
			// branch is then refused.
			IMANComponentPerson targetPerson = verifyPerson(personName);
			if (targetPerson == null)
				return;

			String userID = userIDTextField.getText();

			String osUserName = osUserNameTextField.getText();
			IMANComponentGroup defaultGrp =
				(IMANComponentGroup) defaultGroupButton.getSelectedComponent();
			IMANComponentVolume defaultVol =
				(IMANComponentVolume) defaultVolumeButton.getSelectedComponent();

			// This local r replaces the inherited registry for the rest of the method.
			Registry r = Registry.getRegistry(this);

			String password = new String(passwordTextField.getPassword());

			// Example: password "abc", box unticked, user active, so initialize is called with
			// every field and "abc", and the field is cleared. With the box ticked, the second
			// branch calls initialize with an empty password and unticks the box.
			if ((password.length() > 0) && (!blankPasswordCheckbox.isSelected())) {
				if (!activeUserButton.isSelected())
					MessageBox.post(
						r.getString("changePasswdInactiveUser.MESSAGE"),
						r.getString("errorMessage.TITLE"),
						MessageBox.ERROR);
				else {
					targetUser.initialize(
						userID,
						personName,
						osUserName,
						password,
						defaultGrp,
						defaultVol);
					passwordTextField.setText("");
				}
			} else if (blankPasswordCheckbox.isSelected()) {
				if (!activeUserButton.isSelected()) {
					MessageBox.post(
						r.getString("clearPasswdInactiveUser.MESSAGE"),
						r.getString("errorMessage.TITLE"),
						MessageBox.ERROR);
				} else {
					targetUser.initialize(
						userID,
						personName,
						osUserName,
						new String(),
						defaultGrp,
						defaultVol);
					blankPasswordCheckbox.setSelected(false);
				}
			} else {
				// In the no-password branch each setter is called only when its field differs from
				// the stored string, so unchanged fields are not written.
				if (!props[0].equals(personName)) {
					targetUser.setPerson(targetPerson);
				}
				if (!props[1].equals(userID)) {
					targetUser.setUserID(userID);
				}
				if (!props[2].equals(osUserName)) {
					targetUser.setOSUserName(osUserName);
				}
				if (!props[4].equals(defaultGrp.toString())) {
					targetUser.setDefaultGroup(defaultGrp);
				}
				// An empty volume selection becomes "", so a stored "" with no selection makes no
				// setDefaultVolume call.
				String tmpDefVol = "";
				if (defaultVol != null)
					tmpDefVol = defaultVol.toString();
				if (!props[3].equals(tmpDefVol)) {
					targetUser.setDefaultVolume(defaultVol);
				}
			}

			// Stored "1" with active selected calls activateUser; stored "0" with inactive
			// selected deactivates, passing the picked new owner and that owner's default group,
			// or null for both if none is picked. When the stored and selected status match,
			// neither call is made.
			if (props[5].equals("1") && activeUserButton.isSelected()) {
				targetUser.activateUser();
			} else if (
				inactiveUserButton.isSelected() && props[5].equals("0")) {
				IMANComponentUser realOwner = null;
				IMANComponentGroup realGroup = null;
				realOwner = (IMANComponentUser) newOwnerButton.getSelectedComponent();
				if (realOwner != null)
					realGroup = (IMANComponentGroup) realOwner.getIMANProperty("default_group").getReferenceValue();
				targetUser.deactivateUser(realOwner, realGroup);

				// Asked only after the user is already deactivated; any answer other than YES
				// leaves the group members as they are.
				int confirmAll =
					ConfirmationDialog.post(
						(JFrame) parentFrame,
						r.getString("confirmDeactivateAllMembers.TITLE"),
						r.getString("confirmDeactivateAllMembers.MESSAGE"),
						false);
				// Members are deactivated only for dialog result YES. Each member is tried
				// separately, so one failure does not stop the rest, and all errors are shown
				// together.
				if (confirmAll == ConfirmationDialog.YES) {
					IMANComponentGroupMember[] members =
						targetUser.getGroupMembers();

					Vector<String> errorsForMembers = new Vector<String>();

					for (int i = 0; i < members.length; i++) {
						try {
							members[i].setMemberInactive(true);
						} catch (Exception ex) {
							errorsForMembers.add(ex.toString());
						}
					}
					// All member errors are combined as strings into one IMANException so that a
					// single message box shows them together.
					if (errorsForMembers.size() > 0) {
						String errMessage[] =
							new String[errorsForMembers.size()];
						errorsForMembers.toArray(errMessage);
						IMANException imanEx = new IMANException(errMessage);
						MessageBox.post(
							parentFrame,
							imanEx,
							false);
					}
				}
			}
		} catch (Exception ex) {
			MessageBox.post(parentFrame, ex);
		}
	}

	/**
	 * Opens a modal DeleteUserDialog for the loaded user, so setVisible blocks until the dialog
	 * closes; nothing happens when no user is loaded.
	 */
	protected void startDeleteOperation() {
		if (targetUser != null) {
			DeleteUserDialog dlg =
				new DeleteUserDialog(parentFrame, targetUser, this);
			dlg.setModal(true);
			dlg.setVisible(true);
		}
	}

	protected void deleteAction() {
	}

	/**
	 * Works in three stages: enablement from the read-only flag and SSO setting, the create and
	 * modify buttons from the required fields, and editability from propUserValue. The read-only
	 * case returns early, so the last two stages are skipped and the create and modify buttons
	 * keep their earlier state.
	 */
	private void validateEntries() {
		if (orgAppPanel.getReadOnlyFlag()) {
			personTextField.setEnabled(false);
			personButton.setEnabled(false);
			userIDTextField.setEnabled(false);
			passwordTextField.setEnabled(false);
			osUserNameTextField.setEnabled(false);
			defaultGroupButton.setEnabled(false);
			defaultVolumeButton.setEnabled(false);
			activeUserButton.setEnabled(false);
			inactiveUserButton.setEnabled(false);
			newOwnerButton.setEnabled(false);
			lastLoginTimeResetButton.setEnabled(false);
			return;
		} else {
			personTextField.setEnabled(true);
			personButton.setEnabled(true);
			userIDTextField.setEnabled(true);
			lastLoginTimeResetButton.setEnabled(targetUser != null);
			
			// Any non-empty TC_SSO_LOGIN_URL value disables the password field and the clear box;
			// a missing value defaults to null, which leaves the password enabled.
			String ssoLoginUrl = Registry.getRegistry(this).getString("TC_SSO_LOGIN_URL", null);
			boolean isSSOLogin = false;
			
			if ( ssoLoginUrl != null  &&  ssoLoginUrl.length() > 0 ) { isSSOLogin = true; }
			
			if (isSSOLogin) { passwordTextField.setEnabled(false); blankPasswordCheckbox.setEnabled(false); }
			else { passwordTextField.setEnabled(true); }
			
			osUserNameTextField.setEnabled(true);
			defaultGroupButton.setEnabled(true);
			defaultVolumeButton.setEnabled(true);
			activeUserButton.setEnabled(true);
			inactiveUserButton.setEnabled(true);
		}

		int personTextLen = personTextField.getText().length();
		// Holds the OS user name length despite its name, so the OS user name is a required field.
		int passwordTextLen = osUserNameTextField.getText().length();
		int grpChoiceLen = defaultGroupButton.getText().length();
		
		// Example: person "Ann", user ID "ann", OS name "ann" and a chosen group enable create;
		// modify also needs a loaded user. With the group still "    ?    ", both stay disabled.
		if (defaultGroupButton.getText().equals("    ?    "))
			grpChoiceLen = 0;

		if ((userIDTextField.getText().length() > 0)
			&& (personTextLen > 0)
			&& (passwordTextLen > 0)
			&& (grpChoiceLen > 0)) {
			createButton.setEnabled(true);
			if (targetUser != null)
				modifyButton.setEnabled(true);
			else
				modifyButton.setEnabled(false);
		} else {
			createButton.setEnabled(false);
			modifyButton.setEnabled(false);
		}

		// Runs after the first stage, so these calls can re-enable or lock widgets that stage set.
		// Value 1 leaves fields editable except the password and any attribute
		// OrganizationMappedAttributeList reports for indices 0 to 6 (person, user ID, OS name,
		// last login, group, volume, status). Value 2 locks everything.
		if (propUserValue == 0) {
			personTextField.setEditable(true);
			userIDTextField.setEditable(true);
			passwordTextField.setEditable(true);
			osUserNameTextField.setEditable(true);
			lastLoginTimeTextField.setEditable(true);
			defaultGroupButton.setEnabled(true);
			defaultVolumeButton.setEnabled(true);
			inactiveUserButton.setEnabled(true);
			activeUserButton.setEnabled(true);
		} else if (propUserValue == 1) {
			personTextField.setEditable(true);
			userIDTextField.setEditable(true);
			osUserNameTextField.setEditable(true);
			lastLoginTimeTextField.setEditable(true);
			passwordTextField.setEditable(false);
			if (OrganizationMappedAttributeList.isMappedAttribute(
				targetUser,
				0))
				personTextField.setEditable(false);
			if (OrganizationMappedAttributeList.isMappedAttribute(
				targetUser,
				1))
				userIDTextField.setEditable(false);
			if (OrganizationMappedAttributeList.isMappedAttribute(
				targetUser,
				2))
				osUserNameTextField.setEditable(false);
			if (OrganizationMappedAttributeList.isMappedAttribute(
				targetUser,
				3))
				lastLoginTimeTextField.setEditable(false);
			if (OrganizationMappedAttributeList.isMappedAttribute(
				targetUser,
				4))
				defaultGroupButton.setEnabled(false);
			if (OrganizationMappedAttributeList.isMappedAttribute(
				targetUser,
				5))
				defaultVolumeButton.setEnabled(false);
			if (OrganizationMappedAttributeList.isMappedAttribute(
				targetUser,
				6)) {
				inactiveUserButton.setEnabled(false);
				activeUserButton.setEnabled(false);
			}
		} else if (propUserValue == 2) {
			personTextField.setEditable(false);
			userIDTextField.setEditable(false);
			passwordTextField.setEditable(false);
			osUserNameTextField.setEditable(false);
			lastLoginTimeTextField.setEditable(false);
			defaultGroupButton.setEnabled(false);
			defaultVolumeButton.setEnabled(false);
			inactiveUserButton.setEnabled(false);
			activeUserButton.setEnabled(false);
		}
	}

	/**
	 * A lookup that throws counts as not found. When the person is missing, the user is asked to
	 * confirm; NO returns null, any other answer tries to create the person, and a failed create
	 * is posted and returns null.
	 */
	private IMANComponentPerson verifyPerson(String personName) {
		IMANComponentPersonType pt = null;
		IMANComponentPerson targetPerson = null;
		try {
			pt =
				(IMANComponentPersonType) session.getTypeComponent("Person");
			targetPerson = pt.find(personName);
		} catch (IMANException ex) {
		}
		if (targetPerson == null) {
			if (ConfirmationDialog.post(
				r.getString("confirmCreatePerson.TITLE"),
				r.getString("confirmCreatePerson.MESSAGE") + " " + personName + "?")
				== ConfirmationDialog.NO) {
				return null;
			}
			try {
				targetPerson = pt.create(personName);
			} catch (IMANException ex) {
				MessageBox.post(parentFrame, ex);
				return null;
			}
		}

		return targetPerson;
	}

	/**
	 * Returns true only when the group reports a default role; otherwise a message is shown, and
	 * an exception is posted and also yields false.
	 */
	private boolean verifyDefaultRole(IMANComponentGroup defaultGrp) {
		boolean retVal = false;
		try {
			if (defaultGrp.getDefaultRole() != null) {
				retVal = true;
			} else {
				MessageBox.post(
					parentFrame,
					r.getString("missingDefaultRole.MESSAGE"),
					r.getString("missingDefaultRole.TITLE"),
					MessageBox.ERROR);
			}
		} catch (IMANException ex) {
			MessageBox.post(ex);
		}
		return retVal;
	}
}
