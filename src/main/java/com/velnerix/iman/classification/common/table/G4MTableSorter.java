package com.velnerix.iman.classification.common.table;

import com.velnerix.util.log.Debug;

import java.util.Vector;

/**
 * Sorts table rows by the string values of one column and keeps two index arrays in step with the
 * new order.
 */
public class G4MTableSorter
{

	/**
	* Constructor for the G4MTableSorter
	*/
	public G4MTableSorter( G4MTable table, G4MTableModel tableModel, G4MTableRenderer tableRenderer )
	{
		m_tableModel = tableModel;
		m_table      = table;
		m_tableRenderer = tableRenderer;
		initialize();
	}

	/**
	* Initialize the sorter
	*/
	public void initialize()
	{
		if ( null != m_tableModel )
		{
			m_columnCount = m_tableModel.getColumnCount();
		}
		initializeObjectIndexes( m_table.getAllICOCount() );
		m_sortAscending = true;
		// Column 1 starts as the last sorted column, so a first click on column 1 sorts descending
		// and a first click on any other column sorts ascending.
		m_lastSortingColumnNumber = 1;
	}

	public void sort( int selectedColumn, int sortingColumnNumber )
	{
		// Reset to identity on every sort, so the new order is worked out from the model rows as
		// they are now.
		initializeRowIndexes();

		// Determine if we need to sort in an ascending or descending manner

		if ( m_lastSortingColumnNumber == selectedColumn )	// clicked the same column
		{
			// Toggle the sort direction
			m_sortAscending = !m_sortAscending;	
		}
		else
		{
			// Found a different column
			m_lastSortingColumnNumber = selectedColumn;
			m_sortAscending = true;
		}

		// Create the sorting vector
		initializeSortingVector( selectedColumn );

		// The values must be collected before sorting, and the rendering must happen before the
		// model is rewritten.
		sortingVector();

		/* 
		 * Render what the table will look like before 
		 * transferring it to the table model 
		 */
		renderSortedTable( sortingColumnNumber );		

		// Update the model so that absolutely any change will be represented in the view
		updateTableModel();	
	}

	/**
	 * Initializes the row indexes to the current table data.
	 * Generally done before sorting
	 */
	public void initializeRowIndexes()
	{
		int rowCount = m_tableModel.getRowCount();
		m_rowIndexes = new int[rowCount];

		for ( int i=0; i < rowCount; i++ )
		{
			m_rowIndexes[i] = i;
		}
	}

	/**
	 * Initializes the search results indexes to the passed count
	 * @param allObChildrenCount Number of children
	 */
	public void initializeObjectIndexes( int allObChildrenCount )
	{
		m_searchResultsIndexes = new int[allObChildrenCount];

		for ( int i=0; i < allObChildrenCount; i++ )
		{
			m_searchResultsIndexes[i] = i;
		}
	}
	  
	/**
	* Initializes the sorting vector with a built up vector
	* so sorting can be done on the table values.
	*/
	public void initializeSortingVector( int ascentingSortingColumn )
	{
		if ( null == m_sortingVector )
		{
			m_sortingVector = new Vector();
		}
		else
		{
			m_sortingVector.removeAllElements();
		}

		// Build the vector
		for ( int i=0; i<m_table.getRowCount(); i++ )
		{
			m_sortingVector.add( m_tableModel.getTableValueAt( i, ascentingSortingColumn ) );	
		}	
	}

	/**
	* Renders the sorted table before transferring it back 
	* to the table model
	* @param sortingColumnNumber Column the table is sorted on
	*/
	public void renderSortedTable( int sortingColumnNumber )
	{
		m_tableRenderer.renderNewSortedTable( sortingColumnNumber );
	}

	/**
	* Returns true if the sorting is being done in an ascending manner
	* otherwise, returns false.
	* @return boolean True if sorting is done in an ascending manner
	*/
	public boolean isAscendingSort()
	{
		return m_sortAscending;
	}

	/**
	 * bubble sort
	 */
	public void sortingVector()
	{
		Debug.println("G4M","G4MTableModel::n2sort()");
		// Each later row that compares smaller is swapped into position i, which takes about n²/2
		// comparisons and may reorder equal rows.
		for(int i=0;i<m_table.getRowCount();i++)
		{
			for(int j=i+1;j<m_table.getRowCount();j++)
			{
				int value = compareRowsByColumn(i,j);
				if( value == 1 ) {
				  swappingRows(i,j);
				}
			}
		}
	}

