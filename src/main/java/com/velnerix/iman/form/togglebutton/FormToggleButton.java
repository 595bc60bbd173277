package com.velnerix.iman.form.togglebutton;

import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.form.InterfaceBufferedIMANFormComponent;
import com.velnerix.iman.form.InterfaceIMANFormComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JToggleButton;

/**
 *  Button that is either put in by-or-out per property value relationship.
 *
 */
public class FormToggleButton extends JToggleButton
                                     implements InterfaceIMANFormComponent
                                        , InterfaceBufferedIMANFormComponent {

  /**
   *  The imanProperty to read/write. e.g. "my_item_revision1.copy_desig"
   */
  private String formProperty = null;

  /**
   *  The toggle value for the selected state of this button
   */
  private String selectedValue = null;

  /**
   *  The toggle value for the deselected state of this button
   */
  private String deselectedValue = null;

  /**
   *  If true then the deselected State is ignored and not saved.
   */
  private boolean saveOnlyWhenSelected = false;

  /**
   *  Debug filter constant for FormToggleButton
   */
  private static final String DEBUG_FORMTOGGLEBUTTON = "FormToggleButton";

  /**
   *  Has the current content of the save-buffer been changed from the original value?
   */
  private boolean savable;

  /**
   *  Constructor for the FormToggleButton object
   */
  public FormToggleButton() {
    // Starts as an empty name rather than null, so the null guards in load and
    // getFormPropertyToSave pass unless a caller sets null.
    formProperty = new String();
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
   *  Sets the selectedValue attribute of the FormToggleButton object
   *
   */
  public void setSelectedValue(String value) {
    this.selectedValue = value;
  }

  /**
   *  Gets the selectedValue attribute of the FormToggleButton object
   *
   *@return    The selectedValue value
   */
  public String getSelectedValue() {
    return selectedValue;
  }

  /**
   *  Sets the deselectedValue attribute of the FormToggleButton object
   *
   *@param  value
   */
  public void setDeselectedValue(String value) {
    this.deselectedValue = value;
  }

  /**
   *  Gets the deselectedValue attribute of the FormToggleButton object
   *
   *@return    The deselectedValue value
   */
  public String getDeselectedValue() {
    return deselectedValue;
  }

  /**
   *  If true then the deselected State is ignored and not saved.
   *
   *@param  value  The new saveOnlyWhenSelected value
   */
  public void setSaveOnlyWhenSelected(boolean value) {
    this.saveOnlyWhenSelected = value;
  }

  /**
   *  If true then the deselected State is ignored and not saved.
   *
   *@return    The saveOnlyWhenSelected value
   */
  public boolean getSaveOnlyWhenSelected() {
    return saveOnlyWhenSelected;
  }

  /**
   *  Method called when IMAN calls load on the Form to read the form property values
   *
   *@param  form                         the container form
   *@exception  Exception  if the property value could not be read
   */
  public void load(IMANComponentForm form) throws Exception {
    int propertyType;
    if (formProperty != null) {
      IMANProperty formIMANProperty = form.getFormIMANProperty(formProperty);
      propertyType = formIMANProperty.getPropertyType();
      if (Debug.isOn(DEBUG_FORMTOGGLEBUTTON)) {
        Debug.println("load form...propV=" + formIMANProperty.toString()
             + " selectedV=" + selectedValue);
      }
        /*
         * The button is selected if the property value just read from IMAN
         * is equal to the selectedValue of this class.
         * For reference-like property types the icon of the referenced
         * object is adopted.
         */

      Registry reg = Registry.getRegistry("com.velnerix.iman.form.form");
      // Built before the try and thrown only for parse failures of selectedValue below. Other
      // exceptions propagate unchanged.
      String msg = getFormProperty() + " " + reg.getString("cannotRead");
      IMANException imanEx = new IMANException(msg);
      int[] severities = new int[] {2,};
      imanEx.errorSeverities = severities;
      try {
        // load only ever calls setSelected(true). A value that does not match leaves the current
        // selection as it was.
        switch (propertyType) {
          case 1: // char
            // selectedValue must be non-empty here, and only its first character is compared.
            if (selectedValue != null) {
              if (selectedValue.charAt(0) == formIMANProperty.getCharValue()) {
                setSelected(true);
              }
            }
            break;
          case 2: // date
            if (selectedValue != null) {
              // selectedValue is parsed with the default-locale date format. Date.equals compares
              // exact milliseconds, so the stored date must equal the parsed instant.
              DateFormat df = DateFormat.getDateInstance();
              Date dateToCompare = df.parse(selectedValue);
              if (dateToCompare.equals(formIMANProperty.getDateValue())) {
                setSelected(true);
              }
            }
            break;
          case 3: // double
            if (selectedValue != null) {
              // Exact floating-point equality: the parsed text must yield the very same double as
              // the stored value. The float case works the same way.
              if (Double.parseDouble(selectedValue) == formIMANProperty.getDoubleValue()) {
                setSelected(true);
              }
            }
            break;
          case 4: // float
            if (selectedValue != null) {
              if (Float.parseFloat(selectedValue) == formIMANProperty.getFloatValue()) {
                setSelected(true);
              }
            }
            break;
          case 5: // int
            if (selectedValue != null) {
              // A selectedValue that is not an integer, or is out of range for int or short,
              // throws NumberFormatException and is reported as imanEx.
              if (Integer.parseInt(selectedValue) == formIMANProperty.getIntValue()) {
                setSelected(true);
              }
            }
            break;
          case 6: // logical
            // selectedValue is not consulted here; selection follows the logical value alone.
            if (formIMANProperty.getLogicalValue()) {
              setSelected(true);
            }
            // We consider here: LogicalValue true  <==> setSelected(true)
            // LogicalValue false =/=> setSelected(false)
            break;
          case 7: // short
            if (selectedValue != null) {
              if (Short.parseShort(selectedValue) == formIMANProperty.getShortValue()) {
                setSelected(true);
              }
            }
            break;
          case 8: // string
          case 12: // note
            // We just compare String * with *
            if (selectedValue != null) {
              // Compared case-sensitively with the property's string form.
              if (formIMANProperty.toString().equals(selectedValue)) {
                setSelected(true);
              }
            }
            break;
          default:
            break;
        }
      } catch (NumberFormatException exc) {
        throw imanEx;
      } catch (ParseException exc) {
        throw imanEx;
      }

      // Runs after the switch and outside the try. These types reach the default case, so they
      // only take the referenced object's icon and never change the selection.
      if (propertyType == 0
            || propertyType == 9
            || propertyType == 10
            || propertyType == 11
            || propertyType == 13
            || propertyType == 14) {
        // We just adopt the icon
        setIcon(IMANTypeRenderer.getIcon(formIMANProperty.getReferenceValue(), false));
      }
    }
  }

  /**
   *  Method called when IMAN asks to save the containing Form property
   * values. The user may have changed the property value through this Button.
   *
   *@param  form                     the container form
   *@exception  Exception  if the value could not be saved
   */
  public void save(IMANComponentForm form) throws Exception {
    IMANProperty formIMANProperty = getFormPropertyToSave(form);
    // getFormPropertyToSave must run first, because it decides savable.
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
    // null tells the form's batched save to skip this button.
    if (savable) {
      return formIMANProperty;
    }
    return null;
  }

  /**
   *  Gets the form property that would be saved.
   *
   *@param  form
   *@return    The formPropertyToSave value
   *@exception  Exception
   */
  public IMANProperty getFormPropertyToSave(IMANComponentForm form) throws Exception {
    IMANProperty formIMANProperty = null;
    // Cleared on every call and set only when the value to write differs from the stored one, so
    // an unchanged button saves nothing.
    savable = false;

    if (formProperty != null) {
      formIMANProperty = form.getFormIMANProperty(formProperty);
      String valueToUse = null;
      // With saveOnlyWhenSelected, a deselected button leaves valueToUse null, and every case that
      // reads valueToUse then writes nothing.
      if (saveOnlyWhenSelected) {
        if (this.isSelected()) {
          valueToUse = selectedValue;
        }
      }
      else {
        if (this.isSelected()) {
          valueToUse = selectedValue;
        }
        else {
          valueToUse = deselectedValue;
        }
      }

      if (Debug.isOn(DEBUG_FORMTOGGLEBUTTON)) {
        Debug.println("save form...valueToUse=" + valueToUse);
      }

      Registry reg = Registry.getRegistry("com.velnerix.iman.form.form");
      String msg = getFormProperty() + " " + reg.getString("cannotSave");
      IMANException imanEx = new IMANException(msg);
      int[] severities = new int[] {2,};
      imanEx.errorSeverities = severities;
      try {
        switch (formIMANProperty.getPropertyType()) {
          case 1: // char
            if (valueToUse != null) {
              String charString = valueToUse;
              // An empty value writes nothing. Otherwise only the first character is used, so
              // "yes" writes 'y'.
              if (charString.length() > 0) {
                char charToSet = valueToUse.charAt(0);
                // Is the current property value not the same as the value we gonna write ?
                if (charToSet != formIMANProperty.getCharValue()) {
                  formIMANProperty.setCharValueData(charToSet);
                  savable = true;
                  if (Debug.isOn(DEBUG_FORMTOGGLEBUTTON)) {
                    Debug.println("set char = " + charToSet);
                  }
                }
              }
            }
            break;
          case 2: // date
            if (valueToUse != null) {
              DateFormat df = DateFormat.getDateInstance();
              // Is the current property value not the same as the value we gonna write ?
              if (!df.parse(valueToUse).equals(formIMANProperty.getDateValue())) {
                formIMANProperty.setDateValueData(df.parse(valueToUse));
                savable = true;
                if (Debug.isOn(DEBUG_FORMTOGGLEBUTTON)) {
                  Debug.println("set date = " + valueToUse.toString());
                }
              }
            }
            break;
          case 3: // double
            if (valueToUse != null) {
              // new Double throws NumberFormatException for non-numeric text, including an empty
              // string. That exception is reported as imanEx.
              Double doubleToSet = new Double(valueToUse);
              if (doubleToSet.doubleValue() != formIMANProperty.getDoubleValue()) {
                formIMANProperty.setDoubleValueData(doubleToSet);
                savable = true;
                if (Debug.isOn(DEBUG_FORMTOGGLEBUTTON)) {
                  Debug.println("set double = " + doubleToSet);
                }
              }
            }
            break;
          case 4: // float
            if (valueToUse != null) {
              Float floatToSet = new Float(valueToUse);
              if (floatToSet.floatValue() != formIMANProperty.getFloatValue()) {
                formIMANProperty.setFloatValueData(floatToSet);
                savable = true;
                if (Debug.isOn(DEBUG_FORMTOGGLEBUTTON)) {
                  Debug.println("set float = " + floatToSet);
                }
              }
            }
            break;
          case 5: // int
            if (valueToUse != null) {
              Integer intToSet = new Integer(valueToUse);
              if (intToSet.intValue() != formIMANProperty.getIntValue()) {
                formIMANProperty.setIntValueData(intToSet);
                savable = true;
                if (Debug.isOn(DEBUG_FORMTOGGLEBUTTON)) {
                  Debug.println("set int = " + intToSet);
                }
              }
            }
            break;
          case 6: // logical
            // Set the boolean value of the Property to the boolean
            // value of the Toggle button.
            if (formIMANProperty.getLogicalValue() != this.isSelected()) {
              formIMANProperty.setLogicalValueData(this.isSelected());
              savable = true;
              if (Debug.isOn(DEBUG_FORMTOGGLEBUTTON)) {
                Debug.println("set logical = " + this.isSelected());
              }
            }
            break;
          case 7: // short
            if (valueToUse != null) {
              Short shortToSet = new Short(valueToUse);
              if (shortToSet.shortValue() != formIMANProperty.getShortValue()) {
                formIMANProperty.setShortValueData(shortToSet);
                savable = true;
                if (Debug.isOn(DEBUG_FORMTOGGLEBUTTON)) {
                  Debug.println("set short = " + shortToSet);
                }
              }
            }
            break;
          case 8: // string
            if (valueToUse != null) {
              // Save compares with getStringValue here, while load compares with toString.
              if (!valueToUse.equals(formIMANProperty.getStringValue())) {
                formIMANProperty.setStringValueData(valueToUse);
                savable = true;
                if (Debug.isOn(DEBUG_FORMTOGGLEBUTTON)) {
                  Debug.println("set string = " + valueToUse);
                }
              }
            }
            break;
          case 12: // note
            if (valueToUse != null) {
              if (!valueToUse.equals(formIMANProperty.getNoteValue())) {
                formIMANProperty.setNoteValueData(valueToUse);
                savable = true;
                if (Debug.isOn(DEBUG_FORMTOGGLEBUTTON)) {
                  Debug.println("set note = " + valueToUse);
                }
              }
            }
            break;
          default:
            break;
        }

      } catch (NumberFormatException exc) {
        throw imanEx;
      } catch (ParseException exc) {
        throw imanEx;
      }
    }
    return formIMANProperty;
  }

}
