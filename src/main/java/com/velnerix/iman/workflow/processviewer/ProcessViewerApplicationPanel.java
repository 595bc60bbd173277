package com.velnerix.iman.workflow.processviewer;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.ExpansionRule;
import com.velnerix.iman.common.MRUButton;
import com.velnerix.iman.common.openbyname.OpenByNameButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.iman.kernel.TypeInfo;
import com.velnerix.iman.workflow.common.AbstractProcessApplicationPanel;
import com.velnerix.iman.workflow.common.TaskFlowView;
import com.velnerix.iman.workflow.common.taskproperties.TaskPropertiesPanel;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * The main panel where all operations take place and all information is
 * displayed.
 */
public class ProcessViewerApplicationPanel extends AbstractProcessApplicationPanel
{

	/**
     * The registry key for the label shown when working
     * with a process.
     */
    public static final String PROCESS_LABEL_REG_KEY = "processLabel";

    /**
     * The registry key for the label shown when working
     * in Execute mode.
     */
    public static final String EXECUTE_MODE_REG_KEY = "executeModeLabel";

    /**
     * The registry key for the label shown when working
     * in Design mode.
     */
    public static final String DESIGN_MODE_REG_KEY = "designModeLabel";

    private JPanel buttonPanel;
	
	/**
     * The Button that displays the list of most recently used processes.
     */
    private MRUButton mruButton;

    /**
     * The Button that will allow the user to open a process by name.
     */
    private OpenByNameButton openByNameButton;
    

	/**
     * The JLabel on this applications top half that will display the name of
     * the current process.
     */
    private JLabel processName;

    private String labelString;

