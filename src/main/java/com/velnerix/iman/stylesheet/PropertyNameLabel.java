package com.velnerix.iman.stylesheet;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;

import javax.swing.JLabel;

/**
 Label showing the displayable name of a Property
*/
public class PropertyNameLabel extends JLabel implements InterfacePropertyComponent
{
    /**
     * Name of the property whose label is shown. The constructor sets it to an empty string.
     */
    protected String property = null;
    protected boolean displayableName = true;
    protected boolean colon = true;
    
    /** Constructor */
    public PropertyNameLabel() {
	this.property = new String();
    } // PropertyNameLabel
    
    /** property mutator */
    public void setProperty(String property) { this.property = property; }
    
    /** property accessor */
    public String getProperty() { return this.property; }
    
    /** displayableName mutator */
    public void setDisplayableName(boolean displayableName) { this.displayableName = displayableName; }
    
    /** displayableName accessor */
    public boolean getDisplayableName() { return this.displayableName; }
    
    /** colon mutator */
    public void setColon(boolean colon) { this.colon = colon; }
    
    /** colon accessor */
    public boolean getColon() { return this.colon; }
    
    
    /**
     * A label is never mandatory. The mandatory and modifiable setters below are intentionally
     * left empty.
     */
    public boolean isMandatory() { return false; }
    
    /** mandatory mutator */
    public void setMandatory(boolean mandatory) {}
    
    /** modifiable mutator */
    public void setModifiable(boolean modifiable) {}
    
    
    public void setVisible(boolean visible) {
	super.setVisible(visible);
    } // setVisible

    /**
     Return the Value when doing IMANProperty save().
     @return null - not used 
    */
    public Object getEditableValue() {
	// A label has no value to contribute to a save.
	return null;
    } // getEditableValue


    /**
     Set value for display
     */
    public void setUIFValue(Object value) {
	if (value != null) {
	    setText(value.toString());
	} else {
	    setText("");
	} //if
    } // setUIFValue

    
	/**
	 Load PropertyNameLabel using an IMANComponentType as a source
     @param type - TypeComponent to load from.
     */
    public void load(IMANComponentType type) throws Exception {
	if (type != null) {
	    load(type.getPropertyDescriptor(this.property));
	} // if
    } // load

    
	/**
	 Load PropertyNameLabel using a descriptor as a source
     @param descriptor - PropertyDescriptor to load from.
     */
    public void load(IMANPropertyDescriptor descriptor) throws Exception {
	String displayName = null;
	
	if (descriptor != null) {
	    // When displayableName is true, the descriptor's display name is used; otherwise its
	    // internal name is used.
	    if (this.displayableName) {
		displayName = descriptor.getDisplayName();
	    } else {
		displayName = descriptor.getName();
	    } // if
	    
	    // A colon is added only when one is missing, so "Owner" becomes "Owner:" while "Owner:"
	    // stays unchanged.
	    if (this.colon && !displayName.endsWith(":")) {
		displayName += ":";
	    } // if
	    
	    setText(displayName);
	    
	    // This can only hide the label; it never makes it visible again.
	    if (descriptor.isDisplayable() == false) {
		setVisible(false);
            } // if
	} //if
    } // load
    
	
    /**
	 Load PropertyNameLabel using live Component as a source
     @param component - IMANComponent to load from.
     */
    public void load(IMANComponent component) throws Exception {	
	// Using the component's type descriptor
	if (this.property != null) {
	    // The label comes from the type's descriptor, so the component must not be null.
	    load(component.getTypeComponent().getPropertyDescriptor(this.property));
	} // if
    } // load


    /**
	 Load PropertyNameLabel using live property as a source
	 @param property - Property to load from.
	 */	
    public void load(IMANProperty property) throws Exception {
	// Both save methods are no-ops, and isPropertyModified always returns false, so a label never
	// triggers a save.
	load(property.getPropertyDescriptor());
    } // load
    
	
    /**
	 Save  PropertyNameLabel value into live Component
	 @param component - live IMANComponent
	 */
    public void save(IMANComponent component) throws Exception {
    } // save
    
    
    /**
	 Save PropertyNameLabel value into live IMANProperty
	 @param property - live IMANProperty
	 */
    public void save(IMANProperty property) throws Exception {
    } //save
    
    
    /**
	 Get Special modified for this Property only 
	 @param component - IMANComponent
	 @return boolean - if modified      
	 */
    public boolean isPropertyModified(IMANComponent component) throws Exception {
	return false;
    } // isModified
    
    
    /**
	 Get Special modified for this Property only 
	 @param property - IMANProperty
	 @return boolean - if modified      
	 */
    public boolean isPropertyModified(IMANProperty property) throws Exception {
	return false;
    } // isModified
    
    
}; // PropertyNameLabel
