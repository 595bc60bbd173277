package com.velnerix.iman.interop.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.interop.kernel.IMANComponentUGDataset;
import com.velnerix.iman.interop.kernel.InterfaceInteropDataGenerator;
import com.velnerix.iman.interop.kernel.InteropSession;
import com.velnerix.iman.interop.kernel.InteropSessionManager;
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

/**
 * Action to open a UG dataset or a set of BOM lines in the default PV tool.
 *
 * Debug output channels:
 * interop_debug : basic flow of method.
 * interop_warn  : default log level. prints errors and warnings.
 */
public class OpenInPVAction extends AbstractAIFAction
{
    /**
     * Set once in init() from this class's registry; every message and title key below is read
     * from it.
     */
    Registry appReg = null;
    IMANSession iman_session = null;

    public OpenInPVAction(AbstractAIFApplication app, Frame frame, String name) {
        super(app, frame, name);
        init();
    } 

    public OpenInPVAction(AbstractAIFUIApplication app, String name) {
        super(app,name);
        init();
    } 

    /**
     * Runs from both constructors, so the logging level and session are ready before run().
     * LOGLEVEL defaults to "interop_warn" when the registry has no value.
     */
    private void init()
    {
        appReg = Registry.getRegistry(this);
        String s = appReg.getString("LOGLEVEL", "interop_warn");
        InteropSessionManager.startLogging(s);
        iman_session = ((IMANSession)(application.getSession()));
    }

    /**
     * A null or empty selection starts the PV tool with no data. Any exception thrown by either
     * path, including a ClassCastException from a mixed selection, ends up in one message box.
     */
    public void run() {
        try {
            InterfaceAIFComponent[] comps = application.getTargetComponents();
            if (comps == null || comps.length == 0) {
                startPV();
            }
            else {
                openInPV(comps);
            }
        }
        catch (Exception e2) {
            MessageBox.post(parent, e2);
        }
    }

    /**
     *  Loads a ProdView app. This call will exit at the point were we
     *  are about to send an Interop Message to the application.
     **/
    public void startPV() throws IMANException
    {
        String meth_name = "startPV()";
        Debug.println("interop_debug", "> " + getClass().getName() +
                                        ":" + meth_name);

        String pv_tool_name = null;

        InteropSessionManager ism = InteropSessionManager.getSessionManager(iman_session);
        // The tool is always looked up under the fixed key "PV"; there is no registry override
        // here.
        pv_tool_name = ism.getDefaultTool("PV");

        // 3. Build an InteropSession using the tool-name as a key
        InteropSession iobj = ism.getSession(pv_tool_name);

        // 4. Set context and start the tool
        try {
            // A null data generator starts the tool without sending any objects.
            iobj.interoperate( null );
        }
        catch (Exception e) {
            // The failure is shown and logged but not rethrown, so the method still returns
            // normally.
            String msg = appReg.getString("startFailed.MESSAGE");
            msg += " " + pv_tool_name;
            Debug.println("interop_warn", "ERROR: " + msg);
            Debug.printStackTrace("interop_warn", e);
            MessageBox.post(parent, msg, e, appReg.getString("startFailed.TITLE"),
                            MessageBox.ERROR);
        }

        Debug.println("interop_debug", "< " + getClass().getName() +
                                        ":" + meth_name);
    }

    /**
     *  Loads the default PV tool and sends a set of objects based on the type.<br><br>
     *
     *  If the object is an IMANComponentUGDataset, then the dataset is opened
     *  with the default PV tool.<br>
     *
     *  if the object is an IMANComponentBOMLine, then the selected BOM lines
     *  are passed as a bookmark generated from the BOM window.
     *
     *  @param comps the set of imankernel components
     **/
    private void openInPV(InterfaceAIFComponent[] comps)
        throws IMANException
    {
        String meth_name = "openInPV()";
        Debug.println("interop_debug", "> " + getClass().getName() +
                ":" + meth_name);

        // Only the first selected component decides which branch runs; the others matter only as
        // extra BOM lines.
        InterfaceAIFComponent comp = comps[0];

        // The attachment line is unwrapped before the type checks so its underlying dataset or BOM
        // line is matched.
        if (comp instanceof IMANComponentCfgAttachmentLine) {
            comp = ((IMANComponentCfgAttachmentLine)comp).getUnderlyingComponent();
        }

        // This is only a warning. Processing continues, and only the first dataset is opened.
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
            IMANComponentUGDataset ugds = (IMANComponentUGDataset)comp;

            String ug_tool_name = "";

            InteropSessionManager ism =
                InteropSessionManager.getSessionManager(iman_session);

            ug_tool_name = ism.getDefaultTool("PV");

            try {
                ugds.open(ug_tool_name);
            }
            catch (Exception e) {
                // "openFailed.MESSAGE" must hold at least two entries; the tool name goes between
                // them and the component name after.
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
        else if (comp instanceof IMANComponentBOMLine &&
                !(comp instanceof IMANComponentGDELine))
        {
            Debug.println("interop_debug", "OpenInUGAction on IMANComponentBOMLine");

            IMANComponentBOMWindow bom_win =
                ((IMANComponentBOMLine)comp).window();

            // 2. Save the BOM window and the user-selections.
            IMANComponentBOMLine [] bomlines = new IMANComponentBOMLine[comps.length];
            // Every selected component is cast to a BOM line. Any other type throws a
            // ClassCastException that run() reports.
            for (int i=0; i<comps.length; i++) {
                bomlines[i] = (IMANComponentBOMLine)comps[i];
            }

            // No bookmark text is built yet; interoperate() asks this generator for it later.
            PSESelection iobj = new PSESelection(bom_win, bomlines);

            // 3. Retrieve the default PV tool.
            String ug_tool_name;

            InteropSessionManager ism =
                InteropSessionManager.getSessionManager(iman_session);

            ug_tool_name = ism.getDefaultTool("PV");

            // 4. Build an InteropSession using the tool-name as a key
            InteropSession uiobj = ism.getSession(ug_tool_name);

            // 5. Set context and start the tool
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
        else {
            // Reached for GDE lines and for any type other than a dataset or a BOM line.
            String msg = appReg.getString("invalidComponentType.MESSAGE");
            msg += " " + comp.getClass().getName();
            Debug.println("interop_warn", msg);
            MessageBox.post(parent, msg, appReg.getString("invalidComponentType.TITLE"),
                            MessageBox.WARNING);
        }

        Debug.println("interop_debug", "< " + getClass().getName() +
                ":" + meth_name);
    }

    /**
     *  Creates the PSE text for a BOM Window element or set of elements.
     */
    private class PSESelection implements InterfaceInteropDataGenerator
    {
        /**
         * Keeps the window and the caller's array as given, so the lines sent are exactly the ones
         * selected, in selection order.
         */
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

            // Always a bookmark; the format comes from the interop service that calls back.
            data = interopService.generateBookmarkFromBom(bom_window,
                    format,
                    bomlines);

            return data;
                }
    }
}
