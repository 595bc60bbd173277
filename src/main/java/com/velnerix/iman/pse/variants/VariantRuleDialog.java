package com.velnerix.iman.pse.variants;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AIFTransferable;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.common.table.TablePreferences;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANComponentVariantRuleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.pse.common.InterfaceSortDataModel;
import com.velnerix.iman.pse.common.SortModel;
import com.velnerix.iman.pse.variants.sosvi.DialogForBOMLine;
import com.velnerix.iman.pse.variants.sosvi.SelectedOptionSetDialog;
import com.velnerix.iman.pse.variants.sosvi.VariantItemRequirement;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * This class displays the VariantRuleDialog for the selected BOMLine.
 * 
 * @see com.velnerix.iman.pse.variants.sosvi.DialogForBOMLine
 */

public class VariantRuleDialog extends DialogForBOMLine implements
        ActionListener {

    /*
     * It will help to provide support for
     * translation/internationalization
     */
    private Registry reg;

    /* Reference to the parent frame of the dialog */
    protected Frame frame;

    /* Variant rule table */
    private JTable varRuleTable;

    /**
     * Custom table model for the variant rule table So that we can set the
     * cellEditor for the dialog
     * 
     * @see VarRuleTableModel
     */
    private VarRuleTableModel varRuleTableModel;

    /**
     * A class that implements sort interface. This is the custom sort model
     * class for sorting the abstract table model.
     */
    private SortModel sortModel;

    private TableColumn valueColumn = null;

    /*
     * Self CellEditor so that the object editor can be dynamically constructed
     * with the values received from the database.
     */
    private JComboBox comboBoxEditor;

    /* All of the buttons we need to have */
    private JButton clearBtn;

    private JButton copyBtn;

    private JButton loadBtn;

    private JButton reloadBtn;

    private JButton saveBtn;

    private JButton saveAsBtn;

    private JButton newViBtn;

    private JButton toModularBtn;

    /* OK and Apply, and their listeners, are swapped by the design context's subclass */
    protected JButton okBtn;

    protected JButton applyBtn;

    private JButton cancelBtn;

    protected ActionListener okButtonActionListener;

    protected ActionListener applyButtonActionListener;

    private ActionListener cancelButtonActionListener;

    private ActionListener toModularButtonActionListener;

    private boolean canCreateLegacyVis;

    private boolean hybridMode;

    private boolean childExpansionFailed = false;

    private boolean architecture = false;

    /* Reference to the IMAN session */
    private IMANSession theSession = null;

    /**
     * To identify the how-set (State) column in the table model
     */
    private final int HowSetColumn = 4;

    /* The BOMLine related to this dialog */
    private IMANComponentBOMLine bomLine;

    /* Keep a copy of the "basic" title */
    private String basicTitle;

    /* The VariantRule object that is used in this case */
    protected IMANComponentVariantRule variantRule;

    /**
     * This is the variant rule used in the window before this variant rule
     * dialog is launched. If applying the edited rule fails, this original
     * var rule is re-applied.
     */
    protected IMANComponentVariantRule originalVariantRule;

    /* Initially VariantRule hasn't been saved in database yet, so default value is null */
    private IMANComponent savedVariantRule = null;

    /* The VariantRuleType used in the case for this dialog */
    protected IMANComponentVariantRuleType varRuleType;

    /* True if the selected BOMLine is a VI */
    private boolean isVi;

    /*
     * After load-time exceptions, whether to do a forced update on return; -1
     * means not set
     */
    private int forcedUpdateOnLoadFailure = -1;

    TablePreferences tablePrefs = null;

    int charWidth = -1;

    /* The list of fields in the table */
    protected String[] colNames = { "Item", "Option", "Desc", "Value", "State" };

    /**
     * Constructor for the variant set dialog for the selected BOMLine. The
     * constructor should be passed with the BOMLine for which this dialog is to
     * be built.
     * 
     * @param frame
     *            The instance of the frame for this application.
     * @param application
     *            The instance of the operation manager.
     * @param bomLine
     *            The IMANComponentBOMLine object for which this dialog must be
     *            displayed.
     * @throws IMANException
     *             if legacy VI creation is allowed via the
     *             <i>PSEAllowLegacyVICreation</i> preference and the children
     *             of the BOM Line cannot be expanded.
     */
    public VariantRuleDialog(Frame frame,
            AbstractAIFUIApplication application, IMANComponentBOMLine bomLine)
            throws IMANException {
        super(frame, application, bomLine, true);
        this.frame = frame;
        this.bomLine = bomLine;
        theSession = (IMANSession) bomLine.getSession();
        canCreateLegacyVis = theSession.getPreferenceService().isTrue(
                IMANPreferenceService.IMAN_preference_site,
                "PSEAllowLegacyVICreation");
        isVi = this.bomLine.getItem().isVi();

        if (canCreateLegacyVis) {
            try {
                this.bomLine.getChildren();
            } catch (Exception ex) {
                childExpansionFailed = true;
                // the registry field is only set up in createDialog()
                throw new IMANException(Registry.getRegistry(this)
                        .getString("notExpandedException.TEXT"));
            }
        }

        hybridMode = VariantsMode.getSafeVariantsMode(theSession) == VariantsMode.HYBRID;
        createDialog();
    }

    /**
     * Creates the dialog.
     */
    private void createDialog() {
        boolean wasModified = false;
        // The registry must be set before the table model is built, because the model's
        // constructor translates the column headers through it.
        reg = Registry.getRegistry(this);
        basicTitle = reg.getString("varRule.title");
        setTitle(basicTitle);
        getContentPane().setLayout(new VerticalLayout(5, 5, 5, 5, 5));
        varRuleTableModel = new VarRuleTableModel();
        varRuleTable = new JTable(varRuleTableModel);
        // The sort model is given to the table model right away, because getValueAt, setValueAt
        // and isCellEditable all read rows through it.
        sortModel = new SortModel(this, varRuleTable, HowSetColumn);
        // set the sort model for the table model from which we redefine the get
        // & set
        // valueAt methods for sorting & comparison respectively
        varRuleTableModel.setSortModel(sortModel);

        if (theSession.getCurrentApplication() instanceof ArchitectureModelerApplication) {
            architecture = true;
        }

        /*
         * If legacy VI creation is enabled, then set the state of the Create
         * New VI button based on whether a value is set for all options
         */
        if (canCreateLegacyVis) {
            // This listener uses newViBtn, which is only created in varRuleButtonPanel. That is
            // safe only because no data event fires before loadData at the end of createDialog.
            varRuleTableModel.addTableModelListener(new TableModelListener() {
                public void tableChanged(TableModelEvent ev) {
                    newViBtn.setEnabled(!isVi && !childExpansionFailed
                            && varRuleTableModel.tableIsComplete());
                }
            });
        }

        // Get column preferences
        String prefTablePropNames[] = new String[2];
        prefTablePropNames[0] = "VariantRuleColumnsShownPref";
        prefTablePropNames[1] = "VariantRuleShownColumnWidthsPref";
        tablePrefs = new TablePreferences(theSession, prefTablePropNames);
        // Needs tablePrefs and the JTable already built, because it removes and re-adds the
        // table's columns.
        loadColumnPreferenceValue(theSession,
                "VariantRuleColumnsShownPref",
                "VariantRuleShownColumnWidthsPref", null);

        // now add a mouse listener to the header
        // we add a listener to the header, so we can catch the event if the
        // mouse
        // is release outside the header
        addMouseListenerToHeaderInTable();

        try {
            originalVariantRule = ((IMANComponentBOMWindow) bomLine
                    .getRelatedComponent("bl_window")).askVariantRule();
            varRuleType = (IMANComponentVariantRuleType) originalVariantRule
                    .getTypeComponent();
            // Edits go to a copy. The original stays applied to the window until Apply or OK
            // succeeds, and Cancel can simply destroy the copy.
            variantRule = originalVariantRule.copy(); // work on a copy so the
                                                      // original var rule
                                                      // can be kept
            BooleanHolder isModified = new BooleanHolder();
            // This can leave savedVariantRule null, and it reports whether the rule differs from
            // the saved one.
            savedVariantRule = variantRule.askVRule(isModified);
            wasModified = isModified.value;

            // The Value column is looked up by its translated header. JTable.getColumn throws
            // IllegalArgumentException when the column preferences have hidden it, and then the
            // column keeps the default editor.
            try {
                // Set a combo box as the cell editor of the value column and
                // change the renderer for the table representation.
                valueColumn = varRuleTable.getColumn(reg
                        .getString("varRuleCol." + colNames[HowSetColumn - 1]));
                // A single editor is reused; its values are filled in when
                // a cell is edited
                comboBoxEditor = new JComboBox();
                // One combo box is shared by every Value cell; isCellEditable fills it with the
                // row's allowed values before editing starts.
                valueColumn.setCellEditor(new DefaultCellEditor(comboBoxEditor));
                valueColumn.setCellRenderer(new ComboBoxRenderer());
            } catch (IllegalArgumentException iae) {
                // the value column is not shown
            }

            JScrollPane sp = new JScrollPane(varRuleTable);
            sp.setPreferredSize(new Dimension(150, 150));

            getContentPane().add("unbound", sp);
            getContentPane().add("bottom", controlButtonPanel());
            getContentPane().add("bottom", varRuleButtonPanel());

            // Must come after both button panels exist, because it enables and disables their
            // buttons.
            updateTitleAndButtons(wasModified);
            // The rows are filled in later by a background thread, not by the time this returns.
            varRuleTableModel.loadData();

        } catch (Exception ex) {
            // Any failure above leaves the dialog only partly built; the error is shown to the
            // user.
            MessageBox.post(ex);
        }
    }

    /**
     * Creates the panel containing the "OK", "Apply" and "Cancel" buttons.
     * 
     * @return a "control button" panel.
     */
    private JPanel controlButtonPanel() {
        JButton btn;
        JPanel controlButtonPanel;

        controlButtonPanel = new JPanel();
        controlButtonPanel.setLayout(new ButtonLayout());

        okButtonActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                applyRule(true);
            }
        };

        applyButtonActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                applyRule(false);
            }
        };

        cancelButtonActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try // discard the working copy of the variant rule
                {
                    // Destroying only the working copy leaves the window showing the rule that was
                    // last applied.
                    variantRule.destroy();
                    disposeDialog();
                } catch (Exception ex) {
                    MessageBox.post(ex);
                }
            }
        };

        if (hybridMode) {
            toModularButtonActionListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        // The new dialog runs later on the event thread, after this dialog has
                        // destroyed its copy and been disposed.
                        SwingUtilities
                                .invokeLater(new SelectedOptionSetDialog(
                                        getFrame(), getApplication(),
                                        getBOMLine()));
                        variantRule.destroy();
                        disposeDialog();
                    } catch (Exception ex) {
                        MessageBox.post(ex);
                    }
                }
            };
        }

        // OK
        btn = this.okBtn = new JButton(reg.getString("ok"));
        btn.setEnabled(true);
        btn.addActionListener(okButtonActionListener);
        controlButtonPanel.add(btn);

        // apply
        btn = this.applyBtn = new JButton(reg.getString("apply"));
        btn.setEnabled(true);
        btn.addActionListener(applyButtonActionListener);
        controlButtonPanel.add(btn);

        // cancel
        btn = this.cancelBtn = new JButton(reg.getString("cancel"));
        btn.setEnabled(true);
        btn.addActionListener(cancelButtonActionListener);
        controlButtonPanel.add(btn);

        /*
         * If we are in hybrid mode, then we will allow the Selected Option Set
         * to be created. Add the toModularBtn to the panel when in this mode.
         */
        if (hybridMode) {
            btn = toModularBtn = new JButton(reg
                    .getImageIcon("legacySwitchReverse.ICON"));
            btn.setActionCommand("toModular");
            btn.addActionListener(toModularButtonActionListener);
            btn.setEnabled(true);
        }

        JPanel controlButtonPanel_ControlPanel = new JPanel(
                new VerticalLayout(5, 5, 5, 5, 5));
        controlButtonPanel_ControlPanel.setLayout(new BorderLayout());
        controlButtonPanel_ControlPanel.setBorder(BorderFactory
                .createRaisedBevelBorder());
        controlButtonPanel_ControlPanel
                .add(BorderLayout.CENTER, controlButtonPanel);

        if (hybridMode) {
            controlButtonPanel_ControlPanel.add(BorderLayout.EAST, toModularBtn);
        }

        return controlButtonPanel_ControlPanel;
    }

    /**
     * Applies the working copy to the window as a queued session operation. On success the applied
     * rule becomes the new original, and a fresh copy becomes the working rule. So variantRule and
     * originalVariantRule stay separate objects. On failure the original is applied again. If that
     * also fails, both errors are posted, the re-apply error first.
     */
    protected void applyRule(final boolean exitIfOK) {
        // get it to apply the variant rule
        theSession.queueOperation(new AbstractAIFOperation() {
            public void executeOperation() {
                try {
                    variantRule.apply(bomLine.window());
                    // The previous original is destroyed only after the new rule has been applied.
                    originalVariantRule.destroy();
                    originalVariantRule = variantRule;
                    variantRule = originalVariantRule.copy();
                    if (exitIfOK) {
                        disposeDialog();
                    }
                } catch (IMANException ex) {
                    try {
                        originalVariantRule.apply(bomLine.window());
                    } catch (IMANException ex2) {
                        MessageBox.post(getCurrentDesktop(), ex2);
                    }
                    MessageBox.post(getCurrentDesktop(), ex);
                }
            }
        });
    }

    /**
     * Creates the panel containing the variance rule buttons. And also the user
     * action events from those buttons are handled in this method itself to
     * keep the calling class to contain smaller code as possible.
     * 
     * @return a "variant rule button" panel.
     */
    private JPanel varRuleButtonPanel() {
        JButton btn;
        JPanel vrButtonPanel;

        vrButtonPanel = new JPanel();
        vrButtonPanel.setLayout(new ButtonLayout());

        // Clear
        btn = clearBtn = new JButton(reg.getString("clear"));
        btn.setEnabled(true);
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    variantRule.clearOptionValues();
                    varRuleTableModel.getOptionsValueData();
                    varRuleTable.validate();
                    varRuleTable.repaint();
                    // Clearing detaches the rule from its saved rule, so the next Save asks for a
                    // new name.
                    savedVariantRule = null;
                    updateTitleAndButtons(false);
                } catch (Exception ex) {
                    MessageBox.post(ex);
                }
            }
        });
        vrButtonPanel.add(btn);

        // Copy
        btn = copyBtn = new JButton(reg.getString("varRule.copyBtn"));
        btn.setEnabled(false);
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The button is only enabled when a saved rule exists; this check covers the case
                // anyway.
                if (savedVariantRule != null) {
                    AIFPortal.getClipboard()
                            .setContents(
                                    new AIFTransferable(
                                            savedVariantRule), null);
                }
            }
        });
        vrButtonPanel.add(btn);

        // Load...
        btn = loadBtn = new JButton(reg.getString("varRule.loadBtn"));
        btn.setEnabled(false);
        // We need to get the variant rule set by user from the
        // VariantRuleLoadDialog that pops up on 'Load'.
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                IMANComponentItemRevision revision = null;
                IMANComponentBOMWindow window = null;
                try {
                    revision = (IMANComponentItemRevision) bomLine
                            .getRelatedComponent("bl_revision");
                    window = (IMANComponentBOMWindow) bomLine
                            .getRelatedComponent("bl_window");
                } catch (Exception ex) {
                    MessageBox.post(ex);
                }

                // If the revision or window lookup failed, the dialog still opens with null for
                // that value.
                VariantRuleLoadDialog varRuleLoadDlg = new VariantRuleLoadDialog(
                        frame, variantRule, revision, window);
                varRuleLoadDlg.setModal(true);
                varRuleLoadDlg.run();

                /*
                 * Set the varRule as per the user selection, variantrule name &
                 * description.
                 */
                IMANComponent selectedVRule = varRuleLoadDlg.getSelectedVarRule();
                // A full load replaces the rule and makes the loaded rule the saved one. A partial
                // load merges it in and keeps the current saved rule.
                boolean fullLoad = varRuleLoadDlg.isOverrideLoadingVarRule();
                try {
                    if (selectedVRule != null) {
                        // got a variant rule - load into table
                        boolean backgroundLoad;
                        if (fullLoad) {
                            backgroundLoad = variantRule
                                    .applyFullVRule(selectedVRule);
                            savedVariantRule = selectedVRule;
                        } else {
                            backgroundLoad = variantRule
                                    .applyPartialVRule(selectedVRule);
                        }
                        // When the apply reports a background load, the rows are rebuilt from the
                        // rule. Otherwise only the values and states of the existing rows are
                        // refreshed.
                        if (backgroundLoad) {
                            varRuleTableModel.startLoadTableDataThread();
                        } else {
                            varRuleTableModel.getOptionsValueData();
                        }
                        varRuleTableModel.fireTableDataChanged();
                        updateTitleAndButtons(false);
                    }
                } catch (Exception ex) {
                    try {
                        // The PSEForceVariantRuleLoad preference (default 0) is read once and
                        // cached for this dialog. If it is non-zero, the table is rebuilt even
                        // after a failed load, and the original error is still posted afterwards.
                        if (forcedUpdateOnLoadFailure < 0) {
                            IMANPreferenceService prefs = theSession
                                    .getPreferenceService();
                            forcedUpdateOnLoadFailure = prefs.getInt(
                                    IMANPreferenceService.IMAN_preference_all,
                                    "PSEForceVariantRuleLoad",
                                    0);
                        }
                        if (forcedUpdateOnLoadFailure != 0) {
                            if (fullLoad) {
                                savedVariantRule = selectedVRule;
                            }
                            varRuleTableModel.startLoadTableDataThread();
                            varRuleTableModel.fireTableDataChanged();
                            updateTitleAndButtons(false);
                        }
                    } catch (Exception subEx) {
                        MessageBox.post(subEx);
                    }
                    MessageBox.post(ex);
                }
            }
        });
        vrButtonPanel.add(btn);

        // Reload
        btn = reloadBtn = new JButton(reg.getString("varRule.reloadBtn"));
        btn.setEnabled(false);
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    if (savedVariantRule != null) {
                        boolean backgroundLoad = variantRule
                                .applyFullVRule(savedVariantRule);
                        if (backgroundLoad) {
                            varRuleTableModel.startLoadTableDataThread();
                        } else {
                            varRuleTableModel.getOptionsValueData();
                        }
                        varRuleTableModel.fireTableDataChanged();
                        updateTitleAndButtons(false);
                    }
                } catch (Exception ex) {
                    try {
                        if (forcedUpdateOnLoadFailure < 0) {
                            IMANPreferenceService prefs = theSession
                                    .getPreferenceService();
                            forcedUpdateOnLoadFailure = prefs.getInt(
                                    IMANPreferenceService.IMAN_preference_all,
                                    "PSEForceVariantRuleLoad",
                                    0);
                        }
                        if (forcedUpdateOnLoadFailure != 0) {
                            varRuleTableModel.startLoadTableDataThread();
                            varRuleTableModel.fireTableDataChanged();
                            updateTitleAndButtons(false);
                        }
                    } catch (Exception subEx) {
                        MessageBox.post(subEx);
                    }
                    MessageBox.post(ex);
                }
            }
        });
        vrButtonPanel.add(btn);

        // Save
        btn = saveBtn = new JButton(reg.getString("save"));
        btn.setActionCommand("save");
        btn.addActionListener(this);
        btn.setEnabled(false); // enabled once a saved variant rule is
                               // modified
        vrButtonPanel.add(btn);

        // Save As...
        btn = saveAsBtn = new JButton(reg.getString("saveAs"));
        btn.setActionCommand("saveAs");
        btn.addActionListener(this);
        btn.setEnabled(true);
        vrButtonPanel.add(btn);

        // Create New VI...
        if (canCreateLegacyVis) {
            btn = newViBtn = new JButton(reg.getString("varRule.newViBtn"));
            btn.setEnabled(false);
            btn.addActionListener(new ActionListener() {
                /**
                 * Displays the new VI dialog unless matching items exist and
                 * the user chooses not to continue
                 * @param e the ActionEvent
                 */
                public void actionPerformed(ActionEvent e) {
                    // applyRule only queues the apply. The check below does not wait for it to
                    // finish.
                    applyRule(false);
                    try {
                        // Any exception here, including a null requirement, is ignored, and the
                        // New Item dialog opens.
                        if (getVIRequirement().findSuitableVariantItems() != null) {
                            int option = ConfirmationDialog
                                    .post(reg
                                            .getString("varRuleNewVI.alreadyExists.title"),
                                            reg
                                                    .getString("varRuleNewVI.alreadyExists.msg"),
                                            false);
                            // Returning here skips the New Item dialog; any other answer falls
                            // through to it.
                            if (option == 1) {
                                return;
                            }
                        }
                    } catch (Exception ex) {
                    }
                    runNewVIDialog();
                }
            });
            vrButtonPanel.add(btn);
        }

        JPanel vrButtonPanel_ControlPanel = new JPanel(new VerticalLayout(5, 5,
                5, 5, 5));
        vrButtonPanel_ControlPanel.setBorder(BorderFactory
                .createRaisedBevelBorder());
        vrButtonPanel_ControlPanel.add("buttom", vrButtonPanel);

        return vrButtonPanel_ControlPanel;
    }

    /**
     * Run the New VI Dialog
     */
    private void runNewVIDialog() {
        (new NewItemDialog(this)).run();
    }

    /**
     * perform the "save" of the "Save" and "Save As" actions.
     * 
     * @param ae
     *            the ActionEvent.
     */
    public void actionPerformed(ActionEvent ae) {
        String actionCmd = ae.getActionCommand();

        String varRuleName = null;
        String varRuleDesc = null;

        if (actionCmd.equals("save") || actionCmd.equals("saveAs")) {
            try {
                // Save without a stored rule acts as Save As.
                if ((savedVariantRule == null) || actionCmd.equals("saveAs")) {
                    IMANComponentItemRevision bomLineRev = null;
                    bomLineRev = (IMANComponentItemRevision) bomLine
                            .getRelatedComponent("bl_revision");
                    VariantRuleSaveAsDialog saveAsDlg = new VariantRuleSaveAsDialog(
                            frame, bomLineRev);
                    saveAsDlg.setModal(true);
                    saveAsDlg.run();
                    // If the Save As dialog is dismissed without saving, nothing changes.
                    if (!saveAsDlg.isToSave()) {
                        return;
                    }
                    String varRuleNameAndDesc[] = saveAsDlg.getNameAndDesc();
                    varRuleName = varRuleNameAndDesc[0];
                    varRuleDesc = varRuleNameAndDesc[1];
                    variantRule.saveNewRule(varRuleName, varRuleDesc,
                            null, bomLineRev, saveAsDlg.getRelationType());
                    BooleanHolder ifModified = new BooleanHolder();
                    // refetch var rule in case changed
                    savedVariantRule = variantRule.askVRule(ifModified);
                } else {
                    variantRule.saveExistingRule(savedVariantRule, false,null);
                }
                updateTitleAndButtons(false);
            } catch (Exception ex) {
                MessageBox.post(ex);
            }
        }
    }

    /**
     * Update the title and buttons
     * 
     * @param modifiedVarRule
     *            true if variant rule is modified
     */
    private void updateTitleAndButtons(boolean modifiedVarRule) {
        // loadBtn starts disabled and is enabled on the first call. Title example: basic title + "
        // - " + object name, followed by the modified marker when modifiedVarRule is true. Save is
        // enabled only when a saved rule exists and has been modified; Save As stays available.
        try {
            loadBtn.setEnabled(true);

            if (savedVariantRule != null) {
                String title = basicTitle + " - "
                        + savedVariantRule.getStringProperty("object_name");
                if (modifiedVarRule) {
                    title = title
                            + " " + reg.getString("varRule.modified");
                }
                setTitle(title);

                saveBtn.setEnabled(modifiedVarRule);
                reloadBtn.setEnabled(true);
                copyBtn.setEnabled(true);
            } else {
                setTitle(basicTitle);
                saveBtn.setEnabled(false);
                reloadBtn.setEnabled(false);
                copyBtn.setEnabled(false);
            }
        } catch (IMANException iex) {
            MessageBox.post(iex);
        }
    }

    /**
     * This method loads the column preference value in the table.
     * 
     * @param theSession
     *            IMANSession.
     * @param sColumnPrefName:
     *            The property name whose value is saved.
     * @param sColumnWidthPrefName:
     *            The property name which defines column width.
     * @param compType:
     *            The type of the component.
     */
    public void loadColumnPreferenceValue(IMANSession theSession,
            String sColumnPrefName, String sColumnWidthPrefName,
            IMANComponentType compType) {
        // Replaces the session field with the one passed in.
        this.theSession = theSession;
        String sFromPrefStore[] = null;
        String sFromWidthPrefStore[] = null;
        final int WIDTH = 20;
        // Ask the table model directly for the column count.
        VarRuleTableModel model = varRuleTableModel;
        int iTableColCount = model.getColumnCount();

        // Any failure here is only printed, and the table keeps whatever column layout it had
        // reached.
        try {
            // Step 1: reset preference stored in memory (from preference
            // service)
            sFromPrefStore = tablePrefs.loadPreferences(this.theSession,
                    sColumnPrefName, compType);
            sFromWidthPrefStore = tablePrefs
                    .loadPreferences(this.theSession, sColumnWidthPrefName, compType);
            // Step 2: Call methods to move columns and set column widths
            if ((sFromPrefStore != null) && (sFromPrefStore.length > 0)) // TablePreferences
                                                                            // may
                                                                            // return
                                                                            // null
                                                                            // when
                                                                            // preferences
                                                                            // are
                                                                            // not
                                                                            // available
            {
            } else // means either they are null or their length is zero, apply
                    // default columns and width
            {
                // Default when no preference is stored: all five columns in colNames order, each
                // 20 characters wide.
                sFromWidthPrefStore = new String[iTableColCount];
                sFromPrefStore = new String[iTableColCount];
                for (int iCol = 0; iCol < iTableColCount; iCol++) {
                    sFromPrefStore[iCol] = this.colNames[iCol];
                    sFromWidthPrefStore[iCol] = String
                            .valueOf(WIDTH);
                }
            }
            // Order matters: widths are applied by view position, which only becomes final once
            // the columns are re-ordered.
            model.moveColumnNames(sFromPrefStore); // re-order column names
            model.setColumnWidths(sFromWidthPrefStore); // set column widths

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the shown column IDs and their widths (in characters) to the two preferences passed to
     * TablePreferences. The save runs as a queued session operation. Without a session nothing is
     * saved.
     */
    public synchronized void saveTableToPrefs() {
        if (theSession == null) {
            return;
        }

        if (charWidth <= 0) {
            FontMetrics fm = getFontMetrics(getFont());
            // Average of a wide and a narrow glyph. For example, widths 11 and 7 give 9 px per
            // character. This is computed on the calling thread before the operation is queued,
            // and reused afterwards.
            charWidth = (fm.charWidth('W') + fm.charWidth('a')) / 2;
        }

        // save the preferences in a queued operation
        theSession.queueOperation(new AbstractAIFOperation("saveTablePreference") {
            public void executeOperation() {
                // TablePreferences.askTablePreferences can return null
                String[] preferenceNames = tablePrefs
                        .askTablePreferences();
                if (preferenceNames == null) {
                    return;
                }

                VarRuleTableModel model = varRuleTableModel;
                int numberVisibleCols = model.getColumnCount();

                String[] valuesToSave = new String[numberVisibleCols];
                String[] widthsToSave = new String[numberVisibleCols];

                boolean modified = false;
                String[] oldValues = null;
                String[] oldWidths = null;
                int startPosition = 0;
                int modelIndex = 0;
                int columnWidth = 0;

                oldValues = tablePrefs.askPreferences(preferenceNames[0]);
                oldWidths = tablePrefs.askPreferences(preferenceNames[1]);

                for (int j = 0; j < numberVisibleCols; j++) {
                    try {
                        // Loops over model columns, but the view may show fewer. getColumn throws
                        // ArrayIndexOutOfBoundsException for positions past the shown columns, and
                        // those are skipped. startPosition counts the shown columns, so
                        // startPosition - 1 is the slot being filled.
                        model.getColumn(j);
                        startPosition++;

                    } catch (java.lang.ArrayIndexOutOfBoundsException e) {
                        continue;
                    }
                    TableColumn column = model.getColumn(j);
                    // The ID is looked up by model index, so the untranslated colNames key is
                    // saved, which is what moveColumnNames matches against. The width is saved in
                    // characters using integer division. For example, 140 px with charWidth 9 is
                    // saved as "15".
                    modelIndex = column.getModelIndex();
                    columnWidth = column.getWidth();

                    // width is saved in terms of characters
                    widthsToSave[startPosition - 1] = "" + columnWidth
                            / charWidth;
                    valuesToSave[startPosition - 1] = model
                            .getColumnID(modelIndex);
                    // Nothing is written unless at least one name or width differs from the stored
                    // one, or nothing was stored before.
                    if (!modified
                            && (oldValues == null
                                    || !oldValues[startPosition - 1]
                                            .equals(valuesToSave[startPosition - 1]) || oldWidths == null
                                    || !oldWidths[startPosition - 1]
                                            .equals(widthsToSave[startPosition - 1]))) {
                        modified = true;
                    }
                }

                if (modified) {
                    // keep only the columns that are shown
                    String[] sColNamesOnly = new String[startPosition];
                    String[] sColWidthsOnly = new String[startPosition];
                    // Trimmed to the shown columns so hidden columns are not written back.
                    if (startPosition < numberVisibleCols) {
                        System.arraycopy(widthsToSave, 0, sColWidthsOnly, 0,
                                startPosition);
                        System.arraycopy(valuesToSave, 0, sColNamesOnly, 0,
                                startPosition);

                    } else {
                        sColWidthsOnly = widthsToSave;
                        sColNamesOnly = valuesToSave;
                    }

                    try {
                        tablePrefs.savePreferences(
                                preferenceNames[0], sColNamesOnly);
                        tablePrefs.savePreferences(
                                preferenceNames[1], sColWidthsOnly);
                    } catch (Exception e) {
                        String title = reg
                                .getString("errorSavingPSEPropTablePrefs.TITLE");
                        MessageBox
                                .post(Utilities.getParentFrame(frame), e,
                                        title);
                    }

                }

                return;
            }
        });
    }

    /**
     * Implement the mouse listener for the table header
     * 
     */
    protected void addMouseListenerToHeaderInTable() {
        MouseAdapter listMouseListener = new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                int modifiers = e.getModifiers();
                // Saves only on a plain left-button release with no modifier keys held, which is
                // how column drags and resizes end.
                if (modifiers == InputEvent.BUTTON1_MASK) {
                    saveTableToPrefs();
                }
            }
        };

        varRuleTable.getTableHeader()
                .addMouseListener(listMouseListener);
    }

    /*
     * @see com.velnerix.iman.pse.variants.sosvi.DialogForBOMLine#refreshForNewBOMLine()
     */
    protected void refreshForNewBOMLine() throws IMANException {
    }

    /*
     * @see com.velnerix.iman.pse.variants.sosvi.DialogForBOMLine#refreshForGivenBOMLine(com.velnerix.iman.kernel.IMANComponentBOMLine)
     */
    protected void refreshForGivenBOMLine(IMANComponentBOMLine bomLine)
            throws IMANException {
    }

    /* Returns a VariantItemRequirement based on this VariantRuleDialog */
    public VariantItemRequirement getVIRequirement() {
        // Returns null after posting the error if the requirement cannot be built.
        VariantItemRequirement viReq = null;
        try {
            viReq = new VariantItemRequirement(this, true);
        } catch (IMANException ex) {
            MessageBox.post(ex);
        }
        return viReq;
    }

    /**
     * A class that is used as the renderer for table cell editors.
     */
    class ComboBoxRenderer extends JComboBox implements TableCellRenderer {

        /**
         * This method returns the table cell renderer based on the value
         * received from where the editor was set.
         * 
         * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
         *      java.lang.Object, boolean, boolean, int, int)
         */
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            // Remove all entries from the combo box
            removeAllItems();
            // One renderer instance serves every Value cell. It shows the cell's value as a
            // one-item combo box.
            addItem(value);
            return this;
        }
    };

    /**
     * A class that is used as abstract table model for the variant rule table
     */

    public class VarRuleTableModel extends AbstractTableModel implements
            InterfaceSortDataModel {
        /**
         * Reference to the instance of SortModel and assume this once set is
         * constant
         */
        SortModel sortModel;

        /* Two dimensional vector to hold table data */
        private Vector dataVector = new Vector();

        /**
         * Translated header strings. colNames holds the untranslated IDs in model order.
         */
        private Vector columnNames = new Vector();

        private Hashtable allowedValuesHashTbl = new Hashtable();

        /* Array of options and their revisions. */
        private OptionAndRev optionAndRev[];

        /**
         * Constructor for the VarRuleTableModel
         */
        public VarRuleTableModel() {
            super();
            setColumnNames(colNames);
        }

        /**
         * Loads the data to the table model.
         */
        public void loadData() {
            // Starts the row load off the event thread; the rows are added back on the event
            // thread.
            LoadTableData threadToLoadTableData = new LoadTableData();
            threadToLoadTableData.start();
        }

        /**
         * Sets the sort model.
         * 
         * @param aSortModel
         *            The sort model used.
         */
        public void setSortModel(SortModel aSortModel) {
            sortModel = aSortModel;

        }

        /** Get a handle to a specific column */
        public TableColumn getColumn(int columnNo) {
            return (varRuleTable.getColumnModel())
                    .getColumn(columnNo);
        }

        /**
         * Get the model data in the vector.
         */
        public Vector getModelData() {
            // Rebuilds the rows from the rule: item, option, description, value, how/where set and
            // the numeric how-set (used only for sorting). Row i always matches optionAndRev[i].
            // The current rows are cleared on the event thread when the new rows returned here are
            // added. On error the rows built so far are returned.
            Vector vector = new Vector();
            try {

                IMANComponentVariantRule.OptionCompleteData optionsData[] = variantRule
                        .getCompleteOptionsData();
                optionAndRev = new OptionAndRev[optionsData.length];
                for (int thisOption = 0; thisOption < optionsData.length; ++thisOption) {
                    Object[] row = new Object[] { optionsData[thisOption].itemID,
                            optionsData[thisOption].optionName,
                            optionsData[thisOption].optionDescription,
                            optionsData[thisOption].value,
                            optionsData[thisOption].howSet + " "
                                    + optionsData[thisOption].whereSet,
                            new Integer(optionsData[thisOption].howSetInt) };
                    vector.add(row);
                    optionAndRev[thisOption] = new OptionAndRev(
                            optionsData[thisOption].option,
                            optionsData[thisOption].optionRev);

                }
            } catch (IMANException iex) {
                MessageBox.post(iex);
            }
            return vector;
        }

        /**
         * Builds the data vector in a background thread so that the UI is
         * not locked up.
         */
        public void startLoadTableDataThread() {
            LoadTableData threadToLoadTableData = new LoadTableData();
            threadToLoadTableData.start();
        }

        /**
         * Used by Model data function to add new rows in the table.
         */
        public Vector convertToVector(Object[] anArray) {
            // A null array gives a null row.
            if (anArray == null) {
                return null;
            }
            Vector v = new Vector(anArray.length);
            for (int i = 0; i < anArray.length; i++) {
                v.addElement(anArray[i]);
            }
            return v;
        }

        /**
         * Headers are translated through the registry under "varRuleCol." + ID.
         */
        public void setColumnNames(String[] ids) {
            columnNames.clear();
            for (int z = 0; z < ids.length; ++z) {
                columnNames.add(reg.getString("varRuleCol." + ids[z]));
            }
        }

        /**
         * Rebuilds the view to show only the given column IDs, in the given order. All five
         * columns must still be in the view, because they are captured by position first. For
         * example, ids {"Option", "Value"} gives indices {1, 3}: all five columns are removed and
         * only Option then Value are added back.
         */
        public void moveColumnNames(String[] ids) {
            TableColumn[] tableColumns = new TableColumn[colNames.length];
            int[] tableIndices = new int[ids.length];
            // get current set of columns
            for (int i = 0; i < colNames.length; ++i) {
                tableColumns[i] = varRuleTable.getColumnModel()
                        .getColumn(i);
            }
            for (int i = 0; i < ids.length; ++i) {
                int k = -1;
                for (int j = 0; ((k < 0) && (j < colNames.length)); ++j) {
                    if (ids[i].equals(colNames[j])) {
                        k = j;
                    }
                }
                if (k >= 0) {
                    tableIndices[i] = k;
                } else {
                    tableIndices[i] = -1;
                }
            }

            // now clear and reload with what we have
            for (int i = 0; i < colNames.length; ++i) {
                varRuleTable.removeColumn(tableColumns[i]);
            }
            for (int i = 0; i < ids.length; ++i) {
                if (tableIndices[i] >= 0) {
                    varRuleTable.addColumn(tableColumns[tableIndices[i]]);
                }
            }
        }

        /**
         * widths[i] sets the preferred width of view position i, so this must run after
         * moveColumnNames has set the order. Each entry is a whole number of characters; for
         * example, "20" with charWidth 9 gives 180 px. A non-numeric entry throws
         * NumberFormatException.
         */
        public void setColumnWidths(String[] widths) {
            if (charWidth <= 0) {
                Font f = getFont();
                FontMetrics fm = getFontMetrics(f);
                charWidth = (fm.charWidth('W') + fm.charWidth('a')) / 2;
            }
            for (int i = 0; i < widths.length; ++i) {
                int w = Integer.valueOf(widths[i]).intValue()
                        * charWidth;
                getColumn(i).setPreferredWidth(w);
            }
        }

        /*
         * @see javax.swing.table.TableModel#getRowCount()
         */
        public int getRowCount() {
            return dataVector.size();
        }

        /*
         * @see javax.swing.table.TableModel#getColumnCount()
         */
        public int getColumnCount() {
            return columnNames.size();
        }

        /**
         * Returns the <code>ValueAt</code> the given column & row for
         * comparison. For the how-set column, the { 0, 3, 5, 4, 1, 2, 6, 7, 8}
         * array maps the how-set value to the rank used for sorting.
         */

        public Object getCompareValueAt(int row, int column) {
            // Works on model rows taken straight from dataVector, not view rows, because the sort
            // model compares model data.
            if (column == HowSetColumn) {
                // Rank table indexed by the how-set value stored in column 5 of the row. For
                // example, value 1 ranks 3 and value 4 ranks 1. The stored value must be 0 to 8,
                // or the lookup throws ArrayIndexOutOfBoundsException.
                int howSetCompareValue[] = { 0, 3, 5, 4, 1, 2, 6, 7, 8 };
                int howSetColValue = ((Integer) ((Vector) dataVector.get(row))
                        .get(5)).intValue();
                return new Integer(howSetCompareValue[howSetColValue]);
            } else {
                return ((Vector) dataVector.get(row)).get(column);
            }
        }

        /**
         * Returns the <code>ValueAt</code> the given column & row.
         */
        public Object getValueAt(int row, int column) {
            /*
             * The model row corresponding to the view row is used to get the
             * value from the model data vector
             */
            int modelRow = sortModel.getModelRow(row);
            // View rows are mapped to model rows through the sort model, so rows are read
            // correctly whatever the sort order. An unmapped row (-1) reads as null. The sort
            // model must be set before the table first paints.
            if (modelRow != -1) {
                return ((Vector) dataVector.get(modelRow)).get(column);
            } else {
                return null;
            }
        }

        /**
         * This method changes the value in the table model for the given row &
         * column. Also, in case of error the user will be prompted.
         * 
         * @param value
         *            Value of the cell element.
         * @param row
         *            The row number of the table.
         * @param column
         *            The column number of the table.
         */
        public void setValueAt(Object value, int row, int column) {
            /*
             * The model row corresponding to the view row is used to get the
             * value from the model data vector
             */
            int modelRow = sortModel.getModelRow(row);
            // Only the Value column (index 3) writes through to the variant rule. The other
            // columns just update the row.
            if (column == 3) {
                try {
                    // On failure the method returns before the row is touched, so the cell keeps
                    // its previous value. The finally block still restores the cursor.
                    setCursor(Cursor
                            .getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
                    // we need to know which value they chose, which will
                    // allow us to get the option and optionRevision objects
                    // we then issue the call to change the value
                    if (((String) value) == "") {
                        variantRule
                                .unsetOptionValue(optionAndRev[modelRow].option);
                    } else {
                        variantRule.setOptionValue(
                                optionAndRev[modelRow].option, (String) value);
                    }
                    // Refreshes the value and state of every row from the rule, not just the
                    // edited one.
                    getOptionsValueData();
                    // The title is marked modified only when the rule is tied to a saved rule.
                    // Without one there is nothing to mark.
                    updateTitleAndButtons(savedVariantRule != null);
                } catch (Exception ex) {
                    MessageBox.post(ex);
                    return;
                } finally {
                    setCursor(Cursor
                            .getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
                }
            }

            // set the value so it will allow the user to change it
            ((Vector) dataVector.get(modelRow)).set(column, value);
            // The chosen value is written into the row after the refresh above, so the cell shows
            // exactly what was picked.
            varRuleTableModel.fireTableDataChanged();
            varRuleTable.validate();
            varRuleTable.repaint();
        }

        /**
         * Gets the options value from the variant rule table.
         */
        public void getOptionsValueData() {
            // Relies on the rows being in the same order as optionAndRev. Before the first load,
            // or while rows are still pending, the access fails, and the error is posted.
            try {
                for (int thisOption = 0; thisOption < optionAndRev.length; ++thisOption) {
                    IMANComponent option = optionAndRev[thisOption].option;
                    IMANComponentVariantRule.OptionValueData varOptionData = variantRule
                            .askOptionValue(option);
                    Vector vect = (Vector) dataVector.get(thisOption);
                    vect.set(3, varOptionData.value);
                    vect.set(4, varOptionData.howSet + " " + varOptionData.whereSet);
                    vect.set(5, new Integer(varOptionData.howSetValue));

                }
            } catch (Exception ex) {
                MessageBox.post(ex);
            }

        }

        /**
         * Returns the column header name for the given column.
         */
        public String getColumnName(int column) {
            return (String) columnNames.get(column);
        }

        /**
         * Returns the column id name for the given column.
         */
        public String getColumnID(int column) {
            return colNames[column];
        }

        public void addRow(Object[] list) {
            dataVector.add(convertToVector(list));
        }

        public void removeAllElements() {
            dataVector.removeAllElements();
        }

        /**
         * Returns true or false depending on whether the selected cell is
         * modifiable and the column header name for the given column.
         * 
         * @param row
         *            The row number of the table.
         * @param column
         *            The column number of the table.
         */
        public boolean isCellEditable(int row, int column) {
            // Besides answering the question, this call refills the one shared combo box editor
            // with the allowed values for this row. JTable asks this before it starts the editor,
            // so the list is always in place when the editor opens. Only the Value column (index
            // 3) passes. For a VI the list is still filled, but editing is refused.
            int modelRow = sortModel.getModelRow(row);
            // currently we only allow the value to be changed.
            if (column != 3) {
                // Option, Option Description, how set and where set are not
                // editable
                return false;
            }
            // if we're here, we need to implement a notion of a singular
            // buffer for the combobox editor. If we allocate a new, it
            // will have the wrong width when the new editor is displayed. So
            // all we do here is remove the current entries and fill in the
            // allowed values below.
            comboBoxEditor.removeAllItems();
            // First we need to know what revision is used with this option
            // and the current selection.
            IMANComponent revOfOption = optionAndRev[modelRow].optionRev;
            // we need to get a list of allow values for this option.
            // Get the values of the option of the variant rule type.
            Vector allowedValues = null;
            // Allowed values are cached per option revision, and the shown code never removes an
            // entry. So each revision is queried at most once in this dialog's lifetime. A failed
            // query posts the error, caches nothing and leaves the cell read-only.
            if (allowedValuesHashTbl.containsKey(revOfOption)) {
                allowedValues = (Vector) allowedValuesHashTbl.get(revOfOption);
            } else {
                allowedValues = new Vector();
                String[] choiceValues = null;
                try {
                    if (architecture) {
                        choiceValues = theSession.getRDVService()
                                .getVRuleVariantValues(
                                        bomLine.window(),
                                        optionAndRev[modelRow].optionRev);
                    } else {
                        choiceValues = varRuleType.listOptionRevValues(optionAndRev[modelRow].optionRev);
                    }
                } catch (Exception ex) {
                    MessageBox.post(ex);
                    return false;
                }
                // The empty string comes first as the choice that unsets the option. setValueAt
                // turns "" into unsetOptionValue instead of setOptionValue.
                allowedValues.add("");
                for (int thisIndex = 0; thisIndex < choiceValues.length; ++thisIndex) {
                    allowedValues.add(choiceValues[thisIndex]);
                }
                allowedValuesHashTbl.put(revOfOption, allowedValues);
            }
            for (int thisIndex = 0; thisIndex < allowedValues.size(); ++thisIndex) {
                comboBoxEditor.addItem(allowedValues.get(thisIndex));
            }
            if (isVi) {
                return false;
            } else {
                return true; // allow the value to be changed
            }
        }

        /**
         * Checks if the table is complete. I.e. that all options have values
         * 
         * @return false if table isn't complete, true if it is
         */
        public boolean tableIsComplete() {
            // Only a value that is exactly the empty string counts as missing; null passes. An
            // empty table counts as complete.
            for (int z = 0; z < getRowCount(); ++z) {
                Object value = getValueAt(z, 3);
                if ((value != null) && ((String) value).equals("")) {
                    return false;
                }
            }
            return true;
        }

        /**
         * This thread runs in background to load the table data.
         */
        public class LoadTableData extends Thread {
            /**
             * The wait cursor stays on until the rows have been added on the event thread.
             */
            public void run() {
                setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
                Vector modelData = VarRuleTableModel.this.getModelData();
                SwingUtilities.invokeLater(new UpdateTableModel(modelData));
            }

            class UpdateTableModel implements Runnable {
                Vector rows = null;

                public UpdateTableModel(Vector vect) {
                    rows = vect;
                }

                public void run() {
                    VarRuleTableModel.this.removeAllElements();
                    for (int z = 0; z < rows.size(); ++z) {
                        VarRuleTableModel.this.addRow((Object[]) rows.get(z));
                    }
                    varRuleTableModel.fireTableDataChanged();
                    setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
                }
            }
        }

        /**
         * This inner class holds an option and its option revision.
         */
        public class OptionAndRev {
            /**
             * option is used to set, unset and read values. optionRev is used to list the allowed
             * values and as the cache key.
             */
            public IMANComponent option = null;

            public IMANComponent optionRev = null;

            /**
             * Constructor for OptionAndRev class
             * 
             * @param theOption
             * @param theOptionRevision
             */
            public OptionAndRev(IMANComponent theOption,
                    IMANComponent theOptionRevision) {
                option = theOption;
                optionRev = theOptionRevision;
            }
        }

    }

}
