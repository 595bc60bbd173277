/*
 * Shows a usage tree table for one root component in a scroll pane, and can switch to a split view
 * with a viewer on the right. Each constructor records the session and request object and sets
 * idcType, then initializePanel builds the tree table and an IDC window of the given type. It then
 * hands the root context to the table on the event thread. setDataPanelStatus swaps between the
 * plain table and the split view, building the viewer only once. The panel listens to table
 * selection only while the split view is shown, and closeSignaled closes the IDC window that
 * initializePanel opened.
 */
package com.velnerix.cme.usage;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.common.FixedJSplitPane;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentIDCWindow;
import com.velnerix.iman.kernel.IMANComponentIDCWindowType;
import com.velnerix.iman.kernel.IMANComponentLOUProxy;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNodeType;
import com.velnerix.iman.kernel.IMANComponentPartProxy;
import com.velnerix.iman.kernel.IMANComponentRequestObject;
import com.velnerix.iman.kernel.IMANComponentRequestObjectType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.tabbedpane.iTabbedPane;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * The <code>UsagePanel</code> class is a special JPanel that is used to display
 * a <code>UsageTreeTable</code> object as well as provide a panel for allowing
 * the user to see the BOM Line or Viewable Data of selected usages.
 */
public class UsagePanel extends JPanel implements InterfaceSignalOnClose,TreeSelectionListener{

	/**
	 * Values for idcType and for getIDCType's result; getIDCType returns -1 when neither applies.
	 */
	public static int IDC_TYPE_IDC = 0;
	public static int IDC_TYPE_PV = 1;
	private IMANComponent requestObject = null;
    private Registry registry = null;
    IMANComponentRequestObjectType.RequestObjectFile[] reqs;
    private IMANSession session = null;
	private UsageTreeTable treeTable = null;

	private JComponent normalPane;
	private JPanel treeTablePanel;
	private iTabbedPane dataPane;
	private UsageViewerPanel usageViewer;
	private IMANComponentIDCWindow idcWindow = null;

	private AbstractAIFUIApplication application;

	/**
	 * Stays IDC unless a constructor finds a SnapShotViewData dataset or a part or LOU proxy.
	 */
	private int idcType = UsagePanel.IDC_TYPE_IDC;

	private String[] searchCriteriaValues = null;
	private String[] searchCriteriaNames = null;
	private boolean isShowUnconfigVarState = true;
    /**
     * Set only by the criteria constructor; initializePanel reads it to pick which UsageTreeTable
     * constructor to call.
     */
    private boolean isBOMSolveSearch = false;

    /**
	 * Creates a panel whose window top line is the given component.
	 * @param application
	 * @param component
	 * @param session
	 */
    public UsagePanel(AbstractAIFUIApplication application,
            IMANComponent component, IMANSession session) throws Exception {
        this(application, component, "BOM", component, session); // "BOM": window type
	}

    /**
     * Creates a panel whose tree table searches the BOM with the given criteria.
     * @param application
     * @param component
     * @param searchCriteriaNames
     * @param searchCriteriaValues
     * @param session
     * @throws Exception
     */
    public UsagePanel(AbstractAIFUIApplication application, IMANComponent component,
            String[] searchCriteriaNames, String[] searchCriteriaValues, IMANSession session) throws Exception {
        super(new BorderLayout());
        this.session = session;
        this.requestObject = component;
        // A SnapShotViewData dataset, a part proxy or a LOU proxy makes this a PV panel; anything
        // else keeps the IDC default.
        if (component instanceof IMANComponentDataset	&&
            ((IMANComponentDataset) component).getType().equals("SnapShotViewData")) {
                idcType = UsagePanel.IDC_TYPE_PV;
        } else if (component instanceof IMANComponentPartProxy	||
                   component instanceof IMANComponentLOUProxy) {
        	idcType = UsagePanel.IDC_TYPE_PV;
        }

        this.application = application;
        registry = Registry.getRegistry(this);
        this.searchCriteriaNames = searchCriteriaNames;
        this.searchCriteriaValues = searchCriteriaValues;
        // Must be set before initializePanel runs, which builds the table from the criteria arrays
        // when this is true.
        this.isBOMSolveSearch = true;
        // The component is passed as the root item, so initializePanel uses it directly and never
        // calls setWindowTopLine.
        initializePanel("BOM", component); // "BOM": window type
	}

