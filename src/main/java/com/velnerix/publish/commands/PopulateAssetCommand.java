/*
 * Builds an operation that populates the page panel from the given components, from a page
 * dataset, or from both.
 */
package com.velnerix.publish.commands;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.publish.operations.PopulateAssetOperation;
import com.velnerix.util.MessageBox;

public class PopulateAssetCommand extends AbstractTCEPublishCommand
{
	public PopulateAssetCommand( InterfaceAIFComponent[] comps, PublishingPagePanel pagePanel, IMANComponentDataset pageDS )
	{
		// Returns only when the dataset and the components are both missing; a dataset with null
		// or empty comps still goes on, and so do comps with no dataset.
		if ( (pageDS == null) && ((comps == null) || (comps.length <= 0)) )
			return;

		if ( pagePanel == null )
			return;

		try
		{
			this.session = pagePanel.getSession();
			this.op = new PopulateAssetOperation( this.session, comps, pagePanel, pageDS );
		} catch ( Exception ex )
		{ MessageBox.post(ex); }
	}
}
