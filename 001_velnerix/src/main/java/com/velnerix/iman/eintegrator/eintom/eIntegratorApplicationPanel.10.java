package com.velnerix.iman.eintegrator.eintom;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.beans.PropertyChangeListener;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;

public class eIntegratorApplicationPanel extends JPanel
	implements	PropertyChangeListener, InterfaceAIFComponentEventListener {

	private IMANSession	session		= null;
    private Registry	registry	= null;

    AIFDesktop desktop = null;

    /**
     * Lazily filled cache returned by getColumnClass for the key column, so the Boolean class is
     * looked up once and then reused.
     */
    static Class class$java$lang$Boolean;
	
	/**
	 * Value held in column 1 of the mapping table: data source name, external table and column
	 * icon. The icon's description is the external column name. An empty description marks a
	 * placeholder "no column" entry, which the SQL, pairing and duplicate checks all skip.
	 */
	private class ColumnTriplet {
		private String		dsName;
		private String		tName;
		private ImageIcon	icon;
		
		public ColumnTriplet(String ds, String table, ImageIcon img) {
			dsName	= ds;
			tName	= table;
			icon	= img;
		}
		
		public String getDsName() {
			return dsName;
		}
		public String getTableName() {
			return tName;
		}
		public ImageIcon getIcon() {
			return icon;
		}
	}

	private class formMappingTable extends JTable {
		private Registry	registry					= null;
		private Vector		dataSourceVector			= new Vector();
		private Vector		tableVector					= new Vector();
        private DefaultTableModel 	formMapTableModel	= null;
		private JComboBox	columnComboBox				= null;
		private boolean		dataSourceConnected			= false;
		private Vector		columnValues				= null;
		private int			columnComboSetAtRow			= -1;
		private int			tableColumnCount			= 4;
		private int			indexForDup					= 0;
		private boolean		turnOffChecking				= false;
		private boolean		isModified					= false;
        private String[] formMapTableColumnNames;
		
		public formMappingTable(IMANSession session, Registry registry) {
            // This writes the enclosing panel's session, not a field of this table.
            eIntegratorApplicationPanel.this.session		= session;
			this.registry			= registry;	

            formMapTableColumnNames = new String[]{
					this.registry.getString("tableHeaderFormProperty", "Property"),
					this.registry.getString("tableHeaderExternalColumn", "External Column"),
					this.registry.getString("tableHeaderExternalTable", "External Table"),
					this.registry.getString("tableHeaderMappedKey", "Key")
			};

			//
			// Create the table model
			//
			formMapTableModel = new DefaultTableModel(formMapTableColumnNames, 0) {
				// In rows 0 and 1 the key cell is locked when the row is object_name or
				// object_desc, and editable otherwise, even with no connection. Every other cell
				// is editable only while all data sources are connected, and column 2 never is.
				public boolean isCellEditable(int rowIndex, int column) {
					int rowCount = formMapTableModel.getRowCount();
					
					if (column == 3 && rowCount >= 2
							&& (rowIndex == 0 || rowIndex == 1)) {
						String formPropName = (String)formMapTableModel.getValueAt(rowIndex, 0);

						if (formPropName.equalsIgnoreCase("object_name")
								|| formPropName.equalsIgnoreCase("object_desc"))
							return false;

						return true;
					}

					return (column != 2 && dataSourceConnected);
				}

				// Reporting Boolean for column 3 makes JTable render and edit the key column as a
				// checkbox, so column 3 must always hold Boolean values.
				public Class getColumnClass(int column) {
					if (column == 3) {
						return class$java$lang$Boolean == null ?
								(class$java$lang$Boolean = class$("java.lang.Boolean")) : class$java$lang$Boolean;
					} else {
						return super.getColumnClass(column);
					}
				}
			};
            setModel(formMapTableModel);

			this.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					ListSelectionModel tableRowSelectionModel = 
						(ListSelectionModel)e.getSource();
          
					if (! tableRowSelectionModel.isSelectionEmpty() ) {
						int	selRow = tableRowSelectionModel.getMinSelectionIndex();
		
						//
						// Use this row number to reset the content of the combo-box
						//
						resetColumnComboBox(selRow);
						notifySelection(true);
					} else {
						notifySelection(false);
					}

					validateFormTableButtons();
				}
			});
			
			formMapTableModel.addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent e) {
					// The listener itself calls setValueAt, which fires further events. This flag
					// stops that re-entry, and loadExistingMapping also uses it so a load does not
					// count as a modification.
					if (turnOffChecking) {
						return;
					}
					
					isModified = true;
					
					//
					// A combo-box selection has been done or the table has been modified
					//
					int	tableColumn = e.getColumn();
					int firstRow	= e.getFirstRow();
					int lastRow		= e.getLastRow();

					int tableMode	= e.getType();
					// This is reset only at the end of the method. An exception in between would
					// leave every later event ignored.
					turnOffChecking = true;
					
					if (tableMode == TableModelEvent.UPDATE
							&& tableColumn == 1 && firstRow == lastRow) {
						Object	selObj = formMapTableModel.getValueAt(firstRow, 1);
						
						if ((selObj != null) && (selObj instanceof ColumnTriplet)) {
							ColumnTriplet	triplet = (ColumnTriplet)selObj;
							formMapTableModel.setValueAt(triplet.getTableName()
									+ " (" + triplet.getDsName() + ")" , firstRow, 2);
							
							// A placeholder column has no table, so the table text is blanked and
							// the key flag is dropped.
							if (triplet.getIcon().getDescription().length() <= 0) {
								//
								// Delete the table name
								//
								formMapTableModel.setValueAt("", firstRow, 2);
								
								//
								// Check whether the KEY flag was checked.
								// If Yes, it has to be cleared.
								//
								Boolean curChecked = (Boolean)(formMapTableModel.getValueAt(firstRow, 3));

								if (curChecked.booleanValue()) {
									formMapTableModel.setValueAt(Boolean.FALSE, firstRow, 3);
								}
							}
						}

						//
						// Check the mapping
						//
						if (checkMapping(firstRow) == false) {
							//
							// Set the combo-box selection to "NULL"
							//
							columnComboBox.setSelectedIndex(0);
							columnComboBox.revalidate();
							columnComboBox.repaint();
							
							//
							// Null the table value
							//
							Object newSelObj = columnComboBox.getSelectedItem();
							// This goes through JTable, so view index 1 is used. That only matches
							// model column 1 because column reordering is disabled.
							setValueAt(newSelObj, firstRow, 1);

							if ((newSelObj != null) && (newSelObj instanceof ColumnTriplet)) {
								ColumnTriplet	triplet = (ColumnTriplet)newSelObj;
								formMapTableModel.setValueAt(triplet.getTableName()
										+ " (" + triplet.getDsName() + ")", firstRow, 2);
								if (triplet.getIcon().getDescription().length() <= 0) {
									//
									// Delete the table name
									//
									formMapTableModel.setValueAt("", firstRow, 2);
	
									//
									// Check whether the KEY flag was checked.
									// If Yes, it has to be cleared.
									//
									Boolean curChecked = (Boolean)(formMapTableModel.getValueAt(firstRow, 3));
	
									if (curChecked.booleanValue()) {
										formMapTableModel.setValueAt(Boolean.FALSE, firstRow, 3);
									}
								}
							}
						}
					} else if (tableMode == TableModelEvent.DELETE) {
						//
						// Check whether a data source or table has finished being used.
						// If Yes, the connection between data source and table MUST be removed.
						//
						if (updateSelectedDsTableVectors()) {
							// Recompute over the pairs that remain. With none left, this yields
							// false.
							dataSourceConnected = askDataSourceConnected(true);
	
							//
							// Remove the mapped flag from combo-box items
							//
							computeColumnValues();
							resetColumnComboBox(-1);
						}
					} else if (tableMode == TableModelEvent.UPDATE
							&& tableColumn == 0 && firstRow == lastRow) {
						//
						// The user has updated the form property name.
						// Now the code should check if a duplicated name had been typed.
						//
						String formPropertyName = (String)formMapTableModel.getValueAt(firstRow, 0);
						
						// A duplicate typed name is blanked rather than rejected. The resulting
						// empty name is then left for the user to fix.
						if (checkDuplicatedPropName(formPropertyName, firstRow)) {
							String warningMsg	= registry.getString("duplicatedPropNameFound.MSG");
							String titleMsg		= registry.getString("duplicatedPropNameDialog.TITLE",
									"Duplicated Property Names");
							
							MessageBox.post(desktop, warningMsg, titleMsg, 3);
							formMapTableModel.setValueAt("", firstRow, 0);
						}
					}
					
					validateSaveButtons();
					turnOffChecking = false;
				}
			});

			columnComboBox = setExternalColumnEditor(getColumnModel().getColumn(1), null, 
					this.registry.getString("tableExternalColumn.TIP"));

			// Columns are addressed by fixed index 0..3 in both the model and the view, so
			// reordering must stay off.
			getTableHeader().setReorderingAllowed(false);
			
			setColumnWidths(formMapTableColumnNames);
			setPreferredScrollableViewportSize(new Dimension(400, 100));		
		}

		public void notifySelection(boolean isEnabled) {}
		
		public void insertColumns(EintDataSource dataSource,
				String externalTable, ImageIcon[] icons) {
			boolean needsTableRefresh = false;
			String dataSourceName		= dataSource.getDataSourceName();
			int rowCount				= formMapTableModel.getRowCount();
			String longestLabel			= "";

			// The first insertion seeds object_name and object_desc as rows 0 and 1, which
			// isCellEditable relies on. Both share one placeholder triplet. Reusing tableObject
			// works because addRow copies the array into a new row Vector.
			if (rowCount == 0) {
				//
				// Add both "OBJECT_NAME" and "OBJECT_DESC" out of the blue
				//
				ImageIcon qIcon = registry.getImageIcon("Question.ICON");
				// An empty description turns this icon into the placeholder marker.
				qIcon.setDescription("");

				ColumnTriplet objNameTriplet = new ColumnTriplet(dataSourceName, externalTable, qIcon);

				needsTableRefresh = true;
				Object[] tableObject = new Object[tableColumnCount];
				tableObject[0] = "object_name";
				tableObject[1] = objNameTriplet;
				tableObject[2] = externalTable + " (" + dataSourceName + ")";
				tableObject[3] = Boolean.FALSE;
				formMapTableModel.addRow(tableObject);

				tableObject[0] = "object_desc";
				tableObject[1] = objNameTriplet;
				tableObject[2] = externalTable + " (" + dataSourceName + ")";
				tableObject[3] = Boolean.FALSE;
				formMapTableModel.addRow(tableObject);
			}

			String	tableString = externalTable + " (" + dataSourceName + ")";
			boolean duplicatedProperties = false;

			for (int i = 0; i < icons.length; i++) {
				ImageIcon eachIcon = icons[i];
				String columnName = eachIcon.getDescription();
				String formProperty = columnName;

				// The counter is shared across calls and reset only by clear(). For example, a
				// first duplicate "price" becomes "price_1", and a later duplicate "qty" becomes
				// "qty_2".
				if (checkDuplicatedPropName(formProperty, -1)) {
					//
					// Rename the property to something else
					//
					duplicatedProperties = true;
					indexForDup++;
					formProperty = formProperty + "_" + Integer.toString(indexForDup);
				}

				//
				// Verify whether this external column has been already added
				//
				ColumnTriplet eachAddedColumnTriplet =
						checkAlreadyAdded(dataSourceName, externalTable, columnName);
				
				// A column already mapped from the same data source and table, compared
				// case-insensitively, is not added again.
				if (eachAddedColumnTriplet == null) {
					//
					// The column has not been added yet
					// => Add it as a new row
					//
					Object[] tableObject = new Object[tableColumnCount];
					ColumnTriplet	newTriplet = new ColumnTriplet(dataSourceName, externalTable, eachIcon);

					tableObject[0] = formProperty;
					tableObject[1] = newTriplet;
					tableObject[2] = tableString;
					tableObject[3] = Boolean.FALSE;
					formMapTableModel.addRow(tableObject);

					needsTableRefresh = true;

					if (longestLabel.length() < formProperty.length()) {
						//
						// Adjust the header length related with table widths
						//
						longestLabel = formProperty;
					}
				}
			}

			if (needsTableRefresh == true) {
				isModified = true;
				addDsTable(dataSource, externalTable);
				dataSourceConnected = askDataSourceConnected(true);
				computeColumnValues();
				resetColumnComboBox(-1);

				//
				// Scroll to the added row
				//
				this.getSelectionModel().setSelectionInterval(rowCount, rowCount);
				this.scrollRectToVisible(getCellRect(rowCount, 0, true));
				
				// This is a width heuristic. For example, longestLabel "customer_id" (11) plus
				// "ORDERS" (6) gives 17 characters. If that exceeds the column 1 header, column 1
				// is sized for 23 characters.
				String headerLabel = longestLabel + externalTable;
				if (headerLabel.length() > formMapTableColumnNames[1].length()) {
					//
					// Re-adjust the table column widths
					//
					String newHeaders[] = new String[4];
					
					newHeaders[0] = longestLabel;
					newHeaders[1] = headerLabel + externalTable;
					
					if (externalTable.length() > formMapTableColumnNames[2].length()) {
						newHeaders[2] = externalTable;
					} else {
						newHeaders[2] = formMapTableColumnNames[2];
					}

					newHeaders[3] = formMapTableColumnNames[3];
					setColumnWidths(newHeaders);
				}
				
				validate();
				repaint();
				
				if (duplicatedProperties) {
					String warningMsg	= registry.getString("duplicatedPropNameFix.MSG");
					String titleMsg		= registry.getString("duplicatedPropNameDialog.TITLE");
					MessageBox.post(desktop, warningMsg, titleMsg, 2);
				}
			}
		}

		private void setColumnWidths(String[] headers) {
			DefaultTableColumnModel tableColumnModel = (DefaultTableColumnModel)getColumnModel();
			FontMetrics fontMetric = getFontMetrics(getFont());
			// Width per header is the average width of 'W' and 'a' times the character count. For
			// example, W=11 and a=7 give 9 px, so "External Column" (15 characters) gets 135 px.
			// headers must have at least as many entries as there are columns.
			int avgCharWidth	= (fontMetric.charWidth('W') + fontMetric.charWidth('a')) / 2;
			int columnCount		= tableColumnModel.getColumnCount();

			for (int i = 0; i < columnCount; i++) {
				tableColumnModel.getColumn(i).setPreferredWidth(avgCharWidth*headers[i].length());
			}
		}
		
		/**
		 * dataSourceVector and tableVector are parallel: index i of each forms one pair. Pairs
		 * match on data source name and a case-insensitive table name.
		 */
		private void addDsTable(EintDataSource dataSource, String table) {
			//
			// This method is invoked only when a new pair <EntDataSource, Table>
			// has been added.
			// Because a table could be added more than once for a set of columns,
			// we need to check whether such a thing is already there.
			//
			boolean isNew = true;
			String dsName = dataSource.getDataSourceName();
			
			for (int i = 0; i < dataSourceVector.size(); i++) {
				EintDataSource	eachDs = (EintDataSource)dataSourceVector.elementAt(i);
				String			eachTable = (String)tableVector.elementAt(i);

				if (eachDs.isDataSource(dsName) && eachTable.equalsIgnoreCase(table)) {
					isNew = false;
					break;
				}
			}
			
			if (isNew) {
				dataSourceVector.addElement(dataSource);
				tableVector.addElement(table);
			}
		}

		/**
		 * true checks current connections and false checks past ones. An empty list always yields
		 * false.
		 */
		public boolean askDataSourceConnected(boolean justBeOpened) {
			boolean returnIt		= true;
			int		dataSourceCount	= dataSourceVector.size();
			
			for (int i = 0; i < dataSourceCount; i++) {
				EintDataSource dataSource = (EintDataSource)dataSourceVector.elementAt(i);

				if ((justBeOpened == true && dataSource.isCurrentlyConnected() == false)
				 ||	(justBeOpened == false && dataSource.wasConnected() == false)) {
					returnIt = false;
					break;
				}
			}
			
			return (returnIt && (dataSourceCount > 0));
		}

		/**
		 * The data source must be listed by identity, not by name, and all listed data sources
		 * must be connected.
		 */
		public boolean askDataSourceConnected(EintDataSource dataSource) {
			boolean returnIt = askDataSourceConnected(true);
			boolean foundIt = false;
			
			if (returnIt) {
				int count = dataSourceVector.size();
				
				for (int i = 0; i < count; i++) {
					EintDataSource eachDataSource = (EintDataSource)dataSourceVector.elementAt(i);
					
					if (eachDataSource == dataSource) {
						foundIt = true;
						break;
					}
				}
			}
			return (returnIt && foundIt);
		}
		
		/**
		 * All vectors are read by the same index up to formPropVector's size. booleanVector
		 * entries must be Boolean, because column 3 is cast to Boolean. Rows are appended to any
		 * existing ones.
		 */
		public void loadExistingMapping(Vector formPropVector, EintDataSource dataSource,
				Vector externalTableVector, Vector columnIconVector, Vector booleanVector) {
			final int count	= formPropVector.size();

			if (count <= 0) {
				return;
			}

			turnOffChecking = true;

			String dataSourceName = dataSource.getDataSourceName();
			
			//
			// Load all the mapping
			//
			for (int i = 0; i < count; i++) {
				String eachTable	= (String)(externalTableVector.elementAt(i));
				ImageIcon eachIcon	= (ImageIcon)(columnIconVector.elementAt(i));

				Object[] tableObject = new Object[tableColumnCount];
				tableObject[0] = formPropVector.elementAt(i);
				tableObject[1] =  new ColumnTriplet(dataSourceName, eachTable, eachIcon);
				tableObject[2] = eachTable + " (" + dataSourceName + ")";
				tableObject[3] = booleanVector.elementAt(i);
				formMapTableModel.addRow(tableObject);
				
				addDsTable(dataSource, eachTable);
			}

			dataSourceConnected = askDataSourceConnected(true);

			//
			// Remove the mapped flag from combo-box items
			//
			computeColumnValues();
			resetColumnComboBox(-1);
	
			validate();
			repaint();
			turnOffChecking = false;
		}

		public void clear() {
			int	rowCount = getRowCount();
			int index;
			
			if (rowCount > 0) {
				//
				// Empty the table
				//
				clearSelection();
				stopEditing();
				
				// Rows are removed from the end so the remaining indices stay valid. Each removal
				// fires a DELETE event, so isModified is reset only after the loop.
				for (index = rowCount-1; index >= 0; index--) {
                    formMapTableModel.removeRow(index);
				}
				validate();
				repaint();
			}

			validateFormTableButtons();
			dataSourceVector.clear();
			tableVector.clear();
			
			if (columnValues != null) {
				columnValues.clear();
				columnValues = null;
			}
			
			columnComboSetAtRow = -1;

			dataSourceConnected = false;
			
			isModified = false;

			indexForDup = 0;
		}
		
		/**
		 * Mapped rows are grouped by data source and table (case-insensitive), and duplicate
		 * columns are merged. One table with every column mapped gives "SELECT * FROM T". For
		 * example, ORDERS.id, ORDERS.total and CUST.name give "SELECT ORDERS.id, ORDERS.total,
		 * CUST.name FROM ORDERS, CUST". No join condition is produced. The result is empty when
		 * there are no rows, no connection (after a message) or no mapped columns.
		 */
		public String generateSQL() {
			int rowCount = formMapTableModel.getRowCount();

			if (rowCount <= 0) {
				return "";
			}

			if (dataSourceConnected == false) {
				String warningMsg = registry.getString("needConnection.MSG",
						"No DataSource connection has been made");

				MessageBox.post(desktop,
						warningMsg, registry.getString("messageBox.TITLE"), 2);
				return "";
			}

			int tripletCount = 0;
			Vector tripletVector = new Vector();
			Vector vectorForColumns = new Vector();
			
			for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
				Object valuePerRow = formMapTableModel.getValueAt(rowIndex, 1);
					
				//
				// Check whether the both <DATASOURCE_NAME, TABLE_NAME>
				// pair already exists.
				//
				if (valuePerRow != null && valuePerRow instanceof ColumnTriplet) {
					ColumnTriplet eachTriplet = null;
					ColumnTriplet tmpTriplet = (ColumnTriplet)valuePerRow;
					String columnName = tmpTriplet.getIcon().getDescription();
					
					if (columnName == null || columnName.length() <= 0) {
						continue;
					}
					
					String dsName = tmpTriplet.getDsName();
					String tableName = tmpTriplet.getTableName();
					int comparedIndex = -1;

					for (int i = 0; i < tripletVector.size(); i++) {
						eachTriplet = (ColumnTriplet)tripletVector.elementAt(i);
						
						if (eachTriplet.getDsName().equalsIgnoreCase(dsName) &&
								eachTriplet.getTableName().equalsIgnoreCase(tableName)) {
							comparedIndex = i;
							break;
						}
					}

					Vector eachColumnVector = null;
					if (comparedIndex < 0) {
						tripletVector.addElement(tmpTriplet);
						eachColumnVector = new Vector();
						vectorForColumns.addElement(eachColumnVector);
					} else {
						eachColumnVector = (Vector)vectorForColumns.elementAt(comparedIndex);
					}

					int comparedIndexForColumn = -1;

					for (int i = 0; i < eachColumnVector.size(); i++) {
						String eachColumnName = (String)eachColumnVector.elementAt(i);

						if (eachColumnName.equalsIgnoreCase(columnName)) {
							comparedIndexForColumn = i;
							break;
						}
					}

					if (comparedIndexForColumn < 0) {
						eachColumnVector.addElement(columnName);
					}
				}
			}

			tripletCount = tripletVector.size();
			
			if (tripletCount <= 0) {
				return "";
			}

			String fieldsString = "SELECT ";
			String tableString = " FROM ";
			for (int i = 0; i < tripletCount; i++) {
					ColumnTriplet eachTriplet = (ColumnTriplet)(tripletVector.elementAt(i));
					String eachDataSourceName = eachTriplet.getDsName();
					String eachTable = eachTriplet.getTableName();

					//
					// Append the table to the FROM clause
					//
					if (i > 0) {
						tableString = tableString + ", ";
					}
					tableString = tableString + eachTable;
					// Every grouped data source name must resolve here, because the result is used
					// without a null check.
					EintDataSource eachDs = findDataSource(eachDataSourceName);
					Vector totalColumnsInEachTable = eachDs.getTableColumnImageIcons(eachTable);
					
					Vector eachTableColumnsVector = (Vector)(vectorForColumns.elementAt(i));
					// "*" depends only on the column count matching, after duplicates are merged.
					if ((tripletCount == 1) &&
							(eachTableColumnsVector.size() == totalColumnsInEachTable.size())) {
						fieldsString = fieldsString + "*";
					} else {
						if (i > 0) {
							fieldsString = fieldsString + ", ";
						}
						
						for (int j = 0; j < eachTableColumnsVector.size(); j++) {
							String eachColumn = (String)(eachTableColumnsVector.elementAt(j));

							if (j > 0) {
								fieldsString = fieldsString + ", ";
							}

							if (tripletCount > 1) {
								fieldsString = fieldsString + eachTable + "." + eachColumn;
							} else {
								fieldsString = fieldsString + eachColumn;
							}
						}
					}
			}
			
			String aboutFormString = fieldsString + tableString;
			return aboutFormString;
		}

		public Vector getSelectedDataSources() {
			return dataSourceVector;
		}
		
		public Vector getSelectedTables() {
			return tableVector;
		}

		/**
		 * Returns true if any data source/table pair has no mapped row left and was dropped. The
		 * pairs are removed back to front to keep indices valid.
		 */
		public boolean updateSelectedDsTableVectors() {
			final int rowCount = formMapTableModel.getRowCount();

			if (rowCount <= 0) {
				if (dataSourceVector.size() > 0) {
					dataSourceVector.clear();
					tableVector.clear();
					return true;
				}
				
				return false;
			}

			boolean[] checkVector = new boolean[dataSourceVector.size()];

			for (int i = 0; i < checkVector.length; i++) {
				checkVector[i] = false;
			}

			String dsName, tableName, columnName;
			
			for (int i = 0; i < rowCount; i++) {
				Object valuePerRow = formMapTableModel.getValueAt(i, 1);
					
				//
				// Check whether the both <DATASOURCE_NAME, TABLE_NAME>
				// pair already exists.
				//
				if ((valuePerRow != null) && (valuePerRow instanceof ColumnTriplet)) {
					ColumnTriplet eachTriplet = null;
					ColumnTriplet tmpTriplet = (ColumnTriplet)valuePerRow;
					columnName = tmpTriplet.getIcon().getDescription();
					
					if (columnName == null || columnName.length() <= 0) {
						continue;
					}
					dsName = tmpTriplet.getDsName();
					tableName = tmpTriplet.getTableName();

					for (int j = 0; j < dataSourceVector.size(); j++) {
						EintDataSource	eachDs = (EintDataSource)dataSourceVector.elementAt(j);
						String			eachTable = (String)tableVector.elementAt(j);
						
						if (eachDs.isDataSource(dsName) && eachTable.equalsIgnoreCase(tableName)) {
							checkVector[j] = true;
							break;
						}
					}
				}
			}

			boolean returnIt = false;
			for (int j = checkVector.length-1; j >= 0; j--) {
				if (checkVector[j] == false) {
					dataSourceVector.remove(j);
					tableVector.remove(j);
					returnIt = true;
				}
			}
			
			return returnIt;
		}
		
		/**
		 * This only acts when not yet connected and rows exist. The combo-box is rebuilt only once
		 * every data source is connected.
		 */
		public void connectOpened() {
			if ((dataSourceConnected == false) && (getRowCount() > 0)) {
				dataSourceConnected = askDataSourceConnected(true);
				
				if (dataSourceConnected) {
					computeColumnValues();
					resetColumnComboBox(-1);
				}
			}
		}

		/**
		 * Returns the first triplet matching data source, table and column case-insensitively, or
		 * null if none does. Placeholders are never matched.
		 */
		private ColumnTriplet checkAlreadyAdded(String dsName, String tableName,
				String externalColumnDescription) {
			
			int rowCount = formMapTableModel.getRowCount();
			if (rowCount <= 0) {
				return null;
			}
			
			ColumnTriplet comparedTriplet = null;
			
			//
			// Check whether the given external column has already been added
			//
			for (int i = 0; i < rowCount; i++) {
				Object tableValue = formMapTableModel.getValueAt(i, 1);

				if (tableValue != null && (tableValue instanceof ColumnTriplet)) {
					ColumnTriplet triplet = (ColumnTriplet)tableValue;
					String columnDesc = triplet.getIcon().getDescription();
					
					if (columnDesc == null || columnDesc.length() <= 0) {
						continue;
					}

					String tName = triplet.getTableName();
					String dsName1 = triplet.getDsName();

					if (columnDesc.equalsIgnoreCase(externalColumnDescription) &&
						tName.equalsIgnoreCase(tableName) && dsName1.equalsIgnoreCase(dsName)) {

						comparedTriplet = triplet;
						break;
					}
				}
			}

			return comparedTriplet;
		}
	}
}
