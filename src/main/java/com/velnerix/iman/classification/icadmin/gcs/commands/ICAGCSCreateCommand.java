package com.velnerix.iman.classification.icadmin.gcs.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.icadmin.gcs.ICAGCSContext;
import com.velnerix.util.log.Debug;

/**
 * This class represents the "Create" command in the <code>ICAGCSDialog</code>
 * @see com.velnerix.iman.classification.icadmin.gcs.ICAGCSDialog
 */
public class ICAGCSCreateCommand extends AbstractAIFCommand
{
	private ICAGCSContext m_context;

	/**
	 * The constructor creates an instance of the <code>ICAGCSCreateCommand</code>.
	 */
	public ICAGCSCreateCommand(ICAGCSContext context)
	{
		m_context = context;
		
	} // End constructor()
			
	/**
	 * The method creates a new connection type.
	 * Furthermore the mode is set to NEW.
	 * @see com.velnerix.aif.AbstractAIFCommand#executeCommand()
	 */
	public void executeCommand()
	{
		Debug.println("ICA", "ICAGCSCreateCommand start ...");
		// The mode is set to NEW before the entry is added. Cancel and Save both test for mode 8
		// and treat this entry as not yet in the database.
		m_context.setMode(8);
		
		// Add new CT to ListBox
		String newCTName = m_context.getNewConnectionTypeName();
		m_context.getICAGCSCTPanel().appendConnectionTypeToList(newCTName);
		// The new entry was just appended, so it is the last item and selecting it makes it the
		// current one.
		m_context.getICAGCSCTPanel().selectLastCTInList();

		Debug.println("ICA", "ICAGCSCreateCommand done.");

	} // End executeCommand()

} // End class ICAGCSCreateCommand