	/**
     * Sets up the root related states including per component states that are
     * relative to the root.
     * 
     * @param comp
     *            The root task or a task in the root task's tree to initially
     *            display
     */
    protected void setRootValues(final IMANComponent comp) throws IMANException
    {
        IMANComponentTask retVal = null;
        // Unless an exception is thrown below, we know this is not a
        // subComp
        needToShowInDisplayTask = null;
        // A process resolves to its root task. A task resolves to the root of its tree, or to
        // itself when it has no root. Any other type throws before rootTask and rootContextObj
        // change, although needToShowInDisplayTask has already been cleared.
        if (comp instanceof IMANComponentProcess)
        {
            retVal = ((IMANComponentProcess) comp).getRootTask();
            
        }

        else if (comp instanceof IMANComponentTask)
        {
            retVal = ((IMANComponentTask) comp).getRoot();
            if (retVal == null) {
            	retVal = (IMANComponentTask) comp;
            }
            // This is a reference comparison, so only a task that is a different object from its
            // root is remembered for display.
            if (comp != retVal)
            {
                // if it is different, we know it is in the tree.
                needToShowInDisplayTask = comp;
            }
        }
        else
        {
            final String message = registry
                    .getString("invalidComponentType.MESSAGE");
            throw new IMANException(message);
        }
        rootTask = retVal;
        rootContextObj = new AIFComponentContext(null, rootTask, "");

        // now update states and fill in trees
        final IMANComponentProcess currentProcess = ((IMANComponentTask) rootTask).getProcess();
        // A root task with no process leaves the MRU list, the header and view visibility
        // untouched.
        if (currentProcess != null)
        {
            if (mruButton != null)
            {
                // The process, not the task, goes into the MRU list and is saved at once, so
                // initialize() can later reopen it.
                mruButton.insertMRUComponent(currentProcess);
                mruButton.saveMRUEntries();
            }
            
            // Both runnables are queued on the event dispatch thread and run in submission order.
            // The header is therefore set before the views become visible and listeners are
            // attached.
            SwingUtilities.invokeLater(new Runnable() {
            	public void run() {
            		setHeader(currentProcess);
            	}
            });
            
            
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    if (taskTreeView != null)
                    {
                        taskTreeView.setVisible(true);
                    }
                    if (taskFlowView != null)
                    {
                        taskFlowView.setVisible(true);
                    }
                    if (taskPropertyView != null)
                    {
                        taskPropertyView.setVisible(true);
                    }
                    revalidate();
                    repaint();
                    // Listeners are attached last, after the views are shown. The delete handling
                    // does the reverse: it detaches them before hiding the views.
                    attachListeners();
                }
            });            
        }
    }
    
    /**
     * This does nothing because we do no additions from this panel.
     */
    protected void addItemEntries(IMANComponent comp, String actionKeyName)
    {
        ;
    }
	
	protected void lockRootTemplate(IMANComponent root)
	{}
	
    /**
     * With an application, the process name goes into the application header and any standalone
     * label is removed. Without one, a JLabel at the north of topSide shows it. A null process
     * restores the original title in the header case and leaves the label unchanged otherwise.
     */
    public void setHeader(IMANComponentProcess currentProcess) {
		if (theApp != null) {
			// The header is fetched and added only once. The first title seen is kept so later
			// names are built from it rather than from an already extended name.
			if (header == null) {
				header = theApp.getApplicationHeader();
				add(header, BorderLayout.NORTH);
			}
			if (originalHeaderName == null) {
				originalHeaderName = theApp.getTitle();
			}
			if (currentProcess == null) {
				header.setName(originalHeaderName);
			} else {
				String addOn = "";
				String headerName;
				
				if (theApp instanceof ProcessViewerApplication) {
					
					int mode = ((ProcessViewerApplication) theApp).getMode();
					// mode 5 is the design mode
					if (mode == 5) {
						addOn = registry.getString(DESIGN_MODE_REG_KEY);
					} else {
						addOn = registry.getString(EXECUTE_MODE_REG_KEY);
					}
					
					// For example, title T with process P gives "T <mode label> :  P".
					headerName = originalHeaderName + " " + addOn + " :  "
                    	+ currentProcess.toString();				
				} else {
					headerName = originalHeaderName + " :  "
					+ currentProcess.toString();
				}
				
				header.setName(headerName);
			}
			if (processName != null) {
				topSide.remove(processName);
				processName = null;
			}
		} else {
			
			if (processName == null) {
				// The label text is read from the registry only while no label exists, and reused
				// for later text updates.
				labelString = registry.getString(PROCESS_LABEL_REG_KEY);
				if (currentProcess != null) {
					processName = new JLabel(labelString + " "
										+ currentProcess.toString());
					topSide.add(processName, BorderLayout.NORTH);
				} 
			} else if (currentProcess != null) {
				processName.setText(labelString + " "
						+ currentProcess.toString());
			}
		}
		revalidate();
	}	
    
    /**
     * Sets up properties the tree filter needs.
     */
    protected void setTreeFilterProperties()
    {
        taskTreeView.registerSecondaryIconProperty("release_status_list");
        taskTreeView.registerThirdIconProperty("process_stage_list");

        taskTreeView.setCachingProperties(new String[] { "object_string",
                "object_name", "iconKey", "late_flag",
                "viewed_by_me", "location", "predecessors", "task_state",
                "child_tasks", "task_type" });

        taskTreeView.setCachingIMANProperties(new String[] { "due_date",
                "state", "responsible_party", "secure_task", "task_definition" });

        // Every EPMTask type expands through child_tasks. If the type lookup fails, an error box
        // is shown and no expansion rules are added, but the icon and caching properties above
        // stay registered.
        final ExpansionRule expansionRule = taskTreeView.getExpansionRule();
        TypeInfo typeInfo = null;
        try
        {
            typeInfo = session.getTypeService().getTypesInfoForClass("EPMTask");
        }
        catch (IMANException e)
        {
            new MessageBox(e).setVisible(true);
            return;
        }
        final String[] types = typeInfo.getTypeNames();
        if (types != null)
        {
            for (int x = 0; x < types.length; x++)
            {
                expansionRule.addRule(types[x], "child_tasks");
            }
        }
    }
	
    protected void loadRequiredTypes() {
        super.loadRequiredTypes();
        
        IMANTypeService service = null;
		try {
			service = session.getTypeService();
			final String[] taskTypes = service.getTypesInfoForClass("EPMTask").getTypeNames();
			// One extra slot holds Signoff. For example, three task types become a four-name array
			// ending in Signoff.
			final String[] newStrings = new String[taskTypes.length+1];
			int i = 0;
			for (; i < taskTypes.length; i++) {
				newStrings[i] = taskTypes[i];
			}
			newStrings[i] = "Signoff";
			service.initTypeInfoByNames(newStrings);
		} catch (Exception e) 
		{
			// Preloading types is optional; failures are ignored.
		}
	}
    
    protected void createFlowView()
    {
        taskFlowView = new TaskFlowView(this, rootContextObj);
    }

    protected void createPropertyView()
    {
        taskPropertyView = new TaskPropertiesPanel((IMANComponentTask) rootTask,
                true, getApplication());
    }

    /**
     * Expands all the selected nodes in all its sub nodes.
     */
    public void expand()
    {
        final TreePath[] paths = taskTreeView.getSelectionPaths();
        if (paths != null)
        {
            taskTreeView.expand(paths);
        }
    }

    /**
     * Expands selected nodes without propagating to sub levels.
     */
    public void expandBelow()
    {
        final TreePath[] paths = taskTreeView.getSelectionPaths();
        if (paths != null)
        {
            taskTreeView.expandBelow(paths);
        }
    }
    /**
     * Receiver of close signals. Override to cleanup other components.
     */
    public void closeSignaled()
    {
        super.closeSignaled();

        if (taskPropertyView != null)
            taskPropertyView.setTask((IMANComponentTask) null);
    }

    protected void processComponentEventsRequest(AIFComponentEvent[] events)
    {
        try
        { // Process any component delete events.
            int x = 0;
            InterfaceAIFComponent comp = null;
            // Only the leading run of delete events is examined. The first event that is not a
            // delete ends the scan, even if deletes follow it.
            while (x < events.length && events[x] instanceof AIFComponentDeleteEvent)
            {
                comp = events[x].getComponent();
                if (comp instanceof IMANComponentTask)
                {
                    // Deleting the root hides the views, resets the header and returns without
                    // passing any events to the superclass. Other deleted components fall through
                    // to normal handling.
                    if (((IMANComponentTask) comp).equals(rootTask))
                    {
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                detachListeners();
                                if (taskTreeView != null)
                                {
                                    taskTreeView.setVisible(false);
                                }
                                if (taskFlowView != null)
                                {
                                    taskFlowView.setVisible(false);
                                }
                                if (taskPropertyView != null)
                                {
                                    taskPropertyView.setVisible(false);
                                }
                                setHeader(null);
                                revalidate();
                                repaint();
                            }
                        });
                        // Leave now, ignoring the remaining events.
                        return;
                    }
                }
                x++;
            }
        }
        catch (Exception e)
        {
            // The error is reported, but the events are still handed to the superclass.
            new MessageBox(e).setVisible(true);
        }
        super.processComponentEventsRequest(events);
    }

	/**
     * Initializes the display of the application: loads the required types
     * and, for the process viewer application, starts the initial process
     * operation.
     */
    public void initializeDisplay()
    {
        // Attempt to pre-load some types.
        loadRequiredTypes();
        // Types are preloaded before the superclass builds the display.
        super.initializeDisplay();


        if (theApp != null && theApp instanceof ProcessViewerApplication) {
        	startInitProcAppOperation();
        }
    }
    
    private void initializeButtonPanel() {
    	// The null check makes repeated calls from both initialize methods build the button panel
    	// only once. Without an application, no buttons are made and initialize() opens nothing.
    	if (mruButton == null && theApp != null)
        {
            // Create and add the mru button panel
            mruButton = new MRUButton(theApp);
            mruButton.loadMRUEntries();
            openByNameButton = new OpenByNameButton(theApp, "EPMJob",
            "object_name");
            buttonPanel = new JPanel();
            buttonPanel
                    .setLayout(new HorizontalLayout(2));
            buttonPanel.setBorder(BorderFactory.createLoweredBevelBorder());
            buttonPanel.add("right.nobind", mruButton);
            buttonPanel.add("right.nobind", openByNameButton);

            topSide.add(buttonPanel, BorderLayout.SOUTH);
        }
    }
    
    
	/**
     * Initializes the display to the most recently used Process previously used
     * in this application.
     */
    public void initialize()
    {
        initializeButtonPanel();
        
        if (mruButton != null)
        {
            final IMANComponent component = mruButton.getLatestComponent();
            if (component != null)
            {
                initialize(component);
            }
        }
    }
	
	
    /**
     * Initializes this panel to the given component.
     * 
     * @param comp
     *            Component to initialize this panel to.
     */
    public void initialize(IMANComponent comp)
    {
	    // This is built before the superclass initialization so mruButton is already set if the
	    // root gets set during it.
	    initializeButtonPanel();
        super.initialize(comp);
    }
    
	protected ProcessViewerApplicationPanel()
	{}

	/**
	 * Constructs a new ProcessViewerApplicationPanel.
	 */
	public ProcessViewerApplicationPanel(AbstractAIFUIApplication app)
	{
		super(app);
	}
    
	public ProcessViewerApplicationPanel(IMANSession session)
	{
		super(session);
	}	
}
