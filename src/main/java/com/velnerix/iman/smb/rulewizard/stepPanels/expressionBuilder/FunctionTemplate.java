/*
 * Describes a kind of function: its name, return type and an ordered list of parameter definitions
 * added through addParameter. Function copies these definitions when it is built, so values set on
 * a Function's parameters do not touch the template's.
 */
package com.velnerix.iman.smb.rulewizard.stepPanels.expressionBuilder;

import java.util.ArrayList;

public class FunctionTemplate
{
	private String functionName;
	private String returnType;
	private ArrayList parameters = null;
	
	public FunctionTemplate(String functionName, String returnType)
	{
		this.returnType = returnType;
		this.functionName = functionName;
		parameters = new ArrayList();
	}
	
	public void addParameter(String paramName, String paramType, boolean required)
	{
		// FunctionParameter takes type before name, the reverse of this method's argument order.
		FunctionParameter param = new FunctionParameter(paramType,paramName, required);
		parameters.add(param);
	}
	
	public String getFunctionName()
	{
		return functionName;
	}
	public String getReturnType()
	{
		return returnType;
	}
	
	public ArrayList getParameters()
	{
		return parameters;
	}
	
    public String toString()
    {
    	return functionName;
    }
}
