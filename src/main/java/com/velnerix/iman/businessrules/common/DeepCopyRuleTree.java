/*
 * Edits deep copy rules in a Swing tree of types whose nodes each hold three lists of CopyRuleInfo
 * entries, keyed by the rule names copy_as_object, copy_as_reference and no_copy. Selecting a
 * non-root node hands it to a companion list tree. Saving walks the tree from the root and, for
 * each depth-two leaf, fetches the stored rules from the deep copy rule service and diffs them
 * against the node's lists. After the user confirms, it removes, modifies and adds rules through
 * that service. getRulesUIComponent must run before save or saveRule, since it creates the list
 * tree they read.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.CopyRuleInfo;
import com.velnerix.iman.kernel.IMANComponentItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANDeepCopyRuleService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class DeepCopyRuleTree extends AbstractRuleTree
{   
    /**
     * Created in getRulesUIComponent. Both save methods read it, and its selected node supplies
     * the reference name for each leaf that is saved.
     */
    protected          DeepCopyRuleListTree dcListTree = null;
    protected IMANComponentItemRevisionType revisionType = null;
    /**
     * Looked up once in the constructor; every fetch and store of deep copy rules goes through it.
     */
    protected       IMANDeepCopyRuleService deepcopyRuleService = null;
    /**
     * Created on first need by the discard path of saveRule, and only when the tree's own rule
     * panel is not a DeepCopyRulePanel.
     */
    protected DeepCopyRulePanel             tempRulePanel;

    /**
     * Set when saving a leaf throws and cleared at the start of each leaf's save; getChangedRules
     * checks it before comparing.
     */
    boolean failure = false;

    public DeepCopyRuleTree(Frame parent, IMANSession session)
    {
        super(parent, session, "deepCopyRule", true);

        // A failed lookup is shown in a message box instead of being thrown, which leaves
        // revisionType or the service null.
        try
        {
            this.revisionType =
                (IMANComponentItemRevisionType)this.session.getTypeComponent("ItemRevision");
            deepcopyRuleService = this.session.getIMANDeepCopyRuleService();
        }
        catch (Exception e)
        {
            MessageBox.post(com.velnerix.aif.AbstractAIFDialog.getParentFrame(this), e);
        }
    }
    
    public DeepCopyRuleTree(IMANSession session)
    {
        this(null, session);
    }

//-----------------------------------------------------------------
// Override method of newly created DeepCopyRuleTreeNode()
//-----------------------------------------------------------------
    protected AbstractRuleTreeNode getNewNode
        (Object userObject, ImageIcon icon, String tooltip)
    {
        // Every node this tree creates is a DeepCopyRuleTreeNode, which saveRule, loadChildren and
        // the selection listener rely on when they cast.
        return new DeepCopyRuleTreeNode(userObject, icon, tooltip);
    }

    /**
     * Fills a node's children lazily and only when it has none yet, so expanding it again adds
     * nothing. The root (level 0) gets one child per non-null name in the deepCopyRuleTypes
     * resource array, each using that name as its tooltip and having no icon. Deeper nodes take
     * their children from getChildTypeComponents.
     */
    protected void loadChildren(AbstractRuleTreeNode node)
    {
        if((node != null)&&(node.getChildCount() <= 0))
        {
            ImageIcon icon = null;
            String[] tooltip = null;
            Object[] objects = null;

            int level = node.getLevel();
            if(level < 0)
                return;

            Vector vector = new Vector();

            if(level == 0)
            {
                String[] types = r.getStringArray("deepCopyRuleTypes");
                if(types != null)
                {
                    for(int i=0; i<types.length; i++)
                        if(types[i] != null)
                            vector.add(types[i]);

                    if(vector != null)
                        objects = vector.toArray();

                    icon = null;

                    if(objects != null)
                    {
                        tooltip = new String[objects.length];
                        for(int i=0; i<objects.length; i++)
                            tooltip[i] = objects[i].toString();
                    }
                }
            }
            else if(level >= 1)
                objects = getChildTypeComponents(node);

            // The children are created on the calling thread, while the icon fix-up below is
            // deferred to the Swing event thread.
            final AbstractRuleTreeNode[] nodes = addChildrenTo(node, objects, icon, tooltip);
            final int           fLevel = level;

            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // Children of level-one or deeper nodes that arrived without an icon get the
                    // ItemRevision icon, and the model is notified so the tree redraws them. The
                    // root's children keep no icon.
                    if(nodes != null && fLevel > 0)
                    {
                        for(int i=0; i<nodes.length; i++)
                        {
                            DeepCopyRuleTreeNode dpNode =
                                (DeepCopyRuleTreeNode)nodes[i];

                            if(dpNode != null)
                            {
                                if(dpNode.getIcon() == null)
                                {
                                    dpNode.setIcon(r.getImageIcon("ItemRevision.ICON"));
                                    ((DefaultTreeModel)getModel()).nodeChanged(dpNode);
                                }
                            }
                        }
                    }
                }
            }
            );
        }

        return;
    }


