/*
 * Builds an asset-update operation from the page panel and its session; the session is read first,
 * so it is set even when the operation's constructor throws and op stays null.
 */
package com.velnerix.publish.commands;

import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.publish.operations.UpdateAssetOperation;
import com.velnerix.util.MessageBox;

public class UpdateAssetCommand extends AbstractTCEPublishCommand
{
	public UpdateAssetCommand( PublishingPagePanel pagePanel )
	{
		if ( pagePanel == null )
			return;

		try
		{
			this.session = pagePanel.getSession();
			this.op = new UpdateAssetOperation( this.session, pagePanel );
		} catch ( Exception ex )
		{ MessageBox.post(ex); }
	}
}
