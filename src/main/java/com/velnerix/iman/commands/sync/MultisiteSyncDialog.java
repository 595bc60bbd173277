/*
 * Runs multisite synchronization of the selected components as a progress dialog. It lists each
 * selection with its owning site, gathers options from a SyncOptionsPanel that it shares with a
 * modal preferences dialog, and builds MultisiteSyncOperation objects for the progress framework.
 * preAction checks the options through preProcess and asks for confirmation. It then copies the
 * revision rule, assembly level and session-preference choice into fields that both getOperations
 * methods pass to each operation. In report mode, the per-context path queues an operation only
 * for the first context, and the batch path passes only the first component. When an operation
 * ends, OperationListener may fetch an import/export error report and show it in a viewer.
 */
package com.velnerix.iman.commands.sync;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationExecutionListener;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.userpreferences.SyncOptionsPanel;
import com.velnerix.iman.common.AbstractProgressDialog;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.StringViewerDialog;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class MultisiteSyncDialog extends AbstractProgressDialog
{
    /**
     * Selections being synchronized. Their count sets moreObjsSelected and, for component sync or
     * report-mode assembly sync, the chunk number. The first entry supplies the session and the
     * item check in preProcess.
     */
    private AIFComponentContext[] aifComponentContext = null;
    private IMANSession session = null;
    private Frame parent = null;
    private JPanel panel = null;
    private SyncOptionsPanel prefPanel = null;
    private Registry reg = null;
    /**
     * Copied from the options panel in preAction and after OK in the preferences dialog, then
     * passed to each operation built.
     */
    private boolean useSessionPrefs = false;
    private boolean preAct = false;
    /**
     * Error-report file fetched by OperationListener.endOperation and shown in a
     * StringViewerDialog when non-null.
     */
    private File file = null;

    /**
     * Set in initializeDialog when more than one context was given; it drives the multi-object
     * report-mode warning.
     */
    private boolean moreObjsSelected = false; // For Report mode
    /**
     * Latches after the first per-context operation is queued in report mode, so later contexts
     * add nothing.
     */
    private boolean oneObjectAddedForReportMode = false;
    /**
     * Refreshed by each preProcess call from the options panel, or from a session preference when
     * there is no panel.
     */
    private boolean isReportMode = false;
    /**
     * 0 picks the object title, 1 the component title and any other value the assembly title. 1,
     * and 2 in report mode, also change getChunkNumber.
     */
    private int syncType;
    private String revRule = null;
    private int assemblyLevel;
    /**
     * Revision rule name that preProcess rejects for component or assembly sync of an item.
     */
    private final String preciseRevRule = "Precise Only";

    /**
     * Set when OK in the preferences dialog has already posted the multi-object report warning, so
     * preAction does not show it again.
     */
    private boolean multiObjReportAlreadyShown = false;
    /**
     * Component report text handed in by completeBackgroundOperation and passed to the report
     * service by getImportExportErrorFile.
     */
    private String compReport;

    /**
     * Each constructor stores its arguments before calling initializeDialog, which reads
     * aifComponentContext and session.
     */
    public MultisiteSyncDialog(Frame parent, AIFComponentContext[] aifComponentContext, int type)
    {
        super(parent);
        this.parent = parent;
        this.aifComponentContext = aifComponentContext;
        this.syncType = type;

        initializeDialog();
    }

    public MultisiteSyncDialog(Frame parent, AIFComponentContext[] aifComponentContext, JPanel panel, int type)
    {
        super(parent);
        this.parent = parent;
        this.aifComponentContext = aifComponentContext;
        this.syncType = type;
        this.panel = panel;

        initializeDialog();
    }

    /**
     * Wraps each selected component in a context whose parent is the first selection, so the first
     * element is its own parent. With a null or empty array no contexts are built and session
     * stays null.
     */
    public MultisiteSyncDialog(Frame parent, InterfaceAIFComponent[] selected, JPanel panel, int type)
    {
        super(parent);
        this.parent = parent;
        this.syncType = type;
        this.panel = panel;

        if (selected != null && selected.length > 0)
        {
            session = (IMANSession) selected[0].getSession();
            aifComponentContext = new AIFComponentContext[selected.length];
            for (int i = 0; i < selected.length; i++)
                aifComponentContext[i] = new AIFComponentContext(selected[0], selected[i], "context");
        }

        initializeDialog();
    }

    /**
     * Sets the title, icons and confirmation text, and adds the preferences button to the detail
     * panel. It then lists the selections through setIMANComponents with parent grouping turned
     * off.
     */
    private void initializeDialog()
    {
        reg = Registry.getRegistry(this);
        // The context-based constructors leave session null, so it is taken from the first
        // context's component.
        if (session == null && aifComponentContext != null && aifComponentContext.length > 0)
            session = (IMANSession) aifComponentContext[0].getComponent().getSession();

        if (syncType == 0)
            setDialogTitle(reg.getString("syncObject.TITLE"));
        else if (syncType == 1)
            setDialogTitle(reg.getString("syncComponent.TITLE"));
        else
            setDialogTitle(reg.getString("syncAssembly.TITLE"));
        setCommandIcon(reg.getImageIcon("sync.ICON"));
        setSuccessIcon(reg.getImageIcon("sync.ICON"));
        setConfirmationText(reg.getString("confirmationText"));
        setDisplaySuccessComponents(true);
        setConfirmationFlag(true);

        JPanel detailsPanel = getDetailPanel();
        detailsPanel.setLayout(new HorizontalLayout());
        JButton prefButton = new JButton(reg.getImageIcon("sync.ICON"));
        prefButton.setToolTipText(reg.getString("prefIconToolTip"));
        prefButton.setMnemonic(KeyEvent.VK_O);
        prefButton.setMargin(new Insets(0, 0, 0, 0));
        prefButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        SyncPreferencesDialog dlg = new SyncPreferencesDialog(parent, session);
                        // The preferences dialog is modal, so setVisible blocks until it closes
                        // and the wait cursor stays on this dialog until then.
                        dlg.setVisible(true);
                        setCursor(Cursor.getDefaultCursor());
                    }
                });
            }
        });

        // showParentFlag is read by setIMANComponents(acc, reset) when it builds rows; off means
        // one flat row per selection.
        setShowParentFlag(false);
        try
        {
            // Listing failures are only logged and the dialog still opens.
            setIMANComponents(aifComponentContext);
        }
        catch (Exception ie)
        {
            Debug.printStackTrace("giman", ie);
        }
        detailsPanel.add("left", new JLabel(reg.getString("prefMsg")));
        detailsPanel.add("right", prefButton);
        detailsPanel.setVisible(true);

        if (aifComponentContext.length > 1)
            moreObjsSelected = true;
    }

    /**
     * Creates the shared options panel if the preferences dialog has not already done so, then
     * validates it. It warns about report mode with several objects unless assembly sync is
     * chosen, and copies the chosen settings into fields. It returns true only when the user
     * answers YES.
     */
    protected boolean preAction()
    {
        if (prefPanel == null)
        {
            prefPanel = new SyncOptionsPanel(session, syncType);
        }
        if (!preProcess())
        {
            return false;
        }

        // The warning is informational and does not stop the run.
        if (!multiObjReportAlreadyShown && isReportMode && moreObjsSelected && !prefPanel.isAssySync())
        {
            MessageBox box = new MessageBox(reg.getString("moreObjsSelectedForReport"),
                    reg.getString("moreObjsSelectedForReport.TITLE"), MessageBox.WARNING);
            box.setModal(true);
            box.setVisible(true, false);
        }
        // getOperations reads these fields rather than the panel, so they are refreshed on each
        // run.
        useSessionPrefs = prefPanel.useSessionPrefValues();
        revRule = prefPanel.getRevRule();
        assemblyLevel = prefPanel.getAssemblyLevel();

        preAct = ConfirmationDialog.post((JFrame) parent, reg.getString("confirmation.TITLE"), reg
                .getString("confirmationMsg"), prefPanel.getConfirmationPanel()) == ConfirmationDialog.YES;
        return preAct;
    }

    /**
     * Per-context path that builds one operation for the given context.
     */
    protected void getOperations(AIFComponentContext ctxt)
    {
        MultisiteSyncOperation op = new MultisiteSyncOperation(ctxt.getComponent(), syncType, panel, revRule,
                assemblyLevel, isReportMode, useSessionPrefs, this);
        OperationListener listener = new OperationListener();
        // With background set, the fresh listener is never registered, so clearing its flag has no
        // effect on this operation. Otherwise it receives end and exception events.
        if (prefPanel.isBackgroundSet())
            listener.setFlag(false);
        else
            op.addOperationListener(listener);
        // In report mode only the first call queues its operation. With three contexts, the first
        // is added and the next two build an operation and drop it.
        if (!oneObjectAddedForReportMode)
            addOperation(op);
        if (isReportMode)
            oneObjectAddedForReportMode = true;
    }

    /**
     * Batch path: one operation covers all given contexts, or just the first one in report mode.
     */
    protected void getOperations(IMANComponent target, AIFComponentContext[] ctxt)
    {
        InterfaceAIFComponent[] components = null;
        if (isReportMode)
        {
            components = new InterfaceAIFComponent[1];
            components[0] = ctxt[0].getComponent();
        }
        else
        {
            components = new InterfaceAIFComponent[ctxt.length];
            for (int i = 0; i < ctxt.length; i++)
                components[i] = ctxt[i].getComponent();
        }

        MultisiteSyncOperation op = new MultisiteSyncOperation(components, syncType, panel, revRule,
                assemblyLevel, isReportMode, useSessionPrefs, this);
        OperationListener listener = new OperationListener();
        if (prefPanel.isBackgroundSet())
            listener.setFlag(false);
        else
            op.addOperationListener(listener);
        addOperation(op);
    }

    /**
     * Returns null when the report service call fails, and endOperation treats that as no file to
     * show.
     */
    public File getImportExportErrorFile()
    {
        try
        {
            return session.getReportService().importExportReport(compReport);
        }
        catch (Exception ie)
        {
            Debug.printStackTrace("giman", ie);
            return null;
        }
    }

    /**
     * Checks only the first selection, so a mixed selection counts as an item when an item comes
     * first.
     */
    private boolean isItemSelected()
    {
        if (aifComponentContext[0].getComponent() instanceof IMANComponentItem)
            return true;
        else
            return false;
    }

    /**
     * Rebuilds the objects list and the info panel rows. With reset, acc replaces
     * originalCompContext; otherwise it is appended, so after a reset with [a, b], a call with [c]
     * and reset false lists a, b and c. Each objects entry is a four-slot array holding the
     * context, the info button, null and the row index.
     */
    public void setIMANComponents(AIFComponentContext[] acc, boolean reset)
    {
        Registry reg = Registry.getRegistry(this);
        // Parents that already have a header row; later children of the same parent get only an
        // indented row.
        Vector unique = new Vector();

        // objects is an inherited field; an existing one is emptied in place rather than replaced.
        if (objects == null)
            objects = new Vector();
        else
            objects.removeAllElements();

        AIFComponentContext[] validComps;
        if (reset)
        {
            originalCompContext = acc;
            validComps = originalCompContext;
        }
        else
        {
            ArrayList partialList = new ArrayList();
            if (originalCompContext != null && originalCompContext.length > 0)
            {
                for (int i = 0; i < originalCompContext.length; i++)
                    partialList.add(originalCompContext[i]);
            }
            if (acc != null && acc.length > 0)
            {
                for (int j = 0; j < acc.length; j++)
                {
                    partialList.add(acc[j]);
                }
            }
            int size = partialList.size();
            validComps = new AIFComponentContext[size];
            for (int i = 0; i < size; i++)
                validComps[i] = (AIFComponentContext) partialList.get(i);
        }

        // All old rows are removed before the sorted contexts are added back.
        infoPanel.removeAll();

        Vector sortedAIFComponents = sortAIFComponentArray(validComps);
        // Running maximum label size. Each name label is given the largest size seen so far, so
        // later labels are never smaller than earlier ones.
        Dimension maxDimension = new Dimension(0, 0);
        int counterObjects = 0;
        // processing for each of the Context
        for (int j = 0; j < sortedAIFComponents.size(); j++)
        {
            AIFComponentContext currentContext = (AIFComponentContext) sortedAIFComponents.elementAt(j);
            IMANComponent parentComponent = (IMANComponent) currentContext.getParentComponent();
            IMANComponent component = (IMANComponent) currentContext.getComponent();
            Object[] elements = new Object[4];
            elements[0] = currentContext;
            elements[2] = null;
            objects.addElement(elements);

            // Grouping applies only when showParentFlag is on and the context has a parent;
            // otherwise the else branch builds a flat row.
            if (showParentFlag && parentComponent != null)
            {
                // First child of this parent: a header row with the parent name and the child's
                // owning site, followed by a row for the child itself.
                if (!unique.contains(parentComponent))
                {
                    JPanel parentPanel = new JPanel();
                    parentPanel.setLayout(new HorizontalLayout(5));
                    ImageIcon infoIcon = reg.getImageIcon("defaultBlank.ICON");
                    String compString = parentComponent.toString();
                    JLabel labelParent = new JLabel(compString, IMANTypeRenderer.getIcon(parentComponent, false),
                            JLabel.CENTER);
                    parentPanel.add("left.bind.left", labelParent);
                    Dimension prefDimension = labelParent.getPreferredSize();

                    if (maxDimension.width < prefDimension.width)
                        maxDimension.width = prefDimension.width;
                    if (maxDimension.height < prefDimension.height)
                        maxDimension.height = prefDimension.height;
                    labelParent.setPreferredSize(maxDimension);

                    try
                    {
                        // If the property read fails, the label keeps the parent name and the
                        // error is posted.
                        compString = component.getProperty("owning_site");
                    }
                    catch (Exception ie)
                    {
                        Debug.printStackTrace("giman", ie);
                        MessageBox.post(parent, ie);
                    }
                    JLabel distributedLabel = new JLabel(compString, IMANTypeRenderer
                            .getTypeIcon("POM_imc", null), JLabel.CENTER);
                    parentPanel.add("left.bind.left", distributedLabel);
                    JButton button = new JButton(infoIcon);
                    button.setBorderPainted(false);
                    button.setFocusPainted(false);
                    button.setMargin(new Insets(0, 0, 0, 0));
                    parentPanel.add("right.bind.center.center", button);
                    // Slots 1 and 3 are overwritten by the child row below, so the entry ends up
                    // holding the child's button and index; counterObjects advances twice here,
                    // e.g. from 0 to 2.
                    elements[1] = button;

                    elements[3] = new Integer(counterObjects++);
                    infoPanel.add("top", parentPanel);

                    JPanel foldePanel = new JPanel();
                    foldePanel.setLayout(new HorizontalLayout(5, 20, 2, 2, 2));
                    compString = component.toString();
                    labelParent = new JLabel(compString, IMANTypeRenderer.getIcon(component, false), JLabel.CENTER);
                    foldePanel.add("left.bind.left", labelParent);
                    JButton folderButton = new JButton(infoIcon);
                    folderButton.setBorderPainted(false);
                    folderButton.setFocusPainted(false);
                    folderButton.setMargin(new Insets(0, 0, 0, 0));
                    foldePanel.add("right.bind.center.center", folderButton);
                    elements[1] = folderButton;
                    elements[3] = new Integer(counterObjects++);
                    infoPanel.add("top", foldePanel);
                }
                else
                {
                    // The parent is already shown, so only an indented row for the child is added,
                    // numbered by counterObjects.
                    JPanel sparentPanel = new JPanel();
                    sparentPanel.setLayout(new HorizontalLayout(15, 20, 2, 2, 2));
                    ImageIcon iconImage = reg.getImageIcon("defaultBlank.ICON");
                    String labelString = component.toString();
                    sparentPanel.add("left.bind.left", new JLabel(labelString,
                            IMANTypeRenderer.getIcon(component, false), JLabel.CENTER));
                    JButton button = new JButton(iconImage);
                    button.setBorderPainted(false);
                    button.setFocusPainted(false);
                    button.setMargin(new Insets(0, 0, 0, 0));
                    sparentPanel.add("right.bind.center.center", button);
                    elements[1] = button;
                    elements[3] = new Integer(counterObjects++);
                    infoPanel.add("top", sparentPanel);
                }

                unique.addElement(parentComponent);

            }
            else
            {
                // Flat row with the component name, owning site and info button. Its index is the
                // loop position j in sorted order, not counterObjects.
                JPanel parentPanel = new JPanel(new HorizontalLayout(15, 2, 2, 2, 2));
                ImageIcon infoIcon = reg.getImageIcon("defaultBlank.ICON");
                String compString = component.toString();
                JLabel mainObjLabel = new JLabel(compString, IMANTypeRenderer.getIcon(component, false), JLabel.LEFT);
                parentPanel.add("left.bind.left", mainObjLabel);
                Dimension preferredDimension = mainObjLabel.getPreferredSize();
                if (maxDimension.width < preferredDimension.width)
                    maxDimension.width = preferredDimension.width;
                if (maxDimension.height < preferredDimension.height)
                    maxDimension.height = preferredDimension.height;
                mainObjLabel.setPreferredSize(maxDimension);
                try
                {
                    // If the property read fails, the second label repeats the component name and
                    // the error is posted.
                    compString = component.getProperty("owning_site");
                }
                catch (Exception ie)
                {
                    Debug.printStackTrace("giman", ie);
                    MessageBox.post(parent, ie);
                }
                JLabel labelParent = new JLabel(compString, IMANTypeRenderer.getTypeIcon("POM_imc", null),
                        JLabel.CENTER);
                parentPanel.add("left.bind.left", labelParent);

                JButton button = new JButton(infoIcon);
                button.setBorderPainted(false);
                button.setFocusPainted(false);
                button.setMargin(new Insets(0, 0, 0, 0));
                parentPanel.add("right.bind.center.center", button);
                elements[1] = button;

                elements[3] = new Integer(j);
                infoPanel.add("top.bind", parentPanel);
            }//if-else (checking the parent component)
        }//end of outer for(looping through the aifComponents array)
        dialogConstructionCompleteFlag = true;
        centerToScreen(1.5, 1.0, 0.4);
    }

    /**
     * Returns 1 except for component sync or report-mode assembly sync. In those cases it returns
     * the selection count, raised to 20 when it is between 2 and 19: 1 stays 1, 5 becomes 20 and
     * 30 stays 30.
     */
    protected int getChunkNumber(IMANSession session)
    {
        int retNum = 1;
        if (syncType == 1 || (isReportMode && (syncType == 2)))
        {
            retNum = aifComponentContext.length;
            if (retNum != 1)
            {
                if (retNum < 20)
                    retNum = 20;
            }
        }
        return retNum;
    }

    /**
     * Validates the shared options panel, posting a warning for each problem found, and refreshes
     * isReportMode. It returns false if any check fails, so the caller stops.
     */
    private boolean preProcess()
    {
        boolean retFlag = true;
        if (!prefPanel.isSyncOptionSet())
        {
            MessageBox.post(reg.getString("selectSyncOption"), reg.getString("selectSyncOption.TITLE"),
                    MessageBox.WARNING);
            retFlag = false;
        }

        // Revision-rule checks run only when the first selection is an item and component or
        // assembly sync is chosen; both warnings can be posted in one call.
        if (retFlag && isItemSelected())
        {
            if (prefPanel.isCompSync() || prefPanel.isAssySync())
            {
                if (!prefPanel.isRevRuleSelected())
                {
                    MessageBox.post(reg.getString("selectRevRuleOption"), reg.getString("selectRevRuleOption.TITLE"),
                            MessageBox.WARNING);
                    retFlag = false;
                }
                if (prefPanel.getRevRule().equals(preciseRevRule))
                {
                    MessageBox.post(reg.getString("preciseRevRuleForItem"), reg
                            .getString("preciseRevRuleForItem.TITLE"), MessageBox.WARNING);
                    retFlag = false;
                }
            }
        }

        // Report mode is updated even after a failed validation. Without a panel, it comes from a
        // session preference compared to TRUE ignoring case; a read failure is only logged and
        // leaves the mode as it was.
        if (prefPanel == null)
        {
            try
            {
                String reportPrefVal = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all,
                        "PORTAL_SESSION_IMAN_sync_report_only");
                if (reportPrefVal.equalsIgnoreCase("TRUE"))
                    isReportMode = true;
            }
            catch (IMANException ie)
            {
                Debug.printStackTrace("giman", ie);
            }
        }
        else
        {
            isReportMode = prefPanel.isReportMode();
        }
        return retFlag;
    }

    /**
     * Stores the component report and runs end-of-operation handling with a fresh listener. That
     * listener has its flag set and has seen no exception, so the error report is fetched whenever
     * error capture is on.
     */
    public void completeBackgroundOperation(String compReport, String report)
    {
        this.compReport = compReport;
        OperationListener listener = new OperationListener();
        listener.endOperation();
    }

    /**
     * Listener for operation end, find out if there is an exception.
     */
    class OperationListener implements InterfaceAIFOperationExecutionListener
    {
        /**
         * When cleared, endOperation skips fetching the error report.
         */
        private boolean flag = true;
        /**
         * Set by exceptionThrown, after which endOperation does nothing.
         */
        boolean caughtException = false;

        public void startOperation(String commandName)
        {

        }

        /**
         * Reads the error-capture setting from the panel, or else from the IMAN_ie_error_report
         * preference. It fetches the report only when capture and flag are both true, and opens
         * any file in a viewer on the event thread.
         */
        public void endOperation()
        {
            if (!caughtException)
            {
                try
                {
                    boolean ieFixture = false;
                    if (prefPanel == null)
                    {

                        String errorFixturePrefVal = session.getPreferenceService().getString(
                                IMANPreferenceService.IMAN_preference_all, "IMAN_ie_error_report");
                        if (errorFixturePrefVal.equalsIgnoreCase("TRUE"))
                            ieFixture = true;
                    }
                    else
                    {
                        ieFixture = prefPanel.isIeErrorCaptureSet();
                    }
                    if (ieFixture & flag)
                        file = getImportExportErrorFile();
                    // Tests the dialog field, not a value local to this call.
                    if (file != null)
                    {
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                new StringViewerDialog(file).setVisible(true);
                            }
                        });
                    }
                }
                catch (Exception e)
                {
                    Debug.printStackTrace("giman", e);
                    MessageBox.post(MultisiteSyncDialog.this, e);
                }
            }
        }

        /**
         * Records the failure so the later endOperation skips the error-report step.
         */
        public void exceptionThrown(Exception e)
        {
            caughtException = true;
            MessageBox.post(MultisiteSyncDialog.this, e);
        }

        public void setFlag(boolean flag)
        {
            this.flag = flag;
        }

    }

    /**
     * Modal editor for the same options panel the main dialog uses; OK validates and saves, Cancel
     * calls readPreferences, and Clear calls clearAllSelections.
     */
    private class SyncPreferencesDialog extends AbstractAIFDialog
    {
        public SyncPreferencesDialog(Frame parent, final IMANSession session)
        {
            super(parent, true);
            setTitle(reg.getString("syncPreference.TITLE"));
            // Creates the shared panel here when the preferences button is used before preAction
            // has run.
            if (prefPanel == null)
                prefPanel = new SyncOptionsPanel(session, syncType);

            JButton ok = new JButton(reg.getString("ok"));
            ok.setMnemonic((reg.getString("ok.MNEMONIC")).charAt(0));
            ok.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    // Invalid options keep the dialog open, since preProcess has already posted
                    // the warning.
                    if (!preProcess())
                    {
                        return;
                    }

                    if (isReportMode && moreObjsSelected && !prefPanel.isAssySync())
                    {
                        MessageBox.post(reg.getString("moreObjsSelectedForReport"), reg
                                .getString("moreObjsSelectedForReport.TITLE"), MessageBox.WARNING);
                        // Recorded so that preAction skips its own copy of this warning.
                        multiObjReportAlreadyShown = true;
                    }

                    MultisiteSyncDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    // Saves the options and copies the session-preference choice; the revision
                    // rule and assembly level are copied later in preAction.
                    prefPanel.savePreferences();
                    useSessionPrefs = prefPanel.useSessionPrefValues();
                    SyncPreferencesDialog.this.setVisible(false);
                    MultisiteSyncDialog.this.setCursor(Cursor.getDefaultCursor());
                    SyncPreferencesDialog.this.dispose();
                }
            });
            JButton cancel = new JButton(reg.getString("cancel"));
            cancel.setMnemonic(reg.getString("cancel.MNEMONIC").charAt(0));
            cancel.setToolTipText(reg.getString("cancel.TOOLTIP"));
            cancel.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    // Nothing is saved; the panel rereads its preferences before the dialog
                    // closes.
                    prefPanel.readPreferences();
                    SyncPreferencesDialog.this.setVisible(false);
                    SyncPreferencesDialog.this.dispose();
                }
            });
            JButton clear = new JButton(reg.getString("clear"));
            clear.setMnemonic(reg.getString("clear.MNEMONIC").charAt(0));
            clear.setToolTipText(reg.getString("clear.TOOLTIP"));
            clear.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    // Only clears the panel; the dialog stays open.
                    prefPanel.clearAllSelections();
                }
            });
            JPanel buttonPanel = new JPanel(new ButtonLayout());
            buttonPanel.add(ok);
            buttonPanel.add(cancel);
            buttonPanel.add(clear);

            JPanel contentPanel = new JPanel(new VerticalLayout());
            contentPanel.add("top.bind", new Separator());
            contentPanel.add("top.bind.left", prefPanel);
            contentPanel.add("top.bind", new Separator());
            contentPanel.add("bottom.bind", buttonPanel);
            // The options panel sits between separators above the buttons, all inside a scroll
            // pane.
            JScrollPane scroll = new JScrollPane(contentPanel);
            getContentPane().add("Center", scroll);

            pack();
            centerToScreen();
        }//end of constructor
    }
}
