/*
 * Builds a Swing tree whose root holds one child per utility key listed under "utilframework" in
 * the registry, each labelled with that key's ".NAME" string and carrying the key itself as client
 * data. The constructor installs the custom renderer, creates the model and queues a session
 * operation that adds the children. Each insertion is handed to the Swing event thread through
 * InsertNode and waited on. reloadUtilitiesTree removes the current children by label, flushes the
 * registry cache, fetches the registry again and queues the same load, so that edited registry
 * entries appear.
 */
package com.velnerix.iman.databaseutilities;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeModel;

public class DatabaseUtilitiesTree extends IMANTree
{
	private IMANSession			session;

	private Registry 			r;

	private DefaultTreeModel 	treeModel;

	private IMANTreeNode 		root;

	/**
	 * Constructor, creates an instance of DatabaseUtilitiesTree.
	 */
	public DatabaseUtilitiesTree(IMANSession session)
	{
		// The registry must be fetched before initializeTree runs, because both the root text and
		// the utility list come from it.
		this.r= Registry.getRegistry(this);

		// set the session variable
		this.session= session;

		// set cellRenderer
		setCellRenderer(new DatabaseUtilitiesTreeCellRenderer());

		// show root
		setRootVisible(true);

		// init the tree
		initializeTree();

		// register tree component to ToolTipManager
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	/**
	 * Reloads the tree data.
	 */
	public void reloadUtilitiesTree()
	{
		treeModel= (DefaultTreeModel) this.getModel();

		root= (IMANTreeNode) this.getRootNode();

		String[] utilities= r.getStringArray("utilframework");

		IMANTreeNode node;

		// The null check sits in the loop condition, so a missing list skips removal entirely.
		for(int i= 0; utilities != null && i < utilities.length; i++)
		{
			// Children are found by the label from the registry still in memory, which is the one
			// used when they were inserted; this is why removal runs before the cache flush.
			node= (IMANTreeNode) this.findNode(r.getString(
				utilities[i] + ".NAME"));

			if(node != null)
				treeModel.removeNodeFromParent(node);
		}

		// Flushing first makes the following getRegistry re-read the entries instead of returning
		// the cached copy.
		com.velnerix.util.Registry.flushRegistryCache();

		r= com.velnerix.util.Registry.getRegistry(this);

		loadUtilityNodes();
	}

	/**
	 * Initializes the tree data.
	 */
	private void initializeTree()
	{
		try
		{
			// create root node
			root= new IMANTreeNode(r.getString("utilityTreeRootText", "Utilities"));

			// create tree model
			this.treeModel= new DefaultTreeModel(root);

			// assign tree model
			this.setModel(treeModel);

			loadUtilityNodes();
		}
		catch(Exception e)
		{
			MessageBox mb= new MessageBox(e);

			mb.setModal(true);

			mb.setVisible(true);
		}
	}
	private void loadUtilityNodes()
	{
		session.queueOperation(new AbstractAIFOperation(r.getString("loadingDatabaseUtilities"))
		{
			// The key list is read when the operation is created, that is, when it is queued, not
			// when it executes.
			String[] 		utilities= r.getStringArray("utilframework");

			public void executeOperation()
			{
				// With a missing or empty list, a warning is posted and the method returns before
				// the expand, so the root is left with no children.
				if((utilities == null) || (utilities.length == 0))
				{
					MessageBox.post(r.getString("NoUtilityFound"),r.getString("warning.TITLE"), MessageBox.WARNING);

					return;
				}

				for(int i= 0; i < utilities.length; i++)
				{
					String utilitiesName= r.getString(utilities[i] + ".NAME");

					try
					{
						// create node
						IMANTreeNode node= new IMANTreeNode(utilitiesName);

						// Client data holds the registry key, not the displayed label.
						node.setClientData(utilities[i]);

						// add node to root
						SwingUtilities.invokeAndWait(new InsertNode(node, DatabaseUtilitiesTree.this.root, i, treeModel));
					}
					catch(Exception e)
					{
						MessageBox.post(e);
					}
				}

				DatabaseUtilitiesTree.this.expand(DatabaseUtilitiesTree.this.root.getTreePath());
			}
		});
		// This runs right after queueing and does not wait for the queued operation to finish.
		session.setReadyStatus();
	}

	/**
	 * Insert a node.
	 */
	private class InsertNode implements Runnable
	{
		/**
		 * These fields are captured at construction, so run() inserts exactly the node, parent,
		 * index and model given.
		 */
		final IMANTreeNode 		node, parent;
		
		final DefaultTreeModel 	model;
		
		final int 				index;

		public InsertNode (IMANTreeNode node, IMANTreeNode parent, int index, DefaultTreeModel model)
		{
			this.node = node;
			this.parent = parent;
			this.model = model;
			this.index = index;
		}

		public void run ()
		{
			// add node to root
			model.insertNodeInto(node, parent, index);
		}
	}
}
