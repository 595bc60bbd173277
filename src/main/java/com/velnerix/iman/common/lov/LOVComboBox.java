package com.velnerix.iman.common.lov;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentListOfValuesType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.ListOfValuesInfo;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.combobox.iComboBox;
import com.velnerix.util.combobox.iComboBoxRenderer;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.ImageIcon;

/**
 * this represents a list of Values dropdown menu
 */
public class LOVComboBox extends iComboBox {

  // default string for empty selection
  private final String EMPTY = "";
  private IMANComponentListOfValues lovComponent;
  private String defaultValue = null;
  /**
   * Set by LoadingOperation once the item list is filled or its failure is handled;
   * loadSelectionItems waits on it.
   */
  private volatile boolean isLoaded = false;

  /**
   * this is the constructor of the LOVComboBox Class
   */
  public LOVComboBox() {
    super();
  }

  /**
   * this is the constructor of the LOVComboBox Class
   * @param lc - list of values for which IMANComponentListOfValues will be displayed
   */
  public LOVComboBox(IMANComponentListOfValues lc) {
    this();
    setLOVComponent(lc);
  }
  public LOVComboBox(IMANComponentListOfValues lc, String def) {
    this();
    this.defaultValue = def;
    setLOVComponent(lc);
    setSelectedItem(defaultValue);
  }

  /**
   * this is the constructor of the LOVComboBox Class
   * @param session - IMAN session
   * @param lovName - list of values name
   */
  public LOVComboBox(IMANSession session, String lovName) {
    this();
    setLOVComponent(session, lovName);
  }

  /**
   * sets the list of values component
   * @param lc - list of values for which IMANComponentListOfValues will be displayed
   */
  public void setLOVComponent(IMANComponentListOfValues lc) {
    lovComponent = lc;
    if (lc != null) {
      ImageIcon icon = null;
      // Matching is case-insensitive on the LOV's string form. For example, "Project User IDs"
      // contains "user ids" and gets the user icon. Names that match neither pattern keep the
      // current icon.
      String name = lc.toString().toLowerCase();

      if (name.indexOf("user ids") >= 0 || name.indexOf("user names") >= 0) {
        icon = IMANTypeRenderer.r.getImageIcon("User.ICON");
      } else if (name.indexOf("group ids") >= 0 ||
          name.indexOf("group names") >= 0) {
        icon = IMANTypeRenderer.r.getImageIcon("Group.ICON");
      }

      if (icon != null) {
        setIcon(icon);
      }

    }

  } // end public void setLOVComponent(IMANComponentListOfValues lc) 

  /**
   * sets the list of values component found by name
   * @param session - IMAN session
   * @param lovName - list of values name
   */
  public void setLOVComponent(IMANSession session, String lovName) {
    setLOVComponent(IMANComponentListOfValuesType.
            findLOVByName(session, lovName));
  }

  /**
   * gets the list of values
   * @return - the list of values
   */
  public IMANComponentListOfValues getLovComponent() {
    return lovComponent;
  }

  /**
   *gets the selected string from select list of Values
   * @return - selected string from select list of values
   */
  public String getSelectedString() {
    Object value = getSelectedItem();
    return (value != null) ? value.toString() : EMPTY;
  }

  /**
   * sets the selected string
   * @param text - selected string
   */
  public void setSelectedString(String text) {
    // Null or whitespace-only strings select the empty entry, which getSelectedObject reports as
    // null.
    if ((text == null) || (text.trim().length() <= 0)) {
      setSelectedItem(EMPTY);
    } else {
      setSelectedItem(text);
    }
  } // end  public void setSelectedString(String text)

