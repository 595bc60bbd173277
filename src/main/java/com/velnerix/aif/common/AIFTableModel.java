package com.velnerix.aif.common;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.ArraySorter;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model to interface with JTable.
 */
public class AIFTableModel extends AbstractTableModel 
{
    /** columnIdentifiers 	*/ protected Vector columnIdentifiers ;
    /** componentData 		*/ protected Vector componentData ;
    /** originalComponentData	The unfiltered table data. */
    protected Vector originalComponentData;

    /** Indicate current sorting direction and sorting columns.
     * <ul>
     *      <li>The first element of the array is the sort direction, if clientData is 
     *          Boolean type, and true is means ascending sort, otherwise means descending sorting.</li>
     *      <li>Sort by property. Each element represents a AIFIdentifier object
     *          and corresponding to the column requirements of sorting. It is dependent 
     *          on priority and then valued according to the priority from high to low.</li>
     * </ul>
     */
    protected AIFIdentifier[] comparingIdentifiers = null;

    /** The freezed table model notified of changes in this model, if any. */
    protected AIFTableModel freezedTableModel = null;

    /**
     * The Constructor for AIFTableModel.
     */
    public AIFTableModel()
    {
        columnIdentifiers = new Vector();
        // Holds 200 rows at first and grows by 200 at a time.
        componentData = new Vector(200, 200);
        // Both fields start as the same Vector, which marks that no filter is active.
        // setFiltedData tests this identity to decide whether to back up the full list.
        originalComponentData = componentData;
    }

    /**
     * Constructs a AIFTableModel using the supplied column definitions.
     *
     * @param components the list of column definitions.
     */
    public AIFTableModel(String[][] components)
    {
        this();
        setColumnIdentifiers(components);
    }

    /**
     * Constructs a AIFTableModel using the input data.
     *
     * @param columns the list of column names, also used as column property names.
     */
    public AIFTableModel(String[] columns)
    {
        this();
        setColumnIdentifiers(columns, columns);
    }

    /**
     * Returns the number of columns in the model.
     *
     * @return the number of columns in the model
     */
    public int getColumnCount()
    {
        return columnIdentifiers.size();
    }

    /**
     * Returns the number of rows in the model.
     *
     * @return the number of rows in the model
     */
    public int getRowCount()
    {
        return componentData.size();
    }

    /**
     * Returns the name of the column at columnIndex.
     * This is used to initialize the table's column header
     * name.
     *
     * @param columnIndex the column being queried
     * @return a string containing the default name of <code>column</code>
     */
    public String getColumnName(int columnIndex)
    {
        final AIFIdentifier colIdentifier = (AIFIdentifier) columnIdentifiers.elementAt(columnIndex);
        String columnName = (String) colIdentifier.getColumnName();

        //---Check column name avoid a NULL value.
        if (columnName == null || columnName.length() <= 0)
        {
            if(colIdentifier.getColumnId()!=null)
            {
               columnName = colIdentifier.getColumnId().toString();
            }else
            if(colIdentifier.getOtherId()!=null)
            {
               columnName = colIdentifier.getOtherId().toString();
            }
        }

        return columnName;
    }

    /**
     * Get Column identifier for specified index.
     *
     * @param columnIndex Index of column to get identifier for.
     * @return Column identifier of specified index.
     */
    public String getColumnIdentifier(int columnIndex)
    {
        return (String) ((AIFIdentifier) columnIdentifiers.elementAt(columnIndex)).getColumnId();
    }

    /**
     * 
     * Get Column other identifier for specified index.
     * 
     * @param columnIndex
     *            Index of column to get identifier for.
     * @return Column identifier of specified index.
     */
    public String getColumnOtherId(int columnIndex)
    {
        return (String) ((AIFIdentifier) columnIdentifiers.elementAt(columnIndex)).getOtherId();
    }

    /**
     * Add column to the model.
     *
     * @param columnIndex Index to add column at
     * @param columnName Name to use for column header
     * @param columnProperty The column property.
     * @param visibleName The visible column name.
     *
     */
    public void addColumn(int columnIndex, String columnName, String columnProperty, String visibleName)
    {
        final AIFIdentifier colIdentifier = new AIFIdentifier(columnName, columnProperty, visibleName);
        
        // An out-of-range index appends the column at the end.
        if (columnIndex < 0 || columnIndex > getColumnCount())
        {
            columnIndex = getColumnCount();
        }
        columnIdentifiers.insertElementAt(colIdentifier, columnIndex);
        fireTableStructureChanged();
        
        if (freezedTableModel != null)
            freezedTableModel.fireTableStructureChanged();
    }



