package com.velnerix.cme.usage;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.cc.CCUsagePopupMenu;
import com.velnerix.cme.common.AbstractCMEApplicationMenuBar;
import com.velnerix.cme.common.AbstractCMEApplicationToolBar;
import com.velnerix.cme.idc.IDCBOMLineNode;
import com.velnerix.cme.idc.IDCBOMTreeTableModel;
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
import com.velnerix.iman.kernel.IMANComponentDesignProxy;
import com.velnerix.iman.kernel.IMANComponentIDCLine;
import com.velnerix.iman.kernel.IMANComponentIDCLineType;
import com.velnerix.iman.kernel.IMANComponentIDCWindow;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentLOAProxy;
import com.velnerix.iman.kernel.IMANComponentLOUProxy;
import com.velnerix.iman.kernel.IMANComponentPartOcc;
import com.velnerix.iman.kernel.IMANComponentPositionDesignatorProxy;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentSubUsageProxy;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.popupmenu.AbstractIMANComponentPopupMenu;
import com.velnerix.iman.popupmenu.IMANComponentFolderPopupMenu;
import com.velnerix.iman.popupmenu.IMANComponentPopupMenu;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTableTreeSelectionModel;
import com.velnerix.iman.pse.treetable.ExpansionCompleteListener;
import com.velnerix.iman.pse.treetable.JTreeTable;
import com.velnerix.iman.pse.treetable.JTreeTableHeader;
import com.velnerix.iman.pse.treetable.StateChangeListener;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.iman.pse.treetable.TreeTableTreeSelectionModel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Timing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import javax.swing.AbstractButton;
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
 * This class represents and provides additional functionality for the GUI representation of a Usage Line
 * 
 */
