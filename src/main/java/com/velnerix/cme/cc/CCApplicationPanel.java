/*
 * Builds the main panel of the CC application. A bottom row holds open, recent, search and abs-occ
 * buttons, and the centre area shows some mix of a navigator panel, a structures panel, a data
 * panel and an optional query panel. open() turns an incoming component into a structure or search
 * context, hands it to the navigator and structures panels, and records it in the MRU list.
 * refreshUI() then rebuilds the layout from the *Needed request flags and records what became
 * visible in the *Showing flags. Searches and refreshes are queued as session operations that call
 * open() later. initPanel() must run before anything that touches the buttons or ccContainerPanel.
 */
package com.velnerix.cme.cc;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.av.AVBrowser;
import com.velnerix.cme.common.AbstractCMEApplicationPanel;
import com.velnerix.cme.common.CCAttachmentsTreeTable;
import com.velnerix.cme.common.EffectivityChangeControl;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.InterfaceCMEBOMTreePanel;
import com.velnerix.cme.common.InterfaceCMEBrowsingPanel;
import com.velnerix.cme.common.InterfaceTabController;
import com.velnerix.cme.common.InterfaceToggleActionSupport;
import com.velnerix.cme.common.ListAlternatesButton;
import com.velnerix.cme.common.OpenCCByNameButton;
import com.velnerix.cme.common.OpenStructureByNameButton;
import com.velnerix.cme.common.av.AVTreeTable;
import com.velnerix.cme.operations.OpenInAppOperation;
import com.velnerix.iman.common.MRUButton;
import com.velnerix.iman.common.findwithproperties.FindWithPropertiesPopupButton;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.openbyname.OpenByNameButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAbstractCCStructure;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOSWindow;
import com.velnerix.iman.kernel.IMANComponentCCObject;
import com.velnerix.iman.kernel.IMANComponentCCSearchContext;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentGDE;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.kernel.IMANComponentPartProxy;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.balloon.Balloon;
import com.velnerix.util.tabbedpane.iTabbedPane;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The CCApplicationPanel is the main panel of the application. It is composed of upto four panels:
 *    A query panel for entering ad-hoc search queries into the system.
 *    The CCNavigatorPanel is used to select the common component or appearance group to navigate.
 *    The CCStructurePanel is used to display, inspect and navigate the common component structures.
 *    The data panel is used to view the datasets for the selected common component.
 * 
 */
