package com.velnerix.iman.interop.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.interop.kernel.IMANComponentUGDataset;
import com.velnerix.iman.interop.kernel.InterfaceInteropDataGenerator;
import com.velnerix.iman.interop.kernel.InterfaceInteropOptionAdder;
import com.velnerix.iman.interop.kernel.InteropSession;
import com.velnerix.iman.interop.kernel.InteropSessionManager;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANInteropService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Frame;
import java.util.List;

/**
 * Action to open a UG dataset or a set of BOM lines in the default UG tool.
 *
 * Debug output channels:
 * interop_debug : basic flow of method.
 * interop_warn  : default log level. prints errors and warnings.
 */
public class OpenInUGAction extends AbstractAIFAction
{
    Registry appReg = null;
    IMANSession iman_session = null;

    public OpenInUGAction(AbstractAIFApplication app, Frame frame, String name) {
        super(app, frame, name);
        init();
    } 

    public OpenInUGAction(AbstractAIFUIApplication app, String name) {
        super(app,name);
        init();
    } 

    private void init()
    {
        appReg = Registry.getRegistry(this);
        String logLevel = appReg.getString("LOGLEVEL", "interop_warn");
        InteropSessionManager.startLogging(logLevel);
        // The session cast assumes the application's session is an IMANSession.
        iman_session = ((IMANSession)(application.getSession()));
    }

    public void run() {
        try {
            InterfaceAIFComponent[] comps = application.getTargetComponents();
            if (comps == null || comps.length == 0) {
                startUG();
            }
            else {
                openInUG(comps);
            }
        }
        catch (Exception e2) {
            // Unlike the PV action, the stack trace is logged before the message box is shown.
            Debug.printStackTrace("interop_warn", e2);
            MessageBox.post(parent, e2);
        }
    }

    /**
     *  Loads the default Unigraphics app whether that is UGNX or UGMGR.<br><br>
     *
     *  This call will exit at the point were we are about to send an Interop Message to
     *  the application.
     **/
    public void startUG() throws IMANException
    {
        String meth_name = "startUG()";
        Debug.println("interop_debug", "> " + getClass().getName() +
                                        ":" + meth_name);

        String ug_tool_name = null;
        String default_ug_key = null;

        // 1. Read the default interop key (UG or UGMGR) from the registry.
        default_ug_key = appReg.getString("INTEROP.DefaultUG", "UGMGR");

        // 2. Obtain the default tool for that key
        InteropSessionManager ism = InteropSessionManager.getSessionManager(iman_session);
        ug_tool_name = ism.getDefaultTool(default_ug_key);

        // 3. Build an InteropSession using the tool-name as a key
        InteropSession iobj = ism.getSession(ug_tool_name);

        // 4. Set context and start NX
        try {
            iobj.interoperate( null );
        }
        catch (Exception e) {
            String msg = appReg.getString("startFailed.MESSAGE");
            msg += " " + ug_tool_name;
            Debug.println("interop_warn", "ERROR: " + msg);
            Debug.printStackTrace("interop_warn", e);
            MessageBox.post(parent, msg, e, appReg.getString("startFailed.TITLE"),
                            MessageBox.ERROR);
        }

        Debug.println("interop_debug", "< " + getClass().getName() +
                                        ":" + meth_name);
    }

