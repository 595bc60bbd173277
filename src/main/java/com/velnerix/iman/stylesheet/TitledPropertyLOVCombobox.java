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
* Compound component consisting of a Property LOV combobox with a title.
*/
public class TitledPropertyLOVCombobox extends JPanel
                                       implements InterfaceTitledPropertyComponent,
											      InterfaceBufferedPropertyComponent
{
	/**
	 * All state except this flag lives in the two children. Value, mandatory and modifiable calls
	 * go to lovCombobox; nameLabel gets the naming flags. The flag starts false, so the name label
	 * shows by default.
	 */
	protected boolean bordered = false;
	/**
	 * Built once with an empty title. Only a load run while bordered fills it, so
	 * setBordered(true) must come before load.
	 */
	protected TitledBorder titleBorder;
	protected PropertyNameLabel nameLabel;
	protected PropertyLOVCombobox lovCombobox;

   /**
   * Public no-argument default constructor for use with BeanBox like builders.
   */
	public TitledPropertyLOVCombobox() 
	{
		super(new VerticalLayout(0, 0, 0, 0, 0));
		// Non-opaque, so the parent's background shows around the label and the combobox.
		setOpaque(false);
		nameLabel = new PropertyNameLabel();
		lovCombobox = new PropertyLOVCombobox();
		titleBorder = BorderFactory.createTitledBorder("");
		// Added before the combobox, matching the label-above arrangement; keep this order with
		// these constraint strings.
		add("top.nobind.left.top", nameLabel);
		add("top.bind.left.top", lovCombobox);
	} 

   /**
	* Sets the property association for display and for the property component contained in it. 
	* @param	property	the name of the property to bind to
	*/
	public void setProperty(String property) 
	{ 
		// Both children get the same name; getProperty reads it back from the combobox alone.
		nameLabel.setProperty(property); 
		lovCombobox.setProperty(property);
	}

   /**
    * Returns the name of the associated property.
	* @return	the name of the associated property
    */
	public String getProperty() 
	{ 
		return lovCombobox.getProperty(); 
	}

   /**
	* Returns the mandatory attribute setting of buffered components.
	*/
	public boolean getMandatory()
	{
		// Forwards to isMandatory, so getMandatory and isMandatory always return the same value
		// here.
		return lovCombobox.isMandatory();
	}

   /**
	* Sets the mandatory attribute setting of buffered components.
	* @param	mandatory	the mandatory attribute setting of the property component
	*/
	public void setMandatory(boolean mandatory)
	{
		lovCombobox.setMandatory(mandatory);
	}

   /**
	* Returns the mandatory attribute setting of buffered components.
	*/
	public boolean isMandatory()
	{
		return lovCombobox.isMandatory();
	}

   /**
    * Sets the modifiable status i.e. whether or not the display of property label needs to be modifiable indicating that
	* its underlying property is modifiable or not.
	* @param	modifiable	the modifiable attribute setting of the property component
    */
	public void setModifiable(boolean modifiable)
	{
		lovCombobox.setModifiable(modifiable);
	}

   /**
	* Returns the modifiable status of the underlying property.
	*/
	public boolean getModifiable()
	{
		return lovCombobox.getModifiable();
	}

   /**
    * Sets the display name of the associated LOV to display in the display portion of the combobox. If this name is already set (on load) by the 
	* LOV name of the property, it will be overridden by this setting when it is set explicitly.
	* @param	lovName	the name of the lov to display for this combobox
    */
	public void setLovName(String lovName) 
	{ 
		lovCombobox.setLovName(lovName);
	}

   /**
    * Returns the property's LOV name.
	* @return	the lov name of the property
    */
	public String getLovName() 
	{ 
		return lovCombobox.getLovName();
	}

   /**
	* Sets the displayable name status i.e. whether or not the display of property label needs to be the display name, 
	* an optional colon added by default.
	* @param	displayableName	whether or not to display the name of the property
	*/
	public void setDisplayableName(boolean displayableName) 
	{ 
		nameLabel.setDisplayableName(displayableName); 
	} 

   /**
    * Returns the "displayableName" property value. If this property value is true, display name is used for display text. 
	* Otherwise the untranslated name of the model object is used for the display text. 
	* @return	true if the "displayable name" flag is set, otherwise false
    */
	public boolean getDisplayableName() 
	{ 
		return nameLabel.getDisplayableName(); 
	} 

  /**
    * Sets whether ":" (colon) should be present at the end of the label e.g. "Serial No:".
	* @param	colon	whether or not to display a colon on the property name display
    */
	public void setColon(boolean colon)
	{
		nameLabel.setColon(colon);
	}

   /**
    * Gets whether the display text has been set to display the ":" (colon) at the end.
	* @return	true is the colon flag is set, otherwise false
    */
	public boolean getColon()
	{
		return nameLabel.getColon();
	}

   /**
	* "Smart" property component method for setting the bordered attribute. This has the effect of changing the property name display text so that its displayed on
	* a titled border surrounding the user interface component.
	* @param	bordered	true if the property name needs to be displayed in a border, otherwise false
	*/
	public void setBordered(boolean bordered) 
	{
		this.bordered = bordered;
		if(this.bordered)
		{
			// Unlike TitledPropertyLOVButton, the border goes on this panel itself, so it
			// surrounds the whole panel rather than the combobox alone.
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
	*  @return	true is the property name is displayed in a border, otherwise false
	 */
	public boolean getBordered() 
	{
		return bordered;
	}

   /**
	* Implementation of a Predefined and Pure property component method. Returns the property component being used in this compound component. Used 
	* when access to the underlying property component being used is needed anywhere.
	* @return	the underlying property LOV combobox
	 */		
	public PropertyLOVCombobox getLOVCombobox() 
	{
		return lovCombobox;
	}

   /**
	* Implementation of a Predefined and Pure property component method. Returns the property name label being used in this compound component. Used when access
	* to the underlying property label being used is needed anywhere.
	* @return	the underlying property name label
	 */		
	public PropertyNameLabel getNameLabel() 
	{
		return nameLabel;
	}

	/**
	 * Only forwards to JPanel. The load methods hide the panel through this call, so an override
	 * here sees them.
	 */
	public void setVisible(boolean visible) 
	{
		super.setVisible(visible);
	}

   /**
	* Returns the editable value of the underlying property being processed. This must be done to allow the
	* handling of constraint check processing for the property.
	* @return	the editable value of the property
	 */
	public Object getEditableValue() 
	{ 
		return lovCombobox.getEditableValue(); 
	}

   /**
	* Used to set the values from the application down into the lov combobox.
	* @param value - an Object representing the string value of the property value
	*/
	public void setUIFValue(Object value)
	{
		lovCombobox.setUIFValue(value);
	}

   /**
	* Implementation of the standard load(IMANComponent) API for property components. Sets the property display text and calls 
	* the underlying components' load methods.
	* @param	component	the component to process
	*/
	public void load(IMANComponent component) throws Exception
	{
		// Label first, because the bordered branch copies its freshly loaded text into the title.
		nameLabel.load(component);
		lovCombobox.load(component);
		// Only bordered mode updates the title or hides the panel; an unbordered panel stays
		// visible even for a non-displayable property.
		if(getBordered())
		{ 
			titleBorder.setTitle(nameLabel.getText());
			// Reads the descriptor field set by lovCombobox.load; a null field throws
			// NullPointerException.
			if(!lovCombobox.descriptor.isDisplayable())
			{
				// No load calls setVisible(true), so a hidden panel stays hidden on later loads
				// until a caller shows it.
				setVisible(false);
			}
		}
	}

   /**
	* Implementation of the standard load(IMANProperty) API for property components. Sets the property display text and calls the underlying components' 
	* load methods.
	* @param	property	the property to load into the combobox
	*/
	public void load(IMANProperty property) throws Exception 
	{
		nameLabel.load(property);
		lovCombobox.load(property);
		if(getBordered())
		{
			titleBorder.setTitle(nameLabel.getText());
			if(!lovCombobox.descriptor.isDisplayable())
			{
				setVisible(false);
			}
		}
	}

   /**
	* Implementation of the standard load(IMANComponentType) API for property components. Sets the property display text and calls the underlying components 
	* load methods.
	* @param	type	the iman component type to verify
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
	* Implementation of the standard load(IMANPropertyDescriptor) API for property components. Sets the property display text and calls the underlying 
	* components' load methods.
	* @param	descriptor	the property descriptor to load into the combobox
	*/
	public void load(IMANPropertyDescriptor descriptor) throws Exception
	{
		nameLabel.load(descriptor);
		lovCombobox.load(descriptor);
		if(getBordered())
		{
			titleBorder.setTitle(nameLabel.getText());
			// Checks the argument directly instead of the combobox's descriptor field.
			if(!descriptor.isDisplayable())
			{
				setVisible(false);
			}
		}
	}

   /**
	* Implementation of the standard save(IMANComponent) API for property components. Applies the property value of the user interface component to the specified 
	* component.
	* @param	component	the component whose property value is to be applied
	*/
	public void save(IMANComponent component) throws Exception
	{
		// Only the combobox holds a value; the name label takes no part in saving.
		lovCombobox.save(component);
	}

   /**
	* Implementation of the standard save(IMANProperty) API for property components. Applies the property value of the user interface component to the specified 
	* property.
	* @param	property	the property whose value is to be applied
	*/
	public void save(IMANProperty property) throws Exception
	{
		lovCombobox.save(property);
	}

   /**
	* Implementation of the standard saveProperty(IMANComponent) API for property components. Applies the property value of the user interface component to the 
	* specified component. This is used for buffered components.
	* @param	component	the component whose property value is to be updated
	*/
	public IMANProperty saveProperty(IMANComponent component) throws Exception
	{
		// Returns the combobox's result unchanged.
		return lovCombobox.saveProperty(component);
	}

   /**
	* Implementation of the standard saveProperty(IMANProperty) API for property components. Applies the property value of the user interface component to the 
	* specified property. This is used for buffered components.
	* @param	property	the property whose value is to be updated
	*/
	public IMANProperty saveProperty(IMANProperty property) throws Exception
	{
		return lovCombobox.saveProperty(property);
	}

   /**
	* Implementation of the standard getPropertyToSave(IMANComponent) API for property components. This is used for buffered components.
	* @param	component	the component whose property value is to be retrieved
	*/
	public IMANProperty getPropertyToSave(IMANComponent component) throws Exception
	{
		return lovCombobox.getPropertyToSave(component);
	}

   /**
	* Implementation of the standard getPropertyToSave(IMANProperty) API for property components. This is used for buffered components.
	* @param	property	the property whose value is to be retrieved
	*/
	public IMANProperty getPropertyToSave(IMANProperty property) throws Exception
	{
		return lovCombobox.getPropertyToSave(property);
	}

   /**
	* Implementation of the standard isPropertyModified(IMANComponent) API for property components. Used for checking whether the property has been 
	* modified by means of a setProperty() call on the underlying IMANComponent.
	* @param	component	the component to verify
	*/
	public boolean isPropertyModified(IMANComponent component) throws Exception
	{
		return lovCombobox.isPropertyModified(component);
	}

   /**
	* Implementation of the standard isPropertyModified(IMANProperty) API for property components. Used for checking whether the property has been modified
	* by means of a propertySet() call on the underlying IMANProperty or a setProperty() call on its underlying IMANComponent.
	* @param	property	the property to verify
	*/
	public boolean isPropertyModified(IMANProperty property) throws Exception
	{
		return lovCombobox.isPropertyModified(property);
	}
}
