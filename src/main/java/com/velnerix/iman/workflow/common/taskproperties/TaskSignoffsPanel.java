/*
 * Shows the signoff profiles of a select or perform signoff task, or of its template, as a tree,
 * and in template mode lets the user create, delete and modify profiles and edit the quorum. A
 * constructor or setTask picks the mode through the runtime flag, stores the task or template, and
 * builds the panel only when validTask accepts it. initPanel runs initUI, which creates the tree
 * and widgets, before initData, which sets the tree root and queues the loading of the group and
 * role lists and the quorum. Selecting a tree node fills the group, role, reviewer count and
 * subgroup fields through a queued session operation and records that profile's values for the
 * Modify button's duplicate check. The Create, Delete and Modify listeners read those fields,
 * write to the template and keep its quorum no larger than the sum of reviewers over all profiles,
 * and QuorumListener checks typed quorum values against the same sum.
 */
package com.velnerix.iman.workflow.common.taskproperties;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.ExpansionRule;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentProfile;
import com.velnerix.iman.kernel.IMANComponentProfileType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentRoleType;
import com.velnerix.iman.kernel.IMANComponentSelectSignoffTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.log.Debug;
import com.velnerix.util.scombobox.SearchableComboBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
    Panel for viewing and modifying Signoff task properties.
