package com.velnerix.iman.form.datebutton;

import com.velnerix.iman.form.InterfaceBufferedIMANFormComponent;
import com.velnerix.iman.form.InterfaceIMANFormComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.DateButton;
import com.velnerix.util.Painter;
import com.velnerix.util.log.Debug;

import java.awt.Graphics;

/**
 * <B> FormDateButton</B> is a date button bound to a form property.
 *
 */
public class FormDateButton extends DateButton 
	implements InterfaceIMANFormComponent,
			   InterfaceBufferedIMANFormComponent
{

	private String	formProperty = null;	
	
	/**
	 * Affects only painting; load and save ignore it.
	 */
	private boolean mandatory	   			= false;

	private boolean savable;

	private static final String DEBUG_FORMDATEBUTTON = "FormDateButton";


/**
 * Constructor for FormDateButton.
 */
public FormDateButton() {
	super();
	formProperty = new String();
	mandatory = false;
}

/**
 * Set the name of the form property bound to this button.
 */
public void setFormProperty( String property) {
	formProperty = property;
}
/**
 * Return the name of the form property bound to this button.
 */
public String getFormProperty() 
{	return formProperty;	}

public boolean getMandatory()
{
	return mandatory;
}

public void	setMandatory(boolean m)
{
	mandatory = m;
}

/**
 * Load the form property into the shown date
 */
public void load(IMANComponentForm aForm) throws Exception {

	if (formProperty == null) return;

	IMANProperty loadProperty = aForm.getFormIMANProperty(formProperty);
	
	if (Debug.isOn(DEBUG_FORMDATEBUTTON))
		Debug.println("load ... form = " + aForm.toString());

	java.util.Date dateToview = null;
	
	// Non-date properties are parsed from their text with the default date-time format. Text that
	// does not parse shows no date.
	if (loadProperty.getPropertyType() ==  2)
	{
		dateToview = loadProperty.getDateValue();
	} 
	else {
		java.text.DateFormat dateFormat = java.text.DateFormat.getDateTimeInstance();
		try {
			dateToview = dateFormat.parse(loadProperty.toString());
		} catch (java.text.ParseException pe) {
			dateToview = null;
		}
	}

	this.setDate(dateToview);
}

/** 
 * Save the date property into the form
 */
public void save(IMANComponentForm aForm) throws Exception
{
	IMANProperty iproperty = getFormPropertyToSave(aForm);
	if (savable) aForm.setIMANProperty(iproperty);
}

/**
 * <B> Save buffered date to IMANProperty</B> <BR>
 *
 * @param aForm the form holding the property.
 * @return IMANProperty to save, or null when nothing is to be saved.
 */
public IMANProperty saveProperty(IMANComponentForm aForm) throws Exception 
{
	IMANProperty plink = getFormPropertyToSave(aForm);
	return ( (savable)? plink : null );
}

public IMANProperty getFormPropertyToSave(IMANComponentForm aForm) throws Exception
{
		IMANProperty saveProperty = null;
	     // Reset first so that an unsupported property type leaves save and saveProperty writing
	     // nothing.
	     savable = false;
	
		/* If no property, do nothing */
		if (formProperty == null) return saveProperty;

		saveProperty = aForm.getFormIMANProperty(formProperty);
		
		switch (saveProperty.getPropertyType()) 
		{
		// date
			case 2:
		 
				java.util.Date idate = getDate();	    	
		    	// Date types are always marked for saving, changed or not. An empty button clears
		    	// the value through the null verdict.
		    	savable = true;
				if (idate != null)
	    	{				
					saveProperty.setDateValueData ( idate );
					if (Debug.isOn(DEBUG_FORMDATEBUTTON))
					Debug.println("save ... set date = " 
						+ idate.toString());
		    	} 
		    	else {
					saveProperty.setNullVerdict(true);
					if (Debug.isOn(DEBUG_FORMDATEBUTTON))
		    		Debug.println("save ... set date to null");
		    	}
			break;
		// note
		case 12:
		 
		    // Note and string types store the button text as shown, not the date.
		    saveProperty.setNoteValueData ( getText() );
		    savable = true;		
			if (Debug.isOn(DEBUG_FORMDATEBUTTON))
				Debug.println("save ... set note = " + getText());					
			break;
		// string
		case 8:
		 
		    saveProperty.setStringValueData ( getText() );
		    savable = true;		
			if (Debug.isOn(DEBUG_FORMDATEBUTTON))
				Debug.println("save ... set string = " + getText());			
			break;
		// Any other type stays unsavable.
		default:
		}
	return saveProperty;
}

public void paint(Graphics g)
{
	super.paint(g);

	// Drawn after super.paint so the required marker sits on top of the button.
	if (mandatory == true)
	{
		Painter.paintIsRequired (this, g);
	}
}

}
