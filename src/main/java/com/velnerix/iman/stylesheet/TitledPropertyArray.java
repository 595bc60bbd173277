/*
 * Shows one property as a name label stacked above a PropertyArray editor, with value, mandatory,
 * modifiable and save calls forwarded to the array. Each load fills the label first, then the
 * array, then copies the label text into the titled border when bordered mode is on. Bordered mode
 * hides the label and shows the property name as the border title instead; in that mode a
 * non-displayable property hides the whole panel. setProperty must precede a load of a component
 * type, because that overload finds the descriptor by the stored property name.
 */
package com.velnerix.iman.stylesheet;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.util.VerticalLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class TitledPropertyArray extends JPanel 
	implements InterfaceTitledPropertyComponent, InterfaceBufferedPropertyComponent
{
    /**
     * True when the titled border replaces the name label; changed only through setBordered.
     */
    protected boolean bordered = false;
    /**
     * Created with an empty title; the title is copied from the label text on each load while
     * bordered.
     */
    protected TitledBorder titleBorder;
	protected PropertyNameLabel nameLabel;
	protected PropertyArray array;

	public TitledPropertyArray()
	{
		super(new VerticalLayout(0, 0, 0, 0, 0));
		setOpaque(false);
		nameLabel = new PropertyNameLabel();
		array = new PropertyArray();
        titleBorder = BorderFactory.createTitledBorder("");
		add("top.nobind.left.top", nameLabel);
		add("unbound.bind.left.top", array);
	}
    
    /**
     * Label and array must name the same property, since getProperty reads it back from the array
     * and the type load looks up its descriptor by that name.
     */
    public void setProperty(String propertyName)
    {
        nameLabel.setProperty(propertyName);
        array.setProperty(propertyName);
    }
    
    public String getProperty()
    {
        return array.getProperty();
    }
    
    public boolean getMandatory()
    {
        return array.getMandatory();
    }
    
    public void setMandatory(boolean mandatory)
    {
        array.setMandatory(mandatory);
    }
    
    /**
     * Same value as getMandatory, offered in the is form.
     */
    public boolean isMandatory()
    {
        return array.getMandatory();
    }
    
    public void setModifiable(boolean modifiable)
    {
        array.setModifiable(modifiable);
    }
    
    public boolean getModifiable()
    {
        return array.getModifiable();
    }
    
    /**
     * Border and label are mutually exclusive. The border title is not refreshed here, so it keeps
     * the text from the last load until load runs again.
     */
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
    
    public PropertyArray getArray()
    {
        return array;
    }
    
    public PropertyNameLabel getNameLabel()
    {
        return nameLabel;
    }
    
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
    }
	
	public Object getEditableValue()
	{
		return array.getEditableValue();
	}
	
	public void setUIFValue(Object value)
	{
		array.setUIFValue(value);
	}

	/**
	 * A null type is ignored; setProperty must come first, since the descriptor is looked up by
	 * getProperty().
	 */
	public void load(IMANComponentType comp) throws Exception
	{
		if (comp != null)
			load(comp.getPropertyDescriptor(getProperty()));
	}

	/**
	 * The label is loaded before the title is read from it. A non-displayable property hides the
	 * panel only in bordered mode, and no load ever makes the panel visible again.
	 */
	public void load(IMANPropertyDescriptor desc) throws Exception
	{
		nameLabel.load(desc);
		array.load(desc);
        if (getBordered())
            titleBorder.setTitle(nameLabel.getText());
        if (getBordered() && !desc.isDisplayable())
            setVisible(false);
	}

	public void load(IMANComponent comp) throws Exception
	{
		nameLabel.load(comp);
		array.load(comp);
        if (getBordered())
            titleBorder.setTitle(nameLabel.getText());
        // Here displayability comes from the descriptor the array holds after loading the
        // component.
        if (getBordered() && !array.descriptor.isDisplayable())
            setVisible(false);
	}

	public void load(IMANProperty property) throws Exception
	{
		nameLabel.load(property);
		array.load(property);
        if (getBordered())
        {
            titleBorder.setTitle(nameLabel.getText());
            // Nested inside the bordered check, which gives the same rule as the other loads.
            if (!array.descriptor.isDisplayable())
                setVisible(false);
        }
	}

	/**
	 * Only the array holds a value and the label has nothing to save, so every save and
	 * modification query forwards to the array.
	 */
	public void save(IMANComponent comp) throws Exception
	{
		array.save(comp);
	}

	public void save(IMANProperty property) throws Exception
	{
		array.save(property);
	}
	
	public IMANProperty saveProperty(IMANComponent comp) throws Exception
	{
		return array.saveProperty(comp);
	}
	
	public IMANProperty saveProperty(IMANProperty property) throws Exception
	{
		return array.saveProperty(property);
	}

	public IMANProperty getPropertyToSave(IMANComponent comp) throws Exception
	{
		return array.getPropertyToSave(comp);
	}
	
	public IMANProperty getPropertyToSave(IMANProperty property) throws Exception
	{
		return array.getPropertyToSave(property);
	}
	
	public boolean isPropertyModified(IMANComponent comp) throws Exception
	{
		return array.isPropertyModified(comp);
	}
	
	public boolean isPropertyModified(IMANProperty prop) throws Exception
	{
		return array.isPropertyModified(prop);
	}
}
