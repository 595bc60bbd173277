/*
 * Builds and runs a progress dialog that imports remote components (remote BOM lines, remote
 * objects, published objects and others) with a reason text and import options. The constructors
 * turn the selection into component contexts and pick an import type from the first component, and
 * initializeDialog builds the reason field, preference button and component list. preAction must
 * run before getOperations, because it creates the shared options panel and asks for confirmation.
 * getOperations then queues ImportRemoteOperation objects, OperationListener shows the preview and
 * report files when one ends, and endExecute may open a copy command on the successful components.
 */
package com.velnerix.iman.commands.importremote;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationExecutionListener;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.copy.CopyCommand;
import com.velnerix.iman.commands.userpreferences.IEOptionsPanel;
import com.velnerix.iman.common.AbstractProgressDialog;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentPublishedObject;
import com.velnerix.iman.kernel.IMANComponentRemoteBOMLine;
import com.velnerix.iman.kernel.IMANComponentRemoteObject;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.BlankIcon;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Separator;
import com.velnerix.util.StringViewerDialog;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Fields such as r, objects, infoPanel, originalCompContext, showParentFlag and
 * dialogConstructionCompleteFlag are not declared here and come from the superclass chain.
 */
public class ImportRemoteDialog extends AbstractProgressDialog

{

    /**
     * The selected components as contexts; the type scan, operation creation and chunk sizing all
     * iterate over this array.
     */
    private AIFComponentContext aifComponentContext[];

    /**
     * Used for the encoding, preferences, type lookups and report service; when the constructor
     * leaves it unset, initializeDialog takes it from the first context's component.
     */
    private IMANSession session;

    /**
     * Owner frame, which may be null; every cursor change on it is guarded, and preAction casts it
     * to JFrame for the confirmation dialog.
     */
    private Frame parent;

    private JTextArea reasonArea;

    /**
     * Options panel shared by preAction, the preference dialog, getOperations, getChunkNumber,
     * endExecute and the listener; preAction or the preference dialog creates it, whichever runs
     * first, unless setOptionsPanel supplied it.
     */
    private IEOptionsPanel prefPanel;

    /**
     * Written by OperationListener.endOperation, masked by that listener's flag, and read by
     * endExecute to skip the copy command after a preview.
     */
    private boolean isPreviewMode = false;

    /**
     * Refreshed from the options panel in preAction and when the preference dialog's OK is
     * pressed, then passed to each ImportRemoteOperation.
     */
    private boolean useSessionPrefs = false;

    /**
     * True when every selected component is, or publishes, an item revision; computed in
     * initializeDialog and used by the preference dialog to enable the all-revisions mode.
     */
    private boolean isAllCompsItemRevs = false;

    /**
     * Result of the last confirmation in preAction, returned again by preActionResult.
     */
    private boolean preAct = false;

    /**
     * Last report file fetched; the preview and completion getters overwrite it, and endOperation
     * shows it when it is not null.
     */
    private java.io.File file;

    private File errFile;

    /**
     * Static, so it is shared by all dialog instances and holds the display name of the component
     * most recently queued by the single-context getOperations.
     */
    private static String currentImportingName;

    /**
     * Report name passed to the report service; set by completeBackgroundOperation and extended
     * with an _err suffix by getErrorReportFile.
     */
    private String compReport;

    /**
     * Chosen from the first selected component: 7 for a remote BOM line, 8 for a remote object
     * that is not a remote BOM line, 3 otherwise. It is passed to IEOptionsPanel and selects the
     * sync option in the preference dialog.
     */
    private int remoteImportType;

    /**
     * When true, the multi-context getOperations posts an error instead of building an operation.
     */
    private boolean diffContexts = false;



    //------------------------------------------------------------------

    // Constructor

    //------------------------------------------------------------------

    public ImportRemoteDialog(Frame p, AIFComponentContext aifComponentContext[]) 

    {

        super(p);

        this.parent = p;

        this.aifComponentContext = aifComponentContext;

        InterfaceAIFComponent aifComp = aifComponentContext[0].getComponent();

        // Only the first context is tested, so a mixed selection takes its type from its first
        // entry.
        if (aifComp instanceof IMANComponentRemoteBOMLine)

        {

           remoteImportType = 7;

        }

        else if (aifComp instanceof IMANComponentRemoteObject)

        {

          remoteImportType = 8;

      }

        else

        {

            remoteImportType = 3;

        }

        // Must run after aifComponentContext is assigned, because it derives the session and the
        // component list from it.
        initializeDialog();

    }



    public ImportRemoteDialog(Frame p, InterfaceAIFComponent aifComponents[]) 