    /**
     *  Loads a Unigraphics app and sends a set of objects based on the type.<br><br>
     *
     *  If the object is an IMANComponentUGDataset, then the dataset is opened
     *  with the default UG tool.<br>
     *
     *  if the object is an IMANComponentBOMLine, then the selected BOM lines
     *  are passed as PLMXML or as a bookmark generated from the BOM window.
     *
     *  @param comps the set of imankernel components
     **/
    private void openInUG(InterfaceAIFComponent[] comps)
        throws IMANException
    {
        String meth_name = "openInUG()";
        Debug.println("interop_debug", "> " + getClass().getName() +
                ":" + meth_name);

        InterfaceAIFComponent comp = comps[0];
        // Branches below are separate ifs, not else-if, so this flag alone decides whether the
        // invalid-type message is shown.
        boolean isHandled = false;

        // Fetched up front; only the dataset branch uses it directly.
        IMANInteropService iis =
            iman_session.getInteropService();

        if (comp instanceof IMANComponentCfgAttachmentLine) {
            // An attachment line counts as handled once unwrapped, so the invalid-type message is
            // never shown for it.
            isHandled = true;
            comp = ((IMANComponentCfgAttachmentLine)comp).getUnderlyingComponent();
        }

        // This is only a warning. The first dataset is still opened and the rest are ignored.
        if (comps.length > 1 && comp instanceof IMANComponentUGDataset)
        {
            String msg = appReg.getString("multipleSelection.MESSAGE");
            msg += " " + comp.toString();
            Debug.println("interop_warn", msg);
            MessageBox.post(parent, msg,
                            appReg.getString("multipleSelection.TITLE"),
                            MessageBox.WARNING);
        }

        if (comp instanceof IMANComponentUGDataset) {
            isHandled = true;

            // Applied to the shared interop service before the open call, so it is in effect for
            // this launch.
            iis.overrideNXInteropType("bkm");
            Debug.println("interop_debug", "OpenInUGAction on IMANComponentUGDataset");

            IMANComponentUGDataset ugds = (IMANComponentUGDataset)comp;

            // Check if you should launch the default UG or UGMGR
            String ug_tool_name = "";

            // 1. Read the default interop key (UG or UGMGR) from the registry.
            String default_ug_key = appReg.getString("INTEROP.DefaultUG", "UGMGR");

            // 2. Obtain the default tool for that key
            InteropSessionManager ism =
                InteropSessionManager.getSessionManager(iman_session);

            ug_tool_name = ism.getDefaultTool(default_ug_key);

            // Don't try to launch NX until we have at least one valid properties file.
            if ( ug_tool_name.length() < 1 ) {
                String msg = appReg.getString("noInteropPropsFile.MESSAGE");
                MessageBox.post(parent, msg, null, appReg.getString("openFailed.TITLE"),
                                MessageBox.ERROR);
                // This early return also skips the BOM line check and the closing debug trace.
                return;
            }

            try {
                ugds.open(ug_tool_name);
            }
            catch (Exception e) {
                String msg_arr[] = appReg.getStringArray("openFailed.MESSAGE");
                String msg = msg_arr[0];
                msg += " " + ug_tool_name;
                msg += " " + msg_arr[1];
                msg += " " + comp.toString();
                Debug.println("interop_warn", "ERROR: " + msg);
                Debug.printStackTrace("interop_warn", e);

                MessageBox.post(parent, msg, e, appReg.getString("openFailed.TITLE"),
                                MessageBox.ERROR);
            }
        }

        // Checked independently of the dataset branch; the unwrapped first component decides which
        // branch matches.
        if (comp instanceof IMANComponentBOMLine &&
                !(comp instanceof IMANComponentGDELine))
        {
            isHandled = true;

            Debug.println("interop_debug", "OpenInUGAction on IMANComponentBOMLine");

            IMANComponentBOMWindow bom_win =
                ((IMANComponentBOMLine)comp).window();

            // 2. Save the BOM window and the user-selections.
            IMANComponentBOMLine [] bomlines = new IMANComponentBOMLine[comps.length];
            // Uses the original selection, not the unwrapped first component. Every entry must
            // cast to a BOM line, or a ClassCastException reaches run().
            for (int i=0; i<comps.length; i++) {
                bomlines[i] = (IMANComponentBOMLine)comps[i];
            }

            PSESelection iobj = new PSESelection(bom_win, bomlines);

            // 3. Retrieve the default UG tool for the registry's interop key.
            String ug_tool_name;

            // Same registry key and "UGMGR" default as startUG(), so both paths launch the same
            // tool.
            String default_ug_key = appReg.getString("INTEROP.DefaultUG", "UGMGR");

            InteropSessionManager ism =
                InteropSessionManager.getSessionManager(iman_session);

            ug_tool_name = ism.getDefaultTool(default_ug_key);

            // 4. Build an InteropSession using the tool-name as a key
            InteropSession uiobj = ism.getSession(ug_tool_name);

            // 5. Set context and start NX
            try {
                uiobj.interoperate( iobj );
            }
            catch (Exception e) {
                String msg = appReg.getString("startFailed.MESSAGE");
                msg += " " + ug_tool_name;
                Debug.println("interop_warn", "ERROR: " + msg);
                Debug.printStackTrace("interop_warn", e);

                MessageBox.post(parent, msg, e, appReg.getString("startFailed.TITLE"),
                                MessageBox.ERROR);
            }
        }

        if ( !isHandled ) {
            String msg = appReg.getString("invalidComponentType.MESSAGE");
            // Assumes the component is an IMANComponent; any other type throws a
            // ClassCastException that run() catches.
            msg += " - " + ((IMANComponent)comp).getType();
            Debug.println("interop_warn", msg);
            MessageBox.post(parent, msg, appReg.getString("invalidComponentType.TITLE"),
                            MessageBox.WARNING);
        }

        // The method name is written as a literal here instead of meth_name; the output is the
        // same.
        Debug.println("interop_debug", "< " + getClass().getName() +
                ":" + "openInUG()");
    }

