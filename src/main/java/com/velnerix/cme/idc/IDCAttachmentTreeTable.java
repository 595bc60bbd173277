/*
 * Shows IDC attachment lines as a tree table under a hidden root, builds its columns from two
 * preference string arrays (property names, and widths in average-character units), and writes the
 * layout back to those preferences after columns are inserted, removed or moved. The constructor
 * runs initialize, which installs the model and listeners, and then loads the preferences and adds
 * the columns. Each column's identifier is registered with the model as the property for its model
 * index, and saveChangesToPrefs later reads these back to build the property list. Selection
 * changes are merged into one deferred scroll to the topmost selected row, shared through
 * rowToMakeVisible under makeVisibleLock.
 */
package com.velnerix.cme.idc;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.table.TableColumnCustomizationListener;
import com.velnerix.iman.common.table.TableColumnCustomizationPopupMenu;
import com.velnerix.iman.kernel.IMANComponentIDCLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.treetable.ExpansionCompleteListener;
import com.velnerix.iman.pse.treetable.JTreeTable;
import com.velnerix.iman.pse.treetable.JTreeTableHeader;
import com.velnerix.iman.pse.treetable.TreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class IDCAttachmentTreeTable extends JTreeTable implements TreeSelectionListener,
		ExpansionCompleteListener, TableColumnCustomizationListener {

	public static final int HIT_HIDDEN_PARENT_ICON = 6;

	/**
	 * The session used by this viewer
	 */
	private IMANSession session = null;

	/**
	 * Model index for the next column that addColumns creates. It only grows, so a column added
	 * later never reuses an index, even after columns are removed.
	 */
	private int nextModelIndex = 0;

	protected String prefNameKey = null;

	protected String prefWidthKey = null;

	/**
	 * Last property list read from or written to preferences. saveChangesToPrefs compares against
	 * it and skips the write when nothing differs.
	 */
	protected String[] storedColumns;

	protected String[] storedColumnWidths;

	private Registry reg;

	private boolean mBOMCompareMode = false;

	/**
	 * Guards rowToMakeVisible, where -1 means no scroll is pending.
	 */
	private Object makeVisibleLock = new Object();

	private int rowToMakeVisible = -1;

	/**
	 * Basic constructor.
	 * 
	 * @param session
	 */
	public IDCAttachmentTreeTable(final IMANSession session, String tablePrefKey, String widthPrefKey) {
		super();

		// Must follow initialize, because loading preferences uses the session and model that
		// initialize sets.
		initialize(session);
		loadColumnPreferenceValue(tablePrefKey, widthPrefKey);
	}

	/**
	 * Subclasses can override this to use a different model implementation.
	 * 
	 * @param session
	 */
	protected void initialize(IMANSession session) {
		this.session = session;
		this.setAutoCreateColumnsFromModel(false);
		if (reg == null) {
			reg = Registry.getRegistry(this);
		}
		TreeTableModel model = new IDCAttachmentTreeTableModel();
		setModel(model);
		setRootVisible(false);

		// Registers the identifier of any column already in the column model as the property for
		// its model index.
		Enumeration columns = getColumnModel().getColumns();
		while (columns.hasMoreElements()) {
			TableColumn column = (TableColumn) columns.nextElement();
			getTreeTableModel().setPropertyForIndex(column.getIdentifier(), column.getModelIndex());
		}

		getTreeTableModel().addExpansionCompleteListener(this);
		addTreeSelectionListener(this);
	}

	protected void loadColumnPreferenceValue(String tablePrefKey, String widthPrefKey) {
		try {
			IMANPreferenceService service = session.getPreferenceService();
			// A null key falls back to the default preference name.
			if (tablePrefKey == null) {
				this.prefNameKey = "IDCAttachmentColumnsShownPref";
			} else {
				this.prefNameKey = tablePrefKey;
			}
			if (widthPrefKey == null) {
				this.prefWidthKey = "IDCAttachmentShownColumnWidthsPref";
			} else {
				this.prefWidthKey = widthPrefKey;
			}
			storedColumns = service.getStringArray(IMANPreferenceService.IMAN_preference_all, this.prefNameKey);
			storedColumnWidths = service.getStringArray(IMANPreferenceService.IMAN_preference_all, this.prefWidthKey);
			addColumns(storedColumns, storedColumnWidths);
		} catch (Exception pe) {
			pe.printStackTrace();
		}
	}

	protected void addColumns(String[] columnNames, String[] columnWidths) {
		String[] theColumnHeaders;
		TableColumn column;
		String[] actualColumnNames = new String[columnNames.length];

		// Keeps only the part after the first dot, so "Item.object_name" becomes "object_name".
		for (int cx = 0; cx < columnNames.length; cx++) {
			actualColumnNames[cx] = ((IDCAttachmentTreeTableModel) getTreeTableModel())
					.getActualProperties(columnNames[cx]);
		}

		// Header labels come from the text service; if that lookup throws, this is null and the
		// raw property names are used as headers.
		theColumnHeaders = getColumnHeaders(actualColumnNames);

		int avgCharWidth = getAverageCharWidth();
		for (int i = 0; i < actualColumnNames.length; i++) {
			column = new TableColumn(nextModelIndex++);

			if (theColumnHeaders == null)
				column.setHeaderValue(actualColumnNames[i]);
			else
				column.setHeaderValue(theColumnHeaders[i]);

			column.setIdentifier(actualColumnNames[i]);

			// Widths are counted in average characters. With stored widths {"20","30"} and three
			// columns, the widths are 20, 30 and 30; at 7 pixels per character the third column is
			// 210 pixels. With no stored widths, every column gets 15.
			int width = 15; // default
			if (columnWidths != null && columnWidths.length != 0) {
				// Columns without a stored width reuse the last stored width
				if (i >= columnWidths.length || columnWidths[i] == null)
					width = Integer.parseInt(columnWidths[columnWidths.length - 1]);
				else
					width = Integer.parseInt(columnWidths[i]);
			}
			column.setWidth(width * avgCharWidth);
			column.setPreferredWidth(width * avgCharWidth);

			getColumnModel().addColumn(column);
			if (getTreeTableModel() != null) {
				getTreeTableModel().setPropertyForIndex(column.getIdentifier(), column.getModelIndex());
			}
		}
	}

	/**
	 * Finds the smallest row among the event's paths that are still selected; rows 8 and 3 give 3.
	 */
	public void valueChanged(TreeSelectionEvent tse) {

		final TreePath[] sel = tse.getPaths();

		final TreeSelectionModel tsm = getTreeSelectionModel();

		int topPath = Integer.MAX_VALUE;

		for (int i = 0; i < sel.length; i++) {
			if (tsm.isPathSelected(sel[i])) {
				TreePath p = sel[i];
				final int path = tree.getRowForPath(p);

				if (path < topPath)
					topPath = path;
			}
		}
		// Only a change that arrives while no scroll is pending schedules a runnable. Later
		// changes just overwrite the row, so one scroll goes to the latest top row. The runnable
		// reads the row and resets it to -1 under the lock, so the next change schedules a new
		// scroll.
		if (topPath != Integer.MAX_VALUE) {
			synchronized (makeVisibleLock) {
				if (rowToMakeVisible == -1) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							int rowCopy;
							synchronized (makeVisibleLock) {
								rowCopy = rowToMakeVisible;
								rowToMakeVisible = -1;
							}
							ensureRowIsVisible(rowCopy);
						}
					});
				}
				rowToMakeVisible = topPath;
			}
		}
	}

	protected String[] getColumnHeaders(String[] columnNames) {
		String[] returnValue;
		try {
			returnValue = session.getTextService().getTextValues(columnNames);
		} catch (IMANException ie) {
			returnValue = null;
		}
		return returnValue;
	}

	public IMANSession getSession() {
		return session;
	}

	/**
	 * Returns goal only when it is visible, otherwise null.
	 */
	public TreeTableNode getVisibleNode(TreeTableNode goal) {
		if (isVisible(goal)) {
			return goal;
		}

		return null;
	}

	/**
	 * Appends the new line node as the last child of the hidden root, then expands the hidden root
	 * and the new node so its lines show.
	 */
	public void setRoot(IMANComponentIDCLine root) {
		IDCAttachmentTreeTableModel model = (IDCAttachmentTreeTableModel) getTreeTableModel();

		IDCAttachmentLineNode rootIDCLineNode = model.createNode(root);

		// Assume root is not already part of the tree
		model.addRoot(rootIDCLineNode);
		expandNode((TreeTableNode) model.getRoot());
		expandNode(rootIDCLineNode);
	}

	public IMANComponentIDCLine getRoot() {
		IDCAttachmentLineNode rootLine = getRootIDCAttachmentLineNode();
		return rootLine == null ? null : rootLine.getIDCLine();
	}

	public IDCAttachmentLineNode getRootIDCAttachmentLineNode() {
		IDCAttachmentLineNode root = null;
		IDCAttachmentTreeTableModel model = (IDCAttachmentTreeTableModel) getTreeTableModel();
		// The first child of the hidden root, or null while no root line has been added.
		if (model != null && ((TreeTableNode) model.getRoot()).getChildCount() != 0) {
			root = (IDCAttachmentLineNode) model.getRoot(0);
		}

		return root;
	}

	public IMANComponentIDCLine[] getSelectedIDCLines() {
		// The node class is loaded on the first call and cached in the static field.
		TreeTableNode[] sel = getSelectedNodes(lineNodeClass == null ? lineNodeClass = loadClass("com.velnerix.cme.idc.IDCAttachmentLineNode")
				: lineNodeClass);
		IMANComponentIDCLine[] selLines = new IMANComponentIDCLine[sel.length];
		for (int i = 0; i < sel.length; i++) {
			selLines[i] = ((IDCAttachmentLineNode) sel[i]).getIDCLine();
		}
		return selLines;
	}

	/**
	 * Acts only when the line maps to a node that is a direct child of the hidden root. It clears
	 * the selection first, then removes the node, fires the removal with its old index and drops
	 * the line from the model's map.
	 */
	public void removeRootNode(IMANComponentIDCLine rootLine) {
		IDCAttachmentTreeTableModel model = (IDCAttachmentTreeTableModel) getTreeTableModel();
		TreeTableNode tRoot = (TreeTableNode) model.getRoot();
		TreeTableNode lineNode = model.getNode(rootLine);

		if (lineNode != null) {
			int index = tRoot.getIndex(lineNode);

			if (index >= 0) {
				getSelectionModel().clearSelection();
				tRoot.remove(index);
				model.fireTreeNodesRemoved(model, tRoot.getPath(), new int[] { index }, new Object[] { lineNode });
				model.removeNode(rootLine);
			}
		}
	}

	public InterfaceAIFComponent[] getSelectedComponents() {
		return getSelectedIDCLines();
	}

	/**
	 * Called by the model when a node's expansion has finished; expands that node in the view.
	 */
	public void expansionComplete(TreeTableNode node) {
		expandNode(node);
	}

	/**
	 * New columns are appended at the end with the default 15-character width, and then each one
	 * is moved to the next slot from after onward. With 4 columns, inserting 2 at after=1 moves
	 * view columns 4 and 5 to 1 and 2. An after of -1 leaves them at the end.
	 */
	public void insertColumnAction(int after, String[] itemTypes) {
		int modelViewCount = getColumnModel().getColumnCount();
		addColumns(itemTypes, null);
		if (after > -1) {
			for (int i = after; i < after + itemTypes.length; i++) {
				getColumnModel().moveColumn(modelViewCount, i);
				modelViewCount++;
			}
		}

		saveChangesToPrefs();
	}

	/**
	 * theCol is a view index into the header's column model.
	 */
	public void removeColumnAction(int theCol) {
		TableColumnModel myColModel = getTableHeader().getColumnModel();
		TableColumn colToRemove = myColModel.getColumn(theCol);
		myColModel.removeColumn(colToRemove);
		saveChangesToPrefs();
	}

	protected JTableHeader createDefaultTableHeader() {
		return new JTreeTableHeader(columnModel) {

			protected void postCustomizationMenu(int xLoc, int yLoc, int menuType) {

				TableColumnCustomizationPopupMenu customizeMenu;
				// The menu is built for the root line's type, or for a fixed type name when there
				// is no root.
				IMANComponentIDCLine idcLine = IDCAttachmentTreeTable.this.getRoot();
				String type;

				if (idcLine != null)
					type = idcLine.getType();
				else
					type = "IDCLine_Attachment";

				customizeMenu = new TableColumnCustomizationPopupMenu(session, type, true, false);
				customizeMenu.addTableColumnCustomizationListener(IDCAttachmentTreeTable.this);
				// Add restore to default sort order
				final JMenuItem jmi = new JMenuItem(reg.getString("restoreDefaultOrder.TITLE"));
				customizeMenu.add(jmi);
				jmi.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent ae) {
						((JTreeTableHeader) IDCAttachmentTreeTable.this.getTableHeader()).setSortOrder(-1, false);
					}

				});
				customizeMenu.show(this, xLoc, getColumnModel().getColumnCount(), yLoc, menuType);
			}

			// Saves the layout once a column drag ends.
			protected void moveFinished() {
				saveChangesToPrefs();
			}
		};
	}

	protected void saveChangesToPrefs() {
		// Runs as a queued session operation. It writes both arrays only when the column count,
		// any property name or any width differs from the stored values. Widths go back to
		// characters by integer division, so 213 pixels at 7 per character becomes "30". The
		// stored fields are updated only after both writes succeed.
		session.queueOperation(new AbstractAIFOperation(reg.getString("saveTreeTablePreference")) {
			public void executeOperation() {
				DefaultTableColumnModel theColumnModel = (DefaultTableColumnModel) IDCAttachmentTreeTable.this.getColumnModel();
				TableColumn theColumn;
				TreeTableModel theTreeModel = IDCAttachmentTreeTable.this.getTreeTableModel();
				int totalCols = theColumnModel.getColumnCount();
				String[] theColumnHeaders = new String[totalCols];
				String[] columnWidths = new String[totalCols];
				boolean modified = false;
				int avgCharWidth = IDCAttachmentTreeTable.this.getAverageCharWidth();
				if (totalCols != storedColumns.length)
					modified = true;

				for (int i = 0; i < totalCols; i++) {
					theColumn = theColumnModel.getColumn(i);
					theColumnHeaders[i] = theTreeModel.getPropertyForIndex(theColumn.getModelIndex()).toString();

					if (!modified) {
						modified = !theColumnHeaders[i].equals(storedColumns[i]);
					}

					columnWidths[i] = Integer.toString(theColumn.getWidth() / avgCharWidth);

					if (!modified) {
						modified = storedColumnWidths == null || i >= storedColumnWidths.length
								|| !columnWidths[i].equals(storedColumnWidths[i]);
					}
				}

				try {
					if (modified) {
						IMANPreferenceService service = ((IMANSession) getSession()).getPreferenceService();
						service.setStringArray(IMANPreferenceService.IMAN_preference_all, prefNameKey, theColumnHeaders);
						service.setStringArray(IMANPreferenceService.IMAN_preference_all, prefWidthKey, columnWidths);
						storedColumns = theColumnHeaders;
						storedColumnWidths = columnWidths;
					}
				} catch (Exception pe) {
					pe.printStackTrace();
				}
			}
		});
	}

	/**
	 * Outside compare mode, this clears the node's own color and uses the default. In compare
	 * mode, an unselected node uses its own color when one is set; a selected row always uses the
	 * default.
	 */
	public java.awt.Color getBackground(TreeTableNode node, boolean selected) {
		java.awt.Color color = null;
		if (node instanceof IDCAttachmentLineNode) {
			if (!mBOMCompareMode) {
				((IDCAttachmentLineNode) node).setBackgroundColor(null);
			} else {
				color = selected ? null : ((IDCAttachmentLineNode) node).getBackgroundColor();
			}
		}

		if (color == null) {
			color = super.getBackground(node, selected);
		}

		return color;
	}

	static Class lineNodeClass;

	/**
	 * A ClassNotFoundException is rethrown as a NoClassDefFoundError with the original exception
	 * as its cause.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
