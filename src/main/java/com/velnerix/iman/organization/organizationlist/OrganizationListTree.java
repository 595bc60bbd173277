package com.velnerix.iman.organization.organizationlist;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeCellRenderer;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.organization.OrgIconHelper;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentPerson;
import com.velnerix.iman.kernel.IMANComponentPersonType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentRoleType;
import com.velnerix.iman.kernel.IMANComponentSite;
import com.velnerix.iman.kernel.IMANComponentSiteType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANComponentVolume;
import com.velnerix.iman.kernel.IMANComponentVolumeType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSiteInfo;
import com.velnerix.iman.kernel.NameIconIdStruct;
import com.velnerix.iman.kernel.UserList;
import com.velnerix.iman.popupmenu.AbstractIMANComponentPopupMenu;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
    The basic tree for an organization list model.

*/
public class OrganizationListTree extends IMANTree
{
protected IMANSession session;
protected AIFTreeNode volumeNode = null;
protected AIFTreeNode siteNode = null;
protected AIFTreeNode personNode = null;
protected AIFTreeNode userNode = null;
protected AIFTreeNode roleNode = null;
protected AIFTreeNode groupNode = null;
protected AIFTreeNode selectedNode = null;  // Used by context menu Refresh method

/**
 * Each entry is a session type name matched to a header in the constructor loop. Any name not
 * matched there falls through to volumeNode, so a new entry needs its own branch. "POM_imc" is
 * also the type used for sites in getChildren.
 */
protected static final String[] typeNames = {"Group", "Role", "User", "Person", "POM_imc", "ImanVolume"};

/**
     The constructor
*/
public OrganizationListTree(IMANSession session)
{
    super(session, true, false);

    this.session = session;

    Registry registry = Registry.getRegistry(this);

    // Set the (invisible) root node and create the children for the root.

    // To add or remove nodes, you must use invokeLater.  The event system
    // is notified that your thread wants to modify the UI and then it
    // runs your non-UI thread in the UI thread.  This is important
    // so that if two parallel threads are working on it, the Swing
    // code doesn't go blooie (technical term) and throw execptions.

    this.setRootVisible(false);
    // The root is hidden by setRootVisible(false), so this label is never shown.
    final AIFTreeNode root = createNode("Hi There");
    this.setRoot(root);

    // Titles are compared case-insensitively with node.toString() in getChildren to decide what to
    // load. The six registry titles must stay distinct ignoring case.
    volumeNode = createNode(registry.getString("volumes.TITLE"));
    volumeNode.setTitle(registry.getString("volumes.TITLE"));

    siteNode = createNode(registry.getString("sites.TITLE"));
    siteNode.setTitle(registry.getString("sites.TITLE"));

    personNode = createNode(registry.getString("persons.TITLE"));
    personNode.setTitle(registry.getString("persons.TITLE"));

    userNode = createNode(registry.getString("users.TITLE"));
    userNode.setTitle(registry.getString("users.TITLE"));

    roleNode  = createNode(registry.getString("roles.TITLE"));
    roleNode.setTitle(registry.getString("roles.TITLE"));

    groupNode  = createNode(registry.getString("groups.TITLE"));
    groupNode.setTitle(registry.getString("groups.TITLE"));

    // The headers are attached later on the event thread, so they are not yet children of root
    // when the constructor returns. The call order here fixes the display order: Groups, Roles,
    // Users, Persons, Sites, Volumes.
    SwingUtilities.invokeLater(new Runnable()
    {
        public void run()
        {
            DefaultTreeModel treeModel = (DefaultTreeModel)getModel();
            treeModel.insertNodeInto(groupNode, root, root.getChildCount());
            treeModel.insertNodeInto(roleNode, root, root.getChildCount());
            treeModel.insertNodeInto(userNode, root, root.getChildCount());
            treeModel.insertNodeInto(personNode, root, root.getChildCount());
            treeModel.insertNodeInto(siteNode, root, root.getChildCount());
            treeModel.insertNodeInto(volumeNode, root, root.getChildCount());

            // Make the root's children visible.
            expandPath(root.getTreePath());
       }
    });

    // Set the user object of each header.  When the header is asked to
    // load its children, it will know which ones to look up.

    for (int i=0; i<typeNames.length; i++)
    {
        AIFTreeNode targetNode;
        if (typeNames[i].equals("Group"))
            targetNode = groupNode;
        else if (typeNames[i].equals("Role"))
            targetNode = roleNode;
        else if (typeNames[i].equals("User"))
            targetNode = userNode;
        else if (typeNames[i].equals("Person"))
            targetNode = personNode;
        else if (typeNames[i].equals("POM_imc"))
            targetNode = siteNode;
        else
            targetNode = volumeNode;
        // getTypeComponent throws an exception if type does not exist.
        try
        {
            // If the type lookup throws, the exception is swallowed and the header keeps the user
            // object it was created with. The Refresh popup is offered only when the selected
            // context's component is an IMANComponentType.
            targetNode.setUserObject(new AIFComponentContext(null, this.session.getTypeComponent(typeNames[i]), null));
        } catch (Exception ex){}
    }

    final ImageIcon group = registry.getImageIcon("group.ICON");
    final ImageIcon role = registry.getImageIcon("role.ICON");
    final ImageIcon user = registry.getImageIcon("user.ICON");
    final ImageIcon person = registry.getImageIcon("person.ICON");
    final ImageIcon site = registry.getImageIcon("site.ICON");
    final ImageIcon volume = registry.getImageIcon("volume.ICON");

    this.setCellRenderer(new IMANTreeCellRenderer()
    {
        public Component getTreeCellRendererComponent(
            JTree tree,
            Object value,
            boolean selected,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus)
        {
            // The default rendering runs first so that header icons set below override it.
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

            // add specific icons for theses objects in iman tree
            if (value == groupNode)
            {
                setIcon(group);
            }
            else if (value == roleNode)
            {
                setIcon(role);
            }
            else if (value == userNode)
            {
                setIcon(user);
            }
            else if (value == personNode)
            {
                setIcon(person);
            }
            else if (value == siteNode)
            {
                setIcon(site);
            }
            else if (value == volumeNode)
            {
                setIcon(volume);
            }

            // Every value rendered by this tree is assumed to be an AIFTreeNode.
            AIFTreeNode node = (AIFTreeNode) value;
            // Children loaded by getChildren are plain name strings, except sites. Their icon is
            // picked by the parent header, using the same category indexes passed to
            // addNameIconIdStruct: 0 group, 1 role, 2 user, 3 person. Sites and volumes use the
            // fixed registry icons.
            if (node.getUserObject() instanceof String)
            {
                AIFTreeNode parentNode = (AIFTreeNode) node.getParent();
                if (parentNode == groupNode)
                    node.setNodeIcon(OrgIconHelper.getIcon(node.getUserObject().toString(), 0));
                if (parentNode == roleNode)
                    node.setNodeIcon(OrgIconHelper.getIcon(node.getUserObject().toString(), 1));
                if (parentNode == userNode)
                    node.setNodeIcon(OrgIconHelper.getIcon(node.getUserObject().toString(), 2));
                if (parentNode == personNode)
                    node.setNodeIcon(OrgIconHelper.getIcon(node.getUserObject().toString(), 3));
                if (parentNode == siteNode)
                    node.setNodeIcon(site);
                if (parentNode == volumeNode)
                    node.setNodeIcon(volume);
            }
            // show icon for user object that is an IMANCompoent
            if (node.getUserObject() instanceof IMANComponent)
            {
                // Nodes created from a component, for example by a create event, pick their icon
                // from the component's class rather than from their parent.
                IMANComponent comp = (IMANComponent)node.getUserObject();

                if (comp instanceof IMANComponentUser)
                    node.setNodeIcon(OrgIconHelper.getIcon(node.getUserObject().toString(), 2));
                if (comp instanceof IMANComponentGroup)
                    node.setNodeIcon(OrgIconHelper.getIcon(node.getUserObject().toString(), 0));
                if (comp instanceof IMANComponentRole)
                    node.setNodeIcon(OrgIconHelper.getIcon(node.getUserObject().toString(), 1));
                if (comp instanceof IMANComponentPerson)
                    node.setNodeIcon(OrgIconHelper.getIcon(node.getUserObject().toString(), 3));
                if (comp instanceof IMANComponentSite)
                    node.setNodeIcon(site);
                if (comp instanceof IMANComponentVolume)
                    node.setNodeIcon(volume);
            }
            else if (node.getUserObject() instanceof IMANSiteInfo)
            {
                // Site children are the IMANSiteInfo objects returned by getAllSiteInfo.
                setIcon(site);
            }

            return this;
        }
    }
    );

    // Registers the tree so that processComponentEvents receives create and change events from the
    // session.
    this.session.addAIFComponentEventListener(this);

    this.addMouseListener(new MouseAdapter()
    {
        public void mousePressed(final MouseEvent ev)
        {
            // Ignore presses whose modifier mask is above 6.
            if(ev.getModifiers()>6)return;


            // The menu acts on the current selection, not on the node under the pointer. It opens
            // only when the first selected context's component is a type component, which is the
            // case for a category header.
            AIFComponentContext[] selectedObjs = ((IMANTree)ev.getSource()).getSelectedContexts();
            if(selectedObjs == null || selectedObjs.length == 0) return;
            // Check if type component for which we can issue the refresh
            if (selectedObjs[0].getComponent() instanceof IMANComponentType)
            {
                AIFTreeNode node = null;
                TreePath path =  getSelectionPath();
                if (path.getLastPathComponent() instanceof AIFTreeNode)
                {
                    node = (AIFTreeNode)path.getLastPathComponent();
                }
                final OrganizationListPopupMenu popupMenu = new OrganizationListPopupMenu(node.toString());

                final java.awt.Point pt = new java.awt.Point(ev.getX(), ev.getY());
                final Component invoker = (Component)ev.getSource();
                popupMenu.setComponent(selectedObjs[0]);

                // Showing the menu is deferred until the current mouse event has been handled.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        popupMenu.show(invoker, pt.x, pt.y);
                    }
                }
                );
            }
        }
    }
    );
}


