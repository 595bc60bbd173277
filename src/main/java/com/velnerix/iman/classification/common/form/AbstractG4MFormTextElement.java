/*
 * Builds the Swing editor for one classification attribute as one text field per value slot (the
 * VLA length), stacked vertically or in a row, each with an optional user button and unit label.
 * F1 in a field shows the attribute's description, and F2 asks the classification service for
 * valid values given the form's other property values. Typed text is committed by
 * formatTypedValue, which runs on Enter, on permanent focus loss and from the input verifier: the
 * display formatter turns it into stored form, the ICS format is applied, and the result becomes
 * the element's property. setProperty and setText go the other way, passing stored values through
 * the display formatter into the fields, while setMode sets each field's width, editability and
 * background for the form's current mode.
 */
package com.velnerix.iman.classification.common.form;

import com.velnerix.iman.classification.common.G4MTextField;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.classification.ics.ICSPropertyDescription;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public abstract class AbstractG4MFormTextElement extends AbstractG4MFormElement
    implements FocusListener, ActionListener
{
  /**
   * Bound to F1 in every field; shows the attribute id, display name, format display string and
   * annotation in an information box.
   */
  private class HelpAttributeAction extends AbstractAction
  {
    public void actionPerformed(ActionEvent event)
    {
      MessageBox.post(
          "Attribute Id:   " + m_propertyDescription.getId() + "\n"
          + "Attribute Name: " + m_propertyDescription.getDisplayName() + "\n"
          + "Format = " + m_propertyDescription.getFormat().getDisplayString() + "\n"
          + "Description: " + "\n" + m_propertyDescription.getAnnotation(), "Attribute Information",
          MessageBox.INFORMATION);
    }
  }

  /**
   * Bound to F2 in every field; sends the form's class id plus the id and value of every other
   * form property as search criteria, and lists the values found for this attribute.
   */
  private class ListValuesAction extends AbstractAction
  {
    public void actionPerformed(ActionEvent event)
    {
      System.out.println("F2 Action " + event.getActionCommand() + event.paramString());

      // Get all properties in the form
      IMANSession session = m_form.getSession();

      // Without a session the key press does nothing.
      if (session != null)
      {
        ICSProperty[] props = m_form.getProperties(false /*strict*/);

        // See if any property is the selected attribute
        boolean attrIsInProps = false;
        // Detects whether this attribute is among the form's properties so that its slot can be
        // left out of the arrays sized below.
        for (int ii = 0; ii < props.length; ii++)
        {
          if (props[ii].getId() == m_propertyDescription.getId())
          {
            attrIsInProps = true;
          }
        }

        // Arrays for building the child properties arrays
        int newArraySize = props.length - (attrIsInProps == true ? 1 : 0) + 1;
        int propertiesIdList[] = new int[newArraySize];
        String values[] = new String[newArraySize];
        int i = 0;

        // Load the attribute of the parent class
        propertiesIdList[i] = -600;
        values[i] = m_form.getClassId();
        ++i;

        for (int ii = 0; ii < props.length; ii++)
        {
          if (props[ii].getId() != m_propertyDescription.getId())
          {
            propertiesIdList[i] = props[ii].getId();
            values[i] = props[ii].getValue();
            ++i;
          }
        }
        try
        {
          // Get the valid values for the selected attribute
          String[][] results = session.getClassificationService().findValues
          (
            propertiesIdList, // Attribute ids in classification hierarchy
            values, // Attribute values
            0, // Start findings at this position (index)
            m_propertyDescription.getId() // Property to return value for
          );

          // Convert values to string
          String valuesList = "";
          // Only the first column of each result row is shown, one value per line.
          for (i = 0; i < results.length; ++i)
          {
            valuesList += results[i][0] + "\n";
          }

          // Show values
          MessageBox.post(valuesList, "Attribute Values", MessageBox.INFORMATION);

        }
        catch (IMANException e)
        {
          MessageBox.post(e, "Attribute Values");
        }
      }
    }
  }

  /**
   * The form, property description and mode must be usable here, because setMode and loadFormatter
   * run before the constructor returns, and m_component is the panel holding all fields.
   */
  public AbstractG4MFormTextElement(G4MForm form, JPanel panel,
      ICSPropertyDescription propDesc)
  {
    super(form, propDesc);

    JPanel panel1;
    int vlaLength = propDesc.getVLALength();

    // Multi-slot attributes keep a horizontal layout style; any other style is replaced with
    // VerticalNarrow.
    if (vlaLength > 1)
    {
      if (propDesc.getLayoutStyle().equals("AFL_OPTION_Horizontal"))
      {
        propDesc.setLayoutStyle("AFL_OPTION_Horizontal");
      }
      else if (!propDesc.getLayoutStyle().equals("AFL_OPTION_Horizontal"))
      {
        propDesc.setLayoutStyle("AFL_OPTION_VerticalNarrow");
      }
    }

    String layoutStyle;

    // The constraint string chosen here is passed with every per-slot panel in the add call at the
    // end of the loop.
    if (propDesc.getLayoutStyle().equals("AFL_OPTION_VerticalWide")
        || propDesc.getLayoutStyle().equals("AFL_OPTION_VerticalNarrow"))
    {
      panel1 = new JPanel(new VerticalLayout(1));
      layoutStyle = "left.nobind.left";
    }
    else
    {
      panel1 = new JPanel(new HorizontalLayout());
      layoutStyle = "left.nobind";
    }

    panel1.setBackground(panel.getBackground());

    m_compList = new JComponent[vlaLength];

    for (int ii = 0; ii < vlaLength; ii++)
    {
      JTextField jtextField;

      // Only the first field of a mandatory or unique attribute paints the required or unique
      // marker, and not while the form is in mode 1.
      if ((m_propertyDescription.isMandatory() || m_propertyDescription.isUnique()) && ii < 1)
      {
        jtextField = new JTextField()
        {
          @Override
          public void paint(Graphics g)
          {
            super.paint(g);

            if (m_form.getMode() != 1)
            {
              if (m_propertyDescription.isMandatory())
              {
                Painter.paintIsRequired(this, g);
              }

              if (m_propertyDescription.isUnique())
              {
                G4MTextField.paintIsUnique(this, g);
              }
            }
          }
        };

      }
      else
      {
        jtextField = new JTextField();
      }

      // Map key strokes to methods (actions)
      jtextField.getInputMap().put(KeyStroke.getKeyStroke("F1"), "F1Help");
      jtextField.getActionMap().put("F1Help", new HelpAttributeAction());
      jtextField.getInputMap().put(KeyStroke.getKeyStroke("F2"), "F2Help");
      jtextField.getActionMap().put("F2Help", new ListValuesAction());

      // Use a fixed (mono spaced) font for the JTextField
      Font currentFont = jtextField.getFont();
      // DialogInput keeps the field's original point size, so only the face changes.
      Font newBuiltinFont = new Font("DialogInput", Font.PLAIN, currentFont.getSize());
      jtextField.setFont(newBuiltinFont);

      // Overwritten on each pass, so setMode restores editable fields to the background of the
      // last field created.
      m_defaultBackground = jtextField.getBackground();
      jtextField.setColumns(getFormatSize());
      jtextField.addActionListener(this);

      // Only enabled and editable fields are checked by formatting the typed value
      jtextField.setInputVerifier(new InputVerifier()
      {
        @Override
        public boolean verify(JComponent input)
        {
          // Disabled fields always pass, so focus can leave them without formatting.
          if (!input.isEnabled())
          {
            return true;
          }

          boolean field_is_enabled_and_editable = ((JTextField) input).isEditable();

          if (field_is_enabled_and_editable)
          {
            // Returning false from formatTypedValue keeps focus in the field until the value can
            // be formatted.
            return formatTypedValue();
          }
          else
          {
            return true;
          }
        }
      });

      m_compList[ii] = jtextField;

      JPanel panelTmp = new JPanel(new BorderLayout());
      String layoutStyleTmp = "West";

      //look for units
      if ((m_propertyDescription.getText().indexOf("h:") == -1
            || m_propertyDescription.getVLALength() <= 1
            || (ii >= m_propertyDescription.getVLALength() - 1))
          && m_unit == null
          && m_propertyDescription.getUnit().length() > 0)
      {
        // With "h:" in the attribute text and more than one slot, only the last slot creates the
        // unit label; otherwise it is created on every pass while the element's m_unit is null and
        // the description has a unit.
        m_unitLabel = new JLabel(m_propertyDescription.getUnit(), SwingConstants.LEFT);
        if (m_propertyDescription.isPropagated())
        {
          m_unitLabel.setFont(getPropagatedLabelFont(m_unitLabel));
        }
      }

      panelTmp.add(jtextField, layoutStyleTmp);

      if (propDesc.hasUserButton())
      {
        InterfaceG4MFormUserButton button = getUserButton(ii+1);
        if (button != null && button.getJComponent() != null)
        {
          panelTmp.add(button.getJComponent(), "Center");
        }
      }

      // The unit label is placed at the east edge, behind a 2-pixel strut, unless the form's mid
      // option is "h:".
      if (m_unitLabel != null && !form.getMidOption().equals("h:"))
      {
        JPanel panelTmp1 = new JPanel(new BorderLayout());
        panelTmp1.add(Box.createHorizontalStrut(2), "West");
        panelTmp1.add(m_unitLabel, "East");
        panelTmp.add(panelTmp1, "East");
      }

      panel1.add(layoutStyle, panelTmp);
    }

    // Reference attributes get no display formatter, so their values pass through unchanged.
    if (!m_propertyDescription.isReference())
    {
      loadFormatter();
    }

    setMode(m_form.getMode());
    m_component = panel1;
  }

  /**
   * Asks the form for a formatter for this element; a null answer leaves the current formatter in
   * place.
   */
  public void loadFormatter()
  {
    InterfaceAttributeDisplayFormatter formatter = m_form.getFormatter(this);
    if (formatter != null)
    {
      setDisplayFormatter(formatter);
    }
  }

  public InterfaceAttributeDisplayFormatter getDisplayFormatter()
  {
    return m_displayFormatter;
  }

  public void setDisplayFormatter(InterfaceAttributeDisplayFormatter formatter)
  {
    m_displayFormatter = formatter;
  }

  /**
   * With no display formatter the stored value is shown as is.
   */
  public String formatValue2Display(String value)
  {
    if (m_displayFormatter != null)
    {
      return m_displayFormatter.format2Display(m_propertyDescription, value);
    }
    return value;
  }

  /**
   * An IMANException from the formatter is reported by formatTypedValue without committing the
   * property.
   */
  public String formatValue2Store(String value)
    throws IMANException
  {
    if (m_displayFormatter != null)
    {
      return m_displayFormatter.format2Store(m_propertyDescription, value);
    }
    return value;
  }

  /**
   * ii is the zero-based field index; the value is converted to display form before it is shown.
   */
  public void setText(int ii, String val)
  {
    val = formatValue2Display(val);
    ((JTextField) m_compList[ii]).setText(val);
  }

  /**
   * Adjust the width of the the Text Field
   * This function allow to update the field with to match
   * the text value set to the text field
   * @param i index of the to be adjusted width
   * @param size number of character to display
   */
  public void resetColumnsOfTextField(int i, int size)
  {
    ((JTextField) m_compList[i]).setColumns(size);
  }

  /**
   * Field texts are cleared on the event dispatch thread; when called from another thread the
   * clearing is queued, so the fields may still hold text when this returns.
   */
  public void clear()
  {
    super.clear();

    final Runnable runnable = new Runnable()
    {
      public void run()
      {
        for (int ii = 0; ii < m_compList.length; ii++)
        {
          ((JTextField) m_compList[ii]).setText("");
        }
      }
    };

    // See if we're running synchronously in the event dispatch thread.
    if (SwingUtilities.isEventDispatchThread())
    {
      // clear the fields directly in this thread
      runnable.run();
    }
    else
    {
      SwingUtilities.invokeLater(runnable);
    }
  }

  /**
   * Property values are indexed from 1 while fields are indexed from 0, so field ii shows value ii
   * + 1.
   */
  public void setProperty(ICSProperty theProperty)
  {
    super.setProperty(theProperty);
    for (int ii = 0; ii < m_compList.length; ii++)
    {
      setText(ii, theProperty.getValue(ii + 1));
    }
  }

  /**
   * Gives the column count for a field from the ICS format size.
   */
  private int getFormatSize()
  {
    int size;

    size = m_icsFormat.getSize();
    if (m_icsFormat.isString())
    {
      // A string format of size 99 gets 256 columns.
      if (size == 99)
      {
        size = 256;
      }
    }
    else
    {
      // Non-string formats get one extra column when flag A is nonzero; size 6 becomes 7.
      size += (m_icsFormat.getFlagA() == 0 ? 0 : 1);
    }

    return size;
  }

  /**
   * Unknown modes make every field read-only with the protected background.
   */
  public void setMode(int mode)
  {
    Color background;
    int columnsSize;
    boolean editable;

    super.setMode(mode);

    for (int ii = 0; ii < m_compList.length; ii++)
    {
      JTextField jtextField;

      jtextField = (JTextField) m_compList[ii];

      switch (mode)
      {
        default:
          columnsSize = getFormatSize();
          editable = false;
          background = m_form.getProtectedBackground();
          break;

        case 1:
          // only the first field is editable, and only if the attribute can be queried
          if (ii < 1 && m_propertyDescription.isQueryPossible())
          {
            if (m_propertyDescription.isKeepWidth())
            {
              columnsSize = getFormatSize();
            }
            else
            {
              columnsSize = getFormatSize() * 2 + 3;
            }
              editable = true;
              background = m_defaultBackground;
          }
          else
          {
            columnsSize = getFormatSize();
            editable = false;
            background = m_form.getProtectedBackground();
          }
          break;

        case 4:
        case 8:
          columnsSize = getFormatSize();

          // In modes 4 and 8 a field is editable only if the attribute is not protected and is
          // either not a reference or refers to type IcoObject.
          if ((!m_propertyDescription.isProtected()
                && (!m_propertyDescription.isReference()
                  || m_propertyDescription.getRefType().compareTo("IcoObject") == 0)))
          {
            editable = true;
            background = m_defaultBackground;
          }
          else
          {
            editable = false;
            background = m_form.getProtectedBackground();
          }
          break;
      }

      // Every field gets one column more than computed, so 15 becomes 16.
      jtextField.setColumns(columnsSize + 1);
      jtextField.setEditable(editable);
      jtextField.setBackground(background);
    }
  }

  public void focusGained(FocusEvent e)
  {
  }

  /**
   * Permanent focus changes commit the typed value.
   */
  public void focusLost(FocusEvent e)
  {
    if (!e.isTemporary()) // temporary focus lost should not sync value
    {
      formatTypedValue();
    }
  }

  /**
   * Enter in any field commits all fields of this element.
   */
  public void actionPerformed(ActionEvent e)
  {
    formatTypedValue();
  }

  /**
   * This function is the central processing point of the value entered
   * into a Text Field.
   * It Converts from the Format of the textfield to the Format of the storage
   * It checks whether the value entered is valid and populates the error in
   * a message box.
   */
  protected boolean formatTypedValue()
  {
    JTextField jtextField;
    String typedText;
    ICSProperty prop;
    ICSProperty newProperty;
    // Fields are walked from last to first; noData stays true until a non-empty value is seen, so
    // trailing empty fields set no slot, while empty fields before a filled one are stored as "".
    // For texts "", "7", "" only slots 1 and 2 are set, with "" and "7".
    boolean noData = true;

    prop = getProperty();
    // Values are collected in a fresh property with the same id and committed only after every
    // field has been formatted.
    newProperty = new ICSProperty(prop.getId());

    // go from last to first
    for (int ii = m_compList.length - 1; ii >= 0; ii--)
    {
      jtextField = (JTextField)m_compList[ii];
      typedText = jtextField.getText().trim();

      try
      {
        //formatValue2Store is module that converts from the format entered in the
        //textfield to the format that is required to be stored in the object
        String storeVal = formatValue2Store(typedText);

        try
        {
          if (storeVal.length() > 0)
          {
            // The ICS format is applied only to non-empty values.
            storeVal = m_icsFormat.apply(storeVal);
          }
          else
          {
            storeVal = "";
          }

          if (storeVal.length() > 0 || !noData)
          {
            noData = false;
            newProperty.setValue(ii + 1, storeVal);
            //also reset the value in the textfield
            setText(ii, storeVal);
          }
        }
        catch (IMANException e)
        {
          // On a format error the previous property is restored in the fields, with a leading
          // minus dropped first when flag A is 0.
          verifyProperty(prop);
          setProperty(prop);

          // Build error message
          final String finalTitle = m_form.getRegistry().getString(
              "g4mForm.textElement.error.TITLE", "Format");
          final String message = m_form.getRegistry().getString(
              "g4mForm.textElement.error.MSG",
              "Unable to format %1 using format %2");

          // The template must contain "%1" before "%2"; the quoted value replaces %1, the format
          // display string replaces %2, and any text after %2 is not used.
          final String finalMessage = new StringBuffer()
              .append(message.substring(0, message.indexOf("%1")))
              .append("\"").append(storeVal).append("\"")
              .append(message.substring(message.indexOf("%1") + 2,
                                    message.indexOf("%2")))
              .append(m_icsFormat.getDisplayString())
              .append("\n")
              .append(e)
              .append("\n")
              .toString();

          // Show Message
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              JOptionPane.showMessageDialog(null, finalMessage, finalTitle, JOptionPane.ERROR_MESSAGE);
            }
          });

          // False tells the input verifier to keep focus in the field.
          return false;
        }
      }

      catch (IMANException e) // get storeVal
      {
        // Build error message
        final String title = m_form.getRegistry().getString("g4mForm.textElement.error.TITLE",
            "Format");
        // A display-formatter error is reported, but true is returned and the previous property
        // stays uncommitted while the typed text remains in the fields.
        final String msg = e.getDetailsMessage();

        // Show message
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            JOptionPane.showMessageDialog(null, msg, title, JOptionPane.ERROR_MESSAGE);
          }
        });

        return true;
      }
    } // for all components

    // Calls the superclass directly so the fields, already rewritten above, are not set again by
    // this class's setProperty.
    super.setProperty(newProperty);
    return true;
  }

  /**
   * Drops a leading minus sign from the stored value if the format does not allow signs.
   */
  private void verifyProperty(ICSProperty property)
  {
    // Only the value returned by getValue() is checked, not every slot.
    String storeVal = property.getValue();

    if (m_icsFormat.getFlagA() == 0 && storeVal.startsWith("-"))
    {
      property.setValue(storeVal.substring(1));
    }
  }

  /**
   * Null means values pass between field and storage without conversion.
   */
  private InterfaceAttributeDisplayFormatter m_displayFormatter;
}
