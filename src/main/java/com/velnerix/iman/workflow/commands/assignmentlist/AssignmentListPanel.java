/*
 * Shows a workflow process template as a tree and lets the user attach signoff resources (group
 * members, resource pools, profile members) to its tasks, either from scratch or by replaying a
 * saved assignment list. Each constructor calls initializePanel, which builds the tree, the quorum
 * fields, the copy/paste and add/modify/remove buttons and the save checkboxes; open, load and
 * applyProcess then schedule tree filling on the Swing event thread, and the slower template and
 * resource steps go through session.queueOperation. Each tree node carries either a kernel
 * component or an AssignmentListHelper holding a title or component, node type, action, valid
 * actions and quorums. Selection changes drive validatePanels and validateButtons, which configure
 * the SignoffEditPanel and the buttons, and getSelectedResources walks the edited tree back into
 * ResourceMember records.
 */
package com.velnerix.iman.workflow.commands.assignmentlist;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.ExpansionRule;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAssignmentList;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANComponentProfile;
import com.velnerix.iman.kernel.IMANComponentResourcePool;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTaskState;
import com.velnerix.iman.kernel.ResourceMember;
import com.velnerix.iman.kernel.TypeInfo;
import com.velnerix.iman.workflow.commands.adhoc.SignoffEditPanel;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This class provides a Tree view showing users/group/roles that need to
 * perform operations on existing Assignment Lists. This enables it
 * to be used by applications/panels requiring similar functionality.
 */

public class AssignmentListPanel extends JPanel
{
    /**
     * Used for preferences, type lookup, the current user and queueing background operations. The
     * first constructor stores its argument as given, and open and load fill it from the template
     * or the list only while it is still null.
     */
    protected IMANSession                  session        = null;     // session component
    /**
     * The root is the process template. Template and profile nodes carry kernel components, while
     * the header and member nodes added by setTreeDisplay, applyResources and the edit buttons
     * carry AssignmentListHelper user objects.
     */
    protected IMANTree                     processTreeView= null;     // JTree view (contains actual templates)
    protected JScrollPane                  treeScrollPane = null;     // Scrollpane for the JTree View
    /**
     * Null until the template constructor, open or load supplies one; setTreeContents and
     * loadAssignmentList only set the tree root while it is non-null.
     */
    protected IMANComponentTaskTemplate    procTemplate   = null;     // process template
    /**
     * Saved list whose details applyResources replays into the tree. getListToSave returns it only
     * when it is modifiable and Save Edits is checked, and enableSaveEdits enables either save
     * checkbox only while it is set.
     */
    protected IMANComponentAssignmentList  assignmentList = null;     // assignment list document

    protected SplitPane                    splitPane      = null;     // SplitPane with JTree and detail panel
    /**
     * validatePanels loads the selected node's member and actions into it, and the add and modify
     * handlers read the new member and action type back from it.
     */
    protected SignoffEditPanel             currentPanel;              // EditPanel with a Selected Component detail

    private Frame                          parent         = null;     // parent window
    /**
     * The queued step at the end of validatePanels sets this title to the selected node's text.
     */
    private TitledBorder         memberPanelTitleBorder   = null;     // holds Title Border for selection panel
    private JPanel               memberPanel              = null;     // panel of buttons. Also title bar: selected node detail
    private JButton                        addButton        = null;     // button to add a group or users detail
    private JButton                        removeButton     = null;     // button to remove a group or users detail
    private JButton                        modifyButton     = null;     // button to Modify a group or users detail
    private JButton                        copyButton       = null;
    private JButton                        pasteButton      = null;
    protected Registry                     reg;                       //  registry singleton
    /**
     * Localized text standing for a quorum of -1, meaning all. Both quorum fields display it in
     * place of -1, and performSetQuorumAction turns it back into -1 before parsing.
     */
    protected String quorumAllString;
    /**
     * Enabled only while an ad hoc users header is selected; each key release writes its parsed
     * value into that header's acknowledge quorum.
     */
    JTextField                             ackQuorumField   = null;   // Text Field with the Acknowledge Quorum for the selected committee node
    /**
     * Enabled only while an ad hoc users header is selected; each key release writes its parsed
     * value into that header's review quorum.
     */
    JTextField                             reviewQuorumField= null;   // Text Field with the Review Quorum for the selected committee node

    /**
     * Resource node remembered by the copy button. Paste reads its helper's component and action
     * and builds a fresh node under the current selection, so the copied node itself stays where
     * it is and can be pasted again.
     */
    private IMANTreeNode                   nodeCopied       = null;

    /**
     * Result of okToModify on the loaded list. It chooses between saving into the same list (Save
     * Edits) and saving a new named list (Save As List), both in enableSaveEdits and in the two
     * getters at the end.
     */
    private boolean                        isModifiable     = false;
    /**
     * Placed in the layout only when forAssign is true; enabled by enableSaveEdits after the first
     * edit and reset by load.
     */
    protected  JCheckBox                   saveEdits        = null;
    protected JCheckBox                    saveAsList       = null;
    /**
     * Editable and enabled only while saveAsList is checked; getNameForNewList returns its text.
     */
    protected iTextField                   newListName      = null;
    /**
     * True when the panel assigns resources on a running process. It turns on the completed-task
     * confirmation before add, modify and paste, the save row, the two site preference checks, and
     * passes false instead of true as the last two arguments of every setNewComponent call.
     */
    private boolean forAssign = false;
    /**
     * Changed only when forAssign is set and the site value reads FALSE. When false,
     * isValidAddAction rejects additions under a node whose getIMANComponent returns null.
     */
    private boolean allowAdhocUsers = true;
    /**
     * Stays true outside assignment use. With forAssign it starts false and becomes true only when
     * the pool preference reads TRUE; while false, getSelectedResourceForTemplate records each
     * template that uses a resource pool so getSelectedResources can ask for confirmation.
     */
    private boolean allowResourcePools = true;
    /**
     * Task templates that applyProcessStatus found completed, directly or through their
     * select-signoff step. isTaskCompleted and the renderer consult it; the constructors start it
     * empty and only applyProcessStatus adds to it.
     */
    private Vector                         completedTemplates = null;
    /**
     * Templates using a resource pool while pools are not allowed; emptied at the start of each
     * getSelectedResources call and filled during its walk.
     */
    private Vector                         resourcePoolTasks = null;
//******************************************************************
//************   Constructor for New AssignmentList   **************
//******************************************************************

/**
 * @param parent The frame that will be the parent for this panel
 */
    public AssignmentListPanel(Frame parent, IMANSession session, boolean forAssign)
    {
        // Starts with no template and no list; a later open or load supplies the content, and the
        // session argument is stored exactly as passed.
        this.parent         = parent;
        this.procTemplate   = null;
        this.assignmentList = null;
        this.session        = session;
        this.forAssign = forAssign;
        // Created before initializePanel because isTaskCompleted calls size() on it without a null
        // check and the tree can be clicked as soon as it appears.
        completedTemplates = new Vector();
        initializePanel();
    }

//******************************************************************
//************   Constructor for selected process   ****************
//******************************************************************

/**
 * @param parent The frame that will be the parent for this panel
 */
    public AssignmentListPanel(Frame parent, IMANComponentTaskTemplate procTemplate)
    {
        // The session is taken from the template, which therefore must not be null; forAssign is
        // false, so the save row, completed-task prompts and preference checks are all off.
        this.parent         = parent;
        this.procTemplate   = procTemplate;
        this.assignmentList = null;
        this.session        = procTemplate.getIMANSession();
        this.forAssign = false;
        completedTemplates = new Vector();
        initializePanel();
    }

//******************************************************************
//************   Constructor for EXISTING AssignmentList   **************
//******************************************************************

/**
 * @param parent The frame that will be the parent for this panel
 */
    public AssignmentListPanel(Frame parent, IMANComponentAssignmentList assignmentList)
    {
        // Only the list is stored; the template is left unset, so the tree shows its resources
        // only after load reads the template from the list and rebuilds.
        this.parent         = parent;
        this.assignmentList = assignmentList;
        this.session        = assignmentList.getIMANSession();
        this.forAssign = false;
        completedTemplates = new Vector();
        initializePanel();
    }

//******************************************************************
//************    Open Panel out with a document    ****************
//******************************************************************
    public void open(IMANComponentTaskTemplate procTemplate)
    {
        // Replaces the template, then on the event thread rebuilds the tree: setTreeContents sets
        // the root and queues setTreeDisplay, the first row is expanded, and selecting the root
        // fires the selection listeners that queue validatePanels.
        this.procTemplate   = procTemplate;
        if (session == null)
        {
            session = procTemplate.getIMANSession();
        }
        SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // This operation may take a while...
                    setTreeContents();
                    TreePath[] tp = new TreePath[1];
                    tp[0] =  processTreeView.getPathForRow(0);
                    processTreeView.expandBelow(tp);
                    processTreeView.setSelectedNode(processTreeView.getRootNode());
                }
            });
    }
//******************************************************************
//********** Load Assignment List Component in Edit Mode ***********
//******************************************************************
    public void load(IMANComponentAssignmentList assignmentList)
    {
        // Resets the quorum fields to -1, which their overriding setText shows as the all text,
        // and disables both save checkboxes until an edit calls enableSaveEdits again.
        reviewQuorumField.setText("-1");
        ackQuorumField.setText("-1");
        reviewQuorumField.setEnabled(false);
        ackQuorumField.setEnabled(false);
        saveEdits.setSelected(false);
        saveEdits.setEnabled(false);
        saveAsList.setSelected(false);
        saveAsList.setEnabled(false);

        this.assignmentList = assignmentList;
        try
        {
            // A template already set by open or by the template constructor is kept; only when
            // none is set does the list's own template become the root.
            if (procTemplate == null)
                procTemplate = assignmentList.getProcessTemplate();
            if (session == null)
                session = assignmentList.getIMANSession();

            // Any failure in this block is printed and ignored, so isModifiable keeps its previous
            // value and procTemplate may stay null, in which case loadAssignmentList only clears
            // the tree.
            isModifiable = assignmentList.okToModify();
        }
        catch (Exception x)
        {
            x.printStackTrace();
        }
        // Deferred to the event thread so the rebuild runs after the field resets above;
        // loadAssignmentList in turn queues its slower steps as session operations.
        SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // This operation may take a while...
                    loadAssignmentList();
                }
            });
   }
//******************************************************************
//********** Display the selected Process Statuses  ****************
//******************************************************************
    public void applyProcess(IMANComponentProcess selectedProcess)
    {
        // The completed templates are collected later on the event thread, so a call to
        // isTaskCompleted made right after applyProcess returns may not see them yet.
        SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // This operation may take a while...
                    applyProcessStatus(selectedProcess);
                }
            });
   }
