/*
 * Collects the objects to send, a free-text reason and a list of remote sites, then builds the
 * export operation that the progress dialog runs. Construction lays out the reason and site panels
 * and leaves Yes disabled. A site dialog reports its choice back through propertyChange, which
 * fills the site list and enables Yes. Before running, preAction creates the shared options panel
 * if needed and asks for confirmation. getOperations then turns the sites, reason and options into
 * a RemoteExportOperation, whose listener opens a report when it ends, and endExecute offers a
 * copy of the successful components.
 */
package com.velnerix.iman.commands.send;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationExecutionListener;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.copy.CopyCommand;
import com.velnerix.iman.commands.exportobjects.IESiteDialog;
import com.velnerix.iman.commands.userpreferences.IEOptionsPanel;
import com.velnerix.iman.common.AbstractProgressDialog;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentSite;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.BlankIcon;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Separator;
import com.velnerix.util.StringViewerDialog;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * An export dialog that allows a user to export objects to remote sites. The additional info panel presents the
 * reason area and the site list.
 */
public class RemoteExportDialog extends AbstractProgressDialog implements PropertyChangeListener {

    /**
     * Contexts for the selected objects; initializeDialog keeps this array and targets describing
     * the same objects in the same order, whichever constructor was used.
     */
    protected AIFComponentContext[] aifComponentContext;
    /**
     * Selected objects; the first one is handed to the site dialog and, in one constructor,
     * supplies the session, so callers must pass at least one.
     */
    private InterfaceAIFComponent[] targets;
    private IESiteDialog siteDialog;
    private JLabel labelTargetSites;
    protected IMANSession session;
    protected Frame parent;
    /**
     * Latest site selection received in propertyChange; redisplayConfirmationText reads it, and it
     * stays null until the first selection arrives.
     */
    private IMANComponentSite[] newTargetSites;
    protected JTextArea reasonArea;
    /**
     * Options panel shared by preAction, the preference dialog and getOperations; it stays null
     * until preAction or the preference dialog creates it, and while it is null the session
     * preferences are read instead.
     */
    protected IEOptionsPanel prefPanel;
    /**
     * Set to true in endOperation when preview is requested and not reset there; endExecute skips
     * the copy step while it is true.
     */
    protected boolean isPreviewMode = false;
    /**
     * Taken from the options panel in preAction and on OK in the preference dialog, then passed to
     * the export operation.
     */
    protected boolean useSessionPrefs = false;
    /**
     * True only when every context holds an item revision; the preference dialog then switches the
     * options panel to its all-revisions mode.
     */
    protected boolean isAllCompsItemRevs = false;
    /**
     * Result of the last confirmation in preAction, returned by preActionResult.
     */
    protected boolean preAct = false;
    /**
     * Report file last fetched by either report getter; the viewer opened after the operation
     * reads this field rather than a local copy.
     */
    protected File file;
    protected static String currentExportingName;
    // Defining the JList site
    private JList listSite;
    private JPanel reasonPanel;
    private JPanel sitePanel;

    /**
     * Constructor of <tt>RemoteExportDialog</tt>.
     */
    public RemoteExportDialog(Frame parent, AIFComponentContext[] componentContext) {
        // Only the contexts are stored here; initializeDialog derives targets and the session from
        // them.
        super(parent);
        this.parent = parent;
        aifComponentContext = componentContext;
        initializeDialog();
    }

    /**
     * Constructor of <tt>RemoteExportDialog</tt>.
     */
    public RemoteExportDialog(Frame parent, InterfaceAIFComponent[] targets) {
        super(parent);
        this.parent = parent;
        this.targets = targets;
        // The session comes from the first target, so an empty array fails here with an index
        // error before the dialog is built.
        session = (IMANSession) targets[0].getSession();
        initializeDialog();
    }

    public RemoteExportDialog(InterfaceAIFComponent[] targets) {
        // With a null parent the site dialog is later built without an owner frame.
        this(null, targets);
    }

    /**
     * Constructor of <tt>RemoteExportDialog</tt>.
     */
    public RemoteExportDialog(Frame parent, IMANComponentBOMWindow imanWindow, IMANSession session) {
        super(parent);
        this.parent = parent;
        // Targets come from the session's current application, not from the BOM window argument.
        targets = session.getCurrentApplication().getTargetComponents();
        this.session = session;
        initializeDialog();
    }

