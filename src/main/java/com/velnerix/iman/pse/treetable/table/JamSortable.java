/*
 * Contract for sorting a column by state and reporting each column's current sort state.
 */
package com.velnerix.iman.pse.treetable.table;

public abstract interface JamSortable {
	public static final int NOT_SORTED = 0;
	public static final int SORTED_ASCENDING = 1;
	public static final int SORTED_DESCENDING = -1;

	public abstract void sort(int colIndex, int sortState);

	public abstract int getSortingState(int colIndex);
}