/**
 * Process component create, property change and change events. Do the node update based on the event types.
 * @param aifComponentEvents AIFComponentEvent[]
 */
public void processComponentEvents(AIFComponentEvent aifComponentEvents[])
{
    DefaultTreeModel treeModel = (DefaultTreeModel)getModel();
    for (int i=0; i<aifComponentEvents.length; i++)
    {
        IMANComponent component = (IMANComponent)aifComponentEvents[i].getComponent();

        AIFTreeNode parent = null;

        if (aifComponentEvents[i] instanceof AIFComponentCreateEvent)
        {//{{{
            // If the created object matches a type represented in the navigator,
            // then add it.

            if (component instanceof IMANComponentGroup)
            {
                // The new name is registered with its icon id under category 0, so that the
                // renderer's getIcon(name, 0) lookup finds it.
                NameIconIdStruct[] tempParm = new NameIconIdStruct[1];
                tempParm[0] = new NameIconIdStruct(component.toString(), 301);
                OrgIconHelper.addNameIconIdStruct(0, tempParm);
                parent = groupNode;
            }
            else if (component instanceof IMANComponentRole)
            {
                NameIconIdStruct[] tempParm = new NameIconIdStruct[1];
                tempParm[0] = new NameIconIdStruct(component.toString(), 401);
                OrgIconHelper.addNameIconIdStruct(1, tempParm);
                parent = roleNode;
            }
            else if (component instanceof IMANComponentUser)
            {
                NameIconIdStruct[] tempParm = new NameIconIdStruct[1];
                tempParm[0] = new NameIconIdStruct(component.toString(), 101);
                OrgIconHelper.addNameIconIdStruct(2, tempParm);
                parent = userNode;
            }
            else if (component instanceof IMANComponentPerson)
            {
                NameIconIdStruct[] tempParm = new NameIconIdStruct[1];
                tempParm[0] = new NameIconIdStruct(component.toString(), 201);
                OrgIconHelper.addNameIconIdStruct(3, tempParm);
                parent = personNode;
            }
            else if (component instanceof IMANComponentSite)
            {
                parent = siteNode;
            }
            else if (component instanceof IMANComponentVolume)
            {
                parent = volumeNode;
            }

            // If it's created under a branch that is currently loaded,
            // add the new object node under it.
            if (parent != null && parent.isLoaded())
            {
                // Final copies let the deferred Runnable use the loop's current values.
                final AIFTreeNode tempParent = parent;
                final AIFTreeNode child = createNode(component);
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // Inserting at the sorted index keeps the alphabetical order that
                        // getChildren produced.
                        treeModel.insertNodeInto(child,
                            tempParent,
                            tempParent.getNodeSortedIndex(child, true));
                        // Highlight it if it's your new object.
                        // And make it visible.
                        setSelectionPath(child.getTreePath());
                        scrollPathToVisible(child.getTreePath());
                    }
                }
                );
            }
            // If the category is selected, expand it.
            else if (parent != null && isPathSelected(parent.getTreePath()))
            {
               expand(parent.getTreePath());
            }
        }//}}}
        // Handle property changes to items in our tree.
        else if (aifComponentEvents[i] instanceof AIFComponentPropertyChangeEvent)
        {//{{{
            AIFTreeNode[] updateNodes = null;
            boolean resetNodeData = true;
            String oldName = component.toString();
            AIFComponentPropertyChangeEvent propertyChangeEvent = (AIFComponentPropertyChangeEvent)aifComponentEvents[i];
            // A non-null old value is the gate for every rename branch below. Without it,
            // updateNodes stays null and the event changes nothing in this tree.
            Object oldNameObj = needOldValueForPropChange(propertyChangeEvent);
            if (oldNameObj != null)
            {
                oldName = oldNameObj.toString();
                // Update node user object with new name value.
                if (component instanceof IMANComponentRole)
                {
                    if (propertyChangeEvent.isChangedProperty("role_name"))
                    {
                        String newName = (String)propertyChangeEvent.getToValue("role_name");
                        if (Debug.isOn("org")) Debug.println("listTree::role name is changed.");
                        // Update role nodes.
                        updateNodes = updateNodes(newName, oldName, component);
                        // The matching nodes were already renamed inside updateNodes. Clearing the
                        // flag keeps the loop below from replacing their string user object with
                        // the component.
                        resetNodeData = false;
                    }
                }

                else if (component instanceof IMANComponentPerson)
                {
                    if (propertyChangeEvent.isChangedProperty("user_name"))
                    {
                        String newName = (String)propertyChangeEvent.getToValue("user_name");
                        if (Debug.isOn("org")) Debug.println("listTree::person name is changed.");
                        // Update all the user nodes that are used by this person object.
                        updateNodes = updateUserNodesByPersonName(newName, oldName);
                        resetNodeData = false;
                    }
                }
                else if (component instanceof IMANComponentUser)
                {
                    if (propertyChangeEvent.isChangedProperty("user_id") || propertyChangeEvent.isChangedProperty("person"))
                    {
                        String newName, newId, oldId, oldPerson;
                        // Each old value defaults to the current one parsed from the component's
                        // formatted string. So if only user_id changed, oldPerson equals the
                        // current name and only oldId comes from the event. If only person
                        // changed, oldId equals the current id.
                        newName = newId = oldId = oldPerson = "";
                        String userStr = component.toString();
                        newName = IMANComponentUser.getUserNameFromFormattedString(userStr);
                        newId = IMANComponentUser.getUserIdFromFormattedString(userStr);
                        oldPerson = newName;
                        oldId = newId;
                        // To do: if both user_id and person are changed, need to handle it.  The users node that match
                        // old user_id/old person value need to be removed and node that match new user_id/new person value need to be added.

                        // Take the old values of the changed properties from the event.
                        if (propertyChangeEvent.isChangedProperty("user_id"))
                        {
                            oldId = (String)propertyChangeEvent.getFromValue("user_id");
                        }
                        if (propertyChangeEvent.isChangedProperty("person"))
                        {
                            oldPerson = propertyChangeEvent.getFromValue("person").toString();
                        }
                        if (Debug.isOn("org")) Debug.println("listTree::user name/id is changed.");
                        // Update all the user nodes.
                        updateNodes = updateUserNodes(newName, newId, oldPerson, oldId);
                        resetNodeData = false;
                    }
                }
                // Group name changed: reload the group list.
                else if (component instanceof IMANComponentGroup)
                {
                    if (propertyChangeEvent.isChangedProperty("name"))
                    {
                        if (Debug.isOn("org"))Debug.println("listTree::group name is changed.");
                        // update group user/nodes
                        refreshNode(groupNode, false);
                        resetNodeData = false;
                    }
                }
            }
            if (updateNodes != null)
            {// {{{
                if (Debug.isOn("org")) Debug.println("listTree::property change event: found nodes "+updateNodes.length);
                for (int j=0; j<updateNodes.length; j++)
                {
                    // Set the updated user AbstractIMANComponent object to nodeUserObject.
                    if (resetNodeData)
                    {
                        // Only set the node's userObject to IMANComponent when current userObject is not IMANComponent.
                        if (!(updateNodes[j].getUserObject() instanceof IMANComponent)) updateNodes[j].setUserObject(component);
                    }
                    ((DefaultTreeModel)getModel()).nodeChanged(updateNodes[j]);
                }
            }// }}}
        }//}}}
        else if (aifComponentEvents[i] instanceof AIFComponentChangeEvent)
        {//{{{
            if (component instanceof IMANComponentGroup)
            {
                if (Debug.isOn("org")) Debug.println("listTree::change event on group comp. ");
                refreshNode(groupNode, false);
            }
            else
            {
                String oldName = aifComponentEvents[i].getComponent().toString();

                // On a change event the component already carries its current name, so the newName and oldName
                // are the same.
                AIFTreeNode[] updateNodes = updateNodes(oldName, oldName, aifComponentEvents[i].getComponent());

                if (updateNodes != null)
                {
                    if (Debug.isOn("org")) Debug.println("listTree::change event: found nodes "+updateNodes.length);
                    for (int j=0; j<updateNodes.length; j++)
                    {
                        refreshNode(updateNodes[j], false);
                    }
                }
            }
        }//}}}
    }
    // The base class handles the same events after the category-specific updates above.
    super.processComponentEvents(aifComponentEvents);
}

