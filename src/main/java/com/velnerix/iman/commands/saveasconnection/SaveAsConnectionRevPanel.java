/*
 * Runs the save-as wizard for a connection revision. loadPanels builds the ordered step panels,
 * plus a separate finish panel and a listener on the alternate-id type combo that updates whether
 * the additional-info steps are required. afterSetPanel reacts as each step is shown, and
 * loadFinishPanel lists the progress steps. endOperation then either resets the wizard for another
 * save-as or keeps its state after a failed run. The other methods cast entries of stepPanels,
 * found through the inherited step-index getters, to specific panel types, so they depend on
 * loadPanels having filled that list.
 */
package com.velnerix.iman.commands.saveasconnection;

import com.velnerix.iman.commands.newalternateid.AdditionalIdInfoPanel;
import com.velnerix.iman.commands.newalternateid.AdditionalRevInfoPanel;
import com.velnerix.iman.commands.newitem.AssignProjectPanel;
import com.velnerix.iman.commands.newitem.ItemMasterFormPanel;
import com.velnerix.iman.commands.newitem.ItemRevMasterFormPanel;
import com.velnerix.iman.commands.newitem.NewItemAlternateIdInfoPanel;
import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.commands.newitem.NewItemFinishPanel;
import com.velnerix.iman.commands.reviseconnection.ConnectionReviseAlternateIdInfoPanel;
import com.velnerix.iman.commands.reviseconnection.ConnectionReviseAttachmentPanel;
import com.velnerix.iman.commands.reviseconnection.ConnectionReviseOpenOptionPanel;
import com.velnerix.iman.commands.reviseconnection.ConnectionRevisePanel;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.WizardControlLabel;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

public class SaveAsConnectionRevPanel extends ConnectionRevisePanel
{
	/**
	 * Connection info step built in loadPanels; endOperation reaches the same panel through
	 * stepPanels and getItemInfoStep.
	 */
	public SaveAsConnectionInfoPanel itemInfoPanel;
	/**
	 * Set only after super(...) returns, so it is still null while the superclass constructor
	 * runs.
	 */
	Registry registry = null;
	
	public SaveAsConnectionRevPanel(Frame frame, IMANSession session, SaveAsConnectionRevDialog dialog)
	{
		super(frame,session,dialog);
		registry = Registry.getRegistry(this);
	}

	/**
	 * Same as the other constructor, except that the Boolean is passed through to the superclass
	 * unchanged.
	 */
	public SaveAsConnectionRevPanel(Frame frame, IMANSession session, SaveAsConnectionRevDialog dialog,Boolean b)
	{
		super(frame,session,dialog,b);
		registry = Registry.getRegistry(this);
	}

