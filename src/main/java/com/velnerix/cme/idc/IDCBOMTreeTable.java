package com.velnerix.cme.idc;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.AbstractViewableNode;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.ViewerSelectionModel;
import com.velnerix.iman.common.table.TableColumnCustomizationListener;
import com.velnerix.iman.common.table.TableColumnCustomizationPopupMenu;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentIDCLine;
import com.velnerix.iman.kernel.IMANComponentIDCLineType;
import com.velnerix.iman.kernel.IMANComponentIDCWindow;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.popupmenu.AbstractIMANComponentPopupMenu;
import com.velnerix.iman.popupmenu.IMANComponentIDCLinePopupMenu;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTableTreeSelectionModel;
import com.velnerix.iman.pse.treetable.ExpansionCompleteListener;
import com.velnerix.iman.pse.treetable.JTreeTable;
import com.velnerix.iman.pse.treetable.JTreeTableHeader;
import com.velnerix.iman.pse.treetable.StateChangeListener;
import com.velnerix.iman.pse.treetable.TreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.iman.pse.treetable.TreeTableTreeSelectionModel;
import com.velnerix.iman.psebase.productview.ProductViewDatasetHelper;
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
import java.io.File;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;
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
 * This panel will contain a tree table of properties used to display an IDC
 * BOM window and synchronize that display and selection with some other display.
 * 
 */
