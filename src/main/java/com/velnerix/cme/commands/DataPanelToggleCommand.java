package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.operations.DataPanelToggleOperation;
import com.velnerix.util.MessageBox;

/**
	* This class is a command to toggle the data panel of an application.
	*
	*/
public class DataPanelToggleCommand extends AbstractAIFCommand
{
	/**
		* Construct a new <code>DataPanelToggleCommand</code> object.
		*
		* @param   p_app            The application invoking this command.
		*/
	public DataPanelToggleCommand
	( AbstractCMEApplication      p_app )
	{
		try
		{
			// The toggle is queued on the session, not run here; a failure to create or queue it
			// is posted in a message box.
			DataPanelToggleOperation opr = new DataPanelToggleOperation(p_app);
			p_app.getSession().queueOperation(opr);
		}
		catch (Exception e)
		{
			MessageBox.post(e);
		}
	}
}
