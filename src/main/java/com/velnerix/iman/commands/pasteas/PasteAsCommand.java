/*
 * Routes a "paste as" request to a handler chosen by the target's type. Each constructor first
 * checks its targets and reads the clipboard as a Vector through getClipboardContent. For Item,
 * ItemRevision, EPMTask, Dataset, CCObject, StructureContext and ConfigurationContext targets it
 * sets a DefaultPasteAsDialog as the runnable. For other targets it runs another paste command
 * modally: BOM lines go to the MPP or PSE command, and everything else goes to the registry's
 * paste command. Any failure shows a message box and ends the constructor early, leaving no
 * runnable set.
 */
package com.velnerix.iman.commands.pasteas;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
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
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.commands.PasteAsPSECommand;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

/**
 *  This class is the command to paste the given object.
 *
 */
public class PasteAsCommand extends AbstractAIFCommand
{

	/**
	 * Owner frame for every message box, and passed on to the dialog and commands; on the BOM line
	 * path it is cast to AIFDesktop.
	 */
	protected Frame	parent	= null;

	/**
	 * Default constructor for the paste command.
	 *
	 * @param comp  The component to paste objects to.
	 * @param parent  The parent frame.
	 */
	public PasteAsCommand(InterfaceAIFComponent comp, java.awt.Frame parent)
	{
		this.parent = parent;
		Registry registry = Registry.getRegistry(this);
		// Anything that is not an IMANComponent gets a modal error box, and the constructor
		// returns without setting a runnable.
		if (comp == null || !(comp instanceof IMANComponent))
		{
			MessageBox msgBox = new MessageBox(parent, registry.getString("invalidObjects"), null, registry.getString("error.TITLE"), MessageBox.ERROR, true);
			msgBox.setVisible(true);
			return;
		}

		try
		{
            IMANComponent component = (IMANComponent) comp;
            // A null result means getClipboardContent has already shown its own error, so this
            // just stops.
            Vector clipboardContent = getClipboardContent();
            if (clipboardContent == null) return;
            IMANComponent underlyingComponent = component;
            
            //If it is a Cfg Attachment then get the underlying comp and check that
            if(component instanceof IMANComponentCfgAttachmentLine){
                // Only the type test uses the attachment's underlying object; the dialog and
                // commands below still receive the attachment line itself.
                underlyingComponent = ((IMANComponentCfgAttachmentLine)component).getUnderlyingComponent();                
            }
			if (underlyingComponent.isTypeOf("Item")
                    || underlyingComponent.isTypeOf("ItemRevision")
                    || underlyingComponent.isTypeOf("EPMTask")
                    || underlyingComponent.isTypeOf("Dataset")
                    || underlyingComponent.isTypeOf("CCObject")
                    || underlyingComponent.isTypeOf("StructureContext")
                    || underlyingComponent.isTypeOf("ConfigurationContext") )
			{
				// The clipboard size becomes the dialog's child count, which it passes to
				// getExtendedPasteRelations to fetch the relations it offers.
				setRunnable(new DefaultPasteAsDialog(component, parent, clipboardContent.size()));
			}
			else
			{

                if (component instanceof IMANComponentBOMLine
                        ) {
                    // The cast assumes the parent frame is an AIFDesktop; a ClassCastException
                    // here is reported by the catch below.
                    AbstractAIFUIApplication app = ((AIFDesktop)parent).getCurrentApplication();
                    // MPP, AV and CC applications use PasteAsMPPCommand, and any other application
                    // uses PasteAsPSECommand; both get the clipboard Vector directly.
                    if (app instanceof MPPApplication || app instanceof AVApplication 
                            || app instanceof AVApplication
                            || app instanceof CCApplication) {
                        PasteAsMPPCommand command = new PasteAsMPPCommand((IMANComponentBOMLine) component, parent, clipboardContent);
    					command.executeModal();
                    } else {
                        PasteAsPSECommand command = new PasteAsPSECommand((IMANComponentBOMLine) component, parent,clipboardContent);
                        command.executeModal();
                    }
                }
				else
				{
					InterfaceAIFComponent[] tmpComponents = new InterfaceAIFComponent[1];
					tmpComponents[0] = component;
					// The paste command class comes from the registry key "pasteCommand" and is
					// built with the one-element target array, the parent frame and Boolean.FALSE.
					PasteCommand command = (PasteCommand) registry.newInstanceForEx("pasteCommand", new Object[]
					{ tmpComponents, parent, Boolean.FALSE });

					command.executeModal();
				}
			}
		}
		catch (Exception e)
		{
			// Any exception from the type checks, the casts or the commands ends up here.
			MessageBox msgBox = new MessageBox(parent, e);
			msgBox.setModal(true);
			msgBox.setVisible(true);
		}
	}

