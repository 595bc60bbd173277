package com.velnerix.iman.stylesheet;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
* Compound component consisting of a PropertyLOVButton and a PropertyNameLabel.
* The default alignment between the name label and the component is
* that the name label is displayed above the component. The compound
* component may be made a "bordered" component by passing "true" to its
* setBordered() method. This has the effect of making the name label disappear 
* and its text displayed on a titled border surrounding the property component.
* The default setting for a compound component is to be non-bordered.
*/
public class TitledPropertyLOVButton extends JPanel
                                      implements InterfaceTitledPropertyComponent,
											     InterfaceBufferedPropertyComponent
{
	/**
	 * All state except the bordered flag lives in the two children. Value, mandatory and
	 * modifiable calls go to lovButton; nameLabel only gets the property name, the naming flags
	 * and loads. The flag starts false, so a new instance shows the separate name label.
	 */
	protected boolean bordered = false;
	/**
	 * Built once and reused. Its title starts empty and only a load run while bordered is true
	 * fills it, so setBordered(true) has to come before load for the border to show the name.
	 */
	protected TitledBorder titleBorder;
	protected PropertyNameLabel nameLabel;
	protected PropertyLOVButton lovButton;

   /**
   * Public no-argument default constructor for use with BeanBox like builders.
   * Its vertical spacing factor is set to 0 so that the component and its name 
   * label is displayed contiguously. In addition, the sub-components display hints 
   * set at design time is respected e.g. the fixed button sizes will be maintained.
   */
	public TitledPropertyLOVButton() 
	{
		super(new VerticalLayout(0, 0, 0, 0, 0));
		// Non-opaque, so the panel paints no background and the parent shows through around the
		// label and button.
		setOpaque(false);
		nameLabel = new PropertyNameLabel();
		lovButton = new PropertyLOVButton();
		// The title stays empty until a bordered load copies the label text into it.
		titleBorder = BorderFactory.createTitledBorder("");
		// Added before the button, matching the label-above arrangement; keep this order together
		// with these constraint strings.
		add("top.nobind.left.top", nameLabel);
		add("top.bind.left.top", lovButton);
	} 

   /**
	* Sets the property association for display and for the property component contained in it. 
	* @param	property	the name of the property to bind to
	*/
	public void setProperty(String property) 
	{ 
		// Both children get the same name. getProperty reads it back from the button alone, so
		// binding only one of them leaves label and value out of step.
		nameLabel.setProperty(property); 
		lovButton.setProperty(property);
	}

   /**
    * Returns the name of the associated property.
	* @return	the name of the associated property
    */
	public String getProperty() 
	{ 
		// Read from the button only; load(IMANComponentType) looks up its descriptor by this name.
		return lovButton.getProperty(); 
	}

   /**
	* Returns the mandatory attribute setting of buffered components.
	*/
	public boolean getMandatory() 
	{ 
		// Forwards to the button's getMandatory, while isMandatory below forwards to the button's
		// isMandatory; the two stay separate calls.
		return lovButton.getMandatory(); 
	}

   /**
	* "Smart" property component method for setting the mandatory attribute setting.
	* @param	mandatory	the mandatory attribute setting of the lov button
	*/
	public void setMandatory(boolean mandatory)
	{
		lovButton.setMandatory(mandatory);
	}

   /**
	* Returns the mandatory attribute setting of the button.
	*/
	public boolean isMandatory()
	{
		return lovButton.isMandatory();
	}

   /**
    * Sets the display name of the associated LOV to display in the display portion of the button. If this name is already set (on load) by the 
	* LOV name of the property, it will be overridden by this setting when it is set explicitly.
	* @param	lovName	the name of the LOV to display
    */
	public void setLovName(String lovName) 
	{ 
		lovButton.setLovName(lovName);
	}

   /**
    * Returns the property's LOV name.
    */
	public String getLovName() 
	{ 
		return lovButton.getLovName();
	}

   /**
    * Sets the modifiable status i.e. whether or not the display of property label needs to be modifiable indicating that
	* its underlying property is modifiable or not.
	* @param	modifiable	the modifiable attribute setting of the lov button
    */
	public void setModifiable(boolean modifiable)
	{
		lovButton.setModifiable(modifiable);
	}

   /**
	* Returns the modifiable status of the underlying property.
	*/
	public boolean getModifiable()
	{
		return lovButton.getModifiable();
	}

  /**
	* Sets the displayable name status i.e. whether or not the display of property label needs to be the display name,
	* an optional colon added by default.
	* @param	displayableName	whether or not to display the property's display name
	*/
	public void setDisplayableName(boolean displayableName) 
	{ 
		nameLabel.setDisplayableName(displayableName); 
	} 

   /**
    * Returns the "displayableName" property value. 
	* If this property value is true, display name is used for display text. 
	* Otherwise the untranslated name of the model object is used for the display text. 
    */
	public boolean getDisplayableName() 
	{ 
		return nameLabel.getDisplayableName(); 
	} 

   /**
    * Sets whether ":" (colon) should be present at the end of the label e.g. "Serial No:".
	* @param	colon	whether or not to include colon character
    */
	public void setColon(boolean colon)
	{
		nameLabel.setColon(colon);
	}

   /**
    * Gets whether the display text has been set to display the ":" (colon) at the end.
    */
	public boolean getColon()
	{
		return nameLabel.getColon();
	}

   /**
    * Method to set background color of the button.
	* @param	color	the color to set
    */
	public void setLOVButtonBackground(Color color)
	{
		// Colors the button only. The panel is non-opaque, so the area around the button keeps the
		// parent's color.
		lovButton.setBackground(color);
	}

   /**
    * Gets the button's background color
    */
	public Color getLOVButtonBackground()
	{
		return lovButton.getBackground();
	}

   /**
	* "Smart" property component method for setting the bordered attribute. This has
	* the effect of changing the property name display text so that its displayed on
	* a titled border surrounding the user interface component.
	* @param	bordered	whether to display property name in border
	*/
	public void setBordered(boolean bordered) 
	{
		// Stored first because the load methods read it later to decide whether to fill the title
		// and possibly hide the panel.
		this.bordered = bordered;

		if(this.bordered)
		{
			// In this class the title border wraps only the button, not the whole panel.
			lovButton.setBorder(titleBorder);
			// Hidden so the name is not shown twice, once in the label and once in the border
			// title.
			nameLabel.setVisible(false);
		}
		else
		{
			// Null removes any border the button had, not only the title border.
			lovButton.setBorder(null);
			nameLabel.setVisible(true);
		}
	}

   /**
	*  Tests whether the property name display text has been set to display on a titled border.
	*  @return	true if the property is bordered, otherwise false
	 */
	public boolean getBordered() 
	{
		return bordered;
	}

   /**
	* Implementation of a Predefined and Pure property component method. Returns the property component being used in this compound component. Used when access
	* to the underlying property component being used is needed anywhere.
	* @return	the underlying property LOV button
	 */		
	public PropertyLOVButton getLOVButton() 
	{
		return lovButton;
	}

   /**
	* Implementation of a Predefined and Pure property component method. Returns the property name label being used in this compound component. Used when access
	* to the underlying property label being used is needed anywhere.
	* @return	the property name label
	 */		
	public PropertyNameLabel getNameLabel() 
	{
		return nameLabel;
	}

	/**
	 * Only forwards to JPanel. The load methods hide the panel through this method, so an override
	 * here sees those calls.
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
		return lovButton.getEditableValue(); 
	}

   /**
	* Used to set the values from the application down into the lov button.
	* @param value - an Object representing the string value of the property value
	*/
	public void setUIFValue(Object value)
	{
		lovButton.setUIFValue(value);
	}

   /**
	* Implementation of the standard load(IMANComponent) API for property components. 
	* Sets the property display text and calls the underlying components' load methods.
	* @param	component	the iman component whose property to process
	*/
	public void load(IMANComponent component) throws Exception
	{
		// The label loads first because the bordered branch copies its freshly loaded text into
		// the title.
		nameLabel.load(component);
		lovButton.load(component);
		// The title and the hiding apply only in bordered mode; an unbordered panel stays visible
		// here even for a non-displayable property.
		if(getBordered())
		{ 
			titleBorder.setTitle(nameLabel.getText());
			// Reads the descriptor field that lovButton.load has just filled; a null field throws
			// NullPointerException.
			if(!lovButton.descriptor.isDisplayable())
			{
				// No load method calls setVisible(true), so once hidden the panel stays hidden
				// across later loads until a caller shows it.
				setVisible(false);
			}
		}
	}

   /**
	* Implementation of the standard load(IMANProperty) API for property components. 
	* Sets the property display text and calls the underlying components' load methods.
	* @param	property	the iman property to display
	*/
	public void load(IMANProperty property) throws Exception 
	{
		nameLabel.load(property);
		lovButton.load(property);
		if(getBordered())
		{
			titleBorder.setTitle(nameLabel.getText());
			if(!lovButton.descriptor.isDisplayable())
			{
				setVisible(false);
			}
		}
	}

   /**
	* Implementation of the standard load(IMANComponentType) API for property components. 
	* Sets the property display text and calls the underlying components' load methods.
	* @param	type	the iman component type object
	*/
	public void load(IMANComponentType type) throws Exception
	{
		// A null type is ignored and the display is left as it was. The lookup uses getProperty,
		// so setProperty must be called first.
		if (null != type)
		{
			load(type.getPropertyDescriptor(getProperty()));
		}
	}

   /**
	* Implementation of the standard load(IMANPropertyDescriptor) API for property components. Sets the property display text and 
	* calls the underlying components' load methods.
	* @param	descriptor	the iman property descriptor to display
	*/
	public void load(IMANPropertyDescriptor descriptor) throws Exception
	{
		nameLabel.load(descriptor);
		lovButton.load(descriptor);
		if(getBordered())
		{
			titleBorder.setTitle(nameLabel.getText());
			// Checks the descriptor argument rather than the button's field, unlike the other two
			// load methods.
			if(!descriptor.isDisplayable())
			{
				setVisible(false);
			}
		}
	}

   /**
	* Implementation of the standard save(IMANComponent) API for property components. Applies the property value of
	* the user interface component to the specified component. 
	* @param		component		the component to update
	*/
	public void save(IMANComponent component) throws Exception
	{
		// Saving goes through the button only; the name label holds no value.
		lovButton.save(component);
	}

   /**
	* Implementation of the standard save(IMANProperty) API for property components. Applies the property value of
	* the user interface component to the specified property.
	* @param	property	the property to update
	*/
	public void save(IMANProperty property) throws Exception
	{
		lovButton.save(property);
	}

   /**
	* Implementation of the standard saveProperty(IMANComponent) API for property components. Applies the property value of the user interface 
	* component to the specified component. This is used for buffered components.
	* @param	component	the component whose property value is to be applied
	*/
	public IMANProperty saveProperty(IMANComponent component) throws Exception
	{
		// Returns the button's result unchanged.
		return lovButton.saveProperty(component);
	}

   /**
	* Implementation of the standard saveProperty(IMANProperty) API for property components. Applies the property value of the user interface 
	* component to the specified property. This is used for buffered components.
	* @param	property	the property whose value is to be updated
	*/
	public IMANProperty saveProperty(IMANProperty property) throws Exception
	{
		return lovButton.saveProperty(property);
	}

   /**
	* Implementation of the standard getPropertyToSave(IMANComponent) API for property components.
	* This is used for buffered components.
	* @param	component	the component whose property value is to be saved
	*/
	public IMANProperty getPropertyToSave(IMANComponent component) throws Exception
	{
		return lovButton.getPropertyToSave(component);
	}

   /**
	* Implementation of the standard getPropertyToSave(IMANProperty) API for property components. 
	* @param	property	the property whose value is to be saved
	*/
	public IMANProperty getPropertyToSave(IMANProperty property) throws Exception
	{
		return lovButton.getPropertyToSave(property);
	}

   /**
	* Implementation of the standard isPropertyModified(IMANComponent) API for property components. 
	* Used for checking whether the property has been modified by means of a setProperty() call on the underlying IMANComponent.
	* @param	component	the component to verify
	*/
	public boolean isPropertyModified(IMANComponent component) throws Exception
	{
		return lovButton.isPropertyModified(component);
	}

   /**
	* Implementation of the standard isPropertyModified(IMANProperty) API for property components. Used for checking whether the property has 
	* been modified by means of a propertySet() call on the underlying IMANProperty or a setProperty() call on its underlying IMANComponent.
	* @param	property	the property to verify
	*/
	public boolean isPropertyModified(IMANProperty property) throws Exception
	{
		return lovButton.isPropertyModified(property);
	}
}
