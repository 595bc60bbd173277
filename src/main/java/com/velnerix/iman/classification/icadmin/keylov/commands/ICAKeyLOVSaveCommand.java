package com.velnerix.iman.classification.icadmin.keylov.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.icadmin.keylov.ICAKeyLOVContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

/**
 * 
 *
 * <br><b>Class:</b> ICAKeyLOVSaveCommand  <br>
 * 
 * <br><b>Description:</b> Command to handle the save action of a key lov.<br>
 * 
 * <br>Overrides: executeCommand<br>
 * 
 */
public class ICAKeyLOVSaveCommand extends AbstractAIFCommand 
{
	private ICAKeyLOVContext m_context;

	/**
	 * Constructor.
	 *
	 * @param context
	 */
	public ICAKeyLOVSaveCommand(ICAKeyLOVContext context) 
	{
		super();
		m_context = context;

	}

	/**
	 * Method that performs the work of the command.
	 */
	public void executeCommand() 
	{
		Debug.println("ICA", "ICAKeyLOVSaveCommand start ...");
		try 
		{
			Debug.println("ICA", "save()");
			//
			// Just save the hierarchy (flush the key lov)
			//
			if (m_context.getICAKeyLOVPanel().inputAreValid()) 
			{
				// If the inputs are invalid, nothing is saved and the mode is unchanged. The tree
				// must be written into the key lov before save() flushes it. The list is updated
				// only after the save succeeds.
				m_context.getICAKeyLOVPanel().saveTreeToICS();
				m_context.getICSAdminKeyLOV().save();
				m_context.getICAKeyLOVPanel().addPopupToList();
				m_context.setMode(2);
				Debug.println("ICA", "  done");
			}
		} 
		catch (IMANException exception ) 
		{
			// IMANException is caught before the general handler so kernel errors get their own
			// message. In both cases the mode stays as it was.
			Debug.println("ICA", "save() IMANException:\n" + exception);
			MessageBox.post( m_context.getRegistry().getString("icaKeyLOVErrorSave1.MSG"), exception, "ICAKeyLOVSaveCommand", MessageBox.ERROR );
		} 
		catch (Exception exception ) 
		{
			Debug.println("ICA", "save() exception:\n" + exception);
			MessageBox.post( m_context.getRegistry().getString("icaKeyLOVErrorSave2.MSG"), exception, "ICAKeyLOVSaveCommand", MessageBox.ERROR );
		}
		Debug.println("ICA", "ICAKeyLOVSaveCommand done.");
	}

}