    /**
     * Provides the typical windows context to build a window for embedded use in
     * another window or <code>JPanel</code>.
     */
    public UsagePanel(AbstractAIFUIApplication app,
                      IMANComponent com,
                      String window_type,
                      IMANComponent root_item,
                      IMANSession session) throws
        Exception {
        super(new BorderLayout());
        this.session = session;
        this.requestObject = com;

        // Same PV classification as the criteria constructor.
        if (com instanceof IMANComponentDataset &&
            ( (IMANComponentDataset) com).getType().equals("SnapShotViewData")) {
            idcType = UsagePanel.IDC_TYPE_PV;
        }
        else if (com instanceof IMANComponentPartProxy ||
                 com instanceof IMANComponentLOUProxy) {
            idcType = UsagePanel.IDC_TYPE_PV;
        }
        this.application = app;

        registry = Registry.getRegistry(this);
        initializePanel(window_type, root_item);
    }

    /**
     * Passes a null root, so the request object is made the top line of a new "BOM" window and
     * becomes the table root.
     */
    public JPanel initializePanel() throws Exception {
        return this.initializePanel("BOM", null);
    }
    
    public JPanel initializePanel (String window_type, IMANComponent root_item)
    throws Exception {
		if (this.isBOMSolveSearch) {
            treeTable = new UsageTreeTable(session, searchCriteriaNames, searchCriteriaValues);
        } else {
		    treeTable = new UsageTreeTable(session);
		}
        
		// The window is kept so that closeSignaled can close it and setMBOMCompareMode can clear
		// the accountability check on it.
		idcWindow = ((IMANComponentIDCWindowType) session
				.getTypeComponent("IDCWindow")).create(window_type);

		// without a root item, the request object becomes the window top line
		IMANComponent selectedComp = root_item;		
		if(root_item == null)
			selectedComp = idcWindow.setWindowTopLine("Structure_Alias_File",this.requestObject);

		// The viewport and wrapper take the table's background so the space below the last row
		// matches the rows.
		JScrollPane js = new JScrollPane(treeTable);
		js.getViewport().setBackground(treeTable.getBackground());
		treeTablePanel = new JPanel(new BorderLayout());
		treeTablePanel.setBackground(treeTable.getBackground());
		treeTablePanel.add(js, BorderLayout.CENTER);
		// normalPane always holds the component currently added to this panel; setDataPanelStatus
		// removes it by this reference.
		normalPane = treeTablePanel;
		this.add(normalPane);
		this.validate();

		this.setRootOfTreeTable(new AIFComponentContext(null, selectedComp,null));
		
		return this;
	}

	/**
	 * Replaces the table's root. Any previous root is removed first, then the new one is set and
	 * row 0 is selected, each step run through Utilities.invokeNow. A null root only clears the
	 * table. Failures are printed and posted in a message box rather than thrown to the caller.
	 */
	private void setRootOfTreeTable (final AIFComponentContext root) {
		try {
			
			final AIFComponentContext prevRoot = this.treeTable.getRoot();
			if (null != prevRoot){
				Utilities.invokeNow(new Runnable(){
					public void run(){
					     treeTable.removeRootNode(prevRoot);
					}
				});
			}

			if(null != root){
				Utilities.invokeNow(new Runnable(){
					public void run(){
					    treeTable.setRoot(root);
					    //should select the root row by default..
					    treeTable.addSelectionPath(treeTable.getPathForRow(0));
					    treeTable.revalidate();
					}
				});
			}
		} catch (Exception e){
			e.printStackTrace();
			MessageBox.post(e);
		}
	}

