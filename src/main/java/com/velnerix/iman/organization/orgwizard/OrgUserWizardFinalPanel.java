package com.velnerix.iman.organization.orgwizard;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentGroupMemberType;
import com.velnerix.iman.kernel.IMANComponentPerson;
import com.velnerix.iman.kernel.IMANComponentPersonType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANComponentVolume;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.progress.ProgressIndicator;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The OrgUserWizardFinalPanel class is the confirmation panel of the new User.
 * 
 */

public class OrgUserWizardFinalPanel extends AbstractWizardStepPanel {

	private JButton yesButton;
	private JLabel confirmLabel;
	private ProgressIndicator pi;

	private IMANComponentGroup targetGroup;
	private IMANComponentRole targetRole;

	/**
	 * One registry per panel instance, used for all labels, messages and icons.
	 */
	private Registry r = Registry.getRegistry(this);

	/**
	 * Written on the event thread inside invokeAndWait and read afterwards on the operation
	 * thread. A value of 1 makes createUser return without creating anything.
	 */
	private int verdict;

	/**
	 * This constructor sets up the dialog panel for the Final step of creating
	 * a new User or adding a group/role to an existing User. Has the user
	 * confirm that he/she wants to perform the stated operation.
	 * 
	 * @param wizPanel
	 *            The wizard panel that is displaying this panel and the two
	 *            previous panels.
	 */
	public OrgUserWizardFinalPanel(AbstractWizardPanel wizPanel) {
		super(wizPanel);

		// Placeholder text; setButtons replaces it on each showing to match the chosen path.
		confirmLabel = new JLabel(r.getString("confirmCreateUser"));
		yesButton = new JButton(r.getString("yes"));
		pi = new ProgressIndicator();

		JPanel displayPanel = new JPanel();
		displayPanel.setLayout(new HorizontalLayout());
		displayPanel.add("left.bind.left.top", confirmLabel);
		displayPanel.add("left.nobind.left.center", yesButton);

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new VerticalLayout());
		mainPanel.add("top.nobind.left.center", displayPanel);
		mainPanel.add("unbound.bind.left.center", pi);

		JPanel backgroundPanel = new JPanel();
		backgroundPanel.setLayout(new HorizontalLayout());
		backgroundPanel.add("left.bind.left.center", new JLabel(r
				.getOverlayImageIcon("stepBackground.ICON", "finish32.ICON",
						ImageUtilities.TOP)));
		backgroundPanel.add("unbound.bind.center.center", mainPanel);

		setLayout(new VerticalLayout());
		add("top.nobind.left.top", new JLabel(r.getString("userFinalHeader"), r
				.getImageIcon("userButton.ICON"), SwingConstants.CENTER));
		add("top.bind", new Separator());
		add("unbound.nobind.left.center", backgroundPanel);

		yesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startProcess();
			}
		});
	}

	public void setPanelDisplay(boolean enable) {
		yesButton.setEnabled(enable);
	}

	/**
	 * This method sets the target Group and Role of the current User addition
	 * process.
	 * 
	 * @param targetGroup
	 *            The target Group of the new addition.
	 * @param targetRole
	 *            The target Role of the new addition.
	 */
	public void setTargetGroupRole(IMANComponentGroup targetGroup,
			IMANComponentRole targetRole) {
		this.targetGroup = targetGroup;
		this.targetRole = targetRole;
	}

	public void addNotify() {
		super.addNotify();
		setButtons();
	}

	/**
	 * This method is called whenever the addNotify method is called. It sets
	 * the wizard buttons, the confirmation text and the progress steps.
	 */
	private void setButtons() {
		wizardPanel.getHomeButton().setEnabled(true);
		wizardPanel.getBackButton().setEnabled(true);
		wizardPanel.getNextButton().setEnabled(false);
		wizardPanel.getFinishButton().setEnabled(false);
		String[] steps;
		// Assumes the hosting wizard is an OrgUserWizardPanel.
		if (((OrgUserWizardPanel) wizardPanel).getAddNewUserFlag()) {
			confirmLabel.setText(r.getString("confirmCreateUser"));
			steps = new String[2];
			steps[0] = r.getString("creatingUser");
			steps[1] = r.getString("addingUser");
			pi.setSteps(steps);
		} else {
			confirmLabel.setText(r.getString("confirmAddUser"));
			steps = new String[1];
			steps[0] = r.getString("addingUser");
			pi.setSteps(steps);
		}
	}

	/**
	 * This method starts the process of adding the already created User to the
	 * selected Group and Role or creating the New User and adding him/her to
	 * the selected Group and Role.
	 */
	private void startProcess() {
		// Without both targets nothing happens and the Yes button stays enabled.
		if ((targetGroup == null) || (targetRole == null)) {
			return;
		}
		// Yes, Back and Home are disabled before queuing so the operation cannot be started twice
		// or left mid-run. The operation re-enables Home when it fails or finishes.
		yesButton.setEnabled(false);
		wizardPanel.getBackButton().setEnabled(false);
		wizardPanel.getHomeButton().setEnabled(false);

		((IMANSession) targetGroup.getSession())
				.queueOperation(new AddUserOperation());
	}

	/**
	 * This class asks Teamcenter to create the chosen User to be added to the
	 * selected Group and Role.
	 */
	private class AddUserOperation extends AbstractAIFOperation {
		/**
		 * Runs from the session's operation queue, not the event thread. Every dialog is posted
		 * with invokeAndWait, which blocks this thread until it is dismissed.
		 */
		public void executeOperation() {
			boolean errorFlag = false;
			IMANComponentUser[] users = null;
			final OrgUserWizardPanel wizPanelInst = (OrgUserWizardPanel) wizardPanel;

			if (wizPanelInst.getAddNewUserFlag()) {
				IMANComponentUser user = createUser();
				// Advances once whether or not creation succeeded. A user created in the target
				// group and role is a member of them already: it advances again and returns home
				// here. A user created with another default group or role is added to them below.
				pi.setNextStep();
				if (user != null && isTargetMember(user)) {
					pi.setNextStep();
					try {
						SwingUtilities.invokeAndWait(new MessageBoxPost(
								wizPanelInst.getParentFrame(), r
										.getString("userAdded.MESSAGE"), r
										.getString("userAdded.TITLE"), null));
					} catch (Exception nevermind) {
					}
					wizPanelInst.home();
					return;
				}
				if (user != null)
					users = new IMANComponentUser[] { user };
			} else {
				OrgUserWizardAddExistUserPanel existUserPanel = (OrgUserWizardAddExistUserPanel) wizPanelInst
						.getPanel(OrgUserWizardPanel.USER_WIZARD_ADDEXISTUSER_PANEL);
				users = existUserPanel.getSelectedUsers();
			}

			// Reached when user creation failed or was declined, or when no existing users were
			// returned. Home is re-enabled so the wizard is not left with every button disabled.
			if (users == null) {
				wizardPanel.getHomeButton().setEnabled(true);
				return;
			}

			IMANSession session = (IMANSession) targetGroup.getSession();

			try {
				IMANComponentGroupMemberType memberType = (IMANComponentGroupMemberType) session
						.getTypeComponent("GroupMember");
				// An empty array creates no members but is still reported as success.
				for (int i = 0; i < users.length; i++) {
					// The first failure ends the loop, and any members already created for earlier
					// users remain.
					memberType.create(users[i], targetGroup, targetRole, false);
				}
			} catch (IMANException e) {
				e.printStackTrace();
				try {
					SwingUtilities
							.invokeAndWait(new MessageBoxPost(wizPanelInst
									.getParentFrame(), null, null, e));
				} catch (Exception nevermind) {
				}
				errorFlag = true;
			}
			// The progress step is advanced even after an error.
			pi.setNextStep();
			wizardPanel.getHomeButton().setEnabled(true);
			if (!errorFlag) {
				try {
					SwingUtilities.invokeAndWait(new MessageBoxPost(wizPanelInst
							.getParentFrame(), r.getString("userAdded.MESSAGE"),
							r.getString("userAdded.TITLE"), null));
				} catch (Exception nevermind) {
				}
				wizPanelInst.home();
			} else {
				// On failure the wizard stays on this step with Yes and Back disabled, so Home is
				// the only way out.
				try {
					SwingUtilities.invokeAndWait(new MessageBoxPost(wizPanelInst
							.getParentFrame(), r.getString("userNotAdded.MESSAGE"),
							r.getString("userAdded.TITLE"), null));
				} catch (Exception nevermind) {
				}
			}
		}
	}

	/**
	 * This method tells the Teamcenter server to create a new User with the
	 * properties specified in the wizard dialog before this one.
	 * 
	 * @return the new User, or null if it was not created.
	 */
	private IMANComponentUser createUser() {
		OrgUserWizardPanel wizPanelInst = (OrgUserWizardPanel) this.wizardPanel;
		OrgUserWizardAddNewUserPanel creationPanel = (OrgUserWizardAddNewUserPanel) wizPanelInst
				.getPanel(OrgUserWizardPanel.USER_WIZARD_ADDNEWUSER_PANEL);

		// Captured by the anonymous Runnable below, so it must stay effectively final.
		String personName = creationPanel.getPersonName();
		String userID = creationPanel.getUserID();
		String password = creationPanel.getPassword();
		String osUserName = creationPanel.getOSUserName();
		IMANComponentGroup defaultGroup = creationPanel.getDefaultGroup();
		IMANComponentVolume defaultVolume = creationPanel.getDefaultVolume();
		IMANComponentRole role = creationPanel.getRole();

		IMANSession session = (IMANSession) targetGroup.getSession();
		IMANComponentUser user = null;
		IMANComponentPerson person = null;
		IMANComponentPersonType personType = null;
		try {
			// A failed find is treated as "person not found". A failed type lookup is reported
			// and no user is created.
			personType = (IMANComponentPersonType) session
					.getTypeComponent("Person");
			person = personType.find(personName);
		} catch (IMANException mane) {
			if (personType == null) {
				try {
					SwingUtilities
							.invokeAndWait(new MessageBoxPost(wizPanelInst
									.getParentFrame(), null, null, mane));
				} catch (Exception nevermind) {
				}
				return null;
			}
		}
		if (person == null) {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						verdict = ConfirmationDialog
								.post(
										r.getString("confirmCreatePerson.TITLE"),
										r
												.getString("confirmCreatePerson.MESSAGE")
												+ " " + personName + "?");
					}
				});
			} catch (Exception e) {
			}
			// NO is taken as the user declining to create the person, so no user is created.
			if (verdict == ConfirmationDialog.NO) {
				return null;
			}
			try {
				// The created person is not kept. The user is created below by passing the
				// person's name.
				personType.create(personName);
			} catch (IMANException e) {
				try {
					SwingUtilities
							.invokeAndWait(new MessageBoxPost(wizPanelInst
									.getParentFrame(), null, null, e));
				} catch (Exception nevermind) {
				}
				return null;
			}
		}

		try {
			IMANComponentUserType userType = (IMANComponentUserType) session
					.getTypeComponent("User");
			user = userType.create(userID, personName, password, osUserName,
					defaultGroup, role, defaultVolume);
		} catch (IMANException e) {
			try {
				SwingUtilities.invokeAndWait(new MessageBoxPost(
						wizPanelInst.getParentFrame(), null, null, e));
			} catch (Exception nevermind) {
			}
		}
		return user;
	}

	/**
	 * Whether the user is a member of the target group in the target role; false when his
	 * memberships cannot be read.
	 */
	private boolean isTargetMember(IMANComponentUser user) {
		try {
			IMANComponentGroupMember[] members = user.getGroupMembers();
			for (int i = 0; i < members.length; i++) {
				if (targetGroup.equals(members[i].getGroup())
						&& targetRole.equals(members[i].getRole()))
					return true;
			}
		} catch (IMANException e) {
		}
		return false;
	}

	/**
	 * Runnable that lets the operation thread post a message box on the event thread. When ex is
	 * set, the exception is shown and msg and title are ignored.
	 */
	private class MessageBoxPost implements Runnable {
		Frame f = null;
		String msg = null;
		String title = null;
		IMANException ex = null;

		public MessageBoxPost(Frame f, String msg, String title,
				IMANException ex) {
			this.f = f;
			this.msg = msg;
			this.title = title;
			this.ex = ex;
		}

		public void run() {
			if (ex == null)
				MessageBox.post(f, msg, title, MessageBox.INFORMATION);
			else
				MessageBox.post(f, ex);
		}
	}
}
