/*
 * One table and tree cell editor that switches among prebuilt widgets (text, single character,
 * integer, double, date, checkbox and combobox), chosen by a type code. Each
 * get...CellEditorComponent call picks a widget through getValueType and stores it in the
 * inherited editorComponent. It then pushes the cell value through the replaced delegate, whose
 * setValue and getCellEditorValue branch on the current widget. Subclasses steer it by overriding
 * getValueType and getComboBoxItems.
 */
package com.velnerix.util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 *
 * Universal version of DefaultCellEditor using checkbox, combobox, date or
 * textfield.
 *
 */
@SuppressWarnings("deprecation")
public class UniversalCellEditor extends DefaultCellEditor {

    /**
     * Type codes matched by getEditorComponent; any other value, including the default -1, gets
     * the plain text editor.
     */
    public static int TEXT = 0, CHECKBOX = 1, DATE = 2, COMBOBOX = 3, CHAR = 4, 
                        INTEGER = 5, DOUBLE = 6;

    /**
     * A non-Boolean checkbox value is selected when Utilities.contains finds its string in this
     * list; setTreeValues can replace the list.
     */
    protected Object[] trueValues = new String[]{"yes", "true", "1", "y", "t"};

    protected int editorType = -1;

    /**
     * Field initializers run after super(new JTextField()) returns, so this is the same field that
     * DefaultCellEditor already holds in editorComponent.
     */
    protected JTextField textEditor = (JTextField) editorComponent;

    //TextField with filter and specific length
    protected JTextField charEditor = new JTextField( new FilterDocument( 1 ), "", 5 );

    /**
     * The string given to FilterDocument holds only the ten digits and no sign; getCellEditorValue
     * parses the text as an Integer.
     */
    protected JTextField intEditor = new JTextField( new FilterDocument( "9876543210" ), "", 5 );
    
    /**
     * Same idea with the point and the exponent letters added, so text such as 1.5e3 reaches
     * Double.valueOf and yields 1500.0.
     */
    protected JTextField doubleEditor = new JTextField( new FilterDocument( "0123456789.eE" ), "", 5 );

    protected DateButton dateEditor = new DateButton() {
	
	// Closing the date popup ends the edit, because the date editor has no action listener that
	// would stop editing.
	public void beforePopupWindowGoesDown() {
	    super.beforePopupWindowGoesDown();
	    UniversalCellEditor.this.stopCellEditing();
	}
    };

    protected JCheckBox checkBoxEditor = new JCheckBox();

    protected JComboBox comboBoxEditor = new JComboBox();

    public UniversalCellEditor() {
	this(-1);
    }

    public UniversalCellEditor(int type) {
	super(new JTextField());
	editorType = type;
	// Replaces the delegate built for the text field; every branch compares editorComponent by
	// identity with the prebuilt widgets, so editorComponent must be set first.
	delegate = new DefaultCellEditor.EditorDelegate() {

	    public void setValue(Object value) {
		if (editorComponent == dateEditor) {
		    if (value instanceof Date) {
			dateEditor.setDate((Date) value);
		    } else {
			// A non-Date value is passed on as text; null leaves the date from the previous edit
			// in place.
			if (value != null) {
			    dateEditor.setDate(value.toString());
			}
		    }
		} else if ((editorComponent == textEditor) || (editorComponent == charEditor) || (editorComponent == intEditor) || (editorComponent == doubleEditor)) {
		    ((JTextField) editorComponent).setText(value != null ? value.toString().trim() : "");
		} else if (editorComponent == checkBoxEditor) {
		    // Null or an unmatched string gives false; a Boolean is used as it is.
		    boolean b = false;
		    if (value instanceof Boolean) {
			b = ((Boolean) value).booleanValue();
		    } else {
			if (value != null && value.toString() != null) {
			    b = Utilities.contains(value.toString(), trueValues);
			}
		    }
		    checkBoxEditor.setSelected(b);
		} else if (editorComponent == comboBoxEditor) {
		    comboBoxEditor.setSelectedItem(value);
		}
	    }

	    public Object getCellEditorValue() {
		if (editorComponent == dateEditor) {
		    return dateEditor.getDate();
		}
		else if (editorComponent == textEditor) {
		    return textEditor.getText();
		}
		else if (editorComponent == charEditor) {
		    return charEditor.getText();
		} 
		else if (editorComponent == intEditor) {
		    String textToInteger = intEditor.getText();
		    // Blank text gives null instead of a parse error; unparsable text, such as 12 with a
		    // trailing space or a number beyond int range, also gives null.
		    if (textToInteger == null || textToInteger.trim().length() <= 0) {
			return null;
		    } else {
			try {
			    return Integer.valueOf(textToInteger);
			} catch (Exception e) {
			    return null;
			}
		    }

		} 
		else if (editorComponent == doubleEditor) {
		    String textToDouble = doubleEditor.getText();
		    if (textToDouble == null || textToDouble.trim().length() <= 0) {
			return null;
		    } else {
			try {
			    return Double.valueOf(textToDouble);
			} catch (Exception e) {
			    // Text like 1.2.3 passes the filter but fails here, so the trace is printed and
			    // null is returned.
			    e.printStackTrace();
			    return null;
			}
		    }
		} 
		else if (editorComponent == checkBoxEditor) {
		    return Boolean.valueOf(checkBoxEditor.isSelected());
		} else if (editorComponent == comboBoxEditor) {
		    return comboBoxEditor.getSelectedItem();
		}
		return null;
	    }

	    public boolean shouldSelectCell(EventObject anEvent) {
		// For the combobox, a mouse drag does not select the cell; other events keep the default
		// rule.
		if ((editorComponent == comboBoxEditor) && (anEvent instanceof MouseEvent)) {
		    return ((MouseEvent) anEvent).getID() != MouseEvent.MOUSE_DRAGGED;
		}
		return super.shouldSelectCell(anEvent);
	    }

	    public boolean stopCellEditing() {
		// JComboBox.actionPerformed copies the typed editor text into the selected item, so the
		// entry in an editable combobox is what getCellEditorValue returns.
		if ((editorComponent == comboBoxEditor) && comboBoxEditor.isEditable()) {
		    // Commit edited value.
		    comboBoxEditor.actionPerformed(new ActionEvent(UniversalCellEditor.this, 0, ""));
		}
		return super.stopCellEditing();
	    }
	};

	// EditorDelegate.actionPerformed stops editing, so Enter in a text field, or a click or
	// selection in the checkbox or combobox, commits the edit.
	textEditor.addActionListener(delegate);
	charEditor.addActionListener(delegate);
	intEditor.addActionListener(delegate);
	doubleEditor.addActionListener(delegate);
	comboBoxEditor.addActionListener(delegate);
	checkBoxEditor.addActionListener(delegate);
    }

