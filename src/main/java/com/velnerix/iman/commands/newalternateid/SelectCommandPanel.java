package com.velnerix.iman.commands.newalternateid;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.combobox.iComboBox;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.AbstractControlWizardPanel;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
* SelectCommandPanel is the panel displayed in the first step of the NewAlternateIdWizard.
* This panel presents you with an option to create an Alternate Id or an Alias Id.
*/
public class SelectCommandPanel extends AbstractControlWizardStepPanel {
   public Frame parentFrame;
   public IMANSession session;
   public boolean itemRevLoaded = false;
   /** Info Label*/
   public JLabel infoLabel;
   /** Panel containing the Radio Buttons*/
   public JPanel optionPanel;
   /** Radio Button for Alternate Id*/
   public JRadioButton altRadioButton;
   /** Radio Button for Alias Id*/
   public JRadioButton aliasRadioButton;
   /** Panel containing the Item Revisions*/
   public JPanel itemRevPanel;
   /** Label for Item Revision*/
   public JLabel selectItemRevLabel;
   /** Item Revision Combo box.*/
   public iComboBox itemRevComboBox;


   /**
    * The SelectCommandPanel constructor
    * @param parentFrame The Parent Frame
    * @param session The IMAN session
    * @param controlWizardPanel The Control Wizard Panel to which this panel will be added.
    */
   public SelectCommandPanel(Frame parentFrame, IMANSession session, AbstractControlWizardPanel controlWizardPanel) {
      // The superclass constructor runs first, so controlWizardPanel is set before initPanel casts
      // it to NewAlternateIdPanel.
      super(controlWizardPanel);
      this.parentFrame = parentFrame;
      this.session = session;
      initPanel();
   }

