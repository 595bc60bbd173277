package com.velnerix.iman.caese.commands.revise;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.commands.newalternateid.AdditionalIdInfoPanel;
import com.velnerix.iman.commands.newalternateid.AdditionalRevInfoPanel;
import com.velnerix.iman.commands.newitem.AssignProjectPanel;
import com.velnerix.iman.commands.newitem.ItemInfoPanel;
import com.velnerix.iman.commands.newitem.NewItemAlternateIdInfoPanel;
import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.commands.newitem.NewItemFinishPanel;
import com.velnerix.iman.commands.revise.ReviseAlternateIdInfoPanel;
import com.velnerix.iman.commands.revise.ReviseAttachmentPanel;
import com.velnerix.iman.commands.revise.ReviseDialog;
import com.velnerix.iman.commands.revise.ReviseOpenOptionPanel;
import com.velnerix.iman.commands.revise.RevisePanel;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.kernel.IMANComponentIdContext;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.stylesheet.AbstractRendering;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.Cookie;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.WizardControlLabel;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JFrame;

public class CAERevisePanel extends RevisePanel{

	public CAEReviseItemInfoPanel itemInfoPanel;
	public CAEItemRevMasterPanel  itemRevMasterPanel;
	public String itemString = new String("");
	
	public CAERevisePanel (Frame parentFrame, IMANSession session, ReviseDialog dialog)
	{
	   super(parentFrame, session, dialog);
	   // The item type string is replaced with the dialog's type in both constructors.
	   itemString = dialog.getItemType();
	}
	
	public CAERevisePanel (Frame parentFrame, IMANSession session, ReviseDialog dialog,Boolean wizardComps)
	{
	   super(parentFrame, session, dialog,wizardComps);
	   itemString = dialog.getItemType();
	}
	
	public void loadControlPanels()
	{
	    if (Debug.isOn("CAEReviseItem"))
	        System.out.println("CAERevisePanel::loadControlPanels()");

	    Registry registry = Registry.getRegistry(this);

	    // Panel loading runs as a queued session operation, with a wait cursor shown until the
	    // inherited loading finishes.
	    session.queueOperation(new AbstractAIFOperation(registry
	            .getString("loadingPanels"))
	    {
	        public void executeOperation()
	        {
	            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	            // The qualified super call is needed because a plain loadControlPanels() inside
	            // this anonymous operation would resolve to this override and queue itself again
	            // without end.
	            CAERevisePanel.super.loadControlPanels();
	            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	        }
	    });
	}
	
