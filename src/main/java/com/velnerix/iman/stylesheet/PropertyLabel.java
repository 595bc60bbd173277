/*
 * Shows a property's value as read-only text in a Swing label and writes nothing back. load with a
 * component looks up the bound property by name. load with a property takes that property's name,
 * fetches the descriptor from the component's type if none is cached, and shows the property's
 * string form. The descriptor can mark the label mandatory or hide it, and paint then draws the
 * required marker. The save methods do nothing and isPropertyModified returns false.
 */
package com.velnerix.iman.stylesheet;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.util.Painter;
import com.velnerix.util.log.Debug;

import java.awt.Graphics;

import javax.swing.JLabel;

/**
 * PropertyLabel is a read-only label that shows the value of a property.
 */
public class PropertyLabel extends JLabel implements InterfacePropertyComponent {

    /**
     * The constructor replaces null with an empty string, and load(IMANProperty) overwrites it
     * with the loaded property's own name.
     */
    protected String property = null;
    protected boolean mandatory = false;
    /**
     * Cached after the first descriptor load; later property loads skip the lookup, so the
     * required and displayable flags stay those of the first descriptor.
     */
    protected IMANPropertyDescriptor descriptor;

    public PropertyLabel() {
        super();
        property = new String();
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getProperty() {
        return property;
    }

    public boolean getMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    /**
     * A label has no edit mode, so modifiable is mapped onto the Swing enabled state.
     */
    public void setModifiable(boolean modifiable) {
        setEnabled(modifiable);
    }

    public void setVisible(boolean value) {
        super.setVisible(value);
    }

    public Object getEditableValue() {
        return getText();
    }

    /**
     * A null value clears the text rather than showing "null".
     */
    public void setUIFValue(Object value) {
        if (value != null) {
            setText(value.toString());
        } else {
            setText("");
        }
    }

    public void load(IMANComponentType comtype) throws Exception {
        // nothing to do
    }

    public void load(IMANPropertyDescriptor propDescriptor) throws Exception {
        descriptor = propDescriptor;
        // Only ever turns mandatory on; a descriptor that is not required leaves an earlier true
        // unchanged.
        if (descriptor.isRequired()) {
            setMandatory(true);
        }
        // Likewise only hides; a displayable descriptor does not make a hidden label visible
        // again.
        if (!descriptor.isDisplayable()) {
            setVisible(false);
        }
    }

    public void load(IMANComponent comp) throws Exception {
        if (property != null) {
            load(comp.getIMANProperty(property));
        }
    }

    public void load(IMANProperty prop) throws Exception {
        IMANComponent comp;
        comp = prop.getIMANComponent();
        property = prop.getPropertyName();
        if (property != null) {
            if (descriptor == null) {
                load(
                        comp.getTypeComponent().getPropertyDescriptor(property));
            }
            setText(prop.toString());
            if (Debug.isOn("stylesheet,form,property,properties")) {
                Debug.println("PropertyLabel:load propName=" + property +
                        " propValue=" + prop.toString());
            }
        }
    }

    public void save(IMANComponent comp) throws Exception {
        // nothing to do
    }

    public void save(IMANProperty prop) throws Exception {
        // nothing to do
    }

    public boolean isPropertyModified(IMANComponent comp) throws Exception {
        return false;
    }

    public boolean isPropertyModified(IMANProperty prop) throws Exception {
        return false;
    }

    public void paint(Graphics g) {
        // The required marker is drawn after the label paints itself so it lands on top.
        super.paint(g);
        if (mandatory) {
            Painter.paintIsRequired(this, g);
        }
    }

}
