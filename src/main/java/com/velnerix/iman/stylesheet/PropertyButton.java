package com.velnerix.iman.stylesheet;

import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.util.Painter;
import com.velnerix.util.log.Debug;

import java.awt.Graphics;

import javax.swing.JButton;

/**
 * Button property component class.
 */
public class PropertyButton extends JButton implements InterfacePropertyComponent {
   
    protected String property = null;
    protected boolean mandatory = false;
    protected IMANPropertyDescriptor descriptor;
    
    public PropertyButton() {
	super();
	setOpaque(false);
	// Starts as an empty name rather than null, so load(IMANComponent) always asks the component
	// for a property.
	property = new String();
    }
    
    /** Sets property.
     */
    public void setProperty(String property) {
	this.property = property;
    }
    
    /** Gets property.
     * @return property name.
     */
    public String getProperty() {
	return property;
    }

    /** Gets isMandatory.
     * @return <code>true</code> if property is mandatory,
     * <code>false</code> otherwise.
     */
    public boolean getMandatory() {
        return mandatory;
    }
    
    /** Sets isMandatory.
     */
    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }
    
    /** Is Required.
     * Returns whether the property is mandatory.
     */
    public boolean isMandatory() {
	return mandatory;
    }
 
    /**
     * Sets enable property.
     */
    public void setModifiable(boolean modifiable) {
	setEnabled(modifiable);
    }
    
    /**
     * Gets UI value.
     */
    public Object getEditableValue() {
	// The button text serves as the value, so a mandatory button counts as filled whenever it
	// shows text.
	return getText();
    }
    
    /**
     * Sets the UI value.
     */
    public void setUIFValue(Object uiValue) {
	if(uiValue != null) {
	    setText(uiValue.toString());
	}
	else {
	    setText("");
	}
    }
    
    /** Load.
     * Nothing is loaded from a component type.
     */
    public void load(IMANComponentType component) throws Exception {
    }
    
    /** 
     * Load.
     * Stores the descriptor and applies its required and displayable flags.
     * @param propDesc property descriptor
     *						
     * @exception Exception descriptor load error
     */
    public void load(IMANPropertyDescriptor propDesc) throws Exception {
	descriptor = propDesc;
	// This only ever raises the mandatory flag; a descriptor that is not required never clears an
	// earlier setting.
	if(descriptor.isRequired()) {
	    setMandatory(true);
	}
	if (! descriptor.isDisplayable()) {
	    // Hidden here and never shown again by this class.
	    setVisible(false);
	}
    }
    
    /** Load.
     * Loads a load value using provided component.
     * Use when loading without a descriptor.
     * Gets an IMANProperty for the object and calls the load method
     * that loads property.
     * @param component IMANComponent
     *						
     * @exception Exception load error
     */
    public void load(IMANComponent component) throws Exception { 
        if(property != null) {
            IMANProperty prop = component.getIMANProperty(property);
	    load(prop);
        }
    }
    
    /** Load Property.
     * Loads a property value.
     * @param prop IMANProperty
     *						
     * @exception Exception load error
     */
    public void load(IMANProperty prop) throws Exception {
        IMANComponent parent = prop.getIMANComponent();
        // The name is replaced by the loaded property's name.
        property = prop.getPropertyName();
        if(property != null) {
            // The descriptor is loaded only once; later loads keep the first one.
            if(descriptor == null) {
                load(parent.getTypeComponent().getPropertyDescriptor(property));
            }
            setText(prop.toString());
	    int type = prop.getPropertyType();
	    if (Debug.isOn("stylesheet,form,property,properties")) {
		Debug.println("PropertyButton:load propName="+property+
			      " propValue="+prop.toString()+" type="+type);
	    }	    
	    // reference property types show the icon of the referenced object
	    if(  type == 0 ||
		 type == 9 ||
		 type == 10 ||
		 type == 11 ||
		 type == 13 ||
		 type == 14 ) {
		setIcon(IMANTypeRenderer.getIcon(prop.getReferenceValue(),
						 false));	    
	    }
        }
    }
    
    /**
     * Save method; a button saves nothing.
     * @param comp IMANComponent
     * @exception Exception save error
     */
    public void save(IMANComponent comp) throws Exception {
    }

    /**
     * Save method; a button saves nothing.
     * @param   propNVPs IMANProperty
     */
    public void save(IMANProperty propNVPs) throws Exception {
    }

    /**
     * Method to determine if the property was modified or not.
     * A button is never modified.
     */
    public boolean isPropertyModified(IMANComponent component) throws Exception {
        return false;
    }
    
    /**
     * Method to determine if the property was modified or not.
     * A button is never modified.
     */
    public boolean isPropertyModified(IMANProperty prop) throws Exception {
        return false;
    }

    public void paint(Graphics g) {
	super.paint(g);
	// Painted after the button itself, so the required marker lies on top.
	if(mandatory) {
	    Painter.paintIsRequired(this, g);
	}
    }
}