//******************************************************************
//*****************   Initialize Panel Layouts   *******************
//******************************************************************
    protected void initializePanel()
    {
        // Every label, icon and message in the panel and in the inner classes comes from this
        // registry, so it has to be set before any other step below.
        reg = Registry.getRegistry(this);
        setLayout(new VerticalLayout(7,4,4,4,4));

        // Vertical split holding the tree side on the left component and the member editor on the
        // right component, with the divider set to half below.
        splitPane = new SplitPane(JSplitPane.VERTICAL_SPLIT);
        treeScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                         JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // Tree view containing the Assignment List
        createTreeView();
        // createTreeView must come first, because setTreeViewContents only puts the tree into the
        // scroll pane when processTreeView is non-null.
        setTreeViewContents();
        // The renderer draws each row with an icon, an action label for resource nodes and colors
        // for resource and completed nodes. Single selection is required because every button
        // handler reads just getSelectedNode.
        ResourceTreeCellRender renderer = new ResourceTreeCellRender();
        processTreeView.setCellRenderer(renderer);
        processTreeView.setVisibleRowCount(15);
        processTreeView.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Each selection change queues validatePanels as a session operation instead of running it
        // inside the listener; createTreeView registers a second listener that queues the same
        // method.
        processTreeView.addTreeSelectionListener(new TreeSelectionListener()
            {
                public void valueChanged(TreeSelectionEvent e)
                {
                    session.queueOperation(new AbstractAIFOperation(reg.getString("settingResourceData.MSG"))
                        {
                            public void executeOperation() throws Exception
                            {
                                validatePanels();
                            }
                        });
                }
            });

        // Left panel containing Tree view and Set Quorum button
        JPanel treeHolderPanel = new JPanel( new VerticalLayout());
        // Copy and paste buttons show only an icon with a tooltip; zero margins keep them as small
        // as the icon.
        copyButton = new JButton(reg.getImageIcon("copy.ICON"));
        copyButton.setMargin(new  Insets(0, 0, 0, 0));
        copyButton.setToolTipText( reg.getString("copy"));
        pasteButton = new JButton(reg.getImageIcon("paste.ICON"));
        pasteButton.setMargin(new  Insets(0, 0, 0, 0));
        pasteButton.setToolTipText( reg.getString("paste"));
        copyButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Copy only stores a reference. A selection that is not a resource node
                    // returns without touching nodeCopied, so an earlier copy stays available.
                    if (processTreeView == null)
                    {
                        return;
                    }
                    AIFTreeNode currentNode = processTreeView.getSelectedNode();
                    if (currentNode == null)
                        return;
                    // Only resource nodes can be copied
                    Object aCompo = currentNode.getUserObject();
                    // Only helpers of type RESOURCE_NODE qualify; template, profile and the
                    // profiles or users header nodes are ignored.
                    if (aCompo != null &&
                        (aCompo instanceof AssignmentListPanel.AssignmentListHelper) &&
                        ((AssignmentListHelper)aCompo).getNodeType() == AssignmentListHelper.RESOURCE_NODE)
                    {
                        nodeCopied = (IMANTreeNode)currentNode;
                    }
                    else
                    {
                        return;
                    }
                }
            });
        pasteButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Paste re-adds the copied node's component and action under the current
                    // selection, after the same completed-task confirmation and validity checks as
                    // the add button.
                    AIFTreeNode currentNode = processTreeView.getSelectedNode();
                    if (nodeCopied != null)
                    {
                        // When forAssign is off or the target's task is not completed, no dialog
                        // is shown and ret keeps this initial value; the paste goes ahead only if
                        // ret equals ConfirmationDialog.YES.
                        int ret = 2;
                        if (forAssign && isTaskCompleted( (IMANTreeNode)currentNode))
                        {
                            ret = ConfirmationDialog.post( (JFrame)parent, reg.getString("taskCompleted.TITLE"),
                                                            reg.getString("taskHasCompleted.MSG"));
                        }
                        if (ret == ConfirmationDialog.YES)
                        {
                            Object userObj = nodeCopied.getUserObject();
                            AssignmentListHelper aCompo = (AssignmentListHelper) userObj;
                            // isValidAddAction rejects a component already present among the
                            // target's direct children and enforces the per-node limits, posting
                            // its own message on failure.
                            if (isValidAddAction((IMANTreeNode)currentNode, aCompo.getNodeComponent()))
                            {
                                // The new node's valid actions come from the target node through
                                // getValidActions, not from the copied node; the target is then
                                // expanded and reselected and the save checkboxes are enabled.
                                addMemberNode(currentNode, aCompo.getNodeComponent(), aCompo.getNodeAction());
                                expandNode(currentNode);
                                enableSaveEdits();
                            }
                        }
                    }
                    else
                    {
                        MessageBox.post(reg.getString("nothingWasCopied.MSG"),
                                            reg.getString("Information"), MessageBox.INFORMATION);
                    }
                }
            });
        JPanel copyPasteButton = new JPanel( new ButtonLayout());
        copyButton.setEnabled( true);
        pasteButton.setEnabled( true);
        copyPasteButton.add(copyButton);
        copyPasteButton.add(pasteButton);
        // The quorum row sits at the very bottom of the tree side with the copy/paste row above
        // it, and the scroll pane takes the remaining height.
        treeHolderPanel.add("bottom.bind.center", setQuorum());
        treeHolderPanel.add("bottom.center", copyPasteButton);
        treeHolderPanel.add("unbound", treeScrollPane);


        // Right panel holds the Add/Remove Buttons and the Data Fields Panel
        // Right Panel main Layout
        memberPanel = new JPanel( new VerticalLayout(2,2,10,2,2));
        // Created with an empty title; validatePanels fills it with the selected node's text.
        memberPanelTitleBorder = new TitledBorder(BorderFactory.createEtchedBorder(), "");

        // Data Fields Panels as well as Add/Remove Buttons
        currentPanel = new SignoffEditPanel(session);
        currentPanel.setVisible(false);

        JPanel buttonPanel = new JPanel(new ButtonLayout());
        // The add, modify and remove buttons start hidden; validateButtons decides after each
        // selection which of them to show.
        addButton = new JButton(reg.getImageIcon("add.ICON"));
        addButton.setVisible(false);
        addButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    AIFTreeNode currentNode = processTreeView.getSelectedNode();
                    // getNewMember returns null when the editor holds no member, and then the
                    // click does nothing at all.
                    IMANComponent newComponent = currentPanel.getNewMember();
                    if (newComponent != null)
                    {
                        int ret = 2;
                        if (forAssign && isTaskCompleted( (IMANTreeNode)currentNode))
                        {
                            ret = ConfirmationDialog.post( (JFrame)parent, reg.getString("taskCompleted.TITLE"),
                                                            reg.getString("taskHasCompleted.MSG"));
                        }
                        if (ret == ConfirmationDialog.YES)
                        {
                            if (isValidAddAction((IMANTreeNode)currentNode, newComponent))
                            {
                                // The action type comes from the editor, while the new node's list
                                // of valid actions comes from the selected parent via
                                // addMemberNode.
                                int actionType = currentPanel.getActionType();
                                addMemberNode(currentNode, newComponent, actionType);
                                expandNode(currentNode);
                                enableSaveEdits();
                            }
                        }
                    }
                }
            });
        modifyButton = new JButton(reg.getImageIcon("modify.ICON"));
        modifyButton.setVisible(false);
        modifyButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    AIFTreeNode currentNode = processTreeView.getSelectedNode();
                    // Modify replaces the selected node by a new node under the same parent, built
                    // from the editor's member and action type; the parent is needed both for the
                    // check and for the reinsertion.
                    AIFTreeNode parentNode = (AIFTreeNode) currentNode.getParent();

                    IMANComponent newComponent = currentPanel.getNewMember();
                    if (newComponent != null)
                    {
                        int ret = 2;
                        if (forAssign && isTaskCompleted( (IMANTreeNode)currentNode))
                        {
                            ret = ConfirmationDialog.post( (JFrame)parent, reg.getString("taskCompleted.TITLE"),
                                                            reg.getString("taskHasCompleted.MSG"));
                        }
                        if (ret == ConfirmationDialog.YES)
                        {
                            // The replaced node is left out while its parent is checked.
                            int index = parentNode.getIndex(currentNode);
                            parentNode.remove(index);
                            boolean valid = isValidAddAction((IMANTreeNode)parentNode, newComponent);
                            parentNode.insert(currentNode, index);
                            if (valid)
                            {
                                int actionType = currentPanel.getActionType();
                                Vector actions = new Vector();
                                actions.add(new Integer(actionType));
                                // Unlike addMemberNode, the replacement's valid actions are only
                                // the one chosen action, so a later validatePanels offers just
                                // that action for this node.
                                AssignmentListHelper helper = new AssignmentListHelper(newComponent, actionType, actions);
                                IMANTreeNode newNode = new IMANTreeNode(helper);
                                newNode.setNodeIcon(helper.getNodeIcon());
                                // The new node goes in at index 0, so a modified member moves to
                                // the top of its parent's children.
                                processTreeView.removeNode(currentNode);
                                processTreeView.insertNode(newNode, parentNode, 0, false);
                                enableSaveEdits();
                            }
                        }
                    }
                }
            });

        removeButton = new JButton(reg.getImageIcon("remove.ICON"));
        removeButton.setVisible(false);
        removeButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Removes whatever node is selected; validateButtons shows this button only
                    // while a resource node is selected.
                    AIFTreeNode currentNode = processTreeView.getSelectedNode();
                    processTreeView.removeNode(currentNode);
                    enableSaveEdits();
                }
            });

        buttonPanel.add(addButton);
        buttonPanel.add(removeButton);
        buttonPanel.add(modifyButton);
        memberPanel.add("bottom.nobind", buttonPanel);
        memberPanel.add("bottom.bind", new Separator() );
        memberPanel.add("unbound.bind", currentPanel);

        // Combines the Left with the Right Panel
        splitPane.setLeftComponent(treeHolderPanel);
        splitPane.setRightComponent(memberPanel);
        splitPane.setDividerSize(2);
        splitPane.setDividerLocation(0.5);

        JPanel savePanel = new JPanel( new HorizontalLayout());
        saveEdits = new JCheckBox( reg.getString("saveEdits"));
        saveAsList = new JCheckBox( reg.getString("saveAsList"));
        // Checking Save As List makes the name field editable and enabled, and unchecking it turns
        // both off again.
        saveAsList.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    newListName.setEditable( saveAsList.isSelected());
                    newListName.setEnabled( saveAsList.isSelected());
                }
            });
        newListName = new iTextField(25, 32, true);
        saveEdits.setEnabled(false);
        saveAsList.setEnabled(false);
        newListName.setEnabled(false);
        // The save row is placed in the layout only for assignment use; otherwise its boxes exist
        // but cannot be seen or checked by the user, so getListToSave and getNameForNewList return
        // null.
        if (forAssign)
        {
            savePanel.add("left.bind", saveEdits);
            savePanel.add("right.bind", newListName);
            savePanel.add("right.nobind", saveAsList);
        }
        try
        {
            IMANPreferenceService prefService = session.getPreferenceService();
            if (forAssign)
            {
                String value = null;
                // Ad hoc users stay allowed unless the site value is FALSE in any letter case; a
                // missing value, returned as null, leaves them allowed.
                value = prefService.getString(IMANPreferenceService.IMAN_preference_site,
                                                         "EPM_allow_adhoc_user_selection_for_assign");
                if ((value != null) && (value.compareToIgnoreCase("FALSE") == 0))
                {
                    allowAdhocUsers = false;
                }
                value = null;
                // Pools default to not allowed for assignment, so only a site value of TRUE in any
                // letter case allows them; a missing value leaves them disallowed.
                allowResourcePools = false;
                value = prefService.getString(IMANPreferenceService.IMAN_preference_site,
                                                         "EPM_allow_resource_pool_for_assign");
                if ((value != null) && (value.compareToIgnoreCase("TRUE") == 0))
                {
                    allowResourcePools = true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        add("bottom.bind", savePanel);
        add("unbound.bind", splitPane);

        setPreferredSize( new Dimension(500, 300));

    }
//************************************************************************************************
//                      Add new child node
//************************************************************************************************
    private void addMemberNode(TreeNode parent, IMANComponent newUserToSignoff, int actionType)
    {
        // Inserts a resource node at index 0 of parent, whose helper holds the chosen action and
        // the parent's valid actions; parent must be an IMANTreeNode or the cast fails.
        IMANTreeNode root = (IMANTreeNode) parent;
        Vector validActions = getValidActions(root);

        AssignmentListHelper helper = new AssignmentListHelper(newUserToSignoff, actionType, validActions);
        IMANTreeNode newNode = new IMANTreeNode(helper);
        processTreeView.insertNode(newNode, root, 0, false);
    }
    /**
     * applyResources uses this form for members placed under the users header and then records the
     * quorums on that header's helper itself.
     */
    private void addMemberNode(TreeNode parent, IMANComponent newUserToSignoff, int actionType,
                                int revQuorum, int ackQuorum)
    {
        IMANTreeNode root = (IMANTreeNode) parent;
        Vector validActions = getValidActions(root);

        AssignmentListHelper helper = new AssignmentListHelper(newUserToSignoff, actionType, validActions);
        IMANTreeNode newNode = new IMANTreeNode(helper);
        processTreeView.insertNode(newNode, root, 0, false);
    }
    /**
     * Checks in order: the member must not already be a direct child, a task template node may
     * hold only one resource node, a profile node may hold no more members than its number to
     * signoff, and with ad hoc users disallowed a node without a kernel component accepts nothing.
     * Each failure posts a message; a resource child under a template returns false at once.
     */
    public boolean isValidAddAction(IMANTreeNode currentNode, IMANComponent newSignoffMember)
    {
        boolean result = (!isMemberExist( currentNode, newSignoffMember));
        try
        {
            if (result == true)
            {
                IMANComponent currentComponent = currentNode.getIMANComponent();
                if (currentComponent instanceof IMANComponentTaskTemplate)
                {
                    // Only resource children count here; the profiles and users header nodes that
                    // setTreeDisplay adds under review, acknowledge and route templates do not
                    // block an addition.
                    for (int i = 0, n = currentNode.getChildCount(); i < n; i++)
                    {
                        IMANTreeNode child = (IMANTreeNode)currentNode.getChildAt(i);
                        Object aCompo = child.getUserObject();
                        if (aCompo != null && (aCompo instanceof AssignmentListHelper) &&
                            ((AssignmentListHelper) aCompo).getNodeType() == AssignmentListHelper.RESOURCE_NODE)
                        {
                            MessageBox.post(parent, reg.getString("canNotAddMore"),
                                                 reg.getString("error.TITLE"), MessageBox.ERROR);
                            return false;
                        }
                    }
                }
                else
                {
                    if (currentComponent instanceof IMANComponentProfile)
                    {
                        IMANComponentProfile aProfile = (IMANComponentProfile)currentComponent;
                        // Example: a profile requiring 2 signoffs that already has 2 member nodes
                        // gives 2 <= 2, so a third member is refused.
                        if (aProfile != null && aProfile.getNumberToSignoff() <= currentNode.getChildCount())
                        {
                            MessageBox.post(parent, reg.getString("canNotAddMoreProfiles"),
                                                 reg.getString("error.TITLE"), MessageBox.ERROR);
                            result = false;
                        }
                    }
                    else if (!allowAdhocUsers && currentComponent == null)
                    {
                        MessageBox.post(parent, reg.getString("adhocUserNotAllowed"),
                                        reg.getString("Information"), MessageBox.INFORMATION);
                        result = false;
                    }
               }
            }
        }
        catch (Exception e)
        {
        }
        return result;
    }
    /**
     * Walks up from the node to its task template and reports whether that template is in
     * completedTemplates; a profile node jumps two levels and any other node one level per call.
     * With nothing collected it returns false at once, and if a lookup in the walk throws, result
     * keeps its initial true.
     */
    public boolean isTaskCompleted(IMANTreeNode currentNode)
    {
        boolean result = true;
        if (completedTemplates.size() <= 0)
        {
            return false;
        }
        try
        {
            IMANComponent currentComponent = currentNode.getIMANComponent();
            if (currentComponent instanceof IMANComponentTaskTemplate)
            {
                result = completedTemplates.contains((IMANComponentTaskTemplate)currentComponent);
            }
            else if (currentComponent instanceof IMANComponentProfile)
            {
                // A profile node sits under the profiles header, which sits under its template,
                // hence the two getParent calls.
                result = isTaskCompleted((IMANTreeNode)currentNode.getParent().getParent());
            }
            else
            {
                result = isTaskCompleted((IMANTreeNode)currentNode.getParent());
            }
        }
        catch (Exception e)
        {
        }
        return result;
    }
//************************************************************************************
//                  Clear tree and panels
//************************************************************************************
    public void clear()
    {
        // Hides the root and removes its children but keeps the root node and procTemplate, so a
        // later open or load can refill the tree.
        processTreeView.setRootVisible(false);
        processTreeView.removeAllChildren( processTreeView.getRootNode());
        currentPanel.setVisible(false);
    }

    /**
     * Compares the new component by reference with each direct child's helper component, so two
     * distinct objects for the same kernel item count as different. A child whose user object is
     * not a helper throws ClassCastException, which the catch swallows, ending the scan with what
     * was found so far. It posts the duplicate message itself.
     */
    private boolean isMemberExist(IMANTreeNode aNode, IMANComponent newUserToSignoff)
    {
        boolean isExist = false;
        AssignmentListHelper aCompo;
        int n = aNode.getChildCount();
        try
        {
            for(int i = 0; i < n; i++)
            {
                Object aChild = (IMANTreeNode)aNode.getChildAt( i);
                aCompo = (AssignmentListHelper)((IMANTreeNode)aChild).getUserObject();
                if (aCompo.getNodeComponent() == newUserToSignoff)
                {
                    isExist = true;
                    break;
                }
            }
        }
        catch (Exception e)
        {
        }
        if (isExist)
        {
            MessageBox.post(parent, reg.getString("memberExisting"),
                                    reg.getString("error.TITLE"), MessageBox.ERROR);
        }
        return isExist;

    }

    /**
     * Collects one ResourceMember per task template that has members by walking each child of the
     * root. If a collected template uses a resource pool while pools are not allowed, the user
     * sees the template list and must confirm; declining throws IMANException carrying the same
     * list. An empty tree yields an empty array, not null.
     */
    public ResourceMember[] getSelectedResources() throws IMANException
    {
        ResourceMember[] resources = null;
        Vector allRM = new Vector();
        // Reset before the walk because getSelectedResourceForTemplate appends to it without a
        // null check.
        if (resourcePoolTasks == null)
        {
            resourcePoolTasks = new Vector();
        }
        else
        {
            resourcePoolTasks.removeAllElements();
        }
        IMANTreeNode rootNode = (IMANTreeNode)processTreeView.getRootNode();
        for ( int i = 0, n = rootNode.getChildCount(); i < n; i++)
        {
            Vector rMembers = getSelectedResourceForTemplate((IMANTreeNode)rootNode.getChildAt(i));
            if (rMembers != null && rMembers.size() > 0)
            {
                for (int j = 0; j < rMembers.size(); j++)
                {
                    allRM.add(rMembers.get(j));
                }
            }
        }
        if (resourcePoolTasks != null && resourcePoolTasks.size() > 0)
        {
            String errMsg = new String();
            String resourcePoolErrMsg = new String();
            // Builds one line per offending template from its toString, e.g. two templates A and B
            // give "A\nB\n"; the exception message puts a heading before this text and the dialog
            // appends a confirmation question after it.
            for (int i=0; i<resourcePoolTasks.size(); i++)
            {
                String messages = resourcePoolErrMsg;
                messages += resourcePoolTasks.get(i).toString();
                resourcePoolErrMsg = messages + "\n";
            }
            errMsg = reg.getString("resourcepoolAssignments.MSG")+"\n";
            errMsg += resourcePoolErrMsg;
            String winMsg = resourcePoolErrMsg+"\n";
            winMsg += reg.getString("resourcepoolAssignmentConfirmation.MSG");
            // A template with several pool members appears once per such member in the list above.
            int ret = ConfirmationDialog.post((JFrame) parent,
                                                reg.getString("resourcepoolAssignments.TITLE"),
                                                winMsg);
            if (ret != ConfirmationDialog.YES)
            {
                throw new IMANException(errMsg);
            }
        }
        // Records keep the order of the walk: for each template the records of its sub-templates
        // come before its own.
        resources = new ResourceMember[allRM.size()];
        allRM.toArray(resources);
        return resources;
    }

    /**
     * Gathers parallel lists of resource, action and profile from a template node's helper
     * children: resource nodes give action 0 and no profile, users-header children give their own
     * action and the header's quorums, and profile-header grandchildren give their action plus the
     * owning profile. Other children are sub-templates and are recursed into; this template's own
     * record is appended after theirs and only when it has a member.
     */
    private Vector getSelectedResourceForTemplate(IMANTreeNode currentTemplate)
    {
        Vector info = new Vector();
        // -1 unless a users header supplies other quorums; they are read from the header even if
        // it has no members.
        int rQuorum = -1;
        int aQuorum = -1;
        Vector aClasses = new Vector();
        Vector aMembers = new Vector();
        Vector aProfiles = new Vector();
        IMANComponentTaskTemplate perform = (IMANComponentTaskTemplate) currentTemplate.getIMANComponent();
        for (int i = 0, n = currentTemplate.getChildCount(); i < n; i++)
        {
            IMANTreeNode currentNode = (IMANTreeNode)currentTemplate.getChildAt(i);
            Object userObj = currentNode.getUserObject();
            if (userObj instanceof AssignmentListPanel.AssignmentListHelper)
            {
                int nodeType = ((AssignmentListHelper)userObj).getNodeType();
                Object aCompo = null;
                switch (nodeType)
                {
                    case AssignmentListHelper.RESOURCE_NODE:
                    {
                        aCompo = ((AssignmentListHelper)userObj).getNodeComponent();

                        // Set Tasks using ResourcePool
                        if (!allowResourcePools && (aCompo instanceof IMANComponentResourcePool))
                        {
                            resourcePoolTasks.addElement(perform);
                        }
                        aClasses.add(aCompo);
                        // 0 is AssignmentListHelper.PERFORM, so direct resource nodes are always
                        // recorded as performers whatever action their helper holds.
                        aMembers.add(new Integer(0));
                        aProfiles.add(null);
                        break;
                    }
                    case AssignmentListHelper.ADHOC_USER_NODE:
                    {
                        for (int ii = 0, m = currentNode.getChildCount(); ii < m; ii++)
                        {
                            IMANTreeNode child = (IMANTreeNode)currentNode.getChildAt(ii);
                            Object aChild = child.getUserObject();
                            if (aChild != null && (aChild instanceof AssignmentListPanel.AssignmentListHelper))
                            {
                                aCompo = ((AssignmentListHelper)aChild).getNodeComponent();
                                int action = ((AssignmentListHelper)aChild).getNodeAction();
                                // Set Tasks using ResourcePool
                                if (!allowResourcePools && (aCompo instanceof IMANComponentResourcePool))
                                {
                                    resourcePoolTasks.addElement(perform);
                                }
                                aClasses.add(aCompo);
                                aMembers.add(new Integer(action));
                                aProfiles.add(null);
                            }
                        }
                        // Quorums live on the users header helper, where setTreeDisplay,
                        // applyResources and the quorum fields put them.
                        rQuorum = ((AssignmentListHelper)userObj).getRevQuorum();
                        aQuorum = ((AssignmentListHelper)userObj).getAckQuorum();
                        break;
                    }
                    case AssignmentListHelper.PROFILE_PARENT_NODE:
                    {
                        for (int ii = 0, m = currentNode.getChildCount(); ii < m; ii++)
                        {
                            IMANTreeNode child = (IMANTreeNode)currentNode.getChildAt(ii);
                            IMANComponentProfile profile = (IMANComponentProfile)child.getIMANComponent();
                            for (int j = 0, k = child.getChildCount(); j < k; j++)
                            {
                                IMANTreeNode profileChild = (IMANTreeNode)child.getChildAt(j);
                                Object profileChildObj = profileChild.getUserObject();
                                if (profileChildObj != null &&
                                    (profileChildObj instanceof AssignmentListPanel.AssignmentListHelper))
                                {
                                    aCompo = ((AssignmentListHelper)profileChildObj).getNodeComponent();
                                    int action = ((AssignmentListHelper)profileChildObj).getNodeAction();
                                    // Set Tasks using ResourcePool
                                    if (!allowResourcePools && (aCompo instanceof IMANComponentResourcePool))
                                    {
                                        resourcePoolTasks.addElement(perform);
                                    }
                                    aClasses.add(aCompo);
                                    aMembers.add(new Integer(action));
                                    aProfiles.add(profile);
                                }
                            }
                        }
                        break;
                    }
                    default:
                    break;
                }
            }
            else
            {
                Vector rMembers = getSelectedResourceForTemplate(currentNode);
                if (rMembers != null && rMembers.size() > 0)
                {
                    for (int j = 0; j < rMembers.size(); j++)
                    {
                        info.add(rMembers.get(j));
                    }
                }

            }
        }
        // The three lists grow together, so all sizes are equal; index j of each array below
        // describes the same member.
        if ((aClasses.size() > 0) && (aProfiles.size() > 0) &&
            (aMembers.size() > 0))
        {
            int size = aClasses.size();
            IMANComponent[] resources = new IMANComponent[size];
            IMANComponentProfile[] profiles = new IMANComponentProfile[size];
            Integer[] actions = new Integer[size];
            aClasses.toArray(resources);
            aProfiles.toArray(profiles);
            aMembers.toArray(actions);
            // The profile slot is null for members not under a profile, which applyResources uses
            // to send them back to the users header instead of a profile node.
            info.add(new ResourceMember(perform, resources, profiles, actions,
                                        rQuorum, aQuorum));
        }
        return info;
    }

    protected void setTreeFilterProperties()
    {
        // Limits what the tree caches and expands. Every EPMTaskTemplate subtype expands through
        // subtask_template, but the rule drops sync, or and plain task templates and every child
        // of a route, review or acknowledge template, since setTreeDisplay builds its own profile
        // and users nodes under those.
        processTreeView.setCachingProperties(
            new String[] {"object_name", "icon_key", "predecessors", "successors",
                          "subtask_template", "task_type"});
        ExpansionRule expander = new ExpansionRule()
            {
                public boolean isValidChild(InterfaceAIFComponent component)
                {
                    boolean isValid = true;
                    try
                    {
                        // A component that is not a task template, or a failing type or parent
                        // lookup, is printed and the child is kept because isValid stays true.
                        IMANComponentTaskTemplate sub = (IMANComponentTaskTemplate)component;
                        String subtype = sub.getType();

                        // Do we need to get rid of the following subtypes?
                        if ( subtype.compareTo("EPMSyncTaskTemplate") == 0 ||
                             subtype.compareTo("EPMOrTaskTemplate") == 0 ||
                             subtype.compareTo("EPMTaskTemplate") == 0)
                        {
                            isValid = false;
                        }
                        else
                        {
                            //Remove subtasks of review, acknowledge & route as these are handled seperately
                            IMANComponentTaskTemplate parent = (IMANComponentTaskTemplate)sub.getParent();
                            String parentType = parent.getType();
                            if (parentType.compareTo("EPMRouteTaskTemplate") == 0 ||
                                parentType.compareTo("EPMReviewTaskTemplate") == 0 ||
                                parentType.compareTo("EPMAcknowledgeTaskTemplate") == 0)
                            {
                                isValid = false;
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    return isValid;
                }
            };
        processTreeView.setExpansionRule( expander);
        TypeInfo tInfo = null;
        try
        {
            // If the type lookup fails the error is shown and the method returns before any
            // expansion rule is added.
            tInfo = session.getTypeService().getTypesInfoForClass( "EPMTaskTemplate");
        }
        catch (IMANException e)
        {
            (new MessageBox( e)).setVisible(true);
            return;
        }
        // One rule per subtype name, so templates of any EPMTaskTemplate subtype expand through
        // their subtask_template property.
        String[] names = tInfo.getTypeNames();
        if (names != null)
        {
            for (int j = 0; j < names.length; j++)
            {
                expander.addRule(names[j], "subtask_template");
            }
        }
    }

    private void createTreeView()
    {
        // The tree, its filter rules, its selection listener and its session event registration
        // are created only once. Whether or not it was just created, the same fill as in open is
        // then scheduled on the event thread, with an extra expandToLevel.
        if (processTreeView == null)
        {
            processTreeView = new IMANTree(session, false, true);
            processTreeView.addTreeSelectionListener(new TreeSelectionListener()
                {
                    public void valueChanged(TreeSelectionEvent e)
                    {
                        session.queueOperation(new AbstractAIFOperation(reg.getString("settingMemberData.MSG"))
                            {
                                public void executeOperation() throws Exception
                                {
                                    validatePanels();
                                }
                            });
                    }
                });

            setTreeFilterProperties();
            session.addAIFComponentEventListener(processTreeView);
        }
        if (processTreeView != null)
        {
            // While the constructors run procTemplate is null or just set, so this fill may only
            // apply the root icon and queue setTreeDisplay on the existing root.
            SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // This operation may take a while...
                        setTreeContents();
                        TreePath[] tp = new TreePath[1];
                        tp[0] =  processTreeView.getPathForRow(0);
                        processTreeView.expandBelow(tp);
                        processTreeView.expandToLevel(-1);
                        processTreeView.setSelectedNode(processTreeView.getRootNode());
                    }
                });
        }
    }
//*********************************************************************************
//*********************************************************************************
//          Updates the components on the custom Panel (Resource/Action etc).
//          Also sets default quorum fields.
    private void validatePanels()
    {
        // Runs as a queued operation after each selection change. It disables the quorum fields
        // and fills the editor by node kind: a resource node shows its component, a users header
        // shows the current user with its actions and enables the quorum fields, a template shows
        // the current user with PERFORM, a profile shows itself with ACKNOW or REVIEW, anything
        // else resets the editor.
        if (currentPanel == null || memberPanel == null)
            return;

        AssignmentListHelper helper = null;
        Object currentComponent = null;
        TreePath tp = processTreeView.getSelectionPath();
        if (tp != null)
        {
            currentComponent = tp.getLastPathComponent();
        }
        final IMANTreeNode selectedNode;

        reviewQuorumField.setEnabled(false);
        ackQuorumField.setEnabled(false);

        if (currentComponent != null && currentComponent instanceof IMANTreeNode)
        {
            selectedNode = (IMANTreeNode)currentComponent;
            currentPanel.setVisible(true);
            // The member side is hidden while only the root is selected, whose path count is 1.
            memberPanel.setVisible(tp != null && tp.getPathCount() > 1);
            currentComponent = selectedNode.getUserObject();
            IMANComponent component = null;
            if (currentComponent != null && (currentComponent instanceof AssignmentListHelper)) 
            {
                helper = (AssignmentListHelper)currentComponent;
                component = helper.getNodeComponent();
                if (component != null)
                {
                    IMANComponentProfile profileComp = null;
                    currentPanel.resetComponentPanel();
                    // Depth five is root, template, profiles header, profile, member; a leaf at
                    // that depth or deeper whose parent is a profile is a member added under that
                    // profile, and the profile goes to the editor too.
                    if (selectedNode.getChildCount() == 0 && tp.getPathCount() >= 5)
                    {
                        IMANComponent parent = ((IMANTreeNode)selectedNode.getParent()).getIMANComponent();
                        if (parent instanceof IMANComponentProfile)
                        {
                           profileComp = (IMANComponentProfile)parent;
                        }
                    }
                    // The last two arguments are true outside assignment use and false within it.
                    currentPanel.setNewComponent(component, profileComp,
                                                 helper.getValidActions(), 
                                                 forAssign? false:true, 
                                                 forAssign? false:true);
                }                
                else if (component == null)
                {
                    try
                    {
                        if (helper.getNodeType() == AssignmentListHelper.ADHOC_USER_NODE)
                        {
                            currentPanel.setNewComponent(session.getUser(), null,
                                                         helper.getValidActions(), 
                                                         forAssign? false:true,
                                                         forAssign? false:true);
                            // Only a users header lets quorums be edited; the fields show its
                            // helper's values, and -1 appears as the all text through the fields'
                            // setText.
                            reviewQuorumField.setEnabled(true);
                            ackQuorumField.setEnabled(true);
                            Integer aObj = new Integer(helper.getRevQuorum());
                            reviewQuorumField.setText(aObj.toString());
                            aObj = new Integer(helper.getAckQuorum());
                            ackQuorumField.setText(aObj.toString());
                        }
                        else
                        {
                            currentPanel.resetComponentPanel();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                component = selectedNode.getIMANComponent();
                if ( component instanceof IMANComponentTaskTemplate)
                {
                    try
                    {
                        Vector actions = new Vector();
                        // A template's members can only perform, so the editor offers PERFORM
                        // alone.
                        actions.add(new Integer(AssignmentListHelper.PERFORM));
                        currentPanel.setNewComponent(session.getUser(), null, actions, 
                                                     forAssign? false:true,
                                                     forAssign? false:true);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (component instanceof IMANComponentProfile)
                {
                    Vector actions = new Vector();
                    try
                    {
                        // A profile's grandparent is its template; an acknowledge template gives
                        // ACKNOW, and any other type or a missing grandparent gives REVIEW, the
                        // same rule as getValidActions.
                        TreeNode parent = selectedNode.getParent();
                        TreeNode grandParent = null;
                        if (parent != null)
                        {
                            grandParent = parent.getParent();
                        }
                        if (grandParent != null && grandParent instanceof IMANTreeNode)
                        {
                            IMANComponent grandParentComp = ((IMANTreeNode)grandParent).getIMANComponent();
                            if (grandParentComp != null &&
                                grandParentComp.getType().compareTo("EPMAcknowledgeTaskTemplate") == 0)
                            {
                                actions.add(new Integer(AssignmentListHelper.ACKNOW));
                            }
                            else
                            {
                                actions.add(new Integer(AssignmentListHelper.REVIEW));
                            }
                        }
                        else
                        {
                            actions.add(new Integer(AssignmentListHelper.REVIEW));
                        }
                        currentPanel.setNewComponent(component, null, actions, 
                                                     forAssign? false:true,
                                                     forAssign? false:true);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    currentPanel.resetComponentPanel();
                }
            }
            // The icon, border title, button visibility and repaint run in a further queued
            // operation after the editor content above.
            session.queueOperation( new AbstractAIFOperation()
                    {
                        public void executeOperation() throws Exception
                        {
                            if (selectedNode != null)
                            {
                                currentPanel.setIcon(selectedNode.getNodeIcon());
                                memberPanelTitleBorder.setTitle(selectedNode.toString());
                            }
                            validateButtons();
                            memberPanel.validate();
                            memberPanel.repaint();
                        }
                    });
        }
    }
    /**
     * Returns the actions a new child of node may take: a helper node hands over its own list (the
     * same Vector, or null for a profiles header built without one), a profile gives ACKNOW under
     * an acknowledge template and REVIEW otherwise, a template gives PERFORM, and anything else an
     * empty list.
     */
    private Vector getValidActions(TreeNode node)
    {
        Vector actions = new Vector();
        if (node != null && node instanceof IMANTreeNode)
        {
            IMANTreeNode aNode = (IMANTreeNode)node;
            Object currentComponent = aNode.getUserObject();
            if (currentComponent != null && (currentComponent instanceof AssignmentListHelper))
            {
                AssignmentListHelper helper = (AssignmentListHelper)currentComponent;
                actions = helper.getValidActions();
            }
            else
            {
                IMANComponent component = aNode.getIMANComponent();
                if (component instanceof IMANComponentProfile)
                {
                    Integer actionObj = null;
                    TreeNode parent = aNode.getParent();
                    TreeNode grandParent = null;
                    if (parent != null)
                    {
                        grandParent = parent.getParent();
                    }
                    if (grandParent != null && grandParent instanceof IMANTreeNode)
                    {
                        IMANComponent grandParentComp = ((IMANTreeNode)grandParent).getIMANComponent();
                        if (grandParentComp != null &&
                            grandParentComp.getType().compareTo("EPMAcknowledgeTaskTemplate") == 0)
                        {
                            actionObj = new Integer(AssignmentListHelper.ACKNOW);
                        }
                        else
                        {
                            actionObj = new Integer(AssignmentListHelper.REVIEW);
                        }
                    }
                    if (actionObj != null)
                    {
                        actions.add(actionObj);
                    }
                    else
                    {
                        actions.add(new Integer(AssignmentListHelper.REVIEW));
                    }
                }
                else if (component instanceof IMANComponentTaskTemplate)
                {
                    actions.add(new Integer(AssignmentListHelper.PERFORM));
                }
            }
        }
        return actions;
    }

    private void validateButtons()
    {
        // Add shows for users-header and profile-user helpers, remove and modify for resource
        // nodes, all only while the editor is visible; afterwards any non-root node with a kernel
        // component, such as a template or profile, also gets Add, overriding the first choice.
        TreePath tp = processTreeView.getSelectionPath();
        Object currentComponent = null;
        AssignmentListHelper helper = null;
        if (tp != null)
        {
            if (tp.getLastPathComponent() instanceof IMANTreeNode)
            {
                IMANTreeNode aNode = (IMANTreeNode)tp.getLastPathComponent();
                currentComponent = aNode.getUserObject();
                if (currentComponent instanceof AssignmentListHelper)
                {
                    helper = (AssignmentListHelper)currentComponent;
                }
            }
            if (helper != null)
            {
                int type = helper.getNodeType();
                addButton.setVisible((type == AssignmentListHelper.ADHOC_USER_NODE ||
                                       type == AssignmentListHelper.PROFILE_USER_NODE) &&  currentPanel.isVisible());
                removeButton.setVisible(type == AssignmentListHelper.RESOURCE_NODE &&  currentPanel.isVisible());
                modifyButton.setVisible(type == AssignmentListHelper.RESOURCE_NODE &&  currentPanel.isVisible());
            }
            else
            {
                addButton.setVisible(false);
                removeButton.setVisible(false);
                modifyButton.setVisible(false);
            }
            if (tp.getLastPathComponent() instanceof IMANTreeNode)
            {
                IMANTreeNode treeNode = (IMANTreeNode)tp.getLastPathComponent();
                // Level 0 is the root, so the root template never gets the Add button from this
                // rule.
                if (treeNode.getLevel() > 0  &&
                    treeNode.getIMANComponent() != null)
                {
                    addButton.setVisible(true);
                }
            }
        }
        else
        {
            addButton.setVisible(false);
            removeButton.setVisible(false);
            modifyButton.setVisible(false);
        }
    }
//*****************************************************************************
//*****************************************************************************
// Rebuilds the tree from the process template and the assignment list resources
    private synchronized void loadAssignmentList()
    {
        // Clears the tree and, when both list and template are known, sets the template root, then
        // queues setTreeDisplay before applyResources, because applyResources looks up the
        // profiles and users nodes that setTreeDisplay creates. Last it schedules expanding and
        // selecting the root on the event thread.
        processTreeView.removeAllChildren( processTreeView.getRootNode());
        if (assignmentList != null && procTemplate != null)
        {
            processTreeView.setRoot(procTemplate, true);
            processTreeView.expandToLevel(-1);
            session.queueOperation(new AbstractAIFOperation( reg.getString("loadingTemplate.MSG"))
            {
                public void executeOperation() throws Exception
                {
                    AIFTreeNode top = processTreeView.getRootNode();
                    top.setNodeIcon( reg.getImageIcon("process.ICON"));
                    setTreeDisplay( (IMANTreeNode)top);
                }
            });
            session.queueOperation( new AbstractAIFOperation( reg.getString("loadingResources.MSG"))
            {
                public void executeOperation() throws Exception
                {
                    AIFTreeNode top = processTreeView.getRootNode();
                    applyResources( (IMANTreeNode)top);
                }
            });
            SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // This operation may take a while...
                        processTreeView.clearSelection();
                        processTreeView.setRootVisible(true);
                        TreePath[] tp = new TreePath[1];
                        tp[0] =  processTreeView.getPathForRow(0);
                        processTreeView.expandBelow(tp);
                        processTreeView.setSelectedNode(processTreeView.getRootNode());
                        processTreeView.revalidate();
                    }
                });
        }
    }
//*****************************************************************************
//*****************************************************************************
// Adds profile and user nodes under review, acknowledge and route templates
    private void setTreeDisplay(IMANTreeNode currentNode)
    {
        // Depth first over the children of currentNode: each task template child is recursed into,
        // then a review, acknowledge or route template gets a profiles header with one node per
        // signoff profile and a users header with default quorum and actions. Recursing first
        // keeps the new headers out of the walk; an exception prints and stops the remaining
        // siblings at this level.
        IMANComponentTaskTemplate template;
        IMANTreeNode parent = currentNode;
        for (int i = 0, n = parent.getChildCount(); i < n; i++)
        {
            IMANTreeNode aNode = (IMANTreeNode)parent.getChildAt(i);
            try
            {
                template = null;
                IMANComponent component = aNode.getIMANComponent();
                if (component instanceof IMANComponentTaskTemplate)
                {
                    template = (IMANComponentTaskTemplate)component;
                    setTreeDisplay( aNode);
                }

                if (template != null)
                {
                    String cmType = template.getType();
                    if (cmType.compareTo("EPMReviewTaskTemplate") == 0)
                    {
                        IMANTreeNode uNode=null;
                        //Get Profiles attached to this template
                        IMANComponent[] signoffProfiles = getSignoffProfiles(template);
                        if (signoffProfiles != null && signoffProfiles.length > 0)
                        {
                            ImageIcon icon = reg.getImageIcon("EPMSignoffProfile.ICON");
                            AssignmentListHelper helper = new AssignmentListHelper(reg.getString("profiles"), icon,
                                                               AssignmentListHelper.PROFILE_PARENT_NODE);
                            IMANTreeNode parentNode = new IMANTreeNode(helper);
                            parentNode.setNodeIcon(helper.getNodeIcon());
                            aNode.add(parentNode);
                            for (int k = 0; k < signoffProfiles.length; k++)
                            {
                                uNode = new IMANTreeNode(signoffProfiles[k]);
                                parentNode.add(uNode);
                            }
                        }
                        //Add appropriate quorum & Node
                        Vector actions = new Vector();
                        actions.add(new Integer(AssignmentListHelper.REVIEW));
                        AssignmentListHelper helper = new AssignmentListHelper (reg.getString("users"), reg.getImageIcon("user.ICON"),
                                                                                AssignmentListHelper.ADHOC_USER_NODE, actions);
                        // A review template's users header gets only the review quorum; its
                        // acknowledge quorum stays -1.
                        int[] quorum = getSignoffQuorum(template);
                        helper.setRevQuorum(quorum[0]);
                        uNode = new IMANTreeNode(helper);
                        uNode.setNodeIcon(helper.getNodeIcon());
                        aNode.add(uNode);

                    }
                    else if (cmType.compareTo("EPMAcknowledgeTaskTemplate") == 0)
                    {
                        IMANTreeNode uNode=null;
                        //Get Profiles attached to this template
                        IMANComponent[] signoffProfiles = getSignoffProfiles(template);
                        if (signoffProfiles != null && signoffProfiles.length > 0)
                        {
                            ImageIcon icon = reg.getImageIcon("EPMSignoffProfile.ICON");
                            AssignmentListHelper helper = new AssignmentListHelper(reg.getString("profiles"), icon,
                                                            AssignmentListHelper.PROFILE_PARENT_NODE);
                            IMANTreeNode parentNode = new IMANTreeNode(helper);
                            parentNode.setNodeIcon(helper.getNodeIcon());
                            aNode.add(parentNode);
                            for (int k = 0; k < signoffProfiles.length; k++)
                            {
                                uNode = new IMANTreeNode(signoffProfiles[k]);
                                parentNode.add(uNode);
                            }
                        }

                        //Add appropriate quorum & Node
                        Vector actions = new Vector();
                        actions.add(new Integer(AssignmentListHelper.ACKNOW));
                        AssignmentListHelper helper = new AssignmentListHelper (reg.getString("users"), reg.getImageIcon("user.ICON"),
                                                                                AssignmentListHelper.ADHOC_USER_NODE, actions);
                        int[] quorum = getSignoffQuorum(template);
                        // An acknowledge template's users header gets only the acknowledge quorum;
                        // its review quorum stays -1.
                        helper.setAckQuorum(quorum[1]);
                        uNode = new IMANTreeNode(helper);
                        uNode.setNodeIcon(helper.getNodeIcon());
                        aNode.add(uNode);

                    }
                    else if (cmType.compareTo("EPMRouteTaskTemplate") == 0)
                    {
                        IMANTreeNode parentNode, uNode=null;
                        // Reads the first two subtask definitions directly; with fewer than two
                        // the index throws, and the catch ends processing of this level.
                        IMANComponentTaskTemplate[] subtemplates = template.getSubtaskDefinitions();

                        //Signoff profiles of the first two subtask templates
                        IMANComponent[] signoffProfiles = getSignoffProfiles( subtemplates[0]);
                        if (signoffProfiles != null && signoffProfiles.length > 0)
                        {
                            AssignmentListHelper helper = new AssignmentListHelper(reg.getString("profiles"), reg.getImageIcon("user.ICON"),
                                                            AssignmentListHelper.PROFILE_PARENT_NODE);
                            parentNode = new IMANTreeNode(helper);
                            parentNode.setNodeIcon(helper.getNodeIcon());
                            aNode.add(parentNode);

                            for (int k = 0; k < signoffProfiles.length; k++)
                            {
                                uNode = new IMANTreeNode(signoffProfiles[k]);
                                parentNode.add(uNode);
                            }
                        }
                        signoffProfiles = getSignoffProfiles( subtemplates[1]);
                        if (signoffProfiles != null && signoffProfiles.length > 0)
                        {
                            AssignmentListHelper helper = new AssignmentListHelper(reg.getString("profiles"), reg.getImageIcon("user.ICON"),
                                                            AssignmentListHelper.PROFILE_PARENT_NODE);
                            parentNode = new IMANTreeNode(helper);
                            parentNode.setNodeIcon(helper.getNodeIcon());
                            aNode.add(parentNode);

                            for (int k = 0; k < signoffProfiles.length; k++)
                            {
                                uNode = new IMANTreeNode(signoffProfiles[k]);
                                parentNode.add(uNode);
                            }
                        }

                        //Add appropriate quorum & Node
                        Vector actions = new Vector();
                        // Members under a route template's users header may review, acknowledge or
                        // notify.
                        actions.add(new Integer(AssignmentListHelper.REVIEW));
                        actions.add(new Integer(AssignmentListHelper.ACKNOW));
                        actions.add(new Integer(AssignmentListHelper.NOTIFY));
                        AssignmentListHelper helper = new AssignmentListHelper (reg.getString("users"), reg.getImageIcon("user.ICON"),
                                                                                AssignmentListHelper.ADHOC_USER_NODE, actions);
                        int[] quorum = getSignoffQuorum(template);
                        helper.setRevQuorum(quorum[0]);
                        helper.setAckQuorum(quorum[1]);

                        uNode = new IMANTreeNode(helper);
                        uNode.setNodeIcon(reg.getImageIcon("user.ICON"));
                        aNode.add(uNode);

                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return;
            }
        }
    }

//*****************************************************************************************
//        Load commitee tree with saved resources held in Assignment List document
//*****************************************************************************************
    private void applyResources( IMANTreeNode top)
    {
        // Each saved ResourceMember's template is found first by component identity anywhere in
        // the tree, then by name. Each member is placed by action: PERFORM under the template,
        // REVIEW or ACKNOW under the recorded profile or else under the users header, NOTIFY under
        // the users header. A member whose target node cannot be found is skipped without a
        // message.
        ResourceMember[] info = null;
        try
        {
            // Any failure reading the details ends the replay with nothing added.
            info = assignmentList.getDetails();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }
        for (int i = 0; i < info.length; i++)
        {
            IMANTreeNode node = findNode( top, info[i].getTaskTemplate(), true);
            if (node == null)
            {
                try
                {
                    // The name fallback covers a saved template that is not the same object as the
                    // one in the tree; the first node whose text matches in any letter case wins.
                    node = findNode( top, info[i].getTaskTemplate().getName(), true);
                }
                catch (Exception e){
                    node = null;
                }
            }
            if (node != null)
            {
                IMANComponent[] aClass = info[i].getResources();
                IMANComponentProfile[] aProfile = info[i].getProfiles();
                Integer[] aMember = info[i].getActions();
                int rQuorum = info[i].getReviewQuorum();
                int aQuorum = info[i].getAcknowQuorum();
                // The resource, profile and action arrays are read in parallel by index, and the
                // action array's length bounds the loop.
                for (int j = 0; j < aMember.length; j++)
                {
                    switch(aMember[j].intValue())
                    {
                        case AssignmentListHelper.PERFORM:
                            addMemberNode(node, aClass[j], AssignmentListHelper.PERFORM);
                            break;

                        case AssignmentListHelper.REVIEW:
                        case AssignmentListHelper.ACKNOW:
                            if ( aProfile[j] != null)
                            {
                                IMANTreeNode aNode = findNode(node, reg.getString("profiles"), false);
                                if (aNode != null)
                                {
                                    aNode = findNode(aNode,  aProfile[j], false);
                                    if (aNode != null)
                                    {
                                        addMemberNode(aNode, aClass[j], aMember[j].intValue());
                                    }
                                }
                            }
                            else
                            {
                                IMANTreeNode aNode = findNode(node, reg.getString("users"), false);
                                if (aNode != null)
                                {
                                    // The record's review and acknowledge quorums then replace the
                                    // defaults that setTreeDisplay put on the users header.
                                    addMemberNode(aNode, aClass[j], aMember[j].intValue(), rQuorum, -1);
                                    ((AssignmentListHelper)aNode.getUserObject()).setRevQuorum(rQuorum);
                                    ((AssignmentListHelper)aNode.getUserObject()).setAckQuorum(aQuorum);
                                }
                            }
                            break;

                        case AssignmentListHelper.NOTIFY:
                        {
                            IMANTreeNode aNode = findNode(node, reg.getString("users"), false);
                            if (aNode != null)
                            {
                                addMemberNode(aNode, aClass[j], aMember[j].intValue());
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }
    }

//  Apply Tasks status to the template
    private synchronized void applyProcessStatus(IMANComponentProcess aProc)
    {
        // Marks templates completed from a running process. For each direct subtask of the root
        // task, a completed task counts; else a review or acknowledge task counts once its first
        // select-signoff subtask is completed, and a route task counts once the select-signoff
        // step in its first review subtask is completed. Only the level below the root task is
        // examined; the tree then repaints so the renderer shows those templates in red.
        if (aProc == null || processTreeView == null)
            return;
        try
        {

            // An exception stops collection part way, but the repaint below still runs with
            // whatever was added.
            IMANComponentTask[] tasks = aProc.getRootTask().getSubtasks();
            for (int i = 0; i < tasks.length; i++)
            {
                if (tasks[i].getState() == IMANTaskState.COMPLETED)
                {
                    completedTemplates.add(tasks[i].getTaskDefinition());
                }
                else if (tasks[i].isTypeOf("EPMReviewTask") || tasks[i].isTypeOf("EPMAcknowledgeTask"))
                {
                    IMANComponentTask[] subtasks = tasks[i].getSubtasks();
                    for (int j = 0; j < subtasks.length; j++)
                    {
                        if (subtasks[j].isTypeOf("EPMSelectSignoffTask"))
                        {
                            if (subtasks[j].getState() == IMANTaskState.COMPLETED)
                            {
                                completedTemplates.add(tasks[i].getTaskDefinition());
                            }
                            break;
                        }
                    }
                }
                else if (tasks[i].isTypeOf("EPMRouteTask"))
                {
                    IMANComponentTask[] subtasks = tasks[i].getSubtasks();
                    for (int j = 0; j < subtasks.length; j++)
                    {
                        if (subtasks[j].isTypeOf("EPMReviewTask"))
                        {
                            IMANComponentTask[] secondSubtasks = subtasks[j].getSubtasks();
                            for (int k = 0; k < secondSubtasks.length; k++)
                            {
                                if (secondSubtasks[k].isTypeOf("EPMSelectSignoffTask"))
                                {
                                    if (secondSubtasks[k].getState() == IMANTaskState.COMPLETED)
                                    {
                                        completedTemplates.add(tasks[i].getTaskDefinition());
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        processTreeView.setRootVisible(true);
        processTreeView.repaint();
        processTreeView.revalidate();
    }
//*****************************************************************************
//        Set the process template as tree root and build its display nodes
//*****************************************************************************
    private synchronized void setTreeContents()
    {
        // With a template the root is set and expanded; with none only the process icon is applied
        // to the existing root. Either way setTreeDisplay is queued to add profile and users
        // nodes.
        if (procTemplate != null)
        {
            processTreeView.setRoot(procTemplate, true);
            processTreeView.expandToLevel(-1);
        }
        processTreeView.getRootNode().setNodeIcon( reg.getImageIcon("process.ICON"));
        session.queueOperation( new AbstractAIFOperation( reg.getString("loadingResources.MSG"))
            {
                public void executeOperation() throws Exception
                {
                    AIFTreeNode top = processTreeView.getRootNode();
                    top.setNodeIcon( reg.getImageIcon("process.ICON"));
                    setTreeDisplay((IMANTreeNode)top);
                }
            });
    }

    private void setTreeViewContents()
    {
        // Puts the tree into the scroll pane and scrolls back to the top left corner.
        if (processTreeView != null)
            treeScrollPane.getViewport().setView(processTreeView);

        treeScrollPane.getViewport().setViewPosition( new Point(0, 0));
        treeScrollPane.revalidate();
        treeScrollPane.repaint();
    }
//********************************************************************************
//********************************************************************************
//          gets the signoff profiles of the first subtask of a template with two subtasks
    private IMANComponent[] getSignoffProfiles(IMANComponentTaskTemplate aTaskTmpl)
    {
        // Reads signoff_profiles from the first of exactly two subtask definitions; any other
        // count or a failing lookup yields null, which callers treat as having no profiles.
        IMANComponent[] profiles = null;
        try
        {
            IMANComponentTaskTemplate[] subTasks = aTaskTmpl.getSubtaskDefinitions();
            if (subTasks != null && subTasks.length == 2)
            {
                 profiles = subTasks[0].getIMANProperty("signoff_profiles").getReferenceValueArray();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return profiles;
    }
//*****************************************************************************
//  Utility to find if a node displaying name exists, then return it
//*****************************************************************************
    private IMANTreeNode findNode(IMANTreeNode top, String name, boolean searchNest)
    {
        // Compares all direct children by displayed text, in any letter case, before any
        // descendant; with searchNest the subtrees are then searched in child order until one
        // returns a match.
        if (top == null || name == null)
            return null;

        IMANTreeNode node = null;
        int n = top.getChildCount();
        for (int i = 0; i < n; i++)
        {
            IMANTreeNode aNode = (IMANTreeNode)top.getChildAt(i);
            if ( isMatch(aNode, name))
            {
                node = aNode;
                break;
            }
        }
        if (searchNest)
        {
            for (int i = 0; i < n && node == null; i++)
            {
                node = findNode((IMANTreeNode)top.getChildAt(i), name, true);
            }
        }
        return node;
    }
//*****************************************************************************
//  Utility to find if a node displaying component exists, then return it
//*****************************************************************************
    private IMANTreeNode findNode(IMANTreeNode top, IMANComponent component, boolean searchNest)
    {
        // Same order as the name search, but matching by object identity through isMatch.
        if (top == null || component == null)
            return null;

        IMANTreeNode node = null;
        int n = top.getChildCount();
        for (int i = 0; i < n; i++)
        {
            IMANTreeNode aNode = (IMANTreeNode)top.getChildAt(i);
            if ( isMatch(aNode, component))
            {
                node = aNode;
                break;
            }
        }
        if (searchNest)
        {
            for (int i = 0; i < n && node == null; i++)
            {
                node = findNode((IMANTreeNode)top.getChildAt(i), component, true);
            }
        }
        return node;
    }

    /**
     * Matches when component is the very object held as the node's kernel component or as the
     * component of its helper, so both template nodes and member nodes can be found.
     */
    private boolean isMatch(IMANTreeNode aComponent, IMANComponent component)
    {
        boolean result = false;
        if (component == aComponent.getIMANComponent())
        {
            result = true;
        }
        else
        {
            //Does a helper exists?
            Object aMember = aComponent.getUserObject();
            if (aMember instanceof AssignmentListHelper)
            {
                if (((AssignmentListHelper)aMember).getNodeComponent() == component)
                {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Compares the node's toString text with the name, ignoring letter case.
     */
    private boolean isMatch(IMANTreeNode aComponent, String name)
    {
        boolean result = false;
        if (name != null && aComponent.toString().compareToIgnoreCase(name) == 0)
        {
            result = true;
        }
        return result;
    }

    private JPanel setQuorum()
    {
        // Read before the fields are built because their setText overrides and the character
        // filter both use it.
        quorumAllString = reg.getString("quorumAllString");
        JPanel quorumPanel = new JPanel(new HorizontalLayout(
                                        0, 2, 10, 2, 2));
        JLabel ackQuorumLabel = new JLabel( reg.getString("acknowlegeQuorum"));
        JLabel reviewQuorumLabel = new JLabel( reg.getString("reviewQuorum"));
        ackQuorumLabel.setToolTipText(reg.getString("acknowlegeQuorum.TIP"));

        // Characters given to both filters: the ten digits, the all text in lower and upper case,
        // and a minus sign for -1.
        String inciStr = new String("0123456789") + quorumAllString.toLowerCase() + quorumAllString.toUpperCase() + "-";
        FilterDocument rfddoc = new FilterDocument(inciStr);
        FilterDocument afddoc = new FilterDocument(inciStr);
        rfddoc.setNegativeAccepted( true);
        afddoc.setNegativeAccepted( true);
        // setText is overridden so every caller writing -1, including load, validatePanels and the
        // end of this method, shows the all text instead.
        reviewQuorumField = new JTextField( 3)
        {
            public void setText( String text)
            {
                if (text != null && text.equals("-1"))
                {
                    text = quorumAllString;
                }
                super.setText( text);
            }
        };
        reviewQuorumField.setDocument( rfddoc);
        reviewQuorumField.addKeyListener( new KeyListener()
            {
                public void keyPressed( KeyEvent e) {}

                public void keyReleased( KeyEvent k)
                {
                    // Runs on every key release, so typing 1 then 12 stores 1 and then 12; text
                    // that does not parse as a number is ignored.
                    performSetQuorumAction(1, reviewQuorumField.getText());
                }

                public void keyTyped( KeyEvent e) {}
            });

        ackQuorumField = new JTextField( 3)
        {
            public void setText( String text)
            {
                if (text != null && text.equals("-1"))
                {
                    text = quorumAllString;
                }
                super.setText( text);
            }
        };
        ackQuorumField.setDocument( afddoc);
        ackQuorumField.addKeyListener( new KeyListener()
            {
                public void keyPressed( KeyEvent e) {}

                public void keyReleased( KeyEvent k)
                {
                    performSetQuorumAction(2, ackQuorumField.getText());
                }

                public void keyTyped( KeyEvent e) {}
            });
        ackQuorumField.setText("-1");
        reviewQuorumField.setText("-1");
        reviewQuorumField.setEnabled(false);
        ackQuorumField.setEnabled(false);

        quorumPanel.add("left", reviewQuorumLabel);
        quorumPanel.add("left", reviewQuorumField);
        quorumPanel.add("right", ackQuorumField);
        quorumPanel.add("right", ackQuorumLabel);

        return quorumPanel;
    }

    // quorumtype 1 sets the review quorum, 2 the acknowledge quorum; the "all" text stores -1
    private void performSetQuorumAction(int quorumtype, String rStr)
    {
        // Writes the parsed field text into the selected node's helper, 1 for review and 2 for
        // acknowledge; a selection without a helper is ignored. The selected node is read without
        // a null check, so a node must be selected.
        final AIFTreeNode currentNode = processTreeView.getSelectedNode();
        Object userObject = currentNode.getUserObject();
        if ( userObject instanceof AssignmentListHelper)
        {
            AssignmentListHelper helper = ((AssignmentListHelper)userObject);
            // The comparison is case-sensitive, so the all text typed in a different case fails
            // here, then fails parsing, and the quorum keeps its value.
            if (rStr.compareTo(quorumAllString) == 0)
            {
                rStr = "-1";
            }
            try
            {
                Integer iQuor = new Integer(rStr);
                if (quorumtype == 1)
                {
                    helper.setRevQuorum(iQuor.intValue());
                }
                else if (quorumtype == 2)
                {
                    helper.setAckQuorum(iQuor.intValue());
                }
            }
            catch (Exception e)
            {
            }

        }
    }
    //*******************************************************
    //  Gets the quorum for an existing review/acknowledge/route template
    //  Returns {review quorum, acknowledge quorum}; -1 means All
    //*******************************************************
        private int[] getSignoffQuorum(IMANComponentTaskTemplate template) throws IMANException
        {
            // Returns {review, acknowledge}, both starting at -1. Review and acknowledge templates
            // read review_task_quorum from the first of exactly two subtasks into slot 0 or 1; the
            // acknowledge case reads that same property. Kernel exceptions are rethrown to the
            // caller.
            int[] theQuorum = new int[2];
            theQuorum[0] = -1;
            theQuorum[1] = -1;
            try
            {
                String cmType = template.getType();
                if (cmType.compareTo("EPMReviewTaskTemplate") == 0)
                {

                    IMANComponentTaskTemplate[] subTasks = template.getSubtaskDefinitions();
                    if (subTasks != null && subTasks.length == 2)
                    {
                        IMANProperty property = subTasks[0].getIMANProperty("review_task_quorum");
                        if (property != null)
                        {
                            theQuorum[0] = property.getIntValue();
                        }
                    }
                }
                else if (cmType.compareTo("EPMAcknowledgeTaskTemplate") == 0)
                {

                    IMANComponentTaskTemplate[] subTasks = template.getSubtaskDefinitions();
                    if (subTasks != null && subTasks.length == 2)
                    {
                        IMANProperty property = subTasks[0].getIMANProperty("review_task_quorum");
                        if (property != null)
                        {
                            theQuorum[1] = property.getIntValue();
                        }
                    }
                }
                else if (cmType.compareTo("EPMRouteTaskTemplate") == 0)
                {
                    IMANComponentTaskTemplate[] subTasks = template.getSubtaskDefinitions();
                    // A route template with exactly three subtasks takes the review slot from its
                    // first subtask and the acknowledge slot from its second, e.g. quorums 2 and 3
                    // give {2, 3}; any other count keeps {-1, -1}.
                    if (subTasks != null && subTasks.length == 3)
                    {
                        int[] reviewQuorum = getSignoffQuorum(subTasks[0]);
                        int[] ackQuorum = getSignoffQuorum(subTasks[1]);
                        theQuorum[0] = reviewQuorum[0];
                        theQuorum[1] = ackQuorum[1];
                    }
                }
            }
            catch (IMANException e)
            {
                throw e;
            }
            return(theQuorum);
        }

    public class ResourceTreeCellRender extends JPanel implements TreeCellRenderer
    {
        /**
         * Per-level reduction of Node_Text_Max_Len in setLabelSize, e.g. level 2 gives 220 - 40 =
         * 180 pixels.
         */
        private final int    levelDifference  = 20;
        private final int    Node_Text_Max_Len = 220;
        protected boolean    selected;
        protected Color      textSelectionColor          = Color.white;
        protected Color      textNonSelectionColor;
        protected Color      backgroundSelectionColor    = new Color(0,0,128);
        protected Color      backgroundNonSelectionColor;
        protected JLabel     label;
        protected JPanel     buttonPanel;
        protected JPanel     headerPanel;
        protected JLabel     actionList;
        private   JLabel     labelAction;
        private   FontMetrics metrics;

    //*******************************************************************
    //  Constructor
    //*******************************************************************
        public ResourceTreeCellRender()
        {
            // The cell is the icon label on the west, a bold Action header in the center shown
            // only for the root, and the action text on the east.
            super( new BorderLayout());
            textNonSelectionColor = Color.black;
            backgroundNonSelectionColor = Color.white;
            label = new JLabel();
            label.setHorizontalAlignment(JLabel.LEFT);
            add(label, "West");

            Font labelFont = label.getFont();
            Font aFont = new Font(labelFont.getName(), Font.BOLD, labelFont.getSize());
            labelAction = new JLabel(reg.getString("action"));
            labelAction.setFont(aFont);

            headerPanel = new JPanel( new HorizontalLayout(10, 0, 0, 0, 0));
            headerPanel.add("left", labelAction);
            headerPanel.setBackground( getBackgroundNonSelectionColor());
            add(headerPanel, "Center");

            actionList = new JLabel();
            // metrics is assigned again below from the label's own font, so text widths are
            // measured in the plain font rather than this bold one.
            metrics = this.getFontMetrics(aFont);

            buttonPanel = new JPanel( new HorizontalLayout(0, 5, 2, 2, 2));
            buttonPanel.setBackground( getBackgroundNonSelectionColor());
            buttonPanel.add("left.bind", actionList);

            actionList.setVisible(true);
            metrics = this.getFontMetrics( label.getFont());
            add(buttonPanel, "East");
        }

        public Color getTextSelectionColor()
        {
            return textSelectionColor;
        }

        public Color getTextNonSelectionColor()
        {
            return textNonSelectionColor;
        }

        public Color getBackgroundSelectionColor()
        {
            return backgroundSelectionColor;
        }

        public Color getBackgroundNonSelectionColor()
        {
            return backgroundNonSelectionColor;
        }

        public Component getTreeCellRendererComponent(JTree tree,
                                                      Object value, boolean sel, boolean expanded, boolean leaf,
                                                      int row, boolean hasFocus)
        {

            // The same panel is returned for every row and reconfigured on each call, so every
            // visual property that varies must be set here each time.
            if (sel)
            {
                setForeground( getTextSelectionColor());
                setBackground( getBackgroundSelectionColor());
                label.setForeground(getTextSelectionColor());
                label.setBackground(getBackgroundSelectionColor());
            }
            else
            {
                setForeground( getTextNonSelectionColor());
                setBackground( getBackgroundNonSelectionColor());
                label.setForeground(getTextNonSelectionColor());
                label.setBackground(getBackgroundNonSelectionColor());
            }

            selected = sel;
            setText(value.toString());
            Icon fileIcon = null;
            int indentLevel = 0;
            int actionValue = -1;
            boolean actionShow = false;
            headerPanel.setVisible(false);

            if (value instanceof IMANTreeNode)
            {
                IMANTreeNode treeNode = (IMANTreeNode)value;
                Object userObj = treeNode.getUserObject();
                if (userObj != null && (userObj instanceof AssignmentListHelper))
                {
                    AssignmentListHelper helper = (AssignmentListHelper)userObj;
                    fileIcon = helper.getNodeIcon();
                    actionShow = helper.isActionShow();
                    actionValue = helper.getNodeAction();
                    if (helper.getNodeType() == AssignmentListHelper.RESOURCE_NODE)
                    {
                        // Set after the selection colors, so a resource node stays blue even when
                        // selected on the dark blue background.
                        label.setForeground(Color.BLUE);
                    }
                }
                else
                {
                    IMANComponent component = treeNode.getIMANComponent();
                    if (component instanceof IMANComponentTaskTemplate &&
                        completedTemplates != null && completedTemplates.contains(component))
                    {
                        label.setForeground(Color.RED);
                    }
                }
                if (treeNode.isRoot())
                {
                    headerPanel.setVisible(true);
                }
                // Get original Icons back
                fileIcon = treeNode.getNodeIcon();
            }
            setActionLabel(actionValue, actionShow);
            setLabelSize( indentLevel, value);
            if (fileIcon == null)
            {
                fileIcon = getDefaultIcon(value);
            }
            label.setIcon(fileIcon);
            label.revalidate();
            label.repaint();
            revalidate();
            repaint();
            return this;
        }

        //********************************************************
        //  Returns correct Icon for node
        //********************************************************
        private Icon getDefaultIcon(Object value)
        {
            // Uses the level to choose: level 0 gets the registry's process icon and any other
            // node the type icon of its kernel component; a non-node value gets null.
            Icon aIcon = null;
            ImageIcon icon = null;

            Registry resource = Registry.getRegistry(this);
            if (value instanceof IMANTreeNode)
            {
                IMANTreeNode treeNode = (IMANTreeNode)value;
                IMANComponent kmCompo = treeNode.getIMANComponent();
                if (treeNode.getLevel() == 0)
                {
                    icon = resource.getImageIcon("process.ICON");
                }
                else
                {
                    icon = IMANTypeRenderer.getIcon( kmCompo);
                }
            }
            if (icon != null)
            {
                aIcon = (Icon)icon;
            }
            return aIcon;
        }

        private void setActionLabel(int action, boolean show)
        {
            // Unknown codes, including -1 for non-helper nodes, give null text; visibility follows
            // isActionShow, so only resource nodes show an action.
            String taskTypeText = null;
            switch (action)
            {
                case AssignmentListHelper.PERFORM:
                    taskTypeText = reg.getString("perform");
                    break;

                case AssignmentListHelper.REVIEW:
                    taskTypeText = reg.getString("review");
                    break;

                case AssignmentListHelper.ACKNOW:
                    taskTypeText = reg.getString("acknow");
                    break;

                case AssignmentListHelper.NOTIFY:
                    taskTypeText = reg.getString("notify");
                    break;

                default :
                    break;
            }
            actionList.setText(taskTypeText);
            actionList.setVisible(show);
        }
//**********************************************************************************************
// sets the label to a limit with respect to its tree position if text > Max len
// if level is greater than 0, + equivalent number of indents needed
//**********************************************************************************************
        private void setLabelSize(int level, Object value)
        {
            // Width is 220 minus 20 per level; below the root and with no action label visible it
            // widens to the text width plus 21 pixels when larger. Height is the largest of 15 and
            // the preferred heights of label, header and action panel.
            int indent = Node_Text_Max_Len - (levelDifference * level);
            if (level != 0 && actionList.isVisible() == false)
            {
                int stringLength = metrics.stringWidth((value).toString()) + 5 + 16;
                indent = indent > stringLength? indent: stringLength;
            }
            Dimension dim = null;
            int minLen = 15;
            int llen = label.getPreferredSize().height;
            int hlen = headerPanel.getPreferredSize().height;
            int blen = buttonPanel.getPreferredSize().height;
            llen = llen > minLen? llen: minLen;
            llen = llen > hlen? llen: hlen;
            llen = llen > blen? llen: blen;
            dim = new Dimension(indent, llen);

            if (dim != null)
            {
                label.setMaximumSize(dim);
                label.setMinimumSize(dim);
                label.setPreferredSize(dim);
            }
        }

        private void setText(String text)
        {
            label.setText(text);
        }
    }

//*****************************************
//  User object for tree nodes
//  Holds a title or a component, an icon, a node type and an action
//*****************************************
    public class AssignmentListHelper
    {
        /**
         * Action codes and node-type codes overlap, e.g. PERFORM and PROFILE_NODE are both 0, so a
         * node's type and action must each be read from its own getter and compared only with its
         * own constants.
         */
        public static final int     PERFORM             = 0;
        public static final int     REVIEW              = 1;
        public static final int     ACKNOW              = 2;
        public static final int     NOTIFY              = 3;
        public static final int     PROFILE_PARENT_NODE = -1;
        public static final int     PROFILE_NODE        = 0;
        public static final int     RESOURCE_NODE       = 1;
        public static final int     PROFILE_USER_NODE   = 2;
        public static final int     ADHOC_USER_NODE     = 3;
        protected IMANComponent             nodeComponent       = null;
        protected String            nodeTitle           = null;
        /**
         * Starts at -1, the same value as PROFILE_PARENT_NODE; every constructor overwrites it.
         */
        protected int               nodeType            = -1;
        protected int               nodeAction          = -1;
        protected ImageIcon         nodeIcon            = null;
        protected int               revQuorum           = -1;
        protected int               ackQuorum           = -1;
        protected Vector            validActions        = null;

        public AssignmentListHelper(String nodeTitle, ImageIcon nodeIcon, int nodeType)
        {
            // Header nodes built this way have a null list of valid actions, which getValidActions
            // passes on unchanged.
            this(nodeTitle, nodeIcon, nodeType, null);
        }
        public AssignmentListHelper(String nodeTitle, ImageIcon nodeIcon, int nodeType, Vector validActions)
        {
            this.nodeTitle      = nodeTitle;
            this.nodeIcon       = nodeIcon;
            this.nodeType       = nodeType;
            this.validActions   = validActions;
        }
        public AssignmentListHelper(IMANComponent nodeComponent, ImageIcon nodeIcon, int nodeAction, Vector validActions)
        {

            // Any helper built from a component is a resource node, whatever action it holds.
            this.nodeComponent  = nodeComponent;
            this.nodeIcon       = nodeIcon;
            this.nodeType       = RESOURCE_NODE;
            this.nodeAction     = nodeAction;
            this.validActions   = validActions;
        }
        public AssignmentListHelper(IMANComponent nodeComponent, int nodeAction, Vector validActions)
        {

            // The icon comes from the component's type, so a resource node shows the same icon as
            // that component elsewhere.
            this(nodeComponent, IMANTypeRenderer.getIcon(nodeComponent), nodeAction, validActions);
        }

        public IMANComponent getNodeComponent()
        {
            return nodeComponent;
        }
        public String getNodeTitle()
        {
            return nodeTitle;
        }

        public int getNodeType()
        {
            return nodeType;
        }

        public ImageIcon getNodeIcon()
        {
            return(nodeIcon);
        }

        public int getNodeAction()
        {
            return(nodeAction);
        }

        public Vector getValidActions()
        {
            return validActions;
        }
        
        public void setValidActions(Vector actions)
        {
            validActions = actions;
        }

        //********************************************************************************
        // Sets the Acknowledge Quorum; -1 means All
        //********************************************************************************
        public void setAckQuorum(int quorum)
        {
            ackQuorum = quorum;
        }

        //********************************************************************************
        // Sets the Review Quorum; -1 means All
        //********************************************************************************
        public void setRevQuorum(int quorum)
        {
            revQuorum = quorum;
        }

        public int getAckQuorum()
        {
            return ackQuorum;
        }

        public int getRevQuorum()
        {
            return revQuorum;
        }

        public String toString()
        {
            String title = null;
            if (nodeTitle != null)
            {
                title = nodeTitle;
            }
            else
            {
                try
                {
                    if (nodeComponent instanceof IMANComponentGroupMember)
                    {
                        IMANComponentGroupMember person = (IMANComponentGroupMember)nodeComponent;
                        title =  person.getUser().toString() + "/" +
                            person.getGroup().toString() + "/" +
                            person.getRole().toString();
                    }
                    else if (nodeComponent instanceof IMANComponentResourcePool)
                    {
                        IMANComponentResourcePool person = (IMANComponentResourcePool)nodeComponent;
                        // The * takes the place of the user, since a pool names a group and role
                        // only.
                        title =  "*" + "/" + person.getGroup().toString() + "/" + person.getRole().toString();
                    }
                    else
                    {
                        title = nodeComponent.toString();
                    }
                }
                catch (Exception e)
                {
                    title = nodeComponent.toString();
                }

            }

            return title;
        }

        public boolean isActionShow()
        {
            // Only resource nodes show their action in the tree; header nodes never do.
            if (nodeType == RESOURCE_NODE)
            {
                return true;
            }
            return false;
        }

        public void setIcon(ImageIcon icon)
        {
            nodeIcon = icon;
        }

        public int compareTo(Object aObj)
        {
            // Orders helpers by their display text, e.g. the text a/b sorts before b/a.
            int result = this.toString().compareTo(aObj.toString());
            if (aObj instanceof IMANTreeNode)
            {
                Object aObject = ((IMANTreeNode)aObj).getUserObject();
                if (aObject != null && (aObject instanceof AssignmentListHelper))
                {
                }
            }

            return result;
        }
    }

    public TreePath getPathForNode(AIFTreeNode node)
    {
        // Builds the path from the root through node.getPath; a null node gives a null path.
        return (node == null) ? null : new TreePath(node.getPath());
    }

    public void expandNode(final AIFTreeNode node)
    {
        // Runs later on the event thread so the child just inserted is in place; expands the node
        // only if collapsed and then selects it again.
        SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    TreePath tp = getPathForNode(node);
                    if (processTreeView.isCollapsed(tp))
                        processTreeView.expandPath(tp);

                    processTreeView.setSelectedNode(node);
                }
            });
    }

    public IMANComponentAssignmentList getListToSave()
    {
        // Returns the loaded list to overwrite only when it is modifiable and Save Edits is
        // checked; null means nothing is saved in place.
        if (isModifiable && saveEdits.isSelected())
        {
            return assignmentList;
        }
        return null;
    }
    private void enableSaveEdits()
    {
        // After an edit, a modifiable loaded list enables Save Edits and a read-only one enables
        // Save As List; with no list loaded both stay disabled.
        if (assignmentList != null)
        {
            saveEdits.setEnabled(isModifiable);
            saveAsList.setEnabled(!isModifiable);
        }
        else
        {
            saveEdits.setEnabled(false);
            saveAsList.setEnabled(false);
        }
    }
    public String getNameForNewList()
    {
        // Returns the typed name only for a read-only list with Save As List checked; otherwise
        // null, and the text is returned as typed, possibly empty.
        if (!isModifiable && saveAsList.isSelected())
        {
            return newListName.getText();
        }
        return null;
    }
}
