package com.velnerix.iman.form.textfield;

import com.velnerix.iman.form.InterfaceBufferedIMANFormComponent;
import com.velnerix.iman.form.InterfaceIMANFormComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.iTextField;
import com.velnerix.util.log.Debug;

import java.awt.Graphics;
import java.text.DateFormat;
import java.text.ParseException;

/**
 *  Interprets the contents of the TextField according to a specified format or
 *  expectation. For example if the expectation is an int, only integer values
 *  will be allowed to be entered.
 *
 */
public class FormTextField extends iTextField implements InterfaceIMANFormComponent
                                        , InterfaceBufferedIMANFormComponent {
  /**
   *  The IMAN Property to read/write in the form. e.g. "my_item_revision1.object_name"
   */
  private String formProperty = null;

  /**
   *  Is this field required to have a value?
   */
  private boolean mandatory = false;

  /**
   *  Debug filter constant for FormTextField
   */
  private static final String DEBUG_FORMTEXTFIELD = "FormTextField";

  /**
   *  Has the current content of the save-buffer been changed from the original value?
   */
  private boolean savable;

  /**
   *  Constructor for the FormTextField object
   */
  public FormTextField() {
    super(10);
    // Starts as an empty name rather than null, so the null guards in load and
    // getFormPropertyToSave pass unless a caller sets null explicitly.
    formProperty = new String();
    mandatory = false;
  }

  /**
   *  Sets the fully qualified (e.g. my_item_id1.object_name format, not object_name) 
   * IMAN property string. Will be used to read from
   * and save to IMAN.
   *
   */
  public void setFormProperty(String formProperty) {
    this.formProperty = formProperty;
  }

  /**
   *  Gets the fully qualified (e.g. my_item_id1.object_name format, not object_name) 
   * IMAN property string. Will be used to read from
   * and save to IMAN.
   *
   *@return    The formProperty value
   */
  public String getFormProperty() {
    return formProperty;
  }

  /**
   *  Is this field required to have a value?
   *
   *@return    The mandatory value
   */
  public boolean getMandatory() {
    return mandatory;
  }

  /**
   *  Is this field required to have a value?
   *
   *@param  mandatory  the new mandatory value
   */
  public void setMandatory(boolean mandatory) {
    this.mandatory = mandatory;
  }

  /**
   *  Is this field required to have a value?
   *
   *@return    the mandatory value
   */
  public boolean isMandatory() {
    return mandatory;
  }

  /**
   *  Method called when IMAN asks to populate the containing Form
   * with IMAN property values
   *
   *@param  form                     the container form
   *@exception  Exception  if the property could not be read
   */
  public void load(IMANComponentForm form) throws Exception {
    int propertyType;
    if (formProperty != null) {
      // The property is looked up on every load, so the input filter below follows the property's
      // current type and descriptor.
      IMANProperty formIMANProperty = form.getFormIMANProperty(formProperty);
      propertyType = formIMANProperty.getPropertyType();
      if (Debug.isOn(DEBUG_FORMTEXTFIELD)) {
        Debug.println("load form...propName=" + formIMANProperty.getPropertyName()
             + "    propValue=" + formIMANProperty.toString());
      }
        // A fresh FilterDocument on every load, so limits set for an earlier property type do not
        // carry over. Types with no case get the document with no setter called.
        FilterDocument newDoc = new FilterDocument();

        // Accepted chars set, by property type
        switch (propertyType) {
          case 1: // char
            // A char property keeps a single character of input.
            newDoc.setLength(1);
            break;
          case 3: // double
          case 4: // float
            // Digits, decimal point and exponent marker only. The minus sign is enabled separately
            // by setNegativeAccepted. Whether the text is a well-formed number is checked only on
            // save, where new Double or new Float throws.
            newDoc.setAcceptedChars("0123456789.eE");
            // Accepted chars in exponential notation e.g. 1.234e10 -> OK
            newDoc.setNegativeAccepted(true);
            break;
          case 5: // int
          case 7: // short
            // No decimal point, so int and short input stays integral. Range is checked only on
            // save: for example, 40000 fails new Short and 3000000000 fails new Integer.
            newDoc.setAcceptedChars("0123456789");
            newDoc.setNegativeAccepted(true);
            break;
          case 8: // string
            // The length limit comes from the property descriptor, not from this component.
            int maxStringLength = formIMANProperty.getPropertyDescriptor().getMaxStringLength();
            newDoc.setLength(maxStringLength);
            if (Debug.isOn(DEBUG_FORMTEXTFIELD)) {
              Debug.println("set max length for string:" + maxStringLength);
            }
            break;
          default:
            break;
        }
        // The document must be installed before setText, because setDocument replaces the content.
        // This way the loaded text goes into the filtered document.
        setDocument(newDoc);
        setText(formIMANProperty.toString());
    }
  }

  /**
   *  Method called when IMAN asks to save the containing Form property values
   * The user may have change the property value through this textfield.
   *
   *@param  form                     the container form
   *@exception  Exception  if the user input could not be saved
   */
  public void save(IMANComponentForm form) throws Exception {
    // getFormPropertyToSave must run first: it resets savable and sets it only when the text was
    // changed.
    IMANProperty formIMANProperty = getFormPropertyToSave(form);
    if (savable) {
      form.setIMANProperty(formIMANProperty);
    }
  }

  /**
   *  Gets the IMANProperty to be saved by this component.
   * This method allows the Form to do a lazy form save feature,
   * where it can collect the properties to save and then
   * save all the properties at once.
   *
   *@param  form  the form that asks for the save feature
   *@return the property or null if none should be saved.
   *@exception  Exception  the exception raised if something went wrong
   */
  public IMANProperty saveProperty(IMANComponentForm form) throws Exception {
    IMANProperty formIMANProperty = getFormPropertyToSave(form);
    // Returning null for an unchanged field lets the form's batched save skip it.
    if (savable) {
      return formIMANProperty;
    }
    return null;
  }

  /**
   *  Gets the form property that would be saved.
   *
   *@param  form                     the container form
   *@return    The formPropertyToSave value
   *@exception  Exception  if the user input could not be converted
   */
  public IMANProperty getFormPropertyToSave(IMANComponentForm form) throws Exception {
    IMANProperty formIMANProperty = null;
    // Cleared on every call, so a result from an earlier call is never reused.
    savable = false;
    if (formProperty != null) {
      String textV = getText();
      Registry reg = Registry.getRegistry("com.velnerix.iman.form.form");
      String msg = getFormProperty() + " " + reg.getString("cannotSaveUserInput");
      // Built before the try and thrown only for NumberFormatException and ParseException below.
      // Other exceptions from the property calls propagate unchanged. The severity value is passed
      // as it stands.
      IMANException imanEx = new IMANException(msg);
      int[] severities = new int[] {2,};
      imanEx.errorSeverities = severities;

      try {
        formIMANProperty = form.getFormIMANProperty(formProperty);
        // Text equal to the property's string form means no write. The property is still returned,
        // but savable stays false. Types that fall to default are never saved.
        if (!textV.equals(formIMANProperty.toString())) {
          // If the user changed the text then we save it
          switch (formIMANProperty.getPropertyType()) {
            case 1: // char
              savable = true;
              // Only the first character is stored, so "xyz" saves 'x'. Empty text sets the null
              // verdict instead.
              if (textV.length() > 0) {
                char charToSet = textV.charAt(0);
                formIMANProperty.setCharValueData(charToSet);
                if (Debug.isOn(DEBUG_FORMTEXTFIELD)) {
                  Debug.println("set char = " + charToSet);
                }
              }
              else {
                formIMANProperty.setNullVerdict(true);
                if (Debug.isOn(DEBUG_FORMTEXTFIELD)) {
                  Debug.println("set char to null");
                }
              }
              break;
            case 2: // date
              savable = true;
              if (textV.length() > 0) {
                // Parses with the default-locale date format. Text in any other form throws
                // ParseException, which is reported as imanEx.
                DateFormat df = DateFormat.getDateInstance();
                formIMANProperty.setDateValueData(df.parse(textV));
                if (Debug.isOn(DEBUG_FORMTEXTFIELD)) {
                  Debug.println("set date = " + textV);
                }
              }
              else {
                formIMANProperty.setNullVerdict(true);
                if (Debug.isOn(DEBUG_FORMTEXTFIELD)) {
                  Debug.println("set date to null");
                }
              }
              break;
            case 3: // double
              savable = true;
              // Empty text is stored as a null verdict, not as zero. The float, int and short
              // cases follow the same rule.
              if (textV.length() > 0) {
                formIMANProperty.setDoubleValueData(new Double(textV));
                if (Debug.isOn(DEBUG_FORMTEXTFIELD)) {
                  Debug.println("set double = " + textV);
                }
              }
              else {
                formIMANProperty.setNullVerdict(true);
                if (Debug.isOn(DEBUG_FORMTEXTFIELD)) {
                  Debug.println("set double to null");
                }
              }
              break;
            case 4: // float
              savable = true;
              if (textV.length() > 0) {
                formIMANProperty.setFloatValueData(new Float(textV));
                if (Debug.isOn(DEBUG_FORMTEXTFIELD)) {
                  Debug.println("set float = " + textV);
                }
              }
              else {
                formIMANProperty.setNullVerdict(true);
                if (Debug.isOn(DEBUG_FORMTEXTFIELD)) {
                  Debug.println("set float to null");
                }
              }
              break;
            case 5: // int
              savable = true;
              if (textV.length() > 0) {
                formIMANProperty.setIntValueData(new Integer(textV));
                if (Debug.isOn(DEBUG_FORMTEXTFIELD)) {
                  Debug.println("set int = " + textV);
                }
              }
              else {
                formIMANProperty.setNullVerdict(true);
                if (Debug.isOn(DEBUG_FORMTEXTFIELD)) {
                  Debug.println("set int to null");
                }
              }
              break;
            case 6: // logical
              // For GUI input we entirely depend on the local boolean charactes
              String[] booleanArray = reg.getStringArray("booleanCharacter.YES");
              boolean boolExists = false;
              if ((booleanArray!=null) && (booleanArray.length > 0)) {
                for(int i=0;i<booleanArray.length;i++) {
                  if (textV.equalsIgnoreCase(booleanArray[i])) {
                    boolExists = true;
                    break;
                  }
                }
              }
              formIMANProperty.setLogicalValueData(boolExists);
              if (Debug.isOn(DEBUG_FORMTEXTFIELD)) {
                Debug.println("set logical = " + boolExists);
              }
              savable = true;
              break;
            case 7: // short
              savable = true;
              if (textV.length() > 0) {
                formIMANProperty.setShortValueData(new Short(textV));
                if (Debug.isOn(DEBUG_FORMTEXTFIELD)) {
                  Debug.println("set short = " + textV);
                }
              }
              else {
                formIMANProperty.setNullVerdict(true);
                if (Debug.isOn(DEBUG_FORMTEXTFIELD)) {
                  Debug.println("set short to null");
                }
              }

              break;
            case 8: // string
              // Strings and notes are stored as typed. Empty text saves an empty value, never a
              // null verdict.
              formIMANProperty.setStringValueData(textV);
              savable = true;
              if (Debug.isOn(DEBUG_FORMTEXTFIELD)) {
                Debug.println("set string = " + textV);
              }
              break;
            case 12: // note
              formIMANProperty.setNoteValueData(textV);
              savable = true;
              if (Debug.isOn(DEBUG_FORMTEXTFIELD)) {
                Debug.println("set note = " + textV);
              }
              break;
            default:
              break;
          }

        }
      } catch (NumberFormatException exc) {
        throw imanEx;
      } catch (ParseException exc) {
        throw imanEx;
      }
    }
    return formIMANProperty;
  }

  /**
   *  Paints the component.
   *
   *@param  g  the graphics context
   */
  public void paint(Graphics g) {
    // The superclass paints first, so the required marker is drawn over the field.
    super.paint(g);
    if (mandatory) {
      Painter.paintIsRequired(this, g);
    }
  }
}
