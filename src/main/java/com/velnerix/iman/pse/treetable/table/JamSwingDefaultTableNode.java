/*
 * Row node that stores its cell values in a private ArrayList, indexed by column. A missing column
 * index throws the list's index exception.
 */
package com.velnerix.iman.pse.treetable.table;

import java.util.ArrayList;
import java.util.List;

public class JamSwingDefaultTableNode implements JamSwingMutableTableNode {
	private List mList;

	public JamSwingDefaultTableNode() {
		mList = new ArrayList();
	}

	/**
	 * Copies the given list, so later changes to the caller's list do not affect this row.
	 */
	public JamSwingDefaultTableNode(List list) {
		mList = new ArrayList(list);
	}

	public Object getValue(int column) {
		return mList.get(column);
	}

	public void setValue(int column, Object value) {
		mList.set(column, value);
	}

	/**
	 * Inserts a value and shifts the later columns one place to the right.
	 */
	public void addValue(int column, Object value) {
		mList.add(column, value);
	}

	public boolean isEditable(int column) {
		return true;
	}
}
