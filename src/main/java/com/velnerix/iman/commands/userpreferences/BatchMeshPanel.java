/*
 * Builds a two-tab Swing panel that edits batch meshing preferences through the session's
 * preference service. The general tab holds the user's settings for one chosen tool; the admin
 * tab, enabled only for system administrators, holds the tool list and per-tool site settings. The
 * constructor lays out the widgets, then readPreferences merges site entries into the shared
 * toolInfolist rows, fills the admin tables from them and refreshes the general tab, which falls
 * back to those rows. Most values are '::'-joined strings keyed by tool name. savePreferences
 * queues entries only for the tab on display, and search results come back through
 * updateSelectedIRsList.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.search.CAENavigatorPanelAdapter;
import com.velnerix.iman.caese.search.CAESearchDlgSelection;
import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinition;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinitionType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.NamedReferenceContext;
import com.velnerix.iman.stylesheet.PropertyArray;
import com.velnerix.util.DirectoryChooser;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * <br>This class is the Batch Mesh utility panel to set the user preferences for batch meshing
 */
public class	BatchMeshPanel extends AbstractPreferencesPanel
            implements CAESearchDlgSelection {
    /**
     * Preference service of the session. Most readers fetch it again from the session before use,
     * so this field always holds the latest service obtained.
     */
    protected IMANPreferenceService prefs;
    /**
     * Key for the list of tool names. It is read from every location at startup and when the
     * general tab is refreshed, and written from the admin tab's editable list.
     */
    protected static final String CAE_batch_meshing_tools = "CAE_batch_meshing_tools";
    /**
     * Key for the default tool name, a single string read from location 0 and selected in the
     * general tab's tool combo when it matches a listed tool.
     */
    protected static final String CAE_default_batch_meshing_tool = "CAE_default_batch_meshing_tool";
    /**
     * Key for per-tool startup scripts, each entry written as 'tool::path'; the admin tab keeps
     * the path in column 5 of the tool info rows.
     */
    protected static final String CAE_startup_scripts = "CAE_startup_scripts";
    /**
     * Key for parameter and criteria sources, each entry written as
     * 'tool::item:rev:dataset::item:rev:dataset'; each ':'-joined group is taken apart by
     * splitGroup.
     */
    protected static final String CAE_meshing_params_criteria_source = "CAE_meshing_params_criteria_source";

    /**
     * Key for the meshing output directory, kept as one plain string that fills meshingDirectory
     * and is saved from it.
     */
    protected static final String CAE_batch_meshing_output_dir = "CAE_batch_meshing_root_dir";
    /**
     * Key for per-tool import extensions, each entry 'tool::extensions', held in column 3 of the
     * tool info rows.
     */
    protected static final String CAE_batch_meshing_import_file_extensions = "CAE_batch_meshing_import_file_extensions";
    /**
     * Key for per-tool input geometry, each entry 'tool::datasetType::referenceType', held in
     * columns 1 and 2 of the tool info rows and in the general tab's two-column table.
     */
    protected static final String CAE_input_geometry = "CAE_input_geometry";
    /**
     * Key for per-tool execution servers, each entry 'tool::server', held in column 4 of the tool
     * info rows.
     */
    protected static final String CAE_execute_server = "CAE_execute_server";
    /**
     * Key for the re-mesh flag, stored as the text 'true' or 'false' and shown by both re-mesh
     * check boxes.
     */
    protected static final String CAE_always_remesh = "CAE_always_remesh";

    /**
     * Scratch pair or triple that the read and save helpers build before adding it to a vector.
     * Each helper assigns a fresh array first, so entries already added are never overwritten
     * through this field.
     */
    protected Object[] node;
    protected JTabbedPane tabbedPane;
    protected JTextField meshingDirectory;
    protected JTextField fileExtensions;
    protected JTextField server;
    protected JTextField startupScript;
    /**
     * Tool chooser of the general tab; its selection decides which tool's entries the general tab
     * shows and which tool name prefixes every entry it saves.
     */
    protected JComboBox currentMeshingToolBox;
    /**
     * Dataset type and reference combos behind the general tab's input geometry table;
     * loaddatasetTypes and loadReferences refill them before they are used.
     */
    protected JComboBox genDsTypeComboBoxes;
    protected JComboBox genRefComboBox;
    /**
     * Dataset type, reference and tool name combos shared by every row of the admin tables. They
     * are refilled before each use, so they never keep a per-row list.
     */
    protected JComboBox datasetTypeComboBoxes;
    protected JComboBox refComboBox;
    protected JComboBox toolNameComboBox;
    /**
     * alwaysReMesh belongs to the general tab and alwaysReMeshAdm to the admin tab; the admin box
     * is read and saved with the number 4, the general one without it.
     */
    protected JCheckBox alwaysReMesh;
    protected JCheckBox alwaysReMeshAdm;

    protected JLabel currentMeshingToolLabel;
    protected JLabel meshingDirLabel;
    protected JLabel fileExtnLabel;
    protected JLabel serverLabel;
    protected JLabel startupScriptLabel;

    protected JLabel inputGeomLabel;
    protected JLabel genParamCriteriaLabel;

    protected JLabel meshingToolsLabel;
    protected JLabel toolInfoLabel;
    protected JLabel paramCriteriaLabel;

    protected JButton dirButton;
    protected JButton StartupScriptButton;
    protected JButton addDsRefButton;
    protected JButton deleteDsRefButton;
    protected JButton clearDsRefButton;
    protected JButton addGenParamCriButton;
    protected JButton delGenParamCriButton;
    protected JButton clearGenParamCriButton;
    protected JButton searchGenParamCriButton;
    protected JButton addToolInfoButton;
    protected JButton deleteToolInfoButton;
    protected JButton clearToolInfoButton;
    protected JButton browseToolInfoButton;
    protected JButton addParamCriButton;
    protected JButton deleteParamCriButton;
    protected JButton clearParamCriButton;
    protected JButton searchParamCriButton;

    /**
     * Editable list of tool names on the admin tab. loadToolName copies its current entries, saved
     * or not, into the shared tool name combo.
     */
    protected EditMeshingTools meshingTools;
    protected DefaultTableModel toolInfoModel;
    protected DefaultTableModel paramCriteriaModel;
    protected JTable toolInfoTable;
    protected JTable paramCriteriaTable;
    /**
     * Column order that toolInfolist rows share with the admin table. Indexes 3, 4 and 5 are the
     * values getPreferenceAndSetGenJTextField receives as num, and a single space in those cells
     * means no value.
     */
    protected String[] toolInfoCols = { "Tool Name", "Dataset Type",
                                        "Reference Type", "Extension", "Server",
                                        "Startup Script" };
    /**
     * Admin parameter and criteria columns. Columns 3 and 6 hold dataset names and are the only
     * ones where the search button is enabled.
     */
    protected String[] paramCriteriaCols = { "Tool Name", "Param Item ID",
            "Param Rev ID", "Parameter Dataset", "Criteria Item ID",
            "Criteria Rev ID", "Criteria Dataset" };
    protected JScrollPane toolInfoScrollPane;
    protected JScrollPane paramCriScrollPane;
    protected JPanel toolInfoPanel, toolInfoTablePanel, toolInfoButtonPanel;
    protected JPanel paramCriPanel, paramCriTablePanel, paramCriButtonPanel;
    /**
     * Rows of six strings in toolInfoCols order, built from site entries during readPreferences; a
     * null cell means that key had no value for the row. The admin table is filled from it, and
     * the general tab falls back to it when the user location has no entry for a tool.
     */
    protected ArrayList toolInfolist;

    protected DefaultTableModel dsRefModel;
    protected DefaultTableModel genParamCriteriaModel;
    protected JTable dsRefTable;
    protected JTable genParamCriteriaTable;
    /**
     * General input geometry columns, saved as 'tool::datasetType::referenceType' with the chosen
     * tool as prefix.
     */
    protected String[] dsRefCols = { "Dataset Type", "Reference Type" };
    /**
     * Same columns as the admin parameter table without the tool name, so the dataset columns move
     * to 2 and 5.
     */
    protected String[] genParamCriteriaCols = { "Param Item ID",
            "Param Rev ID", "Parameter Dataset", "Criteria Item ID",
            "Criteria Rev ID", "Criteria Dataset" };
    protected JScrollPane dsRefScrollPane;
    protected JScrollPane genParamCriScrollPane;
    protected JPanel dsRefPanel, dsRefTablePanel, dsRefButtonPanel;
    protected JPanel genParamCriPanel, genParamCriTablePanel,
                     genParamCriButtonPanel;

    /**
     * Set from the session in the constructor, before setPropertyPanel reads it to decide whether
     * the admin tab can be selected.
     */
    protected boolean sysAdminFlag = false;
    IMANSession session = null;
    /**
     * Kept so loaddatasetTypes can detach its own listener while it refills a combo and then
     * attach the same instance again.
     */
    private ItemListener datasetTypeListener;
    private ItemListener genDsTypeListener;

    /**
     * The order matters: the preference service and admin flag must exist before setPropertyPanel
     * builds the widgets, and readPreferences needs those widgets. Any exception in these steps is
     * printed and posted, which can leave a partly filled panel.
     */
    public BatchMeshPanel(IMANSession session) {
        super(session);
        this.session = session;

        try {
            this.prefs = this.session.getPreferenceService();
            this.sysAdminFlag = session.isUserSystemAdmin();

            setPropertyPanel();
            readPreferences();
        } catch (Exception e) {
            e.printStackTrace();
            MessageBox.post(e);
        }
    }

    /**
     * Creates every widget and listener of both tabs; apart from the tool list in the general
     * combo, no stored values are read here. Tab index 0 is the general tab and 1 the admin tab;
     * getDatasetType, getReferenceType, loadReferences, updateSelectedIRsList and savePreferences
     * all branch on that index.
     */
    protected void setPropertyPanel() {
        setLayout(new BorderLayout());
        tabbedPane = new JTabbedPane();
        JPanel gentabPanel = new JPanel(new VerticalLayout(5, 2, 2, 5, 5));
        JPanel systabPanel = new JPanel(new VerticalLayout(5, 2, 2, 5, 5));
        tabbedPane.add(r.getString("generalUI.TAB1.TITLE"), gentabPanel);
        tabbedPane.add(r.getString("generalUI.TAB3.TITLE"), systabPanel);
        // Coming back to the general tab reloads it, so tool names saved in the meantime appear
        // and its fields show the stored values for the selected tool.
        tabbedPane.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    if (tabbedPane.getSelectedIndex() == 0) {
                        updateFieldsGenTab();
                    }
                }
            });
        add("Center", tabbedPane);

        // disable admin Panel if user is not a system administrator
        if (!sysAdminFlag) {
            // Non-administrators see the admin tab's title but cannot select it, so
            // savePreferences only ever takes the general branch for them.
            tabbedPane.setEnabledAt(1, false);
        }

        // [START] General Tab

        // panel to show all option panels
        JPanel allPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        JPanel firstPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));

        // Current Meshing Tool PropertyPanel
        JPanel propertyPanel1 = new JPanel(new PropertyLayout(5, 5, 2, 2, 5, 5));
        currentMeshingToolLabel = new JLabel(
            r.getString("currentMeshingTool.LABEL"));
        meshingDirLabel = new JLabel(r.getString("meshDir.LABEL"));
        fileExtnLabel = new JLabel(r.getString("fileExtn.LABEL"));
        serverLabel = new JLabel(r.getString("server.LABEL"));
        startupScriptLabel = new JLabel(r.getString("startupScript.LABEL"));

        String[] values = new String[0];
        String fileExtensionstext = "";

        try {
            // Initial tool names from every location; after a read error the combo starts empty
            // and the general fields later use an empty tool name.
            values = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all,
                    CAE_batch_meshing_tools);
        } catch (IMANException e) {
            MessageBox.post(e);
        }

        currentMeshingToolBox = new JComboBox<String>();
        currentMeshingToolBox.setModel(new DefaultComboBoxModel<String>(values));
        // The listener is added after the model is set, so filling the combo here triggers no
        // refresh; later selection changes reload the tool's fields through updatefields.
        currentMeshingToolBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent ie) {
                    updatefields();
                }
            });

        meshingDirectory = new JTextField(20);
        fileExtensions = new JTextField(20);
        server = new JTextField(20);
        startupScript = new JTextField(20);
        alwaysReMesh = new JCheckBox("Always Re-Mesh", false);
        dirButton = new JButton(r.getImageIcon("browseButton.ICON"));
        dirButton.setFocusPainted(false);
        dirButton.setMargin(new Insets(0, 0, 0, 0));
        dirButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    DirectoryChooser dc = new DirectoryChooser();
                    dc.setDialogTitle(r.getString("outputDir.LABEL"));
                    dc.setApproveButtonText(r.getString("ok"));

                    // A null result means the dialog was cancelled, and the directory text is left
                    // unchanged.
                    File file = dc.showDialog(null, null);

                    if (file != null) {
                        meshingDirectory.setText(file.getAbsolutePath());
                    }
                }
            });
        StartupScriptButton = new JButton(r.getImageIcon("browseButton.ICON"));
        StartupScriptButton.setFocusPainted(false);
        StartupScriptButton.setMargin(new Insets(0, 0, 0, 0));
        StartupScriptButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JFileChooser fc = new JFileChooser();
                    fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                    fc.setMultiSelectionEnabled(false);
                    fc.setDialogTitle(r.getString("startupDir.LABEL"));
                    fc.setApproveButtonText(r.getString("ok"));

                    // Only an approved choice replaces the script path; cancelling leaves the
                    // field as it was.
                    int returnVal = fc.showOpenDialog(Utilities.getCurrentFrame());

                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        File scriptName = fc.getSelectedFile();

                        if (scriptName != null) {
                            startupScript.setText(scriptName.getAbsolutePath());
                        }
                    }
                }
            });

        // Destination Options PropertyPanel
        dsRefPanel = new JPanel(new PropertyLayout(2, 2, 2, 2, 2, 2));
        dsRefTablePanel = new JPanel(new VerticalLayout());
        dsRefButtonPanel = new JPanel(new VerticalLayout(3, 3, 3, 3, 3));
        genDsTypeComboBoxes = new JComboBox<String>();

        genRefComboBox = new JComboBox<String>();

        inputGeomLabel = new JLabel(r.getString("inputGeom.LABEL"));
        genParamCriteriaLabel = new JLabel(r.getString("paramCriteria.LABEL"));

        addDsRefButton = new JButton(r.getImageIcon("add.ICON"));
        addDsRefButton.setMargin(new Insets(0, 0, 0, 0));
        addDsRefButton.setToolTipText(r.getString("add.TOOLTIP"));
        addDsRefButton.setEnabled(false);
        // Adds one row holding the first dataset type and its first reference. Refilling an empty
        // combo selects its first item, so getDatasetType and getReferenceType return those
        // defaults on the general tab. Editing is cancelled first so an open editor cannot write
        // into the table while rows change.
        addDsRefButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    if (dsRefTable.getCellEditor() != null) {
                        dsRefTable.getCellEditor().cancelCellEditing();
                    }

                    loaddatasetTypes();

                    String toolName = getDatasetType();

                    loadReferences(toolName);

                    String paramName = getReferenceType();

                    Object[] dsRefRow = { toolName, paramName };

                    dsRefModel.addRow(dsRefRow);

                    // Disabling add after the first row means this button adds at most one row;
                    // rows loaded from preferences can still be several.
                    if (dsRefModel.getRowCount() >= 1) {
                        clearDsRefButton.setEnabled(true);
                        addDsRefButton.setEnabled(false);
                    }
                }
            });
        deleteDsRefButton = new JButton(r.getImageIcon("delete.ICON"));
        deleteDsRefButton.setMargin(new Insets(0, 0, 0, 0));
        deleteDsRefButton.setToolTipText(r.getString("delete.TOOLTIP"));
        deleteDsRefButton.setEnabled(false);
        deleteDsRefButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    // getSelectedRow returns -1 when no row is selected, and then nothing is
                    // deleted.
                    if (dsRefTable.getSelectedRow() >= 0) {
                        Utilities.deleteRows(dsRefTable,
                                             null, true);
                    }

                    // Once the last row is gone, adding is allowed again, keeping the rule that
                    // add is enabled only on an empty table.
                    if (dsRefModel.getRowCount() == 0) {
                        addDsRefButton.setEnabled(true);
                    }
                }
            });
        clearDsRefButton = new JButton(r.getImageIcon("clear.ICON"));
        clearDsRefButton.setMargin(new Insets(0, 0, 0, 0));
        clearDsRefButton.setToolTipText(r.getString("clear.TOOLTIP"));
        clearDsRefButton.setEnabled(false);
        clearDsRefButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    int numrows = dsRefModel.getRowCount();

                    // An open editor is cancelled before rows are removed, so it cannot store its
                    // value into a row that no longer exists.
                    if (dsRefTable.getCellEditor() != null) {
                        dsRefTable.getCellEditor().cancelCellEditing();
                    }

                    // Rows are removed from the last index down so each remaining index stays
                    // valid; counting up would skip every other row.
                    for (int i = numrows - 1; i >= 0; i--) {
                        dsRefModel.removeRow(i);
                    }

                    clearDsRefButton.setEnabled(false);
                    deleteDsRefButton.setEnabled(false);
                    addDsRefButton.setEnabled(true);
                }
            });

        dsRefButtonPanel.add("top.bind.center.center", addDsRefButton);
        dsRefButtonPanel.add("top", deleteDsRefButton);
        dsRefButtonPanel.add("top", clearDsRefButton);

        // The model is created after the button listeners that use it; those listeners only run on
        // clicks, by which time it exists.
        dsRefModel = new DefaultTableModel(dsRefCols, 0);

        // Each edit gets a new DefaultCellEditor around a shared combo: the dataset type combo for
        // column 0 and the reference combo for column 1.
        dsRefTable = new JTable(dsRefModel) {
                public TableCellEditor getCellEditor(int row, int col) {
                    if (col == 0) {
                        return new DefaultCellEditor(genDsTypeComboBoxes);
                    } else {
                        return new DefaultCellEditor(genRefComboBox);
                    }
                }
            };

        // Combo editor for the two columns: column 0 reloads the dataset type list, column 1
        // reloads references for the dataset type currently selected, then either selects the
        // cell's own value when it has one.
        TableRender tc = new TableRender() {
            public Component getTableCellEditorComponent(JTable table,
                    Object value, boolean isSelected, int row, int column) {
                if (column == 0) {
                    loaddatasetTypes();
                    resetCombo();
                    comboBoxDelegate.setValue(value);
                    comboBox = genDsTypeComboBoxes;
                    comboBox.setEditable(true);

                    if (value != null) {
                        comboBox.setSelectedItem(value);
                    }

                    return comboBox;
                } else {
                    loadReferences(getDatasetType());
                    resetCombo();
                    comboBoxDelegate.setValue(value);
                    comboBox = genRefComboBox;
                    comboBox.setEditable(true);

                    if (value != null) {
                        comboBox.setSelectedItem(value);
                    }

                    return comboBox;
                }
            }
        };
        TableColumn column0 = dsRefTable.getColumnModel().getColumn(0);
        TableColumn column1 = dsRefTable.getColumnModel().getColumn(1);

        column0.setCellEditor(tc);
        column1.setCellEditor(tc);

        // Single selection keeps the delete, browse and search actions pointed at exactly one row.
        dsRefTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        dsRefTable.getSelectionModel().addListSelectionListener(new
                ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // True when a row is selected, despite its name; it drives the delete button.
                    boolean tableNoSelection = dsRefTable.getSelectedRowCount() > 0;

                    deleteDsRefButton.setEnabled(tableNoSelection);
                    clearDsRefButton.setEnabled(dsRefTable.getRowCount() > 0);

                    // Add stays disabled while any row exists, matching the add button's own rule.
                    if (dsRefModel.getRowCount() == 0) {
                        addDsRefButton.setEnabled(true);
                    } else {
                        addDsRefButton.setEnabled(false);
                    }
                }
            });

        dsRefScrollPane = new JScrollPane(dsRefTable);
        dsRefTable.setPreferredScrollableViewportSize(new Dimension(200, 50));
        dsRefTablePanel.add("top.bind.center.left", dsRefScrollPane);
        dsRefPanel.add("1.1.right.center.preferred.preferred", dsRefTablePanel);
        dsRefPanel.add("1.2.left.center.preferred.preferred",
                       dsRefButtonPanel);

        // Parameters Criteria PropertyPanel
        genParamCriPanel = new JPanel(new PropertyLayout(2, 2, 2, 2, 2, 2));
        genParamCriTablePanel = new JPanel(new VerticalLayout());
        genParamCriButtonPanel = new JPanel(new VerticalLayout(3, 3, 3, 3, 3));

        addGenParamCriButton = new JButton(r.getImageIcon("add.ICON"));
        addGenParamCriButton.setMargin(new Insets(0, 0, 0, 0));
        addGenParamCriButton.setToolTipText(r.getString("add.TOOLTIP"));
        addGenParamCriButton.setEnabled(true);
        // Appends a row of six empty strings. Search is switched off here and comes back only when
        // columnSelectionChanged sees a dataset column selected.
        addGenParamCriButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    Object[] genParamCriteriaRow = { "", "", "", "", "", "" };

                    genParamCriteriaModel.addRow(genParamCriteriaRow);

                    if (genParamCriteriaTable.getRowCount() >= 1) {
                        clearGenParamCriButton.setEnabled(true);
                    }

                    searchGenParamCriButton.setEnabled(false);
                }
            });
        delGenParamCriButton = new JButton(r.getImageIcon("delete.ICON"));
        delGenParamCriButton.setMargin(new Insets(0, 0, 0, 0));
        delGenParamCriButton.setToolTipText(r.getString("delete.TOOLTIP"));
        delGenParamCriButton.setEnabled(false);
        delGenParamCriButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    if (genParamCriteriaTable.getSelectedRow() >= 0) {
                        Utilities.deleteRows(genParamCriteriaTable,
                                             null, true);
                    }
                }
            });
        clearGenParamCriButton = new JButton(r.getImageIcon("clear.ICON"));
        clearGenParamCriButton.setMargin(new Insets(0, 0, 0, 0));
        clearGenParamCriButton.setToolTipText(r.getString("clear.TOOLTIP"));
        clearGenParamCriButton.setEnabled(false);
        clearGenParamCriButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    int numrows = genParamCriteriaModel.getRowCount();

                    if (genParamCriteriaTable.getCellEditor() != null) {
                        genParamCriteriaTable.getCellEditor().cancelCellEditing();
                    }

                    for (int i = numrows - 1; i >= 0; i--) {
                        genParamCriteriaModel.removeRow(i);
                    }

                    clearGenParamCriButton.setEnabled(false);
                    delGenParamCriButton.setEnabled(false);
                    searchGenParamCriButton.setEnabled(false);
                    addGenParamCriButton.setEnabled(true);
                }
            });
        // Search opens the dataset search dialog; the chosen dataset is written into the selected
        // row by updateSelectedIRsList.
        searchGenParamCriButton = new JButton(r.getImageIcon(
                    "searchButton.ICON"));
        searchGenParamCriButton.setMargin(new Insets(0, 0, 0, 0));
        searchGenParamCriButton.setToolTipText(r.getString("search.TOOLTIP"));
        searchGenParamCriButton.setEnabled(false);
        searchGenParamCriButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    invokeSearch();
                }
            });
        genParamCriButtonPanel.add("top.bind.center.center",
                                   addGenParamCriButton);
        genParamCriButtonPanel.add("top", delGenParamCriButton);
        genParamCriButtonPanel.add("top", clearGenParamCriButton);
        genParamCriButtonPanel.add("top", searchGenParamCriButton);

        genParamCriteriaModel = new DefaultTableModel(genParamCriteriaCols, 0);

        genParamCriteriaTable = new JTable(genParamCriteriaModel) {
                // Search is enabled only while column 2 or 5, a dataset column, is selected,
                // because updateSelectedIRsList writes the revision and item ID into the two
                // columns to its left. For example, with column 5 selected the dataset goes to 5,
                // the revision to 4 and the item ID to 3.
                public void columnSelectionChanged(ListSelectionEvent e) {
                    int columnSelected = genParamCriteriaTable.getSelectedColumn();
                    boolean enableSearch = columnSelected == 2 ||
                                           columnSelected == 5;
                    searchGenParamCriButton.setEnabled(enableSearch);
                }
            };

        // Plain text editor used for all six columns of the general parameter table.
        TableRender tc1 = new TableRender() {
                public Component getTableCellEditorComponent(JTable table,
                        Object value, boolean isSelected, int row, int column) {
                    textDelegate.setValue(value);
                    textField.setEditable(true);
                    isText = true;

                    return textField;
                }
            };
        TableColumn genParamItemIdcolumn = genParamCriteriaTable.getColumnModel()
                                                                .getColumn(0);
        TableColumn genParamRevColumn = genParamCriteriaTable.getColumnModel()
                                                             .getColumn(1);
        TableColumn genParamDsColumn = genParamCriteriaTable.getColumnModel()
                                                            .getColumn(2);
        TableColumn genCriteriaItemIdcolumn = genParamCriteriaTable.getColumnModel()
                                                                   .getColumn(3);
        TableColumn genCriteriaRevColumn = genParamCriteriaTable.getColumnModel()
                                                                .getColumn(4);
        TableColumn genCriteriaDsColumn = genParamCriteriaTable.getColumnModel()
                                                               .getColumn(5);

        genParamItemIdcolumn.setCellEditor(tc1);
        genParamRevColumn.setCellEditor(tc1);
        genParamDsColumn.setCellEditor(tc1);
        genCriteriaItemIdcolumn.setCellEditor(tc1);
        genCriteriaRevColumn.setCellEditor(tc1);
        genCriteriaDsColumn.setCellEditor(tc1);

        genParamCriteriaTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        genParamCriteriaTable.getSelectionModel().addListSelectionListener(new
                ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // Any selection change re-enables add; delete follows whether a row is
                    // selected, clear whether any row exists.
                    addGenParamCriButton.setEnabled(true);

                    boolean tableNoSelection = genParamCriteriaTable.getSelectedRowCount() > 0;

                    delGenParamCriButton.setEnabled(tableNoSelection);
                    clearGenParamCriButton.setEnabled(genParamCriteriaTable.getRowCount() > 0);
                }
            });

        genParamCriScrollPane = new JScrollPane(genParamCriteriaTable);
        genParamCriteriaTable.setPreferredScrollableViewportSize(new Dimension(450,
                70));
        genParamCriTablePanel.add("top.bind.center.left", genParamCriScrollPane);
        genParamCriPanel.add("1.1.right.center.preferred.preferred",
                             genParamCriTablePanel);
        genParamCriPanel.add("1.2.left.center.preferred.preferred",
                             genParamCriButtonPanel);

        // [END]General Options Tab

        // forming Tab1
        propertyPanel1.add("1.1.right.center.preferred.preferred",
                           currentMeshingToolLabel);
        propertyPanel1.add("1.2.left.center.preferred.preferred",
                           currentMeshingToolBox);

        propertyPanel1.add("2.1.right.center.preferred.preferred", meshingDirLabel);
        propertyPanel1.add("2.2.left.center.preferred.preferred", meshingDirectory);
        propertyPanel1.add("2.3.right.center.preferred.preferred", dirButton);

        propertyPanel1.add("3.1.right.center.preferred.preferred", fileExtnLabel);
        propertyPanel1.add("3.2.left.center.preferred.preferred", fileExtensions);

        propertyPanel1.add("4.1.right.center.preferred.preferred", serverLabel);
        propertyPanel1.add("4.2.left.center.preferred.preferred", server);

        propertyPanel1.add("5.1.right.center.preferred.preferred",
                           startupScriptLabel);
        propertyPanel1.add("5.2.left.center.preferred.preferred", startupScript);
        propertyPanel1.add("5.3.right.center.preferred.preferred",
                           StartupScriptButton);

        // Adding parts to Primary BoxPanel
        allPanel.add("top.bind.left.top", propertyPanel1);

        allPanel.add("top.bind.left.top", inputGeomLabel);
        allPanel.add("top.bind.left.top", dsRefPanel);
        allPanel.add("top.bind.left.top", genParamCriteriaLabel);
        allPanel.add("top.bind.left.top", genParamCriPanel);
        // The general tab stacks the tool fields, the input geometry table, the parameter table
        // and its re-mesh box.
        allPanel.add("top.bind.left.top", alwaysReMesh);

        JPanel secondPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        meshingToolsLabel = new JLabel(r.getString("meshingTools.LABEL"));
        toolInfoLabel = new JLabel(r.getString("toolInfo.LABEL"));
        paramCriteriaLabel = new JLabel(r.getString("paramCriteria.LABEL"));

        // Created before the admin tables, so loadToolName can read its entries whenever a tool
        // name editor opens.
        meshingTools = new EditMeshingTools();

        // Tool Info Table Panel
        toolInfoPanel = new JPanel(new PropertyLayout(2, 2, 2, 2, 2, 2));
        toolInfoTablePanel = new JPanel(new VerticalLayout());
        toolInfoButtonPanel = new JPanel(new VerticalLayout(3, 3, 3, 3, 3));
        datasetTypeComboBoxes = new JComboBox<String>();

        refComboBox = new JComboBox<String>();
        toolNameComboBox = new JComboBox<String>();
        addToolInfoButton = new JButton(r.getImageIcon("add.ICON"));
        addToolInfoButton.setMargin(new Insets(0, 0, 0, 0));
        addToolInfoButton.setToolTipText(r.getString("add.TOOLTIP"));
        addToolInfoButton.setEnabled(true);
        // Builds a new row from the first dataset type, its first reference and the first tool
        // name; this runs on the admin tab, so getDatasetType and getReferenceType read the admin
        // combos. Extension, server and script start as a single space, which the admin save and
        // the general tab both treat as no value.
        addToolInfoButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    loaddatasetTypes();

                    String datasetType = getDatasetType();

                    loadReferences(datasetType);

                    String referenceType = getReferenceType();

                    // Refilled from meshingTools, so tool names added but not yet saved are
                    // offered.
                    loadToolName();

                    String toolName = getToolName();

                    Object[] toolInfoRow = { toolName, datasetType,
                                             referenceType, " ", " ", " " };

                    toolInfoModel.addRow(toolInfoRow);

                    if (toolInfoModel.getRowCount() >= 1) {
                        clearToolInfoButton.setEnabled(true);
                    }
                }
            });

        deleteToolInfoButton = new JButton(r.getImageIcon("delete.ICON"));
        deleteToolInfoButton.setMargin(new Insets(0, 0, 0, 0));
        deleteToolInfoButton.setToolTipText(r.getString("delete.TOOLTIP"));
        deleteToolInfoButton.setEnabled(false);
        deleteToolInfoButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    if (toolInfoTable.getSelectedRow() >= 0) {
                        Utilities.deleteRows(toolInfoTable, null,
                                             true);
                    }
                }
            });
        clearToolInfoButton = new JButton(r.getImageIcon("clear.ICON"));
        clearToolInfoButton.setMargin(new Insets(0, 0, 0, 0));
        clearToolInfoButton.setToolTipText(r.getString("clear.TOOLTIP"));
        clearToolInfoButton.setEnabled(false);
        clearToolInfoButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    int numrows = toolInfoModel.getRowCount();

                    if (toolInfoTable.getCellEditor() != null) {
                        toolInfoTable.getCellEditor().cancelCellEditing();
                    }

                    for (int i = numrows - 1; i >= 0; i--) {
                        toolInfoModel.removeRow(i);
                    }

                    clearToolInfoButton.setEnabled(false);
                    deleteToolInfoButton.setEnabled(false);
                    browseToolInfoButton.setEnabled(false);
                    addToolInfoButton.setEnabled(true);
                }
            });
        browseToolInfoButton = new JButton(r.getImageIcon("browseButton.ICON"));
        browseToolInfoButton.setMargin(new Insets(0, 0, 0, 0));
        browseToolInfoButton.setToolTipText(r.getString("browse.TOOLTIP"));
        browseToolInfoButton.setEnabled(false);
        // Writes the chosen path into the Startup Script column (5) of the selected row; the
        // button is enabled only while a row is selected. Editing is cancelled first so an open
        // editor cannot overwrite the new path when it closes.
        browseToolInfoButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JFileChooser fc = new JFileChooser();
                    fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                    fc.setMultiSelectionEnabled(false);
                    fc.setDialogTitle(r.getString("startupDir.LABEL"));
                    fc.setApproveButtonText(r.getString("ok"));

                    int returnVal = fc.showOpenDialog(Utilities.getCurrentFrame());

                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        File scriptName = fc.getSelectedFile();

                        if (scriptName != null) {
                            if (toolInfoTable.getCellEditor() != null) {
                                toolInfoTable.getCellEditor()
                                             .cancelCellEditing();
                            }

                            toolInfoTable.getModel()
                                         .setValueAt(scriptName.getAbsolutePath(),
                                toolInfoTable.getSelectedRow(), 5);
                        }
                    }
                }
            });

        toolInfoButtonPanel.add("top.bind.center.center", addToolInfoButton);
        toolInfoButtonPanel.add("top", deleteToolInfoButton);
        toolInfoButtonPanel.add("top", clearToolInfoButton);
        toolInfoButtonPanel.add("top", browseToolInfoButton);

        toolInfoModel = new DefaultTableModel(toolInfoCols, 0);

        // Columns 0 to 2 get a fresh DefaultCellEditor around the shared tool, dataset type and
        // reference combos; columns 3 to 5 fall back to the column editor set below, which edits
        // text.
        toolInfoTable = new JTable(toolInfoModel) {
                public TableCellEditor getCellEditor(int row, int col) {
                    if (col == 0) {
                        return new DefaultCellEditor(toolNameComboBox);
                    } else if (col == 1) {
                        return new DefaultCellEditor(datasetTypeComboBoxes);
                    } else if (col == 2) {
                        return new DefaultCellEditor(refComboBox);
                    } else {
                        return super.getCellEditor(row, col);
                    }
                }
            };

        // Column-based editor for the admin tool table: each combo column refills its combo before
        // selecting the cell's value, and the reference column loads references for the dataset
        // type chosen in the admin dataset combo. Columns from 3 up edit plain text.
        TableRender tc2 = new TableRender() {
                public Component getTableCellEditorComponent(JTable table,
                        Object value, boolean isSelected, int row, int column) {
                    if (column == 0) {
                        loadToolName();
                        resetCombo();
                        comboBoxDelegate.setValue(value);
                        comboBox = toolNameComboBox;
                        comboBox.setEditable(true);

                        if (value != null) {
                            comboBox.setSelectedItem(value);
                        }

                        return comboBox;
                    } else if (column == 1) {
                        loaddatasetTypes();
                        resetCombo();
                        comboBoxDelegate.setValue(value);
                        comboBox = datasetTypeComboBoxes;
                        comboBox.setEditable(true);

                        if (value != null) {
                            comboBox.setSelectedItem(value);
                        }

                        return comboBox;
                    } else if (column == 2) {
                        loadReferences(getDatasetType());
                        resetCombo();
                        comboBoxDelegate.setValue(value);
                        comboBox = refComboBox;
                        comboBox.setEditable(true);

                        if (value != null) {
                            comboBox.setSelectedItem(value);
                        }

                        return comboBox;
                    } else {
                        textDelegate.setValue(value);
                        textField.setEditable(true);
                        isText = true;

                        return textField;
                    }
                }
            };

        TableColumn toolNameColumn = toolInfoTable.getColumnModel().getColumn(0);
        TableColumn toolDsColumn = toolInfoTable.getColumnModel().getColumn(1);
        TableColumn toolDsRefColumn = toolInfoTable.getColumnModel().getColumn(2);
        TableColumn toolExtnColumn = toolInfoTable.getColumnModel().getColumn(3);
        TableColumn toolServercolumn = toolInfoTable.getColumnModel().getColumn(4);
        TableColumn toolScriptColumn = toolInfoTable.getColumnModel().getColumn(5);

        toolNameColumn.setCellEditor(tc2);
        toolDsColumn.setCellEditor(tc2);
        toolDsRefColumn.setCellEditor(tc2);
        toolExtnColumn.setCellEditor(tc2);
        toolServercolumn.setCellEditor(tc2);
        toolScriptColumn.setCellEditor(tc2);

        toolInfoTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        toolInfoTable.getSelectionModel().addListSelectionListener(new
                ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    addToolInfoButton.setEnabled(true);

                    boolean tableNoSelection = toolInfoTable.getSelectedRowCount() > 0;

                    deleteToolInfoButton.setEnabled(tableNoSelection);
                    clearToolInfoButton.setEnabled(toolInfoTable.getRowCount() > 0);
                    // Browse needs a target row, so like delete it follows whether a row is
                    // selected.
                    browseToolInfoButton.setEnabled(tableNoSelection);
                }
            });

        toolInfoScrollPane = new JScrollPane(toolInfoTable);
        toolInfoTable.setPreferredScrollableViewportSize(new
                Dimension(500, 70));
        toolInfoTablePanel.add("top.bind.center.left", toolInfoScrollPane);
        toolInfoPanel.add("1.1.right.center.preferred.preferred",
                          toolInfoTablePanel);
        toolInfoPanel.add("1.2.left.center.preferred.preferred",
                          toolInfoButtonPanel);

        // Parameters Criteria Panel
        paramCriPanel = new JPanel(new PropertyLayout(2, 2, 2, 2, 2, 2));
        paramCriTablePanel = new JPanel(new VerticalLayout());
        paramCriButtonPanel = new JPanel(new VerticalLayout(3, 3, 3, 3, 3));

        alwaysReMeshAdm = new JCheckBox("Always Re-Mesh", false);
        addParamCriButton = new JButton(r.getImageIcon("add.ICON"));
        addParamCriButton.setMargin(new Insets(0, 0, 0, 0));
        addParamCriButton.setToolTipText(r.getString("add.TOOLTIP"));
        addParamCriButton.setEnabled(true);
        // New rows start with the first tool name from the current list and six empty strings.
        addParamCriButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    loadToolName();

                    String toolName = getToolName();
                    Object[] paramCriteriaRow = { toolName, "", "", "", "", "",
                                                  "" };

                    paramCriteriaModel.addRow(paramCriteriaRow);

                    if (paramCriteriaTable.getRowCount() >= 1) {
                        clearParamCriButton.setEnabled(true);
                    }
                }
            });
        deleteParamCriButton = new JButton(r.getImageIcon("delete.ICON"));
        deleteParamCriButton.setMargin(new Insets(0, 0, 0, 0));
        deleteParamCriButton.setToolTipText(r.getString("delete.TOOLTIP"));
        deleteParamCriButton.setEnabled(false);
        deleteParamCriButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    if (paramCriteriaTable.getSelectedRow() >= 0) {
                        Utilities.deleteRows(paramCriteriaTable,
                                             null, true);
                    }
                }
            });
        clearParamCriButton = new JButton(r.getImageIcon("clear.ICON"));
        clearParamCriButton.setMargin(new Insets(0, 0, 0, 0));
        clearParamCriButton.setToolTipText(r.getString("clear.TOOLTIP"));
        clearParamCriButton.setEnabled(false);
        clearParamCriButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    int numrows = paramCriteriaModel.getRowCount();

                    if (paramCriteriaTable.getCellEditor() != null) {
                        paramCriteriaTable.getCellEditor().cancelCellEditing();
                    }

                    for (int i = numrows - 1; i >= 0; i--) {
                        paramCriteriaModel.removeRow(i);
                    }

                    clearParamCriButton.setEnabled(false);
                    deleteParamCriButton.setEnabled(false);
                    searchParamCriButton.setEnabled(false);
                    addParamCriButton.setEnabled(true);
                }
            });
        searchParamCriButton = new JButton(r.getImageIcon("searchButton.ICON"));
        searchParamCriButton.setMargin(new Insets(0, 0, 0, 0));
        searchParamCriButton.setToolTipText(r.getString("search.TOOLTIP"));
        searchParamCriButton.setEnabled(false);
        searchParamCriButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    invokeSearch();
                }
            });

        paramCriButtonPanel.add("top.bind.center.center", addParamCriButton);
        paramCriButtonPanel.add("top", deleteParamCriButton);
        paramCriButtonPanel.add("top", clearParamCriButton);
        paramCriButtonPanel.add("top", searchParamCriButton);

        paramCriteriaModel = new DefaultTableModel(paramCriteriaCols, 0);
        // Column 0 edits the tool name through the shared tool combo; every other column uses the
        // text editor set below.
        paramCriteriaTable = new JTable(paramCriteriaModel) {
                public TableCellEditor getCellEditor(int row, int col) {
                    if (col == 0) {
                        return new DefaultCellEditor(toolNameComboBox);
                    } else {
                        return super.getCellEditor(row, col);
                    }
                }

                // Search is allowed only on column 3 or 6, the dataset columns, so the item ID and
                // revision can be written two and one columns to their left.
                public void columnSelectionChanged(ListSelectionEvent e) {
                    int columnSelected = paramCriteriaTable.getSelectedColumn();
                    boolean enableSearch = columnSelected == 3 ||
                                           columnSelected == 6;
                    searchParamCriButton.setEnabled(enableSearch);
                }
            };

        TableRender tc3 = new TableRender() {
                public Component getTableCellEditorComponent(JTable table,
                        Object value, boolean isSelected, int row, int column) {
                    if (column == 0) {
                        loadToolName();
                        resetCombo();
                        comboBoxDelegate.setValue(value);
                        comboBox = toolNameComboBox;
                        comboBox.setEditable(true);

                        if (value != null) {
                            comboBox.setSelectedItem(value);
                        }

                        return comboBox;
                    } else {
                        textDelegate.setValue(value);
                        textField.setEditable(true);
                        isText = true;

                        return textField;
                    }
                }
            };
        TableColumn toolNamecolumn = paramCriteriaTable.getColumnModel()
                                                       .getColumn(0);
        TableColumn paramItemIdcolumn = paramCriteriaTable.getColumnModel()
                                                          .getColumn(1);
        TableColumn paramRevColumn = paramCriteriaTable.getColumnModel()
                                                       .getColumn(2);
        TableColumn paramDsColumn = paramCriteriaTable.getColumnModel()
                                                      .getColumn(3);
        TableColumn criteriaItemIdcolumn = paramCriteriaTable.getColumnModel()
                                                             .getColumn(4);
        TableColumn criteriaRevcolumn = paramCriteriaTable.getColumnModel()
                                                          .getColumn(5);
        TableColumn criteriaDscolumn = paramCriteriaTable.getColumnModel()
                                                         .getColumn(6);

        toolNamecolumn.setCellEditor(tc3);
        paramItemIdcolumn.setCellEditor(tc3);
        paramRevColumn.setCellEditor(tc3);
        paramDsColumn.setCellEditor(tc3);
        criteriaItemIdcolumn.setCellEditor(tc3);
        criteriaRevcolumn.setCellEditor(tc3);
        criteriaDscolumn.setCellEditor(tc3);

        paramCriteriaTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        paramCriteriaTable.getSelectionModel().addListSelectionListener(new
                ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    addParamCriButton.setEnabled(true);

                    boolean tableNoSelection = paramCriteriaTable.getSelectedRowCount() > 0;

                    deleteParamCriButton.setEnabled(tableNoSelection);
                    clearParamCriButton.setEnabled(paramCriteriaTable.getRowCount() > 0);
                }
            });
        paramCriScrollPane = new JScrollPane(paramCriteriaTable);
        paramCriteriaTable.setPreferredScrollableViewportSize(new
                Dimension(550, 70));
        paramCriTablePanel.add("top.bind.center.left", paramCriScrollPane);
        paramCriPanel.add("1.1.right.center.preferred.preferred",
                          paramCriTablePanel);
        paramCriPanel.add("1.2.left.center.preferred.preferred",
                          paramCriButtonPanel);

        // Adding parts to Secondary BoxPanel
        secondPanel.add("left.nobind.left.top", meshingToolsLabel);
        secondPanel.add("left.nobind.left.top", meshingTools);
        secondPanel.add("left.nobind.left.top", toolInfoLabel);
        secondPanel.add("left.nobind.left.top", toolInfoPanel);
        secondPanel.add("left.nobind.left.top", paramCriteriaLabel);
        secondPanel.add("left.nobind.left.top", paramCriPanel);
        secondPanel.add("left.nobind.left.top", alwaysReMeshAdm);

        gentabPanel.add("top.nobind.left.top", allPanel);
        systabPanel.add("top.nobind.left.top", secondPanel);
    }

    /**
     * Reloads the general tab's tool list from every location rather than from the admin list, so
     * unsaved admin edits are not offered here. It then selects the stored default tool and
     * refreshes the fields; the explicit updatefields call covers a selection that did not change
     * and so fired no item event.
     */
    public void updateFieldsGenTab() {
        String[] batchMeshingToolName = new String[0];

        try {
            batchMeshingToolName = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all,
                    CAE_batch_meshing_tools);
        } catch (IMANException e) {
            MessageBox.post(e);
        }

        currentMeshingToolBox.setModel(new DefaultComboBoxModel<String>(batchMeshingToolName));

        getPreferenceAndSetDefaultTool(CAE_default_batch_meshing_tool);
        updatefields();
    }

    /**
     * Refreshes the general tab for the selected tool: the three text fields, the input geometry
     * rows and the parameter rows. Each part reads the user location first; the text fields and
     * geometry rows fall back to toolInfolist, and the parameter rows to the site location.
     */
    public void updatefields() {
        // With no tool in the preference the combo has no selection, and an empty tool name is used.
        String toolName = (currentMeshingToolBox.getSelectedItem() != null)
            ? currentMeshingToolBox.getSelectedItem().toString() : "";

        // set Dest Options fileExtensions JTextField
        String fileExtensionstext = "";
        String serverstr = "";
        // Columns 3, 4 and 5 of toolInfolist are the fallback values for extensions, server and
        // script in that order.
        getPreferenceAndSetGenJTextField(CAE_batch_meshing_import_file_extensions,
            toolName, fileExtensions, 3);
        getPreferenceAndSetGenJTextField(CAE_execute_server, toolName, server, 4);
        getPreferenceAndSetGenJTextField(CAE_startup_scripts, toolName,
            startupScript, 5);

        int count = dsRefModel.getRowCount();

        // Rows are dropped before reloading; any open editor is cancelled first so it cannot write
        // into a removed row.
        if (dsRefTable.getCellEditor() != null) {
            dsRefTable.getCellEditor().cancelCellEditing();
        }

        for (int i = count - 1; i >= 0; i--) {
            dsRefModel.removeRow(i);
        }

        int paramCount = genParamCriteriaModel.getRowCount();

        if (genParamCriteriaTable.getCellEditor() != null) {
            genParamCriteriaTable.getCellEditor().cancelCellEditing();
        }

        for (int i = paramCount - 1; i >= 0; i--) {
            genParamCriteriaModel.removeRow(i);
        }

        String[] paramList = new String[0];
        boolean issetPrefs = false;
        int columnCount = toolInfoTable.getColumnCount();
        int paramListCount = toolInfolist.size();
        String[] tempRow = new String[columnCount];

        try {
            prefs = session.getPreferenceService();
            // User entries look like 'tool::datasetType::referenceType'; every entry for this tool
            // becomes a row, so a tool can show several.
            paramList = prefs.getStringArray(IMANPreferenceService.IMAN_preference_user, CAE_input_geometry);

            if ((paramList != null) && (paramList.length > 0)) {
                for (int p = 0; p < paramList.length; p++) {
                    if (!paramList[p].equalsIgnoreCase("")) {
                        // An entry whose first part equals the tool name must split into at least
                        // three parts; the general save writes them in that form.
                        String[] paramVal = (paramList[p]).split("::");

                        if (paramVal[0].equals(toolName)) {
                            issetPrefs = true;

                            String dsType = paramVal[1];
                            String reftype = paramVal[2];
                            Object[] dsRefRow = { dsType, reftype };

                            dsRefModel.addRow(dsRefRow);
                        }
                    }
                }
            }

            // If location 1 has no entry for this tool, the dataset and reference rows are taken
            // from the admin-derived toolInfolist instead (its rows with a dataset type, as the
            // admin save writes them).
            if (!issetPrefs) {
                for (int p = 0; p < paramListCount; p++) {
                    String[] paramRow = (String[]) toolInfolist.get(p);

                    if (paramRow[0].equalsIgnoreCase(toolName) && (paramRow[1] != null)) {
                        String dsType = paramRow[1];
                        String reftype = paramRow[2];
                        Object[] dsRefRow = { dsType, reftype };

                        dsRefModel.addRow(dsRefRow);
                    }
                }
            }

            prefs = session.getPreferenceService();

            // Same rule as the add button: adding is allowed only while the table is empty.
            addDsRefButton.setEnabled(dsRefModel.getRowCount() == 0);

            // Entries are parsed by how many parts '::' yields. 'T::I1:A:D1::I2:B:D2' gives three
            // parts, parameters then criteria. 'T::I1:A:D1::::' (empty criteria) loses its
            // trailing empty parts and gives two. 'T::::::I2:B:D2' (empty parameters) gives 'T',
            // '', '', 'I2:B:D2', four parts with the criteria at index 3.
            String[] paramCri = prefs.getStringArray(IMANPreferenceService.IMAN_preference_user, CAE_meshing_params_criteria_source);
            paramList = new String[0];

            String[] paramVal = new String[3];
            String[] crivalue = new String[3];
            boolean value = false;

            if ((paramCri != null) && (paramCri.length > 0)) {
                for (int p = 0; p < paramCri.length; p++) {
                    if (!paramCri[p].equalsIgnoreCase("")) {
                        String[] paramVal1 = paramCri[p].split("::");

                        if (paramVal1[0].equals(toolName)) {
                            value = true;

                            int length = paramVal1.length;

                            if (length == 3) {
                                paramVal = splitGroup(paramVal1[1]);
                                crivalue = splitGroup(paramVal1[2]);
                            }

                            if (length == 2) {
                                paramVal = splitGroup(paramVal1[1]);
                            }

                            if (length == 4) {
                                crivalue = splitGroup(paramVal1[3]);
                            }

                            Object[] genParamCriteriaRow = { paramVal[0],
                                                             paramVal[1],
                                                             paramVal[2],
                                                             crivalue[0],
                                                             crivalue[1],
                                                             crivalue[2] };

                            genParamCriteriaModel.addRow(genParamCriteriaRow);
                            // Fresh arrays after each row stop a two-part entry from reusing the
                            // previous entry's criteria and a four-part entry from reusing its
                            // parameters.
                            paramVal = new String[3];
                            crivalue = new String[3];
                        } else {
                            value = false;
                        }
                    }
                }
            }

            // When value is false after the user loop, the site entries for this tool fill the
            // table instead, parsed the same way.
            if (!value) {
                String[] paramCri2 = prefs.getStringArray(IMANPreferenceService.IMAN_preference_site,
                        CAE_meshing_params_criteria_source);

                if ((paramCri2 != null) && (paramCri2.length > 0)) {
                    for (int p = 0; p < paramCri2.length; p++) {
                        if (!paramCri2[p].equalsIgnoreCase("")) {
                            String[] paramVal2 = paramCri2[p].split("::");

                            if (paramVal2[0].equals(toolName)) {
                                int length = paramVal2.length;

                                if (length == 3) {
                                    paramVal = splitGroup(paramVal2[1]);
                                    crivalue = splitGroup(paramVal2[2]);
                                }

                                if (length == 2) {
                                    paramVal = splitGroup(paramVal2[1]);
                                }

                                if (length == 4) {
                                    crivalue = splitGroup(paramVal2[3]);
                                }

                                Object[] genParamCriteriaRow = { paramVal[0],
                                                                 paramVal[1],
                                                                 paramVal[2],
                                                                 crivalue[0],
                                                                 crivalue[1],
                                                                 crivalue[2] };

                                genParamCriteriaModel.addRow(genParamCriteriaRow);
                                paramVal = new String[3];
                                crivalue = new String[3];
                            }
                        }
                    }
                }
            }
        } catch (IMANException imane) {
            MessageBox.post(imane);
        }
    }

    /**
     * Fills one general tab field for a tool. Matching user entries 'tool::value' set the text;
     * when value ends false, the non-blank column num of each toolInfolist row for the tool is
     * used, the last such row winning. The field is cleared first, so a tool with no value
     * anywhere shows an empty field.
     */
    protected void getPreferenceAndSetGenJTextField(String prefString,
        String toolName, JTextField field, int num) {
        String str = "";
        String[] strArray = new String[0];
        boolean value = false;
        int columnCount = toolInfoTable.getColumnCount();
        int rowCount = toolInfolist.size();
        String[] tempRow = new String[columnCount];

        field.setText("");

        try {
            prefs = session.getPreferenceService();

            strArray = prefs.getStringArray(IMANPreferenceService.IMAN_preference_user, prefString);

            if ((strArray != null) && (strArray.length > 0)) {
                for (int i = 0; i < strArray.length; i++) {
                    if (!strArray[i].equalsIgnoreCase("")) {
                        String[] strVal = (strArray[i]).split("::");

                        if (strVal[0].equals(toolName)) {
                            value = true;

                            // An entry like 'tool::' splits into one part, so the length check
                            // skips it and the field keeps any earlier text.
                            if ((strVal.length > 1) && (strVal[1] != null) &&
                                    (strVal[1].length() > 0)) {
                                field.setText(strVal[1]);
                            }
                        } else {
                            value = false;
                        }
                    }
                }
            }

            if (!value) {
                for (int p = 0; p < rowCount; p++) {
                    String[] strRow = (String[]) toolInfolist.get(p);

                    if (strRow[0].equalsIgnoreCase(toolName)) {
                        String val = strRow[num];

                        // A single space is the admin table's marker for no value, so it is not
                        // copied into the field.
                        if ((val != null) && !val.equalsIgnoreCase(" ")) {
                            field.setText(val);
                        }
                    }
                }
            }
        } catch (IMANException ime) {
            MessageBox.post(ime);
        }
    }

    /**
     * Loads all stored values into both tabs. toolInfolist is created first because selecting the
     * default tool fires the combo listener, which reads it. getPreferenceAndSetDsRefType must run
     * before the script, server and extension readers, which attach values to the first row
     * present for a tool, and the tool info table is built only after all four. The admin box is
     * read with 4, the general box with 0.
     */
    public void readPreferences() {
        toolInfolist = new ArrayList();
        getPreferenceAndSetEdit(CAE_batch_meshing_tools, meshingTools);
        getPreferenceAndSetDefaultTool(CAE_default_batch_meshing_tool);

        getPreferenceAndSetJTextField(CAE_batch_meshing_output_dir,
            meshingDirectory);
        getPreferenceAndSetDsRefType(CAE_input_geometry);
        getPreferenceAndSetStartupScript(CAE_startup_scripts);
        getPreferenceAndSetServer(CAE_execute_server);
        getPreferenceAndSetFileExtn(CAE_batch_meshing_import_file_extensions);
        getPreferenceAndSetParamTable(CAE_meshing_params_criteria_source);
        getPreferenceAndSetJCheckBox(CAE_always_remesh, alwaysReMeshAdm);
        getPreferenceAndSetToolInfoTable();
        getPreferenceAndSetJCheckBox(CAE_always_remesh, alwaysReMesh);
        updateFieldsGenTab();
    }

    /**
     * Reads one string from the given location, optionally translating it through the session's
     * text service; a null or empty translation falls back to the raw value. After a read error
     * the error is posted and null is returned.
     */
    private String getPreferenceSetting(int location, String name,
                                        boolean translate) {
        String returnValue = null;
        String value = null;

        try {
            value = prefs.getString(location, name);

            if (translate) {
                returnValue = session.getTextService().getTextValue(value);
            } else {
                returnValue = value;
            }
        } catch (IMANException err) {
            MessageBox.post(err);
        }

        if ((returnValue == null) || (returnValue.length() == 0)) {
            returnValue = value;
        }

        // initialPreferences receives the raw value, not the translation, and gets an entry even
        // when a read error left it null.
        node = new Object[2];
        node[0] = name;
        node[1] = value;
        initialPreferences.addElement(node);

        return returnValue;
    }

    /**
     * Adds each non-empty tool name to the admin list without a duplicate check, and records the
     * whole array read, null included, as the initial value.
     */
    private void getPreferenceAndSetEdit(String prefName,
                                         EditMeshingTools edit) {
        try {
            prefs = session.getPreferenceService();

            String[] strArray = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, prefName);

            if ((strArray != null) && (strArray.length > 0)) {
                int length = strArray.length;

                for (int i = 0; i < length; i++) {
                    if (!strArray[i].equalsIgnoreCase("")) {
                        edit.add(strArray[i]);
                    }
                }
            }

            node = new Object[2];
            node[0] = prefName;
            node[1] = strArray;
            initialPreferences.addElement(node);
        } catch (IMANException err) {
            MessageBox.post(err);
        }
    }

    /**
     * Only the exact text 'true' checks the box; any other non-empty text clears it, and an empty
     * or missing value leaves the box unchecked as built.
     */
    private void getPreferenceAndSetJCheckBox(String name, JCheckBox check) {
        String string;
        int tab = 0;

        // The location used for the read follows the box: 4 for the admin box, 0 otherwise.
        if (check == alwaysReMeshAdm) {
            tab = 4;
        }

        try {
            prefs = session.getPreferenceService();
            string = getPreferenceSetting(tab, name, false);

            if ((string != null) && (string.length() > 0)) {
                if (string.equals("true")) {
                    check.setSelected(true);
                } else {
                    check.setSelected(false);
                }
            }

            node = new Object[2];
            node[0] = name;
            node[1] = string;
            initialPreferences.addElement(node);
        } catch (IMANException err) {
            MessageBox.post(err);
        }
    }

    /**
     * Reads location 0 and fills the field only with a non-empty value, so a missing value leaves
     * the field blank.
     */
    private void getPreferenceAndSetJTextField(String name, JTextField text) {
        try {
            prefs = session.getPreferenceService();

            String setting = getPreferenceSetting(0, name, false);

            if ((setting != null) && (setting.length() > 0)) {
                text.setText(setting);
            }

            node = new Object[2];
            node[0] = name;
            node[1] = setting;
            initialPreferences.addElement(node);
        } catch (IMANException ime) {
            MessageBox.post(ime);
        }
    }

    /**
     * Merges site entries 'tool::path' into toolInfolist: the first row with the same tool gets
     * the path in column 5, and a tool with no row gets a new one. For example, with a row [A,
     * DsX, RefY, null, null, null], 'A::/s.sh' fills its column 5, while 'B::/t.sh' appends [B,
     * null, null, null, null, /t.sh].
     */
    private void getPreferenceAndSetStartupScript(String prefString) {
        try {
            prefs = session.getPreferenceService();

            String[] strArray = prefs.getStringArray(IMANPreferenceService.IMAN_preference_site, prefString);
            String[] strVal = new String[0];
            boolean value = false;
            int count = 0;

            if ((strArray != null) && (strArray.length > 0)) {
                for (int i = 0; i < strArray.length; i++) {
                    if (!strArray[i].equalsIgnoreCase("")) {
                        String[] strVal1 = (strArray[i]).split("::");
                        // match stops the search at the first row for the tool, so count is 0 or 1
                        // and later rows for the same tool keep their column 5.
                        boolean match = false;
                        count = 0;

                        for (int p = 0; p < toolInfolist.size(); p++) {
                            if (strVal1[0].equals(((String[]) toolInfolist.get(p))[0]) &&
                                    (!match)) {
                                count++;
                                match = true;

                                // An empty or missing path never overwrites what the row already
                                // holds.
                                if ((strVal1.length > 1) &&
                                        (strVal1[1] != null) &&
                                        (strVal1[1].length() > 0)) {
                                    if (!strVal1[1].equals(((String[]) toolInfolist.get(p))[5])) {
                                        ((String[]) toolInfolist.get(p))[5] = strVal1[1];
                                    }
                                }
                            }
                        }

                        // No row for this tool yet: the new row has only name and path, and its
                        // null dataset type makes updatefields skip it when building geometry
                        // rows.
                        if (count == 0) {
                            String[] tempRow = new String[6];
                            tempRow[0] = strVal1[0];
                            tempRow[5] = strVal1.length > 1 ? strVal1[1] : null;
                            toolInfolist.add(tempRow);
                        }
                    }
                }
            }

            node = new Object[2];
            node[0] = prefString;
            node[1] = strArray;
            initialPreferences.addElement(node);
        } catch (IMANException ime) {
            MessageBox.post(ime);
        }
    }

    /**
     * Same merge as the startup script reader, writing the server into column 4; a new row holds
     * only tool name and server.
     */
    private void getPreferenceAndSetServer(String prefString) {
        try {
            prefs = session.getPreferenceService();

            String[] strArray = prefs.getStringArray(IMANPreferenceService.IMAN_preference_site, prefString);
            String[] strVal = new String[0];
            boolean value = false;
            int count = 0;

            if ((strArray != null) && (strArray.length > 0)) {
                for (int i = 0; i < strArray.length; i++) {
                    if (!strArray[i].equalsIgnoreCase("")) {
                        String[] strVal1 = (strArray[i]).split("::");
                        boolean match = false;
                        count = 0;

                        for (int p = 0; p < toolInfolist.size(); p++) {
                            if (strVal1[0].equals(((String[]) toolInfolist.get(p))[0]) &&
                                    (!match)) {
                                count++;
                                match = true;

                                if ((strVal1.length > 1) &&
                                        (strVal1[1] != null) &&
                                        (strVal1[1].length() > 0)) {
                                    if (!strVal1[1].equals(((String[]) toolInfolist.get(p))[4])) {
                                        ((String[]) toolInfolist.get(p))[4] = strVal1[1];
                                    }
                                }
                            }
                        }

                        if (count == 0) {
                            String[] tempRow = new String[6];
                            tempRow[0] = strVal1[0];
                            tempRow[4] = strVal1.length > 1 ? strVal1[1] : null;
                            toolInfolist.add(tempRow);
                        }
                    }
                }
            }

            node = new Object[2];
            node[0] = prefString;
            node[1] = strArray;
            initialPreferences.addElement(node);
        } catch (IMANException ime) {
            MessageBox.post(ime);
        }
    }

    /**
     * Same merge for import extensions in column 3. It runs after the script and server readers,
     * so it can fill a row either of them appended.
     */
    private void getPreferenceAndSetFileExtn(String name) {
        try {
            prefs = session.getPreferenceService();

            String[] strArray = prefs.getStringArray(IMANPreferenceService.IMAN_preference_site, name);
            String[] strVal = new String[0];
            boolean value = false;
            int count = 0;

            if ((strArray != null) && (strArray.length > 0)) {
                for (int i = 0; i < strArray.length; i++) {
                    if (!strArray[i].equalsIgnoreCase("")) {
                        String[] strVal1 = (strArray[i]).split("::");
                        boolean match = false;
                        count = 0;

                        for (int p = 0; p < toolInfolist.size(); p++) {
                            if (strVal1[0].equals(((String[]) toolInfolist.get(p))[0]) &&
                                    (!match)) {
                                count++;
                                match = true;

                                if ((strVal1.length > 1) &&
                                        (strVal1[1] != null) &&
                                        (strVal1[1].length() > 0)) {
                                    if (!strVal1[1].equals(((String[]) toolInfolist.get(p))[3])) {
                                        ((String[]) toolInfolist.get(p))[3] = strVal1[1];
                                    }
                                }
                            }
                        }

                        if (count == 0) {
                            String[] tempRow = new String[6];
                            tempRow[0] = strVal1[0];
                            tempRow[3] = strVal1.length > 1 ? strVal1[1] : null;
                            toolInfolist.add(tempRow);
                        }
                    }
                }
            }

            node = new Object[2];
            node[0] = name;
            node[1] = strArray;
            initialPreferences.addElement(node);
        } catch (IMANException ime) {
            MessageBox.post(ime);
        }
    }

    /**
     * Appends one toolInfolist row per non-empty site entry 'tool::datasetType::referenceType'
     * with no merging, so a tool with two dataset types gets two rows. Each such entry must split
     * into at least three parts.
     */
    private void getPreferenceAndSetDsRefType(String prefString) {
        try {
            prefs = session.getPreferenceService();

            String[] strArray = prefs.getStringArray(IMANPreferenceService.IMAN_preference_site, prefString);
            String[] strVal = new String[0];
            boolean value = false;
            int count = 0;

            if ((strArray != null) && (strArray.length > 0)) {
                for (int i = 0; i < strArray.length; i++) {
                    if (!strArray[i].equalsIgnoreCase("")) {
                        String[] strVal1 = (strArray[i]).split("::");
                        // Columns 3 to 5 start null and are filled by the merge readers that run
                        // next.
                        String[] tempRow = new String[6];
                        tempRow[0] = strVal1[0];
                        tempRow[1] = strVal1[1];
                        tempRow[2] = strVal1[2];

                        toolInfolist.add(tempRow);
                    }
                }
            }

            node = new Object[2];
            node[0] = prefString;
            node[1] = strArray;
            initialPreferences.addElement(node);
        } catch (IMANException ime) {
            MessageBox.post(ime);
        }
    }

    /**
     * Copies every toolInfolist row into the admin table in list order. The combos are refilled
     * for each row; readPreferences runs while the general tab is selected, so loadReferences
     * fills the general reference combo here.
     */
    private void getPreferenceAndSetToolInfoTable() {
        int colcount = toolInfoTable.getColumnCount();
        int rowCount = toolInfolist.size();
        String[] Row = new String[colcount];

        for (int row = 0; row < rowCount; row++) {
            Row = (String[]) toolInfolist.get(row);

            String toolName = Row[0];
            String datasetType = Row[1];
            String referenceType = Row[2];
            String extn = Row[3];
            String server = Row[4];
            String script = Row[5];

            // Refilling the combos does not change the row; the model receives the strings exactly
            // as read, nulls included.
            loaddatasetTypes();
            loadReferences(datasetType);
            loadToolName();

            Object[] toolInfoRow = { toolName, datasetType, referenceType, extn,
                                     server, script };

            toolInfoModel.addRow(toolInfoRow);
        }
    }

    /**
     * Fills the admin parameter table from site entries, one row per non-empty entry with the tool
     * name first, parsing the groups the same way as updatefields.
     */
    private void getPreferenceAndSetParamTable(String prefString) {
        try {
            prefs = session.getPreferenceService();

            String[] strArray = prefs.getStringArray(IMANPreferenceService.IMAN_preference_site, prefString);
            String[] strVal = new String[0];
            String[] paramVal = new String[3];
            String[] crivalue = new String[3];
            boolean value = false;
            int count = 0;

            if ((strArray != null) && (strArray.length > 0)) {
                for (int i = 0; i < strArray.length; i++) {
                    if (!strArray[i].equalsIgnoreCase("")) {
                        String[] paramVal1 = strArray[i].split("::");

                        // The tool name column is taken from the entry itself, not from the combo
                        // refilled here.
                        loadToolName();

                        String toolName = paramVal1[0];
                        int length = paramVal1.length;

                        if (length == 3) {
                            paramVal = splitGroup(paramVal1[1]);
                            crivalue = splitGroup(paramVal1[2]);
                        }

                        if (length == 2) {
                            paramVal = splitGroup(paramVal1[1]);
                        }

                        if (length == 4) {
                            crivalue = splitGroup(paramVal1[3]);
                        }

                        Object[] paramCriteriaRow = { toolName, paramVal[0],
                                                      paramVal[1], paramVal[2],
                                                      crivalue[0], crivalue[1],
                                                      crivalue[2], };

                        paramCriteriaModel.addRow(paramCriteriaRow);
                        paramVal = new String[3];
                        crivalue = new String[3];
                    }
                }
            }

            node = new Object[2];
            node[0] = prefString;
            node[1] = strArray;
            initialPreferences.addElement(node);
        } catch (IMANException ime) {
            MessageBox.post(ime);
        }
    }

    /**
     * Splits one "item:revision:dataset" group into three fields. Fields missing at the end are
     * left null.
     */
    private static String[] splitGroup(String group) {
        String[] fields = new String[3];
        String[] parts = group.split(":");

        // 'I1:A:D1' sets all three fields and 'I1:A' leaves the dataset null. Because split drops
        // trailing empty strings, 'I1::' yields only 'I1'. Parts beyond the third are ignored.
        System.arraycopy(parts, 0, fields, 0, Math.min(parts.length, fields.length));

        return fields;
    }

    /**
     * Reads the default tool from location 0 without translation and records it as an initial
     * value.
     */
    private void getPreferenceAndSetDefaultTool(String name) {
        try {
            String defaultTool = getPreferenceSetting(0, name, false);

            if ((defaultTool != null) && (defaultTool.length() > 0)) {
                // For a non-editable combo, JComboBox ignores an item missing from its list, so a
                // stored tool that is no longer listed keeps the current selection.
                currentMeshingToolBox.setSelectedItem(defaultTool);
            }

            node = new Object[2];
            node[0] = name;
            node[1] = defaultTool;
            initialPreferences.addElement(node);
        } catch (Exception e) {
            MessageBox.post(e);
        }
    }

    /**
     * Queues entries only for the tab that is showing, so the tab selected at save time decides
     * what is written. The returned vector is the inherited vectorToSave.
     */
    public Vector savePreferences() {
        if (tabbedPane.getSelectedIndex() == 1) {
            savePreferenceEdit(CAE_batch_meshing_tools, meshingTools);
            // The admin box is saved with 4, the same number it was read with.
            savePreferenceCheckBox(CAE_always_remesh, alwaysReMeshAdm, 4);
            savePreferenceParamTable(CAE_meshing_params_criteria_source);
            savePreferenceToolInfoTable();
        } else {
            // Each general value is passed through validateSavePreferences against
            // initialPreferences and queued only when accepted.
            savePreferenceString(CAE_default_batch_meshing_tool, getDefaultToolName());
            savePreferenceTextField(CAE_batch_meshing_output_dir,
                meshingDirectory);
            savePreferenceCheckBox(CAE_always_remesh, alwaysReMesh);
            savePreferencesGenTab();
        }

        return vectorToSave;
    }

    /**
     * Queues the full tool list with 0x4 as third element, without the validateSavePreferences
     * check the other helpers use.
     */
    private void savePreferenceEdit(String name, EditMeshingTools edit) {
        node = new Object[3];
        node[0] = name;
        node[1] = edit.getValues();
        node[2] = new Integer(0x4);
        vectorToSave.addElement(node);
    }

    private void savePreferenceString(String name, String value) {
        node = new Object[2];
        node[0] = name;
        node[1] = value;

        if (validateSavePreferences(initialPreferences, node)) {
            vectorToSave.addElement(node);
        }
    }

    private void savePreferenceTextField(String name, JTextField text) {
        node = new Object[2];
        node[0] = name;
        node[1] = text.getText();

        if (validateSavePreferences(initialPreferences, node)) {
            vectorToSave.addElement(node);
        }
    }

    /**
     * Variant that puts the given integer in a third element; the admin box passes 4.
     */
    private void savePreferenceCheckBox(String name, JCheckBox check,
                                        int tab) {
        node = new Object[3];
        node[0] = name;

        // Written as lowercase text so the reader's exact 'true' comparison matches on the next
        // load.
        if (check.isSelected()) {
            node[1] = "true";
        } else {
            node[1] = "false";
        }

        node[2] = new Integer(tab);

        if (validateSavePreferences(initialPreferences, node)) {
            vectorToSave.addElement(node);
        }
    }

    private void savePreferenceCheckBox(String name, JCheckBox check) {
        node = new Object[2];
        node[0] = name;

        if (check.isSelected()) {
            node[1] = "true";
        } else {
            node[1] = "false";
        }

        if (validateSavePreferences(initialPreferences, node)) {
            vectorToSave.addElement(node);
        }
    }

    /**
     * Each row becomes 'tool::item:rev:dataset::item:rev:dataset', with null cells written as
     * empty strings; [T, I1, A, D1, null, null, null] gives 'T::I1:A:D1::::'. The whole table is
     * queued every time, and an open editor is stopped first so its value reaches the model.
     */
    private void savePreferenceParamTable(String name) {
        node = new Object[3];

        node[0] = name;

        if (paramCriteriaTable.getCellEditor() != null) {
            paramCriteriaTable.getCellEditor().stopCellEditing();
        }

        int c = paramCriteriaModel.getRowCount();
        int cols = paramCriteriaModel.getColumnCount();
        Vector value;
        String[] val = new String[cols];
        value = new Vector();

        for (int i = 0; i < c; i++) {
            for (int j = 0; j < cols; j++) {
                val[j] = "";

                if ((String) paramCriteriaModel.getValueAt(i, j) != null) {
                    val[j] = (String) paramCriteriaModel.getValueAt(i, j);
                }
            }

            value.add(new StringBuffer().append(val[0]).append("::")
                                        .append(val[1]).append(":").append(val[2])
                                        .append(":").append(val[3]).append("::")
                                        .append(val[4]).append(":").append(val[5])
                                        .append(":").append(val[6]).toString());
            // A new array per row, so no cell carries into the next row.
            val = new String[cols];
        }

        String[] cartnode = new String[value.size()];

        for (int p = 0; p < value.size(); p++) {
            cartnode[p] = (String) value.get(p);
        }

        node[1] = cartnode;
        node[2] = new Integer(0x4);
        vectorToSave.addElement(node);
    }

    /**
     * Splits the admin tool table into four site keys: scripts from column 5, servers from column
     * 4 and extensions from column 3 as 'tool::value', skipping null or single-space cells, and
     * input geometry as 'tool::datasetType::referenceType' for rows with a dataset type. Each key
     * is queued only when validateSavePreferences accepts it.
     */
    private void savePreferenceToolInfoTable() {
        node = new Object[3];

        Object[] stnode = new Object[3];
        Object[] servernode = new Object[3];
        Object[] extnnode = new Object[3];

        if (toolInfoTable.getCellEditor() != null) {
            toolInfoTable.getCellEditor().stopCellEditing();
        }

        int c = toolInfoModel.getRowCount();
        int cols = toolInfoModel.getColumnCount();
        String[] val = new String[cols];

        Vector st = new Vector();
        Vector extn = new Vector();
        Vector serverpath = new Vector();
        Vector reftoolinfo = new Vector();

        for (int i = 0; i < c; i++) {
            for (int j = 0; j < cols; j++) {
                val[j] = (String) toolInfoModel.getValueAt(i, j);
            }

            // A cell emptied while editing holds '' rather than a space and is still written, as
            // 'tool::'; the readers skip such entries because they split into one part.
            if ((val[5] != null) && !val[5].equalsIgnoreCase(" ")) {
                st.add(new StringBuffer().append(val[0]).append("::")
                                         .append(val[5]).toString());
            }

            if ((val[4] != null) && !val[4].equalsIgnoreCase(" ")) {
                serverpath.add(new StringBuffer().append(val[0]).append("::")
                                                 .append(val[4]).toString());
            }

            if ((val[3] != null) && !val[3].equalsIgnoreCase(" ")) {
                extn.add(new StringBuffer().append(val[0]).append("::")
                                           .append(val[3]).toString());
            }

            // skip rows without a dataset type
            if ((val[1] != null) && !val[1].equalsIgnoreCase(" ") &&
                    !val[1].equalsIgnoreCase("")) {
                reftoolinfo.add(new StringBuffer().append(val[0]).append("::")
                                                  .append(val[1]).append("::")
                                                  .append(val[2]).toString());
            }
        }

        String[] stvalue = new String[st.size()];

        for (int k = 0; k < st.size(); k++) {
            stvalue[k] = (String) st.get(k);
        }

        stnode[0] = CAE_startup_scripts;
        stnode[1] = stvalue;
        stnode[2] = new Integer(0x4);

        if (validateSavePreferences(initialPreferences, stnode)) {
            vectorToSave.addElement(stnode);
        }

        String[] servernodevalue = new String[serverpath.size()];

        for (int k = 0; k < serverpath.size(); k++) {
            servernodevalue[k] = (String) serverpath.get(k);
        }

        servernode[0] = CAE_execute_server;
        servernode[1] = servernodevalue;
        servernode[2] = new Integer(0x4);

        if (validateSavePreferences(initialPreferences, servernode)) {
            vectorToSave.addElement(servernode);
        }

        String[] extnvalue = new String[extn.size()];

        for (int k = 0; k < extn.size(); k++) {
            extnvalue[k] = (String) extn.get(k);
        }

        extnnode[0] = CAE_batch_meshing_import_file_extensions;
        extnnode[1] = extnvalue;
        extnnode[2] = new Integer(0x4);

        if (validateSavePreferences(initialPreferences, extnnode)) {
            vectorToSave.addElement(extnnode);
        }

        String[] reftoolinforow = new String[reftoolinfo.size()];

        for (int q = 0; q < reftoolinfo.size(); q++) {
            reftoolinforow[q] = (String) reftoolinfo.get(q);
        }

        node[0] = CAE_input_geometry;
        node[1] = reftoolinforow;
        node[2] = new Integer(0x4);

        if (validateSavePreferences(initialPreferences, node)) {
            vectorToSave.addElement(node);
        }
    }

    /**
     * Queues the general tab's values for the selected tool as arrays whose entries all start with
     * its name: one entry each for extensions, server and script, one per geometry row and one per
     * parameter row. The third element of each node is 0x1.
     */
    private void savePreferencesGenTab() {
        node = new Object[3];

        Object[] startupscriptnode = new Object[3];
        Object[] servername = new Object[3];
        Object[] extn = new Object[3];
        Object[] ds = new Object[3];

        // Every entry built here is prefixed with the selected tool's name. With no tool there is
        // nothing to save.
        if (currentMeshingToolBox.getSelectedItem() == null) {
            return;
        }

        String toolName = currentMeshingToolBox.getSelectedItem().toString();

        String[] extnval = new String[1];
        extnval[0] = new StringBuffer().append(toolName).append("::")
                                       .append(fileExtensions.getText())
                                       .toString();

        // Each of these keys gets a single-entry array; the space initializer is replaced at once.
        String[] servervalue = { " " };

        servervalue[0] = new StringBuffer().append(toolName).append("::")
                                           .append(server.getText()).toString();

        String[] scriptname = { " " };

        scriptname[0] = new StringBuffer().append(toolName).append("::")
                                          .append(startupScript.getText())
                                          .toString();

        // dsRef code starts here
        int cols = dsRefTable.getColumnCount();
        int rows = dsRefTable.getRowCount();

        // The open editor is stopped, not cancelled, so a value still being typed is saved.
        if (dsRefTable.getCellEditor() != null) {
            dsRefTable.getCellEditor().stopCellEditing();
        }

        String[] val = new String[cols];
        // Sized from the table, one entry per row, so the array has no empty slots.
        String[] cartnode = new String[rows];

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                val[j] = (String) dsRefModel.getValueAt(i, j);
            }

            cartnode[i] = new StringBuffer().append(toolName).append("::")
                                            .append(val[0]).append("::")
                                            .append(val[1]).toString();
        }

        // params code starts here
        int genParamCols = genParamCriteriaModel.getColumnCount();
        int genParamRows = genParamCriteriaModel.getRowCount();

        if (genParamCriteriaTable.getCellEditor() != null) {
            genParamCriteriaTable.getCellEditor().stopCellEditing();
        }

        String[] genParamCri = new String[genParamCols];
        String[] genParamCriNode = new String[genParamRows];

        for (int i = 0; i < genParamRows; i++) {
            for (int j = 0; j < genParamCols; j++) {
                genParamCri[j] = "";

                if ((String) genParamCriteriaModel.getValueAt(i, j) != null) {
                    genParamCri[j] = (String) genParamCriteriaModel.getValueAt(i,
                            j);
                }
            }

            // Same layout as the admin save minus the tool column, e.g. ['I1', 'A', 'D1', 'I2',
            // 'B', 'D2'] with tool T gives 'T::I1:A:D1::I2:B:D2'.
            genParamCriNode[i] = new StringBuffer().append(toolName).append("::")
                                                   .append(genParamCri[0])
                                                   .append(":")
                                                   .append(genParamCri[1])
                                                   .append(":")
                                                   .append(genParamCri[2])
                                                   .append("::")
                                                   .append(genParamCri[3])
                                                   .append(":")
                                                   .append(genParamCri[4])
                                                   .append(":")
                                                   .append(genParamCri[5])
                                                   .toString();

            genParamCri = new String[genParamCols];
        }

        startupscriptnode[0] = CAE_startup_scripts;
        startupscriptnode[1] = scriptname;
        startupscriptnode[2] = new Integer(0x1);

        if (validateSavePreferences(initialPreferences, startupscriptnode)) {
            vectorToSave.addElement(startupscriptnode);
        }

        servername[0] = CAE_execute_server;
        servername[1] = servervalue;
        servername[2] = new Integer(0x1);

        if (validateSavePreferences(initialPreferences, servername)) {
            vectorToSave.addElement(servername);
        }

        extn[0] = CAE_batch_meshing_import_file_extensions;
        extn[1] = extnval;
        extn[2] = new Integer(0x1);

        if (validateSavePreferences(initialPreferences, extn)) {
            vectorToSave.addElement(extn);
        }

        ds[0] = CAE_input_geometry;
        ds[1] = cartnode;
        ds[2] = new Integer(0x1);

        if (validateSavePreferences(initialPreferences, ds)) {
            vectorToSave.addElement(ds);
        }

        node[0] = CAE_meshing_params_criteria_source;
        node[1] = genParamCriNode;
        node[2] = new Integer(0x1);

        if (validateSavePreferences(initialPreferences, node)) {
            vectorToSave.addElement(node);
        }
    }

    /**
     * Refills the shared tool name combo from the admin list as currently edited; refilling an
     * empty combo selects the first name, which getToolName then returns.
     */
    public void loadToolName() {
        toolNameComboBox.removeAllItems();

        String[] toolNames = meshingTools.getValues();

        for (int i = 0; i < toolNames.length; i++) {
            toolNameComboBox.addItem(toolNames[i]);
        }
    }

    /**
     * Refills both dataset type combos with the displayable Dataset type names; after a read error
     * both end up empty. Each combo's listener is detached during the refill so removing and
     * adding items neither reloads references nor writes into a table, then attached again.
     */
    public void loaddatasetTypes() {
        String[] strArray = null;

        try {
            strArray = IMANUtilities.getDisplayableTypeNames(session, "Dataset");
        } catch (IMANException ime) {
            MessageBox.post(Utilities.getParentFrame(this), ime);
        }

        TableColumn combodtcolumn = toolInfoTable.getColumnModel().getColumn(1);

        datasetTypeComboBoxes.removeItemListener(datasetTypeListener);
        datasetTypeComboBoxes.removeAllItems();

        for (int i = 0; (strArray != null) && (i < strArray.length); i++) {
            datasetTypeComboBoxes.addItem(strArray[i]);
        }

        if (datasetTypeListener == null) {
            // When the admin dataset type changes, the references for the new type are loaded and
            // the first one is written into column 2 of the selected row. Any exception, such as
            // from a row index of -1 when nothing is selected, is ignored.
            datasetTypeListener = new ItemListener() {
                public void itemStateChanged(ItemEvent ie) {
                    String toolName = getDatasetType();
                    loadReferences(toolName);

                    try {
                        toolInfoTable.getModel()
                                     .setValueAt(getReferenceType(),
                            toolInfoTable.getSelectedRow(), 2);
                    } catch (Exception e) {
                    }
                }
            };
        }

        datasetTypeComboBoxes.addItemListener(datasetTypeListener);

        TableColumn combogendtcolumn = dsRefTable.getColumnModel().getColumn(0);

        genDsTypeComboBoxes.removeItemListener(genDsTypeListener);
        genDsTypeComboBoxes.removeAllItems();

        for (int i = 0; (strArray != null) && (i < strArray.length); i++) {
            genDsTypeComboBoxes.addItem(strArray[i]);
        }

        if (genDsTypeListener == null) {
            // Same behaviour for the general table: the first reference of the new type goes into
            // column 1 of its selected row.
            genDsTypeListener = new ItemListener() {
                public void itemStateChanged(ItemEvent ie) {
                    String toolName = getDatasetType();
                    loadReferences(toolName);

                    try {
                        dsRefTable.getModel()
                                  .setValueAt(getReferenceType(),
                            dsRefTable.getSelectedRow(), 1);
                    } catch (Exception e) {
                    }
                }
            };
        }

        genDsTypeComboBoxes.addItemListener(genDsTypeListener);
    }

    /**
     * Looks up the dataset type's definition and lists its named references in the reference combo
     * of the tab showing, then installs a new DefaultCellEditor around that combo on the table's
     * reference column. A null or empty type, an unknown type or missing reference contexts leave
     * the combo unchanged; a read error is only printed.
     */
    public void loadReferences(String datasetType) {
        String dsTypeName = datasetType;
        TableColumn comborefcolumn = dsRefTable.getColumnModel().getColumn(1);
        TableColumn combopcolumn = toolInfoTable.getColumnModel().getColumn(2);

        try {
            // With nothing selected in the dataset combo the caller passes null, and the reference
            // combo keeps its old items.
            if ((dsTypeName == null) || (dsTypeName.length() == 0)) {
                return;
            }

            IMANComponentDatasetDefinitionType dsTypeDef = (IMANComponentDatasetDefinitionType) session.getTypeComponent("DatasetType");
            IMANComponentDatasetDefinition dsDefinition = dsTypeDef.find(dsTypeName);

            if (dsDefinition == null) {
                return;
            }

            NamedReferenceContext[] referenceContexts = dsDefinition.getNamedReferenceContexts();

            if (referenceContexts == null) {
                return;
            }

            // Same index rule as getDatasetType, so a call made on the admin tab never changes the
            // general combo, and the reverse.
            if (tabbedPane.getSelectedIndex() == 1) {
                refComboBox.removeAllItems();

                if (referenceContexts != null && referenceContexts.length > 0) {
                    for (int i = 0; i < referenceContexts.length; i++) {
                        refComboBox.addItem(referenceContexts[i].getNamedReference());
                    }
                }

                combopcolumn.setCellEditor(new DefaultCellEditor(refComboBox));
            } else {
                genRefComboBox.removeAllItems();

                if (referenceContexts != null && referenceContexts.length > 0) {
                    for (int i = 0; i < referenceContexts.length; i++) {
                        genRefComboBox.addItem(referenceContexts[i].getNamedReference());
                    }
                }

                comborefcolumn.setCellEditor(new DefaultCellEditor(genRefComboBox));
            }
        } catch (IMANException ime) {
            ime.printStackTrace();
        }
    }

    /**
     * Opens the search command as a modal dialog for a single Dataset, passing this panel so the
     * chosen component comes back through updateSelectedIRsList. Errors are only printed.
     */
    public void invokeSearch() {
        AbstractAIFCommand command = (AbstractAIFCommand) r.newInstanceFor("openSearchCommand",
                new Object[] {
                    Utilities.getCurrentFrame(), session, "Dataset", "Dataset",
                    CAENavigatorPanelAdapter.SINGLE_SELECTION, this
                });

        try {
            command.executeModal();
        } catch (Exception hde) {
            hde.printStackTrace();
        }
    }

    /**
     * Reads the dataset type combo of the tab showing and returns null when it has no selection.
     */
    public String getDatasetType() {
        if (tabbedPane.getSelectedIndex() == 1) {
            if (datasetTypeComboBoxes.getSelectedItem() != null) {
                return datasetTypeComboBoxes.getSelectedItem()
                                                     .toString();
            }
        } else if (genDsTypeComboBoxes.getSelectedItem() != null)
            return genDsTypeComboBoxes.getSelectedItem()
                                                   .toString();

        return null;
    }

    /**
     * Same tab rule as getDatasetType, applied to the two reference combos.
     */
    public String getReferenceType() {
        if (tabbedPane.getSelectedIndex() == 1) {
            if (refComboBox.getSelectedItem() != null) {
                return refComboBox.getSelectedItem().toString();
            }
        } else if (genRefComboBox.getSelectedItem() != null)
            return genRefComboBox.getSelectedItem().toString();

        return null;
    }

    public String getToolName() {
        if (toolNameComboBox.getSelectedItem() != null) {
            return toolNameComboBox.getSelectedItem().toString();
        }

        return null;
    }

    public String getDefaultToolName() {
        if (currentMeshingToolBox.getSelectedItem() != null) {
            return currentMeshingToolBox.getSelectedItem()
                                                 .toString();
        }

        return null;
    }

    /**
     * Receives the search result and uses only its first element. For a dataset it takes the name
     * and, among its primary contexts, an item revision's item ID and revision ID. It writes
     * dataset, revision and item ID into the selected column and the two to its left of the
     * showing tab's parameter table.
     */
    public void updateSelectedIRsList(DefaultListModel data) {
        InterfaceAIFComponent aifComp = (InterfaceAIFComponent) data.getElementAt(0);
        String itemID = "";
        String itemRevID = "";
        String dsName = "";

        try {
            // Only a dataset yields values; any other component type writes three empty strings.
            if (aifComp instanceof IMANComponentDataset) {
                dsName = ((IMANComponentDataset) aifComp).getProperty("object_name");

                IMANComponentDataset dataset = (IMANComponentDataset) aifComp;
                AIFComponentContext[] compCont = dataset.getPrimary();

                // Each item revision found among the primaries overwrites the previous one, so the
                // last one wins.
                for (int m = 0; m < compCont.length; m++) {
                    if (compCont[m].getComponent() instanceof IMANComponentItemRevision) {
                        itemID = ((IMANComponentItemRevision) compCont[m].getComponent()).getProperty("item_id");
                        itemRevID = ((IMANComponentItemRevision) compCont[m].getComponent()).getProperty("item_revision_id");
                    }
                }
            }
        } catch (Exception e) {
            MessageBox.post(e);

            return;
        }

        // The open editor is cancelled so it cannot overwrite the values written below when it
        // closes.
        if (tabbedPane.getSelectedIndex() == 1) {
            if (paramCriteriaTable.getCellEditor() != null) {
                paramCriteriaTable.getCellEditor().cancelCellEditing();
            }

            paramCriteriaTable.getModel()
                              .setValueAt(dsName,
                paramCriteriaTable.getSelectedRow(),
                paramCriteriaTable.getSelectedColumn());
            paramCriteriaTable.getModel()
                              .setValueAt(itemRevID,
                paramCriteriaTable.getSelectedRow(),
                paramCriteriaTable.getSelectedColumn() - 1);
            paramCriteriaTable.getModel()
                              .setValueAt(itemID,
                paramCriteriaTable.getSelectedRow(),
                paramCriteriaTable.getSelectedColumn() - 2);
        } else {
            if (genParamCriteriaTable.getCellEditor() != null) {
                genParamCriteriaTable.getCellEditor().cancelCellEditing();
            }

            genParamCriteriaTable.getModel()
                                 .setValueAt(dsName,
                genParamCriteriaTable.getSelectedRow(),
                genParamCriteriaTable.getSelectedColumn());
            genParamCriteriaTable.getModel()
                                 .setValueAt(itemRevID,
                genParamCriteriaTable.getSelectedRow(),
                genParamCriteriaTable.getSelectedColumn() - 1);
            genParamCriteriaTable.getModel()
                                 .setValueAt(itemID,
                genParamCriteriaTable.getSelectedRow(),
                genParamCriteriaTable.getSelectedColumn() - 2);
        }
    }

    /**
     * Tool name list built on PropertyArray, whose list model, text field, list and buttons it
     * uses. addValue and modifyValue reject empty or already listed text, and the ascending sort
     * button is enabled only with more than one name.
     */
    private class EditMeshingTools extends PropertyArray {
        public EditMeshingTools() {
            // The text field is created here and placed in the inherited add panel, with the add
            // button enabled from the start.
            addValueTextField = new iTextField(document, "", 15);
            addButton.setEnabled(true);
            addValuePanel.add("unbound.bind.left.top", addValueTextField);
        }

        public void remove() {
            // Clears every name; with the list empty the sort button is disabled.
            listModel.removeAllElements();
            setAscSortButton();
        }

        public void add(String value) {
            listModel.addElement(value);
            setAscSortButton();
        }

        public int count() {
            return listModel.getSize();
        }

        public String getValue(int index) {
            return (String) listModel.getElementAt(index);
        }

        public String[] getValues() {
            int count = listModel.size();
            String[] values = new String[count];

            for (int v = 0; v < count; v++) {
                values[v] = (String) listModel.getElementAt(v);
            }

            return values;
        }

        /**
         * Appends to the current list rather than replacing it, and skips the duplicate check.
         */
        public void setValues(String[] values) {
            int count = values.length;

            for (int v = 0; v < count; v++) {
                listModel.addElement(values[v]);
            }
        }

        public boolean containsList(Object element) {
            return listModel.contains(element);
        }

        protected void addValue() {
            String sName = "";
            String txt = addValueTextField.getText();

            // contains compares exactly, so names differing only in case are both kept.
            if (!listModel.contains(txt) && !txt.equalsIgnoreCase(sName)) {
                listModel.addElement(txt);
            }

            setAscSortButton();
        }

        protected void modifyValue() {
            int rowIndex = list.getSelectedIndex();

            if (rowIndex < 0) {
                return;
            }

            Object valueModified = null;
            String txt = addValueTextField.getText();

            // The name is replaced in place, keeping its position and selection in the list.
            if ((txt != null) && !txt.equalsIgnoreCase("") &&
                    !listModel.contains(txt)) {
                listModel.remove(rowIndex);
                listModel.insertElementAt(txt, rowIndex);
                list.setSelectedIndex(rowIndex);
            }

            setAscSortButton();
        }

        protected void setAscSortButton() {
            boolean enable = false;

            if (count() > 1) {
                enable = true;
            }

            ascSortButton.setEnabled(enable);
        }
    }

    /**
     * Cell editor that works either through a text field or through a combo; isText picks which
     * component and delegate answer getComponent, getCellEditorValue and stopCellEditing. The
     * subclasses in setPropertyPanel override getTableCellEditorComponent per column, set isText
     * in their text branches and point the comboBox field at one of the panel's shared combos.
     */
    private class TableRender extends AbstractCellEditor
                              implements TableCellEditor {
        protected EditorDelegate textDelegate;
        protected EditorDelegate comboBoxDelegate;
        protected JTextField textField;
        protected JComboBox comboBox;
        /**
         * Number of clicks the delegate's isCellEditable needs before it returns true.
         */
        protected int clickCountToStart = 1;
        protected boolean isText = true;

        public TableRender() {
            textField = new JTextField();
            textDelegate = new EditorDelegate() {
                    public void setValue(Object value) {
                        textField.setText((value != null) ? value.toString()
                                                          : "");
                    }

                    public Object getCellEditorValue() {
                        return textField.getText();
                    }
                };

            // Pressing Enter in the text field fires an action event, which stops editing and
            // commits the text.
            textField.addActionListener(textDelegate);
            resetCombo();
            isText = true;
        }

        /**
         * Returns whichever component the last editor call chose through isText.
         */
        public Component getComponent() {
            if (isText) {
                return textField;
            } else {
                return comboBox;
            }
        }

        /**
         * Creates a fresh combo and delegate. The delegate reads whichever combo the comboBox
         * field holds when asked, so assigning a shared combo afterwards makes it report that
         * combo's selection.
         */
        public void resetCombo() {
            comboBox = new JComboBox();
            comboBox.putClientProperty("JComboBox.lightweightKeyboardNavigation",
                "Lightweight");
            comboBoxDelegate = new EditorDelegate() {
                    public Object getCellEditorValue() {
                        return comboBox.getSelectedItem().toString();
                    }

                    public boolean shouldSelectCell(EventObject anEvent) {
                        if (anEvent instanceof MouseEvent) {
                            MouseEvent e = (MouseEvent) anEvent;

                            // A drag does not select the cell; every other event does.
                            return e.getID() != MouseEvent.MOUSE_DRAGGED;
                        }

                        return true;
                    }
                };

            comboBox.addActionListener(comboBoxDelegate);
        }

        /**
         * Default editor component of the base class; each subclass in setPropertyPanel overrides
         * it.
         */
        public Component getTableCellEditorComponent(JTable table,
                Object value,
                boolean isSelected,
                int row, int column) {
            return textField;
        }

        /**
         * The answer depends on isText as the last getTableCellEditorComponent call left it.
         */
        public Object getCellEditorValue() {
            if (isText) {
                return textDelegate.getCellEditorValue();
            } else {
                return comboBoxDelegate.getCellEditorValue();
            }
        }

        /**
         * Stopping fires editingStopped, after which the table stores getCellEditorValue into the
         * model; it always reports success.
         */
        public boolean stopCellEditing() {
            if (isText) {
                return textDelegate.stopCellEditing();
            } else {
                return comboBoxDelegate.stopCellEditing();
            }
        }

        /**
         * Value holder and listener in the manner of DefaultCellEditor's delegate: action events
         * stop editing, item events do so only in text mode.
         */
        protected class EditorDelegate implements ActionListener,
                ItemListener,
                Serializable {
            protected Object value;

            public Object getCellEditorValue() {
                return value;
            }

            public void setValue(Object value) {
                this.value = value;
            }

            public boolean isCellEditable(EventObject anEvent) {
                if (anEvent instanceof MouseEvent) {
                    return ((MouseEvent) anEvent).getClickCount() >= clickCountToStart;
                }

                return true;
            }

            public boolean stopCellEditing() {
                fireEditingStopped();

                return true;
            }

            public void actionPerformed(ActionEvent e) {
                TableRender.this.stopCellEditing();
            }

            /**
             * Item events are ignored while the editor is in combo mode.
             */
            public void itemStateChanged(ItemEvent e) {
                if (isText) {
                    TableRender.this.stopCellEditing();
                }
            }
        }
    }
}
