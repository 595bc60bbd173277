package com.velnerix.aif.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.Registry;
import com.velnerix.util.UpDownArrow;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Every row operation goes through dataModel. The session, once known, runs sorting and bulk adds
 * as queued operations.
 */
public class AIFTable extends JTable 
{
    public AIFTableModel dataModel;
    public boolean bSorted = true;
    public AbstractAIFSession session = null;
    protected Icon ascendingIcon;
    protected Icon descendingIcon;
    
	private static final int ASCENDING = 0;
    private static final int DESCENDING = 1;
	private Registry r;
	protected int charWidth;
	protected int[] currentColumnWidths = null;
	protected String[] currentColumnNames = null;
	protected MouseAdapter listMouseListener;


    public AIFTable()
    {
        super();
        // super() installs JTable's default model. This replaces it and sets dataModel, which
        // every row method here reads.
        setModel(new AIFTableModel());
        initialization();
    }

	public AIFTable(String[] tableHeader, String[] internalNames)
	{
		super();
        setModel(new AIFTableModel(tableHeader));
        initialization();
	}

    public AIFTable(String[] tableHeader)
    {
        super();
        setModel(new AIFTableModel(tableHeader));
        initialization();
    }

    /**
     * Only this overload keeps dataModel in step. Passing a plain TableModel reaches
     * JTable.setModel and leaves dataModel unchanged.
     */
    public void setModel(AIFTableModel anAIFTableModel)
    {
        dataModel = anAIFTableModel;
        super.setModel(dataModel);
    }

    protected void initialization()
    {
        // With auto-resize off, widths set in characters are kept rather than stretched to fill
        // the viewport.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        r = Registry.getRegistry("com.velnerix.aif.common.common");

        ascendingIcon = new UpDownArrow(ASCENDING);
        descendingIcon = new UpDownArrow(DESCENDING);
        setTableHeader( new JTableHeader(getColumnModel()) {
           public String getToolTipText(MouseEvent e) {
              String tip = null;
              java.awt.Point p = e.getPoint();
              int index = columnAtPoint(p);
              int realIndex = convertColumnIndexToModel(index);

              if (realIndex >=0 ) {
                TableColumn TC=null;
                TC = getColumnModel().getColumn(index);
                int width = TC.getWidth();
                tip=AIFTable.this.getColumnName(index);
                if (tip != null) {
                  // A tooltip appears only when the column is narrower than its name plus 4
                  // pixels. For example, a 60-pixel name shows a tip in a 63-pixel column but not
                  // in a 64-pixel one.
                  if (width < (getFontMetrics(getFont()).stringWidth(tip)+4))
                     return tip;
                }
              }
              return null;
           }

           protected void processMouseEvent(MouseEvent e)
           {
               // Clearing the dragged column before the event is handled stops the right and
               // middle buttons from moving columns.
               if (!SwingUtilities.isLeftMouseButton(e))
                 super.setDraggedColumn((TableColumn)null);
               super.processMouseEvent(e);
           }
        });
    }

	/**
	 * This method will try to set the columns widths for a table to
	 * sizes in colWidths[] - based on how many characters are in each.
	 * FontMetrics.charWidth is used, so the method should be called AFTER
	 * the setFont() is called for the table.
	 *
	 * @param colWidths String array of widths (in characters)
	 * Column order in the colWidths array should match column order in table.
	 */
	public void setColumnWidths(String[] colWidths)
	{
		DefaultTableColumnModel tcl = (DefaultTableColumnModel)this.getColumnModel();

		TableColumn tc = null;
		FontMetrics metrics = this.getFontMetrics(this.getFont());
		// The character width is the average of 'w' and 'i'. For example, 10 and 4 pixels give 7,
		// so a width entry of "12" becomes 84 pixels.
		charWidth = (metrics.charWidth('w') + metrics.charWidth('i'))/2;

		int numCols = tcl.getColumnCount();
		for (int ii = 0; ii < numCols; ii++)
		{
			tc = tcl.getColumn(ii);
			try
			{
				tc.setPreferredWidth(Integer.valueOf(colWidths[ii]).intValue() * charWidth);
			}
			catch (Exception e)
			{
				// Missing or malformed widths leave the column as it is.
			}
		}

		// The snapshot reads getWidth, the current width, not the preferred width just set.
		// Integer division truncates, so 90 pixels at 7 per character records 12.
		currentColumnNames = new String[numCols];
		currentColumnWidths = new int[numCols];
		for (int ii = 0; ii < numCols; ii++)
		{
			// columnWidth is in pixels, and need to draw it
			// in characters (the units of our Registry entries).

			int columnWidth = tcl.getColumn(ii).getWidth();
			currentColumnWidths[ii] = columnWidth/charWidth;
			currentColumnNames[ii] = this.getColumnName(ii);
		}
	}

