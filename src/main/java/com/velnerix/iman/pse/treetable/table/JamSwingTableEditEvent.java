/*
 * Carries the table, its model and the edited cell to JamSwingTableEditListener implementations.
 * JamSwingTable's edit manager builds one per start, stop or cancel, shared by all listeners, with
 * the table as source and the view row and column recorded at the start.
 */
package com.velnerix.iman.pse.treetable.table;

import java.util.EventObject;

import javax.swing.table.TableModel;

public class JamSwingTableEditEvent extends EventObject {
	private TableModel mModel;
	private int mRow, mColumn;

	public JamSwingTableEditEvent(Object source, TableModel model, int row, int column) {
		super(source);
		mModel = model;
		mRow = row;
		mColumn = column;
	}

	public TableModel getTableModel() {
		return mModel;
	}

	public int getRow() {
		return mRow;
	}

	public int getColumn() {
		return mColumn;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("JamSwingTableEditEvent[ TableModel = ");
		buf.append(mModel);
		buf.append("; row = ");
		buf.append(mRow);
		buf.append("; column = ");
		buf.append(mColumn);
		buf.append("]");
		return buf.toString();
	}
}
