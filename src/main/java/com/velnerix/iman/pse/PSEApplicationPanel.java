/*
 * Builds the main panel of the structure editor: a bottom control strip (open by name, recent
 * items, recent revision rules, alternates, quick add, find by properties, information centre)
 * above which one BOMHolder at a time is shown. A BOMHolder wraps either one BOM panel, two panels
 * split side by side, or two panels over a comparison report. windowList keeps every holder in
 * window-table order, and visibleHolder is the one placed in panelHolder. newHolder and
 * removeHolder keep the list and the table model in step. Selection runs selectHolder → selectBOM
 * → BOMHolder.selectBOM → updateToolbar, which merges requests into one event-thread pass that
 * recomputes menu and toolbar states from the current selection. The same panel also drives the
 * engineering-change supercedure view, the search result dialog and close confirmation.
 */
package com.velnerix.iman.pse;

import com.velnerix.aif.AIFDisplayApplicationEvent;
import com.velnerix.aif.AIFDisplayApplicationListener;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.EffectivityChangeControl;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplicationMenuBar;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplicationToolBar;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.common.IMANApplicationHeader;
import com.velnerix.iman.common.IMANInformationCenter;
import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.common.MRUButton;
import com.velnerix.iman.common.findwithproperties.FindWithPropertiesPopupButton;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.openbyname.OpenByNameButton;
import com.velnerix.iman.ecmanagement.ECBOMPanel;
import com.velnerix.iman.ecmanagement.ECMListSupercedures;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentEngineeringChange;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentGDELinkLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentPSConnection;
import com.velnerix.iman.kernel.IMANComponentRemoteBOMLine;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.tcservices.TcApplicationService;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.common.ECMTreeTableRenderer;
import com.velnerix.iman.pse.common.ListAlternatesButton;
import com.velnerix.iman.pse.common.PSEOpenByNamePanel;
import com.velnerix.iman.pse.common.RevRuleMRUButton;
import com.velnerix.iman.pse.dialogs.BOMCompareReportTable;
import com.velnerix.iman.pse.incrementalchange.PSEIncrementalChangeControl;
import com.velnerix.iman.pse.revisionrules.RevisionRuleManager;
import com.velnerix.iman.pse.search.PSESearchResultDialog;
import com.velnerix.iman.pse.search.PSESearchResultListener;
import com.velnerix.iman.pse.search.PSESearchResultRetriever;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplicationPanel;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SignalOnClose;
import com.velnerix.util.SplitPane;
import com.velnerix.util.TablePrinter;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Timing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Implements several listener interfaces so that the open-by-name button, UIManager, the desktop
 * and the BOM panels call back into this object. The UIManager and desktop registrations made at
 * the end of the constructor are undone in closeSignaled.
 */
public class PSEApplicationPanel extends JPanel implements
						   SelectComponentListener,
						   InterfaceSignalOnClose,
						   PropertyChangeListener,
						   AIFDisplayApplicationListener,
						   PSESearchResultListener,
                           InterfaceBOMLineViewerApplicationPanel {
	
	/**
	 * Owning application; every path below uses it for the session, desktop, menu bar and toolbar,
	 * and casts the toolbar to PSEApplicationToolBar.
	 */
	protected PSEApplication pseApp;
    /**
     * Order matters: it is the row order of the window table, the order that Ctrl+PageUp and
     * Ctrl+PageDown cycle through, and the index space used by getIndexOfHolder and
     * getHolderAtIndex.
     */
    private List windowList;		// List of BOMHolders
    /**
     * Null until the first selectHolder, and briefly after removeHolder removes it;
     * getCurrentBOMPanel returns null while it is null.
     */
    private BOMHolder visibleHolder;
	/**
	 * Has exactly one child after selectHolder: the component of visibleHolder. selectHolder
	 * clears it and adds the new holder's component.
	 */
	private JPanel panelHolder;
	/**
	 * Vertical split whose top is panelHolder and whose bottom holds the supercedure table while
	 * one is open.
	 */
	private SplitPane vertPanel;
	private RevisionRuleManager mgr;
	/**
	 * Created lazily by getPSEPopupButton; updateBOMPanels discards it and builds a new one after
	 * a look-and-feel change.
	 */
	private PSEWindowPopUpButton popUp;
	private JPanel icButtonPanel;

    private MRUButton mruButton;
	private RevRuleMRUButton revRuleMruButton;
	/**
	 * One shared instance so that closeBOMPanel and BOMHolder.closeSignaled can remove it from a
	 * panel by identity.
	 */
	private RevisionRuleChangeHandler revisionRuleChangeHandler = new RevisionRuleChangeHandler();
	private OpenByNameButton openButton;
    private ListAlternatesButton listAlternatesButton;
    private	FindWithPropertiesPopupButton propertyButton;
    private	WindowTableModel winTableModel;
    private IMANInformationCenter infoCenter;
    private	Registry reg;
    private static final String page_up = "Page Up";
    private static final String page_down = "Page Down";
    /**
     * Ctrl+PageUp and Ctrl+PageDown run StepAction, which moves to the previous or next holder
     * with wrap-around.
     */
    private static final KeyStroke pageUp = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP,InputEvent.CTRL_MASK);
    private static final KeyStroke pageDown = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN,InputEvent.CTRL_MASK);
    /* Quick Add Fields */
	private JButton quickAddButton;
	/**
	 * Result of the latest lookup by quickAddComponent; quickAdd pastes this object without
	 * repeating the lookup, so it is only meaningful while quickAddButton is enabled.
	 */
	private IMANComponentItem quickAddItem;
	private JTextField itemID;
    /* Supercedure Fields */
    private ECMListSupercedures supercedures;
    /**
     * Same object as this; BOMSupercedureOp passes it to the ECMListSupercedures constructor.
     */
    private PSEApplicationPanel AppPanel ;
    /* BOMPanelChangeListeners Fields */
    private List bomChangeListenerVector;
	/**
	 * Added to every panel that newHolder wraps; it forwards only events whose source is the
	 * current panel.
	 */
	private ChangeListener bomPanelContentsChangeListener = new BOMPanelContentsChangeListener();
	/**
	 * Set while the supercedure table is shown; closeBOMPanel refuses to close any panel while it
	 * is true, and deleteSuperceduresPanel clears it.
	 */
	public boolean supercedureWindowOpen = false;
	private PSESearchResultDialog searchResultDialog;
    /**
     * Remembered visibility of the search dialog; AIFDisplayApplicationRequested uses it to bring
     * the dialog back when this application is shown again.
     */
    private boolean isSearchResultDialogVisible = false;

    private static String ECM_TIMING_TAG = "ECM";
    /**
     * Value of the bl_occ_type property that makes a selected line a candidate for Replace Part in
     * internalUpdateToolbar.
     */
    private final String ARCH_PART_USAGES  = "ArchPartUsages";
    private final String BL_OCC_TYPE       = "bl_occ_type";
    /**
     * Shared by several timed sections; each Timing.start overwrites it, so only the latest start
     * is paired with the next stop.
     */
    private long startTime ;

    // IC capabilities ...
    protected PSEIncrementalChangeControl changeControl;

/**
 * The order of steps matters: windowList and winTableModel must exist before newPanel, because
 * newHolder uses both, and newPanel must run before the property button is bound to the current
 * panel's tree table.
 */
public PSEApplicationPanel(PSEApplication pseApp) {
	super(new BorderLayout());
	try
	{
		// A failure here is ignored and construction continues.
		TcApplicationService.initPSE((IMANSession)pseApp.getSession(), 1);
	}
	catch(Exception ex)
	{
	}
	/* initialize fields*/
	AppPanel=this;
	this.pseApp=pseApp;
	if (this.pseApp!=null)
    	this.pseApp.setPanelToolBarAndMenuBar();
	windowList = new ArrayList();
	winTableModel = new WindowTableModel();
	JPanel controlPanel;
	Action pageUpAction = new StepAction(page_up, this);
	Action pageDownAction = new StepAction(page_down, this);

	/* main toolbar panel */
	controlPanel = new JPanel(new HorizontalLayout(2,2,2,2,2));

	/* button toolbar panel */
	JPanel buttonPanel = new JPanel(new BorderLayout());
    icButtonPanel = new JPanel(new BorderLayout());
	// WHEN_IN_FOCUSED_WINDOW lets the two key strokes switch holders wherever focus lies in the
	// window.
	buttonPanel.registerKeyboardAction(pageUpAction, pageUp,
									   JComponent.WHEN_IN_FOCUSED_WINDOW);
	buttonPanel.registerKeyboardAction(pageDownAction, pageDown,
									   JComponent.WHEN_IN_FOCUSED_WINDOW);
	reg = Registry.getRegistry(this);

	//
	// Quick Add button
	//
	quickAddButton = new JButton(reg.getImageIcon("quickAddButton.ICON"));
	quickAddButton.setMargin(new Insets(0,0,0,0));
	quickAddButton.setFocusPainted(false);
	quickAddButton.setToolTipText(reg.getString("quickAddButton.TIP"));
	// Starts disabled; validateItemID re-enables it once the typed text names an existing Item,
	// and internalUpdateToolbar recomputes it on every selection change.
	quickAddButton.setEnabled(false);
	quickAddButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			quickAdd();
		}
	});

	//// Item ID Field
    itemID = new JTextField(new FilterDocument(32), "", 15) {
      public void paint(Graphics g) {
          	super.paint(g);
      }
    };
	  // Add a key listener to keep track of Enters
	  itemID.addKeyListener(new KeyAdapter() {
		// Re-validates after every released key, so the button state follows the text; Enter in
		// keyPressed relies on the validation left by the previous key, which is valid because
		// Enter does not change the text.
		public void keyReleased(KeyEvent e) {
			validateItemID();
		}
		public void keyPressed(KeyEvent e) {
			if( e.getKeyCode() == KeyEvent.VK_ENTER){
	          if (quickAddButton.isEnabled()) quickAdd();  }
		}
	});

	// When the registry has no values, the search class defaults to Item and the searched
	// properties to object_name and item_id, split on commas; chosen results arrive in
	// processSelectComponent.
	openButton = new OpenByNameButton((IMANSession)this.pseApp.getSession(),
									  new PSEOpenByNamePanel((IMANSession)this.pseApp.getSession(),
															 reg.getString("PSEOpenByName.searchClass", "Item"),
															 reg.getStringArray("PSEOpenByName.searchProperties",
																				",",
																				"object_name,item_id")
															 )
									  );
	openButton.addSelectComponentListener(this);

	listAlternatesButton = new ListAlternatesButton(pseApp);
	listAlternatesButton.setEnabled(false);

	infoCenter = new IMANInformationCenter(this.pseApp);

	mruButton = new MRUButton(this.pseApp);

	revRuleMruButton = new RevRuleMRUButton(this.pseApp);

	mruButton.setSuggestedVerticalAlignment(SwingConstants.TOP);
	revRuleMruButton.setSuggestedVerticalAlignment(SwingConstants.TOP);

	infoCenter.setBorder(BorderFactory.createEmptyBorder());

	// if incremental change management is disabled then do not show
	// the IC button panel
	String val = getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site,
												  "Incremental_Change_Management",
												  Boolean.toString(false));

	// If the user is also an Express user, always suppress.
	Registry rr = Registry.getRegistry(this);
	// For Express users the feature is forced off when the registry suppression entry equals
	// incrementalChange, regardless of the site preference.
	if (ExpressPreferenceCheck.getInstance().isExpressUser()
	    && rr.getString("Panel.SUPPRESSION").equals("incrementalChange"))
	{
	    val = "false";
	}

	if (Boolean.valueOf(val).booleanValue()) {
		changeControl = new PSEIncrementalChangeControl(this.pseApp);
	}

	// Add the components to the toolbars
	controlPanel.add("left", openButton);
	controlPanel.add("left", mruButton);
	controlPanel.add("left", revRuleMruButton);
	controlPanel.add("left", listAlternatesButton);
	// quick add components
	controlPanel.add("left", itemID);
	controlPanel.add("left", quickAddButton);

    /* here is where we shall add the Event handling Control window */
    if (changeControl!=null) {
        icButtonPanel.add(BorderLayout.CENTER, changeControl);
    }

	controlPanel.add("right", infoCenter);


	panelHolder = new JPanel(new BorderLayout());
	// Because visibleHolder is still null, newPanel also selects the new holder, so
	// getCurrentBOMPanel on the next line returns this panel.
	newPanel();		// Also selects the panel

	BOMTreeTable treeTable = getCurrentBOMPanel().getTreeTable();
	// Bound to the first panel's tree table here; selectBOM and closeBOMPanel rebind it to the
	// current panel whenever the selection changes.
	propertyButton = new FindWithPropertiesPopupButton(treeTable);
	propertyButton.setLightWeightPopupEnabled(false);
	controlPanel.add("left", propertyButton);
	/* combine the Toolbar Panels */

    /* lets Put the ComboChange Tools into button Panel */
    buttonPanel.add(BorderLayout.NORTH, icButtonPanel);
	controlPanel.add("left", buttonPanel);
	// Put everything together
	add(BorderLayout.CENTER, centerPanel(1.0, panelHolder ));
	add(BorderLayout.SOUTH, controlPanel);

	//Refresh the screen
	validate();
	repaint();
	// Both registrations are removed again in closeSignaled.
	UIManager.addPropertyChangeListener(this);
	this.getApplication().getDesktop().addDisplayApplicationListener(this);
}

