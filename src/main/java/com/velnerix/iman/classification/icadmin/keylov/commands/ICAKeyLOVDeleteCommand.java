package com.velnerix.iman.classification.icadmin.keylov.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.icadmin.keylov.ICAKeyLOVContext;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import javax.swing.JOptionPane;

/**
 * 
 *
 * <br><b>Class:</b> ICAKeyLOVDeleteCommand <br>
 * 
 * <br><b>Description:</b> Command to handle the deleting of a key lov.<br>
 * 
 * <br>Overrides: executeCommand<br>
 * 
 */
public class ICAKeyLOVDeleteCommand extends AbstractAIFCommand 
{
	private ICAKeyLOVContext m_context;

	/**
	 * Constructor.
	 *
	 * @param context
	 */
	public ICAKeyLOVDeleteCommand(ICAKeyLOVContext context) 
	{
		super();
		m_context = context;
	}

	/**
	 * Method that does the work of the command.
	 */
	public void executeCommand() 
	{
		Debug.println("ICA", "ICAKeyLOVDeleteCommand start ...");
		try 
		{
			Debug.println("ICA", "Delete()");
			Registry registry = m_context.getRegistry();
			String text;

			//
			// Get the proper confirmation string.
			//
			if (m_context.getICSAdminKeyLOV().isShared()) 
			{
				// Shared key lovs get their own confirmation text. The "!!!" defaults show when
				// the registry lacks a key.
				text = registry.getString( "icaKeyLOVDeleteSharedConfirmation.QUESTION",	"!!!icaKeyLOVDeleteSharedConfirmation.QUESTION");
			} 
			else 
			{
				text = registry.getString( "icaKeyLOVDeleteConfirmation.QUESTION", "!!!icaKeyLOVDeleteConfirmation.QUESTION");
			}

			//
			// Prompt for confirmation of deletion.
			//
			String title = registry.getString("icaKeyLOVDeleteDialog.TITLE", "!!!icaKeyLOVDeleteDialog.TITLE");

			// OK_OPTION has the same value as YES_OPTION in Swing, so only Yes proceeds. No, or
			// closing the prompt, leaves everything unchanged.
			if (JOptionPane.showConfirmDialog(null, text, title, JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION) 
			{
				//
				// Delete the key lov.
				//
				m_context.getICSAdminKeyLOV().remove();

				//
				// Update the UI accordingly.
				//
				int treeId = m_context.getICAKeyLOVPanel().getPopupTreeId();
				// The list node is dropped only after remove() succeeds, so a failed delete keeps
				// it visible.
				m_context.getICAKeyLOVPanel().removePopupFromList(treeId);
				m_context.setMode(2);
			}

		} 
		catch (Exception exception ) 
		{
			MessageBox.post	( m_context.getRegistry().getString("icaKeyLOVErrorinDelete.MSG"), "" + exception, "ICAKeyLOVDeleteCommand::executeCommand()", MessageBox.ERROR );
			// Returning here skips the closing debug line on failure.
			return;
		}
		Debug.println("ICA", "ICAKeyLOVDeleteCommand done.");
	}

}
