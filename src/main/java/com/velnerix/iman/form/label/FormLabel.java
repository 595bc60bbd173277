package com.velnerix.iman.form.label;

import com.velnerix.iman.form.InterfaceIMANFormComponent;
import com.velnerix.iman.kernel.IMANComponentForm;

import javax.swing.JLabel;

/**
 * Label displays static string or textual form of a property
 */

public class FormLabel extends JLabel implements InterfaceIMANFormComponent 
{
    private String formProperty = null;
    private boolean useStorageClass = true;
    		
    public FormLabel()
    {
        // Starts as an empty name rather than null, so load still looks a property up unless a
        // caller explicitly sets null.
        formProperty = new String();
    	useStorageClass = true;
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
     * Returns the flag for specifying if display value should be from the
     * object's storage value or display value
     *
     * @return  flag
     */
    public boolean getUseStorageClass()
    {
    	return useStorageClass;
    }
    
    /**
     * Set value for specifying what display value should be used
     * @param  p  flag, true if storage value should be used, otherwise display value will be used
     */
    public void setUseStorageClass(boolean p)
    {
    	useStorageClass = p;
    }
    
    /**
     * object's component loads its own data from form using the give
     * form's property name
     * @param  comp  the component's instant which owns this component
     */
    public void load(IMANComponentForm comp) throws Exception
    {
        // With a null property name, load does nothing and the label keeps its current text.
        // Nothing is ever written back, because save is empty.
        if (formProperty != null)
        {
        	// True reads through getFormIMANProperty and false through getIMANProperty. Either way
        	// the label shows the property's toString, so a null lookup result throws
        	// NullPointerException.
        	if ( useStorageClass )
        		setText(comp.getFormIMANProperty(formProperty).toString());
            else
            	setText(comp.getIMANProperty(formProperty).toString());
        }
    }

    /**
     * object's component saves its own data to form using the give
     * form's property name
     * @param  comp  the component's instant which owns this component
     */
    public void save(IMANComponentForm comp) throws Exception
    {
    }


}
