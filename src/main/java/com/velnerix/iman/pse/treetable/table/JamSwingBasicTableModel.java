/*
 * Table model that keeps one node per row in a Vector and reads and writes cells through those
 * nodes. Every change to the rows fires the matching AbstractTableModel event, so attached views
 * repaint the right rows. Only nodes that implement JamSwingMutableTableNode can be edited.
 * Sorting reorders the shared row vector and remembers a single sorted column. The checkbox fields
 * are only stored and returned here.
 */
package com.velnerix.iman.pse.treetable.table;

import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class JamSwingBasicTableModel extends AbstractTableModel implements JamSwingTableModel, JamSortable {
	private Vector mTableNodes;
	private String[] mColumnNames;
	private int mSortColumn;
	private int mSortState;
	private boolean mCheckBoxEnabled = false;
	private boolean mCheckBoxState = false;
	private String mCheckBoxText = null;

	public JamSwingBasicTableModel(String[] columnNames) {
		mColumnNames = columnNames;
		mTableNodes = new Vector();

		mSortColumn = -1;
		mSortState = 0;
	}

	/**
	 * Returns null for any out-of-range row, so getValueAt, setValueAt and isCellEditable quietly
	 * do nothing for such rows.
	 */
	public JamSwingTableNode getNodeAt(int row) {
		if ((row > -1) && (row < getRowCount()))
			return (JamSwingTableNode) mTableNodes.get(row);
		else {
			return null;
		}
	}

	public void clearTableNodes() {
		mTableNodes.clear();
		super.fireTableDataChanged();
	}

	public void setTableNodes(List nodes) {
		mTableNodes.clear();
		mTableNodes.addAll(nodes);
		super.fireTableDataChanged();
	}

	public void insertTableNode(int row, JamSwingTableNode node) {
		mTableNodes.add(row, node);
		super.fireTableRowsInserted(row, row);
	}

	/**
	 * A null list does nothing, and an empty list fires no event. For example, inserting 3 nodes
	 * at row 5 reports rows 5 to 7.
	 */
	public void insertTableNodes(int row, List nodes) {
		if (nodes != null) {
			mTableNodes.addAll(row, nodes);
			if (!nodes.isEmpty())
				super.fireTableRowsInserted(row, row + nodes.size() - 1);
		}
	}

	public void appendTableNode(JamSwingTableNode node) {
		insertTableNode(mTableNodes.size(), node);
	}

	public void appendTableNodes(List nodes) {
		insertTableNodes(mTableNodes.size(), nodes);
	}

	public void removeTableNode(JamSwingTableNode node) {
		int row = mTableNodes.indexOf(node);
		if (row >= 0) {
			mTableNodes.remove(row);
			super.fireTableRowsDeleted(row, row);
		}
	}

	public void removeTableNodes(int row0, int row1) {
		// row1 is inclusive, so it must be a valid index
		if ((row0 >= 0) && (row1 < mTableNodes.size())) {
			int lastRow = row1 - row0;
			for (int i = 0; i <= lastRow; i++) {
				mTableNodes.remove(row0);
			}
			super.fireTableRowsDeleted(row0, row1);
		}
	}

	public int getRowCount() {
		return mTableNodes.size();
	}

	public int getColumnCount() {
		return mColumnNames.length;
	}

	public Object getValueAt(int row, int col) {
		Object ans = null;
		JamSwingTableNode node = getNodeAt(row);
		if (node != null) {
			ans = node.getValue(col);
		}
		return ans;
	}

	/**
	 * Immutable nodes are skipped without firing an event.
	 */
	public void setValueAt(Object value, int row, int col) {
		JamSwingTableNode node = getNodeAt(row);
		if ((node != null) && ((node instanceof JamSwingMutableTableNode))) {
			((JamSwingMutableTableNode) node).setValue(col, value);
			super.fireTableCellUpdated(row, col);
		}
	}

	public boolean isCellEditable(int row, int col) {
		boolean ans = false;
		JamSwingTableNode node = getNodeAt(row);
		if ((node != null) && ((node instanceof JamSwingMutableTableNode))) {
			ans = ((JamSwingMutableTableNode) node).isEditable(col);
		}
		return ans;
	}

	public String getColumnName(int col) {
		return mColumnNames[col];
	}

	/**
	 * Gives the runtime class of the cell value, or Object when the cell is null or the row is
	 * missing. Object's class is looked up once and cached.
	 */
	public Class getExpectedCellType(int row, int col) {
		if (cachedObjectClass == null) {
			cachedObjectClass = loadClass("java.lang.Object");
		}
		Class ans = cachedObjectClass;

		Object value = getValueAt(row, col);
		if (value != null) {
			ans = value.getClass();
		}
		return ans;
	}

	/**
	 * The row order is changed by JamSwingTableNodeComparator. A full data-changed event follows,
	 * because every row may have moved.
	 */
	public void sort(int col, int state) {
		JamSwingTableNodeComparator.sort(mTableNodes, col, state);
		mSortColumn = col;
		mSortState = state;
		super.fireTableDataChanged();
	}

	/**
	 * Only the last sorted column reports a state. Every other column reports NOT_SORTED.
	 */
	public int getSortingState(int col) {
		return col == mSortColumn ? mSortState : 0;
	}

	public void setCheckBoxEnabled(boolean isEnabled, boolean state) {
		mCheckBoxEnabled = isEnabled;
		mCheckBoxState = state;
	}

	public boolean isCheckBoxEnabled() {
		return mCheckBoxEnabled;
	}

	public boolean checkBoxState() {
		return mCheckBoxState;
	}

	public String getCheckBoxText() {
		return mCheckBoxText;
	}

	public void setCheckBoxText(String text) {
		mCheckBoxText = text;
	}

	static Class cachedObjectClass;

	/**
	 * Turns a checked lookup failure into an unchecked error and keeps the original cause.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
