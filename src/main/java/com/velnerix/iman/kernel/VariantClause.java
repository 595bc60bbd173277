/*
 * Immutable holder for one variant clause (join code, tested option, operator code and value
 * string), built by VariantCondition.details and consumed by its append, insert and replace calls.
 */
package com.velnerix.iman.kernel;

public class VariantClause
{

	private int join;
	private VariantOption option = null;
	private int op;
	private String value;
	
	public VariantClause(int join, VariantOption option, int op, String value)
	{
		this.join   = join;
		this.option = option;		
		this.op     = op;
		this.value  = value;
	}
	
	public int getJoin ()
	{
		return join;
	}
	
	public VariantOption getOption ()
	{
		return option;
	}
	
	public int getOperator ()
	{
		return op;
	}
	
	public String getValue ()
	{
		return value;
	}
}
