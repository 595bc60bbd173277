/*
 * A validation data component that is displayed by its validation_name property and sends both of
 * its operations to its component type, which must be an IMANComponentValidationDataType.
 */
package com.velnerix.iman.kernel;

public class IMANComponentValidationData extends IMANComponent
{
	public IMANComponentValidationData()
	{
		setToStringProperty("validation_name");
	}

	public void invokeValidationProcess(IMANComponent p_imancomponent) throws IMANException
	{
		((IMANComponentValidationDataType)componentType).invokeValidationProcess(p_imancomponent);
	}

	/**
	 * The component returned by the type's createValidationData is not passed back to the caller.
	 */
	public void createValidationData(String name, String description, String application, boolean canGroup, String closureRuleName, String utilityName, String utilityCommand, String arguments, IMANComponent imancomponent) throws IMANException
	{
		((IMANComponentValidationDataType)componentType).createValidationData(name, description, application, canGroup, closureRuleName, utilityName, utilityCommand, arguments, imancomponent);
	}
}
