package com.velnerix.iman.stylesheet;

import com.velnerix.iman.form.gdt.GdtPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANDateFormat;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.awt.Graphics;
import java.text.ParseException;
import java.util.Date;

import javax.swing.BorderFactory;

/**
* This edit component is 
* a dynamic text panel allowing to define complex text.
* This class
* shows how to manage
* IMAN properties, and data loading,
* saving and validating.
*
* @see IMANProperty
* @see IMANPropertyDescriptor
* @see InterfacePropertyComponent
* @see InterfaceBufferedPropertyComponent
*/

public class PropertyGdtPanel 
	extends GdtPanel 
	implements 
	InterfacePropertyComponent, 
	InterfaceBufferedPropertyComponent
{
	/** name of the displayed property */
	protected String property = null;

	/*
	* property is required ?
	*/
	protected boolean mandatory = false;

	/*
	* edit field modifiable ?
	*/
	protected boolean modifiable = true;
	
	/*
	* Property Descriptor
	*/
	protected IMANPropertyDescriptor descriptor;

	/**
	 * Only getPropertyToSave and isPropertyModified set this flag. The save and saveProperty
	 * methods read it straight after getPropertyToSave, so it reflects only the most recent check.
	 */
	private boolean savable;

    /**
     * Creates a new GDT PropertyGdtPanel.
     */
    public PropertyGdtPanel()
    {
        super();
		
		setBorder(BorderFactory.createLineBorder(Color.gray));
		setOpaque(false);

        // Starts as an empty string rather than null, so the property != null guards in the load
        // and save paths pass before setProperty is ever called.
        property = new String();
    }

	public void paint(Graphics g)
	{
		super.paint(g);

		// Painted after super.paint so the required marker is drawn over the panel content.
		if (mandatory)
		{
			Painter.paintIsRequired(this, g);
		}
	}

    //----------------------------------------------------------------------------------
    // InterfacePropertyComponent implementation
    //----------------------------------------------------------------------------------

    /**
     * Compatibility with InterfacePropertyComponent
     */
	public boolean isMandatory()
	{
		return mandatory;
	}

	public boolean getMandatory()
	{
		return mandatory;
	}

	/**
	* Sets mandatory
	*
	* @param mandatory mandatory value 
	*/
	public void setMandatory(boolean mandatory)
	{
		this.mandatory = mandatory;
	}
	
	/**
	* Sets the property name
	*
	* @param property property name
	*/
	public void setProperty(String property)
	{
		this.property = property;
	}
	
	/**
	* Gets the property name
	*
	* @return property name or null
	*/
	public String getProperty()
	{
		return property;
	}	
	
	/**
	* Sets modifiable mode.
	* @param modifiable modifiable value
	*/
	public void setModifiable(boolean modifiable)
	{
		this.modifiable = modifiable;
		// Enabled state mirrors modifiable. load(IMANPropertyDescriptor) later enables the panel
		// only when both the descriptor and modifiable allow it.
		setEnabled(this.modifiable);
	}
	

	public boolean getModifiable()
	{
		return modifiable;
	}

	/**
     * Sets the visible attribute of this <code>PropertyGdtPanel</code> 
	 * to the passed in parameter.
     *
     * @param visible the new visible attribute
     *
	 */
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
	}
	
	/**
	* Returns the editable value.
	* @return result the current  editable value
	*/
	public Object getEditableValue()
	{
		return getValue();
	}
	
	/**
	* Set the UIF value.
	* @param ov the UIF value to be set.
	*/
	public void setUIFValue(Object ov)
	{
		// A null value is shown as an empty string. For most property types, saving turns an empty
		// string into a null verdict.
		if (ov != null)
			setValue(ov.toString());
		else
			setValue("");
	}
	
	//----------------------------------------------------------------------------------
    // InterfacePropertyComponent loading properties
    //----------------------------------------------------------------------------------

	/**
	* Sets the type component and
	* sets the property descriptor 
	*
	* @param typeComponent  type component
	*/
	public void load(IMANComponentType typeComponent) throws Exception
	{
		// With a null type component the descriptor stays unset, and load(IMANProperty) fetches it
		// later from the property's own component.
		if (typeComponent != null)
		{
		 		IMANPropertyDescriptor pd = 
		 			typeComponent.getPropertyDescriptor(property);
	
		 		load(pd);
		}
	}

	/**
	* Sets the property descriptor and applies
	* its enabled, required and displayable flags.
	*
	* @param pd a property descriptor
	*/
	public void load(IMANPropertyDescriptor pd) throws Exception
	{
		// pd is used without a null check. The required and hidden flags are only ever switched on
		// here, so a later descriptor without them leaves them as they were.
		descriptor = pd;

			if (pd.isEnabled() && modifiable)
			{
				setEnabled(true);
			}
			else
			{
				setEnabled(false);
			}

			if (pd.isRequired())
				setMandatory(true);
			
			if (!pd.isDisplayable())
				setVisible(false);
	}

	/**
	* Loads the property with the current property name
	* from the given IMAN component.
	*
	* @param imanComponent IMANComponent component
	*/
	public void load(IMANComponent imanComponent)
		throws Exception
	{
		if (property != null)
		{
		 	 IMANProperty prop = imanComponent.getIMANProperty(property);

			 load(prop);
		}
	}

	/**
	* Gets the data value from a property.
	*
	* @param prop an iman property
	*/
	public void load(IMANProperty prop) 
		throws Exception
	{                 
		 IMANComponent component = prop.getIMANComponent();
		 // The property name is replaced by the loaded property's name, so the panel follows
		 // whichever property was loaded last.
		 property = prop.getPropertyName();

		 if (property != null)
		 {
			 // set edit mode, modifiable, API call
			 // could throw service exception
			 if (descriptor == null)
			 {
					// The descriptor is fetched only when none was loaded before. load(pd) then
					// applies its enabled, required and displayable flags.
					IMANPropertyDescriptor pd = 
						component.getTypeComponent().getPropertyDescriptor(property);
	
					load (pd);
			 }

			 // This step can only disable. An enabled property never re-enables a panel that the
			 // descriptor or modifiable has turned off.
			 if (isEnabled() && !prop.isEnabled())
			 {
				  setEnabled(false);
			 }

			 // property value type
			 int proper = prop.getPropertyType();

			 // check length
			 int max_len = descriptor.getMaxStringLength(); 
			
			 // if not set, use this constant as max length
			 if (max_len <= 0)
				  max_len = 32;
			
			 if (Debug.isOn("stylesheet,form,property,properties"))
			 Debug.println("PropertyTextArea"+":load"+" propName="+property
						+" propValue="+prop.toString()
						+" type="+proper+" maxLen="+max_len);
			 
		     // A null property is shown as an empty string, which matches the way save turns empty
		     // input back into a null verdict.
		     if (prop.getNullVerdict())
		     {
		     	  setValue("");
		     }
			 else
			 	  setValue(prop.toString());
		}
	} 

	//----------------------------------------------------------------------------------
    // InterfacePropertyComponent saving properties
    //----------------------------------------------------------------------------------

	/**
	* Saves the data value to an IMANProperty
    *
	* @param p input property updated
	*/
	public void save(IMANProperty p) throws Exception
	{
		// The component is taken from prop, which is p itself or null. savable is false when the
		// value is unchanged or cannot be saved.
		IMANProperty prop = getPropertyToSave(p);

		if (savable && prop != null)
		{
			prop.getIMANComponent().setIMANProperty(p);
		}
	}

	/**
	* Saves the data value to the property.
	* The IMANComponent can then 
	* be simply set via setIMANProperty()
	*
	* @param ic imanComponent  holding the input property
	*/
	public void save(IMANComponent ic) throws Exception
	{
		// p is null when no property name is set. savable is false in that case, so
		// setIMANProperty is not called.
		IMANProperty p = getPropertyToSave(ic);

		if (savable)
		{
			ic.setIMANProperty(p);
		}
	}

	/**
	* Saves the data value to a property.
	*
	* @param ic an IMAN component
	* @return the property to be saved
	*/
	public IMANProperty saveProperty(IMANComponent ic) throws Exception
	{
		IMANProperty prop = getPropertyToSave(ic);

		// A null return means there is nothing to save.
		return (savable) ? prop : null;
	}

	/**
	* Saves the data value to a property.
	*
	* @param p an IMAN property
	* @return the property to be saved, or null if nothing is to be saved
	*/
	public IMANProperty saveProperty(IMANProperty p) throws Exception
	{
		IMANProperty prop = getPropertyToSave(p);

		return (savable) ? prop : null;
	}

	/**
	* Implements the Interface InterfaceBufferedPropertyComponent
	* <p>
	* Saves the data value to a property.
	* If there is a modification, and the property reference exists,
	* set the new value to it, and return this property.
	* Doesn't set the <code> IMANComponent</code> Object.
	* <p>
	* This property can be used to set a list of modified property
	* with a single <code>setIMANProperties() </code> call
	*
	* @param inputProp property to be saved and updated
	* @return the updated property 
	*/
	public IMANProperty getPropertyToSave(IMANProperty inputProp) 
		throws Exception
	{
		// set visibility for client
		savable = false;

		// With null input, savable stays false from the reset above and null is returned.
		if (inputProp != null)
		{
			// see input value
		 	String inputValue = getValue();

			Registry r = 
				Registry.getRegistry("com.velnerix.iman.stylesheet.stylesheet");

			// The error is built before the checks. It carries the property name followed by the
			// registry text "cannotSaveUserInput".
			String err_string = property + " "+
			 					r.getString("cannotSaveUserInput");
			 				  
			IMANException error = 
					new IMANException(err_string);
					
			// A single severity entry, paired with the single message.
			error.errorSeverities = new int[1];
			error.errorSeverities[0] = 2;

			try
			{      
				// check modifiable mode
				if (inputProp.isEnabled() && modifiable)
				{  
					// get the value of the property
					// property iman Value, IMAN API call,
					// could throw IMANException 
					// if value modified 
					
					
					if (! inputValue.equals(inputProp.toString()))
				 	{
				 		// The input is compared with inputProp.toString(), the same text load()
				 		// displays, so an untouched field is skipped. Types other than 1 to 8 and
				 		// 12 fall to default, and the property is returned with savable false.
				 		int subtype = inputProp.getPropertyType();

						switch (subtype)
						{
							case 1 : // char
	
								savable = true;
								// Only the first character is stored, so "xyz" saves 'x'. Empty
								// input sets a null verdict instead.
								if (inputValue.length() > 0) {
									char c = inputValue.charAt(0);
		 	 						inputProp.setCharValueData(c);
									if (Debug.isOn("stylesheet,form,property,properties")) 
										Debug.println("PropertyTextArea"+": save"+
														" propName="+property+
														",set char = "+c);
								} else {
									inputProp.setNullVerdict(true);
									if (Debug.isOn("stylesheet,form,property,properties")) 
										Debug.println("PropertyTextArea"+":save"+
														" propName="+property+
														",set char to null");
								}
								break;
	
							case 2 : // date
								savable = true;
								if (inputValue.length() > 0) {
									// Parsed with the session's default date format. Unparseable
									// text throws ParseException, which is rethrown below as
									// error.
									IMANDateFormat df = new IMANDateFormat(inputProp.getIMANComponent().getIMANSession());
									Date d = 
										df.askDefaultDateFormat().parse(inputValue);
										
							 		inputProp.setDateValueData(d);
									if (Debug.isOn("stylesheet,form,property,properties")) 
										Debug.println("PropertyTextArea"+":save"+
														" propName="+property+
														",set date = "+inputValue);
								} else {
									inputProp.setNullVerdict(true);
									if (Debug.isOn("stylesheet,form,property,properties")) 
										Debug.println("PropertyTextArea"+":save"+
														" propName="+property+
														",set date to null");
								}
								break;
								
							case 3 : // double
								savable = true;
								if (inputValue.length() > 0) {
									// Non-numeric text makes new Double throw
									// NumberFormatException, which the catch below turns into
									// error.
									inputProp.setDoubleValueData(
														new Double(inputValue));
									if (Debug.isOn("stylesheet,form,property,properties")) 
										Debug.println("PropertyTextArea"+":save"+
														" propName="+property+
														",set double = "+inputValue);
								} else {
									inputProp.setNullVerdict(true);
									if (Debug.isOn("stylesheet,form,property,properties")) 
										Debug.println("PropertyTextArea"+":save"+
														" propName="+property+
														",set double to null");
								}
								break;
								
							case 4 : // float
								savable = true;
								if (inputValue.length() > 0) {
									inputProp.setFloatValueData(
														new Float(inputValue));
									if (Debug.isOn("stylesheet,form,property,properties")) 
										Debug.println("PropertyTextArea"+":save"+
														" propName="+property+
														",set float = "+inputValue);
								} else {
									inputProp.setNullVerdict(true);
									if (Debug.isOn("stylesheet,form,property,properties")) 
										Debug.println("PropertyTextArea"+":save"+
														" propName="+property+
														",set float to null");
								}
								break;
								
							case 5 : // int
								savable = true;
								if (inputValue.length() > 0) {
									// Text outside the int range, such as "3000000000", throws
									// NumberFormatException.
									inputProp.setIntValueData(
														new Integer(inputValue));
									if (Debug.isOn("stylesheet,form,property,properties")) 
										Debug.println("PropertyTextArea"+":save"+
														" propName="+property+
														",set int = "+inputValue);
								} else {
									inputProp.setNullVerdict(true);
									if (Debug.isOn("stylesheet,form,property,properties")) 
										Debug.println("PropertyTextArea"+":save"+
														" propName="+property+
														",set int to null");
								}
								break;

							case 6 : // logical
								// true if the input matches one of the registry's "yes" strings
								boolean value = false;
								String[] trueTable = 
										r.getStringArray("booleanCharacter.YES");
			                            
										if(trueTable!=null&&trueTable.length>0) {
											for(int i=0;i<trueTable.length;i++){
												if(inputValue.equalsIgnoreCase(trueTable[i])){
													value =  true;
												   break;											
												}			
											}				
										}			

								inputProp.setLogicalValueData(value);
								if (Debug.isOn("stylesheet,form,property,properties")) 
										Debug.println("PropertyTextArea"+":save"+
														" propName="+property+
														",set logical = "+value);    
								savable = true;
								break;
	
							case 7 : // short
								savable = true;
								if (inputValue.length() > 0) {
									// The short range is -32768 to 32767, so "40000" throws
									// NumberFormatException.
									inputProp.setShortValueData(
														new Short(inputValue));
									if (Debug.isOn("stylesheet,form,property,properties")) 
										Debug.println("PropertyTextArea"+":save"+
														" propName="+property+
														",set short = "+inputValue);
								} else {
									inputProp.setNullVerdict(true);
									if (Debug.isOn("stylesheet,form,property,properties")) 
										Debug.println("PropertyTextArea"+":save"+
														" propName="+property+
														",set short to null");
								}
								break;
								
							case 8 : // string
								// Strings and notes are stored as typed. Empty input stores an
								// empty string, not a null verdict.
								inputProp.setStringValueData(inputValue);
								savable = true;
								if (Debug.isOn("stylesheet,form,property,properties")) 
									Debug.println("PropertyTextArea"+":save"+
													" propName="+property+
													",set string = "+inputValue);
								break;
	
							case 12 : // note
								inputProp.setNoteValueData(inputValue);
								savable = true;
								if (Debug.isOn("stylesheet,form,property,properties")) 
									Debug.println("PropertyTextArea"+":save"+
													" propName="+property+
													",set note = "+inputValue);
								break;
	
							default : // other types are left unchanged
						} // end swith
				 	}
					else
					{
						if (Debug.isOn("stylesheet,form,property,properties")) 
							Debug.println("PropertyTextArea"+": save"+
												" propName="+property+
												" value not changed, skip.");        		
				   }
				} // end modifiable 
	
				else 
				{
					if (Debug.isOn("stylesheet,form,property,properties")) 
									Debug.println("PropertyTextArea"+": save"+
													" propName="+property+
													" not modifiable, skip.");        		
					// Returns null rather than inputProp when the property is disabled or the
					// panel is not modifiable, so callers that check for null skip saving.
					return null;
				}      
			}  // end try

			// if the property content change
			// following exceptions are raised
			catch (NumberFormatException nf)
			{
				if (Debug.isOn("stylesheet,form,property,properties")) 
					Debug.printStackTrace(nf);

				// The cause is printed only when debug is on. Callers see only error.
				throw error;
			}
			catch (ParseException nf)
			{
				if (Debug.isOn("stylesheet,form,property,properties")) 
					Debug.printStackTrace(nf);

				throw error;
			}
			// Returned even when the value is unchanged, so callers must rely on savable rather
			// than on null.
			return inputProp; 
		}

		return inputProp;
	}


	/**
	* Implements the Interface InterfaceBufferedProperty component
	* Setting the new value receveid from the User to
	* a property referenced to an IMAN component. 
	*
	* @param ic IMAN component to be set.
	* @return	the property upated ready to be saved to the Component.
	*/
	public IMANProperty getPropertyToSave(IMANComponent ic) throws Exception
	{
		if (property != null)
		{
				// Passed on as fetched. A null result yields null with savable false.
				IMANProperty prop = ic.getIMANProperty(property);                       

				return getPropertyToSave(prop); 
		}

		// Without a property name there is nothing to save.
		savable = false;
		return null;
	}

	/**
	* Implements the Interface InterfaceBufferedPropertyComponent
	*
	* @param inputComp property hosting IMAN component
	* @return boolean condition
	*/
	public boolean isPropertyModified(IMANComponent inputComp) throws Exception
	{        
				if (property != null)
				{
					// Without a property name the method reports false further down.
					IMANProperty inputProp = inputComp.getIMANProperty(property);
					return isPropertyModified(inputProp);

				}   

			return false;
	}

	
	/**
	* Implements the Interface InterfaceBufferedPropertyComponent
	* Checks if the property to set is modified.
	*
	*
	* @param inputProp IMAN property to be set.
	* @return	boolean condition 
	*/
	public boolean isPropertyModified(IMANProperty inputProp) throws Exception
	{
		// Compares text only and does not parse, so invalid numeric or date input still reports
		// modified.
		savable = false;

		// see input value
		String inputValue = getValue();
		
		// check modifiable mode
		if (inputProp.isEnabled() && modifiable)
		{    			
				// check value
				if (! inputValue.equals(inputProp.toString()))
				{
						savable = true;
				}    			

		}

		return savable;
	}
}
