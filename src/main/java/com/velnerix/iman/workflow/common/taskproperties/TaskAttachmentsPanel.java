/*
 * Shows a workflow task's attachments, or a loose list of components when no task is given, as a
 * tree with open, cut, copy, paste and optional advanced paste buttons below it. The constructors
 * pick task mode or no-task mode, then initUI builds the tree through initTree and the button row
 * through iconButtons. Session component events reach processComponentEvents, which queues
 * processTaskEvent so the tree is re-rooted through setTask when the shown task changes. Paste
 * reads the clipboard and either adds the components as attachments, with a type chosen from the
 * selected folder's property_name, or hands them to a paste command. Advanced paste instead
 * gathers components from prior searches, referencers, a query popup and open applications into
 * the public arrays, and the dialog's OK button pastes them. Listener registration is tracked with
 * listenerAttached, and closeSignaled detaches both the panel and the tree.
 */
package com.velnerix.iman.workflow.common.taskproperties;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.commands.cut.CutCommand;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.common.ExpansionRule;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.iman.explorer.ExplorerApplicationPanel;
import com.velnerix.iman.explorer.common.NavigatorPanel;
import com.velnerix.iman.explorer.common.QueryPSEPopupButton;
import com.velnerix.iman.explorer.common.SearchCriteriaPanel;
import com.velnerix.iman.kernel.IMANAttachmentScope;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TypeInfo;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;
import com.velnerix.util.tabbedpane.Tab;
import com.velnerix.util.tabbedpane.iTabbedPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Displays a panel with task attachments. The panel updates with
 * the changes made to the attachments list. 
 * 
 */
