/*
 * Builds a two-tab Swing panel for creating and reviewing GRM rules, each linking a primary type,
 * a relation type and secondary types with cardinality and constraint flags. Nothing is built in
 * the constructor: madeVisible queues a session operation that runs constructPanel once, placing a
 * primary type tree, shared by both tabs, beside a create tab and a review tab. Create, find and
 * delete requests go through the shared imanGrmType, which the first RelationTypePanel looks up,
 * and search results land in relationComponents, kept index-aligned with the rows of
 * relationTable. Apply, Find and Delete enablement is recomputed by three validate methods from
 * shared fields such as isDBA, relationTabIndex, the three constraint flags and the secured flags
 * that MyListModel keeps beside each queued secondary type.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.common.IMANTypesTree;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponentImanGrm;
import com.velnerix.iman.kernel.IMANComponentImanGrmType;
import com.velnerix.iman.kernel.IMANComponentImanRelationType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
* RelationRulePanel is a panel for both creating and reviewing 
* Iman GRM (i.e. Global Relation Manager) rules using 
* <code>IMANComponentImanGrmType</code>.
*/
    
public class RelationRulePanel extends JPanel
{    
    // Tab indices.
    private int CREATE_GRM_TAB = 0;
    /**
     * Must equal the position of the review tab, which constructPanel adds second; the tab change
     * listener copies getSelectedIndex straight into relationTabIndex, and the primary tree
     * callbacks and setIsDBA compare it with these two values to decide which tab's buttons to
     * refresh.
     */
    private int REVIEW_GRM_TAB = 1;

    /**
     * Row count applied to both secondary type trees and to the selected-type list of the create
     * tab.
     */
    private int VISIBLE_ROW_COUNT = 13;

    // AIF application.
    AbstractAIFUIApplication app;

    // Registry object.
    private Registry reg;

    // Iman session.
    private IMANSession session;

    /**
     * Its selection drives populateConstraintPanel, which loads the cardinality and constraint
     * controls from an existing rule for the selected secondary type, or resets them to the
     * defaults when none is found.
     */
    private JList selectedTypeList;
    /**
     * Holds the secondary types queued for rule creation, each paired with a secured flag; while
     * any flag is true validateCreateButton keeps Apply disabled.
     */
    private MyListModel myListModel;
    /**
     * Adds the selected secondary tree nodes as they are, while toTheRightBtnS adds the secondary
     * types of rules found by findSecondaryTypes; the secondary tree's notifySelection enables
     * both only while a node is selected.
     */
    private JButton toTheRightBtn;
    private JButton toTheRightBtnS;
    /**
     * Removes the selected list entries; the list's mouse and selection listeners enable it
     * whenever the minimum selection index is 0 or more.
     */
    private JButton deleteBtn;
    
    // Current relation type.
    private IMANComponentType selectedRelationComp = null;

    // Unset constraint markers.
    private int changeabilityConstraint = -1;
    /**
     * Each of the three stays -1 until a radio button, setDefaultConstraints or
     * populateConstraintPanel sets it, and validateCreateButton keeps Apply disabled while any is
     * -1. Once set, each holds one bit: changeability 1, 2 or 4, attachability 8 or 16,
     * detachability 32 or 64, so startCreateRuleOperation can OR them into a single mask without
     * overlap.
     */
    private int attachabilityConstraint = -1;
    private int detachabilityConstraint = -1;
    
    /**
     * All three trees pass false for isBookmarkTree, so their own typeComponents table is null;
     * primTypePanel serves both tabs, secoTypePanel the create tab and secoTypePanel2 the review
     * tab.
     */
    private TypeTreePanel primTypePanel, secoTypePanel, 
                          secoTypePanel2;
    /**
     * relationTypePanel belongs to the create tab and starts on the match-all item;
     * relationTypePanel2 belongs to the review tab and, built with true, starts on an extra blank
     * item that counts neither as a concrete relation nor as match-all.
     */
    private RelationTypePanel relationTypePanel, relationTypePanel2;
    
    /**
     * primF1 and secF1 show a fixed, uneditable lower bound of 0; primF2 and secF2 hold the upper
     * cardinality, which is the only bound sent to createRule, and are emptied and disabled while
     * the matching Unlimited box is ticked.
     */
    private JTextField primF1, primF2, secF1, secF2;
    
    /**
     * A ticked box makes startCreateRuleOperation send Integer.MAX_VALUE as that side's
     * cardinality, the same value populateConstraintPanel reads back as unlimited.
     */
    private JCheckBox primUnlimitedCB, secUnlimitedCB;
    /**
     * Changeability buttons set 1, 2 and 4; unrestB and restB set attachability 8 and 16; unrestB2
     * and restB2 set detachability 32 and 64. addOnlyB and frozenB are disabled when the chosen
     * primary is a component type that is not a WorkspaceObject subtype.
     */
    private JRadioButton changeableB, addOnlyB, frozenB,
                         unrestB, restB, unrestB2, restB2;
    
    /**
     * Filled by findConstraints, matchConstraint and findRedundancy with the searched primary,
     * relation and secondary names, comma separated.
     */
    private JLabel tableLabelPart2;
    
    /**
     * Stays null until applyButtonPanel runs inside constructPanel; setIsDBA tests it for null so
     * it can be called before the panel is built.
     */
    private JButton applyButton = null;
    private JButton resetButton = null;
    /**
     * matchButton and redundButton start disabled and are enabled by validateFindButtons;
     * findButton starts enabled and is disabled only when either selected type is an IMANClass.
     */
    private JButton findButton, matchButton, redundButton;
    private JButton deleteButton = null;
    
    /**
     * relationTableModel has ten columns, one per shown rule property plus Inherited;
     * messageRelationTableModel has four and is created only when postOkMessageBox first needs it.
     */
    private DefaultTableModel relationTableModel,
                              messageRelationTableModel;

    /**
     * messageRelationTable is not added to this panel; postOkMessageBox passes it to MessageBox as
     * the body of the creation report.
     */
    private JTable relationTable, messageRelationTable;
    /**
     * Captured from the first row selection event and null before it, which validateDeleteButton
     * treats as no selection; deleteConstraints reads the selection from it when the queued delete
     * runs.
     */
    private ListSelectionModel rowSelectionModel = null;

    /**
     * Element n is the rule shown in row n of relationTable; replaced by populateRelationTable,
     * compacted by deleteConstraints and null when no rule is shown.
     */
    private IMANComponentImanGrm[] relationComponents = null;

    // Current tab. 
    private int relationTabIndex = CREATE_GRM_TAB;

    // IMANComponentImanGrmType.
    private IMANComponentImanGrmType imanGrmType = null;

    // Component creation flag.
    private boolean constructed = false;
    
    // User State flag.
    private boolean isDBA = true;

    // Text service property flag.
    private boolean showDisplayNames = true;
    
    // Match all relation name.
    private String matchAllRelationName = null;

    /**
     * Sorted type names under POM_object used for find-field completion; static, so every instance
     * shares it, and the find handlers clear it before each search so checkAndCompleteTypeName
     * reloads it.
     */
    protected static Vector typeNamesVector = null;
    /**
     * Names already offered for the current prefix, letting repeated searches with the same text
     * step through different matches; checkAndCompleteTypeName resets it when the prefix changes.
     */
    protected static Vector prevTypeNamesVector = null;
    protected static boolean typenamefound=false;
    protected static int looplevel = 0;

    /**
     * The full type name last chosen by checkAndCompleteTypeName; static and separate from the
     * local typeName variables in the TypeTreePanel methods.
     */
    protected static String typename = null;

    /**
    * Construct a panel for creating/reviewing Iman GRM rules using
    * <code>IMANComponentImanGrmType</code>.
    *
    * @param   app  An AIF applicaition object this panel belongs to.
    */

    public RelationRulePanel(AbstractAIFUIApplication app) {
        // BorderLayout lets constructPanel place the whole split pane at Center later.
        super(new BorderLayout());
        
        this.app = app;
        // The session is used for status text, preferences, type lookups and queueing every long
        // operation this panel starts.
        this.session = (IMANSession)this.app.getSession();

        try {
            // Display names are shown unless IMAN_display_real_prop_names (default "0") is true.
            // If the read throws, showDisplayNames keeps true and relation names go through the
            // text service.
            this.showDisplayNames = 
                !this.session.getPreferenceService().isTrue(
                IMANPreferenceService.IMAN_preference_all, "IMAN_display_real_prop_names", "0");
        } catch (Exception e) {
            // Do nothing.
        }        
        
        // Supplies every label, icon, tooltip and message the panel shows; it must be set before
        // madeVisible queues construction, since constructPanel and all its helpers read it.
        reg = Registry.getRegistry(this);

        // Text shown for the match-all combo item and for table rows whose relation reference is
        // null; the three find methods read the same key into a local of the same name.
        matchAllRelationName = reg.getString(
                "matchAllRelation.NAME", "GRM_match_all");
    }

    /**
    * Construct GUI when the panel first appears.
    */
    public void madeVisible(boolean visible) { 
        // Builds only on the first visible call; constructed turns true only after constructPanel
        // returns normally, so a build that threw is attempted again on the next visible call.
        if (visible && !constructed) { 
            // The build runs as a queued session operation rather than inside madeVisible, with
            // the wait cursor and status message shown until it finishes.
            AbstractAIFOperation op = new AbstractAIFOperation() {
                public void executeOperation() {
                    try {
                        String statusMessage = reg.getString(
                            "startGRMRuleAppStatus.MSG",
                            "Loading GRM Rule application ...");
                            
                        // Status and wait cursor are set from inside the queued operation, so they
                        // appear when the build actually starts.
                        session.setStatus(statusMessage);
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                        constructPanel();
                        
                        // Reached only when constructPanel returned without an exception.
                        constructed = true;
                    } catch (Exception e) {
                        MessageBox.post(app.getDesktop(), e);
                    }

                    // Reached on both the success and the exception path, since the catch block
                    // does not return, so the cursor and status are restored either way.
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    session.setStatus(null);
                }
            };        
            
            // endOperation revalidates and repaints once the queued build ends, so the components
            // constructPanel added get laid out and drawn.
            op.addOperationListener(
                new InterfaceAIFOperationListener() {
                    public void startOperation(String name) {
                    }

                    public void endOperation() {
                        revalidate();
                        repaint();
                    }
                } );            

            // Queued rather than run here; the components appear when the session processes the
            // operation and the listener repaints.
            session.queueOperation(op);
        }
    }
    
    /**
    * Enable the apply and reset buttons when it is appropriate.
    *
    * @param  isDBA  User state, true for DBA user.
    */
    public void setIsDBA(boolean isDBA) {
        // Stores the flag first because the validate methods read this.isDBA rather than the
        // argument.
        this.isDBA = isDBA;

        // Only the button of the current tab is revalidated; the other keeps its state until its
        // own validation runs. Before construction both buttons are null and only the flag is
        // stored.
        if (applyButton != null && relationTabIndex == CREATE_GRM_TAB) {
            validateCreateButton();
        } else if (deleteButton != null && relationTabIndex == REVIEW_GRM_TAB) {
            // Validate the delete button.
            validateDeleteButton();
        }
        
        // Reset follows isDBA directly and does not depend on any selection.
        if (resetButton != null) {
            resetButton.setEnabled(this.isDBA);
        }
    }