/**
 * On a look-and-feel change the search dialog, which is a separate window, has its component tree
 * refreshed later on the event thread; no other property is handled.
 */
public void propertyChange(PropertyChangeEvent e) {
	if (e.getPropertyName().equals("lookAndFeel")) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (searchResultDialog != null)
					SwingUtilities.updateComponentTreeUI( searchResultDialog.getContentPane());
			}
		});
	}
}

/**
 * When the desktop shows this application, the dialog is restored to its remembered visibility and
 * the menu bar, toolbar and BOM-panel listeners are refreshed. When another application is shown,
 * the dialog is only hidden and isSearchResultDialogVisible is kept, so it reappears when the user
 * returns.
 */
public void AIFDisplayApplicationRequested( AIFDisplayApplicationEvent event ) {
    if (event.getSource() == this.getApplication()) {
        this.showSearchResultDialog(getSearchResultPanelShown());
               // Update the menu and toolbar when PSE is displayed
        this.getApplication().setPanelToolBarAndMenuBar();
        if( this.getCurrentBOMPanel() != null ){
            this.fireBOMPanelChangeListener();
        }

    }
    else if( searchResultDialog != null ) {
        this.searchResultDialog.setVisible(false);
    }

}

public ECMListSupercedures getECMListSuperceduresPanel()
{
	return supercedures;
}


/**
 * Creates and stores a new vertPanel on every call, so the supercedure methods act on the most
 * recently created split; val is the proportional divider position, where 1.0 gives everything to
 * the top.
 */
public SplitPane centerPanel(double val,JPanel panelHolder ) {
	vertPanel =new SplitPane(1);
	vertPanel.setDividerSize(2);
	vertPanel.setDividerLocation(val);
	vertPanel.setTopComponent(panelHolder);
	return vertPanel;
}

/**
 * For a vertical split the right component is the bottom one, so this removes the supercedure
 * table and moves the divider back to the bottom.
 */
public void deleteSuperceduresPanel(){
    vertPanel.remove(vertPanel.getRightComponent());
	vertPanel.setDividerLocation(1.0);
	validate();
	repaint();
	supercedureWindowOpen = false;
}


/**
 * Returns false without opening anything for components whose type starts with EngChange, when the
 * panel refuses to open, or on any exception, which is reported as an invalid component type. On
 * success the opened object is added to the recent list: for a GDE line its bl_line_object, for a
 * BOM line its Item, otherwise the component itself.
 */
public boolean open(IMANComponent item, IMANComponentRevisionRule  rule, IMANComponent physicalPart , boolean createNewWindow)  {

    if (item.getType().startsWith("EngChange")) {

        new MessageBox( this.pseApp.getDesktop(),
                        reg.getString("invalidComponentType.MESSAGE"),
                        reg.getString("invalidComponentType.TITLE"),
                        MessageBox.WARNING ).setVisible(true);
        return false;
    }
    startTime = Timing.start( ECM_TIMING_TAG);

    // Opening a structure leaves split view: the toggle is cleared and any supercedure panel is
    // disposed first.
    if (((PSEApplicationToolBar)this.pseApp.getApplicationToolBar()).getSplitViewButton().isSelected()) {
        ((PSEApplicationToolBar)this.pseApp.getApplicationToolBar()).getSplitViewButton().setSelected(false);
        ECMListSupercedures ecmPanel=this.getECMListSuperceduresPanel();
        if (ecmPanel!=null)
            ecmPanel.disposeECMListSuperceduresPanel();
    }
	try {
        // A panel already showing a structure is kept; newPanel creates and selects a fresh one,
        // so the getCurrentBOMPanel call below refers to the new panel.
        if (this.getCurrentBOMPanel().inUse()&&createNewWindow)
            newPanel();

		// Returning here skips the Timing.stop below.
		if(!this.getCurrentBOMPanel().open( item, rule, physicalPart )) {
			return false;
		}

		if (item instanceof IMANComponentGDELine) {
			try {
				final IMANComponent component = ((IMANComponentGDELine)item).getRelatedComponent("bl_line_object");
				mruButton.insertMRUComponent(component);
			}
			catch (IMANException ie) {}
		}
		else if (item instanceof IMANComponentBOMLine) {
			try {
				final IMANComponent component = (IMANComponent)((IMANComponentBOMLine)item).getItem();
				mruButton.insertMRUComponent(component);
			}
			catch (IMANException ie) {}
		}
		else {
			mruButton.insertMRUComponent(item);
		}
		// Persists the recent list after each insertion.
		mruButton.saveMRUEntries();

	    }
	    catch (Exception e) {
			Registry r = Registry.getRegistry(this);
	        MessageBox.post(this.pseApp.getDesktop(),
							r.getString("invalidComponentType.MESSAGE"),
							r.getString("invalidComponentType.TITLE"),
							MessageBox.WARNING);
	        return false;
	    }
	Timing.stop(startTime, ECM_TIMING_TAG, "PSEApplicationPanel->open() : Time for openning PSE Application" );
    return true;
}

/* Unplugs listeners and other stuff */
public void closeSignaled() {
    closed = true;
    BOMHolder holder;
    ListIterator iter = windowList.listIterator();
    while (iter.hasNext()) {
	holder = (BOMHolder)iter.next();
	if (holder != visibleHolder)
	    holder.closeSignaled();
    }
    // Remove event listeners
    openButton.removeSelectComponentListener( this );	
    RevisionRuleManager.closeSignaled(this.pseApp);
	if (searchResultDialog != null) {
		this.isSearchResultDialogVisible = false;
		searchResultDialog.setVisible( false );
		searchResultDialog.dispose();
		searchResultDialog = null;
	}
	UIManager.removePropertyChangeListener(this);
	this.getApplication().getDesktop().removeDisplayApplicationListener(this);
}

/**
 * Null when the visible holder is not split.
 */
public BOMPanel  getRightBOMPanel(){
return visibleHolder.getRightBOMPanel();
}

public BOMPanel  getLeftBOMPanel(){
return visibleHolder.getLeftBOMPanel();
}

/**
 * The new panel gets its own holder, which is then merged with the visible holder into one split
 * holder (visible holder on the left) and shown; createSplit throws if the visible holder is
 * already split.
 */
public void splitView(BOMPanel newPanel) {
	BOMHolder holder = newHolder(newPanel);
	selectHolder(createSplit(visibleHolder, holder));
}

/**
 * @param panel
 *
 * Prevent the BOMTreeTable from retaining previous configuration items
 */
public void cleanUpBOMTreeTable(BOMPanel panel){
	BOMTreeTable treeTable = panel.getTreeTable();
	BOMLineNode bomLineNode = treeTable.getRootBOMLineNode();
	treeTable.removeRootNode(bomLineNode.getBOMLine());
}

/* (non-Javadoc)
 * @see com.velnerix.iman.psebase.InterfaceBOMLineViewerApplicationPanel#confirmClose()
 */
public boolean confirmClose() {
	/**
	 * Ask each BOM panel whether it is modified and let the user
	 * confirm closing the modified ones.
	 */
	BOMHolder holder;
	// Modified panels are collected across every holder, not only the visible one; if isModified
	// fails for a panel, the trace is printed and that panel is treated as unmodified.
	BOMPanel[] panels;
	ListIterator windowListIter;
	BOMPanel panel;
	boolean ok = true;
	List panelsToPrompt = new ArrayList();

	windowListIter = windowList.listIterator();
	while (windowListIter.hasNext()) {
		holder = (BOMHolder)windowListIter.next();
		panels = holder.getPanels();
		for (int i = 0; i < panels.length; i++) {
			try {
				if (panels[i].isModified()) {
					panelsToPrompt.add(panels[i]);
				}
			} catch (IMANException e) {
				e.printStackTrace();
			}
		}
	}

	if (!panelsToPrompt.isEmpty()) {		//check to see if we have any windows to be asked to be saved.
		//Bring the application up and bring up the Save Confirmation Dialogs.

		this.getApplication().getDesktop().displayApplicationNow(this.getApplication());	//will bring the App to focus.
		for (int i = 0; i < panelsToPrompt.size(); i++) {
			panel = (BOMPanel)panelsToPrompt.get(i);	//focus
			this.selectBOM(panel);	//bring up selected panel.
			PSEWindowPopUpButton button = new PSEWindowPopUpButton();		//open the popup so they can see which panel is loaded.
			this.add(button);
			button.postUp();
			ok = panel.confirmClose();
		    button.postDown();	//close the popup.
			this.remove(button);
			button = null;
			if (!ok) {
				return ok;
			}
		}
	}
	return true;
}

/**
 * Returns null when the current window's EC flag is off. Otherwise builds an ECBOMPanel on the
 * current BOM view revision, opens in it the previous BOM view revision taken from the change
 * object or, when there is none, a previous item revision, and lists every item revision found
 * under the preference-named relation. Failures while opening are ignored, so the returned panel
 * may be empty.
 */
public BOMPanel createBasedPanel() throws IMANException
{
    BOMPanel panel = null;
	boolean askEC = getCurrentBOMPanel().getBOMWindow().askECFlag();
    if( askEC)
	{
    	startTime = Timing.start( ECM_TIMING_TAG );
		IMANComponentEngineeringChange changeObject = getCurrentBOMPanel().getBOMWindow().askECObject();
		IMANComponentBOMViewRevision currentBvr = getCurrentBOMPanel().getBOMWindow().askBvr();
		IMANComponentBOMViewRevision prevBvr = changeObject.askPrevBvr(currentBvr);

		panel = new ECBOMPanel( this, currentBvr );

		IMANPreferenceService prefService = getPreferenceService();

		String structureRelationName =  prefService.getString(IMANPreferenceService.IMAN_preference_all,"ECM_prev_structure_relation_name") ;
		IMANComponent[] contents = changeObject.getContents(structureRelationName);


		//Find what Item/ItemRevision we need to try to open
		IMANComponentItemRevision prevItemRev = null;

		if ((contents != null) && (contents.length > 0))
		{
			// With no previous BOM view revision, the previous revision is found from the change
			// object's problem item for the top line's revision, and falls back to the first
			// element of contents.
			if (null == prevBvr)
			{
			    //Find correct Item / Itemrev pair.
			    IMANComponentBOMLine topline = getCurrentBOMPanel().getBOMWindow().getTopBOMLine();
			    IMANComponentItemRevision nextItemRev = null;
			    nextItemRev = topline.getItemRevision();
			    if (null != nextItemRev)
			    {
			        prevItemRev = (IMANComponentItemRevision)changeObject.getProblemOfAffected(nextItemRev);
			    }
			    if (null == prevItemRev)
			    	prevItemRev = (IMANComponentItemRevision)contents[0];
			}
			for (int i=0;i< contents.length;i++)
			{
			    if (contents[i] instanceof IMANComponentItemRevision)
			        ((ECBOMPanel)panel).addComponentToList(contents[i] );
			}
		}
        Timing.stop(startTime, ECM_TIMING_TAG, "PSEApplicationPanel->createBasedPanel()->ECMBOMPanel creation");

		if (null != prevBvr)
		{
		    try {
		        panel.open ( prevBvr , null, null);
		    } catch (Exception e) { }
		}
		else if (null != prevItemRev)
		{
		    try
		    {
		        panel.open ( prevItemRev , null, null);
		    } catch (Exception e) { }
		}
    }
    return panel;

}

/**
 * The current panel is saved first, and an IMANException from that save propagates. If its window
 * is in EC mode, a based panel is built, the split-view toggle is set and BOMSupercedureOp is
 * queued on the session to run later; IMANExceptions from this second part are swallowed.
 */
public void saveBOM() throws IMANException {
	BOMPanel panel = getCurrentBOMPanel();
	panel.saveBOM();
	//if EC then before saving change to an ECBOMPanel.
	try {
		IMANComponentBOMWindow window = panel.getBOMWindow();
		if((window != null) && window.askECFlag()) {
		  panel = createBasedPanel();
	      ((PSEApplicationToolBar)this.pseApp.getApplicationToolBar()).getSplitViewButton().setSelected(true);
		  AbstractAIFOperation op = activeBOMSupercedureOp(panel);
		  getApplication().getSession().queueOperation(op);
	  	}
  	}
  	catch (IMANException ie) {}

}

/**
 * To handle quick add operation
 */
private void validateItemID() {
	quickAddButton.setEnabled(quickAddComponent());
}

