/*
 * Builds an operation that applies the first selected asset's first shape component UID to the
 * application. Whenever a check below fails, op stays null and the inherited executeCommand does
 * nothing.
 */
package com.velnerix.publish.commands;

import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.publish.operations.Apply3DAssetOperation;

public class Apply3DAssetCommand extends AbstractTCEPublishCommand
{
	public Apply3DAssetCommand( AbstractBOMLineViewerApplication app, PublishingPagePanel pagePanel )
	{
		if ( (app.getViewableTreeTable() == null) || (pagePanel == null) )
			return;

		long[] assets = pagePanel.getSelectedAssets();
		if ( (assets == null) || (assets.length < 1) )
			return;

		String[] sc_uids = pagePanel.getShapeComponentUIDs( assets[0] );
		// Every selected asset's shape ID is released, though only the first asset's UIDs are
		// read, and this happens before the UID check can return.
		for ( int i = 0; i < assets.length; i++ )
			pagePanel.releaseShapeID( assets[i] );
		if ( (sc_uids == null) || (sc_uids.length < 1) )
			return;

		this.session = pagePanel.getSession();
		this.op = new Apply3DAssetOperation( this.session, app, sc_uids[0] );
	}
}
