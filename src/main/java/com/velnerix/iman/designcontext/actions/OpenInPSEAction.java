/*
 * Opens the lines selected in the design-context application in PSE. run checks that PSE is
 * loaded, brings it forward, and has displayLines queue an operation on the session. That
 * operation selects and expands the lines in the current PSE BOM tree, tells the filter or context
 * configuration panel to start its PSE selection operation, and brings up the tab display. It then
 * queues a second operation that reloads the viewer with only the selected parts. The queued
 * operations and the error paths share the session, the two application references and the debug
 * flag, which init and run keep in fields.
 */
package com.velnerix.iman.designcontext.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.designcontext.DesignContextApplication;
import com.velnerix.iman.designcontext.InterfaceDesignContext;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.interop.kernel.InteropSessionManager;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.PSEApplicationToolBar;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Frame;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 *  This class handles the User Events related to Open in PSE
 */

public class OpenInPSEAction extends AbstractAIFAction implements InterfaceDesignContext {

    /**
     * Set by run on each call and read later by the queued operations, so it holds the PSE
     * application found by the latest run.
     */
    private PSEApplication pseApplication;
    private DesignContextApplication dcApp;
    private Registry appReg;
    /**
     * Taken from the application in init and overwritten by QueueLoadPartOperation's constructor;
     * displayLines queues on this field, not on run's local variable.
     */
    private IMANSession session;
    private boolean debug;

    /**
     *  Constructor
     *
     *@param  theApplication
     *@param  frame
     *@param  cmdString
     */
    public OpenInPSEAction(AbstractAIFApplication theApplication, Frame frame, String cmdString) {

        super(theApplication, frame, cmdString);
        dcApp = null;
        pseApplication = null;
        init();
    }

    public OpenInPSEAction(AbstractAIFUIApplication anUIApp, String cmdString) {
        super(anUIApp, cmdString);
        dcApp = null;
        pseApplication = null;
        init();
    }

    /**
     * Both constructors call this after super, so the registry, the debug flag, logging and the
     * session are ready before run.
     */
    private void init() {

        appReg = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
        String logLevel = appReg.getString("LOGLEVEL", "interop_warn");

        // The debug level also raises interop logging: ±1 gives interop_info, ±2 and ±3 give
        // interop_debug, and any other value keeps the LOGLEVEL registry value or interop_warn.
        switch (appReg.getInt("designContextDebug", 0)) {

            case -1: // fall thru
            case 1:
                Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn");
                logLevel = "interop_info";
                break;

            case -2: // fall thru
            case 2:
                Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,"
                        + "DesignContext_Info");
                logLevel = "interop_debug";
                break;

            case -3: // fall thru
            case 3:
                Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,"
                        + "DesignContext_Info,DesignContext_Debug");
                logLevel = "interop_debug";
                break;