	/**
	 * Called through InterfaceSignalOnClose; a failure to close the window is only printed.
	 */
	public void closeSignaled() {
		try {
			idcWindow.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True shows the split view, with the table on the left and the viewer on the right; false
	 * goes back to the table alone. The viewer panel and tabbed pane are created only on the first
	 * true call and are reused afterwards.
	 */
	public void setDataPanelStatus (boolean status) {
		JComponent newPane = null;
		if (status) {
            if (null == dataPane) {
	      		usageViewer = new UsageViewerPanel(this.application, this.treeTable);
	      		dataPane = new iTabbedPane();
                if(idcType ==UsagePanel.IDC_TYPE_PV){
                	dataPane.insertTab(registry.getString("Viewer.TABLABEL"),
                            null, usageViewer, registry.getString("Viewer.TOOLTIP"), 0);
                } else {

                	dataPane.insertTab(registry.getString("Viewer.TABLABEL"),
                                    null, usageViewer, registry.getString("Viewer.TOOLTIP"), 0);
				}
	      		dataPane.setSelectedIndex(0);
            	usageViewer.displayViewer();
            }
            // Pushes the current table selection once before selection events start arriving
            // through valueChanged.
            updateSelection(treeTable.getSelectedUsageLines());
            treeTable.addTreeSelectionListener(this);
			FixedJSplitPane sp = new FixedJSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			sp.setLeftComponent(treeTablePanel);
           
            // For a part proxy the viewer goes straight into the right side without the tabbed
            // pane, and the table is switched to PLMXML BOM writing.
            if(this.requestObject instanceof IMANComponentPartProxy){
            	this.treeTable.setBOMWriterPlmxml(true);
            	sp.setRightComponent(usageViewer);
            }else{
            	sp.setRightComponent(dataPane);
            }
            // A proportion of the width, so the table gets 40% and the viewer 60%.
            sp.setDividerLocation(0.4);
            sp.setOneTouchExpandable(true);
            sp.setDividerSize(7);
            newPane = sp;
		} else {
			normalPane.remove(dataPane);
			treeTable.removeTreeSelectionListener(this);
            newPane = treeTablePanel;
        }
		// Swaps whatever is shown for the new pane and records it in normalPane; validate and
		// repaint make the layout change visible at once.
		this.remove(normalPane);
		this.add(newPane);
        normalPane = newPane;
        this.validate();
        this.repaint();
    }
    
	private void updateSelection (IMANComponent[] selectedComps) {
	}
	
	public void valueChanged (TreeSelectionEvent e) {
		updateSelection(treeTable.getSelectedUsageLines());
	}
	
	public UsageTreeTable getUsageTreeTable() {
		return treeTable;
	}
    /**
     * Does nothing before the tree table exists. The accountability check is cleared only on a
     * change from compare mode to non-compare mode, with the IDC window as the single component. A
     * failure there is posted, but the table's mode is still set below.
     */
    public void setMBOMCompareMode(boolean compareMode) {
		if (null == treeTable)
			return;

		try {
			if (treeTable.inMBOMCompareMode() && !compareMode && null != idcWindow ) 
				((IMANComponentMEAppearancePathNodeType)session.
						getTypeComponent("MEAppearancePathNode")).
						clearAcctabilityCheck(new IMANComponent[] {idcWindow});				
		} catch (IMANException ex) {
			ex.printStackTrace();
			MessageBox.post(ex);
		}
		treeTable.setMBOMCompareMode(compareMode);
	}
	
	/**
	 * Unlike the constructors, this does not test for part or LOU proxies. A SnapShotViewData
	 * dataset gives PV, any other request object gives IDC, and everything else gives -1.
	 */
	public static int getIDCType (IMANComponent com) {
		if (com instanceof IMANComponentDataset &&
              ( (IMANComponentDataset) com).getType().equals("SnapShotViewData")) {
            return IDC_TYPE_PV;
        } else if (com instanceof IMANComponentRequestObject){
        	return IDC_TYPE_IDC;
        }
		return -1;
	}
	
	public IMANComponent getRequestObject() {
		return this.requestObject;
	}

	/**
	 * Stores the flag and pushes it on to the tree table at once.
	 */
	public void  setShowUnconfigVarState(boolean status)
	{
		this.isShowUnconfigVarState = status;
		getUsageTreeTable().setShowUnconfigVarState(this.isShowUnconfigVarState);
	}
}