    {

        super(p);

        this.parent = p;

        // The type test reads the first element directly, so callers must pass a non-empty array.
        if (aifComponents[0] instanceof IMANComponentRemoteBOMLine)

        {

           remoteImportType = 7;

        }

        else if (aifComponents[0] instanceof IMANComponentRemoteObject)

        {

          remoteImportType = 8;

      }

        else

        {

            remoteImportType = 3;

        }





        if (aifComponents != null && aifComponents.length > 0)

        {

                // The session is taken from the first component, so initializeDialog later finds
                // it already set.
                this.session = (IMANSession) aifComponents[0].getSession();



                aifComponentContext = new AIFComponentContext[aifComponents.length];



                for (int i = 0; i < aifComponents.length; i++)

                {

                    // Every context gets the first component as its parent, including the first
                    // itself, and the label "context". With components A and B this yields
                    // contexts (A, A) and (A, B).
                    aifComponentContext[i] = new AIFComponentContext(aifComponents[0], aifComponents[i], "context");



                }

            

        }

        initializeDialog();

    }



    //------------------------------------------------------------------

    // Constructor with no parent

    //------------------------------------------------------------------

    public ImportRemoteDialog(InterfaceAIFComponent aifComponent[]) 

    {

        // With a null owner, every owner cursor change is skipped and the confirmation dialog gets
        // no parent frame.
        this(null, aifComponent);

    }



    /**
     * Builds the dialog in a fixed order: session fallback, titles and icons, reason panel,
     * preference button, item-revision scan and finally the component list. The owner shows a wait
     * cursor throughout and gets the default cursor back on both the normal and the error paths.
     */
    private void initializeDialog()

    {

        if (parent != null)

        {

            parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        }



        // Only the context-array constructor leaves session null, so this fallback fills it before
        // the encoding lookup below needs it.
        if (session == null && aifComponentContext != null && aifComponentContext.length > 0)

        {

            session = (IMANSession) aifComponentContext[0].getComponent().getSession();

        }

        //------------------------------------------------------------------

        // Set command dialog title

        //------------------------------------------------------------------

        setDialogTitle(r.getString("command.TITLE"));



        setCommandIcon(r.getImageIcon("importRemote.ICON"));



        //------------------------------------------------------------------

        // Set success icon to display after command has been successfully

        // executed

        //------------------------------------------------------------------

        setSuccessIcon(r.getImageIcon("importRemote.ICON"));



        //------------------------------------------------------------------

        // Set confirmation text

        //------------------------------------------------------------------

        setConfirmationText(r.getString("confirmationText"));



        //------------------------------------------------------------------

        // Set successful components table 

        //------------------------------------------------------------------

        setDisplaySuccessComponents(true);



        //------------------------------------------------------------------

        // Do not display the parent information in the component list

        //------------------------------------------------------------------

        setShowParentFlag(false);



        JLabel labelReason = new JLabel(r.getString("reason"));



        // The reason area's document is built with the session's server encoding name, so session
        // must be set by this point.
        FilterDocument document = new FilterDocument(240, IMANSession.getServerEncodingName(session));



        reasonArea = new JTextArea(document, "", 3, 30);



        reasonArea.setLineWrap(true);



        reasonArea.setWrapStyleWord(true);



        JScrollPane scrl = new JScrollPane();



        scrl.getViewport().add(reasonArea);



        // The reason label and its scroll area go into the inherited additional-info panel through
        // PropertyLayout constraints, with the label first and the text second.
        JPanel panelAdditionalInfo = getAdditionalInfoPanel();



        panelAdditionalInfo.setLayout(new PropertyLayout());



        panelAdditionalInfo.add("1.1.right.top.preferred.preferred", labelReason);



        panelAdditionalInfo.add("1.2.right.top.preferred.preferred", scrl);



        setAdditionalInfoPanel(panelAdditionalInfo);



        setConfirmationFlag(true);



        JPanel panel = getDetailPanel();



        panel.setLayout(new HorizontalLayout());



        // The preference button is placed on the right of the detail panel and opens
        // ImportRemotePreferenceDialog.
        JButton preferenceButton = new JButton(r.getImageIcon("importRemote.ICON"));



        preferenceButton.setToolTipText(r.getString("prefIconToolTip"));



        preferenceButton.setMnemonic('O');



        preferenceButton.setMargin(new Insets(0, 0, 0, 0));



        preferenceButton.addActionListener(new ActionListener()



        {

            public void actionPerformed(ActionEvent actionevent)

            {

                // The preference dialog is built and shown on a later event-thread turn, and this
                // dialog shows a wait cursor while it is created and displayed.
                Runnable runnable = new Runnable()

                {

                    public void run()

                    {

                        setCursor(Cursor
                            .getPredefinedCursor(Cursor.WAIT_CURSOR));



                        ImportRemotePreferenceDialog dialog = new ImportRemotePreferenceDialog(parent, session);



                        dialog.setVisible(true);



                        setCursor(Cursor.getDefaultCursor());

                    }

                };



                SwingUtilities.invokeLater(runnable);

            }



        });



        panel.add("right", preferenceButton);



        panel.setVisible(true);



        if (aifComponentContext != null && aifComponentContext.length > 0)

        {

            //check whether all components are item revisions, remote BOM lines or objects of item revision type

            isAllCompsItemRevs = true;

            // Starts true, and the first component that fails its test sets it false and ends the
            // scan. The enclosing check guarantees at least one context.
            for (int i = 0; i < aifComponentContext.length; i++)

            {                

                InterfaceAIFComponent comp = aifComponentContext[i].getComponent();

                if(comp instanceof IMANComponentPublishedObject){

                    try

                    {

                        // A published object passes when its published type is ItemRevision itself
                        // or a type whose class is ItemRevision. A lookup error is logged and
                        // shown, and the component is skipped with the flag unchanged.
                        String poObjType = comp.getProperty(IMANComponentPublishedObject.PROP_PO_OBJECT_TYPE);

                        if(!poObjType.equals("ItemRevision") && !session.getTypeComponent(poObjType).getIMANClass().getClassName().equals("ItemRevision")){

                            isAllCompsItemRevs = false;

                            break;

                        }



                    }

                    catch (Exception e)

                    {

                        Debug.printStackTrace("giman", e);



                        if (parent != null)

                        {

                            parent.setCursor(Cursor.getDefaultCursor());

                        }



                        MessageBox.post(parent, e);

                        continue;

                    }

                }

                else if(comp instanceof IMANComponentRemoteObject){

                    try

                    {

                        // A remote object passes only when its class property is exactly
                        // ItemRevision; a lookup error is logged, shown and skipped as above.
                        String className = comp.getProperty(IMANComponentRemoteObject.PROP_RO_OBJECT_CLASS);

                        if(!className.equals("ItemRevision")){

                            isAllCompsItemRevs = false;

                            break;

                        }



                    }

                    catch (Exception e)

                    {

                        Debug.printStackTrace("giman", e);

                        MessageBox.post(parent, e);

                        continue;

                    }

                }

                else if(!(comp instanceof IMANComponentRemoteBOMLine) && !(comp instanceof IMANComponentItemRevision) ){

                    // Remote BOM lines and local item revisions pass without a property lookup,
                    // and any other kind of component clears the flag.
                    isAllCompsItemRevs = false;

                    break;

                }

            }





          //------------------------------------------------------------------

          // Set IMAN components to display in the info panel 

          //------------------------------------------------------------------

            try

            {

                // Fills the info panel with the selection; a failure is logged and shown in a
                // message box, and construction goes on.
                setIMANComponents(aifComponentContext);

            }

            catch (Exception e)

            {

                Debug.printStackTrace("giman", e);



                if (parent != null)

                {

                    parent.setCursor(Cursor.getDefaultCursor());

                }



                MessageBox.post(parent, e);

            }

        }



        if (parent != null)

        {

            parent.setCursor(Cursor.getDefaultCursor());

        }



    }





