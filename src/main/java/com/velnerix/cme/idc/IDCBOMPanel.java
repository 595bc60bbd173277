/*
 * Builds a Swing panel that shows an IDC BOM tree table for a request object, with an end-item
 * selector above it and an optional tabbed data area beside it. The constructor sorts the input
 * into the PV or IDC kind, then initializePanel creates an IDCWindow, sets its top line, wraps the
 * tree table in a scroll panel and fills the combo box from the window's roots. Picking a combo
 * entry calls changeRoot, which moves the window's top line and then swaps the tree table's root.
 * setDataPanelStatus switches between the bare tree panel and a split pane, and while the split
 * pane is shown, tree selection drives the attachment, viewer and activity tabs. closeSignaled
 * closes the IDCWindow that initializePanel opened.
 */
package com.velnerix.cme.idc;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.common.FixedJSplitPane;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentIDCLine;
import com.velnerix.iman.kernel.IMANComponentIDCWindow;
import com.velnerix.iman.kernel.IMANComponentIDCWindowType;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNodeType;
import com.velnerix.iman.kernel.IMANComponentMEOPRevisionType;
import com.velnerix.iman.kernel.IMANComponentPartProxy;
import com.velnerix.iman.kernel.IMANComponentRequestObject;
import com.velnerix.iman.kernel.IMANComponentRequestObjectType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.scombobox.SearchableComboBox;
import com.velnerix.util.tabbedpane.iTabbedPane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * This class is a implementation of JPanel that
 * displays the IDC BOM tree table with an optional
 * data panel beside it
 *
 */
public class IDCBOMPanel extends JPanel implements InterfaceSignalOnClose, TreeSelectionListener, ActionListener 
{	
	/**
	 * Kind of input: the constructor uses PV for a SnapShotViewData dataset or a part proxy and
	 * IDC for anything else, and the kind decides the tab order in setDataPanelStatus.
	 */
	public static int IDC_TYPE_IDC = 0;
	public static int IDC_TYPE_PV = 1;
	private IMANComponent requestObject = null;
	
	private Registry registry = null;
	
	IMANComponentRequestObjectType.RequestObjectFile[] reqs;
	
    private IMANSession session = null;
    
    private IDCBOMTreeTable treeTable = null;
    
    private IMANComponentIDCWindow idcWindow = null;
	
    private JPanel treeTablePanel;
    
	private iTabbedPane dataPane;
	private JComponent normalPane;
	
	private IDCAttachmentPanel attachmentPanel;
	private IDCViewerPanel idcViewer;
	private IDCActivityPanel activityPanel;
	
	private AbstractAIFUIApplication application;
  private int idcType = IDC_TYPE_IDC;
  
  
  // EndItem Selector
  private SearchableComboBox endItemSelector = null;
  /**
   * Filled from idcWindow.getRoots() by setRootsToComboBox; selectedLine is the current top line
   * and is compared by reference in changeRoot.
   */
  private IMANComponentIDCLine[] rootLines;
  private IMANComponentIDCLine selectedLine;
    
	public IDCBOMPanel(AbstractAIFUIApplication app,IMANComponent rq) throws Exception
	{
	  this(app, rq, "BOM", (IMANComponentIDCLine)null );
	}
 
	/**
	 * A null rootLine makes initializePanel build the top line from the request object through
	 * "Structure_Alias_File"; otherwise the given line is used as it is.
	 */
	public IDCBOMPanel(AbstractAIFUIApplication app,IMANComponent rq, String name, IMANComponentIDCLine rootLine) throws Exception
	{
		super(new BorderLayout());
		this.requestObject = rq;
    
        
        // Snapshot view datasets and part proxies both get the PV layout, which puts the viewer
        // tab first.
        if ((rq instanceof IMANComponentDataset) &&
            ((IMANComponentDataset)rq).getType().equals("SnapShotViewData")) 
        {
            idcType = IDC_TYPE_PV;
        }
        else if (rq instanceof IMANComponentPartProxy) 
        {
            idcType = IDC_TYPE_PV;
        }
        
		this.application = app;
		
		// The registry and session must be set before initializePanel, because the header reads
		// its label from the registry and the window is created from the session.
		registry = Registry.getRegistry(this);
		
		session = rq.getIMANSession();
	
		initializePanel(name, rootLine);
	}
    