    /**
     * Set column by index.
     *
     * @param columnIndex Index to add column at
     * @param visibleName The visible column name.
     *
     */
    public void setColumnOtherId(int columnIndex, Object visibleName)
    {
        //---Check the input parameters.
        if (visibleName == null || columnIndex < 0 || columnIndex >= getColumnCount())
        {
        	// A null value or bad index is ignored. Even a valid change fires no event.
        	// getColumnOtherId casts to String, so storing a non-String value here makes that
        	// getter throw ClassCastException.
        	return ;
        }
        
        ((AIFIdentifier)columnIdentifiers.elementAt(columnIndex)).setOtherId(visibleName);
    }

    /**
     * Set column name and property by index.
     *
     * @param afProperty The property of the column.
     *
     */
    public void setColumnOtherIds(Vector afProperty)
    {
        //---Ensures that the count does not exceed the column count.
        int size = afProperty == null ? 0 : afProperty.size();
        // Values past the column count are ignored. With fewer values, the remaining columns keep
        // their current other identifier. No event is fired.
        size =  size > getColumnCount() ? getColumnCount() : size;

        //---Set the other identifier of each column by index.
        for (int i = 0; i < size; i++){
            ((AIFIdentifier)columnIdentifiers.elementAt(i)).setOtherId(afProperty.elementAt(i));
        }
    }

    /**
     * Get identifier for column name.
     *
     * @param columnName Name of column to get identifier for.
     * @return String identifier for specified column, null if not found.
     */
    public String getColumnIdentifier(String columnName)
    {
        final int columnCount = getColumnCount();
        
        // Ensure there is a column count > 0 and named identifier
        String returnValue = null;   
        if (columnCount > 0 && columnName != null)
        {
            for (int column = 0; column < columnCount; column++)
            {
                final String testName = getColumnName(column);
                // The comparison is against the displayed name, including its fallbacks, and the
                // first matching column wins.
                if (columnName == testName || 
                    (testName != null && columnName.equals(testName)))
                {
                    returnValue = getColumnIdentifier(column);
                    break;
                }
            }
        }
        return returnValue;
    }

    /**
     * Remove identifier for column specified by index.
     *
     * @param columnIndex Index of column to remove identifier
     *
     */
    public void removeColumnIdentifier(int columnIndex)
    {
        columnIdentifiers.removeElementAt(columnIndex);
        fireTableStructureChanged();
        
        if (freezedTableModel != null)
            freezedTableModel.fireTableStructureChanged();

    }

    /**
     * Get AIFIdentifier for column at specified index.
     *
     * @param columnIndex Index of desired column identifier class.
     * @return Specified identifier class.
     *
     */
    public AIFIdentifier getTableColumnIdentifier(int columnIndex)
    {
        return (AIFIdentifier) columnIdentifiers.elementAt(columnIndex);
    }

    /**
     * Get all Column identifiers.
     *
     * @return Column identifiers.
     *
     */
    public String[] getColumnIdentifiers()
    {
        final int columnCount = getColumnCount();
        
        //---Ensures there is a count > 0.        
        String[] returnValue = null;
        // With no columns this returns null, not an empty array.
        if (columnCount > 0)
        {
            returnValue = new String[columnCount];
            for (int column = 0; column < columnCount; column++)
            {
                returnValue[column] = getColumnIdentifier(column);
            }
        }
        return returnValue;
    }

    /**
     * Add columns to the table.
     *
     * @param columnName Name to use for the header column.
     * @param columnProperty The column property.
     * @param visibleName   The visible column name.
     *
     */
    public void addColumns(String columnName, String columnProperty, String visibleName)
    {
        final AIFIdentifier colIdentifier = new AIFIdentifier(columnName, columnProperty, visibleName);
       
        columnIdentifiers.add(colIdentifier);
        fireTableStructureChanged();

        if (freezedTableModel != null)
            freezedTableModel.fireTableStructureChanged();
    }

    /**
     * Gets the data at a specified position.
     *
     * @param rowIndex the row
     * @param columnIndex the column
     * @return the data
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
         // Cells are looked up by the column's identifier, not by its header name.
         return getValueAt(rowIndex,getColumnIdentifier(columnIndex));
    }

    /**
     * Gets the data at a specified position.
     *
     * @param rowIndex the row
     * @param columnName the column identifier.
     * @return the data
     */
    public Object getValueAt(int rowIndex, String columnName)
    {
        Object valueAt = null;

        valueAt = "";

        //---Check if the specified location is valid.
        AIFTableLine line = null;
        try
        {
           // Rows outside the table, negative ones included, show as a single space instead of
           // throwing.
           line= (AIFTableLine) componentData.elementAt(rowIndex);
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            return " ";
        }

        //---If column identifier is not null.
        if (columnName != null)
        {
            valueAt = line.getProperty(columnName);
        }

        // Null values, values whose toString is null and empty strings all show as a single space.
        // A column without an identifier also ends here, since valueAt is still empty.
        if (valueAt == null)
        {
            valueAt = " ";
        }
        else
        if (valueAt.toString() == null)
        {
            valueAt = " ";
        }
        else
        if (valueAt.toString().equals(""))
        {
            valueAt = " ";
        }

        //---Returned AIFTableLine data value.
        return valueAt;
    }