	/**
     * Method to return the column width (in characters) as an integer
     * @param column Column we want width for (0, 1, 2, ... )
     * @return column width in characters
     */

    public int getColumnWidthInt(int column)
    {
        DefaultTableColumnModel tcl = (DefaultTableColumnModel)this.getColumnModel();

        // A charWidth set earlier is reused. It comes from 'w' and 'i' or from 'W' and 'a',
        // depending on which method set it first.
        if (charWidth <= 0)
		{
            FontMetrics metrics = this.getFontMetrics(this.getFont());
            charWidth = (metrics.charWidth('W') + metrics.charWidth('a'))/2;
		}
        // The column index is a view index.
        int columnWidth = tcl.getColumn(column).getWidth();
        return (columnWidth/charWidth);
    }

	public String getColumnWidth(int column)
    {
        String wid = null;
        int col = this.getColumnWidthInt(column);
        if (col >= 0)
            wid = col + "";
        return wid;
    }

    public Object getColumnID(int column)
    {
        TableColumnModel tcl = this.getColumnModel();
        Object colID = null;
        TableColumn tc = tcl.getColumn(column);
        if (tc != null)
        {
            colID = tc.getIdentifier();
        }
        return colID;
    }

	/**
	 * Set the lines that are selected on the display
	 * @param aLine
	 * The lines to be selected
	 */

    public void setSelected(AIFTableLine aLine[])
    {
	    if (aLine == null || aLine.length < 0)
			return;

        int count = aLine.length;
        int index;
        ListSelectionModel lsm = this.getSelectionModel();
        // Any previous selection is replaced. Lines that are not in the table are skipped, and the
        // table scrolls to each match in turn, so the last match found ends up visible.
        lsm.clearSelection();

        for (int ii = 0; ii < count; ii++)
		{
            index = this.getRowForLine(aLine[ii]);
            if (index >= 0)
			{
                lsm.addSelectionInterval(index, index);
                Rectangle cellRect = this.getCellRect(index, 0, true);
                this.scrollRectToVisible(cellRect);
			}
		}
	}

    public void setSelected(int aRow)
	{
        int nRows = this.getRowCount();
        // Out-of-range rows are ignored. This is what makes selecting an absent line, row -1, a
        // no-op.
        if (aRow >= 0 && aRow < nRows)
        {
            ListSelectionModel lsm = this.getSelectionModel();
            lsm.setSelectionInterval(aRow, aRow);
        }
	}

	/**
	 * Set the lines that are selected on the display
	 * @param aLine
	 * The line to be selected
	 */

	public void setSelected(AIFTableLine aLine)
	{
		this.setSelected(this.getRowForLine(aLine));
	}

	/**
	 * Method to create an AIFTableLine through the data model.
	 * 
	 * @param object The object (usually a Component). If null, then it will just create blank line
	 * @return An AIFTableLine.
	 */
	public AIFTableLine createLine(Object object)
	{
		return dataModel.createLine(object);
	}

	/**
	 * Method to create AIFTableLines from an object (a Component) through the data model.
	 * 
	 * @param object The object (usually a Component) to get lines for. 
	 * @return An array of AIFTableLines
	 */ 
	public AIFTableLine[] createLines(Object object)
	{
		return dataModel.createLines(object);
	} 

	public void addEmptyRow()
	{
		this.addRow(this.createLine(null));
	}

	public AIFTableLine addRow(Object aObject)
	{
		AIFTableLine newLine = dataModel.addRow(aObject);
		// The session is taken from the first added row that has a component. Once set, it is
		// never replaced here.
		if (session == null && newLine != null)
		{
			InterfaceAIFComponent component = newLine.getComponent();
			if (component != null)
				session = component.getSession();
		}
		return newLine;
	}

	public void addRows(final Object linesToAdd)
	{
			// The rows are added asynchronously, so they are not yet in the table when this method
			// returns.
			AbstractAIFOperation op = new AbstractAIFOperation()
			{
				public void executeOperation() throws Exception
				{
					JPanel applicationPanel = null;
					// While rows are added, the application panel shows a wait cursor. It is reset
					// on both the normal path and the exception path.
					if( session != null )
					{
						applicationPanel = session.getCurrentApplication().getApplicationPanel();
						if( applicationPanel!=null )
						{
							applicationPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						}
					}
					
					try
					{
						AIFTableLine[] lines = dataModel.addRows(linesToAdd);
			
						// (Re)try to get a session for this table
						int nlines = 0;
						// Lines are scanned only while no session is known, and the scan stops at
						// the first component that supplies one.
						if (session == null && lines != null)
							nlines = lines.length;
						int ii=0;
						while (session == null && ii < nlines)
						{
							InterfaceAIFComponent component = lines[ii++].getComponent();
							if (component != null)
								session = component.getSession();
						}

			            if( applicationPanel!=null )
			            	applicationPanel.setCursor(Cursor.getDefaultCursor());
					}
					catch( Exception e )
					{
						e.printStackTrace();
			            if( applicationPanel!=null )
			            	applicationPanel.setCursor(Cursor.getDefaultCursor());
					}
				}
			};
			// Without a session, the operation runs on the event dispatch thread.
			if (session != null)
			{
				session.queueOperation(op);
			}
			else
			{
				javax.swing.SwingUtilities.invokeLater(op);
			}
	}

