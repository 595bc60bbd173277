/*
 * Provides a Swing panel for searching the named variant expressions of the architecture at the
 * top of a BOM window, and shows the matches in an XO chart panel. The upper half holds
 * unique-name and description fields and a clause table of option, condition and value rows whose
 * combo-box editors are filled from the window's variant options. Find queues a FindOperation,
 * which turns the rows into parallel arrays, counts the matches, asks before a large search and
 * merges the results with those already shown. The lower half hosts the chart panel, with buttons
 * to remove the selected expressions or clear them all. Registered TableCreationListeners are told
 * each time a new chart panel is built.
 */
package com.velnerix.iman.common.architecturemodeler;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentArchitectureRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentNamedVariantExpression;
import com.velnerix.iman.kernel.IMANComponentVariantOption;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ItemRevVariantData;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ComponentFactory;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class FindNVEPanel extends JPanel implements InterfaceSignalOnClose
{
    /**
     * Resource lookup for labels, tooltips and icons; both constructors set it before
     * createDialog, which reads it throughout.
     */
    protected Registry r;
    protected IMANSession session;
    /**
     * Null when the session-only constructor is used; the option combo is then empty and a find
     * posts an error instead of searching.
     */
    protected IMANComponentBOMWindow bomWindow;
    protected IMANComponentArchitectureRevision archRev;
    protected DefaultTableModel clauseTableModel;
    protected JTable clauseTable;
    protected JTextField codeField, descriptionField;
    protected JButton addButton, removeButton, clearButton, removeNVEButton, clearNVEButton;
    /**
     * Public, with its listener, so enclosing code can reach the find action directly.
     */
    public JButton findButton;
    public ActionListener findBtnListener;
    protected ActionListener addButtonActionListener;
    /**
     * Option components in the same order as optionStringsVector, so an index found by name there
     * selects the matching component here.
     */
    private IMANComponent varOptions[] = null;
    private Vector optionStringsVector = new Vector(1, 1); // contains list of options
    private Vector optionListVector = new Vector(1, 1); // contains sorted list of options
    /**
     * Element i is the String[] of values for the option at index i of optionStringsVector, so
     * both vectors must be appended together.
     */
    private Vector optionValuesVector = new Vector(1, 1); // contains option values arrays

    // A JComboBox holds all the options for each option column in the table.
    private JComboBox optComboBox = null;
    /**
     * Both are set in setOptionAndValueColumnsEditor; the value column's editor is replaced
     * whenever the selected option changes.
     */
    private TableColumn optionCol = null;
    private TableColumn valueCol = null;
    /**
     * Stable container in the lower half; only its centre child, the chart panel, is swapped on
     * each find or refresh.
     */
    private JPanel xoDataPanel;
    /**
     * Null whenever no results are shown; the remove and clear handlers reset it to null once its
     * table has no rows.
     */
    protected VariantXOChartDataPanel xoChartTablePanel = null;

    /**
     * The cell under the mouse and the cell under it on the previous move, so the value editor is
     * rebuilt only when the pointer enters a different cell.
     */
    int rowNumber = 0;
    int colNumber = 0;
    int rowLastNumber = 0;
    int colLastNumber = 0;
    /**
     * Model column indexes of the clause table; header reordering is disabled, so they also hold
     * as view indexes.
     */
    private static final int OPTION_COLUMN = 0;
    private static final int COND_COLUMN = 1;
    private static final int VALUE_COLUMN = 2;
    /**
     * Result of the last search, merged with any expressions already in the chart before a new
     * chart panel is built.
     */
    protected IMANComponentNamedVariantExpression[] nves = null;
    /**
     * Created lazily by the first addTableCreationListener call; null means no one is notified.
     */
    private Vector tableCreationListeners = null;
    /**
     * Shared by both text fields: set by a typed-key event and cleared on the next key release, so
     * a release starts a find only after a typed-key event, and only for Enter with non-empty
     * text.
     */
    private boolean isKeyTyped = false;

    public FindNVEPanel(IMANSession session, IMANComponentBOMWindow bomWin)
    {
        super(new BorderLayout());
        r = Registry.getRegistry(this);
        this.bomWindow = bomWin;
        this.session = session;
        // Falls back to the BOM window's session so status messages and queued operations still
        // have a session.
        if (this.session == null && bomWin != null)
        {
            this.session = bomWin.getIMANSession();
        }
        // Must follow the bomWindow assignment, because createUpperPanel reads bomWindow to decide
        // whether to load the option lists.
        createDialog();
    }

    /**
     * Without a BOM window the option editors stay empty, and FindOperation reports that the
     * window is null.
     */
    public FindNVEPanel(IMANSession session)
    {
        super(new BorderLayout());
        r = Registry.getRegistry(this);
        this.session = session;
        createDialog();
    }

    private void createDialog()
    {
        // Each half is built in its own try block, so a failure in one still leaves the other in
        // place; a failed half stays null in the split pane.
        JPanel upper = null, lower = null;
        try
        {
            upper = createUpperPanel();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            lower = createLowerPanel();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        SplitPane split = new SplitPane(1);
        split.setTopComponent(upper);
        split.setBottomComponent(lower);
        // Gives each half an equal share of the height.
        split.setDividerLocation(0.5);
        add(split);
    }

    private JPanel createUpperPanel()
    {
        String[] columnHeadings =
        { r.getString("option", "Option"), r.getString("operator", "Cond."),
                r.getString("value", "Value") };

        // Starts empty; rows are added only through addRowToClauseTable and removed by the remove
        // and clear buttons.
        clauseTableModel = new DefaultTableModel(columnHeadings, 0);
        clauseTable = new JTable(clauseTableModel);
        clauseTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // Disable/Enable Remove button depending on selection
        clauseTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent ev)
            {
                removeButton.setEnabled(!clauseTable.getSelectionModel().isSelectionEmpty());
            }
        });

        // Must come after clauseTable exists, because populateOptionAndValues ends by installing
        // editors on its option and value columns.
        if (bomWindow != null) populateOptionAndValues();

        // A single editor serves the whole value column, so hovering swaps it to the values of the
        // hovered row's option before the user double-clicks.
        clauseTable.addMouseMotionListener(new MouseMotionAdapter()
        {
            public void mouseMoved(MouseEvent me)
            {
                clauseTableMouseMovedEvent(me);
            }
        });
        // The condition column edits with a combo of the operator strings that getOperatorToken
        // maps to tokens.
        setColumnEditor(clauseTable.getColumnModel().getColumn(COND_COLUMN), Condition.operators,
                r.getString("relationOpColumn.TIP"));
        clauseTable.getColumnModel().getColumn(OPTION_COLUMN).setPreferredWidth(150);
        clauseTable.getColumnModel().getColumn(COND_COLUMN).setPreferredWidth(80);
        clauseTable.getColumnModel().getColumn(VALUE_COLUMN).setPreferredWidth(150);
        // Fixed column order keeps the column constants valid for both view and model, including
        // the view lookups in clauseTableMouseMovedEvent.
        clauseTable.getTableHeader().setReorderingAllowed(false);

        // Create Removebutton
        removeButton = ComponentFactory.createButton(r.getImageIcon("removeButton.ICON"),
                r.getString("removeButton.TIP"));
        removeButton.setEnabled(false);
        removeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                Utilities.deleteRows(clauseTable, null, true);
            }
        });

        // Create clear button
        clearButton = ComponentFactory.createButton(r.getImageIcon("clearButton.ICON"), r
                .getString("clearButton.TIP"));
        clearButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                // Removes from the last row down, so the indexes of the rows still to be removed
                // do not shift.
                for (int row = clauseTableModel.getRowCount() - 1; row >= 0; --row)
                    clauseTableModel.removeRow(row);
            }
        });

        // Create ADD button
        addButton = ComponentFactory.createButton(r.getImageIcon("addButton.ICON"), r
                .getString("addButton.TIP"));
        // Kept in a field so the add action stays reachable after construction.
        addButtonActionListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                addRowToClauseTable();
            }
        };
        addButton.addActionListener(addButtonActionListener);

        // Create FIND button
        findButton = new JButton(r.getImageIcon("find.ICON"));
        findBtnListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                startFindOperation();
            }
        };
        findButton.addActionListener(findBtnListener);
        JPanel findBtnPanel = new JPanel(new ButtonLayout(1));
        findButton.setToolTipText(r.getString("find"));
        findBtnPanel.add(findButton);

        // Place add/remove/clear buttons on the right hand side of the table.
        JPanel btnPanel = new JPanel(new VerticalLayout(2, 2, 2, 22, 2));
        btnPanel.add("top", addButton);
        btnPanel.add("top", removeButton);
        btnPanel.add("top", clearButton);

        // Create a separate panel to hold the JPanel that contains the JTable
        // with
        // the add/remove/clear buttons
        JPanel cqPanel = new JPanel(new HorizontalLayout());
        cqPanel.add("unbound", new JScrollPane(clauseTable));
        cqPanel.add("right.bind", btnPanel);
        JLabel codeLabel = new JLabel(r.getString("code", "Unique Name"));
        JLabel descLabel = new JLabel(r.getString("description", "Description"));
        codeField = new JTextField("", 10);
        descriptionField = new JTextField("", 20);
        JPanel subpanel = new JPanel(new HorizontalLayout());
        subpanel.add("left", codeLabel);
        subpanel.add("left", codeField);
        subpanel.add("left", new JLabel("   "));
        subpanel.add("left", descLabel);
        subpanel.add("left", descriptionField);
        codeField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent ke)
            {
                JTextField field = (JTextField) ke.getSource();
                String value = field.getText();
                // Enter fires a find only when a typed-key event preceded this release; keys that
                // produce no typed event, such as arrows, leave the flag unset and do nothing.
                if (isKeyTyped)
                {
                    if (value.length() > 0 && ke.getKeyCode() == KeyEvent.VK_ENTER)
                    {
                        startFindOperation();
                    }
                    isKeyTyped = false;
                }
            }

            public void keyTyped(KeyEvent ke)
            {
                isKeyTyped = true;
            }
        });
        descriptionField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent ke)
            {
                JTextField field = (JTextField) ke.getSource();
                String value = field.getText();
                if (isKeyTyped)
                {
                    if (value.length() > 0 && ke.getKeyCode() == KeyEvent.VK_ENTER)
                    {
                        startFindOperation();
                    }
                    isKeyTyped = false;
                }
            }

            public void keyTyped(KeyEvent ke)
            {
                isKeyTyped = true;
            }
        });
        // The name fields sit on top, the clause table with its buttons fills the middle, and the
        // find button sits at the bottom.
        JPanel fcPanel = new JPanel(new VerticalLayout());
        fcPanel.add("top.bind", subpanel);
        fcPanel.add("unbound", cqPanel);
        fcPanel.add("bottom.bind", findBtnPanel);
        return fcPanel;
    }

    private JPanel createLowerPanel()
    {
        xoDataPanel = new JPanel(new BorderLayout(5, 5));
        removeNVEButton = ComponentFactory.createButton(r.getImageIcon("removeButton.ICON"), r
                .getString("removeButton.TIP"));
        // Starts disabled; nothing in this class enables it.
        removeNVEButton.setEnabled(false);
        removeNVEButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                // Works only when the chart's NVE list and its NVEXOData list are non-empty and of
                // equal length, since both are treated as parallel by index.
                IMANComponentNamedVariantExpression varExps[] = xoChartTablePanel.getNVEs();
                IMANComponentNamedVariantExpression selVarExps[] = xoChartTablePanel.getSelectedNVEs();
                NVEXOData nvexoData[] = xoChartTablePanel.completeNVEdata.getNVEData();
                int mtie = 0;
                if (varExps == null || (varExps != null && varExps.length == 0)) return;
                if (nvexoData == null || (nvexoData != null && nvexoData.length <= 0)) return;
                if (varExps.length != nvexoData.length) return;
                int mtrSize = varExps.length;

                Vector nvexObjs = new Vector(1, 1);

                // Total chart rows covered by the selected expressions. For example, if A spans 3
                // rows and B spans 2, selecting A and B gives 5.
                int selRows = 0;
                if (selVarExps != null && selVarExps.length > 0)
                {
                    for (int i = 0; i < selVarExps.length; i++)
                    {
                        for (int j = 0; j < mtrSize; j++)
                        {
                            // The inner loop stops at the first data entry for this expression, so
                            // its rows are counted once.
                            if (selVarExps[i].equals(nvexoData[j].getNVE()))
                            {
                                selRows = selRows + nvexoData[j].getNumberOfRows();
                                break;
                            }
                        }
                        nvexObjs.addElement(selVarExps[i]);
                    }
                }

                // The selection must cover whole expressions: selecting only 2 of A's 3 rows gives
                // 3 against 2 selected rows, so an error is posted and nothing changes.
                if (selRows != xoChartTablePanel.getxoChartTable().getSelectedRowCount())
                {
                    MessageBox.post(r.getString("incorrectRowselected",
                            "The rows have not been selected correctly\nPlease select the correct rows"), r
                            .getString("findNVEPanel.TITLE", "Find Named Variant Expression Panel"), MessageBox.ERROR);
                    return;
                }
                if (nvexObjs.size() > 0)
                {
                    Vector newVarExps = new Vector(1, 1);
                    Vector newNVEXOData = new Vector(1, 1);
                    // Rebuilds both parallel lists without the selected expressions, keeping the
                    // remaining entries in their original order.
                    for (int i = 0; i < mtrSize; i++)
                    {
                        if (!nvexObjs.contains(varExps[i]))
                        {
                            newVarExps.addElement(varExps[i]);
                        }
                        if (!nvexObjs.contains(nvexoData[i].getNVE()))
                        {
                            newNVEXOData.addElement(nvexoData[i]);
                        }
                    }
                    xoChartTablePanel.setNVEs((IMANComponentNamedVariantExpression[]) newVarExps
                            .toArray(new IMANComponentNamedVariantExpression[newVarExps.size()]));
                    xoChartTablePanel.completeNVEdata.setNVEData((NVEXOData[]) newNVEXOData
                            .toArray(new NVEXOData[newNVEXOData.size()]));
                    // Keeps the stored row total in step with the rows just removed, for example 5
                    // total minus 3 selected leaves 2.
                    int totalRows = xoChartTablePanel.completeNVEdata.getTotalNumberOfRows();
                    xoChartTablePanel.completeNVEdata.setTotalNumberOfRows(totalRows - selRows);
                }
                Utilities.deleteRows(xoChartTablePanel.getxoChartTable(), null, true);
                // Clears any selection left over the whole row range of the chart table.
                xoChartTablePanel.getxoChartTable().getSelectionModel().removeSelectionInterval(0,
                        xoChartTablePanel.getxoChartTable().getRowCount() - 1);

                // An emptied chart is dropped entirely and clear is disabled, so the next find
                // builds a fresh panel instead of merging into an empty one.
                if (xoChartTablePanel.getxoChartTable().getRowCount() == 0)
                {
                    clearNVEButton.setEnabled(false);
                    xoDataPanel.remove(xoChartTablePanel);
                    xoChartTablePanel = null;
                    xoDataPanel.repaint();
                    xoDataPanel.revalidate();
                }
                else
                {
                    // Rebuilds the chart panel from the remaining expressions through
                    // validateNVEs.
                    refreshXOChartTable();
                }
            }
        });
        clearNVEButton = ComponentFactory.createButton(r.getImageIcon("clearButton.ICON"), r
                .getString("removeButton.TIP"));
        clearNVEButton.setEnabled(false);
        clearNVEButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                IMANComponentNamedVariantExpression varExps[] = xoChartTablePanel.getNVEs();
                NVEXOData nvexoData[] = xoChartTablePanel.completeNVEdata.getNVEData();
                // Same guards as the remove handler: both lists must be non-empty and the same
                // length.
                if (varExps == null || (varExps != null && varExps.length == 0)) return;
                if (nvexoData == null || (nvexoData != null && nvexoData.length <= 0)) return;
                if (varExps.length != nvexoData.length) return;
                if (xoChartTablePanel != null && xoChartTablePanel.getxoChartTable() != null)
                {
                    int nRows = xoChartTablePanel.getxoChartTable().getRowCount();
                    // Builds the indexes 0 to nRows-1, so every row is passed for deletion.
                    int selRows[] = new int[nRows];
                    for (int i=0; i<nRows; i++)
                        selRows[i] = i;
                    Utilities.deleteRows(xoChartTablePanel.getxoChartTable(), selRows, true);
                }
                // Once no rows are left, the chart panel is removed and the field reset, matching
                // the remove handler.
                if (xoChartTablePanel.getxoChartTable().getRowCount() == 0)
                {
                    clearNVEButton.setEnabled(false);
                    xoDataPanel.remove(xoChartTablePanel);
                    xoChartTablePanel = null;
                    xoDataPanel.repaint();
                    xoDataPanel.revalidate();
                }
            }
        });
        JPanel btnPanel = new JPanel(new VerticalLayout(2, 2, 2, 22, 2));
        btnPanel.add("top", removeNVEButton);
        btnPanel.add("top", clearNVEButton);
        // The chart container fills the left side, with the remove and clear buttons bound to the
        // right.
        JPanel cqPanel = new JPanel(new HorizontalLayout());
        cqPanel.add("unbound", xoDataPanel);
        cqPanel.add("right.bind", btnPanel);
        return cqPanel;
    }

    // This function is called after the user had selected/deleted some NVEs
    public void refreshXOChartTable()
    {
        IMANComponentNamedVariantExpression nves[] = xoChartTablePanel.getNVEs();
        validateNVEs(nves);
    }

    /**
     * Keeps only expressions that are non-null, whose code reads without error and is non-empty,
     * and that are not duplicates; for example, A, null, A and B with an empty code leave just A.
     * With no input, the chart is left as it is, but the cursor and status are still reset.
     */
    private void validateNVEs(IMANComponentNamedVariantExpression[] nves)
    {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        session.setStatus(r.getString("creatingXOData", "Creating XO chart data..."));
        if (nves != null && nves.length > 0)
        {
            Vector tmpNves = new Vector(1, 1);
            for (int i = 0; i < nves.length; i++)
            {
                if (nves[i] != null)
                {
                    try
                    {
                        String code = nves[i].getCode();
                        if (code != null && !code.equals("") && !tmpNves.contains(nves[i])) tmpNves.addElement(nves[i]);
                    }
                    catch (IMANException e)
                    {}
                }
            }
            IMANComponentNamedVariantExpression[] nves1 = (IMANComponentNamedVariantExpression[]) tmpNves
                    .toArray(new IMANComponentNamedVariantExpression[tmpNves.size()]);
            // The panel is built even if filtering left nothing, and it replaces whatever the
            // container held.
            xoChartTablePanel = new VariantXOChartDataPanel(nves1, session, this);
            // The old content is removed and laid out before the new panel is added, then the
            // container is laid out again so the change shows.
            xoDataPanel.removeAll();
            xoDataPanel.repaint();
            xoDataPanel.revalidate();
            xoDataPanel.add("Center", xoChartTablePanel);
            xoDataPanel.repaint();
            xoDataPanel.revalidate();
            // Listeners are told about the new chart panel only after it is in the container.
            fireTableCreate();
        }
        setCursor(Cursor.getDefaultCursor());
        session.setReadyStatus();
    }

    /**
     * Any clause row counts as criteria, even a blank one; FindOperation later rejects rows that
     * name no known option.
     */
    public boolean isSearchCriteriaPresent()
    {
        if (codeField.getText().equals("") && descriptionField.getText().equals("")
                && clauseTable.getRowCount() == 0) return false;
        return true;
    }

    /**
     * Reads the variant options of the top line's item revision, which must be an architecture
     * revision. The options are deduplicated in their first-seen order, then stored as parallel
     * component, name and value lists plus a separate sorted name list for display.
     */
    public void populateOptionAndValues()
    {
        try
        {
            IMANComponentVariantOption[] options = null;
            ItemRevVariantData findNVEHelper = ItemRevVariantData.create((IMANComponentArchitectureRevision) bomWindow
                    .getTopBOMLine().getItemRevision(), bomWindow);
            options = findNVEHelper.listOptionsInWindow();
            IMANComponentVariantOption[] varOptionsList = null;
            Vector tmpVarOptions = new Vector(1, 1);
            for (int i = 0; options != null && i < options.length; i++)
            {
                // Drops repeated options while keeping the order in which the window listed them.
                if (!tmpVarOptions.contains(options[i])) tmpVarOptions.add(options[i]);
            }
            varOptionsList = (IMANComponentVariantOption[]) tmpVarOptions
                    .toArray(new IMANComponentVariantOption[tmpVarOptions.size()]);
            if (varOptionsList != null && varOptionsList.length > 0)
            {
                varOptions = new IMANComponent[varOptionsList.length];
                String tmpArr[] = new String[varOptionsList.length];
                for (int i = 0; i < varOptionsList.length; i++)
                {
                    varOptions[i] = (IMANComponent) varOptionsList[i];
                    // The name goes both to the array that is sorted for display and to the
                    // unsorted name vector that stays index-aligned with varOptions and the
                    // values.
                    tmpArr[i] = varOptionsList[i].askName();
                    optionStringsVector.addElement(varOptionsList[i].askName());
                    optionValuesVector.addElement(varOptionsList[i].listValues(bomWindow));
                }
                List sortList = Arrays.asList(tmpArr);
                // The list is backed by tmpArr, so sorting reorders that array; case is ignored,
                // so b, A, c becomes A, b, c.
                Collections.sort(sortList, String.CASE_INSENSITIVE_ORDER);
                for (int i = 0; i < sortList.size(); i++)
                    optionListVector.addElement(sortList.get(i));
            }
        }
        catch (Exception tcre1)
        {
            // A failure only prints the trace; editors are still installed below, with whatever
            // was collected, possibly nothing.
            tcre1.printStackTrace();
        }
        setOptionAndValueColumnsEditor(clauseTable.getColumnModel(), optionListVector, optionValuesVector);
    }

    /**
     * The session queues and runs the operation; the wait cursor and status are set at once in the
     * FindOperation constructor.
     */
    public void startFindOperation()
    {
        FindOperation findOp = new FindOperation(session);
        session.queueOperation(findOp);
    }

    /**
     * Search work queued on the session. It sets the wait cursor and status when built and
     * restores both on every exit path of executeOperation.
     */
    private class FindOperation extends AbstractAIFOperation
    {
        private IMANSession session = null;

        public FindOperation(IMANSession session)
        {
            this.session = session;
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            this.session.setStatus(r.getString("creatingXOData", "Creating XO chart data..."));
        }

        /**
         * Validates the criteria, converts the clause rows to arrays, checks the match count
         * against a preference limit, then searches and merges the results into a new chart panel.
         */
        public void executeOperation()
        {
            try
            {
                // Check if the BOMWindow object is NULL
                if (bomWindow != null)
                {
                    IMANComponentArchitecture archComp = null;
                    IMANComponentArchitectureRevision archRev = null;
                    // The search runs against the top line's item and revision, which are cast to
                    // the architecture types.
                    archComp = (IMANComponentArchitecture) bomWindow.getTopBOMLine().getItem();
                    archRev = (IMANComponentArchitectureRevision) bomWindow.getTopBOMLine().getItemRevision();

                    Vector clauseTblOptions = new Vector(1, 1);
                    Vector clauseTblCond = new Vector(1, 1);
                    Vector clauseTblValues = new Vector(1, 1);

                    int totalClauses = 0;

                    getClauseTableValues(clauseTblOptions, clauseTblCond, clauseTblValues);
                    // With no name, no description and no resolved clause, there is nothing to
                    // search on, so an informational message is posted.
                    if ((codeField.getText() == null || codeField.getText().equals(""))
                            && (descriptionField.getText() == null || descriptionField.getText().equals(""))
                            && (clauseTblOptions == null || (clauseTblOptions != null && clauseTblOptions.size() == 0)))
                    {
                        MessageBox.post(r.getString("inadequateSearchCriteria",
                                "Inadequate Search criteria."), r.getString("findNVEPanel.TITLE",
                                "Find Named Variant Expression Panel"), MessageBox.INFORMATION);
                        setCursor(Cursor.getDefaultCursor());
                        session.setReadyStatus();
                        return;
                    }
                    // Rows exist but none named a known option, for example rows left blank after
                    // Add, so an error is posted.
                    if (clauseTable.getRowCount() > 0)
                    {
                        if (clauseTblOptions.size() == 0)
                        {

                            MessageBox.post(r.getString("inadequateClauseTableValues",
                                    "Inadequate Clause table values."), r.getString("findNVEPanel.TITLE",
                                    "Find Named Variant Expression Panel"), MessageBox.ERROR);
                            setCursor(Cursor.getDefaultCursor());
                            session.setReadyStatus();
                            return;
                        }
                        else
                        {
                            // When there are no rows, totalClauses stays 0 and the option array is
                            // empty.
                            totalClauses = clauseTblOptions.size();
                        }
                    }
                    IMANComponent options[] = (IMANComponent[]) clauseTblOptions
                            .toArray(new IMANComponent[clauseTblOptions.size()]);
                    int[] conditions = null;
                    int i;
                    // The condition array is sized to the option array. Tokens are copied when the
                    // counts match; otherwise missing entries become -1. The counts can differ
                    // because getClauseTableValues may add operators without options.
                    if (clauseTblCond.size() > 0)
                    {
                        if (clauseTblCond.size() == options.length)
                        {
                            conditions = new int[clauseTblCond.size()];
                            for (i = 0; i < clauseTblCond.size(); i++)
                                conditions[i] = ((Integer) clauseTblCond.elementAt(i)).intValue();
                        }
                        else
                        {
                            conditions = new int[options.length];
                            for (i = 0; i < conditions.length; i++)
                                if (clauseTblCond.size() > i && clauseTblCond.elementAt(i) != null)
                                    conditions[i] = ((Integer) clauseTblCond.elementAt(i)).intValue();
                                else conditions[i] = -1;
                        }
                    }
                    // Clauses with no recorded operators get -1 for every option; with no clauses,
                    // conditions stays null.
                    if (clauseTblCond.size() == 0 && options.length > 0)
                    {
                        conditions = new int[options.length];
                        for (i = 0; i < conditions.length; i++)
                            conditions[i] = -1;
                    }
                    String values[] = null;
                    // Same alignment as for the conditions: values are copied when the counts
                    // match, missing entries become "", and with no clauses the array stays null.
                    if (clauseTblValues.size() > 0)
                    {
                        if (options.length == clauseTblValues.size())
                        {
                            values = new String[clauseTblValues.size()];
                            values = (String[]) clauseTblValues.toArray(new String[clauseTblValues.size()]);
                        }
                        else
                        {
                            values = new String[options.length];
                            for (i = 0; i < values.length; i++)
                                if (clauseTblValues.size() > i && clauseTblValues.elementAt(i) != null)
                                    values[i] = (String) clauseTblValues.elementAt(i);
                                else values[i] = "";
                        }
                    }
                    if (clauseTblValues.size() == 0 && options.length > 0)
                    {
                        values = new String[options.length];
                        for (i = 0; i < values.length; i++)
                            values[i] = "";
                    }
                    // Counts the matches first so that a large result can be confirmed before it
                    // is fetched.
                    int nveCount = archComp.findNamedVariantExpressionCount(archRev, codeField.getText(),
                            descriptionField.getText(), options, totalClauses, conditions, values);
                    // The limit comes from the preference RDVArchMaxNVEsAllowed, or "10" when it
                    // is not set; for example, 25 matches against a limit of 10 asks the user to
                    // confirm.
                    String maxValue = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "RDVArchMaxNVEsAllowed", "10");
                    // A non-numeric preference makes the Integer constructor throw, which the
                    // outer catch handles, ending the search.
                    if (nveCount > new Integer(maxValue).intValue())
                    {
                        int answer = ConfirmationDialog.post(r.getString("info", "Information"), nveCount + " "
                                + r.getString("nvesFound", " NVEs found. Would you like to continue?"), false);
                        // A NO answer abandons the search, so the cursor and status must
                        // be restored before returning.
                        if (answer == ConfirmationDialog.NO)
                        {
                            setCursor(Cursor.getDefaultCursor());
                            session.setReadyStatus();
                            return;
                        }
                    }
                    // Runs the actual search with the same arguments used for the count.
                    nves = archComp.findNamedVariantExpressions(archRev, codeField.getText(), descriptionField
                            .getText(), options, totalClauses, conditions, values);
                    if (nves != null && nves.length > 0)
                    {
                        if (xoChartTablePanel != null)
                        {
                            // The old chart panel is taken out before its replacement is added, so
                            // the container never holds two.
                            xoDataPanel.remove(xoChartTablePanel);
                        }
                        if (xoChartTablePanel != null)
                        {
                            // Merges old and new results: the expressions already shown come
                            // first, without duplicates, then any new ones not yet present; for
                            // example, A, B shown and B, C found give A, B, C.
                            IMANComponentNamedVariantExpression[] tmpNvesInCol = xoChartTablePanel.getNVEs();
                            if (tmpNvesInCol != null && tmpNvesInCol.length > 0)
                            {
                                Vector finalNves = new Vector(1, 1);
                                for (i = 0; i < tmpNvesInCol.length; i++)
                                {
                                    if (!finalNves.contains(tmpNvesInCol[i]))
                                    {
                                        finalNves.addElement(tmpNvesInCol[i]);
                                    }
                                }
                                for (int j = 0; j < nves.length; j++)
                                {
                                    if (!finalNves.contains(nves[j]))
                                    {
                                        finalNves.addElement(nves[j]);
                                    }
                                }
                                nves = (IMANComponentNamedVariantExpression[]) finalNves
                                        .toArray(new IMANComponentNamedVariantExpression[finalNves.size()]);
                            }
                        }
                        xoChartTablePanel = new VariantXOChartDataPanel(nves, session, FindNVEPanel.this);
                        xoDataPanel.add("Center", xoChartTablePanel);
                        xoDataPanel.repaint();
                        xoDataPanel.revalidate();
                        fireTableCreate();
                        // Clear becomes available once a chart exists.
                        clearNVEButton.setEnabled(true);
                    }
                    else
                    {
                        MessageBox.post(r.getString("noNVEFoundWithCriteria",
                                "No Named Variant Expressions\nfound with the input search criteria."), r
                                .getString("findNVEPanel.TITLE", "Find Named Variant Expression Panel"),
                                MessageBox.INFORMATION);
                    }
                }
                else
                {
                    // Reached only through the session-only constructor, where no window was
                    // given.
                    MessageBox.post(r.getString("nullBOMWindow", "BOMWindow is NULL"), r.getString(
                            "findNVEPanel.TITLE", "Find Named Variant Expression Panel"), MessageBox.ERROR);
                }

            }
            catch (Exception exp)
            {
                // Any failure, such as a cast or the limit parse, only prints its trace; the
                // cursor and status are still restored below.
                exp.printStackTrace();
            }
            // Early returns reset the cursor and status themselves; all other paths reach here.
            setCursor(Cursor.getDefaultCursor());
            session.setReadyStatus();
        }
    }

    /**
     * Synchronized with removal. fireTableCreate iterates over a copy, so a listener may add or
     * remove listeners while being notified.
     */
    public synchronized void addTableCreationListener(TableCreationListener l)
    {
        if (tableCreationListeners == null)
        {
            tableCreationListeners = new Vector();
        }
        tableCreationListeners.addElement(l);
    }

    public synchronized void removeTableCreationListener(TableCreationListener l)
    {
        if (tableCreationListeners == null)
        {
            return;
        }
        tableCreationListeners.removeElement(l);
    }

    /** Send the event to all Listeners. */
    public void fireTableCreate()
    {
        // No listeners ever registered means no event is built.
        if (tableCreationListeners == null) return;

        // One event object, with this panel as its source, goes to every listener.
        TableCreationEvent m_event = new TableCreationEvent(this);
        // Iterating over a clone keeps the loop stable if the listener set changes during
        // notification.
        Vector listeners = (Vector) (tableCreationListeners.clone());
        for (int i = 0; i < listeners.size(); i++)
            ((TableCreationListener) listeners.elementAt(i)).createdTable(m_event);
    }

    /**
     * The new blank row is selected because the option combo's listener writes into the selected
     * row when an option is picked.
     */
    public void addRowToClauseTable()
    {
        Object[] rowData =
        { "", "", "" };
        clauseTableModel.addRow(rowData);
        int row = clauseTable.getRowCount() - 1;
        clauseTable.getSelectionModel().setSelectionInterval(row, row);
    }

    /**
     * Installs a combo-box editor that starts after a double click, plus a renderer carrying the
     * given tooltip; the header tooltip is set only when the column has a DefaultTableCellRenderer
     * as its header renderer.
     */
    private void setColumnEditor(TableColumn column, Object objects[], String toolTip)
    {
        JComboBox comboBox = null;
        if (objects != null) comboBox = new JComboBox(objects);
        else
            comboBox = new JComboBox();
        // At most six items are shown before the list scrolls.
        comboBox.setMaximumRowCount(6);
        DefaultCellEditor operatorEditor = new DefaultCellEditor(comboBox);
        comboBox.setSelectedIndex(0);
        operatorEditor.setClickCountToStart(2);
        column.setCellEditor(operatorEditor);

        DefaultTableCellRenderer tempRenderer = new DefaultTableCellRenderer();
        tempRenderer.setToolTipText(toolTip);
        column.setCellRenderer(tempRenderer);

        // Change the look in the column's heading
        TableCellRenderer operatorHeadingRenderer = column.getHeaderRenderer();
        if (operatorHeadingRenderer instanceof DefaultTableCellRenderer)
        {
            ((DefaultTableCellRenderer) operatorHeadingRenderer).setToolTipText(r.getString("choice.TIP"));
        }
    }

    /**
	 * Methods for Option & Value Column specific behaviour (listeners...)
	 */
    public void setOptionAndValueColumnsEditor(TableColumnModel cm, Vector options, Vector values)
    {
        optionCol = cm.getColumn(OPTION_COLUMN);
        valueCol = cm.getColumn(VALUE_COLUMN);
        Object[] objs = null;
        if (options != null && options.size() > 0)
        {
            String[] columnsArr = (String[]) options.toArray(new String[options.size()]);
            optComboBox = new JComboBox(columnsArr);
        }
        else
        {
            optComboBox = new JComboBox();
        }
        DefaultCellEditor combo = new DefaultCellEditor(optComboBox);
        combo.setClickCountToStart(2);
        optionCol.setCellEditor(combo);

        DefaultTableCellRenderer tempRenderer = new DefaultTableCellRenderer();
        tempRenderer.setToolTipText("Options");
        optionCol.setCellRenderer(tempRenderer);

        TableCellRenderer optionHeadingRenderer = optionCol.getHeaderRenderer();
        if (optionHeadingRenderer instanceof DefaultTableCellRenderer)
        {
            ((DefaultTableCellRenderer) optionHeadingRenderer).setToolTipText(r.getString("choice.TIP"));
        }

        optComboBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent aev)
            {
                int row = clauseTable.getSelectedRow();
                clauseTable.setValueAt("", row, VALUE_COLUMN);
                // For example, with Color shown first in sorted order but third in window order,
                // pos is 2, which selects the third value array.
                int pos = optionStringsVector.indexOf(optComboBox.getSelectedItem());
                if (pos >= 0)
                {
                    String tmp[] = (String[]) (optionValuesVector.elementAt(pos));
                    setColumnEditor(valueCol, tmp, "Option Values");
                }
            }
        });
    }

    /**
     * Acts only when the pointer enters a new cell. Over the Value column, it reads the option
     * name in the hovered row and installs an editor listing that option's values. It finds the
     * columns by their header text, so the labels from the registry must match.
     */
    public void clauseTableMouseMovedEvent(MouseEvent me)
    {
        Point p = me.getPoint();
        rowNumber = clauseTable.rowAtPoint(p);
        colNumber = clauseTable.columnAtPoint(p);
        if (colNumber != colLastNumber || rowNumber != rowLastNumber)
        {
            TableColumn valueCol = null;
            String colHeading = clauseTable.getColumnModel().getColumn(colNumber).getHeaderValue().toString();
            colHeading.trim();
            if (colHeading.equals(r.getString("value", "Value")))
            {
                int columnNumber = clauseTable.getColumnModel()
                        .getColumnIndex(r.getString("option", "Option"));
                // Reads through the view column index found from the Option header, which equals
                // the model index because reordering is disabled.
                String columnName = (String) clauseTable.getValueAt(rowNumber, columnNumber);
                if (columnName != null && columnName.length() > 0)
                {
                    columnName.trim();
                    if (optionStringsVector.contains(columnName))
                    {
                        int xyz = optionStringsVector.indexOf(columnName);
                        String valuesArr[] = (String[]) optionValuesVector.elementAt(xyz);
                        setColumnEditor(clauseTable.getColumnModel().getColumn(colNumber), valuesArr,
                                "Option Values");
                    }
                }
            }
        }
        rowLastNumber = rowNumber;
        colLastNumber = colNumber;
    }

    /**
     * Fills three vectors that run parallel by clause row; each value is stored as the index of
     * the chosen value in its option's value list.
     */
    private void getClauseTableValues(Vector option, Vector operator, Vector value)
    {
        int conditions = 0;
        int rowCount = clauseTable.getRowCount();
        String optionStr = "";
        String valueStr = "";
        for (int i = 0; i < rowCount; i++)
        {
            // A row is used only if its option name resolves to an entry in varOptions; an
            // operator whose token is not above 1000 is stored as -1 and a missing value as "",
            // so the three vectors stay aligned row by row.
            optionStr = (String) clauseTable.getValueAt(i, OPTION_COLUMN);
            if (optionStr != null && !optionStr.equals(""))
            {
                int pos = optionStringsVector.indexOf(optionStr);
                if (pos < 0) continue;
                // The option is added only when varOptions is non-empty, while the operator and
                // value below are always added; executeOperation sizes its arrays to the option
                // count because of this.
                if (varOptions != null && varOptions.length > 0) option.addElement(varOptions[pos]);
                conditions = getOperatorToken((String) clauseTable.getValueAt(i, COND_COLUMN));
                operator.addElement(new Integer(conditions > 1000 ? conditions : -1));
                valueStr = "";
                valueStr = (String) clauseTable.getValueAt(i, VALUE_COLUMN);
                if (valueStr != null && !valueStr.equals(""))
                {
                    // The index of the last matching entry becomes the value; for example, Blue in
                    // Red, Blue, Green gives "1". A value not in the list keeps the default "0".
                    int pos1 = 0;
                    String tmpArr[] = (String[]) optionValuesVector.elementAt(pos);
                    if (tmpArr != null && tmpArr.length > 0)
                    {
                        for (int j = 0; j < tmpArr.length; j++)
                            if (tmpArr[j].equals(valueStr)) pos1 = j;
                    }
                    valueStr = new Integer(pos1).toString();
                }
                else
                    valueStr = "";
                value.addElement(valueStr);
            }
        }
    }

    // method to get the operator token
    private int getOperatorToken(String op)
    {
        // An empty or unrecognised operator yields 0, which getClauseTableValues replaces with -1
        // because it keeps only tokens above 1000.
        int retval = 0;
        // The string comparisons are exclusive, so at most one assignment applies.
        if (op.equals("=")) retval = 1005;
        if (op.equals("!=")) retval = 1006;
        if (op.equals(">")) retval = 1013;
        if (op.equals(">=")) retval = 1015;
        if (op.equals("<")) retval = 1014;
        if (op.equals("<=")) retval = 1016;
        return retval;
    }

    /**
     * Accepts any object and ignores it; the panel's content depends only on the session and
     * window given at construction.
     */
    public void setRoot(Object comp)
    {

    }

    /**
     * Required by InterfaceSignalOnClose; closing releases nothing here.
     */
    public void closeSignaled()
    {}

    /**
     * Null when no chart is shown; otherwise delegates to the current chart panel.
     */
    public IMANComponentNamedVariantExpression[] getSelectedNVEs()
    {
        if (xoChartTablePanel != null)
        {
            return xoChartTablePanel.getSelectedNVEs();
        }
        return null;
    }

    /**
     * May return null after a remove or clear has emptied the chart.
     */
    public VariantXOChartDataPanel getXOChartTablePanel()
    {
        return xoChartTablePanel;
    }

    public IMANComponentBOMWindow getBOMWindow()
    {
        return bomWindow;
    }

    /**
     * The container whose centre is replaced each time a chart panel is built.
     */
    public JPanel getXODataPanel()
    {
        return xoDataPanel;
    }
}