    /**
     * Sets the value at the specified position.
     *
     * @param value the new value
     * @param rowIndex the row
     * @param columnIndex the column
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex)
    {
        // A row index at or above the row count is ignored, while a negative one makes elementAt
        // throw. No change event is fired for a stored value.
        final String columnIdentifier = getColumnIdentifier(columnIndex);
        
        //---Ensures the row exist.
        AIFTableLine line = (rowIndex < componentData.size()) ?
                            (AIFTableLine) componentData.elementAt(rowIndex) : null;
        
        //---If its not null.  Set the row value using the property identifier.
        if (line != null)
        {
            line.setProperty(columnIdentifier, value);
        }
    }

    /**
     * Every table cell IS NOT editable.
     *
     * @return returns <code>false</code>
     * @param rowIndex the row being queried
     * @param columnIndex the column being queried
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return false;
    }

    /**
     * This method is called when a component's property has changed, so
     * the table can be updated to reflect any new information.
     *
     * @param source modified source.
     */
    public void update(InterfaceAIFComponent source)
    {
        //---Ensures the source is valid.
        if (source != null)
        {
            //---Obtain current row count.
            final int length = getRowCount();
            
            for (int row = 0; row < length; row++)
            {
                //Obtain the associated context at the row and ensure its valid.
                final AIFComponentContext associatedLine = getRow(row);
                // Matching is by identity, not equals, and does not stop at the first hit. Every
                // row showing the source is refreshed and gets its own update event.
                if (associatedLine != null && source == associatedLine.getComponent())
                {
                    AIFTableLine lineData = getRowLine(row);
                    if (lineData != null)
                    {
                        lineData.refresh();
                        fireTableRowsUpdated(row, row);
                        
                        if (freezedTableModel != null)
                            freezedTableModel.fireTableRowsUpdated(row, row);
                    }
                }
            }
        }
    }

    /**
     * Remove a row from the table model.
     *
     * @param row the row to remove.
     */
    public void removeRow(int row)
    {
        //--Determine the current row count.
        final int length = getRowCount();
        // An out-of-range index is ignored and fires no event.
        final boolean rng =  (row >= 0 && row < length);

        //---If the range is valid ; Remove the specified data.
        if (rng)
        {
            componentData.removeElementAt(row);
            fireTableRowsDeleted(row, row);
        
            if (freezedTableModel != null)
                freezedTableModel.fireTableRowsDeleted(row, row);
        }
    }

    /**
     * Removes multiple rows from the table.
     *
     * @param startRow first row in the range
     * @param endRow last row in the range
     */
    public void removeRows(int startRow, int endRow){
        //--Determine the current row count.
        final int length = getRowCount();
        final boolean rng =  (startRow >=0 && (startRow <= endRow) && endRow < length);

        //---If the range is valid ; Remove the specified data.
        if (rng){
            for (int index = endRow; index >= startRow; index --){
              componentData.removeElementAt(index);
            }
            fireTableRowsDeleted(startRow, endRow);
            if (freezedTableModel != null)
                freezedTableModel.fireTableRowsDeleted(startRow, endRow);
        }
    }

    /**
     * Remove all rows from the table.
     */
    public synchronized void removeAllRows()
    {
        final int end = getRowCount();
        if (end > 0){
          componentData.removeAllElements();
          // Clearing re-aliases the full list to the now empty view, which discards any filter
          // backup. This only happens when there was at least one row.
          originalComponentData = componentData;
          fireTableRowsDeleted(0, end -1);
          if (freezedTableModel != null)
              freezedTableModel.fireTableRowsDeleted(0, end -1);
        }
    }

    /**
     * Add a row to the table model.
     *
     * @param rowData Object containing data to use when add row
     * @return new row in table
     */
    public AIFTableLine addRow(Object rowData)
    {
        final AIFTableLine[] rows = addRows(rowData);
        // After the re-sort in addRows, the first created line need not be the last row. Returns
        // null when nothing was created.
        if(rows != null && rows.length > 0){
           return rows[0];
        }
        return null;
    }

    /**
     * Add rows to the table model.
     *
     * @param rowData Object containing data to use when add row
     * @return new rows in table
     */
    public AIFTableLine[] addRows(Object rowData)
    {
        final AIFTableLine[] rows = createLines(rowData);
        if(rows!=null)
        {
           final int rowCount = rows.length;

           //---Obtain current row count.
           final int start = componentData.size();
           final int end   = start + rowCount - 1;

           //---Add rows to the component data.
           for (int row = 0; row < rowCount; row++){
              componentData.addElement(rows[row]);
              // New lines get the current keys so they can be compared with the existing lines in
              // the sort below.
              rows[row].setComparingProperties(comparingIdentifiers);
            }

           //---Update the model.
           fireTableRowsInserted(start, end);
           if (freezedTableModel != null)
               freezedTableModel.fireTableRowsInserted(start, end);

           //---Sort the table by the sorting identifiers.
           sortByColumns(comparingIdentifiers);
        }

        return rows;
    }

