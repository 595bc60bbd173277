/*
 * Builds the registry command bound to this action's key and runs it modally, passing it the
 * application, the MRM root context and the item under the root BOM line. Any failure is shown in
 * a modal message box over the action's parent.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMContext;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * Runs the registered command for the item at the root of the BOM tree, if any
 */
public class MRMNewICOForItemAction extends AbstractAIFAction
{

	public MRMNewICOForItemAction(AbstractAIFApplication application, Frame frame, String keys)
	{
		super(application, frame, keys);
	}
	public MRMNewICOForItemAction(AbstractAIFUIApplication application, String keys)
	{
		super(application, keys);
	}
	public void run()
	{
		try
		{
			IMANComponentItem	item	= null;

			AbstractAIFCommand	command	= null;
			IMANComponentBOMLine rootline = null;
			BOMTreeTable tt = ((MRMApplication)application).getBOMTreeTable();
			// With no tree table, or a table without a root line, item stays null, and the command
			// is still built and run with a null item.
			if(tt != null)
			{
				rootline = tt.getRoot();
				if(rootline != null)
					item = rootline.getItem();
			}
			String commandKey = getCommandKey();
			MRMContext context = ((MRMApplication)application).getRootContext();
			// The argument order (application, context, item) must match a constructor of the
			// class registered under the command key.
			command = (AbstractAIFCommand)application.getRegistry().newInstanceFor(commandKey, new Object[] {application, context, item});
			command.executeModal();
		}
		catch(Exception exception)
		{
			MessageBox	messageBox;

			messageBox	= new MessageBox(this.parent, exception);
			messageBox.setModal(true);
			messageBox.setVisible(true);
		}
	}
}
