/*
 * Read-only table that shows property cells whose type is text, color or icon. Column names come
 * from the constructor or setColumnTitles, and populateCells fills rowNumber rows from registry
 * keys of the form prefix + row + "." + column whose values read "type|value", each stored as a
 * Cell. The private model keeps its own rows and columns vectors, and the table's count and value
 * methods go straight to it. The cell renderer draws a Cell by type: text in a font named in the
 * registry, a background colour from a comma-separated RGB preference read through the session, or
 * an icon from the registry.
 */
package com.velnerix.iman.ecmanagement.common;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A table use specially to display properties
 */
public class PropertyTable extends JTable
{
	private PropertyTableModel tableContents;
	/**
	 * Number of rows populateCells reads from the registry.
	 */
	private int rowNumber;
	private Registry registry;
	private IMANSession session;
	
	public PropertyTable(String[] columnNames, int nRows, Registry r, IMANSession s)
	{
		super();
		
		registry = r;
		session = s;
		rowNumber = nRows;
		tableContents = new PropertyTableModel(columnNames);
		this.setModel( tableContents );
		// The registry font name falls back to "Monospaced".
		String fontName = registry.getString("propertyTableCellFont.NAME", "Monospaced");
		PropertyTableCellRenderer ir = new PropertyTableCellRenderer( fontName );
		for ( int i=0; i<getColumnCount(); i++ )
		{
	        // Columns are looked up by the model's column names, which serve as their identifiers.
	        TableColumn col = this.getColumn( (String)tableContents.columns.elementAt( i) );
	        if ( col != null )
	        {
	            col.setCellRenderer( ir );
	            col.sizeWidthToFit();
	        }
	    }

		this.setRowSelectionAllowed( true );
	    this.setAutoCreateColumnsFromModel( true );
	}
	
	/**
	 * Removes every displayed column, replaces the model's names, which also drops all rows, and
	 * adds one column of width 120 per title bound to model index i. These new columns carry no
	 * renderer of their own.
	 */
	public void setColumnTitles(String[] nTitles)
	{
		// getColumnCount() reports the model, so count the displayed columns instead
		while (getColumnModel().getColumnCount() > 0)
		{
			TableColumn tc = getColumn(this.getColumnName(0));
			this.removeColumn(tc);
		}
		
		tableContents.createColumns(nTitles);
		
		for (int i = 0; i < nTitles.length; i++)
		{
			this.addColumn(new TableColumn(i, 120, null, null));
		}
	    this.updateUI();
	}
	
	public int getColumnCount()
	{
		// tableContents is still null while the JTable super constructor runs, so the counts fall
		// back to 0 until it is assigned.
		if (tableContents != null) return tableContents.getColumnCount();
		else return 0;
	}
	
