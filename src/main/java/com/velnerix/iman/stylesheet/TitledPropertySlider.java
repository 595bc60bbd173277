package com.velnerix.iman.stylesheet;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;

import javax.swing.border.TitledBorder;

/**
 * TitledPropertySlider
 */

public class TitledPropertySlider extends javax.swing.JPanel implements InterfaceTitledPropertyComponent,InterfaceBufferedPropertyComponent
{
    /**
     * The border and the name label are two ways of showing the property name; setBordered shows
     * exactly one of them.
     */
    protected boolean bordered = false;
    protected TitledBorder titleBorder;
    
    protected PropertyNameLabel nameLabel;
    protected PropertySlider slider;
    
    public TitledPropertySlider() 
	{
        // Not opaque, so only the slider's own background, if any, is painted over the parent.
        super(new VerticalLayout(0,0,0,0,0));
        setOpaque(false);
        nameLabel = new PropertyNameLabel();
        slider = new PropertySlider();

        // The title starts empty and is filled only by a load while bordered, from the label text.
        titleBorder=javax.swing.BorderFactory.createTitledBorder("");
        
        add("top.nobind.left.top", nameLabel);
        add("top.bind.left.top", slider);
    }

    /**
     * Sets the property of the UIF component
     * @param property The name of the property that this UIF component is binded to
     */
    public void setProperty(String property) 
	{
        // The label and the slider must share one property name, since both load from it.
        nameLabel.setProperty(property);
        slider.setProperty(property);
    }
    
    /**
     * Returns the property of the UIF component
     * @return the property name of this UIF component
     */
    public String getProperty() 
	{
        // The name is read back from the slider only.
        return (slider.getProperty());
    }
    
    /**
     * isMandatory and getMandatory both forward to the slider, so either getter reflects
     * setMandatory.
     */
    public boolean isMandatory()
    {
        return(slider.isMandatory());
    }
    public void setMandatory(boolean mandatory)
    {
        slider.setMandatory(mandatory);
    }
    public boolean getMandatory()
    {
        return(slider.getMandatory());
    }

    /**
     * Sets whether this UIF component can be modified by the user
     * @param modifiable If true, then this UIF component can be modifiable by the user
     */
    public void setModifiable(boolean modifiable) 
	{
        slider.setModifiable(modifiable);
    }
    
    /**
     * Returns whether this UIF component can be modified by the user
     * @return modifiable If true, then this UIF component can be modifiable by the user
     */
    public boolean getModifiable() 
	{
        return(slider.getModifiable());
    }

