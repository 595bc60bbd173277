package com.velnerix.productvision;

import com.velnerix.aif.AIFUIApplicationMenuBar;
import com.velnerix.aif.AbstractAIFUIApplication;

/**
 * The <code>ProductVisionApplicationMenuBar</code> is responsible for
 * creating the menu for the application.
 */
public class ProductVisionApplicationMenuBar extends AIFUIApplicationMenuBar
{
	/**
	 * Constructs a <code>ProductVisionApplicationMenuBar</code> for
	 * the application provided.  Construction of the menu system is
	 * handled by the parent class.
	 */
	public ProductVisionApplicationMenuBar(AbstractAIFUIApplication application)
	{
		super(application);
	}
}
