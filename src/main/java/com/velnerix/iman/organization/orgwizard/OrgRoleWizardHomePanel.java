package com.velnerix.iman.organization.orgwizard;

import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Font;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * First step of the role wizard. The user picks between adding existing roles and creating a new
 * one, and the wizard reads the choice through isExistRoleSelected when Next is pressed.
 */
public class OrgRoleWizardHomePanel extends AbstractWizardStepPanel {
    private JLabel questionLabel;
    private JRadioButton existRoleRadioButton;
    private JRadioButton newRoleRadioButton;
    private IMANComponentGroup targetGroup;
    
    public OrgRoleWizardHomePanel(AbstractWizardPanel parent) {
        super(parent);
      
        Registry reg = Registry.getRegistry(this);
        
        /***********************************************************************
        * Create UI components.
        **********************************************************************/
        // create the radio buttons for the question "add existing role" or "add new role"
        existRoleRadioButton = new JRadioButton(reg.getString("addExistRole"));
        newRoleRadioButton = new JRadioButton(reg.getString("addNewRole"));
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(existRoleRadioButton);
        buttonGroup.add(newRoleRadioButton);
        // The button group keeps exactly one choice selected, and existing role is the default, so
        // isExistRoleSelected is true unless the user picks new role.
        existRoleRadioButton.setSelected(true);
        
        // create label for the wizard page question
        questionLabel = new JLabel(reg.getString("addRoleQuestion") + "?");
        // make the question all bold and a little bigger size
        Font f = questionLabel.getFont();
        // Keeps the font family but fixes the style to bold and the size to 12 points.
        questionLabel.setFont(new Font(f.getName(), Font.BOLD, 12));
               
        /**********************************************************************
        * Lay out components:
        *   wizardIcon | ---------------------------------------------------
        *              | ---------------------------------------------------
        *              | questionLabel  
        *              |   existRoleRadioButton
        *              |   newRoleRadioButton
        *              | ---------------------------------------------------
        * If the user selects "addNewRole", then on subsequent panels, a new
        * role will be created. If user selects "addExistRole", then allow
        * future panels to only add existing roles.
        **********************************************************************/
        
        // create radio button panel
        JPanel radioButPanel = new JPanel(new VerticalLayout(2, 20, 10, 2, 2));
        radioButPanel.add("top.nobind.left.center", existRoleRadioButton);
        radioButPanel.add("top.nobind.left.center", newRoleRadioButton);
        
        // question panel
        JPanel questionPanel = new JPanel(new VerticalLayout());
        questionPanel.add("top.bind.center.center", questionLabel);
        questionPanel.add("unbound.nobind.left.center", radioButPanel);
        
        // add question panel to overall panel
        JPanel homePanel = new JPanel(new HorizontalLayout(15, 2, 2, 2, 2));
        int ulTag = ImageUtilities.TOP;
        JLabel wizardIconLabel = new JLabel(reg.getOverlayImageIcon("stepBackground.ICON", "role32.ICON", ulTag));
        homePanel.add("left.bind.left.center", wizardIconLabel);
        homePanel.add("unbound.nobind.center.center", questionPanel);
               
        setLayout(new VerticalLayout());
        add("top.nobind.left.top", new JLabel(reg.getString("roleHomeHeader"),
                                                reg.getImageIcon("role.ICON"), SwingConstants.CENTER));
        add("top.bind", new Separator());
        add("unbound.nobind.left.center", homePanel);
    }
    
   /**
    * Enable or disable components on the panel.
    * @param enabled boolean
    */
   public void setPanelDisplay(boolean enabled) {
       existRoleRadioButton.setEnabled(enabled);
       newRoleRadioButton.setEnabled(enabled);
   }
    
   public boolean isExistRoleSelected() {
       // Read by OrgRoleWizardPanel.next() on leaving this panel. True leads to the add-existing
       // panel; false leads to the add-new panel and sets the add-new-role flag.
       return existRoleRadioButton.isSelected();
   }
    
   /**
    * This method is called after the panel has been added to the view hierarchy.
    */
   public void addNotify() {
       super.addNotify();
       setButtons();
   }
   
   /**
    * Set all the buttons for wizard manager buttons.
    */
   private void setButtons() {
       // Back and home are off because this is the first step. Next can stay on since one radio
       // button is always selected.
       wizardPanel.getBackButton().setEnabled(false);
       wizardPanel.getFinishButton().setEnabled(false);
       wizardPanel.getHomeButton().setEnabled(false);
       wizardPanel.getNextButton().setEnabled(true);
   }
   
   public void setTargetGroup(IMANComponentGroup targetGroup) {
       this.targetGroup = targetGroup;
       // With a null group the question keeps its text without a group name.
       if (this.targetGroup != null) {
           Registry reg = Registry.getRegistry(this);
           // Rebuilt from the base string each time, so repeated calls replace the group name
           // instead of stacking it.
           questionLabel.setText(reg.getString("addRoleQuestion") + " " +
                                   this.targetGroup.toString() + "?");
       }
   }
}
