package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFInputEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.common.findwithproperties.IMANAdhocQueryClause;
import com.velnerix.iman.explorer.ExplorerApplicationPanel;
import com.velnerix.iman.explorer.ExpressExplorerApplicationPanel;
import com.velnerix.iman.explorer.banner.SearchBanner;
import com.velnerix.iman.explorer.queryselection.QueryMenuItem;
import com.velnerix.iman.explorer.queryselection.QuerySelectionButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.HyperLink;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * This component is used by containers of the <b>com.velnerix.iman.explorer.common</b> package
 * to provide with a <b><i>Find</i></b> type of functionality in IMAN-MPP. 
 *
 */
public class SearchPanel extends JPanel implements InterfaceSignalOnClose, InterfaceAIFComponentEventListener, InterfaceAIFOperationListener, PropertyChangeListener {

    protected IMANSession session;
    protected javax.swing.JFrame desktop = null;
    //Local constants

    /** Search section's panel preference for specifying automatic editor group users. */
    protected static final String EDIT_USERS = "WSOM_find_editUserList";

    /** search match style property */
    public static final String PATTERN_MATCH_STYLE_PREF = "IMAN_pattern_match_style";
    
    /** search list separator */
    public static final String FIND_LIST_SEPERATOR = "WSOM_find_list_separator";
   
    //GUI Components
    /** Banner image */
    protected SearchBanner banner = null;

    /** Query selection button */
    protected QuerySelectionButton selectionButton = null;

    /** Options button */
    protected OptionPopupButton optionButton = null;

    /** Edit button */
    protected EditPopupButton editButton = null;

    /** Criteria form */
    protected SearchCriteriaPanel criteriaPanel = null;

    /** Execute query and display matching list */
    protected JButton executionButton = null;

    /** Refresh query and display matching list */
    protected JButton refreshButton = null;

    /** parent panel for components that need vertical and horizontal scrolling. */
    protected javax.swing.JScrollPane criteriaScroll;

    /** Parent Application panel. */
    protected ExplorerApplicationPanel appPanel;
    
    //Label that displays advanced ICS query dialog for adding ICS class attribute clauses.
    private HyperLink advancedLabel = null;
    
    /** Message displayed when loading a query form. */
    protected String loadingFormMsg;
    
    /** Status image */
    protected ImageIcon timeIcon;

    /** Panel used to display loading form status messages. */
    protected JPanel loadingStatusPanel;

    // index used to create runtime unique query names so we dont duplicate.
    private int suggestedNameIndex = -1;
    
    // flag used to determine if this search panel can be changed or not.
    private boolean isLocked = false;

    /** Background image. */
    private ImageIcon backgroundImage = null;
    
    // Button panel
    private JPanel buttonPanel = null;
    
    /** Save button */
    protected JButton saveButton = null;
    
    /**
     * Set by execute or refresh for express users and cleared after the save dialog is shown.
     */
    private boolean executeBool = false;
    
    private String tabName;
    
    /**
     * True only for express users on a panel built with buttons.
     */
    private boolean expressFlag = false;
    
    /*Expanded Advanced Search functionality*/ 
    /*expressExplorerApplicationPanel*/
    protected ExpressExplorerApplicationPanel expressAppPanel;

    /**
     * Contructor to use SearchBanner, create buttons on the bottom and have advanced options
     * enabled.
     * 
     * @param session Current {@link IMANSession IMANSession}
     * @param desktop Current {@link javax.swing.JFrame desktop}
     */
    public SearchPanel(IMANSession session, javax.swing.JFrame desktop)
    {
        // Defaults to a banner, the standard buttons and advanced options, with no query list.
        this(session, desktop, true, true, true);

    }

    /**
     * Contructor to use SearchBaner,create default buttons and have advanced options
     * enabled.
     * 
     * @param session Current {@link IMANSession IMANSession}
     * @param desktop Current {@link javax.swing.JFrame desktop}
     * @param withBanner If true a banner is used
     * @param withButtons If true default search buttons are used
     * @param withAdvanced If true the ability to use advanced options is available
     */
    public SearchPanel(IMANSession session, javax.swing.JFrame desktop, boolean withBanner, boolean withButtons, boolean withAdvanced)
    {
        this(session, desktop, withBanner, withButtons, withAdvanced, null);
    }

 
    /**
     * Constructor to provide all customizable options.
     * 
     * @param session Current {@link IMANSession IMANSession}
     * @param desktop Current {@link javax.swing.JFrame desktop}
     * @param withBanner If true a banner is used
     * @param withButtons If true default search buttons are used
     * @param withAdvanced If true the ability to use advanced options is available
     * @param queryNames Query names passed to the query selection button
     */
    public SearchPanel(
        IMANSession session,
        javax.swing.JFrame desktop,
        boolean withBanner,
        boolean withButtons,
        boolean withAdvanced,
        String[] queryNames)
    {

        super(new VerticalLayout(2, 0, 0, 0, 0));
        
        this.session = session;
        this.desktop = desktop;
        initPanel(withBanner, withButtons, withAdvanced, queryNames);
    }
    
