/*
 * Extends PSEImportRemoteAction so that import remote also accepts configured attachment lines.
 * When the first selected item is a BOM line, the inherited run does all the work. Otherwise each
 * attachment line in the selection is replaced by a component context built from its underlying
 * component, its parent and its al_context property. The adjusted array then goes to the command
 * registered as importRemoteCommand.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.pse.actions.PSEImportRemoteAction;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

/**
 *	Customized importRemote from IMANComponentCfgAttachmentLine
 */
public class CMEImportRemoteAction extends PSEImportRemoteAction
{

	public CMEImportRemoteAction(AbstractBOMLineViewerApplication theApp, String action)
	{
		super(theApp, action);
	}

	public void run()
	{
        AIFComponentContext targets[] = application.getTargetContexts();
		if (targets == null || targets.length == 0)
		{
			MessageBox box = new MessageBox(parent, registry.getString("noObjectsSelected"), 
						registry.getString("importRemoteNoSelection.TITLE"), MessageBox.WARNING);
			box.setModal(true);
			box.setVisible(true);
			
			return;
		}

		// If it is already the BOMLine, call the super class original method.
		if(targets[0].getComponent() instanceof IMANComponentBOMLine)
		{
			// Only targets[0] is tested, so a mixed selection that starts with a BOM line goes
			// unchanged to the inherited run.
			super.run();
			return;
		}

		try
		{
			for(int ii=0; ii<targets.length; ii++)
			{
				InterfaceAIFComponent target = targets[ii].getComponent();
				if(target instanceof IMANComponentCfgAttachmentLine)
				{
					IMANComponentCfgAttachmentLine currentLine = (IMANComponentCfgAttachmentLine) target;

					IMANComponent currentAssembly = currentLine.getUnderlyingComponent();
					String currentContext = currentLine.getStringProperty("al_context");

					IMANComponent currentParent = currentLine.getReferenceProperty("me_cl_parent");
					// A parent that is itself an attachment line is unwrapped, so the new context
					// refers to plain components on both sides.
					if(currentParent instanceof IMANComponentCfgAttachmentLine)
						currentParent = ((IMANComponentCfgAttachmentLine)currentParent).getUnderlyingComponent();

					// The entry is replaced in the array in place; components of other types stay
					// as they were.
					targets[ii] = new AIFComponentContext(currentParent, currentAssembly, currentContext);
				}
			}

			String cmdName = getCommandKey();
			// The command key only decides whether the run goes on; the command itself is created
			// from the fixed key importRemoteCommand with the parent frame and the adjusted
			// targets.
			if(cmdName == null)
				return;
	
			AbstractAIFCommand importRemoteCommand = (AbstractAIFCommand)registry.
					newInstanceFor("importRemoteCommand", new Object[] {parent, targets});
			if(importRemoteCommand != null)
				importRemoteCommand.executeModal();
		}
		catch (Exception exception)
		{
			MessageBox box = new MessageBox(parent, exception);
			box.setModal(true);
			box.setVisible(true);
		}
	}
}
