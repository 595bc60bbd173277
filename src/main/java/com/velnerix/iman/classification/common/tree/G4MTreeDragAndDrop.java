package com.velnerix.iman.classification.common.tree;

import com.velnerix.iman.classification.common.InterfaceActiveObject;
import com.velnerix.iman.classification.icadmin.hierarchy.ICAClassCopyDialog;
import com.velnerix.iman.classification.icadmin.hierarchy.ICAHierarchyContext;
import com.velnerix.iman.classification.icadmin.hierarchy.ICAHierarchyMoveProgressDialog;
import com.velnerix.iman.classification.ics.ICSHierarchyNodeDescriptor;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.iPopupMenu;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

/**
 * <em>G4mTreeDragAndDrop</em> manages drag'and'drop feature of selected JTree
 */
public class G4MTreeDragAndDrop implements DragGestureListener,
											DragSourceListener,
											DropTargetListener
{

	/**
	 * The JTree to be dragged
	 */
	private G4MTree  				m_g4mTree;

	/**
	 * Drag source used to start dragging tree nodes.
	 */
	private DragSource 				m_dragSource = null;
	private G4MDragAndDropPopupMenu m_moveOrCopyMenu;
	private ICAHierarchyContext		m_hierarchyContext = null;
	private Registry 				m_registry;
	private String					m_targetNodeType;

	private ICAClassCopyDialog		m_copyDialog = null;
	private ICAHierarchyMoveProgressDialog m_moveProgressDialog = null;
	
	/** 
	 * the following flags are used to decide whether an copy, a move or both
	 * are allowed when drag and dropping
	 */
    public final static int COPY_ALLOWED			= 0x1 << 0;
    public final static int MOVE_ALLOWED			= 0x1 << 1;
    /**
     * Value 3. show() enables both menu items for it.
     */
    public final static int COPY_AND_MOVE_ALLOWED	= COPY_ALLOWED | MOVE_ALLOWED;
    

	/**
	 * Creates a listener for dragging and dropping G4M Tree nodes
	 *@param g4mTree The tree to be supervised
	 */
	public G4MTreeDragAndDrop (G4MTree g4mTree)
	{
		m_g4mTree = g4mTree;

		// The tree user must be an ICAHierarchyContext, otherwise this cast throws. Its registry
		// supplies the menu labels.
		m_hierarchyContext = (ICAHierarchyContext) m_g4mTree.getTreeUser();
		m_registry = m_hierarchyContext.getRegistry();
		
		// getTree() must return the autoscrolling tree. Enabling it lets a drag scroll when the
		// cursor nears the visible edges.
		m_g4mTree.getTree().enableAutoScrolling(true);
		m_dragSource = new DragSource();
		
		// Allow user to drag in either copy or move mode
		m_dragSource.createDefaultDragGestureRecognizer( m_g4mTree.getTree(),
														DnDConstants.ACTION_COPY_OR_MOVE, this );
		// The DropTarget registers itself with the tree, so this instance stays reachable through
		// the tree without a stored reference.
		new DropTarget( m_g4mTree.getTree(), DnDConstants.ACTION_COPY_OR_MOVE, this );

	}

	/**
	 * Adds a new listener for dragging and dropping G4M Tree nodes
	 *@param g4mTree The tree to be supervised
	 */
	public static void addDragAndDropListener(G4MTree g4mTree) {
		// The new instance is kept alive by the recognizer and drop target it registers, so the
		// reference is not needed.
		new G4MTreeDragAndDrop(g4mTree);
	}
	/**
	 * Starts dragging the selected node if the drag begins on a tree node.
	 */
	public void dragGestureRecognized(DragGestureEvent e)
	{
		// Any exception while starting simply means no drag happens.
		try {
			// Get the selected node in the tree and start the drag,
			// taking care of the user not dragging an empty selection
			G4MTreeNode selectedNode = m_g4mTree.getSelectedNode();

			Point dragLocation = e.getDragOrigin();
            // A drag starts only when the gesture begins over a node and a selection exists. The
            // transferred object is the selected node, which may differ from the node under the
            // origin.
            TreePath dragPath  = m_g4mTree.getTree().getPathForLocation( dragLocation.x,dragLocation.y );
            if( dragPath != null )
            {
            	G4MTreeNode dragNode  = (G4MTreeNode) dragPath.getLastPathComponent();
				if ( selectedNode != null && dragNode != null )
					m_dragSource.startDrag( e, null, selectedNode, this );
			}
		}
		catch ( Exception exception ) {}
	}

	/**
	 * @see java.awt.dnd.DragSourceListener#dragEnter(java.awt.dnd.DragSourceDragEvent)
	 */
	public void dragEnter( DragSourceDragEvent dsde )
	{
	  	// not used
	}

	/**
	 * @see java.awt.dnd.DragSourceListener#dragOver(java.awt.dnd.DragSourceDragEvent)
	 */
	public void dragOver( DragSourceDragEvent dsde )
	{
	  	// not used
	}

	/**
	 * @see java.awt.dnd.DragSourceListener#dropActionChanged(java.awt.dnd.DragSourceDragEvent)
	 */
	public void dropActionChanged( DragSourceDragEvent dsde )
	{
	  	// not used
	}

	/**
	 * @see java.awt.dnd.DragSourceListener#dragExit(java.awt.dnd.DragSourceEvent)
	 */
	public void dragExit( DragSourceEvent dse )
	{
	  	// not used
	}

	/**
	 * @see java.awt.dnd.DragSourceListener#dragDropEnd(java.awt.dnd.DragSourceDropEvent)
	 */
	public void dragDropEnd( DragSourceDropEvent dsde )
	{
	  	// not used
	}

	/**
	 * @see java.awt.dnd.DropTargetListener#dragEnter(java.awt.dnd.DropTargetDragEvent)
	 */
	public void dragEnter( DropTargetDragEvent dtde ) {
	  	// not used
	}

	/**
	 * accepts drag only if
	 * <ul>
	 *  <li>drop target is a Group, Class, StorageClass or Root</li> 
	 *  <li>dropped node is a Group only if drop target is Group or Root</li>
	 *  <li>dropped node is not a View</li>
	 *  <li>dropped node is not the drop target node itself</li>
	 *  <li>drop target is not a child of dropped node</li> 
	 * </ul> 
	 *
	 * otherwise the method rejects drag
	 * @see java.awt.dnd.DropTargetListener#dragOver(java.awt.dnd.DropTargetDragEvent)
	 */
	public void dragOver( DropTargetDragEvent event )
	{
		Point location = event.getLocation();
		TreePath targetPath  = m_g4mTree.getTree().getPathForLocation( location.x, location.y );

		// Validity is judged from the current selection, not from the transferred data.
		int cpyOrMove = testDropTarget(m_g4mTree.getTree().getSelectionPath(), targetPath, m_g4mTree);
		
		if (cpyOrMove >= 0)
		{
			// Accept the drag
			event.acceptDrag( DnDConstants.ACTION_COPY_OR_MOVE );
			// Reached only when testDropTarget returned >= 0, which implies a non-null targetPath.
			// The recorded type is later passed to the copy and move dialogs.
			m_targetNodeType = ((G4MTreeNode) targetPath.getLastPathComponent()).getNodeType();
		}
		else
			// Reject the drag
			event.rejectDrag();
	}

	/**
	 * @see java.awt.dnd.DropTargetListener#dropActionChanged(java.awt.dnd.DropTargetDragEvent)
	 */
	public void dropActionChanged( DropTargetDragEvent dtde ) {
              // Accepted unconditionally here. The next dragOver evaluates the target again.
              dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
	}

	/**
	 * @see java.awt.dnd.DropTargetListener#dragExit(java.awt.dnd.DropTargetEvent)
	 */
	public void dragExit( DropTargetEvent dte )
	{
	  	// not used
	}

	/**
	 * drop is only in the tree allowed. Therefore the transfered node will
	 * be only valid if the drop target is in the tree.
	 * On a valid drop a popup menu lets the user choose between move and copy.
	 * @see java.awt.dnd.DropTargetListener#drop(java.awt.dnd.DropTargetDropEvent)
	 */

	public void drop( DropTargetDropEvent dtde ) {
		try
		{
			Transferable tr = dtde.getTransferable();

			// Flavor not supported, reject drop
			if ( !tr.isDataFlavorSupported( G4MTreeNode.G4MTREE_FLAVOR) )
				dtde.rejectDrop();
			else
			{
				G4MTreeNode fromNode = (G4MTreeNode) tr.getTransferData (G4MTreeNode.G4MTREE_FLAVOR );
				Point dropLocation   = dtde.getLocation();
				TreePath dropPath    = m_g4mTree.getTree().getPathForLocation( dropLocation.x,
				                                                   dropLocation.y );
				int cpyOrMove = 0;
				// Checked again because the drop point may differ from the last dragOver position.
				cpyOrMove 	= testDropTarget(m_g4mTree.getTree().getSelectionPath(), dropPath, m_g4mTree);

				if (cpyOrMove >= 0)
				{
					dtde.acceptDrop( DnDConstants.ACTION_COPY_OR_MOVE );
					
                   	G4MTreeNode	toNode = (G4MTreeNode) dropPath.getLastPathComponent();
                                        // Overwrites the type recorded by dragOver with the actual
                                        // drop target's type.
                                        m_targetNodeType = toNode.getNodeType();
					
					// Created once and reused. show() resets its state each time.
					if ( m_moveOrCopyMenu == null )
					{
						m_moveOrCopyMenu = new G4MDragAndDropPopupMenu();
                   	}
                                       
					// calculate screen position of popup menu from location of mouse cursor
					// relative to the tree
 					Point popupXY = m_g4mTree.getTree().getLocationOnScreen();
                    // The tree's screen location plus the drop point gives screen coordinates.
                    // Example: tree at (100,50) and drop at (30,40) gives (130,90).
                    popupXY.x += dropLocation.x;
                    popupXY.y += dropLocation.y;
						
					m_moveOrCopyMenu.show(fromNode.getICSDescriptor(),
										((G4MTreeNode) fromNode.getParent()).getNodeName(),
										toNode.getNodeName(),
										cpyOrMove,
                                        popupXY.x, popupXY.y);
					// The drop is reported complete before the user chooses. The move or copy runs
					// later from the menu.
					dtde.dropComplete(true);
				}
				else
					dtde.rejectDrop();
			}
		}
		catch (IOException exception) { dtde.rejectDrop(); }
		catch (UnsupportedFlavorException ufException ) { dtde.rejectDrop(); } 
	}

	/**
	 * <p>
	 * method <code>testDropTarget</code> tests, whether a given drop target is valid for the selected node
	 * to be dropped. Method has following return values:
	 * <ul>
	 * <li><em>-1</em> if drop on target isn't allowed<br>
	 * <li><em>COPY_AND_MOVE_ALLOWED</em> if drop is allowed
	 * </ul>
	 * </p>
	 *
	 * @return a non-negative integer if the drop on the target is allowed
	 */
	public static int testDropTarget(TreePath selectedNode, TreePath targetNode, G4MTree g4mTree)
	{
		int cpyOrMove = COPY_AND_MOVE_ALLOWED;
		
		// With no node under the cursor, the drop is rejected before any cast.
		if ( targetNode == null )
			return -1;
            
		G4MTreeNode toNode 		= (G4MTreeNode) targetNode.getLastPathComponent();

		String toType = toNode.getNodeType();
		// allowed node types are only Groups, Classes, StorageClasses and the Root
		toType = toNode.getNodeType();
		// Node type comparisons are exact and case-sensitive.
		if ( toType.equals( "Group" ) ||
			 toType.equals( "Class" ) ||
			 toType.equals( "StorageClass" ) || 
			 toType.equals( "Root" )) 
		{	// okay, but ...
		}
		else
		{
			// all other nodetypes don't allow drop on this target
			return -1;
		}
		// check whether this to node has a correct intersection with dropped node
		//
		G4MTreeNode fromNode 	= (G4MTreeNode) selectedNode.getLastPathComponent();
		String fromType = fromNode.getNodeType();

		if ( fromType.equals( "Group" ) &&
		     (!toType.equals( "Group" ) && !toType.equals( "Root" )))
		{
			// groups on drop targets
			// only groups or the root are allowed as drop target of a group
			return -1;
		}
		
		// check whether the user has drag a view. This is not allowed
		if (fromType.equals( "View" ))
		{
			return -1;
		}
		
		// Dropping a node onto itself, or anywhere in its own subtree, is rejected.
		if ( selectedNode.equals( targetNode ) )
			return -1;

		if ( selectedNode.isDescendant( targetNode ) )
			return -1;

		InterfaceActiveObject admin = ((ICAHierarchyContext )g4mTree.getTreeUser()).getICSAdminClass();
		// When no admin object is available, this privilege check is skipped.
		if ((admin != null) && !admin.isPrivileged(2)) 
			return -1;

		// Only -1 or COPY_AND_MOVE_ALLOWED is ever returned, so both menu items stay enabled for
		// drops handled here.
		return cpyOrMove;	// drop on target is allowed
	}

	public void copyClass(ICSHierarchyNodeDescriptor nodeDesc, String targetNodeId)
	{
		// A null descriptor or target id does nothing.
		if ((nodeDesc != null) && (targetNodeId != null))
		{
			// The dialog is created once and reused. m_targetNodeType comes from the last accepted
			// dragOver or drop.
			if (m_copyDialog == null)
			{
				m_copyDialog = new ICAClassCopyDialog(m_hierarchyContext,
										 m_hierarchyContext.getAdminContext().getApplication().getDesktop());
			}

			m_copyDialog.startDialog(nodeDesc, targetNodeId, m_targetNodeType);
		}
	}

	public void moveClass(String sourceNodeId, String targetNodeId)
	{
		try
		{
			if (m_moveProgressDialog == null)
				 	m_moveProgressDialog = new ICAHierarchyMoveProgressDialog(m_hierarchyContext,
															 m_hierarchyContext.getAdminContext().getApplication().getDesktop());
			 // Any failure, including building the dialog, is reported in a message box and not
			 // propagated into the menu handler.
			 m_moveProgressDialog.startDialog(sourceNodeId, targetNodeId, m_targetNodeType);
		}
		catch (Exception ex)
		{
			MessageBox.post("" + ex, "Move failed", MessageBox.ERROR);
		}
	}

	/**
	 * popup menu for decision between copy and move
	 */
	class G4MDragAndDropPopupMenu
	{
		private iPopupMenu                   m_popupMenu;

		private ICSHierarchyNodeDescriptor   m_nodeDesc = null;
		private JMenuItem					 m_move;
		private JMenuItem					 m_copy;
		private String                       m_oldParentNodeId;
		private String                       m_targetNodeId = null;

		G4MDragAndDropPopupMenu()
		{
			m_popupMenu = new iPopupMenu();

			// The registry default text is used when the key has no entry.
			m_move = m_popupMenu.add(m_registry.getString("g4mMove.NAME","!!!Move"));
			m_move.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					// Handlers read the fields set by the latest show(), so a click acts on the
					// most recent drop.
					moveClass(m_oldParentNodeId, m_targetNodeId);
					m_popupMenu.setVisible(false);
				}
			});

			m_popupMenu.addSeparator();

			m_copy = m_popupMenu.add(m_registry.getString("g4mCopy.NAME","!!!Copy"));
			m_copy.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					copyClass(m_nodeDesc, m_targetNodeId);
					m_popupMenu.setVisible(false);
				}
			});
		}

		public void show (ICSHierarchyNodeDescriptor nodeDesc,
						  String oldParentNodeId, 
						  String targetNodeId,
						  int    cpyOrMove,
						  int    xPos, 
						  int    yPos)
		{
			m_nodeDesc = nodeDesc;
			m_oldParentNodeId = oldParentNodeId;
			m_targetNodeId = targetNodeId;
			// Both items are re-enabled first because the menu is reused and an earlier show() may
			// have disabled one.
			m_move.setEnabled(true);
			m_copy.setEnabled(true);
			
			if (cpyOrMove == COPY_ALLOWED)
			{
				m_move.setEnabled(false);
			}
			else if (cpyOrMove ==  MOVE_ALLOWED)
			{
				m_copy.setEnabled(false);
			}
			m_popupMenu.setLocation(xPos, yPos);
			m_popupMenu.setVisible(true);
		}
	}
}