	public int getRowCount()
	{
		if (tableContents != null) return tableContents.getRowCount();
		else return 0;
	}
	
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// The view column index is converted because columns may be reordered in the view.
		return tableContents.getValueAt(rowIndex, convertColumnIndexToModel(columnIndex));
	}
	
	public void addRow(Vector newRow)
	{
		tableContents.addElement(newRow);
	}
	
	public void removeRow(int nRow)
	{
		tableContents.removeElement(nRow);
	}
	
	/**
	 * convenient parse function to parse column names from keys
	 */
	public static String[] getColumnNames(String columnNames, String delim)
	{
		// Any character in delim separates names and empty tokens are dropped, so
		// "Name,Type,,Value" with "," yields three names.
		Vector v = new Vector();
		StringTokenizer tok = new StringTokenizer(columnNames, delim);
		while (tok.hasMoreTokens()) v.addElement(tok.nextToken());
		return (String [])v.toArray(new String[v.size()]);
	}
	
	/**
	 * populates cells with values from the resource bundle
	 */
	public void populateCells(String prefix)
	{
		// Any exception, such as a value with no '|', is printed and ends filling; rows added
		// before it stay.
		try
		{
			Vector aRow;
			Cell c;
			StringBuffer sb;
			for (int i = 1; i <= rowNumber; i++)
			{
				aRow = new Vector();
				for (int j = 1; j <= getColumnCount(); j++)
				{
					// key format: <prefix><row>.<column>, value format: <type>|<value>
					// it left to the user to make sure the key is correct
					sb = new StringBuffer(); 
					sb.append(prefix).append(String.valueOf(i)).append(".").append(String.valueOf(j));
					String inData = registry.getString(sb.toString());
					// Only the first '|' splits, so "text|Owner" gives type "text" and data
					// "Owner", and the data part may itself contain '|'.
					int index = inData.indexOf('|');
					String cellType = inData.substring(0, index);
					String cellData = inData.substring(index+1);
					c = new Cell(cellType, cellData);
					aRow.addElement(c);
				}
				this.addRow(aRow);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	//========================================================================
	/**
	 * This class is a data structure to represent a table cell differently. 
	 * 	a cell has a type of icon, color or text
	 * 		if a cell is text, then it has a text to render to the user
	 * 		if a cell is icon, it has an icon to render to the user
	 */
	private class Cell
	{
		public String type;
		public String value;

		public Cell(String type, String value)
		{
			this.type = type;
			this.value = value;
		}

	}
	
	//========================================================================
    /**
     * This class is the model for the table.
     * The following elements are specified in the model
     * 	a row is containing a Vector of Object 
     * 	the table holds a vector of rows
     * 	the table has a column title
     * 	the table is not editable
     */
	private class PropertyTableModel extends DefaultTableModel
	{
	    public Vector rows;
	    public Vector columns;
	    /**
	     * False, so isCellEditable refuses every cell.
	     */
	    public boolean editable = false;

	    public PropertyTableModel()
	    {
	        rows = new Vector();
        	columns = new Vector();
	    }

	    /**
	     * pass column names to create columns
	     * @param col	column names
	     */
	    public PropertyTableModel(String[] col)
	    {
	    	this();
        	createColumns(col);
	    }
	    
	    public void addElement(Vector aRow)
	    {
	    	rows.addElement(aRow);
	        // Announces rows from 0 to the row count instead of only the appended row.
	        fireTableRowsInserted( 0, getRowCount() );	    	
	    }
	    
	    public void createColumns(String[] col)
	    {
	    	if ( columns.size() > 0 ) columns.removeAllElements();
	    	// Changing the columns also discards every row, since old rows would not match the new
	    	// column layout.
	    	if ( rows.size() > 0 ) rows.removeAllElements();
	    	for ( int i=0; i<col.length; i++ )
	    	{
	    		columns.addElement( col[i] );
	    	}
	    }
	    
	    public int getColumnCount()
	    {
	        return ( columns != null ? columns.size() : 0 );
	    }

	    public String getColumnName(int col)
	    {
	        return ( ( columns != null ) && ( col < columns.size() ) ? (String)columns.elementAt( col ) : null );
	    }
	    
	    public Vector getRow( int row )
	    {
	        if ( row >= 0 && row < getRowCount() )
	            return (((Vector)rows.elementAt( row )));
	        else
	            return ( null );
	    }
	    
	    public int getRowCount()
	    {
	        return ( rows != null ? rows.size() : 0 );
	    }
	    
	    public Object getValueAt(int row, int col)
	    {
	    	// Negative indices or a column past the end return an empty string instead of a cell.
	    	if (row >= 0 && row <= this.getRowCount() && col >= 0 && col < this.getColumnCount()) {
	    		return ((Vector)rows.elementAt(row)).elementAt(col);
	    	}
	    	return "";
	    }
	    
	    public boolean isCellEditable( int nRow, int nCol )
	    {
	        return editable;
	    }
	    
	    public void removeElement(int nRow)
	    {
	    	rows.removeElementAt(nRow);
	        fireTableRowsDeleted(0, getRowCount());
	    }
	    
	    public void setValueAt(Object value, int row, int col)
	    {
	    	if ( row >= 0 && row <= getRowCount() && col >= 0 && col < getColumnCount() )
	    	{
	        	((Vector)rows.elementAt(row)).setElementAt(value, col);
	    	}
	    }	    
	}

	//========================================================================
	private class PropertyTableCellRenderer extends JLabel
	implements TableCellRenderer
	{
		protected Border m_noFocusBorder;
		private String fontName = null;
		
		/**
		 * constructs a table cell rendered to render a table cell different other than text
		 * @param fontName	font to display cell text
		 */
		public PropertyTableCellRenderer(String fontName)
		{
			super();
			m_noFocusBorder = new EmptyBorder( 1, 2, 1, 2 );
			setOpaque( true );
			setBorder( m_noFocusBorder );
			this.fontName = fontName;
	    }

	    /**
	     * Matches the Cell type without regard to case. When validateFont returns null, the label
	     * keeps its previous font.
	     */
	    public Component getTableCellRendererComponent(JTable table, Object value, 
	        boolean isSelected, boolean hasFocus, int row, int col)
	    {
	    	if (value instanceof Cell) {
	    		Cell c = (Cell)value;
	    		if (c.type.toLowerCase().equals("text")) {
                    Font itemFont = Utilities.validateFont( fontName, Font.BOLD, 10, c.value);
	                if (itemFont != null) setFont(itemFont);
	    			setText(c.value);
	    			setIcon(null);
	                setBackground(Color.white);
	    		}
	    		else if (c.type.toLowerCase().equals("color")) {
                    Font itemFont = Utilities.validateFont( fontName, Font.BOLD, 10, "");
	                if (itemFont != null) setFont(itemFont);
	    			setText("");
	    			setIcon(null);
	    			setBackground(getCustomColor(c.value));
	    		}
	    		else if (c.type.toLowerCase().equals("icon")) {
                    Font itemFont = Utilities.validateFont( fontName, Font.BOLD, 10, "");
	                if (itemFont != null) setFont(itemFont);
	    			setText("");
	    			setIcon(registry.getImageIcon(c.value));
	                setBackground(Color.white);
	    		}
	    	}
	    	
	        return this;
	    }

        /**
         * Parses "r,g,b" directly: the first comma ends red, the last comma starts blue, and the
         * text between them is green, so "10,20,30" gives (10, 20, 30).
         */
        protected Color getCustomColorAA(String rgbColor)
        {
            int i = rgbColor.indexOf(',');
            String sRed = rgbColor.substring(0,i);
            int red = new Integer(sRed).intValue();
            String sGreen = rgbColor.substring(i+1,rgbColor.lastIndexOf(','));
            int green = new Integer(sGreen).intValue();
            String sBlue = rgbColor.substring(rgbColor.lastIndexOf(',')+1); 
            int blue = new Integer(sBlue).intValue();
         
            return (new Color(red,green,blue));
        }
        /**
         * strName names a preference whose value is "r,g,b". The value is split on commas into
         * three ints, so "255,0,0" gives pure red. A failed preference read is printed and parsing
         * continues with the initial string.
         */
        public Color getCustomColor(String strName)
        {
           	String rgbString="";
		    try {
                rgbString = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, strName);
		    } catch (IMANException ex) {
		        ex.printStackTrace();
		    }  		
	 							
    		StringTokenizer strToken = new StringTokenizer(rgbString, ",");
    		int rgbAr[] = new int[3];
    		int count = 0;
    		while ( strToken.hasMoreTokens() )
    		{
    			rgbAr[count] = new Integer(strToken.nextToken()).intValue();
    			count++;
    		}
    		
    		return new Color(rgbAr[0], rgbAr[1], rgbAr[2]);
        }
     
	}

}
