package com.velnerix.iman.stylesheet;

import com.velnerix.iman.common.lov.LOVPopupButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANDateFormat;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.text.DateFormat;
import java.util.Date;

/* *
 * Bean-aware list of values popup button bound to a property.
 *
 */

public class PropertyLOVButton extends LOVPopupButton implements  InterfacePropertyComponent, InterfaceBufferedPropertyComponent
{
	/**
	 * Name of the property this button edits; load(IMANProperty) overwrites it with the loaded
	 * property's own name.
	 */
	protected String property = null;
	protected boolean modifiable = true;
	protected String lovName = null;
	protected IMANPropertyDescriptor descriptor;
	private boolean savable;

/**
 * Both names start as empty strings rather than null, so the "!= null" checks in load and save
 * pass until a setter passes null.
 */
public PropertyLOVButton()
{
	super();
	setOpaque(false);

	property = new String();
	lovName = new String();
}


/* *
 * Accessor method to change the property name for the component.
 */
public void setProperty(String propName)
{
	property = propName;
}


/* *
 * Access method to return the property name for the component.
 */
public String getProperty()
{
	return property;
}


/* *
 * Accessor method to change the name of the LOV for the component.
 */
public void setLovName(String name) {
	lovName = name;
}


/* *
 * Access method to return the lov name for the component.
 */
public String getLovName() {
	return lovName;
}

public void setModifiable(boolean modifiable)
{
	this.modifiable = modifiable;
	// Enabled state follows this flag; a later descriptor load keeps the button enabled only if
	// the descriptor and this flag both allow it.
	setEnabled(modifiable);
}


public boolean getModifiable()
{
	return modifiable;
}


public void setVisible(boolean isShow)
{
	super.setVisible(isShow);
}


/* *
 * Implementation of the <code>InterfaceBufferedPropertyComponent</code> method, this
 * is to retrieve the editable value of buffered value.
 */
public Object getEditableValue()
{
	return getValue();
}


/* *
 * Implementation of the <code>InterfaceBufferedPropertyComponent</code> method,
 * this is to set the display value from a formated value.
 */
public void setUIFValue(Object value)
{
	// A null value shows as empty text, which the save path treats as "clear the property" for
	// most types.
	if (value != null)  setText(value.toString());
	else setText("");
}

/* *
 * Implementation of the InterfacePropertyComponent load method, this
 * is to load the buffered value from a component type.
 */
public void load(IMANComponentType componentType) throws Exception{
// A null type leaves the button unchanged.
if (componentType != null)
{
	IMANPropertyDescriptor descriptor = null;
	descriptor = componentType.getPropertyDescriptor(property);

	load(descriptor);
}
}

/* *
 * Implementation of the InterfacePropertyComponent load method, this
 * is to load the buffered value from a descriptor object.
 */
public void load(IMANPropertyDescriptor descriptor) throws Exception
{
	// Cached; load(IMANProperty) fetches a descriptor only while none is cached, so the first one
	// loaded stays in use.
	this.descriptor=descriptor;
	setEnabled(descriptor.isEnabled() && modifiable);
	// Only ever turns mandatory on; a later non-required descriptor does not turn it off.
	if (descriptor.isRequired()) setMandatory(true);
	// An existing LOV is replaced only when the descriptor supplies one.
	if (descriptor.getLOV()!= null) setLovComponent(descriptor.getLOV());
	if (!descriptor.isDisplayable()) {
		setVisible(false);
	}
}

public void load(IMANComponent imanComponent) throws Exception
{
	if (property != null)
	{
		IMANProperty imanproperty = imanComponent.getIMANProperty(property);
		load(imanproperty);
	}

} // end of load method

/* *
 * Implementation of the InterfacePropertyComponent load method, to load the
 * buffered component value from the property.
 */
public void load(IMANProperty prop) throws Exception
{

	Object realValue;
	IMANComponent comp = prop.getIMANComponent();
	// The incoming property's name replaces the configured one, so later saves target this
	// property.
	property = prop.getPropertyName();

	if (property != null)
	{
		if(descriptor==null)
			load(comp.getTypeComponent().getPropertyDescriptor(property));

		IMANSession sessn = comp.getIMANSession();

		// Can only disable, never re-enable, so a disabled button stays disabled across loads.
		if(isEnabled() && !prop.isEnabled()) {
			setEnabled(false);
		}

	 	if (Debug.isOn("stylesheet,form,property,properties"))
			Debug.println("PropertyLOVButton:load propName=" + property + " propValue=" + prop.toString() +
			 " lovName = " + lovName + " getLOV()=" + descriptor.getLOV()+" isNull="+prop.getNullVerdict());


		// Try to set the LOV if provided in the stylesheet
		if (descriptor.getLOV() == null && sessn != null && lovName!=null) {
			// The stylesheet LOV is used only when the descriptor has none.
			setLOVComponentByName(sessn, lovName);
		}


		// test for null value in property
		if (prop.getNullVerdict())
		{
			// A null property shows no value; returning here skips type conversion.
			setRealValue(null);
			return;
		}
		realValue=null;
		// Each type becomes the object the popup displays; codes with no case fall to default and
		// leave the value null.
		switch (prop.getPropertyType())   // set real value from component
		{
			case 1: // char

				char char_value = prop.getCharValue();
				realValue = new Character(char_value);
				break;

			case 2: // date
				Date date_value = prop.getDateValue();
				// Dates are shown as text in the session's default format, so save must parse that
				// text back.
				DateFormat formatter = new IMANDateFormat(comp.getIMANSession()).askDefaultDateFormat();
				if ( date_value != null )
				{
					 realValue = formatter.format(date_value);
				}
				break;
			case 3: // double

				double double_value = prop.getDoubleValue();
				realValue = new Double(double_value);
				break;

			case 4: // float

				float float_value = prop.getFloatValue();
				// Floats are widened to Double, so on save the Float check does not match and the
				// text is parsed instead.
				realValue = new Double(float_value);
				break;

			case 5: // int

				int int_value = prop.getIntValue();
				realValue = new Integer(int_value);
				break;

			case 6: // logical

				realValue = prop.getLogicalValue();
				break;

			case 7: // short

				short short_value = prop.getShortValue();
				// Shorts are widened to Integer, so on save the Short check does not match and the
				// text is parsed instead.
				realValue = new Integer(short_value);
				break;

			case 8: // string

				realValue = prop.getStringValue();
				break;

			// reference types
			case 0:
			// Code 14 is listed here, as in save, so it loads its reference.
			case 9:
			case 10:
			case 11:
			case 13:
			case 14:
				realValue = prop.getReferenceValue();
				break;

			case 12: // note

				realValue = prop.getNoteValue();
				break;

			default:
		}
		setRealValue(realValue);

	} // end of if property != null

} // end of load method



/* *
 * Implementation of the InterfacePropertyComponent save method, to save the
 * bufferred component value into the property.
 */
public void save(IMANComponent comp) throws Exception {
	 // getPropertyToSave sets savable, so it must run before the flag is read.
	 IMANProperty prop = getPropertyToSave(comp);
	 if(savable)
		 comp.setIMANProperty(prop);
}



/* *
 * Implementation of the InterfacePropertyComponent save method, to save the
 * bufferred component value into the property.
 */
public void save(IMANProperty prop) throws Exception
{
	// getPropertyToSave returns its argument or null, so the same property is written back only
	// when something changed.
	IMANProperty prop_to_save=getPropertyToSave(prop);
	if(savable && prop_to_save!=null)
		prop_to_save.getIMANComponent().setIMANProperty(prop);
}

/* *
 * Implementation of the InterfacePropertyComponent save method, to save the
 * bufferred component value into the property.
 * @see com.velnerix.iman.stylesheet.InterfacePropertyComponent#saveProperty(com.velnerix.iman.kernel.IMANComponent)
 */
public IMANProperty saveProperty(IMANComponent comp) throws Exception {
	// Null means nothing to save, either because the value is unchanged or because the property is
	// not editable.
	IMANProperty prop = getPropertyToSave(comp);
	if(savable)
		return prop;
	return null;
}

/* *
 * Implementation of the InterfacePropertyComponent save method, to save the
 * bufferred component value into the property.
 * @see com.velnerix.iman.stylesheet.InterfacePropertyComponent#saveProperty(com.velnerix.iman.kernel.IMANProperty)
 */
public IMANProperty saveProperty(IMANProperty prop) throws Exception {
	IMANProperty imanprop = getPropertyToSave(prop);
	if(savable)
		return imanprop;
	return null;
}


/* *
 * Implementation of the InterfaceBufferedPropertyComponent save method, to get the
 * bufferred component value as the property to be saved.
 *
 * @return newProperty - returns an IMAN property as the Property To be saved.
 */
public IMANProperty getPropertyToSave(IMANComponent comp) throws Exception
{
	IMANProperty prop = null;

	if (property != null)
	{
		prop = comp.getIMANProperty(property);
		prop = getPropertyToSave(prop);

	} else {
		// No property name means nothing can be saved.
		savable=false;
	}

	return prop;
}

/* *
 * Implementation of the InterfaceBufferedPropertyComponent save method, to get the
 * bufferred component value as the property to be saved.
 *
 * @return newProperty - returns an IMAN property as the Property To be saved.
 */
public IMANProperty getPropertyToSave(IMANProperty prop) throws Exception
{
	// Reset first so every early return reports nothing to save.
	savable = false;

	if (prop == null) return null;

	boolean isNull;

	// We don't save the modified value if the property is not enabled
	// or if modifiable flag is false.
	if(!prop.isEnabled() || (!modifiable)) {
		if (Debug.isOn("stylesheet,form,property,properties"))
				Debug.println("PropertyLOVButton: save propName=" + property +" not modifiable, skip.");

		return null;
	}


	// For a list of values
	IMANComponentListOfValues lov = getLovComponent();
	// Without an LOV there is nothing to save.
	if(lov==null) {
		if (Debug.isOn("stylesheet,form,property,properties"))
				Debug.println("PropertyLOVButton: save propName=" + property +" not lov found, skip.");
		return null;
	}


	Object newvalue = getValue();
	String strvalue = getText();

	isNull = prop.getNullVerdict();

	short lov_type = lov.getListOfValuesType();

	if (Debug.isOn("stylesheet,form,property,properties"))
	 Debug.println("PropertyLOVButton:save propName=" + property +  " oldValue=" + prop.toString() +
		" lovType=" + lov_type + " propType = " + prop.getPropertyType());

	// Built up front but thrown only when numeric text fails to parse.
	Registry myReg = Registry.getRegistry("com.velnerix.iman.stylesheet.stylesheet");
	String errorMessage = getProperty()+" "+myReg.getString("cannotSaveUserInput");
	IMANException exception = new IMANException(errorMessage);
	// Gives the raised exception a severity code of 2.
	int severities[] = { 2 };
	exception.errorSeverities = severities;

	try
	{
		switch (prop.getPropertyType())   // copy the component value into the property
		{

			// reference types
			case 0:
			case 9:
			case 10:
			case 11:
			case 13:
			case 14:
				IMANComponent ref = prop.getReferenceValue();
				 // A picked component is compared by equals; anything else falls back to comparing
				 // the shown text.
				 if ((newvalue != null) && (newvalue instanceof IMANComponent)) {
					if (!((newvalue).equals(ref))) {
						prop.setReferenceValueData((IMANComponent)newvalue);
						savable = true;
						if (Debug.isOn("stylesheet,form,property,properties"))
							Debug.println("PropertyLOVButton:save propName=" + property +  ",set ref = " + newvalue);
					} else
						if (Debug.isOn("stylesheet,form,property,properties"))
							Debug.println("PropertyLOVButton:save propName=" + property +  ", value not changed, skip");
				} else {
					String shownText = strvalue;
					// Text that differs from the current reference's text clears the reference.
					// For example, a reference shown as "A" with text "B" becomes null.
					if (shownText.equals(ref != null ? ref.toString() : "")) {
						if (Debug.isOn("stylesheet,form,property,properties"))
							Debug.println("PropertyLOVButton:save propName=" + property +  ", value not changed, skip");
					} else{
						if(!isNull){
							if (Debug.isOn("stylesheet,form,property,properties"))
								Debug.println("PropertyLOVButton: save propName=" + property +  ", set to null.");
							prop.setNullVerdict(true);
							savable = true;
						}
					}
				}
				break;

			case 1: // char

				// Only the first character is kept, so "xyz" saves 'x'; empty text clears the
				// property unless it is already null.
				if(strvalue.length() > 0) {
					char character = strvalue.charAt(0);
					if (character != prop.getCharValue())
					{
						prop.setCharValueData(character);
						savable = true;
						if (Debug.isOn("stylesheet,form,property,properties"))
							Debug.println("PropertyLOVButton:save propName=" + property +  ",set char = " + character);
					} else
						if (Debug.isOn("stylesheet,form,property,properties"))
							Debug.println("PropertyLOVButton:save propName=" + property +  ", value not changed, skip");
				} else{
						if(!isNull){
							if (Debug.isOn("stylesheet,form,property,properties"))
								Debug.println("PropertyLOVButton: save propName=" + property +  ", set to null.");
							prop.setNullVerdict(true);
							savable = true;
						}
					}
				break;

			case 2: // date
				Date date_value=null;
				// A Date value is used as is; otherwise the text is parsed with the session
				// format. A ParseException is not caught here and reaches the caller.
				if (newvalue != null  && (newvalue instanceof Date))
					date_value = (Date) newvalue;
				else if (strvalue != null && strvalue.length() > 0) {
					DateFormat formatter = new IMANDateFormat(prop.getIMANComponent().getIMANSession()).askDefaultDateFormat();
					date_value = formatter.parse(strvalue);
					// The stored date's own text stands for the stored date, seconds and all.
					Date stored = prop.getDateValue();
					if (stored != null && strvalue.equals(formatter.format(stored)))
						date_value = stored;
				} else if(!isNull){
							if (Debug.isOn("stylesheet,form,property,properties"))
								Debug.println("PropertyLOVButton: save propName=" + property +  ", set to null.");
							prop.setNullVerdict(true);
							savable = true;
						}

				// Runs even after the null branch above; date_value is still null then, so only
				// the skip message is logged.
				if ( (date_value != null) && (!date_value.equals(prop.getDateValue())) )
				{
					prop.setDateValueData(date_value);
					savable=true;
					if (Debug.isOn("stylesheet,form,property,properties"))
						Debug.println("PropertyLOVButton:save propName=" + property +  ",set date = " +date_value);
				} else
					if (Debug.isOn("stylesheet,form,property,properties"))
						Debug.println("PropertyLOVButton:save propName=" + property +  ", value not changed, skip");
				break;

			case 3: // double

				Double double_value=null;
				// Bad numeric text raises NumberFormatException, which the catch below turns into
				// the prepared exception.
				if (newvalue instanceof Double)
					double_value = (Double) newvalue;
				else if (strvalue != null && strvalue.length() > 0)
					double_value = Double.valueOf(strvalue);
				else if(!isNull){
							if (Debug.isOn("stylesheet,form,property,properties"))
								Debug.println("PropertyLOVButton: save propName=" + property +  ", set to null.");
							prop.setNullVerdict(true);
							savable = true;
						}

				if ( (double_value != null) && (double_value.doubleValue() != prop.getDoubleValue()) )
				{
					prop.setDoubleValueData(double_value);
					savable = true;
					if (Debug.isOn("stylesheet,form,property,properties"))
						Debug.println("PropertyLOVButton:save propName=" + property +  ",set double = " +double_value);
				} else
					if (Debug.isOn("stylesheet,form,property,properties"))
						Debug.println("PropertyLOVButton:save propName=" + property +  ", value not changed, skip");
				break;

			case 4: // float

				Float float_value=null;
				if (newvalue instanceof Float)
					float_value = (Float) newvalue;
				else if (strvalue != null && strvalue.length() > 0)
					float_value = Float.valueOf(strvalue);
				else if(!isNull){
							if (Debug.isOn("stylesheet,form,property,properties"))
								Debug.println("PropertyLOVButton: save propName=" + property +  ", set to null.");
							prop.setNullVerdict(true);
							savable = true;
						}

				if ( (float_value != null) && (float_value.floatValue() != prop.getFloatValue()) )
				{
					prop.setFloatValueData(float_value);
					savable = true;
					if (Debug.isOn("stylesheet,form,property,properties"))
						Debug.println("PropertyLOVButton:save propName=" + property +  ",set float = " +float_value);
				} else
					if (Debug.isOn("stylesheet,form,property,properties"))
						Debug.println("PropertyLOVButton:save propName=" + property +  ", value not changed, skip");
				break;


			case 5: // int

				Integer int_value=null;
				if (newvalue instanceof Integer)
					int_value = (Integer) newvalue;
				else if (strvalue != null && strvalue.length() > 0)
					int_value = Integer.valueOf(strvalue);
				else if(!isNull){
							if (Debug.isOn("stylesheet,form,property,properties"))
								Debug.println("PropertyLOVButton: save propName=" + property +  ", set to null.");
							prop.setNullVerdict(true);
							savable = true;
						}

				if ( (int_value != null) && (int_value.intValue() != prop.getIntValue()) )
				{
					prop.setIntValueData(int_value);
					savable = true;
					if (Debug.isOn("stylesheet,form,property,properties"))
						Debug.println("PropertyLOVButton:save propName=" + property +  ",set int = " +int_value);
				} else
					if (Debug.isOn("stylesheet,form,property,properties"))
						Debug.println("PropertyLOVButton:save propName=" + property +  ", value not changed, skip");
				break;

			// Logical properties are never saved from this button; savable stays false.
			case 6: // logical
				if (Debug.isOn("stylesheet,form,property,properties"))
					Debug.println("PropertyLOVButton:save propName=" + property +  ", doesn't apply to logical type");
				break;

			case 7: // short

				Short short_value=null;
				if (newvalue instanceof Short)
					short_value = (Short) newvalue;
				else if (strvalue != null && strvalue.length() > 0)
					short_value = Short.valueOf(strvalue);
				else if(!isNull) {
							if (Debug.isOn("stylesheet,form,property,properties"))
								Debug.println("PropertyLOVButton: save propName=" + property +  ", set to null.");
							prop.setNullVerdict(true);
							savable = true;
				}

				if ( (short_value != null) && (short_value.shortValue() != prop.getShortValue()) )
				{
					prop.setShortValueData(short_value);
					savable = true;
					if (Debug.isOn("stylesheet,form,property,properties"))
						Debug.println("PropertyLOVButton:save propName=" + property +  ",set short = " +short_value);
				} else
					if (Debug.isOn("stylesheet,form,property,properties"))
						Debug.println("PropertyLOVButton:save propName=" + property +  ", value not changed, skip");
				break;

			case 8: // string
				// Exact comparison, so trailing spaces count as a change.
				if (!strvalue.equals(prop.getStringValue())) {
					prop.setStringValueData(strvalue);
					savable = true;
					if (Debug.isOn("stylesheet,form,property,properties"))
						Debug.println("PropertyLOVButton:save propName=" + property +  ",set str = " + getText());
				} else
					if (Debug.isOn("stylesheet,form,property,properties"))
						Debug.println("PropertyLOVButton:save propName=" + property +  ", value not changed, skip");
				break;

			case 12: // note
				if (!strvalue.equals(prop.getNoteValue())) {
					prop.setNoteValueData(strvalue);
					savable = true;
					if (Debug.isOn("stylesheet,form,property,properties"))
						Debug.println("PropertyLOVButton:save propName=" + property +  ",set note = " + getText());
				} else
					if (Debug.isOn("stylesheet,form,property,properties"))
						Debug.println("PropertyLOVButton:save propName=" + property +  ", value not changed, skip");
				break;

			default:
		}
	}
	catch (NumberFormatException e) {
		if (Debug.isOn("stylesheet,form,property,properties"))
				Debug.printStackTrace(e);
		// The original parse failure is only printed when debugging is on.
		throw exception;
	}

	// Returned even when unchanged; callers must check savable before writing.
	return prop;
} // end of getPropertyToSave method



/* *
 * To check whether the new value is different from the value in the buffer.
 */
public boolean isPropertyModified(IMANComponent comp) throws Exception
{

	IMANProperty prop;

	// No property name means nothing can be modified.
	if (property != null)
	{

		prop = comp.getIMANProperty(property);
		return isPropertyModified(prop);

	} else
		return false;

}

/* *
 * To check whether the new value is different from the value in the buffer.
 */
public boolean isPropertyModified(IMANProperty prop) throws Exception {

	// Runs the same comparisons as getPropertyToSave but never changes the property; savable is
	// still updated as a side effect.
	boolean isNull = false;
    savable=false;
	// Disabled or non-modifiable properties never count as modified.
	if(!prop.isEnabled() || (! modifiable) )
		return false;

	// For a list of values
	IMANComponentListOfValues lov = getLovComponent();
	if(lov==null) {
		return false;
	}

	Object newvalue = getValue();
	String strvalue = getText();

	isNull = prop.getNullVerdict();

	switch (prop.getPropertyType()) {
		// compare the component value with the property
		case 0:
		case 9:
		case 10:
		case 11:
		case 13:
		case 14:
			IMANComponent ref = prop.getReferenceValue();
			if ((newvalue != null) && (newvalue instanceof IMANComponent)) {
				if (!((newvalue).equals(ref))) {
					savable = true;
				}
			} else {
				String shownText = strvalue;
				if (!shownText.equals(ref != null ? ref.toString() : "")) {
					if(!isNull){
						savable = true;
					}
				}
			}
			break;

		case 1 : // char

			if(strvalue.length() > 0) {
				char character = strvalue.charAt(0);
				if (character != prop.getCharValue()) {
					savable = true;
				}
			} else{
				if(!isNull){
					savable = true;
				}
			}
			break;

		case 2 : // date
			Date date_value = null;
			if (newvalue != null && (newvalue instanceof Date))
				date_value = (Date) newvalue;
			else if (strvalue != null && strvalue.length() > 0) {
				DateFormat formatter = new IMANDateFormat(prop.getIMANComponent().getIMANSession()).askDefaultDateFormat();
				// A ParseException is not caught and reaches the caller.
				date_value = formatter.parse(strvalue);
				Date stored = prop.getDateValue();
				if (stored != null && strvalue.equals(formatter.format(stored)))
					date_value = stored;
			} else if (!isNull) {
				savable = true;
			}

			if ((date_value != null) && (!date_value.equals(prop.getDateValue()))) {
				savable = true;
			}
			break;

		case 3 : // double

			Double double_value = null;
			if (newvalue instanceof Double)
				double_value = (Double) newvalue;
			else if (strvalue != null && strvalue.length() > 0)
				double_value = Double.valueOf(strvalue);
			else if (!isNull) {
				savable = true;
			}

			if (double_value != null && double_value.doubleValue() != prop.getDoubleValue()) {
				savable = true;
			}
			break;

		case 4 : // float

			Float float_value = null;
			if (newvalue instanceof Float)
				float_value = (Float) newvalue;
			else if (strvalue != null && strvalue.length() > 0)
				float_value = Float.valueOf(strvalue);
			else if (!isNull) {
				savable = true;
			}

			if (float_value != null && float_value.floatValue() != prop.getFloatValue()) {
				savable = true;
			}
			break;

		case 5 : // int

			Integer int_value = null;
			if (newvalue instanceof Integer)
				int_value = (Integer) newvalue;
			else if (strvalue != null && strvalue.length() > 0)
				int_value = Integer.valueOf(strvalue);
			else if (!isNull) {
				savable = true;
		    }

			if (int_value != null && int_value.intValue() != prop.getIntValue()) {
				savable = true;
			}
			break;

		// Logical properties never count as modified.
		case 6 : // logical
			break;

		case 7 : // short

			Short short_value = null;
			if (newvalue instanceof Short)
				short_value = (Short) newvalue;
			else if (strvalue != null && strvalue.length() > 0)
				short_value = Short.valueOf(strvalue);
			else if (!isNull) {
				savable = true;
			}

			if (short_value != null && short_value.shortValue() != prop.getShortValue()) {
				savable = true;
			}
			break;

		case 8 : // string
			if (!strvalue.equals(prop.getStringValue())) {
				savable = true;
			}
			break;

		case 12 : // note
			if (!strvalue.equals(prop.getNoteValue())) {
				savable = true;
			}
			break;
	}

	return savable;

}
}
