/*
 * Shows a dataset's file inside an embedded Shell.Explorer.1 ActiveX browser control hosted in a
 * Swing view panel, and falls back to the generic view panel whenever that cannot be done.
 * setComponent checks a registry flag and then queues a download operation. That operation picks a
 * named reference by a configured search order, fetches its first file (or offers to create an
 * empty one), and then either builds the browser panel or navigates the existing one. The native
 * control's visibility follows show and hide events from this panel and each of its ancestors.
 * Saving runs the browser's save command and then queues an operation that reserves the dataset,
 * stores the file back into it and cancels any reservation it made itself.
 */
package com.velnerix.iman.common.imanviewer;

import Excel._Application;
import Excel._Workbook;

import Msword._Document;

import Shdocvw.DWebBrowserEvents2;
import Shdocvw.DWebBrowserEvents2_If;
import Shdocvw.IWebBrowser2;
import Shdocvw.OLECMDID;

import com.neva.AXContainer;
import com.neva.COMException;
import com.neva.COMIDispatch;
import com.neva.COMIOleCommandTarget;
import com.neva.COMIUnknown;
import com.neva.COMVariant;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.commands.namedreferences.ImportFilesFileChooser;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinition;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANReservationService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.NamedReferenceContext;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iButton;
import com.velnerix.util.iToggleButton;
import com.velnerix.util.iToolBar;
import com.velnerix.util.log.Debug;
import com.velnerix.util.viewer.AbstractViewPanel;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class NevaIEViewer extends AbstractViewPanel
        implements InterfaceSignalOnClose {
    /**
     * Stays null until the first file is found; initializeViewerPanel creates it once and later
     * downloads only navigate it, which is why every use checks for null.
     */
    private NevaIEPanel         ieViewer           = null;
    private Frame               parentFrame        = null;
    private IMANSession         session            = null;
    /**
     * May remain null if the lookup in the constructor fails; reserveComponent looks it up again
     * before use.
     */
    private IMANReservationService reservationService = null;
    /**
     * Holds the last result of reserveComponent: 0 when no reservation could be had, 1 when this
     * code reserved the dataset, 2 when the current user already held it.
     */
    private int                 datasetComponentState = 0;

    /**
     * The reference name, file and file format of the document now shown; setComponent clears
     * them, and the download operation or save fills them, for later use by the import.
     */
    private String              datasetReferenceName  = null;
    private File                file               = null;
    private String              fileType           = null;
    private IMANComponentDataset comp              = null;
    private Registry            registry           = null;
    /**
     * Set when the download operation created an empty file because the dataset had none; save
     * then asks for import options and imports with type and format, and resets the flag after
     * queuing.
     */
    private boolean             newFile            = false;

    protected iToolBar          findToolBar        = null;
    protected iButton           saveButton         = null;
    protected iToggleButton     showHideToolBarButton = null;
    /**
     * Guards addListeners so repeated addNotify calls do not register the handler twice on the
     * same containers.
     */
    private boolean             listenersAdded     = false;

    /**
     * One handler shared by this panel and every ancestor, so showing or hiding any container
     * above the panel, such as switching tabs, also shows or hides the native control.
     */
    ComponentAdapter componentEventHandler = new ComponentAdapter() {
        public void componentShown(ComponentEvent e) {
            if (Debug.isOn("nevaieviewer")) {
                System.out.println("NevaIEViewer.componentShown() : Viewer Tab is in a visible state.");
            }
            if (ieViewer != null) {
                try {
                    // The control is shown only when the parent exists and is showing and the
                    // viewer still uses this object as its view panel; in every other case it is
                    // hidden.
                    if (getParent() == null ||
                            (getParent() != null &&
                                    !getParent().isShowing()) ||
                            !(getViewer().getViewPanel() instanceof NevaIEViewer)) {
                        if (Debug.isOn("nevaieviewer")) {
                            System.out.println("NevaIEViewer.componentShown() : Either the parent is invisible or viewpanel is not an instance of NevaIEViewer.");
                            System.out.println("Setting ieViewer.showMode (false)");
                        }
                        ieViewer.showMode(false);
                    }
                    else {
                        if (Debug.isOn("nevaieviewer")) {
                            System.out.println("NevaIEViewer.componentShown() : Parent is visible and viewpanel is an instance of NevaIEViewer.");
                            System.out.println("Setting ieViewer.showMode (true)");
                        }
                        ieViewer.showMode(true);
                    }
                }
                catch (Exception ex) {
                    if (Debug.isOn("nevaieviewer")) {
                        ex.printStackTrace();
                    }
                    // Any exception from the check hides the control rather than leaving it
                    // visible.
                    ieViewer.showMode(false);
                }
            }
        }

        public void componentHidden(ComponentEvent e) {
            if (Debug.isOn("nevaieviewer")) {
                System.out.println("NevaIEViewer.componentHidden() : Viewer Tab is not a visible state.");
            }
            if (ieViewer != null) {
                ieViewer.showMode(false);
            }
        }
    };

    /**
     * A failure to get the reservation service is only printed in debug mode; reserveComponent
     * retries the lookup later.
     */
    public NevaIEViewer(IMANViewerPanel parent) {
        super(parent);
        session = (IMANSession) parent.getApplication().getSession();
        parentFrame = Utilities.getCurrentFrame();
        registry = Registry.getRegistry("com.velnerix.iman.common.imanviewer.imanviewer");
        setLayout(new VerticalLayout(1, 0, 0, 0, 0));
        try {
            reservationService = session.getReservationService();
        }
        catch (Exception exp) {
            if (Debug.isOn("nevaieviewer")) {
                exp.printStackTrace();
            }
        }
    }

    /**
     * The three fields are cleared before the download so a stale reference is not used; objects
     * that are not datasets are otherwise ignored, and the download runs later as a queued session
     * operation rather than on the calling thread.
     */
    public void setComponent(Object component) {
        if (isCOROJDKInstalled()) {
            datasetReferenceName = null;
            fileType = null;
            file = null;
    
            if (component instanceof IMANComponentDataset) {
                comp = (IMANComponentDataset)component;
                DatasetComponentDownloadOperation operation = new DatasetComponentDownloadOperation((IMANComponentDataset)component);
                comp.getSession().queueOperation(operation);
            }
        }
        else {
            if(Debug.isOn("nevaieviewer")) {
                System.out.println("NevaIEViewer.setComponent() : COROJDK not installed. Reverting to GenericViewer");
            }
            getViewer().setGenericViewPanel();
        }
    }

    public NevaIEPanel getPanel() {
        return ieViewer;
    }

    /**
     * Hides the control, unhooks the listeners and closes with the OLE close command, which is
     * what differs from the plain close below.
     */
    public void closeSignaled() {
        if (ieViewer != null) {
            ieViewer.showMode(false);
            removeListeners();
            ieViewer.close(true);
            if (Debug.isOn("nevaieviewer")) {
                System.out.println("NevaIEViewer.closeSignaled() : Closing the documents opened in the viewer");
            }
        }
    }

    /**
     * Releases the document references first and then navigates to about:blank so the control no
     * longer holds the document; failures are only printed in debug mode.
     */
    public void close() {
        if (ieViewer != null) {
            try {
                ieViewer.close();
                ieViewer.openFile("about:blank");
            }
            catch (Exception e) {
                if (Debug.isOn("nevaieviewer")) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs after the peer exists, when getParent is set, so both resizing and the ancestor walk
     * can see the container chain.
     */
    public void addNotify() {
        super.addNotify();
        resizeViewer();
        addListeners();
    }

    /**
     * Hides the browser and removes the listeners while the ancestors are still reachable.
     * addNotify registers them again.
     */
    public void removeNotify() {
        if (ieViewer != null) {
            ieViewer.showMode(false);
        }
        removeListeners();
        super.removeNotify();
    }

    /**
     * Copies this panel's preferred size to the browser panel and matches the control's visibility
     * to whether the parent is showing; it reads getParent without a check, which holds when
     * called from addNotify.
     */
    private void resizeViewer() {
        if (ieViewer != null) {
            if (Debug.isOn("nevaieviewer")) {
                System.out.println("NevaIEViewer.resizeViewer()");
            }
            ieViewer.setPreferredSize(getPreferredSize());
            if (getParent().isShowing()) {
                ieViewer.showMode(true);
            }
            else {
                ieViewer.showMode(false);
            }
        }
    }

    /**
     * Covers only the ancestors present when called; containers added above later are not hooked
     * until the next addNotify after removeListeners has reset the flag.
     */
    private void addListeners() {
        if (!listenersAdded) {
            addComponentListener(componentEventHandler);
            Container ancestor = getParent();
            while(ancestor != null) {
                ancestor.addComponentListener(componentEventHandler);
                ancestor = ancestor.getParent();
            }
            listenersAdded = true;
        }
    }

    /**
     * Does nothing and leaves the flag set when there is no parent, since the ancestor chain
     * cannot then be walked.
     */
    private void removeListeners() {
        Container ancestor = getParent();
        if (ancestor != null ) {
            removeComponentListener(componentEventHandler);
            while(ancestor != null) {
                ancestor.removeComponentListener(componentEventHandler);
                ancestor = ancestor.getParent();
            }
            listenersAdded = false;
        }
    }

    /**
     * True only when the aif registry's useCOROJDK value equals "true" in any letter case; a
     * missing value counts as "false".
     */
    private boolean isCOROJDKInstalled() {
        boolean isInstalled = false;
        Registry aifRegistry = Registry.getRegistry("com.velnerix.aif.aif");
        if (aifRegistry.getString("useCOROJDK","false").equalsIgnoreCase("true")) {
            isInstalled = true;
        }

        if (Debug.isOn("nevaieviewer")) {
            System.out.println("NevaIEViewer.isCOROJDKInstalled() : " + isInstalled);
        }

        return isInstalled;
    }

    /**
     * An empty path is passed when no file is given, and IE.OnLoad then skips navigation; the
     * toolbar is added only when useNevaIEViewerToolBar is "true", and the browser is added last
     * so it fills the remaining space.
     */
    private void initializeViewerPanel(File fileToOpen) throws Exception {
        ieViewer = new NevaIEPanel((fileToOpen != null) ? fileToOpen.getAbsolutePath() : "");
        if(registry.getString("useNevaIEViewerToolBar").equalsIgnoreCase("true"))
        {
            JPanel toolBarPanel = new JPanel(new HorizontalLayout
                                                (5,0,2,0,0));
            toolBarPanel.setBorder(BorderFactory.createLoweredBevelBorder());
            iToolBar imanDatasetViewToolBar = new iToolBar("i-man", 0);

            saveButton = new    iButton     (registry.getImageIcon     ("saveAction.ICON"));
            saveButton.setMargin(new Insets(0, 0, 0, 0));
            saveButton.setToolTipText(registry.getString("save.TIP"));
            saveButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (ieViewer != null)
                        ieViewer.save();
                }
            });

            showHideToolBarButton = new iToggleButton(
                                       registry.getImageIcon("showHideToolBar.ICON"));
            showHideToolBarButton.setMargin(new Insets(0, 0, 0, 0));
            showHideToolBarButton.setToolTipText(registry.getString("showHide.TIP"));
            showHideToolBarButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (ieViewer != null)
                        ieViewer.showToolbars();
                }
            });

            imanDatasetViewToolBar.add(saveButton);
            imanDatasetViewToolBar.add(showHideToolBarButton);

            toolBarPanel.add("left.bind.center.center", imanDatasetViewToolBar);
            add("top.bind.center.center", toolBarPanel);
        }
        add("unbound.bind.center.center",ieViewer);
        validate();
        repaint();
    }

    /**
     * Returns 0, 1 or 2. For example, an unreserved dataset is reserved here and yields 1; one
     * reserved by the current user yields 2; one reserved by another user throws an IMANException
     * with the failedToOpen text and that user's id, which is shown in a message box and yields 0.
     * The message box is posted through invokeAndWait because callers run as queued operations off
     * the event thread.
     */
    public int reserveComponent(IMANComponent fileContainer) {
        int reservationStatus = 0;

        try {
            if(reservationService == null) {
                reservationService = session.getReservationService();
            }
            if (!reservationService.isReserved(fileContainer)) {
                reservationService.reserve(fileContainer, "", "", (short) 5);
                reservationStatus = 1;
            }
            else {
                IMANComponentUser user = (IMANComponentUser)reservationService.getReservation(fileContainer).getRelatedComponent("user_object");
                String userId = user.getUserId();
                if (!session.getUser().getUserId().equals(userId)) {
                    String reason = session.getRegistry().getString("failedToOpen");
                    throw new IMANException(reason + " " + userId);
                }
                else {
                    reservationStatus = 2;
                }
            }
        }
        catch (final IMANException ex) {
            try {
                if (reservationStatus == 1) {
                    reservationService.cancelReservation(fileContainer);
                    reservationStatus = 0;
                }
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        MessageBox.post(Utilities.getCurrentFrame(), ex);
                    }
                });
            } catch (Exception err) {
                if (Debug.isOn("nevaieviewer")) {
                    err.printStackTrace();
                }
            }
        }
        return reservationStatus;
    }

    /**
     * Compares by identity, so only the dataset currently shown closes the viewer, and only once a
     * browser panel exists.
     */
    public void checkForSave(Object toBeDeleted) {
        if (comp == toBeDeleted && ieViewer != null) {
                close();
        }
    }

    /**
     * Hosts the Shell.Explorer.1 control with a DWebBrowserEvents2 sink; the peer passed in
     * receives the browser events.
     */
    class IE extends AXContainer {
        String initURL = "";
        public IE(Object peer, String initURL) {
            super("Shell.Explorer.1", new DWebBrowserEvents2(), peer);
            this.initURL = initURL;
        }
        /**
         * Navigates to the initial path once the control has loaded; an empty or null path leaves
         * the control blank.
         */
        protected void OnLoad() {
            if ((initURL == null) || (initURL.length() == 0))
                return;
            IWebBrowser2 browser = new IWebBrowser2(GetEmbeddedObject());
            try {
                browser.Navigate(initURL);
            }
            catch (Exception exp) {
                if (Debug.isOn("nevaieviewer")) {
                    exp.printStackTrace();
                }
            }
        }
    }

    private class NevaIEPanel extends JPanel
            implements DWebBrowserEvents2_If {
        public  IE          ie           = null;
        public  IWebBrowser2 browser     = null;
        private COMIDispatch embeddedObject = null;

        public NevaIEPanel(String fileToOpen) {
            createAXContainer(fileToOpen);
        }

        /**
         * If the control cannot be created the viewer falls back to the generic panel, and browser
         * stays null, so executeCommand then does nothing.
         */
        private void createAXContainer(String fileToOpen) {
            try {
                ie = new IE(this, fileToOpen);
                ie.setVisible(true);
                setLayout(new VerticalLayout());
                embeddedObject = ie.GetEmbeddedObject();
                browser = new IWebBrowser2(embeddedObject);
                add("unbound.bind.center.center", ie);
            } catch (Exception exp) {
                if (Debug.isOn("nevaieviewer")) {
                    exp.printStackTrace();
                }
                getViewer().setGenericViewPanel();
            }
        }

        /**
         * Navigation runs through Utilities.invokeNow, and a navigation error is passed on to the
         * caller.
         */
        public void openFile(final String documentPath) throws Exception {
           // A one-element array lets the anonymous runnable hand an exception back, since it can
           // only capture final locals.
           final Exception[] navigateError = new Exception[1];
           Utilities.invokeNow(new Runnable() {
                public void run() {
                    try {
                        browser.Navigate(documentPath);
                    } catch (Exception exp ) {
                        navigateError[0] = exp;
                    }
                }
            });
           if (navigateError[0] != null) {
               throw navigateError[0];
           }
        }

        /**
         * Asks the document dispatch for the _Document interface by its type GUID and wraps it on
         * success; returns null when the query fails or throws, and on success the caller must
         * release the returned wrapper.
         */
        _Document getMsWordDocument(COMIDispatch docObject) {
            _Document doc = null;
            com.neva.COMIUnknown unkn = null;
        
            try
            {
                unkn = new COMIUnknown() {
                    public String IID() {
                        return _Document._TypeGUID().toString();
                    }
                };
        
                if ( !docObject.QueryInterface(_Document._TypeGUID(), unkn).success() ) {
                    doc = null;
                }
                else { // Casting succeeded.
                    doc = new _Document(unkn);
                }
            }
            catch (COMException hex) {
                doc = null;
            }
        
            return doc;
        }

        /**
         * Same as getMsWordDocument but for the _Workbook interface.
         */
        _Workbook getMsExcelWorkbook(COMIDispatch docObject) {
            _Workbook wBook = null;
            com.neva.COMIUnknown unkn = null;
        
            try
            {
                unkn= new COMIUnknown() {
                    public String IID() {
                        return _Workbook._TypeGUID().toString();
                    }
                };
         
                if ( !docObject.QueryInterface(_Workbook._TypeGUID(), unkn).success() ) {
                    wBook = null;
                }
                else { // Casting succeeded.
                    wBook = new _Workbook(unkn);
                }
            }
            catch (COMException hex) {
                wBook = null;
            }
            return wBook;
        }

        public void StatusTextChange(String Text) {}

        public void ProgressChange(int Progress, int ProgressMax) {}

        public void CommandStateChange(int Command, boolean Enable) {}

        public void DownloadBegin() {}

        public void DownloadComplete() {}

        public void TitleChange(String Text) {}

        public void PropertyChange(String szProperty) {}

        /**
         * Before the browser leaves the current page, an Excel workbook is marked saved, so
         * closing it does not ask to save, its application's IgnoreRemoteRequests is turned off,
         * and it is closed and released; a Word document is only marked saved. Every exception is
         * swallowed so navigation is never blocked.
         */
        public void BeforeNavigate2(COMIDispatch pDisp, COMVariant URL, COMVariant Flags, COMVariant TargetFrameName, COMVariant PostData, COMVariant Headers, boolean[] Cancel) {
            try {
                COMIDispatch pDispatch = pDisp;
                IWebBrowser2 webBrowser = new IWebBrowser2(pDispatch);
                COMIDispatch sysDocument = webBrowser.GetDocument();
                _Workbook       saveWorkbook = getMsExcelWorkbook(sysDocument);
                if (saveWorkbook != null)
                {
                    sysDocument.Release();
                    saveWorkbook.SetSaved(true);
                    _Application application = saveWorkbook.GetApplication();
                    if (application != null) {
                     application.SetIgnoreRemoteRequests(false);
                    }
                    saveWorkbook.Close();
                   saveWorkbook.Release();
                }
                else
                {
                    _Document saveDocument  = getMsWordDocument(sysDocument);
                    if (saveDocument != null)
                    {
                        saveDocument.SetSaved(true);
                        saveDocument.Release();
                        sysDocument.Release();
                    }
                    else
                        sysDocument.Release();
                }
            } catch( Exception ex ) {
            }
        }

        public void NewWindow2(COMIDispatch[] ppDisp, boolean[] Cancel) {}

        /**
         * After each navigation, the toolbar toggle is clicked on the event thread, which runs
         * showToolbars and sends the hide-toolbars command; nothing happens when the toolbar was
         * not built.
         */
        public void NavigateComplete2(COMIDispatch pDisp, COMVariant URL) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (showHideToolBarButton != null) {
                        showHideToolBarButton.doClick();
                    }
                }
            });
        }

        /**
         * When an Excel workbook with an application finishes loading, Close is called on the
         * workbook wrapper and the application's IgnoreRemoteRequests is turned on;
         * BeforeNavigate2 and close turn it off again. For any other document, only the COM
         * references are released.
         */
        public void DocumentComplete(COMIDispatch pDisp, COMVariant URL) {
            try {
                COMIDispatch pDispatch = pDisp;
                IWebBrowser2 webBrowser = new IWebBrowser2(pDispatch);
                COMIDispatch sysDocument = webBrowser.GetDocument();
                _Workbook    openWorkbook = null;
                openWorkbook = getMsExcelWorkbook(sysDocument);
                if (openWorkbook != null)
                {
                    _Application application = openWorkbook.GetApplication();
                    if (application != null)
                    {
                        sysDocument.Release();
                        openWorkbook.Close();
                        application.SetIgnoreRemoteRequests(true);
                        openWorkbook.Release();
                        return;
                    }
                }
                _Document openDocument  = getMsWordDocument(sysDocument);
                if (openDocument != null)
                {
                    sysDocument.Release();
                    openDocument.Release();
                }
                else
                    sysDocument.Release();
            } catch (Exception exp ) {
            }
        }

        public void OnQuit() {}

        public void OnVisible(boolean Visible) {}

        public void OnToolBar(boolean ToolBar) {}

        public void OnMenuBar(boolean MenuBar) {}

        public void OnStatusBar(boolean StatusBar) {}

        public void OnFullScreen(boolean FullScreen) {}

        public void OnTheaterMode(boolean TheaterMode) {}

        public void ClientToHostWindow(int[] CX, int[] CY) {}

        public void WindowSetTop(int Top) {}

        public void WindowSetLeft(int Left) {}

        public void WindowSetWidth(int Width) {}

        public void WindowSetHeight(int Height) {}

        public void FileDownload(boolean[] Cancel) {}

        public void SetSecureLockIcon(int SecureLockIcon) {}

        public void WindowClosing(boolean IsChildWindow, boolean[] Cancel) {}

        public void WindowSetResizable(boolean Resizable) {}

        /**
         * Changes only the visibility of the ActiveX container; the document stays loaded.
         */
        public void showMode(boolean showMode) {
            if (ie != null) {
                ie.setVisible(showMode);
            }
        }

        /**
         * Zeroing the pointer after Release makes a second call on the same wrapper do nothing.
         */
        private void release(COMIDispatch obj) {
            if ((obj != null) && (obj.ifPtr() != 0)) {
                obj.Release();
                obj.setIfPtr(0);
            }
        }

        public void close() {
            close(false);
        }

        /**
         * Turns off IgnoreRemoteRequests for an Excel workbook and releases the workbook and
         * application, then sends the OLE close command only when asked. All errors are swallowed,
         * and a garbage collection is requested once the COM wrappers are no longer needed.
         */
        public void close(boolean executeCloseCmd) {
            try {
                IWebBrowser2 browser = new IWebBrowser2(ie.GetEmbeddedObject());
                COMIDispatch sysDocument = browser.GetDocument();
                _Workbook closeWorkbook = getMsExcelWorkbook(sysDocument);
                if (closeWorkbook != null) {
                    _Application application = closeWorkbook.GetApplication();
                    if (application != null) {
                        application.SetIgnoreRemoteRequests(false);
                        application.Release();
                    }
                    closeWorkbook.Release();
                }
                if (executeCloseCmd) {
                   executeCommand(OLECMDID.OLECMDID_CLOSE);
                }
                sysDocument.Release();
            }
            catch (Exception exp) {
            }
            Runtime.getRuntime().gc();
        }

        /**
         * The OLE save runs before the import, so the file on disk holds the latest edits when it
         * is read back into the dataset.
         */
        public void save() {
            // Save Changes to the document.
            executeCommand(OLECMDID.OLECMDID_SAVE);
            // The options vector holds the file, the type and the reference name in that order; an
            // empty vector, from a cancel or from no reference types, ends the save without
            // importing and leaves newFile set.
            if (newFile) {
                Vector fileOptions = getImportFileOptions();
                if (fileOptions.size() <= 0) {
                    return;
                }
                file =  (File) fileOptions.elementAt(0);
                fileType = (String) fileOptions.elementAt(1);
                datasetReferenceName = (String) fileOptions.elementAt(2);
            }

            // The operation copies newFile when it is built, so resetting the field right after
            // does not change the queued import.
            ImportNamedReferencesOperation operation = new ImportNamedReferencesOperation(newFile);
            session.queueOperation(operation);
            newFile = false;
        }

        public void showToolbars() {
            executeCommand(OLECMDID.OLECMDID_HIDETOOLBARS);
        }

        /**
         * Gets the browser's application dispatch, queries it for IOleCommandTarget and executes
         * the command with default options; the QueryStatus result is not used, and the
         * application is released only when the query succeeds.
         */
        private void executeCommand(int cmd) {
            try {
                if (browser != null) {
                    COMIDispatch application = browser.GetApplication();
                    if (application != null) {
                        COMIOleCommandTarget oleCommandTarget = new COMIOleCommandTarget();
                        if (application.QueryInterface(oleCommandTarget).success()) {
                            int[] cmdf = new int[1];
                            oleCommandTarget.QueryStatus(null, cmd, cmdf);
                            oleCommandTarget.Exec(null, cmd, COMIOleCommandTarget.OLECMDEXECOPT_DODEFAULT, null, null);
                            release(application);
                        }
                    }
                }
            } catch (Exception exp) {
                if (Debug.isOn("nevaieviewer")) {
                    exp.printStackTrace();
                }
            }
        }

        /**
         * A new file is attached with its chosen type, the "Plain" format and the chosen reference
         * name; an existing one is set again under its current reference name. Both read the outer
         * fields when the operation runs.
         */
        private void startImportFilesOperation(boolean newFile) throws Exception {
            if (newFile) {
                String[] filesToImport = {file.getAbsolutePath()};
                String[] types = {fileType};
                String[] formats = {"Plain"};
                String[] refTypes =   {datasetReferenceName};
                comp.setFiles( filesToImport, types, formats, refTypes);
            }
            else {
                String[] filesToImport = {file.getAbsolutePath()};
                String[] refTypes =   {datasetReferenceName};
                comp.setFiles( filesToImport, refTypes);
            }
        }

        /**
         * Returns either three elements (file, type, reference name) or none, when the definition
         * lookup fails, it has no reference contexts, the chooser is cancelled or no file is
         * chosen; the chooser starts on the current file.
         */
        private Vector getImportFileOptions() {
            Vector options = new Vector();

            IMANComponentDatasetDefinition refComp = null;
            NamedReferenceContext[] refConts = null;

            try {
                refComp = comp.getDatasetDefinitionComponent();
                refConts = refComp.getNamedReferenceContexts();
            } catch (Exception exp) {
                MessageBox.post(parentFrame, exp);
            }

            if ((refConts == null) || (refConts.length == 0)) {
                String msg = registry.getString("noRefTypeFound");
                String warning = registry.getString("warning.TITLE");
                MessageBox.post(parentFrame, msg, warning, MessageBox.WARNING);
                return options;
            }

            ImportFilesFileChooser chooser = new ImportFilesFileChooser(refComp, parentFrame);
            chooser.setSelectedFile(file);

            int returnValue = chooser.showDialog(parentFrame, null);
            if (returnValue == JFileChooser.APPROVE_OPTION) {
                File importFile = chooser.getSelectedFile();
                String fileType = chooser.getType();
                String refType = chooser.getReferenceType();
                if( importFile != null ) {
                    options.addElement(importFile);
                    options.addElement(fileType);
                    options.addElement(refType);
                }
            }
            return options;
        }

        /**
         * Runs in the session's operation queue: it reserves the dataset, imports only when a
         * reservation is held, and cancels the reservation only when it made it (state 1), both on
         * success and on error; a reservation already held by the user (state 2) is kept.
         */
        private class ImportNamedReferencesOperation extends AbstractAIFOperation {
            private boolean newFile = false;

            public ImportNamedReferencesOperation(boolean newFile) {
                this.newFile = newFile;
            }

            /**
             * Ready status is always restored at the end, even after an error has been shown.
             */
            public void executeOperation() {
                try {
                    session.setStatus(registry.getString("importingFiles") + " " + file.toString());
                    datasetComponentState = reserveComponent(comp);
                    if (datasetComponentState != 0) {
                        startImportFilesOperation(newFile);
                    }
                    if (datasetComponentState == 1) {
                        reservationService.cancelReservation(comp);
                    }
                } catch (final Exception e) {
                    try {
                        if (datasetComponentState == 1) {
                            reservationService.cancelReservation(comp);
                        }
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                MessageBox.post(Utilities.getCurrentFrame(), e);
                            }
                        });
                    } catch (Exception err) {
                        if (Debug.isOn("nevaieviewer")) {
                            err.printStackTrace();
                        }
                    }
                }
                session.setReadyStatus();
            }
        }
    }

    /*
	 * This class will retrieve the file and call the viewpanel to display it's contents.
	 */
    public class DatasetComponentDownloadOperation extends AbstractAIFOperation {
        /**
         * Downloads in the session's queue and reads the outer viewer's fields and registry
         * through NevaIEViewer.this.
         */
        public IMANComponentDataset component = null;

        public DatasetComponentDownloadOperation(IMANComponentDataset component) {
            this.component = component;
        }

        public void executeOperation() {
            boolean fileFound = false;
            String viewSearchFile = null;
            String refName = null;
            String ext = null;
            String type = null;
            Registry registry = null;


            registry = Registry.getRegistry(this);
            IMANSession  session = (IMANSession)component.getSession();
            session.setStatus(registry.getString("downloadingViewData"));

            try {
                // Show loading panel
                getViewer().setLoadingDisplay();

                // The search order of reference names is read from this operation's own registry,
                // not from the viewer's registry field.
                viewSearchFile = "NevaIEViewer.VIEWSEARCHORDER";
                String[] fileOrder =
                        registry.getStringArray(viewSearchFile);

                NamedReferenceContext[] refConts = component.getDatasetDefinitionComponent().getNamedReferenceContexts();

                // Retrieve the files to view.
                int i = 0, j = 0;

                // For each name in the search order, the first reference context with that name is
                // checked; if it has files, the first file name is taken (despite the variable
                // name ext) and the search stops, otherwise the next name is tried. For example,
                // with order {A, B}, where A has no files and B has x.doc, refName becomes B and
                // ext becomes x.doc.
                for (i = 0; i < fileOrder.length; i++) {
                    for (j = 0; j < refConts.length; j++) {
                        if (fileOrder[i].equals(refConts[j].getNamedReference())) {
                            String[] files = null;
                            files = component.getFileNames((refConts[j].getNamedReference()));

                            if (files.length > 0) {
                                refName = refConts[j].getNamedReference();
                                ext = files[0];
                                type = refConts[j].getFileFormat();
                            }
                            break;
                        }
                    }
                    if (ext != null) {
                        break;
                    }
                }

                // refName is set only when some searched reference had at least one file.
                if (refName != null) {
                    File theFile = null;
                    theFile = component.getFile(refName, ext, null);

                    // If the dataset does not return the file, a file of the same name in this
                    // registry's IMANExportDir is used when it exists.
                    if (theFile == null) {
                        File oFile = new File(registry.getString("IMANExportDir") + File.separator + ext);
                        if (oFile.exists()) {
                            theFile = oFile;
                        }
                    }

                    if (theFile != null) {
                        if(Debug.isOn("nevaieviewer")) {
                            System.out.println("NevaIEViewer.DatasetComponentDownloadOperation.executeOperation() : File to open : " + theFile.getAbsolutePath());
                        }
                        datasetReferenceName = refName;
                        file = theFile;
                        fileType = type;
                        fileFound = true;
                        if (ieViewer == null) {
                            initializeViewerPanel(theFile);
                        }
                        else {
                            ieViewer.openFile(theFile.getAbsolutePath());
                        }
                    }

                    // A listed file that could neither be fetched nor found on disk hides the
                    // control and falls back to the generic panel.
                    if (!fileFound) {
                        if(Debug.isOn("nevaieviewer")) {
                            System.out.println("NevaIEViewer.DatasetComponentDownloadOperation.executeOperation() : No File to open. Reverting to GenericViewer.");
                        }
                        if (ieViewer != null) {
                            ieViewer.showMode(false);
                        }
                        getViewer().setGenericViewPanel();
                    }
                }
                else {
                    // No searched reference had files, so the user is asked whether to create a
                    // new file; any answer other than YES falls back to the generic panel.
                    int status =
                            ConfirmationDialog.post(
                            (JFrame)parentFrame,
                            NevaIEViewer.this.registry.getString("createNewFile.TITLE"),
                            NevaIEViewer.this.registry.getString("noAssociatedFiles"),
                            false);
                    if (status == ConfirmationDialog.YES) {
                        File fileToCreate = null;
                        JFileChooser fileChooser = new JFileChooser();
                        String directoryToOpen = null;
                        directoryToOpen =
                                NevaIEViewer.this.registry.getString("IMANExportDir");
                        fileChooser.
                                setCurrentDirectory(new File(directoryToOpen));
                        fileChooser.setDialogTitle(NevaIEViewer.this.registry.
                                getString("createNewFile.TITLE"));
                        fileChooser.setApproveButtonText(NevaIEViewer.this.registry.
                                getString("fileSelectionDialogApproveButton.NAME"));
                        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

                        int returnValue = fileChooser.showOpenDialog(parentFrame);
                        if (returnValue == JFileChooser.APPROVE_OPTION) {
                            fileToCreate = fileChooser.getSelectedFile();
                        }
                        else {
                            // Cancelled the Open Dialog. revert to Generic Viewer.
                            getViewer().setGenericViewPanel();
                        }

                        // createNewFile leaves an existing file as it is; newFile makes the next
                        // save ask for import options and attach the file as a new reference.
                        fileToCreate.createNewFile();
                        file = fileToCreate;
                        newFile = true;
                        fileFound = true;
                        if (ieViewer == null) {
                            initializeViewerPanel(file);
                        }
                        else {
                            ieViewer.openFile(file.getAbsolutePath());
                        }
                    }
                    else {
                        getViewer().setGenericViewPanel();
                    }
                }

                //Set this as the viewer panel for the iman viewer.
                if (fileFound) {
                    // The viewer switches to this panel only after a file was opened or created.
                    getViewer().setViewPanel(NevaIEViewer.this);
                    if (ieViewer != null) {
                        ieViewer.showMode(true);
                    }
                }
            }
            catch ( Exception e) {
                // Any exception while downloading or opening hides the control and falls back to
                // the generic panel.
                if (Debug.isOn("nevaieviewer")) {
                    e.printStackTrace();
                }
                if (ieViewer != null) {
                    ieViewer.showMode(false);
                }
                getViewer().setGenericViewPanel();
            }
            catch ( UnsatisfiedLinkError ule) {
                // Raised when the native library behind the ActiveX container cannot be loaded;
                // the generic panel is used instead.
                if (Debug.isOn("nevaieviewer")) {
                    System.err.println(ule.getMessage());
                    ule.printStackTrace();
                }
                getViewer().setGenericViewPanel();
            }
            catch ( NoClassDefFoundError ncldfe) {
                // Raised when the COM wrapper classes cannot be loaded; the generic panel is used
                // instead.
                if (Debug.isOn("nevaieviewer")) {
                    System.err.println(ncldfe.getMessage());
                    ncldfe.printStackTrace();
                }
                getViewer().setGenericViewPanel();
            }
            // Clears the downloading status on every path, since each exception above is caught.
            component.getSession().setStatus(null);
        }
    }
}
