/*
 * First wizard step: asks whether to add or delete item-type attributes through two exclusive
 * radio buttons, with add preselected. The final panel reads isAddAttrSelected to choose which
 * step's attribute list and which messages to use. On every addNotify, setButtons leaves Next as
 * the only enabled navigation button, so this step can only move forward.
 */
package com.velnerix.iman.types.itemtypewizard;

import com.velnerix.iman.kernel.IMANComponentItem;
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

public class ItemTypeWizardHomePanel extends AbstractWizardStepPanel
{

    private JLabel        questionLabel;
    private JRadioButton  addAttrRadioButton;
    private JRadioButton  deleteAttrRadioButton;    
    
    /**
       Creates a new ItemTypeWizardHomePanel.
    */
    public ItemTypeWizardHomePanel(AbstractWizardPanel wizardPanel)
    {
        super(wizardPanel);

        Registry registry = Registry.getRegistry(this);
        
        addAttrRadioButton = new JRadioButton(registry.getString("addAttr"));
        deleteAttrRadioButton = new JRadioButton(registry.getString("noAttr"));    
        // The group makes the buttons mutually exclusive, so a false isAddAttrSelected means
        // delete is selected.
        ButtonGroup group = new ButtonGroup();
        group.add(addAttrRadioButton);
        group.add(deleteAttrRadioButton);    
        // Add is preselected, so isAddAttrSelected returns true until the user picks delete.
        addAttrRadioButton.setSelected(true);
        
        this.questionLabel = new JLabel(registry.getString("addItemTypeAttrQuestion"));        
        Font questionLabelFont = questionLabel.getFont();
        // Keeps the label's font family but forces it to bold at size 12.
        questionLabel.setFont(new Font(questionLabelFont.getName(),
            Font.BOLD, 12));

        JPanel radioButtonPanel = new JPanel(new VerticalLayout(2,20,10,2,2));
        radioButtonPanel.add("top.nobind.left.center",addAttrRadioButton);
        radioButtonPanel.add("top.nobind.left.center",deleteAttrRadioButton);

        JPanel mainPanel = new JPanel(new VerticalLayout());
        mainPanel.add("top.bind.center.center", questionLabel);
        mainPanel.add("unbound.nobind.left.center", radioButtonPanel);

        JPanel stepHeaderPanel = new JPanel(new HorizontalLayout(15,2,2,2,2));
        stepHeaderPanel.add("left.bind.left.center", new JLabel(
                             registry.getOverlayImageIcon(
                             "stepBackground.ICON", "home32.ICON",
                              ImageUtilities.TOP)));
        stepHeaderPanel.add("unbound.nobind.center.center", mainPanel);
        
        this.setLayout(new VerticalLayout());
        this.add("top.nobind.left.top", new JLabel(registry.getString("itemTypeAttrHomeHeader"), registry.getImageIcon("home.ICON"), JLabel.CENTER));
        
        this.add("top.bind", new Separator());
        this.add("unbound.nobind.left.center", stepHeaderPanel);
    }

    /**
     * Enables or disables both choices together, so the selection can be locked while another step
     * is active.
     */
    public void setPanelDisplay(boolean isDisplayed)
    {
        addAttrRadioButton.setEnabled(isDisplayed);
        deleteAttrRadioButton.setEnabled(isDisplayed);
    }
    
    public void setTargetItem(IMANComponentItem targetItem)
    {
    }

    public boolean isAddAttrSelected()
    {
        return addAttrRadioButton.isSelected();    
    }
    
    public void addNotify()
    {
        super.addNotify();
        this.setButtons();
    }

    /**
     * Back, Home and Finish are disabled because this is the first step; Next is the only way
     * forward.
     */
    private void setButtons()
    {
        wizardPanel.getBackButton().setEnabled(false);
        wizardPanel.getFinishButton().setEnabled(false);
        wizardPanel.getHomeButton().setEnabled(false);        
        wizardPanel.getNextButton().setEnabled(true);
    }
    
}
