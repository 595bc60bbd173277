/*
 * Confirms and carries out the last wizard step: it either creates a new group and makes it a
 * child of the target group, or adds the groups picked on the add-existing step. When the panel is
 * added to its container it enables only Home and Back, and sets the confirmation text and
 * progress steps from the owning OrgGroupWizardPanel's new-group flag. Pressing Yes runs
 * startProcess, which reads the earlier step panels through getPanel and advances the progress
 * indicator once per action. On success it moves the wizard on with next().
 */
package com.velnerix.iman.organization.orgwizard;

import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.progress.ProgressIndicator;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OrgGroupWizardFinalPanel extends AbstractWizardStepPanel {
    private JButton yesButton;
    private JLabel confirmLabel;
    private ProgressIndicator pi;
    /**
     * This is the parent that receives the new or chosen groups; while it is null, Yes does
     * nothing.
     */
    private IMANComponentGroup targetGroup;

    /**
     * Creates a new instance of OrgGroupWizardFinalPanel
     */
    public OrgGroupWizardFinalPanel(AbstractWizardPanel wizardPanel) {

        super(wizardPanel);

        Registry reg = Registry.getRegistry(this);

        yesButton = new JButton(reg.getString("yes"));

        confirmLabel = new JLabel(reg.getString("confirmCreateGroup"));
        pi = new ProgressIndicator();

        JPanel confirmPanel = new JPanel(new HorizontalLayout());
        confirmPanel.add("left.bind.left.center", confirmLabel);
        confirmPanel.add("left.nobind.left.center", yesButton);

        JPanel readyToCreatePanel = new JPanel(new VerticalLayout());
        readyToCreatePanel.add("top.nobind.left.center", confirmPanel);
        readyToCreatePanel.add("unbound.bind.left.top", pi);

        //set the content panel...
        JPanel contentPanel = new JPanel(new HorizontalLayout());
        contentPanel.add("left.bind.left.center", new JLabel(reg.getOverlayImageIcon("stepBackground.ICON", "finish32.ICON", ImageUtilities.TOP)));
        contentPanel.add("unbound.bind.center.top", readyToCreatePanel);

        setLayout(new VerticalLayout());
        add("top.nobind.left.top", new JLabel(reg.getString("groupFinalHeader"), reg.getImageIcon("groupButton.ICON"), JLabel.CENTER));
        add("top.bind", new Separator());
        add("unbound.nobind.left.center", contentPanel);

        yesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                startProcess();
            }
        });

    }

    public void setPanelDisplay(boolean displayFlag) {
        yesButton.setEnabled(displayFlag);
    }
    public void setTargetGroup(IMANComponentGroup group) {
        this.targetGroup = group;
    }


    /**
     * addNotify runs when the panel joins a displayed hierarchy, so the buttons, label and
     * progress steps are refreshed from the earlier choices every time the wizard reaches this
     * step.
     */
    public void addNotify() {

        super.addNotify();
        setButtons();
    }

    private void setButtons() {
        wizardPanel.getHomeButton().setEnabled(true);
        wizardPanel.getBackButton().setEnabled(true);
        wizardPanel.getNextButton().setEnabled(false);
        wizardPanel.getFinishButton().setEnabled(false);

        Registry reg = Registry.getRegistry(this);

        String[] steps;
        // A new group gets two progress steps, create then add; existing groups get only the add
        // step.
        if (((OrgGroupWizardPanel) wizardPanel).getAddNewGroupFlag()) {
            confirmLabel.setText(reg.getString("confirmCreateGroup"));
            steps = new String[]{reg.getString("creatingGroup"), reg.getString("addingGroup")};
        } else {
            confirmLabel.setText(reg.getString("confirmAddGroup"));
            steps = new String[]{reg.getString("addingGroup")};
        }
        pi.setSteps(steps);

    }

    private void startProcess() {

        if (targetGroup == null) {
            return;
        }

        // Yes, Back and Home are turned off so the choices cannot be changed, or the work started
        // again, while it runs.
        yesButton.setEnabled(false);
        wizardPanel.getBackButton().setEnabled(false);
        wizardPanel.getHomeButton().setEnabled(false);

        IMANComponentGroup[] grp = null;

        OrgGroupWizardPanel orgGroupWizardPanel = (OrgGroupWizardPanel) wizardPanel;

        if (orgGroupWizardPanel.getAddNewGroupFlag()) {
            //This is a new group...
            IMANComponentGroup group = createGroup();
            if (group != null) {
                //we are successfully created...
                grp = new IMANComponentGroup[1];
                grp[0] = group;
            }
            // The indicator advances whether or not creation worked, closing the creating step.
            pi.setNextStep();
        } else {
            OrgGroupWizardAddExistGroupPanel addExistingGroupPanel = (OrgGroupWizardAddExistGroupPanel) orgGroupWizardPanel.getPanel(OrgGroupWizardPanel.GROUP_WIZARD_ADDEXISTGROUP_PANEL);
            grp = addExistingGroupPanel.getSelectedGroups();
        }

        // grp stays null when creation threw and returned nothing, or when the add-existing panel
        // gave no selection; only Home is turned back on here.
        if (grp == null) {
            //May be Invalid information is given for new group in previous panels..
            wizardPanel.getHomeButton().setEnabled(true);
            return;
        }

        boolean errorFlag = false;
        try {
            // All groups go to the target in one call. Any IMANException is shown to the user and
            // marks the run as failed.
            targetGroup.addChildGroups(grp);
        } catch (IMANException e) {
            MessageBox.post(orgGroupWizardPanel.getParentFrame(), e);
            errorFlag = true;
        }
        pi.setNextStep();

        wizardPanel.getNextButton().setEnabled(true);
        wizardPanel.getHomeButton().setEnabled(true);
        //Now lets see if we need to move to next step...

        Registry reg = Registry.getRegistry(this);
        if (errorFlag == false) {
            MessageBox.post(orgGroupWizardPanel.getParentFrame(), reg.getString("groupAdded.MESSAGE"), reg.getString("groupAdded.TITLE"), MessageBox.INFORMATION);
            // From the final step, next() takes its default branch to the next index, which is the
            // branch panel (3 + 1 = 4).
            orgGroupWizardPanel.next();
        } else {
            //notify error
            MessageBox.post(orgGroupWizardPanel.getParentFrame(), reg.getString("groupNotAdded.MESSAGE"), reg.getString("groupAdded.TITLE"), MessageBox.ERROR);
        }
    }

    /**
     * Reads the name, description, DBA privilege, security text and default volume from the
     * new-group panel, and asks the session's "Group" type component to create the group. If that
     * throws IMANException, the message is shown and null is returned.
     */
    private IMANComponentGroup createGroup() {
        OrgGroupWizardPanel ownerPanel = (OrgGroupWizardPanel) wizardPanel;
        OrgGroupWizardAddNewGroupPanel newGroupPanel = (OrgGroupWizardAddNewGroupPanel) ownerPanel.getPanel(OrgGroupWizardPanel.GROUP_WIZARD_ADDNEWGROUP_PANEL);

        String name = newGroupPanel.getGroupName();
        String desc = newGroupPanel.getGroupDescription();
        boolean dbaPriv = newGroupPanel.getDBAPrivilege();
        String sec = newGroupPanel.getSecurityText();
        String volName = null;
        // With no default volume the name passed is null; otherwise the volume's toString text is
        // used.
        if (newGroupPanel.getDefaultVolume() != null) {
            volName = newGroupPanel.getDefaultVolume().toString();
        }

        IMANComponentGroup group = null;
        // The session comes from the target group, so startProcess's null check has to run before
        // this.
        IMANSession session = (IMANSession) targetGroup.getSession();

        try {
            IMANComponentGroupType grpType = (IMANComponentGroupType) session.getTypeComponent("Group");
            group = grpType.create(name, desc, dbaPriv, volName, null, sec);
        } catch (IMANException e) {
            MessageBox.post(ownerPanel.getParentFrame(), e);
        }
        return group;
    }

}
