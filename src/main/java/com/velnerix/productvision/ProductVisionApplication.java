package com.velnerix.productvision;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;

public class ProductVisionApplication extends AbstractAIFUIApplication
{
	/**
	 * Create an instance of ProductVisionApplication.
	 *
	 * @param desktop  the desktop on which to place this application.
	 * @exception Exception if the application could not be created.
	 */
	public ProductVisionApplication(AIFDesktop desktop) throws Exception
	{
		super(desktop);
	}

	/**
	 * The cast requires the application panel to be a ProductVisionApplicationPanel; any other
	 * panel type throws ClassCastException.
	 */
	public void initializeDisplay()
	{
		((ProductVisionApplicationPanel) getApplicationPanel()).initializeDisplay();
	}
}