    /**
     *  Creates the PSE text for a BOM Window element or set of elements.
     */
    private class PSESelection
        implements InterfaceInteropDataGenerator, InterfaceInteropOptionAdder
    {
        private IMANComponentBOMWindow bom_window;
        private IMANComponentBOMLine [] bomlines;

        public PSESelection(IMANComponentBOMWindow top_comp, IMANComponentBOMLine [] bom_lines) {
            this.bom_window = top_comp;
            this.bomlines = bom_lines;
        }

        /**
         *  Get the PSE data.
         */
        public StringBuffer generateInteropData(IMANInteropService interopService,
                int format)
                throws IMANException
                {
            StringBuffer data = null;

            // In PLMXML mode the format argument is ignored and the selected lines are sent as
            // PLMXML. Otherwise a bookmark is built in the requested format.
            if ( interopService.usePlmxmlInterop() ) {
                data = interopService.generatePlmxmlforNXFromBom(bom_window, bomlines);
            }
            else {
                data = interopService.generateBookmarkFromBom(bom_window, format,
                                                              bomlines);
            }
            return data;
                }

        /**
         *  Adds the PLMXML launch options when PLMXML interop is in use.
         */
        public void addOptions(IMANInteropService interopService,
                List options,
                List paramList)
                throws IMANException
                {
            // Launch parameters are added only in PLMXML mode, which matches generateInteropData.
            // The options list is never modified.
            if ( interopService.usePlmxmlInterop() ) {
                paramList.add( "-application_id=TcEng" );
                paramList.add( "-user_action_flags=0x1" );
            }
        }
    }

    /**
     *  Creates the PLMXML text for an item revision.
     */
    private class BVRSelection
    implements InterfaceInteropDataGenerator, InterfaceInteropOptionAdder
    {
        /**
         * Holds a single component; it is sent as a one-element array to the PLMXML generator.
         */
        private IMANComponent item_rev;

        public BVRSelection(IMANComponent imc) {
            this.item_rev = imc;
        }

        /**
         *  Get the BVR data.
         */
        public StringBuffer generateInteropData(IMANInteropService interopService,
                int format)
                throws IMANException
                {
            // The generator takes an array, so the single item revision is wrapped in one of
            // length one.
            IMANComponent []  selectedParts = new IMANComponent[1];
            selectedParts[0] = item_rev;

            StringBuffer data = interopService.generatePlmxmlforDataset(selectedParts);

            return data;
                }

        /**
         *  Adds the PLMXML launch options.
         */
        public void addOptions(IMANInteropService interopService,
                List options,
                List paramList)
                throws IMANException
                {
            // Unlike PSESelection, these parameters are added whether or not PLMXML interop is
            // enabled, and the flag value differs.
            paramList.add( "-application_id=TcEng" );
            paramList.add( "-user_action_flags=0x2" );
        }
    }
}
