/*
 * Sets a new-page-dataset dialog for a BOM-line page panel as this command's runnable; with a null
 * panel no runnable is set.
 */
package com.velnerix.publish.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.publish.BOMLinePublishingPagePanel;
import com.velnerix.publish.dialogs.NewPageDatasetDialog;

public class NewPageDatasetCommand extends AbstractAIFCommand
{
	public NewPageDatasetCommand( BOMLinePublishingPagePanel pagePanel )
	{
		if ( pagePanel == null )
			return;

		setRunnable( new NewPageDatasetDialog( pagePanel ) );
	}
}
