package com.velnerix.iman.form.button;

import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.form.InterfaceIMANFormComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANProperty;

import javax.swing.JButton;

/**
 * Read-only form component: load shows a property's text, and save leaves the form untouched.
 */
public class FormButton extends JButton
	implements InterfaceIMANFormComponent
{

	private String formProperty = null;

/**
 * Constructor for FormButton.
 */
public FormButton() {
	super();
	// Starts as an empty name rather than null, so load still looks up a property unless the name
	// is set to null.
	formProperty = new String();
}

/**
 * Set the name of the form property shown on this button.
 */
public void setFormProperty(String property) {
	formProperty = property;
}
/**
 * Return the name of the form property shown on this button.
 */
public String getFormProperty() 
{	return formProperty;	}

/**
 * Show the form property value as the button text, with an icon for
 * reference property types.
 */
public void load(IMANComponentForm aForm) throws Exception {

	if (formProperty != null)
	{
		IMANProperty loadProperty = aForm.getFormIMANProperty(formProperty);		
		this.setText(loadProperty.toString());
		int propertyTypeId =  loadProperty.getPropertyType();
		// Only these type ids fetch a reference value for the icon. Other types keep whatever icon
		// the button already has.
		if ((propertyTypeId == 0)
		||  (propertyTypeId == 9)
		||  (propertyTypeId == 10)
		||  (propertyTypeId == 11)
		||  (propertyTypeId == 13)
		||  (propertyTypeId == 14)) 
		{
			this.setIcon(IMANTypeRenderer.getIcon(loadProperty.getReferenceValue(), false));
		}

	}
}

/**
 * A button saves nothing.
 */ 
public void save(IMANComponentForm aForm) throws Exception 
{
}

}
