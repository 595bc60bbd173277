/*
 * Model for PAD tab sub-panels that hands a main-panel selection change to its sub-panel. That
 * sub-panel must be an AbstractPADTabSubPanel, or the cast fails.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.common.AbstractCMEApplication;

public class AbstractPADTabSubPanelModel extends AbstractPADSubPanelModel {

	public AbstractPADTabSubPanelModel(AbstractCMEApplication owningApp)
	{
		super(owningApp);		
	}
	 
	
	public void processMainPanelSelectionChange(AIFComponentContext[] contexts)
	{
		((AbstractPADTabSubPanel)mSubPanel).changeVisibility(contexts);
	}

}