    public void insertRow(int position, AIFTableLine inpLine) 
		throws ArrayIndexOutOfBoundsException
	{
        dataModel.insertRow(position, inpLine);
		if (session == null && inpLine != null)
		{
			InterfaceAIFComponent component = inpLine.getComponent();
			if (component != null)
				session = component.getSession();
		}
	}

    public void insertRows(int position, AIFTableLine[] inpLines) 
		throws ArrayIndexOutOfBoundsException
	{
        dataModel.insertRows(position, inpLines);
		// Only the first inserted line is consulted for a session.
		if (session == null && inpLines != null && inpLines.length >= 1)
		{
			InterfaceAIFComponent component = inpLines[0].getComponent();
			if (component != null)
				session = component.getSession();
		}
	}

    public synchronized void clear()
    {
	    // Unlike removeAllRows, this leaves the sort icons in the headers.
	    clearSelection();
        dataModel.removeAllRows();
		validate();
		repaint();
    }

    public void remove (InterfaceAIFComponent aComponent)
    {
        if (aComponent != null)
        {
            int nRows = this.getRowCount();
            InterfaceAIFComponent rowComponent;
            // The loop walks backwards so that removing a row does not shift rows not yet visited.
            // Every row whose component equals aComponent is removed.
            for (int ii = nRows - 1; ii >= 0; ii--)
            {
                rowComponent = this.getRowComponent(ii);
                if (aComponent.equals(rowComponent))
                    this.removeRow(ii);
            }
        }
    }

	public void removeRow(int aRow)
	{
        dataModel.removeRow(aRow);
	}

	public void removeRows(int minRow, int maxRow)
	{
        dataModel.removeRows(minRow, maxRow);
	}

	public void removeAllRows()
	{
		// Sort icons are cleared along with the rows.
		clearHeaders();
	    clearSelection();
        dataModel.removeAllRows();
		this.revalidate();
	}

	public void update(InterfaceAIFComponent aComponent)
	{
        dataModel.update(aComponent);
	}

	public AIFComponentContext getRow(int index)
	{
		return dataModel.getRow(index);
	}
	
	public Object[] getRowData(int iRow)
	{
		Object rowData[];
		int nCol = this.getColumnCount();

		// An out-of-range row gives null. String cells are returned trimmed.
		if (iRow < 0 || iRow >= this.getRowCount())
		{
			rowData = null;
		}
		else
		{
			rowData = new Object[nCol];

			for (int ii = 0; ii < nCol; ii++)
			{
				rowData[ii] = this.getValueAt(iRow, ii);
				if (rowData[ii] instanceof String)
				{
					String thisString = (String)rowData[ii];
					thisString = thisString.trim();
					rowData[ii] = thisString;
				}
			}
		}
		return rowData;
	}

	public InterfaceAIFComponent getRowComponent(int index)
	{
		AIFComponentContext context = dataModel.getRow(index);
    
		InterfaceAIFComponent component = null;
		if (context != null)
			component = context.getComponent();
    
		return component;
	}

    public AIFTableLine getRowLine(int aRow)
    {
        return dataModel.getRowLine(aRow);
    }

	public int getRowForLine(AIFTableLine inpLine)
	{
		int returnVal = -1;
		AIFTableLine rowLine;
		int nRows = this.getRowCount();
		for (int ii = 0; ii < nRows; ii++)
		{
			rowLine = this.getRowLine(ii);
			// Lines are matched by identity, not equals, and the first match wins.
			if (rowLine == inpLine)
			{
				returnVal = ii;
				break;
			}
		}
		return returnVal;
	}

    public AIFComponentContext[] getRows(int[] position)
    {
        return dataModel.getRows(position);
    }

    public InterfaceAIFComponent[] getRowComponents(int[] position)
    {
		InterfaceAIFComponent returnVal[] = null;

		if (position != null && position.length > 0)
        {
			AIFComponentContext[] context = dataModel.getRows(position);
            if (context != null)
            {
				ArrayList components = new ArrayList(); 
                int length = context.length;
                for (int index = 0; index < length; index++)
                {
                    // Rows without a component are dropped, so the result may be shorter than
                    // position and no longer aligned with it.
                    if (context[index].getComponent() != null)
						components.add(context[index].getComponent());
                }

				// An empty result is returned as null, not as an empty array.
				if (!components.isEmpty())
                {
					returnVal = new InterfaceAIFComponent[components.size()];
					components.toArray(returnVal);
                }
            }
        }
		return returnVal;
    }

