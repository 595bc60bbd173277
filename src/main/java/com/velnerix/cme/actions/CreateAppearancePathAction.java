/*
 * Creates an appearance path for the first selected BOM line by handing that line to a command
 * built from the registry under this action's command key. Only the first target context is looked
 * at; an empty or null selection returns silently, and a first component that is not a BOM line
 * gets a modal error box.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class CreateAppearancePathAction extends AbstractAIFAction
{
	public CreateAppearancePathAction(AbstractAIFApplication application, Frame parent, String actionName)
	{
		super(application, parent, actionName);
	}

	public CreateAppearancePathAction(AbstractAIFUIApplication application, String actionName)
	{
		super(application, actionName);
	}

	public void run()
	{
		try
		{
			Registry registry = Registry.getRegistry(this);
			IMANComponentBOMLine bomLine = null;
			AIFComponentContext[] contextList = application.getTargetContexts();
			if(contextList == null || contextList.length == 0)
				return;

			// With several components selected, all but the first are ignored.
			InterfaceAIFComponent iacl = contextList[0].getComponent();
			if(!(iacl instanceof IMANComponentBOMLine))
			{
				MessageBox messagebox1 = new MessageBox(parent, registry.getString("NotBOMLine.Msg"), registry.getString("NotBOMLine.Detail"), registry.getString("CreateAppearancePath.Title"), MessageBox.ERROR, true);
				messagebox1.setModal(true);
				messagebox1.setVisible(true);
				return;
			}
			else {
				bomLine = (IMANComponentBOMLine)iacl;
			}
			
			if(bomLine == null)
				return;

			String commandName = getCommandKey();

			// The array given to the registry's newInstanceFor holds the application, the parent
			// frame and the BOM line in that order, and the command is run modally once created.
			Object args[] = new Object[3];
			args[0] = application;
			args[1] = parent;
			args[2] = bomLine;
			AbstractAIFCommand delegate = (AbstractAIFCommand)this.registry.newInstanceFor(commandName, args);
			delegate.executeModal();


		}
		catch(Exception e)
		{
			MessageBox messagebox2 = new MessageBox(parent, e);
			messagebox2.setModal(true);
			messagebox2.setVisible(true);
		}
	}
}
