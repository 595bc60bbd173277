package com.velnerix.iman.classification.common.tree;

import com.velnerix.iman.classification.ics.ICSHierarchyNodeDescriptor;
import com.velnerix.util.log.Debug;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.swing.tree.DefaultTreeModel;

/**
 * <em>G4mTreeModel</em> manages the tree model of the selected JTree
 */
public class G4MTreeModel extends DefaultTreeModel
{
	private InterfaceG4MTreeUser m_treeUser;
	private String				 m_expandOnly;
	private String[]			 m_reducedClassList = null;
	
	
	/** Constructs a G4mTreeModel for the selected g4mTree.
	 * @param treeUser is reference to the tree user who is responsible for receiving subtree information
	 * @param rootNode is the root node, the tree model will be based on.
	 */
	public G4MTreeModel( InterfaceG4MTreeUser treeUser, G4MTreeNode rootNode )
	{
		super( rootNode );
		m_treeUser = treeUser;
	}
	
	/**
		specifies the ID of the node, that should be further expanded
		@param expandNodeId is the ID of the node which forces a further expand
	*/
	public void setExpandOnly(String expandNodeId)
	{
		m_expandOnly = expandNodeId;
	}
	
	/** Expands the selected node. This method assumes that selected node has a
	*   'dummy node' child to be expanded.
	*   Note: The Dummy child node is removed here and replaced by a set
	*         of actual node children.
	*
	*	@param node 		is the node, which has a dummy child that should be
	*						replaced by the according value
	*	@param accessMode   is the access mode passed to the tree user when
	*						querying the children.
	*/
	public void expand( G4MTreeNode node, int accessMode )
	{
		expand(node, false, accessMode);
	}

	/** Expands the selected node.
	*	@param doNotchekFirstChildForDummy if set to false the node is only expanded if its first child is a dummy,
	*	       which is removed then
	*	@see #expand(G4MTreeNode, int)
	*/
	public void expand( G4MTreeNode node, boolean doNotchekFirstChildForDummy, int accessMode )
	{
		G4MTree         	 tree = node.getG4MTree();
		ICSHierarchyNodeDescriptor[] nodeDescs = null;
		
		// Note: a Dummy child node is removed here and
		//       replaced by a set of actual node children
		if (!doNotchekFirstChildForDummy)
		{
			try
			{
				// A first child other than Dummy means the node was already expanded. Returning
				// here avoids adding its children twice.
				if (!((G4MTreeNode) node.getFirstChild()).getNodeType().equals( "Dummy" ))
				{
					return;
				}
				// remove Dummy
				node.remove(0);
			}
			catch ( NoSuchElementException exception )
			{
				// A node without children throws here. The exception is only logged, and expansion
				// goes on to fetch children.
				Debug.println("G4M", "NoSuchElementException in G4mTreeModel.expand( " + node.getNodeName() + " )");
			}
		}

		// Generate children (subtree) of the selected (and formerly dummy expanded) node
		nodeDescs = m_treeUser.getChildren(node.getNodeType()+ ";" + node.getNodeName(), accessMode);
		
		// no children received
		if (nodeDescs == null)
		{
			return;
		}	

		G4MTreeNode g4mChildNode = null;	
		for( int i = 0; i < nodeDescs.length; i++ ) 
		{
			boolean isSearched = false;
			
			// A null list disables filtering, and an empty array filters out every child. Ids must
			// match exactly.
			if (m_reducedClassList != null)		// if this node doesn't belong to one of the nodeDescs
			{														// that belong to the reduced list then skip
				for (int i1 = 0; i1 < m_reducedClassList.length; i1++)
				{
					if ((nodeDescs[i].getId()).equals(m_reducedClassList[i1]))
					{
						isSearched = true;
						break;
					}
				}
			}
			else
				isSearched = true;

			if ((m_reducedClassList != null) && !isSearched) // if this node doesn't belong to the reduced list then skip
				continue;
			
			// if an subtree expansion is only allowed within the specified node,
			// then compare the nodes with the ndoe name
			if (tree.isViewOnly())
			{
				// In a view-only tree, only the child whose id equals m_expandOnly is added. Once
				// it is cleared, every later child, in this loop and in later expansions, is
				// rejected until setExpandOnly is called again.
				if (nodeDescs[i].getId().equals(m_expandOnly))
				{
					// remove reference to avoid further filtering
					m_expandOnly = null;	
				}
				else
				{
					// reject this node
					continue;
				}
			}

			// create new tree node only if
			// 1) tree is an editor tree
			// 2) node child type is something different than View
			// 3) node child is View, but it's a SubClass
			if ( m_treeUser.isAdminApp() )	// editor tree
			{
				g4mChildNode = new G4MTreeNode( tree, nodeDescs[i] );
				// Children are appended in the order received. insertNodeInto notifies model
				// listeners.
				insertNodeInto( g4mChildNode, node, node.getChildCount());

				// insert new dummy node if children available
				if ( nodeDescs[i].hasAnyChildren() )
				{
					// A Dummy placeholder makes the node expandable without fetching its children
					// now. A later expand replaces it.
					G4MTreeNode dummy = new G4MTreeNode( tree, "Dummy", "...", "...");
					insertNodeInto( dummy, g4mChildNode, 0 );
				}
			}
			else if ( !nodeDescs[i].isView() || nodeDescs[i].isSubClass() )
			{ 
				// Outside the admin application, views are skipped unless they are subclasses. The
				// placeholder depends on subclass or class child counts.
				g4mChildNode = new G4MTreeNode( tree, nodeDescs[i] );
				insertNodeInto( g4mChildNode, node, node.getChildCount() );

				if (  ( nodeDescs[i].isSMLClass() && nodeDescs[i].getSubClassCount() > 0 ) 
				      || 
				      nodeDescs[i].getClassChildrenCount() > 0 
				    )
				{
					G4MTreeNode dummy = new G4MTreeNode( tree, "Dummy", "...", "...");
					insertNodeInto( dummy, g4mChildNode, 0 );
				}
			}
		}
	}

