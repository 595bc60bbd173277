/*
 * Shows the deep copy rules of a type chosen in a companion property tree as a Swing tree, with
 * one child per operation (save-as and revise), and writes edits back through the session's deep
 * copy rule service. getChildren builds the operation nodes and fills their three copy-mode rule
 * lists from the server. Selecting one of these nodes hands it to the property tree's rule panel.
 * save queues an operation that runs saveRule, which fetches the server rules and diffs them per
 * mode against the node with getChangedRules. After asking the user, it either removes, modifies
 * and creates rules or restores the node from the fetched copy; the failure field links saveRule
 * and getChangedRules.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeCellRenderer;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.CopyRuleInfo;
import com.velnerix.iman.kernel.IMANDeepCopyRuleService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TransferMode;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree of rule nodes with a hidden root; it keeps the rule service obtained at construction and
 * listens to session component events.
 */
public class DeepCopyRuleListTree extends IMANTree
{

    protected IMANSession session;
    protected AIFTreeNode typeNode;
    /**
     * Supplies the selected type used as parent type, and the rule panel that shows the selected
     * operation node.
     */
    protected DeepCopyRuleTree propertyTree;
    /**
     * Resource lookup for operation titles, dialog titles and confirmation text.
     */
    protected Registry r;
    /**
     * Stays null when the session lookup throws; each load and save in this class then fails
     * inside its own catch block and posts the error.
     */
    protected IMANDeepCopyRuleService deepcopyRuleService = null; //Deep Copy Rule Service
    protected DeepCopyRulePanel tempRulePanel;
    /**
     * Set when saveRule throws and reset at the start of each saveRule; read by getChangedRules.
     */
    boolean failure = false;

    public DeepCopyRuleListTree(IMANSession session, DeepCopyRuleTree propertyTree)
    {
        super(session, true, false);
        this.session = session;
        this.propertyTree = propertyTree;
        r = Registry.getRegistry(this);
        try {
        	deepcopyRuleService = this.session.getIMANDeepCopyRuleService();
        }
        catch (Exception e) {
        	System.out.println("dc service null" + e.getMessage());
        }

        setRootVisible(false);
        final AIFTreeNode root = createNode("");
        setRoot(root);
        // Expansion is posted to the event thread so it runs after the constructor has installed
        // the root and returned.
        SwingUtilities.invokeLater(new Runnable()
        {

            public void run()
            {
                expandPath(root.getTreePath());
            }

        }
        );
        setCellRenderer(new IMANTreeCellRenderer()
        {

            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
            {
                super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
                AIFTreeNode node = (AIFTreeNode) value;
                // Only nodes carrying a DeepCopyRuleTreeNode get a custom icon, with the
                // registry's type icon as fallback; any exception while doing so is ignored and
                // the base renderer's icon stays.
                if (node != null && (node.getClientData() instanceof DeepCopyRuleTreeNode)) {
                    try {
                        Object data = null;
                        ImageIcon icon = ((DeepCopyRuleTreeNode) ((IMANTreeNode) node).getClientData()).getIcon();
                        if (icon == null) {
                            icon = Registry.getRegistry("com.velnerix.iman.common.common").getImageIcon("type.ICON");
                        }
                        setIcon(icon);
                    }
                    catch (Exception exception) {
                    }
                }
                return this;
            }

        }
        );
        session.addAIFComponentEventListener(this);
    }

