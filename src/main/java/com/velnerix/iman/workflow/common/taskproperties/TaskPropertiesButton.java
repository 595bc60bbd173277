/*
 * Popup button that shows one workflow task property panel, chosen by an integer type, for either
 * a runtime task or a task template. When the popup comes up, asPopupWindowComesUp builds the
 * panel through initPanel, adds it to the popup content and pushes the current task into it. When
 * the popup goes down, the panel is removed and dropped, so the next showing builds it again. Edit
 * state passed to setEdit before a panel exists is cached and read at build time. Flags set in
 * tearoff tell beforePopupWindowGoesDown to leave the panel in place and skip the named ACL sync.
 */
package com.velnerix.iman.workflow.common.taskproperties;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.Registry;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class TaskPropertiesButton extends AbstractPopupButton implements InterfaceTaskProperties
{
	private JPanel panel = null;
	private IMANComponentTask task = null;
	private IMANComponentTaskTemplate taskDef = null;
	/**
	 * Panel kind: 0 attributes, 1 attachments, 2 signoffs, 3 handlers, 5 named ACL, 6 condition
	 * query, 7 condition paths; 4 and any other value get no panel.
	 */
	private int type;
	/**
	 * True when bound to a runtime task; only the template constructor clears it, so the
	 * panel-based constructors leave it true and every branch below then picks task over taskDef.
	 */
	private boolean runtime = true;
	private boolean editablePanel = true;
	/**
	 * Set once setEdit has stored a value in editablePanel while the panel was still null.
	 */
	private boolean editableStateCached = false;
	private AbstractAIFUIApplication application;
	/**
	 * Set by tearoff for type 5 so the next teardown skips syncNamedACLDown once; cleared there.
	 */
	private boolean tearOffAction = false;
	/**
	 * Set by tearoff for any type so the next teardown leaves the panel in place; cleared there.
	 */
	private boolean tearOffActionAll = false;
	private TaskAttributesPanel attrPanel = null;
	/**
	 * True for type 7 from the popup coming up until it goes down or is torn off; read through
	 * isConditonPathPanelUp.
	 */
	private boolean conditionPathPanelUp = false;

	/**
	 * Registry used for localization.
	 */
	Registry reg = Registry.getRegistry( this );

	public TaskPropertiesButton( Icon icon, IMANComponentTask task, int type,
															 AbstractAIFUIApplication app )
	{
		super();

		setIcon( icon );
		this.task = task;
		this.type = type;
		initAppearance();
		this.application = app;
	}

	/**
	 * Template constructor: clears runtime so panels are built and filled from taskDef.
	 */
	public TaskPropertiesButton( Icon icon, IMANComponentTaskTemplate taskDef,
															 int type, AbstractAIFUIApplication app )
	{
		super();

		setIcon( icon );
		this.taskDef = taskDef;
		this.runtime = false;
		this.type = type;
		initAppearance();
		this.application = app;
	}

	/**
	 * Wraps a panel supplied by the caller; for type 6 it stays the popup content because
	 * initPanel never replaces it. task and taskDef stay null here.
	 */
	public TaskPropertiesButton( JPanel popupPanel, Icon icon, int type,
															 AbstractAIFUIApplication app )
	{
		super();

		setIcon( icon );
		panel = popupPanel;
		this.type = type;
		initAppearance();
		this.application = app;
	}

	/**
	 * Types 5 and 7 take their panels from attrPanel, so it must be non-null for them.
	 */
	public TaskPropertiesButton( JPanel popupPanel, Icon icon, int type,
															 AbstractAIFUIApplication app, TaskAttributesPanel attrPanel )
	{
		this( popupPanel, icon, type, app );

		this.attrPanel = attrPanel;
	}
	/**
	 * Builds the panel for the current type and adds it to the popup panel
	 * returned by getPanel.
	 */
	public void initPopupPanel()
	{
		JPanel jplPanel = getPanel();
		if( runtime )
			initPanel( task );
		else initPanel( taskDef );
		// panel holds whatever initPanel left in the field, which for type 6 and for type 1 on a
		// template is the earlier value.
		jplPanel.add( panel );
	}

	public void initPopupWindow()
	{
		setPopupTitle( "Attributes" );
		setPinPersistent( true );

		postUp();
		JPanel panel = getPanel();
		// Fixes the preferred size at the value computed right after postUp, so later content
		// changes do not alter it.
		panel.setPreferredSize( panel.getPreferredSize() );
	}

	/**
	 * Swaps the displayed panel: the old one is removed from the popup content before the new one
	 * is added, and for type 6 the new one survives teardown.
	 */
	public void setConditionPanel( JPanel panel )
	{
		JPanel jplPanel = getPanel();
		jplPanel.remove( this.panel );
		this.panel = panel;
		jplPanel.add( this.panel );
	}

	private void initPanel( IMANComponent  mc )
	{
		// edit is the value cached by setEdit, otherwise false; only the template handlers panel
		// reads it, while the attributes and signoffs panels get editablePanel directly.
		boolean edit = false;

		if( editableStateCached )
		{
			edit = editablePanel;
		}
		else if( runtime )
		{
			edit = false;
		}
		else
		{
			edit = false;
		}

		switch( type )
		{
			case 0:

				if( runtime )
				{
					panel = new TaskAttributesPanel( task, true, application );
				}
				else
				{
					panel = new TaskAttributesPanel( taskDef, true, application );
				}
				setPopupTitle( "Attributes" );
				setPinPersistent( true );
				( ( TaskAttributesPanel )panel ).setEdit( editablePanel );
				break;

			case 1:

				// Attachments are built only at runtime; for a template the field keeps its
				// earlier value.
				if( runtime )
				{
					panel = new TaskAttachmentsPanel( task, true, false, true,
							application );
				}

				setPopupTitle( "Attachments" );
				setPinPersistent( true );
				break;

			case 2:

				if( runtime )
				{
					panel = new TaskSignoffsPanel( task, true );
				}
				else
				{
					panel = new TaskSignoffsPanel( taskDef, true );
				}

				setPopupTitle( "Signoff Profiles" );
				setPinPersistent( true );
				( ( TaskSignoffsPanel )panel ).setEdit( editablePanel );
				break;

			case 3:

				if( runtime )
				{
					panel = new TaskHandlersPanel( task, true );
				}
				else
				{
					panel = new TaskHandlersPanel( taskDef, true, edit );
				}

				setPopupTitle( "Handlers" );
				setPinPersistent( true );
				break;

			case 5:

				// Types 5 and 7 reuse panels owned by attrPanel rather than building new ones.
				panel = attrPanel.getACLPanel();
				setPinPersistent( true );
				setPopupTitle( "Named ACL" );
				break;

			case 6:

				// Nothing is built for type 6; the panel from the constructor or setConditionPanel
				// stays in place.
				setPinPersistent( true );
				setPopupTitle( "Condition Query" );
				break;

			case 7:

				panel = attrPanel.getConditionPopupPanel();
				setPinPersistent( true );
				setPopupTitle( "Condition Paths" );
				break;

			default:
				// Unknown types leave no panel, so the null-guarded methods below then do nothing.
				panel = null;
				break;
		}
	}

	private void initAppearance()
	{
		setHorizontalAlignment( SwingConstants.LEFT );
		setSuggestedVerticalAlignment( SwingConstants.TOP );
		setSuggestedHorizontalAlignment( SwingConstants.LEFT );

		// Each type reads its tooltip from a registry key named after it; unknown types get none.
		switch( type )
		{
			case 0:
				setToolTipText( reg.getString( "attributes.TIP" ) );
				break;

			case 1:
				setToolTipText( reg.getString( "attachments.TIP" ) );
				break;

			case 2:
				setToolTipText( reg.getString( "signoffs.TIP" ) );
				break;

			case 3:
				setToolTipText( reg.getString( "handlers.TIP" ) );
				break;

			case 5:
				setToolTipText( reg.getString( "namedAcl.TIP" ) );
				break;

			case 6:
				setToolTipText( reg.getString( "query.TIP" ) );
				break;

			case 7:
				setToolTipText( reg.getString( "conditionPath.TIP" ) );
				break;

			default:
				break;

		}
	}

	public void populatePanel()
	{
		if( panel == null ) return; // panel must be initialized

		// Types 5 to 7 have no task to push; their panels come from attrPanel or the caller.
		switch( type )
		{
			case 0:

				if( runtime )
				{
					( ( TaskAttributesPanel )panel ).setTask( task );
				}
				else
				{
					( ( TaskAttributesPanel )panel ).setTask( taskDef );
				}
				break;

			case 1:

				if( runtime )
				{
					( ( TaskAttachmentsPanel )panel ).setTask( task );
				}
				else
				{
					( ( TaskAttachmentsPanel )panel ).setTask( taskDef );
				}
				break;

			case 2:

				if( runtime )
				{
					( ( TaskSignoffsPanel )panel ).setTask( task );
				}
				else
				{
					( ( TaskSignoffsPanel )panel ).setTask( taskDef );
				}
				break;

			case 3:

				if( runtime )
				{
					( ( TaskHandlersPanel )panel ).setTask( task );
				}
				else
				{
					( ( TaskHandlersPanel )panel ).setTask( taskDef );
				}
				break;

			default:
				break;
		}
	}

	public void setTask( IMANComponentTask task, int panelType )
	{
		// The task is stored even when no panel exists, so the next build uses it. panelType
		// selects the cast and must match the kind of panel actually shown, or the cast throws
		// ClassCastException.
		this.task = task;

		if( panel == null ) return; // panel must be initialized

		switch( panelType )
		{
			case 0:
				( ( TaskAttributesPanel )panel ).setTask( task );
				break;

			case 1:
				( ( TaskAttachmentsPanel )panel ).setTask( task );
				break;

			case 2:
				( ( TaskSignoffsPanel )panel ).setTask( task );
				break;

			case 3:
				( ( TaskHandlersPanel )panel ).setTask( task );
				break;

			default:
				break;
		}
	}

	public void setTask( IMANComponentTaskTemplate taskDef, int panelType )
	{
		// Template counterpart of the method above, with the same storing and panelType rules.
		this.taskDef = taskDef;

		if( panel == null ) return; // panel must be initialized

		switch( panelType )
		{
			case 0:
				( ( TaskAttributesPanel )panel ).setTask( taskDef );
				break;

			case 1:
				( ( TaskAttachmentsPanel )panel ).setTask( taskDef );
				break;

			case 2:
				( ( TaskSignoffsPanel )panel ).setTask( taskDef );
				break;

			case 3:
				( ( TaskHandlersPanel )panel ).setTask( taskDef );
				break;

			default:
				break;
		}
	}

    public void setEdit( boolean edit, int panelType )
    {
        if( panel == null ) // panel must be initialized
        {
            // Without a panel the value is only cached; initPanel applies it at the next build.
            if( edit ) editablePanel = true;
			else editablePanel = false;
            editableStateCached = true;
            return;
        }

        switch( panelType )
        {
            case 0:
								( ( TaskAttributesPanel )panel ).setEdit( edit );
								break;

            // The attachments panel is given no edit state.
            case 1:
								break;

            case 2:
								( ( TaskSignoffsPanel )panel ).setEdit( edit );
								break;

            case 3:
								( ( TaskHandlersPanel )panel ).setEdit( edit );
								break;

						default:
								break;
        }
    }

	protected void updateTask( int panelType )
	{
		if( panel == null ) return; // panel must be initialized

		// Only the signoffs and handlers panels write their changes back to the task.
		switch( panelType )
		{
			case 2:
				( ( TaskSignoffsPanel )panel ).updateTask();
				break;

			case 3:
				( ( TaskHandlersPanel )panel ).updateTask();
				break;

			default:
				break;
		}
	}

    public void asPopupWindowComesUp()
    {
			// The panel is built and filled before syncNamedACLUp runs, so the ACL panel from
			// attrPanel is already in the popup.
			initPopupPanel();
			populatePanel();
			if( type == 5 )
			{
				attrPanel.syncNamedACLUp();
			}
			if( type == 7 )
					conditionPathPanelUp = true;
    }

		public void beforePopupWindowGoesDown()
		{
			// After a tear-off the panel stays with the torn-off window, so it is neither removed
			// nor dropped, and the flag is consumed.
			if( !tearOffActionAll )
			{
				getPanel().remove( panel );
				// Type 6 keeps its panel because initPanel cannot rebuild it.
				if( type != 6 )
					panel = null;
			}
			else tearOffActionAll = false;

			if( type == 5 )
			{
				if( !tearOffAction )
					attrPanel.syncNamedACLDown();
				else tearOffAction = false;
			}
			if( type == 7 )
			{
				conditionPathPanelUp = false;
			}
		}

		public void tearoff()
		{
			// The flags are set before the superclass tear-off runs; beforePopupWindowGoesDown
			// reads and clears them.
			tearOffActionAll = true;
			if( type == 5 )
				tearOffAction = true;
			if( type == 7 )
				conditionPathPanelUp = false;

			super.tearoff();
		}

		public void checkSignoffTreeState()
		{
			// Casts to the signoffs panel, so this applies to type 2; a null panel is skipped.
			if( panel == null ) return;
			( ( TaskSignoffsPanel )panel ).checkSignoffTreeState();
		}

		public boolean isConditonPathPanelUp(){ return this.conditionPathPanelUp; }
}