/**
    Creates a node for a node in this tree.
    The node uses special logic to determine its leaf-ness: nodes
    below the category level are leaves.

    @return        The node in the form of a AIFTreeNode object
*/
public AIFTreeNode createNode(Object userObject, Object data)
{
    return new IMANTreeNode(userObject, data) {
        // Root is level 0, the category headers are level 1, and everything below them is a leaf.
        // Object nodes therefore never show an expand handle, and no children are ever loaded for
        // them.
        public boolean isLeaf() { return getLevel()>1; }
    };
}

/**
    Updates any nodes representing the component and which are
    found under a "known" component type.
    @param newName The new node name
    @param oldName The name to search for
    @param type The AIF component that caused the change
*/

protected AIFTreeNode[] updateNodes(String newName, String oldName, InterfaceAIFComponent type)
{
    if (Debug.isOn("org")) Debug.println("listTree::updateNodes(): newName="+newName+"  oldName="+oldName+"  type="+type.getClass().toString());
    // Searches the whole tree by display string. The parent check below narrows the results to one
    // category.
    AIFTreeNode[] searchNodes = (AIFTreeNode[])findNodes(oldName);

    if (searchNodes == null || searchNodes.length == 0)
    {
        return null;
    }
    else
    {
        AIFTreeNode target = null;
        if (type instanceof IMANComponentGroup)
        {
            target = groupNode;
        }
        else if (type instanceof IMANComponentRole)
        {
            target = roleNode;
        }
        else if (type instanceof IMANComponentUser)
        {
            target = userNode;
        }
        else if (type instanceof IMANComponentPerson)
        {
            target = personNode;
        }
        else if (type instanceof IMANComponentSite)
        {
            target = siteNode;
        }
        else if (type instanceof IMANComponentVolume)
        {
            target = volumeNode;
        }
        else
        {
            return null;
        }

        ArrayList matchNodes = new ArrayList();
        // Only interested in searchNode/target which has the same type.
        // Get the user object for the search nodes if it match the target
        for (int i=0; i<searchNodes.length; i++)
        {
            // Only nodes directly under the header for the component's kind count, and only those
            // still named by a plain string. A group and a role that share a name are both found
            // by the search, but only the one under the matching header is touched. Nodes whose
            // user object is already an IMANComponent are skipped.
            if ((searchNodes[i].getParent() == target) && !(searchNodes[i].getUserObject() instanceof IMANComponent))
            {
                // Change events pass the same string as old and new name. In that case the nodes
                // are only collected, not renamed or re-iconed.
                if (!newName.equals(oldName))
                {
                    // The icon is looked up under the old name before the node is renamed below.
                    // OrgIconHelper is keyed by name, and nothing here registers the new name.
                    if (type instanceof IMANComponentUser)
                        searchNodes[i].setNodeIcon(OrgIconHelper.getIcon(searchNodes[i].getUserObject().toString(), 2));
                    else if (type instanceof IMANComponentGroup)
                        searchNodes[i].setNodeIcon(OrgIconHelper.getIcon(searchNodes[i].getUserObject().toString(), 0));
                    else if (type instanceof IMANComponentRole)
                        searchNodes[i].setNodeIcon(OrgIconHelper.getIcon(searchNodes[i].getUserObject().toString(), 1));
                    else if (type instanceof IMANComponentPerson)
                        searchNodes[i].setNodeIcon(OrgIconHelper.getIcon(searchNodes[i].getUserObject().toString(), 3));

                    searchNodes[i].setUserObject(newName);
                }

                matchNodes.add(searchNodes[i]);
            }
        }

        if (matchNodes.size() > 0)
        {
            AIFTreeNode[] returnNodes = new AIFTreeNode[matchNodes.size()];
            // The array is presized, so toArray fills it and returns it typed as AIFTreeNode[].
            returnNodes = (AIFTreeNode[])matchNodes.toArray(returnNodes);
            return returnNodes;
        }
        else
            return null;
    }
}


