/*
 * Builds a wizard step that asks what to do next, offering one checkbox for adding another user to
 * the group/role, and reports that choice through isAddUserSelected. Each time the panel is
 * attached to a displayed hierarchy, addNotify resets the shared wizard buttons so that Home is
 * the only enabled one, while setPanelDisplay touches only the checkbox.
 */
package com.velnerix.iman.organization.orgwizard;

import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class OrgUserWizardBranchPanel extends AbstractWizardStepPanel
{    
    
    private JCheckBox addUserCheckBox;
    
    /** This class displays the option to either go home or add another user.
     *
     * @param wizPanel The wizard panel that this panel is displayed in.
     */
    public OrgUserWizardBranchPanel(AbstractWizardPanel wizPanel)
    {
        super(wizPanel);
        // The registry found for this class supplies the icons used below.
        Registry reg = Registry.getRegistry(this);
        
        addUserCheckBox = new JCheckBox("Add another user to the group/role");
        // Starts unchecked, so isAddUserSelected returns false until the user ticks the box.
        addUserCheckBox.setSelected(false);
        
        JPanel displayPanel = new JPanel();
        displayPanel.setLayout(new VerticalLayout());
        displayPanel.add("top.bind.center.center", new JLabel("What is next?"));
        displayPanel.add("unbound.nobind.left.center", addUserCheckBox);
        
        JPanel backgroundPanel = new JPanel();
        backgroundPanel.setLayout(new HorizontalLayout());
        // Draws the user icon over the step background image, aligned to the top.
        backgroundPanel.add("left.bind.left.center", new JLabel(
                    reg.getOverlayImageIcon("stepBackground.ICON",
                                            "user32.ICON", ImageUtilities.TOP)));
        backgroundPanel.add("unbound.nobind.center.center", displayPanel);
        
        setLayout(new VerticalLayout());
        add("top.nobind.left.top", new JLabel("Step 4: Select below", 
                reg.getImageIcon("userButton.ICON"), SwingConstants.CENTER));
        add("top.bind", new Separator());
        add("unbound.nobind.left.center", backgroundPanel);
    
    }
    
    public void setPanelDisplay(boolean display)
    {
        // Only the checkbox's enabled state changes; its selection and the wizard buttons are left
        // as they are.
        addUserCheckBox.setEnabled(display);
    }
    
    public boolean isAddUserSelected() 
    {
        return addUserCheckBox.isSelected();
    }
    
    public void addNotify()
    {
        // The superclass runs first, then the buttons are reset on every attach, replacing
        // whatever state the previous step left.
        super.addNotify();
        setButtons();
    }

    /** This method is called whenever the addNotify method is called.
     *  It sets the enabled state of the wizard buttons.
     */
    private void setButtons()
    {
        // Back, Finish and Next are disabled below, so Home is the only way to leave this step.
        wizardPanel.getHomeButton().setEnabled(true);
        wizardPanel.getBackButton().setEnabled(false);
        wizardPanel.getFinishButton().setEnabled(false);
        wizardPanel.getNextButton().setEnabled(false);
    }
}
