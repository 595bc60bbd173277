/*
 * Extends the PSE toolbar, keeping the PSEApplication it was built with in pseApp and calling
 * addToToolBar from the constructor.
 */
package com.velnerix.mechatronics.ese;

import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationToolBar;

public class ESEApplicationToolBar extends PSEApplicationToolBar
{
	PSEApplication pseApp;

	public ESEApplicationToolBar(PSEApplication app)
	{
		super(app);
		pseApp = app;
		addToToolBar();
	}

	private void addToToolBar()
	{
	}

}
