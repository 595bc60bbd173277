/*
 * Values whose class name ends in "ListData" are drawn with this one reused check box, using the
 * list's colours and font and the value's text and selected state. Any other value falls back to a
 * newly created default label renderer.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class CheckButtonCellRenderer extends JCheckBox implements ListCellRenderer {

  public CheckButtonCellRenderer() {
    // Opaque so the per-cell selection background set below is actually painted.
    setOpaque(true);
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    if (value.getClass().getName().endsWith("ListData")) {
      setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
      setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
      setFont(list.getFont());
      setText(((ListData)value).toString());
      setSelected(((ListData)value).isSelected());
      return this;
    } else {
      return (JLabel)new DefaultListCellRenderer().getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
  }
}
