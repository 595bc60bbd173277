package com.velnerix.iman.plmxmlexportimportadministration;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPIEService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.PIERuleInfo;
import com.velnerix.iman.kernel.TransferMode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * <B>
 * PIETree is a class used to attach a tree control for transfer mode options
 * in Plmxml Export Import Administration Application.
 *
 */

public class PIETree extends IMANTree
{
    private Registry r;
    private PIERuleInfo pieRuleInfo = null;
    private String category = null;
    private IMANSession imansess = null;

    /**
     * Create a PIETree
     *
     * @param  session  IMANSession for the user.
     */
    public PIETree(IMANSession session)
    {
	// The base tree starts with no root object; initializeTree installs the model and root right
	// after.
	super(null, session, false, false, false, false);
        // Kept here so getChildren can reach the PIE service through this session.
        imansess = session;
	initializeTree();
    }

    /**
     * Creates the tree node for an object. IMAN components are handled by the
     * base tree, strings become nodes of the current category and any other
     * object becomes a PIE node named after its string form.
     */
    public AIFTreeNode createNode(Object def,
                                      Object comp)
    {
         if (def == null)
              return null;

         if (def instanceof IMANComponent)
              return super.createNode(def, comp);
         if (def instanceof String)
              return new PIETreeNode((String) def, category, pieRuleInfo);

         return new PIETreeNode(def, def.toString());
    }

    /**
     * Order matters: the model, root and renderer are in place before this tree listens for
     * component events and before refresh() loads children.
     */
    private void initializeTree()
    {
	// get root node's category title from registry
	r = Registry.getRegistry("com.velnerix.iman.plmxmlexportimportadministration.plmxmlexportimportadministration");
	IMANTreeNode root = new IMANTreeNode(r.getString("pieTreeRootText"));
	setModel(new DefaultTreeModel(root));
	setRoot(root);
	setCellRenderer(new PIETreeCellRenderer());
	setRootVisible(true);
	session.addAIFComponentEventListener(this);
	refresh();
    }

    /**
     * Handles create, delete and property-change events, then passes the whole array to the base
     * tree. Inserts and display-name updates are queued on the event thread with invokeLater.
     */
    public void processComponentEvents(AIFComponentEvent[] evt)
    {
        DefaultTreeModel treeModel = (DefaultTreeModel)getModel();
        int n = evt.length;
        for (int i = 0; i < n; i++)
        {
            final InterfaceAIFComponent ic = evt[i].getComponent();

            String objectString = null;
            // If toString() throws for any component, that event is skipped and the rest of the
            // array and the base-class call still run.
            try
            {
                objectString = ic.toString();
            }
            catch (Exception objectStringException)
            {
                objectString = null;
                continue;
            }

            if (evt[i] instanceof AIFComponentCreateEvent)
            {
        	if (objectString != null)
            	{
 	            // A created component is matched by its string form against the category of each
 	            // top-level node.
 	            final PIETreeNode cat = findCategoryNode(objectString);
		    // A node is inserted only under a loaded category. An unloaded category that is
		    // selected is expanded instead.
		    if ((cat != null) && cat.isLoaded())
 		    {
			// do the same add/select actions but perform the insertion on the AWT thread
 			final PIETreeNode child = new PIETreeNode(ic, cat.getUserObject().toString());
			final PIETreeNode tempParent = cat;
 			SwingUtilities.invokeLater(new Runnable()
			{
 				public void run()
 				{
 					// getNodeSortedIndex picks the new node's place among its siblings, and the
 					// new node is then selected.
 					treeModel.insertNodeInto(child, tempParent, cat.getNodeSortedIndex(child, true));
 					setSelectionPath(child.getTreePath());
 				}
 			});
 		    }
		    else if (cat != null && isPathSelected(cat.getTreePath()))
		    {
			expand(cat.getTreePath());	
 		    }
  		}
	    }				
	    else if (evt[i] instanceof AIFComponentDeleteEvent)
	    {
		PIETreeNode node = null;
		if (objectString != null)
                {
                    node = (PIETreeNode) findNode(evt[i].getComponent().toString());
                }

		if (node != null)
		{
		    // The sibling is captured before the node is removed and passed to deletePaths; it is
		    // null when there is none.
		    AIFTreeNode sibling = node.getSibling();
                    PIERuleInfo ruleInfoObj = node.getPIERuleInfo();
                    // Only nodes built from strings carry a PIERuleInfo; its cache is updated with
                    // this rule's name before the node goes.
                    if (ruleInfoObj != null)
                    {
                        String ruleName = node.getUserObject().toString();
                        ruleInfoObj.updateCacheTable(ruleName);
                    }
                    AIFTreeNode modifyNode = null;
		    if (sibling != null)
			modifyNode = sibling;

		    Utilities.deletePaths(this, null,
			  	modifyNode == null ? null : modifyNode.getTreePath(),
				true);
		}
	    }
	    else if (evt[i] instanceof AIFComponentPropertyChangeEvent)
	    {
		PIETreeNode node = null;
 		if (objectString != null)
		{
		    node = (PIETreeNode) findNode(evt[i].getComponent().toString());
		}

		if (node != null)
		{
		    final DefaultTreeModel model = (DefaultTreeModel)getModel();
		    final PIETreeNode value = node;
 		    // UpdateNode recomputes the display name later on the event thread, while the
 		    // selection is set right away on the calling thread.
 		    SwingUtilities.invokeLater(new UpdateNode (value, model));
		    setSelectionPath(value.getTreePath());
		}
	    }
 	}
 	// The base tree receives every event after this tree's own handling.
 	super.processComponentEvents(evt);
    }

