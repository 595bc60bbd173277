/*
 * Keeps a process tree table in step with manufacturing, component and BOM events, and places it
 * in a scroll pane on request. processMEEvents sends each event to a handler. Show and reparent
 * events are rebuilt as add events, and hide events as delete events. The handlers find nodes
 * through the CMEBOMTreeTableModel lookup. processBOMEvents lets the superclass run first and then
 * points the dumping window of each CMEAppGrpLineNode at a source BOM window.
 * processComponentEvents copies two window display flags onto those same nodes, which are gathered
 * through the statically cached cmeAppGrpLineNodeClass.
 */
package com.velnerix.cme.common;

import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentIncrementalChangeEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.common.imanviewer.AbstractViewableNode;
import com.velnerix.iman.kernel.BOMEvent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOPWindow;
import com.velnerix.iman.kernel.IMANComponentIncrementalChangeElement;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceLine;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANComponentMECfgWindow;
import com.velnerix.iman.kernel.IMANComponentManager;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.MEEvent;
import com.velnerix.iman.kernel.MEEventListener;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

public class BOPTreeTable extends ActiveBOMTreeTable implements MEEventListener, InterfaceAIFComponentEventListener
{
	/**
	 * The scroll pane currently showing this table, kept so that addTo can take the table out of
	 * that viewport before it moves to another.
	 */
	private JScrollPane oldContainer = null;
	/**
	 * While true, BOPTreeTableModel gives no popup menu for any column inside the model's range.
	 */
	private boolean inAssignModeP = false;
	
	/**
	 * Nodes whose children are loaded once after a whole batch of ME events. It is non-null only
	 * while processMEEvents runs.
	 */
	private HashSet toLoadChildren;
	
	public BOPTreeTable( IMANSession session )
	{
		super( session, "Process" );  // $NON-NLS-1$
	}
	
	// replace the title column's header with the registry's ProcessTitleColumnName
	protected String[] getColumnHeaders( String[] columnNames )
	{
		String[] headers = super.getColumnHeaders( columnNames );
		String processTitleColumnName = Registry.getRegistry( this ).getString( "ProcessTitleColumnName" );
		// A null or empty registry value leaves every inherited header as it is. The loop assumes
		// headers and columnNames share positions, so only the indented title slot is replaced.
		if( headers != null && processTitleColumnName != null && !processTitleColumnName.equals( "" ) )
		{
			for( int i = 0; i < columnNames.length; i++ )
			{
				if( columnNames[i].equals( "BOMLine.bl_indented_title" ) )
				{
					headers[i] = processTitleColumnName;
				}
			}
		}
		return headers;
	}
	
	public void addTo( JScrollPane scrollPane )
	{
		// Passing the same pane again does nothing; a new pane first takes the table out of the
		// old viewport.
		if( scrollPane != this.oldContainer )
		{
			if( this.oldContainer != null )
			{
				this.oldContainer.getViewport().remove( this );
			}
			scrollPane.setViewportView( this );
			this.oldContainer = scrollPane;
		}
	}
	
	public void setInAssignModePanel( boolean val )
	{
		this.inAssignModeP = val;
	}

	public BOMTreeTableModel createModel()
	{
		return new BOPTreeTableModel();
	}

