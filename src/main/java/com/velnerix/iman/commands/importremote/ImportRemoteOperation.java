/*
 * Runs a remote import through the session's import/export service, for one component or for
 * several, depending on which constructor built the operation. The session status bar shows an
 * importing message while the call runs and is reset to ready in a finally block. The service
 * returns a process record uid string, and a non-empty one is handed to a progress dialog kept in
 * a static field. That dialog is created and shown on first use and reused by later operations
 * until its close handlers set the field back to null.
 */
package com.velnerix.iman.commands.importremote;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.userpreferences.IEOptionsPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANImportExportService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

public class ImportRemoteOperation extends AbstractAIFOperation
{
    // for the import remote progress dialog which is shared by all import operations
    public static ImportRemoteProgressDialog impRemPrgDlg = null;
	private IMANComponent component;
	private IMANSession session;
	private String reason;
	private boolean useSessionPref;
	private IMANComponent[] components;
	private boolean isMultiObjImport = false;
	IEOptionsPanel prefPanel;
	ImportRemoteDialog importRemoteDialog;

	public ImportRemoteOperation(InterfaceAIFComponent component, String reason, boolean useSessionPref, ImportRemoteDialog importRemoteDialog)
	{
		session = (IMANSession)component.getSession();
		this.component = (IMANComponent)component;
		this.reason = reason;
		this.useSessionPref = useSessionPref;
		this.importRemoteDialog = importRemoteDialog;
	}

	public ImportRemoteOperation(InterfaceAIFComponent[] components, String reason, boolean useSessionPref, ImportRemoteDialog importRemoteDialog)
	{
		// The session is taken from the first component, so the array must be non-empty.
		session = (IMANSession)components[0].getSession();
		this.components = new IMANComponent[components.length];
		for(int i = 0; i < components.length; i++)
		{
			this.components[i] = (IMANComponent)components[i];
		}
		this.reason = reason;
		this.useSessionPref = useSessionPref;
		this.isMultiObjImport = true;
		this.importRemoteDialog = importRemoteDialog;
	}

	public void executeOperation() throws IMANException
	{
		Registry reg = Registry.getRegistry(this);
		// Multi-object mode has no single component name, so only the generic message is shown.
		if(isMultiObjImport )
			session.setStatus(reg.getString("importingMsg"));
		else
			session.setStatus(reg.getString("importingMsg") + " " + this.component.toString() + " ...");

		try
		{
		//if the service cannot be obtained, still has to invoke session.setReadyStatus()
		IMANImportExportService ieService = null;
		// A failure to get the service is passed on to the caller, and the status bar is still set
		// back to ready below.
		try
		{
			ieService = session.getImportExportService();
		}
		catch( Exception e )
		{
			// IMANException is rethrown as is; any other exception is wrapped because
			// executeOperation declares only IMANException.
			if( e instanceof IMANException )
				throw (IMANException)e;
			throw new RuntimeException( e );
		}

		String progRecUid = "";
		// With a null service the uid stays empty and no progress dialog appears.
		if(ieService != null)
		{
			if( isMultiObjImport )
			{
				progRecUid = ieService.multipleObjRemoteImport(this.components, this.reason, this.useSessionPref);
			}
			else
			{
				progRecUid = ieService.remoteImport(this.component, this.reason, this.useSessionPref);
			}

			// prevent instatiation if no related process record uid is returned
			if( progRecUid.length() > 0 )
			{
				if( impRemPrgDlg == null )
				{
					impRemPrgDlg = new ImportRemoteProgressDialog( session );
					impRemPrgDlg.pack();
					impRemPrgDlg.setVisible( true );
				}
				// Reusing an existing dialog makes it poll the new uid and report to this import
				// dialog.
				impRemPrgDlg.run( progRecUid, importRemoteDialog );
			}
		}
		}
		finally
		{
			session.setReadyStatus();
		}
	}
}