    /**
     * This is method which return the component that must be added to the GUI.
     *
     */
    public Component getRulesUIComponent()
    {
        // Each call wraps the tree in a new scroll pane and adds one more selection listener to
        // it.
        JScrollPane pane = new JScrollPane(this);
        addTreeSelectionListener(new TreeSelectionListener()
        {

            public void valueChanged(TreeSelectionEvent e)
            {
                // Without a type selected in the property tree no rule node can be shown, so the
                // user is prompted and the panel is left as it was.
                if (propertyTree.getSelectedNode() == null) {
                    MessageBox.post("Please Select A Type and Operation", "Create DeepCopyRule", MessageBox.INFORMATION);
                }
                else {
                    TreePath treepath = getSelectionPath();
                    Object selectedNode = null;
                    int level = 0;
                    if (treepath != null) {
                        selectedNode = treepath.getLastPathComponent();
                    }
                    Object clientData = null;
                    if (selectedNode != null) {
                        // Level 0 is the hidden root; operation nodes sit at level 1.
                        level = ((IMANTreeNode) selectedNode).getLevel();
                        clientData = ((IMANTreeNode) selectedNode).getClientData();
                    }
                    // A cleared selection or the root resets the rule panel to no node.
                    if (treepath == null || level == 0) {
                        ((DeepCopyRulePanel) propertyTree.rulePanel).setCurrentNode(null);
                    }
                    else {
                        // Only nodes whose client data is a DeepCopyRuleTreeNode reach the panel;
                        // any other selected node leaves the panel showing its previous node.
                        if (selectedNode != null && clientData != null && selectedNode instanceof IMANTreeNode && clientData instanceof DeepCopyRuleTreeNode) {
                            ((DeepCopyRulePanel) propertyTree.rulePanel).setCurrentNode((DeepCopyRuleTreeNode) clientData);
                        }
                    }
                }
            }

        }
        );
        return pane;
    }

    /**
     *  Save the applied rules
     */
    public void save()
    {
        // Saves the selected operation node, taking the parent type from the property tree's
        // selected type.
        save(null, null, true);
    }

    /**
     *  Save the applied rules
     */
    public void save(final DeepCopyRuleTreeNode node, final String parent_type, final boolean confirm)
    {
        // The work runs as a queued session operation titled by the saveRule.MSG string; with
        // confirm false the queued operation does nothing.
        session.queueOperation(new AbstractAIFOperation(r.getString("saveRule.MSG"))
        {

            public void executeOperation() throws Exception
            {
                if (confirm) {
                    if (node != null) {
                        saveRule(node, parent_type);
                    }
                    else {
                        // With no node passed in, the selected tree node's client data is cast to
                        // DeepCopyRuleTreeNode, so the selection must be an operation node.
                        if (getSelectedNode() != null) {
                            saveRule((DeepCopyRuleTreeNode) getSelectedNode().getClientData(), parent_type);
                        }
                    }
                }
            }
        }
        );
        session.setReadyStatus();
    }