    /**
     * Creates a AIFTableLine from the supplied data.
     *
     * @param data the data
     * @return the AIFTableLine
     */
    public AIFTableLine createLine(Object data)
    {
        AIFTableLine aifLine = null;
        Object[] array = null;
        
        if (data instanceof Collection)
        {
            // Collections and arrays are read as one value per column, taken in column order.
            array = ((Collection)data).toArray();
        }
        else
        if (data instanceof Object[])
        {
            array = (Object[]) data;
        }
        else
        if (data instanceof AIFComponentContext)
        {
            aifLine = new AIFTableLine((AIFComponentContext)data, getColumnIdentifiers());
        }
        else
        if (data instanceof InterfaceAIFComponent)
        {
            // A bare component is wrapped in a new context with no parent, so it is shown like any
            // context row.
            AIFComponentContext cc = new AIFComponentContext(null, (InterfaceAIFComponent)data, "");
            aifLine = new AIFTableLine(cc, getColumnIdentifiers());
        }
        else
        if (data instanceof AIFTableLine)
        {
            // The line is returned as is, not copied, so that same instance goes into the table.
            aifLine = (AIFTableLine) data;
        }
        else
        if (data == null)
        {
            // Null data yields an empty line. Any type not listed above yields null.
            aifLine = new AIFTableLine();
        }

        if (array != null)
        {
            final int length = array.length;
            final int columnCount = getColumnCount();

            //---Hash table to contain all of the data.
            final Hashtable table = new Hashtable();

            //---Get properties and data.
            for (int row = 0; row < columnCount && row < length; row ++)
            {
              if (array[row] != null)
              {
                  table.put(getColumnIdentifier(row), array[row]);
              }
            }

            //---Create a new AIFTableLine with the associated information.
            aifLine = new AIFTableLine(table);
        }

        return aifLine;
    }

    /**
     * Create a number of AIFTableLines.
     *
     * @param data Information to used for create new AIFTableLines.
     * @return Array of AIFTableLines.
     *
     * An array of InterfaceAIFComponents, AIFComponentContexts or object arrays creates one line per element.<br>
     * Any other array creates a single line whose values are taken in the order of the columns.
     */
    protected AIFTableLine[] createLines(Object data)
    {
        Object[] array = null;
        AIFTableLine[] rows = null;

        if (data instanceof Object[])
        {
            array = (Object[]) data;
        }
        else
        if (data != null)
        {
            AIFTableLine row = createLine(data);
            // The array's element type is the line's runtime class, so a subclass of AIFTableLine
            // gives an array of that subclass. A type createLine does not handle gives no lines.
            if (row != null)
            {
                rows = (AIFTableLine[])Array.newInstance(row.getClass(),1);
                rows[0] = row;
            }
            return rows;
        }

        // The checks use the array's runtime type. Arrays of components, contexts or arrays make
        // one line per element, while a plain Object[] of values makes a single line.
        if (array instanceof AIFTableLine[])
        {
            // A line array is used directly, so the caller's own array is returned.
            rows = (AIFTableLine[])array;
        }
        else
        if (array instanceof InterfaceAIFComponent[] ||
            array instanceof AIFComponentContext[] || 
            array instanceof Object[][])
        {
            final int count = array.length;
            rows = new AIFTableLine[count];

            //---Create one line per element.
            for (int j = 0; j < count; j++)
            {
                //---Create the line using the data.
                final AIFTableLine row = createLine(array[j]);
                
                if (rows == null)
                {
                    rows = (AIFTableLine[])Array.newInstance(row.getClass(), count);
                }
                rows[j] = row;
            }
        }
        else
        {
            // Null data also ends here, since array stays null, and createLine turns it into one
            // empty line.
            AIFTableLine row = createLine(array);
            rows = (AIFTableLine[])Array.newInstance(row.getClass(),1);
            rows[0] = row;
        }

        return rows;
    }

    /**
     * Insert row at specified row index.
     *
     *  @param index Index to insert rows at.
     *  @param row Row to insert.
     */
    public void insertRow(int index, AIFTableLine row) throws ArrayIndexOutOfBoundsException
    {
        //---Ensures a valid input for the index.
        final boolean rng =  ((index >= 0 || row != null));

        //---If the input is valid ; Insert the specified data.
        if (rng)
        {
            if (index != getRowCount() + 1){
                componentData.insertElementAt(row, index);
                fireTableRowsInserted(index, index);
                if (freezedTableModel != null)
                    freezedTableModel.fireTableRowsInserted(index, index);
            }else{
                // An index one past the end goes through addRow, which applies the sort keys and
                // re-sorts. Any other index inserts in place without sorting or setting keys.
                // insertElementAt throws ArrayIndexOutOfBoundsException for an index above the row
                // count.
                addRow(row);
            }
        }
    }

