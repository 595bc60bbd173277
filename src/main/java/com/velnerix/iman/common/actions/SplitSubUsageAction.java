/*
 * Reads the selected contexts and checks them in order: none, several, then a component that is
 * not a sub-usage proxy. The first check that fails shows its warning and ends the action. When
 * all pass, the command registered under this action's key is created and run modally. Any
 * exception from these steps, including creating or running the command, is shown in a modal box
 * on the parent frame.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponentSubUsageProxy;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class SplitSubUsageAction extends AbstractAIFAction
{

	public SplitSubUsageAction(AbstractAIFApplication aifapplication, Frame frame, String actionName)
	{
		super(aifapplication, frame, actionName);
	}

	public SplitSubUsageAction(AbstractAIFUIApplication aifuiapplication, String actionName)
	{
		super(aifuiapplication, actionName);
	}

	/**
	 * Needs exactly one selected context whose component is a sub-usage proxy. Each refusal shows
	 * a modal message under the split sub-usage title.
	 */
	public void run()
	{
		try
		{
			// Contexts are read here instead of components, and the type test below looks at the
			// first context's component.
			AIFComponentContext[] aifcontext = application.getTargetContexts();
			AbstractAIFCommand aifcommand = null;
			// A null array is handled the same as an empty one, so the later branches never index
			// a null array.
			if((aifcontext == null) || (aifcontext.length == 0))
			{
				MessageBox messagebox = new MessageBox(parent, registry.getString("noObjectsSelected"), registry.getString("splitSubUsage.TITLE"), MessageBox.WARNING);
				messagebox.setModal(true);
				messagebox.setVisible(true);
			} else if (aifcontext.length > 1) {
				MessageBox messagebox =
					new MessageBox(parent, registry.getString(
						"multipleSelectionError"),
						registry.getString("splitSubUsage.TITLE"),
						MessageBox.WARNING);
				messagebox.setModal(true);
				messagebox.setVisible(true);
			} else if (!(aifcontext[0].getComponent() instanceof
						IMANComponentSubUsageProxy)) {
				MessageBox messagebox =
					new MessageBox(parent, registry.getString(
						"invalidObjects"),
						registry.getString("splitSubUsage.TITLE"),
						MessageBox.WARNING);
				messagebox.setModal(true);
				messagebox.setVisible(true);
			}
			else {
				String commandKey = getCommandKey();
				// The command gets the parent frame, the session cast to IMANSession, and the full
				// context array, which always has length one at this point.
				aifcommand = (AbstractAIFCommand)registry.newInstanceFor(commandKey, new Object[] {
										   parent, (IMANSession)application.getSession(), aifcontext
										   });
				// If the registry returns null, this call throws, and the catch below shows the
				// error.
				aifcommand.executeModal();
			}
		}
		catch(Exception ex)
		{
			// The exception itself is given to the box, so its details are shown instead of a
			// registry message.
			MessageBox messagebox = new MessageBox(parent, ex);
			messagebox.setModal(true);
			messagebox.setVisible(true);
		}
	}

}