    public AIFTableLine[] getRowLines(int[] aRow)
    {
        return dataModel.getRowLines(aRow);
    }

    public AIFComponentContext[] getRows(int first, int last)
    {
        return dataModel.getRows(first, last);
    }

    public InterfaceAIFComponent[] getRowComponents(int first, int last)
    {
        InterfaceAIFComponent returnVal[] = null;

        AIFComponentContext[] context = dataModel.getRows(first, last);
        if (context != null)
        {
			// Unlike the int[] overload, this keeps null components, so entries stay aligned with
			// the rows.
			returnVal = new InterfaceAIFComponent[context.length];

            int length = context.length;
            for (int index = 0; index < length; index++)
                returnVal[index] = context[index].getComponent();
        }
        return returnVal;
    }

    public AIFTableLine[] getRowLines(int first, int last)
    {
        return dataModel.getRowLines(first, last);
    }

    public AIFTableLine[] getSelected()
	{
		int[] selected = this.getSelectedRows();
        int nSelected = this.getSelectedRowCount();
        AIFTableLine Selitems[] = null;

        // This returns null, not an empty array, when nothing is selected.
        if (nSelected > 0)
            Selitems = this.getRowLines(selected);
        return Selitems;
    }

	public AIFComponentContext[] getSelectedContextObjects()
	{
		int[] selectedRows = this.getSelectedRows();
        int nSelected = this.getSelectedRowCount();
		AIFComponentContext context[] = null;
		if (nSelected > 0)
			context = this.getRows(selectedRows);
        
		return context;
	}

	public InterfaceAIFComponent[] getSelectedComponents()
	{
		int[] selectedRows = this.getSelectedRows();
		return this.getRowComponents(selectedRows);
    }

	public void setSortEnabled(boolean aBool)
	{
		bSorted = aBool;
	}

	public synchronized void saveTableToPrefs()
	{
	}

	/**
	 * Method to indicate whether a particular column is displaying. 
	 * Note that case matters for the columnName. 
	 * @param columnName	Logical identifier for the column in question
	 * @return true if the column is displaying, false otherwise.  
	 */
	protected boolean isPropertyDisplaying( String columnName )
    {
        boolean displaying = false;
        int count = this.getColumnCount();

        // The name is trimmed before the comparison. A blank or null name is never displaying.
        if( columnName != null && columnName.trim().length() > 0 )
        {
            int i = 0;

            while( (!displaying) && (i < count) )
            {
                displaying = columnName.trim().equals(getColumnPropertyName( i ) );
                i += 1;
            }
        }

        return displaying;
    }
    
    /**
     * Method to return the AIF column identifier in the view for the column number passed in
     * View is NOT the same thing as the model - the view (user perspective) reorders and widens/narrows
     * columns under user control. The user can do things that get the columns out of related order on the 
     * view. 
     * @param column view column number
     * @return the column identifier from the data model
     */
    public String getColumnPropertyName( int column )
    {
        // The view index is converted to a model index, so the result follows user column
        // reordering.
        return dataModel.getColumnIdentifier( convertColumnIndexToModel(column) );
    }
   
    /**
     * Method to get the columnNames array of AIF identifiers 
     * @return String array of identifiers
     */
    
    public String[] getColumnPropertyNames()
    {
        int nColumns = this.getColumnCount();
        String[] propertyNames = null;
        
        if (nColumns > 0)
        {
            propertyNames = new String[nColumns];
            for (int ii = 0; ii < propertyNames.length; ii++)
            {    
                propertyNames[ii] = dataModel.getColumnIdentifier(convertColumnIndexToModel(ii));
            }
        }
        
        return propertyNames;
    }    
    

	/**
	 * Method to return the fully qualified AIF column name for the column number passed in
	 * View is NOT the same thing as the model - the view (user perspective) reorders and widens/narrows
	 * columns under user control. The user can do things that get the columns out of related order on the 
	 * view. 
	 * @param column view column number
	 * @return the other id of the column from the data model
	 */
    public String getColumnPropertyFullName( int column )
    {
		return dataModel.getColumnOtherId( convertColumnIndexToModel(column) );
    }

	public String[] getColumnOtherIds()
	{
		int nColumns = this.getColumnCount();
		String otherIds[] = null;
		if (nColumns > 0)
		{
			otherIds = new String[nColumns];
			for (int ii = 0; ii < nColumns; ii++)
				otherIds[ii] = dataModel.getColumnOtherId(this.convertColumnIndexToModel(ii));
		}
		return otherIds;
	}

	/**
	 * Method to return the index of a particular column. 
	 * @param propertyName Column to get the index for
	 * @return Index (0, 1, 2, ... ). Returns -1 on error. 
	 */
	public int getColumnIndex(String propertyName)
	{
		int index = -1;

		if (propertyName != null)
			{
			int count = getColumnCount();

			int icount = 0;
			while (icount < count)
				{
				// The result is a view index. Matching is exact and untrimmed, unlike
				// isPropertyDisplaying.
				if (propertyName.equals(getColumnPropertyName(icount)))
					{
					index = icount;
					break;
					}
				icount++;
				}
			}

		return index;
	}

