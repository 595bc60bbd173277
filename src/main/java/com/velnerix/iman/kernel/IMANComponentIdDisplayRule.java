package com.velnerix.iman.kernel;

/**
 * Represents a business object instance of type IdDisplayRule.
 */
public class IMANComponentIdDisplayRule extends IMANComponent
{
	/**
	 * Makes the iddisp_disp_name property the text shown for this rule.
	 */
	public IMANComponentIdDisplayRule()
	{
		setToStringProperty("iddisp_disp_name");
	}


}