public class TaskAttachmentsPanel 
    extends AbstractTaskPropertiesPanel 
    implements InterfaceTaskProperties, ClipboardOwner, 
	InterfaceTaskAttachmentsTree, 
	InterfaceAIFComponentEventListener, InterfaceSignalOnClose
{

    /**
     * Resource registry for this class; supplies icons, tooltips and message strings by key for
     * the panel, the listeners and the popup buttons.
     */
    private Registry registry;
    /**
     * The tree shown in the panel: an AttachmentsTree in no-task mode, otherwise an IMANTree
     * rooted at the task. Each run of initTree replaces it with a new tree.
     */
    private IMANTree tree;

    private DoubleClickListener doubleClickListener;
    /**
     * Set by initNoTaskPanel. When true there is no task, so getters, cut and paste work on the
     * AttachmentsTree instead of calling the task.
     */
    private boolean noTask;

    /**
     * Copies of the components given to a no-task constructor, with a parallel type array in which
     * every entry is 1. Both stay null when the constructor receives null.
     */
    private IMANComponent[] noTaskComps;
    private int[] noTaskTypes;

    /**
     * Used to open attachments and to reach the Explorer for the popup buttons. When it is null,
     * iconButtons leaves the open button out of the row.
     */
    private AbstractAIFUIApplication application;
    private JButton openButton;
    
    private JButton cutButton;
    private JButton copyButton;
    private JButton pasteButton;
    /**
     * Created only when the advanced paste preference equals "ON"; otherwise it stays null, which
     * is why setEdit checks it.
     */
    private JButton apasteButton;
    /**
     * Built on the first advanced paste click and reused after that, so its checkboxes and the
     * gathered arrays keep their state between openings.
     */
    private AdvancedPasteDialog aPasteDialog;
    
    /**
     * Components gathered by the advanced paste popups, one array per source. The dialog's OK
     * handler pastes each array whose checkbox is ticked, and an array keeps its contents until a
     * popup replaces it.
     */
    public IMANComponent applnComps[];
    public IMANComponent priorSrchComps[];
    public IMANComponent refersComps[];
    public IMANComponent pseComps[];
    /**
     * Created by AdvancedPasteDialog. Choosing an entry in a popup ticks the matching box.
     */
    public JCheckBox priorCheckBox;
    public JCheckBox refCheckBox;
    public JCheckBox appCheckBox;
    public JCheckBox pseCheckBox;
    private QueryPSEPopupButton pseButton;
    /**
     * Registry fetched in the AdvancedPasteDialog constructor. verifyAPasteConditions also uses
     * it, so it is only set once that dialog has been built.
     */
    protected Registry r;

    /**
     * Key for the status text shown while the queued event-processing operation runs.
     */
    private static final String UPDATING_ATTACHMENTS_MSG_REG_KEY = "updatingAttachmentsPanelMessage";

    private static final String OPEN_ICON_REG_KEY = "open.ICON";
    private static final String CUT_ICON_REG_KEY = "cut.ICON";
    private static final String COPY_ICON_REG_KEY = "copy.ICON";
    private static final String PASTE_ICON_REG_KEY = "paste.ICON";
    private static final String APASTE_ICON_REG_KEY = "apaste.ICON";
    private static final String OPEN_TIP_REG_KEY = "open.TIP";
    private static final String CUT_TIP_REG_KEY = "cut.TIP";
    private static final String COPY_TIP_REG_KEY = "copy.TIP";
    private static final String PASTE_TIP_REG_KEY = "paste.TIP";
    private static final String APASTE_TIP_REG_KEY = "apaste.TIP";

    /**
     * Message and title keys for the selection checks made by open, copy and paste.
     */
    private static final String NO_ATTACHMENT_FOLDER_SELECTED_MSG_REG_KEY = "noAttachmentFolderSelected.MESSAGE";
    private static final String NO_ATTACHMENT_FOLDER_SELECTED_TITLE_REG_KEY = "noAttachmentFolderSelected.TITLE";
    private static final String INVALID_ATTACHMENT_FOLDER_SELECTION_MSG_REG_KEY = "invalidAttachmentFolderSelection.MESSAGE";
    private static final String INVALID_ATTACHMENT_FOLDER_SELECTION_TITLE_REG_KEY = "invalidAttachmentFolderSelection.TITLE";
    private static final String INVALID_FOLDER_COPY_MSG_REG_KEY = "invalidFolderCopy.MESSAGE";
    private static final String INVALID_FOLDER_COPY_TITLE_REG_KEY = "invalidFolderCopy.TITLE";
    private static final String NO_OPEN_ATTACHMENTS_SELECTED_MSG_REG_KEY = "noOpenAttachmentsSelected.MESSAGE";
    private static final String NO_OPEN_ATTACHMENTS_SELECTED_TITLE_REG_KEY = "noOpenAttachmentsSelected.TITLE";
    private static final String DUPLICATE_ATTACHMENTS_MSG_REG_KEY = "duplicateAttachments.MESSAGE";
    private static final String DUPLICATE_ATTACHMENTS_TITLE_REG_KEY = "duplicateAttachments.TITLE";

    /**
     * Preference name read in iconButtons; only the exact value "ON" adds the advanced paste
     * button.
     */
    protected static String WORKFLOW_ADVANCED_PASTE = "WORKFLOW_advanced_paste";

    /**
     * Constructor.
     * @param task
     * @param isLoaded not used
     * @param listen whether to listen for component events
     * @param enabled
     * @param application
     */
    public TaskAttachmentsPanel(IMANComponentTask task,
				boolean isLoaded,
				boolean listen,
				boolean enabled,
				AbstractAIFUIApplication application)
    {
	DEBUG("CONSTRUCTOR: TaskAttachmentsPanel - IMANComponentTask");

	registry = Registry.getRegistry(this);
	this.application = application;

	this.task = task;
	this.session = (IMANSession)task.getSession();

	this.editable = enabled;

	// Only the panel itself is registered here. initTree still queues registration of the tree,
	// whatever listen says.
	if(listen)
	{
	    session.addAIFComponentEventListener(this);
	    listenerAttached = true;
	}
	
	// initUI has to run after task and session are set, because initTree roots the tree at the
	// task and reads type info through the session.
	initUI();
    }

    public TaskAttachmentsPanel(IMANComponent comps[], 
    		AbstractAIFUIApplication application)
    {
	DEBUG("CONSTRUCTOR: TaskAttachmentsPanel - IMANComponent objects");
	registry = Registry.getRegistry(this);

	// The session is taken from the first component, so a non-null comps needs at least one
	// element.
	if(comps != null)
	{
	    session = (IMANSession)comps[0].getSession();
	}

	initNoTaskPanel(comps, true, application);
    }

    /**
     * The session is passed in directly, so this constructor does not depend on comps to supply
     * one.
     */
    public TaskAttachmentsPanel(IMANSession session, 
    		IMANComponent comps[], 
    		AbstractAIFUIApplication application)
    {
	DEBUG("CONSTRUCTOR: TaskAttachmentsPanel - iman_session");
	registry = Registry.getRegistry(this);
	this.session = session;

	initNoTaskPanel(comps, true, application);
    }

    /**
     * To allow re-assigning of task properties displayed by this panel.
     * @param task
     */
    public void setTask(IMANComponentTask task)
    {
	// Ignored in no-task mode, where the tree has no task root, and for null. A delete event that
	// nulls the task therefore leaves the tree as it was.
	if(noTask || task == null)
	{
	    return;
	}

	this.task = task;
	session = (IMANSession)task.getSession();
	
	//Set the new root and refresh the tree
        AIFComponentContext rootContext 
        	= new AIFComponentContext(null, task, "");
        // The same IMANTree gets a new root, so its mouse listener and expansion rules carry over.
        tree.setRoot(rootContext);
        if(listenerAttached)
        {
            // The tree's event listener is removed while the new root is expanded. The operation
            // queued below adds it back, so the tree is registered again only after work already
            // in the session queue.
            session.removeAIFComponentEventListener(tree);
        }
        // Expands three levels below the new root, one level more than initTree's first expansion.
        tree.expandToLevel(3);
        session.queueOperation(new AbstractAIFOperation() {
            public void executeOperation()
            {
            	session.addAIFComponentEventListener(tree);
        	listenerAttached = true;
            }
        });
        
    }

    /**
     * Does nothing for task templates.
     */
    public void setTask(IMANComponentTaskTemplate task)
    {
    }

    public IMANComponent getTask()
    {
	return task;
    }

    
    /**
     * Sets the editability of the properties of this object.
     * @param enable
     */
    public void setEdit(boolean enable)
    {
	// The open button is not touched, so attachments can still be opened when editing is turned
	// off.
	cutButton.setEnabled(enable);
	copyButton.setEnabled(enable);
	pasteButton.setEnabled(enable);
	if (apasteButton != null)
		apasteButton.setEnabled(enable);
    }

    /**
     * Turn events off.
     */
    public void closeSignaled()
    {
	// Removes both the panel and the tree from session events when the enclosing window signals
	// that it is closing.
	detachListeners();
    }

    protected void attachListeners()
    {
	// The guard keeps the panel and the tree from being registered twice when listeners are
	// already attached.
	if(!listenerAttached)
	{
	    session.addAIFComponentEventListener(this);
	    if(tree != null)
	    {
		session.addAIFComponentEventListener(tree);
	    }

	    listenerAttached = true;
	}
	return;
    }

    protected void detachListeners()
    {
	// Mirror of attachListeners; does nothing when listenerAttached is already false.
	if(listenerAttached)
	{
	    session.removeAIFComponentEventListener(this);
	    if(tree != null)
	    {
		session.removeAIFComponentEventListener(tree);
	    }

	    listenerAttached = false;
	}
    }    

    /**
     * @return the target and reference components in the global attachments scope
     */
    public IMANComponent[] getAttachments()
    {
	// In no-task mode the attachment list exists only inside the AttachmentsTree.
	if(noTask)
	{
	    return ((AttachmentsTree)tree).getNoTaskAttachments();
	}

	IMANComponent componentList[] = null;
	IMANComponent objectList[] = null;
	IMANComponent referenceList[] = null;
	try
	{
	    // Global attachments of type 1 come first, then those of type 3. For example, two type-1
	    // and one type-3 attachment give [t0, t1, r0], and getAttachmentTypes returns [1, 1, 3] in
	    // the same order.
	    objectList = task.getAttachments(IMANAttachmentScope.GLOBAL, 1);
	    referenceList = task.getAttachments(IMANAttachmentScope.GLOBAL, 3);
	}
	catch (IMANException iman)
	{
	    new MessageBox(iman).setVisible(true);
	    return null;
	}

	int len = objectList.length + referenceList.length; 
	// When both lists are empty the result is null rather than an empty array. It is also null
	// after a failed query, once the error box has been shown.
	if(len > 0)
	{
	    int count = 0;
	    componentList = new IMANComponent[len];
	    for(int i = 0; i < objectList.length; i++)
	    {
		componentList[count++] = objectList[i];
	    }
	    for(int j = 0; j < referenceList.length; j++)
	    {
		componentList[count++] = referenceList[j];
	    }
	}
	return componentList;
    }

    /**
     * @return the values of the attachment types
     */
    public int[] getAttachmentTypes()
    {
	// Builds a type array that runs in parallel to getAttachments by querying the task again and
	// writing 1 for each type-1 attachment, then 3 for each type-3 attachment.
	if(noTask)
	{
	    return ((AttachmentsTree)tree).getNoTaskAttachmentTypes();
	}

	IMANComponent objectList[] = null;
	IMANComponent referenceList[] = null;
	try
	{
	    objectList = task.getAttachments(IMANAttachmentScope.GLOBAL, 1);
	    referenceList = task.getAttachments(IMANAttachmentScope.GLOBAL, 3);
	}
	catch (IMANException iman)
	{
	    new MessageBox(iman).setVisible(true);
	    return null;
	}

	int objectSize = objectList.length;
	int refObjectSize = referenceList.length;
	int totalAttach = objectSize+refObjectSize;
	int[] types = null;
	// Like getAttachments, this returns null rather than an empty array when there are no
	// attachments.
	if(totalAttach > 0)
	{
	    int arrayIndex = 0;
	    types = new int[totalAttach];
	    for(int i = 0; i < objectSize; i++)
	    {
		types[arrayIndex++] = 1;
	    }
	    for(int j = 0; j < refObjectSize; j++)
	    {
		types[arrayIndex++] = 3;
	    }
	}
	return types;
    }

    /**
     * Process component events sent to the listener. Check for any
     * changes to the task attachments.
     * @param events
     */
    public void processComponentEvents(final AIFComponentEvent[] events)
    {
	// Runs on the caller's thread; the actual handling is queued on the session below, labelled
	// with the registry message while it runs.
	session.setReadyStatus();
	String updatingMessage
		= registry.getString(UPDATING_ATTACHMENTS_MSG_REG_KEY);
	session.queueOperation(new AbstractAIFOperation(updatingMessage)
	{
	    public void executeOperation() throws Exception
	    {
		// events is final so that this anonymous operation can capture it for its later run.
		processTaskEvent(events);
	    }
	});
    }

    /**
     * Required by ClipboardOwner; nothing needs to happen when this panel loses clipboard
     * ownership.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents)
    {
    }

    /**
     * Listen for Task only.
     * @param events
     */
    private void processTaskEvent(AIFComponentEvent[] events)
    {
	// Scans the events for the first loaded task that equals the shown task and acts only on that
	// one. Events for other components are ignored, and any exception, including a failed cast of
	// a component that is not an IMANComponent, ends in a message box.
	try
	{
	    InterfaceAIFComponent comp = null;
	    for(int i = 0; i < events.length; i++)
	    {
		comp = events[i].getComponent();
		if(!((IMANComponent)comp).isLoaded())
		{
		    Debug.println("TaskAttachmentsPanel: "
			+ comp.getKey() 
			+ " is not loaded.");
		    // An unloaded component is skipped, and later events in the array are still
		    // looked at.
		    continue;
		}

		// Check for Task
		if((comp instanceof IMANComponentTask)
		    && IMANComponent.equals((IMANComponent)comp, task))
		{
		    	// Refresh the view
		    	if(events[i] instanceof AIFComponentDeleteEvent)
		    	{
		    	    // After a delete the field becomes null. setTask then returns at once, so
		    	    // getTask reports null while the tree keeps its old content.
		    	    task = null;
		    	}
		    	// For any other event on the task, the tree is re-rooted at the same task, which
		    	// reloads and re-expands it.
		    	setTask(task);
		    	return;
		}
	    }
	}
        catch(Exception e)
        {
    	    new MessageBox(e).setVisible(true);
        }
        return;
    }

    /**
     * Shows attachments panel for IMANComponent objects.
     */
    private void initNoTaskPanel(IMANComponent comps[], 
				 boolean enabled,
				 AbstractAIFUIApplication application)
    {
	this.application = application;
	// No-task mode has to be set before initUI, so that initTree builds an AttachmentsTree from
	// the copied arrays.
	noTask = true;
	editable = enabled;

	noTaskComps = null;
	noTaskTypes = null;
	if(comps != null)
	{
	    noTaskComps = new IMANComponent[comps.length];
	    noTaskTypes = new int[comps.length];
	    for(int i = 0; i < comps.length; i++)
	    {
		noTaskComps[i] = comps[i];
		// Every given component becomes an attachment of type 1, the type that paste assigns to
		// the root_target_attachments folder.
		noTaskTypes[i] = 1;
	    }
	}
	// Now load the GUI.
        initUI();
    }

    private void initUI()
    {
	setLayout(new BorderLayout());
        // The tree fills the centre and the button row sits at the bottom. iconButtons runs after
        // addTree, so the buttons exist before setEdit uses them.
        add(addTree(), BorderLayout.CENTER);
        add(iconButtons(),BorderLayout.SOUTH);

	Dimension d = this.getPreferredSize();
	// The preferred size is fixed at 250 by 250 whatever the content.
	d.width = 250;
	d.height = 250;
	this.setPreferredSize(d);
        setEdit(editable);

        // Deferred to the Swing event queue so it runs after construction finishes. Each direct
        // child of the root is expanded one path at a time.
        SwingUtilities.invokeLater(new Runnable(){
            public void run() {
                //Make sure the top level children are expanded.
                IMANTreeNode rootNode = (IMANTreeNode)tree.getRootNode();
                int childCount = rootNode.getChildCount();
                for(int i = 0; i < childCount; i++)
                {
                    IMANTreeNode childNode = (IMANTreeNode)rootNode.getChildAt(i);
                    TreePath[] paths = new TreePath[1];
                    paths[0] = childNode.getTreePath();
                    tree.expand(paths);
                }
            }
        });
    }

    private JPanel addTree()
    {
	// A single-cell GridLayout makes the scroll pane fill the whole panel inside the 5-pixel
	// border.
	JPanel treePanel = new JPanel(new GridLayout());
	
	initTree();	
	treePanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
	treePanel.add(new JScrollPane(tree));
	return treePanel;
    }

    private void initTree()
    {
	// When a previous tree was registered, its listener is removed before the new tree replaces
	// it, so the old tree stops receiving events.
	if(tree != null && listenerAttached)
	{
	    session.removeAIFComponentEventListener(tree);
	    listenerAttached = false;
	}

	if(noTask)
	{
	    // No-task mode builds the tree from the stored component and type arrays instead of from a
	    // task root.
	    tree = new AttachmentsTree(session, noTaskComps, noTaskTypes);
	}
	else
	{
	    AIFComponentContext rootContext 
		    = new AIFComponentContext(null, task, "");
	    tree = new IMANTree(rootContext);
	    // The popup menu is enabled only in task mode.
	    tree.setPopupMenuEnabled(true);
	}
	
	tree.setEditable(false);
	ExpansionRule expansionRule = tree.getExpansionRule();
	TypeInfo typeInfo = null;
	try
	{
	    // The type info for class EPMTask supplies every task type name. Each name gets expansion
	    // rules for the same six properties, so nodes of all these types expand through those
	    // properties.
	    typeInfo = session.getTypeService().getTypesInfoForClass(
		    "EPMTask");
	}
	catch(IMANException IMANe)
	{
    	    new MessageBox(IMANe).setVisible(true);
	    // If the lookup fails, the method returns early, skipping the double-click listener, the
	    // first expansion and the listener registration.
	    return;
	}
	// Expand rules for task types
	String[] taskTypeNames = typeInfo.getTypeNames();
	if (taskTypeNames != null) {
	    for (int i = 0; i < taskTypeNames.length; i++) {
		expansionRule.addRule(
			taskTypeNames[i],
			"root_target_attachments");
		expansionRule.addRule(
			taskTypeNames[i],
			"root_reference_attachments");
		expansionRule.addRule(
			taskTypeNames[i],
			"release_status_attachments");
		expansionRule.addRule(
			taskTypeNames[i],
			"interprocess_task_dependencies");
		expansionRule.addRule(
			taskTypeNames[i],
			"epm_subprocesses");
		expansionRule.addRule(
			taskTypeNames[i],
			"project_task_attachments");
	    }
	}
	doubleClickListener = new DoubleClickListener();
	tree.addMouseListener(doubleClickListener);
	// Two levels are expanded at first; setTask later expands three.
	tree.expandToLevel(2);
	// The tree is registered through a queued operation, so it starts receiving events only after
	// work already queued on the session. listenerAttached is set at that point too.
	session.queueOperation(new AbstractAIFOperation() {
	    public void executeOperation()
	    {
		session.addAIFComponentEventListener(tree);
		listenerAttached = true;
	    }
	});
        
    }

    private JPanel iconButtons()
    {
	JPanel iconPanel;
	JPanel buttonsPanel;

	openButton = new JButton(registry.getImageIcon(OPEN_ICON_REG_KEY));
	openButton.setToolTipText(registry.getString(OPEN_TIP_REG_KEY));
	openButton.setMargin(new Insets(0,0,0,0));
	// Only the open button gets an action command; the other buttons are told apart by their
	// listener classes.
	openButton.setActionCommand("openAction");
	openButton.addActionListener(new OpenListener());

	cutButton = new JButton(registry.getImageIcon(CUT_ICON_REG_KEY));
	cutButton.setToolTipText(registry.getString(CUT_TIP_REG_KEY));
	cutButton.setMargin(new Insets(0,0,0,0));
	cutButton.addActionListener(new CutListener());

	copyButton = new JButton(registry.getImageIcon(COPY_ICON_REG_KEY));
	copyButton.setToolTipText(registry.getString(COPY_TIP_REG_KEY));
	copyButton.setMargin(new Insets(0,0,0,0));
	copyButton.addActionListener(new CopyListener());

	pasteButton = new JButton(registry.getImageIcon(PASTE_ICON_REG_KEY));
	pasteButton.setToolTipText(registry.getString(PASTE_TIP_REG_KEY));
	pasteButton.setMargin(new Insets(0,0,0,0));
	pasteButton.addActionListener(new PasteListener());
	
	// Preference lookup errors are ignored, which leaves advancedPaste null and the advanced paste
	// button out.
	String advancedPaste = null;
	try
	{
	    advancedPaste = session.getPreferenceService().getString(
		    IMANPreferenceService.IMAN_preference_all, TaskAttachmentsPanel.WORKFLOW_ADVANCED_PASTE);
	}
	catch(Exception e)
	{}
	
	// The same "ON" test is repeated below when the row is laid out, so the button is created and
	// shown under one condition.
	if ("ON".equals(advancedPaste)){ 		
		apasteButton = new JButton(registry.getImageIcon(APASTE_ICON_REG_KEY));
		apasteButton.setToolTipText(registry.getString(APASTE_TIP_REG_KEY));
		apasteButton.setMargin(new Insets(0,0,0,0));
		apasteButton.addActionListener(new AdvancedPasteListener());
	}

	buttonsPanel = new JPanel();
	buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));

	// The open button is added only when there is an application, because openAttachment takes the
	// desktop and session from it.
	if(application != null)
	{
	    buttonsPanel.add(openButton);
	    buttonsPanel.add(Box.createHorizontalStrut(15));
	}
	buttonsPanel.add(cutButton);
	buttonsPanel.add(Box.createHorizontalStrut(15));
	buttonsPanel.add(copyButton);
	buttonsPanel.add(Box.createHorizontalStrut(15));
	buttonsPanel.add(pasteButton);
	if ("ON".equals(advancedPaste)){ 		
		buttonsPanel.add(Box.createHorizontalStrut(15));
		buttonsPanel.add(apasteButton);
	}

	// The centred FlowLayout keeps the button row at its natural width in the middle of the panel.
	iconPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
	iconPanel.add(buttonsPanel);
	iconPanel.setBorder(BorderFactory.createEmptyBorder(0,5,5,5));
	return iconPanel;
    }


    /**
     * Opens the selected attachment.
     */
    private void openAttachment()
    {
	// nullSelection starts out meaning "nothing selected" and is later widened to cover nodes that
	// may not be opened.
	boolean nullSelection
		= tree.getSelectionPath() == null ? true : false;

	/*
	 * Disable open action when a type folder is selected.
	 */
	InterfaceAIFComponent comp = null;
	if(!nullSelection)
	{
	    AIFTreeNode selectedNode 
		    = (AIFTreeNode)tree.getSelectionPath().getLastPathComponent();
	    comp = selectedNode.getComponent();
	    try
	    {
		// A component that is not a WolfObject can be opened only at level 2 or deeper, counting
		// the root as level 0. For example, a non-WolfObject at level 1 gets the "no attachment
		// selected" message. WolfObject components pass at any level.
		if((comp instanceof IMANComponent)
    		    && !((IMANComponent)comp).isTypeOf("WolfObject"))
		{
		    nullSelection = selectedNode.getLevel() < 2 ? true : false;
		}
	    }
	    catch(Exception e)
	    {
		new MessageBox(e).setVisible(true);
		return;
	    }
	}

	if(nullSelection)
	{
	    MessageBox msgBox = new MessageBox(
		    registry.getString(NO_OPEN_ATTACHMENTS_SELECTED_MSG_REG_KEY),
		    registry.getString(NO_OPEN_ATTACHMENTS_SELECTED_TITLE_REG_KEY),
		    MessageBox.INFORMATION);
	    msgBox.setModal(true);
	    msgBox.setVisible(true);
	    return;
	}

	InterfaceAIFComponent[] targets = new InterfaceAIFComponent[1];
	AIFTreeNode selectedNode = null;
	// Only the first selected path is opened, even when several nodes are selected.
	selectedNode = (AIFTreeNode)tree.getSelectionPath().getLastPathComponent();
	targets[0] = selectedNode.getComponent();

	// A selected node whose component is null gets a separate information message instead of an
	// open.
	if(targets[0] != null)
	{
	    try
	    {
		AIFDesktop desktop = application.getDesktop();
		// Opening goes through the session's open command, run modally with the application's
		// desktop and a one-element target array.
		application.getSession().getOpenCommand(
			new Object[]{desktop, targets}).executeModal();
	    }
	    catch(Exception e)
	    {
		new MessageBox(e).setVisible(true);
	    }
	}
	else
	{
	    MessageBox msgBox = new MessageBox(
		    registry.getString("openAttachmentsSelected.MESSAGE"),
		    registry.getString("openAttachmentsSelected.TITLE"),
		    MessageBox.INFORMATION);
	    msgBox.setModal(true);
	    msgBox.setVisible(true);
	}
    }

    private class OpenListener
	    implements ActionListener
    {
	public void actionPerformed(ActionEvent event)
	{
	    DEBUG("Open execution beginning");

	    openAttachment();
	}
    }

    private class DoubleClickListener
	    implements MouseListener
    {
	public void mouseClicked(MouseEvent event)
	{
	    int numberOfClicks = event.getClickCount();
	    // Only a click count of exactly two triggers an open; single clicks and triple clicks are
	    // ignored.
	    if(numberOfClicks == 2)
	    {
		DEBUG("Double click performed on tree");
		AIFTreeNode selectedNode = null;
		boolean nullSelection = false;

		TreePath selectedPath = tree.getSelectionPath();
		if(selectedPath == null)
		{
		    return;
		}
		else
		{
		    selectedNode = (AIFTreeNode)selectedPath.getLastPathComponent();
		}

		// Nodes at level 0 or 1 are ignored here without any message, unlike the open button.
		// Deeper nodes then go through openAttachment's own checks.
		if(selectedNode.getLevel() <= 1)
		{
		    nullSelection = true;
		}

		if(!nullSelection)
		{
		    openAttachment();
		}
	    }
	}
	
	public void mouseEntered(MouseEvent event){}
	
	public void mouseExited(MouseEvent event){}
	
	public void mousePressed(MouseEvent event){}
	
	public void mouseReleased(MouseEvent event){}
    }

    private class CutListener
	    implements ActionListener
    {
	/**
	 * Filled by loadContextArray on each cut in no-task mode. Selected level-2 nodes go into
	 * noTaskAttachmentNodes and deeper nodes into noTaskNonAttachmentNodes, and the Holder arrays
	 * are selection-sized scratch arrays that get trimmed into them.
	 */
	IMANTreeNode noTaskAttachmentNodes[] = null;
	IMANTreeNode noTaskAttachmentNodesHolder[] = null;
	IMANTreeNode noTaskNonAttachmentNodes[] = null;
	IMANTreeNode noTaskNonAttachmentNodesHolder[] = null;

	public void actionPerformed(ActionEvent event)
	{
	    DEBUG("Cut execution beginning");
	    AIFComponentContext[] contextArray = loadContextArray();
	    if(contextArray != null)
	    {
		try
		{
		    // The cut command comes from the registry under the key "cutCommand", constructed with
		    // the selected contexts and two Boolean arguments.
		    CutCommand cutCommand = (CutCommand)registry.newInstanceFor("cutCommand", 
				    new Object[]{ contextArray, Boolean.TRUE, Boolean.FALSE });
		    cutCommand.executeModal();
		}
		catch(Exception e)
		{
		    new MessageBox(e).setVisible(true);
		    return;
		}
	    }
	    // In no-task mode the selected level-2 nodes are removed from the AttachmentsTree itself
	    // after a successful cut. If the cut throws, the method has already returned. With no
	    // selection, loadContextArray has reset the array to null, so nothing is removed.
	    if(noTask && noTaskAttachmentNodes != null)
	    {
		((AttachmentsTree)tree).removeAttachmentNodes(noTaskAttachmentNodes);
	    }
	    // A null array covers both an empty selection and a selection made only of level-0 and
	    // level-1 nodes.
	    if(contextArray == null)
	    {
		MessageBox msgBox = new MessageBox(
			registry.getString("noCutObjectsSelected.MESSAGE"),
			registry.getString("noCutObjectsSelected.TITLE"),
			MessageBox.INFORMATION);
		msgBox.setModal(true);
		msgBox.setVisible(true);
	    }
	}

	private AIFComponentContext[] loadContextArray()
	{
	    AIFComponentContext[] contextComps = null;
	    AIFComponentContext[] _contextComps = null;
	    AIFComponentContext contextComp = null;
	    int conCount = 0;
	    int attachCount = 0;
	    int nonAttachCount = 0;
	    noTaskAttachmentNodes = null;
	    // For example, selecting the root, one level-2 node and one level-3 node in no-task mode
	    // gives two contexts, attachCount 1 and nonAttachCount 1, while the root is skipped.
	    int size = tree.getSelectionCount();
	    if(size < 1)
	    {
		return contextComps;
	    }

	    _contextComps = new AIFComponentContext[size];
            if (noTask) {
            	noTaskAttachmentNodesHolder = new IMANTreeNode[size];
            	noTaskNonAttachmentNodesHolder = new IMANTreeNode[size];
            }
	    TreePath[] selectedPaths = tree.getSelectionPaths();
	    for(int i = 0; i < size; i++)
	    {
		contextComp = null;
                AIFTreeNode node = null;
                IMANTreeNode imNode = null;
                if(noTask)
                {
                    imNode = (IMANTreeNode)selectedPaths[i].getLastPathComponent();
                    // Nodes above level 2 are skipped and never reach the cut command.
                    if(imNode.getLevel() < 2)
                    {
                        continue;
                    }
                    contextComp = imNode.getContextComponent();
                    if(imNode.getLevel() == 2) {
                    	noTaskAttachmentNodesHolder[attachCount++] = imNode;
                    }
                    else {
                    	noTaskNonAttachmentNodesHolder[nonAttachCount++] = imNode;
                    }
                }
                else
                {
                    node = (AIFTreeNode)selectedPaths[i].getLastPathComponent();
                    if(node.getLevel() < 2)
                    {
                        continue;
                    }
                    contextComp = node.getContextComponent();
                }
		
		// Skipped nodes do not advance conCount, so the end of _contextComps can hold nulls. Only
		// the first conCount entries are copied below.
		_contextComps[conCount++] = contextComp;
	    }
	    if(conCount > 0)
	    {
		contextComps = new AIFComponentContext[conCount];
		for(int i = 0; i < conCount; i++)
		{
		    contextComps[i] = _contextComps[i];
		}
	    }
            if(noTask && attachCount > 0)
            {
        	noTaskAttachmentNodes = new IMANTreeNode[attachCount];
        	for(int i = 0; i < attachCount; i++)
        	{
        	    noTaskAttachmentNodes[i] = noTaskAttachmentNodesHolder[i];
        	}
            }
            if(noTask && nonAttachCount > 0)
            {
            	noTaskNonAttachmentNodes = new IMANTreeNode[nonAttachCount];
        	for(int i = 0; i < nonAttachCount; i++)
        	{
        	    noTaskNonAttachmentNodes[i] = noTaskNonAttachmentNodesHolder[i];
        	}
            }
	    
	    return contextComps;
	}
    }

    private class CopyListener
	    implements ActionListener
    {
	public void actionPerformed(ActionEvent event)
	{
	    DEBUG("Copy execution beginning");
	    if(tree.getSelectionPath() == null)
	    {
		MessageBox msgBox = new MessageBox(
			registry.getString("noCopyObjectsSelected.MESSAGE"),
			registry.getString("noCopyObjectsSelected.TITLE"),
			MessageBox.INFORMATION);
		msgBox.setModal(true);
		msgBox.setVisible(true);
		return;
	    }

	    IMANComponent componentContext = null;
	    String propertyName = "";

	    AIFComponentContext _allSelections[] = null;
	    AIFComponentContext allSelections[] = null;
	    // Gives one context per selected node, in the tree's selection order.
	    _allSelections = tree.getSelectedContexts();
	    int validCount = 0;
	    AIFComponentContext[] contexts= new AIFComponentContext[_allSelections.length];
	    try
	    {
		for (int i = 0; i < _allSelections.length; i++)
		{
		    // Each context's component is asked for its property_name. Components whose property
		    // is the targets, references or task-dependency folder are dropped, and null
		    // components are skipped as well.
		    componentContext = (IMANComponent) _allSelections[i].getComponent();
		    if (componentContext != null)
		    {
			propertyName = componentContext.getProperty("property_name");
			if(! ( propertyName.equals("root_target_attachments")
				|| propertyName.equals("interprocess_task_dependencies")
				|| propertyName.equals("root_reference_attachments") ) )
			{
			    contexts[validCount++] = _allSelections[i];
			}
		    }
		}
	    }
	    catch (IMANException iman)
	    {
		new MessageBox(iman).setVisible(true);
		return;
	    }

	    // The kept contexts are copied into an array of the exact size. When none are kept,
	    // allSelections stays null.
	    if(validCount > 0)
	    {
		allSelections = new AIFComponentContext[validCount];
		for(int i = 0; i < validCount; i++)
		{
		    allSelections[i] = contexts[i];
		}
	    }
	    // Reached when every selection was filtered out, for example when only attachment folders
	    // were selected.
	    if (allSelections == null)
	    {
		MessageBox msgBox = new MessageBox(
			registry.getString(INVALID_FOLDER_COPY_MSG_REG_KEY),
			registry.getString(INVALID_FOLDER_COPY_TITLE_REG_KEY),
			MessageBox.INFORMATION);
		msgBox.setModal(true);
		msgBox.setVisible(true);
	    }
	    else
	    {
		try
		{
		    // The copy command comes from the registry under the key "copyCommand" and receives
		    // only the kept contexts.
		    AbstractAIFCommand copy = (AbstractAIFCommand)registry.newInstanceFor("copyCommand", 
				    new Object[]{allSelections});
		    copy.executeModal();
		}
		catch(Exception e)
		{
		    new MessageBox(e).setVisible(true);
		    return;
		}
	    }
	    return;
	}
    }

    private class PasteListener
	    implements ActionListener
    {
	boolean folderTarget;
	int folderCount;
	int attachmentType;
	/**
	 * Snapshot of the tree's first selected path and its node, taken by setSelectionProperties at
	 * the start of each paste. AdvancedPasteListener reuses the same snapshot.
	 */
	TreePath selectedPath = null;
	AIFTreeNode selectedNode = null;

	public void actionPerformed(ActionEvent event)
	{
	    DEBUG("Paste execution beginning");
	    // The order matters: snapshot the selection, validate it and read the clipboard, replace
	    // BOM lines, then choose between an attachment paste and a plain paste.
	    setSelectionProperties();
	    Transferable contents = verifyPasteConditions();
	    if(contents == null)
	    {
		return;
	    }

	    Vector<InterfaceAIFComponent> objectList = new Vector<InterfaceAIFComponent>();
	    try
	    {
		// The clipboard is read a second time here, as a Vector, with the same "AIF Vector" flavor
		// that verifyPasteConditions already read successfully.
		objectList = (Vector<InterfaceAIFComponent>)contents.getTransferData(
			new DataFlavor(Vector.class, "AIF Vector"));
	    }
	    catch(Exception e)
	    {
		MessageBox msgBox = new MessageBox(e);
		msgBox.setModal(true);
		msgBox.setVisible(true);
		return;
	    }

	    // Get item or item revision if a BOMLine or GDELine is selected 
	    int count = 0;
	    if(objectList != null)
	    {
		count = objectList.size();
	    }
	    if(count > 0)
            {
		for(int i = 0; i < count; i++)
		{
		    IMANComponent comp = (IMANComponent)objectList.elementAt(i);
		    // A BOM line is replaced by its underlying object. A GDE line uses its bl_line_object
		    // relation, and any other BOM line uses its item revision, falling back to its item
		    // when that is null. If nothing is found, the entry is removed.
		    if((comp instanceof IMANComponentBOMLine))
		    {
			IMANComponentBOMLine bomLine = (IMANComponentBOMLine)comp;
			IMANComponent itemRev = null;
			try
			{
			    if((comp instanceof IMANComponentGDELine))
			    {
				itemRev = bomLine.getRelatedComponent("bl_line_object");
			    }
			    else
			    {
				itemRev = bomLine.getItemRevision();
			    }
			}
			catch(IMANException ie)
			{
			    itemRev = null;
			}

			if(itemRev == null)
			{
			    try
			    {
				itemRev = bomLine.getItem();
			    }
			    catch(IMANException ie)
			    {
				itemRev = null;
			    }
			}

			if(itemRev != null)
			{
			    objectList.setElementAt(itemRev, i);
			}
			else
			{
			    // Removing an entry shifts later entries down, so i and count are both
			    // decremented. For example, with [lineWithoutItem, X], index 0 is removed, i
			    // becomes -1 and then 0 again, so X is examined next and count is 1.
			    objectList.removeElementAt(i);
			    i--;
			    count--;
			}
		    }
		}
	    }

	    // -1 means the selection is not a known attachment folder, either because it is deeper
	    // than level 1 or because its property is unrecognised. The objects are then pasted into
	    // the selected component by a paste command; otherwise they become attachments of the
	    // returned type.
	    int attachType = getSelectedNodeAttachmentType();
            if(attachType == -1)
            {
        	pasteImanObjects(objectList);
            }
            else
            {
        	pasteAttachments(objectList, attachType);
            }

	    return;
	}

	private Transferable verifyPasteConditions()
	{
	    if(selectedPath == null)
	    {
		MessageBox msgBox = new MessageBox(
			registry.getString(NO_ATTACHMENT_FOLDER_SELECTED_MSG_REG_KEY),
			registry.getString(NO_ATTACHMENT_FOLDER_SELECTED_TITLE_REG_KEY),
			MessageBox.INFORMATION);
		msgBox.setModal(true);
		msgBox.setVisible(true);
		return null;
	    }

	    // A paste needs exactly one selected target, so more than one selected path is rejected.
	    if (tree.getSelectionCount() > 1)
	    {
		MessageBox msgBox = new MessageBox(
			registry.getString(INVALID_ATTACHMENT_FOLDER_SELECTION_MSG_REG_KEY),
			registry.getString(INVALID_ATTACHMENT_FOLDER_SELECTION_TITLE_REG_KEY),
			MessageBox.INFORMATION);
		msgBox.setModal(true);
		msgBox.setVisible(true);
		return null;
	    }

	    // A new TaskCommand is only the requestor object passed to Clipboard.getContents.
	    TaskCommand tc = new TaskCommand();
	    Clipboard cb = AIFPortal.getClipboard();
	    Transferable contents = cb.getContents(tc);

	    if(contents == null)
	    {
		MessageBox msgBox = new MessageBox(
			registry.getString("emptyClipboard.MESSAGE"),
			registry.getString("emptyClipboard.TITLE"),
			MessageBox.INFORMATION);
		msgBox.setModal(true);
		msgBox.setVisible(true);
		return null;
	    }

	    // The root node, at level 0, may be a paste target only when the clipboard holds at least
	    // one task. For example, pasting two items onto the root is refused, while pasting an item
	    // and a task is allowed.
	    int nodeLevel = selectedNode.getLevel();
	    boolean rootAttachTask = false;
	    Vector<InterfaceAIFComponent> objectList = new Vector<InterfaceAIFComponent>();
	    try
	    {
		objectList = (Vector<InterfaceAIFComponent>)contents.getTransferData(
			new DataFlavor(Vector.class, "AIF Vector"));
	    }
	    catch(Exception e)
	    {
		MessageBox msgBox = new MessageBox(e);
		msgBox.setModal(true);
		msgBox.setVisible(true);
		return null;
	    }
	    
	    int count = 0;
	    if(objectList != null)
	    {
		count = objectList.size();
	    }
	    if(count > 0)
            {
		for(int i = 0; i < count; i++)
		{
		    IMANComponent cmp = (IMANComponent)objectList.elementAt(i);
		    // The loop stops at the first task found, because one task is enough to allow a paste
		    // on the root.
		    if((cmp instanceof IMANComponentTask))
		    {
			rootAttachTask = true;
			break;
		    }
		}
	    }

	    if (nodeLevel == 0 && rootAttachTask != true)
	    {
		MessageBox msgBox = new MessageBox(
			registry.getString(NO_ATTACHMENT_FOLDER_SELECTED_MSG_REG_KEY),
			registry.getString(NO_ATTACHMENT_FOLDER_SELECTED_TITLE_REG_KEY),
			MessageBox.INFORMATION);
		msgBox.setModal(true);
		msgBox.setVisible(true);
		return null;
	    }

	    return contents;
	}

	protected IMANComponent[] verifyAttachments(IMANComponent[] comps, int attachType)
	{
	    IMANComponent[] reducedComps = null;
	    IMANComponent[] targetComps  = null;
	    IMANComponent[] referenceComps = null;
	    IMANComponent[] sidecars = null;
	    try
	    {
		// The existing set is made of global attachments of types 1 and 3 plus local attachments
		// of type 8. Each incoming component equal to any of them is dropped, but duplicates
		// inside comps itself are not checked here.
		targetComps = task.getAttachments(IMANAttachmentScope.GLOBAL, 1);
  		referenceComps = task.getAttachments(IMANAttachmentScope.GLOBAL, 3);
  		sidecars = task.getAttachments(IMANAttachmentScope.LOCAL, 8);
	    }
	    catch(IMANException ie)
	    {
		new MessageBox(ie).setVisible(true);
		return null;
	    }
	    
	    IMANComponent[] nonDuplicateComps = new IMANComponent[comps.length];
	    int nonDuplicateInt = 0;
	    for(int i = 0; i < comps.length; i++)
	    {
		boolean nonDuplicate = true;
		for(int j = 0; j < targetComps.length; j++)
		{
		    if(IMANComponent.equals(comps[i], targetComps[j]))
		    {
			nonDuplicate = false;
			break;
		    }
		}
		if(nonDuplicate)
		{
		    for(int j = 0; j < referenceComps.length; j++)
		    {
			if(IMANComponent.equals(comps[i], referenceComps[j]))
			{
			    nonDuplicate = false;
			    break;
			}
		    }
		}
		if(nonDuplicate)
		{
		    for(int j = 0; j < sidecars.length; j++)
		    {
			if(IMANComponent.equals(comps[i], sidecars[j]))
			{
			    nonDuplicate = false;
			    break;
			}
		    }
		}
		
		/*
		 * Only task objects can go into the sidecar attachments folder. 
		 */
		if(attachType == 8)
		{
		    if (!(comps[i] instanceof IMANComponentTask))
		    {
		    	nonDuplicate = false;
		    }
		}
		
		if(nonDuplicate)
		{
		    nonDuplicateComps[nonDuplicateInt++] = comps[i];
		}
	    }

	    // Returns null rather than an empty array when nothing remains, and pasteAttachments
	    // treats null as "everything rejected".
	    if(nonDuplicateInt != 0)
	    {
		reducedComps = new IMANComponent[nonDuplicateInt];
		for(int j = 0; j < nonDuplicateInt; j++)
		{
		    reducedComps[j] = nonDuplicateComps[j];
		}
	    }
	    return reducedComps;
	}

	protected int getSelectedNodeAttachmentType()
	{
	    int compType = -1;

	    int nodeLevel = selectedNode.getLevel();
            // Any node deeper than level 1 is not an attachment folder, so -1 is returned at once.
            if(nodeLevel > 1)
            {
        	return -1;
            }

            /*
             * First treat the no task case.
             */
            if(noTask && selectedNode.getComponent() == null)
            {
        	compType = ((AttachmentsTree)tree).getAttachmentType(selectedNode);
            }
            else
            {
        	IMANComponent imanComp = (IMANComponent)selectedNode.getComponent();
        	String propertyName = "";
        	try
        	{
        	    propertyName = imanComp.getProperty("property_name");
        	}
        	catch (IMANException ie)
        	{
        	    new MessageBox(ie).setVisible(true);
        	    return -1;
        	}
        	// The targets property maps to 1 and the references property to 3. The task-dependency
        	// property, or the root node at level 0, maps to 8, which is how tasks pasted on the
        	// root end up as local attachments. Any other level-1 property leaves -1.
        	if (propertyName.equals("root_target_attachments"))
        	{
        	    compType = 1;
        	}
        	else if (propertyName.equals("root_reference_attachments"))
        	{
        	    compType = 3;
        	}
        	else if (propertyName.equals("interprocess_task_dependencies")
        	    || nodeLevel == 0)
        	{
        	    compType = 8;
        	}
            }
	    
	    return compType;
	}
	protected void pasteAttachments(Vector<InterfaceAIFComponent> objectList,
		int attachmentType)
	{
	    // Every object gets the same attachment type. The type array is sized to the full list
	    // before filtering.
	    int[] compTypes = loadComponentTypeArray(objectList, attachmentType);
	    IMANComponent[] comps = loadComponentArray(objectList);
	    IMANComponent[] reducedComps = null;
	    // In no-task mode the AttachmentsTree does its own duplicate filtering and inserts the
	    // kept components into itself.
	    if (noTask) {
	    	reducedComps = ((AttachmentsTree)tree).verifyNoTaskAttachments(comps);
	    	if(reducedComps != null) {
	    		((AttachmentsTree)tree).insertComponents(reducedComps, compTypes);
	    	}
	    }
	    else {
	    	reducedComps = verifyAttachments(comps, attachmentType);
  		try
   		{
  			if(reducedComps != null)
  			{	
  				// Type 8 is added in local scope and the other types in global scope, the same
  				// scopes verifyAttachments reads when checking for duplicates.
  				if (attachmentType == 8) {
  					task.addAttachments(IMANAttachmentScope.LOCAL, reducedComps, compTypes);
  				}
  				else {
  					task.addAttachments(IMANAttachmentScope.GLOBAL, reducedComps, compTypes);
  				}
  			}
  		}
  		catch (IMANException ie)
  		{
  			new MessageBox(ie).setVisible(true);
  			return;
  		}
	    }



	    // Expands the target folder so that the newly added items become visible.
	    expandSelectedNode();
	    // The duplicate message appears whenever at least one component was rejected, including
	    // when all were. For example, pasting 3 components with 2 kept shows it, and so does an
	    // empty list, since 0 components give a null result.
	    if(reducedComps == null || comps.length != reducedComps.length)
	    {
		MessageBox msgBox = new MessageBox(
			registry.getString(DUPLICATE_ATTACHMENTS_MSG_REG_KEY),
			registry.getString(DUPLICATE_ATTACHMENTS_TITLE_REG_KEY),
			MessageBox.INFORMATION);
		msgBox.setModal(true);
		msgBox.setVisible(true);
	    }
	}

	private void pasteImanObjects(Vector<InterfaceAIFComponent> objectList)
	{
	    IMANComponent[] allComps = loadComponentArray(objectList);
	    InterfaceAIFComponent[] targets = new InterfaceAIFComponent[1];
	    // The selected node's component is the destination handed to the paste command.
	    targets[0] = selectedNode.getComponent();
	    
	    // Without an application, the current desktop is taken from the session's portal.
	    AIFDesktop desktop = application != null ? application.getDesktop()
		    : session.getSessionManager().getKernel().getPortal().getDesktopManager().getCurrentDesktop();
	    try
	    {
		// The paste command comes from the registry under the key "pasteCommand", through
		// newInstanceForEx, and runs modally.
		PasteCommand pasteCMD = (PasteCommand)registry.newInstanceForEx("pasteCommand",
			new Object[]{allComps, targets, desktop});
		pasteCMD.executeModal();
	    }
	    catch(Exception e)
	    {
		MessageBox msgBox = new MessageBox(e);
		msgBox.setModal(true);
		msgBox.setVisible(true);
		return;
	    }

	    expandSelectedNode();
	}

	private void expandSelectedNode()
	{
	    // The AttachmentsTree is expanded with the JTree method expandPath, while an IMANTree uses
	    // its own expand.
	    if(noTask)
	    {
		tree.expandPath(selectedPath);
	    }
	    else
	    {
		tree.expand(selectedPath);
	    }
	}

	protected void setSelectionProperties()
	{
	    if(tree!= null)
	    {
		// Takes only the first selected path. With no selection, selectedPath becomes null but
		// selectedNode keeps its earlier value; verifyAPasteConditions overwrites it in that case.
		selectedPath = tree.getSelectionPath();
	    }
	    if(selectedPath != null)
	    {
		selectedNode = (AIFTreeNode)selectedPath.getLastPathComponent();
	    }
	}

	private IMANComponent[] loadComponentArray(Vector<InterfaceAIFComponent> objectList)
	{
	    // Casts each element to IMANComponent, keeping the vector's order so the result lines up
	    // with the type array.
	    IMANComponent[] comps = new IMANComponent[objectList.size()];
            Enumeration<InterfaceAIFComponent> elms = objectList.elements();
            int index = 0;
            while (elms.hasMoreElements())
            {
                comps[index++] = (IMANComponent)elms.nextElement();
            }
            return comps;
	}

	private int[] loadComponentTypeArray(Vector<InterfaceAIFComponent> objectList, 
		int attachmentType)
	{
	    // Fills one entry per object, all with the same attachment type.
	    int compTypes[]= new int[objectList.size()];
	    for(int i = 0; i < compTypes.length; i++)
	    {
		compTypes[i] = attachmentType;
	    }
	    return compTypes;
	}
    }
   /**
    * Modal dialog with four rows, each a checkbox beside a popup button that fills one of the
    * outer public arrays. OK pastes the ticked sources into the folder selected when the dialog
    * was opened.
    */
   public class AdvancedPasteDialog extends AbstractAIFDialog {		
		private JButton okButton = null;
		private JButton cancelButton = null;
		private AdvancedPasteListener apl = null;
		
		public AdvancedPasteDialog(String title, JFrame parent, AdvancedPasteListener aple)
		throws Exception
	{
		super(parent, title, true);
		// Sets the outer field r, which verifyAPasteConditions needs later.
		r= Registry.getRegistry(this);
		apl = aple;
		// The dialog creates the outer checkboxes, and since it is built once per panel they stay
		// the same objects afterwards.
		priorCheckBox = new JCheckBox();
		refCheckBox = new JCheckBox();
		appCheckBox = new JCheckBox();
		pseCheckBox = new JCheckBox();
		
		/* Prepare dialog intro pannel */
		JPanel cPanel = new JPanel();
		cPanel.setPreferredSize(new Dimension(450,40));
		cPanel.setBackground(new Color(153, 153, 153));
		JLabel cLabel = new JLabel(r.getString("advancePasteAttachments.LABEL"));
		cPanel.add("center.nobind.center.center", cLabel);
		
		
		/* Prepare for dialog body */
		JPanel bodyPanel = new JPanel(new VerticalLayout(10, 40, 20, 20, 20));
		JPanel jpPrior = new JPanel(new BorderLayout(10,0));
		JPanel jpRef = new JPanel(new BorderLayout(10,0));
		JPanel jpPSE = new JPanel(new BorderLayout(10,0));
		JPanel jpApp = new JPanel(new BorderLayout(10,0));
						
		IMANComponentQueryType imanQueryType = null;
		IMANComponentQuery imanQuery = null;
		// The saved query named "Item Revision..." is looked up through the ImanQuery type and
		// used to build the criteria panel of the query popup.
		imanQueryType = (IMANComponentQueryType)session.getTypeComponent("ImanQuery");
		imanQuery = (IMANComponentQuery)imanQueryType.find("Item Revision...");
		SearchCriteriaPanel searchCriteriaPanel = new SearchCriteriaPanel(imanQuery);		
		
		PriorSearchPopupButton jpbPrior = new PriorSearchPopupButton(r.getString("fromPriorSearch.LABEL"), r.getImageIcon("applicationList.ICON"));
		RefPopupButton jpbRef = new RefPopupButton(r.getString("fromReferencers.LABEL"), r.getImageIcon("applicationList.ICON"));		
		pseButton = new QueryPSEPopupButton(r.getString("fromPSE.LABEL"), r.getImageIcon("applicationList.ICON"), searchCriteriaPanel);
		// Gives the query popup button the checkbox for its row.
		pseButton.setCheckBox(pseCheckBox);
		AppPopupButton jpbApp = new AppPopupButton(r.getString("fromApplication.LABEL"), registry.getImageIcon("applicationList.ICON"));
		
		jpPrior.add("West", priorCheckBox);
		jpPrior.add("Center", jpbPrior);		
		jpRef.add("West",refCheckBox);
		jpRef.add("Center", jpbRef);		
		jpPSE.add("West", pseCheckBox);
		jpPSE.add("Center", pseButton);
		jpApp.add("West",appCheckBox);
		jpApp.add("Center", jpbApp);
								
						
		bodyPanel.add("top.bind", jpPrior);
		bodyPanel.add("top.bind", jpRef);
		bodyPanel.add("top.bind", jpPSE);
		bodyPanel.add("top.bind", jpApp);
		
		/* Prepare for dialog footer (buttons) */
		JPanel footerPanel = new JPanel(new FlowLayout());
		okButton = new JButton(registry.getString("ok"));
		cancelButton = new JButton(registry.getString("cancel"));
		footerPanel.add(okButton);
		footerPanel.add(cancelButton);			
		okButton.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent buttonEvent)
		    {
		    Vector <InterfaceAIFComponent> pVector = new Vector <InterfaceAIFComponent>();
		    Vector <InterfaceAIFComponent> rVector = new Vector <InterfaceAIFComponent>();
		    Vector <InterfaceAIFComponent> aVector = new Vector <InterfaceAIFComponent>();
		    Vector <InterfaceAIFComponent> pseVector = new Vector <InterfaceAIFComponent>();
		    
		    // The query results are pulled from the popup at OK time. The other three arrays are
		    // filled earlier, when a tab or an application is picked in a popup.
		    if(pseButton != null)
		    {
		    	pseComps = pseButton.getLimitListComponents();
		    	repaint();
		    }
		    int i= 0;		    		    
		    // Each loop copies a source only when its box is ticked and its array has been set, so
		    // an unticked source contributes nothing.
		    while(priorCheckBox.isSelected() && priorSrchComps != null && i < priorSrchComps.length)
		    {
		    	pVector.addElement(priorSrchComps[i]);		    	
		    	i++;
		    }
		    i= 0;
		    while(refCheckBox.isSelected() && refersComps != null && i < refersComps.length)
		    {
		    	rVector.addElement(refersComps[i]);
		    	i++;
		    }
		    i= 0;
		    while(appCheckBox.isSelected() && applnComps != null && i < applnComps.length)
		    {
		    	aVector.addElement(applnComps[i]);
		    	i++;
		    }
		    i= 0;
		    while(pseCheckBox.isSelected() && pseComps != null && i < pseComps.length)
		    {
		    	pseVector.addElement(pseComps[i]);
		    	i++;
		    }
		    
		    setVisible(false);		    		    
		    // The check uses the paste listener's selection snapshot, taken when the advanced
		    // paste button was clicked.
		    boolean w1 = apl.verifyAPasteConditions(); 
		    if(w1)
		    {
		    	int con = apl.getSelectedNodeAttachmentType();
		    	if(con == -1)
		    	{
		    		MessageBox msgBox = new MessageBox(
		    				registry.getString(INVALID_ATTACHMENT_FOLDER_SELECTION_MSG_REG_KEY),
		    				registry.getString(INVALID_ATTACHMENT_FOLDER_SELECTION_TITLE_REG_KEY),
		    				MessageBox.INFORMATION);
		    		msgBox.setModal(true);
		    		msgBox.setVisible(true);
		    		return;
		    	}
		    	// Each source is pasted separately after removing duplicates within it. In task
		    	// mode each paste queries the task again, so a component that already came in from
		    	// an earlier source is dropped and the duplicate message is shown.
		    	if(pVector.size() > 0)
		    	{
		    		pVector = remove_duplicates(pVector);
		    		apl.pasteAttachments(pVector, con);
		    	}
		    	if(rVector.size() > 0)
		    	{
		    		rVector = remove_duplicates(rVector);		    		
		    		apl.pasteAttachments(rVector, con);
		    	} 
		    	if(aVector.size() > 0)
		    	{		
		    		aVector  = remove_duplicates(aVector);
		    		apl.pasteAttachments(aVector, con);
		    	}
		    	if(pseVector.size() > 0)
		    	{		
		    		pseVector  = remove_duplicates(pseVector);
		    		apl.pasteAttachments(pseVector, con);		    		
		    	}
		    }
		    } 
		});
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent buttonEvent)
			{				
				setVisible(false);
			}
		});
	
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add("North", cPanel);
		getContentPane().add("Center", bodyPanel);
		getContentPane().add("South", footerPanel);
		
		this.pack();
		this.centerToScreen(1.1d, 1.0d);
	}
		private Vector remove_duplicates(Vector<InterfaceAIFComponent> parray)
		{			
			// The HashSet relies on the components' equals and hashCode, and the resulting vector
			// does not keep the original order.
			Set<InterfaceAIFComponent> uniqueSet = new HashSet<InterfaceAIFComponent>();
			uniqueSet.addAll(parray);
			return new Vector<InterfaceAIFComponent>(uniqueSet);
		}		
	}
	
   // Advanced paste listener
	private class AdvancedPasteListener extends PasteListener
	{
		/**
		 * Reuses PasteListener's selection snapshot, type lookup and pasteAttachments but never
		 * reads the clipboard; the dialog supplies the components instead.
		 */
		public void actionPerformed(ActionEvent event)
	    {		   
		   try {		   
			   setSelectionProperties();
			   //Create the dialog
			   if(aPasteDialog == null)
			   {				   
				   String title = registry.getString("advancePasteDialog");
				   AIFDesktop mainFrame = session.getSessionManager().getKernel().getPortal().getDesktopManager().getCurrentDesktop();
				   aPasteDialog = new AdvancedPasteDialog(title, mainFrame, this);
			   }
			   //Show the dialog
			   aPasteDialog.setVisible(true);
			   aPasteDialog.requestFocus();
		   } catch (Exception ie) {
			   // Errors while building the dialog, such as a failed query lookup, are reported
			   // with MessageBox.post.
			   MessageBox.post(ie);			   
		   }
	    }
		private boolean verifyAPasteConditions()
		{
			if(selectedPath == null)
			{				
				// With no selection, the node found by the label under "targets.LABEL" becomes the
				// paste target, so advanced paste falls back to that folder.
				selectedNode = (AIFTreeNode)tree.findNode(r.getString("targets.LABEL"));		
			}

			// Unlike a plain paste, the root is refused here even when tasks are among the
			// components.
			if(selectedNode.getLevel() == 0)
			{
				MessageBox msgBox = new MessageBox(
						registry.getString(NO_ATTACHMENT_FOLDER_SELECTED_MSG_REG_KEY),
						registry.getString(NO_ATTACHMENT_FOLDER_SELECTED_TITLE_REG_KEY),
						MessageBox.INFORMATION);
				msgBox.setModal(true);
				msgBox.setVisible(true);
				return false;
			}
			if (tree.getSelectionCount() > 1)
			{
				MessageBox msgBox = new MessageBox(
						registry.getString(INVALID_ATTACHMENT_FOLDER_SELECTION_MSG_REG_KEY),
						registry.getString(INVALID_ATTACHMENT_FOLDER_SELECTION_TITLE_REG_KEY),
						MessageBox.INFORMATION);
				msgBox.setModal(true);
				msgBox.setVisible(true);
				return false;
			}
			return true;
		}
	}
	public class PriorSearchPopupButton extends  AbstractPopupButton
	{
		private JPanel mainPanel;
		
		public PriorSearchPopupButton(String text, ImageIcon icon) 
		{
			super(text, icon);
			// Disable lightweight components
			setLightWeightPopupEnabled(false);
			mainPanel = new JPanel(true) ;
		    mainPanel.setLayout(new VerticalLayout(1,0,0,0,0));			
			this.setSuggestedHorizontalAlignment(SwingConstants.LEFT);
			this.setHorizontalTextPosition(SwingConstants.LEFT);
		}
		public void initPopupWindow() {
			this.getPanel().add(mainPanel);
			this.setPopupTitle(registry.getString("query.prior"));
		}
		public void postUp()
		{
			iTabbedPane tabbedPane;
			// The menu is rebuilt each time the popup opens, with one button for each Explorer tab
			// whose navigator currently shows a query.
			mainPanel.removeAll();	
			
			// The Explorer is reached through the panel's application, so this popup needs a
			// non-null application.
			ExplorerApplication explorerApp = (ExplorerApplication)TaskAttachmentsPanel.this.application.
			getKernel().getPortal().getDesktopManager().
			askApplication("com.velnerix.iman.explorer.ExplorerApplication");
			ExplorerApplicationPanel appPanel = 
				(ExplorerApplicationPanel)explorerApp.getApplicationPanel();
			tabbedPane = appPanel.getTabPane();
			int numOfTab = tabbedPane.getTabCount();
			NavigatorPanel navPanel;
			for(int i = 0; i < numOfTab; i++)
			{
				Tab tTab = tabbedPane.getTabAt(i);
				navPanel = (NavigatorPanel)tTab.getPanel();
				if(navPanel.getOpenedComponent() instanceof IMANComponentQuery)
				{
					TabButton button = new TabButton(tTab.getText(), tTab);
					button.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent ev)
						{
							 TabButton button = (TabButton)ev.getSource();    
							 postDown();
							 NavigatorPanel nPanel;							 
							 nPanel = (NavigatorPanel)button.getTab().getPanel();
							 // Every object found in the chosen tab replaces priorSrchComps, and
							 // the prior-search box is ticked.
							 Object sComps[] = nPanel.getAllFoundObjects().toArray();
							 
							 priorSrchComps = new IMANComponent[sComps.length];
							 for (int i=0; i < sComps.length; i++){
								 priorSrchComps[i] = (IMANComponent) sComps[i];
							 }
							 priorCheckBox.setSelected(true); 			
	                        repaint();
							
						}
					});
					mainPanel.add("top.bind.left", button);
				}
			}
			super.postUp();
		}
	}
	public class RefPopupButton extends  AbstractPopupButton
	{
		private JPanel mainPanel;
		
		public RefPopupButton(String text, ImageIcon icon) 
		{
			super(text, icon);
			// Disable lightweight components
			setLightWeightPopupEnabled(false);
			mainPanel = new JPanel(true) ;
		    mainPanel.setLayout(new VerticalLayout(1,0,0,0,0));			
			this.setSuggestedHorizontalAlignment(SwingConstants.LEFT);
			this.setHorizontalTextPosition(SwingConstants.LEFT);
		}
		public void initPopupWindow() {
			this.getPanel().add(mainPanel);
			this.setPopupTitle(registry.getString("query.refs"));
		}
		public void postUp()
		{
			iTabbedPane tabbedPane;
			mainPanel.removeAll();	
			
			ExplorerApplication explorerApp = (ExplorerApplication)TaskAttachmentsPanel.this.application.
			getKernel().getPortal().getDesktopManager().
			askApplication("com.velnerix.iman.explorer.ExplorerApplication");
			ExplorerApplicationPanel appPanel = 
				(ExplorerApplicationPanel)explorerApp.getApplicationPanel();
			tabbedPane = appPanel.getTabPane();
			int numOfTab = tabbedPane.getTabCount();
			NavigatorPanel navPanel;
			for(int i = 0; i < numOfTab; i++)
			{
				Tab tTab = tabbedPane.getTabAt(i);
				navPanel = (NavigatorPanel)tTab.getPanel();
				// Tabs showing either a query or a folder get a button here.
				if(navPanel.getOpenedComponent() instanceof IMANComponentQuery ||
				   navPanel.getOpenedComponent() instanceof IMANComponentFolder)
				{
					TabButton button = new TabButton(tTab.getText(), tTab);
					button.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent ev)
						{
							 TabButton button = (TabButton)ev.getSource();    
							 postDown();
							 NavigatorPanel nPanel;														
							 nPanel = (NavigatorPanel)button.getTab().getPanel();							
							 AIFComponentContext rCompelms[]; 
							 rCompelms = nPanel.getAllContextsFromReferencePanel();		
							 // When the reference panel returns null, refersComps keeps its
							 // earlier contents, but the box is ticked anyway.
							 if(rCompelms != null)
							 {
								 refersComps = new IMANComponent[rCompelms.length];															
								 for(int i=0; i < rCompelms.length; i++){
									 refersComps[i] = (IMANComponent)rCompelms[i].getComponent();
								 }
							 }
							 refCheckBox.setSelected(true); 			
	                        repaint();
							
						}
					});
					mainPanel.add("top.bind.left", button);
				}
			}
			super.postUp();
		}
	}
	private class TabButton extends JButton
	{
		/**
		 * The Explorer tab this button stands for, read back when the button is clicked.
		 */
		Tab bTab;
		
		public TabButton(String label, Tab numTab)
		{
		    super(label);
		    bTab = numTab;  
		}
		
		public Tab getTab()
		{
		    return bTab;
		}
	}
	private class ApplicationButton extends JButton
	{
		/**
		 * The application this button stands for, whose target components are read when it is
		 * clicked.
		 */
		AbstractAIFUIApplication appln;
		
		public ApplicationButton(String label, Icon icon, AbstractAIFUIApplication app)
		{
		    super(label, icon);
		    appln = app;
		}
		
		public AbstractAIFUIApplication getApplication()
		{
		    return appln;
		}
	}
	public class AppPopupButton extends  AbstractPopupButton
	{
		private JPanel mainPanel;
		
		public AppPopupButton(String text, ImageIcon icon) 
		{
			super(text, icon);
			// Disable lightweight components
			setLightWeightPopupEnabled(false);
			mainPanel = new JPanel(true) ;
		    mainPanel.setLayout(new VerticalLayout(1,0,0,0,0));			
			this.setSuggestedHorizontalAlignment(SwingConstants.LEFT);
			this.setHorizontalTextPosition(SwingConstants.LEFT);
		}
		public void initPopupWindow() {
			this.getPanel().add(mainPanel);
			// Unlike the other two popups, this list is built in initPopupWindow, with one button
			// per application on the current desktop, instead of in postUp.
			this.setPopupTitle(registry.getString("applicationList.POPUPTITLE"));
			AIFDesktop desktop =null;
			Vector appCol = null;
			desktop = session.getSessionManager().getKernel().
			getPortal().getDesktopManager().getCurrentDesktop();
			appCol = desktop.getApplications();
	        for (int i = 0; i < appCol.size(); i++) {
	            AbstractAIFUIApplication application = (AbstractAIFUIApplication) appCol.elementAt(i);
	            ApplicationButton button = new ApplicationButton(application.getTitle(),
	                    application.getIcon(),application);
	            button.setMargin(new Insets(0, 0, 0, 0));
	            button.setBorderPainted(false);
	            button.setFocusPainted(false);
	            button.setHorizontalAlignment(SwingConstants.LEFT);
	            button.setHorizontalTextPosition(SwingConstants.RIGHT);
	            button.setActionCommand(application.getClass().getName());
	            button.addActionListener(new ActionListener() {
	                public void actionPerformed(ActionEvent ev) {
	        			ApplicationButton button = (ApplicationButton)ev.getSource();    
	        			postDown();
	        			 
	        			 InterfaceAIFComponent[] sComps;

	        			 // The chosen application's target components replace applnComps, and the
	        			 // application box is ticked even when none were returned.
	        			 sComps = button.getApplication().getTargetComponents();
	        			 if(sComps != null)
	        			 {
	        				 applnComps = new IMANComponent[sComps.length];															
	        				 for (int i=0; i < sComps.length; i++){
	        					 applnComps[i] = (IMANComponent) sComps[i];
	        				 }
	        			 }
	        			 appCheckBox.setSelected(true); 			
	 					 										
		                 repaint();	                
	                }
	            });
	            mainPanel.add("top.bind.left", button);
		}
	}
	}
    /**
     * Empty command, used only as the requestor object passed to Clipboard.getContents in
     * verifyPasteConditions.
     */
    private class TaskCommand
	    extends AbstractAIFCommand
    {

	public TaskCommand () {}


    }
}