  /**
   * this method sets the optimal width
   */
  public void setOptimalWidth() {
    try {
      // Cloned because the sort below reorders in place, so the LOV's own display values keep
      // their order.
      String[] sArray = lovComponent.getListOfValues().
          getLOVDisplayValues().clone();
      int len = sArray == null ? 0 : sArray.length;
      if (len > 0) {
        // Sorted by length only, so the last element is the longest string. Ties stay in their
        // original order because the object sort is stable.
        Arrays.sort(sArray, new Comparator() {
              public int compare(Object o1, Object o2) {
                return o1.toString().length() - o2.toString().length();
              } // method compare
            }  // new Comparator()
        ); // Arrays.sort()
        String maxStr = sArray[len - 1];
        // use the columns of the text field itself
        if (getTextField().getColumns() < maxStr.length()) {
          Dimension dim = getPreferredSize();
          FontMetrics fontMetrics =
            getFontMetrics(getTextField().getFont());
          dim.width = fontMetrics.stringWidth(maxStr);
          setPreferredSize(dim);
        } // if
      } // if

    } catch (Exception e) {
    }

  } // end public void setOptimalWidth()

  /**
   * this is the get selected object method
   * @return get selected object
   */
  public Object getSelectedObject() {

    // the empty selection is returned as null
    Object selected = super.getSelectedItem();
    // A reference comparison against EMPTY, the same instance added as the empty row and used by
    // setSelectedString.
    return selected == EMPTY ? null : selected;
  }

  /**
   *this method loads the selction items from the LOVComboBox
   */
  public void loadSelectionItems() {
    // Loads on the session's operation queue when a session is found, otherwise on a new thread.
    // This call then blocks, checking every 500 ms, until isLoaded is set.
    AbstractAIFOperation operation = new LoadingOperation();
    AbstractAIFSession session = lovComponent == null ? null : lovComponent.
        getIMANSession();
    if (session == null) {
      session = operation.getSession();
    }
    if (session != null) {
      session.queueOperation(operation);
    } else {
      Thread thread = new Thread(operation);
      thread.start();
    } // else
    try {
      while (isLoaded == false) {
        Thread.sleep(500);
      }
    } catch (Exception e) {}
  } // end  public void loadSelectionItems()

  /**
   * this method validates the selected value
   * @param renderer - the selection item to be scanned
   * @param initText - the initial text set for validation
   * @return true if validation is successful
   */
  public boolean validateSelectedValue(iComboBoxRenderer renderer,
                                       String initText) {
    boolean isValid = true;
    // Compares the renderer's display text, which may be the description, with the initial text
    // exactly and case-sensitively.
    if (!(renderer.getDisplayTextObject().toString().equals(initText))) {
      isValid = false;
    }
    return isValid;
  } // end public boolean validateSelectedValue(iComboBoxRenderer renderer, String initText)

  /**
   * this method renders the selection object
   * @param value - the name of the object
   * @param displayText - the text for the render object
   * @return the renderer obejct from LOVCombobox
   */
  public iComboBoxRenderer renderSelection(Object value, Object displayText) {
    return new iComboBoxRenderer(value, displayText) {
      // The description is used only when the LOV shows descriptions and the lookup succeeds. Null
      // or any exception falls back to the plain display object.
      public Object getDisplayTextObject() {
        String result = null;
        Object value = getDataObject();

        // account for description
        if(lovComponent != null && lovComponent.isDescriptionShown()) {
          if (value != null) {
            try
            {
                // a null value takes the display object instead
                ListOfValuesInfo listOfValueInfo = lovComponent.getListOfValues();
                if(listOfValueInfo!=null)
                    result = listOfValueInfo.getDisplayableValue(value);
            } catch (Exception e) { result = null; }
          }
        }

        return (result != null) ? result : getDisplayObject();
      }
    };

  } // end public iComboBoxRenderer renderSelection(Object value, Object displayText)

  /**
   * this is the loading operation thread for LOVComboBox
   */
  private class LoadingOperation extends AbstractAIFOperation {

    public LoadingOperation() {
      setStartMessage("Loading " + lovComponent);
    }