    /**
     * This method initializes the panel
     * @throws Exception
     */
    public JPanel initializePanel() throws Exception 
    {
        return initializePanel("BOM", null);
    }
    
    /**
     * This method initializes the panel using the given rootLine
     * @param name
     * @param rootLine
     * @throws Exception
     */
    public JPanel initializePanel(String name, IMANComponentIDCLine rootLine) throws Exception
    {
      	// Create tree table
        
        treeTable = new IDCBOMTreeTable(session);
       
		// Create the IDCWindow.
		idcWindow = ((IMANComponentIDCWindowType)session.getTypeComponent("IDCWindow")).create(name);
        // If any later step fails, the newly created window is closed and the original exception
        // is rethrown; a failure while closing is only printed.
        try {

        IMANComponentIDCLine top = (rootLine == null)
                                 ? idcWindow.setWindowTopLine("Structure_Alias_File", requestObject)
                                 : rootLine;
                                
		// Create scroll pane to display the table in.
                
		final JScrollPane jsp = new JScrollPane(treeTable);
		jsp.getViewport().setBackground(treeTable.getBackground());
        treeTablePanel = new JPanel(new BorderLayout());
        treeTablePanel.setBackground(treeTable.getBackground());
        treeTablePanel.add(jsp, BorderLayout.CENTER);
        // normalPane always holds whichever component sits in the panel's center, so
        // setDataPanelStatus knows what to remove.
        normalPane = treeTablePanel;
        add(normalPane);
		this.validate();
    
    /**
     * Add the top panel for EndItem selection
     */
        initializePanelHeader();
        
        // Runs after the header is built, so the combo box is already filled from the window's
        // roots before the table shows the top line.
        setRootOfTreeTable(top);
        }
        catch (Exception e)
        {
            try
            {
                idcWindow.close();
            }
            catch (Exception ce)
            {
                ce.printStackTrace();
            }
            throw e;
        }
        
        return this;
    }
    
    /**
     * This method is used to reset the root node of the tree table
     * removing the previous root node and adding the given line as
     * the root node
     * @param rootLine
     */
    private void setRootOfTreeTable(final IMANComponentIDCLine rootLine)
    {
        // The old root is removed and the new one set, each through Utilities.invokeNow. Row 0 is
        // then selected so the new top line starts out selected, which fires valueChanged if the
        // data panel is listening. Errors are posted to the user, not thrown.
        try
        {
            final IMANComponentIDCLine prevRoot = treeTable.getRoot();
            
            if( prevRoot != null)
            {
                Utilities.invokeNow(new Runnable()
                {
                    public void run()
                    {
                        treeTable.removeRootNode(prevRoot);    
                    }
                });
            }
            
            if( rootLine != null)
            {
                Utilities.invokeNow(new Runnable()
                {
                    public void run()
                    {
                        treeTable.setRoot(rootLine);  

                        treeTable.addSelectionPath(treeTable.getPathForRow(0));
                        treeTable.revalidate();
                    }
                    
                });
            }
        }
        catch (Exception e) 
        {
            e.printStackTrace();
            MessageBox.post(e);
        }
              
    }
    
	/**
	 * Errors while closing the window are only printed, so closing the panel never fails.
	 */
	public void closeSignaled() 
    {
		try 
        {
			idcWindow.close();
		} 
        catch (Exception e) 
        {
			e.printStackTrace();
		}
	}
	
