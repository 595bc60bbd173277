/*
 * Shows the organization as a lazily loaded Swing tree whose root is a text node, whose first
 * level holds the root groups of the session's "Group" type, and whose group nodes hold their
 * roles and subgroups. Loading is never done inline: loadRoot and each tree expansion queue a
 * LoadNodesOperation on the session, which asks getChildren for components only when the node has
 * no children yet and then notifies the model. Role nodes report themselves as leaves, which stops
 * further loading below them. The cell renderer chooses an icon by the node's user object type,
 * and the selection helpers read the single selected path.
 */
package com.velnerix.iman.common.organization;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This class provides a group/role tree controller. 
 * 
 */
public class GroupRoleTree extends JTree implements InterfaceAIFComponentEventListener
{
    /**
     * Session used to queue load operations, set the status text and look up the "Group" type.
     */
    protected IMANSession session;
    /**
     * Registry that supplies the root title, the status message and the group, role and
     * organization icons.
     */
    protected Registry appReg;
    
    public GroupRoleTree( IMANSession iman) 
    {
        super();
        session = iman;
        appReg = Registry.getRegistry("com.velnerix.iman.common.organization.organization");
        // The renderer lets the default renderer set text, colours and selection first, then
        // replaces only the icon; nodes holding other kinds of objects keep the default icon.
        setCellRenderer( new DefaultTreeCellRenderer() 
        {
            public Component getTreeCellRendererComponent( JTree tree,
                                                           Object value,
                                                           boolean sel,
                                                           boolean expanded,
                                                           boolean leaf,
                                                           int row,
                                                           boolean hasFocus)
            {
                super.getTreeCellRendererComponent( tree, value, sel, expanded, leaf, row, hasFocus);
                
                if( value instanceof DefaultMutableTreeNode)
                {
                    Object userObject = ((DefaultMutableTreeNode) value).getUserObject();                    
                    if( userObject instanceof IMANComponentGroup) 
                    {
                        setIcon( appReg.getImageIcon( "group.ICON"));
                    }
                    else if (userObject instanceof IMANComponentRole)
                    {
                        setIcon( appReg.getImageIcon( "role.ICON"));
                    }
                    else if( userObject instanceof String)
                    {
                        setIcon( appReg.getImageIcon( "organization.ICON"));
                    }
                }
                // The same renderer component is returned and reconfigured for every cell.
                return this;
            }
        });
        initializeTree();
    }
    
    /**
     * Each call wraps this tree in a newly created JScrollPane.
     */
    public JScrollPane getScrollPane() 
    {
        return new JScrollPane( this);
    }
    
    /**
    * Load the root of the tree.
    */
    public void loadRoot() 
    {
        // The root created in initializeTree starts with no children; its children arrive only
        // when the queued operation runs.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) this.getModel().getRoot();
        LoadNodesOperation op = new LoadNodesOperation( root);
        session.queueOperation( op);
    }
    
    /**
     * Session-queued task that fills one node with its child components; the constructor only
     * records the node.
     */
    private class LoadNodesOperation extends AbstractAIFOperation
    {
        private DefaultMutableTreeNode parentNode;
        
        public LoadNodesOperation( DefaultMutableTreeNode parentNode) 
        {
            this.parentNode = parentNode;
        }
        
        public void executeOperation() 
        {
            // Null nodes, nodes that already have children and leaf (role) nodes are skipped, so
            // expanding a loaded group again adds no duplicates; a group whose lookup returned
            // nothing stays childless and is queried again on its next expansion.
            if( (parentNode != null) && (parentNode.getChildCount() <= 0) && (!parentNode.isLeaf()) )
            {
                // Status text is the registry message, a space, then the node's toString.
                session.setStatus( new StringBuffer().append( appReg.getString( "loadingGroupTree.MESSAGE")).append( " ").append( parentNode).toString());
                IMANComponent[] component = getChildren( parentNode.getUserObject());
                if( component != null)
                {
                    int componentLength = component.length;
                    // The node was empty before loading, so the new children sit at indices 0 to
                    // n-1; for three components nodeIndex becomes {0, 1, 2}.
                    int[] nodeIndex = new int[componentLength];
                    for( int i = 0; i < componentLength; i++)
                    {
                        DefaultMutableTreeNode newNode = getNewTreeNode( component[i]);
                        parentNode.add( newNode);
                        nodeIndex[i] = i;
                    }
                        
                    // The model is told about insertions only when at least one child was added.
                    if( componentLength > 0)
                    {
                        ((DefaultTreeModel) getModel()).nodesWereInserted( parentNode, nodeIndex);
                    }
                }
                // The ready status is restored after every load attempt, including one where
                // getChildren returned null.
                session.setReadyStatus();
            }
        }
    }
    
    private void initializeTree()
    {
        // The root's user object is a String, so the renderer gives it the organization icon and
        // getChildren answers it with the root groups.
        DefaultMutableTreeNode rootNode = getNewTreeNode( appReg.getString( "organization.TITLE"));
        rootNode.setAllowsChildren( true);
        setModel( new DefaultTreeModel( rootNode));
        // Single selection means each get-selected method reads one path only.
        getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION);
         
