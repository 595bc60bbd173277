/*
 * Builds a Swing widget for one property of a component and moves values between that widget and
 * the property. Each constructor fetches the property, calls buildPropertyRenderer to choose a
 * widget from the property's name, array flag, list of values, type and length, and then registers
 * the object as a session event listener. getEditableValue reads the widget and, when asked,
 * returns only a changed value. saveValueData or saveValue then write that value by property type,
 * and setNulls marks an untouched optional property as null. processComponentEvents refreshes the
 * widget when session events report that the watched property changed, and the inner panels render
 * long text, references and booleans.
 */
package com.velnerix.iman.common.propertyrenderer;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.AIFInputEvent;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.commands.properties.PropertiesCommand;
import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.common.lov.MultiColumnLOVPopupButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentReleaseStatus;
import com.velnerix.iman.kernel.IMANDateFormat;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.MultiColInfo;
import com.velnerix.util.DateButton;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.HyperLink;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.iPopupMenu;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/*----------------------------------------------------------------
 *
 *  Description: This file contains the implementation of the
 *               IMANProperty listener which maintains a UI
 *               element.
 *
 *               The property renderer determines the appropriate
 *               user interface component based off of the displayed
 *               property attributes.
 *
 *----------------------------------------------------------------
 */

public class PropertyRendererComponent
  implements InterfaceAIFComponentEventListener
{
  /**
   * The property being rendered. saveValueData replaces it with a copy and processComponentEvents
   * re-fetches it, so it need not remain the object first passed in.
   */
  protected IMANProperty property;
  /**
   * Constructor flags. They choose the required marker and editability when building, and
   * LongTextDialog receives them as well.
   */
  private boolean required;
  private boolean enabled = true;
  /**
   * The widget chosen by buildPropertyRenderer. getEditableValue, saveValue and setUIFValue branch
   * on its runtime class, so a widget of another class yields null from getEditableValue and is
   * ignored by setUIFValue.
   */
  protected JComponent propertyRenderer;
  /**
   * Set only for an editable property with a list of values whose value is also a reference; it is
   * a link to that object, fetched through getAdditionalPropertyRenderer.
   */
  protected JComponent additionalPropertyRenderer;
  protected IMANComponent component;
  /**
   * Stays -1 until buildPropertyRenderer reads the type. The save methods switch on it, and -1
   * matches none of their cases.
   */
  protected int propType = -1;
  /**
   * Filled only for single-valued reference properties. A non-null value makes owning and
   * read-only fields render as links.
   */
  protected IMANComponent referenceObject;
  protected AbstractAIFSession session;
  /**
   * Same limit as the literal 60 used by buildPropertyRenderer: a string or note of at most 60
   * characters gets a one-line field, and a longer one gets a text area.
   */
  public static final int threshHold = 60;
  /**
   * Fallback limit for a string with no descriptor maximum and an empty value, and for the text
   * field built for unlisted types.
   */
  public static final int DEFAULT_MAX_LENGTH = 32;
  /**
   * Limit given to a note whose descriptor reports no positive maximum.
   */
  public static final int DEFAULT_MAX_PROP_NOTE_LENGTH = 1950;
  /**
   * Strings longer than this, and read-only values longer than this, are put in LongTextPanel,
   * which adds a button that opens a larger dialog.
   */
  public static final int LONG_TEXT_THRESHOLD = 2500;
  /**
   * Cached Class for java.util.Vector. The paste action fills it through loadClass the first time
   * and reuses it afterwards.
   */
  static Class vectorClass;
  
  
  /***************************************************************************
   * Constructs a property renderer component for the specified property.
   ***************************************************************************/

  public PropertyRendererComponent(IMANProperty property)
  {
    // Defaults to not required and enabled.
    this(property, false, true);
  }
  
  
  /***************************************************************************
   * Constructs a property renderer component for the specified property.
   ***************************************************************************/

  public PropertyRendererComponent(IMANProperty property, boolean required, boolean enabled)
  {
    this.property = null;
    this.property = property;
    // The component and the session are both read from the property, so the property must not be
    // null here.
    component = this.property.getIMANComponent();
    session = component.getSession();
    this.required = required;
    this.enabled = enabled;
    // The widget is built before the object registers for events, so processComponentEvents can
    // rely on property and propertyRenderer being set.
    buildPropertyRenderer(required, enabled);
    session.addAIFComponentEventListener(this);
  }
  
  
  /***************************************************************************
   * Constructs a property renderer component for the specified property.
   ***************************************************************************/

  public PropertyRendererComponent(IMANComponent component, String propName)
  {
    // Defaults to not required and enabled.
    this(component, propName, false, true);
  }
  
  
  /***************************************************************************
   * Constructs a property renderer component for the specified property.
   ***************************************************************************/

  public PropertyRendererComponent(IMANComponent component, String propName, boolean required, boolean enabled)
  {
    this.property = null;
    this.component = component;
    this.required = required;
    this.enabled = enabled;
    // The session is taken before the property lookup, so it is set even if that lookup fails.
    session = this.component.getSession();
    try
    {
      // If the lookup throws, the two lines below are skipped. propertyRenderer stays null and the
      // object is not registered, so saveValue, saveValueData and setUIFValue return at once.
      property = this.component.getIMANProperty(propName);
      buildPropertyRenderer(required, enabled);
      session.addAIFComponentEventListener(this);
    }
    catch (IMANException e)
    {
      // The error is only printed, and the caller gets an object whose widget is null.
      System.out.println((new StringBuilder(String.valueOf(e.toString()))).toString());
    }
  }
  
  
  /***************************************************************************
   * This method builds the property renderer user interface component
   * based off of the passed in property.
   ***************************************************************************/

  protected void buildPropertyRenderer(boolean required, boolean enabled)
  {
    // A null property yields a red question-mark label, and propType stays -1.
    if (property == null)
    {
      propertyRenderer = new JLabel("?");
      propertyRenderer.setForeground(Color.red);
      return;
    }
    // The display string is read once here. It seeds every editable widget and the read-only
    // label.
    String uifValue = property.getUIFValue();
    propType = property.getPropertyType();
    try
    {
      // Only single-valued reference properties get a referenceObject. A lookup failure leaves the
      // field unchanged.
      if (property != null && property.isNotArray() && property.isReferenceType())
      {
        referenceObject = property.getReferenceValue();
      }
    }
    catch (IMANException imane) { }
    IMANComponentListOfValues lov = null;
    try
    {
      // Any failure to fetch the list of values is treated as having no list.
      lov = property.getLOV();
    }
    catch (Exception ex) { }
    if (Debug.isOn("propertyrender"))
    {
      System.out.println((new StringBuilder("Name=")).append(property.getPropertyName()).append(" Value=").append(uifValue).append(" isEnabled=").append(property.isEnabled()).append("  referenceObject=").append(referenceObject).append("  Lov=").append(lov).toString());
    }
    // The owning group and owning user of a non-form property always render as a read-only link
    // with a group or user icon. This test comes before the array, editable and read-only rules.
    if (referenceObject != null && !(property instanceof IMANFormProperty)
        && (property.getPropertyName().equals("owning_group") || property.getPropertyName().equals("owning_user")))
    {
      propertyRenderer = new ReferenceLink(referenceObject, false);
      Registry r = Registry.getRegistry("com.velnerix.iman.common.propertyrenderer.propertyrenderer");
      if (property.getPropertyName().equals("owning_group"))
      {
        ((ReferenceLink)propertyRenderer).setIcon(r.getImageIcon("Group.ICON"));
      } else
      {
        ((ReferenceLink)propertyRenderer).setIcon(r.getImageIcon("User.ICON"));
      }
      ((ReferenceLink)propertyRenderer).setToolTipText(r.getString("owningGroupUser.TIP"));
      return;
    }
    // Arrays get their own renderer, built with the property's enabled flag rather than the
    // constructor's flag.
    if (property.getPropertyDescriptor().isArray())
    {
      propertyRenderer = new ArrayPropertyRendererComponent(property, required, property.isEnabled());
      return;
    }
    // Editable branch: both the caller's flag and the property must allow editing. Release-status
    // components always fall through to the read-only branch below.
    if (enabled && property.isEnabled() && !(component instanceof IMANComponentReleaseStatus))
    {
      // A list of values takes precedence over the type switch below.
      if (lov != null)
      {
        // A list with mapped column names gets a popup button showing the display string. Any
        // other list gets the list component, given the display string and the required flag.
        if (representsMultiColumnLOV(lov))
        {
          String propDisplayName = property.getPropertyDisplayName();
          propertyRenderer = new MultiColumnLOVPopupButton(lov, propDisplayName);
          ((MultiColumnLOVPopupButton)propertyRenderer).setText(uifValue);
        } else
        {
          propertyRenderer = new LOVUIComponent(lov, uifValue, -1, required);
        }
        if (!enabled)
        {
          propertyRenderer.setEnabled(enabled);
        }
        // A list whose value is also a reference keeps a separate link to that object, so callers
        // can place it next to the list.
        if (referenceObject != null)
        {
          additionalPropertyRenderer = new ReferenceLink(referenceObject, false);
        }
        return;
      }
      int maxChars;
      // The case labels are property types. saveValue pairs them with the character, date,
      // double, float, integer, logical, short, string, note and reference setters.
      switch (propType)
      {
        // A one-character field: the filter limit and the field maximum are both 1, and the server
        // encoding is given to the filter.
        case IMANProperty.PROP_char:
        {
          FilterDocument filter = new FilterDocument(1, IMANSession.getServerEncodingName(component.getIMANSession()));
          propertyRenderer = new iTextField(filter, uifValue, 5, 1, required, null);
          break;
        }

        // Dates use a button formatted for the session. If reading the date fails, a plain button
        // that shows the display string replaces it, and that button has no session format.
        case IMANProperty.PROP_date:
        {
          IMANDateFormat dateFormat = new IMANDateFormat((IMANSession)property.getIMANComponent().getSession());
          propertyRenderer = new DateButton(dateFormat);
          Date date = null;
          try
          {
            date = property.getDateValue();
          }
          catch (IMANException ime)
          {
            propertyRenderer = new DateButton();
            ((DateButton)propertyRenderer).setText(uifValue);
          }
          if (required)
          {
            ((DateButton)propertyRenderer).setMandatory(true);
          }
          ((DateButton)propertyRenderer).setDate(date);
          // With no date, whether unset or unreadable, the button shows the display string
          // instead.
          if (date == null)
          {
            ((DateButton)propertyRenderer).setText(uifValue);
          }
          break;
        }

        // Floating types accept digits, a decimal point, e and E, plus a minus sign, with no
        // length limit (-1).
        case IMANProperty.PROP_double:
        case IMANProperty.PROP_float:
        {
          FilterDocument filter = new FilterDocument(-1, IMANSession.getServerEncodingName(component.getIMANSession()));
          filter.setAcceptedChars("0123456789.eE");
          filter.setNegativeAccepted(true);
          propertyRenderer = new iTextField(filter, uifValue, 20, -1, required, null);
          break;
        }

        // Integer types accept digits only; both strings contain the same ten digits.
        case IMANProperty.PROP_int:
        case IMANProperty.PROP_short:
        {
          FilterDocument filter = new FilterDocument(-1, IMANSession.getServerEncodingName(component.getIMANSession()));
          filter.setAcceptedChars(propType != IMANProperty.PROP_int ? "1023456789" : "9876543210");
          propertyRenderer = new iTextField(filter, uifValue, 20, -1, required, null);
          break;
        }

        case IMANProperty.PROP_string:
        {
          // The limit comes from the descriptor, or else from the current value's length, or else
          // 32. With no maximum and the value "abc" the limit is 3, which gives a text field. A
          // maximum of 80 gives a wrapping three-row area, and a maximum of 4000 puts that area
          // inside LongTextPanel.
          maxChars = property.getDescriptor().getMaxStringLength();
          if (maxChars <= 0)
          {
            maxChars = uifValue != null ? uifValue.length() : 32;
          }
          // Catches an empty current value, whose length 0 would otherwise become the limit.
          maxChars = maxChars <= 0 ? 32 : maxChars;
          FilterDocument filter = new FilterDocument(maxChars, IMANSession.getServerEncodingName(component.getIMANSession()));
          if (maxChars <= 60)
          {
            propertyRenderer = new iTextField(filter, uifValue, 20, maxChars, required, null);
            break;
          }
          iTextArea textArea = new iTextArea(filter, uifValue, 3, 30, maxChars, required, null);
          textArea.setLineWrap(true);
          textArea.setWrapStyleWord(true);
          textArea.setBorder(new EtchedBorder());
          if (maxChars <= LONG_TEXT_THRESHOLD)
          {
            propertyRenderer = textArea;
            break;
          }
          propertyRenderer = new LongTextPanel(textArea);
          break;
        }

        case IMANProperty.PROP_note:
        {
          // Notes take 1950 when the descriptor has no maximum, which gives them a text area.
          // Unlike strings, this branch has no LongTextPanel step for any maximum.
          maxChars = property.getDescriptor().getMaxStringLength();
          if (maxChars <= 0)
          {
            maxChars = DEFAULT_MAX_PROP_NOTE_LENGTH;
          } else if (Debug.isOn("PROP_note"))
          {
            Debug.println((new StringBuilder("Max PROP_note length is ")).append(maxChars).toString());
          }
          FilterDocument filter = new FilterDocument(maxChars, IMANSession.getServerEncodingName(component.getIMANSession()));
          if (maxChars <= 60)
          {
            propertyRenderer = new iTextField(filter, uifValue, 20, maxChars, required, null);
            break;
          }
          propertyRenderer = new iTextArea(filter, uifValue, 3, 30, maxChars, required, null);
          ((iTextArea)propertyRenderer).setLineWrap(true);
          ((iTextArea)propertyRenderer).setWrapStyleWord(true);
          ((iTextArea)propertyRenderer).setBorder(new EtchedBorder());
          break;
        }

        // Boolean widget. A read failure leaves it showing false.
        case IMANProperty.PROP_logical:
        {
          propertyRenderer = new LogicalPanel();
          boolean logicalValue = false;
          try
          {
            logicalValue = property.getLogicalValue();
          }
          catch (IMANException imane) { }
          ((LogicalPanel)propertyRenderer).setValue(logicalValue);
          break;
        }

        // Reference and relation kinds with no list of values get a link with the modify button,
        // whose popup can paste or clear the object. If referenceObject is null, the link shows
        // the no-value text.
        case IMANProperty.PROP_typed_reference:
        case IMANProperty.PROP_untyped_reference:
        case IMANProperty.PROP_external_reference:
        case IMANProperty.PROP_typed_relation:
        case IMANProperty.PROP_untyped_relation:
        {
          propertyRenderer = new ReferenceLink(referenceObject, true);
          break;
        }

        // Any other type gets a 32-character text field.
        default:
        {
          FilterDocument filter = new FilterDocument(32, IMANSession.getServerEncodingName(component.getIMANSession()));
          propertyRenderer = new iTextField(filter, uifValue, 20, 32, required, null);
          break;
        }
      }
      if (!enabled)
      {
        propertyRenderer.setEnabled(enabled);
      }
      return;
    }
    // Read-only branch. An empty display value becomes a single space before it reaches the
    // widgets below.
    if (uifValue == null || uifValue.length() == 0)
    {
      uifValue = " ";
    }
    // Read-only references show a link without the modify button, so its popup cannot be opened.
    if (referenceObject != null)
    {
      propertyRenderer = new ReferenceLink(referenceObject, false);
      return;
    }
    // Only read-only text longer than 2500 characters gets a non-editable area with the dialog
    // button. Every other read-only value becomes a label.
    int maxChars = property.getDescriptor().getMaxStringLength();
    if (maxChars > LONG_TEXT_THRESHOLD)
    {
      FilterDocument filter = new FilterDocument(maxChars, IMANSession.getServerEncodingName(component.getIMANSession()));
      iTextArea textArea = new iTextArea(filter, uifValue, 3, 30, maxChars, required, null);
      textArea.setLineWrap(true);
      textArea.setWrapStyleWord(true);
      textArea.setBorder(new EtchedBorder());
      textArea.setEditable(false);
      propertyRenderer = new LongTextPanel(textArea);
      return;
    }
    // A required read-only value is painted normally and then overlaid with the required marker.
    if (required)
    {
      propertyRenderer = new JLabel(uifValue) {
        public void paint(Graphics graphics)
        {
          super.paint(graphics);
          Painter.paintIsRequired(this, graphics);
        }

      }
;
    } else
    {
      propertyRenderer = new JLabel(uifValue);
    }
  }
  
  
  /***************************************************************************
   * Sets the specified component into this property renderer.
   ***************************************************************************/

  public void setPropertyRenderer(JComponent c)
  {
    // Replaces the widget without changing propType. The read and save methods only recognise the
    // widget classes built in buildPropertyRenderer.
    propertyRenderer = c;
  }
  
  
  /***************************************************************************
   * Returns the property rendererer user interface component.
   ***************************************************************************/

  public JComponent getPropertyRenderer()
  {
    return propertyRenderer;
  }
  
  
  /***************************************************************************
   * Returns the second property rendererer user interface component (if exists).
   ***************************************************************************/

  public JComponent getAdditionalPropertyRenderer()
  {
    return additionalPropertyRenderer;
  }
  
  
  /***************************************************************************
   * Retrieves the first frame among the parents of the UI component.
   ***************************************************************************/

  public Frame getParentFrame(JComponent c)
  {
    // Walks up the container chain from c. The result is null when no ancestor is a Frame, for
    // example when the widget is not in any container, and MessageBox.post then receives a null
    // parent.
    Frame parent = null;
    Component aParent = c;
    while (aParent != null && !(aParent instanceof Frame))
    {
      aParent = aParent.getParent();
      if (aParent instanceof Frame)
      {
        parent = (Frame)aParent;
      }
    }
    return parent;
  }
  
  
  /***************************************************************************
   * Returns the IMAN Component this property renderer was constructed for.
   ***************************************************************************/

  public IMANComponent getIMANComponent()
  {
    return component;
  }
  
  
  /***************************************************************************
   * Returns the IMAN Property this property renderer was constructed for.
   ***************************************************************************/

  public IMANProperty getIMANProperty()
  {
    return property;
  }
  
  
  /***************************************************************************
   * This method returns the data from the underlying property renderer
   * to be saved.
   * <P>
   * The boolean flag determines whether or not the data returned will be
   * compared to the original or if it will be returned no matter what.
   ***************************************************************************/

  public Object getEditableValue(boolean saveNull)
  {
    if (Debug.isOn("propertyrender"))
    {
      System.out.print((new StringBuilder("---getEditableValue() for ")).append(property.getPropertyName()).append(": ").toString());
    }
    // A null widget means the property could not be loaded, so there is nothing to read.
    if (propertyRenderer == null)
    {
      return null;
    }
    // The result's type follows the widget: text widgets give a String, DateButton a Date,
    // LogicalPanel a Boolean, and ReferenceLink an IMANComponent or an empty string. With saveNull
    // true, null means the value is unchanged.
    Object result = null;
    if (propertyRenderer instanceof JTextField)
    {
      result = ((JTextField)propertyRenderer).getText();
      if (Debug.isOn("propertyrender"))
      {
        System.out.println((new StringBuilder("(JTextField) ^^^")).append(result).append("^^^").toString());
      }
    } else
    if (propertyRenderer instanceof JTextArea)
    {
      result = ((JTextArea)propertyRenderer).getText();
      if (Debug.isOn("propertyrender"))
      {
        System.out.println((new StringBuilder("(JTextArea) ^^^")).append(result).append("^^^").toString());
      }
    } else
    if (propertyRenderer instanceof LongTextPanel)
    {
      result = ((LongTextPanel)propertyRenderer).getValue();
      if (Debug.isOn("propertyrender"))
      {
        System.out.println((new StringBuilder("(LongTextPanel) ^^^")).append(result).append("^^^").toString());
      }
    } else
    if (propertyRenderer instanceof DateButton)
    {
      // Dates return from inside this branch. With saveNull, an unchanged or still-empty date
      // gives null and a new date gives the Date. A cleared date gives an empty string, which the
      // save methods turn into a null verdict.
      result = ((DateButton)propertyRenderer).getDate();
      if (Debug.isOn("propertyrender"))
      {
        System.out.println((new StringBuilder("(DateButton) ^^^")).append(result).append("^^^").toString());
      }
      if (saveNull)
      {
        Date old = null;
        try
        {
          old = property.getDateValue();
        }
        catch (IMANException imane) { }
        if (result == null && old == null)
        {
          return null;
        }
        if (result != null)
        {
          if (result.equals(old))
          {
            return null;
          }
          return result;
        }
        result = "";
      }
      return result;
    } else
    if (propertyRenderer instanceof LOVUIComponent)
    {
      result = ((LOVUIComponent)propertyRenderer).getValue();
      if (Debug.isOn("propertyrender"))
      {
        System.out.println((new StringBuilder("(LOVUIComponent) ^^^")).append(result).append("^^^").toString());
      }
      // A list with no selected value falls back to its typed text.
      if (result == null)
      {
        result = ((LOVUIComponent)propertyRenderer).getText();
      }
    } else
    if (propertyRenderer instanceof ArrayPropertyRendererComponent)
    {
      // Arrays only report whether they changed: Boolean true when modified under saveNull,
      // otherwise null. The array renderer saves its own values later.
      result = null;
      if (saveNull)
      {
        boolean isDifferent = ((ArrayPropertyRendererComponent)propertyRenderer).isValueModified();
        if (isDifferent)
        {
          result = isDifferent;
        }
      }
      if (Debug.isOn("propertyrender"))
      {
        System.out.println((new StringBuilder("(ArrayPropertyRendererComponent) ^^^")).append(result).append("^^^").toString());
      }
      return result;
    } else
    if (propertyRenderer instanceof LogicalPanel)
    {
      // Under saveNull, the Boolean is returned only when it differs from the stored value; a read
      // failure compares it against false. Without saveNull, the value falls through to the return
      // below.
      result = ((LogicalPanel)propertyRenderer).getValue();
      if (Debug.isOn("propertyrender"))
      {
        System.out.println((new StringBuilder("(LogicalPanel) ^^^")).append(result).append("^^^").toString());
      }
      if (saveNull)
      {
        boolean old = false;
        try
        {
          old = property.getLogicalValue();
        }
        catch (IMANException imane) { }
        if (((Boolean)result).booleanValue() != old)
        {
          return result;
        }
        if (Debug.isOn("propertyrender"))
        {
          System.out.println("   getEditableValue(): no changes, return null");
        }
        return null;
      }
    } else
    if (propertyRenderer instanceof ReferenceLink)
    {
      result = ((ReferenceLink)propertyRenderer).getRefComp();
      if (Debug.isOn("propertyrender"))
      {
        System.out.println((new StringBuilder("(ReferenceLink) ^^^")).append(result).append("^^^").toString());
      }
      // A cleared link gives an empty string, which both save methods treat as an empty value.
      if (result == null)
      {
        result = "";
      }
    } else
    if (propertyRenderer instanceof MultiColumnLOVPopupButton)
    {
      result = ((MultiColumnLOVPopupButton)propertyRenderer).getValue();
    }
    // Without saveNull the raw value is returned, null included.
    if (!saveNull)
    {
      return result;
    }
    // For the remaining widgets, change detection compares the value's string with the property's
    // display string. A text field holding "abc" on a property displaying "abc" yields null, while
    // "abd" yields "abd".
    String oldStr = property.getUIFValue();
    IMANComponent refValue = null;
    if (result instanceof IMANComponent && property.isReferenceType())
    {
      try
      {
        refValue = property.getReferenceValue();
      }
      catch (IMANException imane) { }
      // If the stored reference is null, refValue stays null and the comparison below is made
      // against null.
      if (refValue != null)
      {
        oldStr = refValue.toString();
      }
    }
    // A null result is reported as unchanged.
    if (result != null) 
    {
      if (result instanceof IMANComponent && property.isReferenceType())
      {
        if (!IMANComponent.equals((IMANComponent)result, refValue))
        {
          return result;
        }
      } else
      if (!result.toString().equals(oldStr))
      {
        return result;
      }
    }
    if (Debug.isOn("propertyrender"))
    {
      System.out.println("   getEditableValue(): no changes, return null");
    }
    return null;
  }
  
  
  /***************************************************************************
   * Sets the data on the underlying mimic IMANProperty with the specified
   * object value.
   ***************************************************************************/

  public void saveValueData(Object value)
    throws Exception
  {
    if (propertyRenderer == null)
    {
      return;
    }
    // Array renderers write through a copy of the property. The copy replaces the field, so later
    // calls use it.
    if (propertyRenderer instanceof ArrayPropertyRendererComponent)
    {
      property = property.copy();
      ((ArrayPropertyRendererComponent)propertyRenderer).setIMANProperty(property);
      ((ArrayPropertyRendererComponent)propertyRenderer).saveValueData();
      return;
    }
    if (Debug.isOn("propertyrender"))
    {
      System.out.println((new StringBuilder("(PropertyRendererComponent) ^^^")).append(value).append("^^^").toString());
    }
    // The value must be non-null here, unlike in saveValue, which skips null. An empty string on
    // any non-logical type only sets the null verdict on the current property, before any copy is
    // made.
    if (value.toString().length() == 0 && propType != IMANProperty.PROP_logical)
    {
      property.setNullVerdict(true);
      return;
    }
    // From here on, writes go to a copy that becomes the property field, using the setters with
    // the Data suffix. saveValue instead calls the plain setters on the property itself.
    property = property.copy();
    try
    {
      switch (propType)
      {
        case IMANProperty.PROP_char:
        {
          if (value.toString().length() == 0)
          {
            property.setNullVerdict(true);
          } else
          {
            property.setCharValueData(value.toString().charAt(0));
          }
          break;
        }

        case IMANProperty.PROP_date:
        {
          if (value.toString().length() == 0)
          {
            property.setNullVerdict(true);
          } else
          {
            property.setDateValueData((Date)value);
          }
          break;
        }

        case IMANProperty.PROP_double:
        {
          if (value.toString().length() == 0)
          {
            property.setNullVerdict(true);
          } else
          {
            // Numeric text is parsed here. Text the constructor rejects, such as "1.2.3", throws
            // NumberFormatException, which is handled below.
            Double dbl = new Double(value.toString());
            property.setDoubleValueData(dbl);
          }
          break;
        }

        case IMANProperty.PROP_float:
        {
          if (value.toString().length() == 0)
          {
            property.setNullVerdict(true);
          } else
          {
            Float flt = new Float(value.toString());
            property.setFloatValueData(flt);
          }
          break;
        }

        case IMANProperty.PROP_int:
        {
          if (value.toString().length() == 0)
          {
            property.setNullVerdict(true);
          } else
          {
            Integer min = new Integer(value.toString());
            property.setIntValueData(min);
          }
          break;
        }

        case IMANProperty.PROP_logical:
        {
          // The value must be a Boolean, as getEditableValue returns for LogicalPanel.
          property.setLogicalValueData((Boolean)value);
          break;
        }

        case IMANProperty.PROP_short:
        {
          if (value.toString().length() == 0)
          {
            property.setNullVerdict(true);
          } else
          {
            Short shrt = new Short(value.toString());
            property.setShortValueData(shrt);
          }
          break;
        }

        case IMANProperty.PROP_string:
        {
          property.setStringValueData(value.toString());
          break;
        }

        case IMANProperty.PROP_typed_reference:
        case IMANProperty.PROP_untyped_reference:
        case IMANProperty.PROP_external_reference:
        case IMANProperty.PROP_typed_relation:
        case IMANProperty.PROP_untyped_relation:
        {
          // A reference is written only from a list or link widget, and only when the value is an
          // IMANComponent.
          if ((propertyRenderer instanceof LOVUIComponent) || (propertyRenderer instanceof ReferenceLink))
          {
            if (value instanceof IMANComponent)
            {
              property.setReferenceValueData((IMANComponent)value);
            } else
            if (value.toString().length() == 0)
            {
              property.setReferenceValueData((IMANComponent)null);
            }
          }
          break;
        }

        case IMANProperty.PROP_note:
        {
          property.setNoteValueData(value.toString());
          break;
        }
      }
    }
    catch (NumberFormatException nfe)
    {
      // A parse failure is not rethrown. A warning box is shown over the widget's frame and the
      // value is left unwritten.
      Registry r = Registry.getRegistry(this);
      MessageBox.post(getParentFrame(propertyRenderer), r.getString("cannotConvert"), null, r.getString("error"), MessageBox.WARNING);
      if (Debug.isOn("propertyrender"))
      {
        Debug.printStackTrace(nfe);
      }
    }
  }
  
  
  /***************************************************************************
   * This method determines if nulls should be set on the property.
   ***************************************************************************/

  public boolean setNulls()
  {
    // Required properties are never marked null.
    if (required)
    {
      return false;
    }
    // Reads the raw widget value. Any non-empty text means there is something to save.
    Object obj = getEditableValue(false);
    if (obj != null && obj.toString().length() > 0)
    {
      return false;
    }
    // Both the widget value and the stored display string must be empty before the null verdict is
    // set. An optional field left empty on a property that displays "x" returns false without
    // marking it.
    String val = property.getUIFValue();
    if (val != null && val.length() != 0)
    {
      return false;
    } else
    {
      property.setNullVerdict(true);
      return true;
    }
  }
  
  
  /***************************************************************************
   * This method saves the data from the underlying property renderer.
   ***************************************************************************/

  public void saveValue(Object value)
    throws Exception
  {
    // Writes directly to the property with the plain setters. Null means unchanged, as returned by
    // getEditableValue(true), and is skipped.
    if (propertyRenderer == null)
    {
      return;
    }
    if (value == null)
    {
      return;
    }
    if (propertyRenderer instanceof ArrayPropertyRendererComponent)
    {
      ((ArrayPropertyRendererComponent)propertyRenderer).saveValue();
      return;
    }
    try
    {
      switch (propType)
      {
        case IMANProperty.PROP_char:
        {
          if (value.toString().length() == 0)
          {
            property.setNullVerdict(true);
          } else
          {
            property.setCharValue(value.toString().charAt(0));
          }
          break;
        }

        case IMANProperty.PROP_date:
        {
          if (value.toString().length() == 0)
          {
            property.setNullVerdict(true);
          } else
          {
            property.setDateValue((Date)value);
          }
          break;
        }

        case IMANProperty.PROP_double:
        {
          if (value.toString().length() == 0)
          {
            property.setNullVerdict(true);
          } else
          {
            Double dbl = new Double(value.toString());
            property.setDoubleValue(dbl);
          }
          break;
        }

        case IMANProperty.PROP_float:
        {
          if (value.toString().length() == 0)
          {
            property.setNullVerdict(true);
          } else
          {
            Float flt = new Float(value.toString());
            property.setFloatValue(flt);
          }
          break;
        }

        case IMANProperty.PROP_int:
        {
          if (value.toString().length() == 0)
          {
            property.setNullVerdict(true);
          } else
          {
            Integer min = new Integer(value.toString());
            property.setIntValue(min);
          }
          break;
        }

        case IMANProperty.PROP_logical:
        {
          property.setLogicalValue((Boolean)value);
          break;
        }

        case IMANProperty.PROP_short:
        {
          if (value.toString().length() == 0)
          {
            property.setNullVerdict(true);
          } else
          {
            Short shrt = new Short(value.toString());
            property.setShortValue(shrt);
          }
          break;
        }

        case IMANProperty.PROP_string:
        {
          property.setStringValue(value.toString());
          break;
        }

        case IMANProperty.PROP_typed_reference:
        case IMANProperty.PROP_untyped_reference:
        case IMANProperty.PROP_external_reference:
        case IMANProperty.PROP_typed_relation:
        case IMANProperty.PROP_untyped_relation:
        {
          if ((propertyRenderer instanceof LOVUIComponent) || (propertyRenderer instanceof ReferenceLink))
          {
            // An empty value clears the reference through the Data setter, and a component is set
            // with the plain setter.
            if(value.toString().length() == 0)
            {
              property.setReferenceValueData((IMANComponent)null);
            }
            else if (value instanceof IMANComponent)
            {
              property.setReferenceValue((IMANComponent)value);
            }
          }
          break;
        }

        case IMANProperty.PROP_note:
        {
          property.setNoteValue(value.toString());
          break;
        }
      }
    }
    catch (NumberFormatException nfe)
    {
      // As in saveValueData, a parse failure shows a warning and leaves the property unwritten.
      Registry r = Registry.getRegistry(this);
      MessageBox.post(getParentFrame(propertyRenderer), r.getString("cannotConvert"), null, r.getString("error"), MessageBox.WARNING);
      if (Debug.isOn("propertyrender"))
      {
        Debug.printStackTrace(nfe);
      }
    }
  }
  

  /***************************************************************************
   * Returns whether or not the underlying property is modifiable.
   ***************************************************************************/

  public boolean isPropertyModifiable()
  {
    // Asks the property, whereas the two methods below return the flags given to the constructor.
    return property.isModifiable();
  }
  
  
  /***************************************************************************
   * Returns whether or not the underlying property is required.
   ***************************************************************************/

  public boolean isPropertyRequired()
  {
    return required;
  }
  
  
  /***************************************************************************
   * Returns whether or not the underlying property is enabled.
   ***************************************************************************/

  public boolean isPropertyEnabled()
  {
    return enabled;
  }
  
  
  /***************************************************************************
   * This method sets a value into the underlying property renderer.
   ***************************************************************************/

  public void setUIFValue(Object data)
  {
    // String mode: a list widget receives the value as typed text rather than as a selection.
    setUIFValue(data, true);
  }
  
  
  /***************************************************************************
   * This method sets a value into the underlying property renderer.
   ***************************************************************************/

  public void setUIFValue(Object data, boolean isString)
  {
    if (propertyRenderer == null)
    {
      return;
    }
    // Null is ignored, so passing null never clears a widget.
    if (data == null)
    {
      return;
    }
    if (propertyRenderer instanceof JTextField)
    {
      ((JTextField)propertyRenderer).setText(data.toString());
    } else
    if (propertyRenderer instanceof JTextArea)
    {
      ((JTextArea)propertyRenderer).setText(data.toString());
    } else
    if (propertyRenderer instanceof LongTextPanel)
    {
      ((LongTextPanel)propertyRenderer).setValue(data.toString());
    } else
    if (propertyRenderer instanceof LOVUIComponent)
    {
      // Input events call this with isString false, so an entered value selects the matching list
      // entry. Refreshes from the property set the display text instead.
      if (isString)
      {
        ((LOVUIComponent)propertyRenderer).setText(data.toString());
      } else
      {
        ((LOVUIComponent)propertyRenderer).setSelectedValue(data);
      }
    } else
    if (propertyRenderer instanceof DateButton)
    {
      // Strings are parsed by the button; data of any other type is ignored.
      if (data instanceof String)
      {
        ((DateButton)propertyRenderer).setDate((String)data);
      } else
      if (data instanceof Date)
      {
        ((DateButton)propertyRenderer).setDate((Date)data);
      }
    } else
    if (propertyRenderer instanceof LogicalPanel)
    {
      // Only "true", "y" or "1", in any letter case, select true. Anything else, including "yes",
      // selects false.
      if (data.toString().equalsIgnoreCase("true") || data.toString().equalsIgnoreCase("y") || data.toString().equalsIgnoreCase("1"))
      {
        ((LogicalPanel)propertyRenderer).setValue(true);
      } else
      {
        ((LogicalPanel)propertyRenderer).setValue(false);
      }
    } else
    if (propertyRenderer instanceof JLabel)
    {
      ((JLabel)propertyRenderer).setText(data.toString());
    } else
    if (propertyRenderer instanceof ArrayPropertyRendererComponent)
    {
      ((ArrayPropertyRendererComponent)propertyRenderer).setUIFValue(data);
    } else
    if(propertyRenderer instanceof MultiColumnLOVPopupButton)
    {
      ((MultiColumnLOVPopupButton)propertyRenderer).setText(data.toString());
    }
  }
  
  
  /***************************************************************************
   * This method receives IMAN component events for listeners which are
   * watching this component's properties.  In particular, if this component
   * is modified and the property being watched is modified, then the
   * displayed value is refreshed from the property.
   ***************************************************************************/

  public void processComponentEvents(AIFComponentEvent evts[])
  {
    // propertyChanged is set once and never cleared, so the first matching change ends the loop.
    boolean propertyChanged = false;
    Object newPropertyValue = null;
    String propName = getIMANProperty().getPropertyName();
    // The events are sorted by their natural ordering before handling, which requires them to be
    // Comparable.
    Arrays.sort(evts);
    for (int iCount = 0; iCount < evts.length; iCount++)
    {
      // Events for other components are skipped; the test compares identity, not equals.
      if ((IMANComponent)evts[iCount].getComponent() != getIMANComponent())
      {
        continue;
      }
      // An input event for this property pushes the entered value into the widget in selection
      // mode and does not end the loop.
      if (evts[iCount] instanceof AIFInputEvent)
      {
        AIFInputEvent inputEvt = (AIFInputEvent)evts[iCount];
        if (inputEvt.getProperty().equals(propName))
        {
          setUIFValue(inputEvt.getInputValue(), false);
        }
      } else
      if (evts[iCount] instanceof AIFComponentPropertyChangeEvent)
      {
        // A property change event counts only if it names this property and reports that property
        // as changed.
        AIFComponentPropertyChangeEvent propEvt = (AIFComponentPropertyChangeEvent)evts[iCount];
        String changedProperties[] = propEvt.getChangedProperties();
        for (int jCount = 0; changedProperties != null && jCount < changedProperties.length; jCount++)
        {
          if (changedProperties[jCount].equals(propName) && propEvt.isChangedProperty(changedProperties[jCount]))
          {
            propertyChanged = true;
            break;
          }
        }
      } else
      if (evts[iCount] instanceof AIFComponentChangeEvent)
      {
        // A general component change is taken to affect every property, this one included.
        propertyChanged = true;
      }
      if (propertyChanged)
      {
        // The property is re-fetched from the component so that the widget shows the current
        // display value. If the lookup fails, the old property object is kept.
        IMANProperty oldprop = property;
        try
        {
          property = getIMANComponent().getIMANProperty(propName);
        }
        catch (IMANException ime)
        {
          property = oldprop;
        }
        setUIFValue(property.getUIFValue());
        // One refresh covers the whole batch of events.
        break;
      }
    }

  }
  
  
  /***************************************************************************
   * Returns a string representation for this object.
   ***************************************************************************/

  public String toString()
  {
    // Gives the display name, or the internal name when the display name is blank, or an empty
    // string when there is no property.
    String name = "";
    if (property != null)
    {
      name = property.getPropertyDisplayName();
      if (name == null || name.trim().length() <= 0)
      {
        name = property.getPropertyName();
      }
    }
    return name;
  }
  
  
  /***************************************************************************
   * Determines whether or not a multi-column lov will be used or regular lov.
   ***************************************************************************/

  public boolean representsMultiColumnLOV(IMANComponentListOfValues lov)
  {
    boolean result = false;
    if (lov != null)
    {
      try
      {
        // True only when the list has mapped column info with at least one column name. Any
        // exception counts as false.
        MultiColInfo colInfo = lov.getMappedAttrnamesandQuery();
        if (colInfo != null)
        {
          result = colInfo.getColumnNames().length != 0;
        }
      }
      catch (Exception e) { }
    }
    return result;
  }
  
  
  /***************************************************************************
   * This class is the user interface component used for long text values.
   * It just contains the text component and the long text window button.
   ***************************************************************************/
  
  public class LongTextPanel extends JPanel
  {

    /**
     * The area holding the text. It is shared with the dialog, so text edited there ends up here.
     */
    private iTextArea textArea;
    private JScrollPane scrollPane;
    private JButton extraButton;
    
    
    /*************************************************************************
     * This constructor creates a long text panel with the specified text
     * area inside.
     *************************************************************************/
    
    public LongTextPanel(iTextArea textArea)
    {
      this.textArea = null;
      this.textArea = textArea;
      // The text area scrolls on the left, and the browse button sits beside it.
      scrollPane = new JScrollPane(this.textArea);
      Registry r = Registry.getRegistry("com.velnerix.iman.common.propertyrenderer.propertyrenderer");
      extraButton = new JButton(r.getImageIcon("browse.ICON"));
      extraButton.setMargin(new Insets(0, 0, 0, 0));
      extraButton.setRequestFocusEnabled(false);
      setLayout(new HorizontalLayout(0, 0, 0, 0, 0));
      add("unbound.bind.left.top", scrollPane);
      add("right.nobind.left.bottom", extraButton);
      extraButton.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e)
        {
          LongTextDialog dialog = null;
          // The dialog opens only when the current window is a Frame or a Dialog, which then
          // becomes its owner; otherwise the click does nothing.
          Window parent = Utilities.getCurrentWindow();
          if (parent instanceof Frame)
          {
            // The dialog receives the outer property and flags together with this panel's text
            // area.
            dialog = new LongTextDialog((Frame)parent, property, required, enabled, LongTextPanel.this.textArea);
          } else
          if (parent instanceof Dialog)
          {
            dialog = new LongTextDialog((Dialog)parent, property, required, enabled, LongTextPanel.this.textArea);
          }
          if (dialog != null)
          {
            dialog.setVisible(true);
          }
        }

      });
    }
    
    /*************************************************************************
     * This method returns the text value from the underlying text component.
     *************************************************************************/
    
    public String getValue()
    {
      return textArea.getText();
    }
    
    /*************************************************************************
     * This method sets the text value into the underlying text component.
     *************************************************************************/
    
    public void setValue(String value)
    {
      textArea.setText(value);
    }
  }

  /**
   * A hyperlink showing the referenced object, with an optional button whose popup pastes or
   * clears the reference. Clicking the link opens the properties of the referenced object.
   */
  public class ReferenceLink extends JPanel
  {

    private HyperLink refLink;
    private JButton modifyButton;
    /**
     * The reference that getEditableValue reads; null makes the link show the no-value text.
     */
    private IMANComponent refComp;
    private iPopupMenu popupMenu;
    
    
    /*************************************************************************
     * This constructor creates a reference link panel with the specified
     * reference component and indicating whether or not to show reference
     * change button.
     *************************************************************************/
    
    public ReferenceLink(IMANComponent comp, boolean showModifyButton)
    {
      final Registry r = Registry.getRegistry("com.velnerix.iman.common.propertyrenderer.propertyrenderer");
      refLink = new HyperLink("");
      modifyButton = new JButton(r.getImageIcon("downButton.ICON"));
      modifyButton.setMargin(new Insets(0, 0, 0, 0));
      modifyButton.setBorderPainted(false);
      setLayout(new HorizontalLayout());
      add("left.bind", refLink);
      if (showModifyButton)
      {
        // Without this button the popup cannot be opened, so a link built without it cannot be
        // changed by the user.
        add("right.nobind", modifyButton);
      }
      setRefComp(comp);
      popupMenu = new iPopupMenu();
      JMenuItem clearItem = new JMenuItem(r.getString("clear.TEXT"), r.getImageIcon("clear.ICON"));
      clearItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          setRefComp(null);
        }

      });
      JMenuItem pasteItem = new JMenuItem(r.getString("paste.TEXT"), r.getImageIcon("paste.ICON"));
      pasteItem.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e)
        {
          // Takes the first element of a Vector on the application clipboard under the flavor
          // named "AIF Vector". An empty clipboard, a different flavor or a first element that is
          // not an IMANComponent changes nothing, because every failure is caught before
          // setRefComp runs.
          Transferable contents = AIFPortal.getClipboard().getContents(this);
          if (contents != null)
          {
            try
            {
              // The Vector class is resolved once and cached in the static field.
              Vector vector = (Vector)contents.getTransferData(new DataFlavor(PropertyRendererComponent.vectorClass == null ? (PropertyRendererComponent.vectorClass = PropertyRendererComponent.loadClass("java.util.Vector")) : PropertyRendererComponent.vectorClass, "AIF Vector"));
              if (vector != null && vector.size() > 0)
              {
                setRefComp((IMANComponent)vector.elementAt(0));
              }
            }
            catch (Exception ex) { }
          }
        }

      });
      popupMenu.add(pasteItem);
      popupMenu.add(clearItem);
      modifyButton.addMouseListener(new MouseAdapter() {

        public void mousePressed(MouseEvent e)
        {
          // Places the popup just below the button. The coordinates are relative to the parent,
          // because getLocation is measured in the parent's space.
          Dimension d = modifyButton.getSize();
          Point p = modifyButton.getLocation();
          int x = p.x;
          int y = p.y + d.height;
          popupMenu.show(modifyButton.getParent(), x, y);
        }

      });
      refLink.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e)
        {
          // With no reference, the click does nothing.
          if (getRefComp() == null)
          {
            return;
          }
          PropertyRendererComponent.this.session.queueOperation(new AbstractAIFOperation() {

            public void executeOperation()
            {
              // The properties command runs as a queued session operation, showing the wait cursor
              // until it returns and then the default cursor. Errors are shown in a
              // message box.
              ReferenceLink.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
              try
              {
                // The command object is created from the registry key "propertiesCommand" and
                // given the referenced object and the enclosing frame, which may be null.
                PropertiesCommand comm = (PropertiesCommand)r.newInstanceForEx("propertiesCommand", new Object[] {
                  ReferenceLink.this.getRefComp(), getParentFrame(ReferenceLink.this)
                });
                comm.executeModeless();
              }
              catch (Exception ex)
              {
                MessageBox.post(ex);
              }
              ReferenceLink.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
              // The session is set back to ready whether or not the command failed, since the
              // exception is caught above.
              PropertyRendererComponent.this.session.setReadyStatus();
            }

          });
        }

      });
    }
    
    /*************************************************************************
     * This method returns the reference component value held by this link.
     *************************************************************************/
    
    public IMANComponent getRefComp()
    {
      return refComp;
    }
    
    /*************************************************************************
     * This method sets the reference component value held by this link.
     *************************************************************************/
    
    public void setRefComp(IMANComponent refComp)
    {
      // Only the stored object and the link text change; nothing is notified, so callers see the
      // change through getEditableValue.
      this.refComp = refComp;
      if (this.refComp == null)
      {
        Registry r = Registry.getRegistry("com.velnerix.iman.common.propertyrenderer.propertyrenderer");
        refLink.setText(r.getString("noValue"));
      } else
      {
        refLink.setText(this.refComp.toString());
      }
    }
    
    /*************************************************************************
     * This method sets the icon that is set for the reference link value.
     *************************************************************************/
    
    public void setIcon(Icon icon)
    {
      refLink.setIcon(icon);
    }
    
    /*************************************************************************
     * This method sets the tool tip text for the reference link value.
     *************************************************************************/
    
    public void setToolTipText(String text)
    {
      refLink.setToolTipText(text);
    }
  }

  public class LogicalPanel extends JPanel
  {

    private JRadioButton trueButton;
    private JRadioButton falseButton;
    
    
    /*************************************************************************
     * This constructor creates a logical panel user interface object.
     *************************************************************************/
    
    public LogicalPanel()
    {
      setLayout(new HorizontalLayout());
      // True starts selected and the group lets only one button be selected, so getValue reports
      // true until setValue(false) or a click on false.
      trueButton = new JRadioButton(Boolean.TRUE.toString(), true);
      falseButton = new JRadioButton(Boolean.FALSE.toString(), false);
      ButtonGroup group = new ButtonGroup();
      group.add(trueButton);
      group.add(falseButton);
      add("left.nobind.left.top", trueButton);
      add("left.nobind.left.top", falseButton);
    }
    
    /*************************************************************************
     * This method sets the boolean value into the logical panel.
     *************************************************************************/
    
    public void setValue(boolean value)
    {
      if (value)
      {
        trueButton.setSelected(true);
      } else
      {
        falseButton.setSelected(true);
      }
    }
    
    /*************************************************************************
     * This method returns the boolean value held by the logical panel.
     *************************************************************************/
    
    public boolean getValue()
    {
      // The value is read from the true button alone.
      return trueButton.isSelected();
    }
  }

  /**
   * Resolves a class by name for the vectorClass cache. A missing class becomes a
   * NoClassDefFoundError whose cause is the original exception.
   */
  static Class loadClass(String className)
  {
    Class loaded;
    try
    {
      loaded = Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
    return loaded;
  }

}
