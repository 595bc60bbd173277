package com.velnerix.iman.classification.common.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.common.AbstractG4MContext;

public class G4MExportICOsCommand extends AbstractAIFCommand 
{
	private AbstractG4MContext	m_context;
	private String[]			m_icoUids;
	private G4MExportICOsDialog m_dialog;
	
	public G4MExportICOsCommand(AbstractG4MContext context) 
	{
		m_context	= context;
	}
	
	/**
	 * Must be called before executeCommand. The dialog is built with whatever array is set,
	 * including null.
	 */
	public void setICOs(String[] icoUids) 
	{
		m_icoUids = icoUids;
	}

	public void executeCommand() throws Exception
	{
		// Any failure while building or showing the dialog is passed on to the caller, which shows it.
		m_dialog = new G4MExportICOsDialog(m_context, m_icoUids);
		m_dialog.show();
	}	
}
