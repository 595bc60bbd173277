/*
 * Shows the user's projects as a single-selection Swing tree under a titled root. The projects are
 * loaded by an operation queued on the session and sorted by their upper-cased display strings,
 * and later additions keep that same order. Inserts and removals are handed to the event thread
 * with invokeAndWait through InsertNode and RemoveNode, and each of these also moves the
 * selection. Delete events remove the matching node, while create and change events leave the tree
 * unchanged.
 */
package com.velnerix.iman.project;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANComponentProjectType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/** Builds the tree of Projects currently available to the user.
*/
public class ProjectTree extends IMANTree implements InterfaceAIFComponentEventListener
{
	private Registry reg = Registry.getRegistry(this);
	
	
	/**
	 * Holds the root node fetched in initializeTree; every project node is a direct child of it.
	 */
	private DefaultMutableTreeNode root;

		
	public ProjectTree(IMANSession session)
	{
		super(session);
		initializeTree();
	}
	
	
	private DefaultMutableTreeNode createProjectTreeNode(IMANComponentProject project)
	{
		// Leaf status follows getAllowsChildren; every caller sets that to false, so project nodes
		// are drawn as leaves.
		return new IMANTreeNode(project)
		{
			public boolean isLeaf()
			{
				return ( !getAllowsChildren() );
			}
		};
	}
	
	
	private void initializeTree()
	{
		try
		{
			setRoot(reg.getString("projectTree.TITLE","Projects"),false);
			setPopupMenuEnabled(true);
			setRootVisible(true);
			root = getRootNode();
			// DefaultMutableTreeNode.insert throws IllegalStateException on a node that disallows
			// children, so this must be set before any InsertNode runs.
			root.setAllowsChildren(true);
			
			getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			
			// loadNodes only queues the operation, so the constructor returns before any project
			// is in the tree.
			loadNodes();
		}
		catch( Exception ex )
		{
			MessageBox.post(ex);
		}
	}


	/** Loads the Projects into the tree.
	 */
	private void loadNodes()
	{
		session.queueOperation(new AbstractAIFOperation(reg.getString("loadingProjects.MESSAGE","Loading Projects"))
		{
			public void executeOperation()
			{
				try
				{
					IMANTypeService ts = ((IMANSession)session).getTypeService();

					// With no type service or no projects, the tree keeps only its root.
					if( ts == null ) 
						return;


					IMANComponentProjectType imanCProjectType = (IMANComponentProjectType)ts.getTypeComponent("TC_Project");

					IMANComponentProject[] projects = imanCProjectType.extent(((IMANSession)session).getUser(),true);
					
					if( projects == null   ||   projects.length == 0 )
						return;

					//
					//  Grab the Names of the Projects so the sort works.
					//
					IMANComponentType.getIMANPropertiesSet(projects,new String[]{"object_string"});
	
	
					//
					//  Sort the Projects by their Names.
					//
					java.util.Arrays.sort(projects,new java.util.Comparator()
					{
						public int compare(Object first, Object second)
						{
							IMANComponentProject proj1 = (IMANComponentProject)first;
							IMANComponentProject proj2 = (IMANComponentProject)second;

							// Ordering is case-insensitive by upper-casing, for example "beta" and
							// "Alpha" become "BETA" and "ALPHA", so Alpha goes first.
							// getNewNodeIndex uses the same key.
							return proj1.toString().toUpperCase().compareTo(proj2.toString().toUpperCase());
						};
					});



					DefaultTreeModel model = (DefaultTreeModel)getModel();

					DefaultMutableTreeNode subNode;

					for( int i = 0;   i < projects.length;   i++ )
					{
						subNode = createProjectTreeNode(projects[i]);
						subNode.setAllowsChildren(false);
						// The root starts empty and projects are sorted, so index i appends in
						// order. Each InsertNode also selects its node, which leaves the last
						// project selected.
						SwingUtilities.invokeAndWait(new InsertNode(subNode,root,i,model));
					}

					expandRow(0);
				}
				catch(Exception ex)
				{
					MessageBox.post(ex);
				}
			}
		});
	}
	
	
	public void removeNode(DefaultMutableTreeNode node)
	{
		try
		{
			DefaultTreeModel model = (DefaultTreeModel)getModel();
	
			// This waits for the event thread, so it must be called from another thread, because
			// invokeAndWait throws an Error when called on the event thread itself.
			SwingUtilities.invokeAndWait(new RemoveNode(node,model));
		}
		catch( Exception ex )
		{
			MessageBox.post(ex);
		}
	}


	public void addNode(IMANComponentProject project)
	{
		try
		{
			DefaultTreeModel model = (DefaultTreeModel)getModel();

			DefaultMutableTreeNode newNode = createProjectTreeNode(project);
			newNode.setAllowsChildren(false);

			// A result of -1 means a blank name or one already in the tree, ignoring case, and the
			// project is then not added.
			int newNodeIndex = getNewNodeIndex( project.toString() );

			if( newNodeIndex < 0 )
				return;

			SwingUtilities.invokeAndWait(new InsertNode(newNode,root,newNodeIndex,model));

			// InsertNode.run has just set the selection to the new node's path.
			TreePath parentPath = getSelectionPath();

			if( isCollapsed(parentPath) )
				expandPath(parentPath);		
		}
		catch(Exception ex)
		{
			MessageBox.post(ex);
		}
	}


