/*
 * Table cell editor that edits a cell with a list-of-values combo box when the fetcher supplies an
 * LOV for that cell, and with a plain text field otherwise. getTableCellEditorComponent decides
 * this per cell and sets isText, and every other editor method routes on that flag to one of two
 * EditorDelegate instances. Each delegate ends editing by firing the AbstractCellEditor events,
 * which is how the table learns the edit is done.
 */
package com.velnerix.iman.querybuilder;

import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.kernel.IMANComponentListOfValues;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class LOVandJTextTableCellEditor extends AbstractCellEditor implements TableCellEditor {
    protected JTextField textField;
    protected LOVUIComponent comboBox;
    /**
     * Mouse clicks needed before a cell starts editing; with the default of 1, a single click is
     * enough.
     */
    protected int clickCountToStart=1;
    protected boolean isText=true;
    protected TableCellEditorLovFetcherInterface fetcher;
    protected EditorDelegate textDelegate;
    protected EditorDelegate lovDelegate;


    public LOVandJTextTableCellEditor(TableCellEditorLovFetcherInterface fetcher) {
        super();

        textField = new JTextField();

        // Pressing Enter in the field fires its action listener, which stops editing and commits
        // the field's text.
        textDelegate = new EditorDelegate() {
            public void setValue(Object value) {
                textField.setText((value != null) ? value.toString() : "");
            }

            public Object getCellEditorValue() {
                return textField.getText();
            }
        };

        textField.addActionListener(textDelegate);

        resetLov();

        isText=true;
        this.fetcher=fetcher;
    }

    public Component getComponent() {
        if (isText)
           return textField;
        else
           return comboBox;
    }
    
    /**
     * Replaces the combo and its delegate with new ones, so values and listeners from an earlier
     * cell do not carry over.
     */
    public void resetLov() {
        comboBox = new LOVUIComponent();
        comboBox.putClientProperty("JComboBox.lightweightKeyboardNavigation", "Lightweight");

        lovDelegate = new EditorDelegate() {
            public Object getCellEditorValue() {
                return comboBox.getValue().toString();
            }

            // Mouse drags are refused so they do not change the selection; all other events select
            // the cell.
            public boolean shouldSelectCell(EventObject anEvent) {
                if (anEvent instanceof MouseEvent) {
                    MouseEvent e = (MouseEvent)anEvent;
                    return e.getID() != MouseEvent.MOUSE_DRAGGED;
                }
                return true;
            }
        };
        // Picking an entry fires an action, which ends editing at once.
        comboBox.addActionListener(lovDelegate);
    }

    public void setClickCountToStart(int count) {
        clickCountToStart = count;
    }

    public int getClickCountToStart() {
        return clickCountToStart;
    }

    public Object getCellEditorValue() {
        if (isText)
           return textDelegate.getCellEditorValue();
        else
           return lovDelegate.getCellEditorValue();
    }

    public boolean isCellEditable(EventObject anEvent) {
        if (isText)
           return textDelegate.isCellEditable(anEvent);
        else
           return lovDelegate.isCellEditable(anEvent);
    }

    public boolean shouldSelectCell(EventObject anEvent) {
        if (isText)
           return textDelegate.shouldSelectCell(anEvent);
        else
           return lovDelegate.shouldSelectCell(anEvent);
    }

    public boolean stopCellEditing() {
        if (isText)
           return textDelegate.stopCellEditing();
        else
           return lovDelegate.stopCellEditing();
    }

    public void cancelCellEditing() {
        if (isText)
           textDelegate.cancelCellEditing();
        else
           lovDelegate.cancelCellEditing();
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The choice is made again for every edit: a non-null LOV switches to a new combo, and a
        // null one switches to the text field.
        IMANComponentListOfValues lov=fetcher.getLOV(table,row,column);
        if (lov!=null)
        {
         resetLov();
         isText=false;
         comboBox.setLovComponent(lov," ");
         lovDelegate.setValue(value);
         comboBox.setEditable(true);
         // Only a non-null value is preselected; a null value leaves the combo's own default.
         if (value!=null)
            comboBox.setSelectedValue(value);
         return comboBox;
        }
        else
        {
         textDelegate.setValue(value);
         isText=true;
         return textField;
        }
    }
    protected class EditorDelegate implements ActionListener, ItemListener, Serializable {
        protected Object value;

        public Object getCellEditorValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        /**
         * Example: with clickCountToStart 2, a single click returns false and a double click
         * returns true; non-mouse events such as key presses always start editing.
         */
        public boolean isCellEditable(EventObject anEvent) {
            if (anEvent instanceof MouseEvent)
               return ((MouseEvent)anEvent).getClickCount()>=clickCountToStart;
            return true;
        }

        public boolean shouldSelectCell(EventObject anEvent) { return true; }

        public boolean startCellEditing(EventObject anEvent) { return true; }

        public boolean stopCellEditing() {
            fireEditingStopped();
            return true;
        }

        public void cancelCellEditing() {
            fireEditingCanceled();
        }

        public void actionPerformed(ActionEvent e) {
            if (isText)
               stopCellEditing();
            else
               stopCellEditing();
        }

        /**
         * Item changes end editing only in text mode; in LOV mode the combo's action event does
         * it.
         */
        public void itemStateChanged(ItemEvent e) {
            if (isText)
                stopCellEditing();
        }
    } 
}
