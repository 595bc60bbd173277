/*
 * Launches the default viewer tool registered for "PV" in the interop session manager, either
 * empty or loaded with the current selection. The constructors call init, which reads the design
 * context registry, switches debug channels and interop logging on, and stores the session that
 * every later step uses. run warns when WIP is active and then branches on the selection: no
 * targets starts the tool bare through startPV, otherwise openInPV picks a path by the type of the
 * first target. A UG dataset is opened directly with the tool name, while BOM lines are wrapped in
 * a PSESelection whose generateInteropData the interop session calls back to build a bookmark.
 * Each failure is reported in a message box whose title is built from registry strings.
 */
package com.velnerix.iman.designcontext.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.designcontext.DesignContextApplication;
import com.velnerix.iman.designcontext.InterfaceDesignContext;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.interop.kernel.IMANComponentUGDataset;
import com.velnerix.iman.interop.kernel.InterfaceInteropDataGenerator;
import com.velnerix.iman.interop.kernel.InteropSession;
import com.velnerix.iman.interop.kernel.InteropSessionManager;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANInteropService;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Frame;

/**
 * OpenInPV Action for the Design Context Application.
 */
public class OpenInPVAction extends AbstractAIFAction implements InterfaceDesignContext {

    /**
     * Holds every message and title text plus the debug and log settings; set in init and read by
     * every method, including the inner PSESelection.
     */
    Registry appReg = null;

    /**
     * Taken from the application in init; supplies the interop session manager and the preference
     * service.
     */
    IMANSession iman_session = null;

    /**
     * When true, each dialog title gets a "[class.method()]" suffix so the failing method can be
     * seen.
     */
    private boolean debug;


    /**
     * OpenInPVAction constructor for use with AbstractAIFApplication.
     */
    public OpenInPVAction(AbstractAIFApplication app, Frame win, String name) {
        super(app, win, name);
        // Called after super because init reads the inherited application field, which the
        // superclass constructor sets.
        init();
    }


    /**
     * OpenInPVAction constructor for use with AbstractAIFUIApplication.
     */
    public OpenInPVAction(AbstractAIFUIApplication app, String title) {
        super(app, title);
        init();
    }

