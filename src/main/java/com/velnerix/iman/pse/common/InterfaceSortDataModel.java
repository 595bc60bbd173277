package com.velnerix.iman.pse.common;

/**
 * Lets sorting compare values other than the displayed ones. The model is handed a SortModel to
 * tell it when the order must be recalculated.
 */
public interface InterfaceSortDataModel 
{  
	 /**
	  * @param row
	  * @param column
	  * @return the property for sorting for the given column.
	  */
	Object getCompareValueAt(int row, int column);
	
	/**
	 * Sets the sort model so this class can tell if its sort order
	 * needs to be recalculated.
	 * @param sortModel
	 */
	public void setSortModel(SortModel sortModel);
}
