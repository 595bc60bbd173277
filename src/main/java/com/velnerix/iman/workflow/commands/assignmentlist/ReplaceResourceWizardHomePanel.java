package com.velnerix.iman.workflow.commands.assignmentlist;

import com.velnerix.iman.common.organization.GroupRoleTreePanel;
import com.velnerix.iman.common.organization.OrganizationTree;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This is the first wizard panel used in the Replace Resources in Assignment
 * List functionality.
 */
public class ReplaceResourceWizardHomePanel extends AbstractWizardStepPanel
{
	private JPanel selectPanel = null;
	private JPanel mainPanel = null;
	protected OrganizationTree orgTree;
	protected GroupRoleTreePanel orgTreePanel;
	protected IMANSession session;
	protected iTextField oldMemberField;
	protected iTextField newMemberField;
	protected IMANComponent oldMember;
	protected IMANComponent newMember;
	protected JButton oldorgButton;
    protected Frame parentFrame;

	/**
	 * Class constructor for the first panel of the Replace Resource Wizard.
	 * 
	 * @param wizardPanel
	 *            AbstractWizardPanel
	 * @param session
	 *            IMANSession
	 */
	public ReplaceResourceWizardHomePanel(AbstractWizardPanel wizardPanel, IMANSession session)
	{
		super(wizardPanel);

		this.session = session;

		Registry reg = Registry.getRegistry(this);

		setLayout(new VerticalLayout());

		// This must run before mainPanel is added below, because setMemberPanels is what creates
		// mainPanel.
		setMemberPanels();

		JLabel messageLabel = new JLabel(reg.getString("replaceHomeHeader"), reg.getImageIcon("assignmentlist.ICON"), JLabel.CENTER);
		add("top.nobind.left.top", messageLabel);
		add("top.bind", new Separator());
		add("unbound.nobind.left.center", mainPanel);
	}

