/*
 * Builds a refresh operation for a page panel; if the panel is null or the operation's constructor
 * throws, op stays null and executing does nothing.
 */
package com.velnerix.publish.commands;

import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.publish.operations.RefreshPageOperation;
import com.velnerix.util.MessageBox;

public class RefreshPageCommand extends AbstractTCEPublishCommand
{
	public RefreshPageCommand( PublishingPagePanel pagePanel )
	{
		if ( pagePanel == null )
			return;

		try
		{
			this.op = new RefreshPageOperation( pagePanel );
			this.session = pagePanel.getSession();
		} catch ( Exception ex )
		{ MessageBox.post(ex); }
	}
}