   /** Initializes the panel. */
   public void initPanel() {
      // Declared final because the combo box listener below reads it.
      final Registry r = Registry.getRegistry(this);
      altRadioButton = new JRadioButton(r.getString("createAlternateId"));
      aliasRadioButton = new JRadioButton(r.getString("createAliasId"));
      infoLabel = new JLabel(r.getString("selectCommand.LABEL"), r.getImageIcon("info.ICON"), SwingConstants.LEFT);
      infoLabel.setForeground(Color.blue);
      optionPanel = new JPanel(new VerticalLayout(2, 20,2,2,2));
      optionPanel.add("top.bind.left.top", altRadioButton);
      optionPanel.add("top.bind.left.top", aliasRadioButton);
      // The group makes the two options mutually exclusive, so getSelectedCommand sees exactly one
      // of them selected.
      ButtonGroup buttonGroup = new ButtonGroup();
      buttonGroup.add(altRadioButton);
      buttonGroup.add(aliasRadioButton);
      selectItemRevLabel = new JLabel(r.getString("selectItemRev.LABEL"));
      itemRevComboBox = new iComboBox();
      itemRevComboBox.setAutoCompleteSuggestive(false);
      itemRevComboBox.setMultipleSelect(false);
      itemRevComboBox.setEditable(false);
      itemRevPanel = new JPanel(new PropertyLayout());
      itemRevPanel.add("1.1.left.top.preferred.preferred", selectItemRevLabel);
      itemRevPanel.add("1.2.left.top.resizable.preferred", itemRevComboBox);


      setLayout(new VerticalLayout(10, 10, 10, 10, 10));
      add("top.nobind.left.top", infoLabel);
      add("top.bind", new Separator());
      add("top.bind.left.top", optionPanel);
      add("top.bind", new Separator());
      add("top.bind.left.top", itemRevPanel);



      // Alternate Id is the default choice, so getSelectedCommand returns "NewAlternateId" until
      // the user switches.
      altRadioButton.setSelected(true);
      NewAlternateIdPanel alternateIdPanel = (NewAlternateIdPanel)super.controlWizardPanel;
      // Only the first target decides the mode; the controlWizardPanel must be a
      // NewAlternateIdPanel with a non-empty targetArray.
      if(alternateIdPanel.dialog.targetArray[0] instanceof IMANComponentItem) {
         //if Item was selected then enable the Item Revision Combo Box.
         itemRevComboBox.setEnabled(true);
         itemRevComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
               IMANComponent comp = (IMANComponent) getSelectedItemRevision();
               // The combo box has no selection when the Item has no revisions, so the title is
               // updated only when a revision is chosen.
               if(comp != null) {
                  ((NewAlternateIdPanel)SelectCommandPanel.this.controlWizardPanel).dialog.dialogIcon.setText(r.getString("newAltIdFor") + " " + comp.toString());
               }
            }
         });
      }
      else {
         //if Item Revision was selected then disable the Item Revision Combo Box.
         ((NewAlternateIdPanel)super.controlWizardPanel).dialog.dialogIcon.setText(r.getString("newAltIdFor") + " " + alternateIdPanel.dialog.targetArray[0]);
         // The combo box is hidden but still filled with the selected revision, so
         // getSelectedItemRevision keeps returning it.
         itemRevComboBox.setEnabled(false);
         itemRevComboBox.setVisible(false);
         selectItemRevLabel.setVisible(false);
      }

      // Loading runs after the listener is attached, so events raised while filling the box reach
      // it.
      loadItemRevs();
   }

   /**
    * Loads the Revision list related to the selected Item.
    * Populates the Combo Box with these Item Revisions.
    */
   public void loadItemRevs() {
      // Prevents the revisions from being added a second time on repeated calls.
      if(itemRevLoaded) {
         return;
      }
      NewAlternateIdPanel alternateIdPanel = (NewAlternateIdPanel)super.controlWizardPanel;
      // A revision target becomes the only entry and is preselected.
      if(alternateIdPanel.dialog.targetArray[0] instanceof IMANComponentItemRevision) {
         itemRevComboBox.addItem(alternateIdPanel.dialog.targetArray[0]);
         itemRevComboBox.setSelectedIndex(0);
         return;
      }
      else {
         // Any target that is not a revision is cast to an Item, so other types fail here.
         IMANComponentItem item = (IMANComponentItem)alternateIdPanel.dialog.targetArray[0];
         try {
            AIFComponentContext[] m_compCtxts = item.getRelated("revision_list");
            // A null or empty revision list leaves the box empty and getSelectedItemRevision
            // returns null.
            if((m_compCtxts != null) && (m_compCtxts.length > 0)) {
               for(int i = 0; i < m_compCtxts.length; i++) {
                  itemRevComboBox.addItem(m_compCtxts[i].getComponent());
               }
               itemRevComboBox.setSelectedIndex(0);
            }
         }
         catch (IMANException exc) {
            if(Debug.isOn("AlternateId")) {
               exc.printStackTrace();
            }
            // The failure is shown to the user; the stack trace is printed only when the
            // "AlternateId" debug flag is on.
            MessageBox.post(parentFrame, exc);
         }
      }
      // Set even after a failed load, so the load is not retried.
      itemRevLoaded = true;
   }

   /**
    * Overriden method for the <code>AbstractControlWizardStepPanel:</code>.
    * Does not need to do anything for this command.
    */
   public void setPanelDisplay(boolean setting) {
      return;
   }

   /**
    * Updates the Panel components.
    */
   public void updatePanel() {
      NewAlternateIdPanel alternateIdPanel = (NewAlternateIdPanel)super.controlWizardPanel;
      if(alternateIdPanel.dialog.targetArray[0] instanceof IMANComponentItem) {
         // The revision choice only matters for Alternate Id, so Alias disables it.
         itemRevComboBox.setEnabled(altRadioButton.isSelected());
      }
      else {
         itemRevComboBox.setEnabled(false);
      }
      final Registry r = Registry.getRegistry(this);
      if(altRadioButton.isSelected()) {
         alternateIdPanel.dialog.dialogIcon.setText(r.getString("newAltIdFor") + " " + getSelectedItemRevision());
      }
      else {
         alternateIdPanel.dialog.dialogIcon.setText(r.getString("newAliasId"));
      }
   }

   /**
    * @return The internal command name corresponding to the Radio Button selected.
    */
   public String getSelectedCommand() {
      // These names identify which command the wizard runs next.
      return altRadioButton.isSelected() ? "NewAlternateId" : "NewAliasId";
   }

   /**
    * @return The Item Revision selected in the Combo Box.
    */
   public IMANComponentItemRevision getSelectedItemRevision() {
      return (IMANComponentItemRevision)itemRevComboBox.getSelectedItem();
   }

   
   /**
    * This step never blocks moving on.
    */
   public boolean isPerformable() {
      return true;
   }
   
   
   /**
    * This method is called automatically by Java.
    */
   public void addNotify() {
      // super.addNotify runs first; the buttons are reset each time the panel is added to a
      // displayed container.
      super.addNotify();
      setButtons();
   }

   /** Overidden method
    * @return Name of the panel */
   public String getControlName() {
      return Registry.getRegistry(this).getString("selectCommandStep.NAME");
   }

   /** Overidden method
    * @return ToolTip of the panel */
   public String getToolTip() {
      return Registry.getRegistry(this).getString("selectCommandStep.TOOLTIP");
   }

   /**
    * Sets the wizard navigation buttons for this step.
    */
   public void setButtons() {
      // This is the first step, so Back and Home have nowhere to go.
      controlWizardPanel.getBackButton().setEnabled(false);
      controlWizardPanel.getHomeButton().setEnabled(false);
      controlWizardPanel.getNextButton().setEnabled(true);
   }

   public boolean isRequired() {
      return true;
   }


}
