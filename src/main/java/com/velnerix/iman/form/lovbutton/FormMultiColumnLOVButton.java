package com.velnerix.iman.form.lovbutton;

import com.velnerix.iman.common.lov.MultiColumnLOVPopupButton;
import com.velnerix.iman.form.InterfaceBufferedIMANFormComponent;
import com.velnerix.iman.form.InterfaceIMANFormComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

/**
 * Form Multi-column LOV button which can load and save a single property specified by
 * formProperty.
 * <P>
 * The LOV is looked up from the given component's property.
 * The load sets text with the formIMANProperty's string for display
 * so there is no need for the developer to do it.
 * The save will perform save according to the property type and the LOV
 * type.  If the property type is different from the specified LOV type,
 * the save will NOT perform.
 */

public class FormMultiColumnLOVButton extends MultiColumnLOVPopupButton implements InterfaceIMANFormComponent, 
													         InterfaceBufferedIMANFormComponent
{
    private String formProperty = null;
    private String lovName = null;
    private IMANComponent formComponent = null;
    /**
     * Debug output appears only when this exact key, including ".java", is switched on.
     */
    private final static String DEBUG_FORMLOVBUTTON = "FormMultiColumnLOVButton.java";

    private boolean savable; // buffered flag

    public FormMultiColumnLOVButton(IMANComponent comp, String prop)
    {
        super();
    	this.formProperty = prop;
    	this.formComponent = comp;
    	// The LOV comes from the given component's own property, not from lovName. A null comp
    	// leaves no LOV, and then getFormPropertyToSave returns null.
    	IMANComponentListOfValues lov = findLovByProperty(formComponent, formProperty);
        setLovComponent( lov );
        lovName = new String();
    }

    /**
     * Sets the form component's property name
     *
     * @param  prop  property name
     */
    public void setFormProperty(String prop)
    {
        // The LOV is not re-resolved here; that happens only on the next load.
        formProperty = prop;
    }

    /**
     * Returns the form component's property name
     *
     * @return  property name
     */
    public String getFormProperty()
    {
        return formProperty;
    }

    /**
     * Sets the LOV name
     *
     * @param  name  LOV name
     */
    public void setLovName(String name)
    {
        lovName = name;
    }

    /**
     * Returns the LOV name
     *
     * @return  LOV name
     */
    public String getLovName()
    {
        return lovName;
    }

    /**
     * Loads the LOV and calls setText with the specified form's IMANProperty
     *
     * @param  comp  the component's instant which owns this component
     * @exception  throws if failed to load property
     */
    public void load(IMANComponentForm comp) throws Exception
    {
        if (formProperty != null)
        {
            IMANProperty prop = comp.getFormIMANProperty(formProperty);
            IMANSession session = comp.getIMANSession();

			if ( Debug.isOn( DEBUG_FORMLOVBUTTON ) ) {
				Debug.println("load ... form = " + comp.toString() + "  lov name = " + lovName + "  prop=" + prop);
			}

            // lovName serves only as a gate; it starts as an empty string, so this passes unless
            // setLovName(null) was called.
            if ( session != null && lovName != null )
            { 
				// Re-resolved from the component given at construction, not from the form passed
				// in.
				IMANComponentListOfValues lov = findLovByProperty(formComponent, formProperty);
                setLovComponent( lov );
            }

            // set value with the formIMANProperty's string for display directly
            setText(prop.toString());
        }
    }

    /**
     * Save this button's value as a formProperty
     *
     * @param  comp  the component's instant which owns this component
     * @exception  throws if failed to find/set property in form OR
     * the LOV type didn't match the property type
     */
    public void save(IMANComponentForm comp) throws Exception
    {
        IMANProperty prop =   getFormPropertyToSave(comp);

        if ( savable )
            comp.setIMANProperty(prop);
    }

    /**
     * Returns the buffered property to save to be used by InterfaceBufferedIMANFormComponent
     *
     * @param  comp  the component's instant which owns this component
     * @return IMANProperty to save
     * @exception  throws if failed to find/set property in form OR
     * the LOV type didn't match the property type
     */
    public IMANProperty saveProperty(IMANComponentForm comp) throws Exception
    {
        // Returns null both when nothing changed and when no LOV is set, so callers treat null as
        // nothing to save.
        IMANProperty prop = getFormPropertyToSave(comp);

        if ( savable )
            return prop; //don't need to save it to form
        else
            return null;
    }

    /**
     * Returns the buffered property to save to be used by saveProperty
     *
     * @param  comp  the component's instant which owns this component
     * @return IMANProperty to save
     * @exception  throws if failed to find/set property in form OR
     * the LOV type didn't match the property type
     */
    public IMANProperty getFormPropertyToSave(IMANComponentForm comp) throws Exception
    {
        IMANProperty prop = null;

        // Reset first so a true left over from an earlier call never carries over.
        savable = false;

        if (formProperty != null)
        {
            prop = comp.getFormIMANProperty(formProperty);
            // The property is still fetched first, so a missing property throws even when there is
            // no LOV.
            if (getLovComponent()==null){
                return null;
            }
            
            short lovType = getLovComponent().getListOfValuesType();
			if ( Debug.isOn( DEBUG_FORMLOVBUTTON ) ) {
            	Debug.println("save ... lovType = " + lovType + "  propType = " + prop.getPropertyType());
			}

            // check property type against LOV type and save
            Registry reg = Registry.getRegistry("com.velnerix.iman.form.form");
            String errMsg = getFormProperty() + " " + reg.getString("cannotSaveUserInput");
            IMANException ex = new IMANException(errMsg);
            // Built up front but thrown only when number parsing fails below, with severity 2.
            ex.errorSeverities = new int[]{2};

            String text;
            try
            {
                // Short (7) and int (5) properties accept LOV type 5, double (3) and float (4)
                // accept 3, string (8) and note (12) accept 8. There are no reference-type cases
                // here, so reference properties reach default and are never saved.
                switch (prop.getPropertyType())
                {
                    case 8 : // string
                        if ( lovType == 8 )
                        {
                            text = getText();
                            // Compared first so that an unchanged value leaves savable false.
                            if ( !text.equals( prop.getStringValue() ) )
                            {
                                prop.setStringValueData(text);
                                savable = true; // at least one is saved
								if ( Debug.isOn( DEBUG_FORMLOVBUTTON ) ) {
	                                Debug.println("save ... set string = " + getText());
								}
                            }
                        }
                        break;
                    case 7 : // short
                        if ( lovType == 5 )
                        {
                            // Text such as "", "1.5" or "70000" throws NumberFormatException,
                            // which is rethrown below as ex.
                            Short s = new Short(getText());
                            if ( s.shortValue() != prop.getShortValue() )
                            {
                                prop.setShortValueData(s);
                                savable = true; // at least one is saved
								if ( Debug.isOn( DEBUG_FORMLOVBUTTON ) ) {
	                                Debug.println("save ... set short = " + s);
								}
                            }
                        }
                        break;
                    case 5 : // int
                        if ( lovType == 5 )
                        {
                            Integer i = new Integer(getText());
                            if ( i.intValue() != prop.getIntValue() )
                            {
                                prop.setIntValueData(i);
                                savable = true; // at least one is saved
								if ( Debug.isOn( DEBUG_FORMLOVBUTTON ) ) {
	                                Debug.println("save ... set int = " + i);
								}
                            }
                        }
                        break;
                    case 1 : // char
                        if ( lovType == 1 )
                        {
                            text = getText();
                            // Empty text leaves the value untouched. Only the first character is
                            // stored, so "xyz" saves 'x'.
                            if ( text.length() > 0 )
                            {
                                char c = text.charAt(0);
                                if ( c != prop.getCharValue() )
                                {
                                    prop.setCharValueData(c);
                                    savable = true; // at least one is saved
									if ( Debug.isOn( DEBUG_FORMLOVBUTTON ) ) {
	                                    Debug.println("save ... set char = " + c);
									}
                                }
                            }
                        }
                        break;
                    case 3 : // double
                        if ( lovType == 3 )
                        {
                            // Parsed from the displayed text, so "1e3" becomes 1000.0 and ""
                            // throws NumberFormatException.
                            Double d = new Double(getText());
                            if ( d.doubleValue() != prop.getDoubleValue() )
                            {
                                prop.setDoubleValueData(d);
                                savable = true; // at least one is saved
								if ( Debug.isOn( DEBUG_FORMLOVBUTTON ) ) {
	                                Debug.println("save ... set double = " + d);
								}
                            }
                        }
                        break;
                    case 4 : // float
                        if ( lovType == 3 )
                        {
                            Float f = new Float(getText());
                            if ( f.floatValue() != prop.getFloatValue() )
                            {
                                prop.setFloatValueData(f);
                                savable = true; // at least one is saved
								if ( Debug.isOn( DEBUG_FORMLOVBUTTON ) ) {
	                                Debug.println("save ... set float = " + f);
								}
                            }
                        }
                        break;
                    case 6 : // logical
                		if ( Debug.isOn( DEBUG_FORMLOVBUTTON ) )
	                		Debug.println("save ... doesn't apply to logical type");
						break;
                    case 2 : // date
                        if ( lovType == 2 )
                        {
                            // The date comes from the selected object, not the text, and is saved
                            // only when it is a Date that differs by equals.
                            Object o = getSelectedObject();
                            if ( o != null && o instanceof java.util.Date )
                            {
                            	if ( !((java.util.Date)o).equals(prop.getDateValue()) )
                            	{
	                                prop.setDateValueData((java.util.Date)o);
	                                savable = true; // at least one is saved
	                                
									if ( Debug.isOn( DEBUG_FORMLOVBUTTON ) )
                                		Debug.println("save ... set date = " + getText());
                            	}
                            }
                        }
                        break;
                    case 12 : // note
                        if ( lovType == 8 )
                        {
                            text = getText();
                            if ( !text.equals( prop.getNoteValue() ) )
                            {
                                prop.setNoteValueData(text);
                                savable = true; // at least one is saved
								if ( Debug.isOn( DEBUG_FORMLOVBUTTON ) )
                                	Debug.println("save ... set note = " + getText());
                            }
                        }
                        break;
                    // Any other property type, references included, is left unchanged.
                    default :
                        break;
                }

            }
            catch (NumberFormatException ne)
            {
                // Only parse failures are turned into ex; every other exception propagates as
                // thrown.
                throw ex;
            }
        }

        // Returned even when nothing changed, so callers must check savable before using it.
        return prop;
    }

    /**
     * Returns null for a null item or when the property lookup throws IMANException. A null
     * property from getIMANProperty throws NullPointerException, which is not caught.
     */
    private IMANComponentListOfValues findLovByProperty(IMANComponent item, String property){
        IMANComponentListOfValues olov = null;
        
        if ( item==null ){
            return null;
        }
        
        try {
            olov = item.getIMANProperty(property).getLOV();
        } catch (IMANException e){
            olov = null;
        }
          
        if ( olov !=null ){
            return olov;
            }
        return null;
    }
}
