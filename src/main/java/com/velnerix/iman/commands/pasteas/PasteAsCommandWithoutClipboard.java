/*
 * Pastes onto one target using a Vector the caller supplies instead of reading the clipboard, and
 * otherwise follows the same routing as the single-target PasteAsCommand constructor. Listed
 * business types get a DefaultPasteAsDialog as the runnable, BOM lines run the MPP or PSE paste
 * command chosen by the desktop's current application, and other targets run the registry's paste
 * command. Only the two BOM line commands report success, and isOk passes that result on to the
 * caller.
 */
package com.velnerix.iman.commands.pasteas;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.av.AVApplication;
import com.velnerix.cme.cc.CCApplication;
import com.velnerix.cme.commands.PasteAsMPPCommand;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.pse.commands.PasteAsPSECommand;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.util.Vector;

/**
 * This class is the command to paste the given object, using the supplied Vector (which is normally derived
 * from the clipboard) as the clipboard contents.
 * 
 * 
 */
public class PasteAsCommandWithoutClipboard extends AbstractAIFCommand
{

    protected Frame parent = null;
    /**
     * Stays false unless the MPP or PSE command ran and reported success; the dialog and registry
     * paste command paths never change it.
     */
    private boolean mIsOk = false;

    /**
     * Default constructor for the paste command.
     * 
     * @param comp The component to paste objects to.
     * @param parent The parent frame.
     * @param clipboardContent The Clipboard Content List
     */
    public PasteAsCommandWithoutClipboard(InterfaceAIFComponent comp, java.awt.Frame parent, Vector clipboardContent)
    {
        this.parent = parent;
        Registry registry = Registry.getRegistry(this);
        // Invalid targets get a modal error box and leave both the runnable and mIsOk unset.
        if (comp == null || !(comp instanceof IMANComponent))
        {
            MessageBox msgBox = new MessageBox(parent, registry.getString("invalidObjects"), null, registry
                    .getString("error.TITLE"), MessageBox.ERROR, true);
            msgBox.setVisible(true);
            return;
        }

        try
        {
            IMANComponent component = (IMANComponent) comp;
            
            IMANComponent underlyingComponent = component;

            if (component != null){
            //If it is a Cfg Attachment then get the underlying comp and check that
            if (component instanceof IMANComponentCfgAttachmentLine)
            {
                underlyingComponent = ((IMANComponentCfgAttachmentLine) component).getUnderlyingComponent();
            }
            if (   underlyingComponent.isTypeOf("Item")
                || underlyingComponent.isTypeOf("ItemRevision")
                || underlyingComponent.isTypeOf("EPMTask")
                || underlyingComponent.isTypeOf("Dataset")
                || underlyingComponent.isTypeOf("CCObject")
                || underlyingComponent.isTypeOf("StructureContext")
                || underlyingComponent.isTypeOf("ConfigurationContext") )
            {
                // Calls size() on clipboardContent here, so the caller must pass a non-null Vector
                // for these types.
                setRunnable(new DefaultPasteAsDialog(component, parent, clipboardContent.size()));
            } else
            {

            if (component instanceof IMANComponentBOMLine)
            {
                // The parent frame must be an AIFDesktop; a failed cast is caught below and
                // reported.
                AbstractAIFUIApplication app = ((AIFDesktop) parent).getCurrentApplication();
                if (app instanceof MPPApplication || app instanceof AVApplication || app instanceof AVApplication
                        || app instanceof CCApplication)
                {
                    PasteAsMPPCommand command = new PasteAsMPPCommand((IMANComponentBOMLine) component, parent,
                            clipboardContent);

                    command.executeModal();
                    // The command's result is read right after executeModal returns, so the caller
                    // can act on it through isOk.
                    mIsOk = command.isOk();
                } else
                {
                    PasteAsPSECommand command = new PasteAsPSECommand((IMANComponentBOMLine) component, parent,
                            clipboardContent);
                    command.executeModal();
                    mIsOk = command.isOk();
                }
            } else
            {
                InterfaceAIFComponent[] tmpComponents = new InterfaceAIFComponent[1];
                tmpComponents[0] = component;
                // Builds the paste command from the registry key "pasteCommand" with a one-element
                // target array; the supplied Vector is not passed to it.
                PasteCommand command = (PasteCommand) registry.newInstanceForEx("pasteCommand", new Object[] {
                        tmpComponents, parent, new Boolean(false) });

                command.executeModal();

            }
            }
            }
        } catch (Exception e)
        {
            // Exceptions are shown in a modal box, and mIsOk keeps whatever value it had when the
            // exception was thrown.
            MessageBox msgBox = new MessageBox(parent, e);
            msgBox.setModal(true);
            msgBox.setVisible(true);
        }
    }
    
    /**
     * Meaningful only after the constructor has returned, because mIsOk is set during
     * construction.
     */
    public boolean isOk()
    {
        return mIsOk;
    }




}
