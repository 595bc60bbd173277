/*
 * Renders table cells and headers for G4MTable. ImageIcon cells become centred labels, and other
 * values use the default renderer. setColumnHeaderRenderer turns each header value into a JButton
 * that is painted as-is, and renderNewSortedTable later only changes icons on those buttons, so it
 * must run after the buttons are installed. updateAllColumnsWidth measures each newly loaded row
 * and widens the object-id, object-name, class-name and class-id columns, with m_rowCount marking
 * the next row to measure. Widths only ever grow.
 */
package com.velnerix.iman.classification.common.table;

import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This class provides basic functionality to render JTable contents and header. 
 */
public class G4MTableRenderer extends DefaultTableCellRenderer implements TableCellRenderer
{
	private G4MTable            m_table;
	private G4MTableModel      m_tableModel;
	private DefaultTableColumnModel 		   m_tableColumnModel;
	private Registry 			m_registry;

	private ImageIcon    m_headerAscendingIcon;
	private ImageIcon    m_headerDescendingIcon;

	// Image icon for the item column
	private ImageIcon     m_itemIcon;
	
	// Maximum column widths
	private int m_maxClassIdColumnWidth;
	private int m_maxClassNameColumnWidth;
	private int m_maxObjectIdColumnWidth;
	private int m_maxObjectNameColumnWidth;
	
	/**
	 * Model row index of the next row to measure; it equals the number of rows already measured.
	 */
	private int m_rowCount;

	/**
	 * Cached from the renderer of the first measured cell, then used for every column.
	 */
	private FontMetrics   m_columnFontMetrics;
	
	/**
	 * Leaves the table, model and registry unset, though initialize and the width methods need
	 * them; only the other constructor supplies them.
	 */
	public G4MTableRenderer()
	{
		// Empty Default Constructor	
	}
	
	public G4MTableRenderer( G4MTable gTable, Registry registry )
	{
		m_table = gTable;
		m_tableModel = m_table.getG4MTableModel();
		
		m_registry = registry;
		initialize();
	}
	
	/**
	 * Resets the row counter, so the next width update measures again from row 0.
	 */
	public void initialize()
	{
       	m_headerAscendingIcon = m_registry.getImageIcon("ascending.ICON");
       	m_headerDescendingIcon = m_registry.getImageIcon("descending.ICON");
        m_itemIcon = 	m_registry.getImageIcon("g4mDragIcon.searchTypes.anyType.ICON");
		m_rowCount = 0;
				
		m_maxClassIdColumnWidth = 0;
		m_maxClassNameColumnWidth = 0;
		m_maxObjectIdColumnWidth = 0;
		initializeColumnsWidth();
	}

	/**
	 * Falls back to the table model's column model when none is set. Column 0 gets twice the item
	 * icon's width, for example 32 for a 16-pixel icon. Columns 1 and 2, and the columns
	 * identified as "Class Name" and "Class ID", seed their maxima from their current widths.
	 */
	public void initializeColumnsWidth()
	{
		
		if( null == m_tableColumnModel )
		{
			m_tableColumnModel = m_tableModel.getColumnModel();
		}	
		for( int i = 0; i < m_tableColumnModel.getColumnCount(); i++ )
		{			
			TableColumn  column =   m_tableColumnModel.getColumn( i );
			column.sizeWidthToFit();
			if( 0 == i )
			{
				column.setPreferredWidth( 2 * m_itemIcon.getIconWidth() );
			}
			else if( 1 == i )
			{
				m_maxObjectIdColumnWidth = column.getWidth();
			}
			else if( 2 == i )
			{
				m_maxObjectNameColumnWidth = column.getWidth();
			}
			else if( "Class Name".equals( column.getIdentifier() ) )
			{
				m_maxClassNameColumnWidth = column.getWidth();
			}
			else if( "Class ID".equals( column.getIdentifier() ) )
			{
				m_maxClassIdColumnWidth = column.getWidth();
			}
		}	
	}
	