    //------------------------------------------------------------------

    // To get the reason string from the dialog

    //------------------------------------------------------------------

    public String getReason()

    {

        // Read when each operation is created, so the reason typed before confirmation is what
        // each queued operation receives.
        return reasonArea.getText();

    }



    /**
     * Returns the name recorded by the single-context getOperations; it is null until an operation
     * is queued.
     */
    public static String getCurrentImportingName()

    {

        return currentImportingName;

    }

    //------------------------------------------------------------------

    // Creates the import operation for the given context and adds it

    // to the dialog's operations.

    //------------------------------------------------------------------

    protected void getOperations(AIFComponentContext aifComponentContext)

    {

        // Recorded before the operation is created, so readers of getCurrentImportingName see the
        // component being queued now.
        currentImportingName = aifComponentContext.getComponent().toString();



        ImportRemoteOperation operation = new ImportRemoteOperation(aifComponentContext.getComponent(), getReason(),useSessionPrefs, this);



        OperationListener oprListner = new OperationListener();



        // prefPanel must already exist. In background mode the listener has its flag cleared but
        // is not registered, so this operation's end shows no reports through it; otherwise it is
        // registered and endOperation runs when the operation ends.
        if (prefPanel.isBackgroundSet())

        {

            oprListner.setFlag(false);

        }

        else

        {

            operation.addOperationListener(oprListner);

        }

        addOperation(operation);

    }



    protected void getOperations(IMANComponent comp, AIFComponentContext aContext[])

