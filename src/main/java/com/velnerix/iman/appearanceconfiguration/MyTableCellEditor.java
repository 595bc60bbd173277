/*
 * Edits a tracking-state cell of an ApprSetTable through an icon combo box whose items are rebuilt
 * on every edit. getTableCellEditorComponent finds the cell's EndItemViewData and the column's
 * ContextData and fills the combo in one of two ways: three items (not tracked, unset, set), or
 * two items (not tracked plus the context's current state). The choice is recorded in smallEditor.
 * setValue then selects an item from the cell value, and the nested renderer reads smallEditor and
 * tips to show the matching tooltip. The value handed back is the selected Icon.
 */
package com.velnerix.iman.appearanceconfiguration;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingConstants;

class MyTableCellEditor extends DefaultCellEditor {

    /**
     * These constants serve as slots in icons and tips and as item positions in the three-item
     * combo.
     */
    final int NOT_TRACKED = 0;
    final int UNSET = 1;
    final int SET = 2;
    /**
     * NOT_TRACKED means the three-item combo is shown. Otherwise it holds the current context flag
     * plus one, so 1 means item 1 is the unset icon and 2 or more means it is the set icon.
     */
    int smallEditor = NOT_TRACKED;
    Icon[] icons = new Icon[3];
    String[] tips = new String[3];

    /**
     * MyTableCellEditor contructor
     */
    public MyTableCellEditor(JComboBox inControl) {
        //underlying icon control
        super(inControl);
        inControl.setRenderer(new ComboBoxRenderer(this));
        icons[NOT_TRACKED] = ApprSetTable.iconNT;
        tips[NOT_TRACKED] = ApprSetTable.textNT;
    }

    /**
     * Set the value of the underlying cell editor
     *
     * @param   inValue Editor value
     */
    public void setValue(Object inValue) {
        // In three-item mode, null selects not tracked and a Byte is split by decodeValue. For
        // example, 2 or 3 shift to 1 and select SET, while 0 or 1 shift to 0 and select UNSET. In
        // two-item mode any non-null value selects item 1.
        if (smallEditor == NOT_TRACKED) {
            if (inValue == null) {
                ((JComboBox) editorComponent).setSelectedIndex(0);
            } else if (decodeValue(inValue).byteValue() == 0) {
                ((JComboBox) editorComponent).setSelectedIndex(1);
            } else {
                ((JComboBox) editorComponent).setSelectedIndex(2);
            }
        } else if (inValue == null) {
            ((JComboBox) editorComponent).setSelectedIndex(0);
        } else {
            ((JComboBox) editorComponent).setSelectedIndex(1);
         }
    }

    /**
     * Drops the lowest bit of a Byte cell value by an arithmetic right shift, leaving the flag
     * stored above it. Null stays null, and a non-Byte value throws ClassCastException.
     */
    private Byte decodeValue(Object inVal) {
        Byte decoded = null;

        if (inVal == null) {
            return decoded;
        } else {
            //right shift the unit digit when extarcting flag
            decoded = new Byte((byte) (((Byte) inVal).byteValue() >> 1));
        }
        return decoded;
    }

    /**
     * Get the value of the underlying cell editor
     *
     * @return  Object   Editor value
     */
    public Object getCellEditorValue() {
        // Returns the chosen Icon object itself rather than a Byte.
        return ((JComboBox) editorComponent).getSelectedItem();
    }

