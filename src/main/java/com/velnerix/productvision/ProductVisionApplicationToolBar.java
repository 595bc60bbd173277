package com.velnerix.productvision;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.AbstractAIFUIApplicationToolBar;

/**
 * The <code>ProductVisionApplicationToolBar</code> is responsible for
 * creating the tool bar for the application.
 */
public class ProductVisionApplicationToolBar extends AbstractAIFUIApplicationToolBar
{
	/**
	 * Constructs a <code>ProductVisionApplicationToolBar</code> for
	 * the application provided.  Construction of the tool bar is
	 * handled by the parent class.
	 */
	public ProductVisionApplicationToolBar(AbstractAIFUIApplication application)
	{
		super(application);
	}
}
