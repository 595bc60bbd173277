/*
 * Runs the graphics-member creation command modally for the MRM root context, and shows a status
 * message in the session while it runs.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMContext;
import com.velnerix.iman.classification.common.commands.G4MCreatePFMemberCommand;
import com.velnerix.util.MessageBox;

public class MRMCreatePFMemberAction extends AbstractAIFAction
{

	private G4MCreatePFMemberCommand m_cmd = null;

	public MRMCreatePFMemberAction(AbstractAIFUIApplication application, String key)
	{

		super(application, application.getDesktop(), key);
		MRMContext context = ((MRMApplication)application).getRootContext();
		// The command is built once, from the root context taken at construction time, and the
		// same instance runs on every later run.
		m_cmd = new G4MCreatePFMemberCommand(context);
	}

	public void run()
	{
		application.getSession().setStatus( "Create Graphics" );

		try
		{
			m_cmd.executeModal();

		}
		catch ( Exception ex )
		{
			MessageBox.post( ex );
		}

		// Also reached after a caught exception, because the catch does not rethrow, so the status
		// returns to ready either way.
		application.getSession().setReadyStatus();

	}


}