    {



        ImportRemoteOperation operation = null;



        if(aContext != null)

        {

            if(diffContexts == false)

            {

            

                InterfaceAIFComponent comps[] = new InterfaceAIFComponent[aContext.length];

            

                for(int i = 0; i < aContext.length; i++)

                {

                    comps[i] = aContext[i].getComponent();

                }



                // Three contexts produce one operation over all three components; a single context
                // uses the single-component constructor.
                if(aContext.length == 1)

                {

                    operation  = new ImportRemoteOperation(aContext[0].getComponent(), getReason(),useSessionPrefs, this);

                }

                else

                {

                    operation  = new ImportRemoteOperation(comps, getReason(),useSessionPrefs, this);

                }





            }

            else

            {

                MessageBox.post(r.getString("multibackgroundError"), r.getString("multibackgroundErrorTitle"), MessageBox.ERROR);

            }

        }

   

        OperationListener oprListner = new OperationListener();





        // Same listener rule as the single-context version: the listener is registered only when
        // background mode is off.
        if (prefPanel.isBackgroundSet())

        {

            oprListner.setFlag(false);

        }

        else

        {

            operation.addOperationListener(oprListner);

        }



        addOperation(operation);

    }



    /**
     * Returns how many components go into each chunk: 1 for foreground runs, otherwise the
     * selection size. The background setting comes from the options panel when it exists, else
     * from the IMAN_run_ie_in_background preference, and a failed preference read leaves the value
     * at 1.
     */
    protected int getChunkNumber(IMANSession msession)

    {

        int i = 1;



        if (prefPanel != null)

        {

            if (prefPanel.isBackgroundSet())

            {

                i = aifComponentContext.length;

            }

        }

        else

        {

            try

            {

                if (msession.getPreferenceService().getString(

                        IMANPreferenceService.IMAN_preference_all,

                        "IMAN_run_ie_in_background").equals("TRUE"))

                {

                    i = aifComponentContext.length;

                }

            }

            catch (Exception e)

            {

                Debug.printStackTrace("giman", e);

            }

        }



        // In background mode, 5 selected components give 20 and 35 give 35. Exactly one selected
        // stays 1, because the raise to at least 20 applies only when the value is not 1.
        if (i != 1)

        {

            i = i < 20 ? 20 : i;

        }



        return i;

    }



    /**
     * Asks the report service for the report named compReport and stores it in file; any exception
     * yields null, which endOperation treats as nothing to show.
     */
    public File getPreviewReportFile()

    {     

        try

        {

            file = session.getReportService()

                    .importExportReport(compReport);

        }

        catch (Exception e)

        {

            Debug.printStackTrace("giman", e);

            return null;

        }



        return file;

    }



    /**
     * Makes the same report-service call as the preview getter; the two differ only in which
     * endOperation branch calls them.
     */
    public File getCompletionReportFile()

    {

        try

        {

            file = session.getReportService().importExportReport(compReport);

        }

        catch (Exception e)

        {

            Debug.printStackTrace("giman", e);

            return null;

        }



        return file;

    }



    //------------------------------------------------------------------

    // Returns the error report file to be displayed in the viewer dialog,

    // or null if any errors occur

    //------------------------------------------------------------------

    public File getErrorReportFile()

    {

        // The suffix is appended to the field itself, so each call extends compReport further and
        // any later report lookup uses the suffixed name.
        compReport = compReport.concat("_err");

        try

        {

            errFile = session.getReportService().importExportReport(compReport);

        }

        catch (Exception e)

        {

            Debug.printStackTrace("giman", e);

            return null;

        }



        return errFile;

    }



    /**
     * After the superclass finishes, the successful components go to a CopyCommand that runs
     * modally, but only for a real import in the foreground; preview runs and background runs skip
     * it. prefPanel must be set here.
     */
    public void endExecute()

    {

        super.endExecute();



        InterfaceAIFComponent aifComp[] = getSucessComponents();



        if(aifComp != null)

        {

            if(isPreviewMode == false && prefPanel.isBackgroundSet() == false)

            {

                try

                {

                    CopyCommand cmd = new CopyCommand(aifComp);

                    cmd.executeModal();

                }

                catch(Exception e)

                {

                    Debug.printStackTrace("giman", e);

                    MessageBox.post(parent, e);

                }

            }

        }

    }



    /**
     * Runs before any operation is created: it makes the options panel if needed, sets its
     * engineering-change options from the selection, captures useSessionPrefs and shows the
     * panel's confirmation view. Returns true only when the user answers YES, and stores the
     * result for preActionResult. The owner is cast to JFrame, so it must be a JFrame or null.
     */
    protected boolean preAction()

    {

        if (prefPanel == null)

        {

            prefPanel = new IEOptionsPanel(session, remoteImportType);



            // The engineering-change options are set only when the panel is created here; a panel
            // made earlier keeps the options already applied to it.
            if (changeObjectsSelected())

            {

                prefPanel.setEngChangeOptions(true);

            }

            else

            {

                prefPanel.setEngChangeOptions(false);

            }

        }



        // Read before confirmation, so it reflects the panel as it stands, including any changes
        // saved from the preference dialog.
        useSessionPrefs = prefPanel.useSessionPrefValues();



        String title = r.getString("confirmation.TITLE");



        String msg = r.getString("confirmationMsg");



        int choice = ConfirmationDialog.post(

                (javax.swing.JFrame) parent, title, msg,

                prefPanel.getConfirmationPanel());



        if (choice != ConfirmationDialog.YES)

        {

            preAct = false;

        }

        else

        {

            preAct = true;

        }



        return preAct;

    }



