/*
 * Finds the root of the MPP application's Process tree table and, when that root is a BOP line
 * whose item is a process, runs the registered update command on it modally with the parent frame.
 * Other applications, tables that are not BOM tree tables, and roots that are not BOP lines are
 * ignored without a message. A BOP root whose item is not a process gets an error message.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

import javax.swing.JTable;

public class UpdateAssemblyTreeAction extends AbstractAIFAction
{
	public UpdateAssemblyTreeAction(AbstractAIFApplication app, Frame frame, String actionName)
	{
		super(app, frame, actionName);
	}

	public UpdateAssemblyTreeAction(AbstractAIFUIApplication app, String actionName)
	{
		super(app, actionName);
	}

	/** Runs the update command on the root line of the process tree
	 * when that line is a process.
	 */
	public void run()
	{
		try
		{
			if (application instanceof MPPApplication)
			{
				MPPApplication mpp = (MPPApplication)application;
				IMANComponentBOPLine target = null;
				// "Process" is the key of the table to look up. A null or differently typed table
				// leaves target null, so nothing happens.
				JTable bopTable = mpp.getMainTable("Process");
				if (bopTable instanceof BOMTreeTable)
				{
					IMANComponentBOMLine root = ((BOMTreeTable)bopTable).getRoot();
					if (root != null && root instanceof IMANComponentBOPLine)
						target = (IMANComponentBOPLine)root;
				}
				if (target != null)
				{
					if (target.getItem() instanceof IMANComponentMEProcess)
					{
						String comKey = getCommandKey();
						// The registry builds the command from the command key with parent and
						// target as constructor arguments, in that order.
						AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceFor(comKey, new Object[] { parent, target });
						command.executeModal();
					}
					else
					{
						String title = registry.getString("noRootProcessError.TITLE");
						MessageBox.post(registry.getString("noRootProcessError.MESSAGE"), title, MessageBox.ERROR);
					}
				}
			}
		}
		catch (Exception ex)
		{
			// Failures are printed and then shown in a modal dialog over the parent, so run blocks
			// until the user closes it.
			ex.printStackTrace();
			MessageBox dialog = new MessageBox(parent, ex);
			dialog.setModal(true);
			dialog.setVisible(true);
		}
	}
}
