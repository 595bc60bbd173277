package com.velnerix.iman.form.textarea;

import com.velnerix.iman.form.InterfaceBufferedIMANFormComponent;
import com.velnerix.iman.form.InterfaceIMANFormComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.iTextArea;
import com.velnerix.util.log.Debug;

import java.awt.Graphics;
import java.text.DateFormat;
import java.text.ParseException;

/**
 * This form text area displays and takes input
 * for string, note, char, short, int, float, double, date and logical
 * IMAN properties within the given character constraints.
 */
public class FormTextArea extends iTextArea
	implements InterfaceIMANFormComponent, InterfaceBufferedIMANFormComponent
{
	private String formProperty = null; //the property name for this component
	private boolean mandatory = false; //mandatory character flag
	private static final String DEBUG_FORMTEXTAREA = "FormTextArea";
	private boolean savable;  //set by getFormPropertyToSave

	/** Construct a textarea with some default values. */
	public FormTextArea()
	{
		super(3,4); //default 3-line text area
		formProperty = new String();
		//Create and modify the document
		setDocument(new FilterDocument());
		setLineWrap(true);
		setWrapStyleWord(true); //wrap at word boundaries
	}

	/**
	  * Paints this component.
	  * <ol>
	  * <li> Paint default components.
	  * <li> Paint mandatory icon, if set.
	  * </ol>
	  * @param g  the graphics context
	  */
	public void paint(Graphics g)
	{ //--Paint the default components
		super.paint(g);

		//--Paint optional mandatory symbol
		if (mandatory) {
			Painter.paintIsRequired(this, g);
		}
	}

	//****************************************************
	// METHODS FROM InterfaceIMANFormComponent
	//****************************************************

	/**
	 * Gets the mandatory flag.
	 * @return true = mandatory property
	 * @return false = nonmandatory property
	 */
	public boolean isMandatory()
	{
		return mandatory;
	}

	/**
	 * Sets this component as mandatory input.
	 * @param mandatory true = mandatory field
	 *                  false = make nonmandatory
	 */
	public void setMandatory(boolean mandatory)
	{
		this.mandatory = mandatory;
	}

	/**
	 * Sets the logical IMAN property name for this component.
	 * @param name name of IMAN property
	 */
	public void setFormProperty(String name)
	{
		formProperty = name;
	}

	/**
	 * Gets the logical IMAN property name for this component.
	 * @return name of IMAN property
	 */
	public String getFormProperty()
	{
		return formProperty;
	}

	/**
	 * Load the form text area data using
	 * the given IMAN property name
	 * for the current IMAN object.
	 * @param iForm the IMAN form component
	 * @exception Exception
	 */
	public void load(IMANComponentForm iForm)
		throws Exception
	{
		if (formProperty != null) {
			IMANProperty propV = iForm.getFormIMANProperty(formProperty); //get the property value
			int type = propV.getPropertyType();
			if (Debug.isOn(DEBUG_FORMTEXTAREA)) {
				Debug.println("load form...propName=" + propV.getPropertyName() + "    propValue=" + propV.toString());
			}

			// A fresh filter on each load, so limits from a previously bound property type never
			// carry over.
			FilterDocument filter = new FilterDocument();

			switch (type)
			{
				case 8: { //string
					//Set max length for string data from property descriptor
					int length = propV.getPropertyDescriptor().getMaxStringLength();
					filter.setLength(length);
					if (Debug.isOn(DEBUG_FORMTEXTAREA)) {
						Debug.println("set max length for string:" + length);
					}
					break;
				}
				case 12: { //note
					int length = propV.getPropertyDescriptor().getMaxStringLength();
					//Set max length for note data from property descriptor
					filter.setLength(length);
					if (Debug.isOn(DEBUG_FORMTEXTAREA)) {
						Debug.println("set max length for note string:" + length);
					}
					break;
				}
				case 1: { //char
					filter.setLength(1); //set a length of 1 character
					break;
				}
				case 3: //double
				case 4: { //float
					// Only single characters are filtered, so text such as "1..2" can still be
					// typed and is rejected at save time.
					filter.setAcceptedChars("0123456789.eE");
					filter.setNegativeAccepted(true);
					break;
				}
				case 5: //int
				case 7: { //short
					filter.setAcceptedChars("0123456789");
					filter.setNegativeAccepted(true);
					break;
				}
				case 6: //logical
				case 2: //date
				// Date and logical input is not filtered here; it is checked only when saving.
				default: {
					break;
				}
			}

			//Update the document
			setDocument(filter);

			//load this textarea with the string representation of the property
			setText(propV.toString());
		}
	}

	/**
	 * Saves the form text area data using
	 * the given IMAN property name
	 * for the current IMAN object.
	 * @param iForm the IMAN form component
	 * @exception Exception
	 */
	public void save(IMANComponentForm iForm)
		throws Exception
	{
		IMANProperty propV = getFormPropertyToSave(iForm); //get the property
		if (savable) iForm.setIMANProperty(propV); //set the new value
	}

	/**
	 * Gets the IMAN property.
	 * @param iForm the IMAN form component
	 * @exception Exception
	 */
	public IMANProperty saveProperty(IMANComponentForm iForm)
	  throws Exception
	{
		IMANProperty propV = getFormPropertyToSave(iForm); //get the property
		if (savable) {
			return propV;
		}
		else return null;
	}

	/**
	 * Saves the form text area data to an
	 * IMAN property.
	 * @param iForm the IMAN form component
	 * @exception Exception
	 */
	public IMANProperty getFormPropertyToSave(IMANComponentForm iForm)
		throws Exception
	{
		IMANProperty propV = null;
		savable = false; //assume not saved
		if (formProperty != null)
		{
			String input = getText(); //input text
			// The exception is built before parsing so both number and date failures rethrow one
			// message naming this property.
			Registry r = Registry.getRegistry("com.velnerix.iman.form.form");

			//Create the exception
			String message = getFormProperty() + " " +
							r.getString("cannotSaveUserInput");
			IMANException ex = new IMANException(message);
			ex.errorSeverities = new int[] {2};

			try {
				//get existing form property
				propV = iForm.getFormIMANProperty(formProperty);
				// The comparison is textual: input that parses to the stored value but is written
				// differently still counts as a change.
				if (!input.equals(propV.toString())) { //only if new value is different
					int type = propV.getPropertyType();
					char newValue;
					//Set the new property value based on the property type
					switch (type)
					{
						case 8: { //string
							propV.setStringValueData(input);
							savable = true;
							if (Debug.isOn(DEBUG_FORMTEXTAREA)) {
								Debug.println("set string = " + input);
							}
							break;
						}
						case 12: { //note
							propV.setNoteValueData(input);
							savable = true;
							if (Debug.isOn(DEBUG_FORMTEXTAREA)) {
								Debug.println("set note = " + input);
							}
							break;
						}
						case 1: { //char
							// Empty input is a change to null, not a skipped save.
							savable = true;
							if (input.length() > 0) {
								//just get the first char.  If more than one, it will still only use the first
								newValue = input.charAt(0);
								propV.setCharValueData(newValue);
								if (Debug.isOn(DEBUG_FORMTEXTAREA)) {
									Debug.println("set char = " + newValue);
								}
							}
							else { //set char as null
								propV.setNullVerdict(true);
								if (Debug.isOn(DEBUG_FORMTEXTAREA)) {
									Debug.println("set char to null");
								}
							}
							break;
						}
						case 7: { //short
							savable = true;
							if (input.length() > 0) {
								// Out-of-range or non-numeric text such as "70000" or "-" throws
								// NumberFormatException, rethrown below as ex.
								propV.setShortValueData(new Short(input));
								if (Debug.isOn(DEBUG_FORMTEXTAREA)) {
									Debug.println("set short = " + input);
								}
							}
							else { //set short as null
								propV.setNullVerdict(true);
								if (Debug.isOn(DEBUG_FORMTEXTAREA)) {
									Debug.println("set short to null");
								}
							}
							break;
						}
						case 5: { //int
							savable = true;
							if (input.length() > 0) {
								propV.setIntValueData(new Integer(input));
								if (Debug.isOn(DEBUG_FORMTEXTAREA)) {
									Debug.println("set int = " + input);
								}
							}
							else { //set int as null
								propV.setNullVerdict(true);
								if (Debug.isOn(DEBUG_FORMTEXTAREA)) {
									Debug.println("set int to null");
								}
							}
							break;
						}
						case 4: { //float
							savable = true;
							if (input.length() > 0) {
								propV.setFloatValueData(new Float(input));
								if (Debug.isOn(DEBUG_FORMTEXTAREA)) {
									Debug.println("set float = " + input);
								}
							}
							else { //set float as null
								propV.setNullVerdict(true);
								if (Debug.isOn(DEBUG_FORMTEXTAREA)) {
									Debug.println("set float to null");
								}
							}
							break;
						}
						case 3: { //double
							savable = true;
							if (input.length() > 0) {
								propV.setDoubleValueData(new Double(input));
								if (Debug.isOn(DEBUG_FORMTEXTAREA)) {
									Debug.println("set double = " + input);
								}
							}
							else { //set double as null
								propV.setNullVerdict(true);
								if (Debug.isOn(DEBUG_FORMTEXTAREA)) {
									Debug.println("set double to null");
								}
							}
							break;
						}
						case 2: { //date
							savable = true;
							if (input.length() > 0) {
								// The input must match the default locale's date format. Text
								// after a valid date is ignored, and failure throws
								// ParseException.
								propV.setDateValueData(DateFormat.getDateInstance().parse(input));
								if (Debug.isOn(DEBUG_FORMTEXTAREA)) {
									Debug.println("set date = " + input);
								}
							}
							else { //set date as null
								propV.setNullVerdict(true);
								if (Debug.isOn(DEBUG_FORMTEXTAREA)) {
									Debug.println("set date to null");
								}
							}
							break;
						}
						case 6: { //logical
							//see if input value equals yes (as per Registry)
							String yeses[] = r.getStringArray("booleanCharacter.YES");
							boolean val = false;
							// With no array from the registry, every input saves as false.
							if (yeses != null && yeses.length > 0) { //registry may return no array
								for (int i = 0; i < yeses.length; i++) {
									if (input.equalsIgnoreCase(yeses[i])) {val = true; break;}
								}
							}
							propV.setLogicalValueData(val);
							if (Debug.isOn(DEBUG_FORMTEXTAREA)) {
								Debug.println("set logical = " + val);
							}
							savable = true;
							break;
						}
						// Unknown types leave savable false, so nothing is written.
						default: {
							break;
						}
					}
				}
			} catch (NumberFormatException nfe) { //catch it and throw exception
				throw ex;
			} catch (ParseException nfe) { //date input could not be parsed
				throw ex;
			}
		}
		// Returned even when unchanged; save and saveProperty use savable to decide.
		return propV;
	}
}