/**
 * Returns true only when the application has a non-null target array, the text field is not empty
 * and an Item with that ID is found. As a side effect it stores the found Item, or null, in
 * quickAddItem.
 */
public boolean quickAddComponent() {
	InterfaceAIFComponent[] components = null;
	if (pseApp != null) {
		components = pseApp.getTargetComponents();
	}
	if (components == null) {
		return false;
	}

	try {
		if (itemID.getText().length() <= 0) {
			return false;
		}
		quickAddItem = ((IMANComponentItemType)
				((IMANSession)pseApp.getSession()).getTypeComponent("Item")).find(itemID.getText());
		if(quickAddItem == null) {
			return false;
		}
	} catch (IMANException e) {
		return false;
	}
	return true;
}

/**
 * Pastes the Item from the last lookup under the current targets, using the command class
 * registered under pasteCommand; it runs modally and any failure is posted in a message box.
 */
private void quickAdd() {
	final InterfaceAIFComponent[] targets = pseApp.getTargetComponents();
	final IMANComponent[] transferables = new IMANComponent[]{ quickAddItem } ;
	final Registry registry = Registry.getRegistry(this);

	try {
		PasteCommand command = (PasteCommand)
		          registry.newInstanceForEx("pasteCommand",
		                                  new Object[]{ transferables,
		                                                targets,
		                                                pseApp.getDesktop() });

		command.setFailBackFlag(true);
		command.executeModal();
	}
	catch (final Exception e) {
		MessageBox.post(e);
	}
}

/**
 * Recreate the BOM structure.
 */
public void refreshBOM() {
    this.getCurrentBOMPanel().refreshBOM();
}

/**
 * Required by SelectComponentListener interface.  Respond to the
 * select event by opening the New Window using that bom line item
 * and that bvr item
 * @param selectEvent event within the select button's model 
 */
public void processSelectComponent( SelectComponentEvent selectEvent ) {
	// Components that are not IMANComponent are ignored; a selected component is always opened
	// with a request for a new window.
	if (selectEvent.getComponent() instanceof IMANComponent) {
		open( (IMANComponent) selectEvent.getComponent(), null, null, true );
	}
}


/**
 * Sets the new item revision in the information center area.
 * @param nextItem the Correct item revision object
 */
public void setInfoCenterComponent(IMANComponent nextItem) {
    infoCenter.setComponent(nextItem);

}

/**
 * Returns the BOM panels of the visible holder.
 */
public BOMPanel[] getAllBOMPanels()  {
	return visibleHolder.getPanels();
}

/**
 * Calls updateComponentTreeUI for each BOMPanel and
 * recreates the window popup button in the application header.
 *
 * @param   Application - The PSE application that invoked this method
 */
protected void updateBOMPanels(PSEApplication Application) {
	// Acts only when at least one panel exists; with an application header present, the old popup
	// is reset and a new one is created before the header replaces its popup.
	BOMPanel[] allPanels = getAllBOMPanelsReally();
	if (allPanels != null && allPanels.length > 0) {
		for (int i = 0; i < allPanels.length; i++) {
			SwingUtilities.updateComponentTreeUI((JComponent)allPanels[i]);
		}
		IMANApplicationHeader hdr = (IMANApplicationHeader)this.getApplication().getApplicationHeader();
		if (hdr != null){
		    popUp.resetPopupWindow();
		    popUp = null;
		    popUp = getPSEPopupButton();
		    hdr.setUserSettingLinkFC();
		    hdr.replacePopUp();
		}
	}
}


/**
 * Returns a list of all BOM panels in use, regardless of whether
 * or not they happen to be visible.
 */
public BOMPanel[] getAllBOMPanelsReally() {
	ArrayList list = new ArrayList();
	ListIterator iter;
	iter = windowList.listIterator();
	while (iter.hasNext()) {
	    BOMHolder holder = (BOMHolder)iter.next();
	    BOMPanel bl[] = holder.getPanels();
	    for (int i=0; i<bl.length; i++) {
		list.add((Object)bl[i]);
	    }
	}

	Object[] panels = list.toArray();
	BOMPanel rt[] = new BOMPanel[panels.length];
	for (int i=0; i<panels.length; i++)
	    rt[i] = (BOMPanel)panels[i];

	return rt;
}

/**
 * Returns the BOM Windows of the BOM panels in the visible holder.
 */
public IMANComponentBOMWindow[] getAllBOMWindows() throws IMANException  {

	BOMPanel[] rows = this.getAllBOMPanels();
	BOMTreeTable treeTable;
	int emptyWindowCount = rows.length;
	int nWindows = 0;
	IMANComponentBOMLine bomLine;
	IMANComponentBOMWindow winArray[] = new IMANComponentBOMWindow[emptyWindowCount];
	for (int i = 0; i < rows.length; i++) {
		bomLine = null;
		treeTable = rows[i].getTreeTable();
		if (treeTable != null)
			bomLine = treeTable.getRoot();
		if (bomLine != null) {
			if (bomLine instanceof IMANComponentBOMLine) {
				winArray[nWindows] = (IMANComponentBOMWindow)bomLine.getRelatedComponent("bl_window");
				nWindows++;
			}
			else {
				throw (new IMANException(this.reg.getString("incorrectCompType")));
			}
		}
	}
	IMANComponentBOMWindow winList[] = new IMANComponentBOMWindow[nWindows];
	for (int i = 0; i < nWindows; i++)
		winList[i] = winArray[i];
	return winList;
}

public BOMPanel getCurrentBOMPanel() {
    // Null when no holder is visible; many callers below dereference the result directly.
    return (visibleHolder == null) ? null : visibleHolder.getSelected();
}

public PSEApplication getApplication() {
	return pseApp;
}

public AbstractBOMLineViewerApplication getBOMLineViewerApplication() {
    return (AbstractBOMLineViewerApplication)getApplication();
}

public AbstractBOMTreeViewPanel getAbstractViewer() {
	BOMPanel bp = getCurrentBOMPanel();
	if (bp != null && bp.getBOMViewer() != null)
		return bp.getBOMViewer().getViewer();

	return null;
}

public JPanel getActivePanel() {
	return getCurrentBOMPanel();
}

public void createWorkingPanel()
{
	newPanel();
}


public boolean canViewBOMLine() {
    BOMPanel bp = getCurrentBOMPanel();
    return (bp != null) ? bp.canViewBOMLine() : false;
}

public void setPortalViewerStatus(final boolean shouldBeParked) {

    BOMPanel bp = getCurrentBOMPanel();
    if( bp  != null ) {
        bp.setTabPanelShown(shouldBeParked);
    }


}

public void createOpenWindow(final String idClass,
							 final IMANComponentRevisionRule rule,
							 final String id,
							 final String[] otherKeys,
							 final String[] otherValues) {
    BOMPanel bp = getCurrentBOMPanel();
	if (bp != null)
		bp.open(idClass, rule, id, otherKeys, otherValues);
}

/**
 * Returns the tree table of the active BOMPanel
 */
public BOMTreeTable getActiveBOMTreeTable() {
    BOMPanel bp = getCurrentBOMPanel();
	return (bp != null) ? bp.getTreeTable() : null;
}

public int getIndexActiveBOMTreeTable(){
    // 0 for the left or only panel, 1 for the right panel of a split.
    return visibleHolder.getIndexSelectedBOMPanel();
}
/**
 * Will perform a closure of the little popup window (XForms).
 * IF it has not been already destroyed.
 */
public void closeXFormDialog(){
	getApplication().closeXFormDialog();
}


/**
 * InterfaceBOMLineViewerApplicationPanel implementation
 */
public void initialize() {
}

/**
 * Expands the selected BOM line and all its children.
 */
public void expandBelow()
{
	getCurrentBOMPanel().expandBelow();
}

/**
 * Expands the selected BOM line.
 */
public void expand()
{
	getCurrentBOMPanel().expand();
}


/**
 * Does nothing while the session is suspended or when the application or its menu bar is missing.
 * The Override button requires a defined override, plus an empty override when the rule is not a
 * modified one. Unattached, All History and Save follow the tree table and modified state, and an
 * exception there leaves the remaining menus untouched. Connect, Disconnect and Effectivity
 * Mapping are then derived from the selected lines, and the IC menu is refreshed at the end.
 */
public void updateMenuBar() {
	if (pseApp != null && pseApp.appMenuBar != null ) {

// We need to check if the application is suspended.  If it is, then
// we should not do anything more than shut down the threads.

		if (!pseApp.getSession().isSessionSuspended())
		{
			/* for override revision rules */
			mgr = RevisionRuleManager.instance(this.pseApp);
			// Reads the current panel's revision rule before the null check below, so a current
			// panel must exist at this point.
			if( mgr.isModifiedRule(this.getCurrentBOMPanel().getRevisionRule()) ) {
				pseApp.appMenuBar.getOverrideButton().setEnabled(this.isOverrideDefined());
			} else {
				pseApp.appMenuBar.getOverrideButton().setEnabled( this.isOverrideDefined() && this.isOverrideEmpty() );
			}
			// end override revision rules code
			if (this.getCurrentBOMPanel() == null)
				return;

			try {
				try {
					if(this.getCurrentBOMPanel().getTreeTable().hasUnattachedNodes())
						pseApp.appMenuBar.getUnattachedMenu().setEnabled(true);
					else {
						JMenu menu = pseApp.appMenuBar.getUnattachedMenu();
						if (menu != null)
							menu.setEnabled(false);
					}
					if(this.getCurrentBOMPanel().getTreeTable().hasAllHistoryNodes())
						pseApp.appMenuBar.getAllHistoryMenu().setEnabled(true);
					else {
						JMenu menu = pseApp.appMenuBar.getAllHistoryMenu();
						if (menu != null)
							menu.setEnabled(false);
					}
					if (this.getCurrentBOMPanel().isModified()) {
						pseApp.appMenuBar.getSaveButtonMenuItem().setEnabled(true);
					} else {
						pseApp.appMenuBar.getSaveButtonMenuItem().setEnabled(false);
					}
				} catch (Exception e) {
				    /** somtetimes getTreeTable() will return null for a BOMPanel **/
				}
				{
					{
						AbstractBOMLineViewerApplication app;
						IMANComponentBOMLine[] lines = null;
						int verifiedLines = 0;
						app = this.getBOMLineViewerApplication();
						// Both are disabled first and only re-enabled below, so any early failure
						// leaves them off.
						pseApp.appMenuBar.getConnectMenuItem().setEnabled(false);
						pseApp.appMenuBar.getDisconnectMenuItem().setEnabled(false);
						boolean found = false;
						boolean connectionFound = false;
	                	try {
							lines = app.getViewableTreeTable().getSelectedBOMLines();
						} catch (Exception e) {
						    /* link have been destroied by closing parent*/
						}
						try{
							if (null != lines && lines.length > 0)
							{
								// A first line without a parent is the top line; in that case
								// neither Connect nor Disconnect is enabled.
								if (null == lines[0].parent())
							            found = true;
							}

						}
						catch(Exception e)
			            {
			                MessageBox.post(e);
			            }
						if ((false == found) && (null != lines) && (lines.length > 0))
						{
							found = false;
							IMANComponentItem item = null;
							// Only loaded lines count. Disconnect turns on as soon as one loaded
							// line is a connection item or GDE link line; Connect turns on once at
							// least two loaded lines have been seen and one of them was a
							// connection. For [part, connection], Connect is enabled at the second
							// line; for [connection, part], it is enabled at the second line too.
							for (int i = 0; i < lines.length; i++)
							{
								if (lines[i].loadState() == IMANComponentBOMLine.LOAD_STATE_LOADED)
								{
            		                            try {
               			                             item = lines[i].getItem();
                		                            }catch(Exception e) {
                    			                            MessageBox.post(e);
                                                    }
								    verifiedLines++;
								    if (item instanceof IMANComponentPSConnection || lines[i] instanceof IMANComponentGDELinkLine) {
				                        connectionFound = true;
				                        pseApp.appMenuBar.getDisconnectMenuItem().setEnabled(true);

                                     }
                                     if (verifiedLines > 1 && connectionFound) {
                                         pseApp.appMenuBar.getConnectMenuItem().setEnabled(true);
                                         break;
                                     }
								}
							}
						}
						// Enabled only for exactly one selected, loaded line whose Item has the
						// is_configuration_item logical property set.
						JMenuItem efMapItem = pseApp.appMenuBar.getEffMappingMenuItem();
						if( efMapItem != null ) {
							boolean enableEfMap = false;
							if( lines != null && lines.length == 1 ) {
								IMANComponentBOMLine curBOMLine = lines[0];
								IMANComponentItem curItem = curBOMLine.getItem();
								if( curItem != null && curBOMLine.loadState() == IMANComponentBOMLine.LOAD_STATE_LOADED
										&& curItem.getLogicalProperty("is_configuration_item") ) {
									enableEfMap = true;
								}
							}
							efMapItem.setEnabled( enableEfMap );
						}
					}
				}
			} catch (IMANException e) {};


		} // We're okay to get data from the server
	} // If the application has "real" data
	pseApp.updateICmenu();
}

