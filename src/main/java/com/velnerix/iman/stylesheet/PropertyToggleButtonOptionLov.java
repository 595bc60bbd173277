/*
 * Shows a property's list of values (LOV) as a column of toggle buttons and moves values between
 * those buttons and a stored property. load(IMANPropertyDescriptor), called directly or through
 * the other load overloads, builds one button per LOV display string. When the property is not an
 * array, it also groups the buttons so only one can be pressed. load(IMANProperty) then presses
 * the buttons whose text matches the stored values. When saving, the pressed buttons' texts are
 * mapped back to real values and compared type by type with the stored value; any difference is
 * written into the property, and the shared savable flag tells the save methods whether to hand
 * the property on. A descriptor must be loaded before values are read or saved, because
 * getEditableValue reads the LOV through it.
 */
package com.velnerix.iman.stylesheet;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.ListOfValuesInfo;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Panel that implements both property-component interfaces. Its state (name, descriptor, buttons,
 * savable flag) is filled by load and read by the save and modification checks, so load must come
 * first.
 */
public class PropertyToggleButtonOptionLov extends JPanel
                implements InterfacePropertyComponent, 
                InterfaceBufferedPropertyComponent {
  /**
   * Name used to fetch the property from a component or type. load(IMANProperty) overwrites it
   * with the loaded property's name.
   */
  protected String property = null;
  /**
   * Only drives the required marker drawn in paint. load sets it to true for required properties
   * and never clears it.
   */
  protected boolean mandatory;
  /**
   * Starts true. setModifiable and load both combine it with the descriptor's enabled state to
   * decide whether buttons can be clicked.
   */
  protected boolean modifiable = true;
  /**
   * Set by load(IMANPropertyDescriptor). getEditableValue and setModifiable read it;
   * getEditableValue dereferences it without a null check.
   */
  protected IMANPropertyDescriptor descriptor;
  /**
   * Result of the last getPropertyToSave or isPropertyModified call. The save and saveProperty
   * methods read it right after calling getPropertyToSave, so it is only meaningful straight after
   * one of those calls.
   */
  private boolean savable;
  /**
   * Toggle buttons in LOV display order. It stays null until a descriptor with an LOV is loaded,
   * and every helper below returns early when it is null or empty.
   */
  private ArrayList cbList;
  
  public PropertyToggleButtonOptionLov() {
    super(new VerticalLayout(0,0,0,0,0));
    setOpaque(false); 
    // Starts as a non-null string, so the null checks in load(IMANComponent) and
    // getPropertyToSave(IMANComponent) pass even before setProperty is called.
    property = new String();
    mandatory = false;
  }

  public void setProperty(String p) {
    property = p;
  }
  public String getProperty() {
    return property;
  }
  
  public boolean getMandatory() {
    return mandatory;
  }
  public void setMandatory(boolean m) {
    mandatory = m;
  }

  public boolean isMandatory() {
    return mandatory;
  }
  
  /**
   * Can be called before or after load. Before load, cbList is null and only the flag is stored;
   * load reads the flag later when it creates each button.
   */
  public void setModifiable(boolean m) {
    modifiable = m;
    // The panel follows the flag alone. A button is enabled only when the flag is true and the
    // descriptor is either absent or enabled.
    super.setEnabled(modifiable);
    if(cbList!=null && cbList.size()>0) {
      for(int i=0; i<cbList.size(); i++) {
        ((JToggleButton)cbList.get(i)).setEnabled((descriptor==null || descriptor.isEnabled()) && modifiable);
      }
    }
  }
  public boolean getModifiable() {
    return modifiable;
  }

  public void setVisible(boolean vis) {
    super.setVisible(vis);
  }

  /**
   * Converts the pressed buttons' display texts back to LOV real values. For example, with display
   * values Low and High mapping to 1 and 2, pressing High gives Integer 2 for a single-valued
   * property and Object[]{2} for an array property.
   */
  public Object getEditableValue() {
    String sel[] = getSelectedToggleButton();
    // Covers both no buttons at all (null) and no button pressed (empty array). Callers treat both
    // as a null value.
    if(sel==null || sel.length==0) return null;
    try { 
      IMANComponentListOfValues lov = descriptor.getLOV();
      if(lov == null) return null;
      ListOfValuesInfo lovi = lov.getListOfValues();
      Object selVal = null;
      Object[] selVals = new Object[sel.length];
      if(descriptor.isArray()==false) {
        // For a single-valued property the button group allows at most one pressed button, so only
        // the first text is converted.
        selVal = lovi.getRealValue(sel[0]);
        return selVal;
      } else {
        // The result keeps button order, which is LOV order, not the order in which buttons were
        // clicked.
        for(int i=0; i<sel.length; i++) {
          selVals[i] = lovi.getRealValue(sel[i]);
        } 
        return selVals;
      }  
    } catch(IMANException ie) {
      return null;
    }
  }

  public void setUIFValue(Object value) {
  }
  
  public void load(IMANComponentType type) throws Exception {
    // A null type is ignored and leaves the panel unchanged.
    if(type==null) return;
    load(type.getPropertyDescriptor(property));
  }

  public void load(IMANPropertyDescriptor pd) throws Exception {
    descriptor = pd;
    // Without an LOV no buttons are created and cbList stays null. The required and displayable
    // checks below still apply.
    IMANComponentListOfValues clov = descriptor.getLOV();
    if(clov!=null) {
      ListOfValuesInfo lovi = clov.getListOfValues();
      String[] lov = lovi.getLOVDisplayValues();
      // A fresh list is started here, while any buttons already in the panel stay where they are.
      cbList = new ArrayList();
      if( lov!=null && lov.length>0 ) {
        int numOfVals = lov.length;
        for(int i=0; i<numOfVals; i++) {
          JToggleButton jcb = new JToggleButton(lov[i]);
          jcb.setOpaque(false);
          // Both the descriptor and the modifiable flag must allow editing for the button to be
          // clickable.
          jcb.setEnabled(descriptor.isEnabled() && modifiable);
          super.add("top.nobind.left.top", jcb);
          cbList.add(jcb);
        }
        
        // Array properties leave the buttons ungrouped so several can be pressed together.
        // Single-valued properties put them in one ButtonGroup, so pressing one releases the
        // others.
        if (descriptor.isArray() == false){
          ButtonGroup toggleGroup = new ButtonGroup();
          for(int j=0; j<numOfVals; j++) {
            toggleGroup.add((JToggleButton)cbList.get(j));
          } 
        }
      }
    }

    if(descriptor.isRequired()) {
      setMandatory(true);
    }
    // A property that is not displayable hides the whole panel rather than its buttons.
    if(!descriptor.isDisplayable()) {
      setVisible(false);
    }
  }

  public void load(IMANComponent object) throws Exception {
    // The name is looked up on the given component, and loading continues through
    // load(IMANProperty).
    if(property!=null) {
      load(object.getIMANProperty(property));
    }
  }

  /**
   * Selects the buttons that match the property's current value. It builds the buttons first if no
   * descriptor has been loaded yet.
   */
  public void load(IMANProperty prop) throws Exception {
    IMANComponent component = prop.getIMANComponent();
    // The field takes the name from the loaded property, so later saves and checks fetch the same
    // property.
    property = prop.getPropertyName();
    if(property==null) return;
    // The descriptor, and with it the buttons, is built only once. A second call on an already
    // loaded panel just changes which buttons are pressed.
    if(descriptor==null) {
      load(component.getTypeComponent().getPropertyDescriptor(property));
    }
    IMANComponentListOfValues clov = descriptor.getLOV();
    if(clov==null) {
      if(Debug.isOn("stylesheet,form,property,properties")) {
        Debug.println("PropertyToggleButtonOptionLov:load propName=" +
            property +
            " no lov for this prop.");
      }
      return;
    }
    ListOfValuesInfo lovi = clov.getListOfValues();
    // The type code chooses a branch in the switch below. The codes are read as the case labels
    // name them.
    int ptype = prop.getPropertyType();
    boolean notArray = prop.isNotArray();
    if(Debug.isOn("stylesheet,form,property,properties")) {
      Debug.println("PropertyToggleButtonOptionLov:load propName=" +
          property +
          " propValue=" +
          prop.toString() +
          " type=" +
          ptype +
          " isNotArray=" +
          notArray);
    }
    Registry reg =
      Registry.getRegistry("com.velnerix.iman.stylesheet.stylesheet");
    String msg = getProperty() + " " + reg.getString("cannotRead");
    IMANException ime = new IMANException(msg);
    ime.errorSeverities = new int[] { 2 };
    String dispStr = null;
    int i;
    // Single values need no clearing, because the ButtonGroup releases the old button when the
    // matching one is pressed.
    if(!notArray && cbList!=null) {
      for(i=0; i<cbList.size(); i++) {
        ((JToggleButton)cbList.get(i)).setSelected(false);
      }
    }
    // Each stored value is turned into its LOV display string, and the button with the same text
    // is selected. For an array property every button is first deselected, so a null or empty array
    // value leaves none selected. An unlisted type code selects nothing.
    switch(ptype) {
      case 1: // char
        if(notArray) {
          char chr = prop.getCharValue();
          dispStr = lovi.getDisplayableValue(new Character(chr));
          // If no button text equals the display string, nothing is pressed, and an earlier
          // selection in this group remains.
          selectToggleButton(dispStr);
        } else {
          char[] vals = prop.getCharValueArray();
          if(vals==null || vals.length<=0) break;
          String[] sVals = new String[vals.length];
          for(i=0; i<vals.length; i++) {
            sVals[i] = lovi.getDisplayableValue(new Character(vals[i]));
          } 
          selectToggleButton(sVals);
        }
        break;
      case 5: // int
        if(notArray) {
          int intg = prop.getIntValue();
          dispStr = lovi.getDisplayableValue(new Integer(intg));
          selectToggleButton(dispStr);
        } else {
          int[] vals = prop.getIntValueArray();
          if(vals==null || vals.length<=0) break;
          String[] sVals = new String[vals.length];
          for(i=0; i<vals.length; i++) {
            sVals[i] = lovi.getDisplayableValue(new Integer(vals[i]));
          } 
          selectToggleButton(sVals);
        }
        break;
      case 3: // double
        if(notArray) {
          double dval = prop.getDoubleValue();
          dispStr = lovi.getDisplayableValue(new Double(dval));
          selectToggleButton(dispStr);
        } else {
          double[] vals = prop.getDoubleValueArray();
          if(vals==null || vals.length<=0) break;
          String[] sVals = new String[vals.length];
          for(i=0; i<vals.length; i++) {
            sVals[i] = lovi.getDisplayableValue(new Double(vals[i]));
          } 
          selectToggleButton(sVals);
        }
        break;
      case 4: // float
        if(notArray) {
          float fval = prop.getFloatValue();
          dispStr = lovi.getDisplayableValue(new Float(fval));
          selectToggleButton(dispStr);
        } else {
          float[] vals = prop.getFloatValueArray();
          if(vals==null || vals.length<=0) break;
          String[] sVals = new String[vals.length];
          for(i=0; i<vals.length; i++) {
            sVals[i] = lovi.getDisplayableValue(new Float(vals[i]));
          } 
          selectToggleButton(sVals);
        }
        break;
      case 7: // short
        if(notArray) {
          short sval = prop.getShortValue();
          dispStr = lovi.getDisplayableValue(new Short(sval));
          selectToggleButton(dispStr);
        } else {
          short[] vals = prop.getShortValueArray();
          if(vals==null || vals.length<=0) break;
          String[] sVals = new String[vals.length];
          for(i=0; i<vals.length; i++) {
            sVals[i] = lovi.getDisplayableValue(new Short(vals[i]));
          } 
          selectToggleButton(sVals);
        }
        break;
      case 8: // string
        if(notArray) {
          String sval = prop.getStringValue();
          dispStr = lovi.getDisplayableValue(sval);
          selectToggleButton(dispStr);
        } else {
          String[] vals = prop.getStringValueArray();
          if(vals==null || vals.length<=0) break;
          String[] sVals = new String[vals.length];
          for(i=0; i<vals.length; i++) {
            sVals[i] = lovi.getDisplayableValue(vals[i]);
          } 
          selectToggleButton(sVals);
        }
        break;
      case 2: // date
        if(notArray) {
          Date dt = prop.getDateValue();
          dispStr = lovi.getDisplayableValue(dt);
          selectToggleButton(dispStr);
        } else {
          Date[] vals = prop.getDateValueArray();
          if(vals==null || vals.length<=0) break;
          String[] sVals = new String[vals.length];
          for(i=0; i<vals.length; i++) {
            sVals[i] = lovi.getDisplayableValue(vals[i]);
          } 
          selectToggleButton(sVals);
        }
        break;
      case 12: // note
        if(notArray) {
          String noteV = prop.getNoteValue();
          dispStr = lovi.getDisplayableValue(noteV);
          selectToggleButton(dispStr);
        } else {
          String[] vals = prop.getNoteValueArray();
          if(vals==null || vals.length<=0) break;
          String[] sVals = new String[vals.length];
          for(i=0; i<vals.length; i++) {
            sVals[i] = lovi.getDisplayableValue(vals[i]);
          } 
          selectToggleButton(sVals);
        }
        break;
      // These type codes all hold component references and share one branch.
      case 9: // reference types
      case 10:
      case 11:
      case 13:
      case 14:
        if(notArray) {
          IMANComponent refV = prop.getReferenceValue();
          dispStr = lovi.getDisplayableValue(refV);
          selectToggleButton(dispStr);
        } else {
          IMANComponent[] vals = prop.getReferenceValueArray();
          if(vals==null || vals.length<=0) break;
          String[] sVals = new String[vals.length];
          for(i=0; i<vals.length; i++) {
            sVals[i] = lovi.getDisplayableValue(vals[i]);
          } 
          selectToggleButton(sVals);
        }
        break;
    }
  }

  /**
   * Writes the property back to the component only when getPropertyToSave found a difference. An
   * unchanged, disabled or unconvertible value leaves the component alone.
   */
  public void save(IMANComponent object) throws Exception {
    IMANProperty prop = getPropertyToSave(object);
    if(savable==true) {
      object.setIMANProperty(prop);
    }
  }

  /**
   * getPropertyToSave returns the same property object or null, so the object passed to
   * setIMANProperty is the one that was updated.
   */
  public void save(IMANProperty prop) throws Exception {
    IMANProperty pToSave = getPropertyToSave(prop);
    if(savable==true && pToSave!=null) {
      IMANComponent component = pToSave.getIMANComponent();
      component.setIMANProperty(prop);
    }
  }

  /**
   * Returns the updated property only when it changed, so callers can collect changed properties
   * and store them themselves. Otherwise it returns null.
   */
  public IMANProperty saveProperty(IMANComponent object) throws Exception {
    IMANProperty prop = getPropertyToSave(object);
    if(savable==true) {
      return prop;
    }
    return null;
  }

  public IMANProperty saveProperty(IMANProperty prop) throws Exception {
    IMANProperty pToSave = getPropertyToSave(prop);
    if(savable==true) {
      return pToSave;
    }
    return null;
  }

  /**
   * Looks up the named property and delegates to the IMANProperty version. With no name, it clears
   * savable and returns null.
   */
  public IMANProperty getPropertyToSave(IMANComponent object) throws Exception {
    IMANProperty prop = null;
    if(property!=null) {
      prop = object.getIMANProperty(property);
      return getPropertyToSave(prop);
    }
    savable = false;
    return prop;
  }
  
  /**
   * Copies the button selection into the property when it differs from the stored value and sets
   * savable to match. For example, with High selected (real value 2) and a stored int of 1,
   * setIntValueData(2) is called and savable becomes true. If the stored value is already 2, the
   * property is returned unchanged with savable false.
   */
  public IMANProperty getPropertyToSave(IMANProperty prop) throws Exception {
    Object[] selVals = null;
    // Reset first, so every early return below leaves savable false unless a change is recorded.
    savable = false;
    if(prop == null) return null;
    else {
      // Skips both a disabled property and a panel set to non-modifiable, and returns null so
      // neither save method writes anything.
      if((!prop.isEnabled()) || (modifiable==false) ) {
        if(Debug.isOn("stylesheet,form,property,properties")) {
          Debug.println("PropertyToggleButtonOptionLov: save propName="+property+" " +
                      "not modifiable, skip.");
        }
        return null;
      }
    }
    Object newValue = getEditableValue();
    String[] curSel = getSelectedToggleButton();
    // Buttons are pressed but no value came back, so the LOV lookup failed. In that case the
    // property is left untouched instead of being set to null.
    if(newValue==null && curSel!=null && curSel.length>0) return null;
    // Nothing is pressed, so the property is marked null and counted as changed without comparing
    // against the old value.
    if(newValue==null) {
      if(Debug.isOn("stylesheet,form,property,properties")) {
        Debug.println("PropertyToggleButtonOptionLov: save propName="+property+" " +
                    "to null.");
      }
      prop.setNullVerdict(true);
      savable = true;
      return prop;
    }

    Object ncVal = null;
    // Stays 0 for single values, so the debug loop below appends nothing in that case.
    int noVals = 0;
    // Array properties always get an Object[] from getEditableValue, even for one pressed button,
    // so this test matches the notArray branches below.
    if(newValue instanceof Object[]) {
      selVals = (Object[])newValue;
      noVals = selVals.length;
    } else {
      ncVal = newValue;
    }
    Registry reg =
      Registry.getRegistry("com.velnerix.iman.stylesheet.stylesheet");
    String msg = getProperty() + " " + reg.getString("cannotSave");
    IMANException ime = new IMANException(msg);
    ime.errorSeverities = new int[] { 2 };

    StringBuffer sb = new StringBuffer();
    int i;
    if(Debug.isOn("stylesheet,form,property,properties")) {
      // Joins the array values with commas only for the debug messages. For example, Object[]{1,2}
      // gives "1,2".
      for(i=0; i<noVals; i++) {
        if(i==(noVals-1)) {
          sb.append(selVals[i]);
        } else {
          sb.append(selVals[i]).append(",");
        }
      }
    } 
    boolean notArray = prop.isNotArray();
    switch(prop.getPropertyType()) {
      case 1: // char
        if(notArray) {
          // The cast relies on the LOV's real value having the same Java type as the property's
          // type code. The same holds for every other branch.
          Character rVal = (Character)ncVal;
          char ochar = prop.getCharValue();
          if(rVal.charValue()!=ochar) {
            prop.setCharValueData(rVal.charValue());
            savable = true;
            if(Debug.isOn("stylesheet,form,property,properties")) {
              Debug.println("PropertyToggleButtonOptionLov: save propName="+property+", " +
                  "set char="+rVal);
            }
          }
        } else {                            // compare for equal while saving
          char[] ochars = prop.getCharValueArray();
          // The stored primitive array is boxed so it can be compared with the Object[] from the
          // buttons. For example, int[]{1} becomes Integer[]{1}, which differs from Object[]{1,2},
          // so int[]{1,2} is written.
          Character[] croot = new Character[ochars.length];
          for(i=0; i<ochars.length; i++) {
            croot[i] = new Character(ochars[i]);
          }
          if(Utilities.isSame(croot, selVals)==false) {
            savable = true;
            // The new array has exactly as many entries as there are pressed buttons, in LOV
            // order.
            char[] nChr = new char[noVals];
            for(i=0; i<noVals; i++) {
              nChr[i] = ((Character)selVals[i]).charValue();
            }
            prop.setCharValueArrayData(nChr);
            if(Debug.isOn("stylesheet,form,property,properties")) {
              Debug.println("PropertyToggleButtonOptionLov: save propName="+property+", " +
                  "set chars="+sb.toString());
            }
          }
        }
        break;
      case 5: // int
        if(notArray) {
          int rVal = ((Integer)ncVal).intValue();
          int oint = prop.getIntValue();
          if(rVal!=oint) {
            prop.setIntValueData(rVal);
            savable = true;
            if(Debug.isOn("stylesheet,form,property,properties")) {
              Debug.println("PropertyToggleButtonOptionLov: save propName="+property+", " +
                  "set int="+rVal);
            }
          }
        } else {
          int[] oints = prop.getIntValueArray();
          Integer[] iroot = new Integer[oints.length];
          for(i=0; i<oints.length; i++) {
            iroot[i] = new Integer(oints[i]);
          }
          if(Utilities.isSame(iroot, selVals)==false) {
            savable = true;
            int[] nInt = new int[noVals];
            for(i=0; i<noVals; i++) {
              nInt[i] = ((Integer)selVals[i]).intValue();
            }
            prop.setIntValueArrayData(nInt);
            if(Debug.isOn("stylesheet,form,property,properties")) {
              Debug.println("PropertyToggleButtonOptionLov: save propName="+property+", " +
                  "set ints="+sb.toString());
            }
          }
        }
        break;
      case 3: // double
        if(notArray) {
          double rVal = ((Double)ncVal).doubleValue();
          double odbl = prop.getDoubleValue();
          if(rVal!=odbl) {
            prop.setDoubleValueData(rVal);
            savable = true;
            if(Debug.isOn("stylesheet,form,property,properties")) {
              Debug.println("PropertyToggleButtonOptionLov: save propName="+property+", " +
                  "set double="+rVal);
            }
          }
        } else {
          double[] odbls = prop.getDoubleValueArray();
          Double[] droot = new Double[odbls.length];
          for(i=0; i<odbls.length; i++) {
            droot[i] = new Double(odbls[i]);
          }
          if(Utilities.isSame(droot, selVals)==false) {
            savable = true;
            double[] nDouble = new double[noVals];
            for(i=0; i<noVals; i++) {
              nDouble[i] = ((Double)selVals[i]).doubleValue();
            }
            prop.setDoubleValueArrayData(nDouble);
            if(Debug.isOn("stylesheet,form,property,properties")) {
              Debug.println("PropertyToggleButtonOptionLov: save propName="+property+", " +
                  "set doubles="+sb.toString());
            }
          }
        }
        break;
      case 4: // float
        if(notArray) {
          float rVal = ((Float)ncVal).floatValue();
          float oflt = prop.getFloatValue();
          if(rVal!=oflt) {
            prop.setFloatValueData(rVal);
            savable = true;
            if(Debug.isOn("stylesheet,form,property,properties")) {
              Debug.println("PropertyToggleButtonOptionLov: save propName="+property+", " +
                  "set float="+rVal);
            }
          }
        } else {
          float[] ofl = prop.getFloatValueArray();
          Float[] froot = new Float[ofl.length];
          for(i=0; i<ofl.length; i++) {
            froot[i] = new Float(ofl[i]);
          }
          if(Utilities.isSame(froot, selVals)==false) {
            savable = true;
            float[] nFloat = new float[noVals];
            for(i=0; i<noVals; i++) {
              nFloat[i] = ((Float)selVals[i]).floatValue();
            }
            prop.setFloatValueArrayData(nFloat);
            if(Debug.isOn("stylesheet,form,property,properties")) {
              Debug.println("PropertyToggleButtonOptionLov: save propName="+property+", " +
                  "set floats="+sb.toString());
            }
          }
        }
        break;
      case 7: // short
        if(notArray) {
          short rVal = ((Short)ncVal).shortValue();
          short osh = prop.getShortValue();
          if(rVal!=osh) {
            prop.setShortValueData(rVal);
            savable = true;
            if(Debug.isOn("stylesheet,form,property,properties")) {
              Debug.println("PropertyToggleButtonOptionLov: save propName="+property+", " +
                  "set short="+rVal);
            }
          }
        } else {
          short[] osh = prop.getShortValueArray();
          Short[] sroot = new Short[osh.length];
          for(i=0; i<osh.length; i++) {
            sroot[i] = new Short(osh[i]);
          }
          if(Utilities.isSame(sroot, selVals)==false) {
            savable = true;
            short[] nShort = new short[noVals];
            for(i=0; i<noVals; i++) {
              nShort[i] = ((Short)selVals[i]).shortValue();
            }
            prop.setShortValueArrayData(nShort);
            if(Debug.isOn("stylesheet,form,property,properties")) {
              Debug.println("PropertyToggleButtonOptionLov: save propName="+property+", " +
                  "set shorts="+sb.toString());
            }
          }
        }
        break;
      case 8: // string
        if(notArray) {
          String rVal = (String)ncVal;
          // Strings, dates, notes and references compare with equals on the new value, so a null
          // stored value simply counts as different.
          if(!rVal.equals(prop.getStringValue())) {
            prop.setStringValueData(rVal);
            savable = true;
            if(Debug.isOn("stylesheet,form,property,properties")) {
              Debug.println("PropertyToggleButtonOptionLov: save propName="+property+", " +
                  "set string="+rVal);
            }
          }
        } else {
          // Here the comparison uses the new array itself, because the stored value is already an
          // object array and needs no boxing.
          String[] ostr = prop.getStringValueArray();
          String[] nStr = new String[noVals];
          for(i=0; i<noVals; i++) {
            nStr[i] = ((String)selVals[i]);
          }
          if(Utilities.isSame(ostr, nStr)==false) {
            savable = true;
            prop.setStringValueArrayData(nStr);
            if(Debug.isOn("stylesheet,form,property,properties")) {
              Debug.println("PropertyToggleButtonOptionLov: save propName="+property+", " +
                  "set strings="+sb.toString());
            }
          }
        }
        break;
      case 2: // date
        if(notArray) {
          Date rVal = (Date)ncVal;
          Date odt = prop.getDateValue();
          if(!rVal.equals(odt)) {
            prop.setDateValueData(rVal);
            savable = true;
            if(Debug.isOn("stylesheet,form,property,properties")) {
              Debug.println("PropertyToggleButtonOptionLov: save propName="+property+", " +
                  "set date="+rVal);
            }
          }
        } else {
          Date[] odts = prop.getDateValueArray();
          // selVals.length equals noVals, so this sizes the array the same way as the other
          // branches.
          Date[] nDate = new Date[selVals.length];
          for(i=0; i<selVals.length; i++) {
            nDate[i] = (Date)selVals[i];
          }
          if(Utilities.isSame(odts, nDate)==false) {
            savable = true;
            prop.setDateValueArrayData(nDate);
            if(Debug.isOn("stylesheet,form,property,properties")) {
              Debug.println("PropertyToggleButtonOptionLov: save propName="+property+", " +
                  "set dates="+sb.toString());
            }
          }
        }
        break;
      case 12: // note
        if(notArray) {
          String rVal = (String)ncVal;
          if(!rVal.equals(prop.getNoteValue())) {
            prop.setNoteValue(rVal);
            savable = true;
            if(Debug.isOn("stylesheet,form,property,properties")) {
              Debug.println("PropertyToggleButtonOptionLov: save propName="+property+", " +
                  "set note="+rVal);
            }
          }
        } else {
          String[] onots = prop.getNoteValueArray();
          String[] nNotes = new String[noVals];
          for(i=0; i<noVals; i++) {
            nNotes[i] = ((String)selVals[i]);
          }
          if(Utilities.isSame(onots, nNotes)==false) {
            savable = true;
            prop.setNoteValueArrayData(nNotes);
            if(Debug.isOn("stylesheet,form,property,properties")) {
              Debug.println("PropertyToggleButtonOptionLov: save propName="+property+", " +
                  "set notes="+sb.toString());
            }
          }
        }
        break;
      case 9: // reference types
      case 10:
      case 11:
      case 13:
      case 14:
        if(notArray) {
          IMANComponent rVal = (IMANComponent)ncVal;
          if(!rVal.equals(prop.getReferenceValue())) {
            prop.setReferenceValue(rVal);
            savable = true;
            if(Debug.isOn("stylesheet,form,property,properties")) {
              Debug.println("PropertyToggleButtonOptionLov: save propName="+property+", " +
                  "set ref="+rVal);
            }
          }
        } else {
          IMANComponent[] oComps = prop.getReferenceValueArray();
          IMANComponent[] nComps = new IMANComponent[noVals];
          for(i=0; i<noVals; i++) {
            nComps[i] = (IMANComponent)selVals[i];
          }
          if(Utilities.isSame(oComps, nComps)==false) {
            savable = true;
            prop.setReferenceValueArrayData(nComps);
            if(Debug.isOn("stylesheet,form,property,properties")) {
              Debug.println("PropertyToggleButtonOptionLov: save propName="+property+", " +
                  "set refs="+sb.toString());
            }
          }
        }
        break;
    }
    // When no branch applies or nothing differs, the property comes back unchanged and savable
    // stays false, which the save methods treat as "do not write".
    return prop;
  }
  
  /**
   * Looks up the named property and delegates. With no name, it reports no modification.
   */
  public boolean isPropertyModified(IMANComponent object) throws Exception {
    if(property!=null) {
      return isPropertyModified(object.getIMANProperty(property));
    }
    return false;
  }

  /**
   * Runs the same comparisons as getPropertyToSave but never writes to the property. It leaves the
   * result in savable and also returns it.
   */
  public boolean isPropertyModified(IMANProperty prop) throws Exception {
    Object[] newValues = null;
    savable = false;
    // Disabled or non-modifiable properties are never reported as modified.
    if((prop.isEnabled()==false) || (modifiable==false) ) {
      return false;
    }
    
    Object newValue = getEditableValue();
    // getEditableValue also returns null when pressed texts cannot be converted, so here that case
    // is judged the same as no selection.
    if(newValue==null) {
      // An empty selection counts as a change only if the property is not already marked null.
      return prop.getNullVerdict()==false;
    }
    
		// Set only for array properties; the array branches below read newValues, and the
		// single-value branches read newValue.
		if(newValue instanceof Object[]) {
		  newValues = (Object[])newValue;
		}

    boolean notArray = prop.isNotArray();
    switch(prop.getPropertyType()) {
    case 1: // char
      if(notArray==true) {
        Character nCh = (Character)newValue;
        char cr = prop.getCharValue();
        if(nCh.charValue()!=cr) {
          savable = true;
        }
      } else {
        char[] croot = prop.getCharValueArray();
        // The stored primitives are boxed so they can be compared with the Object[] built from the
        // buttons.
        Character[] ccmp = new Character[croot.length];
        for(int ic=0; ic<croot.length; ic++) {
          ccmp[ic] = new Character(croot[ic]);
        }
        if(Utilities.isSame(ccmp, newValues)==false) {
          savable = true;
        }
      }
      break;
    case 5: // int
      if(notArray==true) {
        Integer nCh = (Integer)newValue; 
        int oint = prop.getIntValue();
        if(nCh.intValue()!=oint) {
          savable = true;
        }
      } else {
        int[] iroot = prop.getIntValueArray();
        Integer[] icmp = new Integer[iroot.length];
        for(int io=0; io<iroot.length; io++) {
          icmp[io] = new Integer(iroot[io]);
        }
        if(Utilities.isSame(icmp, newValues)==false) {
          savable = true;
        }
      }
      break;
    case 3: // double
      if(notArray==true) {
        Double nCh = (Double)newValue; 
        double odbl = prop.getDoubleValue();
        if(nCh.doubleValue()!=odbl) {
          savable = true;
        }
      } else {
        double[] droot = prop.getDoubleValueArray();
        Double[] dcmp = new Double[droot.length];
        for(int id=0; id<droot.length; id++) {
          dcmp[id] = new Double(droot[id]);
        }
        if(Utilities.isSame(dcmp, newValues)==false) {
          savable = true;
        }
      }
      break;
    case 4: // float
      if(notArray==true) {
        Float nCh = (Float)newValue;
        float oflt = prop.getFloatValue();
        if(nCh.floatValue()!=oflt) {
          savable = true;
        }
      } else {
        float[] froot = prop.getFloatValueArray();
        Float[] fcmp = new Float[froot.length];
        for(int ia=0; ia<froot.length; ia++) {
          fcmp[ia] = new Float(froot[ia]);
        }
        if(Utilities.isSame(fcmp, newValues)==false) {
          savable = true;
        }
      }
      break;
    case 7: // short
      if(notArray==true) {
        Short nCh = (Short)newValue;
        short osh = prop.getShortValue();
        if(nCh.shortValue()!=osh) {
          savable = true;
        }
      } else {
        short[] sroot = prop.getShortValueArray();
        Short[] scmp = new Short[sroot.length];
        for(int ish=0; ish<sroot.length; ish++) {
          scmp[ish] = new Short(sroot[ish]);
        }
        if(Utilities.isSame(scmp, newValues)==false) {
          savable = true;
        }
      }
      break;
    case 8: // string
      if(notArray==true) {
        String nCh = (String)newValue;
        if(!nCh.equals(prop.getStringValue())) {
          savable = true;
        }
      } else {
        String[] oStrings = prop.getStringValueArray();
        String[] nStrings = new String[newValues.length];
        for(int is=0; is<newValues.length; is++) {
          nStrings[is] = (String)newValues[is];
        }
        if(Utilities.isSame(oStrings, nStrings)==false) {
          savable = true;
        }
      }
      break;
    case 2: // date
      if(notArray==true) {
        Date nCh = (Date)newValue; 
        if(!nCh.equals(prop.getDateValue())) {
          savable = true;
        }
      } else {
        Date[] dtroot = prop.getDateValueArray();
        Date[] dtcmp = new Date[newValues.length];
        for(int idt=0; idt<newValues.length; idt++) {
          dtcmp[idt] = (Date)newValues[idt];
        }
        if(Utilities.isSame(dtroot, dtcmp)==false) {
          savable = true;
        }
      }
      break;
    case 12: // note
      if(notArray==true) {
        String nCh = (String)newValue; 
        if(!nCh.equals(prop.getNoteValue())) {
          savable = true;
        }
      } else {
        String[] onots = prop.getNoteValueArray();
        String[] nNotes = new String[newValues.length];
        for(int in=0; in<newValues.length; in++) {
          nNotes[in] = (String)newValues[in];
        }
        if(Utilities.isSame(onots, nNotes)==false) {
          savable = true;
        }
      }
      break;
    case 9: // reference types
    case 10:
    case 11:
    case 13:
    case 14:
      if(notArray==true) {
        IMANComponent nCh = (IMANComponent)newValue; 
        if(!nCh.equals(prop.getReferenceValue())) {
          savable = true;
        }
      } else {
        IMANComponent[] icroot = prop.getReferenceValueArray();
        IMANComponent[] iccmp = new IMANComponent[newValues.length];
        for(int ii=0; ii<newValues.length; ii++) {
          iccmp[ii] = (IMANComponent)newValues[ii];
        }
        if(Utilities.isSame(icroot, iccmp)==false) {
          savable = true;
        }
      }
      break;
    }
    // The flag stays set after the return, so a save call that follows recomputes it through
    // getPropertyToSave.
    return savable;
  }

  /**
   * Presses the first button whose text equals the string and stops there. A null string matches
   * no button, so nothing changes.
   */
  private void selectToggleButton(String selStr) {
    if(cbList==null || cbList.size()<=0) return;
    for(int i=0; i<cbList.size(); i++) {
      if(((JToggleButton)cbList.get(i)).getText().equals(selStr)) {
        ((JToggleButton)cbList.get(i)).setSelected(true);
        return;
      }
    }
  }
  
  /**
   * Each string presses at most one button, the first with matching text. Duplicate strings press
   * the same button again, and strings without a button are ignored.
   */
  private void selectToggleButton(String[] selStrings) {
    if(cbList==null || cbList.size()<=0) return;
    if(selStrings==null || selStrings.length<=0) return;
    for(int i=0; i<selStrings.length; i++) {
      for(int j=0; j<cbList.size(); j++) {
        if(((JToggleButton)cbList.get(j)).getText().equals(selStrings[i])) {
          ((JToggleButton)cbList.get(j)).setSelected(true);
          break;
        }
      }
    }
  }

  /**
   * Returns null when no buttons exist and an empty array when none are pressed. The texts come
   * back in button order, which getEditableValue keeps when converting to real values.
   */
  private String[] getSelectedToggleButton() {
    if(cbList==null || cbList.size()<=0) return null;
    ArrayList aList = new ArrayList();
    for(int i=0; i<cbList.size(); i++) {
      if(((JToggleButton)cbList.get(i)).isSelected()) {
        aList.add(((JToggleButton)cbList.get(i)).getText());
      }
    }
    return (String[])aList.toArray(new String[aList.size()]);
  }
  
  /**
   * The required marker is painted after the panel itself so it is drawn on top of what
   * super.paint produced.
   */
  public void paint(Graphics g) {
    super.paint(g);
		if(mandatory==true) {
      Painter.paintIsRequired(this, g);
    }
  } 
}
