package com.velnerix.iman.stylesheet;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.util.VerticalLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
* (COMPOUND COMPONENT) 
* Compound component consisting of a PropertyLabel and a PropertyNameLabel.
*/
public class TitledPropertyLabel extends JPanel
                                 implements InterfaceTitledPropertyComponent
{  
    /**
     * Read-only compound that implements only the titled interface: both saves do nothing and
     * isPropertyModified always returns false. The flag starts false, so the name label shows by
     * default.
     */
    protected boolean bordered = false;
	/**
	 * Built once with an empty title. Only a load run while bordered fills it, so
	 * setBordered(true) must come before load.
	 */
	protected TitledBorder titleBorder;
	protected PropertyNameLabel nameLabel;
	protected PropertyLabel label;

	/**     
	* Public no-argument default constructor for use with BeanBox like builders. 
    * Its vertical spacing factor is set to 0 so that the component and its name label 
	* is displayed contiguously. In addition, the sub-components display hints 
	* set at design time is respected e.g. the fixed button sizes will be maintained.
	*/  
	public TitledPropertyLabel()
	{
		super(new VerticalLayout(0,0,0, 0, 0));
		// Non-opaque, so the parent's background shows around both labels.
		setOpaque(false);
		nameLabel = new PropertyNameLabel();
		label     = new PropertyLabel();
		titleBorder = BorderFactory.createTitledBorder("");
		// Added before the value label, matching the label-above arrangement; keep this order with
		// these constraint strings.
		add("top.nobind.left.top", nameLabel);
		add("top.bind.left.top", label);
	}

	/**     
	* Sets the property association for display and for the property component contained in it. 
	* @param property - The tc property name of the property to bind to.
	*/  
	public void setProperty(String property)
	{
		// Both children get the same name; getProperty reads it back from the value label alone.
		nameLabel.setProperty(property);
		label.setProperty(property);
	}

    /**     
	* Returns the name of the associated property.
	* @return String
	*/  
	public String getProperty()
	{
		return label.getProperty();
	}

   /**
	* Sets the displayable name status i.e. whether or not the display of property label 
	* needs to be the display name, an optional colon added by default.
	* @param displayableName - Whether the displayable name is to be set or not.
	*/  
	public void setDisplayableName(boolean displayableName)
	{
		nameLabel.setDisplayableName(displayableName);
	}
                                                                                
    /**
    *  Returns the "displayableName" property value. If this property value is true, display name
    *  is used for display text. Otherwise the untranslated name of the model object is used for 
	* the display text. 
	* @return boolean
    */
	public boolean getDisplayableName()
	{
		return nameLabel.getDisplayableName();
	}

   /**     
	* Sets whether ":" (colon) should be present at the end of the label e.g. "Serial No:".
	* @param colon - Whether the colon is to be set or not.
	*/  
	public void setColon(boolean colon)
	{
		nameLabel.setColon(colon);
	}

	/**
	* Gets whether the display text has been set to display the ":" (colon) at the end.
	* @return boolean
	*/
	public boolean getColon()
	{
		return nameLabel.getColon();
	}

	/**
    *  Method used to set the property's display  text. Mainly used for property components
	*  that are not bound to a dB property e.g. using a setProperty() method on the property
	*  component may not be practical.
	*  @param text - The display text.
	*/
    public void setText(String text)
    {
        // Sets the shown text directly, without any property lookup.
        label.setText(text);
	}

   /**
	*  Method for getting the display text of this property component. The display text
	*  can be an actual dB property value or a non-dB text if this is a non-db component.
	*  @return String
	*/
	public String getText()
    {
		return label.getText();
	}

   /**
	* "Smart" property component method for setting the bordered attribute. This has
	* the effect of changing the property name display text so that its displayed on
	* a titled border surrounding the user interface component.
	* @param bordered - Whether to display property name in border.
	*/
	public void setBordered(boolean bordered)
	{
		this.bordered = bordered;
		if(this.bordered)
		{
			// The border goes on this panel itself, so it surrounds the whole panel rather than
			// the value label alone.
			setBorder(titleBorder);
			// Hidden so the name is not shown twice, once in the label and once in the border
			// title.
			nameLabel.setVisible(false);
		}
		else
		{
			// Null removes any border the panel had, not only the title border.
			setBorder(null);
			nameLabel.setVisible(true);
		}
	}

   /**
	*  Tests whether the property name display text has been set to display on a titled border.
	*  @return boolean
	 */		
	public boolean getBordered()
	{
		return bordered;
	}

   /**
	* Implementation of a Predefined and Pure property component method.
	* Returns the property component being used in this compound component.
	* Used when access to the underlying property component being used is 
	* needed anywhere.
	* @return PropertyLabel
	 */		
	public PropertyLabel getLabel()
	{
		return label;
	}

   /**
	* Implementation of a Predefined and Pure property component method.
	* Returns the property name label being used in this compound component.
	* Used when access to the underlying property label being used is 
	* needed anywhere.
	* @return PropertyNameLabel
	 */		
	public PropertyNameLabel getNameLabel()
	{
		return nameLabel;
	}

   /**
	* "Smart" property component method for setting the mandatory attribute setting.
	* @param mandatory - The mandatory attribute setting of the property component.
	*/
	public void setMandatory(boolean mandatory)
	{
		label.setMandatory(mandatory);
	}

   /**
	* Returns the mandatory attribute setting of the label.
	* @return boolean
	*/
	public boolean isMandatory()
	{
		return label.isMandatory();
	}

   /**
	* Returns the mandatory attribute setting of the label.
	* @return boolean
	*/
	public boolean getMandatory()
	{
		// Forwards to the label's getMandatory, while isMandatory forwards to its isMandatory; the
		// two stay separate calls.
		return label.getMandatory();
	}  

   /**
	* Sets the modifiable status i.e. whether or not the display of property label 
	* needs to be modifiable indicating that its underlying property is modifiable 
	* or not.
	* @param modifiable - Whether the component is to be made modifiable or not.
	*/
	public void setModifiable(boolean modifiable)
	{
		label.setModifiable(modifiable);
	}

	public void setVisible(boolean visible)
	{
		// Only forwards to JPanel. The load methods hide the panel through this call.
		super.setVisible(visible);
	}

   /**
	* Returns the editable value of the underlying property being processed. 
	* This must be done to allow the handling of constraint check processing 
	* for the property.
	 */
	public Object getEditableValue() 
	{
		return label.getEditableValue();
	}	

   /**
	* Used to set the values from the application down into the label.
	* @param value - An Object representing the string value of the property value 
	*/
	public void setUIFValue(Object value)
	{
		label.setUIFValue(value);
	}

   /**
	* Implementation of the standard load(IMANComponent) API
	* for property components. Sets the property display text and calls
	* the underlying components' load methods.
	* @param component - Iman component whose property to process
	*/
	public void load(IMANComponent component) throws Exception
	{
		// Name label first, because the bordered branch copies its freshly loaded text into the
		// title.
		nameLabel.load(component);
		label.load(component);
		// Only bordered mode updates the title or hides the panel; an unbordered panel stays
		// visible even for a non-displayable property.
		if(getBordered())
		{
			titleBorder.setTitle(nameLabel.getText());
			// Reads the descriptor field set by label.load; a null field throws
			// NullPointerException.
			if(!label.descriptor.isDisplayable())
			{
				// No load calls setVisible(true), so a hidden panel stays hidden on later loads
				// until a caller shows it.
				setVisible(false);
			}
		}
	}

   /**
	* Implementation of the standard load(IMANProperty) API
	* for property components. Sets the property display text and calls
	* the underlying components' load methods.
	* @param property - Iman property to display
	*/
	public void load(IMANProperty property) throws Exception
	{
		nameLabel.load(property);
		label.load(property);
		if(getBordered())
		{
			titleBorder.setTitle(nameLabel.getText());
			if(!label.descriptor.isDisplayable())
			{
				setVisible(false);
			}
		}
	}

   /**
	* Implementation of the standard load(IMANComponentType) API
	* for property components. Sets the property display text and calls
	* the underlying components' load methods.
	* @param type - Iman component type object
	*/
	public void load(IMANComponentType type) throws Exception
	{
		// A null type is ignored. The descriptor is found by getProperty, so setProperty must come
		// first.
		if (null != type)
		{
			load(type.getPropertyDescriptor(getProperty()));
		}
	}

   /**
	* Implementation of the standard load(IMANPropertyDescriptor) API
	* for property components. Sets the property display text and calls
	* the underlying components' load methods.
	* @param descriptor - The Iman property descriptor to display
	*/
	public void load(IMANPropertyDescriptor descriptor) throws Exception
	{
		nameLabel.load(descriptor);
		label.load(descriptor);
		if(getBordered())
		{
			titleBorder.setTitle(nameLabel.getText());
			// Checks the argument directly instead of the label's descriptor field.
			if(!descriptor.isDisplayable())
			{
				setVisible(false);
			}
		}
	}

   /**
	* Implementation of the standard save(IMANComponent) API
	* for property components. Does nothing, as a label is not editable.
	* @param component - Iman component to which to set the property
	*/
	public void save(IMANComponent component) throws Exception
	{}

   /**
	* Implementation of the standard save(IMANProperty) API
	* for property components. Does nothing, as a label is not editable.
	* @param property - Iman property to set the value into
	*/
	public void save(IMANProperty property) throws Exception
	{}

   /**
	* Implementation of the standard isPropertyModified(IMANComponent) API
	* for property components. Always false for a label.
	* @param component - Iman component to verify
	*/
	public boolean isPropertyModified(IMANComponent component) throws Exception
	{
		// Constant false, so callers never see this component as holding unsaved changes.
		return false;
	}

   /**
	* Implementation of the standard isPropertyModified(IMANProperty) API
	* for property components. Always false for a label.
	* @param property - Iman property to verify
	*/
	public boolean isPropertyModified(IMANProperty property) throws Exception
	{
		return false;
	}
}
