/*
 * Saves a page. A BOM-line page panel without a page dataset gets a new-page-dataset dialog as its
 * runnable, and any other non-null panel has a save operation queued at once.
 */
package com.velnerix.publish.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.publish.BOMLinePublishingPagePanel;
import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.publish.dialogs.NewPageDatasetDialog;
import com.velnerix.publish.operations.SavePageOperation;
import com.velnerix.util.MessageBox;

public class SaveNewOrOldPageCommand extends AbstractAIFCommand
{
	public SaveNewOrOldPageCommand( PublishingPagePanel pagePanel )
	{
		if ( (pagePanel instanceof BOMLinePublishingPagePanel) &&
			 (pagePanel.getPageDataset() == null) )
		{ setRunnable( new NewPageDatasetDialog( (BOMLinePublishingPagePanel)pagePanel ) ); }
		else if ( pagePanel != null )
		{
			// The save is queued during construction rather than when the command executes, and no
			// runnable is set in this branch.
			try
			{ pagePanel.getSession().queueOperation( new SavePageOperation( pagePanel ) ); }
			catch ( Exception ex )
			{ MessageBox.post(ex); }
		}
	}
}
