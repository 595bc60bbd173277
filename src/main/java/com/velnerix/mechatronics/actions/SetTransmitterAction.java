/*
 * Links the single selected structure line to the one line copied to the clipboard, using the role
 * "transmitter". It builds the registry's "setSourceCommand" from the desktop, the selected line,
 * the copied line and that role, then runs it. run checks the selection before reading the
 * clipboard, which it does only through getSignalLinesFromClipboard. Each check that fails shows
 * an error dialog titled from "associateError.TITLE" and returns, and exceptions raised along the
 * way are shown in a dialog.
 */
package com.velnerix.mechatronics.actions;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentPSSignal;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

public class SetTransmitterAction extends AbstractAIFAction
{

    /**
     * Gives the selection through its tree table and is the parent of each dialog. It is assigned
     * only by the two-argument constructor, and run reads the selection only when it is non-null.
     */
    private AbstractBOMLineViewerApplication vApp;
    /**
     * Dialog texts, obtained for this object in each constructor.
     */
    private Registry reg;

    public SetTransmitterAction(AbstractBOMLineViewerApplication vApplication,
            Frame frame, String actionName)
    {

        super(vApplication, frame, actionName);
        reg = Registry.getRegistry(this);
    }

    public SetTransmitterAction(AbstractBOMLineViewerApplication v, String actionName)
    {

        super(v, actionName);
        vApp = v;
        reg = Registry.getRegistry(this);
    }

    public void run()
    {

        IMANComponentBOMLine[] targetLines = null;
        try
        { // catch exceptions and display error dialog.
            if (vApp != null)
            {

                targetLines = vApp.getViewableTreeTable().getSelectedBOMLines();
            }

            // A null selection, which is also what results when vApp is null, stops the action
            // without any dialog.
            if (targetLines == null)
            {

                return;
            } else if (targetLines.length == 0)
            {

                MessageBox dlgBox =
                        new MessageBox(vApp.getDesktop(), reg.getString(
                        "noLineSelected"),
                        reg.getString("associateError.TITLE"),
                        MessageBox.ERROR);
                dlgBox.setModal(true);
                dlgBox.setVisible(true);
                return;
            } else if (targetLines.length > 1)
            {

                MessageBox dlgBox =
                        new MessageBox(vApp.getDesktop(), reg.getString(
                        "MultipleTargetLineSelected"),
                        reg.getString("associateError.TITLE"),
                        MessageBox.ERROR);
                dlgBox.setModal(true);
                dlgBox.setVisible(true);
                return;
            } else
            {
                //check for seletion components
                IMANComponentBOMLine tgtBOMLine = null;
                IMANComponentGDELine thisGDELine = null;

                // A GDE line is used as the target directly, without reading its item. A null
                // element matches neither branch and leaves no target.
                if (targetLines[0] != null && targetLines[0] instanceof IMANComponentGDELine)
                {

                    tgtBOMLine = targetLines[0];
                } //if
                else if (targetLines[0] != null)
                {

                    // Any other line is accepted only if its item is a PS signal; a null item is
                    // treated as invalid and shows the dialog below.
                    IMANComponentItem imanComponentItem = targetLines[0].getItem();
                    if (imanComponentItem != null && imanComponentItem instanceof IMANComponentPSSignal)
                    {
                        tgtBOMLine = targetLines[0];
                    }//if
                    else
                    {
                        MessageBox dlgBox =
                                new MessageBox(vApp.getDesktop(), reg.getString(
                                "InvalidTargetLineSelected"),
                                reg.getString("InvalidTargetLineSelectedDesc"),
                                reg.getString("associateError.TITLE"),
                                MessageBox.ERROR);
                        dlgBox.setModal(true);
                        dlgBox.setVisible(true);
                        return;
                    }//else
                }//else if
                // The target is null here only when the selected element itself was null, and the
                // action ends quietly.
                if (tgtBOMLine == null)
                {

                    return;
                }
                IMANComponentBOMLine sourceLine = null;

                IMANComponent[] clipCompoments = getSignalLinesFromClipboard();
                // On null the helper has already shown its error, so this just returns. Because
                // the helper never returns an empty array, after the length check there is exactly
                // one element.
                if (clipCompoments == null)
                {

                    return;
                } else if (clipCompoments.length > 1)
                {

                    MessageBox dlgBox =
                            new MessageBox(vApp.getDesktop(), reg.getString(
                            "MultipleLinesInClipboard"),
                            reg.getString("MultipleLinesInClipboardDesc"),
                            reg.getString("associateError.TITLE"),
                            MessageBox.ERROR);
                    dlgBox.setModal(true);
                    dlgBox.setVisible(true);
                    return;
                } else if (clipCompoments[0] instanceof IMANComponentBOMLine)
                {

                    sourceLine = (IMANComponentBOMLine) clipCompoments[0];

                    // The command key is the same "setSourceCommand" used by the source and target
                    // actions; only the final role "transmitter" differs. If the registry returns
                    // null, the command is skipped and no message is shown.
                    AbstractAIFCommand cmd1 = (AbstractAIFCommand) registry.
                            newInstanceFor("setSourceCommand", new Object[]
                            {
                                vApp.getDesktop(), tgtBOMLine, sourceLine, "transmitter"
                            });
                    if (cmd1 != null)
                    {

                        cmd1.executeModeless();
                    }
                } else
                {

                    MessageBox dlgBox = new MessageBox(vApp.getDesktop(),
                            reg.getString("InvalidComponent"),
                            reg.getString("associateError.TITLE"),
                            MessageBox.ERROR);
                    dlgBox.setModal(true);
                    dlgBox.setVisible(true);
                    return;
                }
            }


        } catch (Exception ex)
        {
            // Exceptions from the selection, item lookup, clipboard casts or command creation end
            // here and are displayed as the exception itself.
            MessageBox dlgBox = new MessageBox(vApp.getDesktop(), ex);
            dlgBox.setModal(true);
            dlgBox.setVisible(true);
        } //exception

    }

