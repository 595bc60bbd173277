/*
 * Pairs a top-level Function with an optional connector word and renders them as expression text,
 * with the connector and spaces placed before the function's own text.
 */
package com.velnerix.iman.smb.rulewizard.stepPanels.expressionBuilder;

public class Expression 
{
	private Function primaryFunction;
	private String connector;
	
	public Expression(Function primaryFunction,String connector)
	{
		this.primaryFunction = primaryFunction;
		this.connector = connector;
	}
	public Expression(Function primaryFunction)
	{
		this(primaryFunction,null);
	}
	public String toString()
	{
		String expressionStr = this.primaryFunction.toExpression();
		if (connector != null)
		{
			// For example, connector "and" with function text "F(1)" gives " and F(1)"; with no
			// connector, only "F(1)" is returned.
			expressionStr = " "+connector+" "+expressionStr;
		}
		return expressionStr;
	}
	
	public void setConnector(String connector)
	{
		this.connector = connector;
	}
	
	public Function getPrimaryFunction()
	{
		return primaryFunction;
	}
}