    public boolean preActionResult()

    {

        return preAct;

    }



    //------------------------------------------------------------------

    // This method is to verify whether an Engineering change object is

    // selected for import or not.

    //------------------------------------------------------------------

    public boolean changeObjectsSelected()

    {

        // Scans until the first EngChange or EngChange Revision; published objects are compared by
        // their published object type, other components by their own type. A component whose
        // lookup fails is reported and skipped, so with A failing and B an EngChange the result is
        // still true.
        boolean result = false;



        if (aifComponentContext != null && aifComponentContext.length > 0)

        {

            for (int i = 0; i < aifComponentContext.length; i++)

            {

                InterfaceAIFComponent aifComp = aifComponentContext[i].getComponent();



                try

                {

                    String compType = null;



                    if (aifComp instanceof IMANComponentPublishedObject)

                    {

                        compType = aifComp.getProperty(IMANComponentPublishedObject.PROP_PO_OBJECT_TYPE);

                    }

                    else

                    {

                        compType = aifComp.getType();

                    }



                    if (compType.equals("EngChange") || compType.equals("EngChange Revision"))

                    {

                        return true;

                    }

                }

                catch (Exception e)

                {

                    Debug.printStackTrace("giman", e);

                    MessageBox.post(parent, e);

                    continue;

                }



            }

        }



        return result;



    }



    /**
     * Rebuilds the component list in the info panel and the inherited objects rows. With reset
     * true the given contexts replace originalCompContext; with reset false they are shown after
     * the existing ones, and originalCompContext keeps its previous contents.
     */
    public void setIMANComponents( AIFComponentContext[] aAIFComponentContext, boolean reset)

