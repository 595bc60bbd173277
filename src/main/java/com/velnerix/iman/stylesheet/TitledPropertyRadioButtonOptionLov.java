package com.velnerix.iman.stylesheet;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.util.VerticalLayout;

import javax.swing.border.TitledBorder;

/**
 * TitledPropertyRadioButtonOptionLov
 */

public class TitledPropertyRadioButtonOptionLov extends javax.swing.JPanel implements InterfaceTitledPropertyComponent,InterfaceBufferedPropertyComponent
{
    /**
     * The border replaces the name label for showing the property name; setBordered keeps the two
     * in step.
     */
    protected boolean bordered = false;
    protected TitledBorder titleBorder;
    
    protected PropertyNameLabel nameLabel;
    protected PropertyRadioButtonOptionLov rbOptionLov;
    
    /**
     * Constructs a TitledPropertyRadioButtonOptionLov object
     */
    public TitledPropertyRadioButtonOptionLov() 
	{
        super(new VerticalLayout(0,0,0,0,0));
        setOpaque(false);
        nameLabel = new PropertyNameLabel();
        rbOptionLov = new PropertyRadioButtonOptionLov();

        // The title stays empty until a load made while bordered copies the label text into it.
        titleBorder=javax.swing.BorderFactory.createTitledBorder("");
        
        add("top.nobind.left.top", nameLabel);
        // The control's constraint starts with "unbound" where the label's starts with "top".
        add("unbound.bind.left.top", rbOptionLov);
    }

    /**
     * Sets the property of the UIF component
     * @param property The name of the property that this UIF component is binded to
     */
    public void setProperty(String property) 
	{
        // The label and the option control must share one property name, since both load from it.
        nameLabel.setProperty(property);
        rbOptionLov.setProperty(property);
    }
    
    /**
     * Returns the property of the UIF component
     * @return the property name of this UIF component
     */
    public String getProperty() 
	{
        // The name is read back from the option control only.
        return (rbOptionLov.getProperty());
    }
    
    /**
     * Returns the value the mandatory
     */
    public boolean getMandatory() 
	{
        return(rbOptionLov.getMandatory());
    }
    
    public void setMandatory(boolean mandatory)
    {
        rbOptionLov.setMandatory(mandatory);
    }
    
    public boolean isMandatory()
    {
        return(rbOptionLov.isMandatory());
    }
    
    /**
     * Sets whether this UIF component can be modified by the user
     * @param modifiable If true, then this UIF component can be modifiable by the user
     */
    public void setModifiable(boolean modifiable) 
	{
        rbOptionLov.setModifiable(modifiable);
    }
    
    /**
     * Returns whether this UIF component can be modified by the user
     * @return modifiable If true, then this UIF component can be modifiable by the user
     */
    public boolean getModifiable() 
	{
        return(rbOptionLov.getModifiable());
    }
    
    /**
     * Sets whether this UIF component needs to be bordered
     * @param bordered whether this UIF component needs to be bordered
     */
    public void setBordered(boolean bordered) 
	{
        this.bordered=bordered;
        // The border and the label are exclusive. The title is only refreshed by load, so set this
        // before loading.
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

    public PropertyRadioButtonOptionLov getRadioButtonOptionLov() 
	{
        return rbOptionLov;
    }
    public PropertyNameLabel getNameLabel() 
	{
        return nameLabel;
    }
    public void setVisible(boolean status)
    {
        super.setVisible(status);
    }
    public Object getEditableValue()
    {
        return rbOptionLov.getEditableValue();
    }
    public void setUIFValue(Object value)
    {
        rbOptionLov.setUIFValue(value);
    }
    /**
     * A null type does nothing. Otherwise the descriptor is found by the current property name,
     * which must already be set.
     */
    public void load(IMANComponentType component) throws Exception
    {
        if(component!=null)
        {
            load(component.getPropertyDescriptor(getProperty()));
        }
    }
    public void load(IMANPropertyDescriptor descriptor) throws Exception
    {
        nameLabel.load(descriptor);
        rbOptionLov.load(descriptor);
        // A non-displayable property hides the panel only when bordered. No load shows it again
        // afterwards.
        if(getBordered())
        {
            titleBorder.setTitle(nameLabel.getText());
            if(!descriptor.isDisplayable())
            {
                setVisible(false);
            }
        }
    }
    public void load(IMANComponent component) throws Exception
    {
        // Both children load before the check, which reads the descriptor the option control holds
        // after loading.
        nameLabel.load(component);
        rbOptionLov.load(component);
        if(getBordered())
        {
            titleBorder.setTitle(nameLabel.getText());
            if(!rbOptionLov.descriptor.isDisplayable())
            {
                setVisible(false);
            }
        }
    }
    public void load(IMANProperty property) throws Exception
    {
        nameLabel.load(property);
        rbOptionLov.load(property);
        if(getBordered())
        {
            titleBorder.setTitle(nameLabel.getText());
            if(!rbOptionLov.descriptor.isDisplayable())
            {
                setVisible(false);
            }
        }
    }
    /**
     * Saving and modification checks go to the option control alone; the label is never saved.
     */
    public void save(IMANComponent component) throws Exception
    {
        rbOptionLov.save(component);
    }
    public void save(IMANProperty property) throws Exception
    {
        rbOptionLov.save(property);
    }
    public IMANProperty saveProperty(IMANComponent component) throws Exception
    {
        return(rbOptionLov.saveProperty(component));
    }
    public IMANProperty saveProperty(IMANProperty property) throws Exception
    {
        return(rbOptionLov.saveProperty(property));
    }
    public IMANProperty getPropertyToSave(IMANComponent component) throws Exception
    {
        return(rbOptionLov.getPropertyToSave(component));
    }
    public IMANProperty getPropertyToSave(IMANProperty property) throws Exception
    {
        return(rbOptionLov.getPropertyToSave(property));
    }
    public boolean isPropertyModified(IMANComponent component) throws Exception
    {
        return(rbOptionLov.isPropertyModified(component));
    }
    public boolean isPropertyModified(IMANProperty property) throws Exception
    {
        return(rbOptionLov.isPropertyModified(property));
    }
}
