/*
 * Expands a BOM tree table level by level, either below one given node or below each selected node
 * in turn, down to the limit in expandToDepth. The constructors all reduce to the last one, and a
 * null node makes executeOperation use the table's selection. For each starting node, expandBelow
 * walks a queue of node and depth pairs. It expands collapsed non-leaf nodes, fully expands BOM
 * line nodes, and reports to the session's system monitor when that monitor is enabled.
 */
package com.velnerix.iman.pse.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.tree.ExpandVetoException;

/**
 * Operation that expands nodes of a BOM tree table below a given or selected node
 */

public class ExpandBelowOperation extends AbstractAIFOperation
{
	private BOMTreeTable treeTable;

	private TreeTableNode node;

	private String property;

	/**
	 * A value of 0 expands nothing, a negative value removes the limit, and n expands the nodes at
	 * depths 0 to n-1 below the starting node.
	 */
	private int expandToDepth = 1;

	private boolean collapseToDepth = false;

	public ExpandBelowOperation(BOMTreeTable treeTable, boolean expandAll)
	{
		this(treeTable, null, expandAll);

		Registry r = Registry.getRegistry(this);

		setStartMessage(r.getString("expansionString") + " ");
	}

	public ExpandBelowOperation(BOMTreeTable treeTable, int expandToDepth, boolean collapseToDepth)
	{
		this(treeTable, null, expandToDepth, collapseToDepth);

		Registry r = Registry.getRegistry(this);

		setStartMessage(r.getString("expansionString") + " ");
	}

	public ExpandBelowOperation(BOMTreeTable treeTable)
	{
		this(treeTable, null, true);

		Registry r = Registry.getRegistry(this);

		setStartMessage(r.getString("expansionString") + " ");
	}

	public ExpandBelowOperation(BOMTreeTable treeTable, TreeTableNode node)
	{
		this(treeTable, node, true);

		this.treeTable = treeTable;

		this.node = node;
	}

	/**
	 * Passing true for expandAll gives -1, so the depth test in expandBelow never stops the walk;
	 * passing false gives 1, which expands only the starting node itself.
	 */
	public ExpandBelowOperation(BOMTreeTable treeTable, TreeTableNode node, boolean expandAll)
	{
		this(treeTable, node, expandAll ? -1 : 1, false);
	}

	public ExpandBelowOperation(BOMTreeTable treeTable, TreeTableNode node, int expandToDepth, boolean collapseToDepth)
	{
		this.treeTable = treeTable;

		this.node = node;

		this.expandToDepth = expandToDepth;

		this.collapseToDepth = collapseToDepth;

		property = treeTable.getTreeTableModel().getTreeProperty();
	}

	/**
	 * Execute the expansion
	 */

	public void executeOperation() throws Exception
	{
		if (node != null)
		{
			expandBelow(node);
		}
		else
		{
			TreeTableNode nodes[] = treeTable.getSelectedNodes();

			final int length = nodes.length;

			for (int i = 0; i < length; ++i)
			{
				// A false result means the user aborted or an expansion was vetoed, so the rest of
				// the selection is left unexpanded.
				if (!expandBelow(nodes[i]))
				{
					break;
				}
			}
		}
	}

	/**
	 * Expand the specified node
	 *
	 * @param startingNode TreeTableNode
	 * @return boolean
	 */