    {

        // Parents already drawn, so a second child of the same parent is added without a repeated
        // parent row.
        Vector shownParents = new Vector();



        if (objects == null)

        {

            objects = new Vector();

        }

        else

        {

            objects.removeAllElements();

        }



        AIFComponentContext[] contexts;



        if ( reset == true )

        {

            originalCompContext = aAIFComponentContext;

            contexts = originalCompContext;

        }

        else

        {

            ArrayList list = new ArrayList();



            if(originalCompContext != null && originalCompContext.length > 0)

            {

                for(int i = 0; i < originalCompContext.length; i++)

                {

                    list.add(originalCompContext[i]);

                }

            }



            if(aAIFComponentContext != null && aAIFComponentContext.length > 0)

            {

                for(int i = 0; i < aAIFComponentContext.length; i++)

                {

                    list.add(aAIFComponentContext[i]);

                }

            }



            int length = list.size();



            contexts = new AIFComponentContext[length];



            for(int i = 0; i < length; i++)

            {

                contexts[i] = (AIFComponentContext)list.get(i);

            }

        }



        infoPanel.removeAll();



        // Rows follow the order returned by sortAIFComponentArray, not the input order.
        Vector sortedContexts = sortAIFComponentArray(contexts);



        // Holds the largest label width and height seen so far, and each label is given it as its
        // preferred size, so later labels are at least as large as earlier ones.
        Dimension labelSize = new Dimension(0, 0);



        // k counts panels added in the parent-grouped layout; the flat layout uses the sorted
        // position j instead.
        int k = 0;

        for (int j = 0; j < sortedContexts.size(); j++)

        {

            AIFComponentContext context = (AIFComponentContext) sortedContexts

                    .elementAt(j);

            IMANComponent parentComp = (IMANComponent) context

                    .getParentComponent();



            IMANComponent comp = (IMANComponent) context

                    .getComponent();



            // Each row holds the context, the row's button, a null third slot and the panel index.
            Object[] row = new Object[4];

            row[0] = context;

            row[2] = null;



            objects.addElement(row);



            // initializeDialog turns showParentFlag off, so this dialog takes the flat branch
            // below unless the flag is switched on again.
            if ((this.showParentFlag) && (parentComp != null))

            {



                // First child of a parent: a parent panel and an indented child panel are added,
                // and the row keeps the child's button and index. For the first context under a
                // new parent, the parent panel gets index 0 and the child 1, so row[3] is 1; a
                // second child of that parent then gets 2.
                if (!shownParents.contains(parentComp))

                {

                    JPanel parentPanel = new JPanel();

                    parentPanel.setLayout(new HorizontalLayout(5));



                    Icon blankIcon = BlankIcon.icon16x16;

                    String text = parentComp.toString();



                    JLabel parentLabel = new JLabel(text, IMANTypeRenderer.getIcon(parentComp, false), 0);



                    parentPanel.add("left.bind.left", parentLabel);



                    Dimension preferredSize = parentLabel.getPreferredSize();

                    if (labelSize.width < preferredSize.width)

                    {

                        labelSize.width = preferredSize.width;

                    }

                    if (labelSize.height < preferredSize.height)

                    {

                        labelSize.height = preferredSize.height;

                    }

                    parentLabel.setPreferredSize(labelSize);



                    String owningSite;

                    try

                    {

                        // Published objects keep their site in po_owning_site, others in
                        // owning_site; if the read fails, the component's display text is shown in
                        // place of the site.
                        if (comp.getType().equals("PublishedObject"))

                        {

                            owningSite = comp.getProperty("po_owning_site");

                        }

                        else

                        {

                            owningSite = comp.getProperty("owning_site");

                        }

                    }

                    catch (Exception e)

                    {

                        Debug.printStackTrace("giman", e);

                        MessageBox.post(this.parent, e);

                        owningSite = text;

                    }



                    JLabel siteLabel = new JLabel(owningSite, IMANTypeRenderer.getTypeIcon("POM_imc", null),

                            0);

                    parentPanel.add("left.bind.left", siteLabel);



                    JButton parentButton = new JButton(blankIcon);

                    parentButton.setBorderPainted(false);

                    parentButton.setFocusPainted(false);

                    parentButton.setMargin(new Insets(0, 0, 0, 0));



                    parentPanel.add("right.bind.center.center", parentButton);

                    row[1] = parentButton;



                    row[3] = new Integer(k++);

                    this.infoPanel.add("top", parentPanel);



                    // add the child component indented in its own panel



                    JPanel childPanel = new JPanel();

                    childPanel.setLayout(new HorizontalLayout(5, 20, 2, 2, 2));

                    text = comp.toString();



                    JLabel childLabel = new JLabel(text,IMANTypeRenderer.getIcon(comp, false), 0);

                    childPanel.add("left.bind.left", childLabel);



                    JButton childButton = new JButton(blankIcon);

                    childButton.setBorderPainted(false);

                    childButton.setFocusPainted(false);

                    childButton.setMargin(new Insets(0, 0, 0, 0));

                    childPanel.add("right.bind.center.center", childButton);

                    row[1] = childButton;

                    row[3] = new Integer(k++);

                    this.infoPanel.add("top", childPanel);



                }

                else

                {

                    // Later child of a parent already shown: only the indented child panel is
                    // added.
                    JPanel childPanel = new JPanel();

                    childPanel.setLayout(new HorizontalLayout(15, 20, 2, 2, 2));

                    String text = comp.toString();

                    childPanel.add("left.bind.left",

                            new JLabel(text,

                                    IMANTypeRenderer.getIcon(comp, false), 0));

                    JButton childButton = new JButton(

                            BlankIcon.icon16x16);

                    childButton.setBorderPainted(false);

                    childButton.setFocusPainted(false);

                    childButton.setMargin(new Insets(0, 0, 0, 0));

                    childPanel.add("right.bind.center.center", childButton);

                    row[1] = childButton;

                    row[3] = new Integer(k++);

                    this.infoPanel.add("top", childPanel);



                }

                shownParents.addElement(parentComp);



            }

            else

            {

                // Flat layout: one panel per component with its label, owning site and button,
                // indexed by its sorted position.
                JPanel compPanel = new JPanel(new HorizontalLayout(15, 2, 2, 2, 2));

                Icon blankIcon = BlankIcon.icon16x16;

                String text = comp.toString();



                JLabel compLabel = new JLabel(text, IMANTypeRenderer.getIcon(comp, false), 2);



                compPanel.add("left.bind.left", compLabel);



                Dimension preferredSize = compLabel.getPreferredSize();

                if (labelSize.width < preferredSize.width)

                {

                    labelSize.width = preferredSize.width;

                }

                if (labelSize.height < preferredSize.height)

                {

                    labelSize.height = preferredSize.height;

                }

                compLabel.setPreferredSize(labelSize);



                String owningSite;

                try

                {

                    if (comp.getType().equals("PublishedObject"))

                    {

                        owningSite = comp.getProperty("po_owning_site");

                    }

                    else

                    {

                        owningSite = comp.getProperty("owning_site");

                    }

                }

                catch (Exception e)

                {

                    Debug.printStackTrace("giman", e);

                    MessageBox.post(this.parent, e);

                    owningSite = text;

                }



                JLabel siteLabel = new JLabel(owningSite, IMANTypeRenderer.getTypeIcon("POM_imc", null),

                        0);

                compPanel.add("left.bind.left", siteLabel);



                JButton compButton = new JButton(blankIcon);

                compButton.setBorderPainted(false);

                compButton.setFocusPainted(false);

                compButton.setMargin(new Insets(0, 0, 0, 0));

                compPanel.add("right.bind.center.center", compButton);

                row[1] = compButton;

                row[3] = new Integer(j);

                this.infoPanel.add("top.bind", compPanel);



            }

        }

        // Sets the inherited construction-complete flag and recenters the dialog after the list
        // has changed.
        this.dialogConstructionCompleteFlag = true;

        centerToScreen(1.5D, 1.0D, 0.4D);



    }



