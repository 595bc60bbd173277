package com.velnerix.iman.eintegrator.eintom;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import java.awt.Component;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.util.Vector;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Panel for mapping form attributes to data source table columns. Cells in column 1 of the mapping
 * model hold a ColumnTriplet, and the column name lives in the icon description.
 */
public class eIntegratorApplicationPanel extends JPanel implements PropertyChangeListener, InterfaceAIFComponentEventListener
{	
    private Registry registry = null;
    private  String formStorageClassName = null;
    AIFDesktop desktop = null;

	private JButton deleteBtn;
	private JButton upButton;
	private JButton downButton;
	
	private  eIntFormTypeNode theSelectedFormNode = null;
	private itemMappingTable itemMapTable = null;

    /*
     * This is a Triplet(icon, DS, Table) holder. both column name and icon are displayed in
     * column combo box, we need to identify the owner of the column.
     */
	private class ColumnTriplet
	{
		private String dsName;
		private String tName;
		private ImageIcon icon;
		
		public ColumnTriplet(String ds, String table, ImageIcon icon)
		{
			this.dsName = ds;
			this.tName = table;
			this.icon = icon;
		}
		
		public String getDsName()
		{
			return dsName;
		}
		
		public String getTableName()
		{
			return tName;
		}
		
		public ImageIcon getIcon()
		{
			return icon;
		}
	}

    /*
     * a helper class for mapping table cell renderer
     */
	private class AttrComboBoxTableCellRenderer extends JLabel implements TableCellRenderer
	{
		public AttrComboBoxTableCellRenderer()
		{
			setOpaque(true);
		}
	
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			if (isSelected)
			{
				setBackground(table.getSelectionBackground());
		    	setForeground(table.getSelectionForeground());
            }
        	else
        	{
		    	setBackground(table.getBackground());
		    	setForeground(table.getForeground());
        	}

        	if (value instanceof ImageIcon)
        	{
	            ImageIcon icon = (ImageIcon)value;
	            setText(icon.getDescription());
	            setIcon(icon);
	        }
	        else if (value instanceof String)
	        {
	        	setText((String)value);
	        }
	        else if (value instanceof ColumnTriplet)
	        {
	        	// A triplet is shown by its icon, whose description is the column name.
	        	ImageIcon icon = ((ColumnTriplet)value).getIcon();
	            setText(icon.getDescription());
	            setIcon(icon);
	        }

