package com.velnerix.iman.classification.icadmin.dictionary;

import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.util.Registry;

import java.util.Vector;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class ICADictionaryTableModel extends DefaultTableModel
{

    private DefaultTableColumnModel m_columnModel = new DefaultTableColumnModel();
    private int     m_columnCount;
    private boolean m_isEditable;
    private ICAdminContext m_adminContext;
    private int[]   m_indexes;
    private Vector m_sortingColumnData = new Vector();
    private boolean m_isInteger = false;
    private Registry m_registry;
    private boolean m_ascending;

    public ICADictionaryTableModel()
    {
        m_registry = Registry.getRegistry("com.velnerix.iman.classification.icadmin.icadmin");
        addHeader();
    }

    /**
     * Constructor that takes ICAdminContext and the editable flag as parameters
     * 
     * @param adminContext
     * @param isCellEditable
     */
    public ICADictionaryTableModel(ICAdminContext adminContext,
            boolean isCellEditable)
    {
        m_adminContext = adminContext;
        m_isEditable = isCellEditable;
        m_registry = m_adminContext.getRegistry();
        addHeader();
    }

    /**
     * Returns no of columns in the column models
     * 
     */
    public int getColumnCount()
    {
        return m_columnCount;
    }

    /**
     * Returns column name for the column number
     * 
     * @param column
     */
    public String getColumnName(int column)
    {
        return (String) m_columnModel.getColumn(column).getHeaderValue();
    }

    /**
     * Returns value at [row col]
     * 
     * @param row
     * @param col
     */
    public String getDictionaryTableValueAt(int row, int col)
    {
        return getValueAt(row, col).toString();
    }

    /**
     * true for editing cell (row, col) false otherwise
     * 
     * @param row
     * @param col
     */
    public boolean isCellEditable(int row, int col)
    {
        // true for editing cell (row, col) false otherwise
        return m_isEditable;
    }

    /**
     * Sets column headers for the Table
     * 
     */
    public void addHeader()
    {
        String labels[] = m_registry.getStringArray("icaDictionaryLabels",",");
        String labelIds[] = m_registry.getStringArray("icaDictionaryLabelsID",
                ",");
        int ncols = labels.length;
        for (int i = 0; i < ncols; i++)
        {
            TableColumn column = new TableColumn(i);
            column.setHeaderValue(labels[i]);
            column.setIdentifier(labelIds[i]);
            addColumn(column);
            m_columnModel.addColumn(column);
        }
        TableColumn column = new TableColumn(ncols);
        addColumn(column);

        m_columnCount = ncols + 1;

    }

    /**
     * Returns TableColumnModel
     * 
     */
    public DefaultTableColumnModel getColumnModel()
    {
        return m_columnModel;
    }

    /**
     * Loads each row of data to the DicitionaryTable
     * 
     * @param dataVector
     */
    public void loadData(String[] dataVector)
    {
        addRow(dataVector);
    }

    /**
     * Removes all rows from the Table
     * 
     */
    public void removeAllRows()
    {
        for (int i = getRowCount() - 1; i >= 0; i--)
        {
            removeRow(i);
        }
    }

    /**
     * Gets values of all colums for a specified row and returns a String array.
     * 
     * @param row
     */
    public String[] getRow(int row)
    {
        String rowValues[] = new String[m_columnCount];
        for (int i = 0; i < m_columnCount; i++)
        {
            rowValues[i] = getDictionaryTableValueAt(row, i);
        }
        return rowValues;
    }

    /**
     * Clears data for the specified row
     * 
     * @param row
     */
    public void clearData(int row)
    {
        removeRow(row);
    }
    @SuppressWarnings("unchecked")
    public void sortColumn( int column, boolean ascending )
    {
        int RowCount = getRowCount();
        m_ascending = ascending;
        reallocateIndexes ();
        loadingSortingColumnData (column );
        n2sort();

        Vector v1 = new Vector();
        for (int k = 0; k < RowCount; k++ )
            v1.addElement ( getRow( m_indexes[k]) );

        removeAllRows();
        
        for (int k = 0; k < RowCount; k++ )
            addRow ( (String[])v1.elementAt ( k ) );

        fireTableRowsUpdated( 0, RowCount - 1);

    }
    private void reallocateIndexes ()
    {
        int rowCount = getRowCount();
        // Set up a new array of indexes with the right number of elements
        // for the new data model.
        m_indexes = new int[rowCount];
    
        // Initialise with the identity mapping.
        for (int row = 0; row < rowCount; row++)
            m_indexes[row] = row;
    }
    
    private void loadingSortingColumnData ( int  column )
    {
        m_sortingColumnData.removeAllElements();

        int RowCount = getRowCount();

        for (int k = 0; k <RowCount; k++)
            m_sortingColumnData.add ( getDictionaryTableValueAt(k, column));
    
    }
    
    private int compare ( int row1,  int row2 )
    {
        int result = compareRowsByColumn ( row1, row2 );
        if (result != 0)
        {
            // Return the result of comparing the two rows,
            // respecting the ascending/descending flag
            return m_ascending ? result : -result;
        }
        return 0;
    }
    
    private int compareRowsByColumn ( int row1, int row2 )
    {
        Object o1 = m_sortingColumnData.elementAt ( row1);
        Object o2 = m_sortingColumnData.elementAt ( row2 );
        
        if (o1 == null && o2 == null)
            return 0;
        else if(o1 == null)  // define null less than every thing
            return -1;
        else if( o2 == null)
             return 1;


        if (!m_isInteger)
        {
            String s1 = (String) o1;
            String s2 = (String) o2;
            int result = s1.compareTo(s2);
    
            if (result < 0)
                return -1;
            else if (result > 0)
                return 1;
            else  /* (result == 0) */
                return 0;
        }
        else  /* column is a integer */
        {
            int intVal1 = Integer.parseInt((String) o1 );
            int intVal2 = Integer.parseInt((String) o2 );
            if (intVal1 < intVal2)
                return -1;
            else if (intVal1 > intVal2)
                return 1;
            else /*(intVal1 == intVal2)*/
                return 0;
        }
    }

    public void n2sort ()
    {
        for ( int row = 0;  row < getRowCount();  row++)
        {
            for(int i=row+1; i<getRowCount(); i++)
            {
                if (compare ( m_indexes[row], m_indexes[i]) == 1)
                    swap ( row, i );
            }
        }
    }
    public void swap (int a, int b )
    {
        int t;
        // swap the positions
        t = m_indexes[a];
        m_indexes[a] = m_indexes[b];
        m_indexes[b] = t;
    }

}
