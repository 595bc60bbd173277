package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.dialogs.NewIDCDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceGroupLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceLine;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Provides a Command that opens the new IDC dialog, either for the session or
 * for the given components.
 *
 */
public class NewIDCCommand extends AbstractAIFCommand {

    /**
     * Creates a new IDC command.
     *
     * @param frame
     *            the parent frame.
     * @param session
     *            the current session to iMAN.
     */
    public NewIDCCommand(Frame frame, IMANSession session) {
        super();
        setRunnable(new NewIDCDialog(frame, session));
    }

    /**
     * Creates a new IDC command for the given components, or for the session
     * of the application when no components are given.
     *
     * @param frame
     *            The frame to anchor to.
     *
     * @param _app
     *            The application.
     *
     * @param comp
     *            The selected components.
     */
    public NewIDCCommand(Frame frame, AbstractAIFApplication _app, InterfaceAIFComponent[] comp) {
        super();
        Registry registry = Registry.getRegistry(this);
        // A null array falls through to the session-based dialog below. An empty array passes the
        // loop and opens the dialog with no components.
        if (comp != null) {

            // Same length and order as comp. Every slot is filled once the loop ends, since a
            // rejected entry returns early.
            InterfaceAIFComponent[] ifcacomp = new InterfaceAIFComponent[comp.length];

            // Allowable are items, revisions, CC objects, structure contexts and BOM-style lines
            try {
                for (int i = 0, n = comp.length; i < n; i++) {
                    // Every entry must be an IMANComponent; any other class throws
                    // ClassCastException, which the handler below does not catch.
                    IMANComponent _ifcco = (IMANComponent) comp[i];
                    if (_ifcco.isTypeOf("Item") || _ifcco.isTypeOf("ItemRevision") || _ifcco.isTypeOf("CCObject")
                            || _ifcco.isTypeOf("StructureContext")
                            || _ifcco instanceof IMANComponentMEAppearanceLine
                            || _ifcco instanceof IMANComponentMEAppearanceGroupLine
                            || _ifcco instanceof IMANComponentCfgAttachmentLine
                            || _ifcco instanceof IMANComponentMECfgLine
                            || _ifcco instanceof IMANComponentBOMLine) {
                        ifcacomp[i] = _ifcco;
                    } else {
                        MessageBox box = new MessageBox(frame, registry.getString("idcCommandErrorType"),
                                registry.getString("idcCreate.TITLE"), MessageBox.ERROR);
                        box.setModal(true);
                        box.setVisible(true);
                        // The first entry of a disallowed type stops the command after a modal
                        // message, with no runnable set.
                        return;
                    }
                }
                setRunnable(new NewIDCDialog(frame, ifcacomp));
                return;
            }catch (IMANException exception) {
                MessageBox box = new MessageBox(exception);
                box.setModal(true);
                box.setVisible(true);
                return;
            }
        }

        // Without components the dialog is opened for the application's session, as in the first
        // constructor.
        IMANSession session = (IMANSession) _app.getSession();
        try {
            setRunnable(new NewIDCDialog(frame, session));
        }catch (Exception exception) {
            MessageBox box = new MessageBox(exception);
            box.setModal(true);
            box.setVisible(true);
            return;
        }
    }

}