	/**
	 * The shared header renderer returns the header value itself, so each column header is drawn
	 * as the JButton stored as that value. Column 0 shows only the item icon, column 1 starts with
	 * the ascending arrow, and the rest carry their title as tooltip.
	 */
	public void setColumnHeaderRenderer()
	{
		// Get the default column model ( which has all the table column on it )
		m_tableColumnModel = (DefaultTableColumnModel) m_table.getColumnModel();

		for( int columnCounter=0; columnCounter < m_tableColumnModel.getColumnCount();columnCounter++ )
		{
			TableColumn col = m_tableColumnModel.getColumn( columnCounter );
				
		    TableCellRenderer headerrenderer = new TableCellRenderer()
		    {
		      public Component 
		      getTableCellRendererComponent( JTable table, Object value, boolean isSelected, 
		        boolean hasFocus, int row, int col )
		      {
		        return ( JComponent ) value;  
		      }
		    };

		    JButton btn = null;
		    // Control the specific column behavior
			// the first column is filled with the object icon:
			if( 0 == columnCounter )
			{
				 btn = new JButton( m_itemIcon );
			}
			// the second column is the unique Id and
			// its header will contain an arrow which indicates sorting
			else if( 1 == columnCounter )
			{
				btn = new JButton( col.getHeaderValue().toString() );
		        btn.setIcon( m_headerAscendingIcon );
			}
			// the other columns have the standard styles:
			else
			{
				btn = new JButton( col.getHeaderValue().toString() );
				btn.setToolTipText( col.getHeaderValue().toString() );
			}
			
				      
			// set button input space
			btn.setMargin( new java.awt.Insets( 0, 0, 0, 0 ));  
			// set text within the button's left edge
			btn.setHorizontalTextPosition( SwingConstants.LEFT );
							
			// Set column header renderer and its value
			col.setHeaderRenderer( headerrenderer );
			col.setHeaderValue( btn );			
		}		
	}	
	
	/**
	 * Headers that are not JButtons are skipped. The "Item Icon" column keeps its icon. The chosen
	 * column gets the arrow matching the sorter's direction, and every other header loses its
	 * icon. For example, with column 3 sorted descending, only column 3 shows the descending icon.
	 * Exceptions are printed, not thrown.
	 */
	public void renderNewSortedTable( int columnSelected )
	{	

		DefaultTableColumnModel defTblcolModel = 
			(DefaultTableColumnModel)m_table.getColumnModel();

		JButton   btn = null;
		Object    headerObj = null;
		
		try
		{
		    if( m_table.getColumnCount() >= columnSelected && columnSelected >= 0 ) 				    
		    {		    	
				String currentColumn = null;	
				int    noOfColumns   = m_table.getColumnCount();   
				
				for( int columnCounter = 0; columnCounter < noOfColumns; columnCounter++ )
				{    // Set for Unsorted columns 
					headerObj = 	defTblcolModel.getColumn(columnCounter).getHeaderValue();
				    
				    if( headerObj != null && headerObj instanceof JButton )
				    {
				    	btn = (JButton) headerObj; 
		
						// Currently looping column , compare with the selected column				    		    		
					    if( defTblcolModel.getColumn(columnCounter).getIdentifier().toString().equals( "Item Icon" ) )
					    {
					    	btn.setIcon( m_itemIcon );
					    }
					    else if( columnCounter == columnSelected )
					    {				    	
							btn.setIcon( m_table.getG4MTableSorter().isAscendingSort()?
										      		  		   m_headerAscendingIcon:
										      		  		   m_headerDescendingIcon
									   );				    		
					    }
					    else
					    {
			            // Reset the header icon for non selected column
			           	   btn.setIcon( null );					            	   
					    }
				    }
				}
				m_table.getTableHeader().revalidate();
				m_table.getTableHeader().repaint();
		    }
		}
		catch( Exception objEx )
		{
			// generic catch
			objEx.printStackTrace();
		}
		
	}

	/**
	 * Measures only the rows between the counter and loadedRows. For example, with the counter at
	 * 20 and loadedRows at 50, rows 20 through 49 are measured and the counter ends at 50. A
	 * smaller loadedRows does nothing.
	 */
	public void updateAllColumnsWidth(int loadedRows) 
	{
		for( int i=m_rowCount;
			i < loadedRows;
			i++ )
		{
			setObjectIdColumnWidth();
			setObjectNameColumnWidth();
			setClassNameColumnWidth();
			setClassIdColumnWidth();
			m_rowCount++;
		}
	}
	