public class UsageTreeTable extends AbstractViewableTreeTable
		implements 
			TreeSelectionListener, 
			ExpansionCompleteListener, 
			TableColumnCustomizationListener {
	/**
	 * The attached viewer. While it is null, expand, collapse and unload are not passed on.
	 */
	protected AbstractBOMTreeViewPanel loadListener = null;
	
	public static final int HIT_HIDDEN_PARENT_ICON = 6;
	
    private IMANSession session = null;
    private int nextModelIndex = 0;
    protected String prefNameKey = null; 
    protected String prefWidthKey = null;
    protected String storedColumns[];
    protected String storedColumnWidths[]; 
    private Registry reg;
    
    /**
     * Maps values of the line background colour property to <code>Color</code> objects.
     */
    public Dictionary bgColours = null;
    
    private boolean linesAreFromBOMWriter = false;
    final String bgColorProp = "idcline_bg_colour_int_as_str";
    
    public void refreshLineBgColors(){
    	IMANComponent lineComp;
    	// Clearing the cached colour property on every loaded line makes the next getBackground
    	// read the current value from the line.
    	Iterator iter = ((UsageTreeTableModel) getTreeTableModel()).loadedLinesIterator();
    	while(iter.hasNext()){
    		Object aLine = iter.next();
    	    if( aLine != null && aLine instanceof IMANComponent){
    	    	lineComp = (IMANComponent)aLine;
    	    	lineComp.clearCache(bgColorProp);
    	    }
    	}
    	super.refreshLineBgColors();
    }
    /**
     * Constructor.
     * 
     * @param   session   The current IMANSession.
     */
    public UsageTreeTable(IMANSession session) {
    	initialize(session);
    	loadColumnPreferenceValue(null, null);
    	setTreeCellRenderer();
    }    
    
    /**
     * The criteria are stored before initialize, which chooses the model from them.
     */
    public UsageTreeTable(IMANSession session, String searchCriteriaNames[], String searchCriteriaValues[]) {
    	this.searchCriteriaNames = searchCriteriaNames;
        this.searchCriteriaValues = searchCriteriaValues; 
    	initialize(session);
    	loadColumnPreferenceValue(null, null);
    	setTreeCellRenderer();
    }    
    
    /**
     * Performs the common initialization for the object.
     * Called from the constructors.
     */
    protected void initialize(IMANSession session) {
        this.session = session;
        // Columns come only from addColumns, never from the model. The columns that already exist
        // are registered below so the model maps each identifier to its model index.
        setAutoCreateColumnsFromModel(false);
        
        if (this.reg==null)
            this.reg = Registry.getRegistry(this);
        
        // The search criteria must be set before this call, as the second constructor does, to get
        // the searching model.
        if(this.searchCriteriaNames != null && this.searchCriteriaValues != null)
        	this.setModel(new UsageTreeTableModel(searchCriteriaNames, searchCriteriaValues)); 
        else
        	this.setModel(new UsageTreeTableModel());
        this.setRootVisible(false);
        
        //make sure and add the original columns to the custom table model
        TableColumn tempCol;
        Enumeration oldColumns = getColumnModel().getColumns();
        while(oldColumns.hasMoreElements())
        {
            tempCol = (TableColumn)oldColumns.nextElement();
            getTreeTableModel().setPropertyForIndex(tempCol.getIdentifier(), tempCol.getModelIndex());
        }
        
        ViewerSelectionModel vsm = getViewerSelectionModel();
        // Tree selection changes go to the viewer selection model as well as to this table.
        vsm.addViewerSelectionListener((BOMTreeTableTreeSelectionModel) getTreeSelectionModel());
        this.addTreeSelectionListener(vsm);
        
        ((UsageTreeTableModel)getTreeTableModel()).addExpansionCompleteListener(this);        
        this.addTreeSelectionListener(this);
        ((UsageTreeTableModel)getTreeTableModel()).setUsageTreeTable(this);
    }
    
    protected void loadColumnPreferenceValue(String prefNameKey, String prefWidthKey)
    {
        try {            
            IMANPreferenceService prefServ = session.getPreferenceService();
            // A null key selects the default usage column preference. A failure is printed, and
            // the table keeps whatever columns were already added.
            if (prefNameKey == null)
                this.prefNameKey = "LineOfUsage_ColumnsShownPref";
            else
                this.prefNameKey = prefNameKey;
            if (prefWidthKey == null)
                this.prefWidthKey = "LineOfUsage_ShownColumnWidthsPref";
            else
                this.prefWidthKey = prefWidthKey;
                        
            storedColumns = prefServ.getStringArray(IMANPreferenceService.IMAN_preference_all,this.prefNameKey);
            storedColumnWidths = prefServ.getStringArray(IMANPreferenceService.IMAN_preference_all,this.prefWidthKey);
            addColumns(storedColumns, storedColumnWidths);         
        } catch (Exception ex) {
        	ex.printStackTrace();
        }        
    }
    
    protected void addColumns(String[] columns, String[] widths ){
        String[] properties = null;
        TableColumn tempCol;
        int width;
        
        properties = new String[columns.length];
        
        for(int ii=0; ii<columns.length; ii++)
        {
            properties[ii] = ((UsageTreeTableModel)getTreeTableModel()).getActualProperties(columns[ii]);
        }
        
        // headers is indexed in step with columns. Null means the text service failed, and the
        // property names are shown instead.
        String headers[] = getColumnHeaders(columns);
        int charWidth = getAverageCharWidth();
                
        //add all the appropriate columns in the desired order
        for(int ii=0; ii<properties.length; ii++)
        {
            // nextModelIndex only grows, so each added column gets a model index no earlier column
            // used, even after columns are removed.
            tempCol = new TableColumn(nextModelIndex++);
            //get the proper header name, or just use the property name as a default if none found
            if (headers == null)
                tempCol.setHeaderValue(properties[ii]);
            else
                tempCol.setHeaderValue(headers[ii]);
            tempCol.setIdentifier(columns[ii]);            
            
            //make sure we don't fail b/c there is nothing for this property name in the cols width string array;
            //the last width is used in that case
            if (widths == null || widths.length == 0)
                width = 15;
            else
                width = Integer.parseInt((ii >= widths.length || widths[ii] == null) ? widths[widths.length-1] : widths[ii]);
            
            tempCol.setWidth(width * charWidth);
            tempCol.setPreferredWidth(width * charWidth);            
            getColumnModel().addColumn(tempCol);
            
            // The model maps the resolved property, not the column identifier, to the new model
            // index.
            if (getTreeTableModel() != null)
            	getTreeTableModel().setPropertyForIndex(properties[ii],tempCol.getModelIndex());
        }                    
    }

    /**
     * TreeSelectionListener implementation
     */
    public void valueChanged(TreeSelectionEvent tse) {
        // tse.getPaths() holds both added and removed paths; isPathSelected keeps only those still
        // selected, so lowestRow is the topmost of the newly selected rows.
        TreePath[] paths = tse.getPaths();
        
        TreeSelectionModel tsm = getTreeSelectionModel();
    
        int lowestRow = Integer.MAX_VALUE;
        for (int ii = 0; ii < paths.length; ii++) {
            if (tsm.isPathSelected(paths[ii])) {
                int row = tree.getRowForPath(paths[ii]);
                
                if (row < lowestRow)
                    lowestRow = row;
            }
        }
        
        if (lowestRow != Integer.MAX_VALUE) {
            synchronized (makeVisibleLock) {
                // Only one invokeLater is pending at a time. While rowToMakeVisible holds a row,
                // later events just overwrite it, so a burst of selection changes scrolls once, to
                // the last row stored.
                if (rowToMakeVisible == -1) 
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            int row;
                            // The row is read and reset under the lock, so a change arriving after
                            // this point posts a fresh runnable instead of being lost.
                            synchronized (makeVisibleLock) {
                                row = rowToMakeVisible;
                                rowToMakeVisible = -1;
                            }
                            ensureRowIsVisible(row);
                        }
                    });     
                
                rowToMakeVisible = lowestRow;
            }
        }
    }
    
    private Object makeVisibleLock = new Object();
    private int rowToMakeVisible = -1;
    
    protected String[] getColumnHeaders(String[] columnNames)
    {
        String[] retVal;
        try {
            retVal = session.getTextService().getTextValues(columnNames);
        } catch (IMANException ex) {
            //no big deal, we will just use the property name as the column header
            retVal = null;
        }        
        return retVal;
    }
    
    /**
     * Gets the current <tt>IMANSession</tt>.
     * 
     * @return The current <tt>IMANSession</tt>.
     */
    public IMANSession getSession() {
        return session;
    }
    
    public TreeTableNode getVisibleNode(TreeTableNode theNode) {
        return isVisible(theNode) ? theNode : null;
    }
    
    /**
     * Does the root node management including: adding the root node to the model and the 
     * appropriate listeners. The root node becomes the first child of the invisible "root"
     * supplied by the model.
     *
     * @param rootComp     The root component's AIFComponentContext
     */
    public void setRoot(AIFComponentContext rootComp) {
        UsageTreeTableModel model = (UsageTreeTableModel) getTreeTableModel();
        UsageLineNode usageLineNode = model.createNode(rootComp);
        model.addRoot(usageLineNode);
        
        model.addStateChangeListener(new StateChangeListener() {
        	public void stateChanged(TreeTableNode node, boolean expanded) {
                // These codes drive StateChangeOperation: 1 expanded, 3 collapsed, 2 unload.
                // Nothing is queued while no viewer is attached.
                if (node instanceof UsageLineNode && loadListener != null)
                    session.queueOperation(new StateChangeOperation((UsageLineNode) node, expanded ? 1 : 3));   	            	
        	}
            public void unloadThisNode(TreeTableNode node) {
            	if (node instanceof UsageLineNode && loadListener != null)
                    session.queueOperation(new StateChangeOperation((UsageLineNode) node, 2));     	            	
        	   	
            }
       });
        
        // The invisible model root is expanded first so the new root line has a row before it is
        // expanded itself.
        expandNode((TreeTableNode) model.getRoot());
        
        expandNode(usageLineNode);
    }
       
    /**
     * Gets the <tt>AIFComponectContext</tt> at the root of the tree maintained by this
     * <tt>UsageTreeTable</tt>.
     *
     * @return The <tt>AIFComponectContext</tt> at the root of the tree maintained by this
     * <tt>UsageTreeTable</tt>, or <tt>null</tt> if the tree is empty
     */ 
    public AIFComponentContext getRoot() {
        UsageLineNode nd = getRootUsageLineNode();
        return nd == null ? null : nd.getUsageLineCtx();
    } 
    
    /**
     * 	Returns the root Node of the graphic. 
     */
    public AbstractViewableNode getRootNode() {
    	return getRootUsageLineNode();
    }
    
    /**
     * Gets the <tt>UsageLineNode</tt> at the root of the tree maintained by this
     * <tt>UsageTreeTable</tt>.
     *
     * @return The <tt>UsageLineNode</tt> at the root of the tree maintained by this
     * <tt>UsageTreeTable</tt>, or <tt>null</tt> if the tree is empty
     */ 
    public UsageLineNode getRootUsageLineNode() {
        UsageTreeTableModel model = (UsageTreeTableModel) getTreeTableModel();
        
        // The displayed root is the first child of the model's invisible root. A root with no
        // children gives null.
        return (model == null || ((TreeTableNode) model.getRoot()).getChildCount() == 0) ? null :
            (UsageLineNode) model.getRoot(0);        
    }
    
    /**
     *  Returns the selected lines as UsageLine objects.
     */
    public IMANComponent[] getSelectedUsageLines() {
        TreeTableNode[] nodes = getSelectedNodes(UsageLineNode.class);
        IMANComponent[] ret = new IMANComponent[nodes.length];
        
        for (int ii = 0; ii < nodes.length; ii++)
            ret[ii] = ((UsageLineNode) nodes[ii]).getUsageLineComp();
        
        return ret;
    }
    
    /**
     * Returns the contexts of the selected lines.
     */
    public AIFComponentContext[] getSelectedUsageCtx() {
        TreeTableNode[] nodes = getSelectedNodes(UsageLineNode.class);
        AIFComponentContext[] ret = new AIFComponentContext[nodes.length];
        
        for (int ii = 0; ii < nodes.length; ii++)
            ret[ii] = ((UsageLineNode) nodes[ii]).getUsageLineCtx();
        
        return ret;
    }
    
    /**
     * Removes the root node for <code>rootComp</code>.
     *
     * @param rootComp     The root node's AIFComponentContext
     */
    public void removeRootNode(AIFComponentContext rootComp) {
        UsageTreeTableModel model = (UsageTreeTableModel) getTreeTableModel();
        TreeTableNode rootNode = (TreeTableNode) model.getRoot();
        
        TreeTableNode usageLineNode = model.getNode(rootComp);
        
        if (usageLineNode != null) {
            int index = rootNode.getIndex(usageLineNode);
            // The steps run in this order: clear the selection, unload the viewer's parts, drop
            // the subtree's nodes from the model's node cache, detach, then notify. index is taken
            // before removal because the removal event reports the old position.
            if (index >= 0) {
                // clear the selection
                getSelectionModel().clearSelection();
                
                // remove the visible representation from the screen
                if (loadListener != null)
                	loadListener.unloadAllParts();
                	
                // remove all the other children of this node from the node cache
                for (Iterator iter = usageLineNode.depthFirstIterator(); iter.hasNext();) {
                    TreeTableNode node = (TreeTableNode) iter.next();
                    
                    if (node instanceof UsageLineNode)
                        model.removeNode(((UsageLineNode) node).getUsageLineCtx());
                }                 
                
                // remove the node from its parent
                rootNode.remove(index);

                // fire the visual notification
                model.fireTreeNodesRemoved(model, rootNode.getPath(), new int[] { index }, 
                    new Object[] { usageLineNode });
            }
        }           
    }
       
    protected TreeTableTreeSelectionModel createTreeSelectionModel() {
        return new BOMTreeTableTreeSelectionModel(this, getViewerSelectionModel());
    }            
    
    // Handles left presses on the state icon and the hidden parent icon before
    // the generic mouse processing.
    protected void processMouseEvent(MouseEvent e) {
        // Only left presses inside the first column's cell are intercepted. pt is made relative to
        // that cell before the hit test.
        if (e.getID() == MouseEvent.MOUSE_PRESSED && SwingUtilities.isLeftMouseButton(e)) {
        	Point pt = new Point(e.getX(), e.getY());
        	int row = rowAtPoint(pt);
        	Rectangle rect = getCellRect(row, 0, true);
        	
        	if (rect.contains(pt)) {
        		pt.x -= rect.x;
        		JTreeTable.HitResult res = hitTest(pt);
        		int hit = res.getHit();
        		TreeTableNode node = res.getNode();
        		
        		// Hit codes come from the renderer's hitTest: 2 is the state icon and
        		// HIT_HIDDEN_PARENT_ICON is the node icon. Both are consumed here. Any other hit
        		// except 5 is forwarded to the tree at cell-relative coordinates.
        		if (hit == 2) {
        			// pass it to the state icon
        			node.stateIconClicked();                
        			// reset menu selection
        			MenuSelectionManager.defaultManager().clearSelectedPath();
        			interceptedMouseEvent = true;
        		} else if (hit == HIT_HIDDEN_PARENT_ICON) {
        			// reset menu selection
        			MenuSelectionManager.defaultManager().clearSelectedPath();
        			interceptedMouseEvent = true;
        		} else if (hit != 5) {     
        			// forward the event to the tree
        			MouseEvent copy = 
        				new MouseEvent(tree, e.getID(), e.getWhen(), e.getModifiers(), e.getX() - rect.x, e.getY(), e.getClickCount(), e.isPopupTrigger());                     
        			// reset menu selection
        			MenuSelectionManager.defaultManager().clearSelectedPath();
        			try {
        				// treeMouseEventRow holds the row only while the tree handles the copy,
        				// and it is reset even if dispatch throws.
        				treeMouseEventRow = row;
        				tree.dispatchEvent(copy);
        			}
        			finally { treeMouseEventRow = -1; }
        			interceptedMouseEvent = true;
        		} 
        	}
        }
        // Generic processing runs for every event, intercepted or not, inside one viewer selection
        // group. The finally block clears mouseEvent and interceptedMouseEvent so the next event
        // starts clean.
        try {
            // add Viewer selection group
            viewerSelectionModel.startGroup();
            this.mouseEvent = e;
            genericProcessMouseEvent(e);
            // cutAction is enabled after every mouse event.
            setMenuAndToolBarElementStatus("cutAction",true);
        }
        finally {
            this.mouseEvent = null;
            interceptedMouseEvent = false;
            viewerSelectionModel.endGroup();
        }
    }
    
    private void setMenuAndToolBarElementStatus(final String action, final boolean enable) {
    	final AbstractAIFUIApplication app  = session.getCurrentApplication();
    	
    	Runnable r = new Runnable() {
    		public void run() {
        		JMenuItem mi = 
        			((AbstractCMEApplicationMenuBar) app.getApplicationMenuBar())
        				.findMenuItem(action);

        		if (mi != null)
        			mi.setEnabled(enable);
        		
        		AbstractButton b = 
        			((AbstractCMEApplicationToolBar) app.getApplicationToolBar())
        				.findButton(action);
        		if (b != null)
        			b.setEnabled(enable);
    		} 
    	};

    	// Menu and toolbar state is changed on the event dispatch thread, immediately if already
    	// on it. The application's bars must be the CME types.
    	if (SwingUtilities.isEventDispatchThread())
    		r.run();
    	else
    		SwingUtilities.invokeLater(r);
    }
    
	public InterfaceAIFComponent[] getSelectedComponents(){
		return getSelectedUsageLines();
	}
	
	public AIFComponentContext[] getSelectedComponentCtx(){
		return getSelectedUsageCtx();
	}
	
    public AbstractViewableNode[] getSelectedViewable() {
    	TreeTableNode[] nodes = getSelectedNodes(AbstractViewableNode.class); 
    	
    	AbstractViewableNode[] ret = new AbstractViewableNode[nodes.length];
        for (int ii = 0; ii < nodes.length; ii++)
            ret[ii] = (AbstractViewableNode) nodes[ii];
        
        return ret;
    }
    
    /**
     * Makes visible the nodes representing the given lines.
     *
     * @param   theLines    The contexts describing the lines to find.
     * @param   highlight   Whether the found nodes are added to the viewer selection.
     */
    protected void showNodesForLines(final AIFComponentContext[] theLines, final boolean highlight) {
        try {
            session.queueOperation(new AbstractAIFOperation() {
                public void executeOperation() {
                    ViewerSelectionModel vsm = null;
                    
                    if (highlight) {
                        vsm = getViewerSelectionModel();
                    
                        vsm.startGroup();
                    }
                    
                    // Lines without a node are skipped and nothing is created for them, unlike the
                    // IDC line loader.
                    for(int j=0; j<theLines.length; j++)
                    {
                        UsageLineNode aNode = null;
                        aNode = getNode(theLines[j]);
                        if(aNode != null){
                            ensureNodeIsVisible(aNode);
                            if(vsm != null)                      
                                vsm.add(aNode);
                        }
                    }
                    if(vsm != null)                  
                        vsm.endGroup();

                }                
             });
        } catch (Exception ex) {
        	ex.printStackTrace();
    		MessageBox.post(ex);
        }                
    }
	
    /**
     * Get the parent line for a specified line. 
     *
     * @param childComp     The context of the specified line
     */ 
    public AIFComponentContext getParentComp(AIFComponentContext childComp ){
        AIFComponentContext parentCtx = null;
    	UsageLineNode theNode = (UsageLineNode)((UsageTreeTableModel)model).getNode(childComp);
    	UsageLineNode tempNode;
    	// Null when the line has no node or its parent is not a UsageLineNode, as for the root
    	// line.
    	if ((theNode != null ) && ((theNode.getParent() instanceof UsageLineNode))){    		
    		tempNode = (UsageLineNode)theNode.getParent();
    		if (tempNode != null){
        		parentCtx = tempNode.getUsageLineCtx();
    		}
    	}
    	return parentCtx;
    }
    
    /**
     * Get the node for a specified line. 
     *
     * @param childComp     The context of the specified line
     */ 
    public UsageLineNode getNode(AIFComponentContext childComp ){
    	UsageLineNode theNode = (UsageLineNode)((UsageTreeTableModel)model).getNode(childComp);
    	if (theNode != null ) {
    		return theNode;
    	}
    	else
    		return null;
    }
    
    
    /**
     * Gets the viewer attached to this component.
     * @return viewer in use.
     */
    public AbstractBOMTreeViewPanel getViewer() {
		return loadListener;
	}
    
    /**
     * Sets the viewer attached to this component.
     * @param value viewer to use.
     */
	public void setViewer(AbstractBOMTreeViewPanel value) {
		loadListener = value;
	}
    
    /**
     * Return the current ViewerSelectionModel instance.
     * @return current ViewerSelectionModel instance.
     */
    public ViewerSelectionModel getViewerSelectionModel() {
        // Created on first use and then shared by initialize, the mouse handling and the
        // highlighting loads.
        if (viewerSelectionModel == null)
            viewerSelectionModel = new ViewerSelectionModel(this);
        
        return viewerSelectionModel;
    }

    public void expansionComplete(TreeTableNode node) {
        expandNode(node);
    }

    /**
     * This method will insert 1+ columns in New Indexes Starting at the flag location. Thus, an
     * action group needs to take place with remove/insert to move a column to a new location.
     * @param index New index to start at.
     * @param propNames names of columns desired to add/insert.
     */
    public void insertColumnAction(int index, String[] propNames) {
        // New columns are appended at the end, then moved one by one into place. For example, with
        // 5 columns, inserting 2 at index 1 adds them at 5 and 6, moves 5 to 1, then 6 to 2. An
        // index of -1 leaves them at the end.
        int columnIndex = this.getColumnModel().getColumnCount();
        
        this.addColumns(propNames, null);
        
        if (index > -1) {
            int i = index;
            while (i < (index + propNames.length))
            {
                this.getColumnModel().moveColumn(columnIndex, i);
                columnIndex++;
                i++;
            }
        }
        saveChangesToPrefs();
    }
    
    /**
     * Removes the column at the given index and saves the column preferences.
     * @param index index of the column to remove.
     */
    public void removeColumnAction(int index) {
        // index is a view position in the header's column model. This does not change the property
        // mappings held by the tree table model.
        TableColumnModel tcm = getTableHeader().getColumnModel();
        TableColumn tc = tcm.getColumn(index);
        tcm.removeColumn(tc);
        saveChangesToPrefs();
    }
    
    /**
     * This method does the Default implementation of a JTableHeader.
     *
     * @return JTableHeader
     */
    protected JTableHeader createDefaultTableHeader() {
        return new JTreeTableHeader(columnModel) {
            protected void postCustomizationMenu(int theX, int theY, int theMenuRow) 
            {
            	TableColumnCustomizationPopupMenu theMenu = 
                	new TableColumnCustomizationPopupMenu(session, "LOUProxy", true, true);
                theMenu.addTableColumnCustomizationListener(UsageTreeTable.this);
                
                JMenuItem item = new JMenuItem(reg.getString("restoreDefaultOrder.TITLE"));
                theMenu.add(item);
                
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        ((JTreeTableHeader)getTableHeader()).setSortOrder(-1, false);
                    }
                }); 

                theMenu.show(this, theX, getColumnModel().getColumnCount(), theY, theMenuRow);
            }
            
            protected void moveFinished()
            {
                saveChangesToPrefs();
            }
        };
    }
    
    /**
     * This method will update the Preferences. Used to auto update the column preferences
     * if they change.
     */
    protected void saveChangesToPrefs()
    {
        // This runs as a queued session operation, so the column model is read when the operation
        // runs, not when the change happened.
        session.queueOperation(new AbstractAIFOperation(
                reg.getString("saveTreeTablePreference"))
        {
            public void executeOperation()
            {
                DefaultTableColumnModel theColModel = 
                    (DefaultTableColumnModel) getColumnModel();

                getTreeTableModel();
                TableColumn tempCol;
                String[] columns;
                String[] widths;
                int total = theColModel.getColumnCount();
                columns = new String[total];
                widths = new String[total];
                int maxCharWidth = getAverageCharWidth();
                
                // shouldDisplay is true when the layout differs from what was last stored: a
                // different count, or a different identifier or width at any position. Only then
                // are both preferences written.
                boolean shouldDisplay = (total != storedColumns.length);
                for (int ii=0;ii<total;ii++)
                {
                    tempCol = theColModel.getColumn(ii);
                    
                    // All columns are stored so that they may be reset to previous locations.
                    columns[ii] = (String)(tempCol.getIdentifier());
                                        
                    // true only if something was different - may save some clock cycles.
                    if (shouldDisplay == false)
                        shouldDisplay = (columns[ii].equals(storedColumns[ii]) == false);

                    // The stored width is pixels divided by the average character width,
                    // truncated. For example, 143 pixels at 7 per character saves "20", which
                    // reloads as 140.
                    widths[ii] = Integer.toString(tempCol.getWidth()/maxCharWidth);
                    
                    if (shouldDisplay == false)
                        shouldDisplay = (ii >= storedColumnWidths.length || widths[ii].equals(storedColumnWidths[ii]) == false);
                }
                
                try {
                    if (shouldDisplay) {
                        IMANPreferenceService prefServ = 
                            ((IMANSession)this.getSession()).getPreferenceService();                                       
                         
                        prefServ.setStringArray(IMANPreferenceService.IMAN_preference_all, prefNameKey, columns);
                        prefServ.setStringArray(IMANPreferenceService.IMAN_preference_all, prefWidthKey, widths);
                        // The stored arrays are replaced only after both writes succeed, so a
                        // failed write is tried again at the next save.
                        storedColumns = columns;
                        storedColumnWidths = widths;
                    }
                    
                } catch (Exception ex) {
                	ex.printStackTrace();
                    //no need to do anything special. We will just use the default preferences
                    //next time the table is opened.
                }
            }
        });
    }
    
    /**
     * Returns the popup menu.
     *
     * @param   node            The node under the mouse pointer.
     * @param   p_mouseRow      The row under the mouse pointer.
     *
     * @return  A <tt>JPopUpMenu</tt>
     */
    public JPopupMenu getPopupMenu(TreeTableNode node, int p_mouseRow) {
        AbstractIMANComponentPopupMenu popupMenu = null;
        TreePath treePath = node.getTreePath();
        TreeSelectionModel tsm = getTreeSelectionModel();

        
        String menuName = reg.getString("multiple.POPUP_MENU", null);
        
        // A click on an unselected line, or one made with no multiple-selection menu configured,
        // replaces the selection with that line. Otherwise the current selection is kept.
        if(!tsm.isPathSelected(treePath) || menuName == null) {
            tsm.setSelectionPath(treePath);
        }
        
        tsm.getSelectionPaths();
        TreePath[] paths = tsm.getSelectionPaths();
        IMANComponent comp = ((UsageLineNode)node).getComponent();
        
        // The menu type is chosen by the clicked line only but receives all selected lines. Every
        // selected path must end in a UsageLineNode.
        if (comp instanceof IMANComponentLOUProxy 
            || comp instanceof IMANComponentSubUsageProxy
            || comp instanceof IMANComponentPartOcc
            || comp instanceof IMANComponentPositionDesignatorProxy
            || comp instanceof IMANComponentLOAProxy) {
        	popupMenu = new CCUsagePopupMenu();
        } else {
        	if (comp instanceof IMANComponentPseudoFolder)
        		popupMenu = new IMANComponentFolderPopupMenu();
        	else
        		popupMenu = new IMANComponentPopupMenu();
        }
        
        if (popupMenu != null) {
        	AIFComponentContext[] selectedNodes = new AIFComponentContext[paths.length];
        	
        	for(int i=0; i<paths.length; i++) {
        			UsageLineNode tNode = (UsageLineNode)paths[i].getLastPathComponent();
        			selectedNodes[i] = new AIFComponentContext(null, 
        					tNode.getComponent(), null);
            	}
        	popupMenu.setComponents(selectedNodes);
        	}
        
        return popupMenu;
    }
    
    // takes the background of unselected lines from the colour map
    public Color getBackground(TreeTableNode node, boolean selected) {
        Color background = null;
        if (node instanceof UsageLineNode) {
            try {
                IMANComponent n = ((UsageLineNode)node).getUsageLineComp();

                // unselected lines take their colour from the map
                if (selected == false && bgColours != null) {
                    // Map keys are the property's string value. A value with no entry, a selected
                    // line or a missing map falls back to the inherited background. Exceptions are
                    // reported and also fall back.
                    background = (Color) bgColours.get(n.getProperty(bgColorProp));
                }
            } catch (Exception ex) {
            	ex.printStackTrace();
                MessageBox.post(ex);
            }
        }
        
        if (background == null)
            // no mapped colour, use parent's background
            background = super.getBackground(node, selected);
       
        return background;
    }
    
    /**
     * Sets the color map that will be used for coloring line backgrounds.
     * @param bgColours A <code>Dictionary</code> of <code>String</code> -> 
     *   <code>Color</code> mappings, or null to clear the map.
     */ 
    public void setBgColourMap(Dictionary bgColours) {
        if (bgColours == null) {
            this.bgColours = null;
            return;
        }
        
        this.bgColours = bgColours;
    }
    
    /**
     * 
     * Show lines in the TreeTable Display.  
     * 
     * @param lines  a Vector of AIFComponentContext objects.
     * 
     * @throws IMANException
     * 
     */ 
    protected void expandOutNodesForLines(Vector lines)
         throws com.velnerix.iman.kernel.IMANException {
         
        // A null vector throws, while an empty one queues an empty operation. Each element must be
        // an AIFComponentContext. The lines are shown without highlighting.
        if(lines  == null )
            throw new IMANException("empty list of lines passed to IDCBOMTreeTable.expandOutNodesForLines()");        
        
        AIFComponentContext[] anIDCs = new AIFComponentContext[lines.size()]; 
        
        for(int ii=0; ii<lines.size(); ii++){
            Object aLine = lines.elementAt(ii);
            if (!(aLine instanceof AIFComponentContext))
				throw new IMANException("Wrong type of lines passed to UsageTreeTable.expandOutNodesForLines()");
            anIDCs[ii] = (AIFComponentContext) aLine;
        }
        
        boolean select = false;        
        showNodesForLines(anIDCs, select);
    }

    public IMANComponentIDCWindow getIDCWindow() throws IMANException {
        AIFComponentContext root = getRoot();
        if(root == null)
            return null;

        // Only a root that is an IDC line has a window. Other roots and an empty tree give null.
        if( root.getComponent() instanceof IMANComponentIDCLine )
            return ((IMANComponentIDCLine)(root.getComponent())).window();
        else
            return null; // the root is not an IDC line, so no window.
    }

    public int findMatchedLinesAndNodesInTreeTable(IMANComponent   clientAbsOccORAPN, 
                                                   Vector          foundLines, 
                                                   Vector          foundNodes, 
                                                   boolean         select)
    {

        int numOfFoundLines = 0;        
        IMANComponentIDCLine theLines[] = null;
        
        //Getting all lines that match the absolute occurrence or APN
        try {
            IMANComponentIDCWindow idcWindow = getIDCWindow();
            if( idcWindow != null ){
            	theLines = idcWindow.findLinesWithAbsOccORAPN(clientAbsOccORAPN);
            }
        } catch (IMANException e) {
            theLines = null;
        }
        
        // Zero is returned when there is no IDC window, the lookup throws, or nothing matches.
        // foundLines and foundNodes are then left untouched.
        if (theLines == null || theLines.length == 0){
            return numOfFoundLines;
        } else if(foundLines != null){
            //save the matched lines
            for(int jj=0; jj<theLines.length; jj++){
                foundLines.add(theLines[jj]);
            }
        }
        
        // now show the found lines in tree table.
        Vector retNodes = showNodesForLines(theLines, select, true);
        // The count is the number of matched lines. It can exceed the nodes added to foundNodes
        // when a line gets no node.
        numOfFoundLines = theLines.length;
        if(foundNodes != null){
            //save the matched nodes
            for(int jj=0; jj<retNodes.size(); jj++){
                foundNodes.add(retNodes.elementAt(jj));
            }
        }
        return numOfFoundLines;
    }
    
    class LoadIDCLineToTreeTableOperation extends AbstractAIFOperation{
    	
    	private Vector retNodes;
    	
        private IMANComponentIDCLine theLines[];
        
        private boolean highlight;
        
        public LoadIDCLineToTreeTableOperation(IMANComponentIDCLine theLines[],boolean highlight){
        	super();
        	this.theLines = theLines;
        	this.highlight = highlight;
        	retNodes = new Vector();
        }
        
        public Vector returnNodes(){
        	return retNodes;
        }

        public void loadIDCLineToTreeTable() {

            ViewerSelectionModel vsm = null;
            
            if (highlight) {
                vsm = getViewerSelectionModel();
            
                vsm.startGroup();
            }
            
            for(int j=0; j<theLines.length; j++)
            {
                IDCBOMLineNode aNode = null;
                aNode = ensureNodeExists(theLines[j]);
                if(aNode != null){
                    ensureNodeIsVisible(aNode);
                    if(vsm != null)                      
                        vsm.add(aNode);
                    retNodes.add(aNode);
                }
            }
            
            
            if(vsm != null)                  
                vsm.endGroup();
        }
        
        
        public IDCBOMLineNode ensureNodeExists(IMANComponentIDCLine line){
            // An existing node ends the recursion. Otherwise the parent chain is created first,
            // outermost first, so each new node is inserted under a parent already in the tree.
            IDCBOMLineNode theNode = (IDCBOMLineNode)((IDCBOMTreeTableModel)model).getNode(line);
            
            if(theNode != null){
                return theNode;
            }
        
            try {
                IMANComponentIDCLine parentLine = line.parent();
                // A parentless line that has no node of its own cannot be attached. Neither can
                // any line below it, so null propagates down the recursion.
                if(parentLine == null){
                    return null;
                }
                final IDCBOMLineNode theParentNode = ensureNodeExists(parentLine);
                if(theParentNode == null){
                    // no parent node, so the line is not shown
                	return null;
                }
                theNode = new IDCBOMLineNode((IDCBOMTreeTableModel) model, line);
                final IDCBOMLineNode newNode = theNode;
                Runnable doLocateNode = new Runnable(){
                    public void run() {
                        // getInsertLocation picks the position among the parent's existing
                        // children.
                        theParentNode.insert(newNode, theParentNode.getInsertLocation(newNode));
                    }
                };
                Utilities.invokeNow(doLocateNode);
            } catch (Exception e) {
                e.printStackTrace();
            } 
        	return theNode;
        }

        public void executeOperation() {
            try {
                // Exceptions are only printed. retNodes then holds whatever nodes were collected
                // before the failure.
                Utilities.invokeNow( new Runnable() {public void run() {loadIDCLineToTreeTable();}});
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Show lines in the TreeTable Display. When <code>now</code> is true the lines are
     * loaded immediately, the nodes are highlighted and the found nodes are returned;
     * otherwise the load is queued and <code>highlight</code> decides the highlighting.
     */
    protected Vector showNodesForLines(final IMANComponentIDCLine[] theLines,
                                     final boolean highlight,boolean now)
    {
    	final boolean now2 = now;
    	Vector retNodes = new Vector();
    	
        try {        	
        	boolean highlse = highlight;
        	// An immediate load always highlights, whatever highlight says, so
        	// findMatchedLinesAndNodesInTreeTable always adds the found nodes to the viewer
        	// selection.
        	if(now2){
        		highlse = true;
        	}
        	LoadIDCLineToTreeTableOperation aNodeLoader = new LoadIDCLineToTreeTableOperation(theLines, highlse);
        	
        	if(now2){
        		aNodeLoader.executeOperation();
        		retNodes = aNodeLoader.returnNodes();
        	}
        	else{
        		// A queued load returns an empty vector. Its nodes appear only when the operation
        		// runs.
        		session.queueOperation(aNodeLoader);
        	}
        } catch (Exception ex) {
            ex.printStackTrace();
            MessageBox.post(ex);
        }         
        return retNodes;
    }
      
    /////////////////////////////////////////////////////////////////////////////////////
    public int findAppearanceInTreeTable(IMANComponent   clientComp, 
                                         Vector          foundLines, 
                                         boolean         select     ) {

        return findMatchedLinesAndNodesInTreeTable(clientComp, foundLines, null, select);        
        
    }
    
    /**
     * Collects the lines with the given absolute occurrence ID into <code>foundLines</code>.
     * The returned count is always 0.
     */ 
    public int findAbsOccInTreeTable(String absOccID, Vector foundLines, boolean select ) {

        int numOfFoundLines = 0;
        IMANComponentIDCLine theLines[] = null;

        if (absOccID == null || absOccID.length() == 0)
            return numOfFoundLines;
        
        //Getting all lines with the absolute occurrence ID
        try {
            IMANComponentIDCWindow idcWindow = getIDCWindow();
            if(idcWindow != null)
                theLines = idcWindow.findLinesWithAbsOccID(absOccID);
        } catch (IMANException e) {
            theLines = null;
        }
        
        // Matched lines go to foundLines but are not shown in the tree.
        if (theLines == null || theLines.length == 0) {
            return numOfFoundLines;
        } else if (foundLines != null) {
            //save the matched lines
            for (int jj=0; jj<theLines.length; jj++)
                foundLines.add(theLines[jj]);
        }
        
        return numOfFoundLines;
    }
    
	public IMANComponentBOMLine getBOMRoot() {
		return null;
	}

	public IMANComponentBOMWindow getBOMWindow()
			throws IMANException  {
		return null;
	}

    public BOMLineNode getRootBOMLineNode() {
        return null;
    }

    public TreeTableNode ensureNodeIsVisible(TreeTableNode node) {
        TreeTableNode rootNode = (TreeTableNode) getTreeTableModel().getRoot();
        expandNode(rootNode);
        Stack deepPath = new Stack();
        TreeTableNode parent = (TreeTableNode)node.getParent();
       	TreeTableNode parentOfParent = parent; 	
        // Walk up until a non-UsageLineNode or the root is reached. The topmost ancestor ends up
        // on top of the stack.
        while (parentOfParent != null && parentOfParent != rootNode && parentOfParent instanceof UsageLineNode) {
        	deepPath.push(parentOfParent);
            parentOfParent = (TreeTableNode)parentOfParent.getParent();
        }
        // Popping loads children outermost first, so each level exists before the level below it
        // is loaded.
        while (deepPath.isEmpty() == false)
        	((UsageLineNode)deepPath.pop()).loadChildren();
        // Only the direct parent is expanded here.
        if (parent != null)
        	expandNode(parent);
    	return node;
        
    }
    

    protected boolean bomCompareSetStopLines(Vector lines) {
       
        // The result is false only when an exception is caught. When the root's type is not an IDC
        // line type, nothing is set and true is returned. Each element must be a UsageLineNode
        // holding an IDC line, or the cast fails, is reported, and false is returned.
        boolean result=true;
        IMANComponent selComp=(IMANComponent)getRoot().getComponent();
        try {
        	
            IMANComponent[] aLines = new IMANComponent[lines.size()];
            if(lines != null){
            	if(lines.size()<1){
					aLines=new IMANComponentIDCLine[0];
            	}
            	else{
                	aLines = new IMANComponentIDCLine[lines.size()];
                	for(int j=0; j<lines.size(); j++){
                        UsageLineNode aNode = (UsageLineNode)lines.elementAt(j);
                		InterfaceAIFComponent anAIFComp = aNode.getUsageLineComp();
                		aLines[j] = (IMANComponent) anAIFComp;
                	}
            	}
            }
            
            IMANComponentType parentTypeObj = selComp.getTypeComponent();
            if (parentTypeObj instanceof IMANComponentIDCLineType){
                ((IMANComponentIDCLineType)parentTypeObj).bomCompareSetStopLines((IMANComponentIDCLine)selComp,(IMANComponentIDCLine[])aLines);
            }
            
            
            
        } catch (Exception ex) {
            result=false;
        	ex.printStackTrace();
            MessageBox.post(ex);
        }
	
    	return result;
    }
    public void setBOMWriterPlmxml(boolean linesAreFromBOMWriter) {
        this.linesAreFromBOMWriter = linesAreFromBOMWriter;
    }
    
    private UsagePanel usagepanel = null;
		 
	public void setUsagePanel(UsagePanel value) {
		usagepanel = value;
	}
	
	public UsagePanel getUsagePanel() {
		return usagepanel;
	}
	
	private String searchCriteriaNames[] = null;
    private String searchCriteriaValues[] = null;   
    
    /**
     * Whether the unconfigured variant state is shown.
     */
    private boolean isShowUnconfigVarState = false;
    
   /**
     * This method sets the isShowUnconfigVarState variable and passes it to the model.
     */
    public void setShowUnconfigVarState(boolean newValue)
    {
    	this.isShowUnconfigVarState = newValue;
    	((UsageTreeTableModel)getTreeTableModel()).setShowUnconfigVarState(newValue);
    }
    
    private void setTreeCellRenderer() {
		this.setTreeCellRenderer(new JTreeTable.TreeTableTreeCellRenderer(this) {
			public int hitTest(JTree tree, TreeTableNode node, int distFromLeft) {
				Icon nodeIcon = node.getIcon(); 
				Icon stateIcon = node.getStateIcon();
					
				// Distances are in pixels from the left of the cell: the state icon, a 4-pixel
				// gap, then the node icon. With 16-pixel icons, 0-15 gives 2, 16-19 gives 0, 20-35
				// gives HIT_HIDDEN_PARENT_ICON, and anything beyond gives 3. Without a state icon,
				// the node icon starts at 0.
				if (stateIcon != null) {
					distFromLeft -= stateIcon.getIconWidth(); 
							
					if (distFromLeft < 0)
						return 2;
							
					if (nodeIcon != null) {
						distFromLeft -= 4;	// gap between the state icon and the node icon
							    
						if (distFromLeft < 0)
							return 0;
					}
				}
						
				if (nodeIcon != null)
					if (distFromLeft - nodeIcon.getIconWidth() < 0)	
						return HIT_HIDDEN_PARENT_ICON;
							
				return 3;
			}
				
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
					boolean expanded, boolean leaf, int row, boolean hasFocus) {
				super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
						
				// Every rendered value must be a UsageLineNode. The label is the query name, line
				// name or object string, depending on the component type.
				UsageLineNode node = (UsageLineNode) value;
				
				if (node.getComponent() instanceof IMANComponentQuery)
					this.setText(node.getProperty("query_name"));
				else if (node.getComponent() instanceof IMANComponentIDCLine)
					this.setText(node.getProperty("bl_line_name"));
				else
					this.setText(node.getProperty("object_string"));
						
				return this;
			}
		});
	}
    
    /**
     * A class representing the work to be performed when a node's state
     * has changed.
     */
    protected class StateChangeOperation extends AbstractAIFOperation {
        private UsageLineNode node;
        private int newState;
        private String GRAPHICS_TIMING_TAG = "graphics";
                
        /**
         * @param node      the node that changed state
         * @param newState  the new state of the node
         */
        public StateChangeOperation(UsageLineNode node, int newState) {
            super(null);
            
            this.node = node;
            this.newState = newState;
        }
        
        private void changeState(UsageLineNode curNode) {
            // The state codes are the ones queued from setRoot: 1 shows a node after expansion, 3
            // hides it after collapse, and 2 unloads it.
            switch (newState) {
                case 2:
                    loadListener.load(curNode, false);
                    break;
                case 3:
                    loadListener.setVisible(curNode, false);
                    break;
                // A part occurrence is never loaded itself. A revision or design proxy is loaded
                // only when its parent line is a part occurrence and is skipped otherwise. Any
                // other line goes through the generic load.
                case 1:
                	// && binds tighter than ||, so an IDC line always takes this branch and
                	// loadListener must then be a BOMLineViewer. Other lines take it only when the
                	// lines come from the BOM writer and the viewer is a BOMLineViewer.
                	if (linesAreFromBOMWriter && loadListener instanceof BOMLineViewer || curNode.getUsageLineComp() instanceof IMANComponentIDCLine) 
                		((BOMLineViewer)loadListener).loadPartFromUsgDakServer(curNode);
                	else if(curNode.getUsageLineComp() instanceof IMANComponentItemRevision
                		|| curNode.getUsageLineComp() instanceof IMANComponentDesignProxy) {
                    	// revisions and design proxies are loaded only below a part occurrence
                        if( ((UsageLineNode)curNode.getParent()).getUsageLineComp() instanceof IMANComponentPartOcc ){
                        	((BOMLineViewer)loadListener).loadPartFromUsgDakServer(curNode);
                        }
                    }
                	else if (curNode.getUsageLineComp() instanceof IMANComponentPartOcc)
                        return;
                    else
                    	loadListener.load(curNode, true);
                	break;
            }
        }
                
        /**
         * @see com.velnerix.aif.AbstractAIFOperation#executeOperation
         */
        public void executeOperation() {
        	long startCheckTime = Timing.start(GRAPHICS_TIMING_TAG);
            int nodesLoaded = 0;   

            int totalNodes = (loadListener.getTableIndex()); 
            // startGroup is always matched by endGroup with the same count in the finally block,
            // even when changeState throws or an abort is requested.
            loadListener.startGroup(totalNodes);

            try {
                // Show and hide walk every rendered line below the node and load children on the
                // way. Unload acts on the node alone.
                if (newState == 1 || newState == 3) {
                    // forLoad is true only for show, so hiding also reaches lines under a parent
                    // whose rendering overrides its children.
                    Iterator iter = new JtLineIterator(node, newState == 1);
                    // Abort is checked before each node, so a cancelled run leaves the lines
                    // already handled in their new state.
                    while (iter.hasNext() && !isAbortRequested()) {
                        UsageLineNode curNode = (UsageLineNode) iter.next();
                        changeState(curNode);
                        nodesLoaded++;
                        Timing.report(startCheckTime, GRAPHICS_TIMING_TAG, "loading " +nodesLoaded+" objects");
                    }      
                } else if(!isAbortRequested()){
                    changeState(node);
                }
            } finally {
                loadListener.endGroup(totalNodes);
            }              
        }
    }
    
    
    /**
     * Iterates over the nodes below a line that have a rendering, loading children
     * during the traversal. When iterating for load, it does not descend below
     * lines whose rendering overrides their children.
     */
    protected static class JtLineIterator extends TreeTableNode.FilteredChildrenIterator {
        private boolean forLoad;

        /**
         *
         * JtLineIterator Constructor.
         *
         * @param  parent	A <tt>UsageLineNode</tt> parent.
         * @param  forLoad	true when iterating to load parts.
         */
        JtLineIterator(UsageLineNode parent, boolean forLoad) {
            super(parent);
         
            this.forLoad = forLoad;
        }
  
        /**
         * Determines if the children of this node will not autodisplay, if this is forLoad (otherwise
         * we don't care).
         * If the line has a rendering that overrides its children, the children
         * will not autodisplay.
         */
        private boolean dontAutodisplay(UsageLineNode node) {
            // Only loading stops at a line whose rendering overrides its children. That line and
            // everything below it are neither returned nor loaded.
            if(!forLoad) 
                 return false;
                 
            if(node.hasRendering() && node.overrideChildren()) 
                 return true; // the parent overrides its children
                 
            return false; // nothing odd found, so OK.
         }
       
        /**
         * Loads the children of a line unless they will not autodisplay.
         */
        protected boolean traverseChildren(TreeTableNode parent) {
            if(!(parent instanceof UsageLineNode)){
                return false;
            }
            UsageLineNode aUsageNode = (UsageLineNode)parent;
            if (dontAutodisplay(aUsageNode))
            {
                return false;
            }
            // Children are loaded as the traversal reaches each line, so iterating may load the
            // whole subtree.
            aUsageNode.loadChildren( );
            return true;
        }

        /**
         * Returns the lines that have a rendering to display.
         */
        protected boolean returnThis(TreeTableNode node) {
            return node instanceof UsageLineNode
                && (((UsageLineNode)node).hasRendering())
                && !dontAutodisplay((UsageLineNode)node);
        }        
    }
}