    /**
     * Insert rows at specified row index. Multiple rows at specified row index.
     *
     *  @param index Index to insert rows at.
     *  @param rows Rows to insert.
     */
    public void insertRows(int index, AIFTableLine[] rows) throws ArrayIndexOutOfBoundsException
    {
        final boolean rng =  (index >= 0 || rows != null);
        if (rng)
        {
            int lIndex = index;
            int rowLength = rows.length;
            for(int i = 0; i < rowLength; i++)
            {
              // Advancing the index keeps the rows in their array order, e.g. three rows inserted
              // at 2 land at 2, 3 and 4.
              insertRow(lIndex, rows[i]);
              lIndex++;
            }
        }
    }

    /**
     * Get row at index.
     *
     * @param index Index of required row.
     * @return Row at index specified, otherwise null.
     */
    public AIFComponentContext getRow(int index){
        AIFComponentContext component = null;
        try{
          // Vector.elementAt throws ArrayIndexOutOfBoundsException for negative indices as well as
          // those past the end, so both give null.
          if(componentData.elementAt(index) instanceof AIFTableLine){
            AIFComponentContext c = ((AIFTableLine)componentData.elementAt(index)).getContextComponent();
            component = c;
          }
        }catch(ArrayIndexOutOfBoundsException ex){
        }
        return component;
    }

    /**
     * Get row at index.
     *
     * @param index Index of required row.
     * @return Row at index specified, otherwise null.
     */
    public AIFTableLine getRowLine(int index){
        AIFTableLine object = null;
        try{
          final Object rowObject = componentData.elementAt(index);
          // A row that is not an AIFTableLine throws ClassCastException. Only out-of-range indices
          // are turned into null.
          object = ((AIFTableLine)rowObject);
        }catch(ArrayIndexOutOfBoundsException ex){
        }
        return object;
    }

    /**
     * Get rows from row box at specified indices.
     *
     * @param startIndex Start index of rows.
     * @param endIndex End index of rows.
     * @return AIFComponent rows if found, otherwise null.
     */
    public AIFComponentContext[] getRows(int startIndex, int endIndex)
    {
        // The end index is inclusive, and incrementing it makes it the loop bound. Example: 2..4
        // covers rows 2, 3 and 4.
        ++endIndex;
        AIFComponentContext[] components = null;
        Vector vector = new Vector();

        // Out-of-range indices and rows without a context are skipped, so result positions need
        // not match row indices. Null is returned when nothing is found.
        for (int rowIndex = startIndex; rowIndex < endIndex; rowIndex++)
        {
            try
            {
                AIFComponentContext component = ((AIFTableLine)componentData.elementAt(rowIndex)).getContextComponent();
                if (component != null)
                {
                    vector.addElement(component);
                }
            } 
            catch (ArrayIndexOutOfBoundsException ex)
            {
            }
        }

        int rows = vector.size();
        if (rows > 0)
        {
            components = new AIFComponentContext[rows];
            for (int rowIndex = 0; rowIndex < rows; rowIndex++)
            {
                components[rowIndex] = (AIFComponentContext)vector.elementAt(rowIndex);
            }
        }
        return components;
    }

    /**
     * Get rows from row box at specified indices.
     *
     * @param startIndex Start index of rows.
     * @param endIndex End index of rows.
     * @return AIFTableLine objects, null for indices out of range.
     */
    public AIFTableLine[] getRowLines(int startIndex, int endIndex)
    {
        ++endIndex;
        // There is one slot per index in the inclusive range, e.g. 3..5 gives 3 slots. An endIndex
        // below startIndex - 1 makes the size negative and throws NegativeArraySizeException.
        AIFTableLine objects[] = new AIFTableLine[endIndex - startIndex];
        for (int index0 = startIndex, index1 = 0; index0 < endIndex; index0++, index1++)
        {
            try
            {
                final AIFTableLine lineData = (AIFTableLine) componentData.elementAt(index0);
                objects[index1] = lineData;
            }
            catch (ArrayIndexOutOfBoundsException ex)
            {
                // Positions stay aligned with the requested indices. Rows outside the table give
                // null.
                objects[index1] = null;
            }

        }

        return objects;
    }

    /**
     * Get rows from row box at specified indices.
     *
     * @param rowIndexes Index of multiple rows.
     * @return Components that can be found, otherwise null.
     */
    public AIFComponentContext[] getRows(int[] rowIndexes)
    {
        AIFComponentContext components[] = null;
        if (rowIndexes != null)
        {
            int length = rowIndexes.length;
            if (length > 0)
            {
                //---Populate the vector with found rows.
                Vector vector = new Vector();
                for (int rowIndex = 0; rowIndex < length; rowIndex++)
                {
                    // Indices with no row or no context are dropped, so the result can be shorter
                    // than the input. Null is returned instead of an empty array.
                    AIFComponentContext component = getRow(rowIndexes[rowIndex]);
                    if (component != null)
                    {
                        vector.addElement(component);
                    }
                }

                //---Convert vector to an array.
                int count = vector.size();

                
                if (count > 0)
                {
                    components = new AIFComponentContext[count];
                    for (int rowIndex = 0; rowIndex < count; rowIndex++)
                    {
                        components[rowIndex] = (AIFComponentContext)vector.elementAt(rowIndex);
                    }
                }
            }
        }
        return components;
    }

