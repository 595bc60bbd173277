/*
 * Shows a comparison of two item revisions, taken from a GBCResultInterface, in a dialog sized to
 * fit inside its parent frame, with a status bar, a progress bar and a close button. The
 * constructor builds the panel, and resetGBCDialog reuses the same dialog for a new result. Both
 * cache the change types, read preferences, and build or reset the GBCApplicationPanel.
 * performAsSoonViewerIsReady then shows the revision labels, the associated engineering change and
 * the browsing button states. While the dialog is open, each application tree table is detached
 * from its own viewer and recorded in tree2Viewer, and closeDialog reattaches them.
 */
package com.velnerix.iman.pse.gbc;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFDesktopMessageCenter;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplicationToolBar;
import com.velnerix.cme.common.av.AVTreeTable;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.ViewerSelectionModel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBomChangeType;
import com.velnerix.iman.kernel.IMANComponentEngineeringChange;
import com.velnerix.iman.kernel.IMANComponentEngineeringChangeType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.treetable.LoadedChildrenListener;
import com.velnerix.iman.pse.treetable.TreeTableModel;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.AbstractDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

public class GBCApplicationDialog extends AbstractDialog implements InterfaceSignalOnClose, LoadedChildrenListener {
	public static final	int ASSY_TO_ASSY = 0;
	public static final	int PART_TO_PART = 1;
	public static final int SUPERSEDURE = 2;
	/**
	 * Static, so it is shared by every instance; it is set true by the constructor and
	 * resetGBCDialog and false by closeDialog.
	 */
	public static boolean isOpen = false; 
	private static final String EC_HISTORY_POSITIONS = "CM_initial_position_of_sliders";
	private static final String CM_SHOW_COMMON_PARTS = "CM_show_common_parts";
	private static final String PSE_DEFAULT_VIEW_TYPE = "PSE_default_view_type";
	/**
	 * Upper bound of the progress bar, whose minimum is 1; advanceProgressBar adds to the current
	 * value within this range.
	 */
	public static int	MAX_PROGRESS = 1000;

	private int	compareMode = ASSY_TO_ASSY;
	/**
	 * Set by sizeDialog to 90% of the parent frame's size.
	 */
	private int WIDTH, HEIGHT;

	private Frame                       parentFrame;
	private Registry                    registry;
	private AIFDesktopMessageCenter     messageCenter;
	private AIFDesktop                  desktop;
	private IMANSession                 session;
	private AbstractBOMLineViewerApplication application;
	private JProgressBar                progressLoading;
	
	/**
	 * Filled from the BOM change type's default colours (indices 1 to 5 and 20) by
	 * readPreferences, and left null when no preference service is available.
	 */
	protected Color                     colorAdd=null, colorCancel=null, colorQtyChange=null, colorMoved=null, colorReshaped=null, colorCommon=null;
	/**
	 * Slider start position parsed from the EC_HISTORY_POSITIONS preference; it is used to reset
	 * the panel's sliders on reset and on close.
	 */
	protected int                       positionsSet;
	private GBCApplicationPanel         gbcPanel = null;
	private GBCResultInterface          compareResult;

	protected String                    defaultViewType;
	protected String                    show_common_parts;
	
	private IMANComponentEngineeringChangeType	changeType;
	private IMANComponentBomChangeType          bcType;
	
	/**
	 * First, previous, next and latest browse buttons, in that order; null until
	 * displayRevisionToCompare runs, and any entry may be null if the toolbar lacks that button.
	 */
	private AbstractButton[]            browsingButtons=null;
	private TreeTableModel modelLeft=null, modelRight=null;
	/**
	 * Number of child-load notifications still expected; setTablesModel arms it at 2 and
	 * performAfterChildrenAreLoaded counts it down.
	 */
	private int counterEvents=0;
	
	/**
	 * Maps each viewable tree table to the viewer it had before this dialog took over, so
	 * closeDialog can put it back.
	 */
	HashMap tree2Viewer=null;
	
