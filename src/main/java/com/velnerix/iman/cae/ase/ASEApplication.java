/*
 * Opens CAE analysis objects directly and, for any other object, lets the user send it into a new
 * or existing analysis. open(component) hands the three analysis types to the PSE superclass. For
 * anything else it stores the object in bomRevision and schedules the rest on the Swing event
 * thread, where the ASESentToDialog choice decides whether getNewAnalysisItem creates an analysis,
 * an existing one is opened, or the object itself is opened. For a new or existing analysis the
 * object is copied, and ASEConfirmPasteDialog decides whether it is pasted at once under the top
 * BOM line. The fields carry state between open, the scheduled task and getNewAnalysisItem.
 */
package com.velnerix.iman.cae.ase;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentFolderType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 *
 * Responsible for launching CAE Simulation  application
 *
 */
public class ASEApplication extends PSEApplication {

	/**
	 * Set from the dialog in the scheduled task, then overwritten by getNewAnalysisItem when it
	 * creates its temporary folder.
	 */
	private IMANComponentFolder newFolder;
	private ASESentToDialog newOrExistingDialog;
	private ASEConfirmPasteDialog confirmDialog;
	private InterfaceAIFComponent analysisItem;
	private InterfaceAIFComponent bomRevision;
	/**
	 * Supplies message text; getNewAnalysisItem shadows it with a local of the same name.
	 */
	private Registry r = Registry.getRegistry(this);

	public ASEApplication(AIFDesktop desktop) throws Exception
	{
		super(desktop);
	}

