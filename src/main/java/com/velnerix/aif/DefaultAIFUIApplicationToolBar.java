/*
 * Concrete toolbar that keeps the base toolbar's behaviour unchanged.
 */
package com.velnerix.aif;

public class DefaultAIFUIApplicationToolBar extends AbstractAIFUIApplicationToolBar
{
   public DefaultAIFUIApplicationToolBar(AbstractAIFUIApplication app)
	{
		super(app);
	}
}
