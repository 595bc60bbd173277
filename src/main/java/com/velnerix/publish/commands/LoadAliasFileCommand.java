/*
 * Sets a load-alias-file dialog for the page panel as this command's runnable; a null panel leaves
 * nothing to run.
 */
package com.velnerix.publish.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.publish.dialogs.LoadAliasFileDialog;

public class LoadAliasFileCommand extends AbstractAIFCommand
{
	public LoadAliasFileCommand( PublishingPagePanel pagePanel )
	{
		if ( pagePanel == null )
			return;

		setRunnable( new LoadAliasFileDialog( pagePanel ) );
	}
}
