package com.velnerix.iman.stylesheet;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.util.DateButton;
import com.velnerix.util.Painter;
import com.velnerix.util.log.Debug;

import java.awt.Graphics;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A property date button which is linked to a property.
 * DateButton combined with InterfacePropertyComponent.
 * Basically it captures and retrieves the date from an IMANProperty.
 */
public class PropertyDateButton extends DateButton implements InterfacePropertyComponent,
                                                              InterfaceBufferedPropertyComponent {
  //Attributes ---------------------------------------------------------------
  /**
   * The property name that is associated with this date button.
   */
  protected String property = null;
  /**
   * True if this property required value, false otherwise
   */
  protected boolean mandatory = false;
  /**
   * True if this property can be modified, false otherwise
   * by default it is set to be true.
   */
  protected boolean modifiable = true;
  /**
   * The property descriptor that holds information about the property name
   * associated with this date button.
   */
  protected IMANPropertyDescriptor descriptor;

  /**
   * Holds only the outcome of the latest getPropertyToSave or isPropertyModified call. The save
   * and saveProperty methods read it right after calling getPropertyToSave, so that call must come
   * first.
   */
  private boolean savable;  // flag to decide whether this object is savable or not.
  //Constructors ---------------------------------------------------------------
  /**
   * Constructs a PropertyDateButton.
   */
  public PropertyDateButton() {
    super();
    this.setOpaque(false);
    // An empty name rather than null, so the null checks in load and getPropertyToSave pass before
    // setProperty runs.
    property = new String();
    mandatory = false;
  }

  //Mutators ---------------------------------------------------------------
  /**
   * Sets the property name that is to be associated with this date button.
   * @param   property    Specifies the property name that the date button must be associated with.
   */
  public void setProperty(String property) {
    this.property = property;
  }
  /**
   * Gets the property name that is associated with this date button.
   * @return the property name of this date button.
   */
  public String getProperty() {
    return this.property;
  }
  /**
   * Returns true if this field is mandatory, false otherwise.
   * @return true if this field is mandatory, false otherwise.
   */
  public boolean getMandatory() {
    return this.mandatory;
  }
  /**
   * Sets this component as mandatory (when mandatory is true)
   * or not mandatory (when mandatory is false).
   * default value is false.
   * @param   mandatory  when true, then mandatory, when false, not mandatory.
   *
   */
  public void setMandatory(boolean mandatory) {
    this.mandatory = mandatory;
  }
  /**
   * Returns the Mandatory value
   * @return true if this property required value, false otherwise
   */
  public boolean isMandatory() {
    return mandatory;
  }
  /**
   * Sets whether or not this date button can be modified (when true) or not (when false).
   * default value is true.
   * @param   modifiable  when true, then editable, when false, can't be edited.
   *
   */
  public void setModifiable(boolean modifiable) {
    this.modifiable = modifiable;
    this.setEnabled(this.modifiable);
  }
  /**
   * Returns the modifiable value.
   * @return true if this date button can be modified, false otherwise.
   *
   */
  public boolean getModifiable() {
    return modifiable;
  }
  /**
   * Returns the value of the editable field to save.
   * @return the date value stored on this date button.
   *
   */
  public Object getEditableValue() {
    // getPropertyToSave treats a null date from here as clearing a date property.
    return this.getDate();
  }
  /**
   * Sets the value of the editable field to save.
   * @param editableValue the value that is to be assigned to the property matching to this date button.
   *
   */
  public void setUIFValue(Object editableValue) {
    // A Date is set directly, any other object is passed on as its toString text, and null clears
    // the date. The cast on null selects the Date overload of setDate.
    if(editableValue != null) {
      if(editableValue instanceof Date) {
        this.setDate((Date)editableValue);
      } else {
        this.setDate(editableValue.toString());
      }
    } else {
      this.setDate((Date)null);
    }
  }
  /**
   * Overrides setVisible method to show or hide UI Custom Field
   * similiar with the corresponding property.
   */
  public void setVisible(boolean aFlag) {
    super.setVisible(aFlag);
  }
  //To Update and Validate the Values ---------------------------------------------------------------
  /**
   * Loads information from given aType (IMANComponentType) to this date button for display purpose.
   * @param   aType  Specifies the IMANType where the information is taken from.
   *
   */
  public void load(IMANComponentType aType) throws Exception {
    if(aType != null)
      load(aType.getPropertyDescriptor(property));
  }

  /**
   * Loads information from given aDescriptor (IMANPropertyDescriptor)
   * to this date button for display purpose.
   * @param   aDescriptor  Specifies the IMANPropertyDescriptor
   *          where the information is taken from.
   *
   */
  public void load(IMANPropertyDescriptor aDescriptor) throws Exception {
    this.descriptor = aDescriptor;
    // Enabled only when both the descriptor and this button allow editing. Mandatory and hidden
    // are only switched on here, never off.
    this.setEnabled(aDescriptor.isEnabled() && this.modifiable);
    if(aDescriptor.isRequired()) {
      this.setMandatory(true);
    }
    if(!aDescriptor.isDisplayable()) {
      this.setVisible(false);
    }
  }

  /**
   * Loads information from given anObject (IMANComponent) to this date button for display purpose.
   * @param   anObject  Specifies the IMANComponent where the information is taken from.
   *
   */
  public void load(IMANComponent anObject) throws Exception {
    if(this.property != null) {
      load(anObject.getIMANProperty(property));
    }
  }

  /**
   * Loads information from given aProperty (IMANProperty) to this date button for display purpose.
   * @param   aProperty  Specifies the IMANProperty where the information is taken from.
   *
   */
  public void load(IMANProperty aProperty) throws Exception {
    IMANComponent anObject = aProperty.getIMANComponent();
    // The loaded property's own name replaces the configured one, so later saves address this
    // property.
    this.property = aProperty.getPropertyName();
    if(this.property != null) {
      if(descriptor == null) {
        load(anObject.getTypeComponent().getPropertyDescriptor(property));
      }
      // The cached value for this property is cleared on anObject before the type and value are
      // read below.
      anObject.clearCache(property);
      // This can only disable the button; a button already disabled is never re-enabled here.
      if(this.isEnabled() && !aProperty.isEnabled()) {
        this.setEnabled(false);
      }
      int aType = aProperty.getPropertyType();
      if(Debug.isOn("stylesheet,form,property,properties")) {
        Debug.println("PropertyDateButton:load propName=" + property + " propValue=" + aProperty.toString() + " type=" + aType);
      }
      // The session's default date format is used both to display the date and to parse non-date
      // properties, so the shown text and the parsed value agree.
      SimpleDateFormat theDateFormat = anObject.getIMANSession().askIMANDateFormat().askDefaultDateFormat();
      this.setDisplayFormatter(theDateFormat);
      Date dt = null;
      // Type 2 is a date property and is read directly. For other types, text that does not parse
      // shows no date instead of failing the load.
      if(aType == 2) {
        // it is a date type property...
        dt = aProperty.getDateValue();
      } else {
        // try to parse the string value into a Date
        try {
          dt = theDateFormat.parse(aProperty.toString());
        } catch(java.text.ParseException pe) {
          if(Debug.isOn("stylesheet,form,property,properties")) {
            Debug.println("PropertyDateButton: parse to date failed, set date=null.");
          }
          dt = null;
        }
      }
      // The null verdict takes precedence over any value read above, so an empty property shows no
      // date.
      if(aProperty.getNullVerdict()) {
        this.setDate((Date)null);
      } else {
        this.setDate(dt);
      }
    }
  }
  /**
   * Saves information from this date button to the property associated
   * with given anObject (IMANComponent).
   * @param   anObject  Specifies the IMANComponent where
   *          the information is to be stored.
   *
   */
  public void save(IMANComponent anObject) throws Exception {
    IMANProperty myProperty = getPropertyToSave(anObject);
    if(savable) {
      anObject.setIMANProperty(myProperty);
    }
  }

  /**
   * Saves information from this date button
   * to the given aProperty (IMANProperty).
   * @param   aProperty  Specifies the IMANProperty
   *          where the information is to be stored.
   *
   */
  public void save(IMANProperty aProperty) throws Exception {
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
   * Gets the property value of the holding property in the aProperty that the InterfacePropertyComponent
   * would save later with the value this InterfacePropertyComponent has.
   * If the property is not enabled or not modifiable then return null
   * @param aProperty The property that would be updated with the value the InterfacePropertyComponent has.
   * @exception java.lang.Exception Thrown if newValue can't be parsed to the correct IMANProperty.
   * @return the IMANProperty that is to be updated
   */
  public IMANProperty getPropertyToSave(IMANProperty aProperty) throws Exception {
    savable = false;
    if(aProperty != null) {
      // only set value to property if this property enabled and modifiable.
      if(aProperty.isEnabled() && modifiable) {
        // Only string (8), note (12) and date (2) properties are written. Any other type is
        // returned unchanged with savable false.
        switch(aProperty.getPropertyType()) {
          case 8: { // String
            // Text is saved as displayed, so its layout follows the display formatter set in load.
            String text = this.getText();
            if(!text.equals(aProperty.getStringValue())) {
              aProperty.setStringValueData(text);
              savable = true;
              if(Debug.isOn("stylesheet,form,property,properties")) {
                Debug.println("PropertyDateButton:save propName=" + property + ",set str = " + text);
              }
            }
            break;
          }
          case 12: { // Note
            String note = this.getText();
            if(!note.equals(aProperty.getNoteValue())) {
              aProperty.setNoteValueData(note);
              savable = true;
              if(Debug.isOn("stylesheet,form,property,properties")) {
                Debug.println("PropertyDateButton:save propName=" + property + ",set note = " + note);
              }
            }
            break;
          }
          case 2: { // date
            Date dt = this.getDate();
            // nothing to do when both dates are null
            if(dt != null || aProperty.getDateValue() != null) {
              if(dt != null) {
                if(!dt.equals(aProperty.getDateValue())) {
                  savable = true;
                  aProperty.setDateValueData(dt);
                  if(Debug.isOn("stylesheet,form,property,properties")) {
                    Debug.println("PropertyDateButton:save propName=" + property + ",set date = " + dt);
                  }
                }
              } else { // if dt is null but the property date is not null
                savable = true;
                aProperty.setNullVerdict(true); // then it is now empty
                if(Debug.isOn("stylesheet,form,property,properties")) {
                  Debug.println("PropertyDateButton:save propName=" + property + ",set date to null ");
                }
              }
            }
            break;
          }
          default: {
            // do nothing for the rest type.
          }
        }
      }
      // property is not enabled or this date button is not modifiable
      else {
        if(Debug.isOn("stylesheet,form,property,properties")) {
          Debug.println("PropertyDateButton: save propName=" + property + " not modifiable, skip.");
        }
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
    // Makes the same comparisons as getPropertyToSave without writing anything; aProperty is not
    // null-checked here.
    savable = false;
    // only compare values if this property enabled and modifiable.
    if(aProperty.isEnabled() && modifiable) {
      switch(aProperty.getPropertyType()) {
        case 8: { // String
          String text = this.getText();
          if(!text.equals(aProperty.getStringValue())) {
            savable = true;
          }
          break;
        }
        case 12: { // Note
          String note = this.getText();
          if(!note.equals(aProperty.getNoteValue())) {
            savable = true;
          }
          break;
        }
        case 2: { // date
          Date dt = this.getDate();
          Date dateInProp = aProperty.getDateValue();
          // nothing is modified when both dates are null
          if(dt != null || dateInProp != null) {
            if(dt != null) {
              if(!dt.equals(dateInProp)) {
                savable = true;
              }
            } else { // if dt is null but dateInProp is not null
              savable = true;
            }
          }
          break;
        }
        default: {
          // do nothing for the rest type.
        }
      }
    } else {
      savable = false;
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
    // The required mark is drawn after normal painting so it appears on top of the button.
    super.paint(aGraphics);
    if(mandatory) {
      Painter.paintIsRequired(this, aGraphics);
    }
  }
}