    /**
     * Utility to find a particular category.
     *
     * @param  name  Actual name of the category.
     */
    private PIETreeNode findCategoryNode(String name)
    {
        // Scans only the root's direct children and returns null when none matches. Each child is
        // cast to PIETreeNode, so every top-level node must be one.
        PIETreeNode value = null;
	DefaultMutableTreeNode root = (DefaultMutableTreeNode)((DefaultTreeModel)getModel()).getRoot();
	for (int i = 0; i < root.getChildCount(); i++)
	{
	    PIETreeNode child = (PIETreeNode)root.getChildAt(i);
	    if (child.getCategory().equals(name))
	    {
		value = child;
		break;
	    }
	}
	return value;
    }

    /**
     * Utility for retrieving children of a particular node.
     *
     * @param  node  Node you want to retrieve the children from.
     */
    public Object[] getChildren(AIFTreeNode node)
    {
	// when node is root, render the transfer modes
        Object[] children = null;

        // The root's children are the transfer modes from the PIE service. If that call fails, a
        // message is posted and null is returned.
        if (node.isRoot())
        {
            try
            {
                children = imansess.getPIEService().extentTransferModes();
            }
            catch (IMANException mx)
            {
                MessageBox.post(mx);
            }
        }
        else if (node instanceof PIETreeNode)
        {
		// remember the category of the expanded node
            category = ((PIETreeNode)node).getCategory();
            // The category set just above is also read by createNode when it builds nodes from
            // strings.
            try
            {
                PIETreeNode nd = (PIETreeNode)node;

				// retrieve children for each selected node in tree

                if (nd == null)
                    return children;

                Vector list = new Vector();

                // Only TransferMode nodes get children. These are the closure rule, filter rule
                // and property set, each added only when its name is non-empty, in that order. Any
                // other category returns null.
                if (category.equals("TransferMode"))
                {
                    TransferMode trMode = (TransferMode)nd.getObject();
                    String closureRuleStr = trMode.getClosureRule();

                    IMANPIEService pieService = imansess.getPIEService();

                    if (closureRuleStr != null && closureRuleStr.length() > 0)
                        list.add(pieService.getClosureRuleByName(closureRuleStr));

                    String filterRuleStr = trMode.getFilterRule();
                    if (filterRuleStr != null && filterRuleStr.length() > 0)
                        list.add(pieService.getFilterRuleByName(filterRuleStr));

                    String propertySetStr = trMode.getPropertySet();
                    if (propertySetStr != null && propertySetStr.length() > 0)
                        list.add(pieService.getPropertySetByName(propertySetStr));
                }

                if (list != null && list.size() > 0)
                {
                    children = list.toArray(new Object[list.size()]);
                }
		return children;
            }
            catch (Exception ex)
            {
		// On failure the message is printed and null is returned, so the node shows no children.
		System.out.println(ex.getMessage());
            }
        }
        return children;
    }

    /**
     * Utility Class for PIETree node update
     */
    private class UpdateNode implements Runnable
    {
        final PIETreeNode node;
        final DefaultTreeModel model;
        public UpdateNode(PIETreeNode node, DefaultTreeModel model)
        {
            this.node= node;
            this.model = model;
        }

        /**
         * Runs on the event thread: it refreshes the node's display name, then tells the model so
         * the row is redrawn.
         */
        public void run()
        {
            this.node.updateNode();
            model.nodeChanged(this.node);
        }
    }
}