/**
    Searches under the given node for nodes matching the key string;
    delegates to findNodes(node, key, true).

    @param node The node object to search under
    @param key The string to look for

    @return The found nodes, or null.
*/
public TreeNode[] findNodes(TreeNode node, String key)
{
    return findNodes(node, key, true);
}

/** If it is the user node, after retrieves the users associated with the person, find each user node that match that person
 * but different user id and replace the user to new user with new person name and existed user id for node name and node icon.
 * @param newName String.
 * @param oldName String.
 * @return AIFTreeNode[] - array of user nodes that match oldName person.
 */
protected AIFTreeNode[] updateUserNodesByPersonName(String newName, String oldName)
{
    if (Debug.isOn("org")) Debug.println("listTree::updateUserNodesByPersonName(): newName="+newName+"  oldName="+oldName);
    String [] userIds = null;
    UserList userList = null;
    try
    {
        IMANComponentUserType userType = (IMANComponentUserType)session.getTypeComponent("User");
        // Users are looked up by the person's new name, while the tree nodes still show the old
        // one. The search strings below are therefore built from oldName plus each returned user
        // id, and each found node is renamed to newName with the same id.
        userList = userType.getUserListByUser(newName);
    }
    catch (IMANException ex)
    {
        if (Debug.isOn("org")) ex.printStackTrace();
        // On a server error the caller gets null, so the event leaves the tree as it is.
        return null;
    }
    userIds = userList.getUserIds();
    if (userIds == null || userIds.length == 0)
    {
        return null;
    }
    else
    {
        String[] searchNames = new String[userIds.length];
        for (int i=0; i<userIds.length; i++)
        {
            // For example, three user ids give three search strings, each pairing the old person
            // name with one of those ids.
            searchNames[i] = IMANComponentUser.getFormattedToString(oldName, userIds[i]);
        }
        ArrayList matchNodes = new ArrayList();
        // Find the user nodes for each old person/user id combination
        // and rename them with the new person name.
        for (int i=0; i<searchNames.length; i++)
        {
            AIFTreeNode[] nodes = (AIFTreeNode[])findNodes(searchNames[i]);
            if (nodes != null && nodes.length > 0)
            {
                for (int j=0; j<nodes.length; j++)
                {
                    // As in updateNodes, the icon is fetched under the old formatted string before
                    // the node is renamed.
                    nodes[j].setNodeIcon(OrgIconHelper.getIcon(nodes[j].getUserObject().toString(), 2));
                    nodes[j].setUserObject(IMANComponentUser.getFormattedToString(newName, userIds[i]));

                    matchNodes.add(nodes[j]);
                }
            }
        }

        if (matchNodes.size() > 0)
        {
            AIFTreeNode[] returnNodes = new AIFTreeNode[matchNodes.size()];
            returnNodes = (AIFTreeNode[])matchNodes.toArray(returnNodes);
            return returnNodes;
        }
        else
        {
            return null;
        }
    }
}