    /**
     * Diffs one operation node against the server and, after confirmation, writes the difference.
     * Example: the server holds A and B as copy_as_object and the node holds A and C; sorting and
     * the index-wise compare pair B with C as one modification, and on YES modifyDeepCopyRules
     * receives B in row 0 of the old array and C in row 0 of the new array.
     */
    private void saveRule(DeepCopyRuleTreeNode node, String par_type)
    {
        List addedRules = null;
        List removedRules = null;
        List oldModifiedRules = null;
        List newModifiedRules = null;
        try {
            failure = false;
            CopyRuleInfo info[][] = null;
            CopyRuleInfo addedInfo[][] = null;
            CopyRuleInfo removedInfo[][] = null;
            CopyRuleInfo oldModifiedInfo[][] = null;
            CopyRuleInfo newModifiedInfo[][] = null;
            String parent_type = null;
            String operation = null;
            String mode[] = null;
            int size = 0;
            if (node != null) {
                if (par_type == null) {
                    // With no explicit parent type, the type selected in the property tree is
                    // used.
                    parent_type = propertyTree.getSelectedNode().toString();
                }
                else {
                    parent_type = par_type;
                }
                operation = node.toString();
                // The order of this array fixes the row index used in every info array below and
                // in all service calls.
                mode = new String[] {
                	"copy_as_object", 
                	"copy_as_reference", 
                		"no_copy"
                };
                size = mode.length;
                addedRules = new ArrayList();
                removedRules = new ArrayList();
                oldModifiedRules = new ArrayList();
                newModifiedRules = new ArrayList();
                // Fresh server rules, one row per mode; kept both for the diff and for restoring
                // the node if the user declines.
                info = deepcopyRuleService.getDeepCopyRules(parent_type, operation, mode);
                // Splits the fetched rows into per-mode lists; a mode with no server rules gets a
                // null list.
                StoreCopyRule storedDeepCopyRules = new StoreCopyRule(mode, info);
                addedInfo = new CopyRuleInfo[size][];
                removedInfo = new CopyRuleInfo[size][];
                oldModifiedInfo = new CopyRuleInfo[size][];
                newModifiedInfo = new CopyRuleInfo[size][];
                // The four lists are shared across modes, so each mode branch turns them into its
                // own row and then clears them before the next mode.
                for (int i = 0; i < size; i++) {
                    if (mode[i].compareTo("copy_as_object") == 0) {
                        getChangedRules(node, storedDeepCopyRules.getObjectRules(), node.getRules(mode[i]), addedRules, removedRules, oldModifiedRules, newModifiedRules);
                        // getCopyRuleInfo gives null for an empty list, so a row for a mode with
                        // no change of that kind is null.
                        addedInfo[i] = getCopyRuleInfo(addedRules);
                        removedInfo[i] = getCopyRuleInfo(removedRules);
                        oldModifiedInfo[i] = getCopyRuleInfo(oldModifiedRules);
                        newModifiedInfo[i] = getCopyRuleInfo(newModifiedRules);
                        if (addedRules != null) {
                            addedRules.clear();
                        }
                        if (removedRules != null) {
                            removedRules.clear();
                        }
                        if (oldModifiedRules != null) {
                            oldModifiedRules.clear();
                        }
                        if (newModifiedRules != null) {
                            newModifiedRules.clear();
                        }
                    }
                    if (mode[i].compareTo("copy_as_reference") == 0) {
                        ArrayList tempArray = node.getRules(mode[i]);
                        getChangedRules(node, storedDeepCopyRules.getReferenceRules(), tempArray, addedRules, removedRules, oldModifiedRules, newModifiedRules);
                        addedInfo[i] = getCopyRuleInfo(addedRules);
                        removedInfo[i] = getCopyRuleInfo(removedRules);
                        oldModifiedInfo[i] = getCopyRuleInfo(oldModifiedRules);
                        newModifiedInfo[i] = getCopyRuleInfo(newModifiedRules);
                        if (addedRules != null) {
                            addedRules.clear();
                        }
                        if (removedRules != null) {
                            removedRules.clear();
                        }
                        if (oldModifiedRules != null) {
                            oldModifiedRules.clear();
                        }
                        if (newModifiedRules != null) {
                            newModifiedRules.clear();
                        }
                    }
                    if (mode[i].compareTo("no_copy") == 0) {
                        ArrayList tempArray = node.getRules(mode[i]);
                        getChangedRules(node, storedDeepCopyRules.getNoCopyRules(), tempArray, addedRules, removedRules, oldModifiedRules, newModifiedRules);
                        addedInfo[i] = getCopyRuleInfo(addedRules);
                        removedInfo[i] = getCopyRuleInfo(removedRules);
                        oldModifiedInfo[i] = getCopyRuleInfo(oldModifiedRules);
                        newModifiedInfo[i] = getCopyRuleInfo(newModifiedRules);
                        if (addedRules != null) {
                            addedRules.clear();
                        }
                        if (removedRules != null) {
                            removedRules.clear();
                        }
                        if (oldModifiedRules != null) {
                            oldModifiedRules.clear();
                        }
                        if (newModifiedRules != null) {
                            newModifiedRules.clear();
                        }
                    }
                }
            }
            else {
                return;
            }
            // Checked after the diff, because getChangedRules is what sets the node's added,
            // removed and modified flags.
            if (!node.isRulesChanged()) {
                return;
            }
            // The prompt names the node by its full name and joins the registry's changed and
            // confirm texts.
            int option = ConfirmationDialog.post(AbstractAIFDialog.getParentJFrame(this), r.getString("savingDeepCopyRule.TITLE"),
                    node.getNodeFullName() + " " + r.getString("hadBeenChanged") + " " + r.getString("saveChange.CONFIRM"));
            // Only answer YES sends the changes. Any other answer falls through and restores the
            // server rules on the node.
            if (option == ConfirmationDialog.YES) {
                int tempSize = 0;
                tempSize = 1;
                // Removal, modification and creation are sent in that order, each only when
                // getChangedRules set the matching flag, and each with the full per-mode arrays.
                if (node.isRuleRemoved() && tempSize != 0) {
                   deepcopyRuleService.removeDeepCopyRules(parent_type, operation, mode, removedInfo);
                }
                if (node.isRuleModified() && tempSize != 0) {
                    deepcopyRuleService.modifyDeepCopyRules(parent_type, operation, mode, oldModifiedInfo, newModifiedInfo);
                }
                if (node.isRuleAdded() && tempSize != 0) {
                    deepcopyRuleService.createDeepCopyRulesGivenUid(parent_type, operation, mode, addedInfo);
                }
               node.setRuleAdded(false);
               node.setRuleModified(false);
               node.setRuleRemoved(false);
               refresh();
               return;
            }
            // Changes not saved: restore the stored rules on the node
            node.getAsObjectRules().clear();
            node.getAsReferenceRules().clear();
            node.getNotCopyRules().clear();
           // Row i of the fetched info is put back into the node list of mode i, matched by the
           // mode name.
           for (int i = 0; i < info.length; i++) {
            for (int j = 0; j < info[i].length; j++) {                  
               if (mode[i].compareTo("copy_as_object") == 0) { 
                  node.getAsObjectRules().addElement(info[i][j]);
               }
               if (mode[i].compareTo("copy_as_reference") == 0) {
                  node.getAsReferenceRules().addElement(info[i][j]);
               }
               if (mode[i].compareTo("no_copy") == 0) {   
            	   node.getNotCopyRules().addElement(info[i][j]); 
               }
            }
           }
          node.setRuleAdded(false);
          node.setRuleModified(false);
          node.setRuleRemoved(false);
          return;
        }
        catch (Exception e) {
            // Stays set until the next save clears it, so only a direct getChangedRules call in
            // between discards its comparison and clears the node flags.
            failure = true;
            MessageBox.post(e);
        }
    }

