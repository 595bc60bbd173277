package com.velnerix.iman.caese.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.operations.UnpackOperation;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * A command that unpacks (ungroups) the selected product component(s).
 *  
 */
public class UnpackAction extends AbstractAIFAction
{
	/**
	 * <p>Creates an instance of UnpackAction</p>
	 * @param theApp The application that creates this instance
	 * @param command The command name
	 */
	public UnpackAction(AbstractAIFUIApplication theApp,String command)
	{
		super(theApp, command);
	}
	
	/**
	 * <p>Unpacks (ungroups) product component(s) when they are selected.</p>
	 */
	public void run() 
	{
		try
		{
		    // Messages come from the pse registry, not from this package's registry.
		    Registry registry = Registry.getRegistry("com.velnerix.iman.pse.pse");
		    
		    // get the target contexts
			AIFComponentContext[] theTargets = application.getTargetContexts();

			// no selection = no action
			if (theTargets == null)
			{
			    MessageBox.post(((CAESEApplication)application).getDesktop(),registry.getString("noObjectsSelected"), 
			            registry.getString("error.TITLE"), MessageBox.ERROR);
				return; 
			}

			// cast the component to a BOMLine and check for pending cut
            IMANComponentBOMLine[] theLines = new IMANComponentBOMLine[theTargets.length];
			try
			{
                // Every line is checked before any unpack, so one pending cut anywhere in the
                // selection stops the whole action.
                for (int i = 0; i< theTargets.length;i++)
                {
                    // A selected component that is not a BOM line throws ClassCastException here
                    // and aborts before anything is unpacked.
                    theLines[i] = (IMANComponentBOMLine)theTargets[i].getComponent();
                    if (theLines[i].getPendingCut())
                    {
                        MessageBox.post(((CAESEApplication)application).getDesktop(),registry.getString("packNotAllowedOnCut"), registry.getString("error.TITLE"), MessageBox.ERROR);
                        return;
                    }
                }
			}
			catch (ClassCastException c)
			{
			    //some of the component selections are not BOM lines
				MessageBox.post(((CAESEApplication)application).getDesktop(),registry.getString("notABOMLine"), registry.getString("error.TITLE"), MessageBox.ERROR);
				return;
			}
			
			// try to unpack it here, display any exception message
			try
			{
			    UnpackOperation anOperation = new UnpackOperation(theLines);
				// All lines are unpacked in one operation, run through the session of the first
				// line. An empty target array makes theLines[0] throw, and the catch below reports
				// it.
				theLines[0].getIMANSession().performOperation(anOperation);
			}
			catch (Exception x)
			{
                MessageBox.post(x);
			}
		}
		catch (Exception x)
		{
		    // Errors outside the unpack step are shown with the desktop as parent.
		    MessageBox.post(((CAESEApplication)application).getDesktop(),x);
		}
	}
}