    /**
     * Options dialog opened from the preference button. It edits the same prefPanel the import
     * reads later, so its changes apply to the next preAction and getOperations.
     */
    private class ImportRemotePreferenceDialog extends AbstractAIFDialog

    {

        public ImportRemotePreferenceDialog(Frame frame, final IMANSession session)

        {

            super(frame, true);



            this.setTitle(r.getString("preference.TITLE"));



            // Creates the shared panel if preAction has not done so yet, using the same import
            // type.
            if (prefPanel == null)

            {

                prefPanel = new IEOptionsPanel(session, remoteImportType);

            }



            // Each opening reapplies the all-revisions mode, the engineering-change options and,
            // for types 7 and 8, the matching sync option from the current selection.
            if (isAllCompsItemRevs)

            {

                prefPanel.enableAllRevsMode();

            }



            if (changeObjectsSelected())

            {

                prefPanel.setEngChangeOptions(true);

            }

            else

            {

                prefPanel.setEngChangeOptions(false);

            }

            if(remoteImportType == 7)

            {

               prefPanel.setOnDemandAssySyncChanges();

            }

            else if(remoteImportType == 8)

            {

                prefPanel.setOnDemandCompSyncChanges();

            }

   

            JButton okButton = new JButton(r.getString("ok"));

            okButton.setMnemonic(r.getString("ok.MNEMONIC").charAt(0));



            okButton.addActionListener(new ActionListener()

            {

                public void actionPerformed(ActionEvent actionevent)

                {

                    ImportRemoteDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));



                    // Saves the panel's values and refreshes useSessionPrefs, so operations queued
                    // afterwards use them.
                    prefPanel.savePreferences();



                    useSessionPrefs = prefPanel.useSessionPrefValues();



                    ImportRemoteDialog.this.setCursor(Cursor.getDefaultCursor());



                    disposeDialog();

                }



            });



            JButton resetButton = new JButton(r.getString("cancel"));



            resetButton.setMnemonic(r.getString("cancel.MNEMONIC").charAt(0));



            resetButton.setToolTipText("Restore all options to default");



            resetButton.addActionListener(new ActionListener()



            {

                public void actionPerformed(ActionEvent actionevent)

                {

                    // The cancel button reloads the saved preferences into the panel, discarding
                    // unsaved edits, and then closes.
                    prefPanel.readPreferences();



                    disposeDialog();

                }



            });



            JPanel northSouthPanel = new JPanel(new ButtonLayout());



            northSouthPanel.add(okButton);



            northSouthPanel.add(resetButton);



            JPanel mainPanel = new JPanel(new VerticalLayout());



            Separator separator = new Separator();



            mainPanel.add("top.bind", separator);



            mainPanel.add("top.bind.left", prefPanel);



            separator = new Separator();



            mainPanel.add("top.bind", separator);



            mainPanel.add("bottom.bind", northSouthPanel);



            JScrollPane scroller = new JScrollPane(mainPanel);



            getContentPane().add("Center", scroller);



            pack();



