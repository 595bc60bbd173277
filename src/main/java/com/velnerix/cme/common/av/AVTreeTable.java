/*
 * Shows configuration lines in a tree table and keeps that tree in step with model change events.
 * Column names, widths and order are read from user preferences and written back to them. setRoot
 * adds a top line under a hidden root and, on its first call only, wires the state-change listener
 * that queues load, unload or hide work for the attached viewer panel. processMEEvents handles one
 * batch of events in order, collects nodes to unload and parents to expand, runs the unloads
 * inside one viewer selection group, and expands the parents afterwards. Search methods load
 * matching lines into the window and create their nodes, either at once or through a queued
 * session operation, while mouse presses are split by a hit test between the state icon, the
 * hidden parent icon and the tree.
 */
package com.velnerix.cme.common.av;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentIncrementalChangeEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.actions.AVOrphanAddParentAction;
import com.velnerix.cme.actions.AcctabilityCheckAction;
import com.velnerix.cme.av.AVApplication;
import com.velnerix.iman.common.IMANDnDAdapter;
import com.velnerix.iman.common.InterfaceIMANDnD;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.AbstractViewableNode;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.imanviewer.ViewerSelectionModel;
import com.velnerix.iman.common.table.TableColumnCustomizationListener;
import com.velnerix.iman.common.table.TableColumnCustomizationPopupMenu;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppearance;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentIncrementalChangeElement;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNodeType;
import com.velnerix.iman.kernel.IMANComponentMEAssemblyWindow;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANComponentMECfgLineType;
import com.velnerix.iman.kernel.IMANComponentMECfgWindow;
import com.velnerix.iman.kernel.IMANComponentManager;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.MEEvent;
import com.velnerix.iman.kernel.MEEventListener;
import com.velnerix.iman.popupmenu.AbstractIMANComponentPopupMenu;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTableTreeSelectionModel;
import com.velnerix.iman.pse.treetable.ExpansionCompleteListener;
import com.velnerix.iman.pse.treetable.JTreeTable;
import com.velnerix.iman.pse.treetable.JTreeTableHeader;
import com.velnerix.iman.pse.treetable.StateChangeListener;
import com.velnerix.iman.pse.treetable.TreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.iman.pse.treetable.TreeTableTreeSelectionModel;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Timing;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Acts as its own tree-selection, expansion-complete, column-customization and event listener, so
 * one instance ties together the model, the viewer selection model and the viewer panel.
 */
