package com.velnerix.iman.pse.variants.modularvariants;

public class ConditionElement
{
	public String item;
	public String option;
	public String fullName;
	public String op;
	public String value;
	public String deLocalizedValue = null; // actual ID value if the value is a bool literal
	public String ifOrAnd;
	public boolean valueIsString; 		// if true the value is quoted when saved
	
	/**
	 * Text written back into mvl: the stored lexer ID for bool values, otherwise value, quoted
	 * when it came from a string literal.
	 */
	public String mvlValue()
	{
		if (deLocalizedValue != null)
			return deLocalizedValue;
		return valueIsString ? MVLLexer.mvlQuoteString(value) : value;
	}
}
