package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentIdContextRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TypeInfo;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree of ID Context Rules. The root holds two category nodes, alias and alternate, and each
 * category holds the rules of its kind.
 */
public class IdContextRuleTree extends AbstractRuleTree
{
    /***************************************************************************
     * VARIABLES
     **************************************************************************/

	public static final String ALIAS_ID_TYPE = "alias";
	/**
	 * Node type values. A rule is alias when its idfbl_type property is empty and alternate
	 * otherwise. IdContextRuleTreeNode.toString also checks the alias value.
	 */
	public static final String ALTERNATE_ID_TYPE = "alternate";

    /**
     * Created by getRulesUIComponent; null until then.
     */
    protected IdContextRulePanel rulePanel;


    /***************************************************************************
     * METHODS
     **************************************************************************/

    /**
     * Construct a new ID Context Rules tree.
     * 
     * @param parent Frame to attach this to.
     * @param session IMAN session
     */
    public IdContextRuleTree(Frame parent, IMANSession session)
    {
        super(parent, session, "idContextRule", true);
    }

    /**
     * Inialize the tree, add listeners etc.
     */
    protected void initializeTree()
    {
    	// The listener calls rulePanel, so getRulesUIComponent must have run before any node is
    	// selected. Each call of this method adds another listener.
    	super.initializeTree();

    	// add a tree selection listener
        addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent tse)
            {
                // get the selection path and the last item in the path.
                TreePath path = getSelectionPath();

                // if the path is null, then there is nothing for us to do.
                // tell the rule panel that there is no node selected
                if(path == null)
                {
                    rulePanel.setCurrentNode(null);
                    return;
                }

                // the last item in the selection path should be the selected item
                Object v = path.getLastPathComponent();

                // check to make sure that the last item in the selection
                // path is a type node.  We won't be able to do anything with
                // the item if we don't get the correct type.
                if(!(v instanceof IdContextRuleTreeNode))
                {
                    rulePanel.setCurrentNode(null);
                    return;
                }
                IdContextRuleTreeNode node = (IdContextRuleTreeNode)v;

                // send the new selected node onto the rule panel
                rulePanel.setCurrentNode(node);
            }
        });
    }

    /**
     * Construct a new ID Context Rules tree.
     * 
     * @param session IMAN session
     */
    public IdContextRuleTree(IMANSession session)
    {
        this(null, session);
    }
    
    /**
     * @see com.velnerix.iman.businessrules.common.AbstractRuleTree#getNewNode(java.lang.Object,
     *      javax.swing.ImageIcon, java.lang.String)
     */
    protected AbstractRuleTreeNode getNewNode(Object componentObject, ImageIcon icon, String text)
    {
        // Nodes passed without an icon get the generic rule icon. When the object is itself a tree
        // node, its node type is copied to the new node.
        IdContextRuleTreeNode newNode = null;
    	if(icon == null)
    		newNode = new IdContextRuleTreeNode(componentObject, 
    			Registry.getRegistry(this).getImageIcon("IdContextRule.ICON"), text);
    	else
    		newNode = new IdContextRuleTreeNode(componentObject, icon, text);
    	
    	if (componentObject instanceof IdContextRuleTreeNode) {
    		IdContextRuleTreeNode parent = (IdContextRuleTreeNode) componentObject;
    		newNode.setNode_type(parent.getNode_type());
    	}
    	
    	return newNode;
    }

    /**
     * Loads the children given a parent.
     *
     * @param parent parent node to load children for.
     */
    protected void loadChildren(AbstractRuleTreeNode parent)
    {
        // Children load only once. Rule nodes at level 2, and anything deeper, get none.
        if(parent == null || parent.getChildCount() > 0)
            return;

        int level = parent.getLevel();

        // we're done if it isn't a level we recognize.
        if(level < 0 || level >= 2)
            return;

        // if the level is zero, then this is the root node of the tree.
        // We will then add 2 nodes. One for the Alias Rules and one for the Alternate Rules.
        if(level == 0)
        {
        	// The category nodes carry the node type that the level 1 branch below filters on.
        	IdContextRuleTreeNode aliasNode = new IdContextRuleTreeNode(r.getString("alias_rules"), 
                                                                        parent.getIcon(),
                                                                        null);
        	aliasNode.setNode_type(IdContextRuleTree.ALIAS_ID_TYPE);
        	addNode(parent, aliasNode, parent.getIcon(), null);

        	IdContextRuleTreeNode alternateNode = new IdContextRuleTreeNode(r.getString("alternate_rules"), 
                    parent.getIcon(),
                    null);
        	alternateNode.setNode_type(IdContextRuleTree.ALTERNATE_ID_TYPE);
        	addNode(parent, alternateNode, parent.getIcon(), null);
        	return;
        }
        
        final int parentLevel = level;

        ImageIcon icon = parent.getIcon();

        // get all the ID Rule Definition objects and add them to the tree
        TypeInfo typeInfo = null;
        try
        {
            // query for all of the ID Context Rules in the database.
            typeInfo = session.getTypeComponent("IdContextRule").getImanTypes("IdContextRule",false);
        }
        catch(Exception e)
        {
            // unknown exception while loading the type names for ID Context Rule definitions.
            MessageBox.post(AbstractAIFDialog.getParentFrame(this), e);
        }

        if(typeInfo != null)
        {
            // get the type names.
            String[] typeNames = typeInfo.getTypeNames();

            // get the component objects given the list of type UIDs
            Object[] components = typeInfo.getComponents(typeInfo.getTypeUids(),
                                                         typeInfo.getTypeTypeUids());
            
            // Keeps only the rules that match this category, and the parent must be an
            // IdContextRuleTreeNode. comps[0] is null when nothing matches, and then nothing is
            // added.
            Object[] comps = this.selectSpecificContextRules(components, typeNames, 
            		((IdContextRuleTreeNode)parent).getNode_type());
            		
            if(comps[0] != null)
            {
            	components = (Object[])comps[0];
            	Object[] tempTypeNames = (Object[])comps[1];
            	
            	// The names come back as Object[] and are copied into a String[] for
            	// addChildrenTo.
            	typeNames = new String[tempTypeNames.length];
            	for (int i = 0; i < typeNames.length; i++) {
            		typeNames[i] = (String)tempTypeNames[i];
				}
            
            	// add the children to the parent
            	final AbstractRuleTreeNode parentNode = parent;
            	// This calls the override below, which tags each child with the parent's node
            	// type.
            	final AbstractRuleTreeNode[] nodes = addChildrenTo(parent, components, null, typeNames);

            	// assign the icons to the nodes
            	// This has to be done here, so that any nodes we put icons on
            	// get drawn with icons.
            	SwingUtilities.invokeLater(new Runnable()
            	{
            		// Sorting happens after the icons are set, and only for children of a category
            		// node.
            		public void run()
            		{
            			if(nodes != null && parentLevel == 1)
            			{
            				for(int ii=0; ii < nodes.length; ii++)
            				{
            					IdContextRuleTreeNode node = (IdContextRuleTreeNode)nodes[ii];
            					if(node != null && node.getIcon() == null)
            					{
            						node.setIcon(r.getImageIcon("IdContextRule.ICON"));
            						((DefaultTreeModel)getModel()).nodeChanged(node);
            					}
            				}
            				
            				// sort the children under the specified parent node.
            				sortChildren(parentNode);
            			}
            		}
            	});
            } 
        }
    }

    /**
     * Get a component suitable for viewing/editing id rules.  This function
     * should configure the tree to listen for selection events, so that it can
     * inform the id context rule panel when a node in the tree is selected.
     * <br />
     * The tree returned should be displayed within a scroll pane.  It should not
     * have a border.
     *
     * @return Component that edits the id context rules for the given node.
     */
    public Component getRulesUIComponent()
    {
        // create a split pane to hold the tree and the rules ui
        SplitPane splitPane = new SplitPane(SplitPane.HORIZONTAL);

        // add the tree component to the split pane
        JScrollPane pane = new JScrollPane(this);
        splitPane.setDividerLocation(.25);
        splitPane.setLeftComponent(pane);

        // create a panel that will hold the ID Rules UI
        rulePanel = new IdContextRulePanel(null, null, this, session);
        JPanel rulePanel2 = new JPanel(new VerticalLayout());
        rulePanel2.add("unbound", rulePanel);

        // add the rules UI component to the split pane
        splitPane.setRightComponent(rulePanel2);

        return splitPane;
    }

    /**
     * Get the rule panel used on the right of this component.
     *
     * @return Rule panel that we will use to edit rules.
     */
    public IdContextRulePanel getRulePanel()
    {
        return rulePanel;
    }
    
    /**
     * Splits components by idfbl_type: empty or null means alias, anything else means alternate.
     * For example, values "" and "X" go under alias and alternate respectively. typeNames must be
     * parallel to components. Returns the matching components and their names in the same order,
     * with both entries null when nothing matches. Objects that are not rules are skipped, and a
     * rule whose property cannot be read is reported and skipped.
     */
    private Object[] selectSpecificContextRules(Object[] components, String[] typeNames, String type) {
    	ArrayList componentsList = new ArrayList();
    	ArrayList typeNamesList = new ArrayList();
        for (int i = 0; components != null && i < components.length; i++) {
        	if (components[i] instanceof IMANComponentIdContextRule) {
        		String alias = "";
        		IMANComponentIdContextRule rule = (IMANComponentIdContextRule)components[i];
        		try {
    				alias = rule.getIMANProperty("idfbl_type").getUIFValue();
    				if (alias == null || alias.length() == 0) {
    					alias = IdContextRuleTree.ALIAS_ID_TYPE;
    				} else {
    					alias = IdContextRuleTree.ALTERNATE_ID_TYPE;
    				}
    				
    				if (alias.equals(type)) {
    					componentsList.add(components[i]);
    					typeNamesList.add(typeNames[i]);
    				}
    			} catch (IMANException e) {
    				MessageBox.post(e);
		 			e.printStackTrace();
    			}
        	}
        }
        
        Object[] tempComponentArray = null;
        Object[] tempTypeNamesArray = null;
        Object[] tempArray = new Object[2];
        
        if (!componentsList.isEmpty()) {
        	tempComponentArray = componentsList.toArray();
        	tempTypeNamesArray = typeNamesList.toArray();
        }
        
        tempArray[0] = tempComponentArray;
        tempArray[1] = tempTypeNamesArray;
        
        return tempArray;
    }
    
    protected AbstractRuleTreeNode[] addChildrenTo(AbstractRuleTreeNode parent, 
            Object[] components, ImageIcon icon, String[] typeNames)
    {
    	// parent must be an IdContextRuleTreeNode. Each new child inherits its node type so that
    	// toString knows the category.
    	IdContextRuleTreeNode parentNode = (IdContextRuleTreeNode) parent;
    	// add the children to the parent
        AbstractRuleTreeNode[] nodes = super.addChildrenTo(parent, components,
				icon, typeNames);
        if (nodes != null && nodes.length > 0) {
        	// Setting the parent node type alias/alternate to the child
        	for (AbstractRuleTreeNode node : nodes) {
        		if (node instanceof IdContextRuleTreeNode) {
        			((IdContextRuleTreeNode)node).setNode_type(parentNode.getNode_type());
        		}
        	}
        }
        return nodes;
    }
}
