package com.velnerix.iman.explorer;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.common.IMANInformationCenter;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.MRUButton;
import com.velnerix.iman.explorer.common.AbstractOptionPanel;
import com.velnerix.iman.explorer.common.ExplorerPopupMenu;
import com.velnerix.iman.explorer.common.FavoritePanel;
import com.velnerix.iman.explorer.common.NavigatorPanel;
import com.velnerix.iman.explorer.common.ProductDataPanel;
import com.velnerix.iman.explorer.common.SearchCriteriaPanel;
import com.velnerix.iman.explorer.common.SearchPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppInterface;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentCCObject;
import com.velnerix.iman.kernel.IMANComponentConfigurationContext;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentEnvelope;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentRemoteObject;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANComponentTaskInBox;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.iman.kernel.tcservices.TcApplicationService;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SignalOnClose;
import com.velnerix.util.SplitPane;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.balloon.Balloon;
import com.velnerix.util.tabbedpane.Tab;
import com.velnerix.util.tabbedpane.iTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * This is the class for the application panel of the AIF
 * Explorer.  It holds the tabbed navigator panels together with the
 * optional search and favorites panels, and listens for preference
 * changes, operations and component events.
 *
 * @see NavigatorPanel
 */
public class ExplorerApplicationPanel extends JPanel
    implements InterfaceSignalOnClose, PropertyChangeListener, InterfaceAIFOperationListener, InterfaceAIFComponentEventListener
{  
    final String MY_NAVIGATOR_SEARCH_SLIDER = "MY_NAVIGATOR_SEARCH_SLIDER_LOCATION";
    final String INBOX_STRING = "___inbox___";
    protected Registry appReg;
    protected IMANSession session;
    protected MRUButton mruButton;
    protected IMANInformationCenter infoCenter;
    // The main foundation application
    protected AbstractAIFUIApplication explorerApp;  
    // The tabbed panel
    protected iTabbedPane explorerTabPane;
    // The explore panel which contains the tab pane and buttons below
    protected JPanel exploreDesktopPanel; 
    protected SplitPane splitPane;
    protected JButton openHomeButton;
    protected JButton openInboxButton;

    // The flash panel that shows while components are loading
    protected ExplorerFlashPanel flashPanel;
    // Holds the optional query panel
    protected SearchPanel queryPanel;
    // the popup menu
    protected JPopupMenu popupMenu;
    // The mouse listener for the tab popups
    protected MouseAdapter mouseAdapter;

    private static boolean shown = false;
    
    private FavoritePanel favoritePanel;
    private String loadingTitle = "";
    /**
     *  Constructor.
     *  Builds the gui from scratch here.
     *
     * @param explorerApp AbstractAIFUIApplication
     */
    public ExplorerApplicationPanel( AbstractAIFUIApplication explorerApp )
    {
        super(new BorderLayout());
       // Final copies are kept for the anonymous listeners below, which cannot use the parameter
       // or this directly.
       final AbstractAIFUIApplication theFinalApp = explorerApp;
        ExplorerApplicationPanel theThis;
        
        // App resources
        appReg = Registry.getRegistry(this);

        // Express users get a different loading title on the flash panel and in the startup
        // operation name.
        boolean myTeamUser = ExpressPreferenceCheck.getInstance().isExpressUser();
        
        if ( myTeamUser ){
        	loadingTitle = appReg.getString("loadingExpressMyTeamcenter");
		} else {
			loadingTitle = appReg.getString("loadingExplorer");
		}
        
		// FLASH PANEL
                
        // Show the flash panel while the explorer finishes setting up
        flashPanel = new ExplorerFlashPanel(loadingTitle);
        // The flash panel holds the center until loadOpenedComponents removes it on the event
        // dispatch thread.
        this.add("Center", flashPanel);
        
        this.explorerApp = explorerApp;
        
        // The new session for the explorer tabs
        session = (IMANSession)explorerApp.getSession();
		
		// The system monitor
		// This is started here so that it can be stopped at the end of the constructor.
        int explororStartTime = 38;
		// consumerOn starts false, so the stop call at the end of the constructor is skipped
		// whenever the monitor is disabled or starting it throws.
		boolean consumerOn = false;
		SystemMonitorInfo smi = new SystemMonitorInfo();
        IMANSystemMonitorService smc = new IMANSystemMonitorService();
		// Monitoring is optional, so any failure here is ignored and construction goes on.
		try{
			smc = session.getIMANSystemMonitorService();
			consumerOn = smc.is_enabled(explororStartTime);
			if(consumerOn){
				smi = smc.start(explororStartTime);
			}
		}catch(Exception e){};

		callAppService();
		
        
        // register for preference changes
        try{
            // The session can be null here. initialize() then takes it from the component passed
            // in.
            if ( session != null )
            {
                session.getPreferenceService().addPropertyChangeListener( this );
                session.addAIFComponentEventListener(this);
            }
            
        }catch(Exception e){};

        // Create the tabbed pane
        explorerTabPane = new iTabbedPane(){
            // Selecting a tab is what loads its contents. openComponent runs only here, or when
            // the tab is created as the first or default tab.
            public void tabSelected(Tab tab){
                final NavigatorPanel chosenPanel = (NavigatorPanel)tab.getPanel();

                super.tabSelected(tab);

                Runnable swingUpdate = new Runnable(){
                    public void run(){
                        // Check if the Inbox is being displayed
                        // and update the Workflow menu and toolbar button accordingly.
                        boolean workflowEnabled =
                            chosenPanel.getComponentToOpen().getType().equals("User_Inbox");
                        ((ExplorerApplicationMenuBar)explorerApp.getApplicationMenuBar()).setWorkflowEnabled(workflowEnabled);
                        ((ExplorerApplicationToolBar)explorerApp.getApplicationToolBar()).setWorkflowEnabled(workflowEnabled);

                        // A locked search panel keeps its current criteria when the selected tab
                        // changes.
                        if(queryPanel != null && queryPanel.isLocked() == false){
                            SearchCriteriaPanel tempScPanel = chosenPanel.getSearchCriteriaPanel();
                            if( tempScPanel != null ){
                                queryPanel.setCriteriaPanel(tempScPanel);
                                tempScPanel.setExpAppPanel(((ExplorerApplicationPanel)ExplorerApplicationPanel.this.explorerApp.getApplicationPanel()));
                            }
                        }
						
                        chosenPanel.openComponent();
                    }
                };

                // UI work must run on the event dispatch thread, so it runs at once there and is
                // posted otherwise.
                if( SwingUtilities.isEventDispatchThread() ){
                    // Just run it now
                    swingUpdate.run();
                } else {
                    SwingUtilities.invokeLater(swingUpdate);
                }
                

            }
        };

       
        // Add the popup menu
        popupMenu = new ExplorerPopupMenu( explorerApp.getDesktop() );
        mouseAdapter = new MouseAdapter()
        {
            public void mousePressed(MouseEvent me)
            {
                // add the mouse listener to the tab so it will show a popup
                // bring up the menu
                if( me.getModifiers() == InputEvent.BUTTON3_MASK ){
                    popupMenu.show( (Component)me.getSource(), me.getX(), me.getY());
                }
            }
        };

        // Create two panels that contain tabs and query panels
        splitPane = new SplitPane( 0 );
        theThis = this;

        /* setup */
        infoCenter = new IMANInformationCenter(this.explorerApp);
        infoCenter.setBorder(BorderFactory.createEmptyBorder());

        // open Home button
        openHomeButton = AbstractOptionPanel.createButton(
            appReg.getImageIcon("openHome.ICON"),
            appReg.getString("openHome.TIP"));

        openHomeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                session.queueOperation( new AbstractAIFOperation()
                {
                    public void executeOperation()
                    {
                        // Tell 'em what your doing
                        session.setStatus( appReg.getString("openHome") );

                        // open() selects an existing tab instead of creating a duplicate
                        open( getHomeComponent() );

                        // set the session status back to "Ready"
                        session.setReadyStatus();
                    }
                });
            }
        }
        );
        
        if(!explorerApp.getAIFPortal().getAuthenticator().isRestrictedMode()){
            // open Workflow button
            openInboxButton = AbstractOptionPanel.createButton(
                appReg.getImageIcon("openInbox.ICON"),
                appReg.getString("openInbox.TIP"));

            openInboxButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    session.queueOperation( new AbstractAIFOperation()
                    {
                        public void executeOperation()
                        {
                            // Tell 'em what your doing
                            session.setStatus( appReg.getString("openInBox") );

                            // open() selects an existing tab instead of creating a duplicate
                            open( getInboxComponent() );

                            // set the session status back to "Ready"
                            session.setReadyStatus();
                        }
                    });
                }
            }
            );
        }

        // get the mru button
        mruButton = new MRUButton( explorerApp );
        mruButton.setSuggestedVerticalAlignment( SwingConstants.TOP );

        // Here is the button panel
        JPanel buttonPanel = new JPanel( new HorizontalLayout(2,2,2,2,2) );
        buttonPanel.add("left",openHomeButton);
        if( openInboxButton != null ){
            buttonPanel.add("left",openInboxButton);
        }
        buttonPanel.add("left", mruButton );
        buttonPanel.add("right",infoCenter);

        // Create the main panel
        exploreDesktopPanel = new JPanel(new VerticalLayout(1,0,1,1,1));
        exploreDesktopPanel.add(explorerTabPane, "unbound");
        exploreDesktopPanel.add(buttonPanel,"bottom.bind");

        // A missing or tiny saved divider location, below .01, falls back to .25.
        double slider = NavigatorPanel.getCookie().getDoubleNumber(MY_NAVIGATOR_SEARCH_SLIDER);
        
        if(slider < .01){
            slider = .25;
        }
        
        splitPane.setDividerLocation(slider);

        // Add a query button listener....on toggle, add panel
        // Add a folder button listener too....
        ExplorerApplicationToolBar toolBar = 
            (ExplorerApplicationToolBar)explorerApp.getApplicationToolBar();
        final JToggleButton searchButton = toolBar.getSearchButton();
        final JToggleButton favoriteButton = toolBar.getFavoriteButton();
        // Add the toggle button listeners
        searchButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent ae )
            {
                // The search panel is built on the first toggle and reused afterwards. The
                // favorites panel below follows the same pattern.
                if( queryPanel == null ){
                    queryPanel = new SearchPanel(
                        (IMANSession)theFinalApp.getSession(),
                        explorerApp.getDesktop() );

                    queryPanel.setApplicationPanel( theThis );
                    splitPane.setLeftComponent( queryPanel );

                    // Closing from the banner clicks the toggle itself, so the button state and
                    // panel visibility cannot drift apart.
                    queryPanel.getBanner().setCloseListener(new ActionListener(){
                        public void actionPerformed(ActionEvent ev){
                            searchButton.doClick();
                        }
                    });
                }
                
                // This is deferred so that the other button's doClick and its queued update run as
                // separate events, in a fixed order after this one.
                SwingUtilities.invokeLater( new Runnable(){
                    public void run(){
                        // Only one side panel is shown at a time. Turning the other one off
                        // through its own button keeps both toggle states in line with what is
                        // visible.
                        if(favoriteButton.isSelected() && searchButton.isSelected()){
                            favoriteButton.doClick();
                        }
                        
                        setQueryPanelVisible(searchButton.isSelected());
                    }
                });
            }
        });
        
        favoriteButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae ){
                if( favoritePanel == null ) {
                    favoritePanel = new FavoritePanel(explorerApp.getDesktop(), explorerApp);
                    
                    favoritePanel.getBanner().setCloseListener(new ActionListener(){
                        public void actionPerformed(ActionEvent ev){
                            favoriteButton.doClick();
                        }
                    });
                }
                
                SwingUtilities.invokeLater( new Runnable(){
                    public void run(){
                        if(searchButton.isSelected() && favoriteButton.isSelected()){
                            searchButton.doClick();
                        }
                        
                        setFavoritePanelVisible(favoriteButton.isSelected());
                        
                    }
                });
            }
        } );

        revalidate();    
        repaint();
        
		// The monitor is stopped only if it was started above, which brackets the whole
		// constructor.
		if(consumerOn){
			//stop the system monitor
			smi.getMetricvalues()[0].numericid32(0);    
			try{ 
				smc.stop(explororStartTime, 
						smi.getHandle(), 
						0, 
						smi.getInfosize(), 
						smi.getMetriccount(), 
						smi.getMetrictypes(), 
						smi.getString32(), 
						smi.getMetricvalues() 
				); }
			catch(Exception e){
			}
		}
    }

    /**
     * When visible is true, favoritePanel must already exist, since the toggle listener creates
     * it. This panel must also have a parent, because getParent() is called without a check.
     */
    public void setFavoritePanelVisible( boolean visible ){
        if ( visible ) {
            splitPane.setLeftComponent( favoritePanel );
            splitPane.setRightComponent( exploreDesktopPanel );
            // BorderLayout lays out only the latest Center component, so this replaces the desktop
            // panel or the flash panel on screen.
            add("Center", splitPane );
        } else {
            // After the search toggle turns the favorites toggle off, this method is called with
            // the search panel already in the split pane. Returning early keeps the split pane on
            // screen.
            if(splitPane.getLeftComponent() == queryPanel){
                return;
            }
            remove(splitPane);
            add("Center", exploreDesktopPanel );
        }
        getParent().doLayout();
        getParent().validate();
        getParent().repaint();
    }
    
    /**
     * Shows or hides the search panel on the left of the tab pane.
     */
    public void setQueryPanelVisible( boolean visible ){
        if ( visible ){
            splitPane.setLeftComponent( queryPanel );
            splitPane.setRightComponent( exploreDesktopPanel );
            add("Center", splitPane );

            queryPanel.requestionInputFocus();
        } else {
            // This mirrors setFavoritePanelVisible. When the favorites panel took over the left
            // side, hiding the search panel must not remove the split pane.
            if(splitPane.getLeftComponent() == favoritePanel){
                return;
            }
            
            remove(splitPane);
            add("Center",exploreDesktopPanel);
        }

        getParent().doLayout();
        getParent().validate();
        getParent().repaint();

        // shown is static, so the query selection hint balloon appears only once per JVM, across
        // all explorer panels.
        if(visible && !shown){
            shown = true;
            Registry appReg2 = Registry.getRegistry(this);
            Balloon.post(queryPanel.getQuerySelectionButton(),
            appReg2.getString("querySelection.TITLE"),
            appReg2.getString("querySelection.MESSAGE"),
            com.velnerix.util.balloon.Balloon.SOUTH,
            true,
            "SearchCriteriaButton");
        }
    }

    /**
     * Returns the visible NavigatorPanel.
     *
     * @return NavigatorPanel
     */
    public NavigatorPanel getVisiblePanel()
    {
        Component comp = explorerTabPane.getSelectedComponent();
        if (comp instanceof NavigatorPanel)
        {
            return (NavigatorPanel) comp;
        }
        else
        {
            return null;
        }
    }

    /**
     * Expands the selected node of the visible panel.
     */
    public void expand()
    {
        NavigatorPanel panel = getVisiblePanel();
        if (panel != null)
        {
            panel.expand();
        }
    }

    /**
     * Expands everything below the selected node of the visible panel.
     */
    public void expandBelow()
    {
        NavigatorPanel panel = getVisiblePanel();
        if (panel != null)
        {
            panel.expandBelow();
        }
    }

    public void initializeDisplay()
    {
    }

    public void initialize( final InterfaceAIFComponent comp )
    {
		// The session is taken from the component when the constructor could not get one.
		if (session == null && comp != null) {
			session = (IMANSession)comp.getSession();
		}

        // Startup is queued as an operation named after the loading title and component, so tab
        // restoring runs as a queued operation.
        session.queueOperation(
            new AbstractAIFOperation(loadingTitle + " " + (comp == null ? "" : comp.toString()))
            {
                public void executeOperation()
                throws Exception
                {                    
                    // Start the flash panel progress
                    flashPanel.setStatus(getStartMessage(), 1);

                    IMANComponent imanComp = (IMANComponent)comp;
                    
                    // do the startup stuff
                    loadOpenedComponents();

                    // A valid component was passed into the app
                    // Create a tab and open it now
                    if (imanComp != null) {
                        // A component passed in at startup gets its own tab, which is selected and
                        // opened after the saved tabs are restored.
                        NavigatorPanel panel = createTab(imanComp, null, null, null, false);
                        explorerTabPane.setSelectedComponent( panel );
                        panel.open(imanComp);
                    }
                }
            }
        );
    }

    public AIFTreeNode getSelectedNode()
    {
        NavigatorPanel panel = (NavigatorPanel)explorerTabPane.getSelectedComponent();
        return (panel == null) ? null : panel.getSelectedNode();
    }

	/**
	*  Returns the contexts from the selected tab.
	*/
	public AIFComponentContext[] getTargetContexts() {
        NavigatorPanel panel = (NavigatorPanel)explorerTabPane.getSelectedComponent();
        return panel != null ? panel.getTargetContexts() : null;
	}

    /**
     * Opens the passed in AIFComponent, selecting its tab if one is already open.
     *
     * @param comp InterfaceAIFComponent
     */
    public void open( InterfaceAIFComponent comp )
    {
        // Check if a tab is already open and if so, show it, otherwise make a new tab.
        IMANComponent imanComp = getValidComponentToOpen( comp );
        int index = getComponentPanelIndex( imanComp );

        // An existing tab is only selected, not reopened or reloaded.
        if ( imanComp != null && index >=0 )
        {
            explorerTabPane.setSelectedIndex( index );
        }
        else if( imanComp != null)
        {   
            // Create the tab and pass in the component
            createTab(imanComp, null,null,null, true).open( imanComp );
        }
        else // Invalid type to open
        {
            // The message names the class of the rejected object, or prints "null" when none was
            // given.
            MessageBox.post( 
                explorerApp.getDesktop(),
                appReg.getString("invalidComponentType.MESSAGE"),
                (comp == null) ? comp+"" : comp.getClass().getName(),
                appReg.getString("invalidComponentType.TITLE"),
                MessageBox.WARNING );
        }
    }

    /**
     * Opens the SearchCriteriaPanel as a tab.
     *
     * @param criteria SearchCriteriaPanel
     */
    public void openSearch( final SearchCriteriaPanel criteria )
    {
        // Here put a check for SearchCriteria for the QueryPanel
        if(criteria != null && criteria.isEmpty() == false){
            session.queueOperation( new AbstractAIFOperation(){
                public void executeOperation()
                {
                    session.setStatus( appReg.getString("performSearch") );
                    // Create the tab and pass in the SearchCriteriaPanel
                    createTab(criteria, null,null,null, true);
                    session.setReadyStatus();
                }
            });
        }else {
            MessageBox.post( explorerApp.getDesktop(),appReg.getString("emptyCriteria"), appReg.getString("search.TITLE"), MessageBox.ERROR);
        }
    }

    /**
     * Refreshes the contents of the tab generated by the query.
     *
     * @param sc SearchCriteriaPanel
     */
    public void refreshSearch( SearchCriteriaPanel sc )
    {
        // Here put a check for SearchCriteria for the QueryPanel
        if(sc != null && sc.isEmpty() == false){
            final SearchCriteriaPanel criteria = sc;
            NavigatorPanel panel = (NavigatorPanel)explorerTabPane.getSelectedComponent();
            // Refreshing a query tab replaces its criteria in place. Any other selected tab, or
            // none, gets a new search tab instead.
            if( panel != null && panel.getOpenedComponent() instanceof IMANComponentQuery) {
                if ( panel.getOpenedComponent() != sc.getQuery() ) {
                    // When the criteria belong to a different query than the one shown, the user
                    // must confirm. A reply of 1 cancels the refresh.
                    if (ConfirmationDialog.post( explorerApp.getDesktop(), appReg.getString("refresh.TITLE"),appReg.getString("refresh.CONFIRM")) == ConfirmationDialog.NO) {
                        return;
	                }
                }
                session.queueOperation( new AbstractAIFOperation() {
                    public void executeOperation() {
                        session.setStatus(appReg.getString("performRefresh"));
                        // The tab is read again when the operation runs, so whichever tab is
                        // selected at that moment receives the criteria.
                        NavigatorPanel panel = (NavigatorPanel)explorerTabPane.getSelectedComponent();
                        panel.setSearchCriteriaPanel( criteria );
                        panel.setToolTip();
                        session.setReadyStatus();
                    }
                });
            }else {
                session.queueOperation( new AbstractAIFOperation() {
                    public void executeOperation() {
                        session.setStatus(appReg.getString("performRefresh"));
                        createTab(criteria, null,null,null, true);
                        session.setReadyStatus();
                    }
                });
            }
        } else {
            MessageBox.post( explorerApp.getDesktop(),appReg.getString("emptyCriteria"), appReg.getString("search.TITLE"), MessageBox.ERROR);
        }
    }

    /**
     * Called when the application is closing.
     */
    public void close()
    {
        // Close the shared cookie here
        SearchCriteriaPanel.closeCookie();
        // Save all the tabs
        saveOpenedComponents();
        // Remember the divider location in the shared cookie
        NavigatorPanel.getCookie().setString(
            MY_NAVIGATOR_SEARCH_SLIDER,
            Double.toString(splitPane.getDividerLocation()));
        // Shutdown the shared cookie
        NavigatorPanel.closeCookie();
        // Listeners are removed before the tabs close, so no preference or component event reaches
        // this panel during teardown.
        try{
            if ( session != null ){
                session.getPreferenceService().removePropertyChangeListener(this);
                session.removeAIFComponentEventListener(this);
            }
        }catch(Exception e){};

        // Close all their tabs
        closeSignaled();
    }

    /**
     * Releases the resources for the tree panels
     * and the query panel.
     */
    public void closeSignaled()
    {
        // loop through all the tabs
        // and close them
        int tabCount = explorerTabPane.getTabCount();
        // The tab count is read once, and every tab that is a Container is signalled to close.
        for (int a=0; a < tabCount; a++)
        {
            Component component = explorerTabPane.getComponentAt(a);
            if( component instanceof Container)
            {
                SignalOnClose.close((Container)explorerTabPane.getComponentAt(a));
            }
        }
        // close the query panel
        if ( queryPanel != null )
        {
            SignalOnClose.close(queryPanel);
        }
        // close the favorites panel
        if( favoritePanel != null ) {
            SignalOnClose.close(favoritePanel);
        }
    }

    /**
     * Refreshes the tree contents of the visible tab only,
     * and the query panel.
     */
    public void refresh()
    {
        // refresh the visible tab
        NavigatorPanel panel = getVisiblePanel();
        if ( panel != null )
        {
            panel.refresh();
        }
        if ( queryPanel != null )
        {
            queryPanel.refresh();
        }
    }

    public void print( boolean showDialog, Frame frame )
    {
        NavigatorPanel panel = getVisiblePanel();
        if ( panel != null )
        {
            panel.print( showDialog, frame );
        }
    }

    protected IMANComponent getHomeComponent()
    {
        IMANComponent comp = null;
        if ( session != null )
        {
            try
            {
                comp = (IMANComponent)session.getUser().getHomeFolder();
            }
            catch(Exception e)
            {}
        }
        return comp;
    }

    protected IMANComponent getInboxComponent()
    {
        IMANComponent comp = null;
        if ( session != null )
        {
            try
            {
                comp = session.getUser().getUserInBox();
            }
            catch(Exception e)
            {}
        }
        return comp;
    }

    /**
     * Run through the tabs and check for Home and Inbox tabs
     * in order to enable or disable as appropriate the buttons.
     */
    protected void validateButtons()
    {
        boolean hasHome = false;
        boolean hasInbox = false;
        int tabCount = explorerTabPane.getTabCount();
        IMANComponent home = getHomeComponent();
        for (int i=0; i<tabCount; i++)
        {
            Component c = explorerTabPane.getComponentAt(i);
            if (c instanceof NavigatorPanel)
            {
                if (!hasHome)
                {
                    // Home is matched by reference, and each flag stops changing once it is true.
                    hasHome = ((NavigatorPanel)c).getOpenedComponent() == home;
                }
                if (!hasInbox)
                {
                    hasInbox = ((NavigatorPanel)c).getOpenedComponent().getType().equals("User_Inbox");
                }
            }
        }
        // The Home and Inbox buttons are disabled while their tab is already open. The inbox
        // button does not exist in restricted mode.
        openHomeButton.setEnabled(!hasHome);
        if(openInboxButton != null){
            openInboxButton.setEnabled(!hasInbox);
        }
    }

    /**
     * Creates a tab for the passed in object.
     *
     * For most objects, a NavigatorPanel is created.
     * For SearchCriteriaPanel object, a NavigatorPanel with a SearchCriteriaPanel is created.
     * For IMANComponentItem, IMANComponentItemRevision or BOM line objects, a ProductDataPanel is created.
     */
    public NavigatorPanel createTab(
        Object tabObject,
        String navigatorPanelName,
        String paramNames[],
        String paramValues[],
        boolean isDefaultTab)
    {
        NavigatorPanel navPanel = null;
        if ( tabObject instanceof SearchCriteriaPanel )
        {
            //  the SearchCriteriaPanel will create the instance
            navPanel = new NavigatorPanel(
                explorerApp,
                (SearchCriteriaPanel)tabObject);
        }
        // This handles popups from the Search Panel History
        // The NavigatorPanel should create an instance of its query panel
        // and pass in the query and fields
        else if( tabObject instanceof IMANComponentQuery )
        {
            navPanel = new NavigatorPanel( explorerApp, (IMANComponent)tabObject, paramNames, paramValues );
        }
        // Check if we are dealing with an Item or Item Revision
        else if (tabObject instanceof IMANComponentItem || tabObject instanceof IMANComponentItemRevision)
        {
            navPanel = new ProductDataPanel( explorerApp, (IMANComponent)tabObject );
        }
        else if (tabObject instanceof IMANComponentGDELine){

            Object itemRev = null;
            IMANComponent searchNode = null;

            try {
                // A GDE line opens its "bl_line_object" component. If that lookup throws, the line
                // itself is used.
                itemRev = ((IMANComponentGDELine)tabObject).getRelatedComponent("bl_line_object");
                searchNode = (IMANComponent)itemRev;
            }catch(Exception e){
                searchNode = (IMANComponent)tabObject;
            }

            navPanel = new NavigatorPanel( explorerApp, searchNode);
        }
        else if (tabObject instanceof IMANComponentBOMLine){

            Object itemRev = null;
            IMANComponent searchNode = null;

            // A BOM line opens a product data panel for its item revision. If the lookup throws,
            // the BOM line itself is used.
            try{
				// the ItemRevision
				itemRev = ((IMANComponentBOMLine)tabObject).getItemRevision();
				searchNode = (IMANComponent)itemRev;
            }catch(Exception e){
				// the BOM line itself
                searchNode = (IMANComponent)tabObject;
            }

            navPanel = new ProductDataPanel( explorerApp, searchNode );
        }
        else if (tabObject instanceof IMANComponent)
        {
            // In restricted mode the inbox gets no panel, so createTab returns null for it.
            if( !explorerApp.getAIFPortal().getAuthenticator().isRestrictedMode()   ||
             !((IMANComponent)tabObject).getType().equals("User_Inbox") )
            {
                navPanel = new NavigatorPanel( explorerApp, (IMANComponent)tabObject );
            }
        }

        // Some objects will not be handled and a panel won't be created
        if( navPanel != null )
        {
            navPanel.setInfoCenter(infoCenter);

            /* setup the tab */
            // tab icon
            Icon panelIcon = null;
            panelIcon = getTabIcon( tabObject );

            // Create this panels name
            if( navigatorPanelName != null && navigatorPanelName.length() > 0 )
            {
            }
            else if( navigatorPanelName == null || navPanel.getComponentToOpen() != null )
            {
                IMANComponent compToOpen = navPanel.getComponentToOpen();
                if ( compToOpen instanceof IMANComponentQuery )
                {
                    // Query tabs get a numbered caption. The count starts at 1 and adds one for
                    // each open tab of the same query, compared by reference. With two tabs for
                    // query Q already open, the first try is "Q (3)".
                    int count = 1;
                    int tabCount = explorerTabPane.getTabCount();
                    for(int i=0; i<tabCount; i++)
                    {
                        NavigatorPanel np = getTabPanel(i);
                        if( np != null )
                        {

                            IMANComponent cp = np.getComponentToOpen();
                            // Get the component that the SearchCriteria is for
                            // if this is a SearchCriteria NavigatorPanel
                            if( cp instanceof IMANComponentQuery )
                            {
                                // Increment if it equals the IMANComponent this tab is trying to open
                                if( cp == compToOpen )
                                {
                                    count++;
                                }
                            }
                        }
                    }
                    // The loop keeps raising the count while some tab of the same query already
                    // has that caption, compared against its toString(). With tabs "Q (1)" and "Q
                    // (3)" open, it tries "Q (3)", finds it and settles on "Q (4)". It ends
                    // because every hit raises the count and the tab count is fixed.
                    boolean isLoop = false;
                    // cycle thru the list of tabs until the name is unique
                    while(!isLoop)
                    {
                        navigatorPanelName = compToOpen.toString()+" ("+count+")";
                        boolean isFound = false;
                        for(int i=0; i<tabCount; i++)
                        {
                            NavigatorPanel np = getTabPanel(i);
                            if( np != null )
                            {

                                IMANComponent cp = np.getComponentToOpen();
                                // Get the component that the SearchCriteria is for
                                // if this is a SearchCriteria NavigatorPanel
                                if( cp instanceof IMANComponentQuery )
                                {
                                    // Increment if it equals the IMANComponent this tab is trying to open
                                    if( cp == compToOpen )
                                    {
                                        if( navigatorPanelName.equals(np.toString()) )
                                        {
                                            isFound = true;
                                            count++;
                                            break;
                                        }

                                    }
                                }
                            }
                        }
                        if(!isFound)
                            isLoop=true;
                    }
                }
                else
                {
                    navigatorPanelName = (compToOpen == null ) ? "" :
                    navPanel.getComponentToOpen().toString();
                }
            }

            // add the icon
            navPanel.setPanelIcon(panelIcon);
            // Set the name of the panel after getting the icon
            navPanel.setName(navigatorPanelName);

            // Open the first tab created
            if(explorerTabPane.getComponentCount() == 0 ){
                navPanel.openComponent();
            }
            
            
            //not loaded icon
            if( !navPanel.isLoaded() )
            {
                final ImageIcon loadIcon = appReg.getImageIcon("notLoaded.ICON");
                final ImageIcon pi = (ImageIcon)panelIcon;
                if( loadIcon != null && pi != null )
                {
                    // overlay the icon image on the panel image
                    Icon newPi = ImageUtilities.overlay(pi.getImage(), loadIcon.getImage(), getBackground() );
                    panelIcon = newPi;
                }
            }
            
            // add the tab to the tabbed pane
            explorerTabPane.addTab(navigatorPanelName, isDefaultTab ? navPanel.getPanelIcon() : panelIcon, navPanel, navPanel.getToolTip())
            .addMouseListener(mouseAdapter);

            if(isDefaultTab)
            {
                // Open and select the default tab
                navPanel.openComponent();
                explorerTabPane.setSelectedComponent( navPanel );
            }

            // Add to the MRU
            // Don't Add queries to the MRU
            if ( tabObject instanceof IMANComponent )
            {
                if( !(tabObject instanceof IMANComponentQuery))
                {
                    // A normal IMANComponent
                    mruButton.insertMRUComponent( (IMANComponent)tabObject );
                }
            }
        }

        // perform the GUI updates
        Container parent = this.getParent();
        // The parent is null while this panel is being built, so layout updates are skipped then.
        if( parent != null ){
            parent.validate();
            parent.repaint();
        }

        return navPanel;
    }

    protected NavigatorPanel getTabPanel(int index){
        NavigatorPanel panel = null;

        // An index out of range or a tab that is not a navigator panel gives null.
        if( index >= 0 && index < explorerTabPane.getTabCount() ){
            Component comp = explorerTabPane.getComponentAt(index);
            if( comp instanceof NavigatorPanel ){
                panel = (NavigatorPanel)comp;
            }
        }
        return panel;
    }

    public iTabbedPane getTabPane(){
        return explorerTabPane;
    }

    /**
     * Returns the index of the tab in the tabbed pane.
     *
     *@param comp InterfaceAIFComponent comp to find
     *@return -1 if not found
     */
    protected int getComponentPanelIndex( InterfaceAIFComponent comp )
    {
        int index = -1;
        int tabCount = explorerTabPane.getTabCount();
        for(int i=0; i<tabCount; i++)
        {
            Component c = explorerTabPane.getComponentAt(i);
            if( c instanceof NavigatorPanel )
            {

                IMANComponent np = ((NavigatorPanel)c).getComponentToOpen();
                // Tabs are matched by reference, not equals. Query tabs never match, so every
                // query open gets a fresh tab.
                if( comp == np)
                {
                    // Query tabs are never reused
                    if(!( np instanceof IMANComponentQuery ))
                    {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    /**
     * Returns the index of the tab where the compnent will be added.
     *
     *@param component - IMANComponent
     *@return int index
     */
    protected int getNewTabIndex( Object component ){
        int newTabIndex = explorerTabPane.getTabCount();

        // Home always goes to index 0. The inbox goes to index 0, or to 1 when Home is already the
        // first tab. Anything else goes at the end; with 5 tabs that is index 5.
        if( component == getHomeComponent() ) {
            //make sure Home is always the first tab
            newTabIndex = 0;
        } else if (((IMANComponent)component).getType().equals("User_Inbox")) {
            //make sure Inbox is always the second tab
            newTabIndex = 0;
            if (explorerTabPane.getTabCount()>0) {
                if (((NavigatorPanel)explorerTabPane.getComponentAt(0)).getComponentToOpen() == getHomeComponent()) {
                    newTabIndex = 1;
                }
            }
        }
        return newTabIndex;
    }

    /**
     * Gets the tab icon according to the type passed in.
     *
     * @param tabObject Object
     */
    public Icon getTabIcon( Object tabObject )
    {
        // get the tab icon
        ImageIcon icon = null;

        // A search criteria tab takes the icon of its query.
        if(tabObject instanceof SearchCriteriaPanel)
            tabObject = ((SearchCriteriaPanel)tabObject).getQuery();

        if (tabObject instanceof IMANComponentQuery)
        {
            IMANComponentQuery query = (IMANComponentQuery)tabObject;
            try
            {
                String queryFlag = query.getProperty(IMANComponentQuery.PROP_QUERY_FLAG);

                // The icon follows the query's domain flag: local, remote, or user exit for any
                // other value.
                if (queryFlag.equals(IMANComponentQuery.QRY_DOMAIN_LOCAL))
                {
                    // Local Query icon
                    icon = appReg.getImageIcon("localQuery.ICON");
                }
                else if (queryFlag.equals(IMANComponentQuery.QRY_DOMAIN_REMOTE))
                {
                    // Remote Query icon
                    icon = appReg.getImageIcon("remoteQuery.ICON");
                }
                else
                {
                    // User Exit Query icon
                    icon = appReg.getImageIcon("userExitQuery.ICON");
                }
            }
            catch ( Exception e )
            {
               // When the flag cannot be read, the icon comes from the generic type renderer.
               icon = IMANTypeRenderer.getIcon( query, false );
            }
        }
        else if ( tabObject instanceof IMANComponent ) {
            icon = IMANTypeRenderer.getIcon( tabObject, false );
        }

        return icon;
    }

    /*************************************************************************************
     * Retrieves and opens the components as tabs using the stored properties.
     *************************************************************************************/
    protected void loadOpenedComponents()
    {

        // max stays 1 when nothing is stored. The flash panel is then set straight to that value
        // at the end.
        int max=1;
        try
        {
                // Load the stored Search Criteria Values

               String qc = session.getUser().getUserId()+"_query_";


            IMANPreferenceService pws = session.getPreferenceService();

            // Get the names of all the currently stored SearchCriteria Strings
            // to set up the progress bar properly
            String criteriaNames[] = pws.getStringArray( IMANPreferenceService.IMAN_preference_user, qc );

            if( criteriaNames != null && criteriaNames.length > 0 ){
                int nl = criteriaNames.length;

                // See how many there are to configure the progress bar properly
                max = nl + 1;

                flashPanel.setMaxValue(max);

                Vector listNames = new Vector();
                // Pull out the names that contain QC
                for(int i=0; i<nl; i++) {
                    // Be sure this is a Query String
                    if(criteriaNames[i].indexOf(qc) >=0){
                        listNames.add(criteriaNames[i]);
                    }
                }

                // IMPORTANT!!!!
                //---------------------------------------------------------
                // Get all the SearchCriteria Objects before trying to use the values again.
                // Get the component UIDs first
                if(!listNames.isEmpty()){
                    String thisName[] = (String[])listNames.toArray(new String[listNames.size()]);

                    // Build one large array holding all of the previous uids values and names
                    String bigList[] = new String[0];
                    for(int i=0; i<thisName.length; i++){
                        // Each stored query name contributes three keys: the name, name + "_names"
                        // and name + "_values". Two names therefore give six keys.
                        bigList = (String[])Utilities.combineArray( bigList, new String[]{thisName[i], thisName[i]+"_names", thisName[i]+"_values" });
                    }

                    // Here is an array of all the query uids, query names, and query values
                    // all together in one array.
                    Object info[] = pws.getValuesSet( IMANPreferenceService.IMAN_preference_user, bigList );

                    // Collect the query uid strings from the SearchCriteria preference strings
                    Vector queryUidList = new Vector();
                    for(int i=0; i<thisName.length; i++){
                        // The uid entry can be a single String or a String array. In both cases
                        // only the first value is taken as the query uid.
                        Object uidPref[] = pws.getValuesSet( IMANPreferenceService.IMAN_preference_user,
                                                             new String[]{thisName[i], thisName[i]+"_names", thisName[i]+"_values" } );
                        if( uidPref != null && uidPref.length > 0 ){
                            if( uidPref[0] instanceof String ){
                                queryUidList.add( (String)uidPref[0] );
                            }
                            // The _0 and _1 preferneces
                            else if(uidPref[0] instanceof String[] && ((String[])uidPref[0]).length > 0){
                                queryUidList.add( ((String[])uidPref[0])[0]);
                            }
                        }
                    }

                    // The uids of all the queries
                    InterfaceAIFComponent[] qcs = null;
                    if( !queryUidList.isEmpty() ){
                        // All query uids are resolved in a single call, before the per-tab loop
                        // below turns them into tabs.
                        qcs = session.stringToComponent( (String[])queryUidList.toArray(new String[queryUidList.size()]) );
                    }

                    // Now prefetch the properties of all the queries
                    Vector queryList = new Vector();

                    if( qcs != null ){
                        for(int i=0; i<qcs.length; i++){

                            final InterfaceAIFComponent com = qcs[i];
                            // make sure the thing is a query
                            if( qcs[i] instanceof IMANComponentQuery ){
                                queryList.add( com );
                            }
                        }

                        if( !queryList.isEmpty() ){
                            // Prefetch the property values of the queries for reversin the SearchCriteria Strings
                            String qProps[] = {IMANComponentQuery.PROP_QUERY_CLASS, IMANComponentQuery.PROP_QUERY_FLAG};
                            IMANComponentQuery qs[] = (IMANComponentQuery[])queryList.toArray(new IMANComponentQuery[ queryList.size() ]);
                            // prefetch properties of qs
                            IMANComponentType.cachePropertiesSet( qs , qProps );

                            // Get the SearchCriteria Strings
                            // So that the SearchPanel for the given query and fields can be created below.
                            HashSet classList = new HashSet();

                            for(int i=0; i<qs.length; i++){
                                // Determine the class name of each query
                                classList.add(qs[i].getProperty(IMANComponentQuery.PROP_QUERY_CLASS));
                            }

                            // The HashSet keeps each class name once, so every type is initialised
                            // only once even when several queries share it.
                            if( !classList.isEmpty() ){
                                // Prefetch teh values of all the classes
                                session.getTypeService().initTypeInfoByNames( (String[])classList.toArray(new String[classList.size()]) );
                            }
                        }
                    }

                    // **************************************************************
                    // END Reload Stored SearchCriteria From Preferences

                }

                // Tabs are rebuilt in stored order. Only entry 0 is created as the default tab, so
                // it is the one opened and selected.
                for(int i=0; i<nl; i++)
                {
                    if( criteriaNames[i] != null && criteriaNames[i].length() > 0 )
                    {

                        // Check for an [inbox] pref first
                        if( criteriaNames[i].equals(INBOX_STRING) ){
                            // append the inbox now
                            Object inboxComp = getInboxComponent();
                            createTab(inboxComp,
                                null,
                                null,
                                null,
								i == 0 // lets open the Inbox tab if it is first
							);
                        }
                        // If this is a normal tab, then append it now
                        else if( criteriaNames[i].indexOf(qc) < 0 ){
                            IMANComponent newObj = (IMANComponent)session.stringToComponent( criteriaNames[i] );
                            // **********************************************************
                            // createTab will get the componentToOpen and pass into the NavigatorPanel
                            if(newObj != null){ // skip objects that did not load
                            	// Don't open a duplicate tab
                                if( getComponentPanelIndex(newObj) < 0 ){
                                    createTab( newObj, null, null, null,
										i == 0
									);
                                }
                            }
                        }else{
                            // This is an IMANComponentQuery pref

                            // When the first saved tab is a query, open the Home tab first
                            if( i == 0 ){
                            	// Query tabs are created with isDefaultTab false. When a query
                            	// comes first, Home is added as the default so that some tab is
                            	// opened and selected.
                            	createTab( getHomeComponent(), null,null,null, true );
                            }

                            // Reverse the names values and query inside of an Object array
                            Object info[] = pws.getValuesSet( IMANPreferenceService.IMAN_preference_user, new String[]{criteriaNames[i],
                                        criteriaNames[i]+"_names",
                                        criteriaNames[i]+"_values" } );

                            // info[0] holds the query uid at [0] and the tab caption at [1].
                            // info[1] and info[2] hold the field names and values for the query's
                            // search criteria.
                            String oldUids[] = (String[])info[0];
                            String fieldNames[] = (String[])info[1];
                            String fieldVals[] = (String[])info[2];

                            String newUid = oldUids[0];

                            // Set the status bar info so user knows something is happening
                            flashPanel.setStatus(loadingTitle+" ... "+oldUids[1], i+2 );

                            // Loaded from preferences, create a get the Query and create a NavigatorPanel
                            IMANComponentQuery query =(IMANComponentQuery)session.stringToComponent(newUid);
                            // **********************************************************
                            // createTab will get the componentToOpen and pass into the NavigatorPanel
                            if( query != null ){
                                String queryName = oldUids.length >= 2 ? oldUids[1] : null;
                                // set the caption of this tab
                                createTab( query, queryName,fieldNames,fieldVals, false );
                            }
                        }
                    }
                }
            }
        } catch(Exception e){
            // Any exception stops the remaining tabs from being restored. The Home fallback and
            // the flash panel removal below still run.
            e.printStackTrace();
        }

        // Make sure there is at least one component loaded
        if( explorerTabPane.getTotalComponents() == 0 ){
            // This guarantees at least one tab, falling back to Home when nothing was restored or
            // restoring failed.
            open( getHomeComponent() );
        }

        // Remove the flash panel and add the multiple tabbed, in/out box panel

        //Set the progress bar to max so that when it is put into the frame again, it will not reverse spin.
        flashPanel.setStatus("",max);

        // loadOpenedComponents runs inside a queued operation, so the flash panel is swapped out
        // on the event dispatch thread.
        SwingUtilities.invokeLater( new Runnable(){
            public void run(){
                // remove the flash panel
                remove(flashPanel);

                // put the right view back in
                if ( ExplorerApplicationPanel.this.splitPane.getRightComponent() != ExplorerApplicationPanel.this.exploreDesktopPanel ) {
                    ExplorerApplicationPanel.this.add(ExplorerApplicationPanel.this.exploreDesktopPanel, "Center");
                }
                revalidate();
                repaint();
            }
        });
    }

    /*************************************************************************************
     * Saves the tabs and sort order to user preferences.
     *************************************************************************************/
    protected void saveOpenedComponents()
    {
        int tabCount = explorerTabPane.getTabCount();

        // Here we will save all the Search Criteria Panels so they can be restored
        // next time the Explorer is started
        // **********************************************************
        String pArray[] = null;
        Object oArray[] = null;
        // **********************************************************

        try
        {
            // for recording NavigatorPanels so that
            // they may be restored on startup
            Vector uidList = new Vector();



            String qc = session.getUser().getUserId()+"_query_";
            int cq = 0;

            // make sure that all tab panels are properly saved
            for( int k=0; k<tabCount; k++ ) {

                // Traverse each tab and if a navigator panel is found, then set
                // the rootFolderNames into the user preferences.
                Component comp = explorerTabPane.getComponentAt(k);
                if ( comp instanceof NavigatorPanel )
                {
                    NavigatorPanel panel = (NavigatorPanel)comp;

                    // this stores the root nodes of each panel into
                    // a common preference known only by the NavigatorPanel.
                    panel.saveToCookie();

                    // **********************************************************
                    // Save all the SearchCriteria Panels in preferences so they can be retrieved next time Explorer is run
                    Object info[] = panel.getPreferenceSavingInfo();
                    // Only search tabs return saving info. Their keys and values are appended, and
                    // the tab is listed under a numbered key such as userId + "_query_0", then
                    // "_query_1". The continue keeps a search tab from also being stored as a
                    // component string.
                    if( info != null ) {
                        pArray = (String[])Utilities.combineArray( pArray, info[0] );
                        oArray = Utilities.combineArray( oArray, info[1] );
                        // This numbering uses the qc prefix that loadOpenedComponents filters on,
                        // so each entry can be told apart from a plain component string on reload.
                        uidList.add(qc+(cq++));
                        continue;
                    }
                    // **********************************************************

                    // Get the top level component that is being opened
                    IMANComponent inter = panel.getComponentToOpen();

                    // Store this in the uidList unless it is a remote object
                    if(!( inter instanceof IMANComponentRemoteObject )){
                        // The inbox is stored as INBOX_STRING rather than a component string, and
                        // the loader recognises that marker.
                        if(inter.getType().equals("User_Inbox")){
                            uidList.add(INBOX_STRING);
                        }
                        else{
                            String objStr = session.componentToString( inter );
                            uidList.add(objStr);
                        }
                    }
                }
            }

            // ********************************************************************
            // add the query props to the preferences
            String qta[] = (String[])uidList.toArray(new String[uidList.size()]);

            // Add this last so that we reset the user preference
            Object fa[] = new Object[]{qta};

            // The qc key holds the ordered list of every saved tab entry. That order is the tab
            // order loadOpenedComponents rebuilds, and the first entry decides which tab is opened
            // first.
            String attNames[] = (String[])Utilities.combineArray(pArray, qc);
            Object attVals[] = Utilities.combineArray(oArray, fa);
            session.getPreferenceService().setValuesSet( IMANPreferenceService.IMAN_preference_user, attNames , attVals );
        }
        catch( Exception e )
        {
            // A failure here only posts a message. close() still goes on to save the divider and
            // close the cookies.
            String title = appReg.getString("errorSavingTabPrefs.TITLE");

            MessageBox.post( Utilities.getParentFrame(exploreDesktopPanel), e, title );
        }
    }

    /**
     * Gets the component to open. This is usually the same comp passed in
     * but it can also the the related item rev.
     *
     *@return null if component is invalid
     */
    protected IMANComponent getValidComponentToOpen(InterfaceAIFComponent component )
    {
        IMANComponent navigatorComp = null;
        try {
            IMANComponent compToOpen = null;
            if( component instanceof IMANComponentGDELine){
                compToOpen = ((IMANComponentGDELine)component).getRelatedComponent("bl_line_object");

            }// Check if we are dealing with a BOM line
            else if( component instanceof IMANComponentBOMLine )
            {
                // A BOM line opens its item revision and falls back to the item when there is no
                // revision.
                compToOpen = ((IMANComponentBOMLine)component).getItemRevision();
                if( compToOpen == null ){
                    compToOpen = ((IMANComponentBOMLine)component).getItem();
                }
            }
            else if( component instanceof IMANComponentMECfgLine )
            {
				// Get the ItemRevision
                compToOpen = ((IMANComponentMECfgLine)component).getRelatedComponent("me_cl_source");
            }
            else if( component instanceof IMANComponent )
            {
                compToOpen = (IMANComponent)component;
            }


            // If the type of this comp to load is a Folder, ItemRevision then create the panel
            // isTypeOf will throw a NPE if compToOpen is null
            if ( compToOpen instanceof IMANComponentFolder ||
                 compToOpen instanceof IMANComponentItem ||
                 compToOpen instanceof IMANComponentItemRevision ||
                 compToOpen instanceof IMANComponentEnvelope ||
                 compToOpen instanceof IMANComponentTaskInBox ||
                 compToOpen instanceof IMANComponentAppInterface ||
                 compToOpen instanceof IMANComponentDataset||
                 compToOpen instanceof IMANComponentForm ||
                 compToOpen instanceof IMANComponentCCObject ||
				 compToOpen instanceof IMANComponentAppInterface ||
				 compToOpen instanceof IMANComponentCCObject ||
                 compToOpen instanceof IMANComponentStructureContext ||
                 compToOpen instanceof IMANComponentConfigurationContext||
                (compToOpen!=null&&compToOpen.isTypeOf("WorkspaceObject")) )
            {
                navigatorComp = compToOpen;
            }
        }
        catch ( Exception e )
        {
            // Any failure is reported to the user and null is returned, which open() treats as an
            // invalid type.
            MessageBox.post( explorerApp.getDesktop(), e );
        }
            return navigatorComp;
    }

    /**
     * Selects components.
     *
     * @param comps InterfaceAIFComponent[]
     * @throws Exception
     */
    public void selectComponents( InterfaceAIFComponent[] comps )
        throws Exception
    {
        NavigatorPanel panel = getVisiblePanel();
        if ( panel != null )
        {
            panel.selectComponents( comps );
        }
    }

    /*******************************************************************************
     * This is a PropertyChangeListener method to detect preference changes.
     *
     * @param pe PropertyChangeEvent
     *******************************************************************************/
    public void propertyChange( PropertyChangeEvent pe )
    {
        String pn = pe.getPropertyName();

        if( pn != null && pn.length() > 0 ){

            // Search Limit Preference
            if( pn.equals(AbstractOptionPanel.SEARCH_LIMIT_PREF) )
            {
                // The limit is reset to -1 before parsing, so a value that cannot be parsed leaves
                // -1 instead of the previous limit.
                NavigatorPanel.loadLimitPreference = -1;

                try{
                    //reset the maximum load so that the new one may be picked up by the NavigatorPanel
                    NavigatorPanel.loadLimitPreference = Integer.parseInt( (String)pe.getNewValue() );
                }catch(Exception e){
                }
            }

            else if( pn.equals("lovPopupButtonThreshHold") ) {
                try{
                    // Unlike the search limit, a value that cannot be parsed leaves the previous
                    // lovComboLimit in place.
                    SearchCriteriaPanel.lovComboLimit = Integer.parseInt( (String)pe.getNewValue() );
                }catch(Exception e){}
            }
        }
    }

    public void startOperation( String s )
    {
        // this currently only affects the query panel
        if ( queryPanel != null )
        {
            queryPanel.startOperation( s );
        }
    }

    public void endOperation()
    {
        // this currently only affects the query panel
        if ( queryPanel != null )
        {
            queryPanel.endOperation();
        }
    }

    public void processComponentEvents( AIFComponentEvent[] ces )
    {
        // if the container tab is a property change, update the tab title
        int max = explorerTabPane.getTabCount();
        // The tab count is read once for every event. Only property change events rename tabs.
        for ( int i = 0; i < ces.length; i++ )
        {
            InterfaceAIFComponent comp = ces[i].getComponent();
            if ( ces[i] instanceof AIFComponentPropertyChangeEvent )
            {

                for( int k=0; k<max; k++ )
                {
                    // get the panel
                    NavigatorPanel panel = (NavigatorPanel)explorerTabPane.getComponentAt(k);
                    if ( panel != null )
                    if ( panel.getComponentToOpen() == comp && !(comp instanceof IMANComponentQuery) )
                    {
                        //  this explorerTabPane has the object in its title = update
                        String name = comp.toString();
                        panel.setName( name  );
                    }
                }
            }
        }
    }
    private void callAppService() {
        try{
           // Failures starting the navigator service are ignored, so construction continues
           // without it.
           TcApplicationService.initNavigator( session, 1 );
        } catch(Exception e){}
    }

}