	/**
	 * Expands node and, recursively, its children from last to first. A child BOM line that has a
	 * bl_me_refobj related component is neither expanded nor descended into. Any exception is
	 * printed and ends the walk at that point.
	 */
	public void expandBelow( final TreeTableNode node )
	{
		try
		{
			if( node instanceof BOMLineNode )
			{
				final BOMLineNode n = (BOMLineNode)node;
				// A partially expanded node is fully expanded synchronously through invokeNow, so
				// its children exist before the loop below reads getChildCount.
				if( n.isPartiallyExpanded() )
				{
					Utilities.invokeNow( 
							new Runnable(){
								public void run()
								{
									n.expandFully();
								}
							}
					);
				}
			}
			this.tree.expandPath( node.getTreePath() );
			for( int i = node.getChildCount() - 1; i >= 0; i-- )
			{
				TreeTableNode child = (TreeTableNode)node.getChildAt( i );
				if( !( child instanceof BOMLineNode ) )
				{
					this.expandBelow( child );
				}
				else
				{
					BOMLineNode bomlineNode = (BOMLineNode)child;
					IMANComponentBOMLine line = (IMANComponentBOMLine)bomlineNode.getComponent();
					if( line != null && line.getRelatedComponent( "bl_me_refobj" ) == null )  // $NON-NLS-1$
					{
						this.expandBelow( child );
					}
				}
			}
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
	}

	public void processMEEvents( AIFComponentEvent[] events )
	{
		// A new set is made for each batch. The finally block resets it to null, even when
		// loadChildren throws.
		toLoadChildren = new HashSet();
		for( int ndx = 0; ndx < events.length; ndx++ )
		{
			if( events[ndx] instanceof AIFComponentAddChildEvent )
			{
				processMEAddEvent( (AIFComponentAddChildEvent)events[ndx] );
			}
			else if( events[ndx] instanceof AIFComponentDeleteEvent )
			{
				processMEDeleteEvent( (AIFComponentDeleteEvent)events[ndx] );
			}
			else if( events[ndx] instanceof MEEvent.MEReparentEvent )
			{
				processMEReparentEvent( (MEEvent.MEReparentEvent)events[ndx] );
			}
			else if( events[ndx] instanceof MEEvent.MEShowEvent )
			{
				processMEShowEvent( (MEEvent.MEShowEvent)events[ndx] );
			}
			else if( events[ndx] instanceof MEEvent.MEHideEvent )
			{
				processMEHideEvent( (MEEvent.MEHideEvent)events[ndx] );
			}
			else if( events[ndx] instanceof AIFComponentIncrementalChangeEvent )
			{
				processMEIncrementalChangeEvent( (AIFComponentIncrementalChangeEvent)events[ndx] );
			}
			else if( events[ndx] instanceof AIFComponentPropertyChangeEvent )
			{
				processMEPropertyChangeEvent( (AIFComponentPropertyChangeEvent)events[ndx] );
			}
		}
		try
		{
			// Children are loaded only after every event in the batch has been handled, so each
			// node in the set loads once.
			for( AbstractViewableNode n: (HashSet<AbstractViewableNode>)toLoadChildren )
				n.loadChildren();
		}
		finally
		{
			toLoadChildren = null;
		}
	}

	/**
	 * Links the added child's node under the parent line's node, building a CMEDetailNode when the
	 * model has none yet. A parent that is missing from the model is ignored silently.
	 */
	protected void processMEAddEvent( AIFComponentAddChildEvent event )
	{
		// Events without a parent line are ignored
		if( event.getComponent() == null )
			return;
		
		CMEBOMTreeTableModel model = (CMEBOMTreeTableModel)this.getTreeTableModel();

		AbstractViewableNode parent = model.getNode((IMANComponentMECfgLine)event.getComponent());
		if( parent == null )
			return;
		
		// Get the component that was added, and see if it is already in the tree model
		try
		{
			IMANComponentMECfgLine childComp = (IMANComponentMECfgLine)event.getAddedChild();
			String name = ((String)childComp.getKey());
			// The added child is resolved again through the component manager, using its key as
			// the uid, so the model lookup uses the manager's instance for that uid.
			IMANComponentMECfgLine foundComp = (IMANComponentMECfgLine)((IMANComponentManager)childComp.getComponentManager()).getIMANComponentGivenUid(name, IMANComponent.NULLUID);
			AbstractViewableNode node = model.getNode(foundComp);
			
			// An existing node under a different parent is not returned here; it falls through to
			// the insert under the new parent.
			if( node != null )
			{
				TreeTableNode existingParent = (TreeTableNode) node.getParent();
				if (existingParent == parent)
				{
					// the item which we are adding already in the tree model with the same parent.
					// no need to do anything.
					return;
				}
			}
            else
            {
            	if( foundComp instanceof IMANComponentMEAppearanceLine )
            	{
            		// force a component refresh to refresh all changes from server to our local copy of that component.
            		foundComp.refresh();
            	}

            	// A new CMEDetailNode needs the wrapper BOM line and dumping window of its parent.
            	// Only CMEAppGrpLineNode and CMEDetailNode parents provide them, and any other
            	// parent throws an IMANException.
            	IMANComponentBOMLine wrapperBomLine = null;
            	IMANComponentMECfgWindow dumpingWindow = null;
            	if (parent instanceof CMEAppGrpLineNode )
            	{
            		CMEAppGrpLineNode p = (CMEAppGrpLineNode)parent;
            		wrapperBomLine = p.getBOMLine();
            		dumpingWindow = p.getDumpingWindow();
            	}
            	else if (parent instanceof CMEDetailNode)
            	{
            		CMEDetailNode p = (CMEDetailNode)parent;
            		wrapperBomLine = p.getAppearanceGroupBOPLine();
            		dumpingWindow = p.getDumpingWindow();
            	}
            	if( wrapperBomLine != null && dumpingWindow != null )
            		node = new CMEDetailNode( model, wrapperBomLine, foundComp, dumpingWindow );
            	else
            		throw new IMANException( "Parent class error for creating CMEDetailNode!" );
            }
			// CMEAppGrpLineNode.getInsertLocation picks the child index, so the new node lands in
			// the order that method defines.
			int insertLoc = CMEAppGrpLineNode.getInsertLocation( parent, node );
			parent.insert( node, insertLoc );
		}
		catch( Exception ex )
		{
			// Each failure is printed and also shown to the user; the tree is left without the
			// node.
			ex.printStackTrace();
			MessageBox.post( ex );
		}
	}

	/**
	 * Deletes only CMEDetailNode nodes. Each node in the subtree, the node itself included, is
	 * first dropped from the model lookup depth-first, and then the node is detached from its
	 * parent.
	 */
	protected void processMEDeleteEvent( AIFComponentDeleteEvent evt )
	{
		CMEBOMTreeTableModel model = (CMEBOMTreeTableModel)this.getTreeTableModel();
		AbstractViewableNode node = model.getNode((IMANComponentMECfgLine) evt.getComponent());
		if( node != null && node instanceof CMEDetailNode )
		{
			TreeTableNode parent = (TreeTableNode)node.getParent();
			Iterator<?> itr = node.depthFirstIterator();
			while( itr.hasNext() )
			{
				model.removeNode((IMANComponentMECfgLine)((CMEDetailNode)itr.next()).getComponent());
			}			
			if( parent != null  )
			{
				// When the node is its parent's only child, the parent is collapsed before the
				// removal leaves it with no children.
				if( parent.getChildCount() == 1 )
					collapseNode( parent );
				parent.remove( node );
			}
		}
	}

	protected void processMEReparentEvent( MEEvent.MEReparentEvent evt )
	{
		// The component goes under its new parent, and processMEAddEvent reinserts an existing
		// node found under another parent.
		AIFComponentAddChildEvent childEvt = new AIFComponentAddChildEvent( evt.getSource(), evt.getNewParent(), evt.getComponent(), null );
		this.processMEAddEvent( childEvt );
	}

	protected void processMEShowEvent( MEEvent.MEShowEvent evt )
	{
		// A shown child is handled as a newly added child of the event's component.
		AIFComponentAddChildEvent childEvt = new AIFComponentAddChildEvent( evt.getSource(), evt.getComponent(), evt.getAddedChild(), null );
		this.processMEAddEvent( childEvt );
	}

	protected void processMEHideEvent( MEEvent.MEHideEvent evt )
	{
		// A hidden line is removed the same way as a deleted one, subtree included.
		AIFComponentDeleteEvent deleteEvent = new AIFComponentDeleteEvent( evt.getSource(), evt.getComponent());
		this.processMEDeleteEvent( deleteEvent );
	}

	/**
	 * Updates a detail node's add and remove incremental-change flags, then fires a node update.
	 * Types 1 and 2 set one flag. Type 5 clears both and rebuilds them from the component's change
	 * elements; for example, elements of types 1 and 2 set both flags again.
	 */
	protected void processMEIncrementalChangeEvent( AIFComponentIncrementalChangeEvent evt )
	{
		CMEBOMTreeTableModel model = (CMEBOMTreeTableModel)this.getTreeTableModel();

		AbstractViewableNode node = model.getNode((IMANComponentMECfgLine) evt.getComponent());

		if( node != null && node instanceof CMEDetailNode )
		{
			CMEDetailNode bopNode = (CMEDetailNode)node;
			int changeType = evt.changeType();
			if( changeType == 1 )
			{
				bopNode.setAddIncrementalChangeStatus( true );
			}
			else if( changeType == 2 )
			{
				bopNode.setRemoveIncrementalChangeStatus( true );
			}
			else if( changeType == 5 )
			{
				try
				{
					bopNode.setAddIncrementalChangeStatus( false );
					bopNode.setRemoveIncrementalChangeStatus( false );

					IMANComponentIncrementalChangeElement[] ice = bopNode.getComponent().getIncrementalChanges( null, "" );
					for( int ii = 0; ii < ice.length; ii++ )
					{
						int type = ice[ii].getIntProperty( "change_type" );
						if( type == 1 )
						{
							bopNode.setAddIncrementalChangeStatus( true );
						}
						else if( type == 2 )
						{
							bopNode.setRemoveIncrementalChangeStatus( true );
						}
					}

				}
				catch( Exception ex )
				{
					ex.printStackTrace();
				}
			}

			// The update fires for any change type, including types that changed no flag.
			model.fireNodeUpdated( bopNode );
		}
	}

	/**
	 * Only CMEAppGrpLineNode and CMEDetailNode nodes are refreshed; other node types and unknown
	 * components are ignored.
	 */
	protected void processMEPropertyChangeEvent( AIFComponentPropertyChangeEvent evt )
	{
		CMEBOMTreeTableModel model = (CMEBOMTreeTableModel)this.getTreeTableModel();

		AbstractViewableNode node = model.getNode((IMANComponentMECfgLine) evt.getComponent());
		try
		{
			if( node != null)
			{
				if(node instanceof CMEAppGrpLineNode)
					((CMEAppGrpLineNode)node).refresh();
				else if(node instanceof CMEDetailNode)
					((CMEDetailNode)node).refresh();
			}
		}
		catch( IMANException ex )
		{
			ex.printStackTrace();
		}


	}

	/**
	 * Handles only change events whose component is this table's own BOM window. Each matching
	 * flag is read from the window and written to every app group node's window property, under a
	 * different property name.
	 */
	public void processComponentEvents( AIFComponentEvent[] events )
	{
		TreeTableNode[] nodes = null;
		try
		{
			IMANComponentBOMWindow w = this.getBOMWindow();
			for( int ii = 0; ii < events.length; ii++ )
			{
				IMANComponent c = (IMANComponent)events[ii].getComponent();
				if( events[ii] instanceof AIFComponentChangeEvent )
				{
					String[] eventStrings = events[ii].getEventStrings();
					for( int jj = 0; jj < eventStrings.length; jj++ )
					{
						if( eventStrings[jj].equals( "show_unconfigured_changes" ) && c == w )
						{
							Boolean showUnconfiguredChanges = (Boolean)w.getLogicalProperty( "show_unconfigured_changes" );
							// The node list is gathered at most once per call and reused for the
							// other flag.
							if( nodes == null )
							{
								nodes = getAllNodes( cmeAppGrpLineNodeClass == null ? (cmeAppGrpLineNodeClass = loadClass("com.velnerix.cme.common.CMEAppGrpLineNode")) : cmeAppGrpLineNodeClass );
							}
							for( int i = 0; nodes != null && i < nodes.length; i++ )
							{
								if( nodes[i] instanceof CMEAppGrpLineNode )
								{
									CMEAppGrpLineNode node = (CMEAppGrpLineNode)nodes[i];
									node.setWindowProperty( "me_cfg_show_ic_unconfigured", showUnconfiguredChanges );
								}
							}
						}
						else if( eventStrings[jj].equals( "show_unconfigured_variants" ) && c == w )
						{
							Boolean showUnconfiguredVariants = (Boolean)w.getLogicalProperty( "show_unconfigured_variants" );
							if( nodes == null )
							{
								nodes = getAllNodes( cmeAppGrpLineNodeClass == null ? (cmeAppGrpLineNodeClass = loadClass("com.velnerix.cme.common.CMEAppGrpLineNode")) : cmeAppGrpLineNodeClass );
							}
							for( int i = 0; nodes != null && i < nodes.length; i++ )
							{
								if( nodes[i] instanceof CMEAppGrpLineNode )
								{
									CMEAppGrpLineNode node = (CMEAppGrpLineNode)nodes[i];
									node.setWindowProperty( "me_assy_show_variant_unconfigured", showUnconfiguredVariants );
								}
							}
						}
					}
				}
			}
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
	}

	public void processBOMEvents( AIFComponentEvent[] events )
	{
		// Nothing in this method sets saveWindow to true.
		boolean saveWindow = false;
		IMANComponentBOMWindow w = null;
		boolean changeTopLine = false;

		IMANComponentBOMLine topLine = getRoot();
		if( topLine != null )
		{
			try
			{
				// The window is taken from the root before the superclass handles the events. If
				// this fails, w stays null and the add-child branch does nothing.
				w = topLine.window();
			}
			catch( IMANException ex )
			{
			}
		}

		super.processBOMEvents( events );

		for( eventIndex = 0; eventIndex < events.length; eventIndex++ )
		{
			// After one top-line change has been handled, later add-child events in the same batch
			// are skipped.
			if( events[eventIndex] instanceof BOMEvent.BOMAppearanceRootChangeEvent )
			{
				BOMEvent.BOMAppearanceRootChangeEvent topComp = (BOMEvent.BOMAppearanceRootChangeEvent)events[eventIndex];

				this.processTopLineChange( (IMANComponentBOMWindow)topComp.getComponent() );
				changeTopLine = true;
			}
			else if( events[eventIndex] instanceof AIFComponentAddChildEvent && !changeTopLine )
			{
				// An add-child event on the window itself may stand for an added
				// reference window; treat it like a top line change.
				if( w instanceof IMANComponentBOPWindow )
				{
					AIFComponentAddChildEvent childEvt = (AIFComponentAddChildEvent)events[eventIndex];
					if( childEvt.getComponent() == null )
					{
						// This is a child added to the BOMWindow not to a BOMLine; it is only
						// handled when its window is one of the reference windows
						try
						{
							IMANComponentBOMLine bline = (IMANComponentBOMLine)childEvt.getAddedChild();
							// The added line counts only when its window is one of the reference
							// windows of this BOP window, compared by identity.
							IMANComponent[] ref = w.getRelatedComponents( "reference_windows" );
							IMANComponentBOMWindow win = bline.window();
							boolean treatAdd = false;
							for( int jj = 0; jj < ref.length; jj++ )
							{
								if( win == ref[jj] )
								{
									treatAdd = true;
									break;
								}
							}
							if( treatAdd )
							{
								this.processTopLineChange( win );
								changeTopLine = true;
							}
						}
						catch( Exception ex )
						{
							ex.printStackTrace();
						}
					}
				}
			}
		}

		try
		{
			if( saveWindow && w.isModified() )
			{
				w.saveWithoutEvent();
			}
		}
		catch( IMANException ex )
		{
			ex.printStackTrace();
		}
	}

	/**
	 * For each app group node, the dumping window's me_assy_source_bom_win is set to win when the
	 * node's reference window is win. A node with no reference window gets its own line's window
	 * instead. Nodes that refer to another window are left unchanged. A failure on one node is
	 * printed and the loop moves on.
	 */
	private void processTopLineChange( IMANComponentBOMWindow win )
	{
		TreeTableNode[] nodes = getAllNodes( cmeAppGrpLineNodeClass == null ? ( cmeAppGrpLineNodeClass = loadClass("com.velnerix.cme.common.CMEAppGrpLineNode") ) : cmeAppGrpLineNodeClass );
		if( nodes != null )
		{
			for( int ii = 0; ii < nodes.length; ii++ )
			{
				try
				{
					CMEAppGrpLineNode node = (CMEAppGrpLineNode)nodes[ii];
					IMANComponentBOMWindow win1 = (IMANComponentBOMWindow)node.getBOMLine().getRelatedComponent( "bl_me_refwindow" );
					if( win == win1 )
					{
						node.getDumpingWindow().setReferenceProperty( "me_assy_source_bom_win", win );
					}
					else if( win1 == null )
					{
						IMANComponentBOMWindow win2 = node.getBOMLine().window();
						node.getDumpingWindow().setReferenceProperty( "me_assy_source_bom_win", win2 );
					}
				}
				catch( IMANException ex )
				{
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Closes the dumping window of every app group node found in the tree.
	 */
	public void closeApprGrpNodeDumpingWindows()
	{
		TreeTableNode[] nodes = getAllNodes( cmeAppGrpLineNodeClass == null ? ( cmeAppGrpLineNodeClass = loadClass("com.velnerix.cme.common.CMEAppGrpLineNode") ) : cmeAppGrpLineNodeClass );
		if( nodes != null )
		{
			for( int ii = 0; ii < nodes.length; ii++ )
			{
				CMEAppGrpLineNode node = (CMEAppGrpLineNode)nodes[ii];
				node.closeDumpingWindow();
			}
		}
	}

	/**
	 * An inner class that reads the enclosing table's inAssignModeP. A column outside the property
	 * range, such as -1, still gets the superclass menu in assign mode.
	 */
	public class BOPTreeTableModel extends CMEBOMTreeTableModel
	{
        public JPopupMenu getPopupMenu( TreeTableNode node, int column )
        {
            if( inAssignModeP && column >= 0 && column < this.modelIndexToProperty.size() ) 
            {
            	return null;
            }
            return super.getPopupMenu( node, column );
        }
	}
	
	/**
	 * Filled in on the first call to getAllNodes that needs it, and reused after that.
	 */
	static Class cmeAppGrpLineNodeClass;
	/**
	 * A missing class is thrown again as NoClassDefFoundError, with the ClassNotFoundException as
	 * its cause.
	 */
	static Class loadClass( String name)
    {
    	try
    	{
    		return Class.forName(name);
    	}
    	catch (ClassNotFoundException e)
    	{
    		throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    	}   	
    }
}