    /**
     * this method executes the LoadingOperation 
     * @throws Exception - throws the operation error
     */
    public void executeOperation() throws Exception {
      int monitorNumber = 37;
      ListOfValuesInfo lov = null;
      SystemMonitorInfo mi = new SystemMonitorInfo();

      boolean waterMarkEnabled = false;
      IMANSystemMonitorService svr = new IMANSystemMonitorService();
      // Monitoring is optional. If the monitor service cannot be reached, waterMarkEnabled stays
      // false and loading continues.
      try {
        svr = lovComponent.getIMANSession().
            getIMANSystemMonitorService();

        // Assignment inside the condition both stores and tests the enabled flag.
        if (waterMarkEnabled = svr.is_enabled(monitorNumber)) {
          mi = svr.start(monitorNumber);
        }

      } catch (Exception e) {}

      try {
        lov = lovComponent.getListOfValues();

        // auto complete is suggestive only for changeable lists of values
        setAutoCompleteSuggestive(false);
        if (lovComponent.getListOfValuesUsage() == 2) {
          setAutoCompleteSuggestive(true);

          FilterDocument fld = null;
          // An input filter is installed only under usage 2. Type 3 accepts digits, '.', 'e', 'E'
          // and a minus sign, type 10 makes the box non-editable, and other types keep the current
          // document.
          switch (lovComponent.getListOfValuesType()) {
            case 1:
            fld = new FilterDocument(1,
              IMANSession.getServerEncodingName(
              lovComponent.getIMANSession()));
            break;
            case 3:
            fld = new FilterDocument(-1,
              IMANSession.getServerEncodingName(
              lovComponent.getIMANSession()));

            // accept digits, decimal point, exponent and negative values
            fld.setAcceptedChars("0123456789.eE");
            fld.setNegativeAccepted(true);
            break;
            case 5:
            fld = new FilterDocument(-1,
              IMANSession.getServerEncodingName(
              lovComponent.getIMANSession()));
            break;
            case 10:
            setEditable(false);
            break;
          } // end switch
          if (fld != null) {
            getTextField().setDocument(fld);
          }
        } // end if

        Object[] values = null;
        String[] onscrfullValues = null;

        // values with their full names
        onscrfullValues = lov.getValuesFullNames();
        // Cloned so the sorting below does not reorder the LOV's own array.
        values = lov.getListOfValues().clone();

        String type = lovComponent.getProperty("lov_type");

        if(type.equals("ListOfValuesStringExtentUserId"))
        {
            ArraySorter.sortByIndex(values,onscrfullValues,true);
            ArraySorter.sort(onscrfullValues);
        }

        // add empty line for empty selection
        addItem(EMPTY, EMPTY);
        if (values != null) {
          // Display names and values are added as parallel arrays, paired by index.
          addItems(onscrfullValues, values);
        }

      } catch (Exception ex) {
        // On failure the monitor is stopped with status 1 and the exception's hash is recorded;
        // loading is still marked done below.
        if (waterMarkEnabled) {
          waterMarkEnabled = false;
          try {
            mi.getMetricvalues()[0].numericid32(ex.hashCode());
            mi.getString32().string_value(
              lovComponent.toString().getBytes());
            svr.stop(monitorNumber, mi.getHandle(),
              1, mi.getInfosize(), mi.getMetriccount(),
              mi.getMetrictypes(), mi.getString32(), mi.getMetricvalues());
          } catch (Exception e) {
          }
        }
      }
      // Set whether or not the load succeeded, which releases the wait in loadSelectionItems.
      isLoaded = true;
      setOptimalWidth();

      if (waterMarkEnabled) {
        mi.getMetricvalues()[0].numericid32(0);
        mi.getMetricvalues()[1].counter32(lov.getLength());
        mi.getString32().string_value(
          lovComponent.toString().getBytes());

        try {
          svr.stop(monitorNumber, mi.getHandle(),
            0,
            mi.getInfosize(),
            mi.getMetriccount(),
            mi.getMetrictypes(),
            mi.getString32(),
            mi.getMetricvalues());

        } catch (Exception ex) {
        }
      }
    } // end public void executeOperation

  } // LoadingOperation

}
