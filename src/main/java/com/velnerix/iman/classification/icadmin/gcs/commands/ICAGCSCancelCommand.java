package com.velnerix.iman.classification.icadmin.gcs.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.icadmin.gcs.ICAGCSContext;
import com.velnerix.util.log.Debug;

/**
 * This class represents the command to cancel actions in the <code>ICAGCSDialog</code>
 */
public class ICAGCSCancelCommand extends AbstractAIFCommand
{
	private ICAGCSContext m_context;
	
	
	/**
	 * The constructor creates an instance of the <code>ICAGCSCancelCommand</code>.
	 */
	public ICAGCSCancelCommand(ICAGCSContext context)
	{
		m_context = context;
				
	} // End constructor()


	/**
	 * The method executes the command to cancel actions in the <code>ICAGCSDialog</code>
	 * @see com.velnerix.aif.AbstractAIFCommand#executeCommand()
	 */
	public void executeCommand()
	{
		Debug.println("ICA", "ICAGCSCancelCommand start ...");

		// Delete new CT in ListBox to cancel "Create" Action (mode 8 = NEW)
		if ( m_context.getMode() == 8 )
		{
			// Only a Create leaves an unsaved CT entry in the list. In EDIT or idle mode nothing
			// was added, so nothing is removed here.
			m_context.cancelConnectionType();
		}
		
		// Set mode back to doing nothing
		m_context.setMode(2);

		Debug.println("ICA", "ICAGCSCancelCommand done.");

	} // End executeCommand()

} // End class ICAGCSCancelCommand
