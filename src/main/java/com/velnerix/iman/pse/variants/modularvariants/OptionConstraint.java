/*
 * Holds one option constraint, writes it out as a "type name[path] to value" statement, and orders
 * constraints by item, then option, then path.
 */
package com.velnerix.iman.pse.variants.modularvariants;

public class OptionConstraint extends Constraint implements Comparable
{
	public String type;
	public String item;
	public String path;
	public String option;
	public String fullName;
	public String value;
	public String deLocalizedValue = null;
	public String itemValue = null; 
	public String optionValue = null;
	public boolean valueIsString;

	public OptionConstraint()
	{
		// path starts as an empty string rather than null, so the length check in appendConstraint
		// and the path comparison in compareTo work before a path is assigned.
		path = new String();
	}
	
	public void appendConstraint (StringBuffer out)
	{
		out.append(type).append(' ').append(fullName);
		
		if(path.length() > 0)
			out.append('[').append(MVLLexer.mvlQuoteId(path, false)).append(']');

		out.append(" to ");
		
		// The right-hand side comes from the first source that is set: the item/option pair, then
		// deLocalizedValue, then value quoted as a string when valueIsString, and otherwise value
		// as is.
		if (itemValue != null)
			out.append(ModularOptionModel.fullOptionName(itemValue, optionValue));
		else if(deLocalizedValue != null)
			out.append(deLocalizedValue);
		else if(valueIsString)
			out.append(MVLLexer.mvlQuoteString(value));
		else
			out.append(value);
	}					

	public int compareTo(Object o)
	{
		OptionConstraint oc = (OptionConstraint)o;
		int cmp;
		
		if(o == null)
			return 1;
		
		cmp = item.compareTo(oc.item);
		
		if(cmp != 0) return cmp;
		
		cmp = option.compareTo(oc.option);
		
		if(cmp != 0) return cmp;
		else return path.compareTo(oc.path);
	}					
}