*/
public class TaskSignoffsPanel extends AbstractTaskPropertiesPanel
                               implements InterfaceTaskProperties,
                                          InterfaceTaskSignoffsTree,
                                          InterfaceSignalOnClose
{
    /**
     * Registry that supplies every label text, icon and message string used here. Field
     * initializers run in textual order, so it must be declared above the labels that read from
     * it.
     */
    private Registry reg = Registry.getRegistry(this);

    /**
     * The group, role and quorum labels share the width held in longest, so their combo box or
     * text field columns line up.
     */
    private JLabel groupLabel = new JLabel(reg.getString("groupLabel"));
    private JLabel roleLabel = new JLabel(reg.getString("roleLabel"));
    /**
     * Label sized from its own preferred width in line_Reviewers, not from longest.
     */
    private JLabel numberOfReviewersLabel =
                       new JLabel(reg.getString("numberOfReviewersLabel"));
    private JLabel quorumLabel =
                       new JLabel(reg.getString("performSignoffQuorumLabel"));
    /**
     * Preferred size of the quorum label. initUI adds 5 to its width and gives the result to the
     * group, role and quorum labels as their common preferred size.
     */
    private Dimension longest = quorumLabel.getPreferredSize();


    //Components of SplitPane
    //LEFT
    private IMANTree tree;
    /**
     * Scroll pane around the tree, rebuilt by every initTree call. In runtime mode it fills the
     * panel's center; in template mode it is the left side of the split pane.
     */
    private JScrollPane scrollableTreePane;
    //RIGHT
    private SearchableComboBox groupComboBox;
    /**
     * Holds the wildcard followed by the names of roleComps, sorted. setRoles clears and refills
     * it whenever the group selection changes.
     */
    private SearchableComboBox roleComboBox;

    /**
     * Built only in template mode, by addSplitPane.
     */
    private JSplitPane splitPane;
    /**
     * Reviewer count field of the display area, built only in template mode. getNumberOfReviewers
     * parses it into selectedNumberOfReviewers, and populateDisplayArea writes into it.
     */
    private IntegerDocument numberOfReviewersText;
    //BOTTOM
    private JButton createButton;
    private JButton deleteButton;
    /**
     * Create, Delete and Modify buttons are only built in template mode; setEdit enables or
     * disables all three together.
     */
    private JButton modifyButton;
    /**
     * Reviewer count read from the field at the latest Create or Modify click.
     * getNumberOfReviewers must run before isDuplicateProfile, because the modify branch of that
     * check compares this value with the stored profile's count.
     */
    private int selectedNumberOfReviewers = 0;
    /**
     * Quorum field, showing "All" for a stored quorum of -1. It starts read-only; CreateListener
     * makes it editable in template mode and DeleteListener makes it read-only again when no
     * reviewers remain.
     */
    private IntegerDocument quorumText;
    //Listener objects
    private QuorumListener quorumListener;

    /**
     * Groups shown in the group combo, in session order. Entry i corresponds to combo name i+1,
     * because name 0 is the wildcard. getGroupNames fills it, so it stays null until the queued
     * work in initData has run.
     */
    private IMANComponentGroup[] groupComps = null;
    /**
     * Roles currently listed in the role combo. Create and Modify resolve the selected role name
     * against this array.
     */
    private IMANComponentRole[] roleComps = null;
    /**
     * Gives setEdit and populateDisplayArea a non-null checkbox before the display area exists;
     * line_subGroupMembers replaces it with the box that is shown.
     */
    private JCheckBox subGroupCheck = new JCheckBox(); // place holder
    /**
     * Group, role and subgroup flag of the profile last selected in the tree, written by
     * TreeListener. In modify mode isDuplicateProfile compares a match against these to tell the
     * edited profile apart from another profile with the same values.
     */
    private IMANComponentGroup groupDuplicate = null; // place holder
    private IMANComponentRole roleDuplicate = null; // place holder
    private boolean subGroupDuplicate = false; // place holder

    /**
     * Created and attached only in template mode, inside the queued operation of initTree.
     */
    private TreeListener treeListener;

    /**
     * Path last read by TreeListener; DeleteListener also uses it briefly and sets it back to
     * null.
     */
    private TreePath selectedTreePath = null;

    //Panel Booleans
    private boolean quorumListenersAttached = false;
    /**
     * True once treeListener is on the tree. setTask and checkSignoffTreeState detach it around
     * setRoot, so selection changes caused by the root swap never reach TreeListener.
     */
    private boolean treeSelectionListenersAttached = false;
    /**
     * Set at the end of initPanel. setTask builds the whole panel while it is false and only swaps
     * the tree root once it is true; setEdit does nothing until it is true.
     */
    private boolean panelInitialized = false;
    /**
     * Whether the tree is registered as a session AIF component event listener. initTree,
     * attachListeners and detachListeners test it so that repeated calls do not register or
     * unregister the tree twice.
     */
    private boolean listenerAttached = false;

    /**
     * Number of signoff profiles of the template as last read by setTask or updateTask.
     * checkSignoffTreeState compares it with the root's child count to decide whether to rebuild
     * the tree.
     */
    private int profileCount = 0;

    /**
     * Preferred height of the tree pane; combo boxes get a preferred size of 175 by 21.
     */
    private final int displayAreaPreferredHeight = 150;
    private final int comboBoxPreferredHeigth = 21;
    private final int comboBoxPreferredWidth = 175;
    /**
     * First entry of both combo boxes. Choosing it leaves the profile's group or role null, and
     * getRoleName maps a null role back to it.
     */
    private final String WILD_CARD = "*";

    /**
     * Registry keys for the progress messages of the queued session operations.
     */
    private final static String INITIALIZING_TASK_SIGNOFFS_PANEL_MSG_REG_KEY = "initializingTaskSignoffsPanelMessage";
    private final static String UPDATING_TASK_SIGNOFFS_PANEL_MSG_REG_KEY = "updatingTaskSignoffsPanelMessage";
    private final static String UPDATING_TASK_SIGNOFFS_DISPLAY_AREA_MSG_REG_KEY = "updatingTaskSignoffsDisplayAreaMessage";
    /**
     * Registry keys for the titles and texts of the information boxes shown by the listeners and
     * by updateProfile.
     */
    private final static String INVALID_NUMBER_OF_REVIEWERS_MSG_REG_KEY = "invalidNumberOfReviewers.MESSAGE";
    private final static String INVALID_NUMBER_OF_REVIEWERS_TITLE_REG_KEY = "invalidNumberOfReviewers.TITLE";
    private final static String INVALID_SIGNOFF_QUORUM_UPDATE_MSG_REG_KEY = "invalidSignoffQuorumUpdate.MESSAGE";
    private final static String INVALID_SIGNOFF_QUORUM_UPDATE_TITLE_REG_KEY = "invalidSignoffQuorumUpdate.TITLE";
    private final static String NO_PROFILE_SELECTED_DELETION_MSG_REG_KEY = "noProfileSelectedDeletion.MESSAGE";
    private final static String NO_PROFILE_SELECTED_DELETION_TITLE_REG_KEY = "noProfileSelectedDeletion.TITLE";
    private final static String INVALID_SIGNOFF_QUORUM_DELETION_MSG_REG_KEY = "invalidSignoffQuorumDeletion.MESSAGE";
    private final static String INVALID_SIGNOFF_QUORUM_DELETION_TITLE_REG_KEY = "invalidSignoffQuorumDeletion.TITLE";
    private final static String NO_PROFILE_SELECTED_MODIFICATION_MSG_REG_KEY = "noProfileSelectedModification.MESSAGE";
    private final static String NO_PROFILE_SELECTED_MODIFICATION_TITLE_REG_KEY = "noProfileSelectedModification.TITLE";
    /**
     * Three text pieces that updateQuorum joins around the rejected quorum and the reviewer total.
     */
    private final static String INVALID_SIGNOFFS_QUORUM_STR_1_MSG_REG_KEY = "invalidSignoffsQuorumStr1.MESSAGE";
    private final static String INVALID_SIGNOFFS_QUORUM_STR_2_MSG_REG_KEY = "invalidSignoffsQuorumStr2.MESSAGE";
    private final static String INVALID_SIGNOFFS_QUORUM_STR_3_MSG_REG_KEY = "invalidSignoffsQuorumStr3.MESSAGE";
    private final static String INVALID_SIGNOFFS_QUORUM_TITLE_REG_KEY = "invalidSignoffsQuorum.TITLE";
    private final static String INVALID_SIGNOFF_COMBINATION_MSG_REG_KEY = "invalidSignoffCombination.MESSAGE";
    private final static String INVALID_SIGNOFF_COMBINATION_TITLE_REG_KEY = "invalidSignoffCombination.TITLE";
    private final static String SUB_GROUP_MEMBERS_MSG_REG_KEY = "subGroupMembers.MESSAGE";
    private final static String DUPLICATE_PROFILE_MSG_REG_KEY = "duplicateProfile.MESSAGE";
    private final static String DUPLICATE_PROFILE_TITLE_REG_KEY = "duplicateProfile.TITLE";

    /**
     * Property names passed to profile.remove in updateProfile when the wildcard clears a
     * profile's group or role.
     */
    public final static String PROP_GROUP = "group";
    public final static String PROP_ROLE = "role";

    /**
     *Constructor for the TaskSignoffsPanel object
     *
     * @param  task  Reference the task represented by this panel.
     * @param  panelMode The panel mode
     *
     */
    public  TaskSignoffsPanel ( IMANComponentTask task, boolean panelMode )
    {
        // Runtime mode: shows the signoff profiles of a live task, with no editing. If validTask
        // rejects the task, the constructor returns before initPanel, leaving an empty panel with
        // panelInitialized false, so a later setTask call builds it.
        DEBUG("CONSTRUCTOR: TaskSignoffsPanel - IMANComponentTask");
        this.runtime = true;
        this.task = task;
        this.panelMode = panelMode;
        this.editable = false;
        this.session = (IMANSession) this.task.getSession();

        if ( this.validTask() == false )
        {
            return;
        }

        // Tracing only, controlled by the epm,signoff debug switch.
        if ( Debug.isOn("epm,signoff") )
        {
            Debug.println ("Constructed a TaskSignoffsPanel [" + this + "], " +
                           "given IMANComponentTask [" + task + "], type [" +
                           ((task != null) ? task.getType() : "NULL") + "]" );
        }

        initPanel();
    }

    /**
     *Constructor for the TaskSignoffsPanel object
     *
     * @param  taskDef  Reference to task represented by this panel.
     * @param  panelMode The panel mode
     *
     */
    public  TaskSignoffsPanel ( IMANComponentTaskTemplate taskDef, boolean panelMode )
    {
        // Template mode: profileCount stays 0 here and is first read by setTask or updateTask, so
        // checkSignoffTreeState rebuilds the tree when the template already has profiles and
        // neither has run. Starts non-editable until setEdit(true).
        DEBUG("CONSTRUCTOR: TaskSignoffsPanel - IMANComponentTaskTemplate");
        this.runtime = false;
        this.taskDef = taskDef;
        this.panelMode = panelMode;
        this.editable = false;
        this.session = (IMANSession) this.taskDef.getSession();

        if ( this.validTask() == false )
        {
            return;
        }

        if ( Debug.isOn("epm,signoff") )
        {
            Debug.println ("Constructed a TaskSignoffsPanel [" + this + "], " +
                           "given IMANComponentTaskTemplate ["+taskDef+"], type ["+
                           ((taskDef != null) ? taskDef.getType() : "NULL") + "]" );
        }

        initPanel();
    }


    /**
     * Method allow panel to be reinitialized with a new task.
     *
     * @see         InterfaceTaskProperties
     * @param  task The task to be set
     */
    public void setTask (IMANComponentTask task)
    {
        // The field is replaced before validation, so even a rejected task becomes the current
        // one. A valid task builds the panel on the first call and otherwise only re-roots the
        // tree and refreshes the quorum.
        this.task = task;

        if ( this.validTask() == false )    return;
        this.session = (IMANSession) this.task.getSession();

        if (panelInitialized == false)
        {
            initPanel();
        }
        else // just update some threaded components
        {
            // The tree's root becomes the new task; its signoff_profiles children are loaded
            // through the expansion rule set in initTree.
            AIFComponentContext context = new AIFComponentContext(null, task, "");

            if (treeSelectionListenersAttached == false)
            {
                tree.setRoot( context );
            }
            else
            {
                tree.removeTreeSelectionListener(treeListener);
                tree.setRoot( context );
                tree.addTreeSelectionListener(treeListener);
            }

            // Expands everything under the new root so each profile's nodes are visible without
            // clicks.
            IMANTreeNode rootNode = (IMANTreeNode)tree.getRootNode();
            TreePath[] paths = { rootNode.getTreePath() };
            tree.expandBelow( paths );
            setQuorumText();
        }
    }

    /**
     * Sets the task attribute of the TaskSignoffsPanel object
     *
     * @param  taskDef  Reference to task represented by this panel.
     */
    public void setTask (IMANComponentTaskTemplate taskDef)
    {
        // Stores and validates the template, then reads its profile count. If that read fails it
        // returns before touching the tree, so the panel keeps showing the previous template.
        this.taskDef = taskDef;

        if ( this.validTask() == false )    return;
        this.session = (IMANSession) this.taskDef.getSession();

        try
        {
            profileCount = ((IMANComponentSelectSignoffTaskTemplate)
                taskDef).getSignoffProfiles().length;
        }
        catch (IMANException e)
        {
            new MessageBox(e).setVisible(true);
            return;
        }
        if (panelInitialized == false)
        {
            initPanel();
        }
        else // just update some threaded components
        {
            // The listener is detached while setRoot runs, so selection changes caused by the swap
            // don't reach TreeListener.
            AIFComponentContext context = new AIFComponentContext(null, taskDef, "");
            if (treeSelectionListenersAttached == false)
            {
                tree.setRoot( context );
            }
            else
            {
                tree.removeTreeSelectionListener(treeListener);
                tree.setRoot( context );
                tree.addTreeSelectionListener(treeListener);
            }

            IMANTreeNode rootNode = (IMANTreeNode)tree.getRootNode();
            TreePath[] paths = { rootNode.getTreePath() };
            tree.expandBelow( paths );
            setQuorumText();
        }


        // Resets the display area after the switch. When editable, it selects the wildcard group
        // and role, a count of "1" and no subgroups; otherwise it passes -1 indices and a blank
        // count to show no selection.
        if ( editable == true )
        {
            populateDisplayArea(0,0, "1", false);

        } else
        {
            populateDisplayArea(-1, -1, "", false);
        }
        setQuorumText();
    }


    /**
     * Updates the cached signoff profile count of the task template.
     */
    public void updateTask()
    {
        // Re-reads the template's profile count into profileCount for checkSignoffTreeState. It
        // casts taskDef, so it applies to template mode.
        if ( this.validTask() == false )    return;

        try
        {
            IMANComponentProfile[] signoffProfiles;
            signoffProfiles = ((IMANComponentSelectSignoffTaskTemplate)taskDef).getSignoffProfiles();
            if (profileCount != signoffProfiles.length)
            {
                profileCount = signoffProfiles.length;
            }
        }
        catch (IMANException e)
        {
            new MessageBox(e).setVisible(true);
            return;
        }
    }


    /**
     * If the tree is not in the correct state,(ie Original State),
     * the tree will be fixed here.
     */
    public void checkSignoffTreeState()
    {
        if ( this.validTask() == false )    return;
        // Runs later on the Swing event thread. If profileCount differs from the root's child
        // count, for example 2 against 3, the root is rebuilt from taskDef and expanded; then
        // every profile node is expanded.
        SwingUtilities.invokeLater( new Runnable ()
        {
           public void run()
           {

               IMANTreeNode rootNode = (IMANTreeNode)tree.getRootNode();
               if (profileCount != rootNode.getChildCount())
               {
                   // tree is NOT in original state!
                   AIFComponentContext context = new AIFComponentContext(null, taskDef, "");

                   if (treeSelectionListenersAttached == false)
                   {
                       tree.setRoot( context );
                   }
                   else
                   {
                       // Besides the selection listener, the tree also stops receiving session
                       // component events while its root is replaced.
                       session.removeAIFComponentEventListener(tree);
                       tree.removeTreeSelectionListener(treeListener);
                       tree.setRoot( context );
                       tree.addTreeSelectionListener(treeListener);
                       session.addAIFComponentEventListener(tree);
                   }
                   //Refresh nodes
                   tree.revalidate();
                   tree.repaint();

                   rootNode = (IMANTreeNode)tree.getRootNode();
                   TreePath[] paths = { rootNode.getTreePath() };
                   tree.expandBelow( paths );
               }

               // fix/expand each profile node
               int childCount = rootNode.getChildCount();
               IMANTreeNode childNode;
               for (int i=0; i < childCount; i++)
               {
                   childNode = (IMANTreeNode)rootNode.getChildAt(i);
                   TreePath[] paths = { childNode.getTreePath() };
                   if (tree.isExpanded(paths[0]) == false)
                   {
                       tree.expand( paths );
                   }
               }
           }
        });

    }


    /**
     * Gets the component being displayed, either the task or its template.
     *
     * @see       InterfaceTaskProperties
     * @return    The task value
     */
    public IMANComponent getTask ()
    {
        // Returns null for an invalid task or type; otherwise the runtime task or the template,
        // according to the mode.
        if ( this.validTask() == false ) return null;

        if (runtime == true)
        {
            return task;
        }
        else  // modifying workflow OBO
        {
            return taskDef;
        }
    }


    /**
     * Sets the wheter this panel is editable or not.
     *
     * @param  isEditable True if panel is in editable mode
     */
    public void setEdit (boolean isEditable)
    {
        // Acts only in template mode and only after initPanel. The quorum field is not toggled
        // here; its editability follows create and delete instead.
        if ( this.validTask() == false )    return;

        // only disable component if this panel is being used
        // in an OBO for TaskTemplate.
        if (runtime == false && panelInitialized == true)
        {
            this.editable = isEditable;
            groupComboBox.setEnabled(isEditable);
            roleComboBox.setEnabled(isEditable);
            numberOfReviewersText.setEditable( isEditable );
            subGroupCheck.setEnabled(isEditable);
            createButton.setEnabled(isEditable);
            deleteButton.setEnabled(isEditable);
            modifyButton.setEnabled(isEditable);
        }
    }


    private void initPanel()
    {
        // initUI must run first, because initData sets the tree root and fills the combo boxes
        // that initUI creates.
        initUI();
        initData();
        panelInitialized = true;
    }


    private void initUI()
    {
        // Widens the shared label size by 5 pixels and applies it to the group, role and quorum
        // labels.
        longest.width +=5;
        groupLabel.setPreferredSize( longest );
        roleLabel.setPreferredSize( longest );
        quorumLabel.setPreferredSize( longest );
        this.setLayout( new BorderLayout() );
        // Runtime mode shows only the tree; template mode puts the tree and the display area in a
        // split pane. Both modes show the quorum row at the bottom.
        if (runtime == true)
        {
            initTree();
            this.add(scrollableTreePane,BorderLayout.CENTER);
        }
        else
        {
            this.add(addSplitPane(),BorderLayout.CENTER);
        }
        this.add(addQuorumPanel(),BorderLayout.SOUTH);
    }


    private void initData()
    {
        // Points the tree at the task or template, then hands the slower loading to the session as
        // a queued operation.
        AIFComponentContext context = null;
        if (runtime == true)
        {
            context = new AIFComponentContext( null, task, "" );
        }
        else
        {
            context = new AIFComponentContext( null, taskDef, "" );
        }
        tree.setRoot( context );

        session.setReadyStatus();
        session.queueOperation( new AbstractAIFOperation( reg.getString( INITIALIZING_TASK_SIGNOFFS_PANEL_MSG_REG_KEY ) )
        {
            public void executeOperation()
                throws Exception
            {
                //Init Comboboxes and add listener code.
                if (runtime == false)
                {
                    // Loads every session group into the combo and groupComps, then every role, so
                    // the role list is filled before any group is chosen.
                    String[] names = getGroupNames();
                    groupComboBox.addItems( names );
                    groupComboBox.sort();
                    setRoles(null);
                    // Attached after the items are loaded. Each later group choice reloads the
                    // role list through setRoles.
                    groupComboBox.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            int selectedIndex = ((SearchableComboBox)e.getSource()).getSelectedIndex();
                            IMANComponentGroup grp;
                            // Index 0 is the wildcard and -1 means no selection. Both list every
                            // role, and any other index lists the roles of the group with that name.
                            if (selectedIndex < 1)
                            {
                                grp = null;
                            }
                            else
                            {
                                grp = getSelectedGroup();
                            }
                            setRoles( grp );
                        }
                    });
                }
                // Shows the stored quorum, then expands the tree under the root.
                setQuorumText();

                IMANTreeNode rootNode = (IMANTreeNode) tree.getRootNode();

                TreePath[] paths = { rootNode.getTreePath() };

                tree.expandBelow( paths );

            }

        } );
    }

    /**
     * Add splitPane panel with tree on left and display area on right.
     * @return The split panel
     */
    private JSplitPane addSplitPane()
    {
        // Builds the template-mode layout: tree on the left in its own BorderLayout panel, display
        // area on the right. The false argument turns off continuous layout while the divider is
        // dragged.
        if ( Debug.isOn("epm,signoff") )
        {
            Debug.println("TaskSignoffsPanel: "+this+".addSplitPane()");
        }
        splitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT , false );

        // Init tree
        initTree();
        JPanel panel = new JPanel(new BorderLayout());

        panel.add(scrollableTreePane,BorderLayout.CENTER);

        splitPane.setLeftComponent(panel);
        splitPane.setRightComponent( addDisplayArea() );

        return splitPane;
    }


    /**
     * Initialize tree relevant data
     */
    private void initTree()
    {
        // When a tree already exists and is registered with the session, it is unregistered first,
        // so the discarded tree stops receiving component events.
        if (tree != null && listenerAttached == true)
        {
            if ( Debug.isOn("epm,signoff") )
            {
                Debug.println("Entered "+this+".initTree() again");
                Debug.println("removing IMANTree ["+tree+"] listerner");
            }
            session.removeAIFComponentEventListener(tree);
            listenerAttached = false;
        }

        // Nodes cannot be renamed in place.
        tree = new IMANTree();
        tree.setEditable( false );

        // Registers the new tree with the session so it receives component events.
        if (tree != null && listenerAttached == false)
        {
            if ( Debug.isOn("epm,signoff") )
            {
                Debug.println(""+session+".addAIFComponentEventListener("+tree+")");
            }
            session.addAIFComponentEventListener(tree);
            listenerAttached = true;
        }

        // The tree expands the task's or template's signoff_profiles relation, so profiles appear
        // under the root. The Delete, Modify and tree listeners treat those level-1 nodes as
        // profiles.
        ExpansionRule expansionRule = tree.getExpansionRule();
        if (runtime == true)
        {
            expansionRule.addRule( "EPMSelectSignoffTask", "signoff_profiles" );
        }
        else
        {
            expansionRule.addRule( "EPMSelectSignoffTaskTemplate", "signoff_profiles" );
        }


        AIFComponentContext context = null;
        if (runtime == true)
        {
            context = new AIFComponentContext( null, task, "" );
        }
        else
        {
            context = new AIFComponentContext( null, taskDef, "" );
        }
        tree.setRoot( context );

        // With single selection, getSelectionPath gives the one node that the buttons and
        // TreeListener act on.
        tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );

        scrollableTreePane = new JScrollPane( tree );
        // A zero minimum size lets the split pane divider shrink the tree pane fully; the
        // preferred size is 250 wide by 150 high.
        scrollableTreePane.setMinimumSize(new Dimension(0,0));
        Dimension preferedPaneSize = scrollableTreePane.getPreferredSize();
        preferedPaneSize.height = this.displayAreaPreferredHeight; //This line sets particular height.
        preferedPaneSize.width  = 250;  //This line sets particular width.
        scrollableTreePane.setPreferredSize(preferedPaneSize);

        session.setReadyStatus();
        // Loads the root's children in a queued session operation. In template mode the selection
        // listener is added only after that load.
        session.queueOperation( new AbstractAIFOperation( reg.getString( INITIALIZING_TASK_SIGNOFFS_PANEL_MSG_REG_KEY ) )
        {
            public void executeOperation()
            {
                IMANTreeNode rootNode = (IMANTreeNode) tree.getRootNode();

                tree.processLoadChildren( rootNode, false );
                if (runtime == false)
                {
                    // no need for a treeListener if we are only displaying data (runtime case)
                    treeListener = new TreeListener();
                    tree.addTreeSelectionListener(treeListener);
                    treeSelectionListenersAttached = true;
                }
                if ( Debug.isOn("epm,signoff") )
                {
                    Debug.println(""+session+".addAIFComponentEventListener("+tree+")");
                }
                // Registers the tree with the session again and marks it attached.
                session.addAIFComponentEventListener(tree);
                listenerAttached = true;
            }

        } );
    }

    public void closeSignaled()
    {
        // Called through InterfaceSignalOnClose when the container closes; it stops the tree from
        // receiving session events.
        if ( this.validTask() == false )    return;

        detachListeners();
    }


    protected void attachListeners()
    {
        // Registers the tree with the session only if it exists and is not yet registered, so
        // repeated calls do not add it twice.
        if ( this.validTask() == false )    return;

        if (listenerAttached == false && tree != null)
        {
            if ( Debug.isOn("epm,signoff") )
            {
                Debug.println(""+session+".addAIFComponentEventListener("+tree+")");
            }
            session.addAIFComponentEventListener(tree);
            listenerAttached = true;
        }
    }


    protected void detachListeners()
    {
        // Unregisters the tree only if it is registered; attachListeners can register it again
        // later.
        if ( this.validTask() == false )    return;

        if (listenerAttached == true && tree != null)
        {
            if ( Debug.isOn("epm,signoff") )
            {
                Debug.println(""+session+".removeAIFComponentEventListener("+tree+")");
            }
            session.removeAIFComponentEventListener(tree);
            listenerAttached = false;
        }
    }
    /**
     * Add Display Area
     * This panel is to be populated with group, role etc...
     * contents of the selected Signoff Profile in the Tree.
     *
     * @return The panel value
     */
    private JPanel addDisplayArea()
    {
        // Stacks the group and role rows above the reviewers and subgroup rows. The empty center
        // panel takes any extra height, which keeps the button row at the bottom.
        JPanel groupRolePanel = new JPanel( new BorderLayout() );

        groupRolePanel.add( line_Group(), BorderLayout.NORTH );
        groupRolePanel.add( line_Role(), BorderLayout.SOUTH );

        JPanel reviewerssubGPanel = new JPanel( new BorderLayout() );
        reviewerssubGPanel.add( line_Reviewers(), BorderLayout.NORTH );
        reviewerssubGPanel.add( line_subGroupMembers(), BorderLayout.SOUTH );

        JPanel compoundtop = new JPanel( new BorderLayout() );
        compoundtop.add( groupRolePanel, BorderLayout.NORTH );
        compoundtop.add( reviewerssubGPanel, BorderLayout.SOUTH );

        JPanel emptyMiddle = new JPanel( new BorderLayout() );

        JPanel eastPanel = new JPanel( new BorderLayout() );
        eastPanel.add( compoundtop, BorderLayout.NORTH );
        eastPanel.add( emptyMiddle, BorderLayout.CENTER );
        eastPanel.add( iconButtons(), BorderLayout.SOUTH );

        // A zero minimum size lets the split pane shrink this side; the border is an etched line
        // with 5 pixels of padding below.
        eastPanel.setMinimumSize(new Dimension(0,0));
        eastPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(0,0,5,0)));
        return eastPanel;
    }


    /**
     * Add line for group
     *
     * @return The panel value
     */
    private JPanel line_Group()
    {
        // Creates the group combo box that populateDisplayArea, getSelectedGroup and the listeners
        // read. Its preferred size is fixed at 175 by 21 whatever the width of the names.
        groupComboBox = new SearchableComboBox();
        Dimension prefComboBoxSize = groupComboBox.getPreferredSize();
        prefComboBoxSize.height = this.comboBoxPreferredHeigth;
        prefComboBoxSize.width  = this.comboBoxPreferredWidth;
        groupComboBox.setPreferredSize( prefComboBoxSize );

        JPanel panel = new JPanel( new BorderLayout() );
        panel.add( groupLabel, BorderLayout.WEST );
        panel.add( groupComboBox, BorderLayout.CENTER );
        // 15 pixels above and below separate the group row from the panel edge and from the role
        // row.
        panel.setBorder( BorderFactory.createEmptyBorder(15,5,15,15) );

        return panel;
    }


    /**
     * Add line for role
     * @return The panel value
     */
    private JPanel line_Role()
    {
        // Creates the role combo box that setRoles refills; it gets the same fixed 175 by 21
        // preferred size.
        roleComboBox = new SearchableComboBox();
        Dimension prefComboBoxSize = roleComboBox.getPreferredSize();
        prefComboBoxSize.height = this.comboBoxPreferredHeigth;
        prefComboBoxSize.width  = this.comboBoxPreferredWidth;
        roleComboBox.setPreferredSize( prefComboBoxSize );

        JPanel panel = new JPanel( new BorderLayout() );
        panel.add( roleLabel, BorderLayout.WEST );
        panel.add( roleComboBox, BorderLayout.CENTER );
        // No top padding, because the group row already leaves 15 pixels below it.
        panel.setBorder( BorderFactory.createEmptyBorder(0,5,15,15) );

        return panel;
    }


    /**
     * Add line for number of reviewers
     *
     * @return The panel value
     */
    private JPanel line_Reviewers()
    {
        Dimension longest = numberOfReviewersLabel.getPreferredSize();
        longest.width +=5;
        numberOfReviewersLabel.setPreferredSize( longest );

        // Starts at "1". Because both constructors set editable to false, it is created read-only,
        // and only setEdit(true) unlocks it.
        numberOfReviewersText = new IntegerDocument(4);
        numberOfReviewersText.setText("1");
        if(editable == false)
            numberOfReviewersText.setEditable(false);

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel.add(numberOfReviewersLabel);
        panel.add(numberOfReviewersText);
        panel.setBorder(BorderFactory.createEmptyBorder(0,5,15,15));

        return panel;
    }


    /**
     * Add line for subgroup membership
     *
     * @return The panel value
     */
    private JPanel line_subGroupMembers()
    {
        // subgroup allowed check box
        subGroupCheck = new JCheckBox();

        // Checkbox label text is read from the registry; the box is stored in subGroupCheck,
        // replacing the one created with the field.
        JLabel subGroupMembersLabel = new JLabel(reg.getString(SUB_GROUP_MEMBERS_MSG_REG_KEY));

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel.add(subGroupCheck);
        panel.add(subGroupMembersLabel);
        panel.setBorder(BorderFactory.createEmptyBorder(0,5,15,15));

        return panel;
    }


    /**
     * Method invoke when a tree node is selected.
     * This will result in the data in the display area
     * being updated to the selected groups properties.
     * @param group_index group combobox index
     * @param role_index role combobox index
     * @param reviewers number of reviewers
     * @param subGroupsAllowed
     */
    private void populateDisplayArea(int group_index, int role_index, String reviewers, boolean subGroupsAllowed)
    {
        // Index form used by setTask and by root selection. 0 selects the wildcard by value
        // because the combo is sorted; any other index is taken as a combo position, with -1
        // passed to show no selection.
        if (group_index == 0 )
        {
            groupComboBox.setSelectedItem( WILD_CARD );
        } else
        {
            groupComboBox.setSelectedIndex( group_index );
        }

        // Even though roles should be inited, the role combobox might not have
        // updated from a previous action yet. So use roleIndex.
        if (role_index == 0 )
        {
            roleComboBox.setSelectedItem( WILD_CARD );
        } else
        {
            roleComboBox.setSelectedIndex( role_index );
        }


        // Writes the reviewer count as given, so an empty string leaves the field blank.
        numberOfReviewersText.setText(reviewers); //Text

        subGroupCheck.setSelected(subGroupsAllowed); //subGroupsAllowed
    }

    private void populateDisplayArea(int group_index, String role, String reviewers, boolean subGroupsAllowed)
    {
        // Name form used when a profile node is selected. group_index is a groupComps position
        // plus one, so 3 selects groupComps[2] by its name and 0 selects the wildcard.
        final String roleStr = role;
        if (group_index == 0 )
        {
            groupComboBox.setSelectedItem( WILD_CARD );
        } else
        {
            groupComboBox.setSelectedItem( groupComps[group_index-1].toString() );
        }
        // incase roles did not finish initializing, then wait.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                roleComboBox.setSelectedItem( roleStr );
            }
        });


        numberOfReviewersText.setText(reviewers); //Text

        subGroupCheck.setSelected(subGroupsAllowed); //subGroupsAllowed

    }

    /**
     * Method to populate Quorum Panel on bottom of
     * panel
     *
     * @return The quorumPanel value
     */
    private JPanel addQuorumPanel()
    {
        // Quorum field starts empty and read-only; setQuorumText fills it during initData.
        quorumText = new IntegerDocument(4, 240);
        quorumText.setText("");
        quorumText.setEditable(false);

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        panel.add(quorumLabel);
        panel.add(quorumText);
        panel.setBorder(BorderFactory.createEmptyBorder(5,0,5,0));

        // One QuorumListener handles both Enter and focus loss on the quorum field.
        quorumListener = new QuorumListener();
        addQuorumListeners();

        return panel;
    }


    /**
     * Method to set variable "roles" based on
     * what group, if any was selected.
     * @param group
     */
    private void setRoles(IMANComponentGroup group)
    {

        // With a group, lists only that group's roles; with null, lists every Role in the session.
        // An IMANException shows a box and returns before the combo is touched, with roleComps
        // left null.
        try
        {


        roleComps = null;
        if (group != null)
        {
            // group was specified, display all roleComps of the 1 group
            roleComps = group.getRoles();
        }
        else // group was not specified
        {
            //  display all roles
            IMANComponentRoleType roleType = (IMANComponentRoleType) session.getTypeComponent( "Role" );
            IMANComponent[] tempComps      = roleType.extent();

            // Copies the extent into a role array of the same length.
            if ( (tempComps.length) > 0 )
            {
                roleComps = new IMANComponentRole[ tempComps.length ];
            }
            for( int i=0; i<(tempComps.length); i++ )
            {
                roleComps[i] = (IMANComponentRole)tempComps[i];
            }
        }

        } catch( IMANException e )
        {
            new MessageBox( e ).setVisible( true );
             return;
        }

        // Init/ ReInit roleComboBox
        roleComboBox.removeAllItems();
        String[] names = new String[ roleComps.length + 1 ];
        names[0] = WILD_CARD;
        for( int i=0; i<(roleComps.length); i++ )
        {
            names[ i+1 ] = roleComps[i].toString();
        }
        roleComboBox.addItems(names);
        roleComboBox.sort();
    }

    /**
     * Cover for routine for default role name.
     * @param role
     * @return return a default role (*)
     */
    private String getRoleName(IMANComponentRole role)
    {
        // Maps a null role to the wildcard and any other role to its display name, so TreeListener
        // can select it by name in the role combo.
        String roleName = "";
        if (role == null)
        {
            roleName = WILD_CARD;
        }
        else
        {
            roleName = role.toString();
        }
        return roleName;
    }


    /**
     * Method retrieves all group names for combobox.
     * [*,1,2,3,...etc]
     * (* might be an invalid group)
     * @return The groupNames value
     */
    private String[] getGroupNames()
    {
        // Reads every group in the session. On an IMANException it shows a box and returns null
        // before groupComps is changed.
        IMANComponent[] tempComps = null;
        try
        {
            IMANComponentGroupType groupType = (IMANComponentGroupType) session.getTypeComponent("Group");
            tempComps = groupType.extent();
        }
        catch( IMANException e )
        {
            new MessageBox (e).setVisible(true);
            return null;
        }

        int index = tempComps.length;
        String[] names = new String[ index+1 ];
        // groupComps is rebuilt on every call, so getSelectedGroup and getGroupIndex see the same
        // groups as the combo.
        groupComps = new IMANComponentGroup[ index ];
        // names[i+1] is groupComps[i]. The selection code matches entries by name, because the
        // combo box is sorted. For example, 3 groups give 4 names.
        names[0] = WILD_CARD;
        for( int i=0; i< index; i++ )
        {
            groupComps[i] = (IMANComponentGroup)tempComps[i];
            names[i+1] = groupComps[i].toString();
        }
        return names;
    }

    /**
     * Returns the group whose name is selected in the group combo box, or null.
     */
    private IMANComponentGroup getSelectedGroup()
    {
        // Matches the selected combo text against each group's name and returns the first match.
        // The wildcard, no selection, or an unknown name give null.
        Object item = groupComboBox.getSelectedItem();
        for (int i=0; i<groupComps.length; i++)
        {
            if (groupComps[i].toString().equals(item))
            {
                return groupComps[i];
            }
        }
        return null;
    }

    /**
     * Add quorumListener to quorumText
     */
    private void addQuorumListeners()
    {
        // The flag keeps the listener from being added twice. QuorumListener removes and re-adds
        // itself around updateQuorum, which keeps events raised during the update, such as the
        // focus loss when a modal box opens, from re-entering it.
        if (quorumListenersAttached == false)
        {
            quorumText.addActionListener( quorumListener );
            quorumText.addFocusListener( quorumListener );
            quorumListenersAttached = true;
        }
    }


    /**
     * Remove quorumListener quorumText
     */
    private void removeQuorumListeners()
    {
        // Removes the listener only when it is attached; addQuorumListeners puts it back.
        if (quorumListenersAttached == true)
        {
            quorumText.removeActionListener( quorumListener );
            quorumText.removeFocusListener( quorumListener );
            quorumListenersAttached = false;
        }
    }


    /**
     * Add IconButtons
     */
    private JPanel iconButtons()
    {
        // Buttons show registry icons with no margin; each click is handled by its own listener
        // class.
        createButton = new JButton(reg.getImageIcon("addButton.ICON"));
        createButton.setToolTipText( reg.getString("create.TIP") );
        createButton.setMargin(new Insets(0, 0, 0, 0));
        createButton.addActionListener(new CreateListener());

        deleteButton = new JButton(reg.getImageIcon("removeButton.ICON"));
        deleteButton.setToolTipText( reg.getString("delete.TIP") );
        deleteButton.setMargin(new Insets(0, 0, 0, 0));
        deleteButton.addActionListener(new DeleteListener());

        modifyButton = new JButton(reg.getImageIcon("modify.ICON"));
        modifyButton.setToolTipText( reg.getString("modify.TIP") );
        // The modify icon gets a negative margin of 2 pixels on every side.
        modifyButton.setMargin(new Insets( -2, -2, -2, -2 ));
        modifyButton.addActionListener(new ModifyListener());

        /*
         *  These are the icons buttons, they are to be centered on the
         *  middle of the panel
         */
        JPanel hBox = new JPanel();
        // Lays the three buttons in a row 15 pixels apart; a centered FlowLayout keeps the row in
        // the middle, below a separator.
        hBox.setLayout(new BoxLayout(hBox, BoxLayout.X_AXIS));
        hBox.add(createButton);
        hBox.add(Box.createHorizontalStrut(15));
        hBox.add(deleteButton);
        hBox.add(Box.createHorizontalStrut(15));
        hBox.add(modifyButton);
        // Center button panel
        JPanel hCenterBox = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        hCenterBox.add(hBox);

        // separator
        JPanel compoundTop = new JPanel( new BorderLayout() );
        compoundTop.add(addSeparator(), BorderLayout.NORTH);
        // store button panel in its own row
        compoundTop.add( hCenterBox, BorderLayout.SOUTH );

        return compoundTop;
    }


    /**
     * Method to validate profile to determine if it exists
     * in an IMANComponentTask.
     * @return The duplicateProfile value
     */
    private boolean isDuplicateProfile(IMANComponentGroup group, IMANComponentRole role, boolean subgroupsAllowed,
                                       IMANComponentProfile[] profiles, int toBeModified)
    {
        // Mode 0 is create and 1 is modify. Counts the profiles whose group, role and subgroup
        // flag all equal the requested ones; it reports a duplicate only when exactly one profile
        // matches.
        if (profiles == null)
        {
            return false;
        }

        int count = 0;
        int profileIndex = 0;

        try
        {
            for(int i=0;i<profiles.length;i++)
            {
                if ( (IMANComponent.equals(profiles[i].getGroup(), group) == true) &&
                     (IMANComponent.equals(profiles[i].getRole(), role) == true) &&
                     (profiles[i].isSubgroupAllowed() == subgroupsAllowed))
                {
                    count++; // found a duplicate
                    profileIndex = i;
                }
            }

            if (count != 1)
            {
                return false;
            }

            // On create, one matching profile is enough to refuse the new one.
            if (toBeModified == 0) // 0 == create
            {
                return true;
            }
            else // 1 == modify
            {
                // Special Case:
                // If group, role, and SubGroupsAllowed are identical to the old values
                // and the only change made was to the number to signoff, the profile
                // is not a duplicate.
                if ( (IMANComponent.equals(profiles[profileIndex].getGroup(), groupDuplicate) == true) &&
                     (IMANComponent.equals(profiles[profileIndex].getRole(), roleDuplicate) == true) &&
                     (profiles[profileIndex].isSubgroupAllowed() == subGroupDuplicate) )
                {
                    // Ok, so all the old and new groups/roles/subgroupsAllowed are identical
                    if (selectedNumberOfReviewers != profiles[profileIndex].getNumberToSignoff())
                    {
                        return false;
                    }
                }
                return true;
            }
        }
        catch (IMANException e)
        {
            // A read failure shows the error and reports no duplicate.
            new MessageBox (e).setVisible(true);
        }
        return false;
    }

    /**
     * Modify the contents of the display area.
     *
     * @param profile The IMANComponentProfile to be updated.
     * @param group The new IMANComponentGroup
     * @param role The new IMANComponentRole
     * @param numberToSignoff The new #2bSignedoff
     * @param subgroupAllowed  The new Subgroups Allowed value.
     */
    private void updateProfile(IMANComponentProfile profile, IMANComponentGroup group, IMANComponentRole role,
                               int numberToSignoff, boolean subgroupAllowed)
    {
        // Runs inside ModifyListener's queued operation. Each attribute is written only if it
        // differs; group and role are compared by reference, and a null value removes the stored
        // group or role instead of setting it.
        try
        {
            boolean changed = false;

            IMANComponentGroup oldGroup = profile.getGroup();
            if (group != oldGroup)
            {
                if (group != null)
                {
                    profile.setGroup(group);
                }
                else
                {
                    profile.remove(PROP_GROUP, oldGroup);
                }
                changed = true;
            }

            IMANComponentRole oldRole = profile.getRole();
            if (role != oldRole)
            {
                if (role != null)
                {
                    profile.setRole(role);
                }
                else
                {
                    profile.remove(PROP_ROLE, oldRole);
                }
                changed = true;
            }

            if (profile.getNumberToSignoff() != numberToSignoff)
            {
                profile.setNumberToSignoff(numberToSignoff);
                changed = true;
            }

            if (profile.isSubgroupAllowed() != subgroupAllowed)
            {
                profile.setSubgroupAllowed(subgroupAllowed);
                changed = true;
            }

            // After any change, the stored quorum is lowered to the new reviewer total when it
            // exceeds it. For example, quorum 5 against profiles of 1 and 2 becomes 3. A quorum of
            // -1, shown as All, is never above a total, so it stays.
            if (changed == true)
            {
                // update quorum if neccessary
                int numOfReviewers = calculateTotalNumberOfReviewers();

                // Make sure quorum is updated on server if necessary.
                IMANComponentSelectSignoffTaskTemplate tempTaskDef = (IMANComponentSelectSignoffTaskTemplate)taskDef;
                if (tempTaskDef.getQuorum() > numOfReviewers)
                {
                    MessageBox msgBox = new MessageBox(reg.getString(INVALID_SIGNOFF_QUORUM_UPDATE_MSG_REG_KEY),
                            reg.getString(INVALID_SIGNOFF_QUORUM_UPDATE_TITLE_REG_KEY), MessageBox.INFORMATION);
                    msgBox.setModal(true);
                    msgBox.setVisible(true);
                    tempTaskDef.setQuorum(numOfReviewers);
                }
            }
        } catch (IMANException e) {
            new MessageBox(e).setVisible(true);
        }
    }


    /**
     * Checks whether the task is a select or perform signoff task (or template).
     */
    private boolean verifySelectSignoff()
    {
        // Accepts only the select and perform signoff task and template types. A null or empty
        // type, which getTaskType returns on error or when no object is set, is rejected.
        boolean validType = false;

        String type = this.getTaskType();
        if( (type == null) || (type.length() < 1) )
        {
            return validType;
        }

        if (type.equals("EPMSelectSignoffTask") || type.equals("EPMSelectSignoffTaskTemplate") ||
            type.equals("EPMPerformSignoffTask") || type.equals("EPMPerformSignoffTaskTemplate"))
        {
            validType = true;
        }

        return validType;
    }


    /**
     * Returns the type of the task or template, "" if none is set.
     */
    private String getTaskType()
    {
        // Runtime mode asks the task for its task type; template mode asks the template for its
        // component type. A missing object gives "", and an IMANException shows a box and gives
        // null.
        try
        {
            String currentType;
            if (runtime==true)
            {
                if (task != null)
                {
                    currentType = task.getTaskType();
                }
                else
                {
                 return "";
                }
            }
            else
            {
                if (taskDef != null)
                {
                    currentType = taskDef.getType();
                }
                else
                {
                    return "";
                }
            }
            return currentType;
        }
        catch( IMANException e )
        {
            new MessageBox( e ).setVisible( true );
             return null;
        }
    }

    private void setQuorumText()
    {
        // Shows the stored quorum, with -1 shown as "All". For example, 2 shows "2".
        try
        {
            String quorum;
            if (runtime == true)
            {
                quorum = String.valueOf(task.getQuorum());
                if (quorum.equals("-1"))
                {
                    quorum = "All";
                }
                quorumText.setText(quorum);
            }
            else
            {
                quorum = String.valueOf(((IMANComponentSelectSignoffTaskTemplate)taskDef).getQuorum());
                if (quorum.equals("-1"))
                {
                    quorum = "All";
                }
                quorumText.setText(quorum);
            }

        } catch(IMANException e)
        {
            new MessageBox(e).setVisible(true);
            return;
        }
    }

    /**
     * Reads the number of reviewers entered in the display area.
     */
    private void getNumberOfReviewers()
    {
        // Get numberOfReviewers
        String reviewer = numberOfReviewersText.getText();
        Integer x;
        if (reviewer.equals(""))
        {
            x = new Integer("0");
        }
        else
        {
            x = new Integer(reviewer);
        }
        selectedNumberOfReviewers = x.intValue();
    }

    /**
     * Method to calculate total number of reviewers.
     * @return total Sum of reviewers in Task Template
     */
    private int calculateTotalNumberOfReviewers()
    {
        // Adds up the number to signoff of every profile; for example, profiles of 2 and 3 give 5.
        // validTask is not rechecked here.
        int total = 0;
        try {
            IMANComponentProfile[] tempProfiles = null;
            if (runtime == true)
            {
                // RUNTIME CASE
                tempProfiles = task.getSignoffProfiles();
            }
            else
            {
                // TEMPLATE CASE (Obo)
                tempProfiles = ((IMANComponentSelectSignoffTaskTemplate) taskDef).getSignoffProfiles();
            }
            // Count number of reviewers
            for(int i=0; i< tempProfiles.length; i++)
            {
                total += tempProfiles[i].getNumberToSignoff();
            }
        }
        catch (IMANException e)
        {
            // On an error, Integer.MAX_VALUE is returned, so no stored quorum is above it and
            // none is clamped.
            new MessageBox(e).setVisible(true);
            return Integer.MAX_VALUE;
        }
        return total;
    }

    private JPanel addSeparator()
    {
        // Stacks a separator with a 5 pixel gap below it, used above the button row.
        JPanel compoundPanel = new JPanel();
        compoundPanel.setLayout(new BoxLayout(compoundPanel, BoxLayout.Y_AXIS));
        compoundPanel.add(Box.createVerticalStrut(0));
        Separator separator = new Separator();
        compoundPanel.add(separator);
        compoundPanel.add(Box.createVerticalStrut(5));
        return compoundPanel;
    }

    /**
     * Validates if  the task reference is valid.
     * @return  boolean , true if valid else false.
     */
    private boolean validTask()
    {
        // Requires the object for the current mode to be set and its type to pass
        // verifySelectSignoff. Every public entry point and the attach and detach methods return
        // early when this fails.
        boolean passed = true;
        if (runtime == true)
        {
            if( task == null )
            {
                passed = false;
            }
        } else
        {
            if( taskDef == null )
            {
                passed = false;
            }
        }
        if( this.verifySelectSignoff() == false )
        {
            passed = false;
        }
        return passed;
    }


    private class CreateListener implements ActionListener{
        public void actionPerformed (ActionEvent ae)    {
            // Create flow: check the count, resolve group and role from the combos, refuse a
            // wildcard group with a wildcard role, refuse duplicates, then create the profile on
            // the template.
            DEBUG( "Create button pressed" );

            // Reads the count first, because isDuplicateProfile and the profile creation both use
            // selectedNumberOfReviewers.
            getNumberOfReviewers();
            if(selectedNumberOfReviewers <= 0)
            {
                MessageBox msgBox = new MessageBox(reg.getString(INVALID_NUMBER_OF_REVIEWERS_MSG_REG_KEY),
                    reg.getString(INVALID_NUMBER_OF_REVIEWERS_TITLE_REG_KEY), MessageBox.INFORMATION);
                msgBox.setModal(true);
                msgBox.setVisible(true);
                return;
            }

            IMANComponentGroup grp = null;
            int groupSelectedIndex = groupComboBox.getSelectedIndex();
            // Index 0 is the wildcard, so index 0 or -1 leaves the group null. Any other index is
            // looked up by its display text.
            if (groupSelectedIndex > 0)
            {
                grp = getSelectedGroup();
            }

            IMANComponentRole role = null;
            int roleSelectedIndex = roleComboBox.getSelectedIndex();
            // The role is matched by name against roleComps; an unmatched name leaves it null, as
            // for the wildcard.
            if (roleSelectedIndex > 0)
            {
                String funcTest = (String)roleComboBox.getSelectedItem();
                for(int i=0;i<roleComps.length;i++)
                {
                    if (funcTest.equals(roleComps[i].toString()) == true)
                    {
                        role = roleComps[i];
                        break;
                    }
                }
            }
            else if ((roleSelectedIndex == 0) && (groupSelectedIndex == 0))
            {
                MessageBox msgBox = new MessageBox(reg.getString(INVALID_SIGNOFF_COMBINATION_MSG_REG_KEY),
                    reg.getString(INVALID_SIGNOFF_COMBINATION_TITLE_REG_KEY), MessageBox.INFORMATION);
                msgBox.setModal (true);
                msgBox.setVisible (true);
                return;
            }

            try {

                IMANComponentSelectSignoffTaskTemplate tempTaskDef = (IMANComponentSelectSignoffTaskTemplate)taskDef;
                // The profile type object obtained from the template's session creates the new
                // profile.
                IMANComponentProfileType profileType = (IMANComponentProfileType) ((IMANSession) tempTaskDef.getSession()).getTypeComponent( "EPMSignoffProfile" );

                boolean subGroups = subGroupCheck.isSelected();

                IMANComponentProfile[] tempProfiles = tempTaskDef.getSignoffProfiles();

                if (isDuplicateProfile(grp, role, subGroups, tempProfiles, 0))
                {
                    MessageBox msgBox = new MessageBox(reg.getString(DUPLICATE_PROFILE_MSG_REG_KEY),
                    reg.getString(DUPLICATE_PROFILE_TITLE_REG_KEY), MessageBox.INFORMATION);
                    msgBox.setModal(true);
                    msgBox.setVisible(true);
                    return;
                }
                // Creates a profile for the resolved group and role, which may be null for the
                // wildcard, with the subgroup flag and the reviewer count, attached to the
                // template.
                profileType.create( grp, role, subGroups, selectedNumberOfReviewers, tempTaskDef );

                //update EPMTaskTemplate's collection
                tempProfiles = tempTaskDef.getSignoffProfiles();
                // The list is read again after creation, so the relation written back includes the
                // new profile.
                taskDef.setRelated( "signoff_profiles", tempProfiles );
            }
            catch( IMANException e )
            {
                new MessageBox( e ).setVisible( true );
                return;
            }
            // After a successful create in template mode, the quorum field becomes editable.
            if (runtime == false)
            {
                // Enable quorumText, but only for Template case.
                quorumText.setEditable(true);
            }

        }
    }


    private class DeleteListener implements ActionListener{
        public void actionPerformed (ActionEvent ae)    {
            // Delete needs a selected node at level 1, the profile level under the root; the root
            // or a deeper node shows the no-selection message.
            DEBUG("Delete button pressed");

            boolean someSelection = true;
            // Verify a valid profile is selected to edit.
            if (tree.getSelectionPath() == null)
            {
                someSelection = false;
            }
            if (someSelection == true)
            {
                selectedTreePath = tree.getSelectionPath();
                final IMANTreeNode tempNode = (IMANTreeNode)selectedTreePath.getLastPathComponent();
                if (tempNode.getLevel() != 1)
                {
                    // not a profile level
                    someSelection = false;
                }
                // The path was only needed for the level check, so it is cleared again.
                selectedTreePath = null;
            }

            if (someSelection == false)
            {
                MessageBox msgBox = new MessageBox(reg.getString(NO_PROFILE_SELECTED_DELETION_MSG_REG_KEY),
                    reg.getString(NO_PROFILE_SELECTED_DELETION_TITLE_REG_KEY), MessageBox.INFORMATION);
                msgBox.setModal(true);
                msgBox.setVisible(true);
                return;
            }

            // The profile is taken from the selected node's context component.
            final IMANComponentProfile profile =
                (IMANComponentProfile)((IMANTreeNode)tree.getSelectionPath().getLastPathComponent()).getContextComponent().getComponent();
            try
            {
                IMANComponentSelectSignoffTaskTemplate tempTaskDef = (IMANComponentSelectSignoffTaskTemplate)taskDef;
                // Removes the profile from the template's signoff_profiles relation, then rechecks
                // the quorum against the remaining reviewers.
                tempTaskDef.remove("signoff_profiles", profile);

                int numOfReviewers = calculateTotalNumberOfReviewers();

                // Make sure quorum is updated on server if necessary.
                if (tempTaskDef.getQuorum() > numOfReviewers)
                {
                    MessageBox msgBox = new MessageBox(reg.getString(INVALID_SIGNOFF_QUORUM_DELETION_MSG_REG_KEY),
                            reg.getString(INVALID_SIGNOFF_QUORUM_DELETION_TITLE_REG_KEY), MessageBox.INFORMATION);
                    msgBox.setModal(true);
                    msgBox.setVisible(true);
                    // With no reviewers left, the quorum goes back to -1, shown as All, and the
                    // field is locked until the next create. Otherwise it is lowered to the total,
                    // for example from 4 to 2.
                    if (numOfReviewers == 0)
                    {
                        quorumText.setEditable(false);
                        tempTaskDef.setQuorum(-1);
                    }
                    else
                    {
                        tempTaskDef.setQuorum(numOfReviewers);
                    }
                }
            } catch (IMANException e)
            {
                new MessageBox(e).setVisible(true);
                return;
            }

        }
    }


    private class ModifyListener implements ActionListener{
        public void actionPerformed (ActionEvent ae)    {
            // Modify checks, in order: a level-1 selection, a count above 0, a non-wildcard group
            // or role, and no duplicate; only then does it queue the update.
            DEBUG( "Modify button pressed" );

            boolean someSelection = true;
            // Verify a valid profile is selected to edit.
            IMANTreeNode lastPathComponent = null;
            if (tree.getSelectionPath() == null)
            {
                someSelection = false;
            }
            if (someSelection == true)
            {
                lastPathComponent = (IMANTreeNode)tree.getSelectionPath().getLastPathComponent();
                if (lastPathComponent.getLevel() != 1)
                {
                    // not a profile level
                    someSelection = false;
                }
            }

            if (someSelection == false)
            {
                MessageBox msgBox = new MessageBox(reg.getString(NO_PROFILE_SELECTED_MODIFICATION_MSG_REG_KEY),
                    reg.getString(NO_PROFILE_SELECTED_MODIFICATION_TITLE_REG_KEY), MessageBox.INFORMATION);
                msgBox.setModal(true);
                msgBox.setVisible(true);
                return;
            }

            getNumberOfReviewers();
            if(selectedNumberOfReviewers <= 0)
            {
                MessageBox msgBox = new MessageBox(reg.getString(INVALID_NUMBER_OF_REVIEWERS_MSG_REG_KEY),
                    reg.getString(INVALID_NUMBER_OF_REVIEWERS_TITLE_REG_KEY), MessageBox.INFORMATION);
                msgBox.setModal(true);
                msgBox.setVisible(true);
                return;
            }
            // The profile to change is fixed at the click, from the selected node.
            final IMANComponentProfile profileComp = (IMANComponentProfile)lastPathComponent.getContextComponent().getComponent();

            // get a group
            IMANComponentGroup tempGroup = null;
            int groupSelectedIndex = groupComboBox.getSelectedIndex();
            // Group and role are resolved as in CreateListener: index 0 or -1 gives null, and
            // other entries are matched by name.
            if (groupSelectedIndex > 0)
            {
                tempGroup = getSelectedGroup();
            }

            // get a Role
            IMANComponentRole tempRole = null;
            int roleSelectedIndex = roleComboBox.getSelectedIndex();
            if (roleSelectedIndex > 0)
            {
                String funcTest = (String)roleComboBox.getSelectedItem();
                for (int i=0;i<roleComps.length;i++)
                {
                    if (funcTest.equals(roleComps[i].toString()) == true)
                    {
                        tempRole = roleComps[i];
                        break;
                    }
                }
            }
            else if ((roleSelectedIndex == 0) && (groupSelectedIndex == 0))
            {
                MessageBox msgBox = new MessageBox(reg.getString(INVALID_SIGNOFF_COMBINATION_MSG_REG_KEY),
                    reg.getString(INVALID_SIGNOFF_COMBINATION_TITLE_REG_KEY), MessageBox.INFORMATION);
                msgBox.setModal(true);
                msgBox.setVisible(true);
                return;
            }
            // final copies of group and role for use in the queued operation
            final IMANComponentGroup LocalGroup = tempGroup;
            final IMANComponentRole LocalRole = tempRole;

            // Group, role, flag and reviewer count are captured in final locals so that the queued
            // update uses the values chosen at the moment of the click.
            final boolean LocalSubGroupsAllowed = subGroupCheck.isSelected();
            final int LocalNumberOfReviewers = selectedNumberOfReviewers;

            try
            {
                IMANComponentSelectSignoffTaskTemplate tempTaskDef = (IMANComponentSelectSignoffTaskTemplate)taskDef;
                IMANComponentProfile[] tempProfiles = tempTaskDef.getSignoffProfiles();
                // Check whether the modified profile would duplicate an existing one.
                if (isDuplicateProfile(LocalGroup, LocalRole, LocalSubGroupsAllowed, tempProfiles, 1))
                {
                    MessageBox msgBox = new MessageBox(reg.getString(DUPLICATE_PROFILE_MSG_REG_KEY),
                    reg.getString(DUPLICATE_PROFILE_TITLE_REG_KEY), MessageBox.INFORMATION);
                    msgBox.setModal (true);
                    msgBox.setVisible (true);
                    return;
                }
            }
            catch (IMANException e)
            {
                new MessageBox( e ).setVisible( true );
                return;
            }
            // Passed the duplicate test.


            session.setReadyStatus();
            // The update runs as a queued session operation, and its progress message comes from
            // the registry.
            session.queueOperation( new AbstractAIFOperation( reg.getString( UPDATING_TASK_SIGNOFFS_PANEL_MSG_REG_KEY ) )
            {
                public void executeOperation()
                    throws Exception
                {
                    // The reviewer count is the one read when the button was pressed.
                    updateProfile( profileComp, LocalGroup, LocalRole, LocalNumberOfReviewers, LocalSubGroupsAllowed );
                }

            } );

        }
    }


    private class QuorumListener implements ActionListener, FocusListener{
        /**
         * Enter in the field and focus loss both run updateQuorum, with the listener detached
         * during the update.
         */
        public void actionPerformed(ActionEvent ae)
        {
            removeQuorumListeners();
            updateQuorum();
            addQuorumListeners();
        }
        public void focusLost(FocusEvent e) {
            removeQuorumListeners();
            updateQuorum();
            addQuorumListeners();
        }
        public void focusGained(FocusEvent e) {
        }

        /**
         * Method that does the actual quorum updating.
         * Called from various listeners.
         */
         public void updateQuorum()
         {
            Integer x;
            // Only an editable template of type EPMSelectSignoffTaskTemplate stores quorum
            // changes; anything else returns without action.
            String requirementTaskType = getTaskType();
            if( (requirementTaskType == null) || (requirementTaskType.length() < 1) )  return;


            if(requirementTaskType.equals("EPMSelectSignoffTaskTemplate") && editable)
            {


                IMANComponentSelectSignoffTaskTemplate tempTaskDef = null;
                if (runtime == false)
                {
                    tempTaskDef = (IMANComponentSelectSignoffTaskTemplate)taskDef;
                }

                // Set number of reviewer Quorum value, default to All(-1) if empty
                String quorumfield    = quorumText.getText();
                // An empty field or "All" means -1, which is never above the total, so it is
                // always stored. Other text is parsed as a number.
                if (quorumfield.equals(""))
                {
                    x = new Integer("-1");
                }
                else if (quorumfield.equals("All"))
                {
                    x = new Integer("-1");
                }
                else
                {
                    x = new Integer(quorumfield);
                }

                int newQuorum = x.intValue();
                int totalNumberOfReviewers = calculateTotalNumberOfReviewers();
                // If the total could not be read, nothing is changed.
                if (totalNumberOfReviewers == Integer.MAX_VALUE)    return;

                try
                {
                    // error checking for max Quorum after changed.
                    if (newQuorum > totalNumberOfReviewers)
                    {
                        Integer newQuorum2 = new Integer(newQuorum);
                        Integer totalNumberOfReviewers2 = new Integer(totalNumberOfReviewers);

                        String aStr = reg.getString( INVALID_SIGNOFFS_QUORUM_STR_1_MSG_REG_KEY );
                        String bStr = newQuorum2.toString();
                        String cStr = reg.getString( INVALID_SIGNOFFS_QUORUM_STR_2_MSG_REG_KEY );
                        String dStr = totalNumberOfReviewers2.toString();
                        String eStr = reg.getString( INVALID_SIGNOFFS_QUORUM_STR_3_MSG_REG_KEY );
                        String aTString = aStr+bStr+cStr+dStr+eStr;

                        MessageBox msgBox = new MessageBox(aTString,
                            reg.getString(INVALID_SIGNOFFS_QUORUM_TITLE_REG_KEY), MessageBox.INFORMATION);
                        msgBox.setModal (true);
                        msgBox.setVisible (true);

                        String quorum;
                        if (runtime == true)
                        {
                            quorum = String.valueOf(task.getQuorum());
                            if (quorum.equals("-1"))    quorum = "All";
                            quorumText.setText(quorum);
                        }
                        else
                        {
                            // use our template (which we could have changed) to find quorum value
                            quorum = new Integer(tempTaskDef.getQuorum()).toString();
                            if (quorum.equals("-1"))    quorum = "All";
                            quorumText.setText(quorum);
                        }
                    }
                    else
                    {
                            // In template mode an accepted value, such as 3 against 5 reviewers,
                            // is stored on the template.
                            if (runtime != true)
                            {
                                tempTaskDef.setQuorum(x);
                            }
                    }
                } catch( IMANException e )
                {
                    new MessageBox( e ).setVisible( true );
                    return;
                }
            }
        }
     }


    private class TreeListener implements TreeSelectionListener{
        public void valueChanged (final TreeSelectionEvent te)    {
            // Only template mode reacts to selection. The root resets the display area; a profile
            // node loads its values in a queued operation; deeper nodes are ignored.
            if (runtime == true)    return;
            selectedTreePath = tree.getSelectionPath();

            if( selectedTreePath == null )
            {
                return;
            }

            IMANTreeNode lastPathComponent = (IMANTreeNode) selectedTreePath.getLastPathComponent();
            int depth = lastPathComponent.getLevel();

            switch( depth )
            {
                case 0:
                    // ROOT NODE
                    if (editable == true)
                    {
                        // Same reset as setTask: wildcards, "1" and no subgroups when editable, or
                        // a blank display otherwise.
                        populateDisplayArea(0,0, "1", false);
                    } else
                    {
                        populateDisplayArea(-1, -1, "", false);
                    }
                    break;
                case 1:
                    // PROFILE NODE
                    // populate displayPanel with contents of profile
                            final IMANComponentProfile localProfileComp = (IMANComponentProfile)lastPathComponent.getContextComponent().getComponent();

                            session.setReadyStatus();
                            session.queueOperation( new AbstractAIFOperation( reg.getString( UPDATING_TASK_SIGNOFFS_DISPLAY_AREA_MSG_REG_KEY ) )
                            {
                                public void executeOperation()
                                    throws Exception
                                {
                                    try {
                                        IMANComponentGroup tempGroup = localProfileComp.getGroup();
                                        // getGroupIndex returns -1 for a null group or one that is
                                        // not in groupComps. Adding 1 turns that into 0, which
                                        // selects the wildcard. For example, groupComps position 2
                                        // becomes 3.
                                        int groupIndex = getGroupIndex(tempGroup) + 1;// *, overrides all others, so offset
                                        // Records the selected profile's group, role and flag for
                                        // isDuplicateProfile's modify check.
                                        groupDuplicate = tempGroup; // place holder

                                        IMANComponentRole tempRole = localProfileComp.getRole();
                                        String roleName = getRoleName(tempRole); // * , overrides all others
                                        roleDuplicate = tempRole; // place holder

                                        // The count is turned into text for the reviewer field.
                                        String reviewers = (new Integer(localProfileComp.getNumberToSignoff())).toString();

                                        boolean boolSubGroups = localProfileComp.isSubgroupAllowed();
                                        subGroupDuplicate = boolSubGroups; // place holder


                                        // Uses the name form of populateDisplayArea, so the group
                                        // is found by name and the role is selected after any role
                                        // list refill.
                                        populateDisplayArea(groupIndex, roleName, reviewers, boolSubGroups);


                                    } catch (IMANException e) {
                                        new MessageBox(e).setVisible(true);
                                        return;
                                    }
                                }

                            } );

                    break;
                default:
                    break;
            }
        }

        /**
         * Get group Index/position in Group Comps Obj array.
         * @param group to find index position, from
         * @return integer index of array position.
         */
        public int getGroupIndex(IMANComponentGroup group)
        {
            // Searches groupComps with equals and returns the first matching position, or -1 for a
            // null or unknown group.
            if (group == null)
            {
                return -1;
            }
            else
            {
                int index = -1;
                for(int i=0; i<groupComps.length;i++)
                {
                    if (group.equals(groupComps[i]) == true )
                    {
                        index = i;
                        return index;
                    }
                }
            }
            return -1;
        }
    }
}
