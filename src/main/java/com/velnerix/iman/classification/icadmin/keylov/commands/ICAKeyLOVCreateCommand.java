package com.velnerix.iman.classification.icadmin.keylov.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.icadmin.keylov.ICAKeyLOVContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

/**
 * 
 *
 * <br><b>Class:</b> ICAKeyLOVCreateCommand <br>
 * 
 * <br><b>Description:</b> Command to handle the creating of a key lov.<br>
 * 
 * <br>Overrides: executeCommand<br>
 * 
 */
public class ICAKeyLOVCreateCommand extends AbstractAIFCommand  
{
	private ICAKeyLOVContext m_context;

	/**
	 * Constructor.
	 *
	 * @param context
	 */
	public ICAKeyLOVCreateCommand(ICAKeyLOVContext context) 
	{
		super();
		m_context = context;
	}

	/**
	 * Method that performs the work of the command.
	*/
	public void executeCommand() 
	{
		Debug.println("ICA", "ICAKeyLOVCreateCommand start ...");
		try 
		{
			//
			// Retrieve the initialized id.
			//
			String initialId = m_context.getNewPopupId();

			//
			// Create a new one, change the mode to add (8) and update the
			// value list.
			//
			m_context.getICSAdminKeyLOV().create(initialId);
			// The id was put on the context by the dialog before this command ran. The mode and
			// panel change only after create() succeeds, so a failure leaves both untouched.
			m_context.setMode(8);
			m_context.getICAKeyLOVPanel().setNewPopupId(initialId);

		} 
		catch (IMANException exception) 
		{
			System.out.println	("Error : " + exception);
			// Error code 0 gets the unique-id message. Every other code gets the generic create
			// message with the exception text.
			if (exception.getErrorCode() == 0) 
			{
				MessageBox.post	(m_context.getRegistry().getString ("icaKeyLOVErrorUniqueId.MSG"), "ICANewKeyLOVDialog::isInputOK", MessageBox.ERROR);
			} 
			else 
			{
				MessageBox.post	(m_context.getRegistry().getString ("icaKeyLOVErrorCreateDialog.Msg"), "" + exception, "ICAKeyLOVCreateDialog", MessageBox.ERROR);
			}
		}
		Debug.println("ICA", "ICAKeyLOVCreateCommand done.");
	}
}