public class IDCBOMTreeTable
	extends AbstractViewableTreeTable
	implements TreeSelectionListener,
		ExpansionCompleteListener,
		TableColumnCustomizationListener
{
	
	protected AbstractBOMTreeViewPanel loadListener = null;

	public static final int HIT_HIDDEN_PARENT_ICON = 6;

	private IMANSession session = null;

	private int nextModelIndex = 0;

	protected String prefNameKey = null;
	protected String prefWidthKey = null;
	
	protected String[] storedColumns;
	protected String[] storedColumnWidths;
	private Registry reg;
	
	public Dictionary bgColours = null;
	
	private boolean linesAreFromBOMWriter = false;
	final String bgColorProp = "idcline_bg_colour_int_as_str";

	public void refreshLineBgColors()
	{
		// Cached colour properties are cleared on every loaded line before the repaint in super.
		// That way getBackground reads fresh values.
		Iterator nodeIter =
			((IDCBOMTreeTableModel) getTreeTableModel())
				.loadedLinesIterator();
		Object node;
		while (nodeIter.hasNext())
		{
			node = nodeIter.next();
			if (node != null && node instanceof IMANComponentIDCLine)
			{
				((IMANComponentIDCLine) node).clearCache(bgColorProp);
			}
		}

		super.refreshLineBgColors();
	}
	
    public IDCBOMTreeTable(IMANSession session)
    {
        super();
        initialize(session);
        
        loadColumnPreferenceValue(null, null);
        this.setTreeCellRenderer(new JTreeTable.TreeTableTreeCellRenderer(this)
        {
            // The return codes must match those tested in processMouseEvent: 2 is the state icon,
            // 0 is the 4-pixel gap, HIT_HIDDEN_PARENT_ICON is the node icon and 3 is the rest of
            // the cell. x is relative to the cell. With a 16-pixel state icon, a node icon and x =
            // 18, 18 - 16 = 2 and 2 - 4 = -2, so the click is in the gap and 0 is returned.
            public int hitTest(JTree tree, TreeTableNode node, int x)
            {
                Icon parenticon = node.getIcon();
                Icon navIcon = node.getStateIcon();
                if (navIcon != null)
                {
                    x -= navIcon.getIconWidth();
                    if (x < 0)
                    {
                        // navigation (state) icon
                        return 2;
                    }
                    if (parenticon != null)
                    {
                        x -= 4;
                        if (x < 0)
                        {
                            // gap before the node icon
                            return 0;
                        }
                    }
                }
                if (parenticon != null)
                {
                    if (x - parenticon.getIconWidth() < 0)
                    {
                        return HIT_HIDDEN_PARENT_ICON;
                    }
                }
                // rendering
                return 3;
            }
        });
        
    }

	protected void initialize(IMANSession session)
	{
		this.session = session;

		// Automatic column creation is turned off before setModel, so the model does not create
		// columns. Columns come only from addColumns.
		setAutoCreateColumnsFromModel(false);
		
		if (reg == null)
            reg = Registry.getRegistry(this);
		
		// don't add any columns to start
		setModel(new IDCBOMTreeTableModel());
		setRootVisible(false);
		
		// tie columns in the table model with columns in the column model,
		// since each create their own index!
		Enumeration cols = getColumnModel().getColumns();
		TableColumn col;
		while (cols.hasMoreElements())
		{
		    col = (TableColumn) cols.nextElement();
		    getTreeTableModel().setPropertyForIndex(col.getIdentifier(),
			    col.getModelIndex());
		}
		
		// sync selection model to viewer
		ViewerSelectionModel vsm = getViewerSelectionModel();
		vsm.addViewerSelectionListener(
			(BOMTreeTableTreeSelectionModel) getTreeSelectionModel());
		addTreeSelectionListener(vsm);
		
		// make sure expansion happens after asynch load!
		getTreeTableModel().addExpansionCompleteListener(this);
		
		// scroll to the selection when it changes
		addTreeSelectionListener(this);
	
	}

   protected void loadColumnPreferenceValue(String namePref,
                                              String widthPref)
    {
        
    	 try
    	 {
    		 IMANPreferenceService preferences = session.getPreferenceService();
    		 
    		 // A null name selects the default preference key. The chosen keys are kept, because
    		 // saveChangesToPrefs writes back to them.
    		 if (namePref == null)
    			 prefNameKey ="IDCStructureColumnsShownPref";
    		 else
    			 prefNameKey = namePref;

    		 if (widthPref == null)
    			prefWidthKey = "IDCStructureShownColumnWidthsPref";
    		 else
    			 prefWidthKey = widthPref;
    		    		 
    		 storedColumns = preferences.getStringArray(
    				 IMANPreferenceService.IMAN_preference_all,
    				 prefNameKey);
    		 
    		 storedColumnWidths = preferences.getStringArray(
    				 IMANPreferenceService.IMAN_preference_all,
    				 prefWidthKey);
    		 
    		 addColumns(storedColumns, storedColumnWidths);

    	 	}catch(Exception e)
    	 	{
    		 e.printStackTrace();
    	 	}
    }
   
    /**
     * Adds columns with given names to the view.
     * Each new column is given the next available model index.
     *
     * @param propertyNames Array of String property names. this cannot contain
     *                      any names that are already added.
     * @param columnWidths  Column widths in characters, or null for the default.
     */
    protected void addColumns(String[] propertyNames, String[] columnWidths)
    {
    	
    	TableColumn col;
    	String[] final_propertyNames;
    	      
    		  final_propertyNames = new String[propertyNames.length];
    	      
    		  for(int i =0; i<propertyNames.length; i++)   
    			  final_propertyNames[i] = ((IDCBOMTreeTableModel)getTreeTableModel()).getActualProperties(propertyNames[i]);
    	      

    	      String[] columnHeader = getColumnHeaders(final_propertyNames);
                	          
    	      int px = getAverageCharWidth();
    	      
    	      int column_width = 15;
    	      
    	// nextModelIndex only grows, so each column added over the table's lifetime gets a model
    	// index no other column has used.
    	for (int i = 0; i < final_propertyNames.length; i++)
       	{
        	col = new TableColumn(nextModelIndex++);
        	
        	// If the text service lookup failed, the header shows the resolved property name.
        	// Otherwise columnHeader must have an entry for every property.
        	if(columnHeader == null)
        		col.setHeaderValue(final_propertyNames[i]);
        	else
        		col.setHeaderValue(columnHeader[i]);
        	
        	col.setIdentifier(final_propertyNames[i]);

            // Widths are in characters and are multiplied by the average character width. If there
            // are fewer widths than columns, or a width is null, the last width is reused. Widths
            // {"20","10"} for three columns with px = 7 give 140, 70 and 70 pixels. A width that
            // is not a number throws NumberFormatException, and columns added before it stay.
            if( columnWidths == null || columnWidths.length == 0)
    		 column_width = 15;
    	   else
    	   {
    			// fewer widths than columns: reuse the last width
    			if(i >= columnWidths.length || columnWidths[i] == null)
    				column_width = Integer.parseInt(columnWidths[columnWidths.length -1]);
    			else
    				column_width = Integer.parseInt(columnWidths[i]);
    		}
        	
        	col.setWidth(column_width * px);
    	    col.setPreferredWidth(column_width * px);
          	
    	    getColumnModel().addColumn(col);
                	
    	    // This registers the new column's identifier against its model index, so the table
    	    // model can answer getPropertyForIndex for it.
    	    if (getTreeTableModel() != null)
    		  getTreeTableModel().setPropertyForIndex(col.getIdentifier(),
    			col.getModelIndex());
        	}        
    }
    
    	//Scroll table to first selected node.
        
    public void valueChanged(final TreeSelectionEvent e) 
    	
    {
        TreePath[] paths = e.getPaths();
        TreeSelectionModel tsm = getTreeSelectionModel();
        // MAX_VALUE means no path in the event is still selected, for example when the event only
        // removed paths. In that case nothing is scrolled.
        int lowest = Integer.MAX_VALUE;
        //search for the selected node whose current row is
        //furthest up.
        for (int i = 0; i < paths.length; i++)
        {
            if (tsm.isPathSelected(paths[i]))
            {
                int r = tree.getRowForPath(paths[i]);
                if (r < lowest)
                    lowest = r;
            }
        }
      //we found one!
        if (lowest != Integer.MAX_VALUE)
        {
            // Only one scroll request is ever queued at a time: the first selection change posts
            // the Runnable, and later changes before it runs just overwrite rowToMakeVisible.
            // Three quick selection events with lowest rows 40, 12 and 25 scroll once, to row 25.
            synchronized (makeVisibleLock)
            {
                if (rowToMakeVisible == -1)
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            int toBecomeVisible;
                            // Read and reset under the same lock, so a selection change arriving
                            // after this point posts a fresh Runnable instead of being lost.
                            synchronized (makeVisibleLock)
                            {
                                toBecomeVisible = rowToMakeVisible;
                                rowToMakeVisible = -1;
                            }
                            ensureRowIsVisible(toBecomeVisible);
                            return;
                        }
                    });
                }
                rowToMakeVisible = lowest;
            }
        }
    }
    
    
	 /**
     * Returns String values associated with the given text keys.
     */
    protected String[] getColumnHeaders(String[] propertyKeys)
    {
        String[] columnHeaderValue;
        try
        {
            // On a text service failure, null is returned, and addColumns then uses the property
            // names as headers.
            columnHeaderValue = session.getTextService().getTextValues(propertyKeys);
        } catch (IMANException ex)
        {
            columnHeaderValue = null;
        }
        return columnHeaderValue;
    }
	
	public IMANSession getSession()
	{
		return session;
	}

/**
 * Returns the given node if it is currently visible.
 * 
 * @param node The node to check.
 * @return The node itself, or null if it is not visible.
 */