/** Find the node that matches both oldName and oldId, then set the new name and id to that node's user object.
 * @param newName String. new name without order info.
 * @param newId String. new user ID.
 * @param oldName String.  old full userName.
 * @param oldId String. old userId.
 * @return AIFTreeNode[] - array of user nodes that match oldName person.
 */
protected AIFTreeNode[] updateUserNodes(String newName, String newId, String oldName, String oldId)
{
    if (Debug.isOn("org")) Debug.println("listTree::updateUserNodes(): newName="+newName+"  newId="+newId+"  oldName="+oldName+"  oldId="+oldId);
    // Both strings use IMANComponentUser's own format, so they compare equal to node names built
    // the same way.
    String oldUserStr = IMANComponentUser.getFormattedToString(oldName, oldId);
    String newUserStr = IMANComponentUser.getFormattedToString(newName, newId);
    // The search key is the full formatted user string built from the old person name and old id,
    // not the bare name.
    AIFTreeNode[] searchNodes = (AIFTreeNode[])findNodes(oldUserStr);
    if (searchNodes != null && searchNodes.length > 0)
    {
        for (int i=0; i<searchNodes.length; i++)
        {
            // Matches are not limited to the Users header. Every node found under the old
            // formatted string is returned, and only those holding a plain string are renamed.
            if ((searchNodes[i].getUserObject() instanceof String))
            {
                searchNodes[i].setNodeIcon(OrgIconHelper.getIcon(searchNodes[i].getUserObject().toString(), 2));
                searchNodes[i].setUserObject(newUserStr);
            }
        }
        return searchNodes;
    }
    else
    {
        return null;
    }
}

