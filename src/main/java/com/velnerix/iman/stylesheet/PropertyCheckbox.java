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

import javax.swing.JCheckBox;

/**
* A check box which is linked to an IMAN property. JCheckBox combined with InterfacePropertyComponent
* so that a check box can be linked to a property.
*/
public class PropertyCheckbox extends JCheckBox implements InterfacePropertyComponent,
                                                           InterfaceBufferedPropertyComponent {
  //Attributes ---------------------------------------------------------------
  /**
   * The property name that is associated with this check box.
   */
  protected String property = null;
  /**
   * The value corresponds to this property when this check box is selected.
   */
  protected String selectedValue = null;
  /**
   * The value corresponds to this property when this check box is not selected.
   */
  protected String deselectedValue = null;
  /**
   * If it is set to true value, then this check box only saves the value of this property
   * when this check box is selected.
   */
  protected boolean saveOnlyWhenSelected = false;
  /**
   * True if this property can be modified, false otherwise
   * by default it is set to be true.
   */
  protected boolean modifiable = true;
  /**
   * True if this property required value, false otherwise
   */
  protected boolean mandatory = false;
  /**
   * The property descriptor that holds information about the property name
   * associated with this check box.
   */
  protected IMANPropertyDescriptor descriptor;

  /**
   * Holds only the outcome of the latest getPropertyToSave or isPropertyModified call. Both reset
   * it on entry, and the save and saveProperty methods read it right after calling
   * getPropertyToSave, so that call must always come first.
   */
  private boolean savable; // flag to decide whether this object is savable or not.

  //Constructors ---------------------------------------------------------------
  /**
   * Constructs a PropertyCheckbox with no text.
   */
  public PropertyCheckbox() {
    super();
    this.setOpaque(false);
    // Starts as an empty name rather than null, so the null checks in load, getPropertyToSave and
    // isPropertyModified pass even before setProperty supplies a real name.
    this.property = new String();
  }

  //Mutators ---------------------------------------------------------------
  /**
   * Sets the property name that is to be associated with this check box.
   * @param property  the name of the property.
   *
   */
  public void setProperty(String property) {
    this.property = property;
  }
  /**
   * Gets the property name that is associated with this check box.
   * @return the name of the property.
   *
   */
  public String getProperty() {
    return property;
  }
  /**
   * Returns the Mandatory value
   * @return true if this property required value, false otherwise
   */
  public boolean isMandatory() {
    return mandatory;
  }
  /**
   * Returns the mandatory value.
   * @return true if this property required value, false otherwise
   */
  public boolean getMandatory() {
    return mandatory;
  }
  /**
   * Sets the mandatory value.
   * @param   mandatory true if this property required value, false otherwise
   */
  public void setMandatory(boolean mandatory) {
    this.mandatory = mandatory;
  }
  /**
   * Sets the selected value that is to be associated with this check box.
   * @param selectedValue the value of the property matching when this checkbox is selected.
   *
   */
  public void setSelectedValue(String selectedValue) {
    this.selectedValue = selectedValue;
  }
  /**
   * Gets the selected value that is associated with this check box.
   * @return the value of the property matching to this check box.
   *
   */
  public String getSelectedValue() {
    return selectedValue;
  }
  /**
   * Sets the deselected value that is to be associated with this check box.
   * @param deselectedValue the value of the property matching when this check box is deselected.
   *
   */
  public void setDeselectedValue(String deselectedValue) {
    this.deselectedValue = deselectedValue;
  }
  /**
   * Gets the deselected value that is associated with this check box.
   * @return the value of the property matching to this check box.
   *
   */
  public String getDeselectedValue() {
    return deselectedValue;
  }
  /**
   * Sets whether or not we want to save the value of this check box only when it is selected.
   * default value is false.
   * @param   saveOnlyWhenSelected  true to save the value only when this check box is selected.
   *
   */
  public void setSaveOnlyWhenSelected(boolean saveOnlyWhenSelected) {
    this.saveOnlyWhenSelected = saveOnlyWhenSelected;
  }
  /**
   * Returns the saveOnlyWhenSelected value.
   * @return true if this check box saves the value only when it is selected.
   *
   */
  public boolean getSaveOnlyWhenSelected() {
    return saveOnlyWhenSelected;
  }
  /**
   * Sets whether or not this check box can be modified (when true) or not (when false).
   * default value is true.
   * @param   modifiable  when true, then editable, when false, can't be edited.
   *
   */
  public void setModifiable(boolean modifiable) {
    this.modifiable = modifiable;
    // The enabled state follows modifiable here; load(IMANPropertyDescriptor) later also requires
    // the descriptor to be enabled.
    this.setEnabled(this.modifiable);
  }
  /**
   * Returns the modifiable value.
   * @return true if this check box can be modified, false otherwise.
   *
   */
  public boolean getModifiable() {
    return modifiable;
  }

  /**
   * Overrides setVisible method to show or hide UI Custom Field
   * similiar with the corresponding property.
   */
  public void setVisible(boolean aFlag) {
    super.setVisible(aFlag);
  }

  /**
   * Returns the value of the editable field to save.
   * @return the value of the property matching to this check box.
   *
   */
  public Object getEditableValue() {
    // Example with selectedValue "Y" and deselectedValue "N": checked gives "Y" and cleared gives
    // "N". Under saveOnlyWhenSelected, cleared gives null, and every save case except logical then
    // leaves the property untouched.
    String valueToUse = null;
    if(saveOnlyWhenSelected) {
      if(isSelected()) {
        valueToUse = selectedValue;
      }
    } else {
      if(isSelected()) {
        valueToUse = selectedValue;
      } else {
        valueToUse = deselectedValue;
      }
    }
    return valueToUse;
  }
  /**
   * Sets the value of the editable field to save.
   * @param editableValue the value that is to be assigned to the property matching to this check box.
   *
   */
  public void setUIFValue(Object editableValue) {
    // Do Nothing
  }
  //To Update and Validate the Values ---------------------------------------------------------------
  /**
   * Loads information from given aType (IMANType) to this check box for display purpose.
   * @param   aType  Specifies the IMANType where the information is taken from.
   *
   */
  public void load(IMANComponentType aType) throws Exception {
    // A null type is ignored. The lookup uses the current property name, which is empty until
    // setProperty or load(IMANProperty) sets it.
    if(aType != null)
      load(aType.getPropertyDescriptor(property));
  }

  /**
   * Loads information from given aDescriptor (IMANPropertyDescriptor)
   * to this check box for display purpose.
   * @param   aDescriptor  Specifies the IMANPropertyDescriptor
   *          where the information is taken from.
   *
   */
  public void load(IMANPropertyDescriptor aDescriptor) throws Exception {
    // Keeping the descriptor stops load(IMANProperty) from fetching it again. Mandatory and hidden
    // are only ever switched on here, never switched back off.
    this.descriptor = aDescriptor;
    this.setEnabled(aDescriptor.isEnabled() && this.modifiable);
    if(aDescriptor.isRequired()) {
      setMandatory(true);
    }
    if(!aDescriptor.isDisplayable()) {
      this.setVisible(false);
    }
  }

  /**
   * Loads information from given anObject (IMANComponent) to this check box for display purpose.
   * @param   anObject  Specifies the IMANComponent where the information is taken from.
   *
   */
  public void load(IMANComponent anObject) throws Exception {
    if(this.property != null) {
      load(anObject.getIMANProperty(property));
    }
  }

  /**
   * Loads information from given aProperty (IMANProperty) to this check box for display purpose.
   * @param   aProperty  Specifies the IMANProperty where the information is taken from.
   *
   */
  public void load(IMANProperty aProperty) throws Exception {
    // The loaded property's own name replaces the configured one, so later saves and checks
    // address the property that was loaded last.
    IMANComponent anObject = aProperty.getIMANComponent();
    this.property = aProperty.getPropertyName();
    if(this.property != null) {
      // The descriptor is taken from the component's type only when no earlier load has set one.
      if(descriptor == null) {
        load(anObject.getTypeComponent().getPropertyDescriptor(property));
      }
      int aType = aProperty.getPropertyType();
      if(Debug.isOn("stylesheet,form,property,properties")) {
        Debug.println("PropertyCheckBox:load propName=" + property + " propValue=" + aProperty.toString() + " type=" + aType + " selectedV=" + selectedValue);
      }
      // The exception is built up front so both catch blocks throw the same message with severity
      // 2. It is thrown only when selectedValue cannot be parsed for the property's type.
      Registry aRegistry = Registry.getRegistry("com.velnerix.iman.stylesheet.stylesheet");
      String msg = getProperty() + " " + aRegistry.getString("cannotRead");
      IMANException theException = new IMANException(msg);
      int[] severities = {2};
      theException.errorSeverities = severities;
      try {
        // The box is cleared first, and each case then selects it only on a match. Numeric cases
        // compare by value, so a selectedValue of "1.0" matches a stored double 1.
        this.setSelected(false);
        switch(aType) {
          case 1: {        // char type
            // Only the first character of selectedValue is compared. An empty selectedValue makes
            // charAt throw StringIndexOutOfBoundsException, which is not caught below.
            if(selectedValue != null && selectedValue.charAt(0) == aProperty.getCharValue()) {
              this.setSelected(true);
            }
            break;
          }
          case 2: {        // date type
            // Parsed with the default locale's default date style, which yields midnight local
            // time. equals compares to the millisecond, so a stored date carrying another time of
            // day does not match.
            if(selectedValue != null && DateFormat.getDateInstance().parse(selectedValue).equals(aProperty.getDateValue())) {
              this.setSelected(true);
            }
            break;
          }
          case 3: {        // double type
            if(selectedValue != null && Double.parseDouble(selectedValue) == aProperty.getDoubleValue()) {
              this.setSelected(true);
            }
            break;
          }
          case 4: {        // float type
            // Exact float equality after parsing, so "0.1" matches only a value stored as the same
            // float.
            if(selectedValue != null && Float.parseFloat(selectedValue) == aProperty.getFloatValue()) {
              this.setSelected(true);
            }
            break;
          }
          case 5: {        // integer type
            if(selectedValue != null && Integer.parseInt(selectedValue) == aProperty.getIntValue()) {
              this.setSelected(true);
            }
            break;
          }
          case 6: {        // logical type
            // A logical property ignores selectedValue, and the box simply mirrors the stored
            // boolean.
            if(aProperty.getLogicalValue()) {
              this.setSelected(true);
            }
            break;
          }
          case 7: {        // short type
            if(selectedValue != null && Short.parseShort(selectedValue) == aProperty.getShortValue()) {
              this.setSelected(true);
            }
            break;
          }
          case 8: {        // string type
            // Strings and notes are both compared against the property's toString text, not a
            // typed getter.
            if(selectedValue != null && aProperty.toString().equals(selectedValue)) {
              this.setSelected(true);
            }
            break;
          }
          case 12: {       // note type
            if(selectedValue != null && aProperty.toString().equals(selectedValue)) {
              this.setSelected(true);
            }
            break;
          }
          // Other property types leave the box cleared.
          default: {
            // do nothing for the rest type.
          }
        }
      } catch(NumberFormatException e1) {
        if(Debug.isOn("stylesheet,form,property,properties")) {
          Debug.printStackTrace(e1);
        }
        throw theException;
      } catch(ParseException pe) {
        if(Debug.isOn("stylesheet,form,property,properties")) {
          Debug.printStackTrace(pe);
        }
        throw theException;
      }
    }
  }
  /**
   * Saves information from this check box to the property associated
   * with given anObject (IMANComponent).
   * @param   anObject  Specifies the IMANComponent where
   *          the information is to be stored.
   *
   */
  public void save(IMANComponent anObject) throws Exception {
    // getPropertyToSave writes the new value into the property and sets savable, so it must run
    // before savable is read.
    IMANProperty myProperty = getPropertyToSave(anObject);
    if(savable) {
      anObject.setIMANProperty(myProperty);
    }
  }

  /**
   * Saves information from this check box
   * to the given aProperty (IMANProperty).
   * @param   aProperty  Specifies the IMANProperty
   *          where the information is to be stored.
   *
   */
  public void save(IMANProperty aProperty) throws Exception {
    // When non-null, myProperty is aProperty itself with the new value already written in, so
    // passing aProperty on hands over the updated object.
    IMANProperty myProperty = getPropertyToSave(aProperty);
    if(savable) {
      if(myProperty != null) {
        myProperty.getIMANComponent().setIMANProperty(aProperty);
      }
    }
  }

  /**
   * Gets the IMANProperty that this InterfacePropertyComponent would save later
   * with the value the InterfacePropertyComponent has for
   * the property defined for this InterfacePropertyComponent.
   * If the value for this InterfacePropertyComponent is not modified then return null
   * @param anObject The anObject who's property value would be updated.
   * @exception java.lang.Exception Thrown if newValue can't be parsed to the correct IMANProperty.
   * @return the IMANProperty that is retrieved and to be saved
   */
  public IMANProperty saveProperty(IMANComponent anObject) throws Exception {
    // Returns null when there is no property name, the property is disabled, this box is not
    // modifiable, or the value is unchanged.
    IMANProperty myProperty = getPropertyToSave(anObject);
    if(savable) {
      return myProperty;
    } else {
      return null;
    }
  }

  /**
   * Gets the IMANProperty that this InterfacePropertyComponent would save later.
   * @param aProperty The property that would be updated with the value the InterfacePropertyComponent has.
   * @exception java.lang.Exception Thrown if newValue can't be parsed to the correct IMANProperty.
   * @return the IMANProperty that is to be saved
   */
  public IMANProperty saveProperty(IMANProperty aProperty) throws Exception {
    IMANProperty myProperty = getPropertyToSave(aProperty);
    if(savable) {
      return myProperty;
    } else {
      return null;
    }
  }
  /**
   * Gets the property value of the holding property in the anObject that the InterfacePropertyComponent
   * would save later with the value this InterfacePropertyComponent has.
   * @param anObject The anObject that holds the property which is to be updated.
   * @exception java.lang.Exception Thrown if newValue can't be parsed to the correct IMANProperty.
   * @return the IMANProperty that is to be updated
   */
  public IMANProperty getPropertyToSave(IMANComponent anObject) throws Exception {
    // A null name yields null with savable false; anObject itself is not checked.
    IMANProperty myProperty = null;
    if(this.property != null) {
      myProperty = anObject.getIMANProperty(property);
      myProperty = getPropertyToSave(myProperty);
    } else {
      savable = false;
    }
    return myProperty;
  }

  /**
   * Gets the property value of the holding property in the aProperty that the
   * InterfacePropertyComponent would save later with the value this InterfacePropertyComponent has.
   * If the property is not enabled or not modifiable then return null
   * @param aProperty The property that would be updated with the value the InterfacePropertyComponent has.
   * @exception java.lang.Exception Thrown if newValue can't be parsed to the correct IMANProperty.
   * @return the IMANProperty that is to be updated
   */
  public IMANProperty getPropertyToSave(IMANProperty aProperty) throws Exception {
    // Cleared first so that a disabled, unchanged or null property never leaves a true value from
    // an earlier call.
    savable = false;
    if(aProperty != null) {
      // only set value to property if this property enabled and modifiable.
      if(aProperty.isEnabled() && modifiable) {
        // The cast holds because getEditableValue returns only selectedValue, deselectedValue or
        // null.
        String valueToUse = (String)getEditableValue();
        if(Debug.isOn("stylesheet,form,property,properties")) {
          Debug.println("PropertyCheckBox:save propName=" + property + "...valueToUse=" + valueToUse + " saveOnlyWhenSelected=" + saveOnlyWhenSelected + " selectedValue=" + selectedValue + " deselectedValue=" + deselectedValue);
        }
        // As in load, this exception is thrown only when valueToUse cannot be parsed; other
        // failures pass through unchanged.
        Registry aRegistry = Registry.getRegistry("com.velnerix.iman.stylesheet.stylesheet");
        String msg = getProperty() + " " + aRegistry.getString("cannotSave");
        IMANException theException = new IMANException(msg);
        int[] severities = {2};
        theException.errorSeverities = severities;
        try {
          // Each case writes only when the new value differs from the stored one, so savable means
          // an actual change. A null valueToUse skips every case except logical.
          switch(aProperty.getPropertyType()) {
            case 1: {        // char type
              if(valueToUse != null) {
                String aString = valueToUse;
                // An empty value is skipped, and only the first character is saved: "Yes" saves
                // 'Y'.
                if(aString.length() > 0) {
                  char charToSave = aString.charAt(0);
                  if(charToSave != aProperty.getCharValue()) {
                    aProperty.setCharValueData(charToSave);
                    savable = true;
                    if(Debug.isOn("stylesheet,form,property,properties")) {
                      Debug.println("PropertyCheckBox:set char = " + charToSave);
                    }
                  }
                }
              }
              break;
            }
            case 2: {        // date type
              if(valueToUse != null) {
                // Uses the same default-locale format as load; text such as "abc" throws
                // ParseException, which is rethrown as theException.
                Date dt = DateFormat.getDateInstance().parse(valueToUse);
                if(!dt.equals(aProperty.getDateValue())) {
                  aProperty.setDateValueData(dt);
                  savable = true;
                  if(Debug.isOn("stylesheet,form,property,properties")) {
                    Debug.println("PropertyCheckBox:set date = " + valueToUse);
                  }
                }
              }
              break;
            }
            case 3: {        // double type
              if(valueToUse != null) {
                // Text that is not a number, such as "abc", throws NumberFormatException here,
                // which is rethrown as theException.
                Double dbl = new Double(valueToUse);
                if(dbl.doubleValue() != aProperty.getDoubleValue()) {
                  aProperty.setDoubleValueData(dbl);
                  savable = true;
                  if(Debug.isOn("stylesheet,form,property,properties")) {
                    Debug.println("PropertyCheckBox:set double = " + dbl);
                  }
                }
              }
              break;
            }
            case 4: {        // float type
              if(valueToUse != null) {
                Float flt = new Float(valueToUse);
                if(flt.floatValue() != aProperty.getFloatValue()) {
                  aProperty.setFloatValueData(flt);
                  savable = true;
                  if(Debug.isOn("stylesheet,form,property,properties")) {
                    Debug.println("PropertyCheckBox:set float = " + flt);
                  }
                }
              }
              break;
            }
            case 5: {        // int type
              if(valueToUse != null) {
                Integer inte = new Integer(valueToUse);
                if(inte.intValue() != aProperty.getIntValue()) {
                  aProperty.setIntValueData(inte);
                  savable = true;
                  if(Debug.isOn("stylesheet,form,property,properties")) {
                    Debug.println("PropertyCheckBox:set int = " + inte);
                  }
                }
              }
              break;
            }
            case 6: {        // logical type
              // A logical property stores the check state itself; selectedValue, deselectedValue
              // and saveOnlyWhenSelected play no part.
              if(aProperty.getLogicalValue() != this.isSelected()) {
                aProperty.setLogicalValueData(this.isSelected());
                savable = true;
                if(Debug.isOn("stylesheet,form,property,properties")) {
                  Debug.println("PropertyCheckBox:set logical = " + this.isSelected());
                }
              }
              break;
            }
            case 7: {        // short type
              if(valueToUse != null) {
                Short shrt = new Short(valueToUse);
                if(shrt.shortValue() != aProperty.getShortValue()) {
                  aProperty.setShortValueData(shrt);
                  savable = true;
                  if(Debug.isOn("stylesheet,form,property,properties")) {
                    Debug.println("PropertyCheckBox:set short = " + shrt);
                  }
                }
              }
              break;
            }
            case 8: {        // string type
              if(valueToUse != null) {
                if(!valueToUse.equals(aProperty.getStringValue())) {
                  aProperty.setStringValueData(valueToUse);
                  savable = true;
                  if(Debug.isOn("stylesheet,form,property,properties")) {
                    Debug.println("PropertyCheckBox:set string = " + valueToUse);
                  }
                }
              }
              break;
            }
            case 12: {       // note type
              if(valueToUse != null) {
                if(!valueToUse.equals(aProperty.getNoteValue())) {
                  aProperty.setNoteValueData(valueToUse);
                  savable = true;
                  if(Debug.isOn("stylesheet,form,property,properties")) {
                    Debug.println("PropertyCheckBox:set note = " + valueToUse);
                  }
                }
              }
              break;
            }
            default: {
              // do nothing for the rest type.
            }
          }
        } catch(NumberFormatException e1) {
          if(Debug.isOn("stylesheet,form,property,properties")) {
            Debug.printStackTrace(e1);
          }
          throw theException;
        } catch(ParseException pe) {
          if(Debug.isOn("stylesheet,form,property,properties")) {
            Debug.printStackTrace(pe);
          }
          throw theException;
        }
      }
      // property is not enabled or this check box is not modifiable
      else {
        if(Debug.isOn("stylesheet,form,property,properties")) {
          Debug.println("PropertyCheckBox: save propName=" + property + " not modifiable, skip.");
        }
        // A null result tells callers nothing is to be saved, and savable stays false. When
        // enabled and modifiable, the property is returned even if unchanged, so callers must
        // check savable.
        aProperty = null;
      }
    }
    return aProperty;
  }

  /**
   * Checks if the given anObject (IMANComponent) is modified by the user
   * through this component GUI.
   * @param   anObject  Specifies the IMANComponent.
   * @exception java.lang.Exception Thrown if reference object can't be access.
   * @return true if the property on the IMANComponent is modified, false otherwise
   *
   */
  public boolean isPropertyModified(IMANComponent anObject) throws Exception {
    if(this.property != null) {
      IMANProperty aProperty = anObject.getIMANProperty(property);
      return isPropertyModified(aProperty);
    } else {
      return false;
    }
  }
  /**
   * Checks if the given aProperty (IMANProperty) has been modified
   * by the user using this component GUI.
   * @param   aProperty  Specifies the IMANProperty.
   * @exception java.lang.Exception Thrown if reference object can't be access.
   * @return true if the aProperty is modified, false otherwise
   *
   */
  public boolean isPropertyModified(IMANProperty aProperty) throws Exception {
    // Makes the same comparisons as getPropertyToSave without writing anything. Unlike there,
    // aProperty is not null-checked, and parse failures leave as raw NumberFormatException or
    // ParseException rather than the wrapped IMANException.
    savable = false;
    // only compare values if this property enabled and modifiable.
    if(aProperty.isEnabled() && modifiable) {
      String valueToUse = (String)getEditableValue();
      switch(aProperty.getPropertyType()) {
        case 1: {        // char type
          if(valueToUse != null) {
            String aString = valueToUse;
            if(aString.length() > 0) {
              char charToSave = aString.charAt(0);
              if(charToSave != aProperty.getCharValue()) {
                savable = true;
              }
            }
          }
          break;
        }
        case 2: {        // date type
          if(valueToUse != null) {
            Date dt = DateFormat.getDateInstance().parse(valueToUse);
            if(!dt.equals(aProperty.getDateValue())) {
              savable = true;
            }
          }
          break;
        }
        case 3: {        // double type
          if(valueToUse != null) {
            Double dbl = new Double(valueToUse);
            if(dbl.doubleValue() != aProperty.getDoubleValue()) {
              savable = true;
            }
          }
          break;
        }
        case 4: {        // float type
          if(valueToUse != null) {
            Float flt = new Float(valueToUse);
            if(flt.floatValue() != aProperty.getFloatValue()) {
              savable = true;
            }
          }
          break;
        }
        case 5: {        // int type
          if(valueToUse != null) {
            Integer inte = new Integer(valueToUse);
            if(inte.intValue() != aProperty.getIntValue()) {
              savable = true;
            }
          }
          break;
        }
        case 6: {        // logical type
          if(aProperty.getLogicalValue() != this.isSelected()) {
            savable = true;
          }
          break;
        }
        case 7: {        // short type
          if(valueToUse != null) {
            Short shrt = new Short(valueToUse);
            if(shrt.shortValue() != aProperty.getShortValue()) {
              savable = true;
            }
          }
          break;
        }
        case 8: {        // string type
          if(valueToUse != null) {
            if(!valueToUse.equals(aProperty.getStringValue())) {
              savable = true;
            }
          }
          break;
        }
        case 12: {       // note type
          if(valueToUse != null) {
            if(!valueToUse.equals(aProperty.getNoteValue())) {
              savable = true;
            }
          }
          break;
        }
        default: {
          // do nothing for the rest type.
        }
      }
    }
    return savable;
  }
  //Event Responses ---------------------------------------------------------------
  /**
   * Overrides paint method to paint necessary mark
   * for mandatory field
   *
   */
  public void paint(final Graphics aGraphics) {
    // The required mark is drawn after normal painting so it appears on top of the check box.
    super.paint(aGraphics);
    if(mandatory) {
      Painter.paintIsRequired(this, aGraphics);
    }
  }
}
