package com.velnerix.iman.classification.icadmin.gcs.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.gcs.GCSConnectionType;
import com.velnerix.iman.classification.gcs.GCSService;
import com.velnerix.iman.classification.icadmin.gcs.ICAGCSContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import javax.swing.JOptionPane;

/**
 * This class represents the "Delete" command in the <code>ICAGCSDialog</code>
 * @see com.velnerix.iman.classification.icadmin.gcs.ICAGCSDialog
 */
public class ICAGCSDeleteCommand extends AbstractAIFCommand
{
	private ICAGCSContext m_context;
	private Registry m_reg;

	/**
	 * The constructor creates an instance of the <code>ICAGCSDeleteCommand</code>.
	 */
	public ICAGCSDeleteCommand(ICAGCSContext context)
	{
		m_context = context;
		m_reg = m_context.getRegistry();
		
	} // End constructor()
			
	/**
	 * The method delete an existing CT (after confirming).
	 * Furthermore the mode is set to DO_NOTHING.
	 * @see com.velnerix.aif.AbstractAIFCommand#executeCommand()
	 */
	public void executeCommand()
	{
		Debug.println("ICA", "ICAGCSDeleteCommand start ...");

		GCSService service = m_context.getGCSService();
		GCSConnectionType currentConnectionType = m_context.getCurrentConnectionType();
		
		// Only an explicit No or closing the dialog aborts. Any other result counts as consent to
		// delete.
		int confirmDeleting = JOptionPane.showConfirmDialog(
			null,
			m_reg.getString( "icsGCSDeleteCTConfirm1.NAME", "!!!Do you really want to delete GCS Connection Type \"") +
			 currentConnectionType.getName() +
			 m_reg.getString( "icsGCSDeleteCTConfirm2.NAME", "!!!\"!\nDeleting this CT will delete all CPDs and CPs using this CT as well!\nThis operation is irreversible!" ),
			m_reg.getString( "icsGCSDeleteCT.NAME", "!!!Delete GCS Type" ),
			JOptionPane.YES_NO_OPTION
		);

		// If the user really wants to delete the CT then do it, ...
		if ( confirmDeleting!=JOptionPane.NO_OPTION && confirmDeleting!=JOptionPane.CLOSED_OPTION )
		{			
			try
			{
				// The database delete runs first. If it throws an IMANException, the list entry is
				// kept because the next line is skipped.
				service.removeCT(currentConnectionType.getUid());
				m_context.getICAGCSCTPanel().removeConnectionTypeFromList( m_context.getICAGCSCTPanel().getSelectedCTId() );
			}
			catch(IMANException ex)
			{
				// After a failed delete the CT stays in the list, and the mode is still reset to
				// idle below.
				MessageBox.post(ex);
			}

		} // If the user confirmed the delete dialog ...
		
				
		// Set mode back to doing nothing
		m_context.setMode(2);

		Debug.println("ICA", "ICAGCSDeleteCommand done.");

	} // End executeCommand()

} // End class ICAGCSDeleteCommand
