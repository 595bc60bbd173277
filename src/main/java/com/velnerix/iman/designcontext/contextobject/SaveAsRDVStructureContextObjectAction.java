/*
 * Handles the Save As command for the current structure context object. run loads the registry
 * bundle and asks the application panel for the current object. If there is none, it posts an
 * error box; otherwise it creates a SaveAsRDVStructureContextObjectDialog and runs it, and that
 * dialog does the saving.
 */
package com.velnerix.iman.designcontext.contextobject;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.designcontext.DesignContextApplication;
import com.velnerix.iman.designcontext.InterfaceDesignContext;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * This class contains main implementation to proccess the request to Save As
 * a structure context object.
 * 
 */


public class SaveAsRDVStructureContextObjectAction extends AbstractAIFAction implements InterfaceDesignContext
{

	private DesignContextApplication app = null;
    private Registry reg = null;

    /**
     * Constructor
     *
     * @param app The whole application:DesignContextApplication
     * @param cmd The command name
     */
	public SaveAsRDVStructureContextObjectAction(DesignContextApplication app, String cmd)
	{


		// The superclass gets the application, its desktop as the parent window, and the command
		// name.
		super(app, app.getDesktop(), cmd);
		this.app = app;


	}

	public void run()
	{
		// The registry is loaded on each run, before any string lookup below needs it.
		reg = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
		
		/*
		 * make sure the Structure Context Object is in place.
		 */
		IMANComponentStructureContext strctObject = app.appPanel.getCurrentSCObject();
		// Without a current object there is nothing to copy, so an error box is shown instead of
		// the dialog.
		if (strctObject == null)
		{
			String msgStrctCntObjError = new String();
			msgStrctCntObjError = "SaveAsRDVStructureContextObjectDialog:SCOSaveAsOperation: ";
			msgStrctCntObjError += "SCOSaveAsOperation failed:";
			String noSCOYetMsg = reg.getString("noStructureContextObjectPasted", "No Structure Context Object Pasted");
			// The title joins the application title and the dialog title with a colon, and each
			// comes from its own registry lookup.
			String messageTitle = reg.getString("com.velnerix.iman.designcontext.contextobject.DesignContextApplication.TITLE", "DesignContext Application")
			                   + ":" + reg.getString("saveAsStructureContextObjectTitle", "Save RDV Structure Context Object As");
			MessageBox.post(app.getDesktop(), noSCOYetMsg, messageTitle, MessageBox.ERROR);
		}
		else
		{
			// The dialog runs the same null check itself when it builds its contents.
			SaveAsRDVStructureContextObjectDialog dlg = new SaveAsRDVStructureContextObjectDialog(app);
		    dlg.run();
	
		}
	}
}