public class AVTreeTable extends AbstractViewableTreeTable
    implements TreeSelectionListener, ExpansionCompleteListener,
	       InterfaceIMANDnD,
	       TableColumnCustomizationListener, MEEventListener {
    
    // this loadListener is used to load objects into
    // the viewer tab when neccessary
    protected AbstractBOMTreeViewPanel loadListener = null;

    // hit value for a click on the hidden parent icon
    public static final int HIT_HIDDEN_PARENT_ICON = 6;
    
    /**
     * Next model index given to a new column; it only grows, so a column added after a removal
     * never reuses an index already mapped to a property in the tree table model.
     */
    private int nextModelIndex = 0;
    /**
     * Preference keys chosen by loadColumnPreferenceValue; saveChangesToPrefs writes back under
     * these same keys.
     */
    protected String prefNameKey = null;
    protected String prefWidthKey = null;
    /**
     * Column names and widths as last read from or written to the preferences; saveChangesToPrefs
     * compares against them so it can skip the write when nothing changed.
     */
    protected String[] storedColumns;
    protected String[] storedColumnWidths;
    
    // permanent reference to the Registry, also used by the
    // column customization menu
    private Registry reg;

    /**
     * Nodes to unload and parents to expand, gathered while one batch of events is handled and
     * acted on only after the whole batch has been seen; toUnload is set back to null at the end
     * of each batch.
     */
    private HashSet toUnload;
    private HashSet toExpand;
    /**
     * Position in the current event array, advanced by the loop in processMEEvents.
     */
    protected int eventIndex;

    // background colours we are mapping the BLV to
    public Dictionary bgColours = null;

    // store the BOM window for this column
    private IMANComponentBOMWindow bomWindow = null;


    // background colour property
    private static final String bgColorProp = "me_vl_bg_colour_int_as_str";

    

    
    /**
     * Columns are built from the preferences right after the model exists. The replacement
     * renderer reports which part of the tree cell a click fell on.
     */
    public AVTreeTable(IMANSession session)
    {
	super();
	initialize(session);
	loadColumnPreferenceValue(null, null);

	// extend renderer to report hits on the state icon and the hidden parent icon
	setTreeCellRenderer(new JTreeTable.TreeTableTreeCellRenderer(this){
		// Walks the x offset across the cell from the left: state icon first, then a 4-pixel gap,
		// then the node icon. With a 16-pixel state icon and a 16-pixel node icon: x=10 returns 2
		// (state icon); x=18 returns 0 (gap); x=25 leaves 9-4=5, and 5-16<0 returns
		// HIT_HIDDEN_PARENT_ICON; x=40 leaves 20-16=4 and returns 3.
		public int hitTest(JTree tree,TreeTableNode node, int x){
		    Icon avicon = node.getIcon();
		    Icon stateIcon = node.getStateIcon();
		    if (stateIcon!= null) {
			x -= stateIcon.getIconWidth();
			if (x < 0) return 2;
			if (avicon != null) {// add 4 pixel separation
			    x -= 4;
			    if (x<0) return 0;
			}
		    }
		    if (avicon != null) {
			int hit = x - avicon.getIconWidth();
			if (hit < 0) return HIT_HIDDEN_PARENT_ICON;
		    }
		    // 3 means the click fell beyond both icons, and processMouseEvent forwards such
		    // presses to the tree.
		    return 3;
		}
	    }
	    );
    }


    /**
     * Sets up the model, the selection wiring and drag and drop. The session must be assigned
     * first because loadColumnPreferenceValue reads it right after this returns.
     */
    protected void initialize(IMANSession session)
    {
 	this.session = session;
	// Turned off so the column model holds only the columns that addColumns builds from the
	// preferences.
	setAutoCreateColumnsFromModel(false);
	
	// The registry is fetched once and kept for the column menu and popup menu strings.
	if (reg == null) reg = Registry.getRegistry(this);
       
	final AVTreeTableModel treeModel = new AVTreeTableModel();
	setModel(treeModel);

	// hide the root node because we do not want to show it
	setRootVisible(false);	

	// Registers any columns already in the column model against their model index, so the tree
	// table model can map an index back to a property name.
	Enumeration cols = getColumnModel().getColumns();
	while (cols.hasMoreElements()) {
	    TableColumn column = (TableColumn)cols.nextElement();
	    getTreeTableModel().setPropertyForIndex(column.getIdentifier(), column.getModelIndex());   
   	}
	
	// listen to view selection model
	getViewerSelectionModel().addViewerSelectionListener((BOMTreeTableTreeSelectionModel) getTreeSelectionModel());
	
	// listen for when nodes have finished expanding
	getTreeTableModel().addExpansionCompleteListener(this);

	// listen to our own selection so the selected row can be
	// scrolled into view
	addTreeSelectionListener(this);

	// set up dnd adapter
	setDnDEnabled(IMANDnDAdapter.isDragDropEnabled());
	AVDnDAdapter.addAVDragListener(this);
	AVDnDAdapter.addAVDropListener(this);
    }

    /**
     * Returns null when the point is below the last row; every row is assumed to hold an
     * AVLineNode.
     */
    public IMANComponent getComponentForLocation(Point p)
    {
	// returns the component of the row at the given location, if any
	int row = rowAtPoint(p);
	if (row != -1)
	   {	
	        return ((AVLineNode)getNodeForRow(row)).getComponent();
	   }
	else return null;
    }

    public void resetDragSelection(Point p)
    {
	// select the row under the given location
	int row = rowAtPoint(p);
	// Any row is selected; -1 (no row) leaves the selection as it is.
	if (row >= 0)
	    {
		tree.setSelectionInterval(row, row);
	    }
    }

    /**
     * Null arguments fall back to the default name and width keys, and the chosen keys are kept so
     * later saves go to the same preferences. Any failure, including a non-numeric stored width,
     * is printed and leaves the table with whatever columns were added before it.
     */
    protected void loadColumnPreferenceValue(String pref, String widthPref)
    {
        // Get the column names from preference
	// and add columns to the table		    
	try
	    {
		IMANPreferenceService prefService =	session.getPreferenceService();
	
		if (pref == null) {
		    prefNameKey = "AVColumnsShownPref";
		}
		else prefNameKey = pref;

		if (widthPref == null) {
		    prefWidthKey="AVShownColumnWidthsPref";
		}
		else prefWidthKey = widthPref;

		storedColumns = prefService.getStringArray(IMANPreferenceService.IMAN_preference_all,
							   prefNameKey);
		storedColumnWidths = prefService.getStringArray(IMANPreferenceService.IMAN_preference_all,
								prefWidthKey);
		// Columns must be added before the model sets up its custom display properties from the
		// same names.
		addColumns(storedColumns, storedColumnWidths);
		((AVTreeTableModel)getTreeTableModel()).initCustomDisplayProperties(reg, storedColumns);	    
	    }
	catch (Exception e)
	    {
		e.printStackTrace();
	    }
    }

    /**
     * Each name takes two forms. The identifier drops a leading MEViewLine., and the lookup name
     * gets that prefix back when it has no dot. So both MEViewLine.name and name give the
     * identifier name and the lookup name MEViewLine.name, while Other.name stays as it is in both
     * forms. Widths are counts of average characters and default to 15 when no width is given at
     * that position.
     */
    protected void addColumns(String[] columnNames, String[] columnWidths)
    {
	    String[] colNameForIMAN = columnNames.clone();
	    // strip off MEViewLine. from each item.
	    for (int i=0;i<colNameForIMAN.length;i++)
	    {
		if (colNameForIMAN[i].startsWith("MEViewLine."))
		{
		    colNameForIMAN[i] = colNameForIMAN[i].substring(11); // 11 is length of MEViewLine.
		}

	    }

	    String[] identifiers = colNameForIMAN.clone(); // keep stripped version

	    // ensure all names have MEViewLine. prefix
	    for (int i=0;i<colNameForIMAN.length;i++)
	    {
		// A dot means the name already carries a type prefix of its own.
		if (colNameForIMAN[i].indexOf('.') < 0) // doesn't have . therefore need to add default prefix
		{
		    colNameForIMAN[i] = "MEViewLine." + colNameForIMAN[i];
		}

	    }


	    TableColumn tableColumn = null;
	    // Header texts come from the session text service; if that lookup fails, the lookup names
	    // themselves become the headers.
	    String[] columnHeaderNames = getColumnHeaders(colNameForIMAN);
	
	    int averageCharWidth = getAverageCharWidth();
	
	    for (int i = 0; i < colNameForIMAN.length; i++) {
		tableColumn = new TableColumn(nextModelIndex++);
		if (columnHeaderNames == null)
		    tableColumn.setHeaderValue(colNameForIMAN[i]);
		else
		    tableColumn.setHeaderValue( columnHeaderNames[i] );
		// The stripped identifier is what the model stores against the index and what
		// saveChangesToPrefs later writes back.
		tableColumn.setIdentifier(identifiers[i]); // store stripped version

		// column width
		int width=0;
		if ( columnWidths != null && columnWidths.length>i ) {
		    // The stored width is a character count; a non-numeric value throws
		    // NumberFormatException out of this loop, so the later columns are not added.
		    width = Integer.parseInt(columnWidths[i] != null && i >= columnWidths.length ? columnWidths[columnWidths.length - 1] : columnWidths[i]);
		}
		else width=15; // default
		// Pixel width is the character count times the average character width; for example, 15
		// characters at 7 pixels give 105 pixels.
		tableColumn.setWidth(width * averageCharWidth);			  					
		tableColumn.setPreferredWidth(width * averageCharWidth);
		getColumnModel().addColumn(tableColumn);

		if (getTreeTableModel() != null){
		    // Records the identifier against the new model index so cell values and saved
		    // preferences can find the property.
		    getTreeTableModel().setPropertyForIndex(tableColumn.getIdentifier(), tableColumn.getModelIndex());
		}
	    }
    }

    /**
     * Only rows whose paths are still selected count, so a pure deselection schedules nothing.
     * Several events arriving before the event queue runs share one Runnable: only the first finds
     * rowToMakeVisible at -1 and posts it, later events just overwrite the row, and the Runnable
     * takes and resets the row under the lock.
     */
    public void valueChanged(TreeSelectionEvent e)
    {
	// scroll the topmost row that is still selected into view
	// once the event queue gets to it
    	TreePath[] paths = e.getPaths();
	TreeSelectionModel treeSelectionModel = getTreeSelectionModel();

	int minRow=Integer.MAX_VALUE;
	for (int i=0;i<paths.length;i++){
	    if (treeSelectionModel.isPathSelected(paths[i])) {
		int row = tree.getRowForPath(paths[i]);
		if (row < minRow) minRow = row;
	    }
	}

	if (minRow != Integer.MAX_VALUE) {

	    synchronized(makeVisibleLock){
		if (rowToMakeVisible == -1) {
		    SwingUtilities.invokeLater(new Runnable(){
			    public void run() {
				int row;
				synchronized(makeVisibleLock){
				    row= rowToMakeVisible;
				    rowToMakeVisible = -1;
				}
				ensureRowIsVisible(row);
			    }
			}
			);
		}


		// latest row wins
		rowToMakeVisible = minRow;
	    
	    }

	}

    }

    /**
     * Returns null instead of throwing when the text service fails; addColumns then uses the raw
     * names.
     */
    protected String[] getColumnHeaders(String[] columnNames)
    {
	try {
	    return session.getTextService().getTextValues(columnNames);
	}
	catch (IMANException e) {
	    return null;
	}
    }

    public IMANSession getSession()
    {
	return session;
    }

    /**
     * Returns the node only while it is visible, otherwise null.
     */
    public TreeTableNode getVisibleNode(TreeTableNode node)
    {
	return isVisible(node) ? node : null;
    }
    

    /**
     * Each call adds one more top-level line under the hidden model root. The state-change
     * listener and the viewer selection model listeners are added only on the first call, guarded
     * by rootListenersAdded, so later roots do not cause duplicate queued operations.
     */
    public void setRoot(IMANComponentMECfgLine line)
    {
	// add the line to the model
	AVTreeTableModel treeModel = (AVTreeTableModel) getTreeTableModel();
	AVLineNode node = treeModel.createNode(line);
	treeModel.addRoot(node);
	if (!rootListenersAdded) {
	rootListenersAdded = true;

	// add a listener to keep the open included check boxes in
	// synch with the node state 
        treeModel.addStateChangeListener(new StateChangeListener() {
		    // Expanding a node queues a load of it and its displayable descendants, and collapsing
		    // queues a hide. Nothing is queued while no viewer panel is attached.
		    public void stateChanged(TreeTableNode node, boolean expanded){
			if (node instanceof AVLineNode && loadListener != null){
			    // 1 = load, 3 = hide
			    session.queueOperation(new StateChangeOperation((AVLineNode)node,
									     expanded ? 1 : 3)
						   );
			}
		    }

		    public void unloadThisNode(TreeTableNode node)
		    {
			if (node instanceof AVLineNode && loadListener != null) {
			    // 2 = unload
			    session.queueOperation(new StateChangeOperation((AVLineNode) node, 2));
			}
		    }
		}
	    );


	addTreeSelectionListener(getViewerSelectionModel());
	addTreeExpansionListener(getViewerSelectionModel());
	addTreeWillExpandListener(getViewerSelectionModel());
	}
	
	// expand the hidden root then the node itself
	expandNode((TreeTableNode) treeModel.getRoot());
	expandNode(node);
    }


    public IMANComponentMECfgLine getRoot() 
    {
        // returns the cfg line at the root of this tree
	AVLineNode rootNode = getRootAVLineNode();
	return (rootNode == null) ? null : rootNode.getAVLine();
    }


    public AbstractViewableNode getRootNode()
    {
	return getRootAVLineNode();	
    }

    /**
     * Only the first child of the hidden root counts as the root line, so roots added later are
     * not returned here; with no children it returns null.
     */
    public AVLineNode getRootAVLineNode()
    {
	// returns node representing the cfg line at the root of this tree
	AVTreeTableModel treeModel = (AVTreeTableModel) getTreeTableModel();
	if (treeModel == null || ((TreeTableNode) treeModel.getRoot()).getChildCount() == 0) return null;
	return (AVLineNode) treeModel.getRoot(0);
    }

    /**
     * Lines of the selected AVLineNode entries, in the order getSelectedNodes gives them.
     */
    public IMANComponentMECfgLine[] getSelectedAVLines()
    {
	TreeTableNode[] nodes = getSelectedNodes(AVLineNode.class);
	IMANComponentMECfgLine[] lines = new IMANComponentMECfgLine[nodes.length];
	for (int i = 0; i < nodes.length; i++)
	    {
		lines[i] = ((AVLineNode) nodes[i]).getAVLine();
	    }
	return lines;
    }
    
    /**
     * Does nothing when the line has no node or its node is not a direct child of the hidden root.
     * The selection is cleared before removal so it cannot point at rows that vanish, and the
     * model is told of the removed index before the line's node mapping is dropped.
     */
    public void removeRootNode(IMANComponentMECfgLine line){
        // remove the line from the model
	AVTreeTableModel treeModel = (AVTreeTableModel) getTreeTableModel();
	TreeTableNode root = (TreeTableNode)treeModel.getRoot();
	TreeTableNode toRemove = treeModel.getNode(line);
	if (toRemove == null) return;
	int index = root.getIndex(toRemove);
	if (index < 0) return;

	getSelectionModel().clearSelection();
	root.remove(index);
	treeModel.fireTreeNodesRemoved(treeModel, root.getPath(), new int[]{index}, new Object[]{toRemove});
	treeModel.removeNode(line);
    }

    

    
    /**
     * This selection model also talks to the viewer selection model, which getViewerSelectionModel
     * creates on demand.
     */
    protected TreeTableTreeSelectionModel createTreeSelectionModel()
    {
	return new BOMTreeTableTreeSelectionModel(this,getViewerSelectionModel());
    }


    /**
     * Lock and pending row shared between valueChanged and the Runnable it posts; -1 means no
     * scroll is pending.
     */
    private Object makeVisibleLock = new Object();
    private int rowToMakeVisible = -1;
    /**
     * Set by the first setRoot so its listeners are added only once.
     */
    private boolean rootListenersAdded = false;


    /**
     * Returns at once when there is no root line. The per-event handlers only record nodes in
     * toUnload and toExpand. The unloads then run inside one viewer selection group, and expansion
     * waits until the end because an added line may be the parent of another line added in the
     * same batch. Events of other types are ignored.
     */
    public void processMEEvents(AIFComponentEvent[] events)
    {
	if (getRoot() == null) return;

	// Don't expand anything until all events have been processed,
	// because the added lines may be parents of each other.

	toUnload = new HashSet();
	toExpand = new HashSet();

	for (eventIndex=0; eventIndex < events.length; eventIndex++)
	    {
		if (events[eventIndex] instanceof AIFComponentAddChildEvent)
		    {
		    	processAddEvent((AIFComponentAddChildEvent) events[eventIndex]);
		    }
		else if (events[eventIndex] instanceof AIFComponentDeleteEvent)
		    {
		    	processDeleteEvent((AIFComponentDeleteEvent) events[eventIndex]);
		    }
		else if (events[eventIndex] instanceof MEEvent.MEReparentEvent)
		    {
		    	processReparentEvent((MEEvent.MEReparentEvent) events[eventIndex]);
		    }
		else if (events[eventIndex] instanceof AIFComponentPropertyChangeEvent)
		    {
			processPropertyChangeEvent((AIFComponentPropertyChangeEvent) events[eventIndex]);
		    }
		else if (events[eventIndex] instanceof MEEvent.MEShowEvent) 
		    {
			processShowEvent((MEEvent.MEShowEvent)events[eventIndex]);
		    }
		else if (events[eventIndex] instanceof MEEvent.MEHideEvent)
		    {
			processHideEvent((MEEvent.MEHideEvent)events[eventIndex]);
		    }
		else if (events[eventIndex] instanceof AIFComponentIncrementalChangeEvent)
		    {
			processIncrementalChangeEvent((AIFComponentIncrementalChangeEvent)events[eventIndex]);
		    }
		
	    }
	
	try {
  	     viewerSelectionModel.startGroup();

	     // Entries were recorded only while a viewer panel was attached.
	     for (Iterator iter = toUnload.iterator(); iter.hasNext();){
	     	 AVLineNode toUnloadNode = (AVLineNode) iter.next();
	     	 loadListener.load(toUnloadNode, false);
	     }
	}
	finally {
	    viewerSelectionModel.endGroup();
	    toUnload = null;
	}
	
	// toExpand is a set, so a parent that received several children in this batch is expanded
	// once.
	for (Iterator iter = toExpand.iterator(); iter.hasNext();)
	    {
		AVLineNode node = (AVLineNode) iter.next();
		expandNode(node);
	    }
    }


    /**
     * When both nodes exist, the child is inserted under this parent unless it is already there.
     * When only the parent exists, a new child node is created, and the parent is queued for
     * expansion only if it is the root line. When the parent has no node, the event is ignored.
     */
    protected void processShowEvent(MEEvent.MEShowEvent event)
    {
	AVTreeTableModel model = (AVTreeTableModel)getTreeTableModel();
	AVLineNode parentNode = (AVLineNode)model.getNode((IMANComponentMECfgLine)event.getComponent());
	IMANComponentMECfgLine addedChild = event.getAddedChild();
	AVLineNode child = (AVLineNode)model.getNode(addedChild);

	if (child != null && parentNode != null) {
	    if (child.getParent() == parentNode)
		return; // node already here
	    parentNode.insert(child, parentNode.getInsertLocation(child));
	}
	else if (parentNode != null){
	    child = model.createNode(addedChild);
	    parentNode.insert(child, parentNode.getInsertLocation(child));
	    if (parentNode == getRootAVLineNode()) toExpand.add(parentNode);
	}
	// otherwise nothing to do, the parent is not in the tree table
    }
    
    /**
     * Every node in the hidden subtree, the top one included, is queued for unloading when a
     * viewer is attached, and the subtree is then detached from its parent. Unlike
     * processDeleteEvent, this handler does not call removeNode for the lines.
     */
    protected void processHideEvent(MEEvent.MEHideEvent event)
    {
	// remove the node and all of it's children from the tree table
	AVTreeTableModel model = (AVTreeTableModel)getTreeTableModel();
	AVLineNode hiddenRoot = (AVLineNode)model.getNode((IMANComponentMECfgLine)event.getComponent());
	if (hiddenRoot == null)
	    {
		return;
	    }
		
	Iterator allNodes = hiddenRoot.depthFirstIterator();
	while (allNodes.hasNext()){
	    AVLineNode node = (AVLineNode)allNodes.next();
	    if (loadListener != null) toUnload.add(node);
	}
	
	AVLineNode parentNode = (AVLineNode) hiddenRoot.getParent();
	if (parentNode != null) {
	    parentNode.remove(hiddenRoot);
	}

    }
    
    /**
     * Types 1 and 2 only set their own flag, while type 5 rebuilds both flags from the line's full
     * list of changes; for example, changes with change_type 1 and 1 give added true and removed
     * false. If fetching the changes fails, the flags keep their old values. Any other type only
     * redraws the node.
     */
    protected void processIncrementalChangeEvent(AIFComponentIncrementalChangeEvent e)
    {
	AVTreeTableModel model = (AVTreeTableModel)getTreeTableModel();
	IMANComponentMECfgLine line = (IMANComponentMECfgLine)e.getComponent();

	AVLineNode node = (AVLineNode)model.getNode(line);
	if (node != null)
	    {
		int type = e.changeType();
		if (type == 1) // item added
		    {
			node.setAddIncrementalChangeStatus(true);
		    }
		else if (type == 2) // item removed
		    {
			node.setRemoveIncrementalChangeStatus(true);
		    }
		else if (type == 5) // item changed, recompute from all its changes
		    {
			boolean newItem=false;
			boolean deletedItem=false;
			try
			    {
				// get all the incremental changes
		    		IMANComponentIncrementalChangeElement[] changes = line.getIncrementalChanges(null, "");
			
				for (int i=0; i<changes.length; i++)
				    {
					int status = changes[i].getIntProperty("change_type");
					if (status == 1)
					    {
						newItem=true;
					    }
					else if (status == 2)
					    {
						deletedItem=true;
					    }
				    }
			
				node.setAddIncrementalChangeStatus(newItem);
				node.setRemoveIncrementalChangeStatus(deletedItem);
			    }
			catch(IMANException ie)
			    {
				// ignore and refresh the node anyway
			    }
		    }

		// The node is redrawn for every type so its row shows the current status.
		model.fireNodeUpdated(node);
	    }
    }

    /**
     * Ignored when the parent line is null or has no node yet. An existing node for the child that
     * sits under a different parent is inserted under this one, and one already under this parent
     * is left alone. Any failure is printed and the event is dropped.
     */
    protected void processAddEvent(AIFComponentAddChildEvent event) {
        // add the corresponding AVLineNode,
	// reusing an existing node for the line if there is one

	AVTreeTableModel model = (AVTreeTableModel) getTreeTableModel();
   	IMANComponentMECfgLine parentLine = (IMANComponentMECfgLine)event.getComponent();
	if (parentLine == null)
	    {
		return;
	    }

	AVLineNode parentNode =  (AVLineNode) model.getNode(parentLine);
	if (parentNode == null)
	    {
		// nothing happens if the model does not yet
		// know about the parent
		return;
	    }

	try
	    {
	        IMANComponentMECfgLine addedChildLine = (IMANComponentMECfgLine)event.getAddedChild();
	        // look the child line up again by its key rather than
		// using the component from the event

		String ecmkey = (String)addedChildLine.getKey();
		// The component returned by the uid lookup, not the event's component, is used both for
		// the node lookup and for any new node.
		IMANComponentMECfgLine child = (IMANComponentMECfgLine)((IMANComponentManager)addedChildLine.getComponentManager()).getIMANComponentGivenUid(ecmkey, IMANComponent.NULLUID);
		// get existing node
		AVLineNode node = (AVLineNode) model.getNode(child);
		    
		if (node != null) 
		    {
			if ( (TreeTableNode) node.getParent() == parentNode) 
			    {
				return; // node already here
		    	    }
		}
		else
		    node = model.createNode(child);

		// insert at correct location
		parentNode.insert(node, parentNode.getInsertLocation(node));

		// enqueue the parent to be expanded
		// wait until all events have been processed before expanding
		toExpand.add(parentNode);

		
	    }
	catch(Exception e)
	    {
		e.printStackTrace();
	    }
    }

    
    /**
     * Treated as an add under the new parent with the moved component as the added child, so
     * processAddEvent inserts any existing node under the new parent.
     */
    protected void processReparentEvent(MEEvent.MEReparentEvent event)
    {
	AIFComponentAddChildEvent addEvent = new AIFComponentAddChildEvent(
            event.getSource(), event.getNewParent(), event.getComponent(), null);
        processAddEvent(addEvent);
    }

    /**
     * isLeaf is read before refresh, so the variable holds whether the node was a leaf. A former
     * leaf whose line now reports me_cl_has_children gets childWasAdded; a node that already had
     * children is only refreshed.
     */
    protected void processPropertyChangeEvent(AIFComponentPropertyChangeEvent event){
	AVTreeTableModel treeModel = (AVTreeTableModel) getTreeTableModel();
	IMANComponentMECfgLine line = (IMANComponentMECfgLine)event.getComponent();
    	AVLineNode node = (AVLineNode)treeModel.getNode(line);

	try
	    {
		if (node != null)
		    {
			boolean nowhasChildren=node.isLeaf();
			node.refresh();
			if (nowhasChildren && line.getLogicalProperty("me_cl_has_children"))
			    {
		    		// the former leaf now has children
				node.childWasAdded();
			    }
		    }
	    }
	catch (IMANException e)
	    {
		e.printStackTrace();
	    }
    }
    /**
     * Walks the whole subtree, queuing each node for unload when a viewer is attached and calling
     * removeNode for its line. The parent is collapsed first when the deleted node is its only
     * child, and then the node is detached.
     */
    protected void processDeleteEvent(AIFComponentDeleteEvent event)
    {
	AVTreeTableModel treeModel = (AVTreeTableModel) getTreeTableModel();    	
	AVLineNode node = (AVLineNode)treeModel.getNode((IMANComponentMECfgLine)event.getComponent());
	
	if (node != null)
	    {
		AVLineNode parentNode = (AVLineNode) node.getParent();

		// remove this node and ALL it's children from the viewer
		// and unload them all from the tree table

		Iterator allNodes = node.depthFirstIterator();
		while (allNodes.hasNext()){
		    AVLineNode toUnloadNode = (AVLineNode)allNodes.next();
		    if (loadListener != null) toUnload.add(toUnloadNode);
		    treeModel.removeNode(toUnloadNode.getAVLine());
		}
		
		
		if (parentNode != null)
		    {
			// collapse the parent if this was its only child
		    	if ( parentNode.getChildCount() == 1)
			    {
				collapseNode(parentNode);
			    }
			parentNode.remove(node); // remove from the parent
		    }
	    }
    }

    /**
     * Only left presses inside the first column's cell are examined. Hit 2 clicks the state icon,
     * and the hidden parent hit starts adding a parent for an orphan. Any other hit except 5 is
     * translated into tree coordinates and dispatched to the tree. Every event, intercepted or
     * not, then goes through genericProcessMouseEvent inside one viewer selection group, and the
     * interception flag and stored event are reset afterwards.
     */
    protected void processMouseEvent(MouseEvent event)
    {
	if (event.getID()==MouseEvent.MOUSE_PRESSED && SwingUtilities.isLeftMouseButton(event)) {
	    Point p = new Point(event.getX(), event.getY());
	    int row = rowAtPoint(p);
	    Rectangle cellRect = getCellRect(row, 0, true);
	    if (cellRect.contains(p)){
		// Shifts x so the hit test measures from the left edge of the tree cell.
		p.x-=cellRect.x;
		JTreeTable.HitResult hr = hitTest(p);
		int hit= hr.getHit();
		TreeTableNode node = hr.getNode();
		if (hit == 2) {
		    // clicked on the state icon
		    node.stateIconClicked();
		    // make the menuSelectonManager forget what it's popup menu was
		    MenuSelectionManager.defaultManager().clearSelectedPath();
		    interceptedMouseEvent = true;
		}
		else if (hit == HIT_HIDDEN_PARENT_ICON) {
		    // we must have clicked on a hidden parent flag
		    orphanFindsParent((AVLineNode)node);
		    // make the menuSelectonManager forget what it's popup menu was
		    MenuSelectionManager.defaultManager().clearSelectedPath();
		    interceptedMouseEvent = true;
		}
		else if (hit != 5){
		    // pass everything else to the tree
		    int newX = event.getX() - cellRect.x;
		    int newY = event.getY();
		    MouseEvent translatedEvent = new MouseEvent(tree, event.getID(), event.getWhen(), event.getModifiers(), newX, newY, event.getClickCount(), event.isPopupTrigger());

		    // make the menuSelectonManager forget what it's popup menu was
		    MenuSelectionManager.defaultManager().clearSelectedPath();
		    try {
			// The row is set only while the tree handles the translated event, and it is reset in
			// finally even if the dispatch throws.
			treeMouseEventRow = row;
			tree.dispatchEvent(translatedEvent);
		    }
		    finally {
			treeMouseEventRow = -1;
		    }
		    interceptedMouseEvent = true;
		}
		
	    }

	}

	try{
  	    viewerSelectionModel.startGroup();
	    this.mouseEvent=event;
	    genericProcessMouseEvent(event);
	}
	finally {
	    mouseEvent = null;
	    interceptedMouseEvent = false;
	    viewerSelectionModel.endGroup();
	}
    }


    /**
     * Acts only on nodes that report isOrphan; the action runs at once with this node as its only
     * target.
     */
    protected void orphanFindsParent(AVLineNode orphan)
    {
	if (orphan.isOrphan()){
	    AVOrphanAddParentAction addAction = new AVOrphanAddParentAction(session.getCurrentApplication(), "AVOrphanAddParentAction", new AVLineNode[]{orphan});
	    addAction.run();
	}
    }

    public InterfaceAIFComponent[] getSelectedComponents()
    {
	return getSelectedAVLines();
    }
    
    public AbstractViewableNode[] getSelectedViewable() {
	TreeTableNode[] nodes = getSelectedNodes(AbstractViewableNode.class);
	AbstractViewableNode[] viewableNodes = new AbstractViewableNode[nodes.length];
	for (int i = 0; i < nodes.length; i++)
	    viewableNodes[i] = (AbstractViewableNode) nodes[i];
	return viewableNodes;
    }
    
    
    /***************************************************************************
     * Name:      findMatchedLinesAndNodesInTreeTable
     * Purpose:   Loads the lines matching the given appearance or component into the window
     * Arguments: Vector matchLines -- the found lines are put in this vector
     *            Vector matchNodes -- the nodes of the found lines are put in this vector
     * Returns:   int -- number of lines found; 0 if nothing was found
     ***************************************************************************/
    public int findMatchedLinesAndNodesInTreeTable(IMANComponent appearance, Vector matchLines, Vector matchNodes, boolean expandMatches)
    {
        // Works only when the root line's window is an assembly window; otherwise, or when the
        // lookup throws, nothing is found and 0 is returned. An appearance is first turned into
        // its appearance path node. Found lines are shown synchronously, so matchNodes receives
        // nodes that already exist when this returns.
        int retVal = 0;
        
        try
        {
            IMANComponentMECfgLine[] objMatch = null;
            IMANComponentMECfgLine line = getRoot();
            
            if (line != null)
            {
                IMANComponentMECfgWindow window = line.window();
                if ((window instanceof IMANComponentMEAssemblyWindow))
                {
                    try
                    {
                        IMANComponentMEAssemblyWindow assemblyWindow = (IMANComponentMEAssemblyWindow)window;
                        IMANComponent meOrAppearance = null;
                        if (appearance instanceof IMANComponentAppearance)
                        {
                            IMANComponentMEAppearancePathNodeType apathnodeType = (IMANComponentMEAppearancePathNodeType)
                                session.getTypeComponent("MEAppearancePathNode");
                            meOrAppearance = apathnodeType.getMEAppearancePathNode((IMANComponentAppearance)appearance);
                        }
                        else
                        {
                            meOrAppearance = appearance;
                        }
                        
                        if (meOrAppearance!=null)
                        {
                            // Outside AVApplication the search mode comes from the accountability
                            // check control mode.
                            boolean byIDOnly = false;
                            if (session.getCurrentApplication() instanceof AVApplication)
                                byIDOnly = false;
                            else
                                byIDOnly = AcctabilityCheckAction.controlMode().SearchByIdOnly();
                            objMatch = assemblyWindow.loadAllObjectsToWindow(meOrAppearance, byIDOnly);
                        }
                    }
                    catch (Exception e)
                    {
                        objMatch = null;
                    }
                }
            }
            
            if (objMatch != null)
            {
                if (matchLines!=null)
                    for (int i=0; i<objMatch.length; i++)
                        matchLines.add(objMatch[i]);
                    
                Vector nodes;
                // Passing methodCall as true makes showNodesForLines run the load now and return
                // the nodes, which are also added to the viewer selection.
                nodes = showNodesForLines(objMatch, expandMatches, true);
                
                if (matchNodes !=null)
                    for (int j=0; j < nodes.size(); j++)
                        matchNodes.add(nodes.elementAt(j));
                retVal = objMatch.length;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            MessageBox.post(e);
        }
        
        return retVal;
    }   
    
    /**
     * Fills only the lines vector; no nodes are collected.
     */
    public int findAppearanceInTreeTable(IMANComponent appearance, Vector result, boolean expandResults)
    {
        return findMatchedLinesAndNodesInTreeTable(appearance, result, null, expandResults);
    }

	/****************************************************************************
	 * Name:	  findAbsOccInTreeTable
	 * Purpose:   Load the lines for the given AbsOccID into the tree table
	 * Arguments: String, Vector, boolean
	 * Returns:   int
	 ****************************************************************************/
	public int findAbsOccInTreeTable( String absOccID, Vector result, boolean expandResults )
	{
		// Works like findMatchedLinesAndNodesInTreeTable but is keyed by an absolute occurrence
		// ID, and a null or empty ID finds nothing. The nodes are made by a queued session
		// operation, so they may not exist yet when the count is returned.
		int retVal = 0;
		
		try
		{
			IMANComponentMECfgLine[] objMatch = null;
			IMANComponentMECfgLine line = getRoot();
			if ( line != null )
			{
				IMANComponentMECfgWindow window = line.window();
				if ((window instanceof IMANComponentMEAssemblyWindow))
				{
					try
					{
						IMANComponentMEAssemblyWindow assemblyWindow = (IMANComponentMEAssemblyWindow)window;
						if (absOccID!=null && absOccID.length()>0)
						{
							objMatch = assemblyWindow.loadAllObjectsToWindowForAbsOccID( absOccID );
						}
					}
					catch (Exception e)
					{
						objMatch = null;
					}
				}
			}

			if ( objMatch != null )
			{
				if ( result != null )
				{
					for( int i = 0; i < objMatch.length; i++ )
					{
						result.add( objMatch[i]);	
					}
				}
			
                                showNodesForLines( objMatch, expandResults, false );
				retVal = objMatch.length;
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			MessageBox.post(e);
        	}
        	
        	return retVal;
    	}
    	
    /**
     * Searches without collecting results and with expansion on, so the found nodes are added to
     * the viewer selection.
     */
    public int findAppearanceInTreeTable(IMANComponent appearance)
    {
	return findAppearanceInTreeTable(appearance, null, true);
    }
    

    /**
     * A null vector, or any element that is not a cfg line, throws before anything is shown. The
     * load is queued without selecting, so each found node's parent is expanded instead.
     */
    protected void expandOutNodesForLines(Vector lines) throws IMANException
    // takes a vector of MECfgLines and expands them
    {
        if (lines==null)
	    throw new IMANException("empty list of lines passed to AVTreeTable.expandOutNodesForLines()");

	IMANComponentMECfgLine[] retLines = new IMANComponentMECfgLine[lines.size()];
	for (int i=0; i < lines.size(); i++)
	{
	    Object line = lines.elementAt(i);
	    if (line instanceof IMANComponentMECfgLine)
	        retLines[i] = (IMANComponentMECfgLine) line;
	    else
	        throw new IMANException("Wrong type of lines passed to AVTreeTable.expandOutNodesForLines()");
	}
	
	showNodesForLines( retLines, false, false);
    }
    
    protected Vector showNodesForLines(IMANComponentMECfgLine[] objMatch, boolean expandResults, boolean methodCall)
    // ensures that the nodes for the given lines exist in the tree table;
    // when methodCall is set this runs at once and returns the nodes,
    // otherwise it is queued on the session
    {
        Vector retNodes = new Vector();
        try
        {
            
	    IMANComponentMECfgLine[] tmpObjMatch = objMatch;
	    // Running at once always selects the nodes, because only the selecting path collects them
	    // for return; a queued load without expandResults expands each node's parent instead.
	    boolean expand = (expandResults || methodCall);
	    //must load so that node select will succeed
	    LoadMECfgLineToTreeTableOperation op
		= new LoadMECfgLineToTreeTableOperation(tmpObjMatch, expand );
	    if (methodCall)
	    {
	        op.executeOperation();
	        retNodes = op.returnNodes();
	    }
	    else
	    
	        session.queueOperation(op);
	    
    
        }
        
        catch (Exception e)
        {
            e.printStackTrace();
            MessageBox.post(e);
        }
        
        // Empty when the operation was queued.
        return retNodes;
    }

    /**
     * Climbs me_cl_parent recursively until it finds a line that has a node, then creates nodes
     * back down, each inserted under its parent. Returns null when a line on the way has neither a
     * parent nor a node. On an error the stack trace is printed and the method returns whatever
     * node was made so far.
     */
    public AVLineNode ensureNodeExists(IMANComponentMECfgLine line)
    {
       AVLineNode node = (AVLineNode) ((AVTreeTableModel)model).getNode(line);
       if (node != null) return node;

       try{
	   IMANComponentMECfgLine parentLine = (IMANComponentMECfgLine)  line.getRelatedComponent("me_cl_parent");
	   if (parentLine == null) return null;

	   final AVLineNode theParentNode = ensureNodeExists(parentLine);
	   if (theParentNode == null) return null;

	   
       
	   node = new AVLineNode( (AVTreeTableModel) model, line);
	   final AVLineNode theNode=node;
	   // Inserting the new node goes through Utilities.invokeNow, as the whole load does in
	   // LoadMECfgLineToTreeTableOperation.
	   Utilities.invokeNow(new Runnable(){
		   public void run(){
		       theParentNode.insert(theNode, theParentNode.getInsertLocation(theNode));
		   }
	       }
	       );
       }
       catch(Exception e){
	   e.printStackTrace();
       }
       return node;
    }

    public AbstractBOMTreeViewPanel getViewer()
    {
	return loadListener;
    }

    public void setViewer(AbstractBOMTreeViewPanel loadListener)
    {
	this.loadListener = loadListener;
    }

    /**
     * Created on first request and reused afterwards.
     */
    public ViewerSelectionModel getViewerSelectionModel()
    {
	if (viewerSelectionModel == null) {
	    viewerSelectionModel = new ViewerSelectionModel(this);
	}
	return viewerSelectionModel;
    }

    /**
     * Called by the model when a node has finished expanding, so the view expands it too.
     */
    public void expansionComplete(TreeTableNode node)
    {
	expandNode(node);
    }

   
    /**
     * Queued by the state-change listener; newState 1 loads, 2 unloads and 3 hides, as mapped in
     * changeState.
     */
    protected class StateChangeOperation extends AbstractAIFOperation
    {
	private AVLineNode node;
	private int newState;

	private String GRAPHICS_TIMING_TAG="graphics";
	
	public StateChangeOperation(AVLineNode theNode, int theState){
	    super(null);
	    node=theNode;
	    newState=theState;
	}

	private void changeState(AVLineNode aNode){
	    switch (newState){
	    case 1: loadListener.load(aNode, true); // load
		break;
	    case 2: loadListener.load(aNode, false); // unload
		break;
	    case 3: loadListener.setVisible(aNode, false); // hide
		break;

	    default:
		break;
	    }
	}


	/**
	 * Load and hide apply to the node and to every node JtLineIterator yields below it; unload
	 * applies to this node only. All viewer updates happen inside one group for the viewer's table
	 * index, which is closed in finally even on abort or error. An abort request stops the walk
	 * between nodes, and direction counts the nodes handled so far for the timing report.
	 */
	public void executeOperation(){
	    long theTime = Timing.start(GRAPHICS_TIMING_TAG);
	    int direction=0;
	    int index = loadListener.getTableIndex();
	    loadListener.startGroup(index); // group the viewer updates while many nodes change
	    try{
		
		if (newState == 1 || newState == 3){
		    JtLineIterator iter = new JtLineIterator(node, newState == 1);
		    while(iter.hasNext() && !isAbortRequested()){
			changeState((AVLineNode)iter.next());
			direction++;
			Timing.report(theTime,
				      GRAPHICS_TIMING_TAG,
				      "loading "+direction+" objects");			
		    }
		}
		else {
		    if (!isAbortRequested()){
			changeState(node);
		    }
		}
	    }
	    finally{
		loadListener.endGroup(index);
	    }
	}
	

    }


    /**
     * Filters the subtree walk: traverseChildren decides whether to descend into a node and
     * returnThis whether to yield it. When loading, a node with a rendering that overrides its
     * children is neither yielded nor descended, so its children stay unloaded. When hiding, every
     * line node is descended and those with a rendering are yielded.
     */
    protected static class JtLineIterator extends TreeTableNode.FilteredChildrenIterator {
	private boolean forLoad;

	JtLineIterator(AVLineNode from, boolean theForLoad){
	    super(from);
	    forLoad = theForLoad;
	}

	private boolean dontAutodisplay(AVLineNode node)       // when loading, true for rendered nodes that override their children
	{

	    if (!forLoad) return false;

	    if ( node.hasRendering() && node.overrideChildren())
		return true;

	    return false;
	}

	protected boolean traverseChildren(TreeTableNode node)
	{
	    if ( !(node instanceof AVLineNode) ) return false;
		
	    AVLineNode aNode = (AVLineNode)node;
		
	    if (dontAutodisplay(aNode)) return false;
	    // Children are loaded before descending so the walk also reaches children not yet in the
	    // tree.
	    aNode.ensureAllChildrenLoaded();
	    return true;
	
	}   

	protected boolean returnThis(TreeTableNode node)
	{	
	    if ( node instanceof AVLineNode && ((AVLineNode)node).hasRendering() && !dontAutodisplay((AVLineNode)node) ) 
		return true;
	    return false;
	}


    }

    
    /**
     * The window is cached after the first non-null result; while there is no root line this
     * returns null and tries again on later calls.
     */
    public IMANComponentBOMWindow getBOMWindow()
        throws IMANException
    // return the BOM window associated with this column
    // based on the root of this column
    {
        if (bomWindow!=null)
            return bomWindow;
            
        IMANComponentMECfgLine myRoot = getRoot();
        if (myRoot !=null)
            bomWindow= myRoot.sourceWindow();
        return bomWindow;
    }

    public IMANComponentBOMLine getBOMRoot()
    // return the BOM Root of the BOM window attached to this column
    // on null fails
    {
	// In absocc edit mode the absocc context line is the root, otherwise the window's top line is;
	// an IMANException yields null.
	IMANComponentBOMLine rootBOMLine = null;
        try
        {
            IMANComponentBOMWindow bomWindow = getBOMWindow();

            if (bomWindow != null)
            {
        	if (bomWindow.getAbsoccEditMode())
        	    rootBOMLine = bomWindow.getAbsoccContext();
                else
                    rootBOMLine = bomWindow.getTopBOMLine();
            }
        } catch (IMANException ime) {
        }
        return  rootBOMLine;
    }

    /**
     * Wraps the BOM root in a new BOMLineNode on each call, or returns null when there is no BOM
     * root.
     */
    public BOMLineNode getRootBOMLineNode()
    {
        BOMLineNode rootBOMLine = null;
        IMANComponentBOMLine bomRoot = getBOMRoot();
        if (bomRoot != null)
            rootBOMLine = new BOMLineNode(bomRoot);
        return rootBOMLine;
    }

    

    /**
     * Clears the cached background colour property on every loaded line before the base class
     * refresh, so getBackground reads fresh values.
     */
    public void refreshLineBgColors()
    {
	AVTreeTableModel tm = (AVTreeTableModel)getTreeTableModel();
	// make sure cache isn't used

	for(Iterator iter= tm.loadedLinesIterator(); iter.hasNext();){
	    Object nextOne = iter.next();
	    if (nextOne != null && nextOne instanceof IMANComponentMECfgLine){
		((IMANComponentMECfgLine)nextOne).clearCache(bgColorProp);
	    }
	}
	
	super.refreshLineBgColors();
    }
    
    /**
     * New columns are appended at the end and then moved one by one into place. With 5 columns and
     * 2 inserted at 1, indexToInsert starts at 5: column 5 moves to 1, then column 6 moves to 2. A
     * negative insertIndex leaves them at the end, and the new layout is saved either way.
     */
    public void insertColumnAction(int insertIndex, String[] propertiesToBeInsert)
    {
	int indexToInsert = getColumnModel().getColumnCount();
	addColumns(propertiesToBeInsert, null);
	// Make the inserted columns move to the given insert index position
	if (insertIndex > -1)
	    {
		for (int i = insertIndex; i < insertIndex+propertiesToBeInsert.length; i++)
		    {
			getColumnModel().moveColumn(indexToInsert, i);
			indexToInsert++;
		    }
	    }

	saveChangesToPrefs();

    }

    /**
     * Removes the column from the view only; its model index stays mapped in the tree table model
     * and is never handed out again.
     */
    public void removeColumnAction(int columnIndex)
    {
	JTableHeader tableHeader = getTableHeader();
	TableColumnModel colModel = tableHeader.getColumnModel();
	TableColumn col = colModel.getColumn(columnIndex);
	colModel.removeColumn(col);

	// Save change to preferences
	saveChangesToPrefs();
    }

    /**
     * The header's customization menu gains a restore-default-order item, and the layout is saved
     * after each column drag.
     */
    protected JTableHeader createDefaultTableHeader() {
	return new JTreeTableHeader(columnModel) {

	    protected void postCustomizationMenu(int columnIndex, int x, int y)
	    {
		TableColumnCustomizationPopupMenu pop = new TableColumnCustomizationPopupMenu(AVTreeTable.this.session, "MEViewLine", true, false);
		pop.addTableColumnCustomizationListener(AVTreeTable.this);

		// Add "Restore default order" to the column customization menu
		JMenuItem restoreDefaultOrder = new JMenuItem(AVTreeTable.this.reg.getString("restoreDefaultOrder.TITLE"));
		pop.add(restoreDefaultOrder);
		restoreDefaultOrder.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent event)
		    {
			JTreeTableHeader header = (JTreeTableHeader)AVTreeTable.this.getTableHeader();
			header.setSortOrder(-1, false);
		    }
		});

		pop.show(this,columnIndex,getColumnModel().getColumnCount(),x,y);
	    }
	    
	    protected void moveFinished()
	    {
		AVTreeTable.this.saveChangesToPrefs();
	    }
	};
    }

    /**
     * Queued on the session so the preference write runs as an operation. It rebuilds names and
     * widths from the current column order, writes both preferences only if the count or any entry
     * differs from what was last stored, and then remembers the new values.
     */
    protected void saveChangesToPrefs()
    {
	// the work is queued as an operation to be performed by the session

	session.queueOperation(new AbstractAIFOperation(reg.getString("saveTreeTablePreference"))
	    {
		public void executeOperation()
		{
		    DefaultTableColumnModel colModel = (DefaultTableColumnModel)AVTreeTable.this.getColumnModel();
		    TreeTableModel model = AVTreeTable.this.getTreeTableModel();
		    int colCount = colModel.getColumnCount();
		    String[] colNames = new String[colCount];
		    String[] colWidths = new String[colCount];
		    int averageCharWidth = AVTreeTable.this.getAverageCharWidth();
		    boolean diff = colCount != AVTreeTable.this.storedColumns.length || colCount != AVTreeTable.this.storedColumnWidths.length;
		    for (int i = 0; i < colCount; i++)
		    {
			TableColumn col = colModel.getColumn(i);
			// Names come from the model's index mapping, which holds the stripped identifiers, so
			// a stored entry that still carries a MEViewLine. prefix compares unequal and causes
			// one rewrite.
			colNames[i] = model.getPropertyForIndex(col.getModelIndex()).toString();
			if (!diff) diff = !colNames[i].equals(AVTreeTable.this.storedColumns[i]);
			// Pixel width is turned back into characters by integer division; for example, 110
			// pixels at 7 per character give 15.
			colWidths[i] = Integer.toString(col.getWidth() / averageCharWidth);
			if (!diff) diff = !colWidths[i].equals(AVTreeTable.this.storedColumnWidths[i]);
		    }
			
		    // Don't write the preference if nothing has changed
		    if (diff) {
			try
			{
			    IMANSession session = (IMANSession)this.getSession();		
			    IMANPreferenceService prefService =	session.getPreferenceService();

			    prefService.setStringArray(IMANPreferenceService.IMAN_preference_all,
						       AVTreeTable.this.prefNameKey,
						       colNames);
			    prefService.setStringArray(IMANPreferenceService.IMAN_preference_all,
						       AVTreeTable.this.prefWidthKey,
						       colWidths);
			    AVTreeTable.this.storedColumns = colNames;
			    AVTreeTable.this.storedColumnWidths = colWidths;
			}
			catch (Exception e)
			{
			    e.printStackTrace();
			}
		    }
		}
	    });
    }

    /**
     * An existing multi-selection is kept only when the clicked node is part of it and a
     * multiple-selection menu is configured; otherwise only the clicked node is selected. If any
     * selected node is not an AVLineNode, the selection falls back to the clicked node. Several
     * paths give the configured menu class, one AVLineNode gives its own menu, and anything else
     * returns null.
     */
    public JPopupMenu getPopupMenu(TreeTableNode node) {
	
	AbstractIMANComponentPopupMenu popupMenu = null;

	TreePath path = node.getTreePath();

	TreeSelectionModel selectionModel = getTreeSelectionModel();
	// Show the multiple selection pop-up while several nodes are selected.
	String multiplePopupMenu = reg.getString("multiple.POPUP_MENU", null);
	
	if (!selectionModel.isPathSelected(path) || multiplePopupMenu == null) {
	    selectionModel.setSelectionPath(path);
	}


	TreePath[] paths = selectionModel.getSelectionPaths();


	// we must ensure that everything selected is an AVLineNode
		
	int MOEDnodes=0;
	
		for (int i=0;i<paths.length;i++)
	    {
				if (paths[i].getLastPathComponent() instanceof AVLineNode)
		    {
	                MOEDnodes++;
		    }		
	    }

		if (MOEDnodes != paths.length)
	    {
				selectionModel.setSelectionPath(path);
				paths = selectionModel.getSelectionPaths();		
	    }
	
	    paths = selectionModel.getSelectionPaths();

	if (paths.length > 1 && multiplePopupMenu != null) {
	    try {
		// If the class cannot be created, popupMenu stays null and null is returned.
		popupMenu = (AbstractIMANComponentPopupMenu) Instancer.newInstanceEx(multiplePopupMenu);
	    }
	    catch (Exception e) {
	    }
	}
	else if (paths.length == 1 && node instanceof AVLineNode) {
	    popupMenu = new AVLineNodePopupMenu( (AVLineNode) node);
	}
	// Reached only when every selected path ends in an AVLineNode, so the casts below hold.
	if (popupMenu != null) {
            // set components in IMAN popup menu
            AIFComponentContext[] context =
                new AIFComponentContext[paths.length];
            for ( int i=0; i<paths.length; i++ ) {
                AVLineNode lineNode = (AVLineNode) paths[i].getLastPathComponent();
                context[i] = new AIFComponentContext(null, lineNode.getComponent(), null);
            }
            popupMenu.setComponents(context);
        }
	return popupMenu;
    }

    
    /**
     * The line's colour property value is the key into bgColours. Selected rows, missing map
     * entries and non-line nodes fall back to the base class colour. An error reading the property
     * is printed and shown in a message box, and the colour then falls back as well.
     */
    public java.awt.Color getBackground(TreeTableNode node, boolean isSelected)
    {
	// override to apply the background colour of the line
	Color bgColor = null;
	if (node instanceof AVLineNode) {
	    try {
		IMANComponentMECfgLine line = ((AVLineNode)node).getAVLine();
		if (!isSelected && bgColours != null) {
		    // apply bg colour from line
		    bgColor = (Color)bgColours.get(line.getProperty(bgColorProp));
		}
	    }
	    catch (Exception e) {
		e.printStackTrace();
                MessageBox.post(e);
	    }

	}

	if (bgColor == null) {
	    bgColor = super.getBackground(node, isSelected);
	}
	return bgColor;
    }

    /**
     * A null map turns off per-line colours.
     */
    public void setBgColourMap(Dictionary map)
    {
	if (map == null)
	    bgColours = null;
	else
	    bgColours=map;
    }

    protected boolean bomCompareSetStopLines(Vector nodes)
    {
	// this method will set all of the lines in this assembly as
	// the stop lines for this assembly or the list of line from the
	// specified list of nodes
	boolean retval = true;
        IMANComponentMECfgLine line = getRoot();

        try
	{
	    IMANComponentMECfgLine[] stopLines;
	    // A null or empty vector passes an empty array, and every element must be an AVLineNode.
	    // Any failure, including a missing root line, is shown in a message box and returns false.
	    if(nodes == null || nodes.size()<1)
	    {
		stopLines = new IMANComponentMECfgLine[0];
	    }
	    else
	    {
		stopLines = new IMANComponentMECfgLine[nodes.size()];
		for(int i=0; i<nodes.size(); i++)
		{
		    AVLineNode node = (AVLineNode) nodes.elementAt(i);
		    stopLines[i] = node.getAVLine();
		}
	    }
	    ((IMANComponentMECfgLineType) line.getTypeComponent()).bomCompareSetStopLines(line, stopLines);
	}
	catch ( Exception e )
	{
	    retval = false;
	    e.printStackTrace();
	    MessageBox.post(e);
	}
	return retval;
    }
    
    
    /**
     * Creates nodes for a set of lines. When highlight is set, the nodes are added to the viewer
     * selection in one group and collected for returnNodes; otherwise each node's parent is
     * expanded.
     */
    class LoadMECfgLineToTreeTableOperation extends AbstractAIFOperation
    {
	private Vector retNodes;
	private IMANComponentMECfgLine[] theLines;
	private boolean highlight;
	

	public LoadMECfgLineToTreeTableOperation( IMANComponentMECfgLine[] lines, boolean highlightResults )
	{
	    super();
	    theLines=lines;
	    highlight=highlightResults;
		
	    retNodes = new Vector();
	}

	public Vector returnNodes()
	{
	    return retNodes;
	}
	
	void loadAVLinesToTreeTable()
	{
	    ViewerSelectionModel vsm=null;
	    if (highlight){
		vsm=getViewerSelectionModel();
		vsm.startGroup();
	    }

	    for (int i = 0; i < theLines.length; i++)
	    {
		AVLineNode node=null;
		
		// Lines that get no node are skipped.
		node = ensureNodeExists(theLines[i]);

		if (node != null && vsm != null){
		    vsm.add(node);
		    //Add nodes to vector for return
		    retNodes.add(node);
		}
		else if (node != null) {
		    TreeTableNode parent = (TreeTableNode) node.getParent();
		    if (parent!=null)
			expandNode(parent);
		}
		
	    }

	    if (vsm != null)
		vsm.endGroup();

	    
	}

	public void executeOperation()
	{
	    try
	    {
		// The whole load runs inside Utilities.invokeNow; a failure is printed and leaves in place
		// the nodes made so far.
		Utilities.invokeNow(new Runnable(){
			public void run(){
			    loadAVLinesToTreeTable();
			}
		    }
		    );
	    }
	    catch(Exception e)
	    {
		e.printStackTrace();
	    }
	}


    }    
    
}
