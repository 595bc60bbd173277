package com.velnerix.iman.common;

import com.velnerix.iman.kernel.IMANComponentTask;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Hashtable;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * The IMANCellRenderer displays an image and/or text in a cell.
 *
 * The text and image rendering can be controlled in one of two ways:
 * <br>1. by setting the BaseClassName, where the icon is obtained from the IMANTypeRenderer
 *    and the the display text is suled from the default DefaultListCellRenderer
 * <br>2. by creating a 'valueTextTable': A Hashtable key=object value=text
 * <br>   and 'valueIconTable': A Hashtable key=object value=Icon
 * <br>
 * <br>For each object given to the renderer the text and icon will be obtained from the approriate hash table.
 * <br>
 * <br>The displayMode can be set to:
 * <br>- IMANCellRenderer.ICON_ONLY to render the icon only.
 * <br>- IMANCellRenderer.TEXT_ONLY to render the text only.
 * <br>- IMANCellRenderer.ICON_AND_TEXT to render both (default).
 *
 * @see com.velnerix.iman.common.IMANTypeRenderer
 * @see javax.swing.DefaultListCellRenderer
 */

public class IMANCellRenderer extends DefaultListCellRenderer implements TableCellRenderer {

	/**
	 * Display modes. setDisplayMode turns any other value into ICON_AND_TEXT.
	 */
	public static int ICON_ONLY = 0;
	public static int TEXT_ONLY = 1;
	public static int ICON_AND_TEXT = 2;

	protected int displayMode = ICON_AND_TEXT;

	protected String baseClassName = null;

	/**
	 * Null means the list or table colours are used for unselected cells.
	 */
	private Color unselectedForeground = null;
	private Color unselectedBackground = null;

	protected Hashtable valueTextTable;
	protected Hashtable valueIconTable;

	/**
	 * Constructs an IMANCellRenderer in 'ICON_AND_TEXT' mode.
	 *
	 */
	public IMANCellRenderer() {
		this(null,null,ICON_AND_TEXT,null);
	}

	/**
	 * Constructs an IMANCellRenderer in the given display mode.
	 *
	 * @param mode The display mode of the renderer.
	 */
	public IMANCellRenderer(int mode) {
		this(null,null,mode,null);
	}

	/**
	 * Constructs an IMANCellRenderer in 'ICON_AND_TEXT' mode with the given valueTextTable and valueIconTable.
	 *
	 * valueTextTable = a hashtable where the key is the object, and the value is the text.
	 * valueIconTable = a hashtable where the key is the object, and the value is an icon.
	 */
	public IMANCellRenderer(java.util.Hashtable valueTextTable, java.util.Hashtable valueIconTable) {
		this(valueTextTable,valueIconTable,ICON_AND_TEXT,null);
	}

	/**
	 * Constructs an IMANCellRenderer for rendering objects of the given baseClassName.
	 *
	 * @param baseClassName String the base class name for the objects to be rendered.
	 */
	public IMANCellRenderer(String baseClassName) {
		this(null,null,ICON_AND_TEXT,baseClassName);
	}

	/**
	 * Constructs an IMANCellRenderer in the given mode with the given valueTextTable for rendering objects
	 * of the given baseClassName.
	 *
	 * valueTextTable = a hashtable where the key is the object, and the value is the text.
	 * valueIconTable = a hashtable where the key is the object, and the value is the icon.
	 * @param baseClassName String the base class name for the objects to be rendered.
	 */
	public IMANCellRenderer(java.util.Hashtable valueTextTable, java.util.Hashtable valueIconTable, int mode, String baseClassName) {
		super();
		this.valueTextTable = valueTextTable;
		this.valueIconTable = valueIconTable;
		this.baseClassName = baseClassName;
		setDisplayMode(mode);
	}

	/**
	 * Sets the value icon table of the renderer.
	 *
	 * @param table java.util.Hashtable the value icon table.  valueIconTable = a hashtable where the key is the object, and the value is the icon.
	 */
	public void setValueIconTable(java.util.Hashtable table) {
		valueIconTable = table;
	}

	/**
	 * Sets the value text table of the renderer.
	 *
	 * @param table java.util.Hashtable the value text table.  valueTextTable = a hashtable where the key is the object, and the value is the text.
	 */
	public void setValueTextTable(java.util.Hashtable table) {
		valueTextTable = table;
	}

	/**
	 * Sets the display mode of the renderer.
	 *
	 * @param mode int the display mode.
	 */
	public void setDisplayMode(int mode) {
		// Values outside the three modes, such as 5 or -1, become ICON_AND_TEXT, so every render
		// updates at least the text or the icon.
		if (mode == ICON_ONLY) {
			displayMode = ICON_ONLY;
		} else if (mode == TEXT_ONLY) {
			displayMode = TEXT_ONLY;
		} else {
			displayMode = ICON_AND_TEXT;
		}
	}

	/**
	 * Sets the foreground color to use when the cell is unselected.
	 *
	 * @param color The foreground color when the cell is unselected.
	 */
	public void setUnselectedForeground(Color color) {
		// Also applied at once, so the colour holds before the next render call resets it.
		super.setForeground(color);
		unselectedForeground = color;
	}

	/**
	 * Sets the background color to use when the cell is unselected.
	 *
	 * @param color The background color when the cell is unselected.
	 */
	public void setUnselectedBackground(Color color) {
		super.setBackground(color);
		unselectedBackground = color;
	}

