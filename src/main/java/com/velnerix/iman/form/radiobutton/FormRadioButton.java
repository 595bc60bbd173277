/*
 * Binds a radio button to one named form property. load selects the button when the stored value
 * equals selectedValue read as the property's type. save and saveProperty go through
 * getFormPropertyToSave, which picks selectedValue or deselectedValue from the button state,
 * converts it, and sets the shared savable flag only when the result differs from what the
 * property already holds. save then writes the property to the form, and saveProperty returns it,
 * or null when nothing changed. Text that cannot be parsed for the property's type is reported in
 * both directions as an IMANException carrying a registry message.
 */
package com.velnerix.iman.form.radiobutton;

import com.velnerix.iman.form.InterfaceBufferedIMANFormComponent;
import com.velnerix.iman.form.InterfaceIMANFormComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JRadioButton;

public class FormRadioButton
    extends JRadioButton
    implements InterfaceIMANFormComponent, InterfaceBufferedIMANFormComponent
{
    /**
     * Starts as an empty string and becomes null only through setFormProperty; a null name makes
     * load and getFormPropertyToSave do nothing.
     */
    private String formProperty = null;

    /**
     * Text that stands for this button being chosen. It is parsed per property type in both load
     * and save, and when it is null load never selects the button except for logical properties.
     */
    private String selectedValue = null;

    /**
     * Written when the button is not selected, unless saveOnlyWhenSelected is set.
     */
    private String deselectedValue = null;

    private boolean saveOnlyWhenSelected = false;

    private static final String DEBUG_FORMRADIOBUTTON = "FormRadioButton";

    /**
     * Set only by getFormPropertyToSave and read by save and saveProperty right after that call.
     */
    private boolean savable;

    /**
     * Only formProperty is given a starting value; selectedValue and deselectedValue stay null
     * until their setters are called.
     */
    public FormRadioButton()
    {
        formProperty = new String();
    }

    public void setFormProperty(String fp)
    {
        formProperty = fp;
    }

    public String getFormProperty()
    {
        return formProperty;
    }

    public void setSelectedValue(String sv)
    {
        selectedValue = sv;
    }

    public String getSelectedValue()
    {
        return selectedValue;
    }

    public void setDeselectedValue(String dsv)
    {
        deselectedValue = dsv;
    }

    public String getDeselectedValue()
    {
        return deselectedValue;
    }

    public void setSaveOnlyWhenSelected(boolean sows)
    {
        saveOnlyWhenSelected = sows;
    }

    public boolean getSaveOnlyWhenSelected()
    {
        return saveOnlyWhenSelected;
    }

    /**
     * Only ever turns the button on: when the value does not match, the current selection is left
     * as it is, so an earlier selection survives a reload.
     */
    public void load(IMANComponentForm imanForm) throws Exception
    {
        if (formProperty != null)
        {
            IMANProperty imanProp = imanForm.getFormIMANProperty(formProperty);
            int type = imanProp.getPropertyType();

            if( Debug.isOn(DEBUG_FORMRADIOBUTTON) ) Debug.println("load "+"form..."+
                                                ("propV=") + imanProp.toString() +
                                                (" selectedV=") + selectedValue);
            // The exception is built before the switch and thrown only when selectedValue can't be
            // parsed for the property's type. Its message is the property name followed by the
            // cannotRead registry text, and it carries a single severity entry of 2.
            Registry registry = Registry.getRegistry("com.velnerix.iman.form.form");
            String message = this.getFormProperty() + " " + registry.getString("cannotRead");
            IMANException imanExcep = new IMANException(message);
            imanExcep.errorSeverities = new int[]{2};
            try
            {
                // property type codes: 1 char, 2 date, 3 double, 4 float, 5 int, 6 logical, 7 short, 8 string, 12 note
                switch(type)
                {
                    // Only the first character is compared, so selectedValue "Yes" matches a
                    // stored 'Y'.
                    case 1:
                        if(selectedValue != null &&
                            selectedValue.charAt(0) == imanProp.getCharValue())
                        {
                            setSelected(true);
                        }
                        break;
                    // selectedValue is parsed with the default-locale date format and compared by
                    // Date.equals, so a stored date whose time of day differs from the parsed
                    // result does not match.
                    case 2:
                        if(selectedValue != null &&
                            ((DateFormat.getDateInstance()).parse(selectedValue)).equals(imanProp.getDateValue()))
                        {
                            setSelected(true);
                        }
                        break;
                    // The comparison is exact after parsing: "1.50" matches a stored 1.5, while
                    // text that is not a number raises NumberFormatException, which is reported as
                    // imanExcep.
                    case 3:
                        if(selectedValue != null &&
                            Double.parseDouble(selectedValue) == imanProp.getDoubleValue())
                        {
                            setSelected(true);
                        }
                        break;
                    case 4:
                        if(selectedValue != null &&
                            Float.parseFloat(selectedValue) == imanProp.getFloatValue())
                        {
                            setSelected(true);
                        }
                        break;
                    case 5:
                        if(selectedValue != null &&
                            Integer.parseInt(selectedValue) == imanProp.getIntValue())
                        {
                            setSelected(true);
                        }
                        break;
                    // Logical properties ignore selectedValue: the button is selected whenever the
                    // stored value is true.
                    case 6:
                        if (imanProp.getLogicalValue())
                        {
                            setSelected(true);
                        }
                        break;
                    case 7:
                        if(selectedValue != null &&
                            Short.parseShort(selectedValue) == imanProp.getShortValue())
                        {
                            setSelected(true);
                        }
                        break;
                    // String and note properties are both matched against the property's toString
                    // text.
                    case 8:
                    case 12:
                        if(selectedValue != null &&
                           (imanProp.toString()).equals(selectedValue))
                        {
                            setSelected(true);
                        }
                        break;
                }
            }
            catch (NumberFormatException ex)
            {
                  throw imanExcep;
            }
            catch (ParseException ex)
            {
                throw imanExcep;
            }
        }
    }

    /**
     * Writes the property back only when getFormPropertyToSave changed it, so an unchanged value
     * causes no setIMANProperty call.
     */
    public void save(IMANComponentForm imanForm) throws Exception
    {
        IMANProperty imanProp = getFormPropertyToSave(imanForm);
        if(savable)
        {
            imanForm.setIMANProperty(imanProp);
        }
    }

    /**
     * Runs the same check as save, but returns the changed property for the caller to store, or
     * null when nothing changed.
     */
    public IMANProperty saveProperty(IMANComponentForm imanForm) throws Exception
    {
        IMANProperty imanProp = getFormPropertyToSave(imanForm);
        if(savable)
        {
            return imanProp;
        }
        else return null;
    }

    public IMANProperty getFormPropertyToSave(IMANComponentForm imanForm) throws Exception
    {
        IMANProperty imanProp = null;
        // Cleared first so that a true left by an earlier call can't make save write a property
        // that this call left untouched.
        savable = false;

        if (formProperty != null)
        {
            imanProp = imanForm.getFormIMANProperty(formProperty);

            String valueToUse = null;
            // A selected button always uses selectedValue. An unselected one uses deselectedValue,
            // or null when saveOnlyWhenSelected is set, and a null value makes every case except
            // logical skip writing. Example: with the button unselected, the flag false,
            // deselectedValue "N" and a char property holding 'Y', the property gets 'N' and
            // savable becomes true.
            if( saveOnlyWhenSelected )
            {
                if( isSelected() ) valueToUse = selectedValue;
            }
            else
            {
                if( isSelected() ) valueToUse = selectedValue;
                else valueToUse = deselectedValue;
            }
            if( Debug.isOn(DEBUG_FORMRADIOBUTTON) )
                Debug.println("save "+"form...valueToUse="+valueToUse);
            // Built the same way as in load, but with the cannotSave registry text.
            Registry registry = Registry.getRegistry("com.velnerix.iman.form.form");
            String message = this.getFormProperty() + " " + registry.getString("cannotSave");
            IMANException imanExcep = new IMANException(message);
            imanExcep.errorSeverities = new int[]{2};
            try
            {
                switch (imanProp.getPropertyType())
                {
                    // Nothing happens for a null or empty value, or when its first character
                    // already equals the stored one.
                    case 1:
                        if( (valueToUse!=null) )
                        {
                            String mytext = valueToUse;
                            if( mytext.length()>0 )
                            {
                                char mychar = mytext.charAt(0);
                                if( mychar != imanProp.getCharValue())
                                {
                                    imanProp.setCharValueData(mychar);
                                    savable = true;
                                    if( Debug.isOn(DEBUG_FORMRADIOBUTTON) )
                                        Debug.println("set char = "+mychar);
                                }
                            }
                        }
                        break;
                    // The parsed date is written only when it differs from the stored one by
                    // Date.equals.
                    case 2:
                        if(valueToUse != null)
                        {
                            Date mydate = (DateFormat.getDateInstance()).parse(valueToUse);
                            if(!mydate.equals(imanProp.getDateValue()))
                            {
                                imanProp.setDateValueData(mydate);
                                savable = true;
                                if( Debug.isOn(DEBUG_FORMRADIOBUTTON) )
                                    Debug.println("set date = "+valueToUse);
                            }
                        }
                        break;
                    // Types 3, 4, 5 and 7 parse through the wrapper constructors, which throw
                    // NumberFormatException on bad text such as "1.5" for an int. The value is set
                    // only when it differs from the stored number.
                    case 3:
                        if(valueToUse != null)
                        {
                            Double mything = new Double(valueToUse);
                            if( mything.doubleValue() != imanProp.getDoubleValue() )
                            {
                                imanProp.setDoubleValueData(mything);
                                savable = true;
                                if( Debug.isOn(DEBUG_FORMRADIOBUTTON) )
                                    Debug.println("set double = "+mything);
                            }
                        }
                        break;
                    case 4:
                        if(valueToUse != null)
                        {
                            Float mything = new Float(valueToUse);
                            if( mything.floatValue() != imanProp.getFloatValue())
                            {
                                imanProp.setFloatValueData(mything);
                                savable = true;
                                if( Debug.isOn(DEBUG_FORMRADIOBUTTON) )
                                    Debug.println("set float = "+mything);
                            }
                        }
                        break;
                    case 5:
                        if(valueToUse != null)
                        {
                            Integer mything = new Integer(valueToUse);
                            if( mything.intValue() != imanProp.getIntValue())
                            {
                                imanProp.setIntValueData(mything);
                                savable = true;
                                if( Debug.isOn(DEBUG_FORMRADIOBUTTON) )
                                    Debug.println("set int = "+mything);
                            }
                        }
                        break;
                    // Follows isSelected directly and ignores valueToUse and saveOnlyWhenSelected,
                    // so an unselected button writes false over a stored true even when that flag
                    // is set.
                    case 6:
                        if( imanProp.getLogicalValue() != isSelected() )
                        {
                            imanProp.setLogicalValueData(isSelected());
                            savable = true;
                            if( Debug.isOn(DEBUG_FORMRADIOBUTTON) )
                                Debug.println("set logical = "+isSelected());
                        }
                        break;
                    case 7:
                        if(valueToUse != null)
                        {
                            Short mything = new Short(valueToUse);
                            if( mything.shortValue() != imanProp.getShortValue())
                            {
                                imanProp.setShortValueData(mything);
                                savable = true;
                                if( Debug.isOn(DEBUG_FORMRADIOBUTTON) )
                                    Debug.println("set short = "+mything);
                            }
                        }
                        break;
                    // String properties compare against getStringValue; note properties below
                    // compare against getNoteValue and are written with setNoteValueData.
                    case 8:
                        if(valueToUse != null && !valueToUse.equals(imanProp.getStringValue()))
                        {
                            imanProp.setStringValueData(valueToUse);
                            savable = true;
                            if( Debug.isOn(DEBUG_FORMRADIOBUTTON) )
                                Debug.println("set string = "+valueToUse);
                        }
                        break;
                    case 12:
                        if(valueToUse != null && !valueToUse.equals(imanProp.getNoteValue()))
                        {
                            imanProp.setNoteValueData(valueToUse);
                            savable = true;
                            if( Debug.isOn(DEBUG_FORMRADIOBUTTON) )
                                Debug.println("set string = "+valueToUse);
                        }
                        break;
                }
            }
            catch (NumberFormatException ex)
            {
                  throw imanExcep;
            }
            catch (ParseException ex)
            {
                throw imanExcep;
            }

        }

        // Returned even when savable is false, as for unchanged values or type codes not handled;
        // it is null only when formProperty is null.
        return imanProp;

    }

    }
