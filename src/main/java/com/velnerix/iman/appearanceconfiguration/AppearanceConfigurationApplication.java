/*
 * Admin application for appearance configuration that hands its work to an
 * AppearanceConfigurationApplicationPanel: initializeDisplay lays it out, initialize applies the
 * read-only flags, and a session change repeats initialize. The panel field is set only by those
 * two methods, so a close before either of them skips the save prompt. On close, a change in
 * either table leads to one confirmation and, if it is accepted, both panels are saved.
 */
package com.velnerix.iman.appearanceconfiguration;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.common.AbstractIMANAdminApplication;
import com.velnerix.iman.kernel.SessionChangedEvent;

public class AppearanceConfigurationApplication extends AbstractIMANAdminApplication 
{	
	AIFDesktop desktop = null;
	AppearanceConfigurationApplicationPanel panel = null;

	public AppearanceConfigurationApplication(AIFDesktop desktop) throws Exception
	{
		super(desktop);

		this.desktop = desktop;
	}	
	
	public void initializeDisplay() 
	{
		panel = (AppearanceConfigurationApplicationPanel) this.getApplicationPanel();
		
		panel.initializeDisplay();
	}

	public void initialize() 
	{  
		panel = (AppearanceConfigurationApplicationPanel) this.getApplicationPanel();
				
		panel.startInitializeOperation();	
	}
	
	/**
	 *Handle a SessionChanged event.
	 *@param e SessionChanged event
	 */
	public void sessionChanged(SessionChangedEvent e) 
	{
		super.sessionChanged(e);
		
		// Reapplies the read-only flags so that they follow the privileges of the new session.
		this.initialize();
	}
	
	/**
	 * Closes the Application, offering to save changed tables first.
	 * @return always true.
	 * @exception Exception occurs when close of the application is not completed successfully. 
	 */
	public boolean close() throws Exception 
	{
		if((panel != null) && (isTableChanged()))
		{
			this.changed();
		}
		
		super.close();		
		
		return true;	
	}

	private boolean isTableChanged()
	{
		if ((panel.apprSetPanel.apprSetTable.isTableChanged() == false) && (panel.apprAttPanel.isTableChanged()==false))
		{
			return false;
		}
		return true;
	}
	
	private void changed()
	{
		if ((panel != null) && (isTableChanged() == true))
		{
			// One confirmation from the set panel covers both tables.
			if(panel.apprSetPanel.confirmSave()==true)
			{
				panel.apprSetPanel.savePanel();		
				panel.apprAttPanel.savePanel();		
			}
		}
	}
}
