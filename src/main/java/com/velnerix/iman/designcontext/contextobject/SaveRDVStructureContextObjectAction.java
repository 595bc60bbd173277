/*
 * Handles the Save command for the structure context object. When the panel has a current object
 * and its scoIsValid flag is set, run queues an SCOUpdateOperation. That operation writes the
 * application's stored contents into the object through the session's RDV service, then refreshes
 * it. Otherwise run opens SaveRDVStructureContextObjectDialog. The registry and session are
 * captured in the constructor and shared with the inner operation, which reports the result in a
 * message box.
 */
package com.velnerix.iman.designcontext.contextobject;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.designcontext.DesignContextApplication;
import com.velnerix.iman.designcontext.InterfaceDesignContext;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * SaveRDVStructureContextObjectAction Class is responsible for executing the Save RDV Structure
 * Context Object operation
 *
 */

public class SaveRDVStructureContextObjectAction extends AbstractAIFAction implements InterfaceDesignContext
{

	private DesignContextApplication app;
    private IMANSession session;
    private Registry reg;


	public SaveRDVStructureContextObjectAction(DesignContextApplication app, String cmd)
	{
		super(app, app.getDesktop(), cmd);
        this.app=app;
        reg = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
		// The session is captured once here and reused for every run.
		session = (IMANSession) app.getSession();

	}

	public void run()
	{

		// Both conditions are needed to update in place; in every other case the save dialog is
		// shown.
		if (app.appPanel.getCurrentSCObject() != null && app.appPanel.scoIsValid)
		{
			startSCOSaveOperation(session);
		}
		else
		{
			SaveRDVStructureContextObjectDialog dlg = new SaveRDVStructureContextObjectDialog(app);
			dlg.run();
		}


	}


    public void startSCOSaveOperation(IMANSession session) {

        // The update runs later as a queued session operation, not inside this call.
        session.queueOperation(new SCOUpdateOperation(session));
    }

	private class SCOUpdateOperation extends AbstractAIFOperation 
	{
		private IMANSession session;
		public SCOUpdateOperation(IMANSession session) {
			this.session = session;
		}

		/**
		 * Sets a status message, updates and refreshes the current object, then reports success or
		 * the error and resets the status.
		 */
		public void executeOperation() {

	        String updMsg = new String();
			updMsg = reg.getString("updatingStructureContextObject", "Updating the Structure Context Object...");
			session.setStatus(updMsg);

			StructureContextObjectStorageObject soco = app.getStructureContextObjectContents();

			// A null array counts as 0; otherwise its length is used, so the service always gets a
			// count next to each array.
			int totalWorkParts           = (soco.getWorkParts() == null ? 0 : soco.getWorkParts().length);
			int totalTargetThreads	     = (soco.getTargetBOMLines() == null ? 0 : soco.getTargetBOMLines().length);
			int totalBackgroundThreads   = (soco.getBackgroundBOMLines() == null ? 0 : soco.getBackgroundBOMLines().length);

			// The current object is read when the operation runs, not when it was queued.
			IMANComponentStructureContext strctObject = app.appPanel.getCurrentSCObject();

			String objName = new String();
			try {

				// The name is read before the update so the success message can show it.
				objName = strctObject.getProperty("object_name");

                session.getRDVService().updateStructureContextObject(strctObject,
                    soco.getProductItemRevision(), soco.getRevisionRule(),
                    soco.getVariantRule(), totalWorkParts,
                    soco.getWorkParts(), totalTargetThreads, soco.getTargetBOMLines(),
                    totalBackgroundThreads, soco.getBackgroundBOMLines(),
                    soco.getTargetSearchCriteriaGrouping(),
                    soco.getBackgroundSearchCriteriaGrouping());

				// Get the updated Props from the SCO
				strctObject.refresh();

			}
			catch (IMANException ex)
			{
				ex.printStackTrace();
				// look for error code 2010 among the returned errors
				boolean isDuplicateSCO = false;
				// The exception may carry several error codes, and each one is checked.
				int[] errorNumbers = ex.getErrorCodes();
				int i;
				for (i = 0; i < errorNumbers.length ; ++i)
				{
					if (errorNumbers[i] == 2010)
					{
						isDuplicateSCO = true;
						break;
					}
				}
				// i keeps the index where the loop stopped, so the posted text is the entry of
				// errorStrings at the same position as the matched code. Any other error posts
				// the exception message instead; the status is reset before returning.
				if (isDuplicateSCO) {
					// Write the exception message
					String messageToPost = "";
					messageToPost = ex.errorStrings[i] + "\n" + reg.getString("errorsaveStructureContextObject");

					String messageTitle = reg.getString("com.velnerix.iman.designcontext.contextobject.DesignContextApplication.TITLE", "DesignContext Application")
						                   + ":" + reg.getString("saveStructureContextObjectTitle", "Save RDV Structure Context Object");

					MessageBox.post(app.getDesktop(), messageToPost, messageTitle, MessageBox.INFORMATION);
				}
				else {
					// Any other error shows the exception's own message, titled with only the
					// dialog title.
					MessageBox.post(app.getDesktop(), ex.getMessage(), reg.getString("saveStructureContextObjectTitle", "Save RDV Structure Context Object"), MessageBox.INFORMATION);
				}
				// The status is reset before returning, so it does not stay on the updating
				// message.
				session.setReadyStatus();
				return;
			}

			String updSuccessMsg = new String();
			updSuccessMsg = reg.getString("saveStructureContextObjectSuccessful", "Structure Context Object");
			// For example, an object named Frame gives the registry prefix followed by "  Frame
			// successfully updated \n".
			updSuccessMsg += "  " + objName + "  " + "successfully updated \n";


			String messageTitle = reg.getString("com.velnerix.iman.designcontext.contextobject.DesignContextApplication.TITLE", "DesignContext Application")
			                   + ":" + reg.getString("saveStructureContextObjectTitle", "Save RDV Structure Context Object");


			MessageBox.post(app.getDesktop(), updSuccessMsg, messageTitle, MessageBox.INFORMATION);
			// The ready status replaces the updating message once the success box is posted.
			session.setReadyStatus();
		}
	}

}
