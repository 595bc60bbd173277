package com.velnerix.iman.kernel;

/**
 * Represents handlertype class.
 * This is an abstract representation of a JAVA-ICCT handlertype
 * .
 */

public final class IMANHandlerType
{
	private String handlertype = null;
	
	private int hdType = -1;

	/**
	 * Action Type  static variable for ActionType.
	 */
	public static final com.velnerix.iman.kernel.IMANHandlerType ACTION =
		new com.velnerix.iman.kernel.IMANHandlerType ("ActionHandler", 1);
	
	/**
	 * Rule Type  static variable for Rule type.
	 */
	public static final com.velnerix.iman.kernel.IMANHandlerType RULE=
		new com.velnerix.iman.kernel.IMANHandlerType("RuleHandler", 0);
	
	/**
	 * The constructor is private, so ACTION and RULE are the only instances and can be compared
	 * with ==.
	 */
	private IMANHandlerType(String aType, int hdTypevalue)
	{	
		this.hdType = hdTypevalue;
		handlertype = aType;
	}

	/** Return a string representation of this handler type.
	 * @return String a string representation of this handler type.
	 *
	 */
	public String toString()
	{
		return handlertype;
	}
	
	/**
	 * Returns 1 for ACTION and 0 for RULE.
	 */
	public final int getIntValue()
	{
		return hdType;
	}
		
}
