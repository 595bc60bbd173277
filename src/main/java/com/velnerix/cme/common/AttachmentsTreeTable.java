package com.velnerix.cme.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentIncrementalChangeEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.common.IMANDnDAdapter;
import com.velnerix.iman.common.IMANTreeOpenEvent;
import com.velnerix.iman.common.IMANTreeOpenListener;
import com.velnerix.iman.common.InterfaceIMANDnD;
import com.velnerix.iman.common.table.TableColumnCustomizationListener;
import com.velnerix.iman.common.table.TableColumnCustomizationPopupMenu;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindow;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentManager;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.MEEvent;
import com.velnerix.iman.kernel.MEEventListener;
import com.velnerix.iman.popupmenu.IMANComponentPopupMenuManager;
import com.velnerix.iman.pse.treetable.ExpansionCompleteListener;
import com.velnerix.iman.pse.treetable.JTreeTable;
import com.velnerix.iman.pse.treetable.JTreeTableHeader;
import com.velnerix.iman.pse.treetable.TreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Displays the tree form of attachment lines in a JTreeTable.
 */
public class AttachmentsTreeTable extends JTreeTable implements TreeSelectionListener, ExpansionCompleteListener,
        TableColumnCustomizationListener, MEEventListener, InterfaceAIFComponentEventListener, InterfaceIMANDnD,
        InterfaceSignalOnClose {

    /** The session that this table belongs to. */
    protected IMANSession session = null;

    // used when adding columns
    private int nextModelIndex = 0;

    /** The preference key used to store the column names of this table. */
    protected String prefNameKey = null;

    /** The preference key used to store the column widths of this table. */
    protected String prefWidthKey = null;

    /** Contains the array of column names which are stored in the user preference for this table. */
    protected String[] storedColumns;

    /** Contains the array of column widths which are stored in the user preference for this table. */
    protected String[] storedColumnWidths;

    /**
     * The registry used to load messages and icons for this class.
     */
    protected Registry reg;

    private HashSet toExpand;

    private Vector openRules;

    private Vector listeners;

    private String lineType = "CfgAttachmentLine";

    private Object makeVisibleLock = new Object();

    private int rowToMakeVisible = -1;

    // Class cache.

    static Class attachmentLineNodeClass;

    /**
     * Constructor for an AttachmentsTreeTable
     * 
     * @param session
     *            the session that the table belongs to
     */
    public AttachmentsTreeTable(IMANSession session) {
        super();
        initialize(session, new AttachmentTreeTableModel());
        loadColumnPreferenceValue(null, null);
    }

    /**
     * Constructor for an AttachmentsTreeTable
     * 
     * @param session
     *            the session that the table belongs to
     * @param model
     *            the TreeTableModel to attach to the table
     * @param lineType
     *            the line type used to qualify the column property names
     */
    public AttachmentsTreeTable(IMANSession session, TreeTableModel model, String lineType) {
        super();
        // lineType must be set before loadColumnPreferenceValue, which uses it to qualify column
        // names. The other constructors keep "CfgAttachmentLine".
        this.lineType = lineType;
        initialize(session, model);
        loadColumnPreferenceValue(null, null);
    }

    /**
     * Constructor for an AttachmentsTreeTable
     * 
     * @param session
     *            the session that the table belongs to
     * @param nameKey
     *            the preference key to use when loading the column names to display
     * @param widthKey
     *            the preference key to use when loading the column widths to display
     */
    public AttachmentsTreeTable(IMANSession session, String nameKey, String widthKey) {
        super();
        initialize(session, new AttachmentTreeTableModel());
        loadColumnPreferenceValue(nameKey, widthKey);
    }

    /**
     * Constructor for an AttachmentsTreeTable
     * 
     * @param session
     *            the session that the table belongs to
     * @param model
     *            the TreeTableModel to attach to the table
     * @param nameKey
     *            the preference key to use when loading the column names to display
     * @param widthKey
     *            the preference key to use when loading the column widths to display
     */
    public AttachmentsTreeTable(IMANSession session, TreeTableModel model, String nameKey, String widthKey) {
        super();
        initialize(session, model);
        loadColumnPreferenceValue(nameKey, widthKey);
    }

    /**
     * Initializes the AttachmentsTreeTable.
     * 
     * @param session
     *            the session that the table belongs to
     */
    protected void initialize(IMANSession session, TreeTableModel model) {
        this.session = session;

        // Columns come only from addColumns, driven by the preferences, never from the model's
        // column count.
        setAutoCreateColumnsFromModel(false);
        openRules = new Vector();
        listeners = new Vector();

        if (this.reg == null) {
            this.reg = Registry.getRegistry(this);
        }

        setModel(model);

        setRootVisible(false);

        // Ensure all properties of existing columns are getting cached
        Enumeration columns = getColumnModel().getColumns();
        while (columns.hasMoreElements()) {
            TableColumn column = (TableColumn) columns.nextElement();
            getTreeTableModel().setPropertyForIndex(column.getIdentifier(), column.getModelIndex());
        }
        // Set any custom renderers.
        AttachmentTreeTableRenderer renderer = new AttachmentTreeTableRenderer(this);
        renderer.registerSecondaryIcon("release_status_list", "releasedState.ICON");
        renderer.registerThirdIcon("process_stage_list", "processState.ICON");
        setTreeCellRenderer(renderer);
        getTreeTableModel().addExpansionCompleteListener(this);

        addTreeSelectionListener(this);

        // Registered with the session until closeSignaled removes it.
        this.session.addAIFComponentEventListener(this);

        setDnDEnabled(IMANDnDAdapter.isDragDropEnabled());
        CMEDnDAdapter.addDragListener(this);
        CMEDnDAdapter.addDropListener(this);

        addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent me) {
                int modifiers = me.getModifiers();
                // A double click opens the first selected line. The popup below is also posted for
                // the same press.
                if (me.getClickCount() == 2) {
                    processOpen();
                }

                if (modifiers <= 6) {
                    AIFComponentContext[] comps = ((AttachmentsTreeTable) me.getSource()).getSelectedContext();
                    Point p = me.getPoint();
                    try {
                        // post the popup menu
                        IMANComponentPopupMenuManager.post((Component) me.getSource(), p, comps);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Loads the columns to use for this table, from the user preferences, including all column widths.
     */
    protected void loadColumnPreferenceValue(String prefNameKey, String prefWidthKey) {
        try {
            IMANPreferenceService service = session.getPreferenceService();
            // Null keys fall back to the shared attachment column preferences. Any failure is
            // printed and leaves the table with whatever columns were added before it.
            if (prefNameKey == null) {
                this.prefNameKey = "AttachmentColumnsShownPref";
            } else {
                this.prefNameKey = prefNameKey;
            }
            if (prefWidthKey == null) {
                this.prefWidthKey = "AttachmentShownColumnWidthsPref";
            } else {
                this.prefWidthKey = prefWidthKey;
            }
            storedColumns = service.getStringArray(IMANPreferenceService.IMAN_preference_all, this.prefNameKey);
            storedColumnWidths = service.getStringArray(IMANPreferenceService.IMAN_preference_all, this.prefWidthKey);

            // add in the columns to match the user preferences
            addColumns(storedColumns, storedColumnWidths);

            ((AttachmentTreeTableModel) this.getTreeTableModel()).initCustomDisplayProperties(reg, storedColumns);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Add the array of columns to the column model, with the corresponding column property names.
     * 
     * @param colNames
     *            the property names of the columns to add
     * @param colWidths
     *            the widths of the columns to add
     */
    protected void addColumns(String[] colNames, String[] colWidths) {

        // Works on copies so the caller's array is never altered. A name already prefixed with
        // lineType is stripped, e.g. "CfgAttachmentLine.object_name" becomes "object_name".
        String[] cleanColNames = colNames.clone();
        for (int i = 0; i < cleanColNames.length; i++) {
            if (cleanColNames[i].startsWith(lineType + ".")) {
                cleanColNames[i] = cleanColNames[i].substring(lineType.length() + 1);
            }
        }
        // The unqualified names become the column identifiers, which are what the model caches and
        // what saveChangesToPrefs writes back.
        String[] headerColNames = cleanColNames.clone();
        // add the type if not specified
        for (int i = 0; i < cleanColNames.length; i++) {
            // Only names with no dot get the lineType prefix for the text lookup. "object_name"
            // becomes "CfgAttachmentLine.object_name", while "Item.object_name" stays as it is.
            if (cleanColNames[i].indexOf('.') < 0) {
                cleanColNames[i] = lineType + "." + cleanColNames[i];
            }
        }

        TableColumn column = null;
        int newWidth;
        // get the localized names of the columns we want to display
        String[] langNameArray = getColumnHeaders(cleanColNames);

        int avgcharwidth = getAverageCharWidth();
        for (int i = 0; i < cleanColNames.length; i++) {
            // nextModelIndex only ever grows, even across removeColumnAction. Each column
            // therefore gets a model index no other column has had in this table.
            column = new TableColumn(nextModelIndex++);
            if (langNameArray == null) // if we couldn't localize
            {
                column.setHeaderValue(cleanColNames[i]);
            } else {
                column.setHeaderValue(langNameArray[i]);
            }
            column.setIdentifier(headerColNames[i]);

            // Widths are counted in characters, not pixels. A missing width defaults to 15
            // characters, so with an average char width of 7 the column is 105 pixels. A
            // non-numeric stored width makes parseInt throw and stops adding the remaining
            // columns.
            if (colWidths == null || colWidths.length <= i) {
                newWidth = 15;
            }

            else {
                String width = (i < colWidths.length) ? colWidths[i] : colWidths[colWidths.length - 1];
                newWidth = Integer.parseInt(width);
            }

            column.setWidth(newWidth * avgcharwidth);
            column.setPreferredWidth(newWidth * avgcharwidth);
            getColumnModel().addColumn(column);

            // The model maps each model index to its property name. getPropertyForIndex in
            // saveChangesToPrefs depends on this entry.
            if (getTreeTableModel() != null) {
                // Cache the property if an index has been set.
                this.getTreeTableModel().setPropertyForIndex(column.getIdentifier(), column.getModelIndex());
            }
        }
    }

    /** Returns the localized text of the column headers from the input string array. */
    protected String[] getColumnHeaders(String[] colNames) {
        // Returns null when the text service fails. addColumns then shows the lineType-qualified
        // names as headers.
        String[] retVal = null;
        try {
            retVal = session.getTextService().getTextValues(colNames);
        } catch (IMANException ex) {
            // Could not get localized text values. It is not necessary to
            // throw or display error to the user in this case.
            return null;
        }
        return retVal;
    }

    /**
     * Sets the root of the AttachmentsTreeTable to the given CfgAttachmentLine and expands it.
     * 
     * @param rootAL
     *            the CfgAttachmentLine to set as the root of the attachment hierarchy.
     */
    public void setRoot(IMANComponentCfgAttachmentLine rootAL) {
        AttachmentTreeTableModel model = ((AttachmentTreeTableModel) this.getTreeTableModel());
        // Attachment roots are added under the model's own root, which is hidden by
        // setRootVisible(false). Both that hidden root and the new node are expanded so its
        // children show.
        AttachmentLineNode root = model.createNode(rootAL);
        model.addRoot(root);
        expandNode((TreeTableNode) ((AttachmentTreeTableModel) this.getTreeTableModel()).getRoot());
        TreeTableNode rootNode = root;
        expandNode(rootNode);
    }

    /**
     * Returns the underlying CfgAttachmentLine at the root of the attachment hierarchy represented by this object.
     * 
     * @return the CfgAttachmentLine at the root of the displayed attachment hierarchy.
     */
    public IMANComponentCfgAttachmentLine getRoot() {
        AttachmentLineNode rootNode = getRootAttachmentLineNode();
        return (rootNode == null) ? null : rootNode.getAttachmentLine();
    }

    /**
     * Returns the AttachmentLineNode at the root of the Attachment hierarchy represented by this object.
     * 
     * @return the AttachmentLineNode at the root of the displayed Attachment hierarchy.
     */
    public AttachmentLineNode getRootAttachmentLineNode() {
        AttachmentTreeTableModel model = ((AttachmentTreeTableModel) this.getTreeTableModel());
        // Returns the first child of the hidden model root, or null when no root line has been
        // set.
        if (model != null && ((TreeTableNode) model.getRoot()).getChildCount() != 0) {
            return (AttachmentLineNode) model.getRoot(0);
        } else {
            return null;
        }
    }

    /**
     * Returns the AttachmentLine(s) in this table that are currently selected.
     * 
     * @return the AttachmentLine(s) that are currently selected in the AttachmentsTreeTable.
     */
    public IMANComponentCfgAttachmentLine[] getSelectedIMANComponents() {

        TreeTableNode[] nodes;

        // The class is looked up by name once and cached for all later selection queries.
        if (attachmentLineNodeClass == null) {
            attachmentLineNodeClass = loadClass("com.velnerix.cme.common.AttachmentLineNode");

        }
        nodes = getSelectedNodes(attachmentLineNodeClass);

        IMANComponentCfgAttachmentLine[] imancomps = new IMANComponentCfgAttachmentLine[nodes.length];

        for (int i = 0; i < nodes.length; ++i)

            imancomps[i] = ((AttachmentLineNode) nodes[i]).getAttachmentLine();

        return imancomps;
    }

    /**
     * Returns the AIFComponentContext(s) corresponding to the selected AttachmentLine(s) in this table that are
     * currently selected.
     * 
     * @return the AIFComponentContext(s) corresponding to the AttachmentLine(s) that are currently selected in the
     *         AttachmentsTreeTable.
     */
    public AIFComponentContext[] getSelectedContext() {

        TreeTableNode[] nodes;

        if (attachmentLineNodeClass == null) {
            attachmentLineNodeClass = loadClass("com.velnerix.cme.common.AttachmentLineNode");

        }
        nodes = getSelectedNodes(attachmentLineNodeClass);

        AIFComponentContext[] comps = new AIFComponentContext[nodes.length];

        try {
            for (int i = 0; i < nodes.length; ++i) {
                IMANComponentCfgAttachmentLine line = ((AttachmentLineNode) nodes[i]).getAttachmentLine();
                // The context pairs each line with its parent line. If an exception is thrown, the
                // remaining entries stay null.
                IMANComponentCfgAttachmentLine parentLine = (IMANComponentCfgAttachmentLine) line.parent();
                comps[i] = new AIFComponentContext(parentLine, line, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return comps;

    }

    /**
     * Remove the specified attachment line from the top level nodes. If found the tree will be updated to remove the
     * attachment line.
     * 
     * @param removeLine
     *            root CfgAttachmentLine to remove from the AttachmentsTreeTable.
     */
    public void removeRootNode(IMANComponentCfgAttachmentLine removeLine) {

        AttachmentTreeTableModel model = ((AttachmentTreeTableModel) this.getTreeTableModel());
        TreeTableNode rootNode = (TreeTableNode) model.getRoot();
        TreeTableNode nodeToRemove = model.getNode(removeLine);

        if (nodeToRemove != null) {
            // we need to make sure this child line belongs to me
            int childIndex = rootNode.getIndex(nodeToRemove);
            // A negative index means the line is in the model but not a top-level node, so nothing
            // is removed.
            if (childIndex >= 0) {
                // The selection is cleared before removal so it never refers to a path that no
                // longer exists.
                this.getSelectionModel().clearSelection();
                // now remove its tree node
                rootNode.remove(childIndex);
                // The event is fired while the index is still known. The node is dropped from the
                // model's lookup only afterwards.
                model.fireTreeNodesRemoved(model, rootNode.getPath(), new int[] { childIndex },
                        new Object[] { nodeToRemove });
                model.removeNode(removeLine);
            }
        }
    }

    /**
     * Invoked when a selection changes in the TreeSelectionModel. The selected paths may be only part of all the nodes
     * selected; specifically if <code>isNewPathsSelection</code> is true, the newly selected nodes may be a subset of
     * the selected nodes, use <code>getSelections</code> to get all the selected nodes.
     */
    public void valueChanged(TreeSelectionEvent e) {
        // update the ICMENU options on the toolbar and menubar
        AbstractAIFUIApplication app = session.getCurrentApplication();
        if (app instanceof AbstractBOMLineViewerApplication) {
            ((AbstractBOMLineViewerApplication) app).updateICmenu();
        }

        // Do autoscroll if selection paths are coming into view. The first selected row
        // among the changed paths is scrolled into view.

        final TreePath paths[] = e.getPaths();
        // Integer.MAX_VALUE means no changed path is currently selected, for example when the
        // event only reports deselections. In that case nothing is scrolled.
        int rowToScrollIntoView = Integer.MAX_VALUE;

        TreeSelectionModel selModel = getTreeSelectionModel();
        for (int i = 0; i < paths.length; i++) {
            if (selModel.isPathSelected(paths[i])) {
                int row = tree.getRowForPath(paths[i]);
                if (row < rowToScrollIntoView) {
                    rowToScrollIntoView = row;
                }
            }
        }

        if (rowToScrollIntoView != Integer.MAX_VALUE) {
            // Coalesces scroll requests: rowToMakeVisible is -1 only when no scroll task is
            // pending, so a burst of selection events posts a single invokeLater. Later events in
            // the same burst only overwrite the target row, and the task scrolls to the last row
            // recorded.
            synchronized (makeVisibleLock) {
                if (rowToMakeVisible == -1) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            int rowMakeVis;

                            // Reads and resets the row under the same lock the selection handler
                            // uses. A selection arriving after this point sees -1 and posts a
                            // fresh task instead of being lost.
                            synchronized (makeVisibleLock) {
                                rowMakeVis = rowToMakeVisible;
                                rowToMakeVisible = -1;
                            }

                            ensureRowIsVisible(rowMakeVis);
                        }
                    });
                }
                rowToMakeVisible = rowToScrollIntoView;
            }
        }
    }

    /** ExpansionCompleteListener */
    public void expansionComplete(TreeTableNode node) {
        expandNode(node);
    }

    /**
     * Insert the specified array of columns, with the corresponding column property names if any, at the specified
     * index.
     * 
     * @param index
     *            the index in the current columnset to insert the new columns in front of, -1 for append at end
     * @param colNames
     *            the property names of the columns to add
     */
    public void insertColumnAction(int index, String[] colNames) {

        // New columns are always appended first, starting at the old column count, and then moved
        // one at a time into place. With 5 columns and two inserted at index 1, positions 5 and 6
        // move to 1 and 2. An index of -1 leaves them at the end.
        int modelColumn = getColumnModel().getColumnCount();

        addColumns(colNames, null);

        if (index > -1) {
            for (int i = index; i < (index + colNames.length); i++, modelColumn++) {
                getColumnModel().moveColumn(modelColumn, i);
            }
        }
        saveChangesToPrefs();
    }

    /**
     * Deletes a table column at the specified index. This call will only be made once for each selected column index,
     * regardless of the number of columns being deleted.
     * 
     * @param index
     *            the index of the table column to delete
     */
    public void removeColumnAction(int index) {

        // Only the view column is removed. Its model index is not reused by later columns.
        TableColumnModel colModel = getTableHeader().getColumnModel();

        // remove the column
        TableColumn column = colModel.getColumn(index);
        colModel.removeColumn(column);

        saveChangesToPrefs();
    }

    /**
     * Invokes an operation to save the set of table's column names and widths to user preferences.
     */
    protected void saveChangesToPrefs() {
        // Runs later as a queued session operation, so it reads the column model as it is then,
        // not at the time of the call.
        session.queueOperation(new AbstractAIFOperation(reg.getString("saveTreeTablePreference")) {

            public void executeOperation() {
                DefaultTableColumnModel colmod = (DefaultTableColumnModel) getColumnModel();
                TreeTableModel model = getTreeTableModel();

                int colCount = colmod.getColumnCount();
                String[] columnNames = new String[colCount];
                String[] columnWidths = new String[colCount];

                int avg = getAverageCharWidth();

                // The length check comes first and short-circuits the per-index comparisons.
                // storedColumns[i] and storedColumnWidths[i] are only read when both arrays are as
                // long as colCount.
                boolean columnsHaveChanged = (colCount != storedColumns.length
                        || colCount != storedColumnWidths.length ? true : false);

                // collect the column names and widths, noting whether anything
                // differs from the stored preferences
                for (int i = 0; i < colCount; i++) {
                    TableColumn column = colmod.getColumn(i);

                    columnNames[i] = model.getPropertyForIndex(column.getModelIndex()).toString();

                    columnsHaveChanged = (columnsHaveChanged ? columnsHaveChanged : !columnNames[i]
                            .equals(storedColumns[i]));

                    // Converts back to characters with integer division, e.g. 110 pixels / 7 = 15.
                    // A width that does not divide evenly is rounded down, so it can differ from
                    // the stored value after a resize.
                    columnWidths[i] = Integer.toString(column.getWidth() / avg);

                    columnsHaveChanged = (columnsHaveChanged ? columnsHaveChanged : !columnWidths[i]
                            .equals(storedColumnWidths[i]));
                }

                try {
                    // Preferences are written only on a real change. The stored arrays are then
                    // updated so the next comparison is made against what was saved.
                    if (columnsHaveChanged) {
                        IMANPreferenceService service = ((IMANSession) getSession()).getPreferenceService();
                        service.setStringArray(IMANPreferenceService.IMAN_preference_all, prefNameKey, columnNames);
                        service.setStringArray(IMANPreferenceService.IMAN_preference_all, prefWidthKey, columnWidths);
                        storedColumns = columnNames;
                        storedColumnWidths = columnWidths;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void processMEEvents(AIFComponentEvent[] events) {

        if (getRoot() == null)
            // nothing visible, return now
            return;

        int count = events.length;
        // A new set for each batch. The HashSet expands each parent at most once, after all events
        // in the batch are applied.
        toExpand = new HashSet();
        for (int i = 0; i < count; i++) {
            IMANComponent imanComp;

            if (events[i] == null) {
                imanComp = null;
            } else {
                imanComp = (IMANComponent) events[i].getComponent();
            }
            // Events with no component, or whose component is neither an attachment line nor a
            // window, are skipped.
            if (imanComp == null
                    || (!(imanComp instanceof IMANComponentCfgAttachmentLine) && !(imanComp instanceof IMANComponentCfgAttachmentWindow)))
                continue;

            if (events[i] instanceof AIFComponentAddChildEvent)

                processAddEvent((AIFComponentAddChildEvent) events[i]);

            else if (events[i] instanceof AIFComponentDeleteEvent)

                processDeleteEvent((AIFComponentDeleteEvent) events[i]);

            else if (events[i] instanceof AIFComponentPropertyChangeEvent)

                processPropertyChangeEvent((AIFComponentPropertyChangeEvent) events[i]);

            else if (events[i] instanceof MEEvent.MEShowEvent)

                processShowEvent((MEEvent.MEShowEvent) events[i]);

            else if (events[i] instanceof MEEvent.MEHideEvent)

                processHideEvent((MEEvent.MEHideEvent) events[i]);

            else if (events[i] instanceof AIFComponentIncrementalChangeEvent)

                processIncrementalChangeEvent((AIFComponentIncrementalChangeEvent) events[i]);

        }

        // now expand nodes
        for (Iterator iter = toExpand.iterator(); iter.hasNext();) {
            AttachmentLineNode node = (AttachmentLineNode) iter.next();
            expandNode(node);
        }

    }

    /**
     * Updates the tree for a MEShowEvent.
     */
    protected void processShowEvent(MEEvent.MEShowEvent e) {
        AttachmentTreeTableModel model = ((AttachmentTreeTableModel) getTreeTableModel());
        IMANComponentCfgAttachmentLine imanParent = (IMANComponentCfgAttachmentLine) e.getComponent();

        AttachmentLineNode parentNode = (AttachmentLineNode) model.getNode(imanParent);

        AttachmentLineNode childNode;
        IMANComponentCfgAttachmentLine imanChild = (IMANComponentCfgAttachmentLine) e.getAddedChild();

        // check to see if it was shown instead of removed/added
        childNode = (AttachmentLineNode) model.getNode(imanChild);
        // A node still in the model was hidden earlier rather than deleted. It is re-inserted
        // instead of being recreated, and nothing happens if it already sits under this parent.
        if (childNode != null && parentNode != null) {

            if (childNode.getParent() == parentNode)
                return;
            int order = parentNode.getInsertLocation(childNode);
            parentNode.insert(childNode, order);

        } else {

            // A shown child whose parent is not in this tree is ignored.
            if (parentNode != null) { // only add the child if i have a parent

                childNode = model.createNode(imanChild);
                int order = parentNode.getInsertLocation(childNode);
                parentNode.insert(childNode, order);

                // this must be the expanded assembly
                if (parentNode == getRootAttachmentLineNode())
                    toExpand.add(parentNode);

            }
        }
    }

    /**
     * Updates the tree for a MEHideEvent.
     */
    protected void processHideEvent(MEEvent.MEHideEvent e) {
        AttachmentTreeTableModel model = ((AttachmentTreeTableModel) this.getTreeTableModel());

        IMANComponentCfgAttachmentLine imanComp = (IMANComponentCfgAttachmentLine) e.getComponent();
        AttachmentLineNode node = (AttachmentLineNode) model.getNode(imanComp);

        if (node != null) {
            AttachmentLineNode parentNode = (AttachmentLineNode) node.getParent();

            // A hidden node stays registered in the model, so a later show event can find it and
            // put it back in place.
            if (parentNode != null) {
                // remove this child line if in fact it's been parented
                parentNode.remove(node);
            }
        }

    }

    /**
     * Updates the tree for a AIFComponentIncrementalChangeEvent.
     */
    protected void processIncrementalChangeEvent(AIFComponentIncrementalChangeEvent e) {

        AttachmentTreeTableModel model = ((AttachmentTreeTableModel) this.getTreeTableModel());

        IMANComponentCfgAttachmentLine imanComp = (IMANComponentCfgAttachmentLine) e.getComponent();

        AttachmentLineNode node = (AttachmentLineNode) model.getNode(imanComp);

        if (node != null) {

            int iceType = e.changeType();

            // Change types 1 to 4 each turn on one status flag and leave the others as they were.
            // Type 5 recomputes all four flags from the server.
            if (iceType == 1) {

                node.setAddIncrementalChangeStatus(true);

            } else if (iceType == 2) {

                node.setRemoveIncrementalChangeStatus(true);

            } else if (iceType == 3) {

                node.setCreateIncrementalChangeStatus(true);

            } else if (iceType == 4) {

                node.setDeleteIncrementalChangeStatus(true);

            } else if (iceType == 5) {

                try {
                    String[] attributes = new String[2];
                    attributes[0] = "reln_has_ice_types";
                    attributes[1] = "child_has_ice_types";

                    // Clearing the cache first makes the following fetch return current values
                    // rather than cached ones.
                    node.getAttachmentLine().clearCache(attributes);
                    node.getAttachmentLine().getIMANProperties(attributes);

                    // update the ice types (don't worry about not having been loaded)
                    int reln_ice_types = node.getAttachmentLine().getIntProperty(attributes[0]);
                    int child_ice_types = node.getAttachmentLine().getIntProperty(attributes[1]);

                    // Bit 0x01 marks an add or create and bit 0x02 a remove or delete. A
                    // reln_ice_types value of 3, for example, sets both the add and remove flags.
                    boolean addChildChange = (reln_ice_types & 0x01) != 0;
                    boolean removeChildChange = (reln_ice_types & 0x02) != 0;
                    boolean createChildChange = (child_ice_types & 0x01) != 0;
                    boolean deleteChildChange = (child_ice_types & 0x02) != 0;

                    node.setAddIncrementalChangeStatus(addChildChange);
                    node.setRemoveIncrementalChangeStatus(removeChildChange);
                    node.setCreateIncrementalChangeStatus(createChildChange);
                    node.setDeleteIncrementalChangeStatus(deleteChildChange);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Fired for every change type, including a type 5 whose fetch failed and any unlisted
            // type, so the row is always repainted.
            model.fireNodeUpdated(node);
        }

    }

    /**
     * Updates the tree for a AIFComponentAddChildEvent.
     */
    protected void processAddEvent(AIFComponentAddChildEvent e) {
        // only handle add events specific to the Line type
        if (!(e.getComponent() instanceof IMANComponentCfgAttachmentLine))
            return;

        AttachmentTreeTableModel model = ((AttachmentTreeTableModel) this.getTreeTableModel());

        IMANComponentCfgAttachmentLine imanComp = (IMANComponentCfgAttachmentLine) e.getComponent();

        AttachmentLineNode node = (AttachmentLineNode) model.getNode(imanComp);

        if (node == null) // its not in scope, do nothing
            return;

        try {
            IMANComponentCfgAttachmentLine imanChild = (IMANComponentCfgAttachmentLine) e.getAddedChild();
            // Looks the child up again by key through its component manager. The model lookup then
            // uses the instance that manager holds for that key.
            String key = (String) imanChild.getKey();
            imanChild = (IMANComponentCfgAttachmentLine) ((IMANComponentManager) imanChild.getComponentManager())
                    .getIMANComponent(key);
            AttachmentLineNode child = (AttachmentLineNode) model.getNode(imanChild);

            // A child already under this node means the add only reconnects an existing line, so
            // the tree is left unchanged. An existing node under another parent is reused rather
            // than recreated.
            if (child != null) // this add is just for reconnect, not a true add
                if ((TreeTableNode) child.getParent() == node)
                    return;
                else {
                    // use the existing model
                } else
                // must create a new one
                child = model.createNode(imanChild);

            int order = node.getInsertLocation(child);
            node.insert(child, order);
            toExpand.add(node);

        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Updates the tree for a AIFComponentPropertyChangeEvent.
     */
    protected void processPropertyChangeEvent(AIFComponentPropertyChangeEvent e) {

        AttachmentTreeTableModel model = ((AttachmentTreeTableModel) this.getTreeTableModel());

        IMANComponent imanComp = (IMANComponent) e.getComponent();

        AttachmentLineNode node = (AttachmentLineNode) model.getNode(imanComp);

        try {
            if (node != null) {
                // Leaf state is captured before the refresh so that a leaf-to-parent transition
                // can be detected.
                boolean wasLeaf = node.isLeaf();
                node.updateUnderlyingComponent();
                node.refreshNode();

                int row = getRowForNode(node);
                boolean hasChildren = imanComp.getLogicalProperty("me_cl_has_children");

                if (wasLeaf && hasChildren)
                    node.childWasAdded();

                if (row >= 0)
                    model.fireTableRowsUpdated(row, row);

                // Row 0 is the first visible row, which is the attachment root because the model
                // root is hidden.
                if (row == 0 && hasChildren) // root one changed from leaf to not leaf
                    expandNode(node);
            }
        } catch (IMANException iex) {
            iex.printStackTrace();
        }
    }

    /**
     * Updates the tree for a AIFComponentDeleteEvent.
     */
    protected void processDeleteEvent(AIFComponentDeleteEvent e) {
        AttachmentTreeTableModel model = ((AttachmentTreeTableModel) this.getTreeTableModel());

        IMANComponentCfgAttachmentLine imanComp = (IMANComponentCfgAttachmentLine) e.getComponent();

        AttachmentLineNode node = (AttachmentLineNode) model.getNode(imanComp);

        if (node != null) {
            AttachmentLineNode parent = (AttachmentLineNode) node.getParent();

            // remove all from model too
            Iterator it = node.depthFirstIterator();
            while (it.hasNext()) {
                AttachmentLineNode n = (AttachmentLineNode) it.next();
                if (n != null)
                    model.removeNode(n.getAttachmentLine());
            }

            if (parent != null) {

                // When the deleted node is the parent's only child, the parent is collapsed before
                // the removal.
                if (parent.getChildCount() == 1)
                    collapseNode(parent);

                parent.remove(node);

            }
        }

    }

    public void processComponentEvents(AIFComponentEvent[] events) {

        if (getRoot() == null)
            // nothing visible, return now
            return;

        int count = events.length;

        for (int i = 0; i < count; i++) {
            // Property changes are tested first, so an event matching both types takes only the
            // property path.
            if (events[i] instanceof AIFComponentPropertyChangeEvent) {

                processPropertyChangeEvent((AIFComponentPropertyChangeEvent) events[i]);
            } else if (events[i] instanceof AIFComponentChangeEvent) {

                AttachmentTreeTableModel model = ((AttachmentTreeTableModel) this.getTreeTableModel());

                IMANComponent imanComp = (IMANComponent) events[i].getComponent();

                AttachmentLineNode node = (AttachmentLineNode) model.getNode(imanComp);
                if (node != null) {
                    IMANComponentCfgAttachmentLine line = node.getAttachmentLine();
                    // Lines whose source is an appearance group are not refreshed here.
                    try {
                        IMANComponent sourceComp = line.getReferenceProperty("me_cl_source");
                        // Lines whose source is an appearance group skip the child refresh.
                        if (sourceComp instanceof IMANComponentAppearanceGroup) {
                            continue;
                        } else {
                            line.refreshChildren(node);
                            node.refreshNode();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        continue;
                    }
                }
            }
        }

    }

    public IMANComponent getComponentForLocation(Point p) {

        int row = rowAtPoint(p);
        IMANComponent imanComp = null;
        if (row != -1)
            // if it is within the tree column OR outside the tree, which is
            // real section taken up by the image.
            if (columnAtPoint(p) > 0 || hitTest(p).hit != 4) {
                TreeTableNode node = getNodeForRow(row);
                if (node instanceof AttachmentLineNode) {
                    imanComp = ((AttachmentLineNode) node).getAttachmentLine();
                }
            }
        return imanComp;
    }

    public InterfaceAIFComponent[] getSelectedComponents() {
        TreeTableNode[] nodes;
        if (attachmentLineNodeClass == null) {
            attachmentLineNodeClass = loadClass("com.velnerix.cme.common.AttachmentLineNode");
        }
        nodes = getSelectedNodes(attachmentLineNodeClass);
        InterfaceAIFComponent[] comps = new InterfaceAIFComponent[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            comps[i] = ((AttachmentLineNode) nodes[i]).getComponent();
        }
        return comps;
    }

    /**
     * Open the current IMANComponent if there is one, only if the component to be opened meets openability requirements
     * to do so. If the component to open is a form or dataset and there is an active change component, it is opened
     * through the IC action to give it the proper context instead of the normal way.
     */
    public void processOpen() {
        try {
            TreeTableNode nodes[] = getSelectedNodes(attachmentLineNodeClass == null ? (attachmentLineNodeClass = loadClass("com.velnerix.cme.common.AttachmentLineNode"))
                    : attachmentLineNodeClass);

            // Only the first selected node is opened.
            if (nodes == null || nodes.length == 0)
                return;
            IMANComponent underlyingComp = ((AttachmentLineNode) nodes[0]).getAttachmentLine().getUnderlyingComponent();

            if (isOpenable(underlyingComp)) {
                // With an active change component, forms and datasets open through
                // "icChangeAction" and no open event is fired for them.
                if (underlyingComp instanceof IMANComponentForm || underlyingComp instanceof IMANComponentDataset) {
                    AbstractAIFUIApplication app = session.getCurrentApplication();
                    if (app instanceof AbstractBOMLineViewerApplication) {
                        EffectivityChangeControl changeControl = ((AbstractBOMLineViewerApplication) app)
                                .getEffectivityChangeControl();
                        if (changeControl != null && changeControl.getActiveChangeComponent() != null) {
                            app.performAction("icChangeAction");
                            return;
                        }
                    }
                }
                fireOpenCommand(this, underlyingComp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Returns whether the component is considered openable or not for the given table. */
    private boolean isOpenable(IMANComponent imanComp) {
        boolean isOpenable = false;
        // With no rules nothing is openable. The search stops at the first matching type, and an
        // exception from isTypeOf counts as no match.
        for (int i = 0; !isOpenable && i < openRules.size(); i++) {
            String openRule = (String) openRules.elementAt(i);
            try {
                if (imanComp.isTypeOf(openRule))
                    isOpenable = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isOpenable;
    }

    /**
     * Distributes tree open events to all <code>IMANTreeOpenListener</code> 's using this as the event source.
     * 
     * @param event
     *            the open event to distribute
     */
    private void fireOpenEvent(IMANTreeOpenEvent event) {
        // Dispatches over a copy, so a listener may add or remove listeners during the call
        // without disturbing the loop.
        Vector targets = (Vector) listeners.clone();

        for (int i = 0; i < targets.size(); i++) {
            IMANTreeOpenListener target = (IMANTreeOpenListener) targets.elementAt(i);
            target.openTreeNode(event);
        }
    }

    /**
     * Adds a tree Open listener to this table.
     * 
     * @param listener
     *            an open event listener
     */
    public synchronized void addTreeOpenListener(IMANTreeOpenListener listener) {
        // A listener that is already registered is not added twice.
        if (!listeners.contains(listener))
            listeners.addElement(listener);
    }

    /**
     * Removes a tree Open listener from this table.
     * 
     * @param listener
     *            an open event listener
     */
    public synchronized void removeTreeOpenListener(IMANTreeOpenListener listener) {
        if (listeners.contains(listener))
            listeners.removeElement(listener);
    }

    /** Send a TreeOpenEvent to all of the listeners of this Table */
    public void fireOpenCommand(AttachmentsTreeTable table, IMANComponent comp) {
        IMANTreeOpenEvent openEvent = new IMANTreeOpenEvent(table, comp);
        fireOpenEvent(openEvent);
    }

    /** Adds a rule to specify whether a component of the specified type is openable or not */
    public void addOpenRule(String rule) {
        openRules.addElement(rule);
    }

    /** Removes a rule to specify whether a component of the specified type is openable or not */
    public void removeOpenRule(String rule) {
        openRules.removeElement(rule);
    }

    /**
     * Unregisters listeners when session close occurs.
     */
    public void closeSignaled() {
        if (session != null) {

            session.removeAIFComponentEventListener(this);
        }
    }

    protected JTableHeader createDefaultTableHeader() {
        JTableHeader header = new JTreeTableHeader(columnModel) {
            protected void postCustomizationMenu(int x, int y, int col) {
                TableColumnCustomizationPopupMenu menu = new TableColumnCustomizationPopupMenu(session, lineType, true,
                        false);
                menu.addTableColumnCustomizationListener(AttachmentsTreeTable.this);
                JMenuItem item = new JMenuItem(reg.getString("restoreDefaultOrder.TITLE"));
                menu.add(item);
                item.addActionListener(new ActionListener() {
                    // Sort order -1 restores the default order of the rows.
                    public void actionPerformed(ActionEvent ae) {
                        ((JTreeTableHeader) AttachmentsTreeTable.this.getTableHeader()).setSortOrder(-1, false);
                    }
                });
                menu.show(this, x, getColumnModel().getColumnCount(), y, col);
            }

            // Dragging a column to a new position also saves the column layout to preferences.
            protected void moveFinished() {
                saveChangesToPrefs();
            }
        };
        return header;
    }

    // Loads the named class.

    static Class loadClass(String cname) {
        try {
            return Class.forName(cname);
        } catch (ClassNotFoundException cnfex) {
            // Re-throw this as a NoClassDefFoundError.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfex);
        }
    }
}
