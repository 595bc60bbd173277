package com.velnerix.iman.architecturemodeler.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Cursor;

/**
 * Invokes the action which refresh the Global Option Item data (the option-values) 
 */
public class RefreshGOIDataAction extends AbstractAIFAction
{
	/**
	 * Reference to the theApp.
	 */
	private AbstractIMANApplication theApp = null;
	/**
	 * Reference to the session object.
	 */
	private IMANSession session = null;

	
	/**
	 * Constructs an RefreshGOIDataAction with the given parent, and name.
	 * 
	 * @param ae
	 *        the parent application.
	 * @param name
	 *        the name of the action.
	 */
	public RefreshGOIDataAction( AbstractIMANApplication ae, String name )
	{
		super( ae, ae.getDesktop(), name );
		theApp = ae;
		session = (IMANSession)ae.getSession();
	}

	/**
	 * Performs the action of calling ArchitectureModelerApplication.populateGOIOptionData()
	 */
	public void run()
	{		
		Registry reg = Registry.getRegistry( this );
		// Refreshes only inside the Architecture Modeler with a session; in every other case the
		// user gets the failure message instead.
		if ( theApp != null && theApp instanceof ArchitectureModelerApplication && session != null )
		{
			// The wait cursor covers the refresh and is reset afterwards; the success message
			// appears only after populateGOIOptionData returns.
			theApp.getApplicationPanel().setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
			((ArchitectureModelerApplication)theApp).populateGOIOptionData();
			theApp.getApplicationPanel().setCursor( Cursor.getDefaultCursor() );
			MessageBox.post( 
							reg.getString( "goiDataSuccessfullyRefreshed",
							"Global Option Item option-values has been Successfully refreshed" ), 
							reg.getString( "refreshGOIData.TITLE", "Refresh Global Option Item Data" ), 
							MessageBox.INFORMATION );
		}
		else
		{
			MessageBox.post( 
							reg.getString( "goiDataNotRefreshed",
							"Global Option Item option-values could not be refreshed" ), 
							reg.getString( "refreshGOIData.TITLE", "Refresh Global Option Item Data" ), 
							MessageBox.ERROR );
		}
	}
}