            default:
                break;
        }
        debug = Debug.isOn("DesignContext_Error,DesignContext,DesignContext_Warn,"
                + "DesignContext_Info,DesignContext_Debug");

        // Logging is started each time an action is constructed, at the level chosen above.
        InteropSessionManager.startLogging(logLevel);

        session = (IMANSession) application.getSession();

    } /* init() */

    /**
     *  Shows the selected DesignContext lines in PSE
     */
    public void run() {

        String errString;

        errString = "";
        try {
            if (!(application instanceof AbstractAIFUIApplication)) {
                return;
            }
            AbstractAIFUIApplication uiApp = (AbstractAIFUIApplication) application;
            // This local hides the session field; the queued operations below use the field.
            IMANSession session = (IMANSession) uiApp.getSession();

            String pseUserApplication = "com.velnerix.iman.pse.PSEApplication";
            String dcUserApplication = "com.velnerix.iman.designcontext.DesignContextApplication";

            // PSE must already be loaded; the action does not load it and returns silently
            // otherwise.
            if (!uiApp.getDesktop().getApplicationManager().isApplicationLoaded(pseUserApplication)) {
                return;
            }

            // PSE is brought forward before its instance is fetched from the application manager.
            uiApp.getDesktop().postApplication(pseUserApplication);

            pseApplication = (PSEApplication) uiApp.getDesktop().getApplicationManager().askApplication(pseUserApplication);
            dcApp = (DesignContextApplication) uiApp.getDesktop().getApplicationManager().askApplication(dcUserApplication);

            if ((dcApp == null) || (pseApplication == null)) {
                return;
            }

            InterfaceAIFComponent[] selectedComps = dcApp.getTargetComponents();
            // With no selection in the design-context application, nothing is queued.
            if ((null == selectedComps) || (0 >= selectedComps.length)) {
                return;
            }

            displayLines(selectedComps);

        } catch (Exception exc) {
            RDVUtilities.dumpObject(exc);
            errString = appReg.getString("failedToOpenInPSE", "Failed to load appearances in PSE Viewer");
            MessageBox.post(parent, errString, appReg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") +
                    ":" + appReg.getString("openInPSELabel.TITLE") +
                    (!debug ? "" : "[" + getClass() + ".run()]"), MessageBox.ERROR);
            return;
        }
    } /* run() */

    /**
     * Queues the viewer reload after the selection work; the operation's constructor also stores
     * the given session in the outer field.
     */
    private void startQueueLoadPartOperation( IMANSession session ) {
        session.queueOperation( new QueueLoadPartOperation( session ) );
    }

    private class QueueLoadPartOperation extends AbstractAIFOperation {

        public QueueLoadPartOperation( IMANSession session ) {
            OpenInPSEAction.this.session = session;
        }

        /**
         * Waits for the JT viewer before unloading, and shows the selected parts only if PSE has a
         * viewable tree table; fitAll runs in either case. If any viewer object is missing, the
         * reload is skipped but the status is still reset.
         */
        public void executeOperation() {
            OpenInPSEAction.this.session.setStatus( appReg.getString( "loadingBOMLinesInPSEViewer", "Loading BOM Lines into PSE Viewer from DesignContext Application" ) );
            // unload all parts, then show only the selected ones
            AbstractAIFUIApplication app = (AbstractAIFUIApplication) application;
            if ( app != null ) {
                if ( pseApplication != null ) {
                    if ( pseApplication.getAbstractViewer() != null ) {
                        if ( ( (BOMLineViewer) pseApplication.getAbstractViewer() ).getJtViewer() != null ) {
                            ( (BOMLineViewer) pseApplication.getAbstractViewer() ).getJtViewer().waitUntilReady();
                            pseApplication.getAbstractViewer().unloadAllParts();
                            if ( pseApplication.getViewableTreeTable() != null ) {
                              ( (BOMLineViewer) pseApplication.getAbstractViewer() ).showSelected();
                            }
                            ( (BOMLineViewer) pseApplication.getAbstractViewer() ).getJtViewer().fitAll();
                        }
                    }
                }
            }
            OpenInPSEAction.this.session.setReadyStatus();
        }
    }

    /**
     * Wraps the whole PSE update in one session operation whose message comes from the registry,
     * so run itself does no tree work.
     */
    private void displayLines(final InterfaceAIFComponent[] resultLines) {

        AbstractAIFOperation showInPSEOp = new AbstractAIFOperation(registry.getString("syncWithPSE.msg", "Synchronizing DesignContext selections with PSE")) {

            public void executeOperation() {

                try {
                    // get PSE BOM Tree table...
                    final BOMTreeTable bomTreeTable = ((PSEApplicationPanel) pseApplication.getApplicationPanel()).getCurrentBOMPanel().getTreeTable();

                    // ...clear the selection
                    bomTreeTable.setSelectionPaths(new TreePath[0]);

                    // ...and expand the tree down to each result line
                    for (int i = 0; i < resultLines.length; i++) {
                        // Each component must be an IMANComponentBOMLine; any other type throws
                        // ClassCastException, which the catch below reports. Expansion stops early
                        // on an abort request, but the selection step still receives every line.
                        bomTreeTable.ensureNodeExistsPartiallyExpanded((IMANComponentBOMLine) resultLines[i]);
                        if (isAbortRequested()) {
                            break;
                        }
                    }

                    // ...and now add the selections in pse bom tree table
                    final IMANComponentBOMLine[] bomlines = new IMANComponentBOMLine[resultLines.length];
                    // The lines are copied into a typed array so the Swing runnable can pass them
                    // in one call.
                    for (int i = 0; i < resultLines.length; i++) {
                        bomlines[i] = (IMANComponentBOMLine) resultLines[i];
                    }
                    try {
                        // The selection change runs on the event dispatch thread, and this
                        // operation waits for it before starting the panel operation.
                        SwingUtilities.invokeAndWait(new Runnable() {

                            public void run() {
                                bomTreeTable.addSelectedBOMLines(bomlines);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Rethrown so the outer catch posts the error dialog and the load
                        // operation is never queued.
                        throw e;
                    }

                    // start the PSE selection operation on the filter config panel,
                    // or on the context config panel if there is no filter config panel
                    if (dcApp.getFilterConfigurationPanel() != null) {
                        dcApp.getFilterConfigurationPanel().startPSESelectionOperation(session);
                    } else if (dcApp.getContextConfigurationPanel() != null) {
                        dcApp.getContextConfigurationPanel().startPSESelectionOperation(session);
                    }

                    // bring tab-display to the foreground
                    final PSEApplicationToolBar pseToolbar = ((PSEApplicationToolBar) pseApplication.getApplicationToolBar());
                    // The toggle is clicked, so its own action runs, and only when it is not
                    // selected, so the tab display is never switched off.
                    SwingUtilities.invokeAndWait(new Runnable() {

                        public void run() {
                            if (!pseToolbar.getTabToggle().isSelected()) {
                                pseToolbar.getTabToggle().doClick();
                            }
                        }
                    });

                    // Queued last, so the viewer reloads only after the selection and the tab
                    // switch have succeeded.
                    startQueueLoadPartOperation( session );
                } catch (Exception exe) {
                    RDVUtilities.dumpObject(exe);
                    MessageBox.post(parent, appReg.getString("failedToOpenInPSE", "Failed to load appearances in PSE Viewer"),
                            appReg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") +
                            ":" + appReg.getString("openInPSELabel.TITLE") +
                            (!debug ? "" : "[" + OpenInPSEAction.this.getClass() + ".displayLines()]"), MessageBox.ERROR);
                }
            }
        };
        // The operation is handed to the session's queue here; this is the only place displayLines
        // starts it.
        session.queueOperationLater(showInPSEOp);
    } // displayLines

} /* OpenInPSEAction */
