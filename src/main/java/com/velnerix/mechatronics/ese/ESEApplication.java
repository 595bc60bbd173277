/*
 * Builds the ESE application on PSEApplication, passing the desktop straight through.
 */
package com.velnerix.mechatronics.ese;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.pse.PSEApplication;

public class ESEApplication extends PSEApplication
{
	public ESEApplication(AIFDesktop desktop) throws Exception
	{
		super(desktop);
	}
}
