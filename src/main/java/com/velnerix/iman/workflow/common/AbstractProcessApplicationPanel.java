package com.velnerix.iman.workflow.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.AbstractAIFUIApplicationToolBar;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.iman.workflow.common.taskproperties.TaskPropertiesPanel;
import com.velnerix.iman.workflow.processviewer.ProcessViewerApplication;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Stack;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**	The main panel for an iMAN Workflow process application. It shows a tree
	view of the root task or task template, a property view of the selected
	task, and a flow view of the children of the selected tree node.
	Subclasses supply the root values, the flow view and the property view.
	<P>
	@see com.velnerix.iman.workflow.common.taskproperties.TaskPropertiesPanel
	@see com.velnerix.iman.workflow.processviewer.ProcessViewerApplication
*/
public abstract class AbstractProcessApplicationPanel extends JPanel
	implements InterfaceAIFComponentEventListener, TreeSelectionListener,
	InterfaceSignalOnClose
{
    // Static, final (constant) values
    /** Use one of the BROWSE, EDIT or DESIGN modes. */
	public static final int BROWSE_MODE		= 1;
    /** Use one of the BROWSE, EDIT or DESIGN modes. */
	public static final int EDIT_MODE		= 2;
    /** Use one of the BROWSE, EDIT or DESIGN modes. */
	public static final int EDIT_OFFLINE_MODE	= 3;
    /** Use one of the BROWSE, EDIT or DESIGN modes. */
	public static final int DESIGN_MODE		= 5;
	/** Default name of the template for a new task.*/
	private static final String DEFAULT_TASK_TEMPLATE_NAME= "Task";
    /** The toolbar key of the browse mode button. */
	private static final String BROWSE_ACTION   = "browseAction";
    /** The toolbar key of the edit mode button. */
	private static final String EDIT_ACTION     = "editAction";
    /*	The name of the registry key where the name of the default task
		template for a new task is specified.
	*/
	private static final String DEFAULT_TASK_TEMPLATE_REG_KEY = "defaultTaskTemplate";
	/** The key for an error message about illegal types.*/
	protected static final String INVALID_COMPONENT_TYPE_MSG_REG_KEY = "invalidComponentType.MESSAGE";
	/** The key for a lock action message. */
	private static final String LOCK_TASK_TEMPLATE_MSG_REG_KEY = "lockTaskTemplateMessage";
	/** The key for an unlock action message. */
	private static final String UNLOCK_TASK_TEMPLATE_MSG_REG_KEY = "unlockTaskTemplateMessage";
	/** The key for an initialization message. */
	protected static final String INITIALIZE_DISPLAY_MSG_REG_KEY = "initializeDisplayMessage";
	/** The key for a message about illegal edits. */
	protected static final String ILLEGAL_BROWSE_ACTION_MSG_REG_KEY = "illegalForBrowseModeMessage";
	/** The key for a refresh message. */
	protected static final String REFRESH_DISPLAY_MSG_REG_KEY = "refreshDisplayMessage";
    /** The key for a go up one level message. */
	private static final String GONE_UP_MSG_REG_KEY = "goneUpMessage";
    /** The key for a go down one level message. */
	private static final String GONE_DOWN_MSG_REG_KEY = "goneDownMessage";
    /** The key for a go to top message. */
	private static final String GONE_TOP_MSG_REG_KEY = "goneTopMessage";
    /** The key for a delete message. */
	private static final String DELETE_TASK_DEPENDENCY_MSG_REG_KEY = "deletingTaskDependencyMessage";
    /** The key for a no selection message. */
	protected static final String NO_SELECTION_MSG_REG_KEY = "noSelectionMessage";

    // Instance members
    /** The basic display workspace */
	protected JPanel				contentPanel;
	private SplitPane				verticalSplitPane;
	private SplitPane				horizontalSplitPane;
	protected JPanel				topSide;
    private JScrollPane             treeScrollPane;
	protected IMANTree				taskTreeView;
    private JScrollPane             propertyScrollPane;
	protected TaskPropertiesPanel	taskPropertyView;
    private JScrollPane             flowScrollPane;
	/** The flow view of any current template. */
	public AbstractFlowView			taskFlowView;
	// Calculated values
	/** Either EPMTaskTemplate or EPMTask. */
	protected IMANComponent			rootTask;
	// IMAN application 'current' values
	protected AIFComponentContext	rootContextObj;
	protected IMANComponent			needToShowInDisplayTask;
    /** Current mode: BROWSE, EDIT or DESIGN. */
	protected int					mode;
	// New Task Template
	/*	The partial name of the registry key in the current registry set
		where the name of the template for "New Task" is specified.
	*/
	private String					taskTemplateRegistryKeyName;
	private String					taskTemplateName;
	private IMANComponentTaskTemplate	taskTemplateDefinition;
	// Resources classes
	protected AbstractAIFUIApplication	theApp;
    /** The main session of the application. */
	protected IMANSession				session;
    /** The current registry for the application. */
	protected Registry					registry;
    /** The TaskTemplate custom type component for the current session. */
	protected IMANComponentTaskTemplateType		processDefTypeCmp;
    /** The header panel. */
	protected JPanel				header;
	/*	The original title of the application. */
	protected String				originalHeaderName;
	// Other instance values.
	protected boolean				listenersAttached = false;


	// Abstract methods that must be implemented by specific versions
	protected abstract void setRootValues( IMANComponent aRootCmp )
		throws IMANException;
	protected abstract void addItemEntries( IMANComponent aRootCmp,
		String itemName ) throws IMANException;
	protected abstract void setTreeFilterProperties();
	protected abstract void createFlowView();
	protected abstract void createPropertyView();
	public abstract void initialize();
	/** Lock action for selected template. */
	protected abstract void lockRootTemplate( IMANComponent aRootCmp )
		throws IMANException;


	/**	Unlocks all task templates.*/
	protected void processUnlockAllRequest() {
		try {
			IMANComponentTaskTemplateType.unlockAllTemplates();
		} catch ( IMANException e ) {			
			Debug.printStackTrace( "Job,exception", e );
			MessageBox msgBox = new MessageBox( e );
			msgBox.setVisible( true );
		}
	}

	/**	Purges the obsolete task templates.*/
	protected void processPurgeRequest() {
		try {
			IMANComponentTaskTemplateType.purgeObsoleteTemplates(
				session.getTypeComponent( "EPMTaskTemplate") );
		} catch ( IMANException e ) {
			Debug.printStackTrace( "Job,exception", e );
			MessageBox msgBox = new MessageBox( e );
			msgBox.setVisible( true );
		}
	}

	/**	Unlocks any currently locked template..*/
	public void unlock() {
		if ( rootTask != null ) {
			startUnlockOperation();
		}
	}

	/**	Initiates the unlock.*/
	private void startUnlockOperation() {
		session.setReadyStatus();
		String aMsgStr = registry.getString( UNLOCK_TASK_TEMPLATE_MSG_REG_KEY );
		session.queueOperation( new AbstractAIFOperation( aMsgStr ) {
			public void executeOperation() {
				processUnlockRequest(); }
		});
	}

	/**	The command-level unlock method.*/
	protected void processUnlockRequest() {
		try {
			rootTask.unlock();
		} catch ( IMANException me ) {
			Debug.printStackTrace( "Job,exception", me );
			MessageBox msgBox = new MessageBox( me );
			msgBox.setVisible( true );
		}
	}

	/**	Locks any currently unlocked template.*/
	protected void lock() {
		if ( rootTask != null ) {
			startLockOperation();
		}
	}

	/**	Queues the lock operation.*/
	private void startLockOperation() {
		session.setReadyStatus();
		String aMsgStr = registry.getString( LOCK_TASK_TEMPLATE_MSG_REG_KEY );
		session.queueOperation( new AbstractAIFOperation( aMsgStr ) {
			public void executeOperation() throws Exception {
				processLockRequest();
			}
		});
	}

	/** The root template lock method.*/
	protected void processLockRequest() {
		try {
			// The root must be a task template here.
			lockRootTemplate( (IMANComponentTaskTemplate) rootTask );
		} catch ( IMANException me ) {
			Debug.printStackTrace( "Job,exception", me );
			MessageBox msgBox = new MessageBox( me );
			msgBox.setVisible( true );
			// Try to recover with the browse mode button.
			AbstractAIFUIApplicationToolBar theToolBar =
				(AbstractAIFUIApplicationToolBar)theApp.getApplicationToolBar();
			AbstractButton aBrowseButton = null;
			if ( theToolBar != null ) {
				aBrowseButton = theToolBar.findButton( BROWSE_ACTION );
			}
			if ( aBrowseButton != null ) {
				((JToggleButton)aBrowseButton).doClick();
			}
		}
	}

	/**	Clears all objects and their content before closing.*/
	public void closeSignaled() {
		// Listeners go first so no component events reach the panel while its views are being
		// cleared.
		detachListeners();
		try {
			if ( taskFlowView != null ) {
				// The node store is cleared before the root is reset to null.
				taskFlowView.nodeStore.clear();
				taskFlowView.setRoot( null );
				taskFlowView = null;
			}
			taskTreeView = null;
            treeScrollPane = null;
			rootTask = null;
			taskPropertyView = null;
		} catch ( IMANException e ) {
			e.printStackTrace();
		}
	}

	/**	Detaches this panel as a listener for IMAN component events.*/
	public void removeListeners() {
		// Unlike detachListeners, this leaves the property view's own listeners attached.
		if ( listenersAttached == true ) {
			session.removeAIFComponentEventListener( this );
			if ( taskTreeView != null ) {
				session.removeAIFComponentEventListener( taskTreeView );
			}
			listenersAttached = false;
		}
	}

	/**	Detaches the tree, property panel and this panel as listeners for IMAN
		component events.
	*/
	protected void detachListeners() {
		if( listenersAttached == false ) return;
		session.removeAIFComponentEventListener( this );
		if ( taskTreeView != null ) {
			session.removeAIFComponentEventListener( taskTreeView );
		}
		if ( taskPropertyView != null ) {
			taskPropertyView.detachListeners();
		}
		listenersAttached = false;
	}

	/**	Attaches the tree, property panel and this panel as listeners for IMAN
		component events.
	*/
	protected void attachListeners() {
		if ( listenersAttached == true ) return;
		session.addAIFComponentEventListener( this );
		if ( taskTreeView != null ) {
			session.addAIFComponentEventListener( taskTreeView );
		}
		if ( taskPropertyView != null ) {
			taskPropertyView.attachListeners();
		}
		listenersAttached = true;
	}

	/**	Does what its name implies.
		@return int - one of BROWSE_MODE, EDIT_MODE, EDIT_OFFLINE_MODE, or
			DESIGN_MODE.
		@see #BROWSE_MODE
		@see #EDIT_MODE
		@see #EDIT_OFFLINE_MODE
		@see #DESIGN_MODE
	*/
	public int getMode() {
		return mode;
	}

	/**	Sets the mode and selects the matching toolbar button.
		@param aMode int - one of BROWSE_MODE, EDIT_MODE, EDIT_OFFLINE_MODE, or
			DESIGN_MODE.
		@see #BROWSE_MODE
		@see #EDIT_MODE
		@see #EDIT_OFFLINE_MODE
		@see #DESIGN_MODE
	*/
	public void setMode( final int aMode ) {
		mode = aMode;

		if ( taskFlowView != null ) {
			AbstractAIFUIApplicationToolBar aToolBar = null;
			AbstractButton aButton = null;
			InterfaceAIFComponent SelectedCmp = null;

			if ( theApp != null ) {
				aToolBar = (AbstractAIFUIApplicationToolBar)theApp.getApplicationToolBar();
			}

			if ( mode == BROWSE_MODE ) {
				// taskPropertyView is used without a null check, so it must exist whenever
				// taskFlowView does.
				if ( taskPropertyView.getEdit() ) {
					taskPropertyView.setEdit( false );
				}
				if ( aToolBar != null ) {
					aButton = aToolBar.findButton( BROWSE_ACTION );
					if ( aButton != null ) {
						// A button that is already selected is not selected again; clearing
						// aButton skips the later invokeLater.
						if ( aButton.isSelected() ) {
							aButton = null;
						}
					}
				}
				// Leaving edit mode releases a template lock held by this user.
				if ( (rootTask instanceof IMANComponentTaskTemplate) &&
					 (((IMANComponentTaskTemplate)rootTask).isLockedByMe()) )
				{
					unlock();
				}
			} else {
				if ( aToolBar != null ) {
					if ( mode == EDIT_MODE || mode == EDIT_OFFLINE_MODE ) {
						aButton = aToolBar.findButton( EDIT_ACTION );
						if ( aButton != null ) {
							if ( aButton.isSelected() ) {
								aButton = null;
							}
						}
					}
				}

				if( taskPropertyView.getEdit() == false ) {
					taskPropertyView.setEdit( true );
				}
				// Edit modes lock the root template unless this user already holds the lock;
				// design mode never locks.
				if ( mode != DESIGN_MODE && (rootTask instanceof IMANComponentTaskTemplate) &&
					 !((IMANComponentTaskTemplate)rootTask).isLockedByMe() )
				{
					lock();
				}
			}

			if ( aButton != null ) {
				final JToggleButton theButt = (JToggleButton)aButton;
				// Selecting the button is posted to the Swing thread, since setMode may be called
				// from a queued operation.
				SwingUtilities.invokeLater( new Runnable() {
					public void run() {
						theButt.setSelected( true );
					}
				});
			}
		}
	}

	/**	Does what its name implies.
		@return AbstractAIFUIApplication - the application this panel is or was
			designed to support.
	*/
	public AbstractAIFUIApplication getApplication(){
		if ( theApp != null ) return theApp;
		return AbstractAIFUIApplication.getCurrentApplication( this );
	}

	/**	Does what its name implies.
		@return IMANComponent	Either EPMTaskTemplate or EPMTask.
	*/
	public IMANComponent getRoot() {
		return rootTask;
	}

	/**	Sets the root values and then queues the update of the tree, flow and
		property views.
		@param aRootCmp IMANComponent	Either EPMTaskTemplate or EPMTask: the
										root component for the panel.
	*/
	protected void setRoot( IMANComponent aRootCmp ) {
		// Any task still waiting to be shown belongs to the old root, so it is dropped before the
		// root changes.
		needToShowInDisplayTask = null;
		try {
			setRootValues( aRootCmp );
		} catch ( IMANException me ) {
			Debug.printStackTrace( "Job,exception", me );
			MessageBox msgBox = new MessageBox( me );
			msgBox.setVisible( true );
			return;
		}
		startSetRootOperation();
	}

	/**	Does what its name implies.*/
	private void startSetRootOperation() {
		session.setReadyStatus();
		String aMsgStr = registry.getString( INITIALIZE_DISPLAY_MSG_REG_KEY );
		session.queueOperation( new AbstractAIFOperation( aMsgStr ) {
			public void executeOperation() throws Exception {
				processSetRootRequest();
			}
		});
	}

	/**	Does what its name implies.*/
	private void processSetRootRequest() {
		createTreeView();
		// If it didn't get set above, take this shot at it...
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				setTreeViewContents();
			}
		});
		startSetFlowViewOperation();
	}

	/**	Does what its name implies. Valid only for Swing threads.*/
	private void setTreeViewContents() {
		if ( taskTreeView != null ) {
			treeScrollPane.getViewport().setView( taskTreeView );
		}
		treeScrollPane.getViewport().setViewPosition( new Point(0,0));
		treeScrollPane.revalidate();
		treeScrollPane.repaint();
	}

	/**	Does what its name implies. Valid only for non-Swing threads.*/
	private void createTreeView() {
		if ( taskTreeView == null ) {
			taskTreeView = new IMANTree( session, false, true );
			// Filter properties are set before the tree is registered for component events.
			setTreeFilterProperties();
			session.addAIFComponentEventListener( taskTreeView );
		} else {
			// The selection listener is removed before re-rooting so setSelectionRow(0) in
			// setTreeContents does not fire valueChanged; setTreeContents adds it again, so it is
			// never registered twice.
			taskTreeView.removeTreeSelectionListener( this );
		}
		if ( taskTreeView != null ) {
			try {
				// Must run off the Swing thread: invokeAndWait throws an Error when called on it,
				// and that Error is not caught below.
				SwingUtilities.invokeAndWait( new Runnable() {
					public void run() {
						setTreeContents();
					}
				});
			} catch ( Exception e ) {
				// Failure of the invoked call; doesn't alter the outcome of this method.
				e.printStackTrace();
			}
		}
	}

	/**	Sets the tree root and selects the first row. Valid only for Swing
		threads.
	*/
	synchronized private void setTreeContents() {
		if ( taskTreeView != null ) {
			taskTreeView.setRoot( rootContextObj, true );			
			taskTreeView.setSelectionRow( 0 );
			// The listener is added after the first row is selected, so the initial selection does
			// not queue a flow view; the callers queue one themselves.
			taskTreeView.addTreeSelectionListener( this );
		}
	}

	/** Starts a new view of the flow.
	*/
	private void startSetFlowViewOperation() {
		session.setReadyStatus();
		String aMsgStr = registry.getString( INITIALIZE_DISPLAY_MSG_REG_KEY );
		session.queueOperation( new AbstractAIFOperation( aMsgStr ) {
			public void executeOperation() throws Exception {
				processSetFlowViewRequest();
			}
		});
	}

	/** Does what its name implies. Valid only for non-Swing threads.
	*/
	private void processSetFlowViewRequest() {
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				setFlowViewContents();
			}
		});
	}

	/** Attaches the flow to the scroll pane viewport. Does what its name
		implies. Valid only for Swing threads.
	*/
	private void setFlowViewContents() {
		try {
			// Nothing happens until the flow view has been created, or after closeSignaled cleared
			// it.
			if ( taskFlowView == null ) return;			
			AIFTreeNode anAIFNode = null;
			AIFTreeNode[] treeNodes = null;			
			if ( taskTreeView != null ) {
				treeNodes = taskTreeView.getSelectedNodes();
			}
			// Only the first selected tree node drives the flow and property views.
			if ( treeNodes != null && treeNodes.length > 0 ) {
				anAIFNode = treeNodes[0];
			}

			if ( anAIFNode != null ) {
				// The flow view shows the children of the selected tree node, and the property
				// view shows that node's component.
				taskFlowView.setRoot( anAIFNode.getContextComponent() );
				flowScrollPane.getViewport().setView( taskFlowView );
				flowScrollPane.getViewport().setViewPosition( new Point(0,0));
				flowScrollPane.revalidate();
				flowScrollPane.repaint();
				setTaskPropertyView( (IMANComponent)anAIFNode.getComponent() );
			}
		} catch ( IMANException me ) {
			// Error codes 38041 and 7010 are not reported to the user.
			boolean showMsg = false;
			// The message is shown only if at least one code is something other than 38041 or
			// 7010; an exception with no codes shows nothing.
			for ( int i = 0; i < me.errorCodeCount; i++ ) {
				if ( me.errorCodes[ i ] != 38041 &&
					 me.errorCodes[ i ] != 7010 )
				{
					showMsg = true;
				}
			}		
			if ( showMsg ) {
				Debug.printStackTrace( "Job,exception", me );
				MessageBox msgBox = new MessageBox( me );
				msgBox.setVisible( true );
			}
			return;
		}
	}

	/**	Queues the display of the task in the property view.
		@param aTaskCmp IMANComponent	Either EPMTaskTemplate or EPMTask: the
										task to display.
	*/
	private void setTaskPropertyView( final IMANComponent aTaskCmp ) {
		// The null checks are repeated on the Swing thread because closeSignaled may clear
		// taskPropertyView before the posted call runs.
		if  ( aTaskCmp == null || taskPropertyView == null ) return;
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				setTaskPropertyViewContents( aTaskCmp );
			}
		});
	}

	/**	Does what its name implies. Valid only for Swing threads.
		@param aTaskCmp IMANComponent	Either EPMTaskTemplate or EPMTask: the
										task to display.
	*/
	private void setTaskPropertyViewContents( IMANComponent aTaskCmp ) {
		if  ( aTaskCmp == null || taskPropertyView == null ) return;
		
		if ( aTaskCmp instanceof IMANComponentTaskTemplate ) {
			taskPropertyView.setTask( (IMANComponentTaskTemplate)aTaskCmp );
		} else if ( aTaskCmp instanceof IMANComponentTask ) {
			taskPropertyView.setTask( (IMANComponentTask)aTaskCmp );
		}

		propertyScrollPane.getViewport().setView( taskPropertyView );
		propertyScrollPane.getViewport().setViewPosition( new Point(0,0));
		propertyScrollPane.revalidate();
		propertyScrollPane.repaint();
		if ( needToShowInDisplayTask != null ) {
			// A task waiting to be shown is handled only after the property view has been filled.
			startShowInDisplayOperation();
		}
	}

	/** Shows the currently selected component in the property view.
	*/
	private void setTaskPropertyView () {
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				AIFComponentContext aContextObj = getSelectedContextObject();

				IMANComponent mcmp = null;
				if ( aContextObj != null ) {
					mcmp = (IMANComponent)aContextObj.getComponent();
				}

				if ( mcmp != null ) {
					setTaskPropertyView( mcmp );
				}
			}
		});
	}

	/** Loads the type information of the EPMTaskTemplate types and related types.
	*/
	protected void loadRequiredTypes() {
		try {
			IMANTypeService typeService = session.getTypeService();

			//reset the type service with EPMTaskTemplates and related types
			String[] typeNames = typeService.getTypesInfoForClass("EPMTaskTemplate").getTypeNames();
			if ( typeNames != null ) {
				// Three extra slots follow the template type names; for example, 4 template types
				// give 7 names, with the last three fixed.
				String[] modTypes = new String[ typeNames.length + 3 ];
				int i;
				for ( i = 0; i < typeNames.length; i++ ) {
					modTypes[ i ] = typeNames[ i ];
				}
				modTypes[ i ] = "EPMSignoffProfile";
				modTypes[ i+1 ] = "EPMBusinessRule";
				modTypes[ i+2 ] = "EPMHandler";
				typeService.initTypeInfoByNames( modTypes );
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Starts a new view of the entire process tree.
	*/
	protected void startInitProcViewsOperation() {
		session.setReadyStatus();
		String aMsgStr = registry.getString( INITIALIZE_DISPLAY_MSG_REG_KEY );
		session.queueOperation( new AbstractAIFOperation( aMsgStr ) {
			public void executeOperation() throws Exception {
				processInitProcViewsRequest();
			}
		});
	}

	/** Does what its name implies. Valid only for non-Swing threads. */
	private void processInitProcViewsRequest() {
		createTreeView();
		if ( taskTreeView != null ) {
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					treeScrollPane.getViewport().setView( taskTreeView );

					createFlowView();
					// createFlowView and createPropertyView must assign taskFlowView and
					// taskPropertyView, since each is placed in its pane right after.
					flowScrollPane.getViewport().setView( taskFlowView );

					createPropertyView();
					propertyScrollPane.getViewport().setView( taskPropertyView );

					if ( needToShowInDisplayTask != null ) {
						startShowInDisplayOperation();
					}
				}
			});
			contentPanel.revalidate();
			contentPanel.repaint();
		}
		
		// The mode is set even when no tree view exists.
		setMode( BROWSE_MODE );
	}

	/**	Queues the initialization of the application header.*/
	protected void startInitProcAppOperation() {
		session.setReadyStatus();
		String aMsgStr = registry.getString( INITIALIZE_DISPLAY_MSG_REG_KEY );
		session.queueOperation( new AbstractAIFOperation( aMsgStr ) {
			public void executeOperation() throws Exception {
				processInitProcAppRequest();
			}
		});
	}

	/**	Does what its name implies. Initializes the target header.*/
	private void processInitProcAppRequest() {
		try {
			// Without an application the header is left unset.
			if ( theApp == null ) return;
			if ( header == null ) {
				header = theApp.getApplicationHeader();
				SwingUtilities.invokeLater( new Runnable() {
					public void run() {
					}
				});
			}
			// Only the first title seen is kept.
			if ( originalHeaderName == null ) {
				originalHeaderName = theApp.getTitle();
			}
		} catch ( Exception me ) {
			Debug.printStackTrace( "Job,exception", me );
			MessageBox msgBox = new MessageBox( me );
			msgBox.setVisible( true );
		}
	}

	/** Does what its name implies.
		@return AIFComponentContext
	*/
	public AIFComponentContext getSelectedContextObject () {
		AIFComponentContext[] selectedNodes = getSelectedContextObjects();
		AIFComponentContext selectedContext=null;
		if ( selectedNodes != null && selectedNodes.length > 0 ) {
			selectedContext = selectedNodes[0];
		}
		return selectedContext;
	}

	/** Returns the selected objects from the flow view, or from the tree view
		if the flow view has none.
	*/
	public AIFComponentContext[] getSelectedContextObjects () {
		AIFComponentContext[] selectedNodes = null;
		if ( taskFlowView != null ) {
			selectedNodes = taskFlowView.getSelectedContextObjects();
		}
		
		// The flow view selection takes precedence; the tree selection is used only when the flow
		// view has none.
		if ( selectedNodes == null || selectedNodes.length <1 ) {
			if ( taskTreeView != null ) {
				selectedNodes = taskTreeView.getSelectedContexts();
			}
		}
		return selectedNodes;
	}

	/** Returns the selected objects from the context objects.
	*/
	public InterfaceAIFComponent[] getSelectedComponentObjects () {
		InterfaceAIFComponent[] selectedNodes = null;
		int				maxNodes;
		int				i;

		final AIFComponentContext[] contextObjects = getSelectedContextObjects();
		if ( contextObjects != null ) {
			maxNodes = contextObjects.length;
			if ( maxNodes > 0 ) {
				selectedNodes = new InterfaceAIFComponent[ maxNodes ];
				for ( i = 0; i < maxNodes; i++ ) {
					// The result has the same length and order as the selected contexts.
					selectedNodes[i] = contextObjects[i].getComponent();
				}
			}
		}
		return selectedNodes;
	}

	/** Queues the display of needToShowInDisplayTask in the flow view.
	*/
	private void startShowInDisplayOperation() {
		// Unlike the other queued operations, this one has no status message.
		session.queueOperation( new AbstractAIFOperation() {
			public void executeOperation() throws Exception {
				processShowInDisplayRequest();
			}
		});
	}

	/**	Does what its name implies.*/
	private void processShowInDisplayRequest() {
		try {
			if ( needToShowInDisplayTask == null ) return;
			/*	First determine the parent of the task whose node
				will be displayed.
			*/
			IMANComponent  parent;
			IMANTreeNode matchTreeNode = null;
			
			// Only task templates and tasks can be shown; any other component clears the request.
			if ( needToShowInDisplayTask instanceof IMANComponentTaskTemplate ) {
				parent = ((IMANComponentTaskTemplate)needToShowInDisplayTask).getParent();
			} else if ( needToShowInDisplayTask instanceof IMANComponentTask ) {
				parent = ((IMANComponentTask)needToShowInDisplayTask).getParent();
			} else {
				needToShowInDisplayTask = null;
				return;
			}
			
			// A task or template without a parent returns here and leaves the request pending.
			if ( parent == null ) return;
			
			// When the parent is already the flow root, the tree is not touched and only the flow
			// node is reselected.
			if ( taskFlowView != null && parent != taskFlowView.getParentComponent() ) {								
				// Search for parent in the root tree
				if ( taskTreeView != null ) {
					matchTreeNode = (IMANTreeNode)taskTreeView.findNode( parent );
				}
				if ( matchTreeNode == null ) {
					// Walk up the ancestors until one is found in the tree, then
					// load the children down the remembered path.
					Stack<Object> pathStack = new Stack<Object>();
					// Each ancestor not yet in the tree is pushed, so the stack holds the path
					// from the nearest found ancestor down to the direct parent.
					while ( matchTreeNode == null && parent != null ) {
						pathStack.push( parent );
						if ( parent instanceof IMANComponentTaskTemplate ) {
							parent = ((IMANComponentTaskTemplate)parent).getParent();
						} else if ( parent instanceof IMANComponentTask ) {
							parent = ((IMANComponentTask)parent).getParent();
						}
						
						if(parent != null && taskTreeView != null)
						{
							matchTreeNode = (IMANTreeNode)taskTreeView.findNode( parent );
						}						
					}
					if ( matchTreeNode != null ) {
						if(taskTreeView != null)
						{
							taskTreeView.processLoadChildren( matchTreeNode, false );
						}
					}
					// Popping goes from the top-most missing ancestor downward, so each node's
					// children are loaded before its child is searched for.
					while ( !pathStack.empty()) {						
						parent = (IMANComponent)pathStack.pop();
						if(taskTreeView != null)
						{
							matchTreeNode = (IMANTreeNode)taskTreeView.findNode( parent );
							if ( matchTreeNode != null ) {
								taskTreeView.processLoadChildren( matchTreeNode, false );
							}
						}						
					}
				}
				// If the parent still cannot be found after loading, the request is left pending.
				if ( matchTreeNode == null ) return;
				TreePath aPath = new TreePath( matchTreeNode.getPath());
				if ( taskTreeView != null )
				{
					SwingUtilities.invokeLater( new Runnable() {
						public void run() {
							// The listener is removed around the selection change so valueChanged
							// does not queue a second flow view rebuild; processSetFlowViewRequest
							// below does that once.
							taskTreeView.removeTreeSelectionListener( AbstractProcessApplicationPanel.this );
							taskTreeView.setSelectionPath( aPath );
							taskTreeView.addTreeSelectionListener( AbstractProcessApplicationPanel.this );
						}
					});
				}
				// Both this and the selection change above are posted with invokeLater, so they
				// run in order on the Swing thread and the flow view reads the new tree selection.
				processSetFlowViewRequest();
			}
			//Reselect after setting the root in the flow view.
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					if ( taskFlowView != null ) {
						String flowNodeTag =
							needToShowInDisplayTask.toString();
						AbstractFlowNode theFlowNode =
							taskFlowView.findFlowNode( flowNodeTag );
						if ( theFlowNode != null ) {
							taskFlowView.setSelectedFlowNode( theFlowNode );
							taskFlowView.scrollRectToVisible( theFlowNode.getBounds() );
							// The request is cleared only when the node was found; otherwise it
							// stays set and is retried after the next property view update.
							needToShowInDisplayTask = null;
						}
					}
				}
			});						
		} catch ( IMANException me ) {
			// Error codes 38041 and 7010 are not reported to the user.
			boolean showMsg = false;
			// Same filter as in setFlowViewContents: only codes other than 38041 and 7010 cause a
			// message, and the pending request is dropped either way.
			for ( int i = 0; i < me.errorCodeCount; i++ ) {
				if ( me.errorCodes[i] != 38041 &&
					me.errorCodes[i] != 7010 )
				{
					showMsg = true;
				}
			}			
			if ( showMsg ) {
				Debug.printStackTrace( "Job,exception", me );
				MessageBox msgBox = new MessageBox( me );
				msgBox.setVisible( true );
			}
			needToShowInDisplayTask = null;
			return;
		}
	}

	/**	Does what its name implies.
		@param extentType int - the extent type passed to extentTemplates
		@return Vector - element are EPMTaskTemplate, null if there are none
	*/
	protected Vector getAllRootTaskTemplates( int extentType ) {
		Vector allRoots = null;
		try {
			IMANComponentTaskTemplate[] allTaskTemplates = null;			
			if ( processDefTypeCmp == null ) {
				processDefTypeCmp =
					(IMANComponentTaskTemplateType)session.getTypeComponent( "EPMTaskTemplate");
			}
			if ( processDefTypeCmp != null ) {
				allTaskTemplates = processDefTypeCmp.extentTemplates( extentType );
			}
			int numTemplates;
			// An empty or missing extent returns null rather than an empty Vector; after an
			// exception the result is also null.
			if ( allTaskTemplates == null || (numTemplates = allTaskTemplates.length) < 1 ) return null;
			allRoots = new Vector( numTemplates );
			for( int i = 0; i < numTemplates; i++ ) {
				// Each template is replaced by its root template.
				allRoots.addElement( allTaskTemplates[i].getRoot());
			}
		} catch ( IMANException me ) {
			Debug.printStackTrace( "Job,exception", me );
			MessageBox msgBox = new MessageBox( me );
			msgBox.setVisible( true );
		}
		return allRoots;
	}

	/**	Does what its name implies.
		@return Vector - element are EPMTaskTemplate, null if there are none
	*/
	protected Vector getExtentModifiableTemplates () {
		Vector allModifiableTemplates = null;
		try {
			IMANComponentTaskTemplate[] allTaskTemplates = null;			
			if ( processDefTypeCmp == null ) {
				processDefTypeCmp = (IMANComponentTaskTemplateType)session.getTypeComponent( "EPMTaskTemplate");
			}
			if ( processDefTypeCmp != null ) {
				allTaskTemplates = processDefTypeCmp.extentModifiableTemplates();
			}
			int numTemplates;
			if ( allTaskTemplates == null  || (numTemplates = allTaskTemplates.length) < 1 ) return null;
			allModifiableTemplates = new Vector( numTemplates );
			for( int i = 0; i < numTemplates; i++ ) {
				allModifiableTemplates.addElement( allTaskTemplates[i].getRoot() );
			}
		} catch ( IMANException me ) {
			Debug.printStackTrace( "Job,exception", me );
			MessageBox msgBox = new MessageBox( me );
			msgBox.setVisible( true );
		}
		return allModifiableTemplates;
	}

	/**	Does what its name implies.
		@return IMANComponentTaskTemplate
	*/
	public IMANComponentTaskTemplate getNewTaskTemplate() {		
		if ( taskTemplateName != null ) {
			try {
				// The search is repeated only when nothing is cached or the configured name
				// changed; if no root matches, the earlier definition is still returned.
				if ( taskTemplateDefinition == null || 
					!taskTemplateName.equals( taskTemplateDefinition.getName()) ) 
				{
					Vector root = getAllRootTaskTemplates( 2 );
					int numItems = 0;
					if ( root != null ) {
						numItems = root.size();
					}
					String fname = null;
					String msg = null;					
					for ( int i = 0; i < numItems; i++ ) {
						IMANComponentTaskTemplate aCmp = (IMANComponentTaskTemplate)root.elementAt( i );
						fname = aCmp.getName();
						// The first root whose name matches wins.
						if ( taskTemplateName.equals( fname )) {
							taskTemplateDefinition = aCmp;
							break;
						}
					}
				}
			} catch ( IMANException me ) {
				Debug.printStackTrace( "Job,exception", me );
				MessageBox msgBox = new MessageBox( me );
				msgBox.setVisible( true );
			}
		}
		return taskTemplateDefinition;
	}

	/** Does what its name implies.
		@param componentEvents AIFComponentEvent
	*/
	public void processComponentEvents( final AIFComponentEvent[] componentEvents ) {
		String aMsgStr = registry.getString( REFRESH_DISPLAY_MSG_REG_KEY );
   		session.setReadyStatus();
   		session.queueOperation( new AbstractAIFOperation(aMsgStr) {
   			public void executeOperation() throws Exception {
   				processComponentEventsRequest( componentEvents );
   			}
   		});
		}

		/** Initiates a refresh display for each event in the <I>componentEvents</I>.
	*/
	protected void processComponentEventsRequest( AIFComponentEvent[] componentEvents ) {
		boolean needTaskTabUpdate = false;
		boolean needPropertyUpdate = false;
		try {
			IMANComponent aCurCmp = null;
			AIFComponentContext aContext = null;
			boolean rootDeleted = false;

			if ( taskFlowView != null ) {
				aContext = taskFlowView.getRoot();
			}
			if ( aContext != null ) {
				aCurCmp = (IMANComponent)aContext.getComponent();
			}

			if ( aCurCmp != null ) {
				// Only the leading run of delete events is checked: the loop stops at the first
				// event that is not an AIFComponentDeleteEvent, so a delete of the flow root that
				// comes after a change event is handled by the per-event loop instead.
				for ( int i = 0; (i < componentEvents.length &&
								  componentEvents[ i ] instanceof
									AIFComponentDeleteEvent); i++ ) {
					InterfaceAIFComponent curCmp = componentEvents[ i ].getComponent();
					if ( curCmp instanceof IMANComponentTaskTemplate ||
						 curCmp instanceof IMANComponentTask ) {
						if ( IMANComponent.equals( (IMANComponent)curCmp, aCurCmp ))
						{
							rootDeleted = true;
							break;
						}
					}
				}
			}

			// When the flow root itself was deleted, the per-event checks are skipped and the
			// whole flow view is rebuilt further down.
			if ( rootDeleted == true ) {
				needTaskTabUpdate = true;
			} else {
				for ( int cEids = 0; cEids < componentEvents.length; cEids++ ) {
					InterfaceAIFComponent curCmp = componentEvents[ cEids ].getComponent();

					if ( curCmp instanceof IMANComponentTaskTemplate ||
						 curCmp instanceof IMANComponentTask ) {
						IMANComponent atTaskCmp = (IMANComponent)curCmp;

						if ( componentEvents[cEids] instanceof AIFComponentDeleteEvent ) {
							if ( confirmNodeDeleted( atTaskCmp ) ) {
								needTaskTabUpdate = true;
							}
						}
						else if ( componentEvents[cEids] instanceof AIFComponentChangeEvent ) {
							// A change of the flow view root may add nodes
							if ( atTaskCmp != null && aCurCmp != null ) {
								// Components are matched by key here rather than by reference, so
								// a different object for the same flow root still counts.
								if ( atTaskCmp.getKey().equals( aCurCmp.getKey() )) {
									if ( confirmNodeAdded() ) {
										needPropertyUpdate = true;
									}
								}
							} else {
								if ( atTaskCmp == null ) {
									Debug.println( "aTaskCmp is null========" );
								}
								if ( aCurCmp == null ) {
									Debug.println( "flowViewParentTask is null========" );
								}
							}

							// A result of 1 asks for a property refresh and 2 for a task refresh;
							// any other value, including 0 when there is no flow view, requests
							// nothing.
							int ret = confirmNodeUpdated( atTaskCmp );
							if ( ret == 1 ) {
								needPropertyUpdate = true;
							} else if ( ret == 2 ) {
								needTaskTabUpdate = true;
							}
						}
					}
				}
			}

			// Nothing to refresh.
			if( needTaskTabUpdate == false && needPropertyUpdate == false ){
				return;
			}
			
			// In design mode any refresh marks the process definition as modified; theApp must be
			// a ProcessViewerApplication in that mode.
			if ( getMode() == DESIGN_MODE ) {
				((ProcessViewerApplication)theApp).setProcessDefinitionModified( true );
			}

			AIFComponentContext[] selectedContexts = null;
			if ( taskTreeView != null ) {
				selectedContexts = taskTreeView.getSelectedContexts();
			}

			// The full refresh needs at least one selected tree node; with no selection the first
			// row is selected instead, which through valueChanged queues a new flow view.
			if ( (selectedContexts != null && selectedContexts.length >= 1) || taskTreeView == null ) {								
				SwingUtilities.invokeAndWait( new Runnable() {
					public void run() {
						taskTreeView.expand( taskTreeView.getSelectionPaths());
					}
				});
				treeScrollPane.revalidate();
				treeScrollPane.repaint();

				if ( rootDeleted == true ) {
					startSetFlowViewOperation();
				} else {					
					if ( taskFlowView != null ) {
						SwingUtilities.invokeLater( new Runnable() {
							public void run() {
								taskFlowView.refreshFlowLines();
								flowScrollPane.revalidate();
								flowScrollPane.repaint();
							}
						});
					}

					if ( needTaskTabUpdate == true ) {
						setTaskPropertyView();
					}	
					else {
						AIFComponentContext selectedContext = getSelectedContextObject();
						IMANComponent selectedComponent = null;	

						if ( selectedContext != null ) {
							selectedComponent = (IMANComponent)selectedContext.getComponent();
						}
						if( selectedComponent == null ) {
							selectedComponent = rootTask;
						}
						// This is a reference comparison, so the property view is only reset when
						// a different object is selected.
						if( selectedComponent != taskPropertyView.getTask() ) {
							setTaskPropertyView( selectedComponent );
						}
					}			
					propertyScrollPane.revalidate();
					propertyScrollPane.repaint();
				} 
			} else {
				taskTreeView.setSelectionRow(0);
			}
		} catch( Exception e ) {
			Debug.printStackTrace( "Job,exception", e );
			MessageBox msgBox = new MessageBox( e );
			msgBox.setVisible( true );
		}
	}

	/**	Removes the node of the task from the flow view.
		@param aTaskCmp IMANComponent	Either EPMTaskTemplate or EPMTask:
			the task whose node is to be removed.
		@return boolean		true - the node was removed.
	*/
	protected boolean confirmNodeDeleted( IMANComponent aTaskCmp ) throws IMANException {
		boolean treeUpdated = false;

		if ( taskFlowView != null ) {
			treeUpdated = taskFlowView.removeFlowNode( aTaskCmp );
		}
		return treeUpdated;
	}

	/**	Refreshes the node of the task in the flow view.
		@param aTaskCmp IMANComponent	Either EPMTaskTemplate or EPMTask: the
										task to be updated.
		@return int - the result of the flow view refresh, 0 if there is no
					flow view
	*/
	protected int confirmNodeUpdated( IMANComponent aTaskCmp ) throws IMANException {
		int ret = 0;
		if ( taskFlowView != null ) {
			ret = taskFlowView.refreshFlowNode( aTaskCmp );
		}
		return ret;
	}

	/** Adds any nodes which might be needed to the flow view.
		@return boolean
	*/
	protected boolean confirmNodeAdded() throws IMANException {
		boolean treeUpdated = false;

		if ( taskFlowView != null ) {
			treeUpdated = taskFlowView.addFlowNodes();
		}
		return treeUpdated;
	}

	/**	Does what its name implies.
		@param taskTemplateDef IMANComponentTaskTemplate
	*/
	protected void setTaskTemplateDefinition( IMANComponentTaskTemplate taskTemplateDef ) {
		taskTemplateDefinition = taskTemplateDef;
	}

	/**	Shows the selected component in the property view if it changed.*/
	public void confirmNodeSelectionChanged() {
		AIFComponentContext aContextObj = getSelectedContextObject();

		IMANComponent mcmp = null;
		if ( aContextObj != null ) {
			mcmp = (IMANComponent)aContextObj.getComponent();
		}
		// A null selection is passed on but ignored by setTaskPropertyView; taskPropertyView
		// itself must not be null.
		if( mcmp != taskPropertyView.getTask() ) {
			setTaskPropertyView( mcmp );
		}
	}

	/** Sets up the workflow view to the next level up, if any.
	*/
	public void goUpALevel () {
		AIFComponentContext rootContext = null;
		if ( taskFlowView != null ) {
			rootContext = taskFlowView.getRoot();
		}
		AIFComponentContext previousContext = null;
		IMANComponent aCurCmp;
		IMANTreeNode aParentNode = null;
		if( rootContext != null ) {
			aCurCmp = (IMANComponent)rootContext.getComponent();
			if( aCurCmp != null && taskTreeView != null ) {
				aParentNode = (IMANTreeNode)taskTreeView.findNode( aCurCmp );
			}
		}
		if ( aParentNode != null ) {
			// The target is the tree parent of the node holding the current flow root; if that
			// cannot be found, the tree root is used.
			aParentNode = (IMANTreeNode)aParentNode.getParent();
		}
		// Use the root if we couldn't find a parent
		if ( aParentNode == null && taskTreeView != null ) {
			aParentNode = (IMANTreeNode)taskTreeView.getRootNode();
		}
		if ( aParentNode != null ) {
			final TreePath aPath = new TreePath( aParentNode.getPath() );
			if ( taskTreeView != null )
			{
				// The listener is detached so the selection change does not queue a second flow
				// view update.
				taskTreeView.removeTreeSelectionListener( this );
				taskTreeView.setSelectionPath( aPath );
				taskTreeView.addTreeSelectionListener( this );
			}			
			processSetFlowViewRequest();			
			String aMsgStr = registry.getString( GONE_UP_MSG_REG_KEY );
			session.setStatus( aMsgStr );
		}
	}

	/** Does what its name implies.*/
	public void goDownALevel() {
		String aMsgStr = registry.getString( GONE_DOWN_MSG_REG_KEY );
		session.setReadyStatus();
		session.queueOperation( new AbstractAIFOperation( aMsgStr ) {
			public void executeOperation() throws Exception {
				processGoDownALevelRequest();
			}
		});
	}

	/** Does what its name implies.*/
	public void processGoDownALevelRequest() {
		AIFTreeNode aNode = null;
		AIFTreeNode[] selectedNodes = null;
		AIFComponentContext[] selectedContexts = null;
		IMANComponent aCurCmp;

		if ( taskFlowView != null ) {
			selectedContexts = taskFlowView.getSelectedContextObjects();
		}
		if ( selectedContexts != null && selectedContexts.length > 0 ) {
			aCurCmp = (IMANComponent)selectedContexts[ 0 ].getComponent();
			IMANComponent aParentCmp = (IMANComponent)selectedContexts[0].getParentComponent();
			// Insure we have loaded the tree:
			if ( taskTreeView != null )
			{
				AIFTreeNode aParentNode = taskTreeView.findNode( aParentCmp );
				// Children are loaded only when none are loaded yet, so findNode below can locate
				// the selected flow component.
				if ( aParentNode.getChildCount() < 1 ) {
					taskTreeView.processLoadChildren( aParentNode, false );
				}
				aNode = taskTreeView.findNode( aCurCmp );
			}
		}
		if ( aNode == null ) {
			AIFTreeNode aParentNode = null;			
			if ( taskTreeView != null ) {
				selectedNodes = taskTreeView.getSelectedNodes();
			}
			if ( selectedNodes != null && selectedNodes.length > 0 ) {
				aParentNode = selectedNodes[0];
			}
			if ( aParentNode != null ) {
				if ( taskTreeView != null ) {
					if ( aParentNode.getChildCount() < 1 ) {
						taskTreeView.processLoadChildren( aParentNode, false );
					}
				}
				// Without a flow selection, going down takes the first child of the selected tree
				// node, and nothing happens if it has none.
				if ( aParentNode.getChildCount() > 0 ) {
					aNode = (AIFTreeNode)aParentNode.getFirstChild();
				}
			}
		}
		if ( aNode != null ) {
			final TreePath aPath = new TreePath( aNode.getPath() );
			if ( taskTreeView != null )
			{
				// As in goUpALevel, the listener is off during the selection change so the flow
				// view is updated just once.
				taskTreeView.removeTreeSelectionListener( this );
				taskTreeView.setSelectionPath( aPath );
				taskTreeView.repaint();
				taskTreeView.addTreeSelectionListener( this );
			}
			
			processSetFlowViewRequest();			
			String aMsgStr = registry.getString( GONE_DOWN_MSG_REG_KEY );
			session.setStatus( aMsgStr );
		}
	}

	/**	Selects the first row of the tree.*/
	public void goTopLevel() {
		if ( taskTreeView != null ) {
			taskTreeView.setSelectionRow( 0 );
		}
		String aMsgStr = registry.getString( GONE_TOP_MSG_REG_KEY );
		session.setStatus( aMsgStr );
	}

	/**	Does what its name implies.
		@param keyString String	The partial registry key of the name of the
								template for a new task.
	*/
	public void setNewTaskTemplateRegistryKeyName( String keyString ) {
		// The name is looked up as "<key>.NAME", then as "defaultTaskTemplate.NAME", and finally
		// falls back to "Task"; for example, key "newTask" is tried first as "newTask.NAME".
		taskTemplateRegistryKeyName = keyString;
		taskTemplateName = registry.getString( taskTemplateRegistryKeyName +
											"." + "NAME", null );
		if ( taskTemplateName == null ) {
			taskTemplateName = registry.getString(
				DEFAULT_TASK_TEMPLATE_REG_KEY + "." + "NAME", null );
		}
		if ( taskTemplateName == null ) {
			taskTemplateName = DEFAULT_TASK_TEMPLATE_NAME;
		}
	}

	/** Updates the flow view when the tree selection changes.*/
	public void valueChanged( TreeSelectionEvent tse ) {
		// Selection events are ignored while the panel is detached.
		if( tse.getPath() == null || listenersAttached == false ){
			return;
		}
		if ( taskTreeView != null && taskTreeView.getSelectionCount() > 0 ) {
			startSetFlowViewOperation();
		}
	}

	/** Deletes the selected flow line; not allowed in browse mode.
		@return boolean
	*/
	public boolean deleteSelectedFlowline (){
		boolean didDelete = false;
		try {
			// In browse mode the exception is shown in a message box and false is returned.
			if ( getMode() == BROWSE_MODE ) {
				String msgStr = registry.getString( ILLEGAL_BROWSE_ACTION_MSG_REG_KEY );
				throw new IMANException( msgStr );
			}
			FlowLine deleteLine = null;
			if ( taskFlowView != null ) {
				deleteLine = taskFlowView.getSelectedLine();
			}

			if ( deleteLine != null ) {
				final FlowLine theDeleteLine = deleteLine;
				// The deletion itself runs later on the Swing thread, so true is returned before
				// the line is gone.
				SwingUtilities.invokeLater( new Runnable() {
					public void run() {
						theDeleteLine.delete();
					}
				});
				String aMsgStr = registry.getString( DELETE_TASK_DEPENDENCY_MSG_REG_KEY );
				session.setStatus( aMsgStr );
				didDelete = true;
			}
		} catch ( IMANException me ) {
			Debug.printStackTrace( "Job,exception", me );
			MessageBox msgBox = new MessageBox( me );
			msgBox.setVisible( true );
		}
		return didDelete;		
	}

	/** Initializes this displays - set up layouts and the task template type name.
	*/
	public void initializeDisplay() {
		// The divider sizes and proportional locations are set later on the Swing thread.
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				// Now show the dividers.
				verticalSplitPane.setDividerSize( 2 );
				verticalSplitPane.setDividerLocation( 0.25 );
				horizontalSplitPane.setDividerSize(2);
				horizontalSplitPane.setDividerLocation( 0.5 );
			}
		});
		setNewTaskTemplateRegistryKeyName( DEFAULT_TASK_TEMPLATE_REG_KEY );
	}

	/** Initializes this displays tree- set up, flow- set up, and property region.*/
	public void initialize( IMANComponent aRootCmp ) {
		// Same sequence as setRoot, but the views are created first instead of being re-rooted.
		needToShowInDisplayTask = null;
		try {
			setRootValues( aRootCmp );
		} catch ( IMANException me ) {
			Debug.printStackTrace( "Job,exception", me );
			MessageBox msgBox = new MessageBox( me );
			msgBox.setVisible( true );
			return;
		}
		startInitProcViewsOperation();
	}

	/** Opens the workflow tree or initializes if tree is null.	*/
	public boolean open( IMANComponent aRootCmp ) {
		// The first open builds all three views; later opens only change the root.
		if ( taskTreeView == null ) {
			initialize( aRootCmp );
		} else {
			setRoot( aRootCmp );
		}
		return true;
	}

	/**	Constructor*/
	protected AbstractProcessApplicationPanel() {
		// This constructor leaves session and the layout unset, so the queued operations need the
		// session assigned first.
		super();
		if(registry == null){
			registry = Registry.getRegistry(this);
		}
	}

	/**	Creates the layout for this panel.
		@param theApp AbstractAIFUIApplication
	*/
	public AbstractProcessApplicationPanel( AbstractAIFUIApplication theApp ) {
		// The session constructor already registers this panel as a listener; theApp is set only
		// afterwards.
		this((IMANSession)theApp.getSession());
		this.theApp = theApp;
	}

	/**	Does what its name implies.
		@param session	IMANSession
	*/
	public AbstractProcessApplicationPanel(IMANSession session) {
		super( new BorderLayout() );
		registry = Registry.getRegistry( this );
		this.session = session;
		this.session.addAIFComponentEventListener( this );
		// The panel starts out attached, so detachListeners and removeListeners take effect from
		// the start.
		listenersAttached = true;

		// Zero minimum sizes let the split panes shrink any region.
		setMinimumSize( new Dimension(0,0));
		setDoubleBuffered( true );

		contentPanel = new JPanel( new BorderLayout() );		
		contentPanel.setMinimumSize( new Dimension(0,0));

		add( contentPanel, BorderLayout.CENTER );

		treeScrollPane = new JScrollPane();		
		treeScrollPane.setMinimumSize( new Dimension(0,0));

		topSide = new JPanel( new BorderLayout());		
		topSide.setMinimumSize( new Dimension(0,0));
		topSide.add( treeScrollPane, BorderLayout.CENTER );

		flowScrollPane = new JScrollPane();		
		flowScrollPane.setMinimumSize( new Dimension(0,0));

		propertyScrollPane = new JScrollPane();		
		propertyScrollPane.setMinimumSize( new Dimension(0,0));

		// 1: horizontal split
		horizontalSplitPane = new SplitPane( SplitPane.VERTICAL );
		horizontalSplitPane.setLeftComponent( topSide );
		horizontalSplitPane.setRightComponent( propertyScrollPane );
		horizontalSplitPane.setMinimumSize( new Dimension(0,0));

		// 0: vertical split
		verticalSplitPane = new SplitPane( SplitPane.HORIZONTAL );
		verticalSplitPane.setTopComponent( horizontalSplitPane );
		verticalSplitPane.setBottomComponent( flowScrollPane );
			verticalSplitPane.setMinimumSize( new Dimension(0,0));
		contentPanel.add( verticalSplitPane, BorderLayout.CENTER );
	}
}
