/*
 * Model for the parts sub-panel; hands the application to its superclass.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.cme.common.AbstractCMEApplication;

public class PADElementPartsSubPanelModel extends AbstractPADElementPartsResourcesPanelModel
{
	public PADElementPartsSubPanelModel(AbstractCMEApplication pApp)
	{
		super(pApp);
	}

}
