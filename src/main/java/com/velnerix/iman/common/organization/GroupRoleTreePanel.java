/*
 * Combines an OrganizationTree with a search row made up of a text field and group, role and
 * refresh buttons. A search queues a session operation that looks up groups by "name" or roles by
 * "role_name", clears the tree and rebuilds, for each hit, the chain of ancestor groups from the
 * root down. insertNode reuses existing children that hold the same component, so ancestors shared
 * by several hits appear only once. The tree's getChildren is overridden here so that groups
 * expand to their roles and subgroups. The remaining public methods pass selection, refresh and
 * selection-mode calls through to the tree.
 */
package com.velnerix.iman.common.organization;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentSiteType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

/**
 * This class provides a panel with an organization tree and fields to
 * search for groups and roles in it.
 * 
 */
public class GroupRoleTreePanel extends JPanel
{
    /**
     * Registry supplying icons, tooltips and the search messages, including the per-class keys
     * built from GROUP and ROLE.
     */
    private Registry appReg;
    private OrganizationTree orgTree;
    private IMANSession session;
    private JTextField searchText;  
	/**
	 * GROUP and ROLE are passed as the class name to findByClass and also form registry keys such
	 * as "noGroupFound".
	 */
	private static final String GROUP = "Group";
	private static final String ROLE = "Role";
	/**
	 * Parent for the no-result message; it stays null when the session-only constructor is used.
	 */
	private Frame parentFrame;    
    /**
    * Constructor
    * @param parentFrame is the frame used as parent for messages.
    * @param iman is the session.
    */
    public GroupRoleTreePanel( Frame parentFrame, IMANSession iman)
    {
        // Both constructors resolve the same registry and then call initialize, so the session
        // must be set before initialize runs.
        super( true);
		this.parentFrame = parentFrame;
        appReg = Registry.getRegistry( "com.velnerix.iman.common.organization.organization");
        session = iman;
        initialize();
    }
    
    
    /**
    * Constructor
    * @param iman is the session.
    */
    public GroupRoleTreePanel( IMANSession iman)
    {
        super( true);
        appReg = Registry.getRegistry( "com.velnerix.iman.common.organization.organization");
        session = iman;
        initialize();
    }
    
