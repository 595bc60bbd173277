package com.velnerix.iman.eintegrator.eintom;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.util.Vector;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class eIntegratorApplicationPanel extends JPanel implements PropertyChangeListener, InterfaceAIFComponentEventListener {

	private Registry registry = null;
	AIFDesktop desktop = null;
	private formMappingTable formMapTable = null;

	// data source name, table name and column icon of a mapped column
	private class ColumnTriplet {
		private String dsName;
		private String tName;
		private ImageIcon icon;

		public ColumnTriplet(String dsName, String tName, ImageIcon icon) {
			this.dsName = dsName;
			this.tName = tName;
			this.icon = icon;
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

	private class AttrComboBoxTableCellRenderer extends JLabel implements TableCellRenderer {

		public AttrComboBoxTableCellRenderer() {
			// JLabel is not opaque by default, so the selection background would not be painted
			// without this.
			this.setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {

			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}

			// Icons and triplets are shown by the icon description, which holds the column or type
			// name.
			if (value instanceof ImageIcon) {
				ImageIcon icon = (ImageIcon) value;
				setText(icon.getDescription());
				setIcon(icon);
			} else if (value instanceof String) {
				setText((String) value);
			} else if (value instanceof ColumnTriplet) {
				ColumnTriplet triplet = (ColumnTriplet) value;
				ImageIcon icon = triplet.getIcon();
				setText(icon.getDescription());
				setIcon(icon);
			}
			return this;
		}
	}

	private class formMappingTable extends JTable {

		private Registry registry = null;
		private Vector dataSourceVector = new Vector();
		private Vector tableVector = new Vector();
		private DefaultTableModel formMapTableModel = null;
		private JComboBox columnComboBox = null;
		private boolean dataSourceConnected = false;
		private Vector columnValues = null;
		private int columnComboSetAtRow = -1;
		private int tableColumnCount = 4;
		private int indexForDup = 0;
		private boolean turnOffChecking = false;
		private boolean isModified = false;
		private String[] formMapTableColumnNames;

	}

	private class itemMappingTable extends JTable {
		private Registry registry = null;
		private Vector dataSourceVector = null;
		private Vector tableVector = null;
		private boolean turnOffChecking = false;
		private DefaultTableModel itemMapTableModel = null;
		private JComboBox columnComboBox = null;
		private int selectedRow = -1;
		private String propNames[] = new String[5];
		private Vector itemTypeList = null;
		private Vector columnValues = null;
		private boolean dataSourceConnected = false;
		private boolean isModified = false;

		public void processComponentEvent(AIFComponentEvent event) {
			// The event component must be an IMANComponent, or this cast throws.
			IMANComponent comp = (IMANComponent) event.getComponent();
			if (comp instanceof IMANComponentItemType) {
				String typeName = ((IMANComponentItemType) comp).getTypeName();

				boolean found = false;
				int i = 0;
				int size = 0;

				if (event instanceof AIFComponentDeleteEvent) {
					// first check in the type list and remove it
					size = this.itemTypeList.size();
					for (i = 0; i < size; i++) {
						ColumnTriplet triplet = (ColumnTriplet) this.itemTypeList.elementAt(i);
						ImageIcon icon = triplet.getIcon();
						// Only the first type whose name matches, ignoring case, is removed.
						if (icon.getDescription().equalsIgnoreCase(typeName)) {
							this.itemTypeList.remove(i);
							found = true;
							break;
						}
					}

					if (found) {
						// now check item mapping table
						Object tempObj = this.itemMapTableModel.getValueAt(4, 1);
						if (tempObj instanceof ColumnTriplet) {
							ColumnTriplet triplet = (ColumnTriplet) tempObj;
							ImageIcon icon = triplet.getIcon();
							if (icon.getDescription().equalsIgnoreCase(typeName)) {
								// default the value
								triplet = (ColumnTriplet) this.itemTypeList.elementAt(0);
								this.itemMapTableModel.setValueAt(triplet, 4, 1);
							}
						}

						// check for columnComboBox value
						if (this.selectedRow == 4) {
							this.selectedRow = -1;
							resetColumnComboBox(4);
						}
					}
					return;

				} else if (event instanceof AIFComponentCreateEvent) {
					ImageIcon typeIcon = registry.getImageIcon("type.ICON");
					typeIcon.setDescription(typeName);
					// add the entry in type list
					this.itemTypeList.addElement(new ColumnTriplet("", "", typeIcon));

					// check for columnComboBox value
					if (this.selectedRow == 4) {
						this.selectedRow = -1;
						resetColumnComboBox(4);
					}
				}

				// A change event only reaches here after the create branch, because the delete
				// branch returns.
				if (event instanceof AIFComponentChangeEvent) {
					// type changes are not handled
				}
			}
		}

		/**
		 * Rows are built only once. Later calls return at once so mapped values survive. All rows
		 * start with the same blank triplet instance.
		 */
		private void initColumns() {
			if (this.getRowCount() > 0) {
				return;
			}

			this.turnOffChecking = true;

			Object[] rowData = null;
			ImageIcon imageIcon = null;

			// set the rows and select columns
			imageIcon = registry.getImageIcon("Question.ICON");
			imageIcon.setDescription("");
			ColumnTriplet selTriplet = new ColumnTriplet("", "", imageIcon);

			for (int i = 0; i < propNames.length; i++) {
				rowData = new Object[3];
				rowData[0] = propNames[i];
				rowData[1] = selTriplet;
				rowData[2] = "";

				this.itemMapTableModel.addRow(rowData);
			}
			this.turnOffChecking = false;
		}

		public void loadExistingMapping(EintDataSource eintDS, String[] propToTcAttrMap, ImageIcon[] columnIcons,
				String typeName) {
			// check table
			this.turnOffChecking = true;

			// create rows
			initColumns();

			ImageIcon imageIcon = registry.getImageIcon("Question.ICON");
			imageIcon.setDescription("");

			ColumnTriplet selTriplet = null;
			ImageIcon triIcon = null;
			String colName = null;
			String tempStr = null;

			String ds = eintDS.getDataSourceName();

			// Only rows 0 to 3 are filled from the arrays, and a null icon leaves that row as it
			// is. Column 2 shows the column and its source, for example "PART_NO (ERP)".
			for (int k = 0; k < 4; k++) {
				triIcon = columnIcons[k]; // gives icon
				if (triIcon != null) {
					colName = propToTcAttrMap[k];

					selTriplet = new ColumnTriplet(ds, colName, triIcon);
					this.itemMapTableModel.setValueAt(selTriplet, k, 1);

					tempStr = new StringBuffer().append(colName).append(" (").append(ds).append(")").toString();
					this.itemMapTableModel.setValueAt(tempStr, k, 2);
				}
			}

			if (typeName != null) {
				boolean found = false;
				int i = 0;
				int size = this.itemTypeList.size();
				for (i = 0; i < size; i++) {
					ColumnTriplet triplet = (ColumnTriplet) this.itemTypeList.elementAt(i);
					ImageIcon icon = triplet.getIcon();
					if (icon.getDescription().equalsIgnoreCase(typeName)) {
						found = true;
						this.itemMapTableModel.setValueAt(triplet, 4, 1);
						break;
					}
				}
				// A type missing from itemTypeList is still shown in row 4, but it is not added to
				// the list.
				if (!found) {
					ImageIcon typeIcon = registry.getImageIcon("type.ICON");
					typeIcon.setDescription(typeName);
					selTriplet = new ColumnTriplet("", "", typeIcon);
					this.itemMapTableModel.setValueAt(selTriplet, 4, 1);
				}
			}

			this.turnOffChecking = false;

			this.validate();
			this.repaint();
		}

		public void clear() {
			// remove the contents of the table
			int rows = this.getRowCount();
			if (rows > 0) {
				this.clearSelection();
				// Editing is stopped first so that a pending edit is ended before its row is
				// removed.
				this.stopEditing();

				// Rows are removed from the last one back so the remaining indices stay valid.
				for (int i = rows - 1; i >= 0; i--) {
					this.itemMapTableModel.removeRow(i);
				}

				this.validate();
				this.repaint();
			}

			// remove data sources
			if (this.dataSourceVector != null) {
				this.dataSourceVector.clear();
				this.tableVector.clear(); // also the table vector is cleared
				if (this.columnValues != null) {
					this.columnValues.clear();
					this.columnValues = null;
				}
			}

			this.selectedRow = -1;
			this.dataSourceConnected = false;
			this.isModified = false;

			// now recreate the rows
			initColumns();
		}

		private JComboBox setExternalColumnEditor(TableColumn attrColumn, Vector columnValues, String tipName) {
			JComboBox cmbBox = null;
			if (columnValues != null)
				cmbBox = new JComboBox(columnValues);
			else
				cmbBox = new JComboBox();

			cmbBox.setMaximumRowCount(10);

			// override the renderer
			cmbBox.setRenderer(new AttrComboBoxRenderer());

			DefaultCellEditor cellEditor = new DefaultCellEditor(cmbBox);
			// A single click opens the combo instead of the usual double click.
			cellEditor.setClickCountToStart(1);
			attrColumn.setCellEditor(cellEditor);

			AttrComboBoxTableCellRenderer cellRenderer = new AttrComboBoxTableCellRenderer();
			cellRenderer.setToolTipText(tipName);
			attrColumn.setCellRenderer(cellRenderer);

			// TableColumn has no header renderer unless one was set, so the tooltip is applied
			// only in that case.
			TableCellRenderer renderer = attrColumn.getHeaderRenderer();
			if (renderer instanceof DefaultTableCellRenderer) {
				((DefaultTableCellRenderer) renderer).setToolTipText(registry.getString("choice.TIP"));
			}

			return cmbBox;
		}

		/**
		 * Checks one edited row. It returns true when the row is unmapped or its data source was
		 * never connected. It returns false only after showing a dialog for an error-class type
		 * mismatch.
		 */
		private boolean checkMapping(int row) {
			String propName = (String) this.itemMapTableModel.getValueAt(row, 0);

			Object tempObj = this.itemMapTableModel.getValueAt(row, 1);
			String externalAttr = null;
			ColumnTriplet triplet = null;
			if (tempObj != null && tempObj instanceof ColumnTriplet) {
				triplet = (ColumnTriplet) tempObj;
				externalAttr = triplet.getIcon().getDescription();
			}

			if ((propName == null || propName.length() <= 0) || (externalAttr == null || externalAttr.length() <= 0)) {
				return true;
			}

			// get datasource and table
			EintDataSource eintDataSource = null;
			String dataSourceName = triplet.getDsName();
			String tableName = triplet.getTableName();

			eintDataSource = findDataSource(dataSourceName);
			if (!eintDataSource.wasConnected()) {
				// column types are not known until the data source was connected
				return true;
			}

			int tableIndex = -1;
			int columnIndex = -1;

			tableIndex = eintDataSource.findTableIndex(tableName);
			columnIndex = eintDataSource.findTableColumnNameIndex(tableIndex, externalAttr);

			String type = "";
			// Row 4 holds the item type and is given an empty type name here.
			if (row == 0) {
				// item id
				type = "item_id";
			} else if (row == 1) {
				// item rev
				type = "item_revision";
			} else if (row == 2) {
				// item name
				type = "object_name";
			} else if (row == 3) {
				// item desc
				type = "object_desc";
			}

			String msg[] = checkCompatibleType("Item", type,
					eintDataSource.findTableColumnType(tableIndex, columnIndex),
					eintDataSource.findTableColumnLength(tableIndex, columnIndex));
			if (msg != null && msg[0].equals("e")) {
				String title = registry.getString("mappingErrorDialog.TITLE", "Type Length Mismatched Mapping");
				MessageBox.post(desktop, msg[1], title, 3);
				return false;
			}

			// first check duplicates
			Vector errMsg = new Vector();
			checkMapping(0, row, propName, dataSourceName, tableName, externalAttr, errMsg);
			formMapTable.checkMapping(0, -1, propName, dataSourceName, tableName, externalAttr, errMsg);

			return true;
		}

		/**
		 * Rows 0 to 3 pick from the external column values and row 4 picks from the item types.
		 * The shared editor combo is refilled only when the selection moves between these two
		 * groups, or when selectedRow or row is -1. Callers set selectedRow to -1 before passing 4
		 * to force a refill.
		 */
		private void resetColumnComboBox(int row) {
			if (this.selectedRow == -1 || row == -1 || (this.selectedRow <= 3 && row == 4)
					|| (this.selectedRow == 4 && row <= 3)) {
				// populate the EditorTable comboBox
				// with the item types or the column values
				Vector values = null;
				if (row > 3 && row != -1) {
					values = this.itemTypeList;
				} else {
					values = this.columnValues;
				}
				this.columnComboBox.removeAllItems();
				if (values != null) {
					for (int k = 0, size = values.size(); k < size; k++) {
						this.columnComboBox.addItem(values.elementAt(k));
					}
					// A row of -1 fills the combo with column values but leaves selectedRow at -1,
					// so the next real row always refills it.
					if (row >= 0) {
						// some valid value of row came
						this.selectedRow = row;
					}
				}
				this.columnComboBox.revalidate();
			}
		}

		/**
		 * Returns the data source, table and column for the row, or null when the row has no
		 * column chosen.
		 */
		private String[] getMapping(int row) {
			String externalAttr = null;
			ColumnTriplet triplet = null;

			Object tempObj = this.itemMapTableModel.getValueAt(row, 1);
			if (tempObj != null && tempObj instanceof ColumnTriplet) {
				triplet = (ColumnTriplet) tempObj;
				externalAttr = triplet.getIcon().getDescription();
			}

			if (externalAttr == null || externalAttr.length() <= 0) {
				return null;
			}

			// get datasource and table
			String dataSourceName = triplet.getDsName();
			String tableName = triplet.getTableName();

			return new String[] { dataSourceName, tableName, externalAttr };
		}

		public String[] getItemIdMapping() {
			return getMapping(0);
		}

		public String[] getItemRevMapping() {
			return getMapping(1);
		}

		public String[] getItemNameMapping() {
			return getMapping(2);
		}

		public String[] getItemDescMapping() {
			return getMapping(3);
		}

		/**
		 * Returns null when row 4 holds the blank choice.
		 */
		public String getMappedTypeName() {
			Object tempObj = this.itemMapTableModel.getValueAt(4, 1);
			ImageIcon icon = null;
			String type = null;
			if (tempObj != null && tempObj instanceof ColumnTriplet) {
				ColumnTriplet triplet = (ColumnTriplet) tempObj;
				icon = triplet.getIcon();
				type = icon.getDescription();
				if (type != null && type.length() > 0) {
					return type;
				}
			}
			return null;
		}

		public void setSelectedTables(Vector dataSource, Vector tableNames) {
			boolean retrieveNeeded = true;
			// A refresh is skipped only when the counts match and every old data source and table
			// pair has a new pair with the same data source instance and a table name equal
			// ignoring case. Order does not matter.
			if (this.dataSourceVector != null && this.dataSourceVector.size() == dataSource.size()) {
				int i = 0, size = dataSource.size(), j = 0;
				for (i = 0; i < size; i++) {
					EintDataSource oldDS = (EintDataSource) this.dataSourceVector.elementAt(i);
					String tName = (String) this.tableVector.elementAt(i);
					for (j = 0; j < size; j++) {
						EintDataSource newDS = (EintDataSource) dataSource.elementAt(j);
						String tableName = (String) tableNames.elementAt(j);
						if (oldDS == newDS && tName.equalsIgnoreCase(tableName)) {
							break;
						}
					}
					if (j >= size) {
						break;
					}
				}
				// no refresh needed
				if (i >= size) {
					retrieveNeeded = false;
				}
			}

			// dataSourceVector and tableVector are parallel: entry i of tableVector is the table
			// read from data source i.
			this.dataSourceVector = dataSource;
			this.tableVector = tableNames;

			// create rows if not already created
			this.initColumns();

			if (this.columnValues == null || retrieveNeeded == true) {
				// get the table metadata and create columnsValues

				// first get to know whether all data sources are connected
				this.dataSourceConnected = askDataSourceConnected();

				// now create columnValues
				computeColumnValues();

				// now resetColumnComboBox
				if (this.selectedRow != 4) {
					resetColumnComboBox(-1);
				} else {
					this.selectedRow = -1;
					resetColumnComboBox(4);
				}
			}
		}

		private void computeColumnValues() {
			// While any data source is disconnected, columnValues is not rebuilt and keeps its
			// previous contents, which may be null.
			if (this.dataSourceConnected) {
				int i = 0, size = 0;

				this.columnValues = new Vector();

				ImageIcon imageIcon = registry.getImageIcon("Question.ICON");
				imageIcon.setDescription("");
				// The first entry is a blank choice, so a row can be set back to unmapped.
				this.columnValues.addElement(new ColumnTriplet("", "", imageIcon));

				EintDataSource eintDataSource = null;
				String sourceName = null;
				String tName = null;
				Vector columnIcons = null;
				ImageIcon colIcon = null;
				ColumnTriplet triplet = null;

				size = this.dataSourceVector.size();
				if (size > 0) {
					for (i = 0; i < size; i++) {
						eintDataSource = (EintDataSource) this.dataSourceVector.elementAt(i);
						tName = (String) this.tableVector.elementAt(i);
						sourceName = eintDataSource.getDataSourceName();

						columnIcons = eintDataSource.getTableColumnImageIcons(tName);

						if (columnIcons != null && columnIcons.size() > 0) {
							for (int k = 0; k < columnIcons.size(); k++) {
								colIcon = (ImageIcon) columnIcons.elementAt(k);

								// check if this is already added
								triplet = checkAlreadyAdded(sourceName, tName, colIcon.getDescription());

								if (triplet == null) {
									triplet = new ColumnTriplet(sourceName, tName, colIcon);
								}

								this.columnValues.addElement(triplet);
							}
						}
					}
				}
			}
		}

		private ColumnTriplet checkAlreadyAdded(String dsName, String table, String colName) {
			ColumnTriplet triplet = null;
			String tempColName = null, tempTableName = null, tempDSName = null;

			ColumnTriplet tempTriplet = null;
			Object tempObj = null;
			for (int i = 0; i < 3; i++) {
				tempObj = this.itemMapTableModel.getValueAt(i, 1);
				if (tempObj != null && tempObj instanceof ColumnTriplet) {
					tempTriplet = (ColumnTriplet) tempObj;
					tempColName = tempTriplet.getIcon().getDescription();
					if (tempColName != null && tempColName.length() > 0) {
						tempTableName = tempTriplet.getTableName();
						tempDSName = tempTriplet.getDsName();
						if (tempColName.equalsIgnoreCase(colName) && tempTableName.equalsIgnoreCase(table)
								&& tempDSName.equalsIgnoreCase(dsName)) {
							triplet = tempTriplet;
							break;
						}
					}
				}
			}

			return triplet;
		}

		private void stopEditing() {
			TableCellEditor editor = this.getCellEditor();
			if (editor != null) {
				editor.stopCellEditing();
			}
		}

		public boolean isMappingModified() {
			return isModified;
		}

		public void setUpToDate() {
			isModified = false;
		}

		/**
		 * Acts only on the change from disconnected to connected. The column values and combo are
		 * then rebuilt as in setSelectedTables.
		 */
		public void connectOpened() {
			if (!this.dataSourceConnected) {
				this.dataSourceConnected = askDataSourceConnected();
				if (this.dataSourceConnected) {
					// now create columnValues
					computeColumnValues();

					// now resetColumnComboBox
					if (this.selectedRow != 4) {
						resetColumnComboBox(-1);
					} else {
						this.selectedRow = -1;
						resetColumnComboBox(4);
					}
				}
			}
		}

		/**
		 * Returns true only when the list exists, is not empty, and every data source in it is
		 * currently connected.
		 */
		private boolean askDataSourceConnected() {
			boolean connected = true;
			int i = 0;
			int size = 0;
			if (dataSourceVector != null) {
				size = dataSourceVector.size();
				for (i = 0; i < size; i++) {
					if (!((EintDataSource) dataSourceVector.elementAt(i)).isCurrentlyConnected()) {
						// a data source is not connected
						connected = false;
						break;
					}
				}
			} else {
				connected = false;
			}

			if (connected && size > 0) {
				return true;
			}

			return false;
		}

		/**
		 * Returns bit flags: 1 is always set, 4 is added when any mapped column raised a type
		 * warning, and 2 when any column is mapped twice, so warnings plus duplicates give 7. An
		 * error-class mismatch shows a dialog and returns 8 at once, without the 1 bit and without
		 * checking later rows.
		 */
		public int checkMapping(Vector errMsg) {
			// get mapping from item name to columnName
			Object[] itemMappings = new Object[4];

			itemMappings[0] = getItemIdMapping();
			itemMappings[1] = getItemRevMapping();
			itemMappings[2] = getItemNameMapping();
			itemMappings[3] = getItemDescMapping();

			// now check each one against other
			EintDataSource eintDataSource = null;

			int result = 1;
			boolean hasTypeCheck = false;
			boolean hasDuplicate = false;

			for (int i = 0; i < 4; i++) {
				String currentMapping[] = (String[]) itemMappings[i]; // a 3 item string

				if (currentMapping != null) {
					// first check for duplicates
					if (i < 3) {
						String msg = "";
						String dup[] = null;
						boolean isDuplicate = false;
						int j = 0;

						for (j = i + 1; j < 4; j++) {
							dup = (String[]) itemMappings[j];
							if (dup == null) {
								continue;
							}

							// Each pair is compared once, from its earlier row, so one message
							// lists every later row that holds the same column. Example:
							// "PART_NO.PARTS.ERP is mapped to id and name and desc".
							if ((currentMapping[0].equalsIgnoreCase(dup[0])
									&& currentMapping[1].equalsIgnoreCase(dup[1])
									&& currentMapping[2].equalsIgnoreCase(dup[2]))) {
								if (!isDuplicate) {
									msg = new StringBuffer().append(currentMapping[2]).append(".")
											.append(currentMapping[1]).append(".").append(currentMapping[0])
											.append(" is mapped to ").append(this.propNames[i]).toString();
								}
								msg = new StringBuffer().append(msg).append(" and ").append(this.propNames[j])
										.toString();

								isDuplicate = true;
							}
						}
						if (isDuplicate) {
							errMsg.addElement(msg);
							hasDuplicate = true;
						}
					}

					if (currentMapping != null) {
						// now check for type consistency
						// first get to know whether there is a datasource
						// stub

						if (eintDataSource == null
								|| eintDataSource.isDataSource(currentMapping[0]) == false) {
							eintDataSource = findDataSource(currentMapping[0]);
						}

						// Column types are not known for a data source that was never connected,
						// so type checking is skipped for that row.
						if (!eintDataSource.wasConnected()) {
							continue;
						}

						int tableIndex = -1;
						int columnIndex = -1;

						tableIndex = eintDataSource.findTableIndex(currentMapping[1]);
						columnIndex = eintDataSource.findTableColumnNameIndex(tableIndex, currentMapping[2]);

						String type = "";
						if (i == 0) {
							// item id
							type = "item_id";
						} else if (i == 1) {
							// item rev
							type = "item_revision";
						} else if (i == 2) {
							// item name
							type = "object_name";
						} else if (i == 3) {
							// item desc
							type = "object_desc";
						}

						String msg[] = checkCompatibleType("Item", type,
								eintDataSource.findTableColumnType(tableIndex, columnIndex),
								eintDataSource.findTableColumnLength(tableIndex, columnIndex));
						if (msg == null) {
							continue;
						}

						// A result starting with "e" is an error and stops the check. Any other
						// non-null result is kept as a warning, and a null result means the types
						// are compatible.
						if (msg[0].equals("e")) {
							String title = registry.getString("mappingErrorDialog.TITLE",
									"Type Length Mismatched Mapping");
							MessageBox.post(desktop, msg[1], title, 3);
							return 8;
						} else {
							errMsg.addElement(new StringBuffer().append(msg[1]).append(" of ")
									.append(this.propNames[i]).toString());
							hasTypeCheck = true;
							continue;
						}
					}
				}
			}

			if (hasTypeCheck) {
				result |= 4;
			}

			if (hasDuplicate) {
				result |= 2;
			}

			return result;
		}

		/**
		 * Appends one message if the given column is also mapped in a row from fromRow to 3.
		 * currRow is skipped, and -1 skips no row.
		 */
		public void checkMapping(int fromRow, int currRow, String propName, String dataSourceName, String tableName,
				String colName, Vector errMsg) {
			// get mapping from item name to columnName
			Object[] itemMappings = new Object[4];

			itemMappings[0] = getItemIdMapping();
			itemMappings[1] = getItemRevMapping();
			itemMappings[2] = getItemNameMapping();
			itemMappings[3] = getItemDescMapping();

			// now check each one against other
			boolean isDuplicate = false;
			String dup[] = null;
			String msg = "";
			for (int i = fromRow; i < 4; i++) {
				if (currRow == i) {
					continue;
				}

				dup = (String[]) itemMappings[i];
				if (dup != null && (dup[0].equalsIgnoreCase(dataSourceName) && dup[1].equalsIgnoreCase(tableName)
						&& dup[2].equalsIgnoreCase(colName))) {
					if (!isDuplicate) {
						msg = new StringBuffer().append(dup[2]).append(".").append(dup[1]).append(".").append(dup[0])
								.append(" is mapped to ").append(propName).toString();
					}
					msg = new StringBuffer().append(msg).append(" and ").append(this.propNames[i]).toString();
					isDuplicate = true;
				}
			}
			if (isDuplicate) {
				errMsg.addElement(msg);
			}
		}
	}

}