	/**
	 * The tabs are built only on the first show and reused afterwards. PV puts Viewer at index 0
	 * and Attachment at 1, while IDC does the reverse. Index 2 is kept for the optional activity
	 * tab. Each show call makes a new split pane with its divider at 40% of the width.
	 */
	public void setDataPanelStatus(boolean show)
	{
		JComponent result = null;
		if( show ) {
			if( dataPane == null ){
				attachmentPanel = new IDCAttachmentPanel(requestObject);
				activityPanel = new IDCActivityPanel(requestObject);
				idcViewer = new IDCViewerPanel(application, treeTable);
				
				dataPane = new iTabbedPane();
       
                if( idcType == IDC_TYPE_PV ) {
                    dataPane.insertTab(registry.getString("Viewer.TABLABEL"), null, idcViewer, registry.getString("Viewer.TOOLTIP"), 0);
                    dataPane.insertTab(registry.getString("Attachment.TABLABEL"), null, attachmentPanel, registry.getString("Attachment.TOOLTIP"), 1);
                }
                else {
                    dataPane.insertTab(registry.getString("Attachment.TABLABEL"), null, attachmentPanel, registry.getString("Attachment.TOOLTIP"), 0);
                    dataPane.insertTab(registry.getString("Viewer.TABLABEL"), null, idcViewer, registry.getString("Viewer.TOOLTIP"), 1);
                }
				dataPane.setSelectedIndex(0);
				idcViewer.displayViewer();
			}
			
			// Syncs the tabs with the current selection before listening, because updateSelection
			// relies on dataPane, which exists only from this point.
			updateSelection(treeTable.getSelectedIDCLines());
			treeTable.addTreeSelectionListener(this);
			
			FixedJSplitPane jsPane = new FixedJSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			jsPane.setLeftComponent(treeTablePanel);
			// Part proxies show only the viewer on the right and switch the tree table to its
			// PLMXML BOM writer.
			if( requestObject instanceof IMANComponentPartProxy )
            {
                treeTable.setBOMWriterPlmxml(true);
                jsPane.setRightComponent(idcViewer);
		    }else {
                jsPane.setRightComponent(dataPane);
            }
			jsPane.setDividerLocation(0.4);
			jsPane.setOneTouchExpandable(true);
			jsPane.setDividerSize(7);
			result = jsPane;
		}
		else {
			if( dataPane != null ) {
				normalPane.remove(dataPane);
			}
			// Hiding stops selection tracking and puts the bare tree panel back in the center.
			treeTable.removeTreeSelectionListener(this);
			
			result = treeTablePanel;
		}
		
		// Swaps the center component and records the new one, so the next call removes the right
		// one.
		this.remove(normalPane);
		this.add(result);
		normalPane = result;
		IDCBOMPanel.this.validate();
		IDCBOMPanel.this.repaint();
	}
	
	/**
	 * Only the first selected line is used. An empty selection passes null to the attachment panel
	 * and leaves the activity tab as it is. The tab appears only when the line's type is an MEOP
	 * revision type. For example, with tabs [Attachment, Viewer] the count is 2, so Activity is
	 * inserted at 2 and the count becomes 3. A later non-operation line sees 3 > 2 and removes
	 * index 2.
	 */
	private void updateSelection(IMANComponentIDCLine[] selected)
	{
		IMANComponentIDCLine root = null;
        	
        // Update attachmentPanel
        if (selected.length > 0) {
			root = selected[0];
		}
		attachmentPanel.setRoot(root);
        
        // Update activityPanel
        IMANComponentType idcLineType = null;
        if (root != null) {  
            try 
            {
                String type = root.getProperty("bl_rev_object_type");
                if ( requestObject instanceof IMANComponentPartProxy) {
                    // Part proxies are always looked up as "ItemRevision", whatever the line
                    // property says.
                    type = "ItemRevision";
                    
                }
                    
                // If this lookup throws, idcLineType stays null and any activity tab is removed
                // below.
                idcLineType = session.getTypeComponent(type);
                
            }
            catch (Exception e) 
            {
                e.printStackTrace();
            }
            if ( (idcLineType != null) && (idcLineType instanceof IMANComponentMEOPRevisionType)) 
            {
                if (dataPane.getTabCount() < 3) {
                    dataPane.insertTab(registry.getString("Activity.TABLABEL"), null, activityPanel, registry.getString("Activity.TOOLTIP"), 2);
                }
				activityPanel.setRoot(root);
            }else if (dataPane.getTabCount() > 2) {
                dataPane.removeTabAt(2);
            }
        }
	}
	
