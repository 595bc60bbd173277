/*
 * Opens the right save-as dialog or command for one selected object and installs it as this
 * command's runnable. The constructor rejects a missing or multi-object selection with a warning
 * and unwraps a configuration attachment line to its underlying component. It then looks for a
 * registry-configured dialog under a key built from the object's type, falling back to a broader
 * type name from getClassTypeName. If such a dialog exists it is created reflectively, with
 * arguments shaped by the object kind; otherwise a fixed chain of type tests picks a built-in
 * dialog or a registry-created command. Kernel errors are shown to the user and leave no runnable
 * set.
 */
package com.velnerix.iman.commands.saveas;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.commands.create.CreateECDialog;
import com.velnerix.iman.commands.saveasconnection.SaveConnectionAsDialog;
import com.velnerix.iman.commands.saveassignal.SaveSignalAsDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class SaveAsCommand extends AbstractAIFCommand
{
	public SaveAsCommand ()
	{}
	
	/**
	 * isPartial reaches only the four-argument dialog forms built for item revisions, BOM lines
	 * and GDE lines. paste must hold exactly one element to get past the checks below.
	 */
	public SaveAsCommand (Frame window,InterfaceAIFComponent paste[],Boolean isPartial)
	{
		AbstractAIFDialog dialog = null;
		Registry registry = Registry.getRegistry(this);
		
		if (paste == null)
			MessageBox.post(window,
				registry.getString("noObjectsSelected"),
				registry.getString("saveAsNoSelection.TITLE"),
				MessageBox.WARNING);
		else if (paste.length != 1)
			MessageBox.post(window,
				registry.getString("toomanyobjects"),
				registry.getString("saveAs.TITLE"),
				MessageBox.WARNING);
		else
		{
			InterfaceAIFComponent theObject = null;
			
			if (paste[0] instanceof IMANComponentCfgAttachmentLine)
			{
				try
				{
					theObject = 
						((IMANComponentCfgAttachmentLine)paste[0]).getUnderlyingComponent();
					// The unwrapped component is written back into paste because several branches
					// below hand the whole paste array to other commands, which then see the
					// underlying object rather than the attachment line.
					paste[0] = theObject;
				}
				catch (IMANException e)
				{
					MessageBox.post(window,e);
					return;
				}
			}
			else
				theObject = paste[0];
			// The cast assumes the selected object is an IMANComponent; anything else fails with
			// ClassCastException before the try block is reached.
			IMANComponent imanComponent = (IMANComponent)theObject;
			
			try
			{
				Registry	actionsRegistry = null;
				String	pasteTargetType = imanComponent.getType(),
						dName;
				String	dialogKey;

				dialogKey = "saveAs" + pasteTargetType + ".DIALOG";
				dName = registry.getString(dialogKey, null);
				
				// Fallback example: an object of type "MyDataset" with no "saveAsMyDataset.DIALOG"
				// entry, but which tests as a Dataset, retries with "saveAsDataset.DIALOG". If
				// neither key exists, dName stays null and the hard-coded chain below decides.
				if (dName == null)
				{
					pasteTargetType = getClassTypeName(imanComponent);
					dialogKey = "saveAs" + pasteTargetType + ".DIALOG";
					dName = registry.getString(dialogKey, null);
				}
				
				actionsRegistry = Registry.getRegistry("com.velnerix.iman.common.actions.actions");
				//Make Dialog
				if (dName != null)
				{
					InterfaceAIFComponent dialogComp = null;
					Object[] arr = null;
					
					// The configured dialog gets the window and target component, and for these
					// kinds also a structure window and isPartial. An item revision passes itself
					// with no structure window, a BOM line is replaced by its item revision and a
					// GDE line by its bl_line_object property, each with the window of the line.
					// Other types get only window and component.
					if (imanComponent.isTypeOf("ItemRevision"))
					{
						arr = new Object[4];
						arr[2] = null;
						dialogComp = theObject;
						arr[3] = isPartial;
					}
					else if (imanComponent.isTypeOf("BOMLine") || imanComponent.isTypeOf("ImanItemBOPLine"))
					{
						IMANComponentBOMLine comp = 
							(IMANComponentBOMLine) imanComponent;
						dialogComp = comp.getItemRevision();
						arr = new Object[4];
						arr[2] = comp.window();
						arr[3] = isPartial;
					}
					else if (imanComponent.isTypeOf("GDELine") || imanComponent.isTypeOf("GDEBOPLine"))
					{
						IMANComponentGDELine comp = 
							(IMANComponentGDELine) imanComponent;
						dialogComp = comp.getRelatedComponent("bl_line_object");
						arr = new Object[4];
						arr[2] = comp.window();
						arr[3] = isPartial;
					}
					else
					{
						arr = new Object[2];
						dialogComp = theObject;
					}
					
					arr[0] = window;
					arr[1] = dialogComp;
					
					
					dialog = (AbstractAIFDialog)registry.newInstanceFor(dialogKey,arr);
					setRunnable(dialog);
				}
				else
				{
					// The first true test wins, so order matters: the CAE revision checks come
					// ahead of the generic ItemRevision branch. Inside the Item and ItemRevision
					// branches, the PS connection and signal class types are split out by exact
					// class name.
					if (imanComponent.isTypeOf("Folder"))
						setRunnable(new SaveFolderAsDialog(window,theObject));
						
					else if (imanComponent.isTypeOf("EngChange") || imanComponent.isTypeOf("EngChange Revision"))
					{
						setRunnable(new CreateECDialog(window,theObject,true,2));
					}
					else if (imanComponent.isTypeOf("Architecture"))
						setRunnable(new SaveArchitectureAsDialog(window,theObject));
					else if (imanComponent.isTypeOf("ArchitectureRevision"))
					{	
						// Command branches pass the whole paste array, not theObject. The
						// architecture, connection, signal and plain item revision commands come
						// from the common actions registry, while the CAE commands come from this
						// class's own registry.
						setRunnable((AbstractAIFCommand) actionsRegistry.newInstanceFor("saveAsArchitectureRevCommand", new Object[] {window, paste}));
					}
					else if (imanComponent.isTypeOf("Item"))
					{
						if(imanComponent.getClassType().toString().equals("PSConnection"))
							setRunnable(new SaveConnectionAsDialog(window, theObject));
						else if(imanComponent.getClassType().toString().equals("PSSignal"))
							setRunnable(new SaveSignalAsDialog(window, theObject));
						else
						setRunnable(new SaveItemAsDialog(window,theObject));
					}
					else if (imanComponent.isTypeOf("CAEBCItemRevision") ||
							imanComponent.isTypeOf("CAELoadItemRevision"))
					{
						setRunnable((AbstractAIFCommand) registry.newInstanceFor("saveAsCAEItemRevCommand", new Object[] {window, paste}));
					}
					else if (imanComponent.isTypeOf("CAEItemRevision"))
					{	
						setRunnable((AbstractAIFCommand) registry.newInstanceFor("saveAsCAEIRCommand", new Object[] {window, paste}));
					}
					else if (imanComponent.isTypeOf("ItemRevision"))
					{	
						if(imanComponent.getClassType().toString().equals("PSConnectionRevision"))
							setRunnable((AbstractAIFCommand) actionsRegistry.newInstanceFor("saveAsConnectionRevCommand", new Object[] {window, paste}));
						else if(imanComponent.getClassType().toString().equals("PSSignalRevision"))
							setRunnable((AbstractAIFCommand) actionsRegistry.newInstanceFor("saveAsSignalRevCommand", new Object[] {window, paste}));
						else
							setRunnable((AbstractAIFCommand) actionsRegistry.newInstanceFor("saveAsItemRevCommand", new Object[] {window, paste}));
					}
					else if (imanComponent.isTypeOf("BOMLine") || imanComponent.isTypeOf("ImanItemBOPLine"))
					{
						// The cast requires the frame to be an AIFDesktop; its current application
						// then picks between the CAE revision command and the plain item revision
						// command.
						AIFDesktop desktop = (AIFDesktop)window;
						AbstractAIFCommand command;
						
						if (desktop.getCurrentApplication() instanceof CAESEApplication)
							command = (AbstractAIFCommand) registry.newInstanceFor("saveAsCAEIRCommand",new Object[] { window,paste });
						else
							command = (AbstractAIFCommand) actionsRegistry.newInstanceFor("saveAsItemRevCommand",new Object[] { window,paste });
							
						setRunnable(command);
		
					}
					else if (imanComponent.isTypeOf("GDELine") || imanComponent.isTypeOf("GDEBOPLine"))
					{
						setRunnable(new SaveFormAsDialog(window,theObject));
					}
					else if (imanComponent.isTypeOf("PSBOMViewRevision")){
						setRunnable(new SaveBOMViewRevisionAsDialog(window,(IMANComponentBOMViewRevision)theObject));
					}
					else if (imanComponent.isTypeOf("Form"))
					{
						setRunnable(new SaveFormAsDialog(window,theObject));
					}
					else if (imanComponent.isTypeOf("Dataset")){
						setRunnable(new SaveDatasetAsDialog(window,theObject));
					}
					else if (imanComponent.isTypeOf("CCObject")){
						setRunnable(new SaveCCObjectAsDialog(window,theObject));
					}
					else
					{					
						// When nothing matches, an unknown-type error naming the raw type is
						// posted and no runnable is set.
						if (imanComponent.isTypeOf("StructureContext"))
							setRunnable(new SaveStructureContextAsDialog(window,theObject));
						else if(imanComponent.isTypeOf("ConfigurationContext"))
							setRunnable(new SaveConfigurationContextAsDialog(window,theObject));
						else
							MessageBox.post(window,registry.getString("unknown.TYPE") + " " + imanComponent.getType(),registry.getString("saveAs.TITLE"),MessageBox.ERROR);
					}
					
				}
			}
			catch (IMANException e)
			{
				// Any kernel failure while resolving types or related components, or while
				// creating the dialog, lands here; the message is shown and the constructor
				// returns with no runnable installed.
				MessageBox.post(window,e);
			}
		}
	}

	/*
	 * Used to find the current Class type of selected IMANComponent
	 */
	protected String getClassTypeName(InterfaceAIFComponent component)
	{
		// Returns one of a fixed set of base type names, testing from Folder down to Dataset so
		// the first match wins. A non-IMANComponent, an object matching none of them, or a check
		// that throws gives the empty string, which builds the key "saveAs.DIALOG". "EngChange
		// Revision" maps to "EngChangeRevision" with no space, to fit the key format.
		String		returnStr = "";
		IMANComponent	imanComponent = null; 
		
		if ( component instanceof IMANComponent )
			imanComponent = (IMANComponent)component;
			
		try
		{
			if (imanComponent == null)
				returnStr = "";
			else if (imanComponent.isTypeOf("Folder"))
				returnStr = "Folder";
			else if (imanComponent.isTypeOf("EngChange"))
				returnStr = "EngChange";
			else if (imanComponent.isTypeOf("EngChange Revision"))
				returnStr = "EngChangeRevision";	
			else if (imanComponent.isTypeOf("Item"))
				returnStr = "Item";			
			else if (imanComponent.isTypeOf("ItemRevision"))
				returnStr = "ItemRevision";			
			else if (imanComponent.isTypeOf("BOMLine"))
				returnStr = "BOMLine";			
			else if (imanComponent.isTypeOf("GDELine"))
				returnStr = "GDELine";						
			else if (imanComponent.isTypeOf("PSBOMViewRevision"))
				returnStr = "PSBOMViewRevision";	
			else if (imanComponent.isTypeOf("Form"))
				returnStr = "Form";
			else if (imanComponent.isTypeOf("Dataset"))
				returnStr = "Dataset";																					
		}
		catch (Exception e)
		{}
		
		return returnStr;
	}
}