	/**
	 * The panel components are set by this method.
	 */
	public void setMemberPanels()
	{
		Registry reg = Registry.getRegistry(this);

        oldorgButton = new JButton(reg.getImageIcon("organization.ICON"));
		JButton neworgButton = new JButton(reg.getImageIcon("organization.ICON"));

		selectPanel = new JPanel(new PropertyLayout());

		// The listener refers to oldMemberField, which is created further down; it only runs after
		// setMemberPanels has finished.
		oldorgButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				try
				{
					Frame dlgFrame = new Frame();
					ReplaceInAssignmentListOrgDialog dlg = new ReplaceInAssignmentListOrgDialog(dlgFrame, session);

					oldMember = dlg.getSelectedMember();
					dlgFrame.dispose();
					// Only a group member is accepted. A null selection or any other component
					// clears oldMember, so Next is not enabled.
					if (oldMember instanceof IMANComponentGroupMember)
					{
						IMANComponentGroupMember groupMember = (IMANComponentGroupMember) oldMember;
						oldMemberField.setText(groupMember.toString() + "-"
								+ groupMember.getGroup().toString() + "/"
								+ groupMember.getRole().toString());
					}
					else
					{
						oldMember = null;
						oldMemberField.setText("");
					}

					// Next is enabled here only once an old member is chosen. setButtons resets it
					// whenever the panel is shown again.
					wizardPanel.getNextButton().setEnabled(oldMember != null);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					oldMember = null;
					oldMemberField.setText("");
					wizardPanel.getNextButton().setEnabled(false);
					MessageBox.post(e);
				}
			}
		});

		neworgButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				try
				{
					Frame dlgFrame = new Frame();
					ReplaceInAssignmentListOrgDialog dlg = new ReplaceInAssignmentListOrgDialog(dlgFrame, session);

					newMember = dlg.getSelectedMember();
					dlgFrame.dispose();
					if (newMember instanceof IMANComponentGroupMember)
					{
						IMANComponentGroupMember groupMember = (IMANComponentGroupMember) newMember;
						newMemberField.setText(groupMember.toString() + "-"
								+ groupMember.getGroup().toString() + "/"
								+ groupMember.getRole().toString());
					}
					else
					{
						newMember = null;
						newMemberField.setText("");
					}

					// This tests oldMember on purpose. The new member is optional, so Next depends
					// only on an old member having been chosen.
					if (oldMember != null)
					{
						wizardPanel.getNextButton().setEnabled(true);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					newMember = null;
					newMemberField.setText("");
					MessageBox.post(e);
				}
			}
		});

		JLabel oldMemberLabel = new JLabel(reg.getString("oldMemberLabel"));
		JLabel newMemberLabel = new JLabel(reg.getString("newMemberLabel"));

		oldMemberField = new iTextField();
		newMemberField = new iTextField();

		oldMemberField.setColumns(20);
		newMemberField.setColumns(20);

		// Only the old member is required; the new member field may stay empty.
		oldMemberField.setRequired(true);

		// Two rows, each holding a label, a text field and an organization button.
		selectPanel.add(oldMemberLabel, "1.1.right.center");
		selectPanel.add(oldMemberField, "1.2");
		selectPanel.add(oldorgButton, "1.3");
		selectPanel.add(newMemberLabel, "2.1.right.center");
		selectPanel.add(newMemberField, "2.2");
		selectPanel.add(neworgButton, "2.3");

		mainPanel = new JPanel(new HorizontalLayout());

		mainPanel.add("left.bind.left.center", new JLabel(reg.getOverlayImageIcon("stepBackground.ICON", "resource32.ICON", ImageUtilities.TOP)));
		mainPanel.add("unbound.nobind", selectPanel);

		selectPanel.validate();
		selectPanel.repaint();

		revalidate();

	}

	/**
	 * Used to set whether the panel is display mode or edit mode.
	 * 
	 * @param panelDisplay
	 *            boolean
	 */
	public void setPanelDisplay(boolean panelDisplay)
	{
		// Both fields are created in setMemberPanels, so these checks guard calls made before it
		// has run.
		if (oldMemberField != null)
			oldMemberField.setEnabled(panelDisplay);
		if (newMemberField != null)
			newMemberField.setEnabled(panelDisplay);
	}

    /**
     * Set the parent frame to use later if necessary.
     * 
     * @param parent Frame
     */
    public void setParentFrame(Frame parent)
    {
        this.parentFrame = parent;
    }

    /**
     * Set the session to use later if necessary.
     * 
     * @param session IMANSession
     */
    public void setSession(IMANSession session)
    {
        this.session = session;
    }

    /**
     * This is called whenever the panel is made visible to the user.  This is
     * overridden to set the button enable states.
     */
    public void addNotify()
    {
        // Because this runs every time the panel is added to a displayable container, the button
        // states are reset whenever the home step is shown.
        super.addNotify();

        setButtons();
    }

	/** 
     * This is called to set the button enable states.
     */
    private void setButtons()
    {
        // As the first step, this panel never allows Back, Finish or Home.
        wizardPanel.getBackButton().setEnabled(false);
        wizardPanel.getFinishButton().setEnabled(false);
        wizardPanel.getHomeButton().setEnabled(false);

        if (oldMember == null)
            wizardPanel.getNextButton().setEnabled(false);
        else
            wizardPanel.getNextButton().setEnabled(true);

    }
    
	/**
	 * This is the update method used to get old member in the group.
	 * 
	 * @return IMANComponent
	 */
	public IMANComponent getOldMember()
	{
		return oldMember;
	}

	/**
	 * This is the update method used to get new member in the group.
	 * 
	 * @return IMANComponent
	 */
	public IMANComponent getNewMember()
	{
		return newMember;
	}

	/**
	 * Method to set Old Member. This is used if old members are already passed.
	 * 
	 * @param member
	 *            IMANComponentGroupMember
	 *            
	 * @throws IMANException
	 */
	public void setOldMemberField(IMANComponentGroupMember member) throws IMANException
	{
		// A null member is ignored and the fields keep their current state.
		if (member != null)
		{
			try
			{
				oldMember = member;
				oldMemberField.setText(member.toString() + "-"
						+ member.getGroup().toString() + "/"
						+ member.getRole().toString());
                // A member passed in cannot be changed: the field is locked, its organization
                // button is disabled, and Next is enabled straight away.
                oldMemberField.setEditable(false);
                oldorgButton.setEnabled(false);
                wizardPanel.getNextButton().setEnabled(true);    
			}
			catch (IMANException ex)
			{
			    throw ex;
			}
		}
	}

}