        addTreeWillExpandListener( new TreeWillExpandListener()
        {
            public void treeWillCollapse( TreeExpansionEvent event) throws ExpandVetoException
            {}
            // Expansion is not vetoed or delayed: the load is only queued, and the children appear
            // once the operation inserts them.
            public void treeWillExpand( TreeExpansionEvent event) throws ExpandVetoException 
            {
               DefaultMutableTreeNode expandNode = (DefaultMutableTreeNode)(event.getPath()).getLastPathComponent();
               LoadNodesOperation op = new LoadNodesOperation( expandNode);
               session.queueOperation( op);
            }
        });
        
        // Eight visible rows set the height the tree asks for inside a scroll pane.
        setVisibleRowCount( 8);
        // The tree registers itself with the session to receive component events through
        // processComponentEvents.
        session.addAIFComponentEventListener( this);
    }

    /**
     * Retrieve all children for the given object.
     */
    public IMANComponent[] getChildren( Object parent) 
    {
        // Null is returned for roles and whenever the lookup throws, after the error is
        // shown; the loader treats null as no children.
        IMANComponent[] components = null;

        // A group returns its roles and subgroups together in one array.
        if( parent instanceof IMANComponentGroup)
        {
            try
            {
                components = ((IMANComponentGroup) parent).getRolesAndGroups();
            }
            catch( Exception e) 
            {
                MessageBox.post(e);
            }
        }
        else if( parent instanceof IMANComponentRole)
        {}
        else 
        {
            try
            {
                // Any other parent, including the root's title string, gets the root groups of the
                // session's "Group" type component, which is cast to IMANComponentGroupType.
                IMANComponentGroupType groupType = (IMANComponentGroupType) session.getTypeComponent( "Group");
                components = groupType.getRootGroups();
            }
            catch( Exception e)
            {
                MessageBox.post(e);
            }
        }
         
        return components;
    }
    
    public void processComponentEvents( AIFComponentEvent[] aifcomponentevent) 
    {}
    
    /**
     * Every node is built here so that only role nodes count as leaves; groups and the root show
     * an expand handle before their children are loaded, and LoadNodesOperation relies on this
     * leaf test.
     */
    protected DefaultMutableTreeNode getNewTreeNode( Object obj) 
    {
      return new DefaultMutableTreeNode( obj)
      {
          public boolean isLeaf() 
          {
            return (getUserObject() instanceof IMANComponentRole);
          }
      };
    }
    
    /**
     * Returns the role held by the selected node, or null when nothing is selected or the selected
     * node holds anything else.
     */
    public IMANComponentRole getSelectedRole() 
    {
        IMANComponentRole selectedRole = null;
        
        TreePath selectPath = getSelectionPath();
        if( selectPath != null)
        {
            DefaultMutableTreeNode selectNode = (DefaultMutableTreeNode) selectPath.getLastPathComponent();
            if( selectNode.getUserObject() instanceof IMANComponentRole)
            {
                selectedRole = (IMANComponentRole)selectNode.getUserObject();
            }
        }
        
        return selectedRole;
    }
    
    /**
     * Builds "<role> in <group object_name>" from a selected role node and the group above it; it
     * returns null when nothing is selected, the node is not a role, its parent is not a group, or
     * the property read throws.
     */
    public String getSelectedGroupInRole() 
    {
        String groupInRole = null;
        
        IMANComponentRole selectedRole = null;
        IMANComponentGroup selectedGroup = null;
        TreePath selectPath = getSelectionPath();
        if( selectPath != null)
        {
            DefaultMutableTreeNode selectNode = (DefaultMutableTreeNode) selectPath.getLastPathComponent();
            if( selectNode.getUserObject() instanceof IMANComponentRole)
            {
                selectedRole = (IMANComponentRole)selectNode.getUserObject();
                DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)selectNode.getParent();
                if( parentNode.getUserObject() instanceof IMANComponentGroup)
                {
                    selectedGroup = (IMANComponentGroup) parentNode.getUserObject();
                    try
                    {
                        groupInRole = new StringBuffer().append( selectedRole).append( " in ").append( selectedGroup.getProperty( "object_name")).toString();
                    }
                    catch( Exception e) {}
                }
            }
        }
        
        return groupInRole;
    }
    
    /**
     * Returns the group held by the selected node, or null when nothing is selected or the node
     * holds a role or the root text.
     */
    public IMANComponentGroup getSelectedGroup() 
    {
        IMANComponentGroup selectedGroup = null;
        
        TreePath selectPath = getSelectionPath();
        if( selectPath != null)
        {
            DefaultMutableTreeNode selectNode = (DefaultMutableTreeNode) selectPath.getLastPathComponent();
            if( selectNode.getUserObject() instanceof IMANComponentGroup)
            {
                selectedGroup = (IMANComponentGroup) selectNode.getUserObject();
            }
        }
        
        return selectedGroup;
    }
    
}
