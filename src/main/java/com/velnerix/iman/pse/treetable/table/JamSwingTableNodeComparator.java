/*
 * Orders table rows by one column for Collections.sort. Nodes are compared by their values in the
 * configured column, combo box models by their selected items, and other Comparables directly,
 * with toString order when types clash or nothing else applies. State -1 negates results, and sort
 * leaves the list untouched unless the column is non-negative and the state is 1 or -1.
 */
package com.velnerix.iman.pse.treetable.table;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.ComboBoxModel;

public class JamSwingTableNodeComparator implements Comparator {
	private int mColumn = 0;
	private int mSortState = 0;
		
	public JamSwingTableNodeComparator(int column, int state) {
		setSortInfo(column, state);
	}
	
	public void setSortInfo(int column, int state) {
		mColumn = column;
		mSortState = state;
	}
	
	public int compare(Object o1, Object o2) {
		int retval = 0;
		
		// Null sorts before any non-null value, before the final sign change for state -1.
		if (o1 == null) {
			retval = (o2 == null) ? 0 : -1;
		} else if (o2 == null) {
			retval = 1;
		} else if (o1 instanceof JamSwingTableNode && o2 instanceof JamSwingTableNode) {
			JamSwingTableNode treenode1 = (JamSwingTableNode) o1;
			JamSwingTableNode treenode2 = (JamSwingTableNode) o2;
			Object val1 = treenode1.getValue(mColumn);
			Object val2 = treenode2.getValue(mColumn);
			retval = compare(val1, val2);
			retval = mSortState == -1 ? -1 * retval : retval;
		} else if (o1 instanceof Comparable && o2 instanceof Comparable) {
			// Mixed Comparable types, such as an Integer and a String, throw ClassCastException
			// here and fall back to comparing their strings.
			try {
				retval = ((Comparable) o1).compareTo(o2);
			} catch (ClassCastException e) {
				retval = o1.toString().compareTo(o2.toString());
			}
		} else if (o1 instanceof ComboBoxModel && o2 instanceof ComboBoxModel) {
			ComboBoxModel cbm1 = (ComboBoxModel) o1;
			ComboBoxModel cbm2 = (ComboBoxModel) o2;
			Object val1 = cbm1.getSelectedItem();
			Object val2 = cbm2.getSelectedItem();
			retval = compare(val1, val2);
			retval = mSortState == -1 ? -1 * retval : retval;
		} else {
			retval = o1.toString().compareTo(o2.toString());
		}
		
		retval = mSortState == -1 ? -1 * retval : retval;
		return retval;
	}

	/**
	 * State 0 or a negative column leaves the list as it is; Collections.sort is stable, so equal
	 * rows keep their relative order.
	 */
	public void sort(List list) {
		if (mColumn > -1 && list != null &&
			(mSortState == 1 || mSortState == -1)) {
			Collections.sort(list, this);
		}
	}
	
	public static void sort(List list, int column, int state) {
		JamSwingTableNodeComparator comp = new JamSwingTableNodeComparator(column, state);
		comp.sort(list);
	}
}