	private boolean expandBelow(TreeTableNode startingNode)
	{
		int primaryMonitorID = 99;

		int secondaryMonitorID = 0;

		// Determine which monitorID metric to use

		if (((expandToDepth >= 0) && (expandToDepth <= 1)) == true)
		{
			secondaryMonitorID = 39;
		}
		else
		{
			secondaryMonitorID = 40;
		}

		boolean monEnabled = false;

		SystemMonitorInfo monInfo = new SystemMonitorInfo();

		IMANSystemMonitorService monSvc = new IMANSystemMonitorService();

		// Monitoring is optional: any failure to get or start the monitor leaves monEnabled false,
		// and the expansion goes on unmonitored.
		try
		{
			monSvc = treeTable.getSession().getIMANSystemMonitorService();

			monEnabled = monSvc.is_enabled(secondaryMonitorID);

			if (monEnabled == true)
			{ //monitor is enabled, so start monitoring
				monInfo = monSvc.start(secondaryMonitorID);
			}
		}
		catch (Exception e)
		{ //monitor not initialized or there is an error
		}

		LinkedList nodeQueue = new LinkedList();

		// With a limit of 0 the queue stays empty, the loop is skipped, and only the final monitor
		// stop runs.
		if (expandToDepth != 0)
		{
			nodeQueue.add(new NodeToExpand(startingNode, 0));
		}

		while (nodeQueue.size() > 0)
		{
			// The abort check runs once for each dequeued node, so a cancel takes effect between
			// nodes; the monitor is then stopped with status 1.
			if (isAbortRequested())
			{
				if (monEnabled == true)
				{ //only try and stop monitor if its enabled
					monInfo.getMetricvalues()[0].numericid32(0);
					monInfo.getMetricvalues()[1].counter32(0);
					try
					{
						monSvc.stop(secondaryMonitorID, monInfo.getHandle(), 1, monInfo.getInfosize(), monInfo
								.getMetriccount(), monInfo.getMetrictypes(), monInfo.getString32(), monInfo
								.getMetricvalues());
					}
					catch (Exception f) {}
				}
				return (false);
			}

			NodeToExpand nodeExpand = (NodeToExpand) nodeQueue.removeFirst();

			final TreeTableNode node = nodeExpand.treeTableNode;

			int depth = nodeExpand.depth;

			{
				if (!node.isLeaf())
				{
					// Only collapsed nodes go through willExpand and expandNode; a node that is
					// already expanded is still visited, so its children can be queued.
					if (treeTable.isExpanded(node) == false)
					{
						treeTable.getSession().setStatus(getStartMessage() + node.getProperty(property));
						try
						{
							// A veto ends the whole walk for this starting node, not just this
							// branch, and the false result stops executeOperation as well.
							node.willExpand();
						}
						catch (ExpandVetoException e)
						{ //expansion was vetoed
							if (monEnabled == true)
							{ //only try and stop monitor if its enabled
								monInfo.getMetricvalues()[0].numericid32(e.hashCode());
								monInfo.getMetricvalues()[1].counter32(0);
								try
								{
									monSvc.stop(secondaryMonitorID, monInfo.getHandle(), 1, monInfo.getInfosize(), monInfo
											.getMetriccount(), monInfo.getMetrictypes(), monInfo.getString32(), monInfo
											.getMetricvalues());
								}
								catch (Exception f) {}
							}
							return (false);
						}

						int count = node.getChildCount();

						for (int i = count - 1; i >= 0; --i)
						{
							((TreeTableNode) node.getChildAt(i)).isLeaf();
						}

						treeTable.expandNode(node);
					}

					if (node instanceof BOMLineNode)
					{
						try
						{
							// If expandFully fails, the error is shown and the monitor is stopped
							// once. monEnabled is then cleared so the final stop is skipped, and
							// the walk continues.
							Utilities.invokeNow(new Runnable()
							{
								public void run()
								{
									((BOMLineNode) node).expandFully();
								}
							});
						}
						catch (Exception e)
						{
							MessageBox.post(e);
							if (monEnabled == true)
							{ //only try and stop monitor if its enabled
								monEnabled = false;
								monInfo.getMetricvalues()[0].numericid32(e.hashCode());
								monInfo.getMetricvalues()[1].counter32(0);
								try
								{
									monSvc.stop(secondaryMonitorID, monInfo.getHandle(), 1, monInfo.getInfosize(), monInfo
											.getMetriccount(), monInfo.getMetrictypes(), monInfo.getString32(), monInfo
											.getMetricvalues());
								}
								catch (Exception f) {}
							}
						}
					}
				}
			}

			// Traced for expandToDepth 2: the start node at depth 0 gives 2 <= 1, which is false,
			// so its children are queued at depth 1. At depth 1, 2 <= 2 is true, so the
			// grandchildren are not queued and, when collapseToDepth is set, are collapsed.
			if ((expandToDepth >= 0) && (expandToDepth <= (depth + 1)))
			{
				if (collapseToDepth)
				{
					Iterator it = node.childIterator();

					while (it.hasNext())
					{
						TreeTableNode childNode = (TreeTableNode) it.next();
						childNode.collapseNode();
					}
				}
			}
			else
			{
				// Children are appended at the tail and taken from the head, so the tree is walked
				// breadth-first.
				Iterator it = node.childIterator();

				while (it.hasNext())
				{
					nodeQueue.addLast(new NodeToExpand((TreeTableNode) it.next(), depth + 1));
				}
			}
		}

		// On normal completion the monitor is stopped with status 0, and the second metric holds
		// the starting node's child count.
		if (monEnabled == true)
		{ // only try and stop monitor if its enabled
			monInfo.getMetricvalues()[0].numericid32(0);
			if (startingNode != null)
			{
				monInfo.getMetricvalues()[1].counter32(startingNode.getChildCount());
			}
			else
			{
				monInfo.getMetricvalues()[1].counter32(0);
			}
			try
			{
				monSvc.stop(secondaryMonitorID, monInfo.getHandle(), 0, monInfo.getInfosize(), monInfo.getMetriccount(), monInfo
						.getMetrictypes(), monInfo.getString32(), monInfo.getMetricvalues());
			}
			catch (Exception e) {}
		}
		return (true);
	}

	/**
	 * Simple helper class to keep track of the tree node and depth
	 */

	private class NodeToExpand
	{
		public NodeToExpand(TreeTableNode treeTableNode, int depth)
		{
			this.treeTableNode = treeTableNode;

			this.depth = depth;
		}

		public TreeTableNode treeTableNode;

		public int depth;
	}
}