	public GBCApplicationDialog (Frame							parentFrame, 
							 AbstractBOMLineViewerApplication application, GBCResultInterface compareResult) {
		super(parentFrame);
		isOpen=true;
		tree2Viewer = new HashMap();
		addWindowListener(new WindowAdapter () {
			public void windowClosing(WindowEvent windowEvent) {closeDialog(); }
		});
		
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		registry           =  Registry.getRegistry(this);
		this.application   =  application;
		
		application.isGBCActive = true;
		
		this.compareResult =  compareResult;
		this.compareMode   =  compareResult.getCompareMode();

		session            = (IMANSession)application.getSession();

		// Must run after session is assigned and before readPreferences, because readPreferences
		// reads colours from bcType.
		cacheComponentTypes();

		desktop            = application.getDesktop();
		setTitle(registry.getString("dialog.TITLE"));
		this.parentFrame   = parentFrame;
		sizeDialog();
		readPreferences();

		// The dialog is shown before its panel is built here, while resetGBCDialog resets the
		// panel before showing it.
		setVisible(true);

		initializeOrResetUI();

		repaint();
		validate();
	}

	
	/**
	 * Reuses this dialog for a new comparison instead of building a new one. It repeats the
	 * constructor's setup, then resets the existing panel's sliders to positionsSet and its UI
	 * components once the dialog is visible.
	 */
	public void resetGBCDialog(Frame parentFrame, AbstractBOMLineViewerApplication application, GBCResultInterface compareResult){
		isOpen=true;
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		this.application   =  application;
		
		application.isGBCActive = true;
		this.compareResult =  compareResult;
		this.compareMode   =  compareResult.getCompareMode();

		session            = (IMANSession)application.getSession();

		cacheComponentTypes();

		desktop            = application.getDesktop();
		this.parentFrame   = parentFrame;
		sizeDialog();
		readPreferences();

		initializeOrResetUI();

		setVisible(true);
		repaint();
		validate();
		if ( gbcPanel != null ) {
			gbcPanel.resetSliderInitialPosition(positionsSet);
			gbcPanel.resetUIComponents();
			gbcPanel.repaint();
		}
	}

	/**
	 * If the lookup fails, the trace is printed and the fields keep their previous values, which
	 * are null on the first call.
	 */
	public void cacheComponentTypes() {
		try {
			changeType         = (IMANComponentEngineeringChangeType)session.getTypeComponent("EngineeringChange");
			bcType             = (IMANComponentBomChangeType)session.getTypeComponent("BomChange");

		} catch (IMANException e) {
			e.printStackTrace();
		}
	}

	public IMANComponentBomChangeType getBOMChangeType(){
		return bcType;
	}
	
	/**
	 * Runs once the viewer is ready, in this order: labels and browse buttons, hiding the toolbar
	 * button, restoring the normal cursor, and finally loading parts into the viewer.
	 */
	public void performAsSoonViewerIsReady() {
		displayRevisionToCompare();
		disablePorductView();
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		repaint();
		validate();
		gbcPanel.loadPartsOnViewer();
	}

	/**
	 * Hides only the component at index 2 of the "createMarkup3DTB" toolbar, and only if that
	 * component is a JButton.
	 */
	public void disablePorductView(){
		AbstractBOMTreeViewPanel viewer = gbcPanel.getViewer();
		if ( viewer instanceof BOMLineViewer ) {
			JToolBar toolBar = ((BOMLineViewer)viewer).getJtViewer().getJtViewerToolBar().getToolBarByKey("createMarkup3DTB");
			if( toolBar != null ){
				int numComp = toolBar.getComponentCount();
				for( int i = 0; i < numComp; i ++ ){
					// For example, with five components only index 2 is hidden; with two or fewer
					// nothing changes.
					if ( i == 2 ){
						if ( toolBar.getComponentAtIndex(i) instanceof JButton )
						( (JButton)toolBar.getComponentAtIndex(i)).setVisible(false);
					}
				}
			}
		}
	}

