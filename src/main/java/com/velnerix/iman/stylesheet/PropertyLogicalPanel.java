package com.velnerix.iman.stylesheet;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Graphics;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * PropertyLogicalPanel is a pair of true/false radio buttons
 * bound to a property of a component.
 *
 * Logical properties are loaded and saved directly. String and note
 * properties are loaded by matching the value against the true identifiers;
 * they are not saved. Other property types are ignored.
 */
public class PropertyLogicalPanel extends JPanel implements
        InterfacePropertyComponent, InterfaceBufferedPropertyComponent {

    protected JRadioButton trueButton;
    protected JRadioButton falseButton;

    protected String property = null;
    protected boolean mandatory;
    protected boolean modifiable = true;
    protected IMANPropertyDescriptor descriptor;

    private boolean savable;

//******** PUBLIC INTERFACE __________ ____________ ____________

    public PropertyLogicalPanel() {
        super();
        setLayout(new HorizontalLayout(0, 0, 0, 0, 0));
        setOpaque(false);
        // The true button starts selected, so an unloaded panel reports true; the ButtonGroup
        // keeps exactly one button selected.
        trueButton = new JRadioButton(Boolean.TRUE.toString(), true);
        falseButton = new JRadioButton(Boolean.FALSE.toString(), false);

        ButtonGroup btngroup = new ButtonGroup();
        btngroup.add(trueButton);
        btngroup.add(falseButton);
        trueButton.setOpaque(false);
        falseButton.setOpaque(false);

        add("left.nobind.left.top", trueButton);
        add("left.nobind.left.top", falseButton);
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
     * The flag is also read by load(IMANPropertyDescriptor) and the save paths, so it must be set
     * before those run to take effect.
     */
    public void setModifiable(boolean modifiable) {
        this.modifiable = modifiable;
        setEnabled(this.modifiable);
        trueButton.setEnabled(this.modifiable);
        falseButton.setEnabled(this.modifiable);
    }

    public boolean getModifiable() {
        return modifiable;
    }

    /**
     * Selecting either button deselects the other through the group, so the panel can never show
     * neither value.
     */
    public void setValue(boolean value) {
        if (value) {
            trueButton.setSelected(true);
        } else {
            falseButton.setSelected(true);
        }
    }

    public boolean getValue() {
        return trueButton.isSelected();
    }

    public void setVisible(boolean value) {
        super.setVisible(value);
    }

  /**
     * Gets the value to return to the user interface framework.
     * @return  the value of the property specified on PropertyLogicalPanel.<br>
     * <b>NOTE:</b>The object type of the value for PropertyLogicalPanel
     * is Boolean.
     */
    public Object getEditableValue() {
        return Boolean.valueOf(trueButton.isSelected());
    }

    /**
     * Null leaves the selection unchanged. Non-Boolean input goes through Boolean.valueOf, so only
     * "true" in any case selects true, e.g. "yes" selects false, unlike the registry lookup used
     * for loading.
     */
    public void setUIFValue(Object value) {
        if (value != null) {
            Boolean bVal;
            if (value instanceof Boolean) {
                bVal = (Boolean)value;
            } else {
                bVal = Boolean.valueOf(value.toString());
            }
            if (bVal.booleanValue()) {
                trueButton.setSelected(true);
            } else {
                falseButton.setSelected(true);
            }
        }
    }


//******** InterfacePropertyComponent __________ ____________ ____________

    /**
     * Loads the descriptor of the bound property from the
     * specified component type.
     *
     * @param  comp_type  the IMANComponentType of Type.
     * @throws java.lang.Exception if the descriptor cannot be loaded.
     */
    public void load(IMANComponentType comp_type) throws Exception {
        if (comp_type != null) {
            load(comp_type.getPropertyDescriptor(property));
        }
    }

    public void load(IMANPropertyDescriptor prop_desc)
            throws Exception {
        descriptor = prop_desc;
        // The descriptor can only narrow editability: a panel set non-modifiable stays disabled
        // even if the descriptor is enabled.
        boolean vModifiable = descriptor.isEnabled() && modifiable;
        setEnabled(vModifiable);
        trueButton.setEnabled(vModifiable);
        falseButton.setEnabled(vModifiable);

        // Mandatory is only ever switched on here, never cleared by a later descriptor.
        if (descriptor.isRequired()) {
            setMandatory(true);
        }
        if (!descriptor.isDisplayable()) {
            setVisible(false);
        }
    }

    public void load(IMANComponent comp) throws Exception {
        if (property != null) {
            load(comp.getIMANProperty(property));
        }
    }

    /**
     * Load the value of the property bound to this component.
     * @param  prop  the property to be loaded.
     */
    public void load(IMANProperty prop) throws Exception {
        IMANComponent comp = prop.getIMANComponent();
        // Rebinds the panel to the name carried by the property, replacing any name set earlier.
        property = prop.getPropertyName();
        if (property != null) {
            // The descriptor is fetched only once; later loads keep the first one.
            if (descriptor == null) {
                load(comp.getTypeComponent().getPropertyDescriptor(property));
            }
            // Only disables; a later load of an enabled property does not enable the panel again.
            if (isEnabled() && !prop.isEnabled()) {
                setEnabled(false);
                trueButton.setEnabled(false);
                falseButton.setEnabled(false);
            }
            boolean bool_value;
            int proptype = prop.getPropertyType();
            if (Debug.isOn("stylesheet,form,property,properties")) {
                Debug.println("PropertyLogicalPanel:load propName=" + property +
                              " propValue=" + prop.toString() +
                              " type=" + proptype);
            }
            // Type 6 is read as a logical value, 8 as a string and 12 as a note; any other type
            // leaves the current selection unchanged.
            switch (proptype) {
                case 6:
                    bool_value = prop.getLogicalValue();
                    setValue(bool_value);
                    break;

                case 8:
                    String sval = prop.getStringValue();
                    setValue(isStringTrue(sval));
                    break;

                case 12:
                    String nval = prop.getNoteValue();
                    setValue(isStringTrue(nval));
                    break;

                default:
                    // these types are not supported
                    break;
            }
        }
    }

    /**
     * Save the value of a property bound to this component.
     * @param  comp  the component with a property to be saved.
     */
    public void save(IMANComponent comp) throws Exception {
        // getPropertyToSave must run first because it is what sets savable.
        IMANProperty prop = getPropertyToSave(comp);
        if (savable) {
            comp.setIMANProperty(prop);
        }
    }

    /**
     * Save the value of the property bound to this component .
     * @param  prop  the property to be saved.
     */
    public void save(IMANProperty prop) throws Exception {
        prop = getPropertyToSave(prop);
        if (savable && prop != null) {
            prop.getIMANComponent().setIMANProperty(prop);
        }
    }

    /**
     * Unlike save, this only fills and returns the property without writing it; null means nothing
     * changed or saving is not allowed.
     */
    public IMANProperty saveProperty(IMANComponent comp)
            throws Exception {
        IMANProperty prop = getPropertyToSave(comp);
        if (savable) {
            return prop;
        } else {
            return null;
        }
    }

    public IMANProperty saveProperty(IMANProperty prop)
            throws Exception {
        prop = getPropertyToSave(prop);
        if (savable) {
            return prop;
        } else {
            return null;
        }
    }

//******** InterfaceBufferedPropertyComponent __________ ____________ ____________

    public IMANProperty getPropertyToSave(IMANComponent comp)
            throws Exception {
        if (property != null) {
            return getPropertyToSave(comp.getIMANProperty(property));
        }
        // Without a bound name nothing can be saved, so the flag is cleared before returning.
        savable = false;
        return null;
    }

    /**
     * Fill a property bound to this component with the value from this component.
     *
     * IMPORTANT: The returned value is NULL if the property or this
     * component is not modifiable.
     *
     * @param  prop  the property to fill for saving.
     */
    public IMANProperty getPropertyToSave(IMANProperty prop)
            throws Exception {
        // Cleared first so every early return, unsupported type or unchanged value reports not
        // savable.
        savable = false;
        if (prop != null) {
            Registry registry =
                    Registry.getRegistry("com.velnerix.iman.stylesheet.stylesheet");
            String msgErrFill = getProperty() + " " +
                    registry.getString("cannotSaveUserInput");
            IMANException excErrFill = new IMANException(msgErrFill);
            int[] sevs = {2};
            excErrFill.errorSeverities = sevs;

            // A disabled property or a non-modifiable panel returns null, and savable stays false.
            if (!prop.isEnabled() || !modifiable) {
                if (Debug.isOn(
                        "stylesheet,form,property,properties")) {
                    Debug.println(
                            "PropertyLogicalPanel: save propName=" + property + " not modifiable, skip.");
                }
                return null;
            }

            boolean isChecked = getValue();
            int proptype = prop.getPropertyType();
            switch (proptype) {
                // Only logical properties are written back; string and note values are loaded but
                // never saved.
                case 6:

                    boolean bool_value = prop.getLogicalValue();
                    // An unchanged value is not written, so savable stays false and save does not
                    // touch the component.
                    if (bool_value == isChecked) {
                        // same value; no change to save
                    } else {
                        prop.setLogicalValueData(isChecked);
                        savable = true;
                        if (Debug.isOn(
                                "stylesheet,form,property,properties")) {
                            Debug.println(
                                    "PropertyLogicalPanel:save propName=" + property + ",set logical = " +
                                    isChecked);
                        }
                    }
                    break;

                default:
                    // these types are not supported
                    break;
            }
        }
        // The property is returned even when unchanged; callers must check savable or use
        // saveProperty to get null in that case.
        return prop;
    }

    public boolean isPropertyModified(IMANComponent comp)
            throws Exception {
        if (property != null) {
            return isPropertyModified(comp.getIMANProperty(property));
        }
        return false;
    }

    public boolean isPropertyModified(IMANProperty prop)
            throws Exception {
        // This shares the savable flag with the save methods, so calling it overwrites the result
        // of the last getPropertyToSave.
        savable = false;
        if (!prop.isEnabled() || !modifiable) {
            // not modifiable; nothing to save
            return false;
        }

        boolean isChecked = getValue();
        int proptype = prop.getPropertyType();
        switch (proptype) {
            case 6:
                boolean bool_value = prop.getLogicalValue();
                if (bool_value == isChecked) {
                    // same value; no change to save
                } else {
                    savable = true;
                }
                break;

            default:
                // these types are not supported
                break;
        }
        return savable;
    }

//******** UTILITIES __________ ____________ ____________

/**
 * Tests if the given value is one of the true identifiers.
 * The true identifiers are the "booleanCharacter.YES" entries of the
 * stylesheet registry, compared ignoring case.
 * All others are considered FALSE.
 * @param value the string to interpret as a boolean
 * @return true if the given value looks true.
 */
    protected boolean isStringTrue(String value) {
        // With a missing or empty registry list, every value is false. Example: if the list held
        // "Y", then "y" is true and "N" is false.
        boolean default_true = false;
        Registry registry = Registry.getRegistry("com.velnerix.iman.stylesheet.stylesheet");
        String[] yesvals = registry.getStringArray("booleanCharacter.YES");
        if (yesvals != null && yesvals.length > 0) {
            for (int i = 0; i < yesvals.length; i++) {
                if (value.equalsIgnoreCase(yesvals[i])) {
                    return true;
                }
            }
        }
        return default_true;
    }

   public void paint(Graphics g) {
        super.paint(g);

        // Drawn after the buttons so the required marker appears on top of them.
        if (mandatory) {
            Painter.paintIsRequired(this, g);
        }
    }

}
