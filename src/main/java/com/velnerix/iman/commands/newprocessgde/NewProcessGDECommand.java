package com.velnerix.iman.commands.newprocessgde;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentGDELinkLine;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * New GDE command.
 *
 */
public class NewProcessGDECommand extends AbstractAIFCommand
{
    /**
	 * Create a new GDE command.
	 *
	 * Displays the <code>NewProcessGDEDialog</code> panel for the given desktop;
	 * the new GDE will be pasted into the given parent objects.
     *
     */
    public NewProcessGDECommand(AIFDesktop desktop, InterfaceAIFComponent []targets)
    {
        //Validate the current application
		if ( ! validateApplication(desktop, targets) )
			return;

        //Check the objects pasted
        targets = checkComponents(targets,desktop);
        // A null result means checkComponents has already told the user why, so no runnable is set
        // and the command does nothing.
        if (targets == null)
            return;

        // Reached only when targets is non-null and holds no null entry or GDE link line.
        setRunnable (new NewProcessGDEDialog(desktop, targets));
    }

    /**
	 * Create a new GDE command.
	 *
	 * When created using this constructor, the <code>NewProcessGDEDialog</code> panel
	 * will be displayed, requesting a GDE name, description and type.
     *
     */
    public NewProcessGDECommand(AIFDesktop desktop, IMANSession session)
    {
		//Validate the current application
		if ( ! validateApplication(desktop, null) )
			return;

        // Passing null targets means this constructor always refuses when the current application
        // is the PSE application.
        setRunnable (new NewProcessGDEDialog(desktop, session));
    }

    /**
     * Create a new GDE command displaying the dialog for the given frame.
     *
     */
    public NewProcessGDECommand(Frame f, InterfaceAIFComponent [] targets)
    {
        //Check the objects pasted
        targets = checkComponents(targets,f);
        if (targets == null)
            return;

        setRunnable(new NewProcessGDEDialog(f, targets));
    }

    /**
     * Create a new GDE command displaying the dialog for the given frame.
     *
     */
    public NewProcessGDECommand(Frame f, IMANSession session)
    {
        setRunnable (new NewProcessGDEDialog(f, session));
    }

    /**
     * Create a new GDE command without a dialog, using the given values,
     * and paste it into the given targets.
     *
     */
    public NewProcessGDECommand(
        String gdeName, 
        String gdeDescription, 
        String gdeType, 
        boolean openFlag, 
        InterfaceAIFComponent [] targets)
    {
        //Check the objects pasted
        targets = checkComponents(targets,null);
        if (targets == null)
            return;

        // There is no dialog here, and the runnable gives the operation a null desktop, so a
        // creation failure is printed to standard output instead of being shown.
        setRunnable(new NewGDERunnable(null, gdeName, gdeDescription, gdeType, openFlag, targets));
    }

    /**
     * Create a new GDE command without a dialog, using the given values.
     *
     */
    public NewProcessGDECommand(
        IMANSession session,
        String gdeName,
        String gdeDescription,
        String gdeType,
        boolean openFlag)
    {
        // There are no paste targets here, so the GDE is created and then pasted with a null
        // target array.
        setRunnable(new NewGDERunnable(session, gdeName, gdeDescription, gdeType, openFlag, null));
    }
    
    /**
     * Check targets. targets is not allowed to be null, nor to contain
     * a null entry or an IMAN GDE link line.
     *
     */
    private InterfaceAIFComponent[] checkComponents(InterfaceAIFComponent []targets, Frame parent)
    {
        Registry appReg = Registry.getRegistry(this);
        // The two rejections use different message box types, 2 and 3, with a shared title.
        if (targets == null)
        {
            MessageBox box = new MessageBox(parent, appReg.getString("noObjectsSelected"),
                appReg.getString("newGDEError.TITLE"), MessageBox.WARNING);
            box.setModal(true);
            box.setVisible(true);
            return null;
        }
        else
		{
			// An empty array has no entries to reject, so it is returned as is.
			for (int i = 0; i < targets.length; i++)
			{
		 		// The first null entry or GDE link line rejects the whole array, not just that
		 		// entry.
		 		if (targets[i] == null || targets[i] instanceof IMANComponentGDELinkLine)
				{
					MessageBox box = new MessageBox(parent, appReg.getString("invalidParentObject"),
						appReg.getString("newGDEError.TITLE"), MessageBox.ERROR);
					box.setModal(true);
					box.setVisible(true);
					return null;
				}
			}
        }

        return targets;
    }
    
    /**
     * Returns false (after telling the user) when no objects are selected
     * while the current application is the PSE application.
     *
     */
    private boolean validateApplication(AIFDesktop desktop, InterfaceAIFComponent [] targets)
	{
		boolean validFlag = true;
		Registry appReg = Registry.getRegistry(this);
		// The desktop must be non-null; it is dereferenced before targets are looked at.
		AbstractAIFUIApplication app = desktop.getCurrentApplication();
		if ( targets == null && app instanceof PSEApplication )
		{
			MessageBox box = new MessageBox(desktop, appReg.getString("noObjectsSelected"),
				appReg.getString("newGDEError.TITLE"), MessageBox.WARNING);
			box.setModal(true);
			box.setVisible(true);
			validFlag = false;
		}
		
		return validFlag;
	}

    /**
     * Builds the operation as soon as the command is constructed, and only runs it on run().
     */
    private class NewGDERunnable implements Runnable
    {
        private NewProcessGDEOperation newGDEOperation = null;

        public NewGDERunnable(
            IMANSession session, String gdeName,
            String gdeDescription, String gdeType, boolean openFlag,
            InterfaceAIFComponent []targets)
        {
            // The desktop is always null here.
            newGDEOperation = new NewProcessGDEOperation(session, null, gdeName, gdeDescription,
                gdeType, openFlag, targets);
        }

        public void run()
        {
            newGDEOperation.executeModeless();
        }
    }
}
