/*
 * Builds and drives the main window of a process-planning application: a tabbed main pane in the
 * centre, a row of open, search and toggle buttons at the bottom, and a label at the top that
 * names whatever is currently expanded. Components handed to open are mapped to an underlying
 * item, revision, process, work area, dataset or collaboration context and routed to one of three
 * panel contexts, "Product", "Process" or "WorkArea". The final root load and MRU update run as an
 * operation queued on the session, through the root controller. Every change of the selected panel
 * goes through setActiveComponent, which re-enables or disables the search, group, properties,
 * alternates and absocc toggle buttons. expandedComp and the two expanded flags record whether the
 * main pane, its visible tree component or its visible data component fills the centre. initPanel
 * must run before most other methods, because it creates mainPane and rootController.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.av.AVBrowser;
import com.velnerix.cme.av.AVViewerPanel;
import com.velnerix.cme.common.AbstractCMEApplicationMenuBar;
import com.velnerix.cme.common.AbstractCMEApplicationPanel;
import com.velnerix.cme.common.AbstractMainPanel;
import com.velnerix.cme.common.CMETabbedPane;
import com.velnerix.cme.common.EffectivityChangeControl;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.InterfaceCMEBOMTreePanel;
import com.velnerix.cme.common.InterfaceCMEBrowsingPanel;
import com.velnerix.cme.common.InterfaceTabController;
import com.velnerix.cme.common.ListAlternatesButton;
import com.velnerix.cme.common.OpenCCByNameButton;
import com.velnerix.cme.common.StructureMainPanel;
import com.velnerix.cme.common.av.AVTreeTable;
import com.velnerix.iman.common.MRUButton;
import com.velnerix.iman.common.findwithproperties.FindWithPropertiesPopupButton;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.openbyname.OpenByNameButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppearance;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOSWindow;
import com.velnerix.iman.kernel.IMANComponentCCObject;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceGroupLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathRoot;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.kernel.IMANComponentMEProcessRevision;
import com.velnerix.iman.kernel.IMANComponentMEWorkarea;
import com.velnerix.iman.kernel.IMANComponentMEWorkareaRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPVViewerService;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.productview.ProductViewDatasetHelper;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * Receives three kinds of event: root-component changes, which update the header for the Process
 * context; component selections from the group-by-name button; and clicks on the appearance search
 * button.
 */
