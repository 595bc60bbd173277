package com.velnerix.util;

import java.awt.Component;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;

/**
 * Marked items that are not among all are kept in m_disabledList and shown after the real marked
 * entries in the target list. They are drawn disabled and cannot be selected.
 */
public class ToggleListExtraMarked extends ToggleList {

  protected Vector m_disabledList;

  protected void initializeMarkedList() {
    m_markedList = new MarkedList() {

      public int getSize() {
        return m_markedSize + m_disabledList.size();
      }

      public Object getElementAt(int index)
      {
        Object ret = null;
        if (0 <= index && index < getSize()) {
          if (index < m_markedSize)
            ret = ToggleListExtraMarked.this.getElementAt(index, TARGET);
          else
            ret = m_disabledList.elementAt(index-m_markedSize);
        }
        return ret;
      }
    };

    // Created here rather than in a field initializer, because initialize runs from the superclass
    // constructor before reset may use this list. An initializer would run later and replace it.
    m_disabledList = new Vector();
  }

  protected void reset(Vector all, Vector marked)
  {
    super.reset(all, marked);

    // Move not contained elements to the disabled list
    m_disabledList.removeAllElements();
    // marked must not be null here. The lookup goes through the overridden indexOf, so each
    // element's text is compared with the entries' texts, as the marking in reset does.
    for (int i = 0; i < marked.size(); i++)
      if (-1 == m_strings.indexOf(marked.elementAt(i).toString()))
        m_disabledList.addElement(marked.elementAt(i));
  }

  public JList createList(boolean targetOrSelection)
  {
    JList list = null;
    if (TARGET == targetOrSelection) {
      if (null == m_targetList) {

        list = m_targetList = new JList(m_markedList) {
          public void requestFocus() {
            // Disabled rows alone do not take focus.
            if ((m_markedSize > 0))
              super.requestFocus();
          }
        };

  			m_targetList.setCellRenderer(new DefaultListCellRenderer() {
  				public Component getListCellRendererComponent(JList list, Object value,
  					int index, boolean isSelected, boolean cellHasFocus) {
  					super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

  					 setEnabled(list.isEnabled() && index < m_markedSize);

  					 return this;
  				}
  			});

        // Only the marked entries can be selected, not the disabled ones
        m_targetList.setSelectionModel(new DefaultListSelectionModel() {
          // index0 is ignored, so any range collapses to its end row. Requests for disabled rows
          // or for -1 leave the selection unchanged.
          public void setSelectionInterval(int index0, int index1) {
            if (index1>-1 && index1 < m_markedSize)
              super.setSelectionInterval(index1, index1);
          }
        });
      }
    }
    else
      list = super.createList(SELECTION);
    return list;
  }

  /**
   * Disabled items follow the marked ones, and the returned count includes both.
   */
  protected int addTargets(Vector o_Strings) {
    int i;
    // 1. add all marked elements
    int markedCount = 0;

    for (i = 0; markedCount < m_markedSize && i<m_strings.size(); i++) {
      if (((MarkedString)m_strings.elementAt(i)).m_marked) {
        o_Strings.add(((MarkedString)m_strings.elementAt(i)).m_string);
        markedCount++;
      }
    }

    // 2. add all disabled elements
    for (i = 0; i<m_disabledList.size(); i++)
      o_Strings.add(m_disabledList.elementAt(i));

    return m_markedSize+m_disabledList.size();
  }

} // ToggleListExtraMarked