			return this;
		}
	}

    /*
     * formMappingTable class implements the form attribute mapping table
     */
	private class formMappingTable extends JTable
	{
	    private Registry registry;
		private Vector dataSourceVector = new Vector();
		private Vector tableVector = new Vector();
		private DefaultTableModel formMapTableModel;
		private JComboBox columnComboBox;
	    private boolean dataSourceConnected = false;
        private Vector columnValues = null;
        private int columnComboSetAtRow = -1;
        private boolean isModified = false;
	
		/**
		 * Sets default cell editors and renderers.
		 *
		 * @return will return the combo box used as the column editor
		 */
		private JComboBox setExternalColumnEditor(TableColumn col, Vector colnames, String headerTip)
		{
			JComboBox comboBox = null;
			
			if (colnames != null)
			{
				comboBox = new JComboBox(colnames);
			}
			else
			{
				comboBox = new JComboBox();
			}
	
			comboBox.setMaximumRowCount(10);
			comboBox.setRenderer(new AttrComboBoxRenderer());
	
			DefaultCellEditor acellEditor = new DefaultCellEditor(comboBox);
			// Editing starts on a single click instead of the default double click.
			acellEditor.setClickCountToStart(1); // single click
			col.setCellEditor(acellEditor);
	
			AttrComboBoxTableCellRenderer tableCellRenderer = new AttrComboBoxTableCellRenderer();
			tableCellRenderer.setToolTipText(headerTip);
			col.setCellRenderer(tableCellRenderer);
	
			TableCellRenderer hrenderer = col.getHeaderRenderer();
			if (hrenderer instanceof DefaultTableCellRenderer)
			{
				((DefaultTableCellRenderer)hrenderer).setToolTipText(registry.getString("choice.TIP"));
			}
		
			return comboBox;
		}
	
		/**
		 * check that there is compatible datasource col, form attr type and length
		 *
		 * @param editRow the row holding the attribute (column 0) and the selected column (column 1)
		 * @return will return true if attr and col are compatible, otherwise false
		 */
		private boolean checkMapping(int editRow)
		{
	        // The row must hold a String attribute in column 0. Anything in column 1 that is not a
	        // ColumnTriplet counts as unmapped and passes.
	        String attr = (String )formMapTableModel.getValueAt(editRow, 0);
	        String colName = null;
	        ColumnTriplet theColumnTriplet = null;
	        Object obj = formMapTableModel.getValueAt(editRow, 1);
	        if (  obj != null && obj instanceof ColumnTriplet )
	        {
	        	theColumnTriplet = (ColumnTriplet)obj;
	            colName = theColumnTriplet.getIcon().getDescription();
	        }

			if (attr != null && attr.length() > 0 && colName != null && colName.length() > 0)
			{
				//check type length matching
	            boolean isNameAttr = (attr.equals("object_name")||attr.equals("object_desc"))?true:false;

				String dsName = theColumnTriplet.getDsName();
				String tableName = theColumnTriplet.getTableName();

				String[] result = null;
				// && binds tighter than ||, so the type check runs when the selected node has
				// comp, or always for object_name and object_desc.
				if ( theSelectedFormNode != null && theSelectedFormNode.comp != null || isNameAttr )
	            {
					EintDataSource dataSource = findDataSource(dsName);
					if (!dataSource.wasConnected())
					{
						// A source that is not connected cannot be checked, so the mapping is
						// accepted.
						return true; // disconnected
					}
		
					int tableIndex = dataSource.findTableIndex(tableName);
					int tableColIndex = dataSource.findTableColumnNameIndex(tableIndex, colName);
					if (isNameAttr)
					{
						// object_name and object_desc are checked against the "Form" class instead
						// of formStorageClassName.
						result = checkCompatibleType("Form", attr, dataSource.findTableColumnType(tableIndex, tableColIndex), dataSource.findTableColumnLength(tableIndex, tableColIndex));
					}
					else
					{
						result = checkCompatibleType(formStorageClassName, attr, dataSource.findTableColumnType(tableIndex, tableColIndex), dataSource.findTableColumnLength(tableIndex, tableColIndex));
					}

					// "e" in result[0] rejects the edit. Any other non-null result is let through
					// here.
					if (result != null && result[0].equals("e"))
					{
						String title = registry.getString("mappingErrorDialog.TITLE", "Type Length Mismatched Mapping");
						MessageBox.post(desktop, result[1], title, 3);
						return false;
					}
				}
			
				Vector messages = new Vector();
				checkMapping(0, editRow, attr, dsName, tableName, colName, messages);
				itemMapTable.checkMapping(0, -1, attr, dsName, tableName, colName, messages);	
				return true;
			}

			return true;
		}
	
	    /**
	     * Resets the Column Name combo box with the current column values.
	     */
	    private void resetColumnComboBox(int row)
	    {
			// The combo is refilled only when no row has claimed it yet, or when row is -1, which
			// forces a refill. After a fill with values and row >= 0, later calls for any row do
			// nothing until one is made with -1.
			if ( columnComboSetAtRow == -1 || row == -1 )
			{
		    	columnComboBox.removeAllItems();
		        if (columnValues != null)
		        {
		        	int count = columnValues.size();
		        	for (int i = 0; i < count; i++)
		        	{
		           		columnComboBox.addItem(columnValues.elementAt(i));
		           	}
	
		        	// When columnValues is null the combo stays empty and no row claims it, so the
		        	// next call refills again.
		        	if (row >= 0)
		        	{
		                columnComboSetAtRow = row;
	        		}
		        }
		        columnComboBox.revalidate();
	       	}
	    }
	
		/**
		 * This method is to get the mapping information between form attributes and table column
		 * 
		 * @parameter att_names   the attribute names
		 * @parameter ds_names    the data source names which contain the table
		 * @parameter table_names the table names which contain the column
		 * @parameter col_names   the column names
		 */
		public void getFormMappingInfo(Vector att_names, Vector ds_names, Vector table_names, Vector col_names)
		{		
			String att_name;
			String col_name;
			String dsName;
			String tableName;
		    ColumnTriplet theColumnTriplet = null;
	
			// Appends one entry to each of the four vectors per mapped row, so equal indexes
			// belong to the same row. The caller's vectors are not cleared first.
			int nRowCount = formMapTableModel.getRowCount();
			if (nRowCount <= 0)
			{
				return;
			}

			for (int i  = 0; i < nRowCount; i++)
			{
		        att_name = (String )formMapTableModel.getValueAt(i, 0);

		        col_name = null;
		        theColumnTriplet = null;
		        Object obj = formMapTableModel.getValueAt(i, 1);
		        if (  obj != null && obj instanceof ColumnTriplet )
		        {
		        	theColumnTriplet = (ColumnTriplet)obj;
		            col_name = theColumnTriplet.getIcon().getDescription();
		        }
				
				if (col_name != null && col_name.length() > 0 && att_name.length() > 0)
				{
					dsName = theColumnTriplet.getDsName();
					tableName = theColumnTriplet.getTableName();

			        att_names.addElement(att_name);
			        ds_names.addElement(dsName);
		        	table_names.addElement(tableName);
		        	col_names.addElement(col_name);
				}
			}
			
			return;
		}	
		
		/**
		 * This method is to get the key mapping information between form attributes and table column
		 * and related source, filling the given vectors
		 */
		public void getKeyMappingInfo(Vector dsNames, Vector tableNames, Vector col_names)
		{		
			String att_name;
			String col_name;
			String dsName;
			String tableName;
		    ColumnTriplet theColumnTriplet = null;
	
			int nRowCount = formMapTableModel.getRowCount();
			if (nRowCount <= 0)
			{
				return;
			}

			for (int i  = 0; i < nRowCount; i++)
			{
		        att_name = (String )formMapTableModel.getValueAt(i, 0);

		        col_name = null;
		        theColumnTriplet = null;
		        Object obj = formMapTableModel.getValueAt(i, 1);
		        if (  obj != null && obj instanceof ColumnTriplet )
		        {
		        	theColumnTriplet = (ColumnTriplet)obj;
		            col_name = theColumnTriplet.getIcon().getDescription();
		        }
				
			    // Column 3 must hold a non-null Boolean key flag, or the unboxing throws.
			    Boolean isKey = (Boolean) formMapTableModel.getValueAt(i, 3);
				
			    if (isKey.booleanValue() && col_name != null && col_name.length() > 0 && att_name.length() > 0)
			    {
					dsName = theColumnTriplet.getDsName();
					tableName = theColumnTriplet.getTableName();

					dsNames.addElement(dsName);
		        	tableNames.addElement(tableName);
		        	col_names.addElement(col_name);
				}
			}
			
			return;
		}

		/**
		 * Call before changing rows, so the editor's value is saved into the model first.
		 */
		private void stopEditing()
		{
			// Stop any editing that was happening in the cells
			// so it will save the cell editor value in the model
			TableCellEditor editor = getCellEditor();
			if (editor != null)
		    {
		        editor.stopCellEditing();
		    }
		}		
		
		public boolean isMappingModified()
		{
			return isModified;
		}

		public boolean isMappingCompleted()
		{
			// Complete means: row 0 mapped, at least one other row mapped, and at least one mapped
			// row flagged as key. An empty table is never complete.
			int nRowCount = formMapTableModel.getRowCount();
			if (nRowCount <= 0)
			{
				return false;
			}

			boolean hasObjectName = false;
			boolean hasObjectDesc = false;
			boolean hasKey = false;
			for (int i  = 0; i < nRowCount; i++)
			{
		        String attName = (String )formMapTableModel.getValueAt(i, 0);
		        String colName = null;
		        Object obj = formMapTableModel.getValueAt(i, 1);
		        if (  obj != null && obj instanceof ColumnTriplet )
		        {
		        	colName = ((ColumnTriplet)obj).getIcon().getDescription();
		        }
				
				if (colName != null && colName.length() > 0 && attName.length() > 0)
				{
	                // Row 0 is taken as object_name; any mapped row after it sets hasObjectDesc.
	                if ( i == 0 )
	                {
	                    hasObjectName = true;
					}
					else
	                {
	                    hasObjectDesc = true;
					}
					
				    Boolean isKey = (Boolean) formMapTableModel.getValueAt(i, 3);
					
				    if (isKey.booleanValue())
				    {
	                    hasKey = true;
					}

					if (hasObjectName && hasObjectDesc && hasKey)
	                {
	                    break;
					}
				}
			}

			if ( !hasObjectName || !hasObjectDesc || !hasKey)
			{
                return false;
			}

			return true;
		}

		public void setUpToDate()
		{
			isModified = false;
		}
		
		public void processMoveRequest(boolean up)
		{
			ListSelectionModel lsm = getSelectionModel();
			if (!lsm.isSelectionEmpty())
			{
				int nRowCount = formMapTableModel.getRowCount();
			    int[] selections = getSelectedRows();
			    int nSelectedRows = selections.length;
			    if (nSelectedRows <= 0)
			    {
			        return;
			    }
		
				// Commits any open cell edit first, so the editor value is not written into a row
				// that has since moved.
				stopEditing();
							
				// split the selection into contiguous blocks [from, to]
				Vector from = new Vector();
				// Splits sorted selections into contiguous blocks; for example [2,3,5] gives
				// from=[2,5] and to=[3,5].
				from.add(new Integer(selections[0]));
				Vector to = new Vector();
				for (int k = 1; k < nSelectedRows; k++)
				{
					if ((selections[k] - 1) != selections[k - 1])
					{
						from.add(new Integer(selections[k]));
						to.add(new Integer(selections[k - 1]));
					}
				}
				to.add(new Integer(selections[nSelectedRows - 1]));
	
				int block_count = from.size();
  			  	if (up)
	        	{
		        	// Blocks are moved top first when going up, so each block lands in rows the
		        	// block above it has already left.
		        	for (int i = 0; i < block_count; i++)
		        	{
                        int start = ((Integer)from.elementAt(i)).intValue();
                        int end = ((Integer)to.elementAt(i)).intValue();
						// A block already at row 0 stays where it is, while the other blocks still
						// move.
						if (start - 1 >= 0)
						{
							// The selection is cleared before moveRow and re-added one row higher,
							// so it follows the moved rows.
							lsm.removeSelectionInterval(start, end);
	
							for (int j = start; j <= end; j++)
							{
								formMapTableModel.moveRow(j, j, j - 1);
							}
	 						lsm.addSelectionInterval(start - 1, end - 1);
	
							Rectangle aRect = getCellRect(start - 1, 0, true);
					        scrollRectToVisible(aRect);
				        }
		        	}
	        	}
	            else
	            {
	            	// Blocks are moved bottom first when going down, for the same reason as moving
	            	// up in reverse; rows inside a block go end to start.
	            	for (int i = block_count - 1; i >= 0; i--)
		        	{
                        int start = ((Integer)from.elementAt(i)).intValue();
                        int end = ((Integer)to.elementAt(i)).intValue();
		                // A block that touches the last row is not moved down.
		                if (end + 1 < nRowCount)
		                {
                                lsm.removeSelectionInterval(start, end);
		
		                    for (int j = end; j >= start; j--)
		                    {
		                        formMapTableModel.moveRow(j, j, j + 1);
		                    }
                                lsm.addSelectionInterval(start + 1, end + 1);
					
			            Rectangle aRect = getCellRect(end + 1, 0, true);
			            scrollRectToVisible(aRect);
		                }
                    }
                }
				validateFormTableButtons();
			}
		}

		public void processRemoveRequest()
		{
			ListSelectionModel lsm = getSelectionModel();
			if (!lsm.isSelectionEmpty())
			{
				// Commits any open cell edit before rows are removed.
				stopEditing();
		
				int first = lsm.getMinSelectionIndex();
				int last = lsm.getMaxSelectionIndex();
	
			    // Iterate over all elements between first and last inclusive, from the bottom up.
			    for (int i= last; i >= first; i--)
	    		{
	        		if (lsm.isSelectedIndex(i))
	        		{
	        			formMapTableModel.removeRow(i);
	        		}
	    		}
		
			    // try to set selection when exitting
			    int selected = last;
			    int nRowCount = formMapTableModel.getRowCount();
			    if (selected >= nRowCount)
			    {
			       	selected = nRowCount - 1;
			    }

				if (selected >= 0 && selected < nRowCount)
				{
				    lsm.setSelectionInterval(selected, selected);
			
					Rectangle aRect = getCellRect(selected, 0, true);
			        scrollRectToVisible(aRect);
				}
	
				validateFormTableButtons();
			}
		}

		private void validateFormTableButtons()
		{
			boolean selected = getSelectedRowCount() > 0;

	        ListSelectionModel lsm = getSelectionModel();
			int start = lsm.getMinSelectionIndex();
	        int end   = lsm.getMaxSelectionIndex();

	        // the leading object_name (and object_desc) rows can't be removed or moved
	        int object_desc_row = 1;
	        if ( formMapTableModel.getRowCount() > 1 )
	        {
	            if ( ((String )formMapTableModel.getValueAt(1, 0)).equalsIgnoreCase("object_desc") )
                {
                    object_desc_row = 2;
			    }
	        }
			deleteBtn.setEnabled((selected) && (start >= object_desc_row) );
	        // Up needs start above the first movable row, so a movable row never goes into the
	        // protected leading rows.
	        upButton.setEnabled((selected) && (start > object_desc_row));
	        // Down is disabled when the selection already reaches the last row.
	        downButton.setEnabled((selected) && (start >= object_desc_row) && (end < (getRowCount() - 1)));
	        validate();
	        repaint();
		}

		private void computeColumnValues()
		{
	    	// columnValues is rebuilt only while a data source is connected; otherwise the
	    	// previous list is kept.
	    	if (dataSourceConnected)
	    	{
	       		columnValues = new Vector();

	    		ImageIcon aicon = registry.getImageIcon("Question.ICON");

	    		// The leading entry has an empty description. Every mapping check treats an empty
	    		// column name as unmapped, so picking it clears the mapping.
	    		aicon.setDescription("");

	       		columnValues.addElement(new ColumnTriplet("", "", aicon));

	   			int count = dataSourceVector.size();
	    		if (count > 0)
	    		{
		    		for (int j=0; j<count; j++)
		    		{
			    		EintDataSource aSource = (EintDataSource) dataSourceVector.elementAt(j);
			    		// dataSourceVector and tableVector are parallel: index j pairs a source
			    		// with one of its tables.
			    		String tableName = (String) tableVector.elementAt(j);
			    		
			    		String dsName = aSource.getDataSourceName();
			
			            Vector table_col_icons = aSource.getTableColumnImageIcons(tableName);
			            if ((table_col_icons != null) && (table_col_icons.size() > 0))
			            {
			                for (int i=0; i<table_col_icons.size(); i++)
			                {
			                    aicon = (ImageIcon)table_col_icons.elementAt(i);

			                    // We use the description field to save the model data
								ColumnTriplet triplet = checkAlreadyAdded(dsName, tableName, aicon.getDescription());
								// When checkAlreadyAdded returns null, a new triplet is made for
								// this source, table and column.
								if (triplet == null)
								{
			                    	triplet = new ColumnTriplet(dsName, tableName, aicon);
								}

                    			columnValues.addElement(triplet);
			                }
			            }
		        	}
		        }
	    	}
		}
		
		/**
		 * This method is to check attribute mapping: rows from fromRow on (except editRow)
		 * that map the same column are reported as one message added to messages
		 * 
		 * @parameter dsName  the data source name
		 * @parameter colName the column name
		 */
		public void checkMapping(int fromRow, int editRow, String attr, String dsName, String tableName, String colName, Vector messages)
		{
	        // Rows from fromRow on, except editRow, that map the same source, table and column
	        // (case-insensitive) add one combined message. Rows are numbered from 1, e.g. "C.T.D
	        // is mapped to a at row(2) and b at row(5)". Passing editRow -1 leaves out the editing
	        // row's number.
	        int nRowCount = formMapTableModel.getRowCount();
	        if (nRowCount <= fromRow)
	        {
	            return;
			}

            String msg = "";
            boolean bFound = false;
	        for (int i  = fromRow; i < nRowCount; i++)
			{
                if ( i == editRow )
                {
                    continue;
				}

		        String a_name = (String )formMapTableModel.getValueAt(i, 0);
		        String c_name = null;
		        ColumnTriplet theColumnTriplet = null;
		        Object obj = formMapTableModel.getValueAt(i, 1);
		        if (  obj != null && obj instanceof ColumnTriplet )
		        {
		        	theColumnTriplet = (ColumnTriplet)obj;
		            c_name = theColumnTriplet.getIcon().getDescription();
		        }

				if (c_name != null && c_name.length() > 0 && a_name.length() > 0)
				{
					String ds = theColumnTriplet.getDsName();
					String tb = theColumnTriplet.getTableName();

					if (dsName.equalsIgnoreCase(ds) && tableName.equalsIgnoreCase(tb) && colName.equalsIgnoreCase(c_name))
					{
                        if ( !bFound )
                        {
                            msg = colName + "." + tableName + "." + dsName + " is mapped to " + attr;
                            if ( editRow >= 0 )
                            {
                                msg = msg + " at row("+Integer.toString(editRow+1)+")";
						    }
						}
                        msg = msg + " and " + a_name + " at row("+Integer.toString(i+1)+")";
                        bFound = true;
					}
				}
			}
	
            if ( bFound )
            {
                messages.addElement(msg);
            }
		}
		
		/**
		 * This method is to check that there is no duplicated attribute mappings
		 *
		 * @return a set of flags: pass, plus duplicate and type length warnings;
		 * or a single error code when a fatal problem is found
		 */
		public int checkMapping(Vector messages)
		{
			int type_length_warning = 4;
			int duplicate_warning = 2;
			int type_length_error = 8;
            int maxLength_warning = 16;
			int missing_object_name = 32;
			int pass = 1;
			boolean bDuplicated = false;
			boolean bWarnedling = false;
			EintDataSource aSource = null;

	        int nRowCount = formMapTableModel.getRowCount();
	        if (nRowCount <= 0)
	        {
	            return pass;
			}

	        for (int i  = 0; i < nRowCount; i++)
			{
		        String a_name = (String )formMapTableModel.getValueAt(i, 0);
                // Row 0 must be object_name, or the whole check stops.
                if ( i == 0 && (a_name == null || !a_name.equals("object_name")) )
                {
					String msg = registry.getString("noNameMapping.MSG", "No column is mapped to the required object_name attribute");
					String title = registry.getString("noNameMappingDialog.TITLE", "Missing Object Name Mapping");
					MessageBox.post(desktop, msg, title, 3);
					return missing_object_name;
				}
				String c_name = null;
				ColumnTriplet theColumnTriplet = null;
				Object obj = formMapTableModel.getValueAt(i, 1);
				if (  obj != null && obj instanceof ColumnTriplet )
				{
					theColumnTriplet = (ColumnTriplet)obj;
					c_name = theColumnTriplet.getIcon().getDescription();
				}
                               
                                // maximum property name length
                                int a_length = a_name.length();
                                // Attribute names longer than 27 characters stop the check at the
                                // first one found.
                                if ( a_length > 27 )
                                {
					String title = registry.getString("maxLengthErrorDialog.TITLE", "Invalid Property Name Length");
					String msg = registry.getString("propNameMaxLength.MSG", "The length of this property name is over the maximum attribute name length");
                                    MessageBox.post(desktop, a_name+" "+msg, title, 3);
		                    return maxLength_warning;
                                }
                            
				if (a_length > 0 && c_name != null && c_name.length() > 0)
				{
					String dsName = theColumnTriplet.getDsName();
					String tableName = theColumnTriplet.getTableName();
		
			        // check col_mapping: Column to Attribute can only be 1-1 mapped
			        int msize = messages.size();
					// Only rows after i are compared, so each duplicate pair is reported once,
					// from its earlier row.
					checkMapping(i + 1, i, a_name, dsName, tableName, c_name, messages);
			        if (messages.size() > msize)
					{
			            bDuplicated = true;
				    }

				    //check type length matching
                    boolean isNameAttr = (a_name.equals("object_name")||a_name.equals("object_desc"))?true:false;

					String[] result = null;
					if ( theSelectedFormNode != null && theSelectedFormNode.comp != null || isNameAttr )
					{
						// The source is cached across rows and looked up again only when the row
						// names a different data source.
						if (aSource == null || !aSource.isDataSource(dsName))
						{
							aSource = findDataSource(dsName);
						}
	
						if (!aSource.wasConnected())
						{
							// With a disconnected source the row's type check is skipped, but its
							// duplicate check has already run.
							continue; // disconnected
						}
	
						int tableIndex = aSource.findTableIndex(tableName);
						int tableColIndex = aSource.findTableColumnNameIndex(tableIndex, c_name);
						if (isNameAttr)
	                    {
							result = checkCompatibleType("Form", a_name, aSource.findTableColumnType(tableIndex, tableColIndex), aSource.findTableColumnLength(tableIndex, tableColIndex));
	                    }
	                    else
	        			{
							result = checkCompatibleType(formStorageClassName, a_name, aSource.findTableColumnType(tableIndex, tableColIndex), aSource.findTableColumnLength(tableIndex, tableColIndex));
						}

						if (result != null)
						{
							if (result[0].equals("e"))
							{
								// fatal error
								String title = registry.getString("mappingErrorDialog.TITLE", "Type Length Mismatched");
								MessageBox.post(desktop, result[1], title, 3);
								return type_length_error;
							}
							else
							{
								// Warnings are collected with their 1-based row, and checking goes
								// on.
								messages.addElement(result[1] + " at row(" + Integer.toString(i + 1) + ")");
								bWarnedling = true;
							}
						}
					}
				}
			}
	
			int result = pass;
			if (bWarnedling)
			{
				result |= type_length_warning;
			}

			if (bDuplicated)
			{
				result |= duplicate_warning;
			}

			return result;
		}
	
		/**
		 * Case-insensitive name search. exceptionRow lets a row being renamed skip matching
		 * itself; -1 checks every row. Every column 0 value must be non-null.
		 */
		private boolean checkDuplicatedPropName(String name, int exceptionRow)
		{
			int nRowCount = formMapTableModel.getRowCount();
	        if (nRowCount <= 0)
	        {
	            return false;
			}

	        boolean bFound = false;
	        for (int i  = 0; i < nRowCount; i++)
			{
                if ( i == exceptionRow )
                {
                    continue;
				}

		        String a_name = (String )formMapTableModel.getValueAt(i, 0);
				if ( a_name.equalsIgnoreCase(name) )
				{
					bFound = true;
				    break;
				}
			}

			return bFound;
		}
	}

    /*
     * eIntFormTypeTree class implements the form type tree
     */
    private class eIntFormTypeTree extends JTree implements InterfaceAIFOperationListener
	{
        private IMANSession session;
		private Registry registry;
		private JPopupMenu popup;
		private JMenu newFormTypeMenu = null;
		private JMenuItem popupNewFormMenuItem = null;
		private JMenuItem popupRenameMenuItem = null;
        private DefaultMutableTreeNode root = null;
	}
}