public TreeTableNode getVisibleNode(TreeTableNode node)
{
	return isVisible(node) ? node : null;
}

	/**
	 * Sets the root of the component tree to be displayed.
	 *
	 * @param line The IDC line to be displayed.
	 */
	public void setRoot(IMANComponentIDCLine line)
	{
	   IDCBOMTreeTableModel model = (IDCBOMTreeTableModel) getTreeTableModel();

	   IDCBOMLineNode rootNode = model.createNode(line);
	   model.addRoot(rootNode);
	   
	   // The listener queues state changes as session operations using the codes that
	   // StateChangeOperation understands: 1 load, 2 unload, 3 hide. Nothing is queued while no
	   // viewer is set.
	   model.addStateChangeListener(new StateChangeListener()
	   		{
	   			public void stateChanged(TreeTableNode node, boolean stateOn)
	   			{
	   				// trap only Part nodes
	   				if (node instanceof IDCBOMLineNode &&
						loadListener != null)
	   				{
	   					// 1 = load, 3 = hide
	   					session.queueOperation(
							new StateChangeOperation((IDCBOMLineNode) node,
								(stateOn ? 1 : 3)));
	   				}
	   			}
	   			
	   			public void unloadThisNode(TreeTableNode node)
	   			{
	   				// trap only Part nodes
	   				if (node instanceof IDCBOMLineNode &&
						loadListener != null)
	   				{
	   					// 2 = unload
	   					session.queueOperation(
							new StateChangeOperation((IDCBOMLineNode) node,
								2));
	   				}
	   			}
	   			
			});

	   // force first level to show
	   expandNode((TreeTableNode)model.getRoot());
	   expandNode(rootNode);
	}

public IMANComponentIDCLine getRoot()
{
    IDCBOMLineNode rootNode = getRootIDCBOMLineNode();
    return (rootNode == null ? null : rootNode.getIDCLine());
}

public AbstractViewableNode getRootNode()
{
	return getRootIDCBOMLineNode();
}

public IDCBOMLineNode getRootIDCBOMLineNode()
{
    IDCBOMTreeTableModel model = (IDCBOMTreeTableModel) getTreeTableModel();
    if(model != null)
	{
		TreeTableNode root = (TreeTableNode) model.getRoot();
		// The displayed root is the first child of the hidden model root. If there is none, no
		// line has been set and null is returned.
		if (root.getChildCount() != 0)
		{
			return (IDCBOMLineNode) model.getRoot(0);
		}
	}

    return null;
}