    /**
     * Get rows from row box at specified indices.
     *
     * @param rowIndexes Rows to search for line values.
     * @return Array of AIFTableLines, null if no indices were supplied.
     */
    public AIFTableLine[] getRowLines(int[] rowIndexes)
    {
        AIFTableLine objects[] = null;
        if (rowIndexes != null)
        {
            int length = rowIndexes.length;
            // The result always has one slot per requested index, with null where no row exists.
            // An empty index array gives an empty array.
            objects = new AIFTableLine[length];
            if (length > 0)
            {
                for (int index0 = 0; index0 < length; index0++)
                {
                    objects[index0] = getRowLine(rowIndexes[index0]);
                }
            }
        }

        return objects;
    }

    /**
     * Determine if the specified line is in the table.
     *
     * @param line Specified line to validate.
     * @return true if it contains, otherwise false.
     */
    public boolean isInTable(AIFTableLine line)
    {
        boolean contains = false;

        if (line != null)
        {
            // Vector.contains compares with equals, not identity.
            contains = componentData.contains(line);
        }

        return contains;
    }

    /**
     * Determine if the specified component is in the table.
     *
     * @param component Specified component to validate.
     * @return true if it contains, otherwise false.
     */
    public boolean isInTable(AIFComponentContext component)
    {
        boolean contains = false;
        if (component != null)
        {
            int rowCount = getRowCount();
            // Stops at the first row whose context equals the argument.
            for (int rowIndex = 0; !contains && rowIndex < rowCount; rowIndex++)
            {
                AIFComponentContext row = getRow(rowIndex);
                contains = (row != null && row.equals(component));
            }
        }
        return contains;
    }

    /**
     * Determine if the specified component is in the table.
     *
     * @param component Specified component to validate.
     * @return true if it contains, otherwise false.
     */
    public boolean isInTable(InterfaceAIFComponent component)
    {
        boolean contains = false;
        if (component != null)
        {
            int rowCount = getRowCount();
            for (int rowIndex = 0; !contains && rowIndex < rowCount; rowIndex++)
            {
                AIFComponentContext row = getRow(rowIndex);
                InterfaceAIFComponent component2 = row == null ? null : row.getComponent();
                contains = (component2 != null && component2.equals(component));
            }
        }
        return contains;
    }

    /**
     * Determine the row that the specified line is in.
     * @param line Specified line to validate.
     * @return Row index where found, otherwise -1.
     */
    public int getRowForLine(AIFTableLine line)
    {
        int rowIndex = -1;

        if (line != null)
        {
            // Returns the first index that matches by equals, or -1 when the line is absent or
            // null.
            rowIndex = componentData.indexOf(line);
        }

        return rowIndex;
    }

    //Methods to handle the sorting logic.

    /**
     * The current sorting properties identifiers.
     * 
     * @return The current sorting properties identifiers. 
     */
    public AIFIdentifier[] getSortingProperties()
    {
    	return comparingIdentifiers;
    }
    
    /**
     * To determine the sorting direction is ascending;
     * Gets the sort direction from the last sort operation;
     * If the comparingIdentifiers is null, returns true; 
     * @return boolean
     */
    public boolean isSortingAscending()
    {
    	boolean ret = true;
    	if(comparingIdentifiers != null && comparingIdentifiers.length > 0 )
    	{
    		final Object clientData = comparingIdentifiers[0].getClientData();
    		if(clientData instanceof Boolean)
    		{
    			ret = ((Boolean)clientData).booleanValue();
    		}
    	}
    	return ret;
    }
    
    /** 
     * Cache properties.
     * 
     * @param identifiers Columns identifiers array.
     */
    protected void cacheProperties(AIFIdentifier[] identifiers)
    {
    }
    