/** method to identify if the current selected BOMLine is top line**/
boolean isTopLineSelected()
{
	BOMPanel curPanel = this.pseApp.getBOMPanel();
	IMANComponentBOMLine[] selectedLines = curPanel.getSelectedBOMLinesx();
	if( null != selectedLines && selectedLines.length == 1 &&  null != this.pseApp.getBOMWindow())
	{
		IMANComponentBOMLine topLine = null;
		try {
			topLine = this.pseApp.getBOMWindow().getTopBOMLine();
		} catch (IMANException e) {
			return false;
		}
		if ( selectedLines[0] == topLine )
		{
			return true;
		}
	}
   return false;
}
// override revision rules code
private boolean isOverrideDefined() {
	return this.getCurrentBOMPanel().getRevisionRule().isOverrideDefined();
}
private boolean isOverrideEmpty() {
	return this.getCurrentBOMPanel().getRevisionRule().isOverrideEmpty();
}
// end override revision rules code

private Object lock = new Object();
/**
 * Guarded by lock: true while an UpdateToolbarRunnable is waiting on the event thread.
 */
private boolean updateQueued = false;
/**
 * Set by closeSignaled; a queued update checks it and then does nothing.
 */
private boolean closed = false;

/**
 * Coalesces requests: at most one runnable is pending at a time, so many calls while one waits
 * produce a single toolbar recomputation.
 */
public void updateToolbar() {
    boolean shouldQueue = false;
    synchronized(lock) {
        if (!updateQueued) {
            updateQueued = true;
            shouldQueue = true;
        }
    }
    if (shouldQueue)
        SwingUtilities.invokeLater(new UpdateToolbarRunnable());
}

private class UpdateToolbarRunnable implements Runnable {
	/**
	 * The flag is cleared before the work runs, so a request made during the update queues a
	 * further pass instead of being lost.
	 */
	public void run() {
                synchronized(PSEApplicationPanel.this.lock) {
                    PSEApplicationPanel.this.updateQueued = false;
                }
		if (!PSEApplicationPanel.this.closed &&
                    !PSEApplicationPanel.this.pseApp.getSession().isSessionSuspended()) {
                    PSEApplicationPanel.this.internalUpdateToolbar();
                }
	}
}

/**
 * Recomputes toolbar and menu enablement from the current panel and its selected lines; it returns
 * early with no current panel, or when the first selected line is a remote BOM line, in which case
 * pack, notes and listener notification below are skipped.
 */
private void internalUpdateToolbar() {

    BOMPanel selected = this.getCurrentBOMPanel();
    if (selected == null)
	return;
    IMANComponentBOMLine top = null;
    try
    {
	    top = this.getCurrentBOMPanel().getBOMWindow().getTopBOMLine();
	}
	catch(Exception e)
	{
	//catch the exception cos it might be stale and
	//we just want to get the buttons right
	}

	// The menu bar update is skipped only for a remote top line; when the top line could not be
	// read it is null, so the update still runs.
	if( !(top instanceof IMANComponentRemoteBOMLine ) )
	{
		//update the menu bar states
		this.updateMenuBar();
	}

    PSEApplicationToolBar toolbar = (PSEApplicationToolBar)this.pseApp.getApplicationToolBar();
    boolean madeChanges;
    boolean selectedComps;
    IMANComponentBOMLine[] lines = null;
    int i;
    IMANComponentBOMLine firstLine;


	toolbar.getTabToggle().setSelected(selected.getTabPanelShown());

	// enable/disable the Variant Rule button

	toolbar.getVarRuleButton().setEnabled( selected.inUse() );
	toolbar.getArrangementButton().setEnabled( selected.inUse() );



	// The Save button copies the Save menu item's state set by updateMenuBar; when that update was
	// skipped, the item keeps its previous state.
	madeChanges = pseApp.appMenuBar.getSaveButtonMenuItem().isEnabled();
	toolbar.getSaveButton().setEnabled(madeChanges);


	// Also update the Arch Modeler toolbar and menubar buttons if it is the current application
	if( pseApp.getSession().getCurrentApplication() instanceof ArchitectureModelerApplication ){
		ArchitectureModelerApplication archApp = ( ArchitectureModelerApplication)pseApp.getSession().getCurrentApplication();
		ArchitectureModelerApplicationToolBar archToolBar = (ArchitectureModelerApplicationToolBar)archApp.getApplicationToolBar();
		( (ArchitectureModelerApplicationMenuBar)archApp.getApplicationMenuBar()).getSaveMenuItem().setEnabled(madeChanges);
		archToolBar.getSaveButton().setEnabled(madeChanges);
		}

    lines = null;
    if (selected.getTreeTable() != null)
    lines = selected.getTreeTable().getSelectedBOMLines();

    selectedComps = (lines != null) && (lines.length > 0);
    toolbar.getPropertiesButton().setEnabled(selectedComps);
    // Properties needs at least one selected line; Open needs exactly one.
    toolbar.getOpenButton().setEnabled((lines != null) && (lines.length==1));

    try {
	if ((lines != null) && (lines.length > 0)) {
	    if( lines[0] instanceof IMANComponentRemoteBOMLine ) {
	    	return;
	    }

	    // topFound is true when any selected line equals the top line of the first line's window.
	    firstLine = lines[0].window().getTopBOMLine();
	    boolean topFound = false, productFound = false;
	    for (i=0; i<lines.length; i++) {
		if (firstLine.equals(lines[i])) {
		    topFound = true;
		    break;
		}
	    }

	    // The scan for a product Item stops at the first line without an Item, so lines after it
	    // are not checked.
	    for (i=0; i<lines.length; i++) {
		IMANComponentItem itm = lines[i].getItem();

		if (itm == null) {
		    break;
		}

		if (IMANUtilities.isProductItem(itm)) {
		    productFound = true;
		    break;
		}
	    }

	    // Allow removal only if no product is selected
	    // and the top line is not selected
	    if (productFound || topFound) {
        toolbar.getRemoveFromWizardButton().setEnabled(false);
		pseApp.appMenuBar.getRemoveCompItem().setEnabled(false);
	    }
	    else {
        toolbar.getRemoveFromWizardButton().setEnabled(true);
		pseApp.appMenuBar.getRemoveCompItem().setEnabled(true);
	    }

	    // Replace Part is enabled when the first line's occurrence type is ArchPartUsages, and,
	    // when the root Item is an architecture, only if that architecture is a breakdown. With a
	    // root Item of another type, the occurrence type alone decides.
	    if(  !topFound   )
	    {
			toolbar.getReplaceInWizardButton().setEnabled(true);
			pseApp.appMenuBar.getReplaceCompItem().setEnabled(true);

			// Replace part enabled if architectural
			IMANComponentBOMLine bomLine = lines[0];
			boolean isArchitect = false;
			String line_occ_type = null;

			try
			{
				line_occ_type = bomLine.getStringProperty( BL_OCC_TYPE);
				if (line_occ_type.equals(ARCH_PART_USAGES))
				{
					isArchitect = true;
				}
			}
			catch (Exception toe)
			{
			}
			if (isArchitect)	// The part of the top level
			{
				IMANComponentItem rootItem = firstLine.getItem();
				if (rootItem instanceof IMANComponentArchitecture)
				{
					IMANComponentArchitecture arch = (IMANComponentArchitecture) rootItem;
					isArchitect = arch.isArchitectureBreakDown();
				}
			}
	    	toolbar.getReplacePartButton().setEnabled(isArchitect);
	    	pseApp.appMenuBar.getReplacePartItem().setEnabled(isArchitect);

	    } else {
	    	toolbar.getReplaceInWizardButton().setEnabled(false);
	    	toolbar.getReplacePartButton().setEnabled(false);
	    	pseApp.appMenuBar.getReplaceCompItem().setEnabled(false);
	    }

	    if( !topFound )
	    {
	    	toolbar.getUpdatesToVarConditionButton().setEnabled(true);
	    	pseApp.appMenuBar.getUpdateVarConOnOccsItem().setEnabled(true);
    }
	    else
	    {
			toolbar.getUpdatesToVarConditionButton().setEnabled(false);
	    	pseApp.appMenuBar.getUpdateVarConOnOccsItem().setEnabled(false);
	    }

	} else { // End (lines.length > 0)
		// With no selected lines the remove, update-condition and replace controls are disabled;
		// Replace Part keeps its previous state.
		toolbar.getRemoveFromWizardButton().setEnabled(false);
		toolbar.getUpdatesToVarConditionButton().setEnabled(false);
		toolbar.getReplaceInWizardButton().setEnabled(false);
		pseApp.appMenuBar.getRemoveCompItem().setEnabled(false);
		pseApp.appMenuBar.getReplaceCompItem().setEnabled(false);
		pseApp.appMenuBar.getUpdateVarConOnOccsItem().setEnabled(false);
    } // End lines.length > 0


	// Check absoccEditMode of the window
    IMANComponentBOMWindow bomWin = (selectedComps && lines.length==1) ? lines[0].window() : null;
    boolean absoccEditMode = (bomWin == null) ? false : bomWin.getAbsoccEditMode();
        //added to enable/disable the notes button
        boolean notesEnabled = (selectedComps && lines.length==1) ? lines[0].parent() != null : false;
		if (notesEnabled && absoccEditMode)
			notesEnabled = (lines[0].isBomlineInScopeForAbsoccContext());

        toolbar.getNotesButton().setEnabled( notesEnabled );
        //
        // and set the notes menu action's state also
        AbstractButton menuButton = pseApp.getMenuButton("notesAction");
        if (menuButton != null)
            menuButton.setEnabled(notesEnabled);

        //added to enable/disable the variant condition button.
        boolean varCondEnabled = selectedComps ? lines[0].parent() != null : false;

		if (varCondEnabled && absoccEditMode)
		{
			for (i = 0; i < lines.length; i++)
			{
				if(!lines[i].isBomlineInScopeForAbsoccContext())
				{
					varCondEnabled = false;
					break;
				}
			}
		}
		toolbar.getVarConditionButton().setEnabled( varCondEnabled );

        // and set the variant condition menu action's state also
        menuButton = pseApp.getMenuButton("varConditionAction");
        if (menuButton != null)
        	menuButton.setEnabled(varCondEnabled);

        // and set the Substitute and Substitute From Clipboard actions' state also
        menuButton = pseApp.getMenuButton("substituteFromClipboardAction");
        if (menuButton != null)
        	menuButton.setEnabled(varCondEnabled);

        menuButton = pseApp.getMenuButton("substituteAction");
        if (menuButton != null)
        	menuButton.setEnabled(varCondEnabled);

    } catch (IMANException e) {
	toolbar.getNotesButton().setEnabled(false);
	toolbar.getVarConditionButton().setEnabled(false);
	toolbar.getRemoveFromWizardButton().setEnabled(false);
	toolbar.getUpdatesToVarConditionButton().setEnabled(false);
	toolbar.getReplaceInWizardButton().setEnabled(false);
	toolbar.getReplacePartButton().setEnabled(false);
	pseApp.appMenuBar.getRemoveCompItem().setEnabled(false);
	pseApp.appMenuBar.getReplaceCompItem().setEnabled(false);
	pseApp.appMenuBar.getUpdateVarConOnOccsItem().setEnabled(false);
    }

    /* Add for Packing and Unpacking */
    try {
         // Pack and Unpack are off when the first line is the top line. Unpack needs every
         // selected line packed, while Pack needs only a selection.
         boolean packEnabled = true, unpackEnabled = true;
         if (selectedComps) {
             for (i=0; i<lines.length; i++) {
                  // if the first line is top line, disable pack and unpack
                  if( lines[0].parent() == null )
                  {
                      packEnabled =false;
                      unpackEnabled =false;
                      break;
                  }

                  if (!lines[i].isPacked())
                      unpackEnabled = false;

             }
         }

         toolbar.getPackButton().setEnabled(selectedComps && packEnabled);
         toolbar.getUnpackButton().setEnabled(selectedComps && unpackEnabled);
         // For a single non-top line, unpackEnabled is true exactly when that line is packed, so
         // List Alternates is enabled only for one unpacked, non-top line.
         listAlternatesButton.setEnabled(selectedComps && lines.length == 1 && packEnabled && !unpackEnabled);

         if (selectedComps)
        	 quickAddButton.setEnabled(quickAddComponent());
         else
        	 quickAddButton.setEnabled(false);

    } catch (IMANException e) {
        toolbar.getPackButton().setEnabled(false);
        toolbar.getUnpackButton().setEnabled(false);
        listAlternatesButton.setEnabled(false);
        quickAddButton.setEnabled(false);

    }
    /* End Add for Packing and Unpacking */
    fireBOMPanelChangeListener();

}

