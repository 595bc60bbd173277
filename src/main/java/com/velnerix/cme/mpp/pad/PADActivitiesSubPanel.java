/*
 * PAD variant of the activities sub-panel that forwards the application, panel name and BOM window
 * to ActivitiesSubPanel and adds no behavior.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.cme.mpp.ActivitiesSubPanel;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;

public class PADActivitiesSubPanel extends ActivitiesSubPanel
{

	public PADActivitiesSubPanel( MPPApplication mainApp, String mappedPanelName, IMANComponentBOMWindow bomWindow )
	{
		super(mainApp, mappedPanelName, bomWindow);
	}
}
