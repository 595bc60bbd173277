/*
 * Builds a page-update operation from the page panel and its session; an error during construction
 * is posted, and op stays null so the inherited executeCommand skips the run.
 */
package com.velnerix.publish.commands;

import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.publish.operations.UpdatePageOperation;
import com.velnerix.util.MessageBox;

public class UpdatePageCommand extends AbstractTCEPublishCommand
{
	public UpdatePageCommand( PublishingPagePanel pagePanel )
	{
		if ( pagePanel == null )
			return;

		try
		{
			this.session = pagePanel.getSession();
			this.op = new UpdatePageOperation( this.session, pagePanel );
		} catch ( Exception ex )
		{ MessageBox.post(ex); }
	}
}
