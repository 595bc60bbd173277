/*
 * Builds the Organization tool bar through the AbstractIMANApplicationToolBar constructor alone,
 * adding nothing of its own.
 */
package com.velnerix.iman.organization;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.AbstractIMANApplicationToolBar;

public class OrganizationApplicationToolBar extends AbstractIMANApplicationToolBar
{
	OrganizationApplication pdApp;

	public OrganizationApplicationToolBar(AbstractAIFUIApplication app)
	{
		super(app);
	}

}
