package com.velnerix.iman.stylesheet;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;

import javax.swing.border.TitledBorder;

/**
 * TitledPropertyRadioButton
 */

public class TitledPropertyRadioButton extends javax.swing.JPanel implements InterfaceTitledPropertyComponent,InterfaceBufferedPropertyComponent
{
    /**
     * The border takes over from the name label as the place the property name is shown.
     * setBordered always switches the border and the label's visibility together.
     */
    protected boolean bordered = false;
    protected TitledBorder titleBorder;
    
    protected PropertyNameLabel nameLabel;
    protected PropertyRadioButton radioButton;
    
    /**
     * Constructs a TitledPropertyRadioButton object
     */
    public TitledPropertyRadioButton() 
	{
        super(new VerticalLayout(0,0,0,0,0));
        // Not opaque, so the parent's background shows through around the label and the button.
        setOpaque(false);
        nameLabel = new PropertyNameLabel();
        radioButton = new PropertyRadioButton();

        // Starts with an empty title. Only a load made while bordered fills it in, from the label
        // text.
        titleBorder=javax.swing.BorderFactory.createTitledBorder("");
        
        add("top.nobind.left.top", nameLabel);
        add("top.bind.left.top", radioButton);
    }

    /**
     * Sets the property of the UIF component
     * @param propertyName The name of the property that this UIF component is binded to
     */
    public void setProperty(String propertyName) 
	{
        // The label and the button must carry the same name, because each of them loads from it.
        nameLabel.setProperty(propertyName);
        radioButton.setProperty(propertyName);
    }
    
    /**
     * Returns the property of the UIF component
     * @return the property name of this UIF component
     */
    public String getProperty() 
	{
        // The name is read back from the button only; the label's copy is never returned.
        return (radioButton.getProperty());
    }
    
    /**
     * Sets the selected value
     * @param selectedValue the selected value selected
     */
    public void setSelectedValue(String selectedValue) 
	{
        radioButton.setSelectedValue(selectedValue);
    }
    
    /**
     * @return the selected value
     */
    public String getSelectedValue() 
	{
        return (radioButton.getSelectedValue());
    }
    
    /**
     * Sets the deselected value
     * @param deselectedValue the deselected value
     */
    public void setDeselectedValue(String deselectedValue) 
	{
        radioButton.setDeselectedValue(deselectedValue);
    }
    
    /**
     * @return the deselected value
     */
    public String getDeselectedValue() 
	{
        return (radioButton.getDeselectedValue());
    }
    
    /**
     * Sets whether the value is saved only when the radio button is selected
     * @param saveOnlyWhenSelected if true, save only when selected
     */
    public void setSaveOnlyWhenSelected(boolean saveOnlyWhenSelected) 
	{
        radioButton.setSaveOnlyWhenSelected(saveOnlyWhenSelected);
    }
    
    /**
     * @return whether the value is saved only when the radio button is selected
     */
    public boolean getSaveOnlyWhenSelected() 
	{
        return(radioButton.getSaveOnlyWhenSelected());
    }
    
    /**
     * Sets whether this UIF component can be modified by the user
     * @param modifiable If true, then this UIF component can be modifiable by the user
     */
    public void setModifiable(boolean modifiable) 
	{
        radioButton.setModifiable(modifiable);
    }
    
    /**
     * Returns whether this UIF component can be modified by the user
     * @return modifiable If true, then this UIF component can be modifiable by the user
     */
    public boolean getModifiable() 
	{
        return(radioButton.getModifiable());
    }
    
    /**
     * Sets the value of whether this UIF component needs to display its name
     * @param displayableName value of whether this UIF component displays its name
     */
    public void setDisplayableName(boolean displayableName) 
	{
        nameLabel.setDisplayableName(displayableName);
    }
    
    /**
     * Returns the value of whether this UIF component needs to display its name
     * @return displayableName value of whether this UIF component displays its name
     */
    public boolean getDisplayableName() 
	{
        return(nameLabel.getDisplayableName());
    }
    
    /**
     * Sets whether this UIF component needs to be bordered
     * @param bordered whether this UIF component needs to be bordered
     */
    public void setBordered(boolean bordered) 
	{
        this.bordered=bordered;
        // The border and the label are exclusive, so the name appears once. The border title is
        // left as it is until the next load, so call this before loading for the title to show.
        if(this.bordered)
		{
            setBorder(titleBorder);
            nameLabel.setVisible(false);
        }
        else
		{
            setBorder(null);
            nameLabel.setVisible(true);
        }
    }
    