/**
 * Does nothing while a supercedure table is open, or when the panel's own confirmClose declines.
 * Closing one side of a split leaves the other side in its own holder and selects it. Closing an
 * unsplit panel selects the first remaining holder, or creates a new empty panel so that at least
 * one holder always exists.
 */
public void closeBOMPanel(BOMPanel panel) {
        if (supercedureWindowOpen){
        		MessageBox msgBox = new MessageBox(reg.getString("supercedureClose.MESSAGE"),
                                        reg.getString("supercedureClose.TITLE"),
                                        MessageBox.ERROR);
            msgBox.setVisible (true);
            msgBox.setModal(true);
            return;
        }

	if (!panel.confirmClose())
	    return;
    	BOMPanel otherPanel;
		BOMHolder holder = holderOfBOMPanel(panel);
	panel.removePropertyChangeListener("revisionRule", revisionRuleChangeHandler);
	SignalOnClose.close(panel);


	//IF no more structures open, then open a new one.
	if (holder.isSplit()) {
	    BOMPanel splitPanels[] = holder.getPanels();

	    if (splitPanels[0] == panel)
		otherPanel = splitPanels[1];
	    else
		otherPanel = splitPanels[0];

	    // unsplit appends a single holder for each side; the closed panel's new holder is then
	    // removed, so only the other panel survives.
	    unsplit(holder);

	    // Get rid of the split panel
	    removeHolder(holderOfBOMPanel(panel));

	    // Select the other panel
	    selectHolder(holderOfBOMPanel(otherPanel));
	} else {
	    removeHolder(holder);

	    // Select some other panel
	    if (windowList.isEmpty())
		newPanel();
	    else
		selectHolder((BOMHolder)windowList.get(0));
	}
	    if (propertyButton != null)
	    {
		    propertyButton.setInterfaceComponent(getCurrentBOMPanel().getTreeTable());
	        propertyButton.postDown();
	    }
}

//This method opens a remote BOMLine in a split panel
public void openRemoteBOMLine(IMANComponent component){
	if(visibleHolder == null) return;
	BOMHolder holder;
	BOMHolder visibleHolderTemp = visibleHolder;
	BOMPanel panel = new BOMPanel(this,"RemoteBOMLine_ColumnPreferences","RemoteBOMLine_ColumnWidthPreferences");
	holder = newHolder(panel);
	selectBOM(panel);
 	open(component,null,null,false);
	selectHolder(createSplit(visibleHolderTemp, holder));
}

/**
 * Toggles splitting. An unsplit holder is paired with a new empty panel on the right. A split
 * holder is divided into two single holders with this panel selected, and the other panel is
 * closed if it shows nothing.
 */
public void zoomBOMPanel(BOMPanel panel) {
    BOMHolder holder = holderOfBOMPanel(panel);

    /* If the panel is not currently split, create another panel to split the display
       into two panels.  If the panel is already split,
       get rid of one of the splits. */
    if (!holder.isSplit()) {
	selectHolder(createSplit(holder, null));
	selectBOM(panel);
    } else {
	BOMPanel splitPanels[] = holder.getPanels();
	BOMPanel otherPanel;

	// get the other panel
	if (splitPanels[0] == panel)
	    otherPanel = splitPanels[1];
	else
	    otherPanel = splitPanels[0];

	unsplit(holder);

	// Select the panel
	selectHolder(holderOfBOMPanel(panel));
	selectBOM(panel);

	// If the other panel is currently not in use, we should close
	// it.
	if (!otherPanel.inUse())
	    closeBOMPanel(otherPanel);
    }
}

/**
 * The new panel gets its own holder at the end of windowList; its holder is made visible only when
 * nothing is visible yet, and selectBOM then switches to it in any case.
 */
public BOMPanel newPanel() {


    BOMPanel panel = new BOMPanel(this);

    BOMHolder holder = newHolder(panel);
    if (visibleHolder == null)
	selectHolder(holder);

    selectBOM(panel);	/* Also does update toolbar */

    // These are the same listeners createSplit adds to panels it creates, so every panel reports
    // revision rule changes and search results the same way.
    panel.addPropertyChangeListener("revisionRule", revisionRuleChangeHandler);
    panel.addPSESearchResultListener( this );
    if( searchResultDialog != null ) panel.addPSESearchResultListener(searchResultDialog);

    return panel;
}

public void addBOMPanelChangeListener(ChangeListener listener) {
    if (bomChangeListenerVector == null) bomChangeListenerVector = new ArrayList();
    bomChangeListenerVector.add(listener);
}

public void removeBOMPanelChangeListener(ChangeListener listener) {
    if (bomChangeListenerVector != null) bomChangeListenerVector.remove(listener);
}

private void fireBOMPanelChangeListener() {
    // The event's source is the current panel; nothing is fired when there is none.
    final BOMPanel panel = this.getCurrentBOMPanel();
    if( panel != null ) {
        fireBOMPanelChangeListener( new ChangeEvent(panel) );
    }
}

private void fireBOMPanelChangeListener(ChangeEvent ev) {
    if (bomChangeListenerVector == null) return;
    for (int i=0; i<bomChangeListenerVector.size(); i++) {
        ChangeListener listener = (ChangeListener)(bomChangeListenerVector.get(i));
        listener.stateChanged(ev);
    }
}

/**
 * A no-op when the panel is already current. Otherwise a current panel must exist, because it is
 * deactivated unconditionally; newPanel meets this by selecting a holder before calling here.
 */
public void selectBOM(BOMPanel panel) {
	if (this.getCurrentBOMPanel() == panel)
	{
        return;
	}
	BOMPanel oldPanel = this.getCurrentBOMPanel();
	oldPanel.setBOMPanelActive(false);
	if (panel != null)
	{
	    panel.setBOMPanelActive(true);
	    /* toggle the state of graphic menu items */
	    AbstractBOMTreeViewPanel viewPanel = null;
	    if (panel.getBOMViewer() != null)
		viewPanel = panel.getBOMViewer().getViewer();

		if (viewPanel instanceof BOMLineViewer)
			panel.updateAppGraphicsMenuItems(((BOMLineViewer)viewPanel).isShowing());
		else
			panel.updateAppGraphicsMenuItems(false);
	}

	// selectHolder itself calls back into this method with that holder's selected panel, which may
	// be the other side of a split; the line after it then selects the requested panel inside the
	// holder.
	if (!visibleHolder.contains(panel)) {
	    selectHolder(holderOfBOMPanel(panel));
	}
	visibleHolder.selectBOM(panel);

	if (propertyButton != null)
	{
		propertyButton.setInterfaceComponent( getCurrentBOMPanel().getTreeTable());
        propertyButton.postDown();
	}

	fireBOMPanelChangeListener();
	this.updateButtonPanelForAbsoccMode(panel);
	((PSEApplicationToolBar)this.pseApp.getApplicationToolBar()).getTabToggle().setSelected( panel.getTabPanelShown() );
	validate();
	repaint();
}

/**
 * The menu and toolbar toggles mirror the window's absolute occurrence edit mode; with no window,
 * both are shown off.
 */
private void updateButtonPanelForAbsoccMode(BOMPanel panel)
{
	boolean absoccEditMode = false;
	IMANComponentBOMWindow bomWin = panel.getBOMWindow();
	if( bomWin != null ) {
		absoccEditMode = bomWin.getAbsoccEditMode();
	}
	AbstractButton menuButton = pseApp.getMenuButton("modifyAbsOccToggle");
	if (menuButton != null)
		menuButton.setSelected(absoccEditMode);

	menuButton = pseApp.getToolBarItem("modifyAbsOccToggle");
	if (menuButton != null)
		menuButton.setSelected(absoccEditMode);


}

// ----------------------------------------------------------------------
// BOM Compare support


/**
 * Show that basePanel and compPanel are being compared, and that report
 * should be displayed.
 */
public void showCompareReport(BOMPanel basePanels[], BOMCompareReportTable report) {
    // Get rid of the visible holder and create a new one to look
    // like when an operation has been selected
    removeHolder(visibleHolder);
    selectHolder(newHolder(basePanels, report));
}


/**
 * Remove the current comparison report.
 */
public void removeCurrentCompareReport() {
    BOMPanel allBOMPanels[] = this.getAllBOMPanels();
    if (allBOMPanels != null && allBOMPanels.length > 0)
    {
		// Remove the comparison report
		removeHolder(visibleHolder);

		selectHolder(newHolder(allBOMPanels));
	}
}


/**
 * Compares by identity; -1 when the holder is not in windowList.
 */
public int getIndexOfHolder(BOMHolder target ){
    BOMHolder currentHolder;
		for (int i = 0; i < windowList.size(); i++) {
			currentHolder = (BOMHolder) windowList.get(i);
	        if( target == currentHolder ){
	            return i;
			}
		}
return -1;
}

/**
 * The first call creates the dialog, hands it this retriever, and registers it with every panel
 * already open; panels created later are registered in newPanel and createSplit. Later calls do
 * not pass their retriever on and only show the existing dialog again. Pack and centring happen
 * only on creation, so a position the user chose is kept.
 */
public void searchResultRetriever( PSESearchResultRetriever retriever ) {
	boolean created = false;
	if( searchResultDialog == null ) {
		searchResultDialog = new PSESearchResultDialog( this.pseApp );
		searchResultDialog.addWindowListener( new WindowAdapter() {
			// Closing the dialog from its window frame clears the remembered visibility so that
			// the toggle and later redisplay follow it.
			public void windowClosing( WindowEvent e ) {
				isSearchResultDialogVisible = false;
				updateShowSearchResultButtonState();

			}
		});
	    searchResultDialog.addSearchResultRetriever( retriever );
		created = true;
		BOMHolder holder;
        ListIterator iter = windowList.listIterator();
        while( iter.hasNext() ) {
            holder = (BOMHolder)iter.next();
        	BOMPanel[] panels = holder.getPanels();
        	for( int i = 0; i <panels.length; i++ ) {
        		panels[i].addPSESearchResultListener(searchResultDialog);
        	}
        }
	}

    if( !searchResultDialog.isVisible() ) {
	    if( created ) {
		    searchResultDialog.pack();
		    searchResultDialog.centerToScreen();
	    }
	    showSearchResultDialog(true);
    }
}

/**
 * The remembered flag changes only when the dialog exists; the toggle and menu states are
 * refreshed either way.
 */
public void showSearchResultDialog(boolean show) {
    if (searchResultDialog != null) {
        searchResultDialog.setVisible( show );
        isSearchResultDialogVisible = show;
    }
    updateShowSearchResultButtonState();
}

/**
 * Both controls are enabled once the dialog exists; the toggle's selected state follows the
 * remembered visibility.
 */
private void updateShowSearchResultButtonState() {
    final PSEApplicationToolBar toolbar = (PSEApplicationToolBar)this.pseApp.getApplicationToolBar();
    final PSEApplicationMenuBar menuBar = (PSEApplicationMenuBar)pseApp.getApplicationMenuBar();
    final JToggleButton toggle = toolbar.getSearchResultToggle();
    if( toggle != null ) {
        toggle.setEnabled(isSearchResultAvailable());
        toggle.setSelected(getSearchResultPanelShown());
    }
    final JMenuItem item = menuBar.getSearchResultItem();
    if( item != null ) {
        item.setEnabled(isSearchResultAvailable());
    }
}

public boolean getSearchResultPanelShown() {
    return isSearchResultDialogVisible;

}

public boolean isSearchResultAvailable() {
    return ( searchResultDialog == null )
        ? false
        : true;
}

/* (non-Javadoc)
 * @see com.velnerix.iman.psebase.InterfaceBOMLineViewerApplicationPanel#print()
 */
public void print(final boolean preview, final Frame parent) {
	final BOMTreeTable table = getCurrentBOMPanel().getTreeTable();
	if (table != null ) {
	    if (preview) {
	        final Registry rr = Registry.getRegistry("com.velnerix.iman.common.actions.actions");

	        final AbstractAIFCommand cmd = (AbstractAIFCommand)rr.newInstanceFor(
	            "printCommand",
	            new Object[] { parent, table }
	        );

	        cmd.executeModeless();
	    }
	    else {
	        TablePrinter.print(table);
	    }
	}
}

/**
 * Wraps around: with three holders and the first visible, the third is selected. An index of -1
 * also leads to the last holder.
 */
public void selectPreviousHolder(){
    if (windowList == null || windowList.isEmpty() || visibleHolder == null)
        return;

    int currenthold = getIndexOfHolder(visibleHolder);
    if (currenthold <=0)
    selectHolder((BOMHolder)windowList.get(windowList.size()-1));
    else selectHolder((BOMHolder)windowList.get(currenthold - 1));
}

/**
 * Wraps around: with three holders and the last visible, the first is selected; an index of -1
 * gives -1 + 1 = 0, also the first.
 */
