/*
 * Shows an engineering change revision as a tree on the left and, on the right, a set of tabs that
 * follow the tree selection: properties table, browse viewer, affected items, process viewer, an
 * optional structure view and effectivity. Opening goes through queued session operations.
 * InitializeAppOperation loads the most-recently-used list and queues OpenSessionOperation, which
 * resolves a task or item to a revision and calls setRoot. setRoot rebuilds the tree, stores the
 * root in a static field and adds the root to the MRU list, and EventHandler then feeds the first
 * selected node to the tabs. Session change events are re-queued to refresh the perform-action
 * dialog and the task pseudo-folder, and close saves the selected tab index in a cookie that
 * createUI reads back.
 */
package com.velnerix.iman.ecmanagement;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.ExpansionRule;
import com.velnerix.iman.common.IMANInformationCenter;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.MRUButton;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.common.openbyname.OpenByNameButton;
import com.velnerix.iman.ecmanagement.common.ECMIconColorLegendPopUp;
import com.velnerix.iman.kernel.IMANAttachmentScope;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentContextList;
import com.velnerix.iman.kernel.IMANComponentEngineeringChange;
import com.velnerix.iman.kernel.IMANComponentEngineeringChangeType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.iman.kernel.IMANComponentReleaseStatus;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentViewTypeType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.util.Cookie;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.Utilities;
import com.velnerix.util.iButton;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The session delivers component change events through processComponentEvents, and closeSignaled
 * undoes the listener registrations made in createUI.
 */
