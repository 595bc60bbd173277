/*
 * Pastes the clipboard's AIF Vector onto a target component, choosing the handler by target type:
 * a DefaultPasteAsDialog for items, revisions, tasks, datasets and contexts, an AddBOMLineDialog
 * for BOM lines in a CAESEApplication, or the registry's paste command run at once. Problems are
 * reported in message boxes.
 */
package com.velnerix.iman.caese.commands;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.dialogs.AddBOMLineDialog;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.commands.pasteas.DefaultPasteAsDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

public class PasteAsCommand extends AbstractAIFCommand
{
    protected Frame parent = null;
    public PasteAsCommand(InterfaceAIFComponent component, Frame Parent)
    {
        Vector pasteVector = null;
        parent = Parent;
        Registry reg = Registry.getRegistry(this);
        // The clipboard is read once; null contents mean nothing to paste, so an error is shown
        // and no runnable is set.
        Transferable clipT = AIFPortal.getClipboard().getContents(this);

        if (clipT == null)
        {
            MessageBox msg = new MessageBox(parent, reg.getString("clipboardEmpty"), null, reg.getString("error.TITLE"), MessageBox.ERROR, true);
            msg.setVisible(true);
            return;
        }

        // Null targets and components that are not IMANComponent are refused the same way.
        if (component == null || !(component instanceof IMANComponent))
        {
            MessageBox msg = new MessageBox(parent, reg.getString("invalidObjects"), null, reg.getString("error.TITLE"), MessageBox.ERROR, true);
            msg.setVisible(true);
            return;
        }

        try
        {
            IMANComponent imanComponent = (IMANComponent)component;

            pasteVector = new Vector();

            try
            {
                // The empty Vector assigned above is replaced by the clipboard data; if that
                // cannot be read as a Vector, the error is shown and the command returns.
                pasteVector = (Vector) clipT.getTransferData(new DataFlavor(java.util.Vector.class, "AIF Vector"));
            }
            catch (Exception ex)
            {
                MessageBox msg = new MessageBox(parent, ex);
                msg.setModal(true);
                msg.setVisible(true);
                return;
            }

            IMANComponent underlyingComp = imanComponent;
            // An attachment line is tested by its underlying object, but the handlers below still
            // receive the line itself.
            if (imanComponent instanceof IMANComponentCfgAttachmentLine)
                underlyingComp = ((IMANComponentCfgAttachmentLine) imanComponent).getUnderlyingComponent();

            if ( underlyingComp.isTypeOf("Item") ||
                 underlyingComp.isTypeOf("ItemRevision") ||
                 underlyingComp.isTypeOf("EPMTask") ||
                 underlyingComp.isTypeOf("Dataset") ||
                 underlyingComp.isTypeOf("CCObject") ||
                 underlyingComp.isTypeOf("StructureContext") ||
                 underlyingComp.isTypeOf("ConfigurationContext")
                )
            {                
                // The dialog is told how many objects are being pasted.
                setRunnable(new DefaultPasteAsDialog(imanComponent, parent, pasteVector.size()));
            }
            else if (imanComponent instanceof IMANComponentBOMLine)
            {
                // A parent that is not an AIFDesktop throws ClassCastException here, reported
                // below; outside a CAESEApplication nothing happens and no runnable is set.
                if(((AIFDesktop)parent).getCurrentApplication() instanceof CAESEApplication)
                {
                        IMANComponent[] pasteObjects = new IMANComponent[0];
                        try
                        {
                            pasteObjects = (IMANComponent[]) pasteVector.toArray(new IMANComponent[0]);
                        }
                        catch (Exception e)
                        {
                            // If any pasted element is not an IMANComponent the conversion fails,
                            // and the registry's "cantConvert" text is raised as an IMANException
                            // for the outer handler.
                            throw new IMANException(Registry.getRegistry(this).getString("cantConvert"));
                        }
                        setRunnable(new AddBOMLineDialog((IMANComponentBOMLine)imanComponent, parent, pasteObjects));
                }
            }
            else
            {
                InterfaceAIFComponent [] targetArray = null;
                targetArray = new InterfaceAIFComponent[] { imanComponent};
                // The "pasteCommand" registry entry is built with the target in a one-element
                // array, the parent and false, then run modally right away.
                PasteCommand pastecmd = (PasteCommand)reg.newInstanceForEx("pasteCommand", new Object[] { targetArray, parent, new Boolean(false)});
                pastecmd.executeModal();
            }
        }
        catch (Exception ex)
        {
            // Any other failure is shown in a modal message box and leaves no runnable.
            MessageBox msg = new MessageBox(parent, ex);
            msg.setModal(true);
            msg.setVisible(true);
        }
    }
}
