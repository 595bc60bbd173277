/*
 * Shows a small dialog for choosing the group, role and user that a signoff is delegated to, and
 * queues a SignoffDelegationOperation on the session when the choice is confirmed. The constructor
 * only stores its inputs and sizes the empty panel. constructDlg must be called to build the
 * contents, and it does so once, guarded by userSelectionPanel being null. The current assignee
 * comes from the signoff's member and the required group and role come from its profile; both feed
 * the OrgComboPanel, and resetProfile refills them later. OK commits the choice and then disposes
 * the dialog, and the dialog listens to the queued operation until endOperation detaches it.
 */
package com.velnerix.iman.workflow.commands.newperformsignoff;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.common.OrgComboPanel;
import com.velnerix.iman.kernel.IMANCRDecision;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentProfile;
import com.velnerix.iman.kernel.IMANComponentResourcePool;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentSignoff;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSignoffOriginType;
import com.velnerix.iman.workflow.commands.adhoc.SignoffTree;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DelegateDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener {
	private IMANComponentTask performSignoffTask = null;
	private IMANComponentSignoff signoffObj = null;
	private Registry registry;
	private IMANSession session = null;
	private OrgComboPanel userSelectionPanel;
	/**
	 * Set only by commitDelegate, so it holds the most recently queued operation; endOperation
	 * uses it to detach this dialog as a listener.
	 */
	private SignoffDelegationOperation delegationOp = null;
	/**
	 * Source of the required group and role; constructDlg derives it from the signoff's origin and
	 * resetProfile replaces it.
	 */
	private IMANComponentProfile profile = null;
	public JPanel dialogPanel;
	protected AIFDesktop desktop = null;
	private int PREFERED_WIDTH = 260;
	private int PREFERED_HIGHT = 180;
	protected NewSignoffDecisionPanel parentSignoffPanel = null;
	/**
	 * Both stay null when there is no profile, so the combo panel gets no required group or role.
	 */
	private IMANComponentGroup reqGroup = null;
	private IMANComponentRole reqRole = null;
	/**
	 * Lets delegation go ahead on a signoff that SignoffTree does not report as accessible; it
	 * never overrides a decision that has already been made.
	 */
	private boolean isPrivilegedUser = false;

	private static final String DELEGATEDLGTITLE_REG_KEY = "delegateDialog.TITLE";
	
	private static final String OK_REG_KEY = "ok";

	private static final String OKMNEMONIC_REG_KEY = "ok.MNEMONIC";

	private static final String CANCEL_REG_KEY = "cancel";

	private static final String CANCELMNEMONIC_REG_KEY = "cancel.MNEMONIC";
	
	public DelegateDialog(AIFDesktop desktop, NewSignoffDecisionPanel parentSignoffPanel, IMANComponentTask performSignoffTask, IMANComponentSignoff signoffObj, boolean isPrivilegedUser) {
		super(false);
		this.parentSignoffPanel = parentSignoffPanel;
		this.performSignoffTask = performSignoffTask;
		this.signoffObj = signoffObj;
		this.session = (IMANSession)performSignoffTask.getSession();
		registry = Registry.getRegistry(this);
		setTitle(registry.getString(DELEGATEDLGTITLE_REG_KEY));
		this.desktop = desktop;
		this.profile = null;
		this.isPrivilegedUser = isPrivilegedUser;
		// Only the container and its preferred 260 by 180 size are set here; constructDlg fills
		// it.
		dialogPanel = new JPanel(new VerticalLayout(5, 5, 2, 2, 2));
		dialogPanel.setPreferredSize(new Dimension(PREFERED_WIDTH, PREFERED_HIGHT));
	}
	
	/**
	 * The fields are always replaced, but the combos are refreshed only once constructDlg has
	 * created the panel; before that, only the fields change.
	 */
	public void resetProfile(IMANComponentSignoff signoffObj, IMANComponentProfile profile) {
		this.profile = profile;
		this.signoffObj = signoffObj;

		if (this.userSelectionPanel != null) {
			try {
				// Cleared first so that a null profile leaves no requirement behind from an
				// earlier call.
				reqGroup = null;
				reqRole = null;
				if (this.profile != null) {
					reqGroup = this.profile.getGroup();
					reqRole = this.profile.getRole();
				}
				
				IMANComponentGroup curGroup = null;
				IMANComponentRole curRole = null;
				IMANComponentUser curUser = null;
				
				// A group member supplies group, role and user; a resource pool supplies only
				// group and role, so the user stays null; any other member leaves all three null.
				IMANComponent member = this.signoffObj.getMember();
				if (member instanceof IMANComponentGroupMember) {
					IMANComponentGroupMember groupMember = (IMANComponentGroupMember)member;
					curGroup = groupMember.getGroup();
					curRole = groupMember.getRole();
					curUser = groupMember.getUser();					
				} else if (member instanceof IMANComponentResourcePool) {
					IMANComponentResourcePool pool = (IMANComponentResourcePool)member;
					curGroup = pool.getGroup();
					curRole = pool.getRole();
				}
			
				userSelectionPanel.updateCombos(curGroup, curRole, curUser, reqGroup, reqRole, false);
				
			} catch (IMANException e) {
				// The error is logged and shown, and the method returns without rethrowing.
				Debug.printStackTrace("PERFORMSIGNOFFUI", e);
				MessageBox mb = new MessageBox(e); 
				mb.setVisible(true);
			}			
		}
	}
	
	/**
	 * If reading the signoff fails before the panel is created, userSelectionPanel stays null, so
	 * a later call tries again.
	 */
	public void constructDlg() {

		if (userSelectionPanel == null) {
			session.setReadyStatus();

			try {
				reqGroup = null;
				reqRole = null;
				IMANComponentGroup curGroup = null;
				IMANComponentRole curRole = null;
				IMANComponentUser curUser = null;

				// Only a signoff whose origin is a profile gets a required group and role; any
				// other origin clears the profile.
				if (this.signoffObj.getOriginType() == IMANSignoffOriginType.PROFILE) {
					IMANComponent relatedComp = signoffObj.getRelatedComponent("origin");
					if (relatedComp instanceof IMANComponentProfile) {
						profile = (IMANComponentProfile) relatedComp;
					}
				} else {
					profile = null;
				}

				if (profile != null) {
					reqGroup = profile.getGroup();
					reqRole = profile.getRole();
				}

				// Resolves the current assignee the same way as resetProfile.
				IMANComponent member = this.signoffObj.getMember();
				if (member instanceof IMANComponentGroupMember) {
					IMANComponentGroupMember groupMember = (IMANComponentGroupMember)member;
					curGroup = groupMember.getGroup();
					curRole = groupMember.getRole();
					curUser = groupMember.getUser();					
				} else if (member instanceof IMANComponentResourcePool) {
					IMANComponentResourcePool pool = (IMANComponentResourcePool)member;
					curGroup = pool.getGroup();
					curRole = pool.getRole();
				}
			
				userSelectionPanel = new OrgComboPanel(session, curGroup, curRole, curUser, reqGroup, reqRole);

				JPanel btnPanel = new JPanel(new ButtonLayout());
				JButton okBtn = new JButton(registry.getString(OK_REG_KEY));
				// The mnemonic is the first character of the registry string.
				okBtn.setMnemonic(registry.getString(OKMNEMONIC_REG_KEY).charAt(0));
				okBtn.addActionListener(
					new ActionListener() {

						public void actionPerformed(ActionEvent e) {
							// Reassign the signoff task here.
							commitDelegate();
							disposeDialog();
						}
					});
				// check if the task can be delegated or not.
				// can't be delegated if a decision is made, or the signoff isn't accessible and the user isn't privileged.
				if ((signoffObj.getDecision() != IMANCRDecision.NO_DECISION) ||
					!(SignoffTree.isAccessableSignoff(signoffObj) || isPrivilegedUser)){
					// This is the class's own setEnabled, so it locks the combo panel, and the OK
					// button is disabled separately; for example, a privileged user on a signoff
					// that already has a decision still gets a locked dialog.
					setEnabled(false);
					okBtn.setEnabled(false);
				} else {
					setEnabled(true);
				}

				JButton dlgCancelbtn = new JButton(registry.getString(CANCEL_REG_KEY));
				dlgCancelbtn.setMnemonic(registry.getString(CANCELMNEMONIC_REG_KEY).charAt(0));
				// Cancel disposes the dialog without committing anything.
				dlgCancelbtn.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());

				btnPanel.add(okBtn);
				btnPanel.add(dlgCancelbtn);

				ImageIcon delegateIcon = registry.getImageIcon("delegate.ICON");
				JLabel dlgIconLabel = new JLabel(delegateIcon, SwingConstants.CENTER);
				dialogPanel.add("top.nobind.left", dlgIconLabel);
				dialogPanel.add("top.bind.center.center", new Separator());
				dialogPanel.add("center.bind.center.center", userSelectionPanel);
				dialogPanel.add("botttom.bind.center.center", new Separator());

				dialogPanel.add("bottom.bind.center, center", btnPanel);
				dialogPanel.revalidate();
				getContentPane().add(dialogPanel);
				// The window is sized from the panel's preferred size before it is centred.
				pack();
				centerToScreen();
			} catch (IMANException ex) {
				Debug.printStackTrace("PERFORMSIGNOFFUI", ex);
				MessageBox mb = new MessageBox(ex); 
				mb.setVisible(true);
			}

		}
	}

	public JPanel getUserPanel() {
		return dialogPanel;
	}

	/**
	 * This getter and the two after it return null until constructDlg has created the panel, and
	 * the current selection after that.
	 */
	public IMANComponentGroup getGroup() {
		if (userSelectionPanel == null) {
			return null;
		} else {
			return userSelectionPanel.getSelectedGroup();
		}
	}

	public IMANComponentRole getRole() {
		if (userSelectionPanel == null) {
			return null;
		} else {
			return userSelectionPanel.getSelectedRole();
		}
	}

	public IMANComponentUser getUser() {
		if (userSelectionPanel == null) {
			return null;
		} else {
			return userSelectionPanel.getSelectedUser();
		}
	}

	/**
	 * Returns false before construction; afterwards it returns the panel's change flag, which
	 * setIsModified can overwrite.
	 */
	public boolean isModified() {
		if (userSelectionPanel == null) {
			return false;
		}

		return userSelectionPanel.isChanged();
	}

	public void setIsModified(boolean isModified) {
		if (userSelectionPanel != null) {
			userSelectionPanel.setChangeFlag(isModified);
		}
	}

	/**
	 * Affects only the selection panel, and only after construction; it does not call the
	 * superclass.
	 */
	public void setEnabled(boolean bEnabled) {
		if (userSelectionPanel != null) {
			userSelectionPanel.setPanelEnability(bEnabled);
		}
	}

	/**
	 * Does nothing unless the selection changed and a signoff is set, so OK then only closes the
	 * dialog. The reassignment itself runs in SignoffDelegationOperation. A failure to queue is
	 * logged and shown.
	 */
	public void commitDelegate()
	{
		if (isModified() && this.signoffObj != null) {
			IMANComponentGroup group = getGroup();
			IMANComponentRole role = getRole();
			IMANComponentUser user = getUser();
			delegationOp = new SignoffDelegationOperation(this.session, desktop, group, role, user, performSignoffTask, signoffObj);
			// Registering makes endOperation run when the operation ends, and endOperation then
			// removes this listener.
			delegationOp.addOperationListener(this);

			try {
				session.queueOperation(delegationOp);
			} catch (Exception e) {
				Debug.printStackTrace("PERFORMSIGNOFFUI", e);
				MessageBox mb = new MessageBox(e); 
				mb.setVisible(true);
			}
		}
	}

	public void startOperation(String name) {
	}

	public void endOperation() {
		if (delegationOp != null) {
			delegationOp.removeOperationListener(this);
		}
	}
}
