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
 * Compound component consisting of a PropertyLOVUIComponent and a PropertyNameLabel.
 * The default alignment between the name label and the component is that the name label
 * is displayed above the component. The compound component may be made bordered.
 * The default setting for a compound component is to be non-bordered.
 */
public class TitledPropertyLOVUIComponent
		extends JPanel
		implements InterfaceTitledPropertyComponent,
		InterfaceBufferedPropertyComponent
{
	/**
	 * The flag starts false, so the name label shows by default. Value, mandatory and modifiable
	 * calls go to lovUI; naming flags go to nameLabel.
	 */
	protected boolean bordered = false;
	/**
	 * Built once with an empty title. Only a load run while bordered fills it, so
	 * setBordered(true) must come before load.
	 */
	protected TitledBorder titleBorder;
	protected PropertyNameLabel nameLabel;
	protected PropertyLOVUIComponent lovUI;

	/**
	 * Public no-argument default constructor for use with BeanBox like builders.
	 * Its vertical spacing factor is set to 0 so that the component and its name label
	 * is displayed contiguously. In addition, the sub-components display hints 
	 * set at design time is respected e.g. the fixed button sizes will be maintained.
	 */
	public TitledPropertyLOVUIComponent()
	{
		super(new VerticalLayout(0, 0, 0, 0, 0));
		// Non-opaque, so the parent's background shows around the label and lovUI.
		setOpaque(false);
		nameLabel = new PropertyNameLabel();
		lovUI = new PropertyLOVUIComponent();
		titleBorder = BorderFactory.createTitledBorder("");
		// Added before lovUI, matching the label-above arrangement; keep this order with these
		// constraint strings.
		add("top.nobind.left.top", nameLabel);
		add("top.bind.left.top", lovUI);
	}

	/**
	 * Sets the property association for display and for the property component contained in it. 
	 */
	public void setProperty(String property)
	{
		// Both children get the same name; getProperty reads it back from lovUI alone.
		nameLabel.setProperty(property);
		lovUI.setProperty(property);
	}

	/**
	 * Returns the name of the associated property.
	 */
	public String getProperty()
	{
		return lovUI.getProperty();
	}

	/**
	 * Returns the mandatory attribute setting of buffered components.
	 */
	public boolean getMandatory()
	{
		// Forwards to isMandatory, so getMandatory and isMandatory always return the same value
		// here.
		return lovUI.isMandatory();
	}

	/**
	* "Smart" property component method for setting the mandatory attribute setting.
	* @param mandatory - The mandatory attribute setting of the lov button.
	*/
	public void setMandatory( boolean mandatory )
	{
		lovUI.setMandatory( mandatory );
	}

	/**
	* Returns the mandatory attribute setting of the button.
	*/
	public boolean isMandatory()
	{
		return lovUI.isMandatory();
	}

	/**
	* Sets the display name of the associated LOV to display in the display portion of the button. If this name is already set (on load) by the LOV
	* name of the property, it will be overridden by this setting when it is set explicitly.
	*/
	public void setLovName( String lovName )
	{
		lovUI.setLovName( lovName );
	}

	/**
	* Returns the property's LOV name.
	*/
	public String getLovName()
	{
		return lovUI.getLovName();
	}

	/**
	* Sets the modifiable status i.e. whether or not the display of property label needs to be modifiable indicating that
	* its underlying property is modifiable or not.
	*/
	public void setModifiable( boolean modifiable )
	{
		lovUI.setModifiable( modifiable );
	}

	/**
	* Returns the modifiable status of the underlying property.
	*/
	public boolean getModifiable()
	{
		return lovUI.getModifiable();
	}

	/**
	* Sets the displayable name status i.e. whether or not the display of property label needs to be the display name,
	* an optional colon added by default.
	*/
	public void setDisplayableName( boolean displayableName )
	{
		nameLabel.setDisplayableName( displayableName );
	}

	/**
	* Returns the "displayableName" property value. If this property value is true, display name is used for display text.
	* Otherwise the untranslated name of the model object is used for the display text.
	*/
	public boolean getDisplayableName()
	{
		return nameLabel.getDisplayableName();
	}

	/**
	* Sets whether ":" (colon) should be present at the end of the label e.g. "Serial No:".
	*/
	public void setColon( boolean colon )
	{
		nameLabel.setColon( colon );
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
	*/
	public void setLOVButtonBackground( Color color )
	{
		// Sets lovUI's background only. The panel stays non-opaque, so its surroundings keep the
		// parent's color.
		lovUI.setBackground( color );
	}

	/**
	* Gets the button's background color
	*/
	public Color getLOVButtonBackground()
	{
		return lovUI.getBackground();
	}

	/**
	 * "Smart" property component method for setting the bordered attribute. This has
	 * the effect of changing the property name display text so that its displayed on
	 * a titled border surrounding the user interface component.
	 * @param bordered - Whether to display property name in border.
	 */

	public void setBordered( boolean bordered )
	{
		this.bordered = bordered;
		if ( this.bordered ) {
			// As in TitledPropertyLOVButton, the title border wraps the inner component, not the
			// whole panel.
			lovUI.setBorder( titleBorder );
			// Hidden so the name is not shown twice, once in the label and once in the border
			// title.
			nameLabel.setVisible( false );
		}
		else {
			// Null removes any border lovUI had, not only the title border.
			lovUI.setBorder( null );
			nameLabel.setVisible( true );
		}
	}

	/**
	 *  Tests whether the property name display text has been set to display on a titled border.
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
	 */
	public PropertyLOVUIComponent getLOVUIComponent()
	{
		return lovUI;
	}

	/**
	 * Implementation of a Predefined and Pure property component method.
	 * Returns the property name label being used in this compound component.
	 * Used when access to the underlying property label being used is 
	 * needed anywhere.
	 */
	public PropertyNameLabel getNameLabel()
	{
		return nameLabel;
	}

	/**
	 * Only forwards to JPanel. The load methods hide the panel through this call, so an override
	 * here sees them.
	 */
	public void setVisible( boolean visible )
	{
		super.setVisible( visible );
	}

	/**
	 * Returns the editable value of the underlying property being processed. 
	 * This must be done to allow the handling of constraint check processing 
	 * for the property.
	 */
	public Object getEditableValue()
	{
		return lovUI.getEditableValue();
	}

	/**
	 * Used to set the values from the application down into the lov component.
	 * @param value - An Object representing the string value of the property value 
	 */

	public void setUIFValue( Object value )
	{
		lovUI.setUIFValue( value );
	}

	/**
	 * Implementation of the standard load(IMANComponent) API
	 * for property components. Sets the property display text and calls
	 * the underlying components' load methods.
	 * @param component - Iman component whose property to process
	 */
	public void load( IMANComponent component ) throws Exception
	{
		// Label first, because the bordered branch copies its freshly loaded text into the title.
		nameLabel.load( component );
		lovUI.load( component );
		// Only bordered mode updates the title or hides the panel; an unbordered panel stays
		// visible even for a non-displayable property.
		if ( getBordered() ) {
			titleBorder.setTitle( nameLabel.getText() );
			// Reads the descriptor field set by lovUI.load; a null field throws
			// NullPointerException. No load shows the panel again once it is hidden.
			if ( !lovUI.descriptor.isDisplayable() )
				setVisible( false );
		}
	}

	/**
	 * Implementation of the standard load(IMANProperty) API
	 * for property components. Sets the property display text and calls
	 * the underlying components' load methods.
	 * @param property - Iman property to display
	 */
	public void load( IMANProperty property ) throws Exception 
	{
		nameLabel.load( property );
		lovUI.load( property );
		if ( getBordered() ) {
			titleBorder.setTitle( nameLabel.getText() );
			if ( !lovUI.descriptor.isDisplayable() )
				setVisible( false );
		}
	}

	/**
	 * Implementation of the standard load(IMANComponentType) API
	 * for property components. Sets the property display text and calls
	 * the underlying components' load methods.
	 * @param type - Iman component type object
	 */
	public void load( IMANComponentType type ) throws Exception
	{
		// A null type is ignored. The descriptor is found by getProperty, so setProperty must come
		// first.
		if (null != type)
			load(type.getPropertyDescriptor(getProperty()));
	}

	/**
	 * Implementation of the standard load(IMANPropertyDescriptor) API
	 * for property components. Sets the property display text and calls
	 * the underlying components' load methods.
	 * @param descriptor - Iman property descriptor to display
	 */
	public void load( IMANPropertyDescriptor descriptor ) throws Exception
	{
		nameLabel.load( descriptor );
		lovUI.load( descriptor );
		if ( getBordered() ) {
			titleBorder.setTitle( nameLabel.getText() );
			// Checks the argument directly instead of lovUI's descriptor field.
			if ( !descriptor.isDisplayable() )
				setVisible( false );
		}
	}

	/**
	 * Implementation of the standard save(IMANComponent) API
	 * for property components. Applies the property value of
	 * the user interface component to the specified component.
	 * @param component - The component to update
	 */
	public void save( IMANComponent component ) throws Exception
	{
		// Only lovUI holds a value; the name label takes no part in saving.
		lovUI.save( component );
	}

	/**
	 * Implementation of the standard save(IMANProperty) API
	 * for property components. Applies the property value of
	 * the user interface component to the specified property.
	 * @param property - The property to update
	 */
	public void save( IMANProperty property ) throws Exception
	{
		lovUI.save( property );
	}

	/**
	 * Implementation of the standard saveProperty(IMANComponent) API
	 * for property components. Applies the property value of
	 * the user interface component to the specified component.
	 * This is used for buffered components.
	 * @param component - The component to update
	 */
	public IMANProperty saveProperty( IMANComponent component ) throws Exception
	{
		// Returns lovUI's result unchanged.
		return lovUI.saveProperty( component );
	}

	/**
	 * Implementation of the standard saveProperty(IMANProperty) API
	 * for property components. Applies the property value of
	 * the user interface component to the specified property.
	 * This is used for buffered components.
	 * @param property - The property to update
	 */
	public IMANProperty saveProperty( IMANProperty property ) throws Exception
	{
		return lovUI.saveProperty( property );
	}

	/**
	 * Implementation of the standard getPropertyToSave(IMANComponent) API
	 * for property components. This is used for buffered components.
	 * @param component - The component to update
	 */
	public IMANProperty getPropertyToSave( IMANComponent component ) throws Exception
	{
		return lovUI.getPropertyToSave( component );
	}

	/**
	 * Implementation of the standard getPropertyToSave(IMANProperty) API
	 * for property components. This is used for buffered components.
	 * @param property - The property to update
	 */
	public IMANProperty getPropertyToSave( IMANProperty property ) throws Exception
	{
		return lovUI.getPropertyToSave( property );
	}

	/**
	 * Implementation of the standard isPropertyModified(IMANComponent) API
	 * for property components. Used for checking whether the property has
	 * been modifed by means of a setProperty() call on the underlying IMANComponent.
	 * @param component - The component to verify
	 */
	public boolean isPropertyModified( IMANComponent component ) throws Exception
	{
		return lovUI.isPropertyModified( component );
	}

	/**
	 * Implementation of the standard isPropertyModified(IMANProperty) API
	 * for property components. Used for checking whether the property has
	 * been modifed by means of a setValue() call on the underlying IMANProperty
	 * or a setProperty() call on its underlying IMANComponent.
	 * @param property - The property to verify
	 */
	public boolean isPropertyModified( IMANProperty property ) throws Exception
	{
		return lovUI.isPropertyModified( property );
	}
}
