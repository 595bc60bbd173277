/*
 * Model for the element resources sub panel; it passes the application to its parent and adds no
 * behavior of its own.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.cme.common.AbstractCMEApplication;

public class PADElementResourcesSubPanelModel extends AbstractPADElementPartsResourcesPanelModel{

	// ---------------------------------------------------------------
	public PADElementResourcesSubPanelModel(AbstractCMEApplication app)
	// ---------------------------------------------------------------
	{
		super( app );
	}

}
