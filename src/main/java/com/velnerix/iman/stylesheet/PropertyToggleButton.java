package com.velnerix.iman.stylesheet;

import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Graphics;
import java.text.DateFormat;
import java.text.ParseException;

import javax.swing.JToggleButton;

/**
 * PropertyToggleButton displays a property of a component as a toggle button.
 *
 * The button is selected when the property value matches the selected value
 * (or, for logical properties, when the property is true). When saved, the
 * selected or deselected value is written back to the property, based on
 * the property type: char, date, double, float, integer, logical, short,
 * string and note values are handled.
 */
public class PropertyToggleButton extends javax.swing.JToggleButton implements InterfacePropertyComponent,
                                                                              InterfaceBufferedPropertyComponent {

    /**
     * Property name used to look up both the descriptor and the property; load(IMANProperty)
     * replaces it with the name of the loaded property.
     */
    protected java.lang.String property = null;
    /**
     * String compared against the property value on load and written on save when selected; its
     * text must parse as the property's type.
     */
    protected java.lang.String selectedValue = null;
    protected java.lang.String deselectedValue = null;
    /**
     * When true, a deselected button yields no value, so nothing is written except for logical
     * properties.
     */
    protected boolean saveOnlyWhenSelected = false;
    protected boolean modifiable = true;
    protected boolean mandatory = false;


    protected IMANPropertyDescriptor descriptor;

    /**
    * Temporary variable indicating whether the property is modified and needs saving.
    */ 
    private boolean savable;


    /**
     * Constructor.
     */
    public PropertyToggleButton() {
        super();

        // Lets the container's background show through around the button.
        setOpaque(false);

        //initialize properties
        property = new String();

    }

    /**
     * Sets the property of this component to <code>p</code>
     *
     * @param p The new property
     */
    public void setProperty(String p) {
        this.property = p;
    }

    /**
     * Returns the property this component works on
     *
     * @return The property
     */
    public String getProperty() {
        return property;
    }

    /**
     * Checks to see whether component is mandatory or not
     *
     * @return Property component is mandatory or not
     */
    public boolean isMandatory() {
        return mandatory;
    }

    /**
     * Checks to see if this component is a required field (so that the required marker is painted).
     *
     * @return Whether this component is a required field.
     */
    public boolean getMandatory() {
        return mandatory;
    }

    /**
     * Sets whether this component is a required field or not (so that the required marker is painted).
     * If not, the component won't have a required marker next to it.
     *
     * @param val, whether this component is mandatory or not
     */
    public void setMandatory(boolean val) {
        this.mandatory = val;
    }

    public void setSelectedValue(String value) {
        this.selectedValue = value;
    }

    public String getSelectedValue() {
        return this.selectedValue;
    }

    public void setDeselectedValue(String value) {
        this.deselectedValue = value;
    }

    public String getDeselectedValue() {
        return this.deselectedValue;
    }

    /**
    * If true, only the selected value is written; when the button is
    * deselected nothing is saved. If false, the deselected value is
    * written when the button is deselected.
    */
    public void setSaveOnlyWhenSelected(boolean val) {
        this.saveOnlyWhenSelected = val;
    }

    public boolean getSaveOnlyWhenSelected() {
        return this.saveOnlyWhenSelected;
    }

    /**
    * Sets whether this component is modifiable or not.
    * A non-modifiable component is disabled and never saved,
    * regardless of the property descriptor's enabled state.
    */
    public void setModifiable(boolean val) {
        this.modifiable = val;
        // load(IMANPropertyDescriptor) later ANDs this flag with the descriptor's enabled state,
        // so a non-modifiable button stays disabled.
        this.setEnabled(this.modifiable);
    }

    public boolean getModifiable() {
        return this.modifiable;
    }

    /**
    * Make the component visible.
    *
    * @param v Defines visibility.
    */
    public void setVisible(boolean v) {
        super.setVisible(v);
    }


    /**
     * Returns the value to be saved.
     * @return The string value that's to be the value of this property, or null
     */
    public java.lang.Object getEditableValue() {

        // Null means "write nothing"; every non-logical save branch skips a null value.
        String value = null;
        if (saveOnlyWhenSelected) {
            if (isSelected()) {
                value = selectedValue;
            }
        } else {
            if (isSelected()) {
                value = selectedValue;
            } else {
                value = deselectedValue;
            }
        }
        return (Object) value;
    }


    /**
    * Does nothing.
    * @param val The value
    */
    public void setUIFValue(Object val) {
    }



    /**
     * Loads property descriptor of the component.
     *
     * @param   type the component's type holding the property descriptor.
     * @exception   Exception If cannot load property descriptor.
     */
    public void load(IMANComponentType type) throws Exception {
        if (type != null) {
            // Only the descriptor is loaded here; selection is set by load(IMANProperty).
            load(type.getPropertyDescriptor(property));
        }
    }


    /**
    * Loads property descriptor.
    *
    * @param   descriptor property descriptor to load.
    * @exception   Exception If cannot load property descriptor.
    */
    public void load(IMANPropertyDescriptor descriptor) throws Exception {

        //mark descriptor
        this.descriptor = descriptor;

        //set enabled and required
        setEnabled(descriptor.isEnabled() && modifiable);
        // The mandatory flag is only ever turned on here, never cleared, so a flag set earlier
        // survives a descriptor that is not required.
        if (descriptor.isRequired()) {
            setMandatory(true);
        }

        //set displayable
        if (!descriptor.isDisplayable()) {
            // Only hides the button; a displayable descriptor does not make a hidden button
            // visible again.
            setVisible(false);
        }

    }


    /**
     * Load the property of the component that matches the property
     * name of this field.
     *
     * @param c component whose property is to be loaded.
     * @exception   Exception If cannot load property.
     */
    public void load(IMANComponent c) throws Exception {
        if (property != null) {
            // The name is never null by default because the constructor sets an empty string, but
            // setProperty(null) makes this skip silently.
            load(c.getIMANProperty(property));
        }
    }

    /**
     * Load the property into this toggle button, selecting it when the
     * property value matches the selected value.
     *
     * @param p property to be loaded.
     * @exception   Exception If cannot load property.
     */
    public void load(IMANProperty p) throws Exception {

        IMANComponent m = p.getIMANComponent();
        // From here on the button works on the loaded property's name, whatever was set before.
        property = p.getPropertyName();

        if (property != null) {

            //load property descriptor
            if (descriptor == null) {
                // An already loaded descriptor is kept; it is not reloaded for a different
                // component.
                load(m.getTypeComponent().getPropertyDescriptor(property));
            }

            int type = p.getPropertyType();

            if (Debug.isOn("stylesheet,form,property,properties")) {
                Debug.println("PropertyToggleButton:load propName=" + property + " propValue=" + p.toString()
                              + " type=" + type + " selectedV=" + selectedValue);
            }

            // The exception is built up front so every parse failure below is reported with the
            // same message and severity.
            Registry res = Registry.getRegistry("com.velnerix.iman.stylesheet.stylesheet");
            String errorMessage = getProperty() + " " + res.getString("cannotRead");
            IMANException ie = new IMANException(errorMessage);
            ie.errorSeverities = new int[] { 2 };

            try {

                // The selection is cleared first; a value that does not match leaves the button
                // deselected.
                setSelected(false);
                switch (type) {
                case 1: //char
                    // Only the first character of the selected value is compared, so "Yes" matches
                    // a stored 'Y'.
                    if ((selectedValue != null) && (selectedValue.charAt(0) == p.getCharValue())) {
                        setSelected(true);
                    }
                    break;
                case 2: //date
                    // Uses the default-locale date format, so the selected value must be written
                    // in that format; Date.equals compares to the millisecond, so a stored date
                    // with a time of day never matches the parsed midnight date.
                    if ((selectedValue != null) && (DateFormat.getDateInstance().parse(selectedValue).equals(p.getDateValue()))) {
                        setSelected(true);
                    }
                    break;
                case 3: //double
                    // Exact equality: "0.1" matches only a stored value with the identical double
                    // bits.
                    if ((selectedValue != null) && (Double.parseDouble(selectedValue) == p.getDoubleValue())) {
                        setSelected(true);
                    }
                    break;
                case 4: //float
                    if ((selectedValue != null) && (Float.parseFloat(selectedValue) == p.getFloatValue())) {
                        setSelected(true);
                    }
                    break;
                case 5: //integer
                    if ((selectedValue != null) && (Integer.parseInt(selectedValue) == p.getIntValue())) {
                        setSelected(true);
                    }
                    break;
                case 8: //string
                case 12: //note
                    // Compares the property's display text, not the typed string or note value.
                    if ((selectedValue != null) && (p.toString().equals(selectedValue))) {
                        setSelected(true);
                    }
                    break;
                case 6: //logical
                    // Logical properties ignore the selected value and follow the stored boolean.
                    if (p.getLogicalValue()) {
                        setSelected(true);
                    }
                    break;
                case 7: //short
                    if ((selectedValue != null) && (Short.parseShort(selectedValue) == p.getShortValue())) {
                        setSelected(true);
                    }
                    break;
                }
            } catch (NumberFormatException e) {
                if (Debug.isOn("stylesheet,form,property,properties")) {
                    Debug.printStackTrace(e);
                }
                // Number and date parse errors are rethrown as the prepared exception; other
                // runtime errors pass through unchanged.
                throw ie;

            } catch (ParseException pe) {
                if (Debug.isOn("stylesheet,form,property,properties")) {
                    Debug.printStackTrace(pe);
                }
                throw ie;
            }

            //reference-valued types show the icon of the referenced object
            switch (type) {
            // These types are not handled by the selection switch above, so for them only the icon
            // changes.
            case 0:
            case 14:
            case 13:
            case 11:
            case 10:
            case 9:
                setIcon(IMANTypeRenderer.getIcon(p.getReferenceValue(), false));
                break;
            default:
            }
        }

    }


    /**
    * Save the toggle button value to the component's property.
    *
    * @param c component whose property is to be saved.
    * @exception   Exception If cannot save property.
    */
    public void save(IMANComponent c) throws Exception {
        // getPropertyToSave must run first: it writes the value into p and sets savable, which is
        // checked next.
        IMANProperty p = getPropertyToSave(c);
        if (savable) {
            c.setIMANProperty(p);
        }
    }


    /**
    * Save the toggle button value to property.
    *
    * @param p property whose value is to be saved.
    * @exception   Exception If cannot save property.
    */
    public void save(IMANProperty p) throws Exception {
        IMANProperty pp = getPropertyToSave(p);
        if ((savable) && (pp != null)) {
            // pp is either null or p itself, so p is the property already holding the new value.
            pp.getIMANComponent().setIMANProperty(p);
        }
    }


    /**
     * Write the toggle button value to the component's property without saving it.
     *
     * @param c component whose property is to be set.
     * @return The property that's to be saved, or null if nothing changed
     * @exception   Exception If cannot set property.
     */
    public IMANProperty saveProperty(IMANComponent c) throws Exception {
        IMANProperty p = getPropertyToSave(c);
        if (savable) {
            // p may be non-null with savable false when nothing changed; callers get null in that
            // case.
            return p;
        } else {
            return null;
        }
    }


    /**
     * Write the toggle button value to property without saving it.
     *
     * @param p property whose value is to be set.
     * @return The property that's to be saved, or null if nothing changed
     * @exception   Exception If cannot set property.
     */
    public IMANProperty saveProperty(IMANProperty p) throws Exception {
        IMANProperty pp = getPropertyToSave(p);
        if (savable) {
            return pp;
        } else {
            return null;
        }
    }

    /**
    * Write the toggle button value to the component's property.
    *
    * @param c component whose property is to be set.
    * @exception   Exception If cannot set property.
    */
    public IMANProperty getPropertyToSave(IMANComponent c) throws Exception {
        if (property != null) {
            return getPropertyToSave(c.getIMANProperty(property));
        } else {
            savable = false;
            return null;
        }
    }


    /**
    * Write the toggle button value to property.
    *
    * @param p property whose value is to be set.
    * @exception   Exception If cannot set property.
    */

    public IMANProperty getPropertyToSave(IMANProperty p) throws Exception {

        // Reset first so a true left by an earlier call never makes a skipped or unchanged
        // property look savable.
        savable = false;

        if (p == null)

            return p;

        //get correct display value
        Object valueToUse = null;

        // Disabled or non-modifiable properties are never written, whatever the button state.
        if ((!p.isEnabled()) || (!modifiable)) {

            if (Debug.isOn("stylesheet,form,property,properties")) {
                Debug.println("PropertyToggleButton: save propName=" + property + " not modifiable, skip.");
            }
            return null;

        }

        // Null when saveOnlyWhenSelected is set and the button is deselected.
        valueToUse = getEditableValue();

        if (Debug.isOn("stylesheet,form,property,properties")) {
            Debug.println("PropertyToggleButton:save propName=" + property + "...valueToUse=" + valueToUse +
                          " saveOnlyWhenSelected=" + saveOnlyWhenSelected + " selectedValue=" + selectedValue +
                          " deselectedValue=" + deselectedValue);
        }

        Registry res = Registry.getRegistry("com.velnerix.iman.stylesheet.stylesheet");
        String errorMessage = getProperty() + " " + res.getString("cannotSave");

        IMANException ie = new IMANException(errorMessage);
        ie.errorSeverities = new int[] { 2 };

        try {

            switch (p.getPropertyType()) {

            case 1: //char
                if (valueToUse != null) {
                    String cval = (String) valueToUse;
                    // An empty value writes nothing rather than failing on charAt.
                    if (cval.length() > 0) {
                        char newChar = cval.charAt(0);
                        if (newChar != p.getCharValue()) {
                            p.setCharValueData(newChar);
                            savable = true;
                            if (Debug.isOn("stylesheet,form,property,properties")) {
                                Debug.println("PropertyToggleButton:set char = " + newChar);
                            }
                        }
                    }
                }
                break;
            case 2: //date
                if (valueToUse != null) {
                    DateFormat df = DateFormat.getDateInstance();
                    // The value is parsed again for the write, so both parses must agree; with the
                    // default format they do.
                    if (!df.parse((String) valueToUse).equals(p.getDateValue())) {
                        p.setDateValueData(df.parse((String) valueToUse));
                        savable = true;
                        if (Debug.isOn("stylesheet,form,property,properties")) {
                            Debug.println("PropertyToggleButton:set date = " + valueToUse.toString());
                        }
                    }
                }
                break;
            case 3: //double
                if (valueToUse != null) {
                    // A non-numeric value throws NumberFormatException, which is turned into the
                    // save exception below.
                    Double d = new Double((String) valueToUse);
                    if (d.doubleValue() != p.getDoubleValue()) {
                        p.setDoubleValueData(d);
                        savable = true;
                        if (Debug.isOn("stylesheet,form,property,properties")) {
                            Debug.println("PropertyToggleButton:set double = " + d);
                        }
                    }
                }
                break;
            case 4: //float
                if (valueToUse != null) {
                    Float f = new Float((String) valueToUse);
                    if (f.floatValue() != p.getFloatValue()) {
                        p.setFloatValueData(f);
                        savable = true;
                        if (Debug.isOn("stylesheet,form,property,properties")) {
                            Debug.println("PropertyToggleButton:set float = " + f);
                        }
                    }
                }

                break;
            case 5: //integer
                if (valueToUse != null) {
                    Integer i = new Integer((String) valueToUse);
                    if (i.intValue() != p.getIntValue()) {
                        p.setIntValueData(i);
                        savable = true;
                        if (Debug.isOn("stylesheet,form,property,properties")) {
                            Debug.println("PropertyToggleButton:set int = " + i);
                        }
                    }
                }
                break;
            case 6: //logical
                // Writes isSelected() directly, so a deselected button stores false even when
                // saveOnlyWhenSelected is set.
                if (p.getLogicalValue() != isSelected()) {
                    p.setLogicalValueData(isSelected());
                    savable = true;
                    if (Debug.isOn("stylesheet,form,property,properties")) {
                        Debug.println("PropertyToggleButton:set logical = " + isSelected());
                    }
                }
                break;
            case 7: //short
                if (valueToUse != null) {
                    Short s = new Short((String) valueToUse);
                    if (s.shortValue() != p.getShortValue()) {
                        p.setShortValueData(s);
                        savable = true;
                        if (Debug.isOn("stylesheet,form,property,properties")) {
                            Debug.println("PropertyToggleButton:set short = " + s);
                        }
                    }
                }

                break;
            case 8: //string
                if ((valueToUse != null) && (!((String) valueToUse).equals(p.getStringValue()))) {
                    p.setStringValueData((String) valueToUse);
                    savable = true;
                    if (Debug.isOn("stylesheet,form,property,properties")) {
                        Debug.println("PropertyToggleButton:set string = " + (String) valueToUse);
                    }
                }
                break;

            case 12: //note
                if ((valueToUse != null) && (!((String) valueToUse).equals(p.getNoteValue()))) {
                    // Types without a branch here, such as reference types, leave savable false
                    // and the property untouched.
                    p.setNoteValueData((String) valueToUse);
                    savable = true;
                    if (Debug.isOn("stylesheet,form,property,properties")) {
                        Debug.println("PropertyToggleButton:set note = " + (String) valueToUse);
                    }
                }
                break;
            }

        } catch (NumberFormatException e) {
            if (Debug.isOn("stylesheet,form,property,properties")) {
                Debug.printStackTrace(e);
            }
            throw ie;
        } catch (ParseException pe) {
            if (Debug.isOn("stylesheet,form,property,properties")) {
                Debug.printStackTrace(pe);
            }
            throw ie;
        }

        // Returned even when nothing was written; only savable tells whether p changed.
        return p;

    }

    /**
    * Indicates whether the toggle button value differs from the component's property.
    */
    public boolean isPropertyModified(IMANComponent c) throws Exception {
        if (property != null) {
            return isPropertyModified(c.getIMANProperty(property));
        } else {
            return false;
        }
    }

    /**
     * Indicates whether the toggle button value differs from the property, without changing it.
     */
    public boolean isPropertyModified(IMANProperty p) throws Exception {

        // Like getPropertyToSave, this overwrites the shared savable flag.
        savable = false;

        // p must not be null here; unlike getPropertyToSave there is no null check.
        if ((p.isEnabled()) && (modifiable)) {

            Object valueToUse = null;

            valueToUse = getEditableValue();

            // Parse errors in this switch are not wrapped; NumberFormatException or ParseException
            // reaches the caller directly.
            switch (p.getPropertyType()) {

            case 1: //char
                if (valueToUse != null) {
                    String cval = (String) valueToUse;
                    if (cval.length() > 0) {
                        char newChar = cval.charAt(0);
                        if (newChar != p.getCharValue()) {
                            savable = true;
                        }
                    }
                }
                break;
            case 2: //date
                if (valueToUse != null) {
                    DateFormat df = DateFormat.getDateInstance();
                    if (!df.parse((String) valueToUse).equals(p.getDateValue())) {
                        savable = true;
                    }
                }
                break;
            case 3: //double
                if ((valueToUse != null) && ((new Double((String) valueToUse)).doubleValue() != p.getDoubleValue())) {
                    savable = true;
                }
                break;
            case 4: //float
                if ((valueToUse != null) && ((new Float((String) valueToUse)).floatValue() != p.getFloatValue())) {
                    savable = true;
                }
                break;
            case 5: //integer
                if ((valueToUse != null) && ((new Integer((String) valueToUse)).intValue() != p.getIntValue())) {
                    savable = true;
                }
                break;
            case 6: //logical
                // Compares the selection state, not the selected or deselected strings, matching
                // what save writes.
                if (p.getLogicalValue() != isSelected()) {
                    savable = true;
                }
                break;
            case 7: //short
                if ((valueToUse != null) && ((new Short((String) valueToUse)).shortValue() != p.getShortValue())) {
                    savable = true;
                }
                break;
            case 8: //string
                if ((valueToUse != null) && (!((String) valueToUse).equals(p.getStringValue()))) {
                    savable = true;
                }
                break;

            case 12: //note
                if ((valueToUse != null) && (!((String) valueToUse).equals(p.getNoteValue()))) {
                    savable = true;
                }
                break;
            }

            return savable;
        }
        return false;
    }


    /**
    * Paints the component
    * @param g, the graphics to use as the canvas for this component
    */
    public void paint(Graphics g) {

        super.paint(g);

        //paint the required marker
        if (mandatory) {
            // Drawn after super.paint so the marker sits on top of the button.
            Painter.paintIsRequired(this, g);
        }

    }

}
