package com.velnerix.iman.form.lovbutton;

import com.velnerix.iman.common.lov.LOVPopupButton;
import com.velnerix.iman.form.InterfaceBufferedIMANFormComponent;
import com.velnerix.iman.form.InterfaceIMANFormComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

/**
 * Form LOV button which can load and save a single property specified by
 * formProperty.
 * <P>
 * The load sets text with the formIMANProperty's string for display
 * so there is no need for the developer to do it.
 * The save will perform save according to the property type and the LOV
 * type.  If the property type is different from the specified LOV type,
 * the save will NOT perform.
 */

public class FormLOVButton extends LOVPopupButton implements InterfaceIMANFormComponent, 
													         InterfaceBufferedIMANFormComponent
{
    private String formProperty = null;
    private String lovName = null;
    private final static String DEBUG_FORMLOVBUTTON = "FormLOVButton";

    /**
     * Rewritten on every getFormPropertyToSave call and true only when a value was actually copied
     * into the property. save and saveProperty read it right after that call.
     */
    private boolean savable; // buffered flag

    public FormLOVButton()
    {
        super();
        // Empty strings rather than null, so the null checks in load pass unless a setter was
        // given null.
        formProperty = new String();
        lovName = new String();
    }

    /**
     * Sets the form component's property name
     *
     * @param  prop  property name
     */
    public void setFormProperty(String prop)
    {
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
     * Sets the LOV name used to look up the LOV at load time
     *
     * @param  name  LOV name
     */
    public void setLovName(String name)
    {
        lovName = name;
    }

    /**
     * Returns the LOV name used to look up the LOV at load time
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
     * @exception  throws if failed to load property OR if failed to find lov
     */
    public void load(IMANComponentForm comp) throws Exception
    {
        if (formProperty != null)
        {
            // The property is fetched before the LOV lookup, so a failing property lookup throws
            // before any LOV is set.
            IMANProperty prop = comp.getFormIMANProperty(formProperty);
            IMANSession session = comp.getIMANSession();

			if ( Debug.isOn( DEBUG_FORMLOVBUTTON ) ) {
				Debug.println("load ... form = " + comp.toString() + "  lov name = " + lovName + "  prop=" + prop);
			}

            // An empty lovName still passes this check and is looked up. Without a session the
            // previous LOV stays in place.
            if ( session != null && lovName != null )
            {
                setLOVComponentByName(session, lovName);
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
        // Copies the button's value into the property and writes it to the form only when
        // something changed.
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

        // Reset first so a true left over from an earlier call never carries over. The early null
        // return also leaves it false.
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
                // Property and LOV type codes differ per case. Short (7) and int (5) properties
                // accept LOV type 5, double (3) and float (4) accept 3, string (8) and note (12)
                // accept 8. Any other pairing copies nothing and leaves savable false without an
                // error.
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
                    // Reference types take the selected value rather than the text, and only an
                    // IMANComponent value is used. The value is not compared with the current
                    // reference, so any selection marks the property savable.
                    case 0 : // reference types
                    case 9 :
                    case 10 :
                    case 11 :
                    case 13 :
                    case 14 :
                        if ( lovType == 10 )
                        {
                            Object o = getValue();
                            if ( o != null && o instanceof IMANComponent )
                            {
                                prop.setReferenceValueData((IMANComponent)o);
                                savable = true; // at least one is saved

								if ( Debug.isOn( DEBUG_FORMLOVBUTTON ) )
                                	Debug.println("save ... set ref = " + getText());
                            }
                        }
                        break;
                    // Logical properties are never saved from this button.
                    case 6 : // logical
                		if ( Debug.isOn( DEBUG_FORMLOVBUTTON ) )
	                		Debug.println("save ... doesn't apply to logical type");
						break;
                    case 2 : // date
                        if ( lovType == 2 )
                        {
                            // The selected Date is compared with equals, so the same instant is
                            // not saved again.
                            Object o = getValue();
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
                    // Any other property type is left unchanged.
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

}
