package com.velnerix.iman.eintegrator.eintom;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.eintegrator.eintom.dialogs.DataSourceConnectDialog;
import com.velnerix.iman.kernel.ExternalDsAdapter;
import com.velnerix.iman.kernel.ExternalDsColumnResultSet;
import com.velnerix.iman.kernel.ExternalDsConnection;
import com.velnerix.iman.kernel.ExternalDsIndexResultSet;
import com.velnerix.iman.kernel.ExternalDsMetaData;
import com.velnerix.iman.kernel.ExternalDsTableResultSet;
import com.velnerix.iman.kernel.IMANComponentExternalDataSource;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import java.awt.Component;
import java.awt.Cursor;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class eIntegratorApplicationPanel extends javax.swing.JPanel
implements java.beans.PropertyChangeListener,
com.velnerix.aif.kernel.InterfaceAIFComponentEventListener
{
	private ExternalDsConnection currentConnection = null;
	private IMANSession session = null;
	private Registry registry = null;
	
	AIFDesktop desktop = null;

	class EintDataSource
	{
		private IMANComponentExternalDataSource aDataSource;
		private String dsName    = "";
		private Vector  adapters = new Vector();
		private String userName = null;
		private String passWord = null;
		private ExternalDsConnection currentConnection = null;
		private ExternalDsAdapter currentAdapter = null;
		private ExternalDsMetaData currentMetaData = null;

		private String[] tableNames = null;
		/**
		 * Each of these five vectors holds one entry per table, and entry i belongs to
		 * tableNames[i]. Each entry is itself a Vector with one element per column, kept in the
		 * same column order across all five.
		 */
		private Vector   tableColumnNames = new Vector();
		// types and lengths are Integers
		private Vector   tableColumnTypes = new Vector();
		private Vector   tableColumnLengths = new Vector();
		private Vector   tableColumnKeys = new Vector();
		private Vector   tableColumnImageIcons = new Vector();

		public EintDataSource(String newDsName, String adapterName)
		{
			dsName = newDsName;
			adapters.add(adapterName);
		}

		/**
		 * If the name or adapter lookup throws, dsName stays "" and the adapter list may stay
		 * empty.
		 */
		public EintDataSource(IMANComponentExternalDataSource newDataSource)
		{
			aDataSource = newDataSource;

			try
			{
				dsName = aDataSource.getName();
				adapters.add(aDataSource.getAdapterName());
			}
			catch ( IMANException e) { }
		}

		/**
		 * This replaces the adapter list with the single adapter currently on the data source.
		 */
		public void update()
		{
			try
			{
				dsName = aDataSource.getName();
				adapters.clear();
				adapters.add(aDataSource.getAdapterName());
			}
			catch ( IMANException e) { }
		}

		public void addAdapter(String adapterName)
		{
			if (!adapters.contains(adapterName))
				adapters.add(adapterName);
		}

		/**
		 * This comparison ignores case, so "Sales" and "SALES" refer to the same data source.
		 */
		public boolean isDataSource(String dataSourceName)
		{
			return dsName.equalsIgnoreCase(dataSourceName);
		}

		/**
		 * An empty list gives a zero-length array, never null.
		 */
		public String[] getAdapters()
		{
			int size = adapters.size();
			String[] strArray = new String[size];
			if (size > 0)
				strArray = (String[])adapters.toArray(strArray);

			return strArray;
		}

		public String toString()
		{
			return dsName;
		}

		/**
		 * This must run before any addTableInfo call, because it empties the per-table vectors.
		 * Tables added afterwards must come in the same order as the array passed here, or lookups
		 * by table index will return another table's columns.
		 */
		public void setTableNames(String[] tables)
		{
			// add null check required? !!!!!!
			tableNames = tables;

			tableColumnNames.setSize(0);
			tableColumnTypes.setSize(0);
			tableColumnLengths.setSize(0);
			tableColumnKeys.setSize(0);
			tableColumnImageIcons.setSize(0);
		}

		public void addTableInfo(Vector colNames, Vector colTypes,
			Vector colLengths, Vector colKeys, Vector colImageIcons)
		{
			// add null & size check required? !!!
			tableColumnNames.add(colNames);
			tableColumnTypes.add(colTypes);
			tableColumnLengths.add(colLengths);
			tableColumnKeys.add(colKeys);
			tableColumnImageIcons.add(colImageIcons);
		}

		public String getDataSourceName()
		{
			return dsName;
		}

		public Vector getTableColumnImageIcons(String tableName)
		{

			if (null != tableNames)
			{
				for (int i=0; i< tableNames.length; i++)
				{
					if (tableName.equalsIgnoreCase(tableNames[i]))
					{
						return (Vector)tableColumnImageIcons.elementAt(i);
					}
				}
			}
			return null;
		}

		public ImageIcon findTableColumnImageIcon(String tableName,
			String columnName)
		{
		
			if (null != tableNames)
			{
				for (int i=0; i< tableNames.length; i++)
				{
					if (tableName.equalsIgnoreCase(tableNames[i]))
					{
						Vector tblList = (Vector)tableColumnImageIcons.elementAt(i);
						
						for (int j=0; j<tblList.size(); j++)
						{
							ImageIcon cIcon = (ImageIcon)tblList.elementAt(j);
							if (columnName.equalsIgnoreCase(cIcon.getDescription()))
								return cIcon;
						}
					}
				}
			}
			// When no table or column matches, this falls back to the generic column icon, with
			// its description set to the requested column name.
			ImageIcon someIcon = registry.getImageIcon("dataSourceColumn.ICON");
			someIcon.setDescription(columnName);
			return someIcon;
		
		}

		public int findTableIndex(String tableName)
		{
			if (null != tableNames)
			{
				for (int i=0; i< tableNames.length; i++)
				{
					if (tableName.equalsIgnoreCase(tableNames[i]))
						return i;
				}
			}
			return -1;
		}

		/**
		 * tableIndex must be a valid index, for example one from findTableIndex that is not -1. A
		 * missing table gives -1, and elementAt(-1) throws ArrayIndexOutOfBoundsException.
		 */
		public int findTableColumnNameIndex(int tableIndex, String colName)
		{
			Vector colNames = (Vector)tableColumnNames.elementAt(tableIndex);

			for (int i=0; i<colNames.size(); i++)
			{
				if (colName.equalsIgnoreCase((String)colNames.elementAt(i)))
					return i;
			}
			return -1;
		}

		/**
		 * This assumes the element is an Integer, as stored by addColumnNamesToTree.
		 */
		public int findTableColumnType(int tableIndex, int columnIndex)
		{
			return ((Integer)
				(((Vector)tableColumnTypes.elementAt(tableIndex)).elementAt(columnIndex))).intValue();
		}

		public int findTableColumnLength(int tableIndex, int columnIndex)
		{
			return ((Integer)
				(((Vector)tableColumnLengths.elementAt(tableIndex)).elementAt(columnIndex))).intValue();
		}

		public Vector getTableColumnNames(String tableName)
		{
			if (null != tableNames)
			{
				for (int i=0; i< tableNames.length; i++)
				{
					if (tableName.equalsIgnoreCase(tableNames[i]))
						return (Vector)tableColumnNames.elementAt(i);
				}
			}
			return null;
		}
		
		/**
		 * The metadata is null when getMetaData fails. Callers of getMetaData() must handle that.
		 */
		public void setConnectionInfo(String uName, String pwd,
			ExternalDsAdapter adapter, ExternalDsConnection connection)
		{
			userName = uName;
			passWord = pwd;
			currentAdapter = adapter;
			currentConnection = connection;
			try
			{
				currentMetaData = currentConnection.getMetaData();
			}
			catch ( SQLException e )
			{
				currentMetaData = null;
			}
		}

		public boolean wasConnected()
		{
			return currentAdapter != null;
		}
		
		public boolean isCurrentlyConnected()
		{
			return currentConnection != null;
		}

		/**
		 * Reconnecting needs the adapter and credentials stored by setConnectionInfo, so
		 * wasConnected() must be true first. On SQLException the result is null if getConnection
		 * itself failed.
		 */
		public ExternalDsConnection reopenConnection()
		{
			if (currentConnection == null)
			{
				try
				{
					String info = registry.getString("connecting.MSG",
						"Connecting to ");
					session.setStatus(info + " " + dsName + "...");
					
					currentConnection = currentAdapter.getConnection(
						dsName, userName, passWord);
					currentMetaData = currentConnection.getMetaData();
				}
				catch (SQLException e)
				{
					MessageBox.post(desktop, e.getMessage(),
									registry.getString("messageBox.TITLE"), 2);

				}
			}
			return currentConnection;
		}

		public ExternalDsConnection getCurrentonnection()
		{
			return currentConnection;
		}
		
		public ExternalDsAdapter askCurrentAdapter()
		{
			return currentAdapter;
		}
		
		public ExternalDsMetaData getMetaData()
		{
			return currentMetaData;
		}
		
		/**
		 * Only the connection is dropped. The adapter and credentials stay, so wasConnected()
		 * remains true and reopenConnection can connect again.
		 */
		public void disconnectDataSource()
		{
			currentConnection = null;
		}
		
		public IMANComponentExternalDataSource getExternalDataSource()
		{
			return aDataSource;
		}
	}

	private class ColumnTriplet
	{
		private String dsName;
		private String tName;
		private ImageIcon icon;

		public ColumnTriplet(String ds, String tn, ImageIcon ii)
		{
			dsName = ds;
			tName = tn;
			icon = ii;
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
	private class AttrComboBoxTableCellRenderer extends JLabel
		implements javax.swing.table.TableCellRenderer
	{
		public AttrComboBoxTableCellRenderer()
		{
			// A JLabel is transparent by default, so without this the selection background would
			// not be painted.
			setOpaque(true); //MUST do this for background to show up.
		}

		public Component getTableCellRendererComponent(
								   JTable table, Object value,
								   boolean isSelected, boolean hasFocus,
								   int row, int column)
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
				ImageIcon icon = ((ColumnTriplet)value).getIcon();
				setText(icon.getDescription());
				setIcon(icon);
			}

			return this;
		}
	}

	class AttrComboBoxRenderer extends JLabel implements ListCellRenderer
	{
		public AttrComboBoxRenderer()
		{
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list,
		Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			if (isSelected)
			{
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else
			{
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			// Any other value type keeps the text and icon from the last cell drawn, because this
			// label is reused for every cell.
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
				ColumnTriplet ctrip = (ColumnTriplet)value;
				ImageIcon icon = ctrip.getIcon();

				String tabName = ctrip.getTableName();
				setIcon(icon);
				if ((null != tabName) && (tabName.length() >0))
				{
					setText(icon.getDescription() + " (" + tabName +")");
				}
				else
				{
					setText(icon.getDescription());
				}
			}
			return this;
		}
	}

	class DataSourceTree extends JTree
	{
		private Registry registry;

		private DefaultMutableTreeNode root = null;
		private DefaultTreeModel treeModel = null;

		private ImageIcon dataSourceRootIcon;
		private ImageIcon dataSourceIcon;
		private ImageIcon dataSourceTableIcon;
		private ImageIcon dataSourceColumnIcon;
		private DataSourceConnectDialog connectDialog = null;

		private ExternalDsMetaData metaData;
		private String tablePattern = null;

		protected void removeTableEntry(DefaultMutableTreeNode dataSourceNode,
										String tableName)
		{
			for (int i=0; i< dataSourceNode.getChildCount(); i++)
			{
				DefaultMutableTreeNode childNode =
					(DefaultMutableTreeNode)dataSourceNode.getChildAt(i);
				if (tableName.equalsIgnoreCase(childNode.toString()))
				{
					dataSourceNode.remove(childNode);
					break;
				}
			}
			// reload() collapses the tree, so the data source node is expanded again afterwards.
			treeModel.reload();
			TreePath tPath = new TreePath(dataSourceNode.getPath());
			expandPath(tPath);
		}

		private class DataSourceTreeCellRenderer extends DefaultTreeCellRenderer
		{
			public DataSourceTreeCellRenderer() {
				super();
			}

			public Component getTreeCellRendererComponent
				(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
			{
				super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

				// Icons are chosen by depth: 0 is the root, 1 a data source, 2 a table, and 3 or
				// more a column.
				int level = ((DefaultMutableTreeNode)value).getLevel();
				if (level == 0)
					setIcon(dataSourceRootIcon);
				else if (level == 1)
					setIcon(dataSourceIcon);
				else if (level == 2)
					setIcon(dataSourceTableIcon);
				else
					setIcon(dataSourceColumnIcon);
				return this;
			}
		}

		private class LoadTablesOperation extends AbstractAIFOperation
		{
			private DefaultMutableTreeNode node;

			public LoadTablesOperation(DefaultMutableTreeNode dsNode)
			{
				super(registry.getString("LoadDbTables.MSG",
					"Loading Database Tables ..."));
				node = dsNode;
			}

			public void executeOperation()
			{
				try
				{
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// add table types from "TABLE" "VIEW" "SYNONYM"
					String[] tableTypes = registry.getStringArray("ExternalDBTableTypes",
						",", "TABLE,VIEW");

					// should null be replaced by "" if str does not exist

					String schemaPattern = registry.getString("ExternalDBSchemaNamePattern",
						"ExternalDBSchemaNamePattern");
					if (schemaPattern.equals("ExternalDBSchemaNamePattern"))
						schemaPattern = null;

					if (Debug.isOn("eint"))
					{
						for (int i=0; i<tableTypes.length; i++)
						{
							Debug.println("Table Type: " + tableTypes[i]);
						}
						String showValue = (schemaPattern != null) ? schemaPattern : "null";
						Debug.println("Schema Name Pattern: " + showValue);
					}

					// Without a dialog, the pattern from the previous load is reused, and it
					// starts as null, which matches all tables.
					if (connectDialog != null)
					{
						tablePattern = connectDialog.getTablePattern();
					}

					ExternalDsTableResultSet tableResultSet =
						metaData.getTables(null, schemaPattern, tablePattern, tableTypes);
					displayTables(node, tableResultSet);
					tableResultSet.close();
				}
				catch (SQLException e)
				{
					MessageBox.post(desktop, e.getMessage(),
						registry.getString("messageBox.TITLE"), 2);
				}
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}

		private void displayTables(DefaultMutableTreeNode dsNode, ExternalDsTableResultSet rset)
			throws SQLException
		{
			boolean anotherRow = rset.getNextRow();
			DefaultMutableTreeNode aNode = null;
			Vector tableVector = new Vector();
			while (anotherRow)
			{
				String tableName = rset.getTableName();

				// skip internal tables .. MS Access: MSysObject/...
				if (!tableName.startsWith("MSys"))
					tableVector.addElement(tableName.trim());

				anotherRow = rset.getNextRow();
			}

			String[] tableNames = new String[tableVector.size()];
			tableVector.toArray(tableNames);
			Arrays.sort(tableNames);

			// The names were sorted above before being stored, and the loop below adds column info
			// in that same sorted order. That keeps index i aligned across tableNames, the
			// per-table vectors and the tree children.
			EintDataSource ds = (EintDataSource)dsNode.getUserObject();
			ds.setTableNames(tableNames);

			if (Debug.isOn("eint"))
			{
				Debug.println("Tables No: " + tableVector.size());
			}

			// clear table/column info
			for (int i=0; i< dsNode.getChildCount(); i++)
			{
				DefaultMutableTreeNode tableNode =
					(DefaultMutableTreeNode)dsNode.getChildAt(i);
				tableNode.removeAllChildren();
			}
			dsNode.removeAllChildren();
			treeModel.nodeStructureChanged(dsNode);

			// add tables and columns
			for (int i=0; i<tableVector.size(); i++)
			{
				aNode = new DefaultMutableTreeNode(tableNames[i]);
				treeModel.insertNodeInto(aNode, dsNode, i);

				// If a column query throws inside this loop, tableNames already holds every name,
				// but column info stops at the failing table.
				Vector tableKeys = getTablePrimaryKey(tableNames[i]);

				ExternalDsColumnResultSet columnResultSet =
					metaData.getColumns(null, null, tableNames[i], null);
				addColumnNamesToTree(ds, i, aNode, tableKeys, columnResultSet);
				columnResultSet.close();
			}
			TreePath tp1 = new TreePath(root.getPath());
			expandPath(tp1);

			TreePath tp2 = new TreePath(dsNode.getPath());
			expandPath(tp2);
		}

		private Vector getTablePrimaryKey(String tableName)
		{
			Vector pkVector = new Vector();

			try
			{
				// only primary key columns and unique indexes
				ExternalDsIndexResultSet rIdxResultSet =
					metaData.getIndexInfo(null, null, tableName, true, false);

				while (rIdxResultSet.getNextRow())
				{
					String acolName = rIdxResultSet.getIndexColumnName();
					if (acolName != null)
						pkVector.addElement(acolName.trim());
				}
				rIdxResultSet.close();
			}
			catch ( SQLException e )
			{
			}
			
			return pkVector;
		}

		// get Column Names ...
		private void addColumnNamesToTree(EintDataSource ds, int tableIndex,
			DefaultMutableTreeNode tableNode, Vector rKeys, ExternalDsColumnResultSet columnResultSet)
			throws SQLException
		{
			if (Debug.isOn("eint"))
			{
				Debug.println("addColumnNamesToTree");
			}

			boolean anotherRow = columnResultSet.getNextRow();
			DefaultMutableTreeNode aNode;
			Vector columnNameVector = new Vector();
			Vector columnTypeVector = new Vector();
			Vector columnLengthVector = new Vector();
			Vector columnKeysVector = new Vector();
			Vector columnImageIconVector = new Vector();
			int i = 0;

			while (anotherRow)
			{
				try
				{
					String dbColName = columnResultSet.getColumnName();
					int dbColType = columnResultSet.getColumnType();
					int colSize = columnResultSet.getColumnSize();
					
					String colType = getExtColumnTypeName(dbColType, colSize);
					
					if (Debug.isOn("eint"))
					{
						Debug.println("Column-Name = " + dbColName + "Type = " + dbColType);
					}

					// need to delete the trailing char ..
					dbColName = dbColName.trim();
					ImageIcon cIcon = null;
					// The tree label is the trimmed column name, then two spaces, then the type
					// name.
					String infoStr = dbColName + "  " + colType;

					aNode = new DefaultMutableTreeNode(infoStr);
					treeModel.insertNodeInto(aNode, tableNode, i++);

					// These five vectors are appended in lockstep, one element per column. Element
					// j in each one matches the j-th child node of tableNode.
					columnNameVector.addElement(dbColName);
					columnTypeVector.addElement(new Integer(dbColType));
					columnLengthVector.addElement(new Integer(colSize));
					
					cIcon = null;
					boolean columnIsKey = false;

					for (int ii=0; ii<rKeys.size(); ii++)
					{
						String rKey = (String) rKeys.elementAt(ii);
						// This is an exact, case-sensitive match on trimmed names. A key name that
						// differs only in case is not marked as a key.
						if (rKey.equals(dbColName))
						{
							columnIsKey = true;
							break;
						}
					}
					
					if (columnIsKey)
					{
						// A new ImageIcon is made per column, so that setDescription below labels
						// only this column's icon.
						ImageIcon someIcon = (ImageIcon)registry.getImageIcon("PrimaryKey.ICON");
						cIcon = new ImageIcon(someIcon.getImage());
						columnKeysVector.addElement(Boolean.TRUE);
					}
					else
					{
						ImageIcon someIcon = registry.getImageIcon("dataSourceColumn.ICON");
						cIcon = new ImageIcon(someIcon.getImage());
						columnKeysVector.addElement(Boolean.FALSE);
					}

					cIcon.setDescription(dbColName);
					columnImageIconVector.addElement(cIcon);
				}
				catch (SQLException e)
				{
					throw e;
				}
				anotherRow = columnResultSet.getNextRow();
			}
			ds.addTableInfo(columnNameVector, columnTypeVector, columnLengthVector,
				columnKeysVector, columnImageIconVector);
		}
	}
}