    /**
     * Returns the editor component, bases on whether the cell contains spatial data and if
     * the data contained is stable
     *
     * @return  Component   Cell editor component
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

        ApprSetTable jTable = (ApprSetTable) table;
        // Both indexes are converted because the view may be sorted or have reordered columns,
        // while myData and columns are in model order.
        int rowIndex = jTable.dataModel.sortModel.getModelRow(row);
        int columnIndex = table.convertColumnIndexToModel(column);
        EndItemViewData vData = (EndItemViewData) jTable.dataModel.myData.get(rowIndex);
        // Icons and tips are re-read from ApprSetTable on each call. tips[NOT_TRACKED] is reset so
        // that a frozen-context tip from an earlier cell does not carry over.
        icons[UNSET] = ApprSetTable.iconWoS;
        icons[SET] = ApprSetTable.iconWS;
        tips[UNSET] = ApprSetTable.textWoS;
        tips[SET] = ApprSetTable.textWS;
        tips[NOT_TRACKED] = ApprSetTable.textNT;

        ((JComboBox) editorComponent).removeAllItems();
        ((JComboBox) editorComponent).addItem(icons[NOT_TRACKED]);
        ((JComboBox) editorComponent).addItem(icons[UNSET]);
        ((JComboBox) editorComponent).addItem(icons[SET]);
        smallEditor = NOT_TRACKED;

        if (vData.contextDatas == null || vData.contextDatas.size() == 0) {
            setValue(value);
        } else {
            // Matches this column's model object against the row's contexts by equals. A result of
            // -1 falls through to the plain three-item editor.
            int contextIndex = vData.contextDatas.indexOf(jTable.dataModel.columns.get(columnIndex));

            if (contextIndex > -1) {
                ContextData contextData = (ContextData) vData.contextDatas.get(contextIndex);
                // A saved and frozen context gets no editor component. The method returns null
                // after only choosing the not-tracked tooltip by whether stateFlag is positive.
                if (contextData.savedAndFrozen) {
                    if (contextData.stateFlag.byteValue() < 1) {
                        tips[NOT_TRACKED] = ApprSetTable.textNLTWoS;
                    } else {
                        tips[NOT_TRACKED] = ApprSetTable.textNLTWS;
                    }
                    return null;
                }
                // Two-item mode applies only when the context has roots and the table reports
                // appearances. For example, a current flag of 0 gives smallEditor 1 and the unset
                // icon, while a flag of 1 gives 2 and the set icon.
                if (contextData.roots != null && contextData.roots.length != 0 && jTable.hasAppearances(contextData)) {
                    Byte contextFlag = jTable.getCurrentFlag(contextData);
                    ((JComboBox) editorComponent).removeAllItems();
                    ((JComboBox) editorComponent).addItem(icons[NOT_TRACKED]);
                    smallEditor = contextFlag.byteValue() + 1;

                    if (contextFlag.byteValue() > 0) {
                        ((JComboBox) editorComponent).addItem(icons[SET]);
                    } else {
                        ((JComboBox) editorComponent).addItem(icons[UNSET]);
                    }
                }
                setValue(value);
                return editorComponent;
            }
            setValue(value);
        }
        return editorComponent;
    }

    private class ComboBoxRenderer extends DefaultListCellRenderer {

        MyTableCellEditor editor = null;

        public ComboBoxRenderer(MyTableCellEditor inEditor) {
            super();
            editor = inEditor;
            setOpaque(true);
            setHorizontalAlignment(SwingConstants.LEFT);
            setVerticalAlignment(SwingConstants.CENTER);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            String[] localTips = editor.tips;
            if (isSelected) {
                if (index > -1) {
                    // In two-item mode, index 1 stands for the single state offered, so its
                    // tooltip depends on smallEditor. Index 0 gets the not-tracked text.
                    if (editor.smallEditor > NOT_TRACKED) {
                        switch (index) {
                            case UNSET:
                                if (editor.smallEditor == UNSET) {
                                    list.setToolTipText(localTips[UNSET]);
                                } else {
                                    list.setToolTipText(localTips[SET]);
                                }
                                break;
                            default:
                                list.setToolTipText(localTips[NOT_TRACKED]);
                        } //switch (index)
                    } else {
                        switch (index) {
                            case UNSET:
                                list.setToolTipText(localTips[UNSET]);
                                break;
                            case SET:
                                list.setToolTipText(localTips[SET]);
                                break;
                            default:
                                list.setToolTipText(localTips[NOT_TRACKED]);
                        } //switch (index)
                    }
                }

                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
                setOpaque(true);
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            if (value instanceof Icon) {
                setIcon((Icon) value);
            } else {
                setText(value.toString());
            }
            return this;
        } //endmethod getListCellRendererComponent
    } //endinnerclass ComboBoxRenderer
}