    /**
     * Returns whether this UIF component has a border or not.
     * @return bordered if this UIF component has a border
     */
    public boolean getBordered() 
	{
        return(bordered);
    }

    /**
     * Sets whether a colon need to be displayed along with the displayName
     * @param colon If true, a colon is displayed in the Label
     */
    public void setColon(boolean colon) 
	{
        nameLabel.setColon(colon);
    }
    
    /**
     * Returns whether a colon is need to be displayed
     */
    public boolean getColon() 
	{
        return(nameLabel.getColon());
    }

    public void setText(String text) 
	{
        radioButton.setText(text);
    }
    
    public String getText()
    {
        return radioButton.getText();
    }
    public void setSelected(boolean state)
    {
        radioButton.setSelected(state);
    }
    public boolean isSelected()
    {
        return radioButton.isSelected();
    }
    
    /**
     * Set the background color of the radio button
     * @param background the background color
     */
    public void setRadioButtonBackground(Color background) 
	{
        radioButton.setBackground(background);
    }
    
	/**
     * Get the background color of the radio button
     * @return background the background color
     */
    public Color getRadioButtonBackground() 
	{ 
        return (radioButton.getBackground());
    }
    
    public PropertyRadioButton getRadioButton() 
	{
        return radioButton;
    }
    public PropertyNameLabel getNameLabel() 
	{
        return nameLabel;
    }

    /**
     * Returns the value the mandatory
     */
    public boolean getMandatory() 
	{
        return(radioButton.getMandatory());
    }
    
    public void setMandatory(boolean mandatory)
    {
        radioButton.setMandatory(mandatory);
    }
    public boolean isMandatory()
    {
        return(radioButton.isMandatory());
    }
    public void setVisible(boolean status)
    {
        super.setVisible(status);
    }
    public Object getEditableValue()
    {
        return radioButton.getEditableValue();
    }
    public void setUIFValue(Object value)
    {
        radioButton.setUIFValue(value);
    }
    /**
     * The label and the button load first. The border title is taken from the label text, and the
     * displayable check reads the descriptor the button holds after its own load.
     */
    public void load(IMANComponent component) throws Exception
    {
        nameLabel.load(component);
        radioButton.load(component);
        // Only a bordered panel hides itself for a non-displayable property; an unbordered one
        // stays visible. No load calls setVisible(true), so a panel hidden once stays hidden
        // through later loads.
        if(getBordered())
        {
            titleBorder.setTitle(nameLabel.getText());
            if(!radioButton.descriptor.isDisplayable())
            {
                setVisible(false);
            }
        }
    }
    public void load(IMANComponentType component) throws Exception
    {
        // A null type is ignored and leaves both children as they were. Otherwise the descriptor
        // is looked up by the current property name, so setProperty must be called first.
        if(component!=null)
        {
            load(component.getPropertyDescriptor(getProperty()));
        }
    }
    public void load(IMANPropertyDescriptor descriptor) throws Exception
    {
        nameLabel.load(descriptor);
        radioButton.load(descriptor);
        if(getBordered())
        {
            titleBorder.setTitle(nameLabel.getText());
            // This overload checks the passed descriptor directly rather than the button's copy.
            if(!descriptor.isDisplayable())
            {
                setVisible(false);
            }
        }
    }
    public void load(IMANProperty property) throws Exception
    {
        nameLabel.load(property);
        radioButton.load(property);
        if(getBordered())
        {
            titleBorder.setTitle(nameLabel.getText());
            if(!radioButton.descriptor.isDisplayable())
            {
                setVisible(false);
            }
        }
    }
    /**
     * Only the button's value is saved; the label takes no part in saving or modification checks.
     */
    public void save(IMANComponent component) throws Exception
    {
        radioButton.save(component);
    }
    public void save(IMANProperty property) throws Exception
    {
        radioButton.save(property);
    }
    public IMANProperty saveProperty(IMANComponent component) throws Exception
    {
        return(radioButton.saveProperty(component));
    }
    public IMANProperty saveProperty(IMANProperty property) throws Exception
    {
        return(radioButton.saveProperty(property));
    }
    public IMANProperty getPropertyToSave(IMANComponent component) throws Exception
    {
        return(radioButton.getPropertyToSave(component));
    }
    public IMANProperty getPropertyToSave(IMANProperty property) throws Exception
    {
        return(radioButton.getPropertyToSave(property));
    }
    public boolean isPropertyModified(IMANComponent component) throws Exception
    {
        return(radioButton.isPropertyModified(component));
    }
    public boolean isPropertyModified(IMANProperty property) throws Exception
    {
        return(radioButton.isPropertyModified(property));
    }
}