	/**
	 * Needs at least two compare objects. On an IMANException it returns at once, leaving the
	 * labels and buttons as they were.
	 */
	private void displayRevisionToCompare() {
		String revision1      = "";
		String revision2      = "";
		IMANComponentEngineeringChange	EC	= null;

		try {
			IMANComponentItemRevision[] objects = compareResult.getCompareObjects();
				
			// Each label is "item_id/item_revision_id"; for example, item A100 at revision B gives
			// "A100/B".
			revision1 = new StringBuffer().append(objects[0].getItem().getProperty("item_id")).append("/").append(objects[0].getProperty("item_revision_id")).toString();
			revision2 = new StringBuffer().append(objects[1].getItem().getProperty("item_id")).append("/").append(objects[1].getProperty("item_revision_id")).toString();

			/*
			 * A single EC is shown for the compared pair: the one of the right revision,
			 * or the one of the left revision if the right one has none.
			 */
			if ( (EC = getChangeAssociate(objects[1]))==null)
				EC = getChangeAssociate(objects[0]);
			
			gbcPanel.setRevisions(revision1, revision2, EC);

			//initialize the browsing buttons
			browsingButtons    = new AbstractButton[4];
			browsingButtons[0] = ((AbstractAIFUIApplicationToolBar)application.getApplicationToolBar()).findButton(registry.getString("firstBrowseAction.NAME"));
			browsingButtons[1] = ((AbstractAIFUIApplicationToolBar)application.getApplicationToolBar()).findButton(registry.getString("previousBrowseAction.NAME"));
			browsingButtons[2] = ((AbstractAIFUIApplicationToolBar)application.getApplicationToolBar()).findButton(registry.getString("nextBrowseAction.NAME"));
			browsingButtons[3] = ((AbstractAIFUIApplicationToolBar)application.getApplicationToolBar()).findButton(registry.getString("latestBrowseAction.NAME"));

			// The four status flags line up with browsingButtons: first, previous, next, latest.
			boolean[] status   = gbcPanel.getValidatationBrowsingButtons(objects);
			
			if ( browsingButtons[0] != null ) browsingButtons[0].setEnabled(status[0]);
			if ( browsingButtons[1] != null ) browsingButtons[1].setEnabled(status[1]);
			if ( browsingButtons[2] != null ) browsingButtons[2].setEnabled(status[2]);
			if ( browsingButtons[3] != null ) browsingButtons[3].setEnabled(status[3]);
		} catch ( IMANException e ) {
			return;
		}
	}

	/**
	 * Returns null for anything that is not an item revision, when no EC is found, or when the
	 * lookup throws.
	 */
	public IMANComponentEngineeringChange getChangeAssociate(IMANComponent component) {
		IMANComponentEngineeringChange result = null;

		if ( component instanceof IMANComponentItemRevision ) {
			try {
				result = changeType.findAssociatedEC((IMANComponentItemRevision)component);
			} catch (IMANException e) {
				e.printStackTrace();
				return null;
			}
		}
		return (result);
	}


	private void initializeOrResetUI() {
		// Saving the viewers first lets closeDialog restore them later.
		saveOriginalTreeTableViewerSetup(application);
		
		// The panel and status area are built only the first time; later calls reset the existing
		// panel.
		if( gbcPanel == null ) {
			Container	contentPane = getContentPane();
			contentPane.setLayout(new BorderLayout());

			gbcPanel        = new GBCApplicationPanel(this);
			contentPane.add("Center", gbcPanel);
			contentPane.add("South",  createStatusClosePanel() );
		}else{
			gbcPanel.resetGBCApplicationPanel(this);
		}
	}


