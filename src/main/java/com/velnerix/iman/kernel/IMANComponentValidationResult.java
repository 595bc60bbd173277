/*
 * A validation result component displayed by its validation_target property.
 */
package com.velnerix.iman.kernel;

public class IMANComponentValidationResult extends IMANComponent
{
	public IMANComponentValidationResult()
	{
		setToStringProperty("validation_target");
	}
}
