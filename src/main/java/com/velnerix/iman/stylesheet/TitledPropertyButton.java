/*
 * Shows one property as a name label stacked above a PropertyButton, with bordered mode and label
 * options that behave as in the titled array. Loads fill the label and the button. When bordered,
 * they copy the label text into the border title and hide the panel for a non-displayable
 * property. Caption and background calls go straight to the button, saves do nothing, and
 * modification checks return false.
 */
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

public class TitledPropertyButton extends JPanel 
	implements InterfaceTitledPropertyComponent
{
    protected boolean bordered = false;
    /**
     * Created with an empty title and filled from the label text on each load while bordered.
     */
    protected TitledBorder titleBorder;
	protected PropertyNameLabel nameLabel;
	protected PropertyButton button;

	public TitledPropertyButton()
	{
		super(new VerticalLayout(0, 0, 0, 0, 0));
		setOpaque(false);
		nameLabel = new PropertyNameLabel();
		button = new PropertyButton();
        titleBorder = BorderFactory.createTitledBorder("");
		add("top.nobind.left.top", nameLabel);
		add("top.bind.left.top", button);
		// Lays out the two children right after they are added.
		validate();
	}
    
    public void setProperty(String propertyName)
    {
        nameLabel.setProperty(propertyName);
        button.setProperty(propertyName);
    }
    
    public String getProperty()
    {
        return button.getProperty();
    }
    
    public void setDisplayableName(boolean show)
    {
        nameLabel.setDisplayableName(show);
    }
    
    public boolean getDisplayableName()
    {
        return nameLabel.getDisplayableName();
    }
	
	public void setColon(boolean showColon)
	{
		nameLabel.setColon(showColon);
	}
	
	public boolean getColon()
	{
		return nameLabel.getColon();
	}
	
	/**
	 * Sets the button's own caption, independent of the property name shown in the label.
	 */
	public void setText(String text)
	{
		button.setText(text);
	}
	
	public String getText()
	{
		return button.getText();
	}
	
	/**
	 * Colors only the button; the panel itself stays transparent.
	 */
	public void setButtonBackground(Color color)
	{
		button.setBackground(color);
	}
	
	public Color getButtonBackground()
	{
		return button.getBackground();
	}
    
    public void setBordered(boolean bordered)
    {
        this.bordered = bordered;
        if (this.bordered)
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
    
    public boolean getBordered()
    {
        return bordered;
    }
	
	public PropertyButton getButton()
	{
		return button;
	}
	
	public PropertyNameLabel getNameLabel()
	{
		return nameLabel;
	}
    
    public boolean getMandatory()
    {
        return button.getMandatory();
    }
    
    public void setMandatory(boolean mandatory)
    {
        button.setMandatory(mandatory);
    }
	
	/**
	 * Reads button.isMandatory, while getMandatory reads button.getMandatory.
	 */
	public boolean isMandatory()
	{
		return button.isMandatory();
	}
    
    public void setModifiable(boolean modifiable)
    {
        button.setModifiable(modifiable);
    }
	
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
	}
	
	public Object getEditableValue()
	{
		return button.getEditableValue();
	}
	
	public void setUIFValue(Object value)
	{
		button.setUIFValue(value);
	}
	
	/**
	 * Label first, then button. In bordered mode the title is copied from the label, and the
	 * descriptor the button holds after loading decides whether the panel is hidden.
	 */
	public void load(IMANComponent comp) throws Exception
	{
		nameLabel.load(comp);
		button.load(comp);
        if (getBordered())
            titleBorder.setTitle(nameLabel.getText());
        if (getBordered() && !button.descriptor.isDisplayable())
            setVisible(false);
	}
	
	public void load(IMANProperty prop) throws Exception
	{
		nameLabel.load(prop);
		button.load(prop);
        if (getBordered())
            titleBorder.setTitle(nameLabel.getText());
        if (getBordered() && !button.descriptor.isDisplayable())
            setVisible(false);
	}
	
	/**
	 * A null type is ignored; the descriptor is found by the property name set through
	 * setProperty.
	 */
	public void load(IMANComponentType comp) throws Exception
	{
		if (comp != null)
			load(comp.getPropertyDescriptor(getProperty()));	
	}
	
	public void load(IMANPropertyDescriptor desc) throws Exception
	{
		nameLabel.load(desc);
		button.load(desc);
        if (getBordered())
            titleBorder.setTitle(nameLabel.getText());
        if (getBordered() && !desc.isDisplayable())
            setVisible(false);
	}

	/**
	 * The button holds nothing to persist, so both saves do nothing and the property is left
	 * untouched when a form is saved.
	 */
	public void save(IMANComponent comp) throws Exception
	{
		;
	}

	public void save(IMANProperty prop) throws Exception
	{
		;
	}
    
    /**
     * Always false, matching the empty saves, so this component never reports a change.
     */
    public boolean isPropertyModified(IMANComponent comp) throws Exception
    {
        return false;
    }
    
    public boolean isPropertyModified(IMANProperty prop) throws Exception
    {
        return false;
    }	
}