    /**
     * Fills the four output lists with the difference between the server rules and the node's
     * edited rules for one mode, and sets the node's matching flags. Two rules match when
     * compareRules returns 0 and their isRequired values agree. Either input list may be null and
     * then counts as size 0; the output lists must not be null.
     */
    public void getChangedRules(DeepCopyRuleTreeNode rootNode, List storedRules, List changedRules, List addedRules, List removedRules, List oldModifiedRules,
            List newModifiedRules)
    {
        if (rootNode == null) {
            return;
        }
        if (storedRules == null && changedRules == null) {
            return;
        }
        // Each save clears the flag before comparing, so only a direct call after a failed save
        // gets here. It only clears the node's added, removed and modified flags and resets the
        // flag, leaving the output lists empty, so its mode reports no change.
        if (failure) {
            failure = false;
            rootNode.setRuleAdded(false);
            rootNode.setRuleRemoved(false);
            rootNode.setRuleModified(false);
            return;
        }
        int storedRulesSize = 0;
        int changedRulesSize = 0;
        if (storedRules != null) {
            storedRulesSize = storedRules.size();
        }
        if (changedRules != null) {
            changedRulesSize = changedRules.size();
        }
        // When the sizes match, both lists are sorted in place so that rules can be compared index
        // by index below; this reorders the lists passed in, and their elements must be
        // comparable.
        if (storedRulesSize == changedRulesSize && changedRules != null && storedRules != null) {
            Collections.sort(changedRules);
            Collections.sort(storedRules);
        }
        // An array is null for an empty list; each loop below only indexes an array when its size
        // is nonzero.
        CopyRuleInfo storedRulesInfo[] = getCopyRuleInfo(storedRules);
        CopyRuleInfo changedRulesInfo[] = getCopyRuleInfo(changedRules);
        // No server rules: every edited rule counts as added and the added flag is set.
        if (storedRulesSize == 0) {
            for (int j = 0; j < changedRulesSize; j++) {
                addedRules.add(changedRulesInfo[j]);
            }
            rootNode.setRuleAdded(true);
            return;
        }
        else {
            // Edited list emptied: every server rule counts as removed.
            if (changedRulesSize == 0 && storedRulesSize != 0) {
                for (int j = 0; j < storedRulesSize; j++) {
                    removedRules.add(storedRulesInfo[j]);
                }
                rootNode.setRuleRemoved(true);
                return;
            }
        }
        // Sizes differ: a server rule with no match among the edited rules is removed, and an
        // edited rule with no match among the server rules is added. Example: server A, B and
        // edited A, B, C give C added and nothing removed.
        if (changedRulesSize > storedRulesSize) {
            for (int i = 0; i < storedRulesSize; i++) {
                boolean isRuleRemoved = true;
                for (int j = 0; j < changedRulesSize; j++) {
                    if (storedRulesInfo[i].compareRules(changedRulesInfo[j]) == 0 && (storedRulesInfo[i].isRequired() == changedRulesInfo[j].isRequired())) {
                        isRuleRemoved = false;
                        break;
                    }
                }
                if (isRuleRemoved) {
                    removedRules.add(storedRulesInfo[i]);
                    rootNode.setRuleRemoved(true);
                }
            }
            for (int i = 0; i < changedRulesSize; i++) {
                boolean isRuleAdded = true;
                for (int j = 0; j < storedRulesSize; j++) {
                    if (storedRulesInfo[j].compareRules(changedRulesInfo[i]) == 0 && (storedRulesInfo[j].isRequired() == changedRulesInfo[i].isRequired())) {
                        isRuleAdded = false;
                        break;
                    }
                }
                if (isRuleAdded) {
                    addedRules.add(changedRulesInfo[i]);
                    rootNode.setRuleAdded(true);
                }
            }
        }
        else {
            // Same two passes when the edited list is shorter; server A, B, C and edited A, C give
            // B removed and nothing added.
            if (storedRulesSize > changedRulesSize) {
                for (int i = 0; i < storedRulesSize; i++) {
                    boolean isRuleRemoved = true;
                    for (int j = 0; j < changedRulesSize; j++) {
                        if (storedRulesInfo[i].compareRules(changedRulesInfo[j]) == 0 && (storedRulesInfo[i].isRequired() == changedRulesInfo[j].isRequired())) {
                            isRuleRemoved = false;
                            break;
                        }
                    }
                    if (isRuleRemoved) {
                        removedRules.add(storedRulesInfo[i]);
                        rootNode.setRuleRemoved(true);
                    }
                }
                for (int i = 0; i < changedRulesSize; i++) {
                    boolean isRuleAdded = true;
                    for (int j = 0; j < storedRulesSize; j++) {
                        if (storedRulesInfo[j].compareRules(changedRulesInfo[i]) == 0 && (storedRulesInfo[j].isRequired() == changedRulesInfo[i].isRequired())) {
                            isRuleAdded = false;
                            break;
                        }
                    }
                    if (isRuleAdded) {
                        addedRules.add(changedRulesInfo[i]);
                        rootNode.setRuleAdded(true);
                    }
                }
            }
            else {
                // Equal sizes after sorting: only pairs at the same index are compared, each
                // differing pair counts as one modification, and nothing is added or removed.
                // Example: server A and edited A with isRequired flipped give one pair, old A and
                // new A.
                if (storedRulesSize == changedRulesSize) {
                    for (int i = 0; i < storedRulesSize; i++) {
                        for (int j = 0; j < changedRulesSize; j++) {
                            if (i == j) {
                                if (storedRulesInfo[i].compareRules(changedRulesInfo[j]) != 0
                                        || (storedRulesInfo[i].isRequired() != changedRulesInfo[j].isRequired())) {
                                    oldModifiedRules.add(storedRulesInfo[i]);
                                    newModifiedRules.add(changedRulesInfo[j]);
                                    rootNode.setRuleModified(true);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A null list gives an empty array, an empty list gives null, and otherwise the elements come
     * back in list order.
     */
    protected CopyRuleInfo[] getCopyRuleInfo(List list)
    {
        if (list == null) {
            return new CopyRuleInfo[0];
        }
        if (!list.isEmpty()) {
            return (CopyRuleInfo[])list.toArray(new CopyRuleInfo[list.size()]);
        }
        else {
            return null;
        }
    }

    /**
     * Handles a batch of session events itself, then passes the whole batch on to the superclass.
     */
    public void processComponentEvents(AIFComponentEvent events[])
    {
        DefaultTreeModel treeModel = (DefaultTreeModel) getModel();
        for (int i = 0; i < events.length; i++) {
            final InterfaceAIFComponent comp = events[i].getComponent();
            AIFTreeNode parentNode = null;
            if (events[i] instanceof AIFComponentCreateEvent) {
                if (comp instanceof TransferMode) {
                }
                if (parentNode != null && parentNode.isLoaded()) {
                    final AIFTreeNode parent = parentNode;
                    final AIFTreeNode node = createNode(comp);
                    final DefaultTreeModel model = treeModel;
                    // The new node is inserted at its sorted position on the event thread, then
                    // selected and scrolled into view.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            model.insertNodeInto(node, parent, parent.getNodeSortedIndex(node, true));
                            setSelectionPath(node.getTreePath());
                            scrollPathToVisible(node.getTreePath());
                        }
                    }
                    );
                }
                else {
                    if (parentNode != null && isPathSelected(parentNode.getTreePath())) {
                        expand(parentNode.getTreePath());
                    }
                }
            }
            else if (events[i] instanceof AIFComponentChangeEvent) {
                // Changes to TransferMode components are only logged.
                if (comp instanceof TransferMode) {
                    if (Debug.isOn("pie admin")) {
                        Debug.println("listTree::change event on context comp. ");
                    }
                }
                else {
                    String name = events[i].getComponent().toString();
                    // The component's current name is passed as both the new and the old name.
                    AIFTreeNode nodes[] = updateNodes(name, name, events[i].getComponent());
                    if (nodes != null) {
                        if (Debug.isOn("pie admin")) {
                            Debug.println("listTree::change event: found nodes " + nodes.length);
                        }
                        for (int j = 0; j < nodes.length; j++) {
                            refreshNode(nodes[j], false);
                        }
                    }
                }
            }
        }
        super.processComponentEvents(events);
    }

    /**
     * String values become labels with the given client data; any other value is taken as a
     * DeepCopyRuleTreeNode, labelled by its toString and stored as client data. Both kinds report
     * leaf at every level below the root, so only the root can expand.
     */
    public AIFTreeNode createNode(Object value, Object clientData)
    {
        if (value instanceof String) {
            return new IMANTreeNode(value, clientData)
            {
                public boolean isLeaf()
                {
                    return getLevel() > 0;
                }

            }
            ;
        }
        else {
            String name = "";
            try {
                if (value != null) {
                    // A value of any other type fails the cast; the message is printed and the
                    // label stays empty.
                    name = ((DeepCopyRuleTreeNode) value).toString();
                }
            }
            catch (Exception exception) {
                System.out.println(exception.getMessage());
            }
            return new IMANTreeNode(name, value)
            {
                public boolean isLeaf()
                {
                    return getLevel() > 0;
                }

            }
            ;
        }
    }

    /**
     * Factory used by addNode; as a protected method it lets a subclass supply another rule node
     * type.
     */
    protected AbstractRuleTreeNode getNewNode(Object object, ImageIcon icon, String name)
    {
        return new DeepCopyRuleTreeNode(object, icon, name);
    }

    /**
     * Only logs and returns null, so change events handled by processComponentEvents refresh no
     * node here.
     */
    protected AIFTreeNode[] updateNodes(String newName, String oldName, InterfaceAIFComponent component)
    {
        if (Debug.isOn("pie admin")) {
            Debug.println("listTree::updateNodes(): newName=" + newName + "  oldName=" + oldName + "  type=" + component.getClass().toString());
        }
        return null;
    }

    public TreeNode[] findNodes(TreeNode node, String name)
    {
        return findNodes(node, name, true);
    }

    /**
     * Builds one DeepCopyRuleTreeNode per operation, save-as first and then revise, and fills each
     * node's three mode lists with the server rules including inheritance info. A null parent
     * gives null.
     */
    protected Object[] getChildren(AIFTreeNode parentNode)
    {
        Object children[] = null;
        if (parentNode == null) {
            return null;
        }
        if (Debug.isOn("Business Modler")) {
            Debug.println("compound property listTree::getChildren():" + parentNode.toString());
        }
        try {
            String operations[] = {
            	CopyRuleInfo.SAVE_AS_OPERATION, 
            		CopyRuleInfo.REVISE_OPERATION};
            // One child node per operation, filled with the rules of the selected type
            children = new Object[operations.length];
            for (int i = 0; i < operations.length; i++) {

                final DeepCopyRuleTreeNode node = new DeepCopyRuleTreeNode(operations[i], null, operations[i]);
                node.setKeyName(operations[i]);
                children[i] = node;
                String parent_type = null;
                String operation = null;
                DeepCopyRuleTreeNode deepcopyruletreenode;
                deepcopyruletreenode = (DeepCopyRuleTreeNode) ((IMANTreeNode) parentNode).getClientData();
                // Rules are only loaded when the parent's client data is a rule node that itself
                // has a parent; otherwise the operation nodes come back with empty lists.
                if (deepcopyruletreenode != null && deepcopyruletreenode.getParent() != null) {
                    parent_type = deepcopyruletreenode.toString();
                    operation = operations[i];
                    String mode[] = {
                    		"copy_as_object", 
                    		"copy_as_reference", 
                    		"no_copy"
                    };	
                    // Row j of the result is taken as the rules of mode j, which the name checks
                    // below rely on.
                    CopyRuleInfo info[][] = deepcopyRuleService.getDeepCopyRulesWithInheritanceInfo(parent_type, operation, mode);
                    int size = mode.length;
                    for (int j = 0; j < size; j++) {
                        if (mode[j].compareTo("copy_as_object") == 0) {
                            node.setRules(node.getAsObjectRules(), info[j]);

                        }
                        if (mode[j].compareTo("copy_as_reference") == 0) {
                            node.setRules(node.getAsReferenceRules(), info[j]);

                        }
                        if (mode[j].compareTo("no_copy") == 0) {
                            node.setRules(node.getNotCopyRules(), info[j]);
                        }
                    }
                }
            }
        }

        catch (Exception exception) {
            // A failure stops the loop; the array is still returned with the slots filled so far
            // and the rest null.
            if (Debug.isOn("Business modeler")) {
                exception.printStackTrace();
            }
            MessageBox.post(exception);
        }

        if (children != null && Debug.isOn("Business Modeler")) {
            Debug.println("Compound Property ListTree::getChildren(): count=" + children.length);
        }
        return children;
    }

    /**
     * Appends a new rule node as the last child of parentNode and expands the parent so the new
     * node is visible; a null parent or object adds nothing.
     */
    public void addNode(AbstractRuleTreeNode parentNode, Object object, ImageIcon icon, String name)
    {
        DefaultTreeModel model = (DefaultTreeModel) getModel();
        if (parentNode == null || object == null) {
            return;
        }
        model.insertNodeInto(getNewNode(object, icon, name), parentNode, parentNode.getChildCount());
        if (!isExpanded(parentNode.getTreePath())) {
            expandPath(parentNode.getTreePath());
        }
    }

    /**
     * Holds the server rules of one fetch split by mode into lists, so getChangedRules can diff
     * each mode separately.
     */
    class StoreCopyRule
    {

        protected String typesCopy[];
        protected CopyRuleInfo info[][];
        protected List objectRules;
        protected List referenceRules;
        protected List noCopyRules;

        public StoreCopyRule(String modes[], CopyRuleInfo rules[][])
        {
            typesCopy = modes;
            info = rules;
            setCopyRules(typesCopy, info);

        }

        /**
         * Row j of rules is filed under the mode named modes[j], so rules must have at least as
         * many rows as there are modes; a row with no rules leaves that mode's list null.
         */
        public void setCopyRules(String modes[], CopyRuleInfo rules[][])
        {
            int count = modes.length;
            if (count == 0) {
                return;
            }
            for (int j = 0; j < count; j++) {
                for (int k = 0; k < rules[j].length; k++) {
                    if (modes[j].compareTo("copy_as_object") == 0) {
                        objectRules = setRules(rules[j]);
                    }
                    if (modes[j].compareTo("copy_as_reference") == 0) {
                        referenceRules = setRules(rules[j]);
                    }
                    if (modes[j].compareTo("no_copy") == 0) {
                        noCopyRules = setRules(rules[j]);
                    }
                }

            }

        }

        /**
         * Copies the array into a new list in the same order; a null or empty array gives null,
         * which getChangedRules treats as no server rules.
         */
        public List setRules(CopyRuleInfo rules[])
        {
            if (rules == null) {
                return null;
            }
            int count = rules.length;
            if (count == 0) {
                return null;
            }
            List list = new ArrayList();
            for (int j = 0; j < count; j++) {
                list.add(j, rules[j]);
            }

            return list;
        }

        public List getObjectRules()
        {
            return objectRules;
        }

        public List getReferenceRules()
        {
            return referenceRules;
        }

        public List getNoCopyRules()
        {
            return noCopyRules;
        }

    }

}
