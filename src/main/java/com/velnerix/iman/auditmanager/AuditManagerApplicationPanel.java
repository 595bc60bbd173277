/*
 * Builds and runs a Swing form for listing, creating, modifying and deleting audit definitions in
 * an IMAN session. The constructor resolves the AuditDefinition type and fills the object-type,
 * archive-media and log-handler combos. It then lays out a split pane: a tree of existing
 * definitions on the left and the editing form on the right; initializeDisplay fills the tree
 * later. Choosing an object type loads its applicable events, choosing an event loads its property
 * names, and the user copies names into a selected list that create and modify read. Selecting a
 * tree node copies that definition back into the form, while create, modify and delete run as
 * operations queued on the session.
 */
package com.velnerix.iman.auditmanager;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAuditDefinition;
import com.velnerix.iman.kernel.IMANComponentAuditDefinitionType;
import com.velnerix.iman.kernel.IMANComponentEvent;
import com.velnerix.iman.kernel.IMANComponentEventType;
import com.velnerix.iman.kernel.IMANComponentStorageMedia;
import com.velnerix.iman.kernel.IMANComponentStorageMediaType;
import com.velnerix.iman.kernel.IMANComponentSubscriptionActionHandler;
import com.velnerix.iman.kernel.IMANComponentSubscriptionActionHandlerType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The panel's center holds the split pane. All form state lives in instance fields that the
 * anonymous listeners and the inner operation classes read, so a queued operation sees those
 * fields as they stand when it runs, not when it was queued.
 */
