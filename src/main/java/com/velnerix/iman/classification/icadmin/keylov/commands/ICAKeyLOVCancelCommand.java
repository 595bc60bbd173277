package com.velnerix.iman.classification.icadmin.keylov.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.icadmin.keylov.ICAKeyLOVContext;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

/**
 * 
 * <br><b>Class:</b> ICAKeyLOVCancelCommand <br>
 * 
 * <br><b>Description:</b> 
 * Command to handle a cancel action.<br>
 * 
 */
public class ICAKeyLOVCancelCommand extends AbstractAIFCommand 
{
	private ICAKeyLOVContext m_context;

	/**
	 * Constructor.
	 *
	 * @param context
	 */
	public ICAKeyLOVCancelCommand(ICAKeyLOVContext context) 
	{
		super();
		m_context = context;
	}

	/**
	 * Method that performs the work of the command.
	 */
	public void executeCommand() 
	{
		Debug.println	("ICA", "ICAKeyLOVCancelCommand start ...");
		try 
		{
			// Read the selected tree id before cancelling so the same node is reselected or
			// removed afterwards.
			int treeId = m_context.getICAKeyLOVPanel().getPopupTreeId();

			// Mode 4: an existing key lov is being edited
			if (m_context.getMode() == 4) 
			{
				// If cancel() throws, the mode stays 4 and the panel is left as it was.
				m_context.getICSAdminKeyLOV().cancel();
				m_context.setMode(2);
				m_context.getICAKeyLOVPanel().setSelectedPopup(treeId);
			} 
			// Mode 8: a new key lov is being added
			else if (m_context.getMode() == 8) 
			{
				// A new key lov that was never saved is removed outright and its list node
				// dropped. Any other mode does nothing.
				m_context.getICSAdminKeyLOV().remove();

				//
				// Need to remove the node from the list display
				//
				m_context.getICAKeyLOVPanel().removePopupFromList(treeId);
				m_context.setMode(2);
			}

		} 
		catch (Exception exception) 
		{
			MessageBox.post	("cancel()", "" + exception, "ICAKeyLOVCancelCommand", MessageBox.ERROR);
		}
		Debug.println("ICA", "ICAKeyLOVCancelCommand done.");
	}

}