public IMANComponentIDCLine[] getSelectedIDCLines()
{
	TreeTableNode[] nodes = getSelectedNodes(IDCBOMLineNode.class);
	IMANComponentIDCLine[] lines = new IMANComponentIDCLine[nodes.length];

	for (int l = 0; l < nodes.length; l++)
	{
		lines[l] = ((IDCBOMLineNode) nodes[l]).getIDCLine();
	}

	return lines;
}

    public void removeRootNode(IMANComponentIDCLine component)
	{
		IDCBOMTreeTableModel model
				= (IDCBOMTreeTableModel) getTreeTableModel();
		TreeTableNode root = (TreeTableNode) model.getRoot();

		TreeTableNode node = model.getNode(component);
		if (node == null)
		{
			return;
		}

		int index = root.getIndex(node);

		// Only a direct child of the hidden root is removed. Selection is cleared and all parts
		// are unloaded before the subtree goes away.
		if (index >= 0)
		{
			getSelectionModel().clearSelection();
			if (loadListener != null)
			{
				loadListener.unloadAllParts();
			}

			Object[] removedChildren = new Object[]
			{
				node
			};
			int[] childIndices = new int[]
			{
				index
			};

			// Map entries for every IDC line in the subtree are removed before the node is
			// detached. The removal event then reports the index the node had.
			for (Iterator iter = node.depthFirstIterator();
					iter.hasNext();)
			{
				TreeTableNode child = (TreeTableNode) iter.next();

				// removeNode node map entry for all non-leaves
				if (child instanceof IDCBOMLineNode)
				{
					model.removeNode(((IDCBOMLineNode) child).getIDCLine());
				}
			}
			root.remove(index);
			model.fireTreeNodesRemoved(model,
				root.getPath(),
				childIndices, removedChildren);
		}
	}
    
    protected TreeTableTreeSelectionModel createTreeSelectionModel()
	{
		return new BOMTreeTableTreeSelectionModel(this,
				getViewerSelectionModel());
	}

	protected void processMouseEvent(MouseEvent e)
	{
		// pre-process some clicks
		if (e.getID() == MouseEvent.MOUSE_PRESSED
			&& SwingUtilities.isLeftMouseButton(e))
		{
			// find the row at x,y of this event
			Point p = new Point(e.getX(), e.getY());
			int row = rowAtPoint(p);
			Rectangle r = getCellRect(row, 0, true);

			// make sure click is over node cell
			if (r.contains(p))
			{
				// hitTest measures from the left edge of the cell. The press position is in table
				// coordinates, so the cell offset is subtracted first.
				p.x -= r.x; // adjust rel to cell in case stateIcon required
				JTreeTable.HitResult hr = hitTest(p);
				int hitType = hr.getHit();
				TreeTableNode node = hr.getNode();

				// trap this to be a click on a nav/expand icon
				if (hitType == 2)
				{
					node.stateIconClicked();

					// stop a popup menu from showing
					MenuSelectionManager.defaultManager().clearSelectedPath();
					
					interceptedMouseEvent = true; // stop Jtt handling
				}
				// always do nothing with clicks on hidden icon which may be
				// in other column
				else if (hitType == HIT_HIDDEN_PARENT_ICON)
				{
					// stop a popup menu from showing
					MenuSelectionManager.defaultManager().clearSelectedPath();
					
					interceptedMouseEvent = true; // stop Jtt handling
				}
				// if hit in cell but not in node, let it go by redispatching
				// to tree.  This will stop label & icon clicks from selecting
				else if (hitType != 5)
				{
					// redispatch to tree
					int x = (e.getX() - r.x);
					int y = e.getY();
					
					MouseEvent me = new MouseEvent(
							tree, e.getID(), e.getWhen(),
							e.getModifiers(), x, y,
							e.getClickCount(), e.isPopupTrigger());
				
					// stop a popup menu from showing
					MenuSelectionManager.defaultManager().clearSelectedPath();
					
					// mark the current row in case new click sends tree
					// selection events to remove previous selection
					try
					{
						// The row is set only while the tree handles the redispatched event. The
						// finally block resets it to -1 even if dispatch throws.
						treeMouseEventRow = row;
						tree.dispatchEvent(me);
					}
					finally
					{
						treeMouseEventRow = -1;
					}

					interceptedMouseEvent = true; // stop Jtt handling
				}
			}
		}

		// startGroup and endGroup are paired in finally, so one click produces one grouped viewer
		// selection change. The interception flag and mouseEvent are also cleared here, whatever
		// the outcome.
		try
		{
	        viewerSelectionModel.startGroup();
	        
			// remember who to dispatch to
			this.mouseEvent = e;

			genericProcessMouseEvent(e);
		}
		finally
		{
			// clear temps
			this.mouseEvent = null;
			interceptedMouseEvent = false;
	
	        viewerSelectionModel.endGroup();
		}
	}

    /**
     * Returns the selected InterfaceAIFComponent objects.
     *
     * @return An array of the selected IDC lines.
     */
    public InterfaceAIFComponent[] getSelectedComponents()
    {
        return getSelectedIDCLines();
    }
    
    /**
     * @return All IMANViewable nodes that are currently selected.
     * @see com.velnerix.iman.common.imanviewer.IMANViewer#getSelectedViewable()
     */
    public AbstractViewableNode[] getSelectedViewable()
    {
    	// Only selected nodes that are AbstractViewableNode are returned, in selection order.
    	TreeTableNode[] nodes = getSelectedNodes(AbstractViewableNode.class);
    	AbstractViewableNode[] imanViewables = new AbstractViewableNode[nodes.length];
    	
        for (int n = 0; n < nodes.length; n++) {
        	imanViewables[n] = (AbstractViewableNode)nodes[n];
        }
        return imanViewables;
    }

	protected Vector showNodesForLines(IMANComponentIDCLine[] lines, 
		boolean motion, boolean wait)
	{
		Vector involvedNodes = new Vector();
		
		try
		{
			// highlight when either motion or wait is requested
			LoadIDCLineToTreeTableOperation operation =
					new LoadIDCLineToTreeTableOperation(lines,
					(motion || wait));
			
			// With wait, the operation runs now and the nodes it reached are returned. Without
			// wait, it is queued and the returned Vector is empty.
			if (wait)
			{
				operation.executeOperation();
				// highlighting done in last step
				
				involvedNodes = operation.returnNodes();
			}
			else
			{
				session.queueOperation(operation);
			}
		
		}
		catch (Exception e)
		{
			e.printStackTrace();
			MessageBox.post(e);
		}
		
		return involvedNodes;
	}

	/**
	 * Returns the node for the given line, creating it and its missing
	 * parent nodes if needed.
	 */
	public IDCBOMLineNode ensureNodeExists(IMANComponentIDCLine line)
	{
		IDCBOMLineNode theNode = (IDCBOMLineNode)
				((IDCBOMTreeTableModel) model).getNode(line);
		if (theNode != null)
		{
			return theNode;
		}

		// The node is created top-down: missing ancestors are made first. null is returned when
		// the line has no parent and is not in the model, or when an ancestor could not be made.
		try
		{
			IMANComponentIDCLine parentLine = line.parent();
			if (parentLine == null)
			{
				return null;
			}

			final IDCBOMLineNode theParentNode = ensureNodeExists(parentLine);
			if (theParentNode == null)
			{
				return null;
			}

			theNode = new IDCBOMLineNode((IDCBOMTreeTableModel) model, line);
			final IDCBOMLineNode newNode = theNode;

			// tree changes happen on the event thread
			Utilities.invokeNow(new Runnable()
			{
				public void run()
				{
					theParentNode.insert(newNode,
						theParentNode.getInsertLocation(newNode));
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return theNode;
	}

	class LoadIDCLineToTreeTableOperation extends AbstractAIFOperation
	{
		private Vector retNodes;
		private IMANComponentIDCLine[] theLines;
		private boolean highlight;

		public LoadIDCLineToTreeTableOperation(IMANComponentIDCLine[]
				theLines, boolean highlight)
		{
			this.theLines = theLines;
			this.highlight = highlight;
			retNodes = new Vector();
		}

		public Vector returnNodes()
		{
			return retNodes;
		}
		
		public void loadIDCLineToTreeTable()
		{
			IDCBOMLineNode theNode;
			ViewerSelectionModel vsm = null;
			
			// only when we need highlight...
			if (this.highlight)
			{
				vsm = getViewerSelectionModel();
				vsm.startGroup();
			}
			
			// allow all lines to be stepped through
			for (int loopIndx = 0; loopIndx < theLines.length; loopIndx++)
			{
				theNode = ensureNodeExists(theLines[loopIndx]);
				if (theNode == null)
				{
					// no node for this line, nothing to show
					continue;
				}

				ensureNodeIsVisible(theNode);
	
				if (vsm != null)
				{
					vsm.add(theNode);
				}
				
				retNodes.add(theNode);
			}
			
			// only when we need highlight...
			if (vsm != null)
			{
				vsm.endGroup();
			}

		}

		public void executeOperation()
		{
			try
			{
				// The whole load runs on the event thread, because it changes tree nodes and
				// selection.
				Utilities.invokeNow(new Runnable()
				{
					public void run()
					{
						loadIDCLineToTreeTable();
					}
				});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	protected class StateChangeOperation extends AbstractAIFOperation
	{
		private IDCBOMLineNode node;
		private int newState;
		
		private String GRAPHICS_TIMING_TAG = "graphics";

		public StateChangeOperation(IDCBOMLineNode node, int newState)
		{
			super(null);
			this.node = node;
			this.newState = newState;
		}
		
		private void changeState(IDCBOMLineNode tnode)
		{
			switch (newState)
			{

			// load
			case 1:
				
				if (linesAreFromBOMWriter && loadListener instanceof BOMLineViewer)
					{
						((BOMLineViewer)loadListener).loadPartFromUsgDakServer(tnode);
					}
				else
				loadListener.load(tnode, true);
				
				break;

			// unload
			case 2:
				
				loadListener.load(tnode, false);
				break;

			// hide
			case 3:

				loadListener.setVisible(tnode, false);
				break;

			default:
				break;

			}
		}

		public void executeOperation()
		{
			long timeStamp = Timing.start(GRAPHICS_TIMING_TAG);
			int objectsInVis = 0;
			// All viewer calls in one operation are grouped under the viewer's table index. The
			// group is closed in finally, even on abort or failure.
			int localGroupId = loadListener.getTableIndex();
			
			loadListener.startGroup(localGroupId);
			try
			{
				// load and hide act on the whole rendered subtree
				if (newState == 1
					|| newState == 3)
				{
					// Load and hide visit every rendered line below the node. An abort request
					// stops the walk between lines, so lines already handled stay changed.
					for (Iterator iter = new JtLineIterator(node,
							newState == 1);
								iter.hasNext() && !isAbortRequested();)
					{
						IDCBOMLineNode tnode = (IDCBOMLineNode)iter.next();
						changeState(tnode);
						objectsInVis++;
						// UI timing
						Timing.report(timeStamp, GRAPHICS_TIMING_TAG,
								"loading " + objectsInVis + " objects");
					}
				}
				// any other request only affects this node
				else if (!isAbortRequested())
				{
					changeState(node);
				}
			}
			finally
			{
				loadListener.endGroup(localGroupId);
			}
		}
	}

	/**
	 * Walks the rendered lines below a node, loading children on the way.
	 */
	protected static class JtLineIterator
		extends TreeTableNode.FilteredChildrenIterator
	{
		private boolean forLoad;

		JtLineIterator(IDCBOMLineNode node, boolean forLoad)
		{
			super(node);
			this.forLoad = forLoad;
		}

		// when loading, a rendered line that overrides its children
		// is not displayed automatically
		private boolean dontAutodisplay(IDCBOMLineNode node)
		{
			if (!forLoad)
			{
				return false;
			}
			// This applies only when loading. A rendered line that overrides its children is
			// neither returned nor descended into.
			return node.hasRendering() && node.overrideChildren();
		}

		protected boolean traverseChildren(TreeTableNode node)
		{
			if (!(node instanceof IDCBOMLineNode))
			{
				return false;
			}
			IDCBOMLineNode lineNode = (IDCBOMLineNode) node;
			if (dontAutodisplay(lineNode))
			{
				return false;
			}
			// Children are loaded before descent, so the iterator sees nodes that have not been
			// expanded yet.
			lineNode.loadChildren();
			return true;
		}

		protected boolean returnThis(TreeTableNode node)
		{
			return node instanceof IDCBOMLineNode
				&& ((IDCBOMLineNode) node).hasRendering()
				&& !dontAutodisplay((IDCBOMLineNode) node);
		}
	}

	public ViewerSelectionModel getViewerSelectionModel()
	{
		if (viewerSelectionModel == null)
			viewerSelectionModel = new ViewerSelectionModel(this);
		return viewerSelectionModel;
	}
    
    public AbstractBOMTreeViewPanel getViewer()
    {
    	return loadListener;
    }
    
    public void setViewer(AbstractBOMTreeViewPanel viewer)
    {
    	loadListener = viewer;
    }
	
	public void expansionComplete(TreeTableNode node) 
	{
		expandNode(node);
	}
    
    // Return IDC window for this BOM tree table.
    
    public IMANComponentIDCWindow getIDCWindow() throws IMANException
    {
    	IMANComponentIDCLine root = getRoot();
    	return (root == null ? null : root.window());
    }
    
    
    // inserts new column into existing table and updates the stored preferences
    
	public void insertColumnAction(int attachedIndex, String[] newProperties)
	{
		int viewIndx = 0;
		int modelIndx = 0;
		if (attachedIndex > -1)
		{
			modelIndx = getColumnModel().getColumnCount();
			viewIndx = attachedIndex;
		}
		else
		{
			modelIndx = getColumnModel().getColumnCount();
			viewIndx = getColumnModel().getColumnCount();
		}
		addColumns(newProperties, null);
		if (attachedIndex > -1)
		{
			// addColumns always appends, so the new columns start at view index getColumnCount()
			// taken before the call. They are then moved one by one into place. With 5 columns,
			// attachedIndex 2 and two new properties, the new columns at 5 and 6 are moved to 2
			// and 3. With attachedIndex -1 they stay at the end.
			for (int i = viewIndx; i < viewIndx + newProperties.length; i++)
			{
				getColumnModel().moveColumn(modelIndx, i);
				modelIndx++;
			}
		}
		saveChangesToPrefs();
	}
	
	// Removes column from the existing table model and update the preferences
	
	public void removeColumnAction(int dex)
	{
		TableColumnModel tcm = getTableHeader().getColumnModel();
		tcm.removeColumn(tcm.getColumn(dex));
		saveChangesToPrefs();
	}
    
    protected JTableHeader createDefaultTableHeader()
    {
    	return new JTreeTableHeader(columnModel)
    	{
    		protected void postCustomizationMenu(
    	    		int x, int y, int width)
				{
					String headerType = "IDCLine_BOM";
					
					if (linesAreFromBOMWriter)
						headerType = "IDCLine_BOMWRITER";
					
    				TableColumnCustomizationPopupMenu menu =
    					new TableColumnCustomizationPopupMenu(session,
    							headerType, true, false);
    				
            		menu.addTableColumnCustomizationListener(IDCBOMTreeTable.this);
				
				// item to restore the default sort order
            	JMenuItem restoreItem = new JMenuItem(
				reg.getString("restoreDefaultOrder.TITLE"));
            	menu.add(restoreItem);
            	
            	restoreItem.addActionListener(new ActionListener()
            			{		
            				public void actionPerformed(ActionEvent evt)
            				{
            					((JTreeTableHeader)getTableHeader())
            						.setSortOrder(-1, false);
            				}
            			});

            	menu.show(this, x, getColumnModel().getColumnCount(), y,
            			width);
				}
    		
    		protected void moveFinished()
    		{
    			saveChangesToPrefs();
    		}
    	};
    }
    
	/**
	 * Saves the current table column configuration to the preferences.
     */
	protected void saveChangesToPrefs() 
	{
        // Saving is queued as a session operation, so this method returns before the preferences
        // are written.
        session.queueOperation(
            new AbstractAIFOperation(reg.getString(
                  "saveTreeTablePreference")) //$NON-NLS-1$
            {
				public void executeOperation()
                {
			        // Save current table state to preferences
                    DefaultTableColumnModel tcm = (DefaultTableColumnModel)
                    		getColumnModel();
                    
                    TreeTableModel ttm = getTreeTableModel();
                    
                    int colCount = tcm.getColumnCount();
                    
                    String[] columns = new String[colCount];
                    String[] columnWidths = new String[colCount];
                    
                    int px =  getAverageCharWidth();
                    
                    // A change in column count marks the preference as changed. Because of that,
                    // the per-index comparisons below only run when storedColumns has as many
                    // entries as there are columns now.
                    boolean prefChanged = (colCount != storedColumns.length);
                    
                    for (int i = 0; i < colCount; i++)
        			{
            			TableColumn col = tcm.getColumn(i);
            			columns[i] = ttm.getPropertyForIndex(
                    			col.getModelIndex()).toString();
                		if (!prefChanged)
                    			prefChanged = (!columns[i].equals(
                    			    storedColumns[i]));
	
                		// Pixel widths are converted back to characters by integer division, so a
                		// column 143 pixels wide with px = 7 is saved as "20".
                		columnWidths[i] = Integer.toString((col.getWidth()/px));
	
                		if (!prefChanged)
						prefChanged = (i >= storedColumnWidths.length || !columnWidths[i].equals(
							storedColumnWidths[i]));
                	}  
			        		        	
                    try
                    {
		    
                        if (prefChanged)
                        {
		    
                            IMANPreferenceService ips =
                            	((IMANSession) getSession()).getPreferenceService();
				    
                            ips.setStringArray(
                                IMANPreferenceService.IMAN_preference_all,
                            	prefNameKey, columns);
				    
                            ips.setStringArray(
                                IMANPreferenceService.IMAN_preference_all,
                                prefWidthKey, columnWidths);
                            
                            // The stored copies are replaced only after both preference writes
                            // succeed. Because of that, a failed write is retried on the next
                            // save.
                            storedColumns = columns;
	                        storedColumnWidths = columnWidths;
                        }
                    } catch (Exception e)
                      {
                        e.printStackTrace();
                      }
	    	    }
		    });
	    }

	public JPopupMenu getPopupMenu(TreeTableNode node, int which)
	{
		AbstractIMANComponentPopupMenu apm = null;
		TreePath tp = node.getTreePath();
		TreeSelectionModel tsm = getTreeSelectionModel();
		String pmc = reg.getString("multiple.POPUP_MENU", null);
		
		// popup only works on selection, force selection
		if (!tsm.isPathSelected(tp) || pmc == null)
		{
			tsm.setSelectionPath(tp);
		}
		TreePath[] tplist = tsm.getSelectionPaths();
		
		// popup works only on all IDC lines, attempt
		int numlines = 0;
		for (int i = 0; i < tplist.length; i++)
		{
			Object o = tplist[i].getLastPathComponent();
			if (o instanceof IDCBOMLineNode)
			{
				numlines++;
			}
		}
		
		// if not all nodes selected are OK, reDo selection
		if (numlines != tplist.length)
		{
			tsm.setSelectionPath(tp);
		}

		tplist = tsm.getSelectionPaths();
		
		// The multiple-selection menu class is named in the registry. If it cannot be created, apm
		// stays null and no menu is shown.
		if (tplist.length > 1 && pmc != null)
		{
			try
			{
				apm = (AbstractIMANComponentPopupMenu) Instancer.newInstanceEx(pmc);
			}
			catch (Exception e)
			{
				// keep null apm in this case
			}
		}
		else if (tplist.length == 1 && node instanceof IDCBOMLineNode)
		{
			apm = new IMANComponentIDCLinePopupMenu();
		}

		if (apm != null)
		{
			AIFComponentContext[] contextArray =
				new AIFComponentContext[tplist.length];
		    for (int i = 0; i < tplist.length; i++)
		    {
				IDCBOMLineNode bvtln = (IDCBOMLineNode)
						tplist[i].getLastPathComponent();
			
				contextArray[i] = new AIFComponentContext(null,
									bvtln.getComponent(), null);
		    }
			apm.setComponents(contextArray);
		}
		return apm;
	}

	/**
	 * Overrides <code>JTreeTable.getBackground(TreeTableNode, boolean)</code>
	 * so to supply background colours.
	 */
	public Color getBackground(TreeTableNode node, boolean isSelected)
	{
		Color ret = null;
		if (node instanceof IDCBOMLineNode)
		{
			try 
			{
					IDCBOMLineNode idcLineNode = (IDCBOMLineNode) node;
					IMANComponentIDCLine idcLine =
									idcLineNode.getIDCLine();
					// Selected rows always use the default selection colour. Unselected rows use
					// the colour mapped from the line's colour property value, and fall back to
					// super when there is no entry.
					if (!isSelected && bgColours != null)
					{
						// look up the colour by the line's colour property
						ret = (Color) 
						bgColours.get(idcLine.getProperty(bgColorProp));
					}
				}
			catch (Exception e)
			{
				e.printStackTrace();
				MessageBox.post(e);
			}
		}
		
		if (ret == null)
		{
			ret = super.getBackground(node, isSelected);
		}
		
		return ret;
			
	}

    /**
     * Cached map of BG colours for JT display, keyed by <code>String</code>.
     * Use <code>null</code> to clear the background colours map.
     * @param bgColours A map keyed by the line's background colour property value
     */
    public void setBgColourMap(Dictionary bgColours)
    {
	    // A null map removes all custom colours, so every row uses the default background.
	    if (bgColours == null)
	    {
	    	this.bgColours = null;
	    	return;
	    }
	    
	    this.bgColours = bgColours;
	    return;
    }
    
   protected void expandOutNodesForLines(Vector idcLineList)
    throws IMANException
    {
    	// A null list is rejected. An element that is not an IDC line rejects the whole list
    	// before any node is shown.
    	if(idcLineList == null)
    	{
    		throw new IMANException("empty list of lines passed to IDCBOMTreeTable.expandOutNodesForLines()");
    	}

    	IMANComponentIDCLine[] idcLineArray =
			new IMANComponentIDCLine[idcLineList.size()];

    	for(int loopIndx=0 ; loopIndx < idcLineList.size() ; loopIndx++)
    	{
    		Object opOb = idcLineList.elementAt(loopIndx);
    		if(!(opOb instanceof IMANComponentIDCLine))
    		{
    			throw new IMANException( "Wrong type of lines passed to IDCBOMTreeTable.expandOutNodesForLines()");
    		}

    		idcLineArray[loopIndx] = (IMANComponentIDCLine) opOb;
		}

		// no highlighting done here
		showNodesForLines(idcLineArray, false, false);
	}
   
   /**
    * Finds the lines matching the given component and shows their nodes.
    *
    * @return The number of matching lines.
    */
   public int findMatchedLinesAndNodesInTreeTable(IMANComponent refComp,
	   Vector matchedLines, Vector matchedNodes, boolean select)
   {
      int numFound = 0;        
      IMANComponentIDCLine[] foundLines = null;
          
      try
      {
		IMANComponentIDCWindow idcw = getIDCWindow();
		// no window, no lines, no match
		if (idcw == null)
			foundLines = null;
		else
			foundLines = idcw.findLinesWithAbsOccORAPN(refComp); 
      }
      catch(IMANException ie)
      {
        foundLines = null;
      }

      if ((foundLines != null) && (foundLines.length != 0))
      {
        numFound = foundLines.length;
        
        if (matchedLines != null)
		{
			for (int i = 0; i < foundLines.length; i++)
		    	matchedLines.add(foundLines[i]);
        }
        
		// show lines will highlight and motion as required
		Vector matchedNodesV = showNodesForLines(foundLines, select, true);
		if (matchedNodes != null)
		{
			for (int i = 0; i < matchedNodesV.size(); i++)
				matchedNodes.add(matchedNodesV.elementAt(i));
		}
      }
      return numFound;
    }

  public int findAppearanceInTreeTable(IMANComponent refComp,
	  Vector matchedLines, boolean select)
  {
    return findMatchedLinesAndNodesInTreeTable(refComp, matchedLines, null,
    	select);
  }
  

   public int findAbsOccInTreeTable(String refGid, Vector matchedLines,
		   boolean select)
   {
      int numFound = 0;        
      IMANComponentIDCLine[] foundLines = null;
          
      // An empty or null id finds nothing and returns 0 without searching.
      if(refGid == null || (refGid.length() == 0))
        return numFound;
      
      try
      {
		IMANComponentIDCWindow idcw = getIDCWindow();
		// no window, no lines, no match
		if (idcw == null)
			foundLines = null;
		else
			foundLines = idcw.findLinesWithAbsOccID(refGid); 
      }
      catch(IMANException ie)
      {
        foundLines = null;
      }

      if ((foundLines != null) && (foundLines.length != 0))
      {
        numFound = foundLines.length;
        
        if (matchedLines != null)
		{
			for (int i = 0; i < foundLines.length; i++)
		    	matchedLines.add(foundLines[i]);
        }
        
		// show lines will highlight and motion as required
		showNodesForLines(foundLines, select, false);
      }

      return numFound;
   }
   
   /*
    * Not applicable to IDC lines; always returns null.
    */
   
   public IMANComponentBOMLine getBOMRoot()
   {
	   return null;
   }
   
	/*
	 * Not applicable to IDC lines; always returns null.
	 */
	    
	public IMANComponentBOMWindow getBOMWindow() throws IMANException
	{
		return null;
	}
	
	/*
	 * Not applicable to IDC lines; always returns null.
	 */
	
	public BOMLineNode getRootBOMLineNode()
	{
		return null;
	}
	
	public void loadProductViewDataset(IMANComponentDataset dataset)
	{
		IDCBOMLineNode root = getRootIDCBOMLineNode();
		if (loadListener != null && root != null
			&& loadListener instanceof BOMLineViewer)
		{
			// list of absOcc uids to be loaded
			Vector productViewLoadList = new Vector();
			// list of non displayed node also in product view file
			Vector alreadyInVisList = new Vector();
			ProductViewDatasetHelper.getVisibleLineList(root.getIDCLine(),
				alreadyInVisList);
			ProductViewDatasetHelper.getAbsOccUidList(productViewLoadList,
				alreadyInVisList);

			BOMLineViewer loadListenerHere = (BOMLineViewer) this.loadListener;
			
			int localGroupId = loadListenerHere.getTableIndex();
			boolean groupOpen = false;

			// The order matters here. The viewer is made ready, every rendering is blanked, all
			// parts are unloaded, and the leaf lines named in the product view file are loaded.
			// Only after the group ends is the view file merged.
			try
			{
			    // wait for viewer to be ready
			    loadListenerHere.getJtViewer().waitUntilReady();
	
			    // start the grouping process
			    loadListenerHere.startGroup(localGroupId);
			    groupOpen = true;
	
			    // first blank all rendering to start
			    loadListenerHere.blankAll();
	
			    // unload all parts we can't see
			    loadListenerHere.unloadAllParts();
	
			    // begin product view load to visibleNodes:
			    visibleProductViewLoadHelper(root, productViewLoadList,
				    loadListenerHere);
	
			    // end the group
			    loadListenerHere.endGroup(localGroupId);
			    groupOpen = false;
			    
			    if (loadListener instanceof BOMLineViewer) 
				{
					//retrieve the product view file
					File viewFile = ProductViewDatasetHelper.getPVViewFile(dataset);
				
					if(viewFile != null)
						loadListenerHere.mergeProductView(viewFile.getAbsolutePath());
				}
				
			    // after the load, expand one node to fill screen...
			    expandBelow(root);
			}
			catch (Exception e)
			{
			    if (groupOpen)
			        loadListener.endGroup(localGroupId);
			    e.printStackTrace();
			    MessageBox.post(e);
			}
		}
	}
	

		private void addChildrenNodes(IDCBOMLineNode root, HashMap map){
			String uid = root.getAOUIDString();
			
			// Traversal is pre-order, so for a uid shared by several nodes, the first one reached
			// keeps the map entry.
			if(uid != null && !map.containsKey(uid)){
				map.put(uid, root);
			}
			
			Iterator childIte = root.allChildrenIterator(false);
			
			while(childIte.hasNext()){
				IDCBOMLineNode child = (IDCBOMLineNode)childIte.next();
				
				addChildrenNodes(child, map);
			}
			
		}

   private void visibleProductViewLoadHelper(IDCBOMLineNode root, Vector uids,
   		BOMLineViewer loadListenerHere){
		// if no visible lines, return...
		if(uids == null)
			return;
		
		// The map is created once and reused. Each call refills it with the nodes under root.
		if(ao2BMap == null)
			ao2BMap = new HashMap();
		else
			ao2BMap.clear();
		
		
		addChildrenNodes(root, ao2BMap);
		
		for(int i = 0; i < uids.size(); i++){
			String aouid = (String)uids.elementAt(i);

			if (!ao2BMap.containsKey(aouid)) {
				continue;
			}
			IDCBOMLineNode node = (IDCBOMLineNode)ao2BMap.get(aouid);
			// Only leaf nodes are loaded. A uid with no node in the tree is skipped.
			if(node.isLeaf())
				loadListenerHere.load(node, true);
		}                  	
	}

	/**
     * Method ensureNodeIsVisible.
     * @param node
     * @return TreeTableNode
     */
    public TreeTableNode ensureNodeIsVisible(TreeTableNode node)
    {
        TreeTableModel model = getTreeTableModel();
        TreeTableNode root = (TreeTableNode) model.getRoot();
        
        // make sure root is expanded
        expandNode(root);
        // make sure all parents of this node are visible
        Stack parentStack = new Stack();
        // Ancestors are collected from the bottom up and popped from the top down. Each parent's
        // children are therefore loaded before those of the lines below it.
        TreeTableNode parentToExpand = (TreeTableNode)node.getParent();
        TreeTableNode parent = parentToExpand;
        
        while( parent != null && parent != root && parent instanceof IDCBOMLineNode)
        {
        	parentStack.push(parent);
        	parent = (TreeTableNode)parent.getParent();
        }
          
        // now expand each parent from top down.
        while(!parentStack.isEmpty())
        {
            IDCBOMLineNode myParent = (IDCBOMLineNode) parentStack.pop();
            myParent.loadChildren();
        }
        // now make sure our parent is expanded to show node
        if( parentToExpand != null )
            expandNode(parentToExpand);
        
        return node;
        
    }


		
    /*
     * Sets the stop lines for a BOM compare on the root line's type.
     */
    
    protected boolean bomCompareSetStopLines(Vector nodesForStopLines)
    {
    	boolean setupSucceed = true;
    	
    	IMANComponentIDCLine idcRootLine = getRoot();
        
        try
        {
        	IMANComponentIDCLine[] stopLines =
        		new IMANComponentIDCLine[nodesForStopLines.size()];

        	// An empty vector passes an empty stop-line array. Any exception, including a missing
        	// root line, returns false after it is reported.
        	if (nodesForStopLines != null && nodesForStopLines.size() >= 1) 
        	{
        		stopLines = new IMANComponentIDCLine[nodesForStopLines.size()];
        		for (int i = 0; i < nodesForStopLines.size(); i++)
        		{
        			stopLines[i] = ((IDCBOMLineNode)nodesForStopLines.elementAt(i))
        								.getIDCLine();
        		}
        	}
        	else
        	{
        		stopLines = new IMANComponentIDCLine[0];
        	}
        	IMANComponentIDCLineType lineTypeComponent = 
        		(IMANComponentIDCLineType)idcRootLine.getTypeComponent();
        	lineTypeComponent.bomCompareSetStopLines(idcRootLine, stopLines);
        }
        catch (Exception e)
        {
        	setupSucceed = false;
        	e.printStackTrace();
			MessageBox.post(e);
		}
        
        return setupSucceed;
    }
    
    /*
     * Marks whether the displayed lines come from the BOM writer.
     */
    
    public void setBOMWriterPlmxml(boolean linesAreFromBOMWriter)
    {
    	this.linesAreFromBOMWriter = linesAreFromBOMWriter;
    }

	/**
	 * Guards rowToMakeVisible, which is shared between the selection listener and the Runnable it
	 * posts. The value -1 means no scroll request is pending.
	 */
	private Object makeVisibleLock = new Object();
	private int rowToMakeVisible = -1;

	private HashMap ao2BMap = null;

}