/**
    Gets the children for the passed in category node.

@param    node The tree node to get children of: one of the users,
groups, roles, sites, persons or volumes category nodes.
*/
protected Object [] getChildren(AIFTreeNode node)
{
    // The result is null for an unknown node, an empty list or a failed lookup. Sites return
    // IMANSiteInfo objects unsorted; every other category returns names sorted by ArraySorter.
    String[] nameArray = null;

    Registry registry = Registry.getRegistry(this);
    if (node == null)
    {
        return null;
    }

    if (Debug.isOn("org")) Debug.println("listTree::getChildren():"+node.toString());
    try
    {
        // The category is identified by its display title, so this depends on the headers keeping
        // their registry titles.
        if (node.toString().equalsIgnoreCase(registry.getString("users.TITLE")))
        {
            IMANComponentUserType uType = (IMANComponentUserType) session.getTypeComponent("User");
            NameIconIdStruct[]	usersAndIconIds = uType.getUserAndIconIdListByUser(null);

            if ((usersAndIconIds != null) && (usersAndIconIds.length > 0))
            {
                nameArray = new String[usersAndIconIds.length];
                for (int j = 0; j < usersAndIconIds.length; j++)
                {
                    nameArray[j] = usersAndIconIds[j].getObjectName();
                }
                // Names and icon ids are registered before the names are returned, so the renderer
                // can resolve icons when the children are first painted.
                OrgIconHelper.addNameIconIdStruct(2, usersAndIconIds);
            }
            ArraySorter.sort(nameArray);
        }
        else if (node.toString().equalsIgnoreCase(registry.getString("groups.TITLE")))
        {
            IMANComponentGroupType gType = (IMANComponentGroupType) session.getTypeComponent("Group");
            NameIconIdStruct[] groupsAndIconIds = gType.getGroupAndIconIdList();
            if ((groupsAndIconIds != null) && (groupsAndIconIds.length > 0))
            {
                nameArray = new String[groupsAndIconIds.length];
                for (int j = 0; j < groupsAndIconIds.length; j++)
                {
                    nameArray[j] = groupsAndIconIds[j].getObjectName();
                }
                OrgIconHelper.addNameIconIdStruct(0, groupsAndIconIds);
            }

        }
        else if (node.toString().equalsIgnoreCase(registry.getString("roles.TITLE")))
        {
            IMANComponentRoleType rType = (IMANComponentRoleType) session.getTypeComponent("Role");
            NameIconIdStruct[] rolesAndIconIds = rType.getRoleAndIconIdList();
            if ((rolesAndIconIds != null) && (rolesAndIconIds.length > 0))
            {
                nameArray = new String[rolesAndIconIds.length];
                for (int j = 0; j < rolesAndIconIds.length; j++)
                {
                    nameArray[j] = rolesAndIconIds[j].getObjectName();
                }
                OrgIconHelper.addNameIconIdStruct(1, rolesAndIconIds);
            }
        }
        else if (node.toString().equalsIgnoreCase(registry.getString("sites.TITLE")))
        {
            IMANComponentSiteType site = (IMANComponentSiteType) session.getTypeComponent("POM_imc");
            // Returned directly, bypassing the sort at the end.
            return site.getAllSiteInfo();
        }
        else if (node.toString().equalsIgnoreCase(registry.getString("persons.TITLE")))
        {
            IMANComponentPersonType pType = (IMANComponentPersonType) session.getTypeComponent("Person");
            NameIconIdStruct[] personsAndIconIds = pType.getPersonAndIconIdList();
            if ((personsAndIconIds != null) && (personsAndIconIds.length > 0))
            {
                nameArray = new String[personsAndIconIds.length];
                for (int j = 0; j < personsAndIconIds.length; j++)
                {
                    nameArray[j] = personsAndIconIds[j].getObjectName();
                }
                OrgIconHelper.addNameIconIdStruct(3, personsAndIconIds);
            }
        }
        else if (node.toString().equalsIgnoreCase(registry.getString("volumes.TITLE")))
        {
            IMANComponentVolumeType vType = (IMANComponentVolumeType) session.getTypeComponent("ImanVolume");
            // Volume names get no icon registration; the renderer uses the fixed volume icon for
            // them.
            nameArray = vType.getVolumeNames();
        }
    }
    catch (Exception e)
    {
        if (Debug.isOn("org")) e.printStackTrace();
        // The error is shown to the user and loading continues with whatever nameArray holds,
        // possibly null.
        MessageBox.post(e);
    }
    if (nameArray != null)
    {
        if (Debug.isOn("org")) Debug.println("listTree::getChildren(): count="+nameArray.length);
        ArraySorter.sort(nameArray);
    }
    return nameArray;
}