    /**
     * Returns the copied components in clipboard order. It returns null after posting a dialog
     * when the clipboard is empty, has no "AIF Vector" data, or holds an empty Vector. An element
     * that is not an IMANComponent throws ClassCastException, which goes uncaught here and reaches
     * run's handler.
     */
    private IMANComponent[] getSignalLinesFromClipboard()
    {

        IMANComponent[] allLines = null;
        Transferable clipboardContents = (AIFPortal.getClipboard()).
                getContents(this);

        if (clipboardContents == null)
        {

            MessageBox.post(vApp.getDesktop(), registry.getString(
                    "clipboardEmpty"),
                    reg.getString("associateError.TITLE"),
                    MessageBox.ERROR);
            return null;
        }

        Vector oldObjVector = new Vector();

        // Copied components are held as a Vector under the "AIF Vector" flavor.
        try
        {

            // The Vector class is resolved the first time through classForName and reused from the
            // static vectorClass after that.
            oldObjVector = (Vector) clipboardContents.getTransferData(new DataFlavor(
                    vectorClass == null ? (vectorClass = classForName(
                    "java.util.Vector")) : vectorClass, "AIF Vector"));
        } //try
        catch (Exception ex)
        {

            // A failure to read data in that flavor posts the exception and returns null.
            MessageBox.post(vApp.getDesktop(), ex,
                    reg.getString("associateError.TITLE"));
            return null;
        }

        int size = oldObjVector.size();
        // An empty transfer shows the same "clipboardEmpty" text as a missing clipboard.
        if (size == 0)
        {

            MessageBox.post(vApp.getDesktop(), registry.getString(
                    "clipboardEmpty"),
                    reg.getString("associateError.TITLE"),
                    MessageBox.ERROR);
            return null;
        }
        allLines = new IMANComponent[size];

        for (int i = 0; i < size; i++)
        {

            allLines[i] = (IMANComponent) oldObjVector.elementAt(i);
        }
        return allLines;

    }
    /**
     * Caches the Vector class object across all instances of this class; it is null until the
     * first clipboard read.
     */
    static Class vectorClass;

    /**
     * Rethrows ClassNotFoundException as a NoClassDefFoundError with the original as its cause. As
     * an Error, it escapes the catch (Exception) blocks in this class.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        } catch (ClassNotFoundException classnotfoundexception)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }
}
