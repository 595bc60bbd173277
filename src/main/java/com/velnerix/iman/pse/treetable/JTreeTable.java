/*
 * Shows a tree inside a table: a JTree subclass (TreeColumnRenderer) is the renderer for the
 * column whose class is TreeTableModel, and it paints one row per cell by shifting its graphics.
 * Row height and selection are kept in step between the table and that tree; setModel builds the
 * tree and links the tree's selection model to the table's list selection model. Left presses in
 * the tree column are hit-tested and either go to the node's state icon or are re-sent to the tree
 * in its own coordinates, while the table's own handling is held off for that press. Flags and
 * colours read from a Registry in the constructor decide how BOM-line rows are coloured, grayed
 * out, given override icons and tooltips, and which single node, component and property form the
 * highlighted specific context. getText renders the displayed rows as plain text, one line per
 * row.
 */
package com.velnerix.iman.pse.treetable;

import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.util.CompoundIcon;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PopupTriggerAdapter;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.LookAndFeel;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class JTreeTable extends JTable {

	/**
	 * Results of hitTest: HIT_INDENT lies left of the tree row's bounds, HIT_ONRIGHT lies past
	 * them but still inside the column 0 cell, and the icon and label codes come from the tree
	 * cell renderer.
	 */
	public static final int HIT_NOTHING = 0;
	public static final int HIT_ICON = 1;
	public static final int HIT_STATE_ICON = 2;
	public static final int HIT_LABEL = 3;
	public static final int HIT_INDENT = 4;
	public static final int HIT_ONRIGHT = 5;

	/**
	 * Null until setModel runs, and replaced by a new tree on every setModel call; most methods
	 * below dereference it, so a table built without a model must get one before they are used.
	 */
	protected TreeColumnRenderer tree;
	protected TreeTableModel model = null;

	/**
	 * Computed on the first call to getAverageCharWidth; any value of zero or less makes that
	 * method compute it again.
	 */
	protected int averageCharWidth = -1;
	/**
	 * Row of the press currently being dispatched to the tree, and -1 at all other times;
	 * RowSelectionHandler reads it while the dispatch is running.
	 */
	protected int treeMouseEventRow = -1;
	/**
	 * Sum of the look and feel's left and right child indents, set in updateUI; the tree cell
	 * renderer subtracts it once per depth level to size its label.
	 */
	protected int childIndent;

	private Registry reg = null;

	/**
	 * Defaults used when the registry is missing; the context colours are overwritten from the
	 * registry in the constructor, while the specific-context colours below have no setter here
	 * and stay at these values.
	 */
	private Color absoccContextBackground = Color.GREEN;
	private Color absoccContextForeground = Color.BLACK;

	private Color absoccContextSpecificBackground = Color.YELLOW;
	private Color absoccContextSpecificForeground = Color.BLACK;

	/**
	 * All four flags start on and are overwritten from registry keys whose default is also on.
	 */
	private boolean absoccColorMode = true;
	private boolean absoccGrayoutMode = true;
	private boolean absoccPropertyIconOverrideMode = true;
	private boolean absoccPropertyTooltipMode = true;
	private String absoccPropertyOverrideTitle = "";

	/**
	 * Set together only by setAbsoccContextSpecific: either all three are null, or the node and
	 * component are non-null and the property is a non-empty string.
	 */
	private BOMLineNode contextSpecific = null;
	private BOMLineNode contextSpecificComponent = null;
	private String contextSpecificProperty = null;

	/**
	 * Kept so that a second error box is not opened while the previous one is still showing.
	 */
	private MessageBox errorDialog = null;

	/**
	 * When false, drag motion events never reach JTable's handling; when true, changeSelection
	 * ignores extending the selection during a drag.
	 */
	private boolean dndEnabled = false;

	/**
	 * True only while processMouseEvent has handed a press to the tree or state icon; isEnabled
	 * then answers false so the table's own handling of the same press makes no selection change.
	 * The finally block in processMouseEvent resets it.
	 */
	protected boolean interceptedMouseEvent = false;

	/**
	 * The mouse event being passed to JTable's handling, non-null only during that call, so
	 * changeSelection can tell a drag from other selection changes.
	 */
	protected MouseEvent mouseEvent;

	/**
	 * Single-shot timer created on first use; each off-screen insert restarts it, so a burst of
	 * inserts ends in one revalidate 500 ms after the last one.
	 */
	private Timer repaintTimer;

	/**
	 * JTable's constructor runs first and calls the overridden factory methods and updateUI before
	 * any field here is usable; the registry settings are read before setModel, so the renderers
	 * see them from the first paint.
	 */
	public JTreeTable(TreeTableModel model) {
		super();
		setShowGrid(false);
		setIntercellSpacing(new Dimension(0, 0));
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// The look and feel binds Ctrl+X, Ctrl+C and Ctrl+V in a table to its own text transfer,
		// which takes these keys before the Edit menu's accelerators; unbound here, they reach the menu.
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK), "none");
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK), "none");
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK), "none");
		addMouseListener(createPopupHandler());
		// Every setter below checks for a null registry and keeps the field default in that case.
		reg = Registry.getRegistry("com.velnerix.iman.pse.common.common");
		setAbsoccColorMode();
		setAbsoccGrayoutMode();
		setAbsoccPropertyIconOverrideMode();
		setAbsoccPropertyTooltipModeOn();
		setAbsoccContextBackground();
		setAbsoccContextForeground();
		setAbsoccPropertyOverrideTitle();
		// With a null model no tree exists yet; setModel must be called before anything that uses
		// the tree.
		if (model != null)
			setModel(model);
	}

	public JTreeTable() {
		this(null);
	}

	public TreeTableModel getTreeTableModel() {
		return model;

	}

	/**
	 * Expects p relative to the column 0 cell, as processMouseEvent passes it, and a row that the
	 * tree displays. Example: tree row bounds x 40 and width 100; p.x 30 gives treeX -10 and
	 * HIT_INDENT, p.x 90 gives treeX 50 and asks the renderer, p.x 160 gives treeX 120 and
	 * HIT_ONRIGHT if p is inside the cell.
	 */
	protected HitResult hitTest(Point p) {
		int row = this.rowAtPoint(p);
		TreeTableNode tNode = getNodeForRow(row);
		Rectangle treeRect = tree.getRowBounds(row);
		int treeX = (int) (p.x - treeRect.getMinX());
		int hit;
		if (treeX < 0) {
			hit = HIT_INDENT;
		} else if (treeX < treeRect.getWidth()) {
			// The cast requires the tree's renderer to be a TreeTableTreeCellRenderer, which
			// setTreeCellRenderer enforces by its parameter type.
			TreeTableTreeCellRenderer renderer = (TreeTableTreeCellRenderer) tree.getCellRenderer();
			hit = renderer.hitTest(tree, tNode, treeX);
		} else {
			Rectangle cellRect = this.getCellRect(row, 0, true);
			if (cellRect.contains(p)) {
				hit = HIT_ONRIGHT;
			} else {
				hit = HIT_NOTHING;
			}
		}
		return new HitResult(hit, tNode);
	}

	/**
	 * The model field must be set before the tree is built, because TreeColumnRenderer takes its
	 * model from getTreeTableModel. The column model cast relies on createDefaultColumnModel
	 * returning a SortingTableColumnModel.
	 */
	public void setModel(TreeTableModel model) {
		this.model = model;
		super.setModel(model);
		tree = new TreeColumnRenderer(this);
		this.model.setTreeData(tree, (SortingTableColumnModel) getColumnModel());
		TreeTableTreeSelectionModel tree_selectionModel = (TreeTableTreeSelectionModel) tree.getSelectionModel();
		// The tree's selection model receives a fresh list selection model, and that same object
		// becomes the table's selection model, so path and row selection work on one pair of
		// models.
		tree_selectionModel.setListSelectionModel((DefaultListSelectionModel) createDefaultSelectionModel());
		setSelectionModel(tree_selectionModel.getListSelectionModel());
		// Editing is cancelled before a collapse because the edited row may stop being displayed;
		// each node is told before it expands or collapses.
		tree.addTreeWillExpandListener(new TreeWillExpandListener() {
			@Override
			public void treeWillCollapse(TreeExpansionEvent evt) throws ExpandVetoException {
				TreeTableNode node = (TreeTableNode) evt.getPath().getLastPathComponent();
				if (isEditing()) {
					getCellEditor().cancelCellEditing();
				}
				node.willCollapse();
			}

			@Override
			public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
				TreeTableNode node = (TreeTableNode) event.getPath().getLastPathComponent();
				node.willExpand();
			}
		});
		// Columns whose class is TreeTableModel are the tree column: they are drawn by the tree
		// and use the editor that never starts editing.
		setDefaultRenderer(TreeTableModel.class, tree);
		setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor());
		getSelectionModel().addListSelectionListener(new RowSelectionHandler());
		// The tree reports a height below 1 when its rows vary in height; the table then uses a
		// fixed 18 pixels, which setRowHeight also passes to the tree.
		if (tree.getRowHeight() < 1) {
			setRowHeight(18);
		}
		model.addTreeModelListener(new ContextSpecificValidationHandler());
		invalidate();
	}

	public TreeTableTreeSelectionModel getTreeSelectionModel() {
		return (TreeTableTreeSelectionModel) tree.getSelectionModel();
	}

	/**
	 * Runs from JTable's constructor before any tree exists, hence the null check; it also reloads
	 * the Tree colours and font and recomputes childIndent after a look and feel change.
	 */
	public void updateUI() {
		super.updateUI();
		if (tree != null) {
			tree.updateUI();
		}
		if (getTableHeader() != null) {
			getTableHeader().updateUI();
		}
		LookAndFeel.installColorsAndFont(this, "Tree.background", "Tree.foreground", "Tree.font");
		childIndent = ((Integer) UIManager.get("Tree.leftChildIndent")).intValue()
				+ ((Integer) UIManager.get("Tree.rightChildIndent")).intValue();
	}

	/**
	 * Answers -1 whenever the editing column's class is TreeTableModel, otherwise the inherited
	 * editingRow field.
	 */
	public int getEditingRow() {
		return (getColumnClass(editingColumn) == TreeTableModel.class) ? -1 : editingRow;
	}

	/**
	 * The table and TreeColumnRenderer each pass a new height to the other; the inequality checks
	 * end the exchange. Example: table set to 20, tree still 18, tree set to 20, tree then finds
	 * the table already at 20 and stops.
	 */
	public void setRowHeight(int rowHeight) {
		super.setRowHeight(rowHeight);
		if (tree != null && tree.getRowHeight() != rowHeight) {
			tree.setRowHeight(getRowHeight());
		}
	}

	public TreeTableTreeCellRenderer getTreeCellRenderer() {
		return (TreeTableTreeCellRenderer) tree.getCellRenderer();
	}

	public void setTreeCellRenderer(TreeTableTreeCellRenderer r) {
		tree.setCellRenderer(r);
	}

	public void addTreeSelectionListener(TreeSelectionListener listener) {
		tree.addTreeSelectionListener(listener);
	}

	public void removeTreeSelectionListener(TreeSelectionListener listener) {
		tree.removeTreeSelectionListener(listener);
	}

	public void addTreeExpansionListener(TreeExpansionListener listener) {
		tree.addTreeExpansionListener(listener);
	}

	public void removeTreeExpansionListener(TreeExpansionListener listener) {
		tree.removeTreeExpansionListener(listener);
	}

	public void addTreeWillExpandListener(TreeWillExpandListener listener) {
		tree.addTreeWillExpandListener(listener);
	}

	public void removeTreeWillExpandListener(TreeWillExpandListener listener) {
		tree.removeTreeWillExpandListener(listener);
	}

	/**
	 * JTree returns no path for a row outside the displayed rows, so this returns null for such a
	 * row, including -1 from rowAtPoint.
	 */
	public TreeTableNode getNodeForRow(int row) {
		TreePath tp = tree.getPathForRow(row);
		return (tp == null) ? null : (TreeTableNode) (tp.getLastPathComponent());
	}

	public TreePath getPathForRow(int row) {
		return tree.getPathForRow(row);
	}

	/**
	 * Returns -1 when the node lies under a collapsed ancestor or is not in the tree.
	 */
	public int getRowForNode(TreeTableNode node) {
		return tree.getRowForPath(node.getTreePath());
	}

	public int getRowForPath(TreePath path) {
		return tree.getRowForPath(path);
	}

	/**
	 * Joins the first and last column cells of the row, so scrolling tries to bring the whole row
	 * width into view, not only its vertical position.
	 */
	public void ensureRowIsVisible(int row) {
		Rectangle cellRect = getCellRect(row, 0, true);
		cellRect.add(getCellRect(row, getColumnCount() - 1, true));
		scrollRectToVisible(cellRect);
	}

	/**
	 * Expands the parent through expandNode and only then looks up the row, since before that the
	 * row can be -1; a row still below 0 leaves the scroll position as it is.
	 */
	public TreeTableNode ensureNodeIsVisible(TreeTableNode node) {
		if (node.getParent() != null) {
			expandNode((TreeTableNode) node.getParent());
		}
		int row = getRowForNode(node);
		if (row >= 0)
			ensureRowIsVisible(row);
		return node;
	}

	/**
	 * Selection by path goes to the tree's selection model, which setModel linked to the table's
	 * list selection model.
	 */
	public void setSelectionPath(TreePath path) {
		tree.setSelectionPath(path);
	}

	public void setSelectionPaths(TreePath[] paths) {
		tree.setSelectionPaths(paths);
	}

	public void addSelectionPath(TreePath path) {
		tree.addSelectionPath(path);
	}

	public void addSelectionPaths(TreePath[] paths) {
		tree.addSelectionPaths(paths);
	}

	public void removeSelectionPath(TreePath path) {
		tree.removeSelectionPath(path);
	}

	public void removeSelectionPaths(TreePath[] paths) {
		tree.removeSelectionPaths(paths);
	}

	/**
	 * One entry per selected row, in the order getSelectedRows gives them.
	 */
	public TreeTableNode[] getSelectedNodes() {
		int[] rows = getSelectedRows();

		TreeTableNode[] nodes = new TreeTableNode[rows.length];
		for (int counter = rows.length - 1; counter >= 0; counter--)
			nodes[counter] = getNodeForRow(rows[counter]);
		return nodes;
	}

	/**
	 * The array's runtime type is nodeType[], so callers can cast the result to that array type;
	 * nodeType must be TreeTableNode or a subtype for the cast of the new array to succeed.
	 */
	public TreeTableNode[] getSelectedNodes(Class nodeType) {
		int[] rows = getSelectedRows();
		Vector vector = new Vector();
		for (int counter = 0; counter < rows.length; counter++) {
			TreeTableNode node = getNodeForRow(rows[counter]);
			if (node != null && nodeType.isAssignableFrom(node.getClass())) {
				vector.add(node);
			}
		}
		return (TreeTableNode[]) vector.toArray((TreeTableNode[]) Array.newInstance(nodeType, vector.size()));
	}

	public TreeTableNode[] getAllNodes(Class nodeType) {
		return model.getAllNodes(nodeType);
	}

	/**
	 * Expands the node before its children, parents before descendants, over the whole subtree
	 * including collapsed parts; JTree ignores expanding a leaf.
	 */
	public void expandBelow(TreeTableNode node) {
		tree.expandPath(node.getTreePath());
		for (int i = node.getChildCount() - 1; i >= 0; i--) {
			expandBelow((TreeTableNode) node.getChildAt(i));
		}
	}

	public void setRootVisible(boolean rootVisible) {
		tree.setRootVisible(rootVisible);
	}

	/**
	 * Runs the expansion through Utilities.invokeNow and only prints an exception it throws, so a
	 * failed expansion does not reach the caller.
	 */
	public void expandNode(final TreeTableNode node) {
		try {
			Utilities.invokeNow(new Runnable() {
				@Override
				public void run() {
					tree.expandPath(node.getTreePath());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void collapseNode(TreeTableNode node) {
		tree.collapsePath(node.getTreePath());
	}

	/**
	 * Walks the whole subtree, including branches that are hidden, and records every non-leaf node
	 * that is expanded; setExpansionState takes the result back.
	 */
	public Set getExpansionState(TreeTableNode root) {
		Enumeration nodes = root.depthFirstEnumeration();
		Set expandedNodes = new HashSet();
		while (nodes.hasMoreElements()) {
			TreeTableNode node = (TreeTableNode) nodes.nextElement();
			if (!node.isLeaf() && isExpanded(node))
				expandedNodes.add(node);
		}
		return expandedNodes;
	}

	/**
	 * First collapses expanded nodes missing from the set, then expands each node in the set.
	 * JTree expands a path's ancestors too, so if A was collapsed in the first pass and A/B is in
	 * the set, expanding A/B opens A again.
	 */
	public void setExpansionState(TreeTableNode root, Set expandedNodes) {
		Enumeration nodes = root.depthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			TreeTableNode node = (TreeTableNode) nodes.nextElement();
			if (!node.isLeaf() && isExpanded(node) && !expandedNodes.contains(node)) {
				collapseNode(node);
			}
		}
		Iterator nodeIterator = expandedNodes.iterator();
		while (nodeIterator.hasNext()) {
			expandNode((TreeTableNode) nodeIterator.next());
		}
	}

	/**
	 * Gives a tooltip only on BOM-line rows whose property for the column under the pointer is
	 * overridden, and only while tooltip mode is on: the override title, a space and the override
	 * context name. Any other cell returns null, which shows no tooltip.
	 */
	public String getToolTipText(MouseEvent e) {
		Point point = e.getPoint();
		int row = rowAtPoint(point);
		int col = columnAtPoint(point);
		String tipText = null;
		BOMLineNode bnode = null;
		TreeTableNode node = getNodeForRow(row);
		if (node instanceof BOMLineNode) {
			bnode = (BOMLineNode) node;
			// The model maps properties by model index, so the view column is converted first; the
			// same holds for later getPropertyForIndex calls.
			col = convertColumnIndexToModel(col);
			String property = (String) getTreeTableModel().getPropertyForIndex(col);
			boolean enableTooltip = isAbsoccPropertyTooltipModeOn();
			boolean propertyOverridden = bnode.isPropertyOverridden(property);
			if (enableTooltip && propertyOverridden) {
				StringBuffer tooltip = new StringBuffer();
				tooltip.append(getAbsoccPropertyOverrideTitle());
				tooltip.append(" ");
				tooltip.append(bnode.getPropertyOverrideContextName(property));
				tipText = tooltip.toString();
			}
		}
		return tipText;
	}

	/**
	 * Called by TreeColumnRenderer.createSelectionModel; a subclass can return its own selection
	 * model type here.
	 */
	protected TreeTableTreeSelectionModel createTreeSelectionModel() {
		return new TreeTableTreeSelectionModel();
	}

	protected JTableHeader createDefaultTableHeader() {
		return new JTreeTableHeader(columnModel);
	}

	/**
	 * Must return a SortingTableColumnModel, because setModel casts the column model to that type.
	 */
	protected TableColumnModel createDefaultColumnModel() {
		return new SortingTableColumnModel();
	}

	/**
	 * Resets the renderer's colour cache so the first cell of each paint recomputes its colours;
	 * the cast requires the Object renderer installed by createDefaultRenderers.
	 */
	@Override
	public void paint(Graphics g) {
		((ColoredTableCellRenderer) getDefaultRenderer(Object.class)).clearCachedData();
		super.paint(g);
	}

	/**
	 * The node is ignored here; both colour methods are used for the tree column's row fill and as
	 * the renderers' fallback, and subclasses can choose colours per node.
	 */
	protected Color getForeground(TreeTableNode node, boolean selected) {
		return selected ? getSelectionForeground() : getForeground();
	}

	public Color getBackground(TreeTableNode node, boolean selected) {
		return selected ? getSelectionBackground() : getBackground();
	}

	/**
	 * Runs during JTable's constructor and replaces the Object renderer with the one that paint
	 * later casts and clears.
	 */
	protected void createDefaultRenderers() {
		super.createDefaultRenderers();
		setDefaultRenderer(Object.class, new ColoredTableCellRenderer());
	}

	protected void createDefaultEditors() {
		super.createDefaultEditors();
		setDefaultEditor(Object.class, new ColoredTableCellEditor());
	}

	protected PopupTriggerAdapter createPopupHandler() {
		return new PopupHandler();
	}

	/**
	 * The column passed is the view index, as PopupHandler gets it from columnAtPoint without
	 * conversion.
	 */
	protected JPopupMenu getPopupMenu(TreeTableNode node, int col) {
		return model.getPopupMenu(node, col);
	}

	protected void setDnDEnabled(boolean enabled) {
		dndEnabled = enabled;
	}

	/**
	 * While the table is disabled, or a press is being intercepted, motion events are dropped
	 * entirely; drags go on to JTable only with drag and drop on.
	 */
	protected void processMouseMotionEvent(MouseEvent e) {
		if (!isEnabled())
			return;
		try {
			mouseEvent = e;
			if (dndEnabled || e.getID() != MouseEvent.MOUSE_DRAGGED) {
				super.processMouseMotionEvent(e);
			}
		} finally {
			mouseEvent = null;
		}
	}

	/**
	 * Every event then passes the second block, which may block it from JTable's handling and from
	 * all mouse listeners, including the popup handler.
	 */
	protected void processMouseEvent(MouseEvent e) {
		// Left presses inside the tree column are forwarded to the tree in its own coordinates
		if (e.getID() == MouseEvent.MOUSE_PRESSED && SwingUtilities.isLeftMouseButton(e)) {
			Point point = new Point(e.getX(), e.getY());
			int row = rowAtPoint(point);
			Rectangle rowRect = getCellRect(row, 0, true);
			if (rowRect.contains(point)) {
				// Shifts the point into the column 0 cell's coordinates, which hitTest expects.
				point.x -= rowRect.x;
				HitResult hr = hitTest(point);
				// A state icon press calls the node only while the table is enabled, closes any
				// open menu, and is then marked intercepted so the table's own handling makes no
				// selection change for it.
				if (hr.hit == HIT_STATE_ICON) {
					if (isEnabled()) {
						hr.node.stateIconClicked();
					}
					MenuSelectionManager.defaultManager().clearSelectedPath();
					interceptedMouseEvent = true;
				} else if (hr.hit != HIT_ONRIGHT) {
					int x = e.getX() - rowRect.x;
					int y = e.getY();
					MouseEvent treeEvent = new MouseEvent(tree, e.getID(), e.getWhen(), e.getModifiers(), x, y,
							e.getClickCount(), e.isPopupTrigger());
					MenuSelectionManager.defaultManager().clearSelectedPath();
					try {
						treeMouseEventRow = row;
						tree.dispatchEvent(treeEvent);
					} finally {
						treeMouseEventRow = -1;
					}
					interceptedMouseEvent = true;
				}
			}
		}
		// Left double clicks refresh the row's BOM line and then need both edit checks to pass;
		// right presses need the absocc edit check. A failed check keeps the event from JTable and
		// from the popup listener.
		try {
			boolean dispatchToTable = true;
			Point point = e.getPoint();
			int buttonCode = e.getButton();
			int row = rowAtPoint(point);
			int col = columnAtPoint(point);
			col = convertColumnIndexToModel(col);
			if (buttonCode == MouseEvent.BUTTON1 && e.getClickCount() > 1) {
				refreshRowCache(row);
				if (!isTableCellEditable(row, col) || !isTableCellContextEditable(row, col)) {
					dispatchToTable = false;
				}
			} else if (buttonCode == MouseEvent.BUTTON3) {
				if (!isTableCellEditable(row, col)) {
					dispatchToTable = false;
				}
			}
			if (dispatchToTable) {
				mouseEvent = e;
				super.processMouseEvent(e);
			}
		} finally {
			mouseEvent = null;
			interceptedMouseEvent = false;
		}
	}

	/**
	 * Answers false during an intercepted press, so JTable code that checks isEnabled for that
	 * event makes no change.
	 */
	public boolean isEnabled() {
		if (interceptedMouseEvent) {
			return false;
		} else {
			return super.isEnabled();
		}
	}

	/**
	 * With drag and drop on, a drag that would extend the selection is ignored, so the selection
	 * keeps its rows while the drag moves.
	 */
	public void changeSelection(int row, int column, boolean toggle, boolean extend) {
		if (extend && dndEnabled && mouseEvent != null && mouseEvent.getID() == MouseEvent.MOUSE_DRAGGED) {
			return;
		}
		super.changeSelection(row, column, toggle, extend);
	}

	/**
	 * Keeps the model's tree column equal to the model index of whatever column is at view
	 * position 0. Example: moving model column 2 to the far left makes column 2 the tree column.
	 */
	private void adjustTreeColumn() {
		getTreeTableModel().setTreeColumn(convertColumnIndexToModel(0));
	}

	public void columnMoved(TableColumnModelEvent e) {
		adjustTreeColumn();
		super.columnMoved(e);
	}

	public void columnRemoved(TableColumnModelEvent e) {
		adjustTreeColumn();
		super.columnRemoved(e);
	}

	/**
	 * Row inserts are handled here without JTable's code: the area from the first new row to the
	 * end is repainted, unless those rows lie below the viewport. Example: row height 18 with no
	 * margin and firstRow 10 gives y 180; a viewport at y 0 and 150 high ends above that, so only
	 * the timer's later revalidate runs.
	 */
	@Override
	public void tableChanged(TableModelEvent e) {
		if ((e != null) && (e.getType() == TableModelEvent.INSERT) && (e.getFirstRow() != TableModelEvent.HEADER_ROW)) {
			int firstRow = e.getFirstRow();
			if (firstRow < 0) {
				firstRow = 0;
			}
			// rowMargin is 0 here because the constructor sets the intercell spacing to zero.
			int rowHeight = getRowHeight() + rowMargin;
			Rectangle changedArea = new Rectangle(0, firstRow * rowHeight, getColumnModel().getTotalColumnWidth(),
					(getRowCount() - firstRow) * rowHeight);
			boolean repaintImmediatly = true;
			Container parent = getParent();
			if (parent instanceof JViewport) {
				JViewport viewport = (JViewport) parent;
				Point p = viewport.getViewPosition();
				Rectangle vr = viewport.getBounds();
				// Rows inserted below the visible area are revalidated later
				if (p.y + vr.height < firstRow * rowHeight) {
					repaintImmediatly = false;
				}
			}
			if (repaintImmediatly) {
				revalidate();
				repaint(changedArea);
			} else {
				if (repaintTimer == null) {
					ActionListener repaint = new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent event) {
							revalidate();
						}
					};
					repaintTimer = new Timer(500, repaint);
					repaintTimer.setRepeats(false);
				}
				repaintTimer.stop();
				repaintTimer.start();
			}
		} else {
			// JTable's own handling of an all-rows update, or of an update on the header row (-1),
			// clears the selection, and for -1 also rebuilds the columns; these two cases only
			// resize and repaint, so selection and columns stay.
			if ((e != null) && (e.getType() == TableModelEvent.UPDATE) && (e.getFirstRow() == 0)
					&& (e.getLastRow() == Integer.MAX_VALUE)) {
				resizeAndRepaint();
			} else {
				if ((e != null) && (e.getType() == TableModelEvent.UPDATE) && (e.getFirstRow() == -1)
						&& (e.getLastRow() == -1)) {
					resizeAndRepaint();
				} else {
					super.tableChanged(e);
				}
			}
		}
	}

	/**
	 * Iterates a parent's children and descends only into nodes the tree does not show as
	 * collapsed.
	 */
	public Iterator displayedChildren(TreeTableNode parent) {
		return new TreeTableNode.FilteredChildrenIterator(parent) {
			public boolean traverseChildren(TreeTableNode node) {
				return !tree.isCollapsed(node.getTreePath());
			}
		};
	}

	/**
	 * A node with no displayed row leaves the selection unchanged.
	 */
	public void addSelectedNode(TreeTableNode node) {
		int row = getRowForNode(node);
		if (row >= 0) {
			addRowSelectionInterval(row, row);
		}
	}

	public boolean isExpanded(TreeTableNode node) {
		return tree.isExpanded(node.getTreePath());
	}

	public boolean isExpanded(int row) {
		return tree.isExpanded(row);
	}

	public boolean isCollapsed(TreeTableNode node) {
		return tree.isCollapsed(node.getTreePath());
	}

	public boolean isCollapsed(int row) {
		return tree.isCollapsed(row);
	}

	public boolean isVisible(TreeTableNode node) {
		return tree.isVisible(node.getTreePath());
	}

	public TreeTableNode getVisibleNode(TreeTableNode node) {
		return isVisible(node) ? node : null;
	}

	/**
	 * Takes the mean of the widths of 'W' and 'a' in the table font. Example: 11 and 7 give 9.
	 */
	public int getAverageCharWidth() {
		if (averageCharWidth <= 0) {
			FontMetrics fm = getFontMetrics(getFont());
			averageCharWidth = (fm.charWidth('W') + fm.charWidth('a')) / 2;
		}
		return averageCharWidth;
	}

	/**
	 * Integer division, so a 100 pixel column at 9 pixels per character counts as 11 characters;
	 * col is a view index.
	 */
	public int getColumnWidthInChars(int col) {
		return getColumnModel().getColumn(col).getWidth() / getAverageCharWidth();
	}

	/**
	 * Renders a header line and one line per displayed row; columns are view indexes and default
	 * to all columns in view order. The first listed column is treated as the tree column and gets
	 * indentation and, with showExp, a "- ", "+ " or two-space marker. A null separator becomes a
	 * comma.
	 */
	public StringBuffer getText(String indent, String separator, boolean pad, boolean showExp, boolean hierarchy,
			int columns[]) {
		if (separator == null) {
			separator = ",";
		}
		String exp = "";
		String col = "";
		String leaf = "";
		if (showExp) {
			exp = "- ";
			col = "+ ";
			leaf = "  ";
		}
		int tableColCount = getColumnCount();
		if (columns == null) {
			columns = new int[tableColCount];
			for (int i = 0; i < tableColCount; i++) {
				columns[i] = i;
			}
		}
		int colCount = columns.length;
		int rowCount = getRowCount();
		StringBuffer sb = new StringBuffer();
		int indentCount[] = new int[rowCount];
		for (int row = 0; row < rowCount; row++) {
			// With hierarchy on, a row gets its node's getLevel() minus one copies of indent;
			// otherwise none.
			indentCount[row] = hierarchy ? getNodeForRow(row).getLevel() - 1 : 0;
		}
		int colMax[] = new int[colCount];
		// Computes widths for every column but the last: header length, raised to the longest
		// value, then capped at the column's width in characters. Example: header 4, value 7 plus
		// a 2-character marker and two indents of 2 gives 13; an 11-character column caps it at
		// 11.
		if (pad) {
			int indentLen = indent.length();
			for (int col1 = 0; col1 < colCount - 1; col1++) {
				colMax[col1] = getColumnName(columns[col1]).trim().length();
				for (int row = 0; row < rowCount; row++) {
					Object value = getValueAt(row, columns[col1]);
					int width;
					if (col1 == 0) {
						width = (showExp) ? exp.length() : 0;
						if (value != null) {
							width += value.toString().trim().length() + indentCount[row] * indentLen;
						}
					} else {
						width = (value == null) ? 0 : value.toString().length();
					}
					if (width > colMax[col1]) {
						colMax[col1] = width;
					}
				}
				int maxLen = getColumnWidthInChars(columns[col1]);
				if (maxLen < colMax[col1]) {
					colMax[col1] = maxLen;
				}
			}
		}
		// The last column keeps a width of 0, and padString then adds no padding, no separator and
		// no cut.
		for (int col1 = 0; col1 < colCount; col1++) {
			String name = getColumnName(columns[col1]);
			sb.append(padString((name == null) ? "" : name.toString().trim(), colMax[col1],
					(col1 == colCount - 1) ? "" : separator));
		}
		for (int row = 0; row < rowCount; row++) {
			sb.append("\n");
			for (int col1 = 0; col1 < colCount; col1++) {
				Object value = getValueAt(row, columns[col1]);
				if (col1 == 0) {
					StringBuffer treeCell = new StringBuffer();
					for (int i = 0; i < indentCount[row]; i++) {
						treeCell.append(indent);
					}
					if (showExp) {
						TreeTableNode node = getNodeForRow(row);
						String open;
						if (node.isLeaf()) {
							open = leaf;
						} else {
							open = (isExpanded(row)) ? exp : col;
						}
						treeCell.append(open);
					}
					if (value != null) {
						treeCell.append(value.toString().trim());
					}
					sb.append(padString(treeCell.toString(), colMax[col1], (col1 == colCount - 1) ? "" : separator));
				} else {
					sb.append(padString((value == null) ? "" : value.toString().trim(), colMax[col1],
							(col1 == colCount - 1) ? "" : separator));
				}
			}
		}
		return sb;
	}

	/**
	 * Cuts or pads text to len characters, with the trail placed right after the text and the
	 * spaces after the trail. Example: ("Assembly", 5, ",") gives "Assem,"; ("Bolt", 6, ",") gives
	 * "Bolt," and two spaces; len 0 or below only appends trail.
	 */
	protected static String padString(String text, int len, String trail) {
		StringBuffer name = new StringBuffer(text);
		if (len <= 0) {
			return name.append(trail).toString();
		}
		int retLen = name.length();
		if (retLen > len) {
			name.setLength(len);
			name.append(trail);
		} else {
			int appendLen = len - retLen;
			name.append(trail);
			for (int i = 0; i < appendLen; i++) {
				name.append(' ');
			}
		}
		return name.toString();
	}

	/**
	 * Skips this class's tree forwarding and edit checks and goes straight to JTable's handling.
	 */
	protected void genericProcessMouseEvent(MouseEvent e) {
		super.processMouseEvent(e);
	}

	private void setAbsoccContextBackground() {
		if (reg != null) {
			this.absoccContextBackground = reg.getColor("AbsoccCurrentContextBackground.COLOR");
		}
	}

	protected Color getAbsoccContextBackground() {
		return absoccContextBackground;
	}

	private void setAbsoccContextForeground() {
		if (reg != null) {
			this.absoccContextForeground = reg.getColor("AbsoccCurrentContextForeground.COLOR");
		}
	}

	protected Color getAbsoccContextForeground() {
		return absoccContextForeground;
	}

	protected Color getAbsoccContextSpecificBackground() {
		return absoccContextSpecificBackground;
	}

	protected Color getAbsoccContextSpecificForeground() {
		return absoccContextSpecificForeground;
	}

	private void setAbsoccColorMode() {
		if (reg != null) {
			this.absoccColorMode = reg.getBoolean("enableAbsoccContextColorMode.FLAG", true);
		}
	}

	protected boolean isAbsoccColorModeOn() {
		return absoccColorMode;
	}

	private void setAbsoccGrayoutMode() {
		if (reg != null) {
			this.absoccGrayoutMode = reg.getBoolean("enableAbsoccOutofScopeGrayoutMode.FLAG", true);
		}
	}

	protected boolean isAbsoccGrayoutModeOn() {
		return absoccGrayoutMode;
	}

	private void setAbsoccPropertyIconOverrideMode() {
		if (reg != null) {
			this.absoccPropertyIconOverrideMode = reg.getBoolean("enableAbsoccPropertyIconOverrideMode.FLAG", true);
		}
	}

	protected boolean isAbsoccPropertyIconOverrideModeOn() {
		return absoccPropertyIconOverrideMode;
	}

	private void setAbsoccPropertyOverrideTitle() {
		if (reg != null) {
			this.absoccPropertyOverrideTitle = reg.getString("absoccPropertyOverride.TITLE", "");
		}
	}

	protected String getAbsoccPropertyOverrideTitle() {
		return absoccPropertyOverrideTitle;
	}

	private void setAbsoccPropertyTooltipModeOn() {
		if (reg != null) {
			this.absoccPropertyTooltipMode = reg.getBoolean("enableAbsoccPropertyTooltipMode.FLAG", true);
		}
	}

	public boolean isAbsoccPropertyTooltipModeOn() {
		return absoccPropertyTooltipMode;
	}

	/**
	 * A non-null node without a component or with an empty property is ignored and nothing
	 * changes. Otherwise the new node is marked and scrolled to, a different previous node is
	 * unmarked, the three fields are stored (all null when clearing) and updateUI is called.
	 */
	public void setAbsoccContextSpecific(BOMLineNode specificContext, BOMLineNode specificContextComponent,
			String property) {
		if (specificContext != null && (specificContextComponent == null || property == null || property.length() == 0))
			return;
		if (specificContext != null) {
			specificContext.setAbsoccSpecificContext(true);
			specificContext.refreshIcon();
			ensureRowIsVisible(getRowForNode(specificContext));
		}
		if (contextSpecific != null && contextSpecific != specificContext) {
			contextSpecific.setAbsoccSpecificContext(false);
			contextSpecific.refreshIcon();
		}
		this.contextSpecific = specificContext;
		this.contextSpecificProperty = (specificContext == null) ? null : property;
		this.contextSpecificComponent = (specificContext == null) ? null : specificContextComponent;
		updateUI();
	}

	public boolean isAbsoccContextSpecificOn() {
		return (contextSpecific != null) ? true : false;
	}

	public BOMLineNode getAbsoccContextSpecificNode() {
		return contextSpecific;
	}

	public BOMLineNode getAbsoccContextSpecificComponentNode() {
		return contextSpecificComponent;
	}

	public String getAbsoccContextSpecificProperty() {
		return contextSpecificProperty;
	}

	/**
	 * True only for the stored component, a property name equal to the stored one ignoring case,
	 * and a BOM line that still reports the override. When the override is gone, clearing runs
	 * later through invokeLater, after the current call, possibly from a renderer, has returned;
	 * exceptions from it are dropped.
	 */
	public boolean doesAbsoccSpecificContextEqual(BOMLineNode node, String propName) {
		if (node != null && node == contextSpecificComponent && propName != null
				&& propName.equalsIgnoreCase(contextSpecificProperty)) {
			if (node.getBOMLine().isPropertyOverridden(propName)) {
				return true;
			} else {
				// The override is gone, so the specific context is cleared later
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							setAbsoccContextSpecific(null, null, null);
						} catch (Exception e) {
						}
					}
				});
				return false;
			}
		}
		return false;
	}

	/**
	 * Refreshes the BOM line behind a row so the following checks read current data; rows of other
	 * node types and any exception are ignored.
	 */
	protected void refreshRowCache(int row) {
		try {
			TreeTableNode node = getNodeForRow(row);
			if (node instanceof BOMLineNode) {
				IMANComponentBOMLine bline = ((BOMLineNode) node).getBOMLine();
				if (bline != null) {
					bline.refresh();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Blocks a cell only when all hold: BOM-line row, its window in absocc edit mode, node
	 * absocc-disabled, and model column above 0. Any exception counts as editable.
	 */
	protected boolean isTableCellEditable(int row, int col) {
		try {
			TreeTableNode node = getNodeForRow(row);
			if (!(node instanceof BOMLineNode)) {
				return true;
			}
			BOMLineNode bnode = (BOMLineNode) node;
			boolean editMode = bnode.getBOMLine().window().getAbsoccEditMode();
			boolean isDisabled = bnode.isNodeAbsoccDisabled();
			if (!editMode || !isDisabled || col <= 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * Outside absocc edit mode, or when the column's property passes the context rule, the cell is
	 * editable. Otherwise an error box is shown unless one is already visible, and false is
	 * returned; exceptions count as editable.
	 */
	protected boolean isTableCellContextEditable(int row, int col) {
		try {
			TreeTableNode node = getNodeForRow(row);
			if (!(node instanceof BOMLineNode)) {
				return true;
			}
			BOMLineNode bnode = (BOMLineNode) node;
			IMANComponentBOMLine bline = bnode.getBOMLine();
			if (!bline.window().getAbsoccEditMode()) {
				return true;
			}
			String property = (String) getTreeTableModel().getPropertyForIndex(col);
			if (bline.propertyPassedAbsoccEditContextRule(property)) {
				return true;
			} else {
				if (reg != null) {
					if (errorDialog == null || !errorDialog.isVisible()) {
						String msg = reg.getString("absoccPropertyAlreadyDefinedAtHigherLevel.MESSAGE");
						String title = reg.getString("absoccPropertyAlreadyDefinedAtHigherLevel.TITLE");
						errorDialog = new MessageBox(msg, title, MessageBox.ERROR);
						errorDialog.setVisible(true);
					}
				}
				return false;
			}
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * The selected nodes are read once before any collapse, so rows shifting during the loop do
	 * not change which nodes are handled.
	 */
	public void collapseBelow() {
		TreeTableNode nodes[] = getSelectedNodes();
		for (int i = 0; i < nodes.length; i++) {
			collapseTreeTableNode(nodes[i]);
		}
	}

	/**
	 * Collapses deepest descendants first and the node last; a node that is not expanded is
	 * skipped with its subtree left as it is.
	 */
	private void collapseTreeTableNode(TreeTableNode node) {
		if (isExpanded(node)) {
			Iterator nodeChildrens = node.childIterator();
			while (nodeChildrens.hasNext()) {
				collapseTreeTableNode((TreeTableNode) nodeChildrens.next());
			}
			node.collapseNode();
		}
	}

	/**
	 * Hit code from the HIT_ constants, plus the node of the row tested, which is null when the
	 * row shows no node.
	 */
	public static class HitResult {
		public int hit;
		public TreeTableNode node;

		HitResult(int hit, TreeTableNode node) {
			this.hit = hit;
			this.node = node;
		}

		public int getHit() {
			return hit;
		}

		public TreeTableNode getNode() {
			return node;
		}
	}

	/**
	 * One JTree used as a rubber stamp for every tree cell: getTableCellRendererComponent records
	 * the row and selection, and paint fills the background and then shifts up by row times row
	 * height so only that row lands in the cell. It is kept at the table's full height and ignores
	 * revalidate and repaint, and sends focus requests to the table.
	 */
	public class TreeColumnRenderer extends JTree implements TableCellRenderer {

		private int visibleRow;
		private boolean selected;
		boolean focussed = false;

		public TreeColumnRenderer(JTreeTable table) {
			super(table.getTreeTableModel());
			// Points the enclosing table's tree field at this instance during construction, ahead
			// of the assignment in setModel.
			tree = this;
			setSelectionModel(createSelectionModel());
			setCellRenderer(new TreeTableTreeCellRenderer(table));
			setOpaque(false);
			setLargeModel(true);
			// Selecting a path does not expand its ancestors, so selection changes never expand or
			// collapse rows.
			setExpandsSelectedPaths(false);
		}

		/**
		 * Uses the Table selection colours for the default renderer, so the tree column looks like
		 * the other selected cells.
		 */
		public void updateUI() {
			super.updateUI();
			TreeCellRenderer tcr = this.getCellRenderer();
			if (tcr instanceof DefaultTreeCellRenderer) {
				DefaultTreeCellRenderer r = ((DefaultTreeCellRenderer) tcr);
				r.setTextSelectionColor(UIManager.getColor("Table.selectionForeground"));
				r.setBackgroundSelectionColor(UIManager.getColor("Table.selectionBackground"));
			}
		}

		/**
		 * Heights of 0 or below are ignored here; a positive height is passed back to the table
		 * when it differs.
		 */
		public void setRowHeight(int rowHeight) {
			if (rowHeight > 0) {
				super.setRowHeight(rowHeight);
				if (JTreeTable.this != null && JTreeTable.this.getRowHeight() != rowHeight) {
					JTreeTable.this.setRowHeight(getRowHeight());
				}
			}
		}

		/**
		 * The position and size given by the table are replaced by a y of 0 and the table's full
		 * height, so row n of the tree sits at the same y as table row n before the translate in
		 * paint.
		 */
		public void setBounds(int x, int y, int w, int h) {
			super.setBounds(x, 0, w, JTreeTable.this.getHeight());
		}

		/**
		 * Fills from just past the icons to the right edge in the table's colour for the node.
		 * Example with row x 32: node icon 16 and state icon 12 give 66, only node icon gives 52,
		 * only state icon gives 44, neither gives 36; with no node the whole width is filled.
		 */
		public void paint(Graphics g) {
			Rectangle bounds = getBounds();
			int startX = 0;
			TreeTableNode node = getNodeForRow(visibleRow);
			Color c = JTreeTable.this.getBackground(node, selected);
			g.setColor(c);
			if (node != null) {
				startX = getRowBounds(visibleRow).x;
				Icon nodeIcon = node.getIcon();
				Icon stateIcon = node.getStateIcon();
				if (nodeIcon != null) {
					startX += nodeIcon.getIconWidth();
				}
				if (stateIcon != null) {
					startX += stateIcon.getIconWidth();
					if (nodeIcon != null) {
						startX += 6;
					}
				} else {
					startX += 4;
				}
			}
			g.fillRect(startX, 0, bounds.width - startX, bounds.height);
			// Shift so that only the row being rendered falls inside the cell
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		/**
		 * The value is ignored, since the tree draws the node from its own model; the flags are
		 * read in paint and by the tree cell renderer.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focussed,
				int row, int column) {
			this.focussed = focussed;
			this.selected = selected;
			visibleRow = row;
			return this;
		}

		protected TreeSelectionModel createSelectionModel() {
			TreeTableTreeSelectionModel m = createTreeSelectionModel();
			m.setTree(this);
			return m;
		}

		public void revalidate() {
		}

		public void repaint() {
		}

		public void requestFocus() {
			JTreeTable.this.requestFocus();
		}
	}

	/**
	 * Editing of the tree column never begins: isCellEditable re-sends a mouse event to the tree,
	 * shifted by the x of the rightmost column of class TreeTableModel, and always answers false.
	 */
	public class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {

		/** Editing never starts, so there is no value. */
		public Object getCellEditorValue() {
			return null;
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int r, int c) {
			return tree;
		}

		public boolean isCellEditable(EventObject e) {
			if (e instanceof MouseEvent) {
				for (int counter = getColumnCount() - 1; counter >= 0; counter--) {
					if (getColumnClass(counter) == TreeTableModel.class) {
						MouseEvent me = (MouseEvent) e;
						MouseEvent newME = new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiers(),
								me.getX() - getCellRect(0, counter, true).x, me.getY(), me.getClickCount(),
								me.isPopupTrigger());
						tree.dispatchEvent(newME);
						break;
					}
				}
			}
			return false;
		}
	}

	/**
	 * Label that JTree uses to draw each node: the state icon, if any, is the label's own icon and
	 * the node icon is drawn after it in paint. Colours and enabled state follow the node's absocc
	 * state and the table's mode flags.
	 */
	public static class TreeTableTreeCellRenderer extends JLabel implements TreeCellRenderer {

		protected Icon stateIcon;
		protected Icon icon;

		protected JTreeTable treeTable;
		protected TreeTableNode node;
		protected boolean drawsFocusBorderAroundIcon;
		protected boolean selected;
		protected Color borderSelectionColor;

		public TreeTableTreeCellRenderer(JTreeTable tt) {
			treeTable = tt;
			borderSelectionColor = UIManager.getColor("Tree.selectionBorderColor");
			Object value = UIManager.get("Tree.drawsFocusBorderAroundIcon");
			drawsFocusBorderAroundIcon = ((value != null) && ((Boolean) value).booleanValue());
		}

		public void updateUI() {
			super.updateUI();
			borderSelectionColor = UIManager.getColor("Tree.selectionBorderColor");
			Object value = UIManager.get("Tree.drawsFocusBorderAroundIcon");
			drawsFocusBorderAroundIcon = ((value != null) && ((Boolean) value).booleanValue());
		}

		/**
		 * Order of choice: absocc context colour while colour mode is on and the row is not
		 * selected, then the specific-context colour for the marked node, then the specific colour
		 * when this node is the stored component for "bl_indented_title", even when selected; next
		 * the table's colour for the node, and last the label's own.
		 */
		protected Color getForegroundColor() {
			Color foreground = null;
			if (treeTable != null && node != null) {
				if (node instanceof BOMLineNode) {
					BOMLineNode bnode = ((BOMLineNode) node);
					if (treeTable.isAbsoccColorModeOn() && bnode.isAbsoccContext() && !selected) {
						foreground = treeTable.getAbsoccContextForeground();
					} else if (bnode.isAbsoccSpecificContext() && !selected) {
						foreground = treeTable.getAbsoccContextSpecificForeground();
					} else if (treeTable.doesAbsoccSpecificContextEqual(((BOMLineNode) node), "bl_indented_title")) {
						foreground = treeTable.getAbsoccContextSpecificForeground();
					}
				}
				if (foreground == null) {
					foreground = treeTable.getForeground(node, selected);
				}
			}
			if (foreground == null) {
				foreground = getForeground();
			}
			return foreground;
		}

		/**
		 * Same order of choice as getForegroundColor, with the background colours.
		 */
		protected Color getBackgroundColor() {
			Color background = null;
			if (treeTable != null && node != null) {
				if (node instanceof BOMLineNode) {
					BOMLineNode bnode = ((BOMLineNode) node);
					if (treeTable.isAbsoccColorModeOn() && bnode.isAbsoccContext() && !selected) {
						background = treeTable.getAbsoccContextBackground();
					} else if (bnode.isAbsoccSpecificContext() && !selected) {
						background = treeTable.getAbsoccContextSpecificBackground();
					} else if (treeTable.doesAbsoccSpecificContextEqual(((BOMLineNode) node), "bl_indented_title")) {
						background = treeTable.getAbsoccContextSpecificBackground();
					}
				}
				if (background == null) {
					background = treeTable.getBackground(node, selected);
				}
			}
			if (background == null) {
				background = getBackground();
			}
			return background;
		}

		/**
		 * Look and feel fonts are set to null, so the label falls back to its parent's font under
		 * Component's rule for a null font.
		 */
		public void setFont(Font font) {
			if (font instanceof FontUIResource) {
				font = null;
			}
			super.setFont(font);
		}

		public void repaint() {
		}

		public void revalidate() {
		}

		/**
		 * Fills from the label start to the right edge, then draws a focus rectangle when the
		 * table marked the cell focused, starting at 0 if the look and feel draws focus around
		 * icons. With both icons, the node icon is drawn at state icon width plus 2, centred: row
		 * height 18 and icon height 16 put it at y 1.
		 */
		public void paint(Graphics g) {
			setForeground(getForegroundColor());
			Color backcolor = getBackgroundColor();
			int imageOffset = -1;
			if (backcolor != null) {
				imageOffset = getLabelStart();
				g.setColor(backcolor);
				g.fillRect(imageOffset, 0, getWidth() - 1 - imageOffset, getHeight());
			}
			if (treeTable.tree.focussed) {
				if (drawsFocusBorderAroundIcon) {
					imageOffset = 0;
				} else if (imageOffset == -1) {
					imageOffset = getLabelStart();
				}
				if (borderSelectionColor != null) {
					g.setColor(borderSelectionColor);
					g.drawRect(imageOffset, 0, getWidth() - 1 - imageOffset, getHeight() - 1);
				}
			}
			super.paint(g);
			// The node icon is drawn after the state icon, centred vertically
			if (icon != null && stateIcon != null) {
				int x = stateIcon.getIconWidth();
				int rowHeight = treeTable.getRowHeight();
				int h = icon.getIconHeight();
				int y = rowHeight / 2 - h / 2;
				icon.paintIcon(this, g, x + 2, y);
			}
		}

		/**
		 * Both icons give a gap of node icon width plus 6, so 16 gives 22, leaving room for the
		 * node icon painted after the state icon. The label is disabled when the tree is disabled
		 * or when grayout is on for an absocc-disabled BOM-line node, and any CompoundIcon is set
		 * to match.
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			node = (TreeTableNode) value;
			TreeColumnRenderer rtree = (TreeColumnRenderer) tree;
			selected = sel;
			icon = node.getIcon();
			stateIcon = node.getStateIcon();
			if (icon != null && stateIcon != null) {
				setIconTextGap(icon.getIconWidth() + 6);
			} else {
				setIconTextGap(4);
			}
			// The text is the node's value for the property the model names as its tree property.
			String data = node.getProperty(treeTable.model.getTreeProperty());
			setText(data);
			Icon rowNodeIcon = (stateIcon != null) ? stateIcon : icon;
			if (rtree.isEnabled() && !(node instanceof BOMLineNode && ((BOMLineNode) node).isNodeAbsoccDisabled()
					&& treeTable.isAbsoccGrayoutModeOn())) {
				setEnabled(true);
				setIcon(rowNodeIcon);
				if (rowNodeIcon instanceof CompoundIcon) {
					((CompoundIcon) rowNodeIcon).setDisabledIcon(false);
				}
				if (rowNodeIcon != icon && icon != null && icon instanceof CompoundIcon) {
					((CompoundIcon) icon).setDisabledIcon(false);
				}
			} else {
				setEnabled(false);
				setDisabledIcon(rowNodeIcon);
				if (rowNodeIcon instanceof CompoundIcon) {
					((CompoundIcon) rowNodeIcon).setDisabledIcon(true);
				}
				if (rowNodeIcon != icon && icon != null && icon instanceof CompoundIcon) {
					((CompoundIcon) icon).setDisabledIcon(true);
				}
			}
			return this;
		}

		/**
		 * Where the text background starts: icon width plus the gap minus 1. Example: state icon
		 * 12 and gap 22 give 33; only a 16 pixel icon with gap 4 gives 19; no text gives 0.
		 */
		private int getLabelStart() {
			int startLoc;
			if (getText() != null) {
				if (stateIcon != null) {
					startLoc = stateIcon.getIconWidth() + Math.max(0, getIconTextGap() - 1);
				} else if (icon != null) {
					startLoc = icon.getIconWidth() + Math.max(0, getIconTextGap() - 1);
				} else {
					startLoc = 0;
				}
			} else {
				startLoc = 0;
			}
			return startLoc;
		}

		/**
		 * Subtracts widths from x in drawing order. Example with state icon 12 and node icon 16: x
		 * 5 gives HIT_STATE_ICON, x 14 gives HIT_NOTHING, x 20 gives HIT_ICON, x 40 gives
		 * HIT_LABEL.
		 */
		public int hitTest(JTree tree, TreeTableNode node, int x) {
			Icon icon = node.getIcon();
			Icon stateIcon = node.getStateIcon();
			if (stateIcon != null) {
				x -= stateIcon.getIconWidth();
				if (x < 0) {
					return HIT_STATE_ICON;
				}
				if (icon != null) {
					x -= 4;
					if (x < 0) {
						return HIT_NOTHING;
					}
				}
			}
			if (icon != null) {
				x -= icon.getIconWidth();
				if (x < 0) {
					return HIT_ICON;
				}
			}
			return HIT_LABEL;
		}

		/**
		 * Stretches the label to the column's right edge: column 0 width minus depth times
		 * childIndent, so 300 pixels at depth 2 with an indent of 20 gives 260. Relies on node
		 * being set by a prior getTreeCellRendererComponent.
		 */
		public Dimension getPreferredSize() {
			Dimension size = super.getPreferredSize();
			if (size != null) {
				int depth = node.getLevel() - 1;
				int width = treeTable.getColumnModel().getColumn(0).getWidth() - depth * treeTable.childIndent;
				size = new Dimension(width, size.height);
			}
			return size;
		}
	}

	/**
	 * Renderer for Object cells: blank unselected, unfocused cells with no absocc context and no
	 * override get an empty component; otherwise colours are cached per row and selection and then
	 * per-cell overrides for specific context, focus and override icons are applied.
	 */
	private static class ColoredTableCellRenderer extends JLabel implements TableCellRenderer {
		protected static Border noFocusBorder;
		private int lastRow = -1;
		private boolean lastSelected = false;
		private JComponent empty = new EmptyComponent();

		public ColoredTableCellRenderer() {
			// The border is static, and each new renderer replaces it.
			noFocusBorder = new EmptyBorder(1, 2, 1, 2);
			setOpaque(true);
			setBorder(noFocusBorder);
		}

		void clearCachedData() {
			lastRow = -1;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean focusd,
				int row, int column) {
			String text = (value == null) ? "" : value.toString();
			JTreeTable lTable = (JTreeTable) table;
			TreeTableNode node = lTable.getNodeForRow(row);
			int col = lTable.convertColumnIndexToModel(column);
			String property = (String) lTable.getTreeTableModel().getPropertyForIndex(col);
			boolean hasAbsoccContext = false;
			boolean propertyOverridden = false;
			if (node != null && node instanceof BOMLineNode) {
				propertyOverridden = ((BOMLineNode) node).isPropertyOverridden(property);
				if (((BOMLineNode) node).isAbsoccContext() || ((BOMLineNode) node).isAbsoccSpecificContext()) {
					hasAbsoccContext = true;
				}
			}
			if (!isSelected && !focusd && text.length() == 0 && !hasAbsoccContext && !propertyOverridden) {
				return empty;
			}
			// Colours are only recomputed when the row or its selection changes
			if (row != lastRow || isSelected != lastSelected) {
				if (isSelected) {
					super.setForeground(lTable.getSelectionForeground());
					super.setBackground(lTable.getSelectionBackground());
				} else {
					if (node instanceof BOMLineNode) {
						if (((BOMLineNode) node).isAbsoccContext() && lTable.isAbsoccColorModeOn()) {
							super.setForeground(lTable.getAbsoccContextForeground());
							super.setBackground(lTable.getAbsoccContextBackground());
						} else if (node instanceof BOMLineNode && ((BOMLineNode) node).isAbsoccSpecificContext()) {
							super.setForeground(lTable.getAbsoccContextSpecificForeground());
							super.setBackground(lTable.getAbsoccContextSpecificBackground());
						} else {
							super.setForeground(lTable.getForeground());
							super.setBackground(lTable.getBackground());
						}
					} else {
						super.setForeground(lTable.getForeground());
						super.setBackground(lTable.getBackground());
					}
				}
				// Gray-out needs the table's grayout mode, the node's absocc mode and a disabled
				// node; otherwise the label is enabled again, since one label serves every cell.
				if (node instanceof BOMLineNode) {
					if (lTable.isAbsoccGrayoutModeOn() && node != null && ((BOMLineNode) node).isAbsoccModeOn()
							&& ((BOMLineNode) node).isNodeAbsoccDisabled()) {
						setEnabled(false);
					} else {
						if (!isEnabled()) {
							setEnabled(true);
						}
					}
				}
				setFont(table.getFont());
				lastRow = row;
				lastSelected = isSelected;
			}
			// This cell's colours now differ from its row's cached ones, so lastRow is reset and
			// the next cell recomputes.
			if (node instanceof BOMLineNode) {
				if (lTable.doesAbsoccSpecificContextEqual(((BOMLineNode) node), property)) {
					super.setForeground(lTable.getAbsoccContextSpecificForeground());
					super.setBackground(lTable.getAbsoccContextSpecificBackground());
					lastRow = -1;
				}
			}
			// Editable focused cells take the focus colours, which likewise invalidates the row
			// cache.
			if (focusd) {
				setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
				if (table.isCellEditable(row, column)) {
					super.setForeground(UIManager.getColor("Table.focusCellForeground"));
					super.setBackground(UIManager.getColor("Table.focusCellBackground"));
					lastRow = -1;
				}
			} else {
				setBorder(noFocusBorder);
			}
			setText(text);

			// An overridden property gets the override icon; a type of 0 or nodes that hide
			// overrides by ic use the plain in-context icon; other BOM-line cells get no icon.
			if (node instanceof BOMLineNode) {
				if (lTable.isAbsoccPropertyIconOverrideModeOn() && node != null && property != null
						&& propertyOverridden) {
					int overrideType = ((BOMLineNode) node).getPropertyIceTypes(property);
					if (overrideType != 0 && ((BOMLineNode) node).showPropertiesOverriddenByIc()) {
						super.setIcon(((BOMLineNode) node).getPropertyInIcContextIcon(overrideType));
					} else {
						super.setIcon(((BOMLineNode) node).getPropertyInContextIcon());
					}
				} else {
					super.setIcon(null);
				}
			}
			return this;
		}

		public void revalidate() {
		}

		public void repaint() {
		}

		/**
		 * Returned for blank cells so that nothing is painted over the table's background.
		 */
		private static class EmptyComponent extends JComponent {

			public void revalidate() {
			}

			public void repaint() {
			}

			public void paint(Graphics g) {
			}

		}
	}

	/**
	 * Gives the text field only when both edit checks pass for the model column, and null
	 * otherwise; values that are not strings start as empty text.
	 */
	private static class ColoredTableCellEditor extends DefaultCellEditor implements TableCellEditor {

		public ColoredTableCellEditor() {
			super(new JTextField());
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			JTreeTable lTable = ((JTreeTable) table);
			int col = lTable.convertColumnIndexToModel(column);
			if (lTable.isTableCellEditable(row, col) && lTable.isTableCellContextEditable(row, col)) {
				JTextField c = ((JTextField) getComponent());
				String text = (value instanceof String) ? (String) value : "";
				c.setText(text);
				return c;
			}
			return null;
		}

	}

	/**
	 * When the row of a press forwarded to the tree has become selected, column 0 is made the
	 * selected column, so the lead cell sits in the tree column.
	 */
	protected class RowSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (treeMouseEventRow >= 0 && getSelectionModel().isSelectedIndex(treeMouseEventRow)) {
				getColumnModel().getSelectionModel().setSelectionInterval(0, 0);
			}
		}
	}

	/**
	 * Clears the specific context when its node or component is among the children listed in a
	 * removal event; only the nodes the event lists are compared.
	 */
	protected class ContextSpecificValidationHandler implements TreeModelListener {

		public void treeNodesChanged(TreeModelEvent e) {
		}

		public void treeNodesInserted(TreeModelEvent e) {
		}

		public void treeNodesRemoved(TreeModelEvent e) {

			if (contextSpecific != null && contextSpecificComponent != null) {
				Object[] children = e.getChildren();
				for (int i = 0, n = children.length; i < n; i++) {
					if (children[i] instanceof BOMLineNode) {
						BOMLineNode ref = (BOMLineNode) children[i];
						if (ref == contextSpecific || ref == contextSpecificComponent) {
							setAbsoccContextSpecific(null, null, null);
							break;
						}
					}
				}
			}
		}

		public void treeStructureChanged(TreeModelEvent e) {
		}
	}

	/**
	 * Shows the model's menu for the node under the pointer at the event position; rows with no
	 * node or a null menu show nothing.
	 */
	protected class PopupHandler extends PopupTriggerAdapter {
		protected void processPopupEvent(MouseEvent e) {
			if (model != null) {
				Point point = e.getPoint();
				int row = rowAtPoint(point);
				int col = columnAtPoint(point);
				TreeTableNode node = getNodeForRow(row);
				if (node != null) {
					JPopupMenu menu = getPopupMenu(node, col);
					if (menu != null) {
						menu.show(JTreeTable.this, e.getX(), e.getY());
					}
				}
			}
		}
	}

}