	/**
	 * Each selection change in the tree table refreshes the data tabs from its selected lines.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		updateSelection(treeTable.getSelectedIDCLines());
	}
  
    public IDCBOMTreeTable getIDCBOMTreeTable() {
        return treeTable;
    }
    
    /**
     * The accountability check on the window is cleared only when the table leaves compare mode,
     * that is, it was on and is now being turned off. The table's mode is still set even if
     * clearing fails.
     */
    public void setMBOMCompareMode( boolean mbomCompareMode )
    {
        if( treeTable == null) {
            return;
        }
    
        try
        {
            if( treeTable.inMBOMCompareMode() && (! mbomCompareMode) ) {
                if( idcWindow != null ) {
                    ((IMANComponentMEAppearancePathNodeType)session.getTypeComponent("MEAppearancePathNode"))
                        .clearAcctabilityCheck( new IMANComponent[] { idcWindow } );
                }
            }
        }
        catch (IMANException e)
        {
            e.printStackTrace();
            MessageBox.post( e );
        }
        
        treeTable.setMBOMCompareMode(mbomCompareMode);
    }
    
    /**
     * Only PV datasets are loaded. Part proxies are PV too, but they are skipped because they are
     * not datasets.
     */
    public void loadProductViewDataset()
    {
        try 
        {
            if( (idcType == IDC_TYPE_PV) && (requestObject instanceof IMANComponentDataset)) {
                treeTable.loadProductViewDataset( (IMANComponentDataset)requestObject );
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            MessageBox.post( e );
        }
        
    }
    
    /**
     * This sorts inputs differently from the constructor: a part proxy gets -1 here, a request
     * object gets IDC, and any other component gets -1.
     */
    public static int getIDCType( IMANComponent comp )
    {
        if ((comp instanceof IMANComponentDataset) &&
        ((IMANComponentDataset)comp).getType().equals("SnapShotViewData")) 
        {
            return IDC_TYPE_PV;
        }
        else if (comp instanceof IMANComponentRequestObject)  
        {
            return IDC_TYPE_IDC;
        }
        
        return -1;
    }
    
    /**
     * Must run after idcWindow exists, because setRootsToComboBox reads its roots. The selector
     * and label go in the panel's NORTH area.
     */
    private void initializePanelHeader()
    {
        JLabel label = new JLabel( registry.getString("EndItemSelector.LABEL") );
        
        endItemSelector = new SearchableComboBox();
    
        setRootsToComboBox();
        
        JPanel panel  = new JPanel( new HorizontalLayout() );
        panel.add("right", endItemSelector );
        panel.add("right", label );
        
        add(panel, BorderLayout.NORTH);
    
    }
    
    /**
     * The listener is detached while the list is refilled and selected, so these calls never reach
     * changeRoot. The first root becomes selectedLine without changing the tree's root. If
     * getRoots fails or returns none, the combo stays empty.
     */
    public void setRootsToComboBox()
    {
        endItemSelector.removeActionListener( this );
        
        endItemSelector.removeAllItems();
        
        rootLines = null;
        try
        {
            rootLines = idcWindow.getRoots();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            MessageBox.post( e );
        }
        
        if( rootLines != null && rootLines.length > 0) {
            
            endItemSelector.addItems( rootLines );
            
            selectedLine = rootLines[0];
            endItemSelector.setSelectedItem( selectedLine );
            
        }
        
        endItemSelector.addActionListener( this );
    }
    
    
    /**
     * Reselecting the current line does nothing. selectedLine is updated only if changeTopLine
     * succeeds, since setRootOfTreeTable swallows its own errors.
     */
    public void changeRoot( IMANComponentIDCLine rootLine )
    {
        if( rootLine != selectedLine ) {
            try 
            {
                idcWindow.changeTopLine( rootLine );
                setRootOfTreeTable(rootLine);
                
                selectedLine = rootLine;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                MessageBox.post( e );
            }
        }
    }
    
    public IMANComponent getRequestObject()
    {
        return requestObject;
    }
    
    
    // ActionListener implementation
    
  /**
   * This method is the implementation of performed actions for the panel
   */
  public void actionPerformed( final ActionEvent ae) 
  {  
    // Only events from the end-item selector are handled. The selected item is cast to an IDC
    // line, as setRootsToComboBox filled it.
    if( ae.getSource() == endItemSelector ) {
        changeRoot((IMANComponentIDCLine)endItemSelector.getSelectedItem());
    }
  }    
    
}
