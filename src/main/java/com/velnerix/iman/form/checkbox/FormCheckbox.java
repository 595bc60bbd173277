package com.velnerix.iman.form.checkbox;

import com.velnerix.iman.form.InterfaceBufferedIMANFormComponent;
import com.velnerix.iman.form.InterfaceIMANFormComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.text.DateFormat;
import java.text.ParseException;

import javax.swing.JCheckBox;

/**
 * Maps one form property to a checked state through the selected and deselected value strings.
 * save and saveProperty rely on savable, which only getFormPropertyToSave sets.
 */
public class FormCheckbox extends JCheckBox
	implements InterfaceIMANFormComponent,
			   InterfaceBufferedIMANFormComponent
{

	private String formProperty = null;	
	private String selectedValue = null;
	private String deselectedValue = null;
	/**
	 * When true, an unchecked box gives no value, so most types are left unchanged on save.
	 */
	private boolean saveOnlyWhenSelected = false;

	private static final String DEBUG_FORMCHECKBOX = "FormCheckBox";

	/**
	 * Set by getFormPropertyToSave, and true only when that call changed the property.
	 */
	private boolean savable;


/**
 * Constructor for FormCheckBox.
 */
public FormCheckbox() {
	super();
	formProperty = new String();
}

/**
 * Set the name of the form property bound to this checkbox.
 */
public void setFormProperty( String property) {
	this.formProperty = property;
}
/**
 * Return the name of the form property bound to this checkbox.
 */
public String getFormProperty() 
{	return formProperty;	}

/**
 * Set the value that corresponds to the selected state.
 */
public void setSelectedValue( String value) {
	this.selectedValue = value;
}
/**
 * Return the value that corresponds to the selected state.
 */
public String getSelectedValue() 
{	return selectedValue;	}

/**
 * Set the value that corresponds to the deselected state.
 */
public void setDeselectedValue( String value) {
	deselectedValue = value;
}
/**
 * Return the value that corresponds to the deselected state.
 */
public String getDeselectedValue() 
{	return deselectedValue;	}

/**
 * Set whether a value is saved only while the checkbox is selected.
 */
public void setSaveOnlyWhenSelected( boolean onlyWhenSelected) {
	saveOnlyWhenSelected = onlyWhenSelected;
}
/**
 * Return whether a value is saved only while the checkbox is selected.
 */
public boolean getSaveOnlyWhenSelected() 
{   return saveOnlyWhenSelected; }

/**
 * Select the checkbox when the form property matches the selected value.
 */
public void load(IMANComponentForm aForm) throws Exception {

	
	/* If no property, do nothing */
	if (formProperty == null) return;

	IMANProperty loadProperty = aForm.getFormIMANProperty(formProperty);	
	int loadType = loadProperty.getPropertyType();
	
	if (Debug.isOn(DEBUG_FORMCHECKBOX))
			Debug.println("load form...propV=" + loadProperty.toString() 
							+ " selectedV=" + selectedValue);

	// Built before the switch so that parse failures below are rethrown as one form error naming
	// the property.
	Registry registry = Registry.getRegistry("com.velnerix.iman.form.form");
	String errorMessage =  getFormProperty() + " " + registry.getString("cannotRead");
	IMANException ime = new IMANException(errorMessage);
	ime.errorSeverities = new int[] { 2 };

	try {

		// The box is cleared first, so a non-matching value leaves it unchecked.
		this.setSelected(false);
		switch (loadType) 
		{
		// Only the first character of selectedValue is compared, so "Yes" matches a stored 'Y'.
		case 1:
			if (selectedValue != null
					&& selectedValue.charAt(0) == loadProperty.getCharValue()) 
			{
				this.setSelected(true);			
			}
		break;
		case 2:

				// The parsed date is midnight of that day in the default locale format. equals
				// compares exact milliseconds, so a stored date with a time part does not match.
				if (selectedValue != null &&
					DateFormat.getDateInstance().parse(selectedValue).equals(loadProperty.getDateValue())) 
				{
					this.setSelected(true);			
				}
			break;
		case 3:
			if (selectedValue != null 
				&& Double.parseDouble(selectedValue)==loadProperty.getDoubleValue()) 
			{
				this.setSelected(true);			
			}
			break;
		case 4:
			if (selectedValue != null 
					&& Float.parseFloat(selectedValue)==loadProperty.getFloatValue()) 
			{
				this.setSelected(true);			
			}
			break;
		case 5:
			if (selectedValue != null
				&& Integer.parseInt(selectedValue) == loadProperty.getIntValue()) 
			{
				this.setSelected(true);			
			}
			break;
		case 6:
			// Logical properties ignore selectedValue, and the stored flag alone selects the box.
			if (loadProperty.getLogicalValue() == true) 
			{	this.setSelected(true);	}
			break;

		case 12:
		case 8:
			if (selectedValue != null
				&& loadProperty.toString().equals(selectedValue)) 
			{
				this.setSelected(true);			
			}
			break;
			
		case 7:
			if (selectedValue != null
				&& Short.parseShort(selectedValue) == loadProperty.getShortValue()) 
			{
				this.setSelected(true);			
			}
			break;

/* Other property types are not implemented for Form Property */
		default:
			break;	
		}

	} catch (NumberFormatException nfe) {
	throw ime;
	} catch (ParseException pe) {
	throw ime;
	}
}

/** 
 * Save form Checkbox property into the form when it changed
 */
public void save(IMANComponentForm aForm) throws Exception
{
	// Must run before the savable check, since it resets and sets that flag.
	IMANProperty iproperty = getFormPropertyToSave(aForm);

	if (savable) aForm.setIMANProperty(iproperty);
}

/**
 * Return the checkbox property to save, or null when it did not change
 */ 
public IMANProperty saveProperty(IMANComponentForm aForm) throws Exception 
{
	IMANProperty iproperty = getFormPropertyToSave(aForm);
	
	// A property that came back unchanged yields null here.
	return ( (savable)? iproperty : null );
}


/**
 * Writes the new value into the fetched property and sets savable only when it differs from the
 * stored one. The property is returned either way.
 */
public IMANProperty getFormPropertyToSave(IMANComponentForm aForm) throws Exception
{
	IMANProperty saveProperty = null;
	savable = false;

	/* 
	 * If no property, do nothing
	 */
	if (formProperty == null) return saveProperty;
	
	// retrieve property
	saveProperty = aForm.getFormIMANProperty(formProperty);

	String  valueToUse = null;
	// With saveOnlyWhenSelected and an unchecked box, valueToUse stays null, and every case but
	// logical skips its write.
	if (saveOnlyWhenSelected) 
	{
		if (this.isSelected()) valueToUse = selectedValue; 
	} else {
		if (this.isSelected())
			valueToUse = selectedValue;
		else 
			valueToUse = deselectedValue;
	}

	if (Debug.isOn(DEBUG_FORMCHECKBOX))
			Debug.println("save form...valueToUse=" 
								+ valueToUse);

	// error raised when the value cannot be converted
	Registry registry = Registry.getRegistry("com.velnerix.iman.form.form");
	String errorMessage =  getFormProperty() + " " + registry.getString("cannotSave");
	IMANException ime = new IMANException(errorMessage);
	ime.errorSeverities = new int[] { 2 };

	try {
		
		switch (saveProperty.getPropertyType()) 
		{
		// character
		case 1:
			
			if (valueToUse!=null) 
			{
				String valueSave = valueToUse;
				// An empty value is not saved, and a longer one keeps only its first character.
				if (valueSave.length() > 0) 					
				{
					char chksave = valueSave.charAt(0);

					// dirty flag
					if (chksave != saveProperty.getCharValue()) 
					{
						saveProperty.setCharValueData ( chksave );
						savable = true;
						if (Debug.isOn(DEBUG_FORMCHECKBOX))				
								Debug.println("set char = " + chksave);
					}
				}
			}
			break;
		
		// date
		case 2:
			if (valueToUse!=null) 
			{			
				java.util.Date dateToSave = DateFormat.getDateInstance().parse(valueToUse);				
				if (dateToSave.equals(saveProperty.getDateValue()) == false) 
				{
					saveProperty.setDateValueData ( dateToSave );
					savable = true;						
					if (Debug.isOn(DEBUG_FORMCHECKBOX))
							Debug.println("set date = " + valueToUse);						
				}
			}			
			break;
		
		// double
		case 3:
			
			if (valueToUse!=null) 
			{
				Double dblToSave = new Double(valueToUse);
				double dblSave = dblToSave.doubleValue();

				if (dblSave != saveProperty.getDoubleValue()) 
				{
					saveProperty.setDoubleValueData ( dblToSave );
					savable = true;
					if (Debug.isOn(DEBUG_FORMCHECKBOX))
							Debug.println("set double = " + dblToSave);
				}
			}
			break;
		
		// float
		case 4:

			if (valueToUse!=null) 
			{			
				Float fltToSave = new Float(valueToUse);
				float fltSave = fltToSave.floatValue();

				if (fltSave != saveProperty.getFloatValue()) 
				{
					saveProperty.setFloatValueData ( fltToSave );
					savable = true;						
					if (Debug.isOn(DEBUG_FORMCHECKBOX))
							Debug.println("set float = " + fltToSave);					
				}
			}															
			break;
		
		// integer
		case 5:
			
			if (valueToUse!=null) 
			{		
				// A non-numeric value throws NumberFormatException here, which is caught below.
				Integer intToSave = new Integer(valueToUse);
				int intSave = intToSave.intValue();

				// dirty flag
				if (intSave != saveProperty.getIntValue()) 
				{
					saveProperty.setIntValueData ( intToSave );
					savable = true;
					if (Debug.isOn(DEBUG_FORMCHECKBOX))
							Debug.println("set int = " + intToSave);
				}
			}																		
			break;

		// logical
		case 6:				

			// Follows the checked state directly, regardless of saveOnlyWhenSelected and the value
			// strings.
			boolean logToSave = (isSelected())? true: false;
			
			// dirty flag
			if ((saveProperty.getLogicalValue())!= logToSave) 
			{
				saveProperty.setLogicalValueData ( logToSave );
				savable = true;
				if (Debug.isOn(DEBUG_FORMCHECKBOX))
						Debug.println("set logical = " + isSelected());				
			}

			break;
		
		// note
		case 12:

			if (valueToUse!=null) 
			{			
				// Note and string types compare against their own getters, whereas load compared
				// toString for both.
				if (valueToUse.equals(saveProperty.getNoteValue()) == false) 
				{
					saveProperty.setNoteValueData ( valueToUse );
					savable = true;						
					if (Debug.isOn(DEBUG_FORMCHECKBOX))
							Debug.println("set note = " + valueToUse);
				}
			}
			break;

		// short
		case 7:

			if (valueToUse!=null) 
			{
				// Values outside the short range fail too: "40000" exceeds 32767 and becomes the
				// form error.
				Short shtToSave = new Short(valueToUse);
				short shtSave = shtToSave.shortValue();

				if (shtSave != saveProperty.getShortValue()) 
				{
					saveProperty.setShortValueData ( shtToSave );
					savable = true;
					if (Debug.isOn(DEBUG_FORMCHECKBOX))
							Debug.println("set short = " + shtToSave);
				}
			}
			break;

		// string
		case 8:
			if ((valueToUse!=null) && (valueToUse.equals(saveProperty.getStringValue()) == false)) 
			{
				saveProperty.setStringValueData ( valueToUse );
				savable = true;
				if (Debug.isOn(DEBUG_FORMCHECKBOX))
						Debug.println("set string = " + valueToUse);									
			}			
			break;

/* Other property types are not implemented for Form Property */
		default:
			break;	

		} // end switch
	} catch (NumberFormatException nfe) {
		throw ime;
	} catch (ParseException pe) {
		throw ime;
	}

	return saveProperty;
}

}