public class MPPApplicationPanel extends AbstractCMEApplicationPanel
                                 implements InterfaceRootComponentEventListener,
                                            SelectComponentListener,
                                            ActionListener
{
    /**
     * The application passed to the constructor, cast once so that its application-specific calls
     * can be used throughout.
     */
    private MPPApplication              theApp;
  
    /**
     * Created in initPanel and null until then, which is why close checks it before unregistering
     * listeners.
     */
    private MPPRootComponentController  rootController;
    
    /**
     * Created in initPanel; most public methods delegate to it and would fail with a null pointer
     * if called first.
     */
    private MainTabbedPane              mainPane;
    
    private IMANSession                 session;
    
    /**
     * Flipped by toggleAssignMode and pushed to the main pane each time, so the two stay in step.
     */
    private boolean                     assignModeOn = false;
    
    /**
     * Holds expandedLabel in its south slot and is itself placed at the top of this panel.
     */
    private JPanel topPanel;
    /**
     * At most one of this flag and treePanelExpanded is true: each expand path restores and clears
     * the other one first.
     */
    private boolean dataPanelExpanded;
    private boolean treePanelExpanded;
    /**
     * The component currently placed in the centre: mainPane when nothing is expanded, otherwise
     * the moved tree or data component. It is removed from the panel before each switch.
     */
    private JComponent expandedComp;
    /**
     * Shows the description of the expanded component, and is cleared to null text on restore.
     */
    private JLabel expandedLabel;
    private JPanel buttonPanel;
    
    private MRUButton mruButton;
    private ListAlternatesButton listAlternatesButton;
    /**
     * Stays null unless the search licence check passes in initPanel, so every use tests it for
     * null first.
     */
    private JButton apprSearch = null;
    private OpenByNameButton findGroupByName = null;
    private FindWithPropertiesPopupButton findWithPropertiesButton;
    
    private MPPOpenProcessButton openProcessButton;
    private MPPOpenProductOrWorkAreaButton openProductButton;
    private MPPOpenProductOrWorkAreaButton openWorkAreaButton;
    private OpenCCByNameButton openCCButton;
    
    /**
     * Holds the component exactly as passed to open, before it is mapped to an underlying object;
     * open's snapshot branch reads its type.
     */
    private InterfaceAIFComponent componentOpened = null;
    
    private Registry registry;
    
    private IMANComponent[] viewableBOMLines = null;
    
    static Border MyBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.darkGray, Color.gray);
    static CompoundBorder anotherBorder = BorderFactory.createCompoundBorder(MyBorder, MyBorder);

    /**
     * Current collaboration context
     */
    IMANComponentCCObject currentCCObject = null;
    
    /**
     * Builds only the top label panel and the empty button row; the main pane, the buttons and the
     * listener wiring are added later by initPanel.
     */
    public MPPApplicationPanel(AbstractAIFUIApplication application)
    {
        super(application);
        
        theApp = (MPPApplication)application;
        
        topPanel = null;
        
        session = (IMANSession)application.getSession();
        
        // Resource lookups for this panel's messages, icons and tooltips come from this registry,
        // while header and label texts come from the application's registry.
        registry = Registry.getRegistry(this);
        
        treePanelExpanded = false;
        dataPanelExpanded = false;
        
        expandedComp = null;
        expandedLabel = new JLabel();
        
        // Every button added later uses the "left" constraint of this layout, so buttons appear in
        // the order they are added.
        buttonPanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));
        topPanel = new JPanel(new BorderLayout());
        topPanel.add("South", expandedLabel);
        // Uses the name-first add overload, so the string is passed on as the layout constraint.
        add("North", topPanel);
    }

    /**
     * Builds the rest of the panel in a fixed order: optional change control, main pane, root
     * controller, buttons, and finally this panel's own registration for root changes. The root
     * controller must exist before any button can be registered with it.
     */
    public void initPanel()
    {
        // This default is kept if the preference lookup throws before assigning, so incremental
        // change control stays off on error.
        String changeManagement = "false";
        
        try
        {
            // Reads the site-level preference; express users whose Panel.SUPPRESSION entry is
            // "incrementalChange" are then forced back to "false".
            changeManagement= ( (session) ) .getPreferenceService().getString(
            IMANPreferenceService.IMAN_preference_site,
            "Incremental_Change_Management" );

            if ( ExpressPreferenceCheck.getInstance().isExpressUser() )
            {
                if ( registry.getString("Panel.SUPPRESSION").equals("incrementalChange") )
                {
                    changeManagement = "false";
                }
            }
    }
        catch ( Exception e )
    {
    } 
        // Only the exact spellings "true" and "True" switch the feature on; a value such as "TRUE"
        // or "yes" leaves changeControl unset and adds neither the menu nor the button.
        if ( changeManagement.equals( "true" ) || changeManagement.equals("True") )
     {
        changeControl = new EffectivityChangeControl( theApp );
        changeControl.createIncrementalChangeMenu("toolsMenu");
        }

      
        // Create the center pane
        mainPane = new MainTabbedPane(theApp);
        add("Center", mainPane);
        
        // Create a root component controller and register the main pane
        // for notifications
        rootController = new MPPRootComponentController(theApp);    

        // The main pane is the first listener registered, ahead of the open buttons and of this
        // panel.
        rootController.addItemListener(mainPane);
        // Starting with the main pane as the expanded component means the first expand call
        // removes the main pane from the centre.
        expandedComp = mainPane;
        
        // Create the application specific buttons
        
        openProductButton = new MPPOpenProductOrWorkAreaButton(theApp, "Product");
        // Each open button listens for root changes so it can follow the root of its own context.
        rootController.addItemListener(openProductButton);
        
        openWorkAreaButton = new MPPOpenProductOrWorkAreaButton(theApp, "WorkArea");
        rootController.addItemListener(openWorkAreaButton);
        
        openProcessButton = new MPPOpenProcessButton(theApp);
        rootController.addItemListener(openProcessButton);
        
        openCCButton = new OpenCCByNameButton(theApp);
        
        mruButton = new MRUButton(theApp);
        mruButton.setSuggestedVerticalAlignment(AbstractButton.TOP);            
        mruButton.setLightWeightPopupEnabled(false);
        listAlternatesButton = new ListAlternatesButton(theApp);
        // Stays disabled until a selection whose first target is a BOM line passes alternatesOK.
        listAlternatesButton.setEnabled(false);
        
        // The appearance search button is only created when licensed
        if ( theApp.checkRDVSearchLicense() )
        {
               //Retrieve the icon and attach it to the button
              apprSearch = new JButton("Search");
              ImageIcon imageIcon = registry.getImageIcon("AppearanceSearch.ICON");
              apprSearch.setIcon(imageIcon);
              apprSearch.setToolTipText(registry.getString("AppearanceSearch.TOOLTIP"));
              apprSearch.addActionListener(this);
        }
            
        //Find group by name button
        findGroupByName = new OpenByNameButton(session, "AppearanceGroup", "object_name");
        //Retrieve the icon and attach it to the button
        ImageIcon imageIcon = registry.getImageIcon("AppearanceGroupSearch.ICON");
        findGroupByName.setIcon(imageIcon);
        findGroupByName.setToolTipText(registry.getString("AppearanceGroupSearch.TOOLTIP"));
        findGroupByName.addSelectComponentListener(this);
        
        buttonPanel.add("left", openProductButton);
        buttonPanel.add("left", openProcessButton);
        buttonPanel.add("left", openWorkAreaButton);
        
        buttonPanel.add("left", openCCButton);

        buttonPanel.add("left", mruButton);
        
        // Express users still get the button in the row, but hidden.
        if ( ExpressPreferenceCheck.getInstance().isExpressUser() )
            openCCButton.setVisible(false);
        
        //add the Appearance Group by Name button
        buttonPanel.add("left", findGroupByName);
        //Initially disable this button
        findGroupByName.setEnabled(false);
        
        if ( apprSearch != null )
        {
                 buttonPanel.add("left", apprSearch);
            // It is enabled only when a BOM tree with appearances becomes active and the licence
            // check passes again.
            apprSearch.setEnabled(false);        }
        
        buttonPanel.add("left", listAlternatesButton);
        buttonPanel.add("left", new Separator());
        
        if (changeControl != null)
        buttonPanel.add("left", changeControl);

        // Created with no target; setActiveComponent binds it to a BOMTreeTable before enabling
        // it.
        findWithPropertiesButton = new FindWithPropertiesPopupButton(null);
        findWithPropertiesButton.setEnabled(false);
        buttonPanel.add("left", findWithPropertiesButton);
        
        add("South", buttonPanel);        

        // Registered last so this panel can rewrite the secondary header when the Process root
        // changes.
        rootController.addItemListener(this);
    }

    /**
     * Wraps the controller's root for the given context; the context has no parent component.
     */
    public AIFComponentContext getRoot(String openedPanelContext)
    {
        return new AIFComponentContext(null,
                rootController.getRoot(openedPanelContext), openedPanelContext);
    }

    public boolean isDataPaneExpanded()
    {
        return dataPanelExpanded;
    }
    
    public boolean isTreePaneExpanded()
    {
        return treePanelExpanded;
    }
    
    /**
     * Toggles the data component between filling the panel and sitting in the main pane. From the
     * normal state, a call removes the main pane, moves the visible data component into this panel
     * and labels it; the next call removes that component, returns it to the main pane and puts
     * the main pane back in the centre.
     */
    public void expandOrRestoreDataPane()
    {
        if (expandedComp != null)
            remove(expandedComp);
        
        if ( dataPanelExpanded )
        {
            // Restore the component.
            mainPane.restoreDataComponent();
            add("Center", mainPane);
            setDataPanelExpanded(false);
            expandedComp = mainPane;
            
            validate();
            repaint();
        }
        else
        {
            // An expanded tree component is returned to the main pane first, so both components
            // are never expanded at once.
            if ( treePanelExpanded )
            {
                // Move the tree component back first.
                mainPane.restoreTreeComponent();
                setTreePanelExpanded(false);
            }
            
            // When the tree had been expanded, the main pane is no longer in this panel and this
            // removal changes nothing.
            remove(mainPane);
            // Get the component we wish to expand.
            expandedComp = mainPane.preProcessAndGetVisibleDataComponent();
            // Move the component to the top pane.
            mainPane.moveComponentTo(expandedComp, this);
            setDataPanelExpanded(true);
            // Makes the active panel found inside the expanded component the selected one, so the
            // button states follow it.
            InterfaceCMEActivePanel activePanelController = recursivelyFindActivePanelController(expandedComp);
            setExpandedCompAsSelectedComp(activePanelController);

            validate();
            repaint();
        }        
    }
    
    /**
     * Mirrors expandOrRestoreDataPane for the tree component, returning an expanded data component
     * to the main pane first. Here the expanded flag and label are set before the tree component
     * is fetched and moved.
     */
    public void expandOrRestoreTreePane()
    {
        if (expandedComp != null)
            remove(expandedComp);
        
        if ( treePanelExpanded )
        {
            // Restore the component.
            mainPane.restoreTreeComponent();
            add("Center", mainPane);
            treePanelExpanded = false; 
            expandedComp = mainPane;
            
            validate();
            repaint();
            setTreePanelExpanded(false);
        }
        else
        {            
            if ( dataPanelExpanded )
            {
                // Move the data component back first.
                mainPane.restoreDataComponent();
                setDataPanelExpanded(false);
            } 
            
            remove(mainPane);
            // The label text comes from the selected main panel's context key, which is read while
            // that panel is still selected.
            setTreePanelExpanded(true);
            // Get the component we wish to expand.
            expandedComp = mainPane.getVisibleTreeComponent();
            InterfaceCMEActivePanel activePanelController = recursivelyFindActivePanelController(expandedComp);
            setExpandedCompAsSelectedComp(activePanelController);

            // Move the component to the top pane.
            mainPane.moveComponentTo(expandedComp, this);
            
            
            validate();
            repaint();
        }    
    }

    /**
     * Closes the base panel, then the main pane's panels, then unregisters exactly the five root
     * listeners that initPanel registered. It returns true whether or not initPanel ever ran.
     */
    public boolean close()
    {
        super.close();
        
        if ( mainPane != null )
            mainPane.closePanels();

        if ( rootController != null )
        {
            rootController.removeItemListener(mainPane);
            rootController.removeItemListener( openProcessButton );
            rootController.removeItemListener( openProductButton );
            rootController.removeItemListener(openWorkAreaButton );
            rootController.removeItemListener(this);
        }
        
        return true;
    }

    /**
     * After the base class records the new active panel, the button row is refreshed from the
     * selected component. For an AV view pane with an AVTreeTable, group search is turned on and
     * the other two searches off. For one with a BOMTreeTable, appearance search follows the
     * licence when appearances exist, and the properties search is bound to that table. For any
     * other panel all three are turned off.
     */
    public void setActiveComponent(InterfaceCMEActivePanel component)
    {
        // Fire the event in the "base class".
        super.setActiveComponent(component);
        
        InterfaceCMEActivePanel activePanel = getSelectedComponent();
        if ( activePanel != null )
        {
            // Update the button panel
            AIFComponentContext[] targets = activePanel.getTargetContexts();
            // The absocc toggle is updated before the alternates button, since the absocc check
            // may clear the window's edit context.
            updateButtonPanelForAbsoccMode(activePanel);
            updateButtonPanelForSelectedComponent(targets);
            

            if(activePanel instanceof AVBrowser.ViewPane)
            {
                AVBrowser.ViewPane viewPane = (AVBrowser.ViewPane) activePanel;
                if ( apprSearch != null )
                    viewPane.setSearchButton(apprSearch);
                
                if(viewPane.getViewableTreeTable() instanceof AVTreeTable)
                {
                    findGroupByName.setEnabled(true);
                    
                    if ( apprSearch != null )
                        apprSearch.setEnabled(false);
                    
                    findWithPropertiesButton.setEnabled(false);
                }
                else if(viewPane.getViewableTreeTable() instanceof BOMTreeTable)
                {
                    // When the view has no appearances, the search button keeps whatever enabled
                    // state it already had.
                    if ( apprSearch != null && viewPane.hasAppearances() )
                         apprSearch.setEnabled(theApp.checkRDVSearchLicense());
                    findGroupByName.setEnabled(false);
                    
                    findWithPropertiesButton.setInterfaceComponent((BOMTreeTable) viewPane.getViewableTreeTable());
                    findWithPropertiesButton.setEnabled(true);
                }
            }
            else
            {
                findGroupByName.setEnabled(false);
                if ( apprSearch != null )       
                    apprSearch.setEnabled(false);
                findWithPropertiesButton.setEnabled(false);
            }
        }       
    }
    
    /**
     * When the flag is set, the main pane's active structure panel is updated before the base
     * class handles the change.
     */
    protected void setActiveComponent(boolean bFlag, InterfaceCMEActivePanel component)
    {
        // If the flag is set, make the panel the active structure panel
        // of the main pane.
        if ( bFlag )        
            mainPane.setActiveStructurePanel(component);
        
        super.setActiveComponent(bFlag, component);
    }
    
    /**
     * Only the appearance search button registers this listener; a click adds base search criteria
     * to the active AV view pane and is ignored for other panels.
     */
    public void actionPerformed(ActionEvent event)
    {
        //get the selected component
            InterfaceCMEActivePanel activePanel = getSelectedComponent();
            if(activePanel instanceof AVBrowser.ViewPane)
            {
                AVBrowser.ViewPane viewPane = (AVBrowser.ViewPane) activePanel;
                viewPane.addBaseSearchCriteria();
            }
    }
    
    /**
     * Sets the absocc edit toggle in both the menu and the toolbar. The toggle is enabled for an
     * assign-mode process panel, or for an AV view pane whose browser has its base view pane
     * selected, and it is checked when the BOM window is in absocc edit mode.
     */
    private void updateButtonPanelForAbsoccMode(InterfaceCMEActivePanel activePanel)
    {
        BOMTreeTable bomTree = null;
        boolean toggleState = false;
        boolean toggleEnabled = false;
        
        if (activePanel instanceof AVBrowser.ViewPane)
        {
            MPPStructureMainPanel thePanel = getCurrentMainPanel();
            if (thePanel != null)
            {
                AVBrowser theBrowser = thePanel.getAVBrowser();
                if (theBrowser != null)
                {
                    // Reference comparison: only the base view pane of the browser qualifies, not
                    // the other views.
                    if (theBrowser.getBaseViewPane() == theBrowser.getSelectedViewPane())
                    {
                        bomTree = ((AVBrowser.ViewPane)activePanel).getBOMTreeTable();
                        toggleEnabled = true;
                    }
                }
            }
        }
        else if (activePanel instanceof AssignModeProcessPanel)
        {
            bomTree = ((AssignModeProcessPanel)activePanel).getBOMTreeTable();
            toggleEnabled = true;
        }


        if ( bomTree != null )
        {
            try
            {
                IMANComponentBOMWindow bomWin = bomTree.getBOMWindow();
                if ( bomWin != null )
                {
                    IMANComponentBOMLine top = bomWin.getTopBOMLine();
                    IMANComponentBOMLine root = bomWin.getAbsoccRoot();
                    IMANComponentBOMLine context = bomWin.getAbsoccContext();
                    
                    // An absocc root that differs from the window's top line, together with a set
                    // context, means the context no longer applies here. Edit mode and the context
                    // are cleared, and the user is told which context was dropped.
                    if ( root != null && top != root )
                    {
                        if ( context != null )
                        {
                            // Alert the user that they are no longer in the context of the selected absoccure::context
                            String processAbsocc = context.toString();
                            bomWin.setAbsoccEditMode(false);
                            bomWin.setAbsoccContextBOMLine(null);
                            MessageBox.post( registry.getString("absOccContextNoLongerActive.MESSAGE"),
                                             new StringBuffer().append(processAbsocc).append("  ")
                                             .append(registry.getString("absOccContextNoLongerActive.TITLE")).toString(),
                                             MessageBox.INFORMATION );
                        }
                    }
                    // Read after any reset above, so a cleared context shows as unchecked.
                    toggleState = bomWin.getAbsoccEditMode();
                }
            }
            catch( Exception e )
            {
            }
        }
    
        /*
         *  Once the BOMWindow has been investigated, go ahead and update the
         *  toggle button according to wether or not the Window is in absoccure edit mode or not
         *  and enable / disable the button according to if any ABSOCC is selected in the PROCESS
         */
    
        AbstractButton menuButton = theApp.getMenuButton("modifyAbsOccToggle");
        if ( menuButton != null )
        {
            menuButton.setSelected( toggleState );
            menuButton.setEnabled( toggleEnabled );
        }
        
        AbstractButton toolButton = theApp.getToolBarItem("modifyAbsOccToggle");
        if ( toolButton != null )
        {
            toolButton.setSelected( toggleState );
            toolButton.setEnabled( toggleEnabled );
        }
    }
    
    
    /**
     * Only the first target is checked: the button is enabled when it is a BOM line that
     * alternatesOK accepts, and disabled for an empty or null target array.
     */
    private void updateButtonPanelForSelectedComponent(AIFComponentContext[] targets)
    {
        if(targets != null && targets.length > 0)
        {
            InterfaceAIFComponent comp = targets[0].getComponent();
            listAlternatesButton.setEnabled(comp instanceof IMANComponentBOMLine
                    && alternatesOK(((IMANComponentBOMLine)comp)));
        }
        else
        {
            listAlternatesButton.setEnabled(false);
        }                
    }
    
    /**
     * Rejects a top line (one with no parent) and a process item inside a BOS window, and accepts
     * every other line; any IMANException also counts as a rejection.
     */
    private boolean alternatesOK(IMANComponentBOMLine bline)
    {
        try
        {
            if (bline.parent() == null) return false;
            if (bline.window() instanceof IMANComponentBOSWindow)
            {
                if (bline.getItem() instanceof IMANComponentMEProcess)
                {
                    // This is an operation in the BOS window
                    return false;
                }
                else
                {
                    return true;
                }
            }
            else
            {
                return true;
            }
        }
        catch(IMANException ime)
        {
            return false;
        }
    }
    
    /**
     * On expand, the label becomes the registry text followed directly by the first selected
     * target, with no separator added. If the text is "Selected: " and the target prints as P100,
     * the label reads "Selected: P100". It assumes the main pane's selected component is an
     * AbstractMainPanel.
     */
    private void setDataPanelExpanded(boolean expanded)
    {
        String labelText = null;
        
        if ( expanded )
        {   
            // Grab the target information.
            AbstractMainPanel mainPanel = (AbstractMainPanel)mainPane.getSelectedComponent();
            AIFComponentContext[] selection = mainPanel.getTargetContexts();
                        
            Registry appRegistry = theApp.getRegistry();
            labelText = appRegistry.getString("treePanelSelection.NAME");
            if (selection != null && selection.length > 0)
            {
                labelText = labelText.concat(selection[0].getComponent().toString());
            }        
            expandedLabel.setText(labelText);
        }
        else
        {
            expandedLabel.setText(null);
        }
        // Set after the label text, so callers reading the flag see it change only after the label
        // has been updated.
        dataPanelExpanded = expanded;
        expandedLabel.invalidate();
        expandedLabel.repaint();
    }
    
    /**
     * Builds the registry key from the selected panel's context key: a panel whose key is
     * "Product" looks up "expandedProduct.NAME".
     */
    private void setTreePanelExpanded(boolean expanded)
    {
        String labelText = null;
        if ( expanded )
        {   
            // Grab the target information.
            AbstractMainPanel mainPanel = (AbstractMainPanel)mainPane.getSelectedComponent();
            String panCtxKey = mainPanel.getPanelContextKey();
            String key = "expanded".concat(panCtxKey);
            Registry appRegistry = theApp.getRegistry();
            labelText = appRegistry.getString(key.concat(".NAME"));
            expandedLabel.setText(labelText);
        }
        else
        {
            expandedLabel.setText(null);            
        }
        treePanelExpanded = expanded;
        expandedLabel.invalidate();
        expandedLabel.repaint();
    }
    
    /**
     * Given a ProcessRevision or Process, get the related
     * process revision.
     * @param item
     * @return the process revision, or null
     */
    private IMANComponentMEProcessRevision getProcessRevision(IMANComponent item)
    {
        IMANComponent pr = null;
        
        // A process revision is returned as given, and any type other than a process or process
        // revision gives null.
        if ( item instanceof IMANComponentMEProcessRevision )
        {
            pr = (IMANComponentMEProcessRevision)item;
        }
        else if ( item instanceof IMANComponentMEProcess )
        {
            IMANComponentRevisionRule irr = null;
            
            // A process is resolved with the revision rule of the Process main BOM window when it
            // has one, and to its latest revision when it has none. With no window, or on any
            // exception, the result is null.
            IMANComponentBOMWindow bomWin = theApp.getMainBOMWindow("Process");
            if ( bomWin != null )
            {
                try
                {
                    //If there is a revision rule associated with the process window
                    //make sure to use that.
                    irr = (IMANComponentRevisionRule) bomWin.getReferenceProperty("revision_rule");
                    if(irr == null)
                        pr = ((IMANComponentItem)item).getLatestItemRevision();
                    else
                        pr = ((IMANComponentItem)item).getConfiguredItemRevision(irr); 
                }
                catch ( Exception e)
                {
                }
            }
        }
        return (IMANComponentMEProcessRevision)pr;
    }
    
    /**
     * Maps the given component to the object to open, chooses the tab and opens the structure
     * contexts, then queues the root load. Unknown components produce a warning and return before
     * anything is queued. Errors on the calling thread are posted by the outer catch, and errors
     * in the queued operation by its own catch.
     */
    public void open(InterfaceAIFComponent component)
    {
        try
        {
            InterfaceAIFComponent comp = component;


            // Set the openedComponent
            componentOpened = component;
            
            IMANComponent parent = null;
            
            // BOM lines, config lines, appearance group lines and appearance lines replace comp
            // with the object behind them. BOM views and BOM view revisions leave comp unchanged
            // and instead set parent, which later picks the tab.
            if ( component instanceof IMANComponentBOMLine  )
            {
                // For a bomline, 
                comp = ((IMANComponentBOMLine)component).getItemRevision();
            }
            else if ( component instanceof IMANComponentMECfgLine )
            {
                comp = ((IMANComponentMECfgLine)component).getUnderlyingComponent();
            }
            else if ( component instanceof IMANComponentMEAppearanceGroupLine )
            {
                // Get the appearance group
                IMANComponent ag = ((IMANComponentMEAppearanceGroupLine)component).getRelatedComponent("me_cl_source");
                IMANComponent apr = ((IMANComponentAppearanceGroup)ag).getRelatedComponent("app_path_root");
                comp = ((IMANComponentMEAppearancePathRoot)apr).getRelatedComponent("tracked_item");            
            }
            else if ( component instanceof IMANComponentMEAppearanceLine )
            {
                // Get the appearance for the bomline
                IMANComponent app = ((IMANComponentMEAppearanceLine)component).getRelatedComponent("me_apprl_appr");
                comp = ((IMANComponentAppearance)app).getRelatedComponent("component_item");
            
            }
            else if ( component instanceof IMANComponentBOMView )
            {
                try
                {
                    // Need to look at the item for this well formed BOMView
                    parent = ((IMANComponent)component).getRelatedComponent("parent_item");
                }
                catch(Exception ime)
                {
                    // The error is shown, but the open continues with parent still null.
                    MessageBox.post(ime);
                }
            }
            else if ( component instanceof IMANComponentBOMViewRevision )
            {
                // Need to look at the item for this well formed BOMView
                IMANComponent bomView =
                    ((IMANComponent)component).getRelatedComponent("bom_view");
                parent = ((IMANComponentBOMView)bomView).getRelatedComponent("parent_item");
            }
            
            // Check to see if we are dealing with Process stuff
            if (MPPRootComponentController.isProcess(comp)||
                MPPRootComponentController.isProcessRevision(comp))
            {
                // For a process, set the default pane to the process
                mainPane.setSelectedPanelContext("Process");
                
                // For Processes and Process Revisions, open the Product or Work area they host (if they host anything)
                IMANComponent processRev = getProcessRevision((IMANComponent)comp);
                if ( processRev != null )
                {
                    IMANComponent[] targets = processRev.getRelatedComponents("IMAN_METarget");
                    if ( targets != null && targets.length > 0 ) 
                    {
                        AIFComponentContext richRoot = getRoot("Product");
                        // A reference comparison: the product is reopened only when the first
                        // target is not already the product root. A first target that is not an
                        // item revision fails the cast and is reported by the outer catch.
                        if ( targets[0] != richRoot.getComponent() ) 
                        {                   
                            mainPane.openStructureContext("Product", null );
                            IMANComponentBOMWindow bomWin = theApp.getMainBOMWindow("Product");
                            if ( bomWin != null )
                                bomWin.setWindowTopLine(null, (IMANComponentItemRevision)targets[0], null, null);
                        }
                    }
                    
                    targets = processRev.getRelatedComponents("IMAN_MEWorkArea");
                    if ( targets != null && targets.length > 0 ) 
                    {
                        AIFComponentContext richRoot = getRoot("WorkArea");
                        if ( targets[0] != richRoot.getComponent() ) 
                        {     
                            mainPane.openStructureContext("WorkArea", null );
                            IMANComponentBOMWindow bomWin = theApp.getMainBOMWindow("WorkArea");
                            if ( bomWin != null )
                                bomWin.setWindowTopLine(null, (IMANComponentItemRevision)targets[0], null, null);
                        }
                    }
                    
                    mainPane.openStructureContext("Process", null );
                }
            }            
            // Check to see if we are dealing with product or work area. User could have selected
            // a product or a work area from a bom line under process or cc window
            else if (comp instanceof IMANComponentMEWorkarea||
                     comp instanceof IMANComponentMEWorkareaRevision)
            {
                // For a work area, select the work area pane
                mainPane.setSelectedPanelContext("WorkArea");
            }
            else if (comp instanceof IMANComponentItem||
                     comp instanceof IMANComponentItemRevision)
            {
                // For a product, open a MainBOMWindow for the product
                setRoot((IMANComponent)comp, "Product");
                mainPane.setSelectedPanelContext("Product");
            }
            else if(comp instanceof IMANComponentDataset && 
                    componentOpened.getType().equals("SnapShotViewData"))
            {
                //Special handling for PV snapshots
                IMANComponent itemRev = ProductViewDatasetHelper.getNamedRefComponent(
                        (IMANComponentDataset) comp, "TopLevel");
                
                if(itemRev instanceof IMANComponentItemRevision)
                {
                    setRoot(itemRev, "Product");
                    mainPane.setSelectedPanelContext("Product");
                }                    
            }
            else if ( parent != null )
            {
                // Handle the scenario that a dataset or reference was selected from a BOMLine
               if (MPPRootComponentController.isProcess(parent)||
                   MPPRootComponentController.isProcessRevision(parent))
               {
                    // For Processes and Process Revisions, open the Process they belong to
                    setRoot((IMANComponent)comp, "Process");
                    mainPane.setSelectedPanelContext("Process");
                }
                else if (parent instanceof IMANComponentMEWorkarea||
                         parent instanceof IMANComponentMEWorkareaRevision)
                {
                    setRoot((IMANComponent)comp, "WorkArea");
                    mainPane.setSelectedPanelContext("WorkArea");
                }
                else if (parent instanceof IMANComponentItem||
                         parent instanceof IMANComponentItemRevision)
                {
                    // For a product, open a MainBOMWindow for the product
                    setRoot((IMANComponent)comp, "Product");
                    mainPane.setSelectedPanelContext("Product");
                }
            }
            else if ( comp instanceof IMANComponentCCObject )
            {
                openCC((IMANComponentCCObject)comp);
            }
            else
            {
                // Anything else is not a component this application knows how to open
                MessageBox.post(theApp.getDesktop(), registry.getString("openUnknownComponent.MESSAGE"), registry.getString("openUnknownComponent.TITLE"), MessageBox.WARNING);
                return;
            }
            
            // Set the activePanel and mruPanels to be the correct Panel
            setActiveComponent((InterfaceCMEActivePanel)mainPane.getSelectedComponent());

            // A final copy is needed by the anonymous operation. The operation runs later on the
            // session's queue, loads the root and only then records the MRU entry, so a failed
            // load does not add one.
            final InterfaceAIFComponent toOpen = comp;
            session.queueOperation(new AbstractAIFOperation()
            {
                public void executeOperation()
                {
                    try
                    {
                        rootController.open( toOpen );
                        mruButton.insertMRUComponent(toOpen);
                        mruButton.saveMRUEntries();                        
                    }
                    catch(Exception ime)
                    {
                        MessageBox.post(ime);
                    }
                }
            });

        }
        catch(Exception ime)
        {
            MessageBox.post(ime);
        }
    }
    
    /**
     * Rejects any collaboration object whose object_type is not MECollaborationContext, then makes
     * it current. Its structure contexts are opened into the Product, WorkArea and Process tabs,
     * in that order, each tab being selected before its own context is opened.
     */
    private void openCC(IMANComponentCCObject collab) throws IMANException
    {
        // ensure we're dealing with a valid CC
        if (!collab.getStringProperty("object_type").equals("MECollaborationContext"))
        {
            MessageBox.post(theApp.getDesktop(), registry.getString("badCCType.MESSAGE"), registry.getString("badCCType.TITLE"), MessageBox.WARNING);
            return;
        }
        // Set this as the "current" CC    
        setCurrentCC(collab);
        // Get the Structure Context relationships
        IMANComponent[] strCtxs = collab.getRelatedComponents("structure_contexts");
        mainPane.setSelectedPanelContext("Product");
        openStructure(strCtxs, "MEProductContext", "Product");
        mainPane.setSelectedPanelContext("WorkArea");
        openStructure(strCtxs, "MEPlantContext", "WorkArea");
        mainPane.setSelectedPanelContext("Process");
        openStructure(strCtxs, "MEProcessContext", "Process");
        
        // Update the secondary header to indicate the 'current' CC        
        
        String header = theApp.getRegistry().getString("LoadedCC");
        if (collab != null)
        {
            header = new StringBuffer().append(header).append(" ").append(collab.toString()).toString();
        }
        theApp.getApplicationHeader().setSecondaryLabel(header);
    }
    
    /**
     * Opens the first element that is a structure context with the requested object_type, in both
     * the main pane and the root controller. An element whose type cannot be read is reported and
     * skipped, and the loop stops at the first match. When nothing matches, the tab is left
     * untouched.
     */
    private void openStructure(IMANComponent[] strCtxs, String strCtxType, String tabContext)
    {
        IMANComponentStructureContext ret = null;
        for (int i = 0; ret == null && i < strCtxs.length; i++)
        {
            if (strCtxs[i] instanceof IMANComponentStructureContext)
            {
                try
                {
                    String objType = strCtxs[i].getStringProperty("object_type");
                    if (objType.equals(strCtxType))
                    {
                        ret = (IMANComponentStructureContext)strCtxs[i];
                    }
                }
                catch(IMANException ime)
                {
                    ime.printStackTrace();
                    MessageBox.post(theApp.getDesktop(), ime);
                }
            }
        }
        if (ret != null)
        {
            mainPane.openStructureContext(tabContext, ret);   
            rootController.openStructureContext(tabContext, ret);
        }
    }
    
    /**
     * Unlike open, this selects the tab and active panel at once but defers opening the structure
     * context to the queued operation, which then hands the component to the controller's
     * popupOpen and records it in the MRU list.
     */
    public void PopupOpen(final IMANComponent compToOpen, final String compCtxt)
    {
        try
        {
            // Set the main pane to the correct context
            mainPane.setSelectedPanelContext(compCtxt);
            // And the active component
            setActiveComponent((InterfaceCMEActivePanel)mainPane.getSelectedComponent());

            session.queueOperation(new AbstractAIFOperation()
            {
                public void executeOperation()
                {
                    try
                    {
                        mainPane.openStructureContext(compCtxt, null);
                        rootController.popupOpen( compToOpen, compCtxt );
                        mruButton.insertMRUComponent(compToOpen);
                        mruButton.saveMRUEntries();
                    }
                    catch(Exception ime)
                    {
                        MessageBox.post(ime);
                    }
                }
            });
        }
        catch(Exception ime)
        {
            MessageBox.post(ime);
        }
    }
    
    public InterfaceAIFComponent[] getMainSelection(String tabContext)
    {
        return mainPane.getMainSelection(tabContext);
    }
    
    /**
     * A browsing panel is checked before an AV view pane; any other panel gives null.
     */
    public JTable getBrowsingTable()
    {
        InterfaceCMEActivePanel activePanel = getSelectedComponent();
        if(activePanel instanceof InterfaceCMEBrowsingPanel)
        {
            return ((InterfaceCMEBrowsingPanel)activePanel).getBrowsingTable();           
        }
        else if(activePanel instanceof AVBrowser.ViewPane)
        {
            return ((AVBrowser.ViewPane)activePanel).getViewableTreeTable();
        }
        
        return null;
    }
    
    /**
     * Assumes the selected panel is a StructureMainPanel; a null panel gives a null table.
     */
    public BOMTreeTable getActiveBOMTreeTable()
    {
        BOMTreeTable bomTreeTable = null;
        StructureMainPanel struMainPanel = (StructureMainPanel)mainPane.getSelectedPanel();
        
        if(struMainPanel != null)
        {
            bomTreeTable = struMainPanel.getBOMTreeTable();    
        }
        
        return bomTreeTable;
    }
    
    public int getIndexActiveBOMTreeTable()
    {        
        return mainPane.getSelectedIndex();
    }
    
    /**
     * True only when the selected main panel has its data panel status set and also has a viewer.
     */
    public boolean canViewBOMLine()
    {
        AbstractMainPanel panel = (AbstractMainPanel)mainPane.getSelectedComponent();
        if (!panel.getDataPanelStatus())
        {
            return false;
        }
        if (panel.getAbstractViewer() == null)
        {
            return false;
        }
        return true;
    }
    
    public IMANComponent[] getViewableBOMLines()
    {
        return this.viewableBOMLines;
    }
    
    /**
     * Loads a saved session into the AV browser of the tab chosen by findInputType. The browser is
     * cleared, the session is loaded into its base BOM window, the top line is shown and the views
     * are rebuilt. The tab is switched only if it differs from the current one. Any failure,
     * including a malformed start point, is posted and printed.
     */
    public void createOpenWindow(String startPoint, IMANComponentRevisionRule rule, String appView, String[] bvrAppScenarioValues, String[] occAppScenarioValues)
    {
        try
        {
            IMANPVViewerService service = this.session.getPVViewerService();
            int contextType = this.findInputType(startPoint);
            
            StructureMainPanel oldPanel = (StructureMainPanel) mainPane.getSelectedPanel();
            // The index from findInputType is used directly as the main pane tab index, so this
            // depends on the main pane's tab order.
            StructureMainPanel structPanel = (StructureMainPanel)mainPane.getComponentAt(contextType);
            AVBrowser browser = structPanel.getAVBrowser();
            
            browser.clearBrowser();

            IMANComponentBOMWindow baseWindow = service.loadPSESession(startPoint,rule,appView,bvrAppScenarioValues, occAppScenarioValues, browser.getBaseBOMWindow());
                        
            if (baseWindow != null)
            {            
                IMANComponentBOMLine topLine = baseWindow.getTopBOMLine();
                browser.loadExistingBOMLine(topLine);
            }
            browser.addViews(true);

            if(oldPanel != structPanel)
            {
                // A switch also tells the new panel it has become visible, which is skipped when
                // the tab was already selected.
                mainPane.setSelectedIndex(contextType);
                
                structPanel.updateOnVisibilityChange(true);
            }
            
            setActiveComponent(browser.getSelectedViewPane(), true);
                                                
            AbstractViewableTreeTable viewableTreeTable = browser.getSelectedTreeTable();            
            if(viewableTreeTable instanceof AbstractViewableTreeTable)
            {
                structPanel.setBrowsingTable(viewableTreeTable);
            }
            
        }
        catch(Exception iex)
        {
            MessageBox.post(iex);
            iex.printStackTrace();
        }
    }
    
    /**
     * Passes the status to the active browsing panel. When the status is true, it also selects
     * that panel's AV viewer data tab and tells the viewer it has become visible; other panel
     * types are ignored.
     */
    public void setPortalViewerStatus(boolean dataPanelstatus)
    {
        JPanel activePanel = getActivePanel();
        
        if(activePanel != null && activePanel instanceof InterfaceCMEBrowsingPanel)
        {
            ((InterfaceCMEBrowsingPanel)activePanel).setDataPanelStatus(dataPanelstatus);
            
            if(dataPanelstatus)
            {         
                // Walk up to the enclosing main panel
                Container container;
                // The empty loop only walks up the parent chain to the nearest enclosing
                // AbstractMainPanel, and ends at null if there is none.
                for(container = activePanel.getParent();
                    container != null && !(container instanceof AbstractMainPanel);
                    container = container.getParent())
                {
                    
                }
                if(container != null)
                {                    
                    CMETabbedPane mainTabbedPane = ((AbstractMainPanel) container).getTabbedPane();

                    // Finds the data panel by its class name, so the viewer tab is selected only
                    // if such a panel exists.
                    JPanel av = mainTabbedPane.getDataPanelOfClass("com.velnerix.cme.av.AVViewerPanel");

                    if (av != null)
                    {
                        mainTabbedPane.setSelectedComponent(av);
                        ((AVViewerPanel) av).updateOnVisibilityChange(true);
                    }
                }
            }
        }
    }
    
    public InterfaceCMEBOMTreePanel getInterfaceCMEBOMTreePanel()
    {
        InterfaceCMEActivePanel activePanel = getSelectedComponent();
        if ( activePanel instanceof InterfaceCMEBOMTreePanel )
            return (InterfaceCMEBOMTreePanel)activePanel;
        
        return null;
    }
    
    public JTable getMainTable(String tabContext)
    {
        return mainPane.getMainTable(tabContext);
    }
    
    public BOMTreeTable getBOMTreeTable(String tabContext)
    {
        return mainPane.getBOMTreeTable(tabContext);
    }
    
    public JTable getVisibleMainTable()
    {
        return mainPane.getVisibleMainTable();
    }
    
    public Component getVisibleMainPanel()
    {
        return mainPane.getSelectedComponent();
    }
    
    public IMANComponentBOMWindow getMainBOMWindow(String tabContext)
    {
        return mainPane.getMainBOMWindow(tabContext);
    }

    public CMETabbedPane getMainTabbedPane(String tabContext)
    {
        return mainPane.getMainTabbedPane(tabContext);
    }

    public void toggleAssignMode()
    {
        assignModeOn = !assignModeOn;
        mainPane.setAssignMode(assignModeOn);
    }
    
    public boolean getAssignMode()
    {
        return assignModeOn;
    }
    
    public void addRootComponentEventListener(InterfaceRootComponentEventListener aListener)
    {
        rootController.addItemListener(aListener);
    }
    
    public void removeRootComponentEventListener(InterfaceRootComponentEventListener aListener)
    {
        rootController.removeItemListener(aListener);
    }
    
    /**
     * The tab's structure context is opened before the controller sets the root, so the root lands
     * in a structure that already exists.
     */
    public void setRoot(IMANComponent comp, String tabContext)
    {
        mainPane.openStructureContext(tabContext, null);
        rootController.setRoot(comp, tabContext);
    }
    
    /**
     * Only Process root changes update the header: the "Process.ROOT" text followed by a space and
     * the root's name, or the bare text when the new root is null.
     */
    public void rootComponentChanged(RootComponentEvent event)
    {
        if ( event.getNewSelection().getContext().equals("Process") )
        {
            Registry appRegistry = theApp.getRegistry();
            String labelText = appRegistry.getString("Process.ROOT");
            IMANComponent comp = (IMANComponent)event.getNewSelection().getComponent();
            if (comp != null)
            {
                labelText = new StringBuffer().append(labelText).append(" ").append(comp.toString()).toString();
            }

            theApp.getApplicationHeader().setSecondaryLabel(labelText);
            
        }
    }


    
    public InterfaceAIFComponent getOpenComponent()
    {
        return componentOpened;
    }
    
    /***************************************************************************
     * Appearance Group by Name
     * Description: This function implements the SelectComponentListener's 
     *              processSelectComponent function. It looks up the selected
     *              appearance group in the appearance tree table. In case the
     *              appearance group is not present in the appearance tree
     *              table, a message box is displayed.
     */
    public void processSelectComponent(SelectComponentEvent event)
    {
        // A result of 0 from the tree table's search means the group was not found; the search
        // runs only while an AV tree table is active, and otherwise the selection is silently
        // ignored.
        int found = 0;
        InterfaceCMEActivePanel activePanel = getSelectedComponent();
        
        if(activePanel != null && activePanel instanceof AVBrowser.ViewPane)
        {
            AVBrowser.ViewPane viewPane = (AVBrowser.ViewPane)activePanel;
            AbstractViewableTreeTable treeTable = viewPane.getViewableTreeTable();
            if(treeTable != null && treeTable instanceof AVTreeTable)
            {
                found = ((AVTreeTable)treeTable).findAppearanceInTreeTable((IMANComponent)event.getComponent());
                if(found == 0)
                {
                    MessageBox.post(theApp.getRegistry().getString("groupNotFound.NAME"),
                                    theApp.getRegistry().getString("searchFailed.NAME"),
                                    MessageBox.INFORMATION);
                }
            }            
        }
    }

    /**
     * Set the "current" cc
     */
    public void setCurrentCC(IMANComponentCCObject currentCC)
    {
        // The save-CC menu item is enabled only while a current context is set. Off the event
        // thread, with the toolbar showing, the change is passed to invokeLater. Otherwise it is
        // applied directly, including off the event thread when the toolbar is hidden.
        currentCCObject = currentCC;
        JMenuItem appMenuBar =
            (((AbstractCMEApplicationMenuBar)theApp.getApplicationMenuBar()).findMPPMenuItem("saveCCAction"));
        if (appMenuBar != null)
        {
            if (!SwingUtilities.isEventDispatchThread() && theApp.getApplicationToolBar().isShowing())
            {
                final JMenuItem fItem = appMenuBar;
                final boolean enableIt = currentCCObject != null;
                SwingUtilities.invokeLater(new Runnable() 
                {
                    public void run()
                    {
                        fItem.setEnabled(enableIt);
                    }
                });
            }
            else
            {
                appMenuBar.setEnabled(currentCCObject != null);
            }
        }
    }
    
    /**
     * @return current cc
     */
    public IMANComponentCCObject getCurrentCC()
    {
        return currentCCObject;
    }


    /**
     * Deselection happens before the second structure panel is hidden, and selection after it is
     * shown, so the selected flag never points at a hidden panel.
     */
    public void setSecondStructurePanelStatus(boolean status)
    {
        if (!status)
        {
            setSecondStructureSelected(false);
        }
        mainPane.setSecondStructurePanelStatus(status);
        if (status)
        {
            setSecondStructureSelected(true);
        }
    }


    public boolean getSecondStructurePanelStatus()
    {
        return mainPane.getSecondStructurePanelStatus();
    }

    public void setSecondStructureSelected(boolean selected)
    {
        // After the main pane is updated, the controller is told the selected panel's context key
        // so it can refresh that context.
        mainPane.setSecondStructureSelected(selected);
        AbstractMainPanel mainPanel = (AbstractMainPanel)mainPane.getSelectedComponent();
        rootController.updateSecondStructureSelected(mainPanel.getPanelContextKey());
    }

    public void setSecondStructureData(String panelContext, boolean visible)
    {
        mainPane.setSecondStructureData(panelContext, visible);
    }


    public boolean getSecondStructureSelected(String panelContext)
    {
        return mainPane.getSecondStructureSelected(panelContext);
    }

    public InterfaceTabController getAssemblyViewTabController()
    {
        return mainPane.getAssemblyViewTabController();
    }

    public InterfaceTabController getAssemblyViewTabController(String panelContext)
    {
        return mainPane.getAssemblyViewTabController(panelContext);
    }

    /**
     * Returns null when the selected tab is not an MPP structure main panel, for example while
     * nothing is selected.
     */
    public MPPStructureMainPanel getCurrentMainPanel()
    {
        Component mainPanel = mainPane.getSelectedComponent();
        if (mainPanel instanceof MPPStructureMainPanel)
        {
            return (MPPStructureMainPanel)mainPanel;
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Removes the root node from the base window's BOM Tree Table
     */
    public void cleanUpBOMTreeTable(AVBrowser browser)
    {
        // The root node is identified by the BOM line of the tree's current root node.
        BOMTreeTable treeTable = browser.getBaseBOMTreeTable();
        treeTable.removeRootNode(treeTable.getRootBOMLineNode().getBOMLine());
    }

    public MPPApplication getApplication()
    {
        return theApp;
    }
    
    /**
     * Splits a start point into item and revision by dropping everything up to and including the
     * first '/', then splitting the rest at the next '/'. For example "db/P100/A" becomes item
     * "P100" and revision "A". Without a second '/', the substring call throws, and the exception
     * reaches createOpenWindow's handler.
     */
    private int findInputType(String theStartPoint)
    {
        int inputContext = 0;
        
        int slashIndex = theStartPoint.indexOf('/') + 1;
        theStartPoint = theStartPoint.substring(slashIndex);
                
        slashIndex = theStartPoint.indexOf('/');
        String itemName = theStartPoint.substring(0, slashIndex);
        String revName = theStartPoint.substring(slashIndex + 1);
        
        IMANComponentItemRevision theRev = null;
        
        try
        {
            // Lookup failures are swallowed, leaving theRev null and the result 0.
            IMANComponentItemRevisionType theRevType = (IMANComponentItemRevisionType)session.getTypeComponent("ItemRevision");
            theRev = theRevType.findRevision(itemName, revName);
        }
        catch(Exception e)
        {
            
        }
        
        if(theRev != null)
        {
            // Process and operation revisions map to 1, work area revisions to 2, and anything
            // else, including a revision that was not found, to 0.
            if(theRev instanceof IMANComponentMEProcessRevision ||
               theRev instanceof IMANComponentMEOPRevision)             
            {
                inputContext = 1;
            }
            else if(theRev instanceof IMANComponentMEWorkareaRevision)
            {
                inputContext = 2;
            }
        }
        
        return inputContext;
    }
    
    public void loadAllBOMs()
    {
        mainPane.loadAllBOMs();
    }

    public MainTabbedPane getMainTabbedPane()
    {
        return mainPane;
    }
}