    /**
     * Sets whether this UIF component needs to be bordered
     * @param bordered whether this UIF component needs to be bordered
     */
    public void setBordered(boolean bordered) 
	{
        this.bordered=bordered;
        // The border and the label are exclusive. The border title is only set during load, so
        // call this before loading or the title stays as it was.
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

    /**
     * Set the background color of the slider
     */
    public void setSliderBackground(Color background) 
	{
        slider.setBackground(background);
    }
    
    /**
     * Get the background color of the slider
     */
    public Color getSliderBackgroud() 
	{
        return(slider.getBackground());
    }
    
    /**
     * Set the minimum value
     */
    public void setMinimum(int min) 
	{
        // The minimum, maximum and value are forwarded as given; no range check is made here.
        slider.setMinimum(min);
    }
    
    /**
     * Returns the minimum value
     */
    public int getMinimum() 
	{
        return(slider.getMinimum());
    }
    
    /**
     * Set the maximum value
     */
    public void setMaximum(int max)
	{
        slider.setMaximum(max);
    }
    
    /**
     * Returns the maximum value
     */
    public int getMaximum() 
	{
        return(slider.getMaximum());
    }
    
    /**
     * Set the Orientation
     */
    public void setOrientation(int orientation) 
	{
        slider.setOrientation(orientation);
    }
    
    /**
     * Returns the Orientation
     */
    public int getOrientation() 
	{
        return(slider.getOrientation());
    }
    
    /**
     * Sets the Current Slider Value
     */
    public void setValue(int value) 
	{
        // This sets the slider position directly. Persisting goes through save, not through this
        // value.
        slider.setValue(value);
    }
    
    /**
     * Returns the Current Slider Value
     */
    public int getValue() 
	{
        return(slider.getValue());
    }
    
    /**
     * Sets whether the slider is inverted
     */
    public void setInverted(boolean inverted) 
	{
        slider.setInverted(inverted);
    }
    
    /**
     * Returns whether the slider is inverted
     */
    public boolean getInverted() 
	{
        return(slider.getInverted());
    }
    
    /**
     * Sets whether to Paint Labels in Slider or not
     */
    public void setPaintLabels(boolean paintLabels) 
	{
        slider.setPaintLabels(paintLabels);
    }
    
    /**
     * Returns whether to Paint Labels in Slider or not
     */
    public boolean getPaintLabels() 
	{
        return(slider.getPaintLabels());
    }
    
    /**
     * Sets whether to Paint Ticks in Slider or not
     */
    public void setPaintTicks(boolean paintTicks) 
	{
        slider.setPaintTicks(paintTicks);
    }
    
    /**
     * Returns whether to Paint Ticks in Slider or not
     */
    public boolean getPaintTicks() 
	{
        return(slider.getPaintTicks());
    }
    
    /**
     * Sets whether to Paint Track of Slider or not
     */
    public void setPaintTrack(boolean paintTrack) 
	{
        slider.setPaintTrack(paintTrack);
    }
    
    /**
     * Returns whether to Paint Track of Slider or not
     */
    public boolean getPaintTrack() 
	{
        return(slider.getPaintTrack());
    }
    
    /**
     * Sets the major Tick Spacing
     */
    public void setMajorTickSpacing(int majorTickSpacing) 
	{
        slider.setMajorTickSpacing(majorTickSpacing);
    }
    
    /**
     * Returns the major Tick Spacing
     */
    public int getMajorTickSpacing() 
	{
        return(slider.getMajorTickSpacing());
    }
    
    /**
     * Sets the minor Tick Spacing
     */
    public void setMinorTickSpacing(int minorTickSpacing) 
	{
        slider.setMinorTickSpacing(minorTickSpacing);
    }
    
    /**
     * Returns the minor Tick Spacing
     */
    public int getMinorTickSpacing() 
	{
        return(slider.getMinorTickSpacing());
    }
    
    public PropertySlider getSlider() 
	{
        return slider;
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
        return slider.getEditableValue();
    }
    public void setUIFValue(Object value)
    {
        slider.setUIFValue(value);
    }
    public void load(IMANComponent component) throws Exception
    {
        // The label and the slider load first, so the label text is ready for the title and the
        // slider's descriptor is ready for the displayable check.
        nameLabel.load(component);
        slider.load(component);
        // Only a bordered panel hides itself for a non-displayable property. No load ever shows it
        // again, so a hidden panel stays hidden through later loads.
        if(getBordered())
        {
            titleBorder.setTitle(nameLabel.getText());
            if(!slider.descriptor.isDisplayable())
            {
                setVisible(false);
            }
        }
    }
    public void load(IMANProperty property) throws Exception
    {
        nameLabel.load(property);
        slider.load(property);
        if(getBordered())
        {
            titleBorder.setTitle(nameLabel.getText());
            if(!slider.descriptor.isDisplayable())
            {
                setVisible(false);
            }
        }
    }
    public void load(IMANComponentType component) throws Exception
    {
        // A null type is ignored. Otherwise the descriptor is looked up by the current property
        // name, so setProperty must already have been called.
        if(component!=null)
        {
            load(component.getPropertyDescriptor(getProperty()));
        }
    }
    public void load(IMANPropertyDescriptor descriptor) throws Exception
    {
        nameLabel.load(descriptor);
        slider.load(descriptor);
        if(getBordered())
        {
            titleBorder.setTitle(nameLabel.getText());
            // The passed descriptor is checked here instead of the slider's copy.
            if(!descriptor.isDisplayable())
            {
                setVisible(false);
            }
        }
    }
    /**
     * Only the slider is saved or checked for changes; the label is display only.
     */
    public void save(IMANComponent component) throws Exception
    {
        slider.save(component);
    }
    public void save(IMANProperty property) throws Exception
    {
        slider.save(property);
    }
    public IMANProperty saveProperty(IMANComponent component) throws Exception
    {
        return(slider.saveProperty(component));
    }
    public IMANProperty saveProperty(IMANProperty property) throws Exception
    {
        return(slider.saveProperty(property));
    }
    public IMANProperty getPropertyToSave(IMANComponent component) throws Exception
    {
        return(slider.getPropertyToSave(component));
    }
    public IMANProperty getPropertyToSave(IMANProperty property) throws Exception
    {
        return(slider.getPropertyToSave(property));
    }
    public boolean isPropertyModified(IMANComponent component) throws Exception
    {
        return(slider.isPropertyModified(component));
    }
    public boolean isPropertyModified(IMANProperty property) throws Exception
    {
        return(slider.isPropertyModified(property));
    }

}