	/**
	 * Does nothing unless both a session and its preference service exist; an IMANException is
	 * printed and the remaining fields keep their old values.
	 */
	private void readPreferences() {
		IMANPreferenceService pService = null;
		try {
			if(session!=null){
				pService = session.getPreferenceService();
			}
			if( pService != null ) {				
				colorAdd        = bcType.getDefaultColor (1);
				colorCancel     = bcType.getDefaultColor (2);
				colorQtyChange  = bcType.getDefaultColor (3);
				colorMoved      = bcType.getDefaultColor (4);
				colorReshaped   = bcType.getDefaultColor (5);
				colorCommon     = bcType.getDefaultColor (20);
				String  setting = pService.getString(IMANPreferenceService.IMAN_preference_all, EC_HISTORY_POSITIONS);
				// The preference must hold a decimal integer; for example, "2" gives positionsSet
				// 2.
				positionsSet	= new Integer(setting).intValue();
				defaultViewType = pService.getString(IMANPreferenceService.IMAN_preference_all, PSE_DEFAULT_VIEW_TYPE );
				show_common_parts = pService.getString(IMANPreferenceService.IMAN_preference_all, CM_SHOW_COMMON_PARTS );
			}
		} catch (IMANException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Centres the dialog over its parent. For example, a 1000x800 parent gives a 900x720 dialog
	 * offset by 50 and 40 from the parent's origin.
	 */
	private void sizeDialog() {
		Point	origin     = parentFrame.getLocationOnScreen();
		Dimension	parentWH   = parentFrame.getSize();
		WIDTH              = (int)(parentWH.width  * 0.90);
		HEIGHT             = (int)(parentWH.height * 0.90);

		setSize(WIDTH, HEIGHT);

		int deltaX = (int)(parentWH.getWidth()  - getWidth())/2;
		int deltaY = (int)(parentWH.getHeight() - getHeight())/2;

		setLocation(origin.x+deltaX, origin.y+deltaY);
	}


	public void cleanUpGBCViewer() {
		gbcPanel.cleanUpGBCViewer();
	}


	public GBCApplicationPanel getGBCPanel() {
		return gbcPanel;
	}


	/**
	 * Reloads the comparison data, then redraws everything through performAsSoonViewerIsReady; any
	 * exception is printed only.
	 */
	public void refreshGBC() {
		try {
			compareResult.reload();
			performAsSoonViewerIsReady();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}


	private JPanel createStatusClosePanel() {
		JPanel	panel       = new JPanel(new BorderLayout());
		JPanel	buttonPanel = new JPanel(new FlowLayout());

		panel.add("North", createStatusBar());
		panel.add("South", buttonPanel);

		JButton	button      = new JButton(registry.getString("closeButton.LABEL"));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}
		});
		buttonPanel.add(button);

		return panel;
	}