    /**
     * Initalize the dialog components
     */
    private void initializeDialog() {
        // Contexts given alone fill targets; targets are wrapped as contexts whose component and
        // parent are the same object. Later code can then use either whichever constructor was used.
        if (targets == null && aifComponentContext != null) {
            targets = new InterfaceAIFComponent[aifComponentContext.length];
            for (int i = 0; i < aifComponentContext.length; i++) {
                targets[i] = aifComponentContext[i].getComponent();
            }
        }
        else if (targets != null && targets.length > 0) {
            aifComponentContext = new AIFComponentContext[targets.length];
            for (int i = 0; i < targets.length; i++) {
                aifComponentContext[i] = new AIFComponentContext(targets[i], targets[i], "context");
            }
        }
        // The context constructor sets no session, so it is taken here from the first context's
        // component.
        if (session == null && aifComponentContext != null && aifComponentContext.length > 0) {
            session = (IMANSession) aifComponentContext[0].getComponent().getSession();
        }
        // Title, icons and the confirmation text are read from the resource object r.
        setDialogTitle(r.getString("remoteExport.TITLE"));
        this.setCommandIcon(r.getImageIcon("remoteExport.ICON"));
        this.setSuccessIcon(r.getImageIcon("remoteExport.ICON"));
        this.setConfirmationText(r.getString("remoteExportConfirmationText"));
        this.setDisplaySuccessComponents(true);
        this.setShowParentFlag(false);
        reasonPanel = new JPanel(new HorizontalLayout(7, 4, 4, 4, 4));
        JLabel reasonLabel = new JLabel(r.getString("reason"));
        // Reason text is held in a FilterDocument set up with the session's server encoding name
        // instead of a plain document.
        FilterDocument reasonDoc = new FilterDocument(240, IMANSession.getServerEncodingName(session));
        reasonArea = new JTextArea(reasonDoc, "", 3, 30); // make fixed input entry area acceptable for
                                                              // long description also.
        reasonArea.setLineWrap(true);
        reasonArea.setWrapStyleWord(true);
        // Place a scroller around the reason text area.
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().add(reasonArea);
        reasonPanel.add("left.nobind.center.top", reasonLabel);
        reasonPanel.add("unbound.bind", scrollPane);
        // The reason panel is added first and the site panel second, so they stack in that order.
        JPanel additionalInfoPanel = getAdditionalInfoPanel();
        additionalInfoPanel.setLayout(new VerticalLayout());
        additionalInfoPanel.add("1.1.right.top.preferred.preferred", reasonPanel);
        // Create the site panel
        sitePanel = new JPanel(new HorizontalLayout(7, 4, 4, 4, 4));
        labelTargetSites = new JLabel(r.getString("targetSites"));
        // Creates an instance of JList object.
        DefaultListModel lmodel = new DefaultListModel();
        listSite = new JList(lmodel);
        listSite.setCellRenderer(new SiteCellRenderer());
        // Four rows are visible before the list scrolls.
        listSite.setVisibleRowCount(4);
        JScrollPane siteScroller = new JScrollPane(listSite);
        JButton siteButton = new JButton(r.getImageIcon("site.ICON"));
        siteButton.setToolTipText(r.getString("siteSelection.TIP"));
        siteButton.setMnemonic('S');
        // Each click opens a fresh site dialog, passing a transfer flag that is non-null only when
        // ownership transfer is on, taken from the options panel or, before it exists, from the
        // IMAN_ownership_export preference.
        siteButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                String transferOwnership = null;
                try {
                    if (prefPanel == null) {
                        // Only the exact string TRUE turns transfer on; a failed lookup is logged
                        // and shown, and the site dialog still opens with a null flag.
                        if (session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "IMAN_ownership_export")
                                .equals("TRUE")) {
                            transferOwnership = "TRANSFER SITE OWNERSHIP";
                        }
                    }
                    else {
                        if (prefPanel.isTransferSet()) {
                            transferOwnership = "TRANSFER SITE OWNERSHIP";
                        }
                    }
                }
                catch (Exception e) {
                    Debug.printStackTrace("giman", e);
                    MessageBox.post(RemoteExportDialog.this, e);
                }
                // The first target alone is handed to the site dialog as the component for the
                // whole selection.
                IMANComponent component = (IMANComponent) targets[0];
                if (parent == null) {
                    siteDialog = new IESiteDialog(session, component, transferOwnership);
                }
                else {
                    siteDialog = new IESiteDialog(parent, session, component, transferOwnership);
                }
                // Registering this dialog means the chosen sites come back as an IESiteSelected
                // event in propertyChange.
                siteDialog.addPropertyChangeListener(RemoteExportDialog.this);
                siteDialog.setVisible(true);
            }
        });
        siteButton.setFocusPainted(false);
        siteButton.setMargin(new Insets(0, 0, 0, 0));
        sitePanel.add("left.nobind.center.top", labelTargetSites);
        sitePanel.add("unbound.bind", siteScroller);
        sitePanel.add("right.nobind.right.bottom", siteButton);
        additionalInfoPanel.add("1.2.right.top.preferred.preferred", sitePanel);
        setAdditionalInfoPanel(additionalInfoPanel);
        this.setConfirmationFlag(true);
        // Settings the Export Settings GUI
        JPanel btnPanel = this.getDetailPanel();
        btnPanel.setLayout(new HorizontalLayout());
        JButton pref = new JButton(r.getImageIcon("exportSettings.ICON"));
        pref.setToolTipText(r.getString("remoteExportPrefIconToolTip"));
        pref.setMnemonic('O');
        pref.setMargin(new Insets(0, 0, 0, 0));
        pref.setEnabled(true);
        // Opens the export preference dialog from an operation queued on the session, with a wait
        // cursor on this dialog while it is built and shown.
        pref.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                AbstractAIFOperation op = new AbstractAIFOperation() {

                    public void executeOperation() {
                        RemoteExportDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        RemoteExportPreferenceDialog prefDialog = new RemoteExportPreferenceDialog(parent, session);
                        prefDialog.setVisible(true);
                        RemoteExportDialog.this.setCursor(Cursor.getDefaultCursor());
                    }
                };
                session.queueOperation(op);
            }
        });
        btnPanel.add("right", pref);
        btnPanel.setVisible(true);
        // End Preferences GUI
        if (aifComponentContext != null && aifComponentContext.length > 0) {
            isAllCompsItemRevs = true;
            for (int i = 0; i < aifComponentContext.length; i++) {
                if (!(aifComponentContext[i].getComponent() instanceof IMANComponentItemRevision)) {
                    isAllCompsItemRevs = false;
                    break;
                }
            }
            try {
                // Fills the info panel with the selected objects; a failure is logged and shown,
                // but construction still finishes.
                setIMANComponents(aifComponentContext);
            }
            catch (Exception e) {
                Debug.printStackTrace("giman", e);
                MessageBox.post(parent, e);
            }
        }
        // Yes stays disabled until propertyChange puts at least one site in the list.
        this.enableYesButton(false);
    }

    /**
     * Gets the reason for export entered by the user.
     * 
     * @return String
     */

    public String getReason() {
        // Returns the text as typed, an empty string if nothing was entered.
        return reasonArea.getText();
    }

    public static String getCurrentExportingName() {
        return currentExportingName;
    }

    /**
     * Adds the operations that should be executed for the remote export. <P>
     */

    protected void getOperations(AIFComponentContext context) {
        // Ownership transfer is checked only when more than one site is chosen; with a single site
        // the flag stays false and the operation is added directly.
        IMANComponent[] sites = getTargetSites();
        boolean transferOwnership = false;
        // Check if the remote export is on One Site only
        // if so, perform the operation without throwing the error messange
        // of remote transfer can only happen if one site is selected
        if (sites.length > 1) {
            // get the preferences to look for transfer
            try {
                if (prefPanel == null) {
                    if (session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "IMAN_ownership_export")
                            .equals("TRUE")) {
                        transferOwnership = true;
                    }
                }
                else {
                    if (prefPanel.isTransferSet()) {
                        transferOwnership = true;
                    }
                }
            }
            catch (Exception e) {
                Debug.printStackTrace("giman", e);
                MessageBox.post(this, e);
            }
        }
        // With transfer on and several sites, no operation is added and a modal error box is shown
        // instead; otherwise one RemoteExportOperation carries all targets, the reason, every
        // listed site and useSessionPrefs.
        if (!transferOwnership) {
            RemoteExportOperation operation = new RemoteExportOperation(targets, getReason(), sites, false, null,
                    useSessionPrefs);
            operation.addOperationListener(new InterfaceAIFOperationExecutionListener() {

                // Set by exceptionThrown so that endOperation skips report handling after a failed
                // export.
                private boolean caughtException = false;

                public void startOperation(String commandId) {
                }

                // Picks the report to show after the export: preview mode fetches the preview
                // report, otherwise a completion report is fetched when either the report option
                // or the continue-on-error option is set.
                public void endOperation() {
                    if (!caughtException) {
                        try {
                            int isPreviewSet = 0;
                            int isReportSet = 0;
                            int idContOnErrorSet = 0;
                            // Options come from the session preferences while prefPanel is null
                            // and from the panel once it exists; only the exact string TRUE counts
                            // as set.
                            if (prefPanel == null) {
                                IMANPreferenceService preferenceService = session.getPreferenceService();
                                String prefIsPreviewSet = preferenceService.getString(IMANPreferenceService.IMAN_preference_all,
                                        "IMAN_ie_preview");
                                String prefIsReportSet = preferenceService.getString(IMANPreferenceService.IMAN_preference_all,
                                        "IMAN_ie_completion_report");
                                String prefIsContOnErrorSet = preferenceService.getString(IMANPreferenceService.IMAN_preference_all,
                                        "IMAN_ie_continue_on_error");
                                if (prefIsPreviewSet.equals("TRUE")) {
                                    isPreviewMode = true;
                                }
                                if (prefIsReportSet.equals("TRUE")) {
                                    isReportSet = 1;
                                }
                                if (prefIsContOnErrorSet.equals("TRUE")) {
                                    idContOnErrorSet = 1;
                                }
                            }
                            else {
                                if (prefPanel.isPreviewSet()) {
                                    isPreviewMode = true;
                                }
                                if (prefPanel.isReportSet()) {
                                    isReportSet = 1;
                                }
                                if (prefPanel.isContOnErrorSet()) {
                                    idContOnErrorSet = 1;
                                }
                            }
                            // For example, preview off with report on makes file the completion
                            // report; preview off with report and continue-on-error both off
                            // fetches nothing here.
                            if (isPreviewMode) {
                                file = getPreviewReportFile();
                            }
                            else if (isReportSet != 0 || idContOnErrorSet != 0) {
                                // bundle the report & display only if required
                                file = getCompletionReportFile();
                            }
                            // When no file came back, the error box appears only if preview or the
                            // completion report was requested; with only continue-on-error set,
                            // nothing is shown.
                            if (file != null) {
                                // The viewer is opened later on the Swing event thread through
                                // invokeLater.
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        new StringViewerDialog(file).setVisible(true);
                                    }
                                });
                            }
                            else if (!isPreviewMode && isReportSet == 0) {
                                if (prefPanel.isContOnErrorSet()) {
                                }
                            }
                            else {
                                // File is null only when it is expected
                                // display the error message only then.
                                MessageBox.post(r.getString("fileGenError"), r.getString("fileGenTitle"),
                                        MessageBox.ERROR);
                            }
                        }
                        catch (Exception exc) {
                            Debug.printStackTrace("giman", exc);
                            MessageBox.post(RemoteExportDialog.this, exc);
                        }
                    }
                }

                // Shows the failure at once and marks it, so endOperation does nothing more for
                // this run.
                public void exceptionThrown(Exception exception) {
                    caughtException = true;
                    MessageBox.post(RemoteExportDialog.this, exception);
                }
            });
            // The operation is handed to the progress dialog superclass, which runs it.
            addOperation(operation);
        }
        else {
            MessageBox dialog = new MessageBox(parent, r.getString("errorOneSiteOnRemoteTransfer"), r
                    .getString("errorOneSiteOnRemoteTransfer.TITLE"), MessageBox.ERROR);
            dialog.setModal(true);
            dialog.setVisible(true);
        }
    }

    /**
     * Both report getters make the same report service call and store the result in file; any
     * exception is logged and gives null.
     */
    public File getPreviewReportFile() {
        try {
            file = session.getReportService().importExportReport();
            return file;
        }
        catch (Exception ex) {
            Debug.printStackTrace("giman", ex);
            return null;
        }
    }

    /**
     * Same call as getPreviewReportFile; only the caller decides which report it stands for.
     */
    public File getCompletionReportFile() {
        try {
            file = session.getReportService().importExportReport();
            return file;
        }
        catch (Exception ex) {
            Debug.printStackTrace("giman", ex);
            return null;
        }
    }

    /**
     * After the superclass finishes, the successful components go to a modal CopyCommand unless
     * preview mode is set or the options panel asks for background mode; prefPanel must exist by
     * now, which preAction ensures.
     */
    public void endExecute() {
        super.endExecute();
        // No successful components means no copy step at all.
        InterfaceAIFComponent[] compsToCopy = getSucessComponents();
        if (compsToCopy != null) {
            if (!isPreviewMode) {
                if (!prefPanel.isBackgroundSet()) {
                    try {
                        new CopyCommand(compsToCopy).executeModal();
                    }
                    catch (Exception ex) {
                        Debug.printStackTrace("giman", ex);
                        MessageBox.post(parent, ex);
                    }
                }
            }
        }
    }

    /**
     * Runs before the operations are built: it creates the options panel on first use, enabling
     * the change options only when an EngChange object is selected, then asks for confirmation
     * with the panel's confirmation view.
     */
    protected boolean preAction() {
        if (prefPanel == null) {
            prefPanel = new IEOptionsPanel(session, 4);
            if (changeObjectsSelected())
                prefPanel.setEngChangeOptions(true);
            else
                prefPanel.setEngChangeOptions(false);
        }
        // useSessionPrefs is refreshed from the panel here, before the user answers the
        // confirmation.
        useSessionPrefs = prefPanel.useSessionPrefValues();
        // preAct is true only for a YES answer; any other result gives false and is what
        // preActionResult later reports.
        preAct = (ConfirmationDialog.post((JFrame) parent, r.getString("remoteExportConfirmation.TITLE"), r
                .getString("confirmationMsg"), prefPanel.getConfirmationPanel()) == ConfirmationDialog.YES) ? true
                : false;
        return preAct;
    }

    public boolean preActionResult() {
        return preAct;
    }

    /**
     * Scans the contexts until the first component whose type string is EngChange or EngChange
     * Revision; a type lookup that throws is shown and the scan goes on, and no contexts gives
     * false.
     */
    public boolean changeObjectsSelected() {
        boolean ecoSelected = false;
        if (aifComponentContext != null && aifComponentContext.length > 0) {
            for (int i = 0; i < aifComponentContext.length; i++) {
                InterfaceAIFComponent component = aifComponentContext[i].getComponent();
                try {
                    Object dateFields = null;
                    String componentType = component.getType();
                    // an ECO or ECO revision counts as a change object
                    if ((componentType.equals("EngChange") || componentType.equals("EngChange Revision"))) {
                        ecoSelected = true;
                        break;
                    }
                }
                catch (Exception exc) {
                    Debug.printStackTrace("giman", exc);
                    MessageBox.post(parent, exc);
                }
            }
        }
        return ecoSelected;
    }

    /**
     * Copies the site list into an array in display order; an empty list gives a zero-length
     * array, so callers see no sites rather than null.
     */
    public IMANComponent[] getTargetSites() {
        int siteCount = listSite.getModel().getSize();
        IMANComponent[] sites = new IMANComponent[siteCount];
        for (int c = 0; c < siteCount; c++)
            sites[c] = (IMANComponent) listSite.getModel().getElementAt(c);
        return sites;
    }

    /**
     * Sets the top level IMAN components for the dialog.
     * 
     * @param originalCompContext AIFComponentContext[]
     * @param replace boolean
     */
    public void setIMANComponents(AIFComponentContext[] originalCompContext, boolean replace) {
        // Rebuilds objects and the info panel. With replace true the argument becomes
        // originalCompContext; otherwise it is appended after originalCompContext, which stays
        // unchanged, so appending C and then D over A,B shows A,B,C and then A,B,D. vParent
        // records parents already drawn.
        Vector vParent = new Vector();
        // An existing objects vector is emptied and reused rather than replaced.
        if (objects == null)
            objects = new Vector();
        else
            objects.removeAllElements();
        AIFComponentContext[] newObjects;
        if (replace) {
            this.originalCompContext = originalCompContext;
            newObjects = this.originalCompContext;
        }
        else {
            ArrayList tempList = new ArrayList();
            if (this.originalCompContext != null && this.originalCompContext.length > 0) {
                for (int cnt = 0; cnt < this.originalCompContext.length; cnt++) {
                    tempList.add(this.originalCompContext[cnt]);
                }
            }
            if (originalCompContext != null && originalCompContext.length > 0) {
                for (int cnt = 0; cnt < originalCompContext.length; cnt++) {
                    tempList.add(originalCompContext[cnt]);
                }
            }
            int tempSize = tempList.size();
            newObjects = new AIFComponentContext[tempSize];
            for (int cnt = 0; cnt < tempSize; cnt++) {
                newObjects[cnt] = (AIFComponentContext) tempList.get(cnt);
            }
        }
        infoPanel.removeAll();
        // Rows are drawn in the order returned by sortAIFComponentArray.
        Vector vConsolidated = this.sortAIFComponentArray(newObjects);
        // dim keeps the largest label width seen so far and is set on each new label, so labels
        // widen as the loop moves on.
        Dimension dim = new Dimension(0, 0);
        int counter = 0;
        for (int i = 0; i < vConsolidated.size(); i++) {
            AIFComponentContext compContext = (AIFComponentContext) (vConsolidated.elementAt(i));
            IMANComponent parent = (IMANComponent) compContext.getParentComponent();
            IMANComponent IMANcomp = (IMANComponent) compContext.getComponent();
            // Each entry starts as the context plus three nulls; slot 1 then receives the row's
            // button and slot 3 its row number.
            Object[] compEntry = { compContext, null, null, null };
            objects.addElement(compEntry);
            // With parents shown, a parent gets its own row the first time it appears, followed by
            // an indented child row; later children of the same parent get only a child row.
            if (showParentFlag && parent != null) {
                if (!vParent.contains(parent)) { // display if only the parent
                                                 // does not exist
                    JPanel panelParent = new JPanel();
                    panelParent.setLayout(new HorizontalLayout(5));
                    Icon exploreIcon = BlankIcon.icon16x16;
                    String parentName = parent.toString();
                    JLabel label = new JLabel(parentName, IMANTypeRenderer.getIcon(parent, false), SwingConstants.CENTER);
                    panelParent.add("left.bind.left", label);
                    Dimension aDim = label.getPreferredSize();
                    if (dim.width < aDim.width)
                        dim.width = aDim.width;
                    if (dim.height < aDim.width)
                        dim.height = aDim.height;
                    label.setPreferredSize(dim);
                    JButton b = new JButton(exploreIcon);
                    b.setBorderPainted(false);
                    b.setFocusPainted(false);
                    b.setMargin(new Insets(0, 0, 0, 0));
                    panelParent.add("right.bind.center.center", b);
                    compEntry[1] = b;
                    // counter counts rows drawn in this branch, so a first parent and its child
                    // take 0 and 1 and a second child takes 2.
                    compEntry[3] = new Integer(counter++);
                    infoPanel.add("top", panelParent);
                    JPanel panelChild = new JPanel();
                    panelChild.setLayout(new HorizontalLayout(5, 20, 2, 2, 2));
                    String childName = IMANcomp.toString();
                    label = new JLabel(childName, IMANTypeRenderer.getIcon(IMANcomp, false), SwingConstants.CENTER);
                    // add the child name in the remoteExportDialog
                    panelChild.add("left.bind.left", label);
                    b = new JButton(exploreIcon);
                    b.setBorderPainted(false);
                    b.setFocusPainted(false);
                    b.setMargin(new Insets(0, 0, 0, 0));
                    panelChild.add("right.bind.center.center", b);
                    // The child row overwrites the button and number just stored for the parent
                    // row, so the entry ends up pointing at the child row.
                    compEntry[1] = b;
                    compEntry[3] = new Integer(counter++);
                    infoPanel.add("top", panelChild);
                }
                else {
                    JPanel panelChild = new JPanel();
                    panelChild.setLayout(new HorizontalLayout(15, 20, 2, 2, 2));
                    String childName = IMANcomp.toString();
                    JLabel label = new JLabel(childName, IMANTypeRenderer.getIcon(IMANcomp, false), SwingConstants.CENTER);
                    // add the child name in the remoteExportDialog
                    panelChild.add("left.bind.left", label);
                    Icon exploreIcon = BlankIcon.icon16x16;
                    JButton b = new JButton(exploreIcon);
                    b.setBorderPainted(false);
                    b.setFocusPainted(false);
                    b.setMargin(new Insets(0, 0, 0, 0));
                    panelChild.add("right.bind.center.center", b);
                    compEntry[1] = b;
                    compEntry[3] = new Integer(counter++);
                    infoPanel.add("top", panelChild);
                }
                vParent.addElement(parent);
            }
            else {
                JPanel mainPanel = new JPanel(new HorizontalLayout(15, 2, 2, 2, 2));
                Icon exploreIcon = BlankIcon.icon16x16;
                String selectedName = IMANcomp.toString();
                JLabel label = new JLabel(selectedName, IMANTypeRenderer.getIcon(IMANcomp, false), SwingConstants.LEFT);
                mainPanel.add("left.bind.left", label);
                Dimension aDim = label.getPreferredSize();
                if (dim.width < aDim.width)
                    dim.width = aDim.width;
                if (dim.height < aDim.height)
                    dim.height = aDim.height;
                label.setPreferredSize(dim);
                JButton b = new JButton(exploreIcon);
                b.setBorderPainted(false);
                b.setFocusPainted(false);
                b.setMargin(new Insets(0, 0, 0, 0));
                mainPanel.add("right.bind.center.center", b);
                compEntry[1] = b;
                // Without parent rows the row number is the loop index instead of counter.
                compEntry[3] = new Integer(i);
                infoPanel.add("top.bind", mainPanel);
            }
        }
        // Marks construction as done and recenters the dialog after the rows change.
        dialogConstructionCompleteFlag = true;
        centerToScreen(1.5, 1, 0.4);
    }

    public void propertyChange(PropertyChangeEvent event) {
        String propertyName = event.getPropertyName();
        // Two event names are handled, a new site selection and a changed explore-dialog
        // selection; any other name is ignored.
        if (propertyName.equals("IESiteSelected")) {
            // Each selection replaces the list wholesale, and sites appearing twice are added
            // once. An empty selection clears the list and disables the Yes button.
            newTargetSites = (IMANComponentSite[]) event.getNewValue();
            DefaultListModel lmodel = (DefaultListModel) listSite.getModel();
            lmodel.removeAllElements();
            for (int c = 0; c < newTargetSites.length; c++) {
                IMANComponentSite site = newTargetSites[c];
                if (!lmodel.contains(site))
                    lmodel.addElement(site);
            }
            // The confirmation text is refreshed from the new site array before the Yes state is
            // set.
            redisplayConfirmationText();
            this.enableYesButton(!lmodel.isEmpty());
        }
        else if (propertyName.equals("ExploreDialogSelectionChanged")) {
            if (event.getNewValue() == null)
                return;
            AIFComponentContext[] selectedTargets = (AIFComponentContext[]) event.getNewValue();
            if (selectedTargets == null)
                return; // no targets left on the explore dlg so return
            // The explore selection is appended to the original contexts rather than substituted,
            // and the rebuilt panel is then validated and repainted.
            setIMANComponents(selectedTargets, false);
            this.validate();
            this.repaint();
        }
    }

    /** Collects the selected site names and resets the confirmation message. */
    private void redisplayConfirmationText() {
        // Joins the site names with commas, so sites A, B and C give A,B,C; a failed name lookup
        // is logged and skipped, and a failure on the first site leaves null at the front.
        String siteName = null;
        if (newTargetSites == null)
            return;
        for (int i = 0; i < newTargetSites.length; i++) {
            if (i == 0) {
                try {
                    siteName = newTargetSites[i].getSiteInfo().getSiteName();
                }
                catch (Exception e) {
                    Debug.printStackTrace("giman", e);
                }
            }
            else {
                try {
                    siteName = new StringBuffer().append(siteName).append(",").append(
                            newTargetSites[i].getSiteInfo().getSiteName()).toString();
                }
                catch (Exception e) {
                    Debug.printStackTrace("giman", e);
                }
            }
        }
        // The final text is the base confirmation string followed by the question-mark resource.
        setConfirmationText(new StringBuffer().append(r.getString("remoteExportConfirmationText")).append(
                r.getString("questionMark")).toString());
    }

    // Cell renderer for the site list
    private class SiteCellRenderer extends JLabel implements ListCellRenderer {

        /**
         * One label is reused for every cell; its starting foreground is kept so unselected rows
         * can be reset after a selected row changed it.
         */
        private Color mDefaultForeground;
        private Color mDefaultBackground;

        public SiteCellRenderer() {
            super();
            mDefaultForeground = getForeground();
            mDefaultBackground = SystemColor.window;
            // Opaque, so the background colours set per cell are actually painted.
            setOpaque(true);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            // The text is the site's toString, and every row gets the same site icon.
            setText(value.toString());
            setIcon(r.getImageIcon("site.ICON"));
            if (isSelected) {
                setBackground(SystemColor.textHighlight);
                setForeground(SystemColor.textHighlightText);
            }
            else {
                setBackground(mDefaultBackground);
                setForeground(mDefaultForeground);
            }
            return this;
        }
    }

    /**
     * Modal wrapper around the shared prefPanel; it creates the panel when missing, so edits made
     * here are the options that preAction and getOperations later read.
     */
    private class RemoteExportPreferenceDialog extends AbstractAIFDialog {

        public RemoteExportPreferenceDialog(Frame parent, IMANSession session) {
            super(parent, true);
            setTitle(RemoteExportDialog.this.r.getString("remoteExportPreference.TITLE"));
            if (prefPanel == null) {
                prefPanel = new IEOptionsPanel(session, 4);
            }
            // All-revisions mode and the change options are set again from the current selection
            // each time the dialog opens.
            if (isAllCompsItemRevs) {
                prefPanel.enableAllRevsMode();
            }
            if (changeObjectsSelected())
                prefPanel.setEngChangeOptions(true);
            else
                prefPanel.setEngChangeOptions(false);
            JButton ok = new JButton(RemoteExportDialog.this.r.getString("ok"));
            ok.setMnemonic(RemoteExportDialog.this.r.getString("ok.MNEMONIC").charAt(0));
            ok.addActionListener(new ActionListener() {

                // OK saves the panel to the preferences and copies useSessionPrefs back to the
                // outer dialog before closing.
                public void actionPerformed(ActionEvent evt) {
                    RemoteExportDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    prefPanel.savePreferences();
                    useSessionPrefs = prefPanel.useSessionPrefValues();
                    RemoteExportDialog.this.setCursor(Cursor.getDefaultCursor());
                    disposeDialog();
                }
            });
            JButton cancel = new JButton(RemoteExportDialog.this.r.getString("cancel"));
            cancel.setMnemonic(RemoteExportDialog.this.r.getString("cancel.MNEMONIC").charAt(0));
            cancel.setToolTipText("Restore all options to default");
            cancel.addActionListener(new ActionListener() {

                // Cancel rereads the preferences into the panel, dropping unsaved edits, then
                // closes.
                public void actionPerformed(ActionEvent evt) {
                    prefPanel.readPreferences();
                    disposeDialog();
                }
            });
            JPanel buttonPanel = new JPanel(new ButtonLayout());
            buttonPanel.add(ok);
            buttonPanel.add(cancel);
            JPanel inPrefPanel = new JPanel(new VerticalLayout());
            inPrefPanel.add("top.bind", new Separator());
            inPrefPanel.add("top.bind.left", prefPanel);
            inPrefPanel.add("top.bind", new Separator());
            inPrefPanel.add("bottom.bind", buttonPanel);
            JScrollPane scrollStepsPane = new JScrollPane(inPrefPanel);
            getContentPane().add("Center", scrollStepsPane);
            pack();
            centerToScreen();
        }
    }
}