	public void loadPanels()
	{
	    if (Debug.isOn("CAEReviseItem"))
	        System.out.println("CAERevisePanel::loadPanels()");

	    // setup step panels with all panels which will be used 
	    // in any wizard the dialog can invoke
	    if (stepPanels == null)
	    {
	    	stepPanels = new ArrayList();
	    }
	    // The dialog must be a CAEReviseDialog or this cast throws. The selected type is copied
	    // before any step panel is built with this panel as owner.
	    selectedItemType = ((CAEReviseDialog) dialog).selectedItemType;
	    itemInfoPanel = new CAEReviseItemInfoPanel(parentFrame, session, this);
        stepPanels.add(itemInfoPanel);
        itemRevMasterPanel = new CAEItemRevMasterPanel(parentFrame, session,
                this);
        stepPanels.add(itemRevMasterPanel);
        altIdInfoPanel = new ReviseAlternateIdInfoPanel(parentFrame, session,
                this);
        stepPanels.add(altIdInfoPanel);
        additionalAltIdInfoPanel = new AdditionalIdInfoPanel(parentFrame,
                session, this);
        stepPanels.add(additionalAltIdInfoPanel);
        additionalAltRevInfoPanel = new AdditionalRevInfoPanel(parentFrame,
                session, this);
        stepPanels.add(additionalAltRevInfoPanel);
        attachmentPanel = new ReviseAttachmentPanel(parentFrame, session, this);
        stepPanels.add(attachmentPanel);
        assignProjectPanel = new AssignProjectPanel(parentFrame, session, this);
        stepPanels.add(assignProjectPanel);
        openOptionPanel = new ReviseOpenOptionPanel(parentFrame, session, this);
        stepPanels.add(openOptionPanel);
        // The finish panel is created but is not added to stepPanels, so it has no step index
        // there.
        finishPanel = new NewItemFinishPanel(parentFrame, session, this);
	    // instantiate a listener for the alternate id type combo box
	    altIdInfoPanel.typeComboBox.addItemListener(new ItemListener() {
	        public void itemStateChanged(ItemEvent e)
	        {
	            // get the alternate id type that the user selected
	            String petitionType = getIdType();

	            try {
	                // find out if there is additional id info for this type,
	                // and update the details panel and control label accordingly
	                additionalIdInfo = ((AdditionalIdInfoPanel) stepPanels
	                        .get(getAdditionalAltIdInfoStep()))
	                        .isThereAdditionalIdInfo(petitionType);
	                boolean required = (((AdditionalIdInfoPanel) stepPanels
	                        .get(getAdditionalAltIdInfoStep())).isRequired());
	                // A control label may be absent, so the required mark is only set when one
	                // exists.
	                if (getControlLabel(getAdditionalAltIdInfoStep()) != null)
	                    ((WizardControlLabel) controlLabels
	                            .get(getAdditionalAltIdInfoStep()))
	                            .setRequired(required);

	                // find out if there is additional rev info for this type,
	                // and update the details panel and control label accordingly
	                additionalRevInfo = ((AdditionalRevInfoPanel) stepPanels
	                        .get(getAdditionalAltRevInfoStep()))
	                        .isThereAdditionalRevInfo(petitionType + "Rev");
	                boolean required2 = (((AdditionalRevInfoPanel) stepPanels
	                        .get(getAdditionalAltRevInfoStep())).isRequired());
	                if (getControlLabel(getAdditionalAltRevInfoStep()) != null)
	                    ((WizardControlLabel) controlLabels
	                            .get(getAdditionalAltRevInfoStep()))
	                            .setRequired(required2);
	            } catch (Exception ex) {
	                if (Debug.isOn("CAEReviseItem"))
	                    ex.printStackTrace();
	                MessageBox.post(parentFrame, ex);
	            }
	        }
	    });
	}
	