//-----------------------------------------------------------------
// Saves the list of the rules through the list tree.
//-----------------------------------------------------------------
    public void save()
    {
        dcListTree.save();
    }


    /**
     * Queues the save as a session operation instead of running it directly. When confirm is false
     * the operation does nothing; when true it walks the whole tree from the root, whichever node
     * is passed.
     */
    public void save(final DeepCopyRuleTreeNode node,
                     final boolean confirm)
    {
        AbstractAIFOperation op =
        new AbstractAIFOperation(r.getString("saveRule.MSG")+" "+r.getString(ruleName))
        {
            public void executeOperation() throws Exception
            {
                if (confirm)
                {
                    DeepCopyRuleTreeNode dNode = node;
                    if (dNode == null)
                        dNode = (DeepCopyRuleTreeNode)getSelectedNode();
                    if(dNode != null)
                    {
                    }

                    saveRule((DeepCopyRuleTreeNode)treeModel.getRoot());
                }
            }
        };

        session.queueOperation(op);
        session.setReadyStatus();
    }


    /**
     * Walks the subtree depth-first: a depth-two leaf is compared and saved, and any other node
     * just recurses into its children. For a leaf, the stored rules are fetched for all three
     * names using the parent's name and the list tree's selected reference name. The differences
     * for each name go into slot y of four parallel arrays, and the user is asked before anything
     * is written.
     */
    private void saveRule(DeepCopyRuleTreeNode gNode)
    {
        DeepCopyRuleTreeNode node = gNode;

        if(node != null && node.isLeaf() == true && node.getLevel() == 2)
        {

            try
            {
                // Reset per leaf, so an error on one leaf does not change how the next leaf is
                // compared.
                failure = false;
                String classItemname = node.getParent().toString();
                String refName = dcListTree.getSelectedNode().toString();
                // The order of these names fixes the slot order of ruleInfo and of every per-name
                // array passed to the service.
                String types[] = { "copy_as_object",
                                   "copy_as_reference",
                                   "no_copy"
                                 };

                int numRules = types.length;

//** Initialize for creating an existing Deep copy rule
                ArrayList added = new ArrayList();
                ArrayList removed = new ArrayList();
                ArrayList modifiedOld = new ArrayList();
                ArrayList modifiedNew = new ArrayList();
                CopyRuleInfo[][] ruleInfo =
                    deepcopyRuleService.getDeepCopyRules(classItemname, refName, types);
                // Copies each name's stored rules into a list, leaving it null where none are
                // stored, for comparison with the node.
                StoreCopyRule storeCopyRule = new StoreCopyRule(types, ruleInfo);
                CopyRuleInfo[][] addedInfos = new CopyRuleInfo[numRules][];
                CopyRuleInfo[][] removedInfos = new CopyRuleInfo[numRules][];
                CopyRuleInfo[][] modifiedOldInfos = new CopyRuleInfo [numRules][];
                CopyRuleInfo[][] modifiedNewInfos = new CopyRuleInfo[numRules][];

                for(int y=0; y<numRules; y++)
                {
                    if(types[y].compareTo("copy_as_object") == 0)
                    {
                        getChangedRules(node, storeCopyRule.getObjectRules(), node.getRules(types[y]),
                                        added, removed, modifiedOld, modifiedNew);
                        // getCopyRuleInfo returns null for an empty list, so a name with no change
                        // of that kind leaves a null slot.
                        addedInfos[y] = getCopyRuleInfo(added);
                        removedInfos[y] = getCopyRuleInfo(removed);
                        modifiedOldInfos[y] = getCopyRuleInfo(modifiedOld);
                        modifiedNewInfos[y] = getCopyRuleInfo(modifiedNew);
                        if(added != null) added.clear();
                        if(removed != null) removed.clear();
                        if(modifiedOld != null) modifiedOld.clear();
                        if(modifiedNew != null) modifiedNew.clear();
                    }

                    if(types[y].compareTo("copy_as_reference") == 0)
                    {
                        ArrayList newreference = node.getRules(types[y]);
                        getChangedRules(node, storeCopyRule.getReferenceRules(), newreference,
                                        added, removed, modifiedOld, modifiedNew);
                        addedInfos[y] = getCopyRuleInfo(added);
                        removedInfos[y] = getCopyRuleInfo(removed);
                        modifiedOldInfos[y] = getCopyRuleInfo(modifiedOld);
                        modifiedNewInfos[y] = getCopyRuleInfo(modifiedNew);
                        if(added != null) added.clear();
                        if(removed != null) removed.clear();
                        if(modifiedOld != null) modifiedOld.clear();
                        if(modifiedNew != null) modifiedNew.clear();
                    }

                    if(types[y].compareTo("no_copy") == 0)
                    {
                        ArrayList notCopyreference = node.getRules(types[y]);
                        getChangedRules(node, storeCopyRule.getNoCopyRules(), notCopyreference,
                                        added, removed, modifiedOld, modifiedNew);
                        addedInfos[y] = getCopyRuleInfo(added);
                        removedInfos[y] = getCopyRuleInfo(removed);
                        modifiedOldInfos[y] = getCopyRuleInfo(modifiedOld);
                        modifiedNewInfos[y] = getCopyRuleInfo(modifiedNew);
                        if(added != null) added.clear();
                        if(removed != null) removed.clear();
                        if(modifiedOld != null) modifiedOld.clear();
                        if(modifiedNew != null) modifiedNew.clear();
                    }
                }
//* End initialize


                if(node == null)
                    return;

                // The flags were set by getChangedRules above; when none is set, nothing is asked
                // and nothing is written.
                if(node.isRulesChanged() == false)
                    return;
                else
                {
//* Ask whether to save changes in the current rules
                    int status = ConfirmationDialog.post(
                        AbstractAIFDialog.getParentJFrame(this),
                        r.getString("savingDeepCopyRule.TITLE"),
                        node.getNodeFullName() + " " +
                        r.getString("hadBeenChanged") + " " +
                        r.getString("saveChange.CONFIRM")
                    );

                    // Status YES is the only value treated as consent to save. Any other answer
                    // discards the node's edits and reloads the stored rules.
                    if (status == ConfirmationDialog.YES)
                    {
                        boolean yesOption=true;
//* Save a changes in the current rules
                       if(node.isRuleRemoved() == true && yesOption==true)
                             deepcopyRuleService.removeDeepCopyRules(classItemname, refName, types, removedInfos);

                       if(node.isRuleModified() == true && yesOption==true)
                            deepcopyRuleService.modifyDeepCopyRules(classItemname, refName, types, modifiedOldInfos ,modifiedNewInfos);

                       if(node.isRuleAdded() == true && yesOption==true) {
                           if(deepcopyRuleService.createDeepCopyRulesGivenUid(classItemname, refName, types, addedInfos) == null) {
                            }
                       }


                       // The flags are static in DeepCopyRuleTreeNode, so resetting them here
                       // clears them for every node before the walk reaches the next leaf.
                       node.setRuleAdded(false);
                       node.setRuleModified(false);
                       node.setRuleRemoved(false);
                       return;
                    }
                    else
                    {
                        // Reload the node with the stored rules.
                        node.getAsObjectRules().clear();
                        node.getAsReferenceRules().clear();
                        node.getNotCopyRules().clear();

                        // Each stored slot is appended to the node list that matches its name in
                        // types, so the node shows the stored rules again.
                        for(int x=0; x<ruleInfo.length; x++)
                        {
                            for(int y=0; y<ruleInfo[x].length; y++)
                            {
                                if(types[x].compareTo("copy_as_object") == 0)
                                     node.getAsObjectRules().addElement(ruleInfo[x][y]);

                                if(types[x].compareTo("copy_as_reference") == 0)
                                     node.getAsReferenceRules().addElement(ruleInfo[x][y]);

                                if(types[x].compareTo("no_copy") == 0)
                                     node.getNotCopyRules().addElement(ruleInfo[x][y]);
                            }
                        }

                        node.setRuleAdded(false);
                        node.setRuleModified(false);
                        node.setRuleRemoved(false);
                        // The shown rule panel refreshes its button state after the reload. A
                        // separate panel is created on first use only when none is shown.
                        if (rulePanel instanceof DeepCopyRulePanel)
                            ((DeepCopyRulePanel)rulePanel).validateButtons();
                        else
                        {
                            if (tempRulePanel == null)
                                tempRulePanel = new DeepCopyRulePanel(parent, null, this, session);
                            tempRulePanel.validateButtons();
                        }
                        return;
                    }
                }

            }
            catch(Exception e)
            {
                // The error is shown and the walk continues with later leaves; the flag stays set
                // until the next leaf clears it.
                failure = true;
                MessageBox.post(com.velnerix.aif.AbstractAIFDialog.getParentFrame(this), e);
            }
        }
        else
        {
            int totalChildren = node.getChildCount();

            for(int i=0; i<totalChildren; i++)
            {
                DeepCopyRuleTreeNode dpNode =
                    (DeepCopyRuleTreeNode)node.getChildAt(i);

                saveRule(dpNode);
            }
        }
    }


    /**
     * Compares the stored rules (fileRules) with the node's rules (nodeRules) for one rule name,
     * appending to the four output lists and setting the node's change flags. The two counts
     * choose the case. With no stored rules, all node rules count as added. With no node rules,
     * all stored rules count as removed. With more node rules, only the entries past the stored
     * count are added. With fewer node rules, each stored rule that matches no node rule is
     * removed. With equal counts, the two sorted lists are paired by index.
     */
    public
    void
    getChangedRules(DeepCopyRuleTreeNode node,
                    ArrayList fileRules,
                    ArrayList nodeRules,
                    ArrayList addedRules,
                    ArrayList removedRules,
                    ArrayList modifiedRulesFile,
                    ArrayList modifiedRulesNode)
    {
        if(node == null)
            return;

        // Both null means neither side has rules for this name, so there is nothing to record.
        if(fileRules == null && nodeRules == null)
            return;

        // Each save clears the flag before comparing, so only a direct call after a failed save
        // gets here. It only resets the flag and the three change flags, and lists no changes.
        if(failure)
        {
            failure = false;
            node.setRuleAdded(false);
            node.setRuleRemoved(false);
            node.setRuleModified(false);
            return;
        }

        int fileCount = 0;
        int nodeCount = 0;

        if(fileRules != null)
            fileCount = fileRules.size();

        if(nodeRules != null)
            nodeCount = nodeRules.size();

        // Only equal-sized lists are sorted, and the sort is in place, so the index pairing below
        // matches entries by their CopyRuleInfo ordering and not by edit order.
        if(fileCount == nodeCount && nodeRules != null && fileRules != null)
        {
           Collections.sort(nodeRules);
           Collections.sort(fileRules);

        }

        // A side whose count is zero is never indexed, so the null or empty array returned for it
        // is never read.
        CopyRuleInfo[] fileInfo = getCopyRuleInfo(fileRules);
        CopyRuleInfo[] nodeInfo = getCopyRuleInfo(nodeRules);

        if(fileCount == 0)
        {
            for(int i=0; i<nodeCount; i++)
                addedRules.add(nodeInfo[i]);

//* Set the rules have been added
            node.setRuleAdded(true);
        }
        else if(nodeCount == 0 && fileCount != 0)
        {
            for(int i=0; i<fileCount; i++)
                removedRules.add(fileInfo[i]);

            node.setRuleRemoved(true);
        }
        else if(nodeCount > fileCount)
        {
            // Example: two stored rules and three node rules add only nodeInfo[2]. The first two
            // node entries are not compared with the stored ones.
            int total = nodeCount - fileCount;
            for(int y=fileCount; y<fileCount+total; y++)
                addedRules.add(nodeInfo[y]);
//* Set the rules have been added
            node.setRuleAdded(true);

        }
        else if(fileCount > nodeCount)
        {
            // Example: stored A, B, C against node A, C puts only B in removedRules, because B
            // matches no node entry under compareTo. A stored rule is recorded only on the last
            // inner pass, once no match was found.
            for(int x=0; x<fileCount; x++)
                for(int i=0; i<nodeCount; i++)
                {
                    if(fileInfo[x].compareTo(nodeInfo[i]) == 0)
                        break;
                    else
                    {
                        if(i == (nodeCount-1))
                            removedRules.add(fileInfo[x]);
                    }
                }

            if(removedRules.size() > 0)
                node.setRuleRemoved(true);
        }
        else if(fileCount == nodeCount)
        {
            // Only the pass where x == y can record anything, so each index is compared once.
            // Example: sorted stored A, B against node A, C records B as old and C as new. A pair
            // that compares equal but differs in isRequired is recorded as well.
            for(int x=0; x<fileCount; x++)
                for(int y=0; y<nodeCount; y++)
                {
                    if((x == y) &&
                       (fileInfo[x].compareTo(nodeInfo[y]) != 0 ||
                       (fileInfo[x].isRequired() != nodeInfo[y].isRequired())))
                    {
                        modifiedRulesFile.add(fileInfo[x]);
                        modifiedRulesNode.add(nodeInfo[y]);
                        node.setRuleModified(true);
                        break;
                    }
                }
        }
    }

    /**
     * Turns a list into a typed array. A null list gives an empty array and an empty list gives
     * null, which callers store as a slot meaning no change of that kind.
     */
    protected
    CopyRuleInfo[]
    getCopyRuleInfo(ArrayList infoList)
    {
        if(infoList == null) return  new CopyRuleInfo[0];
        if(!infoList.isEmpty())
           return (CopyRuleInfo[]) infoList.toArray(new CopyRuleInfo[infoList.size()]);
        else
           return (null);
    }


    /**
     * Holds the stored rules fetched from the service, one list per rule name, for comparison with
     * a node's rules.
     */
    class StoreCopyRule
    {
      protected  String []typesCopy;
      protected  CopyRuleInfo [][] info;
    
      protected  ArrayList objectRules;
      protected  ArrayList referenceRules;
      protected  ArrayList noCopyRules;

      public StoreCopyRule(String []typesCopy , CopyRuleInfo[][] info)
      {
         this.typesCopy = typesCopy;
         this.info = info;
         setCopyRules(this.typesCopy , this.info);
      }
      
      /**
       * info[x] must line up with typesCopy[x]. A name whose array is empty leaves its list null,
       * because the inner loop never runs. Otherwise the list is rebuilt on each inner pass, with
       * the same result each time.
       */
      public void setCopyRules(String[] typesCopy , CopyRuleInfo[][] info)
      {
          int size = typesCopy.length;
          if (size == 0)
              return;
          for(int x=0; x<size; x++)
          {
             for(int y=0; y<info[x].length; y++)
             {
                if(typesCopy[x].compareTo("copy_as_object") == 0)
                   objectRules = setRules(info[x]);

                if(typesCopy[x].compareTo("copy_as_reference") == 0)
                   referenceRules = setRules(info[x]);

                if(typesCopy[x].compareTo("no_copy") == 0)
                   noCopyRules = setRules(info[x]);
             }
          }
      }
      
      /**
       * Copies the array in order into a new list. A null or empty array gives null, which
       * getChangedRules treats as no stored rules.
       */
      public ArrayList setRules(CopyRuleInfo[] info1)
      {
         if(info1 == null)
            return null;
         	int size = info1.length;
         	if (size == 0) 
                return null;
                
        	ArrayList rules = new ArrayList();
         	for(int i=0; i< size; i++)
            	rules.add(i,info1[i]);
     
         	return rules;
     	 }
  

      public ArrayList getObjectRules()
      {
        return objectRules;
      }
      
      public ArrayList getReferenceRules()
      {
        return referenceRules;
      }
     public ArrayList getNoCopyRules()
      {
        return noCopyRules;
      }
    }

    /**
     * Builds the editor layout. On the left, a vertical split puts this tree above the list tree's
     * component; on the right sits the button panel. Each call creates a new list tree and panel
     * and adds another selection listener.
     */
    public Component getRulesUIComponent()
    {
        SplitPane spLeft = new SplitPane(SplitPane.HORIZONTAL);
        SplitPane spRight = new SplitPane(SplitPane.VERTICAL);

        // Must exist before the listener below fires and before any save, since both read it.
        dcListTree = new DeepCopyRuleListTree(session, this);
        JScrollPane scroll = new JScrollPane(this);

        spLeft.setDividerLocation(0.25);
        spRight.setDividerLocation(0.7);
        spRight.setTopComponent(scroll);
        spRight.setBottomComponent(dcListTree.getRulesUIComponent());

        spLeft.setLeftComponent(spRight);
//*  Creates and adds the rule panel.
        DeepCopyRulePanel btnPanel = new DeepCopyRulePanel(parent, null, this, session);
        // The created panel becomes this tree's rule panel, which the restore path also refreshes.
        this.rulePanel = btnPanel;

        JPanel pnl = new JPanel(new VerticalLayout());
        pnl.add("unbound", btnPanel);
        spLeft.setRightComponent(pnl);
//* End creates.

//*  Add SelectionListener.
    addTreeSelectionListener(new TreeSelectionListener()
          {
            public void valueChanged(TreeSelectionEvent e)
            {
                // A path with a parent belongs to a node below the root. Selecting the root or
                // clearing the selection empties the list tree.
                TreePath selPath = getSelectionPath();

                if(selPath != null && selPath.getParentPath() != null)
                {
                  Object object = selPath.getLastPathComponent();
                  DeepCopyRuleTreeNode node = null;
                  if(object instanceof DeepCopyRuleTreeNode)
                  {
                      node = (DeepCopyRuleTreeNode)object;
                      // A node still named by a String is swapped once for the type component of
                      // that name. Later selections then find the type component already in place,
                      // and DeepCopyRuleTreeNode.getTypeComponent can reach it.
                      if(node.getUserObject() instanceof String)
                      {
                          String className = (String)(node.getUserObject());
                          IMANComponentType typeComp = getTypeComponent(className);
                          node.setUserObject(typeComp);
                          object = node;
                      }

                      dcListTree.setRoot(object);
//*  Display root node of list rule's tree and its children
                      dcListTree.setRootVisible(true);
                  }
                }
                else
                {
                  dcListTree.setRootVisible(false);
                  dcListTree.setRoot(null);
                }

                  spLeft.repaint();
            }
          });
//* End SelectionListener.

        return spLeft;
    }

    /**
     * Builds the editor only when made visible, under a wait cursor and a status message. Returns
     * null when hidden, or when building throws, in which case the error is shown in a message
     * box.
     */
    public Component madeVisible(boolean visible)
    {
        Component component = null;

        if(visible)
        {
            try
            {
                String status = r.getString("startDCRuleAppStatus.MSG",
                                            "Loading DeepCopy Rule application ...");
                session.setStatus(status);
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                component = getRulesUIComponent();
            }
            catch(Exception e)
            {
                MessageBox.post(e);
            }

            // The cursor and status are restored after the try, so they reset whether or not the
            // build failed.
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            session.setStatus(null);
        }

        return component;
    }

}
