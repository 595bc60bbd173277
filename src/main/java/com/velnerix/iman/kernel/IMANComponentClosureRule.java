/*
 * Forwards adding and removing rule text to this component's type object, cast to
 * IMANComponentClosureRuleType, passing itself along.
 */
package com.velnerix.iman.kernel;

public class IMANComponentClosureRule extends IMANComponent
{

	public void removeRule(String ruleText)
		throws IMANException
	{
		((IMANComponentClosureRuleType) this.componentType).
			removeRule(this, ruleText);
	}	

	public void addRule(String ruleText)
		throws IMANException
	{
		((IMANComponentClosureRuleType) this.componentType).
			addRule(this, ruleText);
	}	

	
}