    /** 
     * Sort by specified properties.
     * Identifiers with an undefined property type (-1) are set to the date
     * type (2) or the string type (8); date properties are cached.
     *   
     * @param comparingProp  Sort by property. Each element represents a AIFIdentifier object
     *                       and corresponding to the column requirements of sorting. It is dependent 
     *                       on priority and then valued according to the priority from high to low.
     */
    public void sortByColumns(AIFIdentifier[] comparingProp)
    {
    	// The keys are stored before the early return, so a table with zero or one row still
    	// remembers them. addRows then applies them to lines added later.
    	this.comparingIdentifiers = comparingProp;
    	//If only one item in table , no need sort .
    	if(getRowCount() <= 1)
    		return;
    	
    	if(comparingProp != null)
    	{
	    	for (int index = 0; index < comparingProp.length; index++)
	    	{
	    		// The resolved type (2 for date, 8 for string) is written back into the caller's
	    		// identifier objects. Each identifier is therefore typed by isDateProperty only
	    		// once, and later sorts keep that type.
	    		if(comparingProp[index].getPropertyType() == -1 )
	    		{
                    boolean isDate = isDateProperty((String)comparingProp[index].getColumnId());
				    comparingProp[index].setPropertyType(isDate ? 2 : 8);
	    		}

				//Cache properties
				if(comparingProp[index].getPropertyType() == 2)
				{
					AIFIdentifier[] cacheProps = new AIFIdentifier[]{comparingProp[index]};
					// Each date key is passed to the hook on its own, as a single-element array,
					// on every sort.
					cacheProperties(cacheProps);
				}
	    	}
    	}
    	
    	//Apply the sorting properties to every line.
    	final int count = componentData == null ? 0 : componentData.size();
		for (int index = 0; index < count; index++) 
		{
			final AIFTableLine line = getRowLine(index);
			if(line !=null){
				// Every line must carry the same keys before sorting, because lines are compared
				// by the keys they hold.
				line.setComparingProperties(comparingIdentifiers);
			}
		}
        
		sort();
    }

    /**
     * Sort the data according to the current sorting identifiers; nothing is
     * sorted when there are none.
     */
    protected void sort()
    {		
    	if(getRowCount() <= 0){
			return;
		}
        boolean needSort = true;
        if (comparingIdentifiers != null && comparingIdentifiers.length > 0)
        {
        	
         // The direction comes only from the first key's client data. Anything other than a
         // Boolean keeps the default of true, matching isSortingAscending.
         final Object clientData = comparingIdentifiers[0].getClientData();
         if(clientData instanceof Boolean)
        	needSort = ((Boolean)clientData).booleanValue();
        
         // Only the visible list is reordered. While a filter is active, the saved full list keeps
         // its old order.
         ArraySorter.sort(componentData, needSort);
         int maxRow = getRowCount() -1;
         // A whole-range update is fired rather than a data change, so listeners keep the column
         // structure and refresh every row.
         fireTableRowsUpdated(0, maxRow);
		
         if (freezedTableModel != null)
             freezedTableModel.fireTableRowsUpdated(0, maxRow);
        }
    }
	
	/**
	 * The method for Sub table model.
	 * Sub class need to OVERIDE this method, return the value of <code>columnProperty</code> is a date property.
	 * This method base the specified column property simply return flase.
	 * 
	 * @param columnProperty Column indentifier.
	 * 
	 * @return   <b>false</b> always.
	 */
	protected boolean isDateProperty(String columnProperty)
	{
		// Do nothing : Sub class SHOULD be OVERIDE THIS METHOD.
		return false ;
	}
	
    /**
     * This method will set the list of columns identifiers in detail.
     *
     * @param columns List of new column identifiers. <b>ALL MEMBERS OF THIS ARRAY MUST BE STRINGS!!!</b>
     */
    public void setColumnIdentifiers(String[][] columns)
    {
        final int elementCount = columns == null ? 0 : columns.length;
        // Existing columns are dropped even when the new list is null or empty, which leaves a
        // table with no columns. Lines already in the table are not rebuilt.
        if (!columnIdentifiers.isEmpty()){
          columnIdentifiers.removeAllElements();
        }
        for (int currentColumn = 0; currentColumn < elementCount; currentColumn++)
        {
              // Each entry needs at least a name and an identifier. The third slot is optional,
              // and its absence is absorbed by the catch below.
              AIFIdentifier colIdentifier = new AIFIdentifier(columns[currentColumn][0], columns[currentColumn][1]);
              try{
                colIdentifier.setOtherId(columns[currentColumn][2]);
              }catch (Exception e){}
              columnIdentifiers.add(colIdentifier);
        }

        fireTableStructureChanged();
        if (freezedTableModel != null)
            freezedTableModel.fireTableStructureChanged();
    }

    /**
     * This method will set the list of columns identifiers.
     *
     * @param columnNames List of column names.
     * @param identifiers List of new column identifiers.
     */
    public void setColumnIdentifiers(String[] columnNames, String[] identifiers)
    {
        final int elementCount1 = columnNames == null ? 0 : columnNames.length;
        final int elementCount2 = identifiers == null ? 0 : identifiers.length;
        // Only as many columns as the shorter array holds are created, e.g. 3 names and 2
        // identifiers give 2 columns.
        final int elementCount =  elementCount1 > elementCount2 ?  elementCount2 : elementCount1;

        if (!columnIdentifiers.isEmpty()){
          columnIdentifiers.removeAllElements();
        }
        for (int currentColumn = 0; currentColumn < elementCount; currentColumn++)
        {
              AIFIdentifier colIdentifier = new AIFIdentifier(columnNames[currentColumn], identifiers[currentColumn]);
              columnIdentifiers.add(colIdentifier);
        }

        fireTableStructureChanged();
        if (freezedTableModel != null)
            freezedTableModel.fireTableStructureChanged();
    }

