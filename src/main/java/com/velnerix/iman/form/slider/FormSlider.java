package com.velnerix.iman.form.slider;

import com.velnerix.iman.form.InterfaceBufferedIMANFormComponent;
import com.velnerix.iman.form.InterfaceIMANFormComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.Painter;
import com.velnerix.util.log.Debug;

import java.awt.Graphics;

import javax.swing.JSlider;

/**
 * This form slider displays and takes input
 * as an integer value for char, short, int, float, double,
 * string and note IMAN properties.
 */
public class FormSlider extends JSlider
	implements InterfaceIMANFormComponent, InterfaceBufferedIMANFormComponent
{
	/**
	 * Property name passed to the form; when null, load and getFormPropertyToSave do nothing.
	 */
	private String formProperty = null; //the property name for this component
	private boolean mandatory = false; //mandatory character flag
	/**
	 * Value last loaded, used as the baseline: getFormPropertyToSave writes only when the slider
	 * differs from it.
	 */
	private int oldValue; //store old slider value
	private static final String DEBUG_FORMSLIDER = "FormSlider";
	/**
	 * Reset to false on every getFormPropertyToSave call, so save and saveProperty must read it
	 * only after that call.
	 */
	private boolean savable;  //set by getFormPropertyToSave

	/** Construct a slider with default values. */
	public FormSlider()
	{
		super(); //create default JSlider
		// Starts non-null so the null checks pass; setFormProperty(null) switches loading and
		// saving off.
		formProperty = new String();
		setPaintLabels(true);
		setPaintTicks(true);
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
			// Drawn after super.paint so the marker sits on top of the slider.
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
	 * Load the slider value using
	 * the given IMAN property name
	 * for the current IMAN object.
	 * @param iForm the IMAN form component
	 * @exception Exception
	 */
	public void load(IMANComponentForm iForm)
		throws Exception
	{
		if (formProperty != null) {
			// Types with no branch below (date, logical, note) leave 0, so the slider shows 0 and
			// 0 becomes the baseline.
			oldValue = 0; //reset old value
			IMANProperty propV = iForm.getFormIMANProperty(formProperty); //get the property value
			int type = propV.getPropertyType();
			if (Debug.isOn(DEBUG_FORMSLIDER)) {
				Debug.println("load form...propV=" + propV.toString());
			}
			String strValue = null;
			switch (type) {
				case 1: //char
					oldValue = propV.getCharValue();
					break;
				case 3: //double
					// The cast truncates toward zero: 3.9 loads as 3 and -3.9 as -3. The fraction
					// is lost only if the slider moves and a save follows.
					oldValue = (int)(propV.getDoubleValue());
					break;
				case 4: //float
					oldValue = (int)(propV.getFloatValue());
					break;
				case 5: //int
					oldValue = propV.getIntValue();
					break;
				case 7: //short
					oldValue = propV.getShortValue();
					break;
				case 8: //string
					strValue = propV.getStringValue();
					// Text that is not a plain integer ("12.5", empty or null) loads as 0 instead
					// of failing the load.
					try {oldValue = Integer.valueOf(strValue);} catch (Exception e) {oldValue = 0;}
					break;
			}

			// JSlider keeps the value within its minimum and maximum. A stored value outside that
			// range shows clamped, then differs from oldValue, so the next save writes the clamped
			// number.
			setValue(oldValue);
		}
	}

	/**
	 * Saves the slider value using
	 * the given IMAN property name
	 * for the current IMAN object.
	 * @param iForm the IMAN form component
	 * @exception Exception
	 */
	public void save(IMANComponentForm iForm)
		throws Exception
	{
		IMANProperty propV = getFormPropertyToSave(iForm); //get the property
		// Nothing is written when the value is unchanged or the type is unsupported.
		if (savable) iForm.setIMANProperty(propV); //set the new value
	}

	/**
	 * Gets the IMAN property from a slider.
	 * @param iForm the IMAN form component
	 * @exception Exception
	 */
	public IMANProperty saveProperty(IMANComponentForm iForm)
	  throws Exception
	{
		IMANProperty propV = getFormPropertyToSave(iForm); //get the property
		//return the new property
		if (savable) {
			// Null tells the caller there is nothing to save.
			return propV;
		}
		else return null;
	}

	/**
	 * Saves the IMAN property from a slider.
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
			//get existing form property
			int value = getValue();
			int type; //type for property
			propV = iForm.getFormIMANProperty(formProperty);
			// An unchanged value leaves savable false; the property is still returned, unmodified.
			if (value != oldValue) { //only if value is different
				Integer newV = new Integer(value); //create a new value based on input
				type = propV.getPropertyType();

				//Set the new property value based on the property type
				switch (type)
				{
					case 8: { //string
						propV.setStringValueData(newV.toString());
						savable = true;
						if (Debug.isOn(DEBUG_FORMSLIDER)) {
							Debug.println("set string = " + newV.toString());
						}
						break;
					}
					case 1: { //char
						// Stores the character with this code, e.g. 65 gives 'A'.
						propV.setCharValueData((char) value);
						savable = true;
						if (Debug.isOn(DEBUG_FORMSLIDER)) {
							Debug.println("set char = " + ((char) value));
						}
						break;
					}
					case 7: { //short
						// Keeps only the low 16 bits: 40000 would become -25536 if the slider
						// range allowed it.
						propV.setShortValueData(newV.shortValue());
						savable = true;
						if (Debug.isOn(DEBUG_FORMSLIDER)) {
							Debug.println("set short = " + newV.shortValue());
						}
						break;
					}
					case 5: { //int
						propV.setIntValueData(value);
						savable = true;
						if (Debug.isOn(DEBUG_FORMSLIDER)) {
							Debug.println("set int = " + value);
						}
						break;
					}
					case 4: { //float
						propV.setFloatValueData(newV.floatValue());
						savable = true;
						if (Debug.isOn(DEBUG_FORMSLIDER)) {
							Debug.println("set float = " + newV.floatValue());
						}
						break;
					}
					case 3: { //double
						propV.setDoubleValueData(newV.doubleValue());
						savable = true;
						if (Debug.isOn(DEBUG_FORMSLIDER)) {
							Debug.println("set double = " + newV.doubleValue());
						}
						break;
					}
					case 12: { //note
						propV.setNoteValueData(newV.toString());
						savable = true;
						if (Debug.isOn(DEBUG_FORMSLIDER)) {
							Debug.println("set note = " + newV.toString());
						}
						break;
					}
					case 6: //logical
					case 2: //date
					// Logical, date and unknown types are never written from a slider; savable
					// stays false.
					default: {
						break;
					}
				}
			}
		}
		// Returned even when savable is false; callers must check savable, not null.
		return propV;
	}
}
