package com.velnerix.mechatronics.commands.newpssignal;

import com.velnerix.iman.commands.newitem.ItemRevMasterFormPanel;
import com.velnerix.iman.common.propertyrenderer.PropertyRendererComponent;
import com.velnerix.iman.form.AutomaticIMANForm;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentPSSignal;
import com.velnerix.iman.kernel.IMANComponentPSSignalRev;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;

/**
 * The <code>PSSignalRevMasterFormPanel</code> extends a
 * <code>ItemRevMasterFormPanel</code> component.
 * 
 */
public class PSSignalRevMasterFormPanel extends ItemRevMasterFormPanel {

	/**
	 * Constructor.
	 * 
	 * @param parentFrame
	 *            Parent Frame for this Panel.
	 * @param session
	 *            Current IMANSession
	 * @param controlWizardPanel
	 *            The <code>NewPSSignalPanel</code> that manages the panel.
	 */
	public PSSignalRevMasterFormPanel(Frame parentFrame, IMANSession session, NewPSSignalPanel controlWizardPanel) {
		super(parentFrame, session, controlWizardPanel);
	}

	/**
	 * Loads the panel for the corresponding item type selected.
	 */
	public void loadFormPanel() {
		// The form is built only once. A non-null itemRevMasterForm means this step was already
		// loaded, so revisiting it keeps the values entered.
		if(itemRevMasterForm != null) return;
		if(Debug.isOn("NewItem")) System.out.println("ItemRevMasterFormPanel::loadFormPanel()");
		propPanel.removeAll();
		NewPSSignalPanel homePanel = (NewPSSignalPanel)controlWizardPanel;
		Registry reg  = Registry.getRegistry(this);

		try {
			IMANComponentItemRevision itemRev = null;
		
			// For an item, the form comes from its latest revision; for a revision, from that
			// revision itself. Any other type leaves the form null and posts the message below.
			if(homePanel.newComponent instanceof IMANComponentPSSignal) {
				itemRev = ((IMANComponentPSSignal)homePanel.newComponent).getLatestItemRevision();
				itemRevMasterForm = (IMANComponentForm)itemRev.getRelatedComponent("IMAN_master_form_rev");
			}
			else if(homePanel.newComponent instanceof IMANComponentPSSignalRev) {
				itemRevMasterForm = (IMANComponentForm)((IMANComponentItemRevision)homePanel.newComponent).getRelatedComponent("IMAN_master_form_rev");
			}
		                   
			if(itemRevMasterForm == null) {
				MessageBox.post(parentFrame, reg.getString("failFindItemRevMaster"), reg.getString("error.TITLE"), MessageBox.WARNING);
				return;
			}

			// Extract properties from the master form and create a new IMANForm
			IMANProperty[] propArray = itemRevMasterForm.getFormIMANProperties();
			// Gather Array of required properties
			requiredArray = propRule.getRequired(itemRevMasterForm, propArray);
		 
			// Gather Array of Property default values
			String[] defaultArray = propRule.getDefaultValues(itemRevMasterForm, propArray);
 
			// Every property starts editable; only the required flags come from the property rule.
			boolean[] editableArray = new boolean[propArray.length];
			for(int i=0;i<propArray.length;i++)
				editableArray[i] = true;
				
			formPanel = new AutomaticIMANForm(itemRevMasterForm, requiredArray, editableArray);

			// Update default values
			 PropertyRendererComponent[] rendererArray =
				((AutomaticIMANForm)formPanel).getPropertyPanelRenderer().getPropertyRendererArray();
			// Defaults are paired with renderers by index, so they are applied only when both
			// arrays have the same length. On a mismatch no defaults are set.
			if(rendererArray != null && rendererArray.length == defaultArray.length) {
				for(int i=0;i<rendererArray.length;i++)
					rendererArray[i].setUIFValue(defaultArray[i]);
			}
			propPanel.add("unbound.bind", formPanel);
		}
		catch (InvocationTargetException e) {
			// For a reflective call failure, the underlying cause is shown rather than the
			// wrapper.
			MessageBox.post(parentFrame, e.getTargetException().toString(), reg.getString("error.TITLE"), MessageBox.ERROR);
		}
		catch(Exception e){
		   MessageBox.post(parentFrame, e);
		}
	}

	/**
	 * The <code>isPerformable()</code> checks whether all required
	 * properties of the form have values, and enables the Next button
	 * accordingly when the revision master form step is the current step.
	 * 
	 * @return This returns true if the current step card to be done is
	 *         performable ; otherwise , false is returned.
	 * 
	 */
	public boolean isPerformable() {

		boolean performable = true;

		if (isRequired()) {
			// A required step with no form or an empty required list is never performable.
			if ((formPanel == null) || (requiredArray == null) || (requiredArray.length == 0)) {
				performable = false;
			} else {
				boolean requiredPropertiesHaveValues = true;
				PropertyRendererComponent[] propRendererArray =
					((AutomaticIMANForm)formPanel).getPropertyPanelRenderer().getPropertyRendererArray();
				if((propRendererArray != null) && (propRendererArray.length > 0)) {
					for(int i=0; i<propRendererArray.length; i++) {
						if(propRendererArray[i].isPropertyRequired()) {
							Object value = propRendererArray[i].getEditableValue(false);
							// A required value counts as missing when it is null or its string
							// form is empty. The first missing value ends the scan.
							if((value == null) ||
							   (value.toString().length() == 0)) {
								requiredPropertiesHaveValues = false;
								break;
							}
						}
					}
				}
				performable = performable & requiredPropertiesHaveValues;
			}
		}
		// -1 stays in place unless the wizard is a NewPSSignalPanel. In that case the Next button
		// is touched only if the current step equals that value.
		int itemRevMasterFormStep = -1;
		if(controlWizardPanel instanceof NewPSSignalPanel)
			itemRevMasterFormStep = ((NewPSSignalPanel)controlWizardPanel).getItemRevMasterFormStep();
		// The Next button changes only while this step is current. Callers on other steps still
		// get the result but leave the button alone.
		if(controlWizardPanel.step == itemRevMasterFormStep)
			controlWizardPanel.getNextButton().setEnabled(performable);
		return performable;
	}
}