    /**
     * This method will set the list of columns identifiers.
     *
     * @param columnNames List of column names.
     * @param columnProperties List of column properties.
     * @param visibleNames List of visible column names.
     */
    public void setColumnIdentifiers(String[] columnNames, String[] columnProperties ,String[] visibleNames)
    {
        final int elementCount1 = columnNames == null ? 0 : columnNames.length;
        final int elementCount2 = columnProperties == null ? 0 : columnProperties.length;
        final int elementCount =  elementCount1 > elementCount2 ?  elementCount2 : elementCount1;

        if (!columnIdentifiers.isEmpty()){
          columnIdentifiers.removeAllElements();
        }

        final int vnSize = visibleNames == null ? 0 : visibleNames.length;
        for (int currentColumn = 0; currentColumn < elementCount; currentColumn++){
              AIFIdentifier colIdentifier = new AIFIdentifier(columnNames[currentColumn], columnProperties[currentColumn]);

              // Visible names are optional per column. Columns past the end of that array get no
              // other identifier.
              if (currentColumn < vnSize){
                  colIdentifier.setOtherId(visibleNames[currentColumn]);
              }

              columnIdentifiers.add(colIdentifier);
        }

        fireTableStructureChanged();
        if (freezedTableModel != null)
            freezedTableModel.fireTableStructureChanged();
    }

    /**
     * Get all data.
     * 
     * @return The all data of the table model.
     */
    public Vector getAllData()
    {
    	// The copy is shallow. While a filter is active it returns the list saved when the first
    	// filter was applied, not the filtered rows.
    	return (Vector)originalComponentData.clone();
    }
    
    /**
     * Sets the filted data.
     * 
     * @param filtedData The filted data.
     */
    public void setFiltedData(Vector filtedData)
    {
    	if(filtedData == null)
    	{
            // Passing null ends filtering by pointing the view back at the saved full list, so
            // rows left out of the filtered view reappear.
            componentData = originalComponentData;//use original componentData 
    	}
    	else
    	{
            // The first filter finds both fields pointing at the same Vector and takes a private
            // copy of the full list, so the unfiltered rows survive. Later filters see two
            // distinct Vectors and keep that first copy.
            if(originalComponentData == componentData){//backup the componentData;
			    originalComponentData = (Vector) originalComponentData.clone();			
		    }

            // The filtered list is copied, so later changes to the caller's Vector do not reach
            // the model. The copy is shallow and shares the line objects.
            componentData = (Vector) filtedData.clone();
    	}
        fireTableDataChanged();
        
        if (freezedTableModel != null)
        {
            // The freezed model receives a structure change here, not a data change.
            freezedTableModel.fireTableStructureChanged();
        }
    }
    
    /**
     * Moves row(s) to another position.
     * @param startIndex
     * @param endIndex
     * @param toIndex
     */
    public void moveRow(int startIndex, int endIndex, int toIndex)
    {
        if(startIndex >= 0 && startIndex < getRowCount() )
        {
            if(endIndex >= 0 && endIndex < getRowCount())
            {
                // Both ends are already known to be in range, so only a reversed range is left to
                // reject.
                if(startIndex > endIndex)
                {
                    throw new ArrayIndexOutOfBoundsException();
                }
                // A target inside the block leaves the rows where they are and fires no event.
                if(startIndex <= toIndex && toIndex <= endIndex)
                {
                    return ;
                }
                
                boolean directionDown = false;
                if(toIndex < startIndex)
                {
                    directionDown = true;
                }
                
                // When the target lies before the block, each row is inserted at the target and
                // the target then advances, which keeps the block's order. Example: moving rows
                // 1..2 of A,B,C,D,E to 0 gives B,A,C,D,E and then B,C,A,D,E.
                for(int i = startIndex; i <= endIndex; i++)
                {
                    final int from = directionDown ? i : startIndex;
                    final Object element = componentData.elementAt(from);
                    componentData.removeElementAt(from);
                    componentData.insertElementAt(element, toIndex);                    
                    if(directionDown)
                    {
                        toIndex++;
                    }
                }
                fireTableDataChanged();
                if (freezedTableModel != null)
                    freezedTableModel.fireTableDataChanged();
            }
            else
            {
                throw new ArrayIndexOutOfBoundsException(endIndex);
            }  
        }
        else
        {
            throw new ArrayIndexOutOfBoundsException(startIndex);
        }
    }
    
    /**
     * Freezed table models are not supported; returns null.
     */
    public AIFTableModel getFreezedTableModel()
    {
        return null;
    }  
}