public class AuditManagerApplicationPanel
    extends JPanel
{
    /**
     * Storage-type codes kept in storageType and passed to the audit definition's setStorageType.
     * The tree listener maps a definition's getStorageType result back onto the radio buttons
     * using the same values.
     */
    public final static int Storage_type_null = 0;
    public final static int Storage_type_database = 1;
    public final static int Storage_type_file = 2;
    /**
     * Supplies the session and receives the tree's selected contexts through setTargetComponents
     * in the selection listener.
     */
    private AuditManagerApplication app;
    private AbstractAIFSession session = null;
    private IMANSession imansession = null;
    /**
     * Source of every label, icon, tooltip, mnemonic and message, looked up by keys such as
     * "createType.TIP" or "failToModify.MESSAGE".
     */
    private Registry r = null;
    // Declarations for Audit Definition UI Panel
    private IMANComponentAuditDefinition auditDefinition;
    /**
     * Every definition lookup (extent, getAuditableTypes, create and find) goes through this type
     * object. The constructor stops building the form if it cannot be obtained.
     */
    private IMANComponentAuditDefinitionType auditDefinitionType;
    private IMANTree objectTree;
    /**
     * Holds the vector last returned by getAllEventTypesApplicable in displayObjectTree: element 1
     * holds Boolean applicability flags and element 2 the event types, matched by index.
     */
    private Vector eventCombo;
    private SplitPane mainSplitPane;
    /**
     * Grid of label and control rows. The db and file listeners count its children to tell whether
     * the archive label and combo currently sit in row six.
     */
    private JPanel textPanel = new JPanel(new PropertyLayout());
    private JPanel rightPanel = new JPanel(new VerticalLayout(10, 5, 5, 5, 5));
    /**
     * Sorted applicable event types for the current object type. populateEventTypeList rebuilds it
     * and copies it into the event combo.
     */
    private Vector events = new Vector();
    /**
     * Parent of one node per shown definition. displayObjectTree and CreateAuditObjectOperation
     * keep its children in title order.
     */
    private IMANTreeNode rootNode;
    /**
     * Node of the latest tree selection. Only the selection listener sets it, and it is never
     * reset to null. The delete and modify buttons and DeleteAuditObjectOperation read it.
     */
    private IMANTreeNode selectedAuditObjectNode;
    /**
     * Tree model cast from the IMANTree. Changes made directly on rootNode need model.reload
     * before the tree redraws them, while insertNodeInto notifies the tree by itself.
     */
    private DefaultTreeModel model;
    /**
     * True once an event is chosen or a definition with an event is loaded from the tree. False
     * when the object type changes or the form is cleared. validateFields turns it into button
     * states.
     */
    private boolean isValid = false;
    private JComboBox objectTypeComboBox;
    /**
     * This instance lives only until loadRightPanelUI replaces it with a painted combo. The layout
     * and action listener are attached to the replacement.
     */
    private JComboBox eventTypeComboBox = new JComboBox();
    private JComboBox logHandlerComboBox;
    private JRadioButton db;
    private JRadioButton file;
    private JComboBox archiveMediaComboBox;
    private JList definedPropertyListBox;
    /**
     * At first this is the defined list's model. After populateDefinedProperties calls
     * setListData, the list shows rows from a model of its own, and this one holds only the whole
     * name array as a single element. emptyPropertyLists uses that element in its non-empty test.
     */
    private DefaultListModel definedPropertyListModel;
    /**
     * One of the three codes. It starts at Storage_type_null, but the file.doClick during
     * construction sets it to Storage_type_file.
     */
    private int storageType = Storage_type_null;
    private JLabel archiveLabel;
    private JLabel emptyLabel;
    /**
     * Zero-length array handed to setListData to blank a list's visible rows.
     */
    private String[] emptyProperties = new String[0];
    private JList selectedPropertyListBox;
    /**
     * Holds the chosen property names that create and modify read. After each change the visible
     * JList is refreshed from it with setListData.
     */
    private DefaultListModel selectedPropertyListModel;
    private JButton addButton;
    private JButton removeButton;
    private JButton createButton;
    private JButton modifyButton;
    private JButton deleteButton;
    private JButton clearButton;

    /**
     * Constructor to create Audit Manager application panel
     *
     * @param app
     */
    public AuditManagerApplicationPanel(AuditManagerApplication app)
    {
        this.app = app;
        session = this.app.getSession(); // Get the session
        // Every session call in this class, such as getTypeComponent, queueOperation and
        // performOperation, goes through this cast reference. The plain session field is used only
        // for setStatus.
        imansession = (IMANSession)session; // Cast to Iman Session for using
        // methods defined in IMANServices
        r = Registry.getRegistry(this);

        // This instance is replaced by each definition that CreateAuditObjectOperation creates.
        auditDefinition = new IMANComponentAuditDefinition();

        // If the AuditDefinition type cannot be fetched, the error is shown and the constructor
        // returns before any control is built or added, leaving the panel without content.
        try
        {
            auditDefinitionType = (IMANComponentAuditDefinitionType)imansession
                .getTypeComponent("AuditDefinition");
        }
        catch(Exception e)
        {
            e.printStackTrace();
            MessageBox.post(Utilities.getCurrentFrame(), e);
            return;
        }

        archiveLabel = new JLabel(r.getString("archiveMedia"));
        emptyLabel = new JLabel(" ");
        db = new JRadioButton(r.getString("database"));
        file = new JRadioButton(r.getString("file"));

        // Grouping the radios makes database and file storage mutually exclusive, so a click
        // selects one and clears the other.
        ButtonGroup bGroup = new ButtonGroup();

        bGroup.add(db);
        bGroup.add(file);

        // These three builders must run before initializeApplicationPanel, because
        // loadRightPanelUI configures objectTypeComboBox, archiveMediaComboBox and
        // logHandlerComboBox without creating them.
        buildObjectTypeComboBox();
        buildArchiveMediaComboBox();
        buildLogHandlerComboBox();
        setLayout(new BorderLayout());
        add("Center", initializeApplicationPanel());
        // Runs last because it disables the add and remove buttons and the property lists that
        // loadRightPanelUI has just created.
        initializePanel();
    }

    /**
     * Initialize the Buttons and Lists
     */
    public void initializePanel()
    {
        // Set the Event & Defined, Selected property lists to be empty

        eventTypeComboBox.setEnabled(false);

        addButton.setEnabled(false);
        removeButton.setEnabled(false);

        // setListData with the empty array gives the list a new empty model, so no property rows
        // show until an event is chosen.
        definedPropertyListBox.setListData(this.emptyProperties);
        definedPropertyListBox.setEnabled(false);
        selectedPropertyListBox.setEnabled(false);
    }

    /**
     * Loads the audit definitions into the tree
     */
    public void initializeDisplay()
    {
        try
        {
            // displayObjectTree runs inside an operation handed to performOperation and titled
            // with the tree root text. Exceptions reaching this level are only printed, while
            // displayObjectTree posts its own messages for failed lookups.
            imansession.performOperation(new AbstractAIFOperation(r.getString(
                "auditTreeRootText"))
            {
                public void executeOperation()
                {
                    displayObjectTree();
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Initializing values and controls on the Audit Definition Manager UI
     */
    private JPanel initializeApplicationPanel()
    {
        mainSplitPane = new SplitPane(SwingConstants.HORIZONTAL);
        mainSplitPane.setDividerLocation(0.3);

        JPanel applicationPanel = new JPanel(new BorderLayout());

        rootNode = new IMANTreeNode(r.getString("auditTreeRootText"));
        objectTree = new IMANTree(rootNode);
        objectTree.setCellRenderer(new AuditObjectTreeCellRenderer());
        model = (DefaultTreeModel)objectTree.getModel();
        // Attached before any nodes exist. Every later selection change, including ones made by
        // code such as setSelectionRow or clearSelection, goes through
        // objectTreeSelectionListener.
        objectTree.addTreeSelectionListener(new objectTreeSelectionListener());
        model.reload();
        JPanel treePanel = new JPanel(new VerticalLayout(0, 0, 0, 0, 0));
        // A zero minimum size lets the split pane shrink the tree side without limit.
        treePanel.setMinimumSize(new Dimension(0, 0));
        treePanel.add("unbound", new JScrollPane(objectTree));
        // Builds the form and attaches all its listeners. It must run before the file.doClick
        // below so that the click reaches the file listener.
        loadRightPanelUI();
        mainSplitPane.setLeftComponent(treePanel);
        mainSplitPane.setRightComponent(rightPanel);
        applicationPanel.add("Center", mainSplitPane);

        // default file
        file.doClick();
        // The file.doClick above has already run the file listener. storageType is now
        // Storage_type_file, and emptyLabel has moved from row five to row six, with textPanel
        // still holding ten children.
        return applicationPanel;
    }

    /**
     * Only a true argument has an effect. It disables the type, event and log-handler combos, both
     * storage radios, the four action buttons and the tree. False leaves every control as it is.
     * The archive media combo, property lists and add and remove buttons are not changed in either
     * case.
     */
    public void setReadOnlyApplication(boolean accessLevel)
    {
        if(accessLevel)
        {
            objectTypeComboBox.setEnabled(false);
            eventTypeComboBox.setEnabled(false);
            db.setEnabled(false);
            file.setEnabled(false);
            logHandlerComboBox.setEnabled(false);

            createButton.setEnabled(false);
            deleteButton.setEnabled(false);
            modifyButton.setEnabled(false);
            clearButton.setEnabled(false);
            objectTree.setEnabled(false);
        }
    }

    /**
     * Builds and displays UI controls
     * Displays on RIGHT side of UI
     */
    private void loadRightPanelUI()
    {
        // Building the controls for Object Type
        objectTypeComboBox.setPreferredSize(new Dimension(221, 22));
        // As an editable combo it also holds a plain name string, which the tree listener sets
        // through setSelectedItem. Readers convert the selection with toString, so a listed type
        // and a set name are treated alike.
        objectTypeComboBox.setEditable(true);
        objectTypeComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        objectTypeComboBox.setMaximumRowCount(12);
        // Index 0 is the blank entry from buildObjectTypeComboBox. Selecting it here notifies
        // nobody, because the action listener is added further down.
        objectTypeComboBox.setSelectedIndex(0);
        // Object Type combo box complete

        // Building the controls for Event Type
        eventTypeComboBox = new JComboBox()
        {
            // Draws the required-field marking after normal painting, the same override the object
            // type combo uses.
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };
        // A blank entry at index 0 so the combo starts empty. populateEventTypeList later refills
        // it without such an entry.
        eventTypeComboBox.insertItemAt("", 0);
        eventTypeComboBox.setPreferredSize(new Dimension(221, 22));
        eventTypeComboBox.setEditable(true);
        eventTypeComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        eventTypeComboBox.setMaximumRowCount(12);
        // Event Type combo box complete

        // Building the controls for Log Handler
        logHandlerComboBox.setPreferredSize(new Dimension(221, 22));
        // Not editable, so the selection is always the blank entry or a listed handler. Create and
        // modify cast any non-blank selection straight to a component.
        logHandlerComboBox.setEditable(false);
        logHandlerComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        logHandlerComboBox.setMaximumRowCount(5);
        // Each builder puts a blank entry at index 0, so selecting index 0 here means "no handler"
        // and cannot run past the end of the list.
        logHandlerComboBox.setSelectedIndex(0);
        // Log Handler combo box complete

        // Building the controls for Archive Media
        archiveMediaComboBox.setPreferredSize(new Dimension(221, 22));
        archiveMediaComboBox.setEditable(false);
        archiveMediaComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        archiveMediaComboBox.setMaximumRowCount(5);
        // Index 0 is the blank medium. It stays selected until the user picks a medium or the tree
        // listener loads one.
        archiveMediaComboBox.setSelectedIndex(0);
        // Archive Media combo box complete

        // Adding labels and controls defined above, to the PropertyLayout
        textPanel.add("1.1.right.center", new JLabel(r.getString(
            "objectTypeName")));
        // In each constraint the first number is the row and the second the column. Rows one to
        // three pair a label with its control, and row four puts the two radios in columns two and
        // three.
        textPanel.add("1.2.left.center", objectTypeComboBox);
        textPanel.add("2.1.right.center", new JLabel(r.getString(
            "eventTypeName")));
        textPanel.add("2.2.left.center", eventTypeComboBox);
        textPanel.add("3.1.right.center", new JLabel(r.getString("logHandler")));
        textPanel.add("3.2.left.center", logHandlerComboBox);
        textPanel.add("4.1.right.center", new JLabel(r.getString("storageType")));
        textPanel.add("4.2.left.center", db);
        textPanel.add("4.3.left.center", file);
        // emptyLabel fills row five for now. Counting rows one to five gives ten children, the
        // threshold the file listener tests before removing the archive pair.
        textPanel.add("5.1.left.center", emptyLabel);
        // PropertyLayout builiding complete

        // Building a Panel to hold UI controls owned by properties
        JPanel configPanel = new JPanel(new HorizontalLayout());
        configPanel.setBorder(new TitledBorder(BorderFactory
            .createEtchedBorder(),
            r.getString("configProperties")));

        // Building a Panel to hold UI controls for list of properties
        JPanel propertiesPanel = new JPanel(new VerticalLayout());
        propertiesPanel.setBorder(new TitledBorder(BorderFactory
            .createEtchedBorder(),
            r.getString("listOfProperties")));

        // Building a Panel to hold UI controls for list of all selected
        // properties
        JPanel selectedPropertiesPanel = new JPanel(new VerticalLayout());
        selectedPropertiesPanel.setBorder(new TitledBorder(BorderFactory
            .createEtchedBorder(),
            r.getString("listOfSelectedProperties")));

        // Building the controls for List of Properties
        definedPropertyListModel = new DefaultListModel();
        // Starts on definedPropertyListModel. populateDefinedProperties later replaces the list's
        // model through setListData.
        definedPropertyListBox = new JList(definedPropertyListModel);
        definedPropertyListBox.setVisibleRowCount(6);
        definedPropertyListBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        JScrollPane propertyScrollPane = new JScrollPane(definedPropertyListBox);
        propertyScrollPane.setPreferredSize(new Dimension(150, 170));
        propertiesPanel.add("unbound.bind.left.top", propertyScrollPane);
        // List of Property controls building complete

        // Building the controls for List of Selected Properties
        selectedPropertyListModel = new DefaultListModel();
        selectedPropertyListBox = new JList(selectedPropertyListModel);
        selectedPropertyListBox.setVisibleRowCount(6);
        selectedPropertyListBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        JScrollPane selectedPropertyScrollPane = new JScrollPane(
            selectedPropertyListBox);
        selectedPropertyScrollPane.setPreferredSize(new Dimension(150, 170));
        selectedPropertiesPanel.add("unbound.bind.left.top",
            selectedPropertyScrollPane);
        // List of Selected Properties controls building complete

        // Building the controls for Add/Remove Selection Buttons
        JPanel transferButtonsPanel = new JPanel(new VerticalLayout());
        // Icon-only buttons that stay disabled until populateDefinedProperties has loaded a
        // property list for a chosen event.
        addButton = new JButton(r.getImageIcon("addButton.ICON"));
        addButton.setEnabled(false);
        addButton.setFocusPainted(false);
        addButton.setMargin(new Insets(0, 0, 0, 0)); // zero margin

        removeButton = new JButton(r.getImageIcon("removeButton.ICON"));
        removeButton.setEnabled(false);
        removeButton.setFocusPainted(false);
        removeButton.setMargin(new Insets(0, 0, 0, 0)); // zero margin

        // Placing Add/Remove buttons on the transfer panel
        transferButtonsPanel.add("top.nobind.center.center", addButton);
        transferButtonsPanel.add("top.nobind.center.center", removeButton);
        // Add/Remove Selection Buttons building complete

        // Adding PropertiesPanel, transferButtonsPanel, SelectedPropertiesPanel
        // to configPanel
        configPanel.add("left.bind.left.top", propertiesPanel);
        // The add and remove buttons sit between the two lists and move names from the defined
        // list into the selected list or out again.
        configPanel.add("left.nobind.center.center", transferButtonsPanel);
        configPanel.add("left.bind.left.top", selectedPropertiesPanel);

        // Adding all panels to Right Panel
        JPanel buttonPanel = new JPanel(new ButtonLayout());

        // Create, modify and delete start disabled and are switched by validateFields and the tree
        // listener. The clear button starts enabled, and no code here disables it.
        createButton = new JButton(r.getString("createType"),
            r.getImageIcon("createType.ICON"));
        createButton.setToolTipText(r.getString("createType.TIP"));
        // The mnemonic is the first character of the registry text, so an empty registry value
        // would make charAt(0) throw StringIndexOutOfBoundsException.
        createButton.setMnemonic((r.getString("createType.MNEMONIC")).
            charAt(0));
        createButton.setMargin(new Insets(0, 0, 0, 0));
        createButton.setEnabled(false);

        modifyButton = new JButton(r.getString("modifyType"),
            r.getImageIcon("modifyType.ICON"));
        modifyButton.setToolTipText(r.getString("modifyType.TIP"));
        modifyButton.setMnemonic((r.getString("modifyType.MNEMONIC"))
            .charAt(0));
        modifyButton.setMargin(new Insets(0, 0, 0, 0));
        modifyButton.setEnabled(false);

        deleteButton = new JButton(r.getString("deleteType"),
            r.getImageIcon("deleteType.ICON"));
        deleteButton.setToolTipText(r.getString("deleteType.TIP"));
        deleteButton.setMnemonic((r.getString("deleteType.MNEMONIC"))
            .charAt(0));
        deleteButton.setMargin(new Insets(0, 0, 0, 0));
        deleteButton.setEnabled(false);

        clearButton = new JButton(r.getString("clearType"),
            r.getImageIcon("clearType.ICON"));
        clearButton.setToolTipText(r.getString("clearType.TIP"));
        clearButton.setMnemonic((r.getString("clearType.MNEMONIC"))
            .charAt(0));
        clearButton.setMargin(new Insets(0, 0, 0, 0));
        clearButton.setEnabled(true);

        buttonPanel.add(createButton);
        buttonPanel.add(modifyButton);
        buttonPanel.add(deleteButton);
        buttonPanel.add(clearButton);

        // Heading, separator, field grid and property panel stack from the top; the button row and
        // a closing separator stack from the bottom.
        rightPanel.add("top.nobind.left", new JLabel(r.getString(
            "auditDefinition")));
        rightPanel.add("top", new Separator());
        rightPanel.add("top.nobind.left.top", textPanel);
        rightPanel.add("top.bind", configPanel);
        rightPanel.add("bottom.nobind.center.center", buttonPanel);
        rightPanel.add("bottom.bind", new Separator());

        // Any object type change makes the form invalid. Events are reloaded for the new type,
        // isValid drops, and validateFields disables create, modify and delete until an event is
        // chosen again.
        objectTypeComboBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                objectTypeComboBox.transferFocus();
                populateEventTypeList();
                isValid = false;
                validateFields();
            }
        });

        // The property list is reloaded first. The choice then counts as valid only for a non-null
        // selection whose text is not blank, so a selection of spaces leaves isValid false.
        eventTypeComboBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                eventTypeComboBox.transferFocus();
                populateDefinedProperties();

                if(eventTypeComboBox.getSelectedItem() == null ||
                   eventTypeComboBox.getSelectedItem().toString().trim()
                   .length() == 0)
                {
                    isValid = false;
                }
                else
                {
                    isValid = true;
                }

                validateFields();
            }
        });

        // Database storage shows the archive media row. From file mode, textPanel goes from ten
        // children to nine when emptyLabel is removed, then to eleven when the archive pair is
        // added.
        db.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if(db.isSelected())
                {
                    storageType = Storage_type_database;

                    // emptyLabel leaves row six; remove does nothing when it is not in textPanel.
                    // Adding a component that is already in textPanel moves it rather than adding
                    // a second copy, so the count stays stable across repeated clicks.
                    textPanel.remove(emptyLabel);

                    textPanel.add("6.1.right.center", archiveLabel);
                    textPanel.add("6.2.left.center", archiveMediaComboBox);
                    textPanel.validate();
                    textPanel.repaint();
                }
                else
                {
                    // When the action fires with db not selected, the other storage code is
                    // recorded.
                    storageType = Storage_type_file;
                }
            }
        });

        // File storage hides the archive row. From database mode, eleven children pass the test;
        // removing the pair leaves nine, and re-adding emptyLabel in row six restores ten.
        file.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if(file.isSelected())
                {
                    storageType = Storage_type_file;

                    // Rows one to five hold ten children, emptyLabel included: above ten, the archive
                    // pair is present and must come out before emptyLabel takes row six again.
                    if(textPanel.getComponentCount() > 10)
                    {
                        textPanel.remove(archiveLabel);
                        textPanel.remove(archiveMediaComboBox);
                    }

                    textPanel.add("6.1.right.center", emptyLabel);
                    textPanel.validate();
                    textPanel.repaint();
                }
                else
                {
                    storageType = Storage_type_database;
                }
            }
        });

        addButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Both arguments name the defined list and the selected model. addToList copies
                // the defined list's highlighted names into the model.
                addToList(definedPropertyListBox, selectedPropertyListModel);
            }
        });

        removeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                removeFromList(selectedPropertyListBox, selectedPropertyListModel);
            }
        });

        clearButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                clearFormContent();
            }
        });

        // Reads the component of the node last selected in the tree. Only the tree listener
        // enables this button, so a node has been selected before a click. The delete itself
        // happens when the session runs the queued operation.
        deleteButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                IMANComponentAuditDefinition auditObject = (
                    IMANComponentAuditDefinition)
                    selectedAuditObjectNode.getComponent();

                if(auditObject != null)
                {
                    DeleteAuditObjectOperation op = new
                        DeleteAuditObjectOperation(auditObject);
                    imansession.queueOperation(op);
                }
            }
        });

        // A double-click does the same as the add button. Single clicks only change the
        // highlighted rows.
        definedPropertyListBox.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent event)
            {
                if(event.getClickCount() == 2)
                {
                    addToList(definedPropertyListBox, selectedPropertyListModel);
                }
            }
        });

        // A double-click on a selected name removes it, the same as the remove button.
        selectedPropertyListBox.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent event)
            {
                if(event.getClickCount() == 2)
                {
                    removeFromList(selectedPropertyListBox,
                                   selectedPropertyListModel);
                }
            }
        });

        // Every value is read here and frozen into the operation's fields, so later form changes
        // do not alter a create that is already queued.
        createButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    // archiveDays stays -1 for file storage or a blank medium, and becomes 0 only
                    // for database storage with a medium chosen. For example, database storage
                    // with the blank entry still passes -1.
                    int archiveDays = -1;

                    if(storageType == Storage_type_database)
                    {
                        if(archiveMediaComboBox.getSelectedItem() == null ||
                           archiveMediaComboBox.getSelectedItem().toString().
                           equalsIgnoreCase(""))
                        {
                            archiveDays = -1;
                        }
                        else
                        {
                            archiveDays = 0;
                        }
                    }

                    // Copies selectedPropertyListModel as strings. An empty model yields a
                    // zero-length array rather than null.
                    Vector vec = new Vector();
                    Object[] propsSelected = selectedPropertyListModel.toArray();

                    if(propsSelected == null || propsSelected.length == 0)
                    {}
                    else
                    {
                        for(int n = 0; n < propsSelected.length; n++)
                        {
                            vec.addElement(propsSelected[n].toString());
                        }
                    }

                    String[] propsAsStr = new String[vec.size()];
                    vec.toArray(propsAsStr);

                    // medium stays null unless storage is database and the selection is not the
                    // blank entry.
                    IMANComponentStorageMedia medium = null;
                    if(storageType == Storage_type_database)
                    {
                        Object item = archiveMediaComboBox.getSelectedItem();

                        if(item != "")
                        {
                            medium = (IMANComponentStorageMedia)
                                         archiveMediaComboBox.getSelectedItem();
                        }
                    }

                    // handler stays null for the blank entry. Any other selection is a component
                    // from buildLogHandlerComboBox, because that combo is not editable.
                    IMANComponent handler = null;
                    Object item = logHandlerComboBox.getSelectedItem();
                    if(item != "")
                    {
                        handler = (IMANComponent)logHandlerComboBox.
                                  getSelectedItem();
                    }

                    // Queue the creation of the new Audit Definition
                    CreateAuditObjectOperation op = new
                        CreateAuditObjectOperation(
                            getIMANObjectType(),
                            getEvent(),
                            propsAsStr,
                            archiveDays,
                            storageType,
                            medium,
                            handler);
                    // If resolving the type or event fails, getIMANObjectType or getEvent shows
                    // the message and passes null into the queued create.
                    imansession.queueOperation(op);
                }
                catch(Exception exp)
                {
                    exp.printStackTrace();
                    MessageBox.post(Utilities.getCurrentFrame(), exp);
                }
            }
        });

        // Like delete, this needs a node selected earlier. The operation itself looks the
        // definition up again from the combo values current when it runs.
        modifyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                IMANComponentAuditDefinition auditObject = (
                    IMANComponentAuditDefinition)
                    selectedAuditObjectNode.getComponent();

                if(auditObject != null)
                {
                    ModifyAuditObjectOperation op = new
                        ModifyAuditObjectOperation(
                            auditObject);
                    imansession.queueOperation(op);
                }
            }
        });
    }

    /**
     * Adds one node per stored definition whose object type is auditable and whose event applies
     * to that type. Each accepted definition joins a list kept sorted by title, and the root's
     * children are rebuilt from that list every time, so the tree is ordered after each step. With
     * nothing stored or no auditable type, it returns early and leaves the existing children in
     * place.
     */
    private void displayObjectTree()
    {
        IMANComponent[] component = null;
        IMANComponentType[] objectType = null;
        Vector objectTypeName = null;
        Vector eventName = new Vector();
        String objectType1 = "";
        String objectTypeOfNode = "";
        String eventTypeOfNode = "";

        try
        {
            // extent returns every stored audit definition. An empty or null result ends the
            // method before auditable types are fetched.
            component = auditDefinitionType.extent();

            if(component == null || component.length == 0)
            {
                return;
            }
            else
            {
                objectType = auditDefinitionType.getAuditableTypes();
                if(objectType == null || objectType.length == 0)
                {
                    return;
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            MessageBox.post(Utilities.getCurrentFrame(), e);
            return;
        }

        // Type names are kept as strings, so the contains test below compares by equals on the
        // definitions' object type names.
        objectTypeName = new Vector();

        for(int i = 0; i < objectType.length; i++)
        {
            objectTypeName.addElement(objectType[i].toString());
        }

        List vec = new ArrayList();

        for(int i = 0, n = component.length; i < n; i++)
        {
            try
            {
                objectTypeOfNode = ((IMANComponentAuditDefinition)component[i]).
                                   getObjectTypeName();
                eventTypeOfNode = ((IMANComponentAuditDefinition)component[i]).
                                  getEventTypeName();

                if(objectTypeName.contains(objectTypeOfNode))
                {
                    // Reload the applicable events only when the object type changes
                    if(objectTypeOfNode != objectType1)
                    {
                        objectType1 = objectTypeOfNode;
                        eventName = new Vector();
                        eventCombo = imansession.getTypeComponent(objectType1)
                            .getAllEventTypesApplicable(objectType1);

                        // Only flagged events enter eventName. If either vector is null or empty,
                        // eventName stays the empty vector just created, so every definition of
                        // this type is skipped.
                        Vector eventApplicabilityVec = (Vector)
                            eventCombo.elementAt(1);
                        Vector eventTypes = (Vector)eventCombo.elementAt(2);

                        if(eventApplicabilityVec == null ||
                           eventApplicabilityVec.size() == 0)
                        {
                            eventTypeOfNode = "%$#@*";
                        }
                        else if(eventTypes == null || eventTypes.size() == 0)
                        {
                            eventTypeOfNode = "%$#@*";
                        }
                        else
                        {
                            for(int j = 0, n1 = eventApplicabilityVec.size();
                                j < n1; j++)
                            {
                                // For example, flags true, false, true over events E0, E1, E2 give
                                // eventName holding the text of E0 and E2.
                                if(((Boolean)eventApplicabilityVec.elementAt(j)).
                                   booleanValue())
                                {
                                    eventName.add(((
                                        IMANComponent)eventTypes.elementAt(j)).
                                                  toString());
                                }
                            }
                        }
                    }

                    if(eventName.contains(eventTypeOfNode))
                    {
                        IMANTreeNode child = new IMANTreeNode(component[i]);
                        // Titles take the form object type name, space, hyphen, space, event name.
                        // CreateAuditObjectOperation builds the same form and compares against it.
                        child.setTitle(objectTypeOfNode + " - " + eventTypeOfNode);
                        vec.add(new OrderedObject(child));
                        // Sorts by each wrapped node's toString through OrderedObject. Re-sorting
                        // after every addition keeps the list ordered as it grows.
                        Collections.sort(vec);

                        // Clearing and re-adding every node from the sorted list makes the root's
                        // order match the list exactly.
                        if(rootNode.getChildCount() != 0)
                        {
                            rootNode.removeAllChildren();
                        }

                        IMANTreeNode node;

                        for(Iterator iterator = vec.iterator(); iterator.hasNext(); )
                        {
                            OrderedObject lc = (OrderedObject)iterator.next();
                            node = (IMANTreeNode)lc.leftObject;
                            rootNode.add(node);
                        }

                        model.reload(rootNode);
                    }
                }
            }
            catch(Exception e)
            {
                // A failure on one definition is printed, that definition is skipped, and the loop
                // goes on with the next.
                e.printStackTrace();
            }
        }
    }

    //  Populate the auditable object types into the Combo Box
    private void buildObjectTypeComboBox()
    {
        // Builds objectTypeComboBox itself: a blank entry first, then the auditable types sorted
        // by toString. For example, types named Part and Doc give the items blank, Doc, Part.
        try
        {
            // Get all the types from Iman session that are
            // marked as auditable
            IMANComponentType[] imsTypes = auditDefinitionType.
                                           getAuditableTypes();
            List vec = new ArrayList();

            if(imsTypes == null || imsTypes.length == 0)
            {
                MessageBox mb = new MessageBox(Utilities.getCurrentFrame(),
                                               r.getString(
                                                   "noAuditableTypes.MESSAGE"),
                                               r.getString(
                                                   "noAuditableTypes.TITLE"),
                                               MessageBox.ERROR);
                mb.setModal(true);
                // The modal box blocks until closed, then the empty array makes the combo hold
                // only its blank entry.
                mb.setVisible(true);
                // Without auditable types the form has nothing to offer. Once the modal message is
                // closed, the combo is built with only its blank entry.
                imsTypes = new IMANComponentType[0];
            }

            for(int i = 0, n = imsTypes.length; i < n; i++)
            {
                vec.add(new OrderedObject(imsTypes[i]));
            }

            Collections.sort(vec);

            objectTypeComboBox = new JComboBox()
            {
                public void paint(Graphics g)
                {
                    super.paint(g);
                    Painter.paintIsRequired(this, g);
                }
            };

            objectTypeComboBox.insertItemAt("", 0);
            int i = 1;
            IMANComponentType ct;

            // The loop's update clause inserts ct after the body has set it, so positions 1, 2 and
            // onward follow the blank entry at 0.
            for(Iterator iterator = vec.iterator(); iterator.hasNext(); objectTypeComboBox.
                insertItemAt(ct, i++))
            {
                OrderedObject lc = (OrderedObject)iterator.next();
                ct = (IMANComponentType)lc.leftObject;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            MessageBox.post(Utilities.getCurrentFrame(), e);
        }
    }

    //  Populate available Storage Media into the Combo Box
    private void buildArchiveMediaComboBox()
    {
        // Created before the try, so the field exists even if fetching storage media fails. In
        // that case it gets no entries.
        archiveMediaComboBox = new JComboBox();

        try
        {
            // Get all the Storage Media that are available on this particular
            // IMANSession then populate all of these available Storage Media
            // into ArchiveMediaComboBox.
            IMANComponent[] components = null;
            IMANComponentStorageMediaType mediaType =
                (IMANComponentStorageMediaType)imansession.getTypeComponent(
                    "StorageMedia");
            components = mediaType.extent();
            List vec = new ArrayList();

            // Both branches put the blank entry at index 0, which loadRightPanelUI's
            // setSelectedIndex(0) and clearFormContent rely on.
            if(components != null && components.length != 0)
            {
                for(int i = 0, n = components.length; i < n; i++)
                {
                    vec.add(new OrderedObject(components[i]));
                }

                Collections.sort(vec);
                archiveMediaComboBox.insertItemAt("", 0);
                int i = 1;
                IMANComponent c;

                // Same update-clause pattern as the object type combo: each sorted medium goes in
                // at index 1, 2 and onward.
                for(Iterator iterator = vec.iterator(); iterator.hasNext(); archiveMediaComboBox.
                    insertItemAt(c, i++))
                {
                    OrderedObject lc = (OrderedObject)iterator.next();
                    c = (IMANComponent)lc.leftObject;
                }
            }
            else
            {
                archiveMediaComboBox.insertItemAt("", 0);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            MessageBox.post(Utilities.getCurrentFrame(), exception);
        }
    }

    //  Populate Log Handler types into the Combo Box
    private void buildLogHandlerComboBox()
    {
        // Created before the try, like the archive combo. Handlers come from the extent of the
        // ImanActionHandler type, and the blank entry at index 0 means no handler.
        logHandlerComboBox = new JComboBox();

        try
        {
            IMANComponent[] components = null;
            IMANComponentSubscriptionActionHandlerType actionHandlerType = (
                IMANComponentSubscriptionActionHandlerType)imansession.
                getTypeComponent(
                    "ImanActionHandler");
            components = actionHandlerType.extent();
            List vec = new ArrayList();

            // With no handlers, only the blank entry is added, so create and modify pass a null
            // handler.
            if(components != null && components.length != 0)
            {
                for(int i = 0, n = components.length; i < n; i++)
                {
                    vec.add(new OrderedObject(components[i]));
                }

                Collections.sort(vec);
                logHandlerComboBox.insertItemAt("", 0);
                int i = 1;
                IMANComponent c;

                for(Iterator iterator = vec.iterator(); iterator.hasNext(); logHandlerComboBox.
                    insertItemAt(c, i++))
                {
                    OrderedObject lc = (OrderedObject)iterator.next();
                    c = (IMANComponent)lc.leftObject;
                }
            }
            else
            {
                logHandlerComboBox.insertItemAt("", 0);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            MessageBox.post(Utilities.getCurrentFrame(), e);
        }
    }

    private IMANComponentType getIMANObjectType()
    {
        IMANComponentType type = null;

        try
        {
            // Resolves the selection's text through the type service. A null selection or a failed
            // lookup shows a message and returns null, which is then passed on to create or find.
            String objStr = objectTypeComboBox.getSelectedItem().toString();
            // get the type Object to create the instance for
            type = imansession.getTypeService().getTypeComponent(objStr);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            MessageBox.post(Utilities.getCurrentFrame(), e);
        }

        return type;
    }

    private IMANComponentEvent getEvent()
    {
        IMANComponentEvent event = null;

        try
        {
            // Looks the event up by its displayed name within the ImanEventType type. On any
            // failure the message is shown and null is returned.
            String eventTypeStr = eventTypeComboBox.getSelectedItem().toString();
            IMANComponentEventType eType = (IMANComponentEventType)imansession.
                                           getTypeComponent(
                                               "ImanEventType");
            event = (IMANComponentEvent)eType.find(eventTypeStr);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            MessageBox.post(Utilities.getCurrentFrame(), e);
        }

        return event;
    }

    // Returns the last selected object in the audit objects tree
    public Object getSelectedTreeObjects()
    {
        // Null when nothing is selected in the tree.
        return objectTree.getLastSelectedPathComponent();
    }

    /**
     * Returns the root node of the objects tree
     */
    public IMANTreeNode getRootNode()
    {
        return rootNode;
    }

    /**
     * Handle event when user selects any type from the
     * Object Type Combo Box
     * It changes the list of available events for particular type
     * and displays them in the Event Type Combo Box
     */
    private void populateEventTypeList()
    {
        // A blank type clears the event combo and both property lists and disables them with the
        // add and remove buttons. Nothing is fetched from the session in this case.
        if(objectTypeComboBox.getSelectedItem().toString().trim().length() == 0)
        {
            emptyEventTypeComboBox();
            eventTypeComboBox.setEnabled(false);
            emptyPropertyLists();
            definedPropertyListBox.setEnabled(false);
            selectedPropertyListBox.setEnabled(false);
            addButton.setEnabled(false);
            removeButton.setEnabled(false);
        }
        else
        {
            try
            {
                // get selected type
                List vec = new ArrayList();
                String objStr = objectTypeComboBox.getSelectedItem().toString();
                IMANComponentType objType = imansession.getTypeComponent(objStr);

                // ask type service for ImanType with request Event types
                Vector typeAllEvents = objType.getAllEventTypesApplicable(objStr);

                // Same layout as in displayObjectTree: element 1 holds flags and element 2 holds
                // event types, indexed together. If either is null or empty the event combo is
                // emptied and left disabled.
                Vector catoryEvents = (Vector)typeAllEvents.elementAt(1);
                Vector eventTypes = (Vector)typeAllEvents.elementAt(2);
                // From here on the combo is empty and disabled. It is re-enabled only when both
                // vectors have content, so with no flags or no event types it stays empty and
                // disabled.
                emptyEventTypeComboBox();
                eventTypeComboBox.setEnabled(false);

                if(catoryEvents == null || catoryEvents.size() == 0)
                {}
                else if(eventTypes == null || eventTypes.size() == 0)
                {}
                else
                {
                    for(int i = 0, n = catoryEvents.size(); i < n; i++)
                    {
                        // Each true flag takes the event type at the same index, then the sort
                        // orders those events by toString.
                        if(((Boolean)catoryEvents.elementAt(i)).booleanValue())
                        {
                            IMANComponent c = (IMANComponent)eventTypes.
                                              elementAt(i);
                            vec.add(new OrderedObject(c));
                        }
                    }

                    Collections.sort(vec);

                    // The shared events vector is emptied before refilling, so it never mixes
                    // events from two object types.
                    if(events.size() != 0)
                    {
                        events.removeAllElements();
                    }

                    for(Iterator iterator = vec.iterator(); iterator.hasNext(); )
                    {
                        OrderedObject lc = (OrderedObject)iterator.next();
                        events.add(lc.leftObject);
                    }

                    eventTypeComboBox.setEnabled(true);
                    emptyEventTypeComboBox();

                    // Events go in at indexes 0 to n-1 with no blank entry. If every flag is
                    // false, the combo ends enabled but empty.
                    for(int i = 0, n = events.size(); i < n; i++)
                    {
                        eventTypeComboBox.insertItemAt(events.elementAt(i), i);
                    }
                }
            }
            catch(Exception e)
            {
                System.out.println(
                    "Exception occurs with loading event types in populateEventTypeList() method.");
                e.printStackTrace();
                MessageBox.post(Utilities.getCurrentFrame(), e);
            }
        }
    }

    /**
     * Populate the Defined Properties list from IMANComponentType
     */
    private void populateDefinedProperties()
    {
        // Both the event and the object type must be non-blank. Otherwise both lists are emptied
        // and disabled along with the add and remove buttons.
        if(eventTypeComboBox.getSelectedItem() == null ||
           eventTypeComboBox.getSelectedItem().toString().trim().length() == 0)
        {
            emptyPropertyLists();
            definedPropertyListBox.setEnabled(false);
            selectedPropertyListBox.setEnabled(false);
            addButton.setEnabled(false);
            removeButton.setEnabled(false);
        }
        else
        {
            if(objectTypeComboBox.getSelectedItem() == null ||
               objectTypeComboBox.getSelectedItem().toString().trim()
               .length() == 0)
            {
                emptyPropertyLists();
                definedPropertyListBox.setEnabled(false);
                selectedPropertyListBox.setEnabled(false);
                addButton.setEnabled(false);
                removeButton.setEnabled(false);
            }
            else
            {
                String objStr = objectTypeComboBox.getSelectedItem().toString();
                String[] allPropNames = null;
                try
                {
                    IMANComponentType objType = imansession.getTypeComponent(
                        objStr); // getting the selected Iman component type
                    allPropNames = objType.getPropertyNames();

                    List vec = new ArrayList();

                    for(int i = 0, n = allPropNames.length; i < n; i++)
                    {
                        vec.add(new OrderedObject(allPropNames[i]));
                    }

                    Collections.sort(vec);
                    int k = 0;
                    // Sized to the full name count. The sort keeps every name, so every slot is
                    // filled; for example, zeta and Alpha become Alpha, zeta.
                    String[] sortedPropNames = new String[allPropNames.length];

                    for(Iterator iterator = vec.iterator(); iterator.hasNext();)
                    {
                        OrderedObject lc = (OrderedObject)iterator.next();
                        sortedPropNames[k++] = (String)lc.leftObject;
                    }

                    // Clearing here also empties the selected list, so choosing an event discards
                    // names chosen before.
                    emptyPropertyLists();
                    definedPropertyListBox.setEnabled(true);
                    definedPropertyListModel.addElement(sortedPropNames);
                    // This setListData call supplies the visible rows. The addElement above leaves
                    // definedPropertyListModel with one element, the array, which later makes
                    // emptyPropertyLists treat it as non-empty.
                    definedPropertyListBox.setListData(sortedPropNames);
                    selectedPropertyListBox.setEnabled(true);
                }
                catch(Exception e)
                {
                    System.out.println("Unable to get defined properties");
                    e.printStackTrace();
                    MessageBox.post(Utilities.getCurrentFrame(), e);
                    // Returning here leaves the add and remove buttons in whatever state they had.
                    return;
                }

                addButton.setEnabled(true);
                removeButton.setEnabled(true);
            }
        }
    }

    //  This method empties the Event Type Combo Box.
    private void emptyEventTypeComboBox()
    {
        // Only a non-empty combo is changed. It is enabled before removeAllItems, and callers set
        // the final enabled state afterwards.
        if(eventTypeComboBox.getItemCount() != 0)
        {
            eventTypeComboBox.setEnabled(true);
            eventTypeComboBox.removeAllItems();
        }
    }

    //  This method empties the Defined Properties List Box
    //  and the Selected Properties List Box
    private void emptyPropertyLists()
    {
        // Each list is reset only when its backing model is non-empty. setListData with the empty
        // array blanks the rows and clear empties the model. The lists are left enabled, so
        // callers disable them afterwards where needed.
        if(!definedPropertyListModel.isEmpty())
        {
            definedPropertyListBox.setEnabled(true);
            definedPropertyListBox.removeAll();
            definedPropertyListBox.setListData(emptyProperties);
            definedPropertyListModel.clear();
        }

        if(!selectedPropertyListModel.isEmpty())
        {
            selectedPropertyListBox.setEnabled(true);
            selectedPropertyListBox.removeAll();
            selectedPropertyListBox.setListData(emptyProperties);
            selectedPropertyListModel.clear();
        }
    }

    /**
     * @methods to add the selected properties from the Defined Property List to
     * the Selected Property List
     */
    private void addToList(JList list, DefaultListModel listmodel)
    {
        // Duplicates are skipped through contains: adding a and b to a model that already holds a
        // leaves a, b. The visible selected list is then refreshed from selectedPropertyListModel,
        // and the source list's highlight is cleared.
        Object[] listItems = list.getSelectedValues();

        if(listItems == null || listItems.length == 0)
        {
            return;
        }
        else
        {
            for(int i = 0; i < listItems.length; i++)
            {
                if(listmodel.contains(listItems[i]))
                {
                    ;
                }
                else
                {
                    listmodel.addElement(listItems[i]);
                }
            }

            Object[] lg = selectedPropertyListModel.toArray();
            selectedPropertyListBox.setListData(lg);
            list.clearSelection();
        }
    }

    /**
     * @method to remove the selected properties from the Selected Property List
     */
    private void removeFromList(JList list, DefaultListModel listmodel)
    {
        // removeElement drops the first equal entry. Each name appears once, because addToList
        // skips duplicates.
        Object[] listItems = list.getSelectedValues();

        if(listItems == null || listItems.length == 0)
        {
            return;
        }
        else
        {
            for(int i = 0; i < listItems.length; i++)
            {
                listmodel.removeElement(listItems[i]);
            }

            // The visible list is rebuilt from the model, so it always shows the model's remaining
            // names in their current order.
            Object[] lg = selectedPropertyListModel.toArray();
            selectedPropertyListBox.setListData(lg);
            selectedPropertyListBox.clearSelection();
        }
    }

    /**
     * @method to clear all properties & user selected properties from the Audit
     * Definition UI
     */
    private void clearFormContent()
    {
        // Selecting index 0, the blank type, notifies the object type listener, which empties
        // events and properties and resets isValid.
        if(objectTypeComboBox.getItemCount() != 0)
        {
            objectTypeComboBox.setSelectedIndex(0);
        }

        emptyEventTypeComboBox();

        isValid = false;

        logHandlerComboBox.setSelectedIndex(0);

        // The archive pair is forced into row six before the file click below, so the file
        // listener always finds more than ten children and removes it. With file already chosen:
        // ten minus emptyLabel is nine, plus the pair is eleven; the click takes it back to nine
        // and re-adds emptyLabel for ten.
        if(file.isSelected())
        {
            textPanel.remove(emptyLabel);
            textPanel.add("6.1.right.center", archiveLabel);
            textPanel.add("6.2.left.center", archiveMediaComboBox);
        }

        if(db.isSelected())
        {
            // In database mode the pair is already present, so only the medium is reset to the
            // blank entry.
            archiveMediaComboBox.setSelectedIndex(0);
        }

        // Whichever radio was on, the form ends in file mode with emptyLabel in row six and
        // storageType set to file.
        file.doClick();
        textPanel.validate();
        textPanel.repaint();
        emptyPropertyLists();
        definedPropertyListBox.setEnabled(false);
        selectedPropertyListBox.setEnabled(false);
        // Clearing a non-empty tree selection notifies the selection listener, which sees no
        // selection and runs this method once more.
        objectTree.clearSelection();
        addButton.setEnabled(false);
        removeButton.setEnabled(false);
        validateFields();
    }

    /**
     * Perform all required validations to ensure that user input is
     * validated
     */
    private void validateFields()
    {
        // False disables all three buttons. True enables create and modify only, and delete keeps
        // whatever state the tree listener gave it.
        if(!isValid)
        {
            createButton.setEnabled(false);
            deleteButton.setEnabled(false);
            modifyButton.setEnabled(false);
        }
        else
        {
            createButton.setEnabled(true);
            modifyButton.setEnabled(true);
        }
    }

    /**
     * Operation for Modification of existing Audit Definition
     */
    private class ModifyAuditObjectOperation
        extends AbstractAIFOperation
    {
        /**
         * The constructor keeps nothing from its argument. All values are read from the form when
         * the operation runs.
         */
        public ModifyAuditObjectOperation(
            IMANComponentAuditDefinition auditObj)
        {}

        public void executeOperation()
        {
            try
            {
                IMANComponentAuditDefinition[] auditDefinition = null;
                // The definition is found by the object type and event in the combos, and only the
                // first match is changed. With no match, indexing element 0 throws and the failure
                // message is shown.
                auditDefinition = auditDefinitionType.find(getIMANObjectType(),
                    getEvent());

                // Remove existing set of Audit Properties
                String[] auditProperties = auditDefinition[0].
                                           getAuditProperties();

                // Existing properties are removed before the new set is written, so the result
                // matches the selected list. An empty selected list leaves the definition with no
                // properties.
                if(auditProperties == null || auditProperties.length == 0)
                {
                    ;
                }
                else
                {
                    auditDefinition[0].removeAuditProperties(auditProperties);
                }

                // Modify the Audit Properties with the new Set of Properties
                // selected
                String[] auditPropsAsStr = null;
                Object[] auditProps = selectedPropertyListModel.toArray();
                auditPropsAsStr = new String[auditProps.length];

                for(int n = 0; n < auditProps.length; n++)
                {
                    auditPropsAsStr[n] = auditProps[n].toString();
                }

                if(auditPropsAsStr == null || auditPropsAsStr.length == 0)
                {
                    ;
                }
                else
                {
                    auditDefinition[0].setAuditProperties(auditPropsAsStr);
                }

                auditDefinition[0].setStorageType(storageType);

                // Archive media is written only for database storage. Under file storage the
                // stored medium is left as it was.
                if(storageType == Storage_type_database)
                {
                    IMANComponentStorageMedia medium = null;
                    Object item = archiveMediaComboBox.getSelectedItem();

                    if(item != "")
                    {
                        medium = (IMANComponentStorageMedia)
                                 archiveMediaComboBox.
                                 getSelectedItem();
                    }

                    auditDefinition[0].setArchiveMedia(medium);
                }

                IMANComponent handler = null;
                Object item = logHandlerComboBox.getSelectedItem();

                if(item != "")
                {
                    handler = (IMANComponent)
                              logHandlerComboBox.getSelectedItem();
                }

                // A blank log-handler selection passes null here, setting no handler.
                auditDefinition[0].setLogHandler(handler);
                session.setStatus(r.getString("modify.MESSAGE"));
            }
            catch(Exception e)
            {
                e.printStackTrace();
                MessageBox.post(Utilities.getCurrentFrame(),
                                r.getString("failToModify.MESSAGE"),
                                r.getString("modifyError.TITLE"),
                                MessageBox.ERROR);
            }
        }
    }

    /**
     * Operation to Create a new Audit Definition
     */
    private class CreateAuditObjectOperation
        extends AbstractAIFOperation
    {
        /**
         * Copies of the form values taken when the create button was clicked. The outer
         * storageType field is shadowed here by this snapshot.
         */
        private IMANComponentType objType;
        private IMANComponentEvent eventType;
        private String[] propsAsStr;
        private int archiveDays;
        private int storageType;
        private IMANComponentStorageMedia medium;
        private IMANComponent handler;

        public CreateAuditObjectOperation(IMANComponentType objType,
                                          IMANComponentEvent eventType,
                                          String[] propsAsStr,
                                          int archiveDays,
                                          int storageType,
                                          IMANComponentStorageMedia medium,
                                          IMANComponent handler)
        {
            this.objType = objType;
            this.eventType = eventType;
            this.propsAsStr = propsAsStr;
            this.archiveDays = archiveDays;
            this.storageType = storageType;
            this.medium = medium;
            this.handler = handler;
        }

        public void executeOperation()
        {
            try
            {
                // Also replaces the panel's auditDefinition field with the newly created object.
                auditDefinition = auditDefinitionType.create(objType,
                    eventType,
                    propsAsStr,
                    archiveDays,
                    medium,
                    handler);
                auditDefinition.setStorageType(storageType);
                session.setStatus(r.getString("create.MESSAGE"));
                IMANTreeNode child = new IMANTreeNode(auditDefinition);
                String title = auditDefinition.getObjectTypeName() + " - " +
                               auditDefinition.getEventTypeName();
                child.setTitle(title);
                // Finds the sorted slot. Given children "A - x" and "C - y", the title "B - z"
                // stops at index 1, decrements to 0, and inserts at 1. A title after every child
                // leaves the last index, inserting at the end. A title before all children gives
                // -1, inserting at 0.
                int indexToInsert = 0;
                String x;

                // Find the sorted position of the new node among the existing ones
                for(Enumeration e = rootNode.children(); e.hasMoreElements(); )
                {
                    IMANTreeNode node = (IMANTreeNode)e.nextElement();
                    x = node.toString();
                    indexToInsert = rootNode.getIndex(node);

                    if(title.compareTo(x) < 0)
                    {
                        indexToInsert--;
                        break;
                    }
                }

                // The min guard covers an empty root, where indexToInsert stays 0 and the insert
                // goes to position 0.
                model.insertNodeInto(child,
                                     rootNode,
                                     Math.min(indexToInsert + 1,
                                              rootNode.getChildCount()));
                model.reload(rootNode);
                objectTree.scrollRowToVisible(indexToInsert + 1);
                // Selecting the row notifies objectTreeSelectionListener, which copies that row's
                // definition into the form.
                objectTree.setSelectionRow(indexToInsert + 1);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                MessageBox.post(Utilities.getCurrentFrame(),
                                r.getString("failToCreate.MESSAGE"),
                                r.getString("error.TITLE"),
                                MessageBox.ERROR);
            }
        }
    }

    private class DeleteAuditObjectOperation
        extends AbstractAIFOperation
    {
        /**
         * Captured when the delete button was clicked. The node removed from the tree is read from
         * selectedAuditObjectNode when the operation runs.
         */
        private IMANComponentAuditDefinition selectedAuditObject = null;

        public DeleteAuditObjectOperation(
            IMANComponentAuditDefinition selectedAuditObject)
        {
            this.selectedAuditObject = selectedAuditObject;
        }

        public void executeOperation()
        {
            try
            {
                // clearFormContent runs first. It clears the tree selection but not
                // selectedAuditObjectNode, which is the node removed below once delete returns
                // without throwing.
                clearFormContent();
                selectedAuditObject.delete();
                session.setStatus(r.getString("delete.MESSAGE"));
                rootNode.remove(selectedAuditObjectNode);
                model.reload();
            }
            catch(Exception e)
            {
                e.printStackTrace();
                MessageBox.post(Utilities.getCurrentFrame(), e);
            }
        }
    }

    /**
     * Performs the operation based on the Audit Object selected in the TREE
     */
    private class objectTreeSelectionListener
        implements TreeSelectionListener
    {
        public void valueChanged(TreeSelectionEvent e)
        {
            // Three cases: the root node, no selection, and a definition node. Only the third
            // loads values into the form.
            if(objectTree.getLastSelectedPathComponent() == rootNode)
            {
                objectTree.setRoot(null);
            }
            else if(objectTree.getLastSelectedPathComponent() == null)
            {
                objectTree.setRoot(null);
                clearFormContent();
            }
            else
            {
                // get all the AIFComponentContext that are selected
                // from the tree store into app
                AIFComponentContext[] aifContexts = objectTree.
                                                    getSelectedContexts();

                // Set the aifContexts in the application
                app.setTargetComponents(aifContexts);

                //      get the new lead selection path
                TreePath newLeadPath = e.getNewLeadSelectionPath();
                // The new lead path is null when the selection change leaves no lead, and then no
                // values are loaded.
                if(newLeadPath != null)
                {
                    selectedAuditObjectNode = (IMANTreeNode)newLeadPath.
                                              getLastPathComponent();
                    IMANComponentAuditDefinition auditObject = (
                        IMANComponentAuditDefinition)
                        selectedAuditObjectNode.getComponent();

                    try
                    {
                        // Order matters. setSelectedItem notifies action listeners, so setting the
                        // type reloads events, and setting the event reloads properties and clears
                        // the selected list. The stored properties are added only after that.
                        objectTypeComboBox.setSelectedItem(auditObject.
                            getObjectTypeName());

                        IMANComponent eventType = auditObject.getEventType();

                        // With no event type, isValid keeps the false value that the object type
                        // listener set, and delete is not enabled.
                        if(eventType != null)
                        {
                            eventTypeComboBox.setSelectedItem(eventType);
                            deleteButton.setEnabled(true);
                            isValid = true;
                        }

                        IMANComponentSubscriptionActionHandler logHandler = (
                            IMANComponentSubscriptionActionHandler)
                            auditObject.getLogHandler();

                        // No stored handler selects the blank entry, so create and modify would
                        // pass null.
                        if(logHandler != null)
                        {
                            logHandlerComboBox.setSelectedItem(logHandler);
                        }
                        else
                        {
                            logHandlerComboBox.setSelectedIndex(0);
                        }

                        // Any code other than database or file is shown as database. The
                        // db.doClick then stores the database code through the db listener.
                        storageType = auditObject.getStorageType();

                        if(storageType == Storage_type_database)
                        {
                            db.doClick();

                            IMANComponentStorageMedia medium = auditObject.
                                                               getArchiveMedia();
                            // Selects the stored medium in the archive combo, which the db.doClick
                            // above has just shown.
                            archiveMediaComboBox.setSelectedItem(medium);
                        }
                        else if(storageType == Storage_type_file)
                        {
                            file.doClick();
                        }
                        else
                        {
                            db.doClick();
                        }

                        // Stored properties are sorted and go into both selectedPropertyListModel
                        // and the visible list, so a following modify writes them back unchanged
                        // unless edited.
                        if(auditObject.getAuditProperties() == null ||
                           auditObject.getAuditProperties().length == 0)
                        {}
                        else
                        {
                            String[] auditProperties = auditObject.
                                                       getAuditProperties();
                            List vec = new ArrayList();

                            for(int i = 0, n = auditProperties.length; i < n; i++)
                            {
                                vec.add(new OrderedObject(auditProperties[i]));
                            }

                            Collections.sort(vec);
                            Vector selectedProps = new Vector();

                            OrderedObject lc;

                            // The update clause adds each name to the model after the body has put
                            // it into selectedProps, so both hold the same sorted names.
                            for(Iterator iterator = vec.iterator(); iterator.hasNext(); selectedPropertyListModel.
                                addElement(lc.leftObject))
                            {
                                lc = (OrderedObject)iterator.next();
                                selectedProps.addElement(lc.leftObject);
                            }

                            selectedPropertyListBox.setListData(selectedProps);
                        }
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                        MessageBox.post(Utilities.getCurrentFrame(), ex);
                    }
                }
            }

            // Runs for every branch, so the button states always follow the final isValid.
            validateFields();

            return;
        }
    }

    /**
     * Wraps any object so that Collections.sort orders it by toString text. String.compareTo is
     * case-sensitive, so "Zeta" sorts before "alpha". A null wrapped object fails on comparison or
     * toString.
     */
    public class OrderedObject
        implements Comparable
    {
        Object leftObject = null;

        public OrderedObject(Object aLeftObject)
        {
            leftObject = aLeftObject;
        }

        public int compareTo(Object o)
        {
            OrderedObject lc = (OrderedObject)o;
            // lc.toString forwards to the other wrapper's object, so both sides compare as plain
            // strings.
            return leftObject.toString().compareTo(lc.toString());
        }

        public String toString()
        {
            // Combo boxes and lists that show the wrapped value display this text.
            return leftObject.toString();
        }
    }
}