	/**
	 * Holds the message centre on the left and the progress bar on the right; the bar is fixed at
	 * 300 pixels wide and keeps its preferred height.
	 */
	private JPanel createStatusBar() {
		JPanel	panel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));
		panel.setBorder(new BevelBorder(BevelBorder.RAISED));

		messageCenter  = new AIFDesktopMessageCenter(desktop);
		messageCenter.setMessage(registry.getString("ready.MESSAGE"));

		progressLoading = new JProgressBar(JProgressBar.HORIZONTAL, 1, MAX_PROGRESS);

		Dimension	size = progressLoading.getPreferredSize();
		int	width    = 300;
		int	height   = size.height;
		progressLoading.setPreferredSize(new Dimension(width, height));

		panel.add("left.nobind.center",  messageCenter);
		panel.add("right.nobind.center", progressLoading);

		return panel;
	}


	public int getCompareMode()	{
		return(compareMode);
	}


	public GBCResultInterface getCompareResult() {
		return(compareResult);
	}


	public IMANSession getSession(){
		return(session);
	}
	
    /**
     * Returns the shared bl_view_type only when there are exactly two BOM lines with equal values,
     * otherwise "". For example, "view" and "view" give "view", while "view" and "design" give "".
     */
    public String getViewType() {
        try {
        	IMANComponentBOMLine[] boml = compareResult.getBOMLines();
			return(boml!=null&&boml.length==2 && (boml[0].getStringProperty("bl_view_type").equals(boml[1].getStringProperty("bl_view_type")))?boml[0].getStringProperty("bl_view_type"):"");
		} catch (IMANException e) {
			e.printStackTrace();
			return("");
		}
    	
    }

	public AbstractBOMLineViewerApplication getApplication(){
		return(application);
	}


	/**
	 * Adds amount to the current value; JProgressBar clamps the result to the range 1 to
	 * MAX_PROGRESS.
	 */
	public void advanceProgressBar(final int amount) {
		progressLoading.setValue(progressLoading.getValue()+amount);
	}


	/**
	 * Cleans the viewer on the UI thread and asks the panel for the next pair in direction dir. It
	 * updates the browse buttons for that pair, then has the application reset its root BOM
	 * windows. The dialog is modal only while this runs, and the result is the new pair or null.
	 */
	public IMANComponentItemRevision[] browseToNewRevisions(int dir) {
		setModal(true);
		
		IMANComponentItemRevision []currentRevs = compareResult.getCompareObjects();
		
		if (Debug.isOn("gbc")) {
			Debug.println("Current Rev[0]="+currentRevs[0]+", Current Rev[1]="+currentRevs[1]);
		}
		
		IMANComponentItemRevision []newRevs = null;
		try {
			Utilities.invokeNow(new Runnable(){
				public void run() {
					cleanUpGBCViewer();
				}});
			newRevs = gbcPanel.getNewPairRevisions(currentRevs, dir);

			if ( newRevs != null ) {
				if (Debug.isOn("gbc")) {
					Debug.println("New Rev[0]="+newRevs[0]+", New Rev[1]="+newRevs[1]);
				}
				boolean[] status = gbcPanel.getValidatationBrowsingButtons(newRevs);
				if ( browsingButtons != null && browsingButtons[0] != null ) browsingButtons[0].setEnabled(status[0]);
				if ( browsingButtons != null && browsingButtons[1] != null ) browsingButtons[1].setEnabled(status[1]);
				if ( browsingButtons != null && browsingButtons[2] != null ) browsingButtons[2].setEnabled(status[2]);
				if ( browsingButtons != null && browsingButtons[3] != null ) browsingButtons[3].setEnabled(status[3]);
			}
			
			// A final copy is needed so the anonymous Runnable can read the new pair.
			final IMANComponentItemRevision[] fnewRevs=newRevs;
			
			Utilities.invokeNow(new Runnable() {
				public void run() {
					try {
						application.resetRootBOMWindows(fnewRevs, GBCApplicationDialog.this);
					} catch (Exception e1) {
						if (Debug.isOn("gbc")) {
							Debug.println("IMANException Iside GBCApplicationDialog->getRevisionsPair");
						}
						e1.printStackTrace();
					}}});
		}
		catch(IMANException e)	{
			if (Debug.isOn("gbc")) {
				Debug.println("IMANException Iside GBCApplicationDialog->getRevisionsPair");
			}
			e.printStackTrace();
		}
		catch(Exception e){
			if (Debug.isOn("gbc")) {
				Debug.println("Exception Iside GBCApplicationDialog->getRevisionsPair");
			}
			e.printStackTrace();
		}
		setModal(false);
		
		return newRevs;
	}


	/**
	 * Queued on the session so the reset happens in order with other queued operations. Sliders
	 * are only ever enabled here, never disabled.
	 */
	public void resetProgressBar(final boolean enableSliders) {
		session.queueOperation(new AbstractAIFOperation() {
			public void executeOperation() throws Exception {
				progressLoading.setValue(0);
				if(enableSliders == true){
					gbcPanel.setSlidersStatus(true);
				}
			}
		});
	}


	/**
	 * Clears both active flags and hides the four browse buttons. It restores the original viewers
	 * before cleaning up the comparison viewer. The dialog is hidden, not disposed, so
	 * resetGBCDialog can show it again.
	 */
	private void closeDialog() {
		GBCApplicationDialog.isOpen=false;
		application.isGBCActive = false;
		AbstractButton buttonFB = application.getToolBarItem(registry.getString("firstBrowseAction.NAME"));
		if (buttonFB != null) buttonFB.setVisible(false);
		AbstractButton buttonPB = application.getToolBarItem(registry.getString("previousBrowseAction.NAME"));
		if (buttonPB != null) buttonPB.setVisible(false);
		AbstractButton buttonNB = application.getToolBarItem(registry.getString("nextBrowseAction.NAME"));
		if (buttonNB != null) buttonNB.setVisible(false);
		AbstractButton buttonCB = application.getToolBarItem(registry.getString("latestBrowseAction.NAME"));
		if (buttonCB != null) buttonCB.setVisible(false);
		restoreOriginalTreeTableViewerSetup(application);
		if ( gbcPanel != null ) {
			gbcPanel.resetSliderInitialPosition(positionsSet);
			gbcPanel.resetUIComponents();
		}
		cleanUpGBCViewer();
		setVisible(false);
	}
	
	public void closeSignaled() {
	}

	/**
	 * Each call counts down. When both models have reported (2, then 1, then 0), it stops
	 * listening to both and runs refreshGBC on the event thread, waiting for it to finish.
	 * setTablesModel must be called first so the models and counter are set.
	 */
	public void performAfterChildrenAreLoaded() {
		counterEvents--;
		if ( counterEvents == 0 ) {
			modelLeft.removeLoadedChildrenListener(this);
			modelRight.removeLoadedChildrenListener(this);
			try {
				SwingUtilities.invokeAndWait(new Runnable(){
					public void run() {
						refreshGBC();
					}
				});
			} catch ( Exception e ) {
				// ignored
			}
		}
	}


	/**
	 * Arms the counter for one notification from each of the two models.
	 */
	public void setTablesModel(TreeTableModel leftModel, TreeTableModel rightModel){
		modelLeft=leftModel;
		modelRight=rightModel;
		counterEvents=2;
	}

	/**
	 * Records each table's viewer and detaches it from the table's selection model, so selections
	 * no longer drive the original viewers while the dialog is open.
	 */
	protected void saveOriginalTreeTableViewerSetup(AbstractBOMLineViewerApplication bomlineViewerApp) {
		AbstractViewableTreeTable[] treeTables=bomlineViewerApp.getViewableTreeTables();
		if(treeTables!=null){
			for (int i = 0; i < treeTables.length; i++) {
				AbstractBOMTreeViewPanel viewer = treeTables[i].getViewer();
				if(viewer!=null){
					tree2Viewer.put(treeTables[i], viewer);
					treeTables[i].getViewerSelectionModel().removeViewerSelectionListener(viewer);
				}
			}
		}
	}

	/**
	 * Detaches the comparison viewer from every table. Each table that has a recorded viewer gets
	 * it back as selection listener, and also as load listener or viewer depending on the table's
	 * class. Entries in tree2Viewer are kept and overwritten when the dialog next saves.
	 */
	protected void restoreOriginalTreeTableViewerSetup(AbstractBOMLineViewerApplication bomlineViewerApp) {
		AbstractViewableTreeTable[] treeTables=bomlineViewerApp.getViewableTreeTables();
		if(treeTables!=null){
			for (int i = 0; i < treeTables.length; i++) {
				ViewerSelectionModel vsModel=treeTables[i].getViewerSelectionModel();
				vsModel.removeViewerSelectionListener(gbcPanel.getViewer());
				AbstractBOMTreeViewPanel originalViewer=(AbstractBOMTreeViewPanel)tree2Viewer.get(treeTables[i]);
				if(originalViewer!=null){
					vsModel.addViewerSelectionListener(originalViewer);
					if(originalViewer instanceof BOMLineViewer){
						((BOMLineViewer)originalViewer).getJtViewer().setFocus();

					}
					if(treeTables[i] instanceof BOMTreeTable){
						((BOMTreeTable)treeTables[i]).setLoadListener(originalViewer);
					}
					else if(treeTables[i] instanceof AVTreeTable){
						((AVTreeTable)treeTables[i]).setViewer(originalViewer);
					}
				}
			}
		}
	}
}