	/**
	 * Extended constructor for the paste command.
	 *
	 * @param components  The components to paste objects to.
	 * @param parent  The parent frame.
	 */
	public PasteAsCommand(InterfaceAIFComponent[] components, java.awt.Frame parent)
	{
		this.parent = parent;

		Registry registry = Registry.getRegistry(this);
		// calculate type and hold it on a list
		if (components == null || components.length == 0)
		{
			// A null or empty selection cannot be pasted to, so an error is posted and no runnable
			// is set.
			MessageBox.post(parent, registry.getString("invalidObjects"), null, registry.getString("error.TITLE"), MessageBox.ERROR);
			return;
		}

		String targetType = null;
		IMANComponent[] targetComponents = null;
		try
		{
			// The first target's type, taken from the underlying object for attachment lines, is
			// the type that every other target must match.
			if(components[0] instanceof IMANComponentCfgAttachmentLine) targetType = ((IMANComponentCfgAttachmentLine)components[0]).getUnderlyingComponent().getType();
            else targetType = components[0].getType();
			targetComponents = new IMANComponent[components.length];
			for (int i = 0; i < components.length; i++)
			{
                String currentType = null;
                if(components[i] instanceof IMANComponentCfgAttachmentLine) currentType = ((IMANComponentCfgAttachmentLine)components[i]).getUnderlyingComponent().getType();
                else currentType = components[i].getType();
				// For example, targets Item, Item, Dataset fail at index 2: an error is posted and
				// the constructor returns before the clipboard is read.
				if (!targetType.equals(currentType) || !(components[i] instanceof IMANComponent))
				{
					MessageBox.post(parent, registry.getString("invalidObjects"), null, registry.getString("error.TITLE"), MessageBox.ERROR);
					return;
				}
				// The original component is stored, not its underlying object, so the dialog
				// receives the lines as they were selected.
				targetComponents[i] = (IMANComponent) components[i];
			}
		}

		catch (IMANException ime)
		{
			// Raised by getType or getUnderlyingComponent while the targets are being checked.
			MessageBox.post(parent, ime);
			return;
		}

        //Get the clipboard Items and check
        Vector clipboardContent = getClipboardContent();
        if (clipboardContent == null) return;
        
		// Exact string comparison is used here, unlike the isTypeOf checks in the single-target
		// constructor.
		if (targetType.equals("Item")
                || targetType.equals("ItemRevision")
                || targetType.equals("EPMTask")
                || targetType.equals("Dataset")
                || targetType.equals("CCObject")
                || targetType.equals("StructureContext")
                || targetType.equals("ConfigurationContext") )
		{
			// The dialog loads its relation list from the first target only, but the chosen
			// relation is applied to all targets.
			setRunnable(new DefaultPasteAsDialog(targetComponents, parent, clipboardContent.size()));
		}
		else if (components[0] instanceof IMANComponentBOMLine)
		{
			// Several BOM lines are not pasted at all; only a warning is shown.
			MessageBox.post(parent, registry.getString("tooManyObjects"), registry.getString("pasteAsTooManySelection.TITLE"), MessageBox.WARNING);
		}
		else
		{
			try
			{
				// Unlike the single-target path, this passes the caller's whole original array.
				PasteCommand command = (PasteCommand) registry.newInstanceForEx("pasteCommand", new Object[]
				{ components, parent, new Boolean(false) });

				command.executeModal();
			}
			catch (Exception e)
			{
				MessageBox.post(parent, e);
			}
		}

	}

    /**
     * Returns the clipboard's data as a Vector, or null after showing an error box when the
     * clipboard is empty or cannot supply that flavor.
     */
    public Vector getClipboardContent() 
    {
        Registry registry = Registry.getRegistry(this);
        Transferable content = AIFPortal.getClipboard().getContents(this);

        if (content == null)
        {
            MessageBox.post(parent, registry.getString("clipboardEmpty"), null, registry
                    .getString("error.TITLE"), MessageBox.ERROR);
            return null;
        }

        Vector data = new Vector();
        try
        {
            // The flavor's representation class is Vector and its human-readable name is "AIF
            // Vector"; a clipboard holding other data throws, and the catch turns that into null.
            data = (Vector) content.getTransferData(new DataFlavor(
                    class$("java.util.Vector"), "AIF Vector"));
            return data;
        } catch (Exception error)
        {
            MessageBox.post(parent, error);
            return null;
        }
    }
    
    /**
     * Resolves a class by name and rethrows a ClassNotFoundException as a NoClassDefFoundError
     * that keeps the original as its cause.
     */
    static Class class$(String string)
    {
        try
        {
            return Class.forName(string);
        } catch (ClassNotFoundException classnotfoundexception)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }

}
