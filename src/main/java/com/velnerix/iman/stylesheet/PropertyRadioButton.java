/*
 * Binds a Swing radio button to one named property of an IMAN component, turning the property's
 * value into a selected or cleared state and back again. The load methods first resolve the
 * property descriptor, which sets the enabled, required and visible state, and then compare the
 * property's current value, parsed by its type code, with selectedValue. getPropertyToSave derives
 * the value to store from getEditableValue, writes it into the property object only when it
 * differs, and records that in the shared savable flag. The save and saveProperty methods read
 * that flag straight after calling it. isPropertyModified runs the same comparisons without
 * writing, and parse failures in load and save become an IMANException with a registry message.
 */
package com.velnerix.iman.stylesheet;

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
import java.util.Date;

import javax.swing.JRadioButton;

/**
 * The PropertyRadioButton is a radio button bound to a property.
 */
public class PropertyRadioButton extends javax.swing.JRadioButton
    implements InterfacePropertyComponent, InterfaceBufferedPropertyComponent {

  /**
   * Name of the bound property: the constructor sets it to an empty string, and load(IMANProperty)
   * overwrites it with the loaded property's own name.
   */
  protected String property = null;
  /**
   * Text that stands for the selected state; load and save parse it according to the property's
   * type code (date, int, double and so on).
   */
  protected String selectedValue = null;
  protected String deselectedValue = null;
  /**
   * When true, an unselected button gives null from getEditableValue, so save writes nothing for
   * every type except logical.
   */
  protected boolean saveOnlyWhenSelected = false;
  /**
   * Combined with the descriptor's enabled flag in load; when false, getPropertyToSave and
   * isPropertyModified return at once without comparing.
   */
  protected boolean modifiable = true;
  /**
   * Drives the required marker drawn in paint; load can set it to true but never clears it.
   */
  protected boolean mandatory = false;
  /**
   * Set by load(IMANPropertyDescriptor); load(IMANProperty) fetches one only while this is still
   * null, so the first descriptor loaded is kept.
   */
  protected IMANPropertyDescriptor descriptor;

  /**
   * Reset to false and then recomputed on each getPropertyToSave or isPropertyModified call; the
   * save methods rely on it reflecting the call just made.
   */
  private boolean savable;

public PropertyRadioButton() {
    super();

    // Not opaque, so the button does not fill its background and the container behind it shows
    // through.
    setOpaque(false);

    property = new String();
}

  public void setProperty(String propName) {
    this.property = propName;
  }

  public String getProperty() {
    return property;
  }

  public boolean isMandatory() {
    return mandatory;
  }

  public boolean getMandatory() {
    return mandatory;
  }

  public void setMandatory(boolean requiredValue) {
    mandatory = requiredValue;
  }

  public void setSelectedValue(String selectedVal) {
    this.selectedValue = selectedVal;
  }

  public String getSelectedValue() {
    return selectedValue;
  }

  public void setDeselectedValue(String deselectedVal) {
    this.deselectedValue = deselectedVal;
  }

  public String getDeselectedValue() {
    return deselectedValue;
  }

  public void setSaveOnlyWhenSelected(boolean saveOnlyWhenSelectedValue) {
    saveOnlyWhenSelected = saveOnlyWhenSelectedValue;
  }

  public boolean getSaveOnlyWhenSelected() {
    return saveOnlyWhenSelected;
  }

  /**
   * Also enables or disables the button; a later load(IMANPropertyDescriptor) recomputes enabled
   * as descriptor enabled AND this flag.
   */
  public void setModifiable(boolean modifiableVal) {
    modifiable = modifiableVal;
    setEnabled(modifiable);
  }

  public boolean getModifiable() {
    return modifiable;
  }

  public void setVisible(boolean visibleVal) {
    super.setVisible(visibleVal);
  }

  /**
   * With selected "A" and deselected "B": selected gives "A"; unselected gives "B", or null when
   * saveOnlyWhenSelected is true; an unset value also gives null.
   */
  public Object getEditableValue() {
    String valueToUse = null;

    if (saveOnlyWhenSelected) {
      if (isSelected()) valueToUse = selectedValue;
    }
    else {
      if (isSelected()) valueToUse = selectedValue;
      else valueToUse = deselectedValue;
    }
    return (Object)valueToUse;
  }

  public void setUIFValue(Object val) {
  }

    /**
     * Loads the descriptor of this object's property from the given type.
     *
     * @param type IMANComponentType
     * @exception Exception
     */
  public void load(IMANComponentType type) throws Exception {
    // A null type is skipped; otherwise the descriptor is looked up by the current property name.
    if (type != null)
      load(type.getPropertyDescriptor(property));
  }
  /**
   * prop must not be null, since its flags are read directly; a not-required descriptor leaves
   * mandatory as it was, and a displayable one does not make the button visible again.
   */
  public void load(IMANPropertyDescriptor prop) throws Exception {
    descriptor = prop;
    setEnabled(descriptor.isEnabled() && modifiable);
    if (descriptor.isRequired()) setMandatory(true);
    if (!descriptor.isDisplayable()) setVisible(false);
  }

  /**
   * component must not be null; the property is fetched by name and then matched by
   * load(IMANProperty).
   */
  public void load(IMANComponent component) throws Exception {
    if (property != null)
      load(component.getIMANProperty(property));
  }
  /**
   * Takes the property name from the property itself, loads the descriptor from the component's
   * type if none is set yet, then selects the button only if the value matches selectedValue.
   */
  public void load(IMANProperty property) throws Exception {
    Date dateToUse = null;

    IMANComponent component = property.getIMANComponent();
    this.property = property.getPropertyName();
    if (this.property == null)
      return;

    if (this.descriptor == null)
      load(component.getTypeComponent().getPropertyDescriptor(this.property));
    int propType = property.getPropertyType();

    if (Debug.isOn("stylesheet,form,property,properties")) Debug.println(
      "PropertyRadioButton:load propName=" + this.property +
      " propValue=" + property.toString() +
      " type=" + propType + " selectedV=" + selectedValue);

    // The cannotRead exception is built before parsing but thrown only from the catch blocks
    // below; its severity array holds the single entry 2.
    Registry registry = Registry.getRegistry("com.velnerix.iman.stylesheet.stylesheet");
    String errorMsg = getProperty() + " " + registry.getString("cannotRead");
    IMANException cannotRead = new IMANException(errorMsg);
    int severities[] = new int[1];
    severities[0] = 2;
    cannotRead.errorSeverities = severities;
    try {
        // The button is cleared first, so it stays selected only when the value matches.
        setSelected(false);
        // Type codes follow the case comments; any code not listed leaves the button cleared.
        switch (propType) {
  case 8:  // string
  case 12: // note
      if (selectedValue != null &&
          property.toString().equals(selectedValue)) {
        setSelected(true);
      }
      break;
  // selectedValue must be in the default-locale date format; Date.equals compares exact
  // milliseconds, so a stored date with a time of day other than the parsed one does not match.
  case 2: // date
      if (selectedValue != null) {
          DateFormat df = DateFormat.getDateInstance();
          dateToUse = df.parse(selectedValue);
        if (dateToUse.equals(property.getDateValue())) setSelected(true);
      }
      break;
  // Ignores selectedValue: the button is selected whenever the property is true.
  case 6: // logical
      if (property.getLogicalValue()) setSelected(true);
      break;
  // Example: selectedValue "42" and a stored 42 select the button; "4x" throws
  // NumberFormatException, which becomes cannotRead.
  case 5: // int
      if (selectedValue != null &&
          Integer.parseInt(selectedValue) == property.getIntValue())
        setSelected(true);
      break;
  // Exact equality: "0.1" matches only if the stored double is the same value that parseDouble
  // gives.
  case 3: // double
      if (selectedValue != null &&
          Double.parseDouble(selectedValue) == property.getDoubleValue())
        setSelected(true);
      break;
  case 4: // float
      if (selectedValue != null &&
          Float.parseFloat(selectedValue) == property.getFloatValue())
        setSelected(true);
      break;
  case 7: // short
      if (selectedValue != null &&
          Short.parseShort(selectedValue) == property.getShortValue())
        setSelected(true);
      break;
  // Only the first character counts, so "Yes" matches a stored 'Y'; an empty selectedValue never
  // matches.
  case 1: // char
      if (selectedValue != null && selectedValue.length() > 0 &&
          (selectedValue.charAt(0) == property.getCharValue()))
        setSelected(true);
      break;
    } // end switch
  } catch (java.lang.NumberFormatException nfe) {
          if (Debug.isOn("stylesheet,form,property,properties")) Debug.printStackTrace(nfe);
    throw cannotRead;
  } catch (java.text.ParseException pe) {
          if (Debug.isOn("stylesheet,form,property,properties")) Debug.printStackTrace(pe);
    throw cannotRead;
  }
}

  /**
   * Writes back only when getPropertyToSave found a change; a missing property leaves savable
   * false, so nothing is written.
   */
  public void save(IMANComponent component) throws Exception {
    IMANProperty property = getPropertyToSave(component);
    if (savable) component.setIMANProperty(property);
  }

  /**
   * The parameter is replaced by the result, which is null when the property is disabled or not
   * modifiable.
   */
  public void save(IMANProperty property) throws Exception {
    property = getPropertyToSave(property);
    if (savable && (property != null))
      property.getIMANComponent().setIMANProperty(property);
  }

  /**
   * Returns the updated property only when it changed, without writing it to any component.
   */
  public IMANProperty saveProperty(IMANComponent component) throws Exception {
    IMANProperty property = getPropertyToSave( component );
    return (savable) ? property : null;
  }

  public IMANProperty saveProperty(IMANProperty property) throws Exception {
    property = getPropertyToSave( property );
    return (savable) ? property : null;
  }

  public IMANProperty getPropertyToSave(IMANComponent component) throws Exception {

    if (property != null)
      return getPropertyToSave(component.getIMANProperty(property));
    savable = false;
    return null;
  }

  /**
   * Updates the given property object in place through its set*ValueData methods. It returns null
   * only for a null, disabled or unmodifiable property, and otherwise returns it even when nothing
   * changed.
   */
  public IMANProperty getPropertyToSave(IMANProperty property) throws Exception {

    savable = false;
    if (property == null) return property;
    // Either the property's own enabled flag or this button's modifiable flag blocks saving.
    if (!property.isEnabled() || !modifiable) {
          if (Debug.isOn("stylesheet,form,property,properties")) Debug.println(
          "PropertyRadioButton: save propName=" + this.property + " not modifiable, skip.");

        return null;
    }

    String valueToUse = (String)getEditableValue();


      if (Debug.isOn("stylesheet,form,property,properties")) Debug.println(
        "PropertyRadioButton:save propName=" + this.property +
        "...valueToUse=" + valueToUse +
        " saveOnlyWhenSelected=" + saveOnlyWhenSelected +
        " selectedValue=" + selectedValue +
        " deselectedValue=" + deselectedValue);

    Registry registry = Registry.getRegistry("com.velnerix.iman.stylesheet.stylesheet");
    String errorMsg = getProperty() + " " + registry.getString("cannotSave");
    IMANException cannotSave = new IMANException(errorMsg);
    int severities[] = new int[1];
    severities[0] = 2;
    cannotSave.errorSeverities = severities;
    try {

      Date dateToUse = null;
      // Each non-logical case skips a null value and writes only when the parsed value differs
      // from the stored one.
      int propType = property.getPropertyType();
      switch (propType) {
case 8: // string
    if (valueToUse != null) {
        if (!valueToUse.equals(property.getStringValue())) {
          property.setStringValueData(valueToUse);
          savable = true;
          if (Debug.isOn("stylesheet,form,property,properties")) Debug.println("PropertyRadioButton:set string = " + valueToUse);
        }
    }
    break;
case 12: // note
    if (valueToUse != null) {
        if (!valueToUse.equals(property.getNoteValue())) {
          property.setNoteValueData(valueToUse);
          savable = true;
          if (Debug.isOn("stylesheet,form,property,properties")) Debug.println("PropertyRadioButton:set string = " + valueToUse);
        }
    }
    break;
// Parsed with the default-locale date format, as in load; an unparsable value becomes cannotSave.
case 2: // date
    if (valueToUse != null) {
        DateFormat df = DateFormat.getDateInstance();
        dateToUse = df.parse(valueToUse);
        if (!dateToUse.equals(property.getDateValue())) {
          property.setDateValueData(dateToUse);
          savable = true;
          if (Debug.isOn("stylesheet,form,property,properties")) Debug.println("PropertyRadioButton:set date = " + valueToUse);
        }
    }
    break;
// Writes the selection state itself, ignoring selectedValue, deselectedValue and
// saveOnlyWhenSelected.
case 6: // logical
    if (property.getLogicalValue() != isSelected()) {
      property.setLogicalValueData(isSelected());
      savable = true;
      if (Debug.isOn("stylesheet,form,property,properties")) Debug.println("PropertyRadioButton:set logical = " + isSelected());
    }
    break;
// Example: deselectedValue "0", button unselected, stored 5: writes 0 and sets savable; a stored 0
// leaves savable false.
case 5: // int
    if (valueToUse != null) {
        Integer ivalue = new Integer(valueToUse);
      if (ivalue.intValue() != property.getIntValue()) {
        property.setIntValueData(ivalue);
        savable = true;
        if (Debug.isOn("stylesheet,form,property,properties")) Debug.println("PropertyRadioButton:set int = " + ivalue);
      }
    }
    break;
case 3: // double
    if (valueToUse != null) {
        Double dvalue = new Double(valueToUse);
      if (dvalue.doubleValue() != property.getDoubleValue()) {
        property.setDoubleValueData(dvalue);
        savable = true;
        if (Debug.isOn("stylesheet,form,property,properties")) Debug.println("PropertyRadioButton:set double = " + dvalue);
      }
    }
    break;
case 4: // float
    if (valueToUse != null) {
        Float fvalue = new Float(valueToUse);
      if (fvalue.floatValue() != property.getFloatValue()) {
        property.setFloatValueData(fvalue);
        savable = true;
        if (Debug.isOn("stylesheet,form,property,properties")) Debug.println("PropertyRadioButton:set float = " + fvalue);
      }
    }
    break;
case 7: // short
    if (valueToUse != null) {
        Short svalue = new Short(valueToUse);
      if (svalue.shortValue() != property.getShortValue()) {
        property.setShortValueData(svalue);
        savable = true;
        if (Debug.isOn("stylesheet,form,property,properties")) Debug.println("PropertyRadioButton:set short = " + svalue);
      }
    }
    break;
// Saves only the first character; an empty value writes nothing.
case 1: // char
    if (valueToUse != null) {
        String cstring = valueToUse;
      if (cstring.length() > 0) {
          char cvalue = cstring.charAt(0);
        if (cvalue != property.getCharValue()) {
          property.setCharValueData(cvalue);
          savable = true;
          if (Debug.isOn("stylesheet,form,property,properties")) Debug.println("PropertyRadioButton:set char = " + cvalue);
        }
      }
    }
    break;
      } // end switch
  } catch (java.lang.NumberFormatException nfe) {
      if (Debug.isOn("stylesheet,form,property,properties")) Debug.printStackTrace(nfe);
    throw cannotSave;
  } catch (java.text.ParseException pe) {
      if (Debug.isOn("stylesheet,form,property,properties")) Debug.printStackTrace(pe);
    throw cannotSave;
  }
  return property;
}

  /**
   * With no property name set, this reports no change.
   */
  public boolean isPropertyModified(IMANComponent component) throws Exception {

    if (property != null) {
      return isPropertyModified(component.getIMANProperty( property ));
    }
    return false;
  }

  /**
   * Same comparisons as getPropertyToSave, without writing. Property must not be null, and parse
   * errors propagate unwrapped rather than as cannotSave.
   */
  public boolean isPropertyModified(IMANProperty property) throws Exception {

    savable = false;
    if (!property.isEnabled() || !modifiable) {
        return false;
    }

    String valueToUse = (String)getEditableValue();

    int propType = property.getPropertyType();

      switch (propType) {
        case 8: // string
              if (valueToUse != null) {
                if (!valueToUse.equals(property.getStringValue())) {
                  savable = true;
                }
            }
          break;
        case 12: // note
              if (valueToUse != null) {
                if (!valueToUse.equals(property.getNoteValue())) {
                  savable = true;
                }
            }
          break;
        case 2: // date
              if (valueToUse != null) {
                DateFormat df = DateFormat.getDateInstance();
                Date d = df.parse(valueToUse);
                if (!d.equals(property.getDateValue())) {
                  savable = true;
                }
            }
          break;
        case 6: // logical
              if (property.getLogicalValue() != isSelected()) {
                savable = true;
              }
          break;
        case 5: // int
              if (valueToUse != null) {
                Integer ivalue = new Integer(valueToUse);
                if (ivalue.intValue() != property.getIntValue()) {
                  savable = true;
                }
            }
          break;
        case 3: // double
              if (valueToUse != null) {
                Double dvalue = new Double(valueToUse);
                if (dvalue.doubleValue() != property.getDoubleValue()) {
                  savable = true;
                }
            }
          break;
        case 4: // float
              if (valueToUse != null) {
                Float fvalue = new Float(valueToUse);
                if (fvalue.floatValue() != property.getFloatValue()) {
                  savable = true;
                }
            }
          break;
        case 7: // short
              if (valueToUse != null) {
                Short svalue = new Short(valueToUse);
                if (svalue.shortValue() != property.getShortValue()) {
                  savable = true;
                }
            }
          break;
        case 1: // char
              if (valueToUse != null) {
                String cstring = valueToUse;
                if (cstring.length() > 0) {
                  char cvalue = cstring.charAt(0);
                  if (cvalue != property.getCharValue()) {
                    savable = true;
                  }
                }
            }
          break;
      } // end switch
    return savable;
  }

    /**
   * Paint method override.
   *
   * @param g the graphics context
   */
  public void paint(Graphics g) {
    // The required marker is drawn after normal painting, so it appears on top of the button.
    super.paint(g);
    if (mandatory) { Painter.paintIsRequired(this, g); }
  }
}