public class ECMViewer extends javax.swing.JPanel
                        implements InterfaceSignalOnClose, InterfaceAIFComponentEventListener
{
    private SplitPane horizontalSplitPane;
    private JPanel viewerPanel;
    
    public IMANTree ECMTree;

    /**
     * Shared by every instance and read through getRoot. Only setRoot assigns it, and a null
     * argument to setRoot returns before the assignment, so the previous root stays.
     */
    private static IMANComponent root = null;
    /**
     * Set by the tree selection handler to the first selected component and read through
     * getCurrentSelection. It is never reset to null here.
     */
    private static IMANComponent currComp = null;

    protected IMANViewerPanel processPanel;
    private JPanel ECTreePanel;
    private JScrollPane ECTreeScrollPane;

    private IMANInformationCenter infoCenter;

    protected AbstractAIFUIApplication theApp;
    protected Registry registry;
    /**
     * Static and reassigned by each constructor. detachListener, attachListener and
     * processComponentEvents all use this field, not the session held by theApp.
     */
    public static IMANSession session;
    private IMANViewerPanel viewComp;
    
    public JButton saveButton;
    public JButton cancelButton;
    
    private IMANTable ECMPropertyTable;
    
    private JLabel tableLabelPart1, tableLabelPart2;
   
    /**
     * One handler instance serves as tree selection, tree mouse, table list selection and table
     * mouse listener. valueChanged takes it off the table selection model and puts it back by this
     * reference.
     */
    private EventHandler eventHandler;
    private ECMAffectedItems affectedPanel;
    
    private ECMStructureView ecmPseApp;
    private ECPSETree pseTree;
    
    private EffectivityPanel effectivityPanel;

    public static final String COLUMN_SHOWN_KEY = "NavigatorColumnShown";
    public static final String COLUMN_SHOWN_WIDTH_KEY = "NavigatorColumnWidths";

    private MRUButton mruButton;

    private JTextField findInDisplayText;
    /**
     * Set only by InitializeAppOperation when it opens the latest MRU entry. The next setRoot then
     * skips inserting into the MRU list and resets the flag to false.
     */
    private boolean isLoadedFromMru = false;
    /**
     * Starts true because createUI registers this viewer with the session. detachListener and
     * attachListener flip it so that neither call registers or removes the viewer twice.
     */
    private boolean listenersAttached = true;
    /**
     * The task seen in the last handled change event. processComponentEventsRequest uses it to
     * skip repeated events for an unfinished task.
     */
    private IMANComponentTask aTaskCmp = null;
    /**
     * A cached copy of the root's tasks_to_perform task. It is filled lazily and cleared once that
     * task reaches a completed, approved, rejected or no-decision state.
     */
    private IMANComponentTask fldTaskCmp = null;
    
    private JTabbedPane tabbedPane;
    /**
     * Read from the EngineeringChange type in createUI. When it is false, ecmPseApp and pseTree
     * stay null and no structure tab is added, so the effectivity tab moves up to index 4.
     */
    protected boolean bomChangeTrackingEnabled;
    
    protected ECMPerformActionDialog performDialog = null;

    /**
     * The process name of the task last opened in the perform dialog. getSelectedTaskComponent
     * matches the root's tasks against it when a task change event arrives.
     */
    protected String selectedProcName = null;
    
    private ECMViewerApplicationToolBar toolbar;
    
    // System monitoring variables
    private int trans_id = 49;
    /**
     * Stays false unless the monitor service reports the transaction enabled. Only then does
     * OpenSessionOperation fill SMInfo and call stop.
     */
    private boolean SMenabled = false;
    /**
     * Default instances that the constructor replaces with the session's service and the started
     * info. If that lookup throws, these defaults remain and monitoring stays off.
     */
    private SystemMonitorInfo SMInfo = new SystemMonitorInfo(); 
    private IMANSystemMonitorService SMService = new IMANSystemMonitorService();
    
    /**
     * theApp and registry must be assigned before createUI, which reads both. The toolbar is
     * fetched after the UI is built because the perform-action listener attached to its button
     * calls into the tree and the task lookups.
     */
    public ECMViewer(AbstractAIFUIApplication app)
    {
        super(new BorderLayout());

        theApp = app;

        session = (IMANSession) app.getSession();
        
        // start is called once here, only when the service reports the transaction enabled. Any
        // failure in the lookup leaves SMenabled false, so OpenSessionOperation never calls stop.
        try {
        	SMService = session.getIMANSystemMonitorService();
        	SMenabled = SMService.is_enabled(trans_id);
        	if (SMenabled) {
        		SMInfo = SMService.start(trans_id);
        	}
        }
        catch (Exception e) {
        	//just continue with SMenabled = false;
        }

        // Must precede createUI, which reads every label, icon and font from this registry.
        registry = Registry.getRegistry(this);
        infoCenter = new IMANInformationCenter(app);
        add(createUI(), BorderLayout.CENTER);
        
        // toolbar is always null at this point because fields start unset. The tab change listener
        // repeats the same lazy lookup.
        if (toolbar == null) {
        	toolbar = (ECMViewerApplicationToolBar) app.getApplicationToolBar();
        }           
              
        // Chooses the task to act on as follows: the first selected tree node if it is a task,
        // otherwise the single task related to the root through tasks_to_perform. It closes any
        // showing perform dialog and opens a new non-modal one, so at most one dialog is visible.
        toolbar.getPerformActionButton().addActionListener(new ActionListener(){
            public void actionPerformed (ActionEvent ae){
                IMANComponentTask selectedTask = null;
                theApp.getDesktop().setCursor(new Cursor(Cursor.WAIT_CURSOR));
                AIFComponentContext [] comp = ECMTree.getSelectedContexts();
                if (comp != null && comp.length >= 1 &&
                	comp[0].getComponent() instanceof IMANComponentTask) {
			        IMANComponentTask aTaskCmp = (IMANComponentTask)comp[0].getComponent();
			        selectedTask = aTaskCmp;
                }
                
                if ( selectedTask == null ) {
                	selectedTask =  (IMANComponentTask)getTaskComponent();
                }
                
                if (performDialog != null && performDialog.isShowing() ) {
                	performDialog.disposeDialog();
                }

                if (selectedTask != null) { 
                    try {
                        // If the process lookup throws, selectedProcName keeps its previous value
                        // and the dialog still opens for the chosen task.
                        selectedProcName = selectedTask.getProcess().getName();                    
                    }
                    catch ( Exception e) {
                        e.printStackTrace();
                    }                
                    performDialog = new ECMPerformActionDialog( theApp.getDesktop(), selectedTask );
                    performDialog.setModal( false );
                    performDialog.show();                                         
                } 
                else {
                    // With neither a selected task nor a root task, a modal information box is
                    // shown instead of the dialog.
                    MessageBox msgBx = new MessageBox( theApp.getDesktop(), registry.getString("noTaskAvailable.MSG"),
                            registry.getString("noTaskAvailable.TITLE"), MessageBox.INFORMATION);
                    msgBx.setModal( true );
                    msgBx.show();                            
                }                
                theApp.getDesktop().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));                               
            }
        });
    }

    /**
     * Pressing Enter in the field and clicking the button both run processFindInDisplay on the
     * field text. The MRU button is created here, so initializeApplication, setRoot and the queued
     * operations depend on createUI having run.
     */
    public JPanel createCommandsBar() {
        JPanel cmdsBar = new JPanel();
        cmdsBar.setLayout(new HorizontalLayout(2));
        cmdsBar.setBorder(BorderFactory.createLoweredBevelBorder());
        findInDisplayText = new JTextField(10);
        findInDisplayText.addActionListener(new ActionListener() {             
        	public void actionPerformed(ActionEvent e) {
        		processFindInDisplay(findInDisplayText.getText());
        	}
        });
        JButton findInDisplay = new JButton(registry.getImageIcon("findInDisplay.ICON"));
        findInDisplay.setMargin(new Insets(0, 0, 0, 0));
        findInDisplay.setFocusPainted(false);
        findInDisplay.setToolTipText(registry.getString("findInDisplay"));
        findInDisplay.addActionListener(new ActionListener() {             
        	public void actionPerformed(ActionEvent e) {
        		processFindInDisplay(findInDisplayText.getText());
        	}
        });
        String [] props = {"object_name", "item_id"};
        OpenByNameButton openByNameBtn = new OpenByNameButton(theApp, "Item", props);
        mruButton = new MRUButton(theApp);
        mruButton.setSuggestedVerticalAlignment(SwingConstants.TOP);
        ECMIconColorLegendPopUp cicl = new ECMIconColorLegendPopUp(session); 
        cmdsBar.add("right.nobind", cicl);
        cmdsBar.add("right.nobind", mruButton);
        cmdsBar.add("right.nobind", openByNameBtn);
        cmdsBar.add("right.nobind", findInDisplay);
        cmdsBar.add("unbound.nobind", findInDisplayText);
        return cmdsBar;
    }
    
    /**
     * Depends on mruButton, which createCommandsBar creates during construction.
     */
    public void initializeApplication() {
    	mruButton.loadMRUEntries();
    }    
    
    /**
     * Registers the tree, the property table and this viewer with the session, and closeSignaled
     * removes all three. The order of addTab calls fixes the tab indices that the change listener
     * tests: 0 properties, 1 browse, 2 referencers, 3 process, then structure and effectivity.
     */
    public JPanel createUI()
    {

        eventHandler = new EventHandler();
        setMinimumSize(new Dimension(0,0));
        setDoubleBuffered(true);
        viewerPanel = new JPanel(new BorderLayout());
        viewerPanel.setMinimumSize(new Dimension(0,0));

        // This local variable hides the static session field but refers to the session of the same
        // application.
        IMANSession session = (IMANSession)theApp.getSession();

        ECMTree = new IMANTree(session, true, true);
		ECMTree.setInboxTreeOnly(true);        
        ECMTree.setRootVisible(false);
		if (session != null) {
			session.addAIFComponentEventListener(ECMTree);
		}
		ECMTree.addTreeSelectionListener(eventHandler);
		ECMTree.addMouseListener(eventHandler);
		
		// Tree nodes get extra icons taken from the release_status_list and process_stage_list
		// properties.
		ECMTree.registerSecondaryIconProperty("release_status_list");
		ECMTree.registerThirdIconProperty("process_stage_list");
		
		session.addAIFComponentEventListener(this);

        ECTreeScrollPane = new JScrollPane(ECMTree);
        ECTreeScrollPane.setMinimumSize(new Dimension(0,0));
        ECTreePanel = new JPanel(new BorderLayout());
        ECTreePanel.setMinimumSize(new Dimension(0,0));
        ECTreePanel.add(ECTreeScrollPane, BorderLayout.CENTER);

        processPanel = new IMANViewerPanel();

        // The table stores its shown columns and their widths under these two preference keys.
        ECMPropertyTable = new IMANTable(session, COLUMN_SHOWN_KEY, COLUMN_SHOWN_WIDTH_KEY);
		if (session != null) {
			session.addAIFComponentEventListener(ECMPropertyTable);
		}
        // Table selections reach EventHandler.valueChanged(ListSelectionEvent), which does
        // nothing; the listener registration exists so valueChanged(TreeSelectionEvent) can detach
        // and reattach it.
        ECMPropertyTable.getSelectionModel().addListSelectionListener(eventHandler);
        ECMPropertyTable.addMouseListener(eventHandler);
        viewComp = new IMANViewerPanel((AbstractIMANApplication)theApp);
        
        // If either type lookup throws, infoTypeType may stay null and bomChangeTrackingEnabled
        // keeps false, so the structure view is never built.
        IMANComponentViewTypeType infoTypeType = null;
		try {
        	infoTypeType = (IMANComponentViewTypeType) session.getTypeComponent("PSViewType");
        	bomChangeTrackingEnabled = ((IMANComponentEngineeringChangeType)(session.getTypeComponent("EngineeringChange"))).bomChangeTrackingEnabled();
        } catch (IMANException ime) {
        	// Just ignore
        }
        if(bomChangeTrackingEnabled) {
            ecmPseApp = new ECMStructureView(infoTypeType, session, theApp);
            pseTree = ecmPseApp.getTree();
        }
        affectedPanel = new ECMAffectedItems(theApp, null);

        tabbedPane = new JTabbedPane(JTabbedPane.TOP);
        tabbedPane.setMinimumSize(new Dimension(0,0));

              
        JPanel tablePanel = new JPanel(new HorizontalLayout(15,5,2,2,2));
        tablePanel.setBorder(BorderFactory.createLoweredBevelBorder());
        tableLabelPart1 = new JLabel(registry.getString("tableLabel"));
        tableLabelPart2 = new JLabel();
        tablePanel.add("left",tableLabelPart1);
       	tablePanel.add("left",tableLabelPart2);

        // The properties tab shows the table's threshold manager panel, with the label strip set
        // by the selection handler placed at its top.
        JPanel propTabPanel = ECMPropertyTable.getThreshHoldManagerPanel();
     	propTabPanel.add(BorderLayout.NORTH,tablePanel);       

        tabbedPane.addTab(registry.getString("propertiesTab"), registry.getImageIcon("propertiesTab.ICON"),
        		propTabPanel, registry.getString("propertiesTab.TIP"));
        tabbedPane.addTab(registry.getString("browseTab"), registry.getImageIcon("browseTab.ICON"),	viewComp, registry.getString("browseTab.TIP"));
        tabbedPane.addTab(registry.getString("referencersTab"), registry.getImageIcon("referencersTab.ICON"), affectedPanel, registry.getString("referencersTab.TIP"));
        tabbedPane.addTab(registry.getString("panelProcTab.TITLE"), registry.getImageIcon("panelProcTab.ICON"), processPanel, registry.getString("panelProc.TIP"));
        
        if(bomChangeTrackingEnabled) {
            tabbedPane.addTab(registry.getString("structureTab.TITLE"), registry.getImageIcon("structureTab.ICON"), ecmPseApp, registry.getString("structureTab.TIP"));
        }
         
		// Stays null outside version 7 mode. Every later use checks for null before calling
		// setComponent.
		effectivityPanel = null;
		// The effectivity panel is only available in version 7 mode;
		// otherwise a message label is shown on the tab instead
		boolean isVersion7Mode = false;
		try {
			isVersion7Mode = session.isInV7Mode();
		} catch (IMANException ime) {
		}
		// The effectivity tab is added in both branches, so the tab count is 5 without the
		// structure view and 6 with it.
		if(isVersion7Mode) {
			effectivityPanel = new EffectivityPanel((AbstractIMANApplication)theApp, ECMTree, (IMANComponentReleaseStatus[])null);
			tabbedPane.addTab(registry.getString("effectivityTab.TITLE"), registry.getImageIcon("effectivityTab.ICON"), effectivityPanel, registry.getString("effectivityTab.TIP"));
		} else {
	        JPanel pnlNoveeffec = new JPanel();
	        String message = registry.getString("noeffec.MESSAGE");
	        Font fontwithMessage = Utilities.validateFont(registry.getString("displayNoEffectFont.NAME","Times New Roman"),Font.PLAIN,registry.getInt("displayNoEffectFont.SIZE",15), message );
	        JLabel pnllabeleffec = new JLabel(message, registry.getImageIcon("noeffec.ICON"),
	                                SwingConstants.CENTER);
	        pnllabeleffec.setHorizontalTextPosition(SwingConstants.CENTER);
	        pnllabeleffec.setVerticalTextPosition(SwingConstants.BOTTOM);
            if(fontwithMessage!=null)
            {
                pnllabeleffec.setFont(fontwithMessage);
            }
            pnllabeleffec.setForeground(Color.black);
	        pnlNoveeffec.add(BorderLayout.CENTER,pnllabeleffec);		
			tabbedPane.addTab(registry.getString("effectivityTab.TITLE"), registry.getImageIcon("effectivityTab.ICON"), pnlNoveeffec, registry.getString("effectivityTab.TIP"));
		}
		
		// Restores the tab that close saved under the key "selectedtab" in the "ecmviewer" cookie.
		// A missing cookie or an unparsable value gives 0.
		int selectedTabIndex;
		try {
	    	String tabstring;
	    	Cookie ecmCookie = Cookie.getCookie("ecmviewer", true);
	    	tabstring = ecmCookie.getString("selectedtab");
	    	ecmCookie.close();
	    	selectedTabIndex = Integer.parseInt(tabstring);
		} catch (Exception exp) {
			selectedTabIndex = 0;
		}
		// This guards a saved index that no longer fits. For example, index 5 saved with six tabs
		// and restored with BOM tracking off gives only five tabs, so 5 >= 5 falls back to 0.
		if(selectedTabIndex >= tabbedPane.getTabCount()) {
			selectedTabIndex = 0;
		}
        // Selected before the change listener is attached, so restoring a tab does not run the
        // listener.
        tabbedPane.setSelectedIndex(selectedTabIndex);
        
	tabbedPane.addChangeListener(new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			JTabbedPane sourceTabbedPane = (JTabbedPane) e.getSource();
			int index = sourceTabbedPane.getSelectedIndex();
			
			// Index 3 is the process tab; it is made visible and given its native peer when
			// chosen.
			if(index==3){
				processPanel.setVisible(true);
				processPanel.addNotify();
			}  
			
			if (toolbar == null) {
	        	toolbar = (ECMViewerApplicationToolBar) theApp.getApplicationToolBar();
	        }           
			
			iButton bomChgDetailsBt = toolbar.getBomChangeDetailsButton();
			// Any tab other than index 4 disables the BOM change details button, and this listener
			// never enables it. With BOM tracking off, index 4 is the effectivity tab.
			if (index != 4) {
				// no detail will be available
				bomChgDetailsBt.setEnabled(false);
			}
		}
	});
	
        // The left side holds the tree above the commands bar. The right side holds the tabs above
        // the information center, with the divider placed at a quarter of the width.
        horizontalSplitPane = new SplitPane(0);
        horizontalSplitPane.setMinimumSize(new Dimension(0,0));
        horizontalSplitPane.setDividerLocation(0.25);

        JPanel treePanel = new JPanel(new BorderLayout());
        treePanel.add(BorderLayout.CENTER, ECTreePanel);
        treePanel.add(BorderLayout.SOUTH, createCommandsBar());
        horizontalSplitPane.setLeftComponent(treePanel);
        JPanel rightPane = new JPanel(new BorderLayout());
        rightPane.add(BorderLayout.CENTER, tabbedPane);
        rightPane.add(BorderLayout.SOUTH, infoCenter);
        horizontalSplitPane.setRightComponent(rightPane);

        viewerPanel.add(horizontalSplitPane, BorderLayout.CENTER);

        return viewerPanel;

    }

    /**
     * Called by the session with a batch of component events. The batch is handed to
     * processComponentEventsRequest inside a queued session operation instead of being handled on
     * the calling thread.
     */
    public void processComponentEvents(AIFComponentEvent[] localComponentEvents) {
    	session.queueOperation(new AbstractAIFOperation("Refreshing Task") {
			public void executeOperation() throws Exception {
				processComponentEventsRequest(localComponentEvents);
			}
    	});
    }

    /**
     * Walks the batch once. It refreshes effectivity for a changed released revision, retargets or
     * closes the perform dialog, and refreshes the root's task pseudo-folder when its task has
     * finished. The viewer is reattached as a session listener after the loop, even when an
     * exception was shown.
     */
    public void processComponentEventsRequest(AIFComponentEvent[] localComponentEvents) {
    	Registry reg = Registry.getRegistry(this);
    	try {
			Object origComponent = null;
	        IMANComponentItemRevision releasedComponent = null;
	        
	        // If the selected component is a released revision, remember it
	    	AIFComponentContext[] contexts = ECMTree.getSelectedContexts();
	    	if(contexts != null && contexts.length > 0 && contexts[0].getComponent() instanceof IMANComponentItemRevision) {
				IMANComponent[] releaseStatusList = ((IMANComponent)contexts[0].getComponent()).getIMANProperty("release_status_list").getReferenceValueArray();
				if(releaseStatusList != null && releaseStatusList.length > 0) {
					releasedComponent = (IMANComponentItemRevision)contexts[0].getComponent();
				}
	    	}

			boolean isdiagupdated = false;
    		// Only change events are handled; every other event kind in the batch is skipped.
    		for(int idx = 0; localComponentEvents != null && idx < localComponentEvents.length; idx++) {
				if (!(localComponentEvents[idx] instanceof AIFComponentChangeEvent)) {
					continue;
				}
				InterfaceAIFComponent updatedComponent = null;
				updatedComponent = localComponentEvents[idx].getComponent();

				//refresh the effectivity panel if it exists and the updated comp. is the released item.
				if(releasedComponent != null && updatedComponent != null){
					if(updatedComponent instanceof IMANComponentItemRevision){ 
						if(updatedComponent.equals(releasedComponent) ){ //if the released business object is updated then refresh the panel
							if (effectivityPanel != null) {					
								effectivityPanel.setComponent(releasedComponent);							
							}							
						}						
					}
				}
				
				// The dialog is updated at most once per batch through isdiagupdated. It switches
				// to the root task whose process name matches selectedProcName, or it is closed
				// and dropped when no task matches.
				if ((updatedComponent != null) && (updatedComponent instanceof IMANComponentTask)) {
					if (performDialog != null && performDialog.isShowing() && !isdiagupdated) {
						IMANComponentTask selTask = getSelectedTaskComponent();
						if (selTask != null) {
							performDialog.setTask(selTask);
						}
						else {
							performDialog.disposeDialog();
							performDialog = null;
						}
						isdiagupdated = true;
					}	
					
					// Skips an event for the same task as the last one, compared by display text,
					// while that earlier task is not completed. A completed or different task
					// falls through and is processed.
					if ((aTaskCmp != null) && (updatedComponent.toString().equals(aTaskCmp.toString())) && 
							(!aTaskCmp.getTaskState().equals(reg.getString("taskCompleted")))) {
						continue;
					}
					else {
						// Records the task and lazily caches the root's tasks_to_perform task.
						// Only a revision root has its task relation inspected.
						aTaskCmp=(IMANComponentTask)updatedComponent;
						if (fldTaskCmp == null)
							fldTaskCmp = (IMANComponentTask)getTaskComponent();
						if((root != null)&& (aTaskCmp !=null) && (root instanceof IMANComponentItemRevision )) {
							
							boolean torefresh = false;
							IMANComponent[] relCmps = null;

							IMANComponentContextList relList = root.getChildrenList("tasks_to_perform");

							if (relList != null)
								relCmps  = relList.toIMANComponentArray();
							for (int i=0; ((relCmps != null)&&(i<relCmps.length)); i++) {
								if((relCmps[i] instanceof IMANComponentPseudoFolder)) {
									// The viewer detaches itself before refreshing so that events
									// caused by the refresh are not handled again during this
									// pass. attachListener after the loop restores it.
									detachListener();
									
									// The four finished states are compared against registry
									// strings, so any other state leaves the folder untouched and
									// the loop continues.
									if ((fldTaskCmp != null) && 
										(fldTaskCmp.getTaskState().equals(reg.getString("taskCompleted")) || 
										fldTaskCmp.getTaskState().equals(reg.getString("taskApproved")) || 
										fldTaskCmp.getTaskState().equals(reg.getString("taskRejected")) || 
										fldTaskCmp.getTaskState().equals(reg.getString("taskNoDecision")))){
										((IMANComponentPseudoFolder)relCmps[i]).refresh();
										IMANComponent cmp=null;
										IMANComponent[] taskcmp = null;
										// When the root has no tasks left, the folder's display
										// text is used to find and select it in the tree.
										taskcmp = root.getRelatedComponents("tasks_to_perform");
	
										if((taskcmp==null)||(taskcmp.length<=0 ))
											 processFindInDisplay(((IMANComponentPseudoFolder)relCmps[i]).toString());
										
										// Both cached tasks are cleared so that the next event
										// picks up the next task. The break leaves the folder
										// loop, and torefresh then leaves the event loop.
										torefresh = true;
										fldTaskCmp = null;
										aTaskCmp = null; //just to make sure it gets the next task
										break; 
									}
								}
							}
							if (torefresh)
								break;
						}
					}
				}    		
    		}		        	      
		}
		catch(Exception e) {
			new MessageBox(e).setVisible(true);
		}
		attachListener();
    }


    /**
     * Returns the root's single tasks_to_perform component when it is a task. It returns null for
     * no root or a non-task, and also after showing any exception in a message box.
     */
    private IMANComponent getTaskComponent() {
		try {
			if (root == null)
				return null;
			IMANComponent ccmp = null;
			ccmp = root.getRelatedComponent("tasks_to_perform");
			if (ccmp != null && (ccmp instanceof IMANComponentTask)) 
				return ccmp;				
			else
				return null;
			}
		catch(Exception e) {
			new MessageBox(e).setVisible(true);
		}
		return null;
    }

    /**
     * Returns the first root task whose process name equals selectedProcName, or null. Any
     * exception is shown in a message box and then null is returned.
     */
    private IMANComponentTask getSelectedTaskComponent() {
		try {
			if (root == null)
				return null;
			IMANComponent[] taskcmp = null;
			taskcmp = root.getRelatedComponents("tasks_to_perform");
			for(int index=0 ; index<taskcmp.length;index++)
			{
				if((taskcmp[index] != null) && (taskcmp[index] instanceof IMANComponentTask) && 
						((IMANComponentTask)taskcmp[index]).getProcess().getName().compareTo(selectedProcName) == 0)
					return (IMANComponentTask)taskcmp[index];
			}
			return null;
		}
		catch(Exception e) {
			new MessageBox(e).setVisible(true);
		}
		return null;

    }
    
	/**
	 * The flag keeps these calls paired, so repeated attaches or detaches change the session
	 * registration only once.
	 */
	protected void attachListener() {
		if (!listenersAttached) {
			session.addAIFComponentEventListener(this);
			listenersAttached=true;
		}
	}
	
	protected void detachListener() {
		if (listenersAttached) {
			session.removeAIFComponentEventListener(this);
			listenersAttached = false;
		}
	}

    /**
     * Finds the node matching the text and expands its parent if it is collapsed. It then builds
     * the path through the tree model, scrolls to it and selects it, which fires the tree
     * selection handler and updates the tabs. No match shows a modal information box.
     */
    private void processFindInDisplay(String criteria) {
    	TreeNode node = ECMTree.findNode(criteria);
    	if(node != null) {
    		//select the node
    		DefaultTreeModel treeModel = (DefaultTreeModel) ECMTree.getModel();
    		AIFTreeNode pnode = (AIFTreeNode) node.getParent();
    		if(pnode != null) {
	    		TreePath pTreePath = pnode.getTreePath();
	    		if(ECMTree.isCollapsed(pTreePath)) {
	    			ECMTree.expandPath(pTreePath);
	    		}
    		}
            TreeNode[] nodes = treeModel.getPathToRoot(node);
	        TreePath treePath = new TreePath(nodes);
	        ECMTree.scrollPathToVisible(treePath);
            ECMTree.setSelectionPath(treePath);
    	} else {
    		String messageTitle = registry.getString("findInDisplay.NodeNotFound.TITLE");
    		String message = registry.getString("findInDisplay.NodeNotFound.MESSAGE");
    		MessageBox messageBox = new MessageBox(message, messageTitle, MessageBox.INFORMATION);
    		messageBox.setModal(true);
    		messageBox.setVisible(true);
    	}
    }

    /**
     * Asks the affected, process and browse panels in that order, taking the first non-null result
     * from a visible panel. If none answers, it falls back to the tree selection. The tabbed pane
     * keeps only the selected tab's component visible, so this normally follows the current tab.
     */
    public AIFComponentContext[] getTargetContexts() {
        AIFComponentContext[] targets = null;
        if( affectedPanel.isVisible() ) {
        	targets = affectedPanel.getTargetContexts();
        }
        if( targets == null && processPanel.isVisible() ) {
        	targets = processPanel.getTargetContexts();
        }
        if( targets == null && viewComp.isVisible() ) {
        	targets = viewComp.getTargetContexts();
        }
        if( targets == null ) {
            targets = ECMTree.getSelectedContexts();
        }
        return targets;
    }
    
    /**
     * Saves the selected tab index for createUI to restore. A failure is ignored, and the cookie
     * then keeps whatever it held before.
     */
    public void close(){
    	try{
	    	Cookie ecmCookie = Cookie.getCookie("ecmviewer", true);
	    	ecmCookie.setString( "selectedtab", Integer.toString(tabbedPane.getSelectedIndex()) );
	    	ecmCookie.close();
    	} catch (Exception exp) {
    		
    	}
    }
    
    /**
     * A null component is allowed: InitializeAppOperation then opens the latest MRU entry. A
     * component that is not an IMANComponent fails the cast, and the error is shown in a message
     * box.
     */
    public void startInitializeOperation(InterfaceAIFComponent aObject) {
    	Registry reg = Registry.getRegistry(this);
        try {
            AbstractAIFSession sess = theApp.getSession();
            sess.queueOperation(new InitializeAppOperation((IMANComponent)aObject));
        } 
        catch(Exception e) {
			new MessageBox(theApp.getDesktop(), e.toString(), reg.getString("exception"), MessageBox.ERROR).setVisible(true);
        }
    }
    

    /**
     * Unregisters the tree, the property table and this viewer that createUI registered with the
     * session.
     */
    public void closeSignaled()
    {
        IMANSession session = (IMANSession)theApp.getSession();
        if (session != null) {
            session.removeAIFComponentEventListener(ECMTree);
            session.removeAIFComponentEventListener(ECMPropertyTable);
            session.removeAIFComponentEventListener(this);
            // Marks the viewer detached so that a later attachListener call would register it
            // again.
            listenersAttached = false;
         }
    }

    /**
     * Reloads the tree model and points the property table at the component of the current root
     * node.
     */
    public void refresh()
    {
        ((DefaultTreeModel)ECMTree.getModel()).reload();
        IMANTreeNode ecnode =(IMANTreeNode)ECMTree.getRootNode();
        ECMPropertyTable.setRoot((IMANComponent)ecnode.getComponent());
    }

    /**
     * Falls back to the application that contains this panel when none was given at construction.
     */
    public AbstractAIFUIApplication getApplication()
    {
        if (theApp != null)
            return theApp;

        return AbstractAIFUIApplication.getCurrentApplication(this);
    }

    /**
     * Replaces everything in the process panel with a message label. setComponent(null) runs first
     * so the panel drops its previous process.
     */
    public void clearProcessViewer() {
        processPanel.setComponent(null);
        processPanel.removeAll();
        String message = registry.getString("noprocess.MESSAGE");
        // If validation returns null, the label keeps its default font.
        Font fontwithMessage = Utilities.validateFont(registry.getString("displayNoProcessFont.NAME","Times New Roman"),Font.PLAIN,registry.getInt("displayNoProcessFont.SIZE",15), message );
        JLabel pnllabelproceff = new JLabel(message, registry.getImageIcon("noprocess.ICON"), SwingConstants.LEFT);
        if(fontwithMessage!=null)
        {
            pnllabelproceff.setFont(fontwithMessage);
        }
        pnllabelproceff.setForeground(Color.black);
        processPanel.add(BorderLayout.CENTER,pnllabelproceff);
        
        processPanel.validate();
        processPanel.repaint();
    }

    /**
     * A null root only clears the process viewer and leaves the tree and root unchanged. Otherwise
     * this sets the expansion rule, resolves a task or item to a revision, updates the MRU list,
     * then installs the tree root and selects it.
     */
    public void setRoot(IMANComponent newRoot) {
        if (newRoot == null) {
			clearProcessViewer();
       		return;
       	}

        // Set the correct expansion rule.
	    ExpansionRule exprule = new ExpansionRule();
	    ExpansionRule l_exp_persep = null ;
	    try {	    	
	    	String[] sFolderNames = ((IMANComponentEngineeringChangeType)(session.getTypeComponent("EngineeringChange"))).getECFolderNames();
	    	Arrays.sort(sFolderNames);
	    	for (int j=0; j < sFolderNames.length; j++) {
		    	exprule.addRule("EngChange Revision", sFolderNames[j]);
	    	}
	    } catch (Exception exp) {
	    }
	    
	    exprule.addRule("EngChange Revision", "tasks_to_perform");
	    exprule.addRule("EngChange Revision", "tasks_to_review");
	    ECMTree.setExpansionRule(exprule);
        	
        // A process is opened through its first global attachment that is an "EngChange Revision".
        // If there is none, newRoot stays the task.
        if (newRoot instanceof IMANComponentTask) {//opened PROCESS
			IMANComponent[] attachments = null;
	 	    try {
				attachments = ((IMANComponentTask)newRoot).getAttachments(IMANAttachmentScope.GLOBAL, 1);
				for (int i = 0; i < attachments.length; i++) {
		            if( ( attachments[i] instanceof IMANComponentItemRevision) &&
	                        (attachments[i].getType().equals("EngChange Revision")) ) {
		                newRoot = attachments[i];
	                    break;
	                }
	            }
	        }
			catch (Exception exp) {
		    	Debug.printStackTrace( "exception", exp );
		    	new MessageBox(exp).setVisible(true);
		    }
		}
		else if (newRoot instanceof IMANComponentItem) {
			try {
				newRoot = ((IMANComponentItem)newRoot).getLatestItemRevision();
			}								
			catch (Exception e) { 
				Debug.printStackTrace("Wrong Input data", e);
				new MessageBox(e).setVisible(true);
			}
		}
        // A revision is added only when no MRU revision has the same item_id and item_revision_id.
        // For example, an entry 1000/A blocks reopening 1000/A but not 1000/B. A non-revision root
        // is always added.
        if(isLoadedFromMru==false){
		    mruButton.loadMRUEntries();
		    boolean addEntry = true;
			Vector tmpMruBtnItems = mruButton.getMRUList();
			// Find an entry with the same primary value
			// If it is there already,do not add
			for(int idx = 0; (tmpMruBtnItems != null) && (idx < tmpMruBtnItems.size()); idx++) {				
				 IMANComponentItemRevision itemRev=null;
				 IMANComponent cmp = (IMANComponent)tmpMruBtnItems.elementAt(idx);
				 try{
				 	if(cmp instanceof  IMANComponentItemRevision)
				 		itemRev = (IMANComponentItemRevision)cmp;
					if(itemRev!=null && newRoot instanceof IMANComponentItemRevision){
						String itemid = ((IMANComponentItemRevision)newRoot).getItem().getProperty("item_id");
						if ((itemRev!=null)&&((itemRev.getItem().getProperty("item_id")).equals(itemid))){
								if((itemRev.getProperty("item_revision_id")).equals(newRoot.getProperty("item_revision_id"))){
								addEntry = false;								
								break;
							}
						}
					}
				 }catch(IMANException  e ){
				 	//just insert
						
				 } 
		   	}		
			if (addEntry) {
				mruButton.insertMRUComponent(newRoot);
				mruButton.saveMRUEntries();
			}
        }
        else{
        	// component came from the MRU list; reset the flag
        	isLoadedFromMru=false;
        }

        // The root is shown and row 0 selected, which fires the tree selection handler.
        IMANTreeNode theNode = new IMANTreeNode(newRoot);
        ECMTree.setRoot(theNode);
        ECMTree.setRootVisible(true);
        // root is set before the selection below, because the handler passes getRoot() to the
        // structure tree.
        root = newRoot;
        //expand the root node
        TreePath treePathArray[] = new TreePath[1];
        treePathArray[0] = theNode.getTreePath();
        ECMTree.expand(treePathArray[0]);
        ECMTree.setSelectionInterval(0,0);

        setTableWithRoot(newRoot);
        affectedPanel.resetPanels();

	    // Affected items for a non-EC root are loaded from the root directly. EC revisions are
	    // left to the tree selection handler.
	    if(!( (root.getType()).toString()).equals("EngChange Revision"))
            affectedPanel.setTree(null, root);
        // Refreshes the revision's item; failures are ignored.
        if(((root instanceof IMANComponentItemRevision)==true))
        {
            try
            {
                ((IMANComponentItemRevision)root).getItem().refresh();
            } 
            catch(IMANException e)
            {
            }
        }
    }

    /**
     * Builds the header text as item id, revision id and EC type. For example, item 1000, revision
     * A and type X give " 1000/A ( X )". An IMANException is shown and gives an empty string.
     */
    public String getTitle(IMANComponent ecRevision) {
        try {
	    	String sECNum = null ;
	    	String sTypeDesc = null ;

	    	IMANComponentEngineeringChange ecobj = ((IMANComponentItemRevision)ecRevision).getECComponent();
	    	sECNum = ((IMANComponentItemRevision) ecRevision).getItem().getProperty("item_id") ;
	    	sTypeDesc = ecobj.getECType();
	    	return " "+ sECNum + "/" + ecRevision.getProperty("item_revision_id") +" ( " + sTypeDesc +" )" ;
        } 
        catch(IMANException e) {       	
            Debug.printStackTrace( "Set Text exception", e);
            new MessageBox(e).setVisible(true);
            return "" ;
        }
    }

    // Sets the application header and shows the component in the property table.
    private void setTableWithRoot(IMANComponent rootComponent) {
		// The header is set first, so an exception from the title also skips the table update. All
		// exceptions are ignored.
		try {
		    theApp.setHeaderName(registry.getString("TITLE_APP") + " " + getTitle(rootComponent));
		    ECMPropertyTable.setRoot(rootComponent);		    
		} 
		catch (Exception e){ 
	    }
    }

    public static IMANComponent getRoot()
    {
        return root;
    }

    public static IMANComponent getCurrentSelection()
    {
        return currComp;
    }
    
    /**
     * Queues the open as a session operation, with "opening" as its label, rather than running it
     * on the calling thread.
     */
    public void startECOpenOperation(IMANComponent typeCmp) {
    	Registry reg = Registry.getRegistry(this);
        try {
            AbstractAIFSession sess = theApp.getSession();
            sess.queueOperation(new OpenSessionOperation(sess, reg.getString("opening"), typeCmp));
        } 
        catch(Exception e) {
			new MessageBox(theApp.getDesktop(), e.toString(), reg.getString("exception"), MessageBox.ERROR).setVisible(true);
        }
    }
    
    private class OpenSessionOperation extends AbstractAIFOperation
    {
    	/**
    	 * This field hides the outer static session; status messages go to the session passed in.
    	 */
    	private AbstractAIFSession session = null;
    	private IMANComponent comp;
        
        public OpenSessionOperation(AbstractAIFSession session, String opName, IMANComponent aComp)
        {
            super(opName);
            this.session = session;
            this.comp = aComp;
        }

        /**
         * A task resolves to its first global "EngChange Revision" attachment, and an item to its
         * latest revision. Only "EngChange" and "EngChange Revision" types are opened. Any other
         * type shows a warning and opens the latest MRU component instead, and if there is none,
         * setRoot(null) only clears the process viewer.
         */
        public void executeOperation()
        {
    		Registry reg = Registry.getRegistry(this);
    		if (comp instanceof IMANComponentTask) {//opened PROCESS
    			IMANComponent[] attachments = null;
			    try {
					attachments = ((IMANComponentTask)comp).getAttachments(IMANAttachmentScope.GLOBAL, 1);
					for (int i = 0; i < attachments.length; i++) {
						if( ( attachments[i] instanceof IMANComponentItemRevision) &&
	                   		(attachments[i].getType().equals("EngChange Revision")) ) {
					        	comp = attachments[i];
                			break;
                		}
            		}
    			}
				catch (Exception e) {
				    Debug.printStackTrace( "Job,exception", e);
				    new MessageBox(e).setVisible(true);
				    }
            }
			IMANComponentItemRevision itemRevision = null;
			String compType = comp.getType();
			if (compType.equals("EngChange") || compType.equals("EngChange Revision")) {          //Engineering change notice item revision
				try { 
					if (comp instanceof IMANComponentItem) {//opened Item
						itemRevision = ((IMANComponentItem)comp).getLatestItemRevision();
					}
					else if (comp instanceof IMANComponentItemRevision) {//opened Revision
						itemRevision = ((IMANComponentItemRevision)comp); 
					}
				} catch (Exception e) {
					Debug.printStackTrace("Job,exception", e);
					new MessageBox(e).setVisible(true); 
				}
        		// The status text is set only when a revision was resolved. setRoot still runs
        		// with null, which clears the process viewer.
        		if(itemRevision != null)
        			session.setStatus(reg.getString("opening") + " " + itemRevision.toString() + "...");
				setRoot(itemRevision);
				session.setReadyStatus();
			}
			else {//Selected object is not ECN
				MessageBox mb = new MessageBox( reg.getString("noECorECr.MESSAGE"), reg.getString("warn.TITLE"), MessageBox.WARNING);
				mb.setModal(true);
				mb.setVisible(true);
				session.setStatus(reg.getString("loadingMRUString"));
				mruButton.loadMRUEntries();
				session.setReadyStatus();
                IMANComponent mruCmp = mruButton.getLatestComponent();
				setRoot(mruCmp);
			}

            // Records the opened component's text, encoded as platform-default bytes, and a zero
            // first metric, then stops the monitored transaction. Errors from stop are ignored.
            if (SMenabled) { // update system monitor info
            	SMInfo.getMetricvalues()[0].numericid32(0);
                String cmpString = "";
                if (comp != null) {
                	cmpString = comp.toString();
                }
            	SMInfo.getString32().string_value( cmpString.getBytes() );
            	try {
            		SMService.stop( trans_id, SMInfo.getHandle(), 0 , SMInfo.getInfosize(),
            					SMInfo.getMetriccount(), SMInfo.getMetrictypes(),
            					SMInfo.getString32(), SMInfo.getMetricvalues() );
            	}
            	catch (Exception e) {
            		
            	}
            }
        }
    }

    /**
     * With no component it opens the latest MRU entry and sets isLoadedFromMru so that setRoot
     * does not reinsert it. Nothing is opened when the list is empty. The open itself is queued as
     * a separate operation.
     */
    private class InitializeAppOperation extends AbstractAIFOperation
    {
        private IMANComponent cmp;
        
        public InitializeAppOperation(IMANComponent aCmp)
        {
            this.cmp = aCmp;
        }

        public void executeOperation()
        {
            AbstractAIFSession sess = theApp.getSession();
            Registry reg = Registry.getRegistry(this);
            
            sess.setStatus(reg.getString("loadingMRUString"));
			mruButton.loadMRUEntries();

            if(cmp == null) {
            	IMANComponent mruCmp = mruButton.getLatestComponent();
                if(mruCmp != null) {
                	isLoadedFromMru = true;
                	sess.queueOperation(new OpenSessionOperation(sess, reg.getString("opening"), mruCmp));
                }
            }
            else {
            	sess.queueOperation(new OpenSessionOperation(sess, reg.getString("opening"), cmp));
            }
            sess.setReadyStatus();
        }
    }

    private class EventHandler extends MouseAdapter implements TreeSelectionListener, ListSelectionListener
    {
        public EventHandler()
        {
        }

        /**
         * The affected panel gets the first context at once, while the label and table update is
         * queued as a session operation. The rest of the method updates the structure, process,
         * browse and effectivity views on the calling thread from the first selected component.
         */
        public void valueChanged(TreeSelectionEvent tSE)
        {        	
            try {
                final AIFComponentContext[] contexts = ECMTree.getSelectedContexts();
                if (ECMTree.getSelectionCount() > 0) {
	                affectedPanel.setTree(contexts [0],null);
                    
                    theApp.getSession().queueOperation(new AbstractAIFOperation() {
                            public void executeOperation() throws Exception {
                        		// Two or more selections list all of them as table rows. Exactly
                        		// one shows its name and icon and makes it the table root, and
                        		// none clears the table.
                        		if(contexts != null && contexts.length >= 2) { 
                                    tableLabelPart1.setText(registry.getString("tableLabel"));
                                    tableLabelPart2.setText("");
    	                            tableLabelPart2.setIcon(null);
                            		ECMPropertyTable.clear();
                            		ECMPropertyTable.setRoot((IMANComponent)null);
    	                            ECMPropertyTable.addRows(contexts);
                        		} else if(contexts != null && contexts.length == 1) {
                        			tableLabelPart1.setText(registry.getString("tableLabelOneSelection"));
                                    tableLabelPart2.setText(contexts[0].getComponent().toString());
    	                            tableLabelPart2.setIcon(IMANTypeRenderer.getIcon(contexts[0].getComponent(),false));
                            		ECMPropertyTable.setRoot(contexts[0]);
                        		} else {
                        			tableLabelPart1.setText(registry.getString("tableLabel"));
                                    tableLabelPart2.setText("");
    	                            tableLabelPart2.setIcon(null);
                            		ECMPropertyTable.setRoot((AIFComponentContext)null);
                        		}
                                
                                // Clear the table selection without notifying our own listener, which avoids an endless loop
                                ListSelectionModel lsm = ECMPropertyTable.getSelectionModel();
                                lsm.removeListSelectionListener(eventHandler);
                                ECMPropertyTable.clearSelection();
                                lsm.addListSelectionListener(eventHandler);
		                    }
                    });

                    if (contexts != null && contexts.length >= 1) {
						IMANComponent component = (IMANComponent)contexts[0].getComponent();
                        if (component != null) {
                            currComp = component;
						    // For a revision, the structure view opens it against the current
						    // root, and the process tab shows its current job or the no-process
						    // message. The table, browse viewer and effectivity panel also get the
						    // revision.
						    if( component instanceof IMANComponentItemRevision ) {
                                IMANComponentItemRevision rev = (IMANComponentItemRevision)component;
                                if (pseTree != null) {
			                        pseTree.open(rev, getRoot());
                                }
                                if (ecmPseApp != null) {
                                    ecmPseApp.resetStructureView();
                                }
                                    
		    					IMANComponentProcess pro = rev.getCurrentJob();
							    if(pro != null)
                                    processPanel.setComponent(pro);
							    else
			    					clearProcessViewer();
							    ECMPropertyTable.setRoot(component);

							    viewComp.setComponent(component);
							    if(effectivityPanel!=null)
                                    effectivityPanel.setComponent(component);
			    				repaint();
		    				}
                            else {
			    				// Pseudo folders clear the process tab. Other non-revision
			    				// components are passed to the process panel directly.
			    				if( (component instanceof IMANComponentPseudoFolder)==false )
			    					processPanel.setComponent(component);
							    else
			    					clearProcessViewer();
							    viewComp.setComponent(component);
							    if(effectivityPanel!=null)
                                    effectivityPanel.setComponent(component);
							}
			    		}
                        else {
                            clearProcessViewer();
                        }
	    			}
                    else {
		    			clearProcessViewer();
		    		}
			    }
		    }
		    catch(Exception e){
	            Debug.printStackTrace( "exception", e);
	            new MessageBox(e).setVisible(true);
		    }
	    }

        /**
         * Row selection in the property table has no effect; only tree selection drives the tabs.
         */
        public void valueChanged(ListSelectionEvent lSE)
        {
        }

        /**
         * Only presses on the tree are handled, and they act on the current selection path rather
         * than the clicked point. One click shows the node in the information center. Two or more
         * clicks run the registry's "openCommand" without a modal wait, except on pseudo folders.
         */
        public synchronized void mousePressed(MouseEvent mE)
        {
            try{
		    	int clickCount = mE.getClickCount();
		    	
		    	if(mE.getSource() != ECMTree) {
		    		return;
		    	}
		    	
        		TreePath tPath = ECMTree.getSelectionPath();
	        	if (tPath != null) {
	                if( tPath.getLastPathComponent() instanceof IMANTreeNode ) {
			            IMANTreeNode ecnode = (IMANTreeNode)tPath.getLastPathComponent();
                        IMANComponent selection = (IMANComponent)ecnode.getComponent();
			            if(clickCount == 1) {
			                //set component on information center
			                if(selection != null) {
			                    infoCenter.setComponent(selection);
			                }
			            } else if(clickCount >= 2) {
			                if(selection != null && ((selection instanceof IMANComponentPseudoFolder)==false)) {
			    				AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceFor("openCommand" , new Object[]{theApp.getDesktop(),selection} );
			    			    command.executeModeless();
			    			}
		                } // end else if
		            }
	        	}
		    } catch(Exception e){
	            Debug.printStackTrace( "synchronized ,exception", e);
	            new MessageBox(e).setVisible(true);
		    }
        }
    }
    
    
    /**
     * Expands every selected path one level; nothing happens when the tree has no selection.
     */
    public void expand(){
        TreePath[] selpaths = ECMTree.getSelectionPaths();
        if(selpaths != null) 
            ECMTree.expand(selpaths);
    }

    /**
     * Expands everything below each selected path; nothing happens when the tree has no selection.
     */
    public void expandBelow(){
        
        TreePath[] selpaths = ECMTree.getSelectionPaths();
        if(selpaths != null) 
            ECMTree.expandBelow(selpaths);
    }
}