	public boolean beforeSetPanel(int previousStep)
	{
	    // if the user went with the previous button, then nothing more to do
	    // except return
	    if (step == previousStep)
	        return true;

	    // if the item revision master form is not required for the item type
	    // and the current step is its panel, save the form
	    if (!((CAEItemRevMasterPanel) stepPanels
	            .get(getItemRevMasterFormStep())).isRequired(getItemType())
	            && step == getItemRevMasterFormStep()
	            && !saveForms(IRM_FORM))
	    {
	        return false;
	    }

	    // if item id info is not required for the item type and the current
	    // step is the last item id panel then no id's will be created,
	    // otherwise create the item id
	    if (!((NewItemAlternateIdInfoPanel) stepPanels.get(getAltIdInfoStep()))
	            .isRequired(getItemType())
	            && isLastPanelForAltId() && getContext() != null)
	        if (!saveAltIds())
	            return false;

	    // if new component has not been create yet then create one of the
	    // objects were launching the particular form from do not exist
	    if (newComponent == null
	            && (previousStep == getAltIdInfoStep()
	                    || previousStep == getAdditionalAltIdInfoStep()
	                    || previousStep == getAdditionalAltRevInfoStep()
	                    || previousStep == getAttachmentStep()))
	        if (!createNewComponent())
	        {
	            return false;
	        }
	    // set the form attributes on the CAEItemRevMasterPanel
	    if (previousStep == getItemRevMasterFormStep())
	    {
	        ((CAEItemRevMasterPanel) stepPanels.get(getItemRevMasterFormStep()))
	                .setFormAttributes();
	    }

	    // if new id info has not been create yet then create one of the lists
	    // were launching the details panel from does not exist
	    if (newIds == null
	            && (previousStep == getAdditionalAltIdInfoStep() || previousStep == getAdditionalAltRevInfoStep()))
	        if (!createNewIds())
	            return false;

	    // load the contexts of the alternate id panel and stop if they
	    // could not be loaded
	    if (previousStep == getAltIdInfoStep())
	    {
	        if (!((NewItemAlternateIdInfoPanel) stepPanels.get(previousStep))
	                .loadContexts())
	        {
	            // When contexts fail to load, contextFlag is cleared and the next button is
	            // revalidated before returning false.
	            contextFlag = false;
	            validateNextButton(previousStep);
	            return false;
	        }

	    }

	    // if we are doing getAdditionalAltIdInfoStep and arent getting a revise
	    // id, tell the panel to load using the new id
	    if (previousStep == getAdditionalAltIdInfoStep()
	            && !getIsReviseIdFlag())
	        ((AdditionalIdInfoPanel) stepPanels.get(previousStep))
	                .loadPanel(newIds[0]);

	    // if we are doing the additional rev info step, use different new id
	    // depending on
	    // if this is revise dialog or alt id. revise uses first id while alt id
	    // uses second
	    if (previousStep == getAdditionalAltRevInfoStep())
	    {
	        AdditionalRevInfoPanel revPanel = (AdditionalRevInfoPanel) stepPanels
	                .get(previousStep);
	        // Revise reads the first new id and alternate id reads the second, so in the alternate
	        // id case newIds must hold at least two entries.
	        if (getIsReviseIdFlag())
	            revPanel.loadPanel(newIds[0]);
	        else
	            revPanel.loadPanel(newIds[1]);
	    }

	    return true;

	}
	