    /* **************************************************************
     *                  Public Methods
     */ 
    
    /**
     * Method private initPanel gets loaded by the constractor.  It is
     * what layout the panel, it sets the size of the panel.
     * and adds the banner and buttons.
     * 
     * @param withBanner Indicates whether a SearchBanner is added to
     * the SearchPanel.
     * @see com.velnerix.iman.explorer.ExplorerApplicationPanel
     */
    private void initPanel(boolean withBanner, boolean withButtons, boolean withAdvanced, String[] queryNames) {
        final Registry registry = Registry.getRegistry(this);
        // The trailing space separates this message from the query name appended to it.
        loadingFormMsg = new StringBuffer().append(registry.getString("buildQueryForm.MESSAGE")).append(" ").toString()   ;
        timeIcon = registry.getImageIcon("time.ICON");
        // Non-opaque, so painting relies on the white fill in paint() rather than on Swing's
        // background fill.
        setOpaque(false);
        setBackground(Color.white);
        
        //Load background image
        this.backgroundImage = registry.getImageIcon("searchBackground.ICON");
        
        // Create loading status panel.
        loadingStatusPanel = new JPanel(new BorderLayout()){
        	
        public void paintComponent(Graphics g) {
        	super.paintComponent(g);	
        }
        };
                
        loadingStatusPanel.setOpaque(false);
                
        //Create banner and add to top of panel
        if (withBanner)
            banner = new SearchBanner();
     
        // Create query selection button
        selectionButton =  new QuerySelectionButton(session, queryNames);
        selectionButton.setSelectionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {

                // Determine which query was selected.
                final QueryMenuItem item = (QueryMenuItem) e.getSource();
                final IMANComponentQuery q = item.getQuery();

                AbstractAIFOperation operation = new AbstractAIFOperation() {
                	public void executeOperation() {
                		// Selecting the query already on display is a no-op, compared by identity,
                		// so the form and its entries are not rebuilt.
                		if (criteriaPanel != null && criteriaPanel.getQuery() == q) {
                			return;
                		}
                		session.setStatus(new StringBuffer().append(loadingFormMsg).append(q.toString()).toString());
                		
                		// Load selected query
                		loadQuery(q);                     
                		session.setReadyStatus();	
                	}
                };
                // This panel listens to the queued load, so startOperation and endOperation
                // disable and then re-enable the selection, execute and refresh buttons around it.
                operation.addOperationListener(SearchPanel.this);
                session.queueOperation(operation);
               
            }            
        });

        // Create criteria panel
        criteriaScroll = new JScrollPane();
        criteriaScroll.setOpaque(false);
        // A transparent scroll pane and viewport let the background image painted in paint() show
        // behind the form.
        criteriaScroll.getViewport().setOpaque(false);

        //Create buttonPanel        
        buttonPanel = new JPanel(new HorizontalLayout(1, 2, 2, 0, 0));
        buttonPanel.setOpaque(false);
        
        if (withButtons)
        {
            //Create lock button
            final JButton  lockButton  = AbstractOptionPanel.createButton(
            		registry.getImageIcon("lockButton.ICON"),
            		registry.getString("lockButton.TIP"));
            lockButton.addActionListener (new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	// Locking toggles only while a form is loaded. The state is read through
                	// isLocked().
                	if (criteriaPanel != null) {
                		if (!isLocked) {
                			isLocked = true;
                			lockButton.setToolTipText(registry.getString("locked.TIP"));
                		} else if (isLocked) {
                			isLocked = false;
                			lockButton.setToolTipText(registry.getString("unlocked.TIP"));
                		}
                    }
                }
            });
                
            //************** Create Execution Button
            
            if(ExpressPreferenceCheck.getInstance().isExpressUser()){
            	// Decided once at construction and only when buttons are built. It controls the
            	// save button and executeBool tracking.
            	expressFlag = true;
            }
            executionButton = AbstractOptionPanel.createButton(
            		registry.getImageIcon("executionButton.ICON"),
            		registry.getString("executionButton.TIP") );
                executionButton.addActionListener ( new ActionListener() {
                    public void actionPerformed(ActionEvent e)
                {
                    
                    if(expressFlag){
                    	// In express mode this marks that a search has run. Save refuses to open
                    	// its dialog until this is true.
                    	executeBool = true;
                    }
                    
                    if(criteriaPanel != null)
                    {
                        // Current entries are stored and ICS class clauses brought up to date
                        // before the search reads the criteria panel.
                        criteriaPanel.storeQueryToCookie();
                        criteriaPanel.updateICSClassQueryClauses();
                    }
                    searchAction();                    
                }
            });
            
            //Add refresh button
            refreshButton = AbstractOptionPanel.createButton(
            		registry.getImageIcon("refreshButton.ICON"),
            		registry.getString("refreshButton.TIP") );
            refreshButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                	if(expressFlag){
                    	executeBool = true;
                    }
                	if(criteriaPanel != null)
                    {
                        criteriaPanel.storeQueryToCookie();
                        criteriaPanel.updateICSClassQueryClauses();
                    }
                    refreshAction();
                    
                }
            });
            
            //Save Button for Advanced search
            if(expressFlag)
            {
                saveButton = AbstractOptionPanel.createButton(
                		registry.getImageIcon("save.ICON"),
                		registry.getString("save.TIP"));
                	saveButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {

                    	// Save works only after execute or refresh has set executeBool. It is
                    	// cleared again once the dialog has been shown.
                    	if(executeBool == true){
                    		final ExpressSearchSaveDialog exp = new ExpressSearchSaveDialog(desktop, "saveSeacrh", true);
                    		
                    		expressAppPanel = (ExpressExplorerApplicationPanel )session.getCurrentApplication().getApplicationPanel();
                    		int count = expressAppPanel.getTabPane().getTabCount();
                    		// The last tab's title is the default name offered in the save dialog.
                    		tabName =  expressAppPanel.getTabPane().getTabAt(count-1).getText();
                    		
                    		//Save button in express save dialog
                			exp.getOkButton().addActionListener(new ActionListener() {

                		       public void actionPerformed(ActionEvent e) {
                		        	
                		        	// Nothing is saved unless the dialog accepts its input.
                		        	// dispose comes after the save, so a failed save leaves the
                		        	// dialog open.
                		        	if(exp.validOkAction()){
                		        		try {
                							String queryName = exp.getSaveTextField().getText();
                							expressAppPanel = (ExpressExplorerApplicationPanel )session.getCurrentApplication().getApplicationPanel();
                							//Saving Query
                							expressAppPanel.saveSearchAdvancededComponents(queryName);
                							
                							//Renaming the last(selected) Tab to saved query name   
                							int count = expressAppPanel.getTabPane().getTabCount();
                							// The last tab takes the saved query name, matching
                							// the tab whose title was offered as the default.
                							expressAppPanel .getTabPane().getTabAt(count-1).setText(queryName);

                							exp.dispose();
                						} catch (Exception e1) {
                							e1.printStackTrace();
                							MessageBox.post(desktop, e1);
                						}
                		        		
                		        	}
                		         } });
                			
                			exp.setSize(new Dimension(150, 100));
                			exp.setLocation(400, 400);
                			
                			// The dialog opens with the current last tab's title as the proposed
                			// name.
                			exp.getSaveTextField().setText(tabName);
                			
                			exp.setVisible (true);
                			
                			// Re-enables the search buttons and refocuses the form after the
                			// dialog, and requires a new search before the next save.
                			endOperation();
                			executeBool = false;
                			
                    	} else {
                    			// Save is pressed before any search has run.
                    			MessageBox.post(desktop,
                    					registry.getString("executeQueryMessage"), "Message", MessageBox.INFORMATION );	
                    	}  
                   }
                });
            }//End Save Action Listener
                
            //Clear entry boxes button.
            JButton clearButton = AbstractOptionPanel.createButton(
            		registry.getImageIcon("clearButton.ICON"),
            		registry.getString("clearButton.TIP"));
            clearButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e)
                {
                    if (criteriaPanel != null)
                        criteriaPanel.clear();
                }
            });
              
      
            //Add buttons
            buttonPanel.add("right.nobind", clearButton); 
            buttonPanel.add("right.nobind", lockButton);
            buttonPanel.add("right.nobind", new JLabel(" "));
            buttonPanel.add("right.nobind", refreshButton);
            if(expressFlag == true){
                buttonPanel.add("right.nobind", saveButton);
            }
            buttonPanel.add("right.nobind", new JLabel(" "));
            buttonPanel.add("right.nobind", executionButton);
            // The selection button goes last and unbound, so it takes the space left by the
            // fixed-size buttons.
            buttonPanel.add("unbound", selectionButton);
  
        } else 
        {
            //Center and add selectionButton to buttonPanel. If no other buttons are used.
            buttonPanel.add("left.nobind", selectionButton);
        }

        //Create panel used to bind advanced panel
        JPanel panel = null;
        
        if (withAdvanced)
        {
            panel = new JPanel(new HorizontalLayout(1, 2, 2, 0, 0));

            //Create label to invoke advanced query dialog.
            advancedLabel = new HyperLink(
                            		registry.getString("advancedQuery.LABEL", "Advanced..."),
                            		null, 
                            		2);
            advancedLabel.setEnabled(false);
            advancedLabel.setUnderLine(false);
            advancedLabel.setToolTipText(registry.getString("advancedQuery.TIP"));
            advancedLabel.addActionListener ( new ActionListener(){ public void actionPerformed(ActionEvent e){
            	if (criteriaPanel != null){
            		criteriaPanel.showICSClassQueryDialog(desktop);
            	}
            }
            });
            
        
            //********** Create Option Button
            optionButton = new OptionPopupButton(session);

            //********** Add Edit Button
            editButton = new EditPopupButton((AIFDesktop) desktop, session);
            editButton.setToolTipText(registry.getString("editbutton.TIP"));

            panel.add("right.nobind", optionButton); 

            // The edit button is shown only to system administrators or users listed in the
            // EDIT_USERS preference.
            if (isAllowedToEdit())
                panel.add("right.nobind", editButton); 
              
            //Add Advanced Button
            panel.add("left.nobind", advancedLabel);
          


        }
        
        //add banner and buttonPanel to top. 
        if (banner != null)
            add("top.bind", banner);
        
        add("top.bind", buttonPanel);
        
        //Criteria panel added in center.
        add("unbound", criteriaScroll);
        
        //Panel add at bottom.
        if (withAdvanced)
            add("bottom.bind", panel);

        setPreferredSize (new  Dimension(150, 100));
        // Registers for component and preference events. closeSignaled removes both registrations.
        session.addAIFComponentEventListener(this);
        try {
        	// If the preference service cannot be reached, preference changes are never seen by
        	// this panel.
        	session.getPreferenceService().addPropertyChangeListener(this);
        } catch (IMANException e) { }

        // Calculate starting name by finding last used search that is owned by user.
        // this will create the starting name of all private queries created/edited with
        // the "Save" button with a string= "userid_n".
        if (editButton != null){
        	// The suggested-name scan reads every query's name, so it runs only when an edit
        	// button exists to use the result.
        	setSuggestedNameIndex();
        	editButton.setSuggestedName(getSuggestedName());
        }
    }


    /**
     * Method loadQuery finds the cooresponding query form of a
     * selected query from the search button.
     * 
     * @param query query whose form is loaded.
     */
    public void loadQuery(IMANComponentQuery query) {
        
    	// A null query leaves the current form and buttons unchanged.
    	if (query == null)
            return;
        
        // add "building query form" label to panel while loading.
        loadingStatusPanel.removeAll();
        loadingStatusPanel.setLayout(new VerticalLayout(2, 5,5,10,10));
        loadingStatusPanel.add("top", new JLabel(new StringBuffer().append(loadingFormMsg).append(query.toString()).toString() , timeIcon, JLabel.CENTER));
        loadingStatusPanel.revalidate();

		//  add label to scrollpanel
        criteriaScroll.setViewportView(loadingStatusPanel);
        
        // Each load builds a fresh criteria panel. Any earlier form's entries are not carried
        // over.
        criteriaPanel = new SearchCriteriaPanel(query);
        criteriaPanel.setExpAppPanel(appPanel);
        criteriaPanel.setButtonListener(new ActionListener(){

            public void actionPerformed(ActionEvent e)
            {
            	NavigatorPanel np = appPanel!=null?appPanel.getVisiblePanel():null;
            	IMANComponent currentNPCache = np==null?null:np.getComponentToOpen();
            	IMANComponentQuery currentQuery = criteriaPanel.getQuery();
            	boolean qchanged = true;
            	if(currentNPCache!=null&&currentQuery!=null)
            		qchanged=!currentNPCache.equals(currentQuery);
            	// If the visible navigator panel already holds this same query, pressing the
            	// criteria panel's button refreshes it; otherwise it runs a new search. doClick
            	// goes through the button listeners, so entries are stored and ICS clauses updated
            	// first.
            	if(!qchanged&&refreshButton!=null)
            	{
            		refreshButton.doClick();
            	}
            	else if(executionButton!=null)
            	{
            		executionButton.doClick();
            	}
            }
                
        });
        criteriaScroll.setViewportView(criteriaPanel); 
        
        // Setup option's button for the selected query.
        if (optionButton != null)
            optionButton.setQuery(query);

        // Setup editor's button for the selected query.
        if (editButton != null) {
        	// The edit button always receives the current suggested name along with the query.
        	String name = getSuggestedName();
        	editButton.setQuery(query, name);
        } 
                
        // Enable the advanced label if adhoc queries are allowed
        if (advancedLabel != null){
        	// Recomputed on every load, because the previous query may have been a different kind.
        	advancedLabel.setEnabled(enableAdvanced(query));
        }
        
        criteriaPanel.requestFocus();
    }
    
    /**
     * Transparently unload query form, called when the displayed query is deleted.
     * This only displays an empty information panel.
     */
    public void unLoadQuery() {
        // Leaves an empty status panel in view. With criteriaPanel null, the clear, lock and
        // advanced actions do nothing until another query is loaded.
        loadingStatusPanel.removeAll();
        loadingStatusPanel.setLayout(new VerticalLayout(2, 5,5,10,10));
        loadingStatusPanel.revalidate();

        // add label to scrollpanel
        criteriaScroll.setViewportView(loadingStatusPanel);
               
        // Clear criteria panel.
        criteriaPanel = null;
    }

     /**
     * Method Accessor getQuerySelectionButton will return the 
     * button that was used to find this query.
     * @return QuerySelectionButton -- query button used to find query.
     */
    public QuerySelectionButton getQuerySelectionButton() {
        return selectionButton;
    }
    // ===========================================================
    // supporting methods.
    
    // Determines if a query supports adhoc queries (only local domain queries do).
    private boolean enableAdvanced(IMANComponentQuery query){
    	boolean ftmp = false;
        try
        {
	        	// The advanced link is enabled only for local-domain queries. If reading the flag
	        	// throws, it stays disabled.
	        	if (query.getProperty(IMANComponentQuery.PROP_QUERY_FLAG).equals(IMANComponentQuery.QRY_DOMAIN_LOCAL))
	        		ftmp = true;
	         
        } catch (IMANException e)
        {
        	//Determine if no permission(throws e) or not local query(empty ret).
	    }
	    return ftmp;

    }
    
    /**
     * Method to set optionButton and editButton so that the explorer page
     * knows what query is currently being used.
     * @param cPanel
     *          SearchCriteriaPanel to associate with the search panel.
     */	
    public void setCriteriaPanel(SearchCriteriaPanel cPanel){
    	
    	// A null panel is ignored and the current form stays.
    	if(cPanel == null) return;
        
        // Makes this panel the operation listener of the supplied criteria panel, so its
        // operations toggle this panel's buttons.
        cPanel.opListener = this;
        
        ActionListener l = new ActionListener(){

            public void actionPerformed(ActionEvent e)
            {
                if (executionButton != null)
                {
                	NavigatorPanel np = appPanel!=null?appPanel.getVisiblePanel():null;
                	IMANComponent currentNPCache = np==null?null:np.getComponentToOpen();
                	IMANComponentQuery currentQuery = criteriaPanel.getQuery();
                	boolean qchanged = true;
                	if(currentNPCache!=null&&currentQuery!=null)
                		qchanged=!currentNPCache.equals(currentQuery);
                	// Same choice as in loadQuery: refresh when the navigator already shows this
                	// query, execute otherwise.
                	if(!qchanged&&refreshButton!=null)
                	{
                		refreshButton.doClick();
                	}
                	else if(executionButton!=null)
                	{
                		executionButton.doClick();
                	}
                } 
               
            }
                
                };
        
    	IMANComponentQuery query = cPanel.getQuery();
    	cPanel.setButtonListener(l);
		criteriaPanel = cPanel;
		criteriaScroll.setViewportView(cPanel);
		criteriaScroll.validate();
    	selectionButton.setText(query.toString());
    	
        // Setup option's button for the selected query.
        if (optionButton != null)
            optionButton.setQuery(query);

        // Setup editor's button for the selected query.
        if (editButton != null) {
        	String name = getSuggestedName();
        	editButton.setQuery(query, name);
        } 
        
        // Enable the advanced label if adhoc queries are allowed
        if (advancedLabel != null){
        	advancedLabel.setEnabled(enableAdvanced(query));
        }
        
        // validate and repaint
        selectionButton.validate();
        selectionButton.repaint();
        this.requestionInputFocus();
    }
    
    /*
     * Paint this JPanel with the it's background image
     */
    public void paint(Graphics g)
    {

        // fill with white and draw the background image near the lower right corner
        Dimension dim = this.getSize();
        g.setColor(Color.white);
        // Paints white, then draws the background image 20 px from the right edge and 40 px from
        // the bottom. super.paint runs last so children draw over the image.
        g.fillRect(0, 0, dim.width-1, dim.height-1);
        g.drawImage(
            backgroundImage.getImage(),
            dim.width - backgroundImage.getIconWidth() - 20, 
            dim.height - backgroundImage.getIconHeight() - 40,
            this);

        // Call to super to paint listed children components and UI. 
        super.paint(g); 

    }
    
    /**
     * Method to request input focus for this component when
     * it is displayed.
     */
    public void requestionInputFocus ()
    {
        // Deferred to the event thread so the first field gets focus after the new form is laid
        // out.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (criteriaPanel != null)
                {
                    iTextField.transferFocus( criteriaPanel, true);

                    criteriaPanel.requestFocus();
                }
            }
        });
    }
    
    /**
     * Method setApplicationPanel set the said panel
     * for this instance of searchpanel.
     * @param app panel to associate with the search panel.
     */    
    public void setApplicationPanel(ExplorerApplicationPanel app){
        appPanel = app;
    }
    
    /**
     * Method searchAction opens the search of the current criteria panel
     * in the application panel.
     */
    public void searchAction(){
        // Searches only once an application panel is set. The buttons are disabled for the
        // duration of the search.
        if (appPanel != null){
        	this.startOperation("");
        	appPanel.openSearch(criteriaPanel);
        	this.endOperation();
        }
    }
    
    /**
     * Method refreshAction refreshes the search of the current criteria panel
     * in the application panel.
     */
    public void refreshAction(){
        // Same bracketing as searchAction, but re-runs the existing search.
        if (appPanel != null){
        	this.startOperation("");
        	appPanel.refreshSearch(criteriaPanel);
        	this.endOperation();
        }  
    }
	

	
	public SearchBanner getBanner()
	{
		return banner;		
	}
	
	/* Delegates */
	
	public void refresh(){
        selectionButton.refresh();
	}
	
	 /**
     * Method Accessor getSearchCriteriaPanel will 
     * return the criteria panel of this instance of the search panel.
     * Criteria panel is where the user puts the information in.
     * @return SearchCriteriaPanel.
     */
	public SearchCriteriaPanel getSearchCriteriaPanel() {
        return criteriaPanel;
    }
    
    /**
     * Method setSelectedQuery will set any query button as being a selected query.
     * @param query to be selected.
     */  
    public void setSelectedQuery(IMANComponentQuery query) {
        if (selectionButton != null)
        	selectionButton.setSelectedQuery(query);
        
    }
    
    
     /**
     * This events are fired when a preference value is changed
     * @param event. PropertyChangeEvent
     */
    public void propertyChange(PropertyChangeEvent event)
    {

        String name = event.getPropertyName();
        
        // Events with no property name are ignored.
        if (name == null || name.length() < 1)
            return; 
        
        // Only these two preferences affect how entries are parsed. Current values and adhoc
        // clauses are read out first, so the rebuilt form keeps what the user typed.
        if (name.equals(PATTERN_MATCH_STYLE_PREF) || name.equals(FIND_LIST_SEPERATOR))
        {
            if (criteriaPanel != null)
            {                
                Vector v = new Vector();
                Vector d = new Vector();
                String[] values = null;
                String[] displays = null;
                Object selected = null; 

                 //Get criteria panel informatoin
                criteriaPanel.getEntryValues(v, d);

                // Empty vectors are passed as null, not as zero-length arrays.
                if (v.size() > 0)
                    values = (String[]) v.toArray(new String[v.size()]);

                if (d.size() > 0)
                    displays = (String[]) d.toArray(new String[d.size()]);
                                        
                //Get adhoc query clauses
                IMANAdhocQueryClause[] addhocClause = criteriaPanel.getAdhocQueryClauses();

                //Recreate entries, and add text.
                criteriaPanel.updateQueryClauseForm(values, displays, addhocClause);
                
                session.setReadyStatus();
               
            }
        }
    }
    
    
    /************************************************************
     *      Implement InterfaceAIFComponentEventListener
     *      - support IMANUpaters and IMANSession registry.
     *************************************************************/

    /**
     * Method is called whenever an IMANComponentEvent fires. If this
     * searchPanel has one of the components listed in the list
     * that fired the event, it loads accordingly. as well an will update the
     * QuerySelectionButton.
     */
    public void processComponentEvents(AIFComponentEvent[] list) {
            /*
         * Process all components
         */
        
        String msg = null;
        for (int i = 0; i < list.length; i++) {

            // Get component associated with the event.
            InterfaceAIFComponent component = list[i].getComponent();

            // Only events about queries matter here. All other components are skipped.
            if (component == null || 
                component instanceof IMANComponentQuery == false)
                continue;
     
            // Reference query that fired the event
            IMANComponentQuery query = (IMANComponentQuery) list[i].getComponent();

            if (query == null) continue;

            // Handle input events by updating the form.
            if (list[i] instanceof AIFInputEvent) {

                // Cast to an input event.
                final AIFInputEvent inputEvent = (AIFInputEvent) list[i];

                // Update form input.
                if (criteriaPanel != null)
                    criteriaPanel.updateInput(inputEvent);
                
            } else if (list[i] instanceof AIFComponentDeleteEvent) {
            	
            	// Check to see if the component deleted is the one being displayed.         
                if ( component != null && criteriaPanel != null && criteriaPanel != null && component ==  criteriaPanel.getQuery()){
                    // The displayed query was deleted. The form is emptied, the edit button loses
                    // its query, and the selection button shows the default title with a notice
                    // naming the removed query.
                    unLoadQuery();
                    Registry r = Registry.getRegistry("com.velnerix.iman.explorer.queryselection.queryselection");
                    if (editButton != null) {
                    	String name = getSuggestedName();
                    	editButton.setQuery((IMANComponentQuery)null, name);
                    } 
                    msg = new StringBuffer().append(query.toString()).append(" ").append(r.getString("button.DEADQUERY")).toString();
                    selectionButton.setText(r.getString("button.TITLE"));
                    selectionButton.setToolTipText(msg);
                }
                
            } else if (list[i] instanceof AIFComponentCreateEvent) {
            	// update the list of used query names, used to create the default/suggested name.
            	msg = query.toString();
            	try {
            		String prefix = new StringBuffer().append(session.getUser().getUserId()).append("_").toString() ;
            		if (msg.indexOf(prefix) == 0){
            			// Only names of the form "userid_n" count. For prefix "abc_", the name
            			// "abc_7" parses to 7 and raises the index to 8 unless it is already
            			// higher. A non-numeric suffix such as "abc_x" throws, and the catch below
            			// ignores the name.
            			int index = Integer.parseInt(msg.substring(prefix.length()));
            			if (index >= suggestedNameIndex)
            				suggestedNameIndex = index + 1;
            		}	
            	} catch (Exception e) {}	
    			
                // Only load query if using it.
                if(this.isShowing())
                {
                    // Indicate we are loading the query.
                	session.setStatus(new StringBuffer().append(loadingFormMsg).append(query.toString()).toString());
                	
                	// Load query
                	loadQuery(query);
                	
	                // Clear any status messages we put in relation to the query
	                session.setReadyStatus();
	                
	                //Set selection button label with query name, reset tool tip.
	                selectionButton.setText(query.toString());
	                selectionButton.setToolTipText(query.toString());
                }
            } else if (list[i] instanceof AIFComponentChangeEvent ){
                // Check to see if the component changed is the one being displayed.
                // we cant just reload all since it causes a refresh on every save
                // call.
                if ( component != null && 
                        criteriaPanel != null && 
                        component ==  criteriaPanel.getQuery())
                {
    
                    //Clean up clause form and clause list
    
                    Vector v = new Vector();
                    Vector d = new Vector();
                    String[] values = null;
                    String[] displays = null;
                    Object selected = null; 
    
                    //Get criteria panel informatoin
                    criteriaPanel.getEntryValues( v, d);
    
                    // As in propertyChange, empty value lists become null before the form is
                    // rebuilt in place.
                    if (v.size() > 0)
                        values = (String[]) v.toArray(new String[v.size()]);
    
                    if (d.size() > 0)
                        displays = (String[]) d.toArray(new String[d.size()]);
    
                    //Get adhoc query clauses
                    IMANAdhocQueryClause[] addhocClause = criteriaPanel.getAdhocQueryClauses();
    
                    //Recreate entries, and add text.
                    criteriaPanel.updateQueryClauseForm(values, displays, addhocClause);
    
                    session.setReadyStatus();
    
                    //Set selection button label with query name, reset tool tip.
                    selectionButton.setText(query.toString());
                    selectionButton.setToolTipText(query.toString());
                }
            }
        }
        // One revalidate and repaint, on the event thread, after the whole batch of events has
        // been handled.
        SwingUtilities.invokeLater(new Runnable()
        {

            public void run()
            {
                //repaint the panel
                revalidate();
                repaint();
            }
        });
    }


    /************************************************************
     *      Implement InterfaceSignalOnClose - support clean up.
     *************************************************************/
    public void closeSignaled() {
        // Undoes the registrations made in initPanel so the session no longer calls this panel
        // after close.
        if (session != null) {
            session.removeAIFComponentEventListener(this);
            try {
            	session.getPreferenceService().removePropertyChangeListener(this);
            } catch (IMANException e) { }
        }
    }

   
   /**
     * Method isAllowedToEdit indicates if user has permissions to edit the IMAN queries.
     * @return boolean
         */   
    public boolean isAllowedToEdit() {
        
        if (session != null) {
            try {
                if (session.isUserSystemAdmin())
                    return true;
                
                String[] users = session.getPreferenceService().getStringArray(
                                     IMANPreferenceService.IMAN_preference_site,
                                     EDIT_USERS);
                for (int i = 0; i < users.length; i++) {
                    // User ids must match a list entry exactly, including case.
                    if (session.getUser().getUserId().compareTo(users[i]) == 0)
                        return true;
                }
                return false;
                
            } catch (IMANException e) {
                // Any error while checking permission denies editing.
                return false;
            }
        }
        return false;
    }
    
    // ========================================================
    // Private methods
       
    private String getSuggestedName() {

    	// Returned when the index is still negative (no scan yet, or the scan failed or found no
    	// queries) or when the user id cannot be read.
    	String suggestedName = " ";
    	try {
			String prefix = session.getUser().getUserId() ;
			if (suggestedNameIndex >= 0)
				suggestedName = new StringBuffer().append(prefix).append("_").append(Integer.toString(suggestedNameIndex)).toString();
		} catch (IMANException e) {
		}
		return suggestedName;
    }
    
    private void setSuggestedNameIndex() {
    	// basically just create a list of the "query_names" in the database.
    	// to define the "previously used query name suffix (_n)",
    	// where 'n' is the query number.
    	String names[] = null;
    	try {
			// Collects the query_name of every component that extent() returns for the ImanQuery
			// type.
			IMANComponentType compType = session.getTypeComponent("ImanQuery");
			IMANComponentQueryType qt = (IMANComponentQueryType) compType;
	        IMANComponent resultList[] = qt.extent();
	        if (resultList != null && resultList.length > 0) {
	            names = new String[resultList.length];
	            String[] propertyNames       = {"query_name"};
	            // Rows line up with resultList. Column 0 holds the single requested property,
	            // "query_name".
	            String propertyValues[][] = IMANComponentType.getPropertiesSet(resultList, propertyNames);
	            for (int i = 0; i < resultList.length; i++) {
	                names[i] = propertyValues[i][0];
	            }
	        }
    	} catch (Exception e) {
    		// Any failure while listing queries leaves suggestedNameIndex at -1, so
    		// getSuggestedName keeps returning the blank default.
    		return;
    	}
		
    	if (names == null) 
    		return;
    	
    	// Make list
        for (int i = 0; i < names.length; i++) {
        	// Calculate starting name index to start with. by finding the last 
			// used index to create search that is owned by user.
			// this will create the starting name index of all private queries created/edited with
			// the "Save" button with a string= "userid_n".
        	try {
				// The prefix includes the underscore, so a user id that merely starts another id's
				// name does not match.
				String prefix = new StringBuffer().append(session.getUser().getUserId()).append("_").toString() ;
				if (names[i].indexOf(prefix) == 0){
					// Keeps the index one past the highest suffix found across all query names.
					// Names in any order give the same result.
					int index = Integer.parseInt(names[i].substring(prefix.length()));
					if (index >= suggestedNameIndex)
						suggestedNameIndex = index + 1;
				}	
			} catch (Exception e) {}
        }
        
        // If no query matched the "userid_" pattern, numbering starts at 0, so the first suggested
        // name is "userid_0". When the scan above returned early, the index stays -1.
        if (suggestedNameIndex < 0) suggestedNameIndex = 0;
    }
    
	//---------------------------------------------------------------------
	//	interface InterfaceAIFOperationListener implementation.
	//---------------------------------------------------------------------
    
	public void startOperation(String name) {
		// Buttons are toggled only while the panel is on screen. An operation started while hidden
		// leaves them enabled.
		if(this.isShowing())
	    {
			if (selectionButton != null)
				selectionButton.setEnabled(false);
			
			if (executionButton != null)
	        	executionButton.setEnabled(false);
	        
	    	if (refreshButton != null)
	        	refreshButton.setEnabled(false);
	    }
	}
	
	public void endOperation() {
		if(this.isShowing())
	    {
			 if (selectionButton != null)
				 selectionButton.setEnabled(true);
			
			if (executionButton != null)
	        	executionButton.setEnabled(true);
	        
	    	if (refreshButton != null)
	        	refreshButton.setEnabled(true);
	    	
	        // Set focus to first field in criteria panel after the operation completes.
	    	SwingUtilities.invokeLater(new Runnable()
	        {
	            public void run()
	            {
	                if (criteriaPanel != null)
	                {
	                    iTextField.transferFocus( criteriaPanel, true);
	
	                    criteriaPanel.requestFocus();
	                }
	            }
	        });
	    }
		
	}

    /**
     * Method Accessor isLocked indicates if this search panel is locked.
     * @return boolean where true == the panel is locked.
     */
    public boolean isLocked() {
    	return isLocked;
    }

    public JPanel getButtonPanel() {
    	return buttonPanel;
    }

    public JButton getExecutionButton() {
    	return executionButton;
    }

    public JButton getRefreshButton() {
    	return refreshButton;
    }




}