    /**
    * Construct UI components for creating and reviewing Iman GRM rules.
    */
    private void constructPanel() {
        // Fresh vectors on each build; being static, they also replace those seen by any other
        // RelationRulePanel instance.
        typeNamesVector = new Vector();
        prevTypeNamesVector = new Vector();
        
        // A HORIZONTAL SplitPane is filled with left and right components, and a VERTICAL one with top and
        // bottom components.
        SplitPane splitPane = new SplitPane(SplitPane.HORIZONTAL);

        // Root label of the primary tree, shared by both tabs.
        String primTreeRoot = 
            reg.getString("primaryTypeTreeRoot.NAME", "Primary Types");
            
        // The primary tree is shared by both tabs, so each callback checks relationTabIndex: on
        // the create tab it refreshes secured flags and Apply, on the review tab only the find
        // buttons.
        primTypePanel = new TypeTreePanel(
                            session, reg, primTreeRoot, false) {
            public void notifyDoubleClick(Object primTypeObj) {
                if (relationTabIndex == CREATE_GRM_TAB) {
                    // Add Only and Frozen stay enabled unless the chosen primary is an
                    // IMANComponentType that is not a WorkspaceObject subtype; an IMANClass
                    // selection, or an isTypeOf call that throws, leaves them enabled.
                    boolean isWSTypeOf = true; // Valid by default.
                    
                    try {
                        if (primTypeObj != null && 
                            primTypeObj instanceof IMANComponentType) {
                            isWSTypeOf = ((IMANComponentType)primTypeObj).
                                            isTypeOf("WorkspaceObject");

                            // Recomputes the secured flag of every queued secondary against the
                            // new primary before validateCreateButton reads those flags.
                            resetSecuredFlag();
                        }
                    } catch (Exception e) {
                        MessageBox.post(app.getDesktop(), e);
                    }

                    validateCreateButton();

                    addOnlyB.setEnabled(isWSTypeOf);
                    frozenB.setEnabled(isWSTypeOf);
                } else {
                    // On the review tab a primary change only affects which find buttons are
                    // usable.
                    validateFindButtons();
                }
            }
            
            // Same handling as a double click; the type comes from getSelectedType, which the
            // tree's selection listener sets just before calling this.
            public void notifySelection(boolean isSelected) {
                if (relationTabIndex == CREATE_GRM_TAB) {
                    Object primTypeObj = getSelectedType();
                    boolean isWSTypeOf = true; // Valid by default.
                    
                    try {
                        if (primTypeObj != null && 
                            primTypeObj instanceof IMANComponentType) {
                            isWSTypeOf = ((IMANComponentType)primTypeObj).
                                            isTypeOf("WorkspaceObject");

                            resetSecuredFlag();
                        }
                    } catch (Exception e) {
                        MessageBox.post(app.getDesktop(), e);
                    }

                    validateCreateButton();

                    addOnlyB.setEnabled(isWSTypeOf);
                    frozenB.setEnabled(isWSTypeOf);
                } else {
                    validateFindButtons();
                }
            }
        };

        primTypePanel.setBorder(
            new TitledBorder(
            BorderFactory.createEtchedBorder(),
            reg.getString(
            "primaryTypeSelection.TITLE",
            "Primary Type Selection")));

        // Stacks the constraint controls above the Apply and Reset buttons in the lower part of
        // the create tab.
        JPanel relationPanel = 
            new JPanel(new VerticalLayout(5,2,2,2,2));
        relationPanel.add("unbound.bind", constraintPanel());
        relationPanel.add("bottom.bind", applyButtonPanel());

        // Create tab layout: relation combo and secondary type selection on top, given 80 percent
        // of the height, constraint panel below.
        SplitPane rightSplitPane = 
            new SplitPane(SplitPane.VERTICAL);
        rightSplitPane.setTopComponent(relationAndSecondaryTypePanel());
        rightSplitPane.setBottomComponent(relationPanel);
        rightSplitPane.setDividerSize(2);
        // Divider positions here are fractions of the available size.
        rightSplitPane.setDividerLocation(0.80);

        JPanel relationCreationPanel = new JPanel(new BorderLayout());
        relationCreationPanel.add(rightSplitPane, "Center");

        // Review tab layout: results table on top with 60 percent of the height, relation combo,
        // secondary tree and find buttons below.
        SplitPane findRelationPanel = 
            new SplitPane(SplitPane.VERTICAL);
        findRelationPanel.setTopComponent(relationTablePanel());
        findRelationPanel.setBottomComponent(relationFindPanel());
        findRelationPanel.setDividerSize(2);
        findRelationPanel.setDividerLocation(0.60);

        JPanel relationFindPanel = new JPanel(new BorderLayout());
        relationFindPanel.add(findRelationPanel, "Center");        
        
        JTabbedPane dbTabbedPane = new JTabbedPane(JTabbedPane.TOP);
        dbTabbedPane.setVisible(true);
        
        String createTabTitle = reg.getString(
            "relationCreationTab.TITLE", "Create GRM Rules");
            
        String reviewTabTitle = reg.getString(
            "relationReviewTab.TITLE", "Review GRM Rules");
        
        // The create tab is added first and the review tab second, which gives them indices 0 and
        // 1 to match CREATE_GRM_TAB and REVIEW_GRM_TAB.
        dbTabbedPane.addTab(createTabTitle, 
            reg.getImageIcon("relationCreationTab.ICON"), 
            relationCreationPanel, 
            reg.getString("relationCreationTab.TIP"));

        dbTabbedPane.addTab(reviewTabTitle, 
            reg.getImageIcon("relationReviewTab.ICON"), 
            relationFindPanel,
            reg.getString("relationReviewTab.TIP"));

        // Only records the index; no button is revalidated on a tab switch, so each tab's buttons
        // are refreshed by the next selection event on that tab.
        dbTabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                relationTabIndex = 
                    ((JTabbedPane)e.getSource()).getSelectedIndex();
            }
        });
        
        JPanel dbTabbedPanePanel = new JPanel(new BorderLayout());
        dbTabbedPanePanel.setMinimumSize(new Dimension(0,0));
        dbTabbedPanePanel.add(dbTabbedPane, "Center");

        // Primary tree on the left, given a quarter of the width, beside the two tabs.
        splitPane.setLeftComponent(primTypePanel);
        splitPane.setRightComponent(dbTabbedPanePanel);
        splitPane.setDividerSize(2);
        splitPane.setDividerLocation(0.25);

        add("Center", splitPane);
    }

    /**
    * Construct a UI panel to allow users to construct Iman GRM rules.
    */
    private JPanel relationAndSecondaryTypePanel() {
        JPanel topPanel = new JPanel(new VerticalLayout(5,2,2,2,2));
        topPanel.setMinimumSize(new Dimension(0,0));
        topPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        
        // Called from the combo's action listener for each selection; secured flags are recomputed
        // only when the relation object actually changes, compared by reference, but Apply is
        // revalidated every time.
        relationTypePanel = new RelationTypePanel(false) {
            public void setSelectedRelationType(IMANComponentType relComp) {
            
                if (selectedRelationComp != relComp) {
                    selectedRelationComp = relComp;
                    
                    resetSecuredFlag();
                }

                validateCreateButton();
            }
        };
        
        topPanel.add("top.bind", relationTypePanel);
        topPanel.add("unbound.bind", secondaryTypePanel());

        return topPanel;
    }

    /**
    * Construct a panel for selecting secondary types.
    */
    private JPanel secondaryTypePanel() {
        String secoTreeRoot = 
            reg.getString("secondaryTypeTreeRoot.NAME", "Secondary Types");
        
        // Tree of secondary types.
        secoTypePanel = new TypeTreePanel(session, reg, secoTreeRoot, false) {
            // A double click adds the type straight to the queued list; addElement ignores a type
            // already listed. Selecting it fires the list's selection listener, which loads
            // constraints from any existing rule.
            public void notifyDoubleClick(Object secTypeObj) {
                myListModel.addElement(secTypeObj);
                // Selecting the value also scrolls the list to it.
                selectedTypeList.setSelectedValue(secTypeObj, true);
                validateCreateButton();
            }
            
            // toTheRightBtn and toTheRightBtnS are created later in this method by
            // toRightButtonPanel, and myListModel later by selectedTypePanel, so these callbacks
            // rely on no tree event arriving while the tree is being built.
            public void notifySelection(boolean isSelected) {
                if (isSelected) {
                    toTheRightBtn.setEnabled(true);
                    toTheRightBtnS.setEnabled(true);
                } else {
                    toTheRightBtn.setEnabled(false);
                    toTheRightBtnS.setEnabled(false);
                }

                validateCreateButton();
            }            
        };
        
        secoTypePanel.setVisibleRowCount(VISIBLE_ROW_COUNT);
        
        // Tree on the left of this row, with the three arrow buttons centred to its right.
        JPanel spPanel = new JPanel(new HorizontalLayout(3,3,3,3,3));
        spPanel.add("unbound.bind", secoTypePanel);
        spPanel.add("right.bind.center.center", toRightButtonPanel());

        // Tree and buttons take 40 percent of the width; the list of selected types fills the
        // rest.
        SplitPane splitPane = new SplitPane(SplitPane.HORIZONTAL);
        splitPane.setLeftComponent(spPanel);
        splitPane.setRightComponent(selectedTypePanel());
        splitPane.setDividerLocation(0.4);

        JPanel secondaryTypePanel = new JPanel(new BorderLayout());
        secondaryTypePanel.setBorder(
            new TitledBorder(BorderFactory.createEtchedBorder(),
            reg.getString("secondaryTypeSelection.TITLE",
            "Secondary Type Selection")));
        secondaryTypePanel.add(splitPane, "Center");

        return secondaryTypePanel;
    }

    /**
    * Construct a panel with buttons and control parts
    * for creating Iman GRM rules.
    */
    private JPanel toRightButtonPanel() {
        JPanel toRightBtnPanel = new JPanel();
        // Stacks the add, add-from-rules and remove buttons vertically between the tree and the
        // list.
        toRightBtnPanel.setLayout(new ButtonLayout(ButtonLayout.VERTICAL));
        
        toTheRightBtn = createButton(
            reg.getImageIcon("addButton.ICON"), reg.getString("addButton.TIP"));
        
        // Disabled until the secondary tree reports a selection.
        toTheRightBtn.setEnabled(false);
        // Each button gets its own BtnAction, which works out which button fired from the event
        // source.
        toTheRightBtn.addActionListener(new BtnAction());

        toRightBtnPanel.add(toTheRightBtn);
        
        // Instead of the clicked types, this button adds the secondary types of existing rules
        // that findSecondaryTypes finds for the current primary, clicked type and relation.
        toTheRightBtnS = createButton(
            reg.getImageIcon("addSecondaryButton.ICON"), 
            reg.getString("addSecondaryButton.TIP"));

        toTheRightBtnS.setEnabled(false);
        toTheRightBtnS.addActionListener(new BtnAction());
                
        toRightBtnPanel.add(toTheRightBtnS);

        deleteBtn = createButton(
            reg.getImageIcon("removeButton.ICON"), 
            reg.getString("removeButton.TIP"));

        // Disabled until an entry of the selected-type list is selected.
        deleteBtn.setEnabled(false);
        deleteBtn.addActionListener(new BtnAction());
        
        toRightBtnPanel.add(deleteBtn);
        
        return toRightBtnPanel;
    }
    
    /**
    * A utility method to create a button component with given parameters.
    */
    private JButton createButton(ImageIcon icon, String tooltip) {
        // Icon-only button with zero margins; the find buttons set text on it afterwards. It
        // starts enabled, so callers that need a selection first disable it themselves.
        JButton button = new JButton(icon);
        button.setMargin(new Insets(0,0,0,0));
        button.setFocusPainted(false);
        button.setEnabled(true);
        button.setToolTipText(tooltip);

        return button;
    }
    
    /**
    * Construct a panel to display the selected secondary types.
    */
    private JPanel selectedTypePanel() {
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new VerticalLayout(3,3,3,3,3));

        String listTitle = 
            reg.getString("selectedTypeList.TITLE", "List Of Selected Types");
            
        topPanel.setBorder(
            new TitledBorder(BorderFactory.createEtchedBorder(), listTitle));
        
        // Create a custom ListModel to hold selected types.
        myListModel = new MyListModel();
        
        selectedTypeList = new JList(myListModel);
        selectedTypeList.setVisibleRowCount(VISIBLE_ROW_COUNT);
        // After a double click the selection already sits on the clicked entry, so
        // getSelectedValue names the entry to remove; after any click the remove button and Apply
        // are refreshed.
        selectedTypeList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    Object listSel = selectedTypeList.getSelectedValue();
                    if (listSel != null) {
                        myListModel.removeElement(listSel);
                    }
                }

                deleteBtn.setEnabled(selectedTypeList.getMinSelectionIndex() >= 0);
                validateCreateButton();
            }
        });
        
        // Filters on the source so only this list triggers the reload; populateConstraintPanel may
        // mark the entry secured, which the following validateCreateButton turns into a disabled
        // Apply.
        selectedTypeList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (e.getSource() == selectedTypeList) {
                    populateConstraintPanel();

                    deleteBtn.setEnabled(
                        selectedTypeList.getMinSelectionIndex() >= 0);

                    validateCreateButton();
                }
            }
        } );

        JScrollPane pane = new JScrollPane(selectedTypeList);
        pane.setBorder(new EtchedBorder());
        
        topPanel.add("top", pane);

        return topPanel;
    }

    /**
    * Construct a panel to control the constraints of Iman GRM rules.
    */
    private JPanel constraintPanel() {
        String title = reg.getString("constraintPanel.TITLE", "Constraints");
        JPanel gPanel = new JPanel(new HorizontalLayout(3,3,3,3,3));
        gPanel.setBorder(new TitledBorder(title));
        
        // Cardinality Panel.
        JPanel cardPanel = new JPanel(new VerticalLayout(3,3,3,3,3));
        cardPanel.setBorder(BorderFactory.createEtchedBorder());
        
        String cardLabelString = 
            reg.getString("cardinality.LABEL", "Cardinality:");
            
        cardPanel.add("top", new JLabel(cardLabelString));
        
        JPanel cPanel = new JPanel(new PropertyLayout(3,3,3,3,3,3));
        
        String primString = reg.getString("primary.LABEL", "Primary");
        String secString = reg.getString("secondary.LABEL", "Secondary");
        
        cPanel.add("1.1.left", new JLabel(primString));
        cPanel.add("1.2.left", new JLabel(secString));

        String unlimitedString = reg.getString("unlimited.LABEL", "Unlimited");
        primUnlimitedCB = new JCheckBox(unlimitedString, false);
        // Ticking clears and disables the upper bound because Integer.MAX_VALUE will be sent
        // instead; unticking enables it and moves focus there, and Apply stays disabled until the
        // field holds text.
        primUnlimitedCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (primUnlimitedCB.isSelected()) {
                    primF2.setEnabled(false);
                    primF2.setText("");
                } else {
                    primF2.setEnabled(true);
                    primF2.requestFocus();
                }

                validateCreateButton();
            }
        });

        // Same handling for the secondary side, tied to secF2.
        secUnlimitedCB = new JCheckBox(unlimitedString, false);
        secUnlimitedCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (secUnlimitedCB.isSelected()) {
                    secF2.setEnabled(false);
                    secF2.setText("");
                } else {
                    secF2.setEnabled(true);
                    secF2.requestFocus();
                }

                validateCreateButton();
            }
        });

        cPanel.add("2.1.left", primUnlimitedCB);
        cPanel.add("2.2.left", secUnlimitedCB);

        JPanel primRangePanel = new JPanel(new HorizontalLayout());
        primRangePanel.setBorder(BorderFactory.createRaisedBevelBorder());

        // Display-only lower bound, never editable; only primF2 is parsed when a rule is created.
        primF1 = new JTextField("0");
        primF1.setEnabled(false);
        primF1.setEditable(false);
        primF1.setColumns(1);
        
        // Built on a FilterDocument given the ten digits; startCreateRuleOperation parses the text
        // with Integer.parseInt, so a number beyond int range makes the create operation throw and
        // post the exception.
        primF2 = new JTextField(
            new FilterDocument("0123456789"), "", 3);
        // Revalidating on key release keeps Apply in step as the user types or clears the number.
        primF2.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                validateCreateButton();
            }
            
            public void keyTyped(KeyEvent e) {
            }
        } );

        primRangePanel.add("left", primF1);
        primRangePanel.add("left", new JLabel(".."));
        primRangePanel.add("left", primF2);
       
        JPanel secRangePanel = new JPanel(new HorizontalLayout());
        secRangePanel.setBorder(BorderFactory.createRaisedBevelBorder());

        secF1 = new JTextField("0");
        secF1.setEnabled(false);
        secF1.setEditable(false);
        secF1.setColumns(1);
        
        // Same digit-filtered upper bound for the secondary side.
        secF2 = new JTextField(new FilterDocument("0123456789"),
                                "", 3);
        secF2.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                validateCreateButton();
            }

            public void keyTyped(KeyEvent e) {
            }
        } );

        secRangePanel.add("left", secF1);
        secRangePanel.add("left", new JLabel(".."));
        secRangePanel.add("left", secF2);

        cPanel.add("3.1.left", primRangePanel);
        cPanel.add("3.2.left", secRangePanel);
        
        cardPanel.add("top", cPanel);
        
        gPanel.add("left.bind.center.center", cardPanel);

        // Changeability panel.
        JPanel changePanel = new JPanel(new VerticalLayout(3,3,3,3,3));
        changePanel.setBorder(BorderFactory.createEtchedBorder());
        
        String changeabilityLabelString = 
            reg.getString("changeability.LABEL", "Changeability:");
            
        changePanel.add("top", new JLabel(changeabilityLabelString));

        String changeableString = 
            reg.getString("changeable.LABEL", "Changeable");
        
        // Changeable stores flag 1; like every radio handler here it reselects its button and
        // revalidates Apply, so clicking an already selected button changes nothing else.
        changeableB = new JRadioButton(changeableString, false);
        changeableB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeabilityConstraint = 1;
                changeableB.setSelected(true);

                validateCreateButton();
            }
        });
        
        String addOnlyString = reg.getString("addOnly.LABEL", "Add Only");
        // Add Only stores flag 2; it is disabled for primaries that are not WorkspaceObject
        // subtypes.
        addOnlyB = new JRadioButton(addOnlyString, false);
        addOnlyB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeabilityConstraint = 2;
                addOnlyB.setSelected(true);

                validateCreateButton();
            }
        });
        
        String freezeString = reg.getString("frozen.LABEL", "Frozen");
        // Frozen stores flag 4, enabled under the same WorkspaceObject rule as Add Only.
        frozenB = new JRadioButton(freezeString, false);
        frozenB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeabilityConstraint = 4;
                frozenB.setSelected(true);

                validateCreateButton();
            }
        });
        
        changePanel.add("top", changeableB);
        changePanel.add("top", addOnlyB);
        changePanel.add("top", frozenB);

        // The group keeps the three changeability buttons mutually exclusive; the stored flag is
        // replaced only by another handler or by populateConstraintPanel and
        // setDefaultConstraints.
        ButtonGroup bGroup = new ButtonGroup();

        bGroup.add(changeableB);
        bGroup.add(addOnlyB);
        bGroup.add(frozenB);

        gPanel.add("unbound.bind.center.center", changePanel);

        // Attachability panel.
        JPanel attachPanel = new JPanel(new VerticalLayout(3,3,3,3,3));
        attachPanel.setBorder(BorderFactory.createEtchedBorder());
        
        String attachabilityLabelString = reg.getString(
            "attachability.LABEL", "Attachability:");
        
        attachPanel.add("top", new JLabel(attachabilityLabelString));

        String unresString = 
            reg.getString("unrestricted.LABEL", "Unrestricted");
            
        // Unrestricted attaching stores flag 8.
        unrestB = new JRadioButton(unresString, false);
        unrestB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                attachabilityConstraint = 8;
                unrestB.setSelected(true);

                validateCreateButton();
            }
        });

        String wraString = 
            reg.getString("writeAccessReq.LABEL", "Write Access Req.");

        // The write-access option stores flag 16 for attachability.
        restB = new JRadioButton(wraString, false);
        restB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                attachabilityConstraint = 16;
                restB.setSelected(true);

                validateCreateButton();
            }
        });

        attachPanel.add("top", unrestB);
        attachPanel.add("top", restB);
        
        ButtonGroup bGroup1 = new ButtonGroup();
        bGroup1.add(unrestB);
        bGroup1.add(restB);

        gPanel.add("unbound.bind.center.center", attachPanel);

        // Detachability panel.
        JPanel detachPanel = new JPanel(new VerticalLayout(3,3,3,3,3));
        detachPanel.setBorder(BorderFactory.createEtchedBorder());

        String detachabilityLabelString = reg.getString(
            "detachability.LABEL", "Detachability:");
            
        detachPanel.add("top", new JLabel(detachabilityLabelString));

        // Detachability reuses the attachability labels; this button stores flag 32.
        unrestB2 = new JRadioButton(unresString, false);
        unrestB2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                detachabilityConstraint = 32;
                unrestB2.setSelected(true);

                validateCreateButton();
            }
        });

        // Stores flag 64, the write-access option for detachability.
        restB2 = new JRadioButton(wraString, false);
        restB2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                detachabilityConstraint = 64;
                restB2.setSelected(true);

                validateCreateButton();
            }
        });
        
        detachPanel.add("top", unrestB2);
        detachPanel.add("top", restB2);
        
        ButtonGroup bGroup2 = new ButtonGroup();
        bGroup2.add(unrestB2);
        bGroup2.add(restB2);
        
        // Every field and radio button exists at this point, which setDefaultConstraints needs
        // since it sets each of them.
        gPanel.add("right.bind.center.center", detachPanel);

        // Set the default panel values.
        setDefaultConstraints();

        return gPanel;
    }
    
    /**
    * Validate the apply button for creating GRM rules.
    * Both relation and secondary type constraints 
    * have to present for the button to be enabled.
    */
    private void validateCreateButton() {
        if (isDBA && !myListModel.anySecuredRule()) {
            // Apply needs a DBA user and no secured entry among the queued secondaries.
            // isRelationTypeSelected is true for any combo selection, including match-all, so a
            // null relation still passes. Example: primary chosen, match-all relation, one
            // secondary, both Unlimited ticked and defaults 1, 8 and 32 enable Apply; unticking
            // primary Unlimited with primF2 empty disables it again.
            boolean goodToGo = false;

            // Check whether primary, relation, and at least one secondary types
            // have been selected.
            if (primTypePanel.getSelectedType() == null ||
                relationTypePanel.isRelationTypeSelected() == false ||
                myListModel.getSize() <= 0) {

                goodToGo = false;
            } else {
                goodToGo = true;
            }

            boolean isCardFilled = false;
            boolean isPrimOk = false;
            boolean isSecoOk = false;

            if (primUnlimitedCB.isSelected()) {
                isPrimOk = true;
            } else {
                // An empty upper bound blocks Apply; any digit string, including 0, passes.
                String testS = primF2.getText();
                if (testS == null || testS.equals("")) {
                    isPrimOk = false;
                } else {
                    isPrimOk = true;
                }
            }

            if (secUnlimitedCB.isSelected()) {
                isSecoOk = true;
            } else {
                String testS2 = secF2.getText();
                if (testS2 == null || testS2.equals("")) {
                    isSecoOk = false;
                } else {
                    isSecoOk = true;
                }
            }

            // Both sides must be Unlimited or carry a number.
            isCardFilled = (isPrimOk && isSecoOk);

            // Check whether the constraint values are filled.
            boolean isConstraintFilled = false;
            // A -1 flag means that group has no choice yet.
            if (isCardFilled && changeabilityConstraint != -1 &&
                attachabilityConstraint != -1 && 
                detachabilityConstraint != -1) {
                isConstraintFilled = true;
            }

            if (goodToGo && isConstraintFilled) {
                applyButton.setEnabled(true);
            } else {
                applyButton.setEnabled(false);
            }
        } else {
            applyButton.setEnabled(false);
        }
    }

    /**
    * Validate find, find effective rule, and find redundancy buttons.
    */
    private void validateFindButtons() {
        boolean goodToGo = true; 

        // Match and Find Redundancy need component types on both trees and either a concrete
        // relation or match-all; the blank first item of relationTypePanel2 gives neither, so they
        // stay disabled until a relation item is chosen.
        Object primTypeObj = primTypePanel.getSelectedType();
        // Reads the review tab's secondary tree, not the create tab's.
        Object secTypeObj = secoTypePanel2.getSelectedType();

        // Check whether both primary and secondary types have been selected.
        if (primTypeObj == null || 
            !(primTypeObj instanceof IMANComponentType) ||
            secTypeObj == null ||
            !(secTypeObj instanceof IMANComponentType) ||
            (relationTypePanel2.getSelectedRelationType() == null && 
                !relationTypePanel2.isMatchAllRelationSelected())) {

            goodToGo = false;
        } else {
            goodToGo = true;
        }

        if (goodToGo) {
            matchButton.setEnabled(true);
            redundButton.setEnabled(true);
        } else {
            matchButton.setEnabled(false);
            redundButton.setEnabled(false);
        }

        // Invalidate the find button for an IMANClass type.
        if ((primTypeObj != null && 
                (primTypeObj instanceof IMANClass)) || 
                (secTypeObj != null && 
                (secTypeObj instanceof IMANClass))) {
            // Find is disabled only for IMANClass selections, since its handler casts both to
            // IMANComponentType; an empty selection leaves it enabled and findConstraints then
            // searches with null, labelled Primary(any) or Secondary(any).
            findButton.setEnabled(false);
        } else {
            findButton.setEnabled(true);
        }
    }
    
    /**
    * Validate the delete button for deleting GRM rules.
    */
    private void validateDeleteButton() {
        // Delete needs a DBA user and a non-empty table selection; every selected rule must be
        // neither secured nor inherited from a type other than the selected primary.
        if (isDBA && rowSelectionModel != null && 
            !rowSelectionModel.isSelectionEmpty()) {
            boolean goodToGo = false;
            
            // Get the row count of the relation table.
            int rowCount = relationTableModel.getRowCount();
                
            // A mismatch between table rows and relationComponents disables Delete, because rows
            // could no longer be mapped to rules.
            if (relationComponents != null && 
                rowCount == relationComponents.length) {
                    
                // The minimum and maximum bound the scan; isSelectedIndex skips unselected rows
                // inside that range.
                int minIndex = rowSelectionModel.getMinSelectionIndex();
                int maxIndex = rowSelectionModel.getMaxSelectionIndex();

                goodToGo = true;

                // Walks the selection from the highest index down and stops at the first blocked
                // rule. Example: five rows with rows 1 and 3 selected and rule 3 secured, the loop
                // breaks at n = 3 and Delete is disabled. If reading a property throws, goodToGo
                // keeps its previous value for that row.
                for (int n = maxIndex; n >= minIndex; --n) {
                    if (rowSelectionModel.isSelectedIndex(n)) {
                        try {
                            // A secured rule blocks deletion.
                            goodToGo = 
                                !(relationComponents[n].getLogicalProperty(IMANComponentImanGrmType.SECURED_NAME));

                            // Check whether it is an inherited rule.
                            if (isRuleInherited(relationComponents[n]) && goodToGo) {
                                goodToGo = false;
                            }
                        } catch (Exception e) {
                            // Do nothing.
                        }

                        // One blocked row is enough, so the scan stops.
                        if (!goodToGo) {
                            break;
                        }
                    }
                }
            } else {
                goodToGo = false;
            }
            
            deleteButton.setEnabled(goodToGo);
        } else {
            deleteButton.setEnabled(false);
        }
    }
    
    /**
    * Construct an apply button and a reset button.
    */
    private JPanel applyButtonPanel() {
        JPanel leftP = new JPanel(new ButtonLayout());

        applyButton = new JButton(reg.getString("applyButton.TITLE", "Apply"));
        // Apply starts disabled and is enabled only by validateCreateButton.
        applyButton.setEnabled(false);
        applyButton.setToolTipText(reg.getString("applyButton.TIP"));
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                startCreateRuleOperation();
            }
        });

        resetButton = new JButton(reg.getString("resetButton.TITLE", "Reset"));
        // The initial state follows isDBA, and setIsDBA keeps it in step later.
        resetButton.setEnabled(isDBA);
        resetButton.setToolTipText(reg.getString("resetButton.TIP"));
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Reset reloads the constraint controls from the existing rule for the selected
                // secondary, or from the defaults when there is none.
                populateConstraintPanel();
            }
        });

        leftP.add(applyButton);
        leftP.add(resetButton);

        return leftP;
    }

    /**
    * Start a create rule operation. This method is called
    * when the apply button is pressed.
    */
    private void startCreateRuleOperation() {
        // The redundancy check runs only when both sides are Unlimited; detectRedundancy returns
        // false when the user declines, and then nothing is queued.
        if (primUnlimitedCB.isSelected() && secUnlimitedCB.isSelected()) {
            // Detecting redundant GRM rules.
            if (!detectRedundancy()) {
                return;
            }
        }
        
        // Queue the create rule operation.
        session.queueOperation(new AbstractAIFOperation() {
            public void executeOperation(){
                try {
                    String statusMessage = reg.getString(
                        "createRuleStatus.MSG",
                        "Creating GRM rules ...");
                        
                    session.setStatus(statusMessage);
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    // primary type
                    Object primObject = primTypePanel.getSelectedType();
                    IMANComponentType primTypeObj = null;
                    
                    // An IMANClass selection is first turned into a type through createType,
                    // passing the class name as both arguments; any other object leaves
                    // primTypeObj null.
                    if (primObject instanceof IMANComponentType) {
                        primTypeObj = (IMANComponentType)primObject;
                    } else if (primObject instanceof IMANClass) {
                        String cName = ((IMANClass)primObject).getClassName();
                        primTypeObj = session.getTypeService().createType(cName, cName);
                    }

                    // relation type
                    selectedRelationComp = relationTypePanel.getSelectedRelationType();
                    
                    // selected secondary object types (more than one)
                    int myListCount = myListModel.getSize();
                    // One slot per queued entry in list order; IMANClass entries are converted the
                    // same way as the primary, and an entry of neither kind leaves its slot null.
                    IMANComponentType[] secoTypeObjArray = 
                        new IMANComponentType[myListCount];

                    for (int i = 0; i < myListCount; i++) {
                        Object secObject = myListModel.getElementAt(i);
                        if (secObject instanceof IMANComponentType) {
                            secoTypeObjArray[i] = (IMANComponentType)secObject;
                        } else if (secObject instanceof IMANClass) {
                            String cName = ((IMANClass)secObject).getClassName();
                            IMANComponentType sObj = 
                                session.getTypeService().createType(cName, cName);
                            secoTypeObjArray[i] = sObj;
                        }
                    }

                    // cardinality numbers
                    int primC = 1;
                    // Both start at 1 but are always replaced, either by the parsed upper bound or
                    // by Integer.MAX_VALUE.
                    int secC = 1;

                    if (primUnlimitedCB.isSelected() == false) {
                        primC = 
                            Integer.parseInt(primF2.getText());

                        // Display a warning message.
                        if (primC < 0) {
                            MessageBox.post(app.getDesktop(), 
                                new NumberFormatException(reg.getString(
                                "cardinality.MSG",
                                "Cardinality number should be positive")));
                        }
                    } else {
                        // Integer.MAX_VALUE encodes unlimited; populateConstraintPanel ticks
                        // Unlimited for it and populateRelationTable shows it as N.
                        primC = Integer.MAX_VALUE;
                    }

                    if (secUnlimitedCB.isSelected() == false) {
                        secC = Integer.parseInt(secF2.getText());

                        // Display a warning message.
                        if (secC < 0) {
                            MessageBox.post(app.getDesktop(), 
                                new NumberFormatException(reg.getString(
                                "cardinality.MSG",
                                "Cardinality number should be positive")));
                        }
                    } else {
                        secC = Integer.MAX_VALUE;
                    }

                    // The three groups use separate bits, so OR keeps every choice. Example: Add
                    // Only 2, write access for attaching 16 and unrestricted detaching 32 give 50;
                    // the defaults give 1 | 8 | 32 = 41.
                    int constraints = changeabilityConstraint |
                        attachabilityConstraint | detachabilityConstraint;

                    // createRule appends the GRM components it created, so the vector's size is
                    // the success count postOkMessageBox reports.
                    Vector resultVector = new Vector();

                    // Create a GRM rule given the created arguments.
                    imanGrmType.createRule(primTypeObj, secoTypeObjArray, 
                        (IMANComponentImanRelationType)selectedRelationComp,
                        primC, secC, constraints, resultVector);
                    
                    // Get the successful GRM components.
                    if (resultVector.size() > 0) {
                        // Any success clears the whole queued list, including entries whose rule
                        // was not created, and then refreshes the table rows that show one of the
                        // created rules.
                        myListModel.clear();
                        
                        // Update the relation table with the
                        // newly created GRM components.
                        updateRelationTable(resultVector, primC, secC, 
                            constraints);
                    }
                    
                    // Post a report message box.
                    postOkMessageBox(primTypeObj, secoTypeObjArray, 
                                     selectedRelationComp, resultVector);
                } catch (Exception e) {
                    // An exception skips the remaining steps, including the report, but the cursor
                    // and status reset below still run.
                    MessageBox.post(app.getDesktop(), e);
                }
                
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                session.setStatus(null);
            }
        });
    }
   
    /**
    * Detects redundancy in the create rule operation.
    */
    private boolean detectRedundancy() {
        int dReturn;
        boolean isContinue = true;
        
        // For each queued secondary after the first, asks whether an earlier entry already
        // registered it as an ancestor or descendant in the secondary tree; each hit is grouped
        // under that earlier entry. Example: with queue A, A1, X where A1 is a child node of A,
        // the first pass registers A's relatives, A1 is found with target A, and the report lists
        // (1) A and A1.
        int numSelected = myListModel.getSize();
        // At most numSelected minus one groups can form, since the first entry never starts as a
        // hit, so this array is large enough.
        Object redundObjects[] = new Object[numSelected];
        int redCount = 0;
        Hashtable targetFilterTable = null;
        
        for (int i = 0; i < numSelected; ++i) {
            // Entries are examined in list order, so the earliest entry of a related pair is the
            // group's first element.
            Object secObject = myListModel.getElementAt(i);
            
            // The first entry only registers its tree relatives in the new table; it is not
            // checked itself.
            if (i == 0) {
                // Allocate the target component table.
                targetFilterTable = new Hashtable();
                
                // Update the component filter.
                secoTypePanel.updateComponentFilter(
                    targetFilterTable, secObject, true);
            } else {
                // Find out whether current component is redundant 
                // using the target component table.
                Object redundObject = 
                    secoTypePanel.askTargetComponent(
                        targetFilterTable, secObject);
                
                // Groups are matched by reference on their first element, the entry that
                // registered the hit.
                if (redundObject != null) {
                    // Check whether this redundancy already exists.
                    int j = 0;
                    
                    // Linear scan over the groups found so far.
                    for (; j < redCount; ++j) {
                        Vector oneRedundList = (Vector) redundObjects[j];

                        if (oneRedundList.elementAt(0) == redundObject) {
                            oneRedundList.addElement(secObject);
                            break;
                        }
                    }
                    
                    // Create a redundancy list.
                    if (j >= redCount) {
                        // No group yet for this earlier entry, so a new one starts with it
                        // followed by the current entry.
                        Vector oneRedundList = new Vector();
                        
                        redundObjects[redCount] = oneRedundList;
                        redCount++;
                        
                        // The first element of this list is the initial component.
                        oneRedundList.addElement(redundObject);
                        // A redundant entry is not registered in the table; only entries found not
                        // redundant register their relatives.
                        oneRedundList.addElement(secObject);
                    }
                } else {
                    // No redundancy occurs. Simply add this component to filter.
                    secoTypePanel.updateComponentFilter(
                        targetFilterTable, secObject, true);
                }
            }
        }
        
        // This means some redundancy occurs.
        // Display a warning message to advise the user on this matter.
        if (redCount > 0) {
            // Compose the redundancy description.
            String redundMsg = "";
            
            // Add a base redundancy message.
            redundMsg += reg.getString(
                    "redundancy.MSG", 
                    "Some GRM rules to be created will be redundant");

            // Details text for ConfirmationDialog: base details, fix advice, then one line per
            // group.
            String redundMsgDetails = 
                reg.getString(
                    "redundancyDetails.MSG", 
                    "The following secondary type selections will cause "
                        + "redundant GRM rules");
                            
            String redundMsgDetailsFix = 
                redundMsgDetails                    
                    + System.getProperty("line.separator")
                    + reg.getString(
                    "redundancyFix.MSG",
                    "Please keep one selection in each list to "
                    + "avoid redundant GRM rules");
                    
            // Append redundancy details.
            String redundMsgDetails2 = redundMsgDetailsFix;
            
            // One numbered line per group, in the order the groups were found.
            for (int i = 0; i < redCount; ++i) {
                // First get the sub redundancy list.
                Vector oneRedundList = (Vector) redundObjects[i];
                
                // Each group becomes a numbered line joined with commas and a final "and".
                // Example: group [A, B, C] as the first group reads (1) A, B and C.
                String oneRedundant = "(" + Integer.toString((i + 1)) + ") ";
                
                int oneSize = oneRedundList.size();
                
                for (int j = 0; j < oneSize; ++j) {
                    Object secObject = oneRedundList.elementAt(j);
                    
                    // Compose a long description for this sub-list.
                    if (j == 0) {
                        oneRedundant += secObject.toString();
                    } else if (j == oneSize - 1) {
                        oneRedundant = oneRedundant + " and " 
                            + secObject.toString();
                    } else {
                        oneRedundant = oneRedundant + ", " 
                            + secObject.toString();
                    }
                }
                
                redundMsgDetails2 = redundMsgDetails2                    
                    + System.getProperty("line.separator") + oneRedundant;
            }
            
            // The main message ends with the question, while the group lines travel in the details
            // argument.
            redundMsg = redundMsg + System.getProperty("line.separator")
                + reg.getString(
                "redundancyContinue.MSG", 
                "Do you really want to continue ?");
            
            // Post a redundancy message box.
            dReturn = 
                ConfirmationDialog.post(
                        app.getDesktop(), 
                        reg.getString(
                            "redundancyConfimation.TITLE",
                            "Creating Redundant GRM Rules"),
                        redundMsg, redundMsgDetails2, null);
            
            // Anything but a confirmation cancels the operation.
            if (dReturn != ConfirmationDialog.YES) {
                isContinue = false;
            }
        }
        
        // True when no redundancy was found or the user answered YES.
        return isContinue;
    }

    /**
    * Find Iman GRM rules using IMANComponentImanGrmType.findRule.
    *
    * @param   primTypeObj      the primary Iman component object
    * @param   secoTypeObj      the secondary Iman component object
    * @param   relationTypeObj  the IMANComponent object, null for unspecified
    * @param   relationType     -1 to match all relations
    * @param   primC            -1 for any, larger than -1 for a specific number
    * @param   secC             -1 for any, larger than -1 for a specific number
    * @param   changeability    -1 for any, otherwise a bitwise OR constraint flag
    */
    private void findConstraints(IMANComponentType primTypeObj, 
                                 IMANComponentType secoTypeObj, 
                                 IMANComponentType relationTypeObj,
                                 int relationType,
                                 int primC, int secC, 
                                 int changeability) {
        // Runs inside the Find operation with -1 for both cardinalities and changeability, and
        // relationType -1 when match-all is chosen, 0 otherwise; the result replaces the table
        // contents.
        try {
            // View all the GRM rules of a given relation type.
            IMANComponentImanGrm[] grmComps = 
                imanGrmType.findRule(primTypeObj, secoTypeObj, 
                (IMANComponentImanRelationType)relationTypeObj, 
                relationType, primC,
                secC, changeability);

            // The table and relationComponents are replaced even when the result is null, which
            // empties the table.
            populateRelationTable(grmComps);
            
            // Get the name of nulls.
            String nullPrimName = 
                reg.getString("nullPrimary.NAME", "Primary(any)");
                
            String nullSecoName = 
                reg.getString("nullSecondary.NAME", "Secondary(any)");
                
            String nullRelName = 
                reg.getString("nullRelation.NAME", "Relation(any)");

            // Get the name of the match all relation.
            String matchAllRelationName = 
                reg.getString("matchAllRelation.NAME", "GRM_match_all");
            
            // Label text: each null type becomes its (any) name, and a null relation becomes the
            // match-all name only when relationType is -1. Example: primary A, no relation,
            // matchAll -1 and secondary B read A,GRM_match_all,B; with relationType 0 the middle
            // part is Relation(any).
            String lastS = "";
            String primTypeName = 
                primTypeObj != null ? primTypeObj.toString() : nullPrimName;
                
            String secoTypeName = 
                secoTypeObj != null ? secoTypeObj.toString() : nullSecoName;
                
            String relTypeName = 
                relationTypeObj != null ? relationTypeObj.toString() :
                relationType == -1 ? 
                    matchAllRelationName : nullRelName; 
                    
            lastS = primTypeName + "," + relTypeName + "," + secoTypeName;
            tableLabelPart2.setText(lastS);

            // A null result counts as zero rules in the status line.
            int grmNumber = grmComps != null ? grmComps.length : 0;

            // Status reads the count, a space and the found-rules message; the Find handler does
            // not clear it afterwards, so it stays visible.
            session.setStatus(new StringBuffer()
                .append(grmNumber).append(" ")
                .append(reg.getString("foundGRMRuleNumber.MSG")).toString());
        } catch (Exception e) {
            MessageBox.post(app.getDesktop(), e);
        }
    }

    /**
    * Find an Iman GRM rule using IMANComponentImanGrmType.matchConstraint.
    * @param   primTypeObj      the primary Iman component object
    * @param   secoTypeObj      the secondary Iman component object
    * @param   relationTypeObj  the IMANComponent object, null for unspecified
    * @param   relationType     -1 to match all relations
    */

    private void matchConstraint(IMANComponentType primTypeObj, 
                                 IMANComponentType secoTypeObj, 
                                 IMANComponentType relationTypeObj,
                                 int relationType) {
        // matchConstraint returns at most one effective rule, which is wrapped in a one-element
        // array so populateRelationTable can show it.
        try {
            // View a GRM rule of a given relation type.
            IMANComponentImanGrm singleComp = 
                imanGrmType.matchConstraint(primTypeObj, secoTypeObj, 
                    (IMANComponentImanRelationType) relationTypeObj,
                    relationType);
            
            // Stays null when no effective rule matched, which empties the table.
            IMANComponentImanGrm[] grmComps = null;

            if (singleComp != null) {
                grmComps = new IMANComponentImanGrm[1];
                grmComps[0] = singleComp;
            }

            populateRelationTable(grmComps);

            // Get the name of nulls.

            String nullPrimName = 
                reg.getString("nullPrimary.NAME", "Primary(any)");
                
            String nullSecoName = 
                reg.getString("nullSecondary.NAME", "Secondary(any)");
                
            String nullRelName = 
                reg.getString("nullRelation.NAME", "Relation(any)");

            // Get the name of the match all relation.
            String matchAllRelationName = 
                reg.getString("matchAllRelation.NAME", "GRM_match_all");
            
            String lastS = "";

            String primTypeName = primTypeObj != null ? 
                primTypeObj.toString() : nullPrimName;
                
            String secoTypeName = secoTypeObj != null ? 
                secoTypeObj.toString() : nullSecoName;
                
            String relTypeName = 
                relationTypeObj != null ? relationTypeObj.toString() :
                relationType == -1 ? 
                    matchAllRelationName : nullRelName; 
                    
            // Same label format as findConstraints.
            lastS = primTypeName + "," + relTypeName + "," + secoTypeName;
            tableLabelPart2.setText(lastS);
        } catch (Exception e) {
            MessageBox.post(app.getDesktop(), e);
        }
    }

    /**
    * Find Iman GRM rules using IMANComponentImanGrmType.findRedundancy.
    * @param   primTypeObj      the primary Iman component object
    * @param   secoTypeObj      the secondary Iman component object
    * @param   relationTypeObj  the IMANComponent object, null for unspecified
    * @param   relationType     -1 to match all relations
    */

    private void findRedundancy(IMANComponentType primTypeObj, 
                                IMANComponentType secoTypeObj, 
                                IMANComponentType relationTypeObj,
                                int relationType) {
        // Same flow as matchConstraint, but findRedundancy can return several rules, all of which
        // replace the table contents.
        try {
            // View the GRM rule with the requested 
            // redundancy flag of a relation type.

            IMANComponentImanGrm[] grmComps = 
                imanGrmType.findRedundancy(primTypeObj, secoTypeObj, 
                (IMANComponentImanRelationType)relationTypeObj, relationType); 

            // A null result empties the table.
            populateRelationTable(grmComps);
            
            // Get the name of nulls.
            String nullPrimName = 
                reg.getString("nullPrimary.NAME", "Primary(any)");
                
            String nullSecoName = 
                reg.getString("nullSecondary.NAME", "Secondary(any)");
                
            String nullRelName = 
                reg.getString("nullRelation.NAME", "Relation(any)");

            // Get the name of the match all relation.
            String matchAllRelationName = 
                reg.getString("matchAllRelation.NAME", "GRM_match_all");
            
            String lastS = "";
            String primTypeName = 
                primTypeObj != null ? primTypeObj.toString() : nullPrimName;
                
            String secoTypeName = secoTypeObj != null ? 
                secoTypeObj.toString() : nullSecoName;
                
            String relTypeName = 
                relationTypeObj != null ? relationTypeObj.toString() :
                relationType == -1 ? 
                    matchAllRelationName : nullRelName; 
                    
            lastS = primTypeName + "," + relTypeName + "," + secoTypeName;
            tableLabelPart2.setText(lastS);
        } catch (Exception e) {
            MessageBox.post(app.getDesktop(), e);
        }
    }

    /**
    * Delete Iman GRM rules represented by the currently selected
    * row regions in the relation table.
    */
    private void deleteConstraints() {
        // Confirmation is asked on the calling thread before anything is queued; rowSelectionModel
        // is non-null here because Delete is enabled only after validateDeleteButton saw it
        // non-null.
        if (!rowSelectionModel.isSelectionEmpty() && 
            relationComponents != null) {

            // Display a confirmation message box.
            int rCode = ConfirmationDialog.post(
                    reg.getString("confirmDelete.TITLE"), 
                    reg.getString("confirmDelete.MSG"));
            
            // ConfirmationDialog returns YES for confirmation, as in detectRedundancy. Any other
            // answer leaves the rules untouched.
            if (rCode != ConfirmationDialog.YES) {
                return;
            }
            
            // Queue an operation to delete GRM rules.
            session.queueOperation(
                new AbstractAIFOperation() {
                    // The selection is read when this queued operation runs, so a selection change
                    // in between changes what gets deleted.
                    public void executeOperation() {
                        try {
                            String statusMessage = reg.getString(
                                "deleteRuleStatus.MSG",
                                "Deleting GRM rules ...");
                                
                            // Status and wait cursor are shown while the deletions run and reset
                            // below, also after an error.
                            session.setStatus(statusMessage);
                            setCursor(
                                Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    
                            // Delete selected GRM rules.                
                            // Find out the range to be deleted.
                            int mindex = 
                                rowSelectionModel.getMinSelectionIndex();
                                
                            int maxdex = 
                                rowSelectionModel.getMaxSelectionIndex();
                            
                            // Get the row count of the relation table.
                            int rowCount = relationTableModel.getRowCount();
                            
                            // Throwing before any deletion reports the mismatch through MessageBox
                            // and leaves every rule in place.
                            if (rowCount != relationComponents.length) {
                                throw new IllegalArgumentException(
                                    "relation component length != relation "
                                        + "table rows");
                            }
                            
                            // Counts removed rows so the surviving length can be computed.
                            int removedCount = 0;

                            // Removes rows using the selection range.
                            // Removes all selected rows.
                            for (int n = maxdex; n >= mindex; n--) {
                                // The rule is destroyed before its row is removed and its slot set
                                // to null; if destroyRule throws, the loop stops there and the
                                // compaction below is skipped.
                                if (rowSelectionModel.isSelectedIndex(n)) {
                                    // Destroys the GRM rule.
                                    imanGrmType.destroyRule(
                                        relationComponents[n]);
                                    
                                    // Removes this row from the table model.
                                    relationTableModel.removeRow(n);
                                    
                                    // The component of the removed row is null.
                                    relationComponents[n] = null;
                                    removedCount++;
                                }
                            }
                            
                            // Arranges the relation components array.
                            int cLength = rowCount - removedCount;
                            // Example: five rows with two removed leave cLength 3; the three
                            // non-null rules are copied in order, matching the remaining rows.
                            // Zero survivors leave relationComponents null rather than an empty
                            // array.
                            if (cLength > 0) {
                                IMANComponentImanGrm[] tempComps = 
                                    new IMANComponentImanGrm[cLength];
                                    
                                // i walks the old array and j the new one; null slots are skipped.
                                for (int i = 0, j = 0; i < rowCount; ++i) {
                                    if (relationComponents[i] != null) {
                                        tempComps[j] = relationComponents[i];
                                        j++;
                                    }
                                }
                                
                                // Assign to the new array.
                                relationComponents = tempComps;
                            } else {
                                // All rows are deleted.
                                relationComponents = null;
                            }
                        } catch (Exception e) {
                            MessageBox.post(app.getDesktop(), e);
                        }
                        
                        setCursor(
                            Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        session.setStatus(null);
                    }
                }
            );
        }
    }
    
    /**
    * Find a list of secondary type objects that are associated
    * with the current primary type that fall into the
    * hierarchy of the specified secondary type object.
    *
    * @return an array of <code>IMANComponentType</code>.
    */
    private IMANComponentType[] findSecondaryTypes(
        IMANComponentType primTypeObj,
        IMANComponentType secoTypeObj,
        IMANComponentType relationTypeObj) {
        // Returns the secondary references of the rules findRule finds for the primary, clicked
        // secondary and relation, or the clicked secondary alone when none are found; after
        // posting an exception it returns null, which BtnAction treats as nothing to add.
        IMANComponentType[] secoTypeObjs = null;
        
        try {
            // Get the query mode from the given relation type object.
            int relationType =
                relationTypeObj != null ? 1 : 2;
                
            // Passes 1 when a concrete relation is given and 2 when it is null, with -1 for both
            // cardinalities and the constraint so those do not narrow the search.
            IMANComponentImanGrm[] grmComps = 
                imanGrmType.findRule(primTypeObj, secoTypeObj, 
                (IMANComponentImanRelationType)relationTypeObj, relationType, 
                -1, -1, -1);
                
            // A null or empty result falls back to the clicked secondary itself.
            if (grmComps != null && grmComps.length >= 1) {
                secoTypeObjs = new IMANComponentType[grmComps.length];
                
                // Extract all secondary type from found GRM components.
                for (int i = 0; i < grmComps.length; ++i) {
                    // Each reference is cast to IMANComponentType; the array can repeat a type,
                    // which addElement later ignores.
                    secoTypeObjs[i] = (IMANComponentType) grmComps[i].
                        getReferenceProperty(IMANComponentImanGrmType.SECO_OBJ_NAME);
                }
            } else {
                // If nothing is found, add the original secondary type.
                secoTypeObjs = new IMANComponentType[1];
                // The clicked type is the single fallback entry.
                secoTypeObjs[0] = secoTypeObj;
            }              
        } catch (Exception e) {
            // After an error secoTypeObjs is still null, so the caller adds nothing.
            MessageBox.post(app.getDesktop(), e);
        }
        
        return secoTypeObjs;
    }

    /**
    * Default constraints are promiscuous.
    */
    private void setDefaultConstraints() {
        // Defaults: both sides Unlimited, Changeable, unrestricted attaching and detaching, giving
        // the mask 1 | 8 | 32 = 41. Enabled states of the radio buttons are not touched here;
        // populateConstraintPanel sets them afterwards.
        primUnlimitedCB.setSelected(true);
        primF2.setEnabled(false);
        primF2.setText("");
        secUnlimitedCB.setSelected(true);
        secF2.setEnabled(false);
        secF2.setText("");
        changeableB.setSelected(true);
        changeabilityConstraint = 1;
        unrestB.setSelected(true);
        attachabilityConstraint = 8;
        unrestB2.setSelected(true);
        detachabilityConstraint = 32;
    }
  
    /**
    * Acquires constraint values from an existing Iman GRM rule
    * appied to a given primary and secondary type.
    */    
    private void populateConstraintPanel() {
        // isWritable becomes false only when an existing, non-inherited rule is secured; that
        // locks every constraint control and marks the entry secured in myListModel.
        boolean isWritable = true;
        Object secTypeObj = selectedTypeList.getSelectedValue();
        Object primTypeObj = primTypePanel.getSelectedType();
    
        // The primary type, relation type, and secondary type must be specified.
        if (secTypeObj != null && primTypeObj != null &&
            relationTypePanel.isRelationTypeSelected() &&
            (secTypeObj == null || secTypeObj instanceof IMANComponentType) &&
            (primTypeObj == null || primTypeObj instanceof IMANComponentType)) {

            // Reached only for a selected secondary and primary that are both IMANComponentType
            // objects with a relation item selected; an IMANClass on either side, or no selection,
            // falls through to the defaults.
            try {
                IMANComponentType relationTypeObj = 
                    relationTypePanel.getSelectedRelationType();
                    
                // The relation is null when match-all is chosen; -1 for the remaining arguments
                // leaves them unconstrained, as in findSecondaryTypes.
                IMANComponentImanGrm[] grmComps = 
                    imanGrmType.findRule(
                        (IMANComponentType)primTypeObj, 
                        (IMANComponentType)secTypeObj, 
                        (IMANComponentImanRelationType)relationTypeObj, 
                        -1, -1, -1, -1);
                
                // Only the first returned rule is used.
                if (grmComps != null && grmComps.length > 0) {
                    // One relation type only has one constraint disposition.
                    IMANComponentImanGrm grmComp = grmComps[0];
                    
                    // Fetched in one call; the result order follows the name array: primary
                    // cardinality, secondary cardinality, constraint mask, secured flag.
                    IMANProperty[] imanProperties = grmComp.getIMANProperties(new String[]{
                        IMANComponentImanGrmType.PRIM_CAR_NAME,
                        IMANComponentImanGrmType.SECO_CAR_NAME,
                        IMANComponentImanGrmType.CONSTRAINT_NAME,
                        IMANComponentImanGrmType.SECURED_NAME
                    });
                    
                    // Acquire cardinality.
                    // Primary cardinality.
                    int primC = imanProperties[0].getIntValue();
                    
                    // Integer.MAX_VALUE is the unlimited marker written by
                    // startCreateRuleOperation.
                    if (primC == Integer.MAX_VALUE) {
                        primUnlimitedCB.setSelected(true);
                        primF2.setEnabled(false);
                        primF2.setText("");
                    } else {
                        primUnlimitedCB.setSelected(false);
                        primF2.setEnabled(true);
                        primF2.setText(Integer.toString(primC));
                    }
                   
                    // Secondary cardinality.
                    int secC = imanProperties[1].getIntValue();
                    // Same unlimited handling for the secondary side.
                    if (secC == Integer.MAX_VALUE) {
                        secUnlimitedCB.setSelected(true);
                        secF2.setEnabled(false);
                        secF2.setText("");
                    } else {
                        secUnlimitedCB.setSelected(false);
                        secF2.setEnabled(true);
                        secF2.setText(Integer.toString(secC));
                    }
                   
                    // Changeability constraint.
                    int constraint = imanProperties[2].getIntValue();
                    // In each group the lowest set bit wins. Example: mask 50 = 2 | 16 | 32
                    // selects Add Only, the write-access attach option and unrestricted detaching.
                    // A group with no bit set keeps its previous flag and button.
                    if ((constraint & 1) > 0) {
                        changeabilityConstraint = 1;
                        changeableB.setSelected(true);
                    } else if ((constraint & 2) > 0) {
                        changeabilityConstraint = 2;
                        addOnlyB.setSelected(true);
                    } else if ((constraint & 4) > 0) {
                        changeabilityConstraint = 4;
                        frozenB.setSelected(true);
                    }
                    
                    // Attachability constraint.
                    if ((constraint & 8) > 0) {
                        // Attachability checks 8 before 16.
                        attachabilityConstraint = 8;
                        unrestB.setSelected(true);
                    } else if ((constraint & 16) > 0) {
                        attachabilityConstraint = 
                            16;
                        restB.setSelected(true);
                    }
                    
                    // Detachability constraint.
                    if ((constraint & 32) > 0) {
                        // Detachability checks 32 before 64.
                        detachabilityConstraint = 32;
                        unrestB2.setSelected(true);
                    } else if ((constraint & 64) > 0) {
                        detachabilityConstraint = 
                            64;
                        restB2.setSelected(true);
                    }

                    // Secured property.
                    if (!isRuleInherited(grmComp)) {
                        // An inherited rule leaves isWritable true, so its constraints are shown
                        // but stay editable.
                        isWritable = 
                            !imanProperties[3].getLogicalValue();
                    }

                    // Records the result for this entry; anySecuredRule then decides whether Apply
                    // may be enabled.
                    myListModel.setSecuredFlag(secTypeObj, !isWritable);
                } else {
                    // Default values.
                    setDefaultConstraints();
                }
            } catch (Exception e) {
                // An error is posted; the controls keep the values set so far and are enabled
                // below according to isWritable.
                MessageBox.post(app.getDesktop(), e);
            }
        } else {
            // Default values.
            setDefaultConstraints();
        }

        // Enable the selections only for writable rules.
        primUnlimitedCB.setEnabled(isWritable);
        // Runs on every path; the upper-bound fields are enabled only when the rule is writable
        // and Unlimited is not ticked.
        primF2.setEnabled(isWritable && !primUnlimitedCB.isSelected());
        secUnlimitedCB.setEnabled(isWritable);
        secF2.setEnabled(isWritable && !secUnlimitedCB.isSelected());
        changeableB.setEnabled(isWritable);
        addOnlyB.setEnabled(isWritable);
        frozenB.setEnabled(isWritable);
        unrestB.setEnabled(isWritable);
        restB.setEnabled(isWritable);
        unrestB2.setEnabled(isWritable);
        restB2.setEnabled(isWritable);
    }
    
    /**
    * Reset the secured flag for each of
    * the currently selected secondary types.
    */
    private void resetSecuredFlag() {
        // Needs a selected relation item and a primary that is an IMANComponentType; otherwise the
        // existing flags are left as they are.
        Object primTypeObj = primTypePanel.getSelectedType();
        
        // The primary type and relation type must be specified.
        if (relationTypePanel.isRelationTypeSelected() &&
            primTypeObj != null && 
            primTypeObj instanceof IMANComponentType) {
            
            IMANComponentType relationTypeObj = 
                relationTypePanel.getSelectedRelationType();

            // Passes the relation as selected, null for match-all.
            myListModel.resetSecuredFlag(
                (IMANComponentType)primTypeObj, relationTypeObj);
        }
    }

    /**
    * Construct a UI panel for displaying Iman GRM rules in a tabular format.
    */
    private JPanel relationTablePanel() {
        // The column identifiers for the table header.
        String[] columns = {
            reg.getString("tableHeaderPrimaryObject", "Primary Reference"),
            reg.getString("tableHeaderSecondaryObject", "Secondary Reference"),
            reg.getString("tableHeaderImanRelation", "Relation Type"),
            reg.getString("tableHeaderPrimaryCardinality", "Primary Cardinality"),
            reg.getString("tableHeaderSecondaryCardinality", "Secondary Cardinality"),
            reg.getString("tableHeaderChangeability", "Changeability"),
            reg.getString("tableHeaderAttachability", "Attachability"),
            reg.getString("tableHeaderDetachability", "Detachability"),
            reg.getString("tableHeaderSecuredFlag", "Secured"),
            reg.getString("tableHeaderInheritedFlag", "Inherited")
        };
        
        // Instantiate the table with an empty model.
        relationTableModel = new DefaultTableModel(columns, 0) {
            // Cells are read-only; rows change only through populateRelationTable,
            // updateRelationTable and deleteConstraints.
            public boolean isCellEditable(int row, int col) {
                return false;
            }
            
            public Class getColumnClass(int column) {
                // Columns 8 and 9, Secured and Inherited, hold the rule's secured value and the
                // isRuleInherited result and report Boolean so JTable draws them as check boxes;
                // the others keep DefaultTableModel's Object class.
                if (column == 8 || column == 9) {
                    return RelationRulePanel.
                        classForName("java.lang.Boolean");
                } else {
                    return super.getColumnClass(column);
                }
            }
        };
        
        relationTable = new JTable(relationTableModel);

        // Multiple intervals may be selected, which is why the delete loops test each index
        // between the minimum and maximum.
        relationTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        relationTable.setPreferredScrollableViewportSize(new Dimension(350, 150));
        JScrollPane sp = new JScrollPane(relationTable);

        relationTable.addMouseListener(
            new MouseListener() {
                // A click revalidates Delete even when the selection did not change.
                public void mouseClicked(MouseEvent e) {
                    validateDeleteButton();
                }
                public void mousePressed(MouseEvent e) {}
                public void mouseReleased(MouseEvent e) {}
                public void mouseEntered(MouseEvent e) {}
                public void mouseExited(MouseEvent e) {}
            }
        );
        
        relationTable.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // The source is the table's selection model; storing it here is what makes
                    // rowSelectionModel non-null.
                    rowSelectionModel = (ListSelectionModel) e.getSource();
                    validateDeleteButton();
                }
            }
        );

        relationTable.getTableHeader().setReorderingAllowed(false);
        
        // Label row above the table: a fixed prefix and the search terms of the last find.
        JPanel tableLabelPanel = new JPanel(new HorizontalLayout(15,5,2,2,2));
        tableLabelPanel.setBorder(BorderFactory.createLoweredBevelBorder());

        JLabel tableLabelPart1 = 
            new JLabel(reg.getString("table.LABEL", "Rules Of") + " ");

        // Set by the three find methods.
        tableLabelPart2 = new JLabel();
        tableLabelPanel.add("left", tableLabelPart1);
        tableLabelPanel.add("left", tableLabelPart2);
        
        JPanel tableP = new JPanel(new BorderLayout());

        tableP.add(tableLabelPanel, "North");
        tableP.add(sp, "Center");

        return tableP;
    }
    
    /**
    * Construct a table panel for displaying 
    * Iman GRM rules created from this application.
    */
    private void messageRelationTablePanel() {
        // The column identifiers for the table header.
        String[] columns = {
            reg.getString("tableHeaderPrimaryObject", "Primary Reference"),
            reg.getString("tableHeaderSecondaryObject", "Secondary Reference"),
            reg.getString("tableHeaderImanRelation", "Relation Type"),
            reg.getString("tableHeaderCreateStatus", "Status")
        };
        
        // Instantiate the table with an empty model.
        messageRelationTableModel = new DefaultTableModel(columns, 0) {
            // Report rows are read-only; the table is created once and reused for later reports.
            public boolean isCellEditable(int row, int col) {
                return false;
            }
        }; 
            
        messageRelationTable = new JTable(messageRelationTableModel);
        messageRelationTable.setPreferredScrollableViewportSize(new Dimension(350, 100));
    }
    
    /**
    * Construct a UI panel to allow users to
    * find existing or effective Iman GRM rules.
    */
    private JPanel relationFindPanel() {
        String secoTreeRoot = reg.getString(
            "secondaryTypeTreeRoot.NAME", "Secondary Types");
            
        // The review tab's own secondary tree; every selection or double click only revalidates
        // the find buttons.
        secoTypePanel2 = new TypeTreePanel(
                             session, reg, secoTreeRoot, false) {            
            public void notifyDoubleClick(Object secTypeObj) {
                validateFindButtons();
            }
            
            public void notifySelection(boolean isSelected) {
                validateFindButtons();
            }            
        };
        
        secoTypePanel2.setVisibleRowCount(VISIBLE_ROW_COUNT);
        
        secoTypePanel2.setBorder(
            new TitledBorder(BorderFactory.createEtchedBorder(),
            reg.getString("secondaryTypeSelection.TITLE",
            "Secondary Type Selection")));
        
        // Built with true, so a blank first item becomes the initial selection;
        // getSelectedRelationType returns null for it and isMatchAllRelationSelected returns
        // false.
        relationTypePanel2 = new RelationTypePanel(true) {
            // Ignores the argument and only revalidates; the find handlers read the relation from
            // the combo when they run.
            public void setSelectedRelationType(IMANComponentType relType) {
                validateFindButtons();
            }
        };
        
        JPanel topPanel = new JPanel(new VerticalLayout(5,2,2,2,2));
        topPanel.setMinimumSize(new Dimension(0,0));
        topPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        
        // Relation combo at the top, tree in the middle, find and delete buttons at the bottom.
        topPanel.add("top.bind", relationTypePanel2);
        topPanel.add("unbound.bind", secoTypePanel2);
        topPanel.add("bottom.bind", findButtonPanel());

        return topPanel;
    }
    
    /**
    * Construct a control panel to find Iman GRM rules.
    */
    private JPanel findButtonPanel() {
        JPanel leftP = new JPanel(new ButtonLayout());

        // Find lists every rule matching the selected types and relation, passing -1 so
        // cardinality and changeability do not narrow it.
        findButton = createButton(
                        reg.getImageIcon("findButton.ICON"),
                        reg.getString("findButton.TIP"));

        findButton.setText(reg.getString("findButton.TITLE", "Find"));
        findButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each find runs as a queued session operation with wait cursor and status
                // message.
                session.queueOperation(new AbstractAIFOperation() {
                    public void executeOperation() {
                        try {
                            String statusMessage = reg.getString(
                                "findRuleStatus.MSG",
                                "Finding GRM rules ...");
                                
                            session.setStatus(statusMessage);
                            setCursor(Cursor.getPredefinedCursor(
                                Cursor.WAIT_CURSOR));
                            
                            // -1 asks for all relations when the match-all item is chosen;
                            // otherwise 0 is passed with the selected relation, which is null for
                            // the blank item.
                            int matchAll = 
                                relationTypePanel2.
                                    isMatchAllRelationSelected() ? 
                                -1 : 
                                0;

                            // Find Iman GRM rules.
                            findConstraints(
                                (IMANComponentType)primTypePanel.getSelectedType(), 
                                (IMANComponentType)secoTypePanel2.getSelectedType(), 
                                relationTypePanel2.getSelectedRelationType(), 
                                matchAll, -1, -1, -1);
                        } catch (Exception ex) {
                            // The casts above throw for an IMANClass selection, and the exception
                            // is posted here; validateFindButtons keeps Find disabled in that
                            // case.
                            MessageBox.post(app.getDesktop(), ex);
                        }
                        
                        // Unlike the other two handlers, this one does not clear the status,
                        // leaving the count from findConstraints shown.
                        setCursor(Cursor.getPredefinedCursor(
                            Cursor.DEFAULT_CURSOR));
                    }
                });
            }
        });
        leftP.add(findButton);
        
        // Find Effective Rule shows the single rule matchConstraint picks for the selection.
        matchButton = createButton(
            reg.getImageIcon("findEffectiveRuleButton.ICON"),
            reg.getString("findEffectiveRuleButton.TIP"));
        
        matchButton.setText(
            reg.getString("findEffectiveRuleButton.TITLE", 
            "Find Effective Rule"));
        
        matchButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                session.queueOperation(new AbstractAIFOperation() {
                    public void executeOperation() {
                        try {
                            String statusMessage = reg.getString(
                                "findEffectiveRuleStatus.MSG",
                                "Finding Effective GRM rule ...");
                                
                            session.setStatus(statusMessage);
                            setCursor(Cursor.getPredefinedCursor(
                                Cursor.WAIT_CURSOR));

                            // Same relation choice rules as Find.
                            int matchAll = 
                                relationTypePanel2.
                                    isMatchAllRelationSelected() ? 
                                -1 : 
                                0;

                            // Find an effective Iman GRM rule.
                            matchConstraint(
                                (IMANComponentType)primTypePanel.getSelectedType(), 
                                (IMANComponentType)secoTypePanel2.getSelectedType(), 
                                relationTypePanel2.getSelectedRelationType(), 
                                matchAll);
                        } catch (Exception ex) {
                            MessageBox.post(app.getDesktop(), ex);
                        }
                        
                        setCursor(
                            Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        session.setStatus(null);
                    }
                });
            }
        });
        
        // Disabled until validateFindButtons sees both types and a relation choice.
        matchButton.setEnabled(false);
        leftP.add(matchButton);        
        
        // Find Redundancy lists the rules findRedundancy returns for the selection.
        redundButton = createButton(
            reg.getImageIcon("findRedundancyButton.ICON"),
            reg.getString("findRedundancyButton.TIP"));
        
        redundButton.setText(
            reg.getString("findRedundancyButton.TITLE", 
            "Find Redundancy"));
        
        redundButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                session.queueOperation(new AbstractAIFOperation() {
                    public void executeOperation() {
                        try {
                            String statusMessage = reg.getString(
                                "findRedundantRuleStatus.MSG",
                                "Finding Redundant GRM rule ...");
                                
                            session.setStatus(statusMessage);
                            setCursor(Cursor.getPredefinedCursor(
                                Cursor.WAIT_CURSOR));
                            
                            // Same relation choice rules as Find.
                            int matchAll = 
                                relationTypePanel2.
                                    isMatchAllRelationSelected() ? 
                                -1 : 
                                0;

                            // Find a Iman GRM rule with a redundance flag.
                            findRedundancy(
                                (IMANComponentType)primTypePanel.getSelectedType(), 
                                (IMANComponentType)secoTypePanel2.getSelectedType(), 
                                relationTypePanel2.getSelectedRelationType(), 
                                matchAll);
                        } catch (Exception ex) {
                            MessageBox.post(app.getDesktop(), ex);
                        }
                        
                        setCursor(Cursor.getPredefinedCursor(
                            Cursor.DEFAULT_CURSOR));
                        session.setStatus(null);
                    }
                });
            }
        });
        
        redundButton.setEnabled(false);
        leftP.add(redundButton);
        
        deleteButton = createButton(
                        reg.getImageIcon("delete.ICON"),
                        reg.getString("delete.TIP"));
        deleteButton.setText(reg.getString("delete.TITLE", "Delete"));
        
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Confirmation and queueing both happen inside deleteConstraints.
                deleteConstraints();
            }
        });
        
        // Enabled only by validateDeleteButton, after a DBA selects deletable rows.
        deleteButton.setEnabled(false);
        leftP.add(deleteButton);

        return leftP;
    }
    
    /**
    * Populates the relation table with the specified Iman GRM rules.
    */
    private void populateRelationTable(
        IMANComponentImanGrm[] grmComps) {
        
        // Old rows are removed bottom-up after clearing the selection, then relationComponents is
        // replaced before new rows are appended in array order, so element n matches row n.
        try {
            // Remove all existing rows except for the column names.
            int rowCount = relationTable.getRowCount();
            
            // Nothing to clear on an empty table.
            if (rowCount > 0) {
                // When rows are selected, clearing fires the selection listener, which reruns
                // validateDeleteButton while the old rows still exist.
                relationTable.clearSelection();
                
                for (int i = rowCount - 1; i >= 0; i--) {
                    relationTableModel.removeRow(i);
                }
            }
            
            // Assigned even when null so the Delete checks see an empty result.
            relationComponents = grmComps;

            if (grmComps != null) {
                // The order of these names fixes the index of each value in imanProperties below.
                String[] propNames = {
                    IMANComponentImanGrmType.PRIM_OBJ_NAME,
                    IMANComponentImanGrmType.SECO_OBJ_NAME,
                    IMANComponentImanGrmType.RELATION_NAME,
                    IMANComponentImanGrmType.PRIM_CAR_NAME,
                    IMANComponentImanGrmType.SECO_CAR_NAME,
                    IMANComponentImanGrmType.CONSTRAINT_NAME,
                    IMANComponentImanGrmType.SECURED_NAME
                };
            
                // One row per rule, appended in array order.
                for (int i = 0; i < grmComps.length; ++i) 
                {
                    IMANComponentImanGrm grmComponent = grmComps[i];
                    IMANProperty[] imanProperties = 
                            grmComponent.getIMANProperties(propNames);
                    int j = 0;
                    // Ten slots, one per table column in header order.
                    Object[] rowData = new Object[10];
                
                    // Primary type name.
                    rowData[j++] = imanProperties[0].getReferenceValue();
                
                    // Secondary type name.
                    rowData[j++] = imanProperties[1].getReferenceValue();

                    // Relation type name.
                    if (imanProperties[2].getReferenceValue() == null) {
                        // The relation property is null.
                        rowData[j++] = matchAllRelationName;
                    } else {
                        // The relation property is not null.
                        if (showDisplayNames) {
                            // Display names go through the text service unless the real-name
                            // preference was read as true in the constructor; a null relation
                            // reference is shown as the match-all name.
                            rowData[j++] = session.getTextService().getTextValue(
                                imanProperties[2].getReferenceValue().toString());
                        } else {
                            rowData[j++] = imanProperties[2].getReferenceValue();
                        }
                    }

                    // Primary cardinality.
                    int primCard = imanProperties[3].getIntValue();
                    // Integer.MAX_VALUE, the unlimited marker, is shown as N.
                    if (primCard == Integer.MAX_VALUE) {
                        rowData[j++] = "N";
                    } else {
                        rowData[j++] = Integer.toString(primCard);
                    }
                
                    // Secondary cardinality.
                    int secCard = imanProperties[4].getIntValue();
                    if (secCard == Integer.MAX_VALUE) {
                        rowData[j++] = "N";
                    } else {
                        rowData[j++] = Integer.toString(secCard);
                    }
                
                    // Constraints
                    int constraint = imanProperties[5].getIntValue();
                    
                    // Convert the constraint value into 
                    // a human readable format, for example,
                    // Changeable
                    // AddOnly
                    // Frozen
                    rowData[j++] = IMANComponentImanGrmType.askChangeabilityString(constraint);
                    // These static helpers turn the same mask into text for each group;
                    // updateRelationTable uses them the same way.
                    rowData[j++] = IMANComponentImanGrmType.askAttachabilityString(constraint);
                    rowData[j++] = IMANComponentImanGrmType.askDetachabilityString(constraint);

                    // Secured property.
                    rowData[j++] = imanProperties[6].getLogicalValue();

                    // Inherited properties.
                    rowData [j++] = Boolean.valueOf(isRuleInherited(grmComponent));

                    // Add the row data to the model.
                    relationTableModel.addRow(rowData);
                }
            }

            // Revalidates and repaints if necessary.
            // Otherwise the new rows may not appear.
            if (rowCount > 0 || grmComps != null) {
                // Repaints only when rows were removed or a result array was given.
                relationTable.validate();
                relationTable.repaint();
            }
        } catch (Exception e) {
            MessageBox.post(app.getDesktop(), e);
        }
    }

    /**
    *   Method to know whether a given rule is
    *   inherited from a grand parent class.
    *   @return   boolean    true if a rule is in herited from a grand parent otherwise false.
    */
    private boolean isRuleInherited(IMANComponentImanGrm grmComponent) {
        // Compares the rule's primary reference text with the label of the node selected in the
        // primary tree, ignoring case; a different primary counts as inherited. Example: selected
        // node A and a rule whose primary is a give false; a rule whose primary is P gives true.
        // With no selected name the result is false.
        try{
            // Compare the rule's primary type with the selected primary type.
            if (grmComponent.getIMANProperty(IMANComponentImanGrmType.PRIM_OBJ_NAME).
                    getReferenceValue().toString().equalsIgnoreCase(primTypePanel.selectedTypeName) ||
                primTypePanel.selectedTypeName == null ||
                primTypePanel.selectedTypeName.length() == 0) {
                return false;
            } else {
                return true;
            }
        } catch(IMANException ex) {
            // Do nothing.
        }
        
        // In any other case, it is never sure if this is an inherited rule
        // hence we assume that it is not.
        return false;
    }

    /**
    * Populate the message relation table with the results
    * of the create rule operation.
    */
    private void populateMessageRelationTable(
        IMANComponentType primTypeObj, 
        IMANComponentType[] secoTypeObj, 
        IMANComponentType relationTypeObj, 
        IMANComponentImanGrm[] grmComps) {
        // Builds the creation report: a Created row for each returned rule, then a Failed row for
        // each requested secondary not among the created ones. Example: requested A, B and C with
        // rules created for A and C gives A Created, C Created, B Failed.
        try {
            // Remove all existing rows except for the column names.
            int rowCount = messageRelationTable.getRowCount();
            
            // Previous report rows are removed so each report shows only the latest run.
            if (rowCount > 0) {
                for (int i = rowCount - 1; i >= 0; i--) {
                    messageRelationTableModel.removeRow(i);
                }
            }

            // Collects the secondary references of created rules; contains uses equals to match
            // them against the requested types.
            Vector excludedObjects = new Vector();

            if (grmComps != null) {
                for (int i = 0; i < grmComps.length; ++i) {
                    IMANComponentImanGrm grmComponent = grmComps[i];
                
                    IMANProperty imanProperty =
                        grmComponent.getIMANProperty(IMANComponentImanGrmType.SECO_OBJ_NAME);
                    
                    int j = 0;              
                    Object[] rowData = new Object[4];
                
                    // Primary type name.
                    rowData[j++] = primTypeObj;
                
                    // Secondary type name.
                    rowData[j++] = imanProperty.getReferenceValue();

                    // Relation type name.
                    if (relationTypeObj == null) {
                        // A null relation is reported under the match-all name, otherwise under
                        // the display or real name as in populateRelationTable.
                        rowData[j++] = matchAllRelationName;
                    } else if (showDisplayNames) {
                        rowData[j++] = session.getTextService().getTextValue(
                            relationTypeObj.toString());
                    } else {
                        rowData[j++] = relationTypeObj;
                    }

                    // Created status label for rows backed by a returned rule.
                    rowData[j++] = 
                        reg.getString("createdStatus.NAME", "Created");

                    // Add the row data to the model.
                    messageRelationTableModel.addRow(rowData);
                
                    // Current secondary component.
                    excludedObjects.addElement(rowData[1]);
                }
            }

            if (secoTypeObj.length > 0) {
                // j is reset for each row because it is declared with n in the loop header.
                for (int n = 0, j = 0; n < secoTypeObj.length; ++n) {
                    if (!excludedObjects.contains(secoTypeObj[n])) {
                        j = 0;
                        Object[] rowData = new Object[4];
                    
                        // Primary type name.
                        rowData[j++] = primTypeObj;
                    
                        // Secondary type name.
                        rowData[j++] = secoTypeObj[n];
                        
                        // Relation type name.
                        if (relationTypeObj == null) {
                            rowData[j++] = matchAllRelationName;
                        } else if (showDisplayNames) {
                            rowData[j++] = session.getTextService().getTextValue(
                                relationTypeObj.toString());
                        } else {
                            rowData[j++] = relationTypeObj;
                        }

                        // Failed status for a requested secondary that no created rule refers to.
                        rowData[j++] = 
                            reg.getString("failedStatus.NAME", "Failed");

                        // Add the row data to the model.
                        messageRelationTableModel.addRow(rowData);
                    }
                }
            }
        } catch (Exception e) {
            MessageBox.post(app.getDesktop(), e);
        }        
    }
    
    /**  
    * Display a report about success, fail, or partial success of the 
    * create rule operation.
    */
    private void postOkMessageBox(
        IMANComponentType primTypeObj, 
        IMANComponentType[] secoTypeObj, 
        IMANComponentType relationTypeObj, 
        Vector resultVector) {
            
        // The report table is built once, on the first report.
        if (messageRelationTable == null) {
            messageRelationTablePanel();
        }

        MessageBox mbox;
        // The last MessageBox argument differs by outcome: altButtonNo 1 for full success, rest 2
        // for partial success and altButtonNo + 2, that is 3, for failure.
        int rest = 2;
        int altButtonNo = 1;
        
        // Generate the component list array.
        IMANComponentImanGrm[] grmComps = null;
        int successCount = resultVector.size();
        
        if (successCount > 0) {
            // The vector's contents become a typed array for populateMessageRelationTable.
            grmComps = (IMANComponentImanGrm[]) resultVector.toArray(
                new IMANComponentImanGrm[successCount]);
        }

        // Populate the message relation table.
        populateMessageRelationTable(primTypeObj, 
            secoTypeObj, relationTypeObj, grmComps);

        // Example: three secondaries requested and three rules returned give full success; two
        // give partial success; none gives failure.
        if (successCount == secoTypeObj.length) {
            // all created
            mbox = new MessageBox(app.getDesktop(),
                reg.getString("createSuccess.MSG", 
                "Relation Rule Creation Successful"),
                reg.getString("messageBox.TITLE", 
                "GRM Rule Application"),
                messageRelationTable, altButtonNo);
        } else if (successCount > 0) {
            // some created, some not
            mbox = new MessageBox(app.getDesktop(),
                reg.getString("createPartialSuccess.MSG", 
                "Relation Rule Creation Partially Successful"),
                reg.getString("messageBox.TITLE", 
                "GRM Rule Application"),
                messageRelationTable, rest);
        } else {
            // none created, all failed
            mbox = new MessageBox(app.getDesktop(),
                reg.getString("createFailure.MSG", 
                "Relation Rule Creation Failed"),
                reg.getString("messageBox.TITLE", 
                "GRM Rule Application"),
                messageRelationTable, altButtonNo + 2);
        }

        mbox.setVisible(true);
    }
    
    /**
    * Update the relation table with the modified GRM components.
    */
    private void updateRelationTable(
        Vector resultVector, int primC, int secC, int constraints) {
        
        // Only refreshes rows already shown; created rules that are not in the current search
        // result get no new row.
        try {
            if (relationComponents != null) {
                // Five values for columns 3 to 7: both cardinalities and the three constraint
                // texts. Example: primC 5 and secC unlimited give 5 and N.
                Object[] rowData = new Object[5];
                int j = 0;
                
                if (primC == Integer.MAX_VALUE) {
                    rowData[j++] = "N";
                } else {
                    rowData[j++] = Integer.toString(primC);
                }
                
                if (secC == Integer.MAX_VALUE) {
                    rowData[j++] = "N";
                } else {
                    rowData[j++] = Integer.toString(secC);
                }
                
                // Changeability flag.
                rowData[j++] = 
                    IMANComponentImanGrmType.askChangeabilityString(constraints);

                // Attachability flag.
                rowData[j++] = 
                    IMANComponentImanGrmType.askAttachabilityString(constraints);

                // Detachability flag.
                rowData[j++] = 
                    IMANComponentImanGrmType.askDetachabilityString(constraints);
                
                int count = resultVector.size();
                
                boolean changed = false;
                
                // For each created rule, the row showing it, if any, receives the shared values.
                for (int i = 0; i < count; ++i) {
                    IMANComponentImanGrm comp = 
                        (IMANComponentImanGrm) resultVector.elementAt(i);
                    int index = -1;
                    
                    // Rows are found by reference equality with the created components.
                    for (int k = 0; k < relationComponents.length; ++k) {
                        if (relationComponents[k] == comp) {
                            index = k;
                            changed = true;
                            break;
                        }
                    }
                    
                    // Update the cardinality and constraint columns.
                    if (index >= 0) {
                        // Columns 0 to 2 keep their values; only the cardinality and constraint
                        // columns change.
                        relationTableModel.setValueAt(rowData[0], index, 3);
                        relationTableModel.setValueAt(rowData[1], index, 4);
                        relationTableModel.setValueAt(rowData[2], index, 5);
                        relationTableModel.setValueAt(rowData[3], index, 6);
                        relationTableModel.setValueAt(rowData[4], index, 7);
                    }
                }
                
                // Repaints only when at least one row changed.
                if (changed) {
                    // Revalidates and repaints.
                    relationTable.validate();
                    relationTable.repaint();
                }
            }
        } catch (Exception e) {
            MessageBox.post(app.getDesktop(), e);
        }
    }
    
    /**
    * Class to represent a tree panel
    * for displaying Iman Types in a tree structure.
    */
    class TypeTreePanel extends JPanel {
        /**
         * selectedTypeName holds the label of the selected node, read by isRuleInherited;
         * selectedType holds its user object, which is what getSelectedType returns.
         */
        private String selectedTypeName = null;
        private Object selectedType = null;
        private IMANSession session;
        private Registry reg;
        private RelationRuleTypeTree typesTree = null;
        /**
         * Collects the hits of the last createSearchList run.
         */
        private Vector nodes = new Vector();
        private JTextField findTextField;
        /**
         * Per-UID use records marking bookmarked types; null for a non-bookmark tree, which turns
         * off the marking checks and the one-argument updateComponentFilter.
         */
        private Hashtable typeComponents = null;
        
        public TypeTreePanel(IMANSession session,
                             Registry reg,
                             String treeRoot,
                             boolean isBookmarkTree) {
            super(new BorderLayout());
            this.session = session;
            this.reg = reg;            
            
            // Only a bookmark tree keeps a filter table; the three trees in RelationRulePanel are
            // all built with false.
            if (isBookmarkTree) {
                this.typeComponents = new Hashtable();
            } else {
                this.typeComponents = null;
            }
            
            // The tree is built in the constructor, so setVisibleRowCount and the find controls
            // work right after construction.
            constructPanel(treeRoot);
        }
        
        /**
        * Generate the contents of the Iman type selection panel.
        */
        private void constructPanel(String treeRoot) {
            setMinimumSize(new Dimension(0, 0));

            // A single root type name from the registry.
            String[] rootTypeArray = { reg.getString("relationRule.ROOTTYPE") };

            typesTree = new RelationRuleTypeTree(null,
                                                 session,
                                                 rootTypeArray,
                                                 (RelationRulePanel) getParent());
            
            // Add listener to the type tree.
            addIMANTypesTreeListeners();
            
            add("Center", new JScrollPane(typesTree));
            
            JPanel southPanel = new JPanel(new HorizontalLayout(5,3,3,3,3));
            findTextField = new JTextField(32);
            // Enter in the find field clears the tree selection, which reports
            // notifySelection(false) to the owner, clears the name cache, and queues a search only
            // when checkAndCompleteTypeName finds a match.
            findTextField.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    String statusMessage = 
                        new StringBuffer().append(reg.getString("findStatus.MSG", "Finding"))
                        .append(" ").append(findTextField.getText()).append("...").toString();
                            
                    setStatus(statusMessage);
                    typesTree.clearSelection();
            
             String typeName = findTextField.getText();

             // Blank or whitespace-only text skips the search but still resets the status and
             // cursor below.
             if (typeName != null && typeName.trim().length() > 0) {
                if (typeNamesVector.size() > 0)
                    typeNamesVector.clear();

                // checkAndCompleteTypeName records the completed name in the static typename,
                // while startSearchOperation searches with the text in findTextField.
                boolean isFound = checkAndCompleteTypeName();
                if (isFound) {
                        startSearchOperation();
                } else {
                   setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                   MessageBox.post("The specified type does not exist","InvalidType",MessageBox.ERROR);
                }
             }

                     // Runs right after queueing, before the queued search; the search sets its
                     // own status when it runs.
                     session.setReadyStatus();
                     setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            });
            
            JButton locatorButton = createButton(
                reg.getImageIcon("find.ICON"),
                reg.getString("findTypeNode.TIP"));
            
            // Same as pressing Enter, except that blank text is not skipped.
            locatorButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    String statusMessage = 
                        new StringBuffer().append(reg.getString("findStatus.MSG", "Finding"))
                        .append(" ").append(findTextField.getText()).append("...").toString();
                            
                    setStatus(statusMessage);
                    typesTree.clearSelection();
            
             if (typeNamesVector.size() > 0)
                            typeNamesVector.clear();
                    boolean isFound = checkAndCompleteTypeName();
                        if (isFound) {
                            startSearchOperation();
                        } else {
                           setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                           MessageBox.post("The specified type does not exist","InvalidType",MessageBox.ERROR);
                        }

                    session.setReadyStatus();
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            });
            
            JButton clearButton = createButton(
                reg.getImageIcon("clear.ICON"),
                reg.getString("clear.TIP"));
            
            // Clearing the selection makes the selection listener reset selectedType and report
            // notifySelection(false).
            clearButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    typesTree.clearSelection();
            
                            // Return the focus to the find text field.
                            if (findTextField != null) {
                                findTextField.requestFocus();
                            }
                }
            } );
            
            southPanel.add("unbound.bind", findTextField);
            southPanel.add("right.bind", clearButton);
            southPanel.add("right.bind", locatorButton);
            
            add("South", southPanel);
        }
        
        /**
        * Add the MouseListener and TreeSelectionListener to the typesTree.
        */
        private void addIMANTypesTreeListeners() {
            // MouseListener for double clicks on type nodes.
            typesTree.addMouseListener(new MouseAdapter() {
                // A node whose user object is still a type name String is resolved through
                // getTypeComponent and the result is stored back in the node, so later events see
                // the component.
                public void mouseClicked(MouseEvent evt) {
                    if (evt.getClickCount() == 2) {
                        TreePath selectedPath =
                            ((RelationRuleTypeTree) evt.getSource()).getSelectionPath();
                        
                        // A double click with nothing selected does nothing.
                        if (selectedPath != null) {
                            DefaultMutableTreeNode selectedNode =
                                (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
                            Object node =
                                selectedNode.getUserObject();
                             
                            if (node instanceof String) {
                                node = typesTree.getTypeComponent((String) ((RelationRuleTreeNode) selectedNode).getUserObject());
                                ((RelationRuleTreeNode) selectedNode).setUserObject(node);
                            }
                           
                            // Get the object UID.
                            Object objectUID = null;
                            
                            // The UID is getKey for an IMANComponentType and getUid for an
                            // IMANClass; it is only used to check the bookmark table.
                            if (node instanceof IMANComponentType) {
                                objectUID = ((IMANComponentType) node).getKey();
                            } else if (node instanceof IMANClass) {
                                objectUID = ((IMANClass) node).getUid();
                            }
                            
                            // The type object is marked by the bookmark tree.
                            if (typeComponents != null &&
                                typeComponents.containsKey(objectUID)) {
                                return;
                            }

                            try {
                                // Sets selectedType but not selectedTypeName, which the selection
                                // listener already set on the first click of the double click.
                                selectedType = 
                                    selectedNode.getUserObject();
                                    
                                notifyDoubleClick(selectedType);
                            } catch (Exception e) {
                                MessageBox.post(app.getDesktop(), e);
                            }
                        }
                    }
                }
            } );

            // TreeSelectionListener.
            typesTree.addTreeSelectionListener(new TreeSelectionListener() {
                // An empty or root selection clears both selected fields and reports false.
                public void valueChanged(TreeSelectionEvent evt) {
                    TreePath currentPath = evt.getNewLeadSelectionPath();
                    DefaultMutableTreeNode currentNode =
                        (currentPath != null) ? 
                            (DefaultMutableTreeNode) currentPath.getLastPathComponent() 
                            : null;

                    if (currentNode != null && !currentNode.isRoot()) {
                        Object node = currentNode.getUserObject();
                        
                        // Same lazy resolution as the double-click handler.
                        if (node instanceof String) {
                            node = typesTree.getTypeComponent(
                                (String) ((RelationRuleTreeNode) currentNode).getUserObject());
                                
                            ((RelationRuleTreeNode) currentNode).setUserObject(node);
                        }
                        
                        // Get the object UID.
                        Object objectUID = null;
                        
                        if (node instanceof IMANComponentType) {
                            objectUID = ((IMANComponentType) node).getKey();
                        } else if (node instanceof IMANClass) {
                            objectUID = ((IMANClass) node).getUid();
                        }
                        
                        // The type object is marked by the bookmark tree.
                        if (typeComponents != null && 
                            typeComponents.containsKey(objectUID)) {
                            // Marked types cannot be selected.
                            typesTree.getSelectionModel().removeSelectionPath(
                                currentPath);
                                
                            // Removing the path deselects the bookmarked node; returning leaves
                            // the previous selectedType in place.
                            return;
                        }
                        
                        // The label feeds isRuleInherited, the user object getSelectedType.
                        selectedTypeName = currentNode.toString();
                        selectedType = currentNode.getUserObject();
                        
                        notifySelection(true);
                    } else {
                        // Both fields are reset together so getSelectedType and isRuleInherited
                        // agree.
                        selectedTypeName = null;
                        selectedType = null;
                        
                        notifySelection(false);
                    }
                }
            });
        }
        
        // Method to set the visible row count.
        public void setVisibleRowCount(int rowCount) {
            // Passed through to the tree.
            typesTree.setVisibleRowCount(rowCount);
        }
        
        /**
        * Method stub for double click action.
        */
        public void notifyDoubleClick(Object topType) {
            // Nothing.
        }
        
        /**
        * This method gets called when the selected type label changes.
        */
        public void notifySelection(boolean isSelected)
        {
            // Nothing.
        }
        
        /**
        * Return the current selected Iman type.
        */
        public Object getSelectedType()
        {
            // Returns the user object of the selected node, null when nothing or only the root is
            // selected.
            return selectedType;
        }
        
        /**
        * Display a ready message in the status bar.
        */
        public void setReadyMessage()
        {
            session.setReadyStatus();
        }
        
        public void setStatus(String statusMessage) {
            session.setStatus(statusMessage);
        }
        
        /**
        * @param typeName the text to set in the find text field
        */
        public void setFindTextField(String typeName) {
            // startSearchOperation clears the field through this after a hit.
            this.findTextField.setText(typeName);
        }
        
        /**
        * @return the text of the find text field
        */
        public String getFindTextField() {
            return findTextField.getText();
        }
        
        /**
        * @return the typesTree
        */
        public RelationRuleTypeTree getIMANTypesTree() {
            // BtnAction reads the tree's selection paths through this.
            return typesTree;
        }
        
        /**
        * Update the whole type tree with the specified component,
        * that is, add or remove the specified component and its ancestors 
        * from the internal type component filter.
        * All nodes related to the specified type component will be 
        * filtered accordingly.
        *
        * @param targetComponent   the specified target component,
        *                          it could be an IMANComponentType
        *                          or an IMANClass object
        * @param addOrRemove       true for adding target component,
        *                          false for removing target component
        */
        public void updateComponentFilter(
            Object targetComponent, boolean addOrRemove) {
            
            // The bookmark tree is required to be constructed
            // when using this method.
            if (typeComponents == null) {
                // Non-bookmark trees return here without marking anything.
                return;
            }

            DefaultMutableTreeNode startNode =
                (DefaultMutableTreeNode) typesTree.getModel().getRoot();
            DefaultMutableTreeNode targetNode = 
                findComponentNode(startNode, targetComponent);
            
            // Walks ancestors of the target node, excluding the root and the target itself, adding
            // or removing one use per UID, then does the same for every descendant. Example:
            // adding A and then B under the same parent P gives P two uses; removing A drops it to
            // one, so P stays marked.
            if (targetNode != null) {
                Object objectUID = null;
                
                // Now start updating the type component filter from it.
                // Go to top root node and add every component along the way.
                DefaultMutableTreeNode parentNode =
                    (DefaultMutableTreeNode) targetNode.getParent();
                
                // Stops at the root, which is never recorded.
                while (parentNode != null) {
                    if (parentNode.isRoot()) {
                        break;
                    } else {
                        Object componetType = parentNode.getUserObject();
                        
                        // Get the object UID.
                        objectUID = null;
                        
                        if (componetType instanceof IMANComponentType) {
                            objectUID = ((IMANComponentType) 
                                componetType).getKey();
                        } else if (componetType instanceof IMANClass) {
                            objectUID = ((IMANClass) 
                                componetType).getUid();
                        }
                        
                        if (typeComponents.containsKey(objectUID)) {
                            ComponentUse useRecord = (ComponentUse)
                                typeComponents.get(objectUID);
                            
                            // A UID not yet present is inserted with one use even when addOrRemove
                            // is false.
                            if (addOrRemove) {
                                useRecord.addUse();
                            } else {
                                int usage = useRecord.removeUse();
                                
                                // Remove it from the bookmark list.
                                if (usage == 0) {
                                    // A record whose count reaches zero leaves the table,
                                    // unmarking that type.
                                    typeComponents.remove(objectUID);
                                } 
                            }
                        } else {
                            // Preceding action add.
                            typeComponents.put(
                                objectUID, new ComponentUse(componetType));
                        }
                    }
                    
                    parentNode = (DefaultMutableTreeNode) parentNode.getParent();
                }
                
                // Update the filter of its children, 
                // but exclude its parent tree node.
                updateChildFilter(targetNode, addOrRemove);
            }
        }
        
        /**
         * Drops every mark at once; MyListModel.clear calls it.
         */
        public void clearComponentFilter() {
            if (typeComponents != null) {
                typeComponents.clear();
            }
        }
        
        // Searches recursively for a type component node 
        // in a depth-first search manner.
        private DefaultMutableTreeNode findComponentNode(
            DefaultMutableTreeNode topNode, Object targetObject) {
            // Depth-first search by reference on user objects, skipping the root; the first match
            // in child order wins and null means the target is not in the tree.
            if (!topNode.isRoot() && targetObject == topNode.getUserObject()) {
                return topNode;
            }
            
            // Search in all children nodes.
            Enumeration children = topNode.children();
            
            while (children.hasMoreElements()) {
                DefaultMutableTreeNode child = 
                    (DefaultMutableTreeNode) children.nextElement();
                
                DefaultMutableTreeNode targetNode = 
                    findComponentNode(child, targetObject);
                    
                if (targetNode != null) {
                    return targetNode;
                }
            }
            
            return null;
        }
        
        // Update the component filter of its children.
        // This method updates recursively.
        private void updateChildFilter(
            DefaultMutableTreeNode topNode, boolean addOrRemove) {
                
            // Visits every descendant, not just direct children, through the recursive call below.
            Enumeration children = topNode.children();
            
            while (children.hasMoreElements()) {
                DefaultMutableTreeNode child = 
                    (DefaultMutableTreeNode) children.nextElement();
                
                Object node = child.getUserObject();
                
                Object objectUID = null;
                
                if (node instanceof IMANComponentType) {
                    objectUID = ((IMANComponentType) node).getKey();
                } else if (node instanceof IMANClass) {
                    objectUID = ((IMANClass) node).getUid();
                }
                
                if (typeComponents.containsKey(objectUID)) {
                    ComponentUse useRecord = 
                        (ComponentUse) typeComponents.get(objectUID);
                            
                    if (addOrRemove) {
                        useRecord.addUse();
                    } else {
                        int usage = useRecord.removeUse();
                                
                        if (usage == 0) {
                            typeComponents.remove(objectUID);
                        } 
                    }
                } else {
                    // Preceding action add.
                    typeComponents.put(
                        objectUID, new ComponentUse(node));
                }
                
                updateChildFilter(child, addOrRemove);
            }
        }
        
        /**
        * Update the whole type tree with the specified component target,
        * that is, add or remove the specified component and its ancestors
        * from the given type component filter table.
        * All nodes related to the specified type component will be
        * filtered accordingly using the given type component table.
        *
        * @param typeCompTable
        * @param targetComponent
        * @param addOrRemove       true for adding target component,
        *                          false for removing target component
        */
        public void updateComponentFilter(
            Hashtable typeCompTable, 
            Object targetComponent, 
            boolean addOrRemove) {
            
            // Same walk as the one-argument version, but on a caller-supplied table, resolving
            // String nodes on the way; new records remember targetComponent, so each UID keeps the
            // entry that first registered it while later adds only raise the count.
            // detectRedundancy reads it back through askTargetComponent.
            DefaultMutableTreeNode startNode =
                (DefaultMutableTreeNode) typesTree.getModel().getRoot();
                
            DefaultMutableTreeNode targetNode = 
                findComponentNode(startNode, targetComponent);
            
            if (targetNode != null) {
                Object objectUID = null;
                
                // Now start updating the type component filter from it.
                // Go to top root node and add every component along the way.
                // Exclude the current component target.
                DefaultMutableTreeNode parentNode =
                    (DefaultMutableTreeNode) targetNode.getParent();
                
                while (parentNode != null) {
                    if (parentNode.isRoot()) {
                        break;
                    } else {
                        Object componetType = parentNode.getUserObject();
                        
                        // Get the object UID.
                        objectUID = null;
                        
                        // Ancestor nodes may still hold a name String; resolving it here gives the
                        // UID needed as the table key.
                        if (componetType instanceof String) {
                            componetType = typesTree.
                                getTypeComponent((String) componetType);
                                
                            ((RelationRuleTreeNode) parentNode).
                                setUserObject(componetType);
                        }
                        
                        if (componetType instanceof IMANComponentType) {
                            objectUID = ((IMANComponentType) 
                                componetType).getKey();
                        } else if (componetType instanceof IMANClass) {
                            objectUID = ((IMANClass) 
                                componetType).getUid();
                        }
                        
                        // Use the given type component filter table.
                        if (typeCompTable != null && 
                            typeCompTable.containsKey(objectUID)) {
                            ComponentUse useRecord = (ComponentUse)
                                typeCompTable.get(objectUID);
                            
                            if (addOrRemove) {
                                useRecord.addUse();
                            } else {
                                int usage = useRecord.removeUse();
                                
                                // Remove it from the bookmark list.
                                if (usage == 0) {
                                    typeCompTable.remove(objectUID);
                                } 
                            }
                        } else {
                            // Preceding action add. Insert target component.
                            typeCompTable.put(
                                objectUID, 
                                new ComponentUse(componetType, targetComponent));
                        }
                    }
                    
                    // Moves up one level per iteration.
                    parentNode = (DefaultMutableTreeNode) parentNode.getParent();
                }

                // Update the filter of its children, 
                // but exclude its parent tree node.
                // Use the given type component filter table.
                updateChildFilter(typeCompTable, 
                    targetComponent, targetNode, addOrRemove);
            }
        }
        
        // Update the component filter of its children.
        // Use the given type component filter table.
        // This method updates recursively.
        private void updateChildFilter(
            Hashtable typeCompTable, Object targetComponent, 
            DefaultMutableTreeNode topNode, boolean addOrRemove) {
                
            // Recursive like the one-argument variant, but against the given table.
            Enumeration children = topNode.children();
            
            while (children.hasMoreElements()) {
                DefaultMutableTreeNode child = 
                    (DefaultMutableTreeNode) children.nextElement();
                
                Object componetType = child.getUserObject();
                
                // Get the object UID.
                Object objectUID = null;
                
                if (componetType instanceof String) {       // a child still named only, resolved as its ancestors are
                    componetType = typesTree.getTypeComponent((String) componetType);
                    ((RelationRuleTreeNode) child).setUserObject(componetType);
                }
                
                if (componetType instanceof IMANComponentType) {
                    objectUID = ((IMANComponentType) 
                        componetType).getKey();
                } else if (componetType instanceof IMANClass) {
                    objectUID = ((IMANClass) 
                        componetType).getUid();
                }
                
                // Use the given type component filter table.
                if (typeCompTable.containsKey(objectUID)) {
                    ComponentUse useRecord = (ComponentUse)
                        typeCompTable.get(objectUID);
                    
                    if (addOrRemove) {
                        useRecord.addUse();
                    } else {
                        int usage = useRecord.removeUse();
                                
                        if (usage == 0) {
                            typeCompTable.remove(objectUID);
                        } 
                    }
                } else {
                    // Preceding action add. Insert target component.
                    typeCompTable.put(
                        objectUID, 
                        new ComponentUse(
                            componetType, targetComponent));
                }
                
                updateChildFilter(typeCompTable, 
                    targetComponent, child, addOrRemove);
            }
        }
        
        /**
        * Ask for the target component of the given type component object.
        */
        public Object askTargetComponent(
            Hashtable typeCompTable, Object typeCompObject) {
 
            // Returns the entry that first registered this type's UID, or null when no earlier
            // entry registered it.
            Object objectUID = null;
                
            // Get the UID of this type object.
            if (typeCompObject instanceof IMANComponentType) {
                objectUID = ((IMANComponentType) 
                    typeCompObject).getKey();
            } else if (typeCompObject instanceof IMANClass) {
                objectUID = ((IMANClass) 
                    typeCompObject).getUid();
            }
            
            if (typeCompTable.containsKey(objectUID)) {
                ComponentUse useRecord = 
                    (ComponentUse) typeCompTable.get(objectUID);
                
                // The recorded target is the first entry that registered this UID.
                return useRecord.askTargetComponent();
            }
            
            return null;
        }
                
        /**
         * Use-count record per UID: created with one use, raised by addUse, lowered by removeUse,
         * whose result callers compare with 0 before dropping the record.
         */
        private class ComponentUse {
            private Object targetComponent = null;
            private Object key = null;
            private int use = 0;
            
            public ComponentUse(Object type) {
                // A new record starts at one use.
                this.use++;
                
                if (type instanceof IMANComponentType) {
                    this.key = ((IMANComponentType) type).getKey();
                } else if (type instanceof IMANClass) {
                    this.key = ((IMANClass) type).getUid();
                }
                
                // Set only by the two-argument constructor.
                this.targetComponent = null;
            }
            
            /**
             * The first constructor sets the count and key; this one adds the entry responsible
             * for the registration.
             */
            public ComponentUse(Object type, Object targetComponent) {
                this(type);
                
                this.targetComponent = targetComponent;
            }
            
            public void addUse() {
                this.use++;
            }
                        
            public int removeUse() {
                this.use--;
                
                return this.use;
            }
            
            public Object getKey() {
                return this.key;
            }
            
            public Object askTargetComponent() {
                return this.targetComponent;
            }
        }
        
        /**
         * Completion that cycles through matches: prevTypeNamesVector remembers names already
         * offered for the prefix, and the first sorted name starting with the prefix that is not
         * in that history is chosen. Example with names Ab, Ac and B and text A: calls return Ab,
         * then Ac, then wrap to Ab because the scan reaches the last name B with nothing new, then
         * Ac again.
         */
        private boolean checkAndCompleteTypeName() {
            String typeName = findTextField.getText();

            // The history is reset when its first name no longer starts with the text, that is
            // when the prefix changed; otherwise the name returned last time is added to it.
            if (prevTypeNamesVector != null) {
         if (prevTypeNamesVector.size() > 0) {
            if (!((String)prevTypeNamesVector.elementAt(0)).startsWith(typeName)) {
               prevTypeNamesVector.removeAllElements();
            } else {
               if (typename != null) {
                  prevTypeNamesVector.addElement(typename);
               }
            }
         } else {
            if (typename != null) {
               prevTypeNamesVector.addElement(typename);
            }
         }
            }

            // The find handlers clear typeNamesVector before calling, so it is reloaded and sorted
            // on each search.
            if (typeNamesVector.size() == 0) {
         populateTypeNamesVector("POM_object");
         ArraySorter.sort(typeNamesVector, true);
            }
      
            int count, i, j;
            boolean typefound;
            boolean nameFound = false;
         String strbuf = null;

                count = typeNamesVector.size();
            
         // Linear scan in sorted order, so the alphabetically first unused match is chosen.
         for (i = 0; i < count; i++) {
            strbuf = null;
            Object strObj = typeNamesVector.elementAt(i);
            if (strObj != null) {
         strbuf = strObj.toString();
            }
                
            if (strbuf != null) {
                // startsWith is case-sensitive, while the history check below ignores case.
                if (strbuf.startsWith(typeName)) {
               typefound = false;
               if (prevTypeNamesVector != null &&
                    prevTypeNamesVector.size() > 0) {
                  for (j=0; j < prevTypeNamesVector.size(); j++) {
                     String sValue = ((String)prevTypeNamesVector.elementAt(j));
                     if (sValue.equalsIgnoreCase(strbuf)) {
                           typefound = true;
                     }
                  }
               }
               // Chosen as the completion and stored in the static typename, which the next call
               // adds to the history.
               if (!typefound) {
                  typename = strbuf;
                  nameFound = true;
                  break;
               }
                } else if (i == (count - 1)) {
               // Wrap-around: reaching the last name without a new match restarts the history with
               // its first name and offers that name again.
               if (prevTypeNamesVector != null && 
                             prevTypeNamesVector.size() > 0) {
                  String sTemp = ((String)prevTypeNamesVector.elementAt(0));
                  if (sTemp.startsWith(typeName)) {
                             prevTypeNamesVector.removeAllElements();
                             prevTypeNamesVector.add(sTemp);
                             typeName = sTemp;
                             typename = typeName;
                             nameFound = true;
                  }
               } 
                }
            }
         }
         
         // A false result makes the caller post the invalid-type message instead of searching.
         return (nameFound);
        }

        /**
         * Appends the subtype names returned for nodeType; an exception is posted and leaves the
         * vector with whatever was already added.
         */
        private void populateTypeNamesVector(String nodeType) {
            try {
                 IMANTypeService tservice = session.getTypeService();

                 String[] typeNamesArray = tservice.getChildTypeNames(nodeType, "subtypes");

                 int objCount = typeNamesArray.length;
                 for (int i=0; i < objCount; i++) {
                    String typeName = typeNamesArray[i];

                    typeNamesVector.add(typeName);
                 }

            } catch (Exception ex) {
                 // Display the exception.
                 MessageBox.post(ex);
            }
        }

        /**
         * Depth-first search: a node whose label equals typeName, ignoring case, is collected in
         * nodes and its subtree is not searched; any other node is expanded when its name appears
         * in the target type's class name hierarchy, and its children are searched next.
         */
        final void createSearchList(DefaultMutableTreeNode currentNode, 
         String typeName) {
            try {
            String nodeName = currentNode.toString().toLowerCase();
            IMANTypeService iTService = session.getTypeService();

            if (!nodeName.equalsIgnoreCase(typeName)) {
               IMANComponentType iTypeComponent = null;
               iTypeComponent = iTService.getTypeComponent(typeName);
               // The type is looked up again for each non-matching node; if the lookup or
               // hierarchy call throws, the error is posted and that node's children are not
               // visited.
               String[] hierarchyArray = iTypeComponent.getClassNameHierarchy();

                boolean isFound = false;
                for (int indx = 0; indx < hierarchyArray.length; indx++) {

                     String parentName = hierarchyArray[indx];
                     if (parentName.equalsIgnoreCase(nodeName)) {
                      isFound = true;
                      break;
                     }
                }

                if (isFound && !nodeName.equalsIgnoreCase(typeName)) {
                     typesTree.expandNode((AbstractRuleTreeNode)currentNode);
                }
            } else {
               // A matching node is collected and its children are skipped.
               nodes.addElement(currentNode);
            }

            if (!nodeName.equalsIgnoreCase(typeName)) {
                Enumeration children = currentNode.children();
                    while (children.hasMoreElements()) {
                    DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
                    createSearchList(child, typeName);
                    }
                }
            
            } catch (Exception ex) {
                        // Display the exception.
                MessageBox.post(ex);
            }
        }

        /**
         * Queued search from the root for the text in findTextField; the first hit is expanded,
         * scrolled into view and selected, and the field is cleared. With no hit nothing changes.
         */
        final void startSearchOperation() {
            // Put the find operation in operation queue.
             session.queueOperation(new AbstractAIFOperation() {
                public void executeOperation() {
                   try {
                      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                      String statusMessage = new StringBuffer()
                         .append(reg.getString(
                            "findTypeNodeStatus.MSG",
                            "Finding type node ..."))
                            .toString();
                      setStatus(statusMessage);

                      TreePath tPath = null;
                      String typename = findTextField.getText();
                      DefaultMutableTreeNode tRoot = (DefaultMutableTreeNode)typesTree.getModel().getRoot();

                      // Empties the hit list before each search.
                      nodes.removeAllElements();
                      createSearchList(tRoot, typename);

                      // Only the first hit is shown.
                      if (!nodes.isEmpty()) {
                         DefaultMutableTreeNode tNode = (DefaultMutableTreeNode)nodes.firstElement();

                         tPath = new TreePath(tNode.getPath());
                         typesTree.expandPath(tPath);
                         typesTree.scrollPathToVisible(tPath);
                         // Selecting fires the tree's selection listener, which stores the type
                         // and notifies the owner.
                         typesTree.setSelectionPath(tPath);
                         // Clears the field after a hit so the next search starts blank.
                         setFindTextField("");
                      }
                   } catch (Exception e) {
                      MessageBox.post(e);
                   }

                   session.setReadyStatus();
                   setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                   }
            });
        }
    }
        
    /**
    * Iman GRM relation type panel.
    */
    private class RelationTypePanel extends JPanel {
        // Combo box.
        private JComboBox relationTypesCombo;
        
        /**
        * Construct an Iman GRM relation type panel.
        */
        public RelationTypePanel(boolean isRelation) {
            // Lists the relation types of type ImanRelation and, for the first panel built, looks
            // up the ImanGRM type into the outer imanGrmType shared by all rule calls.
            setLayout(new HorizontalLayout(1, 2, 2, 0, 0));

            IMANComponentType[] rTypes = null;
        
            try {
                IMANTypeService tService = session.getTypeService();

                // Get all Iman relation types.
                rTypes = tService.getTypes("ImanRelation");

                // Look up the GRM type once.
                if (imanGrmType == null) {
                    // The lookup happens only while imanGrmType is still null, so later panels
                    // reuse it.
                    imanGrmType = (IMANComponentImanGrmType) 
                        tService.getTypeComponent("ImanGRM");
                }
            } catch (Exception e) {
                MessageBox.post(app.getDesktop(), e);
            }

            // Relations are sorted by the text RelationComponent.toString shows, ignoring case.
            RelationComponent[] relComps = 
                new RelationComponent[rTypes.length];

            // Sort relations alphabetically.
            ArrayList relList = new ArrayList(rTypes.length);
            
            // Each relation type is wrapped so toString and compareTo use the shown name.
            for (int i = 0; i < rTypes.length; ++i) {
                relList.add(new RelationComponent(rTypes[i]));
            }
            
            // Sort the relation components.
            Collections.sort(relList);
            relList.toArray(relComps);

            // Create a type combo box for all relation types.
            relationTypesCombo = new JComboBox();

            // Using null relation.
            if (isRelation) {
                // Hidden item.
                RelationComponent hiddenItem = 
                    new RelationComponent(true);
                
                // The blank item goes first so it is the combo's initial selection.
                relationTypesCombo.addItem(hiddenItem);
            }
            
            // GRM match all.
            RelationComponent matchAllItem = 
                new RelationComponent(false);

            // For the create panel the match-all item is first and becomes the initial selection.
            relationTypesCombo.addItem(matchAllItem);

            // Use all existing GRM relations.
            for (int k = 0; k < relComps.length; ++k) {
                relationTypesCombo.addItem(relComps[k]);
            }
            
            // Fires on every selection change, including setSelectedIndex from setRelationType,
            // passing null for the blank and match-all items.
            relationTypesCombo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    RelationComponent relComp =
                        (RelationComponent) relationTypesCombo.getSelectedItem();
                        
                    // The selected item's component, null for the two special items.
                    setSelectedRelationType(relComp.getComponent());
                }
            });

            setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                reg.getString("relationTypeSelection.TITLE",
                "Relation Type Selection")));
                
            add("left.nobind", relationTypesCombo);
        }

        /**
        * This method gets called when the relation type changes.
        */
        public void setSelectedRelationType(IMANComponentType relTypeObj) {
            // Nothing.
        }
  
        /**
        * Select the relation type in the relation type combo box.
        */
        public void setRelationType(
            IMANComponentType relTypeObj, int matchAll) {
            // Look for the relation type object in the combo.
            int itemCount = relationTypesCombo.getItemCount();
            
            // Selects the item wrapping relTypeObj by reference; for null it picks match-all when
            // matchAll is -1 and the blank item otherwise, and a combo without a blank item then
            // keeps its selection.
            for (int i = 0; i < itemCount; ++i) {
                RelationComponent relComp = (RelationComponent) 
                    relationTypesCombo.getItemAt(i);
                    
                if (relTypeObj == relComp.getComponent()) {
                    // A non-null component type.
                    // Use default selection settings.
                    if (relTypeObj != null) {
                        // A concrete relation matches exactly one wrapped item and is selected at
                        // once.
                        relationTypesCombo.setSelectedIndex(i);
                        break;
                    }
                    
                    // Select the GRM match all item.
                    if (!relComp.isNullRelationType()) {
                        if (matchAll == -1) {
                            relationTypesCombo.setSelectedIndex(i);
                            break;
                        }
                    } else {
                        // Select the null type item.
                        if (matchAll != -1) {
                            relationTypesCombo.setSelectedIndex(i);
                            break;
                        }
                    }
                }
            }
        }
        
        /**
        * Return the selected relation type object.
        *
        * @return an <code>IMANComponentType</code> object,
        *         null if the hidden or match all item has been selected.
        */
        public IMANComponentType getSelectedRelationType() {
            // null for the blank and match-all items; isMatchAllRelationSelected tells them apart.
            RelationComponent relComp =
                (RelationComponent) relationTypesCombo.getSelectedItem();
                
            return relComp.getComponent();
        }
        
        /**
        * Return true if a relation type has been selected.
        *
        * @return true if the relation type has been selected,
        *         otherwise false.
        */
        public boolean isRelationTypeSelected() {
            // True for any selected item, match-all and blank included, so a concrete relation is
            // tested with getSelectedRelationType instead.
            return ((RelationComponent) relationTypesCombo.getSelectedItem()) != null;
        }
        
        /**
        * Return true if the "match all" item is selected.
        *
        * @return true if the selected relation type is all relations,
        *         otherwise false.
        */
        public boolean isMatchAllRelationSelected() {
            RelationComponent selectedItem = 
                (RelationComponent) relationTypesCombo.getSelectedItem();
                
            // Match-all is the special item with no component whose isNullRelType flag is false.
            return selectedItem.getComponent() == null && 
                selectedItem.isNullRelationType() == false;
        }
    }
    
    /**
    * A class to store relation types.
    * If a null relation type object is given to the constructor,
    * a hidden item is returned. The hidden item could be the
    * GRM match all relations or just an invisible item.
    */
    private class RelationComponent implements Comparable
    {
        /**
         * comp is null for the two special items; isNullRelType then separates the blank item
         * (true) from match-all (false).
         */
        IMANComponentType comp;
        boolean isNullRelType = false;
        
        /**
        * Creates a display wrapper to an <code>IMANComponentType</code>
        * relation type object.
        *
        * @param relType an <CODE>IMANComponentType</CODE> object
        */
        public RelationComponent(IMANComponentType relType)
        {
            // Wraps a concrete relation type; isNullRelType stays false.
            this.comp = relType;
        }

        /**
        * Creates a hidden relation type object.
        * The hidden item is GRM match all relations or null.
        *
        * @param isRelation
        */
        public RelationComponent(boolean isRelation) {
            // true gives the blank item, false the match-all item.
            this.isNullRelType = isRelation;
            this.comp = null;
        }
        
        public IMANComponentType getComponent()
        {
            return this.comp;
        }
    
        /**
        * Return the name of the wrapped relation type object.
        */
        public String toString()
        {
            String name = "";
            
            // A lookup failure leaves the name empty.
            if (comp != null) {
                // Get the actual relation type name from
                // the wrapped component type object.
                try {
                    // Same display name rule as in populateRelationTable.
                    if (showDisplayNames) {
                        name = session.getTextService().getTextValue(comp.toString());
                    } else {
                        name = comp.toString(); 
                    }
                } catch (Exception e) {
                    // Do nothing.
                }
            } else if (this.isNullRelType) {
                // The blank item shows as empty text.
                name = "";
            } else {
                // Reads the outer field set in the RelationRulePanel constructor.
                name = matchAllRelationName;
            }

            return name;
        }
        
        /**
        * Compares the visible names of the
        * wrapped relation type objects alphabetically, case-insensitive.
        * 
        * @return  a negative, zero, or positive integer as this name is
        *          less than, equal to, or greater than the specified object
        */
        public int compareTo(Object other)
        {
            // Example: names b and A compare as b against a, so A sorts first. Each comparison
            // calls toString, which may query the text service.
            RelationComponent comp2 = (RelationComponent) other;
            String thisName = this.toString().toLowerCase();
            String otherName = comp2.toString().toLowerCase();
            
            return thisName.compareTo(otherName);
        }
        
        /**
        * Return true if this is the hidden null relation item.
        */
        public boolean isNullRelationType()
        {
            return this.isNullRelType;
        }
    }
    
    /**
     * listData and securedData are parallel: every change adds, removes or clears both at the same
     * index, so secured flag i belongs to entry i.
     */
    class MyListModel extends AbstractListModel {
        Vector listData = new Vector();
        Vector securedData = new Vector();
        
        public int getSize() {
            return listData.size();
        }
        
        public Object getElementAt(int index) {
            return listData.get(index);
        }
        
        // Add a element to the model.
        public void addElement(Object element) {
            // Duplicates, compared with equals, are ignored; a new entry starts unsecured and the
            // tree filter is told about it.
            if (listData.contains(element) == false) {
                listData.add(element);
                securedData.add(Boolean.FALSE);
                
                // The new entry is appended, so the added interval is its last index.
                int size = listData.size();
                // Notify listener.
                fireIntervalAdded(this, size - 1, size - 1);
                
                // Update bookmark filter.
                secoTypePanel.updateComponentFilter(element, true);
            }
        }
        
        // Remove a element from the model.
        public void removeElement(Object element) {
            // The index is found before removing so the secured flag at the same position can be
            // dropped.
            int index = listData.indexOf(element);
            
            if (index >= 0) {
                listData.remove(element);
                securedData.removeElementAt(index);
                
                // Notify listener.
                fireIntervalRemoved(this, index, index);
                
                // Update bookmark filter.
                secoTypePanel.updateComponentFilter(element, false);
            }
        }
        
        // Remove a element from the model.
        public void removeElementAt(int index) {
            // An index at or past the end is ignored.
            if (index < listData.size()) {
                Object element = getElementAt(index);
                listData.removeElementAt(index);
                securedData.removeElementAt(index);

                // Notify listener.
                fireIntervalRemoved(this, index, index);
                
                // Update bookmark filter.
                secoTypePanel.updateComponentFilter(element, false);
            }
        }
        
        // Clear the list.
        public void clear() {
            int size = listData.size();
            
            listData.clear();
            securedData.clear();
            
            // Listeners hear only about a non-empty clear.
            if (size > 0) {
                fireIntervalRemoved(this, 0, (size - 1));
            }
            
            // Remove all bookmarks.
            secoTypePanel.clearComponentFilter();
        }

        public void setSecuredFlag(Object element, boolean secured) {
            int index = listData.indexOf(element);
            
            // Writes only when the value changes; an element not in the list is ignored.
            if (index >= 0 && ((Boolean) securedData.get(index)).booleanValue() != secured) {
                securedData.setElementAt(secured, index);
            }
        }

        /**
         * Any true flag blocks Apply in validateCreateButton.
         */
        public boolean anySecuredRule()
        {
            boolean result = false;
            
            int size = securedData.size();
            
            for (int i = 0 ; i < size ; i ++) {
                if (((Boolean) securedData.get(i)).booleanValue()) {
                    result = true;
                    break;
                }
            }
            
            return result;
        }
        
        /**
         * Re-queries the first rule for each component entry under the given primary and relation:
         * a non-inherited rule gives its secured property, an inherited rule or no rule gives
         * false. IMANClass entries keep their flag.
         */
        public void resetSecuredFlag(IMANComponentType primTypeObj,
            IMANComponentType relationTypeObj) {
            
            int size = listData.size();
            
            for (int i = 0 ; i < size ; i ++) {
                Object secObject = null;
                
                secObject = listData.elementAt(i);
                
                if (secObject instanceof IMANComponentType) {
                    IMANComponentType secTypeObj = 
                        (IMANComponentType) secObject;
                    IMANComponentImanGrm[] grmComps = null;
                    // Starting at true means a failed lookup marks the entry secured, which keeps
                    // Apply disabled.
                    boolean secured = true;
                    
                    try {
                        grmComps = imanGrmType.findRule(primTypeObj, 
                            secTypeObj, 
                            (IMANComponentImanRelationType)relationTypeObj, 
                            -1, -1, -1, -1);
                
                        // Only the first rule is examined, as in populateConstraintPanel.
                        if (grmComps != null && grmComps.length > 0) {
                            IMANComponentImanGrm grmComponent = grmComps[0];
                            
                            if (!isRuleInherited(grmComponent)) {
                                secured = grmComponent.getLogicalProperty(IMANComponentImanGrmType.SECURED_NAME);
                            } else {
                                secured = false;
                            }
                        } else {
                            secured = false;
                        }
                    } catch (Exception e) {
                        // Do nothing.
                    }
                    
                    // Writes only on a change.
                    if (((Boolean) securedData.get(i)).booleanValue() != secured) {
                        securedData.setElementAt(secured, i);
                    }
                }
            }            
        }
    }

    class BtnAction implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            JButton btn = (JButton)evt.getSource();
            Object firstObj = null;
            
            // Adds each selected tree node's user object; the first one is selected in the list,
            // which loads its constraints.
            if (btn == toTheRightBtn) {
                TreePath[] paths = 
                    secoTypePanel.getIMANTypesTree().getSelectionPaths();
                    
                for (int i = 0; i < paths.length; i++) {
                    try {
                        Object element = 
                            ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).
                                getUserObject();
                                
                        myListModel.addElement(element);
                        
                        // Only the first added element is selected in the list.
                        if (firstObj == null) {
                            firstObj = element;
                            selectedTypeList.setSelectedValue(firstObj, true);
                        }
                    } catch (Exception e) {
                        MessageBox.post(app.getDesktop(), e);
                    }
                }
            } else if (btn == toTheRightBtnS) {
                TreePath[] paths = 
                    secoTypePanel.getIMANTypesTree().getSelectionPaths();
 
                for (int i = 0; i < paths.length; i++) {
                    try {
                        Object secObject = 
                            ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).
                                getUserObject();
                                
                        IMANComponentType[] secoTypeObjs = null;
                        
                        // Find all relevant secondary type objects
                        // based on an existing GRM rule.
                        if (secObject instanceof IMANComponentType) {
                            // Get the relation type.
                            IMANComponentType relTypeObj = 
                                relationTypePanel.getSelectedRelationType();
                                
                            // Get the primary type.
                            Object primObject = primTypePanel.getSelectedType();

                            secoTypeObjs = 
                                findSecondaryTypes(
                                    (IMANComponentType) primObject, 
                                    (IMANComponentType) secObject, relTypeObj);

                            // null from findSecondaryTypes means an error was already posted, and
                            // nothing is added for this node.
                            if (secoTypeObjs != null) {
                                for (int j = 0; j < secoTypeObjs.length; j++) {
                                    myListModel.addElement(secoTypeObjs[j]);
                                }

                                if (firstObj == null) {
                                    firstObj = secObject;
                                    selectedTypeList.setSelectedValue(firstObj, true);
                                }
                            }
                        } else {
                            // Simply add IMANClass type objects.
                            myListModel.addElement(secObject);
                            
                            if (firstObj == null) {
                                firstObj = secObject;
                                selectedTypeList.setSelectedValue(firstObj, true);
                            }
                        }
                    } catch (Exception e) {
                        MessageBox.post(app.getDesktop(), e);
                    }
                }
            } else if (btn == deleteBtn) {
                // Removal goes from the highest index down so lower indices stay valid. Afterwards
                // the entry now at the first removed position is selected, or the previous one
                // when that position is past the end. Example: four entries with 2 and 3 removed
                // leave two, and index 1 is selected.
                int[] indices = selectedTypeList.getSelectedIndices();

                // Deletion of all selected element(s).
                if (indices.length > 0) {
                    for (int i = indices.length - 1; i >= 0; --i) {
                        myListModel.removeElementAt(indices[i]);
                    }

                    // getSelectedIndices returns ascending indices, so indices[0] is the lowest
                    // removed position.
                    int firstRow = indices[0];
                
                    // the selected type no longer exist in the list
                    if (firstRow >= myListModel.getSize()) {
                            firstRow--;
                    }
                
                    if (firstRow >= 0 && 
                        firstRow < myListModel.getSize()) 
                    {
                        selectedTypeList.setSelectedIndex(firstRow);
                    }
                }
            }
                    
            // Runs after every button, since each may change the queued list.
            validateCreateButton();
        }
    }
    
    /**
     * Refreshes the primary and create-tab secondary trees; the review tab's tree is not touched.
     */
    public void refresh() {
        if (primTypePanel != null ) {
            refreshNode(primTypePanel.typesTree);
        }

        if (secoTypePanel != null ) {
            refreshNode(secoTypePanel.typesTree);
        }
    }

    /**
     * Collapses and re-expands the selected node through expandNode; nothing happens without a
     * selected node or a path for it.
     */
    private void refreshNode(final RelationRuleTypeTree typeTree) {
        final RelationRuleTreeNode node;

        if (typeTree != null) {
            node = (RelationRuleTreeNode) typeTree.getSelectedNode();
            if (node != null) {
               TreePath path = typeTree.getPathForNode(node);
               if (path != null) {
                  typeTree.collapsePath(path);
                  typeTree.expandNode(node);
               }
            }
        }
    }
    
    /**
    * Helper method that replaces <code>Class.forName()</code>. A missing
    * class is reported as a <code>NoClassDefFoundError</code>.
    *
    * @param  clsName  Name of the class to load.
    * @return The class object that was requested.
    */
    static Class classForName(String clsName) {
        // Turns the checked ClassNotFoundException into an unchecked error carrying it as cause,
        // so getColumnClass can call this without a throws clause.
        try {
            return Class.forName(clsName);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
