package com.velnerix.iman.classification.icadmin.keylov.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.icadmin.keylov.ICAKeyLOVContext;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

/**
 * 
 *
 * <br><b>Class:</b> ICAKeyLOVEditCommand  <br>
 * 
 * <br><b>Description:</b> Command to handle editing of a key lov.<br>
 * 
 * <br>Overrides: executeCommand<br>
 * 
 */
public class ICAKeyLOVEditCommand extends AbstractAIFCommand 
{
	private ICAKeyLOVContext m_context;

	/**
	 * Constructor.
	 *
	 * @param context
	 */
	public ICAKeyLOVEditCommand(ICAKeyLOVContext context) 
	{
		super();
		m_context = context;
	}

	/**
	 * Method that performs the work of the command.
	 */
	public void executeCommand() 
	{
		Debug.println("ICA", "ICAKeyLOVEditCommand start ...");
		try 
		{
			Debug.println("ICA", "edit()");
			// The mode switches to 4 only when edit() returns normally. On failure the mode is
			// unchanged and only a message is shown.
			m_context.getICSAdminKeyLOV().edit();
			// ICAKeyLOVCancelCommand reverses this with cancel() while in mode 4.
			m_context.setMode(4);
		} 
		catch (Exception exception ) 
		{
			MessageBox.post( "edit()", "" + exception, "ICAKeyLOVEditCommand", MessageBox.ERROR );
		}
		Debug.println("ICA", "ICAKeyLOVEditCommand done.");
	}
}
