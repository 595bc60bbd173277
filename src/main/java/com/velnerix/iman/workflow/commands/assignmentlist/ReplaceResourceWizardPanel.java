package com.velnerix.iman.workflow.commands.assignmentlist;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAssignmentList;
import com.velnerix.iman.kernel.IMANComponentAssignmentListType;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.wizard.AbstractWizardPanel;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * This is the class used for replacing members in a Assignment List.
 */
public class ReplaceResourceWizardPanel extends AbstractWizardPanel
{
	protected Frame parentFrame;
	protected ReplaceInAssignmentListDialog wizardDlg;
	protected IMANSession session;
	protected IMANComponent oldMember;
	protected IMANComponent newMember;
	protected ReplaceResourceWizardHomePanel firstPanel;
	protected ReplaceResourceWizardFinalPanel finalPanel;

	/**
	 * These values are indexes into stepPanels and must match the order in which loadPanels adds
	 * the panels.
	 */
	public final static short REPLACE_WIZARD_HOME_PANEL = 0;
	public final static short REPLACE_WIZARD_FINAL_PANEL = 1;

	/** 
     * Class constructor for the ReplaceResourceWizardPanel.
     *
     * @param parent Frame
     * @param session IMANSession
     * @param wizardDlg ReplaceInAssignmentListDialog
     */
	public ReplaceResourceWizardPanel(Frame parent, IMANSession session, ReplaceInAssignmentListDialog wizardDlg)
	{
		super(Boolean.TRUE);

		parentFrame = parent;
		this.session = session;
		this.wizardDlg = wizardDlg;

		if (firstPanel != null)
			firstPanel.setSession(this.session);
	}

	/**
	 * This ensures that the various wizard panels are loaded.
	 */
	public void loadPanels()
	{
		// Insertion order sets the step numbers: the home panel becomes step 0 and the final panel
		// step 1.
		if (stepPanels == null)
			stepPanels = new Vector<>();

		// load the first panel
		firstPanel = new ReplaceResourceWizardHomePanel(this, session);
		stepPanels.addElement(firstPanel);

		// load the final panel
		finalPanel = new ReplaceResourceWizardFinalPanel(this);
		stepPanels.addElement(finalPanel);
	}

	/** 
     * This is called when the user clicks the Next button. On the first panel
     * it validates the selected members and loads the assignment lists that
     * contain the old member.
     */
	public void next()
	{
		int newpanel = 1;
		IMANComponent member = null;
		if (step == 0)
		{
			newpanel = 1;
			firstPanel.setPanelDisplay(true);
			oldMember = firstPanel.getOldMember();
			newMember = firstPanel.getNewMember();
			// Group and role are compared with ==, so old and new must refer to the same group and
			// role instances. Otherwise the wizard stays on this step.
			if ((newMember instanceof IMANComponentGroupMember) && (oldMember instanceof IMANComponentGroupMember))
			{
				try
				{
					IMANComponentGroup oldGroup = ((IMANComponentGroupMember) oldMember).getGroup();
					IMANComponentGroup newGroup = ((IMANComponentGroupMember) newMember).getGroup();
					IMANComponentRole oldRole = ((IMANComponentGroupMember) oldMember).getRole();
					IMANComponentRole newRole = ((IMANComponentGroupMember) newMember).getRole();
					if (oldGroup == newGroup && oldRole == newRole)
					{
						member = oldMember;
					}
					else
					{
						Registry reg = Registry.getRegistry(this);
						MessageBox.post(parentFrame, reg.getString("profilesShouldMatch"), "Error", MessageBox.ERROR);
						return;
					}

				}
				catch (Exception ex)
				{
					MessageBox.post(parentFrame, ex);
					ex.printStackTrace();
					return;
				}
			}
			else
			{
				// With no new member given, the lists are still looked up using the old member
				// alone.
				if (newMember == null && oldMember != null && oldMember instanceof IMANComponentGroupMember)
				{
					member = oldMember;
				}
			}
			if (member != null)
			{
				try
				{
					IMANComponentAssignmentList[] lists = null;

					// If the assignment list type cannot be found, the wizard stays on the home
					// step.
					IMANComponentAssignmentListType type = (IMANComponentAssignmentListType) session.getTypeComponent("EPMAssignmentList");
					if (type == null)
					{
						Registry reg = Registry.getRegistry(this);
						MessageBox.post(parentFrame, reg.getString("noListFound"), "Information", MessageBox.INFORMATION);
						return;
					}
					// The lists that contain the old member become the choices offered on the
					// final panel.
					lists = type.findByResource(member);
					finalPanel.loadPossibleLists(lists);
				}
				catch (Exception ex)
				{
					MessageBox.post(parentFrame, ex);
					ex.printStackTrace();
					return;
				}
			}
		}
		else if (step == 1)
		{
			newpanel = 2;
			finalPanel.setPanelDisplay(true);
		}
		// Every error path above returns before this line, so a failed check never advances the
		// wizard.
		setPanel(newpanel);
	}

	/** 
     * This is the method called when the user clicks on the Finish button.
     */
	public void finish()
	{
		IMANComponentAssignmentList[] lists = null;
		lists = finalPanel.getSelectedLists();
		try
		{
			((IMANComponentAssignmentListType) session.getTypeComponent("EPMAssignmentList")).replaceResource(lists, oldMember,	newMember);
			Registry reg = Registry.getRegistry(this);
			MessageBox.post(parentFrame, reg.getString("successfulReplace.MSG"), reg.getString("successfulReplace.TITLE"), MessageBox.INFORMATION);
			// Finish and Next are disabled after both success and failure, so the replacement
			// cannot be run a second time from this wizard.
			finishButton.setEnabled(false);
			nextButton.setEnabled(false);
		}
		catch (Exception ex)
		{
            finishButton.setEnabled(false);
            nextButton.setEnabled(false);
            ex.printStackTrace();
			MessageBox.post(parentFrame, ex);
		}
	}

	/**
	 * This closes this wizard panel and returns the control to its parent dialog. 
	 */
	public void close()
	{
		if (wizardDlg != null)
			wizardDlg.disposeDialog();
	}

	/** 
     * Gets the parent Frame of this Wizard panel.
     * 
     * @return Frame
     */
	public Frame getParentFrame()
	{
		return parentFrame;
	}

	/**
	 * This method returns the requested wizard panel from the stepPanels 
	 * vector.
	 * 
	 * @param panelType
	 *            short
	 * 
	 * @return JPanel
	 */
	protected JPanel getPanel(short panelType)
	{
		// panelType must be a valid index, 0 or 1 after loadPanels; any other value makes
		// elementAt throw.
		return ((JPanel) stepPanels.elementAt(panelType));
	}

	/** 
     * Sets the first panel of the wizard.
     * 
     * @param oldMember IMANComponentGroupMember
     * 
     * @throws IMANException
     */
	protected void setOldMember(IMANComponentGroupMember oldMember) throws IMANException
	{
		try
		{
			// loadPanels must have run first, because firstPanel is only created there.
			firstPanel.setOldMemberField(oldMember);
		}
		catch (IMANException ex)
		{
		    throw ex;
		}
	}
}