    /**
     * Hook for subclasses; the base class ignores the cell and returns the type given to the
     * constructor.
     */
    protected int getValueType(JTable table, Object value,
	    int row, int column) {
	return editorType;
    }

    public JComponent getEditorComponent(JTable table, Object value,
	    int row, int column) {
	int t = getValueType(table, value, row, column);
	if (t == CHECKBOX) {
	    return checkBoxEditor;
	} else if (t == COMBOBOX) {
	    Object[] comboItems = getComboBoxItems(table, value, row, column);
	    
	    // Null items keep the model the combobox already has.
	    if (comboItems != null) {
		
	    // The model is swapped later on the event thread, after delegate.setValue ran against the
	    // old model, so fV is selected again; the listener is detached meanwhile so this causes no
	    // action that stops editing.
	    final DefaultComboBoxModel model = new DefaultComboBoxModel(comboItems);
                final Object fV = value;
		SwingUtilities.invokeLater(new Runnable() {
		   public void run() {
		       comboBoxEditor.removeActionListener(delegate);
		       comboBoxEditor.setModel(model);
		       comboBoxEditor.setSelectedItem(fV);
		       comboBoxEditor.addActionListener(delegate);
		   } 
		});
	    }
	    
	    return comboBoxEditor;
	} else if (t == DATE) {
	    return dateEditor;
	 } else if (t == CHAR) {
	    return charEditor;
	 } else if (t == INTEGER) {
	    return intEditor;
	 } else if (t == DOUBLE) {
	    return doubleEditor;
	} else {
	    return textEditor;
	}
    }

    protected int getValueType(JTree tree, Object value, boolean isLeaf, int row) {
	return editorType;
    }

    public JComponent getEditorComponent(JTree tree, Object value,
	    boolean isLeaf, int row) {
	int t = getValueType(tree, value, isLeaf, row);
	if (t == CHECKBOX) {
	    return checkBoxEditor;
	} else if (t == COMBOBOX) {
	    Object[] comboItems = getComboBoxItems(tree, value, isLeaf, row);
	    
	    if (comboItems != null) {
		
	    final DefaultComboBoxModel model = new DefaultComboBoxModel(comboItems);
                final Object fV = value;
		SwingUtilities.invokeLater(new Runnable() {
		   public void run() {
		       comboBoxEditor.removeActionListener(delegate);
		       comboBoxEditor.setModel(model);
		       comboBoxEditor.setSelectedItem(fV);
		       comboBoxEditor.addActionListener(delegate);
		   } 
		});
	    }
	    
	    return comboBoxEditor;
	} else if (t == DATE) {
	    return dateEditor;
	 } else if (t == CHAR) {
	    return charEditor;
	 } else if (t == INTEGER) {
	    return intEditor;
	 } else if (t == DOUBLE) {
	    return doubleEditor;
	} else {
	    return textEditor;
	}
    }

    //
    // Implementing the CellEditor Interface
    //
    /**
     * Implements the
     * <code>TableCellEditor</code> interface.
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
	    boolean isSelected,
	    int row, int column) {
	// The widget must be chosen before setValue, which writes into whichever widget
	// editorComponent holds.
	editorComponent = getEditorComponent(table, value, row, column);
	delegate.setValue(value);
	return editorComponent;
    }

    public Component getTreeCellEditorComponent(JTree tree, Object value,
	    boolean isSelected,
	    boolean expanded,
	    boolean leaf, int row) {
	editorComponent = getEditorComponent(tree, value, leaf, row);
	// Trees get the rendered text, not the raw value, so the checkbox and date editors see a
	// string even for Boolean or Date nodes.
	String stringValue = tree.convertValueToText(value, isSelected,
		expanded, leaf, row, false);
	delegate.setValue(stringValue);
	return editorComponent;
    }

    public void setTreeValues(Object[] bools) {
	// A null or empty array is ignored and the current list is kept.
	if (bools != null && bools.length > 0) {
	    trueValues = bools;
	}
    }

    public JComboBox getComboBoxEditor() {
	return comboBoxEditor;
    }

    protected Object[] getComboBoxItems(JTable table, Object value,
	    int row, int column) {
	return null;
    }

    protected Object[] getComboBoxItems(JTree tree, Object value,
	    boolean isLeaf, int row) {
	return null;
    }
}
