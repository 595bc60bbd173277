/*
 * Runs a nine-step wizard for revising an architecture item, with each step's panel stored in
 * stepPanels at the index given by its step constant. loadPanels builds the panels and wires the
 * alternate-id type combo. beforeSetPanel guards each move between steps: it saves optional forms
 * when leaving a step, lazily creates the new component and ids, and loads the target panel.
 * finish shows the progress panel and starts the dialog's operation. endOperation then either
 * resets the panels for another revision or restores state for a retry. close unlocks any
 * component created but not finished.
 */
package com.velnerix.iman.commands.revise;

import com.velnerix.iman.commands.newalternateid.AdditionalIdInfoPanel;
import com.velnerix.iman.commands.newalternateid.AdditionalRevInfoPanel;
import com.velnerix.iman.commands.newitem.AssignProjectPanel;
import com.velnerix.iman.commands.newitem.ItemInfoPanel;
import com.velnerix.iman.commands.newitem.ItemMasterFormPanel;
import com.velnerix.iman.commands.newitem.ItemRevMasterFormPanel;
import com.velnerix.iman.commands.newitem.ItemTypePanel;
import com.velnerix.iman.commands.newitem.NewItemAlternateIdInfoPanel;
import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.commands.newitem.NewItemFinishPanel;
import com.velnerix.iman.commands.newitem.NewItemPanel;
import com.velnerix.iman.commands.newitem.OpenOptionPanel;
import com.velnerix.iman.kernel.DeepCopyInfo;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.WizardControlLabel;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JFrame;

/**
* <b>Class Name:</b>ReviseArchitecturePanel<br>
* <b>Abstract:</b><br>
*    ReviseArchitecturePanel is a wizard which provides a panel for creating a new Architecture.
* 
*<br><b>Classes Required :</b> ReviseArchitectureDialog.<br>
*/
public class ReviseArchitecturePanel extends NewItemPanel  
{
	/**
	 * Public panel fields are null until loadPanels runs and then hold the same objects as the
	 * matching stepPanels entries.
	 */
	public ReviseArchitectureInfoPanel itemInfoPanel;
	public ItemMasterFormPanel itemMasterPanel;
	public ItemRevMasterFormPanel itemRevMasterPanel;
	public NewItemAlternateIdInfoPanel altIdInfoPanel;
	public AdditionalIdInfoPanel additionalAltIdInfoPanel;
	public AdditionalRevInfoPanel additionalAltRevInfoPanel;
	public ReviseArchitectureAttachmentPanel attachmentPanel;
	
	/**
	 * The step constants are indexes into stepPanels and follow the order in which loadPanels adds
	 * the panels, 0 through 8. TOTAL_STEPS counts those nine entries, so reordering the adds means
	 * changing these values too.
	 */
	private final static int TOTAL_STEPS = 9;
	private final static int ITEM_INFO_STEP = 0; 		          
	private final static int ITEM_MASTER_FORM_STEP = 1;
	private final static int REV_MASTER_FORM_STEP = 2;
	private final static int ALTID_INFO_STEP = 3;
	private final static int ADDITIONAL_ALTID_INFO_STEP = 4;
	private final static int ADDITIONAL_ALTREV_INFO_STEP = 5;
    private final static int ATTACHMENT_STEP = 6;
    public final static int ASSIGN_PROJECT_STEP = 7;
    public final static int OPEN_OPTION_STEP = 8;	

	/**
	 * Creates a new item panel.
	 *
	 * @param parentFrame Parent frame.
	 * @param session IMANSession.
	 * @param dialog ReviseArchitectureDialog.
	 */
	public ReviseArchitecturePanel(
		Frame parentFrame, 
		IMANSession session, 
		ReviseArchitectureDialog dialog)   
	{
		// The superclass receives the dialog, and it is also stored in the dialog field so later
		// casts to ReviseArchitectureDialog in this class work.
		super(parentFrame, session, dialog);
		this.dialog = dialog; 
	}
    
    /**
     * The extra Boolean is only forwarded to the four-argument superclass constructor and is not
     * read here.
     */
    public ReviseArchitecturePanel(
		Frame parentFrame, 
		IMANSession session, 
		ReviseArchitectureDialog dialog,
        Boolean dummy)          
    {
        super(parentFrame, session, dialog, dummy);     
        this.dialog = dialog;
    }
	
