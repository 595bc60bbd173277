package com.velnerix.iman.classification.common.form;

import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.classification.ics.ICSPropertyDescription;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;

import javax.swing.JComboBox;

public class G4MComboBoxDocument extends JComboBox
{
  ICSProperty prop;
  ICSPropertyDescription icsPd;
  Dimension preferredSize;

  public G4MComboBoxDocument(ICSPropertyDescription icsPd, ICSProperty prop)
  {
    this.prop = prop;
    this.icsPd = icsPd;

    StringTokenizer st;
    String token;
    String internalValue;
    boolean setValueFlag = false;
    int index = 0;

    // The property value must be space separated: the first token is the current internal value
    // and the rest are the choices. An empty value makes nextToken throw.
    st = new StringTokenizer(prop.getValue()," ");

    // Get the first token which is the internal value of the property
    internalValue = st.nextToken();

    while(st.hasMoreTokens())
    {
      token = st.nextToken();

      addItem(token);

      // If we find the internal value, and use it to set this combo box.
      if(token.equalsIgnoreCase(internalValue))
      {
        setSelectedIndex(index);
        setValueFlag = true;
      }
      index++;
    }
    if(setValueFlag == false)
    {
      System.err.println("Database Error:  Value");
      // With no choices at all, selecting index 0 throws.
      setSelectedIndex(0);
    }
    // Added after the initial selection, so building the combo does not write back to the
    // property.
    addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        String comboValue = (String)((JComboBox)e.getSource()).getSelectedItem();
        G4MComboBoxDocument.this.prop.setValue(comboValue);
      }
    });


    setEditable(false);
  }

  public void setValue(String value)
  {
    StringTokenizer st;
    String token;
    int index = 0;

    // Tokens are read from the property's current value. If no token matches, the selection is
    // left unchanged.
    st = new StringTokenizer(prop.getValue()," ");

    // Skip the first token, which is the internal value and not one of the choices
    if(st.hasMoreTokens())
    {
      st.nextToken();
    }

    while(st.hasMoreTokens())
    {
      token = st.nextToken();

      if(token.equalsIgnoreCase(value))
      {
        setSelectedIndex(index);

        break;
      }

      index++;
    }
  }
}
