/*
 * Binds one text field to one named property of a component: load reads the property's descriptor
 * and value into the field, and save or saveProperty write the edited text back.
 * load(IMANProperty) fetches the descriptor when none is set, installs a FilterDocument that
 * limits input by property type, then sets the text, formatting dates with the session's default
 * date format. On the way back, getPropertyToSave compares the text with the stored value's string
 * form, converts it by property type into the stored property object and raises the shared savable
 * flag, which the save methods read right after the call. isPropertyModified makes the same
 * comparison without converting anything, and paint adds a required marker when the field is
 * mandatory.
 */
package com.velnerix.iman.stylesheet;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANDateFormat;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.iTextField;
import com.velnerix.util.log.Debug;

import java.awt.Graphics;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class PropertyTextField extends iTextField
        implements InterfacePropertyComponent, InterfaceBufferedPropertyComponent {
  /*
   * Property name
   */
  protected String property = null;
  /**
   * mandatory
   */
  protected boolean mandatory = false;
  /**
   * Modifiable
   */
  protected boolean modifiable = true;
  /*
   * PropertyDescriptor for the property - may be null!
   */
  protected IMANPropertyDescriptor descriptor;

  /**
   * Raised by getPropertyToSave() and isPropertyModified() when the text
   * differs from the stored property value.
   */
  private boolean savable;

  public PropertyTextField() {
    super(10);
    // Starts as an empty name rather than null, so the null checks on the name pass until a real
    // name is set.
    property = new String();
    mandatory = false;
    // Non-opaque, so the parent's background shows through the field.
    setOpaque(false);

  }

  /***************************************************************************/

  //sets the property
  public void setProperty(String property) {
    this.property = property;
  }

  //returns the property
  public String getProperty() {
    return this.property;
  }

  //returns whether the property is mandatory
  public boolean getMandatory() {
    return this.mandatory;
  }

  public void setMandatory(boolean mandatory) {
    this.mandatory = mandatory;
  }

  public boolean isMandatory() {
    return this.mandatory;
  }

  //sets the property to modifiable
  public void setModifiable(boolean modifiable) {
    this.modifiable = modifiable;
    // Sets editability from this flag alone, so calling it after load(IMANPropertyDescriptor)
    // replaces the editability that load derived from the descriptor.
    setEditable(this.modifiable);

  }

  public boolean getModifiable() {
    return this.modifiable;
  }

  public void setVisible(boolean aFlag) {
    super.setVisible(aFlag);
  }

  /** Returns an Object that contains the property of the component.
   * @return Object The components property
   */
  public Object getEditableValue() {
    return this.getText();
  }

  /** Sets a property value for the component.
   * @param value The component property value
   */
  public void setUIFValue(Object value) {
    if (value != null) {
      this.setText(value.toString());
    }
    else {
      this.setText("");
    }
  }

  /***************************************************************************/

  public void load(IMANComponentType compType) throws Exception {
    if (compType != null) {
      // Looks the descriptor up by the current property name, so setProperty must come first; a
      // null type leaves the field unchanged.
      load(compType.getPropertyDescriptor(property));
    }
  }

  /**
   * Get the components PropertyDescriptor (if any)
   * for keeping track of editable, mandatory, etc
   *
   *@param pd IMANPropertyDescriptor
   */
  public void load(IMANPropertyDescriptor pd) throws Exception {
    descriptor = pd;
    // Editable only when the descriptor enables the property and the field is modifiable; pd is
    // dereferenced here, so it must not be null.
    setEditable(descriptor.isEnabled() && this.modifiable);
    // Only raises mandatory; a descriptor that is not required keeps an earlier true.
    if (descriptor.isRequired()) {
      setMandatory(true);
    }
    // Only hides the field; a displayable descriptor does not make a hidden field visible again.
    if (!descriptor.isDisplayable()) {
      setVisible(false);
    }
  }

  /* Load property values into the text field.
   * The text of the text field is set to the text representation
   * of the property's value, see IMANProperty.toString().
   * Date properties are formatted with the session's default date format.
   */
  public void load(IMANComponent component) throws Exception {
    if (property != null) {
      // Fetches the property by name and hands it to load(IMANProperty), which does the real work.
      load(component.getIMANProperty(property));
    }
  }

  public void load(IMANProperty bo) throws Exception {
    IMANComponent component = bo.getIMANComponent();
    // Replaces the bound name with the property's own name, so later saves by component look up
    // this name.
    property = bo.getPropertyName();
    if (property != null) {
      if (descriptor == null) {
        load(component.getTypeComponent().getPropertyDescriptor(property));
      }

      // Disables the field when the property itself is disabled; nothing here re-enables an
      // already disabled field.
      if (isEnabled() && !bo.isEnabled()) {
        setEnabled(false);
      }

      //Check the type of the property.
      int type = bo.getPropertyType();
      //Initialize the maximum length of the string.
      int length = descriptor.getMaxStringLength();
      // A non-positive maximum from the descriptor falls back to 32, so a descriptor reporting 0
      // gives type 8 a 32-character limit.
      if (length <= 0) {
        length = 32;
      }

      if (Debug.isOn("stylesheet,form,property,properties")) {
        Debug.println("PropertyTextField:load propName=" + property + " propValue=" + bo.toString() + " type=" + type +
                      " maxLen=" + length);
      }

      //Why an instance of FilterDocument?  This class allows for inserting of string only
      //that matches a rules set when initializing the class.
      FilterDocument doc = new FilterDocument();

      // The codes match those getPropertyToSave converts: 8 is saved as a string and gets the
      // length limit, 1 as a char and gets a one-character limit, 3 and 4 as double and float and
      // accept digits, a point, e and E, 5 and 7 as int and short and accept digits only, both
      // numeric groups also allowing a minus sign; 2, 6 and 12 get no restriction.
      switch (type) {
        case 2:
          break;

        case 12:
          break;

        case 8:
          doc.setLength(length);
          break;

        case 1:
          doc.setLength(1);
          break;

        case 3:
        case 4:
          doc.setAcceptedChars("0123456789.eE");
          doc.setNegativeAccepted(true);
          break;

        case 7:
        case 5:
          doc.setAcceptedChars("0123456789");
          doc.setNegativeAccepted(true);
          break;

        case 6:
          break;

        default:
        //No restrictions if type unknown (and null is ok).
      }

      // The filter is installed only on an enabled field; a disabled field keeps its current
      // document, so its text is not limited by type.
      if (isEnabled()) {
        this.setDocument(doc);
      }

      // Text is set after the document swap because setDocument replaces the model along with its
      // old contents; a null value shows as empty text.
      if (bo.getNullVerdict()) {
        setText("");
      }
      else if (type == 2) {
        Date date = bo.getDateValue();
        DateFormat df = new IMANDateFormat(component.getIMANSession()).
            askDefaultDateFormat();
        if (date != null) {
          this.setText(df.format(date));
        }
        else {
          this.setText("");
        }
      }
      else {
        // Other types show the property's toString(), which is also what getPropertyToSave
        // compares the text against.
        setText(bo.toString());
      }
    }
  }

  /***************************************************************************/
  //saves the property value from the component to an IMANComponent
  /**
   * Save the value of the component
   *@param comp IMANComponent modified .
   */
  public void save(IMANComponent comp) throws Exception {
    // getPropertyToSave has already written the converted value into the fetched property; it is
    // handed back to the component only when savable was raised.
    IMANProperty property = getPropertyToSave(comp);
    if (savable) {
      comp.setIMANProperty(property);
    }
  }

  //saves the property value from the component to an IMANComponent
  /**
   * Save the value of the component
   *@param modifiedBO IMANProperty modified .
   */
  public void save(IMANProperty modifiedBO) throws Exception {
    // getPropertyToSave writes into modifiedBO itself and returns it or null, so the component is
    // reached through the returned object and given modifiedBO; null means the property or field
    // is not modifiable.
    IMANProperty storedBO = getPropertyToSave(modifiedBO);
    if (savable && storedBO != null) {
      IMANComponent component = storedBO.getIMANComponent();
      component.setIMANProperty(modifiedBO);
    }
  }

  /** Save the value of the component
   * @return IMANProperty The modified business object
   */
  public IMANProperty saveProperty(IMANComponent comp) throws Exception {
    // Returns the property holding its new value, or null when the text was unchanged, the
    // property is not modifiable or the type is not handled.
    IMANProperty property = getPropertyToSave(comp);
    if (savable) {
      return property;
    }
    else {
      return null;
    }
  }

  /** Save the value of the component
   * @return IMANProperty The modified business object
   */
  public IMANProperty saveProperty(IMANProperty modifiedBO) throws Exception {
    IMANProperty storedBO = getPropertyToSave(modifiedBO);
    // Same rule as the component overload: the converted property only when savable was raised,
    // otherwise null.
    if (savable) {
      return storedBO;
    }
    else {
      return null;
    }
  }

  /* The method returns the property to save (null if it is not modifiable);
   * savable is raised only if the property has a modified value (which is
   * not validated, properties will verify if value is correct).
   */

  public IMANProperty getPropertyToSave(IMANComponent comp) throws Exception {
    if (property != null) {
      IMANProperty property = comp.getIMANProperty(this.property);
      return getPropertyToSave(property);
    }
    else {
      // Without a name nothing can be looked up, so savable is cleared and null returned.
      savable = false;
      return null;
    }
  }

  public IMANProperty getPropertyToSave(IMANProperty storedBO) throws Exception {
    // Cleared first so an earlier call's result cannot leak into the caller's check; only a
    // handled type with changed text raises it again.
    savable = false;
    if (storedBO != null) {
      String propertyValue = getText();
      Registry registry = Registry.getRegistry(
          "com.velnerix.iman.stylesheet.stylesheet");
      // The exception is built up front with the property name, the registry's message and
      // severity 2, and thrown only when the text fails to parse as a number or date.
      String errMessage = getProperty() + " " +
                          registry.getString("cannotSaveUserInput");
      IMANException ie = new IMANException(errMessage);
      ie.errorSeverities = new int[] {
          2};
      try {
        // A disabled property or non-modifiable field returns null instead of the stored object,
        // which save and saveProperty treat as nothing to write.
        if (storedBO.isEnabled() && modifiable) {
          // Unchanged text leaves savable false but still returns storedBO, so callers must check
          // savable rather than null.
          if (!propertyValue.equals(storedBO.toString())) {
            switch (storedBO.getPropertyType()) {
              case 1:
                savable = true;
                // Only the first character is stored, so text "abc" saves 'a'; empty text marks
                // the value null instead.
                if (propertyValue.length() > 0) {
                  char chValue = propertyValue.charAt(0);
                  storedBO.setCharValueData(chValue);
                  if (Debug.isOn("stylesheet,form,property,properties")) {
                    Debug.println("PropertyTextField:save propName=" + property +
                                  ",set char = " + chValue);
                  }
                }
                else {
                  storedBO.setNullVerdict(true);
                  if (Debug.isOn("stylesheet,form,property,properties")) {
                    Debug.println("PropertyTextField:save propName=" + property +
                                  ",set char to null");
                  }
                }
                break;

              case 2:
                savable = true;
                if (propertyValue.length() > 0) {
                  DateFormat format = new IMANDateFormat(storedBO.
                      getIMANComponent().getIMANSession()).
                      askDefaultDateFormat();
                  // Text that does not match the session's default format raises ParseException,
                  // rethrown below as ie.
                  Date date = format.parse(propertyValue);
                  storedBO.setDateValueData(date);
                  if (Debug.isOn("stylesheet,form,property,properties")) {
                    Debug.println("PropertyTextField:save propName=" +
                                  property + ",set date = " + propertyValue);
                  }
                }
                else {
                  storedBO.setNullVerdict(true);
                  if (Debug.isOn("stylesheet,form,property,properties")) {
                    Debug.println("PropertyTextField:save propName=" + property +
                                  ",set date to null");
                  }
                }
                break;

              case 3:
                savable = true;
                if (propertyValue.length() > 0) {
                  // Accepts forms such as "1e3"; unparsable text throws NumberFormatException,
                  // turned into ie below.
                  storedBO.setDoubleValueData(new Double(propertyValue));
                  if (Debug.isOn("stylesheet,form,property,properties")) {
                    Debug.println("PropertyTextField:save propName=" + property +
                                  ",set double = " + propertyValue);
                  }
                }
                else {
                  storedBO.setNullVerdict(true);
                  if (Debug.isOn("stylesheet,form,property,properties")) {
                    Debug.println("PropertyTextField:save propName=" + property +
                                  ",set double to null");
                  }
                }
                break;

              case 4:
                savable = true;
                if (propertyValue.length() > 0) {
                  storedBO.setFloatValueData(new Float(propertyValue));
                  if (Debug.isOn("stylesheet,form,property,properties")) {
                    Debug.println("PropertyTextField:save propName=" + property +
                                  ",set float = " + propertyValue);
                  }
                }
                else {
                  storedBO.setNullVerdict(true);
                  if (Debug.isOn("stylesheet,form,property,properties")) {
                    Debug.println("PropertyTextField:save propName=" + property +
                                  ",set float to null");
                  }
                }
                break;

              case 5:
                savable = true;
                if (propertyValue.length() > 0) {
                  // Text such as "1.5" or a value beyond the int range throws
                  // NumberFormatException, reported as ie.
                  storedBO.setIntValueData(new Integer(propertyValue));
                  if (Debug.isOn("stylesheet,form,property,properties")) {
                    Debug.println("PropertyTextField:save propName=" + property +
                                  ",set int = " + propertyValue);
                  }
                }
                else {
                  storedBO.setNullVerdict(true);
                  if (Debug.isOn("stylesheet,form,property,properties")) {
                    Debug.println("PropertyTextField:save propName=" + property +
                                  ",set int to null");
                  }
                }
                break;

              case 6:
                // Text counts as true only when it equals, ignoring case, one of the registry's
                // yes strings; empty text, any other text or a missing list store false, never a
                // null verdict.
                String[] TRUE_VALUE = registry.getStringArray(
                    "booleanCharacter.YES");

                boolean logicalValue = false;
                if (TRUE_VALUE != null && TRUE_VALUE.length > 0) {
                  for (int j = 0; j < TRUE_VALUE.length; j++) {
                    if (propertyValue.equalsIgnoreCase(TRUE_VALUE[j])) {
                      logicalValue = true;
                      break;
                    }
                  }
                }

                storedBO.setLogicalValueData(logicalValue);
                if (Debug.isOn("stylesheet,form,property,properties")) {
                  Debug.println("PropertyTextField:save propName=" + property +
                                ",set logical = " + logicalValue);
                }
                savable = true;
                break;

              case 12:
                // Note text is stored as is, so empty text saves an empty value rather than a null
                // verdict.
                storedBO.setNoteValueData(propertyValue);
                savable = true;
                if (Debug.isOn("stylesheet,form,property,properties")) {
                  Debug.println("PropertyTextField:save propName=" + property +
                                ",set note = " + propertyValue);
                }
                break;

              case 7:
                savable = true;
                if (propertyValue.length() > 0) {
                  // Values outside -32768 to 32767, such as "40000", throw NumberFormatException
                  // and surface as ie.
                  storedBO.setShortValueData(new Short(propertyValue));
                  if (Debug.isOn("stylesheet,form,property,properties")) {
                    Debug.println("PropertyTextField:save propName=" + property +
                                  ",set short = " + propertyValue);
                  }
                }
                else {
                  storedBO.setNullVerdict(true);
                  if (Debug.isOn("stylesheet,form,property,properties")) {
                    Debug.println("PropertyTextField:save propName=" + property +
                                  ",set short to null");
                  }
                }
                break;
              case 8:
                // Like notes, strings keep empty text as an empty value rather than marking it
                // null.
                storedBO.setStringValueData(propertyValue);
                savable = true;
                if (Debug.isOn("stylesheet,form,property,properties")) {
                  Debug.println("PropertyTextField:save propName=" + property +
                                ",set string = " + propertyValue);
                }
                break;

              // Unlisted types change nothing and leave savable false, though storedBO is still
              // returned.
              default:
              }
          }
          else {
            if (Debug.isOn("stylesheet,form,property,properties")) {
              Debug.println("PropertyTextField: save propName=" + property +
                            " value not changed, skip.");
            }
          }
        }
        else {
          if (Debug.isOn("stylesheet,form,property,properties")) {
            Debug.println("PropertyTextField: save propName=" + property +
                          " not modifiable, skip.");
          }
          storedBO = null;
        }
      }
      catch (NumberFormatException nfe) {
        if (Debug.isOn("stylesheet,form,property,properties")) {
          Debug.printStackTrace(nfe);
        }
        // Both parse failures surface as the same IMANException, with the stack trace printed only
        // when debug output is on.
        throw ie;
      }
      catch (ParseException pe) {
        if (Debug.isOn("stylesheet,form,property,properties")) {
          Debug.printStackTrace(pe);
        }
        throw ie;
      }
    }
    return storedBO;
  }

  /** Are property values modified? Same check as getPropertyToSave() without setting any value.
   * @return boolean
   */
  public boolean isPropertyModified(IMANComponent component) throws Exception {
    if (property != null) {
      IMANProperty prop = component.getIMANProperty(property);
      return isPropertyModified(prop);
    }
    // Without a name there is nothing to compare, so the field reports no change.
    return false;
  }

  public boolean isPropertyModified(IMANProperty originalBO) throws Exception {
    // Same enabled, modifiable and toString() test as getPropertyToSave, but the stored property
    // is left untouched; it still overwrites the shared savable flag.
    savable = false;
    String propertyValue = getText();
    if (originalBO.isEnabled() && modifiable) {
      if (!propertyValue.equals(originalBO.toString())) {
        savable = true;
      }
    }
    else {
      savable = false;
    }
    return savable;
  }

  /**
   * Paints the text field and, if mandatory, the required marker.
   */
  public void paint(java.awt.Graphics g) {
    super.paint(g);
    if (mandatory) {
      // Drawn after the field itself so the marker stays on top.
      Painter.paintIsRequired(this, g);
    }
  }
}
