/*
 * Gathers the shape component UIDs of every selected asset, drops duplicates while keeping the
 * order in which they were first seen, and builds an operation that launches the named viewer on
 * them.
 */
package com.velnerix.publish.commands;

import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.publish.operations.LaunchIMANViewerOperation;

import java.util.Vector;

public class LaunchAssetCommand extends AbstractTCEPublishCommand
{
	public LaunchAssetCommand( AbstractIMANApplication app, String viewerName, PublishingPagePanel pagePanel )
	{
		if ( pagePanel == null )
			return;

		long[] assets = pagePanel.getSelectedAssets();
		if ( (assets == null) || (assets.length < 1) )
			return;

		Vector sc_uid_coll = new Vector();
		for ( int i = 0; i < assets.length; i++ )
		{
			String[] sc_uids = pagePanel.getShapeComponentUIDs( assets[i] );
			// Each asset's shape ID is released right after its UIDs are read, whether or not any
			// UIDs came back.
			pagePanel.releaseShapeID( assets[i] );
			if ( sc_uids == null )
				continue;

			for ( int j = 0; j < sc_uids.length; j++ )
			{
				if ( sc_uid_coll.contains( sc_uids[j] ) )
					continue;

				sc_uid_coll.add( sc_uids[j] );
			}
		}

		// If no asset yields UIDs, the array is empty, but the operation is still created.
		String[] scUIDs = new String[sc_uid_coll.size()];
		sc_uid_coll.toArray( scUIDs );

		this.session = pagePanel.getSession();
		this.op = new LaunchIMANViewerOperation( app, this.session, scUIDs, viewerName, new Boolean( true ) );
	}
}