	public boolean open(InterfaceAIFComponent component)
	{
		// A null component returns false here; otherwise the result is the superclass result for
		// analysis types or true, even when reading the type throws or the scheduled work later
		// fails.
		if (component == null)
			return false;
		try
        {
	        String objType = component.getProperty("object_type");
	        // Case-insensitive match on the three analysis types, which open straight away without
	        // any dialog.
	        if(objType.equalsIgnoreCase("CAEAnalysis BOMView Revision") ||
	           objType.equalsIgnoreCase("CAEAnalysis")||
	           objType.equalsIgnoreCase("CAEAnalysisRevision"))
	        	return super.open(component);

	        bomRevision = component;
	        // Runs later on the Swing event thread, so open does not wait for the dialogs or their
	        // outcome.
	        SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						newOrExistingDialog = new ASESentToDialog(ASEApplication.this, getDesktop(), bomRevision);
						newFolder = newOrExistingDialog.getnewFolder();
						analysisItem = newOrExistingDialog.getAnalysisItem();
						// For a new item, an analysis is created; if that yields null, nothing
						// opens here and the null check below posts the message.
						if(newOrExistingDialog.getNewItem())
						{
							analysisItem = getNewAnalysisItem();
							if(analysisItem != null)
								getAppPanel().open((IMANComponent)analysisItem, null, null, true);
						}
						else if(newOrExistingDialog.getExistingItem())
						{
							if(analysisItem == null)
							{
								MessageBox.post(r.getString("invalidAnalysisItem.TEXT"), r.getString("invalidAnalysisItem.TITLE"), MessageBox.INFORMATION);
								return;
							}
							getAppPanel().open((IMANComponent)analysisItem, null, null, true);
						}
						else
						{
							// With neither choice, the original object is opened in the panel and
							// no copy or paste follows.
							getAppPanel().open((IMANComponent)bomRevision, null, null, true);
							return;
						}
						if(analysisItem == null)
						{
							MessageBox.post(r.getString("invalidAnalysisItem.TEXT"), r.getString("invalidAnalysisItem.TITLE"), MessageBox.INFORMATION);
							return;
						}
						// If the type cannot be read, the error is shown and the copy below
						// does not run.
						try
						{
							// Only the three analysis types may receive the copied design; any
							// other type stops here with a message, after the item has already
							// been opened above.
							String itemType = analysisItem.getProperty("object_type");
							if(!itemType.equalsIgnoreCase("CAEAnalysis BOMView Revision") &&
							   !itemType.equalsIgnoreCase("CAEAnalysis")&&
							   !itemType.equalsIgnoreCase("CAEAnalysisRevision"))

							{
								MessageBox.post(r.getString("invalidAnalysisItem.TEXT"), r.getString("invalidAnalysisItem.TITLE"), MessageBox.INFORMATION);
								return;
							}
						}
						catch(Exception exception2)
						{
							MessageBox.post(exception2);
							return;
						}
						if(newOrExistingDialog.getExistingItem()||newOrExistingDialog.getNewItem())
						{
							IMANComponent sourceComps[] = {(IMANComponent)bomRevision};
							// Here this is the anonymous Runnable, so the registry is the one
							// found for that inner class, not for ASEApplication.
							Registry localRegistry = Registry.getRegistry(this);
							try
							{
								Registry actionsRegistry = Registry.getRegistry("com.velnerix.iman.common.actions.actions");
								// The copy runs modeless from the shared actions registry, with
								// the selected object as its only source.
								AbstractAIFCommand command = (AbstractAIFCommand)actionsRegistry.newInstanceFor("copyCommand", new Object[] {sourceComps});
								command.executeModeless();

								confirmDialog = new ASEConfirmPasteDialog(ASEApplication.this, getDesktop());
								// The confirm dialog shows itself from its constructor, and its
								// answer is read right after.
								if(confirmDialog.shouldPasteNow())
								{
									// Pastes the same source under the top line of the current BOM
									// window, with the fail-back flag set before the modal run.
									IMANComponentBOMLine bomLine = getBOMWindow().getTopBOMLine();
									InterfaceAIFComponent destinationComps[] = new InterfaceAIFComponent[1];
									destinationComps[0] = bomLine;
									PasteCommand pasteCommand = ((PasteCommand)localRegistry.newInstanceForEx("pasteCommand", new Object[]{
											sourceComps,
											destinationComps,
											getDesktop()
										}));
									pasteCommand.setFailBackFlag(true);
									pasteCommand.executeModal();
								}
								else
									MessageBox.post(r.getString("pasteDesign.TEXT"), r.getString("pasteDesign.TITLE"), MessageBox.INFORMATION);
							}
							catch(Exception exception)
							{
								MessageBox.post(exception);
							}
						}
					}
				});
        }
        catch(Exception exception)
        {
			MessageBox.post(exception);
        }
		return true;
	}

	public boolean open(InterfaceAIFComponent[] components)
	{
		// Only the first component is used; a null or empty array goes to the superclass.
		if(components != null && components.length > 0)
			return open(components[0]);
		else
			return super.open(components);
	}

	/**
	 * The new-CAE command gets a temporary folder as its target. The items it creates are pasted
	 * into the user's Newstuff folder, and deletion of the temporary folder is then queued.
	 * Returns the first created item, or null when nothing was created.
	 */
	private InterfaceAIFComponent getNewAnalysisItem()
	{
		IMANComponentItem tmpItem = null;
		try
		{
			IMANComponentFolderType folderType = (IMANComponentFolderType)((IMANSession)getSession()).getTypeComponent("Folder");
			// If this throws, newFolder keeps its earlier value, such as the folder taken from the
			// dialog, and the block below reads that folder's children.
			newFolder = folderType.create("DummyFolder", "Fun of it", "Folder");
			
			Registry r = Registry.getRegistry("com.velnerix.iman.cae.actions.actions");
			InterfaceAIFComponent newAnalysisTarget[] = new InterfaceAIFComponent[1];
			newAnalysisTarget[0] = newFolder;
			AbstractAIFCommand cmd = (AbstractAIFCommand)r.newInstanceForEx("newCAECommand", new Object[] {
					getDesktop(), newAnalysisTarget
			});
			// The folder's children are read only after run returns.
			cmd.run();
		}
		catch(Exception E)
		{
			MessageBox.post(E);
		}
		try
		{
			AIFComponentContext children[] = newFolder.getChildren();
			if(children != null)
			{
				Vector items = new Vector();
				for(int i = 0; i < children.length; i++)
					items.addElement(((IMANComponentItem)children[i].getComponent()).getLatestItemRevision());

				String newItemType = null;
				String newItemID = null;
				IMANComponentFolder newStuff = (((IMANSession)getSession()).getUser()).getNewStuffFolder();
				InterfaceAIFComponent destComps1[] = {
					newStuff
				};
				Vector items1 = new Vector();
				for(int i = 0; i < children.length; i++)
					items1.addElement(((IMANComponentItem)children[i].getComponent()));

				IMANComponent sourceComps[] = (IMANComponent[])items1.toArray(new IMANComponent[items1.size()]);
				try
				{
					// Pastes every child item into the user's Newstuff folder; for example, two
					// created items are both pasted and the first one is returned. A paste failure
					// is posted without stopping the cleanup below.
					AbstractAIFCommand command = (AbstractAIFCommand)r.newInstanceForEx("pasteCommand", new Object[] {
							sourceComps, destComps1, Boolean.TRUE
					});
					command.executeModeless();
				}
				catch(Exception exception)
				{
					MessageBox.post(exception);
				}
				if(items1.size() > 0)
					tmpItem = (IMANComponentItem)items1.elementAt(0);
				// Snapshot of the current folder, so later assignments to the newFolder field
				// cannot change which folder the queued deletion removes.
				final IMANComponentFolder tmpFolder = newFolder;
				// The deletion is queued on the session rather than run here.
				getSession().queueOperation(new AbstractAIFOperation()
				{
					public void executeOperation() throws Exception
					{
						tmpFolder.delete();
					}
				});
			}
		}
		catch(Exception Ex)
		{
			MessageBox.post(Ex);
		}
		return tmpItem;
	}
}