   /**
   * Initialize the search panel.
   */
   protected void initialize() 
   {
        JPanel upperRightSearchPanel = new JPanel( new HorizontalLayout( 1));
        JPanel rightSearchPanel = new JPanel( new VerticalLayout());
        
        // Main Panel. This panel has the whole UI under control. 
        this.setLayout( new VerticalLayout( 2, 2, 2, 2, 2));
        
        // Create new Group Searching button 
        JButton searchGroupButton = new JButton( appReg.getImageIcon("group.ICON"));
        searchGroupButton.setMargin( new Insets( 0, 0, 0, 0));
        searchGroupButton.setFocusPainted( false);
        searchGroupButton.setToolTipText( appReg.getString( "groupButton.TIP"));
        searchGroupButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e)
            {
                // An empty field is ignored; otherwise the group search matches the "name"
                // attribute.
                if( searchText.getText().length() > 0)
					search( GROUP, "name", searchText.getText()); 
            }
        });
              
        // Create new Role Searching button  
        final JButton searchRoleButton = new JButton( appReg.getImageIcon( "role.ICON"));
        searchRoleButton.setMargin( new Insets( 0, 0, 0, 0));
        searchRoleButton.setFocusPainted( false);
        searchRoleButton.setToolTipText( appReg.getString( "roleButton.TIP"));
        searchRoleButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e)
            {
                // The role search matches the "role_name" attribute.
                if( searchText.getText().length() > 0)
					search( ROLE, "role_name", searchText.getText());
            }
        });
        
        // Searching Text Field  
        searchText = new JTextField( 10);
        searchText.setToolTipText( appReg.getString( "searchGroupRole.TIP"));
        searchText.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e) 
            {
                // Pressing Enter in the text field clicks the role button, so Enter always runs a
                // role search.
                searchRoleButton.doClick();
            }
        });
        
        // Refreshing button
        JButton reloadButton = new JButton( appReg.getImageIcon("refresh.ICON"));
        reloadButton.setMargin( new Insets( 0, 0, 0, 0));
        reloadButton.setFocusPainted( false);
        reloadButton.setToolTipText( appReg.getString("refreshButton.TIP"));
        reloadButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e) 
            {
                // Refresh reloads the tree through OrganizationTree.refresh, which also discards
                // any search results shown.
                reloadOrgTree();
            }
        });
        
        //Search related fields and buttons are added to rightSearchPanel.
        upperRightSearchPanel.add( "left.top.center.center", searchText);
        // The text field comes first in the row, followed by the group button, the role button and
        // the refresh button.
        upperRightSearchPanel.add( "center.nobind", searchGroupButton);
        upperRightSearchPanel.add( "center.nobind", searchRoleButton);
        upperRightSearchPanel.add( "right.nobind", reloadButton);
        rightSearchPanel.add( "top.bind.center.center", upperRightSearchPanel);
        
        // Initializes the OrganizationTree.
        orgTree = new OrganizationTree( session)
        {
            // Groups list their roles and subgroups, roles and site nodes have no children,
            // OrgNodeInfo type 0 uses getChildrenForGroup, and other OrgNodeInfo types give none.
            // Everything else goes to the superclass, and any exception is shown and yields
            // null.
            public Object[] getChildren( AIFTreeNode node) 
            {
                try
                {
                    Object groups[] = null;
                    
                    if( node.getComponent() instanceof IMANComponentGroup)
                    {
                        groups = ((IMANComponentGroup) node.getComponent()).getRolesAndGroups();
                    }
                    else if( node.getComponent() instanceof IMANComponentRole)
                    {
                        groups = null;
                    }
                    else if( node.getComponent() instanceof IMANComponentSiteType)
                    {
                        groups = null;
                    }
                    else if( node.getUserObject() instanceof OrgNodeInfo)
                    {
                        OrgNodeInfo nodeInfo = (OrgNodeInfo) node.getUserObject();
                        // type 0 is a group node, type 1 a role node
                        if( nodeInfo.getType() == 0)
                        {
                            groups = getChildrenForGroup( node);
                        }
                        else if( nodeInfo.getType() == 1)
                        {
                            groups = null;
                        }
                    }
                    else
                    {
                        groups = super.getChildren( node);
                    }
                    
                    return groups;
                }
                catch (Exception e) 
                {
                    MessageBox.post(e);
                    return null;
                }
            }
        };
        
        // The tree takes the "unbound" area in a scroll pane, and the search row is placed below
        // it.
        add( "unbound", new JScrollPane( orgTree));
        add( "bottom.bind.center.center", rightSearchPanel);
        
        validate();
        repaint();
    }
 
    /**
    * Get selected leaf object.
    * @return the object that is selected.
    */
    public OrgObject getSelectedObject() 
    {
        // Selection is read directly from the tree; what counts as selected is decided by
        // OrganizationTree.
        return orgTree.getSelectedObject();
    }
    
    /**
    * Get the selected leaf objects in an array.
    * @return the array of objects selected.
    */
    public OrgObject[] getSelectedObjects()
   {
        return orgTree.getSelectedObjects( );
    }
    
    /**
    * Reload the tree. 
    */
    public void reloadOrgTree() 
    {
      orgTree.refresh();
    }

    /**
    * Set the selection mode for orgTree.
    * @param mode
    */
    public void setOrgTreeSelectionMode( int mode) 
    {
        // The mode is one of the TreeSelectionModel constants, such as SINGLE_TREE_SELECTION.
        orgTree.getSelectionModel().setSelectionMode( mode);
    }
    
    /**
    * Get the organization tree.
    */
    public OrganizationTree getOrgTree() 
    {
        return orgTree;
    }

	/**
	* Search for the given searchMode with the given searchName in Site. 
	* For Group Mode, search name attribute. For Role Mode search role_name attribute
	* @param searchName serves as a criteria in the Search Panel
	*/
	protected void search( String searchMode, final String searchAttr, final String searchName) 
	{
		// Direct callers are held to the same non-empty rule that the buttons check.
		if( searchName == null || searchName.length() == 0)
			return;
		// The final copy lets the anonymous operation read the search mode.
		final String searchClass = searchMode;
		StringBuffer buf = new StringBuffer();
		// The operation title is the "searchingFor" text, the registry text for the class, the
		// search name and the "inOrgTree" text, separated by spaces.
		buf.append( appReg.getString( "searchingFor")).append( " ");
		buf.append( appReg.getString( searchClass)).append( " ");
		buf.append( searchName).append( " ");
		buf.append( appReg.getString( "inOrgTree"));
		AbstractAIFOperation searchOperation = 
			new AbstractAIFOperation( buf.toString()) 
			{
				public void executeOperation() 
				{
					IMANComponent[] components = null;
					try 
					{
						// Call Query to search for the name
						components = session.getClassService().findByClass( searchClass, searchAttr, searchName);
				
						// With no hits an information box is shown and the method returns before
						// clearing, so the tree keeps its current content.
						if(( components == null) || (components.length == 0)) 								
						{
							String messageString = appReg.getString( "no" + searchClass + "Found");
							MessageBox.post( parentFrame ,messageString, appReg.getString( "search.TITLE"), MessageBox.INFORMATION);
								return;
						}
						// The root is emptied before rebuilding so that only the matching
						// hierarchies are shown.
						orgTree.removeAllChildren( orgTree.getRootNode());
						Runnable clearTreeNodes = new Runnable()
						{
							public void run() 
							{
							}
						};
						
						// Wait on the event dispatching thread until pending events
						// are processed. Interruptions are not reported.
						try 
						{    
							SwingUtilities.invokeAndWait(clearTreeNodes);
						} 
						catch (Exception e) 
						{
						}

						// The results are copied into typed arrays; an element of another type
						// makes arraycopy throw ArrayStoreException, which reaches the outer
						// catch.
						int noOfAry = components.length;
						if (searchClass.equals(GROUP)) 
						{
							IMANComponentGroup grouplist[] = new IMANComponentGroup[noOfAry];
							System.arraycopy( components, 0, grouplist, 0, noOfAry);										
							buildTreeForGroup( grouplist, null);
						} 
						else 
						{
							IMANComponentRole rolelist[] = new IMANComponentRole[noOfAry];

							System.arraycopy(components, 0, rolelist, 0, noOfAry);
							buildTreeForRole( rolelist);
						}
                    
					} 
					catch( Exception e) 
					{
						// Lookup and build failures are only printed to standard error; no message
						// box is shown.
						e.printStackTrace();
					}
				}
			};
		
		// The search runs later on the session queue, so this method returns before any results
		// are found.
		session.queueOperation( searchOperation);
	}
	
	/**
	 * For each group, the path is collected from the bottom up (optional role, the group, then
	 * each parent) and inserted from the top down; for role R in group C under B under A the list
	 * is [R, C, B, A], and the inserts go A under the root, B under A, C under B, then R under C.
	 */
	protected void buildTreeForGroup( IMANComponentGroup grouplist[], IMANComponentRole rolelist)
		throws IMANException
	{
        // A null or empty group array adds nothing.
        if( (grouplist == null) || (grouplist.length == 0)) 
		{
            return;
		}
        
        IMANTreeNode rootNode = (IMANTreeNode) orgTree.getRootNode();
        DefaultTreeModel treeModel = (DefaultTreeModel) orgTree.getModel();
        for( int i = 0; i < grouplist.length; i++)
        {
    	    IMANComponentGroup imanGroup = grouplist[i];
    	    ArrayList childHierarchyList = new ArrayList();
    	    // The role is added first so that it ends up as the deepest node of the chain.
    	    if( rolelist != null) 
            {
    	        childHierarchyList.add( rolelist);
            }
    	    childHierarchyList.add( imanGroup);
    	    
        	while( true)
        	{
        	    // Walk up the parent groups up to the top-level group.
        	    IMANProperty imanProp = imanGroup.getIMANProperty("parent");
        	    IMANComponentGroup parentGroup = null; 
        	    // The walk stops when the "parent" property is missing or holds no reference,
        	    // which marks the top-level group.
        	    if(imanProp != null) 
        	    {
        	    	parentGroup = (IMANComponentGroup) imanProp.getReferenceValue();
        	    }
        	    if (parentGroup == null) 
        	    {
        	    	break;
        	    }
        	    childHierarchyList.add( parentGroup);
     		    imanGroup = parentGroup;
        	}
        	IMANTreeNode parentNode = rootNode;
        	// Each inserted or reused node becomes the parent of the next entry in the list.
        	for( int j = childHierarchyList.size() - 1; j >= 0; j--)
            {
        		parentNode = insertNode( new IMANTreeNode( childHierarchyList.get( j)), parentNode, treeModel);
            }
        }
	}
    
	/**
	 * Each role is placed under every group returned by getAllGroups, so a group holding several
	 * matching roles is built once and gains one role child per role.
	 */
	protected void buildTreeForRole( IMANComponentRole rolelist[])
		throws IMANException
	{
        if( (rolelist == null) || (rolelist.length == 0)) 
		{
            return;
		}

        for( int i = 0; i < rolelist.length; i++)
        {
        	// A role with no groups gives an empty or null array, and buildTreeForGroup then adds
        	// nothing for it.
        	IMANComponentGroup imanGroup[] = rolelist[i].getAllGroups();
        	buildTreeForGroup( imanGroup, rolelist[i]);
        }
	}
	
	/**
	 * Returns the existing child of parentNode that holds the same component, or inserts
	 * currentNode as the last child and returns it, so repeated paths merge instead of
	 * duplicating.
	 */
	private IMANTreeNode insertNode( 	IMANTreeNode currentNode, 
								 	IMANTreeNode parentNode,
								 	DefaultTreeModel treeModel)
	{
		int childCount = parentNode.getChildCount();
	    boolean found = false;
	    for( int j = 0; j < childCount; j++)
	    {
	        IMANTreeNode node = (IMANTreeNode) parentNode.getChildAt( j);
	        // Components are compared by reference, so a match depends on the lookup returning the
	        // same component object.
	        if( node.getComponent() == currentNode.getComponent())
	        {
	            found = true;
		        currentNode = node;
	            break;
	        }
	    }
	    
	    if( found == false)
	    {
	        treeModel.insertNodeInto(currentNode, parentNode, childCount);
			// The parent is expanded after each new insertion so that the rebuilt hierarchy shows
			// opened down to the hits.
			orgTree.expandPath(parentNode.getTreePath( ));
	    }
		return currentNode;
	}
}
