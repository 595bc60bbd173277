/*
 * Runs a command for the current selection, but first asks the session's archive-restore service
 * for the remote file server mode. If the mode matches either blocking code, it shows that
 * service's own message and stops. A null or empty selection gets a warning. Otherwise the command
 * class registered under this action's command key is built from the target contexts and parent
 * frame, then run modally. Any exception is shown in a modal message box over the parent.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANArchiveRestoreService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class MPPDeleteAction extends AbstractAIFAction
{
  /**
   * Mode codes compared with getRemoteTcfsMode() in run(); a match with either one stops the
   * action before the selection is looked at.
   */
  private int TCFS_RDONLY_MODE = 29;                                                      
  private int TCFS_BLOBBY_VOL_MODE = 31;

	public MPPDeleteAction(AbstractAIFApplication application, Frame parent, String commandLookupKey)
	{
		super(application, parent, commandLookupKey);
	}
	
	public MPPDeleteAction(AbstractAIFUIApplication application, String commandLookupKey)
	{
		super(application, commandLookupKey);
	}
	
	public MPPDeleteAction(AbstractAIFUIApplication application, Registry registry, String commandLookupKey)
	{
		super(application, registry, commandLookupKey);
	}
	
	public void run()
	{
		MessageBox mb;
		try
		{
                  IMANSession session = (IMANSession)application.getSession();
                  IMANArchiveRestoreService service = session.getArchiveRestoreService(); 
		  // The mode is checked before the selection, so a blocked server is reported even when
		  // nothing is selected.
		  int iMode = service.getRemoteTcfsMode();

		  // Deleting is not possible while the remote file server is read-only or in blob volume mode
		  if(iMode == TCFS_RDONLY_MODE || iMode == TCFS_BLOBBY_VOL_MODE)
		  {
		    String dispMessage = service.getRemoteTcfsMessage();
                    mb = new MessageBox(dispMessage,"Tcfs Message", MessageBox.INFORMATION);
                    mb.setModal(true);
                    mb.setVisible(true);
                    return;
		  }

			AIFComponentContext[] targetContexts = getTargetContexts();
			if (targetContexts == null || targetContexts.length == 0)
			{
				mb = new MessageBox(parent, registry.getString("noObjectsSelected"), registry.getString("deleteNoSelection.TITLE"), MessageBox.WARNING);
				mb.setModal(true);
				mb.setVisible(true);
				return;
			}
			String commandKey = getCommandKey();
			AbstractAIFCommand command;
			// The argument array goes to the registry with target contexts first and parent
			// second. The result is cast to AbstractAIFCommand, so a registered class of any other
			// type ends in the catch below.
			command = (AbstractAIFCommand)registry.newInstanceFor(commandKey, new Object[]{targetContexts, parent});
			command.executeModal();
		}
		catch (Exception e)
		{
			mb = new MessageBox(parent, e);
			mb.setModal(true);
			mb.setVisible(true);
		}
	}
	
	/**
	 * Protected so a subclass can change which selection run() works on; by default it returns the
	 * application's own target contexts.
	 */
	protected AIFComponentContext[] getTargetContexts()
	{
		return application.getTargetContexts();
	}
}
