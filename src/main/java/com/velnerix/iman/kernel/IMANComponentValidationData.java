package com.velnerix.iman.kernel;

/**
 * Validation data component whose operations go to its IMANComponentValidationDataType, so the
 * cast fails for any other component type.
 */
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

	public void createValidationData(String s, String s1, String s2, boolean flag, String s3, String s4, String s5, String s6, IMANComponent imancomponent) throws IMANException
	{
		((IMANComponentValidationDataType)componentType).createValidationData(s, s1, s2, flag, s3, s4, s5, s6, imancomponent);
	}
}