	/**
	 *	finds requested child node among the direct children of this node
	 *	@param targetNode is the parent of the node to be found
	 *	@param nodeID is the target node name to be found
	 */
	public G4MTreeNode findChildNode(G4MTreeNode targetNode, String nodeID)
	{
		if (targetNode != null)
		{
			Enumeration childNodes = targetNode.children();
			while (childNodes.hasMoreElements())
			{
				G4MTreeNode child = (G4MTreeNode) childNodes.nextElement();
				// The first direct child with a matching name wins. A null parent yields null.
				if (child.getNodeName().equals(nodeID))
				{
					// target found
					return child;
				}
			}
		}
		// failed
		return null;
	}

	/**
	 *	finds requested node in the treemodel
	 *	@param nodeId is the node id (its name)
	 */
	public G4MTreeNode findNode(String nodeId)
	{

		Debug.println("G4M", "G4mTreeModel.findNode( "+ nodeId + " )");
		// search the nodes below the root breadth first
		G4MTreeNode rootNode = (G4MTreeNode) getRoot();
		// The search is breadth-first and includes the root, so the shallowest node with this name
		// is returned.
		Enumeration rootDescEnum = rootNode.breadthFirstEnumeration();
		G4MTreeNode node = null;
			
		while ( rootDescEnum.hasMoreElements() )
		{	
			node = (G4MTreeNode) rootDescEnum.nextElement();
			if (node.getNodeName().equals(nodeId))
				return node;
		}
		Debug.println("G4M", "G4mTreeModel.findNode( "+ nodeId + " ) node = " + node);
		return null;
	}
	
	/**
	 * defines, which of received subclasses or child classes is filtered out and
	 * which should be displayed.
	 * @param nodeIDList is the list of node IDs to be displayed. All other elements will be filtered out.
	 */	
	public void setReducedClassList(String[] nodeIDList)
	{
	    m_reducedClassList = nodeIDList;
	}
}