public void selectNextHolder(){
    if (windowList == null || windowList.isEmpty() || visibleHolder == null)
        return;

    int currenthold = getIndexOfHolder(visibleHolder);
    if (currenthold == windowList.size() - 1)
    selectHolder((BOMHolder)windowList.get(0));
    else selectHolder((BOMHolder)windowList.get(currenthold + 1));
}

/**
 * First holder that contains the panel by identity, or null when none does.
 */
private BOMHolder holderOfBOMPanel(BOMPanel panel) {

	BOMHolder holder;

        for (int j=0; j<windowList.size(); j++) {
            holder = (BOMHolder)(windowList.get(j));
	    if (holder.contains(panel)) {

		return holder;

	    }
	}
	return null;
}

/**
 * Neither holder may be split, or a RuntimeException is thrown. A null holder is replaced by a new
 * empty BOMPanel with the same listeners newPanel adds. The given holders are removed from
 * windowList and the combined holder is appended at the end, with hold1's panel on the left.
 */
private BOMHolder createSplit(BOMHolder hold1, BOMHolder hold2) {
    if ( (hold1 != null && hold1.isSplit()) ||
	 (hold2 != null && hold2.isSplit()) ) {
	throw new RuntimeException("Internal Error - one panel is already split");
    }

    BOMPanel panel1, panel2;


    if (hold1 != null) {
	removeHolder(hold1);
	panel1 = hold1.getPanels()[0];
    } else {
	panel1 = new BOMPanel(this);
	panel1.addPropertyChangeListener("revisionRule", revisionRuleChangeHandler);
	panel1.addPSESearchResultListener(this);
	if( searchResultDialog != null ) panel1.addPSESearchResultListener(searchResultDialog);
    }

    if (hold2 != null) {
	removeHolder(hold2);
	panel2 = hold2.getPanels()[0];
    } else {
	panel2 = new BOMPanel(this);
	panel2.addPropertyChangeListener("revisionRule", revisionRuleChangeHandler);
	panel2.addPSESearchResultListener(this);
	if( searchResultDialog != null ) panel2.addPSESearchResultListener(searchResultDialog);
    }
    return newHolder(new BOMPanel[] {panel1, panel2});
}
/**
 * Only the left panel of the visible holder is put into a new single holder and shown; the right
 * panel is not placed in any holder here.
 */
public void unsplitPanels()
{
	BOMHolder holderCurrent;
	BOMPanel[] allPanels = getAllBOMPanels();
	holderCurrent = holderOfBOMPanel(allPanels[0]);
	removeHolder(holderCurrent);
	selectHolder(newHolder(allPanels[0]));
}
/**
 * Each side gets its own single holder at the end of windowList; neither is selected, so callers
 * must select one afterwards.
 */
private void unsplit(BOMHolder hold) {
    if (!hold.isSplit()) return;

    removeHolder(hold);

    BOMPanel splitPanels[] = hold.getPanels();
    newHolder(splitPanels[0]);
    newHolder(splitPanels[1]);
}

/**
 * Holders not in windowList are ignored. The XForm dialog and the part-info popup are closed while
 * the outgoing holder is still current, so they apply to the panel being left.
 */
private void selectHolder(BOMHolder holder) {
    if (windowList.contains(holder)) {
        closeXFormDialog();
		closePartInfoPopupWindow();
	visibleHolder = holder;
	panelHolder.removeAll();
	panelHolder.add(visibleHolder.getComponent());
	selectBOM(visibleHolder.getSelected());	/* Also updates toolbar */
	panelHolder.validate();
	panelHolder.repaint();
	this.updateToolbar();
    }
}

/**
 * Every newHolder variant appends to windowList, refreshes the window table and adds the
 * contents-change listener to each wrapped panel.
 */
private BOMHolder newHolder(BOMPanel panel) {
    BOMHolder holder = new BOMHolder(panel);
    windowList.add(holder);
    winTableModel.update();
	panel.addBOMPanelChangeListener( bomPanelContentsChangeListener );
    return holder;
}

private BOMHolder newHolder(BOMPanel[] panel) {
    BOMHolder holder = new BOMHolder(panel);
    windowList.add(holder);
    winTableModel.update();
    for (int i=0; i<panel.length; i++)
		panel[i].addBOMPanelChangeListener( bomPanelContentsChangeListener );
    return holder;

}

private BOMHolder newHolder(BOMPanel[] panel, BOMCompareReportTable report) {
    BOMHolder holder = new BOMHolder(panel, report);
    windowList.add(holder);
    winTableModel.update();
    for (int i=0; i<panel.length; i++)
		panel[i].addBOMPanelChangeListener( bomPanelContentsChangeListener );

    return holder;
}

/**
 * Null is ignored. Removing the visible holder leaves visibleHolder null, so callers must select
 * another holder afterwards; removing() first detaches split listeners and panels so the panels
 * can be reused.
 */
private void removeHolder(BOMHolder hold) {
	if (hold != null) {
	    if (hold == visibleHolder)
		visibleHolder = null;
	    hold.removing();
		panelHolder.remove(hold.getComponent());
	panelHolder.validate();
	    windowList.remove(hold);
	    winTableModel.update();
	}
}

public MRUButton getRevRuleMRUButton() {
	return revRuleMruButton;
}

public AbstractAIFOperation activeBOMSupercedureOp( BOMPanel basedPanel )
{
	return new BOMSupercedureOp( basedPanel );
}

/**
 * Creates the popup button on first use and returns the cached one afterwards.
 */
public PSEWindowPopUpButton getPSEPopupButton()
{
	final PSEWindowPopUpButton popupButt = (popUp == null)
        ? new PSEWindowPopUpButton()
        : popUp;
    popUp = popupButt;

	return popUp;
}

/**
 * Popup listing every holder in a table backed by winTableModel, with buttons to split two
 * selected windows or start a new one.
 */
private class PSEWindowPopUpButton extends AbstractPopupButton {

	JTable table;
	MyButton split;
	MyButton newWin;
	Registry registry = Registry.getRegistry(this);
	JPanel newPanel;

	public PSEWindowPopUpButton() {
	    super();
	    setLightWeightPopupEnabled(false);

	    /* Adjust button appearance */
	    setIcon(registry.getImageIcon("psewindowPopup.ICON",16,16));
	    setToolTipText(registry.getString("psewindowPopup.TIP"));
	    setMargin(new Insets(0, 0, 0, 0));
	    setFocusPainted(false);
		setSuggestedVerticalAlignment(2);
		setSuggestedHorizontalAlignment(SwingConstants.LEFT);
    }