	/**
	 * Method to get the identifier for a particular property shown in the table. 
	 * @param propertyName logical identifier for the column (eg pgp_engineering_number)
	 * @return the AIFIdentifier of the column, or null if not found
	 */

	public AIFIdentifier getPropertyIdentifier( String propertyName )
	{
	    AIFIdentifier theIdentifier = null; 

	    if( propertyName != null )
	    {
	        int count = getColumnCount();
            for (int index = 0; index < count; index++)
            {
                AIFIdentifier columnIdentifier = getColumnIdentifier(index);
                if( propertyName.equals(columnIdentifier.getColumnId().toString()) )
					return columnIdentifier;
            }
		}

		return theIdentifier;
	}

    protected void setColumnRenderer(TableColumn rColumn)
    {

        // This header renderer returns the header value itself as the component, so the value must
        // be a JComponent. That is why the header value is replaced by a JButton below.
        TableCellRenderer cR = new TableCellRenderer()
        {
            public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus,
                int nRow, int nCol)
            {

                return (JComponent) value;
            }
        };

        JButton btnColumn = new JButton(
		  rColumn.getHeaderValue().toString());
        btnColumn.setMargin(new Insets(0, 0, 0, 0));
        btnColumn.setHorizontalTextPosition(SwingConstants.LEFT);
        // The button's text is read from the old header value before that value is replaced.
        rColumn.setHeaderRenderer(cR);
        rColumn.setHeaderValue(btnColumn);

    }
    
    public AbstractAIFSession getSession()
    {
        return session;
    }

    public void setSession(AbstractAIFSession aSession)
    {
        // Null is ignored, so a session once set cannot be cleared through this method.
        if (aSession != null)
            session = aSession;
    }
    
    public AIFIdentifier[] getSearchableProperties()
    {
        AIFIdentifier[] identifiers = null;
        int nColumns = getColumnCount();
        if (nColumns > 0)
        {
            identifiers = new AIFIdentifier[nColumns];
            for (int index = 0; index < identifiers.length; index++)
            {
                identifiers[index] = dataModel.getTableColumnIdentifier(convertColumnIndexToModel(index));
            }
        }
        
        return identifiers;
    }
    
    public AIFIdentifier[] getSortingProperties()
	{
		return dataModel.getSortingProperties();
	}

    public AIFIdentifier getColumnIdentifier(int aColumn)
    {
        // Indices outside the view give null.
        if (aColumn >= 0 && aColumn < getColumnCount())
            return dataModel.getTableColumnIdentifier(convertColumnIndexToModel(aColumn));
        else
            return null;
    }
    
	protected void saveSortingInfo(AIFIdentifier[] sortColumns) throws Exception
	{
	}

    /**
     * Sort the display table on the indicated column, adding an icon
     * to the column header to indicate the sorting state
     *
     * The column is assumed to be a column in the view (not the model)
     * @param aColumn Column index
     */
    public synchronized void sortColumn(final int aColumn)
    {
	    if (getRowCount() < 0)
			return;

		final int column = aColumn;

		if (session == null && getRowCount() > 0 && getRowComponent(0) != null)
			session = getRowComponent(0).getSession();

		String columnName = "";
		if (aColumn > getColumnCount())
			return;
		try
		{
			columnName = this.getColumnName(aColumn);
		}
		catch (Exception e)
		{
		}
		AbstractAIFOperation op = new AbstractAIFOperation(
			/* op name */ r.getString("sortingStatus")+ " " + columnName)
		{
			public void executeOperation() throws Exception
			{
				boolean isAscending = true;
                TableColumnModel tcm = getColumnModel();
				if (column >= 0 )
				{
                    Object headerValue = null ;
                    try
                    {
                        headerValue = tcm.getColumn(column).getHeaderValue();
                    } 
	                catch(Exception e1)
	                {
                    }  
					// The direction toggles on the header's current icon, compared by identity.
					// Only the plain ascendingIcon turns the next sort descending. No icon, the
					// descending icon or a numbered multi-column icon all lead to an ascending
					// sort.
					if (headerValue != null &&
						(headerValue instanceof JButton) &&
						((JButton) headerValue).getIcon() == ascendingIcon)
							isAscending = false;

					AIFIdentifier newIdentifier = getColumnIdentifier(aColumn);
                    newIdentifier.setClientData(isAscending);
					
					AIFIdentifier[] identifiers = new AIFIdentifier[1];
					identifiers[0] = newIdentifier;
					dataModel.sortByColumns(identifiers);
					setSortColumnIcon( identifiers );

					// saveSortingInfo has an empty body here and is protected, so a subclass can
					// persist the sort. Any exception it throws propagates into the queued
					// operation.
					saveSortingInfo(identifiers);
                }
			}
		};

		if (session != null)
			session.queueOperation(op);
		else
			SwingUtilities.invokeLater(op);
    }

	/**
	 * Method to sort a column in the table
	 * If the column is not displaying, the sorting is cleared. 
	 * @param columnName Name of the column, COLUMN VARIABLE_NAME
	 * @param bAscending. Sort direction of sort. false indicates descending, true indicates ascending. 
	 */

	public synchronized void sortColumn( String columnName, boolean bAscending )
    {
		AIFIdentifier[] identifier = null;
        int columnIndex = getColumnIndex( columnName );
		if (columnIndex >= 0)
        {
			AIFIdentifier theIdentifier = getColumnIdentifier(columnIndex);
            theIdentifier.setClientData(bAscending);
			if (theIdentifier != null)
                identifier = new AIFIdentifier[]{theIdentifier};
        }
		
        sortColumns( identifier   );
	}

	/**
	 * Method to sort on a set of columns. This is the general method to use in specifying columns
	 * for a sort. If you have a scenario where some columns are descending and some are ascending, 
	 * this is the way to do it. 

	 * @param sortingColumns The columns to sort on. 
	 * To clear, pass in null, or an array of zero elements
 	 */
	public synchronized void sortColumns( final AIFIdentifier[] sortingColumns 	)
	{
		// Clearing runs at once on the calling thread. A non-empty sort is queued on the session
		// instead.
		if (sortingColumns == null || sortingColumns.length < 1)
		{
			dataModel.sortByColumns(null);
            setSortColumnIcon( null );

		}
		else
		{
            if (session == null && getRowCount() > 0 && getRowComponent(0) != null)
                session = getRowComponent(0).getSession();
            
			// The operation's name shows only the first sort column.
			AbstractAIFOperation op = new AbstractAIFOperation(
				/* op name */ r.getString("sortingStatus")+ " " + sortingColumns[0])
			{
				public void executeOperation() throws Exception
				{
					dataModel.sortByColumns(sortingColumns);
					saveSortingInfo(sortingColumns);
                    setSortColumnIcon( sortingColumns );
	            }
			};

            if (session != null)
                session.queueOperation(op);
            else
                SwingUtilities.invokeLater(op);
		}
	}

	protected void setSortColumnIcon( final AIFIdentifier sortingColumns[] )
	{
		int numCols = this.getColumnCount();

        TableColumnModel tcl = this.getColumnModel();
        boolean bClearAll = false;
        boolean bOnlyOne = false;
        // Null or empty clears every icon. One sort column gets a plain arrow. Several get an
        // arrow with their 1-based position, so the second key shows 2.
        if (sortingColumns == null || sortingColumns.length < 1)
            bClearAll = true;
        if (sortingColumns != null && sortingColumns.length == 1)
            bOnlyOne = true;
	
		for (int ii = 0; ii < numCols; ii++)
        {
            // Install the button header renderer if the column does not have it yet
            if (!(tcl.getColumn(ii).getHeaderValue() instanceof JButton))
            {
                    this.setColumnRenderer(tcl.getColumn(ii) );
            }
            Object o = tcl.getColumn(ii).getHeaderValue();
            AIFIdentifier thisColumnId = getColumnIdentifier(ii);
            if (o != null &&(o instanceof JButton))
            {
                JButton btnColumn = (JButton) o;
                if ((!bClearAll))
                {
                    boolean found = false;
                    for( int i=0; i<sortingColumns.length; ++i )
                    {
                        // Columns are matched by column id. The first match fixes that column's
                        // position number.
                        if (sortingColumns[i].getColumnId().equals(thisColumnId.getColumnId()))
                        {
                            // Every identifier passed in must carry a Boolean as client data,
                            // since it is cast directly here.
                            boolean bAscending = ((Boolean) (sortingColumns[i].getClientData())).booleanValue();

                            found = true;
                            if (bOnlyOne)
                            {
                                btnColumn.setIcon( bAscending ? this.ascendingIcon : this.descendingIcon );
                            }
                            else
                            {
                                btnColumn.setIcon(new UpDownArrowWithNumber(bAscending?ASCENDING:DESCENDING, i+1, btnColumn.getFont()));
                            }
                            break;
                        }
                    }
                    if( !found )
                    {
                    	btnColumn.setIcon( null );
                    }
                }
                else
                {
                    btnColumn.setIcon( null );
                }
            }
        }

        getTableHeader().revalidate();
        getTableHeader().repaint();
	}

    /* *
	* Puts the contents of the view to a String buffer
	* @param delimiter The delimiter between fields. Default is a comma
	* @param sizeToContent If true, we will use the lesser of (actual contents of column) and (column width) to get contents
	*        If false, contents are neither padded nor truncated.
	* @param whichColumns	An array giving which columns will be put to the string buffer.
	*        If null, default will be all columns. 
	* @return StringBuffer Built from the contents of the table.
	*/

    public StringBuffer getText(String delimiter, boolean sizeToContent, int[] whichColumns)
    {
		if (delimiter == null)
			delimiter = ",";

		int nCols = this.getColumnCount();

		// Null or empty means all view columns in view order.
		if (whichColumns == null || whichColumns.length == 0)
		{
			whichColumns = new int[nCols];
			for (int ii = 0; ii < nCols; ii++)
				whichColumns[ii] = ii;
		}

		int nWhichCols = whichColumns.length;

		int nRows = this.getRowCount();
        StringBuffer returnVal = new StringBuffer();
		int[] maxCol = new int[nWhichCols];
		String thisString;
		int colWidth;
	
		// The sizing loop stops before the last selected column, so its maxCol stays 0 and
		// getEqualLengthString writes it with neither padding nor truncation.
		if (sizeToContent)
		{
			// Get column widths. Go through each column and get the length of the header. 
			// Then go through every row to check the length of the contents it has.
			for (int ii = 0; ii < nWhichCols - 1; ii++)
			{
				thisString = this.getColumnName(whichColumns[ii]);
				thisString = thisString.trim();
				maxCol[ii] = thisString.length();
		
				// Go through every row. 
				for (int jj = 0; jj < nRows; jj++)
				{
					// Null cells count as length 0.
					Object oo = this.getValueAt(jj, whichColumns[ii]);
					colWidth = (oo == null) ? 0 : oo.toString().length();
					if (colWidth > maxCol[ii])
						maxCol[ii] = colWidth;
				}

				// See if the size of the column is less than the length
				// of the longest item. If so, that is ok - the longest item will be truncated.
				colWidth = this.getColumnWidthInt(whichColumns[ii]);
				// Each width is capped at the column's displayed width in characters. For example,
				// a 30-character longest value in a 20-character column gives 20, and longer
				// values are cut to 20.
				if (colWidth < maxCol[ii])
					maxCol[ii] = colWidth;
			}
		}


		// First row returned will be the header
		Object oo = null;
		String sep = null;
		for (int ii = 0; ii < nWhichCols; ii++)
		{
			thisString = this.getColumnName(whichColumns[ii]);
			// No delimiter is written after the last field.
			sep = (ii == nWhichCols - 1) ? "" : delimiter;
			returnVal.append(this.getEqualLengthString(thisString == null ? "" : thisString.toString().trim(),
				maxCol[ii], sep));
		}

		// Now loop through each row, get the columns desired.
		for (int ii = 0; ii < nRows; ii++)
		{
			// The newline comes before each data row, so the text never ends with a newline.
			returnVal.append("\n");

			// Go through each column for this row, build a string.
			for (int jj = 0; jj < nWhichCols; jj++)
			{
				oo = this.getValueAt(ii, whichColumns[jj]);
				sep = (jj == nWhichCols - 1) ? "" : delimiter;

				returnVal.append(this.getEqualLengthString(oo == null ? "" : oo.toString().trim(),
									maxCol[jj], sep));
			}
		}

		return returnVal;
	}

	/**
	 * The delimiter goes right after the text and the padding after the delimiter. For example,
	 * ("ab", 5, ",") gives "ab,   " and ("abcdefg", 5, ",") gives "abcde,".
	 */
	protected String getEqualLengthString(String inpString, int numChars, String delimiter)
    {
        String returnvalue;
		String delim = (delimiter == null) ? "" : delimiter;
		String instr = (inpString == null) ? "" : inpString;

		// A width of zero or less means the text is written whole, followed by the delimiter.
		if (numChars <= 0)
			return instr + delim;

		int strlen = instr.length();
		if (strlen > numChars)
			returnvalue = instr.substring(0, numChars) + delim;
        else
        {
            int numberofSpaces = numChars-strlen;
            returnvalue = instr + delim;
            for (int ii = 0; ii < numberofSpaces; ii++)
                returnvalue += " ";
        }
        return returnvalue;
    }

	/**
	 * Method to clear sort icons from column headers, revalidate the header
	 */
	protected void clearHeaders()
	{
        TableColumnModel tcl = this.getColumnModel();
		int nCols = this.getColumnCount();
		Object o;

		for (int ii = 0;ii < nCols; ii++)
		{
			o = null;
			try
			{
				o = tcl.getColumn(ii).getHeaderValue();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if (o != null && (o instanceof JButton))
				((JButton) o).setIcon(null);
		}
		getTableHeader().revalidate();
		getTableHeader().repaint();
	}

    /**
     * Method to get the objects inside of a column. 
     * @param column column number (0, 1, 2, ... ) 
	 * @param aObjectList If not null then this collection will have items added to it, one item for each row.
     * @return Object array with the value of each row in the column, or null if the table has no rows.
     */
    public Object[] getColumnObjects(int column, Collection aObjectList)
    {
        int nRows = this.getRowCount();
        // An empty table gives null and leaves aObjectList untouched.
        if (nRows <= 0 )
            return null;

        Object values[] = new Object[nRows];
        for (int ii = 0; ii < nRows; ii++)
        {
            values[ii] = this.getValueAt(ii, column);
            if (aObjectList != null)
                aObjectList.add(values[ii]);
        }

        return values;
    }

	/**
	 * Method to get the Frame that is the parent of this table
	 * @return The parent Frame of this table
	 */
	public Frame getParentFrame()
	{
        Frame returnVal = null;
        try
        {
            // This gives null when the table is not inside a Frame.
            returnVal = (Frame)javax.swing.SwingUtilities.getAncestorOfClass(
                                        Class.forName("java.awt.Frame"), this);
        }
        catch (Exception e)
        {
        }
		return returnVal;
	}

    protected void addMouseListenerToHeaderInTable()
    {
        
         // The listener is kept in a field so it can be removed later. None of the constructors
         // install it.
         listMouseListener = new MouseAdapter()
            {
                public void mouseClicked(MouseEvent ev) 
                {
                    // Modifiers must equal BUTTON1_MASK exactly, so a click with Shift, Ctrl or
                    // another button held does not sort.
                    if( ev.getModifiers() == InputEvent.BUTTON1_MASK)
                        {
                        if(bSorted  == true && getRowCount() > 0)
                        {
                            TableColumnModel tcm=getColumnModel();
                            int iViewColumn=tcm.getColumnIndexAtX(ev.getX());
                            // A double click also delivers an event with a click count of 1, so it
                            // sorts once. The second event is ignored.
                            if (ev.getClickCount() == 1 && iViewColumn != -1)
                            {
                                AIFIdentifier identifier = getColumnIdentifier(iViewColumn);
                                if (identifier != null)
                                {
                                    // The stored direction is flipped before sorting. Client data
                                    // that is not a Boolean is left as it is.
                                    Object reverse = identifier.getClientData();
                                    if (reverse instanceof Boolean)
                                        identifier.setClientData(!((Boolean) reverse).booleanValue());

                                    final AIFIdentifier[] sortingColumns = new AIFIdentifier[1];
                                    sortingColumns[0] = identifier;
                                    sortColumns(sortingColumns);
                                }
                            }
                        }
                    }
                }
               public void mouseReleased(MouseEvent me)
               {
                  // This runs after every header mouse release, including column drags and
                  // resizes. saveTableToPrefs has an empty body here.
                  saveTableToPrefs();
               }
            };
        getTableHeader().addMouseListener(listMouseListener);
    }
    
    /**
    * Invoked when a Look & Feel is changed.
    */

    public void updateUI() 
    {

    // Update the UIDefaults in the table header.
        int nColumnCount = getColumnCount();
        TableColumnModel tcl = getColumnModel();

        // Header buttons are used only as renderer components. A look-and-feel change reaches them
        // only through this loop.
        for( int ii = 0; ii < nColumnCount; ii++)
        {
        Object o = tcl.getColumn(ii).getHeaderValue();
        if (o instanceof JComponent)
            ((JComponent)o).updateUI();
        }
    
    // Invoke the superclass version of this method.
         super.updateUI();
    }

    /**
     * Icon showing a sort direction arrow together with the sort position number
     */

    static class UpDownArrowWithNumber implements Icon
    {
        private UpDownArrow upDownArrow;
        private String label;
        private Font font;
        private int height;

        UpDownArrowWithNumber(int direction, int index, Font aFont)
        {
            upDownArrow = new UpDownArrow(direction);
            height = upDownArrow.getIconHeight();
            label = Integer.toString(index);
            // The number's font is 3/4 of the arrow's height. For example, a 12-pixel arrow gives
            // a 9-point font.
            font = new Font(aFont.getName(), aFont.getStyle(), height*3/4);
        }

        public int getIconWidth()
        {
            // The arrow fills the left half and the number the right half.
            return upDownArrow.getIconWidth() * 2;
        }

        public int getIconHeight()
        {
            return height;
        }

        public void paintIcon(Component c, Graphics g, int x, int y)
        {
            // Draw the up/down arrow
            upDownArrow.paintIcon(c, g, x, y);

            // Draw the number
            g.setColor(SystemColor.controlShadow);
            // The font is restored because the same Graphics goes on to paint the rest of the
            // header.
            Font oldFont = g.getFont();
            g.setFont(font);
            // The baseline sits at 7/8 of the height, so a 12-pixel icon draws the number at y +
            // 10.
            g.drawString(label, x + upDownArrow.getIconWidth(), y + (height*7/8));
            g.setFont(oldFont);
        }
    }
}