/**
 * Non-static so the menu can reach the header fields, selectedNode, refreshNode and the session of
 * the enclosing tree.
 */
public class OrganizationListPopupMenu extends AbstractIMANComponentPopupMenu
{
    public JMenuItem refreshMenuItem;

    public OrganizationListPopupMenu(String itemName)
    {
        Registry r = Registry.getRegistry("com.velnerix.iman.common.common");
        this.addPopupHeader(itemName);
        this.refreshMenuItem = this.addMenuItem(this, "refreshAction");

        this.refreshMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
               // These are the contexts set by setComponent when the menu was opened.
               AIFComponentContext[] selectedObjs = getComponentContexts();

               if(selectedObjs == null) return;

               InterfaceAIFComponent selectedComponent = selectedObjs[0].getComponent();

               Object obj2 = null;
               // Maps the selected type component to its header. Any other component leaves the
               // menu without refreshing.
               if (selectedComponent instanceof IMANComponentGroupType)
                  selectedNode = groupNode;
               else if (selectedComponent instanceof IMANComponentRoleType)
                  selectedNode = roleNode;
               else if (selectedComponent instanceof IMANComponentUserType)
                  selectedNode = userNode;
               else if (selectedComponent instanceof IMANComponentPersonType)
                  selectedNode = personNode;
               else if (selectedComponent instanceof IMANComponentSiteType)
                  selectedNode = siteNode;
               else if (selectedComponent instanceof IMANComponentVolumeType)
                  selectedNode = volumeNode;
               else
                  return;
               String operationName = r.getString("refreshingComponent") + " " + selectedNode.toString();
               final AIFTreeNode refreshTarget = selectedNode;
               // The refresh runs as a queued session operation labelled with the refreshing text
               // and the header title, not inside the click handler.
               AbstractAIFOperation op = new AbstractAIFOperation(operationName)
               {
                  @Override
                public void executeOperation() throws Exception
                  {
                     // Uses the header chosen when the operation was queued.
                     refreshNode(refreshTarget, false);
                  }
               };
               OrganizationListTree.this.session.queueOperation(op);
            }
         }
         );
    }
}
}