	public void initPopupWindow() {

		CellRenderer renderer = new CellRenderer();

	    newPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
	    table = new JTable(winTableModel);
		for (int i=0; i<table.getColumnCount(); i++) {
			TableColumn column = table.getColumnModel().getColumn(i);
			column.setCellRenderer(renderer);
		}
		JScrollPane scroll = new JScrollPane(table);
		table.addMouseListener(new MouseAdapter() {
		    public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2)
			    selectWindow();
		    }
		});
		// Keeps the selection to at most two rows, both of them unsplit holders. Any other change
		// is reverted to the last accepted selection; for example, with row 0 selected, adding a
		// split holder's row restores just row 0. Split is enabled only for exactly two rows.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
		    private int selection[] = new int[0];
		    private boolean updating = false;

		    public void valueChanged(ListSelectionEvent e) {
			// undo changes the selection itself; this flag stops those changes from being checked
			// again.
			if (updating)
			    return;

			int selCount = table.getSelectedRowCount();
			if (selCount < 2) {
			    split.setEnabled(false);
			} else if (selCount == 2) {
			    int list[] = table.getSelectedRows();
			    BOMHolder hold1 = getHolderAtIndex(list[0]);
			    BOMHolder hold2 = getHolderAtIndex(list[1]);

			    if (hold1.isSplit() || hold2.isSplit()) {
				undo();
				return;
			    } else {
				split.setEnabled(true);
			    }
			} else {
			    undo();
			    return;
			}

			// Remembers the last accepted selection for undo.
			selection = table.getSelectedRows();
		    }
		    private void undo() {
			updating = true;
			table.clearSelection();
			for (int i=0; i<selection.length; i++)
			    table.addRowSelectionInterval(selection[i], selection[i]);
			updating = false;
		    }
		});

	    scroll.setPreferredSize(new Dimension(550, 165));
	    newPanel.add("top", scroll);


	    JPanel buttonPanel = new JPanel(new ButtonLayout(1));
	    Registry reg = Registry.getRegistry(this);
	    split = new MyButton(reg.getImageIcon("verticalSplit.ICON"));
	    split.setToolTipText(reg.getString("verticalSplit.TIP"));
	    buttonPanel.add("right",split);

	    split.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    splitWindows();
		}
	    });

	    // Button to create new window, everything starts in its own selected window.
	    newWin = new MyButton(reg.getImageIcon("newWindow.ICON"));
	    newWin.setToolTipText(reg.getString("newWindow.TIP"));
	    buttonPanel.add("left",newWin);

	    newWin.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			// The popup is closed before the new panel is created and selected.
			postDown();
			newPanel();
			}
		});

	    newPanel.add("bottom", buttonPanel);

	    getPanel().add(BorderLayout.CENTER, newPanel);

	    // Bring up popup window title
		setPopupTitle( registry.getString("psewindowPopup.TITLE"));

	} // end method

		/**
		 * Preselects the visible holder's row; row indexes equal windowList indexes because the
		 * model reads the list directly.
		 */
		public void asPopupWindowComesUp() {
			table.clearSelection();
			for (int i=0; i<windowList.size(); i++) {
			    if (visibleHolder == windowList.get(i)) {
					table.addRowSelectionInterval(i, i);
				}
			}
		}

		/**
		 * Returns the holder at index i
		 */
		private BOMHolder getHolderAtIndex(int i) {
			return ((BOMHolder)windowList.get(i));
		}

		/**
		 * Needs exactly two selected rows; the lower row becomes the left panel, since the
		 * selected rows come back in ascending order.
		 */
		private void splitWindows() {
			if(table.getSelectedRowCount() != 2) {
				return;
			}

			int list[] = table.getSelectedRows();
			BOMHolder hold1 = getHolderAtIndex(list[0]);
		    BOMHolder hold2 = getHolderAtIndex(list[1]);

		    selectHolder(createSplit(hold1,hold2));
			postDown();
		}

		/**
		 * With one row, double-clicking selects that holder's selected panel; with two rows it
		 * splits them.
		 */
		private void selectWindow() {
			if(table.getSelectedRowCount() == 1) {
			    selectBOM(getHolderAtIndex(table.getSelectedRow()).getSelected());
			    postDown();
			} else if (table.getSelectedRowCount() == 2) {
				splitWindows();
			}
		}

		private class MyButton extends JButton {

			public MyButton(ImageIcon icon) {
				super(icon);
			}

			public Point getToolTipLocation(MouseEvent event) {
				return new Point(10,10);
			}
		}
	} // end class


	/**
	 * Holds one panel, two panels split side by side, or two panels above a comparison report.
	 * comp is the Swing component placed in panelHolder, and selected indexes the active panel in
	 * bomPanels.
	 */
	private class BOMHolder {
	    private BOMPanel bomPanels[];
	    private BOMCompareReportTable bomCompareReportTable;
	    private int selected;
		private JComponent comp = null;
	    private String separator;

	    /**
	     * Share of the combined width given to the left panel; it starts at half and is kept
	     * across resizes by myNewSize.
	     */
	    private double ratio = 0.5;
	    private int border = 0;
	    private int fullWidth = 0;
	    private boolean setHeight = false;
	    private ComponentAdapter changeSize = null;
	    private ComponentAdapter changeSplit = null;
	    private JSplitPane bomPanelsSplitPane = null;


			public BOMHolder(BOMPanel[] panel, BOMCompareReportTable report) {
			    setPanels(panel);
			    bomCompareReportTable = report;
			    initialize();
			}

			public BOMHolder(BOMPanel[] pan) {
			    setPanels(pan);
			    bomCompareReportTable = null;
			    initialize();
			}

			/**
			 * One panel is delegated to setPanel; two must both be non-null. Only two-panel
			 * holders build the separator used to join their names.
			 */
			private void setPanels(BOMPanel[] pan) {
			    if (pan == null || pan.length == 0 || pan.length > 2)
				throw new IllegalArgumentException("Only works for 1 or 2 Bom Panels");

			    if (pan.length == 1) {
				setPanel(pan[0]);
				return;
			    }

			    if (pan[0] == null || pan[1] == null)
				throw new IllegalArgumentException("Must supply non-null BOMPanel");

			    separator = " " + Registry.getRegistry(this).getString("separator") + " ";

			    bomPanels = new BOMPanel[2];
			    bomPanels[0] = pan[0];
			    bomPanels[1] = pan[1];
			    bomPanels[0].setSplit(true);
			    bomPanels[1].setSplit(true);
			}

			private void setPanel(BOMPanel pan) {
				if (pan == null)
					throw new IllegalArgumentException("Must supply non-null BOMPanel");

				bomPanels = new BOMPanel[1];
				bomPanels[0] = pan;
				bomPanels[0].setSplit(false);
			}

			public BOMHolder(BOMPanel pan) {
				setPanel(pan);
				initialize();
			}

			/**
			 * The left or only panel starts out selected.
			 */
			private void initialize() {
				buildComponent();
				this.selected=0;
			}

			public JComponent getComponent() {
				return comp;
			}

			public void removing() {
			    if (isSplit()) {
			    	if(bomPanelsSplitPane != null)
			    		bomPanelsSplitPane.removeComponentListener(changeSize);
			    	if(comp != null)
			    		comp.removeComponentListener(changeSize);
			    	bomPanels[0].removeComponentListener(changeSplit);
		    		((JSplitPane)comp).remove(bomPanels[0]);
			    	((JSplitPane)comp).remove(bomPanels[1]);
			    }
			}

			public boolean isSplit() {
			    return bomPanels.length != 1;
			}

			public boolean contains(BOMPanel panel) {
			    // The second slot is checked only for split holders.
			    return bomPanels[0] == panel || isSplit() && bomPanels[1] == panel;
			}

			public BOMPanel getSelected() {
			    return bomPanels[selected];
			}
			public int getIndexSelectedBOMPanel(){
			    return selected;
			}

			public BOMPanel[] getPanels() {
			    return bomPanels;
			}

			/**
			 * The selected panel gets a 2-pixel black border and, in a split, the other gets an
			 * empty border of the same width. A panel not in this holder changes nothing, but a
			 * toolbar update is still queued.
			 */
			public void selectBOM(BOMPanel bp) {
			    if (bomPanels[selected] == bp)
				return;		/* it is already selected */

			    for (int i=0; i<bomPanels.length; i++) {
				if (bomPanels[i] == bp) {
				    bomPanels[i].setBorder(BorderFactory.createLineBorder(Color.black,2));
				    selected = i;
				    if (isSplit())
					bomPanels[1-i].setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
				}
			    }

			    PSEApplicationPanel.this.updateToolbar();
			}

			public String toString() {
			    return bomPanels[0].getName();
			}
			public String getNames() {
			    if (!isSplit())
					return bomPanels[0].getName();
			    else
					return bomPanels[0].getName() + separator + bomPanels[1].getName();
			}
			
                                           public BOMPanel getLeftBOMPanel(){
                                               if( bomPanels.length >=1){
                                                   return bomPanels[0];
                                               }
                                               else{
                                                   return null;
                                               }
                                           }
                                           public BOMPanel getRightBOMPanel(){
                                                   if( bomPanels.length >=2){
                                                       return bomPanels[1];
                                               }
                                               else{
                                                   return null;
                                               }
                                           }

			public String getTopName() {
			    return bomPanels[0].getName();
			}

			/**
			 * Valid only for split holders; a single holder has no second panel.
			 */
			public String getBottomName() {
			    return bomPanels[1].getName();
			}

			public String getRevRuleNames() {
			    if (!isSplit())
					return bomPanels[0].getRevisionRuleName();
			    else
					return bomPanels[0].getRevisionRuleName()
					    + separator + bomPanels[1].getRevisionRuleName();
			}

			public String getVarRuleNames() {
			    if (!isSplit())
					return bomPanels[0].getVariantRuleName();
			    else
					return bomPanels[0].getVariantRuleName()
					    + separator + bomPanels[1].getVariantRuleName();
			}

			/**
			 * Empty when incremental change is off; otherwise each side's IC context name, joined
			 * by the separator for splits.
			 */
			public String getIcContextNames() {
			    if (changeControl == null)
				return "";
			    if (!isSplit())
				return changeControl.getIcContextName(bomPanels[0]);
			    else
				return changeControl.getIcContextName(bomPanels[0])
				    + separator + changeControl.getIcContextName(bomPanels[1]);
			}

			public void closeSignaled() {
			    for(int i=0;i<bomPanels.length;i++){
				bomPanels[i].removePropertyChangeListener("revisionRule",revisionRuleChangeHandler);
				SignalOnClose.close(bomPanels[i]);
			    }
			}

			/**
			 * Defaults to 100. With a report, it is the report's height plus three row heights;
			 * for example, a height of 200 with 16-pixel rows gives 248. A negative result falls
			 * back to half of the panels' split pane height.
			 */
			private int getTableHeight(){
				int tableHeight = 100;
				if (bomCompareReportTable != null){
					tableHeight = bomCompareReportTable.getHeight() + 3 * bomCompareReportTable.getRowHeight();
					if(tableHeight < 0)
						tableHeight = bomPanelsSplitPane.getHeight()/2;
				}
				return tableHeight;
			}

			/**
			 * Builds one of three layouts: report under a side-by-side split, a single panel in a
			 * BorderLayout, or a side-by-side split. Both split layouts attach myNewSize to the
			 * split pane and to the left panel.
			 */
			private void buildComponent() {
				if(bomCompareReportTable != null) {
	            	bomPanelsSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, bomPanels[0], bomPanels[1]);
					changeSize = new myNewSize(bomPanelsSplitPane);
	            	bomPanelsSplitPane.addComponentListener(changeSize);
	            	changeSplit = new myNewSize(bomPanels[0]);
	            	bomPanels[0].addComponentListener(changeSplit);
				    JPanel tableDialogPanel = new JPanel(new BorderLayout());
				    JScrollPane scrollPane = new JScrollPane(bomCompareReportTable);
				    tableDialogPanel.add(BorderLayout.CENTER,scrollPane);
				    comp = new JSplitPane(JSplitPane.VERTICAL_SPLIT,bomPanelsSplitPane,tableDialogPanel);

				    // Stretches the report's first column to the panel width less 26 pixels, and
				    // only when that is wider than its preferred width.
				    int bomPanelsWidth = PSEApplicationPanel.this.getWidth()-26;
				    if(bomPanelsWidth > bomCompareReportTable.getColumnModel().getColumn(0).getPreferredWidth())
						bomCompareReportTable.getColumnModel().getColumn(0).setPreferredWidth(bomPanelsWidth);

				}else if (bomPanels.length == 1){
				    comp = new JPanel(new BorderLayout());
				    comp.add(BorderLayout.CENTER,bomPanels[0]);
				}else{
				    comp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, bomPanels[0], bomPanels[1]);
				    changeSize = new myNewSize((JSplitPane) comp);
	            	comp.addComponentListener(changeSize);
				    changeSplit = new myNewSize(bomPanels[0]);
	            	bomPanels[0].addComponentListener(changeSplit);
				}
				comp.validate();
			}

        	/**
        	 * One listener class with two roles: on a split pane resize it restores the divider
        	 * from ratio; on a left panel resize it records the new ratio.
        	 */
        	private class myNewSize extends ComponentAdapter {

				private JSplitPane pane = null;
				private BOMPanel panel = null;

        		private myNewSize(JSplitPane sPane) {
        			pane = sPane;
        		}

        		private myNewSize(BOMPanel bPanel) {
        			panel = bPanel;
        		}

				public void componentResized(ComponentEvent  e) {
					if( e.getComponent() instanceof JSplitPane ){
						// For example, with a left width of 300, a right width of 496 and the
						// divider at 300, border is 0 and fullWidth is 796; ratio 0.5 puts the
						// divider at 398.
						fullWidth = bomPanels[0].getWidth() + bomPanels[1].getWidth();
						border = pane.getDividerLocation() - bomPanels[0].getWidth();
					    if (border < 0)
							border = 0;
						// An out-of-range ratio, including the Infinity that a zero fullWidth
						// produces below, is reset to an even split.
						if (ratio <= 0 || ratio >= 1.0) {
							ratio = 0.5;
						}
						double divLocation = fullWidth * ratio + border;
						pane.setDividerLocation( (int)divLocation );
						// Only the first resize of a report holder sets the vertical divider: for
						// a height of 600 and a table height of 148, r2 is 0.753. Values outside
						// 0.1 to 0.9 become 0.5.
						if((comp instanceof JSplitPane) && !setHeight && bomPanelsSplitPane !=null ){
							int tableHeight = getTableHeight();
							setHeight = true;
							double r2 = (double)(comp.getHeight()-tableHeight) / (double)comp.getHeight();
							if( r2 < 0.1 || r2 > 0.9){
								r2 = 0.5;
							}
							((JSplitPane)comp).setDividerLocation(r2);
						}
					}else if(e.getComponent() instanceof BOMPanel){
						// Changes of 0.002 or less are ignored, so tiny layout differences do not
						// move the divider; a NaN ratio fails this test and is never stored.
						double oldRatio = ratio;
						double newRatio = (double)panel.getWidth() / (double)fullWidth;
						if(Math.abs(newRatio - ratio) > 0.002){
							ratio = newRatio;
						}
    				}
	        	}
	    	}


		}

	/**
	 * One row per entry of windowList; a fourth IC context column appears only when incremental
	 * change was enabled when the model was built.
	 */
	private class WindowTableModel extends AbstractTableModel {

		private final int NUM_COLUMNS = 3;
		private int nColumns;
		private String[] columns;


		private WindowTableModel() {
			boolean isICM = isICM();
			nColumns = isICM ? 4 : 3;

		    columns = new String[nColumns];
		    Registry registry = Registry.getRegistry(this);
		    columns[0] = registry.getString("structure");
		    columns[1] = registry.getString("revRule");
		    columns[2] = registry.getString("variantRule");

		    if (isICM) columns[3] = registry.getString("icContext");
		}

		/**
		 * The preference is read only for an IMANSession; otherwise the answer is false.
		 */
		private boolean isICM() {
		    String isICMStr = "false";

		    if (PSEApplicationPanel.this.pseApp.getSession() instanceof IMANSession) {
			isICMStr = getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site,
				"Incremental_Change_Management", isICMStr);
		    }

		    return Boolean.valueOf(isICMStr).booleanValue();
		}

		public int getColumnCount() {
			return nColumns;
		}

		public String getColumnName(int i) {
			return columns[i];
		}

		public int getRowCount() {
			return windowList.size();
		}

		/**
		 * Column 3 is only asked for when the model was built with four columns.
		 */
		public Object getValueAt(int i, int j) {
			String result = "";	/* avoid null pointer exceptions */
			BOMHolder holder = (BOMHolder)windowList.get(i);
			switch (j) {
				case 0: result = holder.getNames(); break;
				case 1: result = holder.getRevRuleNames(); break;
				case 2: result = holder.getVarRuleNames(); break;
				case 3: result = holder.getIcContextNames(); break;
			}
			return result;
		}

		/**
		 * Called after every windowList change, so the whole table is redrawn.
		 */
		public void update() {
			fireTableDataChanged();
		}
	}

	/**
	 * Rows whose holder has any modified panel get a modified tooltip: green background with the
	 * table's foreground when selected, red background with the selection foreground otherwise. If
	 * isModified fails, checking stops and the row is drawn as unmodified unless an earlier panel
	 * already was modified.
	 */
	private class CellRenderer extends DefaultTableCellRenderer {

		/**
		 * Redefines method getTableCellRendererComponent for this class.
		 */
		public Component getTableCellRendererComponent( JTable table,
														Object value,
														boolean isSelected,
														boolean hasFocus,
														int row,
														int column) {
			super.getTableCellRendererComponent( table, value, isSelected,
												 hasFocus, row, column);
			if (table != null) {
                Color defaultForeground = table.getForeground();
                Color defaultBackground = table.getBackground();
                Color rowarForeground = Color.red;
                Color selectedForeground = table.getSelectionForeground();
                Color selectedBackground = table.getSelectionBackground();

                Color rowmdForeground = Color.green;

                //check to see if any PSE window is modified
                boolean isModified = false;
                int panelnumber =((BOMHolder)windowList.get(row)).getPanels().length;
                for (int i=0;!isModified && i< panelnumber;i++ ){

                    try {
                        isModified = ((BOMHolder)windowList.get(row)).getPanels()[i].isModified();
                    } catch (IMANException e) {
                        break;
                    }
                }
                if(isModified){
                    setToolTipText("Window has been Modified");
                    if (isSelected) {
                    setForeground(defaultForeground);
                    setBackground(rowmdForeground);
                    } else {
                        setForeground(selectedForeground);
                        setBackground(rowarForeground);
                    }
                }else{
                    setToolTipText("Window is unmodified");
                    if (isSelected) {
                        setForeground(selectedForeground);
                        setBackground(selectedBackground);
                     } else {
                         setForeground(defaultForeground);
    			    setBackground(defaultBackground);
    			}
    			}
    		}
    		setOpaque(true);
    		return this;
        }
    }

	//used to update the IC toolbar
	private class BOMPanelContentsChangeListener implements ChangeListener {

		/**
		 * Events from panels other than the current one are dropped, so listeners only hear about
		 * what the user is looking at.
		 */
		public void stateChanged( ChangeEvent event ) {
			if( event.getSource() == PSEApplicationPanel.this.getCurrentBOMPanel() ) {
				PSEApplicationPanel.this.fireBOMPanelChangeListener(event);
			}
		}
	}

	//used to update the revision rule mru
	private class RevisionRuleChangeHandler implements PropertyChangeListener {

		/**
		 * Only rule changes on the current panel are added to the revision-rule recent list, which
		 * is then saved.
		 */
		public void propertyChange( PropertyChangeEvent event ) {
			if( event.getSource() == PSEApplicationPanel.this.getCurrentBOMPanel() ) {
				final MRUButton revRuleMruButton = PSEApplicationPanel.this.getRevRuleMRUButton();
				revRuleMruButton.insertMRUComponent((IMANComponent) event.getNewValue());
				revRuleMruButton.saveMRUEntries();
			}
		}
	}

	/**
	 * Queued by saveBOM after an EC-mode save. It shows the supercedure table, splits the current
	 * panel with the based panel, applies the change object's revision rules to both sides,
	 * optionally records the BOM changes on the change object, and installs renderers that mark
	 * the differences.
	 */
	private class BOMSupercedureOp extends AbstractAIFOperation {

		BOMPanel basedPanel = null;

		public BOMSupercedureOp( BOMPanel basePanel )
		{
			super(reg.getString("bomCompareStatus.MESSAGE"));
			basedPanel = basePanel;

		}

		/**
		 * Note that alreadyProb is set true when isProblemRelnSet returns false for the current
		 * top revision. Unless BOMPanel.noProbSaveBOMChanges is set, the user is then asked
		 * whether to save the BOM changes against this window alone.
		 */
		public void executeOperation() {
		    boolean askEC = false;
		    IMANComponentEngineeringChange changeObject = null;
		    boolean alreadyProb = false;
		    boolean userWantsToAdd = false;

		    IMANComponentBOMWindow itemBomWindow = PSEApplicationPanel.this.getCurrentBOMPanel().getBOMWindow();
			try
			{
				IMANComponentItemRevision currentItemRev, prevItemRev = null;
				IMANComponentBOMLine topline = itemBomWindow.getTopBOMLine();
				currentItemRev = topline.getItemRevision();

				changeObject = PSEApplicationPanel.this.getCurrentBOMPanel().getBOMWindow().askECObject();
				if ((changeObject != null)
					&& (!changeObject.isProblemRelnSet(currentItemRev)))
				{
					alreadyProb = true;

					if (!BOMPanel.noProbSaveBOMChanges)
					{
						if (JOptionPane.showConfirmDialog(null, reg.getString("NoProblemConfirm.MESSAGE1") + " " + currentItemRev.toString() + reg.getString("NoProblemConfirm.MESSAGE2"), reg.getString("ConfDlg.TITLE"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)	// Need to add the problem first
						{
							try
						    {
						    	long start = Timing.start( ECM_TIMING_TAG );
						    	changeObject.saveBomChanges(itemBomWindow,(IMANComponentBOMWindow)null);
						    	Timing.stop(start, ECM_TIMING_TAG,"PSEApplicationPanel->BOMSupercedureOp->saveBomChanges : Server Call" );
							}
			                catch(Exception e)
			                {
			                    MessageBox.post(e);
			                }

						}
					}
				}

				// Returns before any supercedure UI is built when the based panel has no window.
				if (basedPanel.getBOMWindow() == null)
					return;

			    if (changeObject != null)
			    {
			        PSEApplicationPanel.this.pseApp.setHeaderName(reg.getString("supercedure.TITLE")+" ("+changeObject.getIR().toString()+")");
			    }

			}
			catch (IMANException e)
			{
			}
			// From here closeBOMPanel is blocked until deleteSuperceduresPanel clears the flag.
			PSEApplicationPanel.this.supercedureWindowOpen = true;
			startTime = Timing.start( ECM_TIMING_TAG );
			PSEApplicationPanel.this.supercedures=new ECMListSupercedures(AppPanel);
			/* Vertical Split for supercedure Table */
			vertPanel.setDividerLocation(0.7);
			vertPanel.setBottomComponent(PSEApplicationPanel.this.supercedures);
			vertPanel.updateUI();
			Timing.stop(startTime, ECM_TIMING_TAG, "PSEApplicationPanel->BOMSupercedureOp->Creating ECMListSupercedures panel");
			IMANComponentBOMLine[] topLines = {null , null};
			BOMPanel[] visiblePanels = new BOMPanel[2];
			visiblePanels[0] = PSEApplicationPanel.this.getCurrentBOMPanel();
			visiblePanels[1] = basedPanel;

			BOMHolder holder = null;
			holder = newHolder(basedPanel);
			startTime = Timing.start( ECM_TIMING_TAG );
			// The current panel becomes the left side and the based panel the right side; the
			// visible holder must not already be split.
			selectHolder(createSplit(PSEApplicationPanel.this.visibleHolder, holder));
			try
			{
				// invokeAndWait with an empty task blocks until events already queued on the event
				// thread, such as those from the new split, have run before the top lines are
				// read.
				SwingUtilities.invokeAndWait( new Runnable()
				{
					public void run() {
					}
				});
				topLines[0]	=  visiblePanels[0].getBOMWindow().getTopBOMLine();
				topLines[1]  =  visiblePanels[1].getBOMWindow().getTopBOMLine();
			}
			catch (Exception ie) {}
			Timing.stop(startTime, ECM_TIMING_TAG, "PSEApplicationPanel->BOMSupercedureOp->Creating Split panel");

			//Check to see we have 2 top bom lines

			if ((topLines[0] != null) && (topLines[1] != null))
			{
			    try
			    {
			    	startTime = Timing.start( ECM_TIMING_TAG );
			    	//Open second one as an EC.
			    	visiblePanels[1].getBOMWindow().setECObject(visiblePanels[0].getBOMWindow().askECObject().getIR());
					visiblePanels[1].getBOMWindow().setECFlag(true);
					IMANComponentRevisionRule[] rules = visiblePanels[0].getBOMWindow().askECObject().getRevisionRules(visiblePanels[0].getBOMWindow().askBvr() );
					if (rules != null)
					{
						visiblePanels[1].setRevisionRule( rules[0] );
						visiblePanels[0].setRevisionRule( rules[1] );

						//check to add new elements to EC

						boolean changeAdded = false;

						// The static saveBOMChanges flag saves without asking. Otherwise the user
						// is asked only when alreadyProb is false, so declining or skipping here
						// leaves the change object without these BOM changes.
						if (BOMPanel.saveBOMChanges)
						{
							changeAdded = true; // use default
						}
						else if (!alreadyProb&&(JOptionPane.showConfirmDialog(null,reg.getString("newBomChangesConfirm.MESSAGE"),reg.getString("ConfDlg.TITLE"),JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION))
						{
                            changeAdded = true;						}

						if (changeAdded)
						{
							long start = Timing.start( ECM_TIMING_TAG );
							visiblePanels[0].getBOMWindow().askECObject().saveBomChanges(visiblePanels[0].getBOMWindow(),visiblePanels[1].getBOMWindow());
							Timing.stop(start, ECM_TIMING_TAG,"PSEApplicationPanel->BOMSupercedureOp->saveBomChanges : Server Call" );
							BOMPanel.saveBOMChanges = false;
							userWantsToAdd = false;
						}
					}
					Timing.stop(startTime, ECM_TIMING_TAG, "PSEApplicationPanel->BOMSupercedureOp->Setting revision rules" );
			    }
			    catch (Exception e)
			    {
					// The static flag is reset on failure as well, and the method stops before any
					// renderer is installed.
					BOMPanel.saveBOMChanges = false;
			        MessageBox.post(e);
			        return;
			    }
				startTime = Timing.start( ECM_TIMING_TAG );
				BOMTreeTable basedTable=visiblePanels[0].getTreeTable();
			    BOMTreeTable currentTable=visiblePanels[1].getTreeTable();
			    // Both renderers are built from the left panel, with mode 0 for the left table and
			    // 1 for the right; the supercedure table keeps them as well.
			    ECMTreeTableRenderer newTableRenderer=new ECMTreeTableRenderer(visiblePanels[0],0);
				ECMTreeTableRenderer currentTableRenderer=new ECMTreeTableRenderer(visiblePanels[0],1);
		    	basedTable.setTreeCellRenderer(newTableRenderer);
		    	basedTable.repaint();

		    	currentTable.setTreeCellRenderer(currentTableRenderer);
		    	currentTable.repaint();
		    	Timing.stop(startTime, ECM_TIMING_TAG, "PSEApplicationPanel->BOMSupercedureOp->Setting rendering details" );
		    	supercedures.storeRenderers(newTableRenderer,currentTableRenderer);

			    try {
					supercedures.setChange(visiblePanels[0].getBOMWindow().askECObject());
				} catch (IMANException e) {
					MessageBox.post(e);
				}

			}else{
			    MessageBox.post(reg.getString("noStructureLoaded"),
				   reg.getString("error.TITLE") ,
				   MessageBox.ERROR );

			}
		}
	}

    /**
     * Direction is chosen from the action name: page_up goes to the previous holder, and any other
     * name goes to the next.
     */
    class StepAction extends AbstractAction {
        public StepAction(String name, Component owner) {
	    putValue(Action.NAME, name);
	}

	public void actionPerformed(ActionEvent ae) {
	    if (page_up.equals( getValue(Action.NAME) ))
		selectPreviousHolder();
	    else
		selectNextHolder();
	}
    }

	/**
	 * close the PartInfo popup window.
	 *
	 */
	private void closePartInfoPopupWindow(){
   	    try{
			if( BOMViewerExists() ){
				((BOMLineViewer)getCurrentBOMPanel().getBOMViewer().getViewer()).stopMouseHoverTimer();
			}
		}catch(java.lang.NoClassDefFoundError e){
	    }
	}

	/**
	 * check to see if the BOMViewer exists in the context of the current BOM panel
	 *
	 * @return boolean - true if exists
	 *                   false if does not exist
	 */
	private boolean BOMViewerExists(){
		return getCurrentBOMPanel() != null && getCurrentBOMPanel().getBOMViewer() != null &&
			getCurrentBOMPanel().getBOMViewer().getViewer() != null;
	}

	/**
	 * This method highlights the BomLines in the specified's components.
	 */
	public void selectComponents( InterfaceAIFComponent[] comps ) throws Exception {

		if( comps != null ) {
			final BOMPanel activePanel = getCurrentBOMPanel();
			final BOMTreeTable table = activePanel.getTreeTable();
			final BOMLineNode rootBomNode = table.getRootBOMLineNode();
		    final IMANComponentRevisionRule rr = activePanel.getRevisionRule();
		    final List lines = new ArrayList();
		    IMANComponentBOMLine[] matchingLines;
		    InterfaceAIFComponent comp;
		    IMANComponentItemRevision itemRev;

		    for( int i = 0; i < comps.length; i++ ) {
		    	comp = comps[i];
		    	itemRev = null;
		    	if( comp instanceof IMANComponentItem ) {
		        	//use the current rr to obtain the ItemRevision of the component
		    		itemRev = ((IMANComponentItem)comp).getConfiguredItemRevision(rr);
		    	}
		    	else if( comp instanceof IMANComponentItemRevision ) {
		    		itemRev = (IMANComponentItemRevision)comp;
		    	}
		    	if( itemRev != null ) {
		    		matchingLines = findBOMLines(rootBomNode, itemRev);
		        	if( matchingLines != null ) {
		        		for( int j=0; j<matchingLines.length; j++ ) {
		        			lines.add(matchingLines[j]);
		        		}
		        	}
		    	}
		    }

		    if( ! lines.isEmpty() ) {
				table.setSearchedComponents( lines.toArray());
		    }
		}
	}
	/**
	 * return a set of bomline that can be associated to the specified component.
	 */
	private IMANComponentBOMLine[] findBOMLines( BOMLineNode parent, InterfaceAIFComponent comp ) throws Exception {
       final List result = new ArrayList();
       if( comp instanceof IMANComponentItemRevision && parent != null ) {
		   Iterator e = null;
	       BOMLineNode node;
		   e = parent.depthFirstIterator();
	       while( e.hasNext() ) {
		       	node = ((BOMLineNode)e.next());
		       	final IMANComponentBOMLine bomLine = node.getBOMLine();
		       	if( bomLine.getItemRevision() == comp ) result.add( bomLine );
		       	node = null;
	       }// end while
       } // end if
       if( ! result.isEmpty() ) {
       	return (IMANComponentBOMLine[])result.toArray(new IMANComponentBOMLine[result.size()] );
       }
       return null;
	}

	/* EC Mode related methods */
	public EffectivityChangeControl getEffectivityChangeControl() {
	    return changeControl;
	}

        /* get the preferenceservice from the IMANSession. */
        private IMANPreferenceService getPreferenceService() {
            IMANSession session = (IMANSession)pseApp.getSession();
            try {
                return session.getPreferenceService();
            } catch (IMANException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
