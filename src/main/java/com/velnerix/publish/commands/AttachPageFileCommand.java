/*
 * Sets an attach-page-file dialog for the page panel as this command's runnable; a null panel
 * leaves no runnable.
 */
package com.velnerix.publish.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.publish.dialogs.AttachPageFileDialog;

public class AttachPageFileCommand extends AbstractAIFCommand
{
	public AttachPageFileCommand( PublishingPagePanel pagePanel )
	{
		if ( pagePanel == null )
			return;

		setRunnable( new AttachPageFileDialog( pagePanel ) );
	}
}
