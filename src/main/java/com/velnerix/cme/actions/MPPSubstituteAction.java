/*
 * Opens the substitute dialog for the first selected BOM line. A null selection, or a first
 * component that is not a BOM line, posts an error from the pse registry. A line that is not
 * substitutable returns without any message. Only the first context is used, however many are
 * selected.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.dialogs.SubstituteDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class MPPSubstituteAction extends AbstractAIFAction
{
	public MPPSubstituteAction(AbstractAIFUIApplication application, String commandLookupKey)
	{
		// The UI application form uses the application's desktop as the parent frame and delegates
		// to the general constructor.
		this(application, application.getDesktop(), commandLookupKey);
	}

	public MPPSubstituteAction(AbstractAIFApplication application, Frame parent, String commandLookupKey)
	{
		super(application, parent, commandLookupKey);
	}


	public void run()
	{
		try
		{
			AIFComponentContext targetContexts[] = application.getTargetContexts();
			Registry reg = Registry.getRegistry("com.velnerix.iman.pse.pse");
			if(targetContexts == null)
			{
				MessageBox.post(reg.getString("noObjectsSelected"), reg.getString("error.TITLE"), MessageBox.ERROR);
				return;
			}

			IMANComponentBOMLine target;
			try
			{
				target = (IMANComponentBOMLine)targetContexts[0].getComponent();
			}
			catch (ClassCastException ex)
			{
				MessageBox.post(reg.getString("notABOMLine"), reg.getString("error.TITLE"), MessageBox.ERROR);
				return;
			}

			// Silent return: the user gets no message when the line cannot be substituted.
			if(!target.isSubstitutable())
				return;

			SubstituteDialog dialog = new SubstituteDialog(parent, target);
			dialog.run();
		}
		catch (Exception e)
		{
			MessageBox.post(e);
		}
	}
}
