package com.velnerix.iman.classification.icadmin.gcs.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.icadmin.gcs.ICAGCSContext;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

/**
 * This class represents the "Edit" command in the <code>ICAGCSDialog</code>
 * @see com.velnerix.iman.classification.icadmin.gcs.ICAGCSDialog
 */
public class ICAGCSEditCommand extends AbstractAIFCommand
{
	private ICAGCSContext m_context;
	private Registry m_reg;

	/**
	 * The constructor creates an instance of the <code>ICAGCSEditCommand</code>.
	 */
	public ICAGCSEditCommand(ICAGCSContext context)
	{
		m_context = context;
		m_reg = m_context.getRegistry();
		
	} // End constructor()
			
	/**
	 * The method puts a selected existing CT into edit mode where its' name and 
	 * its' attributes with the compare criterias can be modified.
	 * Furthermore the mode is set to EDIT.
	 * @see com.velnerix.aif.AbstractAIFCommand#executeCommand()
	 */
	public void executeCommand()
	{
		Debug.println("ICA", "ICAGCSEditCommand start ...");

		// Without a selected CT the mode stays unchanged. Save in a non-NEW mode reads the current
		// CT's UID without a null check, so EDIT must not be entered without one.
		if ( m_context.getCurrentConnectionType()==null )
		{
			MessageBox.post(
				m_reg.getString( "icaGCSErrorNoCTSelected.MSG", "!!!There is no GCS Connection Type selected!\nPlease select a connection type first!" ),
				m_reg.getString( "icaGCSTypes.TITLE", "!!!GCS Connection Types" ),
				MessageBox.ERROR
			);
			return;
		}

		// Set mode to EDIT
		m_context.setMode(4);
		
		// This line is only reached when a CT is selected and the mode has been set to EDIT.
		Debug.println("ICA", "ICAGCSEditCommand done.");

	} // End executeCommand()

} // End class ICAGCSEditCommand
