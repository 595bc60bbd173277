/*
 * Prefills the attribute fields of a revise form panel from the existing item's master form and
 * the item revision's master form. After the parent class builds the fields, loadFormPanel reads
 * every property of both forms once. It then walks the fields, using the item form when a field's
 * target class is "IM" and the revision form otherwise. The first property whose name matches the
 * field name is copied into the text field or list-of-values component.
 */
package com.velnerix.iman.commands.revise;

import com.velnerix.iman.commands.newitem.FormAttributePanel;
import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.iTextField;

public class ReviseFormAttributePanel extends FormAttributePanel {
	public RevisePanel revisePanel;
/**
 * @param parentFrame java.awt.Frame
 * @param session com.velnerix.iman.kernel.IMANSession
 * @param revisePanel com.velnerix.iman.commands.revise.RevisePanel
 */
public ReviseFormAttributePanel(java.awt.Frame parentFrame, IMANSession session, RevisePanel revisePanel) {
	super(parentFrame, session, revisePanel);
	this.revisePanel = revisePanel;
}
/**
 * Fills the form fields with the values of the item and item revision master forms.
 */
public void loadFormPanel() {
	super.loadFormPanel();
	// The first paste target of the revise dialog is taken as the revision being revised; anything
	// else there fails the cast.
	IMANComponentItemRevision revToUse = (IMANComponentItemRevision)revisePanel.dialog.pasteTargets[0];
	IMANFormProperty[] imf_a = null;
	IMANFormProperty[] imrf_a = null;
	IMANFormProperty[] formProps = null;

	//Retrieve all their IMANFormPropertys 
	try {
		// If fetching either form or its properties throws, the fields keep the values the parent
		// class loaded.
		IMANComponentForm imf = (IMANComponentForm)revToUse.getItem().getRelatedComponent("IMAN_master_form");
		IMANComponentForm imrf = (IMANComponentForm)revToUse.getRelatedComponent("IMAN_master_form_rev");
		imf_a = imf.getAllFormProperties();
		imrf_a = imrf.getAllFormProperties();
	}
	catch (IMANException e) {
		if (com.velnerix.util.log.Debug.isOn("NewItem")) {
			e.printStackTrace();
		}
		return;
	}
	// Filling is skipped entirely if either property list is missing, even for fields that only
	// need the other form.
	if ((imf_a == null) || (imrf_a == null)) {
		return;
	}
	int i, j;
	int numFields = fields.length;
	// fields, fieldNames and targetClasses are parallel arrays from the parent class, all indexed
	// by i; any target class other than "IM" reads from the revision form.
	for (i = 0; i < numFields; i++)	{
		//Start cycling through them
		if (targetClasses[i].equals("IM"))
		{
			formProps = imf_a;
			if (com.velnerix.util.log.Debug.isOn("NewItem")) System.out.print("Reading master form: IM ");
		}
		else
		{
			formProps = imrf_a;
			if (com.velnerix.util.log.Debug.isOn("NewItem")) System.out.print("Reading master form: IRM ");
		}

		for (j = 0; j < formProps.length; j++) 
		{
			// Property names must match exactly; a field with no matching property keeps its
			// earlier value.
			if (fieldNames[i].equals(formProps[j].getPropertyName())) {
				if (com.velnerix.util.log.Debug.isOn("NewItem")) System.out.println("propName=" + fieldNames[i] + " value=" + formProps[j].getUIFValue());

				// Any field that is not an iTextField is treated as a LOVUIComponent, so other
				// component types would fail the cast.
				if (fields[i] instanceof iTextField) 
				{
					((iTextField)fields[i]).setText(formProps[j].getUIFValue());
				} 
				else 
				{
					((LOVUIComponent)fields[i]).setText(formProps[j].getUIFValue());
				}
				// Only the first matching property is copied into the field.
				break;
			}
		}
		
	
	} // for all fields

}
}
