/*
 * A DefaultTableModel that lets callers mark whole columns read-only and reports each column's
 * class from the value in its first row. markColumnEditable fills a table keyed by column index
 * that isCellEditable consults, and the row plays no part in whether a cell is editable.
 */
package com.velnerix.util;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class GenericTableModel extends DefaultTableModel
{
	protected boolean predefinedColumnsFlag = false;
	protected boolean hasChanged = false;
	/**
	 * Holds the Integer index of each read-only column; only the presence of a key matters.
	 */
	protected Hashtable readOnlyColumnTable = null;
    
    public GenericTableModel()
    {
        super();
        readOnlyColumnTable = new Hashtable(50,1);
	}
	
    public GenericTableModel(int rowCount, int columnCount)
    {
        super(rowCount, columnCount);
        readOnlyColumnTable = new Hashtable(50,1);
	}
	
	public GenericTableModel(Vector columnNames, int rowCount)
	{
		super(columnNames, rowCount);
        readOnlyColumnTable = new Hashtable(50,1);
	}

	public GenericTableModel(Object[] columnNames, int rowCount)
	{
		super(columnNames, rowCount);
        readOnlyColumnTable = new Hashtable(50,1);
	}

	public GenericTableModel(Vector data ,Vector columnNames)
	{
        super(data, columnNames);
        readOnlyColumnTable = new Hashtable(50,1);
	}
	
	public GenericTableModel(Object[][] data, Object[] columnNames)
	{
		super(data, columnNames);
		readOnlyColumnTable = new Hashtable(50,1);
	}
    
	public void markColumnEditable(int columnIndex, boolean isEditable)
    {
        // Indexes from 0 through getColumnCount() are accepted and others are ignored; marking a
        // column editable removes its entry, so every column starts out editable.
        if (columnIndex <= getColumnCount() && columnIndex >= 0)
        {
			Integer theIndex = new Integer(columnIndex);
            
            if (!isEditable)
                readOnlyColumnTable.put(theIndex, isEditable);
            else
                readOnlyColumnTable.remove(theIndex);
        }
	}
	
	/**
	 * Allows for disabling the cell editor if the column is marked not editable.
	*/
	public boolean isCellEditable(int row, int column)
	{
		boolean editable = true;
		Integer theIndex = new Integer(column);
		
		if (readOnlyColumnTable.containsKey(theIndex))
			editable = false;
		
		return editable;
	}
	
	public Class getColumnClass( int column )
	{
		Class columnClass = super.getColumnClass( column );
		// Row 0 decides the class: if it holds an Integer, the column reports Integer.class, so a
		// JTable can pick a matching renderer. An empty model or a null cell falls back to the
		// superclass answer.
		Object value = getRowCount() > 0 ? this.getValueAt( 0, column ) : null;
		if ( value != null )
		{
			columnClass = value.getClass();
		}
		return columnClass;
	}
}