    /**
     * Must complete before run, since appReg and iman_session are only assigned here.
     */
    private void init() {
        String iLogLevel;
        appReg = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
        // Starts from the registry's LOGLEVEL, falling back to "interop_warn"; the switch below
        // may override it.
        iLogLevel = appReg.getString("LOGLEVEL", "interop_warn");
        // Debug level 1 is ERROR+WARN, 2 adds INFO, 3 adds DEBUG
        switch (appReg.getInt("designContextDebug", 0)) {
        case 3:
        case -3:
            Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
            iLogLevel = "interop_debug";
            break;
        case 2:
        case -2:
            Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info");
            iLogLevel = "interop_debug";
            break;
        case 1:
        case -1:
            Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn");
            iLogLevel = "interop_info";
            break;
        default:
            break;
        }

        // Derived from the state of the full five-channel list after the switch, not from the raw
        // registry number.
        debug = Debug.isOn("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
        // Interop logging starts at the level chosen above.
        InteropSessionManager.startLogging(iLogLevel);
        iman_session = (IMANSession)application.getSession();
    }


    /**
     * OpenInPVAction run method.
     */
    @Override
    public void run() {
        try {
            // The WIP message only informs; control falls through to the open whether or not it
            // was shown.
            if( ((DesignContextApplication)application).isWIPActive() ){
                    
                StringBuffer infoMsg = new StringBuffer();

                infoMsg.append(appReg.getString("pvMayMissOrShowOutdatedWIPPartsMsg"));
                
                StringBuffer msgTitle = new StringBuffer();

                msgTitle.append( appReg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") ).append(":") //$NON-NLS-1$ //$NON-NLS-2$
                        .append(appReg.getString("openInPVLabel.TITLE"));
                // The class suffix is added only in debug mode; otherwise an empty string is
                // appended.
                msgTitle.append(debug ? "[" + getClass() + ".run()]" : "");  //$NON-NLS-1$ //$NON-NLS-2$
                MessageBox.post(parent, infoMsg.toString(), msgTitle.toString(), MessageBox.ERROR);
            }


            // A null or empty selection starts the tool with nothing loaded; anything else goes to
            // openInPV.
            InterfaceAIFComponent targetComponents[] = application.getTargetComponents();
            if (targetComponents == null || targetComponents.length == 0) {
                startPV();
            } else {
                openInPV(targetComponents);
            }

        } catch (Exception e) {
            // Reached by exceptions that the helper methods do not catch themselves, such as
            // failures while looking up the session manager, tool or session.
            RDVUtilities.dumpObject(e);
            String msg = appReg.getString("failedToOpenOrStartPV","Failed to start or open PV"); //$NON-NLS-1$
            StringBuffer title = new StringBuffer();
            title.append(appReg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")).append(":") //$NON-NLS-1$
                    .append(appReg.getString("openInPVLabel.TITLE")) //$NON-NLS-1$
                    .append(debug ? "[" + getClass() + ".run()]" : ""); //$NON-NLS-1$  //$NON-NLS-2$
            MessageBox.post(parent, msg, title.toString(), MessageBox.ERROR);
        }
    }


    /**
     * startPV - starts Portal VIS on the currently logged in user.
     */
    public void startPV() throws IMANException {
        Debug.println("interop_debug", "> " + getClass().getName() + //$NON-NLS-1$
                ":startPV()");

        // Open in the default format of PV application.
        InteropSessionManager i_session_man = InteropSessionManager.getSessionManager(iman_session);
        // The same "PV" default-tool lookup is used in openInPV, so both paths start the same
        // tool.
        String ToolName = i_session_man.getDefaultTool("PV");
        InteropSession i_session = i_session_man.getSession(ToolName);

        try {
            // Passing no data generator starts the tool without content.
            i_session.interoperate(null);
        } catch (Exception e) {
            // Failures of interoperate are handled here, so they never reach the generic handler
            // in run.
            String startFailed = appReg.getString("startFailed.MESSAGE"); //$NON-NLS-1$
            String msg = startFailed + " " + ToolName; //$NON-NLS-1$
            Debug.println("interop_warn", "ERROR: " + msg); //$NON-NLS-1$
            Debug.printStackTrace("interop_warn", e);

            String message = appReg.getString("failedToStartPV","Failed to Start PV");
            StringBuffer title = new StringBuffer();
            title.append(appReg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")).append(":") //$NON-NLS-1$
                    .append(appReg.getString("openInPVLabel.TITLE")) //$NON-NLS-1$
                    .append(debug ? "[" + getClass() + ".startPV()]" : ""); //$NON-NLS-1$  //$NON-NLS-2$
            MessageBox.post(parent, message, title.toString(), MessageBox.ERROR);
        }
        Debug.println("interop_debug", "< " + getClass().getName() + ":startPV()");        //$NON-NLS-1$
    }


    /**
     * openInPV - opens selected components in VIS portal Application.
     */
    private void openInPV(InterfaceAIFComponent targetComponents[]) throws IMANException {
        // Open the selected object in the viewer.
        Debug.println("interop_debug", "> " + getClass().getName() + ":openInPV()");

        // Several targets with a UG dataset first only cause a warning; processing continues with
        // the first target alone.
        if (targetComponents.length > 1
                && targetComponents[0] instanceof IMANComponentUGDataset) {
            String msg = appReg.getString("multipleSelectionsFound",
                    "Multiple Selection Instead of single selection");
            msg = msg + " " + targetComponents[0].toString(); //$NON-NLS-1$
            Debug.println("interop_warn", msg);

            StringBuffer title = new StringBuffer();
            title.append(appReg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE"))
                    .append(":") //$NON-NLS-1$
                    .append(appReg.getString("openInPVLabel.TITLE")) //$NON-NLS-1$
                    .append(debug ? "[" + getClass() + ".openInPV()]" : ""); //$NON-NLS-1$  //$NON-NLS-2$
            MessageBox.post(parent, msg, title.toString(), MessageBox.WARNING);
        }
        // Only the first target decides the branch; the remaining targets are used only by the BOM
        // line branch.
        InterfaceAIFComponent targetComponent = targetComponents[0];

        if (targetComponent instanceof IMANComponentUGDataset) {
            IMANComponentUGDataset dataset = (IMANComponentUGDataset)targetComponent;
            String ToolName = InteropSessionManager.getSessionManager(iman_session).getDefaultTool("PV");

            try {
                dataset.open(ToolName);
            } catch (Exception e) {
                // The registry value is split around the tool name, giving "parts[0] tool parts[1]
                // component" in the log. The dialog shows the shorter failedToOpenPV text instead.
                String[] messageParts = appReg.getStringArray("openFailed.MESSAGE"); //$NON-NLS-1$

                String msg = messageParts[0] + " " + ToolName + " " + messageParts[1] + " " //$NON-NLS-1$ //$NON-NLS-2$
                        + targetComponent.toString(); //$NON-NLS-1$
                Debug.println("interop_warn", "ERROR: " + msg); //$NON-NLS-1$
                Debug.printStackTrace("interop_warn", e);
                StringBuffer title = new StringBuffer();
                String errorMessage = appReg.getString("failedToOpenPV", "Failed to Open PV");
                

                title.append(appReg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE"))
                        .append(":") //$NON-NLS-1$
                        .append(appReg.getString("openInPVLabel.TITLE")) //$NON-NLS-1$
                        .append(debug ? "[" + getClass() + ".openInPV()]" : ""); //$NON-NLS-1$  //$NON-NLS-2$
                MessageBox.post(parent, errorMessage, title.toString(), MessageBox.ERROR);
            }
        } else if (targetComponent instanceof IMANComponentBOMLine) {
            // Every BOM line target is passed on together, unlike the dataset branch.
            Debug.println("interop_debug", "OpenInUGAction on IMANComponentBOMLine");
            // The window of the first line stands for the whole selection.
            IMANComponentBOMWindow bv_window = ((IMANComponentBOMLine)targetComponent).window();
            IMANComponentBOMLine[] bvlines = new IMANComponentBOMLine[targetComponents.length];
            // Each target is cast, so a selection that mixes BOM lines with other types throws
            // ClassCastException, which reaches the generic handler in run.
            for (int i = 0; i < targetComponents.length; i++) {
                bvlines[i] = (IMANComponentBOMLine)targetComponents[i];
            }
            // The selection is not read here; the interop session calls its generateInteropData
            // when it needs the bookmark.
            PSESelection selection = new PSESelection(bv_window, bvlines);
            InteropSessionManager i_session_man = InteropSessionManager
                    .getSessionManager(iman_session);
            String ToolName = i_session_man.getDefaultTool("PV");
            InteropSession i_session = i_session_man.getSession(ToolName);

            try {
                // The selection goes in as the data generator, in contrast to the null passed by
                // startPV.
                i_session.interoperate(selection);
            } catch (Exception e) {
                String messageStart = appReg.getString("failedToStartPVApplication",
                   "Failed to start PV Application");
                String msg = messageStart + " " + ToolName; //$NON-NLS-1$
                Debug.println("interop_warn", "ERROR: " + msg); //$NON-NLS-1$
                Debug.printStackTrace("interop_warn", e);
                StringBuffer title = new StringBuffer();
                title.append(appReg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE"))
                        .append(":") //$NON-NLS-1$
                        .append(appReg.getString("openInPVLabel.TITLE")) //$NON-NLS-1$
                        .append(debug ? "[" + getClass() + ".openInPV()]" : ""); //$NON-NLS-1$  //$NON-NLS-2$
                MessageBox.post(parent, msg, title.toString(), MessageBox.ERROR);
            }
        } else {
            // Any other component type only produces a warning naming its class; no tool is
            // started.
            String invaliComponentType = appReg.getString("invalidComponentType"); //$NON-NLS-1$
            String msg = invaliComponentType + " " + targetComponent.getClass().getName(); //$NON-NLS-1$
            Debug.println("interop_warn", msg);
            StringBuffer title = new StringBuffer();
            title.append(appReg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE"))
                    .append(":") //$NON-NLS-1$
                    .append(appReg.getString("openInPVLabel.TITLE")) //$NON-NLS-1$
                    .append(debug ? "[" + getClass() + ".run()]" : ""); //$NON-NLS-1$  //$NON-NLS-2$
            MessageBox.post(parent, msg, title.toString(), MessageBox.WARNING);
        }

        Debug.println("interop_debug", "< " + getClass().getName() + ":openInUG()");        //$NON-NLS-1$
    }

    /**
     * This class return the interop data for the selected component.
     */
    private class PSESelection implements InterfaceInteropDataGenerator {
        /**
         * Both fields are set once in the constructor and passed unchanged to the bookmark
         * generator.
         */
        private IMANComponentBOMWindow bom_window;

        private IMANComponentBOMLine[] bomlines;

        /**
         * PSESelection constructor.
         */
        public PSESelection(IMANComponentBOMWindow window, IMANComponentBOMLine[] bvls) {
            this.bom_window = window;
            this.bomlines = bvls;
        }

        /**
         * Generates a bookmark for the selected BOM lines, using the bookmark type
         * from the PortalDesignContextVISbookmarkType preference.
         * 
         * @param service
         *        The interop service
         * @param i
         *        Unused
         * @return The data generated
         */
        public StringBuffer generateInteropData(IMANInteropService service, int i)
                throws IMANException {

        	Object prefValObj = null;
        	String pvBookmarkTypeString = null;
        	try {
        		// On any failure the string stays null, and the parse below turns that into the
        		// default type.
        		pvBookmarkTypeString =  iman_session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "PortalDesignContextVISbookmarkType");
        		      		
        	}catch (Exception e) {
    			// A lookup failure shows only a warning; bookmark generation still goes ahead with
    			// the default.
    			RDVUtilities.dumpObject(e);
    			String msg = appReg.getString("failedToGetBoookmarkTypeString","Failed to get the type of Bookmark String");
    			StringBuffer tit = new StringBuffer();
    			tit.append(appReg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")).append(":") //$NON-NLS-1$
    					.append(appReg.getString("openInPVLabel.TITLE")) //$NON-NLS-1$
    					.append(debug ? "[" + getClass() + ".generateInteropData()]" : ""); //$NON-NLS-1$  //$NON-NLS-2$
    			MessageBox.post(parent, msg, tit.toString(), MessageBox.WARNING);
    		}

        	// Default bookmark type, used when the preference is missing or not an integer.
        	int bookmarkType = 2;
        	try {
        		// For example "4" gives 4, while null or "abc" throws NumberFormatException and
        		// leaves 2.
        		bookmarkType = new Integer(pvBookmarkTypeString).intValue();
        	} catch (NumberFormatException e) {
        		// missing or invalid preference: keep the default bookmark type
        	}
        	// Logs the bookmark type actually used, so a silent fallback to 2 shows up in the
        	// trace.
        	Debug.printlnUp("DesignContext,interop_debug", "\n\nPVbookmarkType has been set to " + bookmarkType + " (defaultValue=2 on property lookup errors)\n\n");
        	
        	// The integer argument i is ignored; the bookmark is built only from the window, the
        	// type and the stored lines.
        	return service.generateBookmarkFromBom(bom_window, bookmarkType, bomlines);
        }
    }

}
