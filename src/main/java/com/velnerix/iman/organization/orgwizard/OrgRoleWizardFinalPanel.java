package com.velnerix.iman.organization.orgwizard;

import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentRoleType;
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
import javax.swing.SwingConstants;

/**
 * Last input step of the role wizard. It asks for confirmation, then creates or picks the roles
 * and adds them to the target group. It casts its wizard to OrgRoleWizardPanel, so it works only
 * inside that wizard.
 */
public class OrgRoleWizardFinalPanel extends AbstractWizardStepPanel {
   private JButton yesButton;
   private JLabel confirmLabel;
   private ProgressIndicator pi;
   private IMANComponentGroup targetGroup;
   
   public OrgRoleWizardFinalPanel(AbstractWizardPanel parent) {
       super(parent);
       
       Registry reg = Registry.getRegistry(this);
       
       /***********************************************************************
        * Create UI components.
        **********************************************************************/
       yesButton = new JButton(reg.getString("yes"));
       confirmLabel = new JLabel(reg.getString("confirmCreateRole"));
       pi = new ProgressIndicator();
       
       /***********************************************************************
        * Lay out components:
        *   wizardIcon | ---------------------------------------------------
        *              | confirmLabel  yesButton
        *              | ---------------------------------------------------
        *              | pi
        **********************************************************************/
       
       // create the panel with confirm label and yes button
       JPanel confirmPanel = new JPanel(new HorizontalLayout());
       confirmPanel.add("left.bind.left.center", confirmLabel);
       confirmPanel.add("left.nobind.left.center", yesButton);
       
       // add the pi to body panel
       JPanel bodyPanel = new JPanel(new VerticalLayout());
       bodyPanel.add("top.nobind.left.center", confirmPanel);
       bodyPanel.add("unbound.bind.left.top", pi);
       
       // add the wizard icon to overall layout
       JPanel allPanel = new JPanel(new HorizontalLayout());
       int ulTag = ImageUtilities.TOP;
       JLabel wizardIconLabel = new JLabel(reg.getOverlayImageIcon("stepBackground.ICON", "finish32.ICON", ulTag));
       allPanel.add("left.bind.left.center", wizardIconLabel);
       allPanel.add("unbound.bind.center.center", bodyPanel);
       
       setLayout(new VerticalLayout());
       add("top.nobind.left.top", new JLabel(reg.getString("roleFinalHeader"),
                                       reg.getImageIcon("roleButton.ICON"), SwingConstants.CENTER));
       add("top.bind", new Separator());
       add("unbound.nobind.left.center", allPanel);
       
       /***********************************************************************
        * Add action listener to the yes button.
        **********************************************************************/
       yesButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               // All of the work, including server calls and message boxes, runs on the event
               // thread from this click.
               startProcess();
           }
       });
       
   }

   /**
    * Enable or disable components on the panel.
    * @param enabled boolean
    */
   public void setPanelDisplay(boolean enabled) {
       // Only the yes button changes here; the wizard navigation buttons are set in setButtons and
       // startProcess.
       yesButton.setEnabled(enabled);
   }
   
   public void setTargetGroup(IMANComponentGroup targetGroup) {
       this.targetGroup = targetGroup;
   }
   
   /**
    * This method is called after the panel has been added to the view hierarchy.
    */
   public void addNotify() {
       // Runs each time the panel goes on screen, so the label and progress steps follow the
       // current add-new-role flag, which next() sets when leaving the home panel.
       super.addNotify();
       setButtons();
   }
   
   /**
    * Set all the buttons for wizard manager buttons.
    */
   private void setButtons() {
       wizardPanel.getHomeButton().setEnabled(true);
       wizardPanel.getBackButton().setEnabled(true);
       wizardPanel.getNextButton().setEnabled(false);
       wizardPanel.getFinishButton().setEnabled(false);
       
       Registry reg = Registry.getRegistry(this);
       // The step count must match the setNextStep calls in startProcess. A new role has two steps
       // (create, add) and advances twice; existing roles have one step and advance once.
       String[] steps;
       if (((OrgRoleWizardPanel)wizardPanel).getAddNewRoleFlag()) {
           // new role was created
           confirmLabel.setText(reg.getString("confirmCreateRole"));
           
           // set up list of progress steps and give to pi
           String[] newSteps = {reg.getString("creatingRole"), reg.getString("addingRole")};
           steps = newSteps;
       }
       else {
           // existing role was selected
           confirmLabel.setText(reg.getString("confirmAddRole"));
           
           // set up list of progress steps and give to pi
           String[] addSteps = {reg.getString("addingRole")};
           steps = addSteps;
       }
       pi.setSteps(steps);
   }
   
   /**
    * This does the work of the wizard when the yes button is pressed.
    * A new role is created if requested, or the selected existing roles are
    * used, and the roles are added to the group.
    */
   private void startProcess() {
       // With no target group the click does nothing and no buttons change.
       if (targetGroup == null) {
           return;
       }
       // disable the yes, back and home buttons while working
       yesButton.setEnabled(false);
       wizardPanel.getBackButton().setEnabled(false);
       wizardPanel.getHomeButton().setEnabled(false);
       
       IMANComponentRole[] roles = null;
       OrgRoleWizardPanel wp = (OrgRoleWizardPanel)(wizardPanel);
       if (wp.getAddNewRoleFlag()) {
           // create the role from name and description read from add new role
           IMANComponentRole newRole = createRole();   
           if (newRole != null) {
               roles = new IMANComponentRole[1];
               roles[0] = newRole;
           }
           // Advances even when creation failed, since the create step is over either way.
           pi.setNextStep();
       }
       else {
           // get the selected roles from add existing role panel
           roles = ((OrgRoleWizardAddExistRolePanel)wp.getPanel(OrgRoleWizardPanel.ROLE_WIZARD_ADDEXISTROLE_PANEL))
                                                                    .getSelectedRoles();
       }
       
       // Yes and back stay disabled on this path, so home is the only way on.
       if (roles == null) {
           // role was not added or created successfully 
           // set the home button back to enabled
           wizardPanel.getHomeButton().setEnabled(true);
           return;
       }
       
       // add the role to targetGroup
       boolean error = false;
       try {
           targetGroup.addRoles(roles);
       } 
       catch (IMANException ie) {
           // The error is shown here, and the panel still goes through the cleanup below, ending
           // with the not-added message.
           MessageBox.post(wp.getParentFrame(), ie);
           error = true;
       }
       
       /** do cleanup here and finish panel off */
       pi.setNextStep();
       wizardPanel.getNextButton().setEnabled(true);
       wizardPanel.getHomeButton().setEnabled(true);
       // Runs whether or not addRoles failed. Only the first role is passed on, and it also
       // becomes the branch panel's target role.
       wp.setTargetRole(roles[0]);
       
       // post message to notify the user that the role is added
       Registry reg = Registry.getRegistry(this);
       if (!error) {
           MessageBox.post(wp.getParentFrame(), reg.getString("roleAdded.MESSAGE"), 
                                   reg.getString("roleAdded.TITLE"), MessageBox.INFORMATION);  
           // From the final panel (id 3), next() moves to step 3 + 1 = 4, the branch panel. This
           // happens only on success, so after an error the user stays here.
           wp.next();
       }
       else {
           MessageBox.post(wp.getParentFrame(), reg.getString("roleNotAdded.MESSAGE"), 
                   reg.getString("roleAdded.TITLE"), MessageBox.INFORMATION);
       }
   }

   /**
    * Creates a new role from the name and description on the add new role panel.
    * @return IMANComponentRole the new role, or null if creation failed
    */
   private IMANComponentRole createRole() {
       OrgRoleWizardPanel wp = (OrgRoleWizardPanel)(wizardPanel);
       OrgRoleWizardAddNewRolePanel addNewRolePanel = 
                                    (OrgRoleWizardAddNewRolePanel)wp.getPanel(OrgRoleWizardPanel.ROLE_WIZARD_ADDNEWROLE_PANEL);
       String roleName = addNewRolePanel.getRoleName();
       String roleDesc = addNewRolePanel.getRoleDescription();
        
       // targetGroup is non-null here, since startProcess returns early otherwise.
       IMANSession session = (IMANSession)targetGroup.getSession();
       IMANComponentRole newRole = null;
       try {
           IMANComponentRoleType roletype = (IMANComponentRoleType)session.getTypeComponent("Role");
           // Null is returned only when the type lookup or create fails. If setRoleDescription
           // then throws, the role already exists and is still returned, without its description.
           newRole = roletype.create(roleName);
           newRole.setRoleDescription(roleDesc);
       }
       catch (IMANException ie) {
          MessageBox.post(wp.getParentFrame(), ie);    
       } 
       return newRole;
   }
   
}
