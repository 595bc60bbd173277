/*
 * Builds a save operation for a page panel, which the inherited executeCommand runs; a null panel
 * or a failing constructor leaves op null, so executing does nothing.
 */
package com.velnerix.publish.commands;

import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.publish.operations.SavePageOperation;
import com.velnerix.util.MessageBox;

public class SavePageCommand extends AbstractTCEPublishCommand
{
	public SavePageCommand( PublishingPagePanel pagePanel )
	{
		if ( pagePanel == null )
			return;

		try
		{
			this.op = new SavePageOperation( pagePanel );
			this.session = pagePanel.getSession();
		} catch ( Exception ex )
		{ MessageBox.post(ex); }
	}
}
