/*
 * Provides the ESE application panel by handing the PSEApplication straight to
 * PSEApplicationPanel, adding no behavior.
 */
package com.velnerix.mechatronics.ese;

import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;

public class ESEApplicationPanel extends PSEApplicationPanel
{
	public ESEApplicationPanel(PSEApplication pseApplication)
	{
		super(pseApplication);
	}

}