	/**
	 * The order of the add calls below sets the order of the wizard steps: info, master form,
	 * revision master form, alternate id, additional id info, additional revision info,
	 * attachment, project, open option.
	 */
	public void loadPanels()
	{
        if (Debug.isOn("NewConnection"))
        {
			System.out.println("SaveAsConnectionRevPanel::loadPanels()");
        }
		
		// The list is created only when absent, so a second call appends a new set of panels after
		// the existing ones.
		if (stepPanels == null)
		{
			stepPanels = new ArrayList();
		}

		// Step panels below override the step name and tool tip with connection-specific texts
		itemInfoPanel = new SaveAsConnectionInfoPanel(parentFrame, session, this)
				{
					public String getControlName()
					{
						return Registry.getRegistry(this).getString("connectionInfoStep.NAME");
					}
					public String getToolTip()
					{
						return Registry.getRegistry(this).getString("connectionInfoStep.TOOLTIP");
					}
				};
			// Here this is the outer panel, while inside the anonymous overrides above this is the
			// anonymous subclass instance.
			itemInfoPanel.infoLabel.setText(Registry.getRegistry(this).getString("connectionInfo.LABEL"));
		stepPanels.add(itemInfoPanel);

		itemMasterPanel = new ItemMasterFormPanel(parentFrame, session, this)
		{
					public String getControlName()
					{
						return Registry.getRegistry(this).getString("connectionMasterFormStep.NAME");
					}
					public String getToolTip()
					{
						return Registry.getRegistry(this).getString("connectionMasterFormStep.TOOLTIP");
					}
		};
		// Uses the registry looked up once in the constructor, not a fresh lookup as the overrides
		// do.
		itemMasterPanel.infoLabel.setText(registry.getString("connectionMasterForm.LABEL"));
		
		stepPanels.add(itemMasterPanel);

		itemRevMasterPanel = new ItemRevMasterFormPanel(parentFrame, session, this)
		{
					public String getControlName()
					{
						return Registry.getRegistry(this).getString("connectionRevMasterFormStep.NAME");
					}
					public String getToolTip()
					{
						return Registry.getRegistry(this).getString("connectionRevMasterFormStep.TOOLTIP");
					}
		};
		itemRevMasterPanel.infoLabel.setText(registry.getString("connectionRevMasterForm.LABEL"));
		stepPanels.add(itemRevMasterPanel);
		
		altIdInfoPanel = new ConnectionReviseAlternateIdInfoPanel(parentFrame, session, this);
		stepPanels.add(altIdInfoPanel);
		
		additionalAltIdInfoPanel = new AdditionalIdInfoPanel(parentFrame, session, this);
		stepPanels.add(additionalAltIdInfoPanel);
		
		additionalAltRevInfoPanel = new AdditionalRevInfoPanel(parentFrame, session, this);
		stepPanels.add(additionalAltRevInfoPanel);
		
		// The attachment step is the save-as variant, whose panel lets afterSetPanel load the
		// deep-copy tree.
		attachmentPanel =
			new SaveAsConnectionRevAttachmentPanel(parentFrame, session, this);
		stepPanels.add(attachmentPanel);
		
		assignProjectPanel = new AssignProjectPanel(parentFrame, session, this);
		stepPanels.add(assignProjectPanel);

		openOptionPanel = new ConnectionReviseOpenOptionPanel(parentFrame, session, this);
		stepPanels.add(openOptionPanel);
		
		// The finish panel is kept out of stepPanels; loadFinishPanel shows it by replacing the
		// content panel's contents.
		finishPanel = new NewItemFinishPanel(parentFrame, session, this);
		finishPanel.infoLabel.setText(registry.getString("newConnectionFinishInfo.LABEL"));

		// The cast relies on the dialog given to the constructor being a
		// SaveAsConnectionRevDialog.
		selectedItemType = ((SaveAsConnectionRevDialog) dialog).selectedItemType;
		
		// Each time the type combo's item state changes, the two additional-info panels are asked
		// whether the new type has extra data and whether it is required, and their control labels
		// are updated to match.
		altIdInfoPanel.typeComboBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent event)
			{
				String inputalttypeRev = getIdType();
				
				try
				{
					additionalIdInfo = ((AdditionalIdInfoPanel) stepPanels.get(getAdditionalAltIdInfoStep())).isThereAdditionalIdInfo(inputalttypeRev);
					boolean idInfoRequired = ((AdditionalIdInfoPanel) stepPanels.get(getAdditionalAltIdInfoStep())).isRequired();
					if (getControlLabel(getAdditionalAltIdInfoStep()) != null)
					{
						((WizardControlLabel) controlLabels.get(getAdditionalAltIdInfoStep())).setRequired(idInfoRequired);
					}

					// The revision panel is queried with the id type plus "Rev", so for an id type
					// "Part" it is asked about "PartRev".
					additionalRevInfo = ((AdditionalRevInfoPanel) stepPanels.get(getAdditionalAltRevInfoStep())).isThereAdditionalRevInfo(inputalttypeRev+"Rev");
					boolean revInfoRequired = ((AdditionalRevInfoPanel) stepPanels.get(getAdditionalAltRevInfoStep())).isRequired();
					// A control label may not exist yet, so the required mark is only set when
					// getControlLabel returns one.
					if (getControlLabel(getAdditionalAltRevInfoStep()) != null)
					{
						((WizardControlLabel) controlLabels.get(getAdditionalAltRevInfoStep())).setRequired(revInfoRequired);
                    }					
				}
				catch (Exception exception)
				{
					// Any failure, including a bad cast or index, is printed and swallowed so the
					// combo keeps working.
					exception.printStackTrace();
				}
				
			}
		});
	}

	/**
	 * Called with the index of the step just shown; the three checks are independent, and the
	 * deep-copy tree is reloaded every time the attachment step is entered.
	 */
	public void afterSetPanel(int panelStep)
	{
		if (panelStep == getItemInfoStep())
		{
			((SaveAsConnectionInfoPanel) stepPanels.get(panelStep)).idTextField.requestFocus();
        }

		if (panelStep == getAttachmentStep())
		{
			((ConnectionReviseAttachmentPanel) stepPanels.get(getAttachmentStep())).loadDeepCopyTree();
		}

        if (panelStep == getAltIdInfoStep())
        {
			((NewItemAlternateIdInfoPanel) stepPanels.get(panelStep)).setLoadedFlag(true);
		}
	}

    /**
     * Runs after the save-as operation; the validation timer is restarted and Close is re-enabled
     * before the result is examined.
     */
    public void endOperation()
    {
        if (Debug.isOn("NewConnection"))
        {
			System.out.println("SaveAsConnectionRevPanel::endOperation()");
        }
        
        validateTimer.start();
        closeButton.setEnabled(true);	
        SaveAsConnectionInfoPanel connInfoPanel = ((SaveAsConnectionInfoPanel) stepPanels.get(getItemInfoStep()));
		NewItemAlternateIdInfoPanel altIdPanel =((NewItemAlternateIdInfoPanel) stepPanels.get(getAltIdInfoStep()));
        
		// Success branch: clears the info and alternate-id fields, drops the new component, the
		// master forms and the new ids, and resets the loaded flags so those steps reload for a
		// further save-as.
		if (dialog.operation != null && dialog.operation.getSuccessFlag())
		{
        	connInfoPanel.idTextField.setEnabled(true);
			connInfoPanel.revTextField.setEnabled(true);	
			connInfoPanel.getNameField().setEnabled(true);
			connInfoPanel.idTextField.setText("");
			connInfoPanel.idTextField.requestFocus();	
			connInfoPanel.revTextField.setText("");			
			connInfoPanel.idTextField.setEditable(true);
			connInfoPanel.revTextField.setEditable(true);
           altIdPanel.contextComboBox.setEnabled(true);
			altIdPanel.typeComboBox.setEnabled(true);
			altIdPanel.idTextField.setText("");
			altIdPanel.revTextField.setText("");
			altIdPanel.nameTextField.setText("");			
			altIdPanel.setLoadedFlag(false);
            newComponent = null;		
			((ItemMasterFormPanel) stepPanels.get(getItemMasterFormStep())).setItemMasterForm(null);
			((ItemRevMasterFormPanel) stepPanels.get(getItemRevMasterFormStep())).setItemRevMasterForm(null);

			((AdditionalIdInfoPanel) stepPanels.get(getAdditionalAltIdInfoStep())).setLoadedFlag(false);
			((AdditionalRevInfoPanel) stepPanels.get(getAdditionalAltRevInfoStep())).setLoadedFlag(false);

			newIds = null;

			// A null closeOnFinish is treated like false, so the dialog stays open, returns to the
			// first step and auto-assigns ids again.
			if (closeOnFinish !=null && closeOnFinish == true)
			{                
				dialog.disposeDialog();

				// The timer started at the top of this method is stopped once the dialog is gone.
				if (validateTimer != null)
				{
					validateTimer.stop();
                }
			}
			else
			{
				home();
				connInfoPanel.autoAssign();
			}
		}
		else
		{
			// Failure branch: keeps the ids the operation reports, re-enables Home and Back, locks
			// the alternate-id context and type combos, and sets step one past currentStep.
			newIds = dialog.operation.getNewIds();
			homeButton.setEnabled(true);
			backButton.setEnabled(true);
			connInfoPanel.idTextField.requestFocus();
			altIdPanel.contextComboBox.setEnabled(false);
			altIdPanel.typeComboBox.setEnabled(false);
			step = currentStep + 1;
		   } 
	     // The cursor is reset on every path.
	     setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Builds the progress texts in the order the work runs. For example, with an existing new
	 * component, no alternate ids, no projects and no open or classify flag, it shows three
	 * entries: savingAsItemRev, populatingTheForm and pastingNewItem.
	 */
	public void loadFinishPanel()
	{
		Registry registry = Registry.getRegistry(this);
		ArrayList finishSteps = new ArrayList();
		
		
		
		// The id check is listed only while no new component exists; endOperation clears
		// newComponent after a successful run.
		if (newComponent == null)
		{
			finishSteps.add(registry.getString("checkingIds"));
		}		
		finishSteps.add(registry.getString("savingAsItemRev"));
		finishSteps.add(registry.getString("populatingTheForm"));
		
		if (toCreateAlternateId())
		{
			finishSteps.add(registry.getString("creatingAlteranteIds"));		
		}
		finishSteps.add(registry.getString("pastingNewItem"));

		if (getProjectSelected())
		{
			finishSteps.add(registry.getString("assigningProjects"));			
		}

		if (getOpenOnCreateFlag() || getClassifyFlag())
		{
			finishSteps.add(registry.getString("openingNewComponent"));
		}

		// Copies the list into a String array of exact size for setSteps.
		String[] finishTasks = new String[finishSteps.size()];
		finishTasks = (String[]) finishSteps.toArray(finishTasks);
		finishPanel.setSteps(finishTasks);

		// Removes all step content so that only the finish panel is shown.
		contentPanel.removeAll();
		contentPanel.add("unbound.bind.left.top", finishPanel);

		validate();
		repaint();
	}
	
	/**
	 * Reports that this wizard does not revise the id.
	 */
	public boolean getIsReviseIdFlag()
	{
		return false;
	}

}
