/*
 * Extends JTable with type-driven cell renderers and editors, sortable headers, column auto-fit,
 * and edit notifications that listeners can veto. Renderer and editor lookups take a cell's type
 * from the model, and a JamSwingTableModel can supply a type per cell. Editing passes through
 * editCellAt, which lets each JamSwingTableEditListener refuse the start, and later stop or cancel
 * events report the same cell. With a JamSortable model, header clicks compute the next sort
 * state, the model sorts, and the column may be refitted to its contents.
 */
package com.velnerix.iman.pse.treetable.table;

import com.velnerix.iman.pse.treetable.table.editors.JamSwingBooleanCellEditor;
import com.velnerix.iman.pse.treetable.table.editors.JamSwingComboBoxCellEditor;
import com.velnerix.iman.pse.treetable.table.editors.JamSwingFloatCellEditor;
import com.velnerix.iman.pse.treetable.table.editors.JamSwingIntegerCellEditor;
import com.velnerix.iman.pse.treetable.table.editors.JamSwingStringCellEditor;
import com.velnerix.iman.pse.treetable.table.renderers.JamSwingBooleanTableCellRenderer;
import com.velnerix.iman.pse.treetable.table.renderers.JamSwingComboBoxTableCellRenderer;
import com.velnerix.iman.pse.treetable.table.renderers.JamSwingNumberTableCellRenderer;
import com.velnerix.iman.pse.treetable.table.renderers.JamSwingStringTableCellRenderer;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.plaf.TableUI;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class JamSwingTable extends JTable {
	/**
	 * Relays edit start, stop and cancel to listeners; it is assigned after super(model), so it is
	 * still null while JTable's constructor calls the overridden methods.
	 */
	private EditorListenerManager mEditManager;
	private boolean mRenderAsDisabled = false;
	private boolean mHeaderDisabled = false;
	private boolean mHeaderAutoResizeDisabled = false;

	public JamSwingTable() {
		this(null);
	}

	/**
	 * super(model) already calls the overridden setModel and setUI, and with null JTable supplies
	 * its default model; the setModel call here runs the header setup again for a non-null model.
	 */
	public JamSwingTable(TableModel model) {
		super(model);
		mEditManager = new EditorListenerManager();
		if (model != null) {
			setModel(model);
		}
	}

	/**
	 * JTable calls this on each UI install, including the one during construction, so the custom
	 * defaults are registered again after every UI change.
	 */
	public void setUI(TableUI ui) {
		super.setUI(ui);
		initRenderersAndEditors();
	}

	public void setModel(TableModel model) {
		super.setModel(model);
		TableColumnModel tcm = getColumnModel();
		// Restores a header if one was removed, since the header renderers and the sort listener
		// below need it.
		if (getTableHeader() == null) {
			setTableHeader(super.createDefaultTableHeader());
		}
		// One renderer instance is shared by every column present after super.setModel; columns
		// added later keep JTable's default header renderer.
		JamSwingTableHeaderRenderer headerRend = new JamSwingTableHeaderRenderer();
		Enumeration e = tcm.getColumns();
		while (e.hasMoreElements()) {
			TableColumn tc = (TableColumn) e.nextElement();
			tc.setHeaderRenderer(headerRend);
		}
		// Header-click sorting is wired only for JamSortable models; the listener casts the model
		// without checking again.
		if (model instanceof JamSortable) {
			getTableHeader().addMouseListener(new TableHeaderMouseListener());
		}
	}

	public void setRenderAsDisabled(boolean disabled) {
		mRenderAsDisabled = disabled;
		// The repaint is queued on the event dispatch thread rather than done at once.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				repaint();
			}
		});
	}

	public boolean getRenderAsDisabled() {
		return mRenderAsDisabled;
	}

	public void setHeaderDisabled(boolean disabled) {
		mHeaderDisabled = disabled;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				getTableHeader().repaint();
			}
		});
	}

	public boolean isHeaderDisabled() {
		return mHeaderDisabled;
	}
	
	public void setHeaderAutoResizeDisabled(boolean disabled) {
		mHeaderAutoResizeDisabled = disabled;
	}
	
	public boolean isHeaderAutoResizeDisabled() {
		return mHeaderAutoResizeDisabled;
	}

	/**
	 * Order of lookup: a renderer set on the column, else the default for the model's column
	 * class. getDefaultRenderer walks up superclasses, so an Integer cell gets the Number renderer
	 * registered in initRenderersAndEditors.
	 */
	public TableCellRenderer getCellRenderer(int row, int column) {
		TableColumn tc = getColumnModel().getColumn(column);
		TableCellRenderer tcr = tc.getCellRenderer();
		if (tcr == null) {
			int modelCol = convertColumnIndexToModel(column);
			TableModel tm = getModel();
			Class dataType = tm.getColumnClass(modelCol);
			// The Object class is loaded once and cached; only columns declared as Object consult
			// the per-cell type.
			if ((objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass).equals(dataType)) {
				if (tm instanceof JamSwingTableModel) {
					JamSwingTableModel jstm = (JamSwingTableModel) tm;
					dataType = jstm.getExpectedCellType(row, modelCol);
				}
			}
			tcr = getDefaultRenderer(dataType);
		}
		return tcr;
	}

	/**
	 * For a cell with non-negative row and column the editor always comes from the defaults by
	 * type, so an editor set on the column is returned only for a negative index. Unlike
	 * getCellRenderer, a JamSwingTableModel's per-cell type is used whatever the column class.
	 */
	public TableCellEditor getCellEditor(int row, int column) {
		TableColumn tc = getColumnModel().getColumn(column);
		TableCellEditor tce = tc.getCellEditor();
		if (row > -1 && column > -1) {
			int modelCol = convertColumnIndexToModel(column);
			TableModel tm = getModel();
			if (tm instanceof JamSwingTableModel) {
				JamSwingTableModel jstm = (JamSwingTableModel) tm;
				Class type = jstm.getExpectedCellType(row, modelCol);
				tce = getDefaultEditor(type);
			} else {
				tce = getDefaultEditor(tm.getColumnClass(modelCol));
			}
		}
		return tce;
	}

	public void addTableEditListener(JamSwingTableEditListener listen) {
		mEditManager.addTableEditListener(listen);
	}

	public void removeTableEditListener(JamSwingTableEditListener listen) {
		mEditManager.removeTableEditListener(listen);
	}

	/**
	 * JTable's own cleanup runs first, then listeners hear about the cell recorded when editing
	 * started.
	 */
	public void editingCanceled(ChangeEvent e) {
		super.editingCanceled(e);
		mEditManager.editingCanceled(this);
	}

	public void editingStopped(ChangeEvent e) {
		super.editingStopped(e);
		mEditManager.editingStopped(this);
	}

	/**
	 * Editing starts only if the model cell is editable and no listener refuses, and listeners are
	 * asked before JTable creates the editor. If JTable then declines, editingCanceled runs so
	 * listeners that saw a start also see an end.
	 */
	public boolean editCellAt(int row, int column, EventObject e) {
		int modelCol = convertColumnIndexToModel(column);
		TableModel tm = getModel();
		boolean retval = false;

		if (tm.isCellEditable(row, modelCol)) {
			// Listeners receive the view column, while editability was checked with the model
			// column.
			retval = mEditManager.editingStarted(this, row, column);
			if (retval) {
				retval = super.editCellAt(row, column, e);
				if (!retval) {
					editingCanceled(new ChangeEvent(this));
				}
			}
		}
		return retval;
	}

	public void tableChanged(TableModelEvent e) {
		super.tableChanged(e);
	}

	/**
	 * Both ComboBoxModel and DefaultComboBoxModel need entries because JTable's default lookup
	 * follows superclasses, not interfaces, so a DefaultComboBoxModel type would never reach the
	 * ComboBoxModel entry.
	 */
	protected void initRenderersAndEditors() {
		setDefaultRenderer(booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass,
				new JamSwingBooleanTableCellRenderer());
		setDefaultRenderer(
				comboBoxModelClass == null ? (comboBoxModelClass = loadClass("javax.swing.ComboBoxModel"))
						: comboBoxModelClass,
				new JamSwingComboBoxTableCellRenderer());
		setDefaultRenderer(
				defaultComboBoxModelClass == null
						? (defaultComboBoxModelClass = loadClass("javax.swing.DefaultComboBoxModel"))
						: defaultComboBoxModelClass,
				new JamSwingComboBoxTableCellRenderer());
		setDefaultRenderer(numberClass == null ? (numberClass = loadClass("java.lang.Number")) : numberClass,
				new JamSwingNumberTableCellRenderer());
		setDefaultRenderer(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass,
				new JamSwingStringTableCellRenderer());
		setDefaultEditor(booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass,
				new JamSwingBooleanCellEditor());
		setDefaultEditor(
				comboBoxModelClass == null ? (comboBoxModelClass = loadClass("javax.swing.ComboBoxModel"))
						: comboBoxModelClass,
				new JamSwingComboBoxCellEditor());
		setDefaultEditor(
				defaultComboBoxModelClass == null
						? (defaultComboBoxModelClass = loadClass("javax.swing.DefaultComboBoxModel"))
						: defaultComboBoxModelClass,
				new JamSwingComboBoxCellEditor());
		setDefaultEditor(floatClass == null ? (floatClass = loadClass("java.lang.Float")) : floatClass,
				new JamSwingFloatCellEditor());
		setDefaultEditor(integerClass == null ? (integerClass = loadClass("java.lang.Integer")) : integerClass,
				new JamSwingIntegerCellEditor());
		setDefaultEditor(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass,
				new JamSwingStringCellEditor());
	}

	/**
	 * Does nothing unless the model is JamSortable; after sorting, the column is refitted unless
	 * setHeaderAutoResizeDisabled(true) was called.
	 */
	public void sort(int column, int state) {
		if (getModel() instanceof JamSortable) {
			((JamSortable) getModel()).sort(column, state);
			if (!mHeaderAutoResizeDisabled) {
				resizeColumnToFit(column);
			}
		}
	}

	/**
	 * Sets the preferred width to the widest of the header and every rendered cell, each cell with a
	 * 2-pixel margin, with a floor of ten 'a' widths in the table font. For example, with a 7-pixel
	 * 'a', a 50-pixel header and no rows gives 70.
	 */
	public void resizeColumnToFit(int column) {
		int modelColumn, rowCount;
		Object object;
		Component comp;

		TableModel model = getModel();
		if (model == null) {
			return;
		}

		modelColumn = convertColumnIndexToModel(column);
		rowCount = model.getRowCount();
		// Needs a header renderer on this column; setModel installs one on each column it finds.
		TableColumn col = getColumnModel().getColumn(column);
		// start from the header's width so the column title always fits
		int max = col.getHeaderRenderer().getTableCellRendererComponent(this, model.getColumnName(modelColumn), false,
				false, -1, column).getPreferredSize().width;

		for (int row = 0; row < rowCount; row++) {
			object = model.getValueAt(row, modelColumn);
			// Each cell goes through getCellRenderer, so per-cell types measure with the same
			// renderer used for painting, with selection and focus passed as false.
			comp = getCellRenderer(row, column).getTableCellRendererComponent(this, object, false, false, row, column);
			int width = comp.getPreferredSize().width + 2;
			max = (width > max) ? width : max;
		}

		FontMetrics fm = getFontMetrics(getFont());
		int minWidth = fm.charWidth('a');
		if (max < (10 * minWidth)) {
			max = (10 * minWidth);
		}
			
		col.setPreferredWidth(max);
	}

	/**
	 * width counts 'a' characters of the table font: 12 with a 7-pixel 'a' sets 84 pixels. Nothing
	 * happens without a model.
	 */
	public void setColumnWidth(int column, int width) {
		TableModel model = getModel();
		if (model == null) {
			return;
		}

		TableColumn col = getColumnModel().getColumn(column);
		FontMetrics fm = getFontMetrics(getFont());
		int minWidth = fm.charWidth('a');
		col.setPreferredWidth(width * minWidth);		
	}

	/**
	 * Inverse of setColumnWidth with integer division, so 90 pixels with a 7-pixel 'a' reads back
	 * as 12; returns 0 without a model.
	 */
	public int getColumnWidth(int column) {
		int width = 0;
		
		TableModel model = getModel();
		if (model == null) {
			return width;
		}

		TableColumn col = getColumnModel().getColumn(column);
		FontMetrics fm = getFontMetrics(getFont());
		int minWidth = fm.charWidth('a');
		width = col.getPreferredWidth() / minWidth;
		
		return width;
	}

	/**
	 * The check box methods delegate to a JamSwingBasicTableModel; with other models the getters
	 * give false or an empty string and the setter does nothing.
	 */
	public boolean isCheckBoxEnabled() {
		boolean retval = false;
		if (getModel() instanceof JamSwingBasicTableModel) {
			retval = ((JamSwingBasicTableModel) getModel()).isCheckBoxEnabled();
		}
		return retval;
	}

	public boolean checkBoxState() {
		boolean retval = false;
		if (getModel() instanceof JamSwingBasicTableModel) {
			retval = ((JamSwingBasicTableModel) getModel()).checkBoxState();
		}
		return retval;
	}

	public String getCheckBoxText() {
		String retval = "";
		if (getModel() instanceof JamSwingBasicTableModel) {
			retval = ((JamSwingBasicTableModel) getModel()).getCheckBoxText();
		}
		return retval;
	}

	public void setCheckBoxText(String text) {
		if (getModel() instanceof JamSwingBasicTableModel) {
			((JamSwingBasicTableModel) getModel()).setCheckBoxText(text);
		}
	}

	// //////////////////////////////////////////////////////////////////////////
	// UTILITY METHODS
	//
	protected class EditorListenerManager {
		/**
		 * Listeners in registration order; the same listener can be added twice, and remove drops
		 * one occurrence.
		 */
		private List mEditorListeners;
		/**
		 * Cell of the last editingStarted call, initially -1, -1; stop and cancel events reuse it,
		 * even after a veto.
		 */
		private int mRow, mColumn;

		public EditorListenerManager() {
			mEditorListeners = new ArrayList();
			mRow = -1;
			mColumn = -1;
		}

		public void addTableEditListener(JamSwingTableEditListener listen) {
			mEditorListeners.add(listen);
		}

		public void removeTableEditListener(JamSwingTableEditListener listen) {
			mEditorListeners.remove(listen);
		}

		/**
		 * Records the cell before asking, then stops at the first listener returning false, so
		 * later listeners are not asked; with no listeners the answer is true.
		 */
		public boolean editingStarted(JTable table, int row, int column) {
			mRow = row;
			mColumn = column;
			boolean retval = true;

			if (mEditorListeners.size() > 0) {
				JamSwingTableEditEvent ev = new JamSwingTableEditEvent(table, table.getModel(), mRow, mColumn);
				for (Iterator it = mEditorListeners.iterator(); it.hasNext();) {
					JamSwingTableEditListener tl = (JamSwingTableEditListener) it.next();
					retval = tl.editingStarted(ev);
					if (!retval) {
						break;
					}
				}
			}
			return retval;
		}

		public void editingCanceled(JTable table) {
			if (mEditorListeners.size() > 0) {
				JamSwingTableEditEvent ev = new JamSwingTableEditEvent(table, table.getModel(), mRow, mColumn);
				for (Iterator it = mEditorListeners.iterator(); it.hasNext();) {
					JamSwingTableEditListener tl = (JamSwingTableEditListener) it.next();
					tl.editingCanceled(ev);
				}
			}
		}

		public void editingStopped(JTable table) {
			if (mEditorListeners.size() > 0) {
				JamSwingTableEditEvent ev = new JamSwingTableEditEvent(table, table.getModel(), mRow, mColumn);
				for (Iterator it = mEditorListeners.iterator(); it.hasNext();) {
					JamSwingTableEditListener tl = (JamSwingTableEditListener) it.next();
					tl.editingStopped(ev);
				}
			}
		}
	}

	/**
	 * Turns a short click inside a header cell into a sort toggle and a double click into a refit.
	 */
	private class TableHeaderMouseListener extends MouseAdapter {
		/**
		 * x at press; a release more than 3 pixels away counts as a drag, such as a column move or
		 * resize, and does not sort.
		 */
		private int m_mouseX = 0;

		public void mousePressed(MouseEvent e) {
			m_mouseX = e.getX();
		}

		public void mouseReleased(MouseEvent e) {
			if (!mHeaderDisabled) {
				Point pt = e.getPoint();
				int column = columnAtPoint(pt);
				Rectangle rect = getTableHeader().getHeaderRect(column);
				// Shrinking by 3 pixels on each side ignores releases near a column border, where
				// header resizing happens.
				rect.grow(-3, 0);
				if (rect.contains(pt)) {
					if (Math.abs(m_mouseX - e.getX()) <= 3) {
						int modelCol = convertColumnIndexToModel(column);
						int state = ((JamSortable) getModel()).getSortingState(modelCol);
						// 0 or -1 becomes 1 and any other state becomes -1, so an unsorted column
						// first sorts with 1 and later clicks alternate 1 and -1.
						state = (state != 0 && state != -1) 
								? -1 
								: 1;
						sort(modelCol, state);
					}
				}
			}
			m_mouseX = 0;
		}

		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				Point pt = e.getPoint();
				int column = columnAtPoint(pt);
				Rectangle rect = getTableHeader().getHeaderRect(column);
				rect.grow(-3, 0);
				// The refit ignores both the header-disabled and the auto-resize-disabled flags.
				resizeColumnToFit(column);
			}
		}
	}

	// Loads the specified class or throws NoClassDefFoundError
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	/**
	 * Lazily filled caches of loadClass results, each loaded on first use by getCellRenderer or
	 * initRenderersAndEditors.
	 */
	static Class objectClass;
	static Class booleanClass;
	static Class comboBoxModelClass;
	static Class defaultComboBoxModelClass;
	static Class numberClass;
	static Class stringClass;
	static Class floatClass;
	static Class integerClass;
}