public class CCApplicationPanel extends AbstractCMEApplicationPanel
implements SelectComponentListener, ActionListener,
InterfaceToggleActionSupport,
PropertyChangeListener, InterfaceAIFOperationListener {

	/**
	 * Owning application, cast from the constructor's parent; used for the toolbar, menu buttons,
	 * desktop and registry lookups.
	 */
	private CCApplication ccApp	 = null;
	
	private IMANSession session		 = null;
	private Registry registry		 = null;
	
	/**
	 * Request flags: they say which panels should be visible. open, setDataPanelStatus,
	 * setToggleState and the search toggle change them, and refreshUI reads them to choose the
	 * layout.
	 */
	private boolean navigatorPanelNeeded = false;
	private boolean ccPanelNeeded		 = false;
	private boolean dataPanelNeeded		 = false;
	private boolean queryPanelNeeded	 = false;
	
	/**
	 * Visibility flags: they record what the last refreshUI actually showed. The first three are
	 * set in updateChildrenOnVisibilityChange, and queryPanelShowing is set directly in refreshUI.
	 */
	private boolean navigatorPanelShowing; 
	private boolean ccPanelShowing;
	private boolean dataPanelShowing;
	private boolean queryPanelShowing;

    // SplitPane for navigator and ccpanel
	private SplitPane splitPane						= null;
	/**
	 * Holds either the navigator split pane or a single panel. It is placed either straight into
	 * this panel or as the right side of querySplitPane.
	 */
	CCContainerPanel ccContainerPanel				= null;
	/**
	 * Saved when the split pane is taken out of the container, and restored when it is shown
	 * again, so the user's divider position survives toggling.
	 */
	private double splitPaneDividerLocation;
	private boolean splitPaneShowing; 
	
	/**
	 * Query panel on the left and ccContainerPanel on the right. It is created the first time the
	 * query panel is needed, with the divider at 0.25.
	 */
	private SplitPane querySplitPane				= null;
	/**
	 * Divider position saved when the query split pane is removed, and reapplied when it is shown
	 * again.
	 */
	private double querySplitPaneDividerLocation;

    protected CCSearchPanel queryPanel					 = null;
    protected CCSearchCriteriaPanel queryCriteriaPanel	 = null;
	
    /**
     * The only query name given to CCSearchPanel; it is also used as that panel's tooltip.
     */
    private String usageQueryName						 = "LOUProxy";

    /**
     * Context of the last search built by openSearch. refreshSearch reruns it when the selected
     * tab does not hold a query.
     */
    protected IMANComponentCCSearchContext querySC       = null;
    
    private CCNavigatorPanel ccNavigatorPanel = null;
    private CCStructuresPanel ccPanel		  = null;

    private MRUButton mruButton;
    private ListAlternatesButton listAlternatesButton;
    /**
     * Stays null unless the RDV search license check passes in initPanel, so every use tests for
     * null first.
     */
    private JButton apprSearch = null;
    private OpenByNameButton findGroupByName = null;

    /**
     * holds a reference to the "right mouse" popupmenu 
     */
    protected JPopupMenu popupMenu;

    /**
     * mouse listener for the screen to bring up the "right mouse" popup menu
     */
    protected MouseAdapter mouseAdapter;
    
    private OpenCCByNameButton openCCButton;
    private OpenStructureByNameButton openStructureButton;

    private FindWithPropertiesPopupButton findWithPropertiesButton;


    /**
     * Creates an instance of this panel
     */
    public CCApplicationPanel(AbstractAIFUIApplication parent) {
        // The cast fails with ClassCastException unless parent is a CCApplication. The registry is
        // looked up for this class, so all resource keys below come from it.
        super( parent, new VerticalLayout() );

        ccApp = (CCApplication)parent;
        session = (IMANSession)parent.getSession();
        registry = Registry.getRegistry( this );
    }

    /**
     * Initializes this panel
     */
    public void initPanel() {

    	openCCButton = new OpenCCByNameButton( ccApp );
    	openStructureButton = new OpenStructureByNameButton( ccApp );
    	
        // Recent-items button; picking an entry queues an OpenInAppOperation on the session, and a
        // null pick does nothing.
        mruButton = new MRUButton( ccApp ) {
            public void invokeAction(InterfaceAIFComponent comp) {
                if ( comp != null ) {
                    OpenInAppOperation oioOp = new OpenInAppOperation( ccApp, comp );
                    ccApp.getSession().queueOperation( oioOp );
                }
            }
        };
        mruButton.setSuggestedVerticalAlignment(SwingConstants.TOP);
        mruButton.setLightWeightPopupEnabled(false);
        
        listAlternatesButton = new ListAlternatesButton(ccApp);
        // Starts disabled; updateButtonPanelForSelectedComponent enables it only when the first
        // selected line passes alternatesOK.
        listAlternatesButton.setEnabled(false);
        
        
        // This button's clicks go to actionPerformed of this panel, which adds base search
        // criteria to the selected AV pane.
        if( ccApp.checkRDVSearchLicense() ) {
            apprSearch = new JButton("Search");
            ImageIcon imageIcon_appr = registry.getImageIcon("AppearanceSearch.ICON");
            apprSearch.setIcon(imageIcon_appr);
            apprSearch.setToolTipText(registry.getString("AppearanceSearch.TOOLTIP"));
            apprSearch.addActionListener(this);
        }

        // Searches AppearanceGroup objects by object_name; a pick is reported to
        // processSelectComponent, which looks for it in the current AV tree.
        findGroupByName = new OpenByNameButton( session, "AppearanceGroup", "object_name");
        ImageIcon imageIcon_group = registry.getImageIcon("AppearanceGroupSearch.ICON");
        findGroupByName.setIcon(imageIcon_group);
        findGroupByName.setToolTipText(registry.getString("AppearanceGroupSearch.TOOLTIP"));
        findGroupByName.addSelectComponentListener(this);

        //incremental change management
        String incrContr = "false";
        // Any failure reading the site preference leaves "false", so incremental change management
        // stays off.
        try
        {
        	incrContr = session.getPreferenceService().getString(
        			IMANPreferenceService.IMAN_preference_site, "Incremental_Change_Management");
        }
        catch (Exception err)
        {
        	
        }
        // Only the exact strings "true" and "True" turn the feature on; "TRUE" or "yes" leave it
        // off and no change-control menu or button is created.
        if(incrContr.equals("true")||incrContr.equals("True"))
        {
        	changeControl = new EffectivityChangeControl(ccApp);
        	changeControl.createIncrementalChangeMenu("toolsMenu");
        }
        // Starts with no table and disabled; setActiveComponent binds it to a BOMTreeTable when an
        // AV pane shows one.
        findWithPropertiesButton = new FindWithPropertiesPopupButton(null);
        findWithPropertiesButton.setEnabled(false);

        // Abs-occ search box: a 12-column ID field plus a go button, wired by setupAbsOccSearch so
        // that either a click or Enter starts the search.
        JPanel absOccPanel = new JPanel();
        absOccPanel.setBorder(BorderFactory.createEtchedBorder());
        final JTextField  theIDBox = new JTextField(12);
        absOccPanel.add(theIDBox);
        final JButton  theGoButton = new JButton(registry.getImageIcon("absOccSearch.ICON"));
        theGoButton.setToolTipText(registry.getString("absOccSearch.TOOLTIP"));
        setupAbsOccSearch(theIDBox, theGoButton);
        absOccPanel.add(theGoButton);

        // Buttons are added left to right in this order, and the whole row is docked at the bottom
        // of this panel.
        JPanel buttonPanel = new JPanel( new HorizontalLayout(2, 2, 2, 2, 2) );
        buttonPanel.add( "left", openCCButton );
        buttonPanel.add( "left", openStructureButton );
        buttonPanel.add( "left", mruButton );
        buttonPanel.add( "left", new com.velnerix.util.Separator() );
        buttonPanel.add( "left", findGroupByName );
        // The group and appearance searches start disabled; setActiveComponent turns them on for a
        // suitable AV pane.
        findGroupByName.setEnabled(false);
        if(apprSearch != null)
        {
        	buttonPanel.add( "left", apprSearch );
        	apprSearch.setEnabled(false);
        }
        buttonPanel.add( "left", new com.velnerix.util.Separator() );
        buttonPanel.add( "left", listAlternatesButton );
        buttonPanel.add( "left", findWithPropertiesButton );
        buttonPanel.add( "left", absOccPanel );
        buttonPanel.add( "left", new com.velnerix.util.Separator() );
        if(changeControl != null)
        	buttonPanel.add( "left", changeControl );
        add( "bottom", buttonPanel );

        // Created last. refreshUI adds to and removes from this container without a null check in
        // its navigator branches, so layout refreshes need initPanel to have run.
        ccContainerPanel = new CCContainerPanel(ccApp);

    }
    
    /**
     * Wires the toolbar search toggle only when usage is enabled for the session; otherwise the
     * query panel can never be requested.
     */
    public void initSearchButton() {
    	
    	if ( IMANComponentPartProxy.isUsageEnabled((IMANSession)ccApp.getSession())) {
    		final JToggleButton searchButton =
    			((CCApplicationToolBar)ccApp.getApplicationToolBar()).getSearchButton();
    		searchButton.addActionListener(new ActionListener() {
    			public void actionPerformed(ActionEvent e) {
    				// The query panel request follows the toggle state on every click.
    				queryPanelNeeded = searchButton.isSelected();

    				// The query panel is built once, on the first click, and reused afterwards.
    				if (queryPanel == null) {
    					String[] queryNames = new String[1];
    					queryNames[0] = usageQueryName;

    					queryPanel = new CCSearchPanel((IMANSession)ccApp.getSession(), 
    							ccApp.getDesktop(), true, true, false, 
    							queryNames);

    					queryPanel.setApplicationPanel(CCApplicationPanel.this);
    					queryPanel.setToolTipText(usageQueryName);

    					// Closing the panel's banner clears the request and unselects the toggle,
    					// so the toggle and the layout stay in step.
    					queryPanel.getBanner().setCloseListener(new ActionListener() {
    						public void actionPerformed(ActionEvent e) {
    							queryPanelNeeded = false;
    							searchButton.setSelected(false);
    							refreshUI();
    						}
    					});
    				}

    				refreshUI();
    			}
    		});
    	}
    }

    /**
     * Returns the active search results panel or <code>null</code> if no
     * active panel exists.
     * @return the search results panel that is visible and selected
     */
    public AbstractCCSearchResultsPanel getVisibleSearchResultsPanel() {

    	// Returns null when no structures panel exists yet, when no tab is selected, or when the
    	// selected tab is not a search-results panel.
    	if (ccPanel == null) {
    		return (null);
    	} else {
    		Component appSelComp = ccPanel.getSelectedTabPane();
    		if ( appSelComp == null ) {
    			return ( null );
    		} else {
    			return ((appSelComp instanceof AbstractCCSearchResultsPanel)?
    					(AbstractCCSearchResultsPanel)appSelComp:null);
    		}
    	}

    }

    /**
     * Returns the array of search results panels
     */
    public AbstractCCSearchResultsPanel[] getSearchResultsPanels() {

    	// Expects ccPanel to exist, that is, open() has created it; unlike
    	// getVisibleSearchResultsPanel this method does not test for null.
    	iTabbedPane appTbPn = ccPanel.getTabPane();
    	int numTabs = appTbPn.getTabCount();

    	// Keeps only results tabs, in tab order. For example, three tabs with one structure tab in
    	// the middle give an array of two panels.
    	ArrayList panels = new ArrayList(numTabs);

    	for ( int i=0; i<numTabs; i++ ) {
    		Component panel = appTbPn.getTabAt(i).getPanel();
    		if ( panel instanceof AbstractCCSearchResultsPanel ) {
    			panels.add(panel);
    		}
    	}

    	return ( (AbstractCCSearchResultsPanel[])
    			panels.toArray(new AbstractCCSearchResultsPanel[panels.size()]) );
    }

    /**
     * Search panel has determined the query to search for. This will be 
     * performed in a queued event.
     */
    public void openSearch(CCSearchCriteriaPanel queryCriteriaPanel) {
        // A null or empty criteria panel shows an error box and queues nothing.
        if ((queryCriteriaPanel != null) && !queryCriteriaPanel.isEmpty()) {
        	this.queryCriteriaPanel = queryCriteriaPanel;
        	
        	// The queued operation opens the context built here, even if a later search replaces
        	// the querySC field before it runs.
        	querySC = new IMANComponentCCSearchContext(
        			queryCriteriaPanel.getQuery());
    		// getEntryValues fills the names and values in parallel, and both vectors go to the
    		// new context as its criteria.
    		Vector criteriaNames = new Vector();
    		Vector criteriaValues = new Vector();

    		queryCriteriaPanel.getEntryValues(criteriaNames, criteriaValues);
    		querySC.setSearchCriteria(criteriaNames,criteriaValues);
    		final IMANComponentCCSearchContext querySCcpy = querySC;
    		
    		// The search runs later in session-queue order. The status line shows the search
    		// message until open() returns.
    		session.queueOperation(new AbstractAIFOperation() {
				public void executeOperation() {
					session.setStatus(registry.getString("performSearch"));
					open(querySCcpy);
    				session.setReadyStatus();
    			}
    		});

        } else {
            MessageBox.post(ccApp.getDesktop(),
                    registry.getString("emptyCriteria"),
                    registry.getString("search.TITLE"), MessageBox.ERROR);
        }


    }
    
    /**
     * On refresh the existing search is updated
     */
    
    public void refreshSearch(CCSearchCriteriaPanel queryCriteriaPanel) {
        // Needs ccPanel to exist, since the selected tab is read from it without a null check.
        if ((queryCriteriaPanel != null) && !queryCriteriaPanel.isEmpty()) {
        	this.queryCriteriaPanel = queryCriteriaPanel;
        	final CCSearchCriteriaPanel criteria = queryCriteriaPanel; 
        	
        	//get current tab and its selected query and compare names
        	Object selTabComp = ccPanel.getTabPane().getSelectedComponent();
        	// Null when the selected tab is not a results panel, which sends the refresh down the
        	// rerun-search branch.
        	final AbstractCCSearchResultsPanel mySelTab = 
        		(selTabComp instanceof AbstractCCSearchResultsPanel) ? (AbstractCCSearchResultsPanel)selTabComp : null;
        	
        	// When the tab shows a query, a refresh only swaps the criteria on that tab. If the
        	// tab's query differs from the panel's, a NO answer to the confirmation abandons the
        	// refresh.
        	if(mySelTab != null && mySelTab.getOpenedComponent() instanceof IMANComponentQuery) {
            	
            	// Compares by identity. When the tab already holds the panel's own query, no
            	// dialog is shown.
            	if( ( mySelTab.getOpenedComponent() != queryCriteriaPanel.getQuery() ) &&
            			(ConfirmationDialog.post(ccApp.getDesktop(), registry.getString("refresh.TITLE"),
            					registry.getString("refresh.CONFIRM")) == ConfirmationDialog.NO ) 
            	) return;
            	
            	session.queueOperation(new AbstractAIFOperation() {
    				public void executeOperation() {
    					session.setStatus(registry.getString("performRefresh"));
    					 // The tab checked at queue time is the one updated when the operation runs.
    					 AbstractCCSearchResultsPanel tt = mySelTab;
    					// Only the criteria and tooltip of the tab change; no new tab is opened.
    					tt.setSearchCriteriaPanel(criteria);
    					tt.setToolTip();
    					session.setReadyStatus();
    				}
    			});
            	
            	} else {
            		// Otherwise the refresh runs the search again
            		if(querySC != null) {
    					final IMANComponentCCSearchContext querySCFcpy = querySC;
            			session.queueOperation(new AbstractAIFOperation() {
            				public void executeOperation() {
            					session.setStatus(registry.getString("performSearch"));
            					open(querySCFcpy);
            					session.setReadyStatus();
            				}
            			});
            		}	
            }  	

        } else {
            MessageBox.post(ccApp.getDesktop(),
                    registry.getString("emptyCriteria"),
                    registry.getString("search.TITLE"), MessageBox.ERROR);
        }

    }
    

    /**
     * Cleanup the tabs in the CC panels.
     */
    public boolean close() {
        // The superclass close runs first, then the navigator and structures panels release their
        // tabs. The method always reports success.
        super.close();
        if (ccNavigatorPanel != null)
        	ccNavigatorPanel.closePanel();
    	if(ccPanel != null)
    		ccPanel.closePanels();
        return true;
    }

    /**
     * Keeps the bottom buttons in step with the newly active panel. If there is no selected
     * component, nothing is changed.
     */
    protected void setActiveComponent(InterfaceCMEActivePanel activePanel) {
        super.setActiveComponent(activePanel);

        // Re-reads the selection after the superclass call, and tells the structures panel which
        // structure panel is active.
        InterfaceCMEActivePanel theTreePanel = getSelectedComponent();
        if ( theTreePanel != null ) {
        	if(ccPanel != null)
        		ccPanel.setActiveStructurePanel(theTreePanel);
            AIFComponentContext[] contexts = theTreePanel.getTargetContexts();
            // The abs-occ toggle is updated before the alternates button.
            this.updateButtonPanelForAbsoccMode(theTreePanel);
            updateButtonPanelForSelectedComponent( contexts );
            
            if(theTreePanel instanceof AVBrowser.ViewPane) {
            	AVBrowser.ViewPane theAVPanel = (AVBrowser.ViewPane)theTreePanel;
            	if(apprSearch != null) {
            		theAVPanel.setSearchButton(apprSearch);
            		// Appearance search is on only when the pane has appearances and the license
            		// still holds.
            		if(theAVPanel.hasAppearances())
            			apprSearch.setEnabled(ccApp.checkRDVSearchLicense());
            		else
            			apprSearch.setEnabled(false);
            	}
            	
            	// For an AVTreeTable, group search is on, and appearance search and
            	// find-with-properties are off, overriding the line above. For a BOMTreeTable,
            	// group search is off and find-with-properties is bound to that table. Any other
            	// table leaves these two as they were.
            	if(theAVPanel.getViewableTreeTable() instanceof AVTreeTable) {
            		findGroupByName.setEnabled(true);
            		if(apprSearch != null)
            			apprSearch.setEnabled(false);
            		findWithPropertiesButton.setEnabled(false);
            	} else {
            		if(theAVPanel.getViewableTreeTable() instanceof BOMTreeTable) {
            			findGroupByName.setEnabled(false);
            			findWithPropertiesButton.setInterfaceComponent((BOMTreeTable)theAVPanel.getViewableTreeTable());
            			findWithPropertiesButton.setEnabled(true);
            		}
            	}
            	
            } else {
            	// Any panel that is not an AV view pane turns off all three search buttons.
            	findGroupByName.setEnabled(false);
            	if(apprSearch != null)
            		apprSearch.setEnabled(false);
            	findWithPropertiesButton.setEnabled(false);
            }
        }

    }

    /**
     * Registered on the appearance search button. It adds base search criteria only when the
     * selected panel is an AV view pane, and otherwise does nothing.
     */
    public void actionPerformed(ActionEvent e) {

    	InterfaceCMEActivePanel selComp = getSelectedComponent();
    	
    	if(selComp instanceof AVBrowser.ViewPane) {
    		AVBrowser.ViewPane  theAVPanel = (AVBrowser.ViewPane)selComp;
    		theAVPanel.addBaseSearchCriteria();
    	}
    	
    }

    /**
     * Only the first selected context decides. An empty or null selection, or a first component
     * that is not a BOM line, disables the button.
     */
    private void updateButtonPanelForSelectedComponent( AIFComponentContext[] contexts ) {

    	// Enable or disable the listAlternatesButton
    	if ( contexts != null && contexts.length > 0 ) {
    		InterfaceAIFComponent firstComp = contexts[0].getComponent();
    		listAlternatesButton.setEnabled(firstComp instanceof IMANComponentBOMLine
					 && alternatesOK( (IMANComponentBOMLine)firstComp ) );
    	} else {
    		listAlternatesButton.setEnabled(false);
    	}
    	
    	return;
    }
    
	/*
	 * Insure we have an occurrence and it is in a window
	 */
	private boolean alternatesOK( IMANComponentBOMLine compBOMLine ) {
		// Rules: a line with no parent (the top line) gives false; a line outside a BOS window
		// gives true; inside a BOS window, an ME process item gives false and anything else gives
		// true. Any IMANException gives false.
		try {
			if (compBOMLine.parent() == null)
				return false;
			if ( !(compBOMLine.window() instanceof IMANComponentBOSWindow) )
				return true;
			IMANComponentItem compItem = compBOMLine.getItem();
			if (compItem instanceof IMANComponentMEProcess) {
				return false;
			} else {
				return true;
			}
			
		} catch (IMANException ex) {
			return false;
		}
	}


    /**
     * open a common component or appearance group
     */
    public void open(InterfaceAIFComponent compToOpen) {

        // Handle attachments. The referenced object is al_object. Set it as the component.        
        if ( compToOpen instanceof IMANComponentCfgAttachmentLine ) {
            // An attachment line is replaced by the object its al_object reference points to. On
            // failure the component becomes null and ends at the unsupported-component message.
            try {
                compToOpen = ((IMANComponentCfgAttachmentLine)compToOpen).getReferenceProperty("al_object");
            } catch (IMANException ex) {
                ex.printStackTrace();
                compToOpen = null;
            }
        }
        
        // If we have an occurrence, try to get its underlying component.
        if (compToOpen instanceof IMANComponentBOMLine) {
            try {
                IMANComponentBOMLine bnl = null;
                // A BOM line with an underlying component is replaced by a structure context on
                // that component; with none, the line passes on unchanged.
                IMANComponent underlyingComp = ((IMANComponentBOMLine)compToOpen).getUnderlyingComponent();
                
                // if we found an underlying component, open it within structure editor.
                if ( underlyingComp != null ) {
                    compToOpen = new IMANComponentStructureContext (underlyingComp);
                }
            } catch (IMANException ex) {
                ex.printStackTrace();
                compToOpen = null;
            }
        } else if ((compToOpen instanceof IMANComponentItem) ||
                (compToOpen instanceof IMANComponentItemRevision) || (compToOpen instanceof IMANComponentGDE)) {
            // Items, revisions and GDE objects are wrapped in a structure context so that the type
            // check below accepts them.
            compToOpen = new IMANComponentStructureContext((IMANComponent)compToOpen);
        } else if ((compToOpen instanceof IMANComponentBOMView)
                || (compToOpen instanceof IMANComponentBOMViewRevision)) {
            compToOpen = new IMANComponentStructureContext((IMANComponent)compToOpen);            
        } else if (compToOpen instanceof IMANComponentQuery) {
        	// A saved query is wrapped in a search context, so opening it starts a search rather
        	// than a structure view.
        	compToOpen = new IMANComponentCCSearchContext((IMANComponent) compToOpen);
        }

        // Open only common component or appearance group
        if ((compToOpen instanceof IMANComponentCCObject)
        		|| (compToOpen instanceof IMANComponentAbstractCCStructure) ) {

        	IMANComponent compToOpen2 = (IMANComponent)compToOpen;
        	
        	// Search contexts bypass the navigator. Other components create the navigator on first
        	// use and open in it.
        	if( compToOpen instanceof IMANComponentCCSearchContext == false ) {
        		if(ccNavigatorPanel == null ) {
        			ccNavigatorPanel = new CCNavigatorPanel(ccApp);
        		} 

        		boolean[] openStatus = ccNavigatorPanel.open(compToOpen2);

        		// The second status flag from the navigator, together with a CC object, puts the
        		// component in the MRU list.
        		if ( openStatus[1] && compToOpen2 instanceof IMANComponentCCObject ) {
        			// add the object to the MRU list
        			addToMRU( compToOpen2 );
        		}
        	}

        	boolean opened = false;
        	
        	if(ccPanel != null) {
        		// Status index 0 says the structures panel opened the component itself; index 1
        		// says the structures panel should be shown.
        		boolean[] openStatus = ccPanel.open(compToOpen2);

        		opened = openStatus[0];

        		if (openStatus[1]) {
        			ccPanelNeeded = true;
        		}
        	} 

    		// This branch runs when no structures panel exists or it did not open the component.
    		// The data panel is then dropped and the structures panel is requested, created if
    		// needed, and given the component. The navigator's browsing table must be a
    		// CCAttachmentsTreeTable, or the cast fails.
    		if ( !opened ) {
    	        // add the object to the MRU list
	            addToMRU( compToOpen2 );

    			dataPanelNeeded = false;
    			ccPanelNeeded	= true;
    			if(ccPanel == null) {
    				if(ccNavigatorPanel != null) {
		        		ccPanel = new CCStructuresPanel(ccApp, (CCAttachmentsTreeTable)ccNavigatorPanel.getBrowsingTable() );
		    		} else {
		    			ccPanel = new CCStructuresPanel(ccApp, null );
		    		}
    			}
        		ccPanel.open( compToOpen2 );

        	} 

    		// Applies the new request flags to the layout.
    		refreshUI();

    		// Runs later on the event thread. It syncs the navigator toggle in both toolbar and
    		// menu with the request flag and enables both, which requires both buttons to exist.
    		// It also passes the data-panel request to the navigator.
    		SwingUtilities.invokeLater( new Runnable() {
    			public void run() {

    				AbstractButton button =
    				ccApp.getToolBarItem("toggleCCNavigatorAction");
    				button.setSelected(navigatorPanelNeeded);
    				button.setEnabled(true);
    				button =
    				ccApp.getMenuButton("toggleCCNavigatorAction");
    				button.setSelected(navigatorPanelNeeded);
    				button.setEnabled(true);
    				if ( ccNavigatorPanel != null ) {
    					ccNavigatorPanel.setDataPanelStatus(dataPanelNeeded);
    				}
    			}

    		});
        }
        else {
            MessageBox.post(ccApp.getRegistry().getString("openUnsupportedComponent.MESSAGE"),
                ccApp.getRegistry().getString("openUnsupportedComponent.TITLE"),
                MessageBox.ERROR);           
        }

    }

    /**
     * Queued so the MRU update follows earlier session operations. Failures are printed and shown
     * in a message box rather than thrown.
     */
    private void addToMRU( final IMANComponent  compToOpen ) {
        session.queueOperation(
                new AbstractAIFOperation() {
                    public void executeOperation() {
                        try {
                            mruButton.insertMRUComponent(compToOpen);
                            mruButton.saveMRUEntries();
                        } catch ( Exception e ) {
                           e.printStackTrace();
                           MessageBox.post(e);
                        }
                    }
                });
    }

    private void refreshUI( ) {

        // Rebuilds the centre area from the request flags in four steps: choose split or single
        // view, fill ccContainerPanel, decide whether the query split pane wraps it, then lay out
        // and repaint.
        Runnable refresher = new Runnable() {
            public void run() {
                JComponent visibleBottomRightComponent = null;
                // Split view needs a requested, existing navigator plus either the structures or
                // the data panel. For example, navigatorPanelNeeded and ccPanelNeeded both true
                // give the navigator on the left and ccPanel on the right.
                if (navigatorPanelNeeded && (ccNavigatorPanel != null) && (ccPanelNeeded || dataPanelNeeded)) {
                    
                    // Coming from single view, the lone structures or data panel is taken out of
                    // the container before it moves into the split pane.
                    if (!splitPaneShowing) {
                    
                    	if (ccPanel != null) {
                    		ccContainerPanel.remove(ccPanel);
                    	}
                    	if (ccNavigatorPanel != null && ccNavigatorPanel.getDataPanel() != null) {
                    		ccContainerPanel.remove(ccNavigatorPanel.getDataPanel());
                    	}
                    }
                    	
                    // A new split pane starts at half width. An existing one gets its saved
                    // divider back only when it was hidden, so a visible pane keeps its current
                    // divider.
                    if (splitPane == null) {
                    		splitPane = new SplitPane( 0 );
                    		splitPane.setDividerLocation( 0.5 );
                    } else {
                    	if (!splitPaneShowing) {
                    		splitPane.setDividerLocation(splitPaneDividerLocation);
                    	}
                    }
                    
                    // The structures panel takes the right side before the data panel, matching
                    // setDataPanelStatus, which makes the two exclusive.
                    if (ccPanelNeeded) {
                    	visibleBottomRightComponent = ccPanel;
                    } else {
                    	visibleBottomRightComponent = ccNavigatorPanel.getDataPanel() ;
                    }

                	// A visible split pane is removed before being added again, so the container
                	// holds it once.
                	if (splitPaneShowing) {
                		ccContainerPanel.remove(splitPane);
                	}
                	
                    splitPane.setLeftComponent(ccNavigatorPanel);
                	splitPane.setRightComponent(visibleBottomRightComponent);
                	
                	ccContainerPanel.add("unbound", splitPane);
                	splitPaneShowing = true;
                	
                	// The right component is passed along so that the visibility flags match both
                	// halves.
                	updateChildrenOnVisibilityChange(ccNavigatorPanel, visibleBottomRightComponent);
                	
                } else {
                	
                	// The divider is saved before removal so that the next split view restores it.
                	if (splitPaneShowing) {
                		splitPaneShowing = false;
                		splitPaneDividerLocation = splitPane.getDividerLocation();
                		ccContainerPanel.remove(splitPane);
                	}
                	
                	JPanel panelToShow = null;
                	// Single view priority is navigator, then structures panel, then data panel.
                	// For example, with only dataPanelNeeded true, the data panel is shown alone.
                	// If none qualifies, the container is left unchanged.
                	if (navigatorPanelNeeded) {
                		panelToShow = ccNavigatorPanel;
                	} else if (ccPanelNeeded) {
                		panelToShow = ccPanel;
                	} else if (ccNavigatorPanel != null) {
                		panelToShow = ccNavigatorPanel.getDataPanel();
                	}

                	if (panelToShow != null) {
                		
                		// Every other candidate is removed. The chosen panel is added only if it
                		// is not already a child.
                		if (ccNavigatorPanel != null && panelToShow != ccNavigatorPanel) {
                			ccContainerPanel.remove(ccNavigatorPanel);
                		}
                		if (ccPanel != null && panelToShow != ccPanel) {
                			ccContainerPanel.remove(ccPanel);
                		}
                		if (ccNavigatorPanel != null && ccNavigatorPanel.getDataPanel() != null
                				&& panelToShow != ccNavigatorPanel.getDataPanel()) {
                			ccContainerPanel.remove(ccNavigatorPanel.getDataPanel());
                		}
                		if (panelToShow.getParent() != ccContainerPanel) {
                			ccContainerPanel.add("unbound", panelToShow);
                		}
                		visibleBottomRightComponent = panelToShow;
                		updateChildrenOnVisibilityChange(panelToShow); 
                	}
                }
                
                if (queryPanelNeeded) {

                	// On first show, the container is detached from this panel and becomes the
                	// right side of querySplitPane, next to the query panel.
                	if (!queryPanelShowing) {
                		if (ccContainerPanel != null) {
                			remove(ccContainerPanel);
                		}
                		
                    	if (querySplitPane == null) {
                    		querySplitPane = new SplitPane( 0 );
                    		querySplitPane.setDividerLocation( 0.25 );
                    		querySplitPane.setLeftComponent(queryPanel);
                        	if (ccContainerPanel != null) {
                        		querySplitPane.setRightComponent(ccContainerPanel);
                        	}
                    	} else {
                    		querySplitPane.setDividerLocation(querySplitPaneDividerLocation);
                    		querySplitPane.setLeftComponent(queryPanel);
                        	if (ccContainerPanel != null) {
                        		querySplitPane.setRightComponent(ccContainerPanel);
                        	}
                    	}
                    	
                	}

                	// Swing's add first removes a component from its current parent, so re-adding
                	// on each refresh still leaves one copy.
                	add("unbound", querySplitPane);
                	queryPanelShowing = true;
                	// Each refresh with the query panel requested moves focus to it and posts the
                	// query-selection balloon.
                	queryPanel.requestionInputFocus();

                	Registry registry = Registry.getRegistry(this);
                	Balloon.post(queryPanel.getQuerySelectionButton(),
                			registry.getString("querySelection.TITLE"),
                			registry.getString("querySelection.MESSAGE"),
                			Balloon.SOUTH, true, "SearchCriteriaButton");
                	
                } else {
                	
                	// When hiding, the divider is saved and the query split pane is removed. The
                	// container then goes straight back into this panel.
                	if (queryPanelShowing) {
                		queryPanelShowing = false;
                		querySplitPaneDividerLocation = querySplitPane.getDividerLocation();
                		remove(querySplitPane);
                	}
                	if (ccContainerPanel != null) {
                		add("unbound", ccContainerPanel);
                	}
                }


                doLayout();
                revalidate();
                repaint();

            }
        };

        // open() runs inside queued session operations, so the refresher goes through invokeLater
        // when called off the event thread and touches Swing only there.
        if (SwingUtilities.isEventDispatchThread()) {
            refresher.run();
        } else {
            SwingUtilities.invokeLater(refresher);
        }
    }

    /**
     * @param changedPanel - the panel that has just become visible
     */
    private void updateChildrenOnVisibilityChange(JPanel changedPanel) {
    	// A single visible panel is passed with no second panel.
    	updateChildrenOnVisibilityChange(changedPanel, null);
    }
    
    private void updateChildrenOnVisibilityChange(JComponent changedPanel1, JComponent changedPanel2) {
        // A fresh JPanel stands in for a missing second panel, because null == ccPanel would be
        // true while ccPanel is still null and would wrongly mark it as showing.
        if (changedPanel2 == null) {
        	changedPanel2 = new JPanel();
        }

        // Each showing flag is true when either visible component is that panel, by identity. Only
        // the structures panel is told when its visibility changes.
        boolean cachedVisibility = changedPanel1 == ccNavigatorPanel || changedPanel2 == ccNavigatorPanel;
    	if (cachedVisibility != navigatorPanelShowing) {
    		navigatorPanelShowing = cachedVisibility;
    	}
    	
    	cachedVisibility = changedPanel1 == ccPanel || changedPanel2 == ccPanel;
    	if (cachedVisibility != ccPanelShowing) {
    		ccPanelShowing = cachedVisibility;
    		if (ccPanel != null) {
    			ccPanel.updateOnVisibilityChange(cachedVisibility);
    		}
    	}
    	
    	if (ccNavigatorPanel != null) {
    		cachedVisibility = changedPanel1 == ccNavigatorPanel.getDataPanel() || changedPanel2 == ccNavigatorPanel.getDataPanel();
    		if (cachedVisibility != dataPanelShowing) {
    			dataPanelShowing = cachedVisibility;
    		}
    	}
    }
    
    /**
     * Support for the Expand right-mouse command and "*" key.
     */
    public void expand() {
        // A tree table gets the generic expand. Otherwise the navigator expands when it is the
        // selected component, and any other case does nothing.
        if ( getTreeTable() != null ) { 
        	super.expand();
        } else if ( getSelectedComponent() == ccNavigatorPanel ) {
        	ccNavigatorPanel.expand();
        }
    }

     /**
     * Returns the current browsing table. This <code>JTable</code> may also be
     * an instance of <code>InterfaceCMEBrowsingPanel</code> but it is NOT required.
     * @return browsing table for this panel
     */
    public JTable getBrowsingTable() {
        // Gives a browsing panel's own table, or an AV pane's viewable tree table cast to JTable,
        // or null for any other panel.
        JTable browsingTable = null;
        InterfaceCMEActivePanel theNavigatorPanel = getSelectedComponent();
        if ( theNavigatorPanel instanceof InterfaceCMEBrowsingPanel ) {
            InterfaceCMEBrowsingPanel browser = (InterfaceCMEBrowsingPanel)theNavigatorPanel;
            browsingTable = browser.getBrowsingTable();
        } else if(theNavigatorPanel instanceof AVBrowser.ViewPane) {
            AVBrowser.ViewPane theAVPanel = (AVBrowser.ViewPane)theNavigatorPanel;
        	browsingTable = (JTable)theAVPanel.getViewableTreeTable();
        }
        return browsingTable;
    }

    /**
     * Returns the BOMTreeTable for the active panel. The <code>BOMTreeTable</code>
     * will either be selected base BOMTreeTable or it will be a context which
     * is currently being shown in the CCStructuresPanel.
     * @return current active <code>BOMTreeTable</code>
     */
    public BOMTreeTable getActiveBOMTreeTable() {
        // A BOMTreeTable is returned directly. Otherwise the parents are walked up to the first
        // AVBrowser, whose base table is returned; reaching a CCApplicationPanel or the top first
        // gives null.
        JTable selectedComp = getBrowsingTable();
        if ( selectedComp instanceof BOMTreeTable ) {
            return (BOMTreeTable)selectedComp;
        } else {
        	Component app = null;
        	if ( selectedComp != null ) {
        		app = selectedComp.getParent();
        	}
        	while ( app != null && !(app instanceof CCApplicationPanel) ) {
        		if(app instanceof AVBrowser) {
        			return((AVBrowser)app).getBaseBOMTreeTable();
        		}
        		app = app.getParent();
        	}
        	return ( null );
        }
    }

    /**
     * Returns the zero-based index of the active <code>BOMTreeTable</code>. The
     * active <code>BOMTreeTable</code>. will either be selected base <code>BOMTreeTable</code>
     * or the structure which is currently being shown in the CCStructuresPanel.
     * @return index of active <code>BOMTreeTable</code> or -1 if no active <code>BOMTreeTable</code>
     */
    public int getIndexActiveBOMTreeTable() {
        // Delegates to the inherited index of the selected component.
        return ( getIndexSelectedComponent() );
    }
    
    /**
     * Returns the active <code>InterfaceCMEBOMTreePanel</code> which will either
     * be the selected component or the one in the CCStructuresPanel.
     * @return current active baseBOM tree table or <code>null</code>
     */
    public InterfaceCMEBOMTreePanel getInterfaceCMEBOMTreePanel() {
        // Returns the selected component only when it is a BOM tree panel, and null otherwise.
        Object currentBrowsingPanel = getSelectedComponent();
    	if ( currentBrowsingPanel instanceof InterfaceCMEBOMTreePanel ) {
            return ((InterfaceCMEBOMTreePanel)currentBrowsingPanel);
        } else {
        	return ( null );
        }
    }

    /**
     * Accessor.
     * 
     * @return True if the DatasetPanel is visible.
     */
    public boolean getDataPanelShowing() {
    	
    	// Reports what the last layout refresh showed, which can differ from what was requested.
    	return dataPanelShowing;
    }

    /**
     * Accessor.
     * 
     * @return True if the DatasetPanel is requested.
     */
    public boolean getDataPanelStatus() {
        return dataPanelNeeded;
    }

    /**
    * Requests or releases the DatasetPanel and refreshes the layout.
    * @param status true if the DatasetPanel should be shown
    */
   public void setDataPanelStatus(boolean status) {
       // The data and structures panels are exclusive. For example, turning data off brings the
       // structures panel back only if one exists; with none, nothing is requested on the right.
       dataPanelNeeded = status;
       if ( dataPanelNeeded ) {
           ccPanelNeeded = false;
       } else {
           if ( ccPanel != null ) {
       		   ccPanelNeeded = true;
           }
       }
       refreshUI();
   }

    /**
     * @return The assembly view tab controller of the CC structures panel.
     * Return null if none.
     */
    public InterfaceTabController getAssemblyViewTabController() {
    	// Null until open() has created the structures panel.
    	if(ccPanel == null)
    		return (null);
        return ccPanel.getAssemblyViewTabController();
    }

    /**
     * Get notification that the select of a component was completed.
     * @param e (SelectComponentEvent) that indicates a selection was made
     */
    public void processSelectComponent(SelectComponentEvent e) {
    	
        // Acts only when the selected panel is an AV view pane showing an AVTreeTable. A match
        // count of 0 for the picked group posts an information message.
        Object currentBrowsingPanel = getSelectedComponent();
        if ( currentBrowsingPanel != null ) {
        	if(currentBrowsingPanel instanceof AVBrowser.ViewPane) {
		    	AVBrowser.ViewPane theAVP = (AVBrowser.ViewPane)currentBrowsingPanel;
		    	AbstractViewableTreeTable currentAvTable = theAVP.getViewableTreeTable();
		    	if ( currentAvTable != null && currentAvTable instanceof AVTreeTable ) { 
		    		if ( ((AVTreeTable)currentAvTable).findAppearanceInTreeTable( (IMANComponent)e.getComponent() ) == 0 ) {
		    			MessageBox.post(ccApp.getRegistry().getString("groupNotFound.NAME"),
		    					ccApp.getRegistry().getString("searchFailed.NAME"),
		    					MessageBox.INFORMATION);
		    		}
		    	}
        	}
        }
    }
	
    /**
     * @see com.velnerix.cme.common.InterfaceToggleActionSupport#getToggleState(String)
     */
    public boolean getToggleState( String theToggleName ) {
        // The structures toggle reads from ccPanel, so it needs the panel to exist. Unknown toggle
        // names return false.
        if ( theToggleName.equals("toggleCCStructuresAction") ) {
            return ccPanel.getSecondStructureToggleState();
        } else if ( theToggleName.equals("toggleCCNavigatorAction") ) {
            return navigatorPanelNeeded;
        }
        return false;
    }
    
    /**
     * @see com.velnerix.cme.common.InterfaceToggleActionSupport#setToggleState(String, boolean)
     */
    public void setToggleState( String theToggleName, boolean isOn) {
        // The two name checks are independent. The navigator toggle triggers a refresh only when
        // the requested state differs from what is showing.
        if ( theToggleName.equals("toggleCCStructuresAction") ) {
            ccPanel.setSecondStructureToggleState( isOn );
        }
       	if ( theToggleName.equals("toggleCCNavigatorAction") ) 
       	{
            navigatorPanelNeeded = isOn;
            if (navigatorPanelNeeded != navigatorPanelShowing) 
            {
        		refreshUI();
        	}
        }

    }
    
    /**
     * Syncs the abs-occ edit toggle in both menu and toolbar. It is enabled only for an AV view
     * pane and selected only when that pane's BOM window is in edit mode.
     */
    private void updateButtonPanelForAbsoccMode(InterfaceCMEActivePanel theTreePanel) {
    	boolean absOccEditMode = false;
    	boolean aSelectedComp = false;
    	
    	BOMTreeTable theTree = null;
    	
    	if ( theTreePanel instanceof AVBrowser.ViewPane) {
    		theTree = ((AVBrowser.ViewPane)theTreePanel).getBOMTreeTable();
    		aSelectedComp = true;
    	}
    	
    	if ((theTree != null) ) {
    		try {
                IMANComponentBOMWindow bomWind = theTree.getBOMWindow();

                if ( bomWind != null ) {
                	IMANComponentBOMLine topbomLine = bomWind.getTopBOMLine();
                	IMANComponentBOMLine absoccRoot = bomWind.getAbsoccRoot();
                	IMANComponentBOMLine absoccContext = bomWind.getAbsoccContext();
                	// When the abs-occ root is set and is not the top line, and a context line is
                	// also set, edit mode and the context are reset before the mode is read back.
                	if(absoccRoot != null && topbomLine != absoccRoot) {
                		//we are in abs occ mode with context been set otherwise than first line
                		if(absoccContext != null) { 
	                		//reset mode
	                		bomWind.setAbsoccEditMode(false);
	                		bomWind.setAbsoccContextBOMLine(null);
                		}
                	}
                	
                	// Any exception while reading the window leaves edit mode false.
                	absOccEditMode = bomWind.getAbsoccEditMode();
                }
			} catch (Exception e) {	}
    	}
    	
    	AbstractButton menuButton =
		ccApp.getMenuButton("modifyAbsOccToggle");
		
    	// Either button may be missing; each one present gets the same selected and enabled state.
    	if ( menuButton != null ) {
    		menuButton.setSelected(absOccEditMode);
    		menuButton.setEnabled(aSelectedComp);	
    	}
    	
		AbstractButton toolBarButton =
		ccApp.getToolBarItem("modifyAbsOccToggle");
		
    	if ( toolBarButton != null ) {
    		toolBarButton.setSelected(absOccEditMode);
    		toolBarButton.setEnabled(aSelectedComp);
    	}
    }
    
    private void setupAbsOccSearch(final JTextField  theIDBox, JButton  theGoButton) {
		theGoButton.addActionListener( new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                startAbsOccSearch(theIDBox);
            }
        } );

		// Only Enter starts a search. The other key events are ignored.
		theIDBox.addKeyListener( new java.awt.event.KeyListener() {
            public void keyPressed( java.awt.event.KeyEvent e ) {
                if ( e.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER ) {
            		startAbsOccSearch(theIDBox);
                }
            }
            
            public void keyReleased( java.awt.event.KeyEvent e ) {
            }
            public void keyTyped( java.awt.event.KeyEvent e ) {
            }
        });
    }

    /**
     * Needs the current browsing table to be a viewable tree table, and warns otherwise. An ID
     * that is blank after trimming does nothing.
     */
    private  void startAbsOccSearch( final JTextField theIDBox) {

        JTable theNavigatorPanel =  this.getBrowsingTable();
        
        if ( (theNavigatorPanel == null) || !(theNavigatorPanel instanceof AbstractViewableTreeTable)) {
        	MessageBox.post(registry.getString("noActiveTreeForAbsOccSearch.MESSAGE"),
        			registry.getString("noActiveTreeForAbsOccSearch.TITLE"),
        			MessageBox.WARNING);
        } else {
        	
        	final AbstractViewableTreeTable tree = (AbstractViewableTreeTable)theNavigatorPanel;
        	final String ID = theIDBox.getText().trim();
        	
        	if (ID.length() > 0){
        		// The selection is cleared on the calling thread before the search starts, so the
        		// matches found become the new selection.
        		ListSelectionModel selM = theNavigatorPanel.getSelectionModel();
        		if (  selM != null ) {
        			selM.clearSelection();
        		}
        		
        		// The search runs on its own thread so the panel stays responsive. A match count
        		// above zero counts as found, and otherwise an information message is posted.
        		new Thread(new Runnable() {
        			public void run() {
        				boolean searchResult = false;
        				
        				if((tree != null) && (tree instanceof AbstractViewableTreeTable)) {
        					searchResult = tree.findAbsOccInTreeTable(ID, null, true ) > 0;
        					if ( !searchResult ) {
        						MessageBox.post(CCApplicationPanel.this.registry.getString("noMatchFound.NAME"),
        								CCApplicationPanel.this.registry.getString("noActiveTreeForAbsOccSearch.TITLE"),
        								MessageBox.INFORMATION);
        					}
        				}
        			}
        		}).start();
        	}
        }
    }

    // CC STRUCTURES RELATED
    
    /**
     * Returns the CCStructuresPanel of this application panel.
     * 
     * @return the CC structures panel or <code>null</code> if none was created yet.
     */
    public CCStructuresPanel getCCStructuresPanel() {
        // Null until the first open() creates the structures panel.
        return ccPanel;
    }
    
	// end of CC STRUCTURES RELATED
	
    public void propertyChange(PropertyChangeEvent evt) {
    }

	/**
	 * Both operation callbacks have empty bodies, so nothing in this panel reacts to operation
	 * start or end.
	 */
	public void startOperation(String s) {
	}

	public void endOperation() {

	}

	/**
	 * Centre container for the navigator, structures and data panels. refreshUI adds and removes
	 * its children with the "unbound" constraint.
	 */
	private class CCContainerPanel extends AbstractCMEApplicationPanel{
	
		private static final long serialVersionUID = 1L;
	
		public CCContainerPanel(AbstractAIFUIApplication parent) {
		super(parent, new VerticalLayout());
		}

	    /**
	     * Returns the zero-based index of the selected component.
	     * @return index of active <code>BOMTreeTable</code> or -1 if no active <code>BOMTreeTable</code>
	     */
	    public int getIndexActiveBOMTreeTable() {
	        // Uses this container's own selected component, not the outer panel's.
	        return ( getIndexSelectedComponent() );
	    }
	}
}
