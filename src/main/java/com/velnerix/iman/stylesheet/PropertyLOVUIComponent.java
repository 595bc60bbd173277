/*
 * Binds a list-of-values field to one named property of a component and moves data between the
 * two. The load methods take the property's descriptor and current value: they set enablement,
 * required state, visibility and the LOV, then show the stored value in the field.
 * getPropertyToSave and isPropertyModified compare the field's selected value or text with the
 * stored data, branching on the property type. Changed data is written into the property object,
 * and the result is recorded in the shared savable flag, which the save and saveProperty methods
 * read right afterwards. Session input events for the loaded component and property name are
 * copied into the field, so load(IMANProperty) must run first to set the LOV, the component and
 * the listener.
 */
package com.velnerix.iman.stylesheet;

import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFInputEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.common.lov.LOVUIComponent;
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
import java.util.Arrays;
import java.util.List;

/** executes the default lov of a property. <br>
 * property name and lov name can be set.
 * the ui takes the default lov if no lov name is set. Lov name can be set
 * to execute a special lov.
 */

public class PropertyLOVUIComponent 
	extends LOVUIComponent
	implements InterfacePropertyComponent, 
	InterfaceBufferedPropertyComponent,
	InterfaceAIFComponentEventListener
	
{
    
    /**
     * Name of the bound property. It is set by setProperty and replaced by load(IMANProperty) with
     * the loaded property's own name; while it is null, the component-based load, save and
     * isPropertyModified calls do nothing.
     */
    protected String property = null;
    /**
     * When false, the field stays disabled, getPropertyToSave returns null and isPropertyModified
     * returns false, whatever the descriptor says.
     */
    protected boolean modifiable = true;
    /**
     * Name of a LOV to look up in the session; it is used only when the descriptor supplies no LOV
     * of its own.
     */
    protected String lovName = null;
    /**
     * Kept across loads: load(IMANProperty) reads the descriptor from the property only while this
     * is still null, so a descriptor loaded earlier through load(IMANComponentType) takes
     * precedence.
     */
    protected IMANPropertyDescriptor descriptor;
    /**
     * Component whose property was last loaded; processComponentEvents accepts only events whose
     * component is this same instance, compared with ==.
     */
    protected IMANComponent component;
    /**
     * Reset to false at the start of each getPropertyToSave and isPropertyModified call, and set
     * to true only when a difference is found.
     */
    private boolean savable;  // indicate if the component is savable using save(IMANProperty).
    
    
	public PropertyLOVUIComponent()
	{
		// Both names start as empty, non-null strings, so the null guards in the load and save
		// paths pass until a caller sets null explicitly.
		super();
		setOpaque(false);
        property = new String();
		lovName = new String();

	} // ctor
	
	
	/*=====================================
	 * implementation of the iterface
	 *=====================================
	 */

	/**
	 * Method setProperty.
	 * @param property
	 */
	public void setProperty(String property)
	{
		this.property = property;
	} // setProperty

	/**
	 * Method getProperty.
	 * @return String
	 */
	public String getProperty()
	{
		return property;
	} // getProperty

	/**
	 * Method setLovName.
	 * @param lovName
	 */
	public void setLovName(String lovName)
	{
		this.lovName = lovName;
	} // setLovName

	/**
	 * Method getLovName.
	 * @return String
	 */
	public String getLovName()
	{
		return lovName;
	} // getLovName	
	
	public void setModifiable(boolean modifiable)
	{
	    this.modifiable = modifiable;
        // Enablement follows the flag at once; load(IMANPropertyDescriptor) later ANDs it with the
        // descriptor's enabled state.
        setEnabled(this.modifiable);
	} // setModifiable
	
	public boolean getModifiable()
	{
	    return modifiable;
	} // getModifiable

	public void setVisible(boolean state)
	{
		super.setVisible(state);
	} // setVisible
    
    
    /**
     * Returns the selected value, not the displayed text, so a reference property yields the
     * component itself.
     */
    public Object getEditableValue()
    {
        return getValue();
    } // getEditableValue
    
    /**
     * Only the displayed text changes; a null value shows as an empty field, and the selection is
     * not set.
     */
    public void setUIFValue(Object value)
    {
  
        if (value != null)
            setText(value.toString());
        else
            setText("");
    } // setUIFValue
	
	/** load the property with a componentType */
	public void load(IMANComponentType type)
        throws Exception
	{
		// A null type is ignored; otherwise the descriptor for the current property name is passed
		// on to load(IMANPropertyDescriptor).
		if (type != null)
		    load(type.getPropertyDescriptor(property));
	} //load(componentType)
	
	/** load the property with a property descriptor */
	public void load(IMANPropertyDescriptor propertyDescriptor)
		throws Exception
	{    
		descriptor = propertyDescriptor;
       	// The field is editable only when the descriptor allows it and the modifiable flag is set.
       	setEnabled(descriptor.isEnabled() && modifiable);
		// A required descriptor marks the field both mandatory and required. A non-required one
		// never clears these marks, and the field is hidden when not displayable but is never
		// shown again here.
		if (descriptor.isRequired())
		{
			setMandatory(true);
			setRequired(true);
		}
		if (!descriptor.isDisplayable())
			setVisible(false);	
	} // load(IMANPropertyDescriptor)

	/** load from a component */
	public void load(IMANComponent component)
		throws Exception
	{
		// Looks the property up by the current name and loads its descriptor, LOV and value
		// through load(IMANProperty).
		if (property != null)
		{
		    load(component.getIMANProperty(property));
		}
	} // load(IMANComponent)

	/** load a property */
	public void load(IMANProperty property)
		throws Exception
	{		
	    // The property's own name replaces the configured one, so later saves and event matching
	    // use the loaded name.
	    IMANComponent comp = property.getIMANComponent();	
		this.property = property.getPropertyName();
		
		if (this.property != null)
		{
			// Only the first descriptor is kept; later loads of other properties reuse it.
			if (descriptor == null)
				load(property.getPropertyDescriptor());
		    component = comp;
		    // Each call registers this field with the session, so processComponentEvents receives
		    // the session's component events for the component stored just above.
		    comp.getIMANSession().addAIFComponentEventListener(this);
		    IMANSession session = comp.getIMANSession();
		    
			// set the LOV component from the descriptor
        	IMANComponentListOfValues lov = descriptor.getLOV(); 
			// With a descriptor LOV, the field is tied to that LOV and to the property, together
			// with the properties the LOV lists as interdependent; enablement is then reapplied
			// from the descriptor and the modifiable flag.
			if (lov != null)
			{
        		setDependencyProps(lov.getInterdependentProperties(property));
    			setAttachedProp(property);
	    		setLovComponent(lov, null);
        		setEnabled(descriptor.isEnabled() && modifiable);
        	}	
		    // A disabled property disables the field even when the descriptor is enabled; this
		    // step never enables it.
		    if (this.isEnabled() && !property.isEnabled())
		        setEnabled(false);
        	if (Debug.isOn("stylesheet,form,property,properties"))
			    Debug.println("PropertyLOVUIComponent:" + 
				    "load propName=" + this.property + " propValue=" + 
				    property.toString() +  " lovName = " +  lovName + 
                    " getLOV()=" + descriptor.getLOV() + " isNull=" + property.getNullVerdict());
			// set the LOV component from the name
			if (descriptor.getLOV() == null && session != null && lovName != null)
			{
				// Fallback: with no descriptor LOV, the LOV is looked up in the session by the
				// configured name.
				setLovComponent(session, lovName);				
			}
			// must set isnull state

			if (property.getNullVerdict())
			{
				// A property holding no value clears the selection and skips reading a typed
				// value.
				setSelectedValue(null);
				return;
			}	
				
			java.lang.Object value = null;
			// Converts the stored data to the object the field selects, branching on the type
			// codes named in the case comments; reference codes all yield the referenced
			// component.
			switch (property.getPropertyType())
			{
				case 0:   // reference types
				case 9:
				case 10:
				case 11:
				case 13:
				case 14:
					IMANComponent ref = property.getReferenceValue();
					value = ref;
					break;
				case 1:   // char
					char ch = property.getCharValue();
					value = new java.lang.Character(ch);
					break;
				case 2:   // date
					java.util.Date date = property.getDateValue();
					// Dates are shown as text in the session's default date format, and a null
					// date leaves the value null; the save and compare paths check the text
					// against the stored date formatted the same way.
					DateFormat fmt = new IMANDateFormat(comp.getIMANSession()).askDefaultDateFormat();
					if (date != null)
						value = (Object)fmt.format(date);
					break;
				case 3:   // double
					double d = property.getDoubleValue();
					value = new java.lang.Double(d);
					break;
				case 4:   // float
					float f = property.getFloatValue();
					// A float is widened into a Double, so 1.5f is selected as the Double 1.5.
					value = new java.lang.Double(f);
					break;
				case 5:   // integer
					int i = property.getIntValue();
					value = new java.lang.Integer(i);
					break;
				case 6:   // logical
					value = property.getLogicalValue();
					break;
				case 7:   // short
					short s = property.getShortValue();
					// A short is widened into an Integer, so the stored value 7 is selected as
					// Integer 7.
					value = new java.lang.Integer((int)s);
					break;
				case 8:   // string
					value = property.getStringValue();
					break;
				case 12:  // note
					value = property.getNoteValue();
					break;
				// Unlisted type codes leave the value null, which clears the selection.
				default:
					break;
			} // switch
			setSelectedValue(value);
		} // if		
	} // load(IMANProperty)

	/* save */
	public void save(IMANComponent component)
		throws Exception
	{
	    // Copies the input into the component's property and writes it back only when
	    // getPropertyToSave found a change. When it returns null, savable is false, so null is
	    // never written.
	    IMANProperty property = getPropertyToSave(component);
        if (savable)
            component.setIMANProperty(property);
	} // save(IMANComponent)
		
	/* save */
	public void save(IMANProperty property) 
		throws Exception
	{
	    // Writes the changed property back through the component that owns it.
	    property = getPropertyToSave(property);
        if (savable && property != null)
        	property.getIMANComponent().setIMANProperty(property);
	} // save(IMANProperty)

	/* save */
	public IMANProperty saveProperty(IMANComponent component)
		throws Exception
	{
	    // Returns the updated property only when it changed, and null otherwise, leaving the write
	    // to the caller.
	    IMANProperty property = getPropertyToSave(component);
        if (savable)
            return property;
        else
            return null;
	} // saveProperty(IMANComponent)
		
	/* save */
	public IMANProperty saveProperty(IMANProperty property) 
		throws Exception
	{
	    property = getPropertyToSave(property);
        if (savable)
            return property;
        else
            return null;
	} // saveProperty
	
    /**
     * Resolves the property by the current name; with no name it marks the field not savable and
     * returns null.
     */
    public IMANProperty getPropertyToSave(IMANComponent component)
        throws Exception
    {
		if (property != null)
		{
		    return getPropertyToSave(component.getIMANProperty(property));
		}
		else // oops!
		    savable = false;
            
        return null;
    } // getPropertyToSave
    
    /**
     * copies the user input into the property and marks the component savable
     * if the value has changed.
     */
	public IMANProperty getPropertyToSave(IMANProperty property) 
		throws Exception
	{
	    // Cleared first, so a previous call's result cannot make an unchanged property savable.
	    savable = false;
		if (property != null)
		{
            // Disabled properties and non-modifiable fields are skipped, returning null with
            // savable false.
            if (!property.isEnabled() 
                || (!modifiable))
            {  
                if (Debug.isOn("stylesheet,form,property,properties"))
                    Debug.println("PropertyLOVUIComponent:" +
                        " save propName=" + this.property + " not modifiable, skip.");
                return null;   // skip not modifiable property
            }
            
            // Without a LOV nothing is saved, even if text was typed.
            IMANComponentListOfValues lovComp = getLovComponent();
            if (lovComp == null)
            {
                if (Debug.isOn("stylesheet,form,property,properties"))
                    Debug.println("PropertyLOVUIComponent:" +    // skip if no lov found
                        " save propName=" + this.property + " not lov found, skip.");
                return null;                
            }

			// Both forms of input are read: the selected object for exact comparisons and the text
			// as a fallback that is parsed by type.
			Object value = getValue();
			String text = getText();
			boolean nullVerdict = property.getNullVerdict();
			short lovType = lovComp.getListOfValuesType();
            if (Debug.isOn("stylesheet,form,property,properties"))
			    Debug.println("PropertyLOVUIComponent:" + 
				    "save propName=" + this.property  +  
				    " oldValue=" + property.toString() + " lovType=" + lovType + 
                    " propType = " + property.getPropertyType());
	        // The error is built in advance from the property name and a registry message, with a
	        // single severity entry; it is thrown only when number parsing fails.
	        Registry r = Registry.getRegistry("com.velnerix.iman.stylesheet.stylesheet");
		    StringBuffer buf = new StringBuffer();
		    buf.append(getProperty()).append(" ").append(r.getString("cannotSaveUserInput"));
		    IMANException ex= new IMANException(buf.toString());
		    int[] severities = new int[1];
		    severities[0] = 2;
		    ex.errorSeverities = severities;
		    
			try
			{
				// Each branch compares the input with the stored data, writes through the matching
				// set...Data call and sets savable only on a real change.
				switch (property.getPropertyType())  // the basedon value is different from user input value
				{
					case 0:   // reference types
					case 9:
					case 10:
					case 11:
					case 13:
    				case 14:
					    IMANComponent oldRef =property.getReferenceValue();    
			            // A selected component replaces the reference only if it differs from the
			            // current one. Otherwise the text is compared with the old reference's
			            // string form, or with empty when there is none; any other text sets the
			            // property to null unless it is already null.
			            if (value != null && value instanceof IMANComponent)
                        {
				            if (!(value.equals(oldRef)))
				            {
				                property.setReferenceValueData((IMANComponent) value);
				                savable = true;
                                if (Debug.isOn("stylesheet,form,property,properties"))
						            Debug.println("PropertyLOVUIComponent:" + 
                                        "save propName=" + this.property + ",set ref = " + value);
                            }    
                            else
                            {
                                if (Debug.isOn("stylesheet,form,property,properties"))
                                    Debug.println("PropertyLOVUIComponent:" + 
                                        "save propName=" + this.property + ", value not changed, skip");
                            }                            
                        }
						else if ((oldRef != null && text.equals(oldRef.toString())) 
							|| (oldRef == null && text.equals("")))
                        {
                            if (Debug.isOn("stylesheet,form,property,properties"))
                                Debug.println("PropertyLOVUIComponent:" +
                                    "save propName=" + this.property + ", value not changed, skip");    
                        }    
						else
						{	
							if (!nullVerdict) // modified to null
							{	
								if (Debug.isOn("stylesheet,form,property,properties"))
									Debug.println("PropertyLOVUIComponent:" + 
										" save propName=" + this.property + 
										", set to null.");
								property.setNullVerdict(true);
								savable = true;
							}
						} 
						break;
					case 1:   // char
				        // Only the first character is kept, so typing "AB" stores 'A'; empty text
				        // sets the property to null.
				        if (text.length() > 0)
                        {
							char chValue = text.charAt(0);
							if (chValue != property.getCharValue())  // modified
							{	
                                property.setCharValueData(chValue);
    				            savable = true;
   						  		if (Debug.isOn("stylesheet,form,property,properties"))
                                    Debug.println("PropertyLOVUIComponent:" + 
                                        "save propName=" + this.property + ",set char = " + chValue);
                            }    
                            else
                            {
                                if (Debug.isOn("stylesheet,form,property,properties"))
                                    Debug.println("PropertyLOVUIComponent:" + 
                                        "save propName=" + this.property + ", value not changed, skip");
                            }    
						}	
						else if (!nullVerdict) // modified to null
						{
							if (Debug.isOn("stylesheet,form,property,properties"))
								Debug.println("PropertyLOVUIComponent:" + 
									" save propName=" + this.property + 
									", set to null.");
							property.setNullVerdict(true);
							savable = true;
						}
						break;
					case 2:   // date
                        // A selected Date is used as is; otherwise the text is parsed in the
                        // session's default format.
                        java.util.Date newDate = null;
				        if (value != null && value instanceof java.util.Date)
				            newDate = (java.util.Date) value;
				        else if (text != null && text.length() > 0)
                        {  
    			            DateFormat dateFormat = new IMANDateFormat(
    			                property.getIMANComponent().getIMANSession()).askDefaultDateFormat(); 
                            newDate = dateFormat.parse(text);
                            java.util.Date stored = property.getDateValue();
                            // When the text equals the stored date formatted the same way, nothing
                            // is saved, so parts of the date the format omits, such as the time,
                            // are not overwritten by the parsed value. Bad text raises a
                            // ParseException from parse, which the catch below does not handle.
                            if (stored != null && text.equals(dateFormat.format(stored)))
                                newDate = null;
                        }    
                        else if (!nullVerdict) // modified to null
						{
							if (Debug.isOn("stylesheet,form,property,properties"))
								Debug.println("PropertyLOVUIComponent:" + 
									" save propName=" + this.property + 
									", set to null.");
							property.setNullVerdict(true);
							savable = true;
						}
				        // Also reached after the null branch, where newDate stays null and only
				        // the log line runs.
				        if (newDate != null && !newDate.equals(property.getDateValue()))
                        {
                            property.setDateValueData(newDate);
    			            savable = true;
                            if (Debug.isOn("stylesheet,form,property,properties"))
                                Debug.println("PropertyLOVUIComponent:" + 
                                    "save propName=" + this.property + ",set date = " + newDate);
                        }    
                        else
                        {
                            if (Debug.isOn("stylesheet,form,property,properties"))
                                Debug.println("PropertyLOVUIComponent:" + 
                                    "save propName=" + this.property + ", value not changed, skip; or set to null.");
                        }    
						break;
					case 3:   // double
					    Double newDouble = null;
						// A Double selection is used directly; otherwise the text is parsed, and
						// text like "abc" throws NumberFormatException, which is turned into the
						// prepared error. Values are compared as primitives.
						if (value instanceof java.lang.Double)
					        newDouble = (Double) value;
				        else if (text != null && text.length() > 0)
    						newDouble = new Double(text);
						else if (!nullVerdict) // modified to null
						{
							if (Debug.isOn("stylesheet,form,property,properties"))
								Debug.println("PropertyLOVUIComponent:" + 
									" save propName=" + this.property + 
									", set to null.");
							property.setNullVerdict(true);
							savable = true;
						}
					    if (newDouble != null && newDouble.doubleValue() != property.getDoubleValue())
    			        {
    			            property.setDoubleValueData(newDouble);
				            savable = true;
						  	if (Debug.isOn("stylesheet,form,property,properties"))
                                Debug.println("PropertyLOVUIComponent:" +
                                    "save propName=" + this.property + ",set double = " + newDouble);    
                        }        
                        else
                        {
                            if (Debug.isOn("stylesheet,form,property,properties"))
                                Debug.println("PropertyLOVUIComponent:" + 
                                    "save propName=" + this.property + ", value not changed, skip; or set to null.");
                        }    
						break;
					case 4:   // float
						Float newFloat = null;
						// A Float selection is used directly; otherwise the text is parsed and
						// compared with the stored value as a float.
						if (value instanceof java.lang.Float)
					        newFloat = (Float) value;
				        else if (text != null && text.length() > 0)
 						    newFloat = new Float(text);
						else if (!nullVerdict) // modified to null
						{
							if (Debug.isOn("stylesheet,form,property,properties"))
								Debug.println("PropertyLOVUIComponent:" + 
									" save propName=" + this.property + 
									", set to null.");
							property.setNullVerdict(true);
							savable = true;
						}
					    if (newFloat != null && newFloat.floatValue() != property.getFloatValue())
			            {
                            property.setFloatValueData(newFloat);	
							savable = true;
   						  	if (Debug.isOn("stylesheet,form,property,properties"))
                                Debug.println("PropertyLOVUIComponent:" + 
                                    "save propName=" + this.property + ",set float = " + newFloat);    
                        }
                        else
                        {
                            if (Debug.isOn("stylesheet,form,property,properties"))
                                Debug.println("PropertyLOVUIComponent:" + 
                                    "save propName=" + this.property + ", value not changed, skip; or set to null.");                                    
                        }    
						break;
					case 5:   // integer
					    Integer newInteger = null;
						// An Integer selection is used directly; otherwise the text is parsed, so
						// "12" is compared with the stored int 12 and nothing changes.
						if (value instanceof java.lang.Integer)
					        newInteger = (Integer) value;
				        else if (text != null && text.length() > 0)
    						newInteger = new Integer(text);
						else if (!nullVerdict) // modified to null
						{
							if (Debug.isOn("stylesheet,form,property,properties"))
								Debug.println("PropertyLOVUIComponent:" + 
									" save propName=" + this.property + 
									", set to null.");
							property.setNullVerdict(true);
							savable = true;
						}
					    if (newInteger != null && newInteger.intValue() != property.getIntValue())
    			        {
    			            property.setIntValueData(newInteger);
				            savable = true;
						  	if (Debug.isOn("stylesheet,form,property,properties"))
                                Debug.println("PropertyLOVUIComponent:" +
                                    "save propName=" + this.property + ",set int = " + newInteger);    
                        }        
                        else
                        {
                            if (Debug.isOn("stylesheet,form,property,properties"))
                                Debug.println("PropertyLOVUIComponent:" + 
                                    "save propName=" + this.property + ", value not changed, skip; or set to null.");
                        }    
						break;
					case 6:   // logical
				        // Logical properties are never written here, so savable stays false.
				        if (Debug.isOn("stylesheet,form,property,properties"))
                            Debug.println("PropertyLOVUIComponent:" + 
                                "save propName=" + this.property + ", doesn't apply to logical type");
						break;
					case 7:   // short
					    Short newSHORT = null;
						// Parsing rejects values outside the short range: "40000" throws
						// NumberFormatException and ends in the prepared error.
						if (value instanceof java.lang.Short)
					        newSHORT = (Short) value;
				        else if (text != null && text.length() > 0)
 						    newSHORT = new Short(text);
 						else if (!nullVerdict) // modified to null
						{
							if (Debug.isOn("stylesheet,form,property,properties"))
								Debug.println("PropertyLOVUIComponent:" + 
									" save propName=" + this.property + 
									", set to null.");
							property.setNullVerdict(true);
							savable = true;
						}
					    if (newSHORT != null && newSHORT.shortValue() != property.getShortValue())
			            {
                            property.setShortValueData(newSHORT);	
							savable = true;
   						  	if (Debug.isOn("stylesheet,form,property,properties"))
                                Debug.println("PropertyLOVUIComponent:" + 
                                    "save propName=" + this.property + ",set short = " + newSHORT);    
                        }
                        else
                        {
                            if (Debug.isOn("stylesheet,form,property,properties"))
                                Debug.println("PropertyLOVUIComponent:" + 
                                    "save propName=" + this.property + ", value not changed, skip; or set to null.");                                    
                        }   
						break;
					case 8:   // string
					        // The text is stored unchanged, including empty text; this branch
					        // never sets the property to null.
					        if (!text.equals(property.getStringValue()))
					        {
                                property.setStringValueData(text);
					            savable = true;
						  		if (Debug.isOn("stylesheet,form,property,properties"))
                                    Debug.println("PropertyLOVUIComponent:" + 
                                        "save propName=" + this.property + ",set str = " + getText());    
                            }
                            else
                            {
                                if (Debug.isOn("stylesheet,form,property,properties"))
                                    Debug.println("PropertyLOVUIComponent:" + 
                                        "save propName=" + this.property + ", value not changed, skip");
                            }
					        break;
					case 12:  // note
					        if (!text.equals(property.getNoteValue()))
					        {
                                property.setNoteValueData(text);
					            savable = true;
						  		if (Debug.isOn("stylesheet,form,property,properties"))
                                    Debug.println("PropertyLOVUIComponent:" + 
                                        "save propName=" + this.property + ",set note = " + getText());
                            }  
                            else
                            {
                                if (Debug.isOn("stylesheet,form,property,properties"))
                                    Debug.println("PropertyLOVUIComponent:" + 
                                        "save propName=" + this.property + ", value not changed, skip");
                            }
					        break;
					default:
					        break;
				} //switch
            } // try
            catch (NumberFormatException e)
            {
                // Any NumberFormatException raised while parsing is replaced by the prepared
                // error; the original stack trace is printed only when debugging is on.
                if (Debug.isOn("stylesheet,form,property,properties"))
                    Debug.printStackTrace(e);
                throw ex;
            }    
		} //if
		// Returns the same property, possibly changed in place, even when nothing changed; callers
		// decide from savable.
		return property;
	} // getPropertyToSave

    public boolean isPropertyModified(IMANComponent component)
        throws Exception
    {
		// With no name it reports no change and leaves savable untouched.
		if (property != null)
		{
		    return isPropertyModified(component.getIMANProperty(property));
		}
		else // oops!
		    return false;
    } // isPropertyModified
    
	/**
	 * Runs the same comparisons as getPropertyToSave without writing anything, returning the
	 * result and also leaving it in savable. Parse failures are not wrapped here and reach the
	 * caller as NumberFormatException or ParseException.
	 */
	public boolean isPropertyModified(IMANProperty property)
	    throws Exception
	{ 
        savable = false;
		// Disabled properties, non-modifiable fields and fields without a LOV always count as
		// unchanged.
		if (property.isEnabled() && modifiable)
		{
            if (getLovComponent() == null)
                return false;

			Object value = getValue();
			String text = getText();
			boolean nullVerdict = property.getNullVerdict();
			switch (property.getPropertyType())  // the basedon value is different from user input value
			{
				case 0:   // reference types
				case 9:
				case 10:
				case 11:
				case 13:
                case 14:
				    IMANComponent oldRef = property.getReferenceValue();    
		            if (value != null && value instanceof IMANComponent)
                    {
			            if (!(value.equals(oldRef)))
                            savable = true;
                    }
					else if (!(oldRef == null ? text.equals("") : text.equals(oldRef.toString())) && !nullVerdict)
						savable = true;
				 
					break;
				case 1:   // char
			        if (text.length() > 0)
                    {
						char chValue = text.charAt(0);
						if (chValue != property.getCharValue())  // modified
						    savable = true;
					}	
					else if (!nullVerdict) // modified to null
					    savable = true;
					break;
				case 2:   // date
			        java.util.Date newDate = null;
			        java.util.Date oldDate = property.getDateValue();
			        // A selected Date is compared directly; typed text counts as a change when no
			        // date is stored or when it differs from the stored date formatted in the
			        // session's default format.
			        if (value != null && value instanceof java.util.Date)
			        {
			        	if (!((java.util.Date) value).equals(oldDate))
			        		savable = true;
			        }
			        else if (text != null && text.length() > 0)
                    {  
			            DateFormat dateFormat = new IMANDateFormat (
			                property.getIMANComponent().getIMANSession()).askDefaultDateFormat(); 
                        newDate = dateFormat.parse(text);
                        
                        if (oldDate == null || !text.equals(dateFormat.format(oldDate)))
					         savable = true;
                    }    
                    else if (!nullVerdict) // modified to null
                        savable = true;
					break;
				case 3:   // double
				    Double newDouble = null;
					if (value instanceof java.lang.Double)
				        newDouble = (Double) value;
			        else if (text != null && text.length() > 0)
						newDouble = new Double(text);
					else if (!nullVerdict) // modified to null
					    savable = true;
				    // Empty text on a property that is already null falls through here with
				    // savable still false.
				    if (newDouble != null)
                    {
                        if (newDouble.doubleValue() != property.getDoubleValue())
			                savable = true;
                    }        
					break;
				case 4:   // float
					Float newFloat = null;
					if (value instanceof java.lang.Float)
				        newFloat = (Float) value;
			        else if (text != null && text.length() > 0)
					    newFloat = new Float(text);
					else if (!nullVerdict) // modified to null
					    savable = true;
				    if (newFloat != null)
                    {   
	                    if (newFloat.floatValue() != property.getFloatValue())
						    savable = true;
                    } 						    
					break;
				case 5:   // integer
				    Integer newInteger = null;
					if (value instanceof java.lang.Integer)
				        newInteger = (Integer) value;
			        else if (text != null && text.length() > 0)
						newInteger = new Integer(text);
					else if (!nullVerdict) // modified to null
						savable = true;
				    if (newInteger != null)
                    {
                        if (newInteger.intValue() != property.getIntValue())
			                savable = true;
                    }          						    
					break;
				// There is no logical case here, so logical properties fall to the default and
				// report no change.
				case 7:   // short
				    Short newSHORT = null;
					if (value instanceof java.lang.Short)
				        newSHORT = (Short) value;
			        else if (text != null && text.length() > 0)
						    newSHORT = new Short(text);
					else if (!nullVerdict) // modified to null
					    savable = true;
				    if (newSHORT != null)
                    {	
	                    if (newSHORT.shortValue() != property.getShortValue())
						    savable = true;
                    } 						    
					break;
				// String and note properties compare the text exactly, so trailing spaces count as
				// a change.
				case 8:   // string
			        if (!text.equals(property.getStringValue()))
                        savable = true;
		
					break;
				case 12:  // note
				        if (!text.equals(property.getNoteValue()))
                            savable = true;
			
					break;
				default:
					break;
			} //switch
           
		}//if
		return savable;
	} // isPropertyModified
	
	
	/*=====================================
	 * 
	 * implementation of 
	 * interface InterfaceAIFComponentEventListener
	 * to receive event from dependency ui component broadcasting.
	 *=====================================
	 */	
	
	public void processComponentEvents(AIFComponentEvent[] anEventArray)
    {
        // Sorts the caller's array in place by the events' natural order and applies each matching
        // event in turn, so the last match in that order decides the field's value.
        Object newValue = null;
        
        Arrays.sort(anEventArray);
        for (int i = 0; i < anEventArray.length; i++)
        {
            // An event matches only when it is an input event for the very component loaded here
            // and carries the same property name.
            if (((IMANComponent)anEventArray[i].getComponent()) == component &&
                (anEventArray[i] instanceof AIFInputEvent))
            {
                AIFInputEvent event = (AIFInputEvent) anEventArray[i];
                if (event.getProperty().equals(this.getProperty()))
                {
                    Object value = event.getInputValue();
                    if (value != null)
                    {
                        // A list selects its first element, or clears the selection when empty; a
                        // null value clears only the text.
                        if (value instanceof List)
                        {
                            List list = ( List )value;
                            if (list.size() > 0)
                                setSelectedValue(list.get(0));
                            else
                                setSelectedValue(null);
                        }
                        else
                        {
                            setSelectedValue(value);
                        }    
                    }
                    else
                    {
                        setText("");
                    }      
                }
            }
        } // for 
            
    } // processComponentEvents
    
} // PropertyLOVUIComponent