	/** Responds to changes in the Projects within IMAN.
	*/
	public void processComponentEvents(AIFComponentEvent[] events)
	{
		for( int i = 0;   i < events.length;   i++ )
		{
			AIFComponentEvent event = events[i];

			// Every event component is cast to IMANComponent; those that are not projects are
			// skipped.
			IMANComponent component = (IMANComponent)event.getComponent();

			if(component instanceof IMANComponentProject)
			{
				IMANComponentProject project = (IMANComponentProject)component;

				if(event instanceof AIFComponentDeleteEvent)
				{
					// The match uses object identity, so the event must carry the same instance
					// that the node holds. A result of -1 leaves the tree alone.
					int nodeIndex = getNodeIndex(project);

					if(nodeIndex >= 0)
						removeNode( (DefaultMutableTreeNode)root.getChildAt(nodeIndex) );
				}
				else if(event instanceof AIFComponentCreateEvent)
				{
					//No action is taken for created Projects.
				}
				else if(event instanceof AIFComponentChangeEvent)
				{
					//No action is taken for changed Projects.
				}
			}
		}
	}


	/**
	 * Scans the root's children in order and returns the first whose user object is this exact
	 * instance, or -1 if none matches or project is null.
	 */
	private int getNodeIndex(IMANComponentProject project)
	{
		int index = -1;

		if(project != null)
		{
			int count = root.getChildCount();
	
			for(int i = 0;   i < count;   i++)
				if(project == (IMANComponentProject)((DefaultMutableTreeNode)root.getChildAt(i)).getUserObject())
					{ index = i;  break; }
		}

		return index;
	}


	/**
	 * Expects the children to be sorted by upper-cased name. It counts the children that sort
	 * before newName and stops at the first that sorts after. Example: with children ALPHA and
	 * DELTA, "Charlie" passes ALPHA (index 1) and stops at DELTA, giving 1.
	 */
	private int getNewNodeIndex(String newName)
	{
		int index = -1;

 		// A null or whitespace-only name returns -1.
 		if(newName != null   &&   newName.trim().length() > 0)
		{
			index = 0;

			int count = root.getChildCount();

			newName = newName.toUpperCase();

			for(int i = 0;   i < count;   i++)
			{
				//
				//  The new name goes after every name in the tree that sorts before it.
				//
				int comp = newName.compareTo(((IMANComponentProject)((DefaultMutableTreeNode)root.getChildAt(i)).getUserObject()).toString().toUpperCase());

				if(comp > 0)
					index++;
				else if(comp == 0)  //The name is a duplicate and can't be added
					{ index = -1;  break; }
				else  //The comp < 0
					break;
			}
		}

		return index;
	}
	
	
	private class InsertNode implements Runnable
	{
		final DefaultMutableTreeNode node;
		final DefaultMutableTreeNode parent;
		final DefaultTreeModel       model;
		final int index;
		
		public InsertNode(DefaultMutableTreeNode node, DefaultMutableTreeNode parent, int index,DefaultTreeModel model)
		{
			this.node   = node;
			this.parent = parent;
			this.model  = model;
			this.index  = index;
		}
		
		public void run()
		{
			// insertNodeInto fires the model's insert event so the view updates before the new
			// node is selected.
			model.insertNodeInto(node, parent,index);
			
			TreeNode[] nodes = node.getPath();

			TreePath path = new TreePath(nodes);
	
			setSelectionPath(path);
		}
	}


	private class RemoveNode implements Runnable
	{
		final DefaultMutableTreeNode node;
		final DefaultTreeModel model;
	
		public RemoveNode(DefaultMutableTreeNode node,DefaultTreeModel model)
		{
			this.node  = node;
			this.model = model;
		}

		public void run()
		{
			// The replacement selection is picked before removal, because once detached the node
			// has no siblings or parent. The order tried is next sibling, then previous sibling,
			// then parent.
			DefaultMutableTreeNode newSelection = node.getNextSibling();

			if(newSelection == null)
				newSelection = node.getPreviousSibling();
	
			if(newSelection == null)
				newSelection = (DefaultMutableTreeNode)node.getParent();
			
			// The first child is reached only when the node has no parent and no siblings.
			if(newSelection == null   &&   node.getChildCount() > 0)
				newSelection = (DefaultMutableTreeNode)node.getChildAt(0);
	
			model.removeNodeFromParent(node);

			if(newSelection != null)
			{
				TreeNode[] nodes = newSelection.getPath();

				TreePath path = new TreePath(nodes);
			
				setSelectionPath(path);
			}
		}
	}
}