	/* Load panels. */
	public void loadPanels()
	{
		if( Debug.isOn("NewArchitecture") )
			System.out.println("ReviseArchitecturePanel::loadPanels()");
		
		// Panels are appended, so their indexes match the step constants only when the list starts
		// empty.
		if( stepPanels == null )
			stepPanels = new ArrayList();
			
		// Cached item type; getItemType returns it for the isRequired checks and the type lookup
		// in createNewComponent.
		selectedItemType = ((ReviseArchitectureDialog) dialog).selectedItemType;
        
		itemInfoPanel = new ReviseArchitectureInfoPanel(parentFrame, session, this);
		stepPanels.add(itemInfoPanel);		
		
		itemMasterPanel = new ItemMasterFormPanel(parentFrame, session, this);
		stepPanels.add(itemMasterPanel);
		
		itemRevMasterPanel = new ItemRevMasterFormPanel(parentFrame, session, this);
		stepPanels.add(itemRevMasterPanel);
		
		// The field is typed as the base alternate-id panel but holds the revise subclass, which
		// the other methods cast stepPanels entry 3 back to.
		altIdInfoPanel = new ReviseArchitectureAlternateIdInfoPanel(parentFrame, session, this);
		stepPanels.add(altIdInfoPanel);
		
		additionalAltIdInfoPanel = new AdditionalIdInfoPanel(parentFrame, session, this);
		stepPanels.add(additionalAltIdInfoPanel);
		
		additionalAltRevInfoPanel = new AdditionalRevInfoPanel(parentFrame, session, this);
		stepPanels.add(additionalAltRevInfoPanel);
		
		attachmentPanel = new ReviseArchitectureAttachmentPanel(parentFrame, session, this);
		stepPanels.add(attachmentPanel);
        
		assignProjectPanel = new AssignProjectPanel(parentFrame,session,this);
		stepPanels.add(assignProjectPanel);		        
		
        openOptionPanel = new ReviseOpenOptionPanel(parentFrame,session,this);
        stepPanels.add(openOptionPanel);
		
		// The finish panel is not a step, so it stays out of stepPanels and is shown only by
		// loadFinishPanel.
		finishPanel = new NewItemFinishPanel(parentFrame, session, this);
		
		// Each time the id type changes, the additional id and rev panels are asked whether extra
		// info exists for that type, so type "X" queries "X" and then "XRev". The control-label
		// required marks are then updated. Exceptions are printed and swallowed, so the combo
		// stays usable.
		altIdInfoPanel.typeComboBox.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent ie)
			{
				String    idType = getIdType();

				try
				{
					additionalIdInfo = 
					  ((AdditionalIdInfoPanel)stepPanels.get(getAdditionalAltIdInfoStep())).
					    isThereAdditionalIdInfo(idType);
					
					boolean isRequired = ((AdditionalIdInfoPanel)stepPanels.get(getAdditionalAltIdInfoStep())).isRequired();
					// Control labels may not exist yet when the listener fires, so each label is
					// touched only when non-null.
					if ( getControlLabel(getAdditionalAltIdInfoStep())!=null )
					{
						((WizardControlLabel)controlLabels.get(getAdditionalAltIdInfoStep())).setRequired(isRequired);
					}
					
					additionalRevInfo = 
					  ((AdditionalRevInfoPanel)stepPanels.get(getAdditionalAltRevInfoStep())).
					  	isThereAdditionalRevInfo(idType+"Rev");
					
				    isRequired = ((AdditionalRevInfoPanel)stepPanels.get(getAdditionalAltRevInfoStep())).isRequired();
					if ( getControlLabel(getAdditionalAltRevInfoStep())!=null )
					{
						((WizardControlLabel)controlLabels.get(getAdditionalAltRevInfoStep())).setRequired(isRequired);
					}
				}
				catch(Exception e){ e.printStackTrace(); }
			}
		});

	} /* End loadPanels. */
	
	/**
	 * Performs before going to given panel.
	 * 
	 * @param newStep
	 * @return
	 *   True if this call should continue, false otherwise.
	 */
	public boolean beforeSetPanel(int newStep) 
	{
		// Re-selecting the current step skips all saving and loading.
		if(step == newStep) 
			return true;
		
		// When leaving the item master form step and that form is not required for the item type,
		// the form is saved now. A failed save keeps the wizard where it is.
		if ( !((ItemMasterFormPanel)stepPanels.get(getItemMasterFormStep())).isRequired(getItemType()) &&
		     step == getItemMasterFormStep() )
		{
			if ( !saveForms(IM_FORM) ) 				
				return false;
		}
		
		if ( !((ItemRevMasterFormPanel)stepPanels.get(getItemRevMasterFormStep())).isRequired(getItemType()) &&
             step == getItemRevMasterFormStep() )
		{
			if ( !saveForms(IRM_FORM) ) 				
				return false;
		}           
		
		// Alternate ids are saved when the current panel is the last one for alternate ids and the
		// id panel is not required for this type.
		if ( !((NewItemAlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).isRequired(getItemType()) &&
		     isLastPanelForAltId() ) 
		{
			if ( !saveAltIds() ) 				
				return false;
		}           
		
        
		// The new component is created on the first move into any of steps 1 to 6. Steps 0, 7 and
		// 8 do not need it. Once newComponent is set this is skipped, so creation happens once per
		// run. A declined confirmation or a failed creation blocks the move.
		if ( newComponent == null 
             && (newStep == getItemMasterFormStep() || newStep == getItemRevMasterFormStep() || newStep == getAltIdInfoStep()
			    || newStep == getAdditionalAltIdInfoStep() || newStep == getAdditionalAltRevInfoStep()
				|| newStep == getAttachmentStep()))
		{
			if (!createNewComponent())
				return false;
		}
		
		// Form panels are reloaded each time their step is entered, after the component exists.
		if(newStep == getItemMasterFormStep())
			((ItemMasterFormPanel)stepPanels.get(getItemMasterFormStep())).loadFormPanel();
		if(newStep == getItemRevMasterFormStep())
			((ItemRevMasterFormPanel)stepPanels.get(getItemRevMasterFormStep())).loadFormPanel();
		
		// Ids are created once, before step 4 or 5 first opens, because the loads below read
		// newIds[0] and newIds[1].
		if ( newIds==null && (newStep == getAdditionalAltIdInfoStep() || newStep == getAdditionalAltRevInfoStep()) ) 
		{
			if (!createNewIds())
				return false;
		}
		
		// If no alternate-id context loads, contextFlag is cleared and the Next button is
		// revalidated before the move is refused.
		if ( newStep == getAltIdInfoStep() && 
			 !((ReviseArchitectureAlternateIdInfoPanel)stepPanels.get(newStep)).loadContexts() )
		{
			contextFlag = false;
			validateNextButton(newStep);
			return false; // there is no alt id cntx loaded, stay here
		}
		
		// The additional id panel is loaded only when a new id is made, not when an existing id is
		// revised.
		if( newStep == getAdditionalAltIdInfoStep() && 
	        !getIsReviseIdFlag() )
		{
			((AdditionalIdInfoPanel)stepPanels.get(newStep)).loadPanel(newIds[0]);
		}
		
		// The rev info panel takes newIds[0] when an id is being revised, otherwise newIds[1].
		if(newStep == getAdditionalAltRevInfoStep())
		{   
			AdditionalRevInfoPanel revInfoPanel = (AdditionalRevInfoPanel)stepPanels.get(newStep);
			if(getIsReviseIdFlag())
				revInfoPanel.loadPanel(newIds[0]);
			else
				revInfoPanel.loadPanel(newIds[1]);
		}
		return true;
	}

	public void afterLoadControlPanels()
	{
		if (Debug.isOn("NewArchitecture"))
			System.out.println("ReviseArchitecturePanel::afterLoadControlPanels()");
		
		// Classification overrides opening the new component on create.
		if (getClassifyFlag())
		{
			setOpenOnCreateFlag(false);
		}
		// Every step label except step 0 starts disabled, so the user must begin with the item
		// info step. itemTypeSelected runs after that.
		for(int i = 1; i < getTotalStep(); i++)
			if (getControlLabel(i) != null)
				getControlLabel(i).setEnabled(false);
		itemTypeSelected();
    }
	
	/* This method is called after setPanel. */
	public void afterSetPanel(int newStep) {
		// Returning to step 0 puts the cursor in the revision field.
		if (newStep ==  getItemInfoStep() )	
		{
			((ItemInfoPanel)stepPanels.get(newStep)).revTextField.requestFocus();
		}
		// The deep copy tree is rebuilt on every visit to the attachment step.
		if ( newStep == getAttachmentStep() ) 
		{
			((ReviseArchitectureAttachmentPanel)stepPanels.get(getAttachmentStep())).loadDeepCopyTree();
        }      				
		if ( newStep == getAltIdInfoStep() )
		{
			((NewItemAlternateIdInfoPanel)stepPanels.get(newStep)).setLoadedFlag(true);
		}
	}


	/**
	 * Closes dialog.
	 */
	public void close()
	{
		// A component created during this run but not finished is unlocked before closing. An
		// unlock failure is printed only under debug, and super.close runs either way.
		if ( newComponent != null )
		{
			try
			{
				if (Debug.isOn("NewArchitecture"))
					System.out.println("ReviseArchitecturePanel::close(): unlock the new itemrev, then delete");
				newComponent.unlock();
			}
			catch(IMANException ime)
			{
				if (Debug.isOn("NewArchitecture"))
					ime.printStackTrace();
			}
		}
		super.close();
	}

	/* Create new component. */
	public boolean createNewComponent()
	{
		// An invalid id returns focus to the id field and creates nothing.
		if(!((ItemInfoPanel)stepPanels.get(getItemInfoStep())).validateId() ) 
		{
			((ItemInfoPanel)stepPanels.get(getItemInfoStep())).idTextField.requestFocus();
			return false;
		}		   
		Registry registry = Registry.getRegistry(this);
		// Answering NO aborts before any status, cursor or server change.
		if ( ConfirmationDialog.post((JFrame)parentFrame,
                                  registry.getString("createConfirm.TITLE"),
                                  registry.getString("createConfirm.MSG")) == ConfirmationDialog.NO)
			return false;
		// The status text and wait cursor are reset in the finally block whether creation succeeds
		// or throws.
		session.setStatus(registry.getString("creatingNewComponent")+"...");
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			// The operation is built through the registry key with the dialog as its only
			// constructor argument, then checks the id and revision before anything is created.
			ReviseArchitectureOperation operation = 
			  (ReviseArchitectureOperation) registry.newInstanceFor("newReviseArchitectureOperation",
		                            		new Object[] {dialog});
		                            		
			operation.checkItemIdAndRev();
			
			// A markpoint is placed on the item type before creation, and markpointSet records
			// that one exists.
			itemType = (IMANComponentItemType) session.getTypeComponent(getItemType());
			if (itemType != null)
			{
				markPoint = itemType.placeMarkpoint();
				markpointSet = true;
			}
			// After creation the id, revision and name fields, and the type list when present, are
			// locked so they cannot drift from the created component.
			operation.createComponent(null);                    
			newComponent = operation.getNewComponent();
			ItemInfoPanel id = (ItemInfoPanel)stepPanels.get(getItemInfoStep());
			id.idTextField.setEnabled(false);
			id.revTextField.setEnabled(false);
			id.getNameField().setEnabled(false);
			Object stepPanel = stepPanels.get(getItemTypeStep());
			if (stepPanel != null && stepPanel instanceof ItemTypePanel)
				((ItemTypePanel)stepPanel).typeListBox.setEnabled(false);
		}
		catch(Exception e) 
		{
			if (Debug.isOn("NewArchitecture"))
				e.printStackTrace();
			return false;
		}
		finally
		{
			session.setReadyStatus();
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		return true;
	}

	/**
	 * Creates new ids.
	 * 
	 * @return
	 *   True if new Ids is created successfully, false otherwise.
	 */
	public boolean createNewIds()
	{
		// Once ids exist, the id combo is locked so the chosen id cannot change under them.
		boolean status = super.createNewIds();
		if ( status && stepPanels.get(getAltIdInfoStep()) instanceof ReviseArchitectureAlternateIdInfoPanel )
			((ReviseArchitectureAlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).idComboBox.setEnabled(false);
		return status;
	}

	/**
	 * Checks if current step info is complete and valid.
	 */
	public boolean isPerformable()
	{
		// The superclass result is returned unchanged. This override only updates labels: the
		// attachment label follows whether the item info panel is performable, and the additional
		// id label is disabled when revising an id.
		boolean finishOrClassifyFlag = super.isPerformable();
		if( stepPanels.size() > getItemInfoStep() && 
			stepPanels.get(getItemInfoStep()) != null )
		{
			boolean ret = ((ItemInfoPanel)stepPanels.get(getItemInfoStep())).isPerformable();
			if (getControlLabel(getAttachmentStep())!=null )
				getControlLabel(getAttachmentStep()).setEnabled(ret);
		}
		if( stepPanels.size() > getAltIdInfoStep() && 
			stepPanels.get(getAltIdInfoStep()) != null &&
			stepPanels.get(getAltIdInfoStep()) instanceof ReviseArchitectureAlternateIdInfoPanel &&
			((ReviseArchitectureAlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).isReviseId() &&
			getControlLabel(getAdditionalAltIdInfoStep())!=null )
		{
			getControlLabel(getAdditionalAltIdInfoStep()).setEnabled(false);
		}
		
		return finishOrClassifyFlag;
	}
	
	/* Finish method. */
	public void finish()
	{
		if (Debug.isOn("NewArchitecture"))
			System.out.println("ReviseArchitecturePanel::finish()");
		// With no component yet and an invalid id, finish sends the user back to step 0 instead of
		// running.
		if ( newComponent == null && !((ItemInfoPanel)stepPanels.get(getItemInfoStep())).validateId() ) 
		{
			setPanel(getItemInfoStep());                                               
			return;
		}
		((OpenOptionPanel)stepPanels.get(getOpenOptionStep())).saveSetting();		
		// The step at finish is remembered so a failed operation can move past it in endOperation.
		currentStep = step;
		loadFinishPanel();
		dialog.startCommandOperation();
	}

	/* This method is called after operation is performed. */
	public void endOperation()
	{
		if (Debug.isOn("NewArchitecture"))
			System.out.println("ReviseArchitecturePanel::endOperation()");
		// The validate timer and Close button were presumably paused for the operation and are
		// restored here in both outcomes.
		validateTimer.start();
		closeButton.setEnabled(true);
		ItemInfoPanel id = (ItemInfoPanel)stepPanels.get(getItemInfoStep());
		ReviseArchitectureAlternateIdInfoPanel aid = (ReviseArchitectureAlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep());
		// On success every per-run value is cleared: revision text, alternate-id fields, the
		// component, forms, loaded flags and newIds. The next revision then starts from a fresh
		// component.
		if ( dialog.operation != null && dialog.operation.getSuccessFlag() ) 
		{
			/* Enable rev, name */
			id.revTextField.setEnabled(true);
			id.getNameField().setEnabled(true);
			/* Clear rev */
			id.revTextField.setText("");
			id.revTextField.setEditable(true);
			id.revTextField.requestFocus();
			aid.contextComboBox.setEnabled(true);
			aid.typeComboBox.setEnabled(true);
			aid.idComboBox.setEnabled(true);
			aid.idComboBox.setSelectedItem("");
			aid.revTextField.setText("");
			aid.nameTextField.setText("");
			aid.setLoadedFlag(false);
			newComponent = null;
			/* Clear all panels' form */
			((ItemMasterFormPanel)stepPanels.get(getItemMasterFormStep())).setItemMasterForm(null);
			((ItemRevMasterFormPanel)stepPanels.get(getItemRevMasterFormStep())).setItemRevMasterForm(null);
			((AdditionalIdInfoPanel)stepPanels.get(getAdditionalAltIdInfoStep())).setLoadedFlag(false);
			((AdditionalRevInfoPanel)stepPanels.get(getAdditionalAltRevInfoStep())).setLoadedFlag(false);
			newIds = null;
			// A null closeOnFinish is treated as keep open.
			if ( closeOnFinish != null && closeOnFinish.booleanValue() ) 
			{
				dialog.disposeDialog();
				if ( validateTimer != null )
					validateTimer.stop();
			}
			else
			{
				// The dialog stays open, returns to the first step and refills the id.
				home();
				id.autoAssign();
			}
		}
		else
		{
			// On failure the operation's ids are kept so a retry reuses them, and the context and
			// type combos stay locked. A finish started at step 8 leaves step at 9.
			newIds = dialog.operation.getNewIds();
            homeButton.setEnabled(true);
			backButton.setEnabled(true);
			id.revTextField.requestFocus();
			aid.contextComboBox.setEnabled(false);
			aid.typeComboBox.setEnabled(false);
			step = currentStep + 1;
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void loadFinishPanel()
	{
		Registry registry = Registry.getRegistry(this);
		ArrayList list = new ArrayList();
		// The progress list mirrors the work the operation will do. With an existing component, no
		// alternate ids, no projects and no open or classify, it holds only the form line.
		if (newComponent == null)
		{
			list.add(registry.getString("checkingIds"));
			list.add(registry.getString("creatingNewComponent"));
		}
		list.add(registry.getString("populatingTheForm"));
		if (toCreateAlternateId())
			list.add(registry.getString("creatingAlteranteIds"));
            
        if ( getProjectSelected() )
		{
			list.add(registry.getString("assigningProjects"));
		}
            
		if (getOpenOnCreateFlag() || getClassifyFlag() )
			list.add(registry.getString("openingNewComponent"));

		// The finish panel replaces the whole content area, so the step panels are hidden until
		// the wizard returns home.
		String[] steps = (String[]) list.toArray(new String[list.size()]);
		finishPanel.setSteps(steps);
		
		contentPanel.removeAll();
		contentPanel.add("unbound.bind.left.top", finishPanel);
		validate();
		repaint();
	}
	
	/* Get item type of this operation. */
	public String getItemType()
	{
		return selectedItemType;
	}

	/**
	 * Reads the revise-id choice straight from the alternate-id panel, so it reflects the current
	 * selection each time it is called.
	 */
	public boolean getIsReviseIdFlag()
	{
		return ((ReviseArchitectureAlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).isReviseId();
	}
	
	/* Get selected id to be revised. */
	public IMANComponentIdentifier getIdToRevise()
	{
		return ((ReviseArchitectureAlternateIdInfoPanel)stepPanels.get(getAltIdInfoStep())).getIdToRevise();
	}
	
	/**
	 * Gets total steps.
	 * 
	 * @return
	 *   TOTAL_STEPS.
	 */
	public int getTotalStep()
	{
		return TOTAL_STEPS;
	}
	
	/**
	 * Gets itemInfo step.
	 * 
	 * @return
	 *   ITEM_INFO_STEP
	 */
	public int getItemInfoStep()
	{
		return ITEM_INFO_STEP;
	}
	
	/**
	 * Gets itemMasterForm step.
	 * 
	 * @return
	 *   ITEM_MASTER_FORM_STEP.
	 */
	public int getItemMasterFormStep()
	{
		return ITEM_MASTER_FORM_STEP;
	}
	
	/**
	 * Gets itemRevMasterForm step.
	 * 
	 * @return
	 *   REV_MASTER_FORM_STEP.
	 */
	public int getItemRevMasterFormStep()
	{
		return REV_MASTER_FORM_STEP;
	}
	
	/**
	 * Gets altIdInfoStep step.
	 * 
	 * @return
	 *   ALTID_INFO_STEP.
	 */
	public int getAltIdInfoStep()
	{
		return ALTID_INFO_STEP;
	}
	
	/**
	 * Gets AdditionalAltIdInfo step.
	 * 
	 * @return
	 *   ADDITIONAL_ALTID_INFO_STEP.
	 */
	public int getAdditionalAltIdInfoStep()
	{
		return ADDITIONAL_ALTID_INFO_STEP;
	}
	
	/**
	 * Gets AdditionalAltRevInfo step.
	 * 
	 * @return
	 *   ADDITIONAL_ALTREV_INFO_STEP.
	 */
	public int getAdditionalAltRevInfoStep()
	{
		return ADDITIONAL_ALTREV_INFO_STEP;
	}
	
	/**
	 * Gets attachment step.
	 * 
	 * @return
	 *   ATTACHMENT_STEP.
	 */
	public int getAttachmentStep()
	{
		return ATTACHMENT_STEP;
	}
    
    public int getOpenOptionStep()
    {
        return OPEN_OPTION_STEP;
    }
	
	/**
	 * Gets deep copy info.
	 * 
	 * @return
	 * 	 DeepCopyInfo[].
	 */
	public DeepCopyInfo[] getToTreeResult()
	{
		// Deep copy choices come from the attachment panel's tree, which afterSetPanel loads.
		return ((ReviseArchitectureAttachmentPanel)stepPanels.get(getAttachmentStep())).getToTreeResult();
	}
	
	public int getAssignProjectStep()
	{
		return ASSIGN_PROJECT_STEP;
	}    
	
	/* Get the selected projects. */
	public IMANComponentProject[] getSelectedProjects()
	{
		// Projects are read from the assign project panel at step 7.
		return ((AssignProjectPanel)stepPanels.get(getAssignProjectStep())).getSelectedProjects();
	}
	
	/* Get state of whether projects is selected. */
	public boolean getProjectSelected()
	{
		return ((AssignProjectPanel)stepPanels.get(getAssignProjectStep())).getProjectSelected();
	}
}
