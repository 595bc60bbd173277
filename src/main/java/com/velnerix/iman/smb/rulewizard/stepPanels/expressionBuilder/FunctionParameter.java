package com.velnerix.iman.smb.rulewizard.stepPanels.expressionBuilder;

/**
 * One parameter of a function in the expression builder: its name, its type, whether it must be
 * given, and the value it holds (text, a property descriptor, or another function).
 */
public class FunctionParameter
{
	private String type;
	private String name;
	private boolean required;
	private Object value;

	public FunctionParameter(String type, String name, boolean required)
	{
		this.type = type;
		this.name = name;
		this.required = required;
	}

	public String getName()
	{
		return name;
	}

	public String getType()
	{
		return type;
	}

	public boolean isRequired()
	{
		return required;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}
}
