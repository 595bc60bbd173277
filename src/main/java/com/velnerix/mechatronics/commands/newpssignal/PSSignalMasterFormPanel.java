package com.velnerix.mechatronics.commands.newpssignal;

import com.velnerix.iman.commands.newitem.ItemMasterFormPanel;
import com.velnerix.iman.common.propertyrenderer.PropertyRendererComponent;
import com.velnerix.iman.form.AutomaticIMANForm;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItem;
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
 * The <code>PSSignalMasterFormPanel</code> extends a
 * <code>ItemMasterFormPanel</code> component.
 *
 */
public class PSSignalMasterFormPanel extends ItemMasterFormPanel {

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
	public PSSignalMasterFormPanel(Frame parentFrame, IMANSession session, NewPSSignalPanel controlWizardPanel) {
		super(parentFrame, session, controlWizardPanel);
	}

	/**
	 * Loads the panel for the corresponding item type selected.
	 */
	public void loadFormPanel() {
		// The form is built only once. A non-null itemMasterForm means this step was already
		// loaded, so revisiting it keeps the values entered.
		if(itemMasterForm != null) return;
		if(Debug.isOn("NewItem")) System.out.println("ItemMasterFormPanel::loadFormPanel()");
		propPanel.removeAll();
		NewPSSignalPanel homePanel = (NewPSSignalPanel)controlWizardPanel;
			Registry reg  = Registry.getRegistry(this);
		try {
			// newComponent may be the item or a revision. For a revision, the master form is read
			// from its parent item. Any other type leaves the form null and posts the message
			// below.
			if(homePanel.newComponent instanceof IMANComponentItem) {
				itemMasterForm = (IMANComponentForm)((IMANComponentPSSignal) homePanel.newComponent).getRelatedComponent("IMAN_master_form");
			}
			else if(homePanel.newComponent instanceof IMANComponentItemRevision) {
				itemMasterForm = (IMANComponentForm)((IMANComponentPSSignalRev) homePanel.newComponent).getItem().getRelatedComponent("IMAN_master_form");
			}
		                   
			if(itemMasterForm == null) {
				MessageBox.post(parentFrame, reg.getString("failFindItemMaster"), reg.getString("error.TITLE"), MessageBox.WARNING);
				return;
			}

			// Extract properties from the master form and create a new IMANForm
			IMANProperty[] propArray = itemMasterForm.getFormIMANProperties();
			// Gather Array of required properties
			requiredArray = propRule.getRequired(itemMasterForm, propArray);
		 
			// Gather Array of Property default values
			String[] defaultArray = propRule.getDefaultValues(itemMasterForm, propArray);
 
			// Every property starts editable; only the required flags come from the property rule.
			boolean[] editableArray = new boolean[propArray.length];
			for(int i=0;i<propArray.length;i++)
				editableArray[i] = true;
			formPanel = new AutomaticIMANForm(itemMasterForm, requiredArray, editableArray);
 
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
			setItemMasterForm(null);
			// For a reflective call failure, the underlying cause is shown rather than the
			// wrapper.
			MessageBox.post(parentFrame, e.getTargetException().toString(), reg.getString("error.TITLE"), MessageBox.ERROR);
		}
		catch(Exception e){
		     setItemMasterForm(null);
		     MessageBox.post(parentFrame, e);
		 }
	}
	
	/**
	 * The <code>isPerformable()</code> checks whether all required
	 * properties of the form have values, and enables the Next button
	 * accordingly when the master form step is the current step.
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
		int masterFormStep = -1;
		if(controlWizardPanel instanceof NewPSSignalPanel)
			masterFormStep = ((NewPSSignalPanel)controlWizardPanel).getItemMasterFormStep();
		// The Next button changes only while this step is current. Callers on other steps still
		// get the result but leave the button alone.
		if(controlWizardPanel.step == masterFormStep)
			controlWizardPanel.getNextButton().setEnabled(performable);
		return performable;
	}

}