	/**
	 * Uses view column 1 of the stored column model and raises the preferred width only when the
	 * new row's text is wider than the recorded maximum.
	 */
	private void setObjectIdColumnWidth()
	{		
		int col = 1;
		int newLength = getColumnWidth( col );
		if( newLength > m_maxObjectIdColumnWidth )
		{
			m_maxObjectIdColumnWidth = newLength;
			TableColumn tbc =  m_tableColumnModel.getColumn( col );
			if( null != tbc )
			{
				tbc.setPreferredWidth( m_maxObjectIdColumnWidth );
			}
		}
	}
	
	private void setObjectNameColumnWidth()
	{
		int col = 2;
		int newLength = getColumnWidth( col );
		if( newLength > m_maxObjectNameColumnWidth )
		{
			m_maxObjectNameColumnWidth = newLength;
			TableColumn tbc =  m_tableColumnModel.getColumn( col );
			if( null != tbc )
			{
				tbc.setPreferredWidth( m_maxObjectNameColumnWidth );
			}
		}
	}
	
	/**
	 * Looks the column up by identifier on each call, so it follows moved columns. getColumnIndex
	 * throws IllegalArgumentException when no column has this identifier.
	 */
	private void setClassIdColumnWidth()
	{
		TableColumnModel model = m_table.getColumnModel();
		int col = model.getColumnIndex("Class ID");
		int newLength = getColumnWidth( col );
		if( newLength > m_maxClassIdColumnWidth )
		{
			m_maxClassIdColumnWidth = newLength;
			TableColumn tbc = m_table.getColumnModel().getColumn( col );
			if( null != tbc )
			{
				tbc.setPreferredWidth( newLength );
			}
		}
	}
	private void setClassNameColumnWidth()
	{
		TableColumnModel model = m_table.getColumnModel();
		int col = model.getColumnIndex("Class Name");
		int newLength = getColumnWidth( col );
		if( newLength > m_maxClassNameColumnWidth )
		{
			m_maxClassNameColumnWidth = newLength;
			TableColumn tbc = m_table.getColumnModel().getColumn( col );
			if( null != tbc )
			{
				tbc.setPreferredWidth( newLength );
			}
		}
	}
	
	/**
	 * Converts the view column to its model index and measures row m_rowCount's value with a space
	 * added on each side. A null value gives 0, which never widens a column. The cell renderer
	 * must be a DefaultTableCellRenderer for the cast that fetches the font metrics.
	 */
	private int getColumnWidth( int column)
	{
		int newLength = 0;
		if( m_columnFontMetrics == null )
		{
			DefaultTableCellRenderer renderer =
				(DefaultTableCellRenderer) m_table.getCellRenderer( m_rowCount, column );
			m_columnFontMetrics = renderer.getFontMetrics( 
										renderer.getFont() );
		}
		
		
		int modelCol = m_table.convertColumnIndexToModel( column );
		Object value =  m_tableModel.getValueAt( m_rowCount,
												 modelCol );
		
		if( value != null )
		{
			// text width with a space on each side
			String text = value.toString();
			text= " " + text + " ";
			newLength = m_columnFontMetrics.stringWidth( text );
		}
		return newLength;		
	}

    /**
     * Builds a new label for every icon cell. Only selected labels are made opaque, so only they
     * paint the selection background.
     */
    public Component getTableCellRendererComponent( JTable table, Object value, 
			boolean isSelected, boolean hasFocus,
			int row, int column )
	{
		if( value instanceof ImageIcon )
		{
			JLabel label = new JLabel( (ImageIcon) value, JLabel.CENTER );
			
			if( isSelected )
			{
				label.setOpaque( true );
				label.setForeground( m_table.getSelectionForeground() );
				label.setBackground( m_table.getSelectionBackground() );
			}
			else
			{
				label.setForeground( m_table.getForeground() );
				label.setBackground( m_table.getBackground() );
			}
			return label;
        }
        return super.getTableCellRendererComponent( table, value, 
													isSelected, hasFocus,
													row, column );
	}
	
}