	/**
	 * compare value of two row by a column
	 * @param r1
	 * @param r2
	 * @return 1 - r1>r2,-1 - r1<r2,0 - r1=r2
	 */
	private int compareRowsByColumn(int r1, int r2)
	{
		int result = 0;
		Object o1 = m_sortingVector.elementAt(r1);
		Object o2 = m_sortingVector.elementAt(r2);

		if ((o1 == null) && (o2 == null)) {
		  result=0;
		}	 else if (o1 == null) { // Define null less than everything.
		  result=-1;
		} else if (o2 == null) {
		  result=1;
		} else { // compare as strings

		  // Values must be Strings or null, or the cast throws ClassCastException. Nulls come
		  // first when ascending and last when descending.
		  String s1 = (String) o1;
		  String s2 = (String) o2;
		  int res = s1.compareTo(s2);

		  if( res < 0 ) {
			result=-1;
		  } else if( res > 0 ) {
			result=1;
		  } else {
			result=0;
		  }
		}        
  
		// Only nonzero results are negated, so equal values still compare as 0.
		if(result != 0) {
		  if(m_sortAscending == false){
			result=-result;
		  }
		}
		return result;
	}

	/**
	 * swap two rows and update data model
	 * @param r1
	 * @param r2
	 */
	public void swappingRows(int r1, int r2)
	{
		// Swapping the row indexes
		int rowIndex = m_rowIndexes[r1];
		m_rowIndexes[r1] = m_rowIndexes[r2];
		m_rowIndexes[r2] = rowIndex;

		// Swapping the search results indexes
		int searchResultsIndex = m_searchResultsIndexes[r1];
		// Swapped at the same positions as the rows, so the array must hold at least as many
		// entries as there are rows.
		m_searchResultsIndexes[r1] = m_searchResultsIndexes[r2];
		m_searchResultsIndexes[r2] = searchResultsIndex;

		// Swapping the sorting values
		Object sortingValue = m_sortingVector.elementAt(r1);
		m_sortingVector.set(r1,m_sortingVector.elementAt(r2));
		m_sortingVector.set(r2,sortingValue);
	}

	/**
	 * Returns the values of the passed row
	 * @param rowNumber Row number for values
	 */
	public Object[] getCompleteRow( int rowNumber )
	{
		Object[] rowValues = new Object[m_columnCount];

		for ( int j = 0; j < m_columnCount; j++ )
		{
			rowValues[j] = m_tableModel.getValueAt( rowNumber, j);
		}
		return ( rowValues );
	}
  
	public void updateTableModel()
	{
		Vector rowVector = new Vector();

		for ( int i=0; i<m_table.getRowCount(); i++ )
		{
			// The rows are copied in their new order before any removal, because getCompleteRow
			// reads from the model.
			rowVector.addElement( getCompleteRow( m_rowIndexes[i] ));
		}

		// Delete all elements from the model
		for ( int r=m_table.getRowCount()-1; r>=0; r-- )
		{
			// Removing from the end keeps the lower indexes valid.
			m_tableModel.removeRow(r);
		}

		// Insert the rows, now sorted, into the table model
		for ( int i=0; i<m_table.getRowCount(); i++ )
		{
			m_tableModel.addRow( (Object[])rowVector.elementAt(i));
		}
		m_tableModel.fireTableDataChanged();
	}

	/**
	 * Returns the index for the G4M associated objects 
	 * @return An array of found indices
	 */
	public int[] getNewOrderedSearchResultsIndexes()
	{
		// Returns the internal array itself.
		return ( m_searchResultsIndexes );
	}

	private G4MTableModel m_tableModel;
	private G4MTable m_table;
	private G4MTableRenderer m_tableRenderer;

	private int m_lastSortingColumnNumber, m_columnCount;
	private int[] m_rowIndexes;			// Modified sorted order of Row indexes
	private int[] m_searchResultsIndexes;  // Keeper of all of the found objects indices
	private Vector m_sortingVector;

	private boolean m_sortAscending;
}
