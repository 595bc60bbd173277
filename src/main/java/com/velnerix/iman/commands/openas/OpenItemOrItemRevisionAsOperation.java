/*
 * Opens the chosen components together with their attachee in one application on the desktop.
 * executeOperation sets an opening status on the attachee's session and builds an array of the
 * attachments followed by the attachee. It then posts the named application class with that array.
 * A failure in posting is shown in a message box instead of being thrown, and the session status
 * is set back to ready afterwards.
 */
package com.velnerix.iman.commands.openas;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Opens the selected components together with their attachee in an application.
 */
public class OpenItemOrItemRevisionAsOperation extends AbstractAIFOperation
{
    private     Frame		                parent		        = null;
    /**
     * Attachments in the order given; they come before the attachee in the posted array.
     */
    private     IMANComponent               components[]        = null;
	private		IMANComponent				attachee			= null;
	private		String						applicationClassName = null;


    /**
     * Constructor for the class.
     * @param attachee
     * @param attachments
     * @param applicationClassName
     * @param frame
     */
    public OpenItemOrItemRevisionAsOperation(IMANComponent attachee, IMANComponent[] attachments, String applicationClassName, Frame frame)
    {
    	this.attachee		= attachee;
        this.components        = attachments;
		this.applicationClassName	= applicationClassName;
        this.parent        = frame;
    }


    /**
     * Posts the application with the attachments followed by the attachee.
     */
    public void executeOperation() throws Exception
    {
    	Registry	appReg	= Registry.getRegistry(this);
		IMANSession imanSession = this.attachee.getIMANSession();
    	imanSession.setStatus(appReg.getString("opening"));

		// One extra slot holds the attachee, so with two attachments the array has three entries
		// and the attachee sits at index 2.
		InterfaceAIFComponent[] comps = new InterfaceAIFComponent[this.components.length + 1];

		for (int i=0; i<this.components.length; i++)
		{
			comps[i]	= this.components[i]	;
		}
		comps[this.components.length]	= this.attachee		;

		// The parent frame must be an AIFDesktop; a failed cast or an error inside postApplication
		// is caught below.
		try
		{
			((AIFDesktop)this.parent).postApplication(this.applicationClassName, comps, 1);
		}
		catch (Exception e)
		{
			// The error is reported and not rethrown, so execution goes on to reset the ready
			// status.
			MessageBox.post(this.parent, e);
		}

        imanSession.setReadyStatus();
    }
}
