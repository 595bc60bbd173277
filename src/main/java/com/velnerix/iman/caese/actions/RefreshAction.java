/*
 * Reloads the BOM of the CAESE application when run; any failure is shown in a message box and its
 * stack trace printed.
 */
package com.velnerix.iman.caese.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.util.MessageBox;

public class RefreshAction extends AbstractAIFAction
{
	public RefreshAction( CAESEApplication app, String key )
	{
		// The application's desktop is passed as the parent frame.
		super( app, app.getDesktop(), key );
	}

	public void run()
	{
		try
		{
			( ( CAESEApplication )application ).refreshBOM();
		} catch ( Exception e )
		{
			MessageBox.post( e );
			e.printStackTrace();
		}
	}
}