            centerToScreen();



        }



    }



    //For Background Executor 

    class OperationListener implements InterfaceAIFOperationExecutionListener {



        /**
         * When false, the preview, completion report and error report are not shown; getOperations
         * clears it in background mode.
         */
        private boolean flag = true;



        /**
         * Set by exceptionThrown; once it is set, endOperation does nothing, so no reports are
         * shown after a failed operation.
         */
        boolean caughtException = false;



        //------------------------------------------------------------------

        // startOperation method definition 

        //------------------------------------------------------------------

        public void startOperation(String s)

        {



        }



        //------------------------------------------------------------------

        // endOperation method definition 

        //------------------------------------------------------------------

        public void endOperation()

        {

            // If any of the preferences are set to true and methods get...Report

            // return null then we can issue out an appropriate message.

            // We also need to to do this only when there is No exception

            // in this file generation part



            if (!caughtException)

            {

	// Report choices local to this call, whereas isPreviewMode is the dialog field shared with
	// endExecute.
	boolean isCompReport=false;

	boolean isConErrorReport=false;

	boolean isErrReport = false;

                try

                {

                    





                    // Without an options panel, the four choices come from the IMAN_ie_*
                    // preferences, each counting only when its value is exactly TRUE; otherwise
                    // the panel's settings are used.
                    if(prefPanel == null)

                    {

                        IMANPreferenceService prefSvc = session.getPreferenceService();

                        String prefPreview = prefSvc.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_ie_preview");

                        String prefReport = prefSvc.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_ie_completion_report");

                        String prefContOnError = prefSvc.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_ie_continue_on_error");

                        String prefErrReport = prefSvc.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_ie_error_report");



                        if(prefPreview.equals("TRUE"))

                        {

                            isPreviewMode = true;

                        }



                        if(prefReport.equals("TRUE"))

                        {

                            isCompReport = true;

                        }



                        if(prefContOnError.equals("TRUE"))

                        {

                            isConErrorReport = true;

                        }



                        if(prefErrReport.equals("TRUE"))

                        {

                            isErrReport = true;

                        }

                    }

                    else

                    {

                        if (prefPanel.isPreviewSet())

                        {

                            isPreviewMode = true;

                        }



                        if (prefPanel.isReportSet())

                        {

                            isCompReport = true;

                        }

                        if (prefPanel.isContOnErrorSet())

                        {

                            isConErrorReport = true;

                        }

                        if (prefPanel.isErrorReportSet())

                        {

                            isErrReport = true;

                        }

                    }



                    // The flag masks the preview, completion report and error report, but not
                    // continue-on-error, so with the flag false a continue-on-error setting still
                    // fetches the completion report.
                    isPreviewMode = isPreviewMode & flag;

                    isCompReport = isCompReport & flag;

                    isErrReport = isErrReport & flag;



                    // Preview takes precedence: with both preview and completion report set, only
                    // the preview report is fetched. Both getters look up the same compReport
                    // name.
                    if (isPreviewMode)

                    {

                        file = getPreviewReportFile();

                    }

                    else if (isCompReport || isConErrorReport || isErrReport)

                    {

                        file = getCompletionReportFile();

                    }



                    // The viewer is shown on a later event-thread turn, so endOperation returns
                    // without waiting for it.
                    if (file != null)

                    {

                        final StringViewerDialog repDlg = new StringViewerDialog(file);



                        repDlg.setTitle(r.getString("fileGenReportTitle"));



                        SwingUtilities.invokeLater(new Runnable()

                        {

                            public void run()

                            {

                                repDlg.setVisible(true);

                            }

                        });

                    }



                    // The error report is fetched only when there is no panel or background mode
                    // is on, and only if the completion report was requested; getErrorReportFile
                    // appends _err to compReport first.
                    if (prefPanel == null || prefPanel.isBackgroundSet())

                    {

	                if (isCompReport)

	                {

	                    errFile = getErrorReportFile();



	                    if (errFile != null)

	                    {

	                        final StringViewerDialog errDlg = new StringViewerDialog(errFile);



		                    errDlg.setTitle(r.getString("fileErrReportTitle"));



	                        SwingUtilities.invokeLater(new Runnable()

	                        {

	                            public void run()

	                            {

	                                // The error viewer is moved 50 pixels right and 50 down from
	                                // its position so that it does not sit exactly over the report
	                                // viewer.
	                                Point loc = errDlg.getLocation();



	                                loc.setLocation(loc.getX() + 50, loc.getY() + 50);



	                                errDlg.setLocation(loc);



	   	                            errDlg.setVisible(true);

	                            }

	                        });

	                    }



	                    else if (isPreviewMode || isCompReport)

	                    {

	                        // Reached when the error report could not be produced; the user gets
	                        // an error message in place of a viewer.
	                        MessageBox.post(r.getString("errFileGenError"), r.getString("errFileGenTitle"), MessageBox.ERROR);

	                    }

	                }

                    }



                }

                catch (Exception e)

                {

                    Debug.printStackTrace("giman", e);

                    // Any failure while reading options or fetching reports is logged and shown
                    // and does not leave the listener.
                    MessageBox.post(ImportRemoteDialog.this, e);

                }

            }

        }



        //------------------------------------------------------------------

        // exceptionThrown method definition 

        // Records that an exception has occurred

        //------------------------------------------------------------------

        public void exceptionThrown(Exception e)

        {

            // Marks the listener so that a later endOperation skips report handling.
            caughtException = true;



            MessageBox.post(ImportRemoteDialog.this, e);

        }



        //------------------------------------------------------------------

        // setFlag method definition 

        // sets whether the preview and report files are shown when the

        // operation ends

        //------------------------------------------------------------------

        public void setFlag(boolean bool)

        {

            flag = bool;



        }



    }



    /**
     * Lets a caller supply the options panel, which bypasses the lazy creation in preAction and in
     * the preference dialog.
     */
    public void setOptionsPanel( IEOptionsPanel aIEOptionsPanel )

    {

        prefPanel = aIEOptionsPanel;

    }



    /**
     * Replaces the session used for preferences and reports, which completeBackgroundOperation
     * relies on.
     */
    public void setSession ( IMANSession sess )

    {

        this.session = sess;

    }



    /**
     * Finishes a background run: it stores the caller's report name and runs endOperation on a new
     * listener whose flag is true and which has seen no exception, so reports are shown according
     * to the current options.
     */
    public void completeBackgroundOperation( String compRep, String errRep)

    {

        compReport = compRep;

        OperationListener oprListner = new OperationListener();

        oprListner.endOperation();

    }



}