	/**
	 * Gets the text to render for the given object.
	 *
	 * @param value Object the object that is being rendered.
	 */
	protected String getCellText(Object value) {
		// Order of lookup: a text-table entry wins. A task shows toString2 only when it is loaded,
		// and empty text otherwise. An Icon gets no text. Anything else uses toString. Null gives
		// "".
		String text = "";
		if (value != null) {
			Object mappedText = null;
			mappedText = (valueTextTable != null) ? valueTextTable.get(value) : null;
			if (mappedText != null) {
				return mappedText.toString();
			} else {
				try {
					if (value instanceof IMANComponentTask) {
						if (((IMANComponentTask)value).isLoaded()) {
							text = ((IMANComponentTask)value).toString2();
						}
					} else if (!(value instanceof Icon)) {
						text = value.toString();
					}
				} catch (Exception e) {
					text = value.toString();
				}
			}
		}
		return text;
	}

	/**
	 * Gets the icon to render for the given object.
	 *
	 * @param value Object the object that is being rendered.
	 */
	protected Icon getCellIcon(Object value) {
		// Order of lookup: the value itself if it is an Icon, then the icon table, then
		// IMANTypeRenderer by object, then a type icon looked up by the object's text and
		// baseClassName.
		if (value instanceof Icon) {
			return (Icon)value;
		} else if (valueIconTable != null && value != null) {
			Object objectIcon = valueIconTable.get(value);
			if (objectIcon instanceof Icon) {
				return (Icon)objectIcon;
			}
		}
		if (value == null) {
			return null;
		}
		if (IMANTypeRenderer.getIcon(value) == null) {
				return IMANTypeRenderer.getTypeIcon(value.toString(), baseClassName);
		}
		return IMANTypeRenderer.getIcon(value);
	}

	/**
	 * Gets the enabled state of the renderer.
	 *
	 * @param comp JComponent the component retrieving the cell.  (A null component indicates that the parent has not been specified.)
	 * @param value Object the object that is being rendered.
	 */
	protected boolean isCellEnabled(JComponent comp, Object value) {
		// A null component means no parent is set, and the cell is treated as enabled.
		if (comp == null) return true;
		else return comp.isEnabled();
	}

	/**
	 * Gets the font that will be used in the renderer component.
	 *
	 * @param comp JComponent the component retrieving the cell.  (A null component indicates that the parent has not been specified.)
	 * @param value Object the object that is being rendered.
	 */
	protected Font getCellFont(JComponent comp, Object value) {
		return comp.getFont();
	}

	/**
	 * Provides an implementation of TableCellRenderer.
	 *
	 * @param table JTable the table retrieving the cell.
	 * @param value Object the cell data to render.
	 * @param isSelected boolean true if the cell is selected.
	 * @param hasFocus boolean true if the cell has the focus.
	 * @param row int the row of the cell to render.
	 * @param column int the column of the cell to render.
	 */
	public Component getTableCellRendererComponent(final JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (isSelected) {
			super.setForeground(table.getSelectionForeground());
			super.setBackground(table.getSelectionBackground());
		} else {
			// Stored unselected colours take precedence over the table's colours. Focus colours on
			// an editable cell are applied after them and win.
			super.setForeground(unselectedForeground != null ? unselectedForeground : table.getForeground());
			super.setBackground(unselectedBackground != null ? unselectedBackground : table.getBackground());
		}

		setFont(getCellFont(table,value));

		// Focus handling comes after the selection colours, so a focused editable cell shows the
		// focus colours even when it is selected.
		if (hasFocus) {
			setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
			if (table.isCellEditable(row, column)) {
				super.setForeground(UIManager.getColor("Table.focusCellForeground"));
				super.setBackground(UIManager.getColor("Table.focusCellBackground"));
			}
		} else {
			setBorder(noFocusBorder);
		}

		// Only the parts named by displayMode are updated. The other keeps whatever the reused
		// renderer last had.
		if (displayMode == TEXT_ONLY || displayMode == ICON_AND_TEXT)
			setText(getCellText(value));
		if (displayMode == ICON_ONLY || displayMode == ICON_AND_TEXT)
			setIcon(getCellIcon(value));

		// ---- begin optimization to avoid painting background ----
		Color back = getBackground();
		// The cell is opaque only when its background differs from an opaque table's background.
		// Matching cells let the table's own painting show through, so no fill is needed.
		boolean colorMatch = (back != null) && back.equals(table.getBackground()) && table.isOpaque();
		setOpaque(!colorMatch);
		// ---- end optimization to avoid painting background ----

		return this;
	}

	/**
	 * Provides an implementation for ListCellRenderer.
	 *
	 * @param list JList the list to render.
	 * @param value Object the object to render.
	 * @param index int the index of the item to render.
	 * @param isSelected boolean true if the item is selected.
	 * @param cellHasFocus boolean true if the list box has keyboard focus.
	 */
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// The superclass list method is not called, so every property the cell depends on is set
		// here.
		setComponentOrientation(list.getComponentOrientation());


		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			super.setForeground(unselectedForeground != null ? unselectedForeground : list.getForeground());
			super.setBackground(unselectedBackground != null ? unselectedBackground : list.getBackground());
		}

		if (displayMode == TEXT_ONLY || displayMode == ICON_AND_TEXT)
			setText(getCellText(value));
		if (displayMode == ICON_ONLY || displayMode == ICON_AND_TEXT)
			setIcon(getCellIcon(value));

		// Only the list path sets the enabled state. The table path leaves it as it is.
		setEnabled(isCellEnabled(list,value));
		setFont(getCellFont(list,value));

		setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);

		return this;
	}
}
