/*
 * Builds a modal Swing dialog that searches the session's audit log through the saved query named
 * "__ViewAuditLog" and pages the hits into an IMANTable. The constructor runs initializeDialog,
 * which loads the audit definitions into ADO and reads the page-size preference. It then builds,
 * in order, the General form, the Advanced form whose object-type and event-type combos drive the
 * per-definition property fields, the Find/Clear/Cancel bar, the results table and the paging bar.
 * Filling the user list, Find, Load Next/Previous and Load All run as operations queued on the
 * session. These operations share queryResults, which holds every hit, and numLoadedComponents,
 * which marks the end of the window of rows shown. A non-null propertyLabels switches both the
 * emptiness check and the query from the General event list to the Advanced one.
 */
package com.velnerix.iman.commands.audit;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAuditDefinition;
import com.velnerix.iman.kernel.IMANComponentAuditDefinitionType;
import com.velnerix.iman.kernel.IMANComponentEvent;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class AuditDialog extends AbstractAIFDialog {

    /**
     * Owner frame; also the parent of the information boxes and of the error posts raised by the
     * queued operations.
     */
    private Frame parent = null;

    /**
     * Source of the preference, type and reservation services, and the queue that every operation
     * of this dialog runs on.
     */
    private IMANSession imansession = null;

    /**
     * Registry resolved for this dialog; every label, tooltip, icon and message text is looked up
     * in it by key.
     */
    private Registry appReg;

    /**
     * Shows only the current page of queryResults, so its row count is the size of that page, not
     * the number of hits.
     */
    private IMANTable imanTable;

    /**
     * Audit definitions that have at least one audit property, filled once by getADO; the Advanced
     * object types, event types and property fields are all derived from it.
     */
    private java.util.Vector ADO;

    /**
     * Text fields parallel to propertyLabels, one per audit property of the chosen definition;
     * index j of both arrays belongs to the same property.
     */
    private JTextField[] propertyFields = null;

    /**
     * Null unless the Advanced tab currently shows property fields; while non-null, emptyFields
     * and FindOperation read the event type from eventTypeComboBox[1] instead of
     * eventTypeComboBox[0].
     */
    private JLabel[] propertyLabels = null;

    private JComboBox objectTypeComboBox;

    /**
     * Index 0 is the General tab's editable list of all event types; index 1 is the Advanced tab's
     * list, limited to the event types defined for the selected object type.
     */
    private JComboBox[] eventTypeComboBox = new JComboBox[2];

    /**
     * First selected component, or null for the session-wide dialog; it pre-fills the General form
     * and decides whether the legacy-data buttons appear.
     */
    private IMANComponent theTarget = null;

    /**
     * True when the target is a task; it swaps the object-name field for a job-name field in the
     * form, the Clear action, the empty check and the query key.
     */
    private boolean isEPMTask = false;

    /**
     * Last audit info fetched by validateButtons; the view-audit button acts only while it is
     * non-empty.
     */
    private String auditInfo;

    private JTextField objectId = new JTextField(15);

    private JTextField objectName = new JTextField(15);

    private JTextField jobName = new JTextField(15);

    private JTextField objectRev = new JTextField(15);

    private JComboBox userComboBox;

    private com.velnerix.util.DateButton createdBeforeButton;

    private com.velnerix.util.DateButton createdAfterButton;

    private JButton findButton, clearButton, cancelButton;

    /**
     * Rows per page, parsed from the search-limit preference; a parsed value below 1 is replaced
     * by 30.
     */
    private int prefPageSize = 0;

    /**
     * Every hit of the last Find in the order the query returned them; the table shows a window of
     * it.
     */
    private java.util.ArrayList queryResults;

    /**
     * Raw text of the search-limit preference; the change listener keeps this string current.
     */
    private String loadLimitPreference;

    private IMANPreferenceService prefService;

    private IMANTypeService typeService;

    /**
     * Exclusive end index in queryResults of the rows in the table, so the window starts at this
     * value minus the table's row count; e.g. 60 with 30 rows means hits 30 to 59 are shown.
     */
    private int numLoadedComponents = 0;

    private com.velnerix.util.SplitPane splitPane;

    private JPanel propPanel;

    private JPanel simplifiedQueryFormPanel;

    private JScrollPane formScroll;

    private JPanel queryFindPanel;

    private JTabbedPane tabPane;

    /**
     * Preference key that is read for the page size and watched by the change listener.
     */
    protected static String SEARCH_LIMIT_PREF = "WSOM_find_set_search_limit";

    private JButton loadAllButton, loadNextButton, loadPreviousButton,
        legacyDataViewAuditButton, legacyDataCheckOutHistoryButton;

    private JLabel messageText;

    /**
     * Holds this dialog so the view-audit listener can hand it to the command it creates.
     */
    private java.awt.Dialog dialog;

    /**
     * Constructor: This builds the audit dialog for the given target component.
     * 
     * @param targets
     *            - The target component to display the audit dialog
     * @param parent
     *            - The parent's window
     * @param application
     *            - The application that launches the audit dialog
     */
    public AuditDialog(IMANComponent targets[], Frame parent,
            AbstractAIFApplication application) {
        // Modal, with the given frame as owner.
        super(parent, true);
        // The array must hold at least one component; only the first is used, and its session
        // drives the whole dialog.
        theTarget = targets[0];
        imansession = (IMANSession) (theTarget.getSession());
        this.parent = parent;
        initializeDialog(theTarget);
    }

    /**
     * Constructor: This builds the audit dialog for the session.
     * 
     * @param imansession
     *            - The current IMAN session
     * @param parent
     *            - The parent's window
     * @param application
     *            - The application that launches the audit dialog
     */
    public AuditDialog(IMANSession imansession, Frame parent,
            AbstractAIFApplication application) {
        super(parent, true);
        this.imansession = imansession;
        this.parent = parent;
        // No target: the form starts blank, isEPMTask stays false and validateButtons hides both
        // legacy-data buttons.
        this.initializeDialog(null);
    }

    /**
     * The build order matters: ADO and isEPMTask are set before the forms that read them, the type
     * service is fetched before populateEventTypeList uses it, and the table exists before the
     * dialog is packed.
     */
    private void initializeDialog(IMANComponent targetComp) {
        this.appReg = Registry.getRegistry(this);
        // Lets the anonymous listeners refer to the dialog itself.
        dialog = this;

        this.setTitle(appReg.getString("dialogTitle"));

        queryResults = new java.util.ArrayList();
        // Must run before buildAdvancedPanel, which builds the object-type list from ADO.
        getADO(); // Retrieve the Audit Definition Objects in the system

        if (targetComp != null) {
            try {
                // Task targets switch the General form to a job-name field; this must be decided
                // before buildGeneralPanel reads isEPMTask.
                if (targetComp instanceof IMANComponentTask) {
                    isEPMTask = true;
                } else {
                    isEPMTask = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            prefService = imansession
                    .getPreferenceService();
            typeService = imansession.getTypeService();
            // The preference text is parsed as an integer to give the page size used by Find and
            // the paging operations.
            loadLimitPreference = prefService.getString(IMANPreferenceService.IMAN_preference_all, SEARCH_LIMIT_PREF);
            prefPageSize = (new Integer(loadLimitPreference)).intValue();

            if (prefPageSize < 1) // the preference is not a positive int?
            {
                prefPageSize = 30; // 30 is the default page size
            }

            // The listener updates only loadLimitPreference; prefPageSize and the paging tooltips
            // keep the value parsed above.
            prefService
                    .addPropertyChangeListener(new java.beans.PropertyChangeListener() {
                        public void propertyChange(
                                java.beans.PropertyChangeEvent event) {
                            if (event.getPropertyName().equals(
                                    SEARCH_LIMIT_PREF)) {
                                loadLimitPreference = (String) event
                                        .getNewValue();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // create the query panel for the general tab
        JPanel queryPanel = new JPanel(new BorderLayout());
        // A zero minimum size lets the split pane shrink the query area as far as the user drags.
        queryPanel.setMinimumSize(new java.awt.Dimension(0, 0));

        // Fills formScroll, which is placed in the General tab right after.
        buildGeneralPanel();
        queryPanel.add(formScroll, BorderLayout.CENTER);

        buildAdvancedPanel();
        // Fills propPanel; the borderless scroll pane lets a long list of property fields scroll.
        JScrollPane scrollPropPanel = new JScrollPane(propPanel);
        scrollPropPanel.setBorder(new EmptyBorder(0, 0, 0, 0)); // remove
        // default
        // border

        tabPane = new JTabbedPane();
        tabPane.addTab(appReg.getString("general"), null, queryPanel, appReg
                .getString("generalTabToolTip"));
        tabPane.addTab(appReg.getString("advanced"), null, scrollPropPanel,
                appReg.getString("advancedTabToolTip"));
        tabPane.setSelectedIndex(0); // Always bring 'Generals' tab to front

        // Find, Clear and Cancel sit below the tabs.
        queryFindPanel = buildqueryFindPanel();

        JPanel rightPane = new JPanel(new BorderLayout());
        rightPane.add("Center", tabPane);
        rightPane.add("South", queryFindPanel);

        // define the table and fill with a default list of columns
        String targetTypeName = "__ViewAuditLog_";
        // Columns come from the "__ViewAuditLog_" type when it exists, otherwise from
        // ExternalObject; lookup exceptions are ignored and leave type null, which moves on to the
        // fallback.
        IMANComponentType type = null;
        try {
            type = typeService
                    .getTypeComponent(targetTypeName);
        } catch (IMANException e) {
        }

        if (type == null) {
            targetTypeName = "ExternalObject";
            try {
                type = typeService
                        .getTypeComponent(targetTypeName);
            } catch (IMANException e) {
            }
        }

        // Preference names follow whichever type name was chosen, e.g.
        // "ExternalObjectColumnPreferences" and "ExternalObjectColumnWidthPreferences".
        String prefName = targetTypeName + "ColumnPreferences";
        String prefWidthName = targetTypeName + "ColumnWidthPreferences";

        imanTable = new IMANTable(imansession, "ViewAuditLogColumns",
                "ViewAuditLogColumnWidths");
        imanTable.setPreferredScrollableViewportSize(new java.awt.Dimension(
                500, 300));
        JScrollPane scrollPane = new JScrollPane(imanTable);

        // set the helper with preference names
        String[] prefMap = { prefName, prefWidthName };
        // The table helper must know the preference names before loadColumnPreferenceValue applies
        // them, and Cancel later saves back under the same names.
        imanTable.getTablePreferences().setTablePreferences(prefMap);

        // update the table header with the table preferences
        imanTable.loadColumnPreferenceValue(imansession, prefName,
                prefWidthName, type);

        // Built after the table exists, since its buttons queue operations that page through
        // imanTable.
        JPanel rightBottomPane = buildpagePanel();

        JPanel rightUpperPanel = new JPanel(new java.awt.BorderLayout());
        rightUpperPanel.add("Center", scrollPane);
        rightUpperPanel.add("South", rightBottomPane);

        // Results table and paging bar go on top; the query tabs and the action bar go below.
        splitPane = new com.velnerix.util.SplitPane(1);
        splitPane.setDividerSize(6);
        splitPane.setTopComponent(rightUpperPanel);
        splitPane.setBottomComponent(rightPane);
        splitPane.setName(appReg.getString("dialog.TITLE"));
        splitPane.setPreferredSize(new java.awt.Dimension(840, 600));

        this.getContentPane().setLayout(new java.awt.GridLayout(1, 1));
        this.getContentPane().add(splitPane);

        this.pack();

        centerToScreen(1.5, 1.0, 0.7, 0.7);

        // Closing the window disposes the dialog without the table-preference save that the Cancel
        // button performs.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent event) {
                dispose();
            }
        });
    }

    /**
     * Retrieve all Audit Definition Objects in the system that have audit
     * properties
     */
    private void getADO() {
        // Reads every AuditDefinition instance through the type's extent and keeps those whose
        // audit property list is non-empty; because ADO is assigned before the lookup, a failure
        // is printed and leaves ADO holding whatever was gathered so far, possibly nothing.
        try {
            IMANComponentAuditDefinition auditDefObj = null;

            ADO = new java.util.Vector();

            IMANComponentAuditDefinitionType ADOType = (IMANComponentAuditDefinitionType) imansession
                    .getTypeComponent("AuditDefinition");
            IMANComponent[] all = ADOType.extent();

            for (int i = 0; i < all.length; i++) {
                auditDefObj = (IMANComponentAuditDefinition) all[i];
                String[] properties = auditDefObj.getAuditProperties();
                if ((properties != null) && (properties.length > 0)) {
                    ADO.add(auditDefObj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // This is the general tab of the query panel
    private void buildGeneralPanel() {
        objectId.setPreferredSize(new java.awt.Dimension(150, 20));
        objectName.setPreferredSize(new java.awt.Dimension(150, 20));
        jobName.setPreferredSize(new java.awt.Dimension(150, 20));
        objectRev.setPreferredSize(new java.awt.Dimension(150, 20));

        // Both date buttons start with no date, so getDate returns null until the user picks one,
        // which emptyFields treats as an unset date.
        createdBeforeButton = new com.velnerix.util.DateButton(null,
                "dd-MMM-yyyy HH:mm", true);
        createdBeforeButton
                .setPreferredSize(new java.awt.Dimension(170, 20));

        createdAfterButton = new com.velnerix.util.DateButton(null,
                "dd-MMM-yyyy HH:mm", true);
        createdAfterButton.setPreferredSize(new java.awt.Dimension(170, 20));

        // define simplified query form
        simplifiedQueryFormPanel = new JPanel(new PropertyLayout());

        simplifiedQueryFormPanel.add("1.1.right.center", new JLabel(appReg
                .getString("objectId")));
        simplifiedQueryFormPanel.add("1.2.left.center", objectId);

        // Row 2 holds either the job name or the object name, so only one of the two fields is
        // ever part of the form.
        if (isEPMTask) {
            simplifiedQueryFormPanel.add("2.1.right.center", new JLabel(appReg
                    .getString("jobName")));
            simplifiedQueryFormPanel.add("2.2.left.center", jobName);
        } else {
            simplifiedQueryFormPanel
                    .add("2.1.right.center", new JLabel(appReg
                            .getString("objectName")));
            simplifiedQueryFormPanel.add("2.2.left.center", objectName);
        }

        simplifiedQueryFormPanel.add("3.1.right.center", new JLabel(appReg
                .getString("objectRev")));
        simplifiedQueryFormPanel.add("3.2.left.center", objectRev);

        simplifiedQueryFormPanel.add("4.1.right.center", new JLabel(appReg
                .getString("eventType")));

        eventTypeComboBox[0] = new JComboBox();
        // Fills the General list with every event type plus the registry's grouped entries; making
        // it editable lets a value outside the list be typed.
        populateEventTypeList(0);
        eventTypeComboBox[0].setAlignmentX(Component.LEFT_ALIGNMENT);
        eventTypeComboBox[0].setEditable(true);
        simplifiedQueryFormPanel.add("4.2.left.center", eventTypeComboBox[0]);

        userComboBox = new JComboBox();
        simplifiedQueryFormPanel.add("5.1.right.center", new JLabel(appReg
                .getString("userId")));
        simplifiedQueryFormPanel.add("5.2.left.center", userComboBox);

        // The user list is filled by a queued operation, so the combo is empty until the session
        // runs it.
        LoadUserOperation op = new LoadUserOperation(appReg
                .getString("performLoad.MESSAGE"));
        imansession.queueOperation(op);

        simplifiedQueryFormPanel.add("6.1.right.center", new JLabel(appReg
                .getString("createdBefore")));
        simplifiedQueryFormPanel.add("6.2.left.center", createdBeforeButton);

        simplifiedQueryFormPanel.add("7.1.right.center", new JLabel(appReg
                .getString("createdAfter")));
        simplifiedQueryFormPanel.add("7.2.left.center", createdAfterButton);

        // Pre-fills the form from the target; each lookup has its own handler so one missing
        // property does not stop the others.
        if (theTarget != null) {
            if (isEPMTask) {
                try {
                    jobName.setText(theTarget.getProperty("job_name"));
                } catch (Exception e) {
                }
            } else {
                try {
                    objectName.setText(theTarget.getProperty("object_name"));
                } catch (Exception e) {
                }
            }

            try {
                // A non-blank revision id marks the target as a revision, so the owning item's id
                // fills the id field; otherwise the target's own item_id is used. Any failure,
                // including a target that is not a revision, leaves the field empty.
                if (theTarget.getProperty("item_revision_id").trim().length() != 0) {
                    IMANComponentItemRevision rev = (IMANComponentItemRevision) theTarget;
                    objectId.setText(rev.getItem().getProperty("item_id"));
                } else {
                    objectId.setText(theTarget.getProperty("item_id"));
                }
            } catch (Exception e) {
            }

            try {
                objectRev.setText(theTarget.getProperty("item_revision_id"));
            } catch (Exception e) {
            }
        }

        // -- default query form
        formScroll = new JScrollPane(simplifiedQueryFormPanel);
        formScroll.setBorder(new EmptyBorder(0, 0, 0, 0)); // remove default
        // border

    } // End of buildGeneralPanel

    // This is the advanced tab of the query panel
    private void buildAdvancedPanel() {
        propPanel = new JPanel(new PropertyLayout());

        // Must run before eventTypeComboBox[1] is created; its listener is attached only after the
        // initial selection, so no event reaches the event list before it exists.
        buildObjectTypeComboBox();

        propPanel.add("1.1.right.center", new JLabel(appReg
                .getString("objectType")));
        propPanel.add("1.2.left.center", objectTypeComboBox);

        // Painted through Painter.paintIsRequired after the normal paint, as the object-type combo
        // is.
        eventTypeComboBox[1] = new JComboBox() {
            public void paint(Graphics g) {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };
        // With the blank object type selected, this call clears any property fields, leaves the
        // list empty and disabled, and returns early.
        populateEventTypeList(1);

        eventTypeComboBox[1]
                .setPreferredSize(new java.awt.Dimension(170, 20));
        // Disabled until populateEventTypeList(1) finds event types for a chosen object type.
        eventTypeComboBox[1].setEditable(false);
        eventTypeComboBox[1].setEnabled(false);
        eventTypeComboBox[1].setAlignmentX(Component.LEFT_ALIGNMENT);

        propPanel.add("2.1.right.center", new JLabel(appReg
                .getString("eventType")));
        propPanel.add("2.2.left.center", eventTypeComboBox[1]);

        // Attached after the first fill, so building the panel does not trigger
        // loadPropertyFields.
        eventTypeComboBox[1]
                .addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        loadPropertyFields();
                    }
                });

    } // End of buildAdvancedPanel

    // Construct the object type list
    private void buildObjectTypeComboBox() {
        // Collects the distinct object type names found in ADO; a definition that fails is
        // reported and skipped, and the rest still appear.
        final int SIZE = ADO.size();

        java.util.List objectTypeList = new java.util.ArrayList();

        for (int i = 0; i < SIZE; i++) {
            try {
                String getType = ((IMANComponentAuditDefinition) ADO
                        .elementAt(i)).getObjectTypeName();
                if (!objectTypeList.contains(getType)) {
                    objectTypeList.add(getType);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MessageBox.post(com.velnerix.util.Utilities.getCurrentFrame(), e);
            }
        }

        // Sorting happens before the blank entry is inserted, so the blank stays at index 0.
        java.util.Collections.sort(objectTypeList);

        objectTypeComboBox = new JComboBox() {
            public void paint(Graphics g) {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };

        // Index 0 is a blank entry meaning "no object type"; real names start at index 1.
        objectTypeComboBox.insertItemAt("", 0);
        int iCurIndex = 1;
        Iterator il = objectTypeList.iterator();
        while (il.hasNext()) {
            objectTypeComboBox.insertItemAt(il.next(), iCurIndex++);
        }

        objectTypeComboBox.setPreferredSize(new Dimension(170, 20));
        objectTypeComboBox.setEditable(false);
        objectTypeComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        objectTypeComboBox.setMaximumRowCount(12);
        // Selecting before the listener is attached keeps this call from running
        // populateEventTypeList(1) while eventTypeComboBox[1] does not exist yet.
        objectTypeComboBox.setSelectedIndex(0);

        // Each change of object type rebuilds the Advanced event list and drops any property
        // fields.
        objectTypeComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                populateEventTypeList(1);
            }
        });

    } // End of buildObjectTypeComboBox

    // Construct the user comboBox
    private void buildUserComboBox() {
        // Runs inside LoadUserOperation: it reads the user id of every User instance, sorts them
        // and fills userComboBox behind a blank entry; on failure the error is shown and the combo
        // is left unfilled.
        java.util.List userList = new java.util.ArrayList();

        IMANComponentUserType userTypeObj = null;

        try {
            userTypeObj = (IMANComponentUserType) imansession
                    .getTypeComponent("User");
            IMANComponent[] all = userTypeObj.extent();
            for (int i = 0; i < all.length; i++) {
                userList.add(((IMANComponentUser) all[i]).getUserId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageBox.post(com.velnerix.util.Utilities.getCurrentFrame(), e);
            return;
        }

        java.util.Collections.sort(userList);

        final String blankStr = "";
        // Index 0 means "no user filter"; emptyFields and the Clear action both rely on that
        // position.
        userComboBox.insertItemAt(blankStr, 0);
        int iCurIndex = 1;
        Iterator il = userList.iterator();
        while (il.hasNext()) {
            userComboBox.insertItemAt(il.next(), iCurIndex++);
        }

        userComboBox.setPreferredSize(new Dimension(170, 20));
        // Editable, so a user id can also be typed instead of picked.
        userComboBox.setEditable(true);
        userComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        userComboBox.setSelectedIndex(0);

    } // End of buildUserComboBox

    // populate 'Event Types': all the existing event types for the 'General'
    // tab, or the event types of the selected object type for the
    // 'Advanced' tab
    private void populateEventTypeList(int whichList) {
        // Builds a list of names, sorts it and replaces the chosen combo's items with a blank
        // entry followed by the names; for list 1, the early returns after removePropertyFields
        // leave that combo empty.
        java.util.List eventTypeList = new java.util.ArrayList();

        IMANComponent[] ImanEvents;
        IMANComponentType compTypes = null;

        try {
            // List 0 takes the id of every event type instance known to the session.
            if (whichList == 0) {
                compTypes = typeService
                        .getTypeComponent("ImanEventType");
                ImanEvents = compTypes.extent();

                if (ImanEvents != null) {
                    for (int i = 0; i < ImanEvents.length; i++) {
                        eventTypeList.add(((IMANComponentEvent) ImanEvents[i]).askId());
                    }
                }

                // Extra names from the registry entry "GroupsOfEventTypes", read with '/' as the
                // separator, are appended after the session's event ids.
                String[] eventTypes = appReg.getStringArray(
                        "GroupsOfEventTypes", "/");
                if (eventTypes != null) {
                    for (int i = 0; i < eventTypes.length; i++) {
                        eventTypeList.add(eventTypes[i]);
                    }
                }
            } else {
                if (objectTypeComboBox.getSelectedItem() == null) {
                    return;
                }

                // Switching the object type always discards the previous property fields and
                // Advanced event list first.
                removePropertyFields();

                String objectTypeName = objectTypeComboBox.getSelectedItem()
                        .toString();
                // The blank entry ends here, so the Advanced event list stays empty and disabled.
                if (objectTypeName == null || objectTypeName.equals("")
                        || objectTypeName.length() == 0) {
                    return;
                }

                String eventTypeName = null;
                // Collects the distinct event type names of every definition for this object type;
                // e.g. two definitions for one type with events A and B give the list blank, A, B.
                for (int i = 0; i < ADO.size(); i++) {
                    if (objectTypeName
                            .equals(((IMANComponentAuditDefinition) ADO
                                    .elementAt(i)).getObjectTypeName())) {
                        eventTypeName = ((IMANComponentAuditDefinition) ADO
                                .elementAt(i)).getEventTypeName();
                        if (!eventTypeList.contains(eventTypeName)) {
                            eventTypeList.add(eventTypeName);
                        }
                    }
                }

                // The Advanced list becomes selectable only when at least one event type exists
                // for the chosen object type.
                if (eventTypeList.size() > 0) {
                    eventTypeComboBox[1].setEnabled(true);
                }
            }
        } catch (Exception e) {
            System.out
                    .println("Exception occurs with loading event types in populateEventTypeList() method.");
            e.printStackTrace();
            MessageBox.post(com.velnerix.util.Utilities.getCurrentFrame(), e);
            return;
        }

        // Sorting before the blank entry is inserted keeps the blank at index 0 for both lists.
        java.util.Collections.sort(eventTypeList);

        final String blankStr = "";
        // Replacing all items drops the previous choice, so a stale event type never survives a
        // refill.
        eventTypeComboBox[whichList].removeAllItems();
        eventTypeComboBox[whichList].insertItemAt(blankStr, 0);
        int iCurIndex = 1;
        Iterator il = eventTypeList.iterator();
        while (il.hasNext()) {
            eventTypeComboBox[whichList].insertItemAt(il.next(), iCurIndex++);
        }

    } // End of populateEventTypeList

    // Under the advanced tab, the property fields are changed depending on
    // the currently selected object and event types.
    private void loadPropertyFields() {
        // Rebuilds the Advanced property fields for the definition matching both selected names:
        // the old fields are removed, then the first definition in ADO with that object and event
        // type supplies one label and one text field per audit property.
        if (objectTypeComboBox.getSelectedItem() == null
                || eventTypeComboBox[1].getSelectedItem() == null) {
            return;
        }

        String objectTypeName = objectTypeComboBox.getSelectedItem()
                .toString();
        String eventTypeName = eventTypeComboBox[1].getSelectedItem()
                .toString();

        // Old fields must go before new ones are placed, or the rows would overlap in the layout.
        for (int i = 0; propertyLabels != null && i < propertyLabels.length; i++) {
            propPanel.remove(propertyLabels[i]);
            propPanel.remove(propertyFields[i]);
        }
        propertyLabels = null;
        propertyFields = null;

        // A blank object or event type leaves no property fields and hands the event choice back
        // to the General tab.
        if (objectTypeName == null || objectTypeName.equals("")
                || objectTypeName.length() == 0 || eventTypeName == null
                || eventTypeName.equals("") || eventTypeName.length() == 0) {
            propPanel.validate();
            propPanel.repaint();

            eventTypeComboBox[0].setEnabled(true); // re-enable the event
            // type of the 'General' tab
            return;
        }

        try {
            // Only the first matching definition is used because of the return below; if none
            // matches, the fields stay removed and the General list stays as it was.
            for (int i = 0; i < ADO.size(); i++) {
                if (((IMANComponentAuditDefinition) ADO.elementAt(i))
                        .getEventTypeName().equals(eventTypeName)
                        && ((IMANComponentAuditDefinition) ADO.elementAt(i))
                                .getObjectTypeName().equals(objectTypeName)) {
                    // build the 'Properties' tab
                    String[] auditProperties = ((IMANComponentAuditDefinition) ADO
                            .elementAt(i)).getAuditProperties();

                    // Rows 1 and 2 hold the two combos, so with displayY starting at 2 and
                    // incremented before use the properties take rows 3, 4 and on; e.g. three
                    // properties go to rows 3 to 5.
                    int labelX = 1, fieldX = 2;
                    int displayY = 2;
                    propertyLabels = new JLabel[auditProperties.length];
                    propertyFields = new JTextField[auditProperties.length];
                    for (int j = 0; j < auditProperties.length; j++) {
                        // place your label and the field on the given
                        // coordinates
                        displayY += 1;
                        String labelDim = displayY + "." + labelX
                                + ".right.center";
                        String fieldDim = displayY + "." + fieldX
                                + ".left.center";

                        propertyLabels[j] = new JLabel(auditProperties[j]);
                        propertyFields[j] = new JTextField(15);

                        // update the 'Properties' panel
                        propPanel.add(labelDim, propertyLabels[j]);
                        propPanel.add(fieldDim, propertyFields[j]);
                    }

                    propPanel.validate();
                    propPanel.repaint();

                    // disable the event type of the 'General' tab when
                    // the
                    // event type of the 'Advanced' tab is picked
                    eventTypeComboBox[0].setEnabled(false);
                    // Keeps the Advanced list usable after the rebuild; the now non-null
                    // propertyLabels routes the search's event type to this list.
                    eventTypeComboBox[1].setEnabled(true);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageBox.post(com.velnerix.util.Utilities.getCurrentFrame(), e);
        }
    } // End of loadPropertyFields

    // Remove all the fields under the 'Properties' tab
    private void removePropertyFields() {
        // Empties the Advanced event list and hands the event choice back to the General tab;
        // called on every object-type change and by Clear.
        eventTypeComboBox[1].removeAllItems();

        eventTypeComboBox[0].setEnabled(true);
        eventTypeComboBox[1].setEnabled(false);

        for (int i = 0; propertyLabels != null && i < propertyLabels.length; i++) {
            propPanel.remove(propertyLabels[i]);
            propPanel.remove(propertyFields[i]);
        }

        // Nulling the arrays switches emptyFields and FindOperation back to the General event
        // list.
        propertyLabels = null;
        propertyFields = null;

        propPanel.validate();
        propPanel.repaint();

    } // End of removePropertyFields

    // Check whether all the search fields are empty
    private boolean emptyFields() {
        // Returns true only when every General field is blank and the active event list (Advanced
        // while property fields exist, otherwise General) has nothing or the blank entry selected;
        // the property text fields and the object type are not consulted.
        boolean isObjectIdEmpty = false;
        boolean isObjectRevEmpty = false;
        boolean isCreatedByEmpty = false;
        boolean isCreatedBeforeEmpty = false;
        boolean isCreatedAfterEmpty = false;
        boolean isObjectName;
        boolean isEventTypeEmpty;

        isObjectIdEmpty = objectId.getText().trim().equals("");
        isObjectRevEmpty = objectRev.getText().trim().equals("");
        // Index 0 is the blank entry inserted by buildUserComboBox.
        isCreatedByEmpty = (userComboBox.getSelectedIndex() == 0);
        isCreatedBeforeEmpty = (createdBeforeButton.getDate() == null);
        isCreatedAfterEmpty = (createdAfterButton.getDate() == null);

        if (isEPMTask) {
            isObjectName = jobName.getText().trim().equals("");
        } else {
            isObjectName = objectName.getText().trim().equals("");
        }

        if (propertyLabels != null)// Is it in the properties list?
        {
            isEventTypeEmpty = (eventTypeComboBox[1].getSelectedItem() == null || eventTypeComboBox[1]
                    .getSelectedIndex() == 0);
        } else {
            isEventTypeEmpty = (eventTypeComboBox[0].getSelectedItem() == null || eventTypeComboBox[0]
                    .getSelectedIndex() == 0);
        }

        // All fields are empty?
        return ((isObjectIdEmpty && isObjectRevEmpty && isCreatedByEmpty
                && isCreatedBeforeEmpty && isCreatedAfterEmpty)
                && isObjectName && isEventTypeEmpty);
    } // End of emptyFields

    /**
     * "Find", "Clear", and "Cancel" buttons
     */
    private JPanel buildqueryFindPanel() {
        JPanel outerPanel = new JPanel(new ButtonLayout());
        JPanel innerPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        outerPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 2,
                2, 2));

        findButton = new JButton(appReg.getString("findButton"), appReg
                .getImageIcon("findButton.ICON"));
        clearButton = new JButton(appReg.getString("clearButton"), appReg
                .getImageIcon("clearButton.ICON"));
        cancelButton = new JButton(appReg.getString("cancelButton"));
        cancelButton.setToolTipText(appReg.getString("cancelButton.TIP"));

        findButton.setToolTipText(appReg.getString("findButton.TIP"));
        // Find refuses an all-empty form with an information box; otherwise it queues a
        // FindOperation on the session.
        findButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (emptyFields()) {
                    new MessageBox(parent, appReg.getString("emptyFields.MESSAGE"), 
                                   appReg.getString("emptyFields.TITLE"), MessageBox.INFORMATION).setVisible(true);
                } else {
                    startFindOperation(true);
                }
            }
        });

        clearButton.setToolTipText(appReg.getString("clearButton.TIP"));
        clearButton.addActionListener(new ActionListener() {
            // Resets every input to its blank entry or empty text; removePropertyFields then drops
            // the Advanced fields, and validateButtons re-checks the legacy-data buttons for the
            // target.
            public void actionPerformed(ActionEvent e) {
                if (isEPMTask) {
                    jobName.setText("");
                } else {
                    objectName.setText("");
                }
                objectTypeComboBox.setSelectedIndex(0);
                objectId.setText("");
                objectRev.setText("");
                eventTypeComboBox[0].setSelectedIndex(0);
                userComboBox.setSelectedIndex(0);
                createdBeforeButton.setDate("");
                createdAfterButton.setDate("");
                removePropertyFields();
                validateButtons();
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Saves the table's column preferences under the names set in initializeDialog
                // before the dialog goes away.
                imanTable.saveTableToPrefs(); // save prefs.
                disposeDialog();
            }
        });

        outerPanel.add(findButton);
        outerPanel.add(clearButton);
        outerPanel.add(cancelButton);

        innerPanel
                .add("bottom.nobind.center.center", outerPanel);
        innerPanel.add("bottom.bind", new Separator());

        return innerPanel;
    } // End of buildqueryFindPanel

    /**
     * Builds the paging bar: load-all, next and previous start disabled until setPopupWindowIdle
     * enables them after a Find, the legacy-data buttons start hidden, and messageText reports the
     * counts.
     */
    private JPanel buildpagePanel() {
        JPanel outerPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        JPanel innerPanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));

        loadAllButton = new JButton(appReg.getImageIcon("allButton.ICON"));
        loadAllButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        loadAllButton.setFocusPainted(false);
        loadAllButton.setEnabled(false);
        loadAllButton.setToolTipText(appReg.getString("allButton.TIP"));
        loadAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                LoadAllOperation op = new LoadAllOperation(appReg
                        .getString("loadAll"));
                imansession.queueOperation(op);
            }
        });

        loadNextButton = new JButton(appReg.getImageIcon("nextButton.ICON"));
        loadNextButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        loadNextButton.setFocusPainted(false);
        loadNextButton.setEnabled(false);
        // The tooltip includes the page size read at construction.
        loadNextButton
                .setToolTipText(appReg.getString("nextButton.TIP") + " "
                        + prefPageSize + " "
                        + appReg.getString("trailingTip"));
        loadNextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // LOAD_NEXT_DOWN moves the window forward; Previous below uses LOAD_NEXT_UP.
                LoadNextOperation op = new LoadNextOperation(appReg
                        .getString("loadNext"), LoadNextOperation.LOAD_NEXT_DOWN);
                imansession.queueOperation(op);
            }
        });

        loadPreviousButton = new JButton(appReg
                .getImageIcon("previousButton.ICON"));
        loadPreviousButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        loadPreviousButton.setFocusPainted(false);
        loadPreviousButton.setEnabled(false);
        loadPreviousButton.setToolTipText(appReg
                .getString("previousButton.TIP")
                + " "
                + prefPageSize
                + " "
                + appReg.getString("trailingTip"));
        loadPreviousButton
                .addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        LoadNextOperation op = new LoadNextOperation(appReg
                                .getString("loadPrevious"), LoadNextOperation.LOAD_NEXT_UP);
                        imansession.queueOperation(op);
                    }
                });

        messageText = new JLabel(appReg.getString("infoDefaultMessage"));
        messageText.setPreferredSize(new java.awt.Dimension(300, 20));
        messageText.setBorder(javax.swing.BorderFactory.createLoweredBevelBorder());

        legacyDataCheckOutHistoryButton = new JButton(appReg
                .getImageIcon("legacyDataCheckOutHistoryButton.ICON"));
        legacyDataCheckOutHistoryButton.setMargin(new java.awt.Insets(0, 0, 0,
                0));
        legacyDataCheckOutHistoryButton.setFocusPainted(false);
        legacyDataCheckOutHistoryButton.setVisible(false);
        legacyDataCheckOutHistoryButton.setToolTipText(appReg
                .getString("legacyDataCheckOutHistoryButton.TIP"));
        legacyDataCheckOutHistoryButton
                .addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        try {
                            // The checkout-history command is created from the actions registry
                            // for the target; a null instance is skipped and failures are only
                            // printed.
                            AbstractAIFCommand action = (AbstractAIFCommand) Registry
                                    .getRegistry(
                                            "com.velnerix.iman.common.actions.actions")
                                    .newInstanceFor("checkOutHistoryCommand",
                                            theTarget);
                            if (action != null) {
                                action.executeModeless();
                            }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                });

        innerPanel.add("right.nobind.center.bottom",
                legacyDataCheckOutHistoryButton);

        legacyDataViewAuditButton = new JButton(appReg
                .getImageIcon("legacyDataViewAuditButton.ICON"));
        legacyDataViewAuditButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        legacyDataViewAuditButton.setFocusPainted(false);
        legacyDataViewAuditButton.setVisible(false);
        legacyDataViewAuditButton.setToolTipText(appReg
                .getString("legacyDataViewAuditButton.TIP"));
        legacyDataViewAuditButton
                .addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        try {
                            // Acts only when validateButtons has fetched non-empty audit info; the
                            // command receives both this dialog and the target.
                            if (auditInfo != null && auditInfo.length() > 0) {
                                AbstractAIFCommand action = (AbstractAIFCommand) Registry
                                        .getRegistry(
                                                "com.velnerix.iman.common.actions.actions")
                                        .newInstanceFor(
                                                "viewAuditFileCommand",
                                                new Object[] { dialog,
                                                        theTarget });
                                if (action != null) {
                                    action.executeModeless();
                                }
                            }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                });

        innerPanel.add("right.nobind.center.bottom", legacyDataViewAuditButton);

        // show the legacy-data buttons if the target has legacy data
        validateButtons();

        // Spacer that separates the legacy-data buttons from the paging buttons.
        innerPanel
                .add("right.nobind.center.bottom", new JLabel("        "));
        innerPanel
                .add("right.nobind.center.bottom", loadAllButton);
        innerPanel
                .add("right.nobind.center.bottom", loadNextButton);
        innerPanel.add("right.nobind.center.bottom",
                loadPreviousButton);
        innerPanel.add("unbound", messageText);

        outerPanel.add("bottom.nobind.center.center", innerPanel);
        outerPanel.add("bottom.bind", new Separator());

        return outerPanel;

    } // End of buildpagePanel

    private void validateButtons() {
        // Shows the checkout-history button when the reservation service reports any history for
        // the target, and the view-audit button when the target's audit info is non-empty,
        // refreshing auditInfo on the way. A failing lookup is printed and leaves that button as
        // it was; without a target both buttons are hidden.
        if (theTarget != null) {
            try {
                if (imansession.getReservationService()
                        .getCheckOutHistory(theTarget).length > 0) {
                    legacyDataCheckOutHistoryButton.setVisible(true);
                    legacyDataCheckOutHistoryButton.setEnabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                auditInfo = theTarget.getAuditInfo(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (auditInfo != null && auditInfo.length() > 0) {
                legacyDataViewAuditButton.setVisible(true);
                legacyDataViewAuditButton.setEnabled(true);
            }
        } else {
            legacyDataCheckOutHistoryButton.setVisible(false);
            legacyDataViewAuditButton.setVisible(false);
        }
    } // End of validateButtons

    private void setMessageText(int currentTotal, boolean isRangeText) {
        String rangeText;

        // The range form shows the window that ends at currentTotal: with 60 and 30 rows in the
        // table, begin is max(60-30+1, 1) = 31, giving "31-60".
        if (isRangeText) {
            // This is the range number
            int beginNum = Math.max(currentTotal
                    - imanTable.getRowCount() + 1, 1);
            // A one-row window, e.g. 75 with one row, gives "75-75"; an empty table with
            // currentTotal 0 gives max(1, 1) = 1, which is clamped to 0 for "0-0".
            if (beginNum >= currentTotal) {
                beginNum = currentTotal; // i.e. (begin, end) == (size, size)
            }
            rangeText = beginNum + "-" + currentTotal + " ";
        } else {
            rangeText = currentTotal + " ";
        }

        // The message is the total number of hits, the registry's objectsFound text, then the
        // shown range or count in parentheses.
        int totalNum = queryResults.size();
        String objectsFoundStr = "" + totalNum + " "
                + appReg.getString("objectsFound") + " ( " + rangeText
                + " " + appReg.getString("shown") + " )";
        messageText.setText(objectsFoundStr);
        messageText.validate();
        messageText.repaint();

    } // End of setMessageText

    private void setPopupWindowBusy() {
        // Disables Find and the paging buttons while an operation runs; setPopupWindowIdle
        // re-enables them from the current counts.
        findButton.setEnabled(false);
        loadAllButton.setEnabled(false);
        loadNextButton.setEnabled(false);
        loadPreviousButton.setEnabled(false);
    }

    private void setPopupWindowIdle() {
        findButton.setEnabled(true);

        // With 75 hits, a page of 30 and the window 30 to 59 (numLoadedComponents 60, 30 rows):
        // Load All is on since 30 < 75, Next since 60 < 75, and Previous since 60 - 30 > 0.
        int numLoaded = imanTable.getRowCount();
        int numTotal = queryResults.size();

        loadAllButton.setEnabled(numLoaded < numTotal);
        loadNextButton.setEnabled(numLoadedComponents < numTotal);
        loadPreviousButton.setEnabled((numLoadedComponents - numLoaded) > 0);
    }

    private void startFindOperation(boolean doSearch) {
        try {
            // The operation name and doSearch flag go to FindOperation, whose constructor passes
            // on only the name.
            FindOperation op = new FindOperation(imansession,
                    "current Query", doSearch);
            imansession.queueOperation(op);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the audit search on the session queue: it gathers the form into key/value pairs,
     * executes the "__ViewAuditLog" query, stores every hit in queryResults, shows the first page
     * and refreshes the counts and buttons.
     */
    private class FindOperation extends AbstractAIFOperation {
        /**
         * Shadows the dialog's session field with the session passed to the constructor.
         */
        private IMANSession imansession = null;

        public FindOperation(IMANSession imanSession, String opName,
                boolean doSearch) {
            super(opName);
            imansession = imanSession;
        }

        public void executeOperation() {
            try {
                splitPane.setCursor(java.awt.Cursor
                        .getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));

                int totalNonEmpty = 0;
                // Keys and values share indexes: 0 id, 1 name (JobName for tasks), 2 revision, 3
                // event type, 4 user, 5 and 6 dates, 7 and 8 tags that are always sent empty, and
                // from 9 on one key per property label.
                String[] allKeys = { "ObjectId", "ObjectName", "ObjectRev",
                        "EventTypeName", "UserId", "CreatedBefore",
                        "CreatedAfter", "ObjectTag", "EventTypeTag" };
                if (isEPMTask) {
                    allKeys[1] = "JobName";
                }

                int totalIdxKey = allKeys.length;
                int numIdxProp = 0;
                if (propertyLabels != null) {
                    numIdxProp = propertyLabels.length;
                }
                int numIdxLoop = totalIdxKey + numIdxProp;

                String[] idxAllKey = new String[numIdxLoop];
                for (int i = 0; i < totalIdxKey; i++) {
                    idxAllKey[i] = allKeys[i];
                }

                for (int i = 0; i < numIdxProp; i++) {
                    // Each property's label text becomes its query key, paired below with the text
                    // typed in its field.
                    idxAllKey[i + totalIdxKey] = propertyLabels[i].getText();
                }

                String[] value = new String[numIdxLoop];
                value[0] = objectId.getText().trim();
                if (isEPMTask) {
                    value[1] = jobName.getText().trim();
                } else {
                    value[1] = objectName.getText().trim();
                }
                value[2] = objectRev.getText().trim();

                // The event type comes from the Advanced list while property fields are shown,
                // otherwise from the General list.
                if (propertyLabels != null) {
                    if (eventTypeComboBox[1].getSelectedItem() == null) {
                        value[3] = "";
                    } else {
                        value[3] = eventTypeComboBox[1].getSelectedItem()
                                .toString();
                    }
                } else {
                    if (eventTypeComboBox[0].getSelectedItem() == null) {
                        value[3] = "";
                    } else {
                        value[3] = eventTypeComboBox[0].getSelectedItem()
                                .toString();
                    }
                }

                value[4] = userComboBox.getSelectedItem().toString();
                value[5] = createdBeforeButton.getDateString();
                value[6] = createdAfterButton.getDateString();
                // Empty tag values never become query keys, because empty values are filtered out
                // below.
                value[7] = "";
                value[8] = "";

                for (int i = 0; i < numIdxProp; i++) {
                    value[i + 9] = propertyFields[i].getText().trim();
                }

                // Only non-empty values are sent; e.g. an id and an event type with everything
                // else blank give totalNonEmpty 2.
                for (int i = 0; i < value.length; i++) {
                    if (value[i] != null && !value[i].equals("")) {
                        totalNonEmpty += 1;
                    }
                }

                String[] keyList = new String[totalNonEmpty];
                String[] valueList = new String[totalNonEmpty];

                int j = 0, idxWrapVal = -1;
                // Packs the non-empty pairs in order; e.g. only id and event type filled give
                // keyList {"ObjectId", "EventTypeName"}. idxWrapVal records the packed index of a
                // value holding ';', the last one if there are several.
                for (int i = 0; i < value.length; i++) {
                    if (value[i] != null && !value[i].equals("")) {
                        keyList[j] = idxAllKey[i];
                        valueList[j] = value[i];
                        if (value[i].indexOf(";") != -1) {
                            idxWrapVal = j;
                        }
                        j++;
                    }
                }

                IMANComponentQueryType qtype = (IMANComponentQueryType) imansession
                        .getTypeComponent("ImanQuery");
                IMANComponentQuery query = (IMANComponentQuery) qtype
                        .find("__ViewAuditLog");

                // Without the saved query nothing is run and the previous results stay in place.
                if (query == null) {
                    splitPane.setCursor(java.awt.Cursor
                            .getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));

                    new MessageBox(parent, appReg.getString("querryNotFound.MESSAGE"), 
                                   appReg.getString("querryNotFound.TITLE"), MessageBox.INFORMATION).setVisible(true);
                    return;
                }

                // Earlier results are dropped only once the query is known to exist.
                queryResults.clear();
                AIFComponentContext[] objects;

                // a value containing ';' is split and queried once per token
                if (idxWrapVal != -1) {
                    // Each ';'-separated token replaces that value in turn and the query runs once
                    // per token, with results appended in token order; StringTokenizer skips empty
                    // tokens, so "A;;B" gives two runs.
                    StringTokenizer st = new StringTokenizer(
                            valueList[idxWrapVal], ";");
                    String[] wrappedTypes = new String[st.countTokens()];

                    int i = 0;
                    while (st.hasMoreTokens()) {
                        wrappedTypes[i] = st.nextToken();
                        i++;
                    }

                    for (i = 0; i < wrappedTypes.length; i++) {
                        valueList[idxWrapVal] = wrappedTypes[i];
                        objects = query.getExecuteResults(keyList, valueList);
                        for (int m = 0; objects != null && m < objects.length; m++) {
                            queryResults.add(objects[m]);
                        }
                    }
                } else {
                    objects = query.getExecuteResults(keyList, valueList);
                    for (int m = 0; objects != null && m < objects.length; m++) {
                        queryResults.add(objects[m]);
                    }
                }

                int totalNum = queryResults.size();
                // The first page holds min(total, page size) hits; e.g. 75 hits and a page of 30
                // load rows 0 to 29 and set numLoadedComponents to 30.
                numLoadedComponents = Math.min(totalNum, prefPageSize);
                imanTable.clear(); // Clear the existing table log
                // The table is emptied and detached from any root before the columns are reloaded
                // and the new rows are added.
                imanTable.setRoot((IMANComponent) null); // remove the table root

                // update the table header
                loadTableColumnHeader();

                for (int k = 0; k < numLoadedComponents; k++) {
                    imanTable.addRow(queryResults.get(k));
                }

                // Shows the first page as a range, e.g. "1-30" for 30 rows.
                setMessageText(numLoadedComponents, true);
                splitPane.setCursor(java.awt.Cursor
                        .getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
                setPopupWindowIdle(); // enable buttons based on result and
                // load conditions
                validateButtons();
                // The status bar shows the full hit count, not the page size.
                imansession.setStatus(totalNum + " " + appReg.getString("objectsFound.MESSAGE"));
            } catch (Exception e) {
                // Any failure restores the cursor and reports the error; the buttons are left as
                // they were.
                splitPane.setCursor(java.awt.Cursor
                        .getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
                e.printStackTrace();
                MessageBox.post(parent, e);
            }
        }

        /**
         * Repeats the column setup of initializeDialog so each new result set uses the column
         * preferences of the "__ViewAuditLog_" type, or of ExternalObject when that type is
         * missing.
         */
        public void loadTableColumnHeader() {
            String targetTypeName = "__ViewAuditLog_";
            IMANComponentType type = null;
            try {
                type = typeService
                        .getTypeComponent(targetTypeName);
            } catch (IMANException e) {
            }

            if (type == null) {
                targetTypeName = "ExternalObject";
                try {
                    type = typeService
                            .getTypeComponent(targetTypeName);
                } catch (IMANException e) {
                }
            }

            String prefName = targetTypeName + "ColumnPreferences";
            String prefWidthName = targetTypeName + "ColumnWidthPreferences";

            // set the helper with preference names
            String[] prefMap = { prefName, prefWidthName };
            imanTable.getTablePreferences().setTablePreferences(prefMap);

            // update the table header with the table preferences
            imanTable.loadColumnPreferenceValue(imansession, prefName,
                    prefWidthName, type);
        }
    } // End of FindOperation

    /**
     * Moves the table's window one page forward or back through queryResults, replacing the rows
     * shown.
     */
    private class LoadNextOperation extends AbstractAIFOperation {
        /**
         * 1 pages forward, -1 pages back, and 0 covers any other value passed in.
         */
        private int this_load_direction = 0;

        private static final int LOAD_NEXT_DOWN = 1;

        private static final int LOAD_NEXT_UP = -1;

        public LoadNextOperation(String opName, int direction) {
            super(opName);
            this_load_direction = direction;

            // Any direction outside -1 to 1 becomes 0, which pages forward like LOAD_NEXT_DOWN but
            // appends without removing the rows already shown.
            if (this_load_direction > LOAD_NEXT_DOWN
                    || this_load_direction < LOAD_NEXT_UP) {
                this_load_direction = 0; // no nesting loading.
            }
        }

        public void executeOperation() {
            setPopupWindowBusy();

            // Nothing moves before a Find has loaded at least one hit.
            if (numLoadedComponents > 0) {
                int numLoaded = imanTable.getRowCount();
                int index = 0, currentTotal = 0;

                // Back: the new window ends where the current one starts. E.g. 75 hits, page 30,
                // window 60 to 74 (numLoadedComponents 75, 15 rows): index 75 - 15 - 30 = 30 and
                // currentTotal 60.
                if (this_load_direction == LOAD_NEXT_UP) {
                    index = numLoadedComponents - numLoaded - prefPageSize;
                    currentTotal = numLoadedComponents - numLoaded;
                } else {
                    // Forward: the new window starts at the current end; from 0 to 29 this gives
                    // index 30 and currentTotal 60, and from 30 to 59 it gives 60 and 90, clamped
                    // below to 75.
                    index = numLoadedComponents;
                    currentTotal = index + prefPageSize;
                }

                int totalNum = queryResults.size();
                // currentTotal 0 (paging back from the first page) or a start past the last hit
                // skips the load entirely.
                if (currentTotal > 0 && index < totalNum) {
                    if (index < 0) {
                        index = 0; // to avoid over-shooting since Iterators are
                        // not used in this module
                    }

                    if (currentTotal > totalNum) {
                        currentTotal = totalNum; // to avoid over-shooting since
                        // Iterators are not used in this module
                    }

                    // The clamped end becomes the new window end that setPopupWindowIdle and later
                    // pages work from.
                    numLoadedComponents = currentTotal;

                    if (this_load_direction != 0) // remove from bottom up to
                    // avoid index changes
                    {
                        for (int i = numLoaded - 1; i >= 0; i--) {
                            imanTable.removeRow(i);
                        }
                    }

                    try {
                        // Adds hits index to currentTotal - 1; e.g. 60 to 74 on the last page of
                        // 75.
                        for (int i = index; i < currentTotal; i++) {
                            imanTable.addRow(queryResults.get(i));
                        }
                        setMessageText(currentTotal, true);
                    } catch (Exception e) {
                        MessageBox.post(parent, e);
                    }
                }
            }

            // Runs whether or not rows moved, so the buttons always leave the busy state.
            imanTable.revalidate();
            setPopupWindowIdle();
            imansession.setStatus(null);
        }

    }

    private class LoadAllOperation extends AbstractAIFOperation {
        public LoadAllOperation(String opName) {
            super(opName);
        }

        /**
         * Replaces the window with every hit; afterwards numLoadedComponents equals the total, so
         * setPopupWindowIdle disables Load All, Next and Previous, and e.g. 75 hits show as a
         * plain count of 75.
         */
        public void executeOperation() {
            setPopupWindowBusy();
            int totalNum = queryResults.size();

            // With no hits, only the buttons and the status are refreshed.
            if (totalNum > 0) {
                try {
                    // The page shown is dropped first, so its rows do not appear twice.
                    imanTable.removeAllRows();
                    for (int i = 0; i < totalNum; i++) {
                        imanTable.addRow(queryResults.get(i));
                    }
                    numLoadedComponents = totalNum;
                    setMessageText(numLoadedComponents, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageBox.post(parent, e);
                }
            }
            setPopupWindowIdle();
            imansession.setStatus(null);
        }
    }

    /**
     * Fills userComboBox by running buildUserComboBox when the session executes the operation
     * queued from buildGeneralPanel.
     */
    private class LoadUserOperation extends AbstractAIFOperation {
        public LoadUserOperation(String opName) {
            super(opName);
        }

        public void executeOperation() {
            buildUserComboBox();
        }
    }
}
