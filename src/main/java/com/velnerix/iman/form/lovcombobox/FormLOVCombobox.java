/*
 * Binds a list-of-values combo box to one named form property. load passes the form's session and
 * lovName to setLOVComponent, then selects the property's text value. save and saveProperty both
 * call getFormPropertyToSave, which converts the current selection into the property according to
 * its type code and sets the savable flag that they read right after. save then writes the
 * property to the form, while saveProperty only hands it back, or null when nothing was converted.
 */
package com.velnerix.iman.form.lovcombobox;

import com.velnerix.iman.common.lov.LOVComboBox;
import com.velnerix.iman.form.InterfaceBufferedIMANFormComponent;
import com.velnerix.iman.form.InterfaceIMANFormComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.log.Debug;

import java.text.DateFormat;
import java.util.Date;

public class FormLOVCombobox
    extends LOVComboBox
    implements InterfaceIMANFormComponent, InterfaceBufferedIMANFormComponent
{
    /**
     * Name of the form property this box is bound to. load and getFormPropertyToSave do nothing
     * when it is null, and null can only come from setFormProperty because the constructor starts
     * it as an empty string.
     */
    private String formProperty = null;

    private String lovName = null;

    private static final String DEBUG_FORMLOVBUTTON = "FormLOVCombobox";

    /**
     * Set by getFormPropertyToSave and read by save and saveProperty right after that call. It is
     * true only when a value was actually converted into the property.
     */
    private boolean savable;

    public FormLOVCombobox()
    {
        formProperty = new String();
        lovName = new String();
    }

    public void setFormProperty(String fp)
    {
        formProperty = fp;
    }

    public String getFormProperty()
    {
        return formProperty;
    }

    public void setLovName(String lov)
    {
        lovName = lov;
    }

    public String getLovName()
    {
        return lovName;
    }

    public void load(IMANComponentForm form) throws Exception
    {
        if (formProperty!=null)
        {
            IMANProperty prop = form.getFormIMANProperty(formProperty);

            IMANSession session = form.getIMANSession();
            if (Debug.isOn(DEBUG_FORMLOVBUTTON))
            {
                Debug.println("load ... form = "+form.toString()+"  lov name = "+lovName);
            }
            // The list is attached only when both a session and a list name exist; the selection
            // is still set from the property's text either way.
            if(session!=null && lovName!=null)
                setLOVComponent(session, lovName);

            setSelectedString(prop.toString());
        }
    }

    public void save(IMANComponentForm form) throws Exception
    {
        IMANProperty prop = getFormPropertyToSave(form);
        if (savable)
            form.setIMANProperty(prop);
    }

    public IMANProperty saveProperty(IMANComponentForm form) throws Exception
    {
        IMANProperty prop = getFormPropertyToSave(form);
        if (savable)
            return prop;
        else return null;
    }

    public IMANProperty getFormPropertyToSave(IMANComponentForm form) throws Exception
    {
        IMANProperty prop = null;
        // Cleared first so that a true left by an earlier call can't make save write a property
        // that this call did not convert.
        savable = false;

        if (formProperty!=null)
        {
            prop = form.getFormIMANProperty(formProperty);

            String valueToUse = getSelectedString();
            Object object = getSelectedObject();

            // property type codes: 1 char, 2 date, 3 double, 4 float, 5 int, 6 logical, 7 short, 8 string
            switch (prop.getPropertyType())
            {
                // Only the first character is stored, so a selection of "Yes" writes 'Y'. An empty
                // selection leaves savable false, and nothing is written.
                case 1:
                    if( valueToUse.length()>0 )
                    {
                        char mychar = valueToUse.charAt(0);
                        prop.setCharValueData(mychar);
                        savable = true;
                        if (Debug.isOn(DEBUG_FORMLOVBUTTON))
                        {
                            Debug.println("save ... set char = "+mychar);
                        }
                    }
                    break;
                case 2:
                    // A selected Date object is stored as it is. Otherwise the text is parsed with
                    // the default-locale date format, and a ParseException leaves this method
                    // uncaught.
                    DateFormat dateFormat = DateFormat.getDateInstance ();
                    if( object instanceof Date)
                    {
                        prop.setDateValueData((Date)object);
                    }
                    else {
                        Date mydate = dateFormat.parse(valueToUse);
                        prop.setDateValueData(mydate);
                    }
                    savable = true;
                    if (Debug.isOn(DEBUG_FORMLOVBUTTON))
                    {
                        Debug.println("save ... set date = "+valueToUse);
                    }
                    break;
                // Types 3 to 7 all pass the raw selected text to setStringValue and leave
                // conversion to the property. No comparison with the current value is made, so
                // these cases always mark the value savable.
                case 3:
                    prop.setStringValue(valueToUse);
                    savable = true;
                    if (Debug.isOn(DEBUG_FORMLOVBUTTON))
                    {
                        Debug.println("save ... set double = "+valueToUse);
                    }
                    break;
                case 4:
                    prop.setStringValue(valueToUse);
                    savable = true;
                    if (Debug.isOn(DEBUG_FORMLOVBUTTON))
                    {
                        Debug.println("save ... set float = "+valueToUse);
                    }
                    break;
                case 5:
                    prop.setStringValue(valueToUse);
                    savable = true;
                    if (Debug.isOn(DEBUG_FORMLOVBUTTON))
                    {
                        Debug.println("save ... set int = "+valueToUse);
                    }
                    break;
                case 6:
                    prop.setStringValue(valueToUse);
                    savable = true;
                    if (Debug.isOn(DEBUG_FORMLOVBUTTON))
                    {
                        Debug.println("save ... set logical = "+valueToUse);
                    }
                    break;
                case 7:
                    prop.setStringValue(valueToUse);
                    savable = true;
                    if (Debug.isOn(DEBUG_FORMLOVBUTTON))
                    {
                        Debug.println("save ... set short = "+valueToUse);
                    }
                    break;
                case 8:
                    prop.setStringValueData(valueToUse);
                    savable = true;
                    if (Debug.isOn(DEBUG_FORMLOVBUTTON))
                    {
                        Debug.println("save ... set string = "+valueToUse);
                    }
                    break;

            }
        }
        // The property is returned even when savable is false, which includes type codes not
        // handled above; it is null only when formProperty is null.
        return prop;
    }

}
