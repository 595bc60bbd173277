/*
 * Packs the selected BOM lines with one PackOperation, run through the session of the first line.
 * Each context is cast to a BOM line and checked for a pending cut. A non-BOM component or any
 * pending cut stops the whole action before anything is packed. Early errors are posted over the
 * desktop, which requires the application to be an AbstractCMEApplication.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.operations.PackOperation;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class MPPPackAction extends AbstractAIFAction
{

	public MPPPackAction(AbstractAIFUIApplication application, String commandLookupKey)
	{
		super(application, commandLookupKey);
	}

	public void run()
	{
		try
		{
			Registry reg = Registry.getRegistry("com.velnerix.iman.pse.pse");
			AIFComponentContext targetContexts[] = application.getTargetContexts();
			if(targetContexts == null)
			{
				MessageBox.post(((AbstractCMEApplication)application).getDesktop(), reg.getString("noObjectsSelected"), reg.getString("error.TITLE"), MessageBox.ERROR);
				return;
			}

			// One slot per selected context; an empty selection leaves the array empty, and
			// bomlines[0] then throws into the outer catch.
			IMANComponentBOMLine[] bomlines = new IMANComponentBOMLine[targetContexts.length];
			try
			{
				for(int i = 0; i < targetContexts.length; i++)
				{
					bomlines[i] = (IMANComponentBOMLine)targetContexts[i].getComponent();

          if(bomlines[i].getPendingCut())
          {
            MessageBox.post(((AbstractCMEApplication)application).getDesktop(), reg.getString("packNotAllowedOnCut"), reg.getString("error.TITLE"), MessageBox.ERROR);
            return;
          }
				}
			}
			catch (ClassCastException ex)
			{
				MessageBox.post(((AbstractCMEApplication)application).getDesktop(), reg.getString("notABOMLine"), reg.getString("error.TITLE"), MessageBox.ERROR);
				return;
			}

			try
			{
				PackOperation op = new PackOperation(bomlines);
				// Failures of the operation itself are posted here without the desktop as parent,
				// unlike errors from the outer catch.
				bomlines[0].getIMANSession().performOperation(op);
			}
			catch (Exception ex)
			{
				MessageBox.post(ex);
			}
		}
		catch (Exception e)
		{
			MessageBox.post(((AbstractCMEApplication)application).getDesktop(), e);
		}
	}
}