	public void itemTypeSelected() {
        if (Debug.isOn("CAEReviseItem"))
            System.out
                    .println("CAERevisePanel::itemTypeSelected():type="
                            + selectedItemType);

        Registry registry = Registry.getRegistry(this);

        session.queueOperation(new AbstractAIFOperation(registry
                .getString("updatingPanels")) {
            public void executeOperation() {
                // panelLoaded stays false while labels and panels are being updated for the new
                // item type.
                panelLoaded = false;
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // if an item type was selected then enable the item info and
                // open option control panel and disable if not
                getControlLabel(getItemInfoStep()).setEnabled(
                        (selectedItemType != null));

                getControlLabel(getAssignProjectStep()).setEnabled(
                        (selectedItemType != null));

                getControlLabel(getOpenOptionStep()).setEnabled(
                        (selectedItemType != null));
                // get the itemrevision master panel and see if it's required
                // for
                // this item type
                CAEItemRevMasterPanel irmPanel = ((CAEItemRevMasterPanel) stepPanels
                        .get(getItemRevMasterFormStep()));
                // update the control label and details panel accordingly
                ((WizardControlLabel) controlLabels
                        .get(getItemRevMasterFormStep()))
                        .setRequired(irmPanel.isRequired(selectedItemType));

                // find out if alternate id info is required for this item type
                // and update the control label and details panel accordingly
                boolean required = ((NewItemAlternateIdInfoPanel) stepPanels
                        .get(getAltIdInfoStep())).isRequired(selectedItemType);
                ((WizardControlLabel) controlLabels.get(getAltIdInfoStep()))
                        .setRequired(required);

                // When alternate ids are optional, the step is disabled only if the type has no id
                // contexts and the NoAltIdRule cookie exists. Otherwise it stays enabled, and
                // contextFlag follows the enabled state.
                if (!required) {
                    boolean applyIdRule = Cookie.exists("NoAltIdRule", true);
                    try {
                        IMANComponentType itemType = session
                                .getTypeComponent(selectedItemType);

                        IMANComponentIdContext contexts[] = ((NewItemAlternateIdInfoPanel) stepPanels
                                .get(getAltIdInfoStep()))
                                .getContextList(itemType);
                        if ((contexts == null || contexts.length == 0)
                                && applyIdRule) {
                            getControlLabel(getAltIdInfoStep())
                                    .setEnabled(false);
                            contextFlag = false;
                        } else {
                            getControlLabel(getAltIdInfoStep()).setEnabled(
                                    true);
                            contextFlag = true;
                        }
                    } catch (IMANException exception) {
                        if (Debug.isOn("NewItem"))
                            Debug.printStackTrace(exception);
                    }
                }

                // reset the item type on the ItemInfoPanel to update what it
                // is appropriately
                if (selectedItemType != null)
                    ((ItemInfoPanel) stepPanels.get(getItemInfoStep()))
                            .itemTypeSelected();
                panelLoaded = true;
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
    }
	
	public void endOperation() {
        if (Debug.isOn("CAEReviseItem"))
            System.out.println("CAERevisePanel::endOperation()");

        validateTimer.start();
        closeButton.setEnabled(true);
        ItemInfoPanel itemInfoPanel = (ItemInfoPanel) stepPanels.get(getItemInfoStep());
        ReviseAlternateIdInfoPanel altIdPanel = (ReviseAlternateIdInfoPanel) stepPanels
                .get(getAltIdInfoStep());
        // On success every panel is reset for another run. newIds is cleared so that the next run
        // creates fresh ids.
        if (dialog.operation != null
                && dialog.operation.getSuccessFlag()) {

            // clear all the panels so they're ready for the next run
            itemInfoPanel.revTextField.setEnabled(true);
            itemInfoPanel.getNameField().setEnabled(true);
            itemInfoPanel.revTextField.setText("");
            itemInfoPanel.revTextField.setEditable(true);
            itemInfoPanel.revTextField.requestFocus();
            altIdPanel.contextComboBox.setEnabled(true);
            altIdPanel.typeComboBox.setEnabled(true);
            altIdPanel.idComboBox.setEnabled(true);
            altIdPanel.idComboBox.setSelectedItem("");
            altIdPanel.revTextField.setText("");
            altIdPanel.nameTextField.setText("");
            altIdPanel.setLoadedFlag(false);
            ((CAEItemRevMasterPanel) stepPanels.get(getItemRevMasterFormStep()))
                    .setItemRevMasterForm(null);
            ((AdditionalIdInfoPanel) stepPanels
                    .get(getAdditionalAltIdInfoStep())).setLoadedFlag(false);
            ((AdditionalRevInfoPanel) stepPanels
                    .get(getAdditionalAltRevInfoStep())).setLoadedFlag(false);
            newIds = null;
            // closeOnFinish is a Boolean, so the null check comes before unboxing.
            if (closeOnFinish != null && closeOnFinish) {
                dialog.disposeDialog();
                if (validateTimer != null)
                    validateTimer.stop();
            } else {
                // When the dialog stays open, it returns to the first step and the item info panel
                // auto-assigns again.
                home();
                itemInfoPanel.autoAssign();
            }
        } else {
            // On failure the ids already created are kept from the operation, so a retry reuses
            // them rather than creating new ones.
            if (dialog.operation != null)
                newIds = dialog.operation.getNewIds();

            // if the operation wasent successful, just enable buttons and
            // next step can be traversed to.
            homeButton.setEnabled(true);
            backButton.setEnabled(true);
            itemInfoPanel.revTextField.requestFocus();
            altIdPanel.contextComboBox.setEnabled(false);
            altIdPanel.typeComboBox.setEnabled(false);
            // step is set one past currentStep so the following step can be reached again.
            this.step = this.currentStep + 1;
        }
        try {
            // The new component is taken from the operation only if none is held yet. The item
            // type is looked up only when a component exists, since it is needed just to forget
            // the markpoint.
            if (newComponent == null && dialog.operation != null) {
                newComponent = dialog.operation
                        .getNewComponent();

                // itemType not needed if markpoint not set
                if (newComponent != null && itemType == null)
                    itemType = (IMANComponentItemType) session
                            .getTypeComponent(getItemType());
            }

            // The markpoint is forgotten once, and markpointSet is cleared so it is not forgotten
            // twice.
            if (markpointSet && itemType != null) {
                // forget the markpoint that was set
                itemType.forgetMarkpoint(markPoint);
                markpointSet = false;
            }
        } catch (IMANException exception) {
            if (Debug.isOn("CAEReviseItem"))
                exception.printStackTrace();
            MessageBox.post(parentFrame, exception);
        }
        // newComponent is cleared only after success, so the next run starts without one; after
        // a failure it is kept for the next finish.
        if (dialog.operation != null && dialog.operation.getSuccessFlag())
            newComponent = null;
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
	
	public boolean saveForms(int formType)
    {
        Registry registry = Registry.getRegistry(this);
        try
        {
            // The registry entry "newItemOperation" must create a CAEReviseOperation, or the cast
            // fails and the confirmation dialog below is shown instead. A new operation is built
            // on every call.
            CAEReviseOperation operation = (CAEReviseOperation)registry.newInstanceFor("newItemOperation",new Object[]{dialog});
            // A form type other than IM_FORM or IRM_FORM saves nothing and still returns true.
            if (formType == IM_FORM)
            {
                operation.setItemMasterFormAttrs();
            }
            else if (formType == IRM_FORM)
            {
                operation.setItemRevMasterFormAttrs();

            }
            return true;
        }
        catch (Exception exception)
        {
            if (Debug.isOn("CAEReviseItem"))
                exception.printStackTrace();
            String desc = "";
            if (exception instanceof IMANException)
                desc = ((IMANException) exception).getDetailsMessage();
            else
                desc = exception.getMessage();
            // On failure the user decides whether to go on. A result of NO counts as saved, and any
            // other answer stops the step.
            int result = ConfirmationDialog.post((JFrame) parentFrame, registry
                    .getString("saveFormConfirm.TITLE"), registry
                    .getString("saveFormConfirm.MSG"), desc, null);
            if (result == ConfirmationDialog.NO)
                return true;
            else
                return false;
        }
    }
	
    public AbstractIMANForm getItemRevMasterFormPanel()
    {
    	// selectedItemType must be non-null here. It is matched ignoring case, and any type not
    	// listed falls back to the general formPanel.
    	if(selectedItemType.equalsIgnoreCase("CAEAnalysis"))
    		return  ((CAEItemRevMasterPanel) stepPanels
    				.get(getItemRevMasterFormStep())).formAnalysisPanel;
    	else if(selectedItemType.equalsIgnoreCase("CAEResult"))
    		return  ((CAEItemRevMasterPanel) stepPanels
    				.get(getItemRevMasterFormStep())).formResultsPanel;
    	else if(selectedItemType.equalsIgnoreCase("StructureMap") )
    		return  ((CAEItemRevMasterPanel) stepPanels
    				.get(getItemRevMasterFormStep())).formStructureMapPanel;
    	else if(selectedItemType.equalsIgnoreCase("CAEGeometry") )
    		return  ((CAEItemRevMasterPanel) stepPanels
    				.get(getItemRevMasterFormStep())).formGeomPanel;
    	else
    		return ((CAEItemRevMasterPanel) stepPanels
                .get(getItemRevMasterFormStep())).formPanel;
    }

    public AbstractRendering getItemRevMasterFormStyleSheetPanel()
    {
        return ((CAEItemRevMasterPanel) stepPanels
                .get(getItemRevMasterFormStep())).stylesheetPanel;
    }
	
}
